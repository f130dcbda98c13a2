/*
 * Wallet home screen. When Config.phoneBianhao holds a user number, it loads a wallet summary into
 * ini and shows coupons, balance, level and score. Otherwise it shows a login prompt, and most
 * taps open PersonLogin. Registering with EventBus in onCreate lets CloseRecharge and PWSetOK
 * events reload the summary, and onDestroy unregisters. Each onResume asks for the unread-message
 * count to toggle a dot. The recommend button fetches share info, downloads its image to
 * Config.SharePath if it is not already there, then opens a OnekeyShare dialog. Two back presses
 * within two seconds exit through Myapplication.
 */
package cn.pelnoro.car.mywallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.pelnoro.car.R;
import cn.pelnoro.car.doactivity.Myapplication;
import cn.pelnoro.car.doactivity.NetworkDetector;
import cn.pelnoro.car.domain.CloseRecharge;
import cn.pelnoro.car.domain.MywalletIni;
import cn.pelnoro.car.domain.NetString;
import cn.pelnoro.car.domain.PWSetOK;
import cn.pelnoro.car.domain.ShareInfo;
import cn.pelnoro.car.messagebox.MessageList_;
import cn.pelnoro.car.network.StringUtil;
import cn.pelnoro.car.ui.activity.AllbaoyangActivity;
import cn.pelnoro.car.ui.activity.PersonLogin;
import cn.pelnoro.car.ui.activity.UiSettingActivity;
import cn.pelnoro.car.utils.Config;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_wallet)
public class MyWalletActivity extends Activity {
	/**
	 * Stays null until the first successful wallet load. walletremain_ly and password_ly check for
	 * null and treat that state as no pay password set.
	 */
	private MywalletIni ini;
	
	/**
	 * Shared by the wallet, share-info and image-download requests. onResume builds its own local
	 * instance instead.
	 */
	HttpUtils http = new HttpUtils();
	@ViewById
	ImageView iv_lvicon, iv_isexistmessage;
	@ViewById
	TextView username, tv_levle, tv_score, remain_amount, remain_money,
			memo_tv0;
	int sum;
    /**
     * Set by initImagePath to SharePath plus the image name, and set to null if that method
     * throws. showShare passes it as the local image.
     */
    public static String SHARE_IMAGE_PATH;
    private ShareInfo shareInfo;
    /**
     * Starts at 0, so the first back press always differs by more than 2000 ms and shows the
     * toast.
     */
    long exitTime = 0;
	@AfterViews
	void showView() {
		if (StringUtil.isNotBlank(Config.phoneBianhao)) {		
			iv_lvicon.setVisibility(View.VISIBLE);
			username.setText(Config.phoneMum);
			initNetData();
		} else {
			iv_lvicon.setVisibility(View.GONE);
			username.setText("请点击登录");
		}
	}

	/**
	 * The AppKey is derived from the same user number that is sent as userNo. A reply with
	 * resultCode "1" stores the summary in ini before data2View reads it, so the order matters.
	 */
	private void initNetData() {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userNo", Config.phoneBianhao);
		params.addQueryStringParameter("AppKey", Config.key
				.getAppKey(Config.phoneBianhao));
		http.send(HttpMethod.POST, Config.InitWalletUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getBaseContext(), "服务器连接有误", 3).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Gson gson = new Gson();
						NetString netString = gson.fromJson(arg0.result,
								NetString.class);
						if (netString.getResultCode().equals("1")) {
							ini=netString.getMywalletIni();
							data2View();
						} else {
							Toast.makeText(getBaseContext(),
									netString.getResult(), 3).show();
						}
					}
				});
	}

	private void data2View() {
		// Copied into the static Config, where it stays after this activity is gone.
		Config.YNloginPwd=ini.getYNloginPwd();
		remain_amount.setText(ini.getCoupons());
		remain_money.setText(ini.getBalance());
		tv_levle.setText(ini.getLv());
		tv_score.setText(ini.getUserScore());
	}

	/**
	 * EventBus calls onEventMainThread handlers on the main thread, so the reload can update views
	 * directly. Without a user number it routes to login instead.
	 */
	public void onEventMainThread(CloseRecharge event) {
		if (StringUtil.isNotBlank(Config.phoneBianhao)) {
			initNetData();
		} else {
			showLoginView();
		}
	}
	public void onEventMainThread(PWSetOK event) {
		if (StringUtil.isNotBlank(Config.phoneBianhao)) {
			initNetData();
		} else {
			showLoginView();
		}
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration must pair with the unregister in onDestroy, or EventBus keeps a reference
		// to a destroyed activity.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This local instance shadows the field. sHttpCache is static, so clearing it drops cached
		// replies for every HttpUtils and keeps the count from being served out of the cache.
		HttpUtils http = new HttpUtils();
		http.sHttpCache.clear();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userNo", Config.phoneBianhao);
		params.addQueryStringParameter("AppKey", Config.key
				.getAppKey(Config.phoneBianhao));
		http.send(HttpMethod.POST, Config.unreadMessage, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Gson gson = new Gson();
						NetString nstr = gson.fromJson(arg0.result,
								NetString.class);
						if (nstr.getResultCode().equals("1")) {

							// The count arrives as text: "3" shows the dot and "0" hides it. Text
							// that is not a number makes Integer.valueOf throw.
							sum = Integer.valueOf(nstr.getResult());
							if (sum > 0) {
								iv_isexistmessage.setVisibility(View.VISIBLE);

							} else {
								iv_isexistmessage.setVisibility(View.GONE);
							}
						}
					}
				});
	}

	// 我的钱包
	@Click
	public void walletremain_ly() {
		if (StringUtil.isNotBlank(Config.phoneBianhao)) {
		Intent intent = new Intent(this, WalletRemainActivity_.class);
		// True only when ini has loaded and pwdstatus is "1". Before the first load the flag is
		// false.
		intent.putExtra("Pwdstatus",ini != null && "1".equals(ini.getPwdstatus()));
		startActivity(intent);
	} else {
		showLoginView();
	  }
	}

	// 蓄车富账户
	@Click
	public void walletop_ly() {
		if (StringUtil.isBlank(Config.phoneBianhao)) {
			showLoginView();
		}
	}

	@Click
	public void walletcoupon_ly() {
		// showLoginView does not change phoneBianhao right away, so exactly one of the two checks
		// below runs on a tap.
		if (StringUtil.isBlank(Config.phoneBianhao)) {
			showLoginView();
		}
		if (StringUtil.isNotBlank(Config.phoneBianhao)) {
			Intent intent = new Intent(MyWalletActivity.this,
					WalletCouponActivity_.class);
			startActivity(intent);
		}
	}

	@Click
	public void password_ly() {
		if (StringUtil.isBlank(Config.phoneBianhao)) {
			showLoginView();
			} else {
				// A pwdstatus of "1" opens the manager screen. Otherwise
				// PasswordVerificationActivity opens with type 0, while the manager's reset route
				// sends type 2 to the same screen.
				if (ini != null && "1".equals(ini.getPwdstatus())) {
					Intent intent = new Intent(MyWalletActivity.this, PasswordMangerActivity_.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(MyWalletActivity.this, PasswordVerificationActivity_.class);
					intent.putExtra("type", 0);
					startActivity(intent);
				}
			}
	}

	// 我的保养
	@Click
	public void business_1() {
		if (StringUtil.isBlank(Config.phoneBianhao)) {
			showLoginView();
		} else {
			Intent baoyanglistintent = new Intent(MyWalletActivity.this,
					AllbaoyangActivity.class);
			startActivity(baoyanglistintent);
		}
	}

	// 推荐给朋友
	@Click
	public void business_2() {
		// With no network the tap does nothing and shows no message.
		if (NetworkDetector.detect(this)) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("dataType", "2");
			params.addQueryStringParameter("AppKey", Config.key.getAppKey("2"));
			http.send(HttpMethod.POST, Config.shareInfo, params,
					new RequestCallBack<String>() {
						
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Toast.makeText(getApplicationContext(), "服务器出错", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							Gson gson = new Gson();
							NetString netString = gson.fromJson(arg0.result,
									NetString.class);
							// dataConfig holds a JSON string, which is parsed a second time into
							// ShareInfo.
							shareInfo=gson.fromJson(netString.getDataConfig(), ShareInfo.class);
							// The image name is the text after the last '/'. For example,
							// ".../img/share.png" gives "share.png". With no '/', lastIndexOf
							// returns -1, +1 gives 0, and the whole URL becomes the name.
							shareInfo.setImageName(shareInfo.getImageUrl().substring(shareInfo.getImageUrl().lastIndexOf("/")+1));
							initImagePath();//初始化

						}
					});
		
		} 
	}


	// 我的消息
	@Click
	public void business_3() {
		if (StringUtil.isBlank(Config.phoneBianhao)) {
			showLoginView();
		} else {
			Intent messageListIntent = new Intent(MyWalletActivity.this,
					MessageList_.class);
			startActivity(messageListIntent);
		}
	}

	// 头像
	@Click
	public void username() {
		if (StringUtil.isBlank(Config.phoneBianhao)) {
			showLoginView();
		}
	}

	// 设置
	@Click
	public void business_4() {
		Intent settingintent = new Intent(MyWalletActivity.this,
				UiSettingActivity.class);
		startActivity(settingintent);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	void showLoginView(){
		// 跳转到登录页面
		if (StringUtil.isBlank(Config.phoneBianhao)) {
			Intent intent = new Intent(MyWalletActivity.this, PersonLogin.class);
			startActivity(intent);
		}
	}
	   
	// 初始化图片路径
		private void initImagePath() {
			try {
				// Drops the last character of SharePath, which expects a trailing separator:
				// "/sdcard/x/" becomes "/sdcard/x". mkdir creates only that last directory level.
				File dir = new File(Config.SharePath.substring(0, Config.SharePath.length() - 1));
				if (!dir.exists()) {
					dir.mkdir();
				}
				SHARE_IMAGE_PATH = Config.SharePath + shareInfo.getImageName();
				File file = new File(SHARE_IMAGE_PATH);
				// A file already saved under the same name is reused, so each image name is
				// downloaded at most once.
				if (!file.exists()) {

					// 下载网络图片路径，目标路径,是否支持断点续传
					http.download(shareInfo.getImageUrl(), SHARE_IMAGE_PATH, true, false,
							new RequestCallBack<File>() {

								@Override
								public void onSuccess(ResponseInfo<File> arg0) {
									showShare();
								}

								@Override
								public void onFailure(HttpException arg0, String arg1) {
									Toast.makeText(getApplicationContext(), "服务器出错", Toast.LENGTH_SHORT).show();
								}
							});
				} else {
					showShare();
				}
			} catch (Throwable t) {
				t.printStackTrace();
				SHARE_IMAGE_PATH = null;
			}
		}
	    /**
	     * Builds the one-key share dialog from shareInfo. SHARE_IMAGE_PATH must point to an existing
	     * local file.
	     */
	    void showShare() {
			// The SDK is initialised on each share, just before the dialog is built.
			ShareSDK.initSDK(this);
	    
	    	 OnekeyShare oks = new OnekeyShare();
	        //关闭sso授权
	        oks.disableSSOWhenAuthorize();
	        // title标题，微信、QQ和QQ空间等平台使用
	        oks.setTitle(shareInfo.getTitle());
	        // titleUrl QQ和QQ空间跳转链接
	        oks.setTitleUrl(shareInfo.getUrl());
	        // text是分享文本，所有平台都需要这个字段
	        oks.setText(shareInfo.getContent());
	        // imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
	        oks.setImagePath(SHARE_IMAGE_PATH);//确保SDcard下面存在此张图片
	        // url仅在微信（包括好友和朋友圈）中使用
	        oks.setUrl(shareInfo.getUrl());
	        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
	        oks.setComment("我是测试评论文本");
	        // site是分享此内容的网站名称，仅在QQ空间使用
	        oks.setSite(getString(R.string.app_name));
	        // siteUrl是分享此内容的网站地址
	        oks.setSiteUrl(shareInfo.getUrl());
	        // 启动分享GUI
	        oks.show(this);
	    }
	    @Override
	    public void onBackPressed() {
	    	// Example: a press at 10000 ms with exitTime 0 shows the toast and stores 10000. A
	    	// press at 11500 ms differs by 1500, which is 2000 or less, so the app exits. A press
	    	// at 12500 ms instead would show the toast again.
	    	if((System.currentTimeMillis() - exitTime) > 2000){
	            Toast.makeText(this, "再次按返回键退出", Toast.LENGTH_SHORT).show();
	            exitTime = System.currentTimeMillis();
	        } else {
	        	Myapplication.getInstance().exit();
	        }
	    }
}
