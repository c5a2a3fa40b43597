/*
 * Checks the MDT member list for admission m3: the launcher's arguments reach the screen, the
 * loaded members are ordered with the patient first, then the leader, then the other doctors, and
 * the patient row opens the patient record. The row helper comes from the conclusion test.
 */
package info.cd120.app.doctor.mdt;

import static info.cd120.app.doctor.mdt.MdtConclusionAddActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import info.cd120.app.doctor.R;
import info.cd120.app.doctor.TestLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MdtMemberListActivityTest {

    @Test
    public void listsThePatientThenTheLeaderThenTheDoctorsAndOpensThePatientRecord() {
        TestLogin.doctor();
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // The final argument 3 is the service type that reappears as servType in the record's
        // parameters.
        MdtMemberListActivity.Companion.launchActivity(chat, "m3", "o1", "d1", "肺癌MDT", 3);
        MdtMemberListActivity a = Robolectric.buildActivity(MdtMemberListActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        RecyclerView list = a.findViewById(R.id.memberList);
        TestLogin.until(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("群成员（4人）", ((TextView) a.findViewById(R.id.allNumTitle)).getText().toString());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Each row is rendered as its name plus "/" and the status label, but only when that
            // label is shown. The expected list therefore has labels on the first two rows and
            // none on the doctors.
            TextView name = row(list, i).findViewById(R.id.doctorName), status = row(list, i).findViewById(R.id.nameStatus);
            rows.add(name.getText() + (status.isShown() ? "/" + status.getText() : ""));
        }
        assertEquals(Arrays.asList("张三/患者", "王医生/队长", "李医生", "赵医生"), rows);

        // The record is opened through a route intent whose params bundle holds the patient id and
        // the service type.
        row(list, 0).findViewById(R.id.hzdaTv).performClick();
        Intent record = shadowOf(a).getNextStartedActivity();
        assertEquals("/contact/patient", record.getStringExtra("route"));
        Bundle params = record.getBundleExtra("params");
        assertEquals("p1", params.getString("patientId"));
        assertEquals(3, params.getInt("servType"));
    }
}
