/*
 * Drives the on-screen interface of a video call: it wires the hang-up, minimize and camera-toggle
 * buttons, resizes the video view between full screen and a small corner box, and tears everything
 * down when the call ends. The view lives either in the decor ViewGroup or in a floating
 * WindowManager window, as isFloat records, and changeSize uses isMinimize to switch between the
 * two sizes in either mode. AVRootView calls onSubViewCreated once its sub-views exist, and that
 * method attaches the click, tap and first-frame listeners. onCallEnd marks the call ended and
 * runs release, which removes the view, drops its references, clears the static isVideo flag and
 * unregisters this listener.
 */
package info.cd120.app.doctor.online;

import android.content.Context;
import android.os.Build;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.tencent.callsdk.ILVCallListener;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.ilivesdk.view.AVVideoView;
import com.tencent.ilivesdk.view.BaseVideoView;
import com.tencent.ilivesdk.view.VideoListener;

import info.cd120.app.doctor.R;
import info.cd120.app.doctor.lib_module.data.CancelMsg;
import info.cd120.app.doctor.lib_module.utils.Globals;
import info.cd120.app.doctor.lib_module.utils.HomeListener;
import info.cd120.app.doctor.lib_module.utils.NetworkUtil;

public class VideoController implements View.OnClickListener, ILVCallListener, AVRootView.onSubViewCreatedListener,
	HomeListener.OnHomePressedListener {

	/**
	 * Static, so isVideo() gives one answer across instances. endCall does nothing while it is
	 * false, and release resets it.
	 */
	private static boolean isVideo = false;
	private Context mContext;
	private AVRootView mAvRootView;
	private ViewGroup mDecor;
	private View mVideoView;

	private View mViewGroup;
	private Chronometer mChronometer;
	private TextView mConnectingTip;
	private View mMinimize;
	private View mToggle;

	private WindowManager mWindowManager;
	private WindowManager.LayoutParams wmParams;
	private GestureDetector mGestureDetector;

	private int mCallId;
	/**
	 * True when mVideoView is attached to mWindowManager rather than to mDecor. It decides how
	 * changeSize resizes the view and how release removes it.
	 */
	private boolean isFloat;

	private String mContact;
	private String mAdmId;
	private HomeListener homeListener;
	/**
	 * Current size of the view. changeSize reads it to choose the other size and then flips it.
	 */
	private boolean isMinimize;

	/**
	 * Set by onCallEnd, so that any endCall after that point does nothing.
	 */
	private boolean mIsCallEnd;

	public static boolean isVideo() {
		return isVideo;
	}

	/**
	 * With no network, the call is ended at once. With a network, a custom C2C message carrying a
	 * CancelMsg (user action 134, call type 2, mAdmId as the appointment id) is sent to mContact
	 * first. The call is ended in both the success and the error callback, so it ends whether or
	 * not the message is delivered.
	 */
	public void endCall() {
		if (!mIsCallEnd && isVideo()) {
			if (!NetworkUtil.isNetworkConnected(mContext)) {
				ILVCallManager.getInstance().endCall(mCallId);
			} else {
				TIMConversation conversation = TIMManager.getInstance().getConversation(
					TIMConversationType.C2C, mContact);
				TIMMessage msg = new TIMMessage();
				TIMCustomElem customElem = new TIMCustomElem();
				CancelMsg cancelMsg = new CancelMsg()
					.setUserAction(134)
					.setNotifDesc("挂断")
					.setCallType(2)
					.setAppointmentId(mAdmId);
				// The payload is cancelMsg.toString() encoded with the platform default charset.
				customElem.setData(cancelMsg.toString().getBytes());
				msg.addElement(customElem);
				conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
					@Override
					public void onError(int code, String desc) {
						ILVCallManager.getInstance().endCall(mCallId);
					}

					@Override
					public void onSuccess(TIMMessage timMessage) {
						ILVCallManager.getInstance().endCall(mCallId);
					}
				});
			}
		}
	}

	/**
	 * isAttachedToWindow exists only from API 19, so on older versions the view is assumed to be
	 * attached. isFloat is cleared only when a removal actually happens.
	 */
	private void removeFloat() {
		if (mVideoView != null) {
			boolean isAttach = true;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				isAttach = mVideoView.isAttachedToWindow();
			}
			if (isFloat && isAttach) {
				if (mWindowManager != null) {
					mWindowManager.removeView(mVideoView); //移除悬浮窗口
					isFloat = false;
				}
			}
		}
	}

	@Override
	public void onHomePressed() {

	}

	@Override
	public void onHomeLongPressed() {

	}

	/**
	 * Needs mMinimize, mToggle and mVideoView to be set already. The hang-up button is looked up
	 * inside mVideoView.
	 */
	private void setOnClick() {
		mMinimize.setOnClickListener(this);
		mToggle.setOnClickListener(this);
		mVideoView.findViewById(R.id.hang_up).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.hang_up:
				endCall();
				break;
			case R.id.minimize:
				minimize();
				break;
			case R.id.toggle:
				// 1 minus the current id swaps between cameras 0 and 1; for example, 0 becomes 1.
				ILiveRoomManager.getInstance().enableCamera(1 -
					ILiveRoomManager.getInstance().getCurCameraId(), true);
				break;
			default:
				break;
		}
	}

	/**
	 * Hides the controls and then lets changeSize pick the size. changeSize chooses the other size
	 * from isMinimize, not from which of these two methods called it.
	 */
	private void minimize() {
		viewMinimize();
		changeSize();
	}

	private void maximize() {
		viewMaximize();
		changeSize();
	}

	/**
	 * Hides the second video view and the controls, and detaches the touch handler from the video
	 * group. A tap anywhere on the view then calls maximize.
	 */
	private void viewMinimize() {
		mAvRootView.getViewByIndex(1).setVisibility(View.GONE);
		mViewGroup.setVisibility(View.GONE);
		mAvRootView.getVideoGroup().setOnTouchListener(null);
		mVideoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				maximize();
			}
		});
	}

	/**
	 * Undoes viewMinimize: it makes the video group its own touch listener again and removes the
	 * tap-to-maximize handler.
	 */
	private void viewMaximize() {
		mAvRootView.getViewByIndex(1).setVisibility(View.VISIBLE);
		mViewGroup.setVisibility(View.VISIBLE);
		mAvRootView.getVideoGroup().setOnTouchListener(mAvRootView.getVideoGroup());
		mVideoView.setOnClickListener(null);
	}

	private void floatWindowMinimize() {
		int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		// The box is 100 dp wide and x is the screen width minus 110 dp, which leaves a 10 dp gap
		// on the right. At 1080 px and 3x density, x = 1080 − 330 = 750 and the width is 300 px,
		// so the right edge sits at 1050 px.
		wmParams.x = screenWidth - Globals.INSTANCE.dpToPx(110);
		wmParams.y = Globals.INSTANCE.getStatusBarHeight(mContext);
		wmParams.width = Globals.INSTANCE.dpToPx(100);
		wmParams.height = Globals.INSTANCE.dpToPx(178);
	}

	/**
	 * In floating mode this updates the WindowManager layout and toggles the controls itself.
	 * Otherwise it only replaces the FrameLayout params of mVideoView.
	 */
	private void changeSize() {
		if (isFloat) {
			if (isMinimize) {
				viewMaximize();
				int statusBarHeight = Globals.INSTANCE.getStatusBarHeight(mContext);
				int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
				// The height excludes the status bar because y starts below it.
				wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
				wmParams.height = screenHeight - statusBarHeight;
				wmParams.y = statusBarHeight;
				mWindowManager.updateViewLayout(mVideoView, wmParams);
				isMinimize = false;
			} else {
				viewMinimize();
				floatWindowMinimize();
				mWindowManager.updateViewLayout(mVideoView, wmParams);
				isMinimize = true;
			}
		} else {
			if (isMinimize) {
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
				lp.topMargin = 0;
				lp.rightMargin = 0;
				mVideoView.setLayoutParams(lp);
				isMinimize = false;
			} else {
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					Globals.INSTANCE.dpToPx(100), Globals.INSTANCE.dpToPx(178));
				lp.topMargin = Globals.INSTANCE.dpToPx(10);
				lp.rightMargin = Globals.INSTANCE.dpToPx(10);
				// With END gravity and the top and right margins, the 100 × 178 dp box sits 10 dp
				// from the top and end edges of its FrameLayout parent.
				lp.gravity = Gravity.END;
				mVideoView.setLayoutParams(lp);
				isMinimize = true;
			}
		}
	}

	@Override
	public void onSubViewCreated() {
		// Index 0 is the main video view. Listeners are attached only once it exists.
		final AVVideoView videoView = mAvRootView.getViewByIndex(0);
		if (videoView != null) {
			setOnClick();
			videoView.setGestureListener(new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					// A single tap toggles the controls between visible and gone.
					int visibility = mViewGroup.getVisibility();
					if (visibility == View.VISIBLE) {
						mViewGroup.setVisibility(View.GONE);
					} else {
						mViewGroup.setVisibility(View.VISIBLE);
					}
					return super.onSingleTapConfirmed(e);
				}
			});
			videoView.setVideoListener(new VideoListener() {
				@Override
				public void onFirstFrameRecved(int width, int height, int angle, String identifier) {
					if (mConnectingTip != null) {
						mConnectingTip.setVisibility(View.GONE);
					}
					// Runs when the first frame arrives, so the render settings are applied once
					// video is actually flowing.
					establish();
				}

				@Override
				public void onHasVideo(String identifier, int srcType) {

				}

				@Override
				public void onNoVideo(String identifier, int srcType) {

				}
			});
		}
	}

	/**
	 * The main view scales to fit when the incoming frame has a different orientation. Sub-views 1
	 * to 9 are made non-draggable, and the one whose identifier matches the logged-in user is
	 * mirrored.
	 */
	private void establish() {
		AVVideoView mainView = mAvRootView.getViewByIndex(0);
		if (mainView != null) {
			mainView.setDiffDirectionRenderMode(BaseVideoView.BaseRenderMode.SCALE_TO_FIT);
			mainView.invalidate();
			for (int i = 1; i < 10; ++i) {
				AVVideoView view = mAvRootView.getViewByIndex(i);
				if (ILiveLoginManager.getInstance().getMyUserId().equals(view.getIdentifier())) {
					// 本地画面镜像显示
					view.setMirror(true);
				}
				view.setDragable(false);
			}
		}
	}

	/**
	 * The view is removed in the way that matches how it was added: through removeFloat when
	 * floating, or from mDecor otherwise.
	 */
	private void release() {
		if (isFloat) {
			removeFloat(); //移除悬浮窗口
		} else {
			if (mDecor != null && mVideoView != null) {
				mDecor.removeView(mVideoView);
			}
		}
		// mChronometer may not have been set, so it is only stopped when present.
		if (mChronometer != null) {
			mChronometer.stop();
		}
		mChronometer = null;
		mDecor = null;
		mConnectingTip = null;
		mAvRootView = null;
		if (mMinimize != null) {
			mMinimize.setOnClickListener(null);
		}
		mMinimize = null;
		if (mToggle != null) {
			mToggle.setOnClickListener(null);
		}
		mToggle = null;
		mVideoView = null;
		mWindowManager = null;
		wmParams = null;
		mGestureDetector = null;
		if (homeListener != null) {
			homeListener.stopWatch();
			homeListener = null;
		}
		mContext = null;
		isVideo = false;
		isFloat = false;
		ILVCallManager.getInstance().removeCallListener(this);
	}

	@Override
	public void onCallEstablish(int callId) {

	}

	@Override
	public void onCallEnd(int callId, int endResult, String endInfo) {
		// Set before release, so an endCall that arrives later does nothing.
		mIsCallEnd = true;
		release();
	}

	@Override
	public void onException(int iExceptionId, int errCode, String errMsg) {

	}
}
