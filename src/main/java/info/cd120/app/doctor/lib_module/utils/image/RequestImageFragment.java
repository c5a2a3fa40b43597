/*
 * Gets an image from the camera or the gallery and reports its file path. capture and pick post a
 * message to the fragment's own handler. handleMessage asks for the needed permission and, once it
 * is granted, starts the camera with a temporary output file or opens the gallery picker.
 * onActivityResult then sends the temp path, or the path resolved from the returned URI, to the
 * ImageCallback, or calls CancelCallBack on cancel. Set the callbacks before a result arrives;
 * mPermission is set only in onAttach.
 */
package info.cd120.app.doctor.lib_module.utils.image;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.zhy.base.fileprovider.FileProvider7;

import info.cd120.app.doctor.lib_module.utils.ImagePicker;
import info.cd120.app.doctor.lib_module.utils.LocalFileUtils;
import info.cd120.app.doctor.lib_module.utils.PermissionHelper;

import java.io.File;

public class RequestImageFragment extends Fragment implements Handler.Callback {
    private ImageCallback mCallback;
    private PermissionHelper mPermission;
    /**
     * Keeps the temp file path from starting the camera until its result arrives; it stays empty
     * until a capture is granted.
     */
    private String photoPath = "";
    private CancelCallBack mCancelCallBack;

    public void setCallback(ImageCallback callback) {
        this.mCallback = callback;
    }

    public void setCancelCallBack(CancelCallBack cancelCallBack) {
        this.mCancelCallBack = cancelCallBack;
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, with this fragment handling
     * the messages.
     */
    private Handler mHandler = new Handler(this);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If PermissionHelper rejects the context, the exception is ignored and mPermission stays
        // null.
        try {
            mPermission = PermissionHelper.Companion.with(context);
        } catch (IllegalArgumentException ex) {

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // onDestroy runs before onDetach in teardown, so release is called twice with the fragment
        // manager.
        ImagePicker.release(getFragmentManager());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImagePicker.release(getFragmentManager());
    }

    // Request codes: 223 = pick from gallery, 224 = capture with camera
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK and cancelled results are handled; other result codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 223) {
                // The gallery returns a content URI in data, which is turned into a file path that
                // may be null.
                String path = resolvePath(data.getData());
                if (mCallback != null) {
                    mCallback.handleImage(path);
                }
            } else if (requestCode == 224) {
                if (mCallback != null) {
                    // The camera wrote to the file this fragment supplied, so the stored photoPath
                    // is reported and data is not read.
                    mCallback.handleImage(photoPath);
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (mCancelCallBack != null) {
                mCancelCallBack.onCancel();
            }
        }
    }

    private String resolvePath(Uri uri) {
        String path = null;
        // Queries all columns and reads the DATA column of the first row; a null cursor or an
        // empty result returns null.
        Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
            }
            cursor.close();
        }
        return path;
    }

    // Message 0 = capture, 1 = pick
    @Override
    public boolean handleMessage(Message message) {
        // Sets a new empty VM policy before each request, replacing any policy already set.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        switch (message.what) {
            case 0:
                mPermission.getPermission(new PermissionHelper.CallBack() {
                    @Override
                    public void onGranted() {
                        // The file is named after the current time, as <cache dir>/<millis>.png,
                        // and stored so the result handler can report it.
                        photoPath = LocalFileUtils.getTempImageCacheDir(getActivity()) + File.separator + System.currentTimeMillis() + ".png";
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // FileProvider7 gives the URI the camera uses as its output target.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider7.getUriForFile(getActivity(), new File(photoPath)));
                        startActivityForResult(intent, 224);
                    }
                }, Manifest.permission.CAMERA);
                break;
            case 1:
                mPermission.getPermission(new PermissionHelper.CallBack() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, 223);
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
        }
        // Returns true for every message, including unknown what values, so all of them count as
        // handled.
        return true;
    }

    public void capture() {
        mHandler.sendEmptyMessage(0);
    }

    public void pick() {
        mHandler.sendEmptyMessage(1);
    }
}
