/*
 * RequestManager subclass adding no behaviour, passing Glide, lifecycle, tree node and context
 * straight to the base class.
 */
package info.cd120.app.doctor.lib_module.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * The app's RequestManager, handed out by GlideApp.with once MyAppGlideModule is applied.
 */
public class GlideRequests extends RequestManager {

    /**
     * The lifecycle lets the base class pause, resume and clear this manager's requests along with
     * its screen.
     */
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                         @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }
}
