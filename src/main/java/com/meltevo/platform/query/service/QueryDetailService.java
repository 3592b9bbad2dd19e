/*
 * Builds the data a record detail page needs for one user. It finds the record's object from the
 * first three characters of the id, checks the user's rights, picks a layout from the user's
 * profile and the record's recordtype, and loads the visible field values. It then packs sections,
 * custom pages, field metadata, settings flags and, for some prefixes, task or price-book data
 * into one ServiceResult. The DBMan and UserInfo set in the constructor are shared by every
 * method. Other methods fill in hidden field values, build a DataGrid straight from layout tables,
 * and walk a self-referencing lookup field to return a record tree.
 */
package com.meltevo.platform.query.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.database.mongo.MongoDBService;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysButton;
import com.meltevo.dbu.oltp.TpSysLayoutSection;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysProfileInfoset;
import com.meltevo.dbu.oltp.TpSysRecentItems;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.common.service.AppContextService;
import com.meltevo.platform.common.service.FormulaImgService;
import com.meltevo.platform.homeitems.service.recentitems.RecentItemsService;
import com.meltevo.platform.layout.generator.LayoutGeneratorUtil;
import com.meltevo.platform.layout.model.CustomBtnProperty;
import com.meltevo.platform.layout.model.DataGrid;
import com.meltevo.platform.layout.model.FieldProperty;
import com.meltevo.platform.layout.model.RelatedObject;
import com.meltevo.platform.layout.model.Selection;
import com.meltevo.platform.security.SecurityService;
import com.meltevo.platform.ui.setup.service.group.GroupService;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.BeanUtils;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;

import org.apache.log4j.Logger;

public class QueryDetailService {

	private Logger logger = Logger.getLogger(QueryDetailService.class);

	/**
	 * Shared by every method. The section queries call addOrdering on this same instance right
	 * before they run.
	 */
	DBMan dbman;
	UserInfo ui;

	/**
	 * Keeps the user and builds the shared DBMan from it, so every query in this class runs as
	 * this user.
	 */
	public QueryDetailService(UserInfo userInfo) {
		this.ui = userInfo;
		dbman = new DBMan(ui);
	}
	
	/**
	 * 获取是否启用鼠标悬停详细信息
	 * @return
	 */
	public ServiceResult queryHover() {
		// Reads the org's UiSetup document from the UNCONFIG collection in MongoDB, keyed by
		// orgId. enableHoverDetails is "true" only when the first matching document holds exactly
		// the string "true". No document, a Boolean true or any other value gives "false".
		ServiceResult sr = new ServiceResult();
		MongoDBService mbs = new MongoDBService();
		List<DBObject> dblist = mbs.query("UNCONFIG", "UiSetup",
				new BasicDBObject("orgId", ui.getOrgId()));

		if (dblist != null && dblist.size() > 0
				&& "true".equals(dblist.get(0).get("enableHoverDetails"))) {
			sr.put("enableHoverDetails", "true");

		} else {
			sr.put("enableHoverDetails", "false");
		}

		return sr;
	}
	/**
	 * 查询记录详细信息
	 * 
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public ServiceResult queryDetail(String id) throws Exception {
		// Passes isweixin as null. The three-argument form treats null like false.
		return queryDetail(id, null);
	}

	/**
	 * 查询记录详细信息
	 * 
	 * @param id
	 * @param isweixin
	 *            true 微信
	 * @return
	 * @throws Exception
	 */
	public ServiceResult queryDetail(String id, Boolean isweixin)
			throws Exception {
		// Passes ismini as null, which is treated like false, so the recent-items entry is still
		// written.
		return queryDetail(id, isweixin, null);
	}

	/**
	 * 查询记录详细信息
	 * 
	 * @param id
	 * @param ismini
	 *            true 迷你模式
	 * @return
	 * @throws Exception
	 */
	public ServiceResult queryDetail(String id, Boolean isweixin,
			Boolean ismini) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			// Every step below sits in one try block. Any exception no inner catch handles is
			// printed, logged and rethrown at the end.
			logger.info(CCLog.setBeginInfo("使用QueryDetailService查询记录详细信息:{"
					+ id + "}", ui));
			/**
			 * 根据前缀查询对象
			 */
			List<TpSysObject> objlist = dbman.query(TpSysObject.class,
					"prefix='" + escapeQuotes(id.substring(0, 3)) + "'");
			// The object is found by the first three characters of the id, used as its prefix. An
			// id shorter than three characters makes substring throw, which reaches the outer
			// catch. When no object has that prefix, the call stops with an error code and success
			// false.
			if (objlist.size() < 1) {
				sr.setRtnCode(LocalUtils.getMessage("message.error.object.notexists"));
				sr.setSuccess(false);
				return sr;
			}
			// getModifyAllPermission refuses by throwing. If it returns normally, the user may
			// change the owner and the query check is skipped. If it throws, getObjPermission for
			// "query" must pass, and any exception it raises ends the call with the bad-privilege
			// message.
			try {
				SecurityService ss = SecurityService.getIntance();
				boolean canChangeOwner = true;
				try {
					ss.getModifyAllPermission(objlist.get(0), id);
				} catch (Exception e) {
					canChangeOwner = false;
				}
				if (!canChangeOwner) {
					ss.getObjPermission(objlist.get(0), "query", id);
				}
				// Stored as a Boolean, unlike the string flags put later.
				sr.put("canChangeOwner", canChangeOwner);

			} catch (Exception e) {
				e.printStackTrace();
				sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
				sr.setSuccess(false);
				return sr;

			}
			//待办事宜查询
			String subject ="";
			// Ids starting with bfa or bef also get data from tp_sys_task. This covers the list of
			// objects whose table_type is not 1, the task's reminder and begin times and owner,
			// and the names of its who and related records. subject is kept because later it
			// replaces the record name and the recent-item name.
			if ("bfa".equals(id.substring(0, 3)) || "bef".equals(id.substring(0, 3))) {
				BaseService bservice = new BaseService();
				// Lists the objects whose table_type is not 1, ordered by iscustom and then by
				// label.
				String relateobjsql = "select *from tp_sys_object o where 1=1 and o.table_type !='1' order by o.iscustom ,o.label";
				List<Map> relateobjList = bservice.queryBySQL(relateobjsql);
				sr.put("relateobjList", relateobjList);
				// 待办事宜查询
				String tasksql = "select t.subject,t.whoid,t.whoobj,t.relate_id,t.relateobj,t.belongtoid,u.name,t.remindertime,t.begintime from tp_sys_task t,tp_sys_user u where t.belongtoid=u.id and t.id='"
						+ escapeQuotes(id) + "' ";

				List<Map> tasklist = bservice.queryBySQL(tasksql);

				// Only the first task row is used. Each column becomes a string, and an SQL null
				// becomes an empty string.
				if (tasklist != null && tasklist.size() > 0) {
					String whoid = tasklist.get(0).get("whoid") == null ? ""
							: tasklist.get(0).get("whoid").toString();
					String whoobj = tasklist.get(0).get("whoobj") == null ? ""
							: tasklist.get(0).get("whoobj").toString();
					String relateid = tasklist.get(0).get("relate_id") == null ? ""
							: tasklist.get(0).get("relate_id").toString();
					String relateobj = tasklist.get(0).get("relateobj") == null ? ""
							: tasklist.get(0).get("relateobj").toString();
					String remindertime = tasklist.get(0).get("remindertime") == null ? ""
							: tasklist.get(0).get("remindertime").toString();
					String begintime = tasklist.get(0).get("begintime") == null ? ""
							: tasklist.get(0).get("begintime").toString();
					sr.put("remindertime", remindertime);
					sr.put("begintime", begintime);
					subject = tasklist.get(0).get("subject") == null ? ""
							: tasklist.get(0).get("subject").toString();
					String whoname = "";
					String relatename = "";
					sr.put("belongtoid", tasklist.get(0).get("belongtoid") == null ? ""
							: tasklist.get(0).get("belongtoid").toString());
					sr.put("belongtoname", tasklist.get(0).get("name") == null ? ""
							: tasklist.get(0).get("name").toString());

					// The who name is looked up only when both the id and the object prefix are
					// set. It is read from the data table of the first object with that prefix,
					// and stays empty when no row matches.
					if (!whoid.equals("") && !whoobj.equals("")) {
						List<TpSysObject> whoobjectlist = bservice.query(TpSysObject.class, "prefix='" + escapeQuotes(whoobj) +"'");
						String whosql = "select name from "
								+ whoobjectlist.get(0).getDatatableName() + " where id='"
								+ escapeQuotes(whoid) + "'";
						List<Map> wholist = bservice.queryBySQL(whosql);
						if (wholist != null && wholist.size() > 0) {
							whoname = wholist.get(0).get("name") == null ? ""
									: wholist.get(0).get("name").toString();
						}
					}
					sr.put("whoid", whoid);
					sr.put("whoname", whoname);
					sr.put("whoobj", whoobj);

					// Same lookup as for the who record, using relateobj as the prefix and
					// relateid as the row id.
					if (!relateid.equals("") && !relateobj.equals("")) {
						List<TpSysObject> relateobjectlist = bservice.query(TpSysObject.class, "prefix='" + escapeQuotes(relateobj) + "'");
						String relatesql = "select name from "
								+ relateobjectlist.get(0).getDatatableName()
								+ " where id='" + escapeQuotes(relateid) + "'";
						List<Map> relatelist = bservice.queryBySQL(relatesql);
						if (relatelist != null && relatelist.size() > 0) {
							relatename = relatelist.get(0).get("name") == null ? ""
									: relatelist.get(0).get("name").toString();
						}

					}
					sr.put("relateid", relateid);
					sr.put("relatename", relatename);
					sr.put("relateobj", relateobj);

				}
			}
			// 根据prefix查询objid
			String objid = objlist.get(0).getId();
			AppContextService acs = new AppContextService();
			acs.setAppContext(objid);
			// 查询简档
			String profileSQL = "select u.profile_id as profileid from tp_sys_user u where u.id='"
					+ ui.getUserId() + "'";
			// The profile comes from the user's tp_sys_user row. With no row, the call fails with
			// that message text as the return code.
			List<Map> profilelist = dbman.queryBySQL(profileSQL);
			if (profilelist.size() < 1) {
				sr.setRtnCode(LocalUtils.getMessage("您的账户对应的简档未设置"));
				sr.setSuccess(false);
				return sr;
			}
			String profileId = (String) profilelist.get(0).get("profileid");

			// 查询记录类型
			String recordtypeSQL = "select recordtype from "
					+ objlist.get(0).getSchemetableName() + " where id='" + escapeQuotes(id)
					+ "'";
			// recordtype stays empty when the record row is missing or its recordtype column is
			// null. An empty value leaves the recordtype filter off the layout query and the
			// code-dependency filters.
			String recordtype = "";
			List<Map> recordtypelist = dbman.queryBySQL(recordtypeSQL);
			if (recordtypelist.size() > 0
					&& recordtypelist.get(0).get("recordtype") != null) {
				recordtype = (String) recordtypelist.get(0).get("recordtype");
			}

			// 根据对象id、简档id、记录类型查询布局id
			String profillayouteSQL = "select pl.layout_id as layoutid from tp_sys_profile_layout pl where pl.profile_id='"
					+ profileId
					+ "' and pl.obj_id='"
					+ objid
					+ "'";
			// With a recordtype set, only layouts for that profile, object and record type match.
			// With it empty, any layout for the profile and object matches. The order by id makes
			// the choice stable, and the first row wins.
			if (!"".equals(recordtype)) {
				profillayouteSQL += " and pl.recordtype_id='" + recordtype
						+ "'";
			}
			profillayouteSQL += " order by id";
			List<Map> layoutlist = dbman.queryBySQL(profillayouteSQL);
			if (layoutlist.size() < 1) {
				sr.setRtnInfo(LocalUtils.getMessage("记录对应的布局不存在"));
				sr.setSuccess(false);
				return sr;
			}
			String layoutId = (String) layoutlist.get(0).get("layoutid");

			// When isweixin is true, a layout whose parentid is the chosen layout replaces it,
			// taking the first such row. Without one, the normal layout stays.
			if (isweixin != null && isweixin) {
				List<Map> weilayoutlist = dbman
						.queryBySQL("select * from tp_sys_layout where parentid='"
								+ layoutId + "'");
				if (weilayoutlist.size() > 0) {
					layoutId = (String) weilayoutlist.get(0).get("id");
				}
			}
			// isoppPdt is "opportunitypdt" for that table itself. It is "Opportunity" or "quote"
			// only when the fixed data table has a non-deleted row pointing at this id through the
			// named lookup field. Otherwise it stays empty.
			String isoppPdt = "";
			BaseService bservice = new BaseService();
			if ("opportunitypdt".equals(objlist.get(0).getSchemetableName())) {
				isoppPdt = "opportunitypdt";

			} else if ("Opportunity".equals(objlist.get(0)
					.getSchemetableName())) {
				if (id != null && !"".equals(id)) {
					List<Map> templs = bservice
							.queryBySQL("select t0.id from tp_std_datatable16 t0 where s_lookup_field2='"
									+ escapeQuotes(id)
									+ "' and is_deleted='0'");
					if (templs.size() > 0) {
						isoppPdt = "Opportunity";
					}
				}

				// For Opportunity, the codes of the fixed code type come back with probability,
				// forecast type and status as knxlist. They are narrowed by field dependency when
				// a recordtype is set, limited to default rows and ordered numerically by
				// sortorder.
				String queryOptions = "select t0.codevalue,t0.probability,t0.forecasttype,t0.status from tp_sys_code t0  "
						+ "left outer join tp_sys_code t1 on t0.id=t1.render "
						+ " 	and t1.lang='"
						+ LocalUtils.getCurrentLanguage()
						+ "'"
						+ " and t1.isdefault='0'"
						+ " where t0.codetype ='ffe201100003943eFUc8' ";
				if (recordtype != null && !recordtype.equals("")) {
					queryOptions += " and t0.id in(select dependency_field_value_id from tp_sys_field_dependency where control_field_value_id='"
							+ recordtype + "')";
				}
				queryOptions += " and t0.isdefault='1'"
						+ " order by to_number(t0.sortorder)";

				List<Map> allOptions = bservice.queryBySQL(queryOptions);
				sr.put("knxlist", allOptions);

			} else if ("quote".equals(objlist.get(0).getSchemetableName())) {
				if (id != null && !"".equals(id)) {
					List<Map> templs = bservice
							.queryBySQL("select t0.id from tp_std_datatable12 t0 where s_lookup_field1='"
									+ escapeQuotes(id)
									+ "' and is_deleted='0'");
					if (templs.size() > 0) {
						isoppPdt = "quote";
					}
				}
			}

			sr.put("isoppPdt", isoppPdt);

			// 查询布局下的所有section
			dbman.addOrdering("seq", "asc");
			// Sections of the chosen layout, ordered by seq ascending through the ordering added
			// just before this query.
			List<TpSysLayoutSection> sectionList = dbman.query(
					TpSysLayoutSection.class,
					"layoutId='" + layoutId + "'");
			// In custom-page sections (iscustompage 1), the field ids are visual page ids. Only
			// detailEmbed pages granted to the profile by a vfpage infoset row are listed, with
			// the section each belongs to.
			String customPageSQL = "select v.id,v.page_url,t.section_id "
					+ "from (select sf.field_id,sf.section_id from tp_sys_section_field sf where sf.section_id in "
					+ "(select ls.id from tp_sys_layout_section ls where ls.layout_id='"
					+ layoutId
					+ "' "
					+ "and ls.iscustompage ='1')) t "
					+ ",tp_sys_visualpage v,tp_sys_profile_infoset p "
					+ "where t.field_id = v.id and v.page_type='detailEmbed' and p.relate_id = v.id "
					+ "and info_category='vfpage' and profile_id='" + profileId + "'";
			// For profile aaa000001 the infoset join is dropped, so every detailEmbed page in the
			// layout's custom-page sections is listed.
			if ("aaa000001".equals(profileId)) {
				customPageSQL = "select v.id,v.page_url,t.section_id "
						+ "from (select sf.field_id,sf.section_id from tp_sys_section_field sf where sf.section_id in "
						+ "(select ls.id from tp_sys_layout_section ls where ls.layout_id='"
						+ layoutId + "' "
						+ "and ls.iscustompage ='1')) t "
						+ ",tp_sys_visualpage v "
						+ "where t.field_id = v.id and v.page_type='detailEmbed'";
			}

			List<Map> customPageList = dbman.queryBySQL(customPageSQL);
			sr.put("customPageList", customPageList);
			// 加入section
			sr.put("sectionList", sectionList);
			// Field ids placed in the layout's ordinary sections. A null iscustompage counts as
			// ordinary. This text becomes a subquery inside wherecondition, so it must keep
			// selecting exactly one id column.
			String pageFieldSQL = "select sf.field_id from tp_sys_section_field sf where sf.section_id in (select ls.id from tp_sys_layout_section ls where ls.layout_id='"
					+ layoutId
					+ "' and (ls.iscustompage !='1' or ls.iscustompage is null))";
			// 设置mini模式下的查询字段
			if (ismini != null && ismini) {
				// In mini mode the field set comes from tp_sys_minilayout instead. fieldList is
				// built with the name field first at seq 0, then the mini layout's fields other
				// than id and name, ordered by seq. Labels use the current language and fall back
				// to the default label when no translation exists.
				pageFieldSQL = "select fieldid from (select sf.fieldid,sf.seq from tp_sys_minilayout sf where sf.layoutid='"
						+ layoutId + "' and 1=1 order by sf.seq)";

				String selectedsql = " select c.id,c.schemefield_type as fieldType,c.label_name as labelName,c.schemefield_name as fieldName,0 as seq from (select t0.*,t1.label_name from tp_sys_schemetable t0, "
						+ " (select t1.relation_id, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 "
						+ "  on t1.relation_id=t2.relation_id and t2.country='"
						+ LocalUtils.getCurrentLanguage()
						+ "' and t2.isdefault='0'"
						+ "      where t1.type='field' and t1.isdefault='1') t1"
						+ " where t0.id=t1.relation_id "
						+ " and t0.schemetable_id='" + objid + "'"
						+ " and t0.is_deleted='0' "
						+ " and t0.schemefield_name ='name' ) c"
						+ " union "
						+ " select * from (select a.id,a.schemefield_type as fieldType,a.label_name as labelName,a.schemefield_name as fieldName,b.seq from (select t0.*,t1.label_name from tp_sys_schemetable t0, "
						+ " (select t1.relation_id, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 "
						+ "  on t1.relation_id=t2.relation_id and t2.country='"
						+ LocalUtils.getCurrentLanguage()
						+ "' and t2.isdefault='0'"
						+ "  where t1.type='field' and t1.isdefault='1') t1"
						+ " where t0.id=t1.relation_id "
						+ " and t0.schemetable_id='"
						+ objid
						+ "'"
						+ " and t0.is_deleted='0' "
						+ " and t0.schemefield_name!='id' "
						+ " and t0.schemefield_name!='name' "
						+ " ) a,tp_sys_minilayout b where  a.id = b.fieldid  and b.layoutid='"
						+ layoutId
						+ "' )order by seq";

				List<Map> selectedList = dbman.queryBySQL(selectedsql);
				sr.put("fieldList", selectedList);
			}
			QueryWidget qw = new QueryWidget();
			// 查询不显示的字段ID
			String idConnotSeeSQL = "select f.field_id from tp_sys_profile_field f where f.obj_id='"
					+ objid
					+ "' and f.profile_id='"
					+ profileId
					+ "' and f.visible='0'";
			// Limits schemetable rows to this object's fields that are on the page and not hidden
			// for the profile (visible 0). The same condition is reused for the multi-select and
			// image-formula queries below.
			String wherecondition = " where s.schemetable_id='" + objid +
					"' and s.id not in("
					+ idConnotSeeSQL
					+ ") and s.id in("
					+ pageFieldSQL
					+ ")";
			// The id filter is appended with a plain and, so the SQL returned here must already
			// end inside a where clause.
			String sql = qw.getDetailPageQuerySQL(dbman,
					ui.getUserId(),
					objlist.get(0).getSchemetableName(), wherecondition);
			/**
			 * 加上id条件
			 */
			sql += " and id='" + escapeQuotes(id) + "'";
			List<Map> datalist = new ArrayList<Map>();
			// If the combined query fails, a debug form of it is run, and then each field
			// expression in debuglist is queried alone. A field whose own query throws gets
			// #ERROR, and one whose query finds no row gets an empty string, so one bad column
			// leaves the rest of the record readable.
			try {
				datalist = dbman.queryBySQL(sql);
			} catch (Exception e) {
				Map map = qw.getDebugDetailPageQuerySQL(dbman,
						ui.getUserId(),
						objlist.get(0).getSchemetableName(), wherecondition,
						"t0");
				sql = (String) map.get("sql");
				datalist = dbman.queryBySQL(sql + " and id='" + escapeQuotes(id) + "'");
				List<String> fieldlist = (List) map.get("debuglist");
				for (int k = 0; k < fieldlist.size(); k++) {
					// The key is the alias after " as ". An entry written as expr as xname is
					// stored under xname.
					String fieldapi = fieldlist.get(k).substring(
							fieldlist.get(k).indexOf(" as ") + 4);
					try {
						List<Map> tlist = dbman
								.queryBySQL("select "
										+ fieldlist.get(k)
										+ " from "
										+ objlist.get(0).getSchemetableName()
										+ " t0 where t0.id='"
										+ escapeQuotes(id) + "'");
						if (tlist.size() > 0) {
							datalist.get(0)
									.put(fieldapi, tlist.get(0).get(fieldapi));
						} else {
							datalist.get(0).put(fieldapi, "");
						}
					} catch (Exception e1) {
						datalist.get(0).put(fieldapi, "#ERROR");
					}
				}
			}

			// No row means the record is deleted or never existed.
			if (datalist.size() < 1) {
				sr.setRtnInfo(LocalUtils.getMessage("数据被删除或者不存在"));
				sr.setSuccess(false);
				return sr;
			}
			// 查询owner
			String owidsql = "select ow.ownerid from "
					+ objlist.get(0).getDatatableName() + " ow where id='" + escapeQuotes(id)
					+ "'";
			List<Map> owlist = dbman.queryBySQL(owidsql);
			// owlist.get(0) needs the row to exist in the data table. The detail query above has
			// already found this record.
			sr.put("ownerid", (String) owlist.get(0).get("ownerid"));
			// 查询多选字段
			List<Map> schemlist = dbman
					.queryBySQL("select id,s.lookup_obj,s.schemefield_name from tp_sys_schemetable s "
							+ wherecondition
							+ " and s.schemefield_type='MR'");
			// For each multi-select (MR) field with a value, the value is a semicolon-separated id
			// list. The names of those ids in the lookup object's table are joined with ";" and
			// stored under the field name plus ccname. For example, the value a;b builds
			// ('a','b'), and if both rows exist the result is like x;y, in the order the name
			// query returns them.
			if (schemlist.size() > 0) {
				for (Map dd : datalist) {
					for (Map f1 : schemlist) {
						// Rows from queryBySQL are read with camelCase keys here, so
						// schemefield_name comes back as schemefieldName and lookup_obj as
						// lookupObj.
						if (dd.containsKey(f1.get("schemefieldName"))
								&& dd.get(f1.get("schemefieldName")) != null) {
							List<TpSysObject> objjects = dbman.query(
									TpSysObject.class,
									"id='"
											+ f1.get("lookupObj")
											+ "'");
							if (objjects.size() > 0) {
								String lookupmutistr = dd.get(f1
										.get("schemefieldName")) + "";
								String[] arrays = lookupmutistr.split(";");
								String sql_str = "(";
								for (int i = 0; i < arrays.length; i++) {
									sql_str += "'" + arrays[i] + "'";
									if (i != arrays.length - 1) {
										sql_str += ",";
									}
								}
								sql_str += ")";
								List<Map> lookupreds = dbman
										.queryBySQL("select id,name from "
												+ objjects.get(0)
														.getSchemetableName()
												+ " where id in " + sql_str
												+ "");
								String value_names = "";
								for (int i = 0; i < lookupreds.size(); i++) {
									value_names += lookupreds.get(i).get("name");
									if (i != lookupreds.size() - 1) {
										value_names += ";";
									}
								}

								dd.put(f1.get("schemefieldName") + "ccname",
										value_names);
							}
						}
					}
				}
			}
			// 查询图片公示字段

			List<Map> schemlist1 = dbman
					.queryBySQL("select id,s.expression,s.schemefield_name from tp_sys_schemetable s "
							+ wherecondition
							+ " and s.schemefield_type='IMG' and expression_type='ref'");
			// Image formula fields of expression type ref are evaluated by FormulaImgService
			// against a copy of the row. addPageUnvisibleData first enlarges that copy with fields
			// not on the page, so formulas can use hidden fields. A result containing # or = is
			// cleared to empty. Only keys already in the row are overwritten.
			if (schemlist1.size() > 0) {
				FormulaImgService vr = new FormulaImgService();
				Map datac = datalist.get(0);
				Map dataall = new HashMap();
				dataall.putAll(datac);
				this.addPageUnvisibleData(dataall, objlist, ui);
				for (Map f1 : schemlist1) {
					if (datac.containsKey(f1.get("schemefieldName"))) {
						String values = vr.recordValidate(ui, objid, dataall,
								null, (String) f1.get("expression"));
						if (values != null
								&& (values.indexOf("#") != -1 || values
										.indexOf("=") != -1)) {
							values = "";
						}
						datac.put(f1.get("schemefieldName"), values);
					}
				}

			}
			// UiSetup settings from MongoDB set isenableinlineediting to "1" or "0" and
			// isrelatedList to "true" or "false". For Opportunity with inline editing, knxlist is
			// replaced by a list of only codevalue and probability. Errors here are printed and
			// ignored, so the page still loads, possibly without these keys.
			try {
				MongoDBService mbs = new MongoDBService();
				List<DBObject> dblist = mbs.query("UNCONFIG",
						"UiSetup", new BasicDBObject("orgId", ui.getOrgId()));

				if (dblist != null && dblist.size() > 0
						&& "true".equals(dblist.get(0).get("inlineedit"))) {
					sr.put("isenableinlineediting", "1"); // 是否启用了内联编辑

					if ("Opportunity"
							.equals(objlist.get(0).getSchemetableName())) {
						String queryOptions = "select t0.codevalue,t0.probability from tp_sys_code t0  "
								+ "left outer join tp_sys_code t1 on t0.id=t1.render "
								+ " 	and t1.lang='"
								+ LocalUtils.getCurrentLanguage()
								+ "'"
								+ " and t1.isdefault='0'"
								+ " where t0.codetype ='ffe201100003943eFUc8' ";
						if (recordtype != null && !recordtype.equals("")) {
							queryOptions += " and t0.id in(select dependency_field_value_id from tp_sys_field_dependency where control_field_value_id='"
									+ recordtype + "')";
						}

						queryOptions += " and t0.isdefault='1'"
								+ " order by to_number(t0.sortorder)";

						List<Map> allOptions = dbman
								.queryBySQL(queryOptions);
						sr.put("knxlist", allOptions);

					}

				} else {
					sr.put("isenableinlineediting", "0"); // 是否启用了内联编辑
				}
				if (dblist != null && dblist.size() > 0
						&& "true".equals(dblist.get(0).get("relatedList"))) {
					sr.put("isrelatedList", "true");
				} else {
					sr.put("isrelatedList", "false");
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// 根据权限生成详细页面
			DataGrid dataGrid = new LayoutGeneratorUtil()
					.generateDataGrid(profileId, recordtype,
							objlist.get(0), "true", layoutId);
			dataGrid.setLayoutId(layoutId);

			// fieldReltaion lists the inline-editable fields as a JSON string. Read-only fields
			// and ownerid are skipped. Lookup types Y and M also carry lookupObj, and
			// parseFieldName converts the entity field name for the page.
			List<FieldProperty> fieldPropertyList = dataGrid.getAllFields();
			List<Map> fieldProperty = new ArrayList<Map>();
			for (FieldProperty field : fieldPropertyList) {
				// 只读字段和所有人字段不参与内联编辑
				if (field.getReadonly().equals("1")
						|| field.getName().equals("ownerid")) {
					continue;
				}

				Map fieldRelation = new HashMap();
				fieldRelation.put("id", field.getId());
				fieldRelation.put("fieldEntityName",
						QueryUtils.parseFieldName(field.getEntityFieldName()));
				fieldRelation.put("type", field.getType());
				if (field.getType().equals("Y")
						|| "M".equals(field.getType())) { // 查找型字段
					fieldRelation.put("lookupObj", field.getLookupObj());
				}
				fieldRelation.put("length", field.getLength());
				fieldRelation.put("decimalPlaces", field.getDecimalPlaces());
				fieldRelation.put("apiName", field.getName());
				fieldProperty.add(fieldRelation);
			}
			sr.put("fieldReltaion", JSONArray.fromObject(fieldProperty)
					.toString());
			// Every original key is copied. A key ending in ccname is copied a second time under
			// its base plus Name, so the multi-select names are available both ways. For example,
			// owneridccname is also stored as owneridName.
			Map datamap = datalist.get(0);
			Map newdatamap = new HashMap();

			Set set = datamap.keySet();
			for (Object key : set) {
				String keystr = key.toString();
				// keyindex above 0 skips a key that is exactly ccname. The suffix check ignores
				// keys where ccname appears only earlier, since indexOf finds its first place.
				int keyindex = keystr.indexOf("ccname");
				if (keyindex > 0
						&& "ccname".equals(keystr.substring(keyindex))) {
					String temp = keystr.substring(0, keyindex) + "Name";
					newdatamap.put(temp, datamap.get(key));
				}
				newdatamap.put(key, datamap.get(key));
			}
			// For bfa and bef ids, the task subject becomes the displayed name.
			if ("bfa".equals(id.substring(0, 3)) || "bef".equals(id.substring(0, 3))) {
				newdatamap.put("name", subject);
			}
			// When name is still null or empty, it is read straight from the object's schemetable
			// name table. namelist.get(0) relies on the record row existing.
			if (newdatamap.get("name") == null
					|| "".equals(newdatamap.get("name").toString())) {
				String namesql = "select name from "
						+ objlist.get(0).getSchemetableName() + " where id='"
						+ escapeQuotes(id) + "'";
				List<Map> namelist = dbman.queryBySQL(namesql);
				String name = namelist.get(0).get("name") == null ? ""
						: namelist.get(0).get("name").toString();
				newdatamap.put("name", name);
			}

			dataGrid.setData(newdatamap);

			/**
			 * 查询对象的标签和TAB名称
			 */
			String tabsql = "select o.id ,o.datatable_name as tablename,case when m.label_name is null and t.tab_name is null then o.label "
					+ "when m.label_name is null then t.tab_name else  m.label_name end as label  from tp_sys_object o  "
					+ "left join tp_sys_tab t on t.obj_id=o.id "
					+ "left join tp_sys_multi_lang m on m.relation_id=t.id "
					+ "and m.type='tab' and m.country='"
					+ LocalUtils.getCurrentLanguage()
					+ "' where o.prefix='"
					+ escapeQuotes(id.substring(0, 3)) + "'";
			// The label is the localized tab label, else the tab name, else the object's label.
			// With no rows at all, the label from objlist is used.
			List<Map> tablist = dbman.queryBySQL(tabsql);
			if (tablist.size() > 0) {
				String tablabel = (String) tablist.get(0).get("label");
				sr.put("label", tablabel);
			} else {
				String objlabel = objlist.get(0).getLabel();
				sr.put("label", objlabel);
			}
			sr.put("data", newdatamap);
			sr.put("dataGrid", dataGrid);
			sr.put("sysObj", objlist.get(0));
			/*
			 * 修改或者插入最近查看项目
			 */
			logger.info(CCLog.setBeginInfo("添加或更新最近查看项目:{" + id + "}", ui));
			// Mini mode writes no recent item. Otherwise this user's existing entry for the record
			// is deleted before a new one is inserted, so a revisit replaces the older entry with
			// a fresh time rather than adding a second one.
			if (!(ismini != null && ismini)) {
				dbman.deleteBySQL(
						TpSysRecentItems.class,
						"recordId='" + escapeQuotes(id)
								+ "' and operator='"
								+ ui.getUserId() + "'");
				TpSysRecentItems item = new TpSysRecentItems();
				item.setTargetObjectId(objid);
				item.setRecordId(id);
				// Tasks use the subject, and other records use the name column of the first data
				// row. A null name becomes the text "null" through String.valueOf.
				if("bfa".equals(id.substring(0, 3)) || "bef".equals(id.substring(0, 3))){
					item.setRecordName(subject);
		}else{
			item.setRecordName(String.valueOf(datalist.get(0).get("name")));
		}
		item.setOperateTime(new Date());
		item.setOperator(ui.getUserId());
		dbman.insert(item, "bca");

		logger.info(CCLog.setEndInfo("添加或更新最近查看项目:{" + id + "}", ui));
	}
			// Success is set here, before the price-book step, which can still turn it false.
			sr.setSuccess(true);
			logger.info(CCLog.setEndInfo("查询记录详细信息:{" + id + "}", ui));
			/**
			 * 查询价格本信息
			 */

			if (id.startsWith("009")) {
				// Ids starting with 009 also get price-book rows. The object with prefix 01s must
				// exist, or the call fails with the not-exists message.
				List<TpSysObject> pricebookObjList = dbman.query(
						TpSysObject.class, "prefix='01s'");
				if (pricebookObjList.size() == 0) {
					sr.setRtnInfo(LocalUtils.getMessage("message.error.object.notexists"));
					sr.setSuccess(false);
					return sr;
				}
				String pricebookobj = pricebookObjList.get(0).getId();
				// Starts as a no-op filter. It becomes 1=2 to match nothing, or a share filter,
				// depending on the rights worked out below.
				String pricebookstr = " and 1=1 ";
				String userRole = WebUtils.getLoginUserInfo().getRoleId();
				String userid = WebUtils.getLoginUserInfo().getUserId();

				boolean query = false;
				boolean queryAll = false;
				boolean modify = false;
				boolean modifyAll = false;

				String accessable = pricebookObjList.get(0).getAccessable();
				// When the price-book object is not deleted, the profile's enabled infoset row for
				// it is decoded into query, queryAll, modify and modifyAll flags.
				// profileObjServiceList.get(0) needs that row to exist. The four flags stay false
				// otherwise.
				if ("0".equals(pricebookObjList.get(0).getIsDeleted())) {
					List<TpSysProfileInfoset> profileObjServiceList = dbman
							.query(TpSysProfileInfoset.class,
									"profileId='" + profileId
											+ "' and relateId='" + pricebookobj
											+ "' and isenable='1'");

					Map permMap = StringUtils
							.objPermDecoder(profileObjServiceList.get(0)
									.getObjOperateType());
					query = (Boolean) permMap.get("query");
					queryAll = (Boolean) permMap
							.get("queryAll");
					modify = (Boolean) permMap
							.get("modify");
					modifyAll = (Boolean) permMap
							.get("modifyAll");

				}

				// Without query or queryAll, no price book can match.
				if (query || queryAll) {
				} else {
					pricebookstr = " and 1=2 ";
				}

				// accessable 1 or 2 sets queryAll, which only skips the share filter below. A 1=2
				// filter set just above stays as it is.
				if (accessable.equals("1") || accessable.equals("2")) {
					queryAll = true;
				}

				String shareSQL = "";
				// With query but not queryAll, only price books shared to the user through
				// GroupService, plus the standard price book id, are shown.
				if (!queryAll) {
					if (!queryAll && query) {
						/**
						 * 加入权限筛选过滤
						 */
						GroupService groupService = new GroupService();
						shareSQL = groupService.getQuerySharedRecordIdsSQL(
								userid, userRole, pricebookObjList.get(0), null);
						pricebookstr = " and ( tsp.id in (" + shareSQL
								+ ") or tsp.id='01s00000000000000001')";

					} else if (!query) {
						pricebookstr = " and 1=2 ";
					}
				}

				String pricebookitemstr = "select itm.*,tsp.name as pricebookname"
						+ " from tp_std_pricebook_item itm,tp_std_pricebook tsp "
						+ " where itm.pricebook_id = tsp.id "
						+ pricebookstr
						+ " and itm.product_id='"
						+ escapeQuotes(id)
						+ "' order by itm.pricebook_id";

				List<Map> pricebookitems = dbman
						.queryBySQL(pricebookitemstr);
				List<Map> stdPricebookItems = new ArrayList<Map>();
				List<Map> otherPricebookItems = new ArrayList<Map>();

				// Rows are split on the standard price book id, read back under the key
				// pricebookId.
				for (Map m : pricebookitems) {
					if ("01s00000000000000001".equals(m
							.get("pricebookId"))) {
						stdPricebookItems.add(m);
					} else {
						otherPricebookItems.add(m);
					}

				}
				sr.put("stdPricebookItems", stdPricebookItems);
				sr.put("otherPricebookItems", otherPricebookItems);

				// insPricebook and updPricebook are single characters taken at indexes 2 and 4 of
				// this object's objOperateType for the profile, so that string needs at least five
				// characters. Both are "0" when the profile has no infoset row for the object.
				List<Map> infolist = dbman
						.queryBySQL("select * from tp_sys_profile_infoset where info_category='object' and relate_id='"
								+ objid
								+ "' and profile_id='" + profileId + "'");
				if (!infolist.isEmpty()) {
					String objoperatetype = infolist.get(0)
							.get("objOperateType")
							+ "";
					String insertflag = objoperatetype.substring(2, 3);
					String updateflag = objoperatetype.substring(4, 5);
					sr.put("insPricebook", insertflag);
					sr.put("updPricebook", updateflag);
				} else {
					sr.put("insPricebook", "0");
					sr.put("updPricebook", "0");
				}
			}

			// Runs on every path that gets this far, mini mode included.
			RecentItemsService ris = new RecentItemsService();
			ris.cleanRecentItems(objid, ui.getUserId());
			return sr;
		} catch (Exception e) {
			// Prints, logs with the login user and rethrows, so callers see the failure and not a
			// half-filled result.
			e.printStackTrace();
			logger.error(CCLog.setErrorLog("执行服务时发生错误：", WebUtils
					.getLoginUserInfo(), e.toString()), e);
			throw e;
		}
	}

	/**
	 * 获取页面隐藏的数据
	 * 
	 * @param datamap
	 * @param objList
	 * @param ui
	 */
	public void addPageUnvisibleData(Map datamap, List<TpSysObject> objList,
			UserInfo ui) {
		// Adds to datamap the values of this object's fields that the page did not load. Page keys
		// are mapped back to lower-case column names, and MINUS finds the schemetable rows whose
		// datafield_ref is not among them. Those fields are then queried for the row whose id is
		// datamap's id and merged in, replacing any values under the same keys.
		String tableName = objList.get(0).getDatatableName();
		Iterator it = datamap.keySet().iterator();
		List<String> pageFields = new ArrayList<String>();
		while (it.hasNext()) {
			pageFields.add(QueryUtils.restoreFieldName((String) it
					.next()).toLowerCase());
		}
		// An empty recordtype is dropped from the page list, so its stored value is loaded and
		// replaces the empty one.
		if (datamap.containsKey("recordtype")
				&& "".equals(datamap.get("recordtype"))) {
			pageFields.remove("recordtype");
		}
		String sql = "select id,datafield_ref, default_value from TP_SYS_SCHEMETABLE where SCHEMETABLE_ID='"
				+ objList.get(0).getId() + "'"
				+ "    minus "
				+ " select id,datafield_ref, default_value from TP_SYS_SCHEMETABLE where SCHEMETABLE_ID='"
				+ objList.get(0).getId() + "'"
				+ "    and lower(datafield_ref) in"
				+ QueryUtils.convertStringListToIn(pageFields);
		List<Map> list = dbman.queryDataTableBySql(sql);

		List<String> ids = new ArrayList<String>();
		for (Map m : list) {
			ids.add(String.valueOf(m.get("id")));
		}

		// Nothing is missing when every field is already on the page.
		if (ids.size() == 0) {
			return;
		}
		// Joins the ids as an IN list. For example, a and b give ('a','b').
		String idstr = "(";
		for (int i = 0; i < ids.size(); i++) {
			idstr += "'" + ids.get(i) + "'";
			if (i != ids.size() - 1) {
				idstr += ",";
			}
		}
		idstr += ")";

		List<TpSysSchemetable> otherFiledList = dbman.query(
				TpSysSchemetable.class, "id in " + idstr);

		QueryWidget qw = new QueryWidget();
		// The SQL is built with a fresh DBMan for the same user. oldData.get(0) needs the record
		// row to exist.
		String qrSql = qw
				.getQuerySQL(new DBMan(ui),
						objList.get(0).getSchemetableName(),
						otherFiledList);
		qrSql += " and id='" + datamap.get("id") + "'";
		List<Map> oldData = dbman.queryBySQL(qrSql);
		datamap.putAll(oldData.get(0));

	}

	/**
	 * Builds a DataGrid straight from layout tables without loading any record data. It holds the
	 * sections with their fields in two columns, the detail buttons filtered by the profile's
	 * service rights, the custom buttons, and the related lists with their list buttons.
	 */
	public DataGrid generateDataGridForDetailPage(String profileId,
			String layoutId, TpSysObject obj) throws Exception {
		String objid = obj.getId();

		// 转化不显示的字段的id集合为<id,id>的map
		String idConnotSeeSQL = "select f.field_id as fieldid from tp_sys_profile_field f where f.obj_id='"
				+ objid
				+ "' and f.profile_id='"
				+ profileId
				+ "' and f.visible='0'";

		List<Map> unVisableFields = dbman
				.queryBySQL(idConnotSeeSQL);

		// Hidden field ids are keyed by id, so each section field is checked with one lookup.
		Map unVisableFieldsMap = new HashMap();
		for (int i = 0; i < unVisableFields.size(); i++) {
			unVisableFieldsMap.put(unVisableFields.get(i).get("fieldid"),
					unVisableFields.get(i).get("fieldid"));
		}

		DataGrid dataGrid = new DataGrid();
		dataGrid.setLayoutId(layoutId);
		String sql = "";

		dbman.addOrdering("seq", "asc");
		List<TpSysLayoutSection> sectionList = dbman.query(TpSysLayoutSection.class,
				"layoutId='" + layoutId + "'");

		// One query loads the fields of every section, ordered by row_index. A row is kept when
		// its field is enabled and not deleted, or when field_id matches __Blank in LIKE. There
		// each _ matches any one character, so the match is Blank with at least two characters
		// before it.
		sql = " select t0.col_index,t0.required,t0.readonly, t0.section_id, t1.expression_type,t1.summarized_obj,t1.aggregate_field,t1.has_filter,t1.schemefield_name,t1.datafield_ref,"
				+ "t0.field_id id,t1.schemefield_type,t1.help,t1.schemefield_length,t1.visible_lines as visiblelines,t1.decimal_places,"
				+ "t1.default_value defaultvalue,t2.label_name,isenable_filter,schemetable_id, (select prefix from tp_sys_object where id=t1.lookup_obj) lookup_obj  from tp_sys_section_field "
				+ "t0  left outer join tp_sys_schemetable t1 on t0.field_id = t1.id "
				+ "left outer join (select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name  "
				+ " from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1  "
				+ "	on t0.relation_id=t1.relation_id and t1.country='"
				+ LocalUtils.getCurrentLanguage()
				+ "' and t1.type='field' and t1.isdefault='0'"
				+ "  where t0.type='field' and t0.isdefault='1') t2"
				+ " on t1.id = t2.relation_id "
				+ " where ((t1.is_deleted = '0' and t1.field_state='enable') or t0.field_id like '%__Blank%')"
				+ " and t0.section_id in"
				+ QueryUtils.convertListToIn(sectionList, "id")
				+ " order by t0.row_index asc";

		List<Map> allSectionFieldList = dbman.queryBySQL(sql);
		// Each section takes its own fields from the shared list in row_index order. Only rows
		// whose sectionId equals the section id are used.
		for (int i = 0; i < sectionList.size(); i++) {
			Selection selection = new Selection();
			selection.setId(sectionList.get(i).getId());
			selection.setColNum(sectionList.get(i).getCols().intValue());
			selection.setName(sectionList.get(i).getName());
			selection.setSectionType(sectionList.get(i).getSectionType());
			selection.setDetailShow(sectionList.get(i).getDetailShow()
					.equals("1"));
			selection
					.setEditShow(sectionList.get(i).getEditShow().equals("1"));

			List<Map> sectionFieldList = new ArrayList<Map>();
			for (Map map : allSectionFieldList) {
				if (sectionList.get(i).getId().equals(map.get("sectionId"))) {
					sectionFieldList.add(map);
				}
			}

			for (int j = 0; j < sectionFieldList.size(); j++) {
				Map sectionField = sectionFieldList.get(j);
				// 设置不可以查看的字段隐藏
				if (unVisableFieldsMap.get(sectionField.get("id")) != null) {
					continue;
				}

				FieldProperty field = new FieldProperty();
				// Blank placeholders get an empty label, type blank and read-only. Like real
				// fields, they are placed by colIndex, and a colIndex other than 1 or 2 drops the
				// field.
				if (((String) sectionField.get("id")).startsWith("__Blank")) {
					field.setLabel("");
					field.setType("blank");
					field.setName("blank");
					field.setDefaultvalue("");
					field.setReadonly("1");

					if (sectionField.get("colIndex").toString().equals("1")) {
						selection.addCol1Field(field);
					} else if (sectionField.get("colIndex").toString()
							.equals("2")) {
						selection.addCol2Field(field);
					}
				} else {
					field.setId((String) sectionField.get("id"));
					String fieldtype = "";
					if (sectionField.get("schemefieldType") != null) {
						fieldtype = (String) sectionField.get("schemefieldType");
					}
					field.setAggregateField((String) sectionField.get("aggregateField"));
					field.setType(fieldtype);
					field.setLabel((String) sectionField.get("labelName"));
					field.setName((String) sectionField.get("schemefieldName"));
					if (sectionField.get("expressionType") != null) {
						field.setExpressionType((String) sectionField.get("expressionType"));
					}
					if (sectionField.get("decimalPlaces") != null) {
						field.setDecimalPlaces((String) sectionField.get("decimalPlaces"));
					}
					// 设置帮助文本
					if (sectionField.get("help") != null) {
						field.setHelpText((String) sectionField.get("help"));
					} else {
						field.setHelpText("");
					}
					// Every real field is read-only, except ownerid, which takes its section row's
					// readonly value when one is set.
					field.setReadonly("1");
					if ("ownerid".equals(sectionField.get("schemefieldName"))
							&& sectionField.get("readonly") != null) {
						field.setReadonly((String) sectionField.get("readonly"));
					}

					field.setRequired((String) sectionField.get("required"));
					if (sectionField.get("colIndex").toString().equals("1")) {
						selection.addCol1Field(field);
					} else if (sectionField.get("colIndex").toString()
							.equals("2")) {
						selection.addCol2Field(field);
					}
				}
			}
			// rowNum is the longer column. For example, 3 fields in column 1 and 5 in column 2
			// give 5.
			int col1Rows = selection.getCol1List().size();
			int col2Rows = selection.getCol2List().size();
			if (col1Rows >= col2Rows) {
				selection.setRowNum(col1Rows);
			} else {
				selection.setRowNum(col2Rows);
			}
			dataGrid.addSelection(selection);
		}

		SecurityService security = new SecurityService();
		Map btnSecurity = security.getServices(objid, profileId);
		// Detail buttons are the standard buttons not listed for this layout (t2.id is null) plus
		// the custom buttons that are listed. Labels use the current language with a default
		// fallback, and the order is category, then button seq, then layout seq.
		sql = " select t0.*,t2.id layout_btn_id, case when t1.label_name is null then t0.label else t1.label_name end as label from tp_sys_button t0 "
				+ "left outer join  (select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name "
				+ "      from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 "
				+ "         on t0.relation_id=t1.relation_id and t1.country='"
				+ LocalUtils.getCurrentLanguage()
				+ "' and t1.type='button' and t1.isdefault='0'"
				+ "      where t0.type='button' and t0.isdefault='1') t1 on t0.id=t1.relation_id"
				+ " left outer join tp_sys_layout_button t2 on t0.id=t2.button_id and t2.layout_id='"
				+ layoutId
				+ "'"
				+ " where ((t0.category='StandardButton' and t2.id is null)"
				+ " or (t0.category='CustomButton' and t2.id is not null))"
				+ " and obj_id='"
				+ objid
				+ "' and visible='1' and btn_type='detailBtn' order by t0.category,t0.seq,t2.seq asc";
		List<Map> btns = dbman.queryDataTableBySql(sql);
		List<TpSysButton> btnList = new ArrayList<TpSysButton>();
		for (Map map : btns) {
			btnList.add((TpSysButton) BeanUtils
					.mapToBean(map, TpSysButton.class));
		}
		// Standard buttons go in first. Any standard button other than Edit, Delete, Clone and
		// Share is always added. Edit needs modify or modifyAll, Delete needs delete or modifyAll,
		// and Clone needs add.
		for (TpSysButton btn : btnList) {
			if ("StandardButton".equals(btn.getCategory())) {
				if (!btn.getName().equals("Edit")
						&& !btn.getName().equals("Delete")
						&& !btn.getName().equals("Clone")
						&& !btn.getName().equals("Share")) {
					dataGrid.addButton(btn);
				} else {
					// 编辑+编辑全部
					if (btn.getName().equals("Edit")) {
						if ((Boolean) btnSecurity.get("modifyAll")
								|| (Boolean) btnSecurity.get("modify")) {
							dataGrid.addButton(btn);
						}
					}
					// 删除+删除全部
					else if (btn.getName().equals("Delete")) {
						if ((Boolean) btnSecurity.get("modifyAll")
								|| (Boolean) btnSecurity.get("delete")) {
							dataGrid.addButton(btn);
						}
					}
					// 克隆
					else if (btn.getName().equals("Clone")) {
						if ((Boolean) btnSecurity.get("add")) {
							dataGrid.addButton(btn);
						}
					}
					// Share is added only when the object's accessable is "0".
					if (btn.getName().equals("Share")
							&& obj.getAccessable().equals("0")) {
						dataGrid.addButton(btn);
					}

				}

			}
		}

		// Custom buttons follow the standard ones, and a null functionCode becomes a single space.
		for (TpSysButton btn : btnList) {
			if ("CustomButton".equals(btn.getCategory())) {
				if (btn.getFunctionCode() == null) {
					btn.setFunctionCode(" ");
				}
				dataGrid.addButton(btn);
			}
		}

		// These are the related lists shown on the layout. One part covers objects whose profile
		// infoset operate type starts with 1. The union adds objects whose table_type is 1,
		// whatever the profile. The whole set is ordered by seq.
		sql = "select * from ( select t0.*,t1.prefix,(select case when  m.label_name is null then t1.label else m.label_name end  "
				+ "	from tp_sys_multi_lang m where m.relation_id=t1.id and m.country='"
				+ LocalUtils.getCurrentLanguage().trim()
				+ "') labelname,"
				+ "(select table_type from tp_sys_object where id=t0.obj_id) table_type "
				+ " from tp_sys_relatedlist t0, tp_sys_object t1, tp_sys_profile_infoset t2"
				+ " where t0.obj_id=t1.id "
				+ " and t2.relate_id=t1.id and profile_id='"
				+ profileId
				+ "' "
				+ "and substr(obj_operate_type, 0, 1)='1' "
				+ " and t0.layout_id='"
				+ layoutId
				+ "' and t0.is_show='1'"
				+ " union "
				+ " select t0.*,t1.prefix,"
				+ "(select case when  m.label_name is null then t1.label else m.label_name end "
				+ " 	from tp_sys_multi_lang m where m.relation_id=t1.id and m.country='"
				+ LocalUtils.getCurrentLanguage().trim()
				+ "') labelname,"
				+ "(select table_type from tp_sys_object where id=t0.obj_id) table_type "
				+ " from tp_sys_relatedlist t0, tp_sys_object t1"
				+ " where t0.obj_id=t1.id "
				+ " and t0.layout_id='"
				+ layoutId
				+ "' and t0.is_show='1' and t1.table_type='1'"
				+ ") order by seq";

		List<Map> relatedlist = dbman.queryBySQL(sql);

		// The ids and object ids become IN lists for the button query.
		String[] relatedlistIds = new String[relatedlist.size()];
		String[] objIds = new String[relatedlist.size()];
		for (int i = 0; i < relatedlist.size(); i++) {
			relatedlistIds[i] = (String) relatedlist.get(i).get("id");
			objIds[i] = (String) relatedlist.get(i).get("objId");
		}

		// Loads the list buttons of every related object, left-joined to their related-list button
		// rows. They are matched back to each related list below.
		sql = " select t0.*, t0.id relatedlist_btn_id, t1.obj_id, t1.id,t1.name,t1.url, t1.label, t1.category,t1.event,t1.function_code,t1.behavior from tp_sys_button t1 "
				+ " 	left outer join tp_sys_relatedlist_button t0 on t0.btn_id=t1.id and relatedlist_id in"
				+ QueryUtils.convertArrayToIn(relatedlistIds)
				+ " "
				+ " left outer join (select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name "
				+ "      from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 "
				+ "         on t0.relation_id=t1.relation_id and t1.country='"
				+ LocalUtils.getCurrentLanguage()
				+ "' and t1.type='button' and t1.isdefault='0'"
				+ "      where t0.type='button' and t0.isdefault='1') t2 on t1.id=t2.relation_id"
				+ " where t1.obj_id in"
				+ QueryUtils.convertArrayToIn(objIds)
				+ " "
				+ " and t1.btn_type='listBtn' " + " order by t0.seq";
		List<Map> relatedBtnList = dbman.queryBySQL(sql);

		// The label falls back to name when no localized label exists. A button is attached only
		// when both its objId and its relatedlistId match this list. A button row with no
		// related-list link has a null relatedlistId, so it is skipped.
		for (Map map : relatedlist) {
			RelatedObject relatedObject = new RelatedObject();
			relatedObject.setId((String) map.get("id"));
			if (map.get("labelname") != null) {
				relatedObject.setObjLabel((String) map.get("labelname"));
			} else {
				relatedObject.setObjLabel((String) map.get("name"));
			}
			relatedObject.setRelatedlistType((String) map.get("relatedlistType"));
			List<CustomBtnProperty> cbtnList = new ArrayList<CustomBtnProperty>();
			for (int j = 0; j < relatedBtnList.size(); j++) {
				Map btnMap = relatedBtnList.get(j);
				if (((String) map.get("objId"))
						.equals((String) btnMap.get("objId"))
						&& ((String) map.get("id"))
								.equals((String) btnMap.get("relatedlistId"))) {
					CustomBtnProperty btnProp = new CustomBtnProperty();
					btnProp.setId((String) relatedBtnList.get(j).get("id"));
					btnProp.setName((String) relatedBtnList.get(j).get("name"));
					btnProp.setCategory((String) relatedBtnList.get(j).get(
							"category"));
					btnProp.setRelatedlistId((String) relatedBtnList.get(j).get(
							"relatedlistId"));
					btnProp.setSeq(String.valueOf(relatedBtnList.get(j).get(
							"seq")));
					btnProp.setUrl((String) relatedBtnList.get(j).get("url"));
					btnProp.setFunction((String) relatedBtnList.get(j).get(
							"functionCode"));
					btnProp.setEvent((String) relatedBtnList.get(j)
							.get("event"));
					cbtnList.add(btnProp);
				}
			}
			relatedObject.setButtons(cbtnList);
			dataGrid.addRelatedObject(relatedObject);
		}

		return dataGrid;
	}

	/**
	 * 组织结构，获得上级和下级集合
	 * 
	 * @param id
	 * @param fieldid
	 * @return
	 * @throws Exception
	 */
	public ServiceResult queryParent(String id, String fieldid)
			throws Exception {
		// Returns the record tree along the self-lookup field fieldid. getUpuser finds the top
		// record, getDownuser collects every descendant of it, and the two are merged without
		// duplicates. Any exception is printed and sr is returned without success set.
		ServiceResult sr = new ServiceResult();
		List<Map> userUplist = new ArrayList<Map>();
		List<Map> userDownlist = new ArrayList<Map>();
		try {
			List<TpSysObject> objList = dbman.query(TpSysObject.class,
					"prefix='" + escapeQuotes(id.substring(0, 3)) + "'");
			String namesql = "select name from "
					+ objList.get(0).getSchemetableName() + " where id='" + escapeQuotes(id)
					+ "'";
			String sql = "select * from tp_sys_schemetable st where st.schemetable_id=st.lookup_obj and st.schemetable_id !='user' and st.schemetable_id in(select ob.id from tp_sys_object ob where ob.prefix='"
					+ escapeQuotes(id.substring(0, 3)) + "')";
			List<Map> nameList = dbman.queryBySQL(namesql);
			List<Map> templist = dbman.queryBySQL(sql);
			// userUplist ends up holding only the row where the climb stops, so get(0) is the top
			// record.
			userUplist = this.getUpuser(userUplist, id, 0, fieldid);
			userDownlist = this.getDownuser(userUplist, userDownlist,
					(String) userUplist.get(0).get("id"), 0, fieldid);
			userUplist.addAll(userDownlist);
			List<Map> userUplist2 = new ArrayList<Map>();
			// The HashSet compares rows by map content, so a row reached twice is kept once, in
			// first-seen order.
			Set<Map> allss = new HashSet<Map>();
			for (int i = 0; i < userUplist.size(); i++) {
				if (!allss.contains(userUplist.get(i))) {
					allss.add(userUplist.get(i));
					userUplist2.add(userUplist.get(i));
				}
			}
			// The API name of the hierarchy field goes back to the caller together with the
			// record's own name.
			List<Map> fieldapiList = dbman.queryBySQL(
					"select st.schemefield_name from tp_sys_schemetable st where st.id='"
							+ escapeQuotes(fieldid) + "'");
			sr.put("name", nameList.get(0).get("name"));
			sr.put("list", userUplist2);
			sr.put("fieldapiList", fieldapiList);
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sr;
	}

	/**
	 * 查询记录的上级
	 * 
	 * @param userUplist
	 * @param id
	 * @param index
	 * @param fieldid
	 * @return
	 */
	public List<Map> getUpuser(List<Map> userUplist, String id, int index,
			String fieldid) {
		// Climbs from id through the parent field and adds only the row where the climb ends. That
		// is the record whose parent value is null, or the row reached once index passes 15. Calls
		// with index 0 to 15 step up, so at most 16 parent steps are taken.
		List<Map> fieldapiList = dbman.queryBySQL(
				"select st.schemefield_name from tp_sys_schemetable st where st.id='"
						+ escapeQuotes(fieldid) + "'");
		List<TpSysObject> objList = dbman.query(TpSysObject.class,
				"prefix='" + escapeQuotes(id.substring(0, 3)) + "'");
		// The object and its table come from each id's own prefix, and the field name comes from
		// fieldid on every call.
		List<Map> temps = dbman
				.queryBySQL("select id,name,"
						+ fieldapiList.get(0).get("schemefieldName")
						+ " from "
						+ objList.get(0).getSchemetableName()
						+ " where id ='" + escapeQuotes(id)
						+ "' and is_deleted='0'");
		// When the climb is cut at the depth limit, the parent field is put as null on that row,
		// so it reads as a top record.
		if (temps.size() == 0 || index > 15) {
			if (temps.get(0).get(
					fieldapiList.get(0).get("schemefieldName")) != ""
					|| !"null".equals(temps.get(0).get(
							fieldapiList.get(0).get("schemefieldName"))
							+ "")) {
				temps.get(0).put(
						fieldapiList.get(0).get("schemefieldName"),
						null);
			}
			userUplist.addAll(temps);
			return userUplist;
		}
		index += 1;
		// A null column turns into the text "null" through + "", which marks the top of the chain.
		if ("null".equals(temps.get(0).get(
				fieldapiList.get(0).get("schemefieldName"))
				+ "")) {
			userUplist.addAll(temps);
			return userUplist;
		}
		return this.getUpuser(
				userUplist,
				temps.get(0).get(
						fieldapiList.get(0).get("schemefieldName"))
						+ "", index, fieldid);

	}

	/**
	 * 根据id查询下级
	 * 
	 * @param userUplist
	 * @param userDownlist
	 * @param id
	 * @param index
	 * @param fieldid
	 * @return
	 */
	public List<Map> getDownuser(List<Map> userUplist, List<Map> userDownlist,
			String id, int index, String fieldid) {
		// Depth-first. It adds all children of id (non-deleted rows whose parent field equals id)
		// and then recurses into each child in turn. The top row's id is left out, so it is never
		// added again as its own descendant.
		List<Map> fieldapiList = dbman.queryBySQL(
				"select st.schemefield_name from tp_sys_schemetable st where st.id='"
						+ escapeQuotes(fieldid) + "'");
		List<TpSysObject> objList = dbman.query(TpSysObject.class,
				"prefix='" + escapeQuotes(id.substring(0, 3)) + "'");
		final List<Map> temps = dbman
				.queryBySQL("select id,name,"
						+ fieldapiList.get(0).get("schemefieldName")
						+ " from "
						+ objList.get(0).getSchemetableName()
						+ " where "
						+ fieldapiList.get(0).get("schemefieldName")
						+ "='"
						+ escapeQuotes(id)
						+ "' and is_deleted='0' and id !='"
						+ escapeQuotes(String.valueOf(userUplist.get(0).get("id"))) + "'");
		// Stops when there are no children or when index passes 15, so at most 16 levels below the
		// top are read.
		if (temps.size() == 0 || index > 15) {
			return userDownlist;
		}
		index += 1;
		userDownlist.addAll(temps);
		for (final Map map : temps) {
			this.getDownuser(userUplist, userDownlist, map.get("id") + "",
					index, fieldid);
		}

		return userDownlist;
	}

	/**
	 * Doubles each single quote so the value stays inside a single-quoted SQL literal. For
	 * example, O'Hara becomes O''Hara. Null is returned as null.
	 */
	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}
