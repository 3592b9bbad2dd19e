/*
 * Serves the lookup and search pop-ups as a Struts2 action: lookupQuery routes each request by a
 * fixed command string to one handler, and with no command it falls back to lookupPage. Request
 * parameters arrive through the setters into fields. Most handlers re-decode text fields and check
 * query permission for the object type in lktp. They then call LookupQueryService and copy parts
 * of its ServiceResult into fields, which the named view reads back through the getters. The JSON
 * handlers instead write straight to the servlet response and return null. Handlers rewrite
 * lksrch, lkdp and filtercondtions in place, so the view receives the changed values, not the raw
 * input.
 */
package com.meltevo.platform.query.modquery;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.layout.model.FieldProperty;
import com.meltevo.platform.query.service.LookupQueryService;
import com.meltevo.platform.security.SecurityService;
import com.meltevo.util.WebUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.util.JSONUtils;

import org.apache.struts2.ServletActionContext;

public class LooupQueryAction extends BaseAction {

	private String lkfm;
	private String lknm;
	private String lktp;
	private String lksrch;
	private String vpage;
	private List<Map> headLabel;
	private List<FieldProperty> conditons;
	/**
	 * Filled only when quickCreateSave fails, from the service result's "data" entry, so the
	 * quick-create form can be shown again.
	 */
	private Map data;
	private String pageId;
	private String lkdp;
	/**
	 * JSON array text of objects that each carry an "id" key, parsed in batchAddPage;
	 * searchProducts forwards this bound field, not the raw request value, as "ids".
	 */
	private String selectProductIds;

	private List<Map> list;
	private List<Map> selectedList;

	private String userType;
	private String keyWords;
	private String datastr;
	private String isquickcreated;
	private List<FieldProperty> fieldPropertys;
	private String namevalue;
	private String linkid;
	private String fieldReltaion;
	private String expression;
	private String fieldjson;
	private String filtercondtions;
	/**
	 * Set to "true" or "false" by quickCreateSave; it stays null if the save throws or was never
	 * run, and the shared quickCreate view has only this flag to tell the outcomes apart.
	 */
	private String quicksaveflag;
	private String name;// 名称

	/**
	 * 对象查询操作(所有与查询操作有关的前台请求均执行该方法)
	 */
	public String lookupQuery() {
		String rtnStr = "";
		// The match is exact and case-sensitive, so a non-empty value that matches no command gets
		// no handler and the method returns the empty string; only a null or empty value reaches
		// lookupPage.
		if (m != null && !m.equals("")) {
			if ("lookupResults".equals(m)) {
				rtnStr = lookupResults();
			} else if ("lookupsResults".equals(m)) {
				rtnStr = lookupsResults();
			} else if ("lookupproducts".equals(m)) {
				rtnStr = lookupProductsPage();
			} else if ("searchproducts".equals(m)) {
				rtnStr = searchProducts();
			} else if ("batchadd".equals(m)) {
				rtnStr = batchAddPage();
			} else if ("cdtlookup".equals(m)) {
				rtnStr = lookupConditinTag();
			} else if ("lookupmulusers".equals(m)) {
				rtnStr = lookupmulusers();
			} else if ("lookupmPage".equals(m)) {
				rtnStr = lookupmPage();
			} else if ("mulusers".equals(m)) {
				rtnStr = mulusers();
			} else if ("userCollections".equals(m)) {
				rtnStr = userCollections();
			} else if ("lookupassignors".equals(m)) {
				rtnStr = lookupassignors();
			} else if ("lookupAssinorResults".equals(m)) {
				rtnStr = lookupAssinorResults();
			} else if ("quickCreate".equals(m)) {
				rtnStr = quickCreate();
			} else if ("quickCreateSave".equals(m)) {
				rtnStr = quickCreateSave();
			} else if ("queryRelatedField".equals(m)) {
				rtnStr = queryRelatedField();
			}else if ("queryDataByName".equals(m)) 
			{
			    rtnStr = queryDataByName();
			}
		} else {
			rtnStr = lookupPage();// 查询出所有对象
		}
		return rtnStr;
	}

	/**
	 * 根据名称得到数据
	 */
	private String queryDataByName() 
	{
	    HttpServletResponse rep = ServletActionContext.getResponse();
		// The encoding must be set before getWriter is first called, or the writer keeps the
		// container's default charset.
		rep.setCharacterEncoding("UTF-8");
		LookupQueryService service = new LookupQueryService();
        try {
            // The output is always a JSON array: "[]" when objid is empty or the service reports
            // failure, otherwise the service's "temp" text wrapped in brackets. Nothing is written
            // if an exception is thrown.
            String htmlstr = "[";
            if (objid != null && !objid.equals(""))
            {
                ValueSet vs = new ValueSet();
                // The check passes only when every character fits in Latin-1, because any other
                // character becomes '?' on the round trip. The bytes are then read again as UTF-8,
                // which repairs UTF-8 input that was decoded as Latin-1. For example, "é" sent as
                // bytes C3 A9 arrives as "Ã©" and comes back as "é", while plain ASCII is left
                // unchanged.
                if (name != null  && !"".equals(name) &&  name.equals(new String(name.getBytes("ISO-8859-1"),"ISO-8859-1"))) 
                {
                    name = new String(name.getBytes("ISO-8859-1"), "UTF-8");
                }
                vs.put("name", name);
                vs.put("objid", objid);
                ServiceResult sr = service.queryDataByName(vs);  //得到数据 
                if(sr.isSuccess()) 
                {
                    htmlstr = htmlstr+sr.get("temp").toString();
                }
            } 
            htmlstr = htmlstr+"]";
            rep.getWriter().print(htmlstr);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning null tells Struts2 to render no result, because the response body has already
        // been written.
        return null;
	}

	private String queryRelatedField() {
		HttpServletResponse rep = ServletActionContext.getResponse();
		rep.setCharacterEncoding("UTF-8");
		LookupQueryService service = new LookupQueryService();
		String htmlstr = "[";
		// A missing or empty fieldjson still produces valid output, the literal "[]".
		if (fieldjson == null || fieldjson.equals("")) {
			try {
				htmlstr = htmlstr + "]";

				rep.getWriter().print(htmlstr);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				JSONArray jsonList = JSONArray.fromObject(fieldjson);
				System.out.println(jsonList.size());
				if (jsonList != null && jsonList.size() > 0) {
					for (int i = 0; i < jsonList.size(); i++) {
						// The shared expression and id fields are overwritten on each pass, so
						// after the loop they hold the last element's values.
						expression = jsonList.getJSONObject(i).getString("expression");
						id = jsonList.getJSONObject(i).getString("id");
						String fieldrelateid = jsonList.getJSONObject(i)
								.getString("fieldrelateid");
						ServiceResult sr = service
								.queryRelatedField(expression, id, objid);
						// A null "value" or "lkid" throws here. Because printing happens only
						// after the loop, the exception leaves the response empty rather than
						// half-written.
						String strValue = sr.get("value").toString();
						String strLkid = sr.get("lkid").toString();

						// Entries with an empty value are dropped, so the output can hold fewer
						// objects than fieldjson.
						if (strValue != null
								&& !"".equals(strValue)) {
							// A comma goes before every object except the first one added. For
							// example, if the first of two entries is dropped, the second still
							// opens the array with no leading comma.
							if (htmlstr.equals("[")) {
								htmlstr = htmlstr
										+ "{\"fieldrelateid\":" + JSONUtils.quote(fieldrelateid)
										+ ",\"htmlVal\":\"" + strValue
										+ "\",\"htmllkid\":\"" + strLkid
										+ "\"}";
							} else {
								htmlstr = htmlstr
										+ ",{\"fieldrelateid\":" + JSONUtils.quote(fieldrelateid)
										+ ",\"htmlVal\":\"" + strValue
										+ "\",\"htmllkid\":\"" + strLkid
										+ "\"}";
							}

						}
					}
				}
				htmlstr = htmlstr + "]";

				rep.getWriter().print(htmlstr);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return null;
	}

	private String quickCreateSave() {
		ServiceResult sr = new ServiceResult();
		LookupQueryService service = new LookupQueryService();
		ValueSet vs = new ValueSet();
		vs.put("lktp", lktp);

		// The whole request is passed, so the service reads the submitted form fields itself
		// instead of getting them from this action.
		vs.put("request", ServletActionContext.getRequest());

		try {
			sr = service.quickCreateSave(vs);
			if (sr.isSuccess()) {
				// On success the view gets the new record's name and id, under the keys "name" and
				// "id".
				namevalue = (String) sr.get("name");
				linkid = (String) sr.get("id");
				quicksaveflag = "true";
			} else {
				quicksaveflag = "false";
				// On failure the field definitions, relation text and submitted data are reloaded
				// so the same form can be shown with the user's input.
				fieldPropertys = (List<FieldProperty>) sr.get("fieldPropertys");
				fieldReltaion = (String) sr.get("fieldReltaion");
				data = (Map) sr.get("data");
			}

		} catch (Exception ex) {
			ex.printStackTrace();

		}
		return "quickCreate";
	}

	private String quickCreate() {
		
		ServiceResult sr = new ServiceResult();
		LookupQueryService service = new LookupQueryService();
		ValueSet vs = new ValueSet();
		vs.put("lktp", lktp);
		try {
			// Only the field definitions and relation text for lktp are loaded; quicksaveflag is
			// left untouched here.
			sr = service.quickCreate(vs);

			fieldPropertys = (List<FieldProperty>) sr.get("fieldPropertys");
			fieldReltaion = (String) sr.get("fieldReltaion");

		} catch (Exception ex) {
			ex.printStackTrace();

		}
		return "quickCreate";
	}

	/**
	 * Same decoding and result handling as lookupResults, but it queries assignor objects and
	 * takes no filtercondtions.
	 */
	private String lookupAssinorResults() {
		ServiceResult sr = new ServiceResult();
		LookupQueryService service = new LookupQueryService();
		ValueSet vs = new ValueSet();
		vs.put("lktp", lktp);
		vs.put("lknm", lknm);
		try {
			if (lksrch != null && !lksrch.equals("")
					&& lksrch.equals(new String(lksrch.getBytes("ISO-8859-1"),
							"ISO-8859-1")))
			{
				lksrch = new String(lksrch.getBytes("ISO-8859-1"), "UTF-8");
				lksrch = lksrch.trim();
			}
			// A literal "[]" in lkdp is left as it is; any other value, including an empty string,
			// gets the Latin-1 repair.
			if (lkdp != null && !"[]".equals(lkdp)
					&& lkdp.equals(new String(lkdp.getBytes("ISO-8859-1"),
							"ISO-8859-1")))
				lkdp = new String(lkdp.getBytes("ISO-8859-1"), "utf-8");

			vs.put("lksrch", lksrch);
			vs.put("lkdp", lkdp);
			sr = service.queryAssignorObj(vs);
			// A service failure and a thrown exception both lead to "error", but only the
			// exception adds an action message.
			if (!sr.isSuccess())
				return "error";
			objlist = (List<Map>) sr.get("objList");
			headLabel = (List<Map>) sr.get("headLabel");

		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());
			return "error";
		}
		return "lookupAssignResults";
	}

	private String lookupassignors() {
		try {
			//不做权限限定
			if (lksrch != null && !lksrch.equals("")
					&& lksrch.equals(new String(lksrch.getBytes("ISO-8859-1"),
							"ISO-8859-1"))) {
				lksrch = new String(lksrch.getBytes("ISO-8859-1"), "UTF-8");
				lksrch = lksrch.trim();
			}
			LookupQueryService service = new LookupQueryService();
			// The result is not read, so this call changes the outcome only by throwing, which
			// returns "error".
			service.queryAssignors(lktp);
			if (lksrch != null) {
				// A raw '#' would start a URL fragment, so it is replaced with its
				// percent-encoding before the view puts the value into a link.
				lksrch = lksrch.replaceAll("#", "%23");
			}
			if (lkdp != null) {
				lkdp = lkdp.replaceAll("#", "%23");
			}

		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());

			return "error";
		}

		return "lookupAssign";
	}

	private String userCollections() {
		LookupQueryService service = new LookupQueryService();
		HttpServletResponse rep = ServletActionContext.getResponse();
		rep.setCharacterEncoding("UTF-8");
		try {
			ServiceResult sr = service.queryUserCollections(userType, keyWords);
			// Concatenating with "" turns a missing "jsonstr" entry into the text "null" rather
			// than throwing.
			String jsonstr = sr.get("jsonstr") + "";
			rep.getWriter().print(jsonstr);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private String mulusers() {
		LookupQueryService service = new LookupQueryService();
		try {
			// Uses the same service call as userCollections, but keeps the JSON in ajax and also
			// fills list and datastr for the "mulusers" view.
			ServiceResult sr = service.queryUserCollections(userType, keyWords);
			ajax = sr.get("jsonstr") + "";
			if (lksrch != null && !lksrch.equals("")
					&& lksrch.equals(new String(lksrch.getBytes("ISO-8859-1"),
							"ISO-8859-1"))) {
				lksrch = new String(lksrch.getBytes("ISO-8859-1"), "UTF-8");
				lksrch = lksrch.trim();
			}
			list = (List<Map>) sr.get("list");
			// As with the JSON text, a missing "data" entry becomes the string "null".
			datastr = sr.get("data") + "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "mulusers";
	}

	private String lookupmulusers() {
		try {
			// A missing login or profile throws here and is reported as "error" before any lookup
			// runs.
			String profileId = WebUtils.getLoginUserInfo().getProfileId();

			if (lksrch != null && !lksrch.equals("")
					&& lksrch.equals(new String(lksrch.getBytes("ISO-8859-1"),
							"ISO-8859-1"))) {
				lksrch = new String(lksrch.getBytes("ISO-8859-1"), "UTF-8");
				lksrch = lksrch.trim();
			}
			if (lkdp != null && !"[]".equals(lkdp)
					&& lkdp.equals(new String(lkdp.getBytes("ISO-8859-1"),
							"ISO-8859-1")))
				lkdp = new String(lkdp.getBytes("ISO-8859-1"), "utf-8");

			SecurityService securityService = new SecurityService();
			// Types "005" and "bcc" skip the permission check. A null lktp throws a
			// NullPointerException here, which the catch turns into "error".
			if (!(lktp.equals("005") || lktp.equals("bcc")))
				securityService.validateQureyOperation(profileId, lktp,
						"query");

			LookupQueryService service = new LookupQueryService();

			// Only the side effects and any exception matter here, because the ServiceResult is
			// not kept.
			service.querySLookup(lktp);

			if (lksrch != null) {
				lksrch = lksrch.replaceAll("#", "%23");
			}
			if (lkdp != null) {
				lkdp = lkdp.replaceAll("#", "%23");
			}

		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());

			return "error";
		}

		return "lookupmulusers";
	}

	private String lookupConditinTag() {
		try {
			// The profile id is not used; the call only makes a missing login end in "error".
			WebUtils.getLoginUserInfo().getProfileId();

			if (lksrch != null && !lksrch.equals("")
					&& lksrch.equals(new String(lksrch.getBytes("ISO-8859-1"),
							"ISO-8859-1"))) {
				lksrch = new String(lksrch.getBytes("ISO-8859-1"), "UTF-8");
				lksrch = lksrch.trim();
			}
			LookupQueryService service = new LookupQueryService();
			ServiceResult sr = service.queryConditionTag(lksrch, lknm);
			// On failure, list and lkdp keep whatever values they already had.
			if (sr.isSuccess()) {
				list = (List<Map>) sr.get("listObj");
				lkdp = (String) sr.get("lkdp");

			}

		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());

			return "error";
		}

		return "conditionPage";

	}

	public String batchAddPage() {
		// 根据产品id 查询 产品信息
		LookupQueryService service = new LookupQueryService();
		HttpServletRequest request = ServletActionContext.getRequest();
		request.getContextPath();

		ServletActionContext.getResponse();

		try {
			// Each array element must be an object whose "id" value is a string; a failure
			// anywhere in this block skips the product lookup but still runs the page lookup
			// below.
			JSONArray jarray = JSONArray.fromObject(selectProductIds);
			List<String> ids = new ArrayList<String>();
			for (int i = 0; i < jarray.size(); i++) {
				JSONObject jobj = jarray.getJSONObject(i);
				ids.add((String) jobj.get("id"));
			}
			// 不翻页查询产品
			ServiceResult sr1 = service.searchProducts(lktp, ids);
			if (sr1.isSuccess()) {
				list = (List<Map>) sr1.get("products");

				selectProductIds = selectProductIds;
				objid = objid;
			}
		} catch (Exception ex) {

		}
		// 查询vPage
		if (vpage != null) {
			try {
				// vpage names a page whose URL the service resolves; on failure rtnURL keeps its
				// previous value and a message is added.
				ServiceResult sr = service.searchVPage(vpage);
				if (sr.isSuccess()) {
					String pageurl = (String) sr.get("pageURL");
					rtnURL = pageurl;
				} else {
					addActionMessage("您访问的页面不存在");
				}

			} catch (Exception e) {
				addActionMessage("页面不存在");
				e.printStackTrace();
			}
		}
		// The same result name is returned whatever happened above.
		return "rtnURL";
	}

	/**
	 * 根据查询信息显示查询结果，查询结果返回可带条件查询，分页显示与排序显示等
	 */
	public String lookupPage() {

		try {
			// Runs when no command was given. Every path except the exception path decodes the
			// inputs and applies the permission check first.
			String profileId = WebUtils.getLoginUserInfo().getProfileId();

			if (lksrch != null && !lksrch.equals("")
					&& lksrch.equals(new String(lksrch.getBytes("ISO-8859-1"),
							"ISO-8859-1"))) {
				lksrch = new String(lksrch.getBytes("ISO-8859-1"), "UTF-8");
				lksrch = lksrch.trim();
			}
			if (lkdp != null && !"[]".equals(lkdp)
					&& lkdp.equals(new String(lkdp.getBytes("ISO-8859-1"),
							"ISO-8859-1")))
				lkdp = new String(lkdp.getBytes("ISO-8859-1"), "utf-8");

			if (filtercondtions != null && !filtercondtions.equals("")
					&& filtercondtions.equals(new String(filtercondtions
							.getBytes("ISO-8859-1"), "ISO-8859-1"))) {
				filtercondtions = new String(filtercondtions
						.getBytes("ISO-8859-1"), "UTF-8");
				filtercondtions = filtercondtions.trim();
				// Only this method URL-encodes filtercondtions, and only when the Latin-1 check
				// passed. For example, "a b" becomes "a+b" so it can travel inside a URL.
				filtercondtions = URLEncoder.encode(filtercondtions, "UTF-8");
			}

			SecurityService securityService = new SecurityService();
			if (!(lktp.equals("005") || lktp.equals("bcc")))
				securityService.validateQureyOperation(profileId, lktp,
						"query");

			LookupQueryService service = new LookupQueryService();

			ServiceResult sr1 = service.querySLookup(lktp);
			// isquickcreated is read before the success check, so the simple page also gets it.
			isquickcreated = (String) sr1.get("isquickcreated");

			// 将 # 编码为 %23，以便放入 url 参数
			if (lksrch != null) {
				lksrch = lksrch.replaceAll("#", "%23");
			}
			if (lkdp != null) {
				lkdp = lkdp.replaceAll("#", "%23");
			}

			if (!sr1.isSuccess())
				return "lookupPage";
			// The unboxing throws if "isSLookup" is missing, which the catch turns into "error".
			boolean isSlookup = (Boolean) sr1.get("isSLookup");

			if (!isSlookup)
				return "lookupPage";

			// Conditions are loaded only for the "lookupsPage" view, which needs them; the simple
			// page does not.
			conditons = (List<FieldProperty>) sr1.get("conditions");

		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());

			return "error";
		}

		return "lookupsPage";
	}

	/**
	 * 查询对象列表并显示多选查询页面
	 */
	public String lookupmPage() {
		try {
			String profileId = WebUtils.getLoginUserInfo().getProfileId();

			if (lksrch != null && !lksrch.equals("")
					&& lksrch.equals(new String(lksrch.getBytes("ISO-8859-1"),
							"ISO-8859-1"))) {
				lksrch = new String(lksrch.getBytes("ISO-8859-1"), "UTF-8");
				lksrch = lksrch.trim();
			}
			if (lkdp != null && !"[]".equals(lkdp)
					&& lkdp.equals(new String(lkdp.getBytes("ISO-8859-1"),
							"ISO-8859-1")))
				lkdp = new String(lkdp.getBytes("ISO-8859-1"), "utf-8");

			SecurityService securityService = new SecurityService();
			if (!(lktp.equals("005") || lktp.equals("bcc")))
				securityService.validateQureyOperation(profileId, lktp,
						"query");

			LookupQueryService service = new LookupQueryService();

			// The result is not kept; only an exception changes the outcome.
			service.querySLookup(lktp);

			// The '#' replacement runs before queryObj here, so the query receives the "%23" form
			// of lksrch and lkdp.
			if (lksrch != null) {
				lksrch = lksrch.replaceAll("#", "%23");
			}
			if (lkdp != null) {
				lkdp = lkdp.replaceAll("#", "%23");
			}

			ServiceResult sr = new ServiceResult();
			ValueSet vs = new ValueSet();
			vs.put("lktp", lktp);
			vs.put("lknm", lknm);
			vs.put("lksrch", lksrch);
			vs.put("lkdp", lkdp);
			vs.put("filtercondtions", filtercondtions);

			sr = service.queryObj(vs);
			// On failure the page still renders "lookupmPage", with objlist and headLabel left
			// unchanged.
			if (sr.isSuccess()) {
				objlist = (List<Map>) sr.get("objList");
				headLabel = (List<Map>) sr.get("headLabel");
			}

		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());

			return "error";
		}

		return "lookupmPage";
	}

	public String lookupsResults() {

		HttpServletRequest request = ServletActionContext.getRequest();

		ServletActionContext.getResponse();
		// Every request parameter is read, not only the bound fields; getParameter returns just
		// the first value of a repeated parameter.
		Enumeration enume = request.getParameterNames();
		Map condmap = new HashMap();
		ValueSet vs = new ValueSet();
		try {
			// 读取所有条件值
			while (enume.hasMoreElements()) {
				String paramName = (String) enume.nextElement();
				String val = request.getParameter(paramName);

				if (val != null
						&& !"".equals(val)
						&& val.equals(new String(val.getBytes("ISO-8859-1"),
								"ISO-8859-1")))
					val = new String(val.getBytes("ISO-8859-1"), "UTF-8");

				// Reserved names go straight into vs and all others become search conditions. For
				// example, lktp=001&city=X gives vs {lktp:001, condmap:{city:X}}.
				if (!("objid".equals(paramName)|| "m".equals(paramName)
						|| "lktp".equals(paramName)
						|| "lknm".equals(paramName)
						|| "lkdp".equals(paramName) || "lksrch"
							.equals(paramName))) {
					condmap.put(paramName, val);
				} else {
					vs.put(paramName, val);
				}
			}
			LookupQueryService service = new LookupQueryService();
			vs.put("condmap", condmap);

			ServiceResult sr = service.queryObjs(vs);
			if (sr.isSuccess()) {
				objlist = (List<Map>) sr.get("objList");
				headLabel = (List<Map>) sr.get("headLabel");

			}

		} catch (Exception e) {
			// Exceptions are only printed, and the results view is returned with whatever lists
			// were set before.
			e.printStackTrace();
		}
		return "lookupsResults";
	}

	public String lookupResults() {
		ServiceResult sr = new ServiceResult();
		LookupQueryService service = new LookupQueryService();
		ValueSet vs = new ValueSet();
		vs.put("lktp", lktp);
		vs.put("lknm", lknm);
		try {
			if (lksrch != null && !lksrch.equals("")
					&& lksrch.equals(new String(lksrch.getBytes("ISO-8859-1"),
							"ISO-8859-1"))) {
				lksrch = new String(lksrch.getBytes("ISO-8859-1"), "UTF-8");
				lksrch = lksrch.trim();
			}
			if (lkdp != null && !"[]".equals(lkdp)
					&& lkdp.equals(new String(lkdp.getBytes("ISO-8859-1"),
							"ISO-8859-1")))
				lkdp = new String(lkdp.getBytes("ISO-8859-1"), "utf-8");

			// Unlike lookupPage, the filter is only decoded and trimmed, not URL-encoded, because
			// it goes straight to queryObj.
			if (filtercondtions != null && !filtercondtions.equals("")
					&& filtercondtions.equals(new String(filtercondtions
							.getBytes("ISO-8859-1"), "ISO-8859-1"))) {
				filtercondtions = new String(filtercondtions
						.getBytes("ISO-8859-1"), "UTF-8");
				filtercondtions = filtercondtions.trim();
			}

			vs.put("lksrch", lksrch);
			vs.put("lkdp", lkdp);
			vs.put("filtercondtions", filtercondtions);

			sr = service.queryObj(vs);
			// A service failure returns "error" without a message; only exceptions add one.
			if (!sr.isSuccess())
				return "error";
			objlist = (List<Map>) sr.get("objList");
			headLabel = (List<Map>) sr.get("headLabel");

		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());

			return "error";
		}

		return "lookupResults";
	}

	public String lookupProductsPage() {
		try {
			String profileId = WebUtils.getLoginUserInfo().getProfileId();
			// Unlike the other handlers, lksrch is decoded here but not trimmed, and '#' is not
			// replaced.
			if (lksrch != null && !lksrch.equals("")
					&& lksrch.equals(new String(lksrch.getBytes("ISO-8859-1"),
							"ISO-8859-1")))
				lksrch = new String(lksrch.getBytes("ISO-8859-1"), "UTF-8");
			if (lkdp != null && !"[]".equals(lkdp)) {
				if (lkdp.equals(new String(lkdp.getBytes("ISO-8859-1"),
						"ISO-8859-1")))
					lkdp = new String(lkdp.getBytes("ISO-8859-1"), "utf-8");
				System.out.println("===========================>" + lkdp);
			}

			SecurityService securityService = new SecurityService();
			if (!(lktp.equals("005") || lktp.equals("bcc")))
				securityService.validateQureyOperation(profileId, lktp,
						"query");

			LookupQueryService service = new LookupQueryService();

			ServiceResult sr1 = service.querySLookup(lktp);

			// Every non-exception path ends in "searchproducts"; conditons is filled only when the
			// service succeeds and reports isSLookup true.
			if (!sr1.isSuccess())
				return "searchproducts";
			boolean isSlookup = (Boolean) sr1.get("isSLookup");

			if (!isSlookup)
				return "searchproducts";

			conditons = (List<FieldProperty>) sr1.get("conditions");

		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());

			return "error";
		}

		return "searchproducts";

	}

	public String searchProducts() {
		HttpServletRequest request = ServletActionContext.getRequest();

		ServletActionContext.getResponse();
		Enumeration enume = request.getParameterNames();
		Map condmap = new HashMap();

		ValueSet vs = new ValueSet();
		try {

			// 读取所有条件值
			while (enume.hasMoreElements()) {
				String paramName = (String) enume.nextElement();
				String val = request.getParameter(paramName);

				if (val != null
						&& !"".equals(val)
						&& val.equals(new String(val.getBytes("ISO-8859-1"),
								"ISO-8859-1")))
					val = new String(val.getBytes("ISO-8859-1"), "UTF-8");

				// Here objid is not reserved, so it goes into condmap like any other condition.
				if (!("m".equals(paramName) || "lktp".equals(paramName)
						|| "lknm".equals(paramName)
						|| "lkdp".equals(paramName) || "lksrch"
							.equals(paramName))) {
					if ("selectProductIds".equals(paramName)) {
						// The bound field is used instead of the request value val, so it is
						// forwarded without the Latin-1 repair.
						vs.put("ids", selectProductIds);
					} else {
						condmap.put(paramName, val);
					}
				} else
					vs.put(paramName, val);
			}

			LookupQueryService service = new LookupQueryService();
			vs.put("condmap", condmap);

			ServiceResult sr = service.queryObjs(vs);
			if (sr.isSuccess()) {

				objlist = (List<Map>) sr.get("objList");
				// Besides the page results, the service returns the already selected products,
				// which this handler alone exposes, through selectedList.
				selectedList = (List<Map>) sr.get("selectedList");
				headLabel = (List<Map>) sr.get("headLabel");

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Exceptions are only printed, so the product list view is returned even on failure.
		return "productlist";
	}

	public String getFiltercondtions() {
		return filtercondtions;
	}

	public void setFiltercondtions(String filtercondtions) {
		this.filtercondtions = filtercondtions;
	}

	public String getFieldjson() {
	
		return fieldjson;
	}

	public void setFieldjson(String fieldjson) {
		this.fieldjson = fieldjson;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public String getFieldReltaion() {
		return fieldReltaion;
	}

	public void setFieldReltaion(String fieldReltaion) {
		this.fieldReltaion = fieldReltaion;
	}

	public String getNamevalue() {
		return namevalue;
	}

	public void setNamevalue(String namevalue) {
		this.namevalue = namevalue;
	}

	public String getLinkid() {
		return linkid;
	}

	public void setLinkid(String linkid) {
		this.linkid = linkid;
	}

	public String getQuicksaveflag() {
		return quicksaveflag;
	}

	public void setQuicksaveflag(String quicksaveflag) {
		this.quicksaveflag = quicksaveflag;
	}

	public List<FieldProperty> getFieldPropertys() {
		return fieldPropertys;
	}

	public void setFieldPropertys(List<FieldProperty> fieldPropertys) {
		this.fieldPropertys = fieldPropertys;
	}

	public String getIsquickcreated() {
		return isquickcreated;
	}

	public void setIsquickcreated(String isquickcreated) {
		this.isquickcreated = isquickcreated;
	}

	public String getDatastr() {
		return datastr;
	}

	public void setDatastr(String datastr) {
		this.datastr = datastr;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getKeyWords() {
		return keyWords;
	}

	public void setKeyWords(String keyWords) {
		this.keyWords = keyWords;
	}

	public String getLkdp() {
		return lkdp;
	}

	public void setLkdp(String lkdp) {
		this.lkdp = lkdp;
	}

	public String getLkfm() {
		return lkfm;
	}

	public void setLkfm(String lkfm) {
		this.lkfm = lkfm;
	}

	public String getLknm() {
		return lknm;
	}

	public void setLknm(String lknm) {
		this.lknm = lknm;
	}

	public String getLktp() {
		return lktp;
	}

	public void setLktp(String lktp) {
		this.lktp = lktp;
	}

	public String getLksrch() {
		return lksrch;
	}

	public void setLksrch(String lksrch) {
		this.lksrch = lksrch;
	}

	public List<Map> getHeadLabel() {
		return headLabel;
	}

	public void setHeadLabel(List<Map> headLabel) {
		this.headLabel = headLabel;
	}

	public List<FieldProperty> getConditons() {
		return conditons;
	}

	public void setConditons(List<FieldProperty> conditons) {
		this.conditons = conditons;
	}

	public Map getData() {
		return data;
	}

	public void setData(Map data) {
		this.data = data;
	}

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public String getSelectProductIds() {
		return selectProductIds;
	}

	public void setSelectProductIds(String selectProductIds) {
		this.selectProductIds = selectProductIds;
	}

	public String getVpage() {
		return vpage;
	}

	public void setVpage(String vpage) {
		this.vpage = vpage;
	}

	public List<Map> getList() {
		return list;
	}

	public void setList(List<Map> list) {
		this.list = list;
	}

	public List<Map> getSelectedList() {
		return selectedList;
	}

	public void setSelectedList(List<Map> selectedList) {
		this.selectedList = selectedList;
	}

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
