/*
 * Holds one BitmapUtils for the whole process, created on the first getBitmapUtils call and handed
 * back on every later call.
 */
package cn.pelnoro.car.utils;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

public class BitmapHelp {
    private static BitmapUtils bitmapUtils;
    
    private BitmapHelp(){}
    
    public static BitmapUtils getBitmapUtils(Context context){
        
        // Only the first caller's Context builds the instance; later calls ignore their argument
        // and get the same object.
        if (bitmapUtils == null){
            bitmapUtils = new BitmapUtils(context);
        }
        
        return bitmapUtils;
    }
    
}
