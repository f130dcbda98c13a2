// Stand-in for ShareSDK's platform class cn.sharesdk.tencent.qzone.QZone: only its NAME, which the app
// passes to OnekeyShare.setPlatform and ShareSDK.setPlatformDevInfo.
package cn.sharesdk.tencent.qzone;

public class QZone {

    public static final String NAME = "QZone";
}
