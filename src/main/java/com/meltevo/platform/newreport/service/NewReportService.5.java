package com.meltevo.platform.newreport.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.expression.FieldAdapter;
import com.meltevo.platform.common.expression.FieldConfig;
import com.meltevo.platform.common.service.ConditionUtilsService;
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

import javax.servlet.http.HttpServletRequest;

public class NewReportService extends BaseService {

	FieldAdapter adapter = new FieldAdapter() {

		@Override
		public Object convertValue(Object val) {
			if (val == null || val.equals("")) {
				return null;
			}
			SimpleDateFormat sf = new SimpleDateFormat("yyyy");
			Object val_ = sf.format(val);
			return val_;

		}
	};

	FieldAdapter adapter1 = new FieldAdapter() {

		@Override
		public Object convertValue(Object val) {
			if (val == null || val.equals("")) {
				return null;
			}
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM");
			Object val_ = sf.format(val);
			return val_;

		}
	};

	FieldAdapter adapter2 = new FieldAdapter() {

		@Override
		public Object convertValue(Object val) {
			if (val == null || val.equals("")) {
				return null;
			}
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
			Object val_ = sf.format(val);
			return val_;

		}
	};
	
	FieldConfig configs = new FieldConfig();

	//查询报表
	public ServiceResult runSummaryReport(ValueSet vs) throws Exception {

		ServiceResult sr = new ServiceResult();
		new QueryUtils();
		
		QueryUtilService qs = new QueryUtilService();
		QueryWidget qw = new QueryWidget();
		DBMan dbman = new DBMan(vs.getUserInfo());
		ConditionUtilsService cus = new ConditionUtilsService(vs.getUserInfo());
		HttpServletRequest request = getRequest();
		
		String mainObjectId = vs.get("mainObjectId") == null ? "" : vs.get("mainObjectId").toString();
		String relatedObjectId = vs.get("relatedObjectId")==null?"":vs.get("relatedObjectId").toString();
		String mainObjectColumn = vs.get("mainObjectColumn") == null ? "" : vs.get("mainObjectColumn").toString();
		String gatherField = vs.get("gatherField") == null ? "" : vs.get("gatherField").toString();
		String totalRecord = vs.get("totalRecord") == null ? "" : vs.get("totalRecord").toString();
		String transverseGroupOne = vs.get("transverseGroupOne") == null ? "" : vs.get("transverseGroupOne").toString();
		String transverseGroupTwo = vs.get("transverseGroupTwo") == null ? "" : vs.get("transverseGroupTwo").toString();
		String transverseGroupThree = vs.get("transverseGroupThree") == null ? "" : vs.get("transverseGroupThree").toString();
		String transverseSortTypeOne = vs.get("transverseSortTypeOne") == null ? "" : vs.get("transverseSortTypeOne").toString();
		String transverseSortTypeTwo = vs.get("transverseSortTypeTwo") == null ? "" : vs.get("transverseSortTypeTwo").toString();
		String transverseSortTypeThree = vs.get("transverseSortTypeThree") == null ? "" : vs.get("transverseSortTypeThree").toString();
		String reportId = vs.get("reportId")==null?"":vs.get("reportId").toString();
		String scope = vs.get("scope")==null?"":vs.get("scope").toString();
		String dateCon ="";
		if(vs.get("dateCon")!=null&&!vs.get("dateCon").equals("")){
			dateCon = vs.get("dateCon").toString();
		}
		String startDate = vs.get("startDate")==null?"":vs.get("startDate").toString();
		String endDate = vs.get("endDate")==null?"":vs.get("endDate").toString();
		String transverseDateTypeOne = vs.get("transverseDateTypeOne")==null?"":vs.get("transverseDateTypeOne").toString();
		String transverseDateTypeTwo = vs.get("transverseDateTypeTwo")==null?"":vs.get("transverseDateTypeTwo").toString();
		String transverseDateTypeThree = vs.get("transverseDateTypeThree")==null?"":vs.get("transverseDateTypeThree").toString();
		String dashboardType = "";
		if(vs.get("dashboardType")!=null){
			dashboardType = vs.get("dashboardType").toString();
		}
		String yCon = vs.get("yCon")==null?"":vs.get("yCon").toString();
		String dashboardsortcondition = vs.get("dashboardsortcondition")==null?"":vs.get("dashboardsortcondition").toString();
		String dashboardsorttype = vs.get("dashboardsorttype")==null?"":vs.get("dashboardsorttype").toString();
		String xGather = vs.get("xGather")==null?"":vs.get("xGather").toString();
		String xCon = vs.get("xCon")==null?"":vs.get("xCon").toString();
		String sortbyfield = "";
		String titlesorttype="";
		if(vs.get("sortbyfield")!=null&&!vs.get("sortbyfield").equals("")){
			sortbyfield = vs.get("sortbyfield").toString();
			titlesorttype =vs.get("titlesorttype").toString();
		}
	
		String userid = vs.getUserInfo().getUserId();
		String hzcondition = "";
		String link = ",";
		String dateonesql = "";
		String datetwosql = "";
		String datethreesql = "";
		String dataonesql = "";
		String datatwosql = "";
		String datathreesql = "";
		String dashboardhzsql = "";
		String dategathersql = "";
		List<Map> relatefieldlist = new ArrayList<Map>();
		
		
		String sec = "";//数据权限
		
		String condition ="";//查询条件
		//如果传报表Id则是报表查询，否则为新筛选查询
		if(reportId!=null&&!reportId.equals("")){
			condition = cus.getWhereSQLFromConditions(reportId,mainObjectId);		
		}else{
			if(request.getParameter("conditionVals")!=null&&!request.getParameter("conditionVals").equals("null")&&!request.getParameter("conditionVals").equals("")){
				condition =cus.generateConditions(cus.getConditionListFromConditionVals(mainObjectId,relatedObjectId),null);
			}

		}
	

		//汇总字段条件
		try {
			//在表头d多个汇总取值的字段
			if(gatherField!=null&&!gatherField.equals("")){
				String hzfield[] = gatherField.split(",");
				for(int i = 0; i < hzfield.length; i++){//中间有逗号
					if(i!=hzfield.length-1){
						hzcondition = hzcondition+link;
						hzcondition = hzcondition + "sum("+ hzfield[i]+") as "+ hzfield[i].substring(3) +"sum";
					}else{
						hzcondition = hzcondition + link;
						hzcondition = hzcondition + "sum("+ hzfield[i]+") as "+ hzfield[i].substring(3) +"sum";
					}
				}
			}

			//仪表盘汇总总记录
			if(yCon!=null&&!yCon.equals("")&&"totalRecord".equals(yCon)){
				dashboardhzsql = "count(t0.id) as totalcount ";
			}else{
				dashboardhzsql =  "sum(decode("+yCon+",'',0,"+ yCon+")) as "+ yCon.substring(3) +"sum ";
			}

			//第一组是日期类型,此处是排序,没有汇总
			if(transverseDateTypeOne!=null&&!"".equals(transverseDateTypeOne)){
				dataonesql = ","+transverseGroupOne+" as "+ transverseGroupOne.substring(3)+"datedetail ";
				if(transverseDateTypeOne.equals("month")){
					dateonesql = "to_char("+transverseGroupOne+",'yyyy-mm') ";
					configs.addAdditionItems(transverseGroupOne,adapter1);

				}else if(transverseDateTypeOne.equals("year")){
					dateonesql = "to_char("+transverseGroupOne+",'yyyy') ";
					configs.addAdditionItems(transverseGroupOne,adapter);

				}else{
					dateonesql = "to_char("+transverseGroupOne+",'yyyy-mm-dd') ";
					configs.addAdditionItems(transverseGroupOne,adapter2);

				}
			}else{
				dateonesql = transverseGroupOne;
				if(transverseGroupOne!=null&&!"".equals(transverseGroupOne)){
					configs.addAdditionItems(transverseGroupOne);
				}
			}

			// 第二组是日期类型,此处是排序,没有汇总
			if(transverseDateTypeTwo!=null&&!"".equals(transverseDateTypeTwo)){
				datatwosql = ","+transverseGroupTwo+" as "+ transverseGroupTwo.substring(3)+"datedetail ";
				if("month".equals(transverseDateTypeTwo)){
					datetwosql ="to_char("+transverseGroupTwo+",'yyyy-mm') ";
					configs.addAdditionItems(transverseGroupTwo,adapter1);


				}else if("year".equals(transverseDateTypeTwo)){
					datetwosql ="to_char("+transverseGroupTwo+",'yyyy') ";
					configs.addAdditionItems(transverseGroupTwo,adapter);


				}else{
					datetwosql ="to_char("+transverseGroupTwo+",'yyyy-mm-dd') ";
					configs.addAdditionItems(transverseGroupTwo,adapter2);

				}
			}else{
				datetwosql = transverseGroupTwo;
				if(transverseGroupTwo!=null&&!transverseGroupTwo.equals("")){
					configs.addAdditionItems(transverseGroupTwo);
				}
			}

		  // 第三组是日期类型,此处是排序,没有汇总
			if(transverseDateTypeThree!=null&&!"".equals(transverseDateTypeThree)){
				datathreesql = ","+transverseGroupThree+" as "+ transverseGroupThree.substring(3)+"datedetail ";
				if("month".equals(transverseDateTypeThree)){
					datethreesql = "to_char("+transverseGroupThree+",'yyyy-mm') ";
					configs.addAdditionItems(transverseGroupThree,adapter1);

				}else if(transverseDateTypeThree.equals("year")){
					datethreesql = "to_char("+transverseGroupThree+",'yyyy') ";

					configs.addAdditionItems(transverseGroupThree,adapter);
				}else{
					datethreesql = "to_char("+transverseGroupThree+",'yyyy-mm-dd') ";
					configs.addAdditionItems(transverseGroupThree,adapter2);

				}
			}else{
				datethreesql = transverseGroupThree;
				if(transverseGroupThree!=null&&!transverseGroupThree.equals("")){
					configs.addAdditionItems(transverseGroupThree);
				}
			}

			//仪表盘绘图为日期的格式处理
			if((transverseDateTypeOne!=null&&!"".equals(transverseDateTypeOne))&&(xGather!=null&&transverseGroupOne.equals(xGather))){
				if(transverseDateTypeOne.equals("month")){
					dategathersql = "to_char("+xGather+",'yyyy-mm') ";
				}else if(transverseDateTypeOne.equals("year")){
					dategathersql = "to_char("+xGather+",'yyyy') ";
				}else{
					dategathersql = "to_char("+xGather+",'yyyy-mm-dd') ";
				}
			}else if((transverseDateTypeTwo!=null&&!transverseDateTypeTwo.equals(""))&&(xGather!=null&&transverseGroupTwo.equals(xGather))){
				if(transverseDateTypeTwo.equals("month")){
					dategathersql = "to_char("+xGather+",'yyyy-mm') ";
				}else if(transverseDateTypeTwo.equals("year")){
					dategathersql = "to_char("+xGather+",'yyyy') ";
				}else{
					dategathersql = "to_char("+xGather+",'yyyy-mm-dd') ";
				}
			}else if((transverseDateTypeThree!=null&&!transverseDateTypeThree.equals(""))&&(xGather!=null&&transverseGroupThree.equals(xGather))){
				if(transverseDateTypeThree.equals("month")){
					dategathersql = "to_char("+xGather+",'yyyy-mm') ";
				}else if(transverseDateTypeThree.equals("year")){
					dategathersql = "to_char("+xGather+",'yyyy') ";
				}else{
					dategathersql = "to_char("+xGather+",'yyyy-mm-dd') ";
				}	
			}else{
				dategathersql = xGather;
			}

			// 数据权限
			if(!mainObjectId.equals("activity")){//如果不是任务数据权限完全一致
				sec = SecurityService.getIntance().getLimitSQL(mainObjectId,userid);
			}else{//如果是任务数据权限
				sec = SecurityService.getIntance().getActiveListDataCondition();
			}

			//查询关联对象的关联字段
			if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")){
				String sql = "select schemefield_name from tp_sys_schemetable where schemetable_id='"+mainObjectId+"' and lookup_obj='" +relatedObjectId +"' ";
				relatefieldlist = this.queryBySQL(sql);
			}

			// 第一组汇总数据
			if (transverseGroupOne != null&&!transverseGroupOne.equals("")) {
				String sql = "select " + dateonesql + " as " + transverseGroupOne.substring(3) + ",count(t0.id) as totalcount" + hzcondition
						+ " from ("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), mainObjectId, null,false)+") t0 ";
				if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")){
					sql = sql + ",("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), relatedObjectId, null,false)+") t1 ";
				}
				sql = sql + "where 1=1 ";

				//分组与关联对象关系
				if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")&&relatefieldlist!=null&&relatefieldlist.size()>0){
					sql = sql + " and t0."+relatefieldlist.get(0).get("schemefieldName")+"= t1.id(+) ";
				}
				
				sql =sql+reportCondition(vs.getUserInfo(),scope,mainObjectId,relatedObjectId,sec,startDate, dateCon,endDate,reportId);
				
				sql = sql + " group by " + dateonesql + " ";
				sql = sql + "order by " + transverseGroupOne.substring(3) + " "+ transverseSortTypeOne;

				List<Map> list1 = dbman.queryBySQL(sql);
				sr.put("objList1", list1);

				//查询第一组仪表盘数据
				if (dashboardType != null&&!dashboardType.equals("")&&!dashboardType.equals("none")&&xCon!=null&&!xCon.equals("")&&xCon.equals(transverseGroupOne)) {
					String dashboardsql = "select " + dateonesql + " as " + transverseGroupOne.substring(3) + "," + dashboardhzsql + " from ("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), mainObjectId, null,false)+") t0 ";
					if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")){
						dashboardsql = dashboardsql + ",("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), relatedObjectId, null,false)+") t1 ";
					}
					dashboardsql = dashboardsql + "where 1=1 ";
					//分组与关联对象关系
					if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")&&relatefieldlist!=null&&relatefieldlist.size()>0){
						dashboardsql = dashboardsql + " and t0."+relatefieldlist.get(0).get("schemefieldName")+"= t1.id(+)  ";
					}
					
					dashboardsql =dashboardsql+reportCondition(vs.getUserInfo(),scope,mainObjectId,relatedObjectId,sec,startDate, dateCon,endDate,reportId);
					dashboardsql = dashboardsql + " group by " + dateonesql;
					if(dashboardsortcondition.equals("gather")){//x轴排序
						dashboardsql = dashboardsql + " order by "+transverseGroupOne.substring(3)+" "+dashboardsorttype+" ";
					}else if(dashboardsortcondition.equals("value")){//y轴排序
						if(!yCon.equals("totalRecord")){
							dashboardsql = dashboardsql + " order by "+yCon.substring(3) +"sum "+dashboardsorttype+" ";
						}else{
							dashboardsql = dashboardsql + " order by totalcount "+dashboardsorttype+" ";
						}
					}
					List<Map> dashboardlist1 = this.queryBySQL(dashboardsql);
					sr.put("dashboardlist1", dashboardlist1);
					//仪表板有图例
					if(xGather!=null&&!xGather.equals("")&&!xGather.equals(transverseGroupOne)){
						//查询图例的x轴值
						String dashboardgathersql = "select distinct "+dategathersql+" as "+xGather.substring(3) +" from ("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), mainObjectId, null,false)+") t0 ";
						if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")){
							dashboardgathersql = dashboardgathersql+",("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), relatedObjectId, null,false)+") t1 ";
						}
						dashboardgathersql = dashboardgathersql+"where 1=1 ";
						//分组与关联对象关系
						if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")&&relatefieldlist!=null&&relatefieldlist.size()>0){
							dashboardgathersql = dashboardgathersql + " and t0."+relatefieldlist.get(0).get("schemefieldName")+"= t1.id(+)  ";
						}
						
						dashboardgathersql =dashboardgathersql+reportCondition(vs.getUserInfo(),scope,mainObjectId,relatedObjectId,sec,startDate, dateCon,endDate,reportId);
						dashboardgathersql = dashboardgathersql+" order by "+xGather.substring(3)+" "+dashboardsorttype+" ";
						List<Map> dashboardgatherlist1 = this.queryBySQL(dashboardgathersql);
						sr.put("dashboardgatherlist1", dashboardgatherlist1);
						
						//根据图例查数据的汇总字段
						String dashboardgathervaluesql = "select "+dateonesql+" as "+transverseGroupOne.substring(3)+","+dategathersql+" as "+xGather.substring(3) +",count(t0.id)," +
								dashboardhzsql+" from ("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), mainObjectId, null,false)+") t0 ";
						if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")){
							dashboardgathervaluesql = dashboardgathervaluesql + ",("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), relatedObjectId, null,false)+") t1 ";
						}
						dashboardgathervaluesql = dashboardgathervaluesql + "where 1=1 ";
						//分组与关联对象关系
						if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")&&relatefieldlist!=null&&relatefieldlist.size()>0){
							dashboardgathervaluesql = dashboardgathervaluesql + " and t0."+relatefieldlist.get(0).get("schemefieldName")+"= t1.id(+)  ";
						}
						
						dashboardgathervaluesql =dashboardgathervaluesql+reportCondition(vs.getUserInfo(),scope,mainObjectId,relatedObjectId,sec,startDate, dateCon,endDate,reportId);
						dashboardgathervaluesql = dashboardgathervaluesql+" group by "+dateonesql+","+xGather +" ";
						dashboardgathervaluesql = dashboardgathervaluesql + " order by "+xGather.substring(3)+" "+dashboardsorttype+" ";
						List<Map> dashboardgathervaluelist1 = this.queryBySQL(dashboardgathervaluesql);
						sr.put("dashboardgathervaluelist1", dashboardgathervaluelist1);
					}
				}
			}

			// 第二组汇总数据,此处查询的是按日期分组的字段排序
			if (transverseGroupTwo != null&&!transverseGroupTwo.equals("")) {
				String sql = "select " + dateonesql + " as " + transverseGroupOne.substring(3) + "," + datetwosql + " as " + transverseGroupTwo.substring(3) + ",count(t0.id) as totalcount" + hzcondition
						+ " from ("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), mainObjectId, null,false)+") t0 ";
				if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")){
					sql = sql + ",("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), relatedObjectId, null,false)+") t1 ";
				}
				sql = sql + "where 1=1 ";

				//分组与关联对象关系
				if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")&&relatefieldlist!=null&&relatefieldlist.size()>0){
					sql = sql + " and t0."+relatefieldlist.get(0).get("schemefieldName")+"= t1.id(+)  ";
				}
				
				sql =sql+reportCondition(vs.getUserInfo(),scope,mainObjectId,relatedObjectId,sec,startDate, dateCon,endDate,reportId);
				
				sql = sql + " group by " + dateonesql + "," + datetwosql + " ";
				sql = sql + "order by " + transverseGroupOne.substring(3) + " "+ transverseSortTypeOne + ","+ transverseGroupTwo.substring(3) + " "+ transverseSortTypeTwo;
				List<Map> list2 = this.queryBySQL(sql);

				sr.put("objList2", list2);

				//查询第二组的仪表盘数据
				if (dashboardType != null&&!dashboardType.equals("")&&!dashboardType.equals("none")&&xCon!=null&&!xCon.equals("")&&xCon.equals(transverseGroupTwo)) {
					String dashboardsql = "select " + datetwosql + " as " + transverseGroupTwo.substring(3) + "," + dashboardhzsql + " from ("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), mainObjectId, null,false)+") t0 ";
					if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")){
						dashboardsql = dashboardsql + ",("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), relatedObjectId, null,false)+") t1 ";
					}
					dashboardsql = dashboardsql + "where 1=1 ";
					//分组与关联对象关系
					if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")&&relatefieldlist!=null&&relatefieldlist.size()>0){
						dashboardsql = dashboardsql + " and t0."+relatefieldlist.get(0).get("schemefieldName")+"= t1.id(+)  ";
					}
					
					dashboardsql =dashboardsql+reportCondition(vs.getUserInfo(),scope,mainObjectId,relatedObjectId,sec,startDate, dateCon,endDate,reportId);
					dashboardsql = dashboardsql + " group by " + datetwosql;
					if(dashboardsortcondition.equals("gather")){//x轴排序
						dashboardsql = dashboardsql + " order by "+transverseGroupTwo.substring(3)+" "+dashboardsorttype+" ";
					}else if(dashboardsortcondition.equals("value")){//y轴排序
						if(!yCon.equals("totalRecord")){
							dashboardsql = dashboardsql + " order by "+yCon.substring(3) +"sum "+dashboardsorttype+" ";
						}else{
							dashboardsql = dashboardsql + " order by totalcount "+dashboardsorttype+" ";
						}
					}
					List<Map> dashboardlist2 = this.queryBySQL(dashboardsql);
					sr.put("dashboardlist2", dashboardlist2);
					//仪表板有图例
					if(xGather!=null&&!xGather.equals("")&&!xGather.equals(transverseGroupTwo)){
						//查询图例的x轴值
						String dashboardgathersql = "select distinct "+dategathersql+" as "+xGather.substring(3) +" from ("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), mainObjectId, null,false)+") t0 ";
						if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")){
							dashboardgathersql = dashboardgathersql+",("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), relatedObjectId, null,false)+") t1 ";
						}
						dashboardgathersql = dashboardgathersql+"where 1=1 ";
						//分组与关联对象关系
						if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")&&relatefieldlist!=null&&relatefieldlist.size()>0){
							dashboardgathersql = dashboardgathersql + " and t0."+relatefieldlist.get(0).get("schemefieldName")+"= t1.id(+)  ";
						}
						
						dashboardgathersql =dashboardgathersql+reportCondition(vs.getUserInfo(),scope,mainObjectId,relatedObjectId,sec,startDate, dateCon,endDate,reportId);
						dashboardgathersql = dashboardgathersql+" order by "+xGather.substring(3)+" "+dashboardsorttype+" ";
						List<Map> dashboardgatherlist2 = this.queryBySQL(dashboardgathersql);
						sr.put("dashboardgatherlist2", dashboardgatherlist2);
						
						//根据图例查数据的汇总字段
						String dashboardgathervaluesql = "select "+datetwosql+" as "+transverseGroupTwo.substring(3)+","+dategathersql+" as "+xGather.substring(3) +",count(t0.id)," +
								dashboardhzsql+" from ("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), mainObjectId, null,false)+") t0 ";
						if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")){
							dashboardgathervaluesql = dashboardgathervaluesql + ",("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), relatedObjectId, null,false)+") t1 ";
						}
						dashboardgathervaluesql = dashboardgathervaluesql + "where 1=1 ";
						//分组与关联对象关系
						if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")&&relatefieldlist!=null&&relatefieldlist.size()>0){
							dashboardgathervaluesql = dashboardgathervaluesql + " and t0."+relatefieldlist.get(0).get("schemefieldName")+"= t1.id(+)  ";
						}
						
						dashboardgathervaluesql =dashboardgathervaluesql+reportCondition(vs.getUserInfo(),scope,mainObjectId,relatedObjectId,sec,startDate, dateCon,endDate,reportId);
						dashboardgathervaluesql = dashboardgathervaluesql+" group by "+datetwosql+","+xGather ;
						dashboardgathervaluesql = dashboardgathervaluesql + " order by "+xGather.substring(3)+" "+dashboardsorttype+" ";
						List<Map> dashboardgathervaluelist2 = this.queryBySQL(dashboardgathervaluesql);
						sr.put("dashboardgathervaluelist2", dashboardgathervaluelist2);
					}
				}
			}

			// 第三组汇总数据,此处查询的是按日期分组的字段排序
			if (transverseGroupThree != null&&!transverseGroupThree.equals("")) {
				String hzsql = "";
				String ordersql = "";
				String groupsql = "";
				if(transverseGroupOne!=null&&!transverseGroupOne.equals("")&&transverseGroupTwo!=null&&!transverseGroupTwo.equals("")){
					hzsql = dateonesql + " as " + transverseGroupOne.substring(3) + "," + datetwosql + " as " + transverseGroupTwo.substring(3)+","+ datethreesql + " as "+ transverseGroupThree.substring(3)+" ";
					groupsql=dateonesql + "," + datetwosql+","+datethreesql;
					ordersql = transverseGroupOne.substring(3) + " "+ transverseSortTypeOne + ","+ transverseGroupTwo.substring(3) + " "+ transverseSortTypeTwo+","+transverseGroupThree.substring(3)+ " "+ transverseSortTypeThree ;
				}else if(transverseGroupOne!=null&&!transverseGroupOne.equals("")&&(transverseGroupTwo==null||transverseGroupTwo.equals(""))){
					hzsql = dateonesql + "  as " + transverseGroupOne.substring(3) + "," + datethreesql + "  as " + transverseGroupThree.substring(3)+" ";
					groupsql=dateonesql + " ,"+datethreesql;
					ordersql = transverseGroupOne.substring(3) + " "+ transverseSortTypeOne + ","+ transverseGroupThree.substring(3) + " "+ transverseSortTypeThree;
				}
				String sql = "select " + hzsql + ",count(t0.id) as totalcount" + hzcondition
						+ " from ("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), mainObjectId, null,false)+") t0 ";
				if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")){
					sql = sql + ",("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), relatedObjectId, null,false)+") t1 ";
				}
				sql = sql + "where 1=1 ";

				//分组与关联对象关系
				if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")&&relatefieldlist!=null&&relatefieldlist.size()>0){
					sql = sql + " and t0."+relatefieldlist.get(0).get("schemefieldName")+"= t1.id(+)  ";
				}
				
				sql =sql+reportCondition(vs.getUserInfo(),scope,mainObjectId,relatedObjectId,sec,startDate, dateCon,endDate,reportId);
				
				sql = sql + " group by " + groupsql +" ";
				sql = sql + "order by " +ordersql;
				List<Map> list3 = this.queryBySQL(sql);

				sr.put("objList3", list3);

				//查询第三组的仪表盘数据
				if (dashboardType != null&&!dashboardType.equals("")&&!dashboardType.equals("none")&&xCon!=null&&!xCon.equals("")&&xCon.equals(transverseGroupThree)) {
					String dashboardsql = "select " + datethreesql + " as " + transverseGroupThree.substring(3) + "," + dashboardhzsql + " from ("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), mainObjectId, null,false)+") t0 ";
					if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")){
						dashboardsql = dashboardsql + ",("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), relatedObjectId, null,false)+") t1 ";
					}
					dashboardsql = dashboardsql + "where 1=1 ";
					//分组与关联对象关系
					if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")&&relatefieldlist!=null&&relatefieldlist.size()>0){
						dashboardsql = dashboardsql + " and t0."+relatefieldlist.get(0).get("schemefieldName")+"= t1.id(+)  ";
					}
					
					dashboardsql =dashboardsql+reportCondition(vs.getUserInfo(),scope,mainObjectId,relatedObjectId,sec,startDate, dateCon,endDate,reportId);
					dashboardsql = dashboardsql + " group by " + datethreesql;
					if(dashboardsortcondition.equals("gather")){//x轴排序
						dashboardsql = dashboardsql + " order by "+transverseGroupThree.substring(3)+" "+dashboardsorttype+" ";
					}else if(dashboardsortcondition.equals("value")){//y轴排序
						if(!yCon.equals("totalRecord")){
							dashboardsql = dashboardsql + " order by "+yCon.substring(3) +"sum "+dashboardsorttype+" ";
						}else{
							dashboardsql = dashboardsql + " order by totalcount "+dashboardsorttype+" ";
						}
					}
					List<Map> dashboardlist3 = this.queryBySQL(dashboardsql);
					sr.put("dashboardlist3", dashboardlist3);
					//仪表板有图例
					if(xGather!=null&&!xGather.equals("")&&!xGather.equals(transverseGroupThree)){
						//查询图例的x轴值
						String dashboardgathersql = "select distinct "+dategathersql+" as "+xGather.substring(3) +"  from ("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), mainObjectId, null,false)+") t0 ";
						if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")){
							dashboardgathersql = dashboardgathersql+",("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), relatedObjectId, null,false)+") t1 ";
						}
						dashboardgathersql = dashboardgathersql+"where 1=1 ";
						//分组与关联对象关系
						if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")&&relatefieldlist!=null&&relatefieldlist.size()>0){
							dashboardgathersql = dashboardgathersql + " and t0."+relatefieldlist.get(0).get("schemefieldName")+"= t1.id(+)  ";
						}
						
						dashboardgathersql =dashboardgathersql+reportCondition(vs.getUserInfo(),scope,mainObjectId,relatedObjectId,sec,startDate, dateCon,endDate,reportId);
						dashboardgathersql = dashboardgathersql+" order by "+xGather.substring(3)+" "+dashboardsorttype+" ";
						List<Map> dashboardgatherlist3 = this.queryBySQL(dashboardgathersql);
						sr.put("dashboardgatherlist3", dashboardgatherlist3);
						
						//根据图例查数据的汇总字段
						String dashboardgathervaluesql = "select "+datethreesql+" as "+transverseGroupThree.substring(3)+","+dategathersql+" as "+xGather.substring(3) +"," +dashboardhzsql+" from ("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), mainObjectId, null,false)+") t0 ";
						if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")){
							dashboardgathervaluesql = dashboardgathervaluesql + ",("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), relatedObjectId, null,false)+") t1 ";
						}
						dashboardgathervaluesql = dashboardgathervaluesql + "where 1=1 ";
						//分组与关联对象关系
						if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")&&relatefieldlist!=null&&relatefieldlist.size()>0){
							dashboardgathervaluesql = dashboardgathervaluesql + " and t0."+relatefieldlist.get(0).get("schemefieldName")+"= t1.id(+)  ";
						}
						
						dashboardgathervaluesql =dashboardgathervaluesql+reportCondition(vs.getUserInfo(),scope,mainObjectId,relatedObjectId,sec,startDate, dateCon,endDate,reportId);
						dashboardgathervaluesql = dashboardgathervaluesql+" group by "+datethreesql+","+xGather;
						dashboardgathervaluesql = dashboardgathervaluesql + " order by "+xGather.substring(3)+" "+dashboardsorttype+" ";
						List<Map> dashboardgathervaluelist3 = this.queryBySQL(dashboardgathervaluesql);
						sr.put("dashboardgathervaluelist3", dashboardgathervaluelist3);
					}
				}
			}

			// 明细数据
			// 1.查出拼接的字段，主键不用查
			String[] field = mainObjectColumn.split(",");
			String flag = "";//是否包含belongtoid字段
			if(mainObjectColumn.contains("belongtoid")){
				flag = "1";
			}else{
				flag = "0";
			}
			
			boolean ismutiplecurrency = checkMutipleCurrency(userid); // 是否为多币种
			String vsql = this.queryLookupFieldValue(field, mainObjectId,flag);
			String lookupmutifields = "";
			String cossql = "";
			link = ",";
			// 2.查出的字段不能是汇总的字段
			for (int i = 0; i < field.length; i++) {//去掉最后一个逗号
				if(transverseGroupOne!=null&&!transverseGroupOne.equals("")&&field[i].split("-")[0].equals(transverseGroupOne)){//横向分组1
					if ((i != field.length - 1)) {
						cossql = cossql +dateonesql+" as "+transverseGroupOne.substring(3)+dataonesql+ link;
					}else{
						cossql = cossql +dateonesql+" as "+transverseGroupOne.substring(3)+dataonesql;
					}
				}else if(transverseGroupTwo!=null&&!transverseGroupTwo.equals("")&&field[i].split("-")[0].equals(transverseGroupTwo)){//横向分组2

					if ((i != field.length - 1)) {
						cossql = cossql +datetwosql+" as "+transverseGroupTwo.substring(3)+datatwosql+ link;
					}else{
						cossql = cossql +datetwosql+" as "+transverseGroupTwo.substring(3)+datatwosql;
					}
				}else if(transverseGroupThree!=null&&!transverseGroupThree.equals("")&&field[i].split("-")[0].equals(transverseGroupThree)){//横向分组3

					if ((i != field.length - 1)) {
						cossql = cossql +datethreesql+" as "+transverseGroupThree.substring(3)+datathreesql+ link;
					}else{
						cossql = cossql +datethreesql+" as "+transverseGroupThree.substring(3)+datathreesql;
					}
				}else{
					if ((i != field.length - 1)&&(!field[i].split("-")[0].equals(transverseGroupOne))&&(!field[i].split("-")[0].equals(transverseGroupTwo))&&(!field[i].split("-")[0].equals(transverseGroupThree))) {	
						cossql = cossql + field[i].split("-")[0] + link;
						if (ismutiplecurrency) {//多币种
							if ("c".equals(field[i].split("-")[1])) {
								cossql = cossql+field[i].split("-")[0]+"base"+",";
							} else if ("Z".equals(field[i].split("-")[1])&& "c".equals(field[i].split("-")[2])) {
								cossql = cossql+field[i].split("-")[0]+"base"+",";
							} else if ("C".equals(field[i].split("-")[1])&& "c".equals(field[i].split("-")[2])) {
								cossql = cossql+field[i].split("-")[0]+"base"+",";
							}

						}
					} else {
						cossql = cossql + field[i].split("-")[0];
						if (ismutiplecurrency) {//多币种
							if ("c".equals(field[i].split("-")[1])) {
								cossql = cossql+","+field[i].split("-")[0]+"base";
							} else if ("Z".equals(field[i].split("-")[1])&& "c".equals(field[i].split("-")[2])) {
								cossql = cossql+","+field[i].split("-")[0]+"base ";
							} else if ("C".equals(field[i].split("-")[1])&& "c".equals(field[i].split("-")[2])) {
								cossql = cossql+","+field[i].split("-")[0]+"base ";
							}

						}
					}

				}
				
				
				//拼接多选字段
				if("MR".equals(field[i].split("-")[1])){
					String apiname = field[i].split("-")[0];
					if(apiname.indexOf(".")!=-1){
						apiname = apiname.substring(apiname.indexOf(".")+1);
					}
					if("".equals(lookupmutifields)){
						lookupmutifields = lookupmutifields +"'"+apiname+"'";
					}else{
						lookupmutifields = lookupmutifields+",'"+apiname+"'";
					}
				}
			}
			if(cossql.indexOf("t0.currency")==-1&&!"activity".equals(mainObjectId)){//当前币种
				cossql =cossql+",t0.currency as currency";
			}
			String sql = "select t0.id,"+cossql+vsql+" from ("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), mainObjectId, null,false)+") t0 ";
			if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")){
				sql = sql + ",("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), relatedObjectId, null,false)+") t1 ";
			}
			sql = sql + "where 1=1 ";

			//分组与关联对象关系
			if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")&&relatefieldlist!=null&&relatefieldlist.size()>0){
				sql = sql + " and t0."+relatefieldlist.get(0).get("schemefieldName")+"= t1.id(+)  ";
			}
			
			sql =sql+reportCondition(vs.getUserInfo(),scope,mainObjectId,relatedObjectId,sec,startDate, dateCon,endDate,reportId);
			
			
			sql = sql + " and rownum<2001 ";
			if(sortbyfield!=null&&!sortbyfield.equals("")&&!sortbyfield.equals("undefined")){
				if(sortbyfield.split("-")[1].equals("Y")||sortbyfield.split("-")[1].equals("M")){
					sql = sql + "order by "+ sortbyfield.split("-")[0]+"ccname "+titlesorttype+" ";
				}else{
					sql = sql + "order by "+ sortbyfield.split("-")[0]+" "+titlesorttype+" ";
				}
			}
			List<Map> viewlist = this.queryBySQL(sql);
			sr.put("viewList", viewlist);
			//处理多选字段
			if(lookupmutifields!=null&&!"".equals(lookupmutifields)){
				
				String whereSQl = "schemefieldName in ("+lookupmutifields +") and (schemetableId ='"+mainObjectId+"' or schemetableId ='"+relatedObjectId+"') ";
				List<TpSysSchemetable> lookupmuilist = this.query(TpSysSchemetable.class, whereSQl);
				try {
					this.doLookupMuti(viewlist, lookupmuilist);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			String totalsql = "select count(t0.id) as zjrecord from ("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), mainObjectId, null,false)+") t0 ";
			if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")){
				totalsql = totalsql + ",("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), relatedObjectId, null,false)+") t1 ";
			}
			totalsql = totalsql + "where 1=1 ";

			//分组与关联对象关系
			if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")&&relatefieldlist!=null&&relatefieldlist.size()>0){
				totalsql = totalsql + " and t0."+relatefieldlist.get(0).get("schemefieldName")+"= t1.id(+)  ";
			}
			
			totalsql =totalsql+reportCondition(vs.getUserInfo(),scope,mainObjectId,relatedObjectId,sec,startDate, dateCon,endDate,reportId);
			
			List<Map> totallist = this.queryBySQL(totalsql);
			sr.put("totalList", totallist);
			if(mainObjectId.equals("activity")){
				String link1 = "";
				//查询relateobj
				String relateobjsql = "select distinct relateobj from tp_sys_task t0 where  is_deleted='0' and relateobj is not null and relate_id is not null ";
				
				relateobjsql =relateobjsql +reportCondition(vs.getUserInfo(),scope,mainObjectId,relatedObjectId,sec,startDate, dateCon,endDate,reportId);
				List<Map> relateobjlist = this.queryBySQL(relateobjsql);
				//查询relateid
				if(relateobjlist!=null&&relateobjlist.size()>0){
					String relateidsql = "select distinct relate_id,relateobj from tp_sys_task t0 where  is_deleted='0' and relateobj is not null and relate_id is not null ";
					relateidsql =relateidsql +reportCondition(vs.getUserInfo(),scope,mainObjectId,relatedObjectId,sec,startDate, dateCon,endDate,reportId);
					List<Map> relateidlist = this.queryBySQL(relateidsql);
					//根据relateid查name
					if(relateobjlist!=null&&relateobjlist.size()>0){
						String relatenamesql = "select id,name from ";
						for(int i = 0; i < relateobjlist.size(); i++){
							Map relateobjrecord = relateobjlist.get(i);
							if(i!=relateobjlist.size()-1){
								link = " union all ";
								relatenamesql = relatenamesql + "(select id,name from ";
								String querytablename = qs.getTableNameByPrefix(relateobjrecord.get(QueryUtils.parseFieldNameAL("relateobj")).toString());
								relatenamesql = relatenamesql + querytablename + " where id in ('";
								//匹配relateid
								for(int j = 0; j < relateidlist.size(); j++){
									Map relateidrecord = relateidlist.get(j);
									if(relateidrecord.get(QueryUtils.parseFieldNameAL("relateobj"))!=null&&relateidrecord.get(QueryUtils.parseFieldNameAL("relateobj")).equals(relateobjrecord.get(QueryUtils.parseFieldNameAL("relateobj")))){
										if(j!=relateidlist.size()-1){
											link1 = "','";
											relatenamesql = relatenamesql + relateidrecord.get(QueryUtils.parseFieldNameAL("relate_id"))+link1;
										}else{
											relatenamesql = relatenamesql +relateidrecord.get(QueryUtils.parseFieldNameAL("relate_id"));
										}
									}
								}
								relatenamesql = relatenamesql + "'))"+link;
							}else{
								relatenamesql = relatenamesql + "(select id,name from ";
								String querytablename = qs.getTableNameByPrefix(relateobjrecord.get(QueryUtils.parseFieldNameAL("relateobj")).toString());
								relatenamesql = relatenamesql + querytablename + " where id in ('";
								//匹配relateid
								for(int j = 0; j < relateidlist.size(); j++){
									Map relateidrecord = relateidlist.get(j);
									if(relateidrecord.get(QueryUtils.parseFieldNameAL("relateobj"))!=null&&relateidrecord.get(QueryUtils.parseFieldNameAL("relateobj")).equals(relateobjrecord.get(QueryUtils.parseFieldNameAL("relateobj")))){
										if(j!=relateidlist.size()-1){
											link1 = "','";
											relatenamesql = relatenamesql + relateidrecord.get(QueryUtils.parseFieldNameAL("relate_id"))+link1;
										}else{
											relatenamesql = relatenamesql +relateidrecord.get(QueryUtils.parseFieldNameAL("relate_id"));
										}
									}
								}
								relatenamesql = relatenamesql + "'))";
							}

						}
						List<Map> relatenamelist = this.queryBySQL(relatenamesql);
						sr.put("relatenameList", relatenamelist);
					}
				}

			}
			
		} catch (Exception e) {
			e.printStackTrace();
			CCLog.wSystemErrorLog(vs.getUserInfo(),e.toString(),e);
		}
			
		
		
		
		/**
		 * 查询当前用户的币种
		 */
		try {
			String multicurrencysql =  "select * from tp_sys_currency_setup p where p.enable_currency='1'";
			List<Map> mutiplecurrencys =this.queryBySQL(multicurrencysql);
			if(mutiplecurrencys.size()>0){//开启多币种
				String usersql = "select currency from tp_sys_user   where id='"+vs.getUserInfo().getUserId()+"'";
				List<Map> users = this.queryBySQL(usersql);
				if(users.size()>0){
					sr.put("muticurrency", users.get(0).get("currency") + "".trim());
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		sr.setSuccess(true);
		return sr;

	}

}
