/*
 * Drives the violation screens end to end under Robolectric against StandInServer. The path runs
 * from listing a car's violations, through turning the chosen ones into an order and paying it
 * from the wallet, to uploading licence pictures and reaching the done page. Other tests cover the
 * failure paths, which must never leave a waiting dialog on screen. The private helpers make up
 * the shared path: violations() opens car 501's list, row() reads rows past the header, order()
 * submits and opens step 2, and useCoupon() round-trips the coupon picker. Tests check both the
 * screen text and the parameters StandInServer recorded. Several tests edit the server's "orders"
 * or "violations" records mid-test to change what the app sees next.
 */
package cn.pelnoro.car.vio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jungly.gridpasswordview.GridPasswordView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.carvlolate.ViolationDetailActivity;
import cn.pelnoro.car.carvlolate.ViolationItemRecordActivity;
import cn.pelnoro.car.carvlolate.ViolationStep2Activity;
import cn.pelnoro.car.carvlolate.ViolationStep4Activity;
import cn.pelnoro.car.carvlolate.ViolationStep5Activity;
import cn.pelnoro.car.carvlolate.ViolationStep6Activity;
import cn.pelnoro.car.domain.PushDemoReceiver;
import cn.pelnoro.car.jewelbox.VehicleRemindActivity;
import cn.pelnoro.car.mycars.MycarActivity;
import cn.pelnoro.car.mywallet.WalletCouponUseActivity_;
import cn.pelnoro.car.office.GetCityActivity;
import cn.pelnoro.car.pay.WalletPayActivity_;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A car's violations, the violation order from payment to the done page, one violation. */
public class ViolationTest extends VioTest {

    /** The violation screen of car 501 (浙A12345) as the car tab opens it, once its list is in. */
    private static ActivityController<ViolationItemRecordActivity> violations() {
        // setup() takes the activity through create, start and resume, so the list request has
        // already been sent when this returns.
        ActivityController<ViolationItemRecordActivity> vir = Robolectric.buildActivity(
                ViolationItemRecordActivity.class, new Intent().putExtra("myCarId", "501")).setup();
        // The coupon count ending in 张可用 is the sign that the list and its totals have loaded;
        // callers read totals right after this returns.
        waitFor(() -> text(vir.get(), R.id.coupon_num).endsWith("张可用"));
        return vir;
    }

    /** Row i of the violation list (the list's header is position 0). */
    private static View row(ViolationItemRecordActivity vir, int i) {
        ListView list = vir.findViewById(R.id.record_list);
        // The position is i + 1 because the header takes 0. A null convertView makes the adapter
        // build a fresh row, so the row reflects the adapter's current data.
        return list.getAdapter().getView(i + 1, null, list);
    }

    private static ViolationStep2Activity order(ViolationItemRecordActivity vir) {
        vir.findViewById(R.id.voliation_submit1).performClick();
        // The submit click only starts step 2 through an intent; launch builds the screen from
        // that captured intent.
        ViolationStep2Activity step2 = launch(ViolationStep2Activity.class, nextStarted(ViolationStep2Activity.class));
        // Callers read amounts and status from step 2, so this returns only once the order's info
        // text has arrived.
        waitFor(() -> text(step2, R.id.tv_voliation_info).length() > 0);
        return step2;
    }

    /** Opens the coupon picker from the list and answers with its preselected coupon, or cleared with none; gives the picker's intent. */
    private static Intent useCoupon(ViolationItemRecordActivity vir, boolean clear) {
        vir.findViewById(R.id.coupon_rl).performClick();
        Intent pick = nextStarted(WalletCouponUseActivity_.class);
        WalletCouponUseActivity_ coupons = launch(WalletCouponUseActivity_.class, pick);
        waitFor(() -> text(coupons, R.id.select_amount).length() > 0);
        if (clear) {
            ListView offered = coupons.findViewById(R.id.coupon_list);
            // Position 1 is the first coupon past the header; clicking its check mark deselects
            // the coupon the picker preselected.
            offered.getAdapter().getView(1, null, offered).findViewById(R.id.check_iv).performClick();
        }
        coupons.findViewById(R.id.use_btn).performClick();
        // The intent that opened the picker is returned so a test can read what the list sent,
        // e.g. type "1" and discount_price "270.0".
        return pick;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start runs the app
    public void addACarQueryOrderPayUploadAndReachTheDonePage() throws Exception {
        login();
        ActivityController<VehicleRemindActivity> tab = Robolectric.buildActivity(VehicleRemindActivity.class).setup();
        tab.get().findViewById(R.id.tv_addcar).performClick();
        MycarActivity form = launch(MycarActivity.class, nextStarted(MycarActivity.class));
        form.findViewById(R.id.carno_fist_tv).performClick();
        // The first item of the plate-prefix dialog is used as the plate's first character.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 京
        type(form, R.id.mycar_carno_et, "N66666");
        type(form, R.id.mycar_type_tv, "奥迪");
        type(form, R.id.engineno_et, "E1234");
        type(form, R.id.classno_et, "c5678");
        form.findViewById(R.id.mycar_city_tv).performClick();
        // The picker's intent is kept so that answer() can hand the cities picked back to the form
        // that asked.
        Intent pick = nextStarted(GetCityActivity.class);
        GetCityActivity cities = launch(GetCityActivity.class, pick);
        ((GridView) cities.findViewById(R.id.gv_hotcity)).performItemClick(null, 0, 0); // 北京
        ExpandableListView provinces = cities.findViewById(R.id.city_exlist);
        waitFor(() -> provinces.getExpandableListAdapter() != null);
        provinces.performItemClick(null, 2, 0); // 上海, a city of its own: added without expanding
        cities.findViewById(R.id.tv_ftname).performClick();
        answer(form, pick, cities);
        // The form shows the picked cities joined by a space; the add request sends them joined by
        // "$" instead (see below).
        assertEquals("北京 上海", text(form, R.id.mycar_city_tv));
        form.findViewById(R.id.bt_submitdata).performClick();
        waitFor(form::isFinishing);
        assertEquals("北京$上海", StandInServer.lastParams("myCar/addCarV2").get("cityName"));
        // Pausing and resuming the car tab is what makes the new car's page appear.
        tab.pause().resume();
        page(tab.get(), "京N66666").findViewById(R.id.iv_update).performClick();
        ViolationItemRecordActivity vir = launch(ViolationItemRecordActivity.class,
                nextStarted(ViolationItemRecordActivity.class));
        waitFor(() -> text(vir, R.id.coupon_num).endsWith("张可用"));
        // Car totals: 2 violations, 300.0 in fines, 3 points.
        assertEquals("2 300.0 3", text(vir, R.id.record_sumwz_tv) + " " + text(vir, R.id.record_summoney_tv) + " "
                + text(vir, R.id.record_sumfen_tv));
        // the open violation without points is chosen: 100 fine and 10 service fee
        assertEquals("1条违章 110.0", text(vir, R.id.tv_totalmoney) + " " + text(vir, R.id.voliation_totalmoney));
        // The second row is already finished, so it is not part of the order.
        assertEquals("已完成", text(row(vir, 1), R.id.record_statue));

        ViolationStep2Activity step2 = order(vir);
        // orderDetail carries only the chosen violation's id, since the finished one is left out.
        assertEquals("9101", StandInServer.lastParams("orders/createOrder").get("orderDetail"));
        assertEquals("待支付 110.0", text(step2, R.id.voliation_statue) + " " + text(step2, R.id.voliation_summoney));
        step2.findViewById(R.id.dingdan_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.s_pay).performClick(); // the wallet is chosen
        WalletPayActivity_ wallet = launch(WalletPayActivity_.class, nextStarted(WalletPayActivity_.class));
        EditText password = (EditText) ((GridPasswordView) wallet.findViewById(R.id.password_view)).getChildAt(0);
        password.setText("654321");
        // A wrong password must only raise a toast; the next assertion checks the order is still
        // unpaid (status 1).
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StandInServer.records("orders").contains("\"status\":\"1\""));
        // The right password pays the order, and step 4 is started next.
        password.setText("123456");

        ViolationStep4Activity step4 = launch(ViolationStep4Activity.class, nextStarted(ViolationStep4Activity.class));
        waitFor(() -> text(step4, R.id.tv_voliation_info).length() > 0);
        assertEquals("待上传证件 钱包支付(110.0)", text(step4, R.id.voliation_statue) + " " + text(step4, R.id.dingdan_paytway));
        step4.findViewById(R.id.upload_submit).performClick();

        ViolationStep5Activity step5 = launch(ViolationStep5Activity.class, nextStarted(ViolationStep5Activity.class));
        step5.findViewById(R.id.done_submit).performClick();
        // Submitting with no pictures names the driving licence first, so the checks run driving
        // licence, then vehicle licence.
        assertEquals("请选择证件图片", ShadowToast.getTextOfLatestToast());
        choosePicture(step5, R.id.img_driving_licence, R.id.btn_pick_photo, "driver.png"); // 驾驶证
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The driving-licence upload is sent with fileFlag 5.
        assertEquals("5", StandInServer.lastParams("certificateUpload.s").get("fileFlag"));
        step5.findViewById(R.id.done_submit).performClick();
        assertEquals("请选择行驶证图片", ShadowToast.getTextOfLatestToast());
        // The earlier 上传成功 toast is cleared so the next wait matches only the second upload's
        // toast.
        ShadowToast.reset();
        choosePicture(step5, R.id.img1_driving_licence, R.id.btn_pick_photo, "vehicle.png"); // 行驶证
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        step5.findViewById(R.id.done_submit).performClick();

        ViolationStep6Activity done = launch(ViolationStep6Activity.class, nextStarted(ViolationStep6Activity.class));
        assertEquals("京N66666", text(done, R.id.tv_title));
        String driver = StandInServer.lastParams("orders/subCertificate").get("driverImageFile");
        String vehicle = StandInServer.lastParams("orders/subCertificate").get("runImageFile");
        // The stored file names must sort driving licence before vehicle licence, matching the
        // order they were uploaded in.
        assertTrue(driver + " before " + vehicle, driver.compareTo(vehicle) < 0); // uploaded first
        // Submitting the certificates moves the order to status 3.
        assertTrue(StandInServer.records("orders").contains("\"status\":\"3\""));
    }

    /** Opens the order screen for an order the server does not know, then with no network: no waiting dialog stays. */
    private static void unknownOrderThenNoNetwork(Class<? extends Activity> screen, Intent order) {
        // First pass: the server answers but knows no such order, so the screen must show 订单不存在
        // and close its waiting dialog.
        launch(screen, order);
        waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Second pass, with no network: the screen is opened again and must still close its
        // dialog.
        offline(() -> {
            launch(screen, order);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        });
    }

    @Test
    public void anOrderThatCannotBeLoadedLeavesNoWaitingDialog() {
        login();
        // Step 2 reads the order number from the "orderbianhao" extra.
        unknownOrderThenNoNetwork(ViolationStep2Activity.class, new Intent().putExtra("orderbianhao", "999999"));
    }

    @Test
    public void aPaidOrderThatCannotBeLoadedLeavesNoWaitingDialog() {
        login();
        // Step 4 reads the same kind of number from "orderno" instead.
        unknownOrderThenNoNetwork(ViolationStep4Activity.class, new Intent().putExtra("orderno", "999999"));
    }

    @Test
    public void anOrderThatCannotBeClosedStaysOpenWithoutAWaitingDialog() {
        login();
        ViolationStep2Activity step2 = order(violations().get());
        // Closing offline fails with a connection toast; the assertion after this block checks no
        // dialog is left.
        offline(() -> {
            step2.findViewById(R.id.closedingdan_submit).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
            waitFor(() -> "服务器连接失败...".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // paid meanwhile (from another phone): the server refuses to close it
        StandInServer.put("orders", StandInServer.records("orders").replace("\"status\":\"1\"", "\"status\":\"2\""));
        step2.findViewById(R.id.closedingdan_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(() -> "订单当前状态不能关闭".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A refused close must keep step 2 open, since the order still exists.
        assertFalse(step2.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start runs the app
    public void failedUploadsLeaveNoWaitingDialog() throws Exception {
        login();
        // One order in status 2 with both licence URLs already stored, so step 5 opens with both
        // pictures present.
        StandInServer.put("orders", "[{\"orderNo\":\"800009\",\"userNo\":\"10001\",\"status\":\"2\","
                + "\"runImageFile\":\"http://files.example:9090/upload/r.png\",\"driverImageFile\":\"http://files.example:9090/upload/d.png\"}]");
        ViolationStep5Activity step5 = launch(ViolationStep5Activity.class, new Intent().putExtra("orderno", "800009"));
        // the stored licences are taken in behind a short waiting dialog
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The proxy port is set to 1 so the requests below fail with server errors. The old value
        // is put back in finally so the tests that follow are not affected.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            // Both licences are already present, so the submit goes straight to the server and
            // fails there.
            step5.findViewById(R.id.done_submit).performClick();
            waitFor(() -> "服务器问题...".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            ShadowToast.reset();
            // A fresh upload must also fail cleanly and leave no dialog behind.
            choosePicture(step5, R.id.img_driving_licence, R.id.btn_pick_photo, "driver.png");
            waitFor(() -> "服务器问题...".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void aFailedOrderCanBeSentAgainAndAShorterRefreshOrdersWhatIsLeft() {
        login();
        // none of car 501's three violations has points: all three are chosen
        JsonObject vios = JsonParser.parseString(StandInServer.records("violations")).getAsJsonObject();
        JsonArray car = vios.getAsJsonArray("浙A12345");
        // The third violation is given 0 points, so none of the three carries points and all of
        // them are chosen.
        car.get(2).getAsJsonObject().addProperty("fen", "0");
        StandInServer.put("violations", vios.toString());
        ActivityController<ViolationItemRecordActivity> list = violations();
        ViolationItemRecordActivity vir = list.get();
        offline(() -> {
            vir.findViewById(R.id.voliation_submit1).performClick();
            waitFor(() -> "服务器连接失败...".equals(ShadowToast.getTextOfLatestToast()));
        });
        // After a failed submit the button stays clickable, so the order can be sent again.
        assertTrue(vir.findViewById(R.id.voliation_submit1).isClickable());
        // one is dealt with meanwhile: the refresh lists two, and the order holds those two
        car.remove(2);
        StandInServer.put("violations", vios.toString());
        list.pause().resume();
        waitFor(() -> "2".equals(text(vir, R.id.record_sumwz_tv)));
        order(vir);
        // The new order holds exactly the two remaining ids, joined by "$".
        assertEquals("9001$9002", StandInServer.lastParams("orders/createOrder").get("orderDetail"));
    }

    @Test
    public void aCouponLowersTheOrderAndAnUnpaidOrderCanBeClosed() {
        login();
        ActivityController<ViolationItemRecordActivity> list = violations();
        ViolationItemRecordActivity vir = list.get();
        Intent pick = useCoupon(vir, false);
        // The picker is told the coupon type and the total before discount: 270.0.
        assertEquals("1 270.0", pick.getStringExtra("type") + " " + pick.getStringExtra("discount_price"));
        // The 10 coupon takes the total from 270.0 to 260.0.
        assertEquals("-10元 260.0", text(vir, R.id.coupon_num) + " " + text(vir, R.id.voliation_totalmoney));

        ViolationStep2Activity step2 = order(vir);
        // The chosen coupon's id is sent with the order.
        assertEquals("C001", StandInServer.lastParams("orders/createOrder").get("couponsId"));
        assertEquals("260.0 -10元", text(step2, R.id.voliation_summoney) + " " + text(step2, R.id.voliation_coumpmoney));
        step2.findViewById(R.id.closedingdan_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitFor(step2::isFinishing);
        // A closed unpaid order ends with status 0.
        assertTrue(StandInServer.records("orders").contains("\"status\":\"0\""));
        // back on the list the violations can be chosen again
        list.pause().resume();
        // After the resume, the first violation's check mark shows again, so it can be chosen for
        // a new order.
        waitFor(() -> row(vir, 0).findViewById(R.id.viloation_stepchecked).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aClearedCouponTakesNothingOff() {
        login();
        ViolationItemRecordActivity vir = violations().get();
        useCoupon(vir, false);
        // Selecting and then clearing a coupon must restore the full 270.0, both on the list and
        // in the order it makes.
        useCoupon(vir, true);
        assertEquals("270.0", text(vir, R.id.voliation_totalmoney));
        assertEquals("270.0", text(order(vir), R.id.voliation_summoney));
    }

    @Test
    public void oneViolationOnItsMap() {
        login();
        ViolationItemRecordActivity vir = violations().get();
        // Row 2 is the third violation, the one with 6 points.
        row(vir, 2).performClick();
        ViolationDetailActivity detail = launch(ViolationDetailActivity.class, nextStarted(ViolationDetailActivity.class));
        assertEquals("驾驶机动车违反道路交通信号灯通行", text(detail, R.id.record_act));
        assertEquals("杭州市西湖区天目山路 200 6分", text(detail, R.id.record_area) + " " + text(detail, R.id.record_money) + " "
                + text(detail, R.id.carfenshu));
        // the map is centred on the place the geocoder finds for the address
        LatLng[] place = new LatLng[1];
        GeoCoder geocoder = GeoCoder.newInstance();
        geocoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            public void onGetGeoCodeResult(GeoCodeResult result) {
                place[0] = result.getLocation();
            }

            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            }
        });
        // The same text is given as both city and address, which is what the detail screen's area
        // field shows.
        geocoder.geocode(new GeoCodeOption().city("杭州市西湖区天目山路").address("杭州市西湖区天目山路"));
        waitFor(() -> place[0] != null);
        LatLng centre = ((MapView) detail.findViewById(R.id.bmapView)).getMap().getMapStatus().target;
        // The coordinates are compared as strings, so the map's centre must equal the geocoded
        // point exactly.
        assertEquals(place[0].latitude + "," + place[0].longitude, centre.latitude + "," + centre.longitude);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the map is drawn
    public void theViolationsMapIsDrawnAgainWhenTheUserComesBack() {
        login();
        row(violations().get(), 2).performClick();
        ActivityController<ViolationDetailActivity> detail = Robolectric.buildActivity(ViolationDetailActivity.class,
                nextStarted(ViolationDetailActivity.class)).setup();
        View map = detail.get().findViewById(R.id.bmapView);
        // The map's top-left pixel is taken before and after a pause and resume; an unchanged
        // value means the map was drawn again.
        int shown = pixel(map);
        detail.pause().resume();
        assertEquals(shown, pixel(map));
    }

    private static int pixel(View view) {
        // With a 1×1 bitmap, only the view's top-left pixel lands in it; getPixel returns that
        // pixel as an ARGB int.
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(0, 0);
    }

    @Test
    public void aViolationPushOpensTheCarsViolationsOrThatNoneCanBeQueried() {
        login();
        for (String car : new String[] { "501", "502" }) {
            new PushDemoReceiver().onReceive(RuntimeEnvironment.getApplication(),
                    new Intent().putExtra("payload", ("7*" + car).getBytes()));
            ViolationItemRecordActivity vir = launch(ViolationItemRecordActivity.class,
                    nextStarted(ViolationItemRecordActivity.class));
            if (car.equals("501")) {
                // Car 501's list has loaded once it shows its three violations.
                waitFor(() -> "3".equals(text(vir, R.id.record_sumwz_tv)));
            } else { // no frame or engine number: the server refuses the query
                waitFor(() -> vir.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
                // For car 502 the empty state shows and the data area stays hidden.
                assertEquals(View.GONE, vir.findViewById(R.id.hasdata).getVisibility());
            }
        }
    }
}
