/*
 * Keeps one fetcher per activity FragmentManager and routes image picking or capture through a
 * headless RequestImageFragment added under a fixed tag, which reports to the callback set on it.
 * get first prunes destroyed managers, then returns the existing fetcher for the activity or
 * creates one.
 */
package info.cd120.app.doctor.utils.image;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.ArrayMap;

import info.cd120.app.doctor.lib_module.utils.image.ImageCallback;
import info.cd120.app.doctor.lib_module.utils.image.RequestImageFragment;

/**
 * 图片管理
 **/

public class ImageFetcher {

    /**
     * One fetcher is kept per FragmentManager; entries whose manager has been destroyed are
     * dropped on the next call to get.
     */
    private static ArrayMap<FragmentManager, ImageFetcher> spickers = new ArrayMap<>();
    private FragmentManager mFm;

    public static ImageFetcher get(FragmentActivity activity) {
        // Iterates backwards so that removeAt does not shift entries that have not been checked
        // yet.
        for (int i = spickers.size() - 1; i >= 0; i--) {
            if (spickers.keyAt(i).isDestroyed()) {
                spickers.removeAt(i);
            }
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        ImageFetcher picker = spickers.get(fm);
        if (picker == null) {
            picker = new ImageFetcher(fm);
            spickers.put(fm, picker);
        }
        return picker;
    }


    private ImageFetcher(FragmentManager fm) {
        mFm = fm;
    }

    public void pick(ImageCallback callback) {
        if (mFm != null)
            getFg(callback).pick();
    }

    public void capture(ImageCallback callback) {
        if (mFm != null)
            getFg(callback).capture();
    }


    /**
     * Looking the fragment up by tag first means repeated calls reuse one fragment; each call
     * replaces its callback, so only the latest caller gets results.
     */
    private RequestImageFragment getFg(ImageCallback callback) {
        RequestImageFragment fg = (RequestImageFragment)
                mFm.findFragmentByTag("image_pick_tag");
        if (fg == null) {
            fg = new RequestImageFragment();
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state.
            mFm.beginTransaction().add(fg, "image_pick_tag")
                    .commitAllowingStateLoss();
        }
        fg.setCallback(callback);
        return fg;
    }
}
