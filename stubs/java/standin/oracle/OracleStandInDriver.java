/*
 * Stand-in for the Oracle JDBC driver (test scope only). Accepts jdbc:oracle:thin:@<host>:<port>:<NAME>
 * and opens jdbc:h2:mem:<NAME> in Oracle mode. Connections and statements are wrapped so that every
 * SQL text first passes through OracleSqlRewriter, which rewrites only what H2 lacks.
 */
package standin.oracle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Answers Oracle thin URLs by opening an in-memory H2 database named by the text after the last
 * colon, binding the missing Oracle functions once per name, and returning proxies that rewrite
 * each SQL string and wrap every statement, result set and metadata object they hand out. Unlike
 * the Oracle driver, this stub reaches no server: host and port are ignored.
 */
public class OracleStandInDriver implements Driver {

	static final String PREFIX = "jdbc:oracle:thin:@";
	// CASE as a non-keyword: Oracle names the standard object "case" (its API view) in from/join/update/view;
	// H2 still parses CASE WHEN/CASE x WHEN expressions with it there.
	static final String H2_OPTIONS = ";MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,INTERVAL,KEY,CASE";

	private static final Set<String> prepared = new HashSet<String>();

	static {
		OracleStandIn.start();
	}

	private final org.h2.Driver h2 = new org.h2.Driver();

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX) && url.lastIndexOf(':') > PREFIX.length();
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String name = url.substring(url.lastIndexOf(':') + 1).trim();
		Connection conn = h2.connect("jdbc:h2:mem:" + name + H2_OPTIONS, info);
		synchronized (prepared) {
			if (prepared.add(name)) {
				createFunctions(conn);
			}
		}
		OracleDdl.useOwnSchema(conn, info);
		return (Connection) wrap(Connection.class, conn, null);
	}

	/** Binds the Oracle functions H2 lacks, once per database. */
	private static void createFunctions(Connection conn) throws SQLException {
		String cls = OracleStandIn.class.getName();
		Statement st = conn.createStatement();
		try {
			st.execute("CREATE ALIAS IF NOT EXISTS TO_NUMBER FOR '" + cls + ".toNumber'");
			st.execute("CREATE ALIAS IF NOT EXISTS NLSSORT FOR '" + cls + ".nlssort'");
			st.execute("CREATE SCHEMA IF NOT EXISTS DBMS_LOB");
			st.execute("CREATE ALIAS IF NOT EXISTS DBMS_LOB.SUBSTR FOR '" + cls + ".lobSubstr'");
		} finally {
			st.close();
		}
	}

	/** A proxy of type iface over target: SQL arguments are rewritten, statements are wrapped too. */
	static Object wrap(Class<?> iface, final Object target, final Object connProxy) {
		return Proxy.newProxyInstance(OracleStandInDriver.class.getClassLoader(), new Class<?>[] { iface },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
						String name = m.getName();
						boolean sqlCall = name.startsWith("prepare") || name.startsWith("execute")
								|| name.equals("addBatch") || name.equals("nativeSQL");
						if (sqlCall && args != null && args.length > 0 && args[0] instanceof String) {
							Connection raw = target instanceof Connection ? (Connection) target
									: ((Statement) target).getConnection();
							args[0] = OracleSqlRewriter.rewrite((String) args[0], raw);
						}
						if (name.equals("getConnection") && connProxy != null) {
							return connProxy;
						}
						Object result;
						try {
							result = m.invoke(target, args);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
						Object conn = connProxy == null ? proxy : connProxy;
						// Oracle hands every NUMBER column out as NUMERIC/BigDecimal, H2 integral columns as Long/Integer
						if (name.equals("getObject") && args.length == 1 && isIntegral(result)) {
							return BigDecimal.valueOf(((Number) result).longValue());
						}
						if (name.equals("getColumnType") && isIntegralType((Integer) result)) {
							return Types.NUMERIC;
						}
						if (name.equals("getColumnClassName") && target instanceof ResultSetMetaData
								&& isIntegralType(((ResultSetMetaData) target).getColumnType((Integer) args[0]))) {
							return BigDecimal.class.getName();
						}
						if (result instanceof ResultSet) {
							return wrap(ResultSet.class, result, conn);
						}
						if (result instanceof ResultSetMetaData) {
							return wrap(ResultSetMetaData.class, result, conn);
						}
						if (result instanceof CallableStatement) {
							return wrap(CallableStatement.class, result, conn);
						}
						if (result instanceof PreparedStatement) {
							return wrap(PreparedStatement.class, result, conn);
						}
						if (result instanceof Statement) {
							return wrap(Statement.class, result, conn);
						}
						return result;
					}
				});
	}

	static boolean isIntegral(Object v) {
		return v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte;
	}

	static boolean isIntegralType(int type) {
		return type == Types.BIGINT || type == Types.INTEGER || type == Types.SMALLINT || type == Types.TINYINT;
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		// A fixed version of 1.0, unlike the Oracle driver, which reports its own release number.
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
