/*
 * Stand-in for Tencent's call SDK com.tencent.callsdk.ILVCallManager: no calls are placed through
 * it (the app's own IMCallManager signals calls), so it holds no call and no listener.
 */
package com.tencent.callsdk;

public class ILVCallManager {
    private static final ILVCallManager instance = new ILVCallManager();

    public static ILVCallManager getInstance() {
        return instance;
    }

    public int endCall(int callId) {
        return 0;
    }

    public void removeCallListener(ILVCallListener listener) {
    }
}
