/*
 * Tests the list and map of violation offices near the user and the single-office screen.
 * locatedIn sets the Config location fields the screen reads to choose its city; VioTest restores
 * them after each test. The map's drawn markers and its tap listener are read through reflection
 * on BaiduMap, so a marker tap is simulated by calling that listener directly. Lists load
 * asynchronously and are awaited by their adapter counts, which include a header and a footer row.
 */
package cn.pelnoro.car.vio;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ViewSwitcher;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.carvlolate.MapPointActivity_;
import cn.pelnoro.car.carvlolate.NearbyViolationActivity_;
import cn.pelnoro.car.carvlolate.ViolationItemRecordActivity;
import cn.pelnoro.car.domain.CityArea;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.xlist.XListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The violation offices near the user, one office. */
public class OfficeTest extends VioTest {

    /** What the map stand-in holds: what the SDK draws and the marker tap it would report. */
    private static Object mapState(MapView map, String field) throws Exception {
        // The field names must match BaiduMap's declared fields on the test classpath, or
        // getDeclaredField throws NoSuchFieldException.
        Field f = BaiduMap.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(map.getMap());
    }

    /** Where the location fix put the user (WelcomeActivity / HomeActivity set these). */
    private static void locatedIn(String city) {
        Config.citylocation = city;
        // These coordinates are the user's position the screen uses when it asks for nearby
        // offices.
        Config.latitude = "30.274";
        Config.longitude = "120.155";
    }

    @Test
    public void nearbyOfficesOnMapAndListByDistrictAndOneOffice() throws Exception {
        login();
        locatedIn("杭州市");
        ViolationItemRecordActivity vir = launch(ViolationItemRecordActivity.class, new Intent().putExtra("myCarId", "501"));
        // The points label is shown only once a violation with points has loaded, so the test
        // waits for it before tapping it.
        waitFor(() -> vir.findViewById(R.id.tv_illegal_point).getVisibility() == View.VISIBLE); // a violation with points
        vir.findViewById(R.id.tv_illegal_point).performClick();
        NearbyViolationActivity_ near = launch(NearbyViolationActivity_.class, nextStarted(NearbyViolationActivity_.class));
        assertEquals("杭州市违章处理点", text(near, R.id.tv_title));
        XListView list = near.findViewById(R.id.mListview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7); // header, 5 offices, footer
        list.getAdapter().getView(6, null, list).performClick(); // the footer: load more
        // The footer tap loads one more office, taking the count from 7 to 8.
        waitFor(() -> list.getAdapter().getCount() == 8);

        MapView map = near.findViewById(R.id.bmapView);
        List<?> markers = (List<?>) mapState(map, "overlays");
        assertEquals(6, markers.size());
        ((BaiduMap.OnMarkerClickListener) mapState(map, "markerClickListener")).onMarkerClick((Marker) markers.get(2));
        assertEquals(View.VISIBLE, near.findViewById(R.id.map_info_ll).getVisibility());
        assertEquals("上城交警大队违章处理点", text(near, R.id.map_name));

        near.findViewById(R.id.right_btn).performClick();
        // The right button switches the view switcher to its second child, the list.
        assertEquals(1, ((ViewSwitcher) near.findViewById(R.id.viewSwitcher)).getDisplayedChild());
        list.performItemClick(null, 1, 0); // the first office (the list's header is position 0)
        MapPointActivity_ office = launch(MapPointActivity_.class, nextStarted(MapPointActivity_.class));
        assertEquals("违章处理点信息 西湖交警大队违章处理点 杭州市西湖区文二路88号 0571-87000001", text(office, R.id.tv_title) + " "
                + text(office, R.id.map_name) + " " + text(office, R.id.map_address) + " " + text(office, R.id.map_telephone));
        // The office screen centres its map on the office's latitude, compared within 1e-9.
        assertEquals(30.285, ((MapView) office.findViewById(R.id.bmapView)).getMap().getMapStatus().target.latitude, 1e-9);

        near.findViewById(R.id.area_ly).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView districts = (ListView) popup.getContentView();
        assertEquals(4, districts.getCount()); // 全市 and three districts
        // Position 3 is the third district after 全市; picking it shows its name and reloads the
        // list with that district's offices.
        districts.performItemClick(null, 3, 0);
        assertEquals("滨江区", text(near, R.id.area_tv));
        waitFor(() -> list.getAdapter().getCount() == 4);
    }

    @Test
    public void anUnknownCityIsSaidAndGuangzhouHasItsDistricts() {
        locatedIn("拉萨市");
        NearbyViolationActivity_ near = launch(NearbyViolationActivity_.class, new Intent());
        // A city the server does not cover gives a toast, and the list never gets an adapter.
        waitFor(() -> "暂不支持该城市".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(((XListView) near.findViewById(R.id.mListview)).getAdapter() == null);

        locatedIn("广州市");
        NearbyViolationActivity_ gz = launch(NearbyViolationActivity_.class, new Intent());
        XListView list = gz.findViewById(R.id.mListview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5); // header, 3 offices, footer
        gz.findViewById(R.id.area_ly).performClick();
        ListView districts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        StringBuilder names = new StringBuilder();
        for (int k = 0; k < districts.getCount(); k++) names.append(((CityArea) districts.getItemAtPosition(k)).getAreaName()).append(' ');
        assertEquals("全市 天河区 越秀区 海珠区 ", names.toString());
        assertEquals(View.GONE, gz.findViewById(R.id.bmapView).getVisibility()); // the popup is up over the map
        // Picking 全市 closes the popup and shows the map again.
        districts.performItemClick(null, 0, 0);
        assertEquals("全市", text(gz, R.id.area_tv));
        assertEquals(View.VISIBLE, gz.findViewById(R.id.bmapView).getVisibility());
    }
}
