/*
 * Holds one process-wide Handler, set by CertManage, and forwards certificate results posted from
 * elsewhere to it as message 8001; while no handler is set, results are dropped.
 */
package cn.org.bjca.sdk.core.v3.manage;

import android.os.Handler;
import android.os.Message;

public class MessageDispatcher {

    private static Handler handler;

    /**
     * Replaces any earlier handler and returns the one just stored.
     */
    public static Handler setHandler(Handler handler) {
        MessageDispatcher.handler = handler;
        return MessageDispatcher.handler;
    }

    public static void notifyCertResult(String result) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 8001;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

}
