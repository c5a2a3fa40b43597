/*
 * Face authentication through the vendor face library, with all state held in static fields.
 * isFaceAvailable creates the FaceManager on first use and returns true only when hardware is
 * present and a face is enrolled. startFaceAuth stores the IFace callback, then either falls back
 * to usePin at once or shows a FaceAuthDialog whose messages reach FaceHandler. FaceHandler closes
 * the dialog and then maps dialog codes to the callback's success, cancel or usePin. Only one flow
 * can be active, since a new start replaces the stored callback and dialog.
 */
package cn.org.bjca.sdk.core.v3.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.org.bjca.sdk.core.utils.face.IFace;
import cn.org.bjca.sdk.core.v3.views.FaceAuthDialog;

import com.huawei.facerecognition.FaceManager;
import com.huawei.facerecognition.HwFaceManagerFactory;

public class FaceAuth {

    static FaceManager faceManager;
    static String TAG = FaceAuth.class.getSimpleName();

    /**
     * 人脸识别界面
     */
    private static FaceAuthDialog faceDialog;

    private static IFace callback;

    public static void initFaceManager(Context context) {
        try {
            // Older versions are only logged; the lookup below still runs.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                Log.e("FaceRecognize", "The current version does not support face recognition");
            }

            // The class and method lookups throw when the library is absent, so faceManager stays
            // null and isFaceAvailable returns false.
            Class clazz = Class.forName("com.huawei.facerecognition.FaceManagerFactory");// 反射实现
            clazz.getDeclaredMethod("getFaceManager", Context.class);
            Context context_param = context.getApplicationContext();
            faceManager = HwFaceManagerFactory.getFaceManager(context_param);
        } catch (ClassNotFoundException e) {
            Log.i("FaceRecognize", "Throw exception: ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.i("FaceRecognize", "Throw exception: NoSuchMethodException");
        } catch (RuntimeException e) {
            Log.i("FaceRecognize", "Throw exception: IllegalAccessException");
        }
    }

    public static FaceManager getFaceManager() {
        return faceManager;
    }

    /**
     * Synchronized so that concurrent first calls do not both initialise the manager through this
     * method.
     */
    public synchronized static boolean isFaceAvailable(Context context) {
        if (faceManager == null) {
            initFaceManager(context);
        }
        boolean isFaceAvailable = false;
        if (faceManager != null) {
            Log.e(TAG, String.format("isHardwareDetected = %s \t hasEnrolledTemplates = %s", faceManager.isHardwareDetected(), faceManager.hasEnrolledTemplates()));
            if (faceManager.isHardwareDetected() == true && faceManager.hasEnrolledTemplates() == true) {
                isFaceAvailable = true;
            }
        }
        return isFaceAvailable;
    }

    /**
     * 开始人脸识别
     */


    public static void startFaceAuth(Context context, IFace faceCallback) {
        callback = faceCallback;
        if (!isFaceAvailable(context)) {
            callback.usePin();
            return;
        }
        // FaceHandler is built without a Looper, so this must run on a thread that has one,
        // normally the UI thread.
        faceDialog = new FaceAuthDialog(context, new FaceHandler());
        faceDialog.showAtBottom();
    }


    /**
     * 关闭人脸识别
     */
    public static void dismissFaceDialog() {
        if (faceDialog != null) {
            // release runs before dismiss, and the field is cleared so that later messages see no
            // dialog.
            faceDialog.release();
            faceDialog.dismiss();
            faceDialog = null;
        }
    }

    private static class FaceHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 8110:
                    // A failed attempt only shows the fail state and leaves the dialog open for
                    // another try; nothing happens if the dialog is already gone.
                    if(callback != null && faceDialog != null && faceDialog.isShowing()){
                        faceDialog.showFailState();
                    }
                    break;
                case 8111:{
                    // Pending messages are dropped before the dialog closes, so no queued failure
                    // touches the dialog after the outcome; 8111 reports success, 8112 cancel and
                    // 8113 a switch to PIN.
                    this.removeCallbacksAndMessages(null);
                    dismissFaceDialog();
                    callback.success();
                } break;
                case 8112: {
                    this.removeCallbacksAndMessages(null);
                    dismissFaceDialog();
                    callback.cancel();
                } break;
                case 8113: {
                    this.removeCallbacksAndMessages(null);
                    dismissFaceDialog();
                    callback.usePin();
                } break;
                default:
                    break;
            }
        }
    }

}
