/*
 * Builds Cayenne domain configuration XML as strings and, as a side effect, builds driver XML for
 * the node's data source and stores it in a static map. For CCDOMAIN the values come from
 * configuration properties. For any other domain they come from OpSysDbDomain and OpSysDbMap rows
 * queried through the CCDOMAIN context. The node element points at its driver as
 * "DRIVERINFO=<key>", and getXMLCayenneNodeInfoFromNodeContainer returns the driver XML stored
 * under that key. So a domain's XML must be built before its node driver can be looked up.
 */
package com.meltevo.syseg.dbmanage;

import com.zentario.core.utils.ConfUtil;
import com.meltevo.dbu.ccdomain.OpSysDbDomain;
import com.meltevo.dbu.ccdomain.OpSysDbMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.QueryCacheStrategy;
import org.apache.cayenne.query.SelectQuery;

/***
 * 生产CAYENNE映射文件
 *
 */

public class CloudDatabaseConfigruation {
	/**
	 * Driver XML keyed by data source name, shared by all instances. Building the same key again
	 * overwrites its entry, and no code here removes entries.
	 */
	public static Map<String,String> nodeContainer=new HashMap();
    /**
     * 从数据库中取CAYENNE项目配置信息
     * @param domainName
     * @return
     */
	public String getXMLCayenneDomainInfoFromDataBase(String domainName){
		
		//query all node mapping files here from database. use StringBuffer to cache countent of xml file here.
		StringBuffer parseStr  = new StringBuffer("");
		// CCDOMAIN is answered from properties instead of a query, because the queries below
		// themselves run through the CCDOMAIN context.
		if("CCDOMAIN".equals(domainName)){
			return getCCDOMAINXML();
		}
		DataContext ctx = DButil.getUserContext("CCDOMAIN");
	  
		    //First step, query node data from database
			Expression domainExp = ExpressionFactory.matchExp("domainname", domainName);
			SelectQuery qrDomain = new SelectQuery(OpSysDbDomain.class,domainExp);
		  
		    // Only the first matching domain row is used. If no row matches, nothing is appended
		    // or stored and an empty string is returned.
		    List<OpSysDbDomain> targetDomain=ctx.performQuery(qrDomain);
		    /**
			某应用域对应的NODE中的数据在数据库中已经存在
			注意：不规范的处理方式，可以直接先取NODE的数据，然后按groupid将符合条件的MAP拿出来写入XML文件。
			下面的实现效果则是两次遍历数据完成既定的处理逻辑
			<node name="myNode" datasource="did" factory="org.apache.cayenne.conf.DriverDataSourceFactory"> 
				<map-ref name="GCRMMap"/> 
				<map-ref name="EVENTMAP"/> 
				<map-ref name="TSSMap"/> 
			</node>  
			 */
		    if((targetDomain!=null)&&(targetDomain.size()>0)){
		    	OpSysDbDomain dbDomain = targetDomain.get(0);
		    	// The map type is the domain type plus "MAP", so a domain type of "CRM" selects
		    	// maps whose maptype is 'CRMMAP'. The value is spliced into the expression text.
		    	Expression mapExp = Expression.fromString("maptype='"+dbDomain.getDomaintype()+"MAP"+"'");
				SelectQuery qrDataMap = new SelectQuery(OpSysDbMap.class,mapExp);
				// With the shared cache, a repeated query for the same map type may be answered
				// from Cayenne's query cache instead of the database.
				qrDataMap.setCacheStrategy(QueryCacheStrategy.SHARED_CACHE);
	    		//开始组合相关DATA MAP的数量和名称
			    List<OpSysDbMap> nodeMaps = ctx.performQuery(qrDataMap);
				parseStr.append("<domains project-version=\"3.0.0.1\"> \n ");
				parseStr.append("   <domain name=\""+domainName+"\">\n");
				// Each map is declared once here with its location and is referenced again inside
				// the node below, so the node serves every map of this type.
				for(OpSysDbMap dbmap:nodeMaps){
					parseStr.append("      <map name=\""+dbmap.getMapname()+"\" location=\""+dbmap.getMaplocation()+"\"/>\n");
				}
				//其基本信息需要另外读取，然后组合
				parseStr.append("      <node name=\""+domainName+"Node\" datasource=\"DRIVERINFO="+dbDomain.getDatasource()+"\" factory=\"org.apache.cayenne.conf.DriverDataSourceFactory\"> \n");
				for(OpSysDbMap dbmap:nodeMaps){
					parseStr.append("          <map-ref name=\""+dbmap.getMapname()+"\"/> \n");
				}
				parseStr.append("      </node> \n");
				parseStr.append("   </domain> \n");
				parseStr.append("</domains>");
				
				//Second step,put node information to Container
				
				StringBuffer nodeXML = new StringBuffer("");
				
				nodeXML.append("<driver project-version=\"3.0.0.1\" class=\""+dbDomain.getDrvierclass()+"\"> \n");
				nodeXML.append("   <url value=\""+dbDomain.getDbUrl()+"\"/>\n");
				nodeXML.append("   <connectionPool min=\""+dbDomain.getConnpoolMin()+"\" max=\""+dbDomain.getConnpoolMax()+"\"/>\n");
				nodeXML.append("   <login userName=\""+dbDomain.getUsername()+"\" password=\""+dbDomain.getPassword()+"\"/>\n");
				nodeXML.append("</driver>");
				// The key is the same datasource value written after "DRIVERINFO=" in the node
				// element above, which ties that node to this driver XML.
				nodeContainer.put(dbDomain.getDatasource(), nodeXML.toString());   
	    	}
		return parseStr.toString();
	}
 
	/**
	 * Gives the same layout as the query-based path, but with the single fixed map CCDMap and
	 * driver settings read from the com.zentario.domain.db.* properties.
	 */
	public String getCCDOMAINXML(){
		StringBuffer parseStr  = new StringBuffer("");
		parseStr.append("<domains project-version=\"3.0.0.1\"> \n ");
		parseStr.append("   <domain name=\"CCDOMAIN\">\n");
		parseStr.append("      <map name=\"CCDMap\" location=\"datamap/CCDMap.map.xml\"/>\n");
		//其基本信息需要另外读取，然后组合
		parseStr.append("      <node name=\"CCDOMAINNode\" datasource=\"DRIVERINFO="+"NODE-"+"CCDOMAIN"+"\" factory=\"org.apache.cayenne.conf.DriverDataSourceFactory\"> \n");
		parseStr.append("          <map-ref name=\"CCDMap\"/> \n");
		
		parseStr.append("      </node> \n");
		parseStr.append("   </domain> \n");
		parseStr.append("</domains>");
		StringBuffer nodeXML = new StringBuffer("");
		
		nodeXML.append("<driver project-version=\"3.0.0.1\" class=\""+ConfUtil.getCCPropertie("com.zentario.domain.db.driver")+"\"> \n");
		nodeXML.append("   <url value=\""+ConfUtil.getCCPropertie("com.zentario.domain.db.url")+"\"/>\n");
		nodeXML.append("   <connectionPool min=\""+ConfUtil.getCCPropertie("com.zentario.domain.db.connpool.min")+"\" max=\""+ConfUtil.getCCPropertie("com.zentario.domain.db.connpool.max")+"\"/>\n");
		nodeXML.append("   <login userName=\""+ConfUtil.getCCPropertie("com.zentario.domain.db.user")+"\" password=\""+ConfUtil.getCCPropertie("com.zentario.domain.db.password")+"\"/>\n");
		nodeXML.append("</driver>");
		// This key matches the "DRIVERINFO=NODE-CCDOMAIN" value written into the node element
		// above.
		nodeContainer.put("NODE-CCDOMAIN", nodeXML.toString());   
		return parseStr.toString();
	}
	/**
	 * 通过node名称获取NODE XML文件（目前返回空字符串）
	 * @param nodeName:node 名称标示
	 * @return
	 */
	public String getXMLCayenneNodeInfoFromDataBase(String nodeName ){
		String parseStr  ="";
			return parseStr;
		}
	/**
	 * 从CONTAINER中读取已经生成好的NODE文件
	 * @param nodeKey:node key
	 * @return String
	 */
	public static String getXMLCayenneNodeInfoFromNodeContainer(String nodeKey){	
		// Returns null for a key that no domain build has stored yet.
		return 	nodeContainer.get(nodeKey)	;

	}
	
}
