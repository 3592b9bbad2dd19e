/*
 * Builds one HTML report table as a string from query result rows. tabularReportHtml writes a
 * header row from the reportTitle labels with sort links. It then writes one row per map in
 * objlist, with one cell per reportView spec, choosing how to render each cell from the spec's
 * field name and type code, and ends with a total row. QueryUtilService supplies header labels,
 * and QueryUtils.parseFieldNameAL turns spec field names into row-map keys. The helpers
 * nullToEmpty, htmlText and escapeHtml turn missing values into "-" and escape the text and ids
 * placed in the markup.
 */
package com.meltevo.platform.newreport.NewReportHtmlView;

import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.ui.components.ComponentsUtil;
import com.meltevo.util.FormatUtil;
import com.meltevo.util.LocalUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Action-level helper whose HTML building depends on getRequest from BaseAction, so it must run
 * while a servlet request is available.
 */
public class NewTabularReportHtml extends BaseAction{
	private List fieldValue;
	private List fieldValue1;
	private List fieldValue2;
	private List fieldValue3;

	/**
	 * 功能说明：生成表格式报表的HTML
	 */
	public String tabularReportHtml(String transverseGroupOne,String transverseGroupTwo,String transverseGroupThree,String lengthwaysGroupOne,String lengthwaysGroupTwo,
			Map labelrecord1,Map labelrecord2,Map labelrecord3,Map labelrecord4,String[] reportTitle,String[] gfn,String gatherField,String[] gf,String[] reportView,int listcols,
		    List objlist,List objlist1,List objlist2, List objlist3, List objlist4, List relatenamelist,List viewlist,String showflag,String mainObjectId,List totallist,
		    String sortbyfield,String titlesorttype,String muticurrency)
	{	
		// Both helpers are created fresh on each call; nothing here keeps state between calls
		// apart from the list fields, which this method does not touch.
		QueryUtils queryUtils = new QueryUtils();
		QueryUtilService qus = new QueryUtilService();

		StringBuffer sb1 = new StringBuffer();
		// The context path prefixes every generated link and sort icon, so the markup works under
		// any deployment path.
		HttpServletRequest request = getRequest();
		String appPath = request.getContextPath();
		sb1.append("<table class=\"cloudtabstyle2\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" id=\"workTable\" >");
		sb1.append("<tr class=\"toprow\">");
		// reportTitle and reportView are parallel arrays: header cell i uses reportView[i], so
		// reportView needs at least as many entries as reportTitle.
		for(int i=0;i<reportTitle.length;i++){
			sb1.append("<td>");
			// A title with no label from queryLabelByLanguage gets a blank cell without a link or
			// sort icon.
			if(qus.queryLabelByLanguage(reportTitle[i])!=null&&!(qus.queryLabelByLanguage(reportTitle[i])).equals("")){		
				// The full view spec, type suffix included, is passed to the page's run function
				// when the header is clicked.
				sb1.append("<a href=\"#\" onclick=\"run('"+reportView[i]+"')\" ><b>"+qus.queryLabelByLanguage(reportTitle[i]).getLabelName()+" </b>");
				if(sortbyfield != null){
					// Only the part before the first "-" is compared, so a sort key and a view
					// spec match on field name even when their type suffixes differ.
					if(sortbyfield.split("-")[0].equals(reportView[i].split("-")[0])){
						// titlesorttype must be non-null whenever a column matches; any value
						// other than "asc" shows the descending icon.
						if(titlesorttype.equals("asc")){
							sb1.append("<img id=\"reporttitlesort\" src=\""+appPath+"/images/zentario/report/sort_asc.gif\">");
						}else{
							sb1.append("<img id=\"reporttitlesort\" src=\""+appPath+"/images/zentario/report/sort_desc.gif\">");
						}
					}
				}
				sb1.append("</a>");
			}
			else{
				sb1.append(" ");
			}
			sb1.append(" </td>");
		}
		sb1.append("</tr>");
		
		// With a null or empty objlist the table has only the header row and no total row.
		if(objlist != null && objlist.size()>0){	
			for(int i=0;i<objlist.size();i++){
				Map record = (Map)objlist.get(i);
				sb1.append("<tr>");
				// Each spec reads as "<field>-<type>[-<subtype>]"; substring(3) drops the field
				// part's first three characters before the name is mapped to a row key. Branch
				// order matters: the first test that matches decides the cell.
				for(int j =0;j<reportView.length;j++){
					// These five fields show the companion "<key>name" value rather than the
					// stored value.
					if(reportView[j].split("-")[0].substring(3).equals("ownerid")||reportView[j].split("-")[0].substring(3).equals("createbyid")||
							reportView[j].split("-")[0].substring(3).equals("lastmodifybyid")||reportView[j].split("-")[0].substring(3).equals("belongtoid")
							||reportView[j].split("-")[0].substring(3).equals("recordtype")){
						sb1.append("<td align=\"left\">"+htmlText(record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))+"name"))+"</td>");
					}else if(reportView[j].split("-")[0].substring(3).equals("name")){
		                // The name column links to query.action with the row's own "id"; a missing
		                // id is written as the text "null".
		                sb1.append("<td align=\"left\"><a href=\""+appPath+"/query.action?id="+escapeHtml(record.get("id"))+"&amp;m=query\">"+ htmlText((record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))))+"</a></td>");
					}else if((reportView[j].split("-")[1].equals("Y")||reportView[j].split("-")[1].equals("M"))&&!reportView[j].split("-")[0].substring(3).equals("ownerid")&& !reportView[j].split("-")[0].substring(3).equals("createbyid")
					  &&!reportView[j].split("-")[0].substring(3).equals("lastmodifybyid") &&!reportView[j].split("-")[0].substring(3).equals("belongtoid")&& !reportView[j].split("-")[0].substring(3).equals("recordtype")){
						// 查找字段：有关联id时显示链接，否则只显示名称
						sb1.append("<td align=\"left\">");
						// The stored value must be a String or null, or the cast throws; a blank
						// id gives plain text with no link.
						String id = (String)record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)));
						if(id != null && !"".equals(id.trim())){
							sb1.append("<a href=\""+appPath+"/query.action?id="+escapeHtml(record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))))+"&amp;m=query\">"+htmlText(record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))+"name"))+"</a>");
						}else{
							sb1.append(htmlText(record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))+"name")));
						}
						sb1.append("</td>");
		          }else if(reportView[j].split("-")[1].equals("MR")){
		                sb1.append("<td align=\"left\">"+htmlText((record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))+"name")))+"</td>");
		          }else if(reportView[j].split("-")[0].substring(3).contains("subject")){
		        		// Any field whose name contains "subject" links to the task view for the
		        		// row's id.
		        		sb1.append("<td align=\"left\"><a href=\""+appPath+"/task.action?m=view&id="+escapeHtml(record.get("id"))+"&rtnURL=task.action\">"+htmlText(record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))))+"</a></td>");
		          }else if(reportView[j].split("-")[0].substring(3).contains("relateid")){
		        	  // Each relatenamelist entry whose id equals the row's value adds a linked
		        	  // cell showing that entry's name; if the row value is null, one "-" cell is
		        	  // written and the scan stops.
		        	  if(relatenamelist != null && relatenamelist.size()>0){
		        		  for(int q=0;q<relatenamelist.size();q++){
		        			  Map relatenamerecord = (Map)relatenamelist.get(q);
		        			  if(relatenamerecord.get(queryUtils.parseFieldNameAL("id"))!=null&&record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))!=null&&
		        					  record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals(relatenamerecord.get(queryUtils.parseFieldNameAL("id")))){
		        				  sb1.append("<td align=\"left\"><a href=\""+appPath+"/query.action?id="+escapeHtml(record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))))+"&amp;m=query\">"+  htmlText(relatenamerecord.get(queryUtils.parseFieldNameAL("name")))+"</a></td>");
		        			  }else if(record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))) == null){
		        				  sb1.append("<td>-</td>");
		        				  break;
		        			  }
		        		  }
		        	  }
		          }else if(reportView[j].contains("is_task")){
		        	  if(record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("0"))
		        		  sb1.append("<td align=\"left\">"+LocalUtils.getMessage("label.event")+"</td>");
	          		  else
	          			  sb1.append("<td align=\"left\">"+LocalUtils.getMessage("label.task")+"</td>");
		          }else if(record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))!=null&&
		        		  !record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("")&&reportView[j].split("-")[1].equals("F")){
		        	  	// Typed branches from here on require a non-null, non-empty value; empty
		        	  	// values fall through to the default branch, which prints "-".
		        	  	String rs = "";
		        	  	rs += record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)));
						Date d = null;
						try {
							// Parsing and then formatting with the same pattern rewrites the value
							// into the canonical "yyyy-MM-dd HH:mm:ss" layout.
							SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							d = dataFormat.parse(rs);
							sb1.append("<td align=\"left\">"+nullToEmpty(dataFormat.format(d))+"</td>");
						} catch (ParseException e) {
						}
		          }else if(record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))!=null&&
		        		  !record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("")&&reportView[j].split("-")[1].equals("D")){
		        	  	String rq = "";
		        	  	rq += record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)));
						Date d = null;
						try {
							// Date-only fields are round-tripped the same way through
							// "yyyy-MM-dd".
							SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
							d = dataFormat.parse(rq);
							sb1.append("<td align=\"left\">"+nullToEmpty(dataFormat.format(d))+"</td>");
						} catch (ParseException e) {
						}
		          }else if(record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))!=null&&
		        		  !record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("")&&reportView[j].split("-")[1].equals("N")){
		        	  // Number cells are right-aligned and passed to FormatUtil.formatNumber with
		        	  // the argument 2; the value must be a String for the cast.
		        	  sb1.append("<td align=\"right\">"+nullToEmpty(FormatUtil.formatNumber((String)record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))),2))+"</td>");		        	  
		          }else if(record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))!=null&&
		        		  !record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("")&&reportView[j].split("-")[1].equals("U")){
		        	  sb1.append("<td align=\"right\">");
					  // The value is passed to ComponentsUtil.getvalue unless it is the "-"
					  // placeholder, in which case the cell stays empty.
					  String geturl_val = (String) nullToEmpty(record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))));
					  if (!"-".equals(geturl_val)) {
						  sb1.append(ComponentsUtil.getvalue(geturl_val, ""));
					  }
					  sb1.append("</td>");
		          }else if(record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))!=null&&
		        		  !record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("")&&reportView[j].split("-")[1].equals("c")){//多币种金额
		        	  // For example, with muticurrency "USD", a row currency of "EUR", a field
		        	  // value of 100 and a base of 90, the cell shows "EUR" with the formatted 90,
		        	  // then "(USD" with the formatted 100 and ")".
		        	  String numdecimalstr = record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).toString();
		        	  if (muticurrency != null){// 显示原币金额，币种不同时附加默认币种金额
		        		  // String.valueOf turns a missing "<key>base" entry into the text "null",
		        		  // and the next check maps that to "0".
		        		  String currencybase = String.valueOf(record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))+"base"));		        		  
		        		  if(currencybase==null||"".equals(currencybase)||"null".equals(currencybase)){
		        			  currencybase = "0";
		        		  }
		        		  sb1.append("<td align=\"right\">"+record.get("currency")+" "+nullToEmpty(FormatUtil.formatNumber(currencybase,2)));
		        		  // The bracketed amount is added only when the row's currency differs
		        		  // from muticurrency.
		        		  if (!muticurrency.equals(record.get("currency"))){//币种相同时不显示
		        			  sb1.append("("+muticurrency+" "+nullToEmpty(FormatUtil.formatNumber(numdecimalstr,2))+")");
		        		  }
		        		  sb1.append("</td>");	
		        	  }else{
		        		  // Without muticurrency only the field's own value is shown.
		        		  sb1.append("<td align=\"right\">"+nullToEmpty(FormatUtil.formatNumber(numdecimalstr,2))+"</td>");
		        	  }
		          }else if(record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))!=null&&
		        		  !record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("")&& queryUtils.parseFieldNameAL(reportView[j].split("-")[1]).equals("Z")){
		        	  if (queryUtils.parseFieldNameAL(reportView[j].split("-")[2]).equals("N")){
		        		  sb1.append("<td align=\"right\">"+nullToEmpty(FormatUtil.formatNumber(record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).toString(),2))+"</td>");
		        	  }else if (queryUtils.parseFieldNameAL(reportView[j].split("-")[2]).equals("c")){
		        		  if (muticurrency != null){// 显示原币金额，币种不同时附加默认币种金额
			        		  String currencybase = String.valueOf(record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))+"base"));			        		  
			        		  if(currencybase==null||"".equals(currencybase)||"null".equals(currencybase)){
			        			  currencybase = "0";
			        		  }
			        		  sb1.append("<td align=\"right\">"+record.get("currency")+" "+nullToEmpty(FormatUtil.formatNumber(currencybase,2)));
			        		  if (!muticurrency.equals(record.get("currency"))){//币种相同时不显示
			        			  sb1.append("("+muticurrency+" "+nullToEmpty(FormatUtil.formatNumber(record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).toString(),2))+")");
			        		  }
			        		  sb1.append("</td>");	
			        	  }else{
			        		  sb1.append("<td align=\"left\">"+htmlText(record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))))+"</td>");
			        	  }
		        	  }else{
		        		  sb1.append("<td align=\"left\">"+htmlText(record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))))+"</td>");
		        	  }
		          }else if(record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3)))!=null&&
		        		  !record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).equals("")&& queryUtils.parseFieldNameAL(reportView[j].split("-")[1]).equals("C")){
		        	  if (queryUtils.parseFieldNameAL(reportView[j].split("-")[2]).equals("N")){
		        		  sb1.append("<td align=\"right\">"+nullToEmpty(FormatUtil.formatNumber(record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).toString(),2))+"</td>");
		        	  }else if (queryUtils.parseFieldNameAL(reportView[j].split("-")[2]).equals("c")){
		        		  if (muticurrency != null){// 显示原币金额，币种不同时附加默认币种金额
			        		  String currencybase = String.valueOf(record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))+"base"));			        		  
			        		  if(currencybase==null||"".equals(currencybase)||"null".equals(currencybase)){
			        			  currencybase = "0";
			        		  }
			        		  sb1.append("<td align=\"right\">"+record.get("currency")+" "+nullToEmpty(FormatUtil.formatNumber(currencybase,2)));
			        		  if (!muticurrency.equals(record.get("currency"))){//币种相同时不显示
			        			  sb1.append("("+muticurrency+" "+nullToEmpty(FormatUtil.formatNumber(record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))).toString(),2))+")");
			        		  }
			        		  sb1.append("</td>");
			        	  }else{
			        		  sb1.append("<td align=\"left\">"+htmlText(record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))))+"</td>");
			        	  }
		        	  }else{
		        		  sb1.append("<td align=\"left\">"+htmlText(record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))))+"</td>");
		        	  }
		          }else{
		        	  // Default cell: escaped text, or "-" when the value is missing, empty or
		        	  // "null".
		        	  sb1.append("<td align=\"left\">"+htmlText(record.get(queryUtils.parseFieldNameAL(reportView[j].split("-")[0].substring(3))))+"</td>");
		          }
				}
				sb1.append("</tr>");
			}
			// The total cell spans every header column.
			if(reportTitle  != null){
				sb1.append("<tr bgcolor=\"#9999cc\" > ");
				if(totallist != null){
					// When totallist is given, the count comes from the "zjrecord" entry of its
					// first map; otherwise it is the number of rows rendered.
					sb1.append("<td colspan=\""+reportTitle.length+"\"><b>"+LocalUtils.getMessage("label.reporttotal")+" ("+((Map)totallist.get(0)).get("zjrecord")+" "+LocalUtils.getMessage("label.reportrecords")+")</b></td>");
				}else{
					sb1.append("<td colspan=\""+reportTitle.length+"\"><b>"+LocalUtils.getMessage("label.reporttotal")+" ("+objlist.size()+" "+LocalUtils.getMessage("label.reportrecords")+")</b></td>");
				}
				sb1.append("</tr>");
			}
		}
		sb1.append("</table>");
		return sb1.toString();
	}
	/**
	 * Maps null, the empty string and the string "null" to the "-" placeholder; any other object
	 * is returned unchanged.
	 */
	public static Object nullToEmpty(Object object){
		if(object==null || object.equals("") || object.equals("null")){
			return "-";
		}else{
			return object;
		}
	}

	/**
	 * Missing values become "-" before escaping, so cells never show "null".
	 */
	private static String htmlText(Object object){
		return escapeHtml(nullToEmpty(object));
	}

	/**
	 * Escapes the five HTML-special characters; for example, a<b becomes a&lt;b. String.valueOf
	 * makes a null argument the text "null", which is why callers that need the placeholder go
	 * through htmlText.
	 */
	private static String escapeHtml(Object object){
		String text = String.valueOf(object);
		StringBuilder out = new StringBuilder(text.length());
		for(int i=0;i<text.length();i++){
			char c = text.charAt(i);
			switch(c){
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '&': out.append("&amp;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Accessor pairs for the list fields; each setter stores the reference it is given as is.
	 */
	public List getFieldValue()
	{
		return fieldValue;
	}

	public void setFieldValue(List fieldValue){
		this.fieldValue= fieldValue ;
	}
	public List getFieldValue1()
	{
		return fieldValue1;
	}

	public void setFieldValue1(List fieldValue1){
		this.fieldValue1= fieldValue1 ;
	}
	public List getFieldValue2()
	{
		return fieldValue2;
	}

	public void setFieldValue2(List fieldValue2){
		this.fieldValue2= fieldValue2 ;
	}
	public List getFieldValue3()
	{
		return fieldValue3;
	}

	public void setFieldValue3(List fieldValue3){
		this.fieldValue3= fieldValue3 ;
	}

}
