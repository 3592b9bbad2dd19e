/*
 * Runs the login of a Baidu application user through three entry points that each return a result
 * name: "error", "redirect" or "type". checkLogin checks that bd_sig equals an MD5 of bd_user plus
 * the secret key, then routes by what the session holds. CodeLogin trades an authorization code
 * for an access token, fetches the user's info, stores tokens and identity in the session and
 * checks whether the user already exists. newbdUser creates a first-time user with the chosen
 * product type. Successful logins end in baiduredirect, which caches a one-time code and points
 * rtnURL at main.action. The session keys "uid", "uname", "AZTCode" and "sta" are shared state, so
 * CodeLogin must run before newbdUser or the checkLogin branches that read them.
 */
package com.meltevo.platform.loginBaidu.modloginBaidu;

import com.zentario.core.service.CCCached;
import com.zentario.core.service.ServiceResult;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.login.modlogin.DesUtils;
import com.meltevo.platform.loginBaidu.httrack.HttpRequester;
import com.meltevo.platform.loginBaidu.httrack.HttpRespons;
import com.meltevo.util.FileUtil;
import com.meltevo.util.WebUtils;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import md5.MD5;

import net.sf.json.JSONObject;

/**
 * 百度应用登录Action
 *
 */
public class LoginAction_Baidu extends BaseAction {

	/*静态变量*/
	/** 百度应用AppID */
	private static final String ID = FileUtil.getSysPropertie("zentario.baidu.application.id");
	/** 百度应用apikey */
	private static final String APIKEY = FileUtil.getSysPropertie("zentario.baidu.application.apikey");
	/** 百度应用secretkey */
	private static final String SECRETKEY = FileUtil.getSysPropertie("zentario.baidu.application.secretkey");
	
	
	/**百度用户ID*/
	private String bd_user;
	/**百度用户签名*/
	private String bd_sig;
	
	/**百度授权码*/
	private String code;
	
	
	/**重定向地址*/
	private String rtnURL;
	/**产品类型*/
	private String ptype;
	
	/**从数据库查询到的产品类型*/
	private List<Map> productlist;
	
	/**错误信息*/
	private String errormass;
	/**
	 * 进入登录页后，登录判定
	 * @return
	 */
	public String checkLogin(){	
		//声明返回结果
		ServiceResult sr = new ServiceResult();
		
		// Every "redirect" result from this method goes to this configured address, unless
		// baiduredirect replaces rtnURL.
		rtnURL=FileUtil.getSysPropertie("zentario.baidu.application.rtnu");
		
		
		// The expected signature is the MD5 of "bd_user=" plus the trimmed bd_user plus the secret
		// key; for bd_user "123" the hashed text is "bd_user=123" followed by SECRETKEY.
		String mi=MD5.ToMD5("bd_user="+bd_user.trim()+SECRETKEY);
		
		try {
			// MessageDigest.isEqual compares the whole byte arrays rather than stopping at the
			// first differing byte; the comparison is case-sensitive, so bd_sig must match the
			// exact text MD5.ToMD5 returns.
			if(!MessageDigest.isEqual(mi.getBytes("UTF-8"), bd_sig.trim().getBytes("UTF-8"))){
				CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("用户不合法！"));
				errormass="用户不合法！";
				return "error";
			}
			//判定用户是否登录到百度
			CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("判断用户是否登录到百度"));
			// A bd_user of "0" means the visitor is not logged in to Baidu, so they are sent back
			// to the configured address.
			if("0".equals(bd_user.trim())){
				//未登录，弹出登录浮层
				CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("未登录，弹出登录浮层"));
				
				return "redirect";
				
			}else{
				//登录到百度，跳转到项目或者跳转到产品类型选择页面
				CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("判断用户是否登录到应用内"));
				Map session = WebUtils.getSession();//获得session
				// uid is written only by CodeLogin, so a missing or empty value means this session
				// has not finished the code exchange.
				String uid=(String)session.get("uid");
				//session存在uid，否则为空
				if("".equals(uid)||uid==null){
					CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("不存在用户会话信息，跳转到登录页面"));
					return "redirect";
				}else{
					CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("存在会话,不存在bd_参数"));
					if(bd_user==null||bd_sig==null||"".equals(bd_user)||"".equals(bd_sig)){
						//登录到应用内容，此处跳转到上一次登录的用户
						CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("最后一次登录的用户"));
						return baiduredirect();
					}else{
						// A match means the Baidu account in the request is the one that owns this
						// session.
						if(uid.equals(bd_user)){
							//登录到应用内容，bd_user和uid相等,判断该用户是否登录过本系统
							CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("存在会话，存在bd_参数，进行bd_user和uid比对相等"));
							//接下来首先判定用户是否在本系统登录过
							String sta=(String)session.get("sta");
							CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("判断是否存在此用户："+sta));
							
							// CodeLogin stores sta as the text "true" or "false"; any other value,
							// including null after newbdUser removes it, counts as an existing
							// user.
							if(!"false".equals(sta)){
								//登录系统
								CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("存在此用户，登录系统"));
								return baiduredirect();
							}else{
								//跳转到选择版本页面
								CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("不存在，跳转到选择版本页面"));
								
								LoginBo_Baidu lbo=new LoginBo_Baidu();
								
								try {
									sr=lbo.getProductType();
									if(!sr.isSuccess()){
										//异常
										return "error";
									}
									
									//返回查询到的产品类型
									CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("返回查询到的产品类型"));
										
									// The list is exposed through getProductlist for the
									// product-type page behind the "type" result.
									productlist=(List<Map>)sr.get("productlist");
									return "type";									
								} catch (Exception e) {
									e.printStackTrace();
									return "error";
								}
							}
							
						}else{
							//登录到应用内容，bd_user和uid值不相等
							CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("bd_user和uid比对不相等，删除用户会话信息并且跳转到登录页面"));
							// Removes the token and identity keys that CodeLogin stored, so the
							// next login starts from a fresh code exchange.
							session.remove("access_token");
							session.remove("expires_in");
							session.remove("session_secret");
							session.remove("session_key");
							session.remove("scope");
							session.remove("uid");
							session.remove("uname");
							session.remove("AZTCode");
							session.remove("refresh_token");
							return "redirect";
						}
					}
				}
				
			}
		} catch (Exception e) {
			// Any exception, including an unsupported encoding, ends in "error" without setting
			// errormass.
			e.printStackTrace();
			return "error";
		}
			
	}

	/**
	 * 授权码和secretkey，请求获取access_token
	 * @return
	 */
	public String CodeLogin() {
		ServiceResult sr=new ServiceResult();
		try {
			CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("获取JSON文本"));
			//获取access_token的Http地址
			String url=FileUtil.getSysPropertie("zentario.baidu.application.token");
			
			//http参数
			Map<String, String> params = new HashMap<String, String>();
			// These are the OAuth 2.0 authorization-code grant parameters; redirect_uri has to
			// match the one used when the code was issued.
			params.put("grant_type", "authorization_code");//填写authorization_code
			params.put("code", code);//授权码
			params.put("client_id", APIKEY);//百度appkey
			params.put("client_secret", SECRETKEY);//百度secretkey
			params.put("redirect_uri", FileUtil.getSysPropertie("zentario.baidu.application.rtul"));//授权之后百度的回调地址
			
			HttpRequester requ=new HttpRequester();
			
			HttpRespons hr=requ.sendPost(url, params);
			
			String val=hr.getContent();
			
			//JSON处理请求数据
			JSONObject json=JSONObject.fromObject(val);
			
			//判断返回的数据是否错误
			CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("判断请求是否错误"));
			// The token endpoint reports a failure through the "error" field; a null or empty
			// value means the token was granted.
			String  error=(String)json.get("error");
			
			if(error!=null&&!"".equals(error)){
				//请求取得access_token出现的错误
				CCLog.wSystemErrorLogNoUser("百度应用", new BusiException((String)json.get("error_description")));
				errormass="请求错误";
				return "error";
			}
			//获取用户信息的http地址
			CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("根据授权码,获取用户信息"));
			String ul=FileUtil.getSysPropertie("zentario.baidu.application.userinfo");
			// The access token from the first response authorizes the user-info request as a query
			// parameter.
			HttpRespons hrs=requ.sendGet(ul+"?access_token="+(String)json.get("access_token"));

			String hrval=hrs.getContent();
			
			//解析
			JSONObject jsonobj=JSONObject.fromObject(hrval);
			//判断错误
			String error_code=(String)jsonobj.get("error_code");
			// A null or empty error_code means the user-info call succeeded.
			if(!"".equals(error_code)&&error_code!=null){
				//请求获取用户信息错误
				CCLog.wSystemErrorLogNoUser("百度应用", new BusiException((String)jsonobj.get("error_msg")));
				errormass="无法获取用户信息";
				return "error";
			}

			//存储查询到的用户信息
			CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("保存用户登录信息"));
			Map session=WebUtils.getSession();//获取session
			// These values are read later: uid by checkLogin and LoginUserInfo, and AZTCode, uid
			// and uname by newbdUser.
			session.put("AZTCode", code);
			session.put("access_token", (String)json.get("access_token"));
			session.put("expires_in", json.get("expires_in"));
			session.put("refresh_token", (String)json.get("refresh_token"));
			session.put("session_secret", (String)json.get("session_secret"));
			session.put("session_key", (String)json.get("session_key"));
			session.put("scope", (String)json.get("scope"));
			session.put("uid", (String)jsonobj.get("uid"));
			session.put("uname", (String)jsonobj.get("uname"));

			//判断该用户是否登录过
			CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("检查用户是否第一次登录"));
			LoginBo_Baidu lbo=new LoginBo_Baidu();
			sr=lbo.checkLogin((String)jsonobj.get("uid"));
			
			if(!sr.isSuccess()){
				//异常
				return "error";
			}
			
			// The result must hold a Boolean under "sta"; if it is missing, unboxing throws and
			// the catch returns "error".
			boolean sta=(Boolean)sr.get("sta");
			
			//true表示存在此用户，直接登录
			session.put("sta",sta+"");
			CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("session里添加是否存在此用户状态[sta]"+sta));
			if(sta){
				CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("登录系统"));
				return baiduredirect();
			}else{
				
				CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("首次登录，跳转到选择版本页面"));

				
				sr=lbo.getProductType();
				if(!sr.isSuccess()){
					//异常
					return "error";
				}
				
				productlist=(List<Map>)sr.get("productlist");

				return "type";
			}			
			
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
	}
	
	/**
	 * 首次登录选择版本后 创建用户并跳转到对应版本
	 * @return
	 */
	public String newbdUser(){
		ServiceResult sr=new ServiceResult();
		try {
			//判定code不为空则保存用户
			CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("判断code是否为空"));
			Map session=WebUtils.getSession();//获取session
			// The code comes from the session that CodeLogin filled, not from the request field of
			// the same name.
			String code=(String)session.get("AZTCode");
			String uid=(String)session.get("uid");
			String uname=(String)session.get("uname");
			// With no stored code the user has not passed CodeLogin, so they are sent back to the
			// configured address to start over.
			if(code==null||"".equals(code.trim())){
				//保存code为空
				rtnURL=FileUtil.getSysPropertie("zentario.baidu.application.rtnu");
				return "redirect";
			}
			
			CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("获取产品类型,创建用户"));
			
			LoginBo_Baidu lbo=new LoginBo_Baidu();
			
			// ptype is the product type that the user picked on the "type" page, bound through
			// setPtype.
			sr=lbo.newBaiduUser(uid,ptype,uname);
			if(sr.isSuccess()){
				CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("创建用户后,登录系统"));
				//删除该session
				session.remove("sta");
				return baiduredirect();
			}
			CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("创建用户异常"));
			errormass="登录异常";
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both a failed creation and an exception reach this line; errormass is set only in the
		// first case.
		return "error";
	}
	
	/**
	 * 生成登录验证码
	 * @return
	 */
	private  String getyzm(){
		CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("生成验证码方法"));
		String num="";
		// Builds six decimal digits one at a time; leading zeros stay because the digits are
		// joined as text, for example "048213".
		for(int i=0;i<6;i++){
			Random r=new SecureRandom();
			num+=r.nextInt(10);//生成10以内整数
		}
		
		//验证码加密后存入缓存
		try {
			
			DesUtils des=new DesUtils("DES_KEY_PLACEHOLDER");//自定义密钥
		
			// The ciphertext of the digits plus "cclogin" is both the cache key and the loginnum
			// returned, and the plain digits are the cached value.
			String ss=des.encrypt(num+"cclogin");
			
			CCCached ccc = CCCached.getInstance();
			ccc.add(ss, num);
		
				return ss;
			} catch (Exception e) {
				e.printStackTrace();
				// On failure the code is empty, and baiduredirect still puts that empty value into
				// the URL.
				return "";
			}
		
	}
	
	/**
	 * 得到用户名	username
	 * @return
	 */
	private String  LoginUserInfo(){
		CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("添加userinfo方法"));
		ServiceResult sr=new ServiceResult();
		LoginBo_Baidu lbo=new LoginBo_Baidu();
		
		Map session = WebUtils.getSession();//获取session对象

		CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("从session里获取uid"));
		String uid=(String)session.get("uid");
		
		try {
			sr=lbo.LoginUserInfo(uid);
			if(!sr.isSuccess()){
				return "";
			}
			// Concatenating with "" turns a missing username into the text "null", which is not
			// empty.
			String username=sr.get("username")+"";
				
			return username;
				
		} catch (Exception e){
		  e.printStackTrace();
		  return "";
		}
	}
		
	/**
	 * 登录系统，将生成的随机验证码和用户名传递到main.action
	 * @return
	 */
	private String baiduredirect(){
		CCLog.wSystemErrorLogNoUser("百度应用", new BusiException("登录系统方法"));
		String loginnum=getyzm();
		String username=LoginUserInfo();
		// An empty username, from a failed lookup or an exception, makes the login end in "error".
		if(!"".equals(username)){
			// The cached code and the username travel to main.action as query parameters of the
			// redirect.
			rtnURL="/main.action?loginnum="+loginnum+"&username="+username;
			return "redirect";
		}else{
			return "error";
		}
	}

	public String getErrormass() {
		return errormass;
	}
	public void setErrormass(String errormass) {
		this.errormass = errormass;
	}
	public List<Map> getProductlist() {
		return productlist;
	}
	public void setProductlist(List<Map> productlist) {
		this.productlist = productlist;
	}
	public String getBd_user() {
		return bd_user;
	}

	public void setBd_user(String bdUser) {
		bd_user = bdUser;
	}

	public String getBd_sig() {
		return bd_sig;
	}

	public void setBd_sig(String bdSig) {
		bd_sig = bdSig;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
	/**
	 * Overrides the base class accessor so that the rtnURL set in this class is the one returned.
	 */
	@Override
	public String getRtnURL() {
		return rtnURL;
	}

	@Override
	public void setRtnURL(String rtnURL) {
		this.rtnURL = rtnURL;
	}

	public String getPtype() {
		return ptype;
	}

	public void setPtype(String ptype) {
		this.ptype = ptype;
	}
}
