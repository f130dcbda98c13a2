/*
 * Exercises the wallet side of the app under Robolectric against StandInServer. It covers the
 * coupon list and a coupon's QR screen, the oil-card top-up form with its checks, and order
 * creation with and without a coupon. It also covers the pay dialog's wallet and Alipay choices,
 * including a split payment, closing an order that returns the wallet's share, the orders tab's
 * refresh and paging, and parsing of Alipay result text. User 10001's wallet holds 200.00 at the
 * start, and the amounts asserted follow from it. orderScreen and payDialog give every pay test
 * the same entry: an order screen that has loaded its state and balance, then the dialog its pay
 * button opens.
 */
package cn.pelnoro.car.wallet;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.carvlolate.ViolationStep2Activity;
import cn.pelnoro.car.carvlolate.ViolationStep4Activity;
import cn.pelnoro.car.mywallet.EWMActivtiy_;
import cn.pelnoro.car.mywallet.MyWalletActivity_;
import cn.pelnoro.car.mywallet.WalletCouponActivity_;
import cn.pelnoro.car.mywallet.WalletCouponUseActivity_;
import cn.pelnoro.car.oilcard.OilCarPayActivity_;
import cn.pelnoro.car.oilcard.OrderDetailActivity;
import cn.pelnoro.car.oilcard.OrderDetailActivity_;
import cn.pelnoro.car.oilcard.SuccessActivity_;
import cn.pelnoro.car.oilcard.UploadOrder_;
import cn.pelnoro.car.oilcard.WebActivity_;
import cn.pelnoro.car.pay.PayResult;
import cn.pelnoro.car.pay.WalletPayActivity_;
import cn.pelnoro.car.ui.activity.MainActivity;
import cn.pelnoro.car.ui.activity.MyOrderListActivity;
import cn.pelnoro.car.ui.activity.RefreshTomain;
import de.greenrobot.event.EventBus;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Coupons, the oil-card top-up, paying and closing orders, the orders tab. */
public class PayTest extends WalletBase {

    static Dialog payDialog(OrderDetailActivity_ order) {
        // The pay button opens a dialog, and the latest dialog is taken to be that one.
        order.findViewById(R.id.order_pay_btn).performClick();
        return ShadowDialog.getLatestDialog();
    }

    static OrderDetailActivity_ orderScreen(Intent intent) throws Exception {
        OrderDetailActivity_ order = launch(OrderDetailActivity_.class, intent);
        // the balance for the pay dialog follows the order
        waitFor(() -> text(order, R.id.order_state).length() > 0 && field(order, OrderDetailActivity.class, "walletRemian") > 0);
        return order;
    }

    @Test
    public void couponsAndACouponsQrCode() throws Exception {
        login("10001", "13800000001");
        WalletCouponActivity_ coupons = launch(WalletCouponActivity_.class, new Intent());
        ListView list = coupons.findViewById(R.id.coupon_list);
        waitFor(() -> list.getAdapter() != null);
        // The four coupons plus the pull header and footer give 6 adapter items.
        assertEquals(4 + 2, list.getAdapter().getCount()); // all four, with the pull header and footer
        // Position 1 is the first coupon past the header.
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("违章代缴券", text(first, R.id.coupon_type));
        first.findViewById(R.id.coupon_bg).performClick();
        Intent qr = nextStarted(EWMActivtiy_.class);
        EWMActivtiy_ code = launch(EWMActivtiy_.class, qr);
        assertEquals("¥10违章代缴券", text(code, R.id.tv1));
        assertEquals("2099-12-31", text(code, R.id.tv2));
        first.findViewById(R.id.coupon_detail_tv).performClick();
        assertEquals("违章代缴抵用券", nextStarted(WebActivity_.class).getStringExtra("title"));
        coupons.findViewById(R.id.coupon_html).performClick();
        assertEquals("代金券使用说明", nextStarted(WebActivity_.class).getStringExtra("title"));
        // User 10002 has no coupons, so the empty-state image must show.
        login("10002", "13800000002"); // no coupons
        WalletCouponActivity_ none = launch(WalletCouponActivity_.class, new Intent());
        waitFor(() -> none.findViewById(R.id.coupon_memo_iv).getVisibility() == View.VISIBLE);
    }

    @Test
    public void oilTopUpWithACouponMakesAnOrder() throws Exception {
        login("10001", "13800000001");
        OilCarPayActivity_ screen = launch(OilCarPayActivity_.class, new Intent());
        View form = sinopecForm(screen);
        assertEquals("92#汽油", text(screen, R.id.oil_name1));
        assertEquals("9.8折", text(form, R.id.discount2_tv));
        form.findViewById(R.id.pay_btn).performClick();
        assertEquals("油卡号不能为空", toast());
        // Each row is card number, holder, phone and the toast expected when that field is wrong.
        String[][] refused = { { "1000111234567890123", "", "13800000001", "持卡人不能为空" },
                { "9000111234567890", "张三", "13800000001", "油卡号码有误" },
                { "1000111234567890123", "张三", "1380000000", "请输入正确的手机号码" } };
        for (String[] r : refused) {
            fill(form, r[0], r[1], r[2]);
            pause();
            form.findViewById(R.id.pay_btn).performClick();
            assertEquals(r[3], toast());
        }
        fill(form, "1000111234567890123", "张三", "13800000001");
        // deal_iv toggles the agreement; this click turns it off and the later click turns it back
        // on.
        form.findViewById(R.id.deal_iv).performClick(); // agreement declined
        pause();
        form.findViewById(R.id.pay_btn).performClick();
        assertEquals("请您先同意一号养车油卡充值协议", toast());
        form.findViewById(R.id.deal_iv).performClick();
        // The 200 amount at 9.8折 gives 200 × 0.98 = 196.00, the price passed on.
        form.findViewById(R.id.price2_tv).performClick();
        pause();
        form.findViewById(R.id.pay_btn).performClick();
        Intent toConfirm = nextStarted(UploadOrder_.class);
        assertEquals("196.00", toConfirm.getStringExtra("discount_price"));
        assertEquals("2", toConfirm.getStringExtra("recharge_type"));
        UploadOrder_ confirm = launch(UploadOrder_.class, toConfirm);
        waitFor(() -> "1张可用".equals(text(confirm, R.id.coupon_num)));
        confirm.findViewById(R.id.coupon_exist_rl).performClick();
        WalletCouponUseActivity_ pick = launch(WalletCouponUseActivity_.class, nextStarted(WalletCouponUseActivity_.class));
        waitFor(() -> "使用5元代金券".equals(text(pick, R.id.select_amount))); // the first one, preselected
        ListView offered = pick.findViewById(R.id.coupon_list);
        // Clicking the preselected first coupon unchecks it, so 0 is taken off.
        offered.getAdapter().getView(1, null, offered).findViewById(R.id.check_iv).performClick();
        assertEquals("使用0元代金券", text(pick, R.id.select_amount));
        pick.findViewById(R.id.use_btn).performClick();
        assertEquals("未使用代金券", toast());
        assertEquals("196.00", text(confirm, R.id.order_money_tv));
        confirm.findViewById(R.id.coupon_exist_rl).performClick();
        WalletCouponUseActivity_ pickAgain = launch(WalletCouponUseActivity_.class, nextStarted(WalletCouponUseActivity_.class));
        waitFor(() -> "使用5元代金券".equals(text(pickAgain, R.id.select_amount)));
        pickAgain.findViewById(R.id.use_btn).performClick();
        // The 5 coupon is preselected again and used: 196.00 − 5 = 191.00.
        assertEquals("191.00", text(confirm, R.id.order_money_tv));
        pause();
        confirm.findViewById(R.id.submit_pay_btn).performClick();
        OrderDetailActivity_ order = orderScreen(nextStarted(OrderDetailActivity_.class));
        // The order is created for the amount the screen showed.
        assertEquals("191.00", StandInServer.lastParams("orders/createOrder").get("orderAmount")); // as shown
        assertEquals("待支付", text(order, R.id.order_state));
        assertEquals("191.00", text(order, R.id.order_monry_tv));
        assertEquals("1000111234567890123", text(order, R.id.carNo_tv));
        // the card is remembered: typing its start offers it, and picking it fills the form
        OilCarPayActivity_ again = launch(OilCarPayActivity_.class, new Intent());
        View next = sinopecForm(again);
        android.widget.AutoCompleteTextView card = next.findViewById(R.id.oilcardno_et);
        card.setText("100011");
        waitFor(() -> card.getAdapter().getCount() == 1);
        // This ListView exists only to hand the adapter to the item listener, which then acts as
        // if the first suggestion were picked.
        ListView shown = new ListView(again); // the drop-down's list
        shown.setAdapter(card.getAdapter());
        card.getOnItemClickListener().onItemClick(shown, null, 0, 0);
        assertEquals("张三", ((EditText) next.findViewById(R.id.mastername_et)).getText().toString());
    }

    @Test
    public void oilTopUpWithoutItsDataAsksForAnAmount() throws Exception {
        login("10001", "13800000001");
        OilCarPayActivity_ screen;
        String port = System.getProperty("http.proxyPort");
        // With the proxy port set to 1, the screen's data request fails, so no amount list is
        // loaded.
        System.setProperty("http.proxyPort", "1");
        try {
            screen = launch(OilCarPayActivity_.class, new Intent());
            waitToast("服务器出错");
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // Both card forms exist even without data: one for Sinopec and one for PetroChina.
        assertEquals(2, screen.getSupportFragmentManager().getFragments().size());
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) { // Sinopec, PetroChina
            boolean sinopec = f instanceof cn.pelnoro.car.oilcard.ShiHuaFragment;
            // Each form gets a card number of its own kind, so the only thing left missing is the
            // amount.
            fill(f.getView(), sinopec ? "1000111234567890123" : "9000111234567890", "张三", "13800000001");
            pause();
            f.getView().findViewById(R.id.pay_btn).performClick();
            assertEquals("请选择充值金额", toast());
        }
    }

    @Test
    public void payAnOilOrderFromTheWallet() throws Exception {
        login("10001", "13800000001");
        MyWalletActivity_ tab = launch(MyWalletActivity_.class, new Intent());
        waitFor(() -> "200.00".equals(text(tab, R.id.remain_money)));
        OrderDetailActivity_ order = orderScreen(oilOrder(2));
        Dialog dialog = payDialog(order);
        // 196.0 fits in the 200.00 balance, so the wallet is preselected.
        assertTrue(((CheckBox) dialog.findViewById(R.id.wallet_cb)).isChecked());
        assertEquals("196.0元", text(dialog, R.id.wallet_money));
        dialog.findViewById(R.id.s_pay).performClick();
        Intent toWallet = nextStarted(WalletPayActivity_.class);
        // The whole price goes to the wallet and nothing to another method.
        assertEquals(196.0, toWallet.getDoubleExtra("wallet", 0), 0.001);
        assertEquals(0.0, toWallet.getDoubleExtra("other", -1), 0.001);
        WalletPayActivity_ pay = launch(WalletPayActivity_.class, toWallet);
        grid(pay, "111111");
        waitToast("支付密码错误");
        // The wrong password leaves the balance untouched.
        assertEquals("200.00", balance("10001"));
        grid(pay, "123456");
        SuccessActivity_ success = launch(SuccessActivity_.class, nextStarted(SuccessActivity_.class));
        assertEquals("支付成功", text(success, R.id.tv_title));
        assertTrue(order.isFinishing());
        // 200.00 − 196.00 leaves 4.00, and the open wallet tab must show it.
        assertEquals("4.00", balance("10001"));
        waitFor(() -> "4.00".equals(text(tab, R.id.remain_money)));
    }

    @Test
    public void payChoicesInTheDialog() throws Exception {
        login("10001", "13800000001");
        OrderDetailActivity_ order = orderScreen(oilOrder(2)); // 196.00, the wallet holds 200.00
        Dialog dialog = payDialog(order);
        CheckBox wallet = dialog.findViewById(R.id.wallet_cb), alipay = dialog.findViewById(R.id.cb_alpid);
        alipay.performClick(); // Alipay instead of the wallet
        assertFalse(wallet.isChecked());
        assertEquals("196.0元", text(dialog, R.id.remian_money));
        dialog.findViewById(R.id.s_pay).performClick();
        // Alipay alone does not complete here; the order stays unpaid and no screen is started.
        waitToast("中国石化加油卡充值200.00元：支付未完成，订单仍待支付");
        assertNull(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        alipay.performClick();
        dialog.findViewById(R.id.s_pay).performClick();
        // Unchecking Alipay leaves no method chosen.
        assertEquals("请选择支付方式", toast());
        // more than the wallet holds: the wallet's 200 and Alipay for the rest
        OrderDetailActivity_ big = orderScreen(oilOrder(3)); // 485.00
        Dialog mixed = payDialog(big);
        CheckBox bigAlipay = mixed.findViewById(R.id.cb_alpid);
        // 485.00 is more than the wallet holds, so Alipay is preselected alongside the wallet.
        assertTrue(bigAlipay.isChecked());
        bigAlipay.performClick();
        mixed.findViewById(R.id.s_pay).performClick();
        // The wallet alone cannot cover the order, so it is refused.
        assertEquals("钱包余额不足，请再选择其他支付方式", toast());
        bigAlipay.performClick();
        mixed.findViewById(R.id.s_pay).performClick();
        Intent toWallet = nextStarted(WalletPayActivity_.class);
        // The wallet pays 200 and the other method gets 485 − 200 = 285.
        assertEquals(285.0, toWallet.getDoubleExtra("other", 0), 0.001);
        grid(launch(WalletPayActivity_.class, toWallet), "123456");
        waitToast("中国石化加油卡充值500.00元：支付未完成，订单仍待支付（钱包已支付200.0元）");
        assertEquals("0.00", balance("10001"));
        OrderDetailActivity_ rest = launch(OrderDetailActivity_.class, intent(OrderDetailActivity_.class).putExtra("orderNO", toWallet.getStringExtra("orderNO")));
        waitFor(() -> text(rest, R.id.order_state).length() > 0);
        // Reopening the order shows only the 285.00 still due.
        assertEquals("285.00", text(rest, R.id.order_monry_tv)); // what is still due
        // closing it gives the wallet's part back
        rest.findViewById(R.id.order_close_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        waitToast("订单已关闭");
        assertTrue(rest.isFinishing());
        // Closing the order returns the wallet's 200.00.
        assertEquals("200.00", balance("10001"));
    }

    @Test
    public void ordersTabListsTheOrdersAndOpensEach() throws Exception {
        login("10001", "13800000001");
        String oil = oilOrder(1).getStringExtra("orderNO");
        String vio = result(server("orders/createOrder?userNo=10001&orderType=1&orderDetail=9001&couponsId=0"));
        MainActivity main = launch(MainActivity.class,
                intent(MainActivity.class).putExtra("ordertolist", "3"));
        MyOrderListActivity orders = (MyOrderListActivity) main.getLocalActivityManager().getActivity("order");
        ListView list = orders.findViewById(R.id.orderlist);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 + 2);
        // The newest order comes first, so the violation order is at position 1 and the oil order
        // at 2.
        View vioRow = list.getAdapter().getView(1, null, list), oilRow = list.getAdapter().getView(2, null, list);
        assertEquals("待支付", text(oilRow, R.id.tv_orderstatue));
        oilRow.performClick();
        assertEquals(oil, nextStarted(OrderDetailActivity_.class).getStringExtra("orderNO"));
        vioRow.performClick();
        Intent step2 = nextStarted(ViolationStep2Activity.class);
        assertEquals(vio, step2.getStringExtra("orderbianhao"));
        // the violation order paid from the wallet leads to its progress screen
        ViolationStep2Activity pay = launch(ViolationStep2Activity.class, step2);
        waitFor(() -> field(pay, ViolationStep2Activity.class, "wallet_remain") > 0 && text(pay, R.id.voliation_summoney).length() > 0);
        pay.findViewById(R.id.dingdan_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.s_pay).performClick();
        Intent toWallet = nextStarted(WalletPayActivity_.class);
        // A violation order is paid with businessType 1, and payment leads to step 4 for the same
        // order.
        assertEquals(1, toWallet.getIntExtra("businessType", 0));
        grid(launch(WalletPayActivity_.class, toWallet), "123456");
        assertEquals(vio, nextStarted(ViolationStep4Activity.class).getStringExtra("orderno"));
        // Paying must not add a duplicate row.
        assertEquals(2 + 2, list.getAdapter().getCount()); // each order once
        server("orders/orderClose?orderNo=" + oil + "&orderType=2");
        // Posting RefreshTomain makes the list reload and show the server-side close.
        EventBus.getDefault().post(new RefreshTomain());
        waitFor(() -> list.getAdapter().getCount() == 2 + 2
                && "已关闭".equals(text(list.getAdapter().getView(2, null, list), R.id.tv_orderstatue)));
        assertEquals("待上传证件", text(list.getAdapter().getView(1, null, list), R.id.tv_orderstatue));
    }

    @Test
    public void ordersTabPagesByTen() throws Exception {
        login("10001", "13800000001");
        for (int i = 0; i < 11; i++) {
            // The "%24" in orderDetail is a URL-encoded "$", the separator of its fields.
            server("orders/createOrder?userNo=10001&orderType=2&couponsId=0&orderDetail=1%2413800000001%241000111234567890123%24A%241");
        }
        MyOrderListActivity orders = launch(MyOrderListActivity.class, new Intent());
        ListView list = orders.findViewById(R.id.orderlist);
        // The first page holds 10 of the 11 orders, plus the header and footer.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + 2);
        // a refresh or a load-more that fails keeps the rows and the page to load next
        offline(() -> {
            orders.onRefresh();
            waitToast("服务器链接失败");
            ShadowToast.reset();
            orders.onLoadMore();
            waitToast("服务器链接失败");
        });
        // Failed refresh and load-more keep the 10 rows, and the next load-more still fetches page
        // two.
        assertEquals(10 + 2, list.getAdapter().getCount());
        orders.onLoadMore();
        waitFor(() -> list.getAdapter().getCount() == 11 + 2);
        // Position 11 is the eleventh order, the oldest, numbered 800001.
        list.getAdapter().getView(11, null, list).performClick(); // the oldest comes last
        assertEquals("800001", nextStarted(OrderDetailActivity_.class).getStringExtra("orderNO"));
    }

    @Test
    public void payResultTextIsParsed() throws Exception {
        // The text is read as key={value} pairs split by ";", and the result value keeps its inner
        // quotes.
        PayResult paid = new PayResult("resultStatus={9000};memo={};result={partner=\"2088\"&success=\"true\"}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("partner=\"2088\"&success=\"true\"", paid.getResult());
        // The key order does not matter; a missing result key gives null.
        PayResult cancelled = new PayResult("memo={用户取消};resultStatus={6001}");
        assertEquals("6001", cancelled.getResultStatus());
        assertNull(cancelled.getResult());
        // Null input gives a null status.
        assertNull(new PayResult(null).getResultStatus());
    }
}
