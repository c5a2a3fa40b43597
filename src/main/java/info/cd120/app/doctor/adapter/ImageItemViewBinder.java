package info.cd120.app.doctor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import info.cd120.app.doctor.R;
import info.cd120.app.doctor.lib_module.db.HytDatabase;
import info.cd120.app.doctor.lib_module.db.HytDirectionType;
import info.cd120.app.doctor.lib_module.db.HytSendStatusType;
import info.cd120.app.doctor.lib_module.db.dao.HytImageInfoDao;
import info.cd120.app.doctor.lib_module.db.dao.HytMessageDao;
import info.cd120.app.doctor.lib_module.db.entity.HytImageInfo;
import info.cd120.app.doctor.lib_module.db.entity.HytMessage;
import info.cd120.app.doctor.lib_module.http.FileHttpWorker;
import info.cd120.app.doctor.lib_module.utils.Globals;
import info.cd120.app.doctor.lib_module.utils.LocalFileUtils;
import info.cd120.app.doctor.lib_module.utils.Md5;
import info.cd120.app.doctor.lib_module.view.ShapeImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Binds image chat messages. A local file is decoded into a small bitmap; otherwise the image is
 * downloaded to app storage, saved back to the message and image-info tables, and shown if the
 * view still belongs to that message. Downloads in progress are tracked by URL, so rebinding rows
 * does not start the same download twice. Tapping a shown image builds the list of image paths for
 * the conversation's sub ids and passes it, with the tapped image's position, to the
 * PreViewListener.
 */
public class ImageItemViewBinder extends BaseViewBinder<ImageItemViewBinder.ImageItem> {

    /**
     * May be null, and taps on images then do nothing.
     */
    private PreViewListener mListener;
    /**
     * Messages being downloaded, keyed by URL; created on the first download, and each URL is
     * removed again on success or failure.
     */
    private ArrayMap<String, HytMessage> mTask;
    /**
     * Sub ids whose image messages make up the preview list; while null, the preview shows only
     * the tapped image.
     */
    private List<String> mSubIds;
    /**
     * Main looper handler, created on the first download and used to apply download results on the
     * UI thread.
     */
    private Handler mHandler;

    public ImageItemViewBinder(Context ctx, HytDirectionType direction, ChattingListener listener, PreViewListener previewListener) {
        super(ctx, direction, listener);
        this.mListener = previewListener;

    }

    @Override
    protected ItemHolder onCreateItem(LayoutInflater inflater, ViewGroup parent) {
        ImageItem item = new ImageItem(inflater, parent);

        if (mDirection == HytDirectionType.Receive) {
            // The shape mask matches the bubble side: left for received rows and right for sent
            // rows.
            item.iv.setShapeResID(R.drawable.im_left);
        } else {
            item.iv.setShapeResID(R.drawable.im_right);
        }

        return item;
    }

    @Override
    protected void onBindItem(ListViewHolder holder, ImageItem imgItem, final HytMessage item) {
        final String path = item.getPath();

        // The URL tag lets a finished download check that the view was not recycled for another
        // message before it draws.
        imgItem.iv.setTag(R.id.chat_iv, item.getUrl());

        HytSendStatusType status = item.getSendStatus();

        if (status != null) {
            switch (status) {
                case Sending:
                    // Half transparent while sending and fully opaque once sent or failed; a null
                    // status leaves alpha as it is.
                    imgItem.iv.animate().alpha(0.5f);
                    break;
                case Fail:
                case Success:
                    imgItem.iv.animate().alpha(1);
                    break;
            }
        }

        // Falls back to downloading when there is no path or the file no longer exists.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);

            if (file.exists()) {
                showImage(imgItem.iv, item);
            } else {
                resumeImage(imgItem.iv, item);
            }
        } else {
            resumeImage(imgItem.iv, item);
        }
    }

    public void setDatas(List<String> subIds) {
        mSubIds = subIds;
    }

    /**
     * 显示本地图片
     */
    private void showImage(ImageView iv, final HytMessage model) {

        if (model.getPath() != null) {
            // Decodes the file to fit a box of 150 by 112.5 dp, converted to pixels, so a large
            // photo is not loaded at full size.
            Bitmap bitmap = Globals
                    .INSTANCE.getSmallBitmap(model.getPath(),
                            Globals.INSTANCE.dpToPx(150), Globals.INSTANCE.dpToPx(112.5f));

            iv.setImageBitmap(bitmap);

            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startImagePreview(model);
                }
            });
        }
    }

    /**
     * 恢复图像，使用缓冲技术防止图像重复加载
     */
    private void resumeImage(final ImageView iv, final HytMessage model) {
        // Cleared first so a recycled view shows no stale image or click handler while the
        // download runs.
        iv.setImageDrawable(null);
        iv.setOnClickListener(null);

        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }

        if (mTask == null) {
            mTask = new ArrayMap<>();
        }

        HytMessage temp = mTask.get(model.getUrl());

        // Only the first bind of a URL starts a download; later binds while it runs leave their
        // view blank, and only the view from the first call is updated.
        if (temp == null) {
            mTask.put(model.getUrl(), model);

            // The file name is the MD5 of the URL and the current time in milliseconds, so every
            // download gets a new file name.
            String filePath = LocalFileUtils.getImageFileDir(mContext) + File.separator + Md5.md5(model.getUrl() + System.currentTimeMillis()) + ".png";
            FileHttpWorker.GetInfo getInfo = new FileHttpWorker.GetInfo(model.getUrl(), filePath, 3);

            FileHttpWorker.INSTANCE.get(getInfo, new Function1<String, Unit>() {
                @Override
                public Unit invoke(String s) {
                    // The path is stored on the message object itself, so later binds of the same
                    // object find the file and skip the download.
                    model.setPath(s);

                    // 更新数据库
                    HytMessageDao dao = HytDatabase.Companion.getMessageDao();
                    dao.update(model);

                    HytImageInfo imageInfo = HytImageInfoDao.Companion.getImageInfo(s, model.getId());
                    HytDatabase.Companion.getImageInfoDao().insert(imageInfo);

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Removed on the main thread; after that a rebind can request the URL
                            // again.
                            mTask.remove(model.getUrl());

                            Object tag = iv.getTag(R.id.chat_iv);

                            // Draws only if the view still carries this URL; otherwise it has been
                            // rebound to another message.
                            if (tag.equals(model.getUrl())) {
                                showImage(iv, model);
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

    private void startImagePreview(HytMessage model) {
        HytMessageDao dao = HytDatabase.Companion.getMessageDao();

        List<HytMessage> msgs;

        if (mSubIds != null) {
            // Loads every image message for these sub ids from the database.
            msgs = dao.getImageMessage(mSubIds);
        } else {
            msgs = new ArrayList<>();
            msgs.add(model);
        }

        int index = 0;
        List<String> data = new ArrayList<>();

        for (int i=0; i<msgs.size(); i++) {
            // Position of the tapped message, matched by id: if it is third in the list the index
            // is 2, and it stays 0 if no id matches.
            if (msgs.get(i).getId().equals(model.getId())) {
                index = i;
            }

            // A path is added for every message in list order, so the path indexes line up with
            // the message indexes.
            data.add(msgs.get(i).getPath());
        }

        if (mListener != null) {
            mListener.onPreview(data, index);
        }
    }

    public interface PreViewListener {
        void onPreview(List<String> paths, int index);
    }

    /**
     * Content view for an image message: a single shaped image view inflated from
     * chatting_image_item.
     */
    static class ImageItem implements ItemHolder {
        private View view;
        private ShapeImageView iv;

        public ImageItem(LayoutInflater inflater, ViewGroup parent) {
            view = inflater.inflate(R.layout.chatting_image_item, parent, false);
            iv = view.findViewById(R.id.chat_iv);
        }

        @Override
        public View getView() {
            return view;
        }
    }
}
