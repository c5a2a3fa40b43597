/*
 * Requests runtime permissions through RxPermissions and calls CallBack.onGranted only when the
 * combined request is granted. When the camera is requested, it also checks that the camera can
 * actually be opened. In every other case, it reuses one lazily built, non-cancelable dialog.
 * Before showing the dialog, it replaces the dialog's message and its positive button. That button
 * either asks again or opens the app settings screen. explain turns the permission names into
 * labels for those messages.
 */
package info.cd120.app.doctor.lib_module.utils

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.hardware.Camera
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import com.tbruyelle.rxpermissions2.RxPermissions

class PermissionHelper {

    /**
     * Provides the dialog's context and starts the settings screen. Each constructor sets it.
     */
    internal lateinit var activity: FragmentActivity

    private val mRxPermissions: RxPermissions

    /**
     * Built once on first use and shared by every later prompt. Each prompt sets the message and
     * positive button again, so only the last settings stay.
     */
    private val mDialog: AlertDialog by lazy {
        AlertDialog.Builder(activity).apply {
            setTitle("温馨提示")
            setNegativeButton("取消") { dialog, _ -> dialog.cancel() }
            setCancelable(false)
        }.create()
    }

    interface CallBack {

        fun onGranted()

    }

    constructor(fragment: Fragment) {
        // requireActivity throws when the fragment is not attached, so this must be built after
        // attachment.
        activity = fragment.requireActivity()
        mRxPermissions = RxPermissions(fragment)
    }

    constructor(activity: FragmentActivity) {
        this.activity = activity
        mRxPermissions = RxPermissions(activity)
    }

    companion object {
        /**
         * Rejects a non-Activity context. The cast can still throw ClassCastException when the
         * Activity is not a FragmentActivity.
         */
        fun with(context: Context): PermissionHelper {
            if (context !is Activity) {
                throw RuntimeException("Context must be activity!")
            }
            return PermissionHelper(context as FragmentActivity)
        }
    }

    fun getPermission(callback: CallBack, vararg permission: String) {
        // requestEachCombined emits one merged result for all the given permissions, so granted
        // means that all of them were granted.
        mRxPermissions.requestEachCombined(*permission)
            .subscribe { permission1 ->
                if (permission1.granted) {
                    // After a grant, this opens the camera to check that it really works. If it
                    // fails, the user is sent to settings and onGranted is not called.
                    if (permission.contains(Manifest.permission.CAMERA) && !checkCamera()) {
                        mDialog.apply {
                            setMessage("摄像头权限被拒绝，请到系统设置中手动打开相应权限。")
                            setButton(DialogInterface.BUTTON_POSITIVE, "去设置") { dialog, _ ->
                                val intent = Intent()
                                intent.action = android.provider.Settings.ACTION_APPLICATION_SETTINGS
                                if (intent.resolveActivity(activity.packageManager) != null) {
                                    activity.startActivity(intent)
                                }
                                dialog.cancel()
                            }

                        }
                    } else {
                        callback.onGranted()
                        // Returns early so that the shared show() call below does not open the
                        // dialog after a full grant.
                        return@subscribe
                    }
                } else if (permission1.shouldShowRequestPermissionRationale) {
                    mDialog.apply {
                        setMessage("华医通医生版需要" + explain(*permission) + "方可进行下一步操作")
                        setButton(DialogInterface.BUTTON_POSITIVE, "确定") { dialog, _ ->
                            getPermission(callback, *permission)
                            dialog.cancel()
                        }
                    }
                } else {
                    mDialog.apply {
                        setMessage(explain(*permission) + "被拒绝，请到系统设置中手动打开相应权限。")
                        setButton(DialogInterface.BUTTON_POSITIVE, "去设置") { dialog, _ ->
                            val intent = Intent()
                            intent.action = android.provider.Settings.ACTION_APPLICATION_SETTINGS
                            if (intent.resolveActivity(activity.packageManager) != null) {
                                activity.startActivity(intent)
                            }
                            dialog.cancel()
                        }
                    }
                }
                // Reached in every branch except a full grant, and it shows whatever message and
                // button were set last.
                show()
            }
    }

    /**
     * Joins one label per permission with a separator. For CAMERA and RECORD_AUDIO, it produces
     * the two labels with one separator between them.
     */
    internal fun explain(vararg permission: String): String {
        val sb = StringBuilder()
        for (per in permission) {
            val des = when (per) {
                Manifest.permission.CAMERA ->
                    "相机权限"
                Manifest.permission.ACCESS_COARSE_LOCATION ->
                    "定位权限"
                Manifest.permission.ACCESS_FINE_LOCATION ->
                    "定位权限"
                Manifest.permission.WRITE_EXTERNAL_STORAGE ->
                    "存储权限"
                Manifest.permission.READ_EXTERNAL_STORAGE ->
                    "存储权限"
                Manifest.permission.RECORD_AUDIO ->
                    "录音权限"
                else ->
                    ""
            }
            sb.append(des).append("、")
        }
        if (sb.isNotEmpty()) {
            // Removes the one trailing separator added after the last label. An empty permission
            // list skips this and returns an empty string.
            sb.deleteCharAt(sb.length - 1)
        }
        return sb.toString()
    }

    internal fun show() {
        // Avoids showing the same dialog twice when results arrive while it is still open.
        if (!mDialog.isShowing) {
            mDialog.show()
        }
    }

    /**
     * Returns true when Camera.open and release throw nothing, and false when any exception is
     * thrown.
     */
    internal fun checkCamera(): Boolean {
        var success = false
        try {
            val camera: Camera? = Camera.open()
            camera?.release()
            success = true
        } catch (e: Exception) {
            //ignore
        }
        return success
    }

}
