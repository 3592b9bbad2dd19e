/*
 * Handles three batch-delete operations, chosen by operateType: listing master and detail object
 * definitions with a localized label, paging the not-yet-deleted records of one object, and
 * physically deleting the chosen records. The record list and the delete both start by reading the
 * object's tp_sys_object row by objid and take their table names from it. Deletion first copies
 * the chosen rows into tp_sys_deleteLogs, then removes them from the data table, the matching
 * share table and recent items, and finally writes a system log.
 */
package com.meltevo.platform.ui.setup.service.batchdelete;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.service.ConditionUtilsService;
import com.meltevo.platform.ui.setup.modmonitor.MonitorUtils;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class BatchDeleteService extends BaseService {
	

	@Override
	public ServiceResult execute(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		// An operateType matching none of the three branches returns the fresh result, with no
		// data and no success flag set.
		String operateType = vs.get("operateType").toString();
		if ("queryObjectList".equals(operateType)) {
			sr = queryObjectList(vs);
		} else if ("queryDelDataList".equals(operateType)) {
			sr = queryDelDataList(vs);
		} else if ("deleteData".equals(operateType)) {
			sr = deleteData(vs);
		}
		return sr;
	}

	private ServiceResult deleteData(ValueSet vs) {
		
		ConditionUtilsService cus = new ConditionUtilsService(WebUtils.getLoginUserInfo());
		ServiceResult sr = new ServiceResult();
		String objid = vs.get("objid").toString().replace("'", "''");
		String objtype=vs.get("objtype").toString();
		String deldataid =vs.get("dataid").toString();
		// The ids arrive comma-separated, so "a1,b2" becomes two ids.
		String[] dataid = deldataid.split(",");
		// 转义单引号，防止拼接SQL被注入
		for(int i=0;i<dataid.length;i++){
			dataid[i]=dataid[i].replace("'", "''");
		}
		String link = "";
		
		String sql = "select * from tp_sys_object where id='" + objid + "'";

		// An objid with no matching row makes list.get(0) throw IndexOutOfBoundsException before
		// any SQL changes data.
		List<Map> list = this.queryBySQL(sql);

		String deleteSQL = "delete from " + list.get(0).get("datatableName") + "";
		if(dataid != null && dataid.length > 0){
	    	// For ids a1 and b2 this appends " where id in('a1','b2') ".
	    	deleteSQL+=" where id in(\'";
	    	for(int i=0;i<dataid.length;i++){
	    		if(i!=dataid.length-1){
	    			link="','";
		    		deleteSQL+=dataid[i]+link;	
	    		}else{
	    			deleteSQL+=dataid[i]+"\') ";
	    		}
	    	}	    	
	    }
		
		//这里判断是否是共享方案(tableType=3的时候)
		//共享
		String shareTable = (String)list.get(0).get("datatableName");
		String tableType = (String)list.get(0).get("tableType");
		// For tableType 3 the lowercased data table name has "datatable" replaced by "sharetable";
		// for 2, "share" is appended, so "Orders" gives "ordersshare"; other types keep the data
		// table name as is.
		if("3".equals(tableType)){
			shareTable=shareTable.toLowerCase().replace("datatable", "sharetable");
		}else if("2".equals(tableType)){
			shareTable=shareTable.toLowerCase()+"share";
		}
		
		String deleteShareTabelSQL="delete from "+shareTable+" where parentid in(\'";
		for(int i=0;i<dataid.length;i++){
    		if(i!=dataid.length-1){
    			link="','";
    			deleteShareTabelSQL+=dataid[i]+link;
    		}else{
    			deleteShareTabelSQL+=dataid[i]+"\') ";
    		}
    	}
		//删除操作日志
		try {
			// The log ID is the current year, then "l", then two random four-digit numbers from
			// TRUNC(1000+9000*dbms_random.value).
			Calendar cal = Calendar.getInstance();
			String ip = MonitorUtils.getIpAddr();
			String idsqstr = "";
			if(dataid != null && dataid.length > 0){
				idsqstr+=" (\'";
		    	for(int i=0;i<dataid.length;i++){
		    		if(i!=dataid.length-1){
		    			link="','";
		    			idsqstr+=dataid[i]+link;
		    			
		    		}else{
		    			idsqstr+=dataid[i]+"\') ";
		    		}
		    	}	
			}
			// The insert-select reads id and name from the data table, so it has to run before
			// deleteSQL removes those rows.
			String deletelogsql="insert into tp_sys_deleteLogs (ID,objId,recordId,recordName,deleteType,deletecause,deleteDateTime,operatorid,operatorip,loginName,lastmodifydate,lastmodifybyid,createbyid,createdate) select \'" 
					+ cal.get(Calendar.YEAR) 
					+"l'||TRUNC(1000+9000*dbms_random.value)||TRUNC(1000+9000*dbms_random.value),"
					+"\'"+ list.get(0).get("id") +"\',id,name,\'thorough\',\'batchdelete\'," +
					"sysdate,\'" +vs.getUserInfo().getUserId()+ "\'"
					+ ",\'"+ ip +"\',\'"+vs.getUserInfo().getLoginName()+"\',sysdate,\'"+vs.getUserInfo().getUserId()
					+"\',\'"+vs.getUserInfo().getUserId()+"\',sysdate"
					+ " from "+ list.get(0).get("datatableName") 
					+ " where id in "+ idsqstr;
			this.queryNoneSelectBySQL(deletelogsql);
			
		} catch (Exception ex) {
			// A logging failure is only printed, and the deletion still goes ahead.
			ex.printStackTrace();
		}
		
		this.queryNoneSelectBySQL(deleteSQL);
		
		//删除最近浏览中的记录
		String deleteRecentTableSQL="delete from TP_SYS_RECENT_ITEMS where record_id in(\'";
		for(int i=0;i<dataid.length;i++){
    		if(i!=dataid.length-1){
    			link="','";
    			deleteRecentTableSQL+=dataid[i]+link;
    		}else{
    			deleteRecentTableSQL+=dataid[i]+"\') ";
    		}
    	}
		// Share rows are matched on parentid and recent items on record_id, both against the same
		// escaped ids.
		this.queryNoneSelectBySQL(deleteShareTabelSQL);
		this.queryNoneSelectBySQL(deleteRecentTableSQL);
		sr.setSuccess(true);
		
		// userInfo is the inherited field, and the log entry names the object by its label.
		CCLog.wSetupLog(userInfo, 
				LocalUtils.getMessage("label.delete"),
				LocalUtils.getMessage("label.datamanage"),
				LocalUtils.getMessage("label.batchDelete")+
				CCLog.setChangeInfo(list.get(0).get("label")+"")
				, LocalUtils.getMessage("label.systemlog.s"));
		
		return sr;
	}
	

	private ServiceResult queryDelDataList(ValueSet vs) throws Exception {
		
		ConditionUtilsService cus = new ConditionUtilsService(WebUtils.getLoginUserInfo());
		ServiceResult sr = new ServiceResult();
		String objid = vs.get("objid").toString().replace("'", "''");
		String sql = "select * from tp_sys_object where id='" + objid + "'";

		List<Map> list = this.queryBySQL(sql);
		
		// Three ccuser joins replace the creator, owner and last-modifier ids with user names;
		// this list reads schemetableName, while delete uses datatableName.
		String datasql = "select t0.id, t0.name, t1.name createbyid,t2.name ownerid,t3.name lastmodifybyid from " + list.get(0).get("schemetableName") + " t0 "
				+ " left outer join ccuser t1 "
				+ "     on t1.id=t0.createbyid"
				+ " left outer join ccuser t2 "
				+ "     on t2.id=t0.ownerid"
				+ " left outer join ccuser t3 "
				+ "     on t3.id=t0.lastmodifybyid";
		
		String contsql = "select t0.id from " + list.get(0).get("schemetableName") + " t0 ";

		// 仅查询未删除的记录
		contsql += " where t0.is_deleted=0 ";
		datasql += " where t0.is_deleted=0 ";

		// The conditions come from the login user's condition values and go into both the data and
		// the count query, so totalCount matches the filtered rows.
		String con = cus.generateConditions(cus.getConditionListFromConditionVals(), null);
		
	  if (con!=null && !"".equals(con)) {
		  	datasql += " and " + con;
			contsql += " and " + con;
		}
		datasql += "order by t0.id ";
	
		if (vs.get("page") != null) {
			// page and pageSize are stored on the instance, so pageSize must be given whenever
			// page is; with no page the inherited values are used.
			this.page = (Integer) vs.get("page");
		    this.pageSize = (Integer) vs.get("pageSize");			
		}

		List<Map> dataList = this.queryBySQL(datasql, contsql, this.page, this.pageSize);

		sr.put("objList", list);
		sr.put("dataList", dataList);
		sr.put("totalCount", this.getTotalCount());
		sr.setSuccess(true);
		return sr;
	}

	private ServiceResult queryObjectList(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		String objid = vs.get("objid").toString().replace("'", "''");
		//获取标签根据当前登陆用户的国家
		String sql = "select o.id,case when m.label_name is null then o.label else m.label_name end as label,"
				+ "o.schemetable_name,o.datatable_name,o.table_type "
				+ "from tp_sys_object o "
				+ "left join tp_sys_multi_lang m on m.relation_id=o.id and m.country='"+ LocalUtils.getCurrentLanguage() +"' "
				+ "where table_type in ('2','3')";// 仅获取主从对象
		// objid comes from toString, so an empty string means no filter and all type 2 and 3
		// objects are returned.
		if (objid != null && !objid.equals("")) {
			sql += "and o.id='" + objid + "' ";
		}
		sql += "order by label ";
		List<Map> list = this.queryBySQL(sql);
		sr.put("objList", list);
		sr.setSuccess(true);
		return sr;
	}
}
