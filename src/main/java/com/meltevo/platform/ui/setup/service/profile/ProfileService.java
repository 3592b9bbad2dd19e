/*
 * Serves the profile setup screens: the "method" entry of the ValueSet picks one handler, which
 * reads or writes profiles, their infoset rows (apps, tabs, permissions, objects, record types, IP
 * ranges, login times), their field and layout rows, and the multi-language labels that give
 * profiles localized names. Read handlers mostly build SQL text that joins in the label for the
 * user's language, and return row maps in a ServiceResult. Copying and deleting a profile each run
 * inside one TransactionManager transaction and write a setup log entry on success or failure.
 * Saving a profile also rebuilds the logged-in user's visible app and tab lists.
 */
package com.meltevo.platform.ui.setup.service.profile;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysApp;
import com.meltevo.dbu.oltp.TpSysMultiLang;
import com.meltevo.dbu.oltp.TpSysProfile;
import com.meltevo.dbu.oltp.TpSysProfileField;
import com.meltevo.dbu.oltp.TpSysProfileInfoset;
import com.meltevo.dbu.oltp.TpSysProfileLayout;
import com.meltevo.platform.app.service.AppService;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.Qc;
import com.meltevo.platform.common.constant.SysTimeZone;
import com.meltevo.platform.ui.setup.service.tab.TabService;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.syseg.servicecore.TransactionManager;
import com.meltevo.util.BeanUtils;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.IDGenerator;
import com.meltevo.util.WebUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;

public class ProfileService extends BaseService {
	/**
	 * Each known method name is compared in turn and the first match wins. The first four tests
	 * call equals on the value itself, so a ValueSet without "method" throws there. An
	 * unrecognised name falls through and returns null rather than a ServiceResult.
	 */
	public ServiceResult serviceDispatcher(ValueSet vs) throws Exception {

		if (vs.get("method").equals("queryInfoSet")) {
			return queryProfileInfoSet(vs);
		} else if (vs.get("method").equals("saveInfoSet")) {
			return saveProfileInfoSet(vs);
		} else if (vs.get("method").equals("newProfile")) {
			return copyProfile(vs);
		} else if (vs.get("method").equals("delProfile")) {
			return delProfile(vs);
		} else if (vs.get("method").equals("popup")) {
			return popup(vs);
		} else if("saveLoginIP".equals(vs.get("method"))){
			return saveLoginIP(vs);
		} else if("getIPListBypid".equals(vs.get("method"))){
			return getIPListBypid(vs);
		} else if("getTimeListBypid".equals(vs.get("method"))){
			return getTimeListBypid(vs);
		} else if("editipbyid".equals(vs.get("method"))){
			return editipbyid(vs);
		} else if("updateLoginIP".equals(vs.get("method"))){
			return updateLoginIP(vs);
		} else if("deleteipbyid".equals(vs.get("method"))){
			return deleteipbyid(vs);
		} else if("saveLoginTime".equals(vs.get("method"))){
			return saveLoginTime(vs);
		} else if ("listProfiles".equals(vs.get("method"))) {
			return listProfiles(vs);
		}

		return null;

	}

	// doubles single quotes so a value can be placed inside a quoted SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Lists profiles with a localized name. Subquery t3 pairs each default label row (isdefault
	 * '1') with the label in the user's language (isdefault '0') and prefers the latter; a profile
	 * with no label row keeps its profilename column.
	 */
	private ServiceResult listProfiles(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		try {
			StringBuffer sql = new StringBuffer(
					" select p.id,p.createdate,p.createbyid,p.lastmodifybyid,p.lastmodifydate,p.is_custom,p.description,  "
							+ " p.type,case when t3.label_name is null then p.profilename else t3.label_name end as profilename  from tp_sys_profile p "
							+ " left join  (select t1.relation_id,t1.label_name as label_name0, case when t2.label_name is null then t1.label_name  "
							+ " else t2.label_name end as label_name from tp_sys_multi_lang t1 "
							+ " left outer join tp_sys_multi_lang t2   " + "\ton t1.relation_id=t2.relation_id and t2.country='"
							+ vs.getUserInfo().getLanguage() + "' and t2.type='" + "profile" + "' "
							+ "and t2.isdefault='0'" + "      where t1.type='"
							+ "profile" + "' and t1.isdefault='1') t3"
							+ " on p.id=t3.relation_id  ");

			String pid = vs.getUserInfo().getProfileId();
			boolean hasWhere = false;
			// A user whose own profile is not aaa000001 never sees that profile. hasWhere records
			// that WHERE is already open, so the condition clause below joins with AND instead.
			if (!"aaa000001".equals(pid)) {
				sql.append(" where p.id!='aaa000001' ");
				hasWhere = true;
			}

			// Any non-null conditions list takes this branch, including an empty one. Only a
			// missing list reaches the default ordering by profilename.
			if ((List) vs.get("conditions") != null && ((List) vs.get("conditions")).size() >= 0) {
				sql.append(hasWhere ? " and " : " where ");
				List condlist = (List) vs.get("conditions");
				// Conditions are chained onto a Cayenne expression seeded with 1=1, so every
				// andExp call has something to attach to. The expression's text is then reshaped
				// into a SQL predicate below.
				Expression exp = Expression.fromString("1=1");
				String orderStr = "";
				for (int i = 0; i < condlist.size(); i++) {
					Qc qc = (Qc) condlist.get(i);
					if (qc.getQueryType().equals("and_qualifier_equal")) {
						exp = exp.andExp(ExpressionFactory.matchExp(qc.getColname(), qc.getValue()));
					}
					// A like condition wraps the value in wildcards, e.g. value "adm" becomes
					// '%adm%' and matches any name containing it.
					if (qc.getQueryType().equals("and_qualifier_like")) {
						exp = exp.andExp(ExpressionFactory.likeExp(qc.getColname(), "%" + qc.getValue() + "%"));
					}
					// Ordering conditions take their column from the ValueSet entry of the same
					// name, not from the Qc itself. If several ordering conditions appear, the
					// last one processed wins.
					if (qc.getQueryType().equals("orderingby_asc")) {
						orderStr = " order by" + (String) vs.get("orderingby_asc");
					}
					if (qc.getQueryType().equals("orderingby_desc")) {
						orderStr = " order by" + (String) vs.get("orderingby_desc");
					}
				}
				// All parentheses are stripped and double quotes turned into single quotes, so the
				// Cayenne string reads as a plain SQL predicate. Parentheses inside condition
				// values are removed along with the grouping ones.
				String expStr = exp.toString();
				expStr = expStr.replaceAll("\\(", "");
				expStr = expStr.replaceAll("\\)", "");
				expStr = expStr.replaceAll("\"", "'");
				sql.append(expStr + orderStr);
			} else {
				sql.append(" order by profilename");
			}
			// Rows go back under "objList". On an exception only the stack trace is printed, and
			// the result is returned without success set.
			List<Map> list = queryBySQL(sql.toString());
			sr.put("objList", list);
			sr.setSuccess(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return sr;

	}

	/**
	 * Loads every labelled infoset row of one profile and sorts the rows into per-category lists
	 * for the profile detail page. Object rows also get a readable summary of their enabled record
	 * types.
	 */
	public ServiceResult queryProfileInfoSet(ValueSet vs) {
		ServiceResult sr = new ServiceResult();

		// String.valueOf turns a missing profileId into the text "null", so the queries then look
		// for that literal id instead of failing.
		String profileIdValue = escapeSql(String.valueOf((Object) vs.get("profileId")));
		StringBuffer sql = new StringBuffer("select t2.*,t3.label_name,t3.country ");
		sql.append("from  tp_sys_profile_infoset t2,");
		sql.append(
				"(select t0.relation_id,t0.isdefault,t0.country ,t0.type,case when t1.label_name is null then t0.label_name else t1.label_name end as label_name ");
		sql.append(" from tp_sys_multi_lang t0");
		sql.append(" left outer join  tp_sys_multi_lang t1 on t0.relation_id=t1.relation_id and ");
		sql.append(" t1.country='" + LocalUtils.getCurrentLanguage() + "'  and t1.isdefault='0' ");
		sql.append(" where  t0.isdefault='1') t3 ");
		// Each infoset row is joined to the label whose type equals its info_category and whose
		// relation_id equals its relate_id. Rows with no matching default label are therefore
		// dropped.
		sql.append(" where t2.info_category=t3.type and t2.relate_id=t3.relation_id and profile_id='"
				+ profileIdValue + "'");
		sql.append(" order by relate_id ");

		// Selects the enabled record types assigned to this profile, each with its localized name
		// and its isdefault and isenable flags from the infoset.
		String recordtypeSQL = "select t2.*,t3.isdefault,t3.isenable from (select t0.id,t0.related_object relatedObject,case when t1.label_name is null then t0.name else t1.label_name end as name from "
				+ "tp_sys_recordtype t0 left outer join tp_sys_multi_lang t1  on t1.relation_id = t0.id and t1.country='"
				+ LocalUtils.getCurrentLanguage() + "'"
				+ " ) t2,tp_sys_profile_infoset t3" + " where  t2.id=t3.relate_id and t3.info_category='"
				+ "recordtype" + "' and t3.profile_id='"
				+ profileIdValue + "' and t3.isenable='true'";

		// Builds a lookup from object id to its enable_recordtype flag, with null stored as
		// 'false'. The object branches below use it to decide whether to show the main record type
		// label.
		List<Map> objectinfo = queryBySQL("select id,case when enable_recordtype is null then 'false' else enable_recordtype end as enableRecordtype from tp_sys_object");

		Map<String, String> enableRecordtype = new HashMap<String, String>();
		for (Map m : objectinfo) {
			enableRecordtype.put((String) m.get("id"), (String) m.get("enablerecordtype"));
		}

		List<Map> infoList = queryBySQL(sql.toString());
		List<Map> recordinfoList = queryBySQL(recordtypeSQL);

		List<Map> appList = new ArrayList<Map>();
		List<Map> stdTabList = new ArrayList<Map>();
		List<Map> custTabList = new ArrayList<Map>();
		List<Map> managePermissionList = new ArrayList<Map>();
		List<Map> userPermissionList = new ArrayList<Map>();
		List<Map> stdOList = new ArrayList<Map>();
		List<Map> custOList = new ArrayList<Map>();

		List<Map> stdRecordtypeList = new ArrayList<Map>();
		List<Map> custRecordtypeList = new ArrayList<Map>();

		// The category tests are mutually exclusive, so each row lands in at most one list. Rows
		// of any other category are left out of every list.
		for (int i = 0; i < infoList.size(); i++) {
			Map m = infoList.get(i);
			if (m.get("infoCategory").equals("app")) {
				appList.add(m);
			}
			if (m.get("infoCategory").equals("tab") && m.get("isCustom").equals("0")) {
				stdTabList.add(m);
			}
			if (m.get("infoCategory").equals("tab") && m.get("isCustom").equals("1")) {
				custTabList.add(m);
			}
			// Permission rows are split by the fifth character of relateId: '1' goes to the mpList
			// group and '2' to the upList group. For example "abcd1001".substring(4, 5) is "1". A
			// relateId shorter than five characters throws here.
			if (m.get("infoCategory").equals("permission")
					&& ((String) m.get("relateId")).substring(4, 5).equals("1")) {
				managePermissionList.add(m);
			}
			if (m.get("infoCategory").equals("permission")
					&& ((String) m.get("relateId")).substring(4, 5).equals("2")) {
				userPermissionList.add(m);
			}
			if (m.get("infoCategory").equals("object")
					&& m.get("isCustom").equals("0")) {
				// Joins the names of enabled record types belonging to this object, with the
				// default one suffixed by the localized default label. For example, types A
				// (default) and B give "A(default),B" once the trailing comma is cut.
				String recordtypestr = "";
				for (Map m1 : recordinfoList) {
					if (("true".equals(m1.get("isenable")) || "1".equals(m1.get("isenable")))
							&& m.get("relateId").equals(m1.get("relatedobject"))) {
						recordtypestr = recordtypestr + m1.get("name");
						if ("true".equals(m1.get("isdefault"))) {
							recordtypestr += "(" + LocalUtils.getMessage("label.default") + ")";
						}
						recordtypestr += ",";
					}
				}
				if (recordtypestr.indexOf(",") != -1) {
					recordtypestr = recordtypestr.substring(0, recordtypestr.lastIndexOf(","));
				}
				// When the object has record types switched on ("enable" or "true") but none
				// matched, the main record type label is shown instead of an empty string.
				if (("enable".equals(enableRecordtype.get(m.get("relateId")))||"true".equals(enableRecordtype.get(m.get("relateId")))) && "".equals(recordtypestr)) {
					recordtypestr=LocalUtils.getMessage("label.recordtype.main");
				}
				m.put("recordtypes", recordtypestr);
				stdOList.add(m);
			}

			// Custom objects get the same record type summary as standard ones and go to
			// custOList.
			if (m.get("infoCategory").equals("object")
					&& m.get("isCustom").equals("1")) {
				String recordtypestr = "";
				for (Map m1 : recordinfoList) {
					if (("true".equals(m1.get("isenable")) || "1".equals(m1.get("isenable")))
							&& m.get("relateId").equals(m1.get("relatedobject"))) {
						recordtypestr = recordtypestr + m1.get("name");
						if ("true".equals(m1.get("isdefault"))) {
							recordtypestr += "(" + LocalUtils.getMessage("label.default") + ")";
						}
						recordtypestr += ",";
					}
				}
				if (recordtypestr.indexOf(",") != -1) {
					recordtypestr = recordtypestr.substring(0, recordtypestr.lastIndexOf(","));
				}
				if (("enable".equals(enableRecordtype.get(m.get("relateId")))||"true".equals(enableRecordtype.get(m.get("relateId")))) && "".equals(recordtypestr)) {
					recordtypestr=LocalUtils.getMessage("label.recordtype.main");
				}
				m.put("recordtypes", recordtypestr);
				custOList.add(m);
			}
			// Record type rows are passed through as they are, with no summary built for them.
			if (m.get("infoCategory").equals("recordtype")
					&& m.get("isCustom").equals("0")) {
				stdRecordtypeList.add(m);
			}

			if (m.get("infoCategory").equals("recordtype")
					&& m.get("isCustom").equals("1")) {
				custRecordtypeList.add(m);
			}
		}

		sr.put("custRecordtypeList", custRecordtypeList);
		sr.put("stdRecordtypeList", stdRecordtypeList);

		sr.put("stdTabList", stdTabList);
		sr.put("custTabList", custTabList);
		sr.put("stdOList", stdOList);
		sr.put("custOList", custOList);
		sr.put("appList", appList);
		sr.put("mpList", managePermissionList);
		sr.put("upList", userPermissionList);
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * Creates a new custom profile named newProfileName and copies every infoset, field and layout
	 * row of copyFromId onto it. No multi-language row is written, so listProfiles and popup show
	 * its profilename column until it is renamed.
	 */
	public ServiceResult copyProfile(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String copyFromId = (String) vs.get("copyFromId");

		SelectQuery selectQuery1 = new SelectQuery(TpSysProfileInfoset.class);

		SelectQuery selectQuery2 = new SelectQuery(TpSysProfileField.class);

		SelectQuery selectQuery3 = new SelectQuery(TpSysProfileLayout.class);

		TransactionManager trans = TransactionManager.getInstance();
		trans.beginTransaction();
		try {

			TpSysProfile newProfile = new TpSysProfile();
			newProfile.setProfilename((String) vs.get("newProfileName"));
			newProfile.setIsCustom("1");
			// insert returns the id of the new profile, and that id is written into every copied
			// row below.
			String profileId = insert(newProfile, "aaa");

			Expression qual1 = ExpressionFactory.matchAllExp("profileId", new Object[] { copyFromId });
			selectQuery1.andQualifier(qual1);
			List<TpSysProfileInfoset> list1 = (List<TpSysProfileInfoset>) context.performQuery(selectQuery1);
			for (TpSysProfileInfoset profileInfo : list1) {
				// The source rows are loaded from the context and re-pointed, not cloned. Their id
				// is cleared and profileId set to the new profile before they are inserted.
				profileInfo.setId(null);
				profileInfo.setProfileId(profileId);
			}
			insert(list1, "aab");

			Expression qual2 = ExpressionFactory.matchAllExp("profileId", new Object[] { copyFromId });
			selectQuery2.andQualifier(qual2);
			List<TpSysProfileField> list2 = (List<TpSysProfileField>) context.performQuery(selectQuery2);
			for (TpSysProfileField profileField : list2) {
				profileField.setId(null);
				profileField.setProfileId(profileId);
			}
			insert(list2, "aab");

			Expression qual3 = ExpressionFactory.matchAllExp("profileId", new Object[] { copyFromId });
			selectQuery3.andQualifier(qual3);
			List<TpSysProfileLayout> list3 = (List<TpSysProfileLayout>) context.performQuery(selectQuery3);
			for (TpSysProfileLayout profileLayout : list3) {
				profileLayout.setId(null);
				profileLayout.setProfileId(profileId);
			}
			insert(list3, "aae");

			// The commit comes only after all three copies. Any failure rolls back everything,
			// including the new profile row, logs a failed entry and rethrows, so the success log
			// below runs only after a commit.
			trans.commit();
			sr.put("newProfileId", profileId);
			sr.setSuccess(true);
		} catch (Exception e) {
			trans.rollback();
			sr.setSuccess(false);
			CCLog.wSetupLog(userInfo, LocalUtils.getMessage("label.new"),
					LocalUtils.getMessage("label.profile"),
					LocalUtils.getMessage("lable.new.profile")
							+ CCLog.setChangeInfo(String.valueOf((Object) vs.get("newProfileName"))),
					LocalUtils.getMessage("label.systemlog.f"));
			e.printStackTrace();
			throw e;
		}
		CCLog.wSetupLog(userInfo, LocalUtils.getMessage("label.new"),
				LocalUtils.getMessage("label.profile"),
				LocalUtils.getMessage("lable.new.profile")
						+ CCLog.setChangeInfo(String.valueOf((Object) vs.get("newProfileName"))),
				LocalUtils.getMessage("label.systemlog.s"));
		return sr;
	}

	public ServiceResult saveProfileInfoSet(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		/**
		 * save profile info
		 */
		SelectQuery selectProfile = new SelectQuery(TpSysProfile.class);
		// Saves the edited profile's name and description, applies the submitted app, tab,
		// permission and object settings to its infoset rows, and then refreshes the caller's
		// navigation. get(0) throws when no profile has this id.
		Expression qualProfile = ExpressionFactory.matchAllExp("id", new Object[] { vs.get("profileId") });
		selectProfile.andQualifier(qualProfile);
		List<TpSysProfile> profiles = (List<TpSysProfile>) context.performQuery(selectProfile);
		Date date = new Date();

		if (!profiles.get(0).getProfilename().equals(vs.get("profileName"))) {
			/**
			 * 修改简档名称时，多语言中也需要进行一定的修改
			 */
			profiles.get(0).setProfilename((String) vs.get("profileName"));
			// On a rename the label for the current language is updated, or inserted as a default
			// row ('1'). listProfiles and popup both start from default label rows, so a profile
			// created by copy becomes visible to them under its new name.
			List<TpSysMultiLang> templist = query(TpSysMultiLang.class,"relationId='" + profiles.get(0).getId() + "' " +
					"and country='" +LocalUtils.getCurrentLanguage() +"' and type='profile'");
			if (templist.size()<1) {
				TpSysMultiLang m = new TpSysMultiLang();
				m.setCountry(LocalUtils.getCurrentLanguage());
				m.setRelationId(profiles.get(0).getId());
				m.setType("profile");
				m.setIsdefault("1");
				m.setLabelName((String)vs.get("profileName"));
				insert(m);
			}else{
				templist.get(0).setLabelName((String)vs.get("profileName"));
				update(templist.get(0));
			}
			
			
		}

		profiles.get(0).setDescription((String) vs.get("description"));
		profiles.get(0).setLastmodifydate(date);
		profiles.get(0).setLastmodifybyid(vs.getUserInfo().getUserId());

		SelectQuery selectQuery = new SelectQuery(TpSysProfileInfoset.class);
		Expression qual = ExpressionFactory.matchAllExp("profileId", new Object[] { vs.get("profileId") });
		selectQuery.andQualifier(qual);
		List<TpSysProfileInfoset> list = (List<TpSysProfileInfoset>) context.performQuery(selectQuery);

		boolean reloadCurtProfileAppTab = true;
		String curAppId = (String) WebUtils.getSession().get("COMMON_APPID");
		for (int i = 0; i < list.size(); i++) {
			TpSysProfileInfoset profileInfo = list.get(i);
			/**
			 * update app
			 */
			if (profileInfo.getInfoCategory().trim().equals("app")) {
				// Every app row is first reset to disabled and not default. Apps missing from
				// appList therefore end up switched off, and only submitted entries restore
				// isenable and appState.
				profileInfo.setIsenable("0");
				profileInfo.setAppState("0");
				List appList = (List) vs.get("appList");
				for (int j = 0; j < appList.size(); j++) {
					Map profileApp = (Map) appList.get(j);

					if (profileApp.get("relateId").equals(profileInfo.getRelateId())) {
						profileInfo.setIsenable((String) profileApp.get("isenable"));
						profileInfo.setAppState((String) profileApp.get("appState"));
					}
					if (curAppId.equals(profileApp.get("relateId"))) {
						reloadCurtProfileAppTab = false;
					}
				}
			}
			/**
			 * update tab
			 */
			if (profileInfo.getInfoCategory().trim().equals("tab")) {
				// Tab rows absent from tabList keep their previous tabState.
				List tabList = (List) vs.get("tabList");
				for (int j = 0; j < tabList.size(); j++) {
					Map profileTab = (Map) tabList.get(j);
					if (profileTab.get("relateId").equals(profileInfo.getRelateId())) {
						profileInfo.setTabState((String) profileTab.get("tabState"));
					}
				}
			}
			/**
			 * update permission management function
			 */
			if (profileInfo.getInfoCategory().trim().equals("permission") && !"aaa000001".equals((String)vs.get("profileId"))) {
				PermissionSetup ps = new PermissionSetup();
				List permList = (List) vs.get("permList");
				boolean isenable = false;
				for (int j = 0; j < permList.size(); j++) {
					Map profilePerm = (Map) permList.get(j);
					if (profilePerm.get("relateId").equals(profileInfo.getRelateId())) {
						isenable = true;
						if (!profileInfo.getIsenable().equals((String) profilePerm.get("isenable"))) {
							profileInfo.setIsenable((String) profilePerm.get("isenable"));
							ps.updatePermission((String) vs.get("profileId"), (String) profileInfo.getRelateId(), "1");
						}
					}
				}
				if (!isenable) {
					if ("1".equals(profileInfo.getIsenable())) {
						profileInfo.setIsenable("0");
						ps.updatePermission((String) vs.get("profileId"), (String) profileInfo.getRelateId(), "0");
					}
				}
			}
			/**
			 * update object
			 */
			if (profileInfo.getInfoCategory().trim().equals("object")) {
				// The object operation string has six positions, all "0" by default. Each
				// submitted entry for this object sets the position named by permIndex; for
				// example, indexes 0 and 2 give "1,0,1,0,0,0". A permIndex outside 0 to 5 throws.
				String[] objStr = { "0", "0", "0","0","0","0" };
				
				List objPermList = (List) vs.get("objPermList");
				if (objPermList != null) {
					for (int j = 0; j < objPermList.size(); j++) {
						Map profileObjPerm = (Map) objPermList.get(j);
						if (profileObjPerm.get("relateId").equals(profileInfo.getRelateId())) {
							objStr[Integer.parseInt((String) profileObjPerm.get("permIndex"))] = "1";
						}
					}
				}
				profileInfo.setObjOperateType(objStr[0] + "," + objStr[1] + "," + objStr[2]+ "," + objStr[3]+ "," + objStr[4]+ "," + objStr[5]);
			}

		}

		// Commits the changes made to the fetched profile and infoset objects. Permission updates
		// through PermissionSetup happen inside the loop, before this commit.
		context.commitChanges();

		// The navigation is rebuilt for the logged-in user's own profile, not for the profile just
		// edited.
		String localLang = WebUtils.getLoginUserInfo().getLanguage();
		String profileId = WebUtils.getLoginUserInfo().getProfileId();
		List<TpSysApp> appList = new ArrayList<TpSysApp>();
		AppService appsvc = new AppService();
		String defaultAppId = "";

		List<Map> visableApps = appsvc.getVisibleAppList(localLang, profileId);

		for (Map theApp : visableApps) {
			TpSysApp tpSysApp = (TpSysApp) BeanUtils.mapToBean(theApp, TpSysApp.class);

			tpSysApp.setApplabel((String) theApp.get("labelName"));
			appList.add(tpSysApp);
			// The visible app with appState "1" becomes COMMON_APPID. If several qualify, the last
			// one wins; if none do, defaultAppId stays empty.
			if (((String) theApp.get("appState")).equals("1")) {
				defaultAppId = (String) theApp.get("id");
				sr.put("COMMON_APPID", defaultAppId);
				sr.put("COMMON_APPNAME", tpSysApp.getAppname());
			}
		}
		sr.put("COMMON_APP_LIST", appList);

		// Overwrites the request's profileId and appId so TabService works with the caller's
		// profile and default app. The log entry below reads only profileName, which is untouched.
		vs.put("profileId", profileId);
		vs.put("appId", defaultAppId);
		TabService tabService = new TabService();

		try {

			// getVisibleTabs runs once for each key. A failure there only prints a stack trace,
			// and the save is still reported as successful.
			sr.put("COMMON_TABLIST", tabService.getVisibleTabs(vs).get("tabList"));
			sr.put("COMMON_TABLELIST", tabService.getVisibleTabs(vs).get("tabList2"));

		} catch (Exception e) {

			e.printStackTrace();
		}

		sr.setSuccess(true);
		CCLog.wSetupLog(userInfo, LocalUtils.getMessage("label.change"),
				LocalUtils.getMessage("label.profile"),
				LocalUtils.getMessage("label.edit.profile")
						+ CCLog.setChangeInfo(String.valueOf((Object) vs.get("profileName"))),
				LocalUtils.getMessage("label.systemlog.s"));
		return sr;

	}

	public ServiceResult delProfile(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		// toString throws when profileId is missing, before any check or transaction.
		String profileId = vs.get("profileId").toString();
		String profileIdValue = escapeSql(profileId);
		// the system administrator profile cannot be deleted
		if("aaa000001".equals(profileId)){
			sr.setSuccess(false);
			sr.setRtnInfo(LocalUtils.getMessage("message.profile.del"));
			return sr;
		}

		TransactionManager tm = TransactionManager.getInstance();
		tm.beginTransaction();
		try {

			// Child rows (infoset, field, layout and labels by relationId) are removed before the
			// profile row, all in one transaction. A failure rolls back every delete, logs a
			// failed entry and rethrows.
			deleteBySQL(TpSysProfileInfoset.class, "profileId='" + profileIdValue + "'");
			deleteBySQL(TpSysProfileField.class, "profileId='" + profileIdValue + "'");
			deleteBySQL(TpSysProfileLayout.class, "profileId='" + profileIdValue + "'");
			deleteBySQL(TpSysMultiLang.class, "relationId='" + profileIdValue + "'");
			deleteBySQL(TpSysProfile.class, "id='" + profileIdValue + "'");

			tm.commit();
			sr.setSuccess(true);
		} catch (Exception e) {
			tm.rollback();
			CCLog.wSetupLog(userInfo, LocalUtils.getMessage("label.delete"),
					LocalUtils.getMessage("label.profile"),
					LocalUtils.getMessage("label.delete.profile")
							+ CCLog.setChangeInfo(String.valueOf((Object) vs.get("profileId"))),
					LocalUtils.getMessage("label.systemlog.f"));
			e.printStackTrace();
			throw e;
		}

		CCLog.wSetupLog(userInfo, LocalUtils.getMessage("label.delete"),
				LocalUtils.getMessage("label.profile"),
				LocalUtils.getMessage("label.delete.profile")
						+ CCLog.setChangeInfo(String.valueOf((Object) vs.get("profileId"))),
				LocalUtils.getMessage("label.systemlog.s"));
		return sr;
	}

	private ServiceResult popup(ValueSet vs) {
		// Returns profile ids with localized names for a picker, optionally filtered by a search
		// value.
		ServiceResult sr = new ServiceResult();
		String searchvalue = (String) vs.get("value");
		List list = new ArrayList();
		try {
			String pid = vs.getUserInfo().getProfileId();
			StringBuffer sql = new StringBuffer(
					"select * from ( select p.id,case when t3.label_name is null then p.profilename else t3.label_name end as name  from tp_sys_profile p "
							+ " left join  (select t1.relation_id,t1.label_name as label_name0, case when t2.label_name is null then t1.label_name  "
							+ " else t2.label_name end as label_name from tp_sys_multi_lang t1 "
							+ " left outer join tp_sys_multi_lang t2   " + "\ton t1.relation_id=t2.relation_id and t2.country='"
							+ vs.getUserInfo().getLanguage() + "' and t2.type='" + "profile" + "' "
							+ "and t2.isdefault='0'" + "      where t1.type='"
							+ "profile" + "' and t1.isdefault='1') t3"
							+ " on p.id=t3.relation_id )");

			// The label join is wrapped in an outer select so the filter can use the alias name.
			// Both sides are lower-cased, so "Adm" matches a name containing "admin".
			if (searchvalue == null || "".equals(searchvalue)) {
			} else {
				sql.append(" where lower(name) like '%" + escapeSql(searchvalue.toLowerCase()) + "%'");
			}
			
			// The exclusion of aaa000001 opens WHERE or adds AND depending on whether the search
			// filter already opened the clause.
			if (!"aaa000001".equals(pid)) {
				if (searchvalue == null || "".equals(searchvalue)) {
					sql.append(" where id!='aaa000001' ");
				} else {
					sql.append(" and id!='aaa000001' ");
				}
			}
			sql.append(" order by name");
			list = queryBySQL(sql.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
		sr.put("list", list);
		sr.setSuccess(true);
		return sr;
	}
	/**
	 * 保存IP限制
	 * @param vs
	 * @return
	 */
	public ServiceResult saveLoginIP(ValueSet vs){
		// Stores one IP range as an infoset row of category ipRange, with a random 10-character
		// relateId. Success is set only when insert returns an id; an exception leaves it unset.
		ServiceResult sr = new ServiceResult();
		try{
			String pid =(String) vs.get("pid");
			String beginip = (String) vs.get("beginip");
			String endip = (String) vs.get("endip");
			TpSysProfileInfoset pinf = new TpSysProfileInfoset();
			pinf.setProfileId(pid);
			pinf.setInfoCategory("ipRange");
			pinf.setIpBegin(beginip);
			pinf.setIpEnd(endip);
			String rm = IDGenerator.getRandom(10);
			pinf.setRelateId(rm);
			String logip = insert(pinf);
			if(!(logip==null||logip=="")){
				sr.setSuccess(true);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return sr;
	}
	/**
	 * 根据pid获取IP限制数据
	 * @param vs
	 * @return
	 */
	public ServiceResult getIPListBypid(ValueSet vs){
		// Success is false when the profile has no ipRange rows, so callers can tell an empty
		// result from a filled one.
		ServiceResult sr  = new ServiceResult();
		try{
			String pid = (String) vs.get("pid");
			List<TpSysProfileInfoset> list = new ArrayList<TpSysProfileInfoset>();
			list = query(TpSysProfileInfoset.class,"profileId='"+escapeSql(pid)+"' and infoCategory='ipRange'");
			if(list.size()>0){
				sr.put("list", list);
				sr.setSuccess(true);
			}else{
				sr.setSuccess(false);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return sr;
	}
	/**
	 * 根据id查询IP数据
	 * @param vs
	 * @return
	 */
	public ServiceResult editipbyid(ValueSet vs){
		// Returns the first ipRange row with this id under "pinfo". Success stays unset when no
		// row matches.
		ServiceResult sr = new ServiceResult();
		try{
			String id =(String) vs.get("id");
			List<TpSysProfileInfoset> listtime = new ArrayList<TpSysProfileInfoset>();
			listtime = query(TpSysProfileInfoset.class,"id='"+escapeSql(id)+"' and infoCategory='ipRange'");
			if(listtime.size()>0){
				sr.put("pinfo", (TpSysProfileInfoset) listtime.get(0));
				sr.setSuccess(true);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return sr;
	}
	/**
	 * 根据id修改IP限制
	 * @param vs
	 * @return
	 */
	public ServiceResult updateLoginIP(ValueSet vs){
		ServiceResult sr = new ServiceResult();
		try{
			String ipid = (String) vs.get("ipid");
			String beginip = (String) vs.get("beginip");
			String endip = (String) vs.get("endip");
			// The update runs through queryBySQL, and success is reported whatever number of rows
			// changed.
			String sql = "update tp_sys_profile_infoset set ip_begin='"+escapeSql(beginip)+"',ip_end='"+escapeSql(endip)+"' where id='"+escapeSql(ipid)+"'";
			queryBySQL(sql);
			sr.setSuccess(true);
		}catch(Exception e){
			e.printStackTrace();
		}
		return sr;
	}
	/**
	 * 根据id删除IP限制
	 * @param vs
	 * @return
	 */
	public ServiceResult deleteipbyid(ValueSet vs){
		ServiceResult sr = new ServiceResult();
		try{
			String id = (String) vs.get("id");
			// Deletes the infoset row by id without checking that its category is ipRange.
			delete(TpSysProfileInfoset.class,id);
			sr.setSuccess(true);
		}catch(Exception e){
			e.printStackTrace();
		}
		return sr;
	}
	/**
	 * 根据pid获取登录时间数据
	 * @param vs
	 * @return
	 */
	public ServiceResult getTimeListBypid(ValueSet vs){
		ServiceResult sr = new ServiceResult();
		try{
			String pid = (String) vs.get("pid");
			// Login-time rows of the profile are read ordered by login_day. Only id, profile, day
			// and begin and end hours are copied into the returned entities.
			String sql = "select * from tp_sys_profile_infoset o where o.profile_id='"+escapeSql(pid)+"' and info_category='loginTime' order by login_day";
			List<Map> listtime = queryBySQL(sql);
			List<TpSysProfileInfoset> timelist = new ArrayList<TpSysProfileInfoset>();
			if(listtime.size()>0){
				for(int i=0;i<listtime.size();i++){
					TpSysProfileInfoset info = new TpSysProfileInfoset();
					info.setId((String)listtime.get(i).get("id"));
					info.setProfileId((String)listtime.get(i).get("profileId"));
					info.setLoginDay((String)listtime.get(i).get("loginDay"));
					info.setLoginBeginhour((String)listtime.get(i).get("loginBeginhour"));
					info.setLoginEndhour((String)listtime.get(i).get("loginEndhour"));
					timelist.add(info);
				}
				
			}
			// orgutc comes from the time zone map, looked up with the user's time zone plus "_ZH",
			// and is empty when the user has none. "list" is present only when rows were found.
			String orgtz =WebUtils.getLoginUserInfo().getTimeZone();
			String usertimezone ="";
			if(orgtz!=null&&""!=orgtz){
				usertimezone=SysTimeZone.gettimezonemap(orgtz+"_ZH");
			}
			if(timelist.size()>0){
				sr.put("list", timelist);
			}
			sr.put("orgutc", usertimezone);
			sr.setSuccess(true);
		}catch(Exception e){
			e.printStackTrace();
		}
		return sr;
	}
	
	public ServiceResult saveLoginTime(ValueSet vs){
		ServiceResult sr = new ServiceResult();
		try{
			String pid = (String) vs.get("pid");
			List<TpSysProfileInfoset> pinfo = (List<TpSysProfileInfoset>)vs.get("pinfo");
			// Existing loginTime rows of the profile are deleted first, so the submitted pinfo
			// list replaces the stored times rather than adding to them.
			String delsql = "delete  from tp_sys_profile_infoset where profile_id='"+escapeSql(pid)+"' and info_category='loginTime'";
			queryBySQL(delsql);
			insert(pinfo);
			sr.setSuccess(true);
		}catch(Exception e){
			e.printStackTrace();
		}
		return sr;
	}
	
}
