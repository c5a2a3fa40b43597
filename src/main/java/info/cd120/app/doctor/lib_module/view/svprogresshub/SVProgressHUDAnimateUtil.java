package info.cd120.app.doctor.lib_module.view.svprogresshub;

import android.view.Gravity;

import info.cd120.app.doctor.lib_module.R;

public class SVProgressHUDAnimateUtil {

    /**
     * Returns a suitable animation resource id.
     * Currently this method only works for Gravity.TOP, Gravity.CENTER
     * and Gravity.BOTTOM
     *
     * @param gravity an integer value describing the gravity
     * @param in      true indicates we need an in animation, not an
     *                out animation.
     * @return the asked animation.
     */
    static int getAnimationResource(int gravity, boolean in) {
        // Stays -1 for any gravity other than exactly TOP, CENTER or BOTTOM, including combined
        // flags such as TOP | START, so callers must handle -1.
        int animId = -1;
        if (gravity == Gravity.TOP) {
            if (in) {
                animId = R.anim.svslide_in_top;
            } else {
                animId = R.anim.svslide_out_top;
            }
        } else if (gravity == Gravity.CENTER) {
            if (in) {
                animId = R.anim.svfade_in_center;
            } else {
                animId = R.anim.svfade_out_center;
            }
        } else if (gravity == Gravity.BOTTOM) {
            if (in) {
                animId = R.anim.svslide_in_bottom;
            } else {
                animId = R.anim.svslide_out_bottom;
            }
        }
        return animId;
    }
}
