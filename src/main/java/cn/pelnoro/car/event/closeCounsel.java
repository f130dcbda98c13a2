/*
 * Carries no fields, and the class itself is the whole message.
 */
package cn.pelnoro.car.event;

/**
 * 关闭咨询页面
 */
public class closeCounsel {

    public closeCounsel() {
        super();
    }
    
}
