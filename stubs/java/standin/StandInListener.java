package standin;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Stand-in start-up for `mvn jetty:run` (registered by stubs/override-web.xml): starts the replacements
 * for the hosts that can't be had here (the Oracle database on H2, the MongoDB server in memory, Baidu's sign-in, the WeChat API)
 * before the application's InitCayenne servlet connects to them.
 */
public class StandInListener implements ServletContextListener {

	public void contextInitialized(ServletContextEvent sce) {
		standin.oracle.OracleStandIn.start();
		standin.mongo.MongoStandIn.start();
		try {
			standin.baidu.BaiduOAuthStandIn.start();
			standin.weixin.WeiXinApiStandIn.start();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void contextDestroyed(ServletContextEvent sce) {
	}
}
