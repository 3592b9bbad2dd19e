/*
 * Converts, formats and parses dates for a server expected to run at UTC+8 and for users who may
 * be in other zones. initTimeZone reads a configuration flag, checks it against the JVM's default
 * zone and sets the static flag that parseDate consults. parseDate then shifts an instant by the
 * gap between the user's raw offset and the server's. Many helpers come in pairs: one uses the JVM
 * default zone, the other resolves a zone from a UserInfo through getUserTimeZone, which falls
 * back to GMT+08:00. The day, week, month and quarter range helpers build on Calendar arithmetic
 * and on the per-year quarter table from getQuarters.
 */
package com.meltevo.util;

import com.zentario.core.utils.ConfUtil;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.common.StringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Every member is static, so isChinastandardTimeZone is one value shared by every caller in the
 * JVM.
 */
public class TimeUtil{

	private static final Logger log = Logger.getLogger(TimeUtil.class);
	
	/**
	 * The getToday, getCurrentMonth, getPrevMonth and getNextMonth helpers slice strings in the
	 * date pattern at fixed character positions, so they depend on its exact layout.
	 */
	public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";
	public static final String DEFAULT_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	
	/**
	 * Captured once when the class loads, so a later change to the JVM default zone is not seen by
	 * initTimeZone or parseDate.
	 */
	private static final TimeZone DEFAULT_TIMEZONE = TimeZone.getDefault();
	/**
	 * Defaults to true, so parseDate assumes a UTC+8 server until initTimeZone reads a non-empty
	 * setting.
	 */
	private static boolean isChinastandardTimeZone = true;
	
	/**
	 * This is the only place the flag changes, so it must run before parseDate results are relied
	 * on. The check compares raw offsets only, so daylight-saving rules play no part. On a
	 * mismatch the message is logged before the exception is thrown.
	 */
	public static void initTimeZone() throws Exception{
		String isusegmt8 = ConfUtil.getCCPropertie("zentario.app.server.ServerTimezoneIsGMT8");
		if(StringUtils.isNotNullAndEmpty(isusegmt8)){
			// The comparison is exact and case-sensitive: only the string "false" turns the flag
			// off, while "FALSE" or "no" leave it on.
			isChinastandardTimeZone = !"false".equals(isusegmt8);
		}
		
		if(isChinastandardTimeZone){	//如果配置了服务器是东八区，则判断当前服务器时区是不是东八区
			TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
			if(tz.getRawOffset() != DEFAULT_TIMEZONE.getRawOffset()){
				String errormsg = "您配置了此应用服务器时区为东八区，但是您实际服务器的时区却是"+DEFAULT_TIMEZONE.getID()+"，请更正并重启，否则可能造成系统数据时间紊乱。";
				log.error(errormsg);
				throw new Exception(errormsg);
			}
		}
	}
	
	/**
	 * A zone string starting with a sign is read as a bare offset and prefixed with GMT, so
	 * "+05:30" becomes GMT+05:30. Any other string is passed as a zone ID, and the JDK resolves an
	 * ID it does not know to GMT. A null user or an empty string gives GMT+08:00.
	 */
	public static TimeZone getUserTimeZone(UserInfo userInfo){
		TimeZone userTZ;
		if (userInfo != null && StringUtils.isNotNullAndEmpty(userInfo.getTimeZone())) {
			String timeZoneId = userInfo.getTimeZone();
			if(timeZoneId.startsWith("+") || timeZoneId.startsWith("-")){
				userTZ = TimeZone.getTimeZone("GMT"+timeZoneId);
			}else userTZ = TimeZone.getTimeZone(timeZoneId);
		} else {
			userTZ = TimeZone.getTimeZone("GMT+08:00");
		}
		return userTZ;
	}
	
	/**
	 * The result is the current instant shifted by parseDate, so formatting it in the server's
	 * default zone shows the user's wall-clock time.
	 */
	public static Date getNowDate(UserInfo userInfo){
		return parseDate(new Date(),userInfo);
	}
	
	public static Date getNowDate(TimeZone tz){
		return parseDate(new Date(),tz);
	}
	
	/**
	 * Returns a Calendar for the current instant in the user's zone. The range helpers read year,
	 * month and day of week from it, so their boundaries follow the user's local date.
	 */
	public static Calendar getCalendar(UserInfo userInfo){
		TimeZone tz = getUserTimeZone(userInfo);
		Calendar calendar = Calendar.getInstance(tz);
		return calendar;
	}
	
	/**
	 * Each call builds a new formatter, so a caller may keep or change it without affecting
	 * others.
	 */
	public static SimpleDateFormat getSimpleDateFormat(String format, UserInfo userInfo){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		simpleDateFormat.setTimeZone(getUserTimeZone(userInfo));
		return simpleDateFormat;
	}
	
	public static Date parseDate(Date date,UserInfo userInfo){
		TimeZone userTZ = getUserTimeZone(userInfo);
		return parseDate(date,userTZ);
	}
	/**
	 * Adds the user's raw offset minus the server's, so the returned Date, formatted in the server
	 * zone, reads as the user's local time. With the flag on, the server offset is fixed at 8
	 * hours: a GMT+09:00 user gets date + 1 hour, a GMT user gets date − 8 hours, and a UTC+8 user
	 * gets the same object back. With the flag off, the JVM default zone's raw offset is used
	 * instead. Only raw offsets are read, so daylight saving is ignored.
	 */
	public static Date parseDate(Date date,TimeZone tz){
		TimeZone userTZ = tz;
		if(isChinastandardTimeZone){	//配置了服务器是东八区
			if(userTZ.getRawOffset() == 8*3600*1000L){	//数据库服务器和用户时区均为东八区
				return date;
			}else{	//数据库服务器为东八区，用户时区非东八区
				long offset = userTZ.getRawOffset() - 8*3600*1000L;	//偏移时间差
				return new Date(date.getTime()+offset);
			}
		}else{	//数据库服务器不是东八区
			long offset = userTZ.getRawOffset() - DEFAULT_TIMEZONE.getRawOffset();	//偏移时间差
			return new Date(date.getTime()+offset);
		}
		
		
	}
	
	/**
	 * No offset shift happens here; the formatter itself carries the user's zone. This differs
	 * from getNowDate, which shifts the Date.
	 */
	public static String getNowDateString(UserInfo userInfo, String format)
	{
		Date now = new Date();

		return formatDate(now, format, userInfo);
	}

	public static String getNowDateString(UserInfo userInfo)
	{
		Date now = new Date();

		return formatDate(now, DEFAULT_TIME_FORMAT, userInfo);
	}
	
	/**
	 * These patterns are tried in array order by both multi-pattern parseString2Date overloads.
	 */
	public static final DateFormat[] ACCEPT_DATE_FORMATS = { 
		new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"),
		new SimpleDateFormat("yyyy-MM-dd"),
		new SimpleDateFormat("yyyy/MM/dd"),
		new SimpleDateFormat("yyyy/MM/dd HH:mm:ss") };
	
	/**
	 * Each thread's initial value is the ACCEPT_DATE_FORMATS array itself. The multi-pattern
	 * parsers reach the formats only through this field.
	 */
	public static ThreadLocal<DateFormat[]> dataFormalLocal = new ThreadLocal<DateFormat[]>(){
		@Override
		protected DateFormat[] initialValue() {
			return ACCEPT_DATE_FORMATS;
		}
	};


	/**
	 * The same instant prints differently per user: 00:30 UTC reads 08:30 for a null user, because
	 * the fallback zone is GMT+08:00.
	 */
	public static String formatDate(Date date, String format, UserInfo userInfo){
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		dateFormat.setTimeZone(getUserTimeZone(userInfo));
		return dateFormat.format(date);
	}
	
	/**
	 * No zone is set, so the JVM default zone applies.
	 */
	public static String formatDate(Date date, String format){
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(date);
	}
	
	public static String formatDate(Date date, UserInfo userInfo){
		return formatDate(date, DEFAULT_TIME_FORMAT, userInfo);
	}
	
	public static String formatDate(Date date){
		return formatDate(date, DEFAULT_TIME_FORMAT);
	}
	
	public static String formatDateNoHour(Date date){
		SimpleDateFormat formate = new SimpleDateFormat(DEFAULT_DATE_FORMAT);
		return formate.format(date);
	}

	public static String formatDateNoHour(Date date, UserInfo userInfo){
		SimpleDateFormat formate = new SimpleDateFormat(DEFAULT_DATE_FORMAT);
		formate.setTimeZone(getUserTimeZone(userInfo));
		return formate.format(date);
	}

	/**
	 * Gives year and month only, e.g. 2024-03. getPrevMonth and getNextMonth cut this string at
	 * positions 0–4 and 5–7.
	 */
	public static String formatDateNoDay(Date date){
		SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM");
		return formate.format(date);
	}
	
	public static String formatDateNoDay(Date date,UserInfo userInfo){
		SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM");
		formate.setTimeZone(getUserTimeZone(userInfo));
		return formate.format(date);
	}

	public static String getToday(String format){
		SimpleDateFormat formate = new SimpleDateFormat(format);
		return formate.format(new Date());
	}
	
	/**
	 * The date part follows the user's zone. At 17:00 UTC on the 1st, a null user (GMT+08:00)
	 * already sees the 2nd.
	 */
	public static String getToday(String format,UserInfo userInfo){
		SimpleDateFormat formate = new SimpleDateFormat(format);
		formate.setTimeZone(getUserTimeZone(userInfo));
		return formate.format(new Date());
	}

	public static String getToday(){
		return getToday(DEFAULT_DATE_FORMAT);
	}
	
	public static String getToday(UserInfo userInfo){
		return getToday(DEFAULT_DATE_FORMAT,userInfo);
	}
	
	public static String getTodayTime(){
		return getToday(DEFAULT_TIME_FORMAT);
	}
	public static String getTodayTime(UserInfo userInfo){
		return getToday(DEFAULT_TIME_FORMAT,userInfo);
	}

	/**
	 * Date here is java.util.Date too, so this makes a new Date with the same millisecond value,
	 * detached from the argument. The month and previous-day helpers return such a fresh object.
	 */
	public static Date getSqlDate(java.util.Date date){
		return new Date(date.getTime());
	}

	/**
	 * Any exception from parse is caught and logged with its class and message, and null is
	 * returned, so callers must check for null. An invalid pattern throws from the constructor,
	 * before the try. The formatter is lenient by default, so month 13 rolls into January of the
	 * next year rather than failing.
	 */
	public static Date parseString2Date(String value, String format){
		Date result = null;
		SimpleDateFormat formate = new SimpleDateFormat(format);
		try{
			result = formate.parse(value);
		}catch (Exception e){
			log.error("TimeUtil.parseString2Date parse String to Date exception. "+e.getClass().getName()+": "+e.getMessage());
		}
		return result;
	}
	
	/**
	 * The text is read as wall time in the user's zone: "2024-01-01 00:00:00" for a null user
	 * becomes the instant 2023-12-31 16:00 UTC.
	 */
	public static Date parseString2Date(String value, String format, UserInfo userInfo){
		Date result = null;
		SimpleDateFormat formate = new SimpleDateFormat(format);
		formate.setTimeZone(getUserTimeZone(userInfo));
		try{
			result = formate.parse(value);
		}catch (Exception e){
			log.error("TimeUtil.parseString2Date parse String to Date exception. "+e.getClass().getName()+": "+e.getMessage());
		}
		return result;
	}

	public static Date string2Date(String value){
		return parseString2Date(value, DEFAULT_TIME_FORMAT);
	}
	
	public static Date string2Date(String value, UserInfo userInfo){
		return parseString2Date(value, DEFAULT_TIME_FORMAT, userInfo);
	}

	/**
	 * Returns the first pattern that parses the value. A null or blank value gives null at once;
	 * if every pattern fails, the failure is logged at debug level and null is returned.
	 */
	public static Date parseString2Date(String value)
	{
		if (value == null || value.trim().equals("")) return null;
		DateFormat[] nowdateformats = dataFormalLocal.get();
		// Order matters because parse accepts a leading match and ignores trailing text. If
		// yyyy-MM-dd were tried before the date-time pattern, "2024-03-05 10:20:30" would lose its
		// time.
		for (DateFormat format : nowdateformats)
		{
			try
			{
				return format.parse(value);
			}
			catch (ParseException e)
			{
			}
			catch (RuntimeException e)
			{
			}
		}
		log.debug("can not format date string:" + value);
		return null;
	}
	
	/**
	 * Runs the same ordered search, setting each formatter to the user's zone before trying it.
	 */
	public static Date parseString2Date(String value,UserInfo userInfo)
	{
		if (value == null || value.trim().equals("")) return null;
		DateFormat[] nowdateformats = dataFormalLocal.get();
		for (DateFormat format : nowdateformats)
		{
			try
			{
				format.setTimeZone(getUserTimeZone(userInfo));
				return format.parse(value);
			}
			catch (ParseException e)
			{
			}
			catch (RuntimeException e)
			{
			}
		}
		log.debug("can not format date string:" + value);
		return null;
	}

	/**
	 * Calendar.add carries across month and year ends, so today 2024-12-30 with n = 3 gives
	 * 2025-01-02. A negative n moves back.
	 */
	public static String nDaysAftertoday(int n)
	{
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

		Calendar rightNow = Calendar.getInstance();

		rightNow.add(Calendar.DATE, n);
		return df.format(rightNow.getTime());
	}
	
	public static String nDaysAftertoday(int n,UserInfo userInfo)
	{
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		df.setTimeZone(getUserTimeZone(userInfo));

		Calendar rightNow = Calendar.getInstance();

		rightNow.add(Calendar.DATE, n);
		return df.format(rightNow.getTime());
	}

	public static Date nDaysAfterNowDate(int n){
		Calendar rightNow = Calendar.getInstance();

		rightNow.add(Calendar.DATE, n);
		return rightNow.getTime();
	}

	/**
	 * The Calendar is in the user's zone, so adding days keeps the user's local time of day across
	 * that zone's daylight-saving changes.
	 */
	public static Date nDaysAfterNowDate(int n,UserInfo userInfo){
		Calendar rightNow = getCalendar(userInfo);
		rightNow.setTime(new Date());

		rightNow.add(Calendar.DATE, n);
		return rightNow.getTime();
	}
	
	

	/**
	 * @param basicDate
	 * @param n
	 * @return 
	 */

	public static String nDaysAfterOneDateString(String basicDate, int n)
	{
		// The string is parsed as midnight in the JVM default zone.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		java.util.Date tmpDate = null;
		try
		{
			tmpDate = df.parse(basicDate);
		}
		catch (Exception e)
		{ // 日期型字符串格式化失败
		}
		// The instant is floored to a whole UTC day, then one day plus n is added. With a UTC+8
		// default zone, "2024-03-05" parses to 2024-03-04 16:00 UTC and floors to 2024-03-04 00:00
		// UTC. With n = 2, adding 3 days gives 2024-03-07 00:00 UTC, which formats as 2024-03-07.
		long nDay = (tmpDate.getTime() / (24 * 60 * 60 * 1000) + 1 + n)
				* (24 * 60 * 60 * 1000); // 后n天的时间值
		tmpDate.setTime(nDay);
		return df.format(tmpDate);
	}
	
	/**
	 * 根据站点时区，返回指定日期字串几天后的日期
	 * @param basicDate
	 * @param n
	 * @return 
	 */
	public static String nDaysAfterOneDateString(String basicDate, int n,UserInfo userInfo)
	{
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		java.util.Date tmpDate = null;
		try
		{
			tmpDate = df.parse(basicDate);
		}
		catch (Exception e)
		{ // 日期型字符串格式化失败
		}
		long nDay = (tmpDate.getTime() / (24 * 60 * 60 * 1000) + 1 + n)
				* (24 * 60 * 60 * 1000); // 后n天的时间值
		tmpDate.setTime(nDay);
		// The string was parsed in the default zone; the user's zone is applied only when
		// formatting the result.
		df.setTimeZone(getUserTimeZone(userInfo));
		return df.format(tmpDate);
	}

	/**
	 * @param basicDate
	 * @param n
	 * @return 
	 */

	public static String nDaysBeforeOneDateString(String basicDate, int n)
	{
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		java.util.Date tmpDate = null;
		try
		{
			tmpDate = df.parse(basicDate);
		}
		catch (Exception e)
		{ // 日期型字符串格式化失败
		}
		// Uses the same UTC-day flooring with n subtracted. With a UTC+8 default zone,
		// "2024-03-05" and n = 2 give 2024-03-03.
		long nDay = (tmpDate.getTime() / (24 * 60 * 60 * 1000) + 1 - n)
				* (24 * 60 * 60 * 1000); // 前n天的时间值
		tmpDate.setTime(nDay);
		return df.format(tmpDate);
	}

	/**
	 * 根据站点时区，返回指定日期字串几天前的日期
	 * @param basicDate
	 * @param n
	 * @return 
	 */
	public static String nDaysBeforeOneDateString(String basicDate, int n,UserInfo userInfo)
	{
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		java.util.Date tmpDate = null;
		try
		{
			tmpDate = df.parse(basicDate);
		}
		catch (Exception e)
		{ // 日期型字符串格式化失败
		}
		long nDay = (tmpDate.getTime() / (24 * 60 * 60 * 1000) + 1 - n)
				* (24 * 60 * 60 * 1000); // 前n天的时间值
		tmpDate.setTime(nDay);
		df.setTimeZone(getUserTimeZone(userInfo));
		return df.format(tmpDate);
	}
	

	/**
	 * @param basicDate
	 * @param n
	 * @return 
	 */

	public static Date nDaysAfterOneDate(java.util.Date basicDate, int n)
	{

		// The passed Date is changed in place and returned, so the caller's reference moves as
		// well. The result is midnight UTC on the day after the argument's UTC day, plus n days.
		long nDay = (basicDate.getTime() / (24 * 60 * 60 * 1000) + 1 + n)
				* (24 * 60 * 60 * 1000); // 后n天的时间值
		basicDate.setTime(nDay);
		return basicDate;
	}
	
	/**
	 * @param firstDate
	 * @param secondDate
	 * @return 
	 * @desc:很容易看出从1970-1-1起的天数，想必能算出两个日期之间隔了多少天
	 */
	public static int nDaysBetweenTwoDate(java.util.Date firstDate,
			java.util.Date secondDate)
	{
		// Counts whole 24-hour blocks, truncated toward zero. From 10:00 on day 1 to 09:00 on day
		// 3 is 47 hours, which gives 1. A second date earlier than the first gives a negative
		// count.
		int nDay = (int)((secondDate.getTime() - firstDate.getTime()) / (24 * 60 * 60 * 1000));

		return nDay;
	}
	
	public static int nDaysBetweenTwoDate(String firstString,String secondString){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		java.util.Date firstDate = null,secondDate= null;
		try
		{
			firstDate = df.parse(firstString);
			secondDate = df.parse(secondString);
		}
		catch (Exception e)
		{ // 日期型字符串格式化失败
		}
		// Both strings parse to midnight in the default zone, so "2024-03-01" to "2024-03-05"
		// gives 4.
		int nDay = (int)((secondDate.getTime() - firstDate.getTime()) / (24 * 60 * 60 * 1000));

		return nDay;
	}
	
	/**
	 * Steps one calendar day at a time while the cursor is before the second date, then appends
	 * the second date. So "2024-03-01" to "2024-03-03" gives three dates, and equal inputs give
	 * one. If the first date is after the second, only the second is returned. A parse failure
	 * prints the stack trace and returns null.
	 */
	public static List<Date> getDaysBetweenTwoDate(String dateFirst, String dateSecond) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		List<Date> datelist = new ArrayList<Date>();
		try {
			Date dateOne = dateFormat.parse(dateFirst);
			Date dateTwo = dateFormat.parse(dateSecond);
			Calendar calendar = Calendar.getInstance();
			// 把起始时间放到一个临时变量中，为开始日期做准备
			calendar.setTime(dateOne);
				// 一直循环到结束天
				while (calendar.getTime().before(dateTwo)) {
					// 去掉时间部分，只保留日期
					String d = dateFormat.format(calendar.getTime());
					Date rd = dateFormat.parse(d);
					datelist.add(rd);
					calendar.add(Calendar.DAY_OF_MONTH, 1);
				}
				datelist.add(dateTwo);
			return datelist;
		} catch (Exception e) {
			e.printStackTrace();
			return null;

		}
	}
	
	
	/**
	 * The inputs may carry times. With start 2024-03-01 18:00 and end 2024-03-03 09:00, the cursor
	 * values 03-01 18:00 and 03-02 18:00 are before the end, and the appended end gives the third
	 * entry: 2024-03-01, 2024-03-02, 2024-03-03.
	 */
	public static List<String> getDaysBetweenTwoDate(java.util.Date dateOne, java.util.Date dateTwo) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		List<String> datelist = new ArrayList<String>();
		try {
			Calendar calendar = Calendar.getInstance();
			// 把起始时间放到一个临时变量中，为开始日期做准备
			calendar.setTime(dateOne);
				// 一直循环到结束天
				while (calendar.getTime().before(dateTwo)) {
					String d = dateFormat.format(calendar.getTime());
					datelist.add(d);
					calendar.add(Calendar.DAY_OF_MONTH, 1);
				}
				String dd = dateFormat.format(dateTwo);
				datelist.add(dd);
			return datelist;
		} catch (Exception e) {
			e.printStackTrace();
			return null;

		}
	}
	

	/**
	 * 获取前一天
	 * @param date
	 * @return
	 */
	public static Date getPrevDate(Date date){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// This relies on the lenient Calendar. On the 1st it sets day 0, which resolves to the
		// last day of the previous month, so 2024-03-01 becomes 2024-02-29. The time of day is
		// kept.
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.set(Calendar.DAY_OF_MONTH, day - 1);
		return TimeUtil.getSqlDate(calendar.getTime());
	}
	
	public static Date getPrevDate(Date date,UserInfo userInfo){
		Calendar calendar = getCalendar(userInfo);
		calendar.setTime(date);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.set(Calendar.DAY_OF_MONTH, day - 1);
		return TimeUtil.getSqlDate(calendar.getTime());
	}

	/**
	 * 获取一个月中的第一天
	 * @param year
	 * @param month
	 * @return
	 */
	public static Date getFirstDateOfMonth(int year, int month){
		// month is 1-based and converted to Calendar's 0-based MONTH. Only year, month and day are
		// set, so the current time of day stays in the result.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month-1);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return TimeUtil.getSqlDate(calendar.getTime());
	}
	
	public static Date getFirstDateOfMonth(int year, int month,UserInfo userInfo){
		Calendar calendar = getCalendar(userInfo);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month-1);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return TimeUtil.getSqlDate(calendar.getTime());
	}

	/**
	 * 获取一个月中的最后一天
	 * @param year
	 * @param month
	 * @return
	 */
	public static Date getLastDateOfMonth(int year, int month){
		// The 1-based month goes straight into the 0-based MONTH field, which lands on the first
		// day of the following month; getPrevDate then steps back one day. Year 2024, month 2 sets
		// March 1 and returns February 29. Month 12 rolls to January of the next year, so December
		// ends on the 31st.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return TimeUtil.getPrevDate(TimeUtil.getSqlDate(calendar.getTime()));
	}
	
	public static Date getLastDateOfMonth(int year, int month,UserInfo userInfo){
		Calendar calendar = getCalendar(userInfo);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return TimeUtil.getPrevDate(TimeUtil.getSqlDate(calendar.getTime()),userInfo);
	}

	/**
	 * 获取本年度四个季度的时间范围，索引从[0，3]
	 * @return
	 */
	public static Object[] getQuarters(){
		// Builds four [first day, last day] arrays at midnight for the current year, using the
		// multi-pattern parser. Each call creates new Date objects, so the quarter helpers below
		// can change entries without affecting other callers.
		Calendar c=Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		Object[] qts = new Object[4];
		Date[] qt1 = new Date[2];
		qt1[0] = parseString2Date(year + "-01-01");
		qt1[1] = parseString2Date(year + "-03-31");
		Date[] qt2 = new Date[2];
		qt2[0] = parseString2Date(year + "-04-01");
		qt2[1] = parseString2Date(year  + "-06-30");
		Date[] qt3 = new Date[2];
		qt3[0] = parseString2Date(year + "-07-01");
		qt3[1] = parseString2Date(year  + "-09-30");
		Date[] qt4 = new Date[2];
		qt4[0] = parseString2Date(year + "-10-01");
		qt4[1] = parseString2Date(year  + "-12-31");
		qts[0] = qt1;
		qts[1] = qt2;
		qts[2] = qt3;
		qts[3] = qt4;
		return qts;
	}
	
	public static Object[] getQuarters(UserInfo userInfo){
		// The year comes from the user's calendar. Just after midnight on 1 January in the user's
		// zone, the new year is used even if the server is still in December.
		Calendar c=getCalendar(userInfo);
		int year = c.get(Calendar.YEAR);
		Object[] qts = new Object[4];
		Date[] qt1 = new Date[2];
		qt1[0] = parseString2Date(year + "-01-01", DEFAULT_DATE_FORMAT,userInfo);
		qt1[1] = parseString2Date(year + "-03-31", DEFAULT_DATE_FORMAT,userInfo);
		Date[] qt2 = new Date[2];
		qt2[0] = parseString2Date(year + "-04-01", DEFAULT_DATE_FORMAT,userInfo);
		qt2[1] = parseString2Date(year  + "-06-30", DEFAULT_DATE_FORMAT,userInfo);
		Date[] qt3 = new Date[2];
		qt3[0] = parseString2Date(year + "-07-01", DEFAULT_DATE_FORMAT,userInfo);
		qt3[1] = parseString2Date(year  + "-09-30", DEFAULT_DATE_FORMAT,userInfo);
		Date[] qt4 = new Date[2];
		qt4[0] = parseString2Date(year + "-10-01", DEFAULT_DATE_FORMAT,userInfo);
		qt4[1] = parseString2Date(year  + "-12-31", DEFAULT_DATE_FORMAT,userInfo);
		qts[0] = qt1;
		qts[1] = qt2;
		qts[2] = qt3;
		qts[3] = qt4;
		return qts;
	}

	/**
	 * 获取当前季度时间范围
	 * @return
	 */
	public static Date[] getCurrentQuarter(){
		Date currentDate = new Date();
		// Date.getMonth is 0-based and read in the default zone. Multiples of three map to month/3
		// − 1 and other months to month/3. So March (3) gives quarter 0, April (4) gives 1 and
		// December (12) gives 3.
		int month = currentDate.getMonth() + 1;
		Object[] qts = getQuarters();
		Date[] currentQt = (month % 3) == 0 ? (Date[]) qts[month/3-1] :  (Date[]) qts[month/3];
		return currentQt;
	}
	
	public static Date[] getCurrentQuarter(UserInfo userInfo){
		Calendar calendar = getCalendar(userInfo);
		int month = calendar.get(Calendar.MONTH) + 1;
		Object[] qts = getQuarters(userInfo);
		Date[] currentQt = (month % 3) == 0 ? (Date[]) qts[month/3-1] :  (Date[]) qts[month/3];
		return currentQt;
	}
	
	/**
	 * 获取当前季度和下一季度时间范围
	 * @return
	 */
	public static Date[] getCurrentAndNextQuarter()
	{
		Date currentDate = new Date();
		int month = currentDate.getMonth() + 1;
		Object[] qts = getQuarters();
		// The quarter is first counted from 1 (May → 2), then decremented to the 0-based index
		// into qts.
		int currentQtNum = (month % 3) == 0 ? month / 3 : month / 3 + 1;
		--currentQtNum;
		// In the fourth quarter the range runs into next year. The first-quarter array is reused:
		// its start is replaced by October 1 and its March 31 end is moved one year on.
		if (currentQtNum == 3)
		{
			Date[] nextQuarter = (Date[]) qts[0];
			nextQuarter[0] = ((Date[]) qts[currentQtNum])[0];
			nextQuarter[1].setYear(nextQuarter[1].getYear() + 1);
			return nextQuarter;
		}
		Date[] dates = new Date[2];
		dates[0] = ((Date[]) qts[currentQtNum])[0];
		// Otherwise the range runs from the start of this quarter to the end of the next: in May,
		// April 1 to September 30.
		dates[1] = ((Date[]) qts[(currentQtNum + 1)])[1];
		return dates;
	}
	
	/**
	 * 获取当前季度和下一季度时间范围
	 * @return
	 */
	public static Date[] getCurrentAndNextQuarter(UserInfo userInfo)
	{
		Calendar calendar = getCalendar(userInfo);
		int month = calendar.get(Calendar.MONTH) + 1;
		Object[] qts = getQuarters(userInfo);
		int currentQtNum = (month % 3) == 0 ? month / 3 : month / 3 + 1;
		--currentQtNum;
		if (currentQtNum == 3)
		{
			Date[] nextQuarter = (Date[]) qts[0];
			nextQuarter[0] = ((Date[]) qts[currentQtNum])[0];
			nextQuarter[1].setYear(nextQuarter[1].getYear() + 1);
			return nextQuarter;
		}
		Date[] dates = new Date[2];
		dates[0] = ((Date[]) qts[currentQtNum])[0];
		dates[1] = ((Date[]) qts[(currentQtNum + 1)])[1];
		return dates;
	}
	/**
	 * 获取当前季度以及之后一年的时间范围
	 * @return
	 */
	public static Date[] getCurrentAndNextThreeQuarter()
	{
		Date currentDate = new Date();
		int month = currentDate.getMonth() + 1;
		Object[] qts = getQuarters();
		int currentQtNum = (month % 3) == 0 ? month / 3 : month / 3 + 1;
		--currentQtNum;
		Date beginDate = ((Date[]) qts[currentQtNum])[0];
		Date enddate = new Date(beginDate.getTime());
		// Date.setMonth carries past December into the next year, so a start of July 1 gives an
		// end of June 1 of the following year.
		enddate.setMonth(enddate.getMonth()+11);
		Date[] date = new Date[2];
		date[0] = beginDate;
		date[1] = enddate;
		return date;
	}
	/**
	 * 获取当前季度以及之后一年的时间范围
	 * @return
	 */
	public static Date[] getCurrentAndNextThreeQuarter(UserInfo userInfo)
	{
		Calendar calendar = getCalendar(userInfo);
		int month = calendar.get(Calendar.MONTH) + 1;
		Object[] qts = getQuarters(userInfo);
		int currentQtNum = (month % 3) == 0 ? month / 3 : month / 3 + 1;
		--currentQtNum;
		Date beginDate = ((Date[]) qts[currentQtNum])[0];
		Date enddate = new Date(beginDate.getTime());
		enddate.setMonth(enddate.getMonth()+11);
		Date[] date = new Date[2];
		date[0] = beginDate;
		date[1] = enddate;
		return date;
	}
	/**
	 * 获取下一季度时间范围
	 * @return
	 */
	public static Date[] getNextQuarter()
	{
		Date currentDate = new Date();
		int month = currentDate.getMonth() + 1;
		Object[] qts = getQuarters();
		int currentQtNum = (month % 3) == 0 ? month / 3 : month / 3 + 1;
		--currentQtNum;
		// In the fourth quarter, the next quarter is January 1 to March 31 of the following year,
		// made by moving both first-quarter dates one year on.
		if (currentQtNum == 3)
		{
			Date[] nextQuarter = (Date[]) qts[0];
			nextQuarter[0].setYear(nextQuarter[0].getYear() + 1);
			nextQuarter[1].setYear(nextQuarter[1].getYear() + 1);
			return nextQuarter;
		}
		Date[] dates = new Date[2];
		dates[0] = ((Date[]) qts[(currentQtNum + 1)])[0];
		dates[1] = ((Date[]) qts[(currentQtNum + 1)])[1];
		return dates;
	}
	
	/**
	 * 获取下一季度时间范围
	 * @return
	 */
	public static Date[] getNextQuarter(UserInfo userInfo)
	{
		Calendar calendar = getCalendar(userInfo);
		int month = calendar.get(Calendar.MONTH) + 1;
		Object[] qts = getQuarters(userInfo);
		int currentQtNum = (month % 3) == 0 ? month / 3 : month / 3 + 1;
		--currentQtNum;
		if (currentQtNum == 3)
		{
			Date[] nextQuarter = (Date[]) qts[0];
			nextQuarter[0].setYear(nextQuarter[0].getYear() + 1);
			nextQuarter[1].setYear(nextQuarter[1].getYear() + 1);
			return nextQuarter;
		}
		Date[] dates = new Date[2];
		dates[0] = ((Date[]) qts[(currentQtNum + 1)])[0];
		dates[1] = ((Date[]) qts[(currentQtNum + 1)])[1];
		return dates;
	}

	/**
	 * 获取当前季度和上一季度的时间范围
	 * @return
	 */
	public static Date[] getCurrentAndPrevQuarter()
	{
		Date currentDate = new Date();
		int month = currentDate.getMonth() + 1;
		Object[] qts = getQuarters();
		int currentQtNum = (month % 3) == 0 ? month / 3 : month / 3 + 1;
		--currentQtNum;
		// In the first quarter the range starts in the previous year. The fourth-quarter array is
		// reused: its end becomes March 31, and its October 1 start is set to the year before that
		// end's year.
		if (currentQtNum == 0)
		{
			Date[] nextQuarter = (Date[]) qts[3];
			nextQuarter[1] = ((Date[]) qts[currentQtNum])[1];
			nextQuarter[0].setYear(nextQuarter[1].getYear() - 1);
			return nextQuarter;
		}
		Date[] dates = new Date[2];
		dates[1] = ((Date[]) qts[currentQtNum])[1];
		dates[0] = ((Date[]) qts[(currentQtNum - 1)])[0];
		return dates;
	}
	
	/**
	 * 获取当前季度和上一季度的时间范围
	 * @return
	 */
	public static Date[] getCurrentAndPrevQuarter(UserInfo userInfo)
	{
		Calendar calendar = getCalendar(userInfo);
		int month = calendar.get(Calendar.MONTH) + 1;
		Object[] qts = getQuarters(userInfo);
		int currentQtNum = (month % 3) == 0 ? month / 3 : month / 3 + 1;
		--currentQtNum;
		if (currentQtNum == 0)
		{
			Date[] nextQuarter = (Date[]) qts[3];
			nextQuarter[1] = ((Date[]) qts[currentQtNum])[1];
			nextQuarter[0].setYear(nextQuarter[1].getYear() - 1);
			return nextQuarter;
		}
		Date[] dates = new Date[2];
		dates[1] = ((Date[]) qts[currentQtNum])[1];
		dates[0] = ((Date[]) qts[(currentQtNum - 1)])[0];
		return dates;
	}
	
	/**
	 * 获取上一季度的时间范围
	 * @return
	 */
	public static Date[] getPrevQuarter()
	{
		Date currentDate = new Date();
		int month = currentDate.getMonth() + 1;
		Object[] qts = getQuarters();
		int currentQtNum = (month % 3) == 0 ? month / 3 : month / 3 + 1;
		--currentQtNum;
		// In the first quarter, the previous quarter is October 1 to December 31 of last year,
		// made by moving both fourth-quarter dates back one year.
		if (currentQtNum == 0)
		{
			Date[] prevQuarter = (Date[]) qts[3];
			prevQuarter[0].setYear(prevQuarter[0].getYear() - 1);
			prevQuarter[1].setYear(prevQuarter[1].getYear() - 1);
			return prevQuarter;
		}
		Date[] dates = new Date[2];
		dates[0] = ((Date[]) qts[(currentQtNum - 1)])[0];
		dates[1] = ((Date[]) qts[(currentQtNum - 1)])[1];
		return dates;
	}
	
	/**
	 * 获取上一季度的时间范围
	 * @return
	 */
	public static Date[] getPrevQuarter(UserInfo userInfo)
	{
		Calendar calendar = getCalendar(userInfo);
		int month = calendar.get(Calendar.MONTH) + 1;
		Object[] qts = getQuarters(userInfo);
		int currentQtNum = (month % 3) == 0 ? month / 3 : month / 3 + 1;
		--currentQtNum;
		if (currentQtNum == 0)
		{
			Date[] prevQuarter = (Date[]) qts[3];
			prevQuarter[0].setYear(prevQuarter[0].getYear() - 1);
			prevQuarter[1].setYear(prevQuarter[1].getYear() - 1);
			return prevQuarter;
		}
		Date[] dates = new Date[2];
		dates[0] = ((Date[]) qts[(currentQtNum - 1)])[0];
		dates[1] = ((Date[]) qts[(currentQtNum - 1)])[1];
		return dates;
	}
	
	/**
	 * 获取上一月的时间范围
	 * @return
	 */
	public static Date[] getPrevMonth(){
		Calendar cal=Calendar.getInstance();
		int year = 0;//年
		int month = 0;//月
		int day = 0;//日
		// Year, month and day are cut from today's yyyy-MM-dd string in the default zone.
		year = Integer.parseInt(TimeUtil.getToday().substring(0, 4));
		month = Integer.parseInt(TimeUtil.getToday().substring(5, 7));
		day = Integer.parseInt(TimeUtil.getToday().substring(8, 10));
		// The 1-based month goes into Calendar's 0-based field, so the calendar lands one month
		// ahead, and subtracting two gives the previous month. For 2024-03-15, set gives April 15,
		// minus two months is February 15, and formatDateNoDay yields 2024-02.
		cal.set(year, month,day);
		cal.add(Calendar.MONTH, -2);
		String dateString = TimeUtil.formatDateNoDay(cal.getTime());
		int prevyear = Integer.parseInt(dateString.substring(0, 4));
		int prevmonth = Integer.parseInt(dateString.substring(5, 7));
		Date[] dates= new Date[2];
		dates[0] = TimeUtil.getFirstDateOfMonth(prevyear, prevmonth);
		dates[1] = TimeUtil.getLastDateOfMonth(prevyear, prevmonth);
		return dates;
	}
	
	/**
	 * 获取上一月的时间范围
	 * @return
	 */
	public static Date[] getPrevMonth(UserInfo userInfo){
		Calendar cal= getCalendar(userInfo);
		int year = 0;//年
		int month = 0;//月
		int day = 0;//日
		String todayText = getToday(userInfo);
		year = Integer.parseInt(todayText.substring(0, 4));
		month = Integer.parseInt(todayText.substring(5, 7));
		day = Integer.parseInt(todayText.substring(8, 10));
		cal.set(year, month,day);
		cal.add(Calendar.MONTH, -2);
		String dateString = TimeUtil.formatDateNoDay(cal.getTime(),userInfo);
		int prevyear = Integer.parseInt(dateString.substring(0, 4));
		int prevmonth = Integer.parseInt(dateString.substring(5, 7));
		Date[] dates= new Date[2];
		dates[0] = TimeUtil.getFirstDateOfMonth(prevyear, prevmonth,userInfo);
		dates[1] = TimeUtil.getLastDateOfMonth(prevyear, prevmonth,userInfo);
		return dates;
	}
		
	/**
	 * 获取当前月的时间范围
	 * @return
	 */
	public static Date[] getCurrentMonth(){
		int year = 0;//年
		int month = 0;//月
		// Both ends keep the current time of day, which getFirstDateOfMonth and getLastDateOfMonth
		// carry over.
		year = Integer.parseInt(TimeUtil.getToday().substring(0, 4));
		month = Integer.parseInt(TimeUtil.getToday().substring(5, 7));
		Date[] dates= new Date[2];
		dates[0] = TimeUtil.getFirstDateOfMonth(year, month);
		dates[1] = TimeUtil.getLastDateOfMonth(year, month);
		return dates;
	}
	
	/**
	 * 获取当前月的时间范围
	 * @return
	 */
	public static Date[] getCurrentMonth(UserInfo userInfo){
		int year = 0;//年
		int month = 0;//月
		String todayText = getToday(userInfo);
		year = Integer.parseInt(todayText.substring(0, 4));
		month = Integer.parseInt(todayText.substring(5, 7));
		Date[] dates= new Date[2];
		dates[0] = TimeUtil.getFirstDateOfMonth(year, month,userInfo);
		dates[1] = TimeUtil.getLastDateOfMonth(year, month,userInfo);
		return dates;
	}
		
	/**
	 * 获取下一月的时间范围
	 * @return
	 */
	public static Date[] getNextMonth(){
		Calendar cal=Calendar.getInstance();
		int year = 0;//年
		int month = 0;//月
		int day = 0;//日
		year = Integer.parseInt(TimeUtil.getToday().substring(0, 4));
		month = Integer.parseInt(TimeUtil.getToday().substring(5, 7));
		day = Integer.parseInt(TimeUtil.getToday().substring(8, 10));
		// Putting the 1-based month into the 0-based field is itself the one-month step, and
		// adding zero months changes nothing. For 2024-12-10, MONTH 12 rolls to 2025-01-10, which
		// gives 2025-01.
		cal.set(year, month,day);
		cal.add(Calendar.MONTH, 0);
		String dateString = TimeUtil.formatDateNoDay(cal.getTime());
		int nextyear = Integer.parseInt(dateString.substring(0, 4));
		int nextmonth = Integer.parseInt(dateString.substring(5, 7));
		Date[] dates= new Date[2];
		dates[0] = TimeUtil.getFirstDateOfMonth(nextyear, nextmonth);
		dates[1] = TimeUtil.getLastDateOfMonth(nextyear, nextmonth);
		return dates;
	}
	
	/**
	 * 获取下一月的时间范围
	 * @return
	 */
	public static Date[] getNextMonth(UserInfo userInfo){
		Calendar cal= getCalendar(userInfo);
		int year = 0;//年
		int month = 0;//月
		int day = 0;//日
		String todayText = getToday(userInfo);
		year = Integer.parseInt(todayText.substring(0, 4));
		month = Integer.parseInt(todayText.substring(5, 7));
		day = Integer.parseInt(todayText.substring(8, 10));
		cal.set(year, month,day);
		cal.add(Calendar.MONTH, 0);
		String dateString = TimeUtil.formatDateNoDay(cal.getTime(),userInfo);
		int nextyear = Integer.parseInt(dateString.substring(0, 4));
		int nextmonth = Integer.parseInt(dateString.substring(5, 7));
		Date[] dates= new Date[2];
		dates[0] = TimeUtil.getFirstDateOfMonth(nextyear, nextmonth,userInfo);
		dates[1] = TimeUtil.getLastDateOfMonth(nextyear, nextmonth,userInfo);
		return dates;
	}
	
	/**
	 * 获取上周的时间范围，周一为一周的第一天，周日为最后一天
	 * @return
	 */
	public static Date[] getLastWeek(){
	    Calendar cal= Calendar.getInstance();
	    // 得到是这周的第几天 星期一是2,星期天是1
	    cal.add(Calendar.WEEK_OF_YEAR, -1);
	    // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Adding 7 − (d + 5) = 2 − d days moves
	    // a week-ago Wednesday (4) back two days to that week's Monday.
	    int monday = cal.get(Calendar.DAY_OF_WEEK)+5;
	    int sunday = cal.get(Calendar.DAY_OF_WEEK)-1;
	    Date[] dates =  new Date[2];
	    cal.add(Calendar.DAY_OF_WEEK, 7 - monday);
	    dates[0] = cal.getTime();
	    cal.add(Calendar.DAY_OF_WEEK, 7 - sunday);
	    dates[1] = cal.getTime();
	    return dates;
	}
	
	/**
	 * 获取上周的时间范围，周一为一周的第一天，周日为最后一天
	 * @return
	 */
	public static Date[] getLastWeek(UserInfo userInfo){
	    Calendar cal= getCalendar(userInfo);
	    // 得到是这周的第几天 星期一是2,星期天是1
	    cal.add(Calendar.WEEK_OF_YEAR, -1);
	    int monday = cal.get(Calendar.DAY_OF_WEEK)+5;
	    int sunday = cal.get(Calendar.DAY_OF_WEEK)-1;
	    Date[] dates =  new Date[2];
	    cal.add(Calendar.DAY_OF_WEEK, 7 - monday);
	    dates[0] = cal.getTime();
	    cal.add(Calendar.DAY_OF_WEEK, 7 - sunday);
	    dates[1] = cal.getTime();
	    return dates;
	}
		
	/**
	 * 获取上周的时间范围，周日为一周的第一天，周六为最后一天
	 * @return
	 */
	public static Date[] getLastWeek1(){
		Calendar cal = Calendar.getInstance();
		 // 得到上周日日期
		 cal.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);
		 cal.add(Calendar.DATE, -7);
		 Date[] dates =  new Date[2];
		 dates[0] =  cal.getTime();
		 cal.add(Calendar.DATE, 6);
		 dates[1] =  cal.getTime();
		 return dates;
	}
	
	/**
	 * 获取上周的时间范围，周日为一周的第一天，周六为最后一天
	 * @return
	 */
	public static Date[] getLastWeek1(UserInfo userInfo){
		Calendar cal = getCalendar(userInfo);
		 // 得到上周日日期
		 cal.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);
		 cal.add(Calendar.DATE, -7);
		 Date[] dates =  new Date[2];
		 dates[0] =  cal.getTime();
		 cal.add(Calendar.DATE, 6);
		 dates[1] =  cal.getTime();
		 return dates;
	}
	
	/**
	 * 获取本周的时间范围，周一为一周的第一天，周日为最后一天
	 * @return
	 */
	public static Date[] getThisWeek(){
		Calendar cal = Calendar.getInstance();
	    // 得到是这周的第几天 星期一是2,星期天是1
	    int monday = cal.get(Calendar.DAY_OF_WEEK)-2;
	    Date[] dates =  new Date[2];
	    cal.add(Calendar.DATE, -monday);
	    dates[0] =  cal.getTime();
	    cal.add(Calendar.DATE, 6);
	    dates[1] =  cal.getTime();
	    return dates;
	}
	
	/**
	 * 获取本周的时间范围，周一为一周的第一天，周日为最后一天
	 * @return
	 */
	public static Date[] getThisWeek(UserInfo userInfo){
		Calendar cal = getCalendar(userInfo);
	    // 得到是这周的第几天 星期一是2,星期天是1
	    int monday = cal.get(Calendar.DAY_OF_WEEK)-2;
	    Date[] dates =  new Date[2];
	    cal.add(Calendar.DATE, -monday);
	    dates[0] =  cal.getTime();
	    cal.add(Calendar.DATE, 6);
	    dates[1] =  cal.getTime();
	    return dates;
	}
	
	/**
	 * 获取本周的时间范围，周日为一周的第一天，周六为最后一天
	 * @return
	 */
	public static Date[] getThisWeek1(){
		 Calendar cal = Calendar.getInstance();
		 // 得到本周日日期
		 cal.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);
		 Date[] dates =  new Date[2];
		 dates[0] =  cal.getTime();
		 cal.add(Calendar.DATE, 6);
		 dates[1] =  cal.getTime();
		 return dates;
	}
	
	/**
	 * 获取本周的时间范围，周日为一周的第一天，周六为最后一天
	 * @return
	 */
	public static Date[] getThisWeek1(UserInfo userInfo){
		 Calendar cal = getCalendar(userInfo);
		 // 得到本周日日期
		 cal.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);
		 Date[] dates =  new Date[2];
		 dates[0] =  cal.getTime();
		 cal.add(Calendar.DATE, 6);
		 dates[1] =  cal.getTime();
		 return dates;
	}

	/**
	 * 获取下周的时间范围，周一为一周的第一天，周日为最后一天
	 * @return
	 */
	public static Date[] getNextWeek(){
		Calendar cal = Calendar.getInstance();
	    // 得到是这周的第几天 星期一是2,星期天是1
	    cal.add(Calendar.WEEK_OF_YEAR, 0);
	    // Adding zero weeks leaves the calendar unchanged. The start adds 7 − (d − 2) = 9 − d
	    // days, so Wednesday (4) moves five days on to next Monday.
	    int monday = cal.get(Calendar.DAY_OF_WEEK)-2;
	    int sunday = cal.get(Calendar.DAY_OF_WEEK)-1;
	    Date[] dates =  new Date[2];
	    cal.add(Calendar.DAY_OF_WEEK, 7 - monday);
	    dates[0] = cal.getTime();
	    cal.add(Calendar.DAY_OF_WEEK, 7 - sunday);
	    dates[1] = cal.getTime();
	    return dates;
	}
	
	/**
	 * 获取下周的时间范围，周一为一周的第一天，周日为最后一天
	 * @return
	 */
	public static Date[] getNextWeek(UserInfo userInfo){
		Calendar cal = getCalendar(userInfo);
	    // 得到是这周的第几天 星期一是2,星期天是1
	    cal.add(Calendar.WEEK_OF_YEAR, 0);
	    int monday = cal.get(Calendar.DAY_OF_WEEK)-2;
	    int sunday = cal.get(Calendar.DAY_OF_WEEK)-1;
	    Date[] dates =  new Date[2];
	    cal.add(Calendar.DAY_OF_WEEK, 7 - monday);
	    dates[0] = cal.getTime();
	    cal.add(Calendar.DAY_OF_WEEK, 7 - sunday);
	    dates[1] = cal.getTime();
	    return dates;
	}
		
	/**
	 * 获取下周的时间范围，周日为一周的第一天，周六为最后一天
	 * @return
	 */
	public static Date[] getNextWeek1(){
		Calendar cal = Calendar.getInstance();
	    // 得到本周日日期
	     cal.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);
		 // Moves one week past the Sunday picked by the locale rule in getLastWeek1; the end is
		 // six days after that.
		 cal.add(Calendar.DATE, 7);
		 Date[] dates =  new Date[2];
		 dates[0] =  cal.getTime();
		 cal.add(Calendar.DATE, 6);
		 dates[1] =  cal.getTime();
		 return dates;
	}
		
	/**
	 * 获取下周的时间范围，周日为一周的第一天，周六为最后一天
	 * @return
	 */
	public static Date[] getNextWeek1(UserInfo userInfo){
		Calendar cal = getCalendar(userInfo);
	    // 得到本周日日期
	     cal.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);
		 cal.add(Calendar.DATE, 7);
		 Date[] dates =  new Date[2];
		 dates[0] =  cal.getTime();
		 cal.add(Calendar.DATE, 6);
		 dates[1] =  cal.getTime();
		 return dates;
	}
	

	

	/**
	 * Prints the start and end of the current-and-next-quarter range as yyyy-MM-dd. Each call
	 * rebuilds the quarter table.
	 */
	public static void main(String[] args) {
		System.out.println(formatDateNoHour(getCurrentAndNextQuarter()[0]));
		System.out.println(formatDateNoHour(getCurrentAndNextQuarter()[1]));
	}
}
