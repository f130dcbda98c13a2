/*
 * Builds a centered, full-width dialog that shows one of two card images and closes from its close
 * button. The Builder keeps the context and an image selector. create() inflates the layout, fills
 * the photo view and wires the close listener before returning the dialog.
 */
package cn.pelnoro.car.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.pelnoro.car.R;

public class PhotoPreDialog extends Dialog {

	public PhotoPreDialog(Context context, int theme) {
		super(context, theme);
	}

	public PhotoPreDialog(Context context) {
		super(context);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {

		private Context context;
		
		private int drawableimg;

		public Builder(Context context,int drawableimg) {
			this.context = context;
			this.drawableimg = drawableimg;
		}

		/**
		 * Create the custom dialog
		 */
		public PhotoPreDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final PhotoPreDialog dialog = new PhotoPreDialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog_photo_layout, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Only the value 1 selects card1; every other value, including 0, shows card2.
			if(drawableimg == 1){
				((ImageView)layout.findViewById(R.id.photo)).setImageResource(R.drawable.card1);
			}else{
				((ImageView)layout.findViewById(R.id.photo)).setImageResource(R.drawable.card2);
			}
			
			((ImageView)layout.findViewById(R.id.close)).setOnClickListener(new PhotoCloseClickListener(this,dialog));
			
			// Window size and gravity are applied after setContentView, so the dialog spans the
			// screen width and sits centered.
			dialog.setContentView(layout);
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.getWindow().setGravity(Gravity.CENTER);

			return dialog;
		}
	}
}
