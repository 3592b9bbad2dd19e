/*
 * Serves the mobile "recently viewed" page for one object type and a paged record view of it.
 * execute picks the handler from the inherited m parameter, after filling in a default return URL.
 * listRecently builds its headers and rows from RecentItemsService, optionally filtered by
 * keyword, and asks QueryBo for the view list. showView fetches the views and headers first, then
 * one page of rows. Both paths drop views that are not flagged for mobile, and the results reach
 * the page through the inherited setters and the two list fields here.
 */
package com.meltevo.platform.wechat.lookAtRecent;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.SystemInfo;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysView;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.service.CommonService;
import com.meltevo.platform.homeitems.service.recentitems.RecentItemsService;
import com.meltevo.platform.query.modquery.QueryAction;
import com.meltevo.platform.query.modquery.QueryBo;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.PageHelper;
import com.meltevo.util.WebUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.struts2.ServletActionContext;

public class LookAtRecentAction extends QueryAction {
	
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Column headers for the page. showView fills it from the query's headLabel, and listRecently
	 * fills it from head_lm_wx.
	 */
	private List head_l;//列表头
	
	/**
	 * Row values for the recent list. Only listRecently sets it, with either the whole value_lm_wx
	 * list or the rows matching the keyword.
	 */
	private List value_l;//列表值
	
	/**
	 * Any other value of m, including null, lands on the wx_error page.
	 */
	public String execute() {
		doReturnUrl();
		if("wx_lookAtRecent".equals(m)){
			return listRecently();
		}else if("showView".equals(m)){
			return showView();
		}else{
			return "wx_error";
		}
	}
	
	/**
	 * Runs before either handler, so every page gets a return link. A missing or empty rtnURL
	 * becomes the tab list for the app id kept in the session under COMMON_APPID.
	 */
	public void doReturnUrl(){
		String rtn = this.getRtnURL();
		if(rtn == null || "".equals(rtn)){
			HttpSession session = ServletActionContext.getRequest().getSession();
			String cappid = (String) session.getAttribute("COMMON_APPID");
			this.setRtnURL("/WeiXin_getUserTabList.action?appId="+cappid);
		}
	}

	public String showView(){
		ServiceResult sr = new ServiceResult();
		QueryBo bo = new QueryBo();
		try{
			CommonService cs = new CommonService();
			String profileId = cs.getLoginUserProfileId();
			// The first call supplies the views, headers, tab label and the resolved viewId. The
			// paged listAjax call below relies on that viewId, so the order must stay.
			sr = bo.newqueryList(profileId, getObj(), getViewId());
			if(sr.isSuccess()){
				List view_l = (List) sr.get("viewList");
				view_l = getViewList_wx(view_l);
				this.setViewList(view_l);
				this.setHead_l((List) sr.get("headLabel"));
				this.setTablabel((String) sr.get("label"));
				this.setViewId((String) sr.get("viewId"));
			}
			
			// Normalises the requested page through PageHelper.getPageNumberForMin and stores it
			// back before it is used for the page query.
			long page = PageHelper.getPageNumberForMin(getPage());
			this.setPage((int) page);
			sr = bo.listAjax(profileId, getObj(), getViewId(), getPage(), getPageSize(), getSort(), getDir(), getSearchKeyWord());
		
			if(sr.isSuccess()){
				this.setListObj((List) sr.get("listObj"));
				totalCount = ((Integer) sr.get("totalCount")).intValue();
				int totalPage = PageHelper.getTotalPage(totalCount, getPageSize());
				this.setTotalPage(totalPage);
			}
			// For each header, decides which key the page reads a cell from. If a row holds
			// "<field>ccname" (for field "owner", the key "ownerccname"), that key is used;
			// otherwise the plain field name is. Every row is checked in turn and each check
			// overwrites schemefieldName_01, so the last row decides.
			if(this.getHead_l()!=null){
				for(int i=0;i<this.getHead_l().size();i++){
					Map head_m = (Map) this.getHead_l().get(i);		
					String schemefieldName = (String) head_m.get("schemefieldName");
					String key = schemefieldName+"ccname";
					if(this.getListObj()!=null){
						for(Map obj_m : this.getListObj()){	
							if(obj_m.containsKey(key)){
								head_m.put("schemefieldName_01",key);
							}else{
								head_m.put("schemefieldName_01",schemefieldName);
							}
						}
					}
				}
			return "showView";
			}	
		}catch (Exception e) {
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui,e.toString(), e);
			e.printStackTrace();
    		addActionMessage(LocalUtils.getMessage("message.error.user.service.common"));
		}
		return "showView";
	}

	@Override
    public String listRecently(){
		QueryBo bo = new QueryBo();
		try{
			RecentItemsService itemService = new RecentItemsService();
			Map map = itemService.getHeadAndValue(WebUtils.getLoginUserInfo(), this.getObj(), this.getSelvalue());
			List hlist = (List) map.get("head_lm_wx");
			List templist = new ArrayList();
			// When the service gives no headers, head_l and value_l stay unset and only the view
			// part below is filled.
			if(hlist!=null && hlist.size() > 0){
				this.setHead_l((List) map.get("head_lm_wx"));
				// A non-empty keyword keeps the rows whose valueUnit_l_wx text contains it as a
				// plain, case-sensitive substring. Rows with no such value are dropped.
				if(this.getSearchKeyWord()!=null && !"".equals(this.getSearchKeyWord())){
					List<Map> formaps = (List) map.get("value_lm_wx");
					for(Map m : formaps){
						if(m.get("valueUnit_l_wx") != null){
							String val = m.get("valueUnit_l_wx").toString();
							if(val != null && val.indexOf(this.getSearchKeyWord()) != -1){
								templist.add(m);
							}
						}
					}
					this.setValue_l(templist);
				}else{
					this.setValue_l((List) map.get("value_lm_wx"));
				}
			}
			// A failed view query adds its message but still shows the page; only an exception
			// leads to wx_error.
			ServiceResult sr = bo.queryRecently(this.getObj());
			if(sr.isSuccess()){
				List view_l = (List) sr.get("viewList");
				view_l = getViewList_wx(view_l);
				this.setViewList(view_l);
				String label = (String) sr.get("label");
				this.setTablabel((String) sr.get("label"));
				this.setCanModify(true);
				if(sr.get("manageSetup")!=null){
				    this.setManageSetup(((Boolean) sr.get("manageSetup")).booleanValue());
				}
				this.setRecentviewlist((List) sr.get("list"));
				// Stores the last visited query URL and the tab label in the session's SYSTEMINFO
				// object.
				SystemInfo sysInfo = (SystemInfo) WebUtils.getSession().get("SYSTEMINFO");
				sysInfo.setLastURL("query.action?obj="+this.getObj());
				sysInfo.setLabel(label);
			}else{
				this.addActionMessage(sr.getRtnInfo());
			}
		    return "lookAtRecent";
		}catch (Exception e) {
			CCLog.wSystemErrorLogNoUser("LookAtRecentAction listRecently", e);
			e.printStackTrace();
			this.setReturnMessage(e.getMessage());
		    return "wx_error";
		}
	}
	
	/**
	 * 只保留用于移动端的视图，其余视图从列表中移除
	 * @param view_l
	 * @return
	 */
	private List getViewList_wx(List view_l){
		// Walks from the end, so removing an index does not shift elements that are still to be
		// visited. The given list is changed in place and then returned. Views whose mobile flag
		// is null count as not for mobile.
		for(int i=view_l.size()-1;i>=0;i--){
			TpSysView tpSysView=(TpSysView) view_l.get(i);
			Boolean isUsedForMobile=tpSysView.getIsUsedForMobile();
			if(isUsedForMobile==null || isUsedForMobile==false){
				view_l.remove(i);
			}
		}
		return view_l;
	}

	public List getHead_l() {
		return head_l;
	}

	public void setHead_l(List head_l) {
		this.head_l = head_l;
	}

	public List getValue_l() {
		return value_l;
	}

	public void setValue_l(List value_l) {
		this.value_l = value_l;
	}
	


}
