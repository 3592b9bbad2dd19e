/*
 * Answers the WeChat server's URL check: checkIsWeChatUser sorts token, timestamp and nonce, SHA-1
 * hashes their joined text with commons-codec and compares the hex with the signature parameter.
 * It writes echostr back on a match and "error" otherwise, straight to the response. weixin only
 * reads the m parameter and returns null.
 */
package com.meltevo.platform.wechat.action;

import com.meltevo.platform.common.actions.BaseAction;

import java.io.PrintWriter;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.struts2.ServletActionContext;

public class LoginAction_WeChat extends BaseAction {


	public String checkIsWeChatUser(){
		
		
		HttpServletRequest request = ServletActionContext.getRequest(); 
		HttpServletResponse response =  ServletActionContext.getResponse();
		//  加密／校验流程如下： 
		  //  1. 将token、timestamp、nonce三个参数进行字典序排序 
		  //  2. 将三个参数字符串拼接成一个字符串进行sha1加密 
		  //  3. 开发者获得加密后的字符串可与signature对比，标识该请求来源于微信  

		

		//1.获取请求携带的时间戳和随机数 
		String signature = request.getParameter("signature")+"";
		String token = "YOUR_WECHAT_TOKEN";
		String timestamp = request.getParameter("timestamp")+"";
		String nonce = request.getParameter("nonce")+"";
		String echostr = request.getParameter("echostr")+"";
		//2.将token、timestamp、nonce 三个参数进行字典序排序
		String [] arraystr ={token,timestamp,nonce};
		// The sort is lexicographic by String.compareTo, so "123" goes before "abc" whichever
		// parameter each came from.
		Arrays.sort(arraystr);
		
		System.out.println("timestamp:"+timestamp);
		System.out.println("nonce:"+nonce);
		
		//3.将三个参数字符串拼接成一个字符串进行 sha1加密 
		String newstr=arraystr[0]+arraystr[1]+arraystr[2];
		System.out.println("newstr:"+newstr);
		
		try{
			System.out.println("signature:"+signature);
			byte []digest = newstr.getBytes();
			// shaHex gives the 40-character lowercase hex of the SHA-1 digest, the form compared
			// against signature below.
			String temp = DigestUtils.shaHex(digest);
			System.out.println("temp:"+temp);
		
			if(!signature.equals(temp)){
				echostr="error";
			}
			
			PrintWriter writer = response.getWriter();
			writer.write(echostr);
			writer.flush();
			writer.close();
		}catch (Exception e) {
			e.printStackTrace();
		}	
		// The body is already written and closed above, so this result name plays no part in what
		// the caller receives.
		return "error";
	}
	
	
	public String weixin(){
		
		System.out.println("=======================weixin");
		
		HttpServletRequest request = ServletActionContext.getRequest(); 
		String m = request.getParameter("m");
		if(m!=null){
			if(m.equals("binding")){
				
			}
		}
		
		return null;
		
	}


}
