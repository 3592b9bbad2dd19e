/*
 * Loads the logged-in user's own record for a personal-settings page. excute sends m
 * "getPersonInfor" to getPersonInfor, which filters ccuser by the session user's name through
 * CCService and puts the match and the UserInfo into request attributes for the personInfor view.
 */
package com.meltevo.platform.wechat.action;

import com.meltevo.common.UserInfo;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.object.CCObject;
import com.meltevo.platform.publik.service.CCService;
import com.meltevo.util.WebUtils;

import java.util.List;

public class PersonSetupAction extends BaseAction{

	private static final long serialVersionUID = 1L;

	@Override
	public String excute() 
	{
		if("getPersonInfor".equals(m))
		{

			return getPersonInfor();
		}
		else
		{
			return "wx_error";
		}	
	}

	public String getPersonInfor()  //个人设置
	{

		try 
		{
			UserInfo ui = WebUtils.getLoginUserInfo();
			String expression = " name='" + ui.getUserName() + "'";
			CCService ccs = new CCService(ui);
			List<CCObject> ccuser_l = ccs.cquery("ccuser", expression);
			// Only the first row is used if several share the name; with none, the page still
			// renders with ui and a message but no user.
			if(ccuser_l.size()>0){
				
				CCObject user = ccuser_l.get(0);
				getRequest().setAttribute("user", user);
			}else{
				setReturnMessage("没有找到用户信息");
			}
			getRequest().setAttribute("ui", ui);
			
			return "personInfor";
		} catch (Exception e) 
		{
			e.printStackTrace();
			setReturnMessage("系统内部错误，请联系管理员。");
			return "wx_error";
		}		

	}
}
