/*
 * Manages the home-page navigation applications. It lists them with translated labels, creates,
 * edits, reorders and deletes them, switches the current one and serves their logos. execute
 * routes each request by operationType to one public method, which builds SQL text or entity
 * queries through the BaseService helpers. An application's data spans tp_sys_app,
 * tp_sys_multi_lang (a default label with isdefault '1' and per-language overrides with isdefault
 * '0'), tp_sys_app_tab (its ordered tabs) and tp_sys_profile_infoset (per-profile visibility and
 * default flag). Logo bytes live in the MongoDB collection Org_AppLogo of UNCONFIG, keyed by
 * applicationId and organizationId. After a change, the create, edit, delete and sort paths
 * rebuild the caller's visible application list with getVisibleAppList and return it under
 * COMMON_* keys.
 */
package com.meltevo.platform.app.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.zentario.database.mongo.MongoDBService;
import com.meltevo.dbu.oltp.TpSysApp;
import com.meltevo.dbu.oltp.TpSysAppTab;
import com.meltevo.dbu.oltp.TpSysMultiLang;
import com.meltevo.dbu.oltp.TpSysMyTabs;
import com.meltevo.dbu.oltp.TpSysProfile;
import com.meltevo.dbu.oltp.TpSysProfileInfoset;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.common.service.CommonService;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.platform.ui.setup.service.tab.TabService;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.syseg.servicecore.TransactionManager;
import com.meltevo.util.BeanUtils;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.axis.utils.ByteArrayOutputStream;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;

/**
 * 首页导航服务
 *
 */
public class AppService extends BaseService {

	private static final long serialVersionUID = 1L;
	
	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles every single quote so a value can sit inside a quoted SQL literal: O'Neil
		// becomes O''Neil. A null passes through unchanged, and string concatenation then writes
		// it as the text null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 根据传递的应用选项切换应用，刷新标签
	 * 
	 * 入参叙述：
	 * vs.get("appId"): 应用选项ID
	 * 
	 * @param vs
	 *            输入的业务参数
	 * @return 服务结果
	 * @throws Exception
	 */
	public ServiceResult appChange(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();

		try {
			//应用选项ID 
			String appId = (String) vs.get("appId");
			CommonService cs = new CommonService();
			// The profile always comes from the logged-in user and overwrites any profileId in vs,
			// because TabService.getVisibleTabs reads both profileId and appId from vs.
			String profileId = cs.getLoginUserProfileId();
			vs.put("profileId", profileId);
			vs.put("appId", appId);
			TabService tabService = new TabService();
			// getVisibleTabs runs twice with the same input, once for each list it returns:
			// tabList feeds COMMON_TABLIST and tabList2 feeds COMMON_TABLELIST.
			sr.put("COMMON_TABLIST", tabService.getVisibleTabs(vs).get("tabList"));
			sr.put("COMMON_TABLELIST", tabService.getVisibleTabs(vs).get("tabList2"));
			sr.setSuccess(true);
		} catch (Exception e) {
			// The failure is logged and rethrown, so the caller gets the exception rather than a
			// partial result.
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
			e.printStackTrace();
			throw e;
		}

		return sr;
	}
	
	/**
	 * 按operationType分派的服务入口
	 */
	public ServiceResult execute(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		// A missing operationType throws NullPointerException here. An unrecognised value falls
		// through every branch and returns an empty ServiceResult whose success flag was never
		// set.
		String operationType = vs.get("operationType").toString();

		if ("list".equals(operationType)) {
			sr = queryList(vs);
		} else if ("queryAppById".equals(operationType)) {
			sr = queryAppById(vs);
		} else if ("queryTabs".equals(operationType)) {
			sr = queryTabs(vs);
		} else if ("queryProfiles".equals(operationType)) {
			sr = queryProfiles(vs);
		} else if ("saveNewApp".equals(operationType)) {
			sr = saveNewApp(vs);
		} else if ("queryModifyPage".equals(operationType)) {
			sr = queryModifyPage(vs);
		} else if ("modifyApp".equals(operationType)) {
			sr = modifyApp(vs);
		} else if ("deleteApp".equals(operationType)) {
			sr = deleteApp(vs);
		} else if ("checkAppName".equals(operationType)) {
			sr = checkAppName(vs);
		}else if ("queryAppSortList".equals(operationType)) {
			sr = queryAppSortList(vs);
		}else if ("saveSort".equals(operationType)) {
			sr = saveSort(vs);
		}else if ("getlogobyappid".equals(operationType)) {
			sr = getapplogobyappid(vs);
		}else if ("queryAppName".equals(operationType)) {
			sr = queryAppName(vs);
		}
		
		return sr;
	}

	/**
	 * 查询应用程序列表集合
	 * 
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult queryList(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		
		String profileId = (String) vs.get("profileId");
		
		// Boolean类型，即标签名是否对非客户化的数据进行同一化翻译，默认为true
		boolean translateAll = true;
		// Only an actual Boolean may be supplied: any other type fails the cast below with
		// ClassCastException.
		if (vs.get("translateAll") != null) {
			translateAll = (Boolean) vs.get("translateAll");
		}
		String sql = "";
		
		// 无简档时查询全部应用程序,有简档时只查询有权访问的应用程序
		if (profileId == null) {
			// app_label is the current-language override (type app, isdefault '0', matching
			// country) when one exists, otherwise the default label. With an English override
			// Sales and a default label 销售, Sales is returned.
			if (translateAll) {
				// 标签名是否对非客户化的数据进行同一化翻译 全部同一化
				sql = new StringBuilder(
			    " select t0.id, t0.description, t0.iscustom, app_label ")
				.append(" from tp_sys_app t0, ")
				.append(" (select t1.relation_id, case when t2.label_name is null then t1.label_name else t2.label_name end as app_label") 
				.append(" from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 ")
				.append("  \ton t1.relation_id=t2.relation_id and t2.country='").append(LocalUtils.getCurrentLanguage()).append("' and t2.isdefault='0' and t2.type='").append("app").append("'")
				.append("      where t1.type='").append("app").append("' and t1.isdefault='1') t3")
				.append(" where t0.id=t3.relation_id")
				.append(" order by app_label asc").toString();
			} else {
				// 非客户化的数据不进行同一化翻译
				sql = new StringBuilder(
				" select t0.id, t0.description, t0.iscustom, case when t0.iscustom='0' then label_name0 ") 
				.append(" else t3.label_name end as app_label ") 
				.append(" from tp_sys_app t0, ") 
				.append(" (select t1.relation_id,t1.label_name as label_name0, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 "
				+"  \ton t1.relation_id=t2.relation_id and t2.country='").append(LocalUtils.getCurrentLanguage()).append("' and t2.isdefault='0' and t2.type='").append("app").append("'") 
				.append("      where t1.type='").append("app").append("' and t1.isdefault='1') t3")
				.append(" where t0.id=t3.relation_id")
				.append(" order by app_label asc").toString();
			}
		} else {
			// Same label rules as above, but joined with TP_SYS_PROFILE_INFOSET so that only apps
			// with an enabled row (isenable '1', category app) for this profile are kept.
			if (translateAll) {
				// 标签名是否对非客户化的数据进行同一化翻译 全部同一化
				sql = new StringBuilder(
				" select t0.id, t0.description, t0.iscustom, app_label ") 
				.append(" from tp_sys_app t0, ")
				.append(" (select t1.relation_id, case when t2.label_name is null then t1.label_name else t2.label_name end as app_label") 
				.append(" from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 ")
				.append("  \ton t1.relation_id=t2.relation_id and t2.country='").append(LocalUtils.getCurrentLanguage()).append("' and t2.isdefault='0' and t2.type='").append("app").append("'")
				.append("      where t1.type='").append("app").append("' and t1.isdefault='1') t3,")
				.append(" TP_SYS_PROFILE_INFOSET t4")
				.append(" where t0.id=t3.relation_id and t0.id=t4.relate_id and t4.info_category='").append("app").append("' and t4.isenable = '1' and t4.profile_id='").append(escapeSql(profileId)).append("' ")
				.append(" order by app_label asc").toString();
			} else {
				// 非客户化的数据不进行同一化翻译
				sql = new StringBuilder(
				" select t0.id, t0.description, t0.iscustom, case when t0.iscustom='0' then label_name0 ") 
				.append(" else t3.label_name end as app_label ") 
				.append(" from tp_sys_app t0, ")
				.append(" (select t1.relation_id,t1.label_name as label_name0, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 ")
				.append("  \ton t1.relation_id=t2.relation_id and t2.country='").append(LocalUtils.getCurrentLanguage()).append("' and t2.isdefault='0' and t2.type='").append("app").append("'")
				.append("      where t1.type='").append("app").append("' and t1.isdefault='1') t3,")
				.append(" TP_SYS_PROFILE_INFOSET t4") 
				.append(" where t0.id=t3.relation_id and t0.id=t4.relate_id and t4.info_category='").append("app").append("' and t4.isenable = '1' and t4.profile_id='").append(escapeSql(profileId)).append("' ")
				.append(" order by app_label asc").toString();
			}
		}
		
		// Each row comes back as a map, ordered by the resolved label. In the non-translateAll
		// variants, apps with iscustom '0' always show their default label_name0, and custom apps
		// show the translated name.
		List<Map> list = queryBySQL(sql);

		sr.put("objList", list);
		sr.setSuccess(true);

		return sr;
	}

	/**
	 * 查询
	 * 
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult queryTabs(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String appId = null;
		// A blank appId counts as absent, which selects the new-application branch below.
		if (StringUtils.isNotNullAndEmpty(vs.get("appId"))) {
			appId = vs.get("appId").toString();
		}
		String unselected_tab_sql = "";
		String selected_tab_sql = "";
		// Editing: the unselected list holds every tab not yet linked to this app in
		// tp_sys_app_tab. Here the override label row is matched on relation_id and country only.
		if (appId != null) {
			// 编辑已有应用时
			unselected_tab_sql = new StringBuilder(
			" select t0.id, t3.label_name as tab_name from tp_sys_tab t0,  ")
			.append(" (select t1.relation_id, case when t2.label_name is null then t1.label_name else t2.label_name  end ") 
			.append(" as label_name from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 ")
			.append("  \t   on t1.relation_id=t2.relation_id and t2.country='").append(LocalUtils.getCurrentLanguage()).append("'")
			.append("      where t1.type='tab' and t1.isdefault='1' order by t2.label_name asc) t3")
			.append(" where t0.id=t3.relation_id")
			.append(" and t0.id not in(select tab_id from tp_sys_app_tab where app_id='").append(escapeSql(appId)).append("')")
			.append(" order by t3.label_name asc").toString();

			// The selected list holds the app's linked tabs ordered by tp_sys_app_tab.seq, so the
			// saved order is reproduced.
			selected_tab_sql = new StringBuilder(
			" select t0.id, t3.label_name as tab_name from tp_sys_tab t0, tp_sys_app_tab t1, ")
			.append("(select t1.relation_id, case when t2.label_name is null then t1.label_name else t2.label_name  end") 
			.append(" as label_name from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 ")
			.append("  \t   on t1.relation_id=t2.relation_id and t2.country='").append(LocalUtils.getCurrentLanguage()).append("'")
			.append("      where t1.type='tab' and t1.isdefault='1') t3")
			.append(" where t0.id=t3.relation_id")
			.append(" and t0.id=t1.tab_id and t1.app_id='")
			.append(escapeSql(appId)).append("'").append(" order by t1.seq asc").toString();
		} else {
			// 新增时
			// 查询全部标签
			unselected_tab_sql = new StringBuilder(
			" select t0.id, t3.label_name as tab_name from tp_sys_tab t0, ")
			.append(" (select t1.relation_id, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 ")
			.append("  \t   on t1.relation_id=t2.relation_id and t2.country='").append(LocalUtils.getCurrentLanguage()).append("'")
			.append("      where t1.type='tab' and t1.isdefault='1' order by t2.label_name asc) t3")
			.append(" where t0.id=t3.relation_id")
			.append(" and t0.name !='home'").toString();

			// 已经选择标签
			selected_tab_sql = new StringBuilder(
			" select t0.id, t3.label_name as tab_name from tp_sys_tab t0, ")
			.append(" (select t1.relation_id, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 ")
			.append("  \t   on t1.relation_id=t2.relation_id and t2.country='").append(LocalUtils.getCurrentLanguage()).append("'")
			.append("      where t1.type='tab' and t1.isdefault='1') t3")
			.append(" where t0.id=t3.relation_id").toString();
			// 如果已选标签的下拉框不为空，过滤之，否则显示全部
			if (StringUtils.isNotNullAndEmpty(vs.get("duel0"))) {
				// duel0 holds tab ids separated by ';' or ','. Escaping runs before the separators
				// are turned into quoted list items, so "a;b,c" becomes in('a','b','c'). If duel0
				// is empty but duel1 is set, the unselected filter becomes in(''), which matches
				// no id and empties that list.
				unselected_tab_sql = new StringBuilder(unselected_tab_sql).append(" and t0.id in('").append(escapeSql(vs.get("duel0").toString()).replace(";", "','").replace(",", "','")).append("')").toString();
			} else if (!StringUtils.isNotNullAndEmpty(vs.get("duel0")) && StringUtils.isNotNullAndEmpty(vs.get("duel1"))) {
				// 没有选择已变更下拉框时， 且已选择已选择标签框不为空。为了隐藏所有，把ID指定为空值
				unselected_tab_sql += " and t0.id in('')";
			}
			// The selected list is limited to the duel1 ids in the same way. With no duel1, only
			// the tab named home is shown, and that tab is excluded from the unselected base query
			// above.
			if (StringUtils.isNotNullAndEmpty(vs.get("duel1"))) {
				selected_tab_sql += " and t0.id in('" + escapeSql(vs.get("duel1").toString()).replace(";", "','").replace(",", "','") + "')";
			} else {
				// 未选择标签时只显示首页标签
				selected_tab_sql = new StringBuilder(selected_tab_sql).append(" and t0.name ='home'").toString();
			}
			// The ordering is appended last because each earlier filter was added as an extra
			// and-clause to the where part.
			unselected_tab_sql += " order by t3.label_name asc ";
			selected_tab_sql += " order by t3.label_name asc ";
		}
		// Both lists are always queried, and their results go under selectedTabList and
		// unselectedTabList.
		List<Map> selectedTabList = queryBySQL(selected_tab_sql);
		List<Map> unselectedTabList = queryBySQL(unselected_tab_sql);

		sr.put("selectedTabList", selectedTabList);
		sr.put("unselectedTabList", unselectedTabList);
		sr.setSuccess(true);
		return sr;
	}
	
	/**
	 * 查询简档
	 * 
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult queryProfiles(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		// With no appId the subqueries compare relate_id with the empty string.
		String appId = "";
		if (StringUtils.isNotNullAndEmpty(vs.get("appId"))) {
			appId = vs.get("appId").toString();
		}
		// Every profile row gets two scalar subqueries from its infoset row for this app:
		// isvisible (isenable) and isdefault (app_state). Each is null when no such row exists.
		String sql = new StringBuilder(" select t0.*,  (select isenable from tp_sys_profile_infoset where profile_id=t0.id and relate_id='").append(escapeSql(appId)).append("') isvisible,")
		.append(" (select app_state from tp_sys_profile_infoset where profile_id=t0.id and relate_id='").append(escapeSql(appId)).append("') isdefault")
		.append(" from tp_sys_profile t0  ").toString();
		List<Map> list = queryBySQL(sql);

		// The list goes under the lower-case key objlist, unlike objList in queryList.
		sr.put("objlist", list);
		sr.setSuccess(true);

		return sr;
	}
	
	/**
	 * 保存新建应用程序信息
	 * 
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult saveNewApp(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		
		// Every missing parameter becomes the empty string, so later split and equals calls never
		// see null.
		String appName = vs.get("appName")!=null?vs.get("appName").toString():"";
		String appLabel = vs.get("appLabel")!=null?vs.get("appLabel").toString():"";
		String description = vs.get("description")!=null?vs.get("description").toString():"";
		String imgURL = vs.get("imgURL")!=null?vs.get("imgURL").toString():"";
		String tabIds = vs.get("tabIds")!=null?vs.get("tabIds").toString():"";
		String defaultTabId = vs.get("defaultTabId")!=null?vs.get("defaultTabId").toString():"";
		String isvisible = vs.get("isvisible")!=null?vs.get("isvisible").toString():"";
		String isdefault = vs.get("isdefault")!=null?vs.get("isdefault").toString():"";

		// The inserts below share one transaction, which commits after the catch block.
		TransactionManager tm = TransactionManager.getInstance();
		tm.beginTransaction();

		try {
			// 保存SYS_APP
			TpSysApp app = new TpSysApp();
			app.setAppname(appName);
			app.setDescription(description);
			// iscustom '1' marks the app as custom. The label queries use this flag to choose
			// between the default and the translated label.
			app.setIscustom("1");
			String imgurl = "/images/";
			app.setDefaultLaunchTabId(defaultTabId);
			// insert returns the new row's id. That id links the logo, the label, the tab rows and
			// the profile rows below.
			String appId = insert(app, "ace");
			// imgURL is read as a server-side file path. The file is copied in 1024-byte chunks
			// into a byte array and stored as logoImage.
			if (!"".equals(imgURL)) {
				File logofile = new File(imgURL);
				FileInputStream fs = new FileInputStream(logofile);
				ByteArrayOutputStream out = new ByteArrayOutputStream();

				MongoDBService mng = new MongoDBService();
				BasicDBObject dbo = new BasicDBObject();
				dbo.put("organizationId", vs.getUserInfo().getOrgId());
				dbo.put("applicationId", appId);
				dbo.put("appType", "custom");
				// A read error is only printed, and the document is then inserted without
				// logoImage.
				try {
					byte[] c = new byte[1024];
					int len;
					while ((len = fs.read(c)) > 0) {
						out.write(c, 0, len);
					}
					dbo.put("logoImage", out.toByteArray());
				} catch (Exception e1) {
					e1.printStackTrace();
				} finally {
					out.close();
					fs.close();
				}
				// The logo document is always inserted new, since the application id was just
				// created.
				mng.insert("UNCONFIG", "Org_AppLogo", dbo);
			}
			
			// 多语言初期化
			TpSysMultiLang lang = new TpSysMultiLang();
			// A single default label row (isdefault '1') is written in the current language. The
			// label queries fall back to this row when no override exists for the viewer's
			// language.
			lang.setCountry(LocalUtils.getCurrentLanguage());
			lang.setLabelName(appLabel);
			lang.setType("app");
			lang.setRelationId(appId);
			lang.setIsdefault("1");
			insert(lang, "bcb");

			// 保存SYS_APP_TAB
			String[] tabIdArr = tabIds.split(",");

			// seq is the position in tabIds, counting from 0, so "t5,t2" stores t5 with seq 0 and
			// t2 with seq 1. An empty tabIds still splits into one empty id.
			for (int i = 0; i < tabIdArr.length; i++) {
				TpSysAppTab appTab = new TpSysAppTab();
				appTab.setAppId(appId);
				appTab.setSeq(String.valueOf(i));
				appTab.setTabId(tabIdArr[i]);
				insert(appTab, "ada");
			}

			// 保存TP_SYS_PROFILE_INFOSET
			String[] visibleIdArr = !isvisible.equals("") ? isvisible.split(", ") : new String[] {};
			String[] defaultIdArr = !isdefault.equals("") ? isdefault.split(", ") : new String[] {};
			// Every existing profile gets an infoset row. isenable is '1' only for the profiles
			// listed in isvisible, and appState is '1' only for those listed in isdefault.
			List<TpSysProfile> allProfiles = query(TpSysProfile.class);
			Map<String, String> visibleIdAppMap = new HashMap<>();
			for (String visibleId : visibleIdArr) {
				visibleIdAppMap.put(visibleId, visibleId);
			};

			for (TpSysProfile v : allProfiles) {
				TpSysProfileInfoset profileApp = new TpSysProfileInfoset();
				profileApp.setRelateId(appId);
				profileApp.setProfileId(v.getId());
				profileApp.setInfoCategory("app");
				if (visibleIdAppMap.get(v.getId()) != null) {
					profileApp.setIsenable("1");
				} else {
					profileApp.setIsenable("0");
				}
				profileApp.setAppState("0");
				for (String d : defaultIdArr) {
					if (d.equals(v.getId())) {
						profileApp.setAppState("1");
						break;
					}
				}
				insert(profileApp, "aab");
			}
		
			// appId goes back into vs because the getVisibleTabs call below reads it.
			vs.put("appId", appId);
			String profileId = WebUtils.getLoginUserInfo().getProfileId();
			String localLang = WebUtils.getLoginUserInfo().getLanguage();
			List<TpSysApp> appList = new ArrayList<TpSysApp>();
			String defaultAppId = "";
			// The current user's menu is rebuilt. When several visible apps have appState '1', the
			// last one in seq order sets COMMON_APPID and COMMON_APPNAME.
			List<Map> visableApps = getVisibleAppList(localLang, profileId);
			for (Map theApp : visableApps) {
				TpSysApp tpSysApp = (TpSysApp) BeanUtils.mapToBean(theApp, TpSysApp.class);
				tpSysApp.setApplabel((String)theApp.get("labelName"));
				appList.add(tpSysApp);
				if (((String)theApp.get("appState")).equals("1")) {
					defaultAppId = (String)theApp.get("id");
					sr.put("COMMON_APPID", defaultAppId);
					sr.put("COMMON_APPNAME", tpSysApp.getAppname());
				}
			}
			sr.put("COMMON_APP_LIST", appList);
			TabService tabService = new TabService();
			sr.put("COMMON_TABLELIST", tabService.getVisibleTabs(vs).get("tabList2"));

		} catch (Exception e) {
			// Failures are logged and rolled back rather than rethrown to the caller.
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
			tm.rollback();
			e.printStackTrace();
		}
		tm.commit();
		sr.setSuccess(true);
		return sr;
	}
	
	/**
	 * Returns the apps enabled for the profile, ordered by tp_sys_app.seq. Each row carries the
	 * label in lang, falling back to the default, plus app_state. Callers read these columns as
	 * labelName and appState.
	 */
	public List getVisibleAppList(String lang, String profileId) {
		StringBuffer appSql = new StringBuffer("");

		appSql.append("select t3.label_name,t2.app_state,t.* from  tp_sys_app t,tp_sys_profile_infoset t2, ");
		appSql.append("(select t0.relation_id,t0.isdefault,t0.country ,t0.type,case when t1.label_name is null then t0.label_name else ");
		appSql.append("t1.label_name end as label_name  from tp_sys_multi_lang t0 ");
		appSql.append("left outer join  tp_sys_multi_lang t1 ");
		appSql.append("on t0.relation_id=t1.relation_id and  t1.country='").append(escapeSql(lang)).append("'  and t1.isdefault='0'  ");
		appSql.append("where  t0.isdefault='1') t3 ");
		appSql.append("where t.id=t2.relate_id and t2.isenable='1' and t2.relate_id=t3.relation_id and profile_id='").append(escapeSql(profileId)).append("' order by t.seq ");

		List<Map> appMapList = queryBySQL(appSql.toString());
		return appMapList;
	}

	public ServiceResult queryAppById(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			String appId = vs.get("appId").toString();
			// Returns one row per linked tab. Unlike queryList, an app with iscustom '0' gets the
			// translated label and a custom app gets its default label_name0.
			String sql = new StringBuilder(
			" select t0.*, case when t0.iscustom='0' then t3.label_name ")
			.append(" else label_name0 end as app_label, t4.label_name tab_name ") 
			.append(" from tp_sys_app t0, ")
			.append("tp_sys_app_tab t1, ")
			.append("tp_sys_tab t2, ") 
			.append(" (select t1.relation_id,t1.label_name as label_name0, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 ")
			.append("  \ton t1.relation_id=t2.relation_id and t2.country='").append(LocalUtils.getCurrentLanguage()).append("' and t2.isdefault='0'")
			.append("      where t1.type='app' and t1.isdefault='1') t3,")
			.append(" (select t1.relation_id, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 ")
			.append("  \ton t1.relation_id=t2.relation_id and t2.country='").append(LocalUtils.getCurrentLanguage()).append("' and t2.isdefault='0'")
			.append("      where t1.type='tab' and t1.isdefault='1') t4")
			.append(" where t0.id=t3.relation_id and t0.id='").append(escapeSql(appId)).append("' ")
			.append(" and t0.id=t1.app_id and t1.tab_id=t2.id and t2.id=t4.relation_id").toString();

			List<Map> list = this.queryBySQL(sql);
			// An app with no linked tabs yields no rows, so obj is not set.
			if (list.size() > 0) {
				Map app = list.get(0);
				QueryUtilService queryUtil = new QueryUtilService();
	 			// defaultLaunchTabId must be present. A null throws here, and the catch below
	 			// swallows it.
	 			String defaultLaunchTabName = queryUtil.queryLabelNameByLanguage(app.get("defaultLaunchTabId").toString());
	 			app.put("defaultLaunchTabName", defaultLaunchTabName);
	 			String tabNames = "";
	 			for(Map m: list) {
	 				// Tab names from all rows are joined with <br> after each one: Home and
	 				// Reports give "Home<br>Reports<br>".
	 				tabNames += m.get("tabName").toString() + "<br>";
	 			}
	 			app.put("tabName", tabNames);
				sr.put("obj", app);
			}
			sr.setSuccess(true);
		} catch (Exception e) {
			// Exceptions are only printed, so the result carries no obj and its success flag stays
			// unset.
			e.printStackTrace();
		}
		return sr;
	}
	
	public ServiceResult queryModifyPage(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			String appId = vs.get("appId").toString();
			// The tab and profile results are merged in first, so the page receives
			// selectedTabList, unselectedTabList and objlist along with theApp.
			ServiceResult tabs = queryTabs(vs);
			ServiceResult profiles = queryProfiles(vs);
			sr.putAll(tabs);
			sr.putAll(profiles);
			String sql = new StringBuilder(
			" select t0.*, case when t0.iscustom='0' then t3.label_name ")
			.append(" else label_name0 end as applabel ") 
			.append(" from tp_sys_app t0, ")
			.append("(select t1.relation_id,t1.label_name as label_name0, case when t2.label_name is null then t1.label_name else t2.label_name  end as label_name from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 ")
			.append("  \ton t1.relation_id=t2.relation_id and t2.country='").append(LocalUtils.getCurrentLanguage()).append("' and t2.isdefault='0'")
			.append("      where t1.type='app' and t1.isdefault='1') t3 ")
			.append(" where t3.relation_id=t0.id ").append(" and t0.id='").append(escapeSql(appId)).append("'").toString();
			List<Map> list = this.queryBySQL(sql);
			Map obj = new HashMap<>();
			// success is set only when the app row is found. On a missing id the merged tab and
			// profile data still come back.
			if (list.size() > 0) {
				obj = list.get(0);
				QueryUtilService queryUtil = new QueryUtilService();
				TpSysApp theApp = (TpSysApp) BeanUtils.mapToBean(obj, TpSysApp.class);
				sr.put("theApp", theApp);
				sr.setSuccess(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sr;
	}

	public ServiceResult queryAppName(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			String appId = vs.get("appId").toString();
			String sql = new StringBuilder(
			" select t0.*, case when t0.iscustom='0' then t3.label_name ")
			.append(" else label_name0 end as applabel ") 
			.append(" from tp_sys_app t0, ")
			.append("(select t1.relation_id,t1.label_name as label_name0, case when t2.label_name is null then t1.label_name else t2.label_name  end as label_name from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 ")
			.append("  \ton t1.relation_id=t2.relation_id and t2.country='").append(LocalUtils.getCurrentLanguage()).append("' and t2.isdefault='0'")
			.append("      where t1.type='app' and t1.isdefault='1') t3 ")
			.append(" where t3.relation_id=t0.id ").append(" and t0.id='").append(escapeSql(appId)).append("'").toString();
			// Uses the same query as queryModifyPage but returns the raw row list under theApp,
			// and reports success even when the list is empty.
			List<Map> list = this.queryBySQL(sql);
			sr.put("theApp", list);
			sr.setSuccess(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sr;
	}

	/**
	 * 保存重新编辑应用程序信息
	 * 
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult modifyApp(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		// The profile and language are read before the transaction, and both are reused when the
		// response is rebuilt.
		String profileId = WebUtils.getLoginUserInfo().getProfileId();
		String localLang = WebUtils.getLoginUserInfo().getLanguage();
		TransactionManager tm = TransactionManager.getInstance();
		tm.beginTransaction();

		try {
			
			String appId = vs.get("appId").toString();
			// 是否覆盖我的选项卡
			String fugai = (String) vs.get("fugai");
			String userId = vs.getUserInfo().getUserId();

			// When fugai is "1", every TpSysMyTabs row whose appid matches is deleted; the filter
			// has no user condition.
			if ("1".equals(fugai)) {
				// 删除个人选项卡
				List<TpSysMyTabs> list = query(TpSysMyTabs.class, "appid=" + "'" + escapeSql(appId) + "'");
				if (list.size()> 0) {
					delete(list);
				}
			}
			
			String appName = vs.get("appName")!=null?vs.get("appName").toString():"";
			String appLabel = vs.get("appLabel")!=null?vs.get("appLabel").toString():"";
			String description = vs.get("description")!=null?vs.get("description").toString():"";
			// Here imgURL must already be a File object in vs, unlike the path string used in
			// saveNewApp. Any other type fails the cast.
			File imgURL = (File)vs.get("imgURL");
			String tabIds = vs.get("tabIds")!=null?vs.get("tabIds").toString():"";
			String defaultTabId = vs.get("defaultTabId")!=null?vs.get("defaultTabId").toString():"";
			String isvisible = vs.get("isvisible")!=null?vs.get("isvisible").toString():"";
			String isdefault = vs.get("isdefault")!=null?vs.get("isdefault").toString():"";
			
			// 更新APP
			TpSysApp app = new TpSysApp();
			app.setId(appId);
			app.setAppname(appName);
			app.setDescription(description);
			app.setDefaultLaunchTabId(defaultTabId);
			update(app);
			if (imgURL != null) {
				File logofile = imgURL;
				FileInputStream fs = new FileInputStream(logofile);
				ByteArrayOutputStream out = new ByteArrayOutputStream();

				MongoDBService mng = new MongoDBService();
				BasicDBObject dbo = new BasicDBObject();
				dbo.put("organizationId", vs.getUserInfo().getOrgId());
				dbo.put("applicationId", appId);
				dbo.put("appType", "custom");
				try {
					byte[] c = new byte[1024];
					int len;
					while ((len = fs.read(c)) > 0) {
						out.write(c, 0, len);
					}
					dbo.put("logoImage", out.toByteArray());
				} catch (Exception e1) {
					e1.printStackTrace();
				} finally {
					out.close();
					fs.close();
				}
				String orgid = vs.getUserInfo().getOrgId();
				// The logo is upserted: an existing document for this app and organisation is
				// updated, otherwise a new one is inserted.
				List<DBObject> applist = mng.query("UNCONFIG", "Org_AppLogo", new BasicDBObject("applicationId",appId).append("organizationId",orgid));
				if(applist.size()>0){
					mng.update("UNCONFIG", "Org_AppLogo", new BasicDBObject("applicationId",appId).append("organizationId",orgid), dbo);
				}else{
					mng.insert("UNCONFIG", "Org_AppLogo", dbo);
				}
			}
					
			// 多语言更新
			List<TpSysMultiLang> langList = query(TpSysMultiLang.class, "relationId='" + escapeSql(appId) + "' and isdefault='1'");
			if(langList.size() > 0) {
				langList.get(0).setLabelName(appLabel);
				update(langList.get(0));
			}

			// 更新SYS_APP_TAB
			deleteBySQL(TpSysAppTab.class, "appId='" + escapeSql(appId) + "'");
			String[] tabIdArr = tabIds.split(",");

			int i = 0;
			for (String tabId : tabIdArr) {
				TpSysAppTab appTab = new TpSysAppTab();
				appTab.setAppId(appId);
				appTab.setTabId(tabId);
				appTab.setSeq(i+"");
				i++;
				insert(appTab, "ada");
			}

			// 更新TP_SYS_PROFILE_INFOSET
			String[] visibleIdArr = !isvisible.equals("") ? isvisible.split(", ") : new String[] {};
			String[] defaultIdArr = !isdefault.equals("") ? isdefault.split(", ") : new String[] {};
			
			// Loads the existing infoset rows through the Cayenne context. Their edits below are
			// written by commitChanges, and only profiles that already have a row are updated.
			SelectQuery selectQuery = new SelectQuery(TpSysProfileInfoset.class);
			Expression qual2 = ExpressionFactory.matchAllExp("relateId", new Object[] {appId});
			selectQuery.andQualifier(qual2);
			@SuppressWarnings("unchecked")
			List<TpSysProfileInfoset> allProfileApp = context.performQuery(selectQuery);

			boolean reloadCurtProfileAppTab = false;
			for (TpSysProfileInfoset pfA : allProfileApp) {
				// Each row is reset to hidden and then re-enabled if its profile id appears in
				// isvisible.
				pfA.setIsenable("0");
				for (String visibleId : visibleIdArr) {
					if (visibleId.equals(pfA.getProfileId())) {
						pfA.setIsenable("1");
					}
				}
				// If the editor's own profile ends up hidden, its tab area must be rebuilt around
				// another app.
				if (profileId.equals(pfA.getProfileId())) {
					if ("0".equals(pfA.getIsenable())) {
						// 需要重新动态加载首页选项卡区
						reloadCurtProfileAppTab = true;
					}
				}
			}
			context.commitChanges();
			TabService tabService = new TabService();
			// 当前正在使用该应用时，刷新其标签
			String curAppId = (String)WebUtils.getSession().get("COMMON_APPID");
			if(appId.equals(curAppId)){
				vs.put("profileId", WebUtils.getLoginUserInfo().getProfileId());
				vs.put("appId", appId);
				sr.put("COMMON_TABLIST", tabService.getVisibleTabs(vs).get("tabList"));
			}
			// The commit happens before the menu is rebuilt, so the queries below see the new
			// visibility.
			tm.commit();
			sr.setSuccess(true);
			List<TpSysApp> appList = new ArrayList<TpSysApp>();
			String defaultAppId = "";
			List<Map> visableApps = getVisibleAppList(localLang, profileId);
			for (Map theApp : visableApps) {
				TpSysApp tpSysApp = (TpSysApp) BeanUtils.mapToBean(theApp, TpSysApp.class);
				tpSysApp.setApplabel((String)theApp.get("labelName"));
				appList.add(tpSysApp);
				if (((String)theApp.get("appState")).equals("1")) {
					defaultAppId = (String)theApp.get("id");
					sr.put("COMMON_APPID", defaultAppId);
					sr.put("COMMON_APPNAME", tpSysApp.getAppname());
				}
			}
			sr.put("COMMON_APP_LIST", appList);
			sr.put("COMMON_TABLELIST", tabService.getVisibleTabs(vs).get("tabList2"));
			// 当本简档下该应用程序不可见时，重新指定应用程序选项
			if (reloadCurtProfileAppTab) {
				vs.put("profileId", WebUtils.getLoginUserInfo().getProfileId());
				vs.put("appId", defaultAppId);
				sr.put("COMMON_TABLIST", tabService.getVisibleTabs(vs).get("tabList"));
			}
			// Returning inside try still runs the finally block, so the transaction manager is
			// closed on every path.
			return sr;
		} catch (Exception e) {
			// Errors are rolled back and only printed, and whatever sr holds so far is returned.
			tm.rollback();
			e.printStackTrace();
		} finally {
			tm.close();
		}
		return sr;
	}
	
	
	/**
	 * 删除应用程序信息
	 * 
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult deleteApp(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();

		TransactionManager tm = TransactionManager.getInstance();
		tm.beginTransaction();

		try {
			String appId = vs.get("appId").toString();
			
			// 删除仍存在有默认简档的应用程序提示信息
			
			List<TpSysProfileInfoset> profileApps = query(TpSysProfileInfoset.class,  "relateId='" + escapeSql(appId) + "' and appState=1");
			// Deletion is refused while any profile has this app as its default (appState 1). The
			// localised message goes back in rtnInfo with success false.
			if(profileApps.size() > 0) {
				sr.setRtnInfo("无法删除自定义应用程序。某些简档正在使用此自定义应用程序作为默认应用程序。");
				sr.setSuccess(false);
				return sr;
			}
			
			// Dependent rows are removed before the tp_sys_app row itself: labels, profile
			// settings, then tab links.
			deleteBySQL(TpSysMultiLang.class, "relationId='" + escapeSql(appId) + "'");
			deleteBySQL(TpSysProfileInfoset.class, "relateId='" + escapeSql(appId) + "'");
			deleteBySQL(TpSysAppTab.class, "appId='" + escapeSql(appId) + "'");
			deleteBySQL(TpSysApp.class, "id='" + escapeSql(appId) + "'");
			
			// 删除mongoDB
			String orgid = vs.getUserInfo().getOrgId();
			MongoDBService mdb = new MongoDBService();
			// The organisation's logo document for the app is deleted only if one exists.
			List<DBObject> applist = mdb.query("UNCONFIG", "Org_AppLogo", new BasicDBObject("applicationId",appId).append("organizationId",orgid));
			if(applist.size()>0){
				mdb.delete("UNCONFIG", "Org_AppLogo", new BasicDBObject("applicationId",appId).append("organizationId",orgid));
			}
			
			
			tm.commit();
			sr.setSuccess(true);
			List<TpSysApp> appList = new ArrayList<TpSysApp>();
			String profileId = WebUtils.getLoginUserInfo().getProfileId();
			String localLang = WebUtils.getLoginUserInfo().getLanguage();
			String defaultAppId = "";
			List<Map> visableApps = getVisibleAppList(localLang, profileId);
			for (Map theApp : visableApps) {
				TpSysApp tpSysApp = (TpSysApp) BeanUtils.mapToBean(theApp, TpSysApp.class);
				tpSysApp.setApplabel((String)theApp.get("labelName"));
				appList.add(tpSysApp);
				if (((String)theApp.get("appState")).equals("1")) {
					defaultAppId = (String)theApp.get("id");
					sr.put("COMMON_APPID", defaultAppId);
					sr.put("COMMON_APPNAME", tpSysApp.getAppname());
				}
			}
			sr.put("COMMON_APP_LIST", appList);
			vs.put("profileId", profileId);
			// Tabs are reloaded for the profile's default app. When none is flagged, defaultAppId
			// stays empty.
			vs.put("appId", defaultAppId);
			TabService tabService = new TabService();
			sr.put("COMMON_TABLIST", tabService.getVisibleTabs(vs).get("tabList"));
			sr.put("COMMON_TABLELIST", tabService.getVisibleTabs(vs).get("tabList2"));
		} catch (Exception e) {
			tm.rollback();
			e.printStackTrace();
			// Unlike saveNewApp, the error is rethrown after the rollback.
			throw e;
		}

		return sr;
	}
	
	/**
	 * 验证应用程序名称和应用程序标签重复否
	 * 
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult checkAppName(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();

		try {
			// name is checked against tp_sys_app.appname, and label against the default labels of
			// apps (type app, isdefault '1').
			String name = (String) vs.get("name");
			String label = (String) vs.get("label");
			List list1 =new ArrayList<>();
			List list2 =new ArrayList<>();
			if(StringUtils.isNullOrEmpty(name)){
				sr.put("nameError", LocalUtils.getMessage("label.app.step1.error.namenull"));
			}else{
				 list1=query(TpSysApp.class, "appname='"+escapeSql(name)+"'");
				if(list1.size()>0){
					sr.put("nameError", LocalUtils.getMessage("label.app.step1.error.nameexist"));
				}
			}
			if(StringUtils.isNullOrEmpty(label)){
				sr.put("labelError", LocalUtils.getMessage("label.app.step1.error.labelnull"));
			}else{
			String sql=" select id from tp_sys_multi_lang where type='app' and isdefault='1' and label_name='"+escapeSql(label)+"'";
			list2=queryBySQL(sql);
			if(list2.size()>0){
				sr.put("labelError", LocalUtils.getMessage("label.app.step1.error.labelexist"));
			}
			}
			
			// Both errors can be reported together. For example, an existing name Sales with an
			// empty label yields nameError nameexist and labelError labelnull, with success false.
			if(list1.size()>0 || list2.size()>0 ||StringUtils.isNullOrEmpty(name)||StringUtils.isNullOrEmpty(label)){
				sr.setSuccess(false);
				return sr;
			}

			sr.setSuccess(true);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return sr;
	}
	
	/**
	 * 查询启用的应用列表
	 * 
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult queryAppSortList(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		// Uses the requesting user's profile and the current language. Rows hold id, seq and label
		// in seq order.
		String pid = vs.getUserInfo().getProfileId();

		String sql="select t.id,t.seq,t3.label_name as label from  tp_sys_app t,tp_sys_profile_infoset t2, "
	    +"(select t0.relation_id,t0.isdefault,t0.country ,t0.type,case when t1.label_name is null then t0.label_name else t1.label_name end as label_name "
		+" from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 on t0.relation_id=t1.relation_id and  t1.country='"+LocalUtils.getCurrentLanguage()+"'  "
		+"and t1.isdefault='0'  where  t0.isdefault='1') t3 where t.id=t2.relate_id and t2.isenable='1' "
		+"and t2.relate_id=t3.relation_id and profile_id='"+escapeSql(pid)+"' order by t.seq";
		List<Map> list=queryBySQL(sql);
		
		sr.put("list",list);
		sr.setSuccess(true);
		return sr;
	}
	
	/**
	 * 查询指定简档下启用的应用列表
	 * 
	 * @param profileId
	 * @param currentLanguage
	 * @return 以列表形式返回该简档下启用的应用及其默认状态
	 * @throws Exception
	 */
	public ServiceResult queryAppSortList(String profileId, String currentLanguage) throws Exception{
		ServiceResult sr = new ServiceResult();
		// Same query as the ValueSet version, but for an explicit profile and language, and it
		// also returns app_state as state.
		String sql="select t.id,t.seq,t3.label_name as label,t2.app_state as state from  tp_sys_app t,tp_sys_profile_infoset t2, "
	    +"(select t0.relation_id,t0.isdefault,t0.country ,t0.type,case when t1.label_name is null then t0.label_name else t1.label_name end as label_name "
		+" from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 on t0.relation_id=t1.relation_id and  t1.country='"+escapeSql(currentLanguage)+"'  "
		+"and t1.isdefault='0'  where  t0.isdefault='1') t3 where t.id=t2.relate_id and t2.isenable='1' "
		+"and t2.relate_id=t3.relation_id and profile_id='"+escapeSql(profileId)+"' order by t.seq";
		List<Map> list=queryBySQL(sql);
		
		sr.put("list",list);
		sr.setSuccess(true);
		return sr;
	}
	
	/**
	 * 保存应用程序排序
	 * 
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult saveSort(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			String ids = (String)vs.get("ids");
			// ids arrive comma-separated in the new order, and seq is the position counting from
			// 1: "b,a" gives b seq '1' and a seq '2'. Each update runs as its own statement
			// through queryBySQL.
			String[] id = ids.split(",");
			for(int i=0;i<id.length;i++){
				String sql = "update tp_sys_app set seq='"+(i+1)+"' where id='"+escapeSql(id[i])+"'";
				queryBySQL(sql);
			}
			String profileId = WebUtils.getLoginUserInfo().getProfileId();
			String localLang = WebUtils.getLoginUserInfo().getLanguage();
			List<TpSysApp> appList = new ArrayList<TpSysApp>();
			String defaultAppId = "";
			List<Map> visableApps = getVisibleAppList(localLang, profileId);
			for (Map theApp : visableApps) {
				TpSysApp tpSysApp = (TpSysApp) BeanUtils.mapToBean(theApp, TpSysApp.class);
				tpSysApp.setApplabel((String)theApp.get("labelName"));
				appList.add(tpSysApp);
				if (((String)theApp.get("appState")).equals("1")) {
					defaultAppId = (String)theApp.get("id");
					sr.put("COMMON_APPID", defaultAppId);
					sr.put("COMMON_APPNAME", tpSysApp.getAppname());
				}
			}
			sr.put("COMMON_APP_LIST", appList);
				
		} catch (Exception e) {
			e.printStackTrace();
			// The exception text is returned in rtnInfo.
			sr.setRtnInfo(e.toString());
		}
		sr.setSuccess(true);
		return sr;
	}
	
	/**
	 * 查询应用LOGO
	 * 
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult getapplogobyappid(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			// This reads the lower-case key appid, unlike the appId key used by the other methods.
			String appid = (String)vs.get("appid");
			
			String orgid = vs.getUserInfo().getOrgId();
			
			MongoDBService mdb = new MongoDBService();
			List<DBObject> applist = mdb.query("UNCONFIG", "Org_AppLogo", new BasicDBObject("applicationId",appid).append("organizationId",orgid));
			byte[] logo = new byte [1024];
			// The organisation's own logo comes first. Otherwise the standard document (appType
			// standard, applicationId defaultapp) is used. If neither exists, logo remains the
			// freshly allocated 1024-byte array.
			if(applist.size() > 0){
				logo = (byte[])applist.get(0).get("logoImage");
			}else{
				// 没有自定义LOGO时使用标准默认LOGO
				List<DBObject> stanlogo = mdb.query("UNCONFIG", "Org_AppLogo", new BasicDBObject("appType","standard").append("applicationId","defaultapp"));
				if(stanlogo.size()>0){
					logo = (byte[])stanlogo.get(0).get("logoImage");
				}
			}
			sr.put("logo", logo);
			sr.setSuccess(true);
		} catch (Exception e) {
			// Any failure, including a logoImage that is not a byte array, returns success false
			// without a logo.
			sr.setSuccess(false);
			e.printStackTrace();
		}
		return sr;
	}
}
