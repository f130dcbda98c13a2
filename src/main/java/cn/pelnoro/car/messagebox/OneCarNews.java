/*
 * Displays a news page in a WebView and lets the user share it. The "id" extra is both the URL to
 * load and the share link, and "title" fills the header. A non-empty "content" shows the share
 * button and becomes the share text. Loading progress drives a progress bar, and followed links
 * load inside the same WebView.
 */
package cn.pelnoro.car.messagebox;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pelnoro.car.R;
import cn.pelnoro.car.domain.ShareInfo;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.ShareActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_onecarnews)
public class OneCarNews extends Activity {
@ViewById
WebView newsWebView;
@ViewById
ProgressBar mProgressBar;
@ViewById
ImageView left_btn,right_btn;
@ViewById
TextView tv_ftname,tv_title;	

/**
 * Filled from intent extras before showView runs; MessageList passes the message's extFlag as id
 * and its summary as content.
 */
@Extra
String id,title,content;

@AfterViews
void showView(){
	
		if (!TextUtils.isEmpty(content)) {
			right_btn.setVisibility(View.VISIBLE);
			right_btn.setImageResource(R.drawable.btn_fenxiang);
		}else {
			right_btn.setVisibility(View.GONE);
		}
		initTitle();
	WebSettings webSettings = newsWebView.getSettings();
	webSettings.setJavaScriptEnabled(true); //允许使用js
	webSettings.setAllowFileAccess(true);
	webSettings.setBuiltInZoomControls(true);
	webSettings.setDisplayZoomControls(false);//不显示缩放控制按钮
	webSettings.setAppCacheEnabled(false);
	// id goes to loadUrl unchanged, so it must be a full URL.
	newsWebView.loadUrl(id);
	newsWebView.setWebChromeClient(new WebChromeClient(){
		@Override
	        public void onProgressChanged(WebView view,int newProgress){
	            // Hides the bar when loading reaches 100 and otherwise updates its value.
	            if (newProgress==100) {  
	            	mProgressBar.setVisibility(View.GONE);
	            }else {
	                 if (View.INVISIBLE == mProgressBar.getVisibility()) {
	                	 mProgressBar.setVisibility(View.VISIBLE);
	                 }
	                 mProgressBar.setProgress(newProgress);
	            }
	            super.onProgressChanged(view, newProgress);
	        }
	});
	newsWebView.setWebViewClient(new WebViewClient() {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps followed links inside this WebView
			// instead of handing them to another app.
			view.loadUrl(url);
			return true;
		}
	});
	
}

private void initTitle(){
		tv_title.setText(title);
}

@Click
protected void left_btn() {
	finish();
}
@Click
protected void tv_ftname() {
	finish();
}
@Click
protected void right_btn() {
	
	Intent intent = new Intent(getApplicationContext(), ShareActivity_.class);
	intent.putExtra("shareType", -1);
	// The share text is content, with the fixed app image and name, and the page URL id as the
	// link; shareType -1 is passed on unchanged.
	ShareInfo info = new ShareInfo(content, Config.oneCarImgUrl, "一号养车", id);
	intent.putExtra("info", info);
	startActivity(intent);
	
}


}
