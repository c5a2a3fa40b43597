/* Stand-in for the IM SDK's TIMManager (classic v4 API): one user's session with the in-JVM IM
 * hub (stub.im.ImHub). getInstance() is the app's session; a test acts as another user through
 * a session of its own (ImHub.login). Callbacks and listeners run on the main thread. */
package com.tencent;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.im.ImHub;

public class TIMManager {
    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, TIMConversation> conversations = new HashMap<>();
    private TIMLogLevel logLevel;
    private TIMUserStatusListener userStatusListener;
    private TIMOfflinePushSettings pushSettings;
    private TIMOfflinePushListener pushListener;
    private volatile String loginUser;

    public static TIMManager getInstance() {
        return ImHub.app();
    }

    /** Nothing to start: the hub lives in this JVM. */
    public void init(Context context) {
    }

    /** The stand-in stores nothing on the device. */
    public void disableStorage() {
    }

    /** The stand-in keeps no recent-contact list. */
    public void disableRecentContact() {
    }

    public TIMLogLevel getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(TIMLogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public TIMUserStatusListener getUserStatusListener() {
        return userStatusListener;
    }

    public void setUserStatusListener(TIMUserStatusListener userStatusListener) {
        this.userStatusListener = userStatusListener;
    }

    public void configOfflinePushSettings(TIMOfflinePushSettings settings) {
        pushSettings = settings;
    }

    public void setOfflinePushListener(TIMOfflinePushListener listener) {
        pushListener = listener;
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    /** The logged-in user, or null. */
    public String getLoginUser() {
        return loginUser;
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        return conversations.computeIfAbsent(type + "/" + peer, k -> new TIMConversation(this, type, peer));
    }

    /** Logs in with the sig the hub issued for the user; messages kept for the user follow. */
    public void login(String user, String sig, TIMCallBack callback) {
        if (!ImHub.sigValid(user, sig)) {
            ImHub.main(() -> callback.onError(70003, "invalid userSig"));
            return;
        }
        if (loginUser != null) ImHub.offline(loginUser, this);
        synchronized (this) {
            conversations.clear();
        }
        loginUser = user;
        ImHub.main(callback::onSuccess);
        ImHub.online(user, this);
    }

    public void logout(TIMCallBack callback) {
        if (loginUser != null) ImHub.offline(loginUser, this);
        loginUser = null;
        ImHub.main(callback::onSuccess);
    }

    /** Hub side: the hand-over of a message sent to this session's user. */
    public void receive(TIMMessage sent, TIMConversationType type, String peer) {
        TIMMessage msg = new TIMMessage(sent, getConversation(type, peer), sent.getSender().equals(loginUser));
        ImHub.main(() -> {
            for (TIMMessageListener l : listeners) {
                if (l.onNewMessages(new ArrayList<>(Collections.singletonList(msg)))) break;
            }
        });
    }

    /** Hub side: the session was kicked off (another login of its user) or its sig expired. */
    public void offline(boolean kicked) {
        loginUser = null;
        TIMUserStatusListener l = userStatusListener;
        if (l != null) ImHub.main(kicked ? l::onForceOffline : l::onUserSigExpired);
    }

    /** Hub side: a message was kept for the user last logged in here, who is logged out now. */
    public void offlinePush(TIMMessage msg) {
        TIMOfflinePushListener l = pushListener;
        if (loginUser == null && l != null && pushSettings != null && pushSettings.isEnabled()) {
            ImHub.main(() -> l.handleNotification(new TIMOfflinePushNotification(msg)));
        }
    }
}
