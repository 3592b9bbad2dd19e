package com.meltevo.platform.newreport.NewReportHtmlView;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysMultiLang;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.newreport.modnewreport.NewReportBo;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.util.FormatUtil;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HTML of a matrix report: the transverse groups (one or two) are the rows, the lengthways
 * groups (one or two) the columns. Each cell shows the record count and the sums of the gather
 * fields of its records; rows and columns end with their totals.
 * <p>
 * The lists come from the runMatrixReport service, grouped and ordered by the database:
 * objlist1 by transverse group one, objlist2 by transverse groups one and two, objlist3 by
 * lengthways group one (and two when set, else also by the transverse groups), objlist4 by both
 * lengthways and the transverse groups. Each row has "totalcount" and one "&lt;field&gt;sum" per
 * gather field.
 */
public class NewMatrixReportHtml extends BaseAction {

	private static final String SEP = "\u0001";

	public String matrixReportHtml(String transverseGroupOne, String transverseGroupTwo, String transverseGroupThree,
			String lengthwaysGroupOne, String lengthwaysGroupTwo, Map labelrecord1, Map labelrecord2,
			Map labelrecord3, Map labelrecord4, String[] reportTitle, String[] gfn, String gatherField, String[] gf,
			String[] reportView, int listcols, List objlist, List objlist1, List objlist2, List objlist3,
			List objlist4, List relatenamelist, List viewlist, String showflag, String mainObjectId,
			String sortbyfield, String titlesorttype, String muticurrency) {
		QueryUtilService qus = new QueryUtilService();
		Map[] labelrecords = { labelrecord1, labelrecord2, labelrecord3, labelrecord4 };

		// Axes: row groups and column groups that are set.
		List<String> rowGroups = new ArrayList<String>();
		addGroup(rowGroups, transverseGroupOne);
		addGroup(rowGroups, transverseGroupTwo);
		List<String> colGroups = new ArrayList<String>();
		addGroup(colGroups, lengthwaysGroupOne);
		addGroup(colGroups, lengthwaysGroupTwo);

		// The finest cells and the lists that give the order of the row and column values.
		List<Map> cells = toMaps(colGroups.size() == 2 ? objlist4 : colGroups.size() == 1 ? objlist3
				: rowGroups.size() == 2 ? objlist2 : objlist1);
		List<Map> rowSource = toMaps(rowGroups.size() == 2 ? objlist2 : rowGroups.size() == 1 ? objlist1 : cells);
		List<Map> colSource = toMaps(colGroups.isEmpty() ? cells : objlist3);

		List<String[]> rowKeys = distinctKeys(rowSource, rowGroups);
		List<String[]> colKeys = distinctKeys(colSource, colGroups);

		// Measures: the record count and each gather field's sum.
		List<String> measureKeys = new ArrayList<String>();
		List<String> measureLabels = new ArrayList<String>();
		List<Boolean> measureCurrency = new ArrayList<Boolean>();
		if (gatherField != null && !"".equals(gatherField) && gf != null) {
			for (int q = 0; q < gf.length; q++) {
				String[] parts = gf[q].split("-");
				measureKeys.add(parts[0].substring(3).toLowerCase() + "sum");
				String label = gfn != null && q < gfn.length ? gfn[q] : parts[0].substring(3);
				TpSysMultiLang ml = gfn != null && q < gfn.length ? qus.queryLabelByLanguage(gfn[q]) : null;
				if (ml != null && ml.getLabelName() != null) {
					label = ml.getLabelName();
				}
				measureLabels.add(label);
				measureCurrency.add(muticurrency != null && parts.length > 1 && ("c".equals(parts[1])
						|| (parts.length > 2 && ("Z".equals(parts[1]) || "C".equals(parts[1])) && "c".equals(parts[2]))));
			}
		}

		// Sums per cell, per row, per column, per first row group and in all.
		Map<String, double[]> cellSums = new HashMap<String, double[]>();
		Map<String, double[]> rowSums = new HashMap<String, double[]>();
		Map<String, double[]> colSums = new HashMap<String, double[]>();
		Map<String, double[]> groupSums = new HashMap<String, double[]>();
		Map<String, double[]> groupColSums = new HashMap<String, double[]>();
		double[] total = new double[measureKeys.size() + 1];
		for (Map cell : cells) {
			String rk = join(values(cell, rowGroups));
			String ck = join(values(cell, colGroups));
			double[] v = measures(cell, measureKeys);
			add(cellSums, rk + SEP + SEP + ck, v);
			add(rowSums, rk, v);
			add(colSums, ck, v);
			if (rowGroups.size() == 2) {
				String g = values(cell, rowGroups)[0];
				add(groupSums, g, v);
				add(groupColSums, g + SEP + SEP + ck, v);
			}
			addTo(total, v);
		}

		// Display names of the group values.
		List<Map<String, String>> rowNames = new ArrayList<Map<String, String>>();
		for (String g : rowGroups) {
			rowNames.add(displayNames(g, findLabel(labelrecords, g), rowSource, relatenamelist, qus));
		}
		List<Map<String, String>> colNames = new ArrayList<Map<String, String>>();
		for (String g : colGroups) {
			colNames.add(displayNames(g, findLabel(labelrecords, g), colSource, relatenamelist, qus));
		}

		String totalLabel = LocalUtils.getMessage("label.reporttotal");
		StringBuffer sb = new StringBuffer();
		sb.append("<table class=\"cloudtabstyle2\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" id=\"workTable\">");

		// Header: the row group labels in the corner, then the column values (two lines with a
		// second lengthways group), then the total column.
		int headRows = colGroups.size() == 2 ? 2 : 1;
		sb.append("<tr class=\"toprow\">");
		for (String g : rowGroups) {
			sb.append("<td rowspan=\"" + headRows + "\"><b>" + escapeHtml(groupLabel(findLabel(labelrecords, g), g)) + "</b></td>");
		}
		if (colGroups.size() == 2) {
			int i = 0;
			while (i < colKeys.size()) {
				String first = colKeys.get(i)[0];
				int span = 0;
				while (i + span < colKeys.size() && eq(colKeys.get(i + span)[0], first)) {
					span++;
				}
				sb.append("<td colspan=\"" + span + "\" align=\"center\"><b>" + escapeHtml(colNames.get(0).get(first)) + "</b></td>");
				i += span;
			}
		} else {
			for (String[] ck : colKeys) {
				sb.append("<td align=\"center\"><b>" + escapeHtml(colNames.isEmpty() ? "" : colNames.get(0).get(ck[0])) + "</b></td>");
			}
		}
		sb.append("<td rowspan=\"" + headRows + "\" align=\"center\"><b>" + escapeHtml(totalLabel) + "</b></td>");
		sb.append("</tr>");
		if (colGroups.size() == 2) {
			sb.append("<tr class=\"toprow\">");
			for (String[] ck : colKeys) {
				sb.append("<td align=\"center\"><b>" + escapeHtml(colNames.get(1).get(ck[1])) + "</b></td>");
			}
			sb.append("</tr>");
		}

		// Body: one row per row key; with two transverse groups each first-group block ends with
		// its subtotal row.
		for (int r = 0; r < rowKeys.size(); r++) {
			String[] rk = rowKeys.get(r);
			String rowKey = join(rk);
			sb.append("<tr valign=\"top\">");
			if (rowGroups.size() == 2) {
				if (r == 0 || !eq(rowKeys.get(r - 1)[0], rk[0])) {
					int span = 0;
					while (r + span < rowKeys.size() && eq(rowKeys.get(r + span)[0], rk[0])) {
						span++;
					}
					sb.append("<td rowspan=\"" + (span + 1) + "\" bgcolor=\"#ccccee\"><b>" + escapeHtml(rowNames.get(0).get(rk[0])) + "</b></td>");
				}
				sb.append("<td>" + escapeHtml(rowNames.get(1).get(rk[1])) + "</td>");
			} else if (rowGroups.size() == 1) {
				sb.append("<td><b>" + escapeHtml(rowNames.get(0).get(rk[0])) + "</b></td>");
			}
			for (String[] ck : colKeys) {
				sb.append(cellHtml(cellSums.get(rowKey + SEP + SEP + join(ck)), measureLabels, measureCurrency, muticurrency, false));
			}
			sb.append(cellHtml(rowSums.get(rowKey), measureLabels, measureCurrency, muticurrency, true));
			sb.append("</tr>");
			if (rowGroups.size() == 2 && (r == rowKeys.size() - 1 || !eq(rowKeys.get(r + 1)[0], rk[0]))) {
				sb.append("<tr bgcolor=\"#ccccee\" valign=\"top\"><td><b>" + escapeHtml(totalLabel) + "</b></td>");
				for (String[] ck : colKeys) {
					sb.append(cellHtml(groupColSums.get(rk[0] + SEP + SEP + join(ck)), measureLabels, measureCurrency, muticurrency, true));
				}
				sb.append(cellHtml(groupSums.get(rk[0]), measureLabels, measureCurrency, muticurrency, true));
				sb.append("</tr>");
			}
		}

		// Column totals and the grand total.
		sb.append("<tr bgcolor=\"#9999cc\" valign=\"top\">");
		sb.append("<td colspan=\"" + Math.max(1, rowGroups.size()) + "\"><b>" + escapeHtml(totalLabel) + "</b></td>");
		for (String[] ck : colKeys) {
			sb.append(cellHtml(colSums.get(join(ck)), measureLabels, measureCurrency, muticurrency, true));
		}
		sb.append(cellHtml(total, measureLabels, measureCurrency, muticurrency, true));
		sb.append("</tr>");
		sb.append("</table>");
		return sb.toString();
	}

	private static void addGroup(List<String> groups, String group) {
		if (group != null && group.length() > 3) {
			groups.add(group);
		}
	}

	private static List<Map> toMaps(List list) {
		List<Map> maps = new ArrayList<Map>();
		if (list != null) {
			for (Object o : list) {
				maps.add((Map) o);
			}
		}
		return maps;
	}

	/** The value of a group column in a result row ("t0.name" is read as "name"). */
	private static String value(Map row, String group) {
		Object v = row.get(group.substring(3).toLowerCase());
		return v == null ? null : String.valueOf(v);
	}

	private static String[] values(Map row, List<String> groups) {
		String[] v = new String[groups.size()];
		for (int i = 0; i < groups.size(); i++) {
			v[i] = value(row, groups.get(i));
		}
		return v;
	}

	/** Distinct group-value combinations, in the order the rows bring them. */
	private static List<String[]> distinctKeys(List<Map> rows, List<String> groups) {
		Map<String, String[]> keys = new LinkedHashMap<String, String[]>();
		for (Map row : rows) {
			String[] v = values(row, groups);
			keys.put(join(v), v);
		}
		if (keys.isEmpty() && groups.isEmpty()) {
			keys.put("", new String[0]);
		}
		return new ArrayList<String[]>(keys.values());
	}

	private static String join(String[] values) {
		StringBuilder sb = new StringBuilder();
		for (String v : values) {
			sb.append(v == null ? "" : v).append(SEP);
		}
		return sb.toString();
	}

	private static boolean eq(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** [record count, sum of each gather field] of a result row. */
	private static double[] measures(Map row, List<String> measureKeys) {
		double[] v = new double[measureKeys.size() + 1];
		v[0] = number(row.get("totalcount"));
		for (int i = 0; i < measureKeys.size(); i++) {
			v[i + 1] = number(row.get(measureKeys.get(i)));
		}
		return v;
	}

	private static double number(Object o) {
		if (o == null || "".equals(String.valueOf(o))) {
			return 0;
		}
		if (o instanceof Number) {
			return ((Number) o).doubleValue();
		}
		try {
			return Double.parseDouble(String.valueOf(o));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static void add(Map<String, double[]> sums, String key, double[] v) {
		double[] s = sums.get(key);
		if (s == null) {
			s = new double[v.length];
			sums.put(key, s);
		}
		addTo(s, v);
	}

	private static void addTo(double[] s, double[] v) {
		for (int i = 0; i < v.length; i++) {
			s[i] += v[i];
		}
	}

	private static String cellHtml(double[] v, List<String> measureLabels, List<Boolean> measureCurrency,
			String muticurrency, boolean bold) {
		StringBuilder sb = new StringBuilder("<td class=\"nowrapCell\" align=\"right\">");
		if (v == null) {
			sb.append("-");
		} else {
			sb.append(bold ? "<b>" : "").append((long) v[0]).append(" ")
					.append(escapeHtml(LocalUtils.getMessage("label.reportrecords"))).append(bold ? "</b>" : "");
			for (int i = 0; i < measureLabels.size(); i++) {
				String currency = measureCurrency.get(i) ? muticurrency + " " : "";
				sb.append("<br/>").append(escapeHtml(measureLabels.get(i))).append(": ")
						.append(escapeHtml(currency + FormatUtil.formatNumber(v[i + 1], 2)));
			}
		}
		return sb.append("</td>").toString();
	}

	/** The label record (from queryGroupFieldLabel) of a group field, matched by field name. */
	private static Map findLabel(Map[] labelrecords, String group) {
		String field = group.substring(3);
		for (Map m : labelrecords) {
			if (m != null && field.equalsIgnoreCase(String.valueOf(m.get("schemefieldName")))) {
				return m;
			}
		}
		return null;
	}

	private static String groupLabel(Map labelrecord, String group) {
		if (labelrecord != null && labelrecord.get("labelName") != null) {
			return String.valueOf(labelrecord.get("labelName"));
		}
		return group.substring(3);
	}

	/**
	 * Display name of each value of a group: lookups show the name of the related record, record
	 * types their label, other fields the value itself; a missing value shows "-".
	 */
	private Map<String, String> displayNames(String group, Map labelrecord, List<Map> rows, List relatenamelist,
			QueryUtilService qus) {
		Map<String, String> names = new HashMap<String, String>();
		String field = group.substring(3);
		Map<String, String> lookup = new HashMap<String, String>();
		if (labelrecord != null && labelrecord.get("schemetableName") != null && !"".equals(labelrecord.get("schemetableName"))) {
			try {
				ServiceResult sr = new NewReportBo().queryRelatedFieldValue(rows, labelrecord.get("schemetableName").toString(),
						group, (String) labelrecord.get("schemefieldType"));
				if (sr.isSuccess() && sr.get("fieldValue") != null) {
					for (Object o : (List) sr.get("fieldValue")) {
						Map m = (Map) o;
						lookup.put(String.valueOf(m.get("id")), String.valueOf(m.get("name")));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog(ui, e.toString(), e);
			}
		} else if ("relateid".equals(field) && relatenamelist != null) {
			for (Object o : relatenamelist) {
				Map m = (Map) o;
				lookup.put(String.valueOf(m.get("id")), String.valueOf(m.get("name")));
			}
		}
		for (Map row : rows) {
			String v = value(row, group);
			String name;
			if (v == null || "".equals(v)) {
				name = "-";
			} else if (lookup.containsKey(v)) {
				name = lookup.get(v);
			} else if ("recordtype".equals(field)) {
				TpSysMultiLang ml = qus.queryLabelByLanguage(v);
				name = ml == null ? v : ml.getLabelName();
			} else {
				name = v;
			}
			names.put(v, name);
		}
		return names;
	}

	private static String escapeHtml(Object object) {
		String text = object == null ? "-" : String.valueOf(object);
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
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
}
