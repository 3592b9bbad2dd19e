package com.meltevo.platform.applyForMobileApp.action;

import static org.junit.Assert.*;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SQLTemplate;
import org.junit.Test;

import com.meltevo.dbu.opcf.TblOpOrganization;
import com.zentario.core.service.CCCached;

import net.sf.json.JSONObject;
import support.AppTestCase;

/**
 * Job 134: applying for the mobile app trial without a login: the number page, the picture code (session "rand"),
 * the SMS code sent to the number and its check.
 */
public class MobileTrialJobTest extends AppTestCase {

	private String say(String... params) throws Exception {
		run("/applyForMobileApp.action", params);
		assertNull(result);
		return response.getContentAsString();
	}

	private String orgId() {
		SQLTemplate q = new SQLTemplate(TblOpOrganization.class, "select id from tbl_op_organization");
		q.setFetchingDataRows(true);
		return (String) ((java.util.Map<?, ?>) DButil.getPublicContext().performQuery(q).get(0)).get("ID");
	}

	@Test
	public void numberPagePictureCodeAndSmsCode() throws Exception {
		run("/applyForMobileApp.action", "m", "inputMobileNumber", "orgid", "org9", "gzdcp", "gh_1");
		assertEquals("inputMobileNumber", result);
		assertEquals("org9", request.getAttribute("orgid"));
		assertEquals("gh_1", request.getAttribute("gzdcp"));

		request.getSession().setAttribute("rand", "K7wQ");
		assertEquals("success", say("m", "verifyRandomCode", "randomCode", "k7wq"));
		assertEquals("error", say("m", "verifyRandomCode", "randomCode", "K7wX"));

		JSONObject j = JSONObject.fromObject(say("m", "sendAuthCode", "mobileNumber", "13900000001", "randomCode", "nope", "orgid", orgId()));
		assertFalse(j.getBoolean("isSuccess"));
		assertEquals("图中字符输入不正确。", j.getString("message"));

		// the code that sendAuthCode keeps for the number once the SMS has gone out
		CCCached.getInstance().add("13900000002", "4711");
		j = JSONObject.fromObject(say("m", "registerStart", "mobileNumber", "13900000002", "authCode", "4711"));
		assertTrue(j.getBoolean("isSuccess"));
		assertEquals("13900000002", j.getString("mobileNumber"));
		// a code serves once
		j = JSONObject.fromObject(say("m", "registerStart", "mobileNumber", "13900000002", "authCode", "4711"));
		assertFalse(j.getBoolean("isSuccess"));
		assertEquals("手机验证码错误。", j.getString("message"));
	}

	@Test
	public void unknownStepIsAnError() throws Exception {
		run("/applyForMobileApp.action", "m", "registerEnd");
		assertEquals("error", result);
	}
}
