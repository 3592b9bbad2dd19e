/*
 * Serves the pages that create, edit, delete and reorder saved list views of an object. Every data
 * operation goes to ViewBo, and the keys of each ServiceResult are copied into fields the
 * templates read. view() dispatches on the inherited parameter m, and each handler returns a
 * result name such as "view", "sort", "redirectURL" or "error". A failed save re-enters modifyPage
 * or newPage, so the form is redrawn with its errors. Two aliases travel through the form: obj
 * "oppforecast" is shown as "002" with isforecast set, and "iseventuser" as "005" with iseventuser
 * "true". save turns these flags back into the alias before calling the service.
 */
package com.meltevo.platform.view.modview;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysView;
import com.meltevo.dbu.oltp.TpSysViewOrder;
import com.meltevo.platform.common.actions.BaseAction;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class ViewAction extends BaseAction {
	private String tablabel;
	/**
	 * Object code, or one of the aliases "oppforecast" and "iseventuser"; rewritten during page
	 * and save handling.
	 */
	private String obj;
	private TpSysObject sysObj;
	private String viewId;
	private List<Map> fieldList;
	private List<Map> selectedFieldList;
	private List<Map> allFieldList;
	/**
	 * Selected field ids as one string, passed to the service without parsing.
	 */
	private String selectedFields;
	private String val2type;
	private TpSysView view;
	private TpSysViewOrder viewOrder;
	private String fcol;// 字段
	private String fop;// 操作
	private String fval;// 值
	private List<Map> conditions;// 根据存储字符串构造的检索条件列表
	private String bool_filter;
	private String fscope;// 范围
	private String fshare;// 共享方式
	private String groupIds;// 分享的组
	private String condErrMsg;// 条件输入内容格式错误的字段json
	private boolean managePublicView;// 视图管理权限
	private String savetype;// 保存视图时候的的类型
	private List<TpSysView> tviews;
	private String data;// 操作描述
	private String hasSelected;// 上一次选中项Ids
	private String isforecast;// 商机预测标记
	private String iseventuser;// 用户标记
	
	/**
	 * An m matching none of the six branches returns an empty result name.
	 */
	public String view() {
		String rtnStr = "";
		if ("sortpage".equals(m)) {
			rtnStr = this.sortPage();
		} else if ("modifypage".equals(m)) {
			rtnStr = this.modifyPage();
		} else if ("newpage".equals(m)) {
			rtnStr = this.newPage();
		} else if ("save".equals(m)) {
			rtnStr = this.save();
		} else if ("delete".equals(m)) {
			rtnStr = this.deleteView();
		} else if ("savesort".equals(m)) {
			rtnStr = this.saveSort();
		} 
		return rtnStr;
	}
	
	/**
	 * 保存视图排序.
	 */
	private String saveSort() {
		ServiceResult sr = new ServiceResult();
		try {
			ViewBo bo = new ViewBo();
			// Redirects once the call returns, without reading the result; only an exception leads
			// to error, with its text added as an action message.
			sr = bo.saveSort(this.viewOrder);
			return "redirectURL";
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return "error";
	}
	
	//进入对象视图排序页面
	private String sortPage() {
		ServiceResult sr = new ServiceResult();
		try {
			ViewBo bo = new ViewBo();
			// The inherited return URL is prepared before the page renders, as in modifyPage and
			// newPage.
			this.encodingRtnURL();
			sr = bo.queryView(this.obj);
			if (sr.isSuccess()) {
				// Keys read on success: label, objList as the list of TpSysView, and viewOrder.
				this.tablabel = (String) sr.get("label");
				this.tviews =(List<TpSysView>) sr.get("objList");
				this.viewOrder = (TpSysViewOrder) sr.get("viewOrder");
				return "sort";
			} else {
				this.addActionMessage(sr.getRtnInfo());
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return "error";
	}
	
	/**
	 * 修改视图.
	 */
	public String modifyPage() {
		ServiceResult sr = new ServiceResult();
		ViewBo bo = new ViewBo();
		this.encodingRtnURL();
		try {
			// The service gets obj as received, so an alias reaches it before the two checks below
			// rewrite obj to its object code and set the flag the template and save rely on.
			sr = bo.modifyPage(this.obj, this.viewId, this.selectedFields, this.view);
			if("oppforecast".equals(this.obj)){
				this.obj="002";
				this.isforecast="oppforecast";
			}
			if("iseventuser".equals(this.obj)){
				this.obj="005";
				this.iseventuser="true";
			}
			if (sr.isSuccess()) {
				this.tablabel = (String)sr.get("label");
				this.fieldList = (List<Map>)sr.get("fieldList");
				this.selectedFieldList = (List<Map>)sr.get("selectedFieldList");
				this.view = (TpSysView)sr.get("view");
				this.fscope = this.view.getFilter();
				this.groupIds = this.view.getAccessibleuserset();
				this.allFieldList = (List<Map>)sr.get("allFieldList");
				this.val2type = (String)sr.get("val2type");
				this.conditions = (List<Map>)sr.get("conditions");
				this.sysObj = (TpSysObject)sr.get("sysObj");
				this.groupIds = (String) sr.get("groupIds");
				this.managePublicView = (Boolean) sr.get("managePublicView");
				this.hasSelected = (String) sr.get("hasSelected");
				this.data = (String) sr.get("data");
				//客户扩展自定义视图特殊处理
				if(this.iseventuser!=null&&this.iseventuser.equals("true")){
					return "eventuser_view";
				}else{
					return "view";
				}
			} else {
				this.addActionMessage(sr.getRtnInfo());
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return "error";
	}
	
	public String save() {
		ServiceResult sr = new ServiceResult();
		ViewBo bo = new ViewBo();
		try {
			// Restoring the alias lets the service, and a redrawn page, see the same obj the page
			// was opened with.
			if("oppforecast".equals(this.isforecast)){
				this.obj="oppforecast";
			}
			if("true".equals(this.iseventuser)){
				this.obj="iseventuser";
			}
			// Editing needs a non-empty viewId and savetype "save". Any other combination creates
			// a new view through addObj, including another savetype on an existing view.
			if (this.viewId != null && !this.viewId.equals("") && "save".equals(this.savetype)) {
				//获取上一次选中过的Ids
				HttpServletRequest request=this.getRequest();
				// The previously selected ids come from the raw request parameter selectedItems.
				String hasSelected=request.getParameter("selectedItems");
				sr = bo.modifyObj(this.obj, this.viewId, this.selectedFields, this.view, this.fscope, this.fshare, this.groupIds, hasSelected);
				if (sr.isSuccess()) {
					// Example: "list.action?page=3" becomes "list.action?pagerep=3&page=1", so the
					// list reopens at page 1.
					this.rtnURL = (this.rtnURL.replace("&page=", "&pagerep=").replace("?page=", "?pagerep=")) + "&page=1";
					return "redirectURL";
				} else {
					// A non-empty rtnInfo ends in error. Otherwise the field and condition errors
					// are stored and the edit page is redrawn.
					if (sr.getRtnCode() != null) {
						this.addActionMessage(sr.getRtnCode());
					}
					if (sr.getRtnInfo() != null && !"".equals(sr.getRtnInfo())) {
						this.addActionMessage(sr.getRtnInfo());
						this.errorMsg = sr.getRtnInfo();
						return "error";
					}
					if (sr.get("errorMsg") != null) {
						this.errorMsg = (String)sr.get("errorMsg");
						if (sr.get("name.error") != null) {
							this.addFieldError("name.error", (String)sr.get("name.error"));
						}
						if (sr.get("label.error") != null) {
							this.addFieldError("label.error", (String)sr.get("label.error"));
						}
					}
					if (sr.get("conderrs") != null) {
						this.condErrMsg = (String)sr.get("conderrs");
					}
					// The posted sharing and scope are put back on the view, so modifyPage sends
					// them to the service and the form keeps them.
					this.view.setAccesstype(this.fshare);
					this.view.setFilter(this.fscope);
					return this.modifyPage();
				}
			} else {
				//获取上一次选中过的Ids
				HttpServletRequest request=this.getRequest();
				String hasSelected=request.getParameter("selectedItems");
				// viewId is sent as null, so a new view is created; its id comes back under the
				// key viewId.
				sr = bo.addObj(this.obj, null, this.selectedFields, this.view, this.fscope, this.fshare, this.groupIds, hasSelected);
				if (sr.isSuccess()) {
					this.viewId = (String) sr.get("viewId");
					//客户扩展字段自定义视图特殊处理
					if(this.iseventuser!=null&&"true".equals(this.iseventuser)){
						// Rebuilds rtnURL with the new id. Example:
						// "user.action?m=ext&viewId=7&x=1" splits into "user.action?m=ext",
						// "viewId=7", "x=1"; the base "user.action" gets "?m=ext", viewId=7 is
						// replaced by the new id, then "&x=1" follows. Without a viewId parameter,
						// the id is appended at the end. The first segment needs "?" and a
						// parameter, or str2[1] is out of range and the catch returns error.
						String[] str=this.rtnURL.split("&");
						String[] str2=str[0].replace("?", "&").split("&");
						this.rtnURL=str2[0];
						boolean temp=true;
						if(str2[1].indexOf("viewId=")!=-1){
							this.rtnURL+="?"+"viewId="+this.viewId;
							temp=false;
						}else{
							this.rtnURL+="?"+str2[1];
						}
						for(int i=1;i<str.length;i++){
							if(str[i].indexOf("viewId=")!=-1){
								this.rtnURL+="&"+"viewId="+this.viewId;
								temp=false;
							}else{
								this.rtnURL+="&"+str[i];
							}
						}
						if(temp){
							this.rtnURL+="&"+"viewId="+this.viewId;
						}
						return "redirectURL";
					}
					// Redirects to the object's list filtered by the new view: "005" to the user
					// list, "01s" to the price book list, the rest to query.action. A forecast
					// view keeps the incoming rtnURL.
					if("005".equals(this.obj)){
						this.rtnURL="user.action?m=query&"+"viewId="+this.viewId;
					}else if("01s".equals(this.obj)){
						this.rtnURL="pricebook.action?m=querylist&"+"viewId="+this.viewId;
					}else{
						if(!"oppforecast".equals(this.isforecast)){
							this.rtnURL="query.action?obj="+this.obj+"&m=list&"+"viewId="+this.viewId;
						}
					}
					return "redirectURL";
				} else {
					// errorMsg decides whether the name and label field errors and rtnInfo are
					// shown. Condition errors are kept either way before the new-view form is
					// redrawn.
					if (sr.get("errorMsg") != null) {
						this.errorMsg = (String)sr.get("errorMsg");
						if (sr.get("name.error") != null) {
							this.addFieldError("name.error", (String)sr.get("name.error"));
						}
						if (sr.get("label.error") != null) {
							this.addFieldError("label.error", (String)sr.get("label.error"));
						}
						this.addActionMessage(sr.getRtnInfo());
					}
					if (sr.get("conderrs") != null) {
						this.condErrMsg = (String)sr.get("conderrs");
					}
					return this.newPage();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return "error";
	}
	
	public String newPage() {
		ServiceResult sr = new ServiceResult();
		ViewBo bo = new ViewBo();
		this.encodingRtnURL();
		try {
			// As in modifyPage, the service sees obj before the alias is rewritten.
			sr = bo.newPage(this.obj);
			if("oppforecast".equals(this.obj)){
				this.obj="002";
				this.isforecast="oppforecast";
			}
			if("iseventuser".equals(this.obj)){
				this.obj="005";
				this.iseventuser="true";
			}
			if (sr.isSuccess()) {
				this.tablabel = (String)sr.get("label");
				this.fieldList = (List<Map>)sr.get("fieldList");
				this.selectedFieldList = (List<Map>)sr.get("selectedFieldList");
				this.allFieldList = (List<Map>)sr.get("allFieldList");
				this.val2type = (String)sr.get("val2type");
				this.sysObj = (TpSysObject)sr.get("sysObj");
				this.groupIds = (String)sr.get("groupIds");
				this.managePublicView = (Boolean) sr.get("managePublicView");
				this.data = (String) sr.get("data");
				if(this.iseventuser!=null&&this.iseventuser.equals("true")){
					return "eventuser_view";
				}else{
					return "view";
				}
			} else {
				// A failed result adds no action message here, unlike modifyPage.
				return "error";
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return "error";
	}
	
	public String deleteView() {
		ServiceResult sr = new ServiceResult();
		ViewBo bo = new ViewBo();
		try {
			sr = bo.deleteView(this.viewId, this.obj);
			if (sr.isSuccess()) {
				//客户扩展字段自定义视图特殊处理
				if("iseventuser".equals(this.obj)){
					// Drops the viewId parameter; temp records whether "?" has already been
					// written. Example: "user.action?viewId=7&m=ext&x=1" gives base "user.action"
					// and temp false; "m=ext" is then joined with "?" and "x=1" with "&", giving
					// "user.action?m=ext&x=1".
					String[] str=this.rtnURL.split("&");
					String[] str2=str[0].replace("?", "&").split("&");
					this.rtnURL=str2[0];
					boolean temp=true;
					if(str2[1].indexOf("viewId=")!=-1){
						temp=false;
					}else{
						this.rtnURL+="?"+str2[1];
					}
					for(int i=1;i<str.length;i++){
						if(str[i].indexOf("viewId=")==-1){
							if(!temp){
								this.rtnURL+="?"+str[i];
								temp=true;
							}else{
								this.rtnURL+="&"+str[i];	
							}
						}
					}
					return "redirectURL";
				}else{
					// Other objects redirect to rtnURL unchanged.
					return "redirectURL";
				}
			} else {
				this.addActionMessage(sr.getRtnInfo());
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return "error";
	}

	public String getTablabel() {
		return tablabel;
	}


	public void setTablabel(String tablabel) {
		this.tablabel = tablabel;
	}
	
	/**
	 * "oppforecast" is the only value this class tests.
	 */
	public String getIsforecast() {
		return isforecast;
	}

	public void setIsforecast(String isforecast) {
		this.isforecast = isforecast;
	}

	public TpSysViewOrder getViewOrder() {
		return viewOrder;
	}

	public void setViewOrder(TpSysViewOrder viewOrder) {
		this.viewOrder = viewOrder;
	}

	public List<TpSysView> getTviews() {
		return tviews;
	}

	public void setTviews(List<TpSysView> tviews) {
		this.tviews = tviews;
	}
	
	public String getSavetype() {
		return savetype;
	}

	public void setSavetype(String savetype) {
		this.savetype = savetype;
	}

	public String getObj() {
		return obj;
	}

	public void setObj(String obj) {
		this.obj = obj;
	}

	public String getViewId() {
		return viewId;
	}

	public void setViewId(String viewId) {
		this.viewId = viewId;
	}

	public List<Map> getFieldList() {
		return fieldList;
	}

	public void setFieldList(List<Map> fieldList) {
		this.fieldList = fieldList;
	}

	public List<Map> getSelectedFieldList() {
		return selectedFieldList;
	}

	public void setSelectedFieldList(List<Map> selectedFieldList) {
		this.selectedFieldList = selectedFieldList;
	}

	public String getSelectedFields() {
		return selectedFields;
	}

	public void setSelectedFields(String selectedFields) {
		this.selectedFields = selectedFields;
	}

	public TpSysView getView() {
		return view;
	}

	public void setView(TpSysView view) {
		this.view = view;
	}

	public List<Map> getAllFieldList() {
		return allFieldList;
	}

	public void setAllFieldList(List<Map> allFieldList) {
		this.allFieldList = allFieldList;
	}

	public String getVal2type() {
		return val2type;
	}

	public void setVal2type(String val2type) {
		this.val2type = val2type;
	}

	public String getFcol() {
		return fcol;
	}

	public void setFcol(String fcol) {
		this.fcol = fcol;
	}

	public String getFop() {
		return fop;
	}

	public void setFop(String fop) {
		this.fop = fop;
	}

	public String getFval() {
		return fval;
	}

	public void setFval(String fval) {
		this.fval = fval;
	}

	public String getBool_filter() {
		return bool_filter;
	}

	public void setBool_filter(String boolFilter) {
		bool_filter = boolFilter;
	}

	public List<Map> getConditions() {
		return conditions;
	}

	public void setConditions(List<Map> conditions) {
		this.conditions = conditions;
	}

	public TpSysObject getSysObj() {
		return sysObj;
	}

	public void setSysObj(TpSysObject sysObj) {
		this.sysObj = sysObj;
	}

	public String getFscope() {
		return fscope;
	}

	public void setFscope(String fscope) {
		this.fscope = fscope;
	}

	public String getFshare() {
		return fshare;
	}

	public void setFshare(String fshare) {
		this.fshare = fshare;
	}

	public String getGroupIds() {
		return groupIds;
	}

	public void setGroupIds(String groupIds) {
		this.groupIds = groupIds;
	}

	public boolean isManagePublicView() {
		return managePublicView;
	}

	public void setManagePublicView(boolean managePublicView) {
		this.managePublicView = managePublicView;
	}

	public String getCondErrMsg() {
		return condErrMsg;
	}

	public void setCondErrMsg(String condErrMsg) {
		this.condErrMsg = condErrMsg;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getHasSelected() {
		return hasSelected;
	}

	public void setHasSelected(String hasSelected) {
		this.hasSelected = hasSelected;
	}

	/**
	 * "true" is the only value this class tests.
	 */
	public String getIseventuser() {
		return iseventuser;
	}

	public void setIseventuser(String iseventuser) {
		this.iseventuser = iseventuser;
	}
}
