/*
 * Web action for a signed-in user's own account: it changes the user's password, replaces an
 * expired password, and shows or saves the user's personal details. Each public method returns a
 * result name ("success", "input", "edit", "view", "redirectURL" or "setuperror") and fills fields
 * that the getters expose. It reads its inputs from fields such as objid, m, oldpw, newpw, user
 * and the sel_ filters. Password and save calls go through UserSelfBo, and loading a user goes
 * through UserMangesBo.editUser; users whose isForeCast is "true" also get quota data from
 * ForecastBo. Whenever objid is needed and empty, the current user's id is read from the session
 * entry COMMON_USERINFO.
 */
package com.meltevo.platform.ui.setup.moduserself;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.layout.model.FieldProperty;
import com.meltevo.platform.ui.setup.modforecast.ForecastBo;
import com.meltevo.platform.ui.setup.modusermanage.UserMangesBo;
import com.meltevo.util.WebUtils;

import java.util.List;
import java.util.Map;

public class UserSelfAction extends BaseAction {

	private static final long serialVersionUID = 1L;

	

	/**
	 * This returns "success" both when the form is first shown and after a successful change. It
	 * returns "input" on a service failure or on any exception, including a missing
	 * COMMON_USERINFO entry, whose null UserInfo throws on getUserId and is caught below.
	 */
	public String UserPWModify() {

		setupId = "ChangePassword";
		ServiceResult sr = new ServiceResult();
		try {
			if (objid == null || "".equals(objid)) {

				// no id given: take the current user from the session and show the form
				@SuppressWarnings("unchecked")
				Map session = WebUtils.getSession();
				UserInfo ui = (UserInfo) session.get("COMMON_USERINFO");
				objid = ui.getUserId();
				return "success";
			} else {
				// the password always belongs to the current user of the session
				@SuppressWarnings("unchecked")
				Map session = WebUtils.getSession();
				UserInfo ui = (UserInfo) session.get("COMMON_USERINFO");
				objid = ui.getUserId();
				// The old and new passwords are passed as received, and the result's isSuccess and
				// rtnInfo decide which result follows.
				sr = bo.UserPWModify(objid, oldpw, newpw);
				if (sr.isSuccess()) {
					// isSuccess "1" and returnMessage carry the service's rtnInfo to the success
					// result.
					this.setIsSuccess("1");
					this.setReturnMessage(sr.getRtnInfo());
					return "success";
				} else {
					if (sr.getRtnInfo() != null) {
						this.addActionMessage(sr.getRtnInfo());
					} else {
						// This fixed fallback text is used when the service fails without rtnInfo,
						// so the form still shows a message.
						this.addActionMessage("发生未知的错误，请联系管理员处理");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return "input";
	}
	/**
	 * For an expired password, id and oldpw go to the service as null and only newpw carries a
	 * value.
	 */
	public String UserExpirePWModify() {

		
		ServiceResult sr = new ServiceResult();
		try {
				sr = bo.UserPWModify(null, null, newpw);
				if (sr.isSuccess()) {
					this.setIsSuccess("1");
					this.setReturnMessage(sr.getRtnInfo());
					// A non-empty rtnURL sends the user on through the "redirectURL" result; a
					// null or empty one gives plain "success".
					if(rtnURL!=null && !rtnURL.equals("")){
						return "redirectURL";
					}else{
						return "success";
					}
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
		return "input";
	}
	
	/**
	 * This dispatches on m: "edit" loads the user for the edit form, "save" stores user and
	 * redirects, and any other value, including null, loads the user for the "view" result.
	 */
	public String UserSelfModify() {

		setupId = "PersonalInformation";
		ServiceResult sr = new ServiceResult();
		
		try {
			if ("edit".equals(m)) {
				// Defaulting to the session user lets the page open with no objid, while an
				// explicit objid loads that user instead.
				if (objid == null || "".equals(objid)) {

					@SuppressWarnings("unchecked")
					Map session = WebUtils.getSession();
					UserInfo ui = (UserInfo) session.get("COMMON_USERINFO");
					objid = ui.getUserId();
				}
				
				UserMangesBo ubo = new UserMangesBo();
				sr = ubo.editUser(objid);
				
				if (sr.isSuccess()) {
					// These four entries of the editUser result feed the page. A null list throws
					// at size() and ends in "setuperror" through the outer catch.
					userlist = (List) sr.get("list");
					fieldReltaion = (String) sr.get("fieldReltaion");
					data = (Map) sr.get("data");
					fields = (List<FieldProperty>) sr.get("fields");

					if (userlist.size() > 0) {
						// Only the first user of the list is used, even if the service returns
						// more than one.
						user = (TpSysUser) userlist.get(0);
						return "edit";
					} else {
						this.addActionMessage("查询的用户不存在");
						return "setuperror";
					}
				} else {
					if (sr.getRtnInfo() != null) {
						this.addActionMessage(sr.getRtnInfo());
						return "setuperror";
					} else {
						this.addActionMessage("发生未知的错误，请联系管理员处理");
						return "setuperror";
					}
				}
			}else if("save".equals(m)){
				sr = bo.ModifyAndSave(user);
				// m is changed to "self" before the result is chosen, so anything that reads m
				// after a save sees "self" rather than "save".
				m = "self";
				if (sr.isSuccess()) {
					if (sr.isSuccess()) {
						if (objid == null || "".equals(objid)) {

							@SuppressWarnings("unchecked")
							Map session = WebUtils.getSession();
							UserInfo ui = (UserInfo) session.get("COMMON_USERINFO");
							objid = ui.getUserId();
						}
						// After a successful save, the action returns "redirectURL" pointing at
						// userselfmodify.action instead of rendering a page directly.
						rtnURL="userselfmodify.action";
						return "redirectURL";
						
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
					if (sr.getRtnInfo() != null) {
						this.addActionMessage(sr.getRtnInfo());
						return "setuperror";
					} else {
						this.addActionMessage("发生未知的错误，请联系管理员处理");
						return "setuperror";
					}
				}
				
			}else{
				if (objid == null || "".equals(objid)) {

					@SuppressWarnings("unchecked")
					Map session = WebUtils.getSession();
					UserInfo ui = (UserInfo) session.get("COMMON_USERINFO");
					objid = ui.getUserId();
				}
				

				
				UserMangesBo ubo = new UserMangesBo();
				sr = ubo.editUser(objid);
				
				if (sr.isSuccess()) {
					userlist = (List) sr.get("list");
					fieldReltaion = (String) sr.get("fieldReltaion");
					data = (Map) sr.get("data");
					fields = (List<FieldProperty>) sr.get("fields");

					if (userlist.size() > 0) {
						user = (TpSysUser) userlist.get(0);
						// isForeCast is compared with the string "true", so any other value,
						// including null, skips the quota lookup.
						String isfore=user.getIsForeCast();
						
						
						
						if("true".equals(isfore)){
							// users with forecasting also get their quota data
							ForecastBo fbo=new ForecastBo();
							ServiceResult sr1 = new ServiceResult();
							try {
								// The sel_ filter fields are passed through unchanged, so filters
								// that were never set go to getquotas as null.
								sr1=fbo.getquotas(user.getId(), sel_c,sel_m, sel_y,sel_f,"");
								listmap = (List) sr1.get("listmap");
								cplist = (List) sr1.get("CPlist");
								sel_map = (Map) sr1.get("Map");
								yearstar =(List) sr1.get("yearstar");
								quotasaction="userselfmodify.action";
							} catch (Exception e) {
								
								// Quota errors are only printed, so the "view" result is still
								// returned with whichever quota fields were set before the
								// failure.
								e.printStackTrace();
							}
							
							return "view";
						}else{
							return "view";
						}
					} else {
						this.addActionMessage("查询的用户不存在");
						return "setuperror";
					}
				} else {
					if (sr.getRtnInfo() != null) {
						this.addActionMessage(sr.getRtnInfo());
					} else {
						this.addActionMessage("发生未知的错误，请联系管理员处理");
					}
					return "setuperror";
				}
			}
		} catch (Exception e) {
			// Any exception in the three branches ends in "setuperror", with the exception's text
			// as the action message.
			e.printStackTrace();
			this.addActionMessage(e.toString());
			return "setuperror";
		}
	}

	/**
	 * There is one UserSelfBo per action instance for the password and save calls, while each load
	 * creates a new UserMangesBo.
	 */
	private UserSelfBo bo = new UserSelfBo();
	private TpSysUser user;
	private String oldpw;
	private String newpw;
	private List userlist;
	private String fieldReltaion;
	private Map data;
	private List<FieldProperty> fields;
	private String userLoginName;
	private String lastPwdDate;
	
	/**
	 * These quota filters are forwarded to ForecastBo.getquotas; this class's own methods read
	 * them but never assign them.
	 */
	private String sel_c;
	private Integer sel_m;
	private Integer sel_y;
	private Integer sel_f;
	/**
	 * These are filled from the getquotas result under listmap, CPlist, Map and yearstar, and
	 * UserSelfModify leaves them unset for users without forecasting.
	 */
	private List<Map> listmap;
	private List<Map> cplist;
	private Map sel_map;
	private List<Map> yearstar;
	private String quotasaction;
	
	
	public TpSysUser getUser() {
		return user;
	}

	public void setUser(TpSysUser user) {
		this.user = user;
	}

	public String getOldpw() {
		return oldpw;
	}

	public void setOldpw(String oldpw) {
		this.oldpw = oldpw;
	}

	public String getNewpw() {
		return newpw;
	}

	public void setNewpw(String newpw) {
		this.newpw = newpw;
	}

	public String getLastPwdDate() {
		return lastPwdDate;
	}

	public void setLastPwdDate(String lastPwdDate) {
		this.lastPwdDate = lastPwdDate;
	}

	public String getUserLoginName() {
		return userLoginName;
	}

	public void setUserLoginName(String userLoginName) {
		this.userLoginName = userLoginName;
	}

	public List getUserlist() {
		return userlist;
	}

	public void setUserlist(List userlist) {
		this.userlist = userlist;
	}

	public String getFieldReltaion() {
		return fieldReltaion;
	}

	public void setFieldReltaion(String fieldReltaion) {
		this.fieldReltaion = fieldReltaion;
	}

	public Map getData() {
		return data;
	}

	public void setData(Map data) {
		this.data = data;
	}

	public List<FieldProperty> getFields() {
		return fields;
	}

	public void setFields(List<FieldProperty> fields) {
		this.fields = fields;
	}

	public String getQuotasaction() {
		return quotasaction;
	}

	public void setQuotasaction(String quotasaction) {
		this.quotasaction = quotasaction;
	}

	public String getSel_c() {
		return sel_c;
	}

	public void setSel_c(String sel_c) {
		this.sel_c = sel_c;
	}

	public Integer getSel_m() {
		return sel_m;
	}

	public void setSel_m(Integer sel_m) {
		this.sel_m = sel_m;
	}

	public Integer getSel_y() {
		return sel_y;
	}

	public void setSel_y(Integer sel_y) {
		this.sel_y = sel_y;
	}

	public Integer getSel_f() {
		return sel_f;
	}

	public void setSel_f(Integer sel_f) {
		this.sel_f = sel_f;
	}

	public List<Map> getListmap() {
		return listmap;
	}

	public void setListmap(List<Map> listmap) {
		this.listmap = listmap;
	}

	public List<Map> getCplist() {
		return cplist;
	}

	public void setCplist(List<Map> cplist) {
		this.cplist = cplist;
	}

	public Map getSel_map() {
		return sel_map;
	}

	public void setSel_map(Map sel_map) {
		this.sel_map = sel_map;
	}

	public List<Map> getYearstar() {
		return yearstar;
	}

	public void setYearstar(List<Map> yearstar) {
		this.yearstar = yearstar;
	}
	
	
	
}
