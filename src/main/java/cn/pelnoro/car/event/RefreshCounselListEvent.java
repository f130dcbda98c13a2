/*
 * Carries no data, so its type alone asks for the counsel list to be refreshed.
 */
package cn.pelnoro.car.event;

/**
 * 刷新咨询列表
 */
public class RefreshCounselListEvent {

    public RefreshCounselListEvent() {
        super();
    }
    
}
