/*
 * Adapts a list of JuheWzSupportProvince objects to an expandable list: each province is a group
 * row and each entry of its getCitys list is a child row under it. Counts, items and row text are
 * all read directly from the same list, so the list must not change without the adapter being
 * told. Ids are plain positions, and hasStableIds reports that they are not stable.
 */
package cn.pelnoro.car.office;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.pelnoro.car.R;
import cn.pelnoro.car.domain.JuheWzSupportProvince;

import java.util.List;

/**
 * Provinces as groups and their cities as children, for the city picker's expandable list.
 */
public class CityAdapter extends BaseExpandableListAdapter {

	/**
	 * Kept by reference rather than copied, so changes the owner makes to the list show up on the
	 * next redraw.
	 */
	List<JuheWzSupportProvince> provinces;
	LayoutInflater inflater;

	public CityAdapter(List<JuheWzSupportProvince> provinces, Context context) {
		this.provinces = provinces;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return provinces.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Calls getCitys() on every province, so each province needs at least an empty list here.
		return provinces.get(groupPosition).getCitys().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return provinces.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return provinces.get(groupPosition).getCitys().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids start again at 0 in every group, so a child id identifies a row only together
		// with its group position.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is passed in; a recycled row still holds its old
		// label, which is why the text is set on every call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.provinces_item, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.provice_item_tv);
		tv.setText(provinces.get(groupPosition).getProvince());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.city_item, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.city_name);
		// Reads getCity_name from the same object that getChild returns for this position.
		tv.setText(provinces.get(groupPosition).getCitys().get(childPosition)
				.getCity_name());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child clicks reach GetCityActivity's OnChildClickListener only for selectable children.
		return true;
	}
}
