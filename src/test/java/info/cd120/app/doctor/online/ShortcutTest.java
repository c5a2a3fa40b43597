/*
 * Tests two reply pickers: quick replies, which can be picked, edited, added, deleted and
 * reordered, and template replies, which can be returned as they are or edited and pushed to a
 * case. Dialogs are driven through their buttons, and dragging is simulated through the list's
 * touch-helper callback. Saved lists and pushed text are checked in the stub backend's consult
 * data.
 */
package info.cd120.app.doctor.online;

import static info.cd120.app.doctor.online.ConsultFormsTest.db;
import static info.cd120.app.doctor.online.ConsultFormsTest.dialog;
import static info.cd120.app.doctor.online.ConsultFormsTest.row;
import static info.cd120.app.doctor.online.ConsultFormsTest.shows;
import static info.cd120.app.doctor.online.ConsultFormsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import info.cd120.app.doctor.R;
import info.cd120.app.doctor.TestLogin;
import info.cd120.app.doctor.Views;
import info.cd120.app.doctor.lib_module.utils.dialog.InputDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Quick replies (chat panel "answer") and the template replies (chat panel "kg_list"). */
@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {

    /**
     * Each test runs inside the login session this rule provides.
     */
    @Rule
    public final TestRule session = TestLogin.session();

    private static View text(RecyclerView list, int i) {
        // The text view of row i after layout; clicking it picks or edits that reply.
        return row(list, i).findViewById(R.id.tv);
    }

    private static void input(ShortcutActivity screen, String text, int button) {
        // Fills the open InputDialog and presses button, where left and right are its two buttons.
        // It then waits until the fragment is gone, so later steps see the updated list.
        View d = dialog(screen, InputDialog.class);
        ((EditText) d.findViewById(R.id.content)).setText(text);
        d.findViewById(button).performClick();
        TestLogin.until(() -> dialog(screen, InputDialog.class) == null);
    }

    @Test
    public void pickedReplyGoesBackToTheChat() {
        ShortcutActivity screen = start(ShortcutActivity.class);
        RecyclerView list = screen.findViewById(R.id.list);
        TestLogin.until(() -> list.getAdapter().getItemCount() == 2);
        text(list, 1).performClick();
        // In normal mode, clicking a reply finishes at once with its text as the result.
        assertTrue(screen.isFinishing());
        assertEquals("请上传检查报告", shadowOf(screen).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void managedRepliesAreSavedWhenLeaving() {
        ShortcutActivity screen = start(ShortcutActivity.class);
        RecyclerView list = screen.findViewById(R.id.list);
        TestLogin.until(() -> list.getAdapter().getItemCount() == 2);
        screen.findViewById(R.id.manage).performClick();
        text(list, 0).performClick();
        // In manage mode, clicking a row opens the editor, and the left button drops the change,
        // as the next check on row 0 shows.
        input(screen, "不改了", R.id.left);
        screen.findViewById(R.id.add_panel).performClick();
        input(screen, "请按时复诊", R.id.right);
        assertEquals("您好，请问哪里不舒服？", ((TextView) text(list, 0)).getText().toString());
        text(list, 1).performClick();
        input(screen, "请上传化验单", R.id.right);
        // The list goes from the two stub replies, to three after the add, to the second one
        // edited, and then row 0 is deleted, leaving the edited reply and the added one.
        row(list, 0).findViewById(R.id.iv).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());

        screen.findViewById(R.id.back).performClick();
        // Leaving with changes asks first; its positive button saves and returns, and the backend
        // then holds d1's list in that order.
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("保存并返回", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestLogin.until(screen::isFinishing);
        assertEquals("[\"请上传化验单\",\"请按时复诊\"]", db().getAsJsonObject("replies").get("d1").toString());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void draggedOrderIsSaved() {
        ShortcutActivity screen = start(ShortcutActivity.class);
        RecyclerView list = screen.findViewById(R.id.list);
        TestLogin.until(() -> list.getAdapter().getItemCount() == 2);
        screen.findViewById(R.id.manage).performClick();
        row(list, 0);
        // The latest item decoration is taken as the ItemTouchHelper, whose private mCallback is
        // read so a drag can be played without touch events. row(list, 0) is called first so view
        // holders exist.
        ItemTouchHelper.Callback drag = ReflectionHelpers.getField(list.getItemDecorationAt(list.getItemDecorationCount() - 1), "mCallback");
        RecyclerView.ViewHolder from = list.findViewHolderForAdapterPosition(0);
        // Selecting, moving item 0 onto 1 and clearing makes up one drag, which swaps the two
        // replies.
        drag.onSelectedChanged(from, ItemTouchHelper.ACTION_STATE_DRAG);
        drag.onMove(list, from, list.findViewHolderForAdapterPosition(1));
        drag.clearView(list, from);
        Views.withText(screen.getWindow().getDecorView(), "保存").performClick();
        TestLogin.until(screen::isFinishing);
        // Saving sends the swapped order for d1.
        assertEquals("[\"请上传检查报告\",\"您好，请问哪里不舒服？\"]", db().getAsJsonObject("replies").get("d1").toString());
    }

    @Test
    public void templatesAreReturnedOrEditedAndPushed() {
        // The key is adminId, spelled as the screen reads it.
        ShortcutResistActivity screen = start(ShortcutResistActivity.class, "adminId", "adm1");
        RecyclerView list = screen.findViewById(R.id.list);
        TestLogin.until(() -> list.getAdapter().getItemCount() == 2);
        text(list, 1).performClick();
        // Editing a template uses a platform AlertDialog, while the confirmations elsewhere in
        // this class are support-library dialogs.
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        EditText et = edit.findViewById(R.id.et);
        assertEquals("请于__日复诊", et.getText().toString());
        et.setText("");
        edit.findViewById(R.id.ok).performClick();
        // An empty edit only toasts and keeps the dialog open; a filled one is pushed and a
        // success dialog follows.
        assertEquals("推送消息不能为空", ShadowToast.getTextOfLatestToast());
        et.setText("请于5日复诊");
        edit.findViewById(R.id.ok).performClick();
        TestLogin.until(() -> ShadowDialog.getLatestDialog() != edit && ShadowDialog.getLatestDialog().isShowing());
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(shows(done.getWindow().getDecorView(), "推送成功"));
        done.findViewById(R.id.positive).performClick();
        assertTrue(screen.isFinishing());
        // The pushed text is stored as adm1's kgContact.
        assertEquals("请于5日复诊", db().getAsJsonObject("admissions").getAsJsonObject("adm1").get("kgContact").getAsString());

        ShortcutResistActivity again = start(ShortcutResistActivity.class, "adminId", "adm1");
        RecyclerView list2 = again.findViewById(R.id.list);
        TestLogin.until(() -> list2.getAdapter().getItemCount() == 2);
        text(list2, 0).performClick();
        // Clicking a template on a new screen returns it unchanged with RESULT_OK and no dialog.
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals("请按时服药", shadowOf(again).getResultIntent().getStringExtra("result"));
    }
}
