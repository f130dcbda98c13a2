/*
 * Base for the app's annotated activities: once views are bound it registers itself with
 * Myapplication, hides the right title button, asks the subclass for its title, then runs the
 * subclass setup. Subclasses share an HttpUtils instance and a POST constant for requests, a toast
 * helper callable from any thread, and back handling on left_btn and tv_ftname.
 */
package cn.pelnoro.car;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnoro.car.doactivity.Myapplication;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_base)
public abstract class BaseActivity extends Activity {
	@ViewById
	public ImageView left_btn;

	@ViewById
	public TextView tv_title, tv_ftname;//标题.左侧文字
	
	@ViewById
	public ImageView right_btn;//右侧按钮,地图,加号,刷新

	public HttpUtils http = new HttpUtils();// 网络请求框架
	public HttpRequest.HttpMethod PostMethod = HttpRequest.HttpMethod.POST;// 网络请求方法

	public abstract void init();

	public abstract void setTitleText();

	@AfterViews
	public void showView() {
		Myapplication.getInstance().addActivity(this);
		// initTitle runs before init and hides right_btn before calling setTitleText, so a
		// subclass that wants the button shows it in setTitleText.
		initTitle();
		init();
	}

	public void initTitle() {
		right_btn.setVisibility(View.GONE);// 右侧按钮默认不显示
		setTitleText();
	}

	@Click
	public void left_btn() {
		finish();
	}

	@Click
	public void tv_ftname() {
		finish();
	}

	Toast mToast;

	/**
	 * Ignores null or empty text; otherwise posts to the UI thread and reuses one Toast, so a
	 * second call replaces the text instead of queueing another toast.
	 */
	public void ShowToast(final String text) {
		if (!TextUtils.isEmpty(text)) {
			runOnUiThread(new Runnable() {
				public void run() {
					if (mToast == null) {
						mToast = Toast.makeText(getApplicationContext(), text,
								Toast.LENGTH_SHORT);
					} else {
						mToast.setText(text);
					}

					mToast.show();
				}
			});
		}
	}

	public void startAnimActivity(Class<?> clazz) {
		startActivity(new Intent(this, clazz));
	}

	public void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) this
				.getSystemService(Activity.INPUT_METHOD_SERVICE));
		// Acts only when the window's soft input mode is not state-hidden and some view currently
		// holds focus.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
