/*
 * Lets the user pick up to five cities from a bundled province and city list or a grid of hot
 * cities. Each choice is kept twice: as a list that feeds the selected-cities grid, and as a
 * "$"-joined string. Closing the screen returns that string as the "citysname" result. A "citys"
 * extra, space-separated, preselects cities. The raw city file is parsed on a background thread,
 * and a Handler message moves the result to the main thread to build the expandable list.
 */
package cn.pelnoro.car.office;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.doactivity.Myapplication;
import cn.pelnoro.car.domain.JuheQuery;
import cn.pelnoro.car.domain.JuheWzSupportProvince;
import cn.pelnoro.car.network.StringUtil;
import cn.pelnoro.car.utils.CommonAdapter;
import cn.pelnoro.car.utils.ViewHolder;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

/**
 * 城市选择(可多选)
 */
public class GetCityActivity extends Activity {
	private TextView title_tv;
	private ExpandableListView list;
	private List<JuheWzSupportProvince> result;
	private CityAdapter adapter;
	private JuheQuery dataSource;
	/**
	 * Message code the loader thread sends to the handler when parsing ends.
	 */
	protected static final int INIT_DATA = 0;
	CommonAdapter<String> cityadapter;
	GridView gv_slected;
	List<String> selectedCities = new ArrayList<String>();
	List<Map<String, Object>> hotCityRows = new ArrayList<Map<String, Object>>();
	/**
	 * Hot-city names, with each index matching its position in the hot-city grid.
	 */
	String[] item = { "北京", "上海", "成都", "深圳", "重庆", "广州", "南京", "西安", "杭州" };
	/**
	 * Selected cities are joined with "$" in this order, with selectedCities holding the same names as a
	 * list, for example "北京$上海".
	 */
	StringBuffer buffer = new StringBuffer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.getcity_activity);
		Myapplication.getInstance().addActivity(this);
		initView();
		// Preselection needs the adapter and grid that initView creates. For example, "北京 上海" adds
		// two cities, while a single non-blank name is added alone.
		if (getIntent().hasExtra("citys")) {
			String citys = getIntent().getStringExtra("citys");
			if (citys.contains(" ")) {
				String cityname[]=citys.split(" ");
				for (int i = 0; i < cityname.length; i++) {
					addSelectedCity(cityname[i]);
				}
			}else{
				if(StringUtil.isNotBlank(citys)){
					addSelectedCity(citys);
				}
			}
		}
		initdatas();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports this screen's start and pause to Umeng analytics.
		MobclickAgent.onResume(this);	
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 初始化本地城市数据
	private void initdatas() {
		// Reads the whole raw file, decodes it as GBK and parses it into dataSource. The message
		// is sent even when reading or parsing throws.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Gson gson = new Gson();
				try {
					InputStream in = getResources().openRawResource(
							R.raw.citys);// 获取输入流
					// The buffer is sized from available() and filled by a single read call.
					int byteCount = in.available(); // 获取文件的字节数
					byte[] buffer = new byte[byteCount]; // 创建byte数组
					in.read(buffer); // 将文件中的数据读到byte数组中
					String display = EncodingUtils
							.getString(buffer, "gbk");// 字节数组转换为字符串
					in.close();// 关闭输入流
					dataSource = gson.fromJson(display, JuheQuery.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = Message.obtain();
				msg.what = INIT_DATA;
				handler.sendMessage(msg);
			}

		}).start();
	}

	/**
	 * The handler is created as the activity is constructed, so handleMessage runs on the main
	 * thread, where the adapter can be set.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INIT_DATA:
				result = dataSource.getResult();
				adapter = new CityAdapter(result, GetCityActivity.this);
				list.setAdapter(adapter);
				break;

			}
		}
	};

	private void initView() {
		title_tv = (TextView) findViewById(R.id.title_tv);
		list = (ExpandableListView) findViewById(R.id.city_exlist);
		list.setGroupIndicator(null);// 去掉分组指示图标
		title_tv.setText("选择城市");
		findViewById(R.id.title_img).setVisibility(View.GONE);
		TextView tv_ftname = (TextView) findViewById(R.id.tv_ftname);
		tv_ftname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getCityFinish();
			}
		});
		gv_slected = (GridView) findViewById(R.id.gv_slected);
		// The grid shows selectedCities directly, so every change to that list is followed by
		// notifyDataSetChanged.
		cityadapter = new CommonAdapter<String>(this, selectedCities, R.layout.edit_city) {

			@Override
			public void convert(ViewHolder helper, String item) {
				helper.setText(R.id.bt, item);
			}

		};
		// Tapping a selected city only attaches a listener to its delete icon. The city is removed
		// on a later tap of that icon, using the position captured here.
		gv_slected.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				ImageView iv_delete = (ImageView) view
						.findViewById(R.id.iv_delete);
				iv_delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View button) {

						removeSelectedCity(selectedCities.get(position), position);

					}
				});
			}
		});
		gv_slected.setAdapter(cityadapter);
		// 这里是创建一个headerview，添加到expandlistview里面
		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.hotcity, null);
		// The hot-city grid is added as a header of the province list, before the handler sets the
		// list's adapter.
		list.addHeaderView(layout);
		GridView hotgridView = (GridView) layout.findViewById(R.id.gv_hotcity);
		SimpleAdapter adapt = new SimpleAdapter(this, getCityRows(), R.layout.main22,
				new String[] { "item" }, new int[] { R.id.bt });
		hotgridView.setAdapter(adapt);
		hotgridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Adds item[arg2] when it is one of the nine hot names. For example, position 3
				// adds "深圳".
				if (item[arg2].equals("北京")) {
					addSelectedCity("北京");
				}
				if (item[arg2].equals("上海")) {
					addSelectedCity("上海");
				}
				if (item[arg2].equals("成都")) {
					addSelectedCity("成都");
				}
				if (item[arg2].equals("重庆")) {
					addSelectedCity("重庆");
				}
				if (item[arg2].equals("杭州")) {
					addSelectedCity("杭州");
				}
				if (item[arg2].equals("深圳")) {
					addSelectedCity("深圳");
				}
				if (item[arg2].equals("广州")) {
					addSelectedCity("广州");
				}
				if (item[arg2].equals("南京")) {
					addSelectedCity("南京");
				}
				if (item[arg2].equals("西安")) {
					addSelectedCity("西安");
				}

			}

		});

		list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Child clicks read the parsed data directly, the same list the handler stored in
				// result.
				String city = dataSource.getResult().get(groupPosition)
						.getCitys().get(childPosition).getCity_name();
				addSelectedCity(city);
				return true;
			}
		});
		// The selected grid stays hidden until at least one city is chosen.
		if (selectedCities == null || selectedCities.size() == 0) {
			gv_slected.setVisibility(View.GONE);
		} else {
			gv_slected.setVisibility(View.VISIBLE);
		}

		list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// A province whose only city has the province's own name is added on a single tap.
				// Returning true keeps the group from expanding.
				if (result.get(groupPosition).getCitys().size() == 1
						&& result.get(groupPosition).getProvince()
								.equals(result.get(groupPosition).getCitys()
										.get(0).getCity_name())) {
					String city = result.get(groupPosition).getCitys().get(0)
							.getCity_name();// 将北京，上海，重庆等直辖市设置为点击后直接添加，不进行二次选择
					addSelectedCity(city);
					return true;
				}
				return false;
			}

		});
		// 监听列表项打开展开了只有一个，当展开是其他的关闭
		list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapses every other group so that only one province is open at a time.
				for (int i = 0; i < result.size(); i++) {
					if (i != groupPosition) {
						list.collapseGroup(i);
					}
				}
			}
		});
	}

	/**
	 * 选择完成
	 */
	private void getCityFinish() {
		// A result is set when cities are selected or a "citys" extra was given, so clearing every
		// preselected city returns an empty string. Otherwise no result is set.
		if (selectedCities.size() > 0 || getIntent().hasExtra("citys")) {
			Bundle bundle = new Bundle();
			bundle.putString("citysname", buffer.toString());
			Intent data = new Intent();
			data.putExtras(bundle);
			setResult(RESULT_OK, data);
		}
		finish();
	}

	/**
	 * 获取热点城市的数据列表
	 */
	private List<Map<String, Object>> getCityRows() {
		// Entries are appended to hotCityRows, so a second call would list the hot cities twice.
		for (int i = 0; i < item.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("item", item[i]);
			hotCityRows.add(map);
		}
		return hotCityRows;

	}

	/**
	 * 添加城市到已选列表
	 * 
	 * @param city
	 */
	void addSelectedCity(String city) {
		// Selection is capped at five: a sixth city only shows a toast.
		if (selectedCities.size() >= 5) {
			Toast.makeText(getBaseContext(), "违章城市不能超过5个！",
					5).show();
			return;
		}
		// The duplicate check is a substring test on the joined string. With "北京$上海" selected,
		// adding "上海" is refused, and so is any name contained in a selected name.
		if (this.buffer.toString().contains(city)
				&& StringUtil.isNotBlank(this.buffer.toString())) {
			Toast.makeText(getBaseContext(), "不能重复添加城市！",
					5).show();
			return;
		} else {
			// "$" goes only before names after the first, so the string never starts with a
			// separator.
			if (StringUtil.isNotBlank(this.buffer.toString())) {
				this.buffer.append("$" + city);
				selectedCities.add(city);
				cityadapter.notifyDataSetChanged();
			} else {
				this.buffer.append(city);
				selectedCities.add(city);
				cityadapter.notifyDataSetChanged();
			}
			if (selectedCities == null || selectedCities.size() == 0) {
				gv_slected.setVisibility(View.GONE);
			} else {
				gv_slected.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 从已选列表删除城市
	 * 
	 * @param city
	 * @param postion
	 */
	void removeSelectedCity(String city, int postion) {

		// Chooses how to cut the city from the joined string. A leading name drops "city$", as
		// "北京$上海" minus 北京 gives "上海". A trailing name drops "$city". A single city clears both. A
		// middle name drops "$city", as "北京$上海$成都" minus 上海 gives "北京$成都".
		if (buffer.toString().startsWith(city) && selectedCities.size() > 1) {
			String citynames = buffer.toString().replace(city + "$", "")
					.toString();
			buffer = new StringBuffer();
			buffer.append(citynames);
			selectedCities.remove(postion);
			cityadapter.notifyDataSetChanged();
		} else if (buffer.toString().endsWith(city) && selectedCities.size() > 1) {
			String citynames = buffer.toString().replace("$" + city, "")
					.toString();
			buffer = new StringBuffer();
			buffer.append(citynames);
			selectedCities.remove(postion);
			cityadapter.notifyDataSetChanged();
		} else if (selectedCities.size() == 1) {
			buffer = new StringBuffer();
			selectedCities.clear();
			cityadapter.notifyDataSetChanged();
		} else {
			String citynames = buffer.toString().replace("$" + city, "")
					.toString();
			buffer = new StringBuffer();
			buffer.append(citynames);
			selectedCities.remove(postion);
			cityadapter.notifyDataSetChanged();
		}
		if (selectedCities == null || selectedCities.size() == 0) {
			gv_slected.setVisibility(View.GONE);
		} else {
			gv_slected.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns the selection the same way as the title-bar text button.
	 */
	public void titleBarBack(View view) {
		getCityFinish();
	}

}
