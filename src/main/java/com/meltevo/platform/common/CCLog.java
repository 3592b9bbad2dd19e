package com.meltevo.platform.common;

import com.zentario.cclog.CCLogImpl;
import com.zentario.cclog.LogInfos;
import com.meltevo.common.UserInfo;
import com.meltevo.util.TimeUtil;
import com.meltevo.util.WebUtils;

/**
 * 日志工具方法类
 */
public class CCLog {
	private static com.zentario.cclog.CCLog cclogger = new CCLogImpl();
	/**
	 * 
	 * 描述：设置请求操作开始的日志记录格式
	 * @param title
	 * @param userInfo
	 * @return : String
	 */
	public static String setBeginInfo(String title,UserInfo userInfo){
		String beginLogPattern = "{"+userInfo.getUserName()+"["+
						 userInfo.getUserId()+"]@"+
						 userInfo.getOrgName()+"}"+
						"【BEGIN->"+title+"】";
		return beginLogPattern;
	}
	
	/**
	 * 
	 * 描述：设置请求结束的日志格式
	 * @param title
	 * @param userInfo
	 * @return : String
	 */
	public static String setEndInfo(String title,UserInfo userInfo){
		String beginLogPattern = "{"+userInfo.getUserName()+"["+
				 userInfo.getUserId()+"]@"+
				 userInfo.getOrgName()+"}"+
				"【END->"+title+"】";
		return beginLogPattern;
	}
	
	/**
	 * 
	 * 描述：设置具体的日志记录格式
	 * @param title
	 * @param userInfo
	 * @param logInfo
	 * @return : String
	 */
	public static String setLogInfo(String title,UserInfo userInfo,String logInfo){
		String beginLogPattern = "{"+userInfo.getUserName()+"["+
				 userInfo.getUserId()+"]@"+
				 userInfo.getOrgName()+"}"+
				"【"+title+"】:\n"+
				logInfo;
		return beginLogPattern;
	}
	
	/**
	 * <p>描述：设置 ERROR LOG 的记录格式</p>
	 * @param title
	 * @param userInfo
	 * @param errorInfo 
	 * @return : String
	 */
	public static String setErrorLog(String title,UserInfo userInfo,String errorInfo){
		String beginLogPattern = "{"+userInfo.getUserName()+"["+
				 userInfo.getUserId()+"]@"+
				 userInfo.getOrgName()+"}"+
				"【ERROR:"+title+"】"+
				"Cause: "+
				errorInfo;
		return beginLogPattern;
	}
	
	
	/**
	 * 
	 * 描述: 写入平台操作的日志记录
	 * @param userInfo 操作的用户
	 * @param operateType 操作的类型
	 * @param targetSection  操作的项目
	 * @param doWhat  操作的内容
	 * @param result 操作的结果
	 */
	public static void wSetupLog(UserInfo userInfo,String operateType,String targetSection,String doWhat,String result){
		cclogger.recordSetupLog(userInfo.getOrgId(), 
						userInfo.getLoginName(), 
						TimeUtil.getTodayTime(), 
						operateType, 
						targetSection, 
						doWhat,
						result);
	}
	
	/**
	 * 
	 * 描述: 记录系统信息日志
	 * @param userInfo
	 * @param infotype
	 * @param logInfo 
	 */
	public static void wSystemInfoLog(UserInfo userInfo,String infotype, String logInfo){
		cclogger.wSystemLogInfo(userInfo.getOrgId(), userInfo.getLoginName(), TimeUtil.getTodayTime(), infotype, logInfo);
	}
	
	/**
	 * 
	 * 描述: 记录系统信息日志,不需要传入用户信息
	 * @param infotype
	 * @param logInfo 
	 */
	@Deprecated
	public static void wSystemInfoLogNoUser(String infotype, String logInfo){
		cclogger.wSystemLogInfo("CCOPERATION", "CCADMIN", TimeUtil.getTodayTime(), infotype, logInfo);
	}
	
	/**
	 * 
	 * 描述:记录系统错误日志
	 * @param userInfo
	 * @param errorType
	 * @param errorPrint 
	 */
	public static void wSystemErrorLog(UserInfo userInfo, String errorType, Throwable errorPrint){
		cclogger.wSystemLogError(userInfo.getOrgId(), userInfo.getLoginName(), TimeUtil.getTodayTime(), errorType, errorPrint);
	}
	
	/**
	 * 
	 * 描述:记录系统错误日志，不需要传入用户信息，有登录用户时使用当前登录用户，否则使用默认值
	 * @param errorType
	 * @param errorPrint 
	 */
	public static void wSystemErrorLogNoUser(String errorType, Throwable errorPrint){
		UserInfo userInfo = WebUtils.getLoginUserInfo();
		if(userInfo!=null){	
			String operateUser = userInfo.getLoginName()==null?"Missing":userInfo.getLoginName();
			cclogger.wSystemLogError(userInfo.getOrgId(), operateUser, TimeUtil.getTodayTime(), errorType, errorPrint);
		}else{
			cclogger.wSystemLogError("undefined", "unknow", TimeUtil.getTodayTime(), errorType, errorPrint);
		}
	}
	
	/**
	 * 
	 * 描述: 写入用户操作日志
	 * @param userInfo
	 * @param operateType
	 * @param operations
	 * @param timeSpend 	所用时间
	 * @param result
	 */
	public static void wUserOperationLog(UserInfo userInfo, String operateType, LogInfos operations, String timeSpend, String result){
		if(userInfo!=null){	
			String operateUser = userInfo.getLoginName()==null?"Missing":userInfo.getLoginName();
			cclogger.wUserOperationLog(userInfo.getOrgId(), operateUser, operateType, operations,timeSpend, result);
		}
	}
	
	/**
	 * 
	 * 描 述: 将变更信息加粗显示
	 * @param changeInfo
	 * @return String
	 */
	public static String setChangeInfo(String changeInfo){
		return "<span style='font-weight:bold'>"+changeInfo+"</span>";
	}
	
	public static void main(String [] args){
		try{
			int i = 1/0;
		}catch(Exception e){
			cclogger.wSystemLogError("zytest", "zytest", TimeUtil.getTodayTime(), e.toString(),e);
			e.printStackTrace();
		}
		
	}
}
