package com.zentario.remoteservice.webservice;

import com.meltevo.common.UserInfo;

import java.util.List;
import java.util.Map;

import org.apache.cayenne.access.DataContext;

/**
 * The calls the application makes on the platform's outside servers: the log server, the data
 * loader (import/export) and the job server. Reached through {@link CCWSCaller}.
 */
public interface CCWService {

	/** Log server: records one setup (audit) log entry. */
	void recordSetupLog(String orgId, String operateUser, String operateTime, String operateType,
			String targetSection, String doWhat, String result);

	/** Log server: the setup log entries of an organization, optionally of one user. */
	List<Map> getSetupLog(String orgId, String operateUser);

	/** Log server: records one system information entry. */
	void wSystemLogInfo(String orgId, String operateUser, String operateTime, String infoType, String logInfo);

	/** Log server: records one system error entry with its stack trace. */
	void wSystemLogError(String orgId, String operateUser, String operateTime, String errorType, String errorPrint);

	/** Log server: records one entry of a named log (e.g. "UserOperationLog"). */
	void wCommonLog(String logName, Map log);

	/** Data loader: exports the records of one object, or of all exportable objects when objid is null. */
	void dataexport(DataContext context, UserInfo userInfo, String objid, String fieldIds, boolean isTemplate,
			String conditionSql, String templateId, String filter, String expFormat, String zors, String zipPwd);

	/** Data loader: imports the uploaded file stored under dataImportId. */
	void dataImport(UserInfo userInfo, String webRoot, String objid, String dataImportId, String fileName,
			String operate, String mailUrl, Boolean validate, Boolean fireTriggers);

	/** Data loader: the recent "export" or "import" files of the user's database. */
	List<Map> getExportFiles(String type, UserInfo userInfo);

	/** Data loader: one stored file, keys "fag" (Boolean), "name" and "file" (byte[]). */
	Map filedown(UserInfo userInfo, String id);

	/** Job server: registers a scheduled job; answers "success" or "error". */
	String registerJob(Map job);

	/** Login server: the service address of an organization. */
	String getServiceURLByOrgId(String orgId);
}
