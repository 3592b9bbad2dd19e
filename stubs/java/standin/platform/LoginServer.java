package standin.platform;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;

import com.caucho.services.server.ServiceContext;
import com.meltevo.dbu.opcf.TblOpOrganization;

/**
 * Stand-in for the platform's login server (settings keys com.zentario.login.address and
 * com.zentario.login.cn.address): answers which application server serves an organization
 * (getServiceURLByOrgId, used for the links of the WeChat menu messages). Here one server serves
 * every organization of the public database: the web application this stand-in is mounted in,
 * whose address is taken from the call's own request. An unknown organization gets "Error".
 */
public class LoginServer extends PlatformServer {

	private static final long serialVersionUID = 1L;

	@Override
	public String getServiceURLByOrgId(String orgId) {
		List<?> orgs = DButil.getPublicContext().performQuery(
				new SelectQuery(TblOpOrganization.class, ExpressionFactory.matchDbExp("ID", orgId)));
		if (orgs.isEmpty()) {
			return "Error";
		}
		HttpServletRequest req = (HttpServletRequest) ServiceContext.getContextRequest();
		return req.getScheme() + "://" + req.getServerName() + ":" + req.getServerPort() + req.getContextPath();
	}
}
