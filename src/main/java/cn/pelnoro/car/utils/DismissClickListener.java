/*
 * Closes the PayWayDialog it was built with when clicked; the stored builder is never read.
 */
package cn.pelnoro.car.utils;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

	final PayWayDialog.Builder builder;
	private final PayWayDialog dialog;

	DismissClickListener(PayWayDialog.Builder builder, PayWayDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
