/*
 * The base for SDK screens. A subclass sets its content view and then calls initHeader. initHeader
 * inserts the header layout first in the content root and wires the header's back button to
 * goBack. Views and strings are looked up by resource name through ResUtil, not by generated ids.
 */
package cn.org.bjca.sdk.core.v3.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.org.bjca.sdk.core.utils.ResUtil;

/**
 * The SDK's screens: a header (title and back) above the content, views found by name.
 */
public abstract class BaseYwxActivity extends Activity {

    protected abstract int getHeaderLayoutId();

    protected void initHeader() {
        ViewGroup content = findViewById(android.R.id.content);
        // Assumes setContentView has already run. The content's first child is the subclass's
        // layout root, and it must be a ViewGroup.
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        // Index 0 places the header above the existing content. Passing false leaves attaching to
        // addView, while root still supplies the layout parameters.
        root.addView(getLayoutInflater().inflate(getHeaderLayoutId(), root, false), 0);
        // The header layout must contain a view with this name; otherwise the lookup finds
        // nothing.
        getViewByName("mo_ywx_module_id_header_back").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack(v);
            }
        });
    }

    /**
     * The back-button hook; by default it only finishes the screen.
     */
    public void goBack(View v) {
        finish();
    }

    protected int getViewId(String name) {
        return ResUtil.getId(this, name);
    }

    protected View getViewByName(String name) {
        return findViewById(getViewId(name));
    }

    /**
     * getString throws when no string of that name exists, because the id is then 0.
     */
    protected String getStringByName(String name) {
        return getString(ResUtil.getStringId(this, name));
    }

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    protected void hideKeyboard() {
        // Without a focused view there is no window token, so there is nothing to hide.
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
