/*
 * Draws each appointment summary into an allbaoyangitem row. It reads the same list the activity
 * appends to or removes from, so notifyDataSetChanged is enough to redraw after a change.
 */
package cn.pelnoro.car.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelnoro.car.R;
import cn.pelnoro.car.domain.Allbaoyang;

import java.util.List;

class AllbaoyangAdapt extends BaseAdapter {
	Context context;
	List<Allbaoyang.AppointSummary> list1;

	public AllbaoyangAdapt(Context context, List<Allbaoyang.AppointSummary> list1) {
		super();
		this.context = context;
		this.list1 = list1;
	}

	@Override
	public int getCount() {
		return list1.size();
	}

	@Override
	public Object getItem(int position) {
		return list1.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is its position, not the appointment id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflate = LayoutInflater.from(context);
		// A recycled row is reused, and a new one is inflated only when none is given.
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.allbaoyangitem, null);
		}
		// Rows alternate background colors: even positions use yuyuebg1 and odd ones use yuyuebg.
		if (position % 2 == 1) {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.yuyuebg));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.yuyuebg1));

		}
		TextView address = (TextView) convertView.findViewById(R.id.address);
		TextView cartime = (TextView) convertView.findViewById(R.id.cartime);
		TextView yuyuezt = (TextView) convertView.findViewById(R.id.yuyuezt);
		TextView carhao = (TextView) convertView.findViewById(R.id.carhao);
		TextView yuyueid=(TextView) convertView.findViewById(R.id.yuyueid);

		address.setText(list1.get(position).getPartnerName());
		cartime.setText(list1.get(position).getAppointTime());
		String zt = list1.get(position).getAppointStatus();
		// A non-numeric status throws NumberFormatException. Status 2 reuses the pending drawable.
		// Any value other than 0 to 2 keeps whatever text and background the recycled row had.
		int zty = Integer.parseInt(zt);
		switch (zty) {
		case 0:
			yuyuezt.setText("待处理");
			yuyuezt.setBackgroundResource(R.drawable.daichuli_btn);
			break;
		case 1:
			yuyuezt.setText("预约成功");
			yuyuezt.setBackgroundResource(R.drawable.chenggong_btn);
			break;
		case 2:
			yuyuezt.setText("预约失败");
			yuyuezt.setBackgroundResource(R.drawable.daichuli_btn);
			break;
		}
		carhao.setText(list1.get(position).getCarNo());
		yuyueid.setText(list1.get(position).getAppointId());
		return convertView;
	}
}
