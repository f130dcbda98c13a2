/*
 * Tests that turn chat-list JSON into NetString objects with Gson and print the size of the
 * question list. One posts the user number to the configured chat-list URL and parses the reply in
 * the callback; the other parses a fixed reply that carries only a result text and a result code.
 */
package cn.pelnoro.car.test;

import android.test.AndroidTestCase;

import cn.pelnoro.car.domain.NetString;
import cn.pelnoro.car.utils.Config;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class UrlTest extends AndroidTestCase {

	public void test() throws Exception {
		
		HttpUtils httpUtils = new HttpUtils();
		
		RequestParams params = new RequestParams();
	    // Config.phoneBianhao is sent as it stands, even if nothing has set it yet.
	    params.addQueryStringParameter("userNo", Config.phoneBianhao);
		httpUtils.send(HttpRequest.HttpMethod.POST, Config.getChatListURL,params,
				new RequestCallBack<String>() {

    			@Override
    			public void onFailure(HttpException exception, String msg) {
    				// Only a marker line is printed on failure; the error is not shown.
    				System.out.println("vfv");
    			}

    			@Override
    			public void onSuccess(ResponseInfo<String> responseInfo) {
    				// 获取取得的服务器端 的json串
    				String json = responseInfo.result;
    				Gson gson = new Gson();
    				System.out.println(json);
    				// Gson fills NetString fields from the matching JSON keys of the reply.
    				NetString ret = gson.fromJson(json,NetString.class);
    				System.out.println(ret.getQuestionList().size());
    			}
    		});
	}
	
	public void test1() throws Exception {
			// A reply with result text, resultCode 0 and no question list key.
			String json = "{\"result\":\"暂无问题\",\"resultCode\":0}";
			Gson gson = new Gson();
			NetString ret = gson.fromJson(json,NetString.class);
			System.out.println(ret.getQuestionList().size());
	}
}
