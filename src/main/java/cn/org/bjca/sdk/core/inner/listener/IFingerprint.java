/*
 * Result callbacks of a fingerprint check, as PinManage.show handles them.
 */
package cn.org.bjca.sdk.core.inner.listener;

public interface IFingerprint {
    void success();

    void failure(int code, String message);

    void cancel();

    void disable();
}
