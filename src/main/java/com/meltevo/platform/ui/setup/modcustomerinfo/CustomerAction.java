/*
 * Runs the company-profile setup screen. It loads the organization record and the SMS provider
 * settings, saves profile and outgoing-mail changes, and edits the SMS provider records keyed by
 * companyName "CMWL" and "DFS". execute dispatches on the request parameter m. Every save path
 * ends by calling queryCustomer to reload the page data, and that method's String argument becomes
 * the view result except in private-version mode. SMS records are stored through CCService
 * "smsInfor" calls and all carry SMSKEY=SMSVALUE, which is the filter used to read them back.
 * Before a record is stored as enabled, updateEnableState disables each currently enabled one.
 */
package com.meltevo.platform.ui.setup.modcustomerinfo;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.opcf.TblOpOrganization;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.common.service.emailservice.SendEmail;
import com.meltevo.platform.publik.service.CCService;
import com.meltevo.util.FileUtil;
import com.meltevo.util.WebUtils;
import com.shcm.send.OpenApi;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

public class CustomerAction extends BaseAction {
	private static final long serialVersionUID = 1L;
	/**
	 * DFS SMS record found by queryCustomer, with "balance" added when the balance lookup returns
	 * a non-negative value; read by the view.
	 */
	private Map dfs_m;
	/**
	 * Holds the CMWL record. When filled by form binding, each value is a String[] whose first
	 * element the insert and update paths read; queryCustomer and updateGMSMSInforToJSP instead
	 * put in the stored record with plain values.
	 */
	private Map GMSMSInfor;
	/**
	 * Set true by queryCustomer once a CMWL record exists; nothing in this class sets it back to
	 * false.
	 */
	public boolean edit;
	private TblOpOrganization tblOpOrganization;
	private String emailurl;
	private String emailname;
	private String emailpw;
	/**
	 * Time zone id submitted with the profile form; saveCustomer copies it onto the organization
	 * before saving.
	 */
	private String ttimeid;

	/**
	 * False in private-version mode, where profile data comes from property files, and true
	 * otherwise.
	 */
	private boolean canedit;
	
	public CustomerAction() {
		this.setupId = "CompanyProfile";
		
	}
	/**
	 * Any missing or unrecognized m shows the detail view; "edit" and "updateDFSSMSInforToJSP"
	 * reuse queryCustomer and only change the view name it returns.
	 */
	public String execute() {
		if ("edit".equals(m)) {
			return queryCustomer("bianji");
		} else if ("save".equals(m)) {
			return saveCustomer();
		}else if("updateDFS".equals(m)){
			return updateDFS();
		}else if("updateDFSSMSInforToJSP".equals(m)){
			return queryCustomer("updateDFSSMSInfor");
		}else if("insertGMSMSInforToJSP".equals(m)){
			return insertGMSMSInforToJSP();
		}else if("insertGMSMSInfor".equals(m)){
			return insertGMSMSInfor();
		}else if("updateGMSMSInforToJSP".equals(m)){
			return updateGMSMSInforToJSP();
		}else if("updateGMSMSInfor".equals(m)){
			return updateGMSMSInfor();
		}else if("enable".equals(m)){
			return isEnable();
		}else {
			return queryCustomer("detail");
		}
	}
	private String isEnable() {
		return null;
	}
	/**
	 * Saves the bound organization under the session user's org id, then replaces the DFS SMS
	 * record: all DFS records are deleted and one new record is inserted, so repeated submits
	 * leave a single DFS entry. Any exception is printed and the detail page is reloaded.
	 */
	private String updateDFS(){
		try{
			CustomerBo bo = new CustomerBo();
			Map session = WebUtils.getSession();
			UserInfo userinfo = (UserInfo)session.get("COMMON_USERINFO");
			tblOpOrganization.setId(userinfo.getOrgId());
			bo.save(tblOpOrganization);
			Map con_map = new HashMap();
			con_map.put("companyName", "DFS");
			CCService ccs = new CCService(userinfo);
			ccs.customService("smsInfor", "standard", "delete", con_map );//清空DFS的短信配置
			
			HttpServletRequest request = ServletActionContext.getRequest();
			boolean dfsEnable = request.getParameter("dfsEnable") != null;//如果有dfsEnable字段就为true，否则就是false
			List<Map> insertInfor_L = new ArrayList<Map>();
			Map insertInfor_M = new HashMap();
			insertInfor_M.put("companyName", "DFS");
			insertInfor_M.put("SMSKEY", "SMSVALUE");
			insertInfor_M.put("enable", dfsEnable +"");
			// The disable step below must run before the insert; if it ran afterwards, its query
			// for enabled records would also match the new DFS record and switch it off.
			insertInfor_L.add(insertInfor_M);
			//若dfs短信启用为true，则要把其他的都禁用掉
			if(dfsEnable)
				updateEnableState();
			//插入新的DFS短信配置
			Map data_M = new HashMap();
			data_M.put("insertList", insertInfor_L);
			ccs.customService("smsInfor", "standard", "insert", data_M );
		}catch(Exception e){
			e.printStackTrace();
		}
		return queryCustomer("detail");
	}
	/**
	 * Upserts the CMWL record from the form values, matching on companyName through updateSMS. If
	 * any of ac, authkey, cgid, csid or enable is absent from the form, the array access throws
	 * before anything is stored, and the exception is printed.
	 */
	private String updateGMSMSInfor(){
		try{
			Map con_map = new HashMap();
			con_map.put("companyName", "CMWL");
			
			Map value_map = new HashMap();
			value_map.put("ac", ((String[]) getGMSMSInfor().get("ac"))[0]);
			value_map.put("authkey", ((String[]) getGMSMSInfor().get("authkey"))[0]);
			value_map.put("cgid", ((String[]) getGMSMSInfor().get("cgid"))[0]);
			value_map.put("csid", ((String[]) getGMSMSInfor().get("csid"))[0]);
			value_map.put("companyName", "CMWL");
			value_map.put("SMSKEY", "SMSVALUE");
			String enable = ((String[]) getGMSMSInfor().get("enable"))[0];
			// Only the exact string "true" triggers disabling the other providers; any other
			// value, such as "on", stores the record without touching the rest.
			value_map.put("enable", enable);
			//若CMWL短信启用为true，则要把其他的都禁用掉
			if(enable != null && enable.equals("true"))
				updateEnableState();
			//更新
			updateSMS(con_map, value_map);
		}catch(Exception e){
			e.printStackTrace();
		}
		return queryCustomer("detail");
	}
	/**
	 * Only selects the blank insert form view; no data is loaded.
	 */
	private String insertGMSMSInforToJSP(){
		return "insertGMSMSInfor";
	}
	/**
	 * Loads the first stored CMWL record into GMSMSInfor for the edit form. When none exists,
	 * GMSMSInfor keeps whatever it held before. A missing searchData list throws, the exception is
	 * printed, and the view is still returned.
	 */
	private String updateGMSMSInforToJSP(){
		try{
			Map sc_map = new HashMap();
			sc_map.put("companyName", "CMWL");
			Map map_data = new HashMap();
			map_data.put("searchCondition", sc_map);
			Map session = WebUtils.getSession();
			UserInfo userinfo = (UserInfo)session.get("COMMON_USERINFO");
			CCService ccs = new CCService(userinfo);
			ServiceResult sr = ccs.customService("smsInfor", "standard", "query", map_data );
			List<Map> value_L = (List<Map>) sr.get("searchData");
			if (value_L.size() >= 1) {
				setGMSMSInfor(value_L.get(0));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return "updateGMSMSInfor";
	}
	/**
	 * Builds the same values as updateGMSMSInfor but stores them with the "insert" operation
	 * rather than an upsert keyed by companyName.
	 */
	private String insertGMSMSInfor(){
		try{
			List<Map> insertInfor_L = new ArrayList<Map>();
			Map insertInfor_M = new HashMap();
			insertInfor_M.put("ac", ((String[]) getGMSMSInfor().get("ac"))[0]);
			insertInfor_M.put("authkey", ((String[]) getGMSMSInfor().get("authkey"))[0]);
			insertInfor_M.put("cgid", ((String[]) getGMSMSInfor().get("cgid"))[0]);
			insertInfor_M.put("csid", ((String[]) getGMSMSInfor().get("csid"))[0]);
			insertInfor_M.put("companyName", "CMWL");
			insertInfor_M.put("SMSKEY", "SMSVALUE");
			String enable = ((String[]) getGMSMSInfor().get("enable"))[0];
			insertInfor_M.put("enable", enable);
			insertInfor_L.add(insertInfor_M);
			//若CMWL短信启用为true，则要把其他的都禁用掉
			if(enable != null && enable.equals("true"))
				updateEnableState();
			Map data_M = new HashMap();
			data_M.put("insertList", insertInfor_L);
			Map session = WebUtils.getSession();
			UserInfo userinfo = (UserInfo)session.get("COMMON_USERINFO");
			CCService ccs = new CCService(userinfo);
			ccs.customService("smsInfor", "standard", "insert", data_M );
		}catch(Exception e){
			e.printStackTrace();
		}
		return queryCustomer("detail");
	}
	/**
	 * First reads every SMS record and, for each one, opens the SMS API with its stored
	 * credentials to fetch the balance, then loads the organization. ret is returned on the normal
	 * path. Private mode always returns "detail", and a failed or thrown organization lookup
	 * returns "setuperror".
	 */
	private String queryCustomer(String ret) {
		try {
			HttpServletRequest request = ServletActionContext
					.getRequest();
			Map sc_map = new HashMap();
			sc_map.put("SMSKEY", "SMSVALUE");
			List<Map> value_L = querySMS(sc_map);
			try {
				String sOpenUrl = FileUtil.getSysPropertie("zentario.sms.cm.sOpenUrl");
				// 初始化OPENAPI，连接接口
				String account = "";
				String authkey = "";
				int cgid = 0;
				int csid = 0;
				// cgid and csid are declared outside the loop, so when a record's values don't
				// parse as integers, the previous record's numbers (or 0 for the first record) are
				// passed to initialzeAccount.
				for (int i = 0; i < value_L.size(); i++) {
					Map sms_m = value_L.get(i);
					account = (String) sms_m.get("ac");
					authkey = (String) sms_m.get("authkey");
					String cgid_s = (String) sms_m.get("cgid");
					String csid_s = (String) sms_m.get("csid");
					try {
						cgid = Integer.parseInt(cgid_s);
						csid = Integer.parseInt(csid_s);
					} catch (java.lang.Exception ef) {
					}
					OpenApi.initialzeAccount(sOpenUrl, account, authkey, cgid, csid);
					// 查询余额
					double balance = OpenApi.getBalance();
					// A negative balance leaves the "balance" key unset, so the view shows no
					// balance for that record.
					if (balance >= 0) {
						sms_m.put("balance", balance);

					}
					// Any exception in this loop, including a record without companyName, is
					// swallowed by the empty catch and skips the later records; smsInfor is still
					// set on the request with the list as gathered.
					String companyName = (String) sms_m.get("companyName");
					if (companyName.equals("CMWL")) {
						setGMSMSInfor(sms_m);
						this.setEdit(true);
					} else if (companyName.equals("DFS")) {
						setDfs_m(sms_m);
					}
				}
			} catch (Exception e) {
			}
			request.setAttribute("smsInfor", value_L);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 加载客户信息
		String version = com.zentario.core.utils.ConfUtil.getCCPropertie("com.zentario.app.version");
		// Private mode: the profile is built only from configuration properties; the customer
		// service is consulted only for the used-user count.
		if ("PRIVATE".equals(version.toUpperCase())) {
			this.canedit = false;
			tblOpOrganization = new TblOpOrganization();
			tblOpOrganization.setId(com.zentario.core.utils.ConfUtil.getCCPropertie("zentario.private.orgcode"));
			tblOpOrganization.setOrgname(com.zentario.core.utils.ConfUtil.getCCPropertie("zentario.private.orgname"));
			tblOpOrganization.setSmsUid(com.zentario.core.utils.ConfUtil.getCCPropertie("zentario.private.sms.uid"));
			tblOpOrganization.setSmsEid(com.zentario.core.utils.ConfUtil.getCCPropertie("zentario.private.sms.eid"));
			tblOpOrganization.setSmsPwd(com.zentario.core.utils.ConfUtil.getCCPropertie("zentario.private.sms.password"));
			tblOpOrganization.setDomain(com.zentario.core.utils.ConfUtil.getCCPropertie("zentario.private.appurl"));
			tblOpOrganization.setTimeZone(com.zentario.core.utils.ConfUtil.getCCPropertie("zentario.private.timezone"));
			try {
				// used is the size of queryUsedUser's list and remainder is total minus used; for
				// example, 50 licences with 12 users gives 38. A non-numeric amount or a date not
				// in yyyy-MM-dd is printed and the later licence fields are skipped, while the
				// email fields below are still filled.
				int total = Integer
						.parseInt(com.zentario.core.utils.ConfUtil.getCCPropertie("zentario.app.private.licence.amount"));
				tblOpOrganization.setTotal(total);
				java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
				Date date = sdf.parse(com.zentario.core.utils.ConfUtil.getCCPropertie("zentario.app.private.licence.enddate"));
				tblOpOrganization.setEndDate(date);
				com.meltevo.platform.ui.setup.modcustomerinfo.CustomerBo bo = new com.meltevo.platform.ui.setup.modcustomerinfo.CustomerBo();
				ServiceResult sr = bo.queryUsedUser();
				if (sr.isSuccess()) {
					List list = (List) sr.get("list");
					tblOpOrganization.setUserd(list.size());
					tblOpOrganization.setRemainder(total - list.size());
				}

			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			tblOpOrganization.setEmailaddress(com.zentario.core.utils.ConfUtil.getCCPropertie("zentario.private.email.address"));
			tblOpOrganization.setEmailname(com.zentario.core.utils.ConfUtil.getCCPropertie("zentario.private.email.username"));
			return "detail";
		} else {
			this.canedit = true;
			CustomerBo bo = new CustomerBo();
			try {
				Map session = WebUtils.getSession();
				UserInfo userinfo = (UserInfo) session.get("COMMON_USERINFO");
				// Normal mode reads the organization by the session user's org id.
				ServiceResult sr = bo.queryById(userinfo.getOrgId());
				if (sr.isSuccess()) {
					objlist = (List) sr.get("list");
					if (objlist.size() > 0) {
						// This tests m, not ret. For m "edit" the stored time zone code is kept
						// as-is so the form can submit it back; any other m replaces it with the
						// display name looked up under the code plus "_ZH". This includes
						// saveCustomer's "bianji" retry, where m is "save".
						if ("edit".equals(m)) {
							tblOpOrganization = (TblOpOrganization) objlist.get(0);
							return ret;
						} else {
							TblOpOrganization tborg = (TblOpOrganization) objlist.get(0);
							String stz = com.meltevo.platform.common.constant.SysTimeZone
									.gettimezonemap(tborg.getTimeZone() + "_ZH");
							tborg.setTimeZone(stz);
							tblOpOrganization = tborg;
						}
					}
					// When the list is empty, ret is still returned and tblOpOrganization keeps
					// its previous value.
					return ret;
				} else {
					if (sr.getRtnInfo() != null) {
						this.addActionMessage(sr.getRtnInfo());
					} else {
						this.addActionMessage("发生未知的错误，请联系管理员处理");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				this.addActionMessage(e.toString());
			}
		}
		 return "setuperror";
	 }
 
	/**
	 * Refused in private mode. With a blank emailpw the organization is saved without touching the
	 * mail fields. Otherwise the mail settings are first tested through SendEmail.testEmail and
	 * copied onto the organization only when the test passes; a failed test re-shows the page with
	 * a message.
	 */
	public String saveCustomer() {
		String version = com.zentario.core.utils.ConfUtil.getCCPropertie("com.zentario.app.version");
		if ("PRIVATE".equals(version.toUpperCase())) {
			this.addActionMessage("私有云，请在属性文件中编辑");
			return "setuperror";
		}
		// 保存信息
		CustomerBo bo = new CustomerBo();
		tblOpOrganization.setTimeZone(ttimeid);
		try {
			UserInfo ui = WebUtils.getLoginUserInfo();
			// The id always comes from the logged-in user, replacing any id bound from the form.
			tblOpOrganization.setId(ui.getOrgId());
			SendEmail ess = new SendEmail(ui);
			if (emailpw == null || "".equals(emailpw)) {
				ServiceResult sr = bo.save(tblOpOrganization);
				if (sr.isSuccess()) {
					return queryCustomer("detail");
				} else {
					if (sr.getRtnInfo() != null) {
						this.addActionMessage(sr.getRtnInfo());
						return "setuperror";
					} else {
						this.addActionMessage("发生未知的错误，请联系管理员处理");
						return "setuperror";
					}
				}
			} else if (ess.testEmail(emailurl, emailname, emailpw)) {
				tblOpOrganization.setEmailaddress(emailurl);
				tblOpOrganization.setEmailname(emailname);
				tblOpOrganization.setEmailpw(emailpw);
				ServiceResult sr = bo.save(tblOpOrganization);
				if (sr.isSuccess()) {
					return queryCustomer("detail");
				} else {
					if (sr.getRtnInfo() != null) {
						this.addActionMessage(sr.getRtnInfo());
						return "setuperror";
					} else {
						this.addActionMessage("发生未知的错误，请联系管理员处理");
						return "setuperror";
					}
				}
			} else {
				this.addActionMessage("使用您公司的邮箱发送邮件失败，可能是您填写的邮箱登录地址、登录用户名或者密码错误，请重新填写您所在的公司发件邮件时使用的邮箱。邮箱登录地址形如:smtp.mail.example");
				return queryCustomer("bianji");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "setuperror";
		}
	}

	/**
	 * Wraps the condition as searchCondition and returns the raw searchData list; callers index it
	 * directly, so a missing list surfaces as an exception in the caller.
	 */
	private List querySMS(Map sc_map) throws Exception {
		Map map_data = new HashMap();
		map_data.put("searchCondition", sc_map);
		Map session = WebUtils.getSession();
		UserInfo userinfo = (UserInfo)session.get("COMMON_USERINFO");
		CCService ccs = new CCService(userinfo);
		ServiceResult sr = ccs.customService("smsInfor", "standard", "query", map_data );

		List<Map> value_L = (List<Map>) sr.get("searchData");
		return value_L;
	}

	/**
	 * Sends one update in which con_map selects the record and value_map is its new content, with
	 * isUpsert and isMuti passed as the strings "true" and "false". Returns whether the service
	 * call succeeded; the callers in this class ignore the result.
	 */
	private boolean updateSMS(Map con_map, Map value_map) throws Exception {
		Map map_data = new HashMap();
		map_data.put("updateCondition", con_map);
		map_data.put("updateValue", value_map);
		map_data.put("isUpsert", "true");
		map_data.put("isMuti", "false");
		Map session = WebUtils.getSession();
		UserInfo userinfo = (UserInfo)session.get("COMMON_USERINFO");
		CCService ccs = new CCService(userinfo);
		ServiceResult sr = ccs.customService("smsInfor", "standard", "update", map_data );
		return sr.isSuccess();
	}
	/**
	 * Finds every record with SMSKEY=SMSVALUE and enable "true" and writes each one back with
	 * enable "false", matching on its companyName and reusing the fetched record as the new value.
	 */
	private void updateEnableState() throws Exception{
		Map sc_map = new HashMap();
		sc_map.put("SMSKEY", "SMSVALUE");
		sc_map.put("enable", "true");
		List<Map> sms_l = querySMS(sc_map);
		for(int i = 0 ; i < sms_l.size() ; i ++)
		{
			Map value_map = sms_l.get(i);
			value_map.put("enable", "false");
			Map con_map = new HashMap();
			con_map.put("companyName", value_map.get("companyName"));
			updateSMS(con_map, value_map);
		}
	}
	public Map getDfs_m() {
		return dfs_m;
	}

	public void setDfs_m(Map dfs_m) {
		this.dfs_m = dfs_m;
	}

	public Map getGMSMSInfor() {
		return GMSMSInfor;
	}

	public void setGMSMSInfor(Map gMSMSInfor) {
		GMSMSInfor = gMSMSInfor;
	}

	public boolean isEdit() {
		return edit;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}

	public TblOpOrganization getTblOpOrganization() {
		return tblOpOrganization;
	}

	public void setTblOpOrganization(TblOpOrganization tblOpOrganization) {
		this.tblOpOrganization = tblOpOrganization;
	}

	public String getTtimeid() {
		return ttimeid;
	}

	public void setTtimeid(String ttimeid) {
		this.ttimeid = ttimeid;
	}

	public String getEmailurl() {
		return emailurl;
	}

	public void setEmailurl(String emailurl) {
		this.emailurl = emailurl;
	}

	public String getEmailname() {
		return emailname;
	}

	public void setEmailname(String emailname) {
		this.emailname = emailname;
	}

	public String getEmailpw() {
		return emailpw;
	}

	public void setEmailpw(String emailpw) {
		this.emailpw = emailpw;
	}

	public boolean getCanedit() {
		return canedit;
	}

	public void setCanedit(boolean canedit) {
		this.canedit = canedit;
	}
	
}
