package cn.org.bjca.sdk.core.v3.util;

import cn.org.bjca.sdk.core.v3.bean.QrContentBean;

import com.google.gson.Gson;

/**
 * Second-version QR codes carry their content as a JSON object with its scene.
 */
public class QrDecodeV2JsonUtil {

    /**
     * Returns null both for text Gson cannot parse and for JSON without a scene, so callers need
     * only one null check.
     */
    public static QrContentBean parseJson(String content) {
        try {
            QrContentBean bean = new Gson().fromJson(content, QrContentBean.class);
            return bean == null || bean.getScene() == null ? null : bean;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
