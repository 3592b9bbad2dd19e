/*
 * Serves the record type setup pages of one object. execute picks a handler from m, and each
 * handler creates a RecordtypeMangeBo, calls one service method and copies entries of the returned
 * ServiceResult into fields that the getters expose to the chosen view. Request input reaches the
 * handlers through fields set before execute runs, such as m, pagenum, saveContent, the code value
 * strings and psList. Two handlers build a profile by record type grid of layout names as an HTML
 * string in profileLayoutHTML, with paging links and cell text passed through escapeHtml. Most
 * save handlers end in "redirectURL" after preparing rtnURL.
 */
package com.meltevo.platform.ui.setup.modrecordtype;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysLayout;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysProfile;
import com.meltevo.dbu.oltp.TpSysRecordtype;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.ui.setup.modcustomobjects.CustomObjectSetupBo;
import com.meltevo.util.LocalUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordtypeManageAction extends BaseAction {

	/**
	 * Record type rows for the current view; handlers fill it from the result keys "recordtypes",
	 * "recordtyps" or "recordList", so each key must match what the matching service method
	 * stores.
	 */
	private List<Map> recordtypes;
	/**
	 * Handler selector read by execute; a null or unknown value makes execute return an empty
	 * result name.
	 */
	private String m;
	private TpSysRecordtype obj;
	private TpSysObject object;
	private String nameLabel;
	private String createObj;
	

	/**
	 * Raw strings passed unchanged to the dependency save and the profile record type save; their
	 * format is defined by RecordtypeMangeBo.
	 */
	private String selectedCodeValues;
	private String defaultCodeValues;
	private List<Map> stdFields;
	private List<Map> selectFields;
	private List<Map> allFieldValues;
	private List<Map> selectedFieldValues;
	private List<Map> unselectFieldValues;
	private List<Map> layouts;
	private String selectedLookupFields;
	private List<Map> existsRectypeList;
	private String existobj;

	private List<Map> profiles;
	/**
	 * Per-profile visibility rows built by newPage and sent back to addObj when the new record
	 * type is saved.
	 */
	private List<ProfileSecurity> psList;
	private String dFieldId;
	private Map dependField;
	private String profileId;
	/**
	 * Sent to deleteObj together with the id of the record type being deleted.
	 */
	private String replaceId;
	/**
	 * Page count from the service; the Next link is left out when pagenum equals it.
	 */
	private int totalpagecount;

	public RecordtypeManageAction() {
		this.setupId = "CustomObjects";
	}

	@Override
	public String execute() {
		// Stays empty when m matches no branch below.
		String rtnStr = "";

		// The literal is compared first, so a null m falls through every branch instead of
		// throwing.
		if ("list".equals(m)) {
			rtnStr = list();
		} else if ("newpage".equals(m)) {
			rtnStr = newPage();
		} else if ("save".equals(m)) {
			rtnStr = saveButton();
		} else if ("editsave".equals(m)) {
			rtnStr = editSave();
		} else if ("detail".equals(m)) {
			rtnStr = detail();
		} else if ("modifypage".equals(m)) {
			rtnStr = editPage();
		} else if ("delete".equals(m)) {
			rtnStr = deleteObj();
		} else if ("deletedObjList".equals(m)) {
			rtnStr = queryDeletedObjList();
		} else if ("editDependencyField".equals(m)) {
			rtnStr = editDependencyField();
		} else if ("editDependencySave".equals(m)) {
			rtnStr = editDependencySave();
		} else if ("validDelete".equals(m)) {
			rtnStr = validDelete();
		} else if ("profilelayout".equals(m)) {
			rtnStr = profilelayout();
		} else if ("profilelayoutedit".equals(m)) {
			rtnStr = profilelayoutedit();
		} else if ("profilelayouteditSave".equals(m)) {
			rtnStr = profilelayouteditSave();
		} else if ("profilerecordtypeeditSave".equals(m)) {
			rtnStr = profilerecordtypeeditSave();
		} else if ("profilerecordtypeedit".equals(m)) {
			rtnStr = profilerecordtypeedit();
		} else if ("sort".equals(m)) {
			rtnStr = sortOrder();
		} else if ("sortSave".equals(m)) {
			rtnStr = sortSave();
		}

		return rtnStr;

	}

	/**
	 * Loads the record types of objid for the sort view; a failed result or an exception gives
	 * ERROR, the latter also adding the exception text as an action message.
	 */
	private String sortOrder() {
		RecordtypeMangeBo bo = new RecordtypeMangeBo();
		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.sortOrder(objid);
			if (sr.isSuccess()) {
				recordtypes = (List) sr.get("recordtypes");
				return "sort";
			}
			return ERROR;

		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return ERROR;
	}

	/**
	 * Hands saveContent to sortOrderSave as it arrived and redirects only when the service reports
	 * success.
	 */
	private String sortSave() {
		RecordtypeMangeBo bo = new RecordtypeMangeBo();
		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.sortOrderSave(objid, saveContent);
			if (sr.isSuccess()) {
				return "redirectURL";
			}
			return ERROR;

		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return ERROR;
	}

	/**
	 * Saves the visible and default record types of profileId on objid; on failure the service's
	 * "errormsg" entry becomes an action message before ERROR is returned.
	 */
	private String profilerecordtypeeditSave() {
		RecordtypeMangeBo bo = new RecordtypeMangeBo();
		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.profilerecordtypeeditSave(profileId, objid, selectedCodeValues, defaultCodeValues);
			if (sr.isSuccess()) {
				// The key is read as spelled, "recordtyps"; renaming it here alone would leave
				// recordtypes null.
				recordtypes = (List) sr.get("recordtyps");
				obj = (TpSysRecordtype) sr.get("obj");
				return "redirectURL";
			}
			this.addActionMessage((String) sr.get("errormsg"));
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return ERROR;
	}

	/**
	 * Loads the object, the profile and the selected and unselected value lists for editing which
	 * record types profileId may use on objid.
	 */
	private String profilerecordtypeedit() {
		RecordtypeMangeBo bo = new RecordtypeMangeBo();
		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.profilerecordtypeedit(profileId, objid);
			if (sr.isSuccess()) {
				recordtypes = (List) sr.get("recordtyps");
				objectinfo = (Map) sr.get("objectinfo");
				profileinfo = (Map) sr.get("profileinfo");
				unselectFieldValues = (List) sr.get("unSelectedValues");
				selectedFieldValues = (List) sr.get("selectedValues");

				return "profilerecordtypeedit";

			}

			this.addActionMessage((String) sr.get("errormsg"));

		} catch (Exception e) {

			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return ERROR;
	}

	/**
	 * Page size passed to bo.profilelayout and also used as the largest column span of the paging
	 * header cell.
	 */
	private int pagesize = 4;

	/**
	 * Replaces the five HTML special characters with entities, so "a<b" becomes "a&lt;b" and a
	 * single quote becomes "&#39;". String.valueOf turns a null argument into the text "null", so
	 * no null check is needed.
	 */
	private static String escapeHtml(Object value) {
		String s = String.valueOf(value);
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * The success branch, the failure branch and the catch all return "redirectURL", so the
	 * resulting page is the same whatever the save outcome, and no message is added.
	 */
	private String profilelayouteditSave() {
		ServiceResult sr = new ServiceResult();
		RecordtypeMangeBo bo = new RecordtypeMangeBo();

		try {
			sr = bo.profilelayouteditSave(objid, saveContent);

			if (!sr.isSuccess()) {

				return "redirectURL";
			}
			return "redirectURL";
		} catch (Exception e) {

			return "redirectURL";
		}
	}

	/**
	 * Builds the editable variant of the layout grid: cells carry ids and onclick handlers, and
	 * paging links carry rtnURL URL-encoded so the return target survives page changes.
	 */
	public String profilelayoutedit() {
		ServiceResult sr = new ServiceResult();
		RecordtypeMangeBo bo = new RecordtypeMangeBo();

		try {
			// A missing or empty page number means page 1; a non-numeric value makes
			// Integer.valueOf throw, and the catch then returns null.
			if (pagenum == null || "".equals(pagenum)) {
				pagenum = "1";
			}
			sr = bo.profilelayout(objid, pagenum, pagesize);

			// On failure the edit view is shown without rebuilding profileLayoutHTML.
			if (!sr.isSuccess()) {

				return "profilelayoutedit";
			}

			recordtypes = (List) sr.get("recordtypes");
			profiles = (List) sr.get("profiles");
			layoutinfo = (Map) sr.get("layoutsinfo");
			// The casts unbox Integer entries; a missing entry throws NullPointerException, which
			// the catch turns into a null result.
			totalpagecount = (int) sr.get("totalpagecount");
			totalCount = (int) sr.get("totalcount");
			layouts = (List) sr.get("layoutsList");
			String profilelabel = LocalUtils.getMessage("label.profile");
			StringBuffer sb = new StringBuffer();
			sb.append("<table id=\"layouttable\" class=\"dtable\"  width=\"100%\">");
			// The span is the smaller of totalCount and pagesize, so with 10 items and pagesize 4
			// it is 4, and with 3 items it is 3.
			sb.append("<tr><td>" + "&nbsp;" + "</td><td class=\"theadercell\">" + "记录类型" + "</td>"
					+ "<td align=\"right\" class=\"theadercell\""
					+ " colspan=\"" + (totalCount > pagesize ? pagesize : totalCount) + "\">");
			// A Pre link appears only after page 1.
			if (Integer.valueOf(pagenum) > 1) {
				sb.append("<a href=\"recordtype.action?objid=" + escapeHtml(objid) + "&m=profilelayoutedit" + "&pagenum=" + (Integer.valueOf(pagenum) - 1)+"&rtnURL="+URLEncoder.encode(rtnURL)
						+ "\">Pre</a>");
			}

			// Range text for pagenum 2, pagesize 4 and totalCount 10 is "(5-8 of 10)"; on page 3
			// the upper end 12 is capped to give "(9-10 of 10)". Integer.valueOf(pagenum) is
			// unboxed before the == test, so the comparison with totalpagecount is numeric.
			sb.append("(" + ((Integer.valueOf(pagenum) - 1) * pagesize + 1) + "-"
					+ (pagesize * Integer.valueOf(pagenum) > totalCount ? totalCount :pagesize * Integer.valueOf(pagenum)) + " of "
					+ totalCount + ")" + (Integer.valueOf(pagenum) == totalpagecount ? "" : ("<a href=\"recordtype.action?objid=" + escapeHtml(objid)
							+ "&m=profilelayoutedit" + "&pagenum=" + (Integer.valueOf(pagenum) + 1)
							+ "&rtnURL="+URLEncoder.encode(rtnURL)+"\">Next</a>")));

			sb.append("</td></tr>");
			sb.append("<tr><td class=\"headercell\">");

			sb.append(profilelabel + "</td>");
			// The main type column has a fixed id, and each record type column uses its record
			// type id, both handed to the page script through this.
			sb.append("<td id=\"0000000000\" class=\"headercell\" onclick=\"selectCols(this)\">主类型</td>");
			for (Map m : recordtypes) {
				sb.append("<td id=\"" + escapeHtml(m.get("id")) + "\" class=\"headercell\" onclick=\"selectCols(this)\">"
						+ escapeHtml(m.get("name")) + "</td>");
			}
			sb.append("</tr>");

			// One row per profile: the profile cell, then the main type layout cell, then one cell
			// per record type.
			for (Map m : profiles) {
				sb.append("<tr>");

				sb.append("<td id=\"" + escapeHtml(m.get("id"))
						+ "\" class=\"headercell\" onclick=\"selectOneRow(this)\">"
						+ "<a href=\"profile.action?m=detailInfo&id=" + escapeHtml(m.get("id")) + "\">" + escapeHtml(m.get("profilename"))
						+ "</a>" + "</td>");

				// The main type layout is looked up by profile id alone, and its id goes into the
				// value attribute.
				sb.append("<td id=\"" + escapeHtml(m.get("id")) + "#0000000000" + "\" class=\"dcell\" value=\""+escapeHtml(layoutinfo.get(m.get("id")).getId())+"\" onclick=\"selectOneCol(this)\">"
						+ (layoutinfo.get(m.get("id")) != null ? escapeHtml(layoutinfo.get(m.get("id")).getName()) : "") 
						+ " 布局</td>");
				for (Map m1 : recordtypes) {
					// layout key: profile id followed by record type id
					String tmp = m.get("id") + "" + m1.get("id");
					// A pair with no layout makes get return null, so getId throws and the catch
					// returns null for the whole page.
					String layoutid = layoutinfo.get(tmp).getId();
					// Cell ids join profile and record type with "#", e.g. "P1#R7", while the
					// layout key joins them without a separator, e.g. "P1R7".
					String td_id = m.get("id") + "#" + m1.get("id");
					sb.append("<td id=\"" + escapeHtml(td_id) + "\" class=\"dcell\""
							+ " onclick=\"selectOneCol(this)\" value=\""+escapeHtml(layoutinfo.get(m.get("id")).getId())+"\">" + escapeHtml(layoutinfo.get(tmp).getName()) + " 布局</td>");

				}
				sb.append("</tr>");

			}
			sb.append("</table>");

			// The view reads the finished table through getProfileLayoutHTML.
			profileLayoutHTML = sb.toString();
			return "profilelayoutedit";
		} catch (Exception e) {

			// Any exception, including a bad page number, yields a null result with no action
			// message.
			return null;
		}
	}

	/**
	 * Records the current page URL as rtnURL before building the read-only grid, so links from
	 * this page can return to it.
	 */
	public String profilelayout() {
		rtnURL = getCurPageURL();
		profileLayoutHTML = getprofilelayout();

		return "profilelayout";
	}

	/**
	 * Builds the read-only layout grid and returns it as HTML, or an empty string when the service
	 * fails or anything throws. Record type headers link to their detail page; profile names are
	 * plain text.
	 */
	public String getprofilelayout() {
		ServiceResult sr = new ServiceResult();
		RecordtypeMangeBo bo = new RecordtypeMangeBo();

		try {
			if (pagenum == null || "".equals(pagenum)) {
				pagenum = "1";
			}
			sr = bo.profilelayout(objid, pagenum, pagesize);

			if (!sr.isSuccess()) {

				return "";
			}
			recordtypes = (List) sr.get("recordtypes");
			profiles = (List) sr.get("profiles");
			layoutinfo = (Map) sr.get("layoutsinfo");
			totalpagecount = (int) sr.get("totalpagecount");
			totalCount = (int) sr.get("totalcount");

			String profilelabel = LocalUtils.getMessage("label.profile");
			StringBuffer sb = new StringBuffer();
			sb.append("<table class=\"dtable\"  width=\"100%\">");
			sb.append("<tr><td>" + "&nbsp;" + "</td><td class=\"theadercell\">"
					+ LocalUtils.getMessage("label.recordtype.tabname") + "</td>"
					+ "<td align=\"right\" class=\"theadercell\"" + " colspan=\""
					+ (totalCount > pagesize ? pagesize : totalCount) + "\">");
			// Unlike the edit grid, these paging links do not carry rtnURL.
			if (Integer.valueOf(pagenum) > 1) {
				sb.append("<a href=\"recordtype.action?objid=" + escapeHtml(objid) + "&m=profilelayout" + "&pagenum="
						+ (Integer.valueOf(pagenum) - 1) + "\">Pre</a>");
			}

			sb.append("(" + ((Integer.valueOf(pagenum) - 1) * pagesize + 1) + "-"
					+ (pagesize * Integer.valueOf(pagenum) > totalCount ? totalCount :pagesize * Integer.valueOf(pagenum)) + " of "
					+ totalCount + ")"
					+ (Integer.valueOf(pagenum) == totalpagecount ? ""
							: ("<a href=\"recordtype.action?objid=" + escapeHtml(objid) + "&m=profilelayout" + "&pagenum="
									+ (Integer.valueOf(pagenum) + 1) + "\">Next</a>")));

			sb.append("</td></tr>");
			sb.append("<tr><td class=\"headercell\">");

			sb.append(profilelabel + "</td>");
			// Header labels come from LocalUtils message keys, so this grid follows the user's
			// locale.
			sb.append("<td class=\"headercell\">" + LocalUtils.getMessage("label.maintype") + "</td>");
			for (Map m : recordtypes) {
				sb.append("<td class=\"headercell\">" + "<a href=\"recordtype.action?m=detail&id=" + escapeHtml(m.get("id"))
						+ "&objid=" + escapeHtml(m.get("relatedobj")) + "\">" + escapeHtml(m.get("name")) + "</a>" + "</td>");
			}
			sb.append("</tr>");

			for (Map m : profiles) {
				sb.append("<tr>");

				// The profile link is placed inside an HTML comment, so only the escaped profile
				// name is displayed.
				sb.append("<td class=\"headercell\">" 
				+ "<!--<a href=\"profile.action?m=detailInfo&id=" + escapeHtml(m.get("id")) + "\">-->" + escapeHtml(m.get("profilename"))
						+ "<!--</a>-->"
						+ "</td>");

				// Profiles with no main type layout show only the localized layout label.
				sb.append("<td >" + (layoutinfo.get(m.get("id")) != null ? escapeHtml(layoutinfo.get(m.get("id")).getName()) : "")
						+ " " + LocalUtils.getMessage("label.layout") + "</td>");
				for (Map m1 : recordtypes) {
					// Same key as the edit grid: profile id followed directly by record type id.
					String tmp = m.get("id") + "" + m1.get("id");
					System.out.println(tmp);
					String layoutid = layoutinfo.get(tmp).getId();
					sb.append("<td class=\"dcell\">" + escapeHtml(layoutinfo.get(tmp).getName()) + " "
							+ LocalUtils.getMessage("label.layout") + "</td>");

				}
				sb.append("</tr>");

			}
			sb.append("</table>");
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Raw content posted by the sort and layout edit pages, passed unchanged to the service.
	 */
	private String saveContent;
	/**
	 * One-based page number kept as a string; the grid builders default it to "1" when it is
	 * missing or empty.
	 */
	private String pagenum;

	/**
	 * Saves the dependency choices for obj, then copies its related object and id into objid and
	 * id so that detail reloads the same record type and its result name is returned. Failure or
	 * an exception returns null.
	 */
	private String editDependencySave() {
		ServiceResult sr = new ServiceResult();
		RecordtypeMangeBo bo = new RecordtypeMangeBo();
		try {
			sr = bo.editDependencySave(obj, defaultCodeValues, selectedCodeValues, dependencyField);
			if (!sr.isSuccess()) {

				return null;
			}
			objid = obj.getRelatedObject();
			id = obj.getId();

			return this.detail();

		} catch (Exception e) {

			return null;
		}

	}

	/**
	 * Loads the record type, the dependent field dFieldId and its value lists (all, selected,
	 * unselected) for the "seldependment" view.
	 */
	private String editDependencyField() {
		ServiceResult sr = new ServiceResult();
		RecordtypeMangeBo bo = new RecordtypeMangeBo();
		try {
			sr = bo.editDependencyField(dFieldId, id);
			if (!sr.isSuccess()) {
				return "error";
			}
			obj = (TpSysRecordtype) sr.get("recordinfo");
			dependField = (Map) sr.get("fieldInfo");
			allFieldValues = (List) sr.get("allValues");
			selectedFieldValues = (List) sr.get("selectedValues");
			unselectFieldValues = (List) sr.get("unSelectedValues");
			return "seldependment";
		} catch (Exception e) {

			e.printStackTrace();
			this.addActionMessage(e.getMessage());
			return "error";
		}

	}

	/**
	 * Returns "redirectURL" whenever addObj does not throw; the returned ServiceResult is not
	 * inspected. rtnURL is decoded first, because it arrives URL-encoded.
	 */
	public String saveButton() {
		ServiceResult sr = new ServiceResult();
		RecordtypeMangeBo bo = new RecordtypeMangeBo();
		try {
			sr = bo.addObj(obj, objid, psList, existobj);
			rtnURL = URLDecoder.decode(rtnURL);
			return "redirectURL";
		} catch (Exception e) {

			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return ERROR;
	}

	/**
	 * Stores the current page URL as rtnURL, then loads the record type and its dependency list
	 * into obj and selectFields.
	 */
	public String detail() {
		rtnURL = getCurPageURL();
		ServiceResult sr = new ServiceResult();
		RecordtypeMangeBo bo = new RecordtypeMangeBo();
		try {
			sr = bo.queryById(objid, id);
			if (!sr.isSuccess()) {
				return "error";
			}
			// The "dependlist" entry becomes selectFields, which the detail view reads.
			selectFields = (List) sr.get("dependlist");
			obj = (TpSysRecordtype) sr.get("recordinfo");
			return "detail";
		} catch (Exception e) {

			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return ERROR;

	}

	private Map objectinfo;

	private Map profileinfo;

	private String isStandardObj;

	/**
	 * Runs two queries on objid: the record type list, and the custom object itself for the page
	 * heading. object is set only when the second query succeeds, while failure of the first gives
	 * "error".
	 */
	public String list() {
		RecordtypeMangeBo bo = new RecordtypeMangeBo();
		CustomObjectSetupBo cbo = new CustomObjectSetupBo();
		ServiceResult sr = null;
		ServiceResult csr = null;
		try {
			rtnURL = getCurPageURL();
			sr = bo.query(objid);
			csr = cbo.query(objid);
			if (csr.isSuccess()) {
				object = (TpSysObject) csr.get("obj");
			}

			if (!sr.isSuccess()) {

				return "error";
			}
			recordtypes = (List) sr.get("recordList");
			// Set to "true" on every successful listing.
			isStandardObj = "true";
			return "list";
		} catch (Exception e) {

			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return ERROR;

	}

	private Map<String, TpSysLayout> layoutinfo;

	/**
	 * Prepares the new record type page: existing record types, layouts, and one ProfileSecurity
	 * row per profile that lists the record types the profile can already see.
	 */
	public String newPage() {
		try {
			RecordtypeMangeBo bo = new RecordtypeMangeBo();
			ServiceResult sr = bo.newPage(objid);
			if (sr.isSuccess()) {
				existsRectypeList = (List) sr.get("recordtypes");
				List<Map> slist = (List) sr.get("tspiList");
				layouts = (List) sr.get("layouts");
				Map<String, String> profilemap = new HashMap<String, String>();
				Map<String, String> profileRecordtypes = new HashMap<String, String>();
				// Rows are grouped by profileid, with their relatename values joined by commas and
				// the localized default label added in parentheses where isdefault is "true". Rows
				// (P1,A,false) and (P1,B,true) give "A,B(label)" for P1.
				for (Map tspis : slist) {
					// Duplicate profile ids overwrite, so the name from the last row of each
					// profile is kept.
					profilemap.put((String) tspis.get("profileid"), (String) tspis.get("profilename"));
					if (profileRecordtypes.containsKey(tspis.get("profileid"))) {
						String recordtypes = (String) profileRecordtypes.get(tspis.get("profileid"));
						if ("true".equals(tspis.get("isdefault"))) {
							recordtypes = recordtypes + "," + tspis.get("relatename") + "("
									+ LocalUtils.getMessage("label.defaultvalue") + ")";
						} else {
							recordtypes = recordtypes + "," + tspis.get("relatename");
						}
						profileRecordtypes.put((String) tspis.get("profileid"), recordtypes);
					} else {
						String recordtypes = "";
						if ("true".equals(tspis.get("isdefault"))) {
							recordtypes = recordtypes + tspis.get("relatename") + "("
									+ LocalUtils.getMessage("label.defaultvalue") + ")";
						} else {
							recordtypes = recordtypes + tspis.get("relatename");
						}
						profileRecordtypes.put((String) tspis.get("profileid"), recordtypes);
					}
				}
				psList = new ArrayList<ProfileSecurity>();
				// HashMap key order is not defined, so psList order need not follow the service's
				// row order.
				for (String pname : profileRecordtypes.keySet()) {
					ProfileSecurity ps = new ProfileSecurity();
					TpSysProfile tsp = new TpSysProfile();
					tsp.setId(pname);
					tsp.setProfilename(profilemap.get(pname));
					ps.setProfile(tsp);
					ps.setIsActive("false");
					ps.setProfileid(pname);
					ps.setObjid(objid);
					ps.setIsDefault("false");
					// A missing entry or the literal string "null" is shown as an empty list.
					ps.setVisibleRecordtypes((profileRecordtypes.get(pname) != null)
							&& (!"null".equals(profileRecordtypes.get(pname))) ? (String) profileRecordtypes.get(pname)
									: "");

					if (profileRecordtypes.get(pname) != null && !"".equals(profileRecordtypes.get(pname))) {
						ps.setReadonly(true);
					} else {
						ps.setReadonly(true);
					}

					psList.add(ps);
				}
			}
			// "new" is returned even when the service result failed, leaving the lists unset; only
			// an exception leads to "error".
			return "new";

		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println(ex.getMessage());
		}
		return "error";
	}

	/**
	 * Loads the record type identified by objid and id into obj for the edit form.
	 */
	public String editPage() {
		ServiceResult sr = new ServiceResult();
		RecordtypeMangeBo bo = new RecordtypeMangeBo();
		try {
			sr = bo.queryById(objid, id);
			if (!sr.isSuccess()) {
				return "error";
			}
			obj = (TpSysRecordtype) sr.get("recordinfo");
			return "edit";
		} catch (Exception e) {

			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return ERROR;

	}

	/**
	 * errorMsg is cleared before the success check, so a stale message never reaches either view.
	 * On success id and objid come from the saved obj and rtnURL is decoded for the redirect; on
	 * failure the edit view is shown again with the service message, "errormsg" and the profile
	 * list.
	 */
	public String editSave() {
		ServiceResult sr = new ServiceResult();
		RecordtypeMangeBo bo = new RecordtypeMangeBo();
		try {

			sr = bo.saveObj(obj, objid);
			errorMsg = null;
			if (sr.isSuccess()) {
				id = obj.getId();
				objid = obj.getRelatedObject();
				rtnURL = URLDecoder.decode(rtnURL);
				return "redirectURL";
			}
			this.addActionMessage(sr.getRtnInfo());
			errorMsg = (String) sr.get("errormsg");
			profiles = (List) sr.get("profiles");
			return "edit";
		} catch (Exception e) {

			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return ERROR;

	}

	/**
	 * Lists deleted objects; no objid or id is passed to the service.
	 */
	public String queryDeletedObjList() {
		RecordtypeMangeBo bo = new RecordtypeMangeBo();
		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.queryDeletedObjList();
			if (sr.isSuccess()) {
				objlist = (List) sr.get("objlist");
				return "deletedObjList";
			}
			this.addActionMessage(sr.getRtnInfo());
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return ERROR;
	}

	/**
	 * Checks whether record type id can be deleted: success opens the "delete" view with the
	 * record type list, failure returns "detailinfo" with the service's error message, profiles
	 * and record type.
	 */
	public String validDelete() {
		RecordtypeMangeBo bo = new RecordtypeMangeBo();
		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.validDelete(id, objid);
			if (sr.isSuccess()) {
				recordtypes = (List) sr.get("recordtyps");
				obj = (TpSysRecordtype) sr.get("obj");
				return "delete";
			}
			this.addActionMessage((String) sr.get("errormsg"));
			profiles = (List) sr.get("profiles");
			obj = (TpSysRecordtype) sr.get("obj");
			return "detailinfo";
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return ERROR;
	}

	/**
	 * Deletes record type id of objid, also passing replaceId; a refusal by the service shows its
	 * "errormsg" on "detailinfo".
	 */
	public String deleteObj() {
		RecordtypeMangeBo bo = new RecordtypeMangeBo();
		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.deleteObj(objid, replaceId, id);
			if (sr.isSuccess()) {
				return "redirectURL";
			}
			this.addActionMessage((String) sr.get("errormsg"));
			return "detailinfo";
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}

		return ERROR;
	}


	public List<Map> getRecordtypes() {
		return recordtypes;
	}

	public void setRecordtypes(List<Map> objList) {
		this.recordtypes = objList;
	}

	@Override
	public String getM() {
		return m;
	}

	@Override
	public void setM(String m) {
		this.m = m;
	}

	public TpSysRecordtype getObj() {
		return obj;
	}

	public void setObj(TpSysRecordtype obj) {
		this.obj = obj;
	}

	public String getNameLabel() {
		return nameLabel;
	}

	public void setNameLabel(String nameLabel) {
		this.nameLabel = nameLabel;
	}

	@Override
	public String getCreateObj() {
		return createObj;
	}

	@Override
	public void setCreateObj(String createObj) {
		this.createObj = createObj;
	}

	public List<Map> getStdFields() {
		return stdFields;
	}

	public void setStdFields(List<Map> stdFields) {
		this.stdFields = stdFields;
	}

	public List<Map> getSelectFields() {
		return selectFields;
	}

	public void setSelectFields(List<Map> cusFields) {
		this.selectFields = cusFields;
	}

	public List<Map> getLayouts() {
		return layouts;
	}

	public void setLayouts(List<Map> layouts) {
		this.layouts = layouts;
	}

	public String getSelectedLookupFields() {
		return selectedLookupFields;
	}

	public void setSelectedLookupFields(String selectedLookupFields) {
		this.selectedLookupFields = selectedLookupFields;
	}

	public List<Map> getExistsRectypeList() {
		return existsRectypeList;
	}

	public void setExistsRectypeList(List<Map> existsRectypeList) {
		this.existsRectypeList = existsRectypeList;
	}

	public String getExistobj() {
		return existobj;
	}

	public void setExistobj(String existobj) {
		this.existobj = existobj;
	}

	public List<ProfileSecurity> getPsList() {
		return psList;
	}

	public String getDFieldId() {
		return dFieldId;
	}

	public void setDFieldId(String dFieldId) {
		this.dFieldId = dFieldId;
	}

	/**
	 * When a list already exists, its contents are replaced in place, so references already handed
	 * out see the new rows. Passing the same list instance clears it before addAll, leaving it
	 * empty, and passing null in that case throws NullPointerException.
	 */
	public void setPsList(List<ProfileSecurity> psList) {
		if (this.psList != null) {
			this.psList.clear();
			this.psList.addAll(psList);
		} else {
			this.psList = psList;
		}
	}

	public List<Map> getSelectedFieldValues() {
		return selectedFieldValues;
	}

	public void setSelectedFieldValues(List<Map> selectedFieldValues) {
		this.selectedFieldValues = selectedFieldValues;
	}

	public List<Map> getUnselectFieldValues() {

		return unselectFieldValues;
	}

	public void setUnselectFieldValues(List<Map> unselectFieldValues) {
		this.unselectFieldValues = unselectFieldValues;
	}

	public Map getDependField() {
		return dependField;
	}

	public void setDependField(Map dependField) {
		this.dependField = dependField;
	}

	public List<Map> getAllFieldValues() {
		return allFieldValues;
	}

	public void setAllFieldValues(List<Map> allFieldValues) {
		this.allFieldValues = allFieldValues;
	}

	public String getSelectedCodeValues() {
		return selectedCodeValues;
	}

	public void setSelectedCodeValues(String selectedCodeValues) {
		this.selectedCodeValues = selectedCodeValues;
	}

	public String getDefaultCodeValues() {
		return defaultCodeValues;
	}

	public void setDefaultCodeValues(String defaultCodeValues) {
		this.defaultCodeValues = defaultCodeValues;
	}

	private TpSysSchemetable dependencyField;

	public TpSysSchemetable getDependencyField() {
		return dependencyField;
	}

	public void setDependencyField(TpSysSchemetable dependencyField) {
		this.dependencyField = dependencyField;
	}

	public String getReplaceId() {
		return replaceId;
	}

	public void setReplaceId(String replaceId) {
		this.replaceId = replaceId;
	}

	public List<Map> getProfiles() {
		return profiles;
	}

	public void setProfiles(List<Map> profiles) {
		this.profiles = profiles;
	}

	public String getSaveContent() {
		return saveContent;
	}

	public void setSaveContent(String saveContent) {
		this.saveContent = saveContent;
	}

	public Map<String, TpSysLayout> getLayoutinfo() {
		return layoutinfo;
	}

	public void setLayoutinfo(Map<String, TpSysLayout> layoutinfo) {
		this.layoutinfo = layoutinfo;
	}

	public String getPagenum() {
		return pagenum;
	}

	public void setPagenum(String pagenum) {
		this.pagenum = pagenum;
	}

	private String profileLayoutHTML;

	public String getProfileLayoutHTML() {
		return profileLayoutHTML;
	}

	public void setProfileLayoutHTML(String profileLayoutHTML) {
		this.profileLayoutHTML = profileLayoutHTML;
	}

	public String getProfileId() {
		return profileId;
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}

	public Map getObjectinfo() {
		return objectinfo;
	}

	public void setObjectinfo(Map objectinfo) {
		this.objectinfo = objectinfo;
	}

	public Map getProfileinfo() {
		return profileinfo;
	}

	public void setProfileinfo(Map profileinfo) {
		this.profileinfo = profileinfo;
	}

	public TpSysObject getObject() {
		return object;
	}

	public void setObject(TpSysObject object) {
		this.object = object;
	}

	public String getIsStandardObj() {
		return isStandardObj;
	}

	public void setIsStandardObj(String isStandardObj) {
		this.isStandardObj = isStandardObj;
	}

}
