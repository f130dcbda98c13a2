package cn.pelnoro.car.msg;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.pelnoro.car.R;
import cn.pelnoro.car.domain.ShareInfo;
import cn.pelnoro.car.maintenance.MaintanceListActivity;
import cn.pelnoro.car.messagebox.ActivityNews_;
import cn.pelnoro.car.messagebox.MessageList_;
import cn.pelnoro.car.messagebox.OneCarNews_;
import cn.pelnoro.car.mycars.MycarActivity;
import cn.pelnoro.car.mywallet.WalletCouponActivity_;
import cn.pelnoro.car.office.CounselActivity_;
import cn.pelnoro.car.ui.activity.HangzhouActivity;
import cn.pelnoro.car.ui.activity.PersonLogin;
import cn.pelnoro.car.utils.ShareActivity_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The broadcast page of a message and the campaign page with its yhycar:// links. */
public class NewsPagesTest extends MsgTest {

    @Test
    public void broadcastPageFromItsMessageAndSharing() {
        login("10001", "13800000001");
        MessageList_ centre = launch(MessageList_.class, intent(MessageList_.class));
        ListView list = centre.findViewById(R.id.message_list);
        // The rows are not there at launch, so the lookup by title must wait until five rows are
        // shown.
        waitRows(list, 5);
        rowWith(list, R.id.message_title, "一号养车春季活动").findViewById(R.id.message_content_rl).performClick();
        // The started intent is kept so the same extras can be launched a second time below, minus
        // the content.
        Intent open = nextStarted(OneCarNews_.class);
        OneCarNews_ page = launch(OneCarNews_.class, open);
        assertEquals("播报详情", text(page, R.id.tv_title));
        WebView web = page.findViewById(R.id.newsWebView);
        // The broadcast page loads the message's URL as it is, with no query appended, unlike the
        // campaign page further down.
        assertEquals("http://files.example:9090/activity/spring.html", shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.right_btn).performClick();
        // The share button passes a ShareInfo under the "info" extra, carrying the message's
        // content and the page's URL.
        Intent share = nextStarted(ShareActivity_.class);
        ShareInfo info = (ShareInfo) share.getSerializableExtra("info");
        assertEquals("春季车主活动开始了", info.getContent());
        assertEquals("http://files.example:9090/activity/spring.html", info.getUrl());

        // with nothing to share, no share button
        open.removeExtra("content");
        OneCarNews_ bare = launch(OneCarNews_.class, open);
        assertEquals(View.GONE, bare.findViewById(R.id.right_btn).getVisibility());
    }

    @Test
    public void broadcastPageRunsScriptsAndFollowsItsLinks() {
        // The page is launched directly with its URL in the "id" extra, so this case needs no
        // login and no message list.
        OneCarNews_ page = launch(OneCarNews_.class, intent(OneCarNews_.class)
                .putExtra("id", "http://files.example:9090/activity/spring.html").putExtra("title", "播报详情"));
        WebView web = page.findViewById(R.id.newsWebView);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // Calling the client directly acts as a tap on a link: a plain http link is expected to
        // load in the same WebView instead of starting another screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://files.example:9090/b.html");
        assertEquals("http://files.example:9090/b.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void campaignPageLinksOpenTheirScreens() {
        login("10002", "13800000002");
        // Both jumpTitle and shareDetail carry 车主活动, the title the share is checked for at the
        // end; shareDetail is the JSON the share button reads.
        Intent banner = intent(ActivityNews_.class).putExtra("jumpTitle", "车主活动").putExtra("isNotShare", 1)
                .putExtra("shareDetail", "{\"title\":\"车主活动\",\"url\":\"http://files.example:9090/a.html\",\"content\":\"春季\"}")
                .putExtra("Url", "http://files.example:9090/a.html");
        ActivityNews_ page = launch(ActivityNews_.class, banner);
        WebView web = page.findViewById(R.id.newsWebView);
        // The campaign page appends the logged-in user's number as userNo, so the login just
        // before launch decides it: 10002 here.
        assertEquals("http://files.example:9090/a.html?userNo=10002", shadowOf(web).getLastLoadedUrl());

        String[] links = { "yhycar://0001", "yhycar://00010", "yhycar://00011", "yhycar://0005" };
        Class<?>[] screens = { WalletCouponActivity_.class, HangzhouActivity.class, PersonLogin.class, CounselActivity_.class };
        for (int i = 0; i < links.length; i++) {
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links[i]);
            nextStarted(screens[i]);
        }
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://files.example:9090/b.html");
        assertEquals("http://files.example:9090/b.html", shadowOf(web).getLastLoadedUrl());

        // maintenance needs a car: this user has none, so the page asks to add one
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yhycar://0006");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertSame(page, activityOf(ask.getContext()));
        inDialog(ask, "确定").performClick();
        nextStarted(MycarActivity.class);
        // The test switches to user 10001, after which the same link goes straight to the
        // maintenance list.
        login("10001", "13800000001");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yhycar://0006");
        nextStarted(MaintanceListActivity.class);

        page.findViewById(R.id.right_btn).performClick();
        assertEquals("车主活动", ((ShareInfo) nextStarted(ShareActivity_.class).getSerializableExtra("info")).getTitle());
    }
}
