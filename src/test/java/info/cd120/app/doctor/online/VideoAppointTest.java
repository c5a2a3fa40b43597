/*
 * Tests booking a video appointment end to end: the form on AppointActivity caps the remark and
 * keeps submit disabled until both a time and participants are chosen. The participant picker is
 * built by hand from the intent the form starts, and its result is fed back to the form through
 * the shadow. After submitting, a fresh VideoAppointActivity for the same case reads the booking
 * back, and its invitee line opens the participant list.
 */
package info.cd120.app.doctor.online;

import static info.cd120.app.doctor.TestLogin.until;
import static info.cd120.app.doctor.online.VideoCallTest.started;
import static info.cd120.app.doctor.Views.find;
import static info.cd120.app.doctor.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.contrarywind.view.WheelView;

import info.cd120.app.doctor.R;
import info.cd120.app.doctor.TestLogin;
import info.cd120.app.doctor.online.videoappoint.AppointActivity;
import info.cd120.app.doctor.online.videoappoint.ParticipantActivity;
import info.cd120.app.doctor.online.videoappoint.VideoAppointActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class VideoAppointTest {

    @Test
    public void anAppointmentWithTimeAndParticipantsIsBookedAndShownOnTheCard() {
        TestLogin.doctor();
        AppointActivity form = Robolectric.buildActivity(AppointActivity.class, new Intent(RuntimeEnvironment.getApplication(), AppointActivity.class).putExtra("admId", "adm1")).setup().get();
        EditText remark = form.findViewById(R.id.remark);
        // A string of 120 copies of one character; the counter then reads 100/100 rather than
        // 120/100.
        remark.setText(new String(new char[120]).replace('\0', '字'));
        assertEquals("100/100", ((TextView) form.findViewById(R.id.words)).getText().toString());
        remark.setText("请准备检查报告");
        // A remark alone does not enable submit.
        assertFalse(form.findViewById(R.id.btnTv).isEnabled());
        // The clock is read before and after the click, so the test still passes if the minute
        // rolls over while the picker opens. For example, with 09:59 before and 10:00 after,
        // either 09点59分 or 10点00分 is accepted as the first hour and minute entries.
        Calendar before = Calendar.getInstance();
        form.findViewById(R.id.date).performClick();
        Calendar after = Calendar.getInstance();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String today = ((WheelView) picker.findViewById(R.id.options2)).getAdapter().getItem(0) + "" + ((WheelView) picker.findViewById(R.id.options3)).getAdapter().getItem(0);
        assertTrue(today, today.equals(String.format("%tH点%<tM分", before)) || today.equals(String.format("%tH点%<tM分", after)));
        ((WheelView) picker.findViewById(R.id.options1)).setCurrentItem(1);
        withText(picker, "确定").performClick();
        // A time alone still leaves submit disabled; it becomes enabled only once participants
        // come back.
        assertFalse(form.findViewById(R.id.btnTv).isEnabled());

        form.findViewById(R.id.participants).performClick();
        // Robolectric does not launch the started activity, so it is built from the intent the
        // form just sent.
        TeamMemberPartakeActivity pick = Robolectric.buildActivity(TeamMemberPartakeActivity.class, started(TeamMemberPartakeActivity.class)).setup().get();
        RecyclerView members = pick.findViewById(R.id.list);
        // The member list loads asynchronously; the test waits for all 10 rows.
        until(() -> members.getAdapter().getItemCount() == 10);
        pick.findViewById(R.id.right_text).performClick();
        assertEquals("请选择视频参与人员", ShadowToast.getTextOfLatestToast());
        // Measuring and laying out the list is needed so that it binds view holders; without this,
        // findViewHolderForAdapterPosition has nothing to return. The 8000 px height leaves room
        // for every row.
        members.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        members.layout(0, 0, 1080, 8000);
        members.findViewHolderForAdapterPosition(2).itemView.performClick();
        pick.findViewById(R.id.right_text).performClick();
        assertTrue(pick.isFinishing());
        // The picker's result is delivered to the form by hand, because the two activities are not
        // linked by Robolectric.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        assertTrue(form.findViewById(R.id.btnTv).isEnabled());
        form.findViewById(R.id.btnTv).performClick();
        until(form::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

        // A separate screen for the same admId must show what was just saved.
        VideoAppointActivity card = Robolectric.buildActivity(VideoAppointActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoAppointActivity.class).putExtra("admId", "adm1")).setup().get();
        TextView invitees = card.findViewById(R.id.desc);
        until(() -> invitees.getText().toString().startsWith("已邀请2人：张三、"));
        assertEquals("请准备检查报告", ((TextView) card.findViewById(R.id.decrapet)).getText().toString());
        invitees.performClick();
        ParticipantActivity who = Robolectric.buildActivity(ParticipantActivity.class, started(ParticipantActivity.class)).setup().get();
        assertEquals("张三", ((TextView) who.findViewById(R.id.name)).getText().toString());
        assertEquals(1, find(who.findViewById(R.id.list), RecyclerView.class).getAdapter().getItemCount());
    }
}
