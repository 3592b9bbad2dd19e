/*
 * Opens Oracle JDBC connections for the operation tools. getConnection loads the driver class
 * named in configuration and picks the connection URL by a short server key. main is a standalone
 * helper that prints a CREATE FORCE VIEW script for each view of one schema.
 */
package com.meltevo.application.operation.database;

import com.zentario.core.utils.ConfUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class JDBCConn {

   public static final String DB54="DB54";
   public static final String DB139="DB139";
   public static final String DBVPN2="DBVPN2";
	public static void main(String[] args) throws Exception {
		Class.forName("oracle.jdbc.driver.OracleDriver");
		String url = "jdbc:oracle:thin:@203.0.113.2:1521:orcl";
		String user = "demoapp";
		String password = "<password>";
		Connection conn = DriverManager.getConnection(url, user, password);
		Statement sate = conn.createStatement();
		String strSql = "select view_name,text from all_views where owner='DEMOAPP'";
		ResultSet getResult = sate.executeQuery(strSql);
		while(getResult.next()){
			System.out.println("--*********创建视图:"+getResult.getString("view_name")+"*************");
			// FORCE lets the printed script create each view even if its base objects are missing
			// when it runs.
			System.out.println("create force view "+getResult.getString("view_name")+" as");
			System.out.println(getResult.getString("text"));
			System.out.println("--**********************");
		}
		conn.close();
	}

	/**
	 * connDB must be DB54, DB139 or DBVPN2; any other value leaves the URL empty, so DriverManager
	 * finds no driver for it and throws. The caller owns the returned connection and must close
	 * it.
	 */
	public static Connection getConnection(String username,String password,String connDB) throws Exception{
		Class.forName(ConfUtil.getCCPropertie("com.zentario.domain.db.driver"));
		String url = "";
		if(DB54.equals(connDB)){
			url = ConfUtil.getCCPropertie("com.zentario.operation.db.DB54.url");
		}

		if(DB139.equals(connDB)){
			url = ConfUtil.getCCPropertie("com.zentario.operation.db.DB139.url");
		}

		if(DBVPN2.equals(connDB)){
			url = ConfUtil.getCCPropertie("com.zentario.operation.db.DBVPN2.url");
		}
		Connection conn = DriverManager.getConnection(url, username, password);
		
		return conn;
	}
}
