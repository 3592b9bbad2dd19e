/*
 * Struts action behind the layout setup pages. layout() reads the request parameter m and
 * dispatches to one handler, which returns a result name such as editpage, ajax_rtn, redirectURL
 * or error. Each handler calls LayoutBo with fields filled from the request, then copies values
 * from the returned ServiceResult into fields that the view reads through the getters. Handlers
 * chain: cloneLayout ends in preModify once the copy yields its id and objid, and checkpw either
 * builds an edit URL or falls into newPage. save uses a process-wide CCCached entry keyed by
 * layout id as a one-minute guard against concurrent saves of the same layout.
 */
package com.meltevo.platform.ui.setup.modlayout;

import com.zentario.core.service.CCCached;
import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysLayout;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.ui.setup.modrecordtype.RecordtypeManageAction;
import com.meltevo.platform.ui.setup.modrecordtype.RecordtypeMangeBo;

import java.net.URLDecoder;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.struts2.ServletActionContext;

public class LayoutAction extends BaseAction {
	/**
	 * LayoutBo keeps no fields, so every handler of this action can share this one instance.
	 */
	LayoutBo bo = new LayoutBo();// 系统对象业务类的引入

	/**
	 * When m matches none of the listed operations, no handler runs and an empty result name is
	 * returned.
	 */
	public String layout() {
		String rtnStr = "";
		if ("modify".equals(m)) {
			rtnStr = preModify();
		} else if ("save".equals(m)) {
			rtnStr = save();
		} else if ("newpage".equals(m)) {
			rtnStr = newPage();
		} else if ("cloneLayout".equals(m)) {
			rtnStr = cloneLayout();
		} else if ("delete".equals(m)) {
			rtnStr = deleteButton();
		} else if ("layoutreplace".equals(m)) {
			rtnStr = replaceLayout();
		} else if ("layoutMapping".equals(m)) {
			rtnStr = layoutMapping();
		} else if ("layoutMappingEdit".equals(m)) {
			rtnStr = layoutMappingEdit();
		} else if ("layoutMappingSave".equals(m)) {
			rtnStr = layoutMappingSave();
		} else if ("getFields".equals(m)) {
			rtnStr = getRelatedlistFields();
		} else if ("checkpw".equals(m)) {
			rtnStr = checkpw();
		} else if ("modifyName".equals(m)) {
			rtnStr = modifyLayoutName();
		}else if ("minimodify".equals(m)) {
			rtnStr = modifyMiniLayout();
		}else if ("minisave".equals(m)) {
			rtnStr = saveMiniLayout();
		}
		return rtnStr;
	}

	private String pw;// 客户端输入密码及验证
	private String layoutData;// layoutData
	private String troughData;// troughData
	private String id;// id
	private String layoutJson;// layoutJson
	private TpSysLayout obj;// obj
	private String layoutId;// layoutId

	private String objid;// 关联的系统对象id
	private String profileId;// 关联的权限组id
	private String RelatedListId;// 关联的相关列表id
	private String fieldJson;// 字段信息Json
	private String toOper;// 待操作类型
	private String profileLayoutHTML;// 权限组与布局关联信息的展示界面

	List<TpSysLayout> otherLayoutList;// 对象关联布局列表
	List<TpSysLayout> layoutList;// 对象关联布局列表
	List<Map> objList;// 系统对象列表
	
	//迷你布局新增
	private String selectedFieldIds;
	/**
	 * Both lists are filled by modifyMiniLayout: the fields that can still be chosen for the mini
	 * layout, and the fields already chosen.
	 */
	private List<Map> selectableList;
	private List<Map> selectedList;

	public String modifyMiniLayout() {
		ServiceResult sr = new ServiceResult();
		try {
			// The service is asked for the mini layout of id within object objid; a failed result
			// or an exception both yield error, and an exception's text also becomes an action
			// message.
			sr = bo.queryMiniLayout(id, objid);
			if (!sr.isSuccess()) {
				return "error";
			}
			selectableList =  (List<Map>) sr.get("selectableList");
			selectedList =  (List<Map>) sr.get("selectedList");

			return "minilayout";
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
			return "error";
		}
	}
	
	public String saveMiniLayout() {
		selectedFieldIds = selectedFieldIds;
		try {
			// The layout id and the field list must both be non-empty, otherwise nothing is sent
			// to the service.
			if(id==null||"".equals(id)||selectedFieldIds==null||"".equals(selectedFieldIds)) {
				return "error";
			}
			bo.saveMiniLayout(id, selectedFieldIds);
			return "redirectURL";
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
	}
	
	// 修改布局action
	public String preModify() {
		ServiceResult sr = new ServiceResult();
		try {
			// preModify is also the last step of cloneLayout, which sets id and objid to the new
			// copy before calling it.
			sr = bo.queryObj(id, objid);
			if (sr.isSuccess()) {
				// layoutData and troughData come back as strings and go to the editpage view
				// without parsing.
				layoutData = (String) sr.get("layoutData");
				troughData = (String) sr.get("troughData");
				return "editpage";
			}
			return "error";
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
			return "error";
		}
	}
	
	public String modifyLayoutName() {
		// Reads layoutName, id and objid straight from the servlet request instead of relying on
		// the injected fields, then reloads the layout through the query service alone.
		String layoutname = ServletActionContext.getRequest().getParameter("layoutName");
		id = ServletActionContext.getRequest().getParameter("id");
		objid = ServletActionContext.getRequest().getParameter("objid");
		try {
			ServiceResult sr = bo.queryObj(id, objid);
			if(sr.isSuccess()){
				layoutData = (String) sr.get("layoutData");
				// Only the layoutName key of the layout JSON is rewritren; for example
				// {"layoutName":"A","cols":2} with layoutName B becomes
				// {"layoutName":"B","cols":2}. Text that is not a JSON object throws and ends in
				// error.
				JSONObject jobj = JSONObject.fromObject(layoutData);
				jobj.put("layoutName", layoutname);
				layoutData = jobj.toString();
				troughData =  (String) sr.get("troughData");
				return "editpage";
			}
			return "error";
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.getMessage());
			return "error";
		}
	}

	// 新建布局action
	public String newPage() {
		try {
			// Permission for the Tp.Sys.Layout.Add service is checked before any other work;
			// validateService comes from BaseAction.
			if(!this.validateService("Tp.Sys.Layout.Add")){
				return "error";
			}
			this.encodingRtnURL();
			
			// The mapping-edit query is used here only for its layoutList. If it fails, the new
			// page still opens with layoutList left unset.
			ServiceResult sr = bo.layoutMappingEdit(objid);
			if (sr.isSuccess()) {
				layoutList = (List<TpSysLayout>) sr.get("layoutList");
			}

			return "newpage";
		} catch (Exception ex) {
			ex.printStackTrace();
			return "error";
		}
	}

	/*
	 * @function 克隆布局时调用的action方法
	 */
	public String cloneLayout() {
		ServiceResult sr = new ServiceResult();
		try {
			// Tp.Sys.Layout.Add receives the source layoutId and the posted obj; on success the
			// returned objid and id replace the current ones.
			sr = bo.addObj(layoutId, obj);
			if (sr.isSuccess())// 返回id等信息封装到前台页面
			{
				objid = (String) sr.get("objid");
				id = (String) sr.get("id");
				return this.preModify();
			} else {
				this.addActionMessage(sr.getRtnInfo());
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return "error";
	}

	/*
	 * @function 保存布局action方法
	 * 
	 * @return 客户端返回信息格式Json
	 */
	public String save() {
		ServiceResult sr = new ServiceResult();

		CCCached ccc = CCCached.getInstance();

		try {

			// 校验是否允许保存
			if (id != null && !"".equals(id)) {
				// 校验当前请求是否允许保存
				Calendar expiry = (Calendar) ccc.get(id);
				// An expiry that has not yet passed means another save of this layout began less
				// than a minute ago, so this request is refused with a JSON message.
				if (expiry != null) {
					Calendar cal = Calendar.getInstance();
					if (!cal.after(expiry)) {
						this.ajax = "{success:false,message:'布局正在操作中,请稍候重试'}";
						return "ajax_rtn";
					}
					// An expired entry is treated as absent, so a fresh guard is stored below.
					expiry = null;
				}

				if (expiry == null) {
					// Example: a save at minute t stores t+1; another save of the same id at t+0.5
					// is refused, and one after t+1 goes ahead. The expiry time is also passed to
					// ccc.add as its third argument.
					expiry = Calendar.getInstance();
					expiry.add(Calendar.MINUTE, 1);
					ccc.add(id, expiry, expiry.getTime());
				}
			}

			// 调用修改布局服务
			sr = bo.modifyObj(id, layoutJson);
			if (sr.isSuccess()) {
				ajax = "{success:true}";
			} else {
				// The reply uses unquoted keys, and the service's rtnInfo is placed inside single
				// quotes.
				ajax = "{success:false,message:'" + sr.getRtnInfo() + "'}";
			}

			// The guard is removed once the service returns, whether it succeeded or not, and
			// again in the catch block. A finished save therefore releases the layout at once
			// instead of after a minute.
			ccc.remove(id);

		} catch (Exception e) {
			ajax = "{success:false,message:'布局保存出现异常,请联系管理员'}";
			e.printStackTrace();
			ccc.remove(id);
		}

		return "ajax_rtn";
	}

	/*
	 * @function 删除布局时调用的action方法
	 */
	@SuppressWarnings("unchecked")
	public String deleteButton() {
		List<TpSysLayout> layoutlist;

		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.deleteObj(id);
			if (sr.isSuccess()) {
				// A successful delete that returns a replace key means the layout must be swapped
				// out. The replace page then shows the layout being deleted in obj and the
				// candidate substitutes in otherLayoutList.
				if (sr.get("replace") != null)// 显示布局替代界面
				{
					this.encodingRtnURL();
					layoutlist = (List<TpSysLayout>) sr.get("layoutobj");
					if (layoutlist != null && layoutlist.size() > 0) {
						// Only the first entry of layoutobj is used.
						obj = layoutlist.get(0);
					}
					otherLayoutList = (List<TpSysLayout>) sr.get("otherLayoutList");
					return "layoutreplace";
				} else {
					return "redirectURL";
				}
			} else {
				// 显示布局替代界面
				layoutlist = (List<TpSysLayout>) sr.get("layoutobj");
				if (layoutlist != null && layoutlist.size() > 0) {
					obj = layoutlist.get(0);
				}
				this.addActionMessage(sr.getRtnInfo());
				return "layoutreplace";
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return "error";
	}

	/*
	 * @function 替换布局时调用的action方法
	 * 
	 * @param id 待删除的布局id
	 * 
	 * @param layoutId 替代布局id
	 */
	public String replaceLayout() {
		ServiceResult sr = new ServiceResult();
		try {
			// id is the layout being removed and layoutId the one that takes its place.
			sr = bo.repalceLayout(id, layoutId);
			if (!sr.isSuccess()) {
				return "error";
			}
			return "redirectURL";
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return "error";
	}

	/*
	 * @function 权限组与布局分配时调用的方法(布局分配的第一页)
	 */
	public String layoutMapping() {
		// The current page becomes the return URL before either branch below runs.
		rtnURL = this.getCurPageURL();
		ServiceResult sr = new ServiceResult();
		ServiceResult sr1 = new ServiceResult();
		try {
			//判断对象的记录类型是否开启
			RecordtypeMangeBo bo1 = new RecordtypeMangeBo();
			sr1 = bo1.query(objid);
			if (sr1.isSuccess()) {
				List<Map> recordtypes = (List<Map>) sr1.get("recordList");				
                // When the object has any record types, the profile-layout HTML built by
                // RecordtypeManageAction is shown instead of the plain mapping page.
                if (recordtypes.size() > 0) {
                	RecordtypeManageAction rma = new RecordtypeManageAction();
                	rma.setObjid(objid);
                	String profilelayoutHTMLtemp = rma.getprofilelayout();
					this.profileLayoutHTML = profilelayoutHTMLtemp;
					return "profilelayout";
                }
				
			} 
			sr = bo.layoutMapping(objid);
			if (!sr.isSuccess()) {
				return "error";
			}
			objList = (List<Map>) sr.get("objList");
			return "layoutMapping";
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return "error";
	}

	/*
	 * @function 权限组与布局分配时调用的方法(布局分配的第二页)
	 */
	public String layoutMappingEdit() {
		
		// The permission check comes before encodingRtnURL and before any query.
		if(this.validateService("Tp.Sys.Layout.Mapping") == false){
			return "error";
		}
		
		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.layoutMappingEdit(objid);
			if (!sr.isSuccess()) {
				return "error";
			}
			this.encodingRtnURL();
			objList = (List<Map>) sr.get("objList");
			layoutList = (List<TpSysLayout>) sr.get("layoutList");
			return "layoutMappingEdit";
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return "error";
	}

	/*
	 * @function 权限组与布局分配时调用的方法(布局分配的第三页,保存功能)
	 */
	public String layoutMappingSave() {
		
		if(this.validateService("Tp.Sys.Layout.Mapping") == false){
			return "error";
		}
		
		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.layoutMappingSave(profileId, layoutId, objid);
			if (!sr.isSuccess()) {
				return "error";
			}
			return "redirectURL";
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return "error";
	}

	/*
	 * @function 相关列表字段信息获取处理
	 * 
	 * @return 字段信息Json
	 */
	public String getRelatedlistFields() {
		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.getRelatedlistFields(RelatedListId);
			if (!sr.isSuccess()) {
				return "error";
			}
			// The field JSON string from the service becomes the raw AJAX reply body.
			this.ajax = (String) sr.get("fieldJson");
			return "ajax_rtn";
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return "error";
	}

	// 根据待操作类型跳转(编辑或新建布局)
	public String checkpw() {
		if ("edit".equals(toOper)) {
			// For edit, this builds a redirect to layoutEdit.action with m=modify and appends the
			// current rtnURL as it stands.
			rtnURL = "layoutEdit.action?id=" + id + "&objid=" + objid + "&m=modify&rtnURL=" + rtnURL;
		} else if ("new".equals(toOper)) {
			// For new, the return URL is decoded before newPage runs.
			rtnURL = URLDecoder.decode(rtnURL);
			return this.newPage();
		}
		// Any other toOper value redirects to rtnURL unchanged.
		return "redirectURL";
	}

	public String getPw() {
		return pw;
	}

	public void setPw(String pw) {
		this.pw = pw;
	}

	public List<Map> getSelectedList() {
		return selectedList;
	}

	public void setSelectedList(List<Map> selectedList) {
		this.selectedList = selectedList;
	}

	// 权限组与布局分配展示界面
	public String getProfileLayoutHTML() {
		return profileLayoutHTML;
	}

	public void setProfileLayoutHTML(String profileLayoutHTML) {
		this.profileLayoutHTML = profileLayoutHTML;
	}

	public String getLayoutData() {
		return layoutData;
	}

	public void setLayoutData(String layoutData) {
		this.layoutData = layoutData;
	}

	public String getTroughData() {
		return troughData;
	}

	public void setTroughData(String troughData) {
		this.troughData = troughData;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public String getLayoutJson() {
		return layoutJson;
	}

	public void setLayoutJson(String layoutJson) {
		this.layoutJson = layoutJson;
	}

	public TpSysLayout getObj() {
		return obj;
	}

	public void setObj(TpSysLayout obj) {
		this.obj = obj;
	}

	public String getLayoutId() {
		return layoutId;
	}

	public void setLayoutId(String layoutId) {
		this.layoutId = layoutId;
	}

	public List<TpSysLayout> getOtherLayoutList() {
		return otherLayoutList;
	}

	public void setOtherLayoutList(List<TpSysLayout> otherLayoutList) {
		this.otherLayoutList = otherLayoutList;
	}

	@Override
	public String getObjid() {
		return objid;
	}

	@Override
	public void setObjid(String objid) {
		this.objid = objid;
	}

	public List<Map> getObjList() {
		return objList;
	}

	public void setObjList(List<Map> objList) {
		this.objList = objList;
	}

	public List<TpSysLayout> getLayoutList() {
		return layoutList;
	}

	public void setLayoutList(List<TpSysLayout> layoutList) {
		this.layoutList = layoutList;
	}

	public String getProfileId() {
		return profileId;
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}

	public String getRelatedListId() {
		return RelatedListId;
	}

	public void setRelatedListId(String relatedListId) {
		RelatedListId = relatedListId;
	}

	public String getFieldJson() {
		return fieldJson;
	}

	public void setFieldJson(String fieldJson) {
		this.fieldJson = fieldJson;
	}

	public String getToOper() {
		return toOper;
	}

	public void setToOper(String toOper) {
		this.toOper = toOper;
	}

	public String getSelectedFieldIds() {
		return selectedFieldIds;
	}

	public void setSelectedFieldIds(String selectedFieldIds) {
		this.selectedFieldIds = selectedFieldIds;
	}

	public List<Map> getSelectableList() {
		return selectableList;
	}

	public void setSelectableList(List<Map> selectableList) {
		this.selectableList = selectableList;
	}

}
