// Stand-in for ShareSDK's platform class cn.sharesdk.wechat.friends.Wechat: only its NAME, which the app
// passes to OnekeyShare.setPlatform and ShareSDK.setPlatformDevInfo.
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
