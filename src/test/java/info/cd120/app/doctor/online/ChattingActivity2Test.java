package info.cd120.app.doctor.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import info.cd120.app.doctor.R;
import info.cd120.app.doctor.TestLogin;
import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ChattingActivity2Test {
    private BackendServer backend;

    @Before
    public void setUp() {
        TestLogin.doctor();
        backend = BackendServer.get();
    }

    private ChattingActivity2 open(String peer, String admId) {
        Activity host = Robolectric.setupActivity(Activity.class);
        ChattingActivity2.launch(host, peer, admId);
        Intent in = shadowOf(host).getNextStartedActivity();
        ChattingActivity2 a = Robolectric.buildActivity(ChattingActivity2.class, in).setup().get();
        TestLogin.until(() -> backend.last("findByIdDetails") != null);
        return a;
    }

    private static String text(ChattingActivity2 a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void opensCaseWithHistory() {
        ChattingActivity2 a = open("pat_1", "adm1");
        TestLogin.until(() -> text(a, R.id.sub_title).startsWith("请尽快联系患者"));
        assertEquals("李患者", text(a, R.id.title));
        RecyclerView list = ((info.cd120.app.doctor.lib_module.view.PullRecyclerView) a.findViewById(R.id.list)).getMyRecyclerView();
        TestLogin.until(() -> list.getAdapter().getItemCount() >= 4);
    }
}
