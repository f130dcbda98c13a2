/*
 * Variant of ConfirmDialog on dialog_normal_layout: its Builder inherits the setters and build,
 * and create(type) adds only the cancel policy.
 */
package cn.pelnoro.car.utils;

import android.app.Dialog;
import android.content.Context;

import cn.pelnoro.car.R;

/**
 * The question dialog on dialog_normal_layout. create(FORCE_CHOICE) makes a dialog that only its
 * buttons close (no back key, no touch outside).
 */
public class CustomDialog {

	/** create(FORCE_CHOICE): the user must answer with a button. */
	public static final int FORCE_CHOICE = 1;

	public static class Builder extends ConfirmDialog.Builder {

		public Builder(Context context) {
			super(context);
		}

		public Dialog create(int type) {
			Dialog dialog = build(R.layout.dialog_normal_layout);
			// Any other type keeps the dialog's default cancel behaviour.
			if (type == FORCE_CHOICE) {
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
			}
			return dialog;
		}
	}
}
