/*
 * Forwards wallet_cb changes to the builder: checking calls walletSelect and unchecking calls
 * walletNotSelect, which update useWallet and the amounts shown.
 */
package cn.pelnoro.car.utils;

import android.widget.CompoundButton;

class WalletCheckListener implements CompoundButton.OnCheckedChangeListener {

	final PayWayDialog.Builder builder;

	WalletCheckListener(PayWayDialog.Builder builder) {
		this.builder = builder;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			builder.walletSelect();
		} else {
			builder.walletNotSelect();
		}
	}
}
