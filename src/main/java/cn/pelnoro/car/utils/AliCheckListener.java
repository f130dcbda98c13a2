/*
 * Handles the cb_alpid checkbox of PayWayDialog.Builder by keeping it exclusive with cb_wx and
 * setting payType to 1, or back to -1.
 */
package cn.pelnoro.car.utils;

import android.widget.CompoundButton;

class AliCheckListener implements CompoundButton.OnCheckedChangeListener {

	final PayWayDialog.Builder builder;

	AliCheckListener(PayWayDialog.Builder builder) {
		this.builder = builder;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			builder.cb_wx.setChecked(false);
			if (builder.sub > 0) {
				builder.wallet_cb.setChecked(false);
			}
			// Set after the unchecks because unchecking a checked cb_wx fires WxCheckListener,
			// which resets payType to -1.
			builder.payType = 1;
		} else {
			builder.payType = -1;
		}
	}
}
