/*
 * Covers the message centre, which lists one row per message type with an unread marker. Tapping a
 * row's content opens the screen for that type and clears its marker. The row's history button
 * opens HistoryMessage_ for that type. History loads older messages on each pull-down and puts
 * them on top. The centre reloads when history closes. openCentre sets the list field, which
 * rowTitled and unread then read.
 */
package cn.pelnoro.car.msg;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;


import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.carvlolate.ViolationItemRecordActivity;
import cn.pelnoro.car.messagebox.HistoryMessage_;
import cn.pelnoro.car.messagebox.MessageList_;
import cn.pelnoro.car.office.CounselAskActivity;
import cn.pelnoro.car.ui.activity.HangzhouActivity;
import cn.pelnoro.car.ui.activity.YueyueminActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Message centre and the history of one type. */
public class MessageCentreTest extends MsgTest {

    /**
     * The centre's list, set by openCentre and read by rowTitled and unread.
     */
    private ListView list;

    /** The message centre as the wallet tab opens it (no extras), with its five type rows. */
    private void openCentre() {
        login("10001", "13800000001");
        list = launch(MessageList_.class, intent(MessageList_.class)).findViewById(R.id.message_list);
        waitRows(list, 5);
    }

    private View rowTitled(String title) {
        // The row is rebuilt from the adapter on each call, so it reflects the latest reload; null
        // when no row has this title.
        return rowWith(list, R.id.message_title, title);
    }

    private boolean unread(String title) {
        return rowTitled(title).findViewById(R.id.message_readflag).getVisibility() == View.VISIBLE;
    }

    @Test
    public void eachTypeRowOpensItsScreenAndIsMarkedRead() {
        openCentre();
        // Three of the five types start unread and two start read.
        assertTrue(unread("新违章提醒") && unread("专家已回复") && unread("一号养车春季活动"));
        assertTrue(!unread("预约提醒") && !unread("限行提醒"));

        rowTitled("新违章提醒").findViewById(R.id.message_content_rl).performClick();
        assertEquals("501", nextStarted(ViolationItemRecordActivity.class).getStringExtra("myCarId"));
        // The marker clears only later, so the test waits for it; the other unread row is
        // untouched meanwhile.
        waitFor(() -> !unread("新违章提醒"));
        assertTrue(unread("专家已回复"));

        rowTitled("专家已回复").findViewById(R.id.message_content_rl).performClick();
        // The expert reply row opens the chat of question 301.
        assertEquals("301", nextStarted(CounselAskActivity.class).getStringExtra("questionid"));
        rowTitled("预约提醒").findViewById(R.id.message_content_rl).performClick();
        assertEquals("401", nextStarted(YueyueminActivity.class).getStringExtra("id"));
        rowTitled("限行提醒").findViewById(R.id.message_content_rl).performClick();
        nextStarted(HangzhouActivity.class);
        // The expert reply row turns read only after it has been opened.
        waitFor(() -> !unread("专家已回复"));
    }

    @Test
    public void historyOfATypeAndBackReloadsTheCentre() throws Exception {
        openCentre();
        rowTitled("专家已回复").findViewById(R.id.message_history).performClick();
        Intent history = nextStarted(HistoryMessage_.class);
        // Type 5 is the expert reply type, whose history page title is checked below.
        assertEquals(5, history.getIntExtra("messageType", 0));
        // Opening the history also marks the type as read.
        waitFor(() -> !unread("专家已回复"));

        HistoryMessage_ page = launch(HistoryMessage_.class, history);
        assertEquals("专家咨询", text(page, R.id.tv_title));
        ListView rows = page.findViewById(R.id.message_list);
        waitRows(rows, 1);
        View only = row(rows, 0);
        assertEquals("您的咨询已有专家回复", text(only, R.id.message_history_content));
        only.findViewById(R.id.message_history_content).performClick();
        assertEquals("301", nextStarted(CounselAskActivity.class).getStringExtra("questionid"));

        // meanwhile a booking made elsewhere brings a new unread message of type 2
        bookElsewhere(1);
        page.findViewById(R.id.left_btn).performClick();
        assertTrue(page.isFinishing());
        // rowTitled gives null until the reload brings the new title.
        waitFor(() -> rowTitled("预约已提交") != null);
        assertTrue(unread("预约已提交"));
    }

    @Test
    public void historyPagesOlderMessagesByThreeOnPullDown() throws Exception {
        login("10001", "13800000001");
        // Three bookings plus the one already on record make four type-2 messages; the first page
        // shows three.
        bookElsewhere(3);
        HistoryMessage_ page = launch(HistoryMessage_.class, intent(HistoryMessage_.class).putExtra("messageType", 2));
        assertEquals("预约保养", text(page, R.id.tv_title));
        ListView rows = page.findViewById(R.id.message_list);
        waitRows(rows, 3);
        // onRefresh is the pull-down, called directly.
        page.onRefresh();
        waitRows(rows, 4);
        // the older page goes on top
        assertEquals("您预约的保养将于明天进行", text(row(rows, 0), R.id.message_history_content));
        page.onRefresh();
        // A second pull-down finds nothing older and says so in a toast; the count stays at four,
        // the 2 removing header and footer.
        waitFor(() -> "已全部加载".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, rows.getAdapter().getCount() - 2);
    }

    @Test
    public void historyPullDownAfterAFailedFirstLoadLoadsIt() {
        login("10001", "13800000001");
        // Moving the proxy to port 1 makes the first load fail, as the toast confirms; the finally
        // block puts the old port back so the pull-down reaches the backend.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        HistoryMessage_ page;
        try {
            page = launch(HistoryMessage_.class, intent(HistoryMessage_.class).putExtra("messageType", 5));
            waitFor(() -> "服务器出错".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // A pull-down after a failed first load still loads the first page.
        page.onRefresh();
        waitRows(page.findViewById(R.id.message_list), 1);
    }

    @Test
    public void aUserWithoutMessagesSeesTheHint() {
        // User 10002 has no messages, so the centre shows its hint and hides the list.
        login("10002", "13800000002");
        MessageList_ centre = launch(MessageList_.class, intent(MessageList_.class));
        waitFor(() -> centre.findViewById(R.id.message_hint).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, centre.findViewById(R.id.message_list).getVisibility());
    }
}
