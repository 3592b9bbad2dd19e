/*
 * Part of the Oracle stand-in (test scope only): Oracle lets INSERT/UPDATE/DELETE name a view over one
 * table and applies them to that table, H2 refuses DML on views. Every view the driver creates gets this
 * class as its INSTEAD OF trigger (see OracleSqlRewriter.viewDml); it writes each row to the base table,
 * view columns taken as the base columns they select. Columns that are expressions cannot be written
 * (ORA-01733), nor can views that are not over one table (ORA-01732), as in Oracle.
 */
package standin.oracle;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.api.Trigger;

public class OracleViewDml implements Trigger {

	private static final Pattern VIEW_DDL = Pattern.compile(
			"^\\s*create\\s+(?:or\\s+replace\\s+)?(?:(?:no)?force\\s+)?view\\s+([\\w$#]+(?:\\.[\\w$#]+)?)(?=[\\s(])", Pattern.CASE_INSENSITIVE);
	private static final Pattern ITEM = Pattern.compile("^(?:\"[^\"]+\"\\.)?\"([^\"]+)\"(?:\\s+AS\\s+\"[^\"]+\")?$");
	private static final Pattern TABLE = Pattern.compile("^\\s*(\"[^\"]+\"\\.\"[^\"]+\"|\"[^\"]+\")(?:\\s+\"[^\"]+\")?\\s*$");

	private String schema;
	private String view;
	private String definition;
	private String table;
	/** base column of each view column, null where the view column is an expression */
	private String[] columns;
	private List<Integer> key;

	/** create [or replace] view NAME ... -> the same statement followed by the creation of this trigger. */
	static String viewDml(String sql) {
		Matcher m = VIEW_DDL.matcher(sql);
		if (!m.lookingAt()) {
			return sql;
		}
		String name = m.group(1);
		return sql.replaceFirst(";?\\s*$", "") + "; CREATE TRIGGER IF NOT EXISTS " + name + "_ORA_DML INSTEAD OF INSERT, UPDATE, DELETE ON "
				+ name + " FOR EACH ROW CALL '" + OracleViewDml.class.getName() + "'";
	}

	public void init(Connection conn, String schemaName, String triggerName, String tableName, boolean before, int type) {
		schema = schemaName;
		view = tableName;
	}

	public void fire(Connection conn, Object[] oldRow, Object[] newRow) throws SQLException {
		String table;
		String[] columns;
		List<Integer> key;
		synchronized (this) {
			load(conn);
			table = this.table;
			columns = this.columns;
			key = this.key;
		}
		if (table == null || columns.length != (oldRow != null ? oldRow : newRow).length) {
			throw new SQLException("ORA-01732: data manipulation operation not legal on this view " + view, "42000", 1732);
		}
		List<String> set = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		String sql;
		if (oldRow == null) {
			for (int i = 0; i < columns.length; i++) {
				if (newRow[i] != null) {
					set.add(column(columns, i));
					values.add(newRow[i]);
				}
			}
			StringBuilder marks = new StringBuilder();
			for (int i = 0; i < set.size(); i++) {
				marks.append(i == 0 ? "?" : ", ?");
			}
			sql = "INSERT INTO " + table + " (" + String.join(", ", set) + ") VALUES (" + marks + ")";
		} else {
			if (newRow != null) {
				for (int i = 0; i < columns.length; i++) {
					if (!same(oldRow[i], newRow[i])) {
						set.add(column(columns, i) + " = ?");
						values.add(newRow[i]);
					}
				}
				if (set.isEmpty()) {
					return;
				}
			}
			List<String> where = new ArrayList<String>();
			for (int i : key) {
				where.add(columns[i] + (oldRow[i] == null ? " IS NULL" : " = ?"));
				if (oldRow[i] != null) {
					values.add(oldRow[i]);
				}
			}
			sql = (newRow == null ? "DELETE FROM " + table : "UPDATE " + table + " SET " + String.join(", ", set)) + " WHERE "
					+ String.join(" AND ", where);
		}
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			for (int i = 0; i < values.size(); i++) {
				ps.setObject(i + 1, values.get(i));
			}
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	/** The base column of view column i. */
	private String column(String[] columns, int i) throws SQLException {
		if (columns[i] == null) {
			throw new SQLException("ORA-01733: virtual column not allowed here (" + view + " column " + (i + 1) + ")", "42000", 1733);
		}
		return columns[i];
	}

	private static boolean same(Object a, Object b) {
		if (a instanceof BigDecimal && b instanceof BigDecimal) {
			return ((BigDecimal) a).compareTo((BigDecimal) b) == 0;
		}
		if (a instanceof byte[] && b instanceof byte[]) {
			return Arrays.equals((byte[]) a, (byte[]) b);
		}
		return a == null ? b == null : a.equals(b);
	}

	/** Reads the view's definition (again when it was replaced): its one base table and the base column of each column. */
	private void load(Connection conn) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(
				"SELECT VIEW_DEFINITION FROM INFORMATION_SCHEMA.VIEWS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?");
		String def;
		try {
			ps.setString(1, schema);
			ps.setString(2, view);
			ResultSet rs = ps.executeQuery();
			def = rs.next() ? rs.getString(1) : null;
		} finally {
			ps.close();
		}
		if (def == null || def.equals(definition)) {
			return;
		}
		definition = def;
		table = null;
		// H2 keeps the definition in its own normal form: SELECT "C" AS "A", ... FROM "S"."T" "X" [WHERE ..]
		String mask = OracleSqlRewriter.mask(def);
		Matcher from = Pattern.compile("\\bfrom\\b").matcher(mask);
		if (!mask.trim().startsWith("select") || !from.find()
				|| Pattern.compile("\\b(distinct|group\\s+by|having|union|minus|intersect|except|join|connect\\s+by)\\b").matcher(mask).find()) {
			return;
		}
		Matcher where = Pattern.compile("\\bwhere\\b").matcher(mask);
		int end = where.find(from.end()) ? where.start() : def.length();
		Matcher t = TABLE.matcher(def.substring(from.end(), end));
		if (!t.matches()) {
			return;
		}
		List<String> cols = new ArrayList<String>();
		int start = 0;
		String selectMask = mask.substring(mask.indexOf("select") + 6, from.start());
		for (int i = 0; i <= selectMask.length(); i++) {
			if (i == selectMask.length() || selectMask.charAt(i) == ',') {
				Matcher im = ITEM.matcher(def.substring(mask.indexOf("select") + 6 + start, mask.indexOf("select") + 6 + i).trim());
				cols.add(im.matches() ? "\"" + im.group(1) + "\"" : null);
				start = i + 1;
			}
		}
		columns = cols.toArray(new String[0]);
		key = new ArrayList<Integer>();
		List<Integer> all = new ArrayList<Integer>();
		for (int i = 0; i < columns.length; i++) {
			if (columns[i] != null) {
				all.add(i);
			}
		}
		String base = t.group(1);
		String[] parts = base.replace("\"", "").split("\\.");
		ResultSet pk = conn.getMetaData().getPrimaryKeys(null, parts.length > 1 ? parts[0] : schema, parts[parts.length - 1]);
		try {
			while (pk.next()) {
				int i = Arrays.asList(columns).indexOf("\"" + pk.getString("COLUMN_NAME") + "\"");
				if (i < 0) {
					key = all;
					break;
				}
				key.add(i);
			}
		} finally {
			pk.close();
		}
		if (key.isEmpty()) {
			key = all;
		}
		table = base;
	}
}
