/* Stand-in for the iLive SDK's ILiveRoomManager: which camera (0 front, 1 back) is on; there is
 * no camera behind it. */
package com.tencent.ilivesdk.core;

public class ILiveRoomManager {
    private static final ILiveRoomManager INSTANCE = new ILiveRoomManager();
    private int curCameraId;

    public static ILiveRoomManager getInstance() {
        return INSTANCE;
    }

    public int enableCamera(int cameraId, boolean enable) {
        curCameraId = enable ? cameraId : -1;
        return 0;
    }

    public int getCurCameraId() {
        return curCameraId;
    }
}
