package com.meltevo.platform.newreport.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.expression.FieldAdapter;
import com.meltevo.platform.common.expression.FieldConfig;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.query.service.QueryWidget;
import com.meltevo.platform.security.SecurityService;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.syseg.servicecore.BaseService;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewReportService extends BaseService {

	FieldAdapter adapter = new FieldAdapter(){
		@Override
		public Object convertValue(Object val) {
			if(val != null && !val.equals("")){
				SimpleDateFormat s = new SimpleDateFormat("yyyy"); 
				Object val_ = s.format(val);
				return val_;
			}else{
				return null;
			}
		}

	};
	FieldAdapter adapter1 = new FieldAdapter(){
		@Override
		public Object convertValue(Object val) {
			if(val != null && !val.equals("")){
				SimpleDateFormat s = new SimpleDateFormat("yyyy-MM"); 
				Object val_ = s.format(val);
				return val_;
			}else{
				return null;
			}
		}

	};
	FieldAdapter adapter2 = new FieldAdapter(){
		@Override
		public Object convertValue(Object val) {
			if(val != null && !val.equals("")){
				SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd"); 
				Object val_ = s.format(val);
				return val_;
			}else{
				return null;
			}
		}

	};
	FieldConfig configs = new FieldConfig();
 	
	public ServiceResult runMatrixReport(final ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		QueryUtils qu = new QueryUtils();
		QueryUtilService qs = new QueryUtilService();
		final QueryWidget qw = new QueryWidget();
		final DBMan dbman = new DBMan(vs.getUserInfo());
		this.getRequest();
		final String mainObjectId = vs.get("mainObjectId").toString();
		String relatedObjectId = vs.get("relatedObjectId").toString();
		final String mainObjectColumn = vs.get("mainObjectColumn").toString();
		final String gatherField = vs.get("gatherField").toString();
		final String totalRecord = vs.get("totalRecord").toString();
		final String transverseGroupOne = vs.get("transverseGroupOne").toString();
		final String transverseGroupTwo = vs.get("transverseGroupTwo").toString();
		final String lengthwaysGroupOne = vs.get("lengthwaysGroupOne").toString();
		final String lengthwaysGroupTwo = vs.get("lengthwaysGroupTwo").toString();
		final String transverseSortTypeOne = vs.get("transverseSortTypeOne").toString();
		final String transverseSortTypeTwo = vs.get("transverseSortTypeTwo").toString();
		final String lengthwaysSortTypeOne = vs.get("lengthwaysSortTypeOne").toString();
		final String lengthwaysSortTypeTwo = vs.get("lengthwaysSortTypeTwo").toString();
		final String reportId = vs.get("reportId").toString();
		final String scope = vs.get("scope").toString();
		String dateCon = "";
        if(vs.get("dateCon") != null && !vs.get("dateCon").equals("")){
        	dateCon  = vs.get("dateCon").toString();
		}
		final String startDate = vs.get("startDate").toString();
		final String endDate = vs.get("endDate").toString();
		final String transverseDateTypeOne = vs.get("transverseDateTypeOne").toString();
		final String transverseDateTypeTwo = vs.get("transverseDateTypeTwo").toString();
		final String lengthwaysDateTypeOne = vs.get("lengthwaysDateTypeOne").toString();
		final String lengthwaysDateTypeTwo = vs.get("lengthwaysDateTypeTwo").toString();
		final String yCon = vs.get("yCon").toString();
		final String dashboardsortcondition = vs.get("dashboardsortcondition").toString();
		final String dashboardsorttype = vs.get("dashboardsorttype").toString();
		final String xGather = vs.get("xGather").toString();
		final String xCon = vs.get("xCon").toString();
		final String dashboardType = vs.get("dashboardType").toString();
		String sortbyfield = "";
		String titlesorttype = "";
		 if(vs.get("sortbyfield") != null && !vs.get("sortbyfield").equals("")){
			    sortbyfield  = vs.get("sortbyfield").toString();
			    titlesorttype = vs.get("titlesorttype").toString();
		 }
		final String userid = vs.getUserInfo().getUserId();
		String hzcondition = "";
		String link = ",";
		String dateonesql = "";
		String datetwosql = "";
		String datethreesql = "";
		String datefoursql = "";
		String dashboardhzsql = "";
		String dategathersql = "";
		List<Map> relatefieldlist = new ArrayList();
		String sec = "";
		try{
			if(gatherField != null && !gatherField.equals("")){
			   String[] hzfield = gatherField.split(",");
			   for(int i = 0; i < hzfield.length; i++){
				   if(i != hzfield.length - 1){
					   hzcondition = hzcondition + link;
					   hzcondition = hzcondition + "sum(" + hzfield[i] + ") as " + hzfield[i].substring(3) + "sum";
				   }else{
					   hzcondition = hzcondition + link;
					   hzcondition = hzcondition + "sum(" + hzfield[i] + ") as " + hzfield[i].substring(3) + "sum";
				   }
			   }
			}
			if(yCon != null && !yCon.equals("") && yCon.equals("totalRecord")){
				dashboardhzsql = "count(t0.id) as totalcount ";
			}else{
				dashboardhzsql = dashboardhzsql + "sum(decode(" + yCon +",'',0,"+ yCon +")) as " + yCon.substring(3) + "sum ";
			}
			if(!mainObjectId.equals("activity")){
				sec = SecurityService.getIntance().getLimitSQL(mainObjectId, userid);
			}else{
				sec = SecurityService.getIntance().getActiveListDataCondition();
			}
			if(transverseDateTypeOne != null && !transverseDateTypeOne.equals("")){
				if(transverseDateTypeOne.equals("month")){
					dateonesql = "to_char(" + transverseGroupOne + ",'" + "yyyy" + "-" + "mm') ";
					configs.addAdditionItems(transverseGroupOne, adapter1);
				}else if(transverseDateTypeOne.equals("year")){
					dateonesql = "to_char(" + transverseGroupOne + ",'" + "yyyy') ";
					configs.addAdditionItems(transverseGroupOne, adapter);
				}else{
					dateonesql = "to_char(" + transverseGroupOne + ",'" + "yyyy" + "-" + "mm" + "-" + "dd') ";
					configs.addAdditionItems(transverseGroupOne, adapter2);
				}
			}else{
				dateonesql = transverseGroupOne;
				if(transverseGroupOne != null && !transverseGroupOne.equals("")){
					configs.addAdditionItems(transverseGroupOne);
				}
			}
			if(transverseDateTypeTwo != null && !transverseDateTypeTwo.equals("")){
				if(transverseDateTypeTwo.equals("month")){
					datetwosql = "to_char(" + transverseGroupTwo + ",'" + "yyyy" + "-" + "mm') ";
					configs.addAdditionItems(transverseGroupTwo, adapter1);
				}else if(transverseDateTypeTwo.equals("year")){
					datetwosql = "to_char(" + transverseGroupTwo + ",'" + "yyyy') ";
					configs.addAdditionItems(transverseGroupTwo, adapter);
				}else{
					datetwosql = "to_char(" + transverseGroupTwo + ",'" + "yyyy" + "-" + "mm" + "-" + "dd') ";
					configs.addAdditionItems(transverseGroupTwo, adapter2);
				}
			}else{
				datetwosql = transverseGroupTwo;
				if(transverseGroupTwo != null && !transverseGroupTwo.equals("")){
					configs.addAdditionItems(transverseGroupTwo);
				}
			}
			if(lengthwaysDateTypeOne != null && !lengthwaysDateTypeOne.equals("")){
				if(lengthwaysDateTypeOne.equals("month")){
					datethreesql = "to_char(" + lengthwaysGroupOne + ",'" + "yyyy" + "-" + "mm') ";
					configs.addAdditionItems(lengthwaysGroupOne, adapter1);
				}else if(lengthwaysDateTypeOne.equals("year")){
					datethreesql = "to_char(" + lengthwaysGroupOne + ",'" + "yyyy') ";
					configs.addAdditionItems(lengthwaysGroupOne, adapter);
				}else{
					datethreesql = "to_char(" + lengthwaysGroupOne + ",'" + "yyyy" + "-" + "mm" + "-" + "dd') ";
					configs.addAdditionItems(lengthwaysGroupOne, adapter2);
				}
			}else{
				datethreesql = lengthwaysGroupOne;
				if(lengthwaysGroupOne != null && !lengthwaysGroupOne.equals("")){
					configs.addAdditionItems(lengthwaysGroupOne);
				}
			}
			if(lengthwaysDateTypeTwo != null && !lengthwaysDateTypeTwo.equals("")){
				if(lengthwaysDateTypeTwo.equals("month")){
					datefoursql = "to_char(" + lengthwaysGroupTwo + ",'" + "yyyy" + "-" + "mm') ";
					configs.addAdditionItems(lengthwaysGroupTwo, adapter1);
				}else if(lengthwaysDateTypeTwo.equals("year")){
					datefoursql = "to_char(" + lengthwaysGroupTwo + ",'" + "yyyy') ";
					configs.addAdditionItems(lengthwaysGroupTwo, adapter);
				}else{
					datefoursql = "to_char(" + lengthwaysGroupTwo + ",'" + "yyyy" + "-" + "mm" + "-" + "dd') ";
					configs.addAdditionItems(lengthwaysGroupTwo, adapter2);
				}
			}else{
				datefoursql = lengthwaysGroupTwo;
				if(lengthwaysGroupTwo != null && !lengthwaysGroupTwo.equals("")){
					configs.addAdditionItems(lengthwaysGroupTwo);
				}
			}
			if(transverseDateTypeOne != null && !transverseDateTypeOne.equals("") && xGather != null && transverseGroupOne.equals(xGather)){
				if(transverseDateTypeOne.equals("month")){
					dategathersql = "to_char(" + xGather + ",'" + "yyyy" + "-" + "mm') ";
				}else if(transverseDateTypeOne.equals("year")){
					dategathersql = "to_char(" + xGather + ",'" + "yyyy') ";
				}else{
					dategathersql = "to_char(" + xGather + ",'" + "yyyy" + "-" + "mm" + "-" + "dd') ";
				}
			}else if(transverseDateTypeTwo != null && !transverseDateTypeTwo.equals("") && xGather != null &&transverseGroupTwo.equals(xGather)){
				if(transverseDateTypeTwo.equals("month")){
					dategathersql = "to_char(" + xGather + ",'" + "yyyy" + "-" + "mm') ";
				}else if(transverseDateTypeTwo.equals("year")){
					dategathersql = "to_char(" + xGather + ",'" + "yyyy') ";
				}else{
					dategathersql = "to_char(" + xGather + ",'" + "yyyy" + "-" + "mm" + "-" + "dd') ";
				}
			}else if(lengthwaysDateTypeOne != null && !lengthwaysDateTypeOne.equals("") && xGather != null &&lengthwaysGroupOne.equals(xGather)){
				if(lengthwaysDateTypeOne.equals("month")){
					dategathersql = "to_char(" + xGather + ",'" + "yyyy" + "-" + "mm') ";
				}else if(lengthwaysDateTypeOne.equals("year")){
					dategathersql = "to_char(" + xGather + ",'" + "yyyy') ";
				}else{
					dategathersql = "to_char(" + xGather + ",'" + "yyyy" + "-" + "mm" + "-" + "dd') ";
				}
			}else if(lengthwaysDateTypeTwo != null && !lengthwaysDateTypeTwo.equals("") && xGather != null &&lengthwaysGroupTwo.equals(xGather)){
				if(lengthwaysDateTypeTwo.equals("month")){
					dategathersql = "to_char(" + xGather + ",'" + "yyyy" + "-" + "mm') ";
				}else if(lengthwaysDateTypeTwo.equals("year")){
					dategathersql = "to_char(" + xGather + ",'" + "yyyy') ";
				}else{
					dategathersql = "to_char(" + xGather + ",'" + "yyyy" + "-" + "mm" + "-" + "dd') ";
				}
			}else{
				dategathersql = xGather;
			}
			if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
				String sql = "select schemefield_name from tp_sys_schemetable where schemetable_id='"+mainObjectId+"' and lookup_obj='"+relatedObjectId+"' ";
				relatefieldlist = queryBySQL(sql);
			}
			
			// 按横轴分组的第一分组条件情况
			if(transverseGroupOne != null && !transverseGroupOne.equals("")){
				String sql = "select " + dateonesql + " as " + transverseGroupOne.substring(3) 
				+ ",count(t0.id) as totalcount" + hzcondition + " from (";
				sql = sql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
				if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
					sql = sql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
				}
				sql = sql + "where 1=1 ";
				if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
					if(relatefieldlist != null && relatefieldlist.size() > 0){
						sql = sql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
					}
				}
				sql = sql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
				sql = sql + " group by " + dateonesql + " ";
				sql = sql + "order by " + transverseGroupOne.substring(3) + " " + transverseSortTypeOne;
				List<Map> list1 = queryBySQL(sql);
				sr.put("objList1", list1);
				if(dashboardType != null && !dashboardType.equals("") && !dashboardType.equals("none") && xCon != null && !xCon.equals("") && xCon.equals(transverseGroupOne)){
					String dashboardsql = "select " + dateonesql + " as " + transverseGroupOne.substring(3) + ",";
					dashboardsql = dashboardsql + dashboardhzsql + " from (";
					dashboardsql = dashboardsql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
					if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						dashboardsql = dashboardsql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
					}
					dashboardsql = dashboardsql + "where 1=1 ";
					if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						if(relatefieldlist != null && relatefieldlist.size() > 0){
							dashboardsql = dashboardsql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
						}
					}
					dashboardsql = dashboardsql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
					dashboardsql = dashboardsql + " group by " + dateonesql;
					if(dashboardsortcondition.equals("gather")){
						dashboardsql = dashboardsql + " order by " + transverseGroupOne.substring(3) + " " + dashboardsorttype + " ";
					}else if(dashboardsortcondition.equals("value")){
						if(!yCon.equals("totalRecord")){
							dashboardsql = dashboardsql + " order by " + yCon.substring(3) + "sum " + dashboardsorttype+ " ";
						}else{
							dashboardsql = dashboardsql + " order by " + "totalcount " + dashboardsorttype + " ";
						}
					}
				    List<Map> dashboardlist1 = queryBySQL(dashboardsql);
					sr.put("dashboardlist1", dashboardlist1);
					if(xGather != null && !xGather.equals("") && !xGather.equals(transverseGroupOne)){
					    String dashboardgathersql = "select distinct " + dategathersql + " as " + xGather.substring(3) + " from (";
					    dashboardgathersql = dashboardgathersql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
					    if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
							dashboardgathersql = dashboardgathersql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
						}
					    dashboardgathersql = dashboardgathersql + "where 1=1 ";
					    if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
							if(relatefieldlist != null && relatefieldlist.size() > 0){
								dashboardgathersql = dashboardgathersql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
							}
						}
					    dashboardgathersql = dashboardgathersql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
					    dashboardgathersql = dashboardgathersql + " order by " + xGather.substring(3) + " " + dashboardsorttype + " ";
					    List<Map> dashboardgatherlist1 = queryBySQL(dashboardgathersql);
					    sr.put("dashboardgatherlist1", dashboardgatherlist1);
					    String dashboardgathervaluesql = "select " + dateonesql + " as " + transverseGroupOne.substring(3) + ",";
					    dashboardgathervaluesql = dashboardgathervaluesql + dategathersql + " as " + xGather.substring(3) + ",";
					    dashboardgathervaluesql = dashboardgathervaluesql + "count(t0.id),";
					    dashboardgathervaluesql = dashboardgathervaluesql + dashboardhzsql + " from (";
					    dashboardgathervaluesql = dashboardgathervaluesql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
					    if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
					    	dashboardgathervaluesql = dashboardgathervaluesql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
						}
					    dashboardgathervaluesql = dashboardgathervaluesql + "where 1=1 ";
					    if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
							if(relatefieldlist != null && relatefieldlist.size() > 0){
								dashboardgathervaluesql = dashboardgathervaluesql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
							}
						}
					    dashboardgathervaluesql = dashboardgathervaluesql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
					    dashboardgathervaluesql = dashboardgathervaluesql + " group by " + dateonesql + "," +  xGather + " ";
					    dashboardgathervaluesql = dashboardgathervaluesql + " order by " + xGather.substring(3) + " " + dashboardsorttype + " ";
					    List<Map> dashboardgathervaluelist1 =queryBySQL(dashboardgathervaluesql);
					    sr.put("dashboardgathervaluelist1", dashboardgathervaluelist1);
					}
				}
			}
			//按横轴分组的第二分组条件情况
			if(transverseGroupTwo != null && !transverseGroupTwo.equals("")){
				String sql = "select " + dateonesql + " as " +transverseGroupOne.substring(3) + ",";
				sql = sql + datetwosql + " as " + transverseGroupTwo.substring(3) + 
				",count(t0.id) as totalcount" + hzcondition + " from (";
				sql = sql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
				if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
					sql = sql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
				}
				sql = sql + "where 1=1 ";
				if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
					if(relatefieldlist != null && relatefieldlist.size() > 0){
						sql = sql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
					}
				}
				sql = sql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
				sql = sql + " group by " + dateonesql + "," + datetwosql + " ";
				sql = sql + "order by " + transverseGroupOne.substring(3) + " " + transverseSortTypeOne + "," + transverseGroupTwo.substring(3) + " " + transverseSortTypeTwo;
				List<Map> list2 = queryBySQL(sql);
				sr.put("objList2", list2);
				if(dashboardType != null && !dashboardType.equals("") && !dashboardType.equals("none") && xCon != null && !xCon.equals("") && xCon.equals(transverseGroupTwo)){
					String dashboardsql = "select " + datetwosql + " as " + transverseGroupTwo.substring(3) + ",";
					dashboardsql = dashboardsql + dashboardhzsql + " from (";
					dashboardsql = dashboardsql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
					if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						dashboardsql = dashboardsql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
					}
					dashboardsql = dashboardsql + "where 1=1 ";
					if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						if(relatefieldlist != null && relatefieldlist.size() > 0){
							dashboardsql = dashboardsql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
						}
					}
					dashboardsql = dashboardsql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
					dashboardsql = dashboardsql + " group by " + datetwosql;
					if(dashboardsortcondition.equals("gather")){
						dashboardsql = dashboardsql + " order by " + transverseGroupTwo.substring(3) + " " + dashboardsorttype + " ";
					}else if(dashboardsortcondition.equals("value") && !yCon.contains("expression")){
						if(!yCon.equals("totalRecord")){
							dashboardsql = dashboardsql + " order by " + yCon.substring(3) + "sum " + dashboardsorttype + " ";
						}else{
							dashboardsql = dashboardsql + " order by " + "totalcount " + dashboardsorttype + " ";
						}
					}
					List<Map> dashboardlist2 = queryBySQL(dashboardsql);
					sr.put("dashboardlist2", dashboardlist2);
					if(xGather != null && !xGather.equals("") && !xGather.equals(transverseGroupTwo)){
						String dashboardgathersql = "select distinct " + dategathersql + " as " + xGather.substring(3) + " from (";
						dashboardgathersql = dashboardgathersql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
						if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
							dashboardgathersql = dashboardgathersql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
						}
						dashboardgathersql = dashboardgathersql + "where 1=1 ";
						if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
							if(relatefieldlist != null && relatefieldlist.size() > 0){
								dashboardgathersql = dashboardgathersql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
							}
						}
						dashboardgathersql = dashboardgathersql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
						dashboardgathersql = dashboardgathersql + " order by " + xGather.substring(3) + " " + dashboardsorttype + " ";
						List<Map> dashboardgatherlist2 = queryBySQL(dashboardgathersql);
						sr.put("dashboardgatherlist2", dashboardgatherlist2);
						String dashboardgathervaluesql = "select " + datetwosql + " as " + transverseGroupTwo.substring(3) + ",";
					    dashboardgathervaluesql = dashboardgathervaluesql + dategathersql + " as " + xGather.substring(3) + ",";
					    dashboardgathervaluesql = dashboardgathervaluesql + "count(t0.id),";
					    dashboardgathervaluesql = dashboardgathervaluesql + dashboardhzsql + " from (";
					    dashboardgathervaluesql = dashboardgathervaluesql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
					    if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
					    	dashboardgathervaluesql = dashboardgathervaluesql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
						}
					    dashboardgathervaluesql = dashboardgathervaluesql + "where 1=1 ";
					    if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
							if(relatefieldlist != null && relatefieldlist.size() > 0){
								dashboardgathervaluesql = dashboardgathervaluesql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
							}
						}
					    dashboardgathervaluesql = dashboardgathervaluesql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
					    dashboardgathervaluesql = dashboardgathervaluesql + " group by " + datetwosql + "," +  xGather;
					    dashboardgathervaluesql = dashboardgathervaluesql + " order by " + xGather.substring(3) + " " + dashboardsorttype + " ";
					    List<Map> dashboardgathervaluelist2 =queryBySQL(dashboardgathervaluesql);
					    sr.put("dashboardgathervaluelist2", dashboardgathervaluelist2);
					}
				}
			}
			//按纵轴分组的第一条件情况
			if(lengthwaysGroupOne != null && !lengthwaysGroupOne.equals("")){
				String sql = "";
				String expressionsql = "";
				if(lengthwaysGroupTwo != null && !lengthwaysGroupTwo.equals("")){
					sql = "select " + datethreesql + " as " + lengthwaysGroupOne.substring(3) + ",";
					sql = sql + datefoursql + " as " +  lengthwaysGroupTwo.substring(3)
					+ ",count(t0.id) as totalcount" + hzcondition + " from (";
					sql = sql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
					if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						sql = sql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
					}
					sql = sql + "where 1=1 ";
					if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						if(relatefieldlist != null && relatefieldlist.size() > 0){
							sql = sql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
						}
					}
					sql = sql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
					sql = sql + " group by " + datethreesql + "," + datefoursql + " ";
					sql = sql + "order by " + lengthwaysGroupOne.substring(3) + " " + lengthwaysSortTypeOne + "," + lengthwaysGroupTwo.substring(3) + " " + lengthwaysSortTypeTwo;
				}else if((lengthwaysGroupTwo == null || lengthwaysGroupTwo.equals("")) && (transverseGroupOne != null && !transverseGroupOne.equals("")) && (transverseGroupTwo == null || transverseGroupTwo.equals(""))){
					sql = "select " + datethreesql + " as " + lengthwaysGroupOne.substring(3) + ",";
					sql = sql + dateonesql + " as " + transverseGroupOne.substring(3) 
					+ ",count(t0.id) as totalcount" + hzcondition +" from (";
					sql = sql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
					if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						sql = sql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
					}
					sql = sql + "where 1=1 ";
					if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						if(relatefieldlist != null && relatefieldlist.size() > 0){
							sql = sql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
						}
					}
					sql = sql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
					sql = sql + " group by " + datethreesql + "," + dateonesql + " ";
					sql = sql + "order by " + lengthwaysGroupOne.substring(3) + " " + lengthwaysSortTypeOne + "," + transverseGroupOne.substring(3) + " " + transverseSortTypeOne;
				}else if((lengthwaysGroupTwo == null || lengthwaysGroupTwo.equals("")) && (transverseGroupOne == null || transverseGroupOne.equals(""))){
					sql = "select " + datethreesql + " as " + lengthwaysGroupOne.substring(3) + ",";
			        sql = sql + "count(t0.id) as totalcount" + hzcondition + " from (";
			        sql = sql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
			        if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						sql = sql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
					}
			        sql = sql + "where 1=1 ";
			        if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						if(relatefieldlist != null && relatefieldlist.size() > 0){
							sql = sql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
						}
					}
			        sql = sql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
			        sql = sql + " group by " + datethreesql + " ";
			        sql = sql + "order by " + lengthwaysGroupOne.substring(3) + " " + lengthwaysSortTypeOne;
				}else{
					sql = "select " + datethreesql + " as " + lengthwaysGroupOne.substring(3) + ",";
					sql = sql + dateonesql + " as " + transverseGroupOne.substring(3) + ",";
					sql = sql + datetwosql + " as " + transverseGroupTwo.substring(3)
					+ ",count(t0.id) as totalcount" + hzcondition + " from (";
					sql = sql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
					if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						sql = sql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
					}
					sql = sql + "where 1=1 ";
					if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						if(relatefieldlist != null && relatefieldlist.size() > 0){
							sql = sql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
						}
					}
					sql = sql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
					sql = sql + " group by " + datethreesql + "," + dateonesql + "," + datetwosql + " ";
					sql = sql + "order by " + lengthwaysGroupOne.substring(3) + " " + lengthwaysSortTypeOne + "," + transverseGroupOne.substring(3) + " " + transverseSortTypeOne + "," +
								transverseGroupTwo.substring(3) + " " + transverseSortTypeTwo;
				}
				List<Map> list3 = queryBySQL(sql);
				sr.put("objList3", list3);
				if(dashboardType != null && !dashboardType.equals("") && !dashboardType.equals("none") && xCon != null && !xCon.equals("") && xCon.equals(lengthwaysGroupOne)){
					String dashboardsql = "select " + datethreesql + " as " + lengthwaysGroupOne.substring(3) + ",";
					dashboardsql = dashboardsql + dashboardhzsql + " from (";
					dashboardsql = dashboardsql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
					if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						dashboardsql = dashboardsql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
					}
					dashboardsql = dashboardsql + "where 1=1 ";
					if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						if(relatefieldlist != null && relatefieldlist.size() > 0){
							dashboardsql = dashboardsql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
						}
					}
					dashboardsql = dashboardsql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
					dashboardsql = dashboardsql + " group by " + datethreesql;
					if(dashboardsortcondition.equals("gather")){
						dashboardsql = dashboardsql + " order by " + lengthwaysGroupOne.substring(3) + " " + dashboardsorttype + " ";
					}else if(dashboardsortcondition.equals("value") ){
						if(!yCon.equals("totalRecord")){
							dashboardsql = dashboardsql + " order by " + yCon.substring(3) + "sum " + dashboardsorttype + " ";
						}else{
							dashboardsql = dashboardsql + " order by " + "totalcount " + dashboardsorttype + " ";
						}
					}
					List<Map> dashboardlist3 = queryBySQL(dashboardsql);
					sr.put("dashboardlist3", dashboardlist3);
					if(xGather != null && !xGather.equals("") && !xGather.equals(lengthwaysGroupOne)){
						String dashboardgathersql = "select distinct " + dategathersql + " as " + xGather.substring(3) + " from (";
						dashboardgathersql = dashboardgathersql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
						if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
							dashboardgathersql = dashboardgathersql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
						}
						dashboardgathersql = dashboardgathersql + "where 1=1 ";
						if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
							if(relatefieldlist != null && relatefieldlist.size() > 0){
								dashboardgathersql = dashboardgathersql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
							}
						}
						dashboardgathersql = dashboardgathersql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
						dashboardgathersql = dashboardgathersql + " order by " + xGather.substring(3) + " "  + dashboardsorttype + " ";
						List<Map> dashboardgatherlist3 = queryBySQL(dashboardgathersql);
						sr.put("dashboardgatherlist3", dashboardgatherlist3);
						String dashboardgathervaluesql = "select " + datethreesql + " as " + lengthwaysGroupOne.substring(3) + ",";
					    dashboardgathervaluesql = dashboardgathervaluesql + dategathersql + " as " + xGather.substring(3) + ",";
					    dashboardgathervaluesql = dashboardgathervaluesql + "count(t0.id),";
					    dashboardgathervaluesql = dashboardgathervaluesql + dashboardhzsql + " from (";
					    dashboardgathervaluesql = dashboardgathervaluesql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
					    if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
					    	dashboardgathervaluesql = dashboardgathervaluesql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
						}
					    dashboardgathervaluesql = dashboardgathervaluesql + "where 1=1 ";
					    if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
							if(relatefieldlist != null && relatefieldlist.size() > 0){
								dashboardgathervaluesql = dashboardgathervaluesql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
							}
						}
					    dashboardgathervaluesql = dashboardgathervaluesql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
					    dashboardgathervaluesql = dashboardgathervaluesql + " group by " + datethreesql + "," +  xGather;
					    dashboardgathervaluesql = dashboardgathervaluesql + " order by " + xGather.substring(3) + " " + dashboardsorttype + " ";
					    List<Map> dashboardgathervaluelist3 =queryBySQL(dashboardgathervaluesql);
					    sr.put("dashboardgathervaluelist3", dashboardgathervaluelist3);
					}
				}
			}
			//按纵轴分组的第二条件情况
			if(lengthwaysGroupTwo != null && !lengthwaysGroupTwo.equals("")){
				String sql = "";
				String expressionsql = "";
				if(transverseGroupOne != null && !transverseGroupOne.equals("") && transverseGroupTwo != null && !transverseGroupTwo.equals("")){
					sql = "select " + datethreesql + " as " + lengthwaysGroupOne.substring(3) + ",";
					sql = sql + datefoursql + " as " + lengthwaysGroupTwo.substring(3) + ",";
					sql = sql + dateonesql + " as " + transverseGroupOne.substring(3) + ",";
					sql = sql + datetwosql + " as " + transverseGroupTwo.substring(3) +
					",count(t0.id) as totalcount" + hzcondition + " from (";
					sql = sql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
					if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						sql = sql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
					}
					sql = sql + "where 1=1 ";
					if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						if(relatefieldlist != null && relatefieldlist.size() > 0){
							sql = sql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
						}
					}
					sql = sql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
					sql = sql + " group by " + datethreesql + "," + datefoursql + "," + dateonesql +
								"," + datetwosql + " ";
					sql = sql + "order by " + lengthwaysGroupOne.substring(3) + " " + lengthwaysSortTypeOne + "," + lengthwaysGroupTwo.substring(3) +
					 			" " + lengthwaysSortTypeTwo + "," + transverseGroupOne.substring(3) + " " + transverseSortTypeOne + "," +
					 			transverseGroupTwo.substring(3) + " " + transverseSortTypeTwo;
				}else if(transverseGroupOne != null && !transverseGroupOne.equals("") && (transverseGroupTwo == null || transverseGroupTwo.equals(""))){
					sql = "select " + datethreesql + " as " + lengthwaysGroupOne.substring(3) + ",";
					sql = sql + datefoursql + " as " + lengthwaysGroupTwo.substring(3) + ",";
					sql = sql + dateonesql + " as " + transverseGroupOne.substring(3) 
					+ ",count(t0.id) as totalcount" + hzcondition + " from (";
					sql = sql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
					if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						sql = sql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
					}
					sql = sql + "where 1=1  ";
					if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						if(relatefieldlist != null && relatefieldlist.size() > 0){
							sql = sql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
						}
					}
					sql = sql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
					sql = sql + " group by " + datethreesql + "," + datefoursql + "," +
								 dateonesql + " ";
					sql = sql + "order by " + lengthwaysGroupOne.substring(3) + " " + lengthwaysSortTypeOne + "," + lengthwaysGroupTwo.substring(3) + " " +
								 lengthwaysSortTypeTwo + "," + transverseGroupOne.substring(3) + " " + transverseSortTypeOne;
				}else if((transverseGroupOne == null || transverseGroupOne.equals("")) && (transverseGroupTwo == null || transverseGroupTwo.equals(""))){
					sql = "select " + datethreesql + " as " + lengthwaysGroupOne.substring(3) + ",";
					sql = sql + datefoursql + " as " + lengthwaysGroupTwo.substring(3) + ",";
					sql = sql + "count(t0.id) as totalcount" + hzcondition + " from (";
					sql = sql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
					if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						sql = sql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
					}
					sql = sql + "where 1=1  ";
					if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						if(relatefieldlist != null && relatefieldlist.size() > 0){
							sql = sql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
						}
					}
					sql = sql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
					sql = sql + " group by " + datethreesql + "," + datefoursql + " ";
					sql = sql + "order by " + lengthwaysGroupOne.substring(3) + " " +
								lengthwaysSortTypeOne + "," + lengthwaysGroupTwo.substring(3) + " " + lengthwaysSortTypeTwo;
				}
				List<Map> list4 = queryBySQL(sql);
				sr.put("objList4", list4);
				if(dashboardType != null && !dashboardType.equals("") && !dashboardType.equals("none") && xCon != null && !xCon.equals("") && xCon.equals(lengthwaysGroupTwo)){
					String dashboardsql = "select " + datefoursql + " as " + lengthwaysGroupTwo.substring(3) + ",";
					dashboardsql = dashboardsql + dashboardhzsql + " from (";
					dashboardsql = dashboardsql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
					if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						dashboardsql = dashboardsql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
					}
					dashboardsql = dashboardsql + "where 1=1 ";
					if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						if(relatefieldlist != null && relatefieldlist.size() > 0){
							dashboardsql = dashboardsql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
						}
					}
					dashboardsql = dashboardsql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
					dashboardsql = dashboardsql + " group by " + datefoursql;
					if(dashboardsortcondition.equals("gather")){
						dashboardsql = dashboardsql + " order by " + lengthwaysGroupTwo.substring(3) + " " + dashboardsorttype + " ";
					}else if(dashboardsortcondition.equals("value")){
						if(!yCon.equals("totalRecord")){
							dashboardsql = dashboardsql + " order by " + yCon.substring(3) + "sum " + dashboardsorttype + " ";
						}else{
							dashboardsql = dashboardsql + " order by " + "totalcount " + dashboardsorttype + " ";
						}
					}
					List<Map> dashboardlist4 = queryBySQL(dashboardsql);
					sr.put("dashboardlist4", dashboardlist4);
					if(xGather != null && !xGather.equals("") && !xGather.equals(lengthwaysGroupTwo)){
						String dashboardgathersql = "select distinct " + dategathersql + " as " + xGather.substring(3) + " from (";
						dashboardgathersql = dashboardgathersql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
						if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
							dashboardgathersql = dashboardgathersql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
						}
						dashboardgathersql = dashboardgathersql + "where 1=1 ";
						if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
							if(relatefieldlist != null && relatefieldlist.size() > 0){
								dashboardgathersql = dashboardgathersql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
							}
						}
						dashboardgathersql = dashboardgathersql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
						dashboardgathersql = dashboardgathersql + " order by " + xGather.substring(3) + " " + dashboardsorttype + " ";
						List<Map> dashboardgatherlist4 = queryBySQL(dashboardgathersql);
						sr.put("dashboardgatherlist4", dashboardgatherlist4);
						String dashboardgathervaluesql = "select " + datefoursql + " as " + lengthwaysGroupTwo.substring(3) + ",";
					    dashboardgathervaluesql = dashboardgathervaluesql + dategathersql + " as " + xGather.substring(3) + ",";
					    dashboardgathervaluesql = dashboardgathervaluesql + "count(t0.id),";
					    dashboardgathervaluesql = dashboardgathervaluesql + dashboardhzsql + " from (";
					    dashboardgathervaluesql = dashboardgathervaluesql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
					    if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
					    	dashboardgathervaluesql = dashboardgathervaluesql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
						}
					    dashboardgathervaluesql = dashboardgathervaluesql + "where 1=1 ";
					    if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
							if(relatefieldlist != null && relatefieldlist.size() > 0){
								dashboardgathervaluesql = dashboardgathervaluesql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
							}
						}
					    dashboardgathervaluesql = dashboardgathervaluesql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
					    dashboardgathervaluesql = dashboardgathervaluesql + " group by " + datefoursql + "," +  xGather;
					    dashboardgathervaluesql = dashboardgathervaluesql + " order by " + xGather.substring(3) + " " + dashboardsorttype + " ";
					    List<Map> dashboardgathervaluelist4 =queryBySQL(dashboardgathervaluesql);
					    sr.put("dashboardgathervaluelist4", dashboardgathervaluelist4);
					}
				}
			}
			
			String[] field = mainObjectColumn.split(",");
			String flag = "";
			if(mainObjectColumn.contains("belongtoid")){
				flag = "1";
			}else{
				flag = "0";
			}
			boolean ismutiplecurrency = this.checkMutipleCurrency(userid);
			String vsql = queryLookupFieldValue(field, mainObjectId, flag);
			String lookupmutifields = "";
			String cossql = "";
			link = ",";
			for(int i = 0; i < field.length; i++){
				if(transverseGroupOne != null && !transverseGroupOne.equals("") && field[i].split("-")[0].equals(transverseGroupOne)){
					if(i != field.length - 1){
						cossql = cossql + dateonesql + " as " + transverseGroupOne.substring(3) + link;
					}else{
						cossql = cossql + dateonesql + " as " + transverseGroupOne.substring(3);
					}
				}else if(transverseGroupTwo != null && !transverseGroupTwo.equals("") && field[i].split("-")[0].equals(transverseGroupTwo)){
					if(i != field.length - 1){
						cossql = cossql + datetwosql + " as " + transverseGroupTwo.substring(3) + link;
					}else{
						cossql = cossql + datetwosql + " as " + transverseGroupTwo.substring(3);
					}
				}else if(lengthwaysGroupOne != null && !lengthwaysGroupOne.equals("") && field[i].split("-")[0].equals(lengthwaysGroupOne)){
					if(i != field.length - 1){
						cossql = cossql + datethreesql + " as " + lengthwaysGroupOne.substring(3) + link;
					}else{
						cossql = cossql + datethreesql + " as " + lengthwaysGroupOne.substring(3);
					}
				}else if(lengthwaysGroupTwo != null && !lengthwaysGroupTwo.equals("") && field[i].split("-")[0].equals(lengthwaysGroupTwo)){
					if(i != field.length - 1){
						cossql = cossql + datefoursql + " as " + lengthwaysGroupTwo.substring(3) + link;
					}else{
						cossql = cossql + datefoursql + " as " + lengthwaysGroupTwo.substring(3);
					}
				}else if(i != field.length - 1 && !field[i].split("-")[0].equals(transverseGroupOne) && !field[i].split("-")[0].equals(transverseGroupTwo) && !field[i].split("-")[0].equals(lengthwaysGroupOne) && !field[i].split("-")[0].equals(lengthwaysGroupTwo)){
					cossql = cossql + field[i].split("-")[0] + link;
					if(ismutiplecurrency){
						if("c".equals(field[i].split("-")[1])){
							cossql = cossql + field[i].split("-")[0] + "base" + ",";
						}else if("Z".equals(field[i].split("-")[1]) && "c".equals(field[i].split("-")[2])){
							cossql = cossql + field[i].split("-")[0] + "base" + ",";
						}else if("C".equals(field[i].split("-")[1]) && "c".equals(field[i].split("-")[2])){
							cossql = cossql + field[i].split("-")[0] + "base" + ",";
						}
					}
				}else{
					cossql = cossql + field[i].split("-")[0];
					if(ismutiplecurrency){
						if("c".equals(field[i].split("-")[1])){
							cossql = cossql + "," + field[i].split("-")[0] + "base";
						}else if("Z".equals(field[i].split("-")[1]) && "c".equals(field[i].split("-")[2])){
							cossql = cossql + "," + field[i].split("-")[0] + "base" + " ";
						}else if("C".equals(field[i].split("-")[1]) && "c".equals(field[i].split("-")[2])){
							cossql = cossql + "," + field[i].split("-")[0] + "base" + " ";
						}
					}
				}
				if("MR".equals(field[i].split("-")[1])){
					String apiname = field[i].split("-")[0];
					if(apiname.indexOf(".") != -1){
						apiname = apiname.substring(apiname.indexOf(".")+1);
					}
					if("".equals(lookupmutifields)){
						lookupmutifields = lookupmutifields + "'" + apiname + "'";
					}else{
						lookupmutifields = lookupmutifields + "," + "'" + apiname + "'";
					}
				}
			}
			if(cossql.indexOf("t0.currency") == -1 && !"activity".equals(mainObjectId)){
				cossql = cossql + ",t0.currency as currency";
			}
			String sql = "select t0.id," + cossql + vsql;
			sql = sql + " from (";
			sql = sql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
			if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
				sql +=  ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false)  + ") t1 ";
			}
			sql = sql + "where 1=1 ";
			if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
				if(relatefieldlist != null && relatefieldlist.size() > 0){
					sql = sql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
				}
			}
			sql = sql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
			sql = sql + " and rownum<2001 ";
			if(sortbyfield != null && !sortbyfield.equals("") && !sortbyfield.equals("undefined")){
				if(sortbyfield.split("-")[1].equals("Y") || sortbyfield.split("-")[1].equals("M")){
					sql = sql + "order by " + sortbyfield.split("-")[0] + "ccname " + titlesorttype + " ";
				}else{
					sql = sql + "order by " + sortbyfield.split("-")[0] + " " + titlesorttype + " ";
				}
			}
			List<Map> viewlist = queryBySQL(sql);
			sr.put("viewList", viewlist);
			if(lookupmutifields != null && !"".equals(lookupmutifields)){
				List<TpSysSchemetable> lookupmuilist = query(TpSysSchemetable.class, "schemefieldName in (" + lookupmutifields + ") and (schemetableId =" + "'" + mainObjectId + "'" + " or schemetableId ='" + relatedObjectId + "') ");
				try {
					doLookupMuti(viewlist, lookupmuilist);
				} catch (Exception ex) {
					 ex.printStackTrace();
				}
			}
			
			//取得总记录数
			String totalsql = "select count(t0.id) as zjrecord from (";
			totalsql = totalsql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
			if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
				totalsql = totalsql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
			}
			totalsql = totalsql + "where 1=1 ";
			if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
				if(relatefieldlist != null && relatefieldlist.size() > 0){
					totalsql = totalsql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
				}
			}
			totalsql = totalsql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
			List<Map> totallist = queryBySQL(totalsql);
			sr.put("totalList", totallist);
			if(mainObjectId.equals("activity")){
						String link1 = "";
						String relateobjsql = "select distinct relateobj from tp_sys_task t0 where  is_deleted='0' and relateobj is not null and relate_id is not null ";
						relateobjsql = relateobjsql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
						List<Map> relateobjlist = queryBySQL(relateobjsql);
						if(relateobjlist != null && relateobjlist.size() > 0){
							String relateidsql = "select distinct relate_id,relateobj from tp_sys_task t0 where  is_deleted='0' "
						+ "and relateobj is not null and relate_id is not null ";
						relateidsql = relateidsql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
						List<Map> relateidlist = queryBySQL(relateidsql);
						if(relateobjlist != null && relateobjlist.size() > 0){
							String relatenamesql = "select id,name from ";
							for(int i = 0; i < relateobjlist.size(); i++){
								Map relateobjrecord = relateobjlist.get(i);
								if(i != relateobjlist.size()-1){
									link = " union all ";
								    relatenamesql = relatenamesql + "(select id,name from " + qs.getTableNameByPrefix(relateobjrecord.get(QueryUtils.parseFieldNameAL("relateobj")).toString()) + " where id in ('";
								    for(int j = 0; j < relateidlist.size(); j++){
								    	Map relateidrecord = relateidlist.get(j);
								    	if(relateidrecord.get(QueryUtils.parseFieldNameAL("relateobj")) != null && 
								    		relateidrecord.get(QueryUtils.parseFieldNameAL("relateobj")).equals(relateobjrecord.get(QueryUtils.parseFieldNameAL("relateobj")))){
								    		if(j != relateidlist.size() - 1){
								    			link1 = "','";
								    			relatenamesql = relatenamesql + relateidrecord.get(QueryUtils.parseFieldNameAL("relate_id")) + link1;
								    		}else{
								    			relatenamesql = relatenamesql + relateidrecord.get(QueryUtils.parseFieldNameAL("relate_id"));
								    		}
								    	}
								    }
								    relatenamesql = relatenamesql + "'))" + link;
								}else{
									relatenamesql = relatenamesql + "(select id,name from " + qs.getTableNameByPrefix(relateobjrecord.get(QueryUtils.parseFieldNameAL("relateobj")).toString()) + " where id in ('";
								    for(int j = 0; j < relateidlist.size(); j++){
								    	Map relateidrecord = relateidlist.get(j);
								    	if(relateidrecord.get(QueryUtils.parseFieldNameAL("relateobj")) != null && 
								    		relateidrecord.get(QueryUtils.parseFieldNameAL("relateobj")).equals(relateobjrecord.get(QueryUtils.parseFieldNameAL("relateobj")))){
								    		if(j != relateidlist.size() - 1){
								    			link1 = "','";
								    			relatenamesql = relatenamesql + relateidrecord.get(QueryUtils.parseFieldNameAL("relate_id")) + link1;
								    		}else{
								    			relatenamesql = relatenamesql + relateidrecord.get(QueryUtils.parseFieldNameAL("relate_id"));
								    		}
								    	}
								    }
								    relatenamesql = relatenamesql + "'))";
								}
							}
							List<Map> relatenamelist = queryBySQL(relatenamesql);
							sr.put("relatenameList", relatenamelist);
						}
					}
			}
		}catch(Exception e){
			e.printStackTrace();
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
		}
		try{
		    List<Map> mutiplecurrencys = queryBySQL("select * from tp_sys_currency_setup p where p.enable_currency='1'");
		    if(mutiplecurrencys.size()>0){
               List<Map> users  = queryBySQL("select currency from tp_sys_user   where id='"+vs.getUserInfo().getUserId()+"'");
               if(users.size()>0){
            	   sr.put("muticurrency",users.get(0).get("currency") + "".trim());
               }
            }
           
		}catch(Exception ex){
			ex.printStackTrace();
		}
		sr.setSuccess(true);
		return sr;
	}

}
