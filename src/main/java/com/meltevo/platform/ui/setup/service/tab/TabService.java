/*
 * Handles tab setup requests, dispatched from `execute` by the `operationType` value. Some methods
 * list tabs, and others feed a three-step create wizard that lists objects, then profiles, then
 * apps. `saveTab`, `deleteById` and `updatesavetab` change `tp_sys_tab` and its related
 * profile-setting, app-link and multi-language rows. Afterwards each one calls `getVisibleTabs` to
 * rebuild the current user's tab list, first writing `profileId` and `appId` into the caller's
 * ValueSet. Most queries resolve display labels through `tp_sys_multi_lang` for the current
 * language. Request values are placed inside quoted SQL literals after `escapeSql` doubles their
 * single quotes.
 */
package com.meltevo.platform.ui.setup.service.tab;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysAppTab;
import com.meltevo.dbu.oltp.TpSysMultiLang;
import com.meltevo.dbu.oltp.TpSysProfile;
import com.meltevo.dbu.oltp.TpSysProfileInfoset;
import com.meltevo.dbu.oltp.TpSysTab;
import com.meltevo.platform.common.QuickCreateUtilService;
import com.meltevo.platform.common.service.CommonService;
import com.meltevo.platform.ui.setup.service.changemydisplay.ChangeMyDisplayService;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.syseg.servicecore.TransactionManager;
import com.meltevo.util.LocalUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选项卡服务
 */
public class TabService extends BaseService {
	/**
	 * vs
		operationType: 操作类型，决定调用的方法
	 */
	public ServiceResult execute(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		// `operationType` must be present, because calling `toString()` on a missing value throws
		// NullPointerException. A value matching no branch returns the new ServiceResult without
		// ever setting success.
		String operationType = vs.get("operationType").toString();
		if ("queryTabs".equals(operationType)) {
			sr = queryTabs(vs);	// 查询所有的选项卡
		}else if("queryForStage1".equals(operationType)){
			sr = queryForStage1(vs);	// 创建选项卡的第一步，查询所有的自定义对象
		}else if ("queryForStage2".equals(operationType)) {
			sr = queryForStage2(vs);	// 创建选项卡的第二步，查询所有的简档
		}else if ("queryForStage3".equals(operationType)) {
			sr = queryForStage3(vs);	// 创建选项卡的第三步，查询所有的应用
		}else if ("saveTab".equals(operationType)) {
			sr = saveTab(vs);	// 保存选项卡
		}else if ("deleteById".equals(operationType)) {
			sr = deleteById(vs);	// 根据ID删除选项卡
		}else if ("showAllTabs".equals(operationType)) {
			sr = showAllTabs(vs);	// 根据appId，查询选项卡
		}else if("queryVisualpage".equals(operationType)) {
			sr=queryVisualpage(vs);  // 查询所有的页面
		}else if("updatetab".equals(operationType)) {
			sr=updatetab(vs);  // 根据选项卡id，动态查询
		}else if("updatesavetab".equals(operationType)) {
			sr=updatesavetab(vs);  // 更新选项卡信息
		}else if("getTabStyle".equals(operationType)) {
			sr=getTabStyle(vs);
		}
		return sr;
	}
	/**
	 * Builds three independent lists: tabs of objects with `iscustom='1'`, tabs of type `page`,
	 * and tabs whose object has `table_type='2'`. Each label comes from the current-language row
	 * and falls back to `tab_name` when no row matches.
	 */
	public ServiceResult queryTabs(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			// 查询所有的自定义标签页
			String sql = " select t0.*,(case when m.label_name is null then t0.tab_name else m.label_name end) as tab_label"
					+ " from tp_sys_tab t0 left join tp_sys_multi_lang m on m.country='"
					+ LocalUtils.getCurrentLanguage()+"' and m.relation_id=t0.id"
					+ ", tp_sys_object t1 "
					+ " where t0.obj_id=t1.id and t1.iscustom='1' order by tab_name";
			// The left join keeps tabs that have no label row. The comma join to `tp_sys_object`
			// requires a matching object, so a tab with a null `obj_id` never appears in
			// `objlist`.
			List<Map> list = queryBySQL(sql);
			// 查询所有的页面选项卡
			String sq="select t0.*,(case when m.label_name is null then t0.tab_name else m.label_name end) as tab_label "
					+"from tp_sys_tab t0 left join tp_sys_multi_lang m on m.country='"
					+LocalUtils.getCurrentLanguage()+"' and m.relation_id=t0.id"
					+" where t0.type='page' order by tab_name";
			List<Map> pagelist = queryBySQL(sq);
			// 查询所有的范例对象选项卡
			String obsq = "select t0.* ,(case when m.label_name is null then t0.tab_name else m.label_name end) as tab_label"
					+" from tp_sys_tab t0 left join tp_sys_multi_lang m on m.country='"
					+LocalUtils.getCurrentLanguage()+"' and m.relation_id=t0.id"
					+" where t0.obj_id in (select id from tp_sys_object where table_type='2') order by tab_name";
			List<Map> objectlist = queryBySQL(obsq);
			
			sr.put("objlist", list);
			sr.put("pagelist",pagelist);
			sr.put("objectlist",objectlist);
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	/**
	 * Lists visual pages not yet bound to a page tab, so each page is offered to at most one tab.
	 * The `vpageid is not null` filter matters: in SQL, NOT IN against a subquery containing NULL
	 * matches no rows at all.
	 */
	public ServiceResult queryVisualpage(ValueSet vs)throws Exception {
		ServiceResult sr=new ServiceResult();
		try {
			// 查询所有的页面
			String sql = "select id,label as name" + " from tp_sys_visualpage"
					+ " where id not in(select vpageid from tp_sys_tab where type='page' and vpageid is not null)"
					+ " order by name";
			List list = queryBySQL(sql);							
			sr.put("vpagelist", list);
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	public ServiceResult queryForStage1(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			// Objects offered in step one must be not deleted, have `table_type='3'`, and not
			// already be used by a custom tab. The name starts from the default label row
			// (`isdefault='1'`); a non-default row in the current language replaces it when one
			// exists.
			String sql = " select t0.id, obj_name as name from tp_sys_object t0, "
					+ " (select t0.relation_id,"
					+ " case when t1.label_name is null then t0.label_name else t1.label_name end as obj_name  "
					+ " 		from tp_sys_multi_lang t0 left outer join "
					+ " tp_sys_multi_lang t1  "
					+ " 		on t0.relation_id=t1.relation_id and t1.country='"
					+ LocalUtils.getCurrentLanguage() + "' and t1.type='"
					+ "object" + "' and t1.isdefault='0'"
					+ "  		where t0.type='" + "object"
					+ "' and t0.isdefault='1') t3 " + " where t0.is_deleted<>'1' and t0.id=t3.relation_id and t0.table_type='3'" // t0.is_deleted ：0在用的对象，1已经删除的对象
					+ " and t0.id not in(select obj_id from tp_sys_tab where iscustom='1' and obj_id is not null) "
					+ "order by t3.obj_name";
			List<Map> list = queryBySQL(sql);
			sr.put("objlist", list);
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	public ServiceResult queryForStage2(ValueSet vs) throws Exception {
		// 选择配置文件 
		ServiceResult sr = new ServiceResult();
		String id = (String) vs.get("id");
		String sql = "";
		try {
			// Returns every profile row unfiltered, with `profilename` repeated under the alias
			// `profile_name`.
			sql = " select t0.* , t0.profilename as profile_name from tp_sys_profile t0  ";
			List<Map> list = queryBySQL(sql);
			sr.put("objlist", list);
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	public ServiceResult queryForStage3(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			// Apps get the same label rule as step one: the current-language non-default label
			// wins, otherwise the default label is used. No ordering is applied.
			String sql = " select t0.id, app_name from tp_sys_app t0, "
					+ " (select t0.relation_id,"
					+ " case when t1.label_name is null then t0.label_name else t1.label_name end as app_name  "
					+ " 		from tp_sys_multi_lang t0 left outer join "
					+ " tp_sys_multi_lang t1  "
					+ " 		on t0.relation_id=t1.relation_id and t1.country='"
					+ LocalUtils.getCurrentLanguage() + "' and t1.type='"
					+ "app" + "' and t1.isdefault='0'"
					+ "  		where t0.type='" + "app"
					+ "' and t0.isdefault='1') t3 " + " where t0.id=t3.relation_id ";
			List<Map> list = queryBySQL(sql);
			sr.put("objlist", list);
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	/**
	 * 保存选项卡
	 */
	public ServiceResult saveTab(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		TransactionManager tm = TransactionManager.getInstance();
		// Every insert below shares this transaction. Any exception rolls back, so a tab is never
		// left without its profile, app or label rows from this call.
		tm.beginTransaction();
		try {
			String currentAppId = (String) vs.get("currentAppId");
			String objId = (String) vs.get("objId");
			String tabStyle = (String) vs.get("tabStyle");
			String description = (String) vs.get("description");
			String type = (String) vs.get("type");
			String tabName = (String) vs.get("tabName");
			String pname="";
			// `type` must be non-null; `equals` would throw here, inside the try, so the
			// transaction is rolled back and the exception is rethrown.
			if(type.equals("page")) {
				// `pname` is read only for page tabs and becomes the tab's `name`.
				pname = (String) vs.get("pname");
			}
			String allOrSome = (String) vs.get("allOrSome");
			String overrideSelect = (String) vs.get("overrideSelect");
			@SuppressWarnings("unchecked")
			List<String> profileIds = (List<String>) vs.get("profileIds"); 
			String appIds = (String) vs.get("appIds"); 
			
			// `obj` stays null for any type other than `object` or `page`. The later branches also
			// skip such types, so that tab is saved with no name, url or linked id.
			Map obj = null; 
			if(type.equals("object")) {
				// 通过objId查询对应的selectable
				String sql = " select t0.id,prefix, label_name as obj_name,t0.schemetable_name from tp_sys_object t0,"
						+ " tp_sys_multi_lang t1 "
						+ " where t0.id=t1.relation_id and t1.isdefault='1' "
						+ " and t0.id='" + escapeSql(objId) + "'";
				// `get(0)` throws IndexOutOfBoundsException when `objId` matches no object with a
				// default label, which aborts and rolls back the save.
				obj = (Map) queryBySQL(sql).get(0);
			}else if(type.equals("page")){
				String sl="select name as obj_name from tp_sys_visualpage"
						+" where id='"+escapeSql(objId)+"'";
						// The same rule applies to pages: an unknown visual page id throws here
						// before anything is inserted.
						obj=(Map) queryBySQL(sl).get(0);
			}
			TpSysTab tab = new TpSysTab();
			tab.setRemark(description);
			tab.setTabStyle(tabStyle);
			tab.setIscustom("1");
			tab.setType(type);
			tab.setTabName(tabName);
			if(type.equals("object")) {
				// For object tabs the url carries the object's prefix; for example, prefix `a01`
				// gives `/query.action?obj=a01`.
				tab.setName(obj.get("schemetableName").toString());
				tab.setUrl("/query.action?obj=" + obj.get("prefix").toString());
				tab.setObjId(objId);
			}else if(type.equals("page")){
				tab.setName(pname);
				// For page tabs the url carries the visual page's name; for example, name `home`
				// gives `/controller.action?name=home`.
				tab.setUrl("/controller.action?name=" +obj.get("objName").toString());
				tab.setVpageid(objId);
			}
			// 新建选项卡
			String tabId = insert(tab, "acf");
			
			// 判断新建选项卡是针对 所有的简档，还是部分的简档？
			if (allOrSome.equals("all")) {
				// With `all`, one setting row is written for each existing profile, and every row
				// gets the same `overrideSelect` value as its `tab_state`.
				List<TpSysProfile> profileList = query(TpSysProfile.class);
				for (TpSysProfile profile : profileList) {
					TpSysProfileInfoset profileTab = new TpSysProfileInfoset();
					profileTab.setIsenable("1");
					profileTab.setIsCustom("1");
					profileTab.setInfoCategory("tab");
					profileTab.setProfileId(profile.getId());
					profileTab.setRelateId(tabId);
					profileTab.setTabState(overrideSelect);
					insert(profileTab,"aab");
				}
			} else {
				for (String profile : profileIds) {
					// Each entry has the form `profileId_tabState`; for example, `p01_show` yields
					// profile `p01` with state `show`. An entry without an underscore throws
					// ArrayIndexOutOfBoundsException at index 1 and rolls back the save.
					String profileId = profile.split("_")[0];
					String tabState = profile.split("_")[1];
					TpSysProfileInfoset profileTab = new TpSysProfileInfoset();
					profileTab.setProfileId(profileId);
					profileTab.setIsenable("1");
					profileTab.setIsCustom("1");
					profileTab.setInfoCategory("tab");
					profileTab.setRelateId(tabId);
					profileTab.setTabState(tabState);
					insert(profileTab,"aab");
				}
			}
			
			// A null `appIds` becomes the empty string so that `split` can run. Splitting the
			// empty string yields one empty element, so one app-link row with an empty appId is
			// inserted.
			if(appIds==null){
				appIds="";
			}
			// App ids are separated by a comma and a space; for example, `a1, a2` produces two
			// app-link rows for the new tab.
			String[] appIdArr = appIds.split(", ");
			for (String appId : appIdArr) {
				TpSysAppTab appTab = new TpSysAppTab();
				appTab.setAppId(appId);
				appTab.setTabId(tabId);
				insert(appTab,"ada");
			}
			// Only a default label row in the current language is written. The query methods and
			// `updatesavetab` read or change the tab's name through this table.
			TpSysMultiLang tabLang = new TpSysMultiLang();
			tabLang.setLabelName(tabName);  // 语言
			tabLang.setRelationId(tabId);
			tabLang.setType("tab"); 
			tabLang.setCountry(LocalUtils.getCurrentLanguage());
			tabLang.setIsdefault("1");
			insert(tabLang,"bcb");
			
			// 查询可用的选项卡
			vs.put("appId", currentAppId);
			CommonService cs = new CommonService();
			// `getVisibleTabs` reads `profileId` and `appId` from this same ValueSet, so both are
			// written into `vs` first. This overwrites any values the caller sent under those
			// keys.
			String profileId = cs.getLoginUserProfileId();
			vs.put("profileId", profileId);
			// Only `tabList` is passed back; the `tabList2` that `getVisibleTabs` also builds is
			// dropped here.
			List tabList = (List) getVisibleTabs(vs).get("tabList");
			sr.put("COMMON_TABLIST", tabList);
			
			tm.commit();
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			tm.rollback();
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * 根据objId，查询tab。
	 */
	public ServiceResult queryByObjId(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			String objId = (String)vs.get("objId");
			// `list.get(0)` throws IndexOutOfBoundsException when no tab has this `objId`; when
			// several do, only the first is returned.
			List<TpSysTab> list = query(TpSysTab.class, "objId='" + escapeSql(objId) + "'");
			sr.put("obj", list.get(0));
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 根据id，删除相应的表和选项卡信息
	 */
	public ServiceResult deleteById(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		TransactionManager tm = TransactionManager.getInstance();
		// Dependent rows are removed first — labels, profile settings, app links — and the tab row
		// last. All of it runs in one transaction, so a failure rolls back every delete.
		tm.beginTransaction();
		try {
			String id = (String)vs.get("id");
			String currentAppId = (String)vs.get("currentAppId");
			// 根据标签页id，删除相应的多语言标签
			deleteBySQL(TpSysMultiLang.class, "relationId='" + escapeSql(id) + "'");
			// 根据标签页id，删除相应的简档设置
			deleteBySQL(TpSysProfileInfoset.class, "relateId='" + escapeSql(id) + "'");
			// 删除相应的应用程序关联
			deleteBySQL(TpSysAppTab.class, "tabId='" + escapeSql(id) + "'");
			// 删除相应的标签页
			deleteBySQL(TpSysTab.class, "id='" + escapeSql(id) + "'");
			// 根据appId，查询下面的选项卡
			CommonService cs = new CommonService();
			String profileId = cs.getLoginUserProfileId();
			vs.put("profileId", profileId);
			vs.put("appId", currentAppId);
			sr.put("COMMON_TABLIST", getVisibleTabs(vs).get("tabList"));
			tm.commit();
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			tm.rollback();
			e.printStackTrace();
			throw e;
		}
	}
	/**
	 * 根据appId简档Id，查询下面的选项卡
	 */
	public ServiceResult getVisibleTabs(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		QuickCreateUtilService qcus =new QuickCreateUtilService();
		try {
			
			String profileId = (String)vs.get("profileId");
			String currentAppId = (String)vs.get("appId"); 
			String uid=vs.getUserInfo().getUserId();
			//设置默认要显示的tabid
			String sqltabid ="select mt.tabs from tp_sys_MyTabs mt where mt.userid='"+escapeSql(uid)+"' and mt.appid='"+escapeSql(currentAppId)+"'";
			List<Map> seltablist = this.queryBySQL(sqltabid);				
			// Only the first saved row is used, even if several match the user and app.
			if(seltablist.size()>0) {				
				String str="";
				String tabsid=(String)seltablist.get(0).get("tabs");
				// `tabs` holds comma-separated ids; for example, `a,b` becomes the SQL list
				// `'a','b'`, with each id escaped. An empty `tabs` string leaves `str` empty.
				if(tabsid.length()>0) {
					String[] tabid=tabsid.split(",");
					for(int i=0;i<tabid.length;i++) {
						if(i==tabid.length-1) {
							str+="'"+escapeSql(tabid[i])+"'";
						}else {
							str+="'"+escapeSql(tabid[i])+"',";
						}							
					}
				}					
				//查出可以显示的所有tab
				ChangeMyDisplayService cmds=new ChangeMyDisplayService();
				String sqlsel=cmds.getsql(profileId, str,LocalUtils.getCurrentLanguage());
				List<Map> selist = this.queryBySQL(sqlsel);
				
				//查可以显示的2
				String sqlsel2 =cmds.getsql2(profileId, str,LocalUtils.getCurrentLanguage());
				List<Map> selist2 = this.queryBySQL(sqlsel2);
				
				
				List<Map> listmap2=new ArrayList<Map>();													
				// The quick-create list always starts with three fixed entries — `new`, `event`
				// and `task` — labelled from message keys, before any user tabs.
				Map map=new HashMap();
				map.put("id", "new");
				map.put("tabName", LocalUtils.getMessage("label.createnew"));//CreateNew
				Map map1=new HashMap();
				map1.put("id", "event");
				map1.put("tabName", LocalUtils.getMessage("label.event"));//Event
				Map map2=new HashMap();
				map2.put("id", "task");
				map2.put("tabName", LocalUtils.getMessage("label.task"));//Task
				listmap2.add(map);
				listmap2.add(map1);
				listmap2.add(map2);

				// The outer loop follows the saved order, and the inner loop takes the first
				// `selist2` row whose `tabid` matches. So `tabs` set to `b,a` yields b, then a.
				// Ids with no matching row are skipped, and an id repeated in the saved string is
				// added again.
				for(String s:tabsid.split(",")) {
					for(int i=0;i<selist2.size();i++) {
						String stt=(String)selist2.get(i).get("tabid");
						if(s.equals(stt)) {
							listmap2.add(selist2.get(i));
							break;
						}
					}
				}
				sr.put("tabList2", listmap2);
				
			
				List<Map> listmap=new ArrayList<Map>();
				// Same ordering rule for the main list, but `selist` rows are matched on their
				// `id` column rather than `tabid`.
				for(String s:tabsid.split(",")) {
					for(int i=0;i<selist.size();i++) {
						String stt=(String)selist.get(i).get("id");
						if(s.equals(stt)) {
							listmap.add(selist.get(i));
							break;
						}
					}
				}
				//把查询结果按设置好的id顺序放进列表
		
				sr.put("tabList", listmap);
			} else {			
				// 根据当前简档id，查询当前应用下能显示的标签页
				String sql = " select t2.*,case when t3.label_name is null then t2.tab_name " // 查询当前应用和标签页的内容
						+ " else t3.label_name end as tab_name from tp_sys_app_tab t1,"
						+ " tp_sys_tab t2 left outer join "
						+ " (select m.relation_id,m.label_name from"
						+ " tp_sys_multi_lang m  " // 语言所以额外加一张表
						+ " where m.country='"
						+ LocalUtils.getCurrentLanguage()
						+ "') t3 on t2.id=t3.relation_id"
						+ " where t1.tab_id=t2.id and t1.app_id='"
						+ escapeSql(currentAppId) + "'" 
						+ " and t2.id in " 
						+ " (select relate_id from tp_sys_profile_infoset "
						+ " where profile_id='" + escapeSql(profileId) + "'"
						+ " and tab_state='show') " 
						+ " and (t2.obj_id in (select relate_id from tp_sys_profile_infoset where info_category = 'object' and obj_operate_type like '1%' and profile_id = '" + escapeSql(profileId) + "') or t2.obj_id is null) "
						+ " order by t1.seq asc";
						
				// Fallback path: keeps tabs linked to the app whose profile setting has
				// `tab_state` equal to `show`, and whose object is either null or has a profile
				// object permission whose `obj_operate_type` starts with `1`. Rows are ordered by
				// the app link's `seq`.
				List list = queryBySQL(sql);
				sr.put("tabList", list);
				
				//给快速创建的tab赋值	  
				List newList=qcus.getQuickCreateTab2(profileId,currentAppId);
				sr.put("tabList2", newList);
			}  
			
			
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	/**
	 * 根据选项卡id查询selectable的name
	 */
	public ServiceResult updatetab(ValueSet vs) throws Exception {
		ServiceResult sr=new ServiceResult();
		// Loads one tab for the edit form. For object tabs, `list` holds the tab fields and
		// `objlist` the linked object. For page tabs, the visual page is matched by name against a
		// substring of the tab's url. For any other type, both stay null.
		String id=(String)vs.get("id");
		String type=(String)vs.get("type");
		List<Map> list=null;
		List<Map> objlist=null;
		try{
			    if(type.equals("object")) {
			    String sql="select name as pname,tab_Name as tabname,tab_Style as tabstyle,obj_id as objid,remark as p3 from tp_sys_tab where id='"+escapeSql(id)+"'";
				list=queryBySQL(sql);
				String sl="select id,label as name from tp_sys_object"
						+" where id='"+escapeSql(String.valueOf(list.get(0).get("objid")))+"'";
				objlist = queryBySQL(sl);
			    }else if(type.equals("page")) {
			    String sql="select t.name as pname,tab_Name as tabname,tab_Style as tabstyle,v.id as p1,remark as p3 from tp_sys_tab t left join"
			    		+ " tp_sys_visualpage v on v.name in(select substr(url,25) from tp_sys_tab where id='"+escapeSql(id)+"')"
			    		+ " where t.id='"+escapeSql(id)+"' and t.type='page'";
				list=queryBySQL(sql);
				String sl="select id,label as name from tp_sys_visualpage"
						+" where id='"+escapeSql(String.valueOf(list.get(0).get("p1")))+"'";
				
				objlist = queryBySQL(sl);
			    }
			sr.put("objlist", objlist);
			sr.put("list", list);
			sr.setSuccess(true);
		}catch(Exception e) {
			// Exceptions, including `get(0)` on an unknown id, are printed and swallowed, so the
			// caller gets a result with success never set.
			e.printStackTrace();
		}
		return sr;
	}
	/**
	 * 更新选项卡
	 */
	public ServiceResult updatesavetab(ValueSet vs) throws Exception {
		ServiceResult sr=new ServiceResult();
		String id=(String)vs.get("id");
		String type=(String)vs.get("type");
		String currentAppId=(String)vs.get("currentAppId");
		String tabName=(String)vs.get("tabName");
		String tabStyle=(String)vs.get("tabStyle");
		String p3=(String)vs.get("p3");
		String pname="";
		// This check runs outside the try, so a missing `type` throws to the caller. Errors inside
		// the try are swallowed instead.
		if(type.equals("page")) {
			pname=(String)vs.get("pname");
		}
		// Unlike `saveTab` and `deleteById`, these updates run without the TransactionManager.
		try {
			// 更新信息
			if(type.equals("object")) {
			// The object branch also writes `type='object'`; the page branch instead also updates
			// `name` from `pname`.
			queryNoneSelectBySQL("update tp_sys_tab set remark='"+escapeSql(p3)+"',tab_name='"+escapeSql(tabName)+"',tab_style='"+escapeSql(tabStyle)+"',"
					+ "type='object' where id='"+escapeSql(id)+"'");	
			}else if(type.equals("page")) {
			queryNoneSelectBySQL("update tp_sys_tab set name='"+escapeSql(pname)+"',remark='"+escapeSql(p3)+"',tab_name='"+escapeSql(tabName)+"',tab_style='"+escapeSql(tabStyle)+"'"
					+ " where id='"+escapeSql(id)+"'");	
			}
			// The label is overwritten on every `tab`-type row for this id, whatever its country,
			// not only the current language's row.
			queryNoneSelectBySQL("update tp_sys_multi_lang set label_name='"+escapeSql(tabName)+"' where type='tab' and relation_id='"+escapeSql(id)+"'");
			
			// 根据appId，查询下面的选项卡
			CommonService cs=new CommonService();
			String profileId=cs.getLoginUserProfileId();
			vs.put("profileId", profileId);
			vs.put("appId", currentAppId);
			sr.put("COMMON_TABLIST", getVisibleTabs(vs).get("tabList"));
			sr.setSuccess(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sr;
	}
	/**
	 * Lists tabs whose profile state is `show` or `close`. Standard tabs (`iscustom='0'`) take the
	 * current-language label, falling back to the default; custom tabs always take the default
	 * label.
	 */
	public ServiceResult showAllTabs(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			String profileId = (String)vs.get("profileId");
			String appId = (String)vs.get("appId");
			String sql = "";
			// A null or empty `appId` selects the app-independent query, which orders by name and
			// excludes one fixed tab id. Otherwise the query is limited to the app's links and
			// ordered by the tab's `seq`.
			if (appId != null && !appId.equals("")) {
				sql = " select t2.id, t2.tab_style,t2.url,case when t2.iscustom='0' then t3.label_name "  // 查询的条件之一还是语言  
						+ " else label_name0 end as tab_name from tp_sys_app_tab t1,"
						+ " tp_sys_tab t2,"
						+ " (select t1.relation_id,t1.label_name as label_name0,"
						+ " case when t2.label_name is null then t1.label_name else t2.label_name end as label_name"
						+ " from tp_sys_multi_lang t1 left outer join"
						+ " tp_sys_multi_lang t2  "
						+ " 	on t1.relation_id=t2.relation_id and t2.country='"
						+ LocalUtils.getCurrentLanguage()+"' and t2.isdefault='0'"
						+ "      where  t1.isdefault='1') t3"
						+ " where t1.tab_id=t2.id and t1.app_id='" + escapeSql(appId) + "'"
						+ " and t2.id in "
						+ " (select relate_id from tp_sys_profile_infoset "
						+ " where profile_id='" + escapeSql(profileId) + "'"
						+ " and (tab_state='show' or tab_state='close')) "
						+ " and t2.id=t3.relation_id "
						+ " order by t2.seq asc";
			} else {
				sql = " select t2.id, t2.tab_style, t2.url, case when t2.iscustom='0' then t3.label_name "
						+ " else label_name0 end as tab_name "
						+ "from  tp_sys_tab t2,"
						+ " (select t1.relation_id,t1.label_name as label_name0,"
						+ " case when t2.label_name is null then t1.label_name else t2.label_name end as label_name"
						+ " from tp_sys_multi_lang t1 left outer join"
						+ " tp_sys_multi_lang t2  "
						+ " 	on t1.relation_id=t2.relation_id and t2.country='"
						+ LocalUtils.getCurrentLanguage()+"' and t2.isdefault='0'"
						+ "      where  t1.isdefault='1') t3"
						+ " where t2.id in "
						+ " (select relate_id from tp_sys_profile_infoset "
						+ " where profile_id='" + escapeSql(profileId) + "'"
						+ " and (tab_state='close' or tab_state='show')) "
						+ " and t2.id=t3.relation_id and id!='acf000002'" //去掉新建应用程序
						+ " order by tab_name asc";
			}
			List list = queryBySQL(sql);
			sr.put("tabList", list);
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
     * 获取选项卡对应的tabStyle样式
     */
    private ServiceResult getTabStyle(ValueSet vs) {
        ServiceResult sr = new ServiceResult();
        try {
            String id = (String)vs.get("id");
            List<TpSysTab> list = queryById(TpSysTab.class, id);
            String style = "hometab";
            if (list.size() > 0) {
                String type = list.get(0).getTabStyle(); 
                if (type != null && !"".equals(type)) {
                	style = type;
                }
            }
            sr.put("tabStyle", style);
            sr.setSuccess(true);
        } catch (Exception e) {
            sr.setSuccess(false);
            e.printStackTrace();
        }
        return sr;
    }

    /**
     * 转义SQL字符串字面量中的单引号
     */
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
