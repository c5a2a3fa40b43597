/*
 * Plain stand-in for Umeng push's UmengNotifyClickActivity (its served aar clashes with the
 * committed com.alibaba httpdns package): the activity a tapped notification opens, handing its
 * intent to onMessage, then closing.
 */
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
        finish();
    }

    public void onMessage(Intent intent) {
    }
}
