/*
 * Renders voice-message rows in the chat list, downloading audio that is not yet on disk and
 * toggling playback when a row is tapped. onBindItem calls showVoice when the stored file exists
 * and resumeVoice otherwise. resumeVoice downloads the file, saves its path to the message
 * database and calls showVoice back on the main thread. Playback state lives in the shared
 * MediaPlayUtils instance as the adapter index of the playing row: playVoice writes it and
 * onBindItem reads it to start or stop each row's animation. Each voice view is tagged with its
 * message URL, so a late download only updates a row still showing that message.
 */
package info.cd120.app.doctor.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import info.cd120.app.doctor.R;
import info.cd120.app.doctor.lib_module.db.HytDatabase;
import info.cd120.app.doctor.lib_module.db.HytDirectionType;
import info.cd120.app.doctor.lib_module.db.dao.HytMessageDao;
import info.cd120.app.doctor.lib_module.db.entity.HytMessage;
import info.cd120.app.doctor.lib_module.http.FileHttpWorker;
import info.cd120.app.doctor.lib_module.utils.Globals;
import info.cd120.app.doctor.lib_module.utils.LocalFileUtils;
import info.cd120.app.doctor.lib_module.utils.Md5;
import info.cd120.app.doctor.lib_module.utils.MediaPlayUtils;
import info.cd120.app.doctor.lib_module.utils.ToastUtils;
import info.cd120.app.doctor.lib_module.view.CCPAnimImageView;
import info.cd120.app.doctor.online.VideoController;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class VoiceItemViewBinder extends BaseViewBinder<VoiceItemViewBinder.VoiceItem> {


    private Handler mHandler;
    /**
     * Downloads in flight, keyed by message URL. An entry blocks a second download of that URL
     * until it finishes or fails. Like mHandler, it is created lazily in resumeVoice.
     */
    private ArrayMap<String, HytMessage> mTask;

    public VoiceItemViewBinder(Context mContext, HytDirectionType mDirection, ChattingListener listener) {
        super(mContext, mDirection, listener);
    }

    @Override
    protected ItemHolder onCreateItem(LayoutInflater inflater, ViewGroup parent) {
        return new VoiceItem(mDirection, inflater, parent);
    }

    @Override
    protected void onBindItem(ListViewHolder holder, final VoiceItem voiceItem, final HytMessage item) {
        // 显示播放状态
        MediaPlayUtils instance = MediaPlayUtils.getInstance();
        // The player holds the playing row's adapter index, or -1 for none, so a recycled view
        // bound to any other row gets its animation stopped.
        int currentPosition = instance.getCurrentPosition();
        int i = getAdapter().getItems().indexOf(item);
        if (currentPosition != i) {
            voiceItem.mChatVoice.stopVoiceAnimation();
        } else if (instance.isPlaying()) {
            voiceItem.mChatVoice.startVoiceAnimation();
        }

        voiceItem.mChatVoice.setTag(R.id.chat_voice, item.getUrl());
        String path = item.getPath();
        if (TextUtils.isEmpty(path)) {
            // 需要下载后展示音乐
            resumeVoice(voiceItem, item);
        } else {
            showVoice(voiceItem, item, path);
        }
        // A stored path counts only if its file still exists; otherwise resumeVoice runs, and
        // mTask keeps repeated binds from starting more than one download per URL.
        if (!TextUtils.isEmpty(path)) {
            File file=new File(path);
            if (file.exists()){
                showVoice(voiceItem, item, path);
            }else {
                resumeVoice(voiceItem, item);
            }
        }else {
            resumeVoice(voiceItem, item);
        }
    }

    private void resumeVoice(final VoiceItem voiceItem, final HytMessage model) {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        if (mTask == null) {
            mTask = new ArrayMap<>();
        }
        HytMessage task = mTask.get(model.getUrl());
        if (task == null) {
            mTask.put(model.getUrl(), model);
            // The name defaults to an MD5 of the current time plus .amr and becomes the URL's last
            // segment when there is one. A URL ending in /v/a1.amr saves as a1.amr, while one
            // ending in / keeps the hashed name.
            String prefix = LocalFileUtils.getVoiceFileDir(mContext) + File.separator;
            String fileName = Md5.md5(String.valueOf(System.currentTimeMillis())) + ".amr";
            String url = model.getUrl();
            int lastIndexOf = url.lastIndexOf("/");
            if (lastIndexOf != -1 && lastIndexOf != url.length() - 1) {
                fileName = url.substring(lastIndexOf + 1);
            }
            final FileHttpWorker.GetInfo getInfo = new FileHttpWorker.GetInfo(
                    model.getUrl(),
                    prefix + fileName,
                    3
            );
            FileHttpWorker.INSTANCE.get(getInfo, new Function1<String, Unit>() {
                @Override
                public Unit invoke(final String savedPath) {
                    // Persisting the path lets later binds find the file and skip the download.
                    model.setPath(savedPath);
                    HytMessageDao messageDao = HytDatabase.Companion.getMessageDao();
                    messageDao.update(model);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mTask.remove(model.getUrl());
                            Object tag = voiceItem.mChatVoice.getTag(R.id.chat_voice);
                            // The row is only painted if its tag still holds this URL; a view
                            // rebound to another message during the download is left alone.
                            if (tag.equals(model.getUrl())){
                                showVoice(voiceItem, model, savedPath);
                            }
                        }
                    });
                    return Unit.INSTANCE;
                }
            }, new Function1<Throwable, Unit>() {
                @Override
                public Unit invoke(Throwable error) {
                    // A failed download is forgotten, so the next bind requests it again.
                    mTask.remove(model.getUrl());
                    return Unit.INSTANCE;
                }
            });
        }
    }

    private void showVoice(final VoiceItem item, final HytMessage model, String path) {
        int second = model.getDuration();
        item.mVoiceLength.setVisibility(View.VISIBLE);
        // The duration shows as seconds with a trailing double quote, and the width from
        // getTimeWidth is in dp, converted here to pixels.
        item.mVoiceLength.setText(second + "\"");
        item.mChatVoice.setWidth(Globals.INSTANCE.dpToPx(getTimeWidth(second)));
        item.mChatVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // During a video call a tap only shows a toast and plays nothing.
                if (VideoController.isVideo()){
                    ToastUtils.INSTANCE.makeShort("视频中无法播放音乐");
                }else {
                    playVoice(item,model);
                }
            }
        });
    }



    /***
     * 点击语音按钮事件
     *
     * @param voiceItem
     */
    private void playVoice(final VoiceItem voiceItem, final HytMessage item) {
        final MediaPlayUtils instance = MediaPlayUtils.getInstance();

        // previous is the row playing before this tap; comparing it with this row's index tells a
        // second tap on the same row from a tap on a new one.
        int previous = instance.getCurrentPosition();
        if (instance.isPlaying()) {
            instance.stop();
        }

        final int i = getAdapter().getItems().indexOf(item);
        // When the same row is tapped again, clearing the index to -1 and rebinding the row stops
        // its animation.
        if (previous == i) {
            instance.setCurrentPosition(-1);
            getAdapter().notifyItemChanged(i);

        } else {

            // The listener captures this row's index at tap time and resets the player state when
            // the audio ends.
            instance.setOnVoicePlayCompletionListener(new MediaPlayUtils.OnVoicePlayCompletionListener() {
                @Override
                public void OnVoicePlayCompletion() {
                    instance.setCurrentPosition(-1);
                    getAdapter().notifyItemChanged(i);
                }
            });
            String path = item.getPath();
            instance.playVoice(path,false);

            voiceItem.mChatVoice.startVoiceAnimation();
            instance.setCurrentPosition(i);
            // Rebinding the previous row lets onBindItem stop its animation now that the index
            // points at this row.
            if (previous != -1) {
                getAdapter().notifyItemChanged(previous);
            }
            getAdapter().notifyItemChanged(i);
        }
    }

    /**
     * Maps seconds to a bubble width in dp: up to 2 gives 80, 3 to 9 adds 9 per second over 2 (5
     * gives 107), 10 to 59 adds 9 per ten-second step on top of 7 steps (10 gives 152, 59 gives
     * 188), and 60 or more gives 204.
     */
    public static int getTimeWidth(int time) {
        if (time <= 2) {
            return 80;
        } else if (time < 10) {
            return 80 + (time - 2) * 9;
        } else if (time < 60) {
            return 80 + (7 + time / 10) * 9;
        }
        return 204;
    }

    static class VoiceItem implements ItemHolder {

        private View view;
        private TextView mVoiceLength;
        private CCPAnimImageView mChatVoice;
        private HytDirectionType mType;

        public VoiceItem(HytDirectionType t, LayoutInflater inflater, ViewGroup parent) {
            mType = t;
            // Sent messages use the right item layout and received ones the left, and the icon's
            // direction flag is true only for Receive.
            if (mType == HytDirectionType.Send) {
                view = inflater.inflate(R.layout.chatting_voice_right_item, parent, false);
            } else {
                view = inflater.inflate(R.layout.chatting_voice_left_item, parent, false);
            }
            mChatVoice = (CCPAnimImageView) view.findViewById(R.id.chat_voice);
            mVoiceLength = (TextView) view.findViewById(R.id.voice_length);
            mChatVoice.setDirection(mType == HytDirectionType.Receive);
        }

        @Override
        public View getView() {
            return view;
        }
    }


}
