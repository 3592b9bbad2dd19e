/*
 * Builds dashboard data for the opportunity object. execute hands the request to xsld for
 * aggregate figures or to queryXsldView for a paged record list. Both handlers load the
 * opportunity definition first and turn the caller's profile into either the "no_permisson"
 * sentinel or a share subquery. They then turn the escaped department, ownerid, startdate, enddate
 * and jieduan request values into SQL conditions. Amount columns go through getCurrencyAmount,
 * which uses the map built by isDhb, and every result is put into the returned ServiceResult under
 * its own key.
 */
package com.meltevo.platform.applicationsetup.crm.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.ListRange;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysProfileInfoset;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.dbu.oltp.TpSysView;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.query.service.QueryWidget;
import com.meltevo.platform.ui.setup.service.group.GroupService;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.BeanUtils;
import com.meltevo.util.LocalUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 标准的console,不做物料、配件等的特殊化
 * 
 */
public class StandardDashboardService extends BaseService {

	// 所有的查询条件为单选
	@Override
	public ServiceResult execute(ValueSet vs) {
		// serviceType picks the handler; any other value, null included, makes execute return
		// null.
		String serviceType = (String) vs.get("serviceType");
		if ("xsld".equals(serviceType)) {
			return xsld(vs);
		} else if ("queryXsldView".equals(serviceType)) {
			return queryXsldView(vs);
		}
		return null;
	}

	// 转义SQL字符串中的单引号
	private static String escapeSql(String value) {
		// Doubling each single quote keeps a request value inside the quoted SQL literal it is
		// later concatenated into, so O'Neil becomes O''Neil. Null passes through, so the later
		// null-or-empty checks still skip that filter.
		return value == null ? null : value.replace("'", "''");
	}

	// 排序字段必须是当前列表中的字段
	private static boolean isListField(List<TpSysSchemetable> fieldList, String fieldName) {
		// The match ignores case and skips fields whose name is null; an empty list returns false.
		for (TpSysSchemetable field : fieldList) {
			if (field.getSchemefieldName() != null && field.getSchemefieldName().equalsIgnoreCase(fieldName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns "no_permisson" when the profile grants neither query nor queryAll. Returns an empty
	 * string when every record is visible. Otherwise returns a subquery of shared record ids,
	 * which callers wrap in "id in (...)".
	 */
	private String getPermission(TpSysObject sysObject, String userid, String userRole, String profileId) {
		boolean query = false;
		boolean queryAll = false;
		String accessable = sysObject.getAccessable();// 对象权限处理
		boolean hierarchies = sysObject.getHierarchies();
		// The profile flags are read only when isDeleted is "0"; otherwise both stay false and the
		// method returns the sentinel. The flags come from the first enabled profile row for this
		// profile and object.
		if ("0".equals(sysObject.getIsDeleted())) {
			List<TpSysProfileInfoset> profileObjServiceList = this.query(TpSysProfileInfoset.class, "profileId='"
					+ profileId + "' and relateId='" + sysObject.getId() + "' and isenable='1'");
			Map permMap = StringUtils.objPermDecoder(profileObjServiceList.get(0).getObjOperateType());
			query = (Boolean) permMap.get("query");
			queryAll = (Boolean) permMap.get("queryAll");// 忽略对象_授权共享属性
		}
		if (!query && !queryAll) {
			return "no_permisson";
		}

		// An accessable value of "1" or "2" makes every record visible, so shareSQL stays empty
		// and no id restriction is added.
		if ((accessable.equals("1")) || (accessable.equals("2"))) {
			queryAll = true;
		}
		String shareSQL = "";
		if (!queryAll) {
			if ((!queryAll) && (query)) {
				GroupService groupService;
				try {
					groupService = new GroupService();
					String tempsql = groupService.getQuerySharedRecordIdsSQL(userid, userRole, sysObject, null);

					shareSQL += tempsql;
				} catch (Exception ex) {
					ex.printStackTrace();
					return "no_permisson";
				}
			} else if (!query) {
				return "no_permisson";
			}
		}
		return shareSQL;
	}

	/**
	 * Fills the result with department options, jieduan options, currency, per-jieduan totals
	 * (yoppmap), a per-jieduan table (opp_list1), overall figures (opp_list2, opp_list3), zhl_map
	 * percentages and header labels. Any exception is printed and the partly filled result is
	 * returned.
	 */
	private ServiceResult xsld(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		try {
			// 获取表对象
			List<TpSysObject> sysObjects = this.query(TpSysObject.class, "id='opportunity'");
			// If no opportunity object row exists, get(0) throws, and the outer catch returns an
			// empty result.
			TpSysObject sysObject = sysObjects.get(0);
			UserInfo ui = vs.getUserInfo();
			String shareSQL = getPermission(sysObject, ui.getUserId(), ui.getRoleId(), ui.getProfileId());
			// On denial the result carries only the rtnInfo sentinel; none of the dashboard keys
			// are set.
			if ("no_permisson".equals(shareSQL)) {
				sr.setRtnInfo("no_permisson");
				return sr;
			}
			List<Map> departments = getUserDeparts();
			sr.put("departments", departments);
			// Each filter is escaped once here and the escaped value is reused in every statement
			// below.
			String department = escapeSql((String) vs.get("department"));
			String ownerid = escapeSql((String) vs.get("ownerid"));
			// 销售流程
			String ksrq = escapeSql((String) vs.get("startdate"));
			String jsrq = escapeSql((String) vs.get("enddate"));
			String jieduan = escapeSql((String) vs.get("jieduan"));

			// ownername is set only when the given id matches a user row.
			if (ownerid != null && !"".equals(ownerid)) {
				List<Map> owners = this.queryBySQL(
						"select name from tp_sys_user where id='" + ownerid + "'");
				if (owners.size() > 0) {
					sr.put("ownername", owners.get(0).get("name"));
				}
			}

			// Each option's display codevalue comes from a non-default row for the user's language
			// joined through render, falling back to the default row's own codevalue. key always
			// keeps the default codevalue; the loops further down look up per-jieduan counts by
			// it, in numeric sortorder.
			String jieduanoptionsql = "select t0.codevalue as key,t0.id, case when t1.codevalue is null then t0.codevalue else t1.codevalue end as codevalue from tp_sys_code t0 "
					+ " left outer join tp_sys_code t1 on t0.id=t1.render and t1.isdefault='0' and t1.lang='"
					+ ui.getLanguage() + "' " + " where t0.codetype ='ffe201100003943eFUc8'  "
					+ "   and t0.isdefault='1' " + " order by to_number(t0.sortorder)";
			List<Map> jieduanoptions = this.queryBySQL(jieduanoptionsql);
			sr.put("jieduanoptions", jieduanoptions);

			// When multi-currency is off the map is empty, so gsbz and the currency put below are
			// null.
			Map<String, String> currencymap = isDhb(vs.getUserInfo());
			String currency = currencymap.get("gsbz");
			sr.put("currency", currency);
			// Separate expressions for aliases o and o1 are needed because cond1 reads amounts
			// from two independent subqueries.
			String jinesqlo = getCurrencyAmount("o", "jine", currencymap);
			String jinesqlo1 = getCurrencyAmount("o1", "jine", currencymap);
			// oppsql returns one row per matching, non-deleted opportunity; the filters below are
			// appended as further and-terms.
			String oppsql = " select o.jieduan ," + jinesqlo + " as jine from opportunity o "
					+ "  where o.is_deleted <>'1' ";
			if (department != null && !"".equals(department)) {
				oppsql += " and o.ownerid in (select id from tp_sys_user u where u.department='" + department + "')";
			}
			if (ownerid != null && !"".equals(ownerid)) {
				oppsql += " and o.ownerid='" + ownerid + "'";
			}
			if (jsrq != null && !"".equals(jsrq)) {
				oppsql += " and o.jsrq <= to_date('" + jsrq + "','yyyy-MM-dd')";
			}
			if (ksrq != null && !"".equals(ksrq)) {
				oppsql += "  and o.jsrq >= to_date('" + ksrq + "','yyyy-MM-dd')";
			}
			if (jieduan != null && !"".equals(jieduan)) {
				oppsql += " and jieduan ='" + jieduan + "'";
			}
			if (shareSQL != null && !"".equals(shareSQL)) {
				oppsql += " and o.id in( " + shareSQL + " )";
			}
			oppsql += " order by jieduan";

			Map<String, BigDecimal> yoppmap = new HashMap<String, BigDecimal>();// 阶段-金额
			Map<String, Long> oppcounts = new HashMap<String, Long>();// 阶段-数量
			List<Map> opps = queryBySQL(oppsql);
			BigDecimal qye = new BigDecimal(0);
			// Each row adds its amount to qye and to its jieduan bucket, and raises that bucket's
			// count. A null jine adds zero but is still counted, so rows (A,5000), (A,null),
			// (B,20000) give amounts A=5000, B=20000 and counts A=2, B=1.
			for (Map cc : opps) {
				BigDecimal amount = new BigDecimal(0);
				if (cc.get("jine") != null) {
					// jine may come back as text when the currency expression wraps it in to_char,
					// so it is parsed through its string form.
					amount = new BigDecimal(cc.get("jine") + "");
					qye = qye.add(amount);
				}
				String key = (String) cc.get("jieduan");
				try {
					if (yoppmap.containsKey(key)) {
						BigDecimal tempd = yoppmap.get(key).add(amount);
						yoppmap.put(key, tempd);
					} else {
						yoppmap.put(key, amount);
					}
				} catch (Exception e) {// 这里可能会出现异常，暂时不关注，数据到时候处理吧
				}
				if (oppcounts.containsKey(key)) {
					oppcounts.put(key, oppcounts.get(key) + 1);
				} else {
					oppcounts.put(key, (long) 1);
				}
			}

			// 除10000
			Map<String, BigDecimal> yoppmap1 = new HashMap<String, BigDecimal>();// 阶段-金额
			for (String key : yoppmap.keySet()) {
				// Amounts are divided by 10000 to two places with HALF_DOWN. For example 123456
				// gives 12.35, while 125 gives exactly 0.0125 and rounds down to 0.01.
				yoppmap1.put(key, yoppmap.get(key).divide(new BigDecimal(10000), 2, RoundingMode.HALF_DOWN));
			}
			sr.put("yoppmap", yoppmap1);

			// 获取阶段名称、计划个数、占比、可能性、预期收入、金额
			String cond1 = "select opps.jdmc jdmc ,opps.jhsl jhsl ,opps.szbl szbl,opps.knx knx,opps.yqsr yqsr,opps.jine jine from "
					+ "(select opp1.jdmc jdmc,opp1.jhsl jhsl ,case when opp2.jhzje='0' then '0.00%' else TO_CHAR((opp1.jine/opp2.jhzje)*100,'990.99')||'%' end as szbl , "
					+ "opp1.knx knx, opp1.yqsr yqsr,opp1.jine jine  from (select o.jieduan"
					+ "  jdmc, count(o.id) jhsl,TO_CHAR(avg(o.knx),'990.99')||'%' knx, sum((" + jinesqlo
					+ ")*(o.knx/100)) yqsr,sum((" + jinesqlo + ")) jine "
					+ "from opportunity o, ccuser u " + "  where o.is_deleted <> '1' and o.id is not null"
					+ " and o.ownerid = u.id"
					+ "  group by o.jieduan) opp1 " + ",(select count(o1.id) jhzsl,sum((" + jinesqlo1
					+ ")) jhzje from opportunity o1,ccuser u1 where o1.id is not null and  o1.is_deleted <> '1'"
					+ "and u1.id=o1.ownerid) opp2) opps order by opps.jdmc ";

			// cond1 has no parameters. Each active filter is spliced in with String.replace on
			// fixed marker text: "o.id is not null" for the grouped subquery opp1 and "where o1.id
			// is not null" for the totals subquery opp2. This way the numerator and the
			// denominator of szbl see the same date, owner and jieduan filters. A later replace
			// matches the same marker again and puts its clause right after it.
			if ((ksrq != null && !"".equals(ksrq)) || (jsrq != null && !"".equals(jsrq))) {
				String replacesql = "";
				String replacesql1 = "";
				if (ksrq != null && !"".equals(ksrq)) {
					replacesql = " and o.jsrq >= to_date('" + ksrq + "','yyyy-MM-dd') ";
					replacesql1 = " and o1.jsrq >= to_date('" + ksrq + "','yyyy-MM-dd') ";
				}
				if (jsrq != null && !"".equals(jsrq)) {
					replacesql += " and o.jsrq <= to_date('" + jsrq + "','yyyy-MM-dd') ";
					replacesql1 += " and o1.jsrq <= to_date('" + jsrq + "','yyyy-MM-dd') ";
				}
				cond1 = cond1.replace("o.id is not null", " o.id is not null " + replacesql);
				cond1 = cond1.replace("where o1.id is not null", "where o1.id is not null " + replacesql1);
				cond1 = cond1.replace("group by jieduan ", replacesql1 + " group by jieduan ");
			}
			if (ownerid != null && !"".equals(ownerid)) {
				cond1 = cond1.replace("o.id is not null", " o.id is not null and o.ownerid='" + ownerid + "' ");
				cond1 = cond1.replace("where o1.id is not null",
						" where o1.id is not null and o1.ownerid='" + ownerid + "'");
				cond1 = cond1.replace("group by jieduan ", " and o.ownerid='" + ownerid + "' group by jieduan ");
			}
			// Department filtering works through the user joins instead, using "and o.ownerid =
			// u.id" for opp1 and "u1.id=o1.ownerid" for opp2.
			if (department != null && !"".equals(department)) {
				cond1 = cond1.replace("and o.ownerid = u.id",
						"and o.ownerid = u.id and u.department='" + department + "' ");
				cond1 = cond1.replace("u1.id=o1.ownerid",
						"u1.id=o1.ownerid and u1.department='" + department + "' ");
				cond1 = cond1.replace("group by jieduan ", " and u.department='" + department + "' group by jieduan ");
			}
			if (jieduan != null && !"".equals(jieduan)) {
				cond1 = cond1.replace("o.id is not null", " o.id is not null and o.jieduan='" + jieduan + "' ");
				cond1 = cond1.replace("where o1.id is not null",
						" where o1.id is not null and o1.jieduan='" + jieduan + "'");
				cond1 = cond1.replace("group by jieduan ", " and o.jieduan='" + jieduan + "' group by jieduan ");
			}
			// The share restriction goes into both subqueries so that szbl compares only visible
			// records.
			if (shareSQL != null && !"".equals(shareSQL)) {
				cond1 = cond1.replace("o.id is not null", " o.id is not null and o.id in (" + shareSQL + ") ");
				cond1 = cond1.replace("where o1.id is not null",
						" where o1.id is not null and o1.id in (" + shareSQL + ")");
			}
			// 阶段列表
			List<Map> opp_list1 = queryBySQL(cond1);
			// Each opp_list1 row gives one jieduan with its count, average knx as a percentage,
			// yqsr as the sum of amount times knx/100, its amount, and szbl. szbl is the jieduan
			// amount over the total; for example 25000 of 100000 gives 25.00%, and a total of '0'
			// gives '0.00%'.
			sr.put("opp_list1", opp_list1);

			// 获取计划总收入/计划总金额/计划总成交率
			String cond2 = "select count(o.id) jhzsl ,sum((" + jinesqlo + ")) zsr,sum((" + jinesqlo
					+ ")*o.knx/100) yqzsr from opportunity o ,ccuser u"
					+ " where o.is_deleted <>'1' and  o.id is not null and o.ownerid=u.id ";

			// zhl is the share of rows with knx equal to 100, times 100; for example 3 of 12 gives
			// 25.00%. An empty set yields 0 instead of dividing by zero.
			String cond3 = " select to_char((case when count(o.id)=0 then 0 else "
					+ "(sum(case when o.knx=100 then 1 else 0 end)/count(o.id)) end)*100,'999.99')||'%' zhl from opportunity o,ccuser u "
					+ "where o.is_deleted<> '1' and u.id = o.ownerid ";

			// cond2 returns the count, the total zsr and the weighted yqzsr (amount times
			// knx/100). It receives exactly the same appended filters as cond3, so both figures
			// describe the same records.
			if (department != null && !"".equals(department)) {
				cond2 += " and o.ownerid in (select id from tp_sys_user u where u.department='" + department + "')";
				cond3 += " and o.ownerid in (select id from tp_sys_user u where u.department='" + department + "')";
			}
			if (ownerid != null && !"".equals(ownerid)) {
				cond2 += " and o.ownerid='" + ownerid + "'";
				cond3 += " and o.ownerid='" + ownerid + "'";
			}
			if (jieduan != null && !"".equals(jieduan)) {
				cond2 += " and o.jieduan='" + jieduan + "'";
				cond3 += " and o.jieduan='" + jieduan + "'";
			}
			if (jsrq != null && !"".equals(jsrq)) {
				cond2 += " and o.jsrq <= to_date('" + jsrq + "','yyyy-MM-dd')";
				cond3 += " and o.jsrq <= to_date('" + jsrq + "','yyyy-MM-dd')";
			}
			if (ksrq != null && !"".equals(ksrq)) {
				cond2 += "  and o.jsrq >= to_date('" + ksrq + "','yyyy-MM-dd')";
				cond3 += "  and o.jsrq >= to_date('" + ksrq + "','yyyy-MM-dd')";
			}
			if (shareSQL != null && !"".equals(shareSQL)) {
				cond2 += " and o.id in( " + shareSQL + " )";
				cond3 += " and o.id in( " + shareSQL + " )";
			}
			// 获取计划总收入/计划总金额
			List<Map> opp_list2 = queryBySQL(cond2);
			// 获取计划总成交率
			List<Map> opp_list3 = queryBySQL(cond3);

			sr.put("opp_list2", opp_list2);
			sr.put("opp_list3", opp_list3);

			// 获取转化率
			List<String> xyfz = new ArrayList<String>();
			for (int i = 1; i < 13; i++) {
				xyfz.add(i + "月");
			}
			String cond_zhl = "select count(id)";
			if ((ksrq != null && !"".equals(ksrq)) || (jsrq != null && !"".equals(jsrq))) {
				String replacesql = "";
				String replacesql1 = "";
				if (ksrq != null && !"".equals(ksrq)) {
					replacesql = " and o.jsrq >= to_date('" + ksrq + "','yyyy-MM-dd') ";
				}
				if (jsrq != null && !"".equals(jsrq)) {
					replacesql += " and o.jsrq <= to_date('" + jsrq + "','yyyy-MM-dd') ";
				}
				cond_zhl = cond_zhl.replace("o.id is not null", " o.id is not null " + replacesql);
			}
			if (ownerid != null && !"".equals(ownerid)) {
				cond_zhl = cond_zhl.replace("o.id is not null", " o.id is not null and o.ownerid='" + ownerid + "' ");
			}
			if (department != null && !"".equals(department)) {
				cond_zhl = cond_zhl.replace("and o.ownerid = u.id",
						"and o.ownerid = u.id and u.department='" + department + "' ");
			}
			// For each option in sortorder, the count of all options that come after it is summed;
			// an option is added to yjdsets before its inner pass, so it and earlier options are
			// skipped. With options A, B, C and counts A=2, B=1, C=3 the result is A=4, B=3, C=0.
			Map<String, Long> oppzhlcountmap = new HashMap<String, Long>();// 阶段-其后各阶段的机会总数
			Set<String> yjdsets = new HashSet<String>();//已处理的阶段
			for (Map m : jieduanoptions) {
				String key = (String) m.get("key");
				oppzhlcountmap.put(key, (long) 0);
				yjdsets.add(key);
				for (Map m1 : jieduanoptions) {
					if (yjdsets.contains(m1.get("key"))) {
						continue;
					}
					if (oppcounts.containsKey(m1.get("key"))) {
						oppzhlcountmap.put(key, oppcounts.get(m1.get("key")) + oppzhlcountmap.get(key));
					}
				}
			}
			// Each percentage is the later-options count over all fetched rows, times 100, so 4 of
			// 6 rows gives 66.67%. If no rows were fetched, the value stays "0.00%".
			DecimalFormat dft = new DecimalFormat(",##0.00");
			Map<String, String> zhl_map = new HashMap<String, String>();
			for (Map m : jieduanoptions) {
				String key = (String) m.get("key");
				if (oppzhlcountmap.containsKey(key)) {
					String fd = "0.00%";
					try {
						if (opps.size() > 0) {
							fd = dft.format(((double) oppzhlcountmap.get(key)) / opps.size() * 100) + "%";
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					zhl_map.put(key, fd);
				}
			}
			sr.put("zhl_map", zhl_map);
			List<TpSysSchemetable> fieldList = null;
			// arrays fixes the column order. The query returns the seven schema fields in no set
			// order, and the loop below rebuilds the list in array order, taking the first match
			// per name and dropping names with no field.
			String arrays[] = { "name", "jieduan", "khmc", "jsrq", "jine", "knx", "ownerid" };

			fieldList = this.query(TpSysSchemetable.class,
					"(schemefieldName='name' or schemefieldName='khmc' or schemefieldName='jine' or schemefieldName='jsrq' or schemefieldName='jieduan'  or schemefieldName='knx' or schemefieldName='ownerid') "
							+ " and schemetableId='" + sysObject.getId() + "'");

			List<TpSysSchemetable> fieldList1 = new ArrayList<TpSysSchemetable>();

			for (String fname : arrays) {
				for (TpSysSchemetable ts : fieldList) {
					if (fname.equals(ts.getSchemefieldName())) {
						fieldList1.add(ts);
						break;
					}
				}
			}
			fieldList = fieldList1;

			// Each field's default label row (t0) is joined to a non-default row for the current
			// language (t1) by relation_id, preferring t1. The rows are limited to the chosen
			// field ids through convertListToIn.
			String queryFieldLabelSQL = "  select t0.id,t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name   from tp_sys_multi_lang t0"
					+ " left outer join  tp_sys_multi_lang t1   on t0.relation_id=t1.relation_id and t1.country='"
					+ LocalUtils.getCurrentLanguage() + "' and t1.type='" + "field"
					+ "' and t1.isdefault='0'" + "  where t0.type='" + "field"
					+ "' and t0.isdefault='1' " + "and t0.relation_id in"
					+ QueryUtils.convertListToIn(fieldList);
			List<Map> headLabel = queryBySQL(queryFieldLabelSQL);

			// 只保留找到多语言标签的字段
			List<Map> headFieldList = new ArrayList<Map>();
			// Only fields with a label are kept, in arrays order. Each one gets its nameLabel, is
			// turned into a map, and has its schemefieldName replaced by the parsed lower-case
			// name.
			for (TpSysSchemetable field : fieldList) {
				for (Map label : headLabel) {
					if (field.getId().equals(label.get("relationId").toString())) {
						field.setNameLabel(label.get("labelName").toString());
						Map m = BeanUtils.beanToMap(field);
						m.put("schemefieldName", QueryUtils.parseFieldName(field.getSchemefieldName().toLowerCase()));
						headFieldList.add(m);
						break;
					}
				}
			}
			sr.put("headLabel", headFieldList);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return sr;
	}

	/**
	 * The first entry has an empty key and the label "--无--"; because xsld skips an empty
	 * department, choosing it means no department filter. It is followed by each distinct non-null
	 * department in sorted order, using the same value as key and label.
	 */
	public List<Map> getUserDeparts() {
		List<Map> departments = new ArrayList<Map>();
		Map<String, String> department = new HashMap<String, String>();
		department.put("key", "");
		department.put("department", "--无--");
		departments.add(department);
		String departmentsql = "select key,department from (select  u1.department as key,u1.department from tp_sys_user u1 "
				+ " where department is not null " + " group by department) " + " order by department ";
		List<Map> qdepartments = queryBySQL(departmentsql);
		departments.addAll(qdepartments);
		return departments;
	}

	/**
	 *
	 * @param alias
	 *            表别名
	 * @param fieldapi
	 *            字段名
	 * @param currencymap
	 *            多币制信息
	 * @return 换算后的金额SQL表达式
	 */
	public String getCurrencyAmount(String alias, String fieldapi, Map<String, String> currencymap) {
		// With multi-currency off, returns just alias.fieldapi. Otherwise returns a CASE that
		// yields '0' for null, '0.00' or '0', the raw value as text when the record currency
		// equals gsbz, and otherwise amount divided by the record-currency rate times the company
		// rate, rounded to two places. For example, 100 at rate 0.5 with company rate 2 gives
		// round(100/0.5*2,2) = 400.
		String amountsql = alias + "." + fieldapi;
		if ("1".equals(currencymap.get("iscurrency"))) {
			String currency = currencymap.get("gsbz");// 公司币种
			// isDhb stores one currency code to rate entry per currency, so the company rate is
			// read by its code.
			String rate = currencymap.get(currency);// 公司币种汇率
			String ratesql = "(select yyc.rate from tp_sys_currency yyc where yyc.currency_code=" + alias
					+ ".currency)";// 原币汇率
			// With advanced rates, the record-currency rate comes from the tp_sys_currency_adv row
			// with the latest begin_date not after the reference date. If that finds nothing, the
			// row marked is_default='1' is used.
			if("1".equals(currencymap.get("enableAdvanceCurrency"))){
				//计算高级外汇
				String rqfromdate = alias + ".jsrq ";//计算金额的日期条件，按销售线索的预计日期
				// For jine the reference date is the record's own jsrq; any other amount field
				// takes jsrq from the Opportunity that alias.opportunity points to.
				if(!"jine".equals(fieldapi)){//如果是其他的金额，需要再取出销售线索
					rqfromdate = " (select jsrq from Opportunity oppa where oppa.id="+alias+".opportunity ) ";
				}
				ratesql = "" + " (case when (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="
						+ alias + ".currency " + " and ( " + rqfromdate + " >=yyc.begin_date "
						+ " and yyc.begin_date =(select Max(yyc2.begin_date)" + " from tp_sys_currency_adv yyc2 where  "
						+ rqfromdate + " >= yyc2.begin_date " + ")" + " ) ) is null" + " then"
						+ " (select yyc.rate  from tp_sys_currency_adv yyc where " + " yyc.currency_code=" + alias
						+ ".currency " + " and yyc.is_default='1') " + " else "
						+ " (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code=" + alias
						+ ".currency" + " and ( " + rqfromdate
						+ " >=yyc.begin_date " + " and yyc.begin_date" + " >=(select Max(yyc2.begin_date) "
						+ " from tp_sys_currency_adv yyc2 where  " + rqfromdate + " >= yyc2.begin_date)" + " ) )"
						+ " end)";
				// The company rate, a plain number until now, is replaced by the same dated lookup
				// for the company currency code.
				rate = "" + " (case when (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code='"
						+ currency + "'" + " and ( " + rqfromdate + " >=yyc.begin_date "
						+ " and yyc.begin_date =(select Max(yyc2.begin_date)" + " from tp_sys_currency_adv yyc2 where  "
						+ rqfromdate + " >= yyc2.begin_date " + ")" + " ) ) is null" + " then"
						+ " (select yyc.rate  from tp_sys_currency_adv yyc where " + " yyc.currency_code=" + "'"
						+ currency + "'" + " " + " and yyc.is_default='1') " + " else "
						+ " (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code=" + "'" + currency
						+ "'" + " and ( " + rqfromdate + " >=yyc.begin_date " + " and yyc.begin_date"
						+ " >=(select Max(yyc2.begin_date) " + " from tp_sys_currency_adv yyc2 where  " + rqfromdate
						+ " >= yyc2.begin_date)" + " ) )" + " end)";
			}
			StringBuilder sql = new StringBuilder("");
			sql.append("case ");
			sql.append("when " + alias + "." + fieldapi + " is null then '0'");
			sql.append("when " + alias + "." + fieldapi + "='0.00' then '0'");
			sql.append("when " + alias + "." + fieldapi + "='0' then '0'");
			sql.append(" else" + "(case when (" + alias + ".currency='" + currency + "') then ");
			sql.append("to_char(" + alias + "." + fieldapi + ")");
			sql.append(" else ");
			String decimalplaces = "2";
			// Concatenating with '' makes the rounded number text, matching the other CASE
			// branches, which all yield strings.
			sql.append("''||round("
					+ "(to_number(" + alias + "." + fieldapi + ")" + "/"
					+ ratesql + "*" + rate + ")," + decimalplaces + ")");
			sql.append(" end) end ");
			amountsql = sql.toString();
		}
		return amountsql;
	}

	/**
	 * 取多币制汇率
	 */
	private Map<String, String> isDhb(UserInfo ui) {
		// Returns an empty map when no setup row has enable_currency='1'. Otherwise it returns
		// iscurrency, the user's currency as gsbz, dqrate, one entry per currency code, and
		// enableAdvanceCurrency and isadvance when the first setup row enables advanced rates.
		Map<String, String> map = new HashMap<String, String>();
		String currency = "";
		String csql = "select id,enable_advance_currency from tp_sys_currency_setup where enable_currency ='1'";// 是否启用多币制
		List<Map> clist = queryBySQL(csql);
		if (clist.size() > 0) {// 启用了多币制
			map.put("iscurrency", "1");
			if("1".equals(clist.get(0).get("enable_advance_currency"))){
				map.put("enableAdvanceCurrency", "1");
			}
			String gsql = " select u.currency,(select rate from tp_sys_currency c where c.currency_code=u.currency) as dqrate"
					+ "  from tp_sys_user u where u.id='" + ui.getUserId() + "'";

			List<Map> gslist = this.queryBySQL(gsql);
			// Concatenating with "" turns a null currency into the text "null".
			map.put("gsbz", gslist.get(0).get("currency") + "");
			map.put("dqrate", gslist.get(0).get("dqrate") + "");

			List<Map> currencylist = queryBySQL("select * from tp_sys_currency");
			for (Map m : currencylist) {
				map.put(m.get("currency_code") + "", m.get("rate") + "");
			}
			if ("1".equals(clist.get(0).get("enable_advance_currency"))) {
				map.put("isadvance", "1");
			}
			return map;
		}
		return map;
	}

	/**
	 * Returns a page of opportunity records with the seven fixed fields. The request filters, the
	 * share restriction, an optional keyword and an optional sort are applied, and the rows are
	 * put under list with totalCount.
	 */
	public ServiceResult queryXsldView(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		try {
			// 获取表对象
			List<TpSysObject> sysObjects = this.query(TpSysObject.class, "id='opportunity'");
			TpSysObject sysObject = sysObjects.get(0);

			UserInfo ui = vs.getUserInfo();
			String shareSQL = getPermission(sysObject, ui.getUserId(), ui.getRoleId(), ui.getProfileId());
			if ("no_permisson".equals(shareSQL)) {
				sr.setRtnInfo("no_permisson");
				return sr;
			}
			String sql = "";

			// " 1=1 " gives every later filter a base to append to with "and", and the whole
			// string is joined with " and " below.
			String rqtcondtion = " 1=1 ";
			String department = escapeSql((String) vs.get("department"));
			String ownerid = escapeSql((String) vs.get("ownerid"));
			// 销售流程
			String ksrq = escapeSql((String) vs.get("startdate"));
			String jsrq = escapeSql((String) vs.get("enddate"));
			String jieduan = escapeSql((String) vs.get("jieduan"));
			if (ownerid != null && !"".equals(ownerid)) {
				rqtcondtion += " and t0.ownerid='" + ownerid + "'";
			}
			if (department != null && !"".equals(department)) {
				rqtcondtion += " and t0.ownerid in (select id from tp_sys_user u where u.department='" + department
						+ "')";
			}
			if (jsrq != null && !"".equals(jsrq)) {
				rqtcondtion += " and t0.jsrq <= to_date('" + jsrq + "','yyyy-MM-dd')";
			}
			if (ksrq != null && !"".equals(ksrq)) {
				rqtcondtion += "  and t0.jsrq >= to_date('" + ksrq + "','yyyy-MM-dd')";
			}
			// Here jieduan is treated as a tp_sys_code id and mapped to its codevalue, which is
			// escaped again. An unknown id drops the jieduan filter.
			if (jieduan != null && !"".equals(jieduan)) {
				List<Map> jieduancodes = queryBySQL("select t0.codevalue from tp_sys_code t0 where t0.id='" + jieduan + "'");
				if (jieduancodes.size() > 0) {
					jieduan = escapeSql((String) jieduancodes.get(0).get("codevalue"));
					rqtcondtion += " and jieduan='" + jieduan + "'";
				}
			}

			// page and pageSize must be Integer values; a missing one fails on unboxing and ends
			// in the outer catch.
			int page = (Integer) vs.get("page");
			int pageSize = (Integer) vs.get("pageSize");

			String dir = "", sort = "";
			// The sort name is mapped back with restoreFieldName. dir is cleared unless it is asc
			// or desc (ignoring case and surrounding spaces); a null dir stays null.
			if (vs.get("sort") != null && !vs.get("sort").equals("")) {
				dir = (String) vs.get("dir");
				sort = QueryUtils.restoreFieldName((String) vs.get("sort"));
				if (dir != null && !"asc".equalsIgnoreCase(dir.trim()) && !"desc".equalsIgnoreCase(dir.trim())) {
					dir = "";
				}
			}

			TpSysView curView = null;

			List<TpSysSchemetable> fieldList = null;
			String arrays[] = { "name", "jieduan", "khmc", "jsrq", "jine", "knx", "ownerid" };

			fieldList = this.query(TpSysSchemetable.class,
					"(schemefieldName='name' or schemefieldName='khmc' or schemefieldName='jine' or schemefieldName='jsrq' or schemefieldName='jieduan'  or schemefieldName='knx' or schemefieldName='ownerid') "
							+ " and schemetableId='" + sysObject.getId() + "'");

			List<TpSysSchemetable> fieldList1 = new ArrayList<TpSysSchemetable>();

			for (String fname : arrays) {
				for (TpSysSchemetable ts : fieldList) {
					if (fname.equals(ts.getSchemefieldName())) {
						fieldList1.add(ts);
						break;
					}
				}
			}

			fieldList = fieldList1;

			// A sort that is not one of the seven list fields clears both sort and dir, so only
			// list fields can reach the order by.
			if (sort != null && !"".equals(sort) && !isListField(fieldList, sort)) {
				sort = "";
				dir = "";
			}

			List<Map> listObj = new ArrayList<Map>();

			QueryUtilService queryService = new QueryUtilService();
			StringBuffer sqltr = new StringBuffer();
			StringBuffer countSql = new StringBuffer();
			// countSql gets the same conditions as sqltr but no ordering; it gives the paged query
			// its row count.
			countSql.append("select t0.id  from " + sysObject.getSchemetableName() + " t0 where t0.is_deleted='0' ");
			DBMan dbman = new DBMan(userInfo);

			// 查询按钮
			String searchKeyWord = "";
			String keywhere = "1=1";
			// A keyword turns into a search clause over the list fields with alias t0; without one
			// the neutral "1=1" is used.
			if (vs.get("searchKeyWord") != null && !"".equals(vs.get("searchKeyWord"))) {
				searchKeyWord = (String) vs.get("searchKeyWord");
				keywhere = " ("
						+ QueryUtilService
								.getSearchKeySQL(dbman, ui.getUserId(), fieldList, searchKeyWord, "t0", false)
						+ ") ";
			}

			QueryWidget qw = new QueryWidget();
			sqltr.append(qw.getSearchQuerySQL(dbman, userInfo.getUserId(), sysObject.getSchemetableName(), fieldList,
					false));
			// 增加权限shareSQL
			if (shareSQL != null && !"".equals(shareSQL)) {
				sqltr.append(" and t0.id in (" + shareSQL + ")");
				countSql.append(" and t0.id in (" + shareSQL + ")");
			}
			sqltr.append(" and " + rqtcondtion);
			countSql.append(" and " + rqtcondtion);
			sqltr.append(" and " + keywhere);
			countSql.append(" and " + keywhere);
			// Ordering is added to the data query only.
			String orderby = QueryUtilService.getOrderBySQL(dbman, userInfo.getUserId(), fieldList, sort, dir, "t0");
			sqltr.append(orderby);

			try {
				listObj = queryBySQL(sqltr.toString(), countSql.toString(), page, pageSize);
			} catch (Exception ex) {
				// 异常时重试
				sqltr.delete(0, sqltr.length());
				sqltr.append(qw.getDebugSearchQuerySQL(new DBMan(userInfo), userInfo.getUserId(),
						sysObject.getSchemetableName(), fieldList, false));
				countSql.delete(0, countSql.length());
				countSql.append(
						"select t0.id  from " + sysObject.getSchemetableName() + " t0 where t0.is_deleted='0' ");
				if (shareSQL != null && !"".equals(shareSQL)) {
					sqltr.append(" and t0.id in (" + shareSQL + ")");
					countSql.append(" and t0.id in (" + shareSQL + ")");
				}
				sqltr.append(" and " + rqtcondtion);
				countSql.append(" and " + rqtcondtion);
				sqltr.append(" and " + keywhere);
				countSql.append(" and " + keywhere);
				sqltr.append(orderby);
				listObj = queryBySQL(sqltr.toString(), countSql.toString(), page, pageSize);
			}

			sr.put("totalCount", totalCount);

			// setSuccess(true) is reached only on this path, so a caught exception returns a
			// result that was never marked successful.
			ListRange<Map> returnList = new ListRange<Map>();
			returnList.setList(listObj);
			returnList.setTotalSize(totalCount);
			returnList.setSuccess(true);
			sr.put("list", returnList);
			sr.setSuccess(true);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return sr;
	}

}
