/*
 * Account-settings screen whose left arrow and back label both close it and whose right title
 * button is hidden. Tapping the settings row opens UpdatepasswordActivity. The row's label depends
 * on Config.YNloginPwd: 1 shows the change-password text, any other value the set-password text.
 */
package cn.pelnoro.car.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelnoro.car.R;
import cn.pelnoro.car.doactivity.Myapplication;
import cn.pelnoro.car.utils.Config;

public class SetmainActivity extends Activity
{
	ImageView imagegeren, left, right;
	TextView tv, textView1;
	RelativeLayout setting_datum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setmain);
	   	Myapplication.getInstance().addActivity(this);

		imagegeren = (ImageView) findViewById(R.id.imagegeren);
		left = (ImageView) findViewById(R.id.left_btn);
		right = (ImageView) findViewById(R.id.right_btn);
		tv = (TextView) findViewById(R.id.tv_title);
		tv.setText("账号设置");
		TextView tv_ftname = (TextView) findViewById(R.id.tv_ftname);
		textView1 = (TextView) findViewById(R.id.textView1);
		//设置返回按钮
		tv_ftname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		setting_datum = (RelativeLayout) findViewById(R.id.setting_datum);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		right.setVisibility(View.GONE);
		setting_datum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SetmainActivity.this,UpdatepasswordActivity.class);
				startActivity(intent);
			}
		});
		// Sets the label once at creation; onResume repeats the same check.
		getType();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-applied on every resume so the label follows a change to Config.YNloginPwd made while
		// UpdatepasswordActivity was on top; it also runs right after onCreate.
		if (Config.YNloginPwd == 1) {
			textView1.setText("修改密码");
		} else {
			textView1.setText("设置密码");
		}
	}

	// 判断 1: 修改密码 其他: 设置密码
	private void getType() {
		if (Config.YNloginPwd == 1) {
			textView1.setText("修改密码");
		} else {
			textView1.setText("设置密码");
		}
	}
}
