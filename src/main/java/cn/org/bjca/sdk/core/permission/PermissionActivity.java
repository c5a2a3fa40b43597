/*
 * Requests runtime permissions on API 23 and later, then finishes as soon as the system answers,
 * whether or not anything was granted. A caller can use lacks to see if any permission is still
 * missing. It then calls start, which puts the permission list and request code into the intent
 * extras that onCreate reads back.
 */
package cn.org.bjca.sdk.core.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

/**
 * Asks the user for the permissions the SDK needs, then closes.
 */
public class PermissionActivity extends Activity {
    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

    public static void start(Activity activity, int requestCode, String[] permissions) {
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("permissions", permissions);
        activity.startActivity(intent);
    }

    /**
     * Returns true at the first permission that is not granted. Below API 23 it always returns
     * false, and an empty array also gives false.
     */
    public static boolean lacks(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String p : permissions) {
                if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(getIntent().getStringArrayExtra("permissions"), getIntent().getIntExtra("requestCode", 0));
        } else {
            // Before API 23 there is nothing to request at runtime, so the activity closes at
            // once.
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The grant results are not read here, so lacks has to be called again to learn the new
        // state.
        finish();
    }
}
