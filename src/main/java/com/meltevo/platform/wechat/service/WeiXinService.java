/*
 * Builds menus of linked news items for a public messaging account and checks access when those
 * links are opened. createNewsMenu looks up the organisation's server URL with getServiceUrl. Most
 * links it builds carry a fresh one-time authCode, kept with a timestamp in the static authCode_l
 * list. When a link is opened, accessPermission first checks that the openId is bound to a user
 * row. accessPermissionAuthCode then uses up the authCode, sets a cookie named after it and
 * records the cookie value in ipPost_l, so later visits are matched by cookie. Entries in both
 * lists older than an hour are purged before each menu build and each check.
 */
package com.meltevo.platform.wechat.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.utils.ConfUtil;
import com.zentario.remoteservice.webservice.CCWSCaller;
import com.zentario.remoteservice.webservice.CCWService;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.common.LoginService;
import com.meltevo.platform.wechat.lbs.WeiLBSBo;
import com.meltevo.platform.wechat.modresearch.service.WeixinResearchService;
import com.meltevo.platform.wechat.wxtools.vo.send.WxSendMsg;
import com.meltevo.platform.wechat.wxtools.vo.send.WxSendNewsMsg;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.servlet.http.Cookie;

import md5.MD5;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;
import org.apache.struts2.ServletActionContext;

public class WeiXinService
{
	/**
	 * Resolves and prints the database index for one fixed account id; any exception is printed,
	 * not rethrown.
	 */
	public static void main(String[] args)
	{
		WeiXinService wxs = new WeiXinService();
		try
		{
			String dbindex = new WeiOrgService().getDBIndexByWeiXinGZId("weixinGZId02");
			System.out.println("dbindex:" + dbindex);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Static list shared by every instance; each entry is a map with "authCode" and "date" keys,
	 * removed when used up or once older than an hour.
	 */
	private static List<Map<String, Object>> authCode_l = new ArrayList<Map<String, Object>>();
	/**
	 * Each entry holds a "date" key plus one key equal to an authCode, whose value is the cookie
	 * value issued for it; checkIpPort refreshes "date" on every match.
	 */
	private static List<Map<String, Object>> ipPost_l = new ArrayList<Map<String, Object>>();
	
	// 根据weiXinGZId，返回服务器地址
	public String getServiceUrl(String weiXinGZId)
	{	
		// "Error" contains no "http", so if the first lookup throws, the check below still sends
		// the lookup to the second address; if the org lookup itself fails, the outer catch
		// returns "Error".
		String serviceurl = "Error";
		try
		{
			Map map = new WeiOrgService().getWeiorgByWeiXinGZId(weiXinGZId);
			String orgId = (String) map.get("orgId");
			CCWSCaller cclogsvc = null;
			CCWService ccwsvc = null;
			try
			{
				cclogsvc = new CCWSCaller(ConfUtil.getCCPropertie("com.zentario.login.address"));
				ccwsvc = cclogsvc.getSvcMan();
				serviceurl = ccwsvc.getServiceURLByOrgId(orgId);
				System.out.println("##################orgId:" + orgId +"###serviceurl："+serviceurl);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			System.out.println("##################判断http位置："+serviceurl.indexOf("http"));
			// 第一个地址没有返回有效的URL时，改用第二个地址
			if(serviceurl.indexOf("http")==-1)
			{
				// If this second call throws, the outer catch returns whatever the first call
				// produced.
				cclogsvc = new CCWSCaller(ConfUtil.getCCPropertie("com.zentario.login.cn.address"));
				ccwsvc = cclogsvc.getSvcMan();
				serviceurl = ccwsvc.getServiceURLByOrgId(orgId);
				System.out.println("cn_serviceurl:"+serviceurl);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return serviceurl;
	}
	
	
	/**
	 * Dispatches on menuKey in order: binding, wdyy, dbzx, grsz, lbs, weidy, then any key
	 * containing "lbs*"; an unmatched key gets one placeholder item.
	 */
	public WxSendNewsMsg createNewsMenu(String menuKey, TpSysUser tpuser, WxSendMsg sendMsg, String openId, String weiXinGZId) throws Exception
	{
		WxSendNewsMsg wxSendNewsMsg = new WxSendNewsMsg(sendMsg);
		// Purging first keeps authCode_l down to codes under an hour old before this call adds new
		// ones.
		removeInvalidAuthCodeAndIpPort();
		try
		{
			// When getServiceUrl fails, every link and image URL below starts with "Error/".
			String common_url = getServiceUrl(weiXinGZId) + "/";
			System.out.println("common_url:" + common_url);
			// Appended to most links; the binding links instead spell out weiXinGZId and openId
			// without isWeiXinURL.
			String common_parameter = "weiXinGZId" + "=" + weiXinGZId + "&openId" + "=" + openId + "&" + "isWeiXinURL" + "=" + "true";
			if ("binding".equals(menuKey))// :用户绑定
			{
				// Each createAuthCode call adds one entry to authCode_l, so binding adds one code,
				// dbzx and grsz three each, and wdyy one plus one per app.
				Map<String, Object> authCode_m_binding = createAuthCode("userBindingToJSP", openId);
				String url_binding = common_url + "wx_binding.action" + "?" + "m" + "=userBindingToJSP&" + "authCode" + "=" + authCode_m_binding.get("authCode")
						+ "&" + "weiXinGZId" + "=" + weiXinGZId + "&" + "openId" + "=" + openId;
				wxSendNewsMsg.addItem("绑定CloudCC账号    >>", "您还未绑定CloudCC系统账号，请猛戳此链接绑定CloudCC系统账号，体验全新的微CloudCC功能。如需帮助，请联系贵组织的CloudCC系统管理员，或点击右下方服务支持。",
						common_url + "platform/weiXin/img/wxNews/" + "title.png", url_binding);
				return wxSendNewsMsg;
			}
			if ("wdyy".equals(menuKey))// :我的应用，获取应用信息
			{
				Map<String, Object> authCode_m_index = createAuthCode("index", openId);
				String index_url = common_url + "WeiXin_index.action?authCode=" + authCode_m_index.get("authCode") + "&" + common_parameter;
				wxSendNewsMsg.addItem("CloudCC系统应用(点击查看全部应用程序)" + "  >>", "CloudCC系统应用\n(点击查看全部应用程序)", common_url + "platform/weiXin/img/wxNews/" + "title_blue_red.png", index_url);
				LoginService ls = new LoginService();
				String dbIndex = new WeiOrgService().getDBIndexByWeiXinGZId(weiXinGZId);
				List<Map> app_l = ls.getAPPList(tpuser, dbIndex);
				for (int i = 0; i < app_l.size(); i++)
				{
					Map app_m = app_l.get(i);
					String labelName = (String) app_m.get("labelName");
					// The method string only feeds the MD5 input, e.g. "myAPP0" for the first app,
					// so each app link gets its own code.
					Map<String, Object> authCode_m_view = createAuthCode("myAPP" + i, openId);
					String app_url = common_url + "WeiXin_getUserTabList.action?appId=" + app_m.get("id") + "&" + "authCode" + "=" + authCode_m_view.get("authCode") + "&"
							+ common_parameter;
					System.out.println(labelName + ":" + app_m.get("id"));
					// Image names follow the list index (app0.png, app1.png, ...); the title uses
					// the "labelName" key while the description uses "label_name".
					wxSendNewsMsg.addItem(labelName + "  >>", app_m.get("label_name") + "", common_url + "platform/weiXin/img/wxNews/" + "app" + i + ".png", app_url);
				}
				return wxSendNewsMsg;
			}
			if ("dbzx".equals(menuKey))// :待办中心，审批、任务、事件
			{
				Map<String, Object> authCode_m_approval = createAuthCode("approvalCenter", openId);
				String url_approval = common_url + "WeiXin_getmangeAllAppRequest.action?&" + "authCode" + "=" + authCode_m_approval.get("authCode") + "&"
						+ common_parameter;
				wxSendNewsMsg.addItem("审批中心  >>", "审批中心", common_url + "platform/weiXin/img/wxNews/" + "title_yellow_red.png", url_approval);
				Map<String, Object> authCode_m_task = createAuthCode("task", openId);
				String url_task = common_url + "wx_taskquery.action?m=list&objid=task&taskcondition=today&" + "authCode" + "=" + authCode_m_task.get("authCode") + "&"
						+ common_parameter;
				wxSendNewsMsg.addItem("任务  >>", "任务", common_url + "platform/weiXin/img/wxNews/" + "task.png", url_task);
				Map<String, Object> authCode_m_event = createAuthCode("event", openId);
				String url_event = common_url + "wx_taskquery.action?m=list&objid=event&eventcondition=today&" + "authCode" + "=" + authCode_m_event.get("authCode") + "&"
						+ common_parameter;
				wxSendNewsMsg.addItem("事件  >>", "事件", common_url + "platform/weiXin/img/wxNews/" + "event.png", url_event);
				return wxSendNewsMsg;
			}
			if ("grsz".equals(menuKey))// :个人设置，微信号与云平台账号之间的绑定与解除绑定，个人信息
			{
				Map<String, Object> authCode_m_binding = createAuthCode("userBindingToJSP", openId);
				
				String url_binding = common_url + "wx_binding.action?m=userBindingToJSP&" + "authCode"+ "=" + authCode_m_binding.get("authCode") + "&" + "weiXinGZId" + "=" 
				+ weiXinGZId	+"&"+"openId"+"="+openId;
				
				wxSendNewsMsg.addItem("绑定CloudCC账号    >>", "绑定CloudCC账号", common_url + "platform/weiXin/img/wxNews/" +"title_green_red.png", url_binding);
				Map<String, Object> authCode_m_unBind = createAuthCode("unUserBindingToJSP", openId);
				String url_unBinding = common_url + "wx_binding.action?m=unUserBindingToJSP&" + "authCode"+ "=" + authCode_m_unBind.get("authCode")+ "&" + common_parameter;
				wxSendNewsMsg.addItem("解除绑定    >>", "解除绑定", common_url + "platform/weiXin/img/wxNews/" +"unbinding.png", url_unBinding);
				
				Map<String, Object> authCode_m_person = createAuthCode("userBindingToJSP", openId);
				String url_person = common_url + "wx_personSetup.action?m=getPersonInfor&"+"authCode"+"=" +authCode_m_person.get("authCode") +"&"+common_parameter;
				
				wxSendNewsMsg.addItem("我的个人信息    >>", "我的个人信息", common_url + "platform/weiXin/img/wxNews/" +"infor.png", url_person);
				
				return wxSendNewsMsg;
			}
			// Location links carry no authCode; if showLbsTabs does not succeed, only the header
			// item is returned.
			if ("lbs".equals(menuKey))
			{
				String index_url = common_url + "wx_lbs.action?m=getLBSTabs&"+ "weiXinGZId=" + weiXinGZId;
				wxSendNewsMsg.addItem("支持定位服务的对象(点击查看全部对象)" + "  >>", "支持定位服务的对象\n(点击查看全部支持定位服务的对象)", common_url + "platform/weiXin/img/wxNews/" + "title_blue_red.png", index_url);
				WeiLBSBo lbsBo = new WeiLBSBo(weiXinGZId);
				ServiceResult sr = lbsBo.showLbsTabs();
				if (sr.isSuccess())
				{
					List<Map> tabList = (List<Map>)sr.get("tabList");
					for (int i = 0; i < tabList.size(); i++)
					{
						Map tab_m = tabList.get(i);
						String apiName = (String)tab_m.get("name");
						String tabName = (String)tab_m.get("tabName");
						String urlLbs = common_url + "wx_lbs.action?m=showLBS01&"+"apiName="+apiName +"&"+  "weiXinGZId="+weiXinGZId +"&openId="+openId;
						wxSendNewsMsg.addItem(tabName + "  >>", tabName, common_url + "platform/weiXin/img/wxNews/" + "app" + i + ".png", urlLbs);
					}
				}
				return wxSendNewsMsg;
			}
			// Exceptions in this branch are caught here and return whatever items were already
			// added, instead of reaching the outer handlers.
			if("weidy".equals(menuKey))//微调研
			{
				try
				{
					WeixinResearchService wxres = new WeixinResearchService(weiXinGZId);
					ServiceResult sr = wxres.queryList();
					List<Map> tabList = (List<Map>)sr.get("list");
					if (tabList != null && tabList.size() > 0)
					{
						System.out.println("查询数据条数:" + tabList.size());
						for (int i=0; i<tabList.size(); i++)
						{
							Map tab_m = tabList.get(i);
							String tabName = (String)tab_m.get("name");
							String weidyid = (String)tab_m.get("id");
							// A missing "img" value gives an empty fileid in the image URL.
							String imgid = tab_m.get("img")==null?"":tab_m.get("img").toString();
							String urlLbs = common_url + "weixinresearch.action?m=detail&"+"weidyid="+weidyid +"&"+  "weixinGZId="+weiXinGZId +"&openid="+openId;
							wxSendNewsMsg.addItem(tabName + "  >>", tabName, 
									common_url + "querysome.action?m=viewImg&fileid="+imgid, urlLbs);
						}
						return wxSendNewsMsg;	
					}
					else
					{
						wxSendNewsMsg.addItem("没有菜单信息:" + menuKey, "没有菜单信息", "", "");
						return wxSendNewsMsg;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return wxSendNewsMsg;
				}
			}
			// Example: menuKey "lbs*abc" passes this test and the substring below yields apiName
			// "abc"; the plain "lbs" key never reaches here because it is handled above.
			if (menuKey != null && menuKey.indexOf("lbs" + "*") != -1)
			{
				String apiName = menuKey.substring("lbs*".length());
				String tabName = "";
				WeiLBSBo lbsBo = new WeiLBSBo(weiXinGZId);
				ServiceResult sr = lbsBo.showLbsTabs();
				if (sr.isSuccess())
				{
					List<Map> tabList = (List<Map>)sr.get("tabList");
					for (int i = 0; i < tabList.size(); i++)
					{
						Map tab_m = tabList.get(i);
						String apiName_m = (String)tab_m.get("schemetableName");
						// Matches on "schemetableName", while the list branch builds links from
						// "name"; the last matching tab wins, and no match leaves tabName empty.
						if (apiName_m!=null&&apiName_m.equals(apiName))
						{
							tabName = (String)tab_m.get("tabName");
						}
					}
				}
				String urlLbs = common_url + "wx_lbs.action?m=showLBS&"+"apiName="+apiName +"&"+  "weiXinGZId="+weiXinGZId +"&openId="+openId;
				wxSendNewsMsg.addItem(tabName + "  >>", "点击此链接，用百度地图显示您的" + tabName, common_url + "platform/weiXin/img/wxNews/" + "title_blue_red.png", urlLbs);
				return wxSendNewsMsg;
			}
				// Fallback for any key not matched above.
				wxSendNewsMsg.addItem("没有菜单信息:" + menuKey, "没有菜单信息", "", "");
				return wxSendNewsMsg;
		}
		catch (IllegalArgumentException e)
		{
			// An IllegalArgumentException returns the message with the items added so far; any
			// other exception is rethrown below.
			return wxSendNewsMsg;
		}
		catch (Exception ex)
		{
			throw ex;
		}
	}
	
	public ServiceResult accessPermission(String openId, String weiXinGZId, String authCode, String cookieValue) throws Exception
	{	
		// The binding check runs first, so an unbound user is refused without using up the
		// authCode.
		ServiceResult sr = new ServiceResult();
		//步骤一：判断微信号和CloudCC系统账号绑定
		ServiceResult sr_isBinding = this.accessPermissionIsBinding(openId, weiXinGZId);
		if(!sr_isBinding.isSuccess())
		{
			sr.setSuccess(false);
			sr.setRtnInfo("您的微信号没有与CloudCC系统账号绑定。请返回微信消息主页面，点击菜单【服务支持】>>【个人设置】绑定CloudCC系统账号。");
			return sr;
		}
		//步骤二:验证authCode和Cookie记录的信息
		boolean authCode_b= accessPermissionAuthCode(authCode,openId,cookieValue);
		if(!authCode_b)
		{
			sr.setSuccess(false);
			sr.setRtnInfo("由于您长时间不操作，微信图文消息链接已失效，请返回微信消息主页面，点击菜单获取新的图文消息链接重新进入系统。");
			return sr;
		}
		else
		{
			// The user found by the binding lookup is passed through under the same "TpSysUser"
			// key.
			TpSysUser tsUser = (TpSysUser)sr_isBinding.get("TpSysUser");
			sr.put("TpSysUser", tsUser);
			sr.setSuccess(true);
			sr.setRtnInfo("权限验证通过。");
			return sr;
		}
	}
	
	/**
	 * An authCode passes once by being found in authCode_l; opening the same link again succeeds
	 * only if cookieValue equals the value recorded for that code. openId is used only to build
	 * the new cookie value.
	 */
	public boolean accessPermissionAuthCode(String authCode,String openId,String cookieValue)
	{
		boolean permissionMark = false; // 权限验证结果标识，true表示权限验证通过，false标识权限验证不通过
		removeInvalidAuthCodeAndIpPort(); //删除过期的AuthCode和Cookie值
		permissionMark = checkAndRemoveAuthCode(authCode); //匹配并移除AuthCode
		if (permissionMark) //如果用户第一次点击微信内图文消息的热链接，权限验证方式为验证AuthCode和生成Cookie。
		{
			addCookie(authCode, openId);
		}
		else//如果客户不是第一次点击微信内图文消息的热链接，权限验证方式为匹配Cookie
		{
			permissionMark = checkIpPort(authCode, cookieValue); //匹配Cookie
		}		
		return permissionMark;
	}
	
	// 生成Cookie起到两个作用：1/用户浏览器操作权限验证；2/用户操作记录时间延长，下次点击微信图文信息入口的hotlink，直接匹配Cookie，不用再传authCode。
	private void addCookie(String authCode, String openId)
	{
		// The value is only ever compared for equality in checkIpPort. Naming the cookie after the
		// authCode lets getCookieValue(authCode) find it. This needs an active action context with
		// a response.
		String value = openId + System.currentTimeMillis();
		String cookie_value = MD5.ToMD5(value);
		Cookie cookie = new Cookie(authCode, cookie_value);
		// The browser keeps the cookie for two hours, but the server-side record in ipPost_l is
		// purged after 60 minutes without a match.
		cookie.setMaxAge(7200); // 120分钟 = 2h
		ServletActionContext.getResponse().addCookie(cookie);
		recordIpPort(authCode, cookie_value); // 记录Cookie值
	}
	
	// 判断【微信号】和【CloudCC系统账号】，是否绑定
	public ServiceResult accessPermissionIsBinding(String openId, String weiXinGZId) throws Exception
	{
		// Only this check also requires isDeleted = '0'; isWeiXinBinding and
		// isWeiXinBindingWeiXinGZId do not. If several rows match, the first returned is used.
		ServiceResult sr_isBinding = new ServiceResult();
		String dbIndex = new WeiOrgService().getDBIndexByWeiXinGZId(weiXinGZId);
		DataContext uctx = DButil.getUserContext(dbIndex);
		Expression exp = Expression.fromString("wxzh = $openId and wxzhbdzt = '1' and isDeleted = '0'")
				.expWithParameters(Collections.singletonMap("openId", openId));
		SelectQuery query = new SelectQuery(TpSysUser.class, exp);
		List<TpSysUser> tpuser = (List<TpSysUser>)uctx.performQuery(query);
		if(tpuser.size()>0)//微信号和CloudCC系统账号，已绑定
		{
			sr_isBinding.put("TpSysUser", tpuser.get(0));
			sr_isBinding.setSuccess(true);
			sr_isBinding.setRtnInfo("微信号与CloudCC账号已绑定。");
			return sr_isBinding;
		}
		else//微信号和CloudCC系统账号，未绑定
		{
			sr_isBinding.setSuccess(false);
			sr_isBinding.setRtnInfo("微信号没有与CloudCC账号绑定。请在个人设置菜单中绑定。");
			return sr_isBinding;
		}
	}
	
	// authCode匹配和移除
	private boolean checkAndRemoveAuthCode(String authCode)
	{
		// Scans from the end and returns on the first hit, so at most one entry is removed. A null
		// authCode never matches because equals(null) is false.
		for (int i = authCode_l.size() - 1; i >= 0; i-- )
		{
			Map authCode_m = authCode_l.get(i);
			String authCode_01 = (String)authCode_m.get("authCode");
			if (authCode_01!=null&&authCode_01.equals(authCode))
			{
				authCode_l.remove(authCode_m);// 移除成功
				return true;
			}
		}
		return false;
	}
	//根据openId生成authCode
	private Map<String, Object> createAuthCode(String method, String openId)
	{
		
		// Six random ints, each possibly negative, are concatenated and hashed together with
		// openId, method and the current time.
		Random r = new SecureRandom();
		String str = "";
		for (int i = 0; i < 6; i++ )
		{
			str += r.nextInt();
		}
		long time = System.currentTimeMillis();
		String authCode = MD5.ToMD5(openId + method + time + str);// authCode-->MD5 32位(秘钥)
		// The returned map is the same object stored in authCode_l, so callers read the stored
		// code through get("authCode").
		Map<String, Object> authCode_m = new HashMap<String, Object>();
		authCode_m.put("date", new Date());
		authCode_m.put("authCode", authCode);
		authCode_l.add(authCode_m);
		return authCode_m;
	}
	
	private boolean checkIpPort(String authCode, String cookieValue)
	{
		// Purging first means an entry older than an hour cannot match.
		removeInvalidAuthCodeAndIpPort();
		
		for (Map<String, Object> ipPort_m : ipPost_l)
		{
			// Entries recorded under other authCodes return null here, and a null cookieValue
			// never matches; refreshing "date" below restarts the 60-minute window.
			String ip_01 = (String)ipPort_m.get(authCode);
			if (cookieValue!=null&&cookieValue.equals(ip_01))
			{
				ipPort_m.put("date", new Date());
				return true;
			}
		}
		return false;
	}
	
	private void recordIpPort(String authCode, String cookieValue)
	{
		// One map per issued cookie, keyed by the authCode it was issued for.
		Map<String, Object> ipPort_m = new HashMap<String, Object>();
		ipPort_m.put("date", new Date());
		ipPort_m.put(authCode, cookieValue);
		ipPost_l.add(ipPort_m);
	}
	
	public void removeInvalidAuthCodeAndIpPort()
	{
		// Walking the index backwards lets remove(i) drop an entry without skipping the next one.
		for (int i = authCode_l.size() - 1; i >= 0; i-- )
		{
			Map authCode_m = authCode_l.get(i);
			Date date_authCode = (Date)authCode_m.get("date");
			Date date_now = new Date();
			long diff = date_now.getTime() - date_authCode.getTime();// 毫秒数
			// Strictly greater: an entry exactly 3600000 ms old is kept. Example: created at
			// 10:00:00.000, checked at 11:00:00.001, diff is 3600001, so it is removed.
			if (diff > 3600000L)// 毫秒60分钟
			{
				authCode_l.remove(i);
			}
		}
		
		// Same expiry rule for cookie records, measured from the last match or from creation.
		for (int i = ipPost_l.size() - 1; i >= 0; i-- )
		{
			Map<String, Object> ipPort_m = ipPost_l.get(i);
			Date date_ipPort = (Date)ipPort_m.get("date");
			Date date_now = new Date();
			long diff = date_now.getTime() - date_ipPort.getTime();
			if (diff > 3600000L)
			{
				ipPost_l.remove(i);
			}
		}
	}
	
	public ServiceResult bindingZentarioUser(String weiXinGZId, String openId, String userName, String password) throws Exception
	{
		// The credential check comes first, then a simulated login; only if both succeed is openId
		// bound to userName. A failed login result is returned unchanged.
		ServiceResult sr = new ServiceResult();
		String dbIndex = new WeiOrgService().getDBIndexByWeiXinGZId(weiXinGZId);
		TpSysUser tsUser = this.getTpSysUser(dbIndex, userName, password);
		if (tsUser==null)
		{
			sr.setSuccess(false);
			sr.setRtnInfo("用户名或密码错误");
			return sr;
		}
		LoginService ls = new LoginService();
		ServiceResult sr_login = ls.simulatorInternerLogin(tsUser);
		if (sr_login.isSuccess())
		{
			return changeWeiXinBindingState(weiXinGZId, userName, openId, true);
		}
		else
		{
			return sr_login;
		}
	}
	private TpSysUser getTpSysUser(String dbIndex, String loginName, String password)
	{
		DataContext uctx = DButil.getUserContext(dbIndex);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("loginName", loginName);
		// The password is hashed with MD5 before comparison, so the pwd column is matched against
		// the hashed form; both values are bound through $ parameters.
		params.put("pwd", MD5.ToMD5(password));
		Expression exp = Expression.fromString("loginName = $loginName and pwd = $pwd").expWithParameters(params);
		SelectQuery query = new SelectQuery(TpSysUser.class, exp);
		List<TpSysUser> tpuser = (List<TpSysUser>)uctx.performQuery(query);
		LoginService ls = new LoginService();
		if (tpuser.size()>0)
		{
			// First matching row, or null when no row matches.
			return tpuser.get(0);
		}
		else
		{
			return null;
		}
	}
	
	//判断该微信号是否已经与CloudCC系统账号绑定
	private boolean isWeiXinBinding(String dbIndex, String openId) throws Exception
	{
		// True if any row has this openId with binding flag '1', whatever its isDeleted value.
		DataContext uctx = DButil.getUserContext(dbIndex);
		Expression exp = Expression.fromString("wxzh = $openId and wxzhbdzt = '1'")
				.expWithParameters(Collections.singletonMap("openId", openId));
		SelectQuery query = new SelectQuery(TpSysUser.class, exp);
		List<TpSysUser> tpuser = (List<TpSysUser>)uctx.performQuery(query);
		if (tpuser.size()>0)
		{
			return true;
		}
		else
		{	
			return false;
		}
	}
	//是否绑定
	public ServiceResult isWeiXinBindingWithLoginName(String weiXinGZId,String loginName)throws Exception{
		// Reports only the success flag; no user data is added to the result.
		ServiceResult sr = new ServiceResult();
		String dbIndex = new WeiOrgService().getDBIndexByWeiXinGZId(weiXinGZId);
		DataContext uctx = DButil.getUserContext(dbIndex);
		Expression exp = Expression.fromString("loginName = $loginName and wxzhbdzt = '1'")
				.expWithParameters(Collections.singletonMap("loginName", loginName));
		SelectQuery query = new SelectQuery(TpSysUser.class, exp);
		List<TpSysUser> tpuser = (List<TpSysUser>)uctx.performQuery(query);
		if (tpuser.size()>0)
		{
			sr.setSuccess(true);
			
		}else{
			sr.setSuccess(false);
		}
		return sr;
	}
	
	//是否绑定
	public ServiceResult isWeiXinBindingWeiXinGZId(String weiXinGZId,String openId)throws Exception{
		// On a match, puts loginName and name from the first matching row into the result.
		ServiceResult sr = new ServiceResult();
		String dbIndex = new WeiOrgService().getDBIndexByWeiXinGZId(weiXinGZId);
		DataContext uctx = DButil.getUserContext(dbIndex);
		Expression exp = Expression.fromString("wxzh = $openId and wxzhbdzt = '1'")
				.expWithParameters(Collections.singletonMap("openId", openId));
		SelectQuery query = new SelectQuery(TpSysUser.class, exp);
		List<TpSysUser> tpuser = (List<TpSysUser>)uctx.performQuery(query);
		if (tpuser.size()>0)
		{
			sr.put("loginName", tpuser.get(0).getLoginName());
			sr.put("name", tpuser.get(0).getName());
			sr.setSuccess(true);
			
		}else{
			sr.setSuccess(false);
		}
		return sr;
	}
	
	/**
	 * 
	 * 更改微信绑定状态
	 * @param weiXinGZId 微信公众号ID
	 * @param loginName 用户登录名
	 * @param openId 用户微信ID
	 * @param wxzhbdzt 微信账号绑定状态, true:绑定; false:解绑;
	 * @return ServiceResult  完成绑定结果
	 * @throws Exception 
	 */
	public ServiceResult changeWeiXinBindingState(String weiXinGZId,String loginName,String openId,boolean wxzhbdzt) throws Exception
	{
		String dbIndex = new WeiOrgService().getDBIndexByWeiXinGZId(weiXinGZId);
		ServiceResult sr = new ServiceResult();
		DataContext uctx = DButil.getUserContext(dbIndex);
		Expression exp = Expression.fromString("loginName = $loginName")
				.expWithParameters(Collections.singletonMap("loginName", loginName));
		SelectQuery query = new SelectQuery(TpSysUser.class, exp);
		List<TpSysUser> tpuser = (List<TpSysUser>)uctx.performQuery(query);
		// Only the first row with this loginName is updated. openId is written even when
		// unbinding, so wxzh is set to the openId passed in either case.
		if(tpuser.size()>0)
		{
			tpuser.get(0).setWxzh(openId);
			tpuser.get(0).setWxzhbdzt(wxzhbdzt);
			// Persists the change; when no row matches, nothing is committed and a failure message
			// is returned.
			uctx.commitChanges();
			sr.setSuccess(true);
			if(wxzhbdzt)
			{
				sr.setRtnInfo("绑定成功。");
			}
			else
			{
				sr.setRtnInfo("解除绑定成功。");
			}
			return sr;
		}
		else
		{
			sr.setSuccess(false);
			if(wxzhbdzt)
			{
				sr.setRtnInfo("绑定失败。");
			}
			else
			{
				sr.setRtnInfo("解除绑定失败。");
			}
			return sr;
		}
	}
	/**
	 * 在请求中取值.
	 * @param authCode Cookie名
	 * @return 返回相应的值
	 */
	public String getCookieValue(String authCode)
	{
		// The last cookie whose name equals authCode wins; an empty string is returned when there
		// is no match or the request has no cookies. This needs an active action context with a
		// request.
		Cookie[] cookies = ServletActionContext.getRequest().getCookies();
		if (cookies!=null)
		{
			String cookieValue = "";
			for (int i = 0; i < cookies.length; i++ )
			{
				Cookie cookie = cookies[i];
				String cookieName = cookie.getName();
				if (cookieName!=null&&cookieName.equals(authCode))
				{
					cookieValue = cookie.getValue();
				}
			}
			return cookieValue;
		}
		else
		{
			return "";
		}
	}
	
}
