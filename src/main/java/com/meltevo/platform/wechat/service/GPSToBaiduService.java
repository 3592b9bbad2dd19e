/*
 * Converts a GPS coordinate pair to Baidu coordinates. It calls ApiTools.getBaiduLocation, parses
 * the JSON reply and Base64-decodes its x and y fields into a BaiduLocation. Exceptions are caught
 * and logged, so callers get a BaiduLocation back and must check its ok flag.
 */
package com.meltevo.platform.wechat.service;

import com.zentario.remoteservice.httpservice.Base64;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.wechat.common.ApiTools;

import net.sf.json.JSONObject;

public class GPSToBaiduService {

	public static void main(String[] args) {
		GPSToBaiduService bb = new GPSToBaiduService();
	}
	
	public GPSToBaiduService(){		
		
	}

	
	
	/**
	 * This is a non-static inner class, so it can only be created through an outer instance, as in
	 * bb.new BaiduLocation().
	 */
	public class BaiduLocation {
	    //gps坐标
		public double gpsx;
		public double gpsy;
		
	    //转换为百度坐标的值
		public double baidux;
		public double baiduy;	
		
		//成功标志
		public boolean ok = false;
	}		
	
	/**
	 * 使用百度提供的接口返回百度坐标。
	 */
	public BaiduLocation getBaiduLocation(double gpsx,double gpsy)
	{
		BaiduLocation baiduLocation = new BaiduLocation();
		try{			
			baiduLocation.gpsx = gpsx;
			baiduLocation.gpsy = gpsy;
			System.out.println("gpsx:"+gpsx);
			System.out.println("gpsy:"+gpsy);	
			// ok is cleared before the remote call, so any early exit leaves it false and leaves
			// baidux and baiduy at 0.
			baiduLocation.ok = false;					
			String zd = ApiTools.getBaiduLocation(baiduLocation.gpsx,baiduLocation.gpsy);
			System.out.println("baiduLocation:"+zd);
			// Only a reply wrapped in braces is parsed as JSON. Any other reply, including null,
			// returns the result with ok false.
			if(zd!=null && zd.startsWith("{") && zd.endsWith("}"))
			{
				JSONObject oo = JSONObject.fromObject(zd);		
				// ok is set before x and y are decoded. If a decode then throws, the catch block
				// resets ok to false.
				baiduLocation.ok = oo.getInt("error")==0 ? true:false;	
				baiduLocation.baidux =  convertBase64(oo.getString("x"));
				baiduLocation.baiduy =  convertBase64(oo.getString("y"));
			}
		}catch ( Exception e ) {
			baiduLocation.ok = false;
			e.printStackTrace();
			CCLog.wSystemErrorLogNoUser("getBaiduLocation",e);
		}
		return baiduLocation;
	}	
	
	/**
	 * 百度返回的baidux和baiduy是base64格式。
	 */
	private static float convertBase64(String str)
	{
		// Decodes the text, builds a String with the default charset and parses it as a float.
		// Non-numeric text throws NumberFormatException, which the caller's catch handles. The
		// float result is widened to double, so it keeps only about seven significant digits.
		byte[] bs = Base64.decode(str, 0);
		String s = new String(bs);		
		return Float.valueOf(s);
	}
}
