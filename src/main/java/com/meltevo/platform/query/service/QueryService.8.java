package com.meltevo.platform.query.service;
import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.object.CCObject;
import com.meltevo.platform.object.service.CCService;
import com.meltevo.platform.ui.setup.service.sharerule.Calculate;
import com.meltevo.platform.workflowandapproval.approval.service.ApprovalService;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.cayenne.CayenneDataObject;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;
import org.apache.log4j.Logger;

public class QueryService extends BaseService{

	private Logger logger = Logger.getLogger(QueryService.class);
	
	
	public ServiceResult getrelationlist(ValueSet vs) throws Exception{
		ServiceResult sr = new ServiceResult();
		try {
			String oid="account";
			
//			获取客户对象的关联列表
			String sql_rl="select distinct r.field_id,r.obj_id,r.name,ml3.label_name as label from tp_sys_relatedlist r ,"
					+ "(select ml1.relation_id,case when ml2.label_name is null then ml1.label_name else ml2.label_name end as label_name from tp_sys_multi_lang ml1 "
					+ "left outer join tp_sys_multi_lang ml2 on ml1.relation_id=ml2.relation_id and ml2.country='"+LocalUtils.getCurrentLanguage()+"' and ml2.type='relatedlist' and ml2.isdefault='0' "
					+ "where ml1.type='relatedlist' and ml1.isdefault='1') ml3 "
					+ "where r.id=ml3.relation_id and r.field_id in(select s.id from tp_sys_schemetable s where s.lookup_obj='"+oid+"') "
							+ "order by ml3.label_name";
			List<Map> rl_list1=queryBySQL(sql_rl);
			List<Map> rl_list=new ArrayList<>();
			Map m1=new HashMap<>();
			m1.put("field_id", "task1");
			m1.put("obj_id", "task1");
			m1.put("name", "task1");
			m1.put("label", "未处理活动");
			Map m2=new HashMap<>();
			m2.put("field_id", "task2");
			m2.put("obj_id", "task2");
			m2.put("name", "task2");
			m2.put("label", "活动历史");
			rl_list1.add(m1);
			rl_list1.add(m2);
			if(rl_list1.size()>0){
				Set<String> hasets=new HashSet<>();
				for(Map m:rl_list1){
					if(!hasets.contains(m.get("field_id")+"")){
						rl_list.add(m);	
						hasets.add(m.get("field_id")+"");
					}
				}
					
			}
			sr.put("relatedlist", rl_list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return sr;
	}

	/**
	 * 级联更新客户关联list的记录的负责人
	 * @param relatedids：关联list的objid，多个用逗号分割
	 * @param newOwnerId：新的负责人id
	 * @param oldownerId：旧的负责人id
	 * @param recordId：客户的记录id
	 */
	public void updaterelatedlistowner(String relatedids,String newOwnerId,String oldownerId,String recordId){
		try {
			String is_task1="";
			String is_task2="";
			String []ids=relatedids.split(",");		
			String f_obj_id="";
			for(int j=0;j<ids.length;j++){
				if("task1".equals(ids[j])){
					is_task1="task1";
				}else if("task2".equals(ids[j])){
					is_task2="task2";
				}else{
					f_obj_id=f_obj_id+"'"+ids[j]+"',";
				}
				
			}
			if(f_obj_id.endsWith(",")){
				f_obj_id=f_obj_id.substring(0, f_obj_id.length()-1);
			}
			//更新负责人以后，级联更新活动
			String task_sql="select id from tp_sys_task where relateobj='001' "
					+ "and relate_id='"+recordId+"' and is_deleted='0' and ownerid='"+oldownerId+"'";
			String task_sql_update="update tp_sys_task set ownerid='"+newOwnerId+"',"
					+ "belongtoid='"+newOwnerId+"'  "
					+ "where relateobj='001' "
					+ "and relate_id='"+recordId+"' and is_deleted='0' and ownerid='"+oldownerId+"'";
			boolean falg=false;
			if("task1".equals(is_task1)&&"task2".equals(is_task2)){
				falg=true;
			}else if("task1".equals(is_task1)&&"".equals(is_task2)){
				task_sql=task_sql+" and is_completed='0' ";
				task_sql_update=task_sql_update+" and is_completed='0' ";
				falg=true;
			}else if("".equals(is_task1)&&"task2".equals(is_task2)){
				task_sql=task_sql+" and is_completed='1' ";
				task_sql_update=task_sql_update+" and is_completed='1' ";
				falg=true;
			}
			if(falg){
				List<Map> t_list=queryBySQL(task_sql);
				if(t_list.size()>0){
					queryBySQL(task_sql_update);
					for(int s=0;s<t_list.size();s++){
						String r_id=(String) t_list.get(s).get("id");
						String up_taskshare_sql="update tp_sys_taskshare set userorgroupid='"+newOwnerId+"' where "
								+ "parentid='"+r_id+"' and rowcause='Owner'";
						queryBySQL(up_taskshare_sql);
						
					}
				}
			}
			
			//更新关联list更新其他负责人和共享（基础对象）
			String sql="select datafield_ref,schemetable_id from tp_sys_schemetable where id in("+f_obj_id+")";
			List<Map> obj_list=queryBySQL(sql);
			if(obj_list.size()>0){
				for(int i=0;i<obj_list.size();i++){
					
					String oid=(String) obj_list.get(i).get("schemetable_id");
					String fid=(String) obj_list.get(i).get("datafield_ref");
					List<TpSysObject> object_list = queryById(TpSysObject.class, oid);
					if(object_list.size()>0){
						String dataTableName = object_list.get(0).getDatatableName();
						String datatype=object_list.get(0).getTableType();
						String sql_update_s="select id from "+dataTableName+" where ownerid='"+oldownerId+"' and "
								+ "is_deleted=0 and "+fid+"='"+recordId+"'";
						List<Map> r_list=queryBySQL(sql_update_s);
						if(r_list.size()>0){
							String sql_update="update "+dataTableName+" set ownerid='"+newOwnerId+"' where ownerid='"+oldownerId+"' and "
									+ "is_deleted=0 and "+fid+"='"+recordId+"'";
							queryBySQL(sql_update);
							//更新共享（基础对象的 共享）
							for(int s=0;s<r_list.size();s++){
								String r_id=(String) r_list.get(s).get("id");
								String s_sql="";
								if("2".equals(datatype)){
									String sup_taskshare_sql="update "+dataTableName+"share set userorgroupid='"+newOwnerId+"' where "
											+ "parentid='"+r_id+"' and rowcause='Owner'";		
									s_sql=sup_taskshare_sql;
									
								}else if("3".equals(datatype)){//更新个人对象的共享
									String []type=dataTableName.split("_");
									String num=type[2].replaceAll("datatable","").trim();
									String p_taskshare_sql="update tp_c_sharetable"+num+" set userorgroupid='"+newOwnerId+"' where "
											+ "parentid='"+r_id+"' and rowcause='Owner'";	
									s_sql=p_taskshare_sql;
								}
								queryBySQL(s_sql);
								
							}
						}
						
					}
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
			
	}
	
	/**
	 * 功能说明：客户管理-更改所有人保存方法
	 */
	public ServiceResult saveChangeOwner(ValueSet vs) throws BusiException{

		String recordId = (String) vs.getString("recordId");
		String newOwnerId = (String) vs.getString("newOwnerId");
		ServiceResult sr = new ServiceResult();
		
		List<TpSysObject> objList = query(TpSysObject.class, "prefix='" + recordId.substring(0, 3) + "'");
		if(objList.size()>0){

			String objapi = objList.get(0).getSchemetableName();

			CCService ccs = new CCService(WebUtils.getLoginUserInfo());
			List<CCObject> datalist = ccs.cquery(objapi, "id__c='"+recordId+"'");
			CCObject ccobj = datalist.get(0);
			String oldownerId=(String) ccobj.get("ownerid");
			
			
			ccobj.put("ownerid", newOwnerId);
			
			try {
				sr=ccs.update(ccobj);
			} catch (Exception e) {
				CCLog.wSystemErrorLog(vs.getUserInfo(),e.toString(),e);
				sr.setSuccess(false);
				sr.setRtnInfo(e.getMessage());
			}
			
			//级联更新：更改客户所有人的同时级联更改 客户关联 list的所有人
			try {
				String pre=objList.get(0).getPrefix();
				if("001".equals(pre)){
					String relatedids=(String) vs.get("relatedids");
					if(relatedids!=null&&!"".equals(relatedids)){//判断级联列表是否有数据
						
						updaterelatedlistowner(relatedids, newOwnerId, oldownerId, recordId);//客户关联的各个list负责人的更新
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
				// 在后台线程中执行 Calculate 重新计算
				Calculate cal = new Calculate(vs.getUserInfo(),objList.get(0).getId(), recordId);
				Thread thcal = new Thread(cal);
				thcal.start();
			
			logger.info(CCLog.setEndInfo("保存更改Owner", WebUtils.getLoginUserInfo()));
			if ((Boolean) vs.get("sendMail")) {
				logger.info(CCLog.setLogInfo("发送邮件通知", vs.getUserInfo(), "更改所有人后发送邮件通知"));
				// 发送邮件
				ChangeOwnerSendEmail se = new ChangeOwnerSendEmail(vs.getUserInfo(), objList.get(0).getId(), newOwnerId, recordId, vs.getString("recordname"));
				Thread th = new Thread(se);
				th.start();
			}
		}
		
		return sr;
	}
	
//将浏览器的请求放到map中去
		 public Map getRequestToMap(HttpServletRequest request){
			 Map map = new HashMap();
			 Enumeration enume = request.getParameterNames();
			 while(enume.hasMoreElements()){
				 String name = (String)enume.nextElement();
				if(name.startsWith("entity.")){
					String fieldName = name.substring(name.indexOf(".")+1);
					String value = (String)request.getParameter(name);
					map.put(fieldName, value);
				}
			 }
			 if(!map.containsKey("recordtype")){
				 map.put("recordtype", request.getParameter("selectedRecordType"));
			 }
			 return map;
		 }
	

	/**
	 * 功能说明：记录解锁
	 */
	public void recordUnlocked(String id) {
		//非系统管理员用户无法解锁
		if(!"aaa000001".equals(WebUtils.getLoginUserInfo().getProfileId())){
			return;
		}

		List<TpSysObject> objList = query(TpSysObject.class, "prefix='" + id.substring(0, 3) + "'");
		if(objList.size()>0) {
			Expression expobj = Expression.fromString("id='" + id + "'");
			SelectQuery slquery = new SelectQuery(ApprovalService.convertTabaleName(objList.get(0).getDatatableName()), expobj);
			List<CayenneDataObject> dataobjs = context.performQuery(slquery);
			CayenneDataObject obj = dataobjs.get(0);
			obj.writeProperty("isLocked", "false");
			try {
				update(obj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	

	
}
