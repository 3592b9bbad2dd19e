/*
 * Struts action with three flows, each delegating to LeadConversBo. Two flows read and save the
 * lead field mapping text and point rtnURL at the lead field setup page. leadConversQuery loads a
 * lead by the request's "id" parameter and copies values from its first row into the conversion
 * form fields. leadConvers sends the lead id and those form values to the conversion service, then
 * points rtnURL at the query page of the record id that comes back. The bean fields serve as both
 * form input through their setters and page output through their getters, and every method returns
 * a result name: "success", "fail" or "error".
 */
package com.meltevo.platform.applicationsetup.crm.modleadconvers;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.util.TimeUtil;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/********************************************************************
 * 初始化Lead转化页面的相关参数获取
 ********************************************************************/
public class LeadConversAction extends BaseAction {

    private String leadId;                //线索Id
    private String ownName;              //线索数据所有人  (新增客户数据所有人)
    private String ownId;
    private String ownerId;       //页面线索数据所有人（ 客户数据所有人）
    private String accountId;      //页面客户名称（新增或者选择的）
    private String companyName; //客户名称（有选择，和自定义两种情况）
    private String leadName;       //导入线索名字
    private String oppName;        //机会名称
    private String subject;       // 活动主题（被写入任务中）
    private String endDate;       //                           （被写入任务中）
    private String remark;        //活动内容                   （被写入任务中）
    private String taskState;       //任务状态                   （被写入任务中）
    private String taskLevel;       //重要等级                   （被写入任务中）
    private String conversmail;     //发邮件给所有人
    private String taskdmail;       //发邮件给被指派人
    private String isnote;          //创建任务
    private String noteDate;       //任务日期
    private String type;           //线索转化
    private String newopp;         //机会提醒

    /**
     * Rows come back as Maps keyed by column names such as name, sStrField3, ownername and
     * ownerid; only the first row is read.
     */
    private List leadlist;                //线索数据
    private List accountlist;            //  客户数据

    /**
     * Holds the text the service returns under "LeadToObjectStr", shown by the page after either
     * field-mapping call.
     */
    private String LeadToObjectStr;
    /**
     * Field-mapping payload from the form, passed unchanged to the save service.
     */
    private String fields;

    /**
     * Stores the returned mapping text for the page and sets the lead field setup page as rtnURL;
     * any exception prints its trace and returns "error".
     */
    public String queryLeadFieldRelated() {
        ServiceResult sr = new ServiceResult();
        LeadConversBo bo = new LeadConversBo();
        try {
            sr = bo.queryLeadFieldRelated();
            LeadToObjectStr = sr.getString("LeadToObjectStr");
            rtnURL = "stdobj.action?prefix=004&m=field&setupId=Lead_field";
            return "success";
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }

    /**
     * Returns "fail" when the returned text is anything other than "success"; a null text throws
     * inside the try and ends as "error".
     */
    public String saveLeadFieldRelated() {
        ServiceResult sr = new ServiceResult();
        LeadConversBo bo = new LeadConversBo();
        try {
            sr = bo.saveLeadFieldRelated(fields);
            LeadToObjectStr = sr.getString("LeadToObjectStr");
            rtnURL = "stdobj.action?prefix=004&m=field&setupId=Lead_field";
            if (!LeadToObjectStr.equals("success")) {
                return "fail";
            }
            return "success";
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }

    /**
     * Overwrites the leadId field with the request's "id" parameter, so the page always sees the
     * id that was actually queried.
     */
    public String leadConversQuery() {

        ServiceResult sr = new ServiceResult();
        LeadConversBo bo = new LeadConversBo();
        //接收参数
        HttpServletRequest request = this.getRequest();
        leadId = request.getParameter("id");

        try {
            sr = bo.queryLead(leadId);
            if (!sr.isSuccess()) {
                return "error";
            }

            leadlist = (List) sr.get("leadList");
            accountlist = (List) sr.get("accountlist");

            // With zero rows the method still returns "success" and leaves every form field at its
            // previous value.
            if (leadlist.size() > 0) {
                //接收的数据付给各变量
                this.setLeadName(((Map<?, ?>) leadlist.get(0)).get("name").toString());
                // If sStrField3 is "North", companyName becomes "North" and oppName becomes
                // "North—"; if it is null or empty, both become "".
                if (((Map<?, ?>) leadlist.get(0)).get("sStrField3") != null && !((Map<?, ?>) leadlist.get(0)).get("sStrField3").equals("")) {
                    this.setCompanyName(((Map<?, ?>) leadlist.get(0)).get("sStrField3").toString());
                } else {
                    this.setCompanyName("");
                }
                this.setOwnName(((Map<?, ?>) leadlist.get(0)).get("ownername").toString());
                this.setOwnId(((Map<?, ?>) leadlist.get(0)).get("ownerid").toString());
                if (((Map<?, ?>) leadlist.get(0)).get("sStrField3") != null && !((Map<?, ?>) leadlist.get(0)).get("sStrField3").equals("")) {
                    this.setOppName(((Map<?, ?>) leadlist.get(0)).get("sStrField3").toString() + "—");
                } else {
                    this.setOppName("");
                }
                // The task date defaults to the current time from TimeUtil.getTodayTime.
                this.setNoteDate(TimeUtil.getTodayTime());
            }
            return "success";
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }

    /**
     * Takes the lead id from the request parameter, not the leadId field; every other argument
     * comes from the form-bound fields.
     */
    public String leadConvers() {

        ServiceResult sr = new ServiceResult();
        LeadConversBo bo = new LeadConversBo();
        //接收参数
        HttpServletRequest request = this.getRequest();
        String leadId = request.getParameter("id");

        try {
            // Arguments are positional and must keep the exact order of LeadConversBo.leadConvers,
            // since all sixteen are Strings and a swap would still compile.
            sr = bo.leadConvers(leadId, this.getOwnerId(), this.getAccountId(), this.getCompanyName(), this.getOppName(), this.getSubject(), this.getEndDate(), this.getRemark(), this.getTaskState(), this.getTaskLevel(), this.getConversmail(), this.getTaskdmail(), this.getIsnote(), this.getNoteDate(), this.getType(), this.getNewopp());
            if (!sr.isSuccess()) {
                return "error";
            }
            // The returned "id" builds a relative URL; for id "123", rtnURL becomes
            // "query.action?id=123&m=query".
            String Id = sr.get("id").toString();
            rtnURL = "query.action?id=" + Id + "&m=query";
            return "success";
        } catch (Exception e) {
            // Exceptions here return "error" without being printed or logged.
            return "error";
        }
    }

    public String getFields() {
        return fields;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }

    public String getLeadToObjectStr() {
        return LeadToObjectStr;
    }

    /**
     * The parameter name differs in case from the field it writes, so the field must be referenced
     * without "this".
     */
    public void setLeadToObjectStr(String leadToObjectStr) {
        LeadToObjectStr = leadToObjectStr;
    }

    public List getLeadlist() {
        return leadlist;
    }

    public void setLeadlist(List leadlist) {
        this.leadlist = leadlist;
    }

    public String getLeadId() {
        return leadId;
    }

    public void setLeadId(String leadId) {
        this.leadId = leadId;
    }

    public String getLeadName() {
        return leadName;
    }

    public void setLeadName(String leadName) {
        this.leadName = leadName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getOwnName() {
        return ownName;
    }

    public void setOwnName(String ownName) {
        this.ownName = ownName;
    }

    public String getOwnId() {
        return ownId;
    }

    public void setOwnId(String ownId) {
        this.ownId = ownId;
    }

    public String getNoteDate() {
        return noteDate;
    }

    public void setNoteDate(String noteDate) {
        this.noteDate = noteDate;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getOppName() {
        return oppName;
    }

    public void setOppName(String oppName) {
        this.oppName = oppName;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTaskState() {
        return taskState;
    }

    public void setTaskState(String taskState) {
        this.taskState = taskState;
    }

    public String getTaskLevel() {
        return taskLevel;
    }

    public void setTaskLevel(String taskLevel) {
        this.taskLevel = taskLevel;
    }

    public String getConversmail() {
        return conversmail;
    }

    public void setConversmail(String conversmail) {
        this.conversmail = conversmail;
    }

    public String getTaskdmail() {
        return taskdmail;
    }

    public void setTaskdmail(String taskdmail) {
        this.taskdmail = taskdmail;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsnote() {
        return isnote;
    }

    public void setIsnote(String isnote) {
        this.isnote = isnote;
    }

    public String getNewopp() {
        return newopp;
    }

    public void setNewopp(String newopp) {
        this.newopp = newopp;
    }

    public List getAccountlist() {
        return accountlist;
    }

    public void setAccountlist(List accountlist) {
        this.accountlist = accountlist;
    }


}
