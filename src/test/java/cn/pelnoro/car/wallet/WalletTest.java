package cn.pelnoro.car.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.pelnoro.car.R;
import cn.pelnoro.car.domain.PWSetOK;
import cn.pelnoro.car.messagebox.MessageList_;
import cn.pelnoro.car.mywallet.MyWalletActivity_;
import cn.pelnoro.car.mywallet.PasswordMangerActivity_;
import cn.pelnoro.car.mywallet.PasswordOldActivity_;
import cn.pelnoro.car.mywallet.PasswordSetting2Activity_;
import cn.pelnoro.car.mywallet.PasswordSettingActivity_;
import cn.pelnoro.car.mywallet.PasswordVerificationActivity_;
import cn.pelnoro.car.mywallet.RechargeMoneyActivity_;
import cn.pelnoro.car.mywallet.RechargeOrderActivity_;
import cn.pelnoro.car.mywallet.WalletRemainActivity_;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.ui.activity.AllbaoyangActivity;
import cn.pelnoro.car.ui.activity.PersonLogin;
import cn.pelnoro.car.ui.activity.UiSettingActivity;
import cn.sharesdk.onekeyshare.OnekeyShare;
import de.greenrobot.event.EventBus;
import standin.billing.Billing;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The wallet tab, the balance statement, recharging and the pay password. */
public class WalletTest extends WalletBase {

    /**
     * The wallet figures arrive after launch, so this waits for remain_money to be filled; tests
     * that read those figures call this instead of launch.
     */
    static MyWalletActivity_ walletTab() {
        MyWalletActivity_ tab = launch(MyWalletActivity_.class, new Intent());
        waitFor(() -> text(tab, R.id.remain_money).length() > 0);
        return tab;
    }

    @Test
    public void walletTabShowsTheFiguresAndOpensTheEntries() throws Exception {
        login("10001", "13800000001");
        MyWalletActivity_ tab = walletTab();
        assertEquals("200.00", text(tab, R.id.remain_money));
        assertEquals("2", text(tab, R.id.remain_amount)); // usable coupons
        assertEquals("120", text(tab, R.id.tv_score));
        // The unread-message marker appears asynchronously, so its visibility is waited for
        // instead of asserted straight away.
        waitFor(() -> tab.findViewById(R.id.iv_isexistmessage).getVisibility() == View.VISIBLE);
        tab.findViewById(R.id.business_1).performClick();
        nextStarted(AllbaoyangActivity.class);
        tab.findViewById(R.id.business_3).performClick();
        nextStarted(MessageList_.class);
        tab.findViewById(R.id.business_4).performClick();
        nextStarted(UiSettingActivity.class);
        // lastShown is cleared first so that the wait below can only succeed on a share made by
        // this tap.
        OnekeyShare.lastShown = null;
        tab.findViewById(R.id.business_2).performClick();
        waitFor(() -> OnekeyShare.lastShown != null);
        assertEquals("一号养车钱包", OnekeyShare.lastShown.get("title"));
        // The image handed to the share must already exist as a file on disk when show is called.
        assertTrue(new java.io.File(OnekeyShare.lastShown.get("imagePath")).isFile());
    }

    @Test
    public void guestIsSentToLogInAndAFailedLoadBreaksNoTap() throws Exception {
        // No login has happened yet in this test, so both entries lead to PersonLogin instead of
        // their own screens.
        MyWalletActivity_ guest = launch(MyWalletActivity_.class, new Intent());
        assertEquals("请点击登录", text(guest, R.id.username));
        guest.findViewById(R.id.walletremain_ly).performClick();
        nextStarted(PersonLogin.class);
        guest.findViewById(R.id.password_ly).performClick();
        nextStarted(PersonLogin.class);
        // a user number the server does not know: the wallet does not load, the taps still lead on
        login("10999", "13800000999");
        MyWalletActivity_ tab = launch(MyWalletActivity_.class, new Intent());
        // The failed load shows the please-log-in toast even though a user is stored.
        waitToast("请先登录");
        tab.findViewById(R.id.password_ly).performClick();
        // With the wallet unloaded, the password entry passes type 0 and the statement entry
        // passes Pwdstatus false. The defaults of -1 and true make a missing extra fail these
        // asserts.
        assertEquals(0, nextStarted(PasswordVerificationActivity_.class).getIntExtra("type", -1));
        tab.findViewById(R.id.walletremain_ly).performClick();
        assertFalse(nextStarted(WalletRemainActivity_.class).getBooleanExtra("Pwdstatus", true));
    }

    @Test
    public void statementPagesWithoutRepeatsAndRechargeAsksForAPasswordFirst() throws Exception {
        login("10001", "13800000001");
        for (int i = 1; i <= 9; i++) { // nine more rows: a recharge order paid at the stand-in each
            // Order i adds i.00, so orders 1 to 9 add 45.00 to the starting 200.00, which gives
            // the 245.00 asserted below.
            String no = result(server("orders/createOrder?userNo=10001&orderType=3&orderAmount=" + i + ".00&couponsId=0"));
            server("standin/paid?orderNO=" + no + "&channel=alipay");
        }
        MyWalletActivity_ tab = walletTab();
        assertEquals("245.00", text(tab, R.id.remain_money));
        tab.findViewById(R.id.walletremain_ly).performClick();
        WalletRemainActivity_ remain = launch(WalletRemainActivity_.class, nextStarted(WalletRemainActivity_.class));
        ListView list = remain.findViewById(R.id.money_detail);
        // Ten rows exist (the 200.00 credit and nine recharges), but the first page shows 8. The
        // adapter count also includes a header and a footer, hence 8 + 2.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8 + 2); // header and footer rows
        assertEquals("245.00", text(remain, R.id.wallet_remain_money));
        // Calling onLoadMore directly stands in for scrolling to the end; it fetches the remaining
        // 2 rows.
        remain.onLoadMore();
        waitFor(() -> list.getAdapter().getCount() == 10 + 2);
        java.util.Set<String> rows = new java.util.HashSet<>();
        // Positions 1 to 10 skip the header at 0 and stop before the footer at 11. Putting them in
        // a set catches a row loaded twice, because a repeat would leave fewer than 10 entries.
        for (int i = 1; i <= 10; i++) {
            rows.add(text(list.getAdapter().getView(i, null, list), R.id.money_detail));
        }
        assertEquals(10, rows.size());
        // +200.00 is on one page and +1.00 and +9.00 are the smallest and largest recharges, so
        // rows from both pages are checked.
        assertTrue(rows.contains("+200.00") && rows.contains("+1.00") && rows.contains("+9.00"));
        // no pay password yet (user 10002): recharging first sets one, PWSetOK lets it through
        login("10002", "13800000002");
        // Pwdstatus is given by hand here instead of coming from the wallet tab.
        Intent noPassword = intent(WalletRemainActivity_.class).putExtra("Pwdstatus", false);
        WalletRemainActivity_ second = launch(WalletRemainActivity_.class, noPassword);
        second.findViewById(R.id.wallet_money_recharge).performClick();
        // Before recharging, the statement screen opens verification with type 10.
        assertEquals(10, nextStarted(PasswordVerificationActivity_.class).getIntExtra("type", -1));
        // Posting PWSetOK on the default EventBus stands in for a password that has just been set,
        // so the same tap now opens the amount screen.
        EventBus.getDefault().post(new PWSetOK());
        second.findViewById(R.id.wallet_money_recharge).performClick();
        nextStarted(RechargeMoneyActivity_.class);
    }

    @Test
    public void rechargeByAlipayAndWeChatStaysUnpaidUntilPaid() throws Exception {
        login("10001", "13800000001");
        Intent withPassword = intent(WalletRemainActivity_.class).putExtra("Pwdstatus", true);
        WalletRemainActivity_ remain = launch(WalletRemainActivity_.class, withPassword);
        remain.findViewById(R.id.wallet_money_recharge).performClick();
        RechargeMoneyActivity_ amount = launch(RechargeMoneyActivity_.class, nextStarted(RechargeMoneyActivity_.class));
        EditText money = amount.findViewById(R.id.input_money_et);
        // The field clears an amount of 0, and submit stays disabled.
        money.setText("0");
        assertEquals("", money.getText().toString());
        assertFalse(amount.findViewById(R.id.submit_bt).isEnabled());
        // Extra decimals are cut, not rounded: 12.345 becomes 12.34.
        money.setText("12.345");
        assertEquals("12.34", money.getText().toString());
        // 5001 is over the 1–5000 limit named in the toast, so no pay screen is started.
        money.setText("5001");
        amount.findViewById(R.id.submit_bt).performClick();
        assertEquals("请输入1-5000的金额", toast());
        money.setText("50");
        amount.findViewById(R.id.submit_bt).performClick();
        Intent toPay = nextStarted(RechargeOrderActivity_.class);
        // The amount reaches the pay screen with two decimals: 50 becomes 50.00.
        assertEquals("50.00", toPay.getStringExtra("money"));
        RechargeOrderActivity_ pay = launch(RechargeOrderActivity_.class, toPay);
        assertEquals("50.00元", text(pay, R.id.recharge_money));
        pay.findViewById(R.id.pay_btn).performClick(); // Alipay, preselected
        // Billing starts unpaid (unpaid() resets it after each test), so the attempt ends with the
        // unfinished-payment toast and the order stays open.
        waitToast("余额充值50.00：支付未完成，订单仍待支付");
        // The toast is reset because the second attempt shows the same text, and without this the
        // next waitToast could pass on the first toast.
        org.robolectric.shadows.ShadowToast.reset();
        pay.findViewById(R.id.select_pay1).performClick(); // WeChat
        pay.findViewById(R.id.pay_btn).performClick();
        waitToast("余额充值50.00：支付未完成，订单仍待支付");
        // Neither failed attempt changed the server balance, and the order, whose number is read
        // from the pay intent, is still in status 1.
        assertEquals("200.00", balance("10001"));
        assertTrue(server("orders/orderRechargeDetail?orderNo=" + toPay.getStringExtra("OrderId")).contains("\"status\":\"1\""));
        // Once billing reports success, the same tap closes both the pay and the amount screens,
        // and the server credits 50.00: 200.00 + 50.00 = 250.00.
        Billing.setPaid(true);
        pay.findViewById(R.id.pay_btn).performClick();
        waitFor(() -> pay.isFinishing() && amount.isFinishing());
        assertEquals("250.00", balance("10001"));
        waitFor(() -> "250.00".equals(text(remain, R.id.wallet_remain_money))); // CloseRecharge reloads it
    }

    @Test
    public void setThePayPasswordThenChangeIt() throws Exception {
        login("10002", "13800000002");
        MyWalletActivity_ tab = walletTab();
        tab.findViewById(R.id.password_ly).performClick();
        PasswordVerificationActivity_ sms = launch(PasswordVerificationActivity_.class, nextStarted(PasswordVerificationActivity_.class));
        // The phone number is masked, keeping only its first three and last four digits.
        assertEquals("138****0002", text(sms, R.id.phone_num));
        sms.findViewById(R.id.verification_bt).performClick();
        waitFor(() -> StandInServer.smsCode("13800000002") != null);
        assertFalse(sms.findViewById(R.id.verification_bt).isEnabled()); // the 60 s countdown
        ((EditText) sms.findViewById(R.id.verification_et)).setText(StandInServer.smsCode("13800000002"));
        sms.findViewById(R.id.submit_bt).performClick();
        PasswordSettingActivity_ first = launch(PasswordSettingActivity_.class, nextStarted(PasswordSettingActivity_.class));
        // Filling all six digits moves on to the repeat screen without any button tap.
        grid(first, "135790");
        PasswordSetting2Activity_ again = launch(PasswordSetting2Activity_.class, nextStarted(PasswordSetting2Activity_.class));
        // finish_bt stays disabled until the repeat grid holds the digits.
        assertFalse(again.findViewById(R.id.finish_bt).isEnabled());
        grid(again, "135790");
        // YNloginPwd is cleared right before the tap, so the wait below can only pass after the
        // reload triggered by PWSetOK has written it again.
        Config.YNloginPwd = -1;
        again.findViewById(R.id.finish_bt).performClick();
        waitToast("支付密码设置成功");
        waitFor(() -> sms.isFinishing() && first.isFinishing() && again.isFinishing());
        waitFor(() -> Config.YNloginPwd != -1); // PWSetOK reloaded the wallet: the entry now manages the password
        tab.findViewById(R.id.password_ly).performClick();
        PasswordMangerActivity_ manage = launch(PasswordMangerActivity_.class, nextStarted(PasswordMangerActivity_.class));
        manage.findViewById(R.id.change_password).performClick();
        PasswordOldActivity_ old = launch(PasswordOldActivity_.class, nextStarted(PasswordOldActivity_.class));
        // The correct old password leads straight to the setting screen with type 1, without a
        // button tap.
        grid(old, "135790");
        Intent change = nextStarted(PasswordSettingActivity_.class);
        assertEquals(1, change.getIntExtra("type", -1));
        PasswordSettingActivity_ newFirst = launch(PasswordSettingActivity_.class, change);
        grid(newFirst, "246800");
        PasswordSetting2Activity_ newAgain = launch(PasswordSetting2Activity_.class, nextStarted(PasswordSetting2Activity_.class));
        grid(newAgain, "246800");
        newAgain.findViewById(R.id.finish_bt).performClick();
        waitToast("修改支付密码成功");
        // Finishing a change also closes the old-password screen and the first-entry screen.
        waitFor(() -> old.isFinishing() && newFirst.isFinishing());
        // The new password is checked at the server itself; a resultCode of 1 is taken as a match.
        assertTrue(server("myWallet/equalsPayPwd?userNo=10002&payPwd=246800").contains("\"resultCode\":\"1\""));
    }

    @Test
    public void payPasswordRefusalsAndTheForgottenOne() throws Exception {
        login("10001", "13800000001");
        Intent forgot = intent(PasswordMangerActivity_.class);
        PasswordMangerActivity_ manage = launch(PasswordMangerActivity_.class, forgot);
        manage.findViewById(R.id.change_password).performClick();
        PasswordOldActivity_ old = launch(PasswordOldActivity_.class, nextStarted(PasswordOldActivity_.class));
        // A wrong old password shows a toast and empties the grid so the user can type again.
        grid(old, "111111");
        waitToast("支付密码错误");
        assertEquals("", gridText(old));
        manage.findViewById(R.id.reset_password).performClick();
        Intent reset = nextStarted(PasswordVerificationActivity_.class);
        // Reset opens verification with type 2, and that screen shows the find-pay-password title.
        assertEquals(2, reset.getIntExtra("type", -1));
        PasswordVerificationActivity_ sms = launch(PasswordVerificationActivity_.class, reset);
        assertEquals("找回支付密码", text(sms, R.id.tv_title));
        sms.findViewById(R.id.verification_bt).performClick();
        waitFor(() -> StandInServer.smsCode("13800000001") != null);
        EditText code = sms.findViewById(R.id.verification_et);
        // A five-digit code is refused at once, because the toast is read without waiting; the
        // six-digit wrong code below is refused only after waiting.
        code.setText("12345");
        sms.findViewById(R.id.submit_bt).performClick();
        assertEquals("验证码有误", toast());
        // This picks a six-digit code that is sure to be wrong: 000000, unless that is the real
        // code, in which case 111111.
        code.setText(StandInServer.smsCode("13800000001").equals("000000") ? "111111" : "000000");
        sms.findViewById(R.id.submit_bt).performClick();
        waitToast("验证码错误");
        code.setText(StandInServer.smsCode("13800000001"));
        sms.findViewById(R.id.submit_bt).performClick();
        Intent set = nextStarted(PasswordSettingActivity_.class);
        assertEquals(2, set.getIntExtra("type", -1));
        PasswordSettingActivity_ first = launch(PasswordSettingActivity_.class, set);
        grid(first, "112233");
        PasswordSetting2Activity_ again = launch(PasswordSetting2Activity_.class, nextStarted(PasswordSetting2Activity_.class));
        // Opening the repeat screen clears the first grid, so a mismatch leaves the first entry
        // empty.
        assertEquals("", gridText(first));
        // A single differing digit closes the repeat screen with the mismatch toast. The first
        // grid is then filled again, which opens a fresh repeat screen.
        grid(again, "112234");
        assertEquals("与上次密码不一致，请重新输入", toast());
        assertTrue(again.isFinishing());
        grid(first, "112233");
        PasswordSetting2Activity_ third = launch(PasswordSetting2Activity_.class, nextStarted(PasswordSetting2Activity_.class));
        grid(third, "112233");
        third.findViewById(R.id.finish_bt).performClick();
        waitToast("找回支付密码成功");
        waitFor(() -> sms.isFinishing() && first.isFinishing());
        // The recovered password is checked at the server for user 10001.
        assertTrue(server("myWallet/equalsPayPwd?userNo=10001&payPwd=112233").contains("\"resultCode\":\"1\""));
    }
}
