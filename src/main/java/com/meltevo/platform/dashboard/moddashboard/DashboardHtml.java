/*
 * Builds the markup for one dashboard widget. For most types this is a FusionCharts script block
 * whose chart data is assembled as an XML string in the JavaScript variable xmldata; for
 * "listtable" it is a two-column HTML table. dashboardHtml picks the layout from dashboardType and
 * walks the aggregated rows in dashlist. For each row it derives a display label from the category
 * field and a number from a "<field>sum" key or from "totalcount". The label comes from an option
 * list loaded by NewReportBo.queryRelatedFieldValue, from relatenamelist, from a language label
 * lookup, or from the raw value. The option lists live in the instance fields fieldValue and
 * gatherfieldValue, so each must be loaded before the loops that read it, and it stays on the
 * object between calls.
 */
package com.meltevo.platform.dashboard.moddashboard;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.newreport.modnewreport.NewReportBo;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * 控制仪表盘中的样式 拼接html
 */
@SuppressWarnings({ "unchecked","rawtypes" })
public class DashboardHtml extends BaseAction {
	// Option list for the category field xCon, taken from the "fieldValue" entry of a query
	// result. Each entry is a map: its "id" is compared with a row's category value, and its
	// "name" becomes the label. It is replaced only when a query succeeds, so after a failed or
	// skipped query the lookups read whatever list the object already held.
	private List fieldValue; // 选择查查询的字段值列表(依靠分类字段查询该分类字段的所有选项值)
	// Option list for the grouping field xGather, used only by the multi-series charts and loaded
	// from dashgatherlist. The lookups that read it first check that it is non-null; the lookups
	// on fieldValue do not.
	private List gatherfieldValue; // 选择查查询的字段值列表(依靠分类字段查询该分类字段或字段名称字段的所有选项值)

	/**
	 * 根据不同的选择返回对应的table数据
	 */
	public String dashboardHtml(String dashboardType, String yCon, String xCon,
			String xGather, Map dashboardLabelrecord1,
			Map dashboardLabelrecord2, Map dashboardLabelrecord3, List dashlist,
			List dashgatherlist, List dashgathervaluelist,
			List relatenamelist, String min, String mid1, String mid2,
			String max, String tz_url) {
		// dashboardType and yCon have equals called on them and must be non-null. Wherever xCon,
		// yCon and xGather act as field conditions they are cut with substring(3), which throws
		// StringIndexOutOfBoundsException for strings shorter than three characters. Each option
		// query below overwrites sr, and only its success flag and its "fieldValue" entry are
		// read.
		ServiceResult sr = new ServiceResult();
		// The request is taken from the action base class and is used here only for its context
		// path.
		HttpServletRequest request = getRequest();
		// The context path prefixes every chart SWF path and every clickURL. For example, "/app"
		// gives "/app/components/FusionCharts/Charts/Column3D.swf", and clickURL becomes "/app"
		// followed by tz_url.
		String appPath = request.getContextPath();
		// bo supplies the option lists for coded category and group values; each branch with a
		// table name calls it once before its row loop.
		NewReportBo bo = new NewReportBo();
		// parseFieldName turns a condition string into the key used in the row maps. Every row
		// lookup goes through it except the record-type label lookups, which read
		// record.get(xCon.substring(3)) directly.
		QueryUtils qu = new QueryUtils();
		// qus turns a record-type value into a label through queryLabelByLanguage, and only its
		// label name is used.
		QueryUtilService qus = new QueryUtilService();
		// Branches only append and never remove text, so the order of the append calls is the
		// order of the generated statements in the returned fragment.
		StringBuffer sc = new StringBuffer();
		// name, value and valuename are declared once for the whole method, not per row. A row
		// that passes through no assigning branch reuses the previous row's text; for example, a
		// relateid value with no matching entry in relatenamelist keeps the label of the row
		// before it.
		String name = ""; // y轴 字段
		String value = ""; // y轴对应的值
		String valuename = ""; // x轴对应的值

		// Series name for the current grouping row in the multi-series charts; like valuename, it
		// carries over when no branch assigns it.
		String gathername = ""; // 分组的label
		String temp = "";
		String temp1 = "";
		// The gauge has no axis titles, so it never looks up name and name stays empty.
		if (!dashboardType.equals("gauge")) {
			// y轴字段
			if (!yCon.equals("totalRecord")) {
				// For a summed field, the y-axis title is the "labelName" of
				// dashboardLabelrecord2. toString() requires that the entry be present.
				name = dashboardLabelrecord2.get("labelName").toString();
			} else {
				// In record-count mode the title is the localized message for key
				// "label.recordamount", and the row values come from "totalcount".
				name = LocalUtils.getMessage("label.recordamount");// 记录数
			}
		}
		// The loader script is appended for every dashboardType, listtable included. An unknown
		// type returns only this tag.
		sc.append("<script type=\"text/javascript\" src=\"" + appPath
				+ "/components/FusionCharts/Charts/FusionCharts.js\" ></script>");
		/** 根据不同的对象选择对应的字段返回table值 **/
		if (dashboardType.equals("column_0")) {
			// column_0 is a single-series 3D column chart. Each kept row of dashlist becomes one
			// set element with a label and a value.
			sc.append("<script> ");
			sc.append("var myChart = new FusionCharts(\"" + appPath
					+ "/components/FusionCharts/Charts/Column3D.swf\", \"myChartId\", \"350\", \"300\"); ");
			// The header takes its x-axis title from dashboardLabelrecord1 and its y-axis title
			// from name; nullToEmpty shows "—" for a missing, empty or "null" title. The
			// attributes are single-quoted inside a double-quoted JavaScript string, so each
			// inserted text is escaped for both quote kinds.
			sc.append("var xmldata = \"<chart  xAxisName='"
					+ escapeMarkup(nullToEmpty(dashboardLabelrecord1.get("labelName")))
					+ "' yAxisName= '" + escapeMarkup(nullToEmpty(name)) + "' "
					+ "showNames= '1' baseFontSize='12' showValues='0' decimals='0' formatNumberScale='0' clickURL='"
					+ escapeMarkup(appPath + tz_url) + "'>\";");
			// With no rows, only the header and the closing tag are written, which gives an empty
			// chart.
			if (dashlist != null && dashlist.size() > 0) {
				String schemetableName = "";
				// A non-empty schemetableName on the category label record means the row values
				// are ids into an option list. Without it, the label comes from related names,
				// from record-type labels or from the raw value.
				if (dashboardLabelrecord1.get("schemetableName") != null
						&& !dashboardLabelrecord1.get("schemetableName").equals(
								"")) {
					schemetableName = dashboardLabelrecord1.get("schemetableName")
							.toString();
					try {
						// Loads the option list for xCon, based on the rows themselves. A result
						// that is not successful leaves fieldValue as it was.
						sr = bo.queryRelatedFieldValue(dashlist, schemetableName,
								xCon);// 返回选择字段的所有选项值
						if (sr.isSuccess()) {
							this.fieldValue = (List) sr.get("fieldValue");// 选择查查询的字段值列表
						}
					} catch (Exception e) {
						// A failed query is printed, logged with the current user's info, and then
						// ignored; rendering continues with whatever fieldValue holds.
						e.printStackTrace();
						UserInfo ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui, e.toString(), e);
					}
				}
				// One pass builds both the label and the value of each row, so the set elements
				// follow dashlist order.
				for (int i = 0; i < dashlist.size(); i++) {
					Map record1 = (Map) dashlist.get(i);
					if (!yCon.equals("totalRecord")) {
						// The value key is parseFieldName applied to yCon minus its first three
						// characters, followed by "sum". For example, if parseFieldName returns
						// "amount", the row must hold "amountsum".
						if (record1.get(qu.parseFieldName(yCon.substring(3))
								+ "sum") != null
								&& !record1.get(
										qu.parseFieldName(yCon.substring(3))
												+ "sum").equals("")) {
							value = record1.get(
									qu.parseFieldName(yCon.substring(3)) + "sum")
									.toString();
						} else {
							// A row with a null or empty sum ends the loop, so that row and every
							// later row are left out. For example, rows with sums 5, null and 7
							// give a single set with value 5.
							break;
						}
						// An absent or empty category value is shown as "—", and no lookup is
						// made.
						if (record1.get(qu.parseFieldName(xCon.substring(3))) != null
								&& !record1.get(
										qu.parseFieldName(xCon.substring(3)))
										.equals("")) {
							if (dashboardLabelrecord1.get("schemetableName") != null
									&& !dashboardLabelrecord1.get(
											"schemetableName").equals("")) {
								// The first option whose "id" equals the row value wins. equals is
								// called on the row value, so the id must be of the same type; a
								// String "3" does not match an Integer 3.
								boolean flag = false;
								// 给每个字段能对应的正确的值赋值
								for (int e = 0; e < this.fieldValue.size(); e++) {
									Map vRecord = (Map) this.fieldValue.get(e);
									if (record1.get(
											qu
													.parseFieldName(xCon
															.substring(3)))
											.equals(vRecord.get("id"))) {
										valuename = vRecord.get("name")
												.toString();
										flag = true;
										break;
									}
								}
								// When no option matches, the label is "—".
								if (!flag)
									valuename = "—";// 查询为null
							} else {
								// 相关客户的字段id
								if (qu.parseFieldName(xCon.substring(3)) != null
										&& xCon.equals("relateid")) {
									// This branch is taken only when the whole xCon equals
									// "relateid". The match below reads the row key
									// parseFieldName(xCon), with nothing cut off.
									if (relatenamelist != null
											&& relatenamelist.size() > 0) {
										// The scan does not stop on a match, so with duplicate ids
										// the last matching entry's "name" wins. A row whose key
										// is null stops the scan and shows "—".
										for (int q = 0; q < relatenamelist
												.size(); q++) {
											Map relatenamerecord = (Map) relatenamelist
													.get(q);
											// An entry counts as a match only when both its "id"
											// and the row value are non-null and equal.
											if (relatenamerecord.get(qu
													.parseFieldName("id")) != null
													&& record1.get(qu
															.parseFieldName(xCon)) != null
													&& record1
															.get(
																	qu
																			.parseFieldName(xCon))
															.equals(
																	relatenamerecord
																			.get(qu
																					.parseFieldName("id")))) {
												valuename = relatenamerecord
														.get(
																qu
																		.parseFieldName("name"))
														.toString();
											} else if (record1.get(qu
													.parseFieldName(xCon)) == null) {
												valuename = "—";
												break;
											}
										}
									}
								} else if (qu.parseFieldName(xCon.substring(3)) != null
										&& xCon.equals("recordtype")) {
									// In the record-type case a null value stops the whole row
									// loop: no inner loop encloses this break, so it leaves the
									// dashlist loop.
									if (record1
											.get(qu
													.parseFieldName(xCon
															.substring(3))) == null) {
										valuename = "—";
										break;
									} else {
										// The record-type label is looked up by the row's value
										// under the unparsed key xCon.substring(3), and the label
										// name of the result is shown.
										valuename = qus.queryLabelByLanguage(
												record1.get(xCon.substring(3))
														.toString())
												.getLabelName();
									}
								} else {
									// Any other field shows the toString() of the raw row value.
									valuename = record1.get(
											qu.parseFieldName(xCon.substring(3)))
											.toString();
								}
							}
						} else
							valuename = "—";
					} else {
						// In count mode every row gets "totalcount", so there is no early stop for
						// a missing sum; toString() requires that the key be present.
						value = record1.get("totalcount").toString();
						if (record1.get(qu.parseFieldName(xCon.substring(3))) != null
								&& !record1.get(
										qu.parseFieldName(xCon.substring(3)))
										.equals("")) {
							if (dashboardLabelrecord1.get("schemetableName") != null
									&& !dashboardLabelrecord1.get(
											"schemetableName").equals("")) {
								// The category label is resolved as in the summed branch above.
								boolean flag = false;
								// 给每个字段能对应的正确的值赋值
								for (int e = 0; e < this.fieldValue.size(); e++) {
									Map vRecord = (Map) this.fieldValue.get(e);
									if (record1.get(
											qu
													.parseFieldName(xCon
															.substring(3)))
											.equals(vRecord.get("id"))) {
										valuename = vRecord.get("name")
												.toString();
										flag = true;
										break;
									}
								}
								if (!flag)
									valuename = "—";// 查询为null
							} else {
								// 相关客户的字段id
								if (qu.parseFieldName(xCon.substring(3)) != null
										&& xCon.equals("relateid")) {
									// In count mode this case is chosen by comparing the whole
									// xCon with "relateid", while the row key used below is
									// parseFieldName(xCon.substring(3)).
									if (relatenamelist != null
											&& relatenamelist.size() > 0) {
										for (int q = 0; q < relatenamelist
												.size(); q++) {
											Map relatenamerecord = (Map) relatenamelist
													.get(q);
											if (relatenamerecord.get(qu
													.parseFieldName("id")) != null
													&& record1.get(qu
															.parseFieldName(xCon
																	.substring(3))) != null
													&& record1
															.get(
																	qu
																			.parseFieldName(xCon
																					.substring(3)))
															.equals(
																	relatenamerecord
																			.get(qu
																					.parseFieldName("id")))) {
												valuename = relatenamerecord
														.get(
																qu
																		.parseFieldName("name"))
														.toString();
											} else if (record1.get(qu
													.parseFieldName(xCon
															.substring(3))) == null) {
												valuename = "—";
												break;
											}
										}
									}
								} else if (qu.parseFieldName(xCon) != null
										&& xCon.substring(3)
												.equals("recordtype")) {
									// Here the record-type case is chosen by xCon minus its first
									// three characters, whereas the summed branch compares the
									// whole xCon.
									if (record1
											.get(qu
													.parseFieldName(xCon
															.substring(3))) == null) {
										valuename = "—";
										break;
									} else {
										valuename = qus.queryLabelByLanguage(
												record1.get(xCon.substring(3))
														.toString())
												.getLabelName();
									}
								} else {
									valuename = record1.get(
											qu.parseFieldName(xCon.substring(3)))
											.toString();
								}
							}
						} else
							valuename = "—";
					}
					// Each kept row appends one statement to xmldata. Escaping keeps a quote or
					// backslash from ending the attribute or the JavaScript string; for example,
					// the label Tom's becomes label='Tom&#39;s'.
					sc.append("xmldata +=\"<set label='"
							+ escapeMarkup(valuename)
							+ "'  value='"
							+ escapeMarkup(value)
							+ "' /> \";");
				}
			}
			// The closing tag and the setDataXML call are appended even when dashlist is empty, so
			// the chart is always given a complete document.
			sc.append("xmldata +=\"</chart>\";");
			sc.append("myChart.setDataXML(xmldata);");
		}
		// This if starts a new else-if chain, so after column_0 none of the later chart branches
		// match. "listtable" is tested by yet another separate if further down.
		if (dashboardType.equals("gauge")) {
			// The gauge is drawn as three colored bands, each given by a start and an end value
			// kept as text.
			String minValue1 = "";
			String maxValue1 = "";
			String minValue2 = "";
			String maxValue2 = "";
			String minValue3 = "";
			String maxValue3 = "";
			// A blank lower bound falls back to "0".
			if (min != null && !min.equals(""))
				minValue1 = min;
			else
				minValue1 = "0";
			// Each middle bound is both the end of one band and the start of the next. For
			// example, mid1 "800" makes the first band end and the second band start at 800.
			if (mid1 != null && !mid1.equals("")) {
				maxValue1 = mid1;
				minValue2 = mid1;
			} else {
				// A blank mid1 uses 50000 as the shared boundary of the first and second bands.
				maxValue1 = "50000";
				minValue2 = "50000";
			}
			// mid2 is the shared boundary of the second and third bands, with 150000 used when it
			// is blank.
			if (mid2 != null && !mid2.equals("")) {
				maxValue2 = mid2;
				minValue3 = mid2;
			} else {
				maxValue2 = "150000";
				minValue3 = "150000";
			}
			// A blank upper bound falls back to 300000.
			if (max != null && !max.equals(""))
				maxValue3 = max;
			else
				maxValue3 = "300000";
			sc.append("<script> ");
			// The gauge is 400 by 250, larger than the other charts, and its header geometry below
			// depends on these sizes.
			sc.append("var myChart = new FusionCharts(\'" + appPath
					+ "/components/FusionCharts/Charts/AngularGauge.swf\', \'myChartId\', \'400\', \'250\'); ");
			// lowerLimit is the first bound and upperLimit is the last, so the scale spans
			// minValue1 to maxValue3; with all bounds blank it spans 0 to 300000.
			sc.append("var xmldata = \"<Chart bgColor=\'AEC0CA,FFFFFF\' fillAngle=\'45\' majorTMNumber=\'4\' minorTMNumber=\'3\'  showGaugeBorder=\'0\' "
					+ "gaugeOuterRadius=\'140\' gaugeOriginX=\'205\' gaugeOriginY=\'206\' gaugeInnerRadius=\'2\'  displayValueDistance=\'30\'  "
					+ "tickMarkDecimalPrecision=\'1\' pivotRadius=\'17\' showPivotBorder=\'1\' pivotBorderColor=\'000000\'  "
					+ "pivotFillMix=\'FFFFFF,000000\' lowerLimit=\'"
					+ escapeMarkup(minValue1)
					+ "\' upperLimit=\'"
					+ escapeMarkup(maxValue3)
					+ "\'  "
					+ "gaugeStartAngle=\'180\' gaugeEndAngle=\'0\' palette=\'1\' tickValueDistance=\'35\' clickURL=\'"
					+ escapeMarkup(appPath + tz_url) + "\'>\";");
			sc.append("xmldata += \"<colorRange> \";");
			// The three bands are written in order: with the defaults they are 0–50000,
			// 50000–150000 and 150000–300000. The bounds are not checked against each other, so
			// user values are used exactly as given.
			sc.append("xmldata += \"<color minValue=\'" + escapeMarkup(minValue1)
					+ "\' maxValue=\'" + escapeMarkup(maxValue1) + "\' code=\'399E38\' /> \";");
			sc.append("xmldata += \"<color minValue=\'" + escapeMarkup(minValue2)
					+ "\' maxValue=\'" + escapeMarkup(maxValue2) + "\' code=\'E48739\' /> \";");
			sc.append("xmldata += \"<color minValue=\'" + escapeMarkup(minValue3)
					+ "\' maxValue=\'" + escapeMarkup(maxValue3) + "\' code=\'B41527\' /> \";");
			sc.append("xmldata += \"</colorRange>\";");

			// Each row adds its own dials block with one dial, so several rows put several needles
			// on the same gauge.
			if (dashlist != null && dashlist.size() > 0) {
				for (int i = 0; i < dashlist.size(); i++) {
					Map record1 = (Map) dashlist.get(i);
					// Unlike the other charts, the gauge never stops on a missing sum. Such a row
					// keeps value from the previous row, or the empty string on the first row.
					if (!yCon.equals("totalRecord")) {
						if (record1.get(qu.parseFieldName(yCon.substring(3))
								+ "sum") != null
								&& !record1.get(
										qu.parseFieldName(yCon.substring(3))
												+ "sum").equals("")) {
							value = record1.get(
									qu.parseFieldName(yCon.substring(3)) + "sum")
									.toString();
						}
					} else
						value = record1.get("totalcount").toString();
					// Each dial element holds one needle; its width and radius are fixed, and only
					// the value attribute comes from the data.
					sc.append("xmldata +=\"<dials> \";");
					sc.append("xmldata +=\"<dial value=\'"
							+ escapeMarkup(value)
							+ "\' borderAlpha=\'0\' bgColor=\'000000\' baseWidth=\'28\' topWidth=\'1\' radius=\'130\' /> \";");
					sc.append("xmldata +=\"</dials> \";");
				}
			}
			// The annotation circles are placed at fixed pixel coordinates near the header's gauge
			// origin, with radii 150 and 145 around the gauge's outer radius of 140. These numbers
			// must change together if the gauge geometry changes.
			sc.append("xmldata +=\"<annotations>\";");
			sc
					.append("xmldata +=\"<annotationGroup xPos=\'205\' yPos=\'207.5\'>\";");
			sc
					.append("xmldata +=\"<annotation type=\'circle\' xPos=\'0\' yPos=\'2.5\' radius=\'150\' "
							+ "startAngle=\'0\' endAngle=\'180\' fillPattern=\'linear\' fillAsGradient=\'1\' "
							+ "fillColor=\'dddddd,666666\' fillAlpha=\'100,100\' fillRatio=\'50,50\' fillDegree=\'0\' "
							+ "showBorder=\'1\' borderColor=\'444444\' borderThickness=\'2\' /> \";");
			sc
					.append("xmldata +=\"<annotation type=\'circle\' xPos=\'0\' yPos=\'0\' radius=\'145\' "
							+ "startAngle=\'0\' endAngle=\'180\' fillPattern=\'linear\' fillAsGradient=\'1\' "
							+ "fillColor=\'666666,ffffff\' fillAlpha=\'100,100\' fillRatio=\'50,50\' fillDegree=\'0\' /> \";");
			sc.append("xmldata +=\"</annotationGroup> \";");
			sc.append("xmldata +=\"</annotations>\";");
			sc.append("xmldata +=\"</Chart>\";");
			sc.append("myChart.setDataXML(xmldata);");
		} else if (dashboardType.equals("bar_0")) {
			// There are 30 fixed fill colors, one per bar in row order. Index 29 is the same color
			// that is used for every bar from the 31st on.
			String[] color = new String[30];
			color[0] = "AFD8F8";
			color[1] = "F6BD0F";
			color[2] = "8BBA00";
			color[3] = "1D8BD1";
			color[4] = "F1683C";
			color[5] = "2Ad62A";
			color[6] = "DBDC25";
			color[7] = "B1D1DC";
			color[8] = "C8A1D1";
			color[9] = "8EAC41";
			color[10] = "607142";
			color[11] = "00FFFF";
			color[12] = "8A2BE2";
			color[13] = "A52A2A";
			color[14] = "5F9EA0";
			color[15] = "7FFF00";
			color[16] = "D2691E";
			color[17] = "6495ED";
			color[18] = "DC143C";
			color[19] = "B8860B";
			color[20] = "006400";
			color[21] = "BDB76B";
			color[22] = "FF8C00";
			color[23] = "FF1493";
			color[24] = "B22222";
			color[25] = "808080";
			color[26] = "FF69B4";
			color[27] = "FFD700";
			color[28] = "ADFF2F";
			color[29] = "87CEFA";
			// bar_0 is drawn as a multi-series bar chart with one dataset. Labels go into
			// categories and values go into that single dataset, in two separate passes over
			// dashlist.
			sc.append("<script>");
			sc.append(" var myChart = new FusionCharts(\"" + appPath
					+ "/components/FusionCharts/Charts/MSBar3D.swf\", \"myChartId\", \"350\", \"300\");");
			// The header carries the same axis titles as column_0 and the same click target.
			sc.append("var xmldata = \"<chart caption='' isHollow='0' formatNumberScale='0' xAxisName='"
					+ escapeMarkup(nullToEmpty(dashboardLabelrecord1.get("labelName")))
					+ "' yAxisName= '"
					+ escapeMarkup(nullToEmpty(name))
					+ "' shownames='1' showvalues='0' decimals='0'   baseFontSize='12' clickURL='"
					+ escapeMarkup(appPath + tz_url) + "'>\";");
			sc.append("xmldata+=\"<categories>\";");
			// The option list is loaded once here and serves only the label pass; the value pass
			// does no lookups.
			if (dashlist != null && dashlist.size() > 0) {
				String schemetableName = "";
				if (dashboardLabelrecord1.get("schemetableName") != null
						&& !dashboardLabelrecord1.get("schemetableName").equals(
								"")) {
					schemetableName = dashboardLabelrecord1.get("schemetableName")
							.toString();
					try {
						sr = bo.queryRelatedFieldValue(dashlist, schemetableName,
								xCon);// 返回选择字段的所有选项值
						if (sr.isSuccess()) {
							this.fieldValue = (List) sr.get("fieldValue");// 选择查查询的字段值列表
						}
					} catch (Exception e) {
						e.printStackTrace();
						UserInfo ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui, e.toString(), e);
					}
				}

				// The first pass writes only category labels. In summed mode it stops at the same
				// row as the value pass below, so the number of categories always equals the
				// number of sets.
				for (int i = 0; i < dashlist.size(); i++) {
					Map record1 = (Map) dashlist.get(i);
					// In count mode this pass reads no value, because values are read only in the
					// second pass.
					if (!yCon.equals("totalRecord")) {
						if (record1.get(qu.parseFieldName(yCon.substring(3))
								+ "sum") == null
								|| record1.get(
										qu.parseFieldName(yCon.substring(3))
												+ "sum").equals("")) {
							break;
						}
						if (record1.get(qu.parseFieldName(xCon.substring(3))) != null
								&& !record1.get(
										qu.parseFieldName(xCon.substring(3)))
										.equals("")) {
							if (dashboardLabelrecord1.get("schemetableName") != null
									&& !dashboardLabelrecord1.get(
											"schemetableName").equals("")) {
								// The option lookup here is the same first-match scan over
								// fieldValue as in column_0.
								boolean flag = false;
								// 给每个字段能对应的正确的值赋值
								for (int e = 0; e < this.fieldValue.size(); e++) {
									Map vRecord = (Map) this.fieldValue.get(e);
									if (record1.get(
											qu
													.parseFieldName(xCon
															.substring(3)))
											.equals(vRecord.get("id"))) {
										valuename = vRecord.get("name")
												.toString();
										flag = true;
										break;
									}
								}
								if (!flag)
									valuename = "—";// 查询为null
							} else {
								// 相关客户的字段id
								if (qu.parseFieldName(xCon) != null
										&& xCon.substring(3).equals("relateid")) {
									// In bar_0 the relateid case is chosen by xCon minus its first
									// three characters, and the row key for the match is
									// parseFieldName(xCon.substring(3)).
									if (relatenamelist != null
											&& relatenamelist.size() > 0) {
										for (int q = 0; q < relatenamelist
												.size(); q++) {
											Map relatenamerecord = (Map) relatenamelist
													.get(q);
											if (relatenamerecord.get(qu
													.parseFieldName("id")) != null
													&& record1.get(qu
															.parseFieldName(xCon
																	.substring(3))) != null
													&& record1
															.get(
																	qu
																			.parseFieldName(xCon
																					.substring(3)))
															.equals(
																	relatenamerecord
																			.get(qu
																					.parseFieldName("id")))) {
												valuename = relatenamerecord
														.get(
																qu
																		.parseFieldName("name"))
														.toString();
											} else if (record1.get(qu
													.parseFieldName(xCon
															.substring(3))) == null) {
												valuename = "—";
												break;
											}
										}
									}
								} else if (qu.parseFieldName(xCon) != null
										&& xCon.substring(3)
												.equals("recordtype")) {
									if (record1
											.get(qu
													.parseFieldName(xCon
															.substring(3))) == null) {
										valuename = "—";
										break;
									} else {
										// The record-type label comes from the language lookup,
										// read with the unparsed key xCon.substring(3).
										valuename = qus.queryLabelByLanguage(
												record1.get(xCon.substring(3))
														.toString())
												.getLabelName();
									}
								} else {
									valuename = record1.get(
											qu.parseFieldName(xCon.substring(3)))
											.toString();
								}
							}

						} else
							valuename = "—";
					} else {
						// In count mode every row yields a category, because no sum is checked.
						if (record1.get(qu.parseFieldName(xCon.substring(3))) != null
								&& !record1.get(
										qu.parseFieldName(xCon.substring(3)))
										.equals("")) {
							if (dashboardLabelrecord1.get("schemetableName") != null
									&& !dashboardLabelrecord1.get(
											"schemetableName").equals("")) {
								boolean flag = false;
								// 给每个字段能对应的正确的值赋值
								for (int e = 0; e < this.fieldValue.size(); e++) {
									Map vRecord = (Map) this.fieldValue.get(e);
									if (record1.get(
											qu
													.parseFieldName(xCon
															.substring(3)))
											.equals(vRecord.get("id"))) {
										valuename = vRecord.get("name")
												.toString();
										flag = true;
										break;
									}
								}
								if (!flag)
									valuename = "—";// 查询为null
							} else {
								// 相关客户的字段id
								if (qu.parseFieldName(xCon) != null
										&& xCon.substring(3).equals("relateid")) {
									if (relatenamelist != null
											&& relatenamelist.size() > 0) {
										for (int q = 0; q < relatenamelist
												.size(); q++) {
											Map relatenamerecord = (Map) relatenamelist
													.get(q);
											if (relatenamerecord.get(qu
													.parseFieldName("id")) != null
													&& record1.get(qu
															.parseFieldName(xCon
																	.substring(3))) != null
													&& record1
															.get(
																	qu
																			.parseFieldName(xCon
																					.substring(3)))
															.equals(
																	relatenamerecord
																			.get(qu
																					.parseFieldName("id")))) {
												valuename = relatenamerecord
														.get(
																qu
																		.parseFieldName("name"))
														.toString();
											} else if (record1.get(qu
													.parseFieldName(xCon
															.substring(3))) == null) {
												valuename = "—";
												break;
											}
										}
									}
								} else if (qu.parseFieldName(xCon) != null
										&& xCon.substring(3)
												.equals("recordtype")) {
									if (record1
											.get(qu
													.parseFieldName(xCon
															.substring(3))) == null) {
										valuename = "—";
										break;
									} else {
										valuename = qus.queryLabelByLanguage(
												record1.get(xCon.substring(3))
														.toString())
												.getLabelName();
									}
								} else {
									valuename = record1.get(
											qu.parseFieldName(xCon.substring(3)))
											.toString();
								}
							}
						} else
							valuename = "—";
					}
					// One category per kept row, in the same order as the sets written by the
					// second pass.
					sc.append("xmldata+=\"<category label='" + escapeMarkup(valuename) + "' />\";");
				}
			}
			// Closes the categories and opens the only dataset.
			sc.append("xmldata+=\"</categories><dataset  showValues='0'>\";");
			// The second pass repeats the row filter of the first, so set i belongs to category i.
			if (dashlist != null && dashlist.size() > 0) {
				for (int i = 0; i < dashlist.size(); i++) {
					Map record1 = (Map) dashlist.get(i);
					if (!yCon.equals("totalRecord")) {
						// The value comes from the same "<field>sum" key, and the pass stops at
						// the first row without one.
						if (record1.get(qu.parseFieldName(yCon.substring(3))
								+ "sum") != null
								&& !record1.get(
										qu.parseFieldName(yCon.substring(3))
												+ "sum").equals(""))
							value = record1.get(
									qu.parseFieldName(yCon.substring(3)) + "sum")
									.toString();
						else
							break;
					} else
						value = record1.get("totalcount").toString();
					// For example, with 32 rows, rows 0 to 29 take palette colors and rows 30 and
					// 31 both get 87CEFA.
					if (i < 30) {// 小于30多则更换颜色
						sc.append("xmldata +=\"<set  color='" + color[i]
								+ "' value='" + escapeMarkup(value) + "' /> \";");
					} else {
						sc.append("xmldata +=\"<set  color='87CEFA' value='"
								+ escapeMarkup(value) + "' /> \";");
					}
				}
			}
			sc.append("xmldata+=\"</dataset> </chart>\";");
			sc.append("myChart.setDataXML(xmldata);");
		} else if (dashboardType.equals("line_0")) {// 折线图单列对象
			// line_0 is a single-series line chart built exactly like column_0, with one set per
			// kept row; only the chart file and the style attributes differ.
			sc.append("<script>");
			sc.append("var myChart = new FusionCharts(\"" + appPath
					+ "/components/FusionCharts/Charts/Line.swf\", \"myChartId\", \"360\", \"300\");");
			// The style attributes are fixed; only the axis titles and the click URL come from the
			// data.
			sc
					.append("var xmldata = \"<chart caption='' xAxisName='"
							+ escapeMarkup(nullToEmpty(dashboardLabelrecord1.get("labelName")))
							+ "' yAxisName= '"
							+ escapeMarkup(nullToEmpty(name))
							+ "' baseFontSize='12' lineThickness='3' showValues='0' formatNumberScale='0' anchorRadius='2' divLineAlpha='20' "
							+ "divLineColor='CC3300' divLineIsDashed='1' showAlternateHGridColor='1' alternateHGridAlpha='5' "
							+ "alternateHGridColor='CC3300' shadowAlpha='40'  numvdivlines='5' chartRightMargin='35' bgColor='F1683C,CC3300' "
							+ "bgAngle='270' bgAlpha='10,10' lineColor='FCB541' clickURL='" + escapeMarkup(appPath + tz_url)
							+ "'>\";");
			// With an empty dashlist only the header and the closing tag are written.
			if (dashlist != null && dashlist.size() > 0) {
				String schemetableName = "";
				if (dashboardLabelrecord1.get("schemetableName") != null
						&& !dashboardLabelrecord1.get("schemetableName").equals(
								"")) {
					schemetableName = dashboardLabelrecord1.get("schemetableName")
							.toString();
					try {
						sr = bo.queryRelatedFieldValue(dashlist, schemetableName,
								xCon);// 返回选择字段的所有选项值
						if (sr.isSuccess()) {
							this.fieldValue = (List) sr.get("fieldValue");// 选择查查询的字段值列表
						}
					} catch (Exception e) {
						e.printStackTrace();
						UserInfo ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui, e.toString(), e);
					}
				}
				// Rows are filtered and labelled by the same rules as in column_0: in summed mode
				// the loop stops at the first row without a sum.
				for (int i = 0; i < dashlist.size(); i++) {
					Map record1 = (Map) dashlist.get(i);
					if (!yCon.equals("totalRecord")) {
						if (record1.get(qu.parseFieldName(yCon.substring(3))
								+ "sum") != null
								&& !record1.get(
										qu.parseFieldName(yCon.substring(3))
												+ "sum").equals("")) {
							value = record1.get(
									qu.parseFieldName(yCon.substring(3)) + "sum")
									.toString();
						} else {
							break;
						}
						if (record1.get(qu.parseFieldName(xCon.substring(3))) != null
								&& !record1.get(
										qu.parseFieldName(xCon.substring(3)))
										.equals("")) {
							if (dashboardLabelrecord1.get("schemetableName") != null
									&& !dashboardLabelrecord1.get(
											"schemetableName").equals("")) {
								boolean flag = false;
								// 给每个字段能对应的正确的值赋值
								for (int e = 0; e < this.fieldValue.size(); e++) {
									Map vRecord = (Map) this.fieldValue.get(e);
									if (record1.get(
											qu
													.parseFieldName(xCon
															.substring(3)))
											.equals(vRecord.get("id"))) {
										valuename = vRecord.get("name")
												.toString();
										flag = true;
										break;
									}
								}
								if (!flag)
									valuename = "—";// 查询为null
							} else {
								// 相关客户的字段id
								if (qu.parseFieldName(xCon) != null
										&& xCon.substring(3).equals("relateid")) {
									// The related-name scan keeps going after a match, so the last
									// entry with an equal id gives the label.
									if (relatenamelist != null
											&& relatenamelist.size() > 0) {
										for (int q = 0; q < relatenamelist
												.size(); q++) {
											Map relatenamerecord = (Map) relatenamelist
													.get(q);
											if (relatenamerecord.get(qu
													.parseFieldName("id")) != null
													&& record1.get(qu
															.parseFieldName(xCon
																	.substring(3))) != null
													&& record1
															.get(
																	qu
																			.parseFieldName(xCon
																					.substring(3)))
															.equals(
																	relatenamerecord
																			.get(qu
																					.parseFieldName("id")))) {
												valuename = relatenamerecord
														.get(
																qu
																		.parseFieldName("name"))
														.toString();
											} else if (record1.get(qu
													.parseFieldName(xCon
															.substring(3))) == null) {
												valuename = "—";
												break;
											}
										}
									}
								} else if (qu.parseFieldName(xCon) != null
										&& xCon.substring(3)
												.equals("recordtype")) {
									if (record1
											.get(qu
													.parseFieldName(xCon
															.substring(3))) == null) {
										valuename = "—";
										break;
									} else {
										valuename = qus.queryLabelByLanguage(
												record1.get(xCon.substring(3))
														.toString())
												.getLabelName();
									}
								} else {
									valuename = record1.get(
											qu.parseFieldName(xCon.substring(3)))
											.toString();
								}
							}
						} else
							valuename = "—";
					} else {
						value = record1.get("totalcount").toString();
						if (record1.get(qu.parseFieldName(xCon.substring(3))) != null
								&& !record1.get(
										qu.parseFieldName(xCon.substring(3)))
										.equals("")) {
							if (dashboardLabelrecord1.get("schemetableName") != null
									&& !dashboardLabelrecord1.get(
											"schemetableName").equals("")) {
								boolean flag = false;
								// 给每个字段能对应的正确的值赋值
								for (int e = 0; e < this.fieldValue.size(); e++) {
									Map vRecord = (Map) this.fieldValue.get(e);
									if (record1.get(
											qu
													.parseFieldName(xCon
															.substring(3)))
											.equals(vRecord.get("id"))) {
										valuename = vRecord.get("name")
												.toString();
										flag = true;
										break;
									}
								}
								if (!flag)
									valuename = "—";// 查询为null
							} else {
								// 相关客户的字段id
								if (qu.parseFieldName(xCon) != null
										&& xCon.substring(3).equals("relateid")) {
									if (relatenamelist != null
											&& relatenamelist.size() > 0) {
										for (int q = 0; q < relatenamelist
												.size(); q++) {
											Map relatenamerecord = (Map) relatenamelist
													.get(q);
											if (relatenamerecord.get(qu
													.parseFieldName("id")) != null
													&& record1.get(qu
															.parseFieldName(xCon
																	.substring(3))) != null
													&& record1
															.get(
																	qu
																			.parseFieldName(xCon
																					.substring(3)))
															.equals(
																	relatenamerecord
																			.get(qu
																					.parseFieldName("id")))) {
												valuename = relatenamerecord
														.get(
																qu
																		.parseFieldName("name"))
														.toString();
											} else if (record1.get(qu
													.parseFieldName(xCon
															.substring(3))) == null) {
												valuename = "—";
												break;
											}
										}
									}
								} else if (qu.parseFieldName(xCon) != null
										&& xCon.substring(3)
												.equals("recordtype")) {
									if (record1
											.get(qu
													.parseFieldName(xCon
															.substring(3))) == null) {
										valuename = "—";
										break;
									} else {
										valuename = qus.queryLabelByLanguage(
												record1.get(xCon.substring(3))
														.toString())
												.getLabelName();
									}
								} else {
									valuename = record1.get(
											qu.parseFieldName(xCon.substring(3)))
											.toString();
								}
							}
						} else
							valuename = "—";
					}
					// One set per kept row, with the same label and value escaping as the other
					// single-series charts.
					sc.append("xmldata +=\"<set label='" + escapeMarkup(valuename)
							+ "'  value='" + escapeMarkup(value) + "' /> \";");
				}
			}
			sc.append("xmldata +=\"</chart>\";");
			sc.append("myChart.setDataXML(xmldata);");
		} else if (dashboardType.equals("pie")) {
			// For pie, the script element and the chart header are written only when rows exist,
			// while the two closing statements after this block are appended in every case.
			if (dashlist != null && dashlist.size() > 0) {
				sc.append("<script>");
				sc.append("var myChart = new FusionCharts(\"" + appPath
						+ "/components/FusionCharts/Charts/Pie3D.swf\", \"myChartId\", \"350\", \"300\");");
				// The pie header carries no axis titles; only the style and the click URL are set.
				sc
						.append("var xmldata = \"<chart caption=''  palette='4' decimals='0' baseFontSize='12' enableSmartLabels='1' enableRotation='0' isHollow='0' formatNumberScale='0' bgAlpha='40,100' "
								+ "bgRatio='0,100' bgAngle='360' startingAngle='70'  clickURL='"
								+ escapeMarkup(appPath + tz_url) + "' >\";");
				// Option lookup works as in the other single-series charts, keyed on the category
				// label record's table name.
				if (dashboardLabelrecord1.get("schemetableName") != null
						&& !dashboardLabelrecord1.get("schemetableName").equals(
								"")) {
					String schemetableName = dashboardLabelrecord1.get(
							"schemetableName").toString();
					try {
						sr = bo.queryRelatedFieldValue(dashlist, schemetableName,
								xCon);// 返回选择字段的所有选项值
						if (sr.isSuccess()) {
							this.fieldValue = (List) sr.get("fieldValue");// 选择查查询的字段值列表
						}
					} catch (Exception e) {
						e.printStackTrace();
						UserInfo ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui, e.toString(), e);
					}
				}
				// In summed mode the loop stops at the first row without a sum, so the slices are
				// the rows before it.
				for (int i = 0; i < dashlist.size(); i++) {
					Map record1 = (Map) dashlist.get(i);
					if (!yCon.equals("totalRecord")) {
						if (record1.get(qu.parseFieldName(yCon.substring(3))
								+ "sum") != null
								&& !record1.get(
										qu.parseFieldName(yCon.substring(3))
												+ "sum").equals(""))
							value = record1.get(
									qu.parseFieldName(yCon.substring(3)) + "sum")
									.toString();
						else
							break;
						if (record1.get(qu.parseFieldName(xCon.substring(3))) != null
								&& !record1.get(
										qu.parseFieldName(xCon.substring(3)))
										.equals("")) {
							if (dashboardLabelrecord1.get("schemetableName") != null
									&& !dashboardLabelrecord1.get(
											"schemetableName").equals("")) {
								boolean flag = false;
								// 给每个字段能对应的正确的值赋值
								for (int e = 0; e < this.fieldValue.size(); e++) {
									Map vRecord = (Map) this.fieldValue.get(e);
									if (record1.get(
											qu
													.parseFieldName(xCon
															.substring(3)))
											.equals(vRecord.get("id"))) {
										valuename = vRecord.get("name")
												.toString();
										flag = true;
										break;
									}
								}
								if (!flag)
									valuename = "—";// 查询为null
							} else {
								// 相关客户的字段id
								if (qu.parseFieldName(xCon) != null
										&& xCon.substring(3).equals("relateid")) {
									// For pie, relateid is recognized from xCon minus its first
									// three characters.
									if (relatenamelist != null
											&& relatenamelist.size() > 0) {
										for (int q = 0; q < relatenamelist
												.size(); q++) {
											Map relatenamerecord = (Map) relatenamelist
													.get(q);
											if (relatenamerecord.get(qu
													.parseFieldName("id")) != null
													&& record1.get(qu
															.parseFieldName(xCon
																	.substring(3))) != null
													&& record1
															.get(
																	qu
																			.parseFieldName(xCon
																					.substring(3)))
															.equals(
																	relatenamerecord
																			.get(qu
																					.parseFieldName("id")))) {
												valuename = relatenamerecord
														.get(
																qu
																		.parseFieldName("name"))
														.toString();
											} else if (record1.get(qu
													.parseFieldName(xCon
															.substring(3))) == null) {
												valuename = "—";
												break;
											}
										}
									}
								} else if (qu.parseFieldName(xCon.substring(3)) != null
										&& xCon.substring(3)
												.equals("recordtype")) {
									// Here the record-type case is also chosen from xCon minus its
									// first three characters.
									if (record1
											.get(qu
													.parseFieldName(xCon
															.substring(3))) == null) {
										valuename = "—";
										break;
									} else {
										valuename = qus.queryLabelByLanguage(
												record1.get(xCon.substring(3))
														.toString())
												.getLabelName();
									}
								} else {
									valuename = record1.get(
											qu.parseFieldName(xCon.substring(3)))
											.toString();
								}
							}
						} else
							valuename = "—";
					} else {
						value = record1.get("totalcount").toString();
						if (record1.get(qu.parseFieldName(xCon.substring(3))) != null
								&& !record1.get(
										qu.parseFieldName(xCon.substring(3)))
										.equals("")) {
							if (dashboardLabelrecord1.get("schemetableName") != null
									&& !dashboardLabelrecord1.get(
											"schemetableName").equals("")) {
								boolean flag = false;
								// 给每个字段能对应的正确的值赋值
								for (int e = 0; e < this.fieldValue.size(); e++) {
									Map vRecord = (Map) this.fieldValue.get(e);
									if (record1.get(
											qu
													.parseFieldName(xCon
															.substring(3)))
											.equals(vRecord.get("id"))) {
										valuename = vRecord.get("name")
												.toString();
										flag = true;
										break;
									}
								}
								if (!flag)
									valuename = "—";// 查询为null
							} else {
								// 相关客户的字段id
								if (qu.parseFieldName(xCon) != null
										&& xCon.substring(3).equals("relateid")) {
									if (relatenamelist != null
											&& relatenamelist.size() > 0) {
										for (int q = 0; q < relatenamelist
												.size(); q++) {
											Map relatenamerecord = (Map) relatenamelist
													.get(q);
											if (relatenamerecord.get(qu
													.parseFieldName("id")) != null
													&& record1.get(qu
															.parseFieldName(xCon
																	.substring(3))) != null
													&& record1
															.get(
																	qu
																			.parseFieldName(xCon
																					.substring(3)))
															.equals(
																	relatenamerecord
																			.get(qu
																					.parseFieldName("id")))) {
												valuename = relatenamerecord
														.get(
																qu
																		.parseFieldName("name"))
														.toString();
											} else if (record1.get(qu
													.parseFieldName(xCon
															.substring(3))) == null) {
												valuename = "—";
												break;
											}
										}
									}
								} else if (qu.parseFieldName(xCon) != null
										&& xCon.substring(3)
												.equals("recordtype")) {
									if (record1
											.get(qu
													.parseFieldName(xCon
															.substring(3))) == null) {
										valuename = "—";
										break;
									} else {
										valuename = qus.queryLabelByLanguage(
												record1.get(xCon.substring(3))
														.toString())
												.getLabelName();
									}
								} else {
									valuename = record1.get(
											qu.parseFieldName(xCon.substring(3)))
											.toString();
								}
							}
						} else
							valuename = "—";
					}
					// Each kept row becomes one slice with its label and value.
					sc.append("xmldata +=\"<set label='" + escapeMarkup(valuename)
							+ "'  value='" + escapeMarkup(value) + "' /> \";");
				}
			}
			sc.append("xmldata +=\"</chart>\";");
			sc.append("myChart.setDataXML(xmldata);");
		} else if (dashboardType.equals("donut")) {
			if (dashlist != null && dashlist.size() > 0) {
				// Donut is built just like pie: the script and header only when rows exist, and
				// one set per kept row.
				sc.append("<script>");
				sc
						.append("var myChart = new FusionCharts(\"" + appPath + "/components/FusionCharts/Charts/Doughnut2D.swf\", \"myChartId\", \"350\", \"300\");");
				// The donut header sets only the font size and the click target; it has no axis
				// titles.
				sc.append("var xmldata = \"<chart caption='' baseFontSize='12'  clickURL='" + escapeMarkup(appPath + tz_url)
						+ "' >\";");
				if (dashboardLabelrecord1.get("schemetableName") != null
						&& !dashboardLabelrecord1.get("schemetableName").equals(
								"")) {
					String schemetableName = dashboardLabelrecord1.get(
							"schemetableName").toString();
					try {
						sr = bo.queryRelatedFieldValue(dashlist, schemetableName,
								xCon);// 返回选择字段的所有选项值
						if (sr.isSuccess()) {
							this.fieldValue = (List) sr.get("fieldValue");// 选择查查询的字段值列表
						}
					} catch (Exception e) {
						e.printStackTrace();
						UserInfo ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui, e.toString(), e);
					}
				}
				// Rows are labelled by the same rules as for pie.
				for (int i = 0; i < dashlist.size(); i++) {
					Map record1 = (Map) dashlist.get(i);
					if (!yCon.equals("totalRecord")) {
						if (record1.get(qu.parseFieldName(yCon.substring(3))
								+ "sum") != null
								&& !record1.get(
										qu.parseFieldName(yCon.substring(3))
												+ "sum").equals(""))
							value = record1.get(
									qu.parseFieldName(yCon.substring(3)) + "sum")
									.toString();
						else
							break;
						if (record1.get(qu.parseFieldName(xCon.substring(3))) != null
								&& !record1.get(
										qu.parseFieldName(xCon.substring(3)))
										.equals("")) {
							if (dashboardLabelrecord1.get("schemetableName") != null
									&& !dashboardLabelrecord1.get(
											"schemetableName").equals("")) {
								boolean flag = false;
								// 给每个字段能对应的正确的值赋值
								for (int e = 0; e < this.fieldValue.size(); e++) {
									Map vRecord = (Map) this.fieldValue.get(e);
									if (record1.get(
											qu
													.parseFieldName(xCon
															.substring(3)))
											.equals(vRecord.get("id"))) {
										valuename = vRecord.get("name")
												.toString();
										flag = true;
										break;
									}
								}
								if (!flag)
									valuename = "—";// 查询为null
							} else {
								// 相关客户的字段id
								if (qu.parseFieldName(xCon) != null
										&& xCon.substring(3).equals("relateid")) {
									if (relatenamelist != null
											&& relatenamelist.size() > 0) {
										for (int q = 0; q < relatenamelist
												.size(); q++) {
											Map relatenamerecord = (Map) relatenamelist
													.get(q);
											if (relatenamerecord.get(qu
													.parseFieldName("id")) != null
													&& record1.get(qu
															.parseFieldName(xCon
																	.substring(3))) != null
													&& record1
															.get(
																	qu
																			.parseFieldName(xCon
																					.substring(3)))
															.equals(
																	relatenamerecord
																			.get(qu
																					.parseFieldName("id")))) {
												valuename = relatenamerecord
														.get(
																qu
																		.parseFieldName("name"))
														.toString();
											} else if (record1.get(qu
													.parseFieldName(xCon
															.substring(3))) == null) {
												valuename = "—";
												break;
											}
										}
									}
								} else if (qu.parseFieldName(xCon) != null
										&& xCon.substring(3)
												.equals("recordtype")) {
									if (record1
											.get(qu
													.parseFieldName(xCon
															.substring(3))) == null) {
										valuename = "—";
										break;
									} else {
										valuename = qus.queryLabelByLanguage(
												record1.get(xCon.substring(3))
														.toString())
												.getLabelName();
									}
								} else {
									valuename = record1.get(
											qu.parseFieldName(xCon.substring(3)))
											.toString();
								}
							}
						} else
							valuename = "—";
					} else {
						value = record1.get("totalcount").toString();
						if (record1.get(qu.parseFieldName(xCon.substring(3))) != null
								&& !record1.get(
										qu.parseFieldName(xCon.substring(3)))
										.equals("")) {
							if (dashboardLabelrecord1.get("schemetableName") != null
									&& !dashboardLabelrecord1.get(
											"schemetableName").equals("")) {
								boolean flag = false;
								// 给每个字段能对应的正确的值赋值
								for (int e = 0; e < this.fieldValue.size(); e++) {
									Map vRecord = (Map) this.fieldValue.get(e);
									if (record1.get(
											qu
													.parseFieldName(xCon
															.substring(3)))
											.equals(vRecord.get("id"))) {
										valuename = vRecord.get("name")
												.toString();
										flag = true;
										break;
									}
								}
								if (!flag)
									valuename = "—";// 查询为null
							} else {
								// 相关客户的字段id
								if (qu.parseFieldName(xCon) != null
										&& xCon.substring(3).equals("relateid")) {
									if (relatenamelist != null
											&& relatenamelist.size() > 0) {
										for (int q = 0; q < relatenamelist
												.size(); q++) {
											Map relatenamerecord = (Map) relatenamelist
													.get(q);
											if (relatenamerecord.get(qu
													.parseFieldName("id")) != null
													&& record1.get(qu
															.parseFieldName(xCon
																	.substring(3))) != null
													&& record1
															.get(
																	qu
																			.parseFieldName(xCon
																					.substring(3)))
															.equals(
																	relatenamerecord
																			.get(qu
																					.parseFieldName("id")))) {
												valuename = relatenamerecord
														.get(
																qu
																		.parseFieldName("name"))
														.toString();
											} else if (record1.get(qu
													.parseFieldName(xCon
															.substring(3))) == null) {
												valuename = "—";
												break;
											}
										}
									}
								} else if (qu.parseFieldName(xCon) != null
										&& xCon.substring(3)
												.equals("recordtype")) {
									if (record1
											.get(qu
													.parseFieldName(xCon
															.substring(3))) == null) {
										valuename = "—";
										break;
									} else {
										valuename = qus.queryLabelByLanguage(
												record1.get(xCon.substring(3))
														.toString())
												.getLabelName();
									}
								} else {
									valuename = record1.get(
											qu.parseFieldName(xCon.substring(3)))
											.toString();
								}
							}
						} else
							valuename = "—";
					}
					sc.append("xmldata +=\"<set label='" + escapeMarkup(valuename)
							+ "'  value='" + escapeMarkup(value) + "' /> \";");
				}
			}
			sc.append("xmldata +=\"</chart>\";");
			sc.append("myChart.setDataXML(xmldata);");
		} else if (dashboardType.equals("funnel")) {
			// The funnel script and header are written even when dashlist is empty.
			sc.append("<script>");
			sc.append("var myChart = new FusionCharts(\"" + appPath
					+ "/components/FusionCharts/Charts/Funnel.swf\", \"myChartId\", \"350\", \"300\");");
			// The funnel data uses a graph root element rather than chart, so its closing tag
			// below is graph too.
			sc.append("var xmldata = \"<graph caption='' xAxisName='"
					+ escapeMarkup(nullToEmpty(dashboardLabelrecord1.get("labelName")))
					+ "' yAxisName= '"
					+ escapeMarkup(nullToEmpty(name))
					+ "' showNames= '1' baseFontSize='12' isSliced='1' streamlinedData='0' isHollow='0' formatNumberScale='0' clickURL='"
					+ escapeMarkup(appPath + tz_url) + "'>\";");
			// The option list is loaded only when rows exist and the category label record names a
			// table.
			if (dashlist != null && dashlist.size() > 0) {
				if (dashboardLabelrecord1.get("schemetableName") != null
						&& !dashboardLabelrecord1.get("schemetableName").equals(
								"")) {
					String schemetableName = dashboardLabelrecord1.get(
							"schemetableName").toString();
					try {
						sr = bo.queryRelatedFieldValue(dashlist, schemetableName,
								xCon);// 返回选择字段的所有选项值
						if (sr.isSuccess()) {
							this.fieldValue = (List) sr.get("fieldValue");// 选择查查询的字段值列表
						}
					} catch (Exception e) {
						e.printStackTrace();
						UserInfo ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui, e.toString(), e);
					}
				}
				for (int i = 0; i < dashlist.size(); i++) {
					Map record1 = (Map) dashlist.get(i);
					if (!yCon.equals("totalRecord")) {
						if (record1.get(qu.parseFieldName(yCon.substring(3))
								+ "sum") != null
								&& !record1.get(
										qu.parseFieldName(yCon.substring(3))
												+ "sum").equals(""))
							value = record1.get(
									qu.parseFieldName(yCon.substring(3)) + "sum")
									.toString();
						else
							break;
						if (record1.get(qu.parseFieldName(xCon.substring(3))) != null
								&& !record1.get(
										qu.parseFieldName(xCon.substring(3)))
										.equals("")) {
							if (dashboardLabelrecord1.get("schemetableName") != null
									&& !dashboardLabelrecord1.get(
											"schemetableName").equals("")) {
								boolean flag = false;
								// 给每个字段能对应的正确的值赋值
								for (int e = 0; e < this.fieldValue.size(); e++) {
									Map vRecord = (Map) this.fieldValue.get(e);
									if (record1.get(
											qu
													.parseFieldName(xCon
															.substring(3)))
											.equals(vRecord.get("id"))) {
										valuename = vRecord.get("name")
												.toString();
										flag = true;
										break;
									}
								}
								if (!flag)
									valuename = "—";// 查询为null
							} else {
								// 相关客户的字段id
								if (qu.parseFieldName(xCon) != null
										&& xCon.substring(3).equals("relateid")) {
									if (relatenamelist != null
											&& relatenamelist.size() > 0) {
										for (int q = 0; q < relatenamelist
												.size(); q++) {
											Map relatenamerecord = (Map) relatenamelist
													.get(q);
											if (relatenamerecord.get(qu
													.parseFieldName("id")) != null
													&& record1.get(qu
															.parseFieldName(xCon
																	.substring(3))) != null
													&& record1
															.get(
																	qu
																			.parseFieldName(xCon
																					.substring(3)))
															.equals(
																	relatenamerecord
																			.get(qu
																					.parseFieldName("id")))) {
												valuename = relatenamerecord
														.get(
																qu
																		.parseFieldName("name"))
														.toString();
											} else if (record1.get(qu
													.parseFieldName(xCon
															.substring(3))) == null) {
												valuename = "—";
												break;
											}
										}
									}
								} else if (qu.parseFieldName(xCon) != null
										&& xCon.substring(3)
												.equals("recordtype")) {
									if (record1
											.get(qu
													.parseFieldName(xCon
															.substring(3))) == null) {
										valuename = "—";
										break;
									} else {
										valuename = qus.queryLabelByLanguage(
												record1.get(xCon.substring(3))
														.toString())
												.getLabelName();
									}
								} else {
									valuename = record1.get(
											qu.parseFieldName(xCon.substring(3)))
											.toString();
								}
							}
						} else
							valuename = "—";
					} else {
						value = record1.get("totalcount").toString();
						if (record1.get(qu.parseFieldName(xCon.substring(3))) != null
								&& !record1.get(
										qu.parseFieldName(xCon.substring(3)))
										.equals("")) {
							if (dashboardLabelrecord1.get("schemetableName") != null
									&& !dashboardLabelrecord1.get(
											"schemetableName").equals("")) {
								boolean flag = false;
								// 给每个字段能对应的正确的值赋值
								for (int e = 0; e < this.fieldValue.size(); e++) {
									Map vRecord = (Map) this.fieldValue.get(e);
									if (record1.get(
											qu
													.parseFieldName(xCon
															.substring(3)))
											.equals(vRecord.get("id"))) {
										valuename = vRecord.get("name")
												.toString();
										flag = true;
										break;
									}
								}
								if (!flag)
									valuename = "—";// 查询为null
							} else {
								// 相关客户的字段id
								if (qu.parseFieldName(xCon) != null
										&& xCon.substring(3).equals("relateid")) {
									if (relatenamelist != null
											&& relatenamelist.size() > 0) {
										for (int q = 0; q < relatenamelist
												.size(); q++) {
											Map relatenamerecord = (Map) relatenamelist
													.get(q);
											if (relatenamerecord.get(qu
													.parseFieldName("id")) != null
													&& record1.get(qu
															.parseFieldName(xCon
																	.substring(3))) != null
													&& record1
															.get(
																	qu
																			.parseFieldName(xCon
																					.substring(3)))
															.equals(
																	relatenamerecord
																			.get(qu
																					.parseFieldName("id")))) {
												valuename = relatenamerecord
														.get(
																qu
																		.parseFieldName("name"))
														.toString();
											} else if (record1.get(qu
													.parseFieldName(xCon
															.substring(3))) == null) {
												valuename = "—";
												break;
											}
										}
									}
								} else if (qu.parseFieldName(xCon) != null
										&& xCon.substring(3)
												.equals("recordtype")) {
									if (record1
											.get(qu
													.parseFieldName(xCon
															.substring(3))) == null) {
										valuename = "—";
										break;
									} else {
										valuename = qus.queryLabelByLanguage(
												record1.get(xCon.substring(3))
														.toString())
												.getLabelName();
									}
								} else {
									valuename = record1.get(
											qu.parseFieldName(xCon.substring(3)))
											.toString();
								}
							}
						} else
							valuename = "—";
					}
					// Funnel set elements carry the label in a name attribute, where the other
					// single-series charts use label.
					sc.append("xmldata +=\"<set name='" + escapeMarkup(valuename)
							+ "'  value='" + escapeMarkup(value) + "' /> \";");
				}
			}
			sc.append("xmldata +=\"</graph>\";");
			sc.append("myChart.setDataXML(xmldata);");
		}
		// listtable writes a plain HTML table with no chart script, though the loader tag above
		// has already been appended.
		if (dashboardType.equals("listtable")) {
			// Clicking anywhere on the table calls the page function tiaozhuan().
			sc
					.append(" <table width='100%' class='dashboard_table' border='0' cellspacing='0' cellpadding='0' "
							+ "onclick='tiaozhuan();' style='cursor: pointer;'>");
			sc.append("  <tbody>");
			sc.append("   <tr style='background-color:#cde0e6'>");
			// The header row shows the category title on the left and the value title on the
			// right, both through nullToEmpty.
			sc.append("     <td align='left'>&nbsp;&nbsp;<b>"
					+ escapeMarkup(nullToEmpty(dashboardLabelrecord1.get("labelName")))
					+ "</b></td>");
			// tz_url is stored in a hidden input with id get_rtnurl. Unlike the chart click URLs,
			// it is not prefixed with the context path.
			sc
					.append("     <td align='right'><b>"
							+ escapeMarkup(nullToEmpty(name))
							+ "</b>&nbsp;&nbsp; <input type=\"hidden\" id=\"get_rtnurl\" value='"
							+ escapeMarkup(tz_url) + "'/></td>");
			sc.append("   </tr>");
			// Without rows the table has only its header row.
			if (dashlist != null && dashlist.size() > 0) {
				String schemetableName = "";
				if (dashboardLabelrecord1.get("schemetableName") != null
						&& !dashboardLabelrecord1.get("schemetableName").equals(
								"")) {
					schemetableName = dashboardLabelrecord1.get("schemetableName")
							.toString();
					try {
						sr = bo.queryRelatedFieldValue(dashlist, schemetableName,
								xCon);
						if (sr.isSuccess()) {
							this.fieldValue = (List) sr.get("fieldValue");
						}
					} catch (Exception e) {
						e.printStackTrace();
						UserInfo ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui, e.toString(), e);
					}
				}
				// One table row per kept data row, stopping at the first missing sum in summed
				// mode.
				for (int i = 0; i < dashlist.size(); i++) {
					Map record1 = (Map) dashlist.get(i);
					if (!yCon.equals("totalRecord")) {
						if (record1.get(qu.parseFieldName(yCon.substring(3))
								+ "sum") == null
								|| record1.get(
										qu.parseFieldName(yCon.substring(3))
												+ "sum").equals("")) {
							break;
						}
						// The pattern ",##0.00" groups thousands and keeps two decimals; for
						// example, 1234567.5 is shown as "1,234,567.50".
						// DecimalFormat.format(Object) accepts only Number values and throws
						// IllegalArgumentException for anything else, so the sum must be numeric
						// here.
						DecimalFormat df1 = new DecimalFormat(",##0.00");
						value = df1
								.format(record1.get(qu
										.parseFieldName(yCon.substring(3))
										+ "sum"));
						if (record1.get(qu.parseFieldName(xCon.substring(3))) != null
								&& !record1.get(
										qu.parseFieldName(xCon.substring(3)))
										.equals("")) {
							if (dashboardLabelrecord1.get("schemetableName") != null
									&& !dashboardLabelrecord1.get(
											"schemetableName").equals("")) {
								boolean flag = false;
								// 给每个字段能对应的正确的值赋值
								for (int e = 0; e < this.fieldValue.size(); e++) {
									Map vRecord = (Map) this.fieldValue.get(e);
									if (record1.get(
											qu
													.parseFieldName(xCon
															.substring(3)))
											.equals(vRecord.get("id"))) {
										valuename = vRecord.get("name")
												.toString();
										flag = true;
										break;
									}
								}
								if (!flag)
									valuename = "—";// 查询为null
							} else {
								if (qu.parseFieldName(xCon.substring(3)) != null
										&& xCon.equals("relateid")) {
									// This case is taken only when the whole xCon equals
									// "relateid", and the row is then keyed by
									// parseFieldName(xCon).
									if (relatenamelist != null
											&& relatenamelist.size() > 0) {
										for (int q = 0; q < relatenamelist
												.size(); q++) {
											Map relatenamerecord = (Map) relatenamelist
													.get(q);
											if (relatenamerecord.get(qu
													.parseFieldName("id")) != null
													&& record1.get(qu
															.parseFieldName(xCon)) != null
													&& record1
															.get(
																	qu
																			.parseFieldName(xCon))
															.equals(
																	relatenamerecord
																			.get(qu
																					.parseFieldName("id")))) {
												valuename = relatenamerecord
														.get(
																qu
																		.parseFieldName("name"))
														.toString();
											} else if (record1.get(qu
													.parseFieldName(xCon)) == null) {
												valuename = "—";
												break;
											}
										}
									}
								} else if (qu.parseFieldName(xCon.substring(3)) != null
										&& xCon.equals("recordtype")) {
									// A record-type value is turned into its language label here
									// too.
									if (record1
											.get(qu
													.parseFieldName(xCon
															.substring(3))) == null) {
										valuename = "—";
										break;
									} else {
										valuename = qus.queryLabelByLanguage(
												record1.get(xCon.substring(3))
														.toString())
												.getLabelName();
									}
								} else {

									valuename = record1.get(
											qu.parseFieldName(xCon.substring(3)))
											.toString();
								}
							}
						} else
							valuename = "—";
					} else {
						// In count mode the pattern ",##0" groups thousands with no decimals; for
						// example, 12345 is shown as "12,345".
						DecimalFormat df1 = new DecimalFormat(",##0");
						value = df1.format(record1.get("totalcount"));
						if (record1.get(qu.parseFieldName(xCon.substring(3))) != null
								&& !record1.get(
										qu.parseFieldName(xCon.substring(3)))
										.equals("")) {
							if (dashboardLabelrecord1.get("schemetableName") != null
									&& !dashboardLabelrecord1.get(
											"schemetableName").equals("")) {
								boolean flag = false;
								// 给每个字段能对应的正确的值赋值
								for (int e = 0; e < this.fieldValue.size(); e++) {
									Map vRecord = (Map) this.fieldValue.get(e);
									if (record1.get(
											qu
													.parseFieldName(xCon
															.substring(3)))
											.equals(vRecord.get("id"))) {
										valuename = vRecord.get("name")
												.toString();
										flag = true;
										break;
									}
								}
								if (!flag)
									valuename = "—";// 查询为null
							} else {
								if (qu.parseFieldName(xCon.substring(3)) != null
										&& xCon.equals("relateid")) {
									// In count mode the relateid rows are matched with the key
									// parseFieldName(xCon.substring(3)).
									if (relatenamelist != null
											&& relatenamelist.size() > 0) {
										for (int q = 0; q < relatenamelist
												.size(); q++) {
											Map relatenamerecord = (Map) relatenamelist
													.get(q);
											if (relatenamerecord.get(qu
													.parseFieldName("id")) != null
													&& record1.get(qu
															.parseFieldName(xCon
																	.substring(3))) != null
													&& record1
															.get(
																	qu
																			.parseFieldName(xCon
																					.substring(3)))
															.equals(
																	relatenamerecord
																			.get(qu
																					.parseFieldName("id")))) {
												valuename = relatenamerecord
														.get(
																qu
																		.parseFieldName("name"))
														.toString();
											} else if (record1.get(qu
													.parseFieldName(xCon
															.substring(3))) == null) {
												valuename = "—";
												break;
											}
										}
									}
								} else if (qu.parseFieldName(xCon) != null
										&& xCon.substring(3)
												.equals("recordtype")) {
									if (record1
											.get(qu
													.parseFieldName(xCon
															.substring(3))) == null) {
										valuename = "—";
										break;
									} else {
										valuename = qus.queryLabelByLanguage(
												record1.get(xCon.substring(3))
														.toString())
												.getLabelName();
									}
								} else {
									valuename = record1.get(
											qu.parseFieldName(xCon.substring(3)))
											.toString();
								}
							}
						} else
							valuename = "—";
					}

					// Even-indexed rows (0, 2, 4, …) get the dashboard_background class and odd
					// rows get an empty class, which gives alternating shading.
					String class_style = "";
					if (i % 2 == 0) {
						class_style = "dashboard_background";
					}
					// Label cell on the left and formatted value cell on the right, both escaped.
					sc.append("<tr class='" + class_style + "'>");
					sc
							.append("<td align='left'>&nbsp;&nbsp;" + escapeMarkup(valuename)
									+ "</td>");
					sc.append("<td align='right'>" + escapeMarkup(value)
							+ "&nbsp;&nbsp;</td>");
					sc.append("</tr>");
				}
			}
			sc.append("</tbody>");
			sc.append("</table>");
		} else if (dashboardType.equals("bar_1")
				|| dashboardType.equals("column_1")
				|| dashboardType.equals("line_1")) {
			// Colors here are assigned per series, that is per row of dashgatherlist, not per
			// category.
			String[] color = new String[30];
			color[0] = "AFD8F8";
			color[1] = "F6BD0F";
			color[2] = "8BBA00";
			color[3] = "1D8BD1";
			color[4] = "F1683C";
			color[5] = "2Ad62A";
			color[6] = "DBDC25";
			color[7] = "B1D1DC";
			color[8] = "C8A1D1";
			color[9] = "8EAC41";
			color[10] = "607142";
			color[11] = "00FFFF";
			color[12] = "8A2BE2";
			color[13] = "A52A2A";
			color[14] = "5F9EA0";
			color[15] = "7FFF00";
			color[16] = "D2691E";
			color[17] = "6495ED";
			color[18] = "DC143C";
			color[19] = "B8860B";
			color[20] = "006400";
			color[21] = "BDB76B";
			color[22] = "FF8C00";
			color[23] = "FF1493";
			color[24] = "B22222";
			color[25] = "808080";
			color[26] = "FF69B4";
			color[27] = "FFD700";
			color[28] = "ADFF2F";
			color[29] = "87CEFA";
			sc.append("<script>");
			// bar_1, column_1 and line_1 differ only in the chart file and the header attributes;
			// the categories and datasets below are shared by all three.
			if (dashboardType.equals("bar_1")) {
				sc
						.append(" var myChart = new FusionCharts(\""
								+ appPath + "/components/FusionCharts/Charts/MSBar3D.swf\", \"myChartId\", \"350\", \"300\");");
				sc
						.append("var xmldata = \"<chart caption='' shownames='1' showvalues='0' decimals='0' baseFontSize='12' formatNumberScale='0' clickURL='"
								+ escapeMarkup(appPath + tz_url) + "'>\";");
			} else if (dashboardType.equals("column_1")) {
				// column_1 uses the 3D multi-series column chart at the same size as the other
				// charts.
				sc
						.append(" var myChart = new FusionCharts(\""
								+ appPath + "/components/FusionCharts/Charts/MSColumn3D.swf\", \"myChartId\", \"350\", \"300\");");
				sc
						.append("var xmldata = \"<chart caption='' shownames='1' "
								+ "showvalues='0' decimals='0' baseFontSize='12' clickURL='"
								+ escapeMarkup(appPath + tz_url) + "'> formatNumberScale='0'\";");
			} else if (dashboardType.equals("line_1")) {
				// line_1 uses the multi-series line chart and the same line styling as line_0.
				sc
						.append(" var myChart = new FusionCharts(\""
								+ appPath + "/components/FusionCharts/Charts/MSLine.swf\", \"myChartId\", \"350\", \"300\");");
				sc
						.append("var xmldata = \"<chart caption='' baseFontSize='12' lineThickness='3' showValues='0' "
								+ "formatNumberScale='0' anchorRadius='2' divLineAlpha='20' "
								+ "divLineColor='CC3300' divLineIsDashed='1' showAlternateHGridColor='1' alternateHGridAlpha='5' "
								+ "alternateHGridColor='CC3300' shadowAlpha='40'  numvdivlines='5' chartRightMargin='35' bgColor='FFFFFF,CC3300' "
								+ "bgAngle='270' bgAlpha='10,10' formatNumberScale='0' clickURL='"
								+ escapeMarkup(appPath + tz_url) + "'>\";");
			}
			// The categories come from dashlist, in the same way as in bar_0's label pass.
			sc.append("xmldata+=\"<categories>\";");
			if (dashlist != null && dashlist.size() > 0) {
				String schemetableName = "";
				if (dashboardLabelrecord1.get("schemetableName") != null
						&& !dashboardLabelrecord1.get("schemetableName").equals(
								"")) {
					schemetableName = dashboardLabelrecord1.get("schemetableName")
							.toString();
					try {
						sr = bo.queryRelatedFieldValue(dashlist, schemetableName,
								xCon);// 返回选择字段的所有选项值
						if (sr.isSuccess()) {
							this.fieldValue = (List) sr.get("fieldValue");// 选择查查询的字段值列表
						}
					} catch (Exception e) {
						e.printStackTrace();
						UserInfo ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui, e.toString(), e);
					}
				}
				// This pass writes only labels; the series values are written later from
				// dashgathervaluelist.
				for (int i = 0; i < dashlist.size(); i++) {
					Map record = (Map) dashlist.get(i);
					if (!yCon.equals("totalRecord")) {
						if (record.get(qu.parseFieldName(yCon.substring(3))
								+ "sum") == null
								|| record.get(
										qu.parseFieldName(yCon.substring(3))
												+ "sum").equals("")) {
							// In summed mode a row without a sum ends the category list.
							break;
						}
						if (record.get(qu.parseFieldName(xCon.substring(3))) != null
								&& !record.get(
										qu.parseFieldName(xCon.substring(3)))
										.equals("")) {
							if (dashboardLabelrecord1.get("schemetableName") != null
									&& !dashboardLabelrecord1.get(
											"schemetableName").equals("")) {
								// These lookups scan only the first 30 entries of fieldValue, so a
								// category whose option sits at index 30 or later is shown as "—".
								boolean flag = false;
								// 给每个字段能对应的正确的值赋值
								for (int e = 0; e < this.fieldValue.size()
										&& e < 30; e++) {
									Map vRecord = (Map) this.fieldValue.get(e);
									if (record.get(
											qu
													.parseFieldName(xCon
															.substring(3)))
											.equals(vRecord.get("id"))) {
										valuename = vRecord.get("name")
												.toString();
										flag = true;
										break;
									}
								}
								if (!flag)
									valuename = "—";// 查询为null
							} else {
								// 相关客户的字段id
								if (qu.parseFieldName(xCon) != null
										&& xCon.substring(3).equals("relateid")) {
									// relatenamelist is also scanned only up to 30 entries; an
									// unmatched row keeps the previous row's label.
									if (relatenamelist != null
											&& relatenamelist.size() > 0) {
										for (int q = 0; q < relatenamelist
												.size() && q < 30; q++) {
											Map relatenamerecord = (Map) relatenamelist
													.get(q);
											if (relatenamerecord.get(qu
													.parseFieldName("id")) != null
													&& record.get(qu
															.parseFieldName(xCon
																	.substring(3))) != null
													&& record
															.get(
																	qu
																			.parseFieldName(xCon
																					.substring(3)))
															.equals(
																	relatenamerecord
																			.get(qu
																					.parseFieldName("id")))) {
												valuename = relatenamerecord
														.get(
																qu
																		.parseFieldName("name"))
														.toString();
											} else if (record.get(qu
													.parseFieldName(xCon
															.substring(3))) == null) {
												valuename = "—";
												break;
											}
										}
									}
								} else if (qu.parseFieldName(xCon) != null
										&& xCon.substring(3)
												.equals("recordtype")) {
									if (record
											.get(qu
													.parseFieldName(xCon
															.substring(3))) == null) {
										valuename = "—";
										break;
									} else {
										valuename = qus.queryLabelByLanguage(
												record.get(xCon.substring(3))
														.toString())
												.getLabelName();
									}
								} else {
									valuename = record.get(
											qu.parseFieldName(xCon.substring(3)))
											.toString();
								}
							}
						} else
							valuename = "—";
					} else {
						if (record.get(qu.parseFieldName(xCon.substring(3))) != null
								&& !record.get(
										qu.parseFieldName(xCon.substring(3)))
										.equals("")) {
							if (dashboardLabelrecord1.get("schemetableName") != null
									&& !dashboardLabelrecord1.get(
											"schemetableName").equals("")) {
								boolean flag = false;
								// 给每个字段能对应的正确的值赋值
								for (int e = 0; e < this.fieldValue.size()
										&& e < 30; e++) {
									Map vRecord = (Map) this.fieldValue.get(e);
									if (record.get(
											qu
													.parseFieldName(xCon
															.substring(3)))
											.equals(vRecord.get("id"))) {
										valuename = vRecord.get("name")
												.toString();
										flag = true;
										break;
									}
								}
								if (!flag)
									valuename = "—";// 查询为null
							} else {
								// 相关客户的字段id
								if (qu.parseFieldName(xCon) != null
										&& xCon.equals("relateid")) {
									// In count mode the relateid case is chosen by the whole xCon,
									// while the summed branch above tests xCon minus three
									// characters.
									if (relatenamelist != null
											&& relatenamelist.size() > 0) {
										for (int q = 0; q < relatenamelist
												.size() && q < 30; q++) {
											Map relatenamerecord = (Map) relatenamelist
													.get(q);
											if (relatenamerecord.get(qu
													.parseFieldName("id")) != null
													&& record.get(qu
															.parseFieldName(xCon
																	.substring(3))) != null
													&& record
															.get(
																	qu
																			.parseFieldName(xCon
																					.substring(3)))
															.equals(
																	relatenamerecord
																			.get(qu
																					.parseFieldName("id")))) {
												valuename = relatenamerecord
														.get(
																qu
																		.parseFieldName("name"))
														.toString();
											} else if (record.get(qu
													.parseFieldName(xCon
															.substring(3))) == null) {
												valuename = "—";
												break;
											}
										}
									}
								} else if (qu.parseFieldName(xCon) != null
										&& xCon.substring(3)
												.equals("recordtype")) {
									if (record
											.get(qu
													.parseFieldName(xCon
															.substring(3))) == null) {
										valuename = "—";
										break;
									} else {
										valuename = qus.queryLabelByLanguage(
												record.get(xCon.substring(3))
														.toString())
												.getLabelName();
									}
								} else {
									valuename = record.get(
											qu.parseFieldName(xCon.substring(3)))
											.toString();
								}
							}
						} else
							valuename = "—";
					}
					// One category per kept row; the datasets below refer to these positions by
					// the index of dashlist.
					sc.append("xmldata+=\"<category label='" + escapeMarkup(valuename)
							+ "' />\";");
				}
			}
			// This append opens a JavaScript string literal and leaves it unterminated. Each
			// dataset header below ends with the closing quote, and with no datasets the final
			// "</chart>" append closes it, giving xmldata+="</categories></chart>".
			sc.append("xmldata+=\"</categories>");
			// Each row of dashgatherlist becomes one series, whose values are taken from
			// dashgathervaluelist by matching category and group.
			if (dashgatherlist != null && dashgatherlist.size() > 0) {
				String schemetableName = "";
				Set<String> stringset = new HashSet<String>();
				// The grouping field's option table comes from dashboardLabelrecord3 when a field
				// is summed, and from dashboardLabelrecord2 in count mode.
				if (!yCon.equals("totalRecord")) {
					if (dashboardLabelrecord3.get("schemetableName") != null
							&& !dashboardLabelrecord3.get("schemetableName")
									.equals("")) {
						schemetableName = dashboardLabelrecord3.get(
								"schemetableName").toString();

					}
				} else {
					if (dashboardLabelrecord2.get("schemetableName") != null
							&& !dashboardLabelrecord2.get("schemetableName")
									.equals("")) {
						schemetableName = dashboardLabelrecord2.get(
								"schemetableName").toString();

					}
				}
				// The option query is skipped when there is no table name or when the grouping
				// field minus its first three characters is "relateid".
				if (schemetableName != null && !schemetableName.equals("")
						&& !xGather.substring(3).equals("relateid")) {
					try {
						// Loads gatherfieldValue from the grouping rows, with the same logging and
						// fallback as the category query.
						sr = bo.queryRelatedFieldValue(dashgatherlist,
								schemetableName, xGather);// 返回选择字段的所有选项值
						if (sr.isSuccess()) {
							this.gatherfieldValue = (List) sr
									.get("fieldValue");// 选择查查询的字段值列表
						}
					} catch (Exception e) {
						e.printStackTrace();
						UserInfo ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui, e.toString(), e);
					}
				}
				// Series are written in dashgatherlist order, and that order decides each series'
				// palette color.
				for (int i = 0; i < dashgatherlist.size(); i++) {
					Map record1 = (Map) dashgatherlist.get(i);
					if (record1.get(qu.parseFieldName(xGather.substring(3))) != null) {
						temp = record1.get(
								qu.parseFieldName(xGather.substring(3)))
								.toString();
					} else {
						temp = "";
					}
					// In summed mode a "relateid" grouping fails the test on the next line, so
					// that series is named "—".
					if (!yCon.equals("totalRecord")) {
						if (record1.get(qu.parseFieldName(xGather.substring(3))) != null
								&& !record1.get(
										qu.parseFieldName(xGather.substring(3)))
										.equals("")
								&& !xGather.substring(3).equals("relateid")) {
							// The option scan runs only when gatherfieldValue is non-null;
							// otherwise the name falls through to the record-type case or to the
							// raw value.
							if (schemetableName != null
									&& !schemetableName.equals("")
									&& this.gatherfieldValue != null) {
								// As with the categories, only the first 30 options are compared,
								// and the first match wins.
								boolean flag = false;
								// 给每个字段能对应的正确的值赋值
								for (int e = 0; e < this.gatherfieldValue
										.size()
										&& e < 30; e++) {
									Map vRecord = (Map) this.gatherfieldValue
											.get(e);
									if (record1.get(
											qu
													.parseFieldName(xGather
															.substring(3)))
											.equals(vRecord.get("id"))) {
										gathername = vRecord.get("name")
												.toString();
										flag = true;
										break;
									}
								}
								// A group value with no matching option gives the series the name
								// "—".
								if (!flag)
									gathername = "—";// 查询为null
							} else {
								// 相关客户的字段id
								if (qu.parseFieldName(xGather) != null
										&& xGather.substring(3).equals(
												"relateid")) {
									if (relatenamelist != null
											&& relatenamelist.size() > 0) {
										for (int q = 0; q < relatenamelist
												.size()
												&& q < 30; q++) {
											Map relatenamerecord = (Map) relatenamelist
													.get(q);
											if (relatenamerecord.get(qu
													.parseFieldName("id")) != null
													&& record1.get(qu
															.parseFieldName(xGather
																	.substring(3))) != null
													&& record1
															.get(
																	qu
																			.parseFieldName(xGather
																					.substring(3)))
															.equals(
																	relatenamerecord
																			.get(qu
																					.parseFieldName("id")))) {
												gathername = relatenamerecord
														.get(
																qu
																		.parseFieldName("name"))
														.toString();
											} else if (record1.get(qu
													.parseFieldName(xGather
															.substring(3))) == null) {
												gathername = "—";
												break;
											}
										}
									}
								} else if (qu.parseFieldName(xGather) != null
										&& xGather.substring(3).equals(
												"recordtype")) {
									// A record-type group is named by its language label, read
									// with the unparsed key xGather.substring(3). The break on a
									// null value leaves the series loop, so no further series are
									// written.
									if (record1
											.get(qu
													.parseFieldName(xGather
															.substring(3))) == null) {
										gathername = "—";
										break;
									} else {
										gathername = qus
												.queryLabelByLanguage(
														record1.get(
																xGather
																		.substring(3))
																.toString())
												.getLabelName();
									}
								} else {
									// Any other grouping field names the series by the toString()
									// of its raw value.
									gathername = record1.get(
											qu.parseFieldName(xGather.substring(3)))
											.toString();
								}
							}
						} else
							gathername = "—";
					} else {
						// In count mode the relateid case is allowed, and there is no record-type
						// case, so such values are shown raw.
						if (record1.get(qu.parseFieldName(xGather.substring(3))) != null
								&& !record1.get(
										qu.parseFieldName(xGather.substring(3)))
										.equals("")) {
							if (schemetableName != null
									&& !schemetableName.equals("")
									&& this.gatherfieldValue != null) {
								boolean flag = false;
								// 给每个字段能对应的正确的值赋值
								for (int e = 0; e < this.gatherfieldValue
										.size()
										&& e < 30; e++) {
									Map vRecord = (Map) this.gatherfieldValue
											.get(e);
									if (record1.get(
											qu
													.parseFieldName(xGather
															.substring(3)))
											.equals(vRecord.get("id"))) {
										gathername = vRecord.get("name")
												.toString();
										flag = true;
										break;
									}
								}
								if (!flag)
									gathername = "—";// 查询为null
							} else {
								// 相关客户的字段id
								if (qu.parseFieldName(xGather) != null
										&& xGather.substring(3).equals(
												"relateid")) {
									if (relatenamelist != null
											&& relatenamelist.size() > 0) {
										for (int q = 0; q < relatenamelist
												.size()
												&& q < 30; q++) {
											Map relatenamerecord = (Map) relatenamelist
													.get(q);
											if (relatenamerecord.get(qu
													.parseFieldName("id")) != null
													&& record1.get(qu
															.parseFieldName(xGather
																	.substring(3))) != null
													&& record1
															.get(
																	qu
																			.parseFieldName(xGather
																					.substring(3)))
															.equals(
																	relatenamerecord
																			.get(qu
																					.parseFieldName("id")))) {
												gathername = relatenamerecord
														.get(
																qu
																		.parseFieldName("name"))
														.toString();
											} else if (record1.get(qu
													.parseFieldName(xGather
															.substring(3))) == null) {
												gathername = "—";
												break;
											}
										}
									}
								} else {
									// A count-mode group with no table and no relateid is named by
									// its raw value.
									gathername = record1.get(
											qu.parseFieldName(xGather.substring(3)))
											.toString();
								}
							}
						} else
							gathername = "—";
					}
					// The dataset header goes on the string literal left open by the previous
					// append and closes it with the quote; series 0 to 29 take palette colors.
					if (i < 30) {
						sc.append("<dataset seriesName='" + escapeMarkup(gathername)
								+ "'  color='" + color[i]
								+ "' showValues='0'>\";");
					} else {
						// From the 31st series on, every series gets 87CEFA, which is also palette
						// color 29.
						sc.append("<dataset seriesName='" + escapeMarkup(gathername)
								+ "'  color='87CEFA" + "' showValues='0'>\";");
					}
					// Each series gets one set for each of the first 30 dashlist rows only. If
					// more category labels were written, those extra categories have no value in
					// any series.
					for (int p = 0; p < dashlist.size() && p < 30; p++) {
						// record4 is the category row; its category value is paired with the
						// current series' group value, taken from record1.
						Map record4 = (Map) dashlist.get(p);
						// flag stays true until some value row matches this category and series.
						boolean flag = true;
						Map tmp = null;
						// Every value row is checked. A row is accepted in four cases: category
						// and group are both equal and non-null; all four values are null; both
						// categories are null and the groups are equal; or the categories are
						// equal and both groups are null.
						for (int m = 0; m < dashgathervaluelist.size(); m++) {
							Map listrecord1 = (Map) dashgathervaluelist.get(m);
							// 分类值与分组值都相同(同为空也算相同)时累加该项的值
							if ((record4.get(qu.parseFieldName(xCon.substring(3))) != null
									&& record1.get(qu.parseFieldName(xGather.substring(3))) != null
									&& listrecord1.get(qu
											.parseFieldName(xCon.substring(3))) != null 
									&& listrecord1.get(qu
											.parseFieldName(xGather.substring(3))) != null 
											&& (record4.get(qu
											.parseFieldName(xCon.substring(3)))
											.equals(listrecord1.get(qu
													.parseFieldName(xCon.substring(3)))))
									&& (record1.get(
											qu.parseFieldName(xGather.substring(3)))
											.equals(listrecord1.get(qu.parseFieldName(xGather.substring(3)))))) 
									||
									(record4.get(qu.parseFieldName(xCon.substring(3))) == null
									&& listrecord1.get(qu
											.parseFieldName(xCon.substring(3))) == null
									&& record1.get(qu.parseFieldName(xGather.substring(3))) == null 
									&& listrecord1.get(qu
											.parseFieldName(xGather.substring(3))) == null)
								||
									(record4.get(qu.parseFieldName(xCon.substring(3))) == null
									&& listrecord1.get(qu
											.parseFieldName(xCon.substring(3))) == null
									&& record1.get(qu.parseFieldName(xGather.substring(3))) != null 
									&& listrecord1.get(qu
											.parseFieldName(xGather.substring(3))) != null 
									&& record1.get(
											qu.parseFieldName(xGather.substring(3)))
										.equals(listrecord1.get(qu.parseFieldName(xGather.substring(3)))))
								||
									(record4.get(qu.parseFieldName(xCon.substring(3))) != null
									&& listrecord1.get(qu
											.parseFieldName(xCon.substring(3))) != null											
									&& record1.get(qu.parseFieldName(xGather.substring(3))) == null 
									&& listrecord1.get(qu
											.parseFieldName(xGather.substring(3))) == null 
									&& record4.get(qu
									.parseFieldName(xCon.substring(3)))
									.equals(listrecord1.get(qu
											.parseFieldName(xCon.substring(3)))))
									   ) {
								// A match clears flag, so a set with the found value is written
								// instead of a zero.
								flag = false;
								if (tmp == null) {
									// tmp is the matching map itself, not a copy, so the running
									// total is written into that entry of dashgathervaluelist and
									// stays there after the call.
									tmp = listrecord1;
								} else {
									// Each sum is parsed with Double.parseDouble. For example,
									// matches with "3" and "4.5" leave 7.5 in tmp, which is shown
									// as "7.5". A missing or non-numeric sum throws here.
									double total = Double.parseDouble(tmp.get(
											qu.parseFieldName(yCon.substring(3)) + "sum")
											.toString())
											+ Double.parseDouble(listrecord1.get(
													qu
															.parseFieldName(yCon
																	.substring(3))
															+ "sum").toString());
									// The total is stored back as a Double under the same sum key,
									// so a third match adds to it; for example, 1, 2 and 3 give
									// 3.0 and then 6.0.
									tmp.put(qu.parseFieldName(yCon.substring(3))
											+ "sum", total);
								}
							}
						}
						// No matching value row means the series shows 0 for this category.
						if (flag) {
							sc.append("xmldata +=\"<set value='0' /> \";");
						} else if (!flag) {
							// In summed mode the shown value is the accumulated total in tmp.
							if (!yCon.equals("totalRecord")) {
								value = tmp.get(
										qu.parseFieldName(yCon.substring(3))
												+ "sum").toString();
							} else {
								// In count mode the shown value is tmp's "totalcount", which is
								// the first matching row's count.
								value = tmp.get("totalcount").toString();
							}
							// The value is escaped like every other inserted text.
							sc.append("xmldata +=\"<set value='" + escapeMarkup(value)
									+ "' /> \";");
						}
					}
					// This again opens a literal that is left unterminated; the next series header
					// or the final closing append finishes it.
					sc.append("xmldata+=\"</dataset>");

				}
			}
			// This closes both the chart and the literal left open by the categories append or by
			// the last dataset append.
			sc.append("</chart>\";");
			// Hands the finished XML to the chart object created at the start of the branch.
			sc.append("myChart.setDataXML(xmldata);");
		}
		// The returned text is the concatenation of every append made for the chosen type.
		return sc.toString();
	}

	// Returns "—" for null, for an empty string and for the literal text "null", and returns
	// anything else unchanged. For example, nullToEmpty("null") gives "—" and
	// nullToEmpty("Amount") gives "Amount".
	public static Object nullToEmpty(Object object) {
		// equals is called on the argument itself, so a non-String object is compared with "" and
		// "null" using its own equals method.
		if (object == null || object.equals("") || object.equals("null"))
			return "—";
		else
			return object;
	}

	// Replaces each markup-significant or string-breaking character with a numeric or named
	// character reference and copies all other characters unchanged. For example, A&B's gives
	// A&amp;B&#39;s.
	private static String escapeMarkup(Object object) {
		// String.valueOf turns a null argument into the text "null", which is then passed through
		// unchanged.
		String text = String.valueOf(object);
		// Sized to the input length; replacements only make the text longer, and the builder grows
		// as needed.
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Each character is handled on its own, so the output length is the input length plus
			// the extra characters added by the replacements.
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			// Escaping both quote kinds protects the single-quoted XML attributes and the
			// double-quoted JavaScript string they sit in.
			case '\'': sb.append("&#39;"); break;
			// A backslash would otherwise start an escape sequence inside the JavaScript string
			// literal.
			case '\\': sb.append("&#92;"); break;
			// A raw line break would end a JavaScript string literal; as a character reference it
			// stays inside the literal.
			case '\n': sb.append("&#10;"); break;
			case '\r': sb.append("&#13;"); break;
			// The line separator and paragraph separator characters are encoded for the same
			// reason as \n and \r: they can end a JavaScript string literal.
			case '\u2028': sb.append("&#8232;"); break;
			case '\u2029': sb.append("&#8233;"); break;
			default: sb.append(c);
			}
		}
		// The result holds no raw quotes, angle brackets, ampersands, backslashes or line
		// terminators.
		return sb.toString();
	}

	// Returns the option list left by the last successful category query, or the list set through
	// setFieldValue.
	public List getFieldValue() {
		return fieldValue;
	}

	// A list set here is used by dashboardHtml when no query runs, or when the query fails; a
	// successful query replaces it.
	public void setFieldValue(List fieldValue) {
		this.fieldValue = fieldValue;
	}

	// Returns the grouping option list left by the last successful multi-series query.
	public List getGatherfieldValue() {
		return gatherfieldValue;
	}

	// A list set here is read by the multi-series series-name lookup when its own query is skipped
	// or fails.
	public void setGatherfieldValue(List gatherfieldValue) {
		this.gatherfieldValue = gatherfieldValue;
	}
}
