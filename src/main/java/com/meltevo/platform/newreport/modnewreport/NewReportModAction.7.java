package com.meltevo.platform.newreport.modnewreport;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.syseg.servicecore.AppContext;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class NewReportModAction extends BaseAction {

	// Holds the HTML for the hidden inputs written back into the form, including the escaped
	// conditions and the next stage.
	private String				hiddenValues;										// 存放隐藏域的值

	// Holds the chart-type option tags, with the one from the session marked selected.
	private String				dashboardTypeValues;								// 仪表板展示样式下拉框的值

	// Holds HTML option tags built from the summary fields, plus a trailing record-count option.
	private String				xHz;												// 横轴汇总字段

	// Holds HTML option tags built from the report's group fields, for the axis choice.
	private String				yHz;												// 纵轴汇总字段

	// Holds HTML option tags for the grouping choice, starting with an empty option.
	private String				xFz;												// 分组汇总字段

	private String				reportType;

	private String				gatherField;

	private String				gatherFieldId;

	private String				transverseGroupOne;

	private String				transverseGroupTwo;

	private String				transverseGroupThree;

	private String				lengthwaysGroupOne;

	private String				lengthwaysGroupTwo;

	private String				dashboardsorttype;

	private String				dashboardsortcondition;

	/**
	 * 基础报表展示形式界面的构造
	 */
	public String reportSetStep7() {
		AppContext appContext = new AppContext();
		appContext.setTabId("acf100000");
		HttpServletRequest actionRequest = ServletActionContext.getRequest();
		actionRequest.setAttribute("appContext", appContext);

		ServiceResult sr = new ServiceResult();
		NewReportModBo bo = new NewReportModBo();
		QueryUtilService qus = new QueryUtilService();

		HttpServletRequest request = this.getRequest();
		Map session = WebUtils.getSession();

		StringBuffer sb = new StringBuffer();
		StringBuffer sb1 = new StringBuffer();
		StringBuffer xz = new StringBuffer();
		StringBuffer yz = new StringBuffer();
		StringBuffer fz = new StringBuffer();
		String url = "error";
		String reportType, mainObjectIdMod, relatedObjectIdMod;
		String conditionVals, dashboardTypeMod, xConMod, yConMod, xGatherMod;
		String dashboardsortconditionMod, dashboardsorttypeMod;

		try {
			reportType = (String) session.get("reportType");
			mainObjectIdMod = (String) session.get("mainObjectIdMod");
			relatedObjectIdMod = (String) session.get("relatedObjectIdMod");
			conditionVals = request.getParameter("conditionVals");
			// 写入隐藏域前转义HTML特殊字符
			if (conditionVals != null) {
				// The value is written into a single-quoted value attribute of a hidden input, so
				// quotes and angle brackets must be escaped. The & replacement runs first so the
				// entities added by later replacements are not escaped again. For example, a<'b
				// becomes a&lt;&#39;b.
				conditionVals = conditionVals.replace("&", "&amp;").replace("'", "&#39;")
						.replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
			}

			// 获得范围的值
			session.put("scope", getScope());
			// 获得日期条件的值
			session.put("dateCon", getColDt_c());
			// 获得开始日期的值
			session.put("startDate", getColDt_s());
			// 获得结束日期的值
			session.put("endDate", getColDt_e());
			// The same dates are stored under both the plain keys and the Mod keys, so both
			// reflect this request's values.
			session.put("startDateMod", getColDt_s());
			session.put("endDateMod", getColDt_e());

			dashboardTypeMod = (String) session.get("dashboardTypeMod");
			xConMod = (String) session.get("xConMod");
			yConMod = (String) session.get("yConMod");
			xGatherMod = (String) session.get("xGatherMod");
			dashboardsortconditionMod = (String) session
					.get("dashboardsortconditionMod");
			dashboardsorttypeMod = (String) session.get("dashboardsorttypeMod");

			// These setters receive the raw session values before the empty-to-"none"
			// normalisation further down.
			setDashboardSelectedType(dashboardTypeMod);
			setDashboardSelectedX(yConMod);
			setDashboardSelectedY(xConMod);
			setDashboardSelectedFZ(xGatherMod);

			setDashboardsort1(dashboardsortconditionMod);
			setDashboardsort2(dashboardsorttypeMod);

			setCt(dashboardTypeMod);
			setCd0(xConMod);
			setCd1(xGatherMod);
			setCs(yConMod);
			setDashboardsortcondition(dashboardsortconditionMod);
			setDashboardsorttype(dashboardsorttypeMod);

			// This normalisation happens after setCt, so setCt received the raw session value.
			// Null or empty maps to "none" so that the empty choice below is the one marked
			// selected.
			if ((dashboardTypeMod == null) || "".equals(dashboardTypeMod)) {
				dashboardTypeMod = "none";
			}
			sb1.append("<option value=\"none\" ");
			if ("none".equals(dashboardTypeMod)) {
				sb1.append("selected=\"selected\"");
			}
			sb1
					.append(">" + LocalUtils.getMessage("select.nullvalue")
							+ "</option>");

			sb1.append("<option value=\"bar_0\" ");
			if ("bar_0".equals(dashboardTypeMod)) {
				sb1.append("selected=\"selected\"");
			}
			sb1.append(">" + LocalUtils.getMessage("label.horizontalbar")
					+ "</option>");

			sb1.append("<option value=\"bar_1\" ");
			if ("bar_1".equals(dashboardTypeMod)) {
				sb1.append("selected=\"selected\"");
			}
			sb1
					.append(">"
							+ LocalUtils
									.getMessage("label.horizontalbar-group")
							+ "</option>");

			sb1.append("<option value=\"column_0\" ");
			if ("column_0".equals(dashboardTypeMod)) {
				sb1.append("selected=\"selected\"");
			}
			sb1.append(">" + LocalUtils.getMessage("label.verticalline")
					+ "</option>");

			sb1.append("<option value=\"column_1\" ");
			if ("column_1".equals(dashboardTypeMod)) {
				sb1.append("selected=\"selected\"");
			}
			sb1.append(">" + LocalUtils.getMessage("label.verticalline-group")
					+ "</option>");

			sb1.append("<option value=\"line_0\" ");
			if ("line_0".equals(dashboardTypeMod)) {
				sb1.append("selected=\"selected\"");
			}
			sb1.append(">" + LocalUtils.getMessage("label.linellae")
					+ "</option>");

			sb1.append("<option value=\"line_1\" ");
			if ("line_1".equals(dashboardTypeMod)) {
				sb1.append("selected=\"selected\"");
			}
			sb1.append(">" + LocalUtils.getMessage("label.linellae-group")
					+ "</option>");

			sb1.append("<option value=\"pie\" ");
			if ("pie".equals(dashboardTypeMod)) {
				sb1.append("selected=\"selected\"");
			}
			sb1.append(">" + LocalUtils.getMessage("label.pie") + "</option>");

			sb1.append("<option value=\"donut\" ");
			if ("donut".equals(dashboardTypeMod)) {
				sb1.append("selected=\"selected\"");
			}
			sb1.append(">" + LocalUtils.getMessage("label.circle") + "</option>");

			sb1.append("<option value=\"funnel\" ");
			if ("funnel".equals(dashboardTypeMod)) {
				sb1.append("selected=\"selected\"");
			}
			sb1
					.append(">" + LocalUtils.getMessage("label.funnel")
							+ "</option>");

			dashboardTypeValues = sb1.toString();

			// Only "Summary" and "Matrix" are handled. Any other report type, including null,
			// leaves url as "error" without an action message.
			if ("Summary".equals(reportType)) {
				String gatherField = (String) session.get("gatherField");
				String gatherFieldId = (String) session.get("gatherFieldId");
				String totalRecord = (String) session.get("totalRecord");
				String transverseGroupOne = (String) session.get("transverseGroupOne");
				String transverseGroupTwo = (String) session.get("transverseGroupTwo");
				String transverseGroupThree = (String) session
						.get("transverseGroupThree");
				if (((transverseGroupOne == null) || ""
						.equals(transverseGroupOne))
						&& ((transverseGroupTwo == null) || ""
								.equals(transverseGroupTwo))
						&& ((transverseGroupThree == null) || ""
								.equals(transverseGroupThree))) {

				} else {
					// A failed label lookup is only logged, so the page still renders. In that
					// case the axis and grouping lists built further down may lack group options.
					try {
						// Summary reports use up to three transverse groups. The two lengthways
						// slots are passed as empty strings.
						sr = bo.queryGroupFieldLabel(mainObjectIdMod,
								relatedObjectIdMod, transverseGroupOne,
								transverseGroupTwo, transverseGroupThree, "",
								"");
						if (sr.isSuccess()) {
							objlist = (List) sr
									.get("objList");
						}
					} catch (Exception e) {
						e.printStackTrace();
						UserInfo ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui, e.toString(), e);
					}
				}
				// Empty and null gatherField are both skipped. gatherFieldId must split into at
				// least as many comma-separated entries as gatherField. Otherwise the array index
				// fails, and the outer catch returns "error".
				if (!"".equals(gatherField) && (gatherField != null)) {
					String[] value = gatherField.split(",");
					String[] label = gatherFieldId.split(",");
					String[] idvalue = gatherFieldId.split(",");
					for (int i = 0; i < value.length; i++) {
						if (value[i].equals(xConMod)) {
							// The option value joins the field and its id with a hyphen. For
							// example, gatherField "amount,count" with gatherFieldId "f1,f2" gives
							// "amount-f1" and "count-f2".
							xz.append("<option value=\"" + value[i] + "-"
									+ idvalue[i] + "\" selected>"
									+ qus.queryLabelByLanguage(label[i])
											.getLabelName() + "</option>");
						} else {
							xz.append("<option value=\"" + value[i] + "-"
									+ idvalue[i] + "\">"
									+ qus.queryLabelByLanguage(label[i])
											.getLabelName() + "</option>");
						}
					}
				}
				// The record-count option is always appended last, even when no summary fields
				// exist. It is never marked selected.
				xz.append(" <option value=\"totalRecord\">"
						+ LocalUtils.getMessage("label.recordamount")
						+ "</option>");
				xHz = xz.toString();
				// These options are built only when at least one group is set and the lookup
				// produced a list. Each matching record adds one option, so records that share a
				// schemefieldName add repeated options.
				if ((((transverseGroupOne != null) && !""
						.equals(transverseGroupOne))
						|| ((transverseGroupTwo != null) && !""
								.equals(transverseGroupTwo)) || ((transverseGroupThree != null) && !""
						.equals(transverseGroupThree)))
						&& (objlist != null)) {
					for (int i = 0; i < objlist.size(); i++) {
						Map record = (Map) objlist.get(i);
						// A group contributes an option only when the record's schemefieldName
						// equals the group value without its first three characters. For example,
						// "ab_owner" is compared as "owner". A non-empty group value shorter than
						// three characters throws here, and the outer catch returns "error".
						if ((transverseGroupOne != null)
								&& !"".equals(transverseGroupOne)
								&& transverseGroupOne.substring(3).equals(
										record.get("schemefieldName"))) {
							// On the axis list, the selected option follows xConMod, the same
							// value that selects among the summary fields above.
							if (transverseGroupOne.equals(xConMod)) {
								yz.append("<option value=\""
										+ transverseGroupOne + "\" selected>"
										+ record.get("labelName") + "</option>");
							} else {
								yz.append("<option value=\""
										+ transverseGroupOne + "\">"
										+ record.get("labelName") + "</option>");
							}
						}
						if ((transverseGroupTwo != null)
								&& !"".equals(transverseGroupTwo)
								&& transverseGroupTwo.substring(3).equals(
										record.get("schemefieldName"))) {
							if (transverseGroupTwo.equals(xConMod)) {
								yz.append("<option value=\""
										+ transverseGroupTwo + "\" selected>"
										+ record.get("labelName") + "</option>");
							} else {
								yz.append("<option value=\""
										+ transverseGroupTwo + "\" >"
										+ record.get("labelName") + "</option>");
							}
						}
						if ((transverseGroupThree != null)
								&& !"".equals(transverseGroupThree)
								&& transverseGroupThree.substring(3).equals(
										record.get("schemefieldName"))) {
							if (transverseGroupThree.equals(xConMod)) {
								yz.append("<option value=\""
										+ transverseGroupThree + "\" selected>"
										+ record.get("labelName") + "</option>");
							} else {
								yz.append("<option value=\""
										+ transverseGroupThree + "\" >"
										+ record.get("labelName") + "</option>");
							}
						}
					}
				}
				yHz = yz.toString();

				if ((((transverseGroupOne != null) && !""
						.equals(transverseGroupOne))
						|| ((transverseGroupTwo != null) && !""
								.equals(transverseGroupTwo)) || ((transverseGroupThree != null) && !""
						.equals(transverseGroupThree)))
						&& (objlist != null)) {
					// The grouping list starts with an empty-valued option so that no grouping can
					// be chosen. Its selection follows xGatherMod rather than xConMod.
					fz.append(" <option value=\"\">"
							+ LocalUtils.getMessage("select.nullvalue")
							+ "</option>");
					for (int i = 0; i < objlist.size(); i++) {
						Map record = (Map) objlist.get(i);
						if ((transverseGroupOne != null)
								&& !"".equals(transverseGroupOne)
								&& transverseGroupOne.substring(3).equals(
										record.get("schemefieldName"))) {
							if (transverseGroupOne.equals(xGatherMod)) {
								fz.append("<option value=\""
										+ transverseGroupOne + "\" selected>"
										+ record.get("labelName") + "</option>");
							} else {
								fz.append("<option value=\""
										+ transverseGroupOne + "\">"
										+ record.get("labelName") + "</option>");
							}
						}
						if ((transverseGroupTwo != null)
								&& !"".equals(transverseGroupTwo)
								&& transverseGroupTwo.substring(3).equals(
										record.get("schemefieldName"))) {
							if (transverseGroupTwo.equals(xGatherMod)) {
								fz.append("<option value=\""
										+ transverseGroupTwo + "\" selected>"
										+ record.get("labelName") + "</option>");
							} else {
								fz.append("<option value=\""
										+ transverseGroupTwo + "\" >"
										+ record.get("labelName") + "</option>");
							}
						}
						if ((transverseGroupThree != null)
								&& !"".equals(transverseGroupThree)
								&& transverseGroupThree.substring(3).equals(
										record.get("schemefieldName"))) {
							if (transverseGroupThree.equals(xGatherMod)) {
								fz.append("<option value=\""
										+ transverseGroupThree + "\" selected>"
										+ record.get("labelName") + "</option>");
							} else {
								fz.append("<option value=\""
										+ transverseGroupThree + "\" >"
										+ record.get("labelName") + "</option>");
							}
						}
					}
				}
				xFz = fz.toString();
				// Both report types send the escaped conditions back in a hidden field. Only the
				// currentStage value differs, and it tells the next request which report to run.
				sb.append("<input type='hidden' id='conditionVals' name='conditionVals' value='"
						+ conditionVals + "'/>");
				sb.append("<input type='hidden' id='currentStage' name='currentStage' value='runSummaryReport'/>");
				hiddenValues = sb.toString();
				url = "Summarystep7";
			} else if ("Matrix".equals(reportType)) {
				String gatherField = (String) session.get("gatherField");
				String gatherFieldId = (String) session.get("gatherFieldId");
				String totalRecord = (String) session.get("totalRecord");
				String transverseGroupOne = (String) session.get("transverseGroupOne");
				String transverseGroupTwo = (String) session.get("transverseGroupTwo");
				String lengthwaysGroupOne = (String) session.get("lengthwaysGroupOne");
				String lengthwaysGroupTwo = (String) session.get("lengthwaysGroupTwo");
				if (((transverseGroupOne == null) || ""
						.equals(transverseGroupOne))
						&& ((transverseGroupTwo == null) || ""
								.equals(transverseGroupTwo))
						&& ((lengthwaysGroupOne == null) || ""
								.equals(lengthwaysGroupOne))
						&& ((lengthwaysGroupTwo == null) || ""
								.equals(lengthwaysGroupTwo))) {
				} else {
					try {
						// Matrix reports use two transverse and two lengthways groups. The third
						// transverse slot is passed as an empty string.
						sr = bo.queryGroupFieldLabel(mainObjectIdMod,
								relatedObjectIdMod, transverseGroupOne,
								transverseGroupTwo, "", lengthwaysGroupOne,
								lengthwaysGroupTwo);
						if (sr.isSuccess()) {
							objlist = (List) sr
									.get("objList");
						}
					} catch (Exception e) {
						e.printStackTrace();
						UserInfo ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui, e.toString(), e);
					}
				}
				if (!"".equals(gatherField) && (gatherField != null)) {
					String[] value = gatherField.split(",");
					String[] label = gatherFieldId.split(",");
					String[] idvalue = gatherFieldId.split(",");
					for (int i = 0; i < value.length; i++) {
						if (value[i].equals(xConMod)) {
							xz.append("<option value=\"" + value[i] + "-"
									+ idvalue[i] + "\" selected>"
									+ qus.queryLabelByLanguage(label[i])
											.getLabelName() + "</option>");
						} else {
							xz.append("<option value=\"" + value[i] + "-"
									+ idvalue[i] + "\">"
									+ qus.queryLabelByLanguage(label[i])
											.getLabelName() + "</option>");
						}
					}
				}
				xz.append(" <option value=\"totalRecord\">"
						+ LocalUtils.getMessage("label.recordamount")
						+ "</option>");
				xHz = xz.toString();
				if ((((transverseGroupOne != null) && !""
						.equals(transverseGroupOne))
						|| ((transverseGroupTwo != null) && !""
								.equals(transverseGroupTwo))
						|| ((lengthwaysGroupOne != null) && !""
								.equals(lengthwaysGroupOne)) || ((lengthwaysGroupTwo != null) && !""
						.equals(lengthwaysGroupTwo)))
						&& (objlist != null)) {
					for (int i = 0; i < objlist.size(); i++) {
						Map record = (Map) objlist.get(i);
						if ((transverseGroupOne != null)
								&& !"".equals(transverseGroupOne)
								&& transverseGroupOne.substring(3).equals(
										record.get("schemefieldName"))) {
							if (transverseGroupOne.equals(xConMod)) {
								yz.append("<option value=\""
										+ transverseGroupOne + "\" selected>"
										+ record.get("labelName") + "</option>");
							} else {
								yz.append("<option value=\""
										+ transverseGroupOne + "\">"
										+ record.get("labelName") + "</option>");
							}
						}
						if ((transverseGroupTwo != null)
								&& !"".equals(transverseGroupTwo)
								&& transverseGroupTwo.substring(3).equals(
										record.get("schemefieldName"))) {
							if (transverseGroupTwo.equals(xConMod)) {
								yz.append("<option value=\""
										+ transverseGroupTwo + "\" selected>"
										+ record.get("labelName") + "</option>");
							} else {
								yz.append("<option value=\""
										+ transverseGroupTwo + "\" >"
										+ record.get("labelName") + "</option>");
							}
						}
						if ((lengthwaysGroupOne != null)
								&& !"".equals(lengthwaysGroupOne)
								&& lengthwaysGroupOne.substring(3).equals(
										record.get("schemefieldName"))) {
							if (lengthwaysGroupOne.equals(xConMod)) {
								yz.append("<option value=\""
										+ lengthwaysGroupOne + "\" selected>"
										+ record.get("labelName") + "</option>");
							} else {
								yz.append("<option value=\""
										+ lengthwaysGroupOne + "\" >"
										+ record.get("labelName") + "</option>");
							}
						}
						if ((lengthwaysGroupTwo != null)
								&& !"".equals(lengthwaysGroupTwo)
								&& lengthwaysGroupTwo.substring(3).equals(
										record.get("schemefieldName"))) {
							if (lengthwaysGroupTwo.equals(xConMod)) {
								yz.append("<option value=\""
										+ lengthwaysGroupTwo + "\" selected>"
										+ record.get("labelName") + "</option>");
							} else {
								yz.append("<option value=\""
										+ lengthwaysGroupTwo + "\" >"
										+ record.get("labelName") + "</option>");
							}
						}
					}
				}
				yHz = yz.toString();

				if ((((transverseGroupOne != null) && !""
						.equals(transverseGroupOne))
						|| ((transverseGroupTwo != null) && !""
								.equals(transverseGroupTwo))
						|| ((lengthwaysGroupOne != null) && !""
								.equals(lengthwaysGroupOne)) || ((lengthwaysGroupTwo != null) && !""
						.equals(lengthwaysGroupTwo)))
						&& (objlist != null)) {
					fz.append(" <option value=\"\">"
							+ LocalUtils.getMessage("select.nullvalue")
							+ "</option>");
					for (int i = 0; i < objlist.size(); i++) {
						Map record = (Map) objlist.get(i);
						if ((transverseGroupOne != null)
								&& !"".equals(transverseGroupOne)
								&& transverseGroupOne.substring(3).equals(
										record.get("schemefieldName"))) {
							if (transverseGroupOne.equals(xGatherMod)) {
								fz.append("<option value=\""
										+ transverseGroupOne + "\" selected>"
										+ record.get("labelName") + "</option>");
							} else {
								fz.append("<option value=\""
										+ transverseGroupOne + "\">"
										+ record.get("labelName") + "</option>");
							}
						}
						if ((transverseGroupTwo != null)
								&& !"".equals(transverseGroupTwo)
								&& transverseGroupTwo.substring(3).equals(
										record.get("schemefieldName"))) {
							if (transverseGroupTwo.equals(xGatherMod)) {
								fz.append("<option value=\""
										+ transverseGroupTwo + "\" selected>"
										+ record.get("labelName") + "</option>");
							} else {
								fz.append("<option value=\""
										+ transverseGroupTwo + "\" >"
										+ record.get("labelName") + "</option>");
							}
						}
						if ((lengthwaysGroupOne != null)
								&& !"".equals(lengthwaysGroupOne)
								&& lengthwaysGroupOne.substring(3).equals(
										record.get("schemefieldName"))) {
							if (lengthwaysGroupOne.equals(xGatherMod)) {
								fz.append("<option value=\""
										+ lengthwaysGroupOne + "\" selected>"
										+ record.get("labelName") + "</option>");
							} else {
								fz.append("<option value=\""
										+ lengthwaysGroupOne + "\" >"
										+ record.get("labelName") + "</option>");
							}
						}
						if ((lengthwaysGroupTwo != null)
								&& !"".equals(lengthwaysGroupTwo)
								&& lengthwaysGroupTwo.substring(3).equals(
										record.get("schemefieldName"))) {
							if (lengthwaysGroupTwo.equals(xGatherMod)) {
								fz.append("<option value=\""
										+ lengthwaysGroupTwo + "\" selected>"
										+ record.get("labelName") + "</option>");
							} else {
								fz.append("<option value=\""
										+ lengthwaysGroupTwo + "\" >"
										+ record.get("labelName") + "</option>");
							}
						}
					}
				}
				xFz = fz.toString();
				sb.append("<input type='hidden' id='conditionVals' name='conditionVals' value='"
						+ conditionVals + "'/>");
				sb.append("<input type='hidden' id='currentStage' name='currentStage' value='runMatrixReport'/>");
				hiddenValues = sb.toString();
				url = "Matrixstep7";
			}
			return url;
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			this.addActionMessage("操作失败,请重新修改报表!");
			return "error";
		}

	}
}
