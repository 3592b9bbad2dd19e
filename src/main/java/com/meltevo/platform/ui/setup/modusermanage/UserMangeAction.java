/*
 * Serves the user-management setup screens as a Struts 2 action. execute reads the request
 * parameter m and hands off to one private handler, falling back to the user list screen when m is
 * missing or unknown. Handlers call the UserMangesBo held in bo, plus EmailTemplateBo and
 * ForecastBo for templates and quotas. They copy the entries of the returned ServiceResult into
 * fields and return a result name that the framework maps to a page or redirect. Request
 * parameters arrive through the setters before execute runs, and pages read results back through
 * the getters, so the fields carry all state between steps.
 */
package com.meltevo.platform.ui.setup.modusermanage;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.DateJsonValueProcessor;
import com.meltevo.common.ListRange;
import com.meltevo.common.SystemInfo;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.layout.model.FieldProperty;
import com.meltevo.platform.ui.setup.modemailtemplate.EmailTemplateBo;
import com.meltevo.platform.ui.setup.modforecast.ForecastBo;
import com.meltevo.util.WebUtils;

import java.net.URI;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

import org.apache.struts2.ServletActionContext;

public class UserMangeAction extends BaseAction {
    private static final long serialVersionUID = 1L;

    public UserMangeAction() {
        super();
	    this.setupId = "User";//设置对象ID
    }

    @Override
    public String execute() {
        // HttpServletRequest.getSession() creates a session when none exists yet; the returned
        // session is not kept here.
        ServletActionContext.getRequest().getSession();
        // Each branch compares the constant to m, so a null m matches nothing and drops through to
        // queryUser at the end instead of throwing.
        if("query".equals(m)){
            return queryUser();
        }else if("queryUserList".equals(m)){
            return queryUserList();
        }else if("save".equals(m)){
            return saveUser();
        }else if("saveandnew".equals(m)){
            return saveandnew();
        }else if("edit".equals(m)){
            return editUser();
        }else if("editandsave".equals(m)){
            return editandsave();
        }else if("editandnew".equals(m)){
            return editandnew();
        }else if("add".equals(m)){
            return addUser();
        }else if("resetpw".equals(m)){
            return resetpw();
        }else if("view".equals(m)){
            return viewUser();
        }else if("unlocked".equals(m)){
            return unlocked();
        }else if("choseemail".equals(m)){
            return choseemail();
        }else if("setSendFrom".equals(m)){
            return setSendFrom();
        }else if("sendemail".equals(m)){
            return sendemail();
        }
        return queryUser();
    }

    /**
     * Unlocks the user named by objid and redirects to that user's view page. The ServiceResult is
     * not inspected, so the redirect happens whenever the bo call returns without throwing; only
     * an exception leads to "error".
     */
    private String unlocked(){
        ServiceResult sr = new ServiceResult();
        try{
            sr = bo.unlocked(objid);
            rtnURL = "user.action?m=view&objid="+objid;
            return "redirectURL";
        }catch (Exception e){
            e.printStackTrace();
            addActionMessage(e.toString());
            return "error";
        }
    }

    /**
     * Loads the list-view definition for viewId and puts the views, columns, chosen view id and
     * delete permission into fields for the page. It returns "success" even on failure, so the
     * page renders with whatever action messages were added.
     */
    private String queryUser(){
        ServiceResult sr = null;
        try{
            sr = bo.getView(viewId);
            if (sr.isSuccess()) {
                viewList = (List)sr.get("viewList");
                fieldlist = (List)sr.get("fieldlist");
                // viewId is overwritten with the id the bo reports, so a null or unknown request
                // value is replaced by the view the bo actually chose.
                viewId = (String) sr.get("viewId");
                candelete = (Boolean) sr.get("candelete");

                // The current page URL becomes rtnURL, so later edit or view pages can send the
                // user back to this list.
                rtnURL = getCurPageURL();
            } else {
                if(sr.getRtnInfo() != null)
                    addActionMessage(sr.getRtnInfo());
                else
                    addActionMessage("发生未知的错误，请联系管理员处理");
            }
        }catch (Exception e){
            e.printStackTrace();
            addActionMessage(e.toString());
        }
        return "success";
    }

    /**
     * Answers the grid's paging request with JSON in the ajax field and always returns "ajax_rtn",
     * even after an error. In that case ajax keeps whatever value it had, and the messages go to
     * the action messages.
     */
    private String queryUserList(){
        ServiceResult sr = new ServiceResult();
        try {
            if(keyword !=null && !"".equals(keyword)){
                // start is a row offset and limit a page size, so the 1-based page number is
                // start/limit+1: start=40, limit=20 gives page 3. A limit of 0 throws
                // ArithmeticException, which the catch below turns into a message.
                sr = bo.queryUserByKsyWord(keyword,start/limit+1,limit,viewId,sort,dir);
            }else{
                sr = bo.queryUser(start/limit + 1, limit,viewId,sort,dir);
            }
            if (sr.isSuccess()) {
                userlist = (List) sr.get("list");
                totalCount = (Integer) sr.get("totalCount");
                ListRange<Map> list = new ListRange<Map>();
                list.setList(userlist);
                list.setTotalSize(totalCount);

                // The page size is also stored on the session's SystemInfo. If the session holds
                // no "SYSTEMINFO" entry, this throws NullPointerException and ends in the catch
                // without producing JSON.
                SystemInfo sysInfo = (SystemInfo) WebUtils.getSession().get("SYSTEMINFO");
                sysInfo.setPageSize(pageSize);

                // Both Timestamp and Date values are registered, so every date in the rows
                // serialises as "yyyy-MM-dd HH:mm:ss" text instead of json-lib's default object
                // form.
                JsonConfig config = new JsonConfig();
                config.registerJsonValueProcessor(Timestamp.class,    new DateJsonValueProcessor("yyyy-MM-dd HH:mm:ss"));
                config.registerJsonValueProcessor(Date.class, new DateJsonValueProcessor("yyyy-MM-dd HH:mm:ss"));
                ajax = JSONObject.fromObject(list,config).toString();
            } else {
                if (sr.getRtnInfo() != null)
                    addActionMessage(sr.getRtnInfo());
                else
                    addActionMessage("发生未知的错误，请联系管理员处理");
            }
        }catch (Exception e){
            e.printStackTrace();
            addActionMessage(e.toString());
        }
        return "ajax_rtn";

    }

    /**
     * Saves a new user from the bound form, passing sendemail through to the bo. A null user means
     * no form fields were bound and is refused before any bo call.
     */
    private String saveUser(){
        ServiceResult sr = new ServiceResult();
        try{
            if(user == null){
                addActionMessage("非法操作，请重试");
                return "setuperror";
            }

            sr = bo.saveUser(user,sendemail);
            if(sr.isSuccess()){
                // Reloads the list-view data so the "success" page shows the list; queryUser's own
                // result name is ignored, and it only ever returns "success" anyway.
                this.queryUser();
                return "success";

            }else{
                if(sr.getRtnInfo() != null)
                    addActionMessage(sr.getRtnInfo());
                else
                    addActionMessage("发生未知的错误，请联系管理员处理");
            }
        }catch (Exception e){
            e.printStackTrace();
            addActionMessage(e.toString());
        }
        return "setuperror";
    }

    /**
     * Same save as saveUser, but on success it opens a fresh add form instead of the list.
     */
    private String saveandnew(){
        ServiceResult sr = new ServiceResult();
        try{
            if(user == null){
                addActionMessage("非法操作，请重试");
                return "setuperror";
            }
            sr = bo.saveUser(user,sendemail);
            if(sr.isSuccess()){
                // Clearing user and objid keeps the saved record's values and id out of the new,
                // empty form that addUser prepares.
                user = null;
                objid = null;
                return addUser();
            }else{
                if(sr.getRtnInfo() != null)
                    addActionMessage(sr.getRtnInfo());
                else
                    addActionMessage("发生未知的错误，请联系管理员处理");
            }
        }catch (Exception e){
            e.printStackTrace();
            addActionMessage(e.toString());
        }
        return "setuperror";
    }

    /**
     * Loads the user objid plus the form layout (field relation, data map and field list) for the
     * edit page. Only the first row of the returned list is used; an empty list adds a "user does
     * not exist" message and gives "setuperror".
     */
    private String editUser(){
        ServiceResult sr = new ServiceResult();
        try{
            sr = bo.editUser(objid);
            if(sr.isSuccess()){
                userlist = (List) sr.get("list");
                fieldReltaion = (String) sr.get("fieldReltaion");
                data = (Map) sr.get("data");
                fields = (List<FieldProperty>) sr.get("fields");
                if(userlist.size()>0){
                    setUser((TpSysUser) userlist.get(0));
                    return "edit";
                }else{
                    addActionMessage("查询的用户不存在");
                }
            }else{
                if(sr.getRtnInfo() != null)
                    addActionMessage(sr.getRtnInfo());
                else
                    addActionMessage("发生未知的错误，请联系管理员处理");
            }
        }catch (Exception e){
            e.printStackTrace();
            addActionMessage(e.toString());
        }
        return "setuperror";
    }

    /**
     * Saves an edited user, then redirects. A rtnURL supplied with the request is followed only
     * when isLocalURL accepts it; otherwise the redirect goes to the saved user's view page built
     * from user.getId().
     */
    private String editandsave(){
        ServiceResult sr = new ServiceResult();
        try{
            if(user == null){
                addActionMessage("非法操作，请重试");
                return "setuperror";
            }

            sr = bo.editSaveUser(user);
            if(sr.isSuccess()){
                if(rtnURL != null && !"".equals(rtnURL) && isLocalURL(rtnURL)){
                    return "redirectURL";
                }else{
                    String uid = user.getId();
                    rtnURL = "/user.action?m=view&objid=" + uid;
                    return "redirectURL";
                }
            }else{
                if(sr.getRtnInfo() != null)
                    addActionMessage(sr.getRtnInfo());
                else
                    addActionMessage("发生未知的错误，请联系管理员处理");
            }
        }catch (Exception e){
            e.printStackTrace();
            addActionMessage(e.toString());
        }
        return "setuperror";
    }

    /**
     * Decides whether a redirect target stays on this server. It removes every character from 0x00
     * to 0x20 (controls and space) first, so embedded whitespace cannot hide a scheme or leading
     * slashes from the checks below.
     */
    private boolean isLocalURL(String url){
        String u = url.replaceAll("[\\x00-\\x20]", "");
        // Strings starting with "//", "/\" or "\" are refused outright. These forms can name
        // another host without any scheme.
        if(u.startsWith("//") || u.startsWith("/\\") || u.startsWith("\\")){
            return false;
        }
        // A URL has a scheme only if a colon comes before the first '/', '?' or '#'.
        // "user.action?m=view&objid=5" has no colon and is accepted. "list.action?t=10:30" has its
        // '?' at index 11, before the colon, and is accepted as relative too.
        int colon = u.indexOf(':');
        int sep = -1;
        for(int i = 0; i < u.length(); i++){
            char c = u.charAt(i);
            if(c == '/' || c == '?' || c == '#'){
                sep = i;
                break;
            }
        }
        if(colon < 0 || (sep >= 0 && sep < colon)){
            return true;
        }
        try{
            URI uri = new URI(u);
            String host = uri.getHost();
            String scheme = uri.getScheme();
            return host != null
                    && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                    && host.equalsIgnoreCase(ServletActionContext.getRequest().getServerName());
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Same edit save as editandsave, but on success it clears user and objid and opens an empty
     * add form through addUser.
     */
    private String editandnew(){
        ServiceResult sr = new ServiceResult();
        try{
            if(user == null){
                addActionMessage("非法操作，请重试");
                return "setuperror";
            }
            sr = bo.editSaveUser(user);
            if(sr.isSuccess()){
                user = null;
                objid = null;
                return addUser();
            }else{
                if(sr.getRtnInfo() != null)
                    addActionMessage(sr.getRtnInfo());
                else
                    addActionMessage("发生未知的错误，请联系管理员处理");
            }
        }catch (Exception e){
            e.printStackTrace();
            addActionMessage(e.toString());
        }
        return "setuperror";
    }

    /**
     * Fetches the layout for a blank user form (field relation, default data map and field list)
     * and returns "add". saveandnew and editandnew also finish through this method.
     */
    private String addUser(){
        ServiceResult sr = new ServiceResult();
        try{
            sr = bo.addUser();
            if(sr.isSuccess()){
                fieldReltaion = (String) sr.get("fieldReltaion");
                data = (Map) sr.get("data");
                fields = (List<FieldProperty>) sr.get("fields");
                return "add";
            }else{
                if(sr.getRtnInfo() != null)
                    addActionMessage(sr.getRtnInfo());
                else
                    addActionMessage("发生未知的错误，请联系管理员处理");
            }
        }catch (Exception e){
            e.printStackTrace();
            addActionMessage(e.toString());
        }
        return "setuperror";
    }

    /**
     * Resets the password of the users given in checkedid, then shows the list through queryUser,
     * whose result is always "success".
     */
    private String resetpw(){
        ServiceResult sr = new ServiceResult();
        try{
            sr = bo.resetpw(checkedid);
            if(sr.isSuccess()){
                return this.queryUser();
            }else{
                if(sr.getRtnInfo() != null)
                    addActionMessage(sr.getRtnInfo());
                else
                    addActionMessage("发生未知的错误，请联系管理员处理");
            }
        }catch (Exception e){
            e.printStackTrace();
            addActionMessage(e.toString());
        }
        return "setuperror";
    }

    /**
     * Loads the user objid for the view page. For users whose isForeCast is the string "true", it
     * also loads quota tables filtered by sel_c, sel_m, sel_y and sel_f.
     */
    private String viewUser(){
        ServiceResult sr = new ServiceResult();
        try{
            sr = bo.queryUser(objid);
            if(sr.isSuccess()){
                userlist = (List) sr.get("list");
                if(userlist.size()>0){
                    setUser((TpSysUser) userlist.get(0));

                    data = (Map) sr.get("data");
                    fields = (List<FieldProperty>) sr.get("fields");
                    // The same first row was just passed to setUser, so this assignment leaves
                    // user unchanged. It then gives the local isForeCast check its source.
                    user = (TpSysUser) userlist.get(0);
                    String isfore = user.getIsForeCast();
                    if("true".equals(isfore)){
                        ForecastBo fbo = new ForecastBo();
                        ServiceResult sr1 = new ServiceResult();
                        // A failure in the quota lookup is only printed. Control then reaches the
                        // outer return "view", and the page shows the user without quota data.
                        try{
                            sr1 = fbo.getquotas(user.getId(),sel_c,sel_m,sel_y,sel_f,"");
                            listmap = (List<Map>) sr1.get("listmap");
                            cplist = (List<Map>) sr1.get("CPlist");
                            sel_map = (Map) sr1.get("Map");
                            yearstar = (List<Map>) sr1.get("yearstar");
                            if(rtnURL != null && !"".equals(rtnURL)){
                                // rtnURL is encoded in place so its own '?' and '&' survive inside
                                // a query string. For example, "user.action?m=query" becomes
                                // "user.action%3Fm%3Dquery", and quotasaction becomes
                                // "user.action?m=view&objid=7&rtnURL=user.action%3Fm%3Dquery".
                                rtnURL = URLEncoder.encode(rtnURL,"utf-8");
                            }
                            quotasaction = "user.action?m=view&objid="+objid+"&rtnURL="+rtnURL;
                            return "view";
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    return "view";
                }else{
                    addActionMessage("查询的用户不存在");
                }
            }else{
                if(sr.getRtnInfo() != null)
                    addActionMessage(sr.getRtnInfo());
                else
                    addActionMessage("发生未知的错误，请联系管理员处理");
            }
        }catch (Exception e){
            e.printStackTrace();
            addActionMessage(e.toString());
        }
        return "setuperror";
    }

    /**
     * First step of the bulk mail flow. It requires a non-empty checkedid, then lists all mail
     * templates (queryTemplate with null) for the chooser page under the "list" result. Any
     * subject and body already entered are carried along.
     */
    private String choseemail(){
        if(checkedid == null || "".equals(checkedid)){
            addActionMessage("未选择用户");
            return "setuperror";
        }
        ServiceResult sr = new ServiceResult();
        try {
            // This local bo is an EmailTemplateBo and hides the UserMangesBo field of the same
            // name for the rest of the method.
            EmailTemplateBo bo = new EmailTemplateBo();
            sr = bo.queryTemplate(null);
            if(sr.isSuccess()){
                // parameters that arrived as ISO-8859-1 are re-decoded as UTF-8
                if (biaoti != null && !biaoti.equals("")) {
                    // The round trip through ISO-8859-1 returns the same string only when every
                    // character fits in one Latin-1 byte. Any other character turns into '?' and
                    // fails the check. Only then are those bytes re-read as UTF-8.
                    if (biaoti.equals(new String(biaoti.getBytes("ISO-8859-1"),
                            "ISO-8859-1"))) {
                        biaoti = new String(biaoti.getBytes("ISO-8859-1"), "UTF-8");
                        biaoti = biaoti.trim();
                    }
                }
                if (zhengwen != null && !zhengwen.equals("")) {
                    if (zhengwen.equals(new String(zhengwen.getBytes("ISO-8859-1"),
                            "ISO-8859-1"))) {
                        zhengwen = new String(zhengwen.getBytes("ISO-8859-1"),
                                "UTF-8");
                        zhengwen = zhengwen.trim();
                    }
                }
                list = (List) sr.get("list");
                return "list";
            }else{
                if(sr.getRtnInfo() != null)
                    addActionMessage(sr.getRtnInfo());
                else
                    addActionMessage("发生未知的错误，请联系管理员处理");
            }
        }catch (Exception e){
            e.printStackTrace();
            addActionMessage(e.toString());
        }
        return "setuperror";
    }

    /**
     * Prepares the sender page. It decodes subject and body as in choseemail, then loads the
     * selected users into ulist. Every failure is only printed, and the method always returns
     * "setSendFrom", with ulist left unset when the lookup fails.
     */
    private String setSendFrom(){
        try {
            // parameters that arrived as ISO-8859-1 are re-decoded as UTF-8
            if (biaoti != null && !biaoti.equals("")) {
                if (biaoti.equals(new String(biaoti.getBytes("ISO-8859-1"),
                        "ISO-8859-1"))) {
                    biaoti = new String(biaoti.getBytes("ISO-8859-1"), "UTF-8");
                    biaoti = biaoti.trim();
                }
            }
            if (zhengwen != null && !zhengwen.equals("")) {
                if (zhengwen.equals(new String(zhengwen.getBytes("ISO-8859-1"),
                        "ISO-8859-1"))) {
                    zhengwen = new String(zhengwen.getBytes("ISO-8859-1"),
                            "UTF-8");
                    zhengwen = zhengwen.trim();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        ServiceResult sr = new ServiceResult();
        try{
            sr = bo.queryUserbyids(checkedid);
            if(sr.isSuccess()){
                ulist = (List<Map>) sr.get("userlist");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "setSendFrom";
    }

    /**
     * Sends the mail to the users in checkedid using template emailid and the decoded subject and
     * body.
     */
    private String sendemail(){
        ServiceResult sr = new ServiceResult();
        try{
            // Without a chosen template, it returns "choseemailid" before decoding or sending
            // anything.
            if(emailid==null){
                return "choseemailid";
            }
            // parameters that arrived as ISO-8859-1 are re-decoded as UTF-8
            if (biaoti != null && !biaoti.equals("")) {
                if (biaoti.equals(new String(biaoti.getBytes("ISO-8859-1"),
                        "ISO-8859-1"))) {
                    biaoti = new String(biaoti.getBytes("ISO-8859-1"), "UTF-8");
                    biaoti = biaoti.trim();
                }
            }
            if (zhengwen != null && !zhengwen.equals("")) {
                if (zhengwen.equals(new String(zhengwen.getBytes("ISO-8859-1"),
                        "ISO-8859-1"))) {
                    zhengwen = new String(zhengwen.getBytes("ISO-8859-1"),
                            "UTF-8");
                    zhengwen = zhengwen.trim();
                }
            }
            sr = bo.sendemail(checkedid,emailid,biaoti,zhengwen);
            if(sr.isSuccess()){
                return "sendsuccess";
            }else{
                if(sr.getRtnInfo() != null)
                    addActionMessage(sr.getRtnInfo());
                else
                    addActionMessage("发生未知的错误，请联系管理员处理");
            }
        }catch (Exception e){
            e.printStackTrace();
            addActionMessage(e.toString());
        }
        return "setuperror";
    }


    /**
     * A new UserMangesBo is created for each action instance, and every user handler goes through
     * it.
     */
    private UserMangesBo bo = new UserMangesBo();
    private List userlist;
    private String fieldReltaion;
    private Map data;
    private List<FieldProperty> fields;
    /**
     * start and limit are the grid's row offset and page size, used only by queryUserList to
     * compute the page number.
     */
    private int start;
    private int limit;
    private TpSysUser user;
    /**
     * Holds the selected users' ids as one string. It is passed unchanged to resetpw,
     * queryUserbyids and sendemail, and only choseemail tests it for null or empty.
     */
    private String checkedid;
    private Boolean sendemail;
    private String keyword;
    private List viewList;
    private List fieldlist;
    private String viewId;
    private Boolean candelete;
    private String dir;
    private String sort;
    private String emailid;
    private List list;
    private String title;
    /**
     * biaoti and zhengwen are the mail subject and body. They are re-decoded in each step of the
     * mail flow, so text that already holds non-Latin-1 characters is left as it is.
     */
    private String biaoti;
    private String zhengwen;
    private List<Map> ulist;
    /**
     * sel_c, sel_m, sel_y and sel_f are the quota filters forwarded to ForecastBo.getquotas in
     * viewUser.
     */
    private String sel_c;
    private Integer sel_m;
    private Integer sel_y;
    private Integer sel_f;
    private List<Map> listmap;
    private List<Map> cplist;
    private Map sel_map;
    private List<Map> yearstar;
    /**
     * Built by viewUser as the form target for the quota filters: it returns to the same view with
     * the encoded rtnURL.
     */
    private String quotasaction;

    public List getUserlist() {
        return userlist;
    }

    public void setUserlist(List userlist) {
        this.userlist = userlist;
    }

    public TpSysUser getUser() {
        return user;
    }

    public void setUser(TpSysUser user) {
        this.user = user;
    }

    public String getCheckedid() {
        return checkedid;
    }

    public void setCheckedid(String checkedid) {
        this.checkedid = checkedid;
    }

    public Boolean getSendemail() {
        return sendemail;
    }

    public void setSendemail(Boolean sendemail) {
        this.sendemail = sendemail;
    }

    public String getFieldReltaion() {
        return fieldReltaion;
    }

    public void setFieldReltaion(String fieldReltaion) {
        this.fieldReltaion = fieldReltaion;
    }

    public Map getData() {
        return data;
    }

    public void setData(Map data) {
        this.data = data;
    }

    public List<FieldProperty> getFields() {
        return fields;
    }

    public void setFields(List<FieldProperty> fields) {
        this.fields = fields;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public List getViewList() {
        return viewList;
    }

    public void setViewList(List viewList) {
        this.viewList = viewList;
    }

    public List getFieldlist() {
        return fieldlist;
    }

    public void setFieldlist(List fieldlist) {
        this.fieldlist = fieldlist;
    }

    public String getViewId() {
        return viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public Boolean getCandelete() {
        return candelete;
    }

    public void setCandelete(Boolean candelete) {
        this.candelete = candelete;
    }

    /**
     * These overrides make the framework bind sort and dir to this class's own fields, which
     * queryUserList passes to the bo.
     */
    @Override
    public String getDir() {
        return dir;
    }

    @Override
    public void setDir(String dir) {
        this.dir = dir;
    }

    @Override
    public String getSort() {
        return sort;
    }

    @Override
    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getEmailid() {
        return emailid;
    }

    public void setEmailid(String emailid) {
        this.emailid = emailid;
    }

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBiaoti() {
        return biaoti;
    }

    public void setBiaoti(String biaoti) {
        this.biaoti = biaoti;
    }

    public String getZhengwen() {
        return zhengwen;
    }

    public void setZhengwen(String zhengwen) {
        this.zhengwen = zhengwen;
    }

    public List<Map> getUlist() {
        return ulist;
    }

    public void setUlist(List<Map> ulist) {
        this.ulist = ulist;
    }

    public String getQuotasaction() {
        return quotasaction;
    }

    public void setQuotasaction(String quotasaction) {
        this.quotasaction = quotasaction;
    }

    public String getSel_c() {
        return sel_c;
    }

    public void setSel_c(String sel_c) {
        this.sel_c = sel_c;
    }

    public Integer getSel_m() {
        return sel_m;
    }

    public void setSel_m(Integer sel_m) {
        this.sel_m = sel_m;
    }

    public Integer getSel_y() {
        return sel_y;
    }

    public void setSel_y(Integer sel_y) {
        this.sel_y = sel_y;
    }

    public Integer getSel_f() {
        return sel_f;
    }

    public void setSel_f(Integer sel_f) {
        this.sel_f = sel_f;
    }

    public List<Map> getListmap() {
        return listmap;
    }

    public void setListmap(List<Map> listmap) {
        this.listmap = listmap;
    }

    public List<Map> getCplist() {
        return cplist;
    }

    public void setCplist(List<Map> cplist) {
        this.cplist = cplist;
    }

    public Map getSel_map() {
        return sel_map;
    }

    public void setSel_map(Map sel_map) {
        this.sel_map = sel_map;
    }

    public List<Map> getYearstar() {
        return yearstar;
    }

    public void setYearstar(List<Map> yearstar) {
        this.yearstar = yearstar;
    }
}
