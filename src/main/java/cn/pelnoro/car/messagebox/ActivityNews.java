package cn.pelnoro.car.messagebox;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pelnoro.car.R;
import cn.pelnoro.car.dodb.MyCarDAO;
import cn.pelnoro.car.domain.FivedaytianqiActivity;
import cn.pelnoro.car.domain.ShareInfo;
import cn.pelnoro.car.maintenance.MaintanceListActivity;
import cn.pelnoro.car.mycars.MycarActivity;
import cn.pelnoro.car.mywallet.WalletCouponActivity_;
import cn.pelnoro.car.office.CounselActivity_;
import cn.pelnoro.car.oilcard.OilCarPayActivity_;
import cn.pelnoro.car.ui.activity.AllbaoyangActivity;
import cn.pelnoro.car.ui.activity.HangzhouActivity;
import cn.pelnoro.car.ui.activity.MainActivity;
import cn.pelnoro.car.ui.activity.PersonLogin;
import cn.pelnoro.car.ui.activity.UiAidActivity;
import cn.pelnoro.car.ui.activity.VilationTomain;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.ConfirmDialog;
import cn.pelnoro.car.utils.ShareActivity_;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_onecarnews)
public class ActivityNews extends Activity {
	@ViewById
	WebView newsWebView;
	@ViewById
	TextView tv_ftname,memo;
	@ViewById
	ImageView right_btn,left_btn;
	@ViewById
	ProgressBar mProgressBar;
	@Extra
	int isNotShare;
	@Extra
	String shareDetail;
	@Extra
	String jumpTitle;
	@Extra
	String Url;
	@ViewById
	TextView  tv_title;
	
	@AfterViews
	void showView(){
		// Only the value 1 shows the share button. Any other value hides it, including 0 when the
		// extra is absent.
		if(isNotShare == 1){
			right_btn.setVisibility(View.VISIBLE);
			right_btn.setImageResource(R.drawable.btn_fenxiang);
		}else{
			right_btn.setVisibility(View.GONE);
		}
		
		initTitle();
		if(Url.endsWith("?")){
			Url += "userNo=" + Config.phoneBianhao;
		}else if(Url.contains("?") && Url.contains("=")){
			Url += "&userNo=" + Config.phoneBianhao;
		}else{
			Url += "?userNo=" + Config.phoneBianhao;
		}
		// memo shows the final URL that is loaded, with userNo included.
		memo.setText(Url);
		newsWebView.loadUrl(Url);
		newsWebView.setWebChromeClient(new WebChromeClient() {

			/**
			 * 接收网页加载进度回调
			 *
			 * 该方法会返回当前页面的加载进度, 最大值为100
			 */
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden. Any lower value makes it visible again and updates it,
				// so a new page load brings the bar back.
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);// 加载完网页进度条消失
				} else {
					if (mProgressBar.getVisibility() != View.VISIBLE) {
						mProgressBar.setVisibility(View.VISIBLE);// 开始加载网页时显示进度条
					}
					mProgressBar.setProgress(newProgress);// 设置进度值
				}

				super.onProgressChanged(view, newProgress);

			}
		});

		WebSettings webSettings = newsWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);// 设置支持缩放
		webSettings.setDisplayZoomControls(false);
		webSettings.setAppCacheEnabled(false);
		newsWebView.setWebViewClient(new WebViewClient() {
			// The method always returns true, so the WebView never follows a link on its own.
			// Links with no code are loaded explicitly in the last branch.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.contains("yhycar://0001") && !url.contains("yhycar://00010") && !url.contains("yhycar://00011")) {
					Intent intent = new Intent(getApplicationContext(),
							WalletCouponActivity_.class);
					startActivity(intent);
				} else if (url.contains("yhycar://0003")) {

					Intent intent = new Intent(getApplicationContext(),
							UiAidActivity.class);
					startActivity(intent);
				} else if (url.contains("yhycar://0002")) {

					Intent intent = new Intent(getApplicationContext(),
							OilCarPayActivity_.class);
					startActivity(intent);
				} else if (url.contains("yhycar://0004")) {

					// This code starts no activity here. It posts a VilationTomain event and
					// leaves the reaction to whoever subscribes on the default bus.
					EventBus.getDefault().post(new VilationTomain());
				} else if (url.contains("yhycar://0005")) {

					Intent intent = new Intent(getApplicationContext(),
							CounselActivity_.class);
					startActivity(intent);
				} else if (url.contains("yhycar://0006")) {

					// 车辆保养代码
					MyCarDAO carDAO = new MyCarDAO(getApplicationContext());
					// With at least one stored car, the list screen opens directly. With none, a
					// dialog offers to open MycarActivity to add one.
					if (carDAO.queryAll().size() > 0) {
						// 拥有车辆
						Intent intent = new Intent(getApplicationContext(),
								MaintanceListActivity.class);
						startActivity(intent);
					} else {
						// 还没有车辆信息
						ConfirmDialog.Builder builder = new ConfirmDialog.Builder(
								ActivityNews.this);
						builder.setMessage("还没有车辆信息，\n请添加您的车辆信息，\n进行预约");
						builder.setTitle("");
						builder.setPositiveButton("确定",
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											android.content.DialogInterface dialog,
											int which) {
										dialog.dismiss();
										Intent intent = new Intent(
												getApplicationContext(),
												MycarActivity.class);
										startActivity(intent);
									}
								});
						builder.setNegativeButton("取消",
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											android.content.DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
					}

				} else if (url.contains("yhycar://0007")) {
					Intent intent = new Intent(getApplicationContext(),
							MainActivity.class);
					// MainActivity receives the extra "towallet" with the value "f".
					intent.putExtra("towallet", "f");
					startActivity(intent);
				} else if (url.contains("yhycar://0008")) {
					Intent intent = new Intent(getApplicationContext(),
							AllbaoyangActivity.class);
					startActivity(intent);
				} else if (url.contains("yhycar://0009")) {
					Intent intent = new Intent(getApplicationContext(),
							FivedaytianqiActivity.class);
					startActivity(intent);
				} else if (url.contains("yhycar://00010")) {
					Intent intent = new Intent(getApplicationContext(),
							HangzhouActivity.class);
					startActivity(intent);
				} else if (url.contains("yhycar://00011")) {
					Intent intent = new Intent(getApplicationContext(),
							PersonLogin.class);
					startActivity(intent);
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});

	}
	private void initTitle() {
		tv_title.setText( jumpTitle );
	}
	@Click
	protected void left_btn() { // 返回
		finish();
	}
	@Click
	protected void tv_ftname() { // 返回
		finish();
	}
	@Click
	protected void right_btn(){
		// shareType is fixed at -1. The info extra is whatever Gson parses from the shareDetail
		// JSON.
		Intent intent = new Intent(getApplicationContext(),ShareActivity_.class);
		intent.putExtra("shareType", -1);
		Gson gson = new Gson();
		ShareInfo info = gson.fromJson(shareDetail, ShareInfo.class);
		intent.putExtra("info",info);
		startActivity(intent);
	}
	
}
