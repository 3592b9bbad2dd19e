/*
 * Servlet whose init() boots the application when the container loads it. It records the HTTP port
 * and server info to a properties file, then initialises the shared Cayenne configuration, the
 * cache client, MongoDB and the InitZentaRio settings in that order. Two configuration properties
 * then decide which background monitors start. Each step logs a success line only after it
 * returns, so the last logged line shows how far startup got.
 */
package com.meltevo.common;

import com.zentario.core.service.CCCached;
import com.zentario.core.service.InitZentaRio;
import com.zentario.database.mongo.MongoDB;
import com.meltevo.application.operation.monitor.FailureMonitor;
import com.meltevo.common.monitor.StartupMonitor;
import com.meltevo.util.FileTool;
import com.meltevo.util.FileUtil;

import java.io.File;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.cayenne.conf.DButil;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class InitCayenne extends HttpServlet {
	private static final long serialVersionUID = -960173945264426709L;

	/**
	 * A logger named "" is the java.util.logging root logger.
	 */
	Logger logger = Logger.getLogger("");

	public void init() throws ServletException {
		super.init();
		ServletContext application = getServletContext();

		String serverName = application.getServerInfo();
		setServerInfo(serverName);


		DButil.initializeSharedConfiguration(application);
		logger.info("...加载云存储配置信息成功!");

		CCCached.getInstance();
		logger.info("...加载缓存服务器配置成功!");

		MongoDB.getInstance();
		logger.info("...初始化MongoDB成功!");

		InitZentaRio.init();
		logger.info("...加载AcmeApp云配置信息成功!");
		
		// Status reporting starts only when the property is exactly "on"; null or any other value
		// skips it.
		if("on".equals(FileUtil.getCCPropertie("com.zentario.app.monitor.report.status"))){
			StartupMonitor.startup();
			logger.info("...启动AcmeApp应用服务器运行状态监控!");
		}
		
		// Only an app serial configured as "operation" starts the operations-platform monitors,
		// and both startup calls then run in sequence.
		if("operation".equals(FileUtil.getCCPropertie("com.zentario.app.sn"))){
			logger.info(">>>启动运营平台监控");
			com.meltevo.application.operation.monitor.StartupMonitor.startup();
			FailureMonitor.startup();
		}
		
		logger.info("======================AcmeApp应用程序-启动成功！=========================");

	}

	public void setServerInfo(String appServerInfos) {

		logger.info("Server根路径：" + System.getProperty("catalina.home"));
		String rootpath = System.getProperty("catalina.home");

		// Reads the container's server.xml under the catalina.home directory.
		File inputXml = new File(rootpath + "/conf/server.xml");
		SAXReader saxReader = new SAXReader();
		String serverPort = "";
		try {
			Document document = saxReader.read(inputXml);
			Element serverInfos = document.getRootElement();
			// Walks two levels below the root element; a Connector matches when its protocol
			// attribute equals HTTP/1.1 ignoring case and surrounding spaces, and a later match
			// overwrites an earlier port.
			for (Iterator i = serverInfos.elementIterator(); i.hasNext();) {
				Element serverInfo = (Element) i.next();

				for (Iterator j = serverInfo.elementIterator(); j.hasNext();) {
					Element node = (Element) j.next();

					if ("Connector".toLowerCase().equals(
							node.getName().trim().toLowerCase())
							&& node.attributeValue("protocol") != null
							&& "HTTP/1.1".toLowerCase().equals(
									node.attributeValue("protocol").trim()
											.toLowerCase())) {

						System.out.println(node.getName() + "--"
								+ node.attributeValue("protocol") + ":"
								+ node.attributeValue("port"));
						serverPort = node.attributeValue("port").trim();
					}

				}

			}

			// With a Connector protocol="HTTP/1.1" port="8080" the file holds
			// zentario.server.port.http=8080 and zentario.server.infos=<server info>; with no
			// match the port value is empty. Any exception above, such as a parse failure, skips
			// writing the file and is only printed.
			FileTool.writeFile(rootpath + "/ccsvr.properties",
					"zentario.server.port.http=" + serverPort + "\n"
							+ "zentario.server.infos=" + appServerInfos + "\n");

		} catch (Exception e) {

			e.printStackTrace();
		}


	}
}
