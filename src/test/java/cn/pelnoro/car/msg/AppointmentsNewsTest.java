package cn.pelnoro.car.msg;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.maintenance.CarMaintenanceActivity;
import cn.pelnoro.car.ui.activity.AllbaoyangActivity;
import cn.pelnoro.car.ui.activity.New4SActivity;
import cn.pelnoro.car.ui.activity.YueyueminActivity;
import cn.pelnoro.car.ui.activity.Zhu4sActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My appointments (list, one appointment, cancelling) and the 4S shop's news. */
public class AppointmentsNewsTest extends MsgTest {

    @Test
    public void myAppointmentsOpenAndCancel() {
        login("10001", "13800000001");
        AllbaoyangActivity mine = launch(AllbaoyangActivity.class, intent(AllbaoyangActivity.class));
        ListView rows = mine.findViewById(R.id.shuax);
        waitRows(rows, 1);
        View row = row(rows, 0);
        assertEquals("杭州西湖大众4S店", text(row, R.id.address));
        assertEquals("预约成功", text(row, R.id.yuyuezt));
        rows.performItemClick(row, 1, 1);
        Intent open = nextStarted(YueyueminActivity.class);
        assertEquals("401", open.getStringExtra("id"));
        YueyueminActivity one = launch(YueyueminActivity.class, open);
        waitFor(() -> text(one, R.id.yyzhuangt).equals("预约成功"));
        assertEquals("2016-04-03 09:00-10:00", text(one, R.id.yytime));
        assertEquals("常规保养", text(one, R.id.yybeizhu));
        assertEquals("13800000001", text(one, R.id.yyphonenum));

        rows.getOnItemLongClickListener().onItemLongClick(rows, row, 1, 1);
        Dialog cancel = ShadowDialog.getLatestDialog();
        inDialog(cancel, "取消预约").performClick();
        waitRows(rows, 0);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_nodata).getVisibility());
        // cancelled on the server too: the appointment is gone
        launch(YueyueminActivity.class, open);
        waitFor(() -> "预约不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shopNewsFromTheBookingScreenAndOneArticle() {
        login("10001", "13800000001");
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
        news.onLoadMore();
        waitFor(() -> "已全部加载完".equals(ShadowToast.getTextOfLatestToast()));
        rows.performItemClick(row(rows, 1), 2, 2);
        Intent article = nextStarted(Zhu4sActivity.class);
        assertEquals("2", article.getStringExtra("id"));

        Zhu4sActivity page = launch(Zhu4sActivity.class, article);
        waitFor(() -> text(page, R.id.texttitle1).equals("新朗逸到店试驾"));
        assertEquals("2016-03-20", text(page, R.id.texttime1));
        WebView body = page.findViewById(R.id.textdo1);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("新朗逸已到店"));
    }
}
