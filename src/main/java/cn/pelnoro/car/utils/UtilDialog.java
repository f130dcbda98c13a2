/*
 * Shows and closes a loading dialog held in one static field, so only the most recently shown
 * dialog can be closed.
 */
package cn.pelnoro.car.utils;

import android.content.Context;
import android.widget.TextView;

import cn.pelnoro.car.R;

public class UtilDialog {

	static AlertDialog dialog;
	
	/**
	 * 显示加载等待框
	 */
	public static void ShowLoadWaiting(Context context, String showtv) {
		// Each call replaces the stored dialog, so CloseLoadWaiting can no longer reach an earlier
		// one that is still showing.
		dialog = new AlertDialog(context, R.style.dialogstyle,showtv);
		dialog.setContentView(R.layout.alert_dialog);

		TextView textview = (TextView) dialog.findViewById(R.id.showtext);
		textview.setText(showtv);

		dialog.setCancelable(true);
		dialog.show();
	}

	public static void CloseLoadWaiting() {
		// 关闭等待框
		if (dialog != null)
			dialog.dismiss();
	}

}
