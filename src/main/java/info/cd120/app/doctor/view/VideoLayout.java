/*
 * Shows one tile per call participant inside a vertically scrolling container and keeps each
 * tile's status, name, mute and speaking icons in step with call and video events. The ScrollView
 * holds a single LayoutManager child, which arranges the tiles in one of three modes: a grid, one
 * focused tile above a horizontally dragged strip, or the focused tile alone. Tiles are created or
 * reordered by addVideoItem from room-enter callbacks and CallEvent posts, and are looked up by
 * user id through find before the listener callbacks update them. Mode changes go through
 * LayoutManager.switchMode, which records the previous mode for restore and notifies the
 * ModeChangeListener. The constructor registers the listeners and the EventBus subscriber; release
 * unregisters the call listener and the EventBus subscription.
 */
package info.cd120.app.doctor.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.math.MathUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import info.cd120.app.doctor.R;
import info.cd120.app.doctor.lib_module.data.CallEvent;
import info.cd120.app.doctor.lib_module.db.entity.HytMessage;
import info.cd120.app.doctor.lib_module.im.IM;
import info.cd120.app.doctor.lib_module.utils.ActivityStackManager;
import info.cd120.app.doctor.lib_module.utils.VideoManager;
import info.cd120.app.doctor.lib_module.utils.VideoUser;
import info.cd120.app.doctor.lib_module.video.CallStatus;
import info.cd120.app.doctor.lib_module.video.IMCallListenerAdapter;
import info.cd120.app.doctor.lib_module.video.IMCallManager;
import info.cd120.app.doctor.utils.AlertDialogUtils;
import info.cd120.app.doctor.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VideoLayout extends ScrollView {

    /**
     * Tiles in creation order. find scans this list linearly, and addVideoItem appends a new
     * Entity only when find returns null, so each user id has at most one tile here.
     */
    private List<Entity> mEntities = new ArrayList<>();
    private ModeChangeListener mModeChangeListener;
    private LayoutManager mLayoutManager;
    // 0: grid, 1: focused item above a scrollable strip, 2: focused item only
    private int mMode = 0;
    /**
     * Mode active before the most recent actual switch; written in LayoutManager.switchMode and
     * read by restore.
     */
    private int mLast = mMode;

    public VideoLayout(Context context) {
        this(context, null);
    }

    public VideoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here. The LayoutManager is the ScrollView's only child, and registering
     * with EventBus makes onEvent run for each posted CallEvent.
     */
    public VideoLayout(Context context, final AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLayoutManager = new LayoutManager(context);
        addView(mLayoutManager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        VideoManager.INSTANCE.addVideoListener(mVideoListener);
        IMCallManager.INSTANCE.addCallListener(mCallListener);
        EventBus.getDefault().register(this);
    }

    public void setModeChangeListener(ModeChangeListener listener) {
        mModeChangeListener = listener;
    }

    public void switchMode(int mode) {
        mLayoutManager.switchMode(mode);
    }

    /**
     * Because switchMode overwrites mLast on every real change, repeated calls toggle: from grid,
     * switchMode(1) leaves mLast 0; restore goes back to 0 and sets mLast to 1, and a second
     * restore returns to 1.
     */
    public void restore() {
        switchMode(mLast);
    }

    /**
     * For a known user the existing view is re-inserted at the index equal to the current
     * VideoManager user count (for example, three users puts it at position 3). A new user gets an
     * inflated team_video_item; the single-argument addView used here also attaches the
     * LayoutManager as the tile's click listener.
     */
    public Entity addVideoItem(String userId) {
        Entity entity = find(userId);
        if (entity != null) {
            mLayoutManager.removeView(entity.view);
            mLayoutManager.addView(entity.view, VideoManager.INSTANCE.getUsers().size());
        } else {
            entity = new Entity(userId);
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.team_video_item, mLayoutManager, false);
            entity.setView(itemView);
            mEntities.add(entity);
            mLayoutManager.addView(itemView);
        }
        return entity;
    }

    /**
     * Returns the first tile whose stored id equals userId, or null when there is none. equals is
     * called on the stored id, so a null argument simply finds nothing.
     */
    public Entity find(String userId) {
        for (Entity entity : mEntities) {
            if (entity.userId.equals(userId)) {
                return entity;
            }
        }
        return null;
    }

    public void setGridTopPadding(int topPadding) {
        mLayoutManager.setGridTopPadding(topPadding);
    }

    /**
     * A tile is created on the first event for a user, and the name is applied only then; the
     * status is applied on every event.
     */
    @Subscribe
    public void onEvent(CallEvent event) {
        Entity entity = find(event.getUserId());
        if (entity == null) {
            entity = addVideoItem(event.getUserId());
            entity.setName(event.getName());
        }
        entity.setStatus(event.getStatus());
    }

    public void release() {
        IMCallManager.INSTANCE.removeCallListener(mCallListener);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reacts to call signalling: a kick ends the video after confirmation, and reject or busy
     * replies update the sender's tile.
     */
    private IMCallListenerAdapter mCallListener = new IMCallListenerAdapter() {
        @Override
        public void onKick(HytMessage imMessage) {
            // The dialog is shown on whichever activity is current; pressing its button calls
            // VideoManager.endVideo.
            Activity activity = ActivityStackManager.get().getCurrentActivity();
            AlertDialogUtils.INSTANCE.gentle(activity, "您已被请出视频通话", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    VideoManager.INSTANCE.endVideo();
                }
            }, false);
        }

        @Override
        public void onRejcted(HytMessage msg) {
            // Reject and busy only touch a tile that already exists for the message sender;
            // unknown senders are ignored.
            Entity entity = find(msg.getSender());
            if (entity != null) {
                entity.setStatus(CallStatus.REJECT);
            }
        }

        @Override
        public void onBusy(HytMessage msg) {
            Entity entity = find(msg.getSender());
            if (entity != null) {
                entity.setStatus(CallStatus.BUSY);
            }
        }
    };

    /**
     * Video room callbacks that create tiles and drive their video rendering, mute state and
     * speaking indicator.
     */
    private TRTCCloudListener mVideoListener = new TRTCCloudListener() {
        @Override
        public void onRemoteUserEnterRoom(String userId) {
            // The tile is marked ONLINE immediately, while the nickname arrives asynchronously and
            // is written into the tile when the callback runs; userResponded is then reported for
            // this user.
            final Entity entity = addVideoItem(userId);
            entity.setStatus(CallStatus.ONLINE);
            IM.INSTANCE.getSpecNickName(userId, new Function1<String, Unit>() {
                @Override
                public Unit invoke(String s) {
                    entity.setName(s);
                    return null;
                }
            });
            IMCallManager.INSTANCE.userResponded(userId);
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            Entity entity = find(userId);
            if (entity != null) {
                // bringChildToFront moves the tile to the end of the child list, so in the grid
                // the departed user is shown last.
                mLayoutManager.bringChildToFront(entity.view);
                // Stops rendering the departed user's remote video into this tile before the
                // status changes to LEAVE.
                VideoManager.INSTANCE.muteRemote(userId, entity.videoView, true);
                entity.setStatus(CallStatus.LEAVE);
            }
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            Entity entity = find(userId);
            if (entity != null) {
                // Remote video is muted whenever it is not available. The mute icon is refreshed
                // here only when the user's record says video is on, using that record's audio
                // flag.
                VideoManager.INSTANCE.muteRemote(userId, entity.videoView, !available);
                VideoUser videoUser = VideoManager.INSTANCE.findUser(userId);
                if (videoUser != null && videoUser.getVideo()) {
                    entity.setMute(!videoUser.getAudio());
                }
            }
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            Entity entity = find(userId);
            if (entity != null) {
                entity.setMute(!available);
            }
        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
            // Speaking is shown only for participants heard but not seen: the local user with
            // audio and no video, or a remote user whose video is off and audio is on. The
            // threshold is strict, so a volume of 31 shows the icon and 30 hides it.
            int volume;
            for (TRTCCloudDef.TRTCVolumeInfo volumeInfo : userVolumes) {
                String userId = volumeInfo.userId;
                volume = volumeInfo.volume;
                if (userId != null) {
                    if (VideoManager.isSelf(userId)) {
                        if (!VideoManager.INSTANCE.isLocalVideo() && VideoManager.INSTANCE.isLocalAudio()) {
                            Entity entity = find(volumeInfo.userId);
                            entity.setSpeaking(volume > 30);
                        }
                    } else {
                        // 视频用户
                        VideoUser videoUser = VideoManager.INSTANCE.findUser(userId);
                        if (videoUser != null && !videoUser.getVideo() && videoUser.getAudio()) {
                            Entity entity = find(volumeInfo.userId);
                            entity.setSpeaking(volume > 30);
                        }
                    }
                }
            }
        }
    };

    /**
     * Wraps one participant tile: its inflated view, the video surface inside it, its user id and
     * its last applied CallStatus.
     */
    public static class Entity {
        private View view;
        private TXCloudVideoView videoView;
        private String userId;
        private CallStatus status;

        public Entity(String id) {
            this.userId = id;
        }

        public void setView(View view) {
            this.view = view;
            ImageView head = (ImageView) view.findViewById(R.id.head);
            // A user id ending in "DOCTOR" selects the doctor placeholder image; any other id gets
            // the person placeholder.
            head.setImageResource(userId.endsWith("DOCTOR") ? R.drawable.video_doc_default : R.drawable.video_person_default);
            videoView = (TXCloudVideoView) view.findViewById(R.id.video_view);
            videoView.setUserId(userId);
        }

        public TXCloudVideoView getVideoView() {
            return videoView;
        }

        /**
         * The name is read back from the TextView, so it reflects the latest setName call.
         */
        public String getName() {
            return ((TextView) view.findViewById(R.id.name)).getText().toString();
        }

        public CallStatus getStatus() {
            return status;
        }

        public void setName(String name) {
            TextView nameView = (TextView) view.findViewById(R.id.name);
            nameView.setText(name);
        }

        /**
         * ONLINE hides the placeholder and clears the mic icon. Every other status paints a black
         * background, shows the placeholder and sets the status text; a status with no case in the
         * switch leaves the previous text in place.
         */
        public void setStatus(CallStatus status) {
            View placeholder = view.findViewById(R.id.placeholder);
            if (status == CallStatus.ONLINE) {
                view.setBackgroundResource(userId.endsWith("DOCTOR") ? R.drawable.video_doc_default : R.drawable.video_person_default);
                placeholder.setVisibility(View.GONE);
                setMute(false);
            } else {
                view.setBackgroundColor(0xff000000);
                placeholder.setVisibility(View.VISIBLE);
                TextView statusView = (TextView) view.findViewById(R.id.status);
                switch (status) {
                    case CALL:
                        statusView.setText("呼叫中");
                        break;
                    case REJECT:
                        statusView.setText("已拒接");
                        break;
                    case CANCEL:
                        statusView.setText("未接听");
                        break;
                    case BUSY:
                        statusView.setText("忙线中");
                        break;
                    case LEAVE:
                        statusView.setText("已离开");
                        break;
                }
            }
            this.status = status;
        }

        /**
         * setMute and setSpeaking share the same ImageView, so the last call decides both image
         * and visibility; for example setSpeaking(false) after setMute(true) hides the muted icon.
         */
        public void setMute(boolean mute) {
            ImageView muteView = (ImageView) view.findViewById(R.id.mute);
            muteView.setImageResource(R.drawable.icon_mic_shut);
            muteView.setVisibility(mute ? View.VISIBLE : View.GONE);
        }

        public void setSpeaking(boolean speaking) {
            ImageView volumeView = (ImageView) view.findViewById(R.id.mute);
            volumeView.setImageResource(R.drawable.icon_mic_volume);
            volumeView.setVisibility(speaking ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Custom ViewGroup that measures and places the tiles for the current mode and handles the
     * strip's horizontal drag and taps in modes 1 and 2.
     */
    private class LayoutManager extends ViewGroup implements View.OnClickListener {

        private int mColumns;
        private int mRow;
        private int mGridTopPadding;
        private int mChildSize;
        /**
         * Tile shown large in modes 1 and 2; null until a click or switchMode picks one.
         */
        private View mFocus;
        /**
         * Furthest the strip can be dragged left; mMove is the current strip offset and is kept
         * within the range from -mScrollRange to 0.
         */
        private int mScrollRange;
        private float mMove;
        private GestureDetector mGestureDetector;

        public LayoutManager(Context context) {
            super(context);
            // This detector receives touches only outside grid mode, through onTouchEvent.
            mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                private int x = 0;

                @Override
                public boolean onDown(MotionEvent e) {
                    x = (int) e.getX();
                    // Only touches below the focused tile (on the strip) are claimed, and then the
                    // parent ScrollView is barred from intercepting so the horizontal drag is not
                    // taken over by vertical scrolling.
                    boolean handled = e.getY() > mFocus.getMeasuredHeight();
                    if (handled) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return handled;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    if (mScrollRange > 0) {
                        int currentX = (int) e2.getX();
                        // The delta comes from its own tracked x, positive when the finger moves
                        // right. Example: range 240, offset -100, move +150 gives clamp(50) = 0,
                        // so the strip stops at its start.
                        int move = currentX - x;
                        x = currentX;
                        mMove = MathUtils.clamp(mMove + move, -mScrollRange, 0);
                        requestLayout();
                    }
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // A tap releases the earlier intercept block so the ScrollView can scroll
                    // again.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    Rect rect;
                    View view;
                    // Manual hit test, because this view intercepts every touch outside grid mode;
                    // the first child whose bounds hold the tap gets performClick, which reaches
                    // onClick for tiles.
                    for (int i = 0; i < getChildCount(); i++) {
                        view = getChildAt(i);
                        rect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                        if (rect.contains((int) e.getX(), (int) e.getY())) {
                            view.performClick();
                            break;
                        }
                    }
                    return true;
                }
            });
        }

        private void setGridTopPadding(int topPadding) {
            mGridTopPadding = topPadding;
            requestLayout();
        }

        /**
         * Entering mode 1 resets the strip offset and keeps the existing focus or falls back to
         * the first child. Mode 2 picks the first child only when coming from the grid; coming
         * from mode 1 it keeps the current focus. The listener hears the new mode after the layout
         * request.
         */
        private void switchMode(int mode) {
            if (mode != mMode) {
                mLast = mMode;
                if (mode == 1) {
                    mMove = 0;
                    if (mFocus == null && getChildCount() > 0) {
                        mFocus = getChildAt(0);
                    }
                } else if (mode == 2 && mLast == 0 && getChildCount() > 0) {
                    View s = getChildAt(0);
                    mFocus = s;
                }
                mMode = mode;
                requestLayout();
                if (mModeChangeListener != null) {
                    mModeChangeListener.onChange(mMode);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // In the grid, a tapped tile becomes the focus and mode 1 starts; in mode 1 a tapped
            // strip tile replaces the focus; mode 2 ignores clicks.
            switch (mMode) {
                case 0:
                    mFocus = v;
                    switchMode(1);
                    break;
                case 1:
                    mFocus = v;
                    requestLayout();
                    break;
            }
        }

        @Override
        public void addView(View child) {
            // Attaches this manager as the click listener of every tile added through this
            // overload.
            super.addView(child);
            child.setOnClickListener(this);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int count = getChildCount();
            switch (mMode) {
                case 0:
                    // Two columns for up to four tiles, three from five on. Example: width 1080
                    // and five tiles give 3 columns, 2 rows, 360 px squares and a height of 720
                    // plus the grid top padding.
                    if (count < 5) {
                        mColumns = 2;
                    } else {
                        mColumns = 3;
                    }
                    mRow = (int) Math.ceil(count * 1.0f / mColumns);
                    mChildSize = width / mColumns;
                    for (int i = 0; i < count; i++) {
                        View child = getChildAt(i);
                        child.measure(MeasureSpec.makeMeasureSpec(mChildSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mChildSize, MeasureSpec.EXACTLY));
                    }
                    height = mChildSize * mRow + mGridTopPadding;
                    break;
                case 1:
                    // The focused tile is a width-sized square and the others are 120 dp squares
                    // in one row; the range is the row length minus the view width, or 0 when the
                    // row fits. Example: 360 px squares, four of them (1440) at width 1080 give a
                    // range of 360.
                    int childSize = UiUtil.INSTANCE.dpToPx(120f);
                    mScrollRange = 0;
                    for (int i = 0; i < count; i++) {
                        View view = getChildAt(i);
                        if (view == mFocus) {
                            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
                        } else {
                            view.measure(MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY));
                            mScrollRange += childSize;
                        }
                    }
                    if (mScrollRange < width) {
                        mScrollRange = 0;
                    } else {
                        mScrollRange -= width;
                    }
                    // Total height is the focused square plus one strip row.
                    height = width + childSize;
                    break;
                case 2:
                    View view;
                    for (int i = 0; i < count; i++) {
                        view = getChildAt(i);
                        if (view == mFocus) {
                            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                        } else {
                            // The focused tile takes the full given width and height, and the
                            // other tiles are shrunk to 1 px and placed outside the focused area
                            // in onLayout, so only the focus is visible.
                            view.measure(MeasureSpec.makeMeasureSpec(1, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1, MeasureSpec.EXACTLY));
                        }
                    }
                    break;
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean b, int l, int t, int r, int b1) {
            View child;
            int x, y;
            switch (mMode) {
                case 0:
                    x = 0;
                    y = mGridTopPadding;
                    out:
                    for (int i = 0; i < mRow; i++) {
                        x = 0;
                        for (int j = 0; j < mColumns; j++) {
                            int index = i * mColumns + j;
                            if (index < getChildCount()) {
                                child = getChildAt(index);
                                child.layout(x, y, x + mChildSize, y + mChildSize);
                                x += mChildSize;
                            } else {
                                break out;
                            }
                        }
                        y += mChildSize;
                    }
                    break;
                case 1:
                    // The strip starts at the drag offset and sits directly below the focused
                    // square, whose side equals its measured width.
                    x = (int) mMove;
                    y = mFocus.getMeasuredWidth();
                    for (int i = 0; i < getChildCount(); i++) {
                        child = getChildAt(i);
                        if (child == mFocus) {
                            child.layout(0, 0, y, y);
                        } else {
                            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
                            x += child.getMeasuredWidth();
                        }
                    }
                    break;
                case 2:
                    for (int i = 0; i < getChildCount(); i++) {
                        child = getChildAt(i);
                        if (child == mFocus) {
                            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
                        } else {
                            // Non-focused tiles are placed at the right and bottom coordinates
                            // passed in, beyond the area of the focused tile.
                            child.layout(r, b1, r + child.getMeasuredWidth(), b1 + child.getMeasuredHeight());
                        }
                    }
                    break;
            }
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Outside grid mode every touch is taken from the tiles and handled by the gesture
            // detector; in grid mode the tiles receive touches and fire their own clicks.
            return mMode != 0 || super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return mMode != 0 ? mGestureDetector.onTouchEvent(event) : super.onTouchEvent(event);
        }
    }

    public interface ModeChangeListener {
        void onChange(int mode);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        mLayoutManager.setOnClickListener(l);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        mLayoutManager.setOnTouchListener(l);
    }

    @Override
    public boolean performClick() {
        return mLayoutManager.performClick();
    }
}
