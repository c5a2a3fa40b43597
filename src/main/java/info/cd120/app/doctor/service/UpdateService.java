/*
 * Downloads a new APK in the background and hands it to the system installer. onStartCommand reads
 * the URL from the "app_download_url" extra, prepares the target file, posts a progress
 * notification and starts a worker thread. The thread streams the file while updating that
 * notification, then reports to a Handler that either checks the package and opens the installer
 * or stops the service. isUpdating makes start requests that arrive during a download do nothing.
 */
package info.cd120.app.doctor.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.zhy.base.fileprovider.FileProvider7;

import info.cd120.app.doctor.R;
import info.cd120.app.doctor.lib_module.utils.NotificationMgr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

/**
 * app后台更新
 */

public class UpdateService extends Service {
    //文件在服务器上的位置
    private  String down_url = "";
    private NotificationManager notificationManager;
    private Notification notification;
    private String app_name;
    /**
     * Target file named after the app name in external storage; created in createFile, written by
     * the download, then checked and possibly deleted before install.
     */
    private File mApk;
    private NotificationCompat.Builder mNotifyBuilder;
    /**
     * Set and cleared by the download thread and read in onStartCommand.
     */
    private boolean isUpdating = false;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int i;
        // A null intent, as on a system restart of the service, or a download already running
        // leaves everything untouched and only returns the superclass default.
        if(isUpdating || intent == null)
            i = super.onStartCommand(intent, flags, startId);
        else
        {
            app_name = getResources().getString(R.string.app_name);
            down_url = intent.getStringExtra("app_download_url");
            // Order matters: the file and the notification builder must exist before the thread
            // starts, because it reads mApk and updates mNotifyBuilder.
            createFile();
            creatNotificationDefaut();
            createThread();
            i = super.onStartCommand(intent, flags, startId);
        }

        return i;
    }

    /**
     * 创建文件
     */
    private void createFile() {
        // apk下载后放的位置
        mApk
                = new File(Environment.getExternalStorageDirectory()
                .getPath(),app_name+".apk");
        try {
            // An existing file is kept here; the download later opens it with append set to false,
            // which truncates it.
            if(!mApk.exists())
                mApk.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * create Notification Default
     */
    public void creatNotificationDefaut() {
        notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Tapping the progress notification opens the home screen, not a screen of this app.
        Intent mUpdateIntent = new Intent(Intent.ACTION_MAIN);
        mUpdateIntent.addCategory(Intent.CATEGORY_HOME);

        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, mUpdateIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mNotifyBuilder = NotificationMgr.INSTANCE.newBuilder(this, NotificationMgr.Channel.Other);

        mNotifyBuilder.setSmallIcon((R.mipmap.ic_launcher)) // 设置通知小ICON
                .setTicker(app_name+"正在更新") // 设置通知的状态条提示
                .setContentTitle(app_name + "正在下载")
                .setContentText("0%")
                .setAutoCancel(false)
                .setProgress(100, 0, false)
                .setContentIntent(pendingIntent);

        notification = mNotifyBuilder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // Notification id 0 is shared by this notification, every progress update and the cancel
        // before installing, so they all replace one entry.
        notificationManager.notify(0, notification);
    }

    /**
     * 下载APK
     */
    public void createThread() {
        // Built with the default constructor, the Handler is bound to the thread that calls
        // createThread (the main thread from onStartCommand), so install and stopSelf run there.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // what 0 means the download finished with a positive byte count; what 1 means it
                // threw.
                switch (msg.what) {
                    case 0: // 下载完毕后，start Intent
                        InstallationAPK();
                        break;
                    case 1: // 下载失败
                        UpdateService.this.stopSelf();
                    default:
                        break;
                }
            }
        };
        // One Message object is shared; only one of the two branches below can send it.
        final Message message = new Message();
        Thread download = new Thread(new Runnable() {
            @Override
            public void run() {
                isUpdating = true;
                try {
                    // A download of zero bytes sends no message, so the service neither installs
                    // nor stops itself.
                    if (downloadUpdateFile(down_url, mApk.getAbsolutePath()) > 0) {
                        message.what = 0;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    message.what = 1; // download fail!
                    handler.sendMessage(message);
                }finally {
                    isUpdating = false;;
                }
            }
        });
        download.start();
    }

    // start install Intent
    private void InstallationAPK() {
        // 下载完后先取消Notification 再打开安装界面
        notificationManager.cancel(0);
        this.stopSelf();

        // A file that fails the package and signature check is deleted and never offered to the
        // installer.
        if (!isSignedLikeInstalledApp(mApk)) {
            mApk.delete();
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a Service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FileProvider7.setIntentDataAndType(this, intent, "application/vnd.android.package-archive", mApk, true);
        startActivity(intent);
    }

    // 下载的APK须与当前应用包名相同且签名一致
    private boolean isSignedLikeInstalledApp(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // The archive must parse, carry at least one signature and declare this app's package
        // name, or it is rejected before the installed package is even queried.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Signatures are compared as sets, so their order in the arrays does not matter, but
            // both sides must hold exactly the same signatures.
            return installed.signatures != null
                    && new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 下载文件
     */
    public long downloadUpdateFile(String down_url, String file) throws Exception {
        int down_step = 1;// 提示step
        long totalSize;// 文件总大小
        long downloadCount = 0;// 已经下载好的大小
        int updateCount = 0;// 已经通知的进度

        InputStream inputStream;
        OutputStream outputStream;
        URL url = new URL(down_url);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setConnectTimeout(10000);
        httpURLConnection.setReadTimeout(10000);

        // Taken from the response header; it is the base for the percentage shown in the
        // notification.
        totalSize = httpURLConnection.getContentLength();
        // Only a 404 is treated as failure here; the exception reaches the thread's catch, which
        // sends what 1.
        if (httpURLConnection.getResponseCode() == 404) {
            throw new Exception("fail!");
        }
        inputStream = httpURLConnection.getInputStream();
        outputStream = new FileOutputStream(file, false);// 文件存在则覆盖掉

        byte buffer[] = new byte[1024];
        int readsize = 0;
        while (true){
            readsize=inputStream.read(buffer);
            if (readsize == -1){
                break;
            }
            outputStream.write(buffer, 0, readsize);
            downloadCount += readsize;// 时时获取下载到的大小
            /**
             * 每次增张1%
             */
            if (updateCount == 0 || (downloadCount * 100 / totalSize - down_step) >= updateCount) {
                // updateCount starts at 0, so the first 1 KB chunk always sets 1%. After that it
                // rises by one when downloadCount*100/totalSize minus 1 reaches it; e.g. totalSize
                // 200000 and 5000 bytes read give 2, 2-1=1 >= 1, so it becomes 2. Since it rises
                // by at most 1 per chunk, it can trail the real percentage.
                updateCount += down_step;
                // 改变通知栏
                mNotifyBuilder.setProgress(100, updateCount, false);
                mNotifyBuilder.setContentText(updateCount + "%");
                notification = mNotifyBuilder.build();
                notificationManager.notify(0, notification);
            }
        }
        httpURLConnection.disconnect();
        inputStream.close();
        outputStream.close();
        // createThread treats any value above zero as success.
        return downloadCount;
    }
}
