/*
 * Shows a web page under a title bar, with the title and page address taken from the title and id
 * extras. showView sets the title, configures the WebView, keeps link taps inside it and ties a
 * progress bar to load progress before loading the page. Tapping either the left button or the
 * tv_ftname text closes the screen.
 */
package cn.pelnoro.car.oilcard;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pelnoro.car.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_onecarnews)
public class WebActivity extends Activity {

	@Extra
	String title;
	@Extra
	String id;

	@ViewById
	WebView newsWebView;

	@ViewById
	TextView tv_title;

	@ViewById
	TextView tv_ftname;
	@ViewById
	ImageView right_btn;

	@ViewById
	ImageView left_btn;

	@ViewById
	ProgressBar mProgressBar;

	@AfterViews
	void showView() {

		initTitle();

		WebSettings webSettings = newsWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		// Pages are always fetched from the network, never from the WebView cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		newsWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		newsWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is set to GONE, and the branch below shows it again only when it
				// is INVISIBLE, so after one finished load it stays hidden for later pages.
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					if (View.INVISIBLE == mProgressBar.getVisibility()) {
						mProgressBar.setVisibility(View.VISIBLE);
					}
					mProgressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		// the "id" extra holds the page URL
		newsWebView.loadUrl(id);

	}

	private void initTitle() {
		tv_title.setText(title);
		// Only the title is used; the right button is hidden.
		right_btn.setVisibility(View.GONE);
	}

	@Click
	protected void left_btn() {
		finish();
	}

	@Click
	protected void tv_ftname() {
		finish();
	}

}
