/*
 * Plays a looping ringtone at full media volume and stops it on demand. startRing does nothing
 * more than raise the volume while a player is already held. stopRing stops, releases and forgets
 * the player, so a following startRing creates a fresh one.
 */
package info.cd120.app.doctor.utils

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.PowerManager
import info.cd120.app.doctor.R
import java.lang.ref.WeakReference

object RingManager {
    private var mMediaPlayer: WeakReference<MediaPlayer>? = null
    // Keeps the playing player reachable until stopRing releases it.
    private var mActivePlayer: MediaPlayer? = null

    fun startRing(context: Context) {
        val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Raises the music stream to its maximum with no flags, so no volume UI is shown, and does
        // this even when a ring is already playing.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0)
        if(mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(context, R.raw.phonering).also {
                it.isLooping = true
                it.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK)
                it.start()
                mActivePlayer = it
            }.run {
                WeakReference(this)
            }
        }
    }

    fun stopRing() {
        mMediaPlayer?.apply {
            get()?.run {
                if(isPlaying) {
                    stop()
                }
                release()
            }
            mMediaPlayer = null
            mActivePlayer = null
        }
    }
}
