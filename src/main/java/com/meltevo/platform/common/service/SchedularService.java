/*
 * Computes the next time a scheduled job should fire from a TpSysSchedular's frequency type, start
 * hour and minute, interval, weekday list or day of month. getNextJobTriggerDate starts from the
 * current time with seconds set to zero and adjusts the calendar for types d1, d2, w1 and m1.
 * getWeekDay turns 0..6 weekday numbers into Calendar constants.
 */
package com.meltevo.platform.common.service;

import com.meltevo.dbu.oltp.TpSysSchedular;
import com.meltevo.util.TimeUtil;

import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;

public class SchedularService {
    private Logger logger = Logger.getLogger(SchedularService.class);

    public Date getNextJobTriggerDate(TpSysSchedular schedular){
        // Returned as is, with the current seconds, when the frequency type is none of d1, d2, w1
        // or m1.
        Date d = new Date();
        Calendar cal =Calendar.getInstance();
        cal.set(Calendar.SECOND,0);
        if("d1".equals(schedular.getFrequencyType())){
            // Only the hour is compared. With a start of 09:30 at 09:10 now, 9 >= 9 holds, so the
            // run moves to the next day at 09:30.
            if(cal.get(Calendar.HOUR_OF_DAY)>=Integer.parseInt(schedular.getStartTimeHour())){
                cal.add(Calendar.DAY_OF_MONTH,1);
                cal.set(Calendar.HOUR_OF_DAY,Integer.parseInt(schedular.getStartTimeHour()));
                cal.set(Calendar.MINUTE, Integer.parseInt(schedular.getStartTimeMinute()));
                d = cal.getTime();
            }else{
                cal.set(Calendar.HOUR_OF_DAY,Integer.parseInt(schedular.getStartTimeHour()));
                cal.set(Calendar.MINUTE, Integer.parseInt(schedular.getStartTimeMinute()));
                d = cal.getTime();
            }
        }
        if("d2".equals(schedular.getFrequencyType())){
            if(cal.get(Calendar.HOUR_OF_DAY)>=Integer.parseInt(schedular.getStartTimeHour())){
                // With interval 3 and the start hour already reached on day 10, the next run is
                // day 13 at the start time. Before the start hour, it is today.
                cal.add(Calendar.DAY_OF_MONTH,schedular.getInterval());
                cal.set(Calendar.HOUR_OF_DAY,Integer.parseInt(schedular.getStartTimeHour()));
                cal.set(Calendar.MINUTE, Integer.parseInt(schedular.getStartTimeMinute()));
                d = cal.getTime();
            }else{
                cal.set(Calendar.HOUR_OF_DAY,Integer.parseInt(schedular.getStartTimeHour()));
                cal.set(Calendar.MINUTE, Integer.parseInt(schedular.getStartTimeMinute()));
                d = cal.getTime();
            }
        }
        if("w1".equals(schedular.getFrequencyType())){
            // Weekdays arrive as a comma list such as "2,4". The first listed day later than today
            // returns, so the list is expected in ascending order.
            String [] weekdays = schedular.getOnWeekday().split(",");
            // Converts Calendar's Sunday=1..Saturday=7 to Monday=1..Sunday=7.
            int curtWeekDay = cal.get(Calendar.DAY_OF_WEEK)-1;
            if(curtWeekDay == 0) curtWeekDay = 7;
            for(int i=0; i<weekdays.length; i++){
                if(curtWeekDay < Integer.parseInt(weekdays[i])){
                    cal.set(Calendar.WEEK_OF_YEAR,(schedular.getInterval()-1));
                    cal.set(Calendar.DAY_OF_WEEK,getWeekDay(weekdays[i]));
                    cal.set(Calendar.HOUR_OF_DAY,Integer.parseInt(schedular.getStartTimeHour()));
                    cal.set(Calendar.MINUTE, Integer.parseInt(schedular.getStartTimeMinute()));
                    return cal.getTime();
                }else if((curtWeekDay <= Integer.parseInt(weekdays[i]))){
                    // Today counts only when it is listed and the start hour has not yet been
                    // reached.
                    if(curtWeekDay == Integer.parseInt(weekdays[i]) && cal.get(Calendar.HOUR_OF_DAY)<Integer.parseInt(schedular.getStartTimeHour())){
                        cal.set(Calendar.HOUR_OF_DAY,Integer.parseInt(schedular.getStartTimeHour()));
                        cal.set(Calendar.MINUTE, Integer.parseInt(schedular.getStartTimeMinute()));
                        return cal.getTime();
                    }
                }
            }
            // No listed day remains this week, so the run moves to the first listed weekday of the
            // following week.
            cal.add(Calendar.WEEK_OF_YEAR,1);
            cal.set(Calendar.DAY_OF_WEEK,getWeekDay(weekdays[0]));
            cal.set(Calendar.HOUR_OF_DAY,Integer.parseInt(schedular.getStartTimeHour()));
            cal.set(Calendar.MINUTE,Integer.parseInt(schedular.getStartTimeMinute()));
            return cal.getTime();
        }
        //每月
        if("m1".equals(schedular.getFrequencyType())){
            // For m1: if today is onDay and before the start hour, the run is today. An earlier
            // day gives this month's onDay, and a later day gives next month's onDay. If today is
            // onDay but the hour has passed, no branch matches and the current time d is returned.
            if(cal.get(Calendar.DAY_OF_MONTH) == Integer.parseInt(schedular.getOnDay()) && cal.get(Calendar.HOUR_OF_DAY)< Integer.parseInt(schedular.getStartTimeHour())){
                cal.set(Calendar.HOUR_OF_DAY,Integer.parseInt(schedular.getStartTimeHour()));
                cal.set(Calendar.MINUTE,Integer.parseInt(schedular.getStartTimeMinute()));
                return cal.getTime();
            }else if(cal.get(Calendar.DAY_OF_MONTH) < Integer.parseInt(schedular.getOnDay())){
                cal.set(Calendar.DAY_OF_MONTH,Integer.parseInt(schedular.getOnDay()));
                cal.set(Calendar.HOUR_OF_DAY,Integer.parseInt(schedular.getStartTimeHour()));
                cal.set(Calendar.MINUTE,Integer.parseInt(schedular.getStartTimeMinute()));
                return cal.getTime();
            }else if(cal.get(Calendar.DAY_OF_MONTH)>Integer.parseInt(schedular.getOnDay())){
                cal.add(Calendar.MONTH,1);
                cal.set(Calendar.DAY_OF_MONTH,Integer.parseInt(schedular.getOnDay()));
                cal.set(Calendar.HOUR_OF_DAY,Integer.parseInt(schedular.getStartTimeHour()));
                cal.set(Calendar.MINUTE,Integer.parseInt(schedular.getStartTimeMinute()));
                return cal.getTime();
            }
        }

        return d;
    }
    /**
     * Values outside 0..6 return 0. Non-numeric text throws NumberFormatException.
     */
    public static int getWeekDay(String corspWeek){
        int javaWeek = 0;
        int val = Integer.parseInt(corspWeek);
        switch(val){
            // maps 0..6 to Calendar.SUNDAY (1) .. Calendar.SATURDAY (7)
            case 0: javaWeek = 1;
                break;
            case 1: javaWeek = 2;
                break;
            case 2: javaWeek = 3;
                break;
            case 3: javaWeek = 4;
                break;
            case 4: javaWeek = 5;
                break;
            case 5: javaWeek = 6;
                break;
            case 6: javaWeek = 7;
                break;
            default: javaWeek = 0;
                break;
        }
        return javaWeek;
    }
    /**
     * Prints the next trigger for a w1 schedule on weekdays 2 and 4 at 21:55. It computes the date
     * twice: once printed raw, once formatted.
     */
    public static void main(String [] args){
        TpSysSchedular schedular = new TpSysSchedular();
        SchedularService ss = new SchedularService();
        schedular.setStartTimeHour("21");
        schedular.setStartTimeMinute("55");
        schedular.setFrequencyType("w1");
        schedular.setOnWeekday("2,4");
        System.out.println();
        System.out.println(ss.getNextJobTriggerDate(schedular));
        System.out.println(TimeUtil.formatDate(ss.getNextJobTriggerDate(schedular),"yyyy-MM-dd hh:mm:ss"));

    }

}
