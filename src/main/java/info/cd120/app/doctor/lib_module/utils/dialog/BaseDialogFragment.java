/*
 * Base for dialog fragments that hide the title bar, inflate a layout the subclass names and pass
 * the inflated view to the subclass to set up. onAttach stores the host context in mThis before
 * onCreateView runs, so initView can use it. show(activity) adds the fragment only while the
 * activity's fragment manager is not destroyed.
 */
package info.cd120.app.doctor.lib_module.utils.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseDialogFragment extends DialogFragment {

    protected Context mThis;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run in onCreate, before the dialog is built, or the no-title style has
        // no effect. The no-argument hook runs after it, so a subclass may change the style there.
        setStyle(STYLE_NO_TITLE, 0);
        onCreate();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mThis = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null container returns the layout root unattached. With a non-null container,
        // two-argument inflate attaches the layout to it and returns the container.
        View view = inflater.inflate(getLayoutID(), container);
        initView(view);
        return view;
    }

    /**
     * 需要在OnCreate运行的需要实现这个方法
     */
    protected void onCreate() {
    }

    protected abstract int getLayoutID();

    protected abstract void initView(View view);

    public void show(AppCompatActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        if (!manager.isDestroyed()) {
            // The tag is the subclass's simple name, such as SharedDialog, so each subclass gets
            // its own tag.
            this.show(manager, getClass().getSimpleName());
        }
    }
}
