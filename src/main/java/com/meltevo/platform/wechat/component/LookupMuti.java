/*
 * Renders a multi-lookup field as HTML inputs keyed by the field id plus suffixes such as _lkid,
 * _lktp and _mod. It fills a shown label and a selected id from the record map after escaping
 * both. With the filter flag set, the label input is hidden and a link opens the lookup window;
 * otherwise a visible text box gets the lookup key handler.
 */
package com.meltevo.platform.wechat.component;

import com.meltevo.common.SysConstant;
import com.meltevo.platform.layout.model.FieldProperty;
import com.meltevo.util.LocalUtils;

import java.util.Map;

public class LookupMuti extends Field {

	public LookupMuti(FieldProperty property, Map data) {
		super(property, data);
	}

	@Override
	public String getItemAsHTML() {
		String lookupObj = property.getLookupObj();
		// The label comes from the entry under name plus "Name", or "" when that is absent; an
		// entry under the field id overrides it.
		String label = data.get(name + "Name") == null ? "" : data.get(name + "Name").toString();

		if (data.get(id) != null) {
			label = data.get(id).toString();
		}
		label = escapeHtml(label);

		// A stored id under id plus "_lkid" overwrites the inherited value field itself, not just
		// a local copy.
		if (data.get(id + "_lkid") != null) {
			value = data.get(id + "_lkid").toString();
		}
		String lkid = escapeHtml(value);

		StringBuffer rtnStr = new StringBuffer();

		// Only the exact string "true1" selects the filter branch; anything else renders the plain
		// text box.
		if (("true1".equals(property.getIsenableFilter()))) {
			StringBuffer lookupvalues = new StringBuffer();

			// Joins the field list with semicolons, e.g. [a, b, c] gives "a;b;c", which the link
			// sends as lkdp.
			for (int i = 0; i < property.getCurrentObjFields().size(); i++) {
				lookupvalues.append(property.getCurrentObjFields().get(i));
				if (i != property.getCurrentObjFields().size() - 1) {
					lookupvalues.append(";");
				}
			}

			// In both branches the onchange handler clears _lkid and sets _mod to 1, so editing
			// the label drops the chosen id and flags a change.
			rtnStr.append("<input readonly='readonly' type='hidden' name='" + id + "' id='" + id + "' value='" + label
					+ "' onchange=\"getElementByIdCS('" + id + "_lkid').value='';getElementByIdCS('" + id
					+ "_mod').value='1';\"/>");
			rtnStr.append("<input type='hidden' name='" + id + "_lkid" + "' id='" + id + "_lkid" + "' value='" + lkid
					+ "' />");
			rtnStr.append("<input type='hidden' name='" + id + "_lkold" + "' id='" + id + "_lkold" + "' name='" + id
					+ "' value='' />");
			rtnStr.append("<input type='hidden' name='" + id + "_lktp" + "' id='" + id + "_lktp" + "' value='"
					+ lookupObj + "' />");
			rtnStr.append("<input type='hidden' name='" + id + "_lspf" + "' id='" + id + "_lspf" + "' value='0' />");
			rtnStr.append("<input type='hidden' name='" + id + "_lspfsub" + "' id='" + id + "_lspfsub"
					+ "' value='0' />");
			rtnStr.append("<input type='hidden' name='" + id + "_mod" + "' id='" + id + "_mod" + "' value='0' />");
			// lksrch carries at most the first 80 characters of the id input.
			rtnStr.append("<a href=\"javascript:openLookup('" + SysConstant.APPPATH
					+ "/platform/lookup/lookupmuti.action?lkfm=editPage&lknm=" + id + "&lktp=' + getElementByIdCS('" + id
					+ "_lktp').value+'&lkdp='+getlookvalue('" + lookupvalues.toString() + "'),670,'1',"
					+ "'&lksrch=' + escapeUTF(getElementByIdCS('" + id + "').value.substring(0, 80)))\">"

					+ "[" + LocalUtils.getMessage("label.lookup") + "]" + " </a>");
			rtnStr.append("<span id='" + id + "_lspan' name='" + id + "_lspan'>" + label + " </span>");
		} else {
			rtnStr.append("<input  type='text' name='" + id + "' id='" + id + "' value='" + label
					+ "' onfocus=\"onkeyup_lookupMuti(this)\"  onchange=\"getElementByIdCS('" + id
					+ "_lkid').value='';getElementByIdCS('" + id + "_mod').value='1';\"/>");
			rtnStr.append("<input type='hidden' name='" + id + "_lkid" + "' id='" + id + "_lkid" + "' value='" + lkid
					+ "' />");
			rtnStr.append("<input type='hidden' name='" + id + "_lkold" + "' id='" + id + "_lkold" + "' name='" + id
					+ "' value='' />");
			rtnStr.append("<input type='hidden' name='" + id + "_lktp" + "' id='" + id + "_lktp" + "' value='"
					+ lookupObj + "' />");
			rtnStr.append("<input type='hidden' name='" + id + "_lspf" + "' id='" + id + "_lspf" + "' value='0' />");
			rtnStr.append("<input type='hidden' name='" + id + "_lspfsub" + "' id='" + id + "_lspfsub"
					+ "' value='0' />");
			rtnStr.append("<input type='hidden' name='" + id + "_mod" + "' id='" + id + "_mod" + "' value='0' />");

		}

		return rtnStr.toString();
	}

	/**
	 * Ampersands are replaced first so the entities from later replacements are not escaped twice,
	 * e.g. "a<b" becomes "a&lt;b"; null stays null.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}

}
