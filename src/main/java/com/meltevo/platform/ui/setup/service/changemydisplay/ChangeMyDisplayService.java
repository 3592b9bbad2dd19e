/*
 * Serves a screen where a user picks and orders the tabs shown for an application; execute routes
 * the operationType values "changeapp", "changetabs" and "savetabs". changeapp lists the apps
 * enabled for the user's profile with localised labels. changetabsbyappid builds the selected and
 * unselected tab lists for one app, using the comma-separated tab ids the user saved in
 * tp_sys_MyTabs when there are any, and the app's default tabs otherwise. savetabs writes that id
 * string back, updating the user's row for the app or inserting one. The three handlers catch
 * exceptions, print them and return success false; getsql and getsql2 only build SQL text and are
 * not called within this class.
 */
package com.meltevo.platform.ui.setup.service.changemydisplay;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysMyTabs;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeMyDisplayService extends BaseService {
	
	@Override
	public ServiceResult execute(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String operationType = vs.get("operationType").toString();
		if("changeapp".equals(operationType)){
			sr = this.changeapp(vs);
		}else if("changetabs".equals(operationType)){
			sr = this.changetabsbyappid(vs);
		}else if("savetabs".equals(operationType)){
			sr = this.savetabs(vs);
		}
		return sr;
	}
	
	/**
	 * 查询当前简档可用的应用列表
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult changeapp(ValueSet vs) throws Exception{
		ServiceResult sr = new ServiceResult();
		try {
			String pid = vs.getUserInfo().getProfileId();
			// The left join keeps apps without a translation in the current language; m.label_name
			// is then null, and the case falls back to appname.
			String sql = "select a.id,case when m.label_name is null then a.appname "
					+ "else m.label_name end as label from tp_sys_app a left join "
					+ "tp_sys_multi_lang m on a.id=m.relation_id and m.country='"+LocalUtils.getCurrentLanguage()+"'"
					+ " where a.id in (select pi.relate_id from tp_sys_profile_infoset pi where pi.profile_id='"+pid+"' and pi.info_category='app' and pi.isenable='1') order by label";
			List<Map> list = this.queryBySQL(sql);
			sr.put("applist", list);
			sr.setSuccess(true);
		} catch (Exception e) {
			sr.setSuccess(false);
			e.printStackTrace();
		}
		return sr;
	}
	
	/**
	 * 根据应用APPid 查找所对应的标签
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult changetabsbyappid(ValueSet vs) throws Exception{
		ServiceResult sr = new ServiceResult();
		try {
			// appid comes from the "id" key and has its single quotes doubled by escapeSql before
			// being placed in the SQL below.
			String appid = escapeSql((String) vs.get("id"));
			String pid = vs.getUserInfo().getProfileId();
			//当前简档可见的全部标签
			String sqlall = "select t.*,m3.labelname as tab_name from tp_sys_tab t,(select m1.relation_id,"
					+ "case when m2.label_name is null then m1.label_name else m2.label_name "
					+ "end as labelname from tp_sys_multi_lang m1 left outer join tp_sys_multi_lang "
					+ "m2 on m1.relation_id=m2.relation_id and m2.country='"+ LocalUtils.getCurrentLanguage() +"' and "
					+ "m2.type='tab' and m2.isdefault='0' where m1.type='tab' and m1.isdefault='1') m3 "
					+ "where t.id=m3.relation_id  and t.id in "
					+ "(select pt.relate_id from tp_sys_profile_infoset pt where pt.profile_id='"+pid+"' "
					+ "and  pt.info_category='tab' and pt.isenable='1' and pt.tab_state in ('show','close')) "
					+ "and (t.obj_id in (select po.relate_id from tp_sys_profile_infoset po "
					+ "where po.profile_id='"+pid+"' and po.info_category='object' "
					+ "and po.obj_operate_type like '1%') or t.obj_id is null) order by m3.labelname";
			List<Map> listall = this.queryBySQL(sqlall);
			//默认标签
			String tabSql = " select t2.*,t3.label_name as tab_name from tp_sys_app_tab t1, " 
					+" tp_sys_tab t2, "
					+" (select t0.relation_id, " 
					+" case when t1.label_name is null then t0.label_name " 
					+" else t1.label_name end as label_name " 
					+" from tp_sys_multi_lang t0 left outer join " 
					+" tp_sys_multi_lang t1 " 
					+" on t0.relation_id=t1.relation_id and t1.country='"+userInfo.getLanguage()+"' and t1.type='"+"tab"+"'"
					+" and t1.isdefault='0'"
					+" where t0.type='"+"tab"+"' and t0.isdefault='1') t3"
					+" where t1.tab_id=t2.id "
					+" and t1.app_id='"+appid+"'"
					+" and t2.id in"
					+" (select relate_id from tp_sys_profile_infoset" 
					+" where profile_id="+"'"+pid+"'"+ " and info_category='tab' and tab_state in ('show','close')) "
					+" and t2.id=t3.relation_id "
					+" and (t2.obj_id in (select relate_id from tp_sys_profile_infoset where info_category = 'object' and obj_operate_type like '1%' and profile_id = '"+pid+"') or t2.obj_id is null) "
					+" order by t1.seq asc";
			List<Map> list = this.queryBySQL(tabSql);
			String uid = vs.getUserInfo().getUserId();
			// Only the first matching row's tabs value is read.
			String sqltabid = "select mt.tabs from tp_sys_MyTabs mt where mt.userid='"+uid+"' and mt.appid='"+appid+"'";
			List<Map> seltablist = this.queryBySQL(sqltabid);
			//未选的标签列表
			List<Map> noselist = new ArrayList<Map>();
			if(seltablist.size()>0){
				String str = "";
				String tabsid = (String) seltablist.get(0).get("tabs");
				// Builds a quoted IN list, e.g. "t1,t2" gives "'t1','t2'"; an empty saved string
				// leaves str empty and falls through to the defaults.
				if(tabsid.length()>0){
					String[] tabid = tabsid.split(",");
					for(int i=0;i<tabid.length;i++){
						if(i==tabid.length-1){
							str+="'"+escapeSql(tabid[i])+"'";
						}else{
							str+="'"+escapeSql(tabid[i])+"',";
						}
					}
				}
				if(!"".equals(str) && str !=null){
					// Re-checks the saved ids against current permissions, so a tab saved earlier
					// but no longer visible to the profile drops out of selist.
					String sqlsel = "select t.*,m3.labelname as tab_name from tp_sys_tab t,(select m1.relation_id,"
							+ "case when m2.label_name is null then m1.label_name else m2.label_name "
							+ "end as labelname from tp_sys_multi_lang m1 left outer join tp_sys_multi_lang "
							+ "m2 on m1.relation_id=m2.relation_id and m2.country='"+ LocalUtils.getCurrentLanguage() +"' and "
							+ "m2.type='tab' and m2.isdefault='0' where m1.type='tab' and m1.isdefault='1') m3 "
							+ "where t.id=m3.relation_id and t.id in("+str+") and t.id in "
							+ "(select pt.relate_id from tp_sys_profile_infoset pt where pt.profile_id='"+pid+"' "
							+ "and  pt.info_category='tab' and pt.isenable='1' and pt.tab_state in ('show','close')) "
							+ "and (t.obj_id in (select po.relate_id from tp_sys_profile_infoset po "
							+ "where po.profile_id='"+pid+"' and po.info_category='object' "
							+ "and po.obj_operate_type like '1%') or t.obj_id is null) order by m3.labelname";
					List<Map> selist = this.queryBySQL(sqlsel);//数据库已选的标签
					List<Map> listmap = new ArrayList<Map>();
					// selist comes back ordered by label, so it is reordered to follow the saved
					// string. Saved "t2,t1" yields t2 then t1. Ids with no visible row are
					// skipped, and an id saved twice appears twice.
					for(String s:tabsid.split(",")){//按user选定的标签顺序输出
						for(int k=0;k<selist.size();k++){
							String stt = (String)selist.get(k).get("id");
							if(s.equals(stt)){
								listmap.add(selist.get(k));
								break;
							}
						}
					}
					sr.put("seltablist", listmap);
					// When none of the saved tabs is still visible, selist is empty and nstablist
					// is sent empty rather than as the full list.
					if(selist.size()>0){
						// Unselected tabs are those in listall whose id matches no selected row,
						// found by a nested scan. Each entry carries only id and tabName.
						for(int i=0;i<listall.size();i++){//查找未选的列表
							boolean fag = true;
							for(int j=0;j<selist.size();j++){
								if(listall.get(i).get("id").equals(selist.get(j).get("id"))){
									fag = false;
									break;
								}
							}
							if(fag){
								Map map = new HashMap();
								map.put("id", listall.get(i).get("id"));
								map.put("tabName", listall.get(i).get("tabName"));
								noselist.add(map);
							}
						}
					}
					sr.put("nstablist", noselist);
				}else{
					// A saved row with an empty tabs string is treated like no saved row: the
					// app's default tabs are sent as the selection.
					sr.put("seltablist", list);
					for(int i=0;i<listall.size();i++){//查找未选的列表
						boolean fag = true;
						for(int j=0;j<list.size();j++){
							if(listall.get(i).get("id").equals(list.get(j).get("id"))){
								fag = false;
								break;
							}
						}
						if(fag){
							Map map = new HashMap();
							map.put("id", listall.get(i).get("id"));
							map.put("tabName", listall.get(i).get("tabName"));
							noselist.add(map);
						}
					}
					sr.put("nstablist", noselist);
				}
			}else{
				// With no saved row, the defaults are the selection, and every other visible tab
				// is offered as unselected.
				sr.put("seltablist", list);
				for(int i=0;i<listall.size();i++){//查找未选的列表
					boolean fag = true;
					for(int j=0;j<list.size();j++){
						if(listall.get(i).get("id").equals(list.get(j).get("id"))){
							fag = false;
							break;
						}
					}
					if(fag){
						Map map = new HashMap();
						map.put("id", listall.get(i).get("id"));
						map.put("tabName", listall.get(i).get("tabName"));
						noselist.add(map);
					}
				}
				sr.put("nstablist", noselist);
			}
			sr.setSuccess(true);
		} catch (Exception e) {
			sr.setSuccess(false);
			e.printStackTrace();
		}
		return sr;
	}
	
	/**
	 * 保存所选标签项
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult savetabs(ValueSet vs) throws Exception{
		ServiceResult sr = new ServiceResult();
		try {
			String appid = (String) vs.get("appid");
			// tabs is stored exactly as received and must use the comma-separated id format that
			// changetabsbyappid splits.
			String tabs = (String) vs.get("tabs");
			String uid = vs.getUserInfo().getUserId();
			String sql = "select * from tp_sys_MyTabs mt where mt.userid='"+uid+"' and mt.appid='"+escapeSql(appid)+"'";
			List<Map> list = this.queryBySQL(sql);
			TpSysMyTabs mytab = new TpSysMyTabs();
			mytab.setTabs(tabs);
			// An existing row for this user and app keeps its id, so the update replaces its tabs;
			// otherwise a new row records the user, app and tabs.
			if(list.size()>0){
				String id = (String) list.get(0).get("id");
				mytab.setId(id);
				this.update(mytab);
			}else{
				mytab.setUserid(uid);
				mytab.setAppid(appid);
				this.insert(mytab);
			}
			sr.setSuccess(true);
		} catch (Exception e) {
			sr.setSuccess(false);
			e.printStackTrace();
		}
		return sr;
	}
	
	/**
	 * 取标签项内容
	 * @param pid 当前用户的prfile 
	 * @param lang
	 * @return 查询当前权限下标签内容的SQL
	 */
	public String getsql(String pid,String seltabids,String lang){
		// A null or empty language falls back to "zh" for the translated label join.
		if(lang == null || "".equals(lang)){
			lang = "zh";
		}
		String sql = "select t.*,m3.labelname as tab_name from tp_sys_tab t,(select m1.relation_id,"
				+ "case when m2.label_name is null then m1.label_name else m2.label_name "
				+ "end as labelname from tp_sys_multi_lang m1 left outer join tp_sys_multi_lang "
				+ "m2 on m1.relation_id=m2.relation_id and m2.country='"+lang+"' and "
				+ "m2.type='tab' and m2.isdefault='0' where m1.type='tab' and m1.isdefault='1') m3 "
				+ "where t.id=m3.relation_id ";
		// seltabids is inserted verbatim inside IN(...), so it must already be a quoted,
		// comma-separated list like the one built in changetabsbyappid; null or empty drops this
		// filter. Unlike changetabsbyappid, only the 'show' tab state qualifies here.
		if(seltabids != null && !"".equals(seltabids)){
			sql += "and t.id in("+seltabids+")";
		}
		sql += " and t.id in (select pt.relate_id from tp_sys_profile_infoset pt where pt.profile_id='"+pid+"' "
				+ "and  pt.info_category='tab' and pt.isenable='1' and pt.tab_state = 'show' ) "
				+ "and (t.obj_id in (select po.relate_id from tp_sys_profile_infoset po "
				+ "where po.profile_id='"+pid+"' and po.info_category='object' "
				+ "and po.obj_operate_type like '1%') or t.obj_id is null) order by m3.labelname";
		return sql;
	}
	
	/**
	 * 取标签项内容
	 * @param pid 当前用户的prfile 
	 * @param lang
	 * @return 查询当前权限下标签内容的SQL
	 */
	public String getsql2(String pid,String seltabids,String lang){
		if(lang == null || "".equals(lang)){
			lang = "zh";
		}
		// Returns the linked object's prefix as id and the tab's id as tabid. Because of the o.id
		// = t.obj_id condition, rows appear only for tabs tied to an object.
		String sql = "select (select prefix from tp_sys_object o where o.id=t.obj_id) as id,"
				+ "t.id as tabid,m3.labelname as tab_name from tp_sys_tab t,tp_sys_object o,(select m1.relation_id,"
				+ "case when m2.label_name is null then m1.label_name else m2.label_name "
				+ "end as labelname from tp_sys_multi_lang m1 left outer join tp_sys_multi_lang "
				+ "m2 on m1.relation_id=m2.relation_id and m2.country='"+lang+"' and "
				+ "m2.type='tab' and m2.isdefault='0' where m1.type='tab' and m1.isdefault='1') m3 "
				+ "where t.id=m3.relation_id ";
		if(seltabids != null && !"".equals(seltabids)){
			sql += "and t.id in("+seltabids+")";
		}
		sql += " and t.id in (select pt.relate_id from tp_sys_profile_infoset pt where pt.profile_id='"+pid+"' "
				+ "and  pt.info_category='tab' and pt.isenable='1' and pt.tab_state = 'show') "
				+ "and (t.obj_id in (select po.relate_id from tp_sys_profile_infoset po "
				+ "where po.profile_id='"+pid+"' and po.info_category='object' "
				+ "and po.obj_operate_type like '1%') or t.obj_id is null) and o.id = t.obj_id and t.id = m3.relation_id order by m3.labelname ";
		return sql;
	}
	
	/**
	 * 转义SQL字符串常量中的单引号，null原样返回
	 */
	private static String escapeSql(String value){
		// Doubling each quote keeps a value inside its SQL literal: "O'Brien" becomes "O''Brien",
		// and null stays null.
		return value == null ? null : value.replace("'", "''");
	}
}
