/*
 * Builds one full-page TextView per TEXTS entry in code and pages through them. The start button
 * appears only on the last page and goes to MainActivity, finishing this screen so back does not
 * return to it.
 */
package cn.pelnoro.car.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.pelnoro.car.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页: shown once, on the first start (WelcomeActivity). The start button on the last page
 * opens MainActivity. The first-run pref "Frist_1_6" is left set: HomeActivity clears it when it
 * shows its own guide.
 */
public class GuideActivity extends Activity {

	private static final String[] TEXTS = { "违章查询\n一键代缴", "爱车提醒\n保养 年检 车险", "油卡充值\n专家咨询 道路救援" };
	/**
	 * Read with the same index as TEXTS, so it needs at least as many entries.
	 */
	private static final int[] COLORS = { 0xFF388BFB, 0xFF26A69A, 0xFFFB8C00 };

	private ViewPager viewpage;
	private Button start_Button;
	/**
	 * Created once and reused; the adapter adds and removes these same views rather than making
	 * new ones.
	 */
	private List<View> pages = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityguide);
		viewpage = (ViewPager) findViewById(R.id.viewpage);
		start_Button = (Button) findViewById(R.id.start_Button);
		for (int i = 0; i < TEXTS.length; i++) {
			TextView page = new TextView(this);
			page.setText(TEXTS[i]);
			page.setTextColor(Color.WHITE);
			page.setTextSize(26);
			page.setGravity(Gravity.CENTER);
			page.setBackgroundColor(COLORS[i]);
			pages.add(page);
		}
		viewpage.setAdapter(new GuideAdapter());
		viewpage.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Updated only on page changes, so before the first swipe the button shows
				// whatever the layout gives it.
				start_Button.setVisibility(position == pages.size() - 1 ? View.VISIBLE : View.GONE);
			}
		});
		start_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuideActivity.this, MainActivity.class));
				finish();
			}
		});
	}

	class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity decides.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view must be removed here because a view can have only one parent, and it is
			// added again when the page comes back into range.
			container.removeView((View) object);
		}
	}
}
