/*
 * Turns scanned QR text into a QrContentBean delivered through IQrDecode. decodeQr first asks
 * QrImageBean whether the code is server-generated; if so, the content is fetched by id. Otherwise
 * it tries QrContentParser, then QrDecodeV2JsonUtil, and fails with status 2002 only when both
 * return null.
 */
package cn.org.bjca.sdk.core.v3.util;

import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.listener.INet;
import cn.org.bjca.sdk.core.inner.model.ApiConfig;
import cn.org.bjca.sdk.core.inner.model.LogModel;
import cn.org.bjca.sdk.core.inner.values.ErrorHint;
import cn.org.bjca.sdk.core.utils.LogUpload;
import cn.org.bjca.sdk.core.utils.network.NetManage;
import cn.org.bjca.sdk.core.v3.bean.QrContentBean;
import cn.org.bjca.sdk.core.v3.bean.QrImageBean;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class QrDecodeUtil {

    private static void queryQrContent(String scene, String id, final IQrDecode callback) {

        String url = ApiConfig.getInstance().qrContentUrl();

        Map<String, Object> params = new HashMap<>();
        params.put("id", id);

        NetManage.get(url, params, new INet() {
            @Override
            public void callback(NetBean bean) {
                // The data is re-serialised with Gson to map the generic response object onto
                // QrContentBean.
                if (bean.check()) {
                    Gson gson = new Gson();
                    String json = gson.toJson(bean.getData());
                    QrContentBean contentBean = gson.fromJson(json, QrContentBean.class);
                    callback.success(contentBean);
                } else {
                    // Server errors reach fail with the server's own status.
                    callback.fail(bean);
                }
            }
        });
    }

    public static void decodeQr(String content, IQrDecode callback) {
        QrImageBean imageBean = QrDecodeUtil.createQrImageBean(content);
        // Server-generated codes are never parsed locally, even when the text would parse.
        if (imageBean.isQrCenter()) {
            LogUpload.uploadForJXET("扫描二维码::中台方式生成");
            queryQrContent(imageBean.getScene(), imageBean.getId(), callback);
        } else {
            QrContentBean contentBean = QrContentParser.parseQrContent(content);
            if (contentBean != null) {
                LogUpload.uploadForJXET("扫描二维码::qrContentBean识别成功7");
                callback.success(contentBean);
            } else {
                QrContentBean bean = QrDecodeV2JsonUtil.parseJson(content);
                if (bean != null) {
                    callback.success(bean);
                } else {
                    // 格式不正确
                    NetBean bean2 = new NetBean("2002", ErrorHint.QRCODE_FORMAT);
                    // Logs the raw text with the 2002 error before reporting it.
                    LogModel.getInstance().log(bean2.getStatus(), bean2.getMessage(), "decodeText:" + content);
                    callback.fail(bean2);
                }
            }
        }
    }

    public static QrImageBean createQrImageBean(String imgText) {
        return new QrImageBean(imgText);
    }

    public interface IQrDecode {
        void success(QrContentBean bean);
        void fail(NetBean bean);
    }

}
