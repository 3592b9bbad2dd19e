/*
 * Stand-in for the Oracle database server (test scope only, never in the war).
 * start() registers OracleStandInDriver, which answers jdbc:oracle:thin:@host:port:NAME URLs with an
 * in-memory H2 database NAME in Oracle mode. The static functions below are bound in H2 as the Oracle
 * functions H2 lacks (TO_NUMBER, NLSSORT, DBMS_LOB.SUBSTR).
 */
package standin.oracle;

import java.math.BigDecimal;
import java.sql.DriverManager;
import java.sql.SQLException;

public class OracleStandIn {

	private static boolean started;

	/** Registers the stand-in driver with DriverManager; later calls do nothing. */
	public static synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		try {
			DriverManager.registerDriver(new OracleStandInDriver());
		} catch (SQLException e) {
			started = false;
			throw new IllegalStateException(e);
		}
	}

	/** TO_NUMBER(x): null and blank give null, otherwise the decimal value of the text. */
	public static BigDecimal toNumber(String value) {
		if (value == null || value.trim().length() == 0) {
			return null;
		}
		return new BigDecimal(value.trim());
	}

	/** TO_NUMBER(x, format): the format only describes the digits, so the value is read as above. */
	public static BigDecimal toNumber(String value, String format) {
		return toNumber(value);
	}

	/** NLSSORT(x, 'NLS_SORT=...'): the sort key is the text itself. */
	public static String nlssort(String value, String param) {
		return value;
	}

	/** DBMS_LOB.SUBSTR(lob, amount, offset): amount characters from the 1-based offset. */
	public static String lobSubstr(String lob, Integer amount, Integer offset) {
		if (lob == null) {
			return null;
		}
		int from = (offset == null ? 1 : offset) - 1;
		if (from < 0 || from >= lob.length()) {
			return null;
		}
		int to = amount == null ? lob.length() : Math.min(lob.length(), from + amount);
		return lob.substring(from, to);
	}

	/** DBMS_LOB.SUBSTR(lob, amount): from the first character. */
	public static String lobSubstr(String lob, Integer amount) {
		return lobSubstr(lob, amount, 1);
	}
}
