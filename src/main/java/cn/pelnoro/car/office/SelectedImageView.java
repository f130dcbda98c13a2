/*
 * Reports every measure pass to at most one listener, which may hear several sizes while the
 * layout settles.
 */
package cn.pelnoro.car.office;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView of a chat row that tells a listener its size each time it is measured.
 */
public class SelectedImageView extends ImageView {

	private OnMeasureListener onMeasureListener;

	public SelectedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces any earlier listener; null stops the reports.
	 */
	public void setOnMeasureListener(OnMeasureListener onMeasureListener) {
		this.onMeasureListener = onMeasureListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getMeasuredWidth and getMeasuredHeight are only valid after the super call has set them.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (onMeasureListener != null) {
			onMeasureListener.onMeasureSize(getMeasuredWidth(), getMeasuredHeight());
		}
	}

	public interface OnMeasureListener {
		void onMeasureSize(int width, int height);
	}
}
