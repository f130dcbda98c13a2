/*
 * Feedback form: the user types a comment and an optional contact number, and the send button
 * posts them to Config.tomain together with the user number and the saved province, city and
 * address. The request and JSON parsing run on a worker thread, which hands the integer result
 * code to handle on the UI thread. Code 1 confirms and clears both fields, code 0 reports failure,
 * and other codes or exceptions show nothing.
 */
package cn.pelnoro.car.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.domain.ToMainjava;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.NetUtils;
import cn.pelnoro.car.utils.SharedPreferencesUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见表单界面
 */
public class TomainActivity extends Activity {

	EditText yijianet, phoneet;
	Button gobutton;
	ImageView imagetomain;
	String yijian, phonenum;
	Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tomain);
		yijianet = (EditText) findViewById(R.id.yijianet);
		phoneet = (EditText) findViewById(R.id.phoneet);

		gobutton = (Button) findViewById(R.id.gobutton);
		imagetomain = (ImageView) findViewById(R.id.left_btn);
		TextView tv = (TextView) findViewById(R.id.tv_title);
		tv.setText("用户反馈");
		ImageView right = (ImageView) findViewById(R.id.right_btn);
		right.setVisibility(View.GONE);
		imagetomain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_ftname = (TextView) findViewById(R.id.tv_ftname);
		// 设置返回按钮
		tv_ftname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		gobutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				yijian = yijianet.getText().toString().trim();
				phonenum = phoneet.getText().toString().trim();
				// Only an empty comment is rejected; the phone field may be blank and is sent as
				// is.
				if (yijian.equals("")) {
					Toast.makeText(TomainActivity.this, "你还没有书写任何意见", Toast.LENGTH_LONG).show();
				} else {
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Map<String, String> params = new HashMap<String, String>();
								params.put("phoneNo", phonenum);
								params.put("content", yijian);
								params.put("userNo", Config.phoneBianhao);
								// Location values come from SharedPreferences and default to empty
								// strings when never saved; they are sent under the keys prince,
								// city and adress exactly as written.
								String province = SharedPreferencesUtils
										.getString(TomainActivity.this,
												"province", "");
								String city = SharedPreferencesUtils.getString(
										TomainActivity.this, "city", "");

								String address = SharedPreferencesUtils
										.getString(TomainActivity.this,
												"address", "");
								params.put("prince", province);
								params.put("city", city);
								params.put("adress", address);
								// The AppKey is computed from the phone number alone, not from the
								// comment or location.
								String parmers[] = { phonenum };
								params.put("AppKey",
										Config.key.getAppKey(parmers));

								String data = NetUtils.readNetInfoWithJson(
										Config.tomain, params);
								ToMainjava json = gson.fromJson(data,
										ToMainjava.class);
								int js = Integer.parseInt(json.getResultCode());
								Message mesg = new Message();
								mesg.obj = js;
								handle.sendMessage(mesg);

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			}
		});
	}

	/**
	 * Created on the main thread along with the activity, so handleMessage runs on the UI thread
	 * and may touch the views.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int in = (Integer) msg.obj;
			switch (in) {
			case 0:

				Toast.makeText(TomainActivity.this, "意见提交失败", Toast.LENGTH_LONG).show();
				break;

			case 1:
				Toast.makeText(TomainActivity.this, "意见提交成功", Toast.LENGTH_LONG).show();
				yijianet.setText("");
				phoneet.setText("");
				break;
			default:
				break;
			}
		}
	};

}
