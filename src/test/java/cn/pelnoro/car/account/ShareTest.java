/*
 * Tests for ShareActivity_. A shareType extra chooses what to share, and a platform button starts
 * fetching its text and image. The result lands in OnekeyShare.lastShown as a map of platform,
 * title, text, url and imagePath. Because lastShown is static, it is cleared before each test and
 * again between shares in one test; otherwise waitFor would find the previous share at once.
 */
package cn.pelnoro.car.account;

import android.content.Intent;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.pelnoro.car.AppTest;
import cn.pelnoro.car.R;
import cn.pelnoro.car.domain.ShareInfo;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.ShareActivity_;
import cn.sharesdk.onekeyshare.OnekeyShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The share sheet: each share type fetches its text and image and hands them to ShareSDK. */
public class ShareTest extends AppTest {

    @Before
    public void nothingSharedYet() {
        OnekeyShare.lastShown = null;
    }

    /**
     * Opens the sheet with the given extras and taps one platform. The sheet finishes on the tap
     * while the content is still loading, so the helper waits for lastShown. It then requires the
     * image file to exist and hold some bytes.
     */
    private static Map<String, String> share(Intent extras, int platform) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity_.class).putExtras(extras);
        ShareActivity_ sheet = launch(ShareActivity_.class, intent);
        sheet.findViewById(platform).performClick();
        assertTrue(sheet.isFinishing());
        waitFor(() -> OnekeyShare.lastShown != null);
        Map<String, String> shown = OnekeyShare.lastShown;
        assertTrue(new File(shown.get("imagePath")).length() > 0);
        return shown;
    }

    @Test
    public void eachShareTypeSharesItsTextAndImage() {
        // Type 8 uses fixed text and saves its image under Config.SharePath.
        Map<String, String> oil = share(new Intent().putExtra("shareType", 8), R.id.share_wechat);
        assertEquals("Wechat", oil.get("platform"));
        assertEquals("油卡充值", oil.get("title"));
        assertEquals("一号养车油卡充值享折扣", oil.get("text"));
        assertEquals(Config.SharePath + "oil.png", oil.get("imagePath"));

        OnekeyShare.lastShown = null;
        Map<String, String> weather = share(new Intent().putExtra("shareType", 1), R.id.share_sina);
        assertEquals("SinaWeibo", weather.get("platform"));
        // For type 1 the text ends with the shared link.
        assertTrue(weather.get("text").endsWith(weather.get("url")));
        assertTrue(weather.get("url").contains("weather.html"));

        OnekeyShare.lastShown = null;
        ShareInfo news = new ShareInfo("一号养车资讯", "http://files.example:9090/news/n1.png", "资讯", "http://files.example:9090/news/1.html");
        // Type -1 shares the ShareInfo passed in the info extra, taking its title and url
        // unchanged.
        Map<String, String> moment = share(new Intent().putExtra("shareType", -1).putExtra("info", news), R.id.share_wechatmoments);
        assertEquals("WechatMoments", moment.get("platform"));
        assertEquals("一号养车资讯", moment.get("title"));
        assertEquals("http://files.example:9090/news/1.html", moment.get("url"));
    }

    @Test
    public void cancelSharesNothingAndAFailedFetchIsReported() {
        ShareActivity_ sheet = launch(ShareActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareActivity_.class).putExtra("shareType", 8));
        sheet.findViewById(R.id.share_cancel).performClick();
        assertTrue(sheet.isFinishing());

        // A city the server does not cover makes the type 3 fetch fail with a toast. The finally
        // block restores the empty city so later tests are unaffected.
        Config.citylocation = "火星市";
        try {
            sheet = launch(ShareActivity_.class,
                    new Intent(RuntimeEnvironment.getApplication(), ShareActivity_.class).putExtra("shareType", 3));
            sheet.findViewById(R.id.share_qzone).performClick();
            waitFor(() -> "暂不支持该城市".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Config.citylocation = "";
        }
        // Neither the cancelled sheet nor the failed fetch reached the share step.
        assertNull(OnekeyShare.lastShown);
    }
}
