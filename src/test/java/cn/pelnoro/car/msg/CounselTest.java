/*
 * Covers the consultation list (CounselActivity_) and the ask screen (AddCounselActivity)
 * together. Opened with no extras for a user without questions, the list starts the ask screen
 * with isEmpty true. The tests then pause and stop the list, drive the ask screen, and restart the
 * same list controller to see the result. ask waits past the app's tap guard before submitting.
 * The isEmpty flag decides whether leaving the ask screen also closes the list.
 */
package cn.pelnoro.car.msg;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.office.AddCounselActivity;
import cn.pelnoro.car.office.CounselActivity_;
import cn.pelnoro.car.office.CounselAskActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The consultation list and the ask screen. */
public class CounselTest extends MsgTest {

    /** The list as the home menu opens it (no extras). */
    private static ActivityController<CounselActivity_> openList() {
        // setup runs create, start and resume, so the list loads at once; the controller is
        // returned so a test can stop and restart this same instance.
        return Robolectric.buildActivity(CounselActivity_.class, intent(CounselActivity_.class)).setup();
    }

    /** Asks on the ask screen (the app drops any tap within 500 ms of the last one). */
    private static void ask(AddCounselActivity screen, int typeButton, String question) {
        screen.findViewById(typeButton).performClick();
        ((EditText) screen.findViewById(R.id.ask_content_et)).setText(question);
        try {
            // 510 ms is just past the 500 ms window, so the submit tap is not dropped as a repeat
            // of the type tap before it.
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        screen.findViewById(R.id.add_counsel_bt).performClick();
    }

    @Test
    public void askAQuestionSeeItInTheListAndDeleteIt() {
        login("10002", "13800000002");
        ActivityController<CounselActivity_> list = openList();
        Intent add = nextStarted(AddCounselActivity.class);
        // With no questions on record, the list opens the ask screen at once and flags it isEmpty.
        assertTrue(add.getBooleanExtra("isEmpty", false));
        // The list is stopped while the ask screen is in front; the restart below is what brings
        // the new question into it.
        list.pause().stop();
        AddCounselActivity screen = launch(AddCounselActivity.class, add);
        ask(screen, R.id.ask_bt_2, "刹车异响怎么办");
        waitFor(screen::isFinishing);

        list.restart().start().resume();
        ListView rows = list.get().findViewById(R.id.question_list);
        waitRows(rows, 1);
        View row = row(rows, 0);
        assertEquals("刹车异响怎么办", text(row, R.id.question_content));
        // This label is what the row shows for the type chosen with ask_bt_2.
        assertEquals("系统客服", text(row, R.id.question_type));
        rows.performItemClick(row, 1, 1);
        String id = nextStarted(CounselAskActivity.class).getStringExtra("questionid");
        assertFalse(id.isEmpty());

        // The long click is called on the listener directly; it opens a confirm dialog whose
        // button is found by its text.
        rows.getOnItemLongClickListener().onItemLongClick(rows, row, 1, 1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(inDialog(confirm, "是否删除该提问?") != null);
        inDialog(confirm, "确定").performClick();
        // Deleting the only question empties the list, which then starts the ask screen again.
        waitRows(rows, 0);
        // the list is empty again: the ask screen opens, and leaving it closes the list
        assertTrue(nextStarted(AddCounselActivity.class).getBooleanExtra("isEmpty", false));
    }

    @Test
    public void leavingTheAskScreenClosesTheListOnlyWhileItIsEmpty() {
        login("10002", "13800000002");
        ActivityController<CounselActivity_> list = openList();
        Intent add = nextStarted(AddCounselActivity.class);
        list.pause().stop();
        // Leaving by left_btn while the list is empty finishes the list as well.
        launch(AddCounselActivity.class, add).findViewById(R.id.left_btn).performClick();
        assertTrue(list.get().isFinishing());

        // a user who has just asked the first question, then taps "+" and goes back
        list = openList();
        add = nextStarted(AddCounselActivity.class);
        list.pause().stop();
        AddCounselActivity screen = launch(AddCounselActivity.class, add);
        ask(screen, R.id.ask_bt_1, "机油多久换");
        waitFor(screen::isFinishing);
        list.restart().start().resume();
        waitRows(list.get().findViewById(R.id.question_list), 1);
        // With a question on record, the list's right_btn opens the ask screen flagged not empty.
        list.get().findViewById(R.id.right_btn).performClick();
        add = nextStarted(AddCounselActivity.class);
        // The default of true makes a missing extra fail this check instead of passing it.
        assertFalse(add.getBooleanExtra("isEmpty", true));
        list.pause().stop();
        launch(AddCounselActivity.class, add).onBackPressed();
        // Because the ask screen was opened from a non-empty list, pressing back there leaves the
        // list open.
        assertFalse(list.get().isFinishing());
    }

    @Test
    public void askRefusals() {
        login("10002", "13800000002");
        AddCounselActivity screen = launch(AddCounselActivity.class, intent(AddCounselActivity.class));
        // Text of spaces only counts as empty: the screen shows a toast and does not finish.
        ask(screen, R.id.ask_bt_3, "   ");
        assertEquals("请输入您的问题", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // the backend refuses a logged-out asker; the screen stays with the question
        login("", "");
        // With an empty login the request still reaches the backend; the toast waited for is the
        // backend's refusal, and the screen keeps the question.
        ask(screen, R.id.ask_bt_3, "延保包括哪些");
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }
}
