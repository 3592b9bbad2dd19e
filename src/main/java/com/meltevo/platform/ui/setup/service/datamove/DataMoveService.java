/*
 * Moves records of a custom object from one owner to another and lists the objects and records a
 * user can move. Requests enter through execute, which routes on operationType to listing objects,
 * listing one owner's records, or reassigning them. A move rewrites ownerid on the main table and
 * the Owner row of its share table. For the "account" object it can also reassign linked tasks and
 * child records of chosen related objects. Each changed record gets a field-track entry and a feed
 * entry, and the move is written to the setup log.
 */
package com.meltevo.platform.ui.setup.service.datamove;

import com.zentario.chatter.service.ChatterService;
import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.platform.batchoperation.service.BatchOperationService;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.service.ConditionUtilsService;
import com.meltevo.platform.object.CCObject;
import com.meltevo.platform.publik.service.CCService;
import com.meltevo.platform.ui.setup.service.fieldtrack.FieldTrackService;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @classDescription 数据转移（批量更换所属人）业务处理Service
 */
public class DataMoveService extends BaseService {

    /**
     * Routes on the operationType value; any other value returns an empty ServiceResult whose
     * success flag was never set.
     */
    @Override
    public ServiceResult execute(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();

        String operationType = vs.get("operationType").toString();

        if ("queryObjectList".equals(operationType)) {
            sr = queryObjectList(vs);
        } else if ("queryMoveDataList".equals(operationType)) {
            sr = queryMoveDataList(vs);
        } else if ("moveData".equals(operationType)) {
            sr = moveData(vs);
        }

        return sr;
    }

    /**
     * 获取可用自定义对象列表
     */
    public ServiceResult queryObjectList(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();

        String objid = vs.get("objid").toString();
        // Lists objects of table_type 2 or 3, labelled by their translation in the current
        // language when one exists and by the object's own label otherwise; a non-empty objid
        // narrows the list to that single object.
        String sql = "select o.id,case when m.label_name is null then o.label else m.label_name end as label,o.schemetable_name,o.datatable_name,o.table_type from tp_sys_object o " +
                "left join tp_sys_multi_lang m on m.relation_id=o.id and m.country='" + LocalUtils.getCurrentLanguage() + "' where table_type in ('2','3')";
        if (objid != null && !objid.equals("")) {
            sql += "and o.id='" + escapeSqlLiteral(objid) + "' ";
        }
        sql += "order by label ";

        List<Map> list = this.queryBySQL(sql);
        sr.put("objList", list);
        sr.setSuccess(true);
        return sr;
    }

    /**
     * 获取处理数据列表
     */
    public ServiceResult queryMoveDataList(ValueSet vs) throws Exception {
        // The conditions come from the login user's condition values, and the same filter is
        // applied to both the count and the record list so the two stay in step.
        ConditionUtilsService cus = new ConditionUtilsService(WebUtils.getLoginUserInfo());
        ServiceResult sr = new ServiceResult();

        String objid = vs.get("objid").toString();
        String owner = vs.get("owner").toString();
        // The object row supplies the table to query; if objid matches nothing, list.get(0) below
        // throws.
        String sql = "select * from tp_sys_object where id='" + escapeSqlLiteral(objid) + "' ";
        List<Map> list = this.queryBySQL(sql);

        // Counts every non-deleted record held by the owner, so the page can show the full total
        // while the list below is capped.
        String alldatasql = "select count(t0.id) zs from " + list.get(0).get("schemetableName") + " t0 where t0.ownerid='" + escapeSqlLiteral(owner) + "' and t0.is_deleted=0 ";
        String allcon = cus.generateConditions(cus.getConditionListFromConditionVals(), null);
        if (allcon != null && !allcon.equals("")) {
            alldatasql += " and " + allcon;
        }

        List<Map> alldatalist = this.queryDataTableBySql(alldatasql);

        // 查询数据记录信息
        String datasql = "select t0.id,t0.name,t0.createbyid,(select u.name from ccuser u where u.id=t0.createbyid) as createbyidccname,t0.lastmodifybyid,(select u.name from ccuser u where u.id=t0.lastmodifybyid) as lastmodifybyidccname,t0.ownerid,(select u.name from ccuser u where u.id=t0.ownerid) as owneridccname from " + list.get(0).get("schemetableName") + " t0 " +
                "where t0.ownerid='" + escapeSqlLiteral(owner) + "' and t0.is_deleted=0 ";
        String con = cus.generateConditions(cus.getConditionListFromConditionVals(), null);
        if (con != null && !con.equals("")) {
            datasql += " and " + con;
        }
        // Keeps the list to at most 100 rows, and the order by then sorts only those rows.
        datasql += " and rownum<101 ";
        datasql += " order by id ";
        List<Map> list1 = this.queryDataTableBySql(datasql);

        sr.put("objList", list);
        sr.put("dataList", list1);
        sr.put("alldataList", alldatalist);
        sr.setSuccess(true);
        return sr;
    }

    /**
     * 转移数据的所属人
     */
    public ServiceResult moveData(ValueSet vs) throws Exception {
        new ConditionUtilsService(WebUtils.getLoginUserInfo());
        // The timestamp is taken once so the main table and any related tables updated in this
        // call share the same lastmodifydate.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");    // 格式化时间
        String newdate = sdf.format(new Date());
        ServiceResult sr = new ServiceResult();

        String objid = vs.get("objid").toString();
        String objtype = vs.get("objtype").toString();
        String newowner = vs.get("newowner").toString();
        String movedataid = vs.get("movedataid").toString();
        String label = vs.get("label").toString();
        // movedataid is a comma-separated list of record ids; each id is escaped wherever it is
        // placed in SQL.
        String[] dataid = movedataid.split(",");
        String link = "";

        String sql = "select * from tp_sys_object where id='" + escapeSqlLiteral(objid) + "' ";
        List<Map> list = this.queryBySQL(sql);

        String updatesql = "";
        String updatesharesql = "";


        try {

            // 获取此记录所属的对象类型的所有外键id
            if (objid.equals("account") && dataid != null && dataid.length > 0) {
                // Builds a quoted IN list, e.g. ids a and b give 'a','b' with no trailing comma.
                String idstr = "";
                for (int j = 0; j < dataid.length; j++) {
                    if (j == (dataid.length - 1)) {
                        idstr += "'" + escapeSqlLiteral(dataid[j]) + "'";
                    } else {
                        idstr += "'" + escapeSqlLiteral(dataid[j]) + "',";
                    }
                }
                // Field tracking for accounts happens here, inside the try, while other objects
                // are tracked after it.
                addFieldTrack(list, dataid, newowner, vs);

                // relatedids mixes two task tokens with schemetable ids: task1 selects incomplete
                // tasks, task2 completed ones, both select all tasks, and any other token names a
                // related field whose child records should follow the account.
                String relatedids = vs.get("relatedids") + "";
                if (relatedids != null && !"".equals(relatedids)) {//是否选择关联数据
                    String is_task1 = "";
                    String is_task2 = "";
                    String ids[] = relatedids.split(",");
                    String f_obj_id = "";
                    for (int j = 0; j < ids.length; j++) {
                        if ("task1".equals(ids[j])) {
                            is_task1 = "task1";
                        } else if ("task2".equals(ids[j])) {
                            is_task2 = "task2";
                        } else {
                            f_obj_id += "'" + escapeSqlLiteral(ids[j]) + "'," ;
                        }
                    }

                    // Drops the trailing comma left by the loop, so ids x and y give 'x','y'.
                    if (f_obj_id.endsWith(",")) {
                        f_obj_id = f_obj_id.substring(0, f_obj_id.length() - 1);
                    }


                    String sql_rec = "select id,ownerid from tp_std_datatable1 where id in (" + idstr + ")";
                    List<Map> recordlist = this.queryBySQL(sql_rec);//选取记录列表

                    if (recordlist.size() > 0) {//选择记录不为0

                        // 修改关联的任务的负责人
                        for (int g = 0; g < recordlist.size(); g++) {
                            // Each account's current owner is read before the main table is
                            // updated, which is what lets the task and child-record filters below
                            // match only rows the old owner still holds.
                            String oldownerId =   (String)recordlist.get(g).get("ownerid");
                            String recordid = (String)recordlist.get(g).get("id");
                            String task_sql = "select id from tp_sys_task where relateobj='001' and relate_id='"+recordid + "' and is_deleted='0' and ownerid='"+oldownerId+"'";
                            String task_sql_update = "update tp_sys_task set ownerid='"+escapeSqlLiteral(newowner)+"',belongtoid='" +escapeSqlLiteral(newowner) + "' where relateobj='001' and relate_id='"+recordid + "' and is_deleted='0' and ownerid='"+oldownerId+"'";

                            // When neither task token was sent the flag stays false and no task is
                            // touched.
                            boolean falg = false;
                            if ("task1".equals(is_task1) && "task2".equals(is_task2)) {//两个都选择
                                falg =true;
                            } else if ("task1".equals(is_task1) && "".equals(is_task2)) {//选择  未完成
                                task_sql += " and is_completed='0' ";
                                task_sql_update += " and is_completed='0' ";
                                falg = true;
                            } else if ("".equals(is_task1) && "task2".equals(is_task2)) {//选择 已完成
                                task_sql += " and is_completed='1' ";
                                task_sql_update += " and is_completed='1' ";
                                falg = true;
                            }
                            if (falg) {
                                // The select runs with the same filter as the update so that, once
                                // the update has run, the ids it returned identify which tasks
                                // need their share rows changed.
                                List<Map> t_list = this.queryBySQL(task_sql);
                                if (t_list.size() > 0) {//修改任务的负责人
                                    this.queryBySQL(task_sql_update);
                                    //修改tp_sys_taskshare表中rowcause=Owner的owner信息
                                    for (int s = 0; s < t_list.size(); s++) {
                                        String r_id = (String)t_list.get(s).get("id");
                                        // Only the share row with rowcause Owner is moved; other
                                        // sharing rows on the task stay as they were.
                                        String up_taskshare_sql = "update tp_sys_taskshare set userorgroupid='"+escapeSqlLiteral(newowner)+"' where parentid='" + r_id + "' and rowcause='Owner'";
                                       this.queryBySQL(up_taskshare_sql);
                                    }
                                }
                            }
                        }

                        //修改现在关联数据的负责人
                        String sql_schemeT = "select datafield_ref,schemetable_id from tp_sys_schemetable where id in(" + f_obj_id + ")";
                        // With no related-field ids the lookup is skipped, because the IN clause
                        // would otherwise be empty.
                        List<Map> obj_list = "".equals(f_obj_id) ? new ArrayList<Map>() : this.queryBySQL(sql_schemeT);
                        if (obj_list.size() > 0) {

                            for (int i = 0; i < recordlist.size(); i++) {
                                String oldownerId =   (String)recordlist.get(i).get("ownerid");
                                String recordid = (String)recordlist.get(i).get("id");

                                for (int h = 0; h < obj_list.size(); h++) {
                                    // schemetable_id is the child object and datafield_ref its
                                    // lookup column that points back to the account.
                                    String oid =   (String)obj_list.get(h).get("schemetable_id");
                                    String fid = (String)obj_list.get(h).get("datafield_ref");

                                    List<TpSysObject> object_list = this.queryById(TpSysObject.class, oid);
                                    if (object_list.size() > 0) {

                                        String dataTableName = object_list.get(0).getDatatableName();
                                        String datatype = object_list.get(0).getTableType();

                                        //更新所属人  如果需要更新 sharetable表 则需要对本表进行修改
                                        String sql_update_s = "select id from " + dataTableName + " where ownerid='" + oldownerId + "' and is_deleted=0 and " + fid +"='" + recordid + "'";
                                        // Child rows are changed only if they are not deleted,
                                        // point to this account, and belong to the account's old
                                        // owner; rows owned by anyone else keep their owner.
                                        List<Map> r_list = this.queryBySQL(sql_update_s);
                                        if (r_list.size() > 0) {
                                            String sql_update = "update " + dataTableName + " set ownerid='" + escapeSqlLiteral(newowner) + "',lastmodifydate=to_date('" + newdate + "','yyyy-MM-dd hh24:mi:ss' ),lastmodifybyid='" + WebUtils.getLoginUserId() + "'" +
                                                    " where ownerid='" + oldownerId + "' and is_deleted=0 and " + fid + "='" + recordid + "'";
                                            this.queryBySQL(sql_update);

                                            //更新共享表中rowcause=Owner记录的userorgroupid
                                            for (int s =0 ;s<r_list.size();s++){
                                                String r_id  = (String)r_list.get(s).get("id");

                                                String s_sql = "";
                                                // Type 2 tables have their share table named by
                                                // appending "share"; type 3 tables take the number
                                                // from the third underscore part, so a name such as
                                                // tp_c_datatable12 splits into tp, c, datatable12
                                                // and gives tp_c_sharetable12.
                                                if("2".equals(datatype)){
                                                    s_sql = "update "+dataTableName +
                                                            "share set userorgroupid='"+escapeSqlLiteral(newowner)+"' " +
                                                            "where parentid='"+r_id+"' and rowcause='Owner'";
                                                }else if("3".equals(datatype)){
                                                    String[] type =  dataTableName.split("_");
                                                    String num =  type[2].replaceAll("datatable","").trim();
                                                    s_sql = "update tp_c_sharetable"+num+" " +
                                                            "set userorgroupid='"+escapeSqlLiteral(newowner)+"' where parentid='"+r_id+"' and rowcause='Owner'";
                                                }
                                                this.queryBySQL(s_sql);
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure here is printed and the related updates stop where they are, but the main
            // owner update below still runs.
            sr.setSuccess(false);
            e.printStackTrace();
        }

        if(!objid.equals("account")){
            addFieldTrack(list,dataid, newowner, vs);
        }
        //更新所属人
        updatesql = "update " + list.get(0).get("datatableName") + " " +
                "set ownerid='" + escapeSqlLiteral(newowner) + "',lastmodifydate=to_date('" + newdate + "','yyyy-MM-dd hh24:mi:ss' ),lastmodifybyid='" + WebUtils.getLoginUserId() + "' ";
        // Produces where id in ('a','b') for ids a and b: every id but the last is followed by ','
        // and the last closes the list.
        if (dataid != null && dataid.length > 0) {
            updatesql += "where id in ('";
            for (int j = 0; j < dataid.length; j++) {
                if (j != (dataid.length - 1)) {
                    link = "','";
                    updatesql += escapeSqlLiteral(dataid[j]) + link;
                } else {
                    updatesql += escapeSqlLiteral(dataid[j]) + "') ";
                }
            }
        }
        // Runs after the account branch, so the old owners read above come from data this update
        // has not yet changed.
        this.queryNoneSelectBySQL(updatesql);

        //更新共享表的所属人id
        String shareTableName = "";
        // The objtype from the request picks the share table; substring(14) keeps the text after
        // the first 14 characters, so tp_c_datatable12 gives tp_c_sharetable12, the same table the
        // type 3 branch above derives.
        if("3".equals(objtype)){
            shareTableName = "tp_c_sharetable"+list.get(0).get("datatableName").toString().substring(14);
        }else{
            shareTableName = list.get(0).get("datatableName") + "share";
        }
        updatesharesql = "update " + shareTableName + " " +
                "set userorgroupid='" + escapeSqlLiteral(newowner) + "' ";
        // Only share rows with rowcause Owner among the moved ids get the new owner, using the
        // same id list as the main update.
        if (dataid != null && dataid.length > 0) {
            updatesharesql += "where rowcause='Owner' and parentid in ('";
            for (int j = 0; j < dataid.length; j++) {
                if (j != (dataid.length - 1)) {
                    link = "','";
                    updatesharesql += escapeSqlLiteral(dataid[j]) + link;
                } else {
                    updatesharesql += escapeSqlLiteral(dataid[j]) + "') ";
                }
            }
        }
        this.queryNoneSelectBySQL(updatesharesql);

        sr.setSuccess(true);
        // The setup log records the batch transfer under the object label sent with the request.
        CCLog.wSetupLog(userInfo, LocalUtils.getMessage("label.transfer"), LocalUtils.getMessage("label.datamanage"), LocalUtils.getMessage("label.batchtransfer") + CCLog.setChangeInfo(String.valueOf(label)), LocalUtils.getMessage("label.systemlog.s"));
        return sr;
    }
    /**
     * Writes a field-track entry and a feed entry for each record whose owner actually changes,
     * loading each id through CCService on the object's schemetable name and comparing its current
     * ownerid with newowner. list must be the tp_sys_object rows for the object; an empty list
     * makes this a no-op. Any exception, such as an id that returns no record, is printed and ends
     * tracking for the remaining ids without undoing the move.
     */
    public void addFieldTrack(List<Map> list,String[] dataid,String newowner,ValueSet vs){


        try {
            if(list.size()==0){
                return ;
            }
            BatchOperationService bos = new BatchOperationService();
            String objapi = list.get(0).get("schemetableName").toString();

            CCService ccs = new CCService(WebUtils.getLoginUserInfo());

            for (int j = 0; j < dataid.length; j++) {
                // Queries one record per id; datalist.get(0) assumes the id exists.
                List<CCObject> datalist = ccs.cquery(objapi, "id__c='" + escapeSqlLiteral(dataid[j]) + "'");
                CCObject ccobj = datalist.get(0);
                //获取系统对象
                TpSysObject sysObject = bos.getTargetSysObject(String.valueOf((Object) ccobj.get("CCObjectAPI")));
                String oldownerId2 = (String)ccobj.get("ownerid");
                // The loaded record is given the new owner before the feed call, so the feed
                // receives the updated record next to the old values.
                ccobj.put("ownerid", newowner);
                // If the new owner equals the current one, nothing is tracked for that record.
                if(!newowner.equals(oldownerId2)){
                    // 增加字段跟踪
                    Map oldRecord = new HashMap();
                    // Both maps carry only ownerid and id, so the track compares just the owner
                    // field.
                    oldRecord.put("ownerid", oldownerId2);
                    oldRecord.put("id",ccobj.get("id"));

                    Map datamap = new HashMap();
                    datamap.put("ownerid", newowner);
                    datamap.put("id",ccobj.get("id"));

                    FieldTrackService fts = new FieldTrackService();
                    // The entry is attributed to the user carried in the request's ValueSet.
                    fts.insertFieldTrack(datamap, oldRecord, vs.getUserInfo().getUserId());

                    // The feed call gets a fresh ValueSet holding the service's userInfo under the
                    // key "vs".
                    ValueSet vs2 = new ValueSet();
                    vs2.put("vs", userInfo);
                    // 录入Feed日志
                    ChatterService chatterService = new ChatterService();
                    chatterService.recordFeedTrack(sysObject.getId(), ccobj, oldRecord, vs2);
                }
            }

        }catch(Exception e){
            // Errors are only printed, so callers cannot tell whether tracking finished.
            e.printStackTrace();

        }
    }

    /**
     * Doubles every single quote so a value stays inside its SQL string literal, e.g. it's becomes
     * it''s; null is returned unchanged.
     */
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
