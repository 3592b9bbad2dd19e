/*
 * Builds small Oracle insert scripts from caller values, writes each one to a fixed script file,
 * and runs that file through Ant's SQLExec task. openOrg writes an organization row, a
 * database-index row and an admin user row, all keyed by the same orgid. openUser writes a single
 * system-user row. Each method recreates its script file before running it, so the file holds only
 * the statements just built.
 */
package com.meltevo.application.operation.open;

import com.meltevo.util.FileTool;

import java.io.File;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.SQLExec;

public class RunnableOpenSQL {

	/**
	 * orgid is the id of the organization and dbindex rows and the organization_id of the other
	 * two rows; the user id wraps it, so orgid "42" gives "00542001".
	 */
	public void openOrg(String opDbName, String opDbPsw, String orgid, String orgName,
			String dbLink, String userName) {

		SQLExec sqlExec = new SQLExec();

		sqlExec.setDriver("oracle.jdbc.driver.OracleDriver");

		sqlExec.setUrl("jdbc:oracle:thin:@203.0.113.10:1521:orcl");
		sqlExec.setUserid(opDbName);
		sqlExec.setPassword(opDbPsw);

		StringBuffer execSql = new StringBuffer();
		// tbl_op_organization 对应数据库的数据
		execSql
				.append("insert into tbl_op_organization (ID, ORGNAME, CREATEDATE, LASTMODIFYDATE,ORG_PACKAGE) values ('");
		execSql.append(escape(orgid) + "','");
		execSql.append(escape(orgName) + "',");
		// Both date columns get the same fixed literal, not the current time.
		execSql.append("to_date('01-10-2011 00:00:00', 'dd-mm-yyyy hh24:mi:ss'),");
		execSql
				.append("to_date('01-10-2011 00:00:00', 'dd-mm-yyyy hh24:mi:ss'),'");
		// ORG_PACKAGE receives an empty string literal.
		execSql.append("');\n");

		execSql.append("insert into tbl_op_dbindex(ID,dbindexname,organization_id,dbtype) values ('");
		execSql.append(escape(orgid) + "','");
		execSql.append(escape(dbLink) + "','");
		execSql.append(escape(orgid) + "','");
		execSql.append("OLTP');\n");

		execSql
				.append("insert into tbl_op_user(id,username,organization_id,isadmin,alias) values('");
		execSql.append("005" + escape(orgid) + "001','");
		execSql.append(escape(userName) + "','");
		execSql.append(escape(orgid) + "','");
		execSql.append("0','admin');\n");
		String filePath = "src/application/res/com/meltevo/application/operation/sqlscript/OpenInitOrg.sql";
		try {
			// Deleting before creating drops any earlier statements; if writing fails, the
			// exception is only printed and the script is still run.
			FileTool.deleteFile(new File(filePath));
			FileTool.createFile(filePath);
			FileTool.writeFile(filePath, execSql.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		sqlExec.setSrc(new File(filePath));
		sqlExec.setPrint(true);
		// Execution relies on the task having a Project, so a new empty one is supplied.
		sqlExec.setProject(new Project());

		sqlExec.execute();

	}

	public void openUser(String dbName, String dbPsw, String loginName, String email) {

		SQLExec sqlExec = new SQLExec();

		sqlExec.setDriver("oracle.jdbc.driver.OracleDriver");

		sqlExec.setUrl("jdbc:oracle:thin:@203.0.113.10:1521:orcl");
		sqlExec.setUserid(dbName);
		sqlExec.setPassword(dbPsw);

		StringBuffer execSql = new StringBuffer();
		// tp_sys_user 对应数据库的数据
		execSql
				.append("insert into tp_sys_user (ID, LOGIN_NAME, PWD, LAST_NAME, EMAIL, PROFILE_ID, ISUSING, LANGUAGE_LOCALE_KEY, FIRST_NAME, ALIAS,NAME, IS_DELETED) values ('");
		// The id and PWD values are fixed; only the login name and email come from the caller.
		execSql.append("0050000000000000001','");
		execSql.append(escape(loginName) + "','");
		execSql.append("96e79218965eb72c92a549dd5a330112','sys','");
		execSql.append(escape(email) + "','");
		execSql.append("aaa000001','1', 'zh', 'admin', 'admin','sysadmin','0');\n");

		String filePath = "src/application/res/com/meltevo/application/operation/sqlscript/OpenInitUser.sql";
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

	// doubles single quotes so the value stays inside its SQL string literal
	private static String escape(String value) {
		// A null value stays null, and concatenation then writes the text null inside the quotes;
		// "O'Brien" becomes "O''Brien".
		if (value == null) {
			return null;
		}
		return value.replace("'", "''");
	}

	public static void main(String[] args) {
		// Runs only openUser, with sample arguments.
		RunnableOpenSQL ro = new RunnableOpenSQL();
		ro.openUser("cust_u_example", "<db-password>", "admin@customer.example",
				"support@vendor.example");
	}

}
