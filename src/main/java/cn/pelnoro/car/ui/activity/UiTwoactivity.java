/*
 * Lists useful phone numbers. The list view shows CallNoAdapter rows built from the static
 * CallNumber.insuranceNo data. Four buttons each show a toast and dial a fixed number at once with
 * ACTION_CALL. onResume and onPause report the visit to the analytics agent.
 */
package cn.pelnoro.car.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.doactivity.Myapplication;
import cn.pelnoro.car.domain.CallNumber;
import cn.pelnoro.car.office.CallNoAdapter;

import com.umeng.analytics.MobclickAgent;

/**
 * 实用电话
 */
public class UiTwoactivity extends Activity implements View.OnClickListener {

	ListView list ;
	ImageView image;
	Button number110,number120,number122,numbercar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uitwo);
		Myapplication.getInstance().addActivity(this);

		list=(ListView)findViewById(R.id.listview55);
		image=(ImageView)findViewById(R.id.left_btn);
		number110=(Button)findViewById(R.id.number110);
		number120=(Button)findViewById(R.id.number120);
		number122=(Button)findViewById(R.id.number122);
		numbercar=(Button)findViewById(R.id.numbercar);
		// The adapter gets the static insuranceNo data and this activity as context, and the rows
		// come from it.
		CallNoAdapter adapter = new CallNoAdapter(CallNumber.insuranceNo,this);
		list.setAdapter(adapter);

		image.setOnClickListener(this);
		number110.setOnClickListener(this);
		number120.setOnClickListener(this);
		number122.setOnClickListener(this);
		numbercar.setOnClickListener(this);
		
		TextView tv_ftname = (TextView) findViewById(R.id.tv_ftname);
		tv_ftname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}


	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below, so the analytics agent sees when this screen
		// starts and stops.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.number110:
			Toast.makeText(this, "正在拨打 110", Toast.LENGTH_SHORT).show();
			// ACTION_CALL dials without the dialer asking first and needs the CALL_PHONE
			// permission. Each case reuses this intent variable for its own number.
			Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:110"));
			startActivity(intent);
			

			break;
		case R.id.number120:
			Toast.makeText(this, "正在拨打 120", Toast.LENGTH_SHORT).show();
			intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:120"));
			startActivity(intent);
			
			break;
		case R.id.number122:
			Toast.makeText(this, "正在拨打 122", Toast.LENGTH_SHORT).show();
			intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:122"));
			startActivity(intent);
			
			break;
		case R.id.numbercar:
			Toast.makeText(this, "正在拨打 4000123456", Toast.LENGTH_SHORT).show();
			intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000123456"));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
