package info.cd120.app.doctor.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog that fills the width of the screen at its bottom edge.
 */
public abstract class BottomDialog extends Dialog {

    public BottomDialog(Context context) {
        super(context);
    }

    protected abstract int getLayoutId();

    protected abstract void init();

    /** Subclasses look up views of their own layout, which are there. */
    @Override
    @NonNull
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full screen width, and as tall as the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // init runs last, so subclasses find their views in place and the window already sized.
        init();
    }
}
