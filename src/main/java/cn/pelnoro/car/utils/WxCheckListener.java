/*
 * Handles cb_wx by unchecking cb_alpid, and also the wallet when it alone suffices, then sets
 * payType to 2; unchecking sets -1.
 */
package cn.pelnoro.car.utils;

import android.widget.CompoundButton;

class WxCheckListener implements CompoundButton.OnCheckedChangeListener {

	final PayWayDialog.Builder builder;

	WxCheckListener(PayWayDialog.Builder builder) {
		this.builder = builder;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			builder.cb_alpid.setChecked(false);
			if (builder.sub > 0) {
				builder.wallet_cb.setChecked(false);
			}
			// Assigned after the unchecks because unchecking a checked cb_alpid resets payType to
			// -1 through its listener.
			builder.payType = 2;
		} else {
			builder.payType = -1;
		}
	}
}
