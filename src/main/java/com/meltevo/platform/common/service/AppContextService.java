/*
 * Keeps the current business object and tab context for a Struts request as an AppContext stored
 * in the request attribute "appContext". The static setters store a given or freshly built context
 * and getAppContext reads it back. The instance setter builds one from the database by object id
 * and stores it under the same key, so a later read in the same request sees whichever was stored
 * last.
 */
package com.meltevo.platform.common.service;

import com.meltevo.syseg.servicecore.AppContext;
import com.meltevo.util.LocalUtils;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

public class AppContextService extends UtilsService {

	/**
	 * Returns a new instance on every call rather than a shared one.
	 */
	public static AppContextService getInstance(){
		return new AppContextService();
	}

	/**
	 * 设置context 对象
	 * @param objName
	 * @param objLabel
	 * @param objId
	 * @param prefix
	 * @param tabId
	 * @param tabName
	 * @param tabStyle
	 */
	public static void setAppContext(String objName,String objLabel,String objId,String prefix,String tabId,String tabName,String tabStyle){
		AppContext appContext=new AppContext(objName,objLabel,objId,prefix,tabId,tabName,tabStyle);
		ServletActionContext.getRequest().setAttribute("appContext", appContext);
	}

	/**
	 * 设置Context 对象
	 * @param appContext
	 */
	public static void setAppContext(AppContext appContext){
		ServletActionContext.getRequest().setAttribute("appContext", appContext);
	}

	/**
	 * 获取appContext 对象
	 * @return
	 */
	public static AppContext getAppContext(){
		// Never returns null: when nothing was stored for this request, an empty AppContext is
		// created but is not put into the request.
		AppContext appContext=null;
		Object o = ServletActionContext.getRequest().getAttribute("appContext");
		if(o == null){
			appContext = new AppContext();
		}else{
			appContext = (AppContext) o;
		}
		return appContext;
	}

	/**
	 * 初始化appContext对象
	 * @param objId
	 */
	public void setAppContext(String objId) throws Exception{
		// The label is taken from the object's multi-language row for the current language when
		// one exists, otherwise from its default row. Single quotes in objId are doubled so the
		// value stays inside its quoted literal.
		String sql=" select t0.id, t0.prefix,t0.schemetable_name obj_name, obj_label,t1.id as tab_id,t1.name as tab_name,t1.tab_style from tp_sys_object t0 " +
				"left outer join tp_sys_tab t1 on t0.id=t1.obj_id"+
				" inner join  (select t1.relation_id, case when t2.label_name is null then t1.label_name else t2.label_name end as obj_label from tp_sys_multi_lang t1 " +
				"left outer join tp_sys_multi_lang t2  " +
				" 	on t1.relation_id=t2.relation_id and t2.country='"+LocalUtils.getCurrentLanguage()+"' and t2.isdefault='0' and t2.type='"+"object"+"'"+
				"      where t1.type='"+"object"+"' and t1.isdefault='1') t3 "+
				" on t0.id=t3.relation_id"+
				" where t0.id='"+(objId == null ? null : objId.replace("'", "''"))+"'";

		List<Map> list=baseService.queryBySQL(sql);
		// Only the first row is used, so for an object with several tabs the tab fields come from
		// whichever row the database returns first. With no row, the request is left unchanged.
		if(list.size()>0){
			Map record = list.get(0);
			HttpServletRequest request=ServletActionContext.getRequest();
			AppContext appContext=new AppContext();
			appContext.setObjId(record.get("id").toString());
			appContext.setObjName(record.get("objName").toString());
			appContext.setObjLabel(record.get("objLabel").toString());
			appContext.setPrefix(record.get("prefix").toString());
			// The tab columns come from a left outer join and may be null, so they are cast rather
			// than converted with toString.
			appContext.setTabId((String) record.get("tabId"));
			appContext.setTabName((String) record.get("tabName"));
			appContext.setTabStyle((String)(record.get("tabStyle")==null?"home":record.get("tabStyle")));
			request.setAttribute("appContext",appContext);
		}
	}

}
