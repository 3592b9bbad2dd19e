/*
 * Static helpers for the WeChat official account HTTP API, all built on HttpRequestTools GET and
 * POST calls. The base addresses are read from system properties when the class loads. Most
 * helpers return the raw response text. getAccess_token(weixinGZId, appId, appSecret) and
 * getQrCodeForeverForSR parse the reply with json-lib into a ServiceResult that holds either the
 * wanted value or errcode and errmsg. Access tokens are cached per official account in a static
 * map shared by every caller in the process. Only the three-argument getAccess_token reads that
 * cache; the two-argument one always makes a request.
 */
package com.meltevo.platform.wechat.common;

import com.zentario.core.service.ServiceResult;
import com.meltevo.util.FileUtil;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

public class ApiTools {
	/** 存放accessToken */
	private static Map<String, Map<String,Object>> accessTokens_m = new HashMap<String, Map<String,Object>>();
	
	/** access_token */
	public static final String ACCESS_TOKEN = "access_token";
	public static final String ERRCODE = "errcode";
	public static final String ERRMSG = "errmsg";
	public static final String TICKET = "ticket";
	/** Base addresses of the WeChat API and of its QR code images (sysconstant.properties) */
	private static final String API_BASE = FileUtil.getSysPropertie("zentario.weixin.api");
	private static final String MP_BASE = FileUtil.getSysPropertie("zentario.weixin.mp");
	
	public static void main(String[] args) {
		String accessToken_str = "";
		JSONObject accessToken_json = JSONObject.fromObject(accessToken_str);
		System.out.println("accessToken_json:"+accessToken_json);
		
	}
	
	/**
	 * 获取access_token
	 * @param weixinGZId
	 * @param appId
	 * @param appSecret
	 * @return
	 */
	public static ServiceResult getAccess_token(String weixinGZId,String appId,String appSecret){
		System.out.println("微信accessTokens_m111："+accessTokens_m.keySet());
		System.out.println("weixinGZId:"+weixinGZId);
		ServiceResult sr = new ServiceResult();
		// A cached token is reused while fewer than 110 minutes (6,600,000 ms) have passed since
		// it was fetched. A token fetched 100 minutes ago gives a diff of 6,000,000 and comes from
		// the map. One fetched 115 minutes ago gives 6,900,000 and is fetched again.
		if(accessTokens_m.containsKey(weixinGZId)){//已存在key值
			Map<String, Object> at_m = accessTokens_m.get(weixinGZId);
			Date getATTime = (Date) at_m.get("getATTime");
			Date now = Calendar.getInstance().getTime();
			long diff = now.getTime() - getATTime.getTime();//时差毫秒数
			if(diff < 110*60*1000){//6600000毫秒，即110分钟
				sr.setSuccess(true);
				sr.put(ACCESS_TOKEN, (String) at_m.get(ACCESS_TOKEN));
				System.out.println("微信accessTokens_m222："+accessTokens_m.keySet());
				return sr;
			}else{//失效，重新取access_token
				sr = getAccess_tokenForSR(appId,appSecret);
				// When the refresh fails, the stale entry is left as it was, so the next call goes
				// to the network again.
				if(!sr.isSuccess()){
					System.out.println("微信accessTokens_m333："+accessTokens_m.keySet());
					return sr;
				}
				String access_token =sr.getString(ACCESS_TOKEN);
				// The existing entry map is updated in place and put back under the same key.
				at_m.put("getATTime", new Date());
				at_m.put(ACCESS_TOKEN, access_token);
				accessTokens_m.put(weixinGZId, at_m);
				System.out.println("微信accessTokens_m444："+accessTokens_m.keySet());
				return sr;
			}
		}else{//不存在key值
			// First request for this account. Nothing is stored unless the fetch succeeds, so a
			// failed fetch is never cached.
			sr = getAccess_tokenForSR(appId,appSecret);
			if(!sr.isSuccess()){
				System.out.println("微信accessTokens_m555："+accessTokens_m.keySet());
				return sr;
			}
			String access_token = sr.getString(ACCESS_TOKEN);
			Map<String, Object> at_m = new HashMap<String, Object>();
			at_m.put("getATTime", new Date());
			at_m.put(ACCESS_TOKEN, access_token);
			accessTokens_m.put(weixinGZId, at_m);
			System.out.println("微信accessTokens_m666："+accessTokens_m.keySet());
			return sr;
		}
	}
	/**
	 * Calls the token endpoint and turns the JSON reply into a ServiceResult. With an ACCESS_TOKEN
	 * key it is a success carrying the token. Otherwise it is a failure, with the reply's errcode
	 * as the return code and errmsg as the info.
	 */
	private static ServiceResult getAccess_tokenForSR(String appId,String appSecret){
		ServiceResult sr = new ServiceResult();
		String accessToken_str = ApiTools.getAccess_token(appId, appSecret);
		JSONObject accessToken_json = JSONObject.fromObject(accessToken_str);
		if(accessToken_json == null)
		{
			sr.setSuccess(false);
			sr.setRtnInfo("获取access_token时，返回结果为空。");
			return sr;
		}
		if(accessToken_json.containsKey(ACCESS_TOKEN))
		{
			String access_token = accessToken_json.getString(ACCESS_TOKEN);
			sr.setSuccess(true);
			sr.put(ACCESS_TOKEN, access_token);
			return sr;
		}
		else
		{
			sr.setSuccess(false);
			sr.setRtnCode(accessToken_json.getString(ERRCODE));
			sr.setRtnInfo(accessToken_json.getString(ERRMSG));
			return sr;
		}
	}
	
	/**
	 * 获取永久二维码ticket
	 * @param access_token
	 * @param scene_id
	 * @return
	 */
	public static ServiceResult getQrCodeForeverForSR(String access_token,long scene_id){
		// Requests a permanent scene QR code and keeps only TICKET from the reply, which is the
		// value getQrImage takes. Errors are reported the same way as in getAccess_tokenForSR.
		ServiceResult sr = new ServiceResult();
		String qrCode_str = ApiTools.getQrCodeForever(access_token, scene_id);
		JSONObject qrCode_json = JSONObject.fromObject(qrCode_str);
		if(qrCode_json == null)
		{
			sr.setSuccess(false);
			sr.setRtnInfo("获取二维码ticket时，返回结果为空。");
			return sr;
		}
		System.out.println("微信二维码：" + qrCode_json.toString());
		if(qrCode_json.containsKey(TICKET))
		{
			sr.setSuccess(true);
			sr.put(TICKET, qrCode_json.getString(TICKET));
			return sr;
		}
		else
		{	
			sr.setSuccess(false);
			sr.setRtnCode(qrCode_json.getString(ERRCODE));
			sr.setRtnInfo(qrCode_json.getString(ERRMSG));
			return sr;
		}
	}
	
	public ApiTools(){ 
		
	} 
	  
	/**
	 * 百度坐标转换
	 * @param x
	 * @param y
	 * @return
	 */
    public static String getBaiduLocation(double x,double y){
    	// %f writes each coordinate with six decimals, so x = 116.4 appears in the query as
    	// 116.400000.
    	String url_str = String.format("http://api.map.baidu.com/ag/coord/convert?from=0&to=4&x=%f&y=%f", x,y);
    	System.out.println("getBaiduLocation:"+url_str);
    	String sr=HttpRequestTools.HttpGetConnHtml(url_str);
    	return sr;
    }
 
	  public static String getAccess_token(String appid, String secret) {
		    // Sends a GET with grant_type client_credential and returns the raw JSON reply, which
		    // getAccess_tokenForSR parses.
		    String url_str = API_BASE + "/cgi-bin/token?grant_type=client_credential&appid=" + appid + "&secret=" + secret;
		    String sr=HttpRequestTools.HttpGetConnHtml(url_str);
		    return sr;
	 }
	  
	  public static String getUserInfo(String access_token,String openid) {
		    String url_str = API_BASE + "/cgi-bin/user/info?access_token=" + access_token + "&openid=" + openid;
		    String sr=HttpRequestTools.HttpGetConnHtml(url_str);
		    return sr;
	 }
	  
	  public static File getQrImage(String ticket){
		  	// Uses the QR image base instead of API_BASE. HttpRequestTools.createFile receives the
		  	// URL and the "weixin" argument and returns the File handed back here.
		  	String url_str = MP_BASE + "/cgi-bin/showqrcode?ticket=" + ticket;
		  	File fil = HttpRequestTools.createFile(url_str,"weixin");
		  	return fil;
	  }
	   
	  /**
	   * Both upload helpers post the caller's JSON to the same uploadnews endpoint and return the
	   * reply text unchanged.
	   */
	  public static String getUploadWeixinresearchImg(String access_token, String jsonStr){
		  String url_str = API_BASE + "/cgi-bin/media/uploadnews?access_token=" + access_token;
		  System.out.println("getUploadWeixinresearch:"+jsonStr);
		  String sr = HttpRequestTools.HttpPostConnHtml(url_str, jsonStr);
		  return sr;
	  }
	  
	  
	  public static String getUploadWeixinresearch(String access_token, String jsonStr){
		  String url_str = API_BASE + "/cgi-bin/media/uploadnews?access_token=" + access_token;
		  System.out.println("getUploadWeixinresearch:"+jsonStr);
		  String sr = HttpRequestTools.HttpPostConnHtml(url_str, jsonStr);
		  return sr;
	  }
	  
	  public static String getAllUserlist(String access_token, String next_openid){
		  // next_openid is passed through as the point from which the user list continues.
		  String url_str = API_BASE + "/cgi-bin/user/get?access_token=" + access_token + "&next_openid=" + next_openid;
		  String sr = HttpRequestTools.HttpGetConnHtml(url_str);
		  return sr;
	  }
	  
	  public static String getAllGroup(String access_token){
		  String url_str = API_BASE + "/cgi-bin/group/get?access_token=" + access_token;
		  String sr = HttpRequestTools.HttpGetConnHtml(url_str);
		  return sr;
	  }
	   
	  /**
	   * sendall and send are separate mass-message endpoints. The endpoint and the caller's
	   * jsonStr together decide which recipients are reached.
	   */
	  public static String sendAllWeixinresearch(String access_token, String jsonStr){
		  String url_str = API_BASE + "/cgi-bin/message/mass/sendall?access_token=" + access_token;
		  System.out.println("sendAllWeixinresearch:"+jsonStr);
		  String sr = HttpRequestTools.HttpPostConnHtml(url_str, jsonStr);
		  return sr;
	  }
	  public static String sendWeixinresearch(String access_token, String jsonStr){
		  String url_str = API_BASE + "/cgi-bin/message/mass/send?access_token=" + access_token;
		  System.out.println("sendWeixinresearch:"+jsonStr);
		  String sr = HttpRequestTools.HttpPostConnHtml(url_str, jsonStr);
		  return sr;
	  }
	  
	  public static String getQrCodeForever(String access_token, long scene_id){
		  	String url_str = API_BASE + "/cgi-bin/qrcode/create?access_token=" + access_token;
		  	// The body is built by concatenation. For scene_id 7 the posted JSON is
		  	// {"action_name":"QR_LIMIT_SCENE","action_info":{"scene":{"scene_id":7}}}.
		  	String jsonStr = "{\"action_name\":\"QR_LIMIT_SCENE\",\"action_info\":{\"scene\":{\"scene_id\":" 
		    + scene_id +"}}}";
		 	System.out.println("getQrCodeForever:json:"+jsonStr);
		  	String sr = HttpRequestTools.HttpPostConnHtml(url_str, jsonStr);
		  	return sr;
	  }
	   
	  /**
	   * Pass-throughs for callers that already hold a complete URL.
	   */
	  public static String HttpGetHtml(String url){
		  String sr = HttpRequestTools.HttpGetConnHtml(url);
		  return sr;
	  }
	  public static String HttpPostHtml(String url, String params){
		  String sr = HttpRequestTools.HttpPostConnHtml(url, params);
		  return sr;
	  }
}
