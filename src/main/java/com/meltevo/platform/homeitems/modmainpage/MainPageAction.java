/*
 * Handles administration of home page components and layouts. execute picks one handler from the
 * inherited parameter m. Each handler builds a new MainPageBo, calls the matching service
 * operation, and copies result lists into fields that the views read through getters. A failed or
 * thrown call gives "setuperror"; saves and deletes give "redirectURL"; list and edit handlers
 * return a view name. The fields id, name, ltt, rt, lpname and component carry request input into
 * the service, and some of them are overwritten with output.
 */
package com.meltevo.platform.homeitems.modmainpage;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysMainpageComponent;
import com.meltevo.platform.common.actions.BaseAction;

import java.util.List;

public class MainPageAction extends BaseAction {

	private static final long serialVersionUID = 1L;
	private List objList;
	private List infosetlist; 
	private List layoutlist; 
	
	/**
	 * Sent to the service under the key "lt" by layouteditseqsave.
	 */
	private String ltt;//首页编辑，左侧字段名
	private String rt;//首页编辑，右侧字段名
	
	/**
	 * Reused by several handlers: the component list in componentlist, the layout list in
	 * layoutlist and layoutnew, and the left column in layoutedit and layouteditnext.
	 */
	private List list; 
	/**
	 * Holds the second component list in componentlist and the right column in layout editing.
	 */
	private List custlist;
	/**
	 * Read as a component ID by componentedit and componentdelete, and as a layout ID by the
	 * layout handlers.
	 */
	private String id;//组件ID，主页布局ID
	private String name;//主页布局名称
	private String lpname;//主页布局名称
	
	/**
	 * Input for componentsave and output of componentedit. Both paths lead to the "componentnew"
	 * form, so editing reuses the create form.
	 */
	private TpSysMainpageComponent component; 
	
	@Override
	public String execute(){
		// Any m that matches no branch keeps "error" and adds an "unknown parameter" message.
		String rtnStr = "error";
		// Some request names differ from handler names: "maincomponent" goes to componentlist,
		// "mainlayout" to layoutlist, and "layouteditsave" to layouteditseqsave.
		if("maincomponent".equals(m)){
			rtnStr = componentlist();
		}else if("componentnew".equals(m)){
			rtnStr = componentnew();
		}else if("componentsave".equals(m)){
			rtnStr = componentsave();
		}else if("componentedit".equals(m)){
			rtnStr = componentedit();
		}else if("componentdelete".equals(m)){
			rtnStr = componentdelete();
		}else if("mainlayout".equals(m)){
			rtnStr = layoutlist();
		}else if("layoutnew".equals(m)){
			rtnStr = layoutnew();
		}else if("layoutsave".equals(m)){
			rtnStr = layoutsave();
		}else if("layoutedit".equals(m)){
			rtnStr = layoutedit();
		}else if("layouteditnext".equals(m)){
			rtnStr = layouteditnext();
		}else if("layouteditsave".equals(m)){
			rtnStr = layouteditseqsave();
		}else if("layoutdelete".equals(m)){
			rtnStr = layoutdelete();
		}else if("pagelist".equals(m)){
			rtnStr = pagelist();
		}else if("pagelistsave".equals(m)){
			rtnStr = pagelistsave();
		}else{
			addActionMessage("未知的参数");
		}	
		return rtnStr;
	}
	
	/**
	 * @Title: componentlist
	 * @Description: 主页组件列表
	 * @return
	 */
	public String componentlist() {
		try {
			// rtnURL is recorded before the service call, so it is set even when the call fails.
			rtnURL = this.getCurPageURL();
			MainPageBo bo = new MainPageBo();
			ServiceResult sr = bo.componentlist();
			if (!sr.isSuccess()) {
				return "setuperror";
			}
			list = (List)sr.get("list");
			custlist = (List)sr.get("custlist");
			return "componentlist";
		} catch (Exception e) {
			e.printStackTrace();
			return "setuperror";
		}
	}

	/**
	 * @Title: componentnew
	 * @Description: 主页组件新建
	 * @return
	 */
	public String componentnew() {
		// No data is loaded; component stays unset, so the form opens empty.
		return "componentnew";
	}

	/**
	 * @Title: componentsave
	 * @Description: 主页组件新建保存
	 * @return
	 */
	public String componentsave() {
		try {
			MainPageBo bo = new MainPageBo();
			ServiceResult sr = bo.componentsave(component);
			if(sr.isSuccess()){
				return "redirectURL";
			}else{
				// A message from the service is preferred; otherwise a fixed "save failed, check
				// spelling" message is shown. A thrown exception always gets the fixed message.
				if(sr.getRtnInfo()!=null){
					addActionMessage(sr.getRtnInfo());
				}else{
					addActionMessage("保存主页组件失败，请检查页面拼写。");
				}
			}
		} catch (Exception e) {
			addActionMessage("保存主页组件失败，请检查页面拼写。");
			e.printStackTrace();
		}
		return "setuperror" ;
	}
	
	/**
	 * @Title: componentedit
	 * @Description: 进入主页组件编辑
	 * @return
	 */
	public String componentedit(){
		try {
			MainPageBo bo = new MainPageBo();
			ServiceResult sr = bo.componentedit(id);
			if(!sr.isSuccess()){
				return "setuperror";
			}
			// The component comes back under the key "tsmc".
			component = (TpSysMainpageComponent)sr.get("tsmc");
			return "componentnew";
		} catch (Exception e) {
			e.printStackTrace();
			return "setuperror";
		}
	}
	
	/**
	 * @Title: layoutlist
	 * @Description: 主页布局列表
	 * @return
	 */
	public String layoutlist() {
		try {
			rtnURL = this.getCurPageURL();
			MainPageBo bo = new MainPageBo();
			ServiceResult sr = bo.layoutlist();
			if (!sr.isSuccess()) {
				return "setuperror";
			}
			list = (List)sr.get("list");
			return "layoutlist";
		} catch (Exception e) {
			e.printStackTrace();
			return "setuperror";
		}
	}
	
	/**
	 * @Title: layoutnew
	 * @Description: 主页布局新建
	 * @return
	 */
	public String layoutnew() {
		try {
			MainPageBo bo = new MainPageBo();
			// Loads the list through layoutlistAll, not layoutlist, for the create form.
			ServiceResult sr = bo.layoutlistAll();
			if (!sr.isSuccess()) {
				return "setuperror";
			}
			list = (List)sr.get("list");
			return "layoutnew";
		} catch (Exception e) {
			e.printStackTrace();
			return "setuperror";
		}
	}
	
	/**
	 * @Title: layoutsave
	 * @Description: 主页布局新建保存
	 * @return
	 */
	public String layoutsave() {
		try {
			MainPageBo bo = new MainPageBo();
			ServiceResult sr = bo.layoutsave(id, name);
			// Unlike componentsave, a failed result adds no message here.
			if(!sr.isSuccess()){
				return "setuperror" ;
			}
			return "redirectURL";
		} catch (Exception e) {
			e.printStackTrace();
			// Only the exception path adds a message before falling through to "setuperror".
			addActionMessage("kk");
		}
		return "setuperror" ;
	}
	
	/**
	 * @Title: layoutedit
	 * @Description: 进入主页布局编辑
	 * @return
	 */
	public String layoutedit(){
		try {
			MainPageBo bo = new MainPageBo();
			ServiceResult sr = bo.layoutedit(id);
			if(!sr.isSuccess()){
				return "setuperror";
			}
			// The service's left and right columns are mapped onto list and custlist, and name is
			// replaced with the stored layout name.
			list = (List)sr.get("leftlist");
			custlist = (List)sr.get("rightlist");
			name = ((String)sr.get("name"));
			return "layoutedit";
		} catch (Exception e) {
			e.printStackTrace();
			return "setuperror";
		}
	}

	/**
	 * @Title: layouteditnext
	 * @Description: 主页布局编辑,向左向右
	 * @return
	 */
	public String layouteditnext(){
		try {
			MainPageBo bo = new MainPageBo();
			// objid comes from BaseAction and is sent under the key "ids".
			ServiceResult sr = bo.layouteditnext(id, name, objid);
			if(!sr.isSuccess()){
				return "setuperror";
			}
			list = (List)sr.get("leftlist");
			custlist = (List)sr.get("rightlist");
			name = ((String)sr.get("name"));
			return "layouteditnext";
		} catch (Exception e) {
			e.printStackTrace();
			return "setuperror";
		}
	}
	
	/**
	 * @Title: layouteditseqsave
	 * @Description: 保存编辑时，排序
	 * @return
	 */
	public String layouteditseqsave(){
		try {
			MainPageBo bo = new MainPageBo();
			// The left and right column values go to the service as lt and rt, together with the
			// layout id.
			ServiceResult sr = bo.layouteditseqsave(ltt, rt, id);
			if(!sr.isSuccess()){
				return "setuperror";
			}
			return "redirectURL";
		} catch (Exception e) {
			e.printStackTrace();
			return "setuperror";
		}
	}
	public String pagelist(){
		try {
			MainPageBo bo = new MainPageBo();
			ServiceResult sr = bo.pagelist();
			if(!sr.isSuccess()){
				return "setuperror";
			}
			// objList and layoutlist are filled only by this handler.
			objList = (List)sr.get("objList");
			layoutlist = (List)sr.get("layoutlist");
			return "pagelist";
		} catch (Exception e) {
			e.printStackTrace();
			return "setuperror";
		}
	}
	public String pagelistsave(){
		try {
			MainPageBo bo = new MainPageBo();
			ServiceResult sr = bo.pagelistsave(lpname);
			if(!sr.isSuccess()){
				return "setuperror";
			}
			// Redirects with m=mainlayout, which execute routes to layoutlist.
			rtnURL = "mainpage.action?m=mainlayout&setupId=mainlayout";
			return "redirectURL";
		} catch (Exception e) {
			e.printStackTrace();
			return "setuperror";
		}
	}
	
	public String layoutdelete(){
		try {
			MainPageBo bo = new MainPageBo();
			ServiceResult sr = bo.layoutdelete(id);
			if(!sr.isSuccess()){
				return "setuperror";
			}
			rtnURL = "mainpage.action?m=mainlayout&setupId=mainlayout";
			return "redirectURL";
		} catch (Exception e) {
			e.printStackTrace();
			return "setuperror";
		}
	}
	
	public String componentdelete(){
		try {
			MainPageBo bo = new MainPageBo();
			ServiceResult sr = bo.componentdelete(id);
			if(!sr.isSuccess()){
				return "setuperror";
			}
			// Redirects with m=maincomponent, which execute routes to componentlist.
			rtnURL = "mainpage.action?m=maincomponent&setupId=maincomponent";
			return "redirectURL";
		} catch (Exception e) {
			e.printStackTrace();
			return "setuperror";
		}
	}
	public List getLayoutlist() {
		return layoutlist;
	}
	public void setLayoutlist(List layoutlist) {
		this.layoutlist = layoutlist;
	}
	public List getInfosetlist() {
		return infosetlist;
	}
	public void setInfosetlist(List infosetlist) {
		this.infosetlist = infosetlist;
	}
	public List getObjList() {
		return objList;
	}
	public void setObjList(List objList) {
		this.objList = objList;
	}
	public String getLtt() {
		return ltt;
	}

	public void setLtt(String ltt) {
		this.ltt = ltt;
	}

	public String getRt() {
		return rt;
	}

	public void setRt(String rt) {
		this.rt = rt;
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public List getCustlist() {
		return custlist;
	}

	public void setCustlist(List custlist) {
		this.custlist = custlist;
	}

	public TpSysMainpageComponent getComponent() {
		return component;
	}
	public void setComponent(TpSysMainpageComponent component) {
		this.component = component;
	}
	/**
	 * Overrides BaseAction's accessor, so id here refers to this class's own field.
	 */
	@Override
	public String getId() {
		return id;
	}
	@Override
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLpname() {
		return lpname;
	}
	public void setLpname(String lpname) {
		this.lpname = lpname;
	}
}
