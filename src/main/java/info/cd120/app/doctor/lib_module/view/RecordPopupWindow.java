/*
 * A popup window that is never focusable and shows voice-recording hints. It swaps which of
 * several hint areas is visible according to an integer status code, and it animates an amplitude
 * icon toward a target level. displayAmplitude sets a target level and starts the mUpdate loop on
 * a Handler, which moves the icon one frame every 20 ms until it reaches the target. switchStatus
 * picks a visibility layout and stores the status that getStatus returns. Every view is looked up
 * once in the constructor, so the content view passed in must contain all of those ids.
 */
package info.cd120.app.doctor.lib_module.view;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import info.cd120.app.doctor.lib_module.R;

public class RecordPopupWindow extends PopupWindow {

	/**
	 * Frames for amplitude levels 0 to 6. The level is used directly as an index, so
	 * displayAmplitude turns any target above 6 into 6.
	 */
	private static final int[] ampIcon = new int[]{
		R.drawable.amp1, R.drawable.amp2,
		R.drawable.amp3, R.drawable.amp4,
		R.drawable.amp5, R.drawable.amp6,
		R.drawable.amp7
	};

	/**
	 * Last status passed to switchStatus, starting at 0. It is read to ignore a switch to 2 while
	 * the popup is in 5.
	 */
	private int mCurrentStatus;
	/**
	 * Frame currently shown. It moves one step at a time toward mDestinAmp rather than jumping
	 * there.
	 */
	private int mCurrentAmp = 0;
	private int mDestinAmp;
	/**
	 * True while an mUpdate run is scheduled, so that repeated displayAmplitude calls do not start
	 * a second loop.
	 */
	private boolean mRunning;
	private Handler mHandler;

	private ImageView mVoiceHintAnim;

	private View mVoiceHintAnimArea;
	private View mVoiceRcdHitCancelView;
	private View mVoiceHintLoading;

	private TextView mVoiceHintCancelText;
	private ImageView mVoiceHintCancelIcon;
	private View mVoiceHintTooshort;
	private TextView mVoiceNormalWording;

	private TextView mWarning;
	private View mTickRoot;
	private TextView mTicker;

	private Runnable mUpdate = new Runnable() {

		@Override
		public void run() {
			// Draws the current frame first and only then compares it with the target. For current
			// 2 and target 5, frames 2, 3, 4 and 5 are shown 20 ms apart, and the loop stops after
			// drawing 5. Because mDestinAmp is read on every run, a new target set in
			// mid-animation steers the same loop.
			mVoiceHintAnim.setBackgroundResource(ampIcon[mCurrentAmp]);
			if (mCurrentAmp == mDestinAmp) {
				mRunning = false;
			} else {
				if (mCurrentAmp < mDestinAmp) mCurrentAmp++;
				else mCurrentAmp--;
				mHandler.postDelayed(this, 20);
			}
		}
	};
	
	public RecordPopupWindow(View contentView, int width, int height) {
		super(contentView, width, height, false);

		mVoiceHintAnim = getContentView().findViewById(R.id.voice_rcd_hint_anim);
		mVoiceHintAnimArea = getContentView().findViewById(R.id.voice_rcd_hint_anim_area);
		mVoiceRcdHitCancelView = getContentView().findViewById(R.id.voice_rcd_hint_cancel_area);
		mVoiceHintCancelText = getContentView().findViewById(R.id.voice_rcd_hint_cancel_text);
		mVoiceHintCancelIcon = getContentView().findViewById(R.id.voice_rcd_hint_cancel_icon);
		mVoiceHintLoading = getContentView().findViewById(R.id.voice_rcd_hint_loading);
		mVoiceHintTooshort = getContentView().findViewById(R.id.voice_rcd_hint_tooshort);
		mVoiceNormalWording = getContentView().findViewById(R.id.voice_rcd_normal_wording);

		mWarning = getContentView().findViewById(R.id.warning);
		mTickRoot = getContentView().findViewById(R.id.tick_root);
		mTicker = getContentView().findViewById(R.id.ticker);
	}

	/**
	 * The Handler is created with the no-argument constructor on the first call, so it binds to
	 * the Looper of the calling thread, and every later frame runs on that thread.
	 */
	public void displayAmplitude(int amp) {
		mDestinAmp = amp;
		if (mDestinAmp > ampIcon.length - 1) {
			mDestinAmp = ampIcon.length - 1;
		}
		if (mHandler == null) {
			mHandler = new Handler();
		}
		// If a loop is already running, no new post is made, and the running loop picks up the new
		// target on its next step.
		if (!mRunning) {
			mHandler.post(mUpdate);
			mRunning = true;
		}
	}

	public void updateTick(int tick) {
		mTicker.setText(String.valueOf(tick));
	}

	/**
	 * Codes 0 and 2 show the recording animation, 3 the cancel area, 1 loading, 5 the tick, 4 the
	 * too-short warning and 6 the over-limit warning. Any other code changes no views but is still
	 * stored.
	 */
	public void switchStatus(int status) {
		// 倒计时状态下忽略切回录音状态
		if (mCurrentStatus == 5
			&& status == 2) {
			return;
		}

		switch (status) {
			case 0:
			case 2:
				normal2recording();
				break;
			case 3:
				recording2cancel();
				break;
			case 1:
				loading();
				break;
			case 5:
				showTick();
				break;
			case 4:
				tooShort();
				break;
			case 6:
				exceddLimit();
				break;
			default:
				break;
		}

		// Stored after the layout change, so the guard above compares against the previous status,
		// and an ignored 2 leaves 5 in place.
		mCurrentStatus = status;
	}

	public int getStatus() {
		return mCurrentStatus;
	}

	/**
	 * Each layout helper sets all five areas, so the result does not depend on which status came
	 * before.
	 */
	private void normal2recording() {
		mVoiceHintAnimArea.setVisibility(View.VISIBLE);
		mVoiceRcdHitCancelView.setVisibility(View.GONE);
		mVoiceHintLoading.setVisibility(View.GONE);
		mVoiceHintTooshort.setVisibility(View.GONE);
		mTickRoot.setVisibility(View.GONE);
	}

	private void recording2cancel() {
		mVoiceHintAnimArea.setVisibility(View.GONE);
		mVoiceRcdHitCancelView.setVisibility(View.VISIBLE);
		mVoiceHintLoading.setVisibility(View.GONE);
		mVoiceHintTooshort.setVisibility(View.GONE);
		mTickRoot.setVisibility(View.GONE);
	}

	private void loading() {
		mVoiceHintLoading.setVisibility(View.VISIBLE);
		mVoiceHintAnimArea.setVisibility(View.GONE);
		mVoiceRcdHitCancelView.setVisibility(View.GONE);
		mVoiceHintTooshort.setVisibility(View.GONE);
		mTickRoot.setVisibility(View.GONE);
	}

	/**
	 * Shares its area with exceddLimit, and the two differ only in the text written to mWarning.
	 */
	private void tooShort() {
		mVoiceHintAnimArea.setVisibility(View.GONE);
		mVoiceRcdHitCancelView.setVisibility(View.GONE);
		mVoiceHintLoading.setVisibility(View.GONE);
		mVoiceHintTooshort.setVisibility(View.VISIBLE);
		mTickRoot.setVisibility(View.GONE);

		mWarning.setText("录音时间太短");
	}

	private void showTick() {
		mVoiceHintAnimArea.setVisibility(View.GONE);
		mVoiceRcdHitCancelView.setVisibility(View.GONE);
		mVoiceHintLoading.setVisibility(View.GONE);
		mVoiceHintTooshort.setVisibility(View.GONE);
		mTickRoot.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides every hint area except the too-short area, which holds the warning text.
	 */
	private void exceddLimit() {
		mVoiceHintAnimArea.setVisibility(View.GONE);
		mVoiceRcdHitCancelView.setVisibility(View.GONE);
		mVoiceHintLoading.setVisibility(View.GONE);
		mVoiceHintTooshort.setVisibility(View.VISIBLE);
		mTickRoot.setVisibility(View.GONE);

		mWarning.setText("录音超时");
	}
}
