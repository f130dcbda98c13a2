/*
 * Shows the wallet balance and a paged list of consumption records fetched from
 * Config.RemianRecordUrl, eight records per request. init sets the list listener and requests the
 * first page. Its callback stores myConsumer and bills, rebuilds the adapter in data2View, and
 * lets isLoadMore decide whether pull-to-load stays enabled. Pull-to-refresh reloads the first
 * page after a 2-second delay, while load-more asks for the records after the ones already held
 * and appends them to bills. EventBus events refresh the list (CloseRecharge) or mark the password
 * as set (PWSetOK); the activity registers in onCreate and unregisters in onDestroy.
 */
package cn.pelnoro.car.mywallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelnoro.car.BaseActivity;
import cn.pelnoro.car.R;
import cn.pelnoro.car.domain.CloseRecharge;
import cn.pelnoro.car.domain.Consumer;
import cn.pelnoro.car.domain.MyConsumer;
import cn.pelnoro.car.domain.NetString;
import cn.pelnoro.car.domain.PWSetOK;
import cn.pelnoro.car.utils.CommonAdapter;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.ViewHolder;
import cn.pelnoro.car.xlist.XListView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 钱包余额页面
 */
@EActivity(R.layout.activity_wallet_remain)
public class WalletRemainActivity extends BaseActivity implements
    XListView.IXListViewListener {

  @ViewById
  LinearLayout memo;

  @ViewById
  XListView money_detail;

  @ViewById
  TextView wallet_remain_money;

  @ViewById
  Button wallet_money_recharge;

  /**
   * Filled from the launching intent; it decides where the recharge button leads, and a PWSetOK
   * event can set it to true later.
   */
  @Extra
  boolean Pwdstatus;

  private CommonAdapter<Consumer> mAdapter;
  private MyConsumer myConsumer;
  /**
   * The adapter holds this same list, so load-more appends in place and notifyDataSetChanged shows
   * the new rows; a first-page load replaces the list and the adapter.
   */
  private ArrayList<Consumer> bills;

  /**
   * Created on the UI thread, so the delayed refresh also runs there.
   */
  Handler handler = new Handler();

  @Override
  public void init() {
    initEvent();
    initNetData();
    tv_ftname.setText("我的");
  }

  private void initEvent() {
    money_detail.setXListViewListener(this);
  }

  private void initNetData() {
    RequestParams params = new RequestParams();
    params.addQueryStringParameter("userNo", Config.phoneBianhao);
    // Offset 0 with page size 8 gives the first page; the 8 must match the threshold in
    // isLoadMore.
    params.addQueryStringParameter("startIndex", "0");
    params.addQueryStringParameter("pageSize", "8");
    params.addQueryStringParameter("AppKey",
        Config.key.getAppKey(new String[]{Config.phoneBianhao}));
    http.send(PostMethod, Config.RemianRecordUrl, params,
        new RequestCallBack<String>() {

          @Override
          public void onFailure(HttpException arg0, String arg1) {
            ShowToast("服务器出错");
          }

          @Override
          public void onSuccess(ResponseInfo<String> arg0) {

            Gson gson = new Gson();
            NetString netString = gson.fromJson(arg0.result, NetString.class);
            // Result code "1" means success; any other code shows the server's result text
            // instead.
            if (netString.getResultCode().equals("1")) {
              myConsumer = netString.getMyConsumer();
              bills = myConsumer.getConsumer();

              // Builds a fresh adapter each time, so a refresh replaces the list rather than
              // adding to it.
              data2View();
              if (bills.size() != 0) {
                memo.setVisibility(View.VISIBLE);
              } else {
                memo.setVisibility(View.GONE);
              }
              // A full page of 8 keeps load-more enabled, while a shorter page turns it off.
              isLoadMore(bills.size());
            } else {
              ShowToast(netString.getResult());
            }
          }
        });

  }

  private void data2View() {

    wallet_remain_money.setText(myConsumer.getBalance());
    mAdapter = new CommonAdapter<Consumer>(getApplicationContext(), bills,
        R.layout.item_bill) {
      @Override
      public void convert(final ViewHolder helper, Consumer item) {
        helper.setText(R.id.coupon_time, item.getConsumeTime());
        helper.setText(R.id.business_type, item.getConsumerType());
        helper.setText(R.id.money_detail, item.getConsumerAmount());
      }
    };
    money_detail.setAdapter(mAdapter);
  }

  @Click
  public void wallet_money_recharge() {
    // With no password set yet, the user goes to PasswordVerificationActivity_ with a type extra
    // of 10 instead of the recharge screen.
    if (Pwdstatus) {
      Intent intent = new Intent(this, RechargeMoneyActivity_.class);
      startActivity(intent);
    }else {
      Intent intent=new Intent(this,PasswordVerificationActivity_.class);
      intent.putExtra("type", 10);
      startActivity(intent);
    }
  }

  @Override
  public void setTitleText() {
    tv_title.setText("账户余额");
  }

  @Override
  public void onRefresh() {
    // Waits 2000 ms, reloads the first page and then stops the refresh and load indicators.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        initNetData();
        onLoad();
      }
    }, 2000);
  }

  private void onLoad() {
    money_detail.stopRefresh();
    money_detail.stopLoadMore();
  }

  @Override
  public void onLoadMore() {
    RequestParams params = new RequestParams();
    params.addQueryStringParameter("userNo", Config.phoneBianhao);
    // The offset is the number of records already held; for example, after 16 loaded rows the
    // request starts at index 16.
    params.addQueryStringParameter("startIndex", bills.size() + "");
    params.addQueryStringParameter("pageSize", "8");
    params.addQueryStringParameter("AppKey",
        Config.key.getAppKey(new String[]{Config.phoneBianhao}));
    http.send(PostMethod, Config.RemianRecordUrl, params,
        new RequestCallBack<String>() {

          @Override
          public void onFailure(HttpException arg0, String arg1) {
            ShowToast("服务器出错");
          }

          @Override
          public void onSuccess(ResponseInfo<String> arg0) {
            Gson gson = new Gson();
            NetString netString = gson.fromJson(arg0.result, NetString.class);
            if (netString.getResultCode().equals("1")) {
              myConsumer = netString.getMyConsumer();
              bills.addAll(myConsumer.getConsumer());
              // The decision uses only this page's size; for example, 5 new records disable
              // further loading.
              isLoadMore(myConsumer.getConsumer().size());
              mAdapter.notifyDataSetChanged();
            } else {
              ShowToast(netString.getResult());
            }
          }
        });
    // Runs as soon as the request is queued, not inside the callback.
    onLoad();
  }

  private void isLoadMore(int size) {
    // A page of fewer than 8 records counts as the last one.
    if (size < 8) {
      money_detail.setPullLoadEnable(false);
    } else {
      money_detail.setPullLoadEnable(true);
    }
  }

  /**
   * Runs on the main thread when a CloseRecharge event is posted, and reloads the balance and
   * records through the delayed refresh.
   */
  public void onEventMainThread(CloseRecharge closeRecharge) {
    onRefresh();
  }
  public void onEventMainThread(PWSetOK pwSetOK){
    Pwdstatus=true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registration here is paired with unregister in onDestroy, so events stop reaching the
    // activity once it is destroyed.
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }
}
