/*
 * Payment-success screen for a fuel-card order. On setup it sets the title and posts
 * FinishOrderDetailEvent and ResetOilPayEvent to their subscribers. It then fills three text lines
 * with tappable spans: one opens the order list in MainActivity, one dials either of two numbers,
 * and one returns home. Going home, by the title button or by the span, posts
 * CloseMainPageActivity, starts MainActivity and finishes this screen.
 */
package cn.pelnoro.car.oilcard;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.domain.FinishOrderDetailEvent;
import cn.pelnoro.car.event.CloseMainPageActivity;
import cn.pelnoro.car.event.ResetOilPayEvent;
import cn.pelnoro.car.ui.activity.MainActivity;
import cn.pelnoro.car.utils.ShareActivity_;

import com.lidroid.xutils.HttpUtils;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_oil_success)
public class SuccessActivity extends Activity {

	@ViewById
	TextView memo_tv0, memo_tv1,memo_tv2;
	@ViewById
	RelativeLayout title_left_rl;
	@ViewById
	ImageView right_btn;
	@ViewById
	TextView tv_title;

	HttpUtils http = new HttpUtils();

	@AfterViews
	void showView() {
		initTitle();
		// ResetOilPayEvent is handled by ShiYouFragment, which clears its form and reselects the
		// first amount.
		EventBus.getDefault().post(new FinishOrderDetailEvent());
		EventBus.getDefault().post(new ResetOilPayEvent());
		initView();
	}

	private void initTitle() {
		tv_title.setText("支付成功");
		right_btn.setVisibility(View.GONE);
	}

	@Click
	protected void title_left_rl() {
		backToMainPage();
	}

	/**
	 * 分享
	 */
	@Click
	protected void share_btn() {
		Intent intent = new Intent(getApplicationContext(), ShareActivity_.class);
		intent.putExtra("shareType", 8);
		startActivity(intent);
	}

	String memo1;

	private void initView() {
		memo_tv0.setText(setSpan0());
		// LinkMovementMethod is needed for taps on the ClickableSpan and URLSpan ranges to fire.
		memo_tv0.setMovementMethod(LinkMovementMethod.getInstance());

		memo_tv1.setText(setSpan1());
		memo_tv1.setMovementMethod(LinkMovementMethod.getInstance());
		
		memo_tv2.setText(setSpan2());
		memo_tv2.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * 处理进度超级链接
	 */
	private SpannableStringBuilder setSpan0() {
		SpannableStringBuilder style = new SpannableStringBuilder(
				"处理进度可在我的订单中查询，感谢您的使用！");
		// Range 6 to 10 covers the four characters 我的订单; tapping them opens MainActivity with
		// ordertolist "3" and closes this screen.
		style.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(),
						MainActivity.class);
				intent.putExtra("ordertolist", "3");
				startActivity(intent);
				finish();
			}
		}, 6, 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		style.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.oilcar_bule)), 6, 10,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		return style;
	}
	
	private SpannableStringBuilder setSpan2() {
		SpannableStringBuilder style = new SpannableStringBuilder(
				"返回首页，享受其他服务");
		// Range 2 to 4 covers 首页; tapping it takes the same path as the title back button.
		style.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View arg0) {
				backToMainPage();
			}
		}, 2, 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		style.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.oilcar_bule)), 2, 4,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		return style;
	}

	/**
	 * 处理电话号码超级链接
	 */
	private SpannableStringBuilder setSpan1() {
		// The two numbers are formatted into the string resource and then located with indexOf, so
		// the spans follow wherever the resource places them.
		memo1 = String.format(getResources().getString(R.string.oil_success_memo1),
				95105888, 95504);
		int[] spans = new int[] { memo1.indexOf("95105888"),
				memo1.indexOf("95504") };
		
		SpannableStringBuilder style = new SpannableStringBuilder(memo1);
		// Span lengths 8 and 5 equal the digit counts of the two numbers, so each span covers
		// exactly one number and opens a tel: link.
		style.setSpan(new URLSpan("tel:95105888"), spans[0], spans[0] + 8,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new URLSpan("tel:95504"), spans[1], spans[1] + 5,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		style.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.oilcar_bule)), spans[0],spans[0] + 8,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.oilcar_bule)), spans[1],spans[1] + 5,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		
		return style;
	}
	
	/**
	 * 返回
	 */
	private void backToMainPage() {
		// Posted before MainActivity starts, so subscribers receive it before the new screen
		// opens.
		EventBus.getDefault().post(new CloseMainPageActivity());
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(intent);
		finish();
	}

	private void showToast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
				.show();
	}
}
