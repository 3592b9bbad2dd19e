/*
 * Data access for the WeChat LBS pages, run as the user in userInfoOnLogin from
 * WeiXinBaseOnLoginService, whose database index and profile the queries use. Records and leads
 * are read and saved through CCService; the tab list and the name-field label come from raw SQL
 * run through DBMan. Caller strings pass through escapeSql before entering SQL text.
 */
package com.meltevo.platform.wechat.lbs;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.object.CCObject;
import com.meltevo.platform.publik.service.CCService;
import com.meltevo.platform.wechat.service.WeiXinBaseOnLoginService;
import com.meltevo.syseg.dbmanage.DBMan;

import java.util.List;

public class WeiLBSService extends WeiXinBaseOnLoginService{
	
	public WeiLBSService(){
		
	}
	
	public WeiLBSService(String dbIndex,String orgId){
		super(dbIndex, orgId);
	}
	
	public List getLBSList_noLogin(String apiName){
		CCService ccService = new CCService(userInfoOnLogin);
		// The "1=1" filter returns every record of the object that CCService yields for the login
		// user.
		List<CCObject> cco_l = ccService.cquery(apiName, "1=1");
		return cco_l;
	}
	
	public CCObject getLeadByOpendId_noLogin(String openId) {
		CCService ccService = new CCService(userInfoOnLogin);
		List<CCObject> lead_l = ccService.cquery("lead", "openid = '"+escapeSql(openId)+"'");
		// Returns the first matching lead or an empty CCObject, never null, so callers test
		// size().
		if(lead_l!=null&&lead_l.size()>0){
			return lead_l.get(0);
		}else{
			return new CCObject();
		}
	}
	
	public ServiceResult updateLead(CCObject lead) throws Exception{
		CCService ccService = new CCService(userInfoOnLogin);
		return ccService.update(lead);
	}
	
	@SuppressWarnings("unchecked")
	public ServiceResult showLbsTabs() throws Exception{
		ServiceResult sr = new ServiceResult();
		try{
			CCService ccService = new CCService(userInfoOnLogin);
			// Selects tabs whose object has islbs 'true' and that the login user's profile lists
			// with tab_state 'close' or 'show', excluding acf000002, sorted by tab_name. Standard
			// tabs (iscustom '0') take the non-default 'zh' label when one exists, else the
			// default; custom tabs always take the default label.
			String sql = " select t2.name,t2.id, t2.tab_style, t2.url,t2.schemetable_name, case when t2.iscustom='0' then t3.label_name "
					+" else label_name0 end as tab_name from (select t4.*,t5.schemetable_name from tp_sys_tab t4,tp_sys_object t5 where t4.obj_id = t5.id and t5.islbs = 'true') t2,"
					+" (select t1.relation_id,t1.label_name as label_name0, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2  "
					+" \ton t1.relation_id=t2.relation_id and t2.country='zh' and t2.isdefault='0'      where  t1.isdefault='1') t3"
					+" where t2.id in "
					+" (select relate_id from tp_sys_profile_infoset  where profile_id='"+userInfoOnLogin.getProfileId()+"'"
					+" and (tab_state='close' or tab_state='show')) "
					+" and t2.id=t3.relation_id and id!='acf000002'"
					+" order by tab_name asc";
			DBMan dbMan = new DBMan(userInfoOnLogin.getDbIndex());
			List list = dbMan.queryBySQL(sql);
			sr.put("tabList", list);
			sr.setSuccess(true);
			return sr;
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}
	
	public ServiceResult getNameLabel(String apiName) {
		ServiceResult sr = new ServiceResult();
		try{
			// Finds the 'zh' label of the field named "name" in the object whose schemetable_name
			// is apiName.
			String sql = "select t3.label_name from (select * from tp_sys_object where schemetable_name = '"+escapeSql(apiName)+"') t1"
					+" join (select * from tp_sys_schemetable where schemefield_name = 'name') t2"
					+" on t1.id = t2.schemetable_id"
					+" join (select * from tp_sys_multi_lang where country = 'zh') t3"
					+" on t2.id = t3.relation_id";
			DBMan dbMan = new DBMan(userInfoOnLogin.getDbIndex());
			List list = dbMan.queryBySQL(sql);
			sr.put("list", list);
			sr.setSuccess(true);
			return sr;
		}catch(Exception e){
			// Failures become an unsuccessful result with a message, so showLBS falls back to an
			// empty label.
			sr.setSuccess(false);
			sr.setRtnInfo("根据对象API名称获取name字段的label失败。");
			return sr;
		}
	}

	// Doubles single quotes so a value stays inside its SQL string literal; null becomes "null"
	private static String escapeSql(String value){
		return String.valueOf((Object) value).replace("'", "''");
	}
	
}
