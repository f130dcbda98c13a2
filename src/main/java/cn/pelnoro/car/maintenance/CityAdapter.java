/*
 * An adapter over a list of CityBean that the caller owns. Each row inflates city_item and shows
 * the city name. The row id is the city number rather than the position, so the id argument of an
 * item-click listener is that number.
 */
package cn.pelnoro.car.maintenance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelnoro.car.R;

import java.util.List;

/**
 * Lists the cities that have maintenance outlets, one name per row. It keeps the list it is given,
 * so rows added later appear after notifyDataSetChanged.
 */
public class CityAdapter extends BaseAdapter {

	LayoutInflater inflater;
	List<CityBean> list;

	public CityAdapter(Context context, List<CityBean> list) {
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
		// Returns cityno, not the position: for example, a city with cityno 101 at position 0
		// reports id 101.
		return list.get(position).getCityno();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with false lets the row take its layout params from the parent
			// without attaching it here; the ListView attaches the row itself.
			convertView = inflater.inflate(R.layout.city_item, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.city_name);
		tv.setText(list.get(position).getCityname());
		return convertView;
	}
}
