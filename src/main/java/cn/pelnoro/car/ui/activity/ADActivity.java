/*
 * Shows a launch advertisement image and then leaves for the main screen when a countdown ends,
 * when the skip label is tapped, or when a linked image is tapped. The annotation framework
 * injects the views and the WelcomeImg extra before init runs, and init builds the timer from the
 * extra's stay time. The skip and image-tap exits cancel the timer before leaving, so onFinish
 * cannot open the main screen a second time.
 */
package cn.pelnoro.car.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelnoro.car.R;
import cn.pelnoro.car.domain.WelcomeImg;
import cn.pelnoro.car.oilcard.WebActivity_;
import cn.pelnoro.car.utils.FileUtil;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 启动广告页
 */
@EActivity(R.layout.activity_ad)
public class ADActivity extends Activity {
	BitmapUtils bitmapUtils;
	public HttpUtils http = new HttpUtils();
	public HttpRequest.HttpMethod PostMethod = HttpRequest.HttpMethod.POST;

	/* 控件 */
	// 图片
	@ViewById
	ImageView AD_bg;
	// 跳过
	@ViewById
	TextView skip;
	// 秒
	@ViewById
	TextView second;

	/* 获取对象 */
	@Extra
	WelcomeImg welcomeImg;

	/* 计时器 */
	MyCount myCount;

	@AfterViews
	public void init() {
		// Stay time is in seconds and ticks come each second, so a stay time of 3 gives a 3000 ms
		// countdown.
		myCount = new MyCount(welcomeImg.getStayTime() * 1000, 1000L);
		bitmapUtils = new BitmapUtils(getApplicationContext());
		// 优先显示本地缓存的图片,没有则从网络加载
		String imagePath = FileUtil.getImagePath(getApplicationContext(),
				FileUtil.getImageName(welcomeImg.getImgUrl()));
		// The cached file name is derived from the image URL. Both branches start the countdown
		// right away instead of waiting for the image to appear.
		if (FileUtil.isExist(imagePath)) {
			bitmapUtils.display(AD_bg, imagePath);
			myCount.start();
		} else {
			bitmapUtils.display(AD_bg, welcomeImg.getImgUrl());
			myCount.start();
		}
		// The skip label is shown only when isNotPass is 1. Otherwise the user waits for the
		// countdown or taps a linked image.
		if (welcomeImg.getIsNotPass() == 1) {
			skip.setVisibility(View.VISIBLE);
		}
	}

	private void toHome() {
		Intent i = new Intent(this, MainActivity.class);
		startActivity(i);
		// The slide animation is applied after startActivity and before finish, so it covers this
		// switch.
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		finish();
	}

	@Click
	public void skip() {
		myCount.cancel();
		toHome();
	}

	@Override
	protected void onDestroy() {
		// Leaving by Back must not let the countdown open the main page later.
		myCount.cancel();
		super.onDestroy();
	}

	@Click
	public void AD_bg() {
		// A tap does nothing when the image has no link. The link travels to the web page under
		// the "id" key.
		if (!TextUtils.isEmpty(welcomeImg.getOtherUrl())) {
			myCount.cancel();
			startActivity(new Intent(this, MainActivity.class)); // the page leads back to the main screen
			Intent i = new Intent(this, WebActivity_.class);
			i.putExtra("id", welcomeImg.getOtherUrl());
			startActivity(i);
			finish();
		}
	}

	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// The last tick can still show 1, so zero is set explicitly before leaving.
			second.setText("0");
			toHome();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division shows whole seconds left, so 2500 ms shows 2.
			second.setText(String.valueOf(millisUntilFinished / 1000));
		}
	}
}
