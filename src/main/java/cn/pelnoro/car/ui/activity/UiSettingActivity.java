/*
 * Shows the settings menu and routes each row. Account settings opens when Config holds a phone
 * number, and login opens otherwise. The update check runs only with a network; feedback and
 * about-us each open their screen. Logout deletes the user's cars, clears the credentials in
 * Config and in preferences, and restarts MainActivity as a new task. The sharing pair works
 * together: initImagePath builds the image path from Config.SharePath and shareInfo, downloads the
 * image when it is not on disk, and then calls showShare. showShare fills a one-key share dialog
 * from shareInfo and SHARE_IMAGE_PATH.
 */
package cn.pelnoro.car.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.pelnoro.car.R;
import cn.pelnoro.car.doactivity.Myapplication;
import cn.pelnoro.car.doactivity.NetworkDetector;
import cn.pelnoro.car.dodb.MyCarDAO;
import cn.pelnoro.car.domain.ShareInfo;
import cn.pelnoro.car.network.StringUtil;
import cn.pelnoro.car.utils.Config;
import cn.pelnoro.car.utils.SharedPreferencesUtils;
import cn.pelnoro.car.utils.UpdateManager;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class UiSettingActivity extends Activity implements View.OnClickListener {
    /**
     * Client used by initImagePath for the share-image download.
     */
    HttpUtils http = new HttpUtils();
    /**
     * Supplies the title, link, text, image name and image URL that both sharing methods read.
     */
    private ShareInfo shareInfo;

    /**
     * Full local path of the share image: Config.SharePath followed by shareInfo's image name.
     */
    public static String SHARE_IMAGE_PATH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; once content has been added the
        // window rejects it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏

        setContentView(R.layout.setting_activity);
        Myapplication.getInstance().addActivity(this);

        ImageView bt_left = (ImageView) findViewById(R.id.left_btn);
        TextView textView = (TextView) findViewById(R.id.tv_title);
        ImageView bt_right = (ImageView) findViewById(R.id.right_btn);
        bt_right.setVisibility(View.GONE);
        bt_left.setOnClickListener(this);
        TextView tv_ftname = (TextView) findViewById(R.id.tv_ftname);
        tv_ftname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayout ly_zhsetting = (LinearLayout) findViewById(R.id.ly_zhsetting);
        ly_zhsetting.setOnClickListener(this);
        LinearLayout ly_update = (LinearLayout) findViewById(R.id.ly_update);
        ly_update.setOnClickListener(this);
        LinearLayout ly_feedback = (LinearLayout) findViewById(R.id.ly_feedback);
        ly_feedback.setOnClickListener(this);
        LinearLayout ly_aboutus = (LinearLayout) findViewById(R.id.ly_aboutus);
        ly_aboutus.setOnClickListener(this);

        TextView tv_loginout = (TextView) findViewById(R.id.tv_loginout);
        tv_loginout.setOnClickListener(this);
        // Logout is offered only when Config.phoneBianhao, the value saved under "usernumber" at
        // logout, is not blank.
        if (StringUtil.isNotBlank(Config.phoneBianhao)) {
            tv_loginout.setVisibility(View.VISIBLE);
        } else {
            tv_loginout.setVisibility(View.GONE);
        }

        textView.setText("更多");

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.ly_zhsetting: // 账号设置 判断是否登陆，如果没有登陆跳到登陆页面，如果登陆了跳到相应页面

                // A non-empty Config.phoneMum counts as logged in; phoneMum must not be null here,
                // or equals would throw.
                if (!Config.phoneMum.equals("")) {
                    Intent zhanghaointent = new Intent(this, SetmainActivity.class);
                    startActivity(zhanghaointent);

                } else {
                    intent = new Intent(this, PersonLogin.class);
                    startActivity(intent);
                }
                break;
            case R.id.ly_update: // 版本更新
                // With no network the tap does nothing, and no update check starts.
                if (NetworkDetector.detect(this)) {
                    Config.updateflag = 1;
                    UpdateManager mUpdateManager = new UpdateManager(this);
                    mUpdateManager.checkUpdate();
                }
                break;
            case R.id.ly_feedback: // 建议反馈
                Intent fankuiintent = new Intent(this, TomainActivity.class);
                startActivity(fankuiintent);
                break;
            case R.id.ly_aboutus: // 关于我们
                Intent aboutintent = new Intent(this, AboutUsActivity.class);
                startActivity(aboutintent);
                break;
            case R.id.tv_loginout:
                // Logout deletes the user's local cars and clears the in-memory credentials. Only
                // usernumber and phoneMum are written back as empty strings.
                new MyCarDAO(this).delete(Config.phoneMum);
                Config.phoneBianhao = "";
                Config.phoneMum = "";
                Config.phonepassword = "";
                SharedPreferencesUtils.saveString(this, "usernumber",
                        Config.phoneBianhao);
                SharedPreferencesUtils.saveString(this, "phoneMum",
                        Config.phoneMum);
                Config.mycar = null;

                Intent in = new Intent(this, MainActivity.class); // 退出到首页
                // NEW_TASK with CLEAR_TASK removes every activity already in the task, so Back
                // after logout does not lead back to settings; "notshow" is passed as 1 for
                // MainActivity to read.
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                in.putExtra("notshow", 1);
                startActivity(in);
                break;
        }
    }



    /**
     * Config.SharePath is expected to end with a separator. Dropping the last character gives the
     * directory, e.g. "/sdcard/share/" becomes "/sdcard/share". mkdir creates only that last
     * level. shareInfo must be set first. Any throwable, including an empty SharePath, leaves
     * SHARE_IMAGE_PATH null.
     */
    private void initImagePath() {
        try {
            File dir = new File(Config.SharePath.substring(0, (Config.SharePath.length() - 1)));
            if (!dir.exists())
                dir.mkdir();
            SHARE_IMAGE_PATH = Config.SharePath + shareInfo.getImageName();

            File file = new File(SHARE_IMAGE_PATH);
            if (!file.exists()) {
                // Download only when the image isn't cached. Otherwise share at once. Resume is on
                // and auto-rename is off, so the file lands exactly at SHARE_IMAGE_PATH.
                http.download(shareInfo.getImageUrl(),
                        SHARE_IMAGE_PATH, true, false, new RequestCallBack<File>() {
                            @Override
                            public void onSuccess(
                                    ResponseInfo<File> arg0) {
                                // showShare runs only from this callback, so the file exists on
                                // disk before the share dialog reads SHARE_IMAGE_PATH.
                                showShare();

                            }

                            @Override
                            public void onFailure(
                                    HttpException arg0, String arg1) {
                                // On a failed download only a toast is shown, and no share dialog
                                // opens.
                                Toast.makeText(getApplicationContext(),
                                        "服务器出错", Toast.LENGTH_SHORT).show();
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

    /*
    * 分享
    * */
    void showShare() {
        // Needs shareInfo and SHARE_IMAGE_PATH set by initImagePath.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle(shareInfo.getTitle());
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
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
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(shareInfo.getUrl());

        // 启动分享GUI
        oks.show(this);
    }

}
