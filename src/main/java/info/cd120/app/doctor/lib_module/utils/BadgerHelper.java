/*
 * Drives the launcher icon badge through ShortcutBadger. The badge can be set from the logged-in
 * user's unread message count, from a given number, or cleared to zero.
 */
package info.cd120.app.doctor.lib_module.utils;

import android.content.Context;

import info.cd120.app.doctor.lib_module.db.HytDatabase;
import info.cd120.app.doctor.lib_module.im.IMLogin;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BadgerHelper {

    /**
     * The unread count is queried synchronously inside this call, so the caller waits on the
     * database.
     */
    public static void check(Context context) {
        int count = HytDatabase.Companion
                .getMessageDao()
                .queryUnreadCount(IMLogin.INSTANCE.getUserId());
        ShortcutBadger.applyCount(context, count);
    }

    public static void set(Context context, int count) {
        ShortcutBadger.applyCount(context, count);
    }

    public static void clear(Context context) {
        // A count of zero removes the badge.
        ShortcutBadger.applyCount(context, 0);
    }
}
