/*
 * Sends scheduled mass SMS messages through an HTTP gateway and records sends as completed tasks.
 * The constructor loads the gateway credentials for the logged-in user's organization into fields
 * that the per-message sendSms overload reads when it builds each request URL. The batch
 * sendSms(dblink, senddate) collects the pending rows for one send time. It then resolves each
 * recipient's mobile number by grouping related ids by their three-character prefix, sends one
 * message per row and inserts the collected tasks in one batch. An instance sends with the
 * credentials found at construction time.
 */
package com.meltevo.platform.masssms.service;

import com.zentario.core.utils.ConfUtil;
import com.meltevo.dbu.oltp.TpSysEmailtemplate;
import com.meltevo.dbu.oltp.TpSysMassEmailSms;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.dbu.oltp.TpSysTask;
import com.meltevo.dbu.opcf.TblOpOrganization;
import com.meltevo.platform.common.service.emailservice.Analytical;
import com.meltevo.platform.query.cachedquery.CachedQuery;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.util.WebUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.conf.DButil;
import org.apache.log4j.Logger;

public class MassSmsMan {

    private Logger logger = Logger.getLogger(MassSmsMan.class.getName());

    //CRMID 有关于数据库 标识
    private String CRMID;
    //企业号
    private Integer x_eid = 0;
    //用户名
    private String x_uid = "";
    //密码
    private String x_pwd_md5 = "";
    //服务器通道
    private Integer x_gate_id = 300;

    /**
     * Uses only the first organization row returned for the login user's org id. When no row is
     * found, the fields keep their defaults of 0 and empty strings, and a null stored eid also
     * maps to 0.
     */
    public MassSmsMan() {


        CachedQuery cq = new CachedQuery(null);
        String orgId = WebUtils.getLoginUserInfo().getOrgId();
        List<TblOpOrganization> infoList = cq.getSmsInfo(orgId, ConfUtil.getCCPropertie("com.zentario.domain.load.unauth.name"));
        if (infoList.size() > 0) {
            x_eid = infoList.get(0).getSmsEid() == null ? 0 : Integer.valueOf(infoList.get(0).getSmsEid()).intValue();
            x_uid = infoList.get(0).getSmsUid();
            x_pwd_md5 = infoList.get(0).getSmsPwd();
        }


    }


    /**
     *   跌倒查询出需要发送的信息   根据发送信息类型   分别处理
     * @param dblink
     * @param senddate
     * @throws Exception
     */
    public void sendSms(String dblink, Date senddate) throws Exception {

        DButil.getUserContext(dblink);
        DBMan dbm = new DBMan(dblink);

        // prefixids groups related ids by their first three characters. prefixobj maps each prefix
        // to the id of its object definition. idphones maps each related id to the mobile number
        // read from that object's table.
        Map<String, List<String>> prefixids = new HashMap();
        Map<String, String> prefixobj = new HashMap();
        Map<String, String> idphones = new HashMap();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        List<TpSysTask> taskList = new ArrayList();
        /***提出没有执行的信息模板***/
        List<TpSysMassEmailSms> dataList = dbm.query(TpSysMassEmailSms.class,
                "senddate=to_date('" + sdf.format(senddate) + "','YYYY-MM-DD HH24:mi:ss') and sendtype='0'");
        // Only rows whose senddate matches to the second and whose sendtype is '0' are loaded.
        // Rows with a null relatedId are not grouped, so no number is looked up for them.
        for (TpSysMassEmailSms tsmes : dataList) {

            if (tsmes.getRelatedId() != null) {
                // For ids 003A1, 003B2 and 001X the grouping ends as {003: [003A1, 003B2], 001:
                // [001X]}. An id shorter than three characters makes substring throw.
                String prefix = tsmes.getRelatedId().substring(0, 3);
                if (prefixids.get(prefix) != null) {
                    List<String> sublist = prefixids.get(prefix);
                    sublist.add(tsmes.getRelatedId());
                    prefixids.put(prefix, sublist);
                } else {
                    List<String> sublist = new ArrayList<>();
                    sublist.add(tsmes.getRelatedId());
                    prefixids.put(prefix, sublist);
                }
            }
        }

        //查询 收件人 前3位  对象
        for (String pre : prefixids.keySet()) {
            // Only the first object with this prefix is used. A prefix with no object is logged,
            // and its ids get no phone number.
            List<TpSysObject> objlist = dbm.query(TpSysObject.class, "prefix='" + literal(pre) + "'");

            if (objlist != null && objlist.size() > 0) {
                TpSysObject obj = objlist.get(0);
                String ids = "";
                prefixobj.put(pre, obj.getId());


                List<TpSysSchemetable> tsstlist = dbm.query(TpSysSchemetable.class, "schemetableId='" + literal(obj.getId()) + "'");
                String mobilefield = "";
                // When several schema fields are named shouji or mobile, the last one in query
                // order wins, since each match overwrites mobilefield.
                for (TpSysSchemetable tsst : tsstlist) {
                    if ("shouji".equalsIgnoreCase(tsst.getSchemefieldName())
                            || "mobile".equalsIgnoreCase(tsst.getSchemefieldName())) {
                        mobilefield = tsst.getDatafieldRef();
                    }
                }
                String querysql = "select id,name," + mobilefield + " as mobile from " + obj.getDatatableName() + " where id in(";


                for (String id : prefixids.get(pre)) {
                    querysql += "'" + literal(id) + "',";
                }

                // Each id is followed by a comma, so cutting at the last comma removes the
                // trailing one. For the two 003 ids the clause becomes in('003A1','003B2').
                querysql = querysql.substring(0, querysql.lastIndexOf(","));
                querysql += ")";
                List<Map> datalist = dbm.queryBySQL(querysql);

                for (Map m : datalist) {
                    // A recipient missing from the table leaves no entry, so the later lookup by
                    // related id yields null.
                    idphones.put((String) m.get("id"), (String) m.get("mobile"));
                }


            } else {
                logger.debug("Object does not exists that prefix is " + pre);
            }

        }



        if (dataList.size() > 0) {
            for (TpSysMassEmailSms tsmes : dataList) {

                TpSysEmailtemplate emailtemplate = null;
                // The template record is read only for its title. The message text comes from
                // Analytical rendering the template against the related record's id.
                if (tsmes.getTemplateId() != null) {
                    //替换模板内容
                    //发送方式： 0 需要处理  1 已处理过
                    List<TpSysEmailtemplate> tmplist = dbm.query(TpSysEmailtemplate.class, "id='" + literal(tsmes.getTemplateId()) + "'");
                    if (tmplist != null && tmplist.size() > 0) {
                        emailtemplate = tmplist.get(0);
                    }


                    Analytical analy = new Analytical(WebUtils.getLoginUserInfo());
                    Map<String, String> msgMap = analy.getMessageByTemplateid(tsmes.getTemplateId(), tsmes.getRelatedId());
                    String msg = msgMap.get("context");


                    // With two String arguments this resolves to the gateway overload below, not
                    // to the batch method. An exception from the gateway ends this method, so no
                    // task is inserted.
                    this.sendSms(idphones.get(tsmes.getRelatedId()), msg);


                    //判断是否有自动  任务生成模板
                    if ("1".equals(tsmes.getTaskremind())) {

                        // The subject falls back to a fixed text when the template row was not
                        // found.
                        String subj = "";
                        if (emailtemplate != null) {
                            subj = emailtemplate.getTitle();
                        } else {
                            subj = "发送短信";
                        }
                        // whoobj is the lowercased id of the object found for this id's prefix.
                        TpSysTask tsk = createTask(msg, subj, prefixobj.get(tsmes.getRelatedId().substring(0, 3)).toLowerCase(),
                                tsmes.getRelatedId(),
                                tsmes.getTemplateId(), tsmes.getCreatebyid());
                        taskList.add(tsk);

                    }
                } else if (tsmes.getScontent() != null) {
                    // Free-text rows always produce a task, unlike template rows, which need
                    // taskremind '1'.
                    String subj = "发送短信";

                    this.sendSms(idphones.get(tsmes.getRelatedId()), tsmes.getScontent());

                    TpSysTask tsk = createTask(tsmes.getScontent(), subj, prefixobj.get(tsmes.getRelatedId().substring(0, 3)).toLowerCase(), tsmes.getRelatedId(),
                            tsmes.getTemplateId(), tsmes.getCreatebyid());
                    taskList.add(tsk);
                }

            }
        }

        // Tasks are inserted together after all sends. An insert failure is only logged at debug
        // level and is not rethrown.
        if (taskList.size() > 0) {
            try {
                dbm.insert(taskList);
            } catch (Exception e) {
                logger.debug("errors were finded on insert tasklist:" + e.getMessage());
            }
        }
    }

    /**
     * Doubles single quotes so a value fits inside a quoted SQL literal, e.g. O'Neil becomes
     * O''Neil; null passes through.
     */
    private static String literal(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Builds an unsaved task already marked completed, with begin and end both set to the current
     * time. The caller collects it, and the batch sendSms inserts all tasks at once.
     */
    public TpSysTask createTask(String msg, String subject, String whoobj, String whoid, String templateid, String belongsto) {
        TpSysTask tsk = new TpSysTask();
        tsk.setRemark(msg);
        tsk.setWhoid(whoid);
        tsk.setWhoobj(whoobj);
        tsk.setStatus("已结束");
        tsk.setBegintime(new Date());
        tsk.setEndtime(new Date());
        tsk.setEmailtemplateid(templateid);
        tsk.setIsTask("1");
        tsk.setIsemailnotification("1");
        tsk.setIsCompleted("1");
        tsk.setBelongtoid(belongsto);
        tsk.setSubject(subject);

        return tsk;
    }


    /**
     * @param mobilephone
     * @param cont
     * @return 短信网关返回结果
     * @throws Exception
     */
    public String sendSms(String mobilephone, String cont) throws Exception {
        // sb holds the fixed part of the request: the credentials loaded in the constructor,
        // action code 12 and gate 300.
        StringBuffer sb = new StringBuffer();
        HttpURLConnection httpconn = null;
        String rst = "-20";
        Integer x_ac = 12;
        sb.append("http://gateway.woxp.cn:6630/utf8/web_api/?");
        sb.append("x_eid=").append(x_eid);
        sb.append("&x_uid=").append(x_uid);
        sb.append("&x_pwd_md5=").append(x_pwd_md5);
        sb.append("&x_ac=").append(x_ac);
        sb.append("&x_gate_id=300");

        try {
            StringBuffer sb1 = new StringBuffer();
            sb1.append(sb);
            sb1.append("&x_target_no=").append(mobilephone);
            // Only the message text is URL-encoded as UTF-8; the number is appended as given.
            sb1.append("&x_memo=").append(URLEncoder.encode(cont, "utf-8"));
            URL url = new URL(sb1.toString());
            httpconn = (HttpURLConnection) url.openConnection();
            // Only the first line of the response body is read and returned. The reader decodes
            // with the platform default charset.
            BufferedReader rd = new BufferedReader(new InputStreamReader(
                    httpconn.getInputStream()));
            rst = rd.readLine();
            rd.close();

        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            throw ex;
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } catch (Exception ex) {
            // Every exception is rethrown, so callers see gateway failures, and the finally block
            // disconnects in every case.
            throw ex;
        } finally {
            if (httpconn != null) {
                httpconn.disconnect();
                httpconn = null;
            }
        }

        return rst;
    }

}
