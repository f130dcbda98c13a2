/*
 * Exercises screens reached only by starting them directly: help pages in a WebView, the city list
 * and the push message list. Each one is launched with the extras it reads. The checks cover what
 * it loaded or shows, and which intents its rows start. The second test switches the network off
 * through the ConnectivityManager shadow and then restores it. It shows that a failed load-more
 * leaves both the rows and the paging position as they were.
 */
package cn.pelnoro.car.msg;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;


import org.junit.Test;

import cn.pelnoro.car.R;
import cn.pelnoro.car.carvlolate.ViolationItemRecordActivity;
import cn.pelnoro.car.domain.Mycar;
import cn.pelnoro.car.jewelbox.WebViewActivity;
import cn.pelnoro.car.maintenance.CityListActivity;
import cn.pelnoro.car.office.AnXinProgressActivity;
import cn.pelnoro.car.ui.activity.MessageListActivity;
import cn.pelnoro.car.ui.activity.YueyueminActivity;
import cn.pelnoro.car.utils.Config;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens nothing starts yet: they open and work when started. */
public class GuidePagesTest extends MsgTest {

    @Test
    public void guidePagesOpenWhenStarted() throws Exception {
        // The "parmer" extra chooses the page and the title; "firstaid" loads firstaid.htm from
        // the app's assets.
        WebViewActivity rules = launch(WebViewActivity.class, intent(WebViewActivity.class).putExtra("parmer", "firstaid"));
        assertEquals("紧急救援", text(rules, R.id.tv_title));
        assertEquals("file:///android_asset/firstaid.htm", shadowOf((WebView) rules.findViewById(R.id.anxinche_process_wv)).getLastLoadedUrl());
        // read returns -1 on an empty stream, so a positive value shows the asset is packaged with
        // content.
        assertTrue(app().getAssets().open("firstaid.htm").read() > 0);

        AnXinProgressActivity process = launch(AnXinProgressActivity.class, intent(AnXinProgressActivity.class));
        assertEquals("安心流程", text(process, R.id.tv_title));
        // Only the file name is checked, so the base the page is loaded from may vary.
        assertTrue(shadowOf((WebView) process.findViewById(R.id.anxinche_process_wv)).getLastLoadedUrl().endsWith("/anxinliucheng.htm"));
        process.findViewById(R.id.left_btn).performClick();
        assertTrue(process.isFinishing());

        // The located city is listed first, ahead of the other city; resetConfig clears this
        // static after the test.
        Config.citylocation = "北京市";
        CityListActivity cities = launch(CityListActivity.class, intent(CityListActivity.class));
        ListView cityRows = cities.findViewById(R.id.translist);
        waitRows(cityRows, 2);
        assertEquals("北京市", text(row(cityRows, 0), R.id.city_name));
        assertEquals("杭州市", text(row(cityRows, 1), R.id.city_name));

        login("10001", "13800000001");
        MessageListActivity messages = launch(MessageListActivity.class, intent(MessageListActivity.class));
        ListView rows = messages.findViewById(R.id.translist);
        waitRows(rows, 5);
        View booking = row(rows, 3);
        assertEquals("预约提醒", text(booking, R.id.tv_msgTitle));
        // The positions passed are one past the data index, as for a list with a single header
        // view.
        rows.performItemClick(booking, 4, 4);
        assertEquals("401", nextStarted(YueyueminActivity.class).getStringExtra("id"));
        // a violation row opens the violation query of the local car with that plate
        rows.performItemClick(rowWith(rows, R.id.tv_msgTitle, "新违章提醒"), 2, 2);
        Intent violations = nextStarted(ViolationItemRecordActivity.class);
        assertEquals("501", violations.getStringExtra("myCarId"));
        // The car comes from the local table that login filled for user 10001.
        assertEquals("浙A12345", ((Mycar) violations.getSerializableExtra("car")).getCarNo());
    }

    @Test
    public void messageListOfflineKeepsItsRowsAndPage() throws Exception {
        login("10001", "13800000001");
        // Three extra bookings bring the messages to eight; the first page shows seven, so one is
        // left for load-more.
        bookElsewhere(3);
        MessageListActivity messages = launch(MessageListActivity.class, intent(MessageListActivity.class));
        ListView rows = messages.findViewById(R.id.translist);
        waitRows(rows, 7);
        // For a footer position the list's adapter hands back the footer view itself, so clicking
        // it and reading its progress bar act on the live footer.
        View footer = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
        View loading = footer.findViewById(R.id.xlistview_footer_progressbar);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The current NetworkInfo is kept so it can be restored below.
        shadowOf(cm).setActiveNetworkInfo(null);
        // offline, a load-more stops loading and leaves the rows and the page as they were
        footer.performClick();
        waitFor(() -> loading.getVisibility() != View.VISIBLE);
        // Subtracting 2 removes the header and footer from the raw count, so seven data rows
        // remain after the failed load.
        assertEquals(7, rows.getAdapter().getCount() - 2);
        shadowOf(cm).setActiveNetworkInfo(network);
        footer.performClick();
        waitRows(rows, 8);
        // The next page starts after the seven rows shown: the offline attempt did not move the
        // paging position.
        assertEquals("8", StandInServer.lastParams("push/showPushMsgList").get("startIndex"));
    }
}
