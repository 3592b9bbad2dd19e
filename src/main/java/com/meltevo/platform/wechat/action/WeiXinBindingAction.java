/*
 * Handles WeChat account binding: excute routes on m to the bind or unbind page, the bind itself
 * or the unbind, falling back to wx_error. The bind page first checks an auth code against a
 * cookie value, then reports whether the openId is already bound. Binding and unbinding delegate
 * to WeiXinService with the public-account id and openId, and isBindingWithLoginName answers an
 * ajax check with "true" or "false". Each method catches any exception, sets a generic error
 * message and returns wx_error.
 */
package com.meltevo.platform.wechat.action;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.wechat.service.WeiXinService;
import com.meltevo.util.WebUtils;

public class WeiXinBindingAction extends BaseAction 
{

	private static final long serialVersionUID = 1L;

	public WeiXinBindingAction() 
	{
	}

	@Override
	public String excute() 
	{
		if("userBinding".equals(m))
		{
			return userBinding();
		}
		else if("userBindingToJSP".equals(m))
		{
			return userBindingToJSP();
		}
		else if("unUserBindingToJSP".equals(m))
		{
			return unUserBindingToJSP();
		}
		else if("unUserBinding".equals(m))
		{
			return unUserBinding();
		}
		else
		{
			return "wx_error";
		}	
	}

	public String unUserBinding() 
	{
		try 
		{
			WeiXinService wxs = new WeiXinService();
			UserInfo ui = WebUtils.getLoginUserInfo();
			// false is passed as the state argument; the result's success flag reaches the page as
			// isSuccess_unBind and its text becomes the message.
			ServiceResult sr = wxs.changeWeiXinBindingState(getWeiXinGZId(), ui.getLoginName(), getOpenId(), false);
			getRequest().setAttribute("isSuccess_unBind", sr.isSuccess());
			setReturnMessage(sr.getRtnInfo());
			return "unUserBindingToJSP";

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			setReturnMessage("系统内部错误，请联系管理员。");
			CCLog.wSystemErrorLogNoUser("微信解除绑定功能", e);
			return "wx_error";
		}
	}
	
	public String unUserBindingToJSP()  //解绑页面
	{
		return "unUserBindingToJSP";
	}
	
	public String userBindingToJSP()  //绑定页面
	{
		
		try 
		{
			WeiXinService wxs = new WeiXinService();
			// The cookie value is looked up from the authCode field, then checked with
			// getAuthCode() and the openId; false means the message's code has expired.
			String cookieValue = wxs.getCookieValue(authCode);
			boolean authCode_b = wxs.accessPermissionAuthCode(getAuthCode(), getOpenId(), cookieValue);
			if(authCode_b)//验证是否有权限访问绑定表单页面
			{ 
				ServiceResult sr_isBinding = wxs.isWeiXinBindingWeiXinGZId(getWeiXinGZId(), getOpenId());
				// Both branches render the same view; only isBinding and the message differ, so
				// the form can warn that a new bind replaces the bound account.
				if(sr_isBinding.isSuccess())   //微信号已经绑定
				{
					String loginName = sr_isBinding.getString("loginName");
					setReturnMessage("您的微信号已与CloudCC系统账号("+loginName+")绑定，如需再次绑定，微CloudCC系统会自动替换您已绑定的CloudCC系统账号。");
					getRequest().setAttribute("isBinding", true);
					return "userBindingToJSP";
				}
				else
				{
					setReturnMessage("您的微信号没有绑定。");
					getRequest().setAttribute("isBinding", false);
					return "userBindingToJSP";
				}				
			}
			else
			{
				setReturnMessage("消息验证码失效，请点击菜单重新生成消息。");
				return "wx_error";
			}

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			setReturnMessage("系统内部错误，请联系管理员。");
			return "wx_error";
		}
	}

	//判断用户名是否已经绑定了微信
	public String isBindingWithLoginName()
	{
		try 
		{

			String userName = getRequest().getParameter("userName");
			System.out.println("userName:"+userName);
			System.out.println("WeiXinGZId:"+getWeiXinGZId());
			WeiXinService wxs = new WeiXinService();
			ServiceResult sr = wxs.isWeiXinBindingWithLoginName(weiXinGZId, userName);
			// Success means the login name is already bound; the answer goes back through the ajax
			// field to the ajax_rtn result.
			if(sr.isSuccess()){
				ajax = "true";
				return "ajax_rtn";
			}else{
				ajax = "false";
				return "ajax_rtn";
			}

		}
		catch (Exception e) 
		{
			e.printStackTrace();
			setReturnMessage("系统内部错误，请联系管理员。");
			return "wx_error";
		}
	}

	
	
	public String userBinding()  //绑定
	{	

		try 
		{
			WeiXinService wxs = new WeiXinService();
			ServiceResult sr = wxs.bindingZentarioUser(getWeiXinGZId() , getOpenId(), getUserName(), getPassword());
			// On success the browser is redirected to WeiXin_index.action through rtnURL; on
			// failure the bind form is shown again with the service's message.
			if(sr.isSuccess())
			{
				rtnURL = "WeiXin_index.action";
				return "redirectURL";
			}
			else
			{
				setReturnMessage(sr.getRtnInfo());
				return "userBinding";
			}

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			setReturnMessage("系统内部错误，请联系管理员。");
			return "wx_error";
		}
	}
	

	
}
