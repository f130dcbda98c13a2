/*
 * Shows one appointment's details. It reads the "id" extra and posts it with a signed AppKey to
 * Config.baoymin. It then fills the text views from the "appointmentShow" object and turns the
 * numeric status into a label. Both the image and the title text close the screen.
 */
package cn.pelnoro.car.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.showContent;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class YueyueminActivity extends Activity {
	TextView  yyaddress,carp,yytime,yybeizhu,yypai,yyphonenum,yykm,yygoutime,yyzhuangt;
	/**
	 * The appointment id from the intent. It is used as the request parameter, is the value the
	 * AppKey is signed over, and is also shown in yykm.
	 */
	String id;	HttpUtils http = new HttpUtils();
	ImageView imagemin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuyuemimute);
		yyaddress=(TextView) findViewById(R.id.yyaddress);
		carp=(TextView) findViewById(R.id.carp);
		yytime=(TextView) findViewById(R.id.yytime);
		yybeizhu=(TextView) findViewById(R.id.yybeizhu);
		yypai=(TextView) findViewById(R.id.yypai);
		yyphonenum=(TextView) findViewById(R.id.yyphonenum);
		yykm=(TextView) findViewById(R.id.yykm);
		yygoutime=(TextView) findViewById(R.id.yygoutime);
		yyzhuangt=(TextView) findViewById(R.id.yyzhuangt);
		imagemin=(ImageView) findViewById(R.id.imagemin);
		id=getIntent().getStringExtra("id");
		imagemin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_ftname = (TextView) findViewById(R.id.tv_ftname);
		tv_ftname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("appointId", id);
		params.addQueryStringParameter("AppKey", Config.key.getAppKey(id));
		http.send(HttpRequest.HttpMethod.POST, Config.baoymin, params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				showContent.showToast(getApplicationContext(), "服务器出错");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject jsonObject=new JSONObject(arg0.result);
					// Any resultCode other than 1 shows the server's "result" text instead of the
					// details.
					if (1==jsonObject.getInt("resultCode")) {
						JSONObject appoint=jsonObject.getJSONObject("appointmentShow");
						// A missing key throws JSONException; views set before that keep their new
						// text, and the rest keep their layout text.
						yyaddress.setText(appoint.getString("partnerName"));
						carp.setText(appoint.getString("carBrand"));
						yytime.setText(appoint.getString("appointTime"));
						yybeizhu.setText(appoint.getString("remarks"));
						yypai.setText(appoint.getString("carNo"));
						yyphonenum.setText(appoint.getString("phoneNo"));
						// yykm shows the id passed in, not a field from the response.
						yykm.setText(id);
						int appointStatus=appoint.getInt("appointStatus");
						// Status 0, 1 and 2 map to pending, success and failure labels; any other
						// value leaves yyzhuangt with its layout text.
						switch (appointStatus) {
						case 0:
							yyzhuangt.setText("待处理");
							break;
						case 1:
							yyzhuangt.setText("预约成功");
							break;
						case 2:
							yyzhuangt.setText("预约失败");
							break;
						default:
							break;
						} 
					}else {
						Toast.makeText(YueyueminActivity.this.getBaseContext(), jsonObject.getString("result"), 3).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
