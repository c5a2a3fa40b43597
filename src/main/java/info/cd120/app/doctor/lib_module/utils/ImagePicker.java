/*
 * Gives each activity's FragmentManager one cached ImagePicker, held in a static map. pick and
 * capture fetch or add a headless RequestImageFragment under a fixed tag, install the callbacks on
 * it, and start the request there. The fragment delivers the result. Map entries stay until
 * release is called with the same manager.
 */
package info.cd120.app.doctor.lib_module.utils;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;

import info.cd120.app.doctor.lib_module.utils.image.CancelCallBack;
import info.cd120.app.doctor.lib_module.utils.image.ImageCallback;
import info.cd120.app.doctor.lib_module.utils.image.RequestImageFragment;

public class ImagePicker {

    private FragmentActivity mActivity;
    private FragmentManager mFm;
    /**
     * Static, so each cached picker (and its activity) stays reachable until release removes it.
     */
    private static ArrayMap<FragmentManager, ImagePicker> spickers = new ArrayMap<>();

    /**
     * Repeated calls from the same activity return the same picker, because the lookup uses its
     * support FragmentManager.
     */
    public static ImagePicker with(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        ImagePicker picker = spickers.get(fm);
        if (picker == null) {
            picker = new ImagePicker(activity);
            spickers.put(fm, picker);
        }
        return picker;
    }

    public static void release(FragmentManager fm) {
        spickers.remove(fm);
    }

    private ImagePicker(FragmentActivity activity) {
        mActivity = activity;
        mFm = mActivity.getSupportFragmentManager();
    }

    public void pick(ImageCallback callback) {
        RequestImageFragment fg = getFg(callback);
        fg.pick();
    }

    public void capture(ImageCallback callback) {
        RequestImageFragment fg = getFg(callback);
        fg.capture();
    }

    public void pick(ImageCallback callback, CancelCallBack cancelCallBack) {
        RequestImageFragment fg = getFg(callback, cancelCallBack);
        fg.pick();
    }

    public void capture(ImageCallback callback, CancelCallBack cancelCallBack) {
        RequestImageFragment fg = getFg(callback, cancelCallBack);
        fg.capture();
    }

    /**
     * An existing fragment found by tag is reused. Otherwise one is added with
     * commitAllowingStateLoss, which is permitted even after the activity has saved its state.
     * Both callbacks are overwritten on every call, so only the latest caller gets the result.
     */
    private RequestImageFragment getFg(ImageCallback callback, CancelCallBack cancelCallBack) {
        RequestImageFragment fg = (RequestImageFragment) mFm.findFragmentByTag("image_pick_tag");
        if (fg == null) {
            fg = new RequestImageFragment();
            mFm.beginTransaction().add(fg, "image_pick_tag").commitAllowingStateLoss();
        }
        fg.setCallback(callback);
        fg.setCancelCallBack(cancelCallBack);
        return fg;
    }

    /**
     * This variant leaves the cancel callback alone, so one set by an earlier call stays on the
     * reused fragment.
     */
    private RequestImageFragment getFg(ImageCallback callback) {
        RequestImageFragment fg = (RequestImageFragment) mFm.findFragmentByTag("image_pick_tag");
        if (fg == null) {
            fg = new RequestImageFragment();
            mFm.beginTransaction().add(fg, "image_pick_tag").commitAllowingStateLoss();
        }
        fg.setCallback(callback);
        return fg;
    }

}
