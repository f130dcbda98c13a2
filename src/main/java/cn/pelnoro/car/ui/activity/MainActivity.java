/*
 * Starts each tab's activity under a fixed id and swaps its window into the container, driven only
 * by the radio group's checked-change listener. Intents pick the starting tab through tabOf, both
 * at creation and when this activity is reused. EventBus events from the tabs show or hide the
 * tab-bar shade, switch to the car tab or close this screen. Registration lasts until onDestroy.
 */
package cn.pelnoro.car.ui.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.pelnoro.car.R;
import cn.pelnoro.car.doactivity.Myapplication;
import cn.pelnoro.car.domain.Shade;
import cn.pelnoro.car.event.CloseMainPageActivity;
import cn.pelnoro.car.jewelbox.VehicleRemindActivity;
import cn.pelnoro.car.mywallet.MyWalletActivity_;

import de.greenrobot.event.EventBus;

/**
 * 主页: the four tabs (首页, 爱车, 订单, 钱包). Each tab is a child Activity run by the
 * LocalActivityManager; its window is shown in main_container.
 * Extras (onCreate and onNewIntent): "towallet" (any value) opens the wallet tab,
 * "ordertolist" "3" the orders tab, "notshow" 1 (sent on logout) opens the home tab whatever
 * else is sent; with none of them the home tab is shown.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends ActivityGroup implements RadioGroup.OnCheckedChangeListener {

	private FrameLayout main_container;
	private RadioGroup rg1;
	// Covers the tab bar while the home page's first-run guide is up
	private View bottom_iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Myapplication.getInstance().addActivity(this);
		// Registered before the first tab starts: HomeActivity posts Shade from its onCreate.
		EventBus.getDefault().register(this);
		main_container = (FrameLayout) findViewById(R.id.main_container);
		bottom_iv = findViewById(R.id.bottom_iv);
		rg1 = (RadioGroup) findViewById(R.id.rg1);
		rg1.setOnCheckedChangeListener(this);
		// RadioGroup.check() calls the listener twice (a second order-list load doubled its rows);
		// checking the button calls it once.
		((RadioButton) findViewById(tabOf(getIntent()))).setChecked(true);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		int tab = tabOf(intent);
		// Checking the button that is already checked fires no change, so the same tab is shown
		// again by calling the listener directly.
		if (rg1.getCheckedRadioButtonId() == tab) {
			onCheckedChanged(rg1, tab);
		} else {
			((RadioButton) findViewById(tab)).setChecked(true);
		}
	}

	private int tabOf(Intent intent) {
		// Checked first, so a logout always lands on home, even when towallet or ordertolist is
		// also set.
		if (intent.getIntExtra("notshow", 0) == 1) {
			return R.id.rb2;
		}
		if (intent.getStringExtra("towallet") != null) {
			return R.id.rb5;
		}
		if ("3".equals(intent.getStringExtra("ordertolist"))) {
			return R.id.rb4;
		}
		return R.id.rb2;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.rb2) {
			showTab("home", new Intent(this, HomeActivity.class));
		} else if (checkedId == R.id.rb3) {
			showTab("car", new Intent(this, VehicleRemindActivity.class));
		} else if (checkedId == R.id.rb4) {
			// Looked up before showTab, so a list that showTab is about to create is not treated
			// as an existing one.
			Activity order = getLocalActivityManager().getActivity("order");
			showTab("order", new Intent(this, MyOrderListActivity.class));
			// A new order list loads in its onCreate, and one that has loaded reloads in onResume;
			// an existing one whose first load failed is told to load now.
			if (order != null && ((MyOrderListActivity) order).orderAdpter == null) {
				EventBus.getDefault().post(new RefreshTomain());
			}
		} else if (checkedId == R.id.rb5) {
			showTab("wallet", MyWalletActivity_.intent(this).get());
		}
		// Every child of rg1 is cast to RadioButton, so the group must hold only those; the
		// checked one turns blue and the rest gray.
		for (int i = 0; i < rg1.getChildCount(); i++) {
			RadioButton rb = (RadioButton) rg1.getChildAt(i);
			rb.setTextColor(getResources().getColor(
					rb.getId() == checkedId ? R.color.oilcar_bule : R.color.gray));
		}
	}

	private void showTab(String id, Intent intent) {
		// The same id is passed every time for a tab, so the manager can hand back that tab's
		// existing activity.
		View decor = getLocalActivityManager().startActivity(id, intent).getDecorView();
		// Only one tab's window is in the container at a time.
		main_container.removeAllViews();
		main_container.addView(decor, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The tab's window takes the focus, so its BACK handler (press twice to exit) runs.
		decor.requestFocus();
	}

	public void onEventMainThread(Shade shade) {
		bottom_iv.setVisibility(shade.isIsshade() ? View.VISIBLE : View.GONE);
	}

	public void onEventMainThread(VilationTomain vilationTomain) {
		((RadioButton) findViewById(R.id.rb3)).setChecked(true);
	}

	public void onEventMainThread(CloseMainPageActivity close) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register in onCreate, so a destroyed activity receives no more events.
		EventBus.getDefault().unregister(this);
	}
}
