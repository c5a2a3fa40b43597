/*
 * Hosts the React Native component "HytDoctor" and also listens for IM messages. onCreate builds a
 * local-broadcast receiver and a filter for three IM actions, and registers the activity with
 * MsgParser. It then checks the notification settings and asks the server whether a newer build
 * exists. The receiver is registered between onStart and onStop, and the listener is removed in
 * onDestroy, so both must be created in onCreate before onStart runs. Back presses send the app to
 * the home screen instead of finishing it.
 */
package info.cd120.app.doctor

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.NotificationManagerCompat
import android.support.v7.app.AlertDialog

import com.facebook.react.ReactActivity

import info.cd120.app.doctor.lib_module.data.CheckUpdateReq
import info.cd120.app.doctor.lib_module.db.HytMessageType
import info.cd120.app.doctor.lib_module.db.entity.HytMessage
import info.cd120.app.doctor.lib_module.http.ApiService
import info.cd120.app.doctor.lib_module.im.MessageListener
import info.cd120.app.doctor.lib_module.im.MsgParser
import info.cd120.app.doctor.lib_module.utils.DialogUtils
import info.cd120.app.doctor.lib_module.utils.Globals
import info.cd120.app.doctor.lib_module.utils.ServiceUtils
import info.cd120.app.doctor.service.UpdateService

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.properties.Delegates

class MainActivity : ReactActivity(), MessageListener {
    /**
     * Delegates.notNull throws if the value is read before onCreate assigns it; onStart relies on
     * onCreate running first.
     */
    private var filter : IntentFilter by Delegates.notNull()
    private var imSdkStatusReceiver : ImSdkStatusReceiver by Delegates.notNull()

    /**
     * MsgParser calls this for each incoming message while this activity is registered;
     * messageType must be non-null or the !! throws.
     */
    override fun onNewMessage(message: HytMessage) {
        HytMessageType.notSys(message.messageType!!)
    }

    override fun getMainComponentName(): String {
        return "HytDoctor"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        imSdkStatusReceiver = ImSdkStatusReceiver()
        filter = IntentFilter()
        filter.addAction("info.cd120.app.doctor.IM.KICK_OUT")
        filter.addAction("info.cd120.app.doctor.IM.SIG_EXPIRED")
        filter.addAction("info.cd120.app.doctor.lib_module.SYNC_MSG_SUCCESS")
        // Adds this activity to a shared listener collection; the matching remove in onDestroy
        // stops the destroyed activity from being held there.
        MsgParser.listeners.add(this)
        initPermission()
        checkVersion()

    }

    private fun checkVersion() {
        // Sends platform code 1 and the installed versionCode. The request runs on the io
        // scheduler, and the result is handled on the main thread because it shows dialogs.
        ApiService.nontokenInstance.checkUpdate(CheckUpdateReq(1, getAppCode().toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if(response.isSuccess){

                        val data = response.data
                        val versionNum = data.versionNum
                        val currentVersionCode = getAppCode()
                        // A versionCode of 0 means getAppCode's lookup failed, so no prompt is
                        // shown. For example, installed 12 with server 15 shows the dialog, while
                        // installed 15 with server 15 does not.
                        if (currentVersionCode != 0 && currentVersionCode < versionNum) {
                            val alert = AlertDialog.Builder(this)
                            // The dialog is not cancelable, so back or an outside tap cannot
                            // dismiss it; only its buttons close it.
                            alert.setTitle("发现新版本"/*title*/).setMessage(data.description).setCancelable(false)
                            alert.setPositiveButton("立即更新") { dialog, _ ->
                                val intent = Intent(this, UpdateService::class.java)
                                intent.putExtra("app_download_url", data.appUrl)
                                // The download URL reaches UpdateService as the "app_download_url"
                                // extra.
                                ServiceUtils.safeStartService(this, intent)
                                //下载功能
                                dialog.dismiss()
                                // For a mandatory update (mustUpdate 1), a second non-cancelable
                                // dialog with no buttons opens and stays on screen.
                                if (data.mustUpdate == 1) {
                                    val alert2 = AlertDialog.Builder(this)
                                    alert2.setTitle("华医通医生版").setMessage("新版本正在更新，请耐心等待...").setCancelable(false).show()
                                }
                            }
                            // Only optional updates (mustUpdate 0) get a cancel button; any other
                            // value leaves just the update button.
                            if (data.mustUpdate == 0) {
                                alert.setNegativeButton("取消") { dialog, _ ->
                                    //取消下载
                                    dialog.dismiss()
                                }
                            }
                            alert.show()
                        }
                    }

                }, { throwable ->
                    throwable.printStackTrace()
                })
    }

    /**
     * Reads versionCode from the package manager and returns 0 if the package lookup fails.
     */
    fun getAppCode(): Int {
        var appCode = 0
        try {
            val info = this.packageManager.getPackageInfo(this.packageName, 0)
            appCode = info.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return appCode
    }



    private fun initPermission() {//通知权限运行时处理
        // Checks only the app-level notification switch; when it is off, confirming the alert
        // opens the general system settings screen.
        val notification = NotificationManagerCompat.from(this).areNotificationsEnabled()
        if (!notification) {
            DialogUtils.showAlert(this, "通知权限当前处于关闭状态，可能会错过重要通知。\n\n 请在(设置-通知管理)中打开(华医通医生版)的权限", "确定",
                DialogInterface.OnClickListener { dialog, which ->
                    startActivity(Intent(Settings.ACTION_SETTINGS))
                    dialog.dismiss();
                })
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val PERMISS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

    }

    /**
     * Called when the React side does not handle back: it launches the home screen, leaving this
     * activity in its task instead of finishing it.
     */
    override fun invokeDefaultOnBackPressed() {//挂起app
        val launcherIntent = Intent(Intent.ACTION_MAIN)
        launcherIntent.addCategory(Intent.CATEGORY_HOME)
        startActivity(launcherIntent)
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so broadcasts are received only while the activity
        // is visible.
        Globals.localBroadcastManager.registerReceiver(imSdkStatusReceiver, filter)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        Globals.localBroadcastManager.unregisterReceiver(imSdkStatusReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()

        MsgParser.listeners.remove(this)
    }

    private inner class ImSdkStatusReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Matches the three actions that onCreate added to the filter.
            when (intent.action) {
                "info.cd120.app.doctor.IM.SIG_EXPIRED" -> {
                }
                "info.cd120.app.doctor.IM.KICK_OUT" -> {
                }
                "info.cd120.app.doctor.lib_module.SYNC_MSG_SUCCESS" -> {

                }
            }
        }
    }
}
