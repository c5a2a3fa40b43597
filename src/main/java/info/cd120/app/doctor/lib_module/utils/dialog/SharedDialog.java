/*
 * Dialog fragment that shows a name, an optional team line, a QR code built from a URL and a close
 * icon. instance stores the three values as fragment arguments and keeps the new fragment in a
 * static field. initView reads the values back once the base class inflates the layout, and
 * onStart sets the window to 85% of the screen width.
 */
package info.cd120.app.doctor.lib_module.utils.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import info.cd120.app.doctor.lib_module.R;

@SuppressLint("ValidFragment")
public class SharedDialog extends BaseDialogFragment {

    private ImageView closeIv;
    private TextView serverNameTv;
    private ImageView qrcodeIv;
    private TextView teamNameTv;

    @SuppressLint("StaticFieldLeak")
    private static SharedDialog mSharedDialog;

    /**
     * The values go in the arguments because the framework restores those when it re-creates the
     * fragment. Each call replaces the static reference with a new instance.
     */
    public static SharedDialog instance(String rejectName, String url, String teamName) {
        mSharedDialog = new SharedDialog();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("rejectName", rejectName);
        bundle.putString("teamName", teamName);
        mSharedDialog.setArguments(bundle);
        return mSharedDialog;

    }

    /**
     * The framework needs this public no-argument constructor to re-create the fragment.
     */
    public SharedDialog() {
    }


    @Override
    protected int getLayoutID() {
        return R.layout.shared_dialog_layout;
    }

    @Override
    protected void initView(View v) {
        closeIv = v.findViewById(R.id.closeIv);
        serverNameTv = v.findViewById(R.id.serverName);
        qrcodeIv = v.findViewById(R.id.qrcodeIv);
        teamNameTv = v.findViewById(R.id.teamNameTv);
        String url = getArguments().getString("url");
        String rejectName = getArguments().getString("rejectName");
        String teamName = getArguments().getString("teamName");
        // The team line appears only for a non-empty name; otherwise the view keeps the visibility
        // the layout gives it.
        if (teamName != null && !teamName.isEmpty()) {
            teamNameTv.setVisibility(View.VISIBLE);
            teamNameTv.setText("所属团队：" + teamName);
        }
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedDialog.this.dismiss();
            }
        });
        // A null or empty name falls back to fixed placeholder text.
        if (rejectName != null && !rejectName.isEmpty()) {
            serverNameTv.setText(rejectName);
        } else {
            serverNameTv.setText("暂无数据");
        }
        if (url != null && !url.isEmpty()) {
            // 205 dp in pixels sets the bitmap edge; at density 2.0 that is 410 pixels. It relies
            // on mThis, which onAttach sets.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 205, mThis.getResources().getDisplayMetrics());
            // Encoding runs synchronously on the thread building the view. A null bitmap leaves
            // the image view unchanged.
            Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(url, size);
            if (bitmap != null) {
                qrcodeIv.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is sized in onStart, after the dialog exists; getDialog returns null when the
        // fragment does not show as a dialog.
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // For example, a screen 1080 pixels wide gives a dialog 918 pixels wide.
            int weight = (int) (metrics.widthPixels * 0.85);
            int height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialog.getWindow().setLayout(weight, height);
        }
    }

}
