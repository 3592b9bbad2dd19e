/*
 * Action that loads search-setup HTML from SearchSetupBo into htmlstr for the view and sends the
 * bound ids string back to SearchSetupBo to save; each method returns the outcome name "success"
 * or "error".
 */
package com.meltevo.platform.ui.setup.search;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.common.actions.BaseAction;

public class SearchSetupAction extends BaseAction{
	private String htmlstr;
	private String ids;
	
	public String getSearchSetup(){
		ServiceResult sr = new ServiceResult();
        try {
        	SearchSetupBo bo = new SearchSetupBo();
        	sr = bo.getSearchSetup();
        	// A missing "htmlstr" entry throws on toString, which the catch turns into "error".
        	htmlstr = (String)sr.get("htmlstr").toString();
        	return "success";
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }
	public String saveSearchSetup(){
		ServiceResult sr = new ServiceResult();
        try {
        	SearchSetupBo bo = new SearchSetupBo();
        	sr = bo.saveSearchSetup(ids);
        	// Only an exception yields "error", because the returned result is not inspected;
        	// rtnURL points back at the setup page.
        	rtnURL = "searchSetup.action";
        	return "success";
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }
	public String getHtmlstr() {
		return htmlstr;
	}

	public void setHtmlstr(String htmlstr) {
		this.htmlstr = htmlstr;
	}
	@Override
	public String getIds() {
		return ids;
	}
	@Override
	public void setIds(String ids) {
		this.ids = ids;
	}
	
}
