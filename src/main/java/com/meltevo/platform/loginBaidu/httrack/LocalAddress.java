package com.meltevo.platform.loginBaidu.httrack;

public class LocalAddress {
	/**
	 * 获得下一个URL
	 * @param Input
	 * 源码
	 * @param t 上一次URL的位置
	 * @param HostName 站点主机名
	 * @param URL 链接 URL
	 */
	public String NextURL(String Input,int t,String HostName,String URL){
	
		int Start=0,End=0;
	
		String url="";
		//获得下一个URL
		Start=Input.indexOf("a href=\"", t)+8;
		
		//获得下一个"符号
		End=Input.indexOf("\"", Start);
		
		
		if(End>t){
			//获得URL
	    	url=Input.substring(Start,End);
		}
		
		
		
			if(!"".equals(url)){
				//判断该URL是否站内地址或站外地址
				if(!url.contains(HostName)&&url.contains("www.")){
					//判定为站外地址，置为空值
					url="";
					
				}else if(!url.contains("www.")&&!url.contains("../")){
					//相对地址，相对URL转绝对URL地址
					url=URL.substring(0,URL.lastIndexOf("/")+1)+url;
	
				}
			}
		
	
		return url;
	}
	/**
	 * 下一个URL位置
	 * 
	 * @param Input
	 *            源码
	 * @param t
	 *            上一次URL的位置
	 */
	public int NextUrlPos(String Input, int t) {
		int Start = 0, End = 0;

		// 获得下一个URL
		Start = Input.indexOf("a href=\"", t) + 8;

		// 获得下一个"符号
		End = Input.indexOf("\"", Start);

		return End;
	}
	/**
	 * 原始链接转换为本地链接
	 * @param Input
	 * @param t
	 * @param rep
	 * @return
	 */
	public String toLocalURL(String Input,int t,String rep){
		
		int Start=0,End=1;
		
		Start=Input.lastIndexOf("a href=\"",t)+8;
		End=Input.indexOf("\"", Start);
		
		StringBuffer temp=new StringBuffer(Input);
		temp.replace(Start, End, rep);
		return temp.toString();
	}
	//返回原始链接长度
	public int OriLength(String Input,int t){
		int Start=0,End=1;
		String url="";
		Start=Input.lastIndexOf("a href=\"",t)+8;
		End=Input.indexOf("\"", Start);
		url=Input.substring(Start, End);
		return url.length();
	}
}
