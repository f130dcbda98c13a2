/*
 * Displays a local HTML page from the app's assets, picked by the "parmer" string extra, under a
 * title matched to the same code. onCreate registers the activity with Myapplication, binds views
 * through initView, wires controls that close the screen, then sets the title and loads the page.
 */
package cn.pelnoro.car.jewelbox;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelnoro.car.R;
import cn.pelnoro.car.doactivity.Myapplication;

public class WebViewActivity extends Activity {

	private WebView mWebView;
	private TextView title_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.anxinprocess_activity);
		Myapplication.getInstance().addActivity(this);
		// A missing extra leaves code null, and the first equals call below then throws.
		String code = getIntent().getStringExtra("parmer");
		initView();
		
		TextView tv_ftname = (TextView) findViewById(R.id.tv_ftname);
		tv_ftname.setOnClickListener(new OnClickListener() {
	  
	         @Override
	         public void onClick(View arg0) {
	             WebViewActivity.this.finish();
	         }
	     });
		// Set before loadUrl so the asset page's text is decoded as GBK.
		mWebView.getSettings().setDefaultTextEncodingName("gbk");
		// Codes not in this chain keep the title from the layout, and the matching page is still
		// loaded.
		if(code.equals("twelve")){
			title_tv.setText("一次扣12的分行为");
		}else if(code.equals("six")){
			title_tv.setText("一次扣6的分行为");
		}else if(code.equals("two")){
			title_tv.setText("一次扣2的分行为");
		}else if(code.equals("three")){
			title_tv.setText("一次扣3的分行为");
		}else if(code.equals("one")){
			title_tv.setText("一次扣1的分行为");
		}else if(code.equals("normal")){
			title_tv.setText("常规扣分行为");
		}else if(code.equals("protect")){
			title_tv.setText("保护现场");
		}else if(code.equals("firstaid")){
			title_tv.setText("紧急救援");
		}else if(code.equals("chuzi")){
			title_tv.setText("责任认定");
		}
		mWebView.loadUrl("file:///android_asset/"+getIntent().getStringExtra("parmer")+".htm");
	}
	 
	/**
	 * Must run before onCreate touches title_tv or mWebView, since it assigns both fields.
	 */
	private void initView(){
		title_tv = (TextView) findViewById(R.id.tv_title);
		mWebView = (WebView) findViewById(R.id.anxinche_process_wv);
		ImageView bt_left = (ImageView) findViewById(R.id.left_btn);
		bt_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				WebViewActivity.this.finish();
			}
		});
		ImageView bt_right = (ImageView) findViewById(R.id.right_btn);
		bt_right.setVisibility(View.GONE);
	}
}
