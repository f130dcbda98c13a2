/*
 * Shows one remote HTML page in a WebView on a screen with no window title bar. onCreate sets the
 * layout, registers the activity with Myapplication, calls initView and then loads the page.
 * initView has to run first because it assigns mWebView. The header's left arrow finishes the
 * activity and its right button is hidden.
 */
package cn.pelnoro.car.office;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelnoro.car.R;
import cn.pelnoro.car.doactivity.Myapplication;

/**
 * <pre>
 * 安心车批准流程界面
 * </pre>
 */
public class AnXinProgressActivity extends Activity {
    private TextView title_tv;

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.anxinprocess_activity);
        Myapplication.getInstance().addActivity(this);

        initView();
        // The WebView uses this charset only for pages that do not declare their own encoding.
        mWebView.getSettings().setDefaultTextEncodingName("gbk");
        mWebView.loadUrl("http://files.example:9090/T100040/content/anxinliucheng.htm");
    }

    private void initView() {
        title_tv = (TextView) findViewById(R.id.tv_title);
        mWebView = (WebView) findViewById(R.id.anxinche_process_wv);
        title_tv.setText("安心流程");
        ImageView left = (ImageView) findViewById(R.id.left_btn);
        ImageView right_btn = (ImageView) findViewById(R.id.right_btn);
        right_btn.setVisibility(View.GONE);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
