// Stand-in for ShareSDK's platform class cn.sharesdk.sina.weibo.SinaWeibo: only its NAME, which the app
// passes to OnekeyShare.setPlatform and ShareSDK.setPlatformDevInfo.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

    public static final String NAME = "SinaWeibo";
}
