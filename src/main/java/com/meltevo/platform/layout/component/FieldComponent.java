/*
 * Builds HTML form markup as strings for record edit pages. getHTMLFieldComponent chooses a widget
 * from a short type code and adds an error message after it; getFieldHTML hands the work to the
 * Field that FieldFactory creates; getHiddenFieldHTML writes hidden inputs from a data map or the
 * field's default. escapeHtml encodes values placed into attribute and element text.
 */
package com.meltevo.platform.layout.component;

import com.meltevo.common.SysConstant;
import com.meltevo.platform.layout.model.FieldProperty;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.ui.components.Field;
import com.meltevo.platform.ui.components.FieldFactory;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.TimeUtil;
import com.meltevo.util.TranCharset;
import com.meltevo.util.WebUtils;

import java.util.Map;

public class FieldComponent {
	
	/**
	 * Returns the markup for one field. If the type code matches no branch, the result is empty
	 * apart from any error message. value and name are the stored value and its display label;
	 * both become empty strings when null.
	 */
	public static String getHTMLFieldComponent(String fieldId, String fieldName, String type, String value, String name, String lookupObj, String errorMsg, FieldProperty field){
		String rtnStr = "";
		String fieldValue ="";
		// Later steps call equals and split on fieldValue, so a null value must become an empty
		// string first.
		if (value == null) 
			fieldValue = "";
		else
			fieldValue = value;
		
		// Normalising name lets the name.equals("") checks below run without a null check.
		if (name == null) 
			name = "";
		
		// The owner field is checked before the type codes, so it never shows an editable widget
		// whatever its type.
		if (fieldName.equals("ownerid")){
			if (name.equals(""))
				rtnStr = WebUtils.getLoginUserInfo().getRealName();
			else
				rtnStr  = escapeHtml(fieldValue);
			// An empty name is treated as no current owner: the logged-in user's id is submitted.
			// Otherwise the stored value is kept.
			rtnStr += "<input type='hidden' id='" + fieldId + "' name='" + fieldId + "' value='" + (name.equals("") ? WebUtils.getLoginUserInfo().getUserId() : escapeHtml(fieldValue)) + "' />";
			// the owner field is returned without an error message
			return rtnStr;
		}else if(type.equals("S") || type.equals("E") || type.equals("N") || type.equals("H") || type.equals("P")){
			// All five of these codes share the same plain text box.
			rtnStr = "<input type='text' id='" + fieldId + "' name='" + fieldId + "' value='" + escapeHtml(fieldValue) + "'/>";
		}else if (type.equals("J")){
			// A one-column section gives the textarea 75 columns; any other layout gives 40.
			int cols = 40;
			if(field.getSection().getColNum() == 1) cols = 75;
			rtnStr = "<textarea id='" + fieldId + "' name='" + fieldId + "' maxlength='32000' rows='5' cols='" + cols + "' wrap='soft'>"
							 + escapeHtml(fieldValue) + "</textarea>";
		}else if (type.equals("Y") || type.equals("M")){
			// The visible box shows the label and the hidden _lkid input holds the stored id.
			// Typing clears _lkid and sets _mod to 1, so the typed text is not paired with a stale
			// id. The link opens the lookup window with the _lktp object type and the first 80
			// typed characters as the search.
			rtnStr = "<input type='text' name='" + fieldId + "' id='" + fieldId + "' value='" + escapeHtml(name) + "' onchange=\"getElementByIdCS('" + fieldId + "_lkid').value='';getElementByIdCS('" + fieldId + "_mod').value='1';\"/>"
								 + "<input type='hidden' name='" + fieldId + "_lkid' id='" + fieldId + "_lkid' value='" + escapeHtml(fieldValue) + "' />"
								 + "<input type='hidden' name='" + fieldId + "_lkold' id='" + fieldId + "_lkold' name='" + fieldId + "' value='' />"
								 + "<input type='hidden' name='" + fieldId + "_lktp' id='" + fieldId + "_lktp' value='" + lookupObj + "' />"
								 + "<input type='hidden' name='" + fieldId + "_lspf' id='" + fieldId + "_lspf' value='0' />"
								 + "<input type='hidden' name='" + fieldId + "_lspfsub' id='" + fieldId + "_lspfsub' value='0' />"
								 + "<input type='hidden' name='" + fieldId + "_mod' id='" + fieldId + "_mod' value='0' />"
								 + "<a href=\"javascript:openLookup('" + SysConstant.APPPATH + "/platform/lookup/lookup.action?lkfm=editPage&lknm=" + fieldId + "&lktp=' + getElementByIdCS('" + fieldId + "_lktp').value,670,'1','&lksrch=' + escapeUTF(getElementByIdCS('" + fieldId + "').value.substring(0, 80)))\">"
								 		+ "<img src='" + SysConstant.APPPATH + "/images/c.gif' alt='Primary Campaign Source Lookup (New Window)' class='lookupIconOn' "
												+ "onblur=\"this.className = 'lookupIcon';\" onfocus=\"this.className = 'lookupIconOn';\" "
												+ "onmouseout=\"this.className = 'lookupIcon';this.className = 'lookupIcon';\" "
												+ "onmouseover=\"this.className = 'lookupIconOn';this.className = 'lookupIconOn';\" "
												+ "title='Primary Campaign Source Lookup (New Window)'>"
										+ " </a>" ;
		}else if (type.equals("MR")){
			// multi-select lookup: the text box is read-only, values come from the lookup window
			rtnStr = "<input type='text' readonly='readonly' name='" + fieldId + "' id='" + fieldId + "' value='" + escapeHtml(name) + "' onchange=\"getElementByIdCS('" + fieldId + "_lkid').value='';getElementByIdCS('" + fieldId + "_mod').value='1';\"/>"
								 + "<input type='hidden' name='" + fieldId + "_lkid' id='" + fieldId + "_lkid' value='" + escapeHtml(fieldValue) + "' />"
								 + "<input type='hidden' name='" + fieldId + "_lkold' id='" + fieldId + "_lkold' name='" + fieldId + "' value='' />"
								 + "<input type='hidden' name='" + fieldId + "_lktp' id='" + fieldId + "_lktp' value='" + lookupObj + "' />"
								 + "<input type='hidden' name='" + fieldId + "_lspf' id='" + fieldId + "_lspf' value='0' />"
								 + "<input type='hidden' name='" + fieldId + "_lspfsub' id='" + fieldId + "_lspfsub' value='0' />"
								 + "<input type='hidden' name='" + fieldId + "_mod' id='" + fieldId + "_mod' value='0' />"
								 + "<a href=\"javascript:openLookup('" + SysConstant.APPPATH + "/platform/lookup/lookupmuti.action?lkfm=editPage&lknm=" + fieldId + "&lktp=' + getElementByIdCS('" + fieldId + "_lktp').value,670,'1','&lksrch=' + escapeUTF(getElementByIdCS('" + fieldId + "').value.substring(0, 80)))\">"
								 		+ "<img src='" + SysConstant.APPPATH + "/images/c.gif' alt='Primary Campaign Source Lookup (New Window)' class='lookupIconOn' "
												+ "onblur=\"this.className = 'lookupIcon';\" onfocus=\"this.className = 'lookupIconOn';\" "
												+ "onmouseout=\"this.className = 'lookupIcon';this.className = 'lookupIcon';\" "
												+ "onmouseover=\"this.className = 'lookupIconOn';this.className = 'lookupIconOn';\" "
												+ "title='Primary Campaign Source Lookup (New Window)'>"
										+ " </a>" ;
		}else if(type.equals("L")){
			// flag records whether the stored value matched an option, so a value that matched
			// none can still be kept in the list.
			boolean flag = false;
			rtnStr +=  "<select id='" + fieldId + "' name='" + fieldId + "'>";
			rtnStr += "<option value=''>" + LocalUtils.getMessage("select.nullvalue") + "</option>";
			for(SelectOption op : field.getSelectOptions()){
				// Inactive options are skipped unless they hold the current value. For example, an
				// inactive option "X" is still listed when fieldValue is "X".
				if(!(op.getIsActive().equals("1")||op.getValue().equals(fieldValue))){
					continue;
				}
				if(op.getValue().equals(fieldValue)){
					flag =true;
				}
				
				// An option is selected when it equals the value, or when the value is empty and
				// the option is the default.
				rtnStr += "<option value='" + op.getValue() + "' "+ (op.getValue().equals(fieldValue)||("".equals(fieldValue) && "1".equals(op.getIsDefault()))?"selected":"")+">"+ op.getLabel() + "</option>";	
			}
			// Example: fieldValue "old" with no option "old" adds <option value='old'
			// selected>old</option>, so saving without a change keeps "old".
			if(!flag&& !"".equals(fieldValue) ) rtnStr += "<option value='" + escapeHtml(fieldValue) + "' selected>"+ escapeHtml(fieldValue) + "</option>";	
			rtnStr +=  "</select>";
		}else if(type.equals("Q")){
			// Multi-select values are stored separated by semicolons: "a;c" gives ["a","c"], and
			// an empty value gives [""], which matches no option.
			String[] curSelectvalues = fieldValue.split(";");
			String unselect = "<select id='" + fieldId +"_unselected' name='" + fieldId +"_unselected' size='3' multiple='multiple' " +
			"ondblclick=\"SelectPickList.addOption('" + fieldId +"_unselected','" + fieldId + "');\">";
			String selected = "&nbsp;&nbsp;<select id='" + fieldId +"' name='" + fieldId +"' size='3' multiple='multiple' " +
			"ondblclick=\"SelectPickList.addOption('" + fieldId + "','" + fieldId +"_unselected');\">";
			unselect += "<optgroup style='font-size:9px;text-decoration:none;' label='Available'>";
			selected += "<optgroup style='font-size:9px;text-decoration:none;' label='Chosen'>";
			//source
			for(SelectOption op:field.getSelectOptions()){
				// The Available list holds only active options that are not among the chosen
				// values.
				if(op.getIsActive().equals("1")){
					boolean isunselect = true;
					for(String val:curSelectvalues){	
						if (op.getValue().equals(val)){
							isunselect = false;
						}
					}
					
					if(isunselect){
						unselect += "<option value='"+ op.getValue() + "'>"+ op.getLabel()+"</option>";
					}	
				}
			}
			//dest
			for(String val:curSelectvalues){
				// The Chosen list follows the order of the stored values and also includes
				// inactive options that match. Stored values with no option are dropped.
				for(SelectOption op:field.getSelectOptions()){
					if(op.getValue().equals(val)){
						selected += "<option value='"+ op.getValue() + "'>"+ op.getLabel()+"</option>";
					}	
				}
			}
			unselect += "</optgroup></select>";	
			selected += "</optgroup></select>";	
			// The two arrow links call SelectPickList.addOption(from, to) to move options between
			// the Available and Chosen lists, the same as double-clicking.
			rtnStr += "<table class='multiSelectPicklistTable' border='0' cellspacing='0' cellpadding='0'>" +
						"    <tbody>" +
						"       <tr><td></td><td colspan='100%' height='5'></td></tr>" +
						"       <tr class='multiSelectPicklistRow'><td><span> "+ unselect +"</span></td>" +
						"           <td class='multiSelectPicklistCell'><a href=\"javascript:SelectPickList.addOption('" + fieldId + "_unselected','" + fieldId + "')\"><img src='"+ SysConstant.APPPATH +"/images/c.gif' alt='Add' class='picklistArrowRight' style='cursor:pointer;' title='Add'/></a><br><br>" +
						"                                               <a href=\"javascript:SelectPickList.addOption('" + fieldId + "','" + fieldId + "_unselected')\"><img src='"+ SysConstant.APPPATH +"/images/c.gif' alt='Add' class='picklistArrowLeft' style='cursor:pointer;' title='Add'/></a> " +
						"           <td><span> " + selected + "</span></td>" +
						"       </tr>" +
						"    </tbody>" +
						"</table>"; 	
			
		}else if(type.equals("B")){
			// Only the exact string "true" checks the box.
			rtnStr+="<input type='checkbox' id='"+fieldId+"' name='"+fieldId+"'"+(fieldValue.equals("true")?"checked='checked'":"")+"/>";
		
		}else if (type.equals("D")){
			// Date-only input: pickDate gets false as its third argument, and the shortcut link
			// inserts today's date.
			rtnStr += "<span class='dateInput dateOnlyInput'>" 
							+ "<input id='" + fieldId + "' onfocus=\"DatePicker.pickDate(false, '" + fieldId + "', false);\" size=20 type='text' name='" + fieldId + "' value='" + escapeHtml(fieldValue) + "'/>"
							+ "<SPAN class=dateFormat>[&nbsp;<a href=\"javascript:DatePicker.insertDate('" + TimeUtil.getToday() + "', '" + fieldId + "', false);\">" + TimeUtil.getToday() + "</a>&nbsp;]</span>"
							+ "</span>" ;
			
		}else if (type.equals("F")){
			// Date-time input: pickDate gets true, and the shortcut inserts the current date and
			// time.
			rtnStr += "<span class='dateInput dateOnlyInput'>" 
							+ "<input id='" + fieldId + "' onfocus=\"DatePicker.pickDate(false, '" + fieldId + "', true);\" size='20' type='text' name='" + fieldId + "' value='" + escapeHtml(fieldValue) + "'/>"
							+ "<SPAN class=dateFormat>[&nbsp;<a href=\"javascript:DatePicker.insertDate('" + TimeUtil.getTodayTime() + "', '" + fieldId + "', false);\">" + TimeUtil.getTodayTime() + "</a>&nbsp;]</span>"
							+ "</span>";
			
		}
		// This is reached by every type except the owner field, which returned earlier.
		if (errorMsg!=null){
			rtnStr += "<div class=\"errorMsg\"><b>"+ LocalUtils.getMessage("message.error") +"</b>"+errorMsg+"</div>";
		}
		
		return rtnStr;
	}

	
	/**
	 * Returns an empty string when the factory gives no Field or the Field gives no HTML.
	 */
	public static String getFieldHTML(FieldProperty field,Map data) {
		String rtnHTML="";
		Field tempfield = FieldFactory.createField(field ,data);
		if(tempfield!=null){
			String html= tempfield.getFieldHTML();
			if(html!=null)
				rtnHTML+=html;
		}
		return rtnHTML ;
	}
	public static String getHiddenFieldHTML(FieldProperty field,Map data) {
		String rtnHTML="";
		
		// Fields with no name, or named "blank", produce no markup.
		if(field.getName()!=null && !"blank".equals(field.getName())){
			
			String id = field.getId();
			// name is the key into data, while fieldname, prefixed with "entity.", is the
			// submitted parameter name.
			String name = QueryUtils.parseFieldName(field.getName().toLowerCase());
			String fieldname = "entity." + QueryUtils.parseFieldName(field.getEntityFieldName().toLowerCase());
			String value = "";
			String label ="";
			if(data!=null){
				// The label is read from the key name + "Name". Without data the field default is
				// used and the label stays empty.
				value = TranCharset.handleSpecialChar(data.get(name)==null?"":data.get(name).toString());
				label = TranCharset.handleSpecialChar(data.get(name+"Name")==null?"":data.get(name+"Name").toString());
			}else{
				value = TranCharset.handleSpecialChar(field.getDefaultvalue()==null?"":field.getDefaultvalue());
			}
			// Number types lose thousands separators, e.g. "1,234.50" becomes "1234.50".
			if("N".equals(field.getType()) || "ct".equals(field.getType())){
				value = value.replace(",", "");
			}
			
			// Lookup types write two inputs. The label input has an id but no name, so it is not
			// submitted. The id value is submitted under fieldname with the id suffix _lkid.
			if("Y".equals(field.getType())||"M".equals(field.getType())||"MR".equals(field.getType())){
				rtnHTML = "<input type='hidden' id='" + id + "' value=\"" + label + "\" />";
				rtnHTML += "<input type='hidden' name='" + fieldname + "' id='" + id + "_lkid' value=\"" + value + "\" />";
			}else{
				rtnHTML = "<input type='hidden' name='" + fieldname + "' id='" + id + "' value=\"" + value + "\" />";
			}

		}

		return rtnHTML;
	}
	/**
	 * Unlike the two-argument version, there is no null check: a null Field from the factory
	 * throws NullPointerException.
	 */
	public static String getFieldHTML(FieldProperty field) {
		String rtnHTML="";
		rtnHTML+=FieldFactory.createField(field, null).getFieldHTML();
		return rtnHTML ;
	}

	/**
	 * Encodes the five HTML-special characters and maps null to "". For example, a<b & 'c' becomes
	 * a&lt;b &amp; &#39;c&#39;.
	 */
	private static String escapeHtml(String s) {
		if (s == null) return "";
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
