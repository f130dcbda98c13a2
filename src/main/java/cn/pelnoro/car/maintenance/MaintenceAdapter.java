/*
 * Turns the list of maintenance points into rows showing name, address, distance, a logo and a
 * badge. Tapping a row opens CarMaintenanceActivity with that point's number and the car's id.
 * Views are recycled through a ViewHolder kept in each row's tag, so every shown field is reset on
 * each bind.
 */
package cn.pelnoro.car.maintenance;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelnoro.car.R;
import cn.pelnoro.car.domain.Mycar;
import cn.pelnoro.car.network.StringUtil;
import cn.pelnoro.car.utils.Config;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class MaintenceAdapter extends BaseAdapter {
	Activity mContext;
	Mycar mycar;
	ArrayList<MaintenanceBean> maintenceitem;

	public MaintenceAdapter(Activity context,
			ArrayList<MaintenanceBean> maintenceitem, Mycar mycar) {
		this.mContext = context;
		this.maintenceitem = maintenceitem;
		this.mycar = mycar;
		// One BitmapUtils per adapter loads the partner logos from the server.
		bitmapUtils = new BitmapUtils(mContext);
	}

	@Override
	public int getCount() {
		return maintenceitem.size();
	}

	@Override
	public Object getItem(int position) {
		return maintenceitem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	BitmapUtils bitmapUtils;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MaintenanceBean item = maintenceitem.get(position);
		ViewHolder viewholder;
		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.maintence_item, null);
			viewholder = new ViewHolder();
			viewholder.partnerName = (TextView) convertView
					.findViewById(R.id.partnerName);
			viewholder.address = (TextView) convertView
					.findViewById(R.id.address);
			viewholder.distance = (TextView) convertView
					.findViewById(R.id.distance);
			viewholder.s4_icon = (ImageView) convertView
					.findViewById(R.id.s4_icon);
			viewholder.yanbao = (ImageView) convertView
					.findViewById(R.id.yanbao);
			// Default icon for a newly inflated row, before any logo is loaded.
			viewholder.s4_icon.setImageResource(R.drawable.car_ic);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.partnerName.setText(item.getPartnerName());
		viewholder.address.setText(item.getAddress());
		viewholder.distance.setText(item.getDistance());

		// The badge shows only for flag "1"; both branches are needed since a recycled row may
		// keep the previous item's state.
		if (StringUtil.equals(item.getFlag(), "1"))
			viewholder.yanbao.setVisibility(View.VISIBLE);
		else
			viewholder.yanbao.setVisibility(View.GONE);

		// The logo path is appended to Config.appUrl; a blank path restores the default icon so a
		// recycled row doesn't keep another partner's logo.
		if (StringUtil.isNotBlank(item.getPartnerLogoImages())) {
			bitmapUtils.display(viewholder.s4_icon,
					Config.appUrl + item.getPartnerLogoImages());
		} else {
			viewholder.s4_icon.setImageResource(R.drawable.car_ic);

		}

		// A new listener is set on each bind so a recycled row opens the item it now shows; the
		// partner number goes as the String extra "id" and the car id as "carid".
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						CarMaintenanceActivity.class);
				intent.putExtra("id", item.getPartnerNo() + "");
				intent.putExtra("carid", mycar.getCarid());
				mContext.startActivity(intent);

			}
		});

		return convertView;
	}

	private static class ViewHolder {
		TextView partnerName, address, distance;
		ImageView s4_icon, yanbao;
	}
}
