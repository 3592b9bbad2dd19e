/*
 * Serves the sharing-rule setup pages as a Struts 2 action. execute picks a handler from the
 * inherited m value, and each handler calls ShareRuleBo (or QueryUtilService for the object list).
 * Handlers copy ServiceResult entries into fields that the result pages read through the getters.
 * Input reaches the handlers through those fields and the inherited id, objid and rtnURL, which
 * must be filled before execute runs. A failing handler adds an action message and returns
 * "setuperror". Successful saves and deletes return "redirectURL", while saveobj and reCalculate
 * finish by rerunning queryRule to rebuild the list page.
 */
package com.meltevo.platform.ui.setup.modsharerule;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysGroup;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysSharerule;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.util.LocalUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

/**
 * 共享规则Action
 */
public class ShareRuleAction extends BaseAction {

	private static final long serialVersionUID = 1L;

	/**
	 * Each branch compares with "literal".equals(m), so a null m falls through every branch and
	 * reaches the unknown-operation message instead of throwing.
	 */
	public String execute() {


		if ("query".equals(m)) {
			return queryRule();
		} else if("editobj".equals(m)) {
			return editobj();
		}else if("saveobj".equals(m)) {
			return saveobj();
		} else if("toinsert".equals(m)) {
			return toinsert();
		} else if("insert".equals(m)) {
			return insertRule();
		} else if("delete".equals(m)) {
			return deleteRule();
		} else if("toupdate".equals(m)) {
			return toUpdateRule();
		} else if("update".equals(m)) {
			return updateRule();
		} else if("recalculate".equals(m)) {
			return reCalculate();
		}else if("customObjectSharingDetail".equals(m)){
			//查询自定义对象共享
			return queryCustomObjectSharingDetail();
		}else if("customObjectSharingEdit".equals(m)){
			//编辑自定义共享
			return queryCustomObjectSharingEdit();
		}else if("saveCustomObjectSharingEdit".equals(m)){
			//保存自定义共享编辑
			return saveCustomObjectSharingEdit();
		}else if("customObjectSharingDelete".equals(m)){
			//删除自定义共享编辑
			return deleteCustomObjectSharing();
		}else if("sharingBlowout".equals(m)){
			//共享爆表查询
			return sharingBlowout();
		}
		addActionMessage("未知的操作");

		return "setuperror";
	}


	/**
	 * 查询自定义共享设置明细
	 * @return String
	 */
	public String queryCustomObjectSharingDetail(){
		// Loads the sharing entries and record name for the parent record in parentId; rtnURL is
		// taken from getCurPageURL only when the query succeeds.
		ServiceResult sr = new ServiceResult();
		ShareRuleBo bo = new ShareRuleBo();
		try {
			sr = bo.queryCustomObjectSharingDetail(parentId);
			if(sr.isSuccess()){
				objlist=(List)sr.get("objlist");
				recordName=(String)sr.get("recordName");
				rtnURL = getCurPageURL();
				return "customObjectSharingDetail";
			} else {
				addActionMessage(sr.getRtnInfo());
			}
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());
		}

		return "setuperror";
	}


	/**
	 * 查询自定义共享修改页面
	 * @return String
	 */
	public String queryCustomObjectSharingEdit(){
		ServiceResult sr = new ServiceResult();
		ShareRuleBo bo = new ShareRuleBo();
		try {
			sr = bo.queryCustomObjectSharingEdit(parentId, id);
			if(sr.isSuccess()){
				// A non-empty id means an existing entry is being edited, so only its access level
				// is read back. A null or empty id means a new entry, and the "data" value is read
				// instead.
				if(id != null && !id.equals("")){
					//修改
					accessLevel=(String)sr.get("accessLevel");
				}else{
					//新增
					data=(String)sr.get("data");
				}
				recordName=(String)sr.get("recordName");
				rtnURL = encodingRtnURL();
				return "customObjectSharingEdit";
			} else {
				addActionMessage(sr.getRtnInfo());
			}
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());
		}

		return "setuperror";
	}


	/**保存自定义共享设置编辑**/
	public String saveCustomObjectSharingEdit() {
		ServiceResult sr=new ServiceResult();
		ShareRuleBo bo=new ShareRuleBo();
		HttpServletRequest request = getRequest();
		// The selected items come from the raw request parameter rather than a field and are
		// passed on as one string together with the current accessLevel.
		String hasSelected=request.getParameter("selectedItems");
		try{
			sr=bo.saveCustomObjectSharingEdit(parentId,id, hasSelected, accessLevel);
			if(sr.isSuccess()){
				return "redirectURL";
			} else {
				addActionMessage("服务器内部错误消息");
			}
		} catch(Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());
		}
		return "setuperror";
	}

	/**删除自定义共享设置编辑**/
	public String deleteCustomObjectSharing() {
		ServiceResult sr=new ServiceResult();
		ShareRuleBo bo=new ShareRuleBo();
		try{
			sr=bo.deleteCustomObjectSharing(parentId, id);
			if(sr.isSuccess()){
				return "redirectURL";
			} else {
				addActionMessage("服务器内部错误消息");
			}
		} catch(Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());
		}
		return "setuperror";
	}

	/**共享爆表：查询用户共享访问级别**/
	public String sharingBlowout(){
		ServiceResult sr = new ServiceResult();
		ShareRuleBo bo = new ShareRuleBo();
		try {
			// Reuses the objlist and recordName fields for the per-user access level listing of
			// parentId, so this page fills the same fields as the detail page.
			sr = bo.queryUserShareAccessLevel(parentId);
			if(sr.isSuccess()){
				objlist=(List)sr.get("objlist");
				recordName=(String)sr.get("recordName");
				return "sharingBlowout";
			} else {
				addActionMessage("服务器内部错误消息");
			}
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());
		}

		return "setuperror";
	}




	/**查询所有的自定义对象**/
	private String editobj(){
		ServiceResult sr=new ServiceResult();
		try{
			//get all objects
			QueryUtilService qus = new QueryUtilService();
			// The object list comes directly from QueryUtilService, so only an exception leads to
			// "setuperror" here.
			objlist = qus.getAllObjectsNoM();
			return "editobj";	
		}
		catch(Exception e){
			e.printStackTrace();
			addActionMessage(e.toString());
		}
		return "setuperror";			
	}
	/**保存自定义对象设置编辑**/
	private String saveobj(){
		ServiceResult sr=new ServiceResult();
		try{
			HttpServletRequest request = ServletActionContext.getRequest();

			Enumeration e=request.getParameterNames();

			List<TpSysObject> list =new  ArrayList<TpSysObject>();
			while (e.hasMoreElements()) {
				String parameter=(String)e.nextElement();
				// A parameter is taken as an object row only if its name has exactly 20 characters
				// or is one of account, contact, lead and opportunity; every other request
				// parameter is ignored.
				if(parameter.length()==20
						||"account".equals(parameter)
						||"contact".equals(parameter)
						||"lead".equals(parameter)
						||"opportunity".equals(parameter)){					
					TpSysObject obj=new TpSysObject();
					// Each accepted parameter holds its values in fixed positions: [0] is the
					// object id, [1] the accessable value and [2] the hierarchy flag.
					String[] parametervalues=request.getParameterValues(parameter);
					obj.setId(parametervalues[0]);
					obj.setAccessable(parametervalues[1]);
					// Only the text "1" turns hierarchies on. Any other third value, or a missing
					// one whose index lookup throws, leaves it false; for example, values
					// {"a","b"} give false. Fewer than two values throw before this block and end
					// in the outer catch.
					try{
						if("1".equals(parametervalues[2])){
							obj.setHierarchies(true);
						}
						else{
							obj.setHierarchies(false);
						}
					}					
					catch(Exception e1){
						obj.setHierarchies(false);
					}
					list.add(obj);
				}			

			}			
			// All collected rows go to the service in a single updateObject call; on success the
			// list page is rebuilt through queryRule rather than by a redirect.
			sr=bo.updateObject(list);
			if(sr.isSuccess()){				
				return queryRule();
			}
			else{
				if(sr.getRtnInfo()!=null){
					addActionMessage(sr.getRtnInfo());
					return "setuperror";
				}
				else {
					addActionMessage(LocalUtils.getMessage("message.error.unknown"));
					return "setuperror";
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
			addActionMessage(e.toString());
		}
		return "setuperror";			
	}	
	private String toinsert(){
		// A null or empty objid stops here with an error. Otherwise the insert page is shown even
		// when the name lookup fails or throws, and objname then keeps its previous value.
		if(objid!=null&&!"".equals(objid)){
			try{
				ServiceResult sr=new ServiceResult();
				sr=bo.toinsert(objid);
				if(sr.isSuccess()){
					objname=(String)sr.get("objname");					
				}

			}
			catch(Exception e){
				e.printStackTrace();
			}
			return "insert";
		}else{
			addActionMessage("对象不能为空");
			return "setuperror";
		}


	}
	/**插入共享规则**/
	private String insertRule() {
		ServiceResult sr=new ServiceResult();
		try {
			// accesslevel here is the lower-case-l field used by the rule pages, separate from the
			// accessLevel field used by the custom sharing handlers.
			sr = bo.insertRule(groupa,groupb,accesslevel,condition,objid);
			if(sr.isSuccess()){				
				rtnURL=rtnURL;
				return "redirectURL";
			}
			else{
				if(sr.getRtnInfo()!=null){
					addActionMessage(sr.getRtnInfo());
				}
				else
					addActionMessage(LocalUtils.getMessage("message.error.unknown"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());
		}

		return "setuperror";
	}
	/**删除共享规则**/
	private String deleteRule() {
		ServiceResult sr=new ServiceResult();
		try {
			sr=bo.deleteRule(id);
			if(sr.isSuccess()){				
				rtnURL=rtnURL;
				return "redirectURL";
			}
			else{
				if(sr.getRtnInfo()!=null){
					addActionMessage(sr.getRtnInfo());
				}
				else
					addActionMessage(LocalUtils.getMessage("message.error.unknown"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());
		}

		return "setuperror";
	}
	/**修改共享规则页面**/
	private String toUpdateRule() {
		ServiceResult sr=new ServiceResult();
		try {
			sr=bo.queryRule(id);
			if(sr.isSuccess()){
				list =(List)sr.get("list");
				// Takes the first entry of the returned list as the rule to edit; an empty list
				// throws IndexOutOfBoundsException, which the catch turns into "setuperror".
				rule=(TpSysSharerule)list.get(0);
				return "update";
			}
			else{
				if(sr.getRtnInfo()!=null){
					addActionMessage(sr.getRtnInfo());
				}
				else
					addActionMessage(LocalUtils.getMessage("message.error.unknown"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());
		}
		return "setuperror";
	}
	/**修改共享规则**/
	private String updateRule() {
		ServiceResult sr=new ServiceResult();
		try{
			sr=bo.updateRule(rule);
			if(sr.isSuccess()){				
				rtnURL=rtnURL;
				return "redirectURL";
			}
			else{
				if(sr.getRtnInfo()!=null){
					addActionMessage(sr.getRtnInfo());
				}
				else
					addActionMessage(LocalUtils.getMessage("message.error.unknown"));
			}
		}catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());
		}	

		return "setuperror";
	}
	/**重新计算操作权限**/
	private String reCalculate(){
		ServiceResult sr=new ServiceResult();
		try{
			// The inherited id is passed as the object id to recalculate; success rebuilds the
			// list page through queryRule.
			sr = bo.reCalculate(id);			
			if(sr.isSuccess()){
				return queryRule();
			}
			else{
				if(sr.getRtnInfo()!=null){
					addActionMessage(sr.getRtnInfo());
				}
				else
					addActionMessage(LocalUtils.getMessage("message.error.unknown"));
			}			
		}
		catch(Exception e){
			e.printStackTrace();
			addActionMessage(e.toString());
		}
		return "setuperror";
	}

	/**所有的共享规则**/
	private String queryRule() {
		ServiceResult sr=new ServiceResult();
		try{
			//get all objects
			QueryUtilService qus = new QueryUtilService();
			// The object list is loaded before the rule query, so it is already set on the action
			// even when the rule query then fails.
			objlist = qus.getAllObjectsNoM();

			sr=bo.queryRule();
			if(sr.isSuccess()){
				list=(List)sr.get("list");
				return "list";
			}
			else{
				if(sr.getRtnInfo()!=null){
					addActionMessage(sr.getRtnInfo());
				}
				else
					addActionMessage(LocalUtils.getMessage("message.error.unknown"));
			}
		}catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());
		}
		return "setuperror";
	}

	/**
	 * Created with the action and used by the private handlers that call the service; the public
	 * handlers each create their own ShareRuleBo instead.
	 */
	private ShareRuleBo bo = new ShareRuleBo();

	/**
	 * Holds the rule rows from the last query; toUpdateRule takes its first entry as rule.
	 */
	private List list;
	private List objlist;
	private String parentId;
	private String recordName;
	private String data;
	/**
	 * Access level of a custom sharing entry, read back by queryCustomObjectSharingEdit and sent
	 * on by saveCustomObjectSharingEdit.
	 */
	private String accessLevel;

	private String objectname;
	private TpSysSharerule rule;

	private TpSysGroup groupa;
	private TpSysGroup groupb;
	private String condition;
	/**
	 * Access level for a new sharing rule, sent by insertRule together with both groups and the
	 * condition.
	 */
	private String accesslevel;
	private String objname;

	public List getList() {
		return list;
	}


	public void setList(List list) {
		this.list = list;
	}


	public List getObjlist() {
		return objlist;
	}


	public void setObjlist(List objlist) {
		this.objlist = objlist;
	}


	public String getObjectname() {
		return objectname;
	}


	public void setObjectname(String objectname) {
		this.objectname = objectname;
	}


	public TpSysSharerule getRule() {
		return rule;
	}


	public void setRule(TpSysSharerule rule) {
		this.rule = rule;
	}

	public String getParentId() {
		return parentId;
	}


	public void setParentId(String parentId) {
		this.parentId = parentId;
	}


	public String getRecordName() {
		return recordName;
	}


	public void setRecordName(String recordName) {
		this.recordName = recordName;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getAccessLevel() {
		return accessLevel;
	}
	public void setAccessLevel(String accessLevel) {
		this.accessLevel = accessLevel;
	}
	public TpSysGroup getGroupa() {
		return groupa;
	}
	public void setGroupa(TpSysGroup groupa) {
		this.groupa = groupa;
	}
	public TpSysGroup getGroupb() {
		return groupb;
	}
	public void setGroupb(TpSysGroup groupb) {
		this.groupb = groupb;
	}
	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}
	public String getAccesslevel() {
		return accesslevel;
	}
	public void setAccesslevel(String accesslevel) {
		this.accesslevel = accesslevel;
	}
	public String getObjname() {
		return objname;
	}
	public void setObjname(String objname) {
		this.objname = objname;
	}

}
