/*
 * Per-row cache for list adapters. get either inflates a new row and stores the holder in its tag,
 * or takes the holder back out of a recycled row's tag and updates its position. getView memoizes
 * findViewById results by id in a SparseArray, and the setters are shortcuts built on it.
 */
package cn.pelnoro.car.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row helper for CommonAdapter: inflates the row once, keeps it as the row's tag, and caches the
 * views looked up by id.
 */
public class ViewHolder {

	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;
	private int position;

	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		this.position = position;
		// Inflating against the parent without attaching applies the parent's layout params while
		// leaving the adapter to add the row.
		this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		this.convertView.setTag(this);
	}

	/** The holder of a recycled row, or a new row of layoutId. */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent,
			int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		// Relies on every recycled row coming from this class, whose constructor sets the tag.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.position = position;
		return holder;
	}

	public View getConvertView() {
		return convertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		// A missing id caches null, so the lookup repeats on each call; the unchecked cast fails
		// at the caller's assignment if the type is wrong.
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	public void setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
	}

	public void setImageResource(int viewId, int drawableId) {
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
	}

	public void setTextColor(int viewId, int color) {
		TextView view = getView(viewId);
		view.setTextColor(color);
	}

	/** Sets the background of a (layout) view to a drawable resource. */
	public void LysetBackgroundResource(int viewId, int resId) {
		getView(viewId).setBackgroundResource(resId);
	}

	/** The adapter position of the row being bound. */
	public int getPosition() {
		return position;
	}
}
