/*
 * Opens full screen and hands the url extra to BitmapUtils, which loads and sets the picture
 * itself; a tap on the picture finishes the activity.
 */
package cn.pelnoro.car.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.pelnoro.car.R;

import com.lidroid.xutils.BitmapUtils;

/**
 * Shows one picture full screen; extra "url" is a local path or an http URL. A tap closes it.
 */
public class ImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fullscreen flag is set before the content view, so the layout starts without the
		// status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.show_image_activity);
		ImageView big_img = (ImageView) findViewById(R.id.big_img);
		new BitmapUtils(this).display(big_img, getIntent().getStringExtra("url"));
		big_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
