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

/**
 * Struts action for the report setup wizard. Its results are read from the session and written to
 * xHz, yHz and hiddenValues.
 */
public class NewReportAction extends BaseAction {

	private String mainObjectId;// Main table
	private String relatedObjectId; // Entry table

	private String reportType;// Report type
	private String gatherField;// Gather function fields
	private String gatherFieldId;// Gather function identification field
	private String transverseGroupOne;// Column grouping field
	private String transverseGroupTwo;// Column grouping field
	private String transverseGroupThree;// Column grouping field
	private String lengthwaysGroupOne;// Row grouping field
	private String lengthwaysGroupTwo;// Row grouping field
	private String xHz;
	private String yHz;
	private String hiddenValues;

	/*
	 * Step 7 of report setup: stores the chosen scope, date settings and time type
	 * in the session, builds the option markup for the gather and grouping fields,
	 * and returns the view for the chosen report type.
	 */
	public String reportSetStep7() {
		AppContext appContext = new AppContext();
		appContext.setTabId("acf100000");
		HttpServletRequest request1 = ServletActionContext.getRequest();
		request1.setAttribute("appContext", appContext);
		
		ServiceResult sr = new ServiceResult();
		NewReportBo bo = new NewReportBo();
		QueryUtilService qus = new QueryUtilService();
		HttpServletRequest request = getRequest();
		Map session = WebUtils.getSession();
		StringBuffer sb = new StringBuffer();
		StringBuffer xz = new StringBuffer();
		StringBuffer yz = new StringBuffer();
		// Report types other than Summary and Matrix fall through to this value, and no action
		// message is added.
		String url = "error";
		try {
			String reportType = (String) session.get("reportType");
			String mainObjectId = (String) session.get("mainObjectId");
			String relatedObjectId = (String) session.get("relatedObjectId");

			String conditionVals = request.getParameter("conditionVals");
			// Escaped because the value is written into an HTML attribute
			if (conditionVals != null) {
				// The ampersand goes first here too. Otherwise "<" would end up as "&amp;lt;".
				conditionVals = conditionVals.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
						.replace("'", "&#39;").replace("\"", "&quot;");
			}

			// These values are stored before the report type is checked, so they are kept even
			// when the method returns "error".
			session.put("scope", getScope());
			session.put("dateCon", getColDt_c());
			session.put("startDate", getColDt_s());
			session.put("endDate", getColDt_e());
			session.put("reportTimeType", getReportTimeType());

			if ("Summary".equals(reportType)) {
				String gatherField = (String) session.get("gatherField");
				String gatherFieldId = (String) session.get("gatherFieldId");
				String totalRecord = (String) session.get("totalRecord");
				String transverseGroupOne = (String) session.get("transverseGroupOne");
				String transverseGroupTwo = (String) session.get("transverseGroupTwo");
				String transverseGroupThree = (String) session.get("transverseGroupThree");
				if ((transverseGroupOne != null && !"".equals(transverseGroupOne))
						|| (transverseGroupTwo != null && !"".equals(transverseGroupTwo))
						|| (transverseGroupThree != null && !"".equals(transverseGroupThree))) {
					// A failure to load group labels is only logged. The page still renders,
					// without options for those groups.
					try {
						sr = bo.queryGroupFieldLabel(mainObjectId, relatedObjectId, transverseGroupOne,
								transverseGroupTwo, transverseGroupThree, "", "");
						if (sr.isSuccess()) {
							// objlist is assigned only on success. If the query fails, or no group
							// is set, it keeps whatever value it already had.
							objlist = (List) sr.get("objList");
						}
					} catch (Exception e) {
						e.printStackTrace();
						UserInfo ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui, e.toString(), e);
					}
				}
				if (!"".equals(gatherField) && gatherField != null) {
					String[] value = gatherField.split(",");
					// Both label and idvalue come from gatherFieldId, so it must hold at least as
					// many comma-separated entries as gatherField. For example, gatherField "a,b"
					// with gatherFieldId "x" throws at i=1, and the outer catch returns "error".
					String[] label = gatherFieldId.split(",");
					String[] idvalue = gatherFieldId.split(",");
					for (int i = 0; i < value.length; i++) {
						xz.append("<option value=\"" + escapeHtml(value[i]) + "-" + escapeHtml(idvalue[i]) + "\" >"
								+ escapeHtml(qus.queryLabelByLanguage(label[i]).getLabelName()) + "</option>");
					}
				}
				// The record-count option is always added, so the gather list is never empty even
				// when no gather field is set.
				xz.append(
						" <option value=\"totalRecord\">" + LocalUtils.getMessage("label.recordamount") + "</option>");
				xHz = xz.toString();
				if (objlist != null) {
					// Options follow the order of objlist, not the order of the groups. One record
					// that matches several groups adds one option for each match.
					for (int i = 0; i < objlist.size(); i++) {
						Map record = (Map) objlist.get(i);
						// substring(3) drops a three-character prefix before comparing with
						// schemefieldName, so "abcAmount" matches "Amount". A non-empty value
						// shorter than three characters throws, and the outer catch returns
						// "error".
						if (transverseGroupOne != null && !"".equals(transverseGroupOne) && transverseGroupOne
								.substring(3).equals(record.get("schemefieldName"))) {
							yz.append("<option value=\"" + escapeHtml(transverseGroupOne) + "\" >"
									+ escapeHtml(record.get("labelName")) + "</option>");
						}
						if (transverseGroupTwo != null && !"".equals(transverseGroupTwo) && transverseGroupTwo
								.substring(3).equals(record.get("schemefieldName"))) {
							yz.append("<option value=\"" + escapeHtml(transverseGroupTwo) + "\" >"
									+ escapeHtml(record.get("labelName")) + "</option>");
						}
						if (transverseGroupThree != null && !"".equals(transverseGroupThree) && transverseGroupThree
								.substring(3).equals(record.get("schemefieldName"))) {
							yz.append("<option value=\"" + escapeHtml(transverseGroupThree) + "\" >"
									+ escapeHtml(record.get("labelName")) + "</option>");
						}
					}
				}
				yHz = yz.toString();
				// The value sits inside single quotes, which is why the apostrophe is escaped
				// above. A missing parameter is written as the text "null".
				sb.append("<input type='hidden' id='conditionVals' name='conditionVals' value='" + conditionVals + "'/>");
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
				if ((transverseGroupOne != null && !"".equals(transverseGroupOne))
						|| (transverseGroupTwo != null && !"".equals(transverseGroupTwo))
						|| (lengthwaysGroupOne != null && !"".equals(lengthwaysGroupOne))
						|| (lengthwaysGroupTwo != null && !"".equals(lengthwaysGroupTwo))) {

					try {
						// Matrix reports have no third column group, so an empty string is passed
						// in its place.
						sr = bo.queryGroupFieldLabel(mainObjectId, relatedObjectId, transverseGroupOne,
								transverseGroupTwo, "", lengthwaysGroupOne, lengthwaysGroupTwo);
						if (sr.isSuccess()) {
							objlist = (List) sr.get("objList");
						}
					} catch (Exception e) {
						e.printStackTrace();
						UserInfo ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui, e.toString(), e);
					}
				}
				if (!"".equals(gatherField) && gatherField != null) {
					String[] value = gatherField.split(",");
					String[] label = gatherFieldId.split(",");
					String[] idvalue = gatherFieldId.split(",");
					for (int i = 0; i < value.length; i++) {
						xz.append("<option value=\"" + escapeHtml(value[i]) + "-" + escapeHtml(idvalue[i]) + "\" >"
								+ escapeHtml(qus.queryLabelByLanguage(label[i]).getLabelName()) + "</option>");
					}
				}
				xz.append(
						" <option value=\"totalRecord\">" + LocalUtils.getMessage("label.recordamount") + "</option>");
				xHz = xz.toString();
				if ((transverseGroupOne != null && !"".equals(transverseGroupOne))
						|| (transverseGroupTwo != null && !"".equals(transverseGroupTwo))
						|| (lengthwaysGroupOne != null && !"".equals(lengthwaysGroupOne))
						|| (lengthwaysGroupTwo != null && !"".equals(lengthwaysGroupTwo))) {
					if (objlist != null) {
						for (int i = 0; i < objlist.size(); i++) {
							Map record = (Map) objlist.get(i);
							if (transverseGroupOne != null && !"".equals(transverseGroupOne) && transverseGroupOne.substring(3)
									.equals(record.get("schemefieldName"))) {
								yz.append("<option value=\"" + escapeHtml(transverseGroupOne) + "\" >"
										+ escapeHtml(record.get("labelName")) + "</option>");
							}
							if (transverseGroupTwo != null && !"".equals(transverseGroupTwo) && transverseGroupTwo.substring(3)
									.equals(record.get("schemefieldName"))) {
								yz.append("<option value=\"" + escapeHtml(transverseGroupTwo) + "\" >"
										+ escapeHtml(record.get("labelName")) + "</option>");
							}
							if (lengthwaysGroupOne != null && !"".equals(lengthwaysGroupOne) && lengthwaysGroupOne.substring(3)
									.equals(record.get("schemefieldName"))) {
								yz.append("<option value=\"" + escapeHtml(lengthwaysGroupOne) + "\" >"
										+ escapeHtml(record.get("labelName")) + "</option>");
							}
							if (lengthwaysGroupTwo != null && !"".equals(lengthwaysGroupTwo) && lengthwaysGroupTwo.substring(3)
									.equals(record.get("schemefieldName"))) {
								yz.append("<option value=\"" + escapeHtml(lengthwaysGroupTwo) + "\" >"
										+ escapeHtml(record.get("labelName")) + "</option>");
							}
						}
					}
				}
				yHz = yz.toString();
				sb.append("<input type='hidden' id='conditionVals' name='conditionVals' value='" + conditionVals + "'/>");
				sb.append("<input type='hidden' id='currentStage' name='currentStage' value='runMatrixReport'/>");
				hiddenValues = sb.toString();
				url = "Matrixstep7";
			}
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			addActionMessage("操作失败,请重新设置报表!");
			return "error";
		}
		return url;
	}

	/**
	 * The ampersand is replaced first so the entities added by the later replacements are not
	 * escaped twice. A null value becomes the text "null" through String.valueOf.
	 */
	private static String escapeHtml(Object value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("'", "&#39;").replace("\"", "&quot;");
	}
}
