/*
 * Shows a three-way type selector and a text box, and posts the question with the user number, the
 * type and the description. It closes when the reply's result code is "1". questionType is the
 * state shared by the selector and the request. asked marks a successful ask, so onBackPressed can
 * tell whether closeCounsel is still owed. Every click that is neither a type button nor the
 * submit button goes through onBackPressed, so the title-bar back and the system back behave the
 * same way.
 */
package cn.pelnoro.car.office;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelnoro.car.R;
import cn.pelnoro.car.doactivity.Myapplication;
import cn.pelnoro.car.domain.NetString;
import cn.pelnoro.car.event.closeCounsel;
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

/**
 * Asks a new question of type 1 维修保养, 2 系统客服 or 3 延长保修. isEmpty is true when the user
 * has no question yet: CounselActivity would then reopen this screen on every resume, so leaving
 * without asking posts closeCounsel, which closes it too. After a question is asked, this screen
 * finishes and CounselActivity reloads its list.
 */
public class AddCounselActivity extends Activity implements View.OnClickListener {

	private TextView[] typeButtons;
	private EditText ask_content_et;
	/**
	 * Ranges over 1 to 3 in the order of typeButtons; showType is the one place that sets it, and
	 * it updates the highlight at the same time.
	 */
	private int questionType = 1;
	private boolean isEmpty;
	private boolean asked;
	private HttpUtils http = new HttpUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_counsel_layout);
		Myapplication.getInstance().addActivity(this);
		// A missing extra counts as false, so closeCounsel is posted only when the caller passes
		// true.
		isEmpty = getIntent().getBooleanExtra("isEmpty", false);
		((TextView) findViewById(R.id.tv_title)).setText("我要提问");
		ask_content_et = (EditText) findViewById(R.id.ask_content_et);
		typeButtons = new TextView[] { (TextView) findViewById(R.id.ask_bt_1),
				(TextView) findViewById(R.id.ask_bt_2), (TextView) findViewById(R.id.ask_bt_3) };
		for (TextView button : typeButtons) {
			button.setOnClickListener(this);
		}
		findViewById(R.id.left_btn).setOnClickListener(this);
		findViewById(R.id.tv_ftname).setOnClickListener(this);
		findViewById(R.id.add_counsel_bt).setOnClickListener(this);
		// Gives the first button the highlight, matching questionType's starting value of 1.
		showType(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ask_bt_1:
			showType(1);
			break;
		case R.id.ask_bt_2:
			showType(2);
			break;
		case R.id.ask_bt_3:
			showType(3);
			break;
		case R.id.add_counsel_bt:
			// A submit tap is ignored whenever showContent.isFastClick returns true.
			if (!showContent.isFastClick()) {
				ask();
			}
			break;
		// left_btn and tv_ftname both end up here.
		default:
			onBackPressed();
			break;
		}
	}

	private void showType(int type) {
		questionType = type;
		for (int i = 0; i < typeButtons.length; i++) {
			// Button i stands for type i + 1: showType(2) turns typeButtons[1] blue with white
			// text and greys the other two.
			boolean chosen = i + 1 == type;
			typeButtons[i].setBackgroundColor(Color.parseColor(chosen ? "#5da8e9" : "#eeeeee"));
			typeButtons[i].setTextColor(chosen ? Color.WHITE : Color.parseColor("#333333"));
		}
	}

	private void ask() {
		String content = ask_content_et.getText().toString().trim();
		// The text is trimmed first, so text of only spaces is refused with a toast and no request
		// is sent.
		if (TextUtils.isEmpty(content)) {
			showContent.showToast(this, "请输入您的问题");
			return;
		}
		UtilDialog.ShowLoadWaiting(this, "提交中...");
		RequestParams params = new RequestParams();
		// All four fields go in the query string even though the method is POST; AppKey comes from
		// Config.key.getAppKey applied to the same user number.
		params.addQueryStringParameter("userNo", Config.phoneBianhao);
		params.addQueryStringParameter("questionType", questionType + "");
		params.addQueryStringParameter("questionDescription", content);
		params.addQueryStringParameter("AppKey", Config.key.getAppKey(Config.phoneBianhao));
		http.send(HttpRequest.HttpMethod.POST, Config.askQuestionURL, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// The waiting dialog is closed first on every outcome, before any toast is shown.
				UtilDialog.CloseLoadWaiting();
				showContent.showToast(getApplicationContext(), "服务器出错");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilDialog.CloseLoadWaiting();
				NetString netString = new Gson().fromJson(responseInfo.result, NetString.class);
				// Only result code "1" counts as success; any other code shows the server's result
				// text and leaves the screen open so the user can try again.
				if ("1".equals(netString.getResultCode())) {
					asked = true;
					showContent.showToast(getApplicationContext(), "提问成功，请等待专家回复");
					finish();
				} else {
					showContent.showToast(getApplicationContext(), netString.getResult());
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Posted before super.onBackPressed lets this screen go, and only while no question has
		// been asked from it.
		if (isEmpty && !asked) {
			EventBus.getDefault().post(new closeCounsel());
		}
		super.onBackPressed();
	}
}
