/*
 * Turns aggregated dashboard query rows into either a FusionCharts JavaScript snippet or an HTML
 * table, chosen by a dashboard type string. The one builder method finds a display label for each
 * row's category value and pairs it with either a summed field or a record count. The label comes
 * from one of four places: a batch lookup through the report business object, a related-name list,
 * a label query, or the raw value. Lookup results are stored in two instance fields, so calls on
 * one instance share and overwrite that state. Label text passes through encodeText before it
 * reaches the generated markup, and nullToEmpty supplies a dash for absent axis titles.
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

import javax.servlet.http.HttpServletRequest;

/**
 * 
 * 动态报表标签拼写HTML语句，保证报表显示界面的友好
 */
public class NeworModDashboardHtml extends BaseAction {

	/**
	 * Category lookup result: maps with id and name keys from the last successful
	 * queryRelatedFieldValue call on xCon. It is not cleared between calls, so it outlives a
	 * single build on this instance.
	 */
	private List fieldValue;
	/**
	 * The same kind of id-to-name list, but for series values on xGather. Only the multi-series
	 * branch fills it, and only after a successful fetch.
	 */
	private List gatherfieldValue;

	/**
	 * 按仪表板类型拼接图表脚本或列表HTML
	 * 
	 **/
	public String newormoddashboardHtml(String dashboardType, String yCon,
			String xCon, String xGather, Map dashboardLabelrecord1,
			Map dashboardLabelrecord2, Map dashboardLabelrecord3,
			List dashlist, List dashgatherlist, List dashgathervaluelist,
			List relatenamelist, String min, String mid1, String mid2,
			String max) {

		// Each chart branch overwrites this result with its lookup call. fieldValue is only taken
		// from it when isSuccess reports true.
		ServiceResult sr = new ServiceResult();
		HttpServletRequest request = this.getRequest();
		// Context path of the web application, put in front of every chart movie URL. With a
		// context path of /app the bar chart loads
		// /app/components/FusionCharts/Charts/MSBar3D.swf. Under the root context the prefix is an
		// empty string.
		String appPath = request.getContextPath();
		// Business object whose queryRelatedFieldValue turns raw category ids into id and name
		// maps for the label lookups below.
		NewReportBo bo = new NewReportBo();
		new QueryUtils();
		// init Query util service
		QueryUtilService qus = new QueryUtilService();
		// Output buffer shared by every branch. The type checks below are separate if statements,
		// not an else chain, but the type strings are distinct, so at most one branch writes to
		// it. For a type that matches none of them the method returns an empty string.
		StringBuffer sc = new StringBuffer();
		String name = "";

		// These working strings are declared once for the whole method and reassigned for each
		// record, so each output row uses whatever the latest assignment left in them.
		String value = "";
		String valuename = "";
		String gathername = "";
		String temp = "";
		String temp1 = "";
		// Gauges draw no axis titles, so the y-axis caption is only worked out for the other
		// types. Unless yCon is totalRecord, dashboardLabelrecord2 must then hold a labelName, or
		// the toString call fails on null.
		if (!dashboardType.equals("gauge")) {
			if (!yCon.equals("totalRecord")) {
				name = dashboardLabelrecord2.get("labelName").toString();
			} else {
				// When records are counted rather than summed, the caption is the localized
				// message label.recordamount.
				name = LocalUtils.getMessage("label.recordamount");
			}
		}
		// Single-series horizontal bar chart. It writes one category per row, then one dataset
		// whose sets each carry their own colour, so neighbouring bars differ in colour.
		if (dashboardType.equals("bar_0")) {
			// Fixed palette of 30 hex colours, indexed by row position. Bars past index 29 reuse
			// the last entry's value, 87CEFA, which is written out literally further down.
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
			// Emits JavaScript that creates the chart object from the MSBar3D movie, with element
			// id myChartId and a size of 350 by 300. The XML built next is handed to it by
			// setDataXML at the end of the branch.
			sc.append(" var myChart = new FusionCharts(\""
					+ appPath
					+ "/components/FusionCharts/Charts/MSBar3D.swf\", \"myChartId\", \"350\", \"300\");");
			// The x-axis title is the label of dashboardLabelrecord1 and the y-axis title is name.
			// nullToEmpty turns a missing label into a dash first. encodeText then escapes it for
			// the single-quoted attribute that sits inside this double-quoted JavaScript string.
			sc
					.append("var xmldata = \"<chart caption='' isHollow='0' formatNumberScale='0' xAxisName='"
							+ encodeText(nullToEmpty(dashboardLabelrecord1.get("labelName")))
							+ "' yAxisName= '"
							+ encodeText(nullToEmpty(name))
							+ "' shownames='1' showvalues='0' decimals='0'   baseFontSize='12' >\";");
			// 存储自定义类别名称
			Map vRecord;
			Map record1;
			Map relatenamerecord;
			UserInfo ui;
			sc.append("xmldata+=\"<categories>\";");
			// With a null or empty dashlist the categories element stays empty and no lookup is
			// made.
			if (dashlist != null && dashlist.size() > 0) {
				// A non-empty schemetableName on the x-axis label record means the category values
				// are ids into another table, so their names are fetched before any row is
				// written.
				if (dashboardLabelrecord1.get("schemetableName") != null
						&& !dashboardLabelrecord1.get("schemetableName")
								.equals("")) {
					String schemetableName = dashboardLabelrecord1.get(
							"schemetableName").toString();

					try {
						// One batch call covers every row of dashlist for field xCon. Its
						// fieldValue list, made of maps with id and name keys, is stored in the
						// instance field for the loop below.
						sr = bo.queryRelatedFieldValue(dashlist,
								schemetableName, xCon);
						if (sr.isSuccess()) {
							fieldValue = (List) sr.get("fieldValue");
						}
					} catch (Exception e1) {
						e1.printStackTrace();
						ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui, e1.toString(), e1);
					}
				}
				// Builds one category label per row. Each row is a map keyed by parsed field
				// names.
				for (int i = 0; i < dashlist.size(); i++) {
					record1 = (Map) dashlist.get(i);
					if (!yCon.equals("totalRecord")) {
						// When a field is summed, the key is the parsed name of yCon after its
						// first three characters, followed by sum. With yCon abcprice the key is
						// parseFieldName("price") + "sum". yCon must therefore be at least three
						// characters long.
						if (record1.get(QueryUtils.parseFieldName(yCon
								.substring(3))
								+ "sum") == null
								|| record1.get(
										QueryUtils.parseFieldName(yCon
												.substring(3)) + "sum").equals(
										"")) {
							// The first row without a sum ends the whole loop, so that row and
							// every later one are left out. The dataset loop below stops at the
							// same row, which keeps the category and value counts equal.
							break;
						}

						// The category value is read with the same three-character strip applied
						// to xCon. A null value or an empty string gives the dash label instead.
						if (record1.get(QueryUtils.parseFieldName(xCon
								.substring(3))) != null
								&& !record1.get(
										QueryUtils.parseFieldName(xCon
												.substring(3))).equals("")) {
							boolean flag = false;
							if (dashboardLabelrecord1.get("schemetableName") != null
									&& !dashboardLabelrecord1.get(
											"schemetableName").equals("")) {
								// Linear search for the row's category value among the looked-up
								// entries. equals compares the raw objects, so a Long id does not
								// match a String id with the same digits.
								for (int e = 0; e < fieldValue.size(); e++) {
									vRecord = (Map) fieldValue.get(e);

									if (record1.get(QueryUtils
											.parseFieldName(xCon.substring(3)))
											.equals(vRecord.get("id"))) {
										valuename = vRecord.get("name")
												.toString();
										flag = true;
										break;
									}
								}
								// No entry matched, so the row is shown with a dash rather than
								// its raw id.
								if (!flag) {
									valuename = "—";
								}
							} else if (QueryUtils.parseFieldName(xCon) != null
									&& xCon.substring(3).equals("relateid")) {
								if (relatenamelist != null
										&& relatenamelist.size() > 0) {
									// The related-name list is scanned to its end without stopping
									// at a match. When several entries share the id, the last one
									// supplies the name. Entries are read through the parsed id
									// and name field names.
									for (int q = 0; q < relatenamelist.size(); q++) {
										relatenamerecord = (Map) relatenamelist
												.get(q);
										if (relatenamerecord.get(QueryUtils
												.parseFieldName("id")) != null
												&& record1
														.get(QueryUtils
																.parseFieldName(xCon
																		.substring(3))) != null
												&& record1
														.get(
																QueryUtils
																		.parseFieldName(xCon
																				.substring(3)))
														.equals(
																relatenamerecord
																		.get(QueryUtils
																				.parseFieldName("id")))) {
											valuename = relatenamerecord
													.get(
															QueryUtils
																	.parseFieldName("name"))
													.toString();
										} else if (record1.get(QueryUtils
												.parseFieldName(xCon
														.substring(3))) == null) {
											valuename = "—";
											break;
										}
									}
								}
							} else if (QueryUtils.parseFieldName(xCon) != null
									&& xCon.substring(3).equals("recordtype")) {
								if (record1.get(QueryUtils
										.parseFieldName(xCon.substring(3))) == null) {
									valuename = "—";
									break;
								}
								// Reads the record with the unparsed key xCon.substring(3) and
								// passes its string form to queryLabelByLanguage. The getLabelName
								// of the returned label is what gets shown.
								valuename = qus.queryLabelByLanguage(
										record1.get(xCon.substring(3))
												.toString()).getLabelName();
							} else {
								// Any other field is shown as the string form of its raw value,
								// escaped later when written.
								valuename = record1.get(
										QueryUtils.parseFieldName(xCon
												.substring(3))).toString(); // 存储名称
							}
						} else {
							// An absent or empty category value gets the same dash that unresolved
							// ids get.
							valuename = "—";
						}
					} else {
						// Counting mode has no sum to check, so every row gets a category. Labels
						// are resolved the same way as in the summing branch.
						if (record1.get(QueryUtils.parseFieldName(xCon
								.substring(3))) != null
								&& !record1.get(
										QueryUtils.parseFieldName(xCon
												.substring(3))).equals("")) {
							boolean flag = false;
							if (dashboardLabelrecord1.get("schemetableName") != null
									&& !dashboardLabelrecord1.get(
											"schemetableName").equals("")) {
								for (int e = 0; e < fieldValue.size(); e++) {
									vRecord = (Map) fieldValue.get(e);

									if (record1.get(QueryUtils
											.parseFieldName(xCon.substring(3)))
											.equals(vRecord.get("id"))) {
										valuename = vRecord.get("name")
												.toString();
										flag = true;
										break;
									}
								}
								if (!flag) {
									valuename = "—";
								}
							} else if (QueryUtils.parseFieldName(xCon) != null
									&& xCon.substring(3).equals("relateid")) {
								if (relatenamelist != null
										&& relatenamelist.size() > 0) {
									for (int q = 0; q < relatenamelist.size(); q++) {
										relatenamerecord = (Map) relatenamelist
												.get(q);
										if (relatenamerecord.get(QueryUtils
												.parseFieldName("id")) != null
												&& record1
														.get(QueryUtils
																.parseFieldName(xCon
																		.substring(3))) != null
												&& record1
														.get(
																QueryUtils
																		.parseFieldName(xCon
																				.substring(3)))
														.equals(
																relatenamerecord
																		.get(QueryUtils
																				.parseFieldName("id")))) {
											valuename = relatenamerecord
													.get(
															QueryUtils
																	.parseFieldName("name"))
													.toString();
										} else if (record1.get(QueryUtils
												.parseFieldName(xCon
														.substring(3))) == null) {
											valuename = "—";
											break;
										}
									}
								}
							} else if (QueryUtils.parseFieldName(xCon) != null
									&& xCon.substring(3).equals("recordtype")) {
								if (record1.get(QueryUtils
										.parseFieldName(xCon.substring(3))) == null) {
									valuename = "—";
									break;
								}
								valuename = qus.queryLabelByLanguage(
										record1.get(xCon.substring(3))
												.toString()).getLabelName();
							} else {
								valuename = record1.get(
										QueryUtils.parseFieldName(xCon
												.substring(3))).toString();// 存储名称
							}
						} else {
							valuename = "—";
						}
					}
					// Each label is escaped exactly once by encodeText. The emitted statement
					// appends one category element to xmldata.
					sc.append("xmldata+=\"<category label='" + encodeText(valuename)
							+ "' />\";");

				}
			}
			// Closes the categories and opens the only dataset. showValues='0' hides the numbers
			// on the bars.
			sc.append("xmldata+=\"</categories><dataset  showValues='0'>\";");
			Map record;
			// Second pass over the same rows, so the bar values come out in the same order as the
			// categories.
			if (dashlist != null && dashlist.size() > 0) {
				for (int i = 0; i < dashlist.size(); i++) {
					record = (Map) dashlist.get(i);
					if (!yCon.equals("totalRecord")) {
						if (record.get(QueryUtils.parseFieldName(yCon
								.substring(3))
								+ "sum") == null
								|| record.get(
										QueryUtils.parseFieldName(yCon
												.substring(3)) + "sum").equals(
										"")) {
							break;
						}

						// The summed value goes into the XML unescaped, as its toString form.
						value = record.get(
								QueryUtils.parseFieldName(yCon.substring(3))
										+ "sum").toString();
					} else {
						// In counting mode each row must carry totalcount, or the toString call
						// fails on null.
						value = record.get("totalcount").toString();
					}
					// Row 0 gets AFD8F8 and row 29 gets 87CEFA. Row 30 and every later row also
					// get 87CEFA, so the index never runs past the array.
					if (i < 30) {
						sc.append("xmldata +=\"<set  color='" + color[i]
								+ "' value='" + value + "' /> \";");
					} else {
						sc.append("xmldata +=\"<set  color='" + "87CEFA"
								+ "' value='" + value + "' /> \";");
					}
				}
			}
			// Closes the dataset and the chart, then hands the finished XML string to the chart
			// object.
			sc.append("xmldata+=\"</dataset> </chart>\";");
			sc.append("myChart.setDataXML(xmldata);");

		}

		// Angular gauge. It shows each row's value as a dial over three coloured bands, which are
		// built from the min, mid1, mid2 and max parameters.
		if (dashboardType.equals("gauge")) {
			String minValue1 = "";
			String maxValue1 = "";
			String minValue2 = "";
			String maxValue2 = "";
			String minValue3 = "";
			String maxValue3 = "";
			// Null or blank limits fall back to defaults. With all four empty the bands are 0 to
			// 50000, 50000 to 150000 and 150000 to 300000. With min 10, mid1 20, mid2 30 and max
			// 40 they are 10 to 20, 20 to 30 and 30 to 40. The strings are used as given, with no
			// numeric checks.
			if (min != null && !min.equals("")) {
				minValue1 = min;
			} else {
				minValue1 = "0";
			}
			// mid1 is both the upper edge of the first band and the lower edge of the second, so
			// the two bands share an edge. mid2 plays the same part between the second and third
			// bands.
			if (mid1 != null && !mid1.equals("")) {
				minValue2 = mid1;
				maxValue1 = mid1;
			} else {
				minValue2 = "50000";
				maxValue1 = "50000";
			}
			if (mid2 != null && !mid2.equals("")) {
				minValue3 = mid2;
				maxValue2 = mid2;
			} else {
				minValue3 = "150000";
				maxValue2 = "150000";
			}
			if (max != null && !max.equals("")) {
				maxValue3 = max;
			} else {
				maxValue3 = "300000";
			}
			// The gauge's constructor call uses single-quoted JavaScript strings, unlike the other
			// charts; both forms are valid JavaScript.
			sc.append("var myChart = new FusionCharts('"
					+ appPath
					+ "/components/FusionCharts/Charts/AngularGauge.swf', 'myChartId', '400', '250'); ");
			// The scale runs from the first band's lower edge to the third band's upper edge, so
			// the bands fill the whole dial.
			sc
					.append("var xmldata = \"<Chart bgColor='AEC0CA,FFFFFF' fillAngle='45' majorTMNumber='4' minorTMNumber='3'  showGaugeBorder='0' gaugeOuterRadius='140' gaugeOriginX='205' gaugeOriginY='206' gaugeInnerRadius='2'  displayValueDistance='30'  tickMarkDecimalPrecision='1' pivotRadius='17' showPivotBorder='1' pivotBorderColor='000000'  pivotFillMix='FFFFFF,000000' lowerLimit='"
							+ minValue1
							+ "' upperLimit='"
							+ maxValue3
							+ "'  gaugeStartAngle='180' gaugeEndAngle='0' palette='1' tickValueDistance='35' >\";");
			sc.append("xmldata += \"<colorRange> \";");
			// Band colours are fixed: 399E38 for the low band, E48739 for the middle one and
			// B41527 for the high one.
			sc.append("xmldata += \"<color minValue='" + minValue1
					+ "' maxValue='" + maxValue1 + "' code='399E38' /> \";");
			sc.append("xmldata += \"<color minValue='" + minValue2
					+ "' maxValue='" + maxValue2 + "' code='E48739' /> \";");
			sc.append("xmldata += \"<color minValue='" + minValue3
					+ "' maxValue='" + maxValue3 + "' code='B41527' /> \";");
			sc.append("xmldata += \"</colorRange>\";");
			Map record3;
			// One dials element is emitted per row, so several rows put several dial groups into
			// one gauge.
			if (dashlist != null && dashlist.size() > 0) {
				for (int i = 0; i < dashlist.size(); i++) {
					record3 = (Map) dashlist.get(i);
					// Unlike the other charts, this loop never stops early. For a row without a
					// sum, value is not reassigned.
					if (!yCon.equals("totalRecord")) {
						if (record3.get(QueryUtils.parseFieldName(yCon
								.substring(3))
								+ "sum") != null
								&& !record3.get(
										QueryUtils.parseFieldName(yCon
												.substring(3)) + "sum").equals(
										"")) {
							value = record3.get(
									QueryUtils.parseFieldName(yCon.substring(3))
											+ "sum").toString();
						}
					} else {
						// In counting mode the dial shows the row's totalcount.
						value = record3.get("totalcount").toString();
					}
					sc.append("xmldata +=\"<dials> \";");
					sc
							.append("xmldata +=\"<dial value='"
									+ value
									+ "' borderAlpha='0' bgColor='000000' baseWidth='28' topWidth='1' radius='130' /> \";");
					sc.append("xmldata +=\"</dials> \";");
				}
			}
			// Fixed annotations draw two half circles behind the dial at 205,207.5, close to the
			// gaugeOriginX and gaugeOriginY of 205,206 set above.
			sc.append("xmldata +=\"<annotations>\";");
			sc
					.append("xmldata +=\"<annotationGroup xPos='205' yPos='207.5'>\";");
			sc
					.append("xmldata +=\"<annotation type='circle' xPos='0' yPos='2.5' radius='150' startAngle='0' endAngle='180' fillPattern='linear' fillAsGradient='1' fillColor='dddddd,666666' fillAlpha='100,100' fillRatio='50,50' fillDegree='0' showBorder='1' borderColor='444444' borderThickness='2' /> \";");
			sc
					.append("xmldata +=\"<annotation type='circle' xPos='0' yPos='0' radius='145' startAngle='0' endAngle='180' fillPattern='linear' fillAsGradient='1' fillColor='666666,ffffff' fillAlpha='100,100' fillRatio='50,50' fillDegree='0' /> \";");
			sc.append("xmldata +=\"</annotationGroup> \";");
			sc.append("xmldata +=\"</annotations>\";");

			sc.append("xmldata +=\"</Chart>\";");
			sc.append("myChart.setDataXML(xmldata);");
		}

		// Single-series vertical column chart. Label and value go together into one set element
		// per row, so no separate categories block is needed.
		if (dashboardType.equals("column_0")) {

			// Same 350 by 300 size and element id as the bar chart, loaded from the Column3D
			// movie.
			sc.append("var myChart = new FusionCharts(\"" + appPath
					+ "/components/FusionCharts/Charts/Column3D.swf\", "
					+ "\"myChartId\"" + ", " + "\"350\"" + ", " + "\"300\"); ");

			sc
					.append("var xmldata = \"<chart  xAxisName='"
							+ encodeText(nullToEmpty(dashboardLabelrecord1
									.get("labelName")))
							+ "' yAxisName= '"
							+ encodeText(nullToEmpty(name))
							+ "' showNames= '1' baseFontSize='12' showValues='0' decimals='0' formatNumberScale='0'>\";");

			// 存储自定义类别名称
			Map record1;
			Map relatenamerecord;
			UserInfo ui;
			Map vRecord1;
			// Same pre-lookup as the bar chart: one batch query for all rows when the x-axis label
			// record names a schema table.
			if (dashlist != null && dashlist.size() > 0) {
				if (dashboardLabelrecord1.get("schemetableName") != null
						&& !dashboardLabelrecord1.get("schemetableName")
								.equals("")) {
					String schemetableName = dashboardLabelrecord1.get(
							"schemetableName").toString();

					try {
						sr = bo.queryRelatedFieldValue(dashlist,
								schemetableName, xCon);
						if (sr.isSuccess()) {
							fieldValue = (List) sr.get("fieldValue");
						}
					} catch (Exception e1) {
						e1.printStackTrace();
						ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui, e1.toString(), e1);
					}
				}
				for (int i = 0; i < dashlist.size(); i++) {
					record1 = (Map) dashlist.get(i);

					// The summing branch checks for the sum first; the loop ends at the first row
					// that lacks it, so no set is written for that row or any later one.
					if (!yCon.equals("totalRecord")) {

						if (record1.get(QueryUtils.parseFieldName(yCon
								.substring(3))
								+ "sum") == null
								|| record1.get(
										QueryUtils.parseFieldName(yCon
												.substring(3)) + "sum").equals(
										"")) {
							break;
						}

						// The value is read before the label here, while the bar chart reads it in
						// a separate pass.
						value = record1.get(
								QueryUtils.parseFieldName(yCon.substring(3))
										+ "sum").toString();
						if (record1.get(QueryUtils.parseFieldName(xCon
								.substring(3))) != null
								&& !record1.get(
										QueryUtils.parseFieldName(xCon
												.substring(3))).equals("")) {
							boolean flag = false;
							if (dashboardLabelrecord1.get("schemetableName") != null
									&& !dashboardLabelrecord1.get(
											"schemetableName").equals("")) {

								for (int e = 0; e < fieldValue.size(); e++) {
									vRecord1 = (Map) fieldValue.get(e);

									if (record1.get(QueryUtils
											.parseFieldName(xCon.substring(3)))
											.equals(vRecord1.get("id"))) {
										valuename = vRecord1.get("name")
												.toString();
										flag = true;
										break;
									}
								}
								if (!flag) {
									valuename = "—";
								}
							} else if (QueryUtils.parseFieldName(xCon
									.substring(3)) != null
									&& xCon.equals("relateid")) {
								if (relatenamelist != null
										&& relatenamelist.size() > 0) {
									for (int q = 0; q < relatenamelist.size(); q++) {
										relatenamerecord = (Map) relatenamelist
												.get(q);
										if (relatenamerecord.get(QueryUtils
												.parseFieldName("id")) != null
												&& record1.get(QueryUtils
														.parseFieldName(xCon)) != null
												&& record1
														.get(
																QueryUtils
																		.parseFieldName(xCon))
														.equals(
																relatenamerecord
																		.get(QueryUtils
																				.parseFieldName("id")))) {
											valuename = relatenamerecord
													.get(
															QueryUtils
																	.parseFieldName("name"))
													.toString();
										} else if (record1.get(QueryUtils
												.parseFieldName(xCon)) == null) {
											valuename = "—";
											break;
										}
									}
								}
							} else if (QueryUtils.parseFieldName(xCon
									.substring(3)) != null
									&& xCon.equals("recordtype")) {
								if (record1.get(QueryUtils
										.parseFieldName(xCon.substring(3))) == null) {
									valuename = "—";
									break;
								}
								valuename = qus.queryLabelByLanguage(
										record1.get(xCon.substring(3))
												.toString()).getLabelName();
							} else {
								valuename = record1.get(
										QueryUtils.parseFieldName(xCon
												.substring(3))).toString(); // 存储名称
							}
						} else {
							valuename = "—";
						}
					} else {
						// In counting mode value comes from totalcount for every row, with no
						// early stop.
						value = record1.get("totalcount").toString();
						if (record1.get(QueryUtils.parseFieldName(xCon
								.substring(3))) != null
								&& !record1.get(
										QueryUtils.parseFieldName(xCon
												.substring(3))).equals("")) {
							boolean flag = false;
							if (dashboardLabelrecord1.get("schemetableName") != null
									&& !dashboardLabelrecord1.get(
											"schemetableName").equals("")) {
								for (int e = 0; e < fieldValue.size(); e++) {
									vRecord1 = (Map) fieldValue.get(e);

									if (record1.get(QueryUtils
											.parseFieldName(xCon.substring(3)))
											.equals(vRecord1.get("id"))) {
										valuename = vRecord1.get("name")
												.toString();
										flag = true;
										break;
									}
								}
								if (!flag) {
									valuename = "—";
								}
							} else if (QueryUtils.parseFieldName(xCon
									.substring(3)) != null
									&& xCon.equals("relateid")) {
								if (relatenamelist != null
										&& relatenamelist.size() > 0) {
									for (int q = 0; q < relatenamelist.size(); q++) {
										relatenamerecord = (Map) relatenamelist
												.get(q);
										if (relatenamerecord.get(QueryUtils
												.parseFieldName("id")) != null
												&& record1
														.get(QueryUtils
																.parseFieldName(xCon
																		.substring(3))) != null
												&& record1
														.get(
																QueryUtils
																		.parseFieldName(xCon
																				.substring(3)))
														.equals(
																relatenamerecord
																		.get(QueryUtils
																				.parseFieldName("id")))) {
											valuename = relatenamerecord
													.get(
															QueryUtils
																	.parseFieldName("name"))
													.toString();
										} else if (record1.get(QueryUtils
												.parseFieldName(xCon
														.substring(3))) == null) {
											valuename = "—";
											break;
										}
									}
								}
							} else if (QueryUtils.parseFieldName(xCon) != null
									&& xCon.substring(3).equals("recordtype")) {
								if (record1.get(QueryUtils
										.parseFieldName(xCon.substring(3))) == null) {
									valuename = "—";
									break;
								}
								valuename = qus.queryLabelByLanguage(
										record1.get(xCon.substring(3))
												.toString()).getLabelName();
							} else {
								valuename = record1.get(
										QueryUtils.parseFieldName(xCon
												.substring(3))).toString();// 存储名称
							}

						} else {
							valuename = "—";
						}
					}
					// One set per row, holding the encoded label and the raw value. A row whose
					// label could not be resolved shows a dash.
					sc.append("xmldata +=\"<set label='" + encodeText(valuename)
							+ "'  value='" + value + "' /> \";");
				}
			}
			sc.append("xmldata +=\"</chart>\";");
			sc.append("myChart.setDataXML(xmldata);");
		}
		// record4 is declared outside the branches because the line, pie and multi-series branches
		// all assign it.
		Map record4;
		// Single-series line chart. It is 360 wide rather than the 350 of the other charts, with
		// dashed division lines and a line colour of FCB541.
		if (dashboardType.equals("line_0")) {
			sc
					.append("var myChart = new FusionCharts(\""
							+ appPath
							+ "/components/FusionCharts/Charts/Line.swf\", \"myChartId\", \"360\", \"300\");");
			// Besides the axis titles, every attribute here is a fixed style setting.
			// formatNumberScale='0' is used in the other chart headers as well.
			sc
					.append("var xmldata = \"<chart caption='' xAxisName='"
							+ encodeText(nullToEmpty(dashboardLabelrecord1.get("labelName")))
							+ "' yAxisName= '"
							+ encodeText(nullToEmpty(name))
							+ "' baseFontSize='12' lineThickness='3' showValues='0' formatNumberScale='0' anchorRadius='2' divLineAlpha='20' divLineColor='CC3300' divLineIsDashed='1' showAlternateHGridColor='1' alternateHGridAlpha='5' alternateHGridColor='CC3300' shadowAlpha='40'  numvdivlines='5' chartRightMargin='35' bgColor='F1683C,CC3300' bgAngle='270' bgAlpha='10,10' lineColor='FCB541' >\";");
			Map relatenamerecord;
			UserInfo ui;
			if (dashlist != null && dashlist.size() > 0) {
				if (dashboardLabelrecord1.get("schemetableName") != null
						&& !dashboardLabelrecord1.get("schemetableName")
								.equals("")) {
					String schemetableName = dashboardLabelrecord1.get(
							"schemetableName").toString();

					try {
						sr = bo.queryRelatedFieldValue(dashlist,
								schemetableName, xCon);
						if (sr.isSuccess()) {
							fieldValue = (List) sr.get("fieldValue");
						}
					} catch (Exception e1) {
						e1.printStackTrace();
						ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui, e1.toString(), e1);
					}
				}
				// Each row becomes one point, in list order. The loop stops at the first row that
				// lacks the summed field.
				for (int i = 0; i < dashlist.size(); i++) {
					record4 = (Map) dashlist.get(i);
					if (!yCon.equals("totalRecord")) {
						if (record4.get(QueryUtils.parseFieldName(yCon
								.substring(3))
								+ "sum") == null
								|| record4.get(
										QueryUtils.parseFieldName(yCon
												.substring(3)) + "sum").equals(
										"")) {
							break;
						}
						value = record4.get(
								QueryUtils.parseFieldName(yCon.substring(3))
										+ "sum").toString();
						if (record4.get(QueryUtils.parseFieldName(xCon
								.substring(3))) != null
								&& !record4.get(
										QueryUtils.parseFieldName(xCon
												.substring(3))).equals("")) {
							boolean flag = false;
							if (dashboardLabelrecord1.get("schemetableName") != null
									&& !dashboardLabelrecord1.get(
											"schemetableName").equals("")) {
								// fieldValue here is the list just fetched for this call. If that
								// fetch failed, it is whatever an earlier call on the same
								// instance left behind.
								for (int e = 0; e < fieldValue.size(); e++) {

									Map vRecord = (Map) fieldValue.get(e);

									if (record4.get(QueryUtils
											.parseFieldName(xCon.substring(3)))
											.equals(vRecord.get("id"))) {
										valuename = vRecord.get("name")
												.toString();
										flag = true;
										break;
									}
								}
								if (!flag) {
									valuename = "—";
								}
							} else if (QueryUtils.parseFieldName(xCon) != null
									&& xCon.substring(3).equals("relateid")) {
								if (relatenamelist != null
										&& relatenamelist.size() > 0) {
									for (int q = 0; q < relatenamelist.size(); q++) {
										relatenamerecord = (Map) relatenamelist
												.get(q);
										if (relatenamerecord.get(QueryUtils
												.parseFieldName("id")) != null
												&& record4
														.get(QueryUtils
																.parseFieldName(xCon
																		.substring(3))) != null
												&& record4
														.get(
																QueryUtils
																		.parseFieldName(xCon
																				.substring(3)))
														.equals(
																relatenamerecord
																		.get(QueryUtils
																				.parseFieldName("id")))) {
											valuename = relatenamerecord
													.get(
															QueryUtils
																	.parseFieldName("name"))
													.toString();
										} else if (record4.get(QueryUtils
												.parseFieldName(xCon
														.substring(3))) == null) {
											valuename = "—";
											break;
										}
									}
								}
							} else if (QueryUtils.parseFieldName(xCon) != null
									&& xCon.substring(3).equals("recordtype")) {
								if (record4.get(QueryUtils
										.parseFieldName(xCon.substring(3))) == null) {
									valuename = "—";
									break;
								}
								valuename = qus.queryLabelByLanguage(
										record4.get(xCon.substring(3))
												.toString()).getLabelName();
							} else {
								valuename = record4.get(
										QueryUtils.parseFieldName(xCon
												.substring(3))).toString();// 存储名称
							}
						} else {
							valuename = "—";
						}
					} else {
						// In counting mode every row becomes a point, its height taken from
						// totalcount.
						value = record4.get("totalcount").toString();
						if (record4.get(QueryUtils.parseFieldName(xCon
								.substring(3))) != null
								&& !record4.get(
										QueryUtils.parseFieldName(xCon
												.substring(3))).equals("")) {
							boolean flag = false;
							if (dashboardLabelrecord1.get("schemetableName") != null
									&& !dashboardLabelrecord1.get(
											"schemetableName").equals("")) {
								for (int e = 0; e < fieldValue.size(); e++) {

									Map vRecord = (Map) fieldValue.get(e);

									if (record4.get(QueryUtils
											.parseFieldName(xCon.substring(3)))
											.equals(vRecord.get("id"))) {
										valuename = vRecord.get("name")
												.toString();
										flag = true;
										break;
									}
								}
								if (!flag) {
									valuename = "—";
								}
							} else if (QueryUtils.parseFieldName(xCon) != null
									&& xCon.substring(3).equals("relateid")) {
								if (relatenamelist != null
										&& relatenamelist.size() > 0) {
									for (int q = 0; q < relatenamelist.size(); q++) {
										relatenamerecord = (Map) relatenamelist
												.get(q);
										if (relatenamerecord.get(QueryUtils
												.parseFieldName("id")) != null
												&& record4
														.get(QueryUtils
																.parseFieldName(xCon
																		.substring(3))) != null
												&& record4
														.get(
																QueryUtils
																		.parseFieldName(xCon
																				.substring(3)))
														.equals(
																relatenamerecord
																		.get(QueryUtils
																				.parseFieldName("id")))) {
											valuename = relatenamerecord
													.get(
															QueryUtils
																	.parseFieldName("name"))
													.toString();
										} else if (record4.get(QueryUtils
												.parseFieldName(xCon
														.substring(3))) == null) {
											valuename = "—";
											break;
										}
									}
								}
							} else if (QueryUtils.parseFieldName(xCon) != null
									&& xCon.substring(3).equals("recordtype")) {
								if (record4.get(QueryUtils
										.parseFieldName(xCon.substring(3))) == null) {
									valuename = "—";
									break;
								}
								valuename = qus.queryLabelByLanguage(
										record4.get(xCon.substring(3))
												.toString()).getLabelName();
							} else {
								valuename = record4.get(
										QueryUtils.parseFieldName(xCon
												.substring(3))).toString();// 存储名称
							}
						} else {
							valuename = "—";
						}
					}
					// Each point is labelled with its category on the x axis.
					sc.append("xmldata +=\"<set label='" + encodeText(valuename)
							+ "'  value='" + value + "' /> \";");
				}
			}
			sc.append("xmldata +=\"</chart>\";");
			sc.append("myChart.setDataXML(xmldata);");
		}

		// 3D pie chart. It has no axes, so only chart-wide attributes are set and each row becomes
		// a slice labelled by its category.
		if (dashboardType.equals("pie")) {
			sc.append("var myChart = new FusionCharts(\""
					+ appPath
					+ "/components/FusionCharts/Charts/Pie3D.swf\", \""
					+ "myChartId\", \"350\", \"300\");");
			// palette='4' and the background gradient are fixed. No axis titles are written for
			// this type.
			sc
					.append("var xmldata = \"<chart caption=''  palette='4' decimals='0' baseFontSize='12' enableSmartLabels='1' enableRotation='0' isHollow='0' formatNumberScale='0' bgAlpha='40,100' bgRatio='0,100' bgAngle='360' startingAngle='70'   >\";");
			Map vRecord2;
			UserInfo ui;
			Map relatenamerecord;
			if (dashlist != null && dashlist.size() > 0) {
				if (dashboardLabelrecord1.get("schemetableName") != null
						&& !dashboardLabelrecord1.get("schemetableName")
								.equals("")) {
					String schemetableName = dashboardLabelrecord1.get(
							"schemetableName").toString();

					try {
						sr = bo.queryRelatedFieldValue(dashlist,
								schemetableName, xCon);
						if (sr.isSuccess()) {
							fieldValue = (List) sr.get("fieldValue");
						}
					} catch (Exception e1) {
						e1.printStackTrace();
						ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui, e1.toString(), e1);
					}
				}

				// Slices follow dashlist order. The loop ends at the first row missing the summed
				// field, so later rows get no slice.
				for (int i = 0; i < dashlist.size(); i++) {
					record4 = (Map) dashlist.get(i);
					if (!yCon.equals("totalRecord")) {
						if (record4.get(QueryUtils.parseFieldName(yCon
								.substring(3))
								+ "sum") == null
								|| record4.get(
										QueryUtils.parseFieldName(yCon
												.substring(3)) + "sum").equals(
										"")) {
							break;
						}

						value = record4.get(
								QueryUtils.parseFieldName(yCon.substring(3))
										+ "sum").toString();
						if (record4.get(QueryUtils.parseFieldName(xCon
								.substring(3))) != null
								&& !record4.get(
										QueryUtils.parseFieldName(xCon
												.substring(3))).equals("")) {
							boolean flag = false;
							if (dashboardLabelrecord1.get("schemetableName") != null
									&& !dashboardLabelrecord1.get(
											"schemetableName").equals("")) {
								for (int e = 0; e < fieldValue.size(); e++) {
									vRecord2 = (Map) fieldValue.get(e);

									if (record4.get(QueryUtils
											.parseFieldName(xCon.substring(3)))
											.equals(vRecord2.get("id"))) {
										valuename = vRecord2.get("name")
												.toString();
										flag = true;
										break;
									}
								}
								if (!flag) {
									valuename = "—";
								}
							} else if (QueryUtils.parseFieldName(xCon) != null
									&& xCon.substring(3).equals("relateid")) {
								if (relatenamelist != null
										&& relatenamelist.size() > 0) {
									for (int q = 0; q < relatenamelist.size(); q++) {
										relatenamerecord = (Map) relatenamelist
												.get(q);
										if (relatenamerecord.get(QueryUtils
												.parseFieldName("id")) != null
												&& record4
														.get(QueryUtils
																.parseFieldName(xCon
																		.substring(3))) != null
												&& record4
														.get(
																QueryUtils
																		.parseFieldName(xCon
																				.substring(3)))
														.equals(
																relatenamerecord
																		.get(QueryUtils
																				.parseFieldName("id")))) {
											valuename = relatenamerecord
													.get(
															QueryUtils
																	.parseFieldName("name"))
													.toString();
										} else if (record4.get(QueryUtils
												.parseFieldName(xCon
														.substring(3))) == null) {
											valuename = "—";
											break;
										}
									}
								}
							} else if (QueryUtils.parseFieldName(xCon
									.substring(3)) != null
									&& xCon.substring(3).equals("recordtype")) {
								if (record4.get(QueryUtils
										.parseFieldName(xCon.substring(3))) == null) {
									valuename = "—";
									break;
								}
								valuename = qus.queryLabelByLanguage(
										record4.get(xCon.substring(3))
												.toString()).getLabelName();
							} else {
								valuename = record4.get(
										QueryUtils.parseFieldName(xCon
												.substring(3))).toString();// 存储名称
							}
						} else {
							valuename = "—";
						}
					} else {
						// In counting mode each slice's size is the row's record count.
						value = record4.get("totalcount").toString();
						if (record4.get(QueryUtils.parseFieldName(xCon
								.substring(3))) != null
								&& !record4.get(
										QueryUtils.parseFieldName(xCon
												.substring(3))).equals("")) {
							boolean flag = false;
							if (dashboardLabelrecord1.get("schemetableName") != null
									&& !dashboardLabelrecord1.get(
											"schemetableName").equals("")) {
								for (int e = 0; e < fieldValue.size(); e++) {
									vRecord2 = (Map) fieldValue.get(e);

									if (record4.get(QueryUtils
											.parseFieldName(xCon.substring(3)))
											.equals(vRecord2.get("id"))) {
										valuename = vRecord2.get("name")
												.toString();
										flag = true;
										break;
									}
								}
								if (!flag) {
									valuename = "—";
								}
							} else if (QueryUtils.parseFieldName(xCon) != null
									&& xCon.substring(3).equals("relateid")) {
								if (relatenamelist != null
										&& relatenamelist.size() > 0) {
									for (int q = 0; q < relatenamelist.size(); q++) {
										relatenamerecord = (Map) relatenamelist
												.get(q);
										if (relatenamerecord.get(QueryUtils
												.parseFieldName("id")) != null
												&& record4
														.get(QueryUtils
																.parseFieldName(xCon
																		.substring(3))) != null
												&& record4
														.get(
																QueryUtils
																		.parseFieldName(xCon
																				.substring(3)))
														.equals(
																relatenamerecord
																		.get(QueryUtils
																				.parseFieldName("id")))) {
											valuename = relatenamerecord
													.get(
															QueryUtils
																	.parseFieldName("name"))
													.toString();
										} else if (record4.get(QueryUtils
												.parseFieldName(xCon
														.substring(3))) == null) {
											valuename = "—";
											break;
										}
									}
								}
							} else if (QueryUtils.parseFieldName(xCon) != null
									&& xCon.substring(3).equals("recordtype")) {
								if (record4.get(QueryUtils
										.parseFieldName(xCon.substring(3))) == null) {
									valuename = "—";
									break;
								}
								valuename = qus.queryLabelByLanguage(
										record4.get(xCon.substring(3))
												.toString()).getLabelName();
							} else {
								valuename = record4.get(
										QueryUtils.parseFieldName(xCon
												.substring(3))).toString();// 存储名称
							}
						} else {
							valuename = "—";
						}
					}
					// Slice sizes come straight from value, as the raw number for each row.
					sc.append("xmldata +=\"<set label='" + encodeText(valuename)
							+ "'  value='" + value + "' /> \";");
				}
			}
			sc.append("xmldata +=\"</chart>\";");
			sc.append("myChart.setDataXML(xmldata);");
		}

		// 2D doughnut chart, built like the pie: no axis titles and one labelled set per row.
		if (dashboardType.equals("donut")) {
			sc.append("var myChart = new FusionCharts(\""
					+ appPath
					+ "/components/FusionCharts/Charts/Doughnut2D.swf\", "
					+ "\"myChartId\", \"350\", \"300\");");
			// Only the base font size is set; everything else is left to the chart movie.
			sc.append("var xmldata = \"<chart caption='' baseFontSize='12'   >\";");
			Map record5;
			Map vRecord3;
			UserInfo ui;
			Map relatenamerecord;
			if (dashlist != null && dashlist.size() > 0) {
				if (dashboardLabelrecord1.get("schemetableName") != null
						&& !dashboardLabelrecord1.get("schemetableName")
								.equals("")) {
					String schemetableName = dashboardLabelrecord1.get(
							"schemetableName").toString();

					try {
						sr = bo.queryRelatedFieldValue(dashlist,
								schemetableName, xCon);
						if (sr.isSuccess()) {
							fieldValue = (List) sr.get("fieldValue");
						}
					} catch (Exception e1) {
						e1.printStackTrace();
						ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui, e1.toString(), e1);
					}
				}
				// Same row walk as the pie, reading record5 instead of record4.
				for (int i = 0; i < dashlist.size(); i++) {
					record5 = (Map) dashlist.get(i);
					if (!yCon.equals("totalRecord")) {
						if (record5.get(QueryUtils.parseFieldName(yCon
								.substring(3))
								+ "sum") == null
								|| record5.get(
										QueryUtils.parseFieldName(yCon
												.substring(3)) + "sum").equals(
										"")) {
							break;
						}
						value = record5.get(
								QueryUtils.parseFieldName(yCon.substring(3))
										+ "sum").toString();
						if (record5.get(QueryUtils.parseFieldName(xCon
								.substring(3))) != null
								&& !record5.get(
										QueryUtils.parseFieldName(xCon
												.substring(3))).equals("")) {
							boolean flag = false;
							if (dashboardLabelrecord1.get("schemetableName") != null
									&& !dashboardLabelrecord1.get(
											"schemetableName").equals("")) {
								for (int e = 0; e < fieldValue.size(); e++) {
									vRecord3 = (Map) fieldValue.get(e);

									if (record5.get(QueryUtils
											.parseFieldName(xCon.substring(3)))
											.equals(vRecord3.get("id"))) {
										valuename = vRecord3.get("name")
												.toString();

										flag = true;
										break;
									}
								}
								if (!flag) {
									valuename = "—";
								}
							} else if (QueryUtils.parseFieldName(xCon) != null
									&& xCon.substring(3).equals("relateid")) {
								if (relatenamelist != null
										&& relatenamelist.size() > 0) {
									for (int q = 0; q < relatenamelist.size(); q++) {
										relatenamerecord = (Map) relatenamelist
												.get(q);
										if (relatenamerecord.get(QueryUtils
												.parseFieldName("id")) != null
												&& record5
														.get(QueryUtils
																.parseFieldName(xCon
																		.substring(3))) != null
												&& record5
														.get(
																QueryUtils
																		.parseFieldName(xCon
																				.substring(3)))
														.equals(
																relatenamerecord
																		.get(QueryUtils
																				.parseFieldName("id")))) {
											valuename = relatenamerecord
													.get(
															QueryUtils
																	.parseFieldName("name"))
													.toString();
										} else if (record5.get(QueryUtils
												.parseFieldName(xCon
														.substring(3))) == null) {
											valuename = "—";
											break;
										}
									}
								}
							} else if (QueryUtils.parseFieldName(xCon) != null
									&& xCon.substring(3).equals("recordtype")) {
								if (record5.get(QueryUtils
										.parseFieldName(xCon.substring(3))) == null) {
									valuename = "—";
									break;
								}
								valuename = qus.queryLabelByLanguage(
										record5.get(xCon.substring(3))
												.toString()).getLabelName();
							} else {
								valuename = record5.get(
										QueryUtils.parseFieldName(xCon
												.substring(3))).toString();// 存储名称
							}
						} else {
							valuename = "—";
						}
					} else {
						// Counting mode again takes totalcount, with no check for a missing key.
						value = record5.get("totalcount").toString();
						if (record5.get(QueryUtils.parseFieldName(xCon
								.substring(3))) != null
								&& !record5.get(
										QueryUtils.parseFieldName(xCon
												.substring(3))).equals("")) {
							boolean flag = false;
							if (dashboardLabelrecord1.get("schemetableName") != null
									&& !dashboardLabelrecord1.get(
											"schemetableName").equals("")) {
								for (int e = 0; e < fieldValue.size(); e++) {
									vRecord3 = (Map) fieldValue.get(e);

									if (record5.get(QueryUtils
											.parseFieldName(xCon.substring(3)))
											.equals(vRecord3.get("id"))) {
										valuename = vRecord3.get("name")
												.toString();
										flag = true;
										break;
									}
								}
								if (!flag) {
									valuename = "—";
								}
							} else if (QueryUtils.parseFieldName(xCon) != null
									&& xCon.substring(3).equals("relateid")) {
								if (relatenamelist != null
										&& relatenamelist.size() > 0) {
									for (int q = 0; q < relatenamelist.size(); q++) {
										relatenamerecord = (Map) relatenamelist
												.get(q);
										if (relatenamerecord.get(QueryUtils
												.parseFieldName("id")) != null
												&& record5
														.get(QueryUtils
																.parseFieldName(xCon
																		.substring(3))) != null
												&& record5
														.get(
																QueryUtils
																		.parseFieldName(xCon
																				.substring(3)))
														.equals(
																relatenamerecord
																		.get(QueryUtils
																				.parseFieldName("id")))) {
											valuename = relatenamerecord
													.get(
															QueryUtils
																	.parseFieldName("name"))
													.toString();
										} else if (record5.get(QueryUtils
												.parseFieldName(xCon
														.substring(3))) == null) {
											valuename = "—";
											break;
										}
									}
								}
							} else if (QueryUtils.parseFieldName(xCon) != null
									&& xCon.substring(3).equals("recordtype")) {
								if (record5.get(QueryUtils
										.parseFieldName(xCon.substring(3))) == null) {
									valuename = "—";
									break;
								}
								valuename = qus.queryLabelByLanguage(
										record5.get(xCon.substring(3))
												.toString()).getLabelName();
							} else {
								valuename = record5.get(
										QueryUtils.parseFieldName(xCon
												.substring(3))).toString();// 存储名称
							}
						} else {
							valuename = "—";
						}
					}
					// Writes one labelled set per row, just as the pie does.
					sc.append("xmldata +=\"<set label='" + encodeText(valuename)
							+ "'  value='" + value + "' /> \";");
				}
			}
			sc.append("xmldata +=\"</chart>\";");
			sc.append("myChart.setDataXML(xmldata);");
		}

		// Funnel chart. Its XML root is graph rather than chart, and its sets carry name instead
		// of label.
		if (dashboardType.equals("funnel")) {
			sc
					.append("var myChart = new FusionCharts(\""
							+ appPath
							+ "/components/FusionCharts/Charts/Funnel.swf\", "
							+ "\"myChartId\", \"350\", \"300\");");
			// The axis titles are built exactly as for the bar chart. isSliced, streamlinedData
			// and isHollow are fixed flags.
			sc
					.append("var xmldata = \"<graph caption='' xAxisName='"
							+ encodeText(nullToEmpty(dashboardLabelrecord1.get("labelName")))
							+ "' yAxisName= '"
							+ encodeText(nullToEmpty(name))
							+ "' showNames= '1' baseFontSize='12' isSliced='1' streamlinedData='0' isHollow='0' formatNumberScale='0' >\";");
			Map record5;
			Map vRecord5;
			UserInfo ui;
			Map relatenamerecord;
			if (dashlist != null && dashlist.size() > 0) {
				if (dashboardLabelrecord1.get("schemetableName") != null
						&& !dashboardLabelrecord1.get("schemetableName")
								.equals("")) {
					String schemetableName = dashboardLabelrecord1.get(
							"schemetableName").toString();

					try {
						sr = bo.queryRelatedFieldValue(dashlist,
								schemetableName, xCon);
						if (sr.isSuccess()) {
							fieldValue = (List) sr.get("fieldValue");
						}
					} catch (Exception e1) {
						e1.printStackTrace();
						ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui, e1.toString(), e1);
					}
				}
				// Sections follow dashlist order, ending at the first row without the summed
				// field.
				for (int i = 0; i < dashlist.size(); i++) {
					record5 = (Map) dashlist.get(i);
					if (!yCon.equals("totalRecord")) {
						if (record5.get(QueryUtils.parseFieldName(yCon
								.substring(3))
								+ "sum") == null
								|| record5.get(
										QueryUtils.parseFieldName(yCon
												.substring(3)) + "sum").equals(
										"")) {
							break;
						}

						value = record5.get(
								QueryUtils.parseFieldName(yCon.substring(3))
										+ "sum").toString();
						if (record5.get(QueryUtils.parseFieldName(xCon
								.substring(3))) != null
								&& !record5.get(
										QueryUtils.parseFieldName(xCon
												.substring(3))).equals("")) {
							boolean flag = false;
							if (dashboardLabelrecord1.get("schemetableName") != null
									&& !dashboardLabelrecord1.get(
											"schemetableName").equals("")) {
								for (int e = 0; e < fieldValue.size(); e++) {
									vRecord5 = (Map) fieldValue.get(e);

									if (record5.get(QueryUtils
											.parseFieldName(xCon.substring(3)))
											.equals(vRecord5.get("id"))) {
										valuename = vRecord5.get("name")
												.toString();
										flag = true;
										break;
									}
								}
								if (!flag) {
									valuename = "—";
								}
							} else if (QueryUtils.parseFieldName(xCon) != null
									&& xCon.substring(3).equals("relateid")) {
								if (relatenamelist != null
										&& relatenamelist.size() > 0) {
									for (int q = 0; q < relatenamelist.size(); q++) {
										relatenamerecord = (Map) relatenamelist
												.get(q);
										if (relatenamerecord.get(QueryUtils
												.parseFieldName("id")) != null
												&& record5
														.get(QueryUtils
																.parseFieldName(xCon
																		.substring(3))) != null
												&& record5
														.get(
																QueryUtils
																		.parseFieldName(xCon
																				.substring(3)))
														.equals(
																relatenamerecord
																		.get(QueryUtils
																				.parseFieldName("id")))) {
											valuename = relatenamerecord
													.get(
															QueryUtils
																	.parseFieldName("name"))
													.toString();
										} else if (record5.get(QueryUtils
												.parseFieldName(xCon
														.substring(3))) == null) {
											valuename = "—";
											break;
										}
									}
								}
							} else if (QueryUtils.parseFieldName(xCon) != null
									&& xCon.substring(3).equals("recordtype")) {
								if (record5.get(QueryUtils
										.parseFieldName(xCon.substring(3))) == null) {
									valuename = "—";
									break;
								}
								valuename = qus.queryLabelByLanguage(
										record5.get(xCon.substring(3))
												.toString()).getLabelName();
							} else {
								valuename = record5.get(
										QueryUtils.parseFieldName(xCon
												.substring(3))).toString();// 存储名称
							}
						} else {
							valuename = "—";
						}
					} else {
						// In counting mode each section holds the row's totalcount.
						value = record5.get("totalcount").toString();
						if (record5.get(QueryUtils.parseFieldName(xCon
								.substring(3))) != null
								&& !record5.get(
										QueryUtils.parseFieldName(xCon
												.substring(3))).equals("")) {
							boolean flag = false;
							if (dashboardLabelrecord1.get("schemetableName") != null
									&& !dashboardLabelrecord1.get(
											"schemetableName").equals("")) {
								for (int e = 0; e < fieldValue.size(); e++) {
									vRecord5 = (Map) fieldValue.get(e);

									if (record5.get(QueryUtils
											.parseFieldName(xCon.substring(3)))
											.equals(vRecord5.get("id"))) {
										valuename = vRecord5.get("name")
												.toString();
										flag = true;
										break;
									}
								}
								if (!flag) {
									valuename = "—";
								}
							} else if (QueryUtils.parseFieldName(xCon) != null
									&& xCon.substring(3).equals("relateid")) {
								if (relatenamelist != null
										&& relatenamelist.size() > 0) {
									for (int q = 0; q < relatenamelist.size(); q++) {
										relatenamerecord = (Map) relatenamelist
												.get(q);
										if (relatenamerecord.get(QueryUtils
												.parseFieldName("id")) != null
												&& record5
														.get(QueryUtils
																.parseFieldName(xCon
																		.substring(3))) != null
												&& record5
														.get(
																QueryUtils
																		.parseFieldName(xCon
																				.substring(3)))
														.equals(
																relatenamerecord
																		.get(QueryUtils
																				.parseFieldName("id")))) {
											valuename = relatenamerecord
													.get(
															QueryUtils
																	.parseFieldName("name"))
													.toString();
										} else if (record5.get(QueryUtils
												.parseFieldName(xCon
														.substring(3))) == null) {
											valuename = "—";
											break;
										}
									}
								}
							} else if (QueryUtils.parseFieldName(xCon) != null
									&& xCon.substring(3).equals("recordtype")) {
								if (record5.get(QueryUtils
										.parseFieldName(xCon.substring(3))) == null) {
									valuename = "—";
									break;
								}
								valuename = qus.queryLabelByLanguage(
										record5.get(xCon.substring(3))
												.toString()).getLabelName();
							} else {
								valuename = record5.get(
										QueryUtils.parseFieldName(xCon
												.substring(3))).toString();// 存储名称
							}
						} else {
							valuename = "—";
						}
					}
					// Each row becomes one funnel section, named by its encoded label.
					sc.append("xmldata +=\"<set name='" + encodeText(valuename)
							+ "'  value='" + value + "' /> \";");
				}
			}
			// The closing tag must match the graph root opened above.
			sc.append("xmldata +=\"</graph>\";");
			sc.append("myChart.setDataXML(xmldata);");
		}

		// Plain HTML table instead of a chart. A header row holds the two axis titles, followed by
		// one row per record with the label on the left and the formatted number on the right.
		if (dashboardType.equals("listtable")) {
			sc
					.append(" <table width='100%' class='dashboard_table' border='0' cellspacing='0' cellpadding='0'>");
			sc.append("  <tbody>");
			// Header row with a fixed background colour. The left cell holds the x-axis title and
			// the right cell the y-axis title, both passed through nullToEmpty and encodeText.
			sc.append("   <tr style='background-color:#cde0e6'>");
			sc
					.append("     <td align='left'>&nbsp;&nbsp;<b>"
							+ encodeText(nullToEmpty(dashboardLabelrecord1
									.get("labelName"))) + "</b></td>");
			sc.append("     <td align='right'><b>" + encodeText(nullToEmpty(name))
					+ "</b>&nbsp;&nbsp;</td>");
			sc.append("   </tr>");
			Map record1;
			UserInfo ui;
			Map relatenamerecord;
			if (dashlist != null && dashlist.size() > 0) {
				if (dashboardLabelrecord1.get("schemetableName") != null
						&& !dashboardLabelrecord1.get("schemetableName")
								.equals("")) {
					String schemetableName = dashboardLabelrecord1.get(
							"schemetableName").toString();

					try {
						sr = bo.queryRelatedFieldValue(dashlist,
								schemetableName, xCon);
						if (sr.isSuccess()) {
							fieldValue = (List) sr.get("fieldValue");
						}
					} catch (Exception e1) {
						e1.printStackTrace();
						ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui, e1.toString(), e1);
					}
				}
				// Holds the CSS class for the table row being written and is reset at the start of
				// each row.
				String class_style = "";
				for (int i = 0; i < dashlist.size(); i++) {

					record1 = (Map) dashlist.get(i);
					if (!yCon.equals("totalRecord")) {

						if (record1.get(QueryUtils.parseFieldName(yCon
								.substring(3))
								+ "sum") == null
								|| record1.get(
										QueryUtils.parseFieldName(yCon
												.substring(3)) + "sum").equals(
										"")) {
							// Rows after the first one without a sum are left out of the table.
							break;
						}

						// Sums are shown with thousands grouping and two decimals: 1234567.5
						// becomes 1,234,567.50 and 0 becomes 0.00. DecimalFormat.format needs a
						// Number here and throws IllegalArgumentException for other objects, such
						// as a String.
						DecimalFormat df = new DecimalFormat(",##0.00");
						value = df.format(record1.get(QueryUtils
								.parseFieldName(yCon.substring(3))
								+ "sum"));
						if (record1.get(QueryUtils.parseFieldName(xCon
								.substring(3))) != null
								&& !record1.get(
										QueryUtils.parseFieldName(xCon
												.substring(3))).equals("")) {
							boolean flag = false;
							if (dashboardLabelrecord1.get("schemetableName") != null
									&& !dashboardLabelrecord1.get(
											"schemetableName").equals("")) {
								// Each row's id is looked up in the list fetched above. A miss
								// shows a dash instead of the id.
								for (int e = 0; e < fieldValue.size(); e++) {
									Map vRecord = (Map) fieldValue.get(e);

									if (record1.get(QueryUtils
											.parseFieldName(xCon.substring(3)))
											.equals(vRecord.get("id"))) {
										valuename = vRecord.get("name")
												.toString();
										flag = true;
										break;
									}
								}
								if (!flag) {
									valuename = "—";
								}
							} else if (QueryUtils.parseFieldName(xCon
									.substring(3)) != null
									&& xCon.equals("relateid")) {
								if (relatenamelist != null
										&& relatenamelist.size() > 0) {
									for (int q = 0; q < relatenamelist.size(); q++) {
										relatenamerecord = (Map) relatenamelist
												.get(q);
										if (relatenamerecord.get(QueryUtils
												.parseFieldName("id")) != null
												&& record1.get(QueryUtils
														.parseFieldName(xCon)) != null
												&& record1
														.get(
																QueryUtils
																		.parseFieldName(xCon))
														.equals(
																relatenamerecord
																		.get(QueryUtils
																				.parseFieldName("id")))) {
											valuename = relatenamerecord
													.get(
															QueryUtils
																	.parseFieldName("name"))
													.toString();
										} else if (record1.get(QueryUtils
												.parseFieldName(xCon)) == null) {
											valuename = "—";
											break;
										}
									}
								}
							} else if (QueryUtils.parseFieldName(xCon
									.substring(3)) != null
									&& xCon.equals("recordtype")) {
								if (record1.get(QueryUtils
										.parseFieldName(xCon.substring(3))) == null) {
									valuename = "—";
									break;
								}
								valuename = qus.queryLabelByLanguage(
										record1.get(xCon.substring(3))
												.toString()).getLabelName();

							} else {
								// Plain fields are shown as their string form, escaped when they
								// are written.
								valuename = record1.get(
										QueryUtils.parseFieldName(xCon
												.substring(3))).toString();

							}
						} else {
							valuename = "—";
						}
					} else {
						// Counts are grouped with no decimals, so 12345 becomes 12,345.
						DecimalFormat df = new DecimalFormat(",##0");
						value = df.format(record1.get("totalcount"));
						if (record1.get(QueryUtils.parseFieldName(xCon
								.substring(3))) != null
								&& !record1.get(
										QueryUtils.parseFieldName(xCon
												.substring(3))).equals("")) {
							boolean flag = false;
							if (dashboardLabelrecord1.get("schemetableName") != null
									&& !dashboardLabelrecord1.get(
											"schemetableName").equals("")) {
								for (int e = 0; e < fieldValue.size(); e++) {
									Map vRecord = (Map) fieldValue.get(e);

									if (record1.get(QueryUtils
											.parseFieldName(xCon.substring(3)))
											.equals(vRecord.get("id"))) {
										valuename = vRecord.get("name")
												.toString();
										flag = true;
										break;
									}
								}
								if (!flag) {
									valuename = "—";
								}
							} else if (QueryUtils.parseFieldName(xCon
									.substring(3)) != null
									&& xCon.equals("relateid")) {
								if (relatenamelist != null
										&& relatenamelist.size() > 0) {
									for (int q = 0; q < relatenamelist.size(); q++) {
										relatenamerecord = (Map) relatenamelist
												.get(q);
										if (relatenamerecord.get(QueryUtils
												.parseFieldName("id")) != null
												&& record1
														.get(QueryUtils
																.parseFieldName(xCon
																		.substring(3))) != null
												&& record1
														.get(
																QueryUtils
																		.parseFieldName(xCon
																				.substring(3)))
														.equals(
																relatenamerecord
																		.get(QueryUtils
																				.parseFieldName("id")))) {
											valuename = relatenamerecord
													.get(
															QueryUtils
																	.parseFieldName("name"))
													.toString();
										} else if (record1.get(QueryUtils
												.parseFieldName(xCon
														.substring(3))) == null) {
											valuename = "—";
											break;
										}
									}
								}
							} else if (QueryUtils.parseFieldName(xCon) != null
									&& xCon.substring(3).equals("recordtype")) {
								if (record1.get(QueryUtils
										.parseFieldName(xCon.substring(3))) == null) {
									valuename = "—";
									break;
								}
								valuename = qus.queryLabelByLanguage(
										record1.get(xCon.substring(3))
												.toString()).getLabelName();
							} else {
								valuename = record1.get(
										QueryUtils.parseFieldName(xCon
												.substring(3))).toString();// 存储名称
							}
						} else {
							valuename = "—";
						}
					}

					// Even rows, counting from zero, get the dashboard_background class and odd
					// rows get an empty class, which shades every other row.
					class_style = "";
					if (i % 2 == 0) {
						class_style = "dashboard_background";
					}
					sc.append("<tr class='" + class_style + "'>");
					sc.append("<td align='left'>&nbsp;&nbsp;" + encodeText(valuename)
							+ "</td>");
					// The formatted number is written without encodeText, while the label beside
					// it is escaped.
					sc.append("<td align='right'>" + value
							+ "&nbsp;&nbsp;</td>");
					sc.append("</tr>");

				}
			}
			// The table is closed even when dashlist is empty, leaving just the header row.
			sc.append("</tbody>");
			sc.append("</table>");
		}

		// Multi-series charts. Categories come from dashlist on xCon, and there is one series per
		// row of dashgatherlist on xGather. Each plotted value is looked up in dashgathervaluelist
		// by its pair of category and series values.
		if (dashboardType.equals("bar_1") || dashboardType.equals("column_1")
				|| dashboardType.equals("line_1")) {
			// Same 30-colour palette as the single-series bar, indexed by series position here
			// rather than by row.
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
			// Only the movie and the chart attributes differ between the three types. Everything
			// after this choice is shared.
			if (dashboardType.equals("bar_1")) {
				sc.append(" var myChart = new FusionCharts(\""
						+ appPath
						+ "/components/FusionCharts/Charts/MSBar3D.swf\", "
						+ "\"myChartId\", \"350\", \"300\");");
				sc
						.append("var xmldata = \"<chart caption='' shownames='1' showvalues='0' decimals='0' baseFontSize='12' formatNumberScale='0'>\";");
			} else if (dashboardType.equals("column_1")) {
				sc.append(" var myChart = new FusionCharts(\""
						+ appPath
						+ "/components/FusionCharts/Charts/MSColumn3D.swf\", "
						+ "\"myChartId\", \"350\", \"300\");");

				sc
						.append("var xmldata = \"<chart caption='' shownames='1' showvalues='0' decimals='0' baseFontSize='12' formatNumberScale='0'>\";");
			} else if (dashboardType.equals("line_1")) {
				sc.append(" var myChart = new FusionCharts(\""
						+ appPath
						+ "/components/FusionCharts/Charts/MSLine.swf\", "
						+ "\"myChartId\", \"350\", \"300\");");

				sc
						.append("var xmldata = \"<chart caption='' baseFontSize='12' lineThickness='3' showValues='0' formatNumberScale='0' anchorRadius='2' divLineAlpha='20' divLineColor='CC3300' divLineIsDashed='1' showAlternateHGridColor='1' alternateHGridAlpha='5' alternateHGridColor='CC3300' shadowAlpha='40'  numvdivlines='5' chartRightMargin='35' bgColor='FFFFFF,CC3300' bgAngle='270' bgAlpha='10,10' formatNumberScale='0' >\";");
			}

			// Categories are written first, once for the whole chart, and every dataset later
			// lines up against them.
			sc.append("xmldata+=\"<categories>\";");
			Map relatenamerecord;
			UserInfo ui;
			Map record;
			if (dashlist != null && dashlist.size() > 0) {
				if (dashboardLabelrecord1.get("schemetableName") != null
						&& !dashboardLabelrecord1.get("schemetableName")
								.equals("")) {
					String schemetableName = dashboardLabelrecord1.get(
							"schemetableName").toString();

					try {
						sr = bo.queryRelatedFieldValue(dashlist,
								schemetableName, xCon);
						if (sr.isSuccess()) {
							fieldValue = (List) sr.get("fieldValue");
						}
					} catch (Exception e1) {
						e1.printStackTrace();
						ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui, e1.toString(), e1);
					}
				}
				// Category labels are resolved as in the single-series charts, with the first
				// missing sum again ending the loop.
				for (int i = 0; i < dashlist.size(); i++) {

					record = (Map) dashlist.get(i);
					if (!yCon.equals("totalRecord")) {
						if (record.get(QueryUtils.parseFieldName(yCon
								.substring(3))
								+ "sum") == null
								|| record.get(
										QueryUtils.parseFieldName(yCon
												.substring(3)) + "sum").equals(
										"")) {
							break;
						}
						if (record.get(QueryUtils.parseFieldName(xCon
								.substring(3))) != null
								&& !record.get(
										QueryUtils.parseFieldName(xCon
												.substring(3))).equals("")) {
							boolean flag = false;
							if (dashboardLabelrecord1.get("schemetableName") != null
									&& !dashboardLabelrecord1.get(
											"schemetableName").equals("")) {
								// Only the first 30 looked-up entries are searched here, so a
								// category whose id sits further down the list shows a dash.
								for (int e = 0; e < fieldValue.size()
										&& e < 30; e++) {
									Map vRecord = (Map) fieldValue.get(e);

									if (record.get(QueryUtils
											.parseFieldName(xCon.substring(3)))
											.equals(vRecord.get("id"))) {
										valuename = vRecord.get("name")
												.toString();
										flag = true;
										break;
									}
								}
								if (!flag) {
									valuename = "—";
								}
							} else if (QueryUtils.parseFieldName(xCon) != null
									&& xCon.substring(3).equals("relateid")) {
								if (relatenamelist != null
										&& relatenamelist.size() > 0) {
									// The related-name scan is limited to the first 30 entries in
									// the same way.
									for (int q = 0; q < relatenamelist.size()
											&& q < 30; q++) {
										relatenamerecord = (Map) relatenamelist
												.get(q);
										if (relatenamerecord.get(QueryUtils
												.parseFieldName("id")) != null
												&& record
														.get(QueryUtils
																.parseFieldName(xCon
																		.substring(3))) != null
												&& record
														.get(
																QueryUtils
																		.parseFieldName(xCon
																				.substring(3)))
														.equals(
																relatenamerecord
																		.get(QueryUtils
																				.parseFieldName("id")))) {
											valuename = relatenamerecord
													.get(
															QueryUtils
																	.parseFieldName("name"))
													.toString();
										} else if (record.get(QueryUtils
												.parseFieldName(xCon
														.substring(3))) == null) {
											valuename = "—";
											break;
										}
									}
								}
							} else if (QueryUtils.parseFieldName(xCon) != null
									&& xCon.substring(3).equals("recordtype")) {
								if (record.get(QueryUtils
										.parseFieldName(xCon.substring(3))) == null) {
									valuename = "—";
									break;
								}
								valuename = qus.queryLabelByLanguage(
										record.get(xCon.substring(3))
												.toString()).getLabelName();
							} else {
								valuename = record.get(
										QueryUtils.parseFieldName(xCon
												.substring(3))).toString();
							}
						} else {
							valuename = "—";
						}
					} else {

						// Counting mode writes a category for every row.
						if (record.get(QueryUtils.parseFieldName(xCon
								.substring(3))) != null
								&& !record.get(
										QueryUtils.parseFieldName(xCon
												.substring(3))).equals("")) {
							boolean flag = false;
							if (dashboardLabelrecord1.get("schemetableName") != null
									&& !dashboardLabelrecord1.get(
											"schemetableName").equals("")) {
								for (int e = 0; e < fieldValue.size()
										&& e < 30; e++) {
									Map vRecord = (Map) fieldValue.get(e);

									if (record.get(QueryUtils
											.parseFieldName(xCon.substring(3)))
											.equals(vRecord.get("id"))) {
										valuename = vRecord.get("name")
												.toString();
										flag = true;
										break;
									}
								}
								if (!flag) {
									valuename = "—";
								}
							} else if (QueryUtils.parseFieldName(xCon) != null
									&& xCon.equals("relateid")) {
								if (relatenamelist != null
										&& relatenamelist.size() > 0) {
									for (int q = 0; q < relatenamelist.size()
											&& q < 30; q++) {
										relatenamerecord = (Map) relatenamelist
												.get(q);
										if (relatenamerecord.get(QueryUtils
												.parseFieldName("id")) != null
												&& record
														.get(QueryUtils
																.parseFieldName(xCon
																		.substring(3))) != null
												&& record
														.get(
																QueryUtils
																		.parseFieldName(xCon
																				.substring(3)))
														.equals(
																relatenamerecord
																		.get(QueryUtils
																				.parseFieldName("id")))) {
											valuename = relatenamerecord
													.get(
															QueryUtils
																	.parseFieldName("name"))
													.toString();
										} else if (record.get(QueryUtils
												.parseFieldName(xCon
														.substring(3))) == null) {
											valuename = "—";
											break;
										}
									}
								}
							} else if (QueryUtils.parseFieldName(xCon) != null
									&& xCon.substring(3).equals("recordtype")) {
								if (record.get(QueryUtils
										.parseFieldName(xCon.substring(3))) == null) {
									valuename = "—";
									break;
								}
								valuename = qus.queryLabelByLanguage(
										record.get(xCon.substring(3))
												.toString()).getLabelName();
							} else {
								valuename = record.get(
										QueryUtils.parseFieldName(xCon
												.substring(3))).toString();
							}
						} else {
							valuename = "—";
						}
					}
					// One category element per row, holding its encoded label.
					sc.append("xmldata+=\"<category label='" + encodeText(valuename)
							+ "' />\";");
				}
			}
			// This string literal is left open on purpose. The dataset tag appended next, or the
			// closing chart tag, continues it, and the closing quote and semicolon written after
			// that tag end it. With no series the result is xmldata+="</categories></chart>";.
			sc.append("xmldata+=\"</categories>");
			Map record_gather;
			String schemetableName;

			// Series are only emitted when dashgatherlist has rows; otherwise the chart has
			// categories and no datasets.
			if (dashgatherlist != null && dashgatherlist.size() > 0) {
				schemetableName = "";
				new HashSet();
				// The schema table for series names comes from dashboardLabelrecord3 when a field
				// is summed, and from dashboardLabelrecord2 when records are counted.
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

				// 当类别列表值是关联类型时,先关联出字表值
				if (schemetableName != null && !schemetableName.equals("")
						&& !xGather.substring(3).equals("relateid")) {
					// The batch lookup for series names runs only when a schema table was found
					// and xGather is not a relateid field. Its result goes into gatherfieldValue.
					try {
						sr = bo.queryRelatedFieldValue(dashgatherlist,
								schemetableName, xGather);
						if (sr.isSuccess()) {
							gatherfieldValue = (List) sr.get("fieldValue");
						}
					} catch (Exception e1) {
						e1.printStackTrace();
						ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui, e1.toString(), e1);
					}
				}

				// One dataset per gather row, in list order.
				for (int i = 0; i < dashgatherlist.size(); i++) {
					record_gather = (Map) dashgatherlist.get(i);
					// 先判断这条记录有没有值
					if (record_gather.get(QueryUtils.parseFieldName(xGather
							.substring(3))) != null) {
						temp = record_gather.get(
								QueryUtils.parseFieldName(xGather.substring(3)))
								.toString();
					} else {
						temp = "";
					}
					// 动态显示图表
					if (!yCon.equals("totalRecord")) {
						// Series names resolve like category names. In summing mode, relateid
						// values skip this branch and get a dash.
						if (record_gather.get(QueryUtils.parseFieldName(xGather
								.substring(3))) != null
								&& !record_gather.get(
										QueryUtils.parseFieldName(xGather
												.substring(3))).equals("")
								&& !xGather.substring(3).equals("relateid")) {
							boolean flag = false;
							// The lookup list is only used when it is non-null. Otherwise the
							// relateid, recordtype and raw-value branches below decide the name.
							if (schemetableName != null
									&& !schemetableName.equals("")
									&& gatherfieldValue != null) {
								for (int e = 0; e < gatherfieldValue.size()
										&& e < 30; e++) {
									Map vRecord = (Map) gatherfieldValue.get(e);
									if (record_gather.get(
											QueryUtils.parseFieldName(xGather
													.substring(3))).equals(
											vRecord.get("id"))) {
										gathername = vRecord.get("name")
												.toString();
										flag = true;
										break;
									}
								}
								if (!flag) {
									gathername = "—";
								}
							} else if (QueryUtils.parseFieldName(xGather) != null
									&& xGather.substring(3).equals("relateid")) {
								if (relatenamelist != null
										&& relatenamelist.size() > 0) {
									for (int q = 0; q < relatenamelist.size()
											&& q < 30; q++) {
										relatenamerecord = (Map) relatenamelist
												.get(q);
										if (relatenamerecord.get(QueryUtils
												.parseFieldName("id")) != null
												&& record_gather
														.get(QueryUtils
																.parseFieldName(xGather
																		.substring(3))) != null
												&& record_gather
														.get(
																QueryUtils
																		.parseFieldName(xGather
																				.substring(3)))
														.equals(
																relatenamerecord
																		.get(QueryUtils
																				.parseFieldName("id")))) {
											gathername = relatenamerecord
													.get(
															QueryUtils
																	.parseFieldName("name"))
													.toString();
										} else if (record_gather
												.get(QueryUtils
														.parseFieldName(xGather
																.substring(3))) == null) {
											gathername = "—";
											break;
										}
									}
								}
							} else if (QueryUtils.parseFieldName(xGather) != null
									&& xGather.substring(3).equals("recordtype")) {
								if (record_gather.get(QueryUtils
										.parseFieldName(xGather.substring(3))) == null) {
									gathername = "—";
									break;
								}
								gathername = qus.queryLabelByLanguage(
										record_gather.get(xGather.substring(3))
												.toString()).getLabelName();
							} else {
								// Any other gather field is shown as its raw value's string form.
								gathername = record_gather
										.get(
												QueryUtils
														.parseFieldName(xGather
																.substring(3)))
										.toString();
							}
						} else {
							gathername = "—";
						}
					} else {
						// Counting mode has no recordtype case for series, so record types appear
						// as their raw value. relateid values are resolved through relatenamelist
						// here.
						if (record_gather.get(QueryUtils.parseFieldName(xGather
								.substring(3))) != null
								&& !record_gather.get(
										QueryUtils.parseFieldName(xGather
												.substring(3))).equals("")) {
							boolean flag = false;
							if (schemetableName != null
									&& !schemetableName.equals("")
									&& gatherfieldValue != null) {
								for (int e = 0; e < gatherfieldValue.size()
										&& e < 30; e++) {
									Map vRecord = (Map) gatherfieldValue.get(e);
									if (record_gather.get(
											QueryUtils.parseFieldName(xGather
													.substring(3))).equals(
											vRecord.get("id"))) {
										gathername = vRecord.get("name")
												.toString();
										flag = true;
										break;
									}
								}
								if (!flag) {
									gathername = "—";
								}
							} else if (QueryUtils.parseFieldName(xGather) != null
									&& xGather.substring(3).equals("relateid")) {
								if (relatenamelist != null
										&& relatenamelist.size() > 0) {
									for (int q = 0; q < relatenamelist.size()
											&& q < 30; q++) {
										relatenamerecord = (Map) relatenamelist
												.get(q);
										if (relatenamerecord.get(QueryUtils
												.parseFieldName("id")) != null
												&& record_gather
														.get(QueryUtils
																.parseFieldName(xGather
																		.substring(3))) != null
												&& record_gather
														.get(
																QueryUtils
																		.parseFieldName(xGather
																				.substring(3)))
														.equals(
																relatenamerecord
																		.get(QueryUtils
																				.parseFieldName("id")))) {
											gathername = relatenamerecord
													.get(
															QueryUtils
																	.parseFieldName("name"))
													.toString();
										} else if (record_gather
												.get(QueryUtils
														.parseFieldName(xGather
																.substring(3))) == null) {
											gathername = "—";
											break;
										}
									}
								}
							} else {
								gathername = record_gather
										.get(
												QueryUtils
														.parseFieldName(xGather
																.substring(3)))
										.toString();
							}
						} else {
							gathername = "—";
						}
					}

					// Series 0 to 29 take palette colours in order, and every later series uses
					// 87CEFA. The text continues the open string left by the categories or by the
					// previous dataset, then ends it with a closing quote and semicolon.
					if (i < 30) {
						sc.append("<dataset seriesName='" + encodeText(gathername)
								+ "'  color='" + color[i]
								+ "' showValues='0'>\";");
					} else {
						sc.append("<dataset seriesName='" + encodeText(gathername)
								+ "'  color='" + "87CEFA"
								+ "' showValues='0'>\";");
					}
					// -根据类别的个数来判定是否有这个类别下的值
					Map tmp;
					Map listrecord1;
					// Writes one set for each of the first 30 rows of dashlist, in category order.
					for (int p = 0; p < dashlist.size() && p < 30; p++) {
						record4 = (Map) dashlist.get(p);
						// flag starts true and stays true when no value row matches, which
						// produces a zero set.
						boolean flag = true;
						tmp = null;
						// Scans the first 30 value rows. A row matches when both its category and
						// its series values agree with the current pair, with null matching only
						// null. The scan does not stop, so the last matching row wins. For
						// category A and series S1, with value rows {A,S1,5} and {A,S2,7}, only
						// the first matches and the set value is 5.
						for (int m = 0; m < dashgathervaluelist.size()
								&& m < 30; m++) {
							listrecord1 = (Map) dashgathervaluelist.get(m);
							// 如果 三个列表都中有这个值则进行计算
							if (record4.get(QueryUtils.parseFieldName(xCon
									.substring(3))) != null
									&& record_gather.get(QueryUtils
											.parseFieldName(xGather
													.substring(3))) != null
									&& listrecord1
											.get(QueryUtils
													.parseFieldName(xCon
															.substring(3))) != null
									&& listrecord1
											.get(QueryUtils
													.parseFieldName(xGather
															.substring(3))) != null
									&& record4
											.get(
													QueryUtils
															.parseFieldName(xCon
																	.substring(3)))
											.equals(
													listrecord1
															.get(QueryUtils
																	.parseFieldName(xCon
																			.substring(3))))
									&& record_gather
											.get(
													QueryUtils
															.parseFieldName(xGather
																	.substring(3)))
											.equals(
													listrecord1
															.get(QueryUtils
																	.parseFieldName(xGather
																			.substring(3))))) {
								// Both keys are present on both sides and equal.
								flag = false;
								tmp = listrecord1;

							}

							else if ((record4.get(QueryUtils
									.parseFieldName(xCon.substring(3))) == null
									&& listrecord1.get(QueryUtils
											.parseFieldName(xCon.substring(3))) == null && record_gather
									.get(QueryUtils.parseFieldName(xGather
											.substring(3))) == null)
									&& listrecord1
											.get(QueryUtils
													.parseFieldName(xGather
															.substring(3))) == null) {
								// Category and series are both null on every side.
								flag = false;
								tmp = listrecord1;
							}

							else if (record4.get(QueryUtils
									.parseFieldName(xCon.substring(3))) == null
									&& listrecord1.get(QueryUtils
											.parseFieldName(xCon.substring(3))) == null
									&& record_gather.get(QueryUtils
											.parseFieldName(xGather
													.substring(3))) != null
									&& listrecord1
											.get(QueryUtils
													.parseFieldName(xGather
															.substring(3))) != null
									&& record_gather
											.get(
													QueryUtils
															.parseFieldName(xGather
																	.substring(3)))
											.equals(
													listrecord1
															.get(QueryUtils
																	.parseFieldName(xGather
																			.substring(3))))) {
								// Category is null on both sides and the series values are equal.
								flag = false;
								tmp = listrecord1;

							}

							else if (record4.get(QueryUtils
									.parseFieldName(xCon.substring(3))) != null
									&& listrecord1.get(QueryUtils
											.parseFieldName(xCon.substring(3))) != null
									&& record_gather.get(QueryUtils
											.parseFieldName(xGather
													.substring(3))) == null
									&& listrecord1
											.get(QueryUtils
													.parseFieldName(xGather
															.substring(3))) == null
									&& record4
											.get(
													QueryUtils
															.parseFieldName(xCon
																	.substring(3)))
											.equals(
													listrecord1
															.get(QueryUtils
																	.parseFieldName(xCon
																			.substring(3))))) {
								// Series is null on both sides and the category values are equal.
								flag = false;
								tmp = listrecord1;

							}

						}
						// No matching row, so the point is plotted as 0 and this series still has
						// one set for the category.
						if (flag) {
							sc.append("xmldata +=\"<set value='0' />" + " \";");
						} else if (!flag) {
							if (!yCon.equals("totalRecord")) {
								// The matched row supplies the summed field or totalcount, chosen
								// by yCon just as for the category values.
								value = tmp.get(
										QueryUtils.parseFieldName(yCon
												.substring(3))
												+ "sum").toString();
							} else {
								value = tmp.get("totalcount").toString();
							}
							sc.append("xmldata +=\"<set value='" + value + "' />"
									+ " \";");

						}

					}
					// Opens another string literal that ends in </dataset>. The next series'
					// dataset tag or the final chart tag finishes it.
					sc.append("xmldata+=\"</dataset>");
				}
			}
			// Closes the XML and the string left open by the last fragment.
			sc.append("</chart>\";");

			sc.append("myChart.setDataXML(xmldata);");

		}

		// For chart types the result is a run of JavaScript statements; for listtable it is table
		// markup.
		return sc.toString();

	}

	/**
	 * 页面对象展示验证
	 * 
	 **/
	public static Object nullToEmpty(Object object) {
		// Returns a dash for null, for the empty string and for the text null, and returns the
		// object unchanged otherwise. A non-String object never equals either string, so an
		// Integer 0 is returned as it is.
		if (object == null || object.equals("") || object.equals("null")) {
			return "—";
		}
		return object;
	}

	/**
	 * 将显示文本转为字符实体，可用于HTML及图表XML属性
	 **/
	private static String encodeText(Object text) {
		// The result lands inside single-quoted XML attributes that sit inside a double-quoted
		// JavaScript string, and also inside HTML table cells. So every character that could end
		// either quote or start markup is replaced. Null yields an empty string, unlike
		// nullToEmpty. For example, A&B's "x" becomes A&amp;B&#39;s &quot;x&quot;.
		if (text == null) {
			return "";
		}
		// Non-String input is escaped through its toString form.
		String s = text.toString();
		// Sized with 16 spare characters, because escaping can only make the text longer.
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			// The ampersand is escaped too, so text that already looks like an entity stays
			// literal. The result is therefore not idempotent: encoding twice turns & into
			// &amp;amp;, so each label must pass through here exactly once.
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			// A backslash would start an escape sequence in the surrounding JavaScript string, so
			// it becomes a numeric entity.
			case '\\': sb.append("&#92;"); break;
			// Raw carriage returns and line feeds would end the JavaScript string literal. Written
			// as entities instead, they are turned back into line breaks by the XML parser.
			case '\r': sb.append("&#13;"); break;
			case '\n': sb.append("&#10;"); break;
			// U+2028 and U+2029 count as line terminators in older JavaScript and would also end a
			// string literal.
			case '\u2028': sb.append("&#8232;"); break;
			case '\u2029': sb.append("&#8233;"); break;
			// Every other character, including non-ASCII text, passes through unchanged.
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the last related-value list stored by the builder or by setFieldValue.
	 */
	public List getFieldValue() {
		return fieldValue;
	}

	/**
	 * Replaces the list that the category lookup reads. The builder only overwrites it after a
	 * successful fetch.
	 */
	public void setFieldValue(List fieldValue) {
		this.fieldValue = fieldValue;
	}

	/**
	 * Returns the last series lookup list.
	 */
	public List getGatherfieldValue() {
		return gatherfieldValue;
	}

	/**
	 * Replaces the series lookup list. It is read only when a schema table name was found for the
	 * series.
	 */
	public void setGatherfieldValue(List gatherfieldValue) {
		this.gatherfieldValue = gatherfieldValue;
	}

}
