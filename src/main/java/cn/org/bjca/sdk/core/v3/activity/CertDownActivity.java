/*
 * Collects a six-digit signing PIN (entered twice) and a six-digit SMS code, then submits them to
 * download, reset or update a certificate, depending on the intent's certDownType. onCreate reads
 * the intent, then 300 ms later asks CertRequestHelper to send a code and, when not a renewal,
 * also calls requestCertDown. Results come back through ActivityHandler as message codes 1000
 * (code sent), 1001 (submit result) and 1002 (agreement list). The userId returned with a sent
 * code is required before submitting. finish reports a success or cancel result through
 * MessageDispatcher unless an error dialog has already reported one.
 */
package cn.org.bjca.sdk.core.v3.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.org.bjca.sdk.core.inner.bean.DataBean;
import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.utils.DialogUtils;
import cn.org.bjca.sdk.core.utils.ResUtil;
import cn.org.bjca.sdk.core.utils.network.NetHeaderManager;
import cn.org.bjca.sdk.core.v3.activity.cert.CertRequestHelper;
import cn.org.bjca.sdk.core.v3.manage.MessageDispatcher;
import cn.org.bjca.sdk.core.v3.util.NoUnderlineSpan;
import cn.org.bjca.sdk.core.v3.views.CustomDialog;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 证书下载
 */
public class CertDownActivity extends BaseYwxActivity implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Both PIN fields must reach exactly this length; the verification code check in
     * updateSubmitButton uses its own literal 6.
     */
    private final int pinLength = 6;
    final String logTag = CertDownActivity.class.getSimpleName();
    /**
     * Holds the self-reposting countdown runnable; while it is null, startCountdown builds a new
     * one, and ticks stop reposting.
     */
    Runnable countdownTask;

    private String firmId;
    private String userId;
    private String clientId;
    /**
     * Set by readIntent: true for types 11 and 12, which makes onCreate skip requestCertDown.
     */
    boolean isRenewal = false;
    private LinearLayout agreementLayout;
    private TextView agreementText;

    /**
     * Leading text of the agreement line; each agreement title is appended after it in
     * showAgreements.
     */
    private final String agreeText = "我已阅读并同意";

    /**
     * Holds the activity only weakly, so a queued result does not keep a destroyed screen alive.
     * Every message closes the loading dialog first, even when the activity is already gone.
     */
    public static class ActivityHandler extends Handler {

        WeakReference<CertDownActivity> activityRef;

        public ActivityHandler(CertDownActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CertDownActivity activity = activityRef.get();
            DialogUtils.closeLoading();
            if (activity != null) {
                // 1000 and 1001 carry the send-code and submit results; 1002 carries the agreement
                // list.
                switch (msg.what) {

                    case 1000:
                        // 发送验证码
                        NetBean result = (NetBean) msg.obj;
                        activity.handleSendCodeResult(result);
                        break;

                    case 1001:
                        // 请求结果
                        result = (NetBean) msg.obj;
                        activity.handleSubmitResult(result);
                        break;
                    case 1002:
                        NetBean netBean = (NetBean) msg.obj;
                        activity.handleAgreementResult(netBean);
                        break;
                }
            }
        }
    }

    private TextView titleView;
    private TextView submitView, getCodeView;
    EditText pinEdit;
    TextView pinErrorView;

    private EditText pinAgainEdit;
    TextView pinAgainErrorView;

    private EditText verifyCodeEdit;
    private TextView phoneView;

    private CheckBox agreementCheckBox;

    /**
     * These three strings mirror the edit fields via the text watchers. They start empty, so the
     * length checks in updateSubmitButton work before any typing.
     */
    String pin = "";
    String pinAgain = "";
    String verifyCode = "";
    /**
     * finish reports status "0" only when this is true, otherwise "3000" (cancelled).
     */
    private boolean submitSuccess = false;
    /**
     * Set when a send-code failure dialog has already sent its own result, so finish does not
     * notify a second time.
     */
    private boolean errorShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(ResUtil.getLayoutId(this, "mo_ywx_module_activity_cert_down"));
        initHeader();
        initViews();
        readIntent();
        // The handler is created after readIntent, because the delayed task below needs both phone
        // and isRenewal already set.
        handler = new ActivityHandler(CertDownActivity.this);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stays disabled until handleSendCodeResult either starts the countdown or
                // re-enables it on failure.
                getCodeView.setEnabled(false);
                DialogUtils.showLoading(CertDownActivity.this, "请求中...");
                CertRequestHelper.sendVerifyCode(phone, handler);
                if (!isRenewal) {
                    Log.d(logTag, "run: =============>" + phone);
                    CertRequestHelper.requestCertDown(phone, handler);
                }
            }
        }, 300);
    }

    @Override
    protected int getHeaderLayoutId() {
        return ResUtil.getLayoutId(this, "mo_ywx_module_header_cert_down");
    }

    private void initViews() {
        titleView = findViewByName("mo_ywx_module_id_header_tv_title");

        pinEdit = findViewByName("ywx_id_cert_down_et_pin");
        pinErrorView = findViewByName("ywx_id_cert_down_tv_tip_pin_error");

        pinAgainEdit = findViewByName("ywx_id_cert_down_et_pin_again");
        pinAgainErrorView = findViewByName("ywx_id_cert_down_tv_tip_pin_again_error");

        verifyCodeEdit = findViewByName("ywx_id_cert_down_et_verify_code");

        phoneView = findViewByName("ywx_id_cert_down_tv_phone");

        getCodeView = findViewByName("ywx_id_cert_down_tv_verify_code_get");
        submitView = findViewByName("ywx_id_cert_down_tv_submit");
        agreementCheckBox = findViewByName("ywx_id_cert_down_check_box_agreement");
        agreementText = findViewByName("ywx_id_cert_down_text_agreements");
        agreementLayout = findViewByName("ywx_id_cert_down_ll_agreement");

        submitView.setOnClickListener(this);

        // Only hides the PIN error once the length is exactly right; the error is shown on focus
        // loss in onFocusChange.
        pinEdit.addTextChangedListener(new EmptyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                pin = s.toString();
                if (pinEdit.length() == pinLength) {
                    pinErrorView.setVisibility(View.INVISIBLE);
                }
                updateSubmitButton();
            }
        });
        verifyCodeEdit.addTextChangedListener(new EmptyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                verifyCode = s.toString();
                updateSubmitButton();
            }
        });
        pinAgainEdit.addTextChangedListener(new EmptyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                pinAgain = s.toString();
                if (pinAgain.length() == pinLength) {
                    pinAgainErrorView.setVisibility(View.INVISIBLE);
                }
                updateSubmitButton();
            }
        });

        pinEdit.setOnFocusChangeListener(this);
        pinAgainEdit.setOnFocusChangeListener(this);
        agreementLayout = findViewByName("ywx_id_cert_down_ll_agreement");
        // Tapping the row or the text toggles the checkbox in onClick.
        agreementLayout.setOnClickListener(this);
        agreementText.setOnClickListener(this);
    }

    /**
     * On success, shows the returned agreements; otherwise shows the server message as a toast.
     */
    private void handleAgreementResult(NetBean netBean) {
        if (netBean.check()) {
            showAgreements(netBean.getDataBean().getList());
        } else {
            showToast(netBean.getMessage());
        }
    }

    /**
     * 显示协议
     */
    private void showAgreements(final List<DataBean.DataListBean> agreements) {
        // With no agreements the row is hidden, and attemptSubmit then skips the consent check,
        // which applies only while the row is visible.
        if (agreements == null || agreements.size() == 0) {
            agreementLayout.setVisibility(View.GONE);
            return;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder(agreeText);
        if (agreements != null && agreements.size() > 0) {
            for (int i = 0; i < agreements.size(); i++) {
                final DataBean.DataListBean agreement = agreements.get(i);
                String title = agreement.getAgreementName();
                sb.append("《");
                sb.append(title);
                sb.append("》");
                if (i < agreements.size() - 1) {
                    sb.append("、");
                }

                // Finds the title in the whole text so far and steps back one character to take in
                // the opening bracket. Example: the prefix has 7 characters, so a first title "AB"
                // sits at index 8; index is 7 and lastIndex is 7+2+2=11, covering 《AB》.
                int index = sb.toString().indexOf(title) - 1;
                int lastIndex = index + title.length() + 2; // 要加上《》两个字符
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0089FF"));

                // A tap opens AgreementActivity with this agreement's URL in the "agreementUrl"
                // extra.
                sb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent agreementIntent = new Intent(CertDownActivity.this, AgreementActivity.class);
                        agreementIntent.putExtra("agreementUrl", agreement.getAgreementUrl());
                        startActivity(agreementIntent);
                    }
                }, index, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                sb.setSpan(colorSpan, index, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // LinkMovementMethod is what lets the ClickableSpans receive taps inside the TextView.
            agreementText.setMovementMethod(LinkMovementMethod.getInstance());
            agreementText.setAutoLinkMask(0);

            sb.setSpan(new NoUnderlineSpan(), 0, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            agreementText.setText(sb);
            agreementLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks lengths only; whether the two PINs match is checked later in attemptSubmit.
     */
    void updateSubmitButton() {
        boolean enable = pin.length() == pinLength
                && pinAgain.length() == pinLength
                && verifyCode.length() == 6;
        submitView.setEnabled(enable);
    }

    private String phone;
    ActivityHandler handler;

    /**
     * certDownType 10 is download, 11 is PIN reset and 12 is update. Any other value, including
     * the default -1, leaves the title untouched and isRenewal false.
     */
    private void readIntent() {
        Intent data = getIntent();
        String phone = data.getStringExtra("phone");
        String clientId = data.getStringExtra("clientId");
        String firmId = data.getStringExtra("firmId");
        this.phone = phone;
        this.clientId = clientId;
        this.firmId = firmId;

        showPhone();

        int type = data.getIntExtra("certDownType", -1);
        Log.d(logTag, "initDataView: =========>" + type);
        switch (type) {
            case 10: {
                setTitleText("证书下载");
                isRenewal = false;
                break;
            }
            case 11: {
                setTitleText("签名密码重置");
                isRenewal = true;
                break;
            }
            case 12: {
                setTitleText("证书更新");
                isRenewal = true;
                break;
            }
        }
    }

    private void setTitleText(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    /**
     * Masks the middle of a number of at least 8 characters. Example: "12345678901" becomes
     * "123****8901", is appended to the tip string and is coloured via setStylePhoneStyle. A
     * shorter or empty value is shown as is, without the tip.
     */
    private void showPhone() {
        String phoneStr = phone;
        if (!TextUtils.isEmpty(phoneStr) && phoneStr.length() >= 8) {
            String prefix = phoneStr.substring(0, 3);
            String surfix = phoneStr.substring(7);
            phoneStr = prefix + "****" + surfix;
            phoneView.setText(setStylePhoneStyle(getStringByName("mo_ywx_cert_down_verify_code_tip") + phoneStr, phoneStr));
        } else {
            phoneView.setText(phoneStr);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Clearing the task and then every queued callback and message stops countdown ticks, the
        // submit re-enable runnable and late network results from touching views after destroy.
        countdownTask = null;

        handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    /**
     * Resolves a resource name to an id through getViewId; the generic return type lets callers
     * assign it without a cast.
     */
    private <T extends View> T findViewByName(String id) {
        return findViewById(getViewId(id));
    }

    /**
     * The keyboard is hidden before any action. A resend shows loading and requests a new code,
     * whose result arrives as message 1000.
     */
    @Override
    public void onClick(View v) {
        hideKeyboard();
        int id = v.getId();
        if (id == submitView.getId()) {
            attemptSubmit();
        } else if (id == getCodeView.getId()) {
            DialogUtils.showLoading(this);
            CertRequestHelper.sendVerifyCode(phone, handler);
        } else if (id == agreementLayout.getId()) {
            agreementCheckBox.setChecked(agreementCheckBox.isChecked() ? false : true);
        } else if (id == agreementText.getId()) {
            agreementCheckBox.setChecked(agreementCheckBox.isChecked() ? false : true);
        }
    }

    /**
     * Checks run in order: consent (only if the row is visible), PIN match, then presence of a
     * userId. Only the first failing check is reported.
     */
    private void attemptSubmit() {
        if (agreementLayout.getVisibility() == View.VISIBLE && !agreementCheckBox.isChecked()) {
            showToast("请先勾选同意服务协议");
        } else if (CertRequestHelper.isDifferent(pin, pinAgain)) {
            showToast(getStringByName("mo_ywx_cert_down_pin_verify_error"));
        } else if (TextUtils.isEmpty(userId)) {
            showToast("验证码获取可能存在异常，请重新获取后再试～");
        } else {
            // 验证通过，发送Verify，完成证书申请
            DialogUtils.showLoading(this);
            submitView.setEnabled(false); // 防止重复提交，3秒后恢复
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    submitView.setEnabled(true);
                }
            }, 3000);
            // The result comes back as message 1001 to handleSubmitResult, which re-enables the
            // button without waiting the 3 seconds.
            CertRequestHelper.submitVerify(pin, verifyCode, userId, clientId, handler);
        }
    }

    /**
     * On success, stores the userId locally and in NetHeaderManager, then starts a 60-second
     * countdown. On failure, the dialog's confirm button sends the server status with its data
     * cleared, then finishes. errorShown keeps finish from sending a second result.
     */
    void handleSendCodeResult(NetBean result) {
        if (result.check()) {
            userId = result.getDataBean().getUserId();
            NetHeaderManager.getStance().setUserId(userId);
            countdown = 60;
            getCodeView.setEnabled(false);
            startCountdown(); // 开始倒数
        } else {
            errorShown = true;
            getCodeView.setEnabled(true);
            dialog = new CustomDialog(this);
            // 点击确定，关闭Activity，返回错误结果
            dialog.setMessage(result.getMessage() + "[" + result.getStatus() + "]")
                  .setButtons(4)
                  .setOnPositiveClickListener(new CustomDialog.OnPositiveClickListener() {
                      @Override
                      public void onClick() {
                          result.setData(null);
                          MessageDispatcher.notifyCertResult(result.toJson());
                          finish();
                      }
                  }).show();

        }
    }

    CustomDialog dialog;

    private int countdown = 0;

    /**
     * When a task already exists it is run directly; otherwise a new one is built and its first
     * tick posted after one second.
     */
    private void startCountdown() {
        if (countdownTask != null) {
            countdownTask.run();
        } else {
            countdownTask = new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // It decrements before displaying, so from 60 the first tick shows "
                            // 59S ". The 60th tick reaches 0, restores the label and enables the
                            // button.
                            countdown -= 1;
                            getCodeView.setText(String.format(" %dS ", countdown));
                            getCodeView.setEnabled(false);

                            if (countdown <= 0) {
                                getCodeView.setText(getStringByName("mo_ywx_cert_down_verify_code_get"));
                                getCodeView.setEnabled(true);
                                // 终止任务
                                countdownTask = null;
                            } else {
                                // 任务还可以继续
                                if (countdownTask != null) {
                                    // Reposts only while the task is still set, so nulling
                                    // countdownTask ends the chain.
                                    handler.postDelayed(countdownTask, 1000);
                                }
                            }
                        }
                    });
                }
            };
            handler.postDelayed(countdownTask, 1000);
        }
    }

    /**
     * On success, marks submitSuccess so finish reports status "0", and saves the certificate info
     * under this clientId and userId. On failure, the screen stays open with a toast.
     */
    void handleSubmitResult(NetBean result) {
        submitView.setEnabled(true);
        if (result.check()) {
            submitSuccess = true;
            CertRequestHelper.saveCertInfo(clientId, userId, result);
            finish();
        } else {
            showToast(result.getMessage());
        }
    }

    /**
     * Every close of this screen goes through here, so the caller always receives a result:
     * success or "操作取消" (cancelled), with data cleared.
     */
    @Override
    public void finish() {
        dialog = null;
        NetBean result = new NetBean();
        if (submitSuccess) {
            result.setStatus("0");
            result.setMessage("操作成功");
        } else {
            result.setStatus("3000");
            result.setMessage("操作取消");
        }
        result.setData(null);
        // Skipped after a send-code error dialog, which has already dispatched the server's own
        // result.
        if (!errorShown) {
            MessageDispatcher.notifyCertResult(result.toJson());
        }
        super.finish();
    }

    /**
     * On blur, the error shows only for a non-empty value shorter than pinLength; an empty field
     * stays quiet.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            if (v.getId() == pinEdit.getId()) {
                // 失去焦点
                pinErrorView.setVisibility(TextUtils.isEmpty(pin) || pin.length() >= pinLength ? View.INVISIBLE : View.VISIBLE);
            } else if (v.getId() == pinAgainEdit.getId()) {
                pinAgainErrorView.setVisibility(TextUtils.isEmpty(pinAgain) || pinAgain.length() >= pinLength ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    /**
     * Colours the first occurrence of string within allString. The 1f RelativeSizeSpan keeps the
     * text at its normal size.
     */
    public SpannableStringBuilder setStylePhoneStyle(String allString, String string) {
        SpannableStringBuilder style = new SpannableStringBuilder(allString);

        int start = allString.indexOf("" + string);
        int end = start + string.length();
        style.setSpan(new RelativeSizeSpan(1f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#18ABFB")), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return style;
    }

    /**
     * No-op TextWatcher, so the field watchers above override only afterTextChanged.
     */
    class EmptyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
