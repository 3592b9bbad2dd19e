package com.meltevo.platform.newreport.modnewreport;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.newreport.NewReportHtmlView.NewReportHtml;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.syseg.servicecore.AppContext;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

/**
 * 新报表定制 Action
 */
public class NewReportModAction extends BaseAction {

	private String hiddenValues;// 列表初始值
	private String exportbuttonhiddenValues;
	private String reportList;// Tabular
	private String totalRecord;
	private String cs;
	private String scope;
	private String dateField;

	/**
	 * 主范围对象标示
	 */
	private String mainObjectId;

	/**
	 * 关联范围对象标示
	 */
	private String relatedObjectId;

	/**
	 * 报表类型
	 */
	private String reportType;

	/**
	 * 汇总字段
	 */
	private String gatherField;
	private String gatherFieldId;

	/**
	 * 横向分组一
	 */
	private String transverseGroupOne;

	/**
	 * 横向分组二
	 */
	private String transverseGroupTwo;

	/**
	 * 横向分组三
	 */
	private String transverseGroupThree;

	/**
	 * 纵向分组一
	 */
	private String lengthwaysGroupOne;

	/**
	 * 纵向分组二
	 */
	private String lengthwaysGroupTwo;

	/**
	 * 横向排序方式一
	 */
	private String transverseSortTypeOne;

	/**
	 * 横向排序方式二
	 */
	private String transverseSortTypeTwo;

	/**
	 * 横向排序方式三
	 */
	private String transverseSortTypeThree;

	/**
	 * 纵向排序方式一
	 */
	private String lengthwaysSortTypeOne;

	/**
	 * 纵向排序方式二
	 */
	private String lengthwaysSortTypeTwo;

	/**
	 * 横向按日期类型一
	 */
	private String transverseDateTypeOne;

	/**
	 * 横向按日期类型二
	 */
	private String transverseDateTypeTwo;

	/**
	 * 横向按日期类型三
	 */
	private String transverseDateTypeThree;

	/**
	 * 纵向按日期类型一
	 */
	private String lengthwaysDateTypeOne;

	/**
	 * 纵向按日期类型二
	 */
	private String lengthwaysDateTypeTwo;

	/**
	 * 展示字段对象解析参数列表 字段ID,表别名|字段ID,表别名
	 */
	private String fieldList;

	/**
	 * 展示字段对象参数列表 字段ID|字段ID
	 */
	private String fieldListName;

	/**
	 * 仪表盘 排序条件判断类型 大于 小于 等于
	 */
	private String dashboardsorttype;
	/**
	 * 仪表盘 排序条件值(数字)
	 */
	private String dashboardsortcondition;

	private List relatenamelist;
	private List dateFieldList;
	private List relatedateFieldList;
	private List totallist;
	/**
	 * 故事板过滤条件
	 */
	private String scriptValues;

	/**
	 * 配置类型
	 */
	private String reportTimeType;
	private String reportTimeTypeValues;// 时间配置类型列表

	private String timeType;

	/**
	 * 
	 * @Title: reportSetStep8
	 * @Description: 报表启动-展示报表详情
	 * @return String
	 */
	public String reportSetStep8() {
		AppContext appContext = new AppContext();
		appContext.setTabId("acf100000");
		HttpServletRequest request1 = ServletActionContext.getRequest();
		request1.setAttribute("appContext", appContext);
		ServiceResult sr = new ServiceResult();
		NewReportModBo bo = new NewReportModBo();
		QueryUtilService qus = new QueryUtilService();
		NewReportTime rt = new NewReportTime(reportTimeType);
		HttpServletRequest request = this.getRequest();
		String excuteId = getExcuteId();
		Map session = WebUtils.getSession();
		String profileId = WebUtils.getLoginUserInfo().getProfileId();
		StringBuffer sb = new StringBuffer();
		StringBuffer sb1 = new StringBuffer();
		StringBuffer sb2 = new StringBuffer();
		// Stays "error" when reportType is neither Summary nor Matrix.
		String url = "error";
		try {
			// These locals hide the fields of the same name, so the report is built from the
			// session values, not from the bound request fields.
			String reportType = (String) session.get("reportType");
			String mainObjectId = (String) session.get("mainObjectIdMod");
			String relatedObjectId = (String) session.get("relatedObjectIdMod");
			String conditionVals = request.getParameter("conditionVals");
			// 写入 HTML 属性前转义
			String safeConditionVals = String.valueOf(conditionVals).replace("&", "&amp;").replace("'", "&#39;")
					.replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");

			/*
			 * 获取步骤1 上下文环境参数
			 * 
			 * @param scope 显示数据范围
			 * 
			 * @param dateCon 日期字段 startDate 开始日期 endDate结束日期
			 */
			String scope = "";
			String dateCon = "";
			String startDate = "";
			String endDate = "";
			String dashboardType = "";
			String xCon = "";
			String xGather = "";
			String yCon = "";
			String dashboardsortcondition = "";
			String dashboardsorttype = "";
			// An excuteId of "0" means step-1 context comes from the session and the dashboard
			// settings from the form, and the dashboard settings are stored into the session. Any
			// other value takes the context from the form fields and reads the dashboard settings
			// back from the session. The "0" pass must happen first or those session reads return
			// null.
			if (excuteId != null && "0".equals(excuteId)) {
				scope = (String) session.get("scope");
				dateCon = (String) session.get("dateCon");
				startDate = (String) session.get("startDate");
				endDate = (String) session.get("endDate");
				setScope(scope);
				setColDt_c(dateCon);
				// 用于初始化
				setColDt_s(startDate != null && !"".equals(startDate) ? startDate.substring(0, 10) : startDate);
				setColDt_e(endDate != null && !"".equals(endDate) ? endDate.substring(0, 10) : endDate);
				// 仪表盘 图表类型
				dashboardType = getCt();
				// X轴分组字段
				xCon = getCd0();
				// X轴汇总方式
				xGather = getCd1();
				// Y轴分组字段
				String[] cs = getCs().split("-");
				// Keeps the text before the first "-", or the whole string if there is none. A
				// null cs throws here and ends in the outer catch.
				yCon = cs[0];
				// 仪表盘
				dashboardsortcondition = getDashboardsortcondition();
				dashboardsorttype = getDashboardsorttype();
				session.put("dashboardType", dashboardType);
				session.put("xCon", xCon);
				session.put("xGather", xGather);
				session.put("yCon", yCon);
				session.put("dashboardsortcondition", dashboardsortcondition);
				session.put("dashboardsorttype", dashboardsorttype);
				session.put("dashboardTypeMod", getDashboardSelectedType());
				session.put("xConMod", getDashboardSelectedY());
				session.put("xGatherMod", getDashboardSelectedFZ());
				session.put("yConMod", getDashboardSelectedX());
				session.put("dashboardsortconditionMod", getDashboardsortcondition());
				session.put("dashboardsorttypeMod", getDashboardsorttype());
			} else {
				scope = this.getScope();
				dateCon = this.getColDt_c();
				startDate = this.getColDt_s();
				endDate = this.getColDt_e();
				dashboardType = (String) session.get("dashboardType");
				xCon = (String) session.get("xCon");
				xGather = (String) session.get("xGather");
				yCon = (String) session.get("yCon");
				dashboardsortcondition = (String) session.get("dashboardsortcondition");
				dashboardsorttype = (String) session.get("dashboardsorttype");

			}

			Map<String, String> map1 = new HashMap<String, String>();
			// When the main object is the user object itself, only the "all" scope option is
			// offered.
			if (!"user".equals(mainObjectId)) {
				map1.put("user", LocalUtils.getMessage("label.my") + qus.queryLabelByLanguage(mainObjectId).getLabelName());
			}
			map1.put("all", LocalUtils.getMessage("label.all") + qus.queryLabelByLanguage(mainObjectId).getLabelName());
			this.setObjName(map1);
			try {
				sr = bo.queryObjectDateFieldList(mainObjectId, relatedObjectId, profileId);
				if (sr.isSuccess()) {
					this.dateFieldList = (List) sr.get("objList");
					this.relatedateFieldList = (List) sr.get("relateobjList");
					sb1.append("<select id=\"colDt_c\" name=\"colDt_c\">");
					// With related date fields present, both objects' fields are listed. Option
					// values carry the "t0." or "t1." alias and labels carry the object label. An
					// option is preselected only when its value equals dateCon exactly.
					if (relatedateFieldList != null && relatedateFieldList.size() > 0) {
						for (int i = 0; i < dateFieldList.size(); i++) {
							if (("t0." + ((Map) dateFieldList.get(i)).get("schemefieldName")).toString().equals(dateCon)) {
								sb1.append("<option value=\"" + "t0." + ((Map) dateFieldList.get(i)).get("schemefieldName")
										+ "\" selected=\"selected\">" + qus.queryLabelByLanguage(mainObjectId).getLabelName()
										+ "：" + ((Map) dateFieldList.get(i)).get("labelName").toString() + "</option>");
							} else {
								sb1.append("<option value=\"" + "t0." + ((Map) dateFieldList.get(i)).get("schemefieldName")
										+ "\">" + qus.queryLabelByLanguage(mainObjectId).getLabelName() + "："
										+ ((Map) dateFieldList.get(i)).get("labelName").toString() + "</option>");
							}

						}
						for (int i = 0; i < relatedateFieldList.size(); i++) {
							if (("t1." + ((Map) relatedateFieldList.get(i)).get("schemefieldName")).toString().equals(dateCon)) {
								sb1.append("<option value=\"" + "t1." + ((Map) relatedateFieldList.get(i)).get("schemefieldName")
										+ "\" selected=\"selected\">" + qus.queryLabelByLanguage(relatedObjectId).getLabelName()
										+ "：" + ((Map) relatedateFieldList.get(i)).get("labelName").toString() + "</option>");
							} else {
								sb1.append("<option value=\"" + "t1." + ((Map) relatedateFieldList.get(i)).get("schemefieldName")
										+ "\">" + qus.queryLabelByLanguage(relatedObjectId).getLabelName() + "："
										+ ((Map) relatedateFieldList.get(i)).get("labelName").toString() + "</option>");
							}
						}
					} else {
						// Only main-object fields here. Unselected options show the bare field
						// label without the object label.
						for (int i = 0; i < dateFieldList.size(); i++) {
							if (("t0." + ((Map) dateFieldList.get(i)).get("schemefieldName")).toString().equals(dateCon)) {
								sb1.append("<option value=\"" + "t0." + ((Map) dateFieldList.get(i)).get("schemefieldName")
										+ "\" selected=\"selected\">" + qus.queryLabelByLanguage(mainObjectId).getLabelName()
										+ "：" + ((Map) dateFieldList.get(i)).get("labelName").toString() + "</option>");
							} else {
								sb1.append("<option value=\"" + "t0." + ((Map) dateFieldList.get(i)).get("schemefieldName")
										+ "\">" + ((Map) dateFieldList.get(i)).get("labelName").toString() + "</option>");
							}
						}
					}

					sb1.append("</select>");

					dateField = sb1.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog(ui, e.toString(), e);
			}

			// Applied again after the selector is built so both branches leave the same form
			// state. The same 10-character rule applies.
			this.setScope(scope);
			this.setColDt_c(dateCon);
			// 用于初始化
			this.setColDt_s(startDate != null && !"".equals(startDate) ? startDate.substring(0, 10) : startDate);
			this.setColDt_e(endDate != null && !"".equals(endDate) ? endDate.substring(0, 10) : endDate);
			// 配置故事版 配置类型
			// 故事板配置 列表数据
			reportTimeTypeValues = rt.queryReportTimeType();
			// 故事板配置 核心js 数据
			scriptValues = rt.queryReportTime();
			// Time type priority: a request reportTimeType, then a timeType already bound, then
			// the value saved in the session under "reportTimeTypeMod".
			if (this.getReportTimeType() != null && !"".equals(this.getReportTimeType())) {
				this.setTimeType(getReportTimeType());
			} else {
				if (timeType == null || "".equals(timeType)) {
					// 查看是否有保存过时间维度
					this.setTimeType((String) session.get("reportTimeTypeMod"));
				}
			}
			// Defaults to an empty list, so a failed permission query only hides the export
			// buttons.
			List profilePermissionList = new ArrayList();
			try {
				sr = bo.queryProfilePermissionList();
				if (sr.isSuccess()) {
					profilePermissionList = (List) sr.get("profilePermissionList");
				}
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog(ui, e.toString(), e);
			}
			String sortbyfield = request.getParameter("sortbyfield");
			String titlesorttype = request.getParameter("titlesorttype");

			// Summary reads up to three transverse groups, and Matrix reads two transverse and two
			// lengthways groups, each with its sort and date type from the session.
			if ("Summary".equals(reportType)) {
				// 汇总字段
				String gatherField = (String) session.get("gatherField");
				String gatherFieldId = (String) session.get("gatherFieldId");
				String totalRecord = (String) session.get("totalRecord");
				// 横向分组一
				String transverseGroupOne = (String) session.get("transverseGroupOne");
				// 横向分组二
				String transverseGroupTwo = (String) session.get("transverseGroupTwo");
				// 横向分组三
				String transverseGroupThree = (String) session.get("transverseGroupThree");
				// 横向排序方式一
				String transverseSortTypeOne = (String) session.get("transverseSortTypeOne");
				// 横向排序方式二
				String transverseSortTypeTwo = (String) session.get("transverseSortTypeTwo");
				// 横向排序方式三
				String transverseSortTypeThree = (String) session.get("transverseSortTypeThree");
				// 横向按日期类型一
				String transverseDateTypeOne = (String) session.get("transverseDateTypeOne");
				// 横向按日期类型二
				String transverseDateTypeTwo = (String) session.get("transverseDateTypeTwo");
				// 横向按日期类型三
				String transverseDateTypeThree = (String) session.get("transverseDateTypeThree");
				// 展示字段对象解析参数列表 字段ID,表别名|字段ID,表别名
				String fieldList = (String) session.get("fieldList");

				// 展示字段对象参数列表 字段ID|字段ID
				String fieldListName = (String) session.get("fieldListName");
				// 我的权限
				if (profilePermissionList != null && profilePermissionList.size() > 0
						&& "1".equals(((Map) profilePermissionList.get(1)).get("isenable"))) {
					// The export buttons and their script are emitted only when the permission
					// entry at index 1 has isenable "1". Otherwise exportbuttonhiddenValues is
					// left unset.
					sb2.append(
							" <input value=\"可打印视图\" class=\"input01\" name=\"csvsetup\" title=\"可打印视图\" type=\"button\" onclick=\"copyToExcel()\">");
					sb2.append(" <input value=\"" + LocalUtils.getMessage("label.exportdetail") + "\" class=\"input01\" name=\"csvsetup1\" title=\""
							+ LocalUtils.getMessage("label.exportdetail") + "\" type=\"button\" onclick=\"copyDetailToExcel()\">");
					sb2.append("<script type=\"text/javascript\">");
					sb2.append("	function copyToExcel(){");
					// currentStage tells the export action which runner to repeat. Only the
					// printable view passes source=modify.
					sb2.append(
							"	$(\"#tableForm\").attr(\"action\",\"reportUpdateExcel.action?currentStage=runSummaryReport&source=modify\"); $(\"#tableForm\").submit();}");
					sb2.append("   function copyDetailToExcel(){");
					sb2.append(
							"   $(\"#tableForm\").attr(\"action\",\"reportDetailUpdateExcel.action?currentStage=runSummaryReport\");$(\"#tableForm\").submit();}");
					sb2.append("</script>");
					exportbuttonhiddenValues = sb2.toString();
				}
				// 进入汇总报表的初始化数据，可采用串改过得数据
				this.runSummaryReport(reportType, mainObjectId, relatedObjectId, gatherField, gatherFieldId, totalRecord,
						transverseGroupOne, transverseGroupTwo, transverseGroupThree, transverseSortTypeOne, transverseSortTypeTwo,
						transverseSortTypeThree, fieldList, fieldListName, dashboardType, xCon, xGather, yCon, null, scope, dateCon,
						startDate, endDate, transverseDateTypeOne, transverseDateTypeTwo, transverseDateTypeThree,
						dashboardsortcondition, dashboardsorttype, sortbyfield, titlesorttype);
				// Uses the escaped value so quotes or angle brackets in conditionVals cannot break
				// out of the attribute.
				sb.append("<input type='hidden' id='conditionVals' name='conditionVals' value='" + safeConditionVals + "'/>");
				this.hiddenValues = sb.toString();
				// Result name for the summary step-8 view. Matrix uses "Matrixstep8".
				url = "Summarystep8";
			} else if ("Matrix".equals(reportType)) {
				// 汇总字段
				String gatherField = (String) session.get("gatherField");
				String gatherFieldId = (String) session.get("gatherFieldId");
				String totalRecord = (String) session.get("totalRecord");
				// 横向分组一
				String transverseGroupOne = (String) session.get("transverseGroupOne");
				// 横向分组二
				String transverseGroupTwo = (String) session.get("transverseGroupTwo");
				// 纵向分组一
				String lengthwaysGroupOne = (String) session.get("lengthwaysGroupOne");
				// 纵向分组二
				String lengthwaysGroupTwo = (String) session.get("lengthwaysGroupTwo");
				// 横向排序方式一
				String transverseSortTypeOne = (String) session.get("transverseSortTypeOne");
				// 横向排序方式二
				String transverseSortTypeTwo = (String) session.get("transverseSortTypeTwo");
				// 纵向排序方式一
				String lengthwaysSortTypeOne = (String) session.get("lengthwaysSortTypeOne");
				// 纵向排序方式二
				String lengthwaysSortTypeTwo = (String) session.get("lengthwaysSortTypeTwo");
				// 横向按日期类型一
				String transverseDateTypeOne = (String) session.get("transverseDateTypeOne");
				// 横向按日期类型二
				String transverseDateTypeTwo = (String) session.get("transverseDateTypeTwo");
				// 纵向按日期类型一
				String lengthwaysDateTypeOne = (String) session.get("lengthwaysDateTypeOne");
				// 纵向按日期类型二
				String lengthwaysDateTypeTwo = (String) session.get("lengthwaysDateTypeTwo");
				// 展示字段
				String fieldList = (String) session.get("fieldList");
				// 展示字段列名
				String fieldListName = (String) session.get("fieldListName");
				if (profilePermissionList != null && profilePermissionList.size() > 0
						&& "1".equals(((Map) profilePermissionList.get(1)).get("isenable"))) {
					sb2.append(
							" <input value=\"可打印视图\" class=\"input01\" name=\"csvsetup\" title=\"可打印视图\" type=\"button\" onclick=\"copyToExcel()\">");
					sb2.append(" <input value=\"" + LocalUtils.getMessage("label.exportdetail") + "\" class=\"input01\" name=\"csvsetup1\" title=\""
							+ LocalUtils.getMessage("label.exportdetail") + "\" type=\"button\" onclick=\"copyDetailToExcel()\">");
					sb2.append("<script type=\"text/javascript\">");
					sb2.append("	function copyToExcel(){");
					sb2.append(
							"	$(\"#tableForm\").attr(\"action\",\"reportUpdateExcel.action?currentStage=runMatrixReport&source=modify\");$(\"#tableForm\").submit();}");
					sb2.append("   function copyDetailToExcel(){");
					sb2.append(
							"   $(\"#tableForm\").attr(\"action\",\"reportDetailUpdateExcel.action?currentStage=runMatrixReport\");$(\"#tableForm\").submit();}");
					sb2.append("</script>");
					exportbuttonhiddenValues = sb2.toString();
				}
				// 进入矩阵报表的初始化数据，可采用串改过得数据
				this.runMatrixReport(reportType, mainObjectId, relatedObjectId, gatherField, gatherFieldId, totalRecord,
						transverseGroupOne, transverseGroupTwo, lengthwaysGroupOne, lengthwaysGroupTwo, transverseSortTypeOne,
						transverseSortTypeTwo, lengthwaysSortTypeOne, lengthwaysSortTypeTwo, fieldList, fieldListName, dashboardType,
						xCon, xGather, yCon, null, scope, dateCon, startDate, endDate, transverseDateTypeOne, transverseDateTypeTwo,
						lengthwaysDateTypeOne, lengthwaysDateTypeTwo, dashboardsortcondition, dashboardsorttype, sortbyfield,
						titlesorttype);
				sb.append("<input type='hidden' id='conditionVals' name='conditionVals' value='" + safeConditionVals + "'/>");
				this.hiddenValues = sb.toString();
				url = "Matrixstep8";
			}
		} catch (Exception e) {
			// Only failures outside the two inner try blocks reach here. They log, add a user
			// message and return "error".
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			this.addActionMessage("操作失败,请重新修改报表!");
			return "error";
		}
		return url;
	}

	/**
	 * 
	 * @Title: runTabularReport
	 * @Description: 执行 Tabular 类型报表
	 * @param reportId
	 * @param mainObjectId
	 * @param scope
	 * @param dateCon
	 * @param startDate
	 * @param endDate
	 * @param sortbyfield
	 *            排序字段ID
	 * @param titlesorttype
	 *            排序字段类型
	 * @return String 返回类型
	 */
	public String runTabularReport(String reportType, String mainObjectId, String relatedObjectId, String fieldList,
			String fieldListName, String reportId, String scope, String dateCon, String startDate, String endDate,
			String sortbyfield, String titlesorttype) {
		// Runs a Tabular report and leaves its output in reportList, objlist, totallist and
		// relatenamelist for the view.
		ServiceResult sr = new ServiceResult();
		StringBuffer sb = new StringBuffer();
		StringBuffer sb1 = new StringBuffer();
		QueryUtils qu = new QueryUtils();
		NewReportModBo bo = new NewReportModBo();
		NewReportHtml rt = new NewReportHtml();
		String id = "";
		// A null reportId is passed on as an empty string.
		if (reportId != null) {
			id = reportId;
		} else {
			id = "";
		}
		String muticurrency = null;
		try {
			// Titles are split on commas and are matched to the reportView columns by position.
			String[] reportTitle = fieldListName.split(",");
			String[] reportView = executeCZ(mainObjectId, relatedObjectId, fieldList);
			String templefieldList = "";
			// Joins the parsed columns with commas, for example ["a","b","c"] gives "a,b,c". An
			// empty array gives "".
			for (int i = 0; i < reportView.length; i++) {
				templefieldList = templefieldList + reportView[i];
				if (i != reportView.length - 1) {
					templefieldList = templefieldList + ",";
				}
			}
			// The parsed column list replaces the caller's fieldList before the query.
			fieldList = templefieldList;
			try {
				sr = bo.runTabularReport(mainObjectId, relatedObjectId, fieldList, id, scope, dateCon, startDate, endDate,
						sortbyfield, titlesorttype);
				if (sr.isSuccess()) {
					this.objlist = (List) sr.get("objList");
					this.totallist = (List) sr.get("totalList");
					this.relatenamelist = (List) sr.get("relatenameList");
					muticurrency = (String) sr.get("muticurrency");
				}
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog(ui, e.toString(), e);
			}
			// The null and empty arguments are the Summary and Matrix grouping inputs, which
			// Tabular does not use. 0 is passed in the position after reportView.
			reportList = rt.reportHtml("Tabular", "", "", "", "", "", null, null, null, null, reportTitle, null, "", null,
					reportView, 0, objlist, null, null, null, null, relatenamelist, null, null, mainObjectId, totallist,
					sortbyfield, titlesorttype, muticurrency);
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			this.addActionMessage("操作失败,请联系系统管理员!");
			return "error";
		}
		return "error";
	}

}
