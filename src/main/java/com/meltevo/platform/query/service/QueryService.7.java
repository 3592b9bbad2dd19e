package com.meltevo.platform.query.service;
import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysRecentItems;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.service.CommonService;
import com.meltevo.platform.common.service.ObjectService;
import com.meltevo.platform.develop.trigger.TriggerCaller;
import com.meltevo.platform.object.CCObject;
import com.meltevo.platform.object.service.CCService;
import com.meltevo.platform.security.CheckService;
import com.meltevo.platform.security.SecurityService;
import com.meltevo.platform.ui.setup.modmonitor.MonitorUtils;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.syseg.servicecore.TransactionManager;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.TimeUtil;
import com.meltevo.util.WebUtils;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;

public class QueryService extends BaseService {

    private Logger logger = Logger.getLogger(QueryService.class);

    public ServiceResult changeOwner(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();
        String id = vs.getString("id");
        // 转义单引号，防止SQL注入
        id = id.replace("'", "''");
        Map data = null;

        logger.info(CCLog.setBeginInfo("进入更改Owner页面", WebUtils.getLoginUserInfo()));
        List<TpSysObject> objList = query(TpSysObject.class, "prefix='" + id.substring(0, 3) + "'");
        if (objList.size() > 0) {
            // 检查权限
            SecurityService.getIntance().getModifyAllPermission(objList.get(0), id);

            String table = objList.get(0).getSchemetableName();
            String sql = " select name from " + table + " where id='" + id + "' and is_deleted='0'";
            List<Map> mapList = this.queryBySQL(sql);
            if (mapList.size() > 0) {
                data = mapList.get(0);
            }
            super.setAppContext(objList.get(0).getId());
        }

        sr.put("data", data);
        sr.setSuccess(true);

        logger.info(CCLog.setEndInfo("进入更改Owner页面", WebUtils.getLoginUserInfo()));
        return sr;
    }

    // 下划线转驼峰：将每个下划线及其后的字符替换为该字符的大写形式
    public String modifystring(String str) {
        if (str.indexOf("_") == -1) {
            return str;
        } else {
            String t = str.substring(str.indexOf("_"), str.indexOf("_") + 2);
            String ta = t.replace("_", "");
            ta = ta.toUpperCase();
            str = str.replaceAll(t, ta);
            return this.modifystring(str);
        }
    }

    public ServiceResult deleteObj(ValueSet vs) throws Exception {
        System.out.println(TimeUtil.getTodayTime()+"[开始执行：删除记录]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");
        TransactionManager tm = TransactionManager.getInstance();
        tm.beginTransaction();
        ServiceResult sr = new ServiceResult();
        try {
            String id = (String) vs.get("id");
            // 转义单引号，防止SQL注入
            id = id.replace("'", "''");

            // 权限验证，有delete权限才可以删除记录
            String prefix = id.substring(0, 3);
            SecurityService security = new SecurityService();
            CommonService cs = new CommonService();
            String profileId = cs.getLoginUserProfileId();
            security.validateQureyOperation(profileId, prefix, "delete");


            List<TpSysObject> objList = this.query(TpSysObject.class, "prefix='" + prefix + "'");
            if (objList.size() == 0) {
                sr.setRtnCode(LocalUtils.getMessage("message.error.object.notexists"));
                sr.setSuccess(false);
                return sr;
            }

            try {
                SecurityService.getIntance().getObjPermission(objList.get(0), "delete", id);
            } catch (Exception ex) {
                sr.setSuccess(false);
                sr.setRtnInfo(ex.getMessage());
                logger.error("权限验证未通过" + ex);
                return sr;
            }
            String qrObjFieldStr = "select * from tp_sys_schemetable where schemetable_id='" + objList.get(0).getId() + "'";
            List<Map> objFieldList = this.queryBySQL(qrObjFieldStr);

            String qrStr = "select * from " + objList.get(0).getDatatableName() + " where id='" + id + "'";
            if ("task".equals(objList.get(0).getId()) || "event".equals(objList.get(0).getId())) {
                qrStr = "select ";
                for (int m = 0; m < objFieldList.size(); m++) {
                    String datafield = objFieldList.get(m).get("datafield_ref").toString();
                    String fieldtype = objFieldList.get(m).get("schemefield_type").toString();
                    if (!datafield.equals("mailcontent")&&!fieldtype.equals("Z")&&!fieldtype.equals("C"))
                    {
                        if ("select ".equals(qrStr))
                            qrStr += datafield;
                        else
                            qrStr += ("," + datafield);
                    }
                }
                qrStr += (" from " + objList.get(0).getDatatableName() + " where id='" + id + "'");
            }
            List<Map> om = this.queryDataTableBySql(qrStr);

            CheckService checkService = new CheckService();
            if ("true".equals(om.get(0).get("isLocked")) && !checkService.trustApprovalLocked(objList.get(0).getId(), id)) {
                sr.setRtnInfo(LocalUtils.getMessage("message.datalocked")); // 说明数据被锁定
                sr.setSuccess(false);
                return sr;
            }

            ObjectService os = new ObjectService(vs.getUserInfo());
            Map oldRecord = os.getApiKeyFieldValueMap(objFieldList, om.get(0));


            // 触发器，BeforeDelete---------------------------------------
            TriggerCaller tc_before = new TriggerCaller(true);
            tc_before.addParameter("triggerTime", "beforeDelete");
            tc_before.addParameter("userContext", context);
            tc_before.addParameter("userInfo", WebUtils.getLoginUserInfo());
            tc_before.addParameter("objectId", objList.get(0).getId());
            tc_before.addParameter("record.old", oldRecord);
            ServiceResult triggerResult_before = tc_before.execute();
            if (triggerResult_before != null && !"NOERROR_DEFAULT".equals(triggerResult_before.getErrorMessage())) {
                sr.setSuccess(false);
                sr.setRtnInfo(triggerResult_before.getErrorMessage());
                tm.rollback();
                return sr;
            }
            // -----------------------------------------------------------

            String entityName = QueryUtils.parseFieldName(objList.get(0).getDatatableName());
            entityName = String.valueOf(entityName.charAt(0)).toUpperCase() + entityName.substring(1);
            List<Map> approvallist = this.queryBySQL("select id,status from TP_SYS_APPROVAL_INSTANCE where target_object_id='" + id + "' and status='pending'");
            if(approvallist.size()>0){
                sr.setSuccess(false);
                sr.setRtnInfo(LocalUtils.getMessage("message.error.delete.pending"));
                return sr;
            }
            String ip = MonitorUtils.getIpAddr();
            Calendar cal = Calendar.getInstance();
            // 判断当前对象是否是master
            if ("master".equals(objList.get(0).getIsMaster())) {
                StringBuffer sbQr = new StringBuffer("select t0.id,t0.schemefield_name,t0.datafield_ref,t0.schemetable_id,t1.id as objid,t1.datatable_name,t1.is_master ");
                sbQr.append("from tp_sys_schemetable t0,tp_sys_object t1 ");
                sbQr.append("where lookup_obj='" + objList.get(0).getId() + "' and t1.id = t0.schemetable_id and t0.schemefield_type='M'");
                List<Map> mdInfo = this.queryBySQL(sbQr.toString());
                if (mdInfo.size() > 0) {
                    for (Map mdObj : mdInfo) {
                        // 当master被删除的时候，从表记录也放入回收站
                        // 删除从表记录的最近访问
                        String delrecentSQL = "delete from tp_sys_recent_items r where r.record_id in("
                                + "select id from " + mdObj.get("datatableName") + " where "
                                + mdObj.get("datafieldRef")
                                + " = '" + id + "')";
                        this.queryNoneSelectBySQL(delrecentSQL);

                        String delSql = "update " + mdObj.get("datatableName") + " set is_deleted='1' where " +
                                mdObj.get("datafieldRef") + " = '" + id + "'";
                        this.queryNoneSelectBySQL(delSql);

                        String insertSql = "insert into tp_sys_recycle (ID, RECORD_NAME, RECORD_ID, TYPE, DELETEDBY, DELETION_DATE)" +
                                "select '" + cal.get(Calendar.YEAR) + "a'||TRUNC(1000+9000*dbms_random.value)||TRUNC(1000+9000*dbms_random.value)," +
                                "name,id,'" + mdObj.get("schemetableId") + "','" + vs.getUserInfo().getUserId() + "'" +
                                ",sysdate from " + mdObj.get("datatableName") + " where " + mdObj.get("datafieldRef") + " = '" + id + "'";
                        this.queryNoneSelectBySQL(insertSql);

                        try {
                            String deletelogsql = "insert into tp_sys_deleteLogs (ID,objId,recordId,recordName,deleteType,deletecause,deleteDateTime," +
                                    "operatorid,operatorip,loginName,lastmodifydate,lastmodifybyid,createbyid,createdate) " +
                                    "select '" + cal.get(Calendar.YEAR) + "l'||TRUNC(1000+9000*dbms_random.value)||TRUNC(1000+9000*dbms_random.value)," +
                                    "'" + mdObj.get("schemetableId") + "',id,name,'recycle','queryService',sysdate," +
                                    "'" + vs.getUserInfo().getUserId() + "'" + ",'" + ip + "','" + vs.getUserInfo().getLoginName() + "'," +
                                    "sysdate,'" + vs.getUserInfo().getUserId() + "','" + vs.getUserInfo().getUserId() + "',sysdate" +
                                    " from " + mdObj.get("datatableName") + " where " + mdObj.get("datafieldRef") + " = '" + id + "'";
                            this.queryNoneSelectBySQL(deletelogsql);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                if ("001".equals(prefix)) {
                    String us = "update contact set is_deleted='1' where khmc='" + id + "'";
                    this.queryNoneSelectBySQL(us);

                    String rs = "delete from Tp_Sys_Recent_Items r where r.target_object_id = 'contact' and r.record_id in (select id from contact where khmc='" + id + "')";
                    this.queryNoneSelectBySQL(rs);

					String insertSql = "insert into tp_sys_recycle (ID, RECORD_NAME, RECORD_ID, TYPE, DELETEDBY, DELETION_DATE)" +
							"select '"+cal.get(Calendar.YEAR)+"a'||TRUNC(1000+9000*dbms_random.value)||TRUNC(1000+9000*dbms_random.value)," +
							"name,id,'contact','" + vs.getUserInfo().getUserId() + "'" +
							",sysdate from contact where khmc = '" + id + "'";
					this.queryNoneSelectBySQL(insertSql);

                    try {
                        String deletelogsql = "insert into tp_sys_deleteLogs (ID,objId,recordId,recordName,deleteType,deletecause,deleteDateTime," +
                                "operatorid,operatorip,loginName,lastmodifydate,lastmodifybyid,createbyid,createdate) " +
                                "select '" + cal.get(Calendar.YEAR) + "l'||TRUNC(1000+9000*dbms_random.value)||TRUNC(1000+9000*dbms_random.value)," +
                                "'contact',id,name,'recycle','queryService',sysdate," +
                                "'" + vs.getUserInfo().getUserId() + "'" + ",'" + ip + "','" + vs.getUserInfo().getLoginName() + "'," +
                                "sysdate,'" + vs.getUserInfo().getUserId() + "','" + vs.getUserInfo().getUserId() + "',sysdate" +
                                " from contact where khmc = '" + id + "'";
                        this.queryNoneSelectBySQL(deletelogsql);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                if (!"001".equals(prefix)) {
                    String sql = " select datafield_ref,datatable_name from tp_sys_schemetable t0,tp_sys_object t1  where t0.schemetable_id=t1.id  and lookup_obj='" + objList.get(0).getId() + "'";
                    List<Map> list = this.queryBySQL(sql);
                    for (int i = 0; i < list.size(); i++) {
                        String tableName = list.get(i).get("datatableName").toString();
                        String fieldName = list.get(i).get("datafieldRef").toString();
                        sql = "update " + tableName + " set " + fieldName + "=''" + " where " + fieldName + "='" + id + "'";
                        this.queryNoneSelectBySQL(sql);
                    }
                } else {
                    String us = "update contact set is_deleted='1' where khmc='" + id + "'";
                    this.queryNoneSelectBySQL(us);

                    String rs = "delete from Tp_Sys_Recent_Items r where r.target_object_id = 'contact' and r.record_id in (select id from contact where khmc='" + id + "')";
                    this.queryNoneSelectBySQL(rs);
					
					String insertSql = "insert into tp_sys_recycle (ID, RECORD_NAME, RECORD_ID, TYPE, DELETEDBY, DELETION_DATE)" +
							"select '"+cal.get(Calendar.YEAR)+"a'||TRUNC(1000+9000*dbms_random.value)||TRUNC(1000+9000*dbms_random.value)," +
							"name,id,'contact','" + vs.getUserInfo().getUserId() + "'" +
							",sysdate from contact where khmc = '" + id + "'";
					this.queryNoneSelectBySQL(insertSql);

                    try {
                        String deletelogsql = "insert into tp_sys_deleteLogs (ID,objId,recordId,recordName,deleteType,deletecause,deleteDateTime," +
                                "operatorid,operatorip,loginName,lastmodifydate,lastmodifybyid,createbyid,createdate) " +
                                "select '" + cal.get(Calendar.YEAR) + "l'||TRUNC(1000+9000*dbms_random.value)||TRUNC(1000+9000*dbms_random.value)," +
                                "'contact',id,name,'recycle','queryService',sysdate," +
                                "'" + vs.getUserInfo().getUserId() + "'" + ",'" + ip + "','" + vs.getUserInfo().getLoginName() + "'," +
                                "sysdate,'" + vs.getUserInfo().getUserId() + "','" + vs.getUserInfo().getUserId() + "',sysdate" +
                                " from contact where khmc = '" + id + "'";
                        this.queryNoneSelectBySQL(deletelogsql);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            // 删除和记录关联的任务
            String delSql = "delete from tp_sys_task where relate_id = '" + id + "' or whoid='" + id + "'";
            this.queryNoneSelectBySQL(delSql);

            // 删除时需要删除最近访问
            deleteBySQL(TpSysRecentItems.class, "recordId='" + id + "'");

            // 操作数据
            if("opportunitypdt".equals(objList.get(0).getSchemetableName())){
                this.deleteBySQL(Class.forName("com.meltevo.dbu.oltp." + entityName), "id='" + id + "'");

                try {
                    String deletelogsql = "insert into tp_sys_deleteLogs (ID,objId,recordId,recordName,deleteType,deletecause,deleteDateTime," +
                            "operatorid,operatorip,loginName,lastmodifydate,lastmodifybyid,createbyid,createdate) " +
                            "select '" + cal.get(Calendar.YEAR) + "l'||TRUNC(1000+9000*dbms_random.value)||TRUNC(1000+9000*dbms_random.value)," +
                            "'" + objList.get(0).getId() + "',id,name,'thorough','queryService',sysdate," +
                            "'" + vs.getUserInfo().getUserId() + "'" + ",'" + ip + "','" + vs.getUserInfo().getLoginName() + "'," +
                            "sysdate,'" + vs.getUserInfo().getUserId() + "','" + vs.getUserInfo().getUserId() + "',sysdate" +
                            " from " + objList.get(0).getDatatableName() + " where id = '" + id + "'";
                    this.queryNoneSelectBySQL(deletelogsql);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }else{
                this.delete(Class.forName("com.meltevo.dbu.oltp." + entityName), id);

                try {
                    String deletelogsql = "insert into tp_sys_deleteLogs (ID,objId,recordId,recordName,deleteType,deletecause,deleteDateTime," +
                            "operatorid,operatorip,loginName,lastmodifydate,lastmodifybyid,createbyid,createdate) " +
                            "select '" + cal.get(Calendar.YEAR) + "l'||TRUNC(1000+9000*dbms_random.value)||TRUNC(1000+9000*dbms_random.value)," +
                            "'" + objList.get(0).getId() + "',id,name,'recycle','queryService',sysdate," +
                            "'" + vs.getUserInfo().getUserId() + "'" + ",'" + ip + "','" + vs.getUserInfo().getLoginName() + "'," +
                            "sysdate,'" + vs.getUserInfo().getUserId() + "','" + vs.getUserInfo().getUserId() + "',sysdate" +
                            " from " + objList.get(0).getDatatableName() + " where id = '" + id + "'";
                    this.queryNoneSelectBySQL(deletelogsql);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // 如果是产品信息，需要更新商机中的总金额
            if("opportunitypdt".equals(objList.get(0).getSchemetableName())){

                String quntity = (String) oldRecord.get("quantity");
                boolean isupdateopp = true;
                if (isupdateopp) {
                    CCService cs1 = new CCService(vs.getUserInfo());
                    List<CCObject> opplist = cs1.cquery("Opportunity", "id='" + oldRecord.get("opportunity") + "'");
                    if (opplist.size() > 0) {
                        List<CCObject> yyopdts = cs1.cquery("opportunitypdt", "opportunity='" + oldRecord.get("opportunity") + "' and id!='" + id + "'");
                        double jine = 0;
                        for (CCObject c : yyopdts) {
                            double totalprice = 0;
                            if (c.get("totalprice") != null && !"".equals(c.get("totalprice"))) {
                                totalprice = Double.valueOf(c.get("totalprice") + "");
                            }
                            jine += totalprice;
                        }
                        opplist.get(0).put("jine", jine + "");
                        cs1.update(opplist.get(0));
                    }
                }
            }

            // 触发器，AfterDelete---------------------------------------
            TriggerCaller tc_after = new TriggerCaller(true);
            tc_after.addParameter("triggerTime", "afterDelete");
            tc_after.addParameter("userContext", context);
            tc_after.addParameter("userInfo", WebUtils.getLoginUserInfo());
            tc_after.addParameter("objectId", objList.get(0).getId());
            tc_after.addParameter("record.old", oldRecord);
            ServiceResult triggerResult_after = tc_after.execute();
            if (triggerResult_after != null && !"NOERROR_DEFAULT".equals(triggerResult_after.getErrorMessage())) {
                sr.setSuccess(false);
                sr.setRtnInfo(triggerResult_after.getErrorMessage());
                tm.rollback();
                return sr;
            }
            // -----------------------------------------------------------
            //outlook同步操作
            new OutlookSyncDataService().insertSyncData(vs.getDbIndex(),objList.get(0).getSchemetableName(),id,"delete");
            sr.setSuccess(true);
            tm.commit();
        } catch (Exception e) {
            tm.rollback();
            e.printStackTrace();
            throw e;
        } finally {
            tm.close();
        }
        System.out.println(TimeUtil.getTodayTime()+"[结束执行：删除记录]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");
        return sr;
    }
}
