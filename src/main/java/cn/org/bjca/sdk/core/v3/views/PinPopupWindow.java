/*
 * Full-screen popup PIN keypad that collects up to six digits and reports to the owner's Handler:
 * 8101 with the PIN as message obj once six digits are in, 8102 when it closes without a PIN, and
 * 8109 with a NetBean after a forgotten-PIN reset. pinBuffer holds the digits and drives the dot
 * indicators; dismissedByUser keeps dismiss from sending its own 8102 after a cancel or a reset.
 */
package cn.org.bjca.sdk.core.v3.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.values.ErrorHint;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.utils.LogUpload;
import cn.org.bjca.sdk.core.utils.ResUtil;
import cn.org.bjca.sdk.core.utils.network.NetHeaderManager;
import cn.org.bjca.sdk.core.v3.manage.CertOperations;

import com.google.gson.Gson;

public final class PinPopupWindow extends PopupWindow {
    private View contentView;
    private Context context;
    private Handler handler;
    /**
     * Entered digits; never longer than maxLength because appendDigit drops digits once full.
     */
    private StringBuffer pinBuffer = new StringBuffer();
    private int maxLength = 6;
    /**
     * Set by cancel and forget-PIN so dismiss sends no 8102 of its own.
     */
    private boolean dismissedByUser = false;

    public PinPopupWindow(Context context, Handler handler) {
        super(context);
        this.context = context;
        this.handler = handler;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contentView = inflater.inflate((ResUtil.getLayoutId(context, "mo_ywx_module_activity_pin")), null);
        this.setFocusable(true);
        this.setContentView(this.contentView);
        this.setWidth(-1);
        this.setHeight(-1);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.bindKeys();
    }

   /**
    * Returns at once; the window appears about 1000 ms later through a Handler bound to the
    * calling thread's Looper, and the context must be an Activity for the cast.
    */
   public PinPopupWindow showDelayed() {

       final View rootView = ((Activity) this.context).getWindow().getDecorView();
      LogUpload.uploadForJXET("扫描二维码::pin码窗口弹出view13="+rootView.toString());

       new Handler().postDelayed(new Runnable()   {
           @Override
           public void run() {
               showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

           }
       },1000);
        return this;

    }

    private void bindKeys() {
        View.OnClickListener digitClickListener = new View.OnClickListener() {
            public void onClick(View view) {
                PinPopupWindow.this.onKeyClick(view);
            }
        };

        // Digit keys 0 to 9 and delete share one listener; onKeyClick tells them apart by view id.
        for (int i = 0; i <= 9; i++) {
            this.findView(this.getResId("ywx_id_pin_" + i)).setOnClickListener(digitClickListener);
        }

        this.findView(this.getResId("ywx_id_pin_delete")).setOnClickListener(digitClickListener);
        this.findView(this.getResId("ywx_id_pin_cancel")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PinPopupWindow.this.onCancelClicked();
            }
        });
        // The forget-PIN link is active only when a certificate exists; otherwise it is hidden
        // with GONE.
        if (CertOperations.isCertExists(this.context)) {
            this.findView(this.getResId("ywx_id_pin_forget")).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    PinPopupWindow.this.onForgetPin();
                }
            });
        } else {
            this.findView(this.getResId("ywx_id_pin_forget")).setVisibility(View.GONE);
        }

        this.setFocusable(true);
    }

    private void onForgetPin() {
        this.dismissedByUser = true;
        CertOperations.certResetPin2(this.context, NetHeaderManager.getStance().getClientId(), null, new YWXListener() {
            @Override
            public void callback(String returnStr) {
                NetBean netBean = new Gson().fromJson(returnStr, NetBean.class);
                // When check() passes, the result gets a success message and status 1013 before it
                // is sent as 8109.
                if (netBean.check()) {
                    netBean.setMessage(ErrorHint.PIN_RESET_SUCCESS);
                    netBean.setStatus("1013");
                }
                Message message = handler.obtainMessage();
                message.obj = netBean;
                message.what = 8109;
                handler.sendMessage(message);
                PinPopupWindow.this.dismiss();
            }
        });
    }

    public void dismiss() {
        // Closing with fewer than six digits and no user action counts as cancel and sends 8102; a
        // full buffer or the user flag suppresses it.
        if (!this.dismissedByUser && this.pinBuffer.length() < this.maxLength) {
            this.handler.sendEmptyMessage(8102);
        }

        super.dismiss();
    }

    private void onCancelClicked() {
        // The flag is set first because dismiss below would otherwise send a second 8102.
        this.dismissedByUser = true;
        this.handler.sendEmptyMessage(8102);
        this.dismiss();
    }

    private void onKeyClick(View view) {
        if (view.getId() == this.getResId("ywx_id_pin_delete")) {
            this.deleteDigit();
        } else if (view instanceof TextView) {
            // The appended digit is the key's own label text.
            this.appendDigit(((TextView) view).getText().toString());
        }

    }

    private void appendDigit(String digit) {
        if (this.pinBuffer.length() < this.maxLength) {
            this.pinBuffer.append(digit);
            this.refreshDots();
            if (this.pinBuffer.length() == this.maxLength) {
                // pin is captured now, so the 300 ms delay cannot change the value sent.
                final String pin = this.pinBuffer.toString();
                LogUpload.uploadForJXET("扫描二维码::pin码数值获取：");
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    public void run() {

                        // dismiss runs before 8101 is sent, and with a full buffer it sends no
                        // 8102.
                        PinPopupWindow.this.dismiss();
                        Message message = PinPopupWindow.this.handler.obtainMessage();
                        message.what = 8101;
                        message.obj = pin;

                        PinPopupWindow.this.handler.sendMessage(message);
                    }
                }, 300L);
            }
        }

    }

    private void deleteDigit() {
        int end = this.pinBuffer.length();
        // Deleting on an empty buffer changes nothing, but the dots are still refreshed.
        if (end > 0) {
            this.pinBuffer.delete(end - 1, end);
        }

        this.refreshDots();
    }

    private void refreshDots() {
        int digitCount = this.pinBuffer.length();

        int i;
        for (i = 0; i < digitCount; i++) {
            this.findView(this.getDotId(i)).setVisibility(View.VISIBLE);
        }

        // With 4 digits, the first loop shows dots 0 to 3 and this loop hides dots 5 and 4.
        for (i = this.maxLength; i > digitCount; --i) {
            this.findView(this.getDotId(i - 1)).setVisibility(View.INVISIBLE);
        }

    }

    private int getDotId(int index) {
        // Dot views are looked up by name, ywx_id_keyboard_0 to ywx_id_keyboard_5 for six digits.
        return this.getResId(String.format("ywx_id_keyboard_%d", index));
    }

    private View findView(int id) {
        return this.contentView.findViewById(id);
    }

    private int getResId(String id) {
        return ResUtil.getId(this.context, id);
    }
}
