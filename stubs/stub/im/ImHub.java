/*
 * In-JVM IM service behind the stand-ins of the IM SDK (com.tencent.TIM*) and of the iLive
 * login (com.tencent.ilivesdk): issues and checks user sigs, keeps one logged-in session
 * (TIMManager) per user, hands a sent message to its receivers' sessions or keeps it until the
 * receiver logs in (pushing it to the receiver's last device), keeps nicknames and group members.
 * The app's session is TIMManager.getInstance(); tests act as other users through login/send.
 */
package stub.im;

import android.os.Handler;
import android.os.Looper;

import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

public final class ImHub {
    private static final Map<String, String> sigs = new HashMap<>();
    private static final Map<String, String> nicks = new HashMap<>();
    private static final Map<String, TIMManager> sessions = new HashMap<>();
    private static final Map<String, TIMManager> lastDevice = new HashMap<>();
    private static final Map<String, List<Consumer<TIMManager>>> kept = new HashMap<>();
    private static final Map<String, Set<String>> groups = new HashMap<>();
    private static final TIMManager app = new TIMManager();
    private static final TIMCallBack QUIET = new TIMCallBack() {
        public void onError(int code, String desc) {
        }

        public void onSuccess() {
        }
    };

    private ImHub() {
    }

    /** Forgets every account, session, kept message and group; the app's session is logged out. */
    public static synchronized void reset() {
        app.logout(QUIET);
        sigs.clear();
        nicks.clear();
        sessions.clear();
        lastDevice.clear();
        kept.clear();
        groups.clear();
    }

    public static TIMManager app() {
        return app;
    }

    /** Creates the user's account if new and issues a sig, which replaces the one issued before. */
    public static synchronized String issueSig(String user) {
        // A sig here is a random UUID, checked only by equality with the last one issued, and it
        // never runs out by time; only expireSig ends it. A real user sig carries its own expiry
        // time and stops logging in once that time passes.
        String sig = UUID.randomUUID().toString();
        sigs.put(user, sig);
        nicks.putIfAbsent(user, "");
        return sig;
    }

    public static synchronized boolean sigValid(String user, String sig) {
        return sig != null && sig.equals(sigs.get(user));
    }

    /** A new session (another device) logged in as the user; throws if the sig is not the one issued. */
    public static TIMManager login(String user, String sig) {
        if (!sigValid(user, sig)) throw new IllegalArgumentException("sig not issued for " + user);
        TIMManager s = new TIMManager();
        s.login(user, sig, QUIET);
        return s;
    }

    /** Sends a custom element holding the JSON text from the session to a user (C2C). */
    public static TIMMessage send(TIMManager from, String to, String json) {
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(json.getBytes(StandardCharsets.UTF_8));
        msg.addElement(elem);
        from.getConversation(TIMConversationType.C2C, to).sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            public void onError(int code, String desc) {
                throw new IllegalStateException(code + " " + desc);
            }

            public void onSuccess(TIMMessage m) {
            }
        });
        return msg;
    }

    /** Forces the user's session offline, as a login on another device does. */
    public static synchronized void kick(String user) {
        TIMManager s = sessions.remove(user);
        if (s != null) s.offline(true);
    }

    /** Ends the user's sig: a logged-in session is told and logged out, and the sig logs in no more. */
    public static synchronized void expireSig(String user) {
        sigs.remove(user);
        TIMManager s = sessions.remove(user);
        if (s != null) s.offline(false);
    }

    public static synchronized void joinGroup(String groupId, String user) {
        groups.computeIfAbsent(groupId, k -> new LinkedHashSet<>()).add(user);
    }

    /** Sends the group's members a system notice carrying the bytes. */
    public static synchronized void sendGroupSystem(String groupId, byte[] userData) {
        TIMMessage msg = new TIMMessage();
        msg.setSender("@TIM#SYSTEM");
        msg.addElement(new TIMGroupSystemElem(groupId, userData));
        send(msg, TIMConversationType.Group, groupId);
    }

    /** The user's nickname ("" if never set), or null if the user has no account. */
    public static synchronized String nickName(String user) {
        return nicks.get(user);
    }

    public static synchronized void setNickName(String user, String nick) {
        nicks.put(user, nick);
    }

    /** Session side: the session is logged in; an earlier session of the user is kicked off. */
    public static synchronized void online(String user, TIMManager s) {
        TIMManager old = sessions.put(user, s);
        if (old != null && old != s) old.offline(true);
        lastDevice.put(user, s);
        List<Consumer<TIMManager>> q = kept.remove(user);
        if (q != null) q.forEach(c -> c.accept(s));
    }

    public static synchronized void offline(String user, TIMManager s) {
        sessions.remove(user, s);
    }

    /** Session side: hands a sent message to the peer (C2C) or the group's other members. */
    public static synchronized void send(TIMMessage msg, TIMConversationType type, String peer) {
        boolean c2c = type == TIMConversationType.C2C;
        Collection<String> to = c2c ? Collections.singleton(peer) : new ArrayList<>(groups.getOrDefault(peer, Collections.emptySet()));
        if (!c2c) to.remove(msg.getSender());
        String peerOfReceiver = c2c ? msg.getSender() : peer;
        for (String user : to) {
            TIMManager s = sessions.get(user);
            if (s != null) {
                s.receive(msg, type, peerOfReceiver);
                continue;
            }
            kept.computeIfAbsent(user, k -> new ArrayList<>()).add(r -> r.receive(msg, type, peerOfReceiver));
            TIMManager device = lastDevice.get(user);
            if (device != null) device.offlinePush(msg);
        }
    }

    /** Runs the callback on the Android main thread, as the SDK does. */
    public static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
