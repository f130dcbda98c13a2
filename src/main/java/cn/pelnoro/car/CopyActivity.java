/*
 * Screen whose setup step requests data for the current user from the server and branches on the
 * reply's result code. Its title is already set to "测试" when that request goes out, because
 * BaseActivity runs setTitleText ahead of init.
 */
package cn.pelnoro.car;

import android.widget.TextView;

import cn.pelnoro.car.domain.NetString;
import cn.pelnoro.car.utils.Config;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_oil_success)
public class CopyActivity extends BaseActivity {

	@ViewById
	TextView memo_tv0;

	@Override
	public void init() {
		initNetData();
		initEvent();
	}

	private void initEvent() {

	}

	/**
	 * 从服务器获取数据
	 **/
	private void initNetData() {
		// userNo comes from Config.phoneBianhao and AppKey from Config.key, both read when the
		// request is built.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userNo", Config.phoneBianhao);

		params.addQueryStringParameter("AppKey", Config.key.getAppKey());
		// Sends userNo and AppKey. On result code "1" it calls data2View; any other code shows the
		// server's result text as a toast.
		http.send(PostMethod, "55555555555555555", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Network failures show a fixed server-error toast; the details in arg0
						// and arg1 are not used.
						ShowToast("服务器出错");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Gson gson = new Gson();
						// Gson maps the raw response body onto NetString; only resultCode and
						// result are read here.
						NetString res = gson.fromJson(arg0.result,
								NetString.class);
						if (res.getResultCode().equals("1")) {
							data2View();

						} else {
							ShowToast(res.getResult());
						}

					}
				});
	}

	private void data2View() {

	}

	@Override
	public void setTitleText() {
		tv_title.setText("测试");
	}
}
