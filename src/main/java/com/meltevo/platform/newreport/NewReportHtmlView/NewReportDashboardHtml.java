/*
 * Builds an HTML fragment that draws one dashboard chart with FusionCharts: a script tag that
 * loads the library, then inline JavaScript that assembles a chart XML string in the variable
 * xmldata and renders it. reportDashboardHtml picks the chart kind from dashboardType and turns
 * each aggregated row of dashlist into a point, resolving each label from related records, a
 * language label, or the raw value. The multi-series kinds also add one dataset per row of
 * dashgatherlist, with values matched and summed from dashgathervaluelist. Every label and value
 * passes through chartText before it is embedded. The fields fieldValue and gatherfieldValue hold
 * name lookups filled by NewReportBo.queryRelatedFieldValue, and they persist on the instance
 * between calls.
 */
package com.meltevo.platform.newreport.NewReportHtmlView;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.newreport.modnewreport.NewReportBo;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * The only thing taken from BaseAction here is getRequest, which supplies the servlet request
 * whose context path prefixes every chart asset URL.
 */
public class NewReportDashboardHtml extends BaseAction{

	/**
	 * Holds maps read by their "id" and "name" keys, as returned under "fieldValue" by
	 * queryRelatedFieldValue for the category field. It is replaced only when that query succeeds,
	 * so after a failed or throwing query the list left by an earlier call or by setFieldValue is
	 * the one searched.
	 */
	private List fieldValue;
	/**
	 * The same kind of id and name list for the series field of the multi-series charts, filled
	 * from dashgatherlist; the series lookups search it only when it is not null.
	 */
	private List gatherfieldValue;
	/**
	 * dashboardType selects the chart; yCon names the measured field or is "totalRecord" to plot
	 * row counts; xCon names the category field and xGather the series field.
	 * dashboardLabelrecord1 supplies the category field's labelName and schemetableName,
	 * dashboardLabelrecord2 the measure's labelName, and the two later maps supply the series
	 * scheme table. Field names are cut with substring(3), so yCon, xCon and xGather must each
	 * have at least three characters when used, or substring throws
	 * StringIndexOutOfBoundsException.
	 */
	public String reportDashboardHtml(String dashboardType,String yCon,String xCon,String xGather,Map dashboardLabelrecord1,Map dashboardLabelrecord2, Map dashboardLabelrecord3, List dashlist,List  dashgatherlist,List dashgathervaluelist,
			List relatenamelist) {
		ServiceResult sr=new ServiceResult();
		HttpServletRequest request = this.getRequest();
		// With a context path of "/crm" the loader URL becomes
		// "/crm/components/FusionCharts/Charts/FusionCharts.js"; for an application at the server
		// root the path is empty and URLs start at "/components".
		String appPath = request.getContextPath();
		NewReportBo bo = new NewReportBo();
		
		QueryUtils qu=new QueryUtils();
		QueryUtilService qus = new QueryUtilService();
		// Every append below is either an HTML tag or a JavaScript statement that extends the
		// xmldata string, so each fragment must leave the JavaScript quotes balanced once the
		// closing statements are added.
		StringBuffer sc = new StringBuffer();
		// These locals are declared outside the row loops, so they carry over from one row to the
		// next; a branch that assigns nothing leaves the previous row's label or value in place.
		String name = "";
		String value = "";
		String valuename = "";
		String gathername = "";
		String temp = "";
		String temp1 = "";
		// name becomes the y-axis title. It comes from the measure's labelName, which must be
		// present in that mode or toString throws; in totalRecord mode it is the localized message
		// for the key label.recordamount.
		if(!yCon.equals("totalRecord")){
			name = dashboardLabelrecord2.get("labelName").toString();
		}else{
			name = LocalUtils.getMessage("label.recordamount");
		}
		
		// The loader tag is written before any type check, so a dashboardType that matches none of
		// the branches below returns only this tag.
		sc.append("<script type=\"text/javascript\" src=\"" + appPath
				+ "/components/FusionCharts/Charts/FusionCharts.js\" ></script>");
		// column_0 is a single-series column chart: one set element per dashlist row, with the
		// label and value in the same element.
		if (dashboardType.equals("column_0")) {
			sc.append("<script> ");
			/**
			 * 参数列表： 1.Column3D.swf文件地址 2. 容器ID 3. 宽度 4. 高度
			 */
			sc.append("var myChart = new FusionCharts(\"" + appPath
					+ "/components/FusionCharts/Charts/Column3D.swf\", \"myChartId\", \"60%\", \"600\"); ");
			/**
			 * 参数说明 1. xAxisName：X轴名称 2. yAxisName：Y轴名称 3. showNames：是否显示X轴标签 4. showValues：是否显示值
			 * 5. baseFontSize：基础字体 6. decimals：浮点数小数位数 7.
			 * formatNumberScale：格式化数字（1使用K,M等单位，0不使用）
			 */
			sc.append("var xmldata = \"<chart  xAxisName='" + chartText(nullToEmpty(dashboardLabelrecord1.get("labelName")))
					+ "' yAxisName= '" + chartText(nullToEmpty(name))
					+ "' showNames= '1' baseFontSize='12' showValues='0' decimals='0' formatNumberScale='0'>\";");
			// The related-name query runs once before the row loop, and only when the category
			// field has a scheme table. On failure the exception is printed and logged with the
			// current user, and rendering continues with whatever fieldValue already holds.
			if (dashlist != null && dashlist.size() > 0) {
				if (dashboardLabelrecord1.get("schemetableName") != null && !dashboardLabelrecord1.get("schemetableName").equals("")) {
					String schemetableName = dashboardLabelrecord1.get("schemetableName").toString();
					try {
						sr = bo.queryRelatedFieldValue(dashlist, schemetableName, xCon);
						if (sr.isSuccess()) {
							fieldValue = (List) sr.get("fieldValue");
						}
					} catch (Exception e) {
						e.printStackTrace();
						UserInfo ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui,e.toString(),e);
					}
				}
				// In sum mode each row's value is read under the key that parseFieldNameAL returns
				// for yCon without its first three characters, with "sum" appended; for yCon
				// "abcAmount" that is the key for "Amount" plus "sum".
				for (int i = 0; i < dashlist.size(); i++) {
					Map record1 = (Map) dashlist.get(i);
					if (!yCon.equals("totalRecord")) {
						// A null or empty sum ends the whole loop rather than skipping the row;
						// sums of 5, null and 7 plot only the first point, and the chart is still
						// closed after the loop.
						if (record1.get(qu.parseFieldNameAL(yCon.substring(3))+"sum") == null || record1.get(qu.parseFieldNameAL(yCon.substring(3))+"sum").equals("")) {
							break;
						} else {
							value = (record1.get(qu.parseFieldNameAL(yCon.substring(3))+"sum")).toString();
							// The label is chosen in a fixed order: a missing or empty category
							// value gives "—"; then a scheme-table lookup in fieldValue; then the
							// relateid and recordtype cases; otherwise the raw value's text.
							if (record1.get(qu.parseFieldNameAL(xCon.substring(3))) != null&& !record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals("")) {
								if (dashboardLabelrecord1.get("schemetableName") != null&& !dashboardLabelrecord1.get("schemetableName").equals("")) {
									boolean flag = false;
									// This is a linear scan with equals, so the row value and the
									// "id" entry must have the same type; a Long 5 never equals a
									// String "5", and that row is labelled "—".
									for (int e = 0; e < fieldValue.size(); e++) {
										Map vRecord = (Map) fieldValue.get(e);
										if(record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals(vRecord.get("id"))){
											valuename = vRecord.get("name").toString();
											flag = true;
											break;
										}
									}
									if (!flag) {
										valuename = "—";
									}
								}else if(qu.parseFieldNameAL(xCon.substring(3))!=null&&xCon.equals("relateid")){
									if(relatenamelist!=null&&relatenamelist.size()>0){
										 for(int q=0;q<relatenamelist.size();q++){
											 Map relatenamerecord = (Map)relatenamelist.get(q);
											 if( (relatenamerecord.get(qu.parseFieldNameAL("id")) != null && record1.get(qu.parseFieldNameAL(xCon)) != null && record1.get(qu.parseFieldNameAL(xCon)).equals(relatenamerecord.get(qu.parseFieldNameAL("id"))) )){
												 valuename = relatenamerecord.get(qu.parseFieldNameAL("name")).toString();
											 }else if(record1.get(qu.parseFieldNameAL(xCon)) == null){
												 valuename = "—";
												 break;
											 }
										 }
									 }
								}else if(qu.parseFieldNameAL(xCon.substring(3))!=null&&xCon.substring(3).equals("recordtype")){
									if(record1.get(qu.parseFieldNameAL(xCon.substring(3))) == null){
										valuename = "—";
										break;
									}else{
										valuename = qus.queryLabelByLanguage(record1.get(xCon.substring(3)).toString()).getLabelName();
									}
								} else {
									// Any other field shows its stored value's text, so an Integer
									// 42 is labelled "42".
									valuename = record1.get(qu.parseFieldNameAL(xCon.substring(3))).toString();
								}
							} else {
								valuename = "—";
							}
						}
					} else {
						// In totalRecord mode the value is the row's "totalcount". There is no
						// empty check in this mode, so each row must carry that key or toString
						// throws a NullPointerException.
						value = record1.get("totalcount").toString();
						if (record1.get(qu.parseFieldNameAL(xCon.substring(3))) != null&& !record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals("")) {
							if (dashboardLabelrecord1.get("schemetableName") != null&& !dashboardLabelrecord1.get("schemetableName").equals("")) {
								boolean flag = false;
								for (int e = 0; e < fieldValue.size(); e++) {
									Map vRecord = (Map) fieldValue.get(e);
									if(record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals(vRecord.get("id"))){
										valuename = vRecord.get("name").toString();
										flag = true;
										break;
									}
								}
								if (!flag) {
									valuename = "—";
								}
							}else if(qu.parseFieldNameAL(xCon.substring(3))!=null&&xCon.equals("relateid")){
								if(relatenamelist!=null&&relatenamelist.size()>0){
									 for(int q=0;q<relatenamelist.size();q++){
										 Map relatenamerecord = (Map)relatenamelist.get(q);
										 if( (relatenamerecord.get(qu.parseFieldNameAL("id")) != null && record1.get(qu.parseFieldNameAL(xCon.substring(3))) != null && record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals(relatenamerecord.get(qu.parseFieldNameAL("id"))) )){
											 valuename = relatenamerecord.get(qu.parseFieldNameAL("name")).toString();
										 }else if(record1.get(qu.parseFieldNameAL(xCon.substring(3))) == null){
											 valuename = "—";
											 break;
										 }
									 }
								 }
							}else if(qu.parseFieldNameAL(xCon)!=null&&xCon.substring(3).equals("recordtype")){
								if(record1.get(qu.parseFieldNameAL(xCon.substring(3))) == null){
									valuename = "—";
									break;
								}else{
									valuename = qus.queryLabelByLanguage(record1.get(xCon.substring(3)).toString()).getLabelName();
								}
							} else {
								valuename = record1.get(qu.parseFieldNameAL(xCon.substring(3))).toString();
							}
						} else {
							valuename = "—";
						}
					}
					// chartText escapes both parts, so a label A&B with value 12 is emitted as
					// xmldata +="<set label='A&amp;B'  value='12' /> "; and cannot break the XML
					// attribute or the JavaScript string.
					sc.append("xmldata +=\"<set label='" + chartText(valuename)
							+ "'  value='" + chartText(value) + "' /> \";");
				}
			}
			// The chart XML is closed, handed to the chart object, and rendered into the page
			// element whose id is Chart, so the host page must contain that element.
			sc.append("xmldata +=\"</chart>\";");
			sc.append("myChart.setDataXML(xmldata);");
			sc.append("myChart.render(\"Chart\");");
			sc.append("</script>");

		} else if (dashboardType.equals("bar_0")) {
			// This palette has 30 entries; bar i takes color[i], and from the 31st bar on a fixed
			// color is used instead.
			String [] color = new String[30];
			color[0]="AFD8F8";
			color[1]="F6BD0F";
			color[2]="8BBA00";
			color[3]="1D8BD1";
			color[4]="F1683C";
			color[5]="2Ad62A";
			color[6]="DBDC25";
			color[7]="B1D1DC";
			color[8]="C8A1D1";
			color[9]="8EAC41";
			color[10]="607142";
			color[11]="00FFFF";
			color[12]="8A2BE2";
			color[13]="A52A2A";
			color[14]="5F9EA0";
			color[15]="7FFF00";
			color[16]="D2691E";
			color[17]="6495ED";
			color[18]="DC143C";
			color[19]="B8860B";
			color[20]="006400";
			color[21]="BDB76B";
			color[22]="FF8C00";
			color[23]="FF1493";
			color[24]="B22222";
			color[25]="808080";
			color[26]="FF69B4";
			color[27]="FFD700";
			color[28]="ADFF2F";
			color[29]="87CEFA";
			sc.append("<script>");
			sc.append(" var myChart = new FusionCharts(\"" + appPath
					+ "/components/FusionCharts/Charts/MSBar3D.swf\", \"myChartId\", \"60%\", \"700\");");
			/**
			 * 参数说明 1. isHollow：是否图形内部显示 （值为1，内部显示；值为0，不显示） 2.
			 * decimals：浮点数小数位数 3. formatNumberScale：格式化数字（1使用K,M等单位，0否）
			 * 4. xAxisName：X轴名称 5. yAxisName：Y轴名称 6. shownames：是否显示X轴标签 7.
			 * showvalues：是否显示值 8. baseFontSize：基础字体
			 */
			sc.append("var xmldata = \"<chart caption='' isHollow='0' formatNumberScale='0' xAxisName='"
					+ chartText(nullToEmpty(dashboardLabelrecord1.get("labelName"))) + "' yAxisName= '"
					+ chartText(nullToEmpty(name))
					+ "' shownames='1' showvalues='0' decimals='0' baseFontSize='12' >\";");
			// The categories block is opened even when dashlist is empty, which yields an empty
			// categories element followed by an empty dataset.
			sc.append("xmldata+=\"<categories>\";");
			if (dashlist != null && dashlist.size() > 0) {
				if (dashboardLabelrecord1.get("schemetableName") != null
						&& !dashboardLabelrecord1.get("schemetableName").equals("")) {
					String schemetableName = dashboardLabelrecord1.get("schemetableName").toString();
					try {
						sr = bo.queryRelatedFieldValue(dashlist, schemetableName, xCon);
						if (sr.isSuccess()) {
							fieldValue = (List) sr.get("fieldValue");
						}
					} catch (Exception e) {
						e.printStackTrace();
						UserInfo ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui,e.toString(),e);
					}
				}
				// This label pass breaks at the same first row without a sum as the value pass
				// below, so the number of category labels always equals the number of set values.
				for (int i = 0; i < dashlist.size(); i++) {
					Map record1 = (Map) dashlist.get(i);
					if (!yCon.equals("totalRecord")) {
						if (record1.get(qu.parseFieldNameAL(yCon.substring(3))+"sum") == null|| record1.get(qu.parseFieldNameAL(yCon.substring(3))+"sum").equals("")) {
							break;
						} else {
							if (record1.get(qu.parseFieldNameAL(xCon.substring(3))) != null&& !record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals("")) {
								if (dashboardLabelrecord1.get("schemetableName") != null
										&& !dashboardLabelrecord1.get("schemetableName").equals("")) {
									boolean flag = false;
									for (int e = 0; e < fieldValue.size(); e++) {
										Map vRecord = (Map) fieldValue.get(e);
										if(record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals(vRecord.get("id"))){
											valuename = vRecord.get("name").toString();
											flag = true;
											break;
										}
									}
									if (!flag) {
										valuename = "—";
									}
								}
								else if(qu.parseFieldNameAL(xCon)!=null&&xCon.substring(3).equals("relateid")){
									if(relatenamelist!=null&&relatenamelist.size()>0){
										 for(int q=0;q<relatenamelist.size();q++){
											 Map relatenamerecord = (Map)relatenamelist.get(q);
											 if( (relatenamerecord.get(qu.parseFieldNameAL("id")) != null && record1.get(qu.parseFieldNameAL(xCon.substring(3))) != null && record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals(relatenamerecord.get(qu.parseFieldNameAL("id"))) )){
												 valuename = relatenamerecord.get(qu.parseFieldNameAL("name")).toString();
											 }else if(record1.get(qu.parseFieldNameAL(xCon.substring(3))) == null){
												 valuename = "—";
												 break;
											 }
										 }
									 }
								}else if(qu.parseFieldNameAL(xCon)!=null&&xCon.substring(3).equals("recordtype")){
									if(record1.get(qu.parseFieldNameAL(xCon.substring(3))) == null){
										valuename = "—";
										break;
									}else{
										valuename = qus.queryLabelByLanguage(record1.get(xCon.substring(3)).toString()).getLabelName();
									}
								} else {
									valuename = record1.get(qu.parseFieldNameAL(xCon.substring(3))).toString();
								}
							} else {
								valuename = "—";
							}
						}
					} else {
						if (record1.get(qu.parseFieldNameAL(xCon.substring(3))) != null && !record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals("")) {
							if (dashboardLabelrecord1.get("schemetableName") != null && !dashboardLabelrecord1.get("schemetableName").equals("")) {
								boolean flag = false;
								for (int e = 0; e < fieldValue.size(); e++) {
									Map vRecord = (Map) fieldValue.get(e);
									if(record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals(vRecord.get("id"))){
										valuename = vRecord.get("name").toString();
										flag = true;
										break;
									}
								}
								if (!flag) {
									valuename = "—";
								}
							}else if(qu.parseFieldNameAL(xCon)!=null&&xCon.substring(3).equals("relateid")){
								if(relatenamelist!=null&&relatenamelist.size()>0){
									for(int q=0;q<relatenamelist.size();q++){
										Map relatenamerecord = (Map)relatenamelist.get(q);
										if( (relatenamerecord.get(qu.parseFieldNameAL("id")) != null && record1.get(qu.parseFieldNameAL(xCon.substring(3))) != null && record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals(relatenamerecord.get(qu.parseFieldNameAL("id"))) )){
											valuename = relatenamerecord.get(qu.parseFieldNameAL("name")).toString();
										}else if(record1.get(qu.parseFieldNameAL(xCon.substring(3))) == null){
											valuename = "—";
											break;
										}
									}
								}
							}else if(qu.parseFieldNameAL(xCon)!=null&&xCon.substring(3).equals("recordtype")){
								if(record1.get(qu.parseFieldNameAL(xCon.substring(3))) == null){
									valuename = "—";
									break;
								}else{
									valuename = qus.queryLabelByLanguage(record1.get(xCon.substring(3)).toString()).getLabelName();
								}
							} else {
								valuename = record1.get(qu.parseFieldNameAL(xCon.substring(3))).toString();
							}
						} else {
							valuename = "—";
						}
					}
					sc.append("xmldata+=\"<category label='" + chartText(valuename) + "' />\";");
				}
			}
			// The category block closes and the single dataset opens with value display off; each
			// set added next fills one category by position.
			sc.append("xmldata+=\"</categories><dataset  showValues='0'>\";");
			if (dashlist != null && dashlist.size() > 0) {
				// The second pass repeats the row walk only to read values, using the same sum key
				// or "totalcount" as in the label pass.
				for (int i = 0; i < dashlist.size(); i++) {
					Map record1 = (Map) dashlist.get(i);
					if (!yCon.equals("totalRecord")) {
						if (record1.get(qu.parseFieldNameAL(yCon.substring(3))+"sum") == null|| record1.get(qu.parseFieldNameAL(yCon.substring(3))+"sum").equals("")) {
							break;
						} else {
							value = (record1.get(qu.parseFieldNameAL(yCon.substring(3))+"sum")).toString();
						}
					} else {
						value = (record1.get("totalcount")).toString();
					}
					// With 32 rows, rows 0 to 29 take the palette in order, and rows 30 and 31
					// both get 87CEFA, which is also color[29].
					if(i<30){
						sc.append("xmldata +=\"<set  color='"+color[i]+"' value='" + chartText(value) + "' /> \";");
					}else {
						sc.append("xmldata +=\"<set  color='87CEFA' value='" + chartText(value) + "' /> \";");
					}
				}
			}
			sc.append("xmldata+=\"</dataset> </chart>\";");
			sc.append("myChart.setDataXML(xmldata);");
			sc.append("myChart.render(\"Chart\");");
			sc.append("</script>");

		} else if (dashboardType.equals("line_0")) {
			sc.append("<script>");
			/**
			 * 参数列表： 1.Line.swf文件地址 2. 容器ID 3. 宽度 4. 高度
			 */
			sc.append("var myChart = new FusionCharts(\"" + appPath
					+ "/components/FusionCharts/Charts/Line.swf\", \"myChartId\", \"60%\", \"400\");");
			/**
			 * 参数说明 1. xAxisName：X轴名称 2. yAxisName：Y轴名称 3. baseFontSize：基础字体 4.
			 * lineThickness：线条厚度 5. showValues：是否显示数值 6.
			 * formatNumberScale：格式化数字（1使用K,M等单位，0否） 7. anchorRadius：连接点半径 8.
			 * chartRightMargin：图表右侧外边距 9. bgColor：任意背景颜色16进制标识 10. bgAlpha：颜色透明度
			 * 11. bgAngle：背景渐变角度
			 */
			sc.append("var xmldata = \"<chart caption='' xAxisName='" + chartText(nullToEmpty(dashboardLabelrecord1.get("labelName")))
					+ "' yAxisName= '" + chartText(nullToEmpty(name))
					+ "' baseFontSize='12' lineThickness='3' showValues='0' formatNumberScale='0' anchorRadius='2' divLineAlpha='20' divLineColor='CC3300' divLineIsDashed='1' showAlternateHGridColor='1' alternateHGridAlpha='5' alternateHGridColor='CC3300' shadowAlpha='40'  numvdivlines='5' chartRightMargin='35' bgColor='F1683C,CC3300' bgAngle='270' bgAlpha='10,10' lineColor='FCB541' >\";");
			// The same once-per-call related-name query as in the column chart; its result, or the
			// list left from before, serves every row below.
			if (dashlist != null && dashlist.size() > 0) {
				if (dashboardLabelrecord1.get("schemetableName") != null && !dashboardLabelrecord1.get("schemetableName").equals("")) {
					String schemetableName = dashboardLabelrecord1.get("schemetableName").toString();
					try {
						sr = bo.queryRelatedFieldValue(dashlist, schemetableName, xCon);
						if (sr.isSuccess()) {
							fieldValue = (List) sr.get("fieldValue");
						}
					} catch (Exception e) {
						e.printStackTrace();
						UserInfo ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui,e.toString(),e);
					}
				}
				for (int i = 0; i < dashlist.size(); i++) {
					Map record1 = (Map) dashlist.get(i);
					if (!yCon.equals("totalRecord")) {
						if (record1.get(qu.parseFieldNameAL(yCon.substring(3))+"sum") == null|| record1.get(qu.parseFieldNameAL(yCon.substring(3))+"sum").equals("")) {
							break;
						} else {
							value = (record1.get(qu.parseFieldNameAL(yCon.substring(3))+"sum")).toString();
							if (record1.get(qu.parseFieldNameAL(xCon.substring(3))) != null && !record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals("")) {
								if (dashboardLabelrecord1.get("schemetableName") != null && !dashboardLabelrecord1.get("schemetableName").equals("")) {
									boolean flag = false;
									for (int e = 0; e < fieldValue.size(); e++) {
										Map vRecord = (Map) fieldValue.get(e);
										if(record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals(vRecord.get("id"))){
											valuename = vRecord.get("name").toString();
											flag = true;
											break;
										}
									}
									if (!flag) {
										valuename = "—";
									}
								}else if(qu.parseFieldNameAL(xCon)!=null&&xCon.substring(3).equals("relateid")){
									if(relatenamelist!=null&&relatenamelist.size()>0){
										 for(int q=0;q<relatenamelist.size();q++){
											 Map relatenamerecord = (Map)relatenamelist.get(q);
											 if( (relatenamerecord.get(qu.parseFieldNameAL("id")) != null && record1.get(qu.parseFieldNameAL(xCon.substring(3))) != null && record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals(relatenamerecord.get(qu.parseFieldNameAL("id"))) )){
												 valuename = relatenamerecord.get(qu.parseFieldNameAL("name")).toString();
											 }else if(record1.get(qu.parseFieldNameAL(xCon.substring(3))) == null){
												 valuename = "—";
												 break;
											 }
										 }
									 }
								}else if(qu.parseFieldNameAL(xCon)!=null&&xCon.substring(3).equals("recordtype")){
									if(record1.get(qu.parseFieldNameAL(xCon.substring(3))) == null){
										valuename = "—";
										break;
									}else{
										valuename = qus.queryLabelByLanguage(record1.get(xCon.substring(3)).toString()).getLabelName();
									}
								} else {
									valuename = record1.get(qu.parseFieldNameAL(xCon.substring(3))).toString();
								}
							} else {
								valuename = "—";
							}
						}
					} else {
						value = (record1.get("totalcount")).toString();
						if (record1.get(qu.parseFieldNameAL(xCon.substring(3))) != null && !record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals("")) {
							if (dashboardLabelrecord1.get("schemetableName") != null && !dashboardLabelrecord1.get("schemetableName").equals("")) {
								boolean flag = false;
								for (int e = 0; e < fieldValue.size(); e++) {
									Map vRecord = (Map) fieldValue.get(e);
									if(record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals(vRecord.get("id"))){
										valuename = vRecord.get("name").toString();
										flag = true;
										break;
									}
								}
								if (!flag) {
									valuename = "—";
								}
							}else if(qu.parseFieldNameAL(xCon)!=null&&xCon.substring(3).equals("relateid")){
								if(relatenamelist!=null&&relatenamelist.size()>0){
									 for(int q=0;q<relatenamelist.size();q++){
										 Map relatenamerecord = (Map)relatenamelist.get(q);
										 if( (relatenamerecord.get(qu.parseFieldNameAL("id")) != null && record1.get(qu.parseFieldNameAL(xCon.substring(3))) != null && record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals(relatenamerecord.get(qu.parseFieldNameAL("id"))) )){
											 valuename = relatenamerecord.get(qu.parseFieldNameAL("name")).toString();
										 }else if(record1.get(qu.parseFieldNameAL(xCon.substring(3))) == null){
											 valuename = "—";
											 break;
										 }
									 }
								 }
							}else if(qu.parseFieldNameAL(xCon)!=null&&xCon.substring(3).equals("recordtype")){
								if(record1.get(qu.parseFieldNameAL(xCon.substring(3))) == null){
									valuename = "—";
									break;
								}else{
									valuename = qus.queryLabelByLanguage(record1.get(xCon.substring(3)).toString()).getLabelName();
								}
							} else {
								valuename = record1.get(qu.parseFieldNameAL(xCon.substring(3))).toString();
							}
						} else {
							valuename = "—";
						}
					}
					// Each point keeps its label on the set element, and points appear in dashlist
					// order along the line.
					sc.append("xmldata +=\"<set label='" + chartText(valuename) + "'  value='" + chartText(value)
							+ "' /> \";");
				}
			}
			sc.append("xmldata +=\"</chart>\";");
			sc.append("myChart.setDataXML(xmldata);");
			sc.append("myChart.render(\"Chart\");");
			sc.append("</script>");

		} else if (dashboardType.equals("pie")) {
			if (dashlist != null && dashlist.size() > 0) {
				sc.append("<script>");
				/**
				 * 参数列表： 1.Pie3D.swf文件地址 2. 容器ID 3. 宽度 4. 高度
				 */
				sc.append("var myChart = new FusionCharts(\"" + appPath
						+ "/components/FusionCharts/Charts/Pie3D.swf\", \"myChartId\", \"40%\", \"400\");");
				/**
				 * 参数说明 1. caption：标题 2. decimals：浮点数小数位数 3. baseFontSize：基础字体
				 * 4. enableSmartLabels：智能标签（1开启，0关闭） 5. enableRotation：允许饼旋转 （1允许，0不允许）
				 * 6. isHollow：是否图形内部显示 （值为1，内部显示；值为0，不显示） 7.
				 * formatNumberScale：格式化数字（1使用K,M等单位，0否）
				 */
				sc.append("var xmldata = \"<chart caption=''  palette='4' decimals='0' baseFontSize='12' enableSmartLabels='1' enableRotation='0' isHollow='0' formatNumberScale='0' bgAlpha='40,100' bgRatio='0,100' bgAngle='360' startingAngle='70'   >\";");

				// The pie header has no axis titles; slice labels are resolved below in the same
				// order as the other single-series charts.
				if (dashboardLabelrecord1.get("schemetableName") != null && !dashboardLabelrecord1.get("schemetableName").equals("")) {
					String schemetableName = dashboardLabelrecord1.get("schemetableName").toString();
					try {
						sr = bo.queryRelatedFieldValue(dashlist, schemetableName, xCon);
						if (sr.isSuccess()) {
							fieldValue = (List) sr.get("fieldValue");
						}
					} catch (Exception e) {
						e.printStackTrace();
						UserInfo ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui,e.toString(),e);
					}
				}
				for (int i = 0; i < dashlist.size(); i++) {
					Map record1 = (Map) dashlist.get(i);
					// The same rule applies here: a row without a sum ends the slice list, so
					// later rows are not drawn.
					if (!yCon.equals("totalRecord")) {
						if (record1.get(qu.parseFieldNameAL(yCon.substring(3))+"sum") == null || record1.get(qu.parseFieldNameAL(yCon.substring(3))+"sum").equals("")) {
							break;
						} else {
							value = (record1.get(qu.parseFieldNameAL(yCon.substring(3))+"sum")).toString();
							if (record1.get(qu.parseFieldNameAL(xCon.substring(3))) != null && !record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals("")) {
								if (dashboardLabelrecord1.get("schemetableName") != null && !dashboardLabelrecord1.get("schemetableName").equals("")) {
									boolean flag = false;
									for (int e = 0; e < fieldValue.size(); e++) {
										Map vRecord = (Map) fieldValue.get(e);
										if(record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals(vRecord.get("id"))){
											valuename = vRecord.get("name").toString();
											flag = true;
											break;
										}
									}
									if (!flag) {
										valuename = "—";
									}
								}else if(qu.parseFieldNameAL(xCon)!=null&&xCon.substring(3).equals("relateid")){
									if(relatenamelist!=null&&relatenamelist.size()>0){
										 for(int q=0;q<relatenamelist.size();q++){
											 Map relatenamerecord = (Map)relatenamelist.get(q);
											 if( (relatenamerecord.get(qu.parseFieldNameAL("id")) != null && record1.get(qu.parseFieldNameAL(xCon.substring(3))) != null && record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals(relatenamerecord.get(qu.parseFieldNameAL("id"))) )){
												 valuename = relatenamerecord.get(qu.parseFieldNameAL("name")).toString();
											 }else if(record1.get(qu.parseFieldNameAL(xCon.substring(3))) == null){
												 valuename = "—";
												 break;
											 }
										 }
									 }
								}else if(qu.parseFieldNameAL(xCon.substring(3))!=null&&xCon.substring(3).equals("recordtype")){
									if(record1.get(qu.parseFieldNameAL(xCon.substring(3))) == null){
										valuename = "—";
										break;
									}else{
										valuename = qus.queryLabelByLanguage(record1.get(xCon.substring(3)).toString()).getLabelName();
									}
								} else {
									valuename = record1.get(qu.parseFieldNameAL(xCon.substring(3))).toString();
								}
							} else {
								valuename = "—";
							}
						}
					} else {
						value = (record1.get("totalcount")).toString();
						if (record1.get(qu.parseFieldNameAL(xCon.substring(3))) != null && !record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals("")) {
							if (dashboardLabelrecord1.get("schemetableName") != null && !dashboardLabelrecord1.get("schemetableName").equals("")) {
								boolean flag = false;
								for (int e = 0; e < fieldValue.size(); e++) {
									Map vRecord = (Map) fieldValue.get(e);
									if(record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals(vRecord.get("id"))){
										valuename = vRecord.get("name").toString();
										flag = true;
										break;
									}
								}
								if (!flag) {
									valuename = "—";
								}
							}else if(qu.parseFieldNameAL(xCon)!=null&&xCon.substring(3).equals("relateid")){
								if(relatenamelist!=null&&relatenamelist.size()>0){
									 for(int q=0;q<relatenamelist.size();q++){
										 Map relatenamerecord = (Map)relatenamelist.get(q);
										 if( (relatenamerecord.get(qu.parseFieldNameAL("id")) != null && record1.get(qu.parseFieldNameAL(xCon.substring(3))) != null && record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals(relatenamerecord.get(qu.parseFieldNameAL("id"))) )){
											 valuename = relatenamerecord.get(qu.parseFieldNameAL("name")).toString();
										 }else if(record1.get(qu.parseFieldNameAL(xCon.substring(3))) == null){
											 valuename = "—";
											 break;
										 }
									 }
								 }
							}else if(qu.parseFieldNameAL(xCon)!=null&&xCon.substring(3).equals("recordtype")){
								if(record1.get(qu.parseFieldNameAL(xCon.substring(3))) == null){
									valuename = "—";
									break;
								}else{
									valuename = qus.queryLabelByLanguage(record1.get(xCon.substring(3)).toString()).getLabelName();
								}
							} else {
								valuename = record1.get(qu.parseFieldNameAL(xCon.substring(3))).toString();
							}
						} else {
							valuename = "—";
						}
					}

					// Each slice is a set with label and value, and slices follow dashlist order.
					sc.append("xmldata +=\"<set label='" + chartText(valuename) + "'  value='" + chartText(value)
							+ "' /> \";");
				}
			}
			sc.append("xmldata +=\"</chart>\";");
			sc.append("myChart.setDataXML(xmldata);");
			sc.append("myChart.render(\"Chart\");");
			sc.append("</script>");

		} else if (dashboardType.equals("donut")) {
			if (dashlist != null && dashlist.size() > 0) {
				sc.append("<script>");
				/**
				 * 参数列表： 1.Doughnut2D.swf文件地址 2. 容器ID 3. 宽度 4. 高度
				 */
				sc.append("var myChart = new FusionCharts(\"" + appPath
						+ "/components/FusionCharts/Charts/Doughnut2D.swf\", \"myChartId\", \"40%\", \"400\");");
				sc.append("var xmldata = \"<chart caption='' baseFontSize='12'   >\";");
				// The donut reuses fieldValue for its slice names the same way; it queries again
				// only when the category field has a scheme table.
				if (dashboardLabelrecord1.get("schemetableName") != null && !dashboardLabelrecord1.get("schemetableName").equals("")) {
					String schemetableName = dashboardLabelrecord1.get("schemetableName").toString();
					try {
						sr = bo.queryRelatedFieldValue(dashlist, schemetableName, xCon);
						if (sr.isSuccess()) {
							fieldValue = (List) sr.get("fieldValue");
						}
					} catch (Exception e) {
						e.printStackTrace();
						UserInfo ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui,e.toString(),e);
					}
				}
				for (int i = 0; i < dashlist.size(); i++) {
					Map record1 = (Map) dashlist.get(i);
					if (!yCon.equals("totalRecord")) {
						if (record1.get(qu.parseFieldNameAL(yCon.substring(3))+"sum") == null || record1.get(qu.parseFieldNameAL(yCon.substring(3))+"sum").equals("")) {
							break;
						} else {
							value = (record1.get(qu.parseFieldNameAL(yCon.substring(3))+"sum")).toString();
							if (record1.get(qu.parseFieldNameAL(xCon.substring(3))) != null && !record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals("")) {
								if (dashboardLabelrecord1.get("schemetableName") != null && !dashboardLabelrecord1.get("schemetableName").equals("")) {
									boolean flag = false;
									for (int e = 0; e < fieldValue.size(); e++) {
										Map vRecord = (Map) fieldValue.get(e);
										if(record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals(vRecord.get("id"))){
											valuename = vRecord.get("name").toString();
											flag = true;
											break;
										}
									}
									if (!flag) {
										valuename = "—";
									}
								}else if(qu.parseFieldNameAL(xCon)!=null&&xCon.substring(3).equals("relateid")){
									if(relatenamelist!=null&&relatenamelist.size()>0){
										 for(int q=0;q<relatenamelist.size();q++){
											 Map relatenamerecord = (Map)relatenamelist.get(q);
											 if( (relatenamerecord.get(qu.parseFieldNameAL("id")) != null && record1.get(qu.parseFieldNameAL(xCon.substring(3))) != null && record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals(relatenamerecord.get(qu.parseFieldNameAL("id"))) )){
												 valuename = relatenamerecord.get(qu.parseFieldNameAL("name")).toString();
											 }else if(record1.get(qu.parseFieldNameAL(xCon.substring(3))) == null){
												valuename = "—";
												break;
											 }
										}
									 }
								}else if(qu.parseFieldNameAL(xCon)!=null&&xCon.substring(3).equals("recordtype")){
									if(record1.get(qu.parseFieldNameAL(xCon.substring(3))) == null){
										valuename = "—";
										break;
									}else{
										valuename = qus.queryLabelByLanguage(record1.get(xCon.substring(3)).toString()).getLabelName();
									}
								} else {
									valuename = record1.get(qu.parseFieldNameAL(xCon.substring(3))).toString();
								}
							} else {
								valuename = "—";
							}
						}
					} else {
						value = (record1.get("totalcount")).toString();
						if (record1.get(qu.parseFieldNameAL(xCon.substring(3))) != null && !record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals("")) {
							if (dashboardLabelrecord1.get("schemetableName") != null && !dashboardLabelrecord1.get("schemetableName").equals("")) {
								boolean flag = false;
								for (int e = 0; e < fieldValue.size(); e++) {
									Map vRecord = (Map) fieldValue.get(e);
									if(record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals(vRecord.get("id"))){
										valuename = vRecord.get("name").toString();
										flag = true;
										break;
									}
								}
								if (!flag) {
									valuename = "—";
								}
							}else if(qu.parseFieldNameAL(xCon)!=null&&xCon.substring(3).equals("relateid")){
								if(relatenamelist!=null&&relatenamelist.size()>0){
									 for(int q=0;q<relatenamelist.size();q++){
										 Map relatenamerecord = (Map)relatenamelist.get(q);
										 if( (relatenamerecord.get(qu.parseFieldNameAL("id")) != null && record1.get(qu.parseFieldNameAL(xCon.substring(3))) != null && record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals(relatenamerecord.get(qu.parseFieldNameAL("id"))) )){
											 valuename = relatenamerecord.get(qu.parseFieldNameAL("name")).toString();
										 }else if(record1.get(qu.parseFieldNameAL(xCon.substring(3))) == null){
											 valuename = "—";
											 break;
										 }
									 }
								 }
							}else if(qu.parseFieldNameAL(xCon)!=null&&xCon.substring(3).equals("recordtype")){
								if(record1.get(qu.parseFieldNameAL(xCon.substring(3))) == null){
									valuename = "—";
									break;
								}else{
									valuename = qus.queryLabelByLanguage(record1.get(xCon.substring(3)).toString()).getLabelName();
								}
							} else {
								valuename = record1.get(qu.parseFieldNameAL(xCon.substring(3))).toString();
							}
						} else {
							valuename = "—";
						}
					}
					sc.append("xmldata +=\"<set label='" + chartText(valuename) + "'  value='" + chartText(value)
							+ "' /> \";");
				}
			}
			sc.append("xmldata +=\"</chart>\";");
			sc.append("myChart.setDataXML(xmldata);");
			sc.append("myChart.render(\"Chart\");");
			sc.append("</script>");

		} else if (dashboardType.equals("funnel")) {
			sc.append("<script>");
			/**
			 * 参数列表： 1.Funnel.swf文件地址 2. 容器ID 3. 宽度 4. 高度
			 */
			sc.append("var myChart = new FusionCharts(\"" + appPath
					+ "/components/FusionCharts/Charts/Funnel.swf\", \"myChartId\", \"60%\", \"500\");");
			/**
			 * 参数说明 1. caption：图表标题 2. xAxisName：X轴名称 3. yAxisName：Y轴名称 4.
			 * showNames：是否显示标签名称 5. baseFontSize：基础字体 6. isSliced：第一个标签是否在饼内 7.
			 * formatNumberScale：格式化数字（1使用K,M等单位，0否）
			 */
			sc.append("var xmldata = \"<graph caption='' xAxisName='" + chartText(nullToEmpty(dashboardLabelrecord1.get("labelName")))
					+ "' yAxisName= '" + chartText(nullToEmpty(name))
					+ "' showNames= '1' baseFontSize='12' isSliced='1' streamlinedData='0' isHollow='0' formatNumberScale='0' >\";");
			// The funnel resolves labels and values exactly like the column chart, including the
			// early stop on a row without a sum.
			if (dashlist != null && dashlist.size() > 0) {
				if (dashboardLabelrecord1.get("schemetableName") != null && !dashboardLabelrecord1.get("schemetableName").equals("")) {
					String schemetableName = dashboardLabelrecord1.get("schemetableName").toString();
					try {
						sr = bo.queryRelatedFieldValue(dashlist, schemetableName, xCon);
						if (sr.isSuccess()) {
							fieldValue = (List) sr.get("fieldValue");
						}
					} catch (Exception e) {
						e.printStackTrace();
						UserInfo ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui,e.toString(),e);
					}
				}
				for (int i = 0; i < dashlist.size(); i++) {
					Map record1 = (Map) dashlist.get(i);
					if (!yCon.equals("totalRecord")) {
						if (record1.get(qu.parseFieldNameAL(yCon.substring(3))+"sum") == null
								|| record1.get(qu.parseFieldNameAL(yCon.substring(3))+"sum").equals("")) {
							break;
						} else {
							value = (record1.get(qu.parseFieldNameAL(yCon.substring(3))+"sum")).toString();
							if (record1.get(qu.parseFieldNameAL(xCon.substring(3))) != null
									&& !record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals("")) {
								if (dashboardLabelrecord1.get("schemetableName") != null
										&& !dashboardLabelrecord1.get("schemetableName").equals("")) {
									boolean flag = false;
									for (int e = 0; e < fieldValue.size(); e++) {
										Map vRecord = (Map) fieldValue.get(e);
										if(record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals(vRecord.get("id"))){
											valuename = vRecord.get("name").toString();
											flag = true;
											break;
										}
									}
									if (!flag) {
										valuename = "—";
									}
								}else if(qu.parseFieldNameAL(xCon)!=null&&xCon.substring(3).equals("relateid")){
									if(relatenamelist!=null&&relatenamelist.size()>0){
										 for(int q=0;q<relatenamelist.size();q++){
											 Map relatenamerecord = (Map)relatenamelist.get(q);
											 if( (relatenamerecord.get(qu.parseFieldNameAL("id")) != null && record1.get(qu.parseFieldNameAL(xCon.substring(3))) != null && record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals(relatenamerecord.get(qu.parseFieldNameAL("id"))) )){
												 valuename = relatenamerecord.get(qu.parseFieldNameAL("name")).toString();
											 }else if(record1.get(qu.parseFieldNameAL(xCon.substring(3))) == null){
												 valuename = "—";
												 break;
											 }
										 }
									 }
								}else if(qu.parseFieldNameAL(xCon)!=null&&xCon.substring(3).equals("recordtype")){
									if(record1.get(qu.parseFieldNameAL(xCon.substring(3))) == null){
										valuename = "—";
										break;
									}else{
										valuename = qus.queryLabelByLanguage(record1.get(xCon.substring(3)).toString()).getLabelName();
									}
								} else {
									valuename = record1.get(qu.parseFieldNameAL(xCon.substring(3))).toString();
								}
							} else {
								valuename = "—";
							}
						}
					} else {
						value = (record1.get("totalcount")).toString();
						if (record1.get(qu.parseFieldNameAL(xCon.substring(3))) != null
								&& !record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals("")) {
							if (dashboardLabelrecord1.get("schemetableName") != null
									&& !dashboardLabelrecord1.get("schemetableName").equals("")) {
								boolean flag = false;
								for (int e = 0; e < fieldValue.size(); e++) {
									Map vRecord = (Map) fieldValue.get(e);
									if(record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals(vRecord.get("id"))){
										valuename = vRecord.get("name").toString();
										flag = true;
										break;
									}
								}
								if (!flag) {
									valuename = "—";
								}
							}else if(qu.parseFieldNameAL(xCon)!=null&&xCon.substring(3).equals("relateid")){
								if(relatenamelist!=null&&relatenamelist.size()>0){
									 for(int q=0;q<relatenamelist.size();q++){
										 Map relatenamerecord = (Map)relatenamelist.get(q);
										 if( (relatenamerecord.get(qu.parseFieldNameAL("id")) != null && record1.get(qu.parseFieldNameAL(xCon.substring(3))) != null && record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals(relatenamerecord.get(qu.parseFieldNameAL("id"))) )){
											 valuename = relatenamerecord.get(qu.parseFieldNameAL("name")).toString();
										 }else if(record1.get(qu.parseFieldNameAL(xCon.substring(3))) == null){
											 valuename = "—";
											 break;
										 }
									 }
								 }
							}else if(qu.parseFieldNameAL(xCon)!=null&&xCon.substring(3).equals("recordtype")){
								if(record1.get(qu.parseFieldNameAL(xCon.substring(3))) == null){
									valuename = "—";
									break;
								}else{
									valuename = qus.queryLabelByLanguage(record1.get(xCon.substring(3)).toString()).getLabelName();
								}
							} else {
								valuename = record1.get(qu.parseFieldNameAL(xCon.substring(3))).toString();
							}
						} else {
							valuename = "—";
						}
					}
					// The funnel differs from the other single-series charts here: the label goes
					// into name rather than label.
					sc.append("xmldata +=\"<set name='" + chartText(valuename) + "'  value='" + chartText(value)
							+ "' /> \";");
				}
			}
			// The closing tag is graph, matching the funnel's opening element.
			sc.append("xmldata +=\"</graph>\";");
			sc.append("myChart.setDataXML(xmldata);");
			sc.append("myChart.render(\"Chart\");");
			sc.append("</script>");

		} else if (dashboardType.equals("bar_1")||dashboardType.equals("column_1")
				||dashboardType.equals("line_1")) {
			String [] color = new String[30];
			color[0]="AFD8F8";
			color[1]="F6BD0F";
			color[2]="8BBA00";
			color[3]="1D8BD1";
			color[4]="F1683C";
			color[5]="2Ad62A";
			color[6]="DBDC25";
			color[7]="B1D1DC";
			color[8]="C8A1D1";
			color[9]="8EAC41";
			color[10]="607142";
			color[11]="00FFFF";
			color[12]="8A2BE2";
			color[13]="A52A2A";
			color[14]="5F9EA0";
			color[15]="7FFF00";
			color[16]="D2691E";
			color[17]="6495ED";
			color[18]="DC143C";
			color[19]="B8860B";
			color[20]="006400";
			color[21]="BDB76B";
			color[22]="FF8C00";
			color[23]="FF1493";
			color[24]="B22222";
			color[25]="808080";
			color[26]="FF69B4";
			color[27]="FFD700";
			color[28]="ADFF2F";
			color[29]="87CEFA";
			sc.append("<script>");
			// bar_1 is drawn 1000 pixels high, while column_1 and line_1 are 600, all at 70
			// percent width.
			if (dashboardType.equals("bar_1")) {
				sc.append(" var myChart = new FusionCharts(\"" + appPath
						+ "/components/FusionCharts/Charts/MSBar3D.swf\", \"myChartId\", \"70%\", \"1000\");");
				/**
				 * 参数说明 1. caption：标题 2. shownames：是否显示X轴标签 3. showvalues：是否显示值 4.
				 * decimals：浮点数小数位数 5. baseFontSize：基础字体
				 */
				sc.append("var xmldata = \"<chart caption='' shownames='1' showvalues='0' decimals='0' baseFontSize='12'>\";");
			} else if (dashboardType.equals("column_1")) {
				sc.append(" var myChart = new FusionCharts(\"" + appPath
						+ "/components/FusionCharts/Charts/MSColumn3D.swf\", \"myChartId\", \"70%\", \"600\");");
				/**
				 * 参数说明 1. caption：标题 2. shownames：是否显示X轴标签 3. showvalues：是否显示值 4.
				 * decimals：浮点数小数位数 5. baseFontSize：基础字体
				 */
				sc.append("var xmldata = \"<chart caption='' shownames='1' showvalues='0' decimals='0' baseFontSize='12'>\";");
			} else if (dashboardType.equals("line_1")) {
				sc.append(" var myChart = new FusionCharts(\"" + appPath
						+ "/components/FusionCharts/Charts/MSLine.swf\", \"myChartId\", \"70%\", \"600\");");
				/**
				 * 参数说明 1. caption：图表标题 2. baseFontSize：基础字体 3. lineThickness：线条厚度 4.
				 * showValues：是否显示数值 5. formatNumberScale：格式化数字（1使用K,M等单位，0否） 6.
				 * anchorRadius：连接点半径 7. chartRightMargin：图表右侧外边距 8.
				 * bgColor：任意背景颜色16进制标识 9. bgAlpha：颜色透明度 10. bgAngle：背景渐变角度
				 */
				sc.append("var xmldata = \"<chart caption='' baseFontSize='12' lineThickness='3' showValues='0' formatNumberScale='0' anchorRadius='2' divLineAlpha='20' divLineColor='CC3300' divLineIsDashed='1' showAlternateHGridColor='1' alternateHGridAlpha='5' alternateHGridColor='CC3300' shadowAlpha='40'  numvdivlines='5' chartRightMargin='35' bgColor='FFFFFF,CC3300' bgAngle='270' bgAlpha='10,10'  >\";");
			}
			// Category labels are resolved as in bar_0, but the fieldValue and relatenamelist
			// scans below stop after 30 entries, so an id that appears only at position 31 or
			// later in fieldValue is labelled "—".
			sc.append("xmldata+=\"<categories>\";");
			if (dashlist != null && dashlist.size() > 0) {
				if (dashboardLabelrecord1.get("schemetableName") != null && !dashboardLabelrecord1.get("schemetableName").equals("")) {
					String schemetableName = dashboardLabelrecord1.get("schemetableName").toString();
					try {
						sr = bo.queryRelatedFieldValue(dashlist, schemetableName, xCon);
						if (sr.isSuccess()) {
							fieldValue = (List) sr.get("fieldValue");
						}
					} catch (Exception e) {
						e.printStackTrace();
						UserInfo ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui,e.toString(),e);
					}
				}
				// This loop is not capped, so every dashlist row up to the first missing sum gets
				// a category, while the dataset loops below fill at most 30 categories per series.
				for (int i = 0; i < dashlist.size(); i++) {
					Map record1 = (Map) dashlist.get(i);
					if (!yCon.equals("totalRecord")) {
						if (record1.get(qu.parseFieldNameAL(yCon.substring(3))+"sum") == null || record1.get(qu.parseFieldNameAL(yCon.substring(3))+"sum").equals("")) {
							break;
						} else {
							if (record1.get(qu.parseFieldNameAL(xCon.substring(3))) != null && !record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals("")) {
								if (dashboardLabelrecord1.get("schemetableName") != null && !dashboardLabelrecord1.get("schemetableName").equals("")) {
									boolean flag = false;
									for (int e = 0; e < fieldValue.size()&&e<30; e++) {
										Map vRecord = (Map) fieldValue.get(e);
										if(record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals(vRecord.get("id"))){
											valuename = vRecord.get("name").toString();
											flag = true;
											break;
										}
									}
									if (!flag) {
										valuename = "—";
									}
								}
								else if(qu.parseFieldNameAL(xCon)!=null&&xCon.substring(3).equals("relateid")){
									if(relatenamelist!=null&&relatenamelist.size()>0){
										 for(int q=0;q<relatenamelist.size()&&q<30;q++){
											 Map relatenamerecord = (Map)relatenamelist.get(q);
											 if( (relatenamerecord.get(qu.parseFieldNameAL("id")) != null && record1.get(qu.parseFieldNameAL(xCon.substring(3))) != null && record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals(relatenamerecord.get(qu.parseFieldNameAL("id"))) )){
												 valuename = relatenamerecord.get(qu.parseFieldNameAL("name")).toString();
											 }else if(record1.get(qu.parseFieldNameAL(xCon.substring(3))) == null){
												 valuename = "—";
												 break;
											 }
										 }
									 }
								}else if(qu.parseFieldNameAL(xCon)!=null&&xCon.substring(3).equals("recordtype")){
									if(record1.get(qu.parseFieldNameAL(xCon.substring(3))) == null){
										valuename = "—";
										break;
									}else{
										valuename = qus.queryLabelByLanguage(record1.get(xCon.substring(3)).toString()).getLabelName();
									}
								} else {
									valuename = record1.get(qu.parseFieldNameAL(xCon.substring(3))).toString();
								}
							} else {
								valuename = "—";
							}
						}
					} else {
						if (record1.get(qu.parseFieldNameAL(xCon.substring(3))) != null
								&& !record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals("")) {
							if (dashboardLabelrecord1.get("schemetableName") != null
									&& !dashboardLabelrecord1.get("schemetableName").equals("")) {
								boolean flag = false;
								for (int e = 0; e < fieldValue.size()&&e<30; e++) {
									Map vRecord = (Map) fieldValue.get(e);
									if(record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals(vRecord.get("id"))){
										valuename = vRecord.get("name").toString();
										flag = true;
										break;
									}
								}
								if (!flag) {
									valuename = "—";
								}
							}else if(qu.parseFieldNameAL(xCon)!=null&&xCon.equals("relateid")){
								 if(relatenamelist!=null&&relatenamelist.size()>0){
									 for(int q=0;q<relatenamelist.size()&&q<30;q++){
										 Map relatenamerecord = (Map)relatenamelist.get(q);
										 if( (relatenamerecord.get(qu.parseFieldNameAL("id")) != null && record1.get(qu.parseFieldNameAL(xCon.substring(3))) != null && record1.get(qu.parseFieldNameAL(xCon.substring(3))).equals(relatenamerecord.get(qu.parseFieldNameAL("id"))) )){
											 valuename = relatenamerecord.get(qu.parseFieldNameAL("name")).toString();
										 }else if(record1.get(qu.parseFieldNameAL(xCon.substring(3))) == null){
											 valuename = "—";
											 break;
										 }
									 }
								 }
							}else if(qu.parseFieldNameAL(xCon)!=null&&xCon.substring(3).equals("recordtype")){
								if(record1.get(qu.parseFieldNameAL(xCon.substring(3))) == null){
									valuename = "—";
									break;
								}else{
									valuename = qus.queryLabelByLanguage(record1.get(xCon.substring(3)).toString()).getLabelName();
								}
							} else {
								valuename = record1.get(qu.parseFieldNameAL(xCon.substring(3))).toString();
							}
						} else {
							valuename = "—";
						}
					}
					sc.append("xmldata+=\"<category label='" + chartText(valuename) + "' />\";");
				}
			}
			// The JavaScript string literal is deliberately left open after the categories closing
			// tag; the dataset tags are appended inside the same literal until the quote is
			// closed.
			sc.append("xmldata+=\"</categories>");
			// This block runs only when there are series rows; otherwise the next statement closes
			// the string as xmldata+="</categories></chart>";
			if (dashgatherlist != null && dashgatherlist.size() > 0) {
				String schemetableName="";
				new HashSet<String>();
				// The scheme table for the series names comes from dashboardLabelrecord3 in sum
				// mode and from dashboardLabelrecord2 in totalRecord mode; it stays empty when the
				// chosen map has none.
				if(!yCon.equals("totalRecord")){
					if(dashboardLabelrecord3.get("schemetableName")!=null&&!dashboardLabelrecord3.get("schemetableName").equals("")){
						schemetableName=dashboardLabelrecord3.get("schemetableName").toString();
					}
				}else{
					if (dashboardLabelrecord2.get("schemetableName") != null
							&& !dashboardLabelrecord2.get("schemetableName").equals("")) {
						schemetableName = dashboardLabelrecord2.get("schemetableName").toString();
					}
				}
				// The series query is skipped when the table is empty or the series field is
				// relateid; in those cases gatherfieldValue keeps its earlier contents.
				if (schemetableName != null && !schemetableName.equals("")&&!xGather.substring(3).equals("relateid")) {
					try {
						sr = bo.queryRelatedFieldValue(dashgatherlist, schemetableName, xGather);
						if (sr.isSuccess()) {
							gatherfieldValue = (List) sr.get("fieldValue");
						}
					} catch (Exception e) {
						e.printStackTrace();
						UserInfo ui = WebUtils.getLoginUserInfo();
						CCLog.wSystemErrorLog(ui,e.toString(),e);
					}
				}
				// Each series row produces exactly one dataset, in dashgatherlist order, with a
				// seriesName resolved below.
				for (int i = 0; i < dashgatherlist.size(); i++) {
					Map record1 = (Map) dashgatherlist.get(i);
					if (record1.get(qu.parseFieldNameAL(xGather.substring(3))) != null) {
						temp = record1.get(qu.parseFieldNameAL(xGather.substring(3))).toString();
					} else {
						temp = "";
					}

					if (!yCon.equals("totalRecord")) {
						// In sum mode the relateid case is excluded by this guard, so a relateid
						// series always falls to the else branch and is named "—".
						if (record1.get(qu.parseFieldNameAL(xGather.substring(3))) != null&& !record1.get(qu.parseFieldNameAL(xGather.substring(3))).equals("")&&!xGather.substring(3).equals("relateid")) {
							// The scan needs both a scheme table and a non-null gatherfieldValue;
							// only its first 30 entries are compared, and an unmatched id gives
							// "—".
							if (schemetableName != null && ! schemetableName.equals("")&&gatherfieldValue!=null) {
								boolean flag = false;
								for (int e = 0; e < gatherfieldValue.size()&&e<30; e++) {
									Map vRecord = (Map) gatherfieldValue.get(e);
									if(record1.get(qu.parseFieldNameAL(xGather.substring(3))).equals(vRecord.get("id"))){
										gathername = vRecord.get("name").toString();
										flag = true;
										break;
									}
								}
								if (!flag) {
									gathername = "—";
								}
							}else if(qu.parseFieldNameAL(xGather)!=null&&xGather.substring(3).equals("relateid")){
								if(relatenamelist!=null&&relatenamelist.size()>0){
									 for(int q=0;q<relatenamelist.size()&&q<30;q++){
										 Map relatenamerecord = (Map)relatenamelist.get(q);
										 if( (relatenamerecord.get(qu.parseFieldNameAL("id")) != null && record1.get(qu.parseFieldNameAL(xGather.substring(3))) != null && record1.get(qu.parseFieldNameAL(xGather.substring(3))).equals(relatenamerecord.get(qu.parseFieldNameAL("id"))) )){
											 gathername = relatenamerecord.get(qu.parseFieldNameAL("name")).toString();
										 }else if(record1.get(qu.parseFieldNameAL(xGather.substring(3))) == null){
											 gathername = "—";
											 break;
										 }
									 }
								 }
							}else if(qu.parseFieldNameAL(xGather)!=null&&xGather.substring(3).equals("recordtype")){
								if(record1.get(qu.parseFieldNameAL(xGather.substring(3))) == null){
									gathername = "—";
									break;
								}else{
									gathername = qus.queryLabelByLanguage(record1.get(xGather.substring(3)).toString()).getLabelName();
								}
							} else {
								gathername = record1.get(qu.parseFieldNameAL(xGather.substring(3))).toString();
							}
						} else {
							gathername = "—";
						}
					} else {
						// In totalRecord mode relateid series names are looked up in
						// relatenamelist. There is no recordtype case in this mode, so a
						// recordtype value shows its raw text.
						if (record1.get(qu.parseFieldNameAL(xGather.substring(3))) != null&& !record1.get(qu.parseFieldNameAL(xGather.substring(3))).equals("")) {
							if (schemetableName != null && ! schemetableName.equals("")&&gatherfieldValue!=null) {
								boolean flag = false;
								for (int e = 0; e < gatherfieldValue.size()&&e<30; e++) {
									Map vRecord = (Map) gatherfieldValue.get(e);
									if(record1.get(qu.parseFieldNameAL(xGather.substring(3))).equals(vRecord.get("id"))){
										gathername = vRecord.get("name").toString();
										flag = true;
										break;
									}
								}
								if (!flag) {
									gathername = "—";
								}
							}else if(qu.parseFieldNameAL(xGather)!=null&&xGather.substring(3).equals("relateid")){
								if(relatenamelist!=null&&relatenamelist.size()>0){
									 for(int q=0;q<relatenamelist.size()&&q<30;q++){
										 Map relatenamerecord = (Map)relatenamelist.get(q);
										 if( (relatenamerecord.get(qu.parseFieldNameAL("id")) != null && record1.get(qu.parseFieldNameAL(xGather.substring(3))) != null && record1.get(qu.parseFieldNameAL(xGather.substring(3))).equals(relatenamerecord.get(qu.parseFieldNameAL("id"))) )){
											 gathername = relatenamerecord.get(qu.parseFieldNameAL("name")).toString();
										 }else if(record1.get(qu.parseFieldNameAL(xGather.substring(3))) == null){
											 gathername = "—";
											 break;
										 }
									 }
								 }
							}else {
								gathername = record1.get(qu.parseFieldNameAL(xGather.substring(3))).toString();
							}
						}else{
							gathername = "—";
						}
					}
					// i为0到29的时候设置颜色，否则设置为默认
					if(i<30){
						// This tag is appended inside the string left open earlier, and the quote
						// and semicolon at its end close that literal; a series named North with i
						// = 0 yields <dataset seriesName='North'  color='AFD8F8' showValues='0'>";
						sc.append("<dataset seriesName='" + chartText(gathername) + "'  color='" +color[i]+ "' showValues='0'>\";");
					}else {
						sc.append("<dataset seriesName='" + chartText(gathername) + "'  color='87CEFA' showValues='0'>\";");
					}
					// Values go in dashlist order, so the p-th set in each dataset lines up with
					// the p-th category; at most 30 sets are written per series.
					for(int p=0;p<dashlist.size()&&p<30;p++){
						Map record4 = (Map)dashlist.get(p);
						boolean flag = true;
						Map tmp = null;
						// A row of dashgathervaluelist matches when its category key equals
						// record4's and its series key equals record1's. A null on both sides
						// counts as equal, which is what the three bracketed alternatives spell
						// out.
						for(int m=0;m<dashgathervaluelist.size();m++){
							Map listrecord1 = (Map)dashgathervaluelist.get(m);
							if(record4.get(qu.parseFieldNameAL(xCon.substring(3)))!=null&&record1.get(qu.parseFieldNameAL(xGather.substring(3)))!=null&&listrecord1.get(qu.parseFieldNameAL(xCon.substring(3)))!=null&&listrecord1.get(qu.parseFieldNameAL(xGather.substring(3)))!=null
									&&record4.get(qu.parseFieldNameAL(xCon.substring(3))).equals(listrecord1.get(qu.parseFieldNameAL(xCon.substring(3))))&&record1.get(qu.parseFieldNameAL(xGather.substring(3))).equals(listrecord1.get(qu.parseFieldNameAL(xGather.substring(3))))
									||(record4.get(qu.parseFieldNameAL(xCon.substring(3)))==null&&listrecord1.get(qu.parseFieldNameAL(xCon.substring(3)))==null&&record1.get(qu.parseFieldNameAL(xGather.substring(3)))==null&&listrecord1.get(qu.parseFieldNameAL(xGather.substring(3)))==null)
									||(record4.get(qu.parseFieldNameAL(xCon.substring(3)))==null&&listrecord1.get(qu.parseFieldNameAL(xCon.substring(3)))==null&&record1.get(qu.parseFieldNameAL(xGather.substring(3)))!=null&&listrecord1.get(qu.parseFieldNameAL(xGather.substring(3)))!=null&&record1.get(qu.parseFieldNameAL(xGather.substring(3))).equals(listrecord1.get(qu.parseFieldNameAL(xGather.substring(3)))))
									||(record4.get(qu.parseFieldNameAL(xCon.substring(3)))!=null&&listrecord1.get(qu.parseFieldNameAL(xCon.substring(3)))!=null&&record1.get(qu.parseFieldNameAL(xGather.substring(3)))==null&&listrecord1.get(qu.parseFieldNameAL(xGather.substring(3)))==null&&record4.get(qu.parseFieldNameAL(xCon.substring(3))).equals(listrecord1.get(qu.parseFieldNameAL(xCon.substring(3)))))){
								flag = false;
								// The first matching row becomes tmp, and each later match adds
								// its sum into tmp's sum key as a Double; rows with 3 and 4.5
								// leave 7.5. The put writes into that row of dashgathervaluelist
								// itself, so the merged total stays in the caller's list.
								if(tmp==null){
									tmp = listrecord1;
								}else{
									String str=(Double.parseDouble(tmp.get(qu.parseFieldNameAL(yCon.substring(3))+"sum").toString())+Double.parseDouble(listrecord1.get(qu.parseFieldNameAL(yCon.substring(3))+"sum").toString()))+"";
									tmp.put(qu.parseFieldNameAL(yCon.substring(3))+"sum", Double.parseDouble(str));
								}
							}
						}
						// A category with no matching row still gets a zero set, so every dataset
						// has one entry per category position.
						if(flag){
							sc.append("xmldata +=\"<set value='0' /> \";");
						}
						if(!flag){
							// In sum mode the plotted value is tmp's sum, which may have been
							// merged above; in totalRecord mode it is tmp's totalcount, which is
							// the count from the first matching row.
							if (!yCon.equals("totalRecord")) {
							    value = (tmp.get(qu.parseFieldNameAL(yCon.substring(3))+"sum")).toString();
							} else {
							    value = (tmp.get("totalcount")).toString();
							}
							sc.append("xmldata +=\"<set value='" + chartText(value) + "' /> \";");
						}
					}
					// This reopens the string literal; the next dataset tag or the final
					// "</chart>\";" closes it again, which keeps the quotes balanced for any
					// number of series.
					sc.append("xmldata+=\"</dataset>");
				   }
				}
			// This is the single closing point for the multi-series XML, whether or not any
			// datasets were written.
			sc.append("</chart>\";");
			sc.append("myChart.setDataXML(xmldata);");
			sc.append("myChart.render(\"Chart\");");
			sc.append("</script>");
		}
		// Returns only the markup built in the selected branch; the servlet response is not
		// touched here.
		return sc.toString();
	}
	/**
	 * Returns the dash "—" for null, for the empty string and for the literal text "null", and
	 * returns anything else unchanged; a labelName of "Amount" stays "Amount", and a missing one
	 * becomes "—" on the axis.
	 */
	public static Object nullToEmpty(Object object)
	  {
	    if ((object == null) || (object.equals("")) || (object.equals("null"))) {
	      return "—";
	    }
	    return object;
	  }
	/**
	 * This escapes text so it can sit inside a single-quoted XML attribute that is itself inside a
	 * double-quoted JavaScript string. &, <, >, ' and " become XML entities. Backslash, CR, LF,
	 * U+2028 and U+2029 are escaped for the JavaScript literal. For example, A&B's becomes
	 * A&amp;B&apos;s. Because < is escaped, a value can never close the surrounding script
	 * element.
	 */
	private static String chartText(Object object) {
		// String.valueOf turns a null into the text null, so a null label is printed as that word
		// rather than throwing.
		String s = String.valueOf(object);
		// The extra 16 characters are only a starting capacity; the builder grows as entities
		// lengthen the text.
		StringBuilder out = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '\'': out.append("&apos;"); break;
				case '"': out.append("&quot;"); break;
				case '\\': out.append("\\\\"); break;
				case '\n': out.append("\\n"); break;
				case '\r': out.append("\\r"); break;
				case '\u2028': out.append("\\u2028"); break;
				case '\u2029': out.append("\\u2029"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
	/**
	 * Exposes the list left by the last successful category query; reportDashboardHtml overwrites
	 * it only when a query succeeds.
	 */
	public List getFieldValue() {
		return fieldValue;
	}
	/**
	 * A list set here is what the category lookups search whenever the query inside
	 * reportDashboardHtml fails or throws.
	 */
	public void setFieldValue(List fieldValue) {
		this.fieldValue = fieldValue;
	}
	/**
	 * Returns the series name list from the last successful series query, or null if none has run
	 * and nothing was set.
	 */
	public List getGatherfieldValue() {
		return gatherfieldValue;
	}
	/**
	 * A list set here is searched by the series lookups when the series query is skipped or fails,
	 * as long as a series scheme table is present.
	 */
	public void setGatherfieldValue(List gatherfieldValue) {
		this.gatherfieldValue = gatherfieldValue;
	}

	


}
