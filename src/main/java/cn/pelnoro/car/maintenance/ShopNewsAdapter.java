/*
 * An adapter over a list of news items that the caller owns. Each row inflates new4sitem and fills
 * in the title, summary and update time. Each row also carries a click listener that opens
 * Zhu4sActivity with that item's news id. Because the list belongs to the caller, changes to it
 * appear after notifyDataSetChanged.
 */
package cn.pelnoro.car.maintenance;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelnoro.car.R;
import cn.pelnoro.car.domain.Newlist;
import cn.pelnoro.car.ui.activity.Zhu4sActivity;

import java.util.List;

/**
 * Lists news items. Tapping a row opens Zhu4sActivity for that item.
 */
public class ShopNewsAdapter extends BaseAdapter {
	/**
	 * This one Context is used both to inflate rows and to start Zhu4sActivity.
	 */
	Context context;
    List<Newlist> list;
    public ShopNewsAdapter(Context c, List<Newlist> items) {
        context = c;
        list = items;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * The id is simply the position; the news id is read from the item when a row is clicked.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled row keeps its old listener, so a new one is set on every call to tie clicks to
     * the current position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
    	// The inflater is fetched again on every call, from the same Context.
    	LayoutInflater inflate = LayoutInflater.from(context);
    	if(convertView == null){
    		convertView = inflate.inflate(R.layout.new4sitem, null);
    	}
    	TextView title = (TextView)convertView.findViewById(R.id.texttitle);
        TextView summaryText = (TextView)convertView.findViewById(R.id.textdo);
        TextView timeText = (TextView)convertView.findViewById(R.id.texttime);
        title.setText(list.get(position).getTitle());
        summaryText.setText(list.get(position).getSummary());
        timeText.setText(list.get(position).getUpdateTime());
        convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener reads list.get(position) when the click happens, so if the list
				// changed after the row was drawn, the item now at that index is the one that
				// opens.
				Intent it = new Intent(context, Zhu4sActivity.class);
				// The id goes in as a String, so Zhu4sActivity has to read it with getStringExtra.
				it.putExtra("id", ""+list.get(position).getNewsid());
				context.startActivity(it);
			}
		});
		return convertView;
    }
}
