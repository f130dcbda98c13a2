/*
 * On init, posts the user number and an AppKey to a literal address and parses the reply into
 * NetString. A resultCode of "1" leads to data2View, which is empty, and any other code shows the
 * server's result text as a toast. initEvent is also called but does nothing.
 */
package cn.pelnoro.car.mywallet;

import android.widget.TextView;

import cn.pelnoro.car.BaseActivity;
import cn.pelnoro.car.R;
import cn.pelnoro.car.domain.NetString;
import cn.pelnoro.car.utils.Config;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_verification)
public class GetVerificationCodeActivity extends BaseActivity {
	
	@ViewById TextView memo_tv0;
	@Override
	public void init() {
	
		initNetData();
		initEvent();
	}

	private void initEvent() {
		
	}

	/**
	 * Both values are read from the static Config when the request is built. Unlike the wallet
	 * requests, this AppKey is computed with no arguments.
	 */
	private void initNetData() {
		RequestParams params=new RequestParams();	
		params.addQueryStringParameter("userNo", Config.phoneBianhao);
		params.addQueryStringParameter("AppKey", Config.key.getAppKey());
		http.send(PostMethod, "55555555555555555", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ShowToast("服务器出错");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				
				Gson gson=new Gson();
				NetString netString=gson.fromJson(arg0.result, NetString.class);
				// The code is compared as the string "1", so a numeric-looking reply such as "01"
				// counts as failure.
				if (netString.getResultCode().equals("1")) {
					data2View();
				}else {
					ShowToast(netString.getResult());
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
