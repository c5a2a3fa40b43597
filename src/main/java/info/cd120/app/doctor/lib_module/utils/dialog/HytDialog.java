/*
 * Confirmation dialog with a fixed layout: the constructor inflates it, sizes it 280 dp wide,
 * blocks cancelling and caches the title, content and two button views. Callers chain title,
 * message, showTitle, positive and negative, which each return the same dialog, and then call
 * show. A button is made visible and wired only when it gets a listener. The listener receives
 * this dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE. It must dismiss the dialog itself, because
 * back presses and outside touches do not.
 */
package info.cd120.app.doctor.lib_module.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.cd120.app.doctor.lib_module.R;
import info.cd120.app.doctor.lib_module.utils.Globals;

public class HytDialog extends Dialog {

    private View mView;
    private TextView mTitle;
    private TextView mContent;
    private TextView mPositive;
    private TextView mNegative;

    public HytDialog(@NonNull Context context) {
        super(context);
        mView = LayoutInflater.from(context).inflate(R.layout.hyt_dialog, null, false);
        // The layout was inflated with a null parent, so its root layout attributes are dropped;
        // these params fix the width at 280 dp on any screen.
        setContentView(mView, new ViewGroup.LayoutParams(Globals.INSTANCE.dpToPx(280), ViewGroup.LayoutParams.WRAP_CONTENT));
        setCancelable(false);
        // This has to come after setContentView, because a Dialog looks up views in the content
        // set above.
        initView();
    }

    private void initView() {
        mTitle = findViewById(R.id.title);
        mContent = findViewById(R.id.content);
        mPositive = findViewById(R.id.positive);
        mNegative = findViewById(R.id.negative);

    }

    public HytDialog title(CharSequence title) {
        mTitle.setText(title);
        return this;
    }

    public HytDialog message(CharSequence message) {
        mContent.setText(message);
        return this;
    }

    public HytDialog showTitle(boolean isShow) {
        mTitle.setVisibility(isShow ? View.VISIBLE : View.GONE);
        return this;
    }

    public HytDialog positive(CharSequence charSequence, final DialogInterface.OnClickListener onClickListener) {
        // A null listener leaves the button as the layout defines it, so passing only a label
        // never shows or wires the button.
        if (onClickListener != null) {
            mPositive.setVisibility(View.VISIBLE);
            mPositive.setText(charSequence);
            mPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking does not dismiss the dialog; the listener decides what to do.
                    onClickListener.onClick(HytDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            });
        }
        return this;
    }

    public HytDialog negative(CharSequence charSequence, final DialogInterface.OnClickListener onClickListener) {
        if (onClickListener != null) {
            mNegative.setVisibility(View.VISIBLE);
            mNegative.setText(charSequence);
            mNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(HytDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            });
        }
        return this;
    }
}
