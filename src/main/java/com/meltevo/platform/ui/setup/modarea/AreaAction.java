/*
 * Backs the area setup pages. One entry point dispatches on the request's m value to handlers that
 * list areas as a flat list or a tree, add, save, edit, view and delete an area, assign users to
 * it, and search areas in a popup; two paged AJAX user lookups sit alongside. Each handler calls
 * the shared AreaBo, copies the ServiceResult contents into fields the views read, and returns a
 * result name. Failures add an action message, taken from the result's rtnInfo or a localized
 * unknown-error text, and most lead to "setuperror". Write handlers return "redirectURL", with
 * rtnURL naming the next page.
 */
package com.meltevo.platform.ui.setup.modarea;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.DateJsonValueProcessor;
import com.meltevo.common.ListRange;
import com.meltevo.common.SystemInfo;
import com.meltevo.dbu.oltp.TpSysArea;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.util.BeanUtils;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

/**
 * 区域分配
 *
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class AreaAction extends BaseAction {

    private static final long serialVersionUID = 1L;

    @Override
    public String execute() {
        // Dispatch is by exact, case-sensitive match on m; any other value, including null, falls
        // through to queryArea.
        if ("add".equals(m)) {
            return addArea();
        } else if ("save".equals(m)) {
            return saveArea();
        } else if ("saveandnew".equals(m)) {
            return saveandnew();
        } else if ("delete".equals(m)) {
            return deleteArea();
        } else if ("edit".equals(m)) {
            return editArea();
        } else if ("view".equals(m)) {
            return viewArea();
        } else if ("assign".equals(m)) {
            return assign();
        } else if ("assignSave".equals(m)) {
            return assignSave();
        } else if ("popup".equals(m)) {
            return popup();
        } else {
            return queryArea();
        }
    }

    /**
     * Method addArea.
     *
     * @return String
     */
    private String addArea() {
        try {
            // Loads the area list that queryArea's list view also uses and leaves it in list for
            // the add page.
            ServiceResult sr = bo.queryArea();
            if (sr.isSuccess()) {
                this.list = (List) sr.get("list");
                return "add";
            } else if (sr.getRtnInfo() != null) {
                this.addActionMessage(sr.getRtnInfo());
                return "setuperror";
            } else {
                this.addActionMessage(LocalUtils.getMessage("message.error.unknown"));
                return "setuperror";
            }
        } catch (Exception e) {
            e.printStackTrace();
            addActionMessage(e.toString());
            return "setuperror";
        }
    }

    /**
     * Method saveArea.
     *
     * @return String
     */

    private String saveArea() {
        ServiceResult sr = new ServiceResult();
        try {
            // Guards against a request that bound no area. saveandnew has no such check; there a
            // null area makes area.getId() throw, and the catch returns "setuperror" with the
            // exception text.
            if (area == null) {
                addActionMessage("不能保存空数据");
                return "setuperror";
            }
            boolean insert = true;

            // A null or empty id means a new area to insert; any other id updates that row.
            if (area.getId() == null || "".equals(area.getId())) {
                insert = true;
            } else {
                insert = false;
            }
            sr = bo.saveArea(area, insert);
            // On failure this method adds no action message of its own.
            if (!sr.isSuccess()) {
                return "setuperror";
            }
            // The redirect goes to the rtnURL the request already carries.
            this.rtnURL = this.rtnURL;
            return "redirectURL";
        } catch (Exception e) {
            e.printStackTrace();
            this.addActionMessage(e.toString());
            return "setuperror";
        }
    }

    private String saveandnew() {
        ServiceResult sr = new ServiceResult();
        try {
            boolean insert = true;
            if (area.getId() == null || "".equals(area.getId())) {
                insert = true;
            } else {
                insert = false;
            }
            sr = bo.saveArea(area, insert);
            if (!sr.isSuccess()) {
                return "setuperror";
            }
            // Reopens the add page with the same checkedid, and encodes rtnURL so its own query
            // string travels as one parameter: area.action?display=list becomes
            // area.action%3Fdisplay%3Dlist.
            this.rtnURL = "area.action?m=add&setupId=Area&checkedid=" + checkedid + "&rtnURL=" + URLEncoder.encode(this.rtnURL);
            return "redirectURL";
        } catch (Exception e) {
            e.printStackTrace();
            this.addActionMessage(e.toString());
            return "setuperror";
        }
    }

    /**
     * Method deleteArea.
     *
     * @return String
     */
    private String deleteArea() {
        ServiceResult sr = new ServiceResult();
        try {
            // On success the user returns to the rtnURL given with the request.
            sr = bo.deleteArea(id);
            if (sr.isSuccess()) {
                this.rtnURL = this.rtnURL;
                return "redirectURL";
            } else if (sr.getRtnInfo() != null) {
                this.addActionMessage(sr.getRtnInfo());
                return "setuperror";
            } else {
                addActionMessage(LocalUtils.getMessage("message.error.unknown"));
                return "setuperror";
            }
        } catch (Exception e) {
            e.printStackTrace();
            addActionMessage(e.toString());
            return "setuperror";
        }
    }

    /**
     * Method editArea.
     *
     * @return String
     */
    private String editArea() {
        ServiceResult sr = new ServiceResult();
        try {
            // One call returns the area, the area list and checkedid, so the edit page has all
            // three.
            sr = bo.editquery(id);
            if (sr.isSuccess()) {
                list = (List) sr.get("list");
                this.area = (TpSysArea) sr.get("area");
                this.checkedid = (String) sr.get("checkedid");
                return "edit";
            } else if (sr.getRtnInfo() != null) {
                addActionMessage(sr.getRtnInfo());
                return "setuperror";
            } else {
                addActionMessage(LocalUtils.getMessage("message.error.unknown"));
                return "setuperror";

            }
        } catch (Exception e) {
            e.printStackTrace();
            addActionMessage(e.toString());
            return "setuperror";
        }

    }

    /**
     * Method queryArea.
     *
     * @return String
     */
    private String queryArea() {
        ServiceResult sr = new ServiceResult();
        try {

            // rtnURL is set to the current page before either branch, so both the list and tree
            // views carry it.
            this.rtnURL = this.getCurPageURL();
            // display "list" gives the flat list; any other value, null included, gives the tree.
            if ("list".equals(display)) {
                sr = bo.queryArea();
                if (sr.isSuccess()) {
                    list = (List) sr.get("list");
                    return "list";
                } else if (sr.getRtnInfo() != null) {
                    addActionMessage(sr.getRtnInfo());
                    // Unlike the other handlers, a failed list query still renders the list page,
                    // with the message and without replacing list.
                    return "list";
                } else {
                    addActionMessage(LocalUtils.getMessage("message.error.unknown"));
                    return "list";
                }

            } else {
                sr = bo.queryAreaTree();
                if (sr.isSuccess()) {
                    JSONArray jsonlist = new JSONArray();

                    // The tree arrives as a JSONArray and reaches the view as its JSON text; if
                    // jsonlist is absent, toString throws and the catch returns "setuperror".
                    jsonlist = (JSONArray) sr.get("jsonlist");
                    this.jsonString = jsonlist.toString();
                    this.orgname = (String) sr.get("orgname");
                    return "tree";
                } else if (sr.getRtnInfo() != null) {
                    addActionMessage(sr.getRtnInfo());
                    return "setuperror";
                } else {
                    addActionMessage(LocalUtils.getMessage("message.error.unknown"));
                    return "setuperror";
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            addActionMessage(e.toString());
            return "setuperror";
        }
    }

    private String viewArea() {
        ServiceResult sr = new ServiceResult();
        // rtnURL is encoded before the service call and outside the try, so the view receives it
        // ready to append as a parameter.
        this.rtnURL = URLEncoder.encode(rtnURL);
        try {
            // Fetches the single area by id; the overload without arguments returns the whole
            // list.
            sr = bo.queryArea(id);
            if (sr.isSuccess()) {
                this.area = (TpSysArea) sr.get("area");
                return "view";
            } else if (sr.getRtnInfo() != null) {
                addActionMessage(sr.getRtnInfo());
                return "setuperror";
            } else {
                addActionMessage(LocalUtils.getMessage("message.error.unknown"));
                return "setuperror";
            }
        } catch (Exception e) {
            e.printStackTrace();
            addActionMessage(e.toString());
            return "setuperror";
        }
    }

    private String assign() {
        ServiceResult sr = new ServiceResult();
        try {
            // Looks up by the area id; the checkedid value from the result is exposed through
            // jsonString, not through the checkedid field.
            sr = bo.queryUser(id);
            if (sr.isSuccess()) {
                list = (List) sr.get("list");
                this.areaname = (String) sr.get("areaname");
                this.jsonString = (String) sr.get("checkedid");
                return "assign";
            } else if (sr.getRtnInfo() != null) {
                addActionMessage(sr.getRtnInfo());
                return "setuperror";
            } else {
                addActionMessage(LocalUtils.getMessage("message.error.unknown"));
                return "setuperror";
            }
        } catch (Exception e) {
            e.printStackTrace();
            addActionMessage(e.toString());
            return "setuperror";
        }
    }

    private String assignSave() {
        ServiceResult sr = new ServiceResult();
        try {
            // checkedid and id come from the request. On success the redirect opens that area's
            // view page and appends rtnURL as received, which viewArea then encodes.
            sr = bo.assignSave(checkedid, id);
            if (sr.isSuccess()) {
                this.rtnURL = "area.action?m=view&id=" + id + "&rtnURL=" + this.rtnURL;
                return "redirectURL";
            } else if (sr.getRtnInfo() != null) {
                addActionMessage(sr.getRtnInfo());
                return "setuperror";
            } else {
                addActionMessage(LocalUtils.getMessage("message.error.unknown"));
                return "setuperror";
            }
        } catch (Exception e) {
            e.printStackTrace();
            addActionMessage(e.toString());
            return "setuperror";
        }
    }

    private String popup() {
        try {
            ServiceResult sr = bo.popup(searchvalue);
            // Every path, including a thrown exception, renders the popup page; only the exception
            // path adds no message.
            if (sr.isSuccess()) {
                this.list = (List) sr.get("list");
                return "popup";
            } else if (sr.getRtnInfo() != null) {
                this.addActionMessage(sr.getRtnInfo());
                return "popup";
            } else {
                this.addActionMessage(LocalUtils.getMessage("message.error.unknown"));
                return "popup";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "popup";
    }

    /*
     * 区域业务类
     *
     * */
    private AreaBo bo = new AreaBo();
    /*
     * SQL查询出来的结果集
     *
     * */
    private List list;
    /*
     * 显示方式：list为列表，否则为树
     *
     * */
    private String display;
    // Holds the tree JSON after queryArea, or the checkedid value after assign.
    private String jsonString;

    /*
     * 区域
     *
     * */
    private TpSysArea area;

    private String orgname;
    private String areaname;
    private String parentid;
    // Public as well as having accessors; read by saveandnew and assignSave, and filled by
    // editArea.
    public String checkedid;
    private String searchvalue;

    public TpSysArea getArea() {
        return area;
    }

    public void setArea(TpSysArea area) {
        this.area = area;
    }

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getCheckedid() {
        return checkedid;
    }

    public void setCheckedid(String checkedid) {
        this.checkedid = checkedid;
    }

    public String getSearchvalue() {
        return searchvalue;
    }

    public void setSearchvalue(String searchvalue) {
        this.searchvalue = searchvalue;
    }

    public String getAssigedUserListByAjax() {
        try {
            // The service is paged by page number, derived as start / limit + 1 with integer
            // division: start 20 and limit 10 give page 3, and start 25 also gives page 3. A limit
            // of 0 throws ArithmeticException, which the catch turns into a message.
            ServiceResult sr = bo.getAssigedUserListByAjax(searchvalue, id, start / limit + 1, limit);
            if (sr.isSuccess()) {
                List userlist = (List) sr.get("list");
                totalCount = (Integer) sr.get("totalCount");

                List<Map> tempList = new ArrayList<Map>();

                // Each user bean becomes a Map, so the JSON carries its properties as plain
                // key-value pairs.
                for (int i = 0, l = userlist.size(); i < l; i++) {
                    tempList.add(BeanUtils.beanToMap(userlist.get(i)));
                }

                // This local list shadows the field, so the field list is left unchanged.
                ListRange<Map> list = new ListRange<Map>();
                list.setList(tempList);

                list.setTotalSize(totalCount);
                // Copies pageSize into the session's SystemInfo; if the session holds no
                // SYSTEMINFO, the call throws and the catch records it.
                SystemInfo sysInfo = (SystemInfo) WebUtils.getSession().get("SYSTEMINFO");
                sysInfo.setPageSize(pageSize);
                JsonConfig config = new JsonConfig();
                // Dates in the beans are written as text in the yyyy-MM-dd HH:mm:ss pattern.
                config.registerJsonValueProcessor(Date.class, new DateJsonValueProcessor("yyyy-MM-dd HH:mm:ss"));
                ajax = JSONObject.fromObject(list, config).toString();

                return "ajax_rtn";
            } else if (sr.getRtnInfo() != null) {
                addActionMessage(sr.getRtnInfo());
            } else {
                addActionMessage("发生未知的错误，请联系管理员处理");
            }
        } catch (Exception e) {
            e.printStackTrace();
            addActionMessage(e.toString());
        }
        // Failures still return "ajax_rtn"; ajax is not set on those paths.
        return "ajax_rtn";
    }

    public String getUserListByAjax() {
        try {
            // Same paging, conversion and JSON steps as getAssigedUserListByAjax; only the service
            // lookup differs.
            ServiceResult sr = bo.getUserListByAjax(searchvalue, id, start / limit + 1, limit);
            if (sr.isSuccess()) {
                List userlist = (List) sr.get("list");
                totalCount = (Integer) sr.get("totalCount");

                List<Map> tempList = new ArrayList<Map>();

                for (int i = 0, l = userlist.size(); i < l; i++) {
                    tempList.add(BeanUtils.beanToMap(userlist.get(i)));
                }

                ListRange<Map> list = new ListRange<Map>();
                list.setList(tempList);

                list.setTotalSize(totalCount);
                SystemInfo sysInfo = (SystemInfo) WebUtils.getSession().get("SYSTEMINFO");
                sysInfo.setPageSize(pageSize);
                JsonConfig config = new JsonConfig();
                config.registerJsonValueProcessor(Date.class, new DateJsonValueProcessor("yyyy-MM-dd HH:mm:ss"));
                ajax = JSONObject.fromObject(list, config).toString();

                return "ajax_rtn";
            } else if (sr.getRtnInfo() != null) {
                addActionMessage(sr.getRtnInfo());
            } else {
                addActionMessage("发生未知的错误，请联系管理员处理");
            }
        } catch (Exception e) {
            e.printStackTrace();
            addActionMessage(e.toString());
        }
        return "ajax_rtn";
    }

    // With the defaults start 0 and limit 10, the first request asks for page 1 with 10 users.
    private int start = 0;

    private int limit = 10;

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

}
