/*
 * Serves dashboard screens by routing an operation name from the request values to methods that
 * list reports, objects and dashboards, build and run chart SQL for a report placed on a
 * dashboard, or save and replace a dashboard's report rows. The two chart methods read a report
 * definition from tp_sys_report and pick an x expression, an aggregate measure and an optional
 * second grouping. They wrap each object's base query, append join and access conditions, and put
 * the resulting lists into the ServiceResult. While choosing date grouping they register
 * formatting adapters in the shared configs field. The save and update methods turn parallel
 * request arrays into TpSysDashboardReport rows and clear the home-page flag from other rows
 * holding the same seq.
 */
package com.meltevo.platform.dashboard.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysDashboardReport;
import com.meltevo.platform.common.expression.FieldAdapter;
import com.meltevo.platform.common.expression.FieldConfig;
import com.meltevo.platform.newreport.service.NewReportService;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.query.service.QueryWidget;
import com.meltevo.platform.security.SecurityService;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

/**
 * 仪表盘报表关联
 */
public class DashboardReportService extends BaseService {

	private static final long serialVersionUID = 1L;

	/**
	 * Read from the login session once, when the service object is constructed, so it holds the
	 * user of that moment rather than the user of each later call.
	 */
	String userId = WebUtils.getLoginUserId();

	/**
	 * Returns the servlet request bound to the current Struts action thread through
	 * ServletActionContext.
	 */
	public HttpServletRequest getRequest() {
		return ServletActionContext.getRequest();
	}

	/**
	 * Routes on the operationType value, and each recognised name calls exactly one method whose
	 * result is returned. An unrecognised name falls through every branch and returns a fresh
	 * ServiceResult on which this method never calls setSuccess. A missing operationType makes
	 * toString throw before any routing. Names are matched case-sensitively, so getDashboardbyId
	 * and getreportfolderidandpurview must be sent with exactly that spelling.
	 */
	public ServiceResult execute(ValueSet vs) throws Exception {

		ServiceResult sr = new ServiceResult();
		String operationType = vs.get("operationType").toString();

		if ("reportList".equals(operationType)) {
			sr = queryReportList(vs);
		} else if ("queryAllDashboardReport".equals(operationType)) {
			sr = queryAllDashboardReport(vs);
		} else if ("queryReportByDashboard".equals(operationType)) {
			sr = queryReportByDashboard(vs);
		} else if ("queryNewReportByDashboard".equals(operationType)) {
			sr = queryNewReportByDashboard(vs);
		} else if ("saveDashboardReport".equals(operationType)) {
			sr = saveDashboardReport(vs);
		} else if ("queryReportGatherObject".equals(operationType)) {
			sr = queryReportGatherObject(vs);
		} else if ("updateDashboardReport".equals(operationType)) {
			sr = updateDashboardReport(vs);
		}else if ("reportObjectList".equals(operationType)) {
			sr = queryObjectList(vs);
		}else if ("getDashboardbyId".equals(operationType)) {
			sr = getDashboardbyId(vs);
		}else if("getDashboardlist".equals(operationType)){
			sr = getDashboardlist(vs);  
		}
		else if("getreportfolderidandpurview".equals(operationType)){
			sr = getreportfolderidandpurview(vs);  
		}
		
		return sr;
	}

	/**
	 * Lists every report whose reporttype is not Tabular, sorted by name, as maps under
	 * reportList; the request values are not read.
	 */
	public ServiceResult queryReportList(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String sql = "select * from tp_sys_report where reporttype!='Tabular' order by name ";
		List<Map> list = queryBySQL(sql);
		sr.put("reportList", list);
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * 查询所有对象
	 * 
	 * @param vs
	 *            --其中包括profileId
	 * @return
	 * @throws Exception
	 */
	public ServiceResult queryObjectList(ValueSet vs) throws Exception {
		// Single quotes in profileId are doubled before it goes inside the quoted literal, so o'x
		// becomes o''x; a missing profileId throws on toString.
		ServiceResult sr = new ServiceResult();

		String profileId = vs.get("profileId").toString().replace("'", "''");
		// First query: objects the profile's infoset grants, kept when obj_operate_type starts
		// with 1 (Oracle reads substr position 0 as 1, so this tests the first character). The
		// inline view t1 gives one label per object: the default label (isdefault 1) unless a
		// non-default label exists for the current language, which then wins through the left
		// outer join and the case expression. Rows are sorted by that label and returned as
		// objList.
		String sql = new StringBuilder(
				"select distinct b.*,t1.label_name from tp_sys_profile_infoset a,tp_sys_object b ")
				.append(",(select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name ")
				.append("   from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1    on t0.relation_id=t1.relation_id ")
				.append("and t1.country='")
				.append(LocalUtils.getCurrentLanguage()).append("' ")
				.append(" and t1.type='object' and t1.isdefault='0'  ")
				.append("  where t0.type='object' and t0.isdefault='1') t1 ")
				.append("where a.info_category='object' and a.relate_id=b.id and b.id=t1.relation_id ")
				.append(" and substr(a.obj_operate_type,0,1)='1'  ")
				.append("and a.profile_id='").append(profileId).append("' ")
				.append("order by t1.label_name ").toString();
		List<Map> list = queryBySQL(sql);
		sr.put("objList", list);
		
		// Second query: lookup fields of type Y or M that point from one object to a different
		// object other than user. A field is kept only when the profile grants the looked-up
		// object, and the same label view names that target. distinct collapses repeats when
		// several fields or infoset rows match, and the rows go under relateobjList.
		String relatesql = new StringBuilder(
				"select distinct b.schemetable_id,b.lookup_obj,t1.label_name  from tp_sys_profile_infoset a,tp_sys_schemetable b  ")
				.append(",(select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name ")
				.append("   from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1    on t0.relation_id=t1.relation_id ")
				.append("and t1.country='")
				.append(LocalUtils.getCurrentLanguage()).append("' ")
				.append(" and t1.type='object' and t1.isdefault='0'  ")
				.append("  where t0.type='object' and t0.isdefault='1') t1 ")
				.append("where (b.schemefield_type='Y' or b.schemefield_type='M') and b.lookup_obj!='user' ")
				.append("and b.schemetable_id!=b.lookup_obj and a.info_category='object' ")
				.append("and a.relate_id=b.lookup_obj and b.lookup_obj=t1.relation_id ")
				.append(" and substr(a.obj_operate_type,0,1)='1'  ")
				.append("and a.profile_id='").append(profileId).append("' ")
				.append("order by t1.label_name ").toString();
		List<Map> relatelist = queryBySQL(relatesql);
		sr.put("relateobjList", relatelist);
		
		sr.setSuccess(true);
		return sr;
	}

	public ServiceResult queryAllDashboardReport(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		// Quotes in dashboardId are doubled; the rows come back ordered by the stored dashboardx
		// value and then dashboardy.
		String dashboardId = vs.get("dashboardId").toString().replace("'", "''");
		String sql = new StringBuilder(
				"select * from tp_sys_dashboard_report where dashboardid='")
				.append(dashboardId).append("' order by dashboardx,dashboardy ")
				.toString();
		// Stored under objList, the same key that queryObjectList uses for its first list.
		List<Map> list = queryBySQL(sql);
		sr.put("objList", list);
		sr.setSuccess(true);
		return sr;
	}
	
	/**
	 * Looks up the report and then the folder named by its reportfolderid, returning the folder
	 * rows as rflist. When the report is not found, rflist stays empty. A null reportId is
	 * appended as the text null, so the query searches for id 'null'. Any exception is printed and
	 * swallowed, and success is then never set.
	 */
	public ServiceResult getreportfolderidandpurview(ValueSet vs) throws Exception{
		ServiceResult sr = new ServiceResult();
		List<Map> rflist = new ArrayList<Map>();
		try {
			String reportId = (String)vs.get("reportId");
			String sql = new StringBuilder(
			"select * from tp_sys_report where id='")
			.append(reportId == null ? null : reportId.replace("'", "''")).append("'").toString();
			List<Map> replist = queryBySQL(sql);
			if (replist.size()>0) {
				// Only the first matching report row supplies the folder id.
				String reportfolderid = (String)replist.get(0).get("reportfolderid");
				String rfsql = new StringBuilder("select * from tp_sys_folder where id='")
				.append(reportfolderid).append("'").toString();
				rflist = queryBySQL(rfsql);
			}
			sr.put("rflist", rflist);
			sr.setSuccess(true);
		}catch(Exception e){
			e.printStackTrace();
		}
		return sr;
	}

	/**
	 * Builds chart data for a stored report. The axis column, measure and second grouping come
	 * from the report row, while sort, row limit and unit come from the request. dashboardlist is
	 * always returned when the report exists. dashboardgatherlist and dashboardgathervaluelist are
	 * added when xgather is set, and relatenameList for activity reports with linked records.
	 */
	public ServiceResult queryReportByDashboard(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		new QueryUtils();
		QueryUtilService qs = new QueryUtilService();
		QueryWidget qw = new QueryWidget();
		NewReportService rs = new NewReportService();
		// Built from the caller's user info and passed to every getReportQuerySQL call below,
		// which supplies the base query of an object for that user.
		DBMan dbman = new DBMan(vs.getUserInfo());
		String reportId = vs.get("reportId").toString();
		// dashboardsortcondition, dashboardsorttype and unit are required, since toString throws
		// when any is missing. recordnum may be absent and then stays empty, meaning no row limit.
		String dashboardsortcondition = vs.get("dashboardsortcondition").toString();
		String dashboardsorttype = vs.get("dashboardsorttype").toString();
		String recordnum = "";
		if(vs.get("recordnum")!= null){
			recordnum = vs.get("recordnum").toString();
		}
		String unit = vs.get("unit").toString();
		String reportsql = new StringBuilder(
				"select * from tp_sys_report where id='").append(reportId.replace("'", "''"))
				.append("' ").toString();
		List<Map> reportlist = queryBySQL(reportsql);
		// A report id with no match skips all chart work, and only success is returned.
		if (reportlist != null && reportlist.size() > 0) {
			String xCon = (String) reportlist.get(0).get("xcon");
			String yCon = (String) reportlist.get(0).get("ycon");
			String xGather = (String) reportlist.get(0).get("xgather");
			String scope = (String) reportlist.get(0).get("scope");
			// mainobjectid selects the base query and the access rule and must not be null, since
			// equals is called on it below; relatedobjectid, when set, adds a second source joined
			// to the first.
			String mainObjectId = (String) reportlist.get(0).get(
					"mainobjectid");
			String relatedObjectId = (String) reportlist.get(0).get(
					"relatedobjectid");
			// Only the first ten characters of the stored start and end dates' string form are
			// kept and handed to reportCondition with datecon. A non-empty value shorter than ten
			// characters makes substring throw.
			String startDate = "";
			if(reportlist.get(0).get("startdate")!=null&&!reportlist.get(0).get("startdate").equals("")){
				startDate = String.valueOf(reportlist.get(0).get("startdate")).substring(0, 10);
			}
			String dateCon = (String) reportlist.get(0).get("datecon");
			String endDate = "";
			if(reportlist.get(0).get("enddate")!=null&&!reportlist.get(0).get("enddate").equals("")){
				endDate = String.valueOf(reportlist.get(0).get("enddate")).substring(0, 10);
			}
			
			// The five group columns and their date types mark which report columns are dates and
			// at what granularity; below they are compared with the x and gather columns to decide
			// how each is formatted.
			String transverseGroupOne = (String) reportlist.get(0).get("transversegroupone");
			String transverseGroupTwo = (String) reportlist.get(0).get("transversegrouptwo");
			String transverseGroupThree = (String) reportlist.get(0).get("transversegroupthree");
			String lengthwaysGroupOne = (String) reportlist.get(0).get("lengthwaysgroupone");
			String lengthwaysGroupTwo = (String) reportlist.get(0).get("lengthwaysgrouptwo");
			String transverseDateTypeOne = (String) reportlist.get(0).get("transversedatetypeone");
			String transverseDateTypeTwo = (String) reportlist.get(0).get("transversedatetypetwo");
			String transverseDateTypeThree = (String) reportlist.get(0).get("transversedatetypethree");
			String lengthwaysDateTypeOne = (String) reportlist.get(0).get("lengthwaysdatetypeone");
			String lengthwaysDateTypeTwo = (String) reportlist.get(0).get("lengthwaysdatetypetwo");
			String dateonesql = "";
			// dateonesql, dashboardhzsql and dategathersql hold the x, measure and gather
			// expressions; they are filled in below and reused by every query this method runs.
			String dashboardhzsql = "";
			String dategathersql = "";
			String sec = "";
			List<Map> relatefieldlist = new ArrayList<Map>();
			// The access condition depends on the object: activity uses the activity list
			// condition, and any other object uses the per-user limit SQL for the caller.
			if (!mainObjectId.equals("activity")) {
				sec = SecurityService.getIntance().getLimitSQL(mainObjectId,
						vs.getUserInfo().getUserId());
			} else {
				sec = SecurityService.getIntance().getActiveListDataCondition();
			}
			// Chooses the x expression. The first group column equal to xCon that also has a date
			// type decides, checked in the order transverse one, two, three, then lengthways one,
			// two. month gives to_char(xCon,'yyyy-mm'), year gives 'yyyy', and any other type
			// 'yyyy-mm-dd'. The adapter with the matching pattern is registered for xCon in
			// configs. Example: xCon t0.createdate equal to transverseGroupOne with type month
			// yields to_char(t0.createdate,'yyyy-mm').
			if(xCon != null&&!xCon.equals("") && xCon.equals(transverseGroupOne) && (transverseDateTypeOne != null && !transverseDateTypeOne.equals(""))) {
				if (transverseDateTypeOne.equals("month")) {
					dateonesql = new StringBuilder("to_char(").append(xCon)
							.append(",'yyyy-mm') ").toString();
					configs.addAdditionItems(xCon,adapter1);
				} else if (transverseDateTypeOne.equals("year")) {
					dateonesql = new StringBuilder("to_char(").append(xCon)
							.append(",'yyyy') ").toString();
					configs.addAdditionItems(xCon,adapter);
				} else {
					dateonesql = new StringBuilder("to_char(").append(xCon)
							.append(",'yyyy-mm-dd') ").toString();
					configs.addAdditionItems(xCon,adapter2);
				}
				
			}else if (xCon != null&&!xCon.equals("") && xCon.equals(transverseGroupTwo) && (transverseDateTypeTwo != null && !transverseDateTypeTwo.equals(""))) {
				if (transverseDateTypeTwo.equals("month")) {
					dateonesql = new StringBuilder("to_char(").append(xCon)
							.append(",'yyyy-mm') ").toString();
					configs.addAdditionItems(xCon,adapter1);
				} else if (transverseDateTypeTwo.equals("year")) {
					dateonesql = new StringBuilder("to_char(").append(xCon)
							.append(",'yyyy') ").toString();
					configs.addAdditionItems(xCon,adapter);
				} else {
					dateonesql = new StringBuilder("to_char(").append(xCon)
							.append(",'yyyy-mm-dd') ").toString();
					configs.addAdditionItems(xCon,adapter2);
				}
				
			}else if (xCon != null&&!xCon.equals("") && xCon.equals(transverseGroupThree) && (transverseDateTypeThree != null && !transverseDateTypeThree.equals(""))) {
				if (transverseDateTypeThree.equals("month")) {
					dateonesql = new StringBuilder("to_char(").append(xCon)
							.append(",'yyyy-mm') ").toString();
					configs.addAdditionItems(xCon,adapter1);
				} else if (transverseDateTypeThree.equals("year")) {
					dateonesql = new StringBuilder("to_char(").append(xCon)
							.append(",'yyyy') ").toString();
					configs.addAdditionItems(xCon,adapter);
				} else {
					dateonesql = new StringBuilder("to_char(").append(xCon)
							.append(",'yyyy-mm-dd') ").toString();
					configs.addAdditionItems(xCon,adapter2);
				}
				
			}else if (xCon != null&&!xCon.equals("") && xCon.equals(lengthwaysGroupOne) && (lengthwaysDateTypeOne != null && !lengthwaysDateTypeOne.equals(""))) {
				if (lengthwaysDateTypeOne.equals("month")) {
					dateonesql = new StringBuilder("to_char(").append(xCon)
							.append(",'yyyy-mm') ").toString();
					configs.addAdditionItems(xCon,adapter1);
				} else if (lengthwaysDateTypeOne.equals("year")) {
					dateonesql = new StringBuilder("to_char(").append(xCon)
							.append(",'yyyy') ").toString();
					configs.addAdditionItems(xCon,adapter);
				} else {
					dateonesql = new StringBuilder("to_char(").append(xCon)
							.append(",'yyyy-mm-dd') ").toString();
					configs.addAdditionItems(xCon,adapter2);
				}
				
			}else if (xCon != null&&!xCon.equals("") && xCon.equals(lengthwaysGroupTwo) && (lengthwaysDateTypeTwo != null && !lengthwaysDateTypeTwo.equals(""))) {
				if (lengthwaysDateTypeTwo.equals("month")) {
					dateonesql = new StringBuilder("to_char(").append(xCon)
							.append(",'yyyy-mm') ").toString();
					configs.addAdditionItems(xCon,adapter1);
				} else if (lengthwaysDateTypeTwo.equals("year")) {
					dateonesql = new StringBuilder("to_char(").append(xCon)
							.append(",'yyyy') ").toString();
					configs.addAdditionItems(xCon,adapter);
				} else {
					dateonesql = new StringBuilder("to_char(").append(xCon)
							.append(",'yyyy-mm-dd') ").toString();
					configs.addAdditionItems(xCon,adapter2);
				}
				
			}else{
				// No dated group column matched, so the column itself serves as both select and
				// group by expression and is registered without an adapter.
				dateonesql = xCon;
				if(xCon != null&&!xCon.equals("")){
					configs.addAdditionItems(xCon);
				}
			}
			// Chooses the measure. totalRecord counts rows as totalcount. Otherwise yCon is summed
			// after decode turns empty values (null in Oracle) into 0, then shaped by unit: aoto
			// sums as is and integral rounds to a whole number. ten thousand, million, ten million
			// and billion divide by 10000, 1000000, 10000000 and 100000000 and round to two
			// decimals. The alias drops yCon's first three characters and adds sum, so t0.amount
			// becomes amountsum. Any other unit leaves the measure empty.
			if (yCon != null&&!yCon.equals("") && yCon.equals("totalRecord")) {
				dashboardhzsql = "count(*) as totalcount ";
			} else {
				if (unit != null && unit.equals("aoto")) {
					dashboardhzsql = new StringBuilder(
							"sum(decode(").append(yCon).append(",'',0,")
							.append(yCon).append(")) as ")
							.append(yCon.substring(3)).append("sum ")
							.toString();
				} else if (unit != null && unit.equals("integral")) {
					dashboardhzsql = new StringBuilder(
							"round(sum(decode(").append(yCon).append(",'',0,")
							.append(yCon).append("))) as ")
							.append(yCon.substring(3)).append("sum ")
							.toString();
				} else if (unit != null && unit.equals("ten thousand")) {
					dashboardhzsql = new StringBuilder(
							"round(sum(decode(").append(yCon).append(",'',0,")
							.append(yCon).append("))/10000,2) as ")
							.append(yCon.substring(3)).append("sum ")
							.toString();
				} else if (unit != null && unit.equals("million")) {
					dashboardhzsql = new StringBuilder(
							"round(sum(decode(").append(yCon).append(",'',0,")
							.append(yCon).append("))/1000000,2) as ")
							.append(yCon.substring(3)).append("sum ")
							.toString();
				} else if (unit != null && unit.equals("ten million")) {
					dashboardhzsql = new StringBuilder(
							"round(sum(decode(").append(yCon).append(",'',0,")
							.append(yCon).append("))/10000000,2) as ")
							.append(yCon.substring(3)).append("sum ")
							.toString();
				} else if (unit != null && unit.equals("billion")) {
					dashboardhzsql = new StringBuilder(
							"round(sum(decode(").append(yCon).append(",'',0,")
							.append(yCon).append("))/100000000,2) as ")
							.append(yCon.substring(3)).append("sum ")
							.toString();
				}
			}
			if (xGather != null&&!xGather.equals("")) {
				if (xCon.equals("month")) {
					dategathersql = new StringBuilder("to_char(").append(xGather)
							.append(",'yyyy-mm') ").toString();
				} else if (xCon.equals("year")) {
					dategathersql = new StringBuilder("to_char(").append(xGather)
							.append(",'yyyy') ").toString();
				} else {
					dategathersql = new StringBuilder("to_char(").append(xGather)
							.append(",'yyyy-mm-dd') ").toString();
				}
			} 
			// Chooses the gather expression with the same rules as the x expression: the first
			// matching dated group column in the same order, the same three patterns and adapters,
			// else the raw column. This chain assigns dategathersql on every path, so its value is
			// the one used by the queries below.
			if (xGather != null&&!xGather.equals("") && xGather.equals(transverseGroupOne) && (transverseDateTypeOne != null && !transverseDateTypeOne.equals(""))) {
				if (transverseDateTypeOne.equals("month")) {
					dategathersql = new StringBuilder("to_char(").append(xGather)
							.append(",'yyyy-mm') ").toString();
					configs.addAdditionItems(xGather,adapter1);
				} else if (transverseDateTypeOne.equals("year")) {
					dategathersql = new StringBuilder("to_char(").append(xGather)
							.append(",'yyyy') ").toString();
					configs.addAdditionItems(xGather,adapter);
				} else {
					dategathersql = new StringBuilder("to_char(").append(xGather)
							.append(",'yyyy-mm-dd') ").toString();
					configs.addAdditionItems(xGather,adapter2);
				}
				
			}else if (xGather != null&&!xGather.equals("") && xGather.equals(transverseGroupTwo) && (transverseDateTypeTwo != null && !transverseDateTypeTwo.equals(""))) {
				if (transverseDateTypeTwo.equals("month")) {
					dategathersql = new StringBuilder("to_char(").append(xGather)
							.append(",'yyyy-mm') ").toString();
					configs.addAdditionItems(xGather,adapter1);
				} else if (transverseDateTypeTwo.equals("year")) {
					dategathersql = new StringBuilder("to_char(").append(xGather)
							.append(",'yyyy') ").toString();
					configs.addAdditionItems(xGather,adapter);
				} else {
					dategathersql = new StringBuilder("to_char(").append(xGather)
							.append(",'yyyy-mm-dd') ").toString();
					configs.addAdditionItems(xGather,adapter2);
				}
				
			}else if (xGather != null&&!xGather.equals("") && xGather.equals(transverseGroupThree) && (transverseDateTypeThree != null && !transverseDateTypeThree.equals(""))) {
				if (transverseDateTypeThree.equals("month")) {
					dategathersql = new StringBuilder("to_char(").append(xGather)
							.append(",'yyyy-mm') ").toString();
					configs.addAdditionItems(xGather,adapter1);
				} else if (transverseDateTypeThree.equals("year")) {
					dategathersql = new StringBuilder("to_char(").append(xGather)
							.append(",'yyyy') ").toString();
					configs.addAdditionItems(xGather,adapter);
				} else {
					dategathersql = new StringBuilder("to_char(").append(xGather)
							.append(",'yyyy-mm-dd') ").toString();
					configs.addAdditionItems(xGather,adapter2);
				}
				
			}else if (xGather != null&&!xGather.equals("") && xGather.equals(lengthwaysGroupOne) && (lengthwaysDateTypeOne != null && !lengthwaysDateTypeOne.equals(""))) {
				if (lengthwaysDateTypeOne.equals("month")) {
					dategathersql = new StringBuilder("to_char(").append(xGather)
							.append(",'yyyy-mm') ").toString();
					configs.addAdditionItems(xGather,adapter1);
				} else if (lengthwaysDateTypeOne.equals("year")) {
					dategathersql = new StringBuilder("to_char(").append(xGather)
							.append(",'yyyy') ").toString();
					configs.addAdditionItems(xGather,adapter);
				} else {
					dategathersql = new StringBuilder("to_char(").append(xGather)
							.append(",'yyyy-mm-dd') ").toString();
					configs.addAdditionItems(xGather,adapter2);
				}
				
			}else if (xGather != null&&!xGather.equals("") && xGather.equals(lengthwaysGroupTwo) && (lengthwaysDateTypeTwo != null && !lengthwaysDateTypeTwo.equals(""))) {
				if (lengthwaysDateTypeTwo.equals("month")) {
					dategathersql = new StringBuilder("to_char(").append(xGather)
							.append(",'yyyy-mm') ").toString();
					configs.addAdditionItems(xGather,adapter1);
				} else if (lengthwaysDateTypeTwo.equals("year")) {
					dategathersql = new StringBuilder("to_char(").append(xGather)
							.append(",'yyyy') ").toString();
					configs.addAdditionItems(xGather,adapter);
				} else {
					dategathersql = new StringBuilder("to_char(").append(xGather)
							.append(",'yyyy-mm-dd') ").toString();
					configs.addAdditionItems(xGather,adapter2);
				}
				
			}else{
				dategathersql = xGather;
				if(xGather != null&&!xGather.equals("")){
					configs.addAdditionItems(xGather);
				}
			}
			// For a related object, finds the main object's lookup field that points to it; its
			// name is read below under the key schemefieldName to join t0 to t1. The text
			// undefined counts as no related object here and in every later check.
			if(relatedObjectId != null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")){
				String sql = new StringBuilder("select schemefield_name from tp_sys_schemetable where schemetable_id='").append(mainObjectId).append("' and lookup_obj='").append(relatedObjectId).append("' ").toString();
				 relatefieldlist= queryBySQL(sql);
			}
			// Main chart query: the x expression aliased as xCon minus its first three characters,
			// then the measure, over the main object's base query as t0. With a related object,
			// that object's base query is added to the from list as t1.
			String dashboardsql = new StringBuilder("select  ").append(dateonesql)
					.append(" as ").append(xCon.substring(3)).append(",")
					.append(dashboardhzsql).append(" from (")
					.append(qw.getReportQuerySQL(dbman, vs.getUserInfo()
							.getUserId(), mainObjectId, null, false))
					.append(") t0 ").toString();
				if(relatedObjectId != null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")){
					dashboardsql = new StringBuilder(dashboardsql).append(",(").append(qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false)).append(") t1 ").toString();
				}
			
			// where 1=1 lets each later fragment start with and, whichever of them are present.
			dashboardsql = new StringBuilder(dashboardsql).append("where 1=1 ").toString();
				if(relatedObjectId != null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")&&relatefieldlist!=null&&relatefieldlist.size()>0){
					// (+) is Oracle's outer-join marker on t1, so main rows without a matching
					// related row still take part; only the first lookup field found is used.
					dashboardsql = new StringBuilder(dashboardsql).append(" and t0.").append(relatefieldlist.get(0).get("schemefieldName")).append("= t1.id(+) ").append(" ").toString();
			}
			// Appends the scope, access, date and report conditions that NewReportService builds
			// from the values read above.
			dashboardsql = new StringBuilder(dashboardsql)
					.append(rs.reportCondition(vs.getUserInfo(), scope,
							mainObjectId, relatedObjectId, sec,startDate,dateCon,endDate,reportId)).toString();
			// The limit sits in the where clause, before grouping, so it caps the source rows fed
			// to the aggregate rather than the number of groups. recordnum 10 becomes rownum<11,
			// at most 10 source rows.
			if(recordnum != null&&!recordnum.equals("")){
				int rownum = Integer.parseInt(recordnum)+1;
				dashboardsql = new StringBuilder(dashboardsql).append(" and rownum<").append(String.valueOf(rownum)).append(" ").toString();
			}
			// Groups by the same expression that is selected for x.
			dashboardsql = new StringBuilder(dashboardsql).append(" group by ")
					.append(dateonesql).toString();
			// label sorts by the x alias. value sorts by the measure alias, or totalcount for
			// totalRecord, unless yCon contains expression. Any other condition adds no order by,
			// and dashboardsorttype is appended as given.
			if(dashboardsortcondition.equals("label")){
				dashboardsql = new StringBuilder(dashboardsql)
				.append(" order by ").append(xCon.substring(3)).append(" ")
				.append(dashboardsorttype).append(" ").toString();
		    }else if(dashboardsortcondition.equals("value")&& !yCon.contains("expression")){
		    	if(!yCon.equals("totalRecord")){
		    	dashboardsql = new StringBuilder(dashboardsql)
				.append(" order by ").append(yCon.substring(3))
				.append("sum ").append(dashboardsorttype).append(" ").toString();
		    	}else{
		    		dashboardsql = new StringBuilder(dashboardsql)
					.append(" order by ").append("totalcount")
					.append(" ").append(dashboardsorttype).append(" ").toString();
		    	}
		    }
			
			// One row per x value with the measure under its alias, stored as dashboardlist.
			List<Map> dashboardlist = queryBySQL(dashboardsql);
			sr.put("dashboardlist", dashboardlist);
			// Second grouping, run only for a non-empty xGather: first the sorted distinct gather
			// values, then a cross table grouped by x and gather that also counts t0.id. Both use
			// the same from list, join and conditions as the main query.
			if (xGather != null&&!xGather.equals("")) {
				String dashboardgathersql = new StringBuilder(
						"select distinct ").append(dategathersql).append(" as ")
						.append(xGather.substring(3)).append(" from (")
						.append(qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false))
						.append(") t0 ").toString();
				if(relatedObjectId != null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")){
					dashboardgathersql = new StringBuilder(dashboardgathersql).append(",(").append(qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false)).append(") t1 ").toString();
				}
				dashboardgathersql = new StringBuilder(dashboardgathersql).append("where 1=1 ").toString();
				if(relatedObjectId != null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")&&relatefieldlist!=null&&relatefieldlist.size()>0){
					dashboardgathersql = new StringBuilder(dashboardgathersql).append(" and t0.").append(relatefieldlist.get(0).get("schemefieldName")).append("= t1.id(+) ").append(" ").toString();
				}
				dashboardgathersql = new StringBuilder(dashboardgathersql)
						.append(rs.reportCondition(vs.getUserInfo(), scope,
								mainObjectId, relatedObjectId, sec,startDate,dateCon,endDate,reportId)).toString();
				dashboardgathersql = new StringBuilder(dashboardgathersql)
						.append(" order by ").append(xGather.substring(3)).append(" ")
						.append(dashboardsorttype).append(" ").toString();
				// Lists every gather value present under the filters, sorted by dashboardsorttype.
				List<Map> dashboardgatherlist = queryBySQL(dashboardgathersql);
				sr.put("dashboardgatherlist", dashboardgatherlist);
				String dashboardgathervaluesql = new StringBuilder("select ").append(dateonesql)
				.append(" as ").append(xCon.substring(3)).append(",").append(dategathersql)
				.append(" as ").append(xGather.substring(3)).append(",count(t0.id),")
				.append(dashboardhzsql).append(" from (")
				.append(qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false))
				.append(") t0 ").toString();
				if(relatedObjectId != null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")){
					dashboardgathervaluesql = new StringBuilder(dashboardgathervaluesql).append(",(").append(qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false)).append(") t1 ").toString();
				}
				dashboardgathervaluesql = new StringBuilder(dashboardgathervaluesql).append("where 1=1 ").toString();
				if(relatedObjectId != null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")&&relatefieldlist!=null&&relatefieldlist.size()>0){
					dashboardgathervaluesql = new StringBuilder(dashboardgathervaluesql).append(" and t0.").append(relatefieldlist.get(0).get("schemefieldName")).append("= t1.id(+) ").append(" ").toString();
				}
				dashboardgathervaluesql = new StringBuilder(dashboardgathervaluesql)
						.append(rs.reportCondition(vs.getUserInfo(), scope,
								mainObjectId, relatedObjectId, sec,startDate,dateCon,endDate,reportId)).toString();
				if(recordnum != null&&!recordnum.equals("")){
					int rownum = Integer.parseInt(recordnum)+1;
					dashboardgathersql = new StringBuilder(dashboardgathersql).append(" and rownum<").append(String.valueOf(rownum)).append(" ").toString();
				}
				// Groups the cross table by the x expression and the gather column.
				dashboardgathervaluesql = new StringBuilder(dashboardgathervaluesql).append(" group by ")
				.append(dateonesql).append(",").append(xGather).append(" ").toString();
				dashboardgathervaluesql = new StringBuilder(dashboardgathervaluesql).append(" order by ")
						.append(xGather.substring(3)).append(" ")
				.append(dashboardsorttype).append(" ").toString();
				List<Map> dashboardgathervaluelist = queryBySQL(dashboardgathervaluesql);
				sr.put("dashboardgathervaluelist", dashboardgathervaluelist);
			}
			// For activity reports, resolves the names of records that tasks link to. One query
			// gets the distinct linked object types, and another the distinct pairs of relate_id
			// and relateobj. Both carry the report conditions and the same row limit, and a union
			// with one subquery per object type is then built from the two lists.
			if (mainObjectId.equals("activity")) {
				
				
				String link1 = "";
				String link = "";
				String relateobjsql = "select distinct relateobj from tp_sys_task t0 where  is_deleted='0' and relateobj is not null and relate_id is not null ";
				if(recordnum != null&&!recordnum.equals("")){
					
					int rownum = Integer.parseInt(recordnum)+1;
					relateobjsql = new StringBuilder(relateobjsql).append(" and rownum<").append(String.valueOf(rownum)).append(" ").toString();
					
				}
				relateobjsql =new StringBuilder(relateobjsql).append(rs
						.reportCondition(vs.getUserInfo(), scope, mainObjectId,
								relatedObjectId, sec,startDate,dateCon,endDate,reportId)).toString();
				List<Map> relateobjlist = queryBySQL(relateobjsql);
				if (relateobjlist != null && relateobjlist.size() > 0) {
					// Runs only when at least one linked object type exists, so the union below
					// always has at least one part.
					String relateidsql = "select distinct relate_id,relateobj from tp_sys_task t0 where  is_deleted='0' and relateobj is not null and relate_id is not null ";
					if(recordnum != null&&!recordnum.equals("")){
						int rownum = Integer.parseInt(recordnum)+1;
						relateidsql = new StringBuilder(relateidsql).append(" and rownum<").append(String.valueOf(rownum)).append(" ").toString();
					}
					relateidsql = new StringBuilder(relateidsql).append(rs
							.reportCondition(vs.getUserInfo(), scope, mainObjectId,
									relatedObjectId, sec,startDate,dateCon,endDate,reportId)).toString();
					List<Map> relateidlist = queryBySQL(relateidsql);
					if (relateobjlist != null && relateobjlist.size() > 0) {
						String relatenamesql = "select id,name from ";
						// For each object type adds (select id,name from <table> where id in
						// (...)), with the table taken from QueryUtilService.getTableNameByPrefix
						// for that type. Every part except the last is followed by union all. Map
						// keys for relateobj and relate_id are looked up through
						// QueryUtils.parseFieldName.
						for (int i = 0; i < relateobjlist.size(); i++) {
							Map relateobjrecord = relateobjlist.get(i);
							if (i != relateobjlist.size() - 1) {
								link = " union all ";
								relatenamesql = new StringBuilder(relatenamesql).append("(select id,name from ").append(qs.getTableNameByPrefix(relateobjrecord.get(QueryUtils.parseFieldName("relateobj")).toString())).append(" where id in ('").toString();
							
								// Adds the relate_id of each pair whose relateobj equals this
								// type, writing ',' after an id unless it is the last element of
								// the whole pair list.
								for (int j = 0; j < relateidlist.size(); j++) {
									Map relateidrecord = relateidlist.get(j);
									if (relateidrecord.get(QueryUtils.parseFieldName("relateobj"))!=null&&relateidrecord.get(QueryUtils.parseFieldName("relateobj")).equals(relateobjrecord.get(QueryUtils.parseFieldName("relateobj")))) {
										if (j != relateidlist.size() - 1) {
											link1 = "','";
											relatenamesql = new StringBuilder(relatenamesql).append(relateidrecord.get(QueryUtils.parseFieldName("relate_id"))).append(link1).toString();
											
										}else{
											relatenamesql =new StringBuilder(relatenamesql).append(relateidrecord.get(QueryUtils.parseFieldName("relate_id"))).toString();
										}
										
									}
									
								}
								// Closes the quoted in-list and the subquery, then appends the
								// union all separator.
								relatenamesql = new StringBuilder(relatenamesql).append(
										"'))").append(link).toString();
							}else{
								relatenamesql = new StringBuilder(relatenamesql).append("(select id,name from ").append(qs.getTableNameByPrefix(relateobjrecord.get(QueryUtils.parseFieldName("relateobj")).toString())).append(" where id in ('").toString();
								for (int j = 0; j < relateidlist.size(); j++) {
									Map relateidrecord = relateidlist.get(j);
									if (relateidrecord.get(QueryUtils.parseFieldName("relateobj"))!=null&&relateidrecord.get(QueryUtils.parseFieldName("relateobj")).equals(relateobjrecord.get(QueryUtils.parseFieldName("relateobj")))) {
										if (j != relateidlist.size() - 1) {
											link1 = "','";
											relatenamesql = new StringBuilder(relatenamesql).append(relateidrecord.get(QueryUtils.parseFieldName("relate_id"))).append(link1).toString();
											
										}else{
											relatenamesql =new StringBuilder(relatenamesql).append(relateidrecord.get(QueryUtils.parseFieldName("relate_id"))).toString();
										}
									}
									
								}
								relatenamesql = new StringBuilder(relatenamesql).append(
								"'))").toString();
							}
							
						}
						// The text opens with select id,name from and the union of subqueries
						// follows, so the result rows carry id and name under relatenameList.
						List<Map> relatenamelist = queryBySQL(relatenamesql);
						sr.put("relatenameList", relatenamelist);
					}	
				}
				
				
			}
			// Echoes the axis columns and object ids that were used to build the queries; here
			// xCon, yCon and xGather are the report's stored values.
			sr.put("xCon", xCon);
			sr.put("yCon", yCon);
			sr.put("xGather", xGather);
			sr.put("mainObjectId", mainObjectId);
			sr.put("relatedObjectId", relatedObjectId);
		}
		// Success is set even when the report id matched no row, in which case no lists are added.
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * Returns the full report row for reportId, with quotes doubled, under reportGatherObjectList;
	 * a missing reportId throws on toString.
	 */
	public ServiceResult queryReportGatherObject(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String reportId = vs.get("reportId").toString();
		String sql = new StringBuilder("select * from tp_sys_report where id='")
				.append(reportId.replace("'", "''")).append("' ").toString();
		List<Map> list = queryBySQL(sql);
		sr.put("reportGatherObjectList", list);
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * Same chart building as queryReportByDashboard, except that xcon, ycon and xgather come from
	 * the request instead of the report row, and xcon or xgather may be empty. The row limit also
	 * wraps the finished query instead of sitting in its where clause.
	 */
	public ServiceResult queryNewReportByDashboard(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		new QueryUtils();
		QueryUtilService qs = new QueryUtilService();
		QueryWidget qw = new QueryWidget();
		NewReportService rs = new NewReportService();
		DBMan dbman = new DBMan(vs.getUserInfo());
		String reportId = vs.get("reportId").toString();
		String dashboardsortcondition = vs.get("dashboardsortcondition").toString();
		String dashboardsorttype = vs.get("dashboardsorttype").toString();
		String recordnum = "";
		// recordnum counts as absent when it is missing or empty, and no limit is then applied.
		if(vs.get("recordnum")!= null && !vs.get("recordnum").equals("")){
			recordnum = vs.get("recordnum").toString();
		}
		String unit = vs.get("unit").toString();
		String xCon = "";
		// xcon and xgather default to the empty string when missing or empty; ycon and unit must
		// be present or toString throws.
		if(vs.get("xcon") != null && !vs.get("xcon").equals("")){
			xCon = vs.get("xcon").toString();
		}
		String yCon = vs.get("ycon").toString();
		String xGather = "";
		if(vs.get("xgather") != null && !vs.get("xgather").equals("")){
			xGather = vs.get("xgather").toString();
		}
				
		String reportsql = new StringBuilder(
				"select * from tp_sys_report where id='").append(reportId.replace("'", "''"))
				.append("' ").toString();
		List<Map> reportlist = queryBySQL(reportsql);
		if (reportlist != null && reportlist.size() > 0) {
			String scope = (String) reportlist.get(0).get("scope");
			String mainObjectId = (String) reportlist.get(0).get(
					"mainobjectid");
			String relatedObjectId = (String) reportlist.get(0).get(
					"relatedobjectid");
			String startDate = "";
			if(reportlist.get(0).get("startdate")!=null&&!reportlist.get(0).get("startdate").equals("")){
				startDate = String.valueOf(reportlist.get(0).get("startdate")).substring(0, 10);
			}
			String dateCon = (String) reportlist.get(0).get("datecon");
			String endDate = "";
			if(reportlist.get(0).get("enddate")!=null&&!reportlist.get(0).get("enddate").equals("")){
				endDate = String.valueOf(reportlist.get(0).get("enddate")).substring(0, 10);
			}
			
			String transverseGroupOne = (String) reportlist.get(0).get("transversegroupone");
			String transverseGroupTwo = (String) reportlist.get(0).get("transversegrouptwo");
			String transverseGroupThree = (String) reportlist.get(0).get("transversegroupthree");
			String lengthwaysGroupOne = (String) reportlist.get(0).get("lengthwaysgroupone");
			String lengthwaysGroupTwo = (String) reportlist.get(0).get("lengthwaysgrouptwo");
			String transverseDateTypeOne = (String) reportlist.get(0).get("transversedatetypeone");
			String transverseDateTypeTwo = (String) reportlist.get(0).get("transversedatetypetwo");
			String transverseDateTypeThree = (String) reportlist.get(0).get("transversedatetypethree");
			String lengthwaysDateTypeOne = (String) reportlist.get(0).get("lengthwaysdatetypeone");
			String lengthwaysDateTypeTwo = (String) reportlist.get(0).get("lengthwaysdatetypetwo");
			String dateonesql = "";
			String dashboardhzsql = "";
			String dategathersql = "";
			String sec = "";
			List<Map> relatefieldlist = new ArrayList<Map>();
			// Access condition chosen as in queryReportByDashboard, with activity using the
			// activity list condition.
			if (!mainObjectId.equals("activity")) {
				sec = SecurityService.getIntance().getLimitSQL(mainObjectId,
						vs.getUserInfo().getUserId());
			} else {
				sec = SecurityService.getIntance().getActiveListDataCondition();
			}
			// The x expression follows the same ordered group-column rules as
			// queryReportByDashboard. An empty xcon fails every branch, leaving dateonesql empty
			// and registering nothing.
			if(xCon != null&&!xCon.equals("") && xCon.equals(transverseGroupOne) && (transverseDateTypeOne != null && !transverseDateTypeOne.equals(""))) {
				if (transverseDateTypeOne.equals("month")) {
					dateonesql = new StringBuilder("to_char(").append(xCon)
							.append(",'yyyy-mm') ").toString();
					configs.addAdditionItems(xCon,adapter1);
				} else if (transverseDateTypeOne.equals("year")) {
					dateonesql = new StringBuilder("to_char(").append(xCon)
							.append(",'yyyy') ").toString();
					configs.addAdditionItems(xCon,adapter);
				} else {
					dateonesql = new StringBuilder("to_char(").append(xCon)
							.append(",'yyyy-mm-dd') ").toString();
					configs.addAdditionItems(xCon,adapter2);
				}
				
			}else if (xCon != null&&!xCon.equals("") && xCon.equals(transverseGroupTwo) && (transverseDateTypeTwo != null && !transverseDateTypeTwo.equals(""))) {
				if (transverseDateTypeTwo.equals("month")) {
					dateonesql = new StringBuilder("to_char(").append(xCon)
							.append(",'yyyy-mm') ").toString();
					configs.addAdditionItems(xCon,adapter1);
				} else if (transverseDateTypeTwo.equals("year")) {
					dateonesql = new StringBuilder("to_char(").append(xCon)
							.append(",'yyyy') ").toString();
					configs.addAdditionItems(xCon,adapter);
				} else {
					dateonesql = new StringBuilder("to_char(").append(xCon)
							.append(",'yyyy-mm-dd') ").toString();
					configs.addAdditionItems(xCon,adapter2);
				}
				
			}else if (xCon != null&&!xCon.equals("") && xCon.equals(transverseGroupThree) && (transverseDateTypeThree != null && !transverseDateTypeThree.equals(""))) {
				if (transverseDateTypeThree.equals("month")) {
					dateonesql = new StringBuilder("to_char(").append(xCon)
							.append(",'yyyy-mm') ").toString();
					configs.addAdditionItems(xCon,adapter1);
				} else if (transverseDateTypeThree.equals("year")) {
					dateonesql = new StringBuilder("to_char(").append(xCon)
							.append(",'yyyy') ").toString();
					configs.addAdditionItems(xCon,adapter);
				} else {
					dateonesql = new StringBuilder("to_char(").append(xCon)
							.append(",'yyyy-mm-dd') ").toString();
					configs.addAdditionItems(xCon,adapter2);
				}
				
			}else if (xCon != null&&!xCon.equals("") && xCon.equals(lengthwaysGroupOne) && (lengthwaysDateTypeOne != null && !lengthwaysDateTypeOne.equals(""))) {
				if (lengthwaysDateTypeOne.equals("month")) {
					dateonesql = new StringBuilder("to_char(").append(xCon)
							.append(",'yyyy-mm') ").toString();
					configs.addAdditionItems(xCon,adapter1);
				} else if (lengthwaysDateTypeOne.equals("year")) {
					dateonesql = new StringBuilder("to_char(").append(xCon)
							.append(",'yyyy') ").toString();
					configs.addAdditionItems(xCon,adapter);
				} else {
					dateonesql = new StringBuilder("to_char(").append(xCon)
							.append(",'yyyy-mm-dd') ").toString();
					configs.addAdditionItems(xCon,adapter2);
				}
				
			}else if (xCon != null&&!xCon.equals("") && xCon.equals(lengthwaysGroupTwo) && (lengthwaysDateTypeTwo != null && !lengthwaysDateTypeTwo.equals(""))) {
				if (lengthwaysDateTypeTwo.equals("month")) {
					dateonesql = new StringBuilder("to_char(").append(xCon)
							.append(",'yyyy-mm') ").toString();
					configs.addAdditionItems(xCon,adapter1);
				} else if (lengthwaysDateTypeTwo.equals("year")) {
					dateonesql = new StringBuilder("to_char(").append(xCon)
							.append(",'yyyy') ").toString();
					configs.addAdditionItems(xCon,adapter);
				} else {
					dateonesql = new StringBuilder("to_char(").append(xCon)
							.append(",'yyyy-mm-dd') ").toString();
					configs.addAdditionItems(xCon,adapter2);
				}
				
			}else{
				dateonesql = xCon;
				if(xCon != null&&!xCon.equals("")){
					configs.addAdditionItems(xCon);
				}
			}
			// The measure follows the same totalRecord and unit rules; ycon comes from the request
			// here.
			if (yCon != null&&!yCon.equals("") && yCon.equals("totalRecord")) {
				dashboardhzsql = "count(*) as totalcount ";
			} else {
				if (unit != null && unit.equals("aoto")) {
					dashboardhzsql = new StringBuilder(
							"sum(decode(").append(yCon).append(",'',0,")
							.append(yCon).append(")) as ")
							.append(yCon.substring(3)).append("sum ")
							.toString();
				} else if (unit != null && unit.equals("integral")) {
					dashboardhzsql = new StringBuilder(
							"round(sum(decode(").append(yCon).append(",'',0,")
							.append(yCon).append("))) as ")
							.append(yCon.substring(3)).append("sum ")
							.toString();
				} else if (unit != null && unit.equals("ten thousand")) {
					dashboardhzsql = new StringBuilder(
							"round(sum(decode(").append(yCon).append(",'',0,")
							.append(yCon).append("))/10000,2) as ")
							.append(yCon.substring(3)).append("sum ")
							.toString();
				} else if (unit != null && unit.equals("million")) {
					dashboardhzsql = new StringBuilder(
							"round(sum(decode(").append(yCon).append(",'',0,")
							.append(yCon).append("))/1000000,2) as ")
							.append(yCon.substring(3)).append("sum ")
							.toString();
				} else if (unit != null && unit.equals("ten million")) {
					dashboardhzsql = new StringBuilder(
							"round(sum(decode(").append(yCon).append(",'',0,")
							.append(yCon).append("))/10000000,2) as ")
							.append(yCon.substring(3)).append("sum ")
							.toString();
				} else if (unit != null && unit.equals("billion")) {
					dashboardhzsql = new StringBuilder(
							"round(sum(decode(").append(yCon).append(",'',0,")
							.append(yCon).append("))/100000000,2) as ")
							.append(yCon.substring(3)).append("sum ")
							.toString();
				}
			}
			// The gather expression is chosen as for x. The value undefined also fails every dated
			// branch and lands in the raw-column branch.
			if (xGather != null&&!xGather.equals("")&&!xGather.equals("undefined") && xGather.equals(transverseGroupOne) && (transverseDateTypeOne != null && !transverseDateTypeOne.equals(""))) {
				if (transverseDateTypeOne.equals("month")) {
					dategathersql = new StringBuilder("to_char(").append(xGather)
							.append(",'yyyy-mm') ").toString();
					configs.addAdditionItems(xGather,adapter1);
				} else if (transverseDateTypeOne.equals("year")) {
					dategathersql = new StringBuilder("to_char(").append(xGather)
							.append(",'yyyy') ").toString();
					configs.addAdditionItems(xGather,adapter);
				} else {
					dategathersql = new StringBuilder("to_char(").append(xGather)
							.append(",'yyyy-mm-dd') ").toString();
					configs.addAdditionItems(xGather,adapter2);
				}
				
			}else if (xGather != null&&!xGather.equals("")&&!xGather.equals("undefined") && xGather.equals(transverseGroupTwo) && (transverseDateTypeTwo != null && !transverseDateTypeTwo.equals(""))) {
				if (transverseDateTypeTwo.equals("month")) {
					dategathersql = new StringBuilder("to_char(").append(xGather)
							.append(",'yyyy-mm') ").toString();
					configs.addAdditionItems(xGather,adapter1);
				} else if (transverseDateTypeTwo.equals("year")) {
					dategathersql = new StringBuilder("to_char(").append(xGather)
							.append(",'yyyy') ").toString();
					configs.addAdditionItems(xGather,adapter);
				} else {
					dategathersql = new StringBuilder("to_char(").append(xGather)
							.append(",'yyyy-mm-dd') ").toString();
					configs.addAdditionItems(xGather,adapter2);
				}
				
			}else if (xGather != null&&!xGather.equals("")&&!xGather.equals("undefined") && xGather.equals(transverseGroupThree) && (transverseDateTypeThree != null && !transverseDateTypeThree.equals(""))) {
				if (transverseDateTypeThree.equals("month")) {
					dategathersql = new StringBuilder("to_char(").append(xGather)
							.append(",'yyyy-mm') ").toString();
					configs.addAdditionItems(xGather,adapter1);
				} else if (transverseDateTypeThree.equals("year")) {
					dategathersql = new StringBuilder("to_char(").append(xGather)
							.append(",'yyyy') ").toString();
					configs.addAdditionItems(xGather,adapter);
				} else {
					dategathersql = new StringBuilder("to_char(").append(xGather)
							.append(",'yyyy-mm-dd') ").toString();
					configs.addAdditionItems(xGather,adapter2);
				}
				
			}else if (xGather != null&&!xGather.equals("")&&!xGather.equals("undefined") && xGather.equals(lengthwaysGroupOne) && (lengthwaysDateTypeOne != null && !lengthwaysDateTypeOne.equals(""))) {
				if (lengthwaysDateTypeOne.equals("month")) {
					dategathersql = new StringBuilder("to_char(").append(xGather)
							.append(",'yyyy-mm') ").toString();
					configs.addAdditionItems(xGather,adapter1);
				} else if (lengthwaysDateTypeOne.equals("year")) {
					dategathersql = new StringBuilder("to_char(").append(xGather)
							.append(",'yyyy') ").toString();
					configs.addAdditionItems(xGather,adapter);
				} else {
					dategathersql = new StringBuilder("to_char(").append(xGather)
							.append(",'yyyy-mm-dd') ").toString();
					configs.addAdditionItems(xGather,adapter2);
				}
				
			}else if (xGather != null&&!xGather.equals("")&&!xGather.equals("undefined") && xGather.equals(lengthwaysGroupTwo) && (lengthwaysDateTypeTwo != null && !lengthwaysDateTypeTwo.equals(""))) {
				if (lengthwaysDateTypeTwo.equals("month")) {
					dategathersql = new StringBuilder("to_char(").append(xGather)
							.append(",'yyyy-mm') ").toString();
					configs.addAdditionItems(xGather,adapter1);
				} else if (lengthwaysDateTypeTwo.equals("year")) {
					dategathersql = new StringBuilder("to_char(").append(xGather)
							.append(",'yyyy') ").toString();
					configs.addAdditionItems(xGather,adapter);
				} else {
					dategathersql = new StringBuilder("to_char(").append(xGather)
							.append(",'yyyy-mm-dd') ").toString();
					configs.addAdditionItems(xGather,adapter2);
				}
				
			}else{
				dategathersql = xGather;
				if(xGather != null&&!xGather.equals("")){
					configs.addAdditionItems(xGather);
				}
			}
			// Lookup field for the t0 to t1 join, found as in queryReportByDashboard.
			if(relatedObjectId != null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")){
				String sql = new StringBuilder("select schemefield_name from tp_sys_schemetable where schemetable_id='").append(mainObjectId).append("' and lookup_obj='").append(relatedObjectId).append("' ").toString();
				 relatefieldlist= queryBySQL(sql);
			}
			// Without xcon the query selects only the measure, giving one aggregate row over all
			// filtered records.
			String dashboardsql = "select  ";
			if(xCon != null && !xCon.equals("")){
				dashboardsql = new StringBuilder(dashboardsql).append(dateonesql)
						.append(" as ").append(xCon.substring(3)).append(",").toString();
			}
			dashboardsql = new StringBuilder(dashboardsql).append(dashboardhzsql)
					.append(" from (")
					.append(qw.getReportQuerySQL(dbman, vs.getUserInfo()
							.getUserId(), mainObjectId, null, false))
					.append(") t0 ").toString();
				if(relatedObjectId != null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")){
					dashboardsql = new StringBuilder(dashboardsql).append(",(").append(qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false)).append(") t1 ").toString();
				}
			
			dashboardsql = new StringBuilder(dashboardsql).append("where 1=1 ").toString();
				if(relatedObjectId != null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")&&relatefieldlist!=null&&relatefieldlist.size()>0){
					dashboardsql = new StringBuilder(dashboardsql).append(" and t0.").append(relatefieldlist.get(0).get("schemefieldName")).append("= t1.id(+) ").append(" ").toString();
			}
			// Appends the scope, access, date and report conditions; no row limit is added here.
			dashboardsql = new StringBuilder(dashboardsql)
					.append(rs.reportCondition(vs.getUserInfo(), scope,
							mainObjectId, relatedObjectId, sec,startDate,dateCon,endDate,reportId)).toString();
			
			// group by and order by are added only when xcon is set, and the sort rules match
			// queryReportByDashboard.
			if(xCon != null && !xCon.equals("")){
			dashboardsql = new StringBuilder(dashboardsql).append(" group by ")
					.append(dateonesql).toString();
			if(dashboardsortcondition.equals("label")){
				dashboardsql = new StringBuilder(dashboardsql)
				.append(" order by ").append(xCon.substring(3)).append(" ")
				.append(dashboardsorttype).append(" ").toString();
		    }else if(dashboardsortcondition.equals("value")&& !yCon.contains("expression")){
		    	if(!yCon.equals("totalRecord")){
		    	dashboardsql = new StringBuilder(dashboardsql)
				.append(" order by ").append(yCon.substring(3))
				.append("sum ").append(dashboardsorttype).append(" ").toString();
		    	}else{
		    		dashboardsql = new StringBuilder(dashboardsql)
					.append(" order by ").append("totalcount")
					.append(" ").append(dashboardsorttype).append(" ").toString();
		    	}
		    }}
			
			// The limit wraps the finished query, so it keeps the first rows of the grouped,
			// sorted result. recordnum 5 gives select * from (...) where rownum<6, the first five
			// groups.
			String sql2 = "select *";
			if(recordnum != null&&!recordnum.equals("")){
				int rownum = Integer.parseInt(recordnum)+1;
				sql2 = new StringBuilder(sql2).append(" from (").append(dashboardsql).append(") where rownum<").append(String.valueOf(rownum)).toString();
			}else{
				sql2 = dashboardsql;
			}
			List<Map> dashboardlist = queryBySQL(sql2);
			sr.put("dashboardlist", dashboardlist);
			// The gather queries run only for a non-empty xgather and mirror those of
			// queryReportByDashboard.
			if (xGather != null&&!xGather.equals("")) {
				String dashboardgathersql = new StringBuilder(
						"select distinct ").append(dategathersql).append(" as ")
						.append(xGather.substring(3)).append(" from (")
						.append(qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false))
						.append(") t0 ").toString();
				if(relatedObjectId != null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")){
					dashboardgathersql = new StringBuilder(dashboardgathersql).append(",(").append(qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false)).append(") t1 ").toString();
				}
				dashboardgathersql = new StringBuilder(dashboardgathersql).append("where 1=1 ").toString();
				if(relatedObjectId != null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")&&relatefieldlist!=null&&relatefieldlist.size()>0){
					dashboardgathersql = new StringBuilder(dashboardgathersql).append(" and t0.").append(relatefieldlist.get(0).get("schemefieldName")).append("= t1.id(+) ").append(" ").toString();
				}
				dashboardgathersql = new StringBuilder(dashboardgathersql)
						.append(rs.reportCondition(vs.getUserInfo(), scope,
								mainObjectId, relatedObjectId, sec,startDate,dateCon,endDate,reportId)).toString();
				dashboardgathersql = new StringBuilder(dashboardgathersql)
						.append(" order by ").append(xGather.substring(3)).append(" ")
						.append(dashboardsorttype).append(" ").toString();
				List<Map> dashboardgatherlist = queryBySQL(dashboardgathersql);
				sr.put("dashboardgatherlist", dashboardgatherlist);
				// The cross table aliases its count as tid. xCon.substring(3) throws when xcon is
				// shorter than three characters, so a gather request needs xcon as well.
				String dashboardgathervaluesql = new StringBuilder("select ").append(dateonesql)
				.append(" as ").append(xCon.substring(3)).append(",").append(dategathersql)
				.append(" as ").append(xGather.substring(3)).append(",count(t0.id) as tid,")
				.append(dashboardhzsql).append(" from (")
				.append(qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false))
				.append(") t0 ").toString();
				if(relatedObjectId != null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")){
					dashboardgathervaluesql = new StringBuilder(dashboardgathervaluesql).append(",(").append(qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false)).append(") t1 ").toString();
				}
				dashboardgathervaluesql = new StringBuilder(dashboardgathervaluesql).append("where 1=1 ").toString();
				if(relatedObjectId != null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")&&relatefieldlist!=null&&relatefieldlist.size()>0){
					dashboardgathervaluesql = new StringBuilder(dashboardgathervaluesql).append(" and t0.").append(relatefieldlist.get(0).get("schemefieldName")).append("= t1.id(+) ").append(" ").toString();
				}
				dashboardgathervaluesql = new StringBuilder(dashboardgathervaluesql)
						.append(rs.reportCondition(vs.getUserInfo(), scope,
								mainObjectId, relatedObjectId, sec,startDate,dateCon,endDate,reportId)).toString();
				if(recordnum != null&&!recordnum.equals("")){
					int rownum = Integer.parseInt(recordnum)+1;
					dashboardgathersql = new StringBuilder(dashboardgathersql).append(" and rownum<").append(String.valueOf(rownum)).append(" ").toString();
				}
				dashboardgathervaluesql = new StringBuilder(dashboardgathervaluesql).append(" group by ")
				.append(dateonesql).append(",").append(xGather).append(" ").toString();
				dashboardgathervaluesql = new StringBuilder(dashboardgathervaluesql).append(" order by ")
						.append(xGather.substring(3)).append(" ")
				.append(dashboardsorttype).append(" ").toString();
				List<Map> dashboardgathervaluelist = queryBySQL(dashboardgathervaluesql);
				sr.put("dashboardgathervaluelist", dashboardgathervaluelist);
			}
			// Same activity name lookup as in queryReportByDashboard, producing relatenameList.
			if (mainObjectId.equals("activity")) {
				
				
				String link1 = "";
				String link = "";
				String relateobjsql = "select distinct relateobj from tp_sys_task t0 where  is_deleted='0' and relateobj is not null and relate_id is not null ";
				if(recordnum != null&&!recordnum.equals("")){
					
					int rownum = Integer.parseInt(recordnum)+1;
					relateobjsql = new StringBuilder(relateobjsql).append(" and rownum<").append(String.valueOf(rownum)).append(" ").toString();
					
				}
				relateobjsql =new StringBuilder(relateobjsql).append(rs
						.reportCondition(vs.getUserInfo(), scope, mainObjectId,
								relatedObjectId, sec,startDate,dateCon,endDate,reportId)).toString();
				List<Map> relateobjlist = queryBySQL(relateobjsql);
				if (relateobjlist != null && relateobjlist.size() > 0) {
					String relateidsql = "select distinct relate_id,relateobj from tp_sys_task t0 where  is_deleted='0' and relateobj is not null and relate_id is not null ";
					if(recordnum != null&&!recordnum.equals("")){
						int rownum = Integer.parseInt(recordnum)+1;
						relateidsql = new StringBuilder(relateidsql).append(" and rownum<").append(String.valueOf(rownum)).append(" ").toString();
					}
					relateidsql = new StringBuilder(relateidsql).append(rs
							.reportCondition(vs.getUserInfo(), scope, mainObjectId,
									relatedObjectId, sec,startDate,dateCon,endDate,reportId)).toString();
					List<Map> relateidlist = queryBySQL(relateidsql);
					if (relateobjlist != null && relateobjlist.size() > 0) {
						String relatenamesql = "select id,name from ";
						for (int i = 0; i < relateobjlist.size(); i++) {
							Map relateobjrecord = relateobjlist.get(i);
							if (i != relateobjlist.size() - 1) {
								link = " union all ";
								relatenamesql = new StringBuilder(relatenamesql).append("(select id,name from ").append(qs.getTableNameByPrefix(relateobjrecord.get(QueryUtils.parseFieldName("relateobj")).toString())).append(" where id in ('").toString();
							
								for (int j = 0; j < relateidlist.size(); j++) {
									Map relateidrecord = relateidlist.get(j);
									if (relateidrecord.get(QueryUtils.parseFieldName("relateobj"))!=null&&relateidrecord.get(QueryUtils.parseFieldName("relateobj")).equals(relateobjrecord.get(QueryUtils.parseFieldName("relateobj")))) {
										if (j != relateidlist.size() - 1) {
											link1 = "','";
											relatenamesql = new StringBuilder(relatenamesql).append(relateidrecord.get(QueryUtils.parseFieldName("relate_id"))).append(link1).toString();
											
										}else{
											relatenamesql =new StringBuilder(relatenamesql).append(relateidrecord.get(QueryUtils.parseFieldName("relate_id"))).toString();
										}
										
									}
									
								}
								relatenamesql = new StringBuilder(relatenamesql).append(
										"'))").append(link).toString();
							}else{
								relatenamesql = new StringBuilder(relatenamesql).append("(select id,name from ").append(qs.getTableNameByPrefix(relateobjrecord.get(QueryUtils.parseFieldName("relateobj")).toString())).append(" where id in ('").toString();
								for (int j = 0; j < relateidlist.size(); j++) {
									Map relateidrecord = relateidlist.get(j);
									if (relateidrecord.get(QueryUtils.parseFieldName("relateobj"))!=null&&relateidrecord.get(QueryUtils.parseFieldName("relateobj")).equals(relateobjrecord.get(QueryUtils.parseFieldName("relateobj")))) {
										if (j != relateidlist.size() - 1) {
											link1 = "','";
											relatenamesql = new StringBuilder(relatenamesql).append(relateidrecord.get(QueryUtils.parseFieldName("relate_id"))).append(link1).toString();
											
										}else{
											relatenamesql =new StringBuilder(relatenamesql).append(relateidrecord.get(QueryUtils.parseFieldName("relate_id"))).toString();
										}
									}
									
								}
								relatenamesql = new StringBuilder(relatenamesql).append(
								"'))").toString();
							}
							
						}
						List<Map> relatenamelist = queryBySQL(relatenamesql);
						sr.put("relatenameList", relatenamelist);
					}	
				}
				
				
			}
			// Here xCon, yCon and xGather echo the request values rather than the report row.
			sr.put("xCon", xCon);
			sr.put("yCon", yCon);
			sr.put("xGather", xGather);
			sr.put("mainObjectId", mainObjectId);
			sr.put("relatedObjectId", relatedObjectId);
		}
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * Adds one TpSysDashboardReport per non-empty reportId for the dashboard. Request values are
	 * parallel arrays, so entry i of every array belongs to reportId[i]. dashboardReportName,
	 * unit, recordnum, xcon, ycon, xgather, min, mid1, mid2, max and the other required arrays are
	 * indexed without a null check. Each must be present with at least reportId.length entries, or
	 * the outer catch prints and rethrows the exception.
	 */
	public ServiceResult saveDashboardReport(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			String dashboardId = (String) vs.get("dashboardId");
			String[] reportId= (String[])vs.get("reportId");
			String[] dashboardReportName = null;
			if(vs.get("dashboardReportName")!=null){
				dashboardReportName = (String[]) vs.get("dashboardReportName");
			}
			
			String[] dashboardType = (String[]) vs
					.get("dashboardType");
			 // Optional arrays default to null when the parameter is absent.
			 String[] unit = null;
			 if(vs.get("unit") != null){
				 unit = (String[])vs
					.get("unit");
			 }
			 
			String[] dashboardSortCondition = (String[]) vs
					.get("dashboardSortCondition");
			String[] dashboardSortType = (String[]) vs
					.get("dashboardSortType");
			String[] recordnum = null;
			if(vs.get("recordnum") != null){
				recordnum = (String[]) vs
				.get("recordnum");
			}
			String[] dashboardX = (String[]) vs
					.get("dashboardX");
			String[] dashboardY = (String[]) vs
					.get("dashboardY");
			String[] xcon = null;
			if(vs.get("xcon")!= null){
				xcon = (String[]) vs
						.get("xcon");
			}
			
			String[] ycon = null;
			if(vs.get("ycon") != null){
				ycon = (String[]) vs
						.get("ycon");	
			}
			
			String[] xgather= null ;
			if(vs.get("xgather") != null){
				xgather = (String[]) vs
						.get("xgather");
			}
			
			String[] min = null;
			if(vs.get("min") != null){
			    min = (String[]) vs
						.get("min");	
			}
			
			String[] mid1 =null;
			if(vs.get("mid1")!= null){
				mid1 = (String[]) vs.get("mid1");
			}
			
			String[] mid2 = null;
			if(vs.get("mid2") != null){
				mid2 = (String[]) vs.get("mid2");
			}
			
			String[] max = null;
			if(vs.get("max") != null){
			    max = (String[]) vs
						.get("max");	
			}
			
			String[] isshowmainpage = null;
			if(vs.get("isshowmainpage") != null){
				isshowmainpage = (String[]) vs.get("isshowmainpage");
			}
			
			String[] seq = null;
			if(vs.get("seq") != null){
			   seq = (String[]) vs.get("seq");
			}
			
			String [] isurl = null;
			if(vs.get("isurl") != null){
				isurl = (String[])vs.get("isurl");
			}
			
			String [] ybb = null;
			if(vs.get("ybb") != null){
				ybb = (String[])vs.get("ybb");
			}
			
			List list = new ArrayList();
			// Nothing is written when dashboardId or reportId is missing or reportId is empty.
			// Blank entries are skipped while i still advances, so the remaining arrays stay
			// aligned by index.
			if (dashboardId != null && reportId != null && reportId.length > 0) {
				for (int i = 0; i < reportId.length; i++) {
					if (reportId[i] != null && !reportId[i].equals("")) {
						TpSysDashboardReport dashboardreport = new TpSysDashboardReport();
						dashboardreport.setReportid(reportId[i]);
						// A name equal to 编辑标题 after trimming is not stored, and the record's name
						// is left unset.
						if(!dashboardReportName[i].trim().equals("编辑标题")){
						dashboardreport.setName(dashboardReportName[i].trim());
						}
						dashboardreport.setDashboardtype(dashboardType[i]);
						dashboardreport.setUnit(unit[i]);
						dashboardreport.setRecordnum(recordnum[i]);
						dashboardreport.setDashboardid(dashboardId);
						dashboardreport
								.setDashboardsortcondition(dashboardSortCondition[i]);
						dashboardreport.setDashboardsorttype(dashboardSortType[i]);
						dashboardreport.setDashboardx(dashboardX[i]);
						dashboardreport.setDashboardy(dashboardY[i]);
						dashboardreport.setXcon(xcon[i]);
						dashboardreport.setYcon(ycon[i]);
						dashboardreport.setXgather(xgather[i]);
						dashboardreport.setMin(min[i]);
						dashboardreport.setMid1(mid1[i]);
						dashboardreport.setMid2(mid2[i]);
						dashboardreport.setMax(max[i]);
						// The home-page flag, seq, isurl and ybb are set inside their own try. A
						// failure there is printed, and the record is still added with whatever
						// was set so far.
						try{
							if(isshowmainpage != null){
								dashboardreport.setIsshowmainpage(isshowmainpage[i]);
								// A report marked true, in any case, takes slot seq[i]. Rows
								// already stored as true with that seq are reset to false with an
								// empty seq, and earlier records in this batch with the same seq
								// are reset too. Example: entries 0 and 2 both true with seq 1
								// leave only entry 2 flagged.
								if("true".equalsIgnoreCase(isshowmainpage[i])){
									dashboardreport.setSeq(seq[i]);
									// The update is sent through queryBySQL, and seq is
									// quote-doubled before it goes into the literal.
									String gets = "update tp_sys_dashboard_report set isshowmainpage='false',seq='' where isshowmainpage='true' and seq='"+String.valueOf(seq[i]).replace("'", "''")+"'";
									queryBySQL(gets);
									if(list.size()>0){
										for(int o=0;o<list.size();o++){
										TpSysDashboardReport tsdbrt = (TpSysDashboardReport)list.get(o);
										String tsmp = tsdbrt.getIsshowmainpage();
										String tseq = tsdbrt.getSeq();
										if("true".equals(tsmp) && tseq.equals(seq[i])){
											tsdbrt.setIsshowmainpage("false");
											tsdbrt.setSeq("");
										     }
										}
									}
								    }else{
								    	// Any other home-page value clears seq.
								    	dashboardreport.setSeq(null);
								    }
								}
								if(isurl != null && !"".equals(isurl)){
									dashboardreport.setIsurl(isurl[i]);
								}
								if(ybb != null && !"".equals(ybb)){
									dashboardreport.setYbb(ybb[i]);
								}
						}catch(Exception e){
							e.printStackTrace();
						}
                        list.add(dashboardreport);
					}

				}
                // The whole batch goes to the inherited insert in one call after the loop, so the
                // in-batch home-page resets above are included.
                insert(list,"bdr");
			}

			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Replaces a dashboard's report rows: every row with this dashboardid is deleted, then rows
	 * are rebuilt from the request as in saveDashboardReport. dashboardId must be present, since
	 * toString throws before the delete otherwise.
	 */
	public ServiceResult updateDashboardReport(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			String dashboardId = vs.get("dashboardId").toString();
			String[] reportId= (String[])vs.get("reportId");
			String[] dashboardReportName = null;
			if(vs.get("dashboardReportName")!=null){
				dashboardReportName = (String[]) vs.get("dashboardReportName");
			}
			
			String[] dashboardType = (String[]) vs
					.get("dashboardType");
			 String[] unit = null;
			 if(vs.get("unit") != null){
				 unit = (String[])vs
					.get("unit");
			 }
			 
			String[] dashboardSortCondition = (String[]) vs
					.get("dashboardSortCondition");
			String[] dashboardSortType = (String[]) vs
					.get("dashboardSortType");
			String[] recordnum = null;
			if(vs.get("recordnum") != null){
				recordnum = (String[]) vs
				.get("recordnum");
			}
			String[] dashboardX = (String[]) vs
					.get("dashboardX");
			String[] dashboardY = (String[]) vs
					.get("dashboardY");
			String[] xcon = null;
			if(vs.get("xcon")!= null){
				xcon = (String[]) vs
						.get("xcon");
			}
			
			String[] ycon = null;
			if(vs.get("ycon") != null){
				ycon = (String[]) vs
						.get("ycon");	
			}
			
			String[] xgather= null ;
			if(vs.get("xgather") != null){
				xgather = (String[]) vs
						.get("xgather");
			}
			
			String[] min = null;
			if(vs.get("min") != null){
			    min = (String[]) vs
						.get("min");	
			}
			
			String[] mid1 =null;
			if(vs.get("mid1")!= null){
				mid1 = (String[]) vs.get("mid1");
			}
			
			String[] mid2 = null;
			if(vs.get("mid2") != null){
				mid2 = (String[]) vs.get("mid2");
			}
			
			String[] max = null;
			if(vs.get("max") != null){
			    max = (String[]) vs
						.get("max");	
			}
			
			String[] isshowmainpage = null;
			if(vs.get("isshowmainpage") != null){
				isshowmainpage = (String[]) vs.get("isshowmainpage");
			}
			
			String[] seq = null;
			if(vs.get("seq") != null){
				seq = (String[]) vs.get("seq");
			}
			
			String [] isurl = null;
			if(vs.get("isurl") != null){
				isurl = (String[])vs.get("isurl");
			}
			
			String [] ybb = null;
			if(vs.get("ybb") != null){
				ybb = (String[])vs.get("ybb");
			}
			
			// Deleting first makes the rebuilt set a full replacement. It also means the home-page
			// reset below cannot match this dashboard's own old rows.
			this.deleteBySQL(TpSysDashboardReport.class, new StringBuilder("dashboardid='").append(dashboardId.replace("'", "''")).append("'").toString());
			List list = new ArrayList();
			if (dashboardId != null && reportId != null && reportId.length > 0) {
				for (int i = 0; i < reportId.length; i++) {
					if (reportId[i] != null && !reportId[i].equals("")) {
						TpSysDashboardReport dashboardreport = new TpSysDashboardReport();
						dashboardreport.setReportid(reportId[i]);
						if(!dashboardReportName[i].trim().equals("编辑标题")){
						dashboardreport.setName(dashboardReportName[i].trim());
						}
						dashboardreport.setDashboardtype(dashboardType[i]);
						dashboardreport.setUnit(unit[i]);
						dashboardreport.setRecordnum(recordnum[i]);
						dashboardreport.setDashboardid(dashboardId);
						dashboardreport
								.setDashboardsortcondition(dashboardSortCondition[i]);
						dashboardreport.setDashboardsorttype(dashboardSortType[i]);
						dashboardreport.setDashboardx(dashboardX[i]);
						dashboardreport.setDashboardy(dashboardY[i]);
						dashboardreport.setXcon(xcon[i]);
						dashboardreport.setYcon(ycon[i]);
						dashboardreport.setXgather(xgather[i]);
						dashboardreport.setMin(min[i]);
						dashboardreport.setMid1(mid1[i]);
						dashboardreport.setMid2(mid2[i]);
						dashboardreport.setMax(max[i]);
						try{
							if(isshowmainpage != null){
								dashboardreport.setIsshowmainpage(isshowmainpage[i]);
								if("true".equalsIgnoreCase(isshowmainpage[i])){
									dashboardreport.setSeq(seq[i]);
									String gets = "update tp_sys_dashboard_report set isshowmainpage='false',seq='' where isshowmainpage='true' and seq='"+String.valueOf(seq[i]).replace("'", "''")+"'";
									queryBySQL(gets);
									if(list.size()>0){
										for(int o=0;o<list.size();o++){
										TpSysDashboardReport tsdbrt = (TpSysDashboardReport)list.get(o);
										String tsmp = tsdbrt.getIsshowmainpage();
										String tseq = tsdbrt.getSeq();
										if("true".equals(tsmp) && tseq.equals(seq[i])){
											tsdbrt.setIsshowmainpage("false");
											tsdbrt.setSeq("");
										   }
										}
									  }
								    }else{
								    	dashboardreport.setSeq(null);
								    }
								}
								if(isurl  != null && !"".equals(isurl)){
									dashboardreport.setIsurl(isurl[i]);
								   }
								if(ybb != null && !"".equals(ybb)){
									dashboardreport.setYbb(ybb[i]);
								}
						}catch(Exception e){
							e.printStackTrace();
						}
                        list.add(dashboardreport);
					}

				}
				// Inserts all rebuilt rows in one call.
				insert(list,"bdr");
			}

			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Loads a dashboard-report row by its key from dashid and returns it under dashlist. Success
	 * is set true only when a row is found; an empty or missing dashid or no match leaves it
	 * unset, and an exception sets it false.
	 */
	public ServiceResult getDashboardbyId(ValueSet vs)throws Exception {
		ServiceResult sr = new ServiceResult();
		try{
			String dashid = (String)vs.get("dashid");
			if(dashid != null && !"".equals(dashid)){
				List<TpSysDashboardReport> dashlist =this.queryById( TpSysDashboardReport.class, dashid);
				if(dashlist.size()>0){
					TpSysDashboardReport tr = dashlist.get(0);
					sr.put("dashlist", tr);
					sr.setSuccess(true);
				}
				
			}
		}catch(Exception e){
			e.printStackTrace();
			sr.setSuccess(false);
		}
		return sr;
	}
	
	/**
	 * Lists id and name of every dashboard under dblist. Errors are printed and the result is
	 * returned without dblist, and setSuccess is not called on either path.
	 */
	public ServiceResult getDashboardlist(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try{
			List<Map> dashlist = new ArrayList<Map>();
			String sql = "select id,name from tp_sys_dashboard";
			dashlist = queryBySQL(sql);
			sr.put("dblist", dashlist);
		}catch(Exception e){
			e.printStackTrace();
		}
		return sr;
	}
	
	/**
	 * Formats a date value as its year, yyyy, for year grouping; null or empty values give null.
	 */
	FieldAdapter adapter = new FieldAdapter() {
		@Override
		public Object convertValue(Object val) {
			if(val==null || val.equals(""))
				return null;
			// A new SimpleDateFormat per call avoids sharing one instance of a class that is not
			// thread-safe. format accepts a Date or a Number of milliseconds and throws
			// IllegalArgumentException for other types.
			SimpleDateFormat sf = new SimpleDateFormat("yyyy");
			Object val_ = sf.format(val);

			return val_;
		}
	};
	/**
	 * Formats as yyyy-MM for month grouping, matching the 'yyyy-mm' SQL pattern chosen with it.
	 */
	FieldAdapter adapter1 = new FieldAdapter() {
		@Override
		public Object convertValue(Object val) {
			if(val==null || val.equals(""))
				return null;
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM");
			Object val_ = sf.format(val);

			return val_;
		}
	};
	/**
	 * Formats as yyyy-MM-dd, used for any date type other than month or year.
	 */
	FieldAdapter adapter2 = new FieldAdapter() {
		@Override
		public Object convertValue(Object val) {
			if(val==null || val.equals(""))
				return null;
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
			Object val_ = sf.format(val);
			return val_;
		}
	};
	
    /**
     * Collects the columns registered by the chart methods, some with a date adapter. As an
     * instance field it is shared by every call made on the same service object.
     */
    FieldConfig configs = new FieldConfig();
}
