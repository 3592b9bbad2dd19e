/*
 * Drives the screens that attach price-book products to an opportunity. execute picks a handler
 * from the serviceType request value, and most handlers first call checkUtils, which loads the
 * opportunity by oppid, checks modify permission and lock state, and returns it under "opp" in the
 * ServiceResult the handler then extends. searchProducts needs the opportunity to already carry a
 * pricebook2id, set by sltProducts when exactly one price book is visible or by savePricebook. It
 * builds Oracle SQL from getQuerySql (columns) and getSearchKeywords (keyword filter), adds
 * profile sharing filters and paging, and returns an HTML table under "ajax". saveProducts and
 * saveEproducts write opportunitypdt rows and then re-sum their totalprice into the opportunity's
 * jine field.
 */
package com.meltevo.platform.applicationsetup.crm.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.SysConstant;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.dbu.oltp.TpStdPricebook;
import com.meltevo.dbu.oltp.TpSysCondition;
import com.meltevo.dbu.oltp.TpSysCurrencySetup;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysProfileInfoset;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.applicationsetup.crm.modopppdt.OpportunityPdtToken;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.common.service.ConditionUtilsService;
import com.meltevo.platform.object.CCObject;
import com.meltevo.platform.publik.service.CCService;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.security.CheckService;
import com.meltevo.platform.security.SecurityService;
import com.meltevo.platform.ui.setup.service.group.GroupService;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Handlers read data through BaseService's query, which returns typed entities, and queryBySQL,
 * which returns each row as a column-name map.
 */
public class OpportunityPdtService extends BaseService {

	@Override
	public ServiceResult execute(ValueSet vs) throws Exception {

		// Returned with nothing set when serviceType is null or matches none of the nine handler
		// names, because each check is written as constant.equals(value).
		ServiceResult sr = new ServiceResult();
		String serviceType = vs.getString("serviceType");
		if ("addProducts".equals(serviceType)) {
			return this.addProducts(vs);
		} else if ("sltProducts".equals(serviceType)) {
			return this.sltProducts(vs);
		} else if ("searchProducts".equals(serviceType)) {
			return this.searchProducts(vs);
		} else if ("saveProducts".equals(serviceType)) {
			return this.saveProducts(vs);
		} else if ("sltPricebook".equals(serviceType)) {
			return this.sltPricebook(vs);
		} else if ("savePricebook".equals(serviceType)) {
			return this.savePricebook(vs);
		} else if ("editProducts".equals(serviceType)) {
			return this.editProducts(vs);
		} else if ("saveEproducts".equals(serviceType)) {
			return this.saveEproducts(vs);
		} else if ("sortPage".equals(serviceType)) {
			return this.sortPage(vs);
		}

		return sr;
	}

	/**
	 * 排序
	 * 
	 * @param vs
	 * @return
	 */
	private ServiceResult sortPage(ValueSet vs) {

		ServiceResult sr = new ServiceResult();
		String oppid = (String) vs.get("oppid");
		// A failed opportunity check is handed back unchanged; on success the result already holds
		// "opp" and success=true.
		sr = this.checkUtils(vs);

		if (!sr.isSuccess()) {
			return sr;
		}

		CCObject opp = (CCObject) sr.get("opp");
		sr.put("oppName", opp.get("name"));
		// Pairs each quotedetail id with its product name for quote rows whose bjdmc equals the
		// opportunity id; escapeLiteral doubles quotes in oppid before it is embedded.
		String sql = "select t0.id ,t1.name as pdtname from quotedetail t0 join product t1 on t1.id=t0.chanpin where bjdmc='"
				+ escapeLiteral(oppid) + "'";

		return null;
	}

	/**
	 * Writes edited unit price, quantity, service date and description to existing opportunitypdt
	 * rows named by id in the conditonstr JSON array, then recomputes the opportunity's jine. If
	 * anything throws, the tokens built so far are returned under "opppdts" with the exception
	 * message, so the page can show the user's input again.
	 */
	private ServiceResult saveEproducts(ValueSet vs) {

		ServiceResult sr = new ServiceResult();
		List<OpportunityPdtToken> opppdts = new ArrayList<OpportunityPdtToken>();
		try {
			// 获取参数
			String oppid = (String) vs.get("oppid");

			// An absent or empty conditonstr returns a new ServiceResult straight away and changes
			// no data.
			if (vs.get("conditonstr") == null || "".equals(vs.get("conditonstr"))) {
				return sr;
			}

			String conditionstr = (String) vs.get("conditonstr");
			JSONArray jsas = JSONArray.fromObject(conditionstr);

			List<CCObject> pdts = new ArrayList<CCObject>();

			CCService cs = new CCService(vs.getUserInfo());
			// Loaded up front because its first row gets the new total at the end; if oppid
			// matches nothing, get(0) throws and the catch turns that into a failure result.
			List<CCObject> opplist = cs.cquery("opportunity", "id='" + escapeLiteral(oppid) + "'");

			for (int i = 0; i < jsas.size(); i++) {

				JSONObject json = jsas.getJSONObject(i);

				// Only id and the four editable values are put on the record passed to update; the
				// JSON key "date" is stored in the servicedate column.
				CCObject pdt = new CCObject("opportunitypdt");
				pdt.put("id", json.get("id"));

				pdt.put("unitprice", json.get("unitprice"));
				pdt.put("quantity", json.get("quantity"));
				pdt.put("servicedate", json.get("date"));
				pdt.put("description", json.get("description"));
				pdts.add(pdt);

				OpportunityPdtToken opt = new OpportunityPdtToken();
				opt.setOppid(oppid);
				// String concatenation turns a null JSON value into the text "null" in the token.
				opt.setId(json.get("id") + "");
				opt.setProductname(json.get("product2name") + "");
				opt.setUnitprice(json.get("unitprice") + "");
				opt.setQuantity(json.get("quantity") + "");
				opt.setDate(json.get("date") + "");
				opt.setDescription(json.get("description") + "");
				opppdts.add(opt);
			}

			// Runs before the re-query below so that the sum is taken over the edited rows.
			cs.update(pdts);

			// 更新商机总金额
			List<CCObject> yyopdts = cs.cquery("opportunitypdt", "opportunity='" + escapeLiteral(oppid) + "'");

			// Sums totalprice over every line of the opportunity, with null or empty counted as 0.
			// For example, lines of 100, empty and 25.5 give 125.5, stored in jine as the string
			// "125.5". totalprice is read from the stored rows and is not computed here.
			double jine = 0.0;
			for (CCObject c : yyopdts) {
				double totalprice = 0.0;
				if (c.get("totalprice") != null && !"".equals(c.get("totalprice"))) {
					totalprice = Double.valueOf(c.get("totalprice") + "");
				}
				jine += totalprice;
			}

			opplist.get(0).put("jine", jine + "");
			cs.update(opplist.get(0));

			sr.setSuccess(true);
		} catch (Exception ex) {
			sr.setSuccess(false);
			sr.setRtnInfo(ex.getMessage());
			sr.put("opppdts", opppdts);
			ex.printStackTrace();
		}

		return sr;
	}

	/**
	 * 编辑商机产品价格
	 * 
	 * @param vs
	 * @return
	 */
	private ServiceResult editProducts(ValueSet vs) {

		ServiceResult sr = new ServiceResult();

		String oppid = (String) vs.get("oppid");
		// The checked result is reused, so oppName and opppdts are added next to "opp" and
		// success=true.
		sr = this.checkUtils(vs);

		if (!sr.isSuccess()) {
			return sr;
		}

		CCObject opp = (CCObject) sr.get("opp");
		sr.put("oppName", opp.get("name"));

		List<OpportunityPdtToken> opppdts = new ArrayList<OpportunityPdtToken>();

		CCService cs = new CCService(vs.getUserInfo());
		// Loads every line of the opportunity; the product's display name is read from the
		// product2ccname column.
		List<CCObject> yyopdts = cs.cquery("opportunitypdt", "opportunity='" + escapeLiteral(oppid) + "'");
		for (CCObject c : yyopdts) {

			OpportunityPdtToken opt = new OpportunityPdtToken();
			opt.setOppid(oppid);
			opt.setId(c.get("id") + "");
			opt.setProductname(c.get("product2ccname") + "");
			opt.setUnitprice(c.get("unitprice") + "");
			opt.setQuantity(c.get("quantity") + "");

			// Date and description are copied only when present. Id, name, price and quantity
			// become the text "null" when the column is missing.
			if (c.get("servicedate") != null) {
				opt.setDate(c.get("servicedate") + "");
			}

			if (c.get("description") != null) {
				opt.setDescription(c.get("description") + "");
			}
			opppdts.add(opt);
		}

		sr.put("opppdts", opppdts);
		return sr;
	}

	/**
	 * 保存已选择的产品
	 * 
	 * @param vs
	 * @return
	 */
	private ServiceResult saveProducts(ValueSet vs) {

		// Inserts one opportunitypdt row per item in the conditonstr JSON array, appended after
		// the opportunity's existing lines, then recomputes jine. On an exception the tokens built
		// so far go back under "opppdts".
		ServiceResult sr = new ServiceResult();

		List<OpportunityPdtToken> opppdts = new ArrayList<OpportunityPdtToken>();
		try {
			// 获取参数
			String oppid = (String) vs.get("oppid");

			if (vs.get("conditonstr") == null || "".equals(vs.get("conditonstr"))) {
				return sr;
			}

			String conditionstr = (String) vs.get("conditonstr");
			JSONArray jsas = JSONArray.fromObject(conditionstr);

			List<CCObject> pdts = new ArrayList<CCObject>();

			CCService cs = new CCService(vs.getUserInfo());
			// Needed for the currency copied onto each new line and for the total update; when
			// oppid matches no opportunity, the whole block is skipped and success is still set to
			// true.
			List<CCObject> opplist = cs.cquery("opportunity", "id='" + escapeLiteral(oppid) + "'");

			if (opplist.size() > 0) {

				// 获取当前最大的排序
				List<CCObject> yyoppdts = cs.cquery("opportunitypdt", " opportunity__c ='" + escapeLiteral(oppid) + "'",
						" order by seq desc");

				// Stays 0 when there are no lines, seq is empty, or seq does not parse as an
				// integer, because the parse error is swallowed. For example, a highest seq of "7"
				// gives three new products seq 8, 9 and 10.
				int sortorder = 0;
				if (yyoppdts.size() > 0 && yyoppdts.get(0).get("seq") != null
						&& !"".equals(yyoppdts.get(0).get("seq"))) {
					try {
						sortorder = Integer.valueOf(String.valueOf(yyoppdts.get(0).get("seq")));
					} catch (Exception ex) {

					}

				}

				for (int i = 0; i < jsas.size(); i++) {
					sortorder++;
					JSONObject json = jsas.getJSONObject(i);
					CCObject pdt = new CCObject("opportunitypdt");
					// The opportunity reference is taken from each JSON item's own oppid value,
					// while the token uses the request oppid.
					pdt.put("opportunity", json.get("oppid"));
					pdt.put("pricebookitem2id", json.get("pricebookitem2id"));
					pdt.put("product2", json.get("product2"));
					pdt.put("unitprice", json.get("unitprice"));
					pdt.put("quantity", json.get("quantity"));
					pdt.put("servicedate", json.get("date"));
					pdt.put("description", json.get("description"));
					// Every new line takes the opportunity's currency and is owned by the current
					// user.
					pdt.put("currency", opplist.get(0).get("currency"));
					pdt.put("ownerid", vs.getUserInfo().getUserId());
					pdt.put("seq", sortorder + "");

					pdts.add(pdt);

					OpportunityPdtToken opt = new OpportunityPdtToken();
					opt.setOppid(oppid);

					opt.setPricebookitem2id(json.get("pricebookitem2id") + "");
					opt.setProduct2(json.get("product2") + "");
					opt.setProductname(json.get("product2name") + "");
					opt.setUnitprice(json.get("unitprice") + "");
					opt.setQuantity(json.get("quantity") + "");
					opt.setDate(json.get("date") + "");
					opt.setDescription(json.get("description") + "");
					opppdts.add(opt);
				}

				// insert is skipped for an empty JSON array, but the total below is still
				// recomputed and saved.
				if (pdts.size() > 0) {
					cs.insert(pdts);
				}

				// 更新商机总金额
				List<CCObject> yyopdts = cs.cquery("opportunitypdt", "opportunity='" + escapeLiteral(oppid) + "'");

				double jine = 0.0;
				for (CCObject c : yyopdts) {
					double totalprice = 0.0;
					if (c.get("totalprice") != null && !"".equals(c.get("totalprice"))) {
						totalprice = Double.valueOf(c.get("totalprice") + "");
					}
					jine += totalprice;
				}

				opplist.get(0).put("jine", jine + "");
				cs.update(opplist.get(0));
			}

			sr.setSuccess(true);
		} catch (Exception ex) {
			sr.setSuccess(false);
			sr.setRtnInfo(ex.getMessage());
			sr.put("opppdts", opppdts);
			ex.printStackTrace();
		}

		return sr;
	}

	/**
	 * 查询可用的产品
	 * 
	 * @param vs
	 * @return
	 */
	@SuppressWarnings({ "unused", "rawtypes", "unchecked" })
	private ServiceResult searchProducts(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		try {
			// 获取参数
			String oppid = (String) vs.get("oppid");
			String pricebookId = (String) vs.get("pricebookId");

			// sr is replaced by the check result, so a successful search returns with the
			// success=true that checkUtils set.
			sr = this.checkUtils(vs);
			if (!sr.isSuccess()) {
				return sr;
			}
			CCObject opp = (CCObject) sr.get("opp");

			// The pricebookId request value is overwritten below with the opportunity's own
			// pricebook2id. When that id matches no price book, the caller is sent to the sltPbk
			// step with a localized error.
			List<TpStdPricebook> pricebooks = this.query(TpStdPricebook.class,
					"id='" + opp.get("pricebook2id") + "'");
			if (pricebooks.size() == 0) {
				sr.put("step", "sltPbk");
				sr.put("error", LocalUtils.getMessage("message.oppdt.selectpricebook"));
				return sr;
			}

			pricebookId = (String) opp.get("pricebook2id");

			String profileId = vs.getUserInfo().getProfileId();
			// Fixed object id whose lookup layout supplies the search columns.
			String oppPdtOjbid = "2013000001473776JtrA";

			// Selects the searchField layout columns of that object with their type metadata and
			// their label in the current language. Fields the user's profile marks invisible are
			// left out, and rows are ordered by layout seq, then label. This list drives the
			// SELECT list, the keyword filter and the HTML columns.
			String sql = " select t0.field_id,s.schemefield_type, s.schemefield_name,s.schemetable_id,s.decimal_Places,s.lookup_obj,s.expression_type,s.execute_expression,s.aggregate_field,"
					+ "t1.label_name from tp_sys_lookuplayout t0,tp_sys_schemetable s,tp_sys_multi_lang t1"
					+ " where obj_id='" + oppPdtOjbid + "'"
					+ " and t0.field_id not in "
					+ " \t\t(select field_id from tp_sys_profile_field where obj_id='201100000006339JMl6w' "
					+ "       and visible='0' and profile_id='" + profileId + "') "
					+ " and t1.relation_id=t0.field_id and country='" + LocalUtils.getCurrentLanguage() + "' and type='field'"
					+ " and s.id = t0.field_id"
					+ " and t0.layout_type='searchField' order by t0.seq,t1.label_name";

			List<Map> titleFieldList = queryBySQL(sql);

			// 查询货币设置
			List<TpSysCurrencySetup> currencySetup = this.query(TpSysCurrencySetup.class);
			// Multi-currency counts as on only when the first currency setup row has
			// enableCurrency "1"; the three queries are then limited to price-book items in the
			// opportunity's currency.
			boolean iscurrency = false;
			if (currencySetup.size() > 0) {
				if ("1".equals(currencySetup.get(0).getEnableCurrency())) {
					iscurrency = true;
				}
			}

			// 产品列表页面展示数据供
			StringBuffer dsql = new StringBuffer(
					"select * from(select t0.id,t1.id as pbkid,rownum as rownumber ");

			StringBuffer debugsql = new StringBuffer(
					"select * from(select t0.id ,t1.id as pbkid,rownum as rownumber ");

			StringBuffer dsqlcount = new StringBuffer("select count(t0.id) as nums ");

			// 拼接需要查询的字段包括查找字段
			Map sqlMaps = this.getQuerySql(vs.getUserInfo().getUserId(), titleFieldList);
			dsql.append(sqlMaps.get("sql"));
			debugsql.append(sqlMaps.get("debugsql"));

			String objids = (String) sqlMaps.get("objids");
			List<String> debuglist = (List<String>) sqlMaps.get("debuglist");

			// t0 is product and t1 is pricebookitem. Deleted products and disabled items are
			// excluded, and only items of the opportunity's price book are kept.
			dsql.append(" from  pricebookitem t1 join product t0 on t1.productid = t0.id"
					+ " where t0.is_deleted='0' and t1.pricebookid='" + pricebookId + "' and t1.isenable='true' ");

			debugsql.append(" from  pricebookitem t1  join product t0 on t1.productid = t0.id"
					+ " where t0.is_deleted='0' and t1.pricebookid='" + pricebookId + "' and t1.isenable='true' ");

			dsqlcount.append(" from  pricebookitem t1  join product t0 on t1.productid = t0.id"
					+ " where t0.is_deleted='0' and t1.pricebookid='" + pricebookId + "' and t1.isenable='true' ");

			if (iscurrency) {
				dsql.append(" and t1.currency='" + opp.get("currency") + "' ");
				debugsql.append(" and t1.currency='" + opp.get("currency") + "' ");
				dsqlcount.append(" and t1.currency='" + opp.get("currency") + "' ");
			}

			// Single quotes in the keyword are doubled before it goes into LIKE patterns. The
			// OR-joined predicate is wrapped in parentheses so it combines with the surrounding
			// AND conditions.
			if (vs.get("searchKeyWord") != null && !"".equals(vs.get("searchKeyWord"))) {

				// 关键字中的单引号转义后再拼入SQL
				String keywords = this.getSearchKeywords(titleFieldList,
						((String) vs.get("searchKeyWord")).replace("'", "''"));

				dsql.append(" and (" + keywords + ") ");
				debugsql.append(" and (" + keywords + ") ");
				dsqlcount.append(" and (" + keywords + ") ");

			}

			// conditonstr here is a JSON array of {fieldId, op, val} filter rows from the
			// condition form that generatorSearchCondtion renders.
			if (vs.get("conditonstr") != null && !"".equals(vs.get("conditonstr"))) {
				String conditionstr = (String) vs.get("conditonstr");
				JSONArray jsas = JSONArray.fromObject(conditionstr);

				List<String> fieldids = new ArrayList<String>();
				String fieldIdstr = "";

				List<TpSysCondition> tcondtions = new ArrayList<TpSysCondition>();

				// 查询条件列表
				for (int i = 0; i < jsas.size(); i++) {

					JSONObject json = jsas.getJSONObject(i);
					// Builds a quoted IN list. For example, field ids a and b give 'a','b', with
					// no comma after the last item.
					fieldIdstr += "'" + escapeLiteral(json.get("fieldId") + "") + "'";
					if (i != (jsas.size() - 1)) {
						fieldIdstr += ",";
					}
					fieldids.add(json.get("fieldId") + "");

					TpSysCondition con = new TpSysCondition();
					con.setFieldId(json.get("fieldId") + "");
					con.setOperator(json.get("op") + "");
					con.setValue(json.get("val") + "");
					tcondtions.add(con);
				}

				// 查询字段信息
				List<TpSysSchemetable> schemetables = this.query(TpSysSchemetable.class,
						" id in (" + fieldIdstr + ")");
				StringBuilder sbuilder = new StringBuilder();

				// Conditions keep their input order. A condition whose fieldId has no schemetable
				// row is dropped. Each match adds " and " plus the clause that
				// ConditionUtilsService.value2condition builds against the t0 alias.
				for (TpSysCondition c : tcondtions) {

					for (TpSysSchemetable schemeField : schemetables) {

						if (!schemeField.getId().equals(c.getFieldId())) {
							continue;
						}

						String alias = " t0 ";
						if ("201300000145876gX8Ej".equals(schemeField.getSchemetableId())) {
							alias = " t0 ";
						}

						sbuilder.append(" and  " + ConditionUtilsService.value2condition(schemeField, c,
								alias, vs.getUserInfo()));
						break;
					}
				}

				dsql.append(" " + sbuilder.toString());
				debugsql.append(" " + sbuilder.toString());
				dsqlcount.append(" " + sbuilder.toString());
			}

			// 追加当前用户产品查询权限
			GroupService groupService = new GroupService();
			List<TpSysObject> proobjs = this.query(TpSysObject.class, "id='201100000006339JMl6w'");
			List<TpSysProfileInfoset> profileObjServiceList = this.query(TpSysProfileInfoset.class,
					"profileId='" + profileId + "' and relateId='" + proobjs.get(0).getId() + "' and isenable='1'");
			Map permMap = StringUtils.objPermDecoder(profileObjServiceList.get(0).getObjOperateType());

			boolean query = false;
			boolean queryAll = false;
			query = (Boolean) permMap.get("query");
			queryAll = (Boolean) permMap.get("queryAll");

			String proshareSQL = null;
			// 判断基本设置中是否为查询对象是否可以的查看的全部数据的,如果是，则可以查看所有数据
			String accessable = proobjs.get(0).getAccessable();

			// An object-level accessable of "1" or "2" grants full visibility whatever the profile
			// flags say.
			if (accessable.equals("1") || accessable.equals("2")) {
				queryAll = true;
			}

			// Three outcomes. With queryAll, proshareSQL stays null and no filter is added. With
			// query but not queryAll, rows are limited to the shared-record id subquery from
			// GroupService. Without query, the literal '000000' is used, so the IN list holds only
			// that value.
			if (!queryAll) {
				// 判断当前用户是否具有查记录的权限，即具有用户权限的对象可以查询记录
				if (!queryAll && query) {
					String protempsql = groupService.getQuerySharedRecordIdsSQL(
							vs.getUserInfo().getUserId(), vs.getUserInfo().getRoleId(),
							proobjs.get(0), null);
					proshareSQL = protempsql;
				} else if (query == false) {
					// 没有权限查询数据，则将SQL记录为空
					proshareSQL = "'000000'";
				}
			}

			// The length check skips an empty string as well as null.
			if (proshareSQL != null && proshareSQL.length() > 1) {
				dsql.append(" and t0.id in(" + proshareSQL + ")");
				debugsql.append(" and t0.id in(" + proshareSQL + ")");
				dsqlcount.append(" and t0.id in(" + proshareSQL + ")");
			}

			// 价目表
			List<TpSysObject> pbkbjs = this.query(TpSysObject.class, "id='2013000001457378u6P9'");
			List<TpSysProfileInfoset> pdtfileObjServiceList = this.query(TpSysProfileInfoset.class,
					"profileId='" + profileId + "' and relateId='" + pbkbjs.get(0).getId() + "' and isenable='1'");
			Map pdtmMap = StringUtils.objPermDecoder(pdtfileObjServiceList.get(0).getObjOperateType());
			query = (Boolean) pdtmMap.get("query");
			queryAll = (Boolean) pdtmMap.get("queryAll");

			String pdtshareSQL = null;
			// 判断基本设置中是否为查询对象是否可以的查看的全部数据的,如果是，则可以查看所有数据
			accessable = pbkbjs.get(0).getAccessable();

			if (accessable.equals("1") || accessable.equals("2")) {
				queryAll = true;
			}

			if (!queryAll) {
				// 判断当前用户是否具有查记录的权限，即具有用户权限的对象可以查询记录
				if (!queryAll && query) {
					String pbktempsql = groupService.getQuerySharedRecordIdsSQL(
							vs.getUserInfo().getUserId(), vs.getUserInfo().getRoleId(),
							pbkbjs.get(0), null);
					pdtshareSQL = pbktempsql;
				} else if (query == false) {
					// 没有权限查询数据，则将SQL记录为空
					pdtshareSQL = "'000000'";
				}
			}

			if (pdtshareSQL != null && pdtshareSQL.length() > 1) {
				dsql.append(" and t1.pricebookid in(" + pdtshareSQL + ")");
				debugsql.append(" and t1.pricebookid in(" + pdtshareSQL + ")");
				dsqlcount.append(" and t1.pricebookid in(" + pdtshareSQL + ")");
			}

			dsql.append(") tn");
			debugsql.append(") tn");

			// 获取数量
			List<Map> counts = this.queryBySQL(dsqlcount.toString());
			BigDecimal bigsize = (BigDecimal) counts.get(0).get("nums");
			Double totalDouble = bigsize.doubleValue();
			int totalsize = totalDouble.intValue();
			// Defaults are 10 rows on page 1. A page or pageSize value that is not an Integer
			// fails the cast, and the default is kept.
			int pageSize = 10;
			int totalpages = 0;
			int page = 1;

			if (vs.get("page") != null && !"".equals(vs.get("page"))) {
				try {
					page = (Integer) vs.get("page");
				} catch (Exception ex) {
				}
			}

			if (vs.get("pageSize") != null && !"".equals(vs.get("pageSize"))) {
				try {
					pageSize = (Integer) vs.get("pageSize");
				} catch (Exception ex) {
				}
			}

			// Rounds up to whole pages. For example, 23 items at 10 per page give a ratio of 2.3,
			// truncated to 2 and then raised to 3.
			double totalnums = totalsize * 1.0;
			double pageRatio = totalnums / pageSize;
			totalpages = Double.valueOf(pageRatio).intValue();

			if (pageRatio > (totalpages * 1.0d)) {
				totalpages++;
			}

			// Clamps page into 1..totalpages. With 0 matches totalpages is 0, so page ends at 0
			// and the rownumber window (-10, 0] holds no rows.
			if (page < 1) {
				page = 1;
			}
			if (page > totalpages) {
				page = totalpages;
			}

			// For example, page 3 with pageSize 10 keeps rows whose rownumber is 21 through 30.
			dsql.append(" where tn.rownumber <=" + page * pageSize);
			dsql.append(" and  tn.rownumber>" + (page - 1) * pageSize);

			debugsql.append(" where tn.rownumber <=" + page * pageSize);
			debugsql.append(" and  tn.rownumber>" + (page - 1) * pageSize);

			String debugtempsql = debugsql.toString();
			String ret = dsql.toString();

			// Each lookup#<objectId> placeholder becomes "select tt0i.name from <table> tt0i where
			// tt0i.id=", and the alias.column that follows it completes the predicate. For
			// example, (lookup#X t0.acc) becomes (select tt00.name from <table of X> tt00 where
			// tt00.id=t0.acc), the <field>ccname display column.
			if (!"".equalsIgnoreCase(objids)) {
				String sql0 = "select o.id,o.schemetable_name as apiname from tp_sys_object o where o.id in(" + objids
						+ ")";
				List<Map> objlist1 = queryBySQL(sql0);
				for (int i = 0; i < objlist1.size(); i++) {
					String ssql = "select tt0" + i + ".name from " + objlist1.get(i).get("apiname") + " tt0" + i
							+ " where tt0" + i + ".id=";

					ret = ret.replace("lookup#" + objlist1.get(i).get("id"), ssql);
					debugtempsql = debugtempsql.replace("lookup#" + objlist1.get(i).get("id"), ssql);

				}
			}

			List<Map> listObj = new ArrayList<Map>();
			try {
				// If the full query throws, the fallback query supplies the rows. Each debuglist
				// formula column is then filled per row by its own query against product t0: an
				// empty string when no row comes back, "#ERROR" when that query fails.
				listObj = this.queryBySQL(ret);
			} catch (Exception ex) {
				listObj = this.queryBySQL(debugtempsql);
				for (int i = 0; i < listObj.size(); i++) {
					for (int k = 0; k < debuglist.size(); k++) {

						// Takes the text after " as " as the result key. For example, "(a+b) as
						// total" gives "total".
						String fieldapi = debuglist.get(k).substring(debuglist.get(k).indexOf(" as ") + 4);
						try {
							List<Map> tlist = this.queryBySQL("select " + debuglist.get(k)
									+ " from product t0 where t0.id='" + listObj.get(i).get("id") + "'");
							if (tlist.size() > 0) {
								listObj.get(i).put(fieldapi, tlist.get(0).get(fieldapi));
							} else {
								listObj.get(i).put(fieldapi, "");
							}
						} catch (Exception e) {
							listObj.get(i).put(fieldapi, "#ERROR");
						}
					}

				}
			}

			StringBuilder sbuilder = new StringBuilder();
			sbuilder.append("<table  class='cloudbiaoge' border='0' cellspacing='0' cellpadding='0'>");
			sbuilder.append("<tr  class='bgtitle'>");

			sbuilder.append(
					"<td style='vertical-align: middle;'><input type='checkbox' name='selectAll' id='selectAll' onclick='javascript:checkselected(this)'></td>");

			for (Map m : titleFieldList) {
				sbuilder.append("<td  style='font-weight:bold;color:#222222;'>" + m.get("label_name") + "</td>");
			}

			sbuilder.append("</tr>");

			for (Map d : listObj) {

				sbuilder.append("<tr class='nolightcls' onmouseover='trlight(this,1)' onmouseout='trlight(this,0)'>");

				// Each row's checkbox carries the price-book item id (pbkid), the same kind of id
				// addProducts looks up in pricebookitem.
				sbuilder.append(
						"<td style='vertical-align: middle;'><input type='checkbox' class='checkcls'  value='"
								+ d.get("pbkid") + "' onclick='javascript:checkselectedsl(this)'></td>");

				for (Map m : titleFieldList) {

					// Lookup fields (Y/M) show the ccname column: user lookups as plain text,
					// others as a link to the record's query page. Booleans (B) show a checked or
					// unchecked image, and other values print raw, with &nbsp; for null.
					if ("Y".equals(m.get("schemefield_type")) || "M".equals(m.get("schemefield_type"))) {
						if ("user".equals(m.get("lookup_obj"))) {
							sbuilder.append("<td  >"
									+ (d.get(m.get("schemefield_name") + "ccname")) + "</td>");
						} else {
							sbuilder.append("<td  ><a href='" + SysConstant.APPPATH
									+ "/query.action?m=query&id=" + d.get(m.get("schemefield_name"))
									+ "' >" + d.get(m.get("schemefield_name") + "ccname") + "</a></td>");
						}
					} else if ("B".equals(m.get("schemefield_type"))) {
						if ("true".equals(d.get(m.get("schemefield_name")))) {
							sbuilder.append("<td><img src='../images/zentario/classic/checkbox_checked.gif'/></td>");
						} else {
							sbuilder.append("<td><img src='../images/zentario/classic/checkbox_unchecked.gif'/></td>");
						}
					} else {

						if (d.get(m.get("schemefield_name")) == null) {
							sbuilder.append("<td  >" + "&nbsp;" + "</td>");
						} else {
							sbuilder.append("<td  >" + (d.get(m.get("schemefield_name"))) + "</td>");
						}

					}

				}
				sbuilder.append("</tr>");

			}

			sbuilder.append("</table>");
			// The pager footer is drawn only when something matched; otherwise a no-records row
			// follows the empty header table.
			if (totalsize > 0) {

				sbuilder.append("<div  style='display: block;padding: 8px 8px 8px 8px;' >");
				sbuilder.append("<table width='100%' border='0' cellspacing='0' cellpadding='0'  >");
				sbuilder.append("<tr><td width='25%' nowrap='nowrap' class='pageheight'>");

				sbuilder.append(LocalUtils.getMessage("label.page.display"));
				sbuilder.append("<select id='pageSize' style='width:50px' onchange='changePageSize(this)'>");
				sbuilder.append("<option value='10' " + (pageSize == 10 ? "selected='selected'" : "") + ">10</option>");
				sbuilder.append("<option value='20' " + (pageSize == 20 ? "selected='selected'" : "") + ">20</option>");
				sbuilder.append("<option value='50' " + (pageSize == 50 ? "selected='selected'" : "") + ">50</option>");
				sbuilder.append("</select>");
				sbuilder.append("&nbsp;" + LocalUtils.getMessage("label.total") + totalsize
						+ LocalUtils.getMessage("label.item"));

				sbuilder.append("</td>");

				sbuilder.append("<td align='center'>");

				// On page 1 the first and previous controls are drawn greyed, without links.
				if (page != 1) {
					sbuilder.append("<span ><a href='javascript:firstPages()' style='cursor: pointer;' title='"
							+ LocalUtils.getMessage("label.page.first") + "'>&lt;&lt;</a></span>");
					sbuilder.append("<span ><a href='javascript:prePages()' style='cursor: pointer;' title='"
							+ LocalUtils.getMessage("label.page.previous") + "'>"
							+ LocalUtils.getMessage("label.page.previous") + "</a></span>&nbsp;&nbsp;");
				} else {
					sbuilder.append("<span title='" + LocalUtils.getMessage("label.page.first")
							+ "' style='color:#A8A8A8'>&lt;&lt;</span>");
					sbuilder.append("<span ><label style='color:#A8A8A8'>"
							+ LocalUtils.getMessage("label.page.previous") + "</span>&nbsp;&nbsp;");
				}

				// On the last page the next and last controls are drawn greyed.
				if (page != totalpages) {
					sbuilder.append("<span ><a href='javascript:nextPages()' style='cursor: pointer;' title='"
							+ LocalUtils.getMessage("label.page.next") + "'>"
							+ LocalUtils.getMessage("label.page.next") + "</a></span>&nbsp;&nbsp;");
					sbuilder.append("<span ><a href='javascript:lastPages()' style='cursor: pointer;' title='"
							+ LocalUtils.getMessage("label.page.last") + "'>&gt;&gt;</a></span>");
				} else {
					sbuilder.append("<span ><label style='color:#A8A8A8'>"
							+ LocalUtils.getMessage("label.page.next") + "</label></span>&nbsp;&nbsp;");
					sbuilder.append("<span ><label style='color:#A8A8A8'>&gt;&gt;</label></span>");
				}

				sbuilder.append("</td>");

				sbuilder.append("<td  nowrap='nowrap'  align='right'>");
				sbuilder.append(LocalUtils.getMessage("label.page") + "<span>" + "<input style='width:30px' id='toPage' value='"
						+ page + "' type='text' onchange='gotoPages()' "
						+ "onkeypress='if(event.keyCode!=13){return};gotoPages()'></span>");

				sbuilder.append("&nbsp;" + LocalUtils.getMessage("label.total") + "<span id='pageCount'>"
						+ totalpages + "</span>" + LocalUtils.getMessage("label.page"));

				sbuilder.append("</td></tr></table></div>");
			} else {
				sbuilder.append("<table class='cloudbiaoge' border='0' cellspacing='0' cellpadding='0'><tbody><tr class='bgtitle'><th scope='col' class='noRowsHeader'>"
						+ LocalUtils.getMessage("lable.oppdt.noconditionrecrods")
						+ "</th></tr></tbody></table>");
			}

			// Hidden inputs hand the clamped page and the page count to the client paging scripts.
			sbuilder.append("<input type='hidden' value='" + page + "' id='currentpages' />");
			sbuilder.append("<input type='hidden' value='" + totalpages + "' id='totalpages' />");

			sr.put("ajax", sbuilder.toString());

			return sr;
		} catch (Exception ex) {
			// Any failure after the check, such as a missing permission row, returns success=false
			// with the exception message and no "ajax".
			sr.setSuccess(false);
			sr.setRtnInfo(ex.getMessage());
		}

		return sr;
	}

	/**
	 * 根据搜索关键字拼装查询条件
	 * 
	 * @param titleFieldList
	 * @param keywords
	 * @return
	 */
	public String getSearchKeywords(List<Map> titleFieldList, String keywords) {

		// Builds one predicate per layout field, except id, all of them matched against the same
		// escaped keyword. Only the index decides the " or " prefix: field 0 never gets one, and
		// every later field that appends does.
		StringBuilder sql = new StringBuilder();

		String lijf = "";

		for (int i = 0; i < titleFieldList.size(); i++) {

			String align = "t0.";
			String apiname = (String) titleFieldList.get(i).get("schemefield_name");
			String fieldtype = (String) titleFieldList.get(i).get("schemefield_type");
			String schemetableid = (String) titleFieldList.get(i).get("schemetable_id");

			String sdecimalPlaces = (String) titleFieldList.get(i).get("decimal_Places");
			String lookupobj = (String) titleFieldList.get(i).get("lookup_obj");

			String expressiontype = (String) titleFieldList.get(i).get("expression_type");
			String executeexpression = (String) titleFieldList.get(i).get("execute_expression");
			String aggregatefield = (String) titleFieldList.get(i).get("aggregate_field");

			if (i != 0) {
				lijf = " or ";
			}

			if (!"id".equals(apiname)) {

				// Fields of the schemetable with this fixed id are qualified with t1, the
				// pricebookitem alias in searchProducts' FROM clause.
				if ("201300000145876gX8Ej".equals(schemetableid)) {
					align = "t1.";
				}

				// User and record-type references are matched by the referenced name, through
				// subqueries on ccuser or tp_sys_recordtype.
				if ("ownerid".equals(apiname)) {
					sql.append(lijf + align + "ownerid in (select u.id from ccuser u where u.name like '%" + keywords
							+ "%') ");
				} else if ("createbyid".equals(apiname)) {
					sql.append(lijf + align + "createbyid in (select u.id from ccuser u where u.name like '%" + keywords
							+ "%') ");
				} else if ("lastmodifybyid".equals(apiname)) {
					sql.append(lijf + align + "lastmodifybyid in (select u.id from ccuser u where u.name like '%"
							+ keywords + "%') ");
				} else if ("R".equals(fieldtype)) {
					sql.append(
							lijf + align + "recordtype in (select r.id from tp_sys_recordtype r where r.name like '%"
									+ keywords + "%') ");
				} else if ("D".equals(fieldtype) || "F".equals(fieldtype) || "c".equals(fieldtype)) {

				} else if ("Y".equals(fieldtype) || "M".equals(fieldtype)) {
					// The lookup's target table name is resolved from tp_sys_object and matched on
					// its name column. A lookup with no lookup_obj contributes nothing.
					if (lookupobj != null) {
						List<Map> objlist1 = this.queryBySQL("select o.id,o.schemetable_name as apiname from tp_sys_object o where o.id ='"
								+ lookupobj + "'");
						sql.append(lijf + align + apiname + " in (select r.id from " + objlist1.get(0).get("apiname")
								+ " r where r.name like '%" + keywords + "%') ");
					}

				} else if ("J".equals(fieldtype) || "A".equals(fieldtype)) {
					sql.append(lijf + align + apiname + " like '%" + keywords + "%'");
				} else if ("L".equals(fieldtype)) {
					sql.append(lijf + align + apiname + " like '%" + keywords + "%'");
				} else if ("Z".equals(fieldtype)) {
					// Expands a formula by replacing each #REPLACE#...#END# span with the
					// execute_expression of the schemetable row it names. The id runs from just
					// after the '#' of "#ffe" to "#END#", and the loop repeats until no marker is
					// left, so nested references are resolved as well.
					String tempsql = executeexpression;
					StringBuffer sb = new StringBuffer();
					List<Map> templist0;
					while (tempsql.indexOf("#REPLACE#") != -1) {
						sb.delete(0, sb.length());
						sb.append(tempsql.substring(tempsql.indexOf("#REPLACE#"), tempsql.indexOf("#END#") + 5));
						templist0 = this.queryBySQL(
								"select s.execute_expression from tp_sys_schemetable s where s.id='"
										+ sb.substring(sb.indexOf("#ffe") + 1, sb.indexOf("#END#")) + "'");
						tempsql = tempsql.replace(sb.toString(), (String) templist0.get(0).get("executeExpression"));
					}
					tempsql = "(" + tempsql + ")";
					if ("c".equals(expressiontype)) {
						// 货币类型

					} else if ("N".equals(expressiontype) || "P".equals(expressiontype)) {
						// 数值型

					} else {

						sql.append(lijf + tempsql + " like '%" + keywords + "%'");
					}
				} else if ("C".equals(fieldtype)) {
					String tempsql = executeexpression;
					StringBuffer sb = new StringBuffer();
					List<Map> templist0;
					while (tempsql.indexOf("#REPLACE#") != -1) {
						sb.delete(0, sb.length());
						sb.append(tempsql.substring(tempsql.indexOf("#REPLACE#"), tempsql.indexOf("#END#") + 5));
						templist0 = this.queryBySQL(
								"select s.execute_expression from tp_sys_schemetable s where s.id='"
										+ sb.substring(sb.indexOf("#ffe") + 1, sb.indexOf("#END#")) + "'");
						tempsql = tempsql.replace(sb.toString(), (String) templist0.get(0).get("executeExpression"));
					}
					tempsql = "(" + tempsql + ")";

					// The result type comes from aggregate_field split on ':'. The second part is
					// used, or the fourth when the second is "Z" and there are exactly four parts.
					// For example, "a:Z:b:N" gives N and is not searched. COUNT aggregates count
					// as N.
					String temptype = "";
					if ("COUNT".equals(expressiontype)) {
						temptype = "N";
					} else if (aggregatefield != null) {
						String tempasstr = aggregatefield;
						String[] tempass = tempasstr.split(":");

						temptype = tempass[1];
						if ("Z".equals(tempass[1]) && tempass.length == 4) {
							temptype = tempass[3];
						}
					}

					if ("c".equals(temptype)) {
						// 货币类型

					} else if ("N".equals(temptype) || "P".equals(temptype)) {
						// 数值型

					} else {

						sql.append(lijf + tempsql + " like '%" + keywords + "%'");
					}
				} else if ("N".equals(fieldtype) || "P".equals(fieldtype)) {

				} else {
					sql.append(lijf + align + apiname + " like '%" + keywords + "%'");
				}

			}
		}

		return sql.toString();
	}

	/**
	 * 拼装查询价目表产品所需要的查询条件表达式，如lookup，汇率等
	 * 
	 * @param userid
	 * @param titleFieldList
	 * @return
	 */
	public Map getQuerySql(String userid, List<Map> titleFieldList) {

		// Builds the column list that searchProducts appends after its fixed "t0.id, t1.id as
		// pbkid, rownum" prefix, so every fragment starts with a comma.
		Map retmap = new HashMap();

		String objids = "";
		StringBuffer sql = new StringBuffer();
		StringBuffer debugsql = new StringBuffer();
		List<String> debuglist = new ArrayList<String>();
		String currency = "";
		String rate = "";
		boolean qiyongcurrency = false;
		boolean needchaxun = true;

		// 判断是否启用了货币
		boolean useMutilCurrency = true;

		// 判断是否使用高级货币
		// 值 no 为不使用货币
		String isUsedAdvCurrecy = "no";

		// useMutilCurrency stays true only when a currency setup row has enable_currency "1",
		// userid is non-empty, the user row is found, and that currency has a non-empty rate. rate
		// then holds the user's rate as text for the conversion below.
		if (useMutilCurrency) {

			if (userid != null && !"".equals(userid)) {

				String csql = "select id,enable_advance_currency from tp_sys_currency_setup where enable_currency ='1'";
				List<Map> clist = this.queryBySQL(csql);

				if (clist.size() > 0) {
					// 已启用货币
					// 查询是否设置了用户默认货币

					String currencysql = "select currency from ccuser where id='" + userid + "'";
					List<Map> currencylist = this.queryBySQL(currencysql);
					if (currencylist.size() > 0) {

						currency = (String) currencylist.get(0).get("currency");
						String ratesql = "select rate from tp_sys_currency where currency_code='" + currency + "'";

						List<Map> ratelist = this.queryBySQL(ratesql);
						if (ratelist.size() > 0) {
							if (ratelist.get(0).get("rate") != null && !"".equals(ratelist.get(0).get("rate"))) {
								rate = ratelist.get(0).get("rate") + "";
								useMutilCurrency = true;
								"1".equals(clist.get(0).get("enable_advance_currency"));
							} else {
								useMutilCurrency = false;
							}
						} else {
							useMutilCurrency = false;
						}

					} else {
						useMutilCurrency = false;
					}

				} else {
					useMutilCurrency = false;
				}
			} else {
				useMutilCurrency = false;
			}

		}

		// 产品列表页面展示数据供
		for (int i = 0; i < titleFieldList.size(); i++) {

			String align = "t0.";
			String apiname = (String) titleFieldList.get(i).get("schemefield_name");
			String fieldtype = (String) titleFieldList.get(i).get("schemefield_type");
			String schemetableid = (String) titleFieldList.get(i).get("schemetable_id");

			String sdecimalPlaces = (String) titleFieldList.get(i).get("decimal_Places");
			String lookupobj = (String) titleFieldList.get(i).get("lookup_obj");

			String expressiontype = (String) titleFieldList.get(i).get("expression_type");
			String executeexpression = (String) titleFieldList.get(i).get("execute_expression");
			String aggregatefield = (String) titleFieldList.get(i).get("aggregate_field");

			if (!"id".equals(apiname)) {

				if ("201300000145876gX8Ej".equals(schemetableid)) {
					align = "t1.";
				}

				// For user references, the id column is paired with the user's name aliased
				// <field>ccname, the key searchProducts' HTML reads for lookup display.
				if ("ownerid".equals(apiname)) {
					sql.append("," + align + "ownerid,"
							+ "(select u.name from ccuser u where u.id=" + align + "ownerid" + ") as owneridccname");

					debugsql.append("," + align + "ownerid,"
							+ "(select u.name from ccuser u where u.id=" + align + "ownerid" + ") as owneridccname");
				} else if ("createbyid".equals(apiname)) {
					sql.append("," + align + "createbyid,"
							+ "(select u.name from ccuser u where u.id=" + align + "createbyid" + ") as createbyidccname");

					debugsql.append("," + align + "createbyid,"
							+ "(select u.name from ccuser u where u.id=" + align + "createbyid" + ") as createbyidccname");
				} else if ("lastmodifybyid".equals(apiname)) {
					sql.append("," + align + "lastmodifybyid,"
							+ "(select u.name from ccuser u where u.id=" + align + "lastmodifybyid" + ") as lastmodifybyidccname");

					debugsql.append("," + align + "lastmodifybyid,"
							+ "(select u.name from ccuser u where u.id=" + align + "lastmodifybyid" + ") as lastmodifybyidccname");
				} else if ("R".equals(fieldtype)) {
					sql.append("," + align + "recordtype,"
							+ "(select r.name from tp_sys_recordtype r where r.id=" + align + "recordtype" + ") as recordtypeccname");

					debugsql.append("," + align + "recordtype,"
							+ "(select r.name from tp_sys_recordtype r where r.id=" + align + "recordtype" + ") as recordtypeccname");
				} else if ("D".equals(fieldtype)) {
					// Dates render as yyyy-mm-dd and datetimes as yyyy-mm-dd hh24:mi:ss, so the
					// HTML prints them without further formatting.
					sql.append(",to_char(" + align + apiname + ",'yyyy-mm-dd') as " + apiname);

					debugsql.append(",to_char(" + align + apiname + ",'yyyy-mm-dd') as " + apiname);
				} else if ("F".equals(fieldtype)) {
					sql.append(",to_char(" + align + apiname + ",'yyyy-mm-dd hh24:mi:ss') as " + apiname);

					debugsql.append(",to_char(" + align + apiname + ",'yyyy-mm-dd hh24:mi:ss') as " + apiname);
				} else if ("c".equals(fieldtype)) {
					
					// Currency fields on t1 render as "<currency> <value>". Other currency fields
					// go through the case below: null, '0.00' and '0' show '0'; a value already in
					// the user's currency shows as is; anything else gets a converted figure in
					// parentheses. For example, USD 100 with record rate 1, user rate 0.92 and 0
					// decimals gives "USD 100 (EUR 92)".
					if (useMutilCurrency) {
						
						if ("201300000145876gX8Ej".equals(schemetableid)) {
							sql.append(",t1.currency||' '||t1.".concat(apiname).concat(" as "+apiname));
							continue;
						} else {

							String alias = "t0";
							String ratesql = "(select yyc.rate from tp_sys_currency yyc where yyc.currency_code=" + alias + ".currency)";
							if ((isUsedAdvCurrecy).equals("oppAdvCurrency")
									|| (isUsedAdvCurrecy).equals("oppProAdvCurrency")) {
								String rqfromdate = alias + ".jsrq ";
								if ((isUsedAdvCurrecy).equals("oppProAdvCurrency")) {
									rqfromdate = " (select jsrq from Opportunity oppa where oppa.id=" + alias
											+ ".opportunity ) ";
								}
								ratesql = " (case when " + "(select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="
										+ alias + ".currency " + " and ( " + rqfromdate + " >=yyc.begin_date "
										+ " and yyc.begin_date =(select Max(yyc2.begin_date)" + " from tp_sys_currency_adv yyc2 "
										+ "where  " + rqfromdate + " >= yyc2.begin_date )" + " ) ) is null" + " then"
										+ " (select yyc.rate  from tp_sys_currency_adv yyc where "
										+ " yyc.currency_code=" + alias + ".currency " + " and yyc.is_default='1') "
										+ " else "
										+ " (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code=" + alias
										+ ".currency" + " and ( " + rqfromdate + " >=yyc.begin_date "
										+ " and yyc.begin_date >=(select Max(yyc2.begin_date) "
										+ " from tp_sys_currency_adv yyc2 where  " + rqfromdate
										+ " >= yyc2.begin_date)" + " ) ) end)";

								rate = " (case when " + "(select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code='"
										+ currency + "'" + " and ( " + rqfromdate + " >=yyc.begin_date "
										+ " and yyc.begin_date =(select Max(yyc2.begin_date)" + " from tp_sys_currency_adv yyc2 "
										+ "where  " + rqfromdate + " >= yyc2.begin_date )" + " ) ) is null" + " then"
										+ " (select yyc.rate  from tp_sys_currency_adv yyc where " + " yyc.currency_code="
										+ "'" + currency + "'" + "  and yyc.is_default='1') " + " else "
										+ " (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code=" + "'"
										+ currency + "'" + " and ( " + rqfromdate + " >=yyc.begin_date "
										+ " and yyc.begin_date >=(select Max(yyc2.begin_date) "
										+ " from tp_sys_currency_adv yyc2 where  " + rqfromdate
										+ " >= yyc2.begin_date)" + " ) ) end)";
							}

							sql.append(",case ");
							// 结果为null
							sql.append("when " + align + apiname + " is null then '0'");
							sql.append("when " + align + apiname + "='0.00' then '0'");
							sql.append("when " + align + apiname + "='0' then '0'");

							sql.append(" else(case when (" + align + "currency='" + currency + "') then ");

							// 直接显示货币符号加值
							sql.append(align + "currency||' '||" + align + apiname.concat(""));

							sql.append(" else ");

							String decimalplaces = "0";
							if (sdecimalPlaces != null && !"".equals(sdecimalPlaces)) {
								decimalplaces = sdecimalPlaces;
							}

							sql.append(align + "currency||' '||" + align + apiname.concat("||") + "' (" + currency + " '||"
									+ "round((" + align + apiname + "/" + ratesql + "*" + rate + ")," + decimalplaces + ")||')'");

							sql.append(" end) end as " + apiname + "");
						}

					} else {
						sql.append(",".concat(align).concat(apiname));
					}

					// The fallback query keeps currency fields as plain columns so that it does
					// not depend on the rate subqueries.
					debugsql.append(",".concat(align).concat(apiname));

				} else if ("Y".equals(fieldtype) || "M".equals(fieldtype)) {

					// With no lookup_obj an empty ccname is selected. Otherwise a lookup#
					// placeholder is emitted and the object id is added to objids, for example 'A'
					// and then 'A','B'.
					if (lookupobj == null) {
						sql.append("," + align + apiname + ",'' as " + apiname + "ccname");

						debugsql.append("," + align + apiname + ",'' as " + apiname + "ccname");
					} else {
						// lookup#对象ID 占位，之后替换为关联对象的名称子查询
						sql.append("," + align + apiname + ",(lookup#".concat(lookupobj).concat(align)
								.concat(apiname).concat(") as ".concat(apiname)).concat("ccname"));

						debugsql.append("," + align + apiname + ",(lookup#".concat(lookupobj).concat(align)
								.concat(apiname).concat(") as ".concat(apiname)).concat("ccname"));
						if ("".equals(objids)) {
							objids += "'".concat(lookupobj).concat("'");
						} else {
							objids += ",'".concat(lookupobj).concat("'");
						}

					}

				} else if ("J".equals(fieldtype) || "A".equals(fieldtype)) {
					// Long-text fields are cut to their first 1000 characters with
					// dbms_lob.substr; the column name is not alias-qualified.
					sql.append(",dbms_lob.substr(".concat(apiname).concat(",1000,1) as ".concat(apiname)).concat(""));
					debugsql.append(",dbms_lob.substr(".concat(apiname).concat(",1000,1) as ".concat(apiname)).concat(""));
				} else if ("L".equals(fieldtype)) {

					sql.append(",".concat(align).concat(apiname));
					debugsql.append(",".concat(align).concat(apiname));
				} else if ("Z".equals(fieldtype)) {

					String tempsql = executeexpression;
					StringBuffer sb = new StringBuffer();
					List<Map> templist0;
					while (tempsql.indexOf("#REPLACE#") != -1) {
						sb.delete(0, sb.length());
						sb.append(tempsql.substring(tempsql.indexOf("#REPLACE#"), tempsql.indexOf("#END#") + 5));
						templist0 = this.queryBySQL(
								"select s.execute_expression from tp_sys_schemetable s where s.id='"
										+ sb.substring(sb.indexOf("#ffe") + 1, sb.indexOf("#END#")) + "'");

						// 二次替换
						tempsql = tempsql.replace(sb.toString(), (String) templist0.get(0).get("executeExpression"));
					}

					tempsql = "(" + tempsql + ")";

					// Currency formulas use the same conversion case as currency fields, applied
					// to the expanded expression. Like every formula, they stay out of debugsql
					// and go to debuglist so the fallback can fetch them one row at a time.
					if ("c".equals(expressiontype)) {
						
						if (useMutilCurrency) {

							String alias = "t0";

							String ratesql = "(select yyc.rate from tp_sys_currency yyc where yyc.currency_code="
									+ alias + ".currency)";

							if ((isUsedAdvCurrecy).equals("oppAdvCurrency")
									|| (isUsedAdvCurrecy).equals("oppProAdvCurrency")) {
								String rqfromdate = alias + ".jsrq ";
								if ((isUsedAdvCurrecy).equals("oppProAdvCurrency")) {
									rqfromdate = " (select jsrq from Opportunity oppa where oppa.id=" + alias
											+ ".opportunity ) ";
								}

								ratesql = " (case when "
										+ "(select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="
										+ alias + ".currency " + " and ( " + rqfromdate + " >=yyc.begin_date "
										+ " and yyc.begin_date =(select Max(yyc2.begin_date)"
										+ " from tp_sys_currency_adv yyc2 " + "where  " + rqfromdate
										+ " >= yyc2.begin_date )" + " ) ) is null" + " then"
										+ " (select yyc.rate  from tp_sys_currency_adv yyc where "
										+ " yyc.currency_code=" + alias + ".currency " + " and yyc.is_default='1') "
										+ " else "
										+ " (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="
										+ alias + ".currency" + " and ( " + rqfromdate + " >=yyc.begin_date "
										+ " and yyc.begin_date >=(select Max(yyc2.begin_date) "
										+ " from tp_sys_currency_adv yyc2 where  " + rqfromdate
										+ " >= yyc2.begin_date)" + " ) ) end)";

								rate = " (case when "
										+ "(select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code='"
										+ currency + "'" + " and ( " + rqfromdate + " >=yyc.begin_date "
										+ " and yyc.begin_date =(select Max(yyc2.begin_date)"
										+ " from tp_sys_currency_adv yyc2 " + "where  " + rqfromdate
										+ " >= yyc2.begin_date )" + " ) ) is null" + " then"
										+ " (select yyc.rate  from tp_sys_currency_adv yyc where " + " yyc.currency_code="
										+ "'" + currency + "'" + "  and yyc.is_default='1') " + " else "
										+ " (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code=" + "'"
										+ currency + "'" + " and ( " + rqfromdate + " >=yyc.begin_date "
										+ " and yyc.begin_date >=(select Max(yyc2.begin_date) "
										+ " from tp_sys_currency_adv yyc2 where  " + rqfromdate
										+ " >= yyc2.begin_date)" + " ) ) end)";

							}

							sql.append(",case ");
							// 结果为null
							sql.append("when " + tempsql + " is null then '0'");
							sql.append("when " + tempsql + "='0.00' then '0'");
							sql.append("when " + tempsql + "='0' then '0'");

							sql.append(" else(case when (" + align + "currency='" + currency + "') then ");

							// 直接显示货币符号加值
							sql.append(align + "currency||' '||" + tempsql);

							sql.append(" else ");

							String decimalplaces = "0";
							if (sdecimalPlaces != null && !"".equals(sdecimalPlaces)) {
								decimalplaces = sdecimalPlaces;
							}

							sql.append(align + "currency||' '||" + tempsql + "||' (" + currency + " '||" + "round(("
									+ tempsql + "/" + ratesql + "*" + rate + ")," + decimalplaces + ")||')'");

							sql.append(" end) end as " + apiname + "");
						} else {
							sql.append(",".concat(tempsql).concat(" as ".concat(apiname)).concat(""));
						}

						debuglist.add((tempsql).concat(" as ".concat(apiname)).concat(""));

					} else {
						sql.append(",".concat(tempsql).concat(" as ".concat(apiname)).concat(""));
						debuglist.add((tempsql).concat(" as ".concat(apiname)).concat(""));
					}

				} else if ("C".equals(fieldtype)) {

					String tempsql = executeexpression;
					StringBuffer sb = new StringBuffer();
					List<Map> templist0;
					while (tempsql.indexOf("#REPLACE#") != -1) {
						sb.delete(0, sb.length());
						sb.append(tempsql.substring(tempsql.indexOf("#REPLACE#"), tempsql.indexOf("#END#") + 5));
						templist0 = this.queryBySQL(
								"select s.execute_expression from tp_sys_schemetable s where s.id='"
										+ sb.substring(sb.indexOf("#ffe") + 1, sb.indexOf("#END#")) + "'");

						// 二次替换
						tempsql = tempsql.replace(sb.toString(), (String) templist0.get(0).get("executeExpression"));
					}

					tempsql = "(" + tempsql + ")";

					// Same result-type rule as in getSearchKeywords: COUNT is numeric, and
					// otherwise the type comes from the second or fourth part of aggregate_field.
					String temptype = "";
					if ("COUNT".equals(expressiontype)) {
						temptype = "N";
					} else if (aggregatefield != null) {
						String tempasstr = aggregatefield;
						String[] tempass = tempasstr.split(":");

						temptype = tempass[1];
						if ("Z".equals(tempass[1]) && tempass.length == 4) {
							temptype = tempass[3];
						}

					}

					if ("c".equals(temptype)) {
						// 货币类型
						if (useMutilCurrency) {

							String alias = "t0";

							String ratesql = "(select yyc.rate from tp_sys_currency yyc where yyc.currency_code="
									+ alias + ".currency)";

							if ((isUsedAdvCurrecy).equals("oppAdvCurrency")
									|| (isUsedAdvCurrecy).equals("oppProAdvCurrency")) {
								String rqfromdate = alias + ".jsrq ";
								if ((isUsedAdvCurrecy).equals("oppProAdvCurrency")) {
									rqfromdate = " (select jsrq from Opportunity oppa where oppa.id=" + alias
											+ ".opportunity ) ";
								}

								ratesql = " (case when "
										+ "(select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="
										+ alias + ".currency " + " and ( " + rqfromdate + " >=yyc.begin_date "
										+ " and yyc.begin_date =(select Max(yyc2.begin_date)"
										+ " from tp_sys_currency_adv yyc2 " + "where  " + rqfromdate
										+ " >= yyc2.begin_date )" + " ) ) is null" + " then"
										+ " (select yyc.rate  from tp_sys_currency_adv yyc where "
										+ " yyc.currency_code=" + alias + ".currency " + " and yyc.is_default='1') "
										+ " else "
										+ " (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="
										+ alias + ".currency" + " and ( " + rqfromdate + " >=yyc.begin_date "
										+ " and yyc.begin_date >=(select Max(yyc2.begin_date) "
										+ " from tp_sys_currency_adv yyc2 where  " + rqfromdate
										+ " >= yyc2.begin_date)" + " ) ) end)";

								rate = " (case when "
										+ "(select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code='"
										+ currency + "'" + " and ( " + rqfromdate + " >=yyc.begin_date "
										+ " and yyc.begin_date =(select Max(yyc2.begin_date)"
										+ " from tp_sys_currency_adv yyc2 " + "where  " + rqfromdate
										+ " >= yyc2.begin_date )" + " ) ) is null" + " then"
										+ " (select yyc.rate  from tp_sys_currency_adv yyc where " + " yyc.currency_code="
										+ "'" + currency + "'" + "  and yyc.is_default='1') " + " else "
										+ " (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code=" + "'"
										+ currency + "'" + " and ( " + rqfromdate + " >=yyc.begin_date "
										+ " and yyc.begin_date >=(select Max(yyc2.begin_date) "
										+ " from tp_sys_currency_adv yyc2 where  " + rqfromdate
										+ " >= yyc2.begin_date)" + " ) ) end)";

							}

							sql.append(",case ");
							// 结果为null
							sql.append("when " + tempsql + " is null then '0'");
							sql.append("when " + tempsql + "='0.00' then '0'");
							sql.append("when " + tempsql + "='0' then '0'");

							sql.append(" else(case when (" + align + "currency='" + currency + "') then ");

							// 直接显示货币符号加值
							sql.append(align + "currency||' '||" + tempsql);

							sql.append(" else ");

							String decimalplaces = "0";
							if (sdecimalPlaces != null && !"".equals(sdecimalPlaces)) {
								decimalplaces = sdecimalPlaces;
							}

							sql.append(align + "currency||' '||" + tempsql + "||' (" + currency + " '||" + "round(("
									+ tempsql + "/" + ratesql + "*" + rate + ")," + decimalplaces + ")||')'");

							sql.append(" end) end as " + apiname + "");
						} else {
							sql.append(",".concat(tempsql).concat(" as ".concat(apiname)).concat(""));
						}

						debuglist.add((tempsql).concat(" as ".concat(apiname)).concat(""));

					} else {
						sql.append(",".concat(tempsql).concat(" as ".concat(apiname)).concat(""));
						debuglist.add((tempsql).concat(" as ".concat(apiname)).concat(""));
					}
				} else {
					sql.append(",".concat(align).concat(apiname));
					debugsql.append(",".concat(align).concat(apiname));
				}

			}
		}
		// sql and debugsql are stored as StringBuffers; searchProducts appends them through their
		// toString.
		retmap.put("objids", objids);
		retmap.put("sql", sql);
		retmap.put("debugsql", debugsql);
		retmap.put("debuglist", debuglist);

		return retmap;
	}

	/**
	 * 选择产品
	 * 
	 * @param vs
	 * @return
	 */
	private ServiceResult sltProducts(ValueSet vs) {

		ServiceResult sr = new ServiceResult();
		String oppid = (String) vs.get("oppid");
		// With no valid price book on the opportunity, the visible enabled price books are listed.
		// Exactly one is written onto the opportunity, several go back as pricebooksMap with step
		// sltPbk, and none is an error. With a valid price book, its id and the condition-form
		// HTML are returned.
		sr = this.checkUtils(vs);

		if (!sr.isSuccess()) {
			return sr;
		}

		CCObject opp = (CCObject) sr.get("opp");
		sr.put("oppName", opp.get("name"));

		List<TpStdPricebook> pricebooks = this.query(TpStdPricebook.class,
				"id='" + opp.get("pricebook2id") + "'");
		String pricebookid = null;
		if (pricebooks.size() == 0) {

			GroupService groupService = new GroupService();
			String profileId = vs.getUserInfo().getProfileId();
			List<TpSysObject> pbkbjs = this.query(TpSysObject.class, "id='2013000001457378u6P9'");
			List<TpSysProfileInfoset> pdtfileObjServiceList = this.query(TpSysProfileInfoset.class,
					"profileId='" + profileId + "' and relateId='" + pbkbjs.get(0).getId() + "' and isenable='1'");
			Map pdtmMap = StringUtils.objPermDecoder(pdtfileObjServiceList.get(0).getObjOperateType());
			boolean query = (Boolean) pdtmMap.get("query");
			boolean queryAll = (Boolean) pdtmMap.get("queryAll");

			String pdtshareSQL = null;
			// 判断基本设置中是否为查询对象是否可以的查看的全部数据的,如果是，则可以查看所有数据
			String accessable = pbkbjs.get(0).getAccessable();

			if (accessable.equals("1") || accessable.equals("2")) {
				queryAll = true;
			}

			if (!queryAll) {
				// 判断当前用户是否具有查记录的权限，即具有用户权限的对象可以查询记录
				if (queryAll == false && query) {
					try {
						String pbktempsql = groupService.getQuerySharedRecordIdsSQL(
								vs.getUserInfo().getUserId(), vs.getUserInfo().getRoleId(),
								pbkbjs.get(0), null);
						pdtshareSQL = pbktempsql;
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				} else if (query == false) {
					// 没有权限查询数据，则将SQL记录为空
					pdtshareSQL = "'000000'";
				}
			}

			String querycondition = "isenable='true'";
			if (pdtshareSQL != null && pdtshareSQL.length() > 1) {
				// Same visibility outcomes as in searchProducts: no filter, a shared-id subquery,
				// or the literal '000000'.
				querycondition += " and id in (" + pdtshareSQL + ")";
			}

			String sql = "select name,id from tp_std_pricebook where " + querycondition;
			List<Map> selpricebooks = this.queryBySQL(sql);
			if (selpricebooks.size() > 0) {

				if (selpricebooks.size() == 1) {

					pricebookid = selpricebooks.get(0).get("id") + "";

					opp.put("pricebook2id", pricebookid);

					List<CCObject> opps = new ArrayList<CCObject>();
					opps.add(opp);

					CCService cs = new CCService(vs.getUserInfo());

					try {
						// When the automatic assignment fails, the business error replaces success
						// with false but the method still returns normally.
						cs.update(opps);
					} catch (BusiException e) {
						sr.setSuccess(false);
						sr.setRtnInfo(e.getMessage());
						e.printStackTrace();

					}

				} else {
					Map<String, String> pricebooksMap = new HashMap<String, String>();
					for (Map tb : selpricebooks) {
						pricebooksMap.put(tb.get("id") + "", tb.get("name") + "");
					}

					sr.put("pricebooksMap", pricebooksMap);
					sr.put("step", "sltPbk");
					sr.setSuccess(true);
					return sr;
				}

			} else {
				sr.setRtnInfo(LocalUtils.getMessage("message.oppdt.noenabledpricebook"));
				sr.setSuccess(false);
			}

		} else {
			pricebookid = (String) opp.get("pricebook2id");
			sr.put("pricebookId", pricebookid);
			// The condition form uses the current user's profile to hide fields the profile marks
			// invisible.
			sr.put("conditonTags", this.generatorSearchCondtion(vs.getUserInfo().getProfileId()));
		}

		return sr;
	}

	/**
	 * 拼装搜索条件表达式
	 * 
	 * @param profileId
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	private String generatorSearchCondtion(String profileId) {

		// Returns an empty string when no object has schemetable name opportunitypdt.
		List<TpSysObject> objlist = this.query(TpSysObject.class, "schemetableName='opportunitypdt'");
		if (objlist.size() == 0) {
			return "";
		}

		String objId = objlist.get(0).getId();
		// Takes fields of the two fixed schemetables, labelled in the current language with the
		// default label as fallback. Fields invisible to the profile are left out, and so are the
		// second table's system fields such as name, currency and owner.
		String sql = " select t0.*,t1.label_name from tp_sys_schemetable t0,  "
				+ "(select t1.relation_id, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2  "
				+ " \ton t1.relation_id=t2.relation_id and t2.country='" + LocalUtils.getCurrentLanguage()
				+ "' and t2.isdefault='0'"
				+ "      where t1.type='" + "field" + "' and t1.isdefault='1') t1"
				+ " where t0.id=t1.relation_id "
				+ " and t0.id not in(select field_id from tp_sys_profile_field where visible='0' and profile_id='"
				+ profileId + "' and obj_id='201100000006339JMl6w')"
				+ " and (t0.schemetable_id='201100000006339JMl6w' or (t0.schemetable_id='201300000145876gX8Ej' and t0.schemefield_name not in "
				+ "('name','productid','createbyid','createdate','currency','id','lastmodifybyid','lastmodifydate','ownerid','recordtype') )) "
				+ " and t0.is_deleted='0' "
				+ " order by t1.label_name";

		List<Map> fieldList = this.queryBySQL(sql);

		StringBuilder sbulder = new StringBuilder();

		sbulder.append("<table>");

		// Renders five condition rows. Only the first is visible, and rows 2 to 5 carry the
		// dislaytrcls class, hidden until the "more conditions" link reveals them.
		for (int i = 1; i < 6; i++) {

			if (i != 1) {
				sbulder.append("<tr style='display:none;' class='dislaytrcls'>");
			} else {
				sbulder.append("<tr >");
			}

			sbulder.append("<td>");
			sbulder.append(
					"<select id='field_" + i + "' onchange=\"updateOperator(this, 'operator_" + i + "', 'lookfilter_" + i + "')\">");
			sbulder.append("<option value=''>&nbsp;&nbsp;" + LocalUtils.getMessage("select.nullvalue") + "</option>");

			for (int j = 0; j < fieldList.size(); j++) {

				// Long-text types A and J cannot be used as filter fields.
				if ("A".equals((String) fieldList.get(j).get("schemefieldType"))
						|| "J".equals((String) fieldList.get(j).get("schemefieldType"))) {
					continue;
				}
				sbulder.append("<option value='" + (String) fieldList.get(j).get("id") + "'>"
						+ (String) fieldList.get(j).get("labelName") + "</option>");
			}

			sbulder.append("</select>");
			sbulder.append("</td>");

			sbulder.append("\t<td>");
			sbulder.append("\t\t<select class='operator' id='operator_" + i + "' name='operator_"
					+ i + "' title='operator " + i + "' style='width:123px'>");

			sbulder.append("\t\t\t<option value=''>&nbsp;&nbsp;" + LocalUtils.getMessage("select.nullvalue")
					+ "</option>");
			// These single-letter operator codes are what the form posts back as "op", which
			// searchProducts passes to ConditionUtilsService.value2condition.
			sbulder.append("\t\t\t<option value='e'>" + LocalUtils.getMessage("equal") + "</option>");
			sbulder.append("\t\t\t<option value='n'>" + LocalUtils.getMessage("noequal") + "</option>");
			sbulder.append("\t\t\t<option value='s'>" + LocalUtils.getMessage("startwith") + "</option>");
			sbulder.append("\t\t\t<option value='c'>" + LocalUtils.getMessage("contain") + "</option>");
			sbulder.append("\t\t\t<option value='k'>" + LocalUtils.getMessage("nocontain") + "</option>");
			sbulder.append("\t\t\t<option value='l'>" + LocalUtils.getMessage("less") + "</option>");
			sbulder.append("\t\t\t<option value='g'>" + LocalUtils.getMessage("greate") + "</option>");
			sbulder.append("\t\t\t<option value='m'>" + LocalUtils.getMessage("nogreate") + "</option>");
			sbulder.append("\t\t\t<option value='h'>" + LocalUtils.getMessage("noless") + "</option>");
			sbulder.append("\t\t\t<option value='u'>" + LocalUtils.getMessage("include") + "</option>");
			sbulder.append("\t\t\t<option value='x'>" + LocalUtils.getMessage("noinclude") + "</option>");

			sbulder.append("\t\t</select>");
			sbulder.append("\t</td>");

			sbulder.append("\t<td style='vertical-align: middle;'>");
			sbulder.append("\t\t<input id='value_" + i + "' maxlength=\"80\" name=\"value_" + i
					+ "\" size=\"20\" title=\"Value " + i + "\" type=\"text\"/>");
			sbulder.append("\t</td>");

			sbulder.append("\t<td style='vertical-align: middle;'>");

			if (i != 1) {
				sbulder.append("\t\t<div id=\"and_" + i + "\" class='textbox'  style='visibility:visible'>"
						+ LocalUtils.getMessage("and") + "</div>");
			} else {
				sbulder.append("<div id='control_search'><a  href='javascript:moresearchor(1)' style='color:#015BA6;'>"
						+ LocalUtils.getMessage("lable.opppdt.selPdt.morecondtions") + " &gt&gt</a></div>");
			}

			sbulder.append("<input type='hidden' id='lookfilter_" + i + "' />");
			sbulder.append("\t</td>");

			sbulder.append("</tr>");
		}

		sbulder.append("</table>");

		sbulder.append("<script>");
		// val2type is filled from the same field list so that the client can match each field id
		// to its type when choosing operators.
		sbulder.append("var val2type = new Array();");
		sbulder.append(QueryUtils.val2type(fieldList));
		sbulder.append("</script>");

		return sbulder.toString();
	}

	/**
	 * 选择价目表
	 * 
	 * @param vs
	 * @return
	 */
	private ServiceResult sltPricebook(ValueSet vs) {

		ServiceResult sr = new ServiceResult();
		String oppid = (String) vs.get("oppid");
		// Unlike sltProducts, this always returns the full visible list, so the user can switch
		// price books even when one is already set.
		sr = this.checkUtils(vs);

		if (!sr.isSuccess()) {
			return sr;
		}

		CCObject opp = (CCObject) sr.get("opp");
		sr.put("oppName", opp.get("name"));

		List<TpStdPricebook> pricebooks = this.query(TpStdPricebook.class,
				"id='" + opp.get("pricebook2id") + "'");
		String pricebookid = null;

		GroupService groupService = new GroupService();
		String profileId = vs.getUserInfo().getProfileId();
		List<TpSysObject> pbkbjs = this.query(TpSysObject.class, "id='2013000001457378u6P9'");
		List<TpSysProfileInfoset> pdtfileObjServiceList = this.query(TpSysProfileInfoset.class,
				"profileId='" + profileId + "' and relateId='" + pbkbjs.get(0).getId() + "' and isenable='1'");
		Map pdtmMap = StringUtils.objPermDecoder(pdtfileObjServiceList.get(0).getObjOperateType());
		boolean query = (Boolean) pdtmMap.get("query");
		boolean queryAll = (Boolean) pdtmMap.get("queryAll");

		String pdtshareSQL = null;
		// 判断基本设置中是否为查询对象是否可以的查看的全部数据的,如果是，则可以查看所有数据
		String accessable = pbkbjs.get(0).getAccessable();

		if (accessable.equals("1") || accessable.equals("2")) {
			queryAll = true;
		}

		if (!queryAll) {
			// 判断当前用户是否具有查记录的权限，即具有用户权限的对象可以查询记录
			if (queryAll == false && query) {
				try {
					String pbktempsql = groupService.getQuerySharedRecordIdsSQL(
							vs.getUserInfo().getUserId(), vs.getUserInfo().getRoleId(),
							pbkbjs.get(0), null);
					pdtshareSQL = pbktempsql;
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			} else if (query == false) {
				// 没有权限查询数据，则将SQL记录为空
				pdtshareSQL = "'000000'";
			}
		}

		String querycondition = " isenable='true'";
		if (pdtshareSQL != null && pdtshareSQL.length() > 1) {
			querycondition += " and id in (" + pdtshareSQL + ")";
		}

		String sql = "select name,id from tp_std_pricebook where " + querycondition;

		try {
			List<Map> selpricebooks = this.queryBySQL(sql);
			sr.setSuccess(true);

			Map<String, String> pricebooksMap = new HashMap<String, String>();

			if (selpricebooks.size() > 0) {
				for (Map tb : selpricebooks) {
					pricebooksMap.put(tb.get("id") + "", tb.get("name") + "");
				}
			} else {
				// An empty visible list becomes a failure with a localized message, but
				// pricebooksMap is still put, empty.
				sr.setRtnInfo(LocalUtils.getMessage("message.oppdt.noenabledpricebook"));
				sr.setSuccess(false);
			}
			sr.put("pricebooksMap", pricebooksMap);

			// The current price book is reported only when the opportunity's pricebook2id matches
			// a price book.
			if (pricebooks.size() > 0) {
				pricebookid = (String) opp.get("pricebook2id");
				sr.put("pricebookId", pricebookid);

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return sr;
	}

	/**
	 * 保存价目表ID
	 * 
	 * @param vs
	 * @return
	 */
	private ServiceResult savePricebook(ValueSet vs) {

		ServiceResult sr = new ServiceResult();
		String oppid = (String) vs.get("oppid");
		String pricebookId = (String) vs.get("pricebookId");

		// A missing pricebookId returns a bare result without running the opportunity check.
		if (pricebookId == null || "".equals(pricebookId)) {
			return sr;
		}

		sr = this.checkUtils(vs);

		if (!sr.isSuccess()) {
			return sr;
		}

		CCObject opp = (CCObject) sr.get("opp");
		// Choosing the price book already on the opportunity changes nothing.
		if (pricebookId.equals(opp.get("pricebook2id"))) {
			return sr;
		}

		CCService cs = new CCService(vs.getUserInfo());
		List<CCObject> oppPdts = cs.cquery("opportunitypdt", "opportunity='" + escapeLiteral(oppid) + "'");

		try {

			// Changing price book deletes every existing line one by one and resets jine to "0".
			// jine is reset only when lines existed, and the new pricebook2id is written in either
			// case.
			if (oppPdts.size() > 0) {
				for (CCObject c : oppPdts) {
					cs.delete(c);
				}
				opp.put("jine", "0");
			}

			opp.put("pricebook2id", pricebookId);

			cs.update(opp);

		} catch (Exception e) {

			sr.setSuccess(false);
			sr.setRtnInfo(e.getMessage());
			// On failure every enabled price book is returned under pricebooksMap, without the
			// profile visibility filter that sltPricebook applies.
			List<TpStdPricebook> selpricebooks = this.query(TpStdPricebook.class, "isenable='true'");

			if (selpricebooks.size() > 0) {

				Map<String, String> pricebooksMap = new HashMap<String, String>();
				for (TpStdPricebook tb : selpricebooks) {
					pricebooksMap.put(tb.getId(), tb.getName());
				}
				sr.put("pricebooksMap", pricebooksMap);

				return sr;
			}
		}

		return sr;
	}

	/**
	 * 初始化加载价目表产品
	 * 
	 * @param vs
	 * @return
	 */
	private ServiceResult addProducts(ValueSet vs) {

		ServiceResult sr = new ServiceResult();

		String oppid = (String) vs.get("oppid");
		sr = this.checkUtils(vs);

		if (!sr.isSuccess()) {
			return sr;
		}

		CCObject opp = (CCObject) sr.get("opp");
		sr.put("oppName", opp.get("name"));

		List<TpStdPricebook> pricebooks = this.query(TpStdPricebook.class,
				"id='" + opp.get("pricebook2id") + "'");
		String pricebookid = null;

		List<OpportunityPdtToken> opppdts = new ArrayList<OpportunityPdtToken>();

		// Tokens are built only when the opportunity's price book exists; otherwise opppdts goes
		// back empty.
		if (pricebooks.size() > 0) {

			String idstr = (String) vs.get("proids");

			if (idstr != null && !"".equals(idstr)) {

				// proids is a comma-separated list of pricebookitem ids. For example, "a,b"
				// becomes ('a','b') after quote doubling.
				String[] pbkids = idstr.split(",");

				if (pbkids.length > 0) {

					String idsql = "(";
					for (int i = 0; i < pbkids.length; i++) {

						// 单引号转义后再拼入SQL
						idsql += "'".concat(pbkids[i].replace("'", "''")).concat("'");
						if (i != (pbkids.length - 1)) {
							idsql += ",";
						}
					}

					idsql += ")";

					String sql = "select t0.id as pbkid,t0.listprice as listprice,t1.id as pdtid ,t1.name as pdtname  from  pricebookitem t0 join product t1 on t0.productid = t1.id"
							+ " where t0.id in " + idsql;
					List<Map> pbkitems = this.queryBySQL(sql);

					for (Map m : pbkitems) {

						OpportunityPdtToken opt = new OpportunityPdtToken();
						opt.setOppid(oppid);
						opt.setPricebookitem2id(m.get("pbkid") + "");
						opt.setProduct2(m.get("pdtid") + "");
						opt.setProductname(m.get("pdtname") + "");
						// The item's list price is pre-filled as the unit price; quantity, date
						// and description are left for the user to enter.
						opt.setUnitprice(m.get("listprice") + "");
						opppdts.add(opt);
					}
				}
			}

		}

		sr.put("opppdts", opppdts);

		return sr;
	}

	/**
	 * 找询商机进行可用性检测
	 * 
	 * @param vs
	 * @return
	 */
	private ServiceResult checkUtils(ValueSet vs) {

		// Shared guard for the handlers: it finds the opportunity, the object registered for
		// oppid's first three characters, the caller's modify permission, and the approval lock.
		// On success "opp" holds the loaded record.
		ServiceResult sr = new ServiceResult();

		String oppid = (String) vs.get("oppid");

		CCService cs = new CCService(vs.getUserInfo());
		List<CCObject> opplist = cs.cquery("opportunity", "id='" + escapeLiteral(oppid) + "'");

		if (opplist.size() < 1) {
			sr.setRtnInfo(LocalUtils.getMessage("message.nodataordeleted"));
			sr.setSuccess(false);
			return sr;
		}

		sr.put("opp", opplist.get(0));

		// 目录权限判断
		List<TpSysObject> objList = this.query(TpSysObject.class,
				"prefix='" + escapeLiteral(oppid.substring(0, 3)) + "'");
		if (objList.size() == 0) {
			sr.setRtnCode(LocalUtils.getMessage("message.error.object.notexists"));
			sr.setSuccess(false);
			return sr;
		}

		SecurityService ss = SecurityService.getIntance();
		try {
			// getObjPermission signals a missing modify right by throwing, which is turned into a
			// bad-privilege failure.
			ss.getObjPermission(objList.get(0), "modify", oppid);
		} catch (Exception e) {

			e.printStackTrace();
			sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
			sr.setSuccess(false);
			return sr;

		}

		// 判断记录是否被锁定
		CheckService checkService = new CheckService();
		// A locked opportunity passes only when trustApprovalLocked returns true for this object
		// and record.
		if ("true".equals(opplist.get(0).get("isLocked"))) {
			try {
				if (!checkService.trustApprovalLocked(objList.get(0).getId(), oppid)) {
					sr.setRtnInfo(LocalUtils.getMessage("message.datalocked"));
					sr.setSuccess(false);
					return sr;
				}
			} catch (Exception e) {
				sr.setSuccess(false);
				e.printStackTrace();
			}
		}

		sr.setSuccess(true);
		return sr;
	}

	/**
	 * 单引号转义后再拼入SQL
	 * 
	 * @param value
	 * @return
	 */
	private static String escapeLiteral(String value) {
		// Doubles every single quote so the value can sit inside a SQL string literal, for example
		// it's becomes it''s; null is passed through.
		return value == null ? null : value.replace("'", "''");
	}

}
