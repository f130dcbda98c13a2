/*
 * Shows the about page with the app version from NetUtils.getVersion and closes when either the
 * back icon or the title label is tapped.
 */
package cn.pelnoro.car.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelnoro.car.R;
import cn.pelnoro.car.doactivity.Myapplication;

/**
 * 关于我们
 */
public class AboutUsActivity extends Activity implements View.OnClickListener{
	TextView tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		Myapplication.getInstance().addActivity(this);
		// The shared title bar's right button is hidden because this page gives it no action.
		findViewById(R.id.right_btn).setVisibility(View.GONE);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		ImageView iv_back = (ImageView) findViewById(R.id.left_btn);
		tv = (TextView) findViewById(R.id.app_verson);
		tv.setText(getverson());
		tv_title.setText("关于我们");
		iv_back.setOnClickListener(this);
		TextView tv_ftname=(TextView) findViewById(R.id.tv_ftname);
		tv_ftname.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});

		
	}

	private CharSequence getverson() {
		return cn.pelnoro.car.utils.NetUtils.getVersion(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Only the back icon is routed to this listener. The title label has its own listener.
		case R.id.left_btn:
			finish();
			break;
		}
	}

}
