/*
 * Checks that touching a letter in IndexableListView's index bar scrolls the list to that letter's
 * section. The adapter has 50 rows in sections A to E. The test lays the list out at 480x800 and
 * draws it once. It then taps at the computed centre of letter D, lays the list out again, and
 * expects row 30 at the top.
 */
package info.cd120.app.doctor.lib_module.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndexableListViewTest {

    /** Ten rows for each of the letters A to E. */
    static class LetterAdapter extends ArrayAdapter<String> implements SectionIndexer {
        /**
         * Five sections of ten rows each, so section n begins at row n*10.
         */
        static final String[] SECTIONS = {"A", "B", "C", "D", "E"};

        LetterAdapter(Activity activity) {
            super(activity, android.R.layout.simple_list_item_1);
            for (String s : SECTIONS) {
                for (int i = 0; i < 10; i++) {
                    add(s + i);
                }
            }
        }

        @Override
        public Object[] getSections() {
            return SECTIONS;
        }

        @Override
        public int getPositionForSection(int section) {
            // A negative section clamps to 0; for example, section 3 (D) maps to row 30.
            return Math.max(section, 0) * 10;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Integer division; for example, row 25 lies in section 2 (C).
            return position / 10;
        }
    }

    @Test
    public void touchingALetterOfTheIndexJumpsToItsSection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IndexableListView list = new IndexableListView(activity, null);
        list.setAdapter(new LetterAdapter(activity));
        // A fixed 480x800 size makes the index geometry computed below match the view.
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        shadowOf(Looper.getMainLooper()).idle();
        list.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));

        float density = activity.getResources().getDisplayMetrics().density;
        // The index is taken to span the height minus a 10 dp margin at top and bottom, in 27
        // equal cells, with the touch 5 dp from the right edge. At density 1 this gives top 10 and
        // cell (800-20)/27, about 28.9.
        float top = 10 * density;
        float cell = (800 - 2 * top) / 27;
        float x = 480 - 5 * density;
        // Skips one leading cell and lands in the middle of the fourth letter cell: at density 1,
        // 10 + 4.5 x 28.9, about 140.
        float yOfD = top + (1 + 3.5f) * cell;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, yOfD, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, yOfD, 0));
        // Measuring and laying out again applies the selection made by the touch before the first
        // visible position is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // Section D (index 3) begins at row 30.
        assertEquals(30, list.getFirstVisiblePosition());
    }
}
