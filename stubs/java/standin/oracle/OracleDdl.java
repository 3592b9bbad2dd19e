/*
 * Part of the Oracle stand-in (test scope only): the Oracle DDL H2 lacks: users, their schemas and database links,
 * tablespaces, primary keys added to nullable columns.
 * An Oracle user is an H2 user with a schema of the same name, which is its default schema on connect.
 *   create user X identified by P ...            -> CREATE USER X PASSWORD 'P' ADMIN; CREATE SCHEMA X AUTHORIZATION X
 *   drop user X [cascade]                        -> DROP SCHEMA X CASCADE; DROP USER X
 *   create tablespace / grant / revoke           -> nothing (H2 has no tablespaces; users are administrators)
 *   create database link L connect to U ...      -> remembered: L reaches user U in the same database
 *   t@L                                          -> U.t
 *   alter table T add primary key (C, ..)      -> the columns NOT NULL first (Oracle does so itself)
 *   user_tables                                  -> the base tables of the current schema (TABLE_NAME, STATUS)
 */
package standin.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class OracleDdl {

	private static final String NOTHING = "SET @ORACLE_NOOP = 0";
	private static final Pattern CREATE_USER = Pattern.compile(
			"^\\s*create\\s+user\\s+(\\w+)\\s+identified\\s+by\\s+\"?([^\"\\s;]+)\"?.*$", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern DROP_USER = Pattern.compile("^\\s*drop\\s+user\\s+(\\w+)(\\s+cascade)?\\s*;?\\s*$",
			Pattern.CASE_INSENSITIVE);
	private static final Pattern NO_EFFECT = Pattern.compile(
			"^\\s*(create\\s+(bigfile\\s+|temporary\\s+)?tablespace|alter\\s+tablespace|grant|revoke)\\b.*$",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern CREATE_LINK = Pattern.compile(
			"^\\s*create\\s+(public\\s+)?database\\s+link\\s+(\\w+)\\s+connect\\s+to\\s+(\\w+)\\b.*$",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern AT_LINK = Pattern.compile("\\b(\\w+)@(\\w+)\\b");
	private static final Pattern ADD_KEY = Pattern.compile(
			"^\\s*alter\\s+table\\s+([\\w.]+)\\s+add\\s+primary\\s+key\\s*\\(([\\w\\s,]+)\\)\\s*;?\\s*$", Pattern.CASE_INSENSITIVE);
	private static final Pattern USER_TABLES = Pattern.compile("\\buser_tables\\b", Pattern.CASE_INSENSITIVE);

	/** database name + "/" + link name -> the user the link reaches */
	private static final Map<String, String> links = new ConcurrentHashMap<String, String>();

	private OracleDdl() {
	}

	static String rewrite(String sql, Connection conn) throws SQLException {
		Matcher m = CREATE_USER.matcher(sql);
		if (m.matches()) {
			String user = m.group(1).toUpperCase();
			return "CREATE USER " + user + " PASSWORD '" + m.group(2).replace("'", "''") + "' ADMIN; CREATE SCHEMA " + user
					+ " AUTHORIZATION " + user;
		}
		m = DROP_USER.matcher(sql);
		if (m.matches()) {
			String user = m.group(1).toUpperCase();
			return "DROP SCHEMA IF EXISTS " + user + " CASCADE; DROP USER " + user;
		}
		if (NO_EFFECT.matcher(sql).matches()) {
			return NOTHING;
		}
		m = ADD_KEY.matcher(sql);
		if (m.matches()) {
			StringBuilder b = new StringBuilder();
			for (String column : m.group(2).split(",")) {
				b.append("ALTER TABLE ").append(m.group(1)).append(" ALTER COLUMN ").append(column.trim()).append(" SET NOT NULL; ");
			}
			return b.append("ALTER TABLE ").append(m.group(1)).append(" ADD PRIMARY KEY (").append(m.group(2)).append(")").toString();
		}
		m = CREATE_LINK.matcher(sql);
		if (m.matches()) {
			links.put(conn.getCatalog() + "/" + m.group(2).toUpperCase(), m.group(3).toUpperCase());
			return NOTHING;
		}
		String s = sql;
		if (s.indexOf('@') > 0 && !links.isEmpty()) {
			m = AT_LINK.matcher(s);
			StringBuffer b = new StringBuffer();
			while (m.find()) {
				String user = links.get(conn.getCatalog() + "/" + m.group(2).toUpperCase());
				m.appendReplacement(b, Matcher.quoteReplacement(user == null ? m.group() : user + "." + m.group(1)));
			}
			s = m.appendTail(b).toString();
		}
		if (USER_TABLES.matcher(s).find()) {
			s = USER_TABLES.matcher(s).replaceAll("(SELECT TABLE_NAME, 'VALID' STATUS FROM INFORMATION_SCHEMA.TABLES"
					+ " WHERE TABLE_SCHEMA = CURRENT_SCHEMA AND TABLE_TYPE = 'BASE TABLE') USER_TABLES");
		}
		return s;
	}

	/** Makes the schema of the connecting user, where there is one, the connection's default schema. */
	static void useOwnSchema(Connection conn, Properties info) throws SQLException {
		String user = info == null ? null : info.getProperty("user");
		if (user == null) {
			return;
		}
		PreparedStatement ps = conn.prepareStatement("SELECT SCHEMA_NAME FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = ?");
		try {
			ps.setString(1, user.toUpperCase());
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				Statement st = conn.createStatement();
				st.execute("SET SCHEMA \"" + rs.getString(1) + "\"");
				st.close();
			}
		} finally {
			ps.close();
		}
	}
}
