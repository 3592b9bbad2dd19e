package com.meltevo.platform.wechat.modresearch;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.meltevo.platform.ui.setup.SetupTestCase;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Job 130: WeChat surveys (custom objects weiresearch, weiresearchtab, weiactor, set up as an administrator sets them
 * up): new page, save with questions, list, detail, delete.
 */
public class WeChatSurveyJobTest extends SetupTestCase {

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
		object("weiresearch", "expiresdate", "polltype", "iscompleteinfo", "comurl", "stage", "img");
		object("weiresearchtab", "weidyid", "sortseq", "scores");
		object("weiactor", "weidyid", "weixxid", "leadid", "polltime", "weixinid");

		next();
		request.setParameter("m", "newpage");
		assertEquals("newpage", run("/weixinresearch.action"));
		JSONObject refs = JSONArray.fromObject(((WeixinResearchAction) proxy.getAction()).getFieldjson()).getJSONObject(0);
		for (String[] v : new String[][] { { "Lunch menu", "open" }, { "Office hours", "draft" } }) {
			JSONObject j = new JSONObject();
			j.put("name", v[0]);
			j.put(refs.getString("stage"), v[1]);
			j.put(refs.getString("polltype"), "single");
			assertEquals("redirect", post("/weixinresearch.action", "m", "save", "weiresearchjson", "[" + j + "]",
					"weiresearchtabjson", "Noodles'tab'Rice'tab'Salad"));
		}
		List<Map<String, Object>> r = rows("select id, name, stage from weiresearch order by name");
		assertEquals(2, r.size());
		assertEquals("open", r.get(0).get("STAGE"));
		String lunch = (String) r.get(0).get("ID");
		List<Map<String, Object>> q = rows("select name, sortseq from weiresearchtab where weidyid='" + lunch + "' order by sortseq");
		assertEquals(3, q.size());
		assertEquals("Salad", q.get(2).get("NAME"));

		// a survey without its fields is not saved
		assertEquals("redirect", post("/weixinresearch.action", "m", "save", "weiresearchjson", "", "weiresearchtabjson", "Tea"));
		assertEquals(2, rows("select id from weiresearch").size());

		assertEquals("list", post("/weixinresearch.action"));
		assertEquals(2, ((WeixinResearchAction) proxy.getAction()).getList().size());
		assertEquals("weiresearchdetail", post("/weixinresearch.action", "m", "weiresearchdetail", "id", lunch));
		WeixinResearchAction d = (WeixinResearchAction) proxy.getAction();
		assertEquals("Lunch menu", d.getList().get(0).get("name"));
		assertEquals(3, d.getTablist().size());

		assertEquals("redirect", post("/weixinresearch.action", "m", "delete", "id", lunch));
		assertTrue(rows("select id from weiresearch where id='" + lunch + "'").isEmpty());
		assertTrue(rows("select id from weiresearchtab where weidyid='" + lunch + "'").isEmpty());
		assertEquals(1, rows("select id from weiresearch").size());
	}
}
