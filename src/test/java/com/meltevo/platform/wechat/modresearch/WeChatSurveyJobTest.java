/*
 * Builds three custom objects with the SetupTestCase helpers, then drives the survey action both
 * as the administrator and as a follower without a session. Later steps depend on shared state.
 * This includes the object ids and a lead carrying openid oPoll1. It also includes a weiorg
 * document in the UNCONFIG database that links account gh_poll to the administrator's db index and
 * org id, which the follower's requests name through weixinGZId. The order is fixed: objects come
 * first, then the newpage that supplies field keys, then two surveys, votes, the voter list, and
 * finally delete.
 */
package com.meltevo.platform.wechat.modresearch;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.meltevo.common.UserInfo;
import com.meltevo.platform.ui.setup.SetupTestCase;
import com.mongodb.BasicDBObject;
import com.zentario.database.mongo.GlobalDB;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Job 130: WeChat surveys (custom objects weiresearch, weiresearchtab, weiactor, set up as an administrator sets them
 * up): new page, save with questions, list, detail, edit page, a follower's votes in WeChat (changed vote, the lead
 * found by the follower's openid, the redirect to complete the lead first), the voters, delete.
 */
public class WeChatSurveyJobTest extends SetupTestCase {

	/**
	 * Creates a custom object labelled by its api name, adds one S field per given name and checks
	 * that its setup detail page opens. Returns the object id.
	 */
	private String object(String api, String... fields) throws Exception {
		String id = createObject(api, api);
		for (String f : fields) {
			createField(id, "S", f, f);
		}
		assertEquals("detail", post("/customObjectSetup.action", "m", "detail", "objid", id));
		return id;
	}

	@Test
	public void surveys() throws Exception {
		loginAs(ADMIN);
		String survey = object("weiresearch", "polltype", "iscompleteinfo", "comurl", "stage", "img");
		createField(survey, "D", "expiresdate", "expiresdate");
		object("weiresearchtab", "weidyid", "sortseq", "scores");
		// a vote is numbered automatically (its name field is an auto number) and carries its time
		next();
		// Sets each pair straight on the request, because the new object's id is then read from
		// the action held by proxy instead of being returned.
		for (String[] p : new String[][] { { "m", "save" }, { "obj.schemetableName", "weiactor" }, { "obj.label", "weiactor" },
				{ "obj.dataType", "V" }, { "obj.showFormat", "V-{0000}" }, { "obj.beginIndex", "1" }, { "nameLabel", "编号" },
				{ "profileFieldJson", "[]" } }) {
			request.setParameter(p[0], p[1]);
		}
		assertEquals("redirectURL", run("/customObjectSetup.action"));
		String actor = ((com.meltevo.platform.common.actions.BaseAction) proxy.getAction()).getObjid();
		// Later checks read weidyid as the survey id, weixxid as the chosen question and leadid as
		// the voting lead.
		for (String f : new String[] { "weidyid", "weixxid", "leadid", "weixinid" }) {
			createField(actor, "S", f, f);
		}
		createField(actor, "D", "polltime", "polltime");
		// the follower who answers is a lead carrying the follower's openid; the official account belongs to this organization
		assertEquals("redirectURL", post("/weiquery.action", "m", "save", "obj", "004", "fieldReltaion", "[]", "lkValue", "{}",
				"rtnURL", "/WeiXin_index.action", "entity.name", "Polly", "entity.strField20", "oPoll1"));
		UserInfo ui = (UserInfo) request.getSession().getAttribute("COMMON_USERINFO");
		// Update with upsert true and multi false inserts the document when no gh_poll entry
		// exists, and otherwise replaces a single one.
		GlobalDB.getInstance().getDB("UNCONFIG").getCollection("weiorg").update(new BasicDBObject("weixinGZId", "gh_poll"),
				new BasicDBObject("weixinGZId", "gh_poll").append("dbindex", ui.getDbIndex()).append("orgId", ui.getOrgId()), true, false);

		next();
		request.setParameter("m", "newpage");
		assertEquals("newpage", run("/weixinresearch.action"));
		// The first element of fieldjson maps each logical field name to the key that the save
		// expects in weiresearchjson.
		JSONObject refs = JSONArray.fromObject(((WeixinResearchAction) proxy.getAction()).getFieldjson()).getJSONObject(0);
		for (String[] v : new String[][] { { "Lunch menu", "open" }, { "Office hours", "draft" } }) {
			JSONObject j = new JSONObject();
			j.put("name", v[0]);
			j.put(refs.getString("stage"), v[1]);
			j.put(refs.getString("polltype"), "single");
			j.put(refs.getString("expiresdate"), "2099-12-31");
			// Lunch menu is saved with stage open; Office hours with stage draft, which also gets
			// the completion flag and URL.
			if ("draft".equals(v[1])) { // asks the follower to complete the lead first
				j.put(refs.getString("iscompleteinfo"), "true");
				j.put(refs.getString("comurl"), "http://127.0.0.1/info?f=1");
			}
			// Questions arrive as one string separated by 'tab', so Noodles'tab'Rice'tab'Salad
			// gives three rows, and sortseq order puts Salad third.
			assertEquals("redirect", post("/weixinresearch.action", "m", "save", "weiresearchjson", "[" + j + "]",
					"weiresearchtabjson", "Noodles'tab'Rice'tab'Salad"));
		}
		List<Map<String, Object>> r = rows("select id, name, stage from weiresearch order by name");
		assertEquals(2, r.size());
		// Ordering by name puts Lunch menu first, so lunch holds its id.
		assertEquals("open", r.get(0).get("STAGE"));
		String lunch = (String) r.get(0).get("ID");
		List<Map<String, Object>> q = rows("select name, sortseq from weiresearchtab where weidyid='" + lunch + "' order by sortseq");
		assertEquals(3, q.size());
		assertEquals("Salad", q.get(2).get("NAME"));

		// a survey without its fields is not saved
		assertEquals("redirect", post("/weixinresearch.action", "m", "save", "weiresearchjson", "", "weiresearchtabjson", "Tea"));
		// An empty weiresearchjson still answers redirect, but the row count stays at two.
		assertEquals(2, rows("select id from weiresearch").size());

		assertEquals("list", post("/weixinresearch.action"));
		assertEquals(2, ((WeixinResearchAction) proxy.getAction()).getList().size());
		assertEquals("weiresearchdetail", post("/weixinresearch.action", "m", "weiresearchdetail", "id", lunch));
		WeixinResearchAction d = (WeixinResearchAction) proxy.getAction();
		assertEquals("Lunch menu", d.getList().get(0).get("name"));
		assertEquals(3, d.getTablist().size());

		assertEquals("newpage", post("/weixinresearch.action", "m", "modify", "id", lunch));
		assertEquals("single", ((WeixinResearchAction) proxy.getAction()).getList().get(0).get("polltype"));
		assertEquals(3, ((WeixinResearchAction) proxy.getAction()).getTablist().size());

		// the follower answers in WeChat (no login): the survey page, then a vote, then a changed vote
		request.getSession().removeAttribute("COMMON_USERINFO");
		// The follower's survey page opens from openid and weixinGZId alone, since the session
		// user was removed just before.
		assertEquals("polldetail", post("/weixinresearch.action", "m", "polldetail", "weidyid", lunch, "openid", "oPoll1", "weixinGZId", "gh_poll"));
		assertEquals(3, ((WeixinResearchAction) proxy.getAction()).getTablist().size());
		String[] tabs = new String[3];
		q = rows("select id, name from weiresearchtab where weidyid='" + lunch + "' order by sortseq");
		for (int i = 0; i < 3; i++) {
			tabs[i] = (String) q.get(i).get("ID");
		}
		// The first vote goes to Noodles; getBoolbutton, getIsjiezhi and getTotal return strings,
		// so they are compared as text.
		assertEquals("detail", post("/weixinresearch.action", "m", "savepoll", "weidyid", lunch, "tabids", tabs[0], "openid", "oPoll1", "weixinGZId", "gh_poll"));
		WeixinResearchAction v = (WeixinResearchAction) proxy.getAction();
		assertEquals("true", v.getBoolbutton());
		assertEquals("false", v.getIsjiezhi());
		assertEquals("1", v.getTotal());
		assertEquals("detail", post("/weixinresearch.action", "m", "savepoll", "weidyid", lunch, "tabids", tabs[1], "openid", "oPoll1", "weixinGZId", "gh_poll"));
		// The second vote by the same openid moves the score: Noodles falls back to 0, Rice rises
		// to 1, and one weiactor row remains, pointing at Rice.
		assertEquals("[0, 1]", "[" + rows("select scores from weiresearchtab where id='" + tabs[0] + "'").get(0).get("SCORES") + ", "
				+ rows("select scores from weiresearchtab where id='" + tabs[1] + "'").get(0).get("SCORES") + "]");
		List<Map<String, Object>> votes = rows("select name, weixxid, leadid, weixinid, polltime from weiactor where weidyid='" + lunch + "'");
		assertEquals(1, votes.size());
		assertEquals(tabs[1], votes.get(0).get("WEIXXID"));
		// leadid comes from the lead whose openid column matches the follower, and polltime is
		// filled in.
		assertEquals(rows("select id from lead where openid='oPoll1'").get(0).get("ID"), votes.get(0).get("LEADID"));
		assertNotNull(votes.get(0).get("POLLTIME"));
		// a vote without a chosen answer records nothing
		assertEquals("detail", post("/weixinresearch.action", "m", "savepoll", "weidyid", lunch, "tabids", "", "openid", "oPoll2", "weixinGZId", "gh_poll"));
		// The empty vote from oPoll2 adds no weiactor row, so the count stays one.
		assertEquals(1, rows("select id from weiactor where weidyid='" + lunch + "'").size());
		// the other survey sends the follower whose lead lacks company and e-mail to complete it first
		String hours = (String) r.get(1).get("ID");
		// Office hours carries the completion flag, so polldetail redirects instead of showing the
		// survey. The redirect appends openid and extraparams to comurl after its existing query.
		assertEquals("redirect", post("/weixinresearch.action", "m", "polldetail", "weidyid", hours, "openid", "oPoll1", "weixinGZId", "gh_poll"));
		assertTrue(((WeixinResearchAction) proxy.getAction()).getRtnURL().startsWith("http://127.0.0.1/info?f=1&openid=oPoll1&extraparams="));

		// Logging in again restores the session user that the administrator pages need.
		loginAs(ADMIN);
		assertEquals("weiactordetail", post("/weixinresearch.action", "m", "queryWeixinactorlist", "id", lunch));
		List<Map> actors = ((WeixinResearchAction) proxy.getAction()).getActorlist();
		assertEquals(1, actors.size());
		assertEquals("Polly", actors.get(0).get("leadname"));
		// The voter list shows the lead's name and Rice, the answer after the changed vote.
		assertEquals("Rice", actors.get(0).get("weixxname"));

		// Delete removes the survey and its questions, while Office hours remains.
		assertEquals("redirect", post("/weixinresearch.action", "m", "delete", "id", lunch));
		assertTrue(rows("select id from weiresearch where id='" + lunch + "'").isEmpty());
		assertTrue(rows("select id from weiresearchtab where weidyid='" + lunch + "'").isEmpty());
		assertEquals(1, rows("select id from weiresearch").size());
	}
}
