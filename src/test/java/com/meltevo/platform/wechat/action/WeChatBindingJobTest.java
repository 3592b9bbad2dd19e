package com.meltevo.platform.wechat.action;

import static org.junit.Assert.*;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.Cookie;

import org.junit.Before;
import org.junit.Test;

import com.meltevo.platform.wechat.wxtools.vo.send.WxSendNewsMsgItem;
import com.mongodb.BasicDBObject;
import com.zentario.database.mongo.GlobalDB;

import support.AppTestCase;

/**
 * Job 121: binding a WeChat account (openId of an official account weiXinGZId) to a CRM user and unbinding it.
 * The official account is registered in UNCONFIG.weiorg with the tenant's database; binding logs the user in,
 * which the missing licence refuses, so only unbinding and the checks around it change data here.
 */
public class WeChatBindingJobTest extends AppTestCase {

	static final String GZ = "gh_test01";

	@Before
	public void registerAccount() throws Exception {
		loginAs(ADMIN);
		BasicDBObject org = new BasicDBObject("weixinGZId", GZ);
		GlobalDB.getInstance().getDB("UNCONFIG").getCollection("weiorg").update(org,
				new BasicDBObject("weixinGZId", GZ).append("dbindex", tenant()).append("orgId",
						((com.meltevo.common.UserInfo) request.getSession().getAttribute("COMMON_USERINFO")).getOrgId()), true, false);
	}

	private void bind(String openId) throws Exception {
		bind(tenant(), openId);
	}

	@Test
	public void unbindAndCheck() throws Exception {
		bind("oOPEN1");
		WeiXinBindingAction a = run("/wx_isBindingWithLoginName.action", "weiXinGZId", GZ, "userName", ADMIN);
		assertEquals("true", a.getAjax());
		a = run("/wx_binding.action", "m", "unUserBinding", "weiXinGZId", GZ, "openId", "oOPEN1");
		assertEquals("unUserBindingToJSP", result);
		assertEquals("解除绑定成功。", a.getReturnMessage());
		assertTrue(rows("select id from tp_sys_user where wxzh='oOPEN1' and wxzhbdzt='1'").isEmpty());
		a = run("/wx_isBindingWithLoginName.action", "weiXinGZId", GZ, "userName", ADMIN);
		assertEquals("false", a.getAjax());
	}

	@Test
	public void bindingIsRefusedForWantOfALicenceOrPassword() throws Exception {
		WeiXinBindingAction a = run("/wx_binding.action", "m", "userBinding", "weiXinGZId", GZ, "openId", "oOPEN2", "userName", ADMIN, "password", "wrong");
		assertEquals("userBinding", result);
		assertEquals("用户名或密码错误", a.getReturnMessage());
		a = run("/wx_binding.action", "m", "userBinding", "weiXinGZId", GZ, "openId", "oOPEN2", "userName", ADMIN, "password", "111111");
		assertEquals("userBinding", result);
		assertTrue(rows("select id from tp_sys_user where wxzh='oOPEN2'").isEmpty());
	}

	@Test
	public void bindingPageNeedsAValidMessageCode() throws Exception {
		WeiXinBindingAction a = run("/wx_binding.action", "m", "userBindingToJSP", "weiXinGZId", GZ, "openId", "oOPEN3", "authCode", "stale");
		assertEquals("wx_error", result);
		assertEquals("消息验证码失效，请点击菜单重新生成消息。", a.getReturnMessage());
		run("/wx_binding.action", "m", "unUserBindingToJSP");
		assertEquals("unUserBindingToJSP", result);
	}

	/** The link code of the first menu message whose link contains part (wx_menu writes its links for openId "openId"). */
	private String code(String part) throws Exception {
		run("/wx_menu.action", "a", GZ);
		for (WxSendNewsMsgItem n : (List<WxSendNewsMsgItem>) request.getAttribute("news")) {
			Matcher m = Pattern.compile("authCode=(\\w+)").matcher(n.getUrl());
			if (n.getUrl().contains(part) && m.find()) {
				return m.group(1);
			}
		}
		throw new AssertionError(part);
	}

	/** A message's link code opens the binding page once; after that the cookie it set stands in for it. */
	@Test
	public void bindingPageWithMessageCode() throws Exception {
		String code = code("m=userBindingToJSP");
		WeiXinBindingAction a = run("/wx_binding.action", "m", "userBindingToJSP", "weiXinGZId", GZ, "openId", "openId", "authCode", code);
		assertEquals("userBindingToJSP", result);
		assertEquals("您的微信号没有绑定。", a.getReturnMessage());
		Cookie cookie = response.getCookie(code);
		assertNotNull(cookie);
		run("/wx_binding.action", "m", "userBindingToJSP", "weiXinGZId", GZ, "openId", "openId", "authCode", code);
		assertEquals("wx_error", result);
		request.setCookies(cookie);
		bind(tenant(), "openId");
		a = run("/wx_binding.action", "m", "userBindingToJSP", "weiXinGZId", GZ, "openId", "openId", "authCode", code);
		assertEquals("userBindingToJSP", result);
		assertTrue(a.getReturnMessage(), a.getReturnMessage().contains("(" + ADMIN + ")"));
	}

	/** A WeChat link (isWeiXinURL=true) of a bound user whose link code has expired is refused before the action. */
	@Test
	public void weChatLinkWithExpiredCodeIsRefused() throws Exception {
		String db = tenant();
		String code = code("WeiXin_index.action");
		bind("oOPEN4");
		request.getSession().invalidate();
		run("/WeiXin_index.action", "isWeiXinURL", "true", "weiXinGZId", GZ, "openId", "oOPEN4", "authCode", "old");
		assertEquals("wx_error", result);
		assertTrue(String.valueOf(request.getAttribute("returnMessage")).contains("链接已失效"));
		run("/WeiXin_index.action", "isWeiXinURL", "true", "weiXinGZId", GZ, "openId", "nobody", "authCode", "old");
		assertTrue(String.valueOf(request.getAttribute("returnMessage")).contains("没有与CloudCC系统账号绑定"));
		// with a good code the bound user is logged in as the code's own login does it: the licence check refuses
		bind(db, "openId");
		run("/WeiXin_index.action", "isWeiXinURL", "true", "weiXinGZId", GZ, "openId", "openId", "authCode", code);
		assertEquals("wx_error", result);
		assertTrue(String.valueOf(request.getAttribute("returnMessage")), String.valueOf(request.getAttribute("returnMessage")).startsWith("CloudCC登录信息："));
		assertNull(request.getSession().getAttribute("COMMON_USERINFO"));
	}

	/** Sets the account's binding the way a completed binding (WeiXinService.changeWeiXinBindingState) leaves it. */
	static void bind(String dbIndex, String openId) {
		org.apache.cayenne.access.DataContext ctx = org.apache.cayenne.conf.DButil.getUserContext(dbIndex);
		com.meltevo.dbu.oltp.TpSysUser u = (com.meltevo.dbu.oltp.TpSysUser) ctx.performQuery(new org.apache.cayenne.query.SelectQuery(
				com.meltevo.dbu.oltp.TpSysUser.class, org.apache.cayenne.exp.ExpressionFactory.matchExp("loginName", ADMIN))).get(0);
		u.setWxzh(openId);
		u.setWxzhbdzt(true);
		ctx.commitChanges();
	}
}
