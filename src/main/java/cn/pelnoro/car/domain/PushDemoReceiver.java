/*
 * Routes push broadcasts: the byte extra "payload" is decoded with the platform default charset
 * and acted on by its text. With no user number in Config.phoneBianhao, "a$10000$1" starts
 * location and any payload not starting with "a$" opens the welcome screen and is stored. With a
 * user number, a payload containing "*" is a typed message that changeReadStatue reports as read
 * before the matching screen opens, and "a$10000$0" or "a$10000$1" stop or start location.
 */
package cn.pelnoro.car.domain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.pelnoro.car.carvlolate.ViolationItemRecordActivity;
import cn.pelnoro.car.maintenance.CarMaintenanceActivity;
import cn.pelnoro.car.messagebox.OneCarNews_;
import cn.pelnoro.car.network.StringUtil;
import cn.pelnoro.car.office.CounselAskActivity;
import cn.pelnoro.car.service.LocalService;
import cn.pelnoro.car.ui.activity.HangzhouActivity;
import cn.pelnoro.car.ui.activity.UiAidActivity;
import cn.pelnoro.car.ui.activity.WelcomeActivity;
import cn.pelnoro.car.ui.activity.YueyueminActivity;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.SharedPreferencesUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息接收器
 */
public class PushDemoReceiver extends BroadcastReceiver {
	HttpUtils http = new HttpUtils();

	double latitude=0.0;
	double longitude=0.0;
	Context context;
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		
		Bundle bundle = intent.getExtras();
		// A broadcast with no "payload" byte array does nothing.
		byte[] payload = bundle.getByteArray("payload");
		if (payload != null) {
			String data = new String(payload);
			Log.d("GetuiSdkDemo", "Got Payload:" + data);
			
			if(StringUtil.isBlank(Config.phoneBianhao)){	//userNo为空字符串
				// Other "a$" commands are dropped here, and the match ignores case.
				if(data.startsWith("a$")){
					if (data.equalsIgnoreCase("a$10000$1")) {
						Config.configpushLocation = 1;
						Intent intent2 = new Intent(context, LocalService.class);
						intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        context.startService(intent2);
					}
				}else{
					// Activities started from a receiver's context need FLAG_ACTIVITY_NEW_TASK,
					// and the raw payload is kept under the key "payload" after the welcome screen
					// is launched.
					Intent intent2 = new Intent(context,WelcomeActivity.class);
					intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent2);
					//暂时存payload字符串
					SharedPreferencesUtils.saveString(context, "payload", data);
				}
			}else{
				if (data.contains("*")) {
					//如果推送内容包含自定义类型数据标识，则解析处理
					String[] datas = data.split("\\*");
					
					//设置已被推送消息为已读
					changeReadStatue(datas[0]);
					
					// The first segment must parse as an integer. It is reported as read even for
					// types that fall to default, such as 4. For example, "1*42*hi" splits to
					// {"1","42","hi"} and opens the news screen with id "42" and content "hi".
					switch (Integer.valueOf(datas[0])) {
					case 1:
						Intent newsintent = new Intent(context,OneCarNews_.class);
						newsintent.putExtra("id", datas[1]);
						newsintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						newsintent.putExtra("title", "播报详情");
						newsintent.putExtra("content", datas[2]);
						context.startActivity(newsintent);
						break;
					case 2:
						Intent intent1 = new Intent(context,YueyueminActivity.class);
						intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent1.putExtra("id", datas[1]);
						context.startActivity(intent1);
						break;
					case 3:
						Intent carmentanceintent = new Intent(context,CarMaintenanceActivity.class);
						carmentanceintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// For "3*8$15", datas[1] is "8$15", which gives id "8" and carid "15".
						carmentanceintent.putExtra("id", datas[1].split("\\$")[0]);
						carmentanceintent.putExtra("carid", datas[1].split("\\$")[1]);
						context.startActivity(carmentanceintent);
						break;
					case 5:
						Intent consultintent = new Intent(context,CounselAskActivity.class);
						consultintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						consultintent.putExtra("questionid", datas[1]);
						context.startActivity(consultintent);
						break;
					case 6:
						Intent  xianxingintent = new Intent(context,HangzhouActivity.class);
						xianxingintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(xianxingintent);
						break;
					case 7:
						Intent viloteintent = new Intent(context,ViolationItemRecordActivity.class);
						viloteintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						viloteintent.putExtra("myCarId", datas[1]);
						context.startActivity(viloteintent);
						break;
					default:
						break;
					}
					
				} else {
					// Without "*", only the two location commands act, and any other text is
					// ignored.
					if (data.equalsIgnoreCase("a$10000$0")) {
						UiAidActivity.stopLocationService(context);
					}
					
					if (data.equalsIgnoreCase("a$10000$1")) {
						Intent intent2 = new Intent(context, LocalService.class);
						intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startService(intent2);
						
						Config.configpushLocation = 1;
					}
				}
			}
		}
	}
	
	/**
	 * Percent-encodes str for a URL using UTF-8.
	 */
	public static String urlEncodeUtf8(String str) {
        // Returns "" if UTF-8 is reported unsupported. For example, "a b" becomes "a+b".
        String urlEncode = "";
        try {
            urlEncode = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return urlEncode;
    }
	
	/**设置已被推送消息为已读 */
	void changeReadStatue(String msgType){
		// AppKey is computed by Config.key from the user number and the message type, in that
		// order.
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("userNo", Config.phoneBianhao);
		params.addQueryStringParameter("msgType", msgType);
		params.addQueryStringParameter("AppKey", Config.key.getAppKey(new String[] { Config.phoneBianhao, msgType }));
		// The send runs in the background, so onReceive returns before the reply comes. Failures
		// are ignored, and a successful reply is parsed as JSON with nothing else done.
		http.send(HttpRequest.HttpMethod.POST, Config.messageReaded, params, new RequestCallBack<String>() {     
             @Override     
             public void onFailure(HttpException arg0, String arg1) { 
             }     
             @Override     
             public void onSuccess(ResponseInfo<String> rs) {     
            	 try {
					@SuppressWarnings("unused")
					JSONObject json=new JSONObject(rs.result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
             }     
         }); 
	}
}
