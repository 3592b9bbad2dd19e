package com.meltevo.platform.wechat.channel;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.meltevo.common.UserInfo;
import com.mongodb.BasicDBObject;
import com.zentario.database.mongo.GlobalDB;

import com.meltevo.platform.ui.setup.SetupTestCase;

/**
 * Job 132: WeChat channels (custom object cloudccweiqudao, set up as an administrator sets it up): the default channel
 * is added for the official account, and a channel's permanent QR code is fetched from the WeChat API (stand-in)
 * and kept with the channel.
 */
public class WeChatChannelJobTest extends SetupTestCase {

	@Test
	public void channelAndItsQrCode() throws Exception {
		standin.weixin.WeiXinApiStandIn.start();
		loginAs(ADMIN);
		UserInfo ui = (UserInfo) request.getSession().getAttribute("COMMON_USERINFO");
		// the organization's one official account
		GlobalDB.getInstance().getDB("UNCONFIG").getCollection("weiorg").remove(new BasicDBObject("orgId", ui.getOrgId()));
		GlobalDB.getInstance().getDB("UNCONFIG").getCollection("weiorg").update(new BasicDBObject("weixinGZId", "gh_ch01"),
				new BasicDBObject("weixinGZId", "gh_ch01").append("dbindex", ui.getDbIndex()).append("orgId", ui.getOrgId())
						.append("appId", "wxch01").append("appSecret", "chsecret"), true, false);
		String wqd = createObject("cloudccweiqudao", "微渠道");
		for (String f : new String[] { "cjid", "cjfl", "cjms", "ewmtp", "ewmtppj" }) {
			createField(wqd, "S", f, f);
		}
		// the field page returns to the object's detail page
		assertEquals("detail", post("/customObjectSetup.action", "m", "detail", "objid", wqd));

		next();
		request.setParameter("m", "insertWqd");
		request.setParameter("weixinGZId", "gh_ch01");
		assertNull(run("/wx_channel.action"));
		List<Map<String, Object>> r = rows("select id, name, cjfl from cloudccweiqudao where cjid='1'");
		assertEquals(1, r.size());
		assertEquals("关注", r.get(0).get("NAME"));
		assertEquals("写字楼", r.get(0).get("CJFL"));
		String id = (String) r.get(0).get("ID");

		next();
		request.setParameter("m", "createQrCodeForever");
		request.setParameter("id", id);
		assertEquals("redirectURL", run("/wx_channel.action"));
		assertTrue(response.getRedirectedUrl(), response.getRedirectedUrl().endsWith("/query.action?id=" + id + "&m=query"));
		r = rows("select ewmtp, ewmtppj from cloudccweiqudao where id='" + id + "'");
		String ticket = (String) r.get(0).get("EWMTPPJ");
		String picture = (String) r.get(0).get("EWMTP");
		assertTrue(ticket, ticket.matches("[0-9a-f]{40}"));
		assertTrue(picture, picture.length() > 0 && !picture.startsWith("Error"));

		// an unknown channel: the service finds none and nothing is changed; the page returns to the record as before
		next();
		request.setParameter("m", "createQrCodeForever");
		request.setParameter("id", "c00nosuchchannel");
		assertEquals("redirectURL", run("/wx_channel.action"));
		assertEquals(ticket, rows("select ewmtppj from cloudccweiqudao where id='" + id + "'").get(0).get("EWMTPPJ"));
	}
}
