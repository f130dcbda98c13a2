/*
 * Has no state, so receivers react to the type alone.
 */
package cn.pelnoro.car.event;

/**
 * 重置加油界面
 */
public class ResetOilPayEvent {

    public ResetOilPayEvent() {
        super();
    }
    
}
