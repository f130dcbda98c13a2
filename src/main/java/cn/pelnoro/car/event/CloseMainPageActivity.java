/*
 * Has no fields or logic, so only the class type tells a receiver what happened.
 */
package cn.pelnoro.car.event;

/**
 * 关闭MainPageActivity
 */
public class CloseMainPageActivity {

    public CloseMainPageActivity() {
        super();
    }
    
}
