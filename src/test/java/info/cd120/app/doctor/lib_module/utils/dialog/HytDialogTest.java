/*
 * Checks that HytDialog shows only the buttons that were given a listener, and that clicking a
 * shown button passes BUTTON_POSITIVE as "which" to its listener.
 */
package info.cd120.app.doctor.lib_module.utils.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import info.cd120.app.doctor.lib_module.R;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HytDialogTest {

    @Test
    public void showsOnlyTheButtonsThatHaveAListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> clicks = new ArrayList<>();
        HytDialog dialog = new HytDialog(activity).title("提示").message("确定退出？")
                .positive("确定", (d, which) -> clicks.add(which))
                .negative("取消", null);
        dialog.show();

        assertEquals(View.GONE, dialog.findViewById(R.id.negative).getVisibility());
        View positive = dialog.findViewById(R.id.positive);
        assertEquals(View.VISIBLE, positive.getVisibility());
        positive.performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
    }
}
