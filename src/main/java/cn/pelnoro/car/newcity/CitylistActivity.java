/*
 * Shows a fixed grid of nine city names and returns the one the user taps to the screen that
 * opened it. onCreate builds the grid rows from the item array, binds them through a SimpleAdapter
 * and, on first creation only, adds an ArticleListFragment below. A tap saves the chosen name in
 * shared preferences under "city", writes it into the launching intent as the "city" extra, sets
 * result code 1, shows a toast and finishes. onResume and onPause forward to MobclickAgent.
 */
package cn.pelnoro.car.newcity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnoro.car.R;
import cn.pelnoro.car.doactivity.Myapplication;
import cn.pelnoro.car.dodb.DBManager;
import cn.pelnoro.car.utils.SharedPreferencesUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CitylistActivity extends FragmentActivity {
    /**
     * Grid order follows this array's order, and the click handler reads names back from it.
     * Adding, removing or reordering entries changes both the grid and the click lookup together.
     */
    String[] item = {"北京市","上海市","成都市","深圳市","重庆市","广州市","南京市","西安市","杭州市"};
    SimpleAdapter adapt;

    /**
     * Rows fed to the adapter. Each row is a map whose "item" key the adapter binds to the R.id.bt
     * view in each grid cell.
     */
    List<Map<String,Object>>list;
    GridView gd1;
    /**
     * Only assigned in addCityListFragment.
     */
    FragmentManager manage;
    FragmentTransaction transaction;
    private DBManager dbm;
    private SQLiteDatabase db;
    String cityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.citynew);
        gd1 = (GridView) findViewById(R.id.gd1);
        ImageView bt_left = (ImageView) findViewById(R.id.left_btn);
        bt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ImageView right_btn = (ImageView) findViewById(R.id.right_btn);
        right_btn.setVisibility(View.GONE);
        TextView r=(TextView)findViewById(R.id.tv_title);
        r.setText("选择城市");
        Myapplication.getInstance().addActivity(this);

        // The list must exist before getCityRows() runs, because getCityRows() appends to it. A second
        // call would add every city again.
        list = new ArrayList<Map<String, Object>>();
        //为适配器绑定数据源
        adapt = new SimpleAdapter(this, getCityRows(), R.layout.main22,
                new String[]{"item"},
                new int[]{ R.id.bt});
        gd1.setAdapter(adapt);
        gd1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position maps straight to item[i] because getCityRows() built the rows in array
                // order.
                String str = item[i];
                // The launching intent is reused as the result intent. Its other extras therefore
                // go back to the caller unchanged, with "city" overwritten by the tapped name.
                Intent intent = getIntent();
                intent.getStringExtra("city");

                intent.putExtra("city",str);
                // The choice is also written to preferences, so it outlasts this one result.
                SharedPreferencesUtils.saveString(CitylistActivity.this,"city",str);

                // The result code is 1, not RESULT_OK (which is -1), so the caller has to test for
                // 1.
                setResult(1,intent);

                Toast.makeText(CitylistActivity.this,str,Toast.LENGTH_LONG).show();

                finish();
            }
        });
        // A recreated screen gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            addCityListFragment();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This call and the one in onPause mark when the screen is in front for the analytics
        // library, so they must stay paired.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Creates one new HashMap per city holding the name under "item" and appends it to the list
     * field. It returns that same list, so the field and the adapter share one list object.
     */
    private List<Map<String, Object>> getCityRows() {
        for (int i = 0; i < item.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("item", item[i]);
            list.add(map);
        }

        return list;
    }



    /**
     * Adds a new ArticleListFragment into the R.id.fragment1 container under the tag "center".
     * commit() only schedules the change; it runs later on the main thread.
     */
    private void addCityListFragment() {
        manage = getSupportFragmentManager();
        transaction = manage.beginTransaction();
        ArticleListFragment articleListFragment = new ArticleListFragment();
        transaction.add(R.id.fragment1,articleListFragment, "center");
        transaction.commit();
    }
}
