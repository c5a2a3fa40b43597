/*
 * Stand-in for Huawei's face manager factory (see FaceManager).
 */
package com.huawei.facerecognition;

import android.content.Context;

public class HwFaceManagerFactory {
    public static FaceManager getFaceManager(Context context) {
        return new FaceManager();
    }
}
