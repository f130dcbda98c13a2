/*
 * An adapter over a list of cars that the caller owns, showing each plate in a title_popup row.
 * getItemId returns the position, so a click handler finds the car with getItem or with list.get
 * on that index.
 */
package cn.pelnoro.car.maintenance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelnoro.car.R;
import cn.pelnoro.car.domain.Mycar;

import java.util.List;

/**
 * Lists the user's cars by plate number in the car popup. Positions are those of the given list.
 */
public class MyAdapter extends BaseAdapter {

	LayoutInflater inflater;
	List<Mycar> list;

	public MyAdapter(Context context, List<Mycar> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// With a null parent, the row's layout params come from the ListView and not from the
			// root of title_popup.
			convertView = inflater.inflate(R.layout.title_popup, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.carno);
		// Only the plate text differs between rows, so setting it fully refreshes a recycled row.
		tv.setText(list.get(position).getCarNo());
		return convertView;
	}
}
