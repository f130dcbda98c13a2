/*
 * Shows one news item. After setting up the header and a WebView, it fetches the item on a
 * background thread using the "id" extra and a signed AppKey, and parses the JSON with Gson. The
 * result goes through a main-thread Handler, which fills the title, the HTML body and the update
 * time, or shows an error toast.
 */
package cn.pelnoro.car.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.domain.Zhu4s;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.NetUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class Zhu4sActivity extends Activity {
	Gson gson=new Gson();
	WebView textdo;
	TextView texttime,texttitle;
	String id;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhu4s);
		ImageView bt_left = (ImageView) findViewById(R.id.left_btn);
		bt_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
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
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("播报详情");
		ImageView bt_right = (ImageView) findViewById(R.id.right_btn);
		bt_right.setVisibility(View.GONE);
		texttime=(TextView) findViewById(R.id.texttime1);
		textdo=(WebView) findViewById(R.id.textdo1);
		// JavaScript is enabled for the HTML body, while file access is turned off.
		WebSettings webSettings = textdo.getSettings();  
        webSettings.setJavaScriptEnabled(true);  
        webSettings.setAllowFileAccess(false);  
        webSettings.setBuiltInZoomControls(true);  
		texttitle=(TextView) findViewById(R.id.texttitle1);
		id=getIntent().getStringExtra("id");
		// The network call runs off the main thread. Any exception is only printed and no message
		// is sent, so the screen stays empty with no toast.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("newsId", id);
					params.put("AppKey", Config.key.getAppKey(id));
					String data = NetUtils.readNetInfoWithJson(Config.zhu4s,	params);
					Zhu4s json=gson.fromJson(data, Zhu4s.class);
					Message mesg =new Message();
					mesg.obj=json;
					handler.sendMessage(mesg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}).start();
	}
	/**
	 * Created during field initialization on the main thread, so handleMessage runs on the UI
	 * thread and may touch the views.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Zhu4s json=(Zhu4s) msg.obj;
			// With a null result, the toast shows a generic server error; when only getNews() is
			// null, it shows the server's own result text.
			if (json == null || json.getNews() == null) {// 没有取到资讯
				Toast.makeText(Zhu4sActivity.this, json == null ? "服务器出错" : json.getResult(), Toast.LENGTH_LONG).show();
				return;
			}
			texttitle.setText(json.getNews().getTitle());
			// The encoding is set before loadDataWithBaseURL so the HTML content is read as UTF-8.
			textdo.getSettings().setDefaultTextEncodingName("utf-8");
			// The base URL and history URL are empty strings, and the server's content string is
			// loaded as HTML.
			textdo.loadDataWithBaseURL("",json.getNews().getContent(), "text/html", "UTF-8", "");
			texttime.setText(json.getNews().getUpdateTime());
		}
	};
}
