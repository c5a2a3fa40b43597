/*
 * Base for dialog fragments that shows a subclass layout in a window with no title and a shared
 * background drawable, sized to 75% of the screen width. Subclasses supply getLayoutID and
 * initEvent. onAttach stores the context that onCreateView needs for the background, and initEvent
 * runs in onActivityCreated once the view exists. The no-argument onCreate is an optional hook
 * that runs after the style is set.
 */
package info.cd120.app.doctor.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import info.cd120.app.doctor.R;

public abstract class BaseDialogFragment extends DialogFragment {

    protected View mView;
    public Context mThis;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        this.onCreate();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mThis = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this.mThis, R.drawable.common_lib_dialog_bg));
        mView = inflater.inflate(getLayoutID(), container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.initEvent();
    }

    @Override
    public void onStart() {
        super.onStart();

        //设置对话框的宽度为屏幕宽度75%
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // On a screen 1080 px wide this gives 810 px, and the height wraps the content.
        int w = (int) (dm.widthPixels * 0.75);
        getDialog().getWindow().setLayout(w, WindowManager.LayoutParams.WRAP_CONTENT);
    }
    protected abstract void initEvent();

    protected abstract int getLayoutID();

    protected void onCreate(){}


    public void show(AppCompatActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // Committing the dialog after the activity has saved its state would make the fragment
        // transaction throw, so the dialog is not shown then. The tag is the subclass's simple
        // name.
        if (!fm.isStateSaved()) {
            this.show(fm, getClass().getSimpleName());
        }
    }


}
