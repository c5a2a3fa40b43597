/*
 * Drives hold-to-talk voice recording on an anchor view. A press starts a MediaRecorder writing to
 * a new timestamped file and shows a popup. Dragging up marks the take for cancelling, and
 * releasing either discards the file or hands its path to the listener. While recording, the
 * main-thread handler redraws the amplitude every 150 ms, and a timer thread polls the file's
 * duration each second to show a countdown near the 60-second cap. Build an instance with with()
 * and call setRxPermissions() before show(), because the touch handler checks the microphone
 * permission on every event.
 */
package info.cd120.app.doctor.lib_module.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import info.cd120.app.doctor.lib_module.R;
import info.cd120.app.doctor.lib_module.view.RecordPopupWindow;

import io.reactivex.functions.Consumer;

import java.io.File;

/**
 * Acts as its own OnInfoListener for the recorder and as the Callback of the timer thread's
 * handler.
 */
public class RecordAudioUtils implements MediaRecorder.OnInfoListener, Handler.Callback {

    private Context mContext;
    private RecordPopupWindow mPopupWindow;
    private AudioRecordListener mListener;

    private RxPermissions rxPermissions;

    private ToneGenerator mToneGenerator;
    /**
     * Guards creation and start of the tone generator in playTone; stopTone does not take this
     * lock.
     */
    private Object mToneGeneratorLock = new Object();
    private File mFile;
    private MediaRecorder mRecorder = null;
    private Handler mHandler;
    private Handler mTimerHandler;
    /**
     * Set when the recorder's info callback ends a take or when a press is swallowed, so that
     * later moves and the release of that press are ignored; it is reset to false at each recorder
     * start.
     */
    private boolean mTimeOut;
    private HandlerThread mTimerThread;
    /**
     * Reschedules itself every 150 ms on mHandler while mRecorder is non-null; stopRecord also
     * removes it. For a peak of 32767, x is 54 and 20·log10(54) ≈ 34.6, so db is 34 and the popup
     * gets 8; any peak below 1200 gives x ≤ 1 and a level of 0.
     */
    private Runnable mUpdateVisualizer = new Runnable() {
        @Override
        public void run() {
            if (mRecorder != null) {
                final int x = mRecorder.getMaxAmplitude() / 600;
                int db = 0;
                if (x > 1) {
                    db = (int) (20 * Math.log10(x));
                }
                mPopupWindow.displayAmplitude(db / 4);
                mHandler.postDelayed(this, 150);
            }
        }
    };

    /**
     * Raw screen Y at the press, compared with each move to detect an upward drag.
     */
    private float mDy;

    /**
     * Time of the last release or cancel; any event within 300 ms of it is swallowed.
     */
    private long mLastEvent;

    private boolean enable = true;

    /**
     * Reached only through with(); the popup is built once here and reused by every recording.
     */
    private RecordAudioUtils(Context context, View anchor) {
        mAnchor = anchor;
        mContext = context;
        mPopupWindow = new RecordPopupWindow(View.inflate(mContext, R.layout.voice_rcd_hint_window2, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private View mAnchor;


    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setRxPermissions(RxPermissions rxPermissions) {
        this.rxPermissions = rxPermissions;
    }

    public static RecordAudioUtils with(Context context, View v) {
        return new RecordAudioUtils(context, v);
    }

    /**
     * Every event is consumed by returning true, so the anchor gets no click of its own.
     */
    public void show() {
        mAnchor.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("CheckResult")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a video call is active no recording starts, and the toast appears once per
                // press, on its down event.
                if (VideoManager.INSTANCE.isVideo()) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        ToastUtils.INSTANCE.makeShort("正在视频聊天，请稍后再试");
                    }
                } else {
                    if (System.currentTimeMillis() - mLastEvent < 300) {
                        // The rest of a swallowed press is ignored too, so its release cannot
                        // report the previous recording again.
                        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) mTimeOut = true;
                        return true;
                    }
                    // Without the microphone permission the event is consumed and only one request
                    // is in flight at a time; isRequesting is cleared when a result arrives. The
                    // alert appears only when the permission is denied and the system will no
                    // longer show its rationale.
                    if (!rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO)) {
                        if(!isRequesting){
                            isRequesting = true;
                            rxPermissions.requestEach(Manifest.permission.RECORD_AUDIO)
                                    .subscribe(new Consumer<Permission>() {
                                        @Override
                                        public void accept(Permission permission) throws Exception {
                                            isRequesting = false;
                                           if (!permission.granted && !permission.shouldShowRequestPermissionRationale) {
                                               DialogUtils.INSTANCE.showPermissionAlert(mContext, "录音权限拒绝。\n\n请在（设置-应用程序-华医通医生版-权限）手动打开录音权限。");
                                           }
                                        }
                                    });
                        }
                        return true;
                    }
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            // Each press records into a fresh file; the tone and vibration come
                            // first, and the popup goes from status 1 to 2 around the recorder
                            // setup before it is shown centred.
                            MediaPlayUtils.checkStatus();
                            mDy = event.getRawY();
                            mPopupWindow.switchStatus(1);
                            readyOperation();
                            initMediaRecorder();
                            mPopupWindow.switchStatus(2);
                            mPopupWindow.showAtLocation(mAnchor, Gravity.CENTER, 0, 0);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (mTimeOut) return true;
                            float y = event.getRawY();
                            // An upward drag of more than 20 dp from the press point switches to
                            // status 3, which the release treats as cancel; moving back down
                            // returns to status 2.
                            if (mDy - y > Globals.INSTANCE.dpToPx(20)) {
                                mPopupWindow.switchStatus(3);
                            } else {
                                mPopupWindow.switchStatus(2);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // The release time is stored before any early return, so even a
                            // timed-out press starts the 300 ms guard.
                            mLastEvent = System.currentTimeMillis();
                            if (mTimeOut || mFile == null) return true;
                            stopRecord();
                            // A missing or empty file shows status 4 for a second, and a status-3
                            // release deletes the file silently. Otherwise a take under 500 ms is
                            // deleted with the same warning, and a longer one goes to the
                            // listener.
                            if (!mFile.exists() || mFile.length() <= 0) {
                                mFile.delete();
                                warning(4);
                            } else if (mPopupWindow.getStatus() == 3) {
                                mFile.delete();
                                mPopupWindow.dismiss();
                            } else {
                                int mill = getVoiceDuration(mFile.getAbsolutePath());
                                if (mill == 0) {
                                    mFile.delete();
                                    warning(4);
                                } else {
                                    complete();
                                    mPopupWindow.dismiss();
                                }
                            }
                            break;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Reports popup visibility, which stays true during the second a warning is shown after the
     * recorder has stopped.
     */
    public boolean isRecording() {
        return mPopupWindow.isShowing();
    }

    public void setAudioRecorderListener(AudioRecordListener listener) {
        mListener = listener;
    }

    /**
     * Reads the duration metadata in milliseconds and converts it to whole seconds. Below 500 ms
     * it returns 0, and otherwise it rounds: 1499 gives 1 and 1500 gives 2. Any exception,
     * including missing metadata failing to parse, also yields 0. Being static synchronized, calls
     * from the timer thread and the UI thread run one at a time.
     */
    public synchronized static int getVoiceDuration(String path) {
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(path);
            String time = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            double v = Double.parseDouble(time);
            if (v < 500) return 0;
            return (int) Math.round(v / 1000);
        } catch (Exception ignore) {
            return 0;
        }
    }

    /**
     * Does nothing without a listener or before any file was created.
     */
    private void complete() {
        if (mListener != null && mFile != null) {
            mListener.onAudioComplete(mFile.getAbsolutePath());
        }
    }


    /**
     * Shows the given status, then closes the popup after one second on mHandler.
     */
    private void warning(int status) {
        mPopupWindow.switchStatus(status);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPopupWindow.dismiss();
            }
        }, 1000);
    }


    /**
     * mHandler is created on the first call, on the calling thread's looper, and is kept. The
     * recorder and timer thread are recreated after each stopRecord nulls mRecorder. The 60-second
     * limit makes the recorder report through onInfo rather than keep going.
     */
    private synchronized void initMediaRecorder() {
        mFile = new File(LocalFileUtils.getVoiceFileDir(mContext) + File.separator + System.currentTimeMillis() + ".amr");
        if (mRecorder == null) {
            mRecorder = new MediaRecorder();
            mHandler = new Handler();
            mTimerThread = new HandlerThread("RecordTimer");
        }
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mFile.getAbsolutePath());
            mRecorder.setMaxDuration(60 * 1000);
            mRecorder.setOnInfoListener(this);
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            // On a setup failure the recorder is dropped and neither the timer nor the visualizer
            // starts.
            mRecorder = null;
            mPopupWindow.dismiss();
            mTimeOut = false;
            return;
        }
        // The timer starts only once the recorder is running, and the first message is sent at
        // once, so the first duration check is immediate.
        mTimerThread.start();
        mTimerHandler = new Handler(mTimerThread.getLooper(), this);
        mTimerHandler.sendMessage(mTimerHandler.obtainMessage());
        mHandler.post(mUpdateVisualizer);
        mTimeOut = false;
        mAnchor.setKeepScreenOn(true);
    }

    /**
     * Does nothing when no recorder is live, so the release after onInfo has already stopped it is
     * a no-op. stop() can throw, for example when no data was captured, and the exception is
     * caught so release and cleanup still run. Quitting the timer thread ends the polling, and a
     * new thread is made on the next press.
     */
    private synchronized void stopRecord() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (Exception e) {
                //catch for occurred runtime exception when stop
            }
            mRecorder.release();
            mRecorder = null;
            mHandler.removeCallbacks(mUpdateVisualizer);
            mTimerThread.quit();
            mTimerThread = null;
            mAnchor.setKeepScreenOn(false);
        }
    }


    /**
     * Plays a 200 ms tone, posts a matching stop after 200 ms, and gives a 50 ms vibration.
     */
    private void readyOperation() {
        playTone(24, 200);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopTone();
            }
        }, 200);
        vibrate(50);
    }

    /**
     * play a tone.
     * @param toneType the type of tone that will be played. See
     *        {@link android.media.ToneGenerator} for a list of predefined tones.
     * @param duration the tone duration.
     */
    public void playTone(int toneType, int duration) {
        synchronized (mToneGeneratorLock) {
            initToneGenerator();
            if (mToneGenerator != null) {
                mToneGenerator.startTone(toneType, duration);
            }
        }
    }

    public synchronized void vibrate(long milliseconds) {
        Vibrator mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (mVibrator != null) {//preventing null-pointer when device don't have vibrator.
            mVibrator.vibrate(milliseconds);
        }
    }

    public void stopTone() {
        if (mToneGenerator != null) {
            mToneGenerator.stopTone();
        }
    }



    /**
     * Creates the tone generator once, at the current music stream volume.
     */
    private void initToneGenerator() {
        AudioManager mAudioManager
                = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (mToneGenerator == null) {
            try {
                int streamVolume = mAudioManager
                        .getStreamVolume(AudioManager.STREAM_MUSIC);
                int streamMaxVolume = mAudioManager
                        .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Scales the tone to the music stream's current level: at 7 of 15, the volume is
                // 100 × 7/15, or 46.
                int volume = (int) (ToneGenerator.MAX_VOLUME * ((float) streamVolume / streamMaxVolume));
                mToneGenerator = new ToneGenerator(
                        AudioManager.STREAM_MUSIC, volume);
            } catch (RuntimeException e) {
                mToneGenerator = null;
            }
        }
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        // On info code 800 the take ends as complete: the recorder stops, the popup closes and the
        // file goes to the listener. mTimeOut then makes the finger's later moves and release
        // ignored.
        if (what == 800) {
            mTimeOut = true;
            stopRecord();
            mPopupWindow.dismiss();
            complete();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the timer thread once per second. Until the file has data it simply retries a
        // second later.
        if (mFile.exists() && mFile.length() != 0) {
            int curr = getVoiceDuration(mFile.getAbsolutePath());
            // For a take of 52 seconds, rest is 8, so the popup shows 8.
            final int rest = 60 - curr;
            if (rest <= 10) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread; the countdown replaces only status 2 or 5, so a
                        // take dragged to cancel keeps status 3.
                        if (mPopupWindow.getStatus() == 2 || mPopupWindow.getStatus() == 5) {
                            mPopupWindow.switchStatus(5);
                            mPopupWindow.updateTick(rest);
                        }
                    }
                });
            }
            // Polling stops once 60 seconds have been reached.
            if (rest > 0) {
                mTimerHandler.sendMessageDelayed(Message.obtain(), 1000);
            }
        } else {
            mTimerHandler.sendMessageDelayed(Message.obtain(), 1000);
        }
        return true;
    }

    /**
     * Receives the absolute path of a finished take of at least 500 ms, or of one ended by the
     * recorder's info callback.
     */
    public interface AudioRecordListener {
        void onAudioComplete(String path);
    }

    /**
     * True while a microphone permission request is pending, so repeated touches do not stack
     * requests.
     */
    private boolean isRequesting;
}
