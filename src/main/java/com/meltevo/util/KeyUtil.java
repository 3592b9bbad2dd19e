/*
 * Build request keys by passing a time string or a user id to MD5.ToMD5, with the user id appended
 * to the time-based result.
 */
package com.meltevo.util;

import java.text.SimpleDateFormat;
import java.util.Date;

import md5.MD5;

public class KeyUtil {
	/**
	 * 产生每个请求需要的key值，规则  md5(精确到分钟的时间，秒数>=30时分钟加1)+userId 
	 * @param userId
	 * @return key
	 */
	public static String getKey(String userId){

		SimpleDateFormat sdf =new SimpleDateFormat("yyyyMMddHH");
		 
		SimpleDateFormat mm =new SimpleDateFormat("mm");
		SimpleDateFormat ss =new SimpleDateFormat("ss");
		Date date=new Date();
		String sdfm = mm.format(date);
		int m = Integer.parseInt(sdfm);
		int seconds=date.getSeconds();
		
		if(seconds>=30){
			m=m+1;
		}
		// Hour-precision timestamp plus the unpadded minute, bumped by one when seconds reach 30,
		// e.g. 10:05:40 ends in "106" and 10:59:30 ends in "1060".
		String temp = sdf.format(date)+m;
		String key = MD5.ToMD5(temp)+userId;
		return key;
	}
	
	/**
	 * 产生key值，规则  md5(userId) 
	 * @param userId
	 * @return key
	 */
	public static String getRadomKey(String userId){
	 
		String key = MD5.ToMD5(userId);
		return key;
	}
}
