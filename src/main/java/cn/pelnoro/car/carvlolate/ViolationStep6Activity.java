/*
 * Shows the final screen of violation entry after the certificates have been submitted. The title
 * is the "carno" string passed from step 5. Several routes go back to MainActivity, a share icon
 * opens ShareActivity_, and two spans in the text are tappable.
 */
package cn.pelnoro.car.carvlolate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelnoro.car.R;
import cn.pelnoro.car.doactivity.Myapplication;
import cn.pelnoro.car.ui.activity.MainActivity;
import cn.pelnoro.car.utils.ShareActivity_;

/**
 * 违章录入->第六步  
 * 	提交成功
 * */
public class ViolationStep6Activity extends Activity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.violation_step6_activity);
		Myapplication.getInstance().addActivity(this);
		TextView tv_ftname=(TextView) findViewById(R.id.tv_ftname);
		ImageView back_ic=(ImageView) findViewById(R.id.back_ic);
		TextView memo_tv2=(TextView) findViewById(R.id.memo_tv2);
		tv_ftname.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}	
		});
		TextView tv_title=(TextView) findViewById(R.id.tv_title);
		// The title shows whatever step 5 put in "carno", which is the server's "result" field.
		tv_title.setText(getIntent().getStringExtra("carno"));
		findViewById(R.id.right_btn).setVisibility(View.GONE);
		findViewById(R.id.left_btn).setOnClickListener(this);
		TextView tv_tomyorder = (TextView) findViewById(R.id.tv_tomyorder);
		memo_tv2.setText(setSpan2());
		// LinkMovementMethod lets taps reach the ClickableSpan inside memo_tv2. The view also has
		// its own click listener, which does the same navigation.
		memo_tv2.setMovementMethod(LinkMovementMethod.getInstance());
		
		findViewById(R.id.iv_share).setOnClickListener(this);
		memo_tv2.setOnClickListener(this);
		back_ic.setOnClickListener(this);
		tv_tomyorder.setText(setSpan0());
		tv_tomyorder.setMovementMethod(LinkMovementMethod.getInstance());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// All three cases fall through to the same code: open MainActivity and close this screen.
		case R.id.left_btn:		// 回到首页
		case R.id.back_ic:
		case R.id.memo_tv2:
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			// With FLAG_ACTIVITY_SINGLE_TOP, a MainActivity already on top of the task is reused
			// instead of being stacked again.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.iv_share:
			Intent intent2=new Intent(getApplicationContext(), ShareActivity_.class);
			// shareType 7 is the only extra passed to ShareActivity_.
			intent2.putExtra("shareType", 7);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}
	private SpannableStringBuilder setSpan2(){
		// Span range 2 to 4 covers "首页", which is coloured and opens MainActivity like the back
		// buttons.
		SpannableStringBuilder builder = new SpannableStringBuilder("返回首页，享受其他服务");
		ClickableSpan clickableSpan = new ClickableSpan(){
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
        };
        //设置部分文字点击事件
        builder.setSpan(clickableSpan,2, 4,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.oilcar_bule))
        		, 2,4,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return builder;
	}
	private SpannableStringBuilder setSpan0(){
		// Indices 22 to 26 cover "我的订单". Counting the comma and the line break as one character
		// each, the second line starts at 16. Tapping it only finishes this activity.
		SpannableStringBuilder builder = new SpannableStringBuilder("系统将在10日内处理您的订单,\n处理进度可在我的订单中查询,\n感谢您的使用！");
		ClickableSpan clickableSpan = new ClickableSpan(){
			@Override
			public void onClick(View widget) {
				finish();
			}
        };
        //设置部分文字点击事件
        builder.setSpan(clickableSpan,22, 26,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.lightblue))
        		, 22,26,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

}
