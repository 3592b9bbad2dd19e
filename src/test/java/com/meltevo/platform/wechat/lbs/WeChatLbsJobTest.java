package com.meltevo.platform.wechat.lbs;

import static org.junit.Assert.*;

import java.util.Map;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SQLTemplate;
import org.junit.Test;

import com.meltevo.common.UserInfo;
import com.mongodb.BasicDBObject;
import com.zentario.database.mongo.GlobalDB;

import support.AppTestCase;

/**
 * Job 129: the official account's menu lists the tabs of the objects with location service (islbs), and the records
 * of such an object for the map, without a login, for the organization the account (weiXinGZId) belongs to; a
 * follower's position is written to the lead that carries the follower's openid.
 */
public class WeChatLbsJobTest extends AppTestCase {

	@Test
	public void tabsOfObjectsWithLocationService() throws Exception {
		loginAs(ADMIN);
		UserInfo ui = (UserInfo) request.getSession().getAttribute("COMMON_USERINFO");
		// weixinGZId02: the official account that updateLead names
		for (String gz : new String[] { "gh_lbs01", "weixinGZId02" }) {
			GlobalDB.getInstance().getDB("UNCONFIG").getCollection("weiorg").update(new BasicDBObject("weixinGZId", gz),
					new BasicDBObject("weixinGZId", gz).append("dbindex", ui.getDbIndex()).append("orgId", ui.getOrgId()), true, false);
		}
		DButil.getUserContext(ui.getDbIndex()).performNonSelectingQuery(new SQLTemplate(com.meltevo.dbu.oltp.TpSysObject.class,
				"update tp_sys_object set islbs='true' where id in ('account', 'lead')"));
		for (String n : new String[] { "Ginkgo Cafe", "Olive Garage" }) {
			run("/weiquery.action", "m", "save", "obj", "001", "fieldReltaion", "[]", "lkValue", "{}", "rtnURL", "/WeiXin_index.action",
					"entity.name", n, "entity.strField1", "555-2900");
			assertEquals("redirectURL", result);
		}
		for (String[] l : new String[][] { { "Pine Bakery", "oLBS1" }, { "Elm Florist", "oLBS2" } }) {
			run("/weiquery.action", "m", "save", "obj", "004", "fieldReltaion", "[]", "lkValue", "{}", "rtnURL", "/WeiXin_index.action",
					"entity.name", l[0], "entity.strField20", l[1]);
			assertEquals("redirectURL", result);
		}
		request.getSession().invalidate();

		WeiLBSAction a = run("/wx_lbs.action", "m", "getLBSTabs", "weiXinGZId", "gh_lbs01");
		assertEquals("getLBSTabs", result);
		String names = "";
		for (Map<?, ?> tab : a.getTabList()) {
			names += tab.get("tabName") + ";";
		}
		assertTrue(names, names.contains("客户;") && names.contains("潜在客户;") && !names.contains("产品"));

		run("/wx_lbs.action", "m", "showLBS01", "weiXinGZId", "gh_lbs01", "apiName", "account", "openId", "oLBS1");
		assertEquals("showLBS01", result);
		assertEquals("客户", request.getAttribute("tabName"));
		assertEquals("名称", request.getAttribute("nameLabel"));
		String places = String.valueOf(request.getAttribute("lbs_l"));
		assertTrue(places, places.contains("Ginkgo Cafe") && places.contains("Olive Garage"));
		// products have no location service: nothing is listed for them
		run("/wx_lbs.action", "m", "showLBS01", "weiXinGZId", "gh_lbs01", "apiName", "product", "openId", "oLBS1");
		assertEquals("[]", String.valueOf(request.getAttribute("lbs_l")));

		// the map of leads for the follower oLBS1 shows the leads and the follower's own lead
		run("/wx_lbs.action", "m", "showLBS", "weiXinGZId", "gh_lbs01", "apiName", "lead", "openId", "oLBS1");
		assertEquals("showLBS", result);
		assertEquals("潜在客户", request.getAttribute("tabName"));
		assertEquals("Pine Bakery", ((Map<?, ?>) request.getAttribute("lead")).get("name"));
		places = String.valueOf(request.getAttribute("lbs_l"));
		assertTrue(places, places.contains("Pine Bakery") && places.contains("Elm Florist"));
		// the follower's position is written to the lead found by the openid; an unknown openid changes nothing
		run("/wx_lbs.action", "m", "updateLead", "openId", "oLBS1");
		run("/wx_lbs.action", "m", "updateLead", "openId", "oNobody");
		java.util.List<Map<String, Object>> at = rows("select longitude, latitude from lead where openid in ('oLBS1', 'oLBS2') order by openid");
		assertEquals("114.404 39.905", at.get(0).get("LONGITUDE") + " " + at.get(0).get("LATITUDE"));
		assertNull(at.get(1).get("LONGITUDE"));

		run("/wx_lbs.action", "m", "getLBSTabs", "weiXinGZId", "gh_none");
		assertEquals("wx_error", result);
	}
}
