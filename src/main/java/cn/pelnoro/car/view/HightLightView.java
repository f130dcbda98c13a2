/*
 * Draws a mask over its whole area with holes cut out, then lays its child views on top. setHoles
 * replaces the hole list and asks for a redraw, and each dispatchDraw rebuilds one path from the
 * current list, so the latest call always wins.
 */
package cn.pelnoro.car.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * HighLight's overlay: dims everything except the holes, and holds the tip layouts.
 */
public class HightLightView extends FrameLayout {

	private static final int MASK_COLOR = 0xCC000000;

	/** The tip's button (the view with HighLight's button id). */
	public View btnIMG;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<RectF> mHoles = new ArrayList<RectF>();

	public HightLightView(Context context) {
		super(context);
		mPaint.setColor(MASK_COLOR);
		mPaint.setStyle(Paint.Style.FILL);
		setWillNotDraw(false);
		// the overlay takes the touches meant for the views below
		setClickable(true);
	}

	void setHoles(List<RectF> holes) {
		mHoles.clear();
		mHoles.addAll(holes);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// With even-odd fill, a point inside one hole lies in two rectangles and stays clear,
		// while a spot where two holes overlap lies in three and is masked again.
		Path path = new Path();
		path.setFillType(Path.FillType.EVEN_ODD);
		path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		for (RectF hole : mHoles) {
			path.addRect(hole, Path.Direction.CW);
		}
		canvas.drawPath(path, mPaint);
		super.dispatchDraw(canvas);
	}
}
