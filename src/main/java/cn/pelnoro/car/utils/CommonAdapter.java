/*
 * Base list adapter over a caller-owned list: getView asks ViewHolder.get for a recycled or newly
 * inflated row of mItemLayoutId, then passes that holder and the item at the position to the
 * subclass's convert, and returns the holder's row view.
 */
package cn.pelnoro.car.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over the caller's own list (not a copy): a caller that changes the list calls
 * notifyDataSetChanged(). A null list shows no rows.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id does not follow its item when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is the row the list offers for reuse, or null when a fresh row is needed.
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId,
				position);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	/** Fills one row. */
	public abstract void convert(ViewHolder helper, T item);
}
