package info.cd120.app.doctor.lib_module.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import info.cd120.app.doctor.lib_module.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over the chat's pictures; hidden until show, and back hides it again.
 */
public class ImagePreviewView extends FrameLayout {
    public interface ViewStateListener {
        void onShow();

        void onDismiss();
    }

    private final ViewPager mPager;
    private List<String> mImages = new ArrayList<>();
    private ViewStateListener mListener;

    public ImagePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
        setVisibility(GONE);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> onBack());
    }

    public void setListener(ViewStateListener listener) {
        mListener = listener;
    }

    public void setDatas(List<String> images, int index) {
        mImages = images;
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(getContext());
                iv.setOnClickListener(v -> onBack());
                ImageLoader.INSTANCE.loadImage(getContext(), mImages.get(position), iv);
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mPager.setCurrentItem(index, false);
    }

    public String getCurrentImage() {
        return mImages.get(mPager.getCurrentItem());
    }

    public void show(boolean animate) {
        setVisibility(VISIBLE);
        if (animate) {
            setAlpha(0f);
            animate().alpha(1f);
        }
        if (mListener != null) {
            mListener.onShow();
        }
    }

    /** Hides the preview; false when it was not showing. */
    public boolean onBack() {
        if (getVisibility() != VISIBLE) {
            return false;
        }
        setVisibility(GONE);
        if (mListener != null) {
            mListener.onDismiss();
        }
        return true;
    }
}
