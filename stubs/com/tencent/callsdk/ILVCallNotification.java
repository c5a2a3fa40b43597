/*
 * Stand-in for Tencent's call SDK com.tencent.callsdk.ILVCallNotification: the base of call
 * notifications, with chained setters.
 */
package com.tencent.callsdk;

public class ILVCallNotification<T extends ILVCallNotification<T>> {
    private String notifDesc;

    @SuppressWarnings("unchecked")
    public T setNotifDesc(String notifDesc) {
        this.notifDesc = notifDesc;
        return (T) this;
    }
}
