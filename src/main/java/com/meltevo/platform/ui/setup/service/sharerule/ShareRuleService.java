/*
 * Handles setup operations for sharing rules and for the share rows of single records, chosen by
 * an operationType string taken from a ValueSet. Changes to rules start a Calculate runnable on a
 * new thread and return without waiting for it. The record-sharing handlers take the record's
 * object from the first three characters of parentId and derive the share table name from that
 * object's data table. Most of them also check the caller's modifyAll permission on the record,
 * then read or write share rows through SQL or through entity classes loaded by reflection. Group
 * types and access levels are turned into display labels before results are returned.
 */
package com.meltevo.platform.ui.setup.service.sharerule;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysButton;
import com.meltevo.dbu.oltp.TpSysCondition;
import com.meltevo.dbu.oltp.TpSysGroup;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysRole;
import com.meltevo.dbu.oltp.TpSysSharerule;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.common.service.ConditionUtilsService;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.security.SecurityService;
import com.meltevo.platform.ui.setup.service.area.AreaService;
import com.meltevo.platform.ui.setup.service.group.GroupService;
import com.meltevo.platform.ui.setup.service.role.RoleService;
import com.meltevo.platform.ui.setup.service.usermanage.UserManageService;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.syseg.servicecore.TransactionManager;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;
import org.apache.log4j.Logger;

/**
 * Every handler relies on BaseService's query, insert, update, delete and queryBySQL helpers. The
 * userInfo read in getUserOrGroups is not declared in this class, so it comes from the superclass.
 */
public class ShareRuleService extends BaseService {
	/**
	 * Used by queryRule, toinsert and insertRule to log each operation through CCLog.
	 */
	private org.apache.log4j.Logger logger=org.apache.log4j.Logger.getLogger(AreaService.class);
	public ShareRuleService(){
	}

	private static final long serialVersionUID = 1L;

	/**
	 * Compares operationType against fixed strings and runs the first match. toString is called on
	 * the value, so a missing operationType throws NullPointerException. An unknown value returns
	 * an unsuccessful result with a localized error in rtnCode instead of throwing.
	 */
	public ServiceResult execute(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String operationType = vs.get("operationType").toString();
		if ("reCalculate".equals(operationType)) {
			sr = reCalculate(vs);
		} else if ("updateObject".equals(operationType)) {
			sr = updateObject(vs);
		} else if ("query".equals(operationType)) {
			sr = queryRule(vs);
		} else if ("update".equals(operationType)) {
			sr = updateRule(vs);
		} else if ("delete".equals(operationType)) {
			sr = deleteRule(vs);
		} else if ("toinsert".equals(operationType)) {
			sr = toinsert(vs);
		} else if ("insert".equals(operationType)) {
			sr = insertRule(vs);
		} else if ("queryCustomObjectSharingDetail".equals(operationType)) {
			sr = queryCustomObjectSharingDetail(vs);
		} else if ("queryCustomObjectSharingEdit".equals(operationType)) {
			sr = queryCustomObjectSharingEdit(vs);
		} else if ("saveCustomObjectSharingEdit".equals(operationType)) {
			sr = saveCustomObjectSharingEdit(vs);
		}else if ("deleteCustomObjectSharing".equals(operationType)) {
			sr = deleteCustomObjectSharing(vs);
		}else if ("queryUserShareAccessLevel".equals(operationType)) {
			sr = queryUserShareAccessLevel(vs);
		} else {
			sr.setSuccess(false);
			sr.setRtnCode(LocalUtils.getMessage("message.error.operationType"));
		}
		return sr;
	}
	/**
	 * 重算共享
	 */
	private ServiceResult reCalculate(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();

		// Calculate gets the caller's user info and the target object id. It runs on its own
		// thread, so success here only means the recalculation was started, not that it finished.
		Calculate cal = new Calculate(vs.getUserInfo(), (String)vs.get("objid"));
		Thread th = new Thread(cal);
		// 启动线程
		th.start();
		
		sr.setSuccess(true);
		return sr;
	}
	/**
	 * 更新对象并同步共享按钮的可见性
	 */
	private ServiceResult updateObject(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try{
			List<TpSysObject> list=(List<TpSysObject>)vs.get("list");
			// The objects are saved before the loop, which only reads each object's id and
			// accessable value.
			this.update(list);
			
			List<TpSysButton> btnList= new ArrayList<TpSysButton>();
			for(TpSysObject obj:list){
				// An accessable value of "0" turns hidden Share buttons (visible "0") visible. Any
				// other value hides visible ones. Only buttons whose visibility actually flips are
				// collected.
				if("0".equals(obj.getAccessable())){
					List<TpSysButton> btns=this.query(TpSysButton.class, "objId='"+obj.getId()+"' and name='Share' and visible='0'");
					for(TpSysButton btn :btns){
						btn.setVisible("1");
					}
					btnList.addAll(btns);
				}else{
					List<TpSysButton> btns=this.query(TpSysButton.class, "objId='"+obj.getId()+"' and name='Share' and visible='1'");
					for(TpSysButton btn :btns){
						btn.setVisible("0");
					}
					btnList.addAll(btns);
				}
			}
			// All flipped buttons are saved together in one update call after the loop.
			this.update(btnList);
			sr.setSuccess(true);
			return sr;
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 查询共享规则列表
	 */
	@SuppressWarnings("unchecked")
	private ServiceResult queryRule(ValueSet vs) throws Exception {
		logger.info(CCLog.setLogInfo("共享规则操作", vs.getUserInfo(), "查询共享规则"));
		ServiceResult sr = new ServiceResult();
		List<TpSysSharerule> list = new ArrayList<TpSysSharerule>();

		try {
			// An id takes precedence over a list. With neither, every rule is loaded.
			if (vs.get("id") != null) {
				list = queryByIdNoSession(TpSysSharerule.class, (String) vs.get("id"));
			} else if (vs.get("list") != null) {
				list = this.query(TpSysSharerule.class, (List) vs.get("list"));
			} else {
				list = query(TpSysSharerule.class);
			}
			
			// All groups are loaded once and scanned in order for each rule to build its from and
			// to display strings.
			List<TpSysGroup> glist = this.query(TpSysGroup.class);
			
			StringBuffer hold = new StringBuffer("");
			for (int i = 0; i < list.size(); i++) {
				hold.delete(0, hold.length());
				// For a rule that is not a "condition" rule, the from text comes from its owner
				// group, so ownerby must be non-null. The group type picks the label prefix: type
				// "2" gives the roleandunderling label plus ":" plus the name, and an unknown type
				// gives the bare name.
				if (!"condition".equals(list.get(i).getCondition())) {
					for (int j = 0; j < glist.size(); j++) {
						if (list.get(i).getOwnerby().equals(glist.get(j).getId())) {
							if ("1".equals(glist.get(j).getType())) {
								list.get(i).setFrom(LocalUtils.getMessage("label.role") + ":" + glist.get(j).getName());
								break;
							} else if ("2".equals(glist.get(j).getType())) {
								list.get(i).setFrom(LocalUtils.getMessage("label.roleandunderling") + ":" + glist.get(j).getName());
								break;
							} else if ("area".equals(glist.get(j).getType())) {
								list.get(i).setFrom(LocalUtils.getMessage("label.area") + ":" + glist.get(j).getName());
								break;
							} else if ("areaAndSub".equals(glist.get(j).getType())) {
								list.get(i).setFrom(LocalUtils.getMessage("label.areaAndSub") + ":" + glist.get(j).getName());
								break;
							} else {
								list.get(i).setFrom(glist.get(j).getName());
								break;
							}
						}
					}
				} else {
					// 条件
					ConditionUtilsService conditionService = new ConditionUtilsService(vs.getUserInfo());
					// A condition rule shows a readable description of its stored conditions
					// instead, looked up by rule id and target object id.
					String conditioncode = conditionService.getWhereSQLDescriptionFromConditions(list.get(i).getId(),
							list.get(i).getTargetObjectId());
					list.get(i).setFrom(conditioncode);
				}
				// The to text is built the same way from sharedwith. If no group matches, to stays
				// unset.
				for (int j = 0; j < glist.size(); j++) {
					if (list.get(i).getSharedwith().equals(glist.get(j).getId())) {
						if ("1".equals(glist.get(j).getType())) {
							list.get(i).setTo(LocalUtils.getMessage("label.role") + ":" + glist.get(j).getName());
						} else if ("2".equals(glist.get(j).getType())) {
							list.get(i).setTo(LocalUtils.getMessage("label.roleandunderling") + ":" + glist.get(j).getName());
						} else if ("area".equals(glist.get(j).getType())) {
							list.get(i).setTo(LocalUtils.getMessage("label.area") + ":" + glist.get(j).getName());
						} else if ("areaAndSub".equals(glist.get(j).getType())) {
							list.get(i).setTo(LocalUtils.getMessage("label.areaAndSub") + ":" + glist.get(j).getName());
						} else {
							list.get(i).setTo(glist.get(j).getName());
						}
						break;
					}
				} 
			}
			sr.put("list", list);
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			// Errors are printed and rethrown, so the failure still reaches the caller of execute.
			e.printStackTrace();
			throw e;
		}
	}
	/**
	 * 修改共享规则
	 */
	private ServiceResult updateRule(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			// A missing rule returns an unsuccessful result with a localized message instead of
			// throwing.
			if (vs.get("rule") != null) {
				update((TpSysSharerule) vs.get("rule"));
				
				sr.setSuccess(true);
				return sr;
			} else {
				sr.setRtnInfo(LocalUtils.getMessage("message.error.object"));
				sr.setSuccess(false);
				return sr;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	/**
	 * 删除共享规则
	 */
	private ServiceResult deleteRule(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			// objid stays empty when no rule has this id. The delete and the recalculation still
			// run, and an empty object id is passed to Calculate.
			String objid="";
			if (vs.get("id") != null) {
				String id=vs.getString("id");
				List<TpSysSharerule> templist=queryById(TpSysSharerule.class,id);
				if(templist.size()>0){
					 objid=templist.get(0).getTargetObjectId();
					 // A condition rule owns TpSysCondition rows whose relatedId is the rule id.
					 // Those rows are removed before the rule itself.
					 if("condition".equals(templist.get(0).getCondition())){
						 this.deleteBySQL(TpSysCondition.class, "relatedId='"+id+"'");
					 }
				}
				delete(TpSysSharerule.class,id);
				//重算
				Calculate cal = new Calculate(vs.getUserInfo(), objid);
				// Recalculation runs on a new thread after the delete, for the object the deleted
				// rule targeted.
				Thread th = new Thread(cal);
				// 启动线程
				th.start();
				sr.setSuccess(true);
				return sr;
			} else {
				sr.setRtnInfo(LocalUtils.getMessage("message.error.object"));
				sr.setSuccess(false);
				return sr;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * 跳转到插入共享规则页面
	 */
	private ServiceResult toinsert(ValueSet vs) throws Exception {
		logger.info(CCLog.setLogInfo("共享规则操作", vs.getUserInfo(), "跳转到插入共享规则页面"));
		ServiceResult sr = new ServiceResult();
		try {
			// Uses the label for the current language from tp_sys_multi_lang when one exists, and
			// otherwise the object's own label. A missing objid becomes the text "null" through
			// String.valueOf. An unmatched id gives an empty list, and then get(0) throws.
			String str = "select case when m.label_name is null then o.label else m.label_name end as label from tp_sys_object o left join tp_sys_multi_lang m on m.relation_id=o.id and m.country='"
					+ sqlLiteral(LocalUtils.getCurrentLanguage()) + "' where o.id='" + sqlLiteral(String.valueOf(vs.get("objid"))) + "'";
			List<Map> list = queryBySQL(str);
			sr.put("objname", list.get(0).get("label"));
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	/**
	 * 保存共享规则
	 */
	@SuppressWarnings("unchecked")
	private ServiceResult insertRule(ValueSet vs) throws Exception {
		logger.info(CCLog.setLogInfo("共享规则操作", vs.getUserInfo(), "保存共享规则"));
		ServiceResult sr = new ServiceResult();
		try {
			// The new rule records the access level, the condition kind and the target object.
			// ownerby is set only for "group" rules.
			TpSysSharerule rule = new TpSysSharerule();
			rule.setAccesslevel((String) vs.get("accesslevel"));
			rule.setCondition((String) vs.get("condition"));
			rule.setTargetObjectId((String) vs.get("objid"));
			if ("group".equals(vs.get("condition"))) {
				TpSysGroup groupa = (TpSysGroup) vs.get("groupa");
				// Groups are matched on the incoming group's relatedId and type, and the first
				// match becomes the owner. With no match the call ends unsuccessfully before
				// anything is inserted.
				List<TpSysGroup> list = this.query(TpSysGroup.class,
						"relatedId='" + groupa.getRelatedId() + "' and type='" + groupa.getType() + "'");
				if (list.size() <= 0) {
					sr.setSuccess(false);
					sr.setRtnInfo("数据拥有者对应的组不存在");
					return sr;
				}
				rule.setOwnerby(list.get(0).getId());
			}
			// groupb is read for every condition kind, so it must be present. Its matching group
			// supplies sharedwith.
			TpSysGroup groupb = (TpSysGroup) vs.get("groupb");
			List<TpSysGroup> list = this.query(TpSysGroup.class,
					"relatedId='" + groupb.getRelatedId() + "' and type='" + groupb.getType() + "'");
			if (list.size() <= 0) {
				sr.setSuccess(false);
				sr.setRtnInfo("数据被共享者对应的组不存在");
				return sr;
			}
			rule.setSharedwith(list.get(0).getId());

			// insert returns the new rule id. For "condition" rules, the conditions saved next are
			// keyed by that id.
			String id = insert(rule, "bcf");
			if ("condition".equals(vs.get("condition"))) {
				ConditionUtilsService conditionService = new ConditionUtilsService(WebUtils.getLoginUserInfo());
				conditionService.saveConditions(id, vs.getString("objid"), null);
			}

			// 重算
			Calculate cal = new Calculate(vs.getUserInfo(), (String) vs.get("objid"));
			// Recalculation starts after the insert, and after the condition save when there is
			// one.
			Thread th = new Thread(cal);
			// 启动线程
			th.start();

			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Lists the share rows of one record along with the record's name. Each row's type, access
	 * level, row cause and display name are rewritten into labels.
	 */
	public ServiceResult queryCustomObjectSharingDetail(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String parentId = vs.getString("parentId");
		// An empty parentId returns with only a message in rtnInfo and without setting success.
		if (StringUtils.isNullOrEmpty(parentId)) {
			sr.setRtnInfo("Invalid parameter value \"\" for parameter \"parentId\". ");
			return sr;
		}
		QueryUtilService util = QueryUtilService.getIntance();
		// parentId must have at least three characters, or substring throws.
		TpSysObject obj = util.getObjectByPrefix(parentId.substring(0, 3));
		
		String sql_ = " select name from " + obj.getDatatableName() + " where id='" + sqlLiteral(parentId) + "'";
		List<Map> record = queryBySQL(sql_);
		if(record.size() == 0){
			sr.setRtnInfo("Invalid parameter value \""+parentId+"\" for parameter \"parentId\". ");
			return sr;
		}
		sr.put("recordName", record.get(0).get("name"));
		
		// 校验当前用户对该记录的权限
		SecurityService.getIntance().getObjPermission(obj, "modifyAll", parentId);
		
		// A custom object (iscustom "1") uses tp_c_sharetable plus its data table name from index
		// 14 onward, so that name needs at least 14 characters. Any other object appends "share",
		// so a table named abc uses abcshare.
		String shareTableName = "";
		if("1".equals(obj.getIscustom())){
			shareTableName = "tp_c_sharetable" + obj.getDatatableName().substring(14);
		}else{
			shareTableName = obj.getDatatableName() + "share";
		}
		
		try {
			// Left joins to the group and user tables give each share row either the group's type
			// and name or the user's last name followed by first name. Rows are ordered by share
			// id.
			String sql = " select t0.*, t1.type, t0.rowcause rowcause2, t1.name group_name, t2.last_name||t2.first_name username from  "+shareTableName+" t0 left outer join tp_sys_group t1" +
				" on t0.userorgroupid=t1.id left outer join tp_sys_user t2 on t0.userorgroupid=t2.id" +
				" where parentId='"+sqlLiteral(parentId)+"'" +
				" order by t0.id asc";
			List<Map> list = queryBySQL(sql);
			for(Map share : list){
				// A null type means the grantee matched no group, so the row is labelled as a
				// user. Types 1, 2, 3, area and areaAndSub map to their labels, and any other
				// value is kept as stored.
				if(share.get("type") == null){
					share.put("type", LocalUtils.getMessage("label.user"));
				}else if (share.get("type").equals("1")) {
					share.put("type", LocalUtils.getMessage("label.role"));
				} else if (share.get("type").equals("2")) {
					share.put("type", LocalUtils.getMessage("label.roleandunderling"));
				} else if (share.get("type").equals("3")) {
					share.put("type", LocalUtils.getMessage("label.communalusergroup"));
				}else if ("area".equals(share.get("type"))) {
					share.put("type", LocalUtils.getMessage("label.area"));
				}else if ("areaAndSub".equals(share.get("type"))) {
					share.put("type", LocalUtils.getMessage("label.areaAndSub"));
				}
				
				// accesslevel and rowcause must be non-null in every row because equals is called
				// on them. Values that match no case are left unchanged.
				if(share.get("accesslevel").equals("Read")){
					share.put("accesslevel", LocalUtils.getMessage("label.readonly"));
				}else if(share.get("accesslevel").equals("Write")){
					share.put("accesslevel", LocalUtils.getMessage("label.readwrite"));
				}else if(share.get("accesslevel").equals("All")){
					share.put("accesslevel", LocalUtils.getMessage("label.fullaccess"));
				}
				
				if(share.get("rowcause").equals("Manual")){
					share.put("rowcause", LocalUtils.getMessage("label.manual.shared"));
				}else if(share.get("rowcause").equals("Owner")){
					share.put("rowcause", LocalUtils.getMessage("label.owner"));
				}else if(share.get("rowcause").equals("All")){
					share.put("rowcause", LocalUtils.getMessage("lable.automatically.shared"));
				}
				
				// The display name comes from groupName when present, and otherwise from username.
				if(share.get("groupName") != null){
					share.put("name", share.get("groupName"));
				}else if(share.get("username") != null){
					share.put("name", share.get("username"));
				}
			}
			setAppContext(obj.getId());
			sr.setSuccess(true);
			sr.put("objlist", list);
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Prepares the share edit form. Without an id it returns the list of possible grantees; with
	 * an id it returns that share row's access level as a form code.
	 */
	public ServiceResult queryCustomObjectSharingEdit(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String parentId = vs.getString("parentId");
		String id = vs.getString("id");
		
		if (StringUtils.isNullOrEmpty(parentId)) {
			sr.setRtnInfo("Invalid parameter value \"\" for parameter \"parentId\". ");
			return sr;
		}
		
		QueryUtilService util = QueryUtilService.getIntance();
		TpSysObject obj = util.getObjectByPrefix(parentId.substring(0, 3));
		
		String shareTableName = "";
		if("1".equals(obj.getIscustom())){
			shareTableName = "tp_c_sharetable" + obj.getDatatableName().substring(14);
		}else{
			shareTableName = obj.getDatatableName() + "share";
		}
		
		String sql_ = " select name, ownerid from " + obj.getDatatableName() + " where id='" + sqlLiteral(parentId) + "'";
		List<Map> record = queryBySQL(sql_);
		if(record.size() == 0){
			sr.setRtnInfo("Invalid parameter value \""+parentId+"\" for parameter \"parentId\". ");
			return sr;
		}
		sr.put("recordName", record.get(0).get("name"));
		
		// 校验当前用户对该记录的权限
		SecurityService.getIntance().getObjPermission(obj, "modifyAll", parentId);
		
		if(id==null||id.equals("")){
			// The record's ownerid is passed on so that getUserOrGroups also lists users.
			String data = this.getUserOrGroups((String)record.get(0).get("ownerid"));

			setAppContext(obj.getId());
			sr.put("data", data);
			sr.setSuccess(true);
		}else{
			sql_ = "select accesslevel from " + shareTableName +" where id='"+sqlLiteral(id)+"'";
			List<Map> shareList = queryBySQL(sql_);
			if(shareList.size() == 0){
				sr.setRtnInfo("Invalid parameter value \""+id+"\" for parameter \"id\". ");
				return sr;
			}
			String level = (String)shareList.get(0).get("accesslevel");
			// Read becomes "1" and Write becomes "2". Any other level, such as All, is returned
			// unchanged, and a null level would throw here.
			if(level.equals("Read")){
				level = "1";
			}else if(level.equals("Write")){
				level = "2";
			}
			setAppContext(obj.getId());
			sr.put("accessLevel", level);
			sr.setSuccess(true);
		}
		
		return sr;
	}
	
	/**
	 * Inside one transaction, either changes the level of a single share row given by id, or
	 * updates or creates a row for each selected grantee of the record.
	 */
	public ServiceResult saveCustomObjectSharingEdit(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String parentId = vs.getString("parentId");
		String selected = vs.getString("selected");
		String accessLevel = vs.getString("accessLevel");
		String id = vs.getString("id");
		
		// accessLevel must be non-null. Form codes "1" and "2" map back to Read and Write,
		// reversing queryCustomObjectSharingEdit, and other values pass through unchanged.
		if(accessLevel.equals("1")){
			accessLevel = "Read";
		}else if(accessLevel.equals("2")){
			accessLevel = "Write";
		}
		
		// No selection and no id leaves nothing to save, and this counts as success.
		if(selected == null && (id == null || id.equals("") )){
			sr.setSuccess(true);
			return sr;
		}
		
		if (StringUtils.isNullOrEmpty(parentId)) {
			sr.setRtnInfo("Invalid parameter value \"\" for parameter \"parentId\". ");
			return sr;
		}
		QueryUtilService util = QueryUtilService.getIntance();
		
		TpSysObject obj = util.getObjectByPrefix(parentId.substring(0, 3));
		
		if (obj == null) {
			sr.setRtnInfo("Invalid parameter value \""+parentId+"\" for parameter \"parentId\". ");
			return sr;
		}
		
		String shareTableName = "";
		if("1".equals(obj.getIscustom())){
			shareTableName = "tp_c_sharetable" + obj.getDatatableName().substring(14);
		}else{
			shareTableName = obj.getDatatableName() + "share";
		}
		
		String sql_ = " select name from " + obj.getDatatableName() + " where id='" + sqlLiteral(parentId) + "'";
		List<Map> record = queryBySQL(sql_);
		if(record.size() == 0){
			sr.setRtnInfo("Invalid parameter value \""+parentId+"\" for parameter \"parentId\". ");
			return sr;
		}
		
		// 校验当前用户对该记录的权限
		SecurityService.getIntance().getObjPermission(obj, "modifyAll", parentId);
		
		TransactionManager tm = TransactionManager.getInstance();
		
		tm.beginTransaction();
		try {
			// The entity class name is the share table name with its first letter upper-cased,
			// passed through QueryUtils.parseFieldName and looked up in com.meltevo.dbu.oltp. The
			// instance is used only for its class in the queries below.
			shareTableName = (new StringBuilder()).append(shareTableName.charAt(0)).toString().toUpperCase() + shareTableName.substring(1);
			CayenneDataObject objEntity = (CayenneDataObject)Class.forName("com.meltevo.dbu.oltp." + QueryUtils.parseFieldName(shareTableName)).newInstance();
			
			// When a row with this id is found, it is updated only if the compared value differs,
			// and the method then returns right away.
			if(id != null && !id.equals("")){
				List<CayenneDataObject> shareList = query(objEntity.getClass(), "id='"+id+"'");
				if(shareList.size() != 0){
					CayenneDataObject share = shareList.get(0);
					String accessLevel_ = (String)share.getClass().getMethod("getUserorgroupid").invoke(share);
					if(!accessLevel.equals(accessLevel_)){
						share.getClass().getMethod("setAccesslevel", String.class).invoke(share, accessLevel);
						update(share);
					}
					sr.setSuccess(true);
					return sr;
				}
				// An id with no matching row only sets the message, then falls through to the
				// handling of the selection below.
				sr.setRtnInfo("Invalid parameter value \""+id+"\" for parameter \"id\". ");
			}
			
			// All existing rows for the record are loaded once and compared against each selected
			// entry.
			List<CayenneDataObject> shareList = query(objEntity.getClass(), "parentid='"+parentId+"'");
			
			// selected is a comma-separated list of type:value entries, such as Role:r1,User:u2.
			// Entries without a colon are skipped, and only the part after the colon is stored as
			// the grantee. selected must be non-null on this path.
			String[] selectedArr = selected.split(",");
			for(int i=0;i<selectedArr.length;i++){
				if (selectedArr[i].indexOf(":") != -1) {
					// flag becomes false only when a matching row's level is changed. Otherwise a
					// new row is inserted for the grantee.
					boolean flag = true;
					String type = selectedArr[i].split(":")[0];
					String value = selectedArr[i].split(":")[1];
					
					for(CayenneDataObject share : shareList){
						String userOrGroupId = (String)share.getClass().getMethod("getUserorgroupid").invoke(share);
						if(!value.equals(userOrGroupId)){
							continue;
						}
						
						String accessLevel_ = (String)share.getClass().getMethod("getUserorgroupid").invoke(share);
						if(!accessLevel.equals(accessLevel_)){
							share.getClass().getMethod("setAccesslevel", String.class).invoke(share, accessLevel);
							update(share);
							flag = false;
							break;
						}
					}
					
					if(flag){
						// New rows are tied to the record by parentid, marked with row cause
						// Manual, and given isdeleted 0.
						CayenneDataObject shareEntity = (CayenneDataObject)Class.forName("com.meltevo.dbu.oltp." + QueryUtils.parseFieldName(shareTableName)).newInstance();
						shareEntity.getClass().getMethod("setParentid", String.class).invoke(shareEntity, parentId);
						shareEntity.getClass().getMethod("setAccesslevel", String.class).invoke(shareEntity, accessLevel);
						shareEntity.getClass().getMethod("setRowcause", String.class).invoke(shareEntity, "Manual");
						shareEntity.getClass().getMethod("setUserorgroupid", String.class).invoke(shareEntity, value);
						shareEntity.getClass().getMethod("setIsdeleted", Integer.class).invoke(shareEntity, 0);
						
						insert(shareEntity);
					}
				}
			}
			
			tm.commit();
			sr.setSuccess(true);

		} catch (Exception e) {
			// Any failure rolls back and leaves success unset. Unlike most handlers here, the
			// exception is not rethrown.
			e.printStackTrace();
			tm.rollback();
		} finally {
			// The transaction is closed on every path through the try, including the early return.
			tm.close();
		}
		return sr;
	}

	/**
	 * Deletes one share row by id, after confirming that the record exists and the row is found,
	 * and after checking modifyAll permission on the record.
	 */
	public ServiceResult deleteCustomObjectSharing(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String parentId = vs.getString("parentId");
		String id = vs.getString("id");
		
		if (StringUtils.isNullOrEmpty(parentId)) {
			sr.setRtnInfo("Invalid parameter value \"\" for parameter \"parentId\". ");
			return sr;
		}
		QueryUtilService util = QueryUtilService.getIntance();
		
		TpSysObject obj = util.getObjectByPrefix(parentId.substring(0, 3));
		
		if (obj == null) {
			sr.setRtnInfo("Invalid parameter value \""+parentId+"\" for parameter \"parentId\". ");
			return sr;
		}
		
		String sql_ = " select name from " + obj.getDatatableName() + " where id='" + sqlLiteral(parentId) + "'";
		List<Map> record = queryBySQL(sql_);
		if(record.size() == 0){
			sr.setRtnInfo("Invalid parameter value \""+parentId+"\" for parameter \"parentId\". ");
			return sr;
		}
		
		String shareTableName = "";
		if("1".equals(obj.getIscustom())){
			shareTableName = "tp_c_sharetable" + obj.getDatatableName().substring(14);
		}else{
			shareTableName = obj.getDatatableName() + "share";
		}
		
		shareTableName = (new StringBuilder()).append(shareTableName.charAt(0)).toString().toUpperCase() + shareTableName.substring(1);
		CayenneDataObject objEntity = (CayenneDataObject)Class.forName("com.meltevo.dbu.oltp." + QueryUtils.parseFieldName(shareTableName)).newInstance();
		
		// A null id is concatenated as the text "null". Any id that matches no row returns with a
		// message.
		List<CayenneDataObject> shareList = query(objEntity.getClass(), "id='"+id+"'");
		if(shareList.size() == 0){
			sr.setRtnInfo("Invalid parameter value \""+id+"\" for parameter \"id\". ");
			return sr;
		}
		
		// 校验当前用户对该记录的权限
		SecurityService.getIntance().getObjPermission(obj, "modifyAll", parentId);
		
		CayenneDataObject share = shareList.get(0);

		this.delete(share);
		sr.setSuccess(true);
		return sr;
	}
	
	/**获取组列表 */
	@SuppressWarnings("unchecked")
	public String getUserOrGroups(String ownerId){
		String data = "[";
		try{
			List<TpSysGroup> groupList = this.query(TpSysGroup.class);
			
			String pid = userInfo.getProfileId();
			UserManageService ums = new UserManageService();
			//判断用户是否分配了用户层次管理权限
			boolean fag = ums.getUserHierarchyManagement(pid);
			if(fag){
				String rid = userInfo.getRoleId();
				// In this branch, role entries carry TpSysRole roleids and role names rather than
				// group ids.
				List<TpSysRole> rolelist = this.query(TpSysRole.class,"parentroleId='"+rid+"'");
				
				String role = "";
				String roleandsub = "";
				for(TpSysRole g :rolelist){
					role += "['Role', '" + LocalUtils.getMessage("label.role")+" : " + g.getRolename() + "', 'Role:" + g.getRoleid() + "','"+g.getRolename()+"'], ";
					roleandsub += "['RoleAndSub', '" + LocalUtils.getMessage("label.roleandunderling") + ": " + g.getRolename() + "', 'RoleAndSub:" + g.getRoleid() + "','"+g.getRolename()+"'], ";
				}
				data += role;
				data += roleandsub;
				for(TpSysGroup g : groupList){
					if(g.getType().equals("area")){
						data += "['area', '" + LocalUtils.getMessage("label.area") + ": " + g.getName() + "', 'area:" + g.getId() + "','"+g.getName()+"'], ";
					}else if(g.getType().equals("areaAndSub")){
						data += "['areaAndSub', '" + LocalUtils.getMessage("label.areaAndSub") + ": " + g.getName() + "', 'areaAndSub:" + g.getId() + "','"+g.getName()+"'], ";
					}else if(g.getType().equals("3")){
						data += "['Group', '" + LocalUtils.getMessage("label.communalusergroup") + " : " + g.getName() + "', 'Group:" + g.getId() + "','"+g.getName()+"'], ";
					}
				}
				// Users are listed only when an owner id is given. Here they are users whose role
				// has the caller's role as its parent.
				if(ownerId != null){
					String uid = userInfo.getUserId();
					String sql="select u.id,u.name from tp_sys_user u left join tp_sys_role r on u.role=r.roleid where r.parentrole_id='"+rid+"' and ((u.id='"+uid+"' and r.roleid='"+rid+"') or r.roleid!='"+rid+"')";
					List<Map> userlist = this.queryBySQL(sql);
					for(Map u : userlist){
						data += "['User', '" + LocalUtils.getMessage("label.user") + " : " + u.get("name") + "', 'User:" + u.get("id") + "','"+u.get("name")+"'], ";
					}
				}
			}else{
				for(TpSysGroup g : groupList){
					if(g.getType().equals("1")){
						data += "['Role', '" + LocalUtils.getMessage("label.role")+" : " + g.getName() + "', 'Role:" + g.getId() + "','"+g.getName()+"'], ";
					}else if(g.getType().equals("2")){
						data += "['RoleAndSub', '" + LocalUtils.getMessage("label.roleandunderling") + ": " + g.getName() + "', 'RoleAndSub:" + g.getId() + "','"+g.getName()+"'], ";
					}else if(g.getType().equals("area")){
						data += "['area', '" + LocalUtils.getMessage("label.area") + ": " + g.getName() + "', 'area:" + g.getId() + "','"+g.getName()+"'], ";
					}else if(g.getType().equals("areaAndSub")){
						data += "['areaAndSub', '" + LocalUtils.getMessage("label.areaAndSub") + ": " + g.getName() + "', 'areaAndSub:" + g.getId() + "','"+g.getName()+"'], ";
					}else if(g.getType().equals("3")){
						data += "['Group', '" + LocalUtils.getMessage("label.communalusergroup") + " : " + g.getName() + "', 'Group:" + g.getId() + "','"+g.getName()+"'], ";
					}
				}
				if(ownerId != null){
					// Here every user with isusing "1" is listed, except the owner.
					List<TpSysUser> userList = this.query(TpSysUser.class, "id!='"+ownerId+"' and isusing='1'");
					
					for(TpSysUser u : userList){
						data += "['User', '" + LocalUtils.getMessage("label.user") + " : " + u.getName() + "', 'User:" + u.getId() + "','"+u.getName()+"'], ";
					}
				}
				
			}
			if(data.length()>1){
				// Cuts the last ", ". For example, "[['Role', …], " becomes "[['Role', …]", and
				// the closing bracket is added below. With no entries the result is "[]".
				data = data.substring(0, data.length() - 2);
			}
			
		}catch(Exception e){
			// Errors are printed and swallowed, so whatever was built so far is returned, closed
			// with "]".
			e.printStackTrace();
		}
		
		data+="]";
		return data;
	}
	
	/**
	 * Works out each user's effective access to a record. It merges direct and group share rows,
	 * role-hierarchy users and profile permissions into a map keyed by id^_^name, then returns id,
	 * name and a level label for each key.
	 */
	public ServiceResult queryUserShareAccessLevel(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String parentId = vs.getString("parentId");
		
		if (StringUtils.isNullOrEmpty(parentId)) {
			sr.setRtnInfo("Invalid parameter value \"\" for parameter \"parentId\". ");
			return sr;
		}
		QueryUtilService util = QueryUtilService.getIntance();
		
		TpSysObject obj = util.getObjectByPrefix(parentId.substring(0, 3));
		String shareTableName = "";
		
		if (obj == null) {
			sr.setRtnInfo("Invalid parameter value \""+parentId+"\" for parameter \"parentId\". ");
			return sr;
		}
		
		String sql_ = " select name from " + obj.getDatatableName() + " where id='" + sqlLiteral(parentId) + "'";
		List<Map> record = queryBySQL(sql_);
		if(record.size() == 0){
			sr.setRtnInfo("Invalid parameter value \""+parentId+"\" for parameter \"parentId\". ");
			return sr;
		}
		sr.put("recordName", record.get(0).get("name"));
				
		// 校验当前用户对该记录的权限
		SecurityService.getIntance().getObjPermission(obj, "modifyAll", parentId);
		
		if("1".equals(obj.getIscustom())){
			shareTableName = "tp_c_sharetable" + obj.getDatatableName().substring(14);
		}else{
			shareTableName = obj.getDatatableName() + "share";
		}
		
		String sql = "select t0.userorgroupid,t0.accesslevel,t2.id userid,t2.last_name||first_name username,t1.* from "+ shareTableName + " t0 "
				+ " left outer join tp_sys_group t1 on t0.userorgroupid=t1.id"
				+ " left outer join tp_sys_user t2 on t0.userorgroupid=t2.id"
				+ " where parentid='" + sqlLiteral(parentId) + "'";
		List<Map> shareList = queryBySQL(sql);
		
		GroupService groupService = new GroupService();
		
		Map userids=new HashMap();
		for(Map share : shareList){
			// Each key joins the id and the name with "^_^" so that both can be split out again at
			// the end. A direct share with no username gets an empty name part.
			String userid = share.get("userorgroupid").toString()+ "^_^" + ((share.get("username") == null)?"":share.get("username"));
			// A non-null id can only come from t1.*, the joined group, so the row is a group share
			// and is expanded to the group's member users. Otherwise the row is a direct user
			// share.
			if(share.get("id")!=null){
				List<Map> groupList = new ArrayList<Map>();
				groupList.add(share);
				List<TpSysUser> list=groupService.getUsersByGroups(groupList);
				for(TpSysUser user:list){
					String key=user.getId()+"^_^"+user.getName();
					// For group members, Write replaces Read but All does not replace anything.
					// For direct shares, All also overrides. For example, Read then Write gives
					// Write, while Write then Read keeps Write.
					if(userids.get(key)==null){
						userids.put(key, share.get("accesslevel"));
					}else{
						if(userids.get(key).equals("Read")&&share.get("accesslevel").equals("Write")){
							userids.put(key, share.get("accesslevel"));
						}
					}
				}
			}else{
				if(userids.get(userid)==null){
					userids.put(userid, share.get("accesslevel"));
				}else{
					if(userids.get(userid).equals("Read")&&share.get("accesslevel").equals("Write")){
						userids.put(userid, share.get("accesslevel"));
					}else if(share.get("accesslevel").equals("All")){
						userids.put(userid, share.get("accesslevel"));
					}
				}
			}
		}
		
		List<TpSysUser> u1=new ArrayList<TpSysUser>();
		// When the object uses hierarchies, users in the roles returned by getParentRole for the
		// login user's role become candidates. The value "''" means there are no such roles, and
		// the query is skipped.
		if(obj.getHierarchies()){
			RoleService roleService=new RoleService();
			String roleIds=roleService.getParentRole(WebUtils.getLoginUserInfo().getRoleId());
			if(!roleIds.equals("''")){
				u1=this.query(TpSysUser.class, "role in("+roleIds+")");
			}
		}
		
		// Reads profile rights for this object from obj_operate_type: the character at position 5
		// becomes modify, and the text from position 11 onward becomes modify_all. Only users with
		// one of them set to "1" are returned.
		sql="select t0.id,last_name||first_name username,substr(t2.obj_operate_type, 11) modify_all, substr(t2.obj_operate_type, 5,1) \"modify\" from "
				+"  tp_sys_user t0, tp_sys_profile t1, tp_sys_profile_infoset t2 "
				+"where t0.profile_id=t1.id and t1.id=t2.profile_id and t2.info_category='object' and "
				+"(substr(t2.obj_operate_type, 11) = '1' or substr(t2.obj_operate_type, 5,1)='1') and t2.relate_id='"+obj.getId()+"'";
		List<Map> u2=this.queryBySQL(sql);
		if(obj.getHierarchies()){
			// Hierarchy users who also have the modify flag get All, replacing any level from
			// sharing.
			for(TpSysUser user1:u1){
				String userid=user1.getId()+"^_^"+user1.getName();
				for (Map user2:u2) {
					if(user1.getId().equals(user2.get("id"))&&"1".equals(user2.get("modify"))){
						userids.put(userid, "All");
						break;
					}
				}
			}
		}
		
		// Users with the modifyAll flag get All, whatever their shares say.
		for (Map user2:u2) {
			if("1".equals(user2.get("modifyAll"))){
				String userid=(String)user2.get("id")+"^_^"+user2.get("username");
				userids.put(userid, "All");
			}
		}
		
		System.out.println("-------------list:"+u2);
		
		List<Map> resultList=new ArrayList<Map>();
		Iterator it=userids.keySet().iterator();
		while(it.hasNext())
		{
		    String key=(String)it.next();
		    String value=(String)userids.get(key);
		    // Levels are turned into fixed Chinese labels for read only, read/write and full
		    // access, not into LocalUtils messages.
		    if(value.equals("Read")){
				value = "只读";
			}else if(value.equals("Write")){
				value = "读写";
			}else if(value.equals("All")){
				value = "完全访问权限";
			}
		    Map result=new HashMap();
		    // userid is the text before the first ^_^, and username is the text after it.
		    result.put("userid", key.substring(0,key.indexOf("^_^")));
		    result.put("username", key.substring(key.indexOf("^_^")+3));
		    result.put("accessLevel", value);
		    resultList.add(result);
		}
		
		System.out.println("-------------resultList:"+resultList);

		setAppContext(obj.getId());
		sr.setSuccess(true);
		sr.put("objlist", resultList);
		return sr;
	}

	/** 将值转义为 SQL 字符串字面量的内容 */
	private static String sqlLiteral(String value) {
		// Doubling each single quote lets the value sit inside '...' in SQL, so it's becomes
		// it''s. A null value stays null.
		return value == null ? null : value.replace("'", "''");
	}
}
