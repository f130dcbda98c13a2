/*
 * Tests against StandInServer data for the user's appointments and for a shop's news. The
 * appointment side covers the AllbaoyangActivity list, YueyueminActivity for a single appointment
 * and long-press cancel. The news side covers the booking screen's preview, New4SActivity's paged
 * list and Zhu4sActivity for one article. Login, intents, row lookup, offline runs and direct
 * backend calls come from MsgTest. The paging tests require a footer tap after a failed page to
 * ask for that page again, and an empty refresh to end the pull state.
 */
package cn.pelnoro.car.msg;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.pelnoro.car.R;
import cn.pelnoro.car.maintenance.CarMaintenanceActivity;
import cn.pelnoro.car.ui.activity.AllbaoyangActivity;
import cn.pelnoro.car.ui.activity.New4SActivity;
import cn.pelnoro.car.ui.activity.YueyueminActivity;
import cn.pelnoro.car.ui.activity.Zhu4sActivity;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My appointments (list, one appointment, cancelling) and the 4S shop's news. */
public class AppointmentsNewsTest extends MsgTest {

    @Test
    public void myAppointmentsOpenAndCancel() {
        login("10001", "13800000001");
        AllbaoyangActivity mine = launch(AllbaoyangActivity.class, intent(AllbaoyangActivity.class));
        ListView rows = mine.findViewById(R.id.shuax);
        // Waits until the list shows one appointment row.
        waitRows(rows, 1);
        View row = row(rows, 0);
        assertEquals("杭州西湖大众4S店", text(row, R.id.address));
        assertEquals("预约成功", text(row, R.id.yuyuezt));
        // Item positions are one more than the data index, so position 1 opens row 0; that starts
        // YueyueminActivity with the appointment's id.
        rows.performItemClick(row, 1, 1);
        Intent open = nextStarted(YueyueminActivity.class);
        assertEquals("401", open.getStringExtra("id"));
        YueyueminActivity one = launch(YueyueminActivity.class, open);
        waitFor(() -> text(one, R.id.yyzhuangt).equals("预约成功"));
        assertEquals("2016-04-03 09:00-10:00", text(one, R.id.yytime));
        assertEquals("常规保养", text(one, R.id.yybeizhu));
        assertEquals("13800000001", text(one, R.id.yyphonenum));

        // The long-click listener is called directly, and its dialog offers cancelling.
        rows.getOnItemLongClickListener().onItemLongClick(rows, row, 1, 1);
        Dialog cancel = ShadowDialog.getLatestDialog();
        inDialog(cancel, "取消预约").performClick();
        // After cancelling, the list is empty and the no-data image shows.
        waitRows(rows, 0);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_nodata).getVisibility());
        // cancelled on the server too: the appointment is gone
        launch(YueyueminActivity.class, open);
        waitFor(() -> "预约不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shopNewsFromTheBookingScreenAndOneArticle() {
        login("10001", "13800000001");
        // Partner P001 and car 501; the booking screen previews three news items and passes the
        // partner code on to the full list.
        CarMaintenanceActivity booking = launch(CarMaintenanceActivity.class,
                intent(CarMaintenanceActivity.class).putExtra("id", "P001").putExtra("carid", "501"));
        ListView latest = booking.findViewById(R.id.id_lv);
        waitRows(latest, 3);
        booking.findViewById(R.id.tv_more).performClick();
        Intent more = nextStarted(New4SActivity.class);
        assertEquals("P001", more.getStringExtra("partnerCode"));

        New4SActivity news = launch(New4SActivity.class, more);
        ListView rows = news.findViewById(R.id.new4s);
        waitRows(rows, 3);
        assertEquals("春季保养季 工时费八折", text(row(rows, 0), R.id.texttitle));
        // No page follows the first one, so loading more only reports that everything is loaded.
        news.onLoadMore();
        waitFor(() -> "已全部加载完".equals(ShadowToast.getTextOfLatestToast()));
        // Position 2 is data row 1, whose article id is 2.
        rows.performItemClick(row(rows, 1), 2, 2);
        Intent article = nextStarted(Zhu4sActivity.class);
        assertEquals("2", article.getStringExtra("id"));

        Zhu4sActivity page = launch(Zhu4sActivity.class, article);
        waitFor(() -> text(page, R.id.texttitle1).equals("新朗逸到店试驾"));
        assertEquals("2016-03-20", text(page, R.id.texttime1));
        WebView body = page.findViewById(R.id.textdo1);
        // The article body is handed to the WebView through loadDataWithBaseURL.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("新朗逸已到店"));
    }

    /** The list's load-more footer. */
    private static View footer(ListView list) {
        // The footer is the adapter's last item; getView builds a fresh view of it.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /** Taps the footer while the server cannot be reached; the footer stops loading and says so. */
    private static void loadMoreFails(ListView list) {
        // The tap happens while the server cannot be reached; after the error toast the footer's
        // progress bar is hidden again.
        offline(() -> {
            footer(list).performClick();
            waitFor(() -> "服务器出错".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertEquals(View.INVISIBLE, footer(list).findViewById(R.id.xlistview_footer_progressbar).getVisibility());
    }

    @Test
    public void myAppointmentsRefreshEmptyThenPageOnAndRetryAFailedPage() throws Exception {
        login("10001", "13800000001");
        AllbaoyangActivity mine = launch(AllbaoyangActivity.class, intent(AllbaoyangActivity.class));
        ListView rows = mine.findViewById(R.id.shuax);
        waitRows(rows, 1);
        // cancelled elsewhere: the refresh drops its row
        backend("appointment/deleteAppointment?appointId=401");
        mine.onRefresh();
        waitRows(rows, 0);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_nodata).getVisibility());

        // nine bookings made elsewhere: the next page (from the ninth) shows
        bookElsewhere(9);
        mine.onLoadMore();
        waitRows(rows, 1);
        assertEquals(View.GONE, mine.findViewById(R.id.iv_nodata).getVisibility());

        // a failed page is asked for again on the next tap
        loadMoreFails(rows);
        footer(rows).performClick();
        waitFor(() -> "已全部加载完".equals(ShadowToast.getTextOfLatestToast()));
        // The value checked is what the last request to this path sent.
        assertEquals("16", StandInServer.lastParams("appointment/showAppointmentListV").get("startIndex"));
    }

    @Test
    public void shopNewsRetryAFailedPageAndAnEmptyRefreshStops() {
        login("10001", "13800000001");
        New4SActivity news = launch(New4SActivity.class, intent(New4SActivity.class).putExtra("partnerCode", "P001"));
        ListView rows = news.findViewById(R.id.new4s);
        waitRows(rows, 3);
        // a failed page is asked for again on the next tap
        loadMoreFails(rows);
        footer(rows).performClick();
        waitFor(() -> "已全部加载完".equals(ShadowToast.getTextOfLatestToast()));
        // The same check for the news list after its retry.
        assertEquals("10", StandInServer.lastParams("news/showNewsInfoLsV").get("startIndex"));

        // the shop took its news down: pulling to refresh says so and stops
        StandInServer.put("news", "[]");
        long t = SystemClock.uptimeMillis();
        // A synthetic drag from y 10 down to 600, then a release, starts the pull refresh;
        // mPullRefreshing is true just after the release.
        rows.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        rows.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 600, 0));
        rows.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
        assertTrue(ReflectionHelpers.<Boolean>getField(rows, "mPullRefreshing"));
        waitFor(() -> "暂无资讯".equals(ShadowToast.getTextOfLatestToast()));
        // The empty answer shows its toast and clears mPullRefreshing.
        assertFalse(ReflectionHelpers.<Boolean>getField(rows, "mPullRefreshing"));
    }

    @Test
    public void aShopArticleThatIsGoneSaysSo() {
        login("10001", "13800000001");
        // There is no article 99 on the server.
        launch(Zhu4sActivity.class, intent(Zhu4sActivity.class).putExtra("id", "99"));
        waitFor(() -> "资讯不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
