/*
 * Lets the user pick a share platform, then shares content through ShareSDK's OnekeyShare. Each
 * platform click sets the platform on oks and the isWechatmoment and isSina flags, calls doType,
 * then finishes the activity. doType chooses the content source by shareType: a server request for
 * 6 to 9 and for 1 or 3, or the info extra for -1. Each source ends in initImagePath, which caches
 * the image on disk and then calls showShare to fill and show oks.
 */
package cn.pelnoro.car.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.pelnoro.car.R;
import cn.pelnoro.car.domain.DataConfigJson;
import cn.pelnoro.car.domain.NetString;
import cn.pelnoro.car.domain.ShareInfo;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * 分享
 */
@EActivity(R.layout.activity_share)
public class ShareActivity extends Activity {

	/** http服务 */
	public HttpUtils http = new HttpUtils();
	public HttpRequest.HttpMethod PostMethod = HttpRequest.HttpMethod.POST;

	/** 一键分享类 */
	OnekeyShare oks = new OnekeyShare();

	/** 分享数据 */
	private ShareInfo shareInfo;
	/**
	 * Filled by getShareInfo2 for shareType 1 and 3; showShare reads it, so it must be set before
	 * that call.
	 */
	private DataConfigJson dataConfigJson;

	/** 分享类型 */
	@Extra
	int shareType;

	/** 微信朋友圈 界面特殊性 **/
	@Extra
	ShareInfo info;

	/**
	 * A single Toast reused by ShowToast, so each new message updates the same toast.
	 */
	Toast mToast;

	/**
	 * Every platform click resets both flags, and showShare reads them later.
	 */
	private boolean isWechatmoment = false;// 是否是微信朋友圈
	private boolean isSina = false;

	@AfterViews
	public void init() {
	}

	/**
	 * Any shareType other than 6 to 9, 1, 3 and -1 starts nothing, so showShare is never reached.
	 */
	private void doType() {
		// 1：查询出数据-分享出去
		if (shareType == 6 || shareType == 7 || shareType == 8
				|| shareType == 9) {
			getShareInfo1();
		}

		if (shareType == 1||shareType == 3) {
			getShareInfo2();
		}

		// This case reads the info extra directly. The image name is the text after the last '/',
		// so images/pic.png gives pic.png; with no slash, lastIndexOf returns -1 and the whole URL
		// is used.
		if (shareType == -1) {
			// 用于微信朋友圈
			initImagePath(info.getImageUrl(), info.getImageUrl().substring(
					info.getImageUrl().lastIndexOf("/") + 1));
		}

	}

	private void getShareInfo2() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("cityName", Config.citylocation);
		// Sends the city and the shareType as configtype; the AppKey query parameter is built from
		// a single empty string.
		params.addBodyParameter("configtype", shareType + "");

		params.addQueryStringParameter(
				"AppKey",
				Config.key.getAppKey(new String[] { "" }));
		http.send(PostMethod, Config.shareWeatherUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getApplicationContext(), "服务器出错", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Gson gson = new Gson();
						NetString netSample = gson.fromJson(arg0.result,
								NetString.class);
						dataConfigJson = netSample.getDataConfigJson();
						if (dataConfigJson == null) { // refused, e.g. a city without weather
							ShowToast(netSample.getResult());
							return;
						}
						initImagePath(
								dataConfigJson.getImageUrl(),
								dataConfigJson.getImageUrl().substring(
										dataConfigJson.getImageUrl()
												.lastIndexOf("/") + 1));

					}
				});
	}

	private void getShareInfo1() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("dataType", shareType + "");

		params.addQueryStringParameter(
				"AppKey",
				Config.key.getAppKey(new String[] { shareType + "" }));
		http.send(PostMethod, Config.shareInfo, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getApplicationContext(), "服务器出错", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Gson gson = new Gson();
						NetString netSample = gson.fromJson(arg0.result,
								NetString.class);
						// The dataConfig part of the response is parsed a second time, into
						// ShareInfo.
						shareInfo = gson.fromJson(netSample.getDataConfig(),
								ShareInfo.class);
						initImagePath(
								shareInfo.getImageUrl(),
								shareInfo.getImageUrl().substring(
										shareInfo.getImageUrl()
												.lastIndexOf("/") + 1));

					}
				});
	}

	@Click
	public void share_wechatmoments() {
		if (shareType == -1) {
			// For -1 the SDK is set up with an explicit key, and the moments platform gets its
			// configuration map through setPlatformDevInfo. Other types use the default setup.
			ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
			// 使用ShareSDK中微信朋友圈接口的时候，在点击启用这里，填上你申请的应用id
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("Id", "4");
			hashMap.put("SortId", "4");
			hashMap.put("AppId", "YOUR_WECHAT_APP_ID");
			hashMap.put("AppSecret", "YOUR_WECHAT_APP_SECRET");
			hashMap.put("BypassApproval", "false");
			hashMap.put("Enable", "true");
			// 设置微信朋友圈平台信息
			ShareSDK.setPlatformDevInfo(WechatMoments.NAME, hashMap);
		} else {
			ShareSDK.initSDK(this);
		}
		oks.setPlatform(WechatMoments.NAME);
		isWechatmoment = true;
		isSina = false;
		doType();
		// finish runs right after doType, while the request and download callbacks that lead to
		// showShare finish later.
		finish();
	}

	@Click
	public void share_cancel() {
		finish();
	}

	@Click
	public void share_wechat() {
		ShareSDK.initSDK(this);
		oks.setPlatform(Wechat.NAME);
		isWechatmoment = false;
		isSina = false;
		doType();
		finish();
	}

	@Click
	public void share_sina() {
		ShareSDK.initSDK(this);
		oks.setPlatform(SinaWeibo.NAME);
		isWechatmoment = false;
		isSina = true;
		doType();
		finish();
	}

	@Click
	public void share_qzone() {
		ShareSDK.initSDK(this);
		oks.setPlatform(QZone.NAME);
		isWechatmoment = false;
		isSina = false;
		doType();
		finish();
	}

	@Click
	public void share_above() {
		finish();
	}

	/**
	 * Takes the title, link and text from the source that matches shareType. For -1 on the moments
	 * platform, the content is also used as the title.
	 */
	void showShare() {
		String title = "", Url = "", content = "";
		if (shareType == 6 || shareType == 7 || shareType == 8
				|| shareType == 9) {
			title = shareInfo.getTitle();
			Url = shareInfo.getUrl();
			content = shareInfo.getContent();
		}
		if (shareType == 1||shareType == 3) {
			title = dataConfigJson.getTitle();
			Url = dataConfigJson.getUrl();
			content = dataConfigJson.getContent();
		}
		// 用于微信朋友圈
		if (shareType == -1) {
			if (isWechatmoment) {// 是微信朋友圈
				title = info.getContent();
			} else {
				title = info.getTitle();
			}
			Url = info.getUrl();
			content = info.getContent();
		}

		// For the isSina platform the link is appended to the text, so content abc and link x give
		// abcx.
		if (isSina) {
			content = content + Url;
		}

		// 关闭SSO授权
		oks.disableSSOWhenAuthorize();
		// 分享标题
		oks.setTitle(title);
		// 标题链接
		oks.setTitleUrl(Url);
		// 分享文本
		oks.setText(content);
		// 图片的本地路径
		oks.setImagePath(SHARE_IMAGE_PATH);

		// 分享链接
		oks.setUrl(Url);
		// 评论
		oks.setComment("我是测试评论文本");
		// 网站名称
		oks.setSite(getString(R.string.app_name));
		// 网站地址
		oks.setSiteUrl(Url);

		// 启动分享GUI
		oks.show(ShareActivity.this);

	}

	/**
	 * Static; initImagePath sets it and showShare reads it, so it holds the last prepared image
	 * path.
	 */
	public static String SHARE_IMAGE_PATH;

	private void initImagePath(String ImageUrl, String ImageName) {
		try {
			// SharePath without its last character names the folder, so SharePath is expected to
			// end with a separator. mkdir creates only that last level.
			File folder = new File(
					Config.SharePath.substring(0, Config.SharePath.length() - 1));

			if (!folder.exists()) {
				folder.mkdir();
			}
			SHARE_IMAGE_PATH = Config.SharePath + ImageName;

			File file = new File(SHARE_IMAGE_PATH);

			// An image already on disk is reused without a download; otherwise showShare runs only
			// after the download succeeds.
			if (!file.exists()) {
				http.download(ImageUrl, SHARE_IMAGE_PATH, true, false,
						new RequestCallBack<File>() {
							@Override
							public void onSuccess(ResponseInfo<File> arg0) {
								showShare();
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								Toast.makeText(getApplicationContext(),
										"服务器出错", Toast.LENGTH_SHORT).show();
							}
						});
			} else {
				showShare();
			}
		} catch (Throwable t) {
			// Any error leaves SHARE_IMAGE_PATH null and shows no share UI.
			t.printStackTrace();
			SHARE_IMAGE_PATH = null;
		}
	}

	public void ShowToast(final String text) {
		// Null or empty text is ignored. The toast work is posted to the UI thread, so this may be
		// called from any thread.
		if (!TextUtils.isEmpty(text)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mToast == null) {
						mToast = Toast.makeText(getApplicationContext(), text,
								Toast.LENGTH_SHORT);
					} else {
						mToast.setText(text);
					}
					mToast.show();
				}
			});
		}
	}

}
