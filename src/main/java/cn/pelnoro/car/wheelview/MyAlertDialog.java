/*
 * Wraps a Dialog whose content and buttons come from one inflated layout. builder() inflates it,
 * creates the Dialog and sizes its window. The setters fill in content and buttons and only record
 * which buttons are wanted, and show() turns that record into visibility and opens the dialog.
 * Calling a setter or show() before builder() reaches fields that are still null.
 */
package cn.pelnoro.car.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.pelnoro.car.R;

/**
 * Dialog around a custom view (toast_view_alertdialog) with up to two buttons; a button closes the
 * dialog and then runs its listener. Use builder() first, then the setters, then show().
 */
public class MyAlertDialog {

	private final Context context;
	private Dialog dialog;
	private LinearLayout dialogGroup;
	private Button btnNeg;
	private Button btnPos;
	private View imgLine;
	private boolean showPosBtn = false;
	private boolean showNegBtn = false;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	public MyAlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.toast_view_alertdialog, null);
		dialogGroup = (LinearLayout) view.findViewById(R.id.dialog_Group);
		btnNeg = (Button) view.findViewById(R.id.btn_neg);
		btnPos = (Button) view.findViewById(R.id.btn_pos);
		imgLine = view.findViewById(R.id.img_line);
		btnNeg.setVisibility(View.GONE);
		btnPos.setVisibility(View.GONE);
		imgLine.setVisibility(View.GONE);

		dialog = new Dialog(context, R.style.Dialog);
		dialog.setContentView(view);
		// 85% of the screen width
		int width = context.getResources().getDisplayMetrics().widthPixels;
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// For example, a screen 1080 pixels wide gives a dialog 918 pixels wide, and the cast
		// drops any fraction.
		lp.width = (int) (width * 0.85);
		dialog.getWindow().setAttributes(lp);
		return this;
	}

	/** The dialog's content, e.g. the inflated timepicker. */
	public MyAlertDialog setView(View view) {
		// Earlier content is cleared first, so a second call replaces the view rather than
		// stacking it.
		dialogGroup.removeAllViews();
		dialogGroup.addView(view);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		showPosBtn = true;
		btnPos.setText(text);
		// A later call replaces this click listener. The dialog is already dismissed when the
		// given listener runs, and a null listener only closes it.
		btnPos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		showNegBtn = true;
		btnNeg.setText(text);
		btnNeg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		return this;
	}

	public void show() {
		btnPos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
		btnNeg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
		// The line between the buttons shows only when both buttons are on.
		imgLine.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
		dialog.show();
	}
}
