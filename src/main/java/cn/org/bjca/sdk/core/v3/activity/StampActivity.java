/*
 * Lets the user hand-draw a signature on a DrawView, choosing one of three pen widths, and uploads
 * it as a stamp image. onCreate reads clientId, firmId and userId from the intent, adds the
 * DrawView and sets the normal pen. Saving rotates the drawing by -90 degrees, centres it on a
 * 400x160 canvas, Base64-encodes it and uploads it through ActivityCallbacks with firmId and
 * userId. A successful upload closes the screen. Back, home and goBack each call
 * ActivityCallbacks.cancel before finishing.
 */
package cn.org.bjca.sdk.core.v3.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.listener.INet;
import cn.org.bjca.sdk.core.inner.model.ActivityCallbacks;
import cn.org.bjca.sdk.core.utils.DialogUtils;
import cn.org.bjca.sdk.core.utils.ResUtil;
import cn.org.bjca.sdk.core.v3.util.BitmapUtil;
import cn.org.bjca.sdk.core.v3.widget.DrawView;

public class StampActivity extends BaseYwxActivity implements View.OnClickListener {

    private String firmId;
    private String userId;
    private String clientId;
    /**
     * Same values as the literal size passed to centerOnCanvas in saveStamp.
     */
    private final int canvasWidth = 400;
    private final int canvasHeight = 160;
    private DrawView drawView;

    private ImageView penSmallView, penNormalView, penLargeView;

    /**
     * Stroke widths passed to DrawView.setPaintWidth; the normal width is applied at start.
     */
    final int penSmallWidth = 8;
    final int penNormalWidth = 12;
    final int penLargeWidth = 16;

    @Override
    protected int getHeaderLayoutId() {
        return ResUtil.getLayoutId(getBaseContext(), "mo_ywx_module_actionbar_stamp");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "mo_ywx_module_activity_stamp"));
        Intent intent = getIntent();
        clientId = intent.getStringExtra("clientId");
        firmId = intent.getStringExtra("firmId");
        userId = intent.getStringExtra("userId");
        initHeader();
        // Must run before initPenButtons, which sets the paint width on drawView.
        initDrawView();
        initPenButtons();
    }

    private void initDrawView() {
        drawView = new DrawView(this);
        LinearLayout galleryLayout = (LinearLayout) getViewByName("ywx_id_stamp_layout");
        // The drawing surface fills its container layout.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        drawView.setLayoutParams(params);
        galleryLayout.addView(drawView);
    }

    /**
     * Compares against ids resolved by name: clean empties the canvas, save starts the upload.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getViewId("ywx_id_stamp_ll_clean")) {
            drawView.clearCanvas();
        } else if (id == getViewId("ywx_id_stamp_ll_save")) {
            saveStamp();
        }
    }

    private void initPenButtons() {
        penLargeView = (ImageView) getViewByName("ywx_id_stamp_iv_pen_large");
        penNormalView = (ImageView) getViewByName("ywx_id_stamp_iv_pen_normal");
        penSmallView = (ImageView) getViewByName("ywx_id_stamp_iv_pen_small");

        getViewByName("ywx_id_stamp_ll_pen_small").setOnClickListener(penClickListener);
        getViewByName("ywx_id_stamp_ll_pen_normal").setOnClickListener(penClickListener);
        getViewByName("ywx_id_stamp_ll_pen_large").setOnClickListener(penClickListener);
        drawView.setPaintWidth(penNormalWidth);
    }

    /**
     * Resets all three pen icons to the unselected image, then marks the tapped one and applies
     * its width. A view that matches none leaves all three unselected and the width unchanged.
     */
    private View.OnClickListener penClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 先全部取消选中
            penSmallView.setImageResource(getPenResId("mo_ywx_stamp_pen_normal"));
            penNormalView.setImageResource(getPenResId("mo_ywx_stamp_pen_normal"));
            penLargeView.setImageResource(getPenResId("mo_ywx_stamp_pen_normal"));

            // 选中对应笔刷
            int viewId = v.getId();
            if (viewId == getViewId("ywx_id_stamp_ll_pen_small")) {
                drawView.setPaintWidth(penSmallWidth);
                penSmallView.setImageResource(getPenResId("mo_ywx_stamp_pen_select"));
            } else if (viewId == getViewId("ywx_id_stamp_ll_pen_normal")) {
                drawView.setPaintWidth(penNormalWidth);
                penNormalView.setImageResource(getPenResId("mo_ywx_stamp_pen_select"));
            } else if (viewId == getViewId("ywx_id_stamp_ll_pen_large")) {
                drawView.setPaintWidth(penLargeWidth);
                penLargeView.setImageResource(getPenResId("mo_ywx_stamp_pen_select"));
            }
        }
    };

    /**
     * Looks up a mipmap resource id by name.
     */
    private int getPenResId(String res) {
        return ResUtil.getMipmapId(getBaseContext(), res);
    }

    private void saveStamp() {
        Bitmap resizeBitmap = drawView.getResizeBitmap();
        // A null bitmap is treated as an empty drawing, so nothing is uploaded.
        if (resizeBitmap == null) {
            showToast("请手写后再保存");
        } else {
            DialogUtils.showLoading(StampActivity.this);
            // The rotation comes first, so centring applies to the rotated image.
            resizeBitmap = BitmapUtil.rotateBitmap(resizeBitmap, -90);
            resizeBitmap = BitmapUtil.centerOnCanvas(resizeBitmap, 400, 160);
            String imageString = BitmapUtil.bitmapToBase64(resizeBitmap);
            // 调用网络接口
            ActivityCallbacks.getInstance().uploadStamp(imageString, firmId, userId,
                    new INet() {
                        @Override
                        public void callback(NetBean result) {
                            // Loading closes on both outcomes. A failure keeps the screen open
                            // with the server message, so the user can retry.
                            DialogUtils.closeLoading();
                            if (result.check()) {
                                finish();
                            } else {
                                showToast(result.getMessage());
                            }
                        }
                    });
        }
    }

    @Override
    public void goBack(View v) {
        ActivityCallbacks.getInstance().cancel();
        finish();
    }

    /**
     * Only the home item cancels and finishes, but true is returned for every item, consuming it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityCallbacks.getInstance().cancel();
            finish();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        ActivityCallbacks.getInstance().cancel();
        finish();
    }
}
