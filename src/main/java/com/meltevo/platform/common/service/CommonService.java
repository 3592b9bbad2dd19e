/*
 * Shared setup-level service operations on system metadata records, mostly reached through
 * serviceDispatch, which picks one by the "action" value. It covers looking up objects by id or
 * prefix and deleting code lists and query conditions. It also saves one edited record, with
 * special rules for code values and for field definitions: field rules sync related-list names and
 * labels, per-profile field permissions and the field's computed expression and view. Queries go
 * through the inherited Cayenne context or SQL helpers, and results are reported through
 * ServiceResult success flags and return codes.
 */
package com.meltevo.platform.common.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysCode;
import com.meltevo.dbu.oltp.TpSysCondition;
import com.meltevo.dbu.oltp.TpSysMultiLang;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysProfile;
import com.meltevo.dbu.oltp.TpSysProfileField;
import com.meltevo.dbu.oltp.TpSysRelatedlist;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.view.service.ViewManage;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.cayenne.CayenneDataObject;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;

/**
 * @Title CommonService.java
 * @Description 提供相同类型Service通过objecet实例多态化的公用方法
 */
@SuppressWarnings("all")
public class CommonService extends BaseService{

    /**
     * 底盘服务分发函数
     * @param vs being needed :action in vs .
     * @return
     * @throws Exception
     */
    public ServiceResult serviceDispatch(ValueSet vs)throws Exception {
        // Any action that is missing or matches none of the four names yields this empty result.
        // The action names differ, so at most one branch runs.
        ServiceResult sr= new ServiceResult();
        if(vs.get("action")!=null){
            if("getObjByPrefix".equals(vs.get("action"))){
                sr = getObjByPrefix(vs);
            }
            if("commonUpdateSingleObj".equals(vs.get("action"))){
                sr = commonUpdateSingleObj(vs);
            }
            if("deleteObject".equals(vs.get("action"))){
                sr = deleteObjectById(vs);
            }
            if("deleteCondition".equals(vs.get("action"))){
                sr = deleteCondition(vs);
            }
        }
        return sr;
    }

    /**
     * 获取登陆用户profileId
     * @return
     * @throws Exception
     */
    public String getLoginUserProfileId() throws Exception {
        // Looks up the logged-in user's row, so it depends on a login being present in the current
        // web session.
        String uid = WebUtils.getLoginUserId();
        try{
            String sql=new StringBuilder("select profile_id from tp_sys_user where id='").append(uid).append("'").toString();
            List<Map> usList = queryBySQL(sql);
            // Returns null when the user has no row. A query failure is printed and then rethrown
            // to the caller.
            if(usList.size()<=0) return null;
            return (String)usList.get(0).get("profileId") ;
        }catch(Exception ex){
            ex.printStackTrace();
            throw ex;
        }
    }



    /**
     * 返回系统对象
     * @param objectId
     * @return
     */
    public TpSysObject getObjectById(String objectId) {
        SelectQuery selectQuery=new SelectQuery(TpSysObject.class);
        // Matches on the id attribute and returns the first match, or null when nothing matches.
        Expression qual = ExpressionFactory.matchAllExp("id", new Object[]{objectId});
        selectQuery.andQualifier(qual);
        List<TpSysObject> list=context.performQuery(selectQuery);

        if(list.size()>0)
            return list.get(0);
        return null;

    }


    /**
     * 根据前缀返回系统对象
     * @param vs  vs.put("prefix",123)
     * @return
     */
    public ServiceResult getObjByPrefix(ValueSet vs) {
        ServiceResult sr= new ServiceResult();

        SelectQuery selectQuery=new SelectQuery(TpSysObject.class);
        Expression qual = ExpressionFactory.matchAllExp("prefix", new Object[]{vs.get("prefix")});
        selectQuery.andQualifier(qual);
        List<TpSysObject> list=context.performQuery(selectQuery);

        // Return code "0000" with the record under "thisObj" means found. Return code "0001" with
        // success false means no object has that prefix.
        if(list.size()>0){
            sr.put("thisObj", list.get(0));
            sr.setSuccess(true);
            sr.setRtnCode("0000");
        }else{
            sr.setSuccess(false);
            sr.setRtnCode("0001");
        }
        return sr;

    }

    /**
     * Works on TpSysCode records although the id is read from "objectId". The returned result
     * carries no success flag or code.
     */
    public ServiceResult deleteObjectById(ValueSet vs) throws Exception{
        ServiceResult sr = new ServiceResult();
        //删除该picklist对应的遍有picklistValue
        String codeid = (String)vs.get("objectId");
        SelectQuery selectQuery = new SelectQuery(TpSysCode.class);
        // Every code whose render field equals the given id is deleted first, and only then the
        // code with that id itself, so the dependent values never outlive their parent.
        selectQuery.andQualifier(ExpressionFactory.matchAllExp("render", new Object[]{codeid}));
        List<TpSysCode> codeValues = context.performQuery(selectQuery);
        for (TpSysCode codeValue : codeValues) {
            delete(codeValue);
        }
        //删除picklist本身
        deleteObject(TpSysCode.class, codeid);

        return sr;
    }


    /**
     * 1.更新单个对象 2.特殊处理Code列表（特殊处理picklist）
     *
     * @param vs
     *            vs.put("theObj", theObj)
     * @return
     * @throws Exception
     */
    public ServiceResult commonUpdateSingleObj(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();
        CayenneDataObject cdo = (CayenneDataObject) vs.get("theObj");
        String profileFieldJson = (String)vs.get("profileFieldJson");
        // The profile list is loaded outside the try block, so a failure here propagates to the
        // caller instead of being turned into an unsuccessful result.
        List<TpSysProfile> profileList = query(TpSysProfile.class);
        try {

            boolean flag = false;
            if (cdo instanceof TpSysCode) {

                // Only codes of the same codetype with isdefault '1' are compared. For example, if
                // code id A already has codevalue "x", saving code id B with codevalue "x" is
                // rejected.
                List<TpSysCode> codelist = query(TpSysCode.class,new StringBuilder("codetype='").append(((TpSysCode)cdo).getCodetype()).append("' and isdefault='1' ").toString());
                TpSysCode code1 = (TpSysCode)cdo ;
                for(TpSysCode code : codelist){

                    // The record's own row is skipped so that re-saving an unchanged value is not
                    // counted as a duplicate.
                    if(!code1.getId().equals(code.getId())){
                        if(code1.getCodevalue().equals(code.getCodevalue())){
                            flag = true ;
                            break ;
                        }
                    }
                }
                // On a duplicate value the method returns before anything is saved, putting the
                // localized message both under "codevalueerr" and in the return info.
                if(flag){
                    sr.setSuccess(false);
                    sr.put("codevalueerr", LocalUtils.getMessage("message.setup.field.picklist.valueexists"));
                    sr.setRtnInfo(LocalUtils.getMessage("message.setup.field.picklist.valueexists"));
                    return sr ;
                }

                // Keeps at most one default value among the loaded codes of this type: marking
                // this code as default clears the flag on every other one. Any value other than
                // "1" is stored as "0".
                if("1".equals(code1.getIsdefaultvalue())){
                    for(TpSysCode code : codelist){

                        if(!code1.getId().equals(code.getId())){
                            code.setIsdefaultvalue("0") ;
                        }
                    }
                }else{
                    ((TpSysCode)cdo).setIsdefaultvalue("0");
                }
                // Saves the loaded list with the cleared flags before the edited record itself is
                // saved below.
                update(codelist);
            }

            updateObject(cdo);
            if(cdo instanceof TpSysSchemetable){
                TpSysSchemetable field_ = (TpSysSchemetable)cdo ;
                // A null child relation name skips the related-list sync entirely. An empty name
                // skips the rename below but still runs the label loop, writing an empty label.
                if(field_.getChildrelationName() != null){
                    List<TpSysRelatedlist> relatedList = query(TpSysRelatedlist.class,new StringBuilder("fieldId='").append(field_.getId()).append("'").toString());
                    if(field_.getChildrelationName() != null && !"".equals(field_.getChildrelationName())){
                        queryBySQL(new StringBuilder("update TP_SYS_RELATEDLIST set name='").append(field_.getChildrelationName().replace("'", "''")).append("' where field_id='").append(field_.getId()).append("'").toString());
                    }
                    // Labels are rewritten only for the editing user's language, one
                    // multi-language row per related list attached to this field.
                    String lan = vs.getUserInfo().getLanguage();
                    for(TpSysRelatedlist rel : relatedList){
                        if(lan != null &&!"".equals(lan)){
                            queryBySQL(new StringBuilder("update tp_sys_multi_lang set label_name='").append(field_.getChildrelationName().replace("'", "''")).append("' where relation_id='").append(rel.getId()).append("' and country='").append(lan).append("'").toString());
                        }
                    }
                }
                // profileFieldJson is expected to be an array of objects with "profileid" and
                // "permission", where permission is "visible,readonly", for example "1,0".
                JSONArray array = JSONArray.fromObject(profileFieldJson);
                JSONObject el ;
                for(TpSysProfile tp : profileList ){
                    for(int i=0;i<array.size();i++){
                        el = array.getJSONObject(i);
                        // Elements whose profileid matches no existing profile are never visited,
                        // because the outer loop runs over the stored profiles.
                        if(tp.getId().equals(el.getString("profileid"))){
                            // Permission "1,0" (visible and not read-only) is full access, which
                            // is represented by having no TpSysProfileField row, so an existing
                            // row is deleted. Only the first matching row is deleted.
                            if("1".equals(el.getString("permission").split(",")[0]) && "0".equals(el.getString("permission").split(",")[1])){ //如果所有权限全有,删除工作简档与字段得详细权限
                                List<TpSysProfileField> list = query(TpSysProfileField.class,new StringBuilder("fieldId='").append(field_.getId()).append("' and profileId='").append(el.getString("profileid")).append("'").toString());
                                if(list.size() > 0 ){
                                    delete(list.get(0));
                                }
                            }else{  //其中可见,编辑权限有一个或两个不是所有权限,查询出用户字段详细权限,添加字段详细权限中没有的
                                List<TpSysProfileField> list = query(TpSysProfileField.class,new StringBuilder("fieldId='").append(field_.getId()).append("'  and profileId='").append(el.getString("profileid")).append("'").toString());
                                // An existing row is written back only when its visible or
                                // read-only value differs from the requested one.
                                if(list.size() > 0){    //如果工作简档与字段的详细权限存在,修改
                                    if(!(el.getString("permission").split(",")[0].equals(list.get(0).getVisible()) && el.getString("permission").split(",")[1].equals(list.get(0).getReadonly()))){
                                        list.get(0).setVisible(el.getString("permission").split(",")[0]);
                                        list.get(0).setReadonly(el.getString("permission").split(",")[1]);
                                        update(list.get(0));
                                    }
                                }else{  //如果工作简档与字段的详细权限不存在,添加
                                    TpSysProfileField tpSysProfileField = new TpSysProfileField();
                                    tpSysProfileField.setFieldId(field_.getId());
                                    tpSysProfileField.setVisible(el.getString("permission").split(",")[0]);
                                    tpSysProfileField.setReadonly(el.getString("permission").split(",")[1]);
                                    tpSysProfileField.setObjId((String)vs.get("objid"));
                                    tpSysProfileField.setProfileId(el.getString("profileid"));
                                    // A new row takes its object id from the "objid" entry of the
                                    // value set.
                                    insert(tpSysProfileField,"aab");
                                }
                            }
                        }
                    }
                }
                ViewManage vm = new ViewManage(vs.getUserInfo());
                String exp="";
                // The field is reloaded by id so that its stored type and expression are read. The
                // code takes the first row without checking that one exists.
                List<TpSysSchemetable> list = queryByIdNoSession(TpSysSchemetable.class, field_.getId());
                // Type "Z" builds the executable form from the stored formula through ViewManage,
                // and type "C" reuses the expression already set on the edited record. Any other
                // type leaves exp empty, so neither the update nor the view rebuild happens.
                if("Z".equals(list.get(0).getSchemefieldType()))
                    exp=vm.assemblyFormula(vs.getString("objid"), list.get(0).getExpression());
                else if("C".equals(list.get(0).getSchemefieldType()))
                    exp=field_.getExecuteExpression();
                // Single quotes are doubled before the expression is embedded in the update. The
                // object's view is then recreated so it reflects the new expression.
                if(!"".equals(exp)){
                    exp = exp.replace("'", "''");
                    queryBySQL("update tp_sys_schemetable set execute_expression='"+exp+"' where id='"+list.get(0).getId()+"'");
                    vm.createView(vs.getString("objid"));
                }
            }

            // With "yes", the default-language label of the saved record is replaced by
            // "nameValue". The record's id is read by reflection so that this works for any record
            // type with a getId method.
            if(((String) vs.get("has_namefield")).equals("yes")){
                SelectQuery selectQuery=new SelectQuery(TpSysMultiLang.class);
                Expression qual1 = ExpressionFactory.matchAllExp("isdefault", new Object[]{"1"});
                Expression qual2 = ExpressionFactory.matchAllExp("relationId", new Object[]{(String) cdo.getClass().getMethod("getId").invoke(cdo)});
                selectQuery.andQualifier(qual1);
                selectQuery.andQualifier(qual2);
                List<TpSysMultiLang> list= context.performQuery(selectQuery);

                if(list.size()>0){
                    TpSysMultiLang multLangObj = list.get(0);
                    multLangObj.setLabelName((String)vs.get("nameValue"));
                    updateObject(multLangObj);
                }
            }

            sr.setSuccess(true);
            sr.setRtnCode("0000");
        } catch (Exception e) {
            // Any failure after the profile query is logged and printed and turns into success
            // false with no return code. Changes already written before the failure are not undone
            // by this method.
            CCLog.wSystemErrorLog(vs.getUserInfo(),e.toString(),e);
            e.printStackTrace();
            sr.setSuccess(false);
        }
        return sr;
    }


    /**
     * 删除查询条件
     *
     * @param vs
     *            relatedId : 关联字段ID
     * @return
     */
    public ServiceResult deleteCondition(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();
        String relatedId = (String)vs.get("relatedId");
        SelectQuery selectQuery = new SelectQuery(TpSysCondition.class);
        // Deletes every query condition linked to the given related id. None matching is not an
        // error, and the result carries no success flag.
        selectQuery.andQualifier(ExpressionFactory.matchAllExp("relatedId", new Object[]{relatedId}));
        List<TpSysCondition> conditions = context.performQuery(selectQuery);
        for (TpSysCondition condition : conditions) {
            delete(condition);
        }
        return sr;
    }

}
