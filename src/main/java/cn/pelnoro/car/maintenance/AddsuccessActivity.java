/*
 * Shows a maintenance-booking confirmation built from the car number, outlet and time passed as
 * extras. The left button and the tv_ftname text both set the static Config.addsuccessflag to 1
 * before finishing, leaving that shared flag for other screens to read.
 */
package cn.pelnoro.car.maintenance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelnoro.car.R;
import cn.pelnoro.car.doactivity.Myapplication;
import cn.pelnoro.car.utils.Config;

public class AddsuccessActivity extends Activity {

	private ImageView ivmenu,ivrightmenu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addsuccess_activity);
		Myapplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		TextView tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("预约保养");
		TextView addsucces = (TextView)findViewById(R.id.addsuccess);
		Intent it = getIntent();
		String carno = it.getStringExtra("carno");
		String bookedOutlet = it.getStringExtra("location");
		String bookedTime = it.getStringExtra("addtime");
		// A missing extra is concatenated as the text "null" rather than failing.
		addsucces.setText("恭喜\n\n您的爱车"+carno+"\n"+"于" + bookedTime +"在"+ bookedOutlet + "的预约保养申请成功\n\n敬请等候4S店人员与您回电确定。");
		ivmenu = (ImageView)findViewById(R.id.left_btn);
		ivrightmenu = (ImageView)findViewById(R.id.right_btn);
		ivmenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set before finish(), so the flag is already 1 when the screen below comes back.
				Config.addsuccessflag=1;
				AddsuccessActivity.this.finish();
				
			}
		});
		TextView tv_ftname = (TextView) findViewById(R.id.tv_ftname);
		tv_ftname.setOnClickListener(new OnClickListener() {
	  
	         @Override
	         public void onClick(View arg0) {
	        	 // Same path as the left button; leaving by the system back key runs neither
	        	 // listener and leaves the flag unchanged.
	        	 Config.addsuccessflag=1;
	        	 AddsuccessActivity.this.finish();
	         }
	     });
		// Only the left side of the title bar stays active on this screen.
		ivrightmenu.setVisibility(View.GONE);
	}
}
