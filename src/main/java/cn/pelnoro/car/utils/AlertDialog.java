/*
 * Builds a dialog with the given theme whose content is the alert_dialog layout and which closes
 * when the user touches outside it; both constructors do the same setup.
 */
package cn.pelnoro.car.utils;

import android.app.Dialog;
import android.content.Context;

import cn.pelnoro.car.R;

/**
 * 提示对话框
 * 
 */
public class AlertDialog extends Dialog {

	public AlertDialog(Context context, int theme,String message) {
		super(context, theme);
		setContentView(R.layout.alert_dialog);
		setCanceledOnTouchOutside(true);
	}
	
	public AlertDialog(Context context,int theme){
		super(context, theme);
		setContentView(R.layout.alert_dialog);
		setCanceledOnTouchOutside(true);
	}
	
	
	

}
