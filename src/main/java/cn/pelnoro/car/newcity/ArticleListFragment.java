/*
 * Inflates a list with a search box, fills the list from CitysDAO and filters it again on every
 * edit of the box. names is the one list that both the adapter and the click handler read. show
 * rewrites it in place and notifies the adapter, so a clicked row's position always indexes the
 * name shown in that row. pick hands the chosen name back to the hosting activity and closes it.
 */
package cn.pelnoro.car.newcity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.dodb.CitysDAO;
import cn.pelnoro.car.selectcity.CityInfo;
import cn.pelnoro.car.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * All searchable cities (the citys table filled at start-up) under CitylistActivity's grid, with a
 * search box that matches the name or the pinyin. Picking one returns it the way the grid does:
 * saved under "city", extra "city", result code 1, and the screen closes.
 */
public class ArticleListFragment extends Fragment {

	private CitysDAO citysDAO;
	/**
	 * Shared by reference with the ArrayAdapter; show must clear and refill this same object,
	 * because a new list would not be seen by the adapter.
	 */
	private final List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.city_list, container, false);
		citysDAO = new CitysDAO(getActivity());
		adapter = new ArrayAdapter<String>(getActivity(), R.layout.city_item,
				R.id.city_name, names);
		ListView listView = (ListView) view.findViewById(R.id.city_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				pick(names.get(position));
			}
		});
		EditText searchEt = (EditText) view.findViewById(R.id.search_et);
		searchEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The text is trimmed, so a box holding only spaces lists every city, the same as
				// an empty box.
				show(s.toString().trim());
			}
		});
		// Fills the list once through queryAll before the user types anything.
		show("");
		return view;
	}

	/** Lists every city when the keyword is empty, otherwise the cities that match it. */
	private void show(String keyword) {
		// Only an empty keyword uses queryAll; any other text goes to queryCitys, and CitysDAO
		// decides what counts as a match.
		List<CityInfo> citys = keyword.length() == 0 ? citysDAO.queryAll()
				: citysDAO.queryCitys(keyword);
		names.clear();
		for (CityInfo city : citys) {
			names.add(city.getCity());
		}
		adapter.notifyDataSetChanged();
	}

	private void pick(String city) {
		FragmentActivity activity = getActivity();
		// The activity's own launching intent is reused as the result data, with the "city" extra
		// added to it.
		Intent intent = activity.getIntent();
		intent.putExtra("city", city);
		SharedPreferencesUtils.saveString(activity, "city", city);
		activity.setResult(1, intent);
		Toast.makeText(activity, city, Toast.LENGTH_LONG).show();
		activity.finish();
	}
}
