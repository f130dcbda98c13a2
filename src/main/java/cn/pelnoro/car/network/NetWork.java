/*
 * Sends an HTTP request on a new thread and passes the response text back through a Handler as a
 * NetMessage. startConnection stores the body, URL and method, then starts the thread. run sends
 * code 100 with empty text when there is no network. Otherwise it calls connection (GET or DELETE)
 * when there is no body, or uploadData (PUT or POST) when there is one. Both post code 1 with the
 * body text, or an empty string for a non-200 status or an error. OnThreadConn does the same work
 * synchronously and returns the string on the caller's thread.
 */
package cn.pelnoro.car.network;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * @ClassName: NetWork
 * */
public class NetWork implements Runnable {

	public static final String TAG = "NetWork";

	Handler mHandler;
	Context mContext;
	/**
	 * A null value sends run down the GET/DELETE path; a non-null value is sent as the request
	 * body.
	 */
	JSONObject obj;// 参数
	String url;
	String type;
	INetWork resultListener;

	public NetWork(Context context, Handler handler, INetWork resultListener) {
		this.mContext = context;
		this.mHandler = handler;
		this.resultListener = resultListener;
	}

	/**
	 * 
	 * @param jsonObject
	 *            参数包括数值和类型
	 * @param mUrl
	 *            后台链接
	 * @param type
	 *            请求方式
	 */
	public void startConnection(JSONObject jsonObject, String mUrl, String type) {
		this.obj = jsonObject;
		this.url = mUrl;
		this.type = type;

		// The result is not returned from here; the thread posts it to mHandler, so the listener
		// runs on that handler's thread.
		new Thread(this).start();
	}

	/*
	 * 连接网络和读取数据
	 */
	@Override
	public void run() {
		// Without connectivity no request is made and the listener gets code 100 with an empty
		// string.
		if (!Util.isNetworkAvailable(mContext)) {
			if (StringUtil.isNotEmpty(mContext.getClass().getName())) {
				mHandler.post(new NetMessage(resultListener, mContext, 100, ""));// 网络没有连接
			}
		} else {
			if (obj == null) {
				// 无参数时使用GET或DELETE方法
				connection(url);
			} else {
				uploadData(obj, url, type);
			}
		}
	}

	/**
	 * @param jObject
	 *            数据
	 * @param mUrl
	 *            连接
	 * @param type
	 *            方式
	 */
	public void uploadData(JSONObject jObject, String mUrl, String type) {
		HttpURLConnection conn = null;
		String jsonStr = "";
		// The body is encoded with the platform default charset, while responses are decoded as
		// UTF-8.
		byte[] entity = jObject.toString().getBytes();// 把JSON对象转换成字节,因为输出流只能输出字节
		// The comparisons are case-sensitive and only "PUT" or "POST" open a connection here.
		if (type.equals("PUT")) {
			conn = NetUtil.putConnectionService(entity, mUrl);
		} else if (type.equals("POST")) {
			conn = NetUtil.postConnectionService(entity, mUrl);
		}

		try {
			// 打开输出流往对方服务器写数据
			OutputStream outStream = conn.getOutputStream();
			outStream.write(entity);// 把字节写到输出流中
			outStream.flush();
			// 对方服务器返回的数据
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// 获取对方服务器以流的形式返回的数据
				InputStream inStream = conn.getInputStream();
				// 将流里的数据转换成字节数据并返回
				byte[] data = NetUtil.readInputStream(inStream);
				// Reached only for HTTP 200; for any other status jsonStr stays empty.
				jsonStr = new String(data, "utf-8");
			}
			outStream.close();
		} catch (Exception e) {
			L.e(TAG, e);
			jsonStr = "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		// Posted after the connection is closed, with code 1 even when jsonStr is empty.
		mHandler.post(new NetMessage(resultListener, mContext, 1, jsonStr));
	}

	/**
	 * 在当前线程中同步请求，返回服务器数据
	 */
	public static String OnThreadConn(JSONObject jObject, String mUrl,
			String type) {
		// Blocks the calling thread for the whole request.
		String jsonStr = "";
		byte[] entity = null;
		if (null != jObject) {
			// A null jObject leaves entity null; only the GET and DELETE paths skip writing it.
			entity = jObject.toString().getBytes();// 把JSON对象转换成字节,因为输出流只能输出字节
		}
		HttpURLConnection conn = null;

		if (type.equals("PUT")) {
			conn = NetUtil.putConnectionService(entity, mUrl);
		} else if (type.equals("POST")) {
			conn = NetUtil.postConnectionService(entity, mUrl);
		} else if (type.equals("DELETE")) {
			conn = NetUtil.deleteConnectionService(mUrl);
		} else {
			// Any type other than PUT, POST or DELETE opens a GET connection.
			conn = NetUtil.getConnectionService(mUrl);
		}

		// Only "GET" and "DELETE" read the response without writing; every other type string takes
		// the write branch.
		if (type.equals("GET") || type.equals("DELETE")) {
			try {
				// 对方服务器返回的数据
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// 获取对方服务器以流的形式返回的数据
					InputStream inStream = conn.getInputStream();
					// 将流里的数据转换成字节数据并返回
					byte[] data = NetUtil.readInputStream(inStream);
					jsonStr = new String(data, "utf-8");
				}
			} catch (IOException e1) {
				e1.printStackTrace();
				jsonStr = "";
			}
		} else {
			try {
				// 打开输出流往对方服务器写数据
				OutputStream outStream = conn.getOutputStream();
				outStream.write(entity);// 把字节写到输出流中
				outStream.flush();
				// The output stream is closed before the response code is read.
				outStream.close();
				// 对方服务器返回的数据
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// 获取对方服务器以流的形式返回的数据
					InputStream inStream = conn.getInputStream();
					// 将流里的数据转换成字节数据并返回
					byte[] data = NetUtil.readInputStream(inStream);
					jsonStr = new String(data, "utf-8");
				}
			} catch (Exception e) {
				L.e(TAG, e);
				e.printStackTrace();
				jsonStr = "";
			}
		}

		// Disconnects after either branch, including after a caught exception.
		if (conn != null) {
			conn.disconnect();
		}

		return jsonStr;
	}

	/**
	 * @param mUrl
	 *            连接，type为DELETE时使用DELETE方法，否则使用GET方法
	 */
	public void connection(String mUrl) {
		String jsonStr = "";
		HttpURLConnection conn = null;

		// Uses the type field set by startConnection to choose between DELETE and GET.
		if (type.equals("DELETE")) {
			conn = NetUtil.deleteConnectionService(mUrl);
		} else {
			conn = NetUtil.getConnectionService(mUrl);
		}

		try {
			// 对方服务器返回的数据
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// 获取对方服务器以流的形式返回的数据
				InputStream inStream = conn.getInputStream();
				// 将流里的数据转换成字节数据并返回
				byte[] data = NetUtil.readInputStream(inStream);
				jsonStr = new String(data, "utf-8");
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			jsonStr = "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		mHandler.post(new NetMessage(resultListener, mContext, 1, jsonStr));
	}

}
