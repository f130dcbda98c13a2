/*
 * Shows an image that BitmapUtils loads from the url extra, with the memo1 and memo2 extras in two
 * text views under it; init fills the injected views and setTitleText sets a fixed title.
 */
package cn.pelnoro.car.mywallet;

import android.widget.ImageView;
import android.widget.TextView;

import cn.pelnoro.car.BaseActivity;
import cn.pelnoro.car.R;

import com.lidroid.xutils.BitmapUtils;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_ewm)
public class EWMActivtiy extends BaseActivity {
	@ViewById ImageView ewm_iv;
     
	@ViewById TextView tv1;
	@ViewById TextView tv2;
	@Extra String url;
	@Extra String memo1;
	@Extra String memo2;
	@Override
	public void init() {
		BitmapUtils bitmapUtils=new BitmapUtils(this);
		// BitmapUtils loads the image in the background, so the two text lines are set without
		// waiting for it.
		bitmapUtils.display(ewm_iv, url);		
		tv1.setText(memo1);
		tv2.setText(memo2);
	}

	@Override
	public void setTitleText() {
		tv_title.setText("二维码");

	}

}
