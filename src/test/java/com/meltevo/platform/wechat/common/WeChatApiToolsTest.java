package com.meltevo.platform.wechat.common;

import static org.junit.Assert.*;

import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

import com.mongodb.BasicDBObject;
import com.zentario.core.service.ServiceResult;
import com.zentario.database.mongo.GlobalDB;

import support.AppTestCase;

/**
 * What job 132 (channel QR codes) rests on: the official account's access token, a permanent scene QR code ticket
 * and its picture, from the WeChat API (the stand-in started here) with the account's appId and appSecret.
 */
public class WeChatApiToolsTest extends AppTestCase {

	@Test
	public void tokenTicketAndPicture() throws Exception {
		standin.weixin.WeiXinApiStandIn.start();
		GlobalDB.getInstance().getDB("UNCONFIG").getCollection("weiorg").update(new BasicDBObject("weixinGZId", "gh_api01"),
				new BasicDBObject("weixinGZId", "gh_api01").append("appId", "wxapp01").append("appSecret", "s3cret").append("orgId", "org1"), true, false);

		ServiceResult bad = ApiTools.getAccess_token("gh_api02", "wxapp01", "wrong");
		assertFalse(bad.isSuccess());
		assertEquals("40001", bad.getRtnCode());

		ServiceResult at = ApiTools.getAccess_token("gh_api01", "wxapp01", "s3cret");
		assertTrue(at.isSuccess());
		String token = at.getString(ApiTools.ACCESS_TOKEN);
		assertSame(token, ApiTools.getAccess_token("gh_api01", "wxapp01", "s3cret").getString(ApiTools.ACCESS_TOKEN));

		String t12 = ApiTools.getQrCodeForeverForSR(token, 12).getString(ApiTools.TICKET);
		String t13 = ApiTools.getQrCodeForeverForSR(token, 13).getString(ApiTools.TICKET);
		assertNotEquals(t12, t13);
		File img = ApiTools.getQrImage(t12);
		assertEquals(180, ImageIO.read(img).getWidth());
		assertFalse(ApiTools.getQrCodeForeverForSR("stale", 12).isSuccess());
	}
}
