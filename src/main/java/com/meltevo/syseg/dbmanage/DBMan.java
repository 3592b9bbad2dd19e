/*
 * Wraps one Cayenne DataContext to insert, update, delete and query entity objects and raw SQL on
 * behalf of one user, stamping audit fields by reflection on inserts and updates. Writes copy
 * caller beans onto context-registered objects, fill creation and modification dates and user ids,
 * and generate ids from a database sequence when none is given. They then commit, or roll the
 * context back and rethrow on failure. Object queries consume per-instance state queued beforehand
 * (prefetch paths, orderings and page settings); clearProperties wipes the first two after each
 * such query, so they must be set just before the call they are meant for. Raw SQL results come
 * back as lists of maps keyed by lower-cased column names, optionally also by names converted with
 * QueryUtils.parseFieldName.
 */
package com.meltevo.syseg.dbmanage;

import com.zentario.core.utils.ConfUtil;
import com.meltevo.common.UserInfo;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.dbu.oltp.TpStdDatatable1;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysRecycle;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.syseg.servicecore.NLSSORT;
import com.meltevo.util.IDGenerator;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cayenne.CayenneDataObject;
import org.apache.cayenne.DataObjectUtils;
import org.apache.cayenne.DataRow;
import org.apache.cayenne.ObjectId;
import org.apache.cayenne.Persistent;
import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.map.SQLResult;
import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.QueryCacheStrategy;
import org.apache.cayenne.query.SQLTemplate;
import org.apache.cayenne.query.SelectQuery;
import org.apache.cayenne.query.SortOrder;

/**
 * Instances hold mutable query state (prefetch paths, orderings, page and totals) that every query
 * method reads and resets, so calls on one instance form one sequence and queued state belongs to
 * the next object query only.
 */
public class DBMan {

    /**
     * Every constructor assigns this context, and all reads, writes, commits and rollbacks go
     * through it. A rollback here therefore discards every uncommitted change in the context, not
     * only those of the failing call.
     */
    public DataContext context = null;

    /** 访问信息模块 */
    private String userId;

    /** 预抓取集合 */
    protected List<String> prefetchPathList = new ArrayList<String>();

    /** 排序规则集合 */
    protected List<Ordering> orderings = new ArrayList<Ordering>();

    /** 分页 */
    protected int page = -1;
    /**
     * Rows per page. It must be non-zero whenever page is not -1, because the total-page
     * computation divides by it.
     */
    protected int pageSize;
    /**
     * Filled only by the paged query paths; stays at its last value otherwise.
     */
    protected int totalPage;
    /**
     * Filled by paged queries from the unpaged row count, or set directly through setTotalCount.
     */
    protected int totalCount;
    protected SelectQuery query;

    /**
     * 构造方法
     * 
     * @param userInfo
     */
    public DBMan(UserInfo userInfo) {
        // The user's dbIndex selects the context, and the user id is kept for audit fields and
        // recycle entries. NLSSORT is configured on the context for this user before any query
        // runs.
        this.context = DButil.getUserContext(userInfo.getDbIndex());
        this.userId = userInfo.getUserId();
        NLSSORT.setNLSSORTByUserId(context, userId);
    }

    @Deprecated
    public DBMan(String dblink, String userId) {
        this.context = DButil.getUserContext(dblink);
        this.userId = userId;
        NLSSORT.setNLSSORTByUserId(context, userId);
    }

    public DBMan(DataContext userContext, String userId) {
        this.context = userContext;
        this.userId = userId;
        NLSSORT.setNLSSORTByUserId(context, userId);
    }

    /**
     * Leaves userId null, so audit fields that fall back to the current user are written as null
     * and recycle entries record no deleting user.
     */
    @Deprecated
    public DBMan(String dblink) {
        this.context = DButil.getUserContext(dblink);
        NLSSORT.setNLSSORT(context);
    }

    /**
     * Like the dblink-only constructor, userId stays null and NLSSORT is configured without a
     * user.
     */
    @Deprecated
    public DBMan(DataContext userContext) {
        this.context = userContext;
        NLSSORT.setNLSSORT(context);
    }

    /**
     * Delegates with a null prefix, so generated ids carry no prefix.
     */
    public String insert(CayenneDataObject object) throws Exception {
        return insert(object, null);
    }

    /**
     * 方法名称：insert 输出参数：String 方法描述：<br/>
     * 对每个Bean持久化操作
     *
     * @param object 持久化的Bean
     * 
     * @param prefix 持久化的对象的ID 前缀
     * @return id 持久化操作返回的ID
     * @throws Exception
     */
    public String insert(CayenneDataObject object, String prefix) throws Exception {
        // Goes through the private insertObject, which keeps audit values already on the bean. The
        // id is then read back from the registered object by reflection, so the entity needs a
        // public no-arg getId returning String.
        CayenneDataObject persistent = insertObject(object, prefix, false);

        String id = (String) persistent.getClass().getMethod("getId").invoke(persistent);

        return id;
    }

    /**
     * Same path as insert(object), but returns the registered object instead of its id.
     */
    public CayenneDataObject insertObject(CayenneDataObject object) throws Exception {
        return insertObject(object, null, false);
    }

    /**
     * 方法名称：insertObject 输出参数：CayenneDataObject 方法描述：<br/>
     * 对每个class的bean持久化操作，创建人、修改人和所有人设为ownerid
     * 
     * @return
     * @throws Exception
     */
    public CayenneDataObject insertObject(CayenneDataObject object, String prefix, String ownerid) throws Exception {
        // Unlike the private overload below, this one overwrites creator, modifier and owner with
        // ownerid unconditionally, even when the bean already carries values, and stamps both
        // dates with the current time.
        String id = "";
        boolean fetchId = true;

        Class objectClass = object.getClass();

        // A non-empty id on the bean is kept as is and no sequence value is consumed; a null or
        // empty id means one will be generated.
        String objid = (String) object.getClass().getMethod("getId").invoke(object);

        if (objid != null && !objid.equals("")) {
            fetchId = false;
            id = objid;
        }

        // Simple class name after the last dot, e.g. a.b.TpSysUser gives TpSysUser. It names the
        // entity for the ObjectId built below.
        String className = objectClass.getName().substring(objectClass.getName().lastIndexOf(".") + 1);
        Map map = new HashMap();
        // ID为空时自动生成
        List id_seq = null;
        if (fetchId) {

            // 不同版本选择不同环境插入sequence
            String version = ConfUtil.getCCPropertie("com.zentario.app.version");
            // The sequence query runs on another context than this.context: on the configured org
            // node when the version property equals PRIVATE in any letter case, otherwise on the
            // public context. The named query select_id_seq must return at least one row whose
            // nextval is a BigDecimal; its long value and the prefix are turned into the id by
            // IDGenerator.
            if ("PRIVATE".equals(version.toUpperCase())) {
                // 私有化版本
                String dbIndex = ConfUtil.getCCPropertie("zentario.private.orgnode");
                id_seq = DButil.getUserContext(dbIndex).performQuery("select_id_seq", false);
                id = IDGenerator.generateID(((BigDecimal) ((DataRow) id_seq.get(0)).get("nextval")).longValue(), prefix);
            } else {
                // 公有云版本
                id_seq = DButil.getPublicContext().performQuery("select_id_seq", false);
                id = IDGenerator.generateID(((BigDecimal) ((DataRow) id_seq.get(0)).get("nextval")).longValue(), prefix);
            }
        }

        // Holds the final id for the ObjectId branch below, whether it was supplied on the bean or
        // just generated.
        map.put("id", id);

        // newObject registers a fresh instance of the bean's class in this context. The caller's
        // bean is not registered here; it only supplies values.
        CayenneDataObject persistent = (CayenneDataObject) context.newObject(object.getClass());

        // Copying runs before the audit loop, so the dates, user ids and deletion flag set below
        // win over anything the copy brought over.
        ObjectUtil.copyProperties(persistent, object);

        // Only methods declared directly on the immediate superclass are scanned, so audit setters
        // declared elsewhere in the hierarchy are not matched and keep their copied values.
        Method[] methods_dest = persistent.getClass().getSuperclass().getDeclaredMethods();

        // 给持久化后的对象赋值
        for (int m = 0; m < methods_dest.length; m++) {
            // Each date gets its own new Date, so creation and modification times may differ by a
            // millisecond.
            if (methods_dest[m].getName().equals("setCreatedate")
                    || methods_dest[m].getName().equals("setLastmodifydate")) {
                methods_dest[m].invoke(persistent, new Date());
            }
            if (methods_dest[m].getName().equals("setCreatebyid")
                    || methods_dest[m].getName().equals("setLastmodifybyid")) {
                methods_dest[m].invoke(persistent, ownerid);
            }
            if (methods_dest[m].getName().equals("setOwnerid")) {
                methods_dest[m].invoke(persistent, ownerid);
            }
            // The string "0" marks the row as not logically deleted; delete(Class, String) later
            // writes "1".
            if (methods_dest[m].getName().equals("setIsDeleted")) {
                methods_dest[m].invoke(persistent, "0");
            }
        }

        // Scanned on the bean's class rather than the registered object's; both are the same
        // class, because newObject was given object.getClass().
        Method[] methods = objectClass.getSuperclass().getDeclaredMethods();

        // 判断是否在对象有id属性
        boolean flag = true;
        // When a setId exists, the generated id goes in as an ordinary property. Otherwise, and
        // also whenever the bean carried its own id, flag stays true and the id is forced through
        // an ObjectId keyed by id.
        if (fetchId) {
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].getName().equals("setId")) {
                    methods[i].invoke(persistent, id);
                    flag = false;
                    break;
                }
            }
        }

        if (flag) {
            persistent.setObjectId(new ObjectId(className, map));
        }

        if (fetchId) {
            // Writes the generated id back onto the caller's bean so the caller sees it too; this
            // requires a public setId(String).
            object.getClass().getMethod("setId", String.class).invoke(object, id);
        }

        // Commits everything pending in the context. On failure the whole context is rolled back
        // and the original exception rethrown.
        try {
            // 提交修改
            context.commitChanges();
        } catch (Exception e) {
            // 发生异常回滚操作
            context.rollbackChanges();
            throw e;
        }
        return persistent;
    }

    /**
     * descript: 插入一个对象 在此处添加阶段是为了设置对象的创建时间、创建人和修改时间、修改人 Merhod name: insertObject Method param:
     * 
     * @param object
     * @return
     * @throws Exception
     *             return: CayenneDataObject
     */
    private CayenneDataObject insertObject(CayenneDataObject object, String prefix, boolean insertAll) throws Exception {
        // Same flow as the public overload, except that each audit field keeps a value already on
        // the bean and falls back to now or userId only when it is null (or empty, for ids).
        // Example: a bean with createbyid u1 and no ownerid keeps u1 as creator and gets userId as
        // owner.
        String id = "";
        boolean fetchId = true;

        Class objectClass = object.getClass();

        String objid = (String) object.getClass().getMethod("getId").invoke(object);

        if (objid != null && !objid.equals("")) {
            fetchId = false;
            id = objid;
        }

        String className = objectClass.getName().substring(objectClass.getName().lastIndexOf(".") + 1);
        Map map = new HashMap();
        // ID为空时自动生成
        List id_seq = null;
        if (fetchId) {
            // 不同版本选择不同环境插入sequence
            String version = ConfUtil.getCCPropertie("com.zentario.app.version");
            if ("PRIVATE".equals(version.toUpperCase())) {
                // 私有化版本
                String dbIndex = ConfUtil.getCCPropertie("zentario.private.orgnode");
                id_seq = DButil.getUserContext(dbIndex).performQuery("select_id_seq", false);
                id = IDGenerator.generateID(((BigDecimal) ((DataRow) id_seq.get(0)).get("nextval")).longValue(), prefix);
            } else {
                // 公有云版本
                id_seq = DButil.getPublicContext().performQuery("select_id_seq", false);
                id = IDGenerator.generateID(((BigDecimal) ((DataRow) id_seq.get(0)).get("nextval")).longValue(), prefix);
            }
        }

        map.put("id", id);

        CayenneDataObject persistent = (CayenneDataObject) context.newObject(object.getClass());

        ObjectUtil.copyProperties(persistent, object);

        Method[] methods_dest = persistent.getClass().getSuperclass().getDeclaredMethods();

        // 给持久化后的对象赋值
        for (int m = 0; m < methods_dest.length; m++) {
            if (methods_dest[m].getName().equals("setCreatedate")) {
                // The getter is found with getMethod on the bean's class, so it must be public. A
                // missing getter throws NoSuchMethodException, which propagates before any commit.
                Date createDate = (Date) object.getClass().getMethod("getCreatedate").invoke(object);
                if (createDate == null) {
                    methods_dest[m].invoke(persistent, new Date());
                } else {
                    methods_dest[m].invoke(persistent, createDate);
                }
            }
            if (methods_dest[m].getName().equals("setLastmodifydate")) {
                Date lastModifyDate = (Date) object.getClass().getMethod("getLastmodifydate").invoke(object);
                if (lastModifyDate == null) {
                    methods_dest[m].invoke(persistent, new Date());
                } else {
                    methods_dest[m].invoke(persistent, lastModifyDate);
                }
            }
            if (methods_dest[m].getName().equals("setCreatebyid")) {
                String creatorid = (String) object.getClass().getMethod("getCreatebyid").invoke(object);

                if (creatorid == null || "".equals(creatorid)) {
                    methods_dest[m].invoke(persistent, userId);
                } else {
                    methods_dest[m].invoke(persistent, creatorid);
                }
            }
            if (methods_dest[m].getName().equals("setLastmodifybyid")) {
                String modifierid = (String) object.getClass().getMethod("getLastmodifybyid").invoke(object);

                if (modifierid == null || "".equals(modifierid)) {
                    methods_dest[m].invoke(persistent, userId);
                } else {
                    methods_dest[m].invoke(persistent, modifierid);
                }
            }

            if (methods_dest[m].getName().equals("setOwnerid")) {
                String ownerid = (String) object.getClass().getMethod("getOwnerid").invoke(object);

                if (ownerid == null || "".equals(ownerid)) {
                    methods_dest[m].invoke(persistent, userId);
                } else {
                    methods_dest[m].invoke(persistent, ownerid);
                }
            }
            // 将逻辑删除标志设定为 0
            if (methods_dest[m].getName().equals("setIsDeleted")) {
                methods_dest[m].invoke(persistent, "0");
            }
        }

        Method[] methods = objectClass.getSuperclass().getDeclaredMethods();

        // 判断是否在对象有id属性
        boolean flag = true;
        if (fetchId) {
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].getName().equals("setId")) {
                    methods[i].invoke(persistent, id);
                    flag = false;
                    break;
                }
            }
        }

        if (flag) {
            persistent.setObjectId(new ObjectId(className, map));
        }

        if (fetchId) {
            object.getClass().getMethod("setId", String.class).invoke(object, id);
        }

        try {
            // 提交修改
            context.commitChanges();
        } catch (Exception e) {
            // 发生异常回滚操作
            context.rollbackChanges();
            throw e;
        }
        return persistent;
    }

    /**
     * 方法名称：insert 方法描述：对每个List<Bean>持久化操作
     * 
     * @param list
     * @throws Exception
     */
    public void insert(List<? extends CayenneDataObject> list) throws Exception {
        // Delegates with a null prefix, so IDGenerator's unprefixed list generator is used.
        insert(list, null);
    }

    /**
     * 方法名称：insert 方法描述：对每个class的List<Bean>持久化操作
     * 
     * @param list
     * @throws Exception
     */
    public void insert(List<? extends CayenneDataObject> list, String prefix) throws Exception {

        // An empty list does nothing: no sequence query and no commit.
        if (list.size() > 0) {
            List id_seq;

            // 不同版本选择不同环境插入sequence
            String version = ConfUtil.getCCPropertie("com.zentario.app.version");
            // One sequence value is fetched for the whole list and IDGenerator expands it into
            // list.size() ids, index-aligned with list. With a non-null prefix, the prefixed
            // generator is used.
            if ("PRIVATE".equals(version.toUpperCase())) {
                // 私有化版本
                String dbIndex = ConfUtil.getCCPropertie("zentario.private.orgnode");
                id_seq = DButil.getUserContext(dbIndex).performQuery("select_id_seq", false);
            } else {
                // 公有云版本
                id_seq = DButil.getPublicContext().performQuery("select_id_seq", false);
            }

            Map map = new HashMap();
            String[] ids = null;
            if (prefix != null) {
                ids = IDGenerator
                        .generateIDForListWithPrefix(((BigDecimal) ((DataRow) id_seq.get(0)).get("nextval")).longValue(),
                                list.size(), prefix);
            } else {
                ids = IDGenerator
                        .generateIDForList(((BigDecimal) ((DataRow) id_seq.get(0)).get("nextval")).longValue(), list.size());
            }

            // Holds the context-registered copies, index-aligned with list and ids.
            Object[] object = new Object[list.size()];
            for (int i = 0; i < list.size(); i++) {

                // 使用反射方法生成对象
                Class objectClass = list.get(i).getClass();

                boolean fetchId = true;

                // A bean that already has an id keeps it, and its ids[i] is then left unused. Each
                // caller bean is next marked with persistence state 1, Cayenne's TRANSIENT, before
                // its values are copied.
                String objid = (String) list.get(i).getClass().getMethod("getId").invoke(list.get(i));

                if (objid != null && !objid.equals("")) {
                    fetchId = false;
                }
                // 设置对象状态
                list.get(i).setPersistenceState(1);

                // 生成ID
                map.put("id", ids[i]);

                // 获得对象并赋值
                object[i] = context.newObject(objectClass);

                // Unlike single insert, creator and modifier here are always userId and both dates
                // always now; only the owner can keep a copied value.
                Persistent persistent = (Persistent) object[i];

                ObjectUtil.copyProperties(persistent, list.get(i));

                Method[] methods_dest = persistent.getClass().getSuperclass().getDeclaredMethods();

                // 给持久化后的对象赋值
                for (int m = 0; m < methods_dest.length; m++) {
                    if (methods_dest[m].getName().equals("setCreatedate")
                            || methods_dest[m].getName().equals("setLastmodifydate")) {
                        methods_dest[m].invoke(persistent, new Date());
                    }
                    if (methods_dest[m].getName().equals("setCreatebyid")
                            || methods_dest[m].getName().equals("setLastmodifybyid")) {
                        methods_dest[m].invoke(persistent, userId);
                    }
                    if (methods_dest[m].getName().equals("setOwnerid")) {
                        // Reads the owner from the registered copy after copyProperties, so a
                        // copied non-empty owner survives; otherwise userId is written.
                        String ownerid = (String) object[i].getClass().getMethod("getOwnerid").invoke(object[i]);

                        if (ownerid == null || "".equals(ownerid)) {
                            methods_dest[m].invoke(persistent, userId);
                        } else {
                            methods_dest[m].invoke(persistent, ownerid);
                        }
                    }
                    // 将逻辑删除标志设定为 0
                    if (methods_dest[m].getName().equals("setIsDeleted")) {
                        methods_dest[m].invoke(persistent, "0");
                    }
                }

                // getMethods returns public methods including inherited ones, unlike the
                // getDeclaredMethods scans above.
                Method[] methods = objectClass.getSuperclass().getMethods();

                // 判断是否在对象有id属性
                if (fetchId) {
                    for (int j = 0; j < methods.length; j++) {
                        if (methods[j].getName().equals("setId")) {
                            methods[j].invoke(persistent, ids[i]);
                            break;
                        }
                    }
                }
            }
            // All registered copies are committed together, so one failing row rolls back the
            // whole batch.
            try {
                // 提交修改
                context.commitChanges();
            } catch (Exception e) {
                // 发生异常回滚操作
                context.rollbackChanges();
                throw e;
            }
        }
    }

    /**
     * 方法名称：update 方法描述：对每个Bean持久化操作(此方法无法修改相关联对象)
     * 
     * @param bean
     * @throws Exception
     *             void
     */
    public void update(CayenneDataObject bean) throws Exception {
        // Plain alias of updateObject.
        updateObject(bean);
    }

    /**
     * 方法名称：updateObject 方法描述：对每个class的bean持久化操作(此方法无法修改相关联对象)
     * 
     * @param bean
     * @throws Exception
     *             void
     */
    public void updateObject(CayenneDataObject bean) throws Exception {

        // The branch is chosen by persistence state. State 1 (Cayenne's TRANSIENT) means the bean
        // is not registered in a context, so the stored record is fetched by id and the bean's
        // values are copied onto it. Any other state means the bean already belongs to a context,
        // and only its modification stamps are set before commit.
        try {
            Persistent dataObject = null;
            if (bean.getPersistenceState() == 1) {
                // 查询该主键id的所有数据
                String objid = (String) bean.getClass().getMethod("getId").invoke(bean);

                // 验证对象是否存在
                if (objid != null && !objid.equals("")) {
                    // queryByIdNoSession applies and then clears any queued prefetch paths and
                    // orderings. An id with no stored row raises BusiException, which the catch
                    // below turns into a rollback and rethrow.
                    List queryList = queryByIdNoSession(bean.getClass(), objid);
                    if (queryList.size() == 0) {
                        throw new BusiException(
                                "对象" + bean.getClass().getSimpleName() + " id=" + "'" + objid + "'" + " 不存在");
                    }
                    dataObject = (Persistent) queryList.get(0);
                } else if (bean.getClass().getMethod("getId").invoke(bean) != null) {
                    // 空字符串主键置为null
                    bean.getClass().getMethod("setId", String.class).invoke(bean, new Object[]{null});
                }

                // Creation date and creator are read from the stored record before copying, so
                // they can be restored after copyProperties overwrites them with the bean's
                // values, which may be null.
                Date createDate = (Date) dataObject.getClass().getSuperclass().getDeclaredMethod("getCreatedate")
                        .invoke(dataObject);
                String createById = (String) dataObject.getClass().getSuperclass().getDeclaredMethod("getCreatebyid")
                        .invoke(dataObject);

                // The bean's values land on the fetched, context-registered record. The commit
                // writes that record, not the bean.
                ObjectUtil.copyProperties(dataObject, bean);
                Method[] methods_dest = dataObject.getClass().getSuperclass().getDeclaredMethods();
                // 给持久化后的对象赋值，保留原创建时间和创建人
                for (int m = 0; m < methods_dest.length; m++) {
                    if (methods_dest[m].getName().equals("setLastmodifydate")) {
                        methods_dest[m].invoke(dataObject, new Date());
                    }
                    if (methods_dest[m].getName().equals("setLastmodifybyid")) {
                        methods_dest[m].invoke(dataObject, userId);
                    }
                    if (methods_dest[m].getName().equals("setCreatedate")) {
                        methods_dest[m].invoke(dataObject, createDate);
                    }
                    if (methods_dest[m].getName().equals("setCreatebyid")) {
                        methods_dest[m].invoke(dataObject, createById);
                    }
                }
            } else {
                // 给持久化后的对象赋值
                Method[] methods_orig = bean.getClass().getSuperclass().getDeclaredMethods();

                // Only the two modification fields are touched. The bean must be registered in
                // this.context for the commit below to store its values.
                for (int m = 0; m < methods_orig.length; m++) {
                    if (methods_orig[m].getName().equals("setLastmodifydate")) {
                        methods_orig[m].invoke(bean, new Date());
                    }
                    if (methods_orig[m].getName().equals("setLastmodifybyid")) {
                        methods_orig[m].invoke(bean, userId);
                    }
                }
            }

            // One commit serves both branches.
            context.commitChanges();
        } catch (Exception e) {
            // 发生异常回滚操作
            context.rollbackChanges();
            throw e;
        }
    }

    /**
     * 方法名称：update 方法描述：List对象持久化操作(无法修改有关联对象）
     * 
     * @param oldObjects
     *            持久化前List对象
     * @param newObjects
     *            对象集合，业务层修改后对象
     * @throws Exception
     *             void
     */
    public void update(List<? extends CayenneDataObject> oldObjects, List<? extends CayenneDataObject> newObjects)
            throws Exception {

        try {
            // Only lists of equal, non-zero length are processed; otherwise nothing is written and
            // no commit happens.
            if (oldObjects.size() == newObjects.size() && oldObjects.size() > 0) {
                // Matching is by id, not by position: old [A, B] with new [B, A] pairs A with A
                // and B with B. oldId must be non-null because equals is called on it. An old
                // object with no match stays untouched, and the first matching new object wins.
                for (int i = 0; i < oldObjects.size(); i++) {
                    // 获得第i个oldObject的id
                    Method oldMethod = oldObjects.get(i).getClass().getMethod("getId");
                    String oldId = (String) oldMethod.invoke(oldObjects.get(i));

                    for (int j = 0; j < newObjects.size(); j++) {
                        Method newMethod = newObjects.get(j).getClass().getMethod("getId");
                        String newId = (String) newMethod.invoke(newObjects.get(j));

                        // 判断id是否一致
                        if (oldId.equals(newId)) {

                            // Creation fields are saved before the copy and written back after it,
                            // as in updateObject.
                            Date createDate = (Date) oldObjects.get(i).getClass().getSuperclass()
                                    .getDeclaredMethod("getCreatedate").invoke(oldObjects.get(i));
                            String createById = (String) oldObjects.get(i).getClass().getSuperclass()
                                    .getDeclaredMethod("getCreatebyid").invoke(oldObjects.get(i));

                            // 把newobject的值赋值给oldObject
                            ObjectUtil.copyProperties(oldObjects.get(i), newObjects.get(j));
                            // These setters are looked up with getDeclaredMethod on the superclass
                            // and exact parameter types, so a missing one throws
                            // NoSuchMethodException and triggers the rollback.
                            Method setDate = oldObjects.get(i).getClass().getSuperclass()
                                    .getDeclaredMethod("setLastmodifydate", new Class[]{Date.class});
                            Method setOwnerId = oldObjects.get(i).getClass().getSuperclass()
                                    .getDeclaredMethod("setLastmodifybyid", new Class[]{String.class});

                            setDate.invoke(oldObjects.get(i), new Date());
                            setOwnerId.invoke(oldObjects.get(i), userId);

                            oldObjects.get(i).getClass().getSuperclass()
                                    .getDeclaredMethod("setCreatedate", new Class[]{Date.class})
                                    .invoke(oldObjects.get(i), createDate);
                            oldObjects.get(i).getClass().getSuperclass()
                                    .getDeclaredMethod("setCreatebyid", new Class[]{String.class})
                                    .invoke(oldObjects.get(i), createById);
                            break;
                        }
                    }
                }
                // The old objects must belong to this context for the commit to store the copied
                // values.
                context.commitChanges();
            }
        } catch (Exception e) {
            // 发生异常回滚操作
            context.rollbackChanges();
            throw e;
        }
    }

    /**
     * 方法名称：update 方法描述：List对象持久化操作(无法修改有关联对象）
     * @param newObjects
     * @throws Exception
     * void
     */
    public void update(List <? extends CayenneDataObject>newObjects) throws Exception{
    	// An empty list does nothing. Old rows are loaded with an id-in condition from
    	// QueryUtils.convertListToIn, parsed as a Cayenne expression on the first element's class,
    	// so all elements are assumed to share that class. This query honours the page setting and
    	// queued orderings. With paging on, the loaded list can be shorter than newObjects, and
    	// the size check in update then skips every write.
    	if(newObjects.size()>0){
    		//把id集合拼接为id in()条件
    		String ids=QueryUtils.convertListToIn(newObjects);
    		//从内容中查找old对象集合
    		List oldList=query(newObjects.get(0).getClass(), "id in" + ids);
    		update(oldList, newObjects);
    	}
    }
    /**
     * 方法名称：delete 方法描述：按照dataObjectClass class和主键对Bean进行删除
     * 
     * @param dataObjectClass
     * @param id
     * @throws Exception
     *             void
     */
    public void delete(Class dataObjectClass, String id) throws Exception {
        // A null or empty id does nothing; otherwise the id must have at least three characters.
        try {
            // 验证非法id是否存在
            if (id != null && !id.equals("")) {
                // 获得前3位字符
                String prefix = id.substring(0, 3);
                // The first three id characters must match a TpSysObject prefix with tableType 2
                // or 3, i.e. prefix = p AND (tableType = 2 OR tableType = 3). When no such entry
                // exists, the row is hard-deleted through deleteObject instead.
                Expression objExp = ExpressionFactory.matchExp("prefix", prefix).andExp(
                        ExpressionFactory.matchExp("tableType", "2").orExp(ExpressionFactory.matchExp("tableType", "3")));
                // this.query applies the current page setting and orderings, then clears queued
                // state.
                List<TpSysObject> objList = this.query(TpSysObject.class, objExp);

                // 判断表类型是否为2或3
                if (objList.size() > 0) {
                    // 判断主键中id是否存在
                    List recordList = this.queryByIdNoSession(dataObjectClass, id);
                    // Soft delete. A TpSysRecycle entry records the id, the matching TpSysObject's
                    // id as type, the record's name when getName returns non-null, and the
                    // deleting user and time. The record class must expose getName and
                    // setIsDeleted(String). If no row has this id, nothing happens.
                    if (recordList.size() > 0) {
                        // 删除操作只修改逻辑删除字段值为1，然后生成一笔记录到回收站
                        CayenneDataObject record = (CayenneDataObject) recordList.get(0);

                        // 生成回收站对象
                        TpSysRecycle recycle = new TpSysRecycle();
                        recycle.setRecordId(id);
                        recycle.setType(objList.get(0).getId());
                        if (record.getClass().getMethod("getName").invoke(record) != null) {
                            recycle.setRecordName(record.getClass().getMethod("getName").invoke(record).toString());
                        }
                        recycle.setDeletedby(userId);
                        // insert(recycle) generates the recycle id and commits on its own, before
                        // the flag change. A failure in the later update therefore leaves the
                        // already committed recycle row in place. The fetched record is registered
                        // in this context, so update only stamps its modification fields.
                        recycle.setDeletionDate(new Date());

                        // 插入回收站数据表
                        this.insert(recycle);

                        // 将逻辑删除字段值设为1
                        record.getClass().getMethod("setIsDeleted", String.class).invoke(record, "1");

                        // 更新到数据库
                        this.update(record);
                    }
                } else {
                    // 执行删除操作
                    this.deleteObject(dataObjectClass, id);

                    // 提交修改
                    context.commitChanges();
                }

            }

        } catch (Exception e) {
            // 发生异常回滚操作
            context.rollbackChanges();
            throw e;
        }
    }

    /**
     * descript: 删除对象
     * 
     * @param dataObjectClass
     * @param id
     * @throws Exception
     */
    public void deleteObject(Class dataObjectClass, Object id) throws Exception {
        // 执行删除操作
        Object dataObject = (Object) DataObjectUtils.objectForPK(context, dataObjectClass, id);
        // objectForPK fetches by primary key. The delete commits at once with no rollback of its
        // own, so callers such as delete(Class, String) provide that.
        context.deleteObject(dataObject);
        context.commitChanges();
    }

    /**
     * 方法名称：delete 方法描述：delete方法根据数据实体对象删除
     * 
     * @param beanObject
     * @throws Exception
     *             void
     */
    public void delete(Persistent beanObject) throws Exception {
        // The commit covers this deletion plus anything else pending in the context.
        try {
            context.deleteObject(beanObject);

            // 提交修改
            context.commitChanges();
        } catch (Exception e) {
            context.rollbackChanges();
            throw e;
        }
    }

    /**
     * 方法名称：deleteBySQL 方法描述：根据SQL语句删除dataObjectClass class的Bean
     * 
     * @param dataObjectClass
     * @param sql
     * @throws Exception
     *             void
     */
    public void deleteBySQL(Class dataObjectClass, String sql) throws Exception {
        // The string is a Cayenne expression over entity properties, not SQL. Matching objects are
        // loaded first and then deleted in one commit; queued prefetches and orderings are neither
        // used nor cleared.
        try {

            // 生成表达式
            Expression exp = Expression.fromString(sql);

            // 生成查询集
            SelectQuery query = new SelectQuery(dataObjectClass, exp);

            // 执行查询操作
            List list = context.performQuery(query);

            // 批量删除
            context.deleteObjects(list);

            // 提交修改
            context.commitChanges();

        } catch (Exception e) {
            context.rollbackChanges();
            throw e;
        }
    }

    /**
     * 方法名称：delete 方法描述：删除list对象
     * 
     * @param list
     * @throws Exception
     *             void
     */
    public void delete(List list) throws Exception {
        // The objects must be registered in this context for the deletion to reach the database.
        try {
            context.deleteObjects(list);

            // 提交修改
            context.commitChanges();
        } catch (Exception e) {
            context.rollbackChanges();
            throw e;
        }

    }

    /**
     * 方法名称：queryById 方法描述：返回queryClass对应的表中根据Id查询的对象
     * 
     * @param dataObjectClass
     * @param id
     * @return Object
     * @throws Exception
     */
    public List queryById(Class dataObjectClass, Object id) throws Exception {

        // Returns the whole result list rather than one object, and an empty list means no match.
        // id is cast to String, so any other type throws ClassCastException. Queued prefetch paths
        // are applied and then cleared along with orderings; the page setting is ignored.
        Object dataObject = null;

        // 生成表达式
        Expression exp = ExpressionFactory.matchExp("id", (String) id);

        // 生成查询集
        SelectQuery query = new SelectQuery(dataObjectClass, exp);

        // 设置预抓取属性（一个查询对应好几次数据库查询）
        for (String prefetchPath : prefetchPathList) {
            query.addPrefetch(prefetchPath);
        }

        // 执行查询操作
        List list = context.performQuery(query);

        if (list.size() > 0) {
            dataObject = list.get(0);
        }

        clearProperties();

        return list;
    }

    /**
     * 方法名称：queryByIdNoSession 方法描述：返回queryClass对应的表中根据Id查询的对象(没有session限制)
     * 
     * @param dataObjectClass
     * @param id
     * @return Object
     * @throws Exception
     */
    public List queryByIdNoSession(Class dataObjectClass, Object id) throws Exception {

        // Body identical to queryById, including the String cast and the clearing of queued state.
        Object dataObject = null;

        // 生成表达式
        Expression exp = ExpressionFactory.matchExp("id", (String) id);

        // 生成查询集
        SelectQuery query = new SelectQuery(dataObjectClass, exp);

        // 设置预抓取属性（一个查询对应好几次数据库查询）
        for (String prefetchPath : prefetchPathList) {
            query.addPrefetch(prefetchPath);
        }

        // 执行查询操作
        List list = context.performQuery(query);

        if (list.size() > 0) {
            dataObject = list.get(0);
        }

        clearProperties();

        return list;
    }

    /**
     * 方法名称：query 方法描述：按照queryClass中的表达式查出的对象集合
     * 
     * @param dataObjectClass
     * @param exp
     * @return
     */
    public List query(Class dataObjectClass, Expression exp) {

        List resultList = new ArrayList();

        // 生成查询集
        SelectQuery query = new SelectQuery(dataObjectClass, exp);

        // 设置预抓取属性（一个查询对应好几次数据库查询）
        for (String prefetchPath : prefetchPathList) {
            query.addPrefetch(prefetchPath);
        }
        // 如果 page == -1 主要控制查全部数据的执行流程，化繁为简。
        if (page != -1) {
            // 分页操作
            totalCount = context.performQuery(query).size();
            // Ceiling division: totalCount 23 with pageSize 10 gives 23 % 10 = 3, so 23 / 10 + 1 =
            // 3 pages. The count comes from running the unpaged query and taking its size, which
            // loads every matching row once.
            totalPage = totalCount % pageSize == 0 ? totalCount / pageSize : totalCount / pageSize + 1;

            // Pages count from 1: page 3 of size 10 starts at offset 20 and fetches at most 10
            // rows.
            query.setFetchOffset((page - 1) * pageSize);
            query.setFetchLimit(pageSize);
        }

        // With no queued orderings, results are sorted by id descending. The default is added to
        // the shared list, which clearProperties then discards.
        if (orderings.size() <= 0) {
            Ordering ordering = new Ordering("id", SortOrder.DESCENDING);
            orderings.add(ordering);
        }

        // 排序设置
        query.addOrderings(orderings);

        resultList = context.performQuery(query);

        // Resets prefetches and orderings but not page or pageSize, so paging stays on for later
        // calls until setPage(-1).
        clearProperties();

        return resultList;
    }

    /**
     * 方法名称：query 方法描述：按照queryClass中的表达式和限制条数查出的对象集合
     * 
     * @param beanClass
     * @param sql
     * @param fetchLimit
     * @return
     */
    public List query(Class beanClass, String sql, int fetchLimit) {

        // 生成表达式
        Expression exp = Expression.fromString(sql);

        // 生成查询集
        SelectQuery query = new SelectQuery(beanClass, exp);

        // 设置预抓取属性（一个查询对应好几次数据库查询）
        for (String prefetchPath : prefetchPathList) {
            query.addPrefetch(prefetchPath);
        }

        // No paging here: fetchLimit alone caps the rows, and page and totals are left untouched.
        if (orderings.size() <= 0) {
            Ordering ordering = new Ordering("id", SortOrder.DESCENDING);
            orderings.add(ordering);
        }

        // 限制条数
        query.setFetchLimit(fetchLimit);
        // 排序设置
        query.addOrderings(orderings);

        List resultList = context.performQuery(query);

        clearProperties();

        return resultList;
    }

    /**
     * descript: 跟系统共用缓存
     * 
     * @param beanClass
     * @param sql
     * @return List
     */
    public List queryWithSharedCache(Class beanClass, String sql) {
        // A blank condition becomes 1=1, which matches every row. Prefetch paths are not applied
        // here, though clearProperties still discards them.
        if ("".equals(sql.trim())) {
            sql = "1=1";
        }

        // 生成表达式
        Expression exp = Expression.fromString(sql);

        // 生成查询集
        SelectQuery query = new SelectQuery(beanClass, exp);
        // SHARED_CACHE serves repeated identical queries from Cayenne's shared query cache, so
        // results can lag behind the database.
        query.setCacheStrategy(QueryCacheStrategy.SHARED_CACHE);

        if (orderings.size() <= 0) {
            Ordering ordering = new Ordering("id", SortOrder.DESCENDING);
            orderings.add(ordering);
        }

        // 排序设置
        query.addOrderings(orderings);

        List resultList = context.performQuery(query);

        clearProperties();

        return resultList;
    }

    /**
     * descript: 使用 SHARED_CACHE_REFRESH 缓存策略查询
     * 
     * @param beanClass
     * @param sql
     * @return List
     */
    public List queryWithSharedCacheRefresh(Class beanClass, String sql) {
        // Same blank-to-1=1 rule as queryWithSharedCache, and likewise no prefetch paths.
        if ("".equals(sql.trim())) {
            sql = "1=1";
        }

        // 生成表达式
        Expression exp = Expression.fromString(sql);

        // 生成查询集
        SelectQuery query = new SelectQuery(beanClass, exp);
        // SHARED_CACHE_REFRESH always hits the database and replaces the cached result, so later
        // SHARED_CACHE queries see the fresh rows.
        query.setCacheStrategy(QueryCacheStrategy.SHARED_CACHE_REFRESH);

        if (orderings.size() <= 0) {
            Ordering ordering = new Ordering("id", SortOrder.DESCENDING);
            orderings.add(ordering);
        }

        // 排序设置
        query.addOrderings(orderings);

        List resultList = context.performQuery(query);

        clearProperties();

        return resultList;
    }

    /**
     * 方法名称：query 方法描述：按照queryClass中的表达式和排序规则查出的对象集合
     * 
     * @param beanClass
     * @param sql
     * @return
     */
    public List query(Class beanClass, String sql) {

        // 生成表达式
        Expression exp = Expression.fromString(sql);

        // 生成查询集
        SelectQuery query = new SelectQuery(beanClass, exp);

        // 设置预抓取属性（一个查询对应好几次数据库查询）
        for (String prefetchPath : prefetchPathList) {
            query.addPrefetch(prefetchPath);
        }

        // 如果 page == -1 主要控制查全部数据的执行流程，化繁为简。
        if (page != -1) {
            // 分页操作
            totalCount = context.performQuery(query).size();
            // Same paging arithmetic and 1-based offset as the Expression overload. Unlike the
            // cached variants, sql is not blank-checked here.
            totalPage = totalCount % pageSize == 0 ? totalCount / pageSize : totalCount / pageSize + 1;

            query.setFetchOffset((page - 1) * pageSize);
            query.setFetchLimit(pageSize);
        }

        // Same id-descending default as the other object queries.
        if (orderings.size() <= 0) {
            Ordering ordering = new Ordering("id", SortOrder.DESCENDING);
            orderings.add(ordering);
        }

        // 排序设置
        query.addOrderings(orderings);

        List resultList = context.performQuery(query);

        clearProperties();

        return resultList;
    }

    /**
     * @param sql
     * @return 影响行数
     */
    public int[] queryNoneSelectBySQL(String sql) {

        // 使用SQLTemplate类执行SQL语句
        SQLTemplate query = null;

        // TpSysUser serves only as the root entity that routes the template. The statement runs at
        // once, independent of uncommitted object changes, and the array holds one update count
        // per executed statement.
        query = new SQLTemplate(TpSysUser.class, sql);

        // return是受影响行数
        int[] count = context.performNonSelectingQuery(query);
        return count;
    }

    /**
     * 方法名称：queryBySQL 方法描述：按照SQL语句查询对象集合
     * 
     * @param sql
     * @return
     */
    public List<Map> queryBySQL(String sql) {

        List<Map> result = new ArrayList<Map>();

        // 使用SQLTemplate类执行SQL语句
        SQLTemplate query = null;

        // TpSysObject serves only as the routing root. Rows pass through addMapResult with both
        // key forms and LOBs turned into strings.
        query = new SQLTemplate(TpSysObject.class, sql);

        addMapResult(query, result);

        return result;
    }

    /**
     * descript: 按照SQL语句查询对象集合 跟系统共用缓存
     * 
     * @param sql
     * @return
     */
    public List<Map> queryBySqlWithSharedCache(String sql) {
        List<Map> result = new ArrayList<Map>();

        // 使用SQLTemplate类执行SQL语句
        SQLTemplate query = null;

        query = new SQLTemplate(TpSysObject.class, sql);

        // Same as queryBySQL, but repeated identical SQL is answered from the shared cache.
        query.setCacheStrategy(QueryCacheStrategy.SHARED_CACHE);

        addMapResult(query, result);

        return result;
    }

    /**
     * descript: 按照SQL语句查询对象集合 使用 SHARED_CACHE_REFRESH 缓存策略
     * 
     * @param sql
     * @return
     */
    public List<Map> queryBySqlWithSharedCacheRefresh(String sql) {
        List<Map> result = new ArrayList<Map>();

        // 使用SQLTemplate类执行SQL语句
        SQLTemplate query = null;

        query = new SQLTemplate(TpSysObject.class, sql);

        // Same as queryBySQL, but always re-executed, with the shared cache entry replaced.
        query.setCacheStrategy(QueryCacheStrategy.SHARED_CACHE_REFRESH);

        addMapResult(query, result);

        return result;
    }

    /**
     * descript: 使用数据表里的Data Mapper配置 这个方法是用来查询由程序端定义列名的SQL查询
     * 
     * @param sql
     * @return
     */
    public List<Map> queryDataTableBySql(String sql) {
        List<Map> mapList = new ArrayList<Map>();

        // 使用SQLTemplate类执行SQL语句
        SQLTemplate query = new SQLTemplate(TpStdDatatable1.class, sql);
        // Fetched as raw data rows. Keys are stored only in their parseFieldName form, in row
        // order, and Clob or Blob values are passed through unconverted.
        query.setFetchingDataRows(true);

        List<DataRow> result = context.performQuery(query);

        for (int i = 0; i < result.size(); i++) {
            // 行记录map
            Map map = new LinkedHashMap();

            DataRow row = result.get(i);
            Set<String> set = row.keySet();
            Iterator it = set.iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                Object o = row.get(key);
                map.put(QueryUtils.parseFieldName(key.toLowerCase()), o);
            }

            mapList.add(map);
        }

        return mapList;
    }

    /**
     * 方法名称：queryBySQLNoChange 方法描述：按照SQL语句查询对象集合，字段保存
     * 
     * @param sql
     * @return
     */
    public List<Map> queryBySQLNoChange(String sql) {

        List<Map> result = new ArrayList<Map>();

        // 使用SQLTemplate类执行SQL语句
        SQLTemplate query = null;

        // Keys are only lower-cased, without parseFieldName, while LOB values are still converted.
        query = new SQLTemplate(TpSysUser.class, sql);

        addMapResult(query, result, false);

        return result;
    }

    /**
     * 方法名称：queryBySQL 方法描述：按照SQL语句查询对象集合(有分页)
     * 
     * @param sql
     * @return
     */
    @Deprecated
    public List<Map> queryBySQL(String sql, int page, int pageSize) {

        List<Map> result = new ArrayList<Map>();

        // 使用SQLTemplate类执行SQL语句
        SQLTemplate query = null;

        // The page and pageSize parameters shadow the fields, so the field values stay unchanged
        // here, but totalCount and totalPage are updated.
        query = new SQLTemplate(TpSysUser.class, sql);
        // 分页操作
        query.setFetchOffset((page - 1) * pageSize);
        query.setFetchLimit(pageSize);

        addMapResult(query, result);

        // The count runs sql a second time, wrapped by queryCountBySQL, so the statement must be
        // valid as a subquery. A pageSize of 0 would divide by zero on the next line.
        totalCount = queryCountBySQL(sql);
        totalPage = totalCount % pageSize == 0 ? totalCount / pageSize : totalCount / pageSize + 1;

        return result;
    }

    /**
     * Like the deprecated paged queryBySQL but without the count query, so totalCount and
     * totalPage keep their old values.
     */
    public List<Map> pageQueryBySQL(String sql, int page, int pageSize) {

        List<Map> result = new ArrayList<Map>();

        // 使用SQLTemplate类执行SQL语句
        SQLTemplate query = new SQLTemplate(TpSysUser.class, sql);
        // 分页操作
        query.setFetchOffset((page - 1) * pageSize);
        query.setFetchLimit(pageSize);

        addMapResult(query, result);

        return result;
    }

    /**
     * descript: 添加列的去掉下划线，并且转换成驼峰式 用于前台页面显示数据
     * 
     * @param query
     * @param mapList
     *            void
     */
    public void addMapResult(SQLTemplate query, List mapList) {
        // Delegates with alter set to true, so each value is stored under both key forms.
        addMapResult(query, mapList, true);
    }

    /**
     * Row maps are LinkedHashMaps, so keys keep the column order of the data row. With alter set,
     * each value is stored under the parseFieldName form and under the lower-cased column name;
     * when both names are equal, the map holds a single entry.
     */
    public void addMapResult(SQLTemplate query, List mapList, boolean alter) {
        query.setFetchingDataRows(true);
        List<DataRow> result = context.performQuery(query);

        for (int i = 0; i < result.size(); i++) {
            // 行记录map
            Map map = new LinkedHashMap();

            DataRow row = result.get(i);
            Set<String> set = row.keySet();
            Iterator it = set.iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                Object o = row.get(key);
                // Clob and Blob values are turned into strings through QueryUtils before storing,
                // so the maps hold no LOB handles.
                if (o instanceof Clob) {
                    o = QueryUtils.clob2String((Clob) o);
                } else if (o instanceof Blob) {
                    o = QueryUtils.blob2String((Blob) o);
                }
                if (alter) {
                    map.put(QueryUtils.parseFieldName(key.toLowerCase()), o);
                    map.put(key.toLowerCase(), o);
                } else {
                    // 不修改key
                    map.put(key.toLowerCase(), o);
                }
            }

            // Rows are appended to the caller's list, which is not cleared first.
            mapList.add(map);
        }
    }

    /*
     * descript: 从查询的sql语句中提取需要用返回的列名的列表
     * 
     * @param sql
     * 
     * @return List<String>
     */

    public List<String> fetchColumnName(String sql) {
        // Extracts the output column names of a SELECT. It pairs each select keyword with its own
        // from and cuts the text before the first select's from. It then collects the word before
        // each comma outside parentheses, plus the last word. Example: select a, (select b from t)
        // c from u yields [a, c].
        List<String> columnNameList = new ArrayList<String>();
        List<Integer> select = new ArrayList<Integer>();
        List<Integer> left_braces = new ArrayList<Integer>();
        Map<Integer, Boolean> right_braces = new HashMap<Integer, Boolean>();
        // A value of true marks a from position that no select has claimed yet.
        Map<Integer, Boolean> from = new HashMap<Integer, Boolean>();

        // 把回车乱码转换为对应的空格
        sql = sql.replaceAll("\\s+", " ");
        // tempSQL is only the lower-cased copy, so offsets found in it are also used on sql.
        String tempSQL = sql.toLowerCase();

        Pattern pattern = Pattern.compile("\\s+from\\s+", Pattern.CASE_INSENSITIVE);
        Matcher match = pattern.matcher(tempSQL);

        while (match.find()) {
            from.put(match.start(), true);
        }

        /****************************/
        // 找到sql中所有的select的位置，判断一条完整的SQL，有多个子SQL的组成
        /****************************/
        pattern = Pattern.compile("\\bselect\\b", Pattern.CASE_INSENSITIVE);
        match = pattern.matcher(tempSQL);
        while (match.find()) {
            select.add(match.start());
        }

        /****************************/
        // 把select与第一个from进行匹配，找到完整一条子SQL的select和from
        /****************************/
        Map<Integer, Integer> select_from = new HashMap<Integer, Integer>();
        // Selects are paired from last to first, so inner and later subqueries claim their from
        // before the outer select does. In the example, the select at 11 claims the from at 19;
        // the outer select at 0 finds 19 already claimed and moves on to 29.
        for (int i = select.size() - 1; i >= 0; i--) {
            // Searching for the literal " from " lines up with the regex positions because
            // whitespace was collapsed to single spaces above.
            int position = tempSQL.indexOf(" from ", select.get(i));
            if (from.get(position) != null) {
                if (from.get(position)) {
                    from.put(position, false);
                    select_from.put(select.get(i), position);
                } else {
                    do {
                        position = tempSQL.indexOf(" from ", position + 1);
                    } while (!from.get(position));
                    from.put(position, false);
                    select_from.put(select.get(i), position);
                }
            }
        }

        // The text before the first select's from; in the example sql.substring(0, 29) is select
        // a, (select b from t) c.
        String selectPart = sql.substring(0, select_from.get(select.get(0)));

        /****************************/
        // 在select与from之间，如果有子查询，将会出现括号，排除括号中的字段，不予匹配
        /****************************/
        pattern = Pattern.compile("\\(", Pattern.CASE_INSENSITIVE);
        match = pattern.matcher(selectPart);
        while (match.find()) {
            left_braces.add(match.start());
        }
        pattern = Pattern.compile("\\)", Pattern.CASE_INSENSITIVE);
        match = pattern.matcher(selectPart);
        while (match.find()) {
            Map<Integer, Integer> right_map = new HashMap<Integer, Integer>();
            right_braces.put(match.start(), true);
        }

        Map<Integer, Integer> positons = new HashMap<Integer, Integer>();
        // Parentheses are paired the same way as select and from, last opening first, mapping each
        // opening offset to its closing offset; in the example 10 maps to 26.
        for (int i = left_braces.size() - 1; i >= 0; i--) {
            int position = selectPart.indexOf(")", left_braces.get(i));
            if (right_braces.get(position) != null) {
                if (right_braces.get(position)) {
                    right_braces.put(position, false);
                    positons.put(left_braces.get(i), position);
                } else {
                    do {
                        position = selectPart.indexOf(")", position + 1);
                    } while (!right_braces.get(position));
                    right_braces.put(position, false);
                    positons.put(left_braces.get(i), position);
                }
            }
        }

        // 匹配除子查询外的表或别名
        pattern = Pattern.compile("\\S+\\s+(as\\s+)*(\\w+\\s*)([,])", Pattern.CASE_INSENSITIVE);
        // The pattern needs a token, whitespace, an optional as, a word and a comma, and group 2
        // is that word. In the example, "select a," matches with group 2 a at offset 7.
        match = pattern.matcher(selectPart);

        while (match.find()) {
            Set set = positons.keySet();
            Iterator it = set.iterator();
            boolean flag = true;
            while (it.hasNext()) {
                int key = (int) it.next();
                int value = positons.get(key);
                // A name starting strictly inside any parenthesised range belongs to a subquery
                // and is dropped.
                if (match.start(2) < value && match.start(2) > key) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                columnNameList.add(match.group(2));

            }
        }
        // 加入最后一个字段
        columnNameList.add(selectPart.substring(selectPart.lastIndexOf(" ") + 1));

        // The entry added just above takes the text after the final space of the select part,
        // covering the last column, which has no trailing comma; c in the example.
        return columnNameList;
    }

    /**
     * 方法名称：queryCountBySQL 方法描述：获得SQL查询的数量，利用自带方法
     * 
     * @param sql
     * @return 数量
     */
    public int queryCountBySQL(String sql) {

        // The statement is wrapped as a derived table and counted. C is declared as the only
        // column result, so objectForQuery returns a scalar, and the Number cast accepts whichever
        // numeric type the driver returns before narrowing to int.
        String countSQL = "SELECT count(*) C ";

        countSQL += " from (" + sql + ")";

        // 配置返回的result
        SQLResult resultDescriptor = new SQLResult();
        resultDescriptor.addColumnResult("C");

        // 注意：此处用的是sql模板查询，实体可任意选择一个
        SQLTemplate countQuery = new SQLTemplate(TpSysUser.class, countSQL);
        // 替换result
        countQuery.setResult(resultDescriptor);

        // 执行count结果
        int count = ((Number) DataObjectUtils.objectForQuery(context, countQuery)).intValue();

        return count;
    }

    /**
     * 方法名称：queryDataRecordById 方法描述：根据Id前缀找到数据表，返回表中该Id的未删除记录
     * 
     * @param id
     * @return
     */
    public Map queryDataRecordById(String id) {

        // The first three id characters select the TpSysObject, with no table-type filter.
        // this.query applies the current page and orderings, then clears them.
        List<TpSysObject> objList = this.query(TpSysObject.class,
                ExpressionFactory.matchExp("prefix", id.substring(0, 3)));
        if (objList.size() > 0) {
            String table = objList.get(0).getDatatableName();
            // The table name is inserted from the TpSysObject as is. Single quotes in the id are
            // doubled, so o'x becomes o''x inside the literal, and only rows with is_deleted '0'
            // are returned.
            String sql = " select * from " + table + " where id=" + "'" + id.replace("'", "''") + "'"
                    + " and is_deleted=" + "'" + "0" + "'";
            List<Map> mapList = this.queryBySQL(sql);
            if (mapList.size() > 0) {
                return mapList.get(0);
            }
        }

        // null when no table matches the prefix or no live row has the id; otherwise the first row
        // map, with both key forms.
        return null;
    }

    /**
     * Paths pile up until the next object query applies them and clearProperties drops them.
     */
    public void addPrefetch(String prefetchPath) {
        prefetchPathList.add(prefetchPath);
    }

    /**
     * Fresh lists replace the old ones; page, pageSize and the totals are not reset.
     */
    public void clearProperties() {
        prefetchPathList = new ArrayList<String>();
        orderings = new ArrayList<Ordering>();
    }

    /**
     * 方法名称：addOrdering 方法描述：加入排序字段
     * 
     * @param fieldName
     * @param order
     */
    public void addOrdering(String fieldName, String order) {
        Ordering ordering = null;
        // Only the exact lower-case strings asc and desc add an ordering; anything else, such as
        // ASC, is ignored without error. order must be non-null.
        if (order.equals("asc")) {
            ordering = new Ordering(fieldName, SortOrder.ASCENDING);
        }
        if (order.equals("desc")) {
            ordering = new Ordering(fieldName, SortOrder.DESCENDING);
        }
        if (ordering != null) {
            orderings.add(ordering);
        }
    }

    /**
     * 方法名称：getPage 方法描述：获得页数
     * 
     * @return
     */
    public int getPage() {
        return page;
    }

    /**
     * 方法名称：setPage 方法描述：设置返回页
     * 
     * @param page
     */
    public void setPage(int page) {
        // -1 turns paging off; any other value turns it on for the object query methods, with
        // pages counted from 1.
        this.page = page;
    }

    /**
     * 方法名称：getPageSize 方法描述：获得页面显示的数据条目数
     * 
     * @return
     */
    public int getPageSize() {
        return pageSize;
    }

    /**
     * 方法名称：setPageSize 方法描述：设置显示条目数
     * 
     * @param pageSize
     */
    public void setPageSize(int pageSize) {
        // Must be non-zero before paging is enabled, because it is used as a divisor.
        this.pageSize = pageSize;
    }

    /**
     * 方法名称：getTotalPage 方法描述：获得总页数
     * 
     * @return
     */
    public int getTotalPage() {
        // Meaningful only after a paged query call.
        return totalPage;
    }

    /**
     * 方法名称：getTotalCount 方法描述：获得总数量
     * 
     * @return
     */
    public int getTotalCount() {
        // Meaningful only after a paged query call or setTotalCount.
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        // Overrides the count set by paged queries; totalPage is not recomputed.
        this.totalCount = totalCount;
    }

}
