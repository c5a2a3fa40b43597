/*
 * Wraps one MediaPlayer to play local audio files, with a status flag guarding against overlapping
 * playback. playVoice goes through play(url, spk, seek), which sets the path and calls play(spk,
 * seek). That call resets, prepares synchronously and starts the player. If it fails, playback is
 * retried once on the voice-call stream. stop() releases the player, and the next play builds a
 * fresh one with both listeners reattached. When a track ends, the completion listener returns the
 * status to idle and notifies the one registered listener.
 */
package info.cd120.app.doctor.lib_module.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.File;

/**
 * Status is 0 when idle and 1 when playing. One instance comes from
 * getInstance.
 */
public class MediaPlayUtils {

    /**
     * Created eagerly here and set to null by stop(). The private play rebuilds it lazily.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private String urlPath = "";
    private int status = 0;
    private static MediaPlayUtils mInstance = null;
    /**
     * Only read and written through its getter and setter; playback never consults it.
     */
    private int currentPosition = -1;// 当前播放录音的positin
    private boolean calling = false;

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * Lazy creation under the class lock, so concurrent first calls still share one instance.
     */
    public static synchronized MediaPlayUtils getInstance() {
        if (mInstance == null) {
            mInstance = new MediaPlayUtils();
        }
        return mInstance;
    }

    /**
     * Attaches the listeners to the eagerly created player. A rebuilt player gets them again
     * inside play.
     */
    public MediaPlayUtils() {
        setOnCompletionListener();
        setOnErrorListener();
    }

    /**
     * Does nothing if the path is empty or the file does not exist. Failures are logged and
     * passed on to the caller.
     */
    private void play(boolean spk, int seek) {
        if (!TextUtils.isEmpty(urlPath) && new File(urlPath).exists()) {
            int audioStream = AudioManager.STREAM_MUSIC; // 声音
            if (spk) // 是否为听筒播放
            {
                audioStream = AudioManager.STREAM_VOICE_CALL;
            }
            if (this.mediaPlayer == null) {
                this.mediaPlayer = new MediaPlayer();
                setOnCompletionListener();
                setOnErrorListener();
            }
            try {
                // reset() returns the player to its idle state, so a new data source can be set
                // even after a previous track finished.
                this.mediaPlayer.reset();
                this.mediaPlayer.setAudioStreamType(audioStream);
                this.mediaPlayer.setDataSource(urlPath);
                // prepare() blocks the calling thread until the file is ready. seek is in
                // milliseconds, and 0 starts from the beginning.
                this.mediaPlayer.prepare();
                if (seek > 0) {
                    this.mediaPlayer.seekTo(seek);
                }
                this.mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
                // Rethrown unchecked so that the two-argument play can catch it and retry.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Refuses to start unless idle. If play(spk, seek) fails, the fallback branch is tried, and
     * status stays 0 unless it plays.
     */
    private boolean play(String urlPath, boolean spk, int seek) {
        boolean rs = false;
        if (this.status != 0) {
            return rs;
        }
        // The path is stored before the first attempt, so the fallback retry plays the same file.
        this.urlPath = urlPath;
        try {
            play(spk, seek);
            this.status = 1;
            rs = true;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // The retry always forces the voice-call stream. For example, a failure with spk
                // false is retried on STREAM_VOICE_CALL.
                play(true, seek);
                this.status = 1;
                rs = true;
            } catch (Exception e1) {
                e1.printStackTrace();
                rs = false;
            }
        }
        return rs;
    }

    public boolean playVoice(String pathName, boolean spk) {
        return play(pathName, spk, 0);
    }

    /**
     * Acts only on the shared instance, and only when its status is playing.
     */
    public static void checkStatus() {
        MediaPlayUtils mediaPlayUtils = getInstance();
        if (mediaPlayUtils.isPlaying()) {
            mediaPlayUtils.stop();
        }
    }

    /**
     * Releases the player, so the next play builds a new one. A failed stop still releases the
     * player and returns to idle.
     */
    public boolean stop() {
        boolean rt = false;
        // When idle, nothing is touched and the method returns false.
        if (this.status == 1 || this.status == 2) {
            try {
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.stop();
                    this.mediaPlayer.release();
                    this.mediaPlayer = null;
                }
                this.status = 0;
                rt = true;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                this.mediaPlayer.release();
                this.mediaPlayer = null;
                this.status = 0;
                rt = false;
            }
        }
        return rt;
    }

    public boolean isPlaying() {
        return this.status == 1;
    }

    public interface OnVoicePlayCompletionListener {
        void OnVoicePlayCompletion();
    }

    private OnVoicePlayCompletionListener mListener;

    /**
     * Resetting the status to idle first lets the listener start another track from its callback.
     */
    private void setOnCompletionListener() {
        this.mediaPlayer
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        MediaPlayUtils.this.status = 0;
                        if (mListener != null) {
                            mListener.OnVoicePlayCompletion();
                        }
                    }
                });
    }

    private void setOnErrorListener() {
        // With no error listener, MediaPlayer calls the completion listener after an error, so the
        // status also returns to idle then.
        this.mediaPlayer.setOnErrorListener(null);
    }

    /**
     * Holds a single listener: a new one replaces the old, and null stops notifications.
     */
    public void setOnVoicePlayCompletionListener(
            OnVoicePlayCompletionListener l) {
        mListener = l;
    }

}
