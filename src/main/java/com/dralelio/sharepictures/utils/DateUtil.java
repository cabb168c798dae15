/*
 * Formats timestamps for display, either as an absolute month-day time string or as a coarse "time
 * ago" label built from a date string.
 */
package com.dralelio.sharepictures.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	    /**
	     * Zero means no time and yields an empty string; the pattern uses the device's default
	     * time zone.
	     */
	    public static String formatDateTime(long time) {
	        if (0 == time) {
	            return "";
	        }
	        SimpleDateFormat mFormat = new SimpleDateFormat("MM-dd HH:mm");
	        return mFormat.format(new Date(time));
	    }
	    
	    public static String getIntevalDateStr(String dateStr){
	    	Date d = null;
	    	SimpleDateFormat format =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    	try {
				d = format.parse(dateStr);
				long between;
				between =   ( System.currentTimeMillis() -d.getTime());  
				
				long day  =  between/(24*60*60*1000);  
		          
				long month = day/30;
				
				long year = day/365;
				
				long hour  =  (between/(60*60*1000)-day*24);  
		          
				long min  =  ((between/(60*1000))-day*24*60-hour*60);   
				     
				long s=(between/1000-day*24*60*60-hour*60*60-min*60);               
				// Each later check overwrites timeStr, so the largest non-zero unit wins. For
				// example, 90,061,000 ms gives day 1, hour 1, min 1 and s 1, and returns "1天"; 400
				// days gives month 13 and year 1, so "1年". Less than one second elapsed, or a
				// future date, leaves every unit non-positive and returns an empty string.
				String timeStr = "";
				
				// 只保留最大的非零时间单位
				if( s > 0 ) {
				
					timeStr = s+"秒";
				
				}
				
				if( min > 0 ) {
				
					timeStr = min+"分";
				
				}   
			             
				if( hour > 0 ) {
					
					timeStr = hour+"小时";
				
				}
				    
				if( day > 0 ) {
					
					timeStr = day+"天";
				
				}                 
					
				if( month > 0 ){
					
					timeStr = month + "月";
					
				}
				
				if( year > 0 ){
					
					timeStr = year + "年";
					
				}
				
			    return timeStr;
				
			} catch (ParseException e) {
				return "";
			}

		
	    }
	}
