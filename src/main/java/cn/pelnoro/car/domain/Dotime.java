/*
 * Formats the day of the month that lies a given number of days from now.
 */
package cn.pelnoro.car.domain;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Dotime {   
   /**
    * 返回今天之后afertday天的日期，格式为"dd日"
    */
   public static String day(int afertday){  
    Date nowtime=new Date();
    SimpleDateFormat sDateFormat   =   new   SimpleDateFormat("dd日");   
    Calendar ca = new GregorianCalendar();
    ca.setTime(nowtime);
    // Carries across month ends: the 30th plus 3 days in a 31-day month prints "02日".
    ca.add(Calendar.DATE, afertday);
    return sDateFormat.format(ca.getTime());
     
   }
}
