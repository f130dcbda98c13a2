/*
 * Lists the insurers from CallNumber.insuranceNo, each entry a name and a number, and ends with a
 * result on a tap or on leaving. The title bar's back button and the system back both go through
 * onBackPressed, so every exit passes through back.
 */
package cn.pelnoro.car.tips;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.pelnoro.car.R;
import cn.pelnoro.car.domain.CallNumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择保险公司, for CarProtectTipActivity. Always returns data: "backNum" = the row picked and
 * "comp" = its name, or backNum -1 when left without a pick.
 */
public class ChooseCompActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_comp);
		((TextView) findViewById(R.id.tv_title)).setText("选择保险公司");
		findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		List<Map<String, String>> comps = new ArrayList<Map<String, String>>();
		// Rows are built in array order, so a list position is also the index into insuranceNo.
		for (String[] comp : CallNumber.insuranceNo) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", comp[0]);
			map.put("num", comp[1]);
			comps.add(map);
		}
		ListView lv_comp = (ListView) findViewById(R.id.lv_comp);
		lv_comp.setAdapter(new SimpleAdapter(this, comps, R.layout.item_comp_list,
				new String[] { "name", "num" },
				new int[] { R.id.tv_item_comp_list_name, R.id.tv_item_comp_list_num }));
		lv_comp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				back(position, CallNumber.insuranceNo[position][0]);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back handling, so leaving without a pick still sets a result.
		back(-1, null);
	}

	private void back(int backNum, String comp) {
		Intent data = new Intent();
		data.putExtra("backNum", backNum);
		data.putExtra("comp", comp);
		// backNum -1 gives RESULT_CANCELED and any row gives RESULT_OK; the extras are set in both
		// cases.
		setResult(backNum == -1 ? RESULT_CANCELED : RESULT_OK, data);
		finish();
	}
}
