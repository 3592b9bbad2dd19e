/*
 * Stores and loads, per user, which searchable objects appear in a custom list; execute routes
 * each request by its operationType to the loader or the saver. The loader queries the objects the
 * user's profile may use and labels them in the current language. It then splits them into chosen
 * and unchosen lists, using the comma-separated id string that the saver keeps in one
 * TpSysCustomSearchObjects row per user.
 */
package com.meltevo.platform.ui.setup.service.customsearchobjects;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysCustomSearchObjects;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desp 自定义一览SERVICE
 */
public class CustomSearchObjectsService extends BaseService {
	public ServiceResult execute(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String operationType = vs.get("operationType").toString();
		// Any value other than the two below falls through, and a fresh, unfilled ServiceResult is
		// returned.
		if ("getmysetupobjs".equals(operationType)) {
			sr = getmysetupobjs(vs);
		} else if ("savemysetup".equals(operationType)) {
			sr = savemysetup(vs);
		}
		return sr;
	}

	/**
	 * @desp 获取当前用户的自定义一览
	 */
	public ServiceResult getmysetupobjs(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			List<Map> selobjlist = new ArrayList<Map>();
			List<Map> nsobjlist = new ArrayList<Map>();
			// The profile id is spliced into the SQL twice, so it is quote-escaped first.
			String pid = escapeSql(vs.getUserInfo().getProfileId());
			// Objects come from profile grants of category 'object' whose operate type starts with
			// '1', limited to table types 2 and 3. Each object's label id (retid) is the id of its
			// shown object tab when one exists, else the object id. The label is the current
			// language's non-default text for that id, falling back to the default text, and rows
			// are ordered by that label.
			String tabsql = "select distinct m3.obj_id as id,t1.tlabel,m3.prefix from (select o.id as obj_id,o.prefix, case when t.obj_id is null then o.id else t.id end as retid from tp_sys_object o "
					+ "left join tp_sys_tab t  on o.id = t.obj_id  and t.id in (select p1.relate_id from tp_sys_profile_infoset p1 where  p1.info_category='tab'  and p1.tab_state='show' and p1.profile_id='"
					+ pid
					+ "') and t.type='object' and t.obj_id is not null where o.id in "
					+ "(select p.relate_id from tp_sys_profile_infoset p where  p.info_category='object' "
					+ "and p.obj_operate_type like '1%' and p.profile_id='"
					+ pid
					+ "') and  o.table_type in ('2','3') ) m3 ,"
					+ "(select m1.relation_id,case when m2.label_name is null then m1.label_name else m2.label_name end as tlabel "
					+ "from tp_sys_multi_lang m1 left outer join tp_sys_multi_lang m2 on m1.relation_id=m2.relation_id  "
					+ "and m2.country='"
					+ escapeSql(LocalUtils.getCurrentLanguage())
					+ "' and m2.isdefault='0' where  m1.isdefault='1') t1 "
					+ " where m3.retid=t1.relation_id order by t1.tlabel";
			List<Map> list = new ArrayList<Map>();
			list = queryBySQL(tabsql);
			String uid = vs.getUserInfo().getUserId();
			List<TpSysCustomSearchObjects> selobj = (List<TpSysCustomSearchObjects>) this
					.query(TpSysCustomSearchObjects.class, "userid='" + uid
							+ "'");
			// Only the first saved row is read, and its objids holds a comma-separated list of
			// ids.
			if (selobj.size() > 0) {
				String oids = selobj.get(0).getObjids();
				if (oids != null && !"".equals(oids)) {
					String[] oid = oids.split(",");
					// Each queried object goes to selobjlist when its id matches a saved id, else
					// to nsobjlist, so both lists keep the query's label order rather than the
					// saved order; e.g. saved "a,c" over ids a, b, c gives [a, c] and [b].
					for (int i = 0; i < list.size(); i++) {
						boolean fag = false;
						for (int j = 0; j < oid.length; j++) {
							String aid = (String) list.get(i).get("id");
							String sid = oid[j];
							if (aid.equals(sid)) {
								fag = true;
								break;
							}
						}
						if (fag) {
							selobjlist.add(list.get(i));
						} else {
							nsobjlist.add(list.get(i));
						}
					}
				} else {
					nsobjlist = list;
				}
			} else {
				nsobjlist = list;
			}
			// An empty chosen list gets one placeholder entry with an empty id and the localized
			// select.nullvalue label, so selobjlist is never returned empty.
			if (selobjlist.size() < 1) {
				Map m = new HashMap();
				m.put("id", "");
				m.put("tlabel", LocalUtils.getMessage("select.nullvalue"));
				selobjlist.add(m);
			}
			sr.put("selobjlist", selobjlist);
			sr.put("nsobjlist", nsobjlist);
			sr.setSuccess(true);
		} catch (Exception e) {
			// On failure only success=false is set, and neither list is put into the result.
			sr.setSuccess(false);
			e.printStackTrace();
		}
		return sr;
	}

	/**
	 * @desp 保存设置
	 */
	public ServiceResult savemysetup(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			// objids is stored as given, so the comma-separated form the loader splits must come
			// from the caller.
			String objids = (String) vs.get("objids");
			String uid = vs.getUserInfo().getUserId();
			String sql = "select * from tp_sys_CustomSearchObjects mt where mt.userid='"
					+ escapeSql(uid) + "'";
			List<Map> list = queryBySQL(sql);
			TpSysCustomSearchObjects cso = new TpSysCustomSearchObjects();
			cso.setObjids(objids);
			// One row per user: an existing row's id is reused so the update overwrites that row;
			// otherwise a new row is inserted.
			if (list.size() > 0) {
				String id = (String) list.get(0).get("id");
				cso.setId(id);
				cso.setUserid(uid);
				update(cso);
			} else {
				cso.setUserid(uid);
				insert(cso);
			}
			sr.setSuccess(true);
		} catch (Exception e) {
			sr.setSuccess(false);
			e.printStackTrace();
		}
		return sr;
	}

	/**
	 * Doubles single quotes so the value can sit inside a quoted SQL literal; null passes through
	 * unchanged.
	 */
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
