/*
 * Wraps RxPermissions around a fragment so runtime permissions can be requested either with one
 * result per permission or as one combined result. requestEach hands each Permission to a lambda.
 * getPermission folds all results into one outcome and reports it through CallBack. When CAMERA is
 * among the permissions, it also checks that the camera can really be opened.
 */
package info.cd120.app.doctor.lib_module.utils

import android.hardware.Camera
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions

class PermissionHelperV2 constructor(fragment: Fragment) {

    private var mActivity: FragmentActivity
    private var mRxPermissions: RxPermissions

    init {
        mActivity = fragment.requireActivity()
        mRxPermissions = RxPermissions(fragment)
    }

    /**
     * 权限申请，可分别处理申请的每一个权限，返回到回调方法
     * @param callback  回调方法，Permission.granted false 拒绝， true同意操作
     * @param permission 待申请的权限
     */
    fun requestEach(callback: (Permission) -> Unit, vararg permission: String) {
        mRxPermissions.requestEach(*permission).subscribe {
            callback.invoke(it)
        }
    }

    /**
     *  合并权限申请，需自行处理特权申请业务逻辑
     *  @param callback  回调结果
     *  @param permission 待申请的权限
     */
    fun getPermission(callback: CallBack, vararg permission: String) {
        mRxPermissions.requestEachCombined(*permission).subscribe {
            if (it.granted) {
                // A granted CAMERA permission is still reported as denied, with no rationale, when
                // the open probe in checkCamera fails.
                if (permission.contains("android.permission.CAMERA") && !checkCamera()) {
                    callback.onDenied(false)
                } else {
                    callback.onGranted()
                }
            } else if (it.shouldShowRequestPermissionRationale) {
                // Rationale is true when a denied permission may still be asked for again;
                // otherwise the denial is treated as final.
                callback.onDenied(true)
            } else {
                callback.onDenied(false)
            }
        }
    }

    /**
     * Opens the default camera and releases it at once; any exception gives false, while a null
     * camera still counts as available.
     */
    private fun checkCamera(): Boolean {
        return try {
            val camera = Camera.open()
            camera?.release()
            return true
        } catch (e: Exception) {
            false
        }
    }

    interface CallBack {
        fun onGranted()
        fun onDenied(showRationale: Boolean)
    }


}
