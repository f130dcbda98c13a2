package cn.pelnoro.car.network;

/**
 * 网络返回数据接口
 *
 */
public interface INetWork {

    /**
     * 服务器返回的数据
     * @param msgId  消息ID
     *               <ul>
     *               <li>1：正常，服务器返回数据</li>
     *               <li>100：网络没有连接</li>
     *               </ul>
     * @param jString
     */
    public void getResult(int msgId, String jString);

}
