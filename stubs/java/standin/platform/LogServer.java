package standin.platform;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's log server (settings key com.zentario.log.address): keeps the log
 * entries it is sent in memory, per log name, and answers the setup (audit) log from them.
 * Each log keeps its newest MAX_ENTRIES entries.
 */
public class LogServer extends PlatformServer {

	private static final long serialVersionUID = 1L;

	static final String SETUP_LOG = "SetupLog";
	static final String SYSTEM_INFO_LOG = "SystemLogInfo";
	static final String SYSTEM_ERROR_LOG = "SystemLogError";
	private static final int MAX_ENTRIES = 10000;

	/** log name to its entries, oldest first */
	private static final Map<String, LinkedList<Map>> logs = new HashMap<String, LinkedList<Map>>();

	@Override
	public void recordSetupLog(String orgId, String operateUser, String operateTime, String operateType,
			String targetSection, String doWhat, String result) {
		Map entry = entry(orgId, operateUser, operateTime);
		entry.put("operateType", operateType);
		entry.put("targetSection", targetSection);
		entry.put("doWhat", doWhat);
		entry.put("result", result);
		add(SETUP_LOG, entry);
	}

	/** The organization's setup log entries, newest first; only the user's when operateUser is given. */
	@Override
	public List<Map> getSetupLog(String orgId, String operateUser) {
		List<Map> found = new ArrayList<Map>();
		synchronized (logs) {
			LinkedList<Map> entries = logs.get(SETUP_LOG);
			if (entries != null) {
				for (Map e : entries) {
					if (orgId != null && orgId.equals(e.get("orgId"))
							&& (operateUser == null || operateUser.isEmpty() || operateUser.equals(e.get("operateUser")))) {
						found.add(0, new HashMap(e));
					}
				}
			}
		}
		return found;
	}

	@Override
	public void wSystemLogInfo(String orgId, String operateUser, String operateTime, String infoType, String logInfo) {
		Map entry = entry(orgId, operateUser, operateTime);
		entry.put("infoType", infoType);
		entry.put("logInfo", logInfo);
		add(SYSTEM_INFO_LOG, entry);
	}

	@Override
	public void wSystemLogError(String orgId, String operateUser, String operateTime, String errorType, String errorPrint) {
		Map entry = entry(orgId, operateUser, operateTime);
		entry.put("errorType", errorType);
		entry.put("errorPrint", errorPrint);
		add(SYSTEM_ERROR_LOG, entry);
	}

	@Override
	public void wCommonLog(String logName, Map log) {
		add(logName, new HashMap(log));
	}

	/** The entries of one log, oldest first (for the stand-ins' tests). */
	public static List<Map> entries(String logName) {
		synchronized (logs) {
			LinkedList<Map> entries = logs.get(logName);
			return entries == null ? new ArrayList<Map>() : new ArrayList<Map>(entries);
		}
	}

	private static Map entry(String orgId, String operateUser, String operateTime) {
		Map entry = new HashMap();
		entry.put("orgId", orgId);
		entry.put("operateUser", operateUser);
		entry.put("operateTime", parseTime(operateTime));
		return entry;
	}

	/** The sender's "yyyy-MM-dd HH:mm:ss" time; the time of receipt when it is missing or unreadable. */
	private static Date parseTime(String time) {
		if (time != null) {
			try {
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
			} catch (ParseException e) {
				// fall through
			}
		}
		return new Date();
	}

	private static void add(String logName, Map entry) {
		synchronized (logs) {
			LinkedList<Map> entries = logs.get(logName);
			if (entries == null) {
				entries = new LinkedList<Map>();
				logs.put(logName, entries);
			}
			entries.add(entry);
			if (entries.size() > MAX_ENTRIES) {
				entries.removeFirst();
			}
		}
	}
}
