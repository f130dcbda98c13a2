/*
 * Shows a modal dialog with a title and text from a string resource, dimming the host activity's
 * window to half alpha. The window stays dimmed until the center button is clicked, which restores
 * full alpha and dismisses. The dialog is kept in a static field, so each call replaces it.
 */
package cn.pelnoro.car.ui.activity;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelnoro.car.R;
import cn.pelnoro.car.utils.AlertDialog;

public class UserDefinedDialog {
	static AlertDialog dialog ;

	public static void ShowTextDialog(final Activity context, int content,
			String title, Object iconId, Object type) {
		dialog = new AlertDialog(context, R.style.dialogstyle, title);
		dialog.setContentView(R.layout.alertdialog);
		TextView view = (TextView) dialog.findViewById(R.id.dialogcontent);
		TextView titleView = (TextView) dialog.findViewById(R.id.dialogtitle);
		ImageView btncenter = (ImageView) dialog.findViewById(R.id.btncenter);
		titleView.setText(title);
		// content is a string resource id resolved through the activity, not literal text.
		view.setText(context.getResources().getString(content));
		WindowManager.LayoutParams attr = context.getWindow()
				.getAttributes();
		
		// The host window stays at 0.5 alpha until the center button's listener sets it back to
		// 1.0.
		attr.alpha = 0.5f;
		context.getWindow().setAttributes(attr);
		
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false); // only btncenter closes it, as only it restores the alpha
		dialog.show();
		
		btncenter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WindowManager.LayoutParams attr = context.getWindow()
						.getAttributes();
				
				attr.alpha = 1.0f;
				context.getWindow().setAttributes(attr);
				dialog.dismiss();
				
			}
		});
	}
}
