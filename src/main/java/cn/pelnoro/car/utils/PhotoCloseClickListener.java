/*
 * Dismisses the PhotoPreDialog it holds when the close image is clicked; the stored builder is
 * never read.
 */
package cn.pelnoro.car.utils;

import android.view.View;

class PhotoCloseClickListener implements View.OnClickListener {

	final PhotoPreDialog.Builder builder;
	private final PhotoPreDialog dialog;

	PhotoCloseClickListener(PhotoPreDialog.Builder builder, PhotoPreDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
