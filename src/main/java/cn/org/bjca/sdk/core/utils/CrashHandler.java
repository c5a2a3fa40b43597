/*
 * Chains into the default uncaught-exception handler. init installs this handler once and keeps
 * the one it replaced. Each crash is logged through LogModel and then passed on to that earlier
 * handler.
 */
package cn.org.bjca.sdk.core.utils;

import android.content.Context;

import cn.org.bjca.sdk.core.inner.model.LogModel;

/**
 * Logs an uncaught exception through LogModel before the previous handler takes it.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler previous;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The checks stop a second init from recording this handler as its own previous, which
        // would make crash handling call itself forever.
        if (previous == null && Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        LogModel.getInstance().log("crash", String.valueOf(e), t.getName());
        // With no earlier handler, the crash is only logged here.
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }
}
