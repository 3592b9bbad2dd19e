/*
 * Renders a multi-select lookup field as seven hidden inputs that share the field id as a prefix,
 * a link that calls openLookup with the lookup action URL, and a span that shows the current
 * label. The label and the selected key come from the inherited data map. The property's filter
 * flag decides whether the link also passes the current object's field names through getlookvalue.
 * Client script ties the inputs together: editing the main input clears its _lkid key and sets
 * _mod to 1.
 */
package com.meltevo.platform.ui.components;

import com.meltevo.common.SysConstant;
import com.meltevo.platform.layout.model.FieldProperty;
import com.meltevo.util.LocalUtils;

import java.util.Map;

public class LookupMuti extends Field {

	public LookupMuti(FieldProperty property, Map data) {
		super(property, data);
	}

	/**
	 * Renders the hidden lookup inputs, the link that opens the multi-select lookup window
	 * and the span that shows the selected label.
	 */
	@Override
	public String getItemAsHTML() {
		String lookupObj = property.getLookupObj();
		// The label starts from the data entry under name+"Name", or "" if absent, and is then
		// overridden by the entry under id when that exists. For example, {name+"Name": "X", id:
		// "A;B"} yields "A;B".
		String label = data.get(name+"Name")==null?"":data.get(name+"Name").toString();
		if (data.get(id) != null) {
			label = data.get(id).toString();
		}
		// The label is escaped once here, so both the hidden value attribute and the span text get
		// the encoded form.
		label = escapeHtml(label);
		// The inherited value is replaced only when the data holds an id+"_lkid" entry; otherwise
		// it is kept as is.
		if (data.get(id+"_lkid") != null) {
			value = data.get(id+"_lkid").toString();
		}		
		StringBuffer rtnStr = new StringBuffer();

		if ("true".equals(property.getIsenableFilter())) {
			// Joins the current object's field names with ";" and no trailing separator, because
			// the last index is skipped. For example, ["a","b","c"] gives "a;b;c", and an empty
			// list gives "".
			StringBuffer lookupvalues = new StringBuffer();
			for (int i = 0; i < property.getCurrentObjFields().size(); i++) {
				lookupvalues.append((String) property.getCurrentObjFields().get(i));
				if (i != (property.getCurrentObjFields().size() - 1)) {
					lookupvalues.append(";");
				}
			
			}
			// The onchange handler clears the lookup key and marks the field modified; the _lkid,
			// _lkold, _lktp, _lspf, _lspfsub and _mod inputs all depend on this shared id prefix.
			rtnStr.append("<input readonly='readonly' type='hidden' name='"+id+"' id='"+id+"' value='"+label+"' onchange=\"getElementByIdCS('"+id+"_lkid').value='';getElementByIdCS('"+id+"_mod').value='1';\"/>");
			rtnStr.append("<input type='hidden' name='"+id+"_lkid' id='"+id+"_lkid' value='"+escapeHtml(value)+"' />");
			rtnStr.append("<input type='hidden' name='"+id+"_lkold' id='"+id+"_lkold' name='"+id+"' value='' />");
			rtnStr.append("<input type='hidden' name='"+id+"_lktp' id='"+id+"_lktp' value='"+lookupObj+"' />");
			rtnStr.append("<input type='hidden' name='"+id+"_lspf' id='"+id+"_lspf' value='0' />");
			rtnStr.append("<input type='hidden' name='"+id+"_lspfsub' id='"+id+"_lspfsub' value='0' />");
			rtnStr.append("<input type='hidden' name='"+id+"_mod' id='"+id+"_mod' value='0' />");
			// The URL is finished in the browser at click time: lktp is read from the _lktp input,
			// lkdp comes from getlookvalue over the joined names, and lksrch is the first 80
			// characters of the main input.
			rtnStr.append("<a href=\"javascript:openLookup('" +SysConstant.APPPATH + "/platform/lookup/lookupmuti.action?lkfm=editPage&lknm="+id+"&lktp=' + getElementByIdCS('"+id+"_lktp').value+'&lkdp='+getlookvalue('"+lookupvalues.toString()+"'),670,'1','&lksrch=' + escapeUTF(getElementByIdCS('"+id+"').value.substring(0, 80)))\">"+ "["+LocalUtils.getMessage("label.lookup")+"]"+" </a>");
			rtnStr.append("<span id='"+id+"_lspan' name='"+id+"_lspan'>"+ label +" </span>");
		} else {
			// These are the same inputs, but the link below omits the lkdp parameter.
			rtnStr.append("<input  type='hidden' name='"+id+"' id='"+id+"' value='"+label+"' onchange=\"getElementByIdCS('"+id+"_lkid').value='';getElementByIdCS('"+id+"_mod').value='1';\"/>");
			rtnStr.append("<input type='hidden' name='"+id+"_lkid' id='"+id+"_lkid' value='"+escapeHtml(value)+"' />");
			rtnStr.append("<input type='hidden' name='"+id+"_lkold' id='"+id+"_lkold' name='"+id+"' value='' />");
			rtnStr.append("<input type='hidden' name='"+id+"_lktp' id='"+id+"_lktp' value='"+lookupObj+"' />");
			rtnStr.append("<input type='hidden' name='"+id+"_lspf' id='"+id+"_lspf' value='0' />");
			rtnStr.append("<input type='hidden' name='"+id+"_lspfsub' id='"+id+"_lspfsub' value='0' />");
			rtnStr.append("<input type='hidden' name='"+id+"_mod' id='"+id+"_mod' value='0' />");
			rtnStr.append("<a href=\"javascript:openLookup('" +SysConstant.APPPATH + "/platform/lookup/lookupmuti.action?lkfm=editPage&lknm="+id+"&lktp=' + getElementByIdCS('"+id+"_lktp').value" +
					",670,'1','&lksrch=' + escapeUTF(getElementByIdCS('"+id+"').value.substring(0, 80)))\">"+ "["+LocalUtils.getMessage("label.lookup")+"]"+" </a>");
			rtnStr.append("<span id='"+id+"_lspan' name='"+id+"_lspan'>"+ label +" </span>");
		}
		return rtnStr.toString();
	}

	/**
	 * Returns null for null input. Otherwise each of & < > " ' is replaced by its entity and every
	 * other character is kept, in a single pass, so output is never re-encoded. For example, a'b
	 * becomes a&#39;b.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&#34;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
