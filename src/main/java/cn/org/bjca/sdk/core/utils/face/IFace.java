/*
 * Callbacks for a face check: success, cancel, or usePin.
 */
package cn.org.bjca.sdk.core.utils.face;

public interface IFace {
    void success();

    void cancel();

    void usePin();
}
