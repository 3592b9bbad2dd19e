/*
 * Serves a setup screen for two kinds of templates: email templates kept as TpSysEmailtemplate
 * rows, and Word merge templates (.doc or .docx bytes in TpSysMergetemplate rows) grouped in
 * folders that carry role and user access lists. execute reads operationType and hands the
 * ValueSet to one private handler, which fills and returns a ServiceResult. For a merge,
 * queryRecord finds the record's object from the first three characters of its id. mergeTemplate
 * then loads the chosen templates and calls executeMerge, which collects the {!...} placeholders
 * from each document and fills a datamap from the record's detail row, following lookup chains
 * through executeRLFields and getDataList; recordActivity then logs one finished task per
 * template. The email-template handlers rethrow exceptions; the folder and merge handlers print
 * them and return whatever result they had built.
 */
package com.meltevo.platform.ui.setup.service.emailtemplate;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysEmailtemplate;
import com.meltevo.dbu.oltp.TpSysFolder;
import com.meltevo.dbu.oltp.TpSysMergetemplate;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.dbu.oltp.TpSysTask;
import com.meltevo.platform.common.service.emailservice.Analytical;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.query.service.QueryWidget;
import com.meltevo.platform.ui.setup.service.usermanage.UserManageService;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cayenne.CayenneDataObject;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

/**
 * The class has no fields of its own besides serialVersionUID, so every handler works only from
 * its ValueSet and the inherited query, queryBySQL, queryNoneSelectBySQL, insert, update and
 * delete helpers.
 */
public class EmailTemplateService extends BaseService {

    private static final long serialVersionUID = 1L;


    /**
     * Picks the handler by an exact, case-sensitive match on operationType. "query", "save" and
     * "delete" act on email templates, while "savetemplate", "deletetemplate" and the folder
     * operations act on merge templates, so the two name sets must not be swapped.
     */
    @Override
    public ServiceResult execute(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();
        // operationType is required: if it is absent, toString on the null value throws
        // NullPointerException before any branch runs, and the exception leaves execute.
        String operationType = vs.get("operationType").toString();
        if ("query".equals(operationType)) {
            sr = queryTemplate(vs);
        } else if ("save".equals(operationType)) {
            sr = saveTemplate(vs);
        } else if ("delete".equals(operationType)) {
            sr = deleteTemplate(vs);
        } else if ("queryObject".equals(operationType)) {
            sr = queryObject();
        } else if ("Analytical".equals(operationType)) {
            sr = Analytical(vs);
        } else if ("querymore".equals(operationType)) {
            sr = querymore(vs);
        } else if ("queryFolderList".equals(operationType)) {
            sr = queryFolderList(vs);
        } else if ("queryMergeList".equals(operationType)) {
            sr = queryMergeList(vs);
        } else if ("queryQxlist".equals(operationType)) {
            sr = queryQxlist(vs);
        } else if ("saveFolder".equals(operationType)) {
            sr = saveFolder(vs);
        } else if ("savetemplate".equals(operationType)) {
            sr = savetemplate(vs);
        } else if ("deletetemplate".equals(operationType)) {
            sr = deletetemplate(vs);
        } else if ("deletefolder".equals(operationType)) {
            sr = deletefolder(vs);
        } else if ("queryRecord".equals(operationType)) {
            sr = queryRecord(vs);
        } else if ("mergeTemplate".equals(operationType)) {
            sr = mergeTemplate(vs);
        } else if ("recordActivity".equals(operationType)) {
            sr = recordActivity(vs);
        } else if ("editfolder".equals(operationType)) {
            sr = editfolder(vs);
        } else if ("queryByBlob".equals(operationType)) {
            sr = queryByBlob(vs);
        } else {
            // An unrecognised operation name gives a failed result whose return code is the
            // localized "message.error.operationType" text.
            sr.setSuccess(false);
            sr.setRtnCode(LocalUtils.getMessage("message.error.operationType"));
        }
        return sr;

    }

    /**
     * Returns the whole merge template row, including its stored file bytes, under "template";
     * with no matching id, or on an error, the result holds no template entry.
     */
    private ServiceResult queryByBlob(ValueSet vs) {
        ServiceResult sr = new ServiceResult();
        try {
            String id = (String) vs.get("objid");
            // The objid is pasted into the condition as a quoted literal, so the value must be a
            // plain id with no quote characters.
            List<TpSysMergetemplate> templates = query(TpSysMergetemplate.class,
                    new StringBuilder("id='").append(id).append("'").toString());
            if (templates.size() > 0) {
                sr.put("template", templates.get(0));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sr;
    }

    /**
     * Builds the access editor for one folder as three lists: roles still available (qxlist),
     * users still available (userlist) and entries already granted (yylist). Candidate ids come
     * out of the SQL already prefixed "role-" or "user-", which is the same form the folder's
     * accessibleuserset stores, so plain string equality can match them.
     */
    private ServiceResult editfolder(ValueSet vs) {
        ServiceResult sr = new ServiceResult();
        String folderid = (String) vs.get("folderid");
        try {
            List<TpSysFolder> folders = query(TpSysFolder.class,
                    new StringBuilder("id='").append(folderid).append("'").toString());
            // An unknown folderid leaves the list empty, so get(0) throws
            // IndexOutOfBoundsException; the outer catch prints it and the result goes back
            // without any lists.
            TpSysFolder folder = folders.get(0);
            List<Map> list1 = new ArrayList<Map>();
            List<Map> list2 = new ArrayList<Map>();
            String pid = vs.getUserInfo().getProfileId();
            UserManageService ums = new UserManageService();
            // With hierarchy management on for the profile, only roles whose parent is the
            // caller's role are offered, and only active users (isusing='1') in those roles.
            // Otherwise every role with gap='0' and every active user is offered.
            boolean fag = ums.getUserHierarchyManagement(pid);
            if (fag) {
                String rid = vs.getUserInfo().getRoleId();
                // Each name is built in SQL as the localized role label, a full-width colon and a
                // space, then the role name; the same pattern with the user label is used for
                // users.
                String sql = new StringBuilder(
                        "select 'role-'||roleid as id,'").append(LocalUtils.getMessage("label.role"))
                        .append("： '||rolename as name from tp_sys_role ")
                        .append(" where parentrole_id='").append(rid).append("' order by rolename ").toString();

                list1 = queryBySQL(sql);
                String uid = vs.getUserInfo().getUserId();
                String sql1 = new StringBuilder(
                        "select 'user-'||u.id as id,'").append(LocalUtils.getMessage("label.user"))
                        .append("： '||u.name as name from tp_sys_user u ")
                        .append("left join tp_sys_role r on u.role=r.roleid where r.parentrole_id='").append(rid)
                        .append("' and ((u.id='").append(uid).append("' and r.roleid='").append(rid)
                        .append("') ").append("or r.roleid!='").append(rid).append("') and u.isusing='")
                        .append("1")
                        .append("' order by name ").toString();

                list2 = queryBySQL(sql1);
            } else {
                String sql = new StringBuilder(
                        "select 'role-'||roleid as id,'").append(LocalUtils.getMessage("label.role"))
                        .append("： '||rolename as name from tp_sys_role where gap='0' ")
                        .toString();
                sql += "order by rolename ";
                list1 = queryBySQL(sql);
                String sql1 = new StringBuilder(
                        "select 'user-'||id as id,'").append(LocalUtils.getMessage("label.user"))
                        .append("： '||name as name from tp_sys_user where isusing='")
                        .append("1").append("' ").toString();
                sql1 += "order by name ";
                list2 = queryBySQL(sql1);
            }

            List<Map> userlist = new ArrayList<Map>();
            List<Map> qxlist = new ArrayList<Map>();
            List<Map> yylist = new ArrayList<Map>();
            // accessibleuserset is a comma list such as "role-r1,user-u2". Splitting it and
            // comparing each part with a candidate id moves that candidate into yylist.
            if (folder.getAccessibleuserset() != null && !"".equals(folder.getAccessibleuserset())) {
                String[] acces = folder.getAccessibleuserset().split(",");
                // Users are appended to the role list so that one loop covers both kinds. An
                // unmatched entry is sent back to qxlist or userlist according to its "role"
                // prefix; for the example above, role r1 and user u2 land in yylist and all other
                // candidates stay available.
                list1.addAll(list2);
                for (Map map : list1) {
                    boolean flag = true;
                    for (String s : acces) {
                        if (s.equals(map.get("id"))) {
                            flag = false;
                            yylist.add(map);
                            break;
                        }
                    }
                    if (flag) {
                        String ids = (String) map.get("id");
                        if (ids.startsWith("role")) {
                            qxlist.add(map);
                        } else {
                            userlist.add(map);
                        }
                    }
                }
            } else {
                // When the folder has no access set, nothing is granted: all roles and users stay
                // available and yylist stays empty.
                qxlist = list1;
                userlist = list2;
            }
            sr.put("userlist", userlist);
            sr.put("qxlist", qxlist);
            sr.put("yylist", yylist);
            sr.put("folder", folder);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sr;
    }

    /**
     * Logs the merge as activity on the record. For each template it inserts a completed TpSysTask
     * owned by the current user and one share row that gives the login user full access to that
     * task.
     */
    private ServiceResult recordActivity(ValueSet vs) {
        ServiceResult sr = new ServiceResult();
        String recordid = (String) vs.get("recordid");
        // mergelist must hold TpSysMergetemplate objects, such as those mergeTemplate returns
        // under "mergelist". A null list or a recordid shorter than three characters throws inside
        // the try, so no task is created.
        List<TpSysMergetemplate> mergelist = (List<TpSysMergetemplate>) vs.get("mergelist");
        try {
            // The first three characters of a record id identify its object type; the same rule is
            // used in mergeTemplate and queryRecord.
            String prefix = recordid.substring(0, 3);

            for (TpSysMergetemplate tp : mergelist) {
                TpSysTask task = new TpSysTask();
                // Example: for a template with filename "offer" and suffix "doc", the subject is
                // the localized merge label followed by ":offer.doc". The name copies the subject,
                // and the begin, end and expire times are all set to now.
                task.setSubject(new StringBuilder(
                        LocalUtils.getMessage("label.emailmerge.mergeFolder.emailmerge")).append(":")
                        .append(tp.getFilename()).append(".").append(tp.getSuffix()).toString());
                task.setName(task.getSubject());
                task.setExpireDate(new Date());
                task.setIsCompleted("1");
                task.setStatus("已结束");
                // 属于id->添加任务的用户
                task.setBelongtoid(vs.getUserInfo().getUserId());
                // 所属人id->我
                task.setOwnerid(vs.getUserInfo().getUserId());
                task.setPriority("高");
                task.setBegintime(new Date());
                task.setEndtime(task.getExpireDate());
                task.setIsTask("1");
                task.setIsDeleted("0");
                // Records with prefix "003" or "004" are linked through the whoobj/whoid pair;
                // every other prefix goes to relateobj/relateId.
                if ("003".equals(prefix) || "004".equals(prefix)) {
                    task.setWhoobj(prefix);
                    task.setWhoid(recordid);
                } else {
                    task.setRelateobj(prefix);
                    task.setRelateId(recordid);
                }
                // The id returned by this insert becomes the parent id of the share row below, so
                // the task must be inserted first.
                String taskid = (String) insert(task, "bfa");
                // The share entity class is loaded by name: QueryUtils.parseFieldName turns
                // "Tp_sys_taskshare" into a simple class name under com.meltevo.dbu.oltp, and
                // newInstance creates it without a compile-time dependency.
                String shareTableClass
                        = new StringBuilder("com.meltevo.dbu.oltp.").append(QueryUtils.parseFieldName("Tp_sys_taskshare"))
                        .toString();
                CayenneDataObject share
                        = (CayenneDataObject) Class.forName(shareTableClass).newInstance();
                // Setters are found by exact name and parameter type, so a missing setter or a
                // changed parameter type throws NoSuchMethodException. That exception is caught
                // outside the loop, which means no later template gets its task.
                share.getClass().getMethod("setParentid", String.class).invoke(share, taskid);
                share.getClass().getMethod("setAccesslevel", String.class).invoke(share, "All");
                share.getClass().getMethod("setRowcause", String.class).invoke(share, "Owner");
                share.getClass().getMethod("setUserorgroupid", String.class).invoke(share, WebUtils.getLoginUserId());
                // setIsdeleted is looked up with Integer.class, so the entity's setter must take
                // Integer; the literal 0 is boxed when passed to invoke.
                share.getClass().getMethod("setIsdeleted", Integer.class).invoke(share, 0);
                String shareid = (String) insert(share);
                System.out.println(shareid);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sr;
    }

    /**
     * Checks that the record's object exists, loads the selected merge templates, and returns them
     * with the placeholder values that executeMerge resolves for the record.
     */
    private ServiceResult mergeTemplate(ValueSet vs) {
        ServiceResult sr = new ServiceResult();
        String recordid = (String) vs.get("recordid");
        String mergetemplates = (String) vs.get("mergetemplates");
        try {
            List<TpSysObject> objlist = query(TpSysObject.class,
                    new StringBuilder("prefix='").append(recordid.substring(0, 3)).append("'").toString());
            // An unknown prefix stops the call with a failed result and the localized "object not
            // exists" code, before any template is read.
            if (objlist.size() < 1) {
                sr.setRtnCode(LocalUtils.getMessage("message.error.object.notexists"));
                sr.setSuccess(false);
                return sr;
            }
            // With no templates selected, the result is returned without a mergelist or datamap.
            if (mergetemplates == null || "".equals(mergetemplates)) {
                return sr;
            }
            // Turns the comma list into a SQL IN list; for example, "t1,t2" becomes "('t1','t2')",
            // and a single id gives "('t1')".
            String[] idarray = mergetemplates.split(",");
            String idstr = "(";
            for (int i = 0; i < idarray.length; i++) {
                idstr += new StringBuilder("'").append(idarray[i]).append("'").toString();
                if (i != idarray.length - 1) {
                    idstr += ",";
                }
            }
            idstr += ")";
            List<TpSysMergetemplate> mergelist = query(TpSysMergetemplate.class, new StringBuilder(" id in ").append(idstr)
                    .toString());
            // executeMerge fills this map in place, with placeholder text (without the braces) as
            // the key and the resolved value as the value.
            Map<String, String> datamap = new HashMap<>();
            executeMerge(vs.getUserInfo(), objlist.get(0), recordid, mergelist, datamap);
            sr.put("mergelist", mergelist);
            sr.put("datamap", datamap);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sr;
    }


    /**
     * Resolves every placeholder in the given templates against one record. It loads the record's
     * detail row, gathers the placeholder expressions from the .doc and .docx bytes, and writes
     * each expression's value into datamap. Expressions that go through more than one lookup are
     * passed to executeRLFields.
     */
    public void executeMerge(UserInfo ui, TpSysObject obj, String recordid, List<TpSysMergetemplate> mergelist,
            Map<String, String> datamap) {
        QueryWidget qw = new QueryWidget();
        DBMan dbman = new DBMan(ui);
        // The where clause limits QueryWidget's detail query to the scheme fields of this object.
        String wherecondition = new StringBuilder(" where s.schemetable_id='").append(obj.getId()).append("' ").toString();
        String sql = qw
                .getDetailPageQuerySQL(dbman, ui.getUserId(), obj.getSchemetableName(), wherecondition);
        // The id filter is appended with " and ", so the SQL that getDetailPageQuerySQL returns
        // must already end inside a WHERE clause.
        sql += new StringBuilder(" and id='").append(recordid).append("'").toString();
        List<Map> datalist = new ArrayList<>();
        try {
            // The normal path is a single query for all fields; the catch block below is used only
            // when that combined SQL fails.
            datalist = dbman.queryBySQL(sql);
        } catch (Exception e) {
            // Fallback path: the debug variant returns a map whose "sql" entry is run for the
            // record, and whose "debuglist" entries are select expressions that are then queried
            // one by one against the t0 alias.
            Map map = qw.getDebugDetailPageQuerySQL(dbman, ui.getUserId(), obj.getSchemetableName(), wherecondition,
                    "t0"); //debug专家
            sql = (String) map.get("sql");
            datalist = dbman.queryBySQL(sql + new StringBuilder(" and id='").append(recordid).append("'").toString());
            List<String> fieldlist = (List<String>) map.get("debuglist");
            /**
             * sql无法执行的字段进行单独查询
             */
            for (int k = 0; k < fieldlist.size(); k++) {
                // The column key is the text after " as "; for example, "t0.amt*2 as amount" gives
                // "amount", which is the key the value is stored under in the first row. If a
                // single-field query fails too, "#ERROR" is stored for that field.
                String fieldapi = fieldlist.get(k).substring(fieldlist.get(k).indexOf(" as ") + 4);
                try {
                    List<Map> tlist = dbman.queryBySQL(
                            new StringBuilder("select ").append(fieldlist.get(k)).append(" from ").append(obj.getSchemetableName()).append(" t0 where t0.id='").append(recordid).append("'").toString());
                    if (tlist.size() > 0) {
                        datalist.get(0).put(fieldapi, tlist.get(0).get(fieldapi));
                    } else {
                        datalist.get(0).put(fieldapi, "");
                    }
                } catch (Exception e1) {
                    /**
                     * 执行单独查询仍然报错，RL类型标识
                     */
                    datalist.get(0).put(fieldapi, "#ERROR");
                }
            }
        }

        // With no row for the record, an empty map is used, so every direct field below resolves
        // to "".
        Map dm = null;
        if (datalist.size() > 0) {
            dm = datalist.get(0);
        } else {
            dm = new HashMap<>();
        }
        /**
         * 解析出的模版表达式 Tp_sys_Account.Name ,Tp_sys_Account.Ownerid.tp_sys_user.Name
         */
        Set<String> hqsets = new HashSet<>();
        // Only suffixes "doc" and "docx" are scanned; templates of any other type add no
        // placeholders. The set removes duplicates across all templates.
        for (TpSysMergetemplate tp : mergelist) {
            if ("doc".equals(tp.getSuffix())) {
                executeDoc(tp, hqsets);
            } else if ("docx".equals(tp.getSuffix())) {
                executeDocx(tp, hqsets);
            }
        }

        /**
         * 解析完成后查询对应的模版数据
         */
        Map<String, String> undatamap = new HashMap<>();
        for (String key : hqsets) {
            // An expression is split on dots: part 0 is a table name, part 1 a field of this
            // object, and any further parts walk through lookups.
            String[] keys = key.split("\\.");
            // The table name is compared ignoring case. An expression for a different object gets
            // a single space rather than an empty string.
            if (!keys[0].equalsIgnoreCase(obj.getSchemetableName())) {
                datamap.put(key, " "); //当前对象无
                continue;
            }
            // Two parts are a direct field. For example, "Tp_sys_Account.Name" reads
            // dm.get("Name"), and a missing value becomes "". The cast assumes the column value is
            // a String.
            if (keys.length == 2) {
                datamap.put(key, dm.get(keys[1]) == null ? "" : (String) dm.get(keys[1]));
                continue;
            }
            // When the lookup field in part 1 is empty, the expression is skipped and gets no
            // datamap entry at all.
            if (dm.get(keys[1]) == null || "".equals(dm.get(keys[1]))) {
                continue; //当前字段无值
            }
            if (dm.get(keys[1]) == null || "".equals(dm.get(keys[1]))) {
                datamap.put(key, " "); //关联值为空，关联字段无值
                continue;
            }
            // Part 2 equal to "id" returns the lookup value itself. Part 2 equal to "name" reads
            // the companion column named part 1 plus "ccname"; for example, "A.ownerid.name" reads
            // "owneridccname". Both comparisons are case-sensitive.
            if ("id".equals(keys[2])) {
                datamap.put(key, dm.get(keys[1]) == null ? "" : (String) dm.get(keys[1]));
            } else if ("name".equals(keys[2])) {
                datamap.put(key,
                        dm.get(new StringBuilder(keys[1]).append("ccname").toString()) == null ? ""
                                : (String) dm.get(new StringBuilder(keys[1]).append("ccname").toString()));
            } else {
                /**
                 * 存在多层关联的情况 Tp_sys_Account.ownerid.Tp_sys_User.ownerid.XXXXXX
                 */
                undatamap.put(key, (String) dm.get(keys[1]));
            }

        }
        // Every other chained expression was parked in undatamap with the lookup id as its value;
        // executeRLFields is started with index 0 and writes its results into the same datamap.
        if (undatamap.size() > 0) { //存在关联字段
            executeRLFields(ui, dbman, qw, undatamap, datamap, obj, 0);
        }
    }

    /**
     * 多层级
     */
    public List<Map> getDataList(UserInfo ui, TpSysObject obj, DBMan dbman, QueryWidget qw, String where,
            String recordid) {
        // Runs the same detail query as executeMerge, but only for the single scheme field named
        // by where, on the row whose id is recordid (here a lookup id). It uses the same fallback
        // of one query per field, except that a field which still fails is stored as "" instead of
        // "#ERROR".
        String wherecondition = new StringBuilder(" where s.schemetable_id='").append(obj.getId()).append("' and schemefield_name='").append(where).append("'").toString();
        String sql = qw
                .getDetailPageQuerySQL(dbman, ui.getUserId(), obj.getSchemetableName(), wherecondition);
        sql += new StringBuilder(" and id='").append(recordid).append("'").toString();
        List<Map> datalist = new ArrayList<>();
        try {
            datalist = dbman.queryBySQL(sql);
            return datalist;
        } catch (Exception e) {
            Map map = qw.getDebugDetailPageQuerySQL(dbman, ui.getUserId(), obj.getSchemetableName(), wherecondition,
                    "t0"); //debug专家
            sql = (String) map.get("sql");
            datalist = dbman.queryBySQL(sql + new StringBuilder(" and id='").append(recordid).append("'").toString());
            List<String> fieldlist = (List<String>) map.get("debuglist");
            /**
             * sql无法执行的字段进行单独查询
             */
            for (int k = 0; k < fieldlist.size(); k++) {
                String fieldapi = fieldlist.get(k).substring(fieldlist.get(k).indexOf(" as ") + 4);
                try {
                    List<Map> tlist = dbman.queryBySQL(
                            new StringBuilder("select ").append(fieldlist.get(k)).append(" from ").append(obj.getSchemetableName()).append(" t0 where t0.id='").append(recordid).append("'").toString());
                    if (tlist.size() > 0) {
                        datalist.get(0).put(fieldapi, tlist.get(0).get(fieldapi));
                    } else {
                        datalist.get(0).put(fieldapi, "");
                    }
                } catch (Exception e1) {
                    /**
                     * 执行单独查询仍然报错
                     */
                    datalist.get(0).put(fieldapi, "");
                }
            }
            return datalist;
        }
    }

    /**
     * Resolves chained expressions one lookup at a time. index is raised on entry, so kes[index]
     * is the lookup field in obj, and kes[index+1] is the field to read on the object that lookup
     * points to. Example with "A.f1.f2" and f1 holding id x: index becomes 1, f1's lookup_obj
     * gives the target object, getDataList reads f2 from the target row with id x, and since f2 is
     * the last part its value is stored.
     */
    public Map<String, String> executeRLFields(UserInfo ui, DBMan dbman, QueryWidget qw, Map<String, String> undatamap,
            Map<String, String> datamap, TpSysObject obj, int index) {
        if (undatamap.size() == 0) {
            return datamap;
        }
        // Each recursive call raises index again, so the next level reads one dot-part further
        // along the same key.
        index++;
        Set<String> keys = undatamap.keySet();
        Map<String, String> undatamap1 = new HashMap<>();
        for (String key : keys) {
            String[] kes = key.split("\\.");
            // The field name is lower-cased to match schemefield_name, and only fields that have a
            // lookup_obj count. A field with no such row resolves to "".
            List<Map> schemetables = queryBySQL(new StringBuilder("select lookup_obj,id from tp_sys_schemetable where schemetable_id='").append(obj.getId()).append("' ")
                    .append(" and schemefield_name ='").append(kes[index].toLowerCase()).append("' and lookup_obj is not null")
                    .toString());
            if (schemetables.size() == 0) {
                datamap.put(key, "");
                continue;
            }
            // lookup_obj holds the id of the target TpSysObject, whose scheme table is then
            // queried for the lookup id stored in undatamap.
            List<TpSysObject> objlist = query(TpSysObject.class, new StringBuilder("id='")
                    .append(schemetables.get(0).get("lookup_obj")).append("'").toString());
            if (objlist.size() > 0) {
                List<Map> mps = getDataList(ui, objlist.get(0), dbman, qw, kes[index + 1], undatamap.get(key));
                if (mps.size() > 0) {
                    // When kes[index+1] is the final part, its value is the answer. For longer
                    // chains, the part after it decides the step: "id" gives the raw value, "name"
                    // gives the ccname companion column, and anything else goes one level deeper.
                    if (kes.length - 1 == index + 1) {
                        datamap.put(key,
                                mps.get(0).get(kes[index + 1]) == null ? "" : (String) mps.get(0).get(kes[index + 1]));
                    } else {
                        // An empty intermediate value ends the chain with "".
                        if (mps.get(0).get(kes[index + 1]) == null || "".equals(mps.get(0).get(kes[index + 1]))) {
                            datamap.put(key, "");
                            continue;
                        }
                        if ("id".equals(kes[index + 2])) {
                            datamap.put(key,
                                    mps.get(0).get(kes[index + 1]) == null ? ""
                                            : (String) mps.get(0).get(kes[index + 1]));
                        } else if ("name".equals(kes[index + 2])) {
                            datamap.put(key,
                                    mps.get(0).get(new StringBuilder(kes[index + 1]).append("ccname").toString()) == null ? ""
                                            : (String) mps.get(0).get(new StringBuilder(kes[index + 1]).append(
                                                            "ccname")
                                                    .toString()));
                        } else {
                            // For a deeper chain, the intermediate lookup id becomes the value of
                            // a new single-entry map. Recursion continues on the target object, so
                            // for "A.f1.f2.f3" the next call reads kes[2]=f2 as the lookup and f3
                            // as the field.
                            undatamap1.put(key,
                                    mps.get(0).get(kes[index + 1]) == null ? ""
                                            : (String) mps.get(0).get(kes[index + 1]));
                            return this.executeRLFields(ui, dbman, qw, undatamap1, datamap, objlist.get(0), index);
                        }
                    }
                } else {
                    datamap.put(key, "");
                }

            } else {
                datamap.put(key, "");
            }
        }
        return datamap;
    }


    /**
     * Collects placeholder expressions from a .doc template into hqsets by reading its plain text
     * with POI's HWPF model; the document itself is left unchanged.
     */
    public String executeDoc(TpSysMergetemplate tp, Set<String> hqsets) {
        ByteArrayInputStream in = null;
        HWPFDocument hdt = null;
        try {
            in = new ByteArrayInputStream(tp.getTemplate());
            hdt = new HWPFDocument(in);
            Range range = hdt.getRange();
            // The stored bytes must parse as a binary Word document. Otherwise the constructor
            // throws, the error is printed, and nothing is added.
            String text = range.text();
            // Each pass trims the text to start at the next "{!", then takes everything up to the
            // first "}". For example, "Dear {!A.Name}, {!B" adds "A.Name" and then stops at "{!B",
            // which has no closing brace.
            while (text.indexOf("{!") != -1) {
                text = text.substring(text.indexOf("{!"));
                // Because the text now starts with "{!", the second test is true only when the
                // text is exactly "{!"; that case ends the scan, and so does a missing "}".
                if (text.indexOf("}") == -1 || text.indexOf("{!") + 2 >= text.length()) {
                    break;
                }
                // "{!}" yields an empty expression, and an inner "{!" is kept as part of the
                // expression; for example, "{!a{!b}" yields "a{!b".
                hqsets.add(text.substring(text.indexOf("{!") + 2, text.indexOf("}")));
                text = text.substring(text.indexOf("}") + 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            hdt = null;
        }
        return null;
    }


    /**
     * Collects placeholder expressions from a .docx template with the same scan as executeDoc,
     * taking its text from POI's XWPF model through XWPFWordExtractor.
     */
    public String executeDocx(TpSysMergetemplate tp, Set<String> hqsets) {
        ByteArrayInputStream in = null;
        XWPFDocument xwd = null;
        try {
            in = new ByteArrayInputStream(tp.getTemplate());
            xwd = new XWPFDocument(in);
            XWPFWordExtractor extractor = new XWPFWordExtractor(xwd);
            // The extractor's text follows paragraph and table order. A placeholder is found only
            // if the extracted text holds it as one unbroken sequence of characters.
            String text = extractor.getText();
            while (text.indexOf("{!") != -1) {
                text = text.substring(text.indexOf("{!"));
                if (text.indexOf("}") == -1 || text.indexOf("{!") + 2 >= text.length()) {
                    break;
                }
                hqsets.add(text.substring(text.indexOf("{!") + 2, text.indexOf("}")));
                text = text.substring(text.indexOf("}") + 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Loads .doc bytes with HWPF and, for each datamap entry, replaces the text "{!key}" in the
     * document range with the entry's value.
     */
    public String MergeDoc(TpSysMergetemplate tp, Map<String, String> datamap) {
        ByteArrayInputStream in = null;
        HWPFDocument hdt = null;
        try {
            in = new ByteArrayInputStream(tp.getTemplate());
            hdt = new HWPFDocument(in);
            Range range = hdt.getRange();
            // Keys are the expressions without braces, in the form executeMerge produces, so the
            // braces are added back here before each replaceText call. Any exception is caught and
            // ignored.
            for (Map.Entry<String, String> entry : datamap.entrySet()) {
                range.replaceText(new StringBuilder("{!").append(entry.getKey()).append("}").toString(),
                        entry.getValue());
            }
        } catch (Exception e) {

        }
        return null;
    }


    /**
     * Reports the record's display name and its object prefix so the screen can show which record
     * the merge is for.
     */
    private ServiceResult queryRecord(ValueSet vs) {
        ServiceResult sr = new ServiceResult();
        String recordid = (String) vs.get("recordid");
        try {
            List<TpSysObject> objlist = query(TpSysObject.class,
                    new StringBuilder("prefix='").append(recordid.substring(0, 3)).append("'").toString());
            if (objlist.size() < 1) {
                sr.setRtnCode(LocalUtils.getMessage("message.error.object.notexists"));
                sr.setSuccess(false);
                return sr;
            }
            // The name is selected from the table named by the object's schemetable name, and only
            // the first row is used; a record that is not found gives no recordname but still a
            // prefix.
            List<Map> datalist = queryBySQL(
                    new StringBuilder("select name from ").append(objlist.get(0).getSchemetableName()).append(" where id='").append(recordid).append("'").toString());
            if (datalist.size() > 0) {
                sr.put("recordname", datalist.get(0).get("name"));
            }
            sr.put("prefix", objlist.get(0).getPrefix());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sr;
    }

    /**
     * Deletes the folder row and then every merge template whose folderid equals it. Both
     * statements share one try, so a failing first delete skips the second.
     */
    private ServiceResult deletefolder(ValueSet vs) {
        ServiceResult sr = new ServiceResult();
        String folderid = (String) vs.get("folderid");
        try {
            // The id is quoted into the statement, so it must not contain quote characters.
            queryNoneSelectBySQL(new StringBuilder("delete from tp_sys_folder where id='").append(folderid).append("'")
                    .toString());
            queryNoneSelectBySQL(
                    new StringBuilder("delete from tp_sys_mergetemplate where folderid='").append(folderid).append("'")
                            .toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sr;
    }

    /**
     * Deletes one merge template by id; an unknown id deletes nothing and still returns the plain
     * result.
     */
    private ServiceResult deletetemplate(ValueSet vs) {
        ServiceResult sr = new ServiceResult();
        String objid = (String) vs.get("objid");
        try {
            queryNoneSelectBySQL(
                    new StringBuilder("delete from tp_sys_mergetemplate where id='").append(objid).append("'").toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sr;
    }

    /**
     * An existing template (non-empty id) only has its fields updated, and the uploaded file is
     * ignored. A new template takes the file name, type, folder and the file's bytes before it is
     * inserted.
     */
    private ServiceResult savetemplate(ValueSet vs) {
        ServiceResult sr = new ServiceResult();
        try {
            String folderid = (String) vs.get("folderid");
            String fileName = (String) vs.get("fileName");
            String fileType = (String) vs.get("fileType");
            File file = (File) vs.get("file");
            TpSysMergetemplate template = (TpSysMergetemplate) vs.get("template");
            if (template.getId() != null && !"".equals(template.getId())) {
                update(template);
            } else {
                template.setFilename(fileName);
                template.setSuffix(fileType);
                FileInputStream fs = null;
                template.setFolderid(folderid);
                try {
                    fs = new FileInputStream(file);
                    long size = file.length();
                    // The limit is 10 * 1024 * 1024 = 10,485,760 bytes. A larger file returns at
                    // once with the localized "image.up.maxsize" text under errorCode, and nothing
                    // is inserted.
                    if (size > (10 * 1024 * 1024)) { //大于10M不允许上传
                        sr.put("errorCode", LocalUtils.getMessage("image.up.maxsize"));
                        return sr;
                    }
                    // The cast to int is within range because size has already been capped at
                    // about 10 MB.
                    byte[] bytes = new byte[(int) size];
                    int offset = 0;
                    int numread = 0;
                    InputStream is = new FileInputStream(file);
                    // read may return fewer bytes than asked for, so the loop advances offset
                    // until the array is full or read returns -1 at end of file.
                    while (offset < bytes.length
                            && (numread = is.read(bytes, offset, bytes.length - offset)) >= 0) {
                        offset += numread;
                    }
                    is.close();
                    // filesize is stored as the decimal byte count in a string; for example, 2048
                    // bytes are stored as "2048". queryMergeList later turns it into kilobytes.
                    template.setFilesize(new StringBuilder(size + "").toString());
                    template.setTemplate(bytes);
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    fs.close();
                }
                insert(template);
            }
            sr.setSuccess(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sr;
    }

    /**
     * Saves a merge folder and can move existing templates into it, returning the folder id under
     * "folderid".
     */
    private ServiceResult saveFolder(ValueSet vs) {
        ServiceResult sr = new ServiceResult();
        try {
            TpSysFolder folder = (TpSysFolder) vs.get("folder");
            String folderid = "";
            // Forcing the type to "mergetemplate" is what makes the folder appear in
            // queryFolderList, which filters on that value.
            folder.setFoldertype("mergetemplate");
            if (folder.getId() != null && !"".equals(folder.getId())) {
                folderid = folder.getId();
                update(folder);
            } else {
                // A new folder takes the id returned by insert, so the move below can target a
                // folder created in this same call.
                folderid = (String) insert(folder);
            }
            // 修改文件夹位置
            String mergetemplates = (String) vs.get("mergetemplates");
            // "m1,m2" becomes "('m1','m2')", and those templates get the folder's id in one update
            // statement.
            if (mergetemplates != null && !"".equals(mergetemplates)) {
                String[] strs = mergetemplates.split(",");
                String insql = "(";
                for (int i = 0; i < strs.length; i++) {
                    insql += new StringBuilder("'").append(strs[i]).append("'").toString();
                    if (i != strs.length - 1) {
                        insql += ",";
                    }
                }
                insql += ")";
                queryNoneSelectBySQL(new StringBuilder("update tp_sys_mergetemplate set folderid='").append(folderid)
                        .append("' where id in ")
                        .append(insql).toString());
            }
            sr.put("folderid", folderid);
            sr.setSuccess(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sr;
    }


    /**
     * Returns the role and user candidates for an access list, under "qxlist" and "userlist".
     * These are the same queries editfolder runs, but without splitting them by an existing
     * folder's grants.
     */
    private ServiceResult queryQxlist(ValueSet vs) {
        ServiceResult sr = new ServiceResult();
        try {
            String pid = vs.getUserInfo().getProfileId();
            UserManageService ums = new UserManageService();
            boolean fag = ums.getUserHierarchyManagement(pid);
            // The hierarchy flag narrows the choice to child roles of the caller's role and active
            // users in them; without it, all roles with gap='0' and all active users are listed.
            if (fag) {
                String rid = vs.getUserInfo().getRoleId();
                String sql = new StringBuilder(
                        "select 'role-'||roleid as id,'").append(LocalUtils.getMessage("label.role"))
                        .append("： '||rolename as name from tp_sys_role ")
                        .append(" where parentrole_id='").append(rid).append("' order by rolename ").toString();
                List<Map> list = queryBySQL(sql);
                sr.put("qxlist", list);
                String uid = vs.getUserInfo().getUserId();
                String sql1 = new StringBuilder(
                        "select 'user-'||u.id as id,'").append(LocalUtils.getMessage("label.user"))
                        .append("： '||u.name as name from tp_sys_user u ")
                        .append("left join tp_sys_role r on u.role=r.roleid where r.parentrole_id='").append(rid)
                        .append("' and ((u.id='").append(uid).append("' and r.roleid='").append(rid)
                        .append("') ").append("or r.roleid!='").append(rid).append("') and u.isusing='")
                        .append("1")
                        .append("' order by name ").toString();
                List<Map> list1 = queryBySQL(sql1);
                sr.put("userlist", list1);
            } else {
                String sql = new StringBuilder(
                        "select 'role-'||roleid as id,'").append(LocalUtils.getMessage("label.role"))
                        .append("： '||rolename as name from tp_sys_role where gap='0' ")
                        .toString();

                sql += "order by rolename ";
                List<Map> list = queryBySQL(sql);
                sr.put("qxlist", list);
                String sql1 = new StringBuilder(
                        "select 'user-'||id as id,'").append(LocalUtils.getMessage("label.user"))
                        .append("： '||name as name from tp_sys_user where isusing='")
                        .append("1").append("' ").toString();
                sql1 += "order by name ";

                List<Map> list1 = queryBySQL(sql1);
                sr.put("userlist", list1);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return sr;
    }

    /**
     * Lists the merge folders the user may see. A synthetic "public" folder always comes first,
     * and the selected folderid is echoed back.
     */
    private ServiceResult queryFolderList(ValueSet vs) {
        ServiceResult sr = new ServiceResult();
        try {
            String folderid = (String) vs.get("folderid");
            String qx = (String) vs.get("ispermission");
            String userid = vs.getUserInfo().getUserId();
            String role = vs.getUserInfo().getRoleId();
            String foldersql = "select id,name from tp_sys_folder f where f.foldertype='mergetemplate' ";
            // Only profiles other than "aaa000001" are filtered, and only when ispermission is
            // "true"; otherwise every mergetemplate folder is listed.
            if (!"aaa000001".equals(vs.getUserInfo().getProfileId())) {
                if ("true".equals(qx)) {
                    // Visible folders have viewtype '0', or viewtype 2 with an access list
                    // containing the user id or role id. LIKE '%id%' matches the id inside entries
                    // such as "user-<id>".
                    foldersql += new StringBuilder(" and ( f.viewtype='0' ")
                            .append("  or ( (accessibleuserset like '%").append(userid).append("%' ")
                            .append("  or accessibleuserset like '%").append(role).append("%')")
                            .append("  ) and viewtype=2 ) ").toString();
                }
            }
            foldersql += " order by name ";
            List<Map> qeuryfolderlist = queryBySQL(foldersql);

            List<Map> folderlist = new ArrayList<>();
            // The public entry is built by hand, with id "public" and a localized name, because it
            // has no row in tp_sys_folder.
            Map m = new HashMap<>();
            //添加 公共 目录
            m.put("id", "public");
            m.put("name", LocalUtils.getMessage("label.emailmerge.mergeFolder.publicfolder"));
            folderlist.add(m);
            folderlist.addAll(qeuryfolderlist);

            sr.put("folderlist", folderlist);
            // An empty or missing folderid falls back to "public"; isEdit is set only when a real
            // folder is selected.
            if (folderid == null || "".equals(folderid)) {
                folderid = "public";
            }
            sr.put("folderid", folderid);
            if (!"public".equals(folderid)) {
                sr.put("isEdit", "true");
            }
            sr.setSuccess(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sr;
    }

    /**
     * With an objid it returns one template's details, both as a row and as a TpSysMergetemplate;
     * without one it lists the templates in a folder. Neither query selects the stored file bytes.
     */
    private ServiceResult queryMergeList(ValueSet vs) {
        ServiceResult sr = new ServiceResult();
        try {
            String objid = (String) vs.get("objid");

            // Both queries fetch creator and modifier names through subqueries. They show the
            // folder name, or the literal "public" for folderid 'public', and the size as filesize
            // divided by 1024, rounded to two decimals, with "kb" appended.
            if (objid != null && !"".equals(objid)) {
                String mergetemplatesql = new StringBuilder(
                        "select p.id,p.name,p.suffix,p.remark,p.filename,p.folderid,(select name from tp_sys_user u where u.id=p.createbyid) as createuser, case when folderid='public' then '")
                        .append("public")
                        .append("'  else (select name from tp_sys_folder d where d.id=p.folderid) end as foldername, (select name from tp_sys_user u where u.id=p.lastmodifybyid) as lastmodifyuser, round(filesize/1024,2)||'kb' as filesize, p.createdate ,p.lastmodifydate from tp_sys_mergetemplate p  where id = '")
                        .append(objid).append("' order by name ").toString();
                List<Map> objList = queryBySQL(mergetemplatesql);
                sr.put("objlist", objList);
                if (objList.size() > 0) {
                    Map obj = objList.get(0);
                    // The template built here is a detached view object filled from the SQL row,
                    // including the display-only createuser, lastmodifyuser and foldername values;
                    // only the first row is used.
                    TpSysMergetemplate template = new TpSysMergetemplate();
                    template.setCreatedDate(obj.get("createdate"));
                    template.setLastmodifyDate(obj.get("lastmodifydate"));
                    template.setCreateuser((String) obj.get("createuser"));
                    template.setLastmodifyuser((String) obj.get("lastmodifyuser"));
                    template.setName((String) obj.get("name"));
                    template.setFilename((String) obj.get("filename"));
                    template.setFilesize((String) obj.get("filesize"));
                    template.setSuffix((String) obj.get("suffix"));
                    template.setId((String) obj.get("id"));
                    template.setRemark((String) obj.get("remark"));
                    template.setFolderid((String) obj.get("folderid"));
                    template.setFoldername((String) obj.get("foldername"));
                    sr.put("template", template);
                }
            } else {
                String folderid = (String) vs.get("folderid");
                if (!"public".equals(folderid)) {
                    /**
                     * 有修改或删除权限
                     */
                    sr.put("isEdit", "true");
                }
                if (folderid == null || "".equals(folderid)) {
                    folderid = "public";
                }
                String mergetemplatesql = new StringBuilder(
                        "select p.id,p.name,p.suffix,p.remark,p.filename,p.folderid,(select name from tp_sys_user u where u.id=p.createbyid) as createuser, case when folderid='public' then '")
                        .append("public")
                        .append("'  else (select name from tp_sys_folder d where d.id=p.folderid) end as foldername, (select name from tp_sys_user u where u.id=p.lastmodifybyid) as lastmodifyuser, round(filesize/1024,2)||'kb' as filesize, p.createdate ,p.lastmodifydate from tp_sys_mergetemplate p  where p.folderid = '")
                        .append(folderid).append("' order by name").toString();


                List<Map> objList = queryBySQL(mergetemplatesql);
                sr.put("objlist", objList);
            }
            sr.setSuccess(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sr;
    }


    /**
     * Returns email templates under "list". An id returns that one template; otherwise all
     * non-system templates are returned, limited to enabled ones when isenable is "true". Errors
     * are printed and rethrown to execute.
     */
    private ServiceResult queryTemplate(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();
        List<TpSysEmailtemplate> list = new ArrayList<TpSysEmailtemplate>();
        try {
            if (vs.get("id") != null) {
                list = queryByIdNoSession(TpSysEmailtemplate.class, (String) vs.get("id"));
            } else {
                // String.valueOf lets isenable arrive either as the Boolean true or as the string
                // "true"; a missing value becomes "null" and lists every non-system template.
                if ("true".equals(String.valueOf(vs.get("isenable")))) {
                    list = query(TpSysEmailtemplate.class, "isEnable='true' and isSystem='false'");

                } else {
                    list = query(TpSysEmailtemplate.class, "isSystem='false'");
                }
            }
            sr.put("list", list);
            sr.setSuccess(true);
            return sr;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * Inserts or updates an email template while keeping apiCode unique. A clash returns a failed
     * result with a fixed message instead of throwing; a missing template returns the localized
     * object error.
     */
    private ServiceResult saveTemplate(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();
        try {
            TpSysEmailtemplate template = (TpSysEmailtemplate) vs.get("template");
            if (template != null) {
                List<TpSysEmailtemplate> list = new ArrayList<TpSysEmailtemplate>();
                if (template.getId() != null && !"".equals(template.getId())) {
                    list = query(TpSysEmailtemplate.class,
                            new StringBuilder("apiCode='").append(template.getApiCode()).append("'").toString());
                    // When updating, one row with the same apiCode is allowed because it can be
                    // the template itself; two or more rows mean the code is taken.
                    if (list.size() > 1) {
                        sr.setSuccess(false);
                        sr.setRtnInfo("唯一名称已经存在");
                        return sr;
                    }
                    update(template);
                    sr.setSuccess(true);
                    return sr;
                } else {
                    // For a new template, any existing row with the apiCode rejects it. The author
                    // is set to the login user and isSystem to "false", so user-created templates
                    // can be deleted later.
                    list = query(TpSysEmailtemplate.class,
                            new StringBuilder("apiCode='").append(template.getApiCode()).append("'").toString());
                    if (list.size() > 0) {
                        sr.setSuccess(false);
                        sr.setRtnInfo("唯一名称已经存在");
                        return sr;
                    }
                    template.setAuthor(WebUtils.getLoginUserId());
                    template.setIsSystem("false");
                    insert(template, "bcc");
                    sr.setSuccess(true);
                    return sr;
                }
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
     * Deletes one or more email templates given as a comma-separated id string. System templates
     * are protected by canDelete.
     */
    private ServiceResult deleteTemplate(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();
        try {
            if (vs.get("id") == null) {
                sr.setRtnInfo(LocalUtils.getMessage("message.error.object"));
                sr.setSuccess(false);
                return sr;
            }
            String ids = (String) vs.get("id");
            String[] id = ids.split(",");
            // With several ids, system templates are skipped without any message and the call
            // still succeeds. With a single id, a system template gives a failed result with a
            // fixed message.
            if (id.length != 1) {
                for (int i = 0; i < id.length; i++) {
                    if (canDelete(id[i])) {
                        delete(TpSysEmailtemplate.class, id[i]);
                    }
                }
            } else {
                if (!canDelete(id[0])) {
                    sr.setRtnInfo("删除失败，系统邮件不允许删除");
                    sr.setSuccess(false);
                    return sr;
                }
                delete(TpSysEmailtemplate.class, id[0]);
            }
            sr.setSuccess(true);
            return sr;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }


    /**
     * Returns two lists for the template editor: selectable objects under "objlist" and their
     * fields under "list", both labelled in the current language and both leaving out objects
     * whose table_type is '1'.
     */
    private ServiceResult queryObject() throws Exception {
        ServiceResult sr = new ServiceResult();
        try {
            // The object label falls back to the base label when no translation exists, because
            // the language table is left-joined.
            String s = new StringBuilder(
                    "select o.id,case when m.label_name is null then o.label else m.label_name end as label,o.schemetable_name,o.datatable_name,o.table_type from tp_sys_object o left join tp_sys_multi_lang m on m.relation_id=o.id and m.country='")
                    .append(LocalUtils.getCurrentLanguage())
                    .append("' where table_Type!='1' order by label").toString();
            List objlist = queryBySQL(s);
            sr.put("objlist", objlist);
            // 加载对象所包含字段
            String sql = new StringBuilder(
                    "select o.schemetable_name id,s.schemefield_name name,m.label_name label from Tp_Sys_Schemetable s,tp_sys_multi_lang m,tp_sys_object o where s.schemetable_id=o.id and s.id=m.relation_id and m.country='")
                    .append(LocalUtils.getCurrentLanguage()).append("' ")
                    .append("and s.schemetable_id in (select o.id from TP_SYS_OBJECT o where o.table_type!='1') order by label")
                    .toString();
            // The field query inner-joins the language table, so a field with no translation in
            // the current language is left out of the list.
            List slist = queryBySQL(sql);
            sr.put("list", slist);
            sr.setSuccess(true);
            return sr;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Returns false only for a template whose isSystem is "true". Ids that are not found, and
     * lookups that throw, both count as deletable.
     */
    private boolean canDelete(String id) {
        boolean ret = true;
        try {
            List<TpSysEmailtemplate> list = queryByIdNoSession(TpSysEmailtemplate.class, id);
            if (list.size() > 0) {
                if ("true".equals(list.get(0).getIsSystem())) {
                    return false;
                }
            }
        } catch (Exception e) {
            return ret;
        }
        return ret;
    }

    /**
     * Expands an email body for a record. The body comes from the stored template when an id is
     * given, or from the raw context otherwise, and Analytical.getMessageByContext resolves it
     * against the recordid for the logged-in user.
     */
    private ServiceResult Analytical(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();
        try {
            // Without a recordid, the context is returned unchanged.
            if (vs.get("recordid") != null) {
                String context = "";
                // A template id that is not found leaves the body as "", which is what is then
                // expanded.
                if (vs.get("id") != null) {
                    List<TpSysEmailtemplate> elist = queryByIdNoSession(TpSysEmailtemplate.class, (String) vs.get("id"));
                    if (elist.size() > 0) {
                        context = elist.get(0).getMainbody();
                    }
                } else {
                    context = (String) vs.get("context");
                }
                // The user comes from WebUtils' login session, not from the ValueSet's user info.
                UserInfo ui = WebUtils.getLoginUserInfo();
                Analytical al = new Analytical(ui);
                String ret = al.getMessageByContext(context, (String) vs.get("recordid"));
                sr.put("context", ret);
            } else {
                sr.put("context", vs.get("context"));
            }
            sr.setSuccess(true);
            return sr;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Lists id and name, plus an email column when the object has one, for every record that is
     * not deleted in the object with the given prefix. This list is likely used to pick
     * recipients.
     */
    private ServiceResult querymore(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();
        try {

            List list = new ArrayList();
            // An empty prefix returns an empty list; otherwise the prefix must match an object, or
            // get(0) throws and the exception is rethrown.
            if (!"".equals(vs.get("prefix"))) {
                List<TpSysObject> objlist = query(TpSysObject.class,
                        new StringBuilder("prefix='").append(vs.get("prefix")).append("'").toString());

                List<TpSysSchemetable> stlist = query(TpSysSchemetable.class,
                        new StringBuilder("schemetableId='").append(objlist.get(0).getId()).append("'").toString());
                StringBuffer sb = new StringBuffer("");
                // Only the first scheme field named exactly "email" is used. For example, a
                // datafieldRef of "col7" gives "select id,name ,col7 as email from <datatable>
                // where is_deleted='0'".
                for (int st = 0; st < stlist.size(); st++) {
                    if ("email".equals(stlist.get(st).getSchemefieldName())) {
                        sb.append(new StringBuilder(",").append(stlist.get(st).getDatafieldRef()).append(" as email")
                                .toString());
                        break;
                    }
                }
                list = queryBySQL(new StringBuilder("select id,name ").append(sb.toString()).append(" from ")
                        .append(objlist.get(0).getDatatableName()).append(" where is_deleted='0'")
                        .toString());
            }

            sr.put("list", list);
            sr.setSuccess(true);
            return sr;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    private String expConvert(String exp, String recordid) {
        String ret = "";
        if (exp.indexOf("{!") != -1) {
            if (exp.indexOf(".") == -1) {
                String tempstr = exp.substring(exp.indexOf("{!") + 2, exp.indexOf("}"));
                if ("today".equals(tempstr.toLowerCase())) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    ret = sdf.format(new Date());
                    return ret;
                }
            } else {
                String schemeTableName = exp.substring(exp.indexOf("{!") + 2, exp.indexOf("."));
                String schemeFieldName = exp.substring(exp.indexOf(".") + 1, exp.indexOf("}"));
                try {
                    List<TpSysObject> objList = query(TpSysObject.class,
                            new StringBuilder("schemetableName='").append(schemeTableName).append("' and dataType!=1")
                                    .toString());
                    if (objList.size() > 0) {
                        List<TpSysSchemetable> schemeList = query(TpSysSchemetable.class,
                                new StringBuilder("schemefieldName='").append(schemeFieldName)
                                        .append("' and schemetableId='").append(objList.get(0).getId()).append("'")
                                        .toString());
                        if (schemeList.size() > 0) {
                            String sql = new StringBuilder(
                                    "select t0.id id,t0.").append(schemeList.get(0).getDatafieldRef())
                                    .append(" name from ").append(objList.get(0).getDatatableName())
                                    .append(" t0 where t0.id='").append(recordid).append("'").toString();
                            List<Map> mapList = queryBySQL(sql);
                            if (mapList.size() > 0) {
                                if (("F").equals(schemeList.get(0).getSchemefieldType())) {
                                    String prefix = (String) mapList.get(0).get("name");
                                    List<TpSysObject> relationObjList = query(TpSysObject.class,
                                            new StringBuilder("prefix='").append(prefix.substring(0, 3)).append("'")
                                                    .toString());
                                    if (relationObjList.size() > 0) {
                                        String ObjectSql = new StringBuilder(
                                                "select t0.id,t0.name from ").append(relationObjList.get(0).getDatatableName())
                                                .append(" t0 where t0.id='").append(prefix).append("'").toString();
                                        List<Map> ObjectList = queryBySQL(ObjectSql);
                                        if (ObjectList.size() > 0) {
                                            ret = (String) ObjectList.get(0).get("name");
                                        }
                                    }
                                } else {
                                    ret = (String) mapList.get(0).get("name");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return ret;
    }

    /**
     * Prints each placeholder expression that the regex finds in a fixed sample string.
     */
    public static void main(String[] args) {
        String atrs = "jjoofwojfew{!test.test.1}kjojowjijef{!kokk}11111";
        // Lazy ".+?" needs at least one character before each "{!", and the lazy group stops at
        // the first "}". For the sample, the first match gives "test.test.1" and the second gives
        // "kokk", and the trailing "11111" matches nothing.
        String regex = ".+?\\{!(.+?)\\}";
        Pattern pattern = Pattern.compile(regex);
        Matcher mat = pattern.matcher(atrs);
        // find continues from the end of the last match, so each placeholder is reported once, in
        // the order it appears in the text.
        while (mat.find()) {
            System.out.println(new StringBuilder("===============>").append(mat.group(1)).toString());
        }
    }

}
