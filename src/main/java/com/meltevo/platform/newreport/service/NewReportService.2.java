package com.meltevo.platform.newreport.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysFolder;
import com.meltevo.dbu.oltp.TpSysReport;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.syseg.servicecore.TransactionManager;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.TimeUtil;
import java.util.List;
import java.util.Map;

public class NewReportService extends BaseService {
	/**
	 * 新建报表文件夹
	 */
	@SuppressWarnings("rawtypes")
	public ServiceResult saveReportFolder(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			TpSysFolder folder = new TpSysFolder();
			String owner = vs.get("owner").toString();
			String folderName = vs.get("folderName").toString();
			//可见选项
			String purview = vs.get("purview").toString();
			//可见的分组或个人
			String viewType = vs.get("viewType").toString();
			String folderUser = vs.get("folderUser").toString();
			folder.setOwnid(owner);
			folder.setName(folderName);
			folder.setPurview(purview);
			folder.setViewtype(viewType);
			folder.setFoldertype("report");
			folder.setAccessibleuserset(folderUser);

			String id = insert(folder, "baf");
			sr.put("id", id);
			sr.setSuccess(true);
		} catch (Exception e) {
			e.printStackTrace();
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
			throw e;
		}
		return sr;
	}

	/**
	 * 更新报表所属文件夹id
	 */
	public ServiceResult updateReportFolderId(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			TpSysReport report = new TpSysReport();
			String folderId  = vs.get("folderId").toString();
			String folderReport =vs.get("folderReport").toString();
			//判断所选报表是否存在
			if(folderReport !=null&&!folderReport.equals("")){
				String[] reportid = folderReport.split(",");
				for(int i = 0;i<reportid.length;i++){
					report.setId(reportid[i]);
					report.setReportfolderid(folderId);
					update(report);
				}
			}
			sr.setSuccess(true);
		} catch (Exception e) {
			e.printStackTrace();
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
			throw e;
		}
		return sr;
	}

	/**
	 * 更新文件夹数据
	 */
	@SuppressWarnings("rawtypes")
	public ServiceResult updateReportFolder(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			TpSysFolder folder = new TpSysFolder();
			String id = vs.get("id").toString();
			String folderName = vs.get("folderName").toString();
			//可见选项
			String purview = vs.get("purview").toString();
			//可见的分组或个人
			String viewType = vs.get("viewType").toString();
			String folderUser = vs.get("folderUser").toString();
			folder.setId(id);
			folder.setName(folderName);
			folder.setPurview(purview);
			folder.setViewtype(viewType);
			folder.setAccessibleuserset(folderUser);
			update(folder);
			sr.setSuccess(true);
		} catch (Exception e) {
			e.printStackTrace();
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
			throw e;
		}

		return sr;
	}

	/**
	 * 删除文件夹
	 */
	@SuppressWarnings({ "unused", "rawtypes" })
	public ServiceResult deleteReportFolder(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		List<TpSysReport> list = null;
		TransactionManager tm = TransactionManager.getInstance();
		tm.beginTransaction();
		try {
			// quotes doubled so the id cannot break out of the SQL literal
			String id = vs.get("id").toString().replace("'", "''");
			list =  query(TpSysReport.class,"reportfolderid = '"+id+"'");
			if(list.size()>0){
				sr.put("sta","false");
			}else {
				deleteBySQL(TpSysFolder.class,"id='"+id+"'");
				deleteBySQL(TpSysReport.class,"reportfolderid='"+id+"'");
				tm.commit();
				sr.put("sta","true");
			}
			sr.setSuccess(true);
		} catch (Exception e) {
			tm.rollback();
			e.printStackTrace();
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
			throw e;
		}
		return sr;
	}

	/**
	 * 查看单个报表详情
	 */
	@SuppressWarnings("rawtypes")
	public ServiceResult listReportView(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String reportId = vs.get("reportId").toString().replace("'", "''");
		String  sql = "select * from tp_sys_report where id='"+reportId+"'";
		List<Map> list = queryBySQL(sql);
		sr.put("objList", list);
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * 查找有报表权限的主对象和关联对象
	 */
	@SuppressWarnings({"unchecked"})
	public ServiceResult queryObjectList(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String profileId = vs.get("profileId").toString().replace("'", "''");
		String  sql = "select distinct b.*,t1.label_name from tp_sys_profile_infoset a,tp_sys_object b "
				+",(select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name "
				+"   from tp_sys_multi_lang t0 left outer join "
				+" tp_sys_multi_lang t1"
				+"   on t0.relation_id=t1.relation_id and t1.country='"
				+LocalUtils.getCurrentLanguage()
				+"' and t1.type='object' and t1.isdefault='0' "
				+" where t0.type='object' and t0.isdefault='1') t1 "
				+"where a.info_category='object' and a.relate_id=b.id and b.id=t1.relation_id  and substr(a.obj_operate_type,0,1)='1' "
				+"and a.profile_id='"+ profileId +"' and b.isreportcreated='true'"
				+"order by t1.label_name ";
		List<Map> list = queryBySQL(sql);
		sr.put("objList", list);
		String relatesql = "select distinct b.schemetable_id,b.lookup_obj,t1.label_name " +
							" from tp_sys_profile_infoset a,tp_sys_schemetable b,tp_sys_object o" +
							",(select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name "+
								"   from tp_sys_multi_lang t0 left outer join "+
								"tp_sys_multi_lang t1"+
								"   on t0.relation_id=t1.relation_id and t1.country='"+LocalUtils.getCurrentLanguage()+
								"' and t1.type='object' and t1.isdefault='0' "+
								" where t0.type='object' and t0.isdefault='1') t1 "
							+"where (b.schemefield_type='Y' or b.schemefield_type='M') and b.lookup_obj!='user' "
							+"and b.schemetable_id!=b.lookup_obj and a.info_category='object' " +
								"and a.relate_id=b.lookup_obj and b.lookup_obj=t1.relation_id  and substr(a.obj_operate_type,0,1)='1' " +
								"and a.profile_id='"+ profileId +"' and a.relate_id=o.id and o.isreportcreated='true' "
							+"order by t1.label_name ";
		List<Map> relatelist = queryBySQL(relatesql);
		sr.put("relateobjList", relatelist);
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * 根据主对象id查找对应名称
	 */
	@SuppressWarnings("rawtypes")
	public ServiceResult queryObjectName(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		QueryUtilService qs = new QueryUtilService();
		String mainObjectId = vs.get("mainObjectId").toString();
		sr.put("objList", qs.getEntityById(mainObjectId));
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * 新建报表
	 */
	@SuppressWarnings("rawtypes")
	public ServiceResult saveReport(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			TpSysReport report = new TpSysReport();
			String reportName = vs.get("reportName").toString();
			String description = vs.get("description").toString();
			String reportfolderid = vs.get("reportfolderid").toString();

			String reportType = vs.get("reportType").toString();
			String mainObjectId = vs.get("mainObjectId").toString();
			String mainObjectColumn = vs.get("mainObjectColumn").toString();
			String mainObjectColumnId = vs.get("mainObjectColumnId").toString();

			String dashboardType = vs.get("dashboardType").toString();
			String xCon = "";
			if(vs.get("xCon")!=null && !vs.get("xCon").equals("")){
				xCon = vs.get("xCon").toString();
			}
			String xGather = vs.get("xGather").toString();
			String yCon = vs.get("yCon").toString();
			String dashboardsortcondition = vs.get("dashboardsortcondition").toString();
			String dashboardsorttype = vs.get("dashboardsorttype").toString();

			String scope = vs.get("scope").toString();
			String dateCon = "";
			if(vs.get("dateCon")!=null){
				dateCon = vs.get("dateCon").toString();
			}
			String startDate = "";
			if(vs.get("startDate")!=null){
				startDate = vs.get("startDate").toString();
			}
			String reportTimeType ="";
			if(vs.get("reportTimeType")!=null){
				reportTimeType = (String) vs.get("reportTimeType");
			}
			String endDate = "";
			if(vs.get("endDate")!=null){
				endDate = vs.get("endDate").toString();
			}
			//关联对象
			if(vs.get("relatedObjectId")!=null){
				report.setRelatedobjectid(vs.get("relatedObjectId").toString());
				report.setRelatedobjectcolumn(vs.get("relatedObjectColumn").toString());
				report.setRelatedobjectcolumnid(vs.get("relatedObjectColumnId").toString());
			}
//			汇总字段名称
			if(vs.get("gatherField")!= null){
				report.setGatherfield(vs.get("gatherField").toString());
				report.setGatherfieldname(vs.get("gatherFieldName").toString());
			}
			//记录总数
			if(vs.get("totalRecord")!=null){
				report.setTotalrecord(vs.get("totalRecord").toString());
			}
			//横向分组1
			if(vs.get("transverseGroupOne")!=null && !vs.get("transverseGroupOne").equals("") ){
				report.setTransversegroupone(vs.get("transverseGroupOne").toString());
				//分组排序方式
				if(vs.get("transverseSortTypeOne")!=null){
					report.setTransversesorttypeone(vs.get("transverseSortTypeOne").toString());
				}
				//日期处理方式
				if(vs.get("transverseDateTypeOne")!=null){
					report.setTransversedatetypeone(vs.get("transverseDateTypeOne").toString());
				}
			}
			//横向分组2
			if(vs.get("transverseGroupTwo")!=null && !vs.get("transverseGroupTwo").equals("") ){
				report.setTransversegrouptwo(vs.get("transverseGroupTwo").toString());
				//分组排序方式
				if(vs.get("transverseSortTypeTwo")!=null){
					report.setTransversesorttypetwo(vs.get("transverseSortTypeTwo").toString());
				}
				//日期处理方式
				if(vs.get("transverseDateTypeTwo")!=null){
					report.setTransversedatetypetwo(vs.get("transverseDateTypeTwo").toString());
				}
			}
			//横向分组3
			if(vs.get("transverseGroupThree")!=null && !vs.get("transverseGroupThree").equals("") ){
				report.setTransversegroupthree(vs.get("transverseGroupThree").toString());
				//分组排序方式
				if(vs.get("transverseSortTypeThree")!=null){
					report.setTransversesorttypethree(vs.get("transverseSortTypeThree").toString());
				}
				//日期处理方式
				if(vs.get("transverseDateTypeThree")!=null){
					report.setTransversedatetypethree(vs.get("transverseDateTypeThree").toString());
				}
			}
			//纵向分组1
			if(vs.get("lengthwaysGroupOne")!=null && !vs.get("lengthwaysGroupOne").equals("")){
				report.setLengthwaysgroupone(vs.get("lengthwaysGroupOne").toString());
				//分组排序方式
				if(vs.get("lengthwaysSortTypeOne")!=null){
					report.setLengthwayssorttypeone(vs.get("lengthwaysSortTypeOne").toString());
				}
				//日期处理方式
				if(vs.get("lengthwaysDateTypeOne")!=null){
					report.setLengthwaysdatetypeone(vs.get("lengthwaysDateTypeOne").toString());
				}
			}
			//纵向分组2
			if(vs.get("lengthwaysGroupTwo")!=null && !vs.get("lengthwaysGroupTwo").equals("")){
				report.setLengthwaysgrouptwo(vs.get("lengthwaysGroupTwo").toString());
				//分组排序方式
				if(vs.get("lengthwaysSortTypeTwo")!=null){
					report.setLengthwayssorttypetwo(vs.get("lengthwaysSortTypeTwo").toString());
				}
				//日期处理方式
				if(vs.get("lengthwaysDateTypeTwo")!=null){
					report.setLengthwaysdatetypetwo(vs.get("lengthwaysDateTypeTwo").toString());
				}
			}
			report.setName(reportName);
			report.setDescription(description);
			report.setReportfolderid(reportfolderid);
			report.setReporttype(reportType);
			report.setMainobjectid(mainObjectId);
			report.setMainobjectcolumn(mainObjectColumn);
			report.setMainobjectcolumnid(mainObjectColumnId);

			report.setDashboardtype(dashboardType);
			report.setXcon(xCon);
			report.setXgather(xGather);
			report.setYcon(yCon);
			report.setDatarange(reportTimeType);

			if(dashboardType!=null && !dashboardType.equals("")){
				report.setDashboardsortcondition(dashboardsortcondition);
				report.setDashboardsorttype(dashboardsorttype);
			}
			report.setScope(scope);
			report.setDatecon(dateCon);
			if(startDate!=null && !startDate.equals("")){
				report.setStartdate(TimeUtil.parseString2Date(startDate,"yyyy-MM-dd"));
			}
			if(endDate!=null && !endDate.equals("")){
				report.setEnddate(TimeUtil.parseString2Date(endDate,"yyyy-MM-dd"));
			}

			String id = insert(report, "bac");
			sr.put("id", id);
			sr.setSuccess(true);
		} catch (Exception e) {
			e.printStackTrace();
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
			throw e;
		}
		return sr;
	}

	/**
	 * 更新报表
	 */
	@SuppressWarnings("rawtypes")
	public ServiceResult updateReport(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			String reportId = vs.get("reportId")==null?"":vs.get("reportId").toString();
			TpSysReport report = new TpSysReport();
			String reportName = vs.get("reportName")==null?"":vs.get("reportName").toString();
			String description = vs.get("description")==null?"":vs.get("description").toString();
			String reportfolderid = vs.get("reportfolderid")==null?"":vs.get("reportfolderid").toString();

			String reportType = vs.get("reportType")==null?"":vs.get("reportType").toString();
			String mainObjectColumn = vs.get("mainObjectColumn")==null?"":vs.get("mainObjectColumn").toString();
			String mainObjectColumnId = vs.get("mainObjectColumnId")==null?"":vs.get("mainObjectColumnId").toString();

			String dashboardType = vs.get("dashboardType")==null?"":vs.get("dashboardType").toString();
			String xCon = vs.get("xCon")==null?"":vs.get("xCon").toString();
			String xGather = vs.get("xGather")==null?"":vs.get("xGather").toString();
			String yCon = vs.get("yCon")==null?"":vs.get("yCon").toString();

			String scope = vs.get("scope")==null?"":vs.get("scope").toString();
			String dateCon = vs.get("dateCon")==null?"":vs.get("dateCon").toString();
			String startDate = vs.get("startDate")==null?"":vs.get("startDate").toString();
			String endDate = vs.get("endDate")==null?"":vs.get("endDate").toString();

			String dashboardsortcondition = vs.get("dashboardsortcondition")==null?"":vs.get("dashboardsortcondition").toString();
			String dashboardsorttype = vs.get("dashboardsorttype")==null?"":vs.get("dashboardsorttype").toString();

			String reportTimeType ="";
			if(vs.get("reportTimeType")!=null){
				reportTimeType = (String) vs.get("reportTimeType");
			}
			//关联对象
			if(vs.get("relatedObjectId")!=null){
				report.setRelatedobjectid(vs.get("relatedObjectId").toString());
				report.setRelatedobjectcolumn(vs.get("relatedObjectColumn").toString());
				report.setRelatedobjectcolumnid(vs.get("relatedObjectColumnId").toString());
			}
//			汇总字段名称
			if(vs.get("gatherField")!= null){
				report.setGatherfield(vs.get("gatherField").toString());
				report.setGatherfieldname(vs.get("gatherFieldName").toString());
			}
			//记录总数
			if(vs.get("totalRecord")!=null){
				report.setTotalrecord(vs.get("totalRecord").toString());
			}
			//横向分组1
			if(vs.get("transverseGroupOne")!=null){
				report.setTransversegroupone(vs.get("transverseGroupOne").toString());
				//分组排序方式
				if(vs.get("transverseSortTypeOne")!=null){
					report.setTransversesorttypeone(vs.get("transverseSortTypeOne").toString());
				}
				//日期处理方式
				if(vs.get("transverseDateTypeOne")!=null){
					report.setTransversedatetypeone(vs.get("transverseDateTypeOne").toString());
				}else{
					report.setTransversedatetypeone("");
				}
			}
			//横向分组2
			if(vs.get("transverseGroupTwo")!=null ){
				report.setTransversegrouptwo(vs.get("transverseGroupTwo").toString());
				//分组排序方式
				if(vs.get("transverseSortTypeTwo")!=null){
					report.setTransversesorttypetwo(vs.get("transverseSortTypeTwo").toString());
				}
				//日期处理方式
				if(vs.get("transverseDateTypeTwo")!=null){
					report.setTransversedatetypetwo(vs.get("transverseDateTypeTwo").toString());
				}else{
					report.setTransversedatetypetwo("");
				}
			}
			//横向分组3
			if(vs.get("transverseGroupThree")!=null ){
				report.setTransversegroupthree(vs.get("transverseGroupThree").toString());
				//分组排序方式
				if(vs.get("transverseSortTypeThree")!=null){
					report.setTransversesorttypethree(vs.get("transverseSortTypeThree").toString());
				}
				//日期处理方式
				if(vs.get("transverseDateTypeThree")!=null){
					report.setTransversedatetypethree(vs.get("transverseDateTypeThree").toString());
				}else{
					report.setTransversedatetypethree("");
				}
			}
			//纵向分组1
			if(vs.get("lengthwaysGroupOne")!=null ){
				report.setLengthwaysgroupone(vs.get("lengthwaysGroupOne").toString());
				//分组排序方式
				if(vs.get("lengthwaysSortTypeOne")!=null){
					report.setLengthwayssorttypeone(vs.get("lengthwaysSortTypeOne").toString());
				}
				//日期处理方式
				if(vs.get("lengthwaysDateTypeOne")!=null){
					report.setLengthwaysdatetypeone(vs.get("lengthwaysDateTypeOne").toString());
				}else{
					report.setLengthwaysdatetypeone("");
				}
			}
			//纵向分组2
			if(vs.get("lengthwaysGroupTwo")!=null){
				report.setLengthwaysgrouptwo(vs.get("lengthwaysGroupTwo").toString());
				//分组排序方式
				if(vs.get("lengthwaysSortTypeTwo")!=null){
					report.setLengthwayssorttypetwo(vs.get("lengthwaysSortTypeTwo").toString());
				}
				//日期处理方式
				if(vs.get("lengthwaysDateTypeTwo")!=null){
					report.setLengthwaysdatetypetwo(vs.get("lengthwaysDateTypeTwo").toString());
				}else{
					report.setLengthwaysdatetypetwo("");
				}
			}
			report.setId(reportId);
			report.setName(reportName);
			report.setDescription(description);
			report.setReportfolderid(reportfolderid);
			report.setReporttype(reportType);
			report.setMainobjectcolumn(mainObjectColumn);
			report.setMainobjectcolumnid(mainObjectColumnId);

			report.setDashboardtype(dashboardType);
			report.setXcon(xCon);
			report.setXgather(xGather);
			report.setYcon(yCon);
			report.setDatarange(reportTimeType);

			if(dashboardType!=null && !dashboardType.equals("")){
				report.setDashboardsortcondition(dashboardsortcondition);
				report.setDashboardsorttype(dashboardsorttype);
			}
			report.setScope(scope);
			report.setDatecon(dateCon);
			if(startDate!=null && !startDate.equals("")){
				report.setStartdate(TimeUtil.parseString2Date(startDate,"yyyy-MM-dd"));
			}else {
				report.setStartdate(null);
			}
			if(endDate!=null && !endDate.equals("")){
				report.setEnddate(TimeUtil.parseString2Date(endDate,"yyyy-MM-dd"));
			}else {
				report.setEnddate(null);
			}

			update(report);
			sr.setSuccess(true);
		} catch (Exception e) {
			e.printStackTrace();
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
			throw e;
		}
		return sr;
	}
}
