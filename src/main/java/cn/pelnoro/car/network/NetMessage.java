/*
 * Runnable that NetWork posts to a Handler to hand a result code and response text to an INetWork
 * listener on the handler's thread. The switch takes no action for any code, so the listener gets
 * the code and text unchanged.
 */
package cn.pelnoro.car.network;

import android.content.Context;

public class NetMessage implements Runnable {
    INetWork mINetWork;
    int mCode;
    String mResult;
    Context mContext;
    String name;

    public NetMessage(INetWork mINetWork, Context context, int mCode, String mResult){
        this.mINetWork = mINetWork;
        this.mContext = context;
        this.mCode = mCode;
        this.mResult = mResult;
    }

    public void run() {

        switch(mCode) {
        case 1: //正常，服务器返回数据
            break;

        case 100: //网络没有连接
            break;

        default:
            break;
        }

        // With a null listener the result is dropped.
        if(null != mINetWork)
            mINetWork.getResult(mCode, mResult);

    }
}
