// Stand-in for ShareSDK's platform class cn.sharesdk.wechat.moments.WechatMoments: only its NAME, which the app
// passes to OnekeyShare.setPlatform and ShareSDK.setPlatformDevInfo.
package cn.sharesdk.wechat.moments;

public class WechatMoments {

    public static final String NAME = "WechatMoments";
}
