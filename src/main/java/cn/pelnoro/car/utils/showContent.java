/*
 * Static UI helpers: a short toast, JSON parsing that keeps only results whose resultCode is "1",
 * hiding the keyboard, and a 500 ms repeat-click guard.
 */
package cn.pelnoro.car.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.pelnoro.car.domain.NetString;

import com.google.gson.Gson;

public class showContent {

	private static long lastClickTime;//防连点

	public static void showToast(Context c,String content){
		Toast.makeText(c, content, Toast.LENGTH_SHORT).show();
	}
	
	/** 
	 * 解析Json 
	 *  
	 * @param str 返回的Json字符串
	 * @return resultCode 为 "1" 时返回解析结果，否则返回 null
	 */
	public static NetString resultCodeIS_1(String str) {
		NetString netSample = null;
		Gson gson = new Gson();
		netSample = gson.fromJson(str, NetString.class);
		if (netSample.getResultCode().equals("1")) {
			return netSample;
		} else {
			return null;
		}

	}
	public static void hideSoftInputView(Activity context) {
	    InputMethodManager manager = ((InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE));
	    // The keyboard is hidden only when the window's soft input mode is not already the hidden
	    // state and a view has focus.
	    if (context.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
	        if (context.getCurrentFocus() != null)
	            manager.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(),
	                                            InputMethodManager.HIDE_NOT_ALWAYS);
	    }
	    
	    }

	/**
	 * 防止点击事件连点,时间间隔500毫秒
	 * @return
	 */
	public static  synchronized boolean isFastClick() {
		long time = System.currentTimeMillis();
		// lastClickTime moves only on accepted clicks. Clicks at 1000, 1300 and 1600 ms return
		// false, true and false, because 1600 is 600 ms after 1000.
		if (time - lastClickTime < 500) {
			
			return true;
		} else {
			lastClickTime = time;
			return false;
		}
	}

}
