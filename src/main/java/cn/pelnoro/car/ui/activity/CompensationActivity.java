/*
 * Shows a fixed screen of five numbered claim steps: tapping a step image opens a text dialog
 * built from that step's string resource and a numbered heading, while the back image and the
 * tv_ftname text both close the screen. The activity is its own click listener for the five step
 * images and the back image, so onClick sorts the taps by view id.
 */
package cn.pelnoro.car.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelnoro.car.R;

/**事故处理流程 */
public class CompensationActivity extends Activity implements OnClickListener{
	
	UserDefinedDialog dialog;
	ImageView imagepei1,imagepei2,imagepei3,imagepei4,imagepei5,imagebackpei;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compensation);
		TextView tv_ftname=(TextView)findViewById(R.id.tv_ftname);
		tv_ftname.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		imagepei1=(ImageView)findViewById(R.id.imagepei1);
		imagepei2=(ImageView)findViewById(R.id.imagepei2);
		imagepei3=(ImageView)findViewById(R.id.imagepei3);
		imagepei4=(ImageView)findViewById(R.id.imagepei4);
		imagepei5=(ImageView)findViewById(R.id.imagepei5);
		imagebackpei=(ImageView)findViewById(R.id.left_btn);
		ImageView image=(ImageView) findViewById(R.id.right_btn);
		// The shared title bar's right button has no use on this screen, so GONE takes it out of
		// the layout instead of leaving an empty slot.
		image.setVisibility(View.GONE);
		TextView title=(TextView) findViewById(R.id.tv_title);
		title.setText("事故处理");
		imagepei1.setOnClickListener(this);
		imagepei2.setOnClickListener(this);
		imagepei3.setOnClickListener(this);
		imagepei4.setOnClickListener(this);
		imagepei5.setOnClickListener(this);
		imagebackpei.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		// Only the ids wired in onCreate are matched; any other view falls through to default and
		// does nothing. Every step passes null for the last two ShowTextDialog arguments.
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.imagepei3:
			UserDefinedDialog.ShowTextDialog(this,R.string.peithree, "3.提交理赔申请", null, null);
			break;
		case R.id.imagepei5:
			UserDefinedDialog.ShowTextDialog(this,R.string.peifive, "5.理赔决定", null, null);
			break;
		case R.id.imagepei4:
			UserDefinedDialog.ShowTextDialog(this, R.string.peifour, "4.理赔审核", null, null);
			break;
		case R.id.imagepei2:
			UserDefinedDialog.ShowTextDialog(this, R.string.peitwo, "2.现场勘查", null, null);
			break;
		case R.id.imagepei1:
			UserDefinedDialog.ShowTextDialog(this, R.string.peione, "1.出险方案", null, null);
			break;

		default:
			break;
		}
		
	}

}
