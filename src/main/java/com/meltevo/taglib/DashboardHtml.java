/*
 * Builds, as one string, the HTML and JavaScript markup for a dashboard widget: either a
 * FusionCharts chart fed by XML that the emitted script assembles in a variable named xmldata, or
 * a plain two-column HTML table. The single method dashboardHtml chooses the layout from
 * dashboardType and walks the pre-aggregated rows in dashlist, taking one measure and one category
 * label from each row. Each category value is turned into a label through one of four sources: a
 * lookup list from NewReportBo.queryRelatedFieldValue, the caller's relatenamelist, a
 * language-dependent label from QueryUtilService, or the raw value. Grouped types also walk
 * dashgatherlist and dashgathervaluelist to emit one series per group. The lookup lists are kept
 * in the instance fields fieldValue and gatherfieldValue, so they persist on the instance between
 * calls, and the getters and setters expose them; nullToEmpty and encodeForMarkup prepare text
 * before it is placed into attributes and cells.
 */
package com.meltevo.taglib;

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
 * 仪表盘代码生成
 */
public class DashboardHtml extends BaseAction {
	/**
	 * Assigned in every chart and list branch from the fieldValue entry of a successful
	 * queryRelatedFieldValue result; its entries are maps read by their id and name keys. Because
	 * it is an instance field, it keeps the list from an earlier call or from setFieldValue when a
	 * query throws or reports no success. The translation loops read it without a null check, so
	 * it must hold a list whenever a category label record names a schemetableName.
	 */
	private List fieldValue;// 分类字段(xCon)翻译后的值
	/**
	 * Assigned only by the grouped bar, column and line branches, from a query over
	 * dashgatherlist. It is read behind a null check, so an absent list sends group values on to
	 * the later label rules.
	 */
	private List gatherfieldValue;// 分组字段(xGather)翻译后的值

	/**
	 * Returns the widget markup for dashboardType column_0, gauge, bar_0, line_0, pie, donut,
	 * funnel, listtable, bar_1, column_1 or line_1; any other type yields only the loader script
	 * tag. dashlist holds one map per category, with the measure under the parsed yCon field name
	 * plus "sum", or under totalcount when yCon is totalRecord. dashboardType and yCon must be
	 * non-null, and yCon, xCon and xGather need at least three characters wherever substring(3) is
	 * taken. tz_url, prefixed with the context path, becomes each chart's clickURL.
	 */
	public String dashboardHtml (String dashboardType, String yCon, String xCon, String xGather,Map dashboardLabelrecord1,Map dashboardLabelrecord2,Map dashboardLabelrecord3,List dashlist,List dashgatherlist, List dashgathervaluelist,List relatenamelist, String min, String mid1, String mid2,String max,String tz_url){
			//min、mid1、mid2、max为速度表分段值，默认值0、50000、150000、300000
		ServiceResult sr = new ServiceResult();
		// The request comes from BaseAction; its context path prefixes every script URL, chart
		// file URL and clickURL, so the markup also resolves when the application is not deployed
		// at the server root.
		HttpServletRequest request = this.getRequest();
	    String appPath = request.getContextPath();
	    // Supplies queryRelatedFieldValue, which each branch calls at most once per call to
	    // translate a whole list of ids at a time.
	    NewReportBo bo = new NewReportBo();
	    new QueryUtils();
	    // Used only to resolve record-type values into labels in the current language through
	    // queryLabelByLanguage.
	    QueryUtilService qus = new QueryUtilService();
	    // Every branch appends into this buffer in output order. For chart types the appended text
	    // is JavaScript that grows the xmldata string one statement at a time, so the double
	    // quotes that open and close each JavaScript string literal must stay balanced across
	    // appends.
	    StringBuffer sc = new StringBuffer();//生成的页面代码
	    String name="";//Y轴名称
	    // Set per record from the sum entry or totalcount. It lives outside the record loops, so a
	    // record that assigns nothing keeps the previous record's number; in the gauge loop a
	    // record with a null sum therefore reuses the prior value, or the empty string for the
	    // first record.
	    String value = "";//用来定义取到的Y轴数据
	    // valuename, and gathername below, follow the same rule: when no lookup entry matches, the
	    // label from the previous record stays, and before any assignment the label is the empty
	    // string.
	    String valuename="";//用来定义取到的数据对应翻译后的数据
	    String gathername = "";//分组名称
	    
	    String temp = "";
	    String temp1 = "";
	    //X轴翻译
	    Map vRecord;
	    //为Y轴名称赋值
	    if(!dashboardType.equals("gauge")){
	        if(!yCon.equals("totalRecord")){
	        	name=dashboardLabelrecord2.get("labelName").toString();
	        }
	        else{
	        	name= LocalUtils.getMessage("label.recordamount");
	        }
	    }
	    // Appended first for every type, including listtable, which draws no chart; an
	    // unrecognized dashboardType returns only this tag.
	    sc.append("<script type=\"text/javascript\" src=\""+appPath+"/components/FusionCharts/Charts/FusionCharts.js\" ></script>");//加载图表
	    //简报柱状图
	    if(dashboardType.equals("column_0")){
	    	//图表参数设置
	    	sc.append("<script> ");
	    	// The chart object is bound to the chart file, the id myChartId and a 300 by 300 size;
	    	// every chart branch uses the same id myChartId.
	    	sc.append("var myChart = new FusionCharts(\""+appPath+"/components/FusionCharts/Charts/Column3D.swf\", \"myChartId\", \"300\", \"300\"); ");//创建一个图表实例,显示一个生动的3D柱状图
            // Opens the chart element inside a double-quoted JavaScript string, with single-quoted
            // attribute values. Text values go through nullToEmpty and then encodeForMarkup, so a
            // blank caption shows as an em dash and a quote inside a caption cannot end the
            // attribute or the script string.
            sc.append("var xmldata = \"<chart  xAxisName='"+encodeForMarkup(nullToEmpty(dashboardLabelrecord1.get("labelName")))+"' yAxisName= '"+encodeForMarkup(nullToEmpty(name))+"' showNames= '1' baseFontSize='12' showValues='0' decimals='0' formatNumberScale='0'  clickURL='"+encodeForMarkup(appPath+tz_url)+"'>\";");//xmldata 定义了该图表的显示数据
            // A null or empty dashlist skips the lookup and the record loop, leaving a chart
            // element with no set elements that is still closed and handed to the chart below.
            if(dashlist!= null && dashlist.size()>0){
            	// A non-empty schemetableName on the category label record marks category values
            	// as ids that need translating; the lookup runs once for the whole dashlist,
            	// before the record loop.
            	if(dashboardLabelrecord1.get("schemetableName")!=null && !dashboardLabelrecord1.get("schemetableName").equals("")){
    	    		String schemetableName = dashboardLabelrecord1.get("schemetableName").toString();
    	    		try{
    	    			// An exception is printed, written to the system error log together with
    	    			// the logged-in user, and then swallowed, so rendering goes on with
    	    			// whatever fieldValue already holds.
    	    			sr = bo.queryRelatedFieldValue(dashlist,schemetableName,xCon);
    	    			if(sr.isSuccess()){
    	    				fieldValue = (List)sr.get("fieldValue");
    	    			}
    	    	    }catch(Exception e){
    	    			e.printStackTrace();
    	    			UserInfo ui = WebUtils.getLoginUserInfo();
    	    			//错误信息写入log
    	    			CCLog.wSystemErrorLog(ui,  e.toString(), e);
    	    		}
    	    	} 
	            // Emits one set element per record, in dashlist order, unless a break ends the
	            // loop early.
	            for(int i=0;i<dashlist.size();i++){
	            	Map record1 = (Map)dashlist.get(i);
	            	if(!yCon.equals("totalRecord")){
	            	    // The measure key is parseFieldName of yCon without its first three
	            	    // characters, followed by "sum"; for example, a yCon of "abcprice" reads
	            	    // the key parseFieldName("price") + "sum". A null or empty sum leads to
	            	    // the else branch further down, which leaves the record loop, so that
	            	    // record and all later ones get no set element.
	            	    if(record1.get(QueryUtils.parseFieldName(yCon.substring(3))+"sum") != null  && !(record1.get(QueryUtils.parseFieldName(yCon.substring(3))+"sum") .equals(""))){
	            	    	value = record1.get(QueryUtils.parseFieldName(yCon.substring(3))+"sum").toString();
	            			// A null or empty category value shows as an em dash. Otherwise the
	            			// label comes from the first rule that applies: the lookup table, the
	            			// related names, the record-type label, or the raw value as text.
	            			if(record1.get(QueryUtils.parseFieldName(xCon.substring(3))) != null && !record1.get(QueryUtils.parseFieldName(xCon.substring(3))).equals("")){
	            				if(dashboardLabelrecord1.get("schemetableName")!=null && !dashboardLabelrecord1.get("schemetableName").equals("")){//xCon需要翻译
									// Compares the record's category value with each entry's id
									// using equals, so both must be of the same type (an Integer
									// never equals a String). The scan does not stop at a hit, so
									// when ids repeat the last matching entry's name wins.
									for(int e=0;e<fieldValue.size();e++){
										vRecord = (Map)fieldValue.get(e);
										if(record1.get(QueryUtils.parseFieldName(xCon.substring(3))).equals(vRecord.get("id"))){
											valuename = vRecord.get("name").toString();
		            					}
		            				
		            				}	 
								}
	            				else if(QueryUtils.parseFieldName(xCon.substring(3)) != null && xCon.equals("relateid")){
	            					if(relatenamelist!=null && relatenamelist.size()>0){
	            						Map relatenamerecord = null;
	            						// Looks through relatenamelist for the entry whose id
	            						// equals the record's value and takes its name, continuing
	            						// past hits so the last one wins. A null record value sets
	            						// the em dash and ends only this scan.
	            						for(int q=0;q<relatenamelist.size();q++){
	            							relatenamerecord = (Map)relatenamelist.get(q);
	            							if(relatenamerecord.get(QueryUtils.parseFieldName("id"))!=null && record1.get(QueryUtils.parseFieldName(xCon))!=null 
	            									&& record1.get(QueryUtils.parseFieldName(xCon)).equals(relatenamerecord.get(QueryUtils.parseFieldName("id")))){
	            								valuename = relatenamerecord.get(QueryUtils.parseFieldName("name")).toString();
	            							}else if(record1.get(QueryUtils.parseFieldName(xCon))==null){
	            								valuename = "\u2014";
	            								break;
	            							}
	            						}
	            					}
	            				}
	            				else if(QueryUtils.parseFieldName(xCon.substring(3)) != null && xCon.equals("recordtype")){//xCon是recordType
	            					if(record1.get(QueryUtils.parseFieldName(xCon.substring(3)))==null){
			            				valuename = "\u2014";
			            				break;
			            			}
									// The record-type label comes from queryLabelByLanguage on the
									// raw value, which is read with the key xCon.substring(3)
									// exactly as it stands, without parseFieldName.
									valuename = qus.queryLabelByLanguage(record1.get(((String)xCon.substring(3))).toString()).getLabelName();
	            				}else{
	            					//无需翻译
	            					valuename = record1.get(QueryUtils.parseFieldName(xCon.substring(3))).toString();
	            				} 
	            		         
	            			}else{
            					valuename = "\u2014";
	            			}
	            		}else{
	            			// Ends the whole record loop, so the chart stops at the last record
	            			// that had a sum.
	            			break;
	            		}
	            	}else{
	            		// With totalRecord the measure is the row count stored under totalcount,
	            		// which must be present since toString is called on it. This path has no
	            		// break on an absent measure, and its labels follow the same rules as the
	            		// sum path.
	            		value = record1.get("totalcount").toString();
	            		if(record1.get(QueryUtils.parseFieldName(xCon.substring(3))) != null && !record1.get(QueryUtils.parseFieldName(xCon.substring(3))).equals("")){
            				if(dashboardLabelrecord1.get("schemetableName")!=null && !dashboardLabelrecord1.get("schemetableName").equals("")){//xCon需要翻译
								for(int e=0;e<fieldValue.size();e++){
									vRecord = (Map)fieldValue.get(e);
									if(record1.get(QueryUtils.parseFieldName(xCon.substring(3))).equals(vRecord.get("id"))){
										valuename = vRecord.get("name").toString();
	            					}
	            				
	            				}	 
							}
            				else if(QueryUtils.parseFieldName(xCon.substring(3)) != null && xCon.equals("relateid")){
            					if(relatenamelist!=null && relatenamelist.size()>0){
            						Map relatenamerecord = null;
            						for(int q=0;q<relatenamelist.size();q++){
            							relatenamerecord = (Map)relatenamelist.get(q);
            							
            							if(relatenamerecord.get(QueryUtils.parseFieldName("id"))!=null && record1.get(QueryUtils.parseFieldName(xCon.substring(3)))!=null && record1.get(QueryUtils.parseFieldName(xCon.substring(3))).equals(relatenamerecord.get(QueryUtils.parseFieldName("id")))){
            								valuename = relatenamerecord.get(QueryUtils.parseFieldName("name")).toString();
            							}else if(record1.get(QueryUtils.parseFieldName(xCon.substring(3)))==null){
            								valuename = "\u2014";
            								break;
            							}
            						}
            					}
            				}
            				else if(QueryUtils.parseFieldName(xCon) != null && xCon.substring(3).equals("recordtype")){//xCon是recordType
            					if(record1.get(QueryUtils.parseFieldName(xCon.substring(3)))==null){
            						valuename = "\u2014";
		            				break;
		            			}
								valuename = qus.queryLabelByLanguage(record1.get(((String)xCon.substring(3))).toString()).getLabelName();
							}else{
	            				//无需翻译
            					valuename = record1.get(QueryUtils.parseFieldName(xCon.substring(3))).toString();
	            			} 
	            		         
            			}else{
        					valuename = "\u2014";
            			}
	            	}
	            	// Only the label is escaped; the value is written as its toString text,
	            	// directly into a single-quoted attribute.
	            	sc.append("xmldata +=\"<set label='"+encodeForMarkup(valuename)+"'  value='"+value+"' /> \";");//xmldata添加具体数据
	            }
            }
            // Closes the chart element and hands the finished XML string to the chart. Both
            // statements run even when dashlist is empty.
            sc.append("xmldata +=\"</chart>\";");
            sc.append("myChart.setDataXML(xmldata);");//实例化完毕，设置要显示的数据
	    }
        // Draws one needle per record against three colored bands. This if starts the else-if
        // chain that goes on through bar_0, line_0, pie, donut and funnel, while column_0 above
        // and listtable below are tested on their own.
        if(dashboardType.equals("gauge")){
        	String minValue1 = "";
	        String maxValue1 = "";
	        String minValue2 = "";
	        String maxValue2 = "";
	        String minValue3 = "";
	        String maxValue3 = "";
	      //速度表为3段颜色显示，故需4个参数的赋值
	        if(min!=null && !min.equals("")){
	        	minValue1=min;
		    }
	        else{
	        	minValue1="0";
	        }
	        if(mid1!=null && !mid1.equals("")){
	        	maxValue1=mid1;
	        	minValue2=mid1;
	        }
	        else{
	        	maxValue1="50000";
	        	minValue2="50000";
	        }
	        if(mid2!=null && !mid2.equals("")){
		        maxValue2=mid2;
		        minValue3=mid2;
		    }
	        else{
	        	maxValue2="150000";
	        	minValue3="150000";
	        }
	        if(max!=null && !max.equals("")){
		        maxValue3=max;
		    }
	        else{
	        	maxValue3="300000";
	        }
	    	sc.append("<script> ");
	    	sc.append("var myChart = new FusionCharts('"+appPath+"/components/FusionCharts/Charts/AngularGauge.swf', 'myChartId', '400', '250'); ");//创建一个速度表实例
	    	// lowerLimit and upperLimit reuse the outer band edges, so the dial scale spans
	    	// exactly the three color ranges. The gauge origin (205, 206) and the annotation group
	    	// position (205, 207.5) nearly coincide, which keeps the painted background centered
	    	// under the dial.
	    	sc.append("var xmldata = \"<Chart bgColor='AEC0CA,FFFFFF' fillAngle='45' majorTMNumber='4' minorTMNumber='3'  showGaugeBorder='0' gaugeOuterRadius='140' gaugeOriginX='205' gaugeOriginY='206' gaugeInnerRadius='2'  displayValueDistance='30'  tickMarkDecimalPrecision='1' pivotRadius='17' showPivotBorder='1' pivotBorderColor='000000'  pivotFillMix='FFFFFF,000000' lowerLimit='"+minValue1+"' upperLimit='"+maxValue3+"'  gaugeStartAngle='180' gaugeEndAngle='0' palette='1' tickValueDistance='35' clickURL='"+encodeForMarkup(appPath+tz_url)+"' >\";");//设置速度表大小，位置 ;
	    	sc.append("xmldata += \"<colorRange> \";");
	    	// Fixed color codes, one per band, in the order low, middle and high.
	    	sc.append("xmldata += \"<color minValue='"+minValue1+"' maxValue='"+maxValue1+"' code='399E38' /> \";");
	    	sc.append("xmldata += \"<color minValue='"+minValue2+"' maxValue='"+maxValue2+"' code='E48739' /> \";");
	    	sc.append("xmldata += \"<color minValue='"+minValue3+"' maxValue='"+maxValue3+"' code='B41527' /> \";");
	    	sc.append("xmldata += \"</colorRange>\";");
	    	// Each record appends its own dials block holding one dial, so a dashlist with several
	    	// records draws several needles on the same scale.
	    	if(dashlist!= null && dashlist.size()>0){
	    		for(int i=0;i<dashlist.size();i++){
	            	Map record1 = (Map)dashlist.get(i);
	            	if(!yCon.equals("totalRecord")){
	            	    // A null or empty sum does not end this loop; value keeps the previous
	            	    // record's number, or the empty string for the first record.
	            	    if(record1.get(QueryUtils.parseFieldName(yCon.substring(3))+"sum") != null  && !(record1.get(QueryUtils.parseFieldName(yCon.substring(3))+"sum") .equals(""))){
	            	    	value = record1.get(QueryUtils.parseFieldName(yCon.substring(3))+"sum").toString();	            	    
	            		}
	            	}else{
	            		value = record1.get("totalcount").toString();
	            	}
	            	sc.append("xmldata +=\"<dials> \";");
	            	sc.append("xmldata +=\"<dial value='"+value+"' borderAlpha='0' bgColor='000000' baseWidth='28' topWidth='1' radius='130' /> \";");
	            	sc.append("xmldata +=\"</dials> \";");
	   	   	 	}
	    	}
	    	// Two half circles, running from startAngle 0 to endAngle 180, are painted behind the
	    	// dial as its face. They are emitted whether or not dashlist has records.
	    	sc.append("xmldata +=\"<annotations>\";");
	    	sc.append("xmldata +=\"<annotationGroup xPos='205' yPos='207.5'>\";");
	    	sc.append("xmldata +=\"<annotation type='circle' xPos='0' yPos='2.5' radius='150' startAngle='0' endAngle='180' fillPattern='linear' fillAsGradient='1' fillColor='dddddd,666666' fillAlpha='100,100' fillRatio='50,50' fillDegree='0' showBorder='1' borderColor='444444' borderThickness='2' /> \";");
	    	sc.append("xmldata +=\"<annotation type='circle' xPos='0' yPos='0' radius='145' startAngle='0' endAngle='180' fillPattern='linear' fillAsGradient='1' fillColor='666666,ffffff' fillAlpha='100,100' fillRatio='50,50' fillDegree='0' /> \";");
	    	sc.append("xmldata +=\"</annotationGroup> \";");
	    	sc.append("xmldata +=\"</annotations>\";");
	    	sc.append("xmldata +=\"</Chart>\";");
	    	sc.append("myChart.setDataXML(xmldata);");
        }
		//横向柱状图
		else if(dashboardType.equals("bar_0")){
			//图表颜色数组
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
			 //图表参数设置
            sc.append("<script>");
    		// A multi-series bar chart carrying a single dataset: labels go into categories and
    		// values into one dataset, and the two are paired by position.
    		sc.append(" var myChart = new FusionCharts(\""+appPath+"/components/FusionCharts/Charts/MSBar3D.swf\", \"myChartId\", \"300\", \"300\");");//创建一个3D横向柱状图实例
            sc.append("var xmldata = \"<chart caption='' isHollow='0' formatNumberScale='0' xAxisName='"+encodeForMarkup(nullToEmpty(dashboardLabelrecord1.get("labelName")))+"' yAxisName= '"+encodeForMarkup(nullToEmpty(name))+"' shownames='1' showvalues='0' decimals='0'   baseFontSize='12' clickURL='"+encodeForMarkup(appPath+tz_url)+"' >\";");
            sc.append("xmldata+=\"<categories>\";");
            // The first pass over dashlist builds only the category labels; the values come from a
            // second pass further down.
            if(dashlist!= null && dashlist.size()>0){
            	if(dashboardLabelrecord1.get("schemetableName")!=null && !dashboardLabelrecord1.get("schemetableName").equals("")){
    	    		String schemetableName = dashboardLabelrecord1.get("schemetableName").toString();
    	    		try{
    	    			sr = bo.queryRelatedFieldValue(dashlist,schemetableName,xCon);
    	    			if(sr.isSuccess()){
    	    				fieldValue = (List)sr.get("fieldValue");
    	    			}
    	    	    }catch(Exception e){
    	    			e.printStackTrace();
    	    			UserInfo ui = WebUtils.getLoginUserInfo();
    	    			//错误信息写入log
    	    			CCLog.wSystemErrorLog(ui,  e.toString(), e);
    	    		}
    	    	} 
	            // Shares the column chart's label rules, including ending the pass at the first
	            // record whose sum is null or empty.
	            for(int i=0;i<dashlist.size();i++){
	            	Map record1 = (Map)dashlist.get(i);
	            	if(!yCon.equals("totalRecord")){
	            	    if(record1.get(QueryUtils.parseFieldName(yCon.substring(3))+"sum") != null  && !(record1.get(QueryUtils.parseFieldName(yCon.substring(3))+"sum") .equals(""))){
	            			if(record1.get(QueryUtils.parseFieldName(xCon.substring(3))) != null && !record1.get(QueryUtils.parseFieldName(xCon.substring(3))).equals("")){
	            				if(dashboardLabelrecord1.get("schemetableName")!=null && !dashboardLabelrecord1.get("schemetableName").equals("")){//xCon需要翻译
	            					for(int e=0;e<fieldValue.size();e++){
										vRecord = (Map)fieldValue.get(e);
			            				if(record1.get(QueryUtils.parseFieldName(xCon.substring(3))).equals(vRecord.get("id"))){
			            					valuename = vRecord.get("name").toString();
		            					}
		            				
		            				}  
								}
	            				else if(QueryUtils.parseFieldName(xCon) != null && xCon.substring(3).equals("relateid")){
	            					if(relatenamelist!=null && relatenamelist.size()>0){
	            						Map relatenamerecord = null;
	            						for(int q=0;q<relatenamelist.size();q++){
	            							relatenamerecord = (Map)relatenamelist.get(q);
	            							if(relatenamerecord.get(QueryUtils.parseFieldName("id"))!=null && record1.get(QueryUtils.parseFieldName(xCon.substring(3)))!=null 
	            									&& record1.get(QueryUtils.parseFieldName(xCon.substring(3))).equals(relatenamerecord.get(QueryUtils.parseFieldName("id")))){
	            								valuename = relatenamerecord.get(QueryUtils.parseFieldName("name")).toString();
	            							}else if(record1.get(QueryUtils.parseFieldName(xCon.substring(3)))==null){
	            								valuename = "\u2014";
	            								break;
	            							}
	            						}
	            					}
	            				}
	            				else if(QueryUtils.parseFieldName(xCon) != null && xCon.substring(3).equals("recordtype")){//xCon是recordType
	            					if(record1.get(QueryUtils.parseFieldName(xCon.substring(3)))==null){
			            				valuename = "\u2014";
			            				break;
			            			}
									valuename = qus.queryLabelByLanguage(record1.get(((String)xCon.substring(3))).toString()).getLabelName();
	            				}	            		 
	            				else{
	            					valuename = record1.get(QueryUtils.parseFieldName(xCon.substring(3))).toString();
	            				} 
	            		         
	            			}else{
	            				valuename = "\u2014";
	            			}
	            		}else{
	            		    	break;
	            		}
	            	}else{
	            		// In the totalRecord path every record receives a category label; the
	            		// counts themselves are read in the second pass.
	            		if(record1.get(QueryUtils.parseFieldName(xCon.substring(3))) != null && !record1.get(QueryUtils.parseFieldName(xCon.substring(3))).equals("")){
            				if(dashboardLabelrecord1.get("schemetableName")!=null && !dashboardLabelrecord1.get("schemetableName").equals("")){//xCon需要翻译
								for(int e=0;e<fieldValue.size();e++){
									vRecord = (Map)fieldValue.get(e);
									if(record1.get(QueryUtils.parseFieldName(xCon.substring(3))).equals(vRecord.get("id"))){
										valuename = vRecord.get("name").toString();
	            					}
	            				
	            				}	 
							}
            				else if(QueryUtils.parseFieldName(xCon) != null && xCon.substring(3).equals("relateid")){
            					if(relatenamelist!=null && relatenamelist.size()>0){
            						Map relatenamerecord = null;
            						for(int q=0;q<relatenamelist.size();q++){
            							relatenamerecord = (Map)relatenamelist.get(q);
            							if(relatenamerecord.get(QueryUtils.parseFieldName("id"))!=null && record1.get(QueryUtils.parseFieldName(xCon.substring(3)))!=null 
            									&& record1.get(QueryUtils.parseFieldName(xCon.substring(3))).equals(relatenamerecord.get(QueryUtils.parseFieldName("id")))){
            								valuename = relatenamerecord.get(QueryUtils.parseFieldName("name")).toString();
            							}else if(record1.get(QueryUtils.parseFieldName(xCon.substring(3)))==null){
            								valuename = "\u2014";
            								break;
            							}
            						}
            					}
            				}
            				else if(QueryUtils.parseFieldName(xCon) != null && xCon.substring(3).equals("recordtype")){//xCon是recordType
            					if(record1.get(QueryUtils.parseFieldName(xCon.substring(3)))==null){
		            				valuename = "\u2014";
		            				break;
		            			}
								valuename = qus.queryLabelByLanguage(record1.get(((String)xCon.substring(3))).toString()).getLabelName();
							}	            		 
            				else{
            					valuename = record1.get(QueryUtils.parseFieldName(xCon.substring(3))).toString();
            				} 
	            		         
        				}else{
        					valuename = "\u2014";
        				}
	            	}
	            	// Only the label is written here; its color and value are emitted by the
	            	// second pass at the same position.
	            	sc.append("xmldata+=\"<category label='"+encodeForMarkup(valuename)+"' />\";");
	            }
            }
            // Closes categories and opens the single dataset in one append, keeping the XML string
            // balanced.
            sc.append("xmldata+=\"</categories><dataset  showValues='0'>\";");
            if(dashlist!= null && dashlist.size()>0){
	            // The second pass pairs the value at position i with the i-th category. It stops
	            // at the first record without a sum, just as the first pass does on that
	            // condition.
	            for(int i=0;i<dashlist.size();i++){
	            	Map record1 = (Map)dashlist.get(i);
	            	if(!yCon.equals("totalRecord")){
	            	    if(record1.get(QueryUtils.parseFieldName(yCon.substring(3))+"sum") != null  && !(record1.get(QueryUtils.parseFieldName(yCon.substring(3))+"sum") .equals(""))){
	            	    	value = record1.get(QueryUtils.parseFieldName(yCon.substring(3))+"sum").toString();	            	    
	            		}else{
	            			break;
	            		}
	            	}else{
	            		value = record1.get("totalcount").toString();
	            	}
	            	// Color by position: records 0 to 29 take color[i], and every later record
	            	// takes 87CEFA.
	            	if(i<30){
	            		sc.append("xmldata +=\"<set  color='"+color[i]+"' value='"+value+"' /> \";");
	            	}
	            	else{
	            		sc.append("xmldata +=\"<set  color='87CEFA' value='"+value+"' /> \";");
	            	}
	   	   	 	}
            }
            // Closes the dataset and the chart in one append, then hands the XML to the chart,
            // also when dashlist is empty.
            sc.append("xmldata+=\"</dataset> </chart>\";");
            sc.append("myChart.setDataXML(xmldata);");
		}
		//简报折线图
		else if(dashboardType.equals("line_0")){
			sc.append("<script>");
    		// A single-series line chart; each record becomes one point, labelled and valued in
    		// one set element as in the column chart.
    		sc.append("var myChart = new FusionCharts(\""+appPath+"/components/FusionCharts/Charts/Line.swf\", \"myChartId\", \"300\", \"300\");");//创建一个折线图实例
            // Only the chart element's styling attributes differ from the column chart; the axis
            // captions are escaped the same way.
            sc.append("var xmldata = \"<chart caption='' xAxisName='"+encodeForMarkup(nullToEmpty(dashboardLabelrecord1.get("labelName")))+"' yAxisName= '"+encodeForMarkup(nullToEmpty(name))+"' baseFontSize='12' lineThickness='3' showValues='0' formatNumberScale='0' anchorRadius='2' divLineAlpha='20' divLineColor='CC3300' divLineIsDashed='1' showAlternateHGridColor='1' alternateHGridAlpha='5' alternateHGridColor='CC3300' shadowAlpha='40'  numvdivlines='5' chartRightMargin='35' bgColor='F1683C,CC3300' bgAngle='270' bgAlpha='10,10' lineColor='FCB541' clickURL='"+encodeForMarkup(appPath+tz_url)+"'>\";");
    		
    		if(dashlist!= null && dashlist.size()>0){
    			// The lookup is fetched once before the loop; a failure is logged and swallowed,
    			// just as in the other branches.
    			if(dashboardLabelrecord1.get("schemetableName")!=null && !dashboardLabelrecord1.get("schemetableName").equals("")){
    	    		String schemetableName = dashboardLabelrecord1.get("schemetableName").toString();
    	    		try{
    	    			sr = bo.queryRelatedFieldValue(dashlist,schemetableName,xCon);
    	    			if(sr.isSuccess()){
    	    				fieldValue = (List)sr.get("fieldValue");
    	    			}
    	    	    }catch(Exception e){
    	    			e.printStackTrace();
    	    			UserInfo ui = WebUtils.getLoginUserInfo();
    	    			//错误信息写入log
    	    			CCLog.wSystemErrorLog(ui,  e.toString(), e);
    	    		}
    	    	} 
	            // Each record yields one point, with the measure taken from the sum or from
	            // totalcount and the label from the shared label rules.
	            for(int i=0;i<dashlist.size();i++){
	            	Map record1 = (Map)dashlist.get(i);
	            	if(!yCon.equals("totalRecord")){
	            	    if(record1.get(QueryUtils.parseFieldName(yCon.substring(3))+"sum") != null  && !(record1.get(QueryUtils.parseFieldName(yCon.substring(3))+"sum") .equals(""))){
	            	    	value = record1.get(QueryUtils.parseFieldName(yCon.substring(3))+"sum").toString();
	            			if(record1.get(QueryUtils.parseFieldName(xCon.substring(3))) != null && !record1.get(QueryUtils.parseFieldName(xCon.substring(3))).equals("")){
	            				if(dashboardLabelrecord1.get("schemetableName")!=null && !dashboardLabelrecord1.get("schemetableName").equals("")){//xCon需要翻译
	            					for(int e=0;e<fieldValue.size();e++){
										vRecord = (Map)fieldValue.get(e);
			            				if(record1.get(QueryUtils.parseFieldName(xCon.substring(3))).equals(vRecord.get("id"))){
			            					valuename = vRecord.get("name").toString();
		            					}
		            				
		            				}	 
								}
	            				else if(QueryUtils.parseFieldName(xCon) != null && xCon.substring(3).equals("relateid")){
	            					if(relatenamelist!=null && relatenamelist.size()>0){
	            						Map relatenamerecord = null;
	            						for(int q=0;q<relatenamelist.size();q++){
	            							relatenamerecord = (Map)relatenamelist.get(q);
	            							
	            							if(relatenamerecord.get(QueryUtils.parseFieldName("id"))!=null && record1.get(QueryUtils.parseFieldName(xCon.substring(3)))!=null && record1.get(QueryUtils.parseFieldName(xCon.substring(3))).equals(relatenamerecord.get(QueryUtils.parseFieldName("id")))){
	            								valuename = relatenamerecord.get(QueryUtils.parseFieldName("name")).toString();
	            							}else if(record1.get(QueryUtils.parseFieldName(xCon.substring(3)))==null){
	            								valuename = "\u2014";
	            								break;
	            							}
	            						}
	            					}
	            				}
	            				else if(QueryUtils.parseFieldName(xCon) != null && xCon.substring(3).equals("recordtype")){//xCon是recordType
	            					if(record1.get(QueryUtils.parseFieldName(xCon.substring(3)))==null){
			            				valuename = "\u2014";
			            				break;
			            			}
									valuename = qus.queryLabelByLanguage(record1.get(((String)xCon.substring(3))).toString()).getLabelName();
	            				}	            		 
	            				else{
	            					valuename = record1.get(QueryUtils.parseFieldName(xCon.substring(3))).toString();
	            				} 
	            			}else{
	            				valuename = "\u2014";
	            			}
	            		}else{
	            			// Ends the line at the last record that had a sum; later records do
	            			// not appear.
	            			break;
	            		}
	            	}else{
	            		value = record1.get("totalcount").toString();
	            		if(record1.get(QueryUtils.parseFieldName(xCon.substring(3))) != null && !record1.get(QueryUtils.parseFieldName(xCon.substring(3))).equals("")){
            				if(dashboardLabelrecord1.get("schemetableName")!=null && !dashboardLabelrecord1.get("schemetableName").equals("")){//xCon需要翻译
								for(int e=0;e<fieldValue.size();e++){
									vRecord = (Map)fieldValue.get(e);
									if(record1.get(QueryUtils.parseFieldName(xCon.substring(3))).equals(vRecord.get("id"))){
										valuename = vRecord.get("name").toString();
	            					}
	            				
	            				}	 
							}
            				else if(QueryUtils.parseFieldName(xCon) != null && xCon.substring(3).equals("relateid")){
            					if(relatenamelist!=null && relatenamelist.size()>0){
            						Map relatenamerecord = null;
            						for(int q=0;q<relatenamelist.size();q++){
            							relatenamerecord = (Map)relatenamelist.get(q);
            							
            							if(relatenamerecord.get(QueryUtils.parseFieldName("id"))!=null && record1.get(QueryUtils.parseFieldName(xCon.substring(3)))!=null && record1.get(QueryUtils.parseFieldName(xCon.substring(3))).equals(relatenamerecord.get(QueryUtils.parseFieldName("id")))){
            								valuename = relatenamerecord.get(QueryUtils.parseFieldName("name")).toString();
            							}else if(record1.get(QueryUtils.parseFieldName(xCon.substring(3)))==null){
            								valuename = "\u2014";
            								break;
            							}
            						}
            					}
            				}
            				else if(QueryUtils.parseFieldName(xCon) != null && xCon.substring(3).equals("recordtype")){
            					if(record1.get(QueryUtils.parseFieldName(xCon.substring(3)))==null){
            						valuename = "\u2014";
		            				break;
		            			}
								valuename = qus.queryLabelByLanguage(record1.get(((String)xCon.substring(3))).toString()).getLabelName();
							}else{
            					valuename = record1.get(QueryUtils.parseFieldName(xCon.substring(3))).toString();
            				} 
            			}else{
        					valuename = "\u2014";
            			}
	            	}
	            	// One point per record that reaches this append; the points follow dashlist
	            	// order along the x axis.
	            	sc.append("xmldata +=\"<set label='"+encodeForMarkup(valuename)+"'  value='"+value+"' /> \";");
	            }
    		}
    		sc.append("xmldata +=\"</chart>\";");
            sc.append("myChart.setDataXML(xmldata);");
		}
		//简报饼状图
		else if(dashboardType.equals("pie")){
    		sc.append("<script>");
    		// A 3D pie; the chart element carries no axis captions, so only the slice labels and
    		// values from the records are shown.
    		sc.append("var myChart = new FusionCharts(\""+appPath+"/components/FusionCharts/Charts/Pie3D.swf\", \"myChartId\", \"300\", \"300\");");//创建一个3D饼状图实例
    		sc.append("var xmldata = \"<chart caption=''  palette='4' decimals='0' baseFontSize='12' enableSmartLabels='1' enableRotation='0' isHollow='0' formatNumberScale='0' bgAlpha='40,100' bgRatio='0,100' bgAngle='360' startingAngle='70'  clickURL='"+encodeForMarkup(appPath+tz_url)+"' >\";");
	            if(dashlist!= null && dashlist.size()>0){
	            	// The lookup for the slice labels is fetched once, only when the category
	            	// label record names a schemetableName.
	            	if(dashboardLabelrecord1.get("schemetableName")!=null && !dashboardLabelrecord1.get("schemetableName").equals("")){
	    	    		String schemetableName = dashboardLabelrecord1.get("schemetableName").toString();
	    	    		try{
	    	    			sr = bo.queryRelatedFieldValue(dashlist,schemetableName,xCon);
	    	    			if(sr.isSuccess()){
	    	    				fieldValue = (List)sr.get("fieldValue");
	    	    			}
	    	    	    }catch(Exception e){
	    	    			e.printStackTrace();
	    	    			UserInfo ui = WebUtils.getLoginUserInfo();
	    	    			//错误信息写入log
	    	    			CCLog.wSystemErrorLog(ui,  e.toString(), e);
	    	    		}
	    	    	} 
		            for(int i=0;i<dashlist.size();i++){
		            	Map record1 = (Map)dashlist.get(i);
		            	// Slices follow the column chart's measure and label rules, including
		            	// leaving the loop at the first null or empty sum.
		            	if(!yCon.equals("totalRecord")){
		            	    if(record1.get(QueryUtils.parseFieldName(yCon.substring(3))+"sum") != null  && !(record1.get(QueryUtils.parseFieldName(yCon.substring(3))+"sum") .equals(""))){
		            	    	value = record1.get(QueryUtils.parseFieldName(yCon.substring(3))+"sum").toString();
		            			if(record1.get(QueryUtils.parseFieldName(xCon.substring(3))) != null && !record1.get(QueryUtils.parseFieldName(xCon.substring(3))).equals("")){
		            				if(dashboardLabelrecord1.get("schemetableName")!=null && !dashboardLabelrecord1.get("schemetableName").equals("")){//xCon需要翻译
		            					for(int e=0;e<fieldValue.size();e++){
											vRecord = (Map)fieldValue.get(e);
				            				if(record1.get(QueryUtils.parseFieldName(xCon.substring(3))).equals(vRecord.get("id"))){
				            					valuename = vRecord.get("name").toString();
			            					}
			            				
			            				}	 
									}
		            				else if(QueryUtils.parseFieldName(xCon) != null && xCon.substring(3).equals("relateid")){
		            					if(relatenamelist!=null && relatenamelist.size()>0){
		            						Map relatenamerecord = null;
		            						for(int q=0;q<relatenamelist.size();q++){
		            							relatenamerecord = (Map)relatenamelist.get(q);
		            							if(relatenamerecord.get(QueryUtils.parseFieldName("id"))!=null && record1.get(QueryUtils.parseFieldName(xCon.substring(3)))!=null && record1.get(QueryUtils.parseFieldName(xCon.substring(3))).equals(relatenamerecord.get(QueryUtils.parseFieldName("id")))){
		            								valuename = relatenamerecord.get(QueryUtils.parseFieldName("name")).toString();
		            							}else if(record1.get(QueryUtils.parseFieldName(xCon.substring(3)))==null){
		            								valuename = "\u2014";
		            								break;
		            							}
		            						}
		            					}
		            				}
		            				else if(QueryUtils.parseFieldName(xCon.substring(3)) != null && xCon.substring(3).equals("recordtype")){//xCon是recordType
		            					if(record1.get(QueryUtils.parseFieldName(xCon.substring(3)))==null){
				            				valuename = "\u2014";
				            				break;
				            			}
										valuename = qus.queryLabelByLanguage(record1.get(((String)xCon.substring(3))).toString()).getLabelName();
		            				}	            		 
		            				else{
		            					valuename = record1.get(QueryUtils.parseFieldName(xCon.substring(3))).toString();
		            				} 
		            		         
		            			}else{
		            				valuename = "\u2014";
		            			}
		            		}else{
		            			break;
		            		}
		            	}else{
		            		value = record1.get("totalcount").toString();
		            		if(record1.get(QueryUtils.parseFieldName(xCon.substring(3))) != null && !record1.get(QueryUtils.parseFieldName(xCon.substring(3))).equals("")){
	            				if(dashboardLabelrecord1.get("schemetableName")!=null && !dashboardLabelrecord1.get("schemetableName").equals("")){//xCon需要翻译
									for(int e=0;e<fieldValue.size();e++){
										vRecord = (Map)fieldValue.get(e);
										if(record1.get(QueryUtils.parseFieldName(xCon.substring(3))).equals(vRecord.get("id"))){
											valuename = vRecord.get("name").toString();
		            					}
		            				
		            				}	 
								}
	            				else if(QueryUtils.parseFieldName(xCon) != null && xCon.substring(3).equals("relateid")){
	            					if(relatenamelist!=null && relatenamelist.size()>0){
	            						Map relatenamerecord = null;
	            						for(int q=0;q<relatenamelist.size();q++){
	            							relatenamerecord = (Map)relatenamelist.get(q);
	            							if(relatenamerecord.get(QueryUtils.parseFieldName("id"))!=null && record1.get(QueryUtils.parseFieldName(xCon.substring(3)))!=null && record1.get(QueryUtils.parseFieldName(xCon.substring(3))).equals(relatenamerecord.get(QueryUtils.parseFieldName("id")))){
	            								valuename = relatenamerecord.get(QueryUtils.parseFieldName("name")).toString();
	            							}else if(record1.get(QueryUtils.parseFieldName(xCon.substring(3)))==null){
	            								valuename = "\u2014";
	            								break;
	            							}
	            						}
	            					}
	            				}
	            				else if(QueryUtils.parseFieldName(xCon) != null && xCon.substring(3).equals("recordtype")){
	            					if(record1.get(QueryUtils.parseFieldName(xCon.substring(3)))==null){
			            				valuename = "\u2014";
			            				break;
			            			}
									valuename = qus.queryLabelByLanguage(record1.get(((String)xCon.substring(3))).toString()).getLabelName();
								}else{
		            				//无需翻译
	            					valuename = record1.get(QueryUtils.parseFieldName((String)xCon.substring(3))).toString();
		            			} 
	            			}else{
	        					valuename = "\u2014";
	            			}
		            	}
		            	// Each slice is a set element with a label and a value; the value is not
		            	// reformatted.
		            	sc.append("xmldata +=\"<set label='"+encodeForMarkup(valuename)+"'  value='"+value+"' /> \";");
		            }
	            }
	            sc.append("xmldata +=\"</chart>\";");
	            sc.append("myChart.setDataXML(xmldata);");
		}
		//简报环形图
		else if(dashboardType.equals("donut")){
    		sc.append("<script>");
    		// A 2D doughnut whose chart element sets only the caption, the base font size and the
    		// click target.
    		sc.append("var myChart = new FusionCharts(\""+appPath+"/components/FusionCharts/Charts/Doughnut2D.swf\", \"myChartId\", \"300\", \"300\");");//创建一个图表实例
    		sc.append("var xmldata = \"<chart caption='' baseFontSize='12'  clickURL='"+encodeForMarkup(appPath+tz_url)+"' >\";");
	            if(dashlist!= null && dashlist.size()>0){
	            	// The same one-time lookup and record walk as the pie chart, producing one
	            	// ring segment per record.
	            	if(dashboardLabelrecord1.get("schemetableName")!=null && !dashboardLabelrecord1.get("schemetableName").equals("")){
	    	    		String schemetableName = dashboardLabelrecord1.get("schemetableName").toString();
	    	    		try{
	    	    			sr = bo.queryRelatedFieldValue(dashlist,schemetableName,xCon);
	    	    			if(sr.isSuccess()){
	    	    				fieldValue = (List)sr.get("fieldValue");
	    	    			}
	    	    	    }catch(Exception e){
	    	    			e.printStackTrace();
	    	    			UserInfo ui = WebUtils.getLoginUserInfo();
	    	    			//错误信息写入log
	    	    			CCLog.wSystemErrorLog(ui,  e.toString(), e);
	    	    		}
	    	    	} 
		            for(int i=0;i<dashlist.size();i++){
		            	Map record1 = (Map)dashlist.get(i);
		            	if(!yCon.equals("totalRecord")){
		            	    if(record1.get(QueryUtils.parseFieldName(yCon.substring(3))+"sum") != null  && !(record1.get(QueryUtils.parseFieldName(yCon.substring(3))+"sum") .equals(""))){
		            	    	value = record1.get(QueryUtils.parseFieldName(yCon.substring(3))+"sum").toString();
		            			if(record1.get(QueryUtils.parseFieldName(xCon.substring(3))) != null && !record1.get(QueryUtils.parseFieldName(xCon.substring(3))).equals("")){
		            				if(dashboardLabelrecord1.get("schemetableName")!=null && !dashboardLabelrecord1.get("schemetableName").equals("")){//xCon需要翻译
		            					for(int e=0;e<fieldValue.size();e++){
											vRecord = (Map)fieldValue.get(e);
				            				if(record1.get(QueryUtils.parseFieldName(xCon.substring(3))).equals(vRecord.get("id"))){
				            					valuename = vRecord.get("name").toString();
			            					}
			            				
			            				}	 
									}
		            				else if(QueryUtils.parseFieldName(xCon) != null && xCon.substring(3).equals("relateid")){
		            					if(relatenamelist!=null && relatenamelist.size()>0){
		            						Map relatenamerecord = null;
		            						for(int q=0;q<relatenamelist.size();q++){
		            							relatenamerecord = (Map)relatenamelist.get(q);
		            							if(relatenamerecord.get(QueryUtils.parseFieldName("id"))!=null && record1.get(QueryUtils.parseFieldName(xCon.substring(3)))!=null && record1.get(QueryUtils.parseFieldName(xCon.substring(3))).equals(relatenamerecord.get(QueryUtils.parseFieldName("id")))){
		            								valuename = relatenamerecord.get(QueryUtils.parseFieldName("name")).toString();
		            							}else if(record1.get(QueryUtils.parseFieldName(xCon.substring(3)))==null){
		            								valuename = "\u2014";
		            								break;
		            							}
		            						}
		            					}
		            				}
		            				else if(QueryUtils.parseFieldName(xCon) != null && xCon.substring(3).equals("recordtype")){//xCon是recordType
		            					if(record1.get(QueryUtils.parseFieldName(xCon.substring(3)))==null){
				            				valuename = "\u2014";
				            				break;
				            			}
										valuename = qus.queryLabelByLanguage(record1.get(((String)xCon.substring(3))).toString()).getLabelName();
		            				}	            		 
		            				else{
		            					valuename = record1.get(QueryUtils.parseFieldName(xCon.substring(3))).toString();
		            				} 
		            		         
		            			}else{
		            				valuename = "\u2014";
		            			}
		            		}else{
		            			// A null or empty sum ends the ring at the previous record.
		            			break;
		            		}
		            	}else{
		            		value = record1.get("totalcount").toString();
		            		if(record1.get(QueryUtils.parseFieldName(xCon.substring(3))) != null && !record1.get(QueryUtils.parseFieldName(xCon.substring(3))).equals("")){
	            				if(dashboardLabelrecord1.get("schemetableName")!=null && !dashboardLabelrecord1.get("schemetableName").equals("")){//xCon需要翻译
									for(int e=0;e<fieldValue.size();e++){
										vRecord = (Map)fieldValue.get(e);
										if(record1.get(QueryUtils.parseFieldName(xCon.substring(3))).equals(vRecord.get("id"))){
											valuename = vRecord.get("name").toString();
		            					}
		            				
		            				}	 
								}
	            				else if(QueryUtils.parseFieldName(xCon) != null && xCon.substring(3).equals("relateid")){
	            					if(relatenamelist!=null && relatenamelist.size()>0){
	            						Map relatenamerecord = null;
	            						for(int q=0;q<relatenamelist.size();q++){
	            							relatenamerecord = (Map)relatenamelist.get(q);
	            							if(relatenamerecord.get(QueryUtils.parseFieldName("id"))!=null && record1.get(QueryUtils.parseFieldName(xCon.substring(3)))!=null && record1.get(QueryUtils.parseFieldName(xCon.substring(3))).equals(relatenamerecord.get(QueryUtils.parseFieldName("id")))){
	            								valuename = relatenamerecord.get(QueryUtils.parseFieldName("name")).toString();
	            							}else if(record1.get(QueryUtils.parseFieldName(xCon.substring(3)))==null){
	            								valuename = "\u2014";
	            								break;
	            							}
	            						}
	            					}
	            				}
	            				else if(QueryUtils.parseFieldName(xCon) != null && xCon.substring(3).equals("recordtype")){
	            					if(record1.get(QueryUtils.parseFieldName(xCon.substring(3)))==null){
			            				valuename = "\u2014";
			            				break;
			            			}
									valuename = qus.queryLabelByLanguage(record1.get(((String)xCon.substring(3))).toString()).getLabelName();
								}else{
		            				//无需翻译
	            					valuename = record1.get(QueryUtils.parseFieldName(xCon.substring(3))).toString();
		            			} 
	            			}else{
	        					valuename = "\u2014";
	            			}
		            	}
		            	// One segment per record that reaches this append.
		            	sc.append("xmldata +=\"<set label='"+encodeForMarkup(valuename)+"'  value='"+value+"' /> \";");
		            }
	            }
	            sc.append("xmldata +=\"</chart>\";");
	            sc.append("myChart.setDataXML(xmldata);");
		}
		//简报漏斗图
		else if(dashboardType.equals("funnel")){
    		sc.append("<script>");
    		// The funnel uses a graph root element instead of chart; the closing append at the end
    		// of this branch matches that name.
    		sc.append("var myChart = new FusionCharts(\""+appPath+"/components/FusionCharts/Charts/Funnel.swf\", \"myChartId\", \"300\", \"300\");");//创建一个图表实例
    		sc.append("var xmldata = \"<graph caption='' xAxisName='"+encodeForMarkup(nullToEmpty(dashboardLabelrecord1.get("labelName")))+"' yAxisName= '"+encodeForMarkup(nullToEmpty(name))+"' showNames= '1' baseFontSize='12' isSliced='1' streamlinedData='0' isHollow='0' formatNumberScale='0' clickURL='"+encodeForMarkup(appPath+tz_url)+"'>\";");
	            if(dashlist!= null && dashlist.size()>0){
	            	// Lookup and record walk are the same as for the other single-series charts.
	            	if(dashboardLabelrecord1.get("schemetableName")!=null && !dashboardLabelrecord1.get("schemetableName").equals("")){
	    	    		String schemetableName = dashboardLabelrecord1.get("schemetableName").toString();
	    	    		try{
	    	    			sr = bo.queryRelatedFieldValue(dashlist,schemetableName,xCon);
	    	    			if(sr.isSuccess()){
	    	    				fieldValue = (List)sr.get("fieldValue");
	    	    			}
	    	    	    }catch(Exception e){
	    	    			e.printStackTrace();
	    	    			UserInfo ui = WebUtils.getLoginUserInfo();
	    	    			//错误信息写入log
	    	    			CCLog.wSystemErrorLog(ui,  e.toString(), e);
	    	    		}
	    	    	} 
		            for(int i=0;i<dashlist.size();i++){
		            	Map record1 = (Map)dashlist.get(i);
		            	if(!yCon.equals("totalRecord")){
		            	    if(record1.get(QueryUtils.parseFieldName(yCon.substring(3))+"sum") != null  && !(record1.get(QueryUtils.parseFieldName(yCon.substring(3))+"sum") .equals(""))){
		            	    	value = record1.get(QueryUtils.parseFieldName(yCon.substring(3))+"sum").toString();
		            			if(record1.get(QueryUtils.parseFieldName(xCon.substring(3))) != null && !record1.get(QueryUtils.parseFieldName(xCon.substring(3))).equals("")){
		            				if(dashboardLabelrecord1.get("schemetableName")!=null && !dashboardLabelrecord1.get("schemetableName").equals("")){//xCon需要翻译
		            					for(int e=0;e<fieldValue.size();e++){
											vRecord = (Map)fieldValue.get(e);
				            				if(record1.get(QueryUtils.parseFieldName(xCon.substring(3))).equals(vRecord.get("id"))){
				            					valuename = vRecord.get("name").toString();
			            					}
			            				
			            				}	 
									}
		            				else if(QueryUtils.parseFieldName(xCon) != null && xCon.substring(3).equals("relateid")){
		            					if(relatenamelist!=null && relatenamelist.size()>0){
		            						Map relatenamerecord = null;
		            						for(int q=0;q<relatenamelist.size();q++){
		            							relatenamerecord = (Map)relatenamelist.get(q);
		            							
		            							if(relatenamerecord.get(QueryUtils.parseFieldName("id"))!=null && record1.get(QueryUtils.parseFieldName(xCon.substring(3)))!=null && record1.get(QueryUtils.parseFieldName(xCon.substring(3))).equals(relatenamerecord.get(QueryUtils.parseFieldName("id")))){
		            								valuename = relatenamerecord.get(QueryUtils.parseFieldName("name")).toString();
		            							}else if(record1.get(QueryUtils.parseFieldName(xCon.substring(3)))==null){
		            								valuename = "\u2014";
		            								break;
		            							}
		            						}
		            					}
		            				}
		            				else if(QueryUtils.parseFieldName(xCon) != null && xCon.substring(3).equals("recordtype")){//xCon是recordType
		            					if(record1.get(QueryUtils.parseFieldName(xCon.substring(3)))==null){
				            				valuename = "\u2014";
				            				break;
				            			}
										valuename = qus.queryLabelByLanguage(record1.get(((String)xCon.substring(3))).toString()).getLabelName();
		            				}	            		 
		            				else{
		            					valuename = record1.get(QueryUtils.parseFieldName(xCon.substring(3))).toString();
		            				} 
		            		         
		            			}else{
		            				valuename = "\u2014";
		            			}
		            		}else{
		            			// As elsewhere, the funnel ends at the first record whose sum is
		            			// null or empty.
		            			break;
		            		}
		            	}else{
		            		value = record1.get("totalcount").toString();
		            		if(record1.get(QueryUtils.parseFieldName(xCon.substring(3))) != null && !record1.get(QueryUtils.parseFieldName(xCon.substring(3))).equals("")){
	            				if(dashboardLabelrecord1.get("schemetableName")!=null && !dashboardLabelrecord1.get("schemetableName").equals("")){//xCon需要翻译
									for(int e=0;e<fieldValue.size();e++){
										vRecord = (Map)fieldValue.get(e);
			            				if(record1.get(QueryUtils.parseFieldName(xCon.substring(3))).equals(vRecord.get("id"))){
			            					valuename = vRecord.get("name").toString();
		            					}
		            				
		            				}	 
								}
	            				else if(QueryUtils.parseFieldName(xCon) != null && xCon.substring(3).equals("relateid")){
	            					if(relatenamelist!=null && relatenamelist.size()>0){
	            						Map relatenamerecord = null;
	            						for(int q=0;q<relatenamelist.size();q++){
	            							relatenamerecord = (Map)relatenamelist.get(q);
	            							
	            							if(relatenamerecord.get(QueryUtils.parseFieldName("id"))!=null  && record1.get(QueryUtils.parseFieldName(xCon.substring(3)))!=null && record1.get(QueryUtils.parseFieldName(xCon.substring(3))).equals(relatenamerecord.get(QueryUtils.parseFieldName("id")))){
	            								valuename = relatenamerecord.get(QueryUtils.parseFieldName("name")).toString();
	            							}else if(record1.get(QueryUtils.parseFieldName(xCon.substring(3)))==null){
	            								valuename = "\u2014";
	            								break;
	            							}
	            						}
	            					}
	            				}
	            				else if(QueryUtils.parseFieldName(xCon) != null && xCon.substring(3).equals("recordtype")){
	            					if(record1.get(QueryUtils.parseFieldName(xCon.substring(3)))==null){
			            				valuename = "\u2014";
			            				break;
			            			}
									valuename = qus.queryLabelByLanguage(record1.get(((String)xCon.substring(3))).toString()).getLabelName();
								}else{
		            				//无需翻译
	            					valuename = record1.get(QueryUtils.parseFieldName(xCon.substring(3))).toString();
		            			} 
	            			}else{
	        					valuename = "\u2014";
	            			}
		            	}
		            	// Funnel slices take their text from the name attribute, not from label as
		            	// the other charts do.
		            	sc.append("xmldata +=\"<set name='"+encodeForMarkup(valuename)+"'  value='"+value+"' /> \";");
		            }
	            }
	            // Closes the graph root and hands the XML to the chart.
	            sc.append("xmldata +=\"</graph>\";");
	            sc.append("myChart.setDataXML(xmldata);");
		}
		//简报列表
        if(dashboardType.equals("listtable")){
        	// The list view is plain HTML: a click anywhere in the table calls the page function
        	// tiaozhuan. The hidden input get_rtnurl carries tz_url without the context path,
        	// unlike the clickURL values of the charts.
        	sc.append(" <table width='100%' class='dashboard_table' border='0' cellspacing='0' cellpadding='0' onclick='tiaozhuan();' style='cursor: pointer;'>");
        	sc.append("  <tbody>");
        	sc.append("   <tr style='background-color:#cde0e6'>");
        	// Header row: the category caption on the left and the measure caption on the right,
        	// both turned into an em dash when blank.
        	sc.append("     <td align='left'>&nbsp;&nbsp;<b>"+encodeForMarkup(nullToEmpty((dashboardLabelrecord1.get("labelName"))))+"</b></td>");
        	sc.append("     <td align='right'><b>"+encodeForMarkup(nullToEmpty(name))+"</b>&nbsp;&nbsp;<input type=\"hidden\" id=\"get_rtnurl\" value='"+encodeForMarkup(tz_url)+"'/></td>");
        	sc.append("   </tr>");
        	if(dashlist!= null && dashlist.size()>0){
        		// The label lookup is fetched once for the whole table, with the same logging on
        		// failure as the chart branches.
        		if(dashboardLabelrecord1.get("schemetableName")!=null && !dashboardLabelrecord1.get("schemetableName").equals("")){
	    	    		String schemetableName = dashboardLabelrecord1.get("schemetableName").toString();
	    	    		try{
	    	    			sr = bo.queryRelatedFieldValue(dashlist,schemetableName,xCon);
	    	    			if(sr.isSuccess()){
	    	    				fieldValue = (List)sr.get("fieldValue");
	    	    			}
	    	    	    }catch(Exception e){
	    	    			e.printStackTrace();
	    	    			UserInfo ui = WebUtils.getLoginUserInfo();
	    	    			//错误信息写入log
	    	    			CCLog.wSystemErrorLog(ui,  e.toString(), e);
	    	    		}
	    	    	} 
	            for(int i=0;i<dashlist.size();i++){
	            	Map record1 = (Map)dashlist.get(i);
	            	if(!yCon.equals("totalRecord")){
	            	    // Sums are reformatted with thousands grouping and two decimals, so
	            	    // 1234567.5 becomes 1,234,567.50. The raw map entry is formatted and must
	            	    // be a Number, because DecimalFormat.format throws
	            	    // IllegalArgumentException for other objects.
	            	    if(record1.get(QueryUtils.parseFieldName(yCon.substring(3))+"sum") != null  && !(record1.get(QueryUtils.parseFieldName(yCon.substring(3))+"sum").equals(""))){
	            	    	value = record1.get(QueryUtils.parseFieldName(yCon.substring(3))+"sum").toString();
	            	    	if(value!=null && !"".equals(value)){
	            	    		DecimalFormat df1 = new DecimalFormat(",##0.00");
	        	    			value = df1.format(record1.get(QueryUtils.parseFieldName(yCon.substring(3))+"sum"));
	        	    		}
	            			if(record1.get(QueryUtils.parseFieldName(xCon.substring(3))) != null && !record1.get(QueryUtils.parseFieldName(xCon.substring(3))).equals("")){
	            				if(dashboardLabelrecord1.get("schemetableName")!=null && !dashboardLabelrecord1.get("schemetableName").equals("")){//xCon需要翻译
	            					for(int e=0;e<fieldValue.size();e++){
										vRecord = (Map)fieldValue.get(e);
			            				if(record1.get(QueryUtils.parseFieldName(xCon.substring(3))).equals(vRecord.get("id"))){
			            					valuename = vRecord.get("name").toString();
		            					}
		            				
		            				}	 
								}
	            				else if(QueryUtils.parseFieldName(xCon.substring(3)) != null && xCon.equals("relateid")){
	            					if(relatenamelist!=null && relatenamelist.size()>0){
	            						Map relatenamerecord = null;
	            						for(int q=0;q<relatenamelist.size();q++){
	            							relatenamerecord = (Map)relatenamelist.get(q);
	            							if(relatenamerecord.get(QueryUtils.parseFieldName("id"))!=null && record1.get(QueryUtils.parseFieldName(xCon))!=null 
	            									&& record1.get(QueryUtils.parseFieldName(xCon)).equals(relatenamerecord.get(QueryUtils.parseFieldName("id")))){
	            								valuename = relatenamerecord.get(QueryUtils.parseFieldName("name")).toString();
	            							}else if(record1.get(QueryUtils.parseFieldName(xCon))==null){
	            								valuename = "\u2014";
	            								break;
	            							}
	            						}
	            					}
	            				}
	            				else if(QueryUtils.parseFieldName(xCon.substring(3)) != null && xCon.equals("recordtype")){//xCon是recordType
	            					if(record1.get(QueryUtils.parseFieldName(xCon.substring(3)))==null){
			            				valuename = "\u2014";
			            				break;
			            			}
									valuename = qus.queryLabelByLanguage(record1.get(((String)xCon.substring(3))).toString()).getLabelName();
	            				}
	            				else{
	            					//无需翻译
	            					valuename = record1.get(QueryUtils.parseFieldName(xCon.substring(3))).toString();
	            				} 
	            		         
	            			}else{
	            				valuename = "\u2014";
	            			}
	            		}else{
	            		    	// Ends the table at the first record whose sum is null or empty.
	            		    	break;
	            		}
	            	}else{
	            		value = record1.get("totalcount").toString();
	            		if(value!=null && !"".equals(value)){
	            			// Counts get thousands grouping and no decimals, so 12345 becomes
	            			// 12,345; the totalcount entry must likewise be a Number.
	            			DecimalFormat df1 = new DecimalFormat(",##0");
    	    	    		value = df1.format(record1.get("totalcount"));
    	    	    	}
	            		if(record1.get(QueryUtils.parseFieldName(xCon.substring(3))) != null && !record1.get(QueryUtils.parseFieldName(xCon.substring(3))).equals("")){
            				if(dashboardLabelrecord1.get("schemetableName")!=null && !dashboardLabelrecord1.get("schemetableName").equals("")){//xCon需要翻译
								for(int e=0;e<fieldValue.size();e++){
									vRecord = (Map)fieldValue.get(e);
									if(record1.get(QueryUtils.parseFieldName(xCon.substring(3))).equals(vRecord.get("id"))){
										valuename = vRecord.get("name").toString();
	            					}
	            				
	            				}	 
							}
            				else if(QueryUtils.parseFieldName(xCon.substring(3)) != null && xCon.equals("relateid")){
            					if(relatenamelist!=null && relatenamelist.size()>0){
            						Map relatenamerecord = null;
            						for(int q=0;q<relatenamelist.size();q++){
            							relatenamerecord = (Map)relatenamelist.get(q);
            							
            							if(relatenamerecord.get(QueryUtils.parseFieldName("id"))!=null && record1.get(QueryUtils.parseFieldName(xCon.substring(3)))!=null && record1.get(QueryUtils.parseFieldName(xCon.substring(3))).equals(relatenamerecord.get(QueryUtils.parseFieldName("id")))){
            								valuename = relatenamerecord.get(QueryUtils.parseFieldName("name")).toString();
            							}else if(record1.get(QueryUtils.parseFieldName(xCon.substring(3)))==null){
            								valuename = "\u2014";
            								break;
            							}
            						}
            					}
            				}
            				else if(QueryUtils.parseFieldName(xCon) != null && xCon.substring(3).equals("recordtype")){
            					if(record1.get(QueryUtils.parseFieldName(xCon.substring(3)))==null){
            						valuename = "\u2014";
		            				break;
		            			}
								valuename = qus.queryLabelByLanguage(record1.get(((String)xCon.substring(3))).toString()).getLabelName();
							}else{
		            				//无需翻译
            					valuename = record1.get(QueryUtils.parseFieldName(xCon.substring(3))).toString();
            				} 
            			}else{
        					valuename = "\u2014";
            			}
	            		
	            	}
	            	// Rows with an even index (0, 2, 4, …) get the dashboard_background class and
	            	// odd rows an empty class, which stripes the table.
	            	String class_style = "";
	            	if(i%2==0){
	            		class_style = "dashboard_background";
	            	}
	            	sc.append("<tr class='"+class_style+"'>");
	            	sc.append("<td align='left'>&nbsp;&nbsp;"+encodeForMarkup(valuename)+"</td>");
	            	// The formatted number goes into the cell as is; the label goes through
	            	// encodeForMarkup.
	            	sc.append("<td align='right'>"+value+"&nbsp;&nbsp;</td>");//填充数据
	            	sc.append("</tr>");
	            }
        	}
        	// Closes the body and the table, also when dashlist is empty, in which case only the
        	// header row is shown.
        	sc.append("</tbody>");
			sc.append("</table>");
        }
        //分组柱状图/折线图
        else if(dashboardType.equals("bar_1") || dashboardType.equals("column_1") || dashboardType.equals("line_1")){
        	// The same 30-color palette as bar_0, here chosen by series position instead of record
        	// position.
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
            // The three grouped types differ only in the chart file and in the attributes of the
            // opening chart element; everything appended after this point is shared.
            if(dashboardType.equals("bar_1")){
	            //图表参数设置
				sc.append(" var myChart = new FusionCharts(\""+appPath+"/components/FusionCharts/Charts/MSBar3D.swf\", \"myChartId\", \"300\", \"300\");");//创建一个3D横向柱状图实例
	            sc.append("var xmldata = \"<chart caption='' shownames='1' showvalues='0' decimals='0' baseFontSize='12' formatNumberScale='0' clickURL='"+encodeForMarkup(appPath+tz_url)+"' >\";");
            }else if(dashboardType.equals("column_1")){
            	sc.append(" var myChart = new FusionCharts(\""+appPath+"/components/FusionCharts/Charts/MSColumn3D.swf\", \"myChartId\", \"300\", \"300\");");//创建一个图表实例,显示一个生动的3D竖状图
	            sc.append("var xmldata = \"<chart caption='' shownames='1' showvalues='0' decimals='0' baseFontSize='12' clickURL='"+encodeForMarkup(appPath+tz_url)+"' > formatNumberScale='0'\";");//xmldata 定义了该图表的显示数据
            }else if(dashboardType.equals("line_1")){
            	sc.append(" var myChart = new FusionCharts(\""+appPath+"/components/FusionCharts/Charts/MSLine.swf\", \"myChartId\", \"300\", \"300\");");//创建一个折线图实例
	            sc.append("var xmldata = \"<chart caption='' baseFontSize='12' lineThickness='3' showValues='0' formatNumberScale='0' anchorRadius='2' divLineAlpha='20' divLineColor='CC3300' divLineIsDashed='1' showAlternateHGridColor='1' alternateHGridAlpha='5' alternateHGridColor='CC3300' shadowAlpha='40'  numvdivlines='5' chartRightMargin='35' bgColor='FFFFFF,CC3300' bgAngle='270' bgAlpha='10,10' formatNumberScale='0' clickURL='"+encodeForMarkup(appPath+tz_url)+"' >\";");//xmldata 定义了该图表的显示数据
	           
            }
            // Category labels follow the single-series rules; the values are filled in per series
            // below.
            sc.append("xmldata+=\"<categories>\";");
            if(dashlist!= null && dashlist.size()>0){
            	if(dashboardLabelrecord1.get("schemetableName")!=null && !dashboardLabelrecord1.get("schemetableName").equals("")){
    	        	String schemetableName = dashboardLabelrecord1.get("schemetableName").toString();
    	        	try{
    	        		sr = bo.queryRelatedFieldValue(dashlist,schemetableName,xCon);
    	        		if(sr.isSuccess()){
    	        			fieldValue = (List)sr.get("fieldValue");
    	        		}
    	            }catch(Exception e){
    	    			e.printStackTrace();
    	    			UserInfo ui = WebUtils.getLoginUserInfo();
    	    			//错误信息写入log
    	    			CCLog.wSystemErrorLog(ui,  e.toString(), e);
    	    		}
    	        } 
	            for(int i=0;i<dashlist.size();i++){
	            	Map record = (Map)dashlist.get(i);
	            	if(!yCon.equals("totalRecord")){
	            	    if(record.get(QueryUtils.parseFieldName(yCon.substring(3))+"sum") != null  && !(record.get(QueryUtils.parseFieldName(yCon.substring(3))+"sum").equals(""))){
	            			if(record.get(QueryUtils.parseFieldName(xCon.substring(3))) != null && !record.get(QueryUtils.parseFieldName(xCon.substring(3))).equals("")){
	            				if(dashboardLabelrecord1.get("schemetableName")!=null && !dashboardLabelrecord1.get("schemetableName").equals("")){//xCon需要翻译
	            					// In this branch the lookup scans at most the first 30 entries
	            					// of fieldValue, and the related-name scan at most the first
	            					// 30 of relatenamelist; an id found only later leaves the
	            					// previous label in place.
	            					for(int e=0;e<fieldValue.size() && e<30;e++){
										vRecord = (Map)fieldValue.get(e);
			            				if(record.get(QueryUtils.parseFieldName(xCon.substring(3))).equals(vRecord.get("id"))){
			            					valuename = vRecord.get("name").toString();
		            					}
		            				
		            				}	 
								}
	            				else if(QueryUtils.parseFieldName(xCon) != null && xCon.substring(3).equals("relateid")){
	            					if(relatenamelist!=null && relatenamelist.size()>0){
	            						Map relatenamerecord = null;
	            						for(int q=0;q<relatenamelist.size() && q<30;q++){
	            							relatenamerecord = (Map)relatenamelist.get(q);
	            							
	            							if(relatenamerecord.get(QueryUtils.parseFieldName("id"))!=null && record.get(QueryUtils.parseFieldName(xCon.substring(3)))!=null && record.get(QueryUtils.parseFieldName(xCon.substring(3))).equals(relatenamerecord.get(QueryUtils.parseFieldName("id")))){
	            								valuename = relatenamerecord.get(QueryUtils.parseFieldName("name")).toString();
	            							}else if(record.get(QueryUtils.parseFieldName((String)xCon.substring(3)))==null){
	            								valuename = "\u2014";
	            								break;
	            							}
	            						}
	            					}
	            				}
	            				else if(QueryUtils.parseFieldName(xCon) != null && xCon.substring(3).equals("recordtype")){//xCon是recordType
	            					if(record.get(QueryUtils.parseFieldName(xCon.substring(3)))==null){
			            				valuename = "\u2014";
			            				break;
			            			}
									valuename = qus.queryLabelByLanguage(record.get(((String)xCon.substring(3))).toString()).getLabelName();
	            				}	            		 
	            				else{
	            					valuename = record.get(QueryUtils.parseFieldName((String)xCon.substring(3))).toString();
	            				}  
	            		         
	            			}else{
	            				valuename = "\u2014";
	            			}
	            		}else{
	            			break;
	            		}
	            	}else{
	            		if(record.get(QueryUtils.parseFieldName((String)xCon.substring(3))) != null && !record.get(QueryUtils.parseFieldName((String)xCon.substring(3))).equals("")){
            				if(dashboardLabelrecord1.get("schemetableName")!=null && !dashboardLabelrecord1.get("schemetableName").equals("")){//xCon需要翻译
            					
								for(int e=0;e<fieldValue.size() && e<30;e++){
									vRecord = (Map)fieldValue.get(e);
		            				if(record.get(QueryUtils.parseFieldName(xCon)).equals(vRecord.get("id"))){
		            					valuename = vRecord.get("name").toString();
	            					}
	            				
	            				}	 
							}
            				else if(QueryUtils.parseFieldName(xCon) != null && xCon.equals("relateid")){
            					if(relatenamelist!=null && relatenamelist.size()>0){
            						Map relatenamerecord = null;
            						for(int q=0;q<relatenamelist.size() && q<30;q++){
            							relatenamerecord = (Map)relatenamelist.get(q);
            							
            							if(relatenamerecord.get(QueryUtils.parseFieldName("id"))!=null && record.get(QueryUtils.parseFieldName((String)xCon.substring(3)))!=null && record.get(QueryUtils.parseFieldName((String)xCon.substring(3))).equals(relatenamerecord.get(QueryUtils.parseFieldName("id")))){
            								valuename = relatenamerecord.get(QueryUtils.parseFieldName("name")).toString();
            							}else if(record.get(QueryUtils.parseFieldName(xCon.substring(3)))==null){
            								valuename = "\u2014";
            								break;
            							}
            						}
            					}
            				}
            				else if(QueryUtils.parseFieldName(xCon) != null && xCon.substring(3).equals("recordtype")){
            					if(record.get(QueryUtils.parseFieldName(xCon.substring(3)))==null){
            						valuename = "\u2014";
		            				break;
		            			}
								valuename = qus.queryLabelByLanguage(record.get(((String)xCon.substring(3))).toString()).getLabelName();
							}else{
            					valuename = record.get(QueryUtils.parseFieldName((String)xCon.substring(3))).toString();
            				} 
            			} else {
        					valuename = "\u2014";
            			}
	            	}
	            	// One category per dashlist record that passes the checks above; this loop has
	            	// no 30-record cap.
	            	sc.append("xmldata+=\"<category label='"+encodeForMarkup(valuename)+"' />\";");
	            }
            }
            // The JavaScript string opened here is left open: the first series appends its dataset
            // tag followed by the closing quote and semicolon, or, when there are no series, the
            // final chart append closes it. Each dataset closing below is continued the same way,
            // so these appends must keep their order.
            sc.append("xmldata+=\""+"</categories>");
            // With no group rows, the categories are followed directly by the closing chart text.
            if(dashgatherlist!= null && dashgatherlist.size()>0){
    	    	String schemetableName = "";
    	    	new HashSet<String>();
    	    	// The group lookup table comes from dashboardLabelrecord3, or from
    	    	// dashboardLabelrecord2 when yCon is totalRecord; when neither names a
    	    	// schemetableName, group values stay untranslated.
    	    	if(!yCon.equals("totalRecord")){//定义schemetableName，列表需要翻译时候用
    	    		if(dashboardLabelrecord3.get("schemetableName")!=null && !dashboardLabelrecord3.get("schemetableName").equals("")){
    	    			schemetableName = dashboardLabelrecord3.get("schemetableName").toString();
    	    		}
    	    	}else{
    	    		if(dashboardLabelrecord2.get("schemetableName")!=null && !dashboardLabelrecord2.get("schemetableName").equals("")){
    	    			schemetableName = dashboardLabelrecord2.get("schemetableName").toString();
    	    		}
    	    	}
    	    	
    	    	// No lookup runs when the group field is relateid, and a failed lookup is logged
    	    	// and swallowed; in both cases gatherfieldValue keeps its earlier content.
    	    	if(schemetableName!=null && !schemetableName.equals("") && !xGather.substring(3).equals("relateid")){
    	    		try{
    	    			sr = bo.queryRelatedFieldValue(dashgatherlist,schemetableName,xGather);
    	    			if(sr.isSuccess()){
    	    				gatherfieldValue = (List)sr.get("fieldValue");
    	    			}
    	    	    }catch(Exception e){
    	    			e.printStackTrace();
    	    			UserInfo ui = WebUtils.getLoginUserInfo();
    	    			//错误信息写入log
    	    			CCLog.wSystemErrorLog(ui,  e.toString(), e);
    	    		}
    	    	}
            	// One series per dashgatherlist row, in list order; each series carries one value
            	// per category.
            	for(int i=0;i<dashgatherlist.size();i++){
    	        	Map record1 = (Map)dashgatherlist.get(i);
    	        	if(record1.get(QueryUtils.parseFieldName(xGather.substring(3)))!=null){
    	        		temp = record1.get(QueryUtils.parseFieldName(xGather.substring(3))).toString();
    	        	}else{
    	        		temp = "";
    	        	}
    	        	if(!yCon.equals("totalRecord")){
    	        		// Outside the totalRecord case, a null or empty group value, or a group
    	        		// field of relateid, shows as an em dash, since this test excludes
    	        		// relateid. Otherwise the series name comes from the lookup table, then
    	        		// from the record-type rule, and finally from the raw value.
    	        		if(record1.get(QueryUtils.parseFieldName(xGather.substring(3))) != null && !record1.get(QueryUtils.parseFieldName(xGather.substring(3))).equals("") && !xGather.substring(3).equals("relateid")){//label需要翻译的取值
		    	        		if(schemetableName!=null && !schemetableName.equals("") && gatherfieldValue!=null){
			        	            // At most the first 30 lookup entries are compared by equals,
			        	            // and the last match wins.
			        	            for(int e=0;e<gatherfieldValue.size() && e<30;e++){
			        	            	vRecord = (Map)gatherfieldValue.get(e);
			        	            	if(record1.get(QueryUtils.parseFieldName(xGather.substring(3))).equals(vRecord.get("id"))){
				            		    	gathername=vRecord.get("name").toString();
				            		    }
			        	            }
			        	        }
			        	        else if(QueryUtils.parseFieldName(xGather) != null && xGather.substring(3).equals("relateid")){
			        	        	if(relatenamelist!=null && relatenamelist.size()>0){
			        	        		Map relatenamerecord = null;
			        	        		for(int q=0;q<relatenamelist.size() && q<30;q++){
			        	        			relatenamerecord = (Map)relatenamelist.get(q);
			        	        			if(relatenamerecord.get(QueryUtils.parseFieldName("id"))!=null  && record1.get(QueryUtils.parseFieldName(xGather.substring(3)))!=null && record1.get(QueryUtils.parseFieldName(xGather.substring(3))).equals(relatenamerecord.get(QueryUtils.parseFieldName("id")))){
				            					gathername = relatenamerecord.get(QueryUtils.parseFieldName("name")).toString();
			        	        			}else if(record1.get(QueryUtils.parseFieldName(xGather.substring(3)))==null){
			        	        				gathername = "\u2014";
			        	        				break;
			        	        			}
			        	        		}
			        	        	}
			        	        }else if(QueryUtils.parseFieldName(xGather) != null && xGather.substring(3).equals("recordtype")){//xGather是recordType
			        	        	if(record1.get(QueryUtils.parseFieldName(xGather.substring(3)))==null){
			        	        		gathername = "\u2014";
				            				break;
				            		}
									// The record-type group label comes from queryLabelByLanguage
									// on the value read under xGather.substring(3), without
									// parseFieldName.
									gathername = qus.queryLabelByLanguage(record1.get(((String)xGather.substring(3))).toString()).getLabelName();
								}else{
				            				//无需翻译
									gathername = record1.get(QueryUtils.parseFieldName(xGather.substring(3))).toString();
			        	        }
    	        		}else{
    	        			gathername = "\u2014";
    	        		}
    	        	}else{
    	        		// For counts there is no record-type rule: a group value is translated by
    	        		// the lookup table or by relatenamelist, or else shown raw.
    	        		if(record1.get(QueryUtils.parseFieldName(xGather.substring(3))) != null && !record1.get(QueryUtils.parseFieldName(xGather.substring(3))).equals("")){
   	        				if(schemetableName!=null && !schemetableName.equals("") && gatherfieldValue!=null){
   	        					for(int e=0;e<gatherfieldValue.size() && e<30;e++){
   	        						vRecord = (Map)gatherfieldValue.get(e);
   	        						if(record1.get(QueryUtils.parseFieldName(xGather.substring(3))).equals(vRecord.get("id"))){
   	        							gathername = vRecord.get("name").toString();
   	        						}
   	        					}	 
   	        				}else if(QueryUtils.parseFieldName(xGather) != null && xGather.substring(3).equals("relateid")){
   	        					// Names a relateid group from relatenamelist, scanning at most 30
   	        					// entries; a null group value sets the em dash and stops the scan.
   	        					if(relatenamelist!=null && relatenamelist.size()>0){
   	        						Map relatenamerecord = null;
   	        						for(int q=0;q<relatenamelist.size() && q<30;q++){
   	        							relatenamerecord = (Map)relatenamelist.get(q);

   	        							if(relatenamerecord.get(QueryUtils.parseFieldName("id"))!=null  && record1.get(QueryUtils.parseFieldName(xGather.substring(3)))!=null && record1.get(QueryUtils.parseFieldName(xGather.substring(3))).equals(relatenamerecord.get(QueryUtils.parseFieldName("id")))){
   	        								gathername = relatenamerecord.get(QueryUtils.parseFieldName("name")).toString();
   	        							}else if(record1.get(QueryUtils.parseFieldName(xGather.substring(3)))==null){
   	        								gathername = "\u2014";
   	        								break;
   	        							}
   	        						}
   	        					}
   	        				}
   	        				
   	        				else{
   	        					//无需翻译
   	        					gathername = record1.get(QueryUtils.parseFieldName(xGather.substring(3))).toString();
   	        				}
   	        			}else{
   	        				gathername = "\u2014";
   	        			}
    	        	}
    	        	// Series color by position: series 0 to 29 take color[i], and later series
    	        	// take 87CEFA.
    	        	if(i<30){
    	        		sc.append("<dataset seriesName='"+encodeForMarkup(gathername)+"'  color='"+color[i]+"' showValues='0'>\";");
                	}
                	else{
                		sc.append("<dataset seriesName='"+encodeForMarkup(gathername)+"'  color='87CEFA' showValues='0'>\";");
                	}
    	        	
    	        	// One set per category for this series, limited to the first 30 dashlist rows,
    	        	// so categories beyond 30 get no value in any series.
    	        	for(int p=0;p<dashlist.size() && p<30;p++){
    		        	Map record4 = (Map)dashlist.get(p);
    		        	boolean flag = true;
    		        	Map tmp = null;
	    				// Searches the first 30 rows of dashgathervaluelist for the row whose
	    				// category value and group value match this category and this series,
	    				// counting null as equal to null in either field. The search keeps going,
	    				// so the last matching row supplies the value.
	    				for(int m=0;m<dashgathervaluelist.size() && m<30;m++){
	    					Map listrecord1 = (Map)dashgathervaluelist.get(m);
	    					// Example: a category value A with a null group value matches a row
	    					// holding A and null through the fourth alternative, while a row
	    					// holding A and B matches only in the series whose group value is B.
	    					if((record4.get(QueryUtils.parseFieldName(xCon.substring(3)))!=null && record1.get(QueryUtils.parseFieldName(xGather.substring(3)))!=null && listrecord1.get(QueryUtils.parseFieldName(xCon.substring(3)))!=null && listrecord1.get(QueryUtils.parseFieldName(xGather.substring(3)))!=null && record4.get(QueryUtils.parseFieldName(xCon.substring(3))).equals(listrecord1.get(QueryUtils.parseFieldName(xCon.substring(3)))) && record1.get(QueryUtils.parseFieldName(xGather.substring(3))).equals(listrecord1.get(QueryUtils.parseFieldName(xGather.substring(3)))) )
	    							|| (record4.get(QueryUtils.parseFieldName(xCon.substring(3)))==null && listrecord1.get(QueryUtils.parseFieldName(xCon.substring(3)))==null && record1.get(QueryUtils.parseFieldName(xGather.substring(3)))==null && listrecord1.get(QueryUtils.parseFieldName(xGather.substring(3)))==null)
	    							|| (record4.get(QueryUtils.parseFieldName(xCon.substring(3)))==null && listrecord1.get(QueryUtils.parseFieldName(xCon.substring(3)))==null && record1.get(QueryUtils.parseFieldName(xGather.substring(3)))!=null && listrecord1.get(QueryUtils.parseFieldName(xGather.substring(3)))!=null && record1.get(QueryUtils.parseFieldName(xGather.substring(3))).equals(listrecord1.get(QueryUtils.parseFieldName(xGather.substring(3)))) )//record4的xcon为null 和listrecord的xcon为null
	    							|| (record4.get(QueryUtils.parseFieldName(xCon.substring(3)))!=null && listrecord1.get(QueryUtils.parseFieldName(xCon.substring(3)))!=null && record1.get(QueryUtils.parseFieldName(xGather.substring(3)))==null && listrecord1.get(QueryUtils.parseFieldName(xGather.substring(3))) == null&& record4.get(QueryUtils.parseFieldName(xCon.substring(3))).equals(listrecord1.get(QueryUtils.parseFieldName(xCon.substring(3)))) )){//record1的xGather为null 和listrecord的xGather为null
		    						flag = false;
		    						tmp = listrecord1;
		    					}
	    				}
	    				// No matching row means this category has no data in this series, so it is
	    				// plotted as 0.
	    				if(flag){
	    					sc.append("xmldata +=\"<set value='0' /> \";");
	    				}
	    				else if(!flag){
		            		// The matched row's value comes from its sum key or from totalcount,
		            		// read the same way as for dashlist.
		            		if(!yCon.equals("totalRecord")){
		            			value = tmp.get(QueryUtils.parseFieldName(yCon.substring(3))+"sum").toString();
		            		}else{
		            			value = tmp.get("totalcount").toString();
		            		}
		            		sc.append("xmldata +=\"<set value='"+value+"' /> \";");
	    				}
                	}
    	        	// Left open like the categories closing; the next dataset tag or the final
    	        	// chart append ends the JavaScript string.
    	        	sc.append("xmldata+=\""+"</dataset>");
            	}
    	    }
            // Ends the string left open by the categories closing or by the last dataset closing,
            // then hands the XML to the chart.
            sc.append("</chart>\";");
           	sc.append("myChart.setDataXML(xmldata);"); 
        }
		// The buffer holds only what the matched branches appended, after the loader tag.
		return sc.toString();
	}
		
	/**
	 * Replaces null, the empty string and the text "null" with an em dash and returns any other
	 * object unchanged, without turning it into a String; captions pass through here so blank ones
	 * render as a dash.
	 */
	public static Object nullToEmpty(Object object) {
		if (object == null||object.equals("")||object.equals("null")) {
			object = "\u2014";
		}
		return object;
	}

	/**
	 * Escapes text for two contexts at once. The text goes into single-quoted XML attributes, and
	 * that XML sits inside a double-quoted JavaScript string. Quotes, backslash and line breaks
	 * become character references, so neither the attribute nor the script string can be cut
	 * short. This includes U+2028 and U+2029, which older JavaScript engines treat as line ends
	 * inside a string literal. Example: Tom's "A&B" becomes Tom&#39;s &quot;A&amp;B&quot;. A null
	 * argument becomes the text null through String.valueOf.
	 */
	private static String encodeForMarkup(Object object) {
		// String.valueOf turns any object, including Numbers and the em dash from nullToEmpty,
		// into text before escaping.
		String text = String.valueOf(object);
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				case '\\': out.append("&#92;"); break;
				case '\r': out.append("&#13;"); break;
				case '\n': out.append("&#10;"); break;
				case '\u2028': out.append("&#8232;"); break;
				case '\u2029': out.append("&#8233;"); break;
				// Every other character, including non-ASCII text such as Chinese labels, passes
				// through unchanged.
				default: out.append(c);
			}
		}
		return out.toString();
	}
	/**
	 * Returns the category lookup list left by the most recent successful query or setter call.
	 */
	public List getFieldValue() {
		return fieldValue;
	}
	/**
	 * Sets the list that the translation loops read when a query during a later call throws or
	 * reports no success.
	 */
	public void setFieldValue(List fieldValue) {
		this.fieldValue = fieldValue;
	}

	/**
	 * Returns the group lookup list from the last successful grouped query, or from the setter.
	 */
	public List getGatherfieldValue() {
		return gatherfieldValue;
	}

	/**
	 * Sets the group lookup list; a non-null value is used whenever a group lookup table is named
	 * and the query does not replace it.
	 */
	public void setGatherfieldValue(List gatherfieldValue) {
		this.gatherfieldValue = gatherfieldValue;
	}
}
