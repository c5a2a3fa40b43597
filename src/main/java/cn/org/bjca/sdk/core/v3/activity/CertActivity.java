/*
 * Shows the certBean extra as plain text in a single TextView.
 */
package cn.org.bjca.sdk.core.v3.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the certificate's details.
 */
public class CertActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView details = new TextView(this);
        // String.valueOf turns a missing extra into the text "null" instead of throwing.
        details.setText(String.valueOf(getIntent().getSerializableExtra("certBean")));
        setContentView(details);
    }
}
