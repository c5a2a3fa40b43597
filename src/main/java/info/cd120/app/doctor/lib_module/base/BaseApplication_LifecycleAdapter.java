/*
 * Forwards application lifecycle events to BaseApplication: ON_STOP calls onAppBackgrounded and
 * ON_START calls onAppForegrounded. Other events and the any-event pass do nothing. When a logger
 * is supplied, each call runs only if the logger approves it.
 */
package info.cd120.app.doctor.lib_module.base;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class BaseApplication_LifecycleAdapter implements GeneratedAdapter {
    final BaseApplication mReceiver;

    BaseApplication_LifecycleAdapter(BaseApplication receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onAppBackgrounded", 1)) {
                mReceiver.onAppBackgrounded();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onAppForegrounded", 1)) {
                mReceiver.onAppForegrounded();
            }
            return;
        }
    }
}
