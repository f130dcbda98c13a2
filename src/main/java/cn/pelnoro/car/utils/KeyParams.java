/*
 * Builds signed request parameters: each helper collects the parameter values in the map's
 * insertion order, passes them to Key.getAppKey and adds the result as AppKey. The GET variants
 * return a URL-encoded query string, the POST variants fill an xUtils RequestParams, and
 * getParamssub leaves AppKey out. Only values, not keys, feed the signature, so the order of
 * entries in the LinkedHashMap changes AppKey.
 */
package cn.pelnoro.car.utils;

import cn.pelnoro.car.mycar.Key;

import com.lidroid.xutils.http.RequestParams;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class KeyParams {

	/**
	 * GET方法参数服务入口
	 * @return String
	 * @throws Exception
	 */
	public static String getParams() throws Exception {

		// With no parameters the signature is taken over an empty list; substring(1) then strips
		// the leading & so the result is just AppKey=<value>.
		String params = "";
		ArrayList<String> arg = new ArrayList<String>();

		params += "&AppKey=" + getMD5Key(arg);
		return params.substring(1);
	}

	/**
	 * GET方法参数服务入口
	 * @param connentParams
	 * @return String
	 * @throws Exception
	 */
	public static String getParams(LinkedHashMap<String, String> connentParams) throws Exception {
		StringBuilder str = new StringBuilder();
		ArrayList<String> arg = new ArrayList<String>();
		for (Map.Entry<String, String> entry : connentParams.entrySet()) {
			// The value is URL-encoded for the query string, but the raw value feeds the
			// signature; for example city=a b is written as city=a+b while "a b" is signed.
			str.append("&" + entry.getKey() + "=" + URLEncoder.encode(entry.getValue(),"UTF-8"));
			arg.add(entry.getValue());
		}
		str.append("&AppKey=" + getMD5Key(arg));
		// AppKey is always appended, so the builder is never empty and substring(1) only drops the
		// leading &.
		return str.toString().substring(1);
	}
	
	/**
	 * GET方法 不加AppKey 参数服务入口
	 * @param connentParams
	 * @return String
	 * @throws Exception
	 */
	public static String getParamssub(LinkedHashMap<String, String> connentParams) throws Exception {
		StringBuilder str = new StringBuilder();
		for (Map.Entry<String, String> entry : connentParams.entrySet()) {
			str.append("&" + entry.getKey() + "=" + URLEncoder.encode(entry.getValue(),"UTF-8"));
		}
		// With an empty map the builder stays empty and substring(1) throws
		// StringIndexOutOfBoundsException.
		return str.toString().substring(1);
	}
	/**
	 * JSON/POST方法参数服务入口
	 * @return RequestParams
	 */
	public static RequestParams postParams() {
		RequestParams params = new RequestParams();
		ArrayList<String> arg = new ArrayList<String>();
		// AppKey is sent in the query string even for POST requests.
		params.addQueryStringParameter("AppKey", getMD5Key(arg));
		return params;
	}
	/**
	 * JSON/POST方法参数服务入口
	 * @param connentParams
	 * @return RequestParams
	 */
	public static RequestParams postParams(LinkedHashMap<String, String> connentParams) {
		RequestParams params = new RequestParams();
		ArrayList<String> arg = new ArrayList<String>();
		for (Map.Entry<String, String> entry : connentParams.entrySet()) {
			// Values are added unencoded; RequestParams handles their encoding when the request is
			// sent.
			params.addQueryStringParameter(entry.getKey(), entry.getValue());
			arg.add(entry.getValue());
		}
		params.addQueryStringParameter("AppKey", getMD5Key(arg));
		return params;
	}
	/**
	 * 获取经过MD5加密之后的字符串
	 * 
	 * @param arg
	 * @return
	 */
	public static String getMD5Key(ArrayList<String> arg) {
		// A new Key is made on each call; the shared Config.key is not used.
		Key key = new Key();
		return key.getAppKey(arg.toArray());

	}
	/**
	 * 获取经过MD5加密之后的字符串
	 * 
	 * @param connentParams
	 * @return
	 */
	public static String getMD5Key(LinkedHashMap<String, String> connentParams) {
		ArrayList<String> arg = new ArrayList<String>();
		for (Map.Entry<String, String> entry : connentParams.entrySet()) {
			arg.add(entry.getValue());
		}
		Key key = new Key();
		return key.getAppKey(arg.toArray());

	}
	
	/**
	 * 获取经过MD5加密之后的字符串
	 * 
	 * @param arg
	 * @return
	 */
	public static String getMD5Key(String[] arg) {
		Key key = new Key();
		return key.getAppKey(arg);

	}
}
