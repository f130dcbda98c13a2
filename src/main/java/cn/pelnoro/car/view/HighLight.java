/*
 * Builds a guide overlay in stages. addHighLight records target ids, tip layouts and placement
 * callbacks. show inflates the tips into a HightLightView, attaches it over the anchor or the
 * window content, and calls place once the parent has a width. place measures each target relative
 * to the parent, asks its callback for margins, turns them into gravity and margins for the tip,
 * and passes all rectangles to the overlay as holes.
 */
package cn.pelnoro.car.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * First-run guide: a dimmed overlay over the anchor view with a clear hole over each highlighted
 * view and a tip layout placed by the caller's OnPosCallback. The view with the id given to the
 * constructor inside a tip is the overlay's button (mHightLightView.btnIMG). Tapping the overlay
 * removes it, unless the caller replaces its click listener.
 */
public class HighLight {

	/** Places a tip: fill marginInfo from the highlighted view's rect (in anchor coordinates). */
	public interface OnPosCallback {
		/**
		 * @param rightMargin  the anchor's width minus rectF.right
		 * @param bottomMargin the anchor's height minus rectF.bottom
		 */
		void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
	}

	/**
	 * The tip's margins inside the anchor. A tip with a right margin is aligned to the right, one
	 * with a bottom margin to the bottom; otherwise to the left and top.
	 */
	public static class MarginInfo {
		public float leftMargin;
		public float topMargin;
		public float rightMargin;
		public float bottomMargin;
	}

	/** One highlighted view and its tip. */
	static class ViewPosInfo {
		int viewId;
		int layoutId;
		OnPosCallback onPosCallback;
		RectF rectF;
		View tip;
	}

	private final Context mContext;
	private final int btnViewId;
	private View mAnchor;
	/**
	 * Kept in call order; tips are added to the overlay in that order.
	 */
	private final List<ViewPosInfo> mViewRects = new ArrayList<ViewPosInfo>();
	private ViewGroup mParent;

	/** The overlay, set by show(). */
	public HightLightView mHightLightView;

	public HighLight(Context context, int btnViewId) {
		this.mContext = context;
		this.btnViewId = btnViewId;
		if (context instanceof Activity) {
			// The default anchor is the activity's content view; anchor() can replace it before
			// show().
			mAnchor = ((Activity) context).findViewById(android.R.id.content);
		}
	}

	/** The view the overlay covers; the highlighted views are looked up inside it. */
	public HighLight anchor(View anchor) {
		mAnchor = anchor;
		return this;
	}

	public HighLight addHighLight(int viewId, int decorLayoutId, OnPosCallback onPosCallback) {
		ViewPosInfo info = new ViewPosInfo();
		info.viewId = viewId;
		info.layoutId = decorLayoutId;
		info.onPosCallback = onPosCallback;
		mViewRects.add(info);
		return this;
	}

	public void show() {
		// A second show() while the overlay exists does nothing.
		if (mHightLightView != null) {
			return;
		}
		// The overlay goes into the anchor when it can stack children, otherwise over the
		// whole window content.
		if (mAnchor instanceof FrameLayout || mAnchor instanceof RelativeLayout) {
			mParent = (ViewGroup) mAnchor;
		} else {
			mParent = (ViewGroup) ((Activity) mContext).findViewById(android.R.id.content);
		}
		mHightLightView = new HightLightView(mContext);
		for (ViewPosInfo info : mViewRects) {
			// Inflated against the overlay without attaching, then added, so each tip is a child
			// in list order.
			info.tip = LayoutInflater.from(mContext).inflate(info.layoutId, mHightLightView, false);
			mHightLightView.addView(info.tip);
			View btn = info.tip.findViewById(btnViewId);
			if (btn != null) {
				// When several tips contain the button id, the last one wins.
				mHightLightView.btnIMG = btn;
			}
		}
		mHightLightView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				remove();
			}
		});
		mParent.addView(mHightLightView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Before the first layout the parent has zero width and views have no positions, so
		// placing waits for a layout pass with a real width. The listener then removes itself so
		// that it runs once.
		if (mParent.getWidth() > 0) {
			place();
		} else {
			mParent.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						public void onGlobalLayout() {
							if (mParent.getWidth() > 0) {
								mParent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
								place();
							}
						}
					});
		}
	}

	public void remove() {
		if (mHightLightView != null && mParent != null) {
			mParent.removeView(mHightLightView);
		}
	}

	/** Measures the highlighted views and places the holes and tips. */
	private void place() {
		int[] parentLoc = new int[2];
		mParent.getLocationInWindow(parentLoc);
		List<RectF> holes = new ArrayList<RectF>();
		for (ViewPosInfo info : mViewRects) {
			View target = mAnchor.findViewById(info.viewId);
			// A target not found under the anchor gets neither a hole nor a placement; its tip
			// keeps its inflated params.
			if (target == null) {
				continue;
			}
			int[] loc = new int[2];
			target.getLocationInWindow(loc);
			// Window coordinates minus the parent's give parent-relative ones: a target at (100,
			// 300) in a parent at (0, 75) gets a rect starting at (100, 225).
			float left = loc[0] - parentLoc[0];
			float top = loc[1] - parentLoc[1];
			info.rectF = new RectF(left, top, left + target.getWidth(), top + target.getHeight());
			holes.add(info.rectF);

			MarginInfo margin = new MarginInfo();
			// Passes the space left to the parent's right and bottom edges: with width 1080 and
			// rect.right 980 the callback gets 100.
			info.onPosCallback.getPos(mParent.getWidth() - info.rectF.right,
					mParent.getHeight() - info.rectF.bottom, info.rectF, margin);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = (int) margin.leftMargin;
			lp.topMargin = (int) margin.topMargin;
			lp.rightMargin = (int) margin.rightMargin;
			lp.bottomMargin = (int) margin.bottomMargin;
			// Any non-zero right margin pins the tip to the right edge and any non-zero bottom
			// margin to the bottom; the margins are truncated to whole pixels.
			lp.gravity = (margin.rightMargin != 0 ? android.view.Gravity.RIGHT
					: android.view.Gravity.LEFT)
					| (margin.bottomMargin != 0 ? android.view.Gravity.BOTTOM
							: android.view.Gravity.TOP);
			info.tip.setLayoutParams(lp);
		}
		mHightLightView.setHoles(holes);
	}
}
