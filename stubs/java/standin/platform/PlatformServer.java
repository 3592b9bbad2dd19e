package standin.platform;

import com.caucho.hessian.server.HessianServlet;
import com.meltevo.common.UserInfo;
import com.zentario.remoteservice.webservice.CCWSCaller;
import com.zentario.remoteservice.webservice.CCWService;

import java.util.List;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.apache.cayenne.access.DataContext;

/**
 * Stand-in for the platform's outside servers that the application reaches through CCWSCaller
 * (Hessian over HTTP): the common base of LogServer, JobServer and DataLoaderServer. Each
 * subclass does the work of one server; a call meant for another server is refused.
 */
public abstract class PlatformServer extends HessianServlet implements CCWService {

	private static final long serialVersionUID = 1L;

	@Override
	public void init(ServletConfig config) throws ServletException {
		setHomeAPI(CCWService.class);
		super.init(config);
		getSerializerFactory().addFactory(new CCWSCaller.ContextSerializerFactory());
	}

	private UnsupportedOperationException notHere(String method) {
		return new UnsupportedOperationException(getClass().getSimpleName() + " does not serve " + method);
	}

	@Override
	public void recordSetupLog(String orgId, String operateUser, String operateTime, String operateType,
			String targetSection, String doWhat, String result) {
		throw notHere("recordSetupLog");
	}

	@Override
	public List<Map> getSetupLog(String orgId, String operateUser) {
		throw notHere("getSetupLog");
	}

	@Override
	public void wSystemLogInfo(String orgId, String operateUser, String operateTime, String infoType, String logInfo) {
		throw notHere("wSystemLogInfo");
	}

	@Override
	public void wSystemLogError(String orgId, String operateUser, String operateTime, String errorType, String errorPrint) {
		throw notHere("wSystemLogError");
	}

	@Override
	public void wCommonLog(String logName, Map log) {
		throw notHere("wCommonLog");
	}

	@Override
	public void dataexport(DataContext context, UserInfo userInfo, String objid, String fieldIds, boolean isTemplate,
			String conditionSql, String templateId, String filter, String expFormat, String zors, String zipPwd) {
		throw notHere("dataexport");
	}

	@Override
	public void dataImport(UserInfo userInfo, String webRoot, String objid, String dataImportId, String fileName,
			String operate, String mailUrl, Boolean validate, Boolean fireTriggers) {
		throw notHere("dataImport");
	}

	@Override
	public List<Map> getExportFiles(String type, UserInfo userInfo) {
		throw notHere("getExportFiles");
	}

	@Override
	public Map filedown(UserInfo userInfo, String id) {
		throw notHere("filedown");
	}

	@Override
	public String registerJob(Map job) {
		throw notHere("registerJob");
	}

	@Override
	public String getServiceURLByOrgId(String orgId) {
		throw notHere("getServiceURLByOrgId");
	}
}
