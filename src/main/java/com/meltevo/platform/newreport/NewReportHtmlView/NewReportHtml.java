/*
 * Picks one of three report renderers by the exact, case-sensitive reportType string: "Tabular",
 * "Summary" or "Matrix". It passes the grouping, label, title, field and data arguments through
 * unchanged and returns that renderer's result. If none of the three matches, it returns "error".
 * A null reportType throws NullPointerException because equals is called on it.
 */
package com.meltevo.platform.newreport.NewReportHtmlView;

import com.meltevo.platform.common.actions.BaseAction;

import java.util.List;
import java.util.Map;

/**
 * Extends BaseAction, from which it gets getRequest.
 */
public class NewReportHtml extends BaseAction {
	
	/**
	 * 生成静态页面
	 * 
	 * @return 生成结果，报表类型未知时为 "error"
	 */
	public String reportHtml(String reportType,
			String transverseGroupOne, String transverseGroupTwo,
			String transverseGroupThree, String lengthwaysGroupOne,
			String lengthwaysGroupTwo, Map labelrecord1, Map labelrecord2,
			Map labelrecord3, Map labelrecord4, String[] reportTitle,
			String[] gfn, String gatherField, String[] gf, String[] reportView,
			int listcols, List objlist, List objlist1, List objlist2,
			List objlist3, List objlist4, List relatenamelist, List viewlist,
			String showflag, String mainObjectId, List totallist,
			String sortbyfield, String titlesorttype, String muticurrency){

		// Stays "error" unless one of the three branches assigns a renderer result.
		String url = "error";
		// All three renderers are created on every call, although at most one of them is used.
		NewTabularReportHtml ntrh = new NewTabularReportHtml();
		NewSummaryReportHtml nsrh = new NewSummaryReportHtml();
		NewMatrixReportHtml nmrh = new NewMatrixReportHtml();

		this.getRequest();
		if (reportType.equals("Tabular")) {
			url = ntrh.tabularReportHtml(transverseGroupOne,
					transverseGroupTwo, transverseGroupThree,
					lengthwaysGroupOne, lengthwaysGroupTwo, labelrecord1,
					labelrecord2, labelrecord3, labelrecord4, reportTitle, gfn,
					gatherField, gf, reportView, listcols, objlist, objlist1,
					objlist2, objlist3, objlist4, relatenamelist, viewlist,
					showflag, mainObjectId,totallist,sortbyfield,titlesorttype,muticurrency);
		} else if (reportType.equals("Summary")) {
			url = nsrh.summaryReportHtml(
					transverseGroupOne,
					transverseGroupTwo,
					transverseGroupThree,
					lengthwaysGroupOne,
					lengthwaysGroupTwo,
					labelrecord1,
					labelrecord2,
					labelrecord3,
					labelrecord4,
					reportTitle,
					gfn,
					gatherField,
					gf,
					reportView,
					listcols,
					objlist,
					objlist1,
					objlist2,
					objlist3,
					objlist4,
					relatenamelist, viewlist,
					showflag, mainObjectId,totallist,sortbyfield,titlesorttype,muticurrency);
		} else if (reportType.equals("Matrix")) {
			// The matrix renderer takes the same arguments in the same order, except that
			// totallist is not passed.
			url = nmrh.matrixReportHtml(
					transverseGroupOne,
					transverseGroupTwo,
					transverseGroupThree,
					lengthwaysGroupOne,
					lengthwaysGroupTwo,
					labelrecord1,
					labelrecord2,
					labelrecord3,
					labelrecord4,
					reportTitle,
					gfn,
					gatherField,
					gf,
					reportView,
					listcols,
					objlist,
					objlist1,
					objlist2,
					objlist3,
					objlist4,
					relatenamelist, viewlist,
					showflag, mainObjectId,sortbyfield,titlesorttype,muticurrency);
		}
		return url;
	}

}
