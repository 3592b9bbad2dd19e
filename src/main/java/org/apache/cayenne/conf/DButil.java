/*
 * Keeps one Cayenne DataDomain per tenant database in the shared Configuration and loads missing
 * ones on demand. getUserContext finds a domain or calls loadDomain. loadDomain takes that
 * domain's XML from cayenne.xml with the other domains stripped, or else the registry's generated
 * XML, loads it into the shared configuration, and runs the schema and data scripts when a map's
 * first table is missing. CloudConfiguration resolves resources under CONF_PATH and hands
 * "DRIVERINFO=" data sources to NodeDataSourceFactory. Methods that change the configuration are
 * static synchronized, so they share the DButil.class monitor with the double-checked setup in
 * getSharedConfiguration.
 */
package org.apache.cayenne.conf;

import com.meltevo.syseg.dbmanage.CloudDatabaseConfigruation;
import com.zentario.core.utils.ConfUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.servlet.ServletContext;

import org.apache.cayenne.CayenneRuntimeException;
import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.access.DataDomain;
import org.apache.cayenne.access.DataNode;
import org.apache.cayenne.map.DataMap;
import org.apache.cayenne.map.DbEntity;
import org.apache.cayenne.map.ObjEntity;
import org.apache.commons.io.IOUtils;
import org.apache.tools.ant.Project;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.apache.tools.ant.taskdefs.SQLExec;

/**
 * 多租户数据库域管理：每个数据库(dbIndex)对应共享Configuration中的一个同名DataDomain。
 * 域先在classpath com/meltevo/dbu/conf/cayenne.xml中查找，没有时按名称从CCDOMAIN注册库
 * (CloudDatabaseConfigruation)生成后加载；被移除的域下次访问时重新加载。数据库为空时执行该库的建表脚本和初始数据脚本。
 */
public class DButil {

	/** cayenne.xml、*.map.xml、*Node.driver.xml、建表及初始数据脚本所在的classpath目录 */
	public static final String CONF_PATH = "com/meltevo/dbu/conf";

	/** 域注册库 */
	public static final String REGISTRY_DOMAIN = "CCDOMAIN";

	/**
	 * Marks a data-source location as a node-container key: NodeDataSourceFactory strips this
	 * prefix, so "DRIVERINFO=n1" looks up "n1".
	 */
	private static final String DRIVERINFO = "DRIVERINFO=";

	/**
	 * Used only by runScript to report each script that was run.
	 */
	private static Logger logger = Logger.getLogger(DButil.class.getName());

	/**
	 * 初始化共享配置：加载cayenne.xml中的域和CCDOMAIN注册库。
	 * 
	 * @param application
	 */
	public static synchronized void initializeSharedConfiguration(ServletContext application) {
		initializeSharedConfiguration();
	}

	/** 同上，供无Servlet环境使用 */
	public static synchronized void initializeSharedConfiguration() {
		CloudConfiguration conf = new CloudConfiguration();
		// The CloudConfiguration is installed before loadDomain is called below, so
		// getSharedConfiguration already sees it and does not start a second initialization.
		Configuration.initializeSharedConfiguration(conf);
		for (DataDomain domain : new ArrayList<DataDomain>(conf.getDomains())) {
			prepareDatabase(domain);
		}
		// The registry domain is loaded last. If cayenne.xml defines it, loadDomain returns it at
		// once; otherwise its XML comes from CloudDatabaseConfigruation.
		loadDomain(REGISTRY_DOMAIN);
	}

	/**
	 * 取得某数据库的DataContext（每次调用新建）；该库的域未加载时先加载。
	 * 
	 * @param domainName 数据库域名(dbIndex)
	 * @return
	 */
	public static DataContext getUserContext(String domainName) {
		DataDomain domain = getSharedConfiguration().getDomain(domainName);
		if (domain == null) {
			// This lookup holds no lock; loadDomain is synchronized and checks again, so
			// concurrent first calls for one database load it once.
			domain = loadDomain(domainName);
		}
		return domain.createDataContext();
	}

	/** 公共库(OPCF)的DataContext，库名见属性com.zentario.domain.load.unauth.name */
	public static DataContext getPublicContext() {
		return getUserContext(ConfUtil.getCCPropertie("com.zentario.domain.load.unauth.name"));
	}

	/**
	 * 移除某数据库域并关闭其连接池，下次访问时重新加载
	 * 
	 * @param domainName
	 */
	public static synchronized void removeDomainNode(String domainName) {
		Configuration conf = getSharedConfiguration();
		DataDomain domain = conf.getDomain(domainName);
		if (domain != null) {
			// The domain is taken out of the configuration before shutdown, so a later
			// getUserContext misses it and reloads it instead of getting the closed domain.
			conf.removeDomain(domainName);
			domain.shutdown();
		}
	}

	/** 移除除CCDOMAIN以外的全部数据库域 */
	public static synchronized void removeAllDomainNode() {
		// A copy is iterated because removeDomainNode removes entries from the configuration's
		// domain collection during the loop.
		Collection<DataDomain> domains = new ArrayList<DataDomain>(getSharedConfiguration().getDomains());
		for (DataDomain domain : domains) {
			if (!REGISTRY_DOMAIN.equals(domain.getName())) {
				removeDomainNode(domain.getName());
			}
		}
	}

	/** 共享配置；InitCayenne之前被调用时先初始化 */
	private static Configuration getSharedConfiguration() {
		// The first check holds no lock. The second runs under the DButil.class monitor, the same
		// one the static synchronized methods use, so only one thread installs the
		// CloudConfiguration, and it replaces any other kind of shared configuration.
		if (!(Configuration.sharedConfiguration instanceof CloudConfiguration)) {
			synchronized (DButil.class) {
				if (!(Configuration.sharedConfiguration instanceof CloudConfiguration)) {
					initializeSharedConfiguration();
				}
			}
		}
		return Configuration.sharedConfiguration;
	}

	/** 按CCDOMAIN注册信息生成域配置并加入共享配置 */
	private static synchronized DataDomain loadDomain(String domainName) {
		// This may run the whole initialization, which itself calls loadDomain for CCDOMAIN; the
		// class monitor is reentrant, so that nested call does not block.
		Configuration conf = getSharedConfiguration();
		DataDomain domain = conf.getDomain(domainName);
		// Checked again under the lock, because another thread may have loaded the domain after
		// the caller's unlocked miss.
		if (domain != null) {
			return domain;
		}
		// A domain defined in cayenne.xml takes precedence over the registry.
		String xml = getDomainXMLFromCayenneXML(conf, domainName);
		if (xml == null) {
			xml = new CloudDatabaseConfigruation().getXMLCayenneDomainInfoFromDataBase(domainName);
		}
		if (xml == null || xml.length() == 0) {
			throw new CayenneRuntimeException("数据库域未注册：" + domainName);
		}
		try {
			RuntimeLoadDelegate delegate = new RuntimeLoadDelegate(conf, new ConfigStatus());
			// The domain is looked up again afterwards, so XML that defines no domain of this name
			// ends in the load-failure error.
			new ConfigLoader(delegate).loadDomains(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		} catch (CayenneRuntimeException e) {
			// Cayenne errors pass through with their own message; any other failure is wrapped
			// with the domain name.
			throw e;
		} catch (Exception e) {
			throw new CayenneRuntimeException("数据库域加载失败：" + domainName, e);
		}
		domain = conf.getDomain(domainName);
		if (domain == null) {
			throw new CayenneRuntimeException("数据库域加载失败：" + domainName);
		}
		// The tables are prepared before the domain is returned, so the first context created on
		// it finds them.
		prepareDatabase(domain);
		return domain;
	}

	/** cayenne.xml中只含该域的配置，cayenne.xml中没有该域时返回null */
	private static String getDomainXMLFromCayenneXML(Configuration conf, String domainName) {
		InputStream in = conf.getDomainConfiguration();
		if (in == null) {
			return null;
		}
		try {
			Document document = new SAXReader().read(in);
			boolean found = false;
			// The element list is copied because non-matching domains are removed from the root
			// while looping.
			for (Object domain : new ArrayList<Object>(document.getRootElement().elements("domain"))) {
				if (domainName.equals(((Element) domain).attributeValue("name"))) {
					found = true;
				} else {
					// Every other domain is dropped, so loading the returned XML creates only this
					// one; asked for B in a file defining A and B, only B's element remains.
					document.getRootElement().remove((Element) domain);
				}
			}
			return found ? document.asXML() : null;
		} catch (DocumentException e) {
			throw new CayenneRuntimeException("cayenne.xml读取失败", e);
		} finally {
			IOUtils.closeQuietly(in);
		}
	}

	/**
	 * 数据库中还没有某DataMap的表时，执行该映射的建表脚本schema-&lt;包名&gt;.sql和初始数据脚本
	 * data-&lt;包名&gt;.sql(包名为实体类所在包的最后一段：ccdomain、opcf、oltp)。
	 */
	private static void prepareDatabase(DataDomain domain) {
		for (DataNode node : domain.getDataNodes()) {
			for (DataMap map : node.getDataMaps()) {
				String key = scriptKey(map);
				try {
					// A map without a usable package (null key) gets no scripts. The schema script
					// runs before the data script, so the inserts find their tables.
					if (key != null && !hasTables(node, map)) {
						runScript(node, "schema-" + key + ".sql");
						runScript(node, "data-" + key + ".sql");
					}
				} catch (CayenneRuntimeException e) {
					throw e;
				} catch (Exception e) {
					throw new CayenneRuntimeException("数据库初始化失败：" + domain.getName(), e);
				}
			}
		}
	}

	/** 查询映射中的第一张表，表不存在即视为空库 */
	private static boolean hasTables(DataNode node, DataMap map) throws Exception {
		// Only the first DbEntity is probed. A map with no DbEntities counts as having tables, so
		// no script runs for it.
		Iterator<DbEntity> it = map.getDbEntities().iterator();
		if (!it.hasNext()) {
			return true;
		}
		Connection conn = node.getDataSource().getConnection();
		try {
			Statement st = conn.createStatement();
			try {
				st.executeQuery("select count(*) from " + it.next().getFullyQualifiedName()).close();
				return true;
			} catch (SQLException e) {
				// Any SQLException from the probe, whatever its cause, counts as a missing table.
				return false;
			} finally {
				st.close();
			}
		} finally {
			conn.close();
		}
	}

	/**
	 * Takes the first ObjEntity whose class name contains a dot after its first character, drops
	 * the class name and returns the last package segment: "a.b.oltp.Foo" gives "a.b.oltp", then
	 * "oltp". Returns null when no entity qualifies.
	 */
	private static String scriptKey(DataMap map) {
		for (ObjEntity entity : map.getObjEntities()) {
			String pkg = entity.getClassName();
			if (pkg != null && pkg.lastIndexOf('.') > 0) {
				pkg = pkg.substring(0, pkg.lastIndexOf('.'));
				return pkg.substring(pkg.lastIndexOf('.') + 1);
			}
		}
		return null;
	}

	/** 用Ant SQLExec在该节点的数据库上执行classpath中的脚本 */
	private static void runScript(DataNode node, String script) throws Exception {
		InputStream in = DButil.class.getClassLoader().getResourceAsStream(CONF_PATH + "/" + script);
		if (in == null) {
			// A missing script is skipped without error, so a map may have a schema script and no
			// data script.
			return;
		}
		String sql;
		try {
			sql = IOUtils.toString(in, "UTF-8");
		} finally {
			in.close();
		}
		final Connection conn = node.getDataSource().getConnection();
		try {
			// SQLExec is given the node's own connection instead of opening one from driver and
			// URL settings.
			SQLExec sqlExec = new SQLExec() {
				@Override
				protected Connection getConnection() {
					return conn;
				}
			};
			sqlExec.addText(sql);
			sqlExec.setProject(new Project());
			sqlExec.execute();
		} finally {
			// SQLExec may already have closed the connection, so it is closed only while still
			// open.
			if (!conn.isClosed()) {
				conn.close();
			}
		}
		logger.info("...数据库" + node.getName() + "执行" + script + "完成");
	}

	/**
	 * Cayenne配置：资源在CONF_PATH下查找；节点数据源"DRIVERINFO=&lt;key&gt;"的驱动配置取自
	 * CloudDatabaseConfigruation.nodeContainer。
	 */
	static class CloudConfiguration extends DefaultConfiguration {

		CloudConfiguration() {
			// cayenne.xml and the map files are looked up under CONF_PATH.
			super(DEFAULT_DOMAIN_FILE);
			addClassPath(CONF_PATH);
		}

		@Override
		protected InputStream getMapConfiguration(String location) {
			InputStream in = super.getMapConfiguration(location);
			// Falls back to the bare file name, so "x/y/oltp.map.xml" is retried as "oltp.map.xml"
			// under CONF_PATH.
			if (in == null && location.indexOf('/') >= 0) {
				in = super.getMapConfiguration(location.substring(location.lastIndexOf('/') + 1));
			}
			return in;
		}

		@Override
		public DataSourceFactory getDataSourceFactory(String dataSourceFactory) {
			// Nodes that name no factory, or the driver factory, get NodeDataSourceFactory; any
			// other factory keeps Cayenne's default handling.
			if (dataSourceFactory == null || DriverDataSourceFactory.class.getName().equals(dataSourceFactory)) {
				try {
					return new NodeDataSourceFactory();
				} catch (Exception e) {
					throw new CayenneRuntimeException(e);
				}
			}
			return super.getDataSourceFactory(dataSourceFactory);
		}
	}

	static class NodeDataSourceFactory extends DriverDataSourceFactory {

		NodeDataSourceFactory() throws Exception {
			super();
		}

		@Override
		protected InputStream getInputStream(String location) {
			// When the node container has no entry for the key, null is returned; locations
			// without the prefix go to the default lookup.
			if (location != null && location.startsWith(DRIVERINFO)) {
				String xml = CloudDatabaseConfigruation
						.getXMLCayenneNodeInfoFromNodeContainer(location.substring(DRIVERINFO.length()));
				if (xml == null) {
					return null;
				}
				try {
					return new ByteArrayInputStream(xml.getBytes("UTF-8"));
				} catch (java.io.UnsupportedEncodingException e) {
					throw new CayenneRuntimeException(e);
				}
			}
			return super.getInputStream(location);
		}
	}
}
