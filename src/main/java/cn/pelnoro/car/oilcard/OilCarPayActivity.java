/*
 * Sets up a two-page pager of top-up forms and fetches the city's oil data once. It shows the
 * first two prices here, then hands the same data to both forms as an EventBus post. The fetch and
 * the creation of the form views can finish in either order, so the data waits in pending.
 * postPending is tried when the fetch succeeds and each time the pager finishes an update;
 * whichever comes last sends the data, exactly once.
 */
package cn.pelnoro.car.oilcard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelnoro.car.R;
import cn.pelnoro.car.doactivity.Myapplication;
import cn.pelnoro.car.domain.NetString;
import cn.pelnoro.car.domain.OilRecharge;
import cn.pelnoro.car.domain.Oilname;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.UtilDialog;
import cn.pelnoro.car.utils.showContent;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Oil-card top-up: the Sinopec form (ShiHuaFragment_) and the PetroChina form (ShiYouFragment_)
 * in two tabs, with today's oil prices for the city. The forms fill from the OilRecharge this
 * screen loads and posts once both have their views.
 */
@EActivity(R.layout.activity_oilcarpay)
public class OilCarPayActivity extends FragmentActivity {

	@ViewById
	TextView tv_title, city_name, oil_name1, oil_price1, oil_name2, oil_price2, shihua_tv, shiyou_tv;
	@ViewById
	ViewPager oilcar_viewpager;

	/**
	 * Built once and returned by getItem every time, so postPending checks the very instances the
	 * pager shows.
	 */
	private final Fragment[] forms = { ShiHuaFragment_.builder().build(), ShiYouFragment_.builder().build() };
	/** Loaded data not yet posted because a form has no views yet. */
	private OilRecharge pending;
	HttpUtils http = new HttpUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Myapplication.getInstance().addActivity(this);
	}

	@AfterViews
	void showView() {
		tv_title.setText("油卡充值");
		oilcar_viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				return forms[position];
			}

			@Override
			public int getCount() {
				return forms.length;
			}

			@Override
			public void finishUpdate(ViewGroup container) {
				super.finishUpdate(container);
				// The pager has just added or attached its fragments here, so their views may
				// exist now even if they did not when the data arrived.
				postPending();
			}
		});
		oilcar_viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTab(position);
			}
		});
		// onPageSelected does not fire for the page shown first, so the tab style is set by hand.
		showTab(0);
		loadData();
	}

	private void loadData() {
		UtilDialog.ShowLoadWaiting(this, "加载中...");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userNo", Config.phoneBianhao);
		params.addQueryStringParameter("city", Config.citylocation);
		params.addQueryStringParameter("AppKey", Config.key.getAppKey(Config.phoneBianhao));
		http.send(HttpRequest.HttpMethod.POST, Config.initOilCarInfo, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On a failed request nothing is stored or posted, so the forms stay empty.
				UtilDialog.CloseLoadWaiting();
				showContent.showToast(getApplicationContext(), "服务器出错");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				UtilDialog.CloseLoadWaiting();
				NetString netString = new Gson().fromJson(arg0.result, NetString.class);
				// The data counts only with result code "1" and a non-null OilRecharge; any other
				// answer shows the server's own message.
				if ("1".equals(netString.getResultCode()) && netString.getOilRecharge() != null) {
					showPrices(netString.getOilRecharge());
					// Stored before the post attempt: if a form has no view yet, finishUpdate
					// sends it later.
					pending = netString.getOilRecharge();
					postPending();
				} else {
					showContent.showToast(getApplicationContext(), netString.getResult());
				}
			}
		});
	}

	private void showPrices(OilRecharge oilRecharge) {
		city_name.setText(oilRecharge.getCity());
		List<Oilname> oils = oilRecharge.getOilname();
		// Only the rows the list covers are filled: one oil sets only the first row, and none
		// leaves both as laid out.
		if (oils != null && oils.size() > 0) {
			oil_name1.setText(oils.get(0).getName());
			oil_price1.setText(oils.get(0).getPrice());
		}
		if (oils != null && oils.size() > 1) {
			oil_name2.setText(oils.get(1).getName());
			oil_price2.setText(oils.get(1).getPrice());
		}
	}

	/** The forms write to their views on OilRecharge, so it goes out only once both have them. */
	private void postPending() {
		// pending is cleared before the post, so a later finishUpdate cannot send the same data a
		// second time.
		if (pending != null && forms[0].getView() != null && forms[1].getView() != null) {
			OilRecharge data = pending;
			pending = null;
			EventBus.getDefault().post(data);
		}
	}

	private void showTab(int position) {
		// Position 0 is the first form's tab and 1 the second; the selected one gets the pressed
		// background and blue text, the other the normal look.
		shihua_tv.setBackgroundResource(position == 0 ? R.drawable.oil_price_prs : R.drawable.oil_price_nor);
		shiyou_tv.setBackgroundResource(position == 1 ? R.drawable.oil_price_prs : R.drawable.oil_price_nor);
		shihua_tv.setTextColor(getResources().getColor(position == 0 ? R.color.oilcar_bule : R.color.oilcar_black_text));
		shiyou_tv.setTextColor(getResources().getColor(position == 1 ? R.color.oilcar_bule : R.color.oilcar_black_text));
	}

	@Click
	void shihua_tv() {
		// Changing the page fires onPageSelected, which restyles the tabs.
		oilcar_viewpager.setCurrentItem(0);
	}

	@Click
	void shiyou_tv() {
		oilcar_viewpager.setCurrentItem(1);
	}

	@Click
	void left_btn() {
		// Both the back button and the title text close the screen.
		finish();
	}

	@Click
	void tv_ftname() {
		finish();
	}
}
