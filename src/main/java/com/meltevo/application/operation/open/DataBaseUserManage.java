/*
 * Creates an Oracle schema user. CreateDbUser checks its three inputs and writes a script with
 * create-user, grant and quota statements to a fixed relative file. It then runs that file through
 * Ant's SQLExec using fixed connection settings.
 */
package com.meltevo.application.operation.open;

import com.meltevo.util.FileTool;

import java.io.File;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.SQLExec;

public class DataBaseUserManage {

	
	public void CreateDbUser(String userName,String passWord,String tableSpace){
		SQLExec sqlExec =new  SQLExec();  
		sqlExec.setDriver("oracle.jdbc.driver.OracleDriver"); 
		sqlExec.setUrl("jdbc:oracle:thin:@203.0.113.10:1521:orcl");
		sqlExec.setUserid("zentario_operation");
		sqlExec.setPassword("PASSWORD_PLACEHOLDER");
		
		// Each value is placed inside double quotes in the script, so a quote, a line break or a
		// NUL is rejected here. A null value passes the check and is written into the script as
		// the text null.
		checkQuotedValue(userName);
		checkQuotedValue(passWord);
		checkQuotedValue(tableSpace);
		
		String createUserSql = "CREATE USER \""+userName+"\" PROFILE \"DEFAULT\" IDENTIFIED BY "
				+ "\""+passWord+"\" DEFAULT TABLESPACE \""+tableSpace+"\" ACCOUNT UNLOCK;";
		
		StringBuffer execSql = new StringBuffer();
		execSql.append(createUserSql+"\n");
		
		execSql.append("GRANT \"CONNECT\" TO \""+userName+"\";\n");
		execSql.append("GRANT \"RESOURCE\" TO \""+userName+"\";\n");
		
		// The user loses the global unlimited tablespace privilege and gets unlimited quota only
		// on its own default tablespace.
		execSql.append("revoke unlimited tablespace from  \""+userName+"\";\n");
		execSql.append("alter user \""+userName+"\" quota unlimited on \""+tableSpace+"\";\n");
		
		
		String filePath = "src/application/res/com/meltevo/application/operation/sqlscript/CreateDbUser_Oracle.sql";
		
	    // Write errors are only printed. SQLExec still runs whatever file is at the path
	    // afterwards.
	    try {
			FileTool.deleteFile(new File(filePath));
			FileTool.createFile(filePath); 
		    FileTool.writeFile(filePath, execSql.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}  
	    
	    sqlExec.setSrc(new File(filePath));  
	    sqlExec.setPrint(true);  
	    sqlExec.setProject(new Project());  
	    sqlExec.execute();  
	    
	}
	
	
	private static void checkQuotedValue(String value) {
		if (value != null && (value.indexOf('"') >= 0 || value.indexOf('\n') >= 0
				|| value.indexOf('\r') >= 0 || value.indexOf('\0') >= 0)) {
			throw new IllegalArgumentException("Invalid character in quoted identifier or password");
		}
	}
	
	public static void main(String[] args) {
		DataBaseUserManage dbum = new DataBaseUserManage();
		dbum.CreateDbUser("CUST_U_005", "PASSWORD_PLACEHOLDER", "CUST_U_005");
	}
	
}
