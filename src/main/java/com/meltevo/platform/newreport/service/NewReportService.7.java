package com.meltevo.platform.newreport.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysCondition;
import com.meltevo.dbu.oltp.TpSysReport;
import com.meltevo.dbu.oltp.TpSysReportgather;
import com.meltevo.dbu.oltp.TpSysReportgroup;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.service.ConditionUtilsService;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.query.service.QueryWidget;
import com.meltevo.platform.security.SecurityService;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.syseg.servicecore.TransactionManager;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class NewReportService extends BaseService {

	String userId=WebUtils.getLoginUserId();
	/**
	 * 明细表 ：运行报表
	 */
	public ServiceResult runDetailReport(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		new QueryUtils();
		QueryUtilService qs=new QueryUtilService();
		QueryWidget qw = new QueryWidget();
		DBMan dbman = new DBMan(vs.getUserInfo());
		String mainObjectId = vs.get("mainObjectId").toString();// 主对象
		String relatedObjectId = vs.get("relatedObjectId").toString();// 关联对象
		String mainObjectColumn = vs.get("mainObjectColumn").toString();// 明细表要展示的列
		String reportId = "";
		if (vs.get("reportId") != null && !vs.get("reportId").equals("")) {
			reportId = vs.get("reportId").toString();
		}
		String scope = vs.get("scope").toString();
		String dateCon="";
		if(vs.get("dateCon")!=null&&!vs.get("dateCon").equals("")){
			 dateCon = vs.get("dateCon").toString();
		}
		String startDate = vs.get("startDate").toString();
		String endDate = vs.get("endDate").toString();
		String userid = vs.getUserInfo().getUserId();
		List<Map> relatefieldlist=new ArrayList();
		String sec="";
		//数据共享权限
		if(!mainObjectId.equals("activity")){
		sec=SecurityService.getIntance().getLimitSQL(mainObjectId,userid);
		}else{
			sec=SecurityService.getIntance().getActiveListDataCondition();	
		}
		String[] field = mainObjectColumn.split(",");
		String flag = "";
		if(mainObjectColumn.contains("belongtoid")){
			  flag = "1";
			}else{
				  flag = "0";
			}
		for (String f : field) {
			columnName(f.split("-")[0]);
		}
		boolean ismutiplecurrency = checkMutipleCurrency(userid);
		String lookupmutifields="";
		String vsql = queryLookupFieldValue(field,  mainObjectId, flag);
		String vfiled = "";
		for(int i=0;i<field.length;i++){
			if(i!=field.length-1){
				vfiled+=field[i].split("-")[0]+",";	
			    if(ismutiplecurrency){
			       if("c".equals(field[i].split("-")[1])){
					   vfiled+=field[i].split("-")[0]+"base,";
				   }else if("Z".equals(field[i].split("-")[1])&&"c".equals(field[i].split("-")[2])){
					   vfiled+=field[i].split("-")[0]+"base,";
				   }else if("C".equals(field[i].split("-")[1])&&"c".equals(field[i].split("-")[2])){
					   vfiled+=field[i].split("-")[0]+"base,";
				   }
			    }
			}else{
				vfiled+=field[i].split("-")[0];
			     if(ismutiplecurrency){
				      if("c".equals(field[i].split("-")[1])){
					     vfiled+=","+field[i].split("-")[0]+"base";
				      }else if("Z".equals(field[i].split("-")[1])&&"c".equals(field[i].split("-")[2])){
						 vfiled+=","+field[i].split("-")[0]+"base ";
					  }else if("C".equals(field[i].split("-")[1])&&"c".equals(field[i].split("-")[2])){
						 vfiled+=","+field[i].split("-")[0]+"base ";
					  }
				    }
			}
			
			 if("MR".equals(field[i].split("-")[1])){//多选查找字段
				String apiname=field[i].split("-")[0];
				if(apiname.indexOf(".")!=-1){
					apiname=apiname.substring(apiname.indexOf(".")+1);
				}
				if("".equals(lookupmutifields)){
				    lookupmutifields=lookupmutifields+"'"+apiname+"'";
				 }else{
					lookupmutifields=lookupmutifields+",'"+apiname+"'";
				}
				
			 }	
		}
		  if(vfiled.indexOf("t0.currency")==-1&&!"activity".equals(mainObjectId)){
			 vfiled+=",t0.currency as currency";
		  } 
		 if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
			 String sql="select schemefield_name from tp_sys_schemetable where schemetable_id='"+mainObjectId.replace("'", "''")+"' and lookup_obj='"+relatedObjectId.replace("'", "''")+"' ";
			 relatefieldlist=queryBySQL(sql);
		 }
		String sql = "select t0.id," + vfiled+vsql+" from ("+qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0";
		if (relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
			sql += "," + "("+qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false)+") t1";
		}
		
		sql += " where  1=1 ";
		
		if (relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")) {
			if(relatefieldlist!=null&&relatefieldlist.size()>0){
			 sql +=" and "+ "t0." +relatefieldlist.get(0).get("schemefieldName")+"="+"t1.id(+)  ";
			}
		}
	    
		sql += reportCondition(vs.getUserInfo(), scope, mainObjectId, relatedObjectId, sec,
				startDate, dateCon, endDate, reportId);

		List<Map> list1 = queryBySQL(sql);
		sr.put("objList", list1);
		 if(lookupmutifields!=null&&!"".equals(lookupmutifields)){
			  List<TpSysSchemetable> lookupmuilist=query(TpSysSchemetable.class, "schemefieldName in ("+lookupmutifields+")"+" and "+"(schemetableId ="+"'"+mainObjectId.replace("'", "''")+"'"+" or schemetableId ="+"'"+relatedObjectId.replace("'", "''")+"') ");
			  //list赋值处理，补充查找字段多选字段值
			  try{
			      doLookupMuti(list1,lookupmuilist);
		    	}catch(Exception ex){
		    	ex.printStackTrace();
		       }
			
		  }
		 if(mainObjectId.equals("activity")){
			 String link="";
		    String link1="";
			 String relateobjsql="select distinct relateobj from tp_sys_task t0 where  is_deleted='0' and relateobj is not null and relate_id is not null ";
			 relateobjsql+=reportCondition(vs.getUserInfo(), scope, mainObjectId, relatedObjectId, sec,
						startDate, dateCon, endDate, reportId);
			 List<Map> relateobjlist=queryBySQL(relateobjsql);
			 if(relateobjlist!=null&&relateobjlist.size()>0){
				 String relateidsql="select distinct relate_id,relateobj from tp_sys_task t0 where  is_deleted='0' and relateobj is not null and relate_id is not null ";
				 relateidsql+=reportCondition(vs.getUserInfo(), scope, mainObjectId, relatedObjectId, sec,
							startDate, dateCon, endDate, reportId);
				 List<Map> relateidlist=queryBySQL(relateidsql);
				 if(relateobjlist!=null&&relateobjlist.size()>0){
					 String relatenamesql="select id,name from ";
					 
					 for(int i=0;i<relateobjlist.size();i++){
						 Map relateobjrecord=relateobjlist.get(i);
						 if(i!=relateobjlist.size()-1){
							 link=" union all ";
							 relatenamesql+="(select id,name from "+qs.getTableNameByPrefix(relateobjrecord.get(QueryUtils.parseFieldNameAL("relateobj")).toString())+" where id in ('";
							 for(int j=0;j<relateidlist.size();j++){
								 Map relateidrecord=relateidlist.get(j);
								 if(relateidrecord.get(QueryUtils.parseFieldNameAL("relateobj"))!=null&&relateidrecord.get(QueryUtils.parseFieldNameAL("relateobj")).equals(relateobjrecord.get(QueryUtils.parseFieldNameAL("relateobj")))){
									 if(j!=relateidlist.size()-1){
										 link1="','";
										 relatenamesql+=relateidrecord.get(QueryUtils.parseFieldNameAL("relate_id"))+link1;
								     }else {
								    	 relatenamesql+=relateidrecord.get(QueryUtils.parseFieldNameAL("relate_id"));
									  }
								 }	
							 }
							 relatenamesql+="'))"+link;
						 }else{
							 relatenamesql+="(select id,name from "+qs.getTableNameByPrefix(relateobjrecord.get(QueryUtils.parseFieldNameAL("relateobj")).toString())+" where id in ('";
							 for(int j=0;j<relateidlist.size();j++){
								 Map relateidrecord=relateidlist.get(j);
								 if(relateidrecord.get(QueryUtils.parseFieldNameAL("relateobj"))!=null&&relateidrecord.get(QueryUtils.parseFieldNameAL("relateobj")).equals(relateobjrecord.get(QueryUtils.parseFieldNameAL("relateobj")))){
									 if(j!=relateidlist.size()-1){
										 link1="','";
										 relatenamesql+=relateidrecord.get(QueryUtils.parseFieldNameAL("relate_id"))+link1;
									 }else{
										 relatenamesql+=relateidrecord.get(QueryUtils.parseFieldNameAL("relate_id"));
									 }	
								 }
							 }
							 relatenamesql+="'))";
						 }
					 }
					 List<Map> relatenamelist=queryBySQL(relatenamesql);
					 sr.put("relatenameList", relatenamelist);
				 }
				 
			 }
		 }
		 try {
			    List<Map> mutiplecurrencys=this.queryBySQL("select * from tp_sys_currency_setup p where p.enable_currency='1'");
			    if(mutiplecurrencys.size()>0){
				    List<Map> users=this.queryBySQL("select currency from tp_sys_user   where id='"+ vs.getUserInfo().getUserId()+"'");
				     if(users.size()>0){
				       sr.put("muticurrency",users.get(0).get("currency")+"".trim());
				     }
		        }
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		 
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * 删除报表
	 */
	public ServiceResult deleteReport(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		TransactionManager tm = TransactionManager.getInstance();
		tm.beginTransaction();
		try {
			String reportId = vs.get("reportId").toString().replace("'", "''");
			// 报表被仪表板引用时不允许删除
			try {
				String reporsql="select t0.id from tp_sys_dashboard_report t0 ,tp_sys_report t1 where t0.reportid = t1.id and t0.reportid="+"'"+reportId+"'";
				List<Map> maybelist=queryBySQL(reporsql);
				if(maybelist.size()>0){
					String rfo="<span style='font-size:17px;'>"+LocalUtils.getMessage("message.deletereport.prompt")+"</span><br/><br/>"+LocalUtils.getMessage("message.oneormoreneedsreport");
					sr.setRtnInfo(rfo);
					sr.setSuccess(false);
					return sr;		
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			deleteBySQL(TpSysReportgather.class, "reportid=" + "'" + reportId
					+ "'");
			deleteBySQL(TpSysReportgroup.class, "reportid=" + "'" + reportId
					+ "'");
			deleteBySQL(TpSysReport.class, "id=" + "'" + reportId + "'");
			deleteBySQL(TpSysCondition.class, "relatedId='" + reportId + "'");
			tm.commit();
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			tm.rollback();
			e.printStackTrace();
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
			throw e;
		}
	}

	/**
	 * 报表保存条件删除
	 */
	public ServiceResult deleteReportCondition(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		TransactionManager tm = TransactionManager.getInstance();
		tm.beginTransaction();
		try {
			String reportId = vs.get("reportId").toString().replace("'", "''");
			deleteBySQL(TpSysCondition.class, "relatedId='" + reportId + "'");
			tm.commit();
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			tm.rollback();
			e.printStackTrace();
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
			throw e;
		}
	}

	/**
	 * 报表条件组合
	 */
	public String reportCondition(UserInfo ui, String scope,
			String mainObjectId,String relatedObjId, String sec, String startDate,String dateCon,
			String endDate, String reportId) throws Exception {
		ConditionUtilsService cus = new ConditionUtilsService(ui);
		HttpServletRequest request = getRequest();
		String sql = "";
		// 个人范围
		if (scope.equals("user")) {
			if (!mainObjectId.equals("activity")) {
				sql += " and t0.ownerid ='"	+ userId + "'";
			} else {
				sql += " and t0.belongtoid ='" + userId + "'";
			}

		} else {
			if (!(sec == null || sec.equals(""))) {
				if (!mainObjectId.equals("activity")) {
					sql += " and t0.id in (" + sec + ") ";
				}else{
					sql+=" and "+sec;	
				}
			}

		}
		// 时间范围
		if (startDate != null && !startDate.equals("")) {
			sql += " and "+columnName(dateCon)+" >=to_date('" + startDate.replace("'", "''")
					+ " 00:00:00','yyyy-MM-dd hh24:mi:ss') ";
		}
		if (endDate != null && !endDate.equals("")) {
			sql += " and "+columnName(dateCon)+" <=to_date('" + endDate.replace("'", "''")
					+ " 23:59:59','yyyy-MM-dd hh24:mi:ss') ";
		}
		// 存储条件范围
		if (reportId != null && !reportId.equals("")) {
			String saveCon = cus.getWhereSQLFromConditions(
					reportId, mainObjectId);
			
			String con = "";
			// 有页面传参
			if (request.getParameter("conditionVals") != null && !request.getParameter("conditionVals").equals("null") && !request.getParameter("conditionVals").equals("")) {
				con = cus.generateConditions(cus.getConditionListFromConditionVals(mainObjectId, null), null);
			}
			// 存储条件
	            if (saveCon != null && !saveCon.equals("") && (con == null || con.equals(""))) {
						sql += " and " + saveCon;
					}
			
			// 页面有参数的话，优先页面，否则就是保存的条件
			if (con != null && !con.equals("") && !con.equals(saveCon)) {
				sql += " and " + con;
			}
			//相同时，则为保存的条件
			if (con != null && !con.equals("") && con.equals(saveCon)) {
				sql += " and " + saveCon;
			}
			
		} else {// 页面筛选条件
			if (request.getParameter("conditionVals") != null) {
				if (!(request.getParameter("conditionVals").equals("null") || request
						.getParameter("conditionVals").equals(""))) {
					String con = cus.generateConditions(cus.getConditionListFromConditionVals(mainObjectId, relatedObjId), null);
					if (con != null && !con.equals("")) {

						sql += " and " + con;
					}
				}

			}
		}
		return sql;
	}

	/**
	 * 校验列名（可带表别名）
	 */
	private static String columnName(String name) {
		if (name == null || !name.matches("[A-Za-z_][A-Za-z0-9_$#]*(\\.[A-Za-z_][A-Za-z0-9_$#]*)?")) {
			throw new IllegalArgumentException("Invalid column name: " + name);
		}
		return name;
	}

}
