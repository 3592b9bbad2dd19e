/*
 * Sets up a tenant account using two Cayenne contexts, one for the TblOp records and one for the
 * TpCDatatable records. createOrganization saves the organization and then assigns the first
 * available OLTP database: it writes an assignment record and a database index keyed by the
 * organization code, and marks that database as in use. initAdminUser and resendOpenEmail depend
 * on that index. They resolve orgId to the organization code, find its single OLTP index, connect
 * over JDBC to the tenant schema, write the admin row and email the plain password. Both contexts
 * are instance fields, so each commitChanges call also sends any change an earlier call left
 * pending in the same context.
 */
package com.meltevo.application.operation.open;

import com.meltevo.application.operation.database.EncryptUtil;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.dbu.oltp.TpCDatatable10;
import com.meltevo.dbu.oltp.TpCDatatable8;
import com.meltevo.dbu.oltp.TpCDatatable9;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.dbu.opcf.TblOpDbindex;
import com.meltevo.dbu.opcf.TblOpLicence;
import com.meltevo.dbu.opcf.TblOpOrganization;
import com.meltevo.dbu.opcf.TblOpUser;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.common.service.emailservice.SendNoLogin;
import com.meltevo.platform.object.CCObject;
import com.meltevo.platform.publik.service.CCService;
import com.meltevo.util.RandomString;
import com.meltevo.util.TimeUtil;
import com.meltevo.util.WebUtils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.List;

import md5.MD5;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.SelectQuery;
import org.apache.cayenne.query.SortOrder;

public class OpenAccount {

	/**
	 * Holds the TpCDatatable records (organizations by orgId, candidate databases, assignments).
	 * It is created for each instance from the CCOPERATION configuration.
	 */
	private DataContext userContext = DButil
			.getUserContext("CCOPERATION");
	private DataContext publicContext = DButil.getPublicContext();
	
	//创建企业 
	public String createOrganization(String orgName,String orgCode,UserInfo userInfo,String orgId,String orgType,String orgDomain,String initAppVersionId) {
		TblOpOrganization org = (TblOpOrganization) publicContext
				.newObject(TblOpOrganization.class);
		org.setOrgname(orgName);
		org.setInitOrgname(orgName);
		// getOrgCode builds the code as "cc" plus eight date characters, so substring(10) keeps
		// the random number and the three-character suffix. A code shorter than 10 characters
		// throws StringIndexOutOfBoundsException before any commit.
		org.setOrgPackage(orgCode.substring(10));
		org.setId(orgCode);
		org.setCreatedate(new Date());
		org.setLastmodifydate(new Date());
		org.setCreatebyid("operationAdmin");
		org.setLastmodifybyid("operationAdmin");
		// This is committed before the database assignment, so the organization row stays even
		// when dataBaseAssign finds no database or fails.
		publicContext.commitChanges();
		
		//分配数据库
		dataBaseAssign(userInfo,orgCode,orgId,orgType,orgDomain,initAppVersionId);
		
		return orgCode;
	}
	
	//获取企业编码
	public String getOrgCode() {
		String strDate = TimeUtil.formatDate(new Date(),
				"yyyyMMdd");

		RandomString rs = new RandomString();

		// With the pattern yyyyMMdd, substring(5) keeps the last three characters: the pattern
		// letters "yyyyMMdd" give "Mdd", the last month digit plus the day.
		String rStr = rs.getNumber()+strDate.substring(5);
		
		String orgCode = "cc" + strDate + rStr;

		return orgCode;
	}
	
	//分配数据库
	private  void dataBaseAssign(UserInfo userInfo,String orgCode,String orgId,String orgType,String orgDomain,String initAppVersionId){

		// Maps orgType to the label filtered on strField16. An orgType outside these four values
		// leaves the label empty.
		String ccDbType ="";
		
		if("客户".equals(orgType)){
			ccDbType = "生产库";
		}
		if("DEMO".equals(orgType)){
			ccDbType = "DEMO";
		}
		if("版本开发系统".equals(orgType)){
			ccDbType = "版本开发库";
		}
		if("版本基线系统".equals(orgType)){
			ccDbType = "版本基线库";
		}
		
		CCService ccs = new CCService(userInfo);
		
		// An empty result makes get(0) below throw. The catch at the end turns that into a printed
		// stack trace, and nothing is assigned.
		List<CCObject> confItem = ccs.cqlQuery("pzxgl", " select pzxz__c as pzxz from pzxgl__ccobj where pzxbm__c='"+orgDomain+"_DB_RELATION'");
		
		try{
			String pzxz = String.valueOf(confItem.get(0).get("pzxz"));
			String relatedDB ="";
			if(!"".equals(pzxz)){
				String[] app_db = pzxz.split(":");
				// Keeps the second colon-separated part without braces: "k:{'A','B'}" gives
				// "'A','B'" for the IN list. A value with no colon throws
				// ArrayIndexOutOfBoundsException, which the catch below handles.
				relatedDB = app_db[1].replace("{", "").replace("}", "");
			}
		
		Expression exp = Expression.fromString("strField8='可用' and strField16='"+ccDbType+"' "
				+ "and  strField1='OLTP' "
				+ "and strField4 in ("+relatedDB+")"
				+"and lookupField2='"+initAppVersionId+"'");
		
		SelectQuery query = new SelectQuery(TpCDatatable10.class, exp);
		
		query.addOrdering(new Ordering("name", SortOrder.ASCENDING));
		//按名称顺序选择第一个可用数据库
		List<TpCDatatable10> avaliableDataBase = userContext.performQuery(query);
		
		if(avaliableDataBase != null && avaliableDataBase.size()>0){
			//可以入驻数据库
			TpCDatatable9 orgDataBase = (TpCDatatable9) userContext.newObject(TpCDatatable9.class);
			
			// The assignment id is the database id with its first three characters replaced:
			// "a10XYZ" becomes "a09XYZ".
			orgDataBase.setId("a09"+avaliableDataBase.get(0).getId().substring(3));
			orgDataBase.setName(avaliableDataBase.get(0).getName());
			orgDataBase.setLookupField1(orgId);//组织对象id
			orgDataBase.setLookupField2(avaliableDataBase.get(0).getId());//数据库对象id
			orgDataBase.setStrField1("OLTP");
			orgDataBase.setIsDeleted("0");
			
			
			TblOpDbindex dbIndex = (TblOpDbindex) publicContext
					.newObject(TblOpDbindex.class);
			
			// initAdminUser and resendOpenEmail later find this index by organizationId and dbtype
			// OLTP, and they require exactly one match.
			dbIndex.setId(orgCode);
			dbIndex.setOrganizationId(orgCode);
			// strField2, strField3 and strField4 of the chosen database become the index name, the
			// user name and the dbdomain. getUserConn uses the last two to connect.
			dbIndex.setDbindexname(avaliableDataBase.get(0).getStrField2());
			dbIndex.setDbtype("OLTP");
			dbIndex.setUsername(avaliableDataBase.get(0).getStrField3());
			dbIndex.setDomain(orgDomain);
			dbIndex.setDbdomain(avaliableDataBase.get(0).getStrField4());
			dbIndex.setCreatedate(new Date());
			dbIndex.setLastmodifydate(new Date());
			
			// The index is committed first. The assignment record and the in-use mark are
			// committed together in userContext afterwards, so if that second commit fails, the
			// index row already exists.
			publicContext.commitChanges();
			// The query selects only strField8='可用', so this mark keeps later assignments from
			// picking the same database.
			avaliableDataBase.get(0).setStrField8("使用中");
			userContext.commitChanges();
		}else{
			System.out.println("无可用数据库，请联系运营管理员创建数据库！");
		}
		
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	//初始化管理员
	public void initAdminUser(String orgId,String loginName,String userName,String email) throws BusiException{

		// The organization code is strField1 of the TpCDatatable8 row whose id is orgId. No match
		// makes get(0) throw IndexOutOfBoundsException.
		Expression orgExp = Expression
				.fromString("id='" + orgId + "'");
		SelectQuery orgQuery = new SelectQuery(TpCDatatable8.class, orgExp);
		List<TpCDatatable8> org = userContext.performQuery(orgQuery);
		
		RandomString rs = new RandomString();		
		String strDate = TimeUtil.formatDate(new Date(),
				"yyyyMMdd");
		
		String orgCode = org.get(0).getStrField1();
		
		TblOpUser opuser = (TblOpUser) publicContext
				.newObject(TblOpUser.class);
		
		opuser.setId("005cca"+strDate+rs.getNumber());
		opuser.setUsername(loginName);
		opuser.setIsadmin(false);
		opuser.setOrganizationId(orgCode);
		opuser.setAlias(userName);
		// Any commit failure is reported as the login name being taken, whatever the actual cause.
		try{
		publicContext.commitChanges();
		}catch(Exception e){
			throw new BusiException("创建用户失败，原因：用户名已被占用！");
		}
		
		Expression exp = Expression
				.fromString("organizationId='" + orgCode + "' and dbtype='OLTP'");

		SelectQuery query = new SelectQuery(TblOpDbindex.class, exp);
		List<TblOpDbindex> dbLink = publicContext.performQuery(query);
		
		// With zero or several indexes, only a message is printed. The operator user is already
		// committed at that point.
		if(dbLink.size() == 1){
			// This object is created with new rather than through a context, so Cayenne never
			// commits it; it only carries values to initCustAdminUser.
			TpSysUser tpuser = new TpSysUser();
			
			tpuser.setId("005cca"+strDate+rs.getNumber());
			tpuser.setLoginName(loginName);
			tpuser.setLastName(userName);
			tpuser.setFirstName(userName);
			tpuser.setName(userName);
			tpuser.setEmail(email);
			tpuser.setIsusing(true);
			tpuser.setProfileId("aaa000001");
			tpuser.setLanguageLocaleKey("zh");
			tpuser.setIsDeleted("0");
			tpuser.setEmailEncoding("GB2312");
			tpuser.setUserLicence("1");
			// Only the MD5 hash is stored. The plain value goes out in the email below.
			String newPsw = rs.getNumber();
			tpuser.setPwd(MD5.ToMD5(newPsw));
			tpuser.setPwNum(0);
			
			// Insert failures are printed and swallowed, so the email is sent even if the admin
			// row was not written.
			try {
				UserInfo userInfo = WebUtils.getLoginUserInfo();
				initCustAdminUser(tpuser,dbLink.get(0),userInfo);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			SendNoLogin emailMan =  new SendNoLogin("CCOPERATION",orgId);
			
			emailMan.sendPW(userName, loginName, email, newPsw, "zh");
		}
		else{
			System.out.println("客户数据库查询错误！");
		}
	}

	/**
	 * Returns an open connection to the schema named in the index; the caller must close it.
	 */
	private Connection getUserConn(TblOpDbindex dataBaseLink,UserInfo userInfo) throws Exception{
		String connDB = dataBaseLink.getDbdomain();
		String username = dataBaseLink.getUsername();
		
		CCService ccs = new CCService(userInfo);
		String password ="";
		String confKey = "";
		// When both substrings occur, the CC_ key wins because it is checked second. When neither
		// occurs, the key stays empty.
		if(username.contains("CUST_")){
		   confKey = "CUST-DB-PSW-SUB";
		}
		if(username.contains("CC_")){
			   confKey = "CC-DB-PSW-SUB";
		}
		List<CCObject> confItem = ccs.cqlQuery("pzxgl", " select pzxz__c as pzxz from pzxgl__ccobj where pzxbm__c='"+confKey+"'");
		try {
			EncryptUtil eu = new EncryptUtil("");
			
			// The password is the upper-cased user name followed by the decrypted config value. If
			// this step fails, the password stays empty and the connection attempt still goes
			// ahead.
			password = username.toUpperCase()+eu.decrypt(String.valueOf(confItem.get(0).get("pzxz")));
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		Class.forName("oracle.jdbc.driver.OracleDriver");
		// Only three dbdomain values map to a URL. Any other value leaves the URL empty, and
		// getConnection throws SQLException.
		String url = "";
		if ("DB54".equals(connDB)) {
			url = "jdbc:oracle:thin:@203.0.113.54:1521:orcl";
		}
		if("DB139".equals(connDB)){
			url = "jdbc:oracle:thin:@203.0.113.139:1521:orcl";
		}
		if("DBVPN2".equals(connDB)){
			url = "jdbc:oracle:thin:@172.16.200.2:1521:zentario";
		}
		Connection conn = DriverManager.getConnection(url, username, password);
		
		return conn;
	}

	// 在客户数据库中创建管理员用户
	public void initCustAdminUser(TpSysUser tpuser,
			TblOpDbindex dataBaseLink,UserInfo userInfo) throws Exception {
		
		Connection conn =  getUserConn(dataBaseLink,userInfo);
		// Placeholders 1 to 8 map to ID, LOGIN_NAME, PWD, LAST_NAME, EMAIL, FIRST_NAME, ALIAS and
		// NAME. The remaining columns are literals, so the profile, locale and encoding values set
		// on tpuser are not used.
		String insertAdminSql = "insert into tp_sys_user (ID, LOGIN_NAME, PWD, LAST_NAME,EMAIL,PROFILE_ID,ISUSING, LANGUAGE_LOCALE_KEY,"
				+ "EMAIL_ENCODING, FIRST_NAME, ALIAS, ROLE,NAME,IS_DELETED ) values (?, ?,  ?, ?,?,  "
				+ "'aaa000001', "
				+ "'1',  "
				+ "'zh', "
				+ "'GB2312', "
				+ " ?, ?, '',?,'0')";
		PreparedStatement stat = conn.prepareStatement(insertAdminSql);
		
		// Errors from execute are printed, not rethrown. Only failures from getUserConn or
		// prepareStatement reach the caller.
		try {
			stat.setString(1, tpuser.getId());
			stat.setString(2, tpuser.getLoginName());
			stat.setString(3, tpuser.getPwd());
			stat.setString(4, tpuser.getLastName());
			stat.setString(5, tpuser.getEmail());
			stat.setString(6, tpuser.getFirstName());
			stat.setString(7, tpuser.getAlias());
			stat.setString(8, tpuser.getName());
			stat.execute();
			} catch (Exception e) {
				e.printStackTrace();
		}finally{
			conn.close();
			stat.close();
		}
	}
	
	/**
	 * Every exception, including the BusiException thrown below, is caught at the end and only
	 * printed.
	 */
	public void resendOpenEmail(String orgId,String loginName,String userName,String email){
		try{
		Expression orgExp = Expression
				.fromString("id='" + orgId + "'");
		SelectQuery orgQuery = new SelectQuery(TpCDatatable8.class, orgExp);
		List<TpCDatatable8> org = userContext.performQuery(orgQuery);
		
		String orgCode = org.get(0).getStrField1();
		
		Expression exp = Expression
				.fromString("organizationId='" + orgCode + "' and dbtype='OLTP'");

		SelectQuery query = new SelectQuery(TblOpDbindex.class, exp);
		List<TblOpDbindex> dbLink = publicContext.performQuery(query);
		
		if(dbLink.size() == 1){
			
		  UserInfo userInfo = WebUtils.getLoginUserInfo();
		
		  Connection userconn = getUserConn(dbLink.get(0),userInfo);
		  
		  // The count decides between changing the password and inserting a new admin row.
		  PreparedStatement countStat = userconn.prepareStatement("select count(*) rowcount from tp_sys_user where login_name=?");
		  countStat.setString(1, loginName);
		  
		  ResultSet queryUser= countStat.executeQuery();
		  
		  queryUser.next();
		  int rowcount = queryUser.getInt("rowcount");
			
		
		  RandomString rs = new RandomString();
		  String newPsw = rs.getNumber();
		  if(rowcount > 0){
			  // For an existing user, only the password hash changes.
			  PreparedStatement updateStat = userconn.prepareStatement("update tp_sys_user set pwd = ? where login_name=?");
			  updateStat.setString(1, MD5.ToMD5(newPsw));
			  updateStat.setString(2, loginName);
			  updateStat.executeUpdate();
		  }else{
			  String strDate = TimeUtil.formatDate(new Date(),
						"yyyyMMdd");
			  // For a missing user, the row is built the same way as in initAdminUser and inserted
			  // through initCustAdminUser.
			  TpSysUser tpuser = new TpSysUser();
				
				tpuser.setId("005cca"+strDate+rs.getNumber());
				tpuser.setLoginName(loginName);
				tpuser.setLastName(userName);
				tpuser.setFirstName(userName);
				tpuser.setName(userName);
				tpuser.setEmail(email);
				tpuser.setIsusing(true);
				tpuser.setProfileId("aaa000001");
				tpuser.setLanguageLocaleKey("zh");
				tpuser.setIsDeleted("0");
				tpuser.setEmailEncoding("GB2312");
				tpuser.setUserLicence("1");
				
				tpuser.setPwd(MD5.ToMD5(newPsw));
				tpuser.setPwNum(0);
				try {
					initCustAdminUser(tpuser,dbLink.get(0),userInfo);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
		  }
		  
		  
		  // The email is sent in both branches, even if the insert failed.
		  SendNoLogin emailMan =  new SendNoLogin("CCOPERATION",orgId);
				
		  emailMan.sendPW(userName, loginName, email, newPsw, "zh");
		  
		}else{
			throw new BusiException("没有查询到指定的客户数据库！");
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void initOrgLicence(String recordId,String licenceName,String orgId,String beginDate,String endDate,String totalAmount,String isenable,String licenceKey){
		Expression orgExp = Expression
				.fromString("id='" + orgId + "'");
		SelectQuery orgQuery = new SelectQuery(TpCDatatable8.class, orgExp);
		List<TpCDatatable8> org = userContext.performQuery(orgQuery);
		
		String orgCode = org.get(0).getStrField1();
		
		TblOpLicence orgLicence = (TblOpLicence)publicContext.newObject(TblOpLicence.class);
		orgLicence.setId(recordId);
		orgLicence.setOrganizationId(orgCode);
		orgLicence.setBegindate(TimeUtil.parseString2Date(beginDate));
		orgLicence.setEnddate(TimeUtil.parseString2Date(endDate));
		// A non-numeric totalAmount throws NumberFormatException before the commit, which leaves
		// the new object pending in publicContext for the next commit on this instance.
		orgLicence.setCount(Integer.parseInt(totalAmount));
		orgLicence.setLicencekey(licenceKey);
		orgLicence.setLicencename(licenceName);
		// The value "启用" gives "1"; any other value, including null, gives "0".
		orgLicence.setIsenable(("启用".equals(isenable))?"1":"0");
		
		orgLicence.setCreatedate(new Date());
		orgLicence.setCreatebyid("ccadmin");
		orgLicence.setLastmodifydate(new Date());
		orgLicence.setLastmodifybyid("ccadmin");
		
		publicContext.commitChanges();
	}
	
	
	/**
	 * Looks the licence up by recordId and changes it in place; its organization is left as it is.
	 */
	public void updateOrgLicence(String recordId,String licenceName,String beginDate,String endDate,String totalAmount,String isenable,String licenceKey){
		Expression licExp = Expression
				.fromString("id='" + recordId + "'");
		SelectQuery licQuery = new SelectQuery(TblOpLicence.class, licExp);
		List<TblOpLicence> orgLicences = publicContext.performQuery(licQuery);
		
		if(orgLicences != null && orgLicences.size() >0 ){
			TblOpLicence orgLicence = orgLicences.get(0);
			orgLicence.setBegindate(TimeUtil.parseString2Date(beginDate));
			orgLicence.setEnddate(TimeUtil.parseString2Date(endDate));
			orgLicence.setCount(Integer.parseInt(totalAmount));
			orgLicence.setLicencekey(licenceKey);
			orgLicence.setIsenable(("启用".equals(isenable))?"1":"0");
			orgLicence.setLicencename(licenceName);
			orgLicence.setLastmodifydate(new Date());
			
		}
		
		// This runs even when no licence matched, and then commits only whatever else is pending
		// in publicContext.
		publicContext.commitChanges();
	}

}
