/*
 * Drives a flashlight screen that lights the camera flash steadily or blinks it, using the legacy
 * Camera API. The static state value kaiguan records the mode and is written by openFlashlight and
 * closeFlashlight. Button clicks set that mode and post messages to a main-thread Handler. The
 * handler keeps a blink loop going only while the mode stays 2. The camera is released on the back
 * button, on the return views, on the off button and in onDestroy.
 */
package cn.pelnoro.car.jewelbox;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.doactivity.Myapplication;

public class LightActivity extends Activity implements View.OnClickListener {
	private ImageView button_on;
	private ImageView button_off;
	private ImageView button_sos;
	private ImageView iv_light;

	/**
	 * Held from a successful Camera.open until closeFlashlight; null means nothing is held, so
	 * closing again does nothing.
	 */
	private Camera camera = null;
	private Camera.Parameters parameters = null;

	/**
	 * 0 means off, 1 steady light, 2 blinking; the handler reads it to decide whether to continue
	 * the blink loop.
	 */
	public static int kaiguan = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window feature and flag changes are made before setContentView, which is required for
		// requestWindowFeature to take effect.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.light_activity);
		Myapplication.getInstance().addActivity(this);

		TextView tv_ftname = (TextView) findViewById(R.id.tv_ftname);
		ImageView left_btn = (ImageView) findViewById(R.id.left_btn);

		button_on = (ImageView) findViewById(R.id.button_on);
		button_off = (ImageView) findViewById(R.id.button_off);
		button_sos = (ImageView) findViewById(R.id.button_sos);
		iv_light = (ImageView) findViewById(R.id.iv_light);
		button_on.setOnClickListener(this);
		button_off.setOnClickListener(this);
		button_sos.setOnClickListener(this);
		left_btn.setOnClickListener(this);
		tv_ftname.setOnClickListener(this);

		// 打开手电筒
		openFlashlight(1);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_ftname:
		case R.id.left_btn:// 返回
			closeFlashlight();
			finish();
			break;
		case R.id.button_off:// 关闭
			iv_light.setVisibility(View.INVISIBLE);
			button_off.setImageResource(R.drawable.shoudian_button_off);
			button_sos.setImageResource(R.drawable.shoudian_bt);
			button_on.setImageResource(R.drawable.shoudian_bt);
			// Message 3 closes the flash and resets the mode to 0, so any queued blink message
			// finds the mode is not 2 and stops the loop.
			handler.sendEmptyMessageDelayed(3, 0);
			break;
		case R.id.button_on:// 打开
			button_on.setImageResource(R.drawable.shoudian_button_on);
			button_off.setImageResource(R.drawable.shoudian_bt);
			button_sos.setImageResource(R.drawable.shoudian_bt);
			iv_light.setVisibility(View.VISIBLE);
			// With mode 1 the light is already on and nothing happens; from blinking, the camera
			// is released and reopened as a steady torch.
			if (kaiguan == 0) {
				// 打开照亮灯
				openFlashlight(1);
			} else if (kaiguan == 2) {
				kaiguan = 1;
				closeFlashlight();
				// 打开照亮灯
				openFlashlight(1);
			}
			break;
		case R.id.button_sos:// 开始闪烁
			button_sos.setImageResource(R.drawable.shoudian_button_sos);
			button_off.setImageResource(R.drawable.shoudian_bt);
			button_on.setImageResource(R.drawable.shoudian_bt);
			// 检查设备是否支持手电筒
			if (!getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_CAMERA_FLASH)) {
				Toast.makeText(this, "当前设备没有闪光灯", Toast.LENGTH_LONG).show();
				return;
			}
			// Set before posting message 1, because the handler only acts while the mode is 2.
			kaiguan = 2;
			handler.sendEmptyMessageDelayed(1, 0);

			break;
		}

	}

	// 处理自动闪烁
	Handler handler = new Handler() {
		// Blink trace: message 1 lights the torch, message 2 follows 500 ms later and turns it
		// off, then message 1 comes 1000 ms after that, giving 500 ms on and 1000 ms off. The
		// image is hidden while lit and shown while dark.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (kaiguan == 2) {
					iv_light.setVisibility(View.INVISIBLE);
					// 打开照亮灯
					openFlashlight(2);
					handler.sendEmptyMessageDelayed(2, 500);
				}
				break;
			case 2:
				if (kaiguan == 2) {
					iv_light.setVisibility(View.VISIBLE);
					// 关闭照亮灯
					closeFlashlight();
					// closeFlashlight just reset the mode to 0, so it is restored to 2 to keep the
					// next message 1 active.
					kaiguan = 2;

					handler.sendEmptyMessageDelayed(1, 1000);
				}
				break;
			case 3:
				iv_light.setVisibility(View.INVISIBLE);
				// 关闭照亮灯
				closeFlashlight();
				break;
			}
		};
	};

	/**
	 * 使用相机开启闪光灯
	 */
	protected void openFlashlight(int torchMode) {
		// Set before the try, and any exception is ignored, so the mode holds torchMode even if no
		// torch came on.
		kaiguan = torchMode;
		try {
			camera = Camera.open();
			camera.setPreviewTexture(new SurfaceTexture(0));
			camera.startPreview();
			parameters = camera.getParameters();
			// 开启
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(parameters);

		} catch (Exception e) {
		}
	}

	/**
	 * 使用相机关闭闪光灯
	 */
	protected void closeFlashlight() {
		// Reset even when no camera is held.
		kaiguan = 0;
		if (camera != null) {
			parameters = camera.getParameters();
			// 关闭
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(parameters);
			camera.stopPreview();
			// Releasing lets the next Camera.open succeed, and nulling the field makes repeated
			// calls a no-op.
			camera.release();
			camera = null;
		}
	}

	@Override
	protected void onDestroy() {
		// 释放相机，重建的页面和其他应用才能再打开它
		closeFlashlight();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The camera is released first; the default handling then finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeFlashlight();

		}
		return super.onKeyDown(keyCode, event);
	}

}
