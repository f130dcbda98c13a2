/*
 * Builds a themed dialog from a layout holding a title, a message and two buttons. The Builder
 * stores texts and listeners through chained setters, and build inflates the layout, fills or
 * hides each view, and wires the buttons through bindButton. A click runs the button's listener
 * with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, and the listener decides whether to
 * dismiss. A button with text but no listener only dismisses. Subclass builders reuse build with
 * another layout that carries the same ids.
 */
package cn.pelnoro.car.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelnoro.car.R;

/**
 * Centered question dialog with a title, a message and up to two buttons (dialog_confirm_layout).
 * A blank title or a button without text is hidden. The buttons' listeners get the dialog and
 * dismiss it themselves.
 */
public class ConfirmDialog extends Dialog {

	public ConfirmDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Helper class for creating the dialog
	 */
	public static class Builder {

		protected Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public ConfirmDialog create() {
			return build(R.layout.dialog_confirm_layout);
		}

		/**
		 * Builds the dialog on a layout with the ids title, message, positiveButton and
		 * negativeButton.
		 */
		protected ConfirmDialog build(int layoutId) {
			final ConfirmDialog dialog = new ConfirmDialog(context, R.style.Dialog);
			// Inflated without a parent, so the root's own layout params are dropped;
			// setContentView below supplies full width and content height instead.
			View layout = LayoutInflater.from(context).inflate(layoutId, null);

			// Each looked-up view is cast to TextView and used at once, so the layout must contain
			// all four ids.
			TextView titleView = (TextView) layout.findViewById(R.id.title);
			if (TextUtils.isEmpty(title)) {
				titleView.setVisibility(View.GONE);
			} else {
				titleView.setText(title);
			}
			((TextView) layout.findViewById(R.id.message)).setText(message);
			bindButton(dialog, (TextView) layout.findViewById(R.id.positiveButton),
					positiveButtonText, positiveButtonClickListener,
					DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (TextView) layout.findViewById(R.id.negativeButton),
					negativeButtonText, negativeButtonClickListener,
					DialogInterface.BUTTON_NEGATIVE);

			dialog.setContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return dialog;
		}

		private static void bindButton(final Dialog dialog, TextView button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// Empty or null text hides the button and leaves it without a click listener.
			if (TextUtils.isEmpty(text)) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (listener != null) {
						// The listener gets the dialog and which button fired; the dialog stays
						// open unless the listener dismisses it.
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
