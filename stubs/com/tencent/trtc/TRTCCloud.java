/*
 * Stand-in for Tencent TRTC's com.tencent.trtc.TRTCCloud (a real-time audio/video engine): no
 * media. Rooms live in this JVM: entering, leaving and publishing audio or video are told to the
 * other members' listeners, and every callback comes back on the main thread. Volumes are 0, as
 * nothing is captured. A test makes a second instance with the constructor to act as the other
 * party.
 */
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Rooms are static lists keyed by room id. Entering first leaves any current room without an exit
 * callback. It then tells this instance about each member and each member about it, with the audio
 * or video each already sends. Video counts as sent only while previewing and not muted, audio
 * only while started and not muted. publish posts just the changes to the others.
 */
public class TRTCCloud {
    private static final Map<Integer, List<TRTCCloud>> rooms = new HashMap<>();
    private static TRTCCloud shared;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final TXDeviceManager deviceManager = new TXDeviceManager();
    private TRTCCloudListener listener;
    private String userId;
    private Integer roomId;
    private boolean preview, videoMuted, audioStarted, audioMuted, videoSent, audioSent;
    private int volumeInterval;
    private final Runnable volumeTick = this::reportVolumes;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (shared == null) shared = new TRTCCloud();
        return shared;
    }

    public static synchronized void destroySharedInstance() {
        if (shared != null) shared.leave();
        shared = null;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        long start = SystemClock.elapsedRealtime();
        leave();
        userId = params.userId;
        roomId = params.roomId;
        post(this, l -> l.onEnterRoom(SystemClock.elapsedRealtime() - start));
        List<TRTCCloud> room = rooms.computeIfAbsent(roomId, k -> new ArrayList<>());
        for (TRTCCloud other : room) {
            announce(this, other);
            announce(other, this);
        }
        room.add(this);
        scheduleVolumes();
    }

    public void exitRoom() {
        if (leave()) post(this, l -> l.onExitRoom(0));
    }

    private boolean leave() {
        List<TRTCCloud> room = roomId == null ? null : rooms.get(roomId);
        roomId = null;
        main.removeCallbacks(volumeTick);
        if (room == null || !room.remove(this)) return false;
        String me = userId;
        for (TRTCCloud other : room) post(other, l -> l.onRemoteUserLeaveRoom(me, 0));
        return true;
    }

    private static void announce(TRTCCloud to, TRTCCloud from) {
        String id = from.userId;
        boolean video = from.videoSent, audio = from.audioSent;
        post(to, l -> l.onRemoteUserEnterRoom(id));
        if (video) post(to, l -> l.onUserVideoAvailable(id, true));
        if (audio) post(to, l -> l.onUserAudioAvailable(id, true));
    }

    private void publish() {
        boolean video = preview && !videoMuted, audio = audioStarted && !audioMuted;
        List<TRTCCloud> room = roomId == null ? new ArrayList<>() : rooms.get(roomId);
        String me = userId;
        for (TRTCCloud other : room) {
            if (other == this) continue;
            if (video != videoSent) post(other, l -> l.onUserVideoAvailable(me, video));
            if (audio != audioSent) post(other, l -> l.onUserAudioAvailable(me, audio));
        }
        videoSent = video;
        audioSent = audio;
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        deviceManager.switchCamera(frontCamera);
        preview = true;
        publish();
    }

    public void stopLocalPreview() {
        preview = false;
        publish();
    }

    public void muteLocalVideo(boolean mute) {
        videoMuted = mute;
        publish();
    }

    public void setLocalViewFillMode(int mode) {
    }

    public void startLocalAudio(int quality) {
        audioStarted = true;
        publish();
    }

    public void muteLocalAudio(boolean mute) {
        audioMuted = mute;
        publish();
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
    }

    public void stopRemoteView(String userId) {
    }

    public void setAudioRoute(int route) {
    }

    public void enableAudioVolumeEvaluation(int intervalMs) {
        volumeInterval = intervalMs;
        scheduleVolumes();
    }

    private void scheduleVolumes() {
        main.removeCallbacks(volumeTick);
        // Ticks run only while in a room with a positive interval; each lists the members sending
        // audio, then schedules the next.
        if (roomId != null && volumeInterval > 0) main.postDelayed(volumeTick, volumeInterval);
    }

    private void reportVolumes() {
        ArrayList<TRTCCloudDef.TRTCVolumeInfo> volumes = new ArrayList<>();
        for (TRTCCloud member : rooms.get(roomId)) {
            if (!member.audioSent) continue;
            TRTCCloudDef.TRTCVolumeInfo info = new TRTCCloudDef.TRTCVolumeInfo();
            info.userId = member.userId;
            volumes.add(info);
        }
        if (listener != null) listener.onUserVoiceVolume(volumes, 0);
        scheduleVolumes();
    }

    private static void post(TRTCCloud to, Consumer<TRTCCloudListener> call) {
        to.main.post(() -> {
            if (to.listener != null) call.accept(to.listener);
        });
    }
}
