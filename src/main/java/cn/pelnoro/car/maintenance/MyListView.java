/*
 * Overrides only measurement. The height spec is replaced so that ListView lays out every row,
 * while the width keeps the parent's spec.
 */
package cn.pelnoro.car.maintenance;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that is as tall as all its rows, so it can sit inside a ScrollView, which scrolls it.
 */
public class MyListView extends ListView {

	/**
	 * Only the constructor used for XML inflation exists, so this view is built from a layout
	 * rather than in code.
	 */
	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest size an AT_MOST spec can carry lets the list measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE >> 2 fits in the 30 bits that MeasureSpec keeps for size, since the
		// top two bits carry the mode; a larger value would spill into the mode bits.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
