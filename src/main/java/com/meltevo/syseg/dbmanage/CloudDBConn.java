/*
 * Opens a new JDBC connection to the domain database on each call, loading the driver class and
 * reading the URL, user and password from configuration properties. The caller must close the
 * connection it gets back.
 */
package com.meltevo.syseg.dbmanage;

import com.zentario.core.utils.ConfUtil;

import java.sql.Connection;
import java.sql.DriverManager;

public class CloudDBConn {
	public static Connection getDomainDBConnection()throws Exception{
		
		Connection conn=null;
		Class.forName(ConfUtil.getCCPropertie("com.zentario.domain.db.driver"));
	    String url=ConfUtil.getCCPropertie("com.zentario.domain.db.url"); 
		String username=ConfUtil.getCCPropertie("com.zentario.domain.db.user");  
		String password=ConfUtil.getCCPropertie("com.zentario.domain.db.password");
		conn= DriverManager.getConnection(url, username,password);
		return conn;
	}
}
