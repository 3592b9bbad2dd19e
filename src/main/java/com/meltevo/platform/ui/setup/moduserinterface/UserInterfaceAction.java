/*
 * Loads the UI settings through UserInterfaceBo into uisetup for the view, and saves the uisetup
 * bound from the request before loading it again. The methods return result names, not data:
 * "list" after a load and "error" when a save fails.
 */
package com.meltevo.platform.ui.setup.moduserinterface;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.common.actions.BaseAction;

import java.util.Map;

public class UserInterfaceAction extends BaseAction{
	
	UserInterfaceBo bo = new UserInterfaceBo();
	private UiSetupManage uisetup;
	private Map usp;//选择 Tab的code
    private String uiid; // 实例OR模版ID
    
    
    /**
     * 获取Ui设定
     */
    public String getuisetup(){
    	ServiceResult sr = new ServiceResult();
    	try {
    		// An exception here prints its stack trace and falls through to "success", leaving
    		// uisetup as it was.
    		sr = bo.getuisetup();
    		uisetup = (UiSetupManage) sr.get("uisetup");
    		return "list";
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return "success";
    }
    public String save(){
    	ServiceResult sr = new ServiceResult();
    	try {
    		sr = bo.save(uisetup);
    		if (!sr.isSuccess()){
    			return "error";
    		}
    		// Reloading after a save shows the stored values, returning "list" or "success".
    		return getuisetup();
        } catch (Exception e) {            
            e.printStackTrace();
        }
        return "error";
    }
    
	// 属性名 uiSetup：getuisetup() 是动作方法，同名属性 uisetup 会被它占用
	public UiSetupManage getUiSetup() {
		return uisetup;
	}

	public void setUiSetup(UiSetupManage uisetup) {
		this.uisetup = uisetup;
	}

	public Map getUsp() {
		return usp;
	}

	public void setUsp(Map usp) {
		this.usp = usp;
	}
	public String getUiid() {
		return uiid;
	}
	public void setUiid(String uiid) {
		this.uiid = uiid;
	}
}
