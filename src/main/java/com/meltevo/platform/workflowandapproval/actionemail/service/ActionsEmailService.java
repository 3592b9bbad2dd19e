/*
 * Handles requests about email and SMS alert actions. One entry point reads operateType from the
 * incoming ValueSet and hands it to a handler that reads or writes TpSysActionsEmail rows, their
 * TpSysActionsRelation links, or candidate recipients. An alert is tied to its parent rule or
 * approval by relation rows keyed on actionId, so creating, editing and deleting an alert also
 * touch those rows. Several handlers build the same user filter: when hierarchy management is on
 * for the caller's profile, a raw SQL query picks user ids under the caller's role, and those ids
 * become an id in (...) expression over TpSysUser. Results go back in a ServiceResult under fixed
 * keys such as obj, objid, userlist and jsonmsg.
 */
package com.meltevo.platform.workflowandapproval.actionemail.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysActionsEmail;
import com.meltevo.dbu.oltp.TpSysActionsRelation;
import com.meltevo.dbu.oltp.TpSysGroup;
import com.meltevo.dbu.oltp.TpSysRole;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.platform.ui.setup.service.usermanage.UserManageService;
import com.meltevo.syseg.servicecore.StdService;
import com.meltevo.util.LocalUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;

public class ActionsEmailService extends StdService {

    /**
     * Registers TpSysActionsEmail with StdService as this service's entity class; the add, delete
     * and modify branches of execute pass no class of their own.
     */
    public ActionsEmailService(){
        super(TpSysActionsEmail.class);
    }

    @Override
    public ServiceResult execute(ValueSet vs) throws Exception {
        // Routes on the exact, case-sensitive value of operateType; a missing value or any other
        // string falls to the last branch, which returns a failed result with an error message
        // instead of throwing.
        Object type = vs.get("operateType");
        if ("add".equals(type)) {
            // Only the add branch sets a prefix before delegating; addObj receives it through the
            // same ValueSet.
            vs.put("prefix", "acc");
            return addObj(vs);
        } else if ("query".equals(type)) {
            // This branch reads a second key, type, to choose between SMS and non-SMS alerts.
            return queryObjByType(vs);
        } else if ("delete".equals(type)) {
            return deleteObj(vs);
        } else if ("modify".equals(type)) {
            return modifyObj(vs);
        }else if("searchRecipient".equals(type)){
            return searchRecipient(vs);
        }else if("displayallobject".equals(type)){
            return displayallobject(vs);
        }else if("discribeobject".equals(type)){
            return discribeobject(vs);
        }else if("saveNew".equals(type)){
            return saveNew(vs);
        }else if("saveEdit".equals(type)){
            return saveEdit(vs);
        }else if("queryEmailAlert".equals(type)){
            return queryEmailAlert(vs);
        }else if("detailEmailAlert".equals(type)){
            return detailEmailAlert(vs);
        }else if("deleteEmailAlert".equals(type)){
            return deleteEmailAlert(vs);
        }else {
            ServiceResult sr = new ServiceResult();
            sr.setSuccess(Boolean.FALSE);
            sr.setRtnInfo("输入的操作类型有误！");
            return sr;
        }
    }
    public ServiceResult queryObjByType(ValueSet vs) {
        ServiceResult sr = new ServiceResult();
        String actiontype = (String) vs.get("type");
        // By default the list holds every row whose actiontype is not sms or is null, so a request
        // with type email, or with no type, gets the same non-SMS list.
        String condtion_str = "actiontype!='sms' or actiontype = null";
        if (actiontype != null && "sms".equals(actiontype)) {
            // The branch only runs when actiontype equals sms, so the concatenated value is always
            // that literal.
            condtion_str = "actiontype='"+actiontype+"'";
        }
        Expression exp = Expression.fromString(condtion_str);
        List<TpSysActionsEmail> objList =  this.query(TpSysActionsEmail.class, exp);
        sr.put("objList", objList);
        sr.setSuccess(true);
        return sr;
    }


    /**
     *
     * Description: 删除email alert
     * Title: deleteEmailAlert
     *
     * @param vs
     * @return ServiceResult
     * @throws Exception
     */
    private ServiceResult deleteEmailAlert(ValueSet vs) throws Exception{
        ServiceResult sr = new ServiceResult();
        String objid = (String) vs.get("objid");
        // With no objid nothing is deleted, yet the result still reports success.
        if(objid!=null){
            Expression exp = ExpressionFactory.matchExp("actionId", objid);
            // Relation rows whose actionId matches are removed first and the alert row by id
            // second, so no relation is left naming a removed alert.
            List<TpSysActionsRelation> objlist =  this.query(TpSysActionsRelation.class, exp);
            this.delete(objlist);
            this.delete(TpSysActionsEmail.class, objid);
        }
        sr.setSuccess(true);
        return sr;
    }
    /**
     *
     * Description:
     * Title: detailEmailAlert
     *
     * @param vs
     * @return ServiceResult
     * @throws Exception
     */
    private ServiceResult detailEmailAlert(ValueSet vs) throws Exception{
        ServiceResult sr = new ServiceResult();
        // queryById returns a list; only its first element goes under obj, and an empty list
        // leaves obj unset while success is still true.
        List objlist1 = this.queryById(TpSysActionsEmail.class, vs.get("objid"));
        if(objlist1.size()>0){
            sr.put("obj", objlist1.get(0));
        }
        sr.setSuccess(true);
        return sr;
    }
    /**
     *
     * Description:
     * Title: queryEmailAlert
     *
     * @param vs
     * @return ServiceResult
     * @throws Exception
     */
    private ServiceResult queryEmailAlert(ValueSet vs) throws Exception{
        ServiceResult sr = new ServiceResult();
        // Starts like detailEmailAlert, then adds the list of users the caller may choose as
        // recipients.
        List objlist1 = this.queryById(TpSysActionsEmail.class, vs.get("objid"));
        if(objlist1.size()>0){
            sr.put("obj", objlist1.get(0));
        }
        // restrict the user list by role hierarchy when hierarchy management applies
        String pid = vs.getUserInfo().getProfileId();
        UserManageService ums = new UserManageService();
        // The caller's profile id decides, through UserManageService, whether the role-hierarchy
        // filter applies.
        boolean fag = ums.getUserHierarchyManagement(pid);
        String add_sql = "";
        if (fag) {
            String rid = vs.getUserInfo().getRoleId();
            String uid = vs.getUserInfo().getUserId();
            // The SQL keeps users whose role has the caller's role as parent; among them, a user
            // in the caller's own role is kept only when it is the caller, while users in any
            // other such role are all kept.
            String sql = "select u.id from tp_sys_user u left join tp_sys_role r on u.role=r.roleid where r.parentrole_id='"+ rid + "' and ((u.id='" + uid + "' and r.roleid='" + rid + "') or r.roleid!='" + rid + "')";
            List<Map> userlist= queryBySQL(sql);
            // If the query returns no ids, add_sql stays empty and no isusing condition is added.
            if(userlist.size() > 0){
                add_sql += " id in ( ";
                // Quotes each id and separates them with commas, so ids u1 and u2 produce id in (
                // 'u1','u2') and isusing=true.
                for(int i = 0;i < userlist.size();i++){
                    String user_id = (String) userlist.get(i).get("id");
                    if(i == userlist.size() - 1){
                        add_sql += "'" + user_id+"'";
                    } else {
                        add_sql += "'" + user_id + "',";
                    }
                }
                add_sql += ") and isusing=true";
            }
        }else{
            // Without hierarchy management every user with isusing true is listed.
            add_sql += "isusing=true";
        }
        Expression exp = Expression.fromString(add_sql);
        List objlist= this.query(TpSysUser.class, exp);
        sr.put("userlist", objlist);
        sr.setSuccess(true);
        return sr;
    }
    /**
     *
     * Description:编辑EMAIL提醒
     * Title: saveEdit
     *
     * @param vs
     * @return ServiceResult
     * @throws Exception
     */
    private ServiceResult saveEdit(ValueSet vs) throws Exception{
        ServiceResult sr = new ServiceResult();
        // obj must carry the id of an existing alert, because that id selects the relation rows to
        // update.
        TpSysActionsEmail tpsysemail = (TpSysActionsEmail) vs.get("obj");
        Expression exp1 = Expression.fromString("actionId='" + tpsysemail.getId() + "'");
        List<TpSysActionsRelation> tpActionsRelations = this.query(TpSysActionsRelation.class, exp1);
        // Each linked relation's actionName is copied from the alert description so the relation's
        // name matches the edited alert; the relations are written before the alert.
        for (TpSysActionsRelation t : tpActionsRelations) {
            t.setActionName(tpsysemail.getDescription());
        }
        this.update(tpActionsRelations);
        this.update(tpsysemail);
        return sr;
    }
    /**
     *
     * Description:create一条新的email提醒
     * Title: saveNew
     *
     * @param vs
     * @return ServiceResult
     * @throws Exception
     */
    private ServiceResult saveNew(ValueSet vs) throws Exception{
        ServiceResult sr = new ServiceResult();
        String targetObject = (String) vs.get("targetobject");
        String targetobjectid = (String) vs.get("targetobjectid");
        String parentid=(String) vs.get("parentid");// 该email 规则或审批的id
        String ruletype=(String) vs.get("ruletype");// 规则类型
        TpSysActionsEmail tpsysemail = (TpSysActionsEmail) vs.get("obj");
        // The target object fields are set on the alert before insert; insert returns the new id,
        // which later becomes the relation's actionId.
        tpsysemail.setTargetObject(targetObject);
        tpsysemail.setTargetObjectId(targetobjectid);
        String objid = this.insert(tpsysemail);
        //Add alert the relation into the relation table
        if (parentid != null && !"".equals(parentid.trim())) {
            TpSysActionsRelation tprelate= new TpSysActionsRelation();
            tprelate.setActionId(objid);
            tprelate.setRelatedId(parentid);
            tprelate.setActionType("emailaction");
            // The relation type stays emailaction unless the alert's actiontype is exactly sms.
            if (tpsysemail.getActiontype() != null && "sms".equals(tpsysemail.getActiontype())){
                tprelate.setActionType("sms");
            }
            tprelate.setTriggerType(ruletype);
            tprelate.setActionName(tpsysemail.getDescription());
            // The relation is inserted with its own prefix argument, abf, which differs from the
            // acc set by execute's add branch.
            this.insert(tprelate, "abf");
        }
        // The new alert id is returned under objid whether or not a relation was written.
        sr.put("objid", objid);
        sr.setSuccess(true);
        return sr;
    }
    /**
     *
     * Description:按输入查询相关 用户名,角色,群组
     * Title: searchRecipient
     *
     * @param vs
     * @return ServiceResult
     */
    private ServiceResult searchRecipient(ValueSet vs){
        // Each branch fills jsonList with objects holding id and name, which are serialized into
        // one string under jsonmsg.
        ServiceResult sr = new ServiceResult();
        String type = (String) vs.get("type");
        JSONArray jsonList = new JSONArray();
        try {
            UserManageService ums = new UserManageService();
            String pid = vs.getUserInfo().getProfileId();
            boolean fag = ums.getUserHierarchyManagement(pid);
            String rid = vs.getUserInfo().getRoleId();
            String uid = vs.getUserInfo().getUserId();
            // A blank type adds nothing, and neither does an unknown type, so in both cases
            // jsonmsg is [].
            if (type == null || "".equals(type.trim())) {

            } else if ("user".equals(type)) {
                String add_sql = "";
                // Builds the same hierarchy user filter as queryEmailAlert, here inline, then maps
                // each user to id and name.
                if(fag){
                    String sql = "select u.id from tp_sys_user u left join tp_sys_role r on u.role=r.roleid where r.parentrole_id='"+ rid + "' and ((u.id='" + uid + "' and r.roleid='" + rid + "') or r.roleid!='" + rid + "')";
                    List<Map> userlist= queryBySQL(sql);
                    if(userlist.size() > 0){
                        add_sql += " id in ( ";
                        for(int i = 0;i < userlist.size();i++){
                            String user_id = (String) userlist.get(i).get("id");
                            if(i == userlist.size() - 1){
                                add_sql += "'" + user_id+"'";
                            } else {
                                add_sql += "'" + user_id + "',";
                            }
                        }
                        add_sql += ") and  isusing=true";
                    }
                }else{
                    add_sql += "isusing=true";
                }
                Expression exp = Expression.fromString(add_sql);
                List<TpSysUser> objlist = this.query(TpSysUser.class, exp);
                for (TpSysUser t : objlist) {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("id", t.getId());
                    jsonObj.put("name", t.getName());
                    jsonList.add(jsonObj);
                }
            } else if ("role".equals(type)) {
                // With hierarchy management on, role and roleandsub both list the direct child
                // roles of the caller's role; with it off, role reads groups of type 1 and returns
                // each group's relatedId as the id.
                if(fag){
                    List<TpSysRole> objlist = this.query(TpSysRole.class, "parentroleId='" + rid + "'");
                    for (TpSysRole t : objlist) {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("id", t.getRoleid());
                        jsonObj.put("name", t.getRolename());
                        jsonList.add(jsonObj);
                    }
                }else {
                    List<TpSysGroup> objlist = this.query(TpSysGroup.class, "type='1'");
                    for (TpSysGroup t : objlist) {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("id", t.getRelatedId());
                        jsonObj.put("name", t.getName());
                        jsonList.add(jsonObj);
                    }
                }
            }else if ("roleandsub".equals(type)) {
                // This branch differs from role only in the group type used when hierarchy
                // management is off, which is 2.
                if(fag){
                    List<TpSysRole> objlist = this.query(TpSysRole.class, "parentroleId='" + rid + "'");
                    for (TpSysRole t : objlist) {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("id", t.getRoleid());
                        jsonObj.put("name", t.getRolename());
                        jsonList.add(jsonObj);
                    }
                }else {
                    List<TpSysGroup> objlist = this.query(TpSysGroup.class, "type='2'");
                    for (TpSysGroup t : objlist) {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("id", t.getRelatedId());
                        jsonObj.put("name", t.getName());
                        jsonList.add(jsonObj);
                    }
                }
            }else if("relateuser".equals(type)){
                // Lists fields of the target object whose schemefield_type is Y and whose
                // lookup_obj is user, with labels for the current language; targetobjectid passes
                // through escapeSqlLiteral before concatenation.
                String targetobjectid = (String) vs.get("targetobjectid");
                String sql = " select t0.id,t0.schemefield_type,t0.schemefield_name,t1.label_name from tp_sys_schemetable t0,tp_sys_multi_lang t1 " +
                        " where t0.id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "' and type='field' " +
                        " and t0.schemetable_id='" + escapeSqlLiteral(targetobjectid) + "' and schemefield_type='" + "Y" + "' and lookup_obj='" + "user" + "'";
                List<Map> lookupFields = queryBySQL(sql);
                for (Map t : lookupFields) {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("id", t.get("id"));
                    jsonObj.put("name", t.get("labelName"));
                    jsonList.add(jsonObj);
                }
            }else if("emailfield".equals(type)){
                // Uses the same query shape as relateuser, but for fields with schemefield_type E
                // and with no lookup_obj condition.
                String targetobjectid = (String) vs.get("targetobjectid");
                String sql = " select t0.id,t0.schemefield_type,t0.schemefield_name,t1.label_name from tp_sys_schemetable t0,tp_sys_multi_lang t1 " +
                        " where t0.id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "' and type='field' " +
                        " and t0.schemetable_id='" + escapeSqlLiteral(targetobjectid) + "' and schemefield_type='" + "E" + "'";
                List<Map> emailFields = queryBySQL(sql);
                for (Map t : emailFields) {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("id", t.get("id"));
                    jsonObj.put("name", t.get("labelName"));
                    jsonList.add(jsonObj);
                }
            }else if("mobilephone".equals(type)){
                // Uses the same query shape again, this time for fields with schemefield_type H.
                String targetobjectid = (String) vs.get("targetobjectid");
                String sql = " select t0.id,t0.schemefield_type,t0.schemefield_name,t1.label_name from tp_sys_schemetable t0,tp_sys_multi_lang t1 " +
                        " where t0.id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "' and type='field' " +
                        " and t0.schemetable_id='" + escapeSqlLiteral(targetobjectid) + "' and schemefield_type='" + "H" + "'";
                List<Map> emailFields = queryBySQL(sql);
                for (Map t : emailFields) {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("id", t.get("id"));
                    jsonObj.put("name", t.get("labelName"));
                    jsonList.add(jsonObj);
                }
            }
            String jsonmsg = jsonList.toString();
            sr.put("jsonmsg", jsonmsg);
            sr.setSuccess(true);
        } catch (Exception e) {
            // Any exception is printed and swallowed; the result then has no jsonmsg, and this
            // method does not set success to true.
            e.printStackTrace();
        }
        return sr;
    }
    /**
     *
     * Description:展示系统所有的obj
     * Title: displayallobject
     *
     * @param vs
     * @return ServiceResult
     * @throws Exception
     */
    public ServiceResult displayallobject(ValueSet vs) throws Exception{
        ServiceResult sr = new ServiceResult();
        // Collects the result in a LinkedHashMap, which keeps the order of getAllObjects; if an id
        // repeats, the later label replaces the earlier one but the entry keeps its first
        // position.
        List<Map> maplist = new QueryUtilService().getAllObjects();
        Map<String, String> idlabelmap = new LinkedHashMap<String, String>();
        for( Map m : maplist){
            idlabelmap.put((String) m.get("id"), (String) m.get("label"));
        }
        sr.put("idlabelmap", idlabelmap);
        sr.setSuccess(true);
        return sr;
    }
    /**
     *
     * Description:根据objid 查询obj label
     * Title: discribeobject
     *
     * @param vs
     * @return ServiceResult
     * @throws Exception
     */
    public ServiceResult discribeobject(ValueSet vs) throws Exception{
        ServiceResult sr = new ServiceResult();
        QueryUtilService qu = new QueryUtilService();
        // Looks up the object's label by objid, then returns it together with the same recipient
        // user list that queryEmailAlert builds.
        String objlabel = qu.queryLabelNameByLanguage((String) vs.get("objid"));
        // restrict the user list by role hierarchy when hierarchy management applies
        String pid = vs.getUserInfo().getProfileId();
        UserManageService ums = new UserManageService();
        boolean fag = ums.getUserHierarchyManagement(pid);
        // The branches below repeat the hierarchy filter from queryEmailAlert; a change there
        // needs the same change here and in searchRecipient.
        String add_sql = "";
        if (fag) {
            String rid = vs.getUserInfo().getRoleId();
            String uid = vs.getUserInfo().getUserId();
            String sql = "select u.id from tp_sys_user u left join tp_sys_role r on u.role=r.roleid where r.parentrole_id='"+ rid + "' and ((u.id='" + uid + "' and r.roleid='" + rid + "') or r.roleid!='" + rid + "')";
            List<Map> userlist= queryBySQL(sql);
            if(userlist.size() > 0){
                add_sql += " id in ( ";
                for(int i = 0;i < userlist.size();i++){
                    String user_id = (String) userlist.get(i).get("id");
                    if(i == userlist.size() - 1){
                        add_sql += "'" + user_id+"'";
                    } else {
                        add_sql += "'" + user_id + "',";
                    }
                }
                add_sql += ") and isusing=true";
            }
        }else{
            add_sql += "isusing=true";
        }
        Expression exp = Expression.fromString(add_sql);
        List objlist= this.query(TpSysUser.class, exp);
        sr.put("objlabel", objlabel);
        sr.put("userlist", objlist);
        sr.setSuccess(true);
        return sr;
    }

    private static String escapeSqlLiteral(String value) {
        // Doubles each single quote so the value stays inside its surrounding quoted literal; for
        // example, O'Neil becomes O''Neil. A null comes back unchanged, and string concatenation
        // then turns it into the text null.
        return value == null ? null : value.replace("'", "''");
    }
}
