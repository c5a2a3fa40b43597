/*
 * Writes a message to logcat and forwards it to LogModel for upload with a fixed Chinese prefix.
 * uploadForJXET uploads only when the global clientId equals one fixed value.
 */
package cn.org.bjca.sdk.core.utils;

import android.util.Log;

import cn.org.bjca.sdk.core.inner.model.LogModel;
import cn.org.bjca.sdk.core.inner.values.GlobalValue;

public class LogUpload {

    /**
     * 仅在当前clientId为指定值时上报日志
     *
     * @param log
     */
    public static void uploadForJXET(String log) {
        Log.d("==============>", log);
        if (GlobalValue.getInstance().getClientId() != null && ("<client-id-2>".equals(GlobalValue.getInstance().getClientId()))) {
            // On this path the message reaches logcat twice, once above and once inside upload.
            upload(log);
        }
    }

    /**
     * 主动上报日志
     *
     * @param log
     */
    public static void upload(String log) {
        Log.d("==============>", log);
        LogModel.getInstance().uploadLog("Android端主动上报：" + log);
    }
}
