/*
 * An empty marker type whose only meaning comes from its class.
 */
package cn.pelnoro.car.event;

/**
 * 信息列表刷新
 */
public class RefreshMessageListEvent {
    
    public RefreshMessageListEvent() {
        super();
    }
    
}
