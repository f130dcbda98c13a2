/*
 * Builds two server requests: a GET for car information by phone number, and a login POST. Both
 * run through NetWork, which sends the response to the INetWork given in the constructor.
 */
package cn.pelnoro.car.maintenance;

import android.content.Context;
import android.os.Handler;

import cn.pelnoro.car.network.INetWork;
import cn.pelnoro.car.network.NetWork;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.KeyParams;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class GetMaintenanceStateConnect {
	Context mContext;
	Handler mHandler;
	INetWork over;

	public GetMaintenanceStateConnect(Context context, Handler handler,
			INetWork over) {
		this.mContext = context;
		this.mHandler = handler;
		this.over = over;
	}

	public void StartConnect(String userPhone) {
		String url = new StringBuilder(String.valueOf(Config.appUrl))
				.append("appointment/showCarInfo?phoneNo=").append(userPhone)
				.toString();
		NetWork network = new NetWork(mContext, mHandler, over);
		network.startConnection(null, url, "GET");
	}

	public void Startlogin(String phonenum, String loginPassword) throws Exception {
		String url = new StringBuilder(String.valueOf(Config.appUrl))
				.append("login/login").toString();
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("userAccount", phonenum);
		params.put("password", loginPassword);
		// The key is computed from a map holding only userAccount and password, in insertion
		// order, before AppKey itself is added.
		params.put("AppKey", KeyParams.getMD5Key(params));
		NetWork network = new NetWork(mContext, mHandler, over);
		network.startConnection(new JSONObject(params), url, "POST");
	}
}
