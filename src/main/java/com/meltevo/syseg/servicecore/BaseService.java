/*
 * Base class for data services: it holds one Cayenne DataContext per user and runs generic insert,
 * update, delete and query operations on data objects, reaching their getters and setters through
 * reflection. The constructors take the context either from the logged-in user or from a given
 * UserInfo. Inserts draw ids from a database sequence and fill in the audit fields, and updates
 * keep the creation fields while stamping the modification fields. Queries read shared mutable
 * state that callers set beforehand with addPrefetch, addOrdering, setPage and setPageSize;
 * several of them reset prefetches and orderings afterwards and write totalCount and totalPage as
 * side effects. Methods that change data commit the shared context and roll it back before
 * rethrowing on failure.
 */
package com.meltevo.syseg.servicecore;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.zentario.core.utils.ConfUtil;
import com.meltevo.common.UserInfo;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.dbu.oltp.TpStdDatatable1;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysRecycle;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.dbu.opcf.TblOpUser;
import com.meltevo.platform.common.service.AppContextService;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.util.BeanUtils;
import com.meltevo.util.IDGenerator;
import com.meltevo.util.WebUtils;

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
import org.apache.cayenne.PersistenceState;
import org.apache.cayenne.Persistent;
import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.map.SQLResult;
import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.RefreshQuery;
import org.apache.cayenne.query.SQLTemplate;
import org.apache.cayenne.query.SelectQuery;
import org.apache.cayenne.query.SortOrder;

/**
 * BaseService（内含目前常用的增删改查方法，增加方法请参照注释）
 *
 */
public class BaseService {
    
    //数据上下文对象 (用来操作数据库)
    public DataContext context;
    
    /**
     * Read once when the class loads. Raw-SQL methods compare it with the name of the context's
     * parent data domain to choose the root entity of their SQLTemplate: TblOpUser for that
     * domain, a system entity otherwise.
     */
    public static String authDomain = ConfUtil.getCCPropertie("com.zentario.domain.load.unauth.name");
    //级联查询
    protected List<String> prefetchPathList = new ArrayList<String>();
    //排序
    protected List<Ordering> orderings = new ArrayList<Ordering>();
    
    /**
     * A value of -1 turns paging off. Any other value is a 1-based page number, and the paged
     * query methods then run the query twice: first in full to count the rows, then with offset
     * (page - 1) * pageSize. clearProperties does not reset it, so paging stays on for later calls
     * until the page is set back to -1.
     */
    protected int page = -1;
    
    /**
     * Used as a divisor when totalPage is computed, so it must be non-zero whenever page is not
     * -1.
     */
    protected int pageSize;
    
    /**
     * Ceiling of totalCount / pageSize, written by every paged query; for example, 25 rows with
     * pageSize 10 give 3.
     */
    protected int totalPage;
    
    /**
     * Row count of the last paged query, taken by fetching the whole unpaged result and reading
     * its size.
     */
    protected int totalCount;
    
    /**
     * Its user id goes into the create, modify and owner audit fields, so the insert and update
     * paths need it set. It stays null when no login domain is available or when the deprecated
     * constructor is used.
     */
    protected UserInfo userInfo;
    
    protected SelectQuery query;
    
    
    /**
     * 服务入口：ServiceCaller 按服务注册的方法名调用。子类覆盖 execute（或 excute）按 vs 中的方法分派。
     */
    public ServiceResult execute(ValueSet vs) throws Exception {
        // Entry point for callers; it just delegates to excute, so a subclass may override either
        // one. Overriding execute bypasses excute altogether.
        return excute(vs);
    }

    /**
     * 未覆盖时不做任何操作，返回空结果。
     */
    public ServiceResult excute(ValueSet vs) {
        return new ServiceResult();
    }

    /**
     * Obtains a context and userInfo only when a login domain is present; otherwise context stays
     * null and must be supplied through setContext or setUserInfo before any data call.
     */
    public BaseService() {
        //创建连接 ，返回到页面的对象
        String dbIndex = "";
        if (WebUtils.getLoginUserDomain() != null) {
            dbIndex = WebUtils.getLoginUserDomain();
            context = DButil.getUserContext(dbIndex);
            userInfo = WebUtils.getLoginUserInfo();
        }
        if (userInfo != null) {
            // Applies NLSSORT with the user's language to the new context. This runs only when a
            // user was found, so a service with no login user gets no language setting.
            NLSSORT.setNLSSORT(context,userInfo.getLanguage());
        }
    }
    
    /**
     * Builds the context from the user's db index and applies the language setting; userInfo must
     * not be null.
     */
    public BaseService(UserInfo userInfo){
    	this.userInfo = userInfo;
    	context = DButil.getUserContext(userInfo.getDbIndex());
        NLSSORT.setNLSSORT(context,userInfo.getLanguage());
    }
    
    @Deprecated
    public BaseService(DataContext context) {
       this.context = context;
       // This path applies the one-argument NLSSORT call with no language and leaves userInfo
       // null.
       NLSSORT.setNLSSORT(context);
    }
    /**
     * Replaces the current context with a fresh lookup by the user's db index. Unlike the UserInfo
     * constructor, it does not apply NLSSORT to the new context.
     */
    public void setUserInfo(UserInfo userInfo){
    	this.userInfo = userInfo;
    	context = DButil.getUserContext(userInfo.getDbIndex());
    }
    /**
     * 单实体插入（调用insertObject）
     */
    
    public String insert(CayenneDataObject object) throws Exception{
        return insert(object, null);
    }
    
    /**
     * @ApiName 单实体主键不固定插入（调用insertObject）
     * @param CayenneDataObject object
     * @return String
     * @throws Exception
     */
    public String insert(CayenneDataObject object, String prefix) throws Exception{
        CayenneDataObject persistent = insertObject(object, prefix);
        // Reads the id back reflectively, so the entity class must expose a public getId returning
        // String. After insertObject this is either the caller's own id or the generated one.
        String id = (String)persistent.getClass().getMethod("getId").invoke(persistent);
        return id;
    }
    
    /**
     * 把对象转为持久化对象
     * @param CayenneDataObject object
     * @ApiName 单实体插入（生成ID）
     * @return CayenneDataObject 持久化对象
     * @throws Exception
     */
    public CayenneDataObject insertObject(CayenneDataObject object) throws Exception{
        return insertObject(object, null);
    }
    
    
    /**
     * 把对象转为持久化对象
     * @param CayenneDataObject object
     * @ApiName 单实体插入（生成ID）
     * @return CayenneDataObject 持久化对象
     * @throws Exception
     */
    
    public CayenneDataObject insertObject(CayenneDataObject object, String prefix) throws Exception {
        // An id the caller already set (not null and not empty) is reused; only a missing or empty
        // id triggers sequence-based generation.
        String id = "";
        boolean fetchId = true;
        //对象的class
        Class c = object.getClass();
        String objid = (String)object.getClass().getMethod("getId").invoke(object);
        if (objid != null && !objid.equals(""))
        {
            fetchId = false;
            id = objid;
        }
        // Simple class name, for example Foo for a.b.Foo, used as the entity name of the ObjectId
        // built below when no setId is applied.
        String className = c.getName().substring(c.getName().lastIndexOf(".")+1);
        Map map = new HashMap();
        List id_seq = null;
        if (fetchId) {
            // A version equal to PRIVATE in any letter case draws the sequence from the context of
            // the configured org node; any other value uses the public context. The property must
            // be set, because its value is upper-cased.
            String version = ConfUtil.getCCPropertie("com.zentario.app.version");
            if("PRIVATE".equals(version.toUpperCase())) {
            	String dbIndex = ConfUtil.getCCPropertie("zentario.private.orgnode");
                id_seq = DButil.getUserContext(dbIndex).performQuery("select_id_seq", false);
                // The first row's nextval is read as a BigDecimal, turned into a long and passed
                // to IDGenerator together with the prefix, which may be null.
                id = IDGenerator.generateID(((BigDecimal)((DataRow)id_seq.get(0)).get("nextval")).longValue(), prefix);
            } else {
                id_seq = DButil.getPublicContext().performQuery("select_id_seq", false);
                //调用生成ID类生成唯一ID
                id = IDGenerator.generateID(((BigDecimal)((DataRow)id_seq.get(0)).get("nextval")).longValue(), prefix);
            }
        }
        // Holds the primary key snapshot {"id": id} for the ObjectId fallback; when the caller
        // supplied the id, that id is used here.
        map.put("id", id);
        //把传入的对象变为持久化对象
        CayenneDataObject persistent = (CayenneDataObject)context.newObject(object.getClass());
        //复制属性
        BeanUtils.copyProperties(persistent,object);
        // Looks only at methods declared on the superclass of the new object's class, where the
        // generated setters are expected. A setter declared only on the subclass itself is not
        // stamped.
        Method[] methods_dest = persistent.getClass().getSuperclass().getDeclaredMethods();
        for (int m = 0; m < methods_dest.length; m++) {
            //创建时间
            if (methods_dest[m].getName().equals("setCreatedate") || methods_dest[m].getName().equals("setLastmodifydate"))
            {
                // Both the creation date and the last-modified date are stamped with the current
                // time on insert.
                methods_dest[m].invoke(persistent, new Date());
            }
            //创建人
            if (methods_dest[m].getName().equals("setCreatebyid") || methods_dest[m].getName().equals("setLastmodifybyid"))
            {
                // Creator and last modifier are both set to the current user, which requires
                // userInfo to be non-null.
                methods_dest[m].invoke(persistent, userInfo.getUserId());
            }
            //所有人
            if (methods_dest[m].getName().equals("setOwnerid"))
            {
              // A caller-supplied owner is kept only when a TpSysUser with that id exists; an
              // unknown or empty owner falls back to the current user. For example, ownerid "u1"
              // with no matching user becomes userInfo.getUserId(). The lookup also clears any
              // pending prefetches and orderings as a side effect.
              String ownerid = (String)object.getClass().getMethod("getOwnerid").invoke(object);
              if(ownerid != null && !"".equals(ownerid))
              {
                  List templist = queryByIdNoSession(TpSysUser.class,ownerid);
                  if(templist.size()>0)
                  {
                      methods_dest[m].invoke(persistent, ownerid);
                  }
                  else
                  {
                      methods_dest[m].invoke(persistent, userInfo.getUserId());
                  }
              }
              else
              {
                  methods_dest[m].invoke(persistent, userInfo.getUserId());
              }
            }
            
            //是否删除；
            if (methods_dest[m].getName().equals("setIsDeleted"))
            {
                // New records start as not deleted ("0"); the soft-delete path in delete later
                // sets "1".
                methods_dest[m].invoke(persistent, "0");
            }
        }
        
        Method[] methods = c.getSuperclass().getDeclaredMethods();
        //创建Id
        boolean flag = true;
        // The generated id is written through setId on the new object, and flag then records that
        // no ObjectId needs to be built.
        if(fetchId) {
            for (int i = 0; i < methods.length; i++)
            {
                if (methods[i].getName().equals("setId"))
                {
                    methods[i].invoke(persistent,id);
                    flag = false;
                    break;
                }
            }
        }
        if (flag)
        {
            // Reached when the caller supplied an id or no setId was found. The object id is then
            // built from the entity name and the id map.
            persistent.setObjectId(new ObjectId(className, map));
        }
        if(fetchId) {
            // Copies the generated id back onto the caller's object, so callers can read it after
            // the call returns.
            object.getClass().getMethod("setId", String.class).invoke(object, id);
        }
        try {
            // commitChanges commits every pending change in the shared context, not only this
            // object; on failure all of them are rolled back before the exception is rethrown.
            context.commitChanges();
            return persistent;
        } catch (Exception e) {
            context.rollbackChanges();
            throw e;
        }
    }
    
    /**
     * 批量插入
     * @param List
     * @throws Exception
     */
    public void insert(List<? extends CayenneDataObject> list) throws Exception{
        insert(list, null);
    }
    
    
    /**
     * 列表插入（生成List对象，循环遍历生成ID）
     * @param List
     * @throws Exception
     */
    public void insert(List<? extends CayenneDataObject> list, String prefix) throws Exception {
        // An empty list does nothing, and no commit happens.
        if (list.size() > 0) {
            List id_seq = null;
            String version = ConfUtil.getCCPropertie("com.zentario.app.version");
            // One sequence value is fetched for the whole batch, and IDGenerator derives
            // list.size() ids from it, with or without the prefix.
            if ("PRIVATE".equals(version.toUpperCase())) {
            	String dbIndex = ConfUtil.getCCPropertie("zentario.private.orgnode");
                id_seq = DButil.getUserContext(dbIndex).performQuery("select_id_seq", false);
            } else {
                //序列
                id_seq = DButil.getPublicContext().performQuery("select_id_seq", false);
            }
            Map map = new HashMap();
            //批量生成ID
            String[] ids = null;
            if (prefix != null) {
                ids = IDGenerator.generateIDForListWithPrefix(((BigDecimal)((DataRow)id_seq.get(0)).get("nextval")).longValue(), list.size(), prefix);
            } else {
                ids = IDGenerator.generateIDForList(((BigDecimal)((DataRow)id_seq.get(0)).get("nextval")).longValue(), list.size());
            }
            //Id和属性转为持久化对象
            Object[] object = new Object[list.size()];
            for (int i = 0; i < list.size(); i++) {
                //对象的class
                Class c = list.get(i).getClass();
                boolean fetchId = true;
                // Objects that already carry an id keep it. ids[i] is still indexed by position,
                // so the generated value for that slot simply goes unused.
                String objid = (String)list.get(i).getClass().getMethod("getId").invoke(list.get(i));
                if (objid != null && !objid.equals("")) {
                    fetchId = false;
                }
                // The caller's object is set to TRANSIENT before its properties are copied onto
                // the new object registered in the context.
                list.get(i).setPersistenceState(PersistenceState.TRANSIENT);
                map.put("id", ids[i]);
                //新建持久化对象（每生成一个Id 赋到这个持久化对象）
                object[i] = (Persistent)context.newObject(c);//新建持久化对象
                //复制属性
                Persistent persistent = (Persistent)object[i];
                BeanUtils.copyProperties(persistent,list.get(i));
                Method[] methods_dest = persistent.getClass().getSuperclass().getDeclaredMethods();
                for (int m = 0; m < methods_dest.length; m++) {
                    //创建时间
                    if (methods_dest[m].getName().equals("setCreatedate") || methods_dest[m].getName().equals("setLastmodifydate")) {
                    	methods_dest[m].invoke(persistent, new Date());
                    }
                    //创建人
                    if (methods_dest[m].getName().equals("setCreatebyid") || methods_dest[m].getName().equals("setLastmodifybyid")) {
                    	methods_dest[m].invoke(persistent, userInfo.getUserId());
                    }
                    //所有人
                    if (methods_dest[m].getName().equals("setOwnerid")) {
                    	// Unlike the single insert, the owner is always the current user here; any
                    	// ownerid on the source object is ignored.
                    	methods_dest[m].invoke(persistent, userInfo.getUserId());
                    }
                    //是否删除；
                    if (methods_dest[m].getName().equals("setIsDeleted")) {
                    	methods_dest[m].invoke(persistent, "0");
                    }
                }
                // Uses getMethods, which covers public inherited methods, rather than
                // getDeclaredMethods; setId is applied only when the id was generated.
                Method[] methods = c.getSuperclass().getMethods(); //取出父类方法
                //创建Id
                if (fetchId) {
                    for (int j = 0; j < methods.length; j++) {
                        if (methods[j].getName().equals("setId")) {
                        	methods[j].invoke(persistent, ids[i]);
                            break;
                        }
                    }
                }
            }
            try {//提交持久化变化值
                // A single commit covers the whole batch, so one failing row rolls back every row
                // in it.
                context.commitChanges();
            } catch (Exception e) {
                context.rollbackChanges();//回滚事务
                throw e;
            }
        }
    }
    
    /**
     * 单实体更新
     * @param CayenneDataObject 对象 
     *
     */
    public void update(CayenneDataObject bean) throws Exception {
        updateObject(bean);
    }
    
    
    /**
     * 单实体更新（包括一对一 一对多 多对多）
     * @param Object
     * @throws Exception
     */
    public void updateObject(CayenneDataObject bean) throws Exception {
        // A TRANSIENT bean is treated as a detached copy: its stored record is loaded by id, the
        // bean's properties are copied onto it, and the creation fields are restored. A bean
        // already registered in the context only gets its modification fields stamped, since its
        // changes are already tracked.
        try {
            //如果对象尚未注册到上下文
            if (bean.getPersistenceState() == PersistenceState.TRANSIENT) {
                Persistent dataObject = null;
                String objid = (String)bean.getClass().getMethod("getId").invoke(bean);
                if (objid != null && !objid.equals("")) {
                    // The lookup also clears pending prefetches and orderings. A missing record
                    // raises a BusiException naming the class and the id.
                    List queryList = queryByIdNoSession(bean.getClass(),objid); // 动态查询 返回对象
                    if (queryList.size() == 0) {
                        throw new BusiException("对象" + bean.getClass().getSimpleName() + " id='" + objid + "' 不存在");
                    }
                    //获取查询的第一个对象
                    dataObject = (Persistent)queryList.get(0);
                } else {
                    if (!dataObject.getClass().getSimpleName().equals(bean.getClass().getSimpleName())) {
                        return;
                    }
                    if (bean.getClass().getMethod("getId").invoke(bean) != null) {
                    	bean.getClass().getMethod("setId", String.class).invoke(bean, new Object[1]);
                    }
                }
                // Creation date and creator are read before the copy because copyProperties would
                // overwrite them with the bean's values; they are written back in the loop below.
                Date createDate = (Date)dataObject.getClass().getSuperclass().getDeclaredMethod("getCreatedate").invoke(dataObject); //返回日期类型
                String createById = (String)dataObject.getClass().getSuperclass().getDeclaredMethod("getCreatebyid").invoke(dataObject);
                BeanUtils.copyProperties(dataObject,bean);
                Method[] methods_dest = dataObject.getClass().getSuperclass().getDeclaredMethods();
                //设置修改时间、修改人，并恢复创建时间、创建人
                for (int m = 0; m < methods_dest.length; m++) {
                    if (methods_dest[m].getName().equals("setLastmodifydate"))
                    	methods_dest[m].invoke(dataObject, new Date());
                    if (methods_dest[m].getName().equals("setLastmodifybyid"))
                    	methods_dest[m].invoke(dataObject, userInfo.getUserId());
                    if (methods_dest[m].getName().equals("setCreatedate"))
                    	methods_dest[m].invoke(dataObject, createDate);
                    if (methods_dest[m].getName().equals("setCreatebyid"))
                    	methods_dest[m].invoke(dataObject, createById);
                }
            } else {
                // Registered-object path: only the last-modified date and the modifier are set,
                // and the commit below persists these together with the edits already tracked.
                Method[] methods_orig = bean.getClass().getSuperclass().getDeclaredMethods();
                for (int m = 0; m < methods_orig.length; m++) {
                    if (methods_orig[m].getName().equals("setLastmodifydate"))
                    	methods_orig[m].invoke(bean, new Date());
                    if (methods_orig[m].getName().equals("setLastmodifybyid"))
                    	methods_orig[m].invoke(bean, userInfo.getUserId());
                }
            }
            // Any failure rolls back the context and rethrows. The finally block commits again
            // whether or not an exception occurred.
            context.commitChanges();
        } catch (Exception e) { //异常回滚
            context.rollbackChanges();
            throw e;
        } finally {  //方法最后执行（一直执行）
            context.commitChanges(); //最后再提交一次
        }
    }
    
    /**
     * 列表更新
     * @param List
     * @param List
     * @throws Exception
     */
    public void update(List<? extends CayenneDataObject> oldObjects, List<? extends CayenneDataObject> newObjects) throws Exception {
        try {
            // Runs only when both lists have the same non-empty size; otherwise nothing is copied.
            // Each old object must have a non-null id, because equals is called on it.
            if (oldObjects.size() == newObjects.size() && oldObjects.size() > 0) {
                for (int i = 0; i < oldObjects.size(); i++) {
                    Method oldMethod = oldObjects.get(i).getClass().getMethod("getId");
                    String oldId = (String)oldMethod.invoke(oldObjects.get(i));
                    // Linear scan for the new object with the same id, so the work grows as n
                    // squared. For example, old ids [A, B] with new ids [B, A] copy new[1] onto
                    // old A and new[0] onto old B.
                    for (int j = 0; j < newObjects.size(); j++) {
                        Method newMethod = newObjects.get(j).getClass().getMethod("getId");
                        String newId = (String)newMethod.invoke(newObjects.get(j));
                        if (oldId.equals(newId)) {
                            // Creation fields are captured before copyProperties and restored
                            // after it, so a new object without them cannot wipe them. The
                            // last-modified date and modifier are then set.
                            Date createDate = (Date)oldObjects.get(i).getClass().getSuperclass().getDeclaredMethod("getCreatedate").invoke(oldObjects.get(i));
                            String createById = (String)oldObjects.get(i).getClass().getSuperclass().getDeclaredMethod("getCreatebyid").invoke(oldObjects.get(i));
                            BeanUtils.copyProperties(oldObjects.get(i),newObjects.get(j));
                            Method setDate = oldObjects.get(i).getClass().getSuperclass().getDeclaredMethod("setLastmodifydate", Date.class);
                            Method setOwnerId = oldObjects.get(i).getClass().getSuperclass().getDeclaredMethod("setLastmodifybyid", String.class);
                            setDate.invoke(oldObjects.get(i), new Date());
                            setOwnerId.invoke(oldObjects.get(i), userInfo.getUserId());
                            oldObjects.get(i).getClass().getSuperclass().getDeclaredMethod("setCreatedate", Date.class).invoke(oldObjects.get(i), createDate);
                            oldObjects.get(i).getClass().getSuperclass().getDeclaredMethod("setCreatebyid", String.class).invoke(oldObjects.get(i), createById);
                            break;
                        }
                    }
                }
                // The old objects must be registered in this context, because only commitChanges
                // writes the copied values.
                context.commitChanges();
            }
        } catch (Exception e) {
            context.rollbackChanges();
            throw e;
        } finally {
            context.commitChanges();
        }
    }
    
    
    /**
     * 列表更新（只传新对象列表，按id查出旧对象后更新）
     * @param List
     * @throws Exception
     */
    public void update(List<? extends CayenneDataObject> newObjects) throws Exception {
        if (newObjects.size() > 0) {
            // The ids of the new objects are turned into an IN list, and the old records are
            // loaded with the class of the first element.
            String ids = QueryUtils.convertListToIn(newObjects);
            // This query applies the current paging and ordering state. If paging cuts the result,
            // or some ids are not found, the two lists differ in size and the update below changes
            // nothing.
            List oldList = query(newObjects.get(0).getClass(), "id in" + ids);
            update(oldList, newObjects);
        }
    }
    
    /**
     * 单实体删除(对象，Id)
     * @param Class
     * @param String
     * @throws Exception
     */
    public void delete(Class dataObjectClass, String id) throws Exception {
        try {
            // A null or empty id is a no-op. Otherwise the id must have at least three characters,
            // because its first three, for example "a01" from "a01xyz", are looked up as the
            // prefix in TpSysObject.
            if (id != null && !id.equals("")) {
                //获取ID 的前3位字符
                String prefix = id.substring(0, 3);
                //查id对应的对象t_sys_object表中的数据
                Expression objExp = ExpressionFactory.matchExp("prefix", prefix)
                        .andExp(ExpressionFactory.matchExp("tableType", "2").orExp(ExpressionFactory.matchExp("tableType", "3")));
                List<TpSysObject> objList = query(TpSysObject.class, objExp);
                // A prefix registered with tableType 2 or 3 means a soft delete with a recycle-bin
                // entry; any other id is deleted physically.
                if(objList.size() > 0) {// 自定义表 数据要放进回收站
                    List recordList = queryByIdNoSession(dataObjectClass, id);
                    if(recordList.size()>0) {
                        // 删除前放到回收站
                        CayenneDataObject record = (CayenneDataObject) recordList.get(0);
                        TpSysRecycle recycle = new TpSysRecycle();
                        recycle.setRecordId(id);
                        recycle.setType(objList.get(0).getId());
                        // The record class must declare getName; the recycle entry stores the name
                        // only when it is non-null.
                        if (record.getClass().getMethod("getName").invoke(record) != null) {
                            recycle.setRecordName(record.getClass().getMethod("getName").invoke(record).toString());
                        }
                        recycle.setDeletedby(userInfo.getUserId());
                        recycle.setDeletionDate(new Date());
                        // insert commits the recycle entry at once, in its own commit separate
                        // from the flag change below. A later failure therefore cannot roll the
                        // recycle entry back.
                        insert(recycle);
                        // The record came from a query, so it is registered in the context, and
                        // update only stamps the modification fields before committing isDeleted =
                        // "1".
                        record.getClass().getMethod("setIsDeleted", String.class).invoke(record,"1");
                        update(record);
                    }
                } else {// 系统表维持 原样物理删除
                    // deleteObject already commits; the commit that follows has nothing left from
                    // this call to write.
                    deleteObject(dataObjectClass, id);
                    context.commitChanges();
                }
            }
        } catch (Exception e) {
            context.rollbackChanges();
            throw e;
        }
    }
    
    
    /**
     * @ApiName 单实体物理删除
     * @param Class
     * @param Object
     * @throws Exception
     */
    public void deleteObject(Class dataObjectClass, Object id) throws Exception {
        //根据class和Id从数据库中查询对象
        Object dataObject = DataObjectUtils.objectForPK(context, dataObjectClass, id);
        //删除
        context.deleteObject(dataObject);
        //提交变化
        context.commitChanges();
    }
    
    /**
     * @ApiName 单实体物理删除（bean）
     * @param Persistent
     * @throws Exception
     */
    public void delete(Persistent beanObject) throws Exception {
        try {
        // The object must be registered in this context for the delete to be committed.
        context.deleteObject(beanObject);
            
        context.commitChanges();      
        }  catch (Exception ex) {
            context.rollbackChanges();
            throw ex;
        }


    }

    
    
    /**
     * 实体删除条件
     * @param Persistent 实体类对象（需要取值的类文件 例如：TblOpresource.class）
     * @param String 条件
     * @throws Exception
     */
    public void deleteBySQL(Class dataObjectClass, String sql) throws Exception {
        // The string is parsed as a Cayenne expression by Expression.fromString, not as raw SQL.
        // Every match is loaded, deleted and committed in a single commit.
        try {
            //sql条件返回到记录
            Expression exp = Expression.fromString(sql);
            //表名和查询条件
            SelectQuery query = new SelectQuery(dataObjectClass, exp); 
            //执行查询
            List list = context.performQuery(query);
            //批量删除对象
            context.deleteObjects(list);
            context.commitChanges();
        } catch (Exception e) {
            context.rollbackChanges();
            throw e;
        }
    }
    
    /**
     * 删除列表
     * @param list
     * @throws Exception
     */
    public void delete(List list) throws Exception {
        try {
            //批量删除
            context.deleteObjects(list);
            
            context.commitChanges();
        } catch (Exception e) {
            
            context.rollbackChanges();
            throw e;
        }
    }
    
    /**
     * 通过Id 查询
     * @param Class 对象
     * @param Object id 
     * @throws Exception
     * @return List 查询的list
     */
    public List queryById(Class dataObjectClass, Object id) throws Exception {
        Object dataObject = null;
        //"id的属性"=id的值
        Expression exp = ExpressionFactory.matchExp("id", (String)id);
        //表和查询条件
        SelectQuery query = new SelectQuery(dataObjectClass, exp);
        // Pending prefetches are applied, but orderings and paging are not. clearProperties still
        // runs afterwards, so orderings set before this call are discarded.
        for (String prefetchPath : prefetchPathList) {
            query.addPrefetch(prefetchPath);
        }
        //返回查询集合
        List list = context.performQuery(query);
        if (list.size() > 0) {
            dataObject = list.get(0);
        }
        //查询完成后的 属性清空
        clearProperties();
        return list;
    }
    
    /**
     * @ApiName 通过Id 查询
     * @param Class 对象
     * @param Object id
     * @throws Exception
     * @return List 查询的list
     */
    public List queryByIdNoSession(Class dataObjectClass, Object id) throws Exception {
        // Same behaviour as queryById: matches on id with the pending prefetches, then clears
        // prefetches and orderings.
        Object dataObject = null;
        //"id的属性"=id的值
        Expression exp = ExpressionFactory.matchExp("id", (String)id);
        //表和查询条件
        SelectQuery query = new SelectQuery(dataObjectClass, exp);
        for (String prefetchPath : prefetchPathList) {
            query.addPrefetch(prefetchPath);
        }
        //返回查询集合
        List list = context.performQuery(query);
        if (list.size() > 0) {
            dataObject = list.get(0);
        }
        //查询完成后的 属性清空
        clearProperties();
        return list;
    }
    
    /**
     * 通过Id 在指定上下文中查询
     * @param dataObjectClass
     * @param id
     * @param newcontext
     * @return
     * @throws Exception
     */
    public List queryById(Class dataObjectClass, Object id, DataContext newcontext) throws Exception {
        Object dataObject = null;
        //"id的属性"=id的值
        Expression exp = ExpressionFactory.matchExp("id", (String)id);
        //表和查询条件
        SelectQuery query = new SelectQuery(dataObjectClass, exp);
        for (String prefetchPath : prefetchPathList) {
            query.addPrefetch(prefetchPath);
        }
        // Runs on the supplied context, not on this service's own context, and does not clear the
        // prefetch paths afterwards.
        List list = newcontext.performQuery(query);
        if (list.size() > 0) {
            dataObject = list.get(0);
        }
        //把当前上下文放入会话
        Map session = WebUtils.getSession();
        // Stores this service's own context, not newcontext, in the web session under
        // DATA_LINK_CF.
        session.put("DATA_LINK_CF", context);
        return list;
    }
    
    /**
     * querySynth 综合查询
     * @param Class 对象 
     * @return List
     */
    public List query(Class dataObjectClass, List<QueryCondition> list) {
        List resultList = new ArrayList();
        //组装查询条件
        Expression exp = Expression.fromString("1=1");
        for (int i = 0; i < list.size(); i++) {
            String type = list.get(i).getType();
            String colname = list.get(i).getColname();
            Object value = list.get(i).getValue();
            Object min = list.get(i).getMin();
            Object max = list.get(i).getMax();
            // precise means equality and match means LIKE with wildcards on both sides; for
            // example, value "ab" on name becomes name like "%ab%". A null value skips the
            // condition, and the type must not be null.
            if ((type.equals("precise")) && (value != null)) {
                exp = exp.andExp(ExpressionFactory.matchExp(colname, value));
            } else if ((type.equals("match")) && (value != null)) {
                exp = exp.andExp(ExpressionFactory.likeExp(colname, "%" + value + "%"));
            } else if (type.equals("between")) {
                if (min != null) {
                    exp = exp.andExp(ExpressionFactory.greaterOrEqualExp(colname, min));
                }
            if (max != null) {
                exp = exp.andExp(ExpressionFactory.lessOrEqualExp(colname, max));
            }
        }
        // unequal adds a not-equal clause; types other than the four handled here are ignored.
        if ((type.equals("unequal")) && (value != null)) {
            exp = exp.andExp(ExpressionFactory.noMatchExp(colname, value));
        }
        }
        SelectQuery query = new SelectQuery(dataObjectClass, exp);
        for (String prefetchPath : prefetchPathList) {
            query.addPrefetch(prefetchPath);
        }
        if (page != -1) {
            //得到合集的总数
            totalCount = context.performQuery(query).size();
            totalPage = (totalCount % pageSize == 0 ? totalCount / pageSize : totalCount / pageSize + 1);
            // For example, page 3 with pageSize 10 gives offset 20 and limit 10.
            query.setFetchOffset((page - 1) * pageSize); //开始位置
            query.setFetchLimit(pageSize); //每页条数
        }
        // With no ordering set, the default is id descending. It is added to the shared list,
        // which clearProperties then resets.
        if (this.orderings.size() <= 0) { 
            Ordering ordering = new Ordering("id", SortOrder.DESCENDING);
            this.orderings.add(ordering);
           
        }
        //添加排序
        query.addOrderings(orderings);
        //刷新查询
        RefreshQuery refresh = new RefreshQuery(query);
        // The query is wrapped in a RefreshQuery, which the other query methods do not do.
        resultList = context.performQuery(refresh);
        //查询完成后的 属性清空
        clearProperties();
        return resultList;
    }
    
    /**
     * 实体Id不固定查询
     * @param Class 对象
     * @param 查询条件
     * @return
     */
    
    public List query(Class dataObjectClass, Expression exp) {
        List resultList = new ArrayList(); //返回对象的列表
        SelectQuery query = new SelectQuery(dataObjectClass, exp);
        for (String prefetchPath : this.prefetchPathList) {
            query.addPrefetch(prefetchPath);
        }
        if (page != -1) {
            // Same paging steps as the condition-list query: a full fetch for the count, then
            // offset and limit.
            totalCount = context.performQuery(query).size();
            totalPage = (totalCount % pageSize == 0 ? totalCount / pageSize : totalCount / pageSize + 1);
            query.setFetchOffset((this.page - 1) * this.pageSize);
            query.setFetchLimit(this.pageSize);
        }
        if (orderings.size() <= 0) {
            Ordering ordering = new Ordering("id", SortOrder.DESCENDING);
            orderings.add(ordering);
        }
        query.addOrderings(orderings);
        resultList = this.context.performQuery(query);
        clearProperties();
        return resultList;
    }
    
    /**
     * 实体Id不固定查询
     * @param Persistent 对象 
     * @param 查询条件
     * @param 排序条件
     * @return
     */
    
    public List query(Class dataObjectClass, Expression exp, Ordering order) {
        // Unlike the other query overloads, this one ignores prefetches, paging and the default
        // ordering, and does not clear the shared state.
        SelectQuery query = new SelectQuery(dataObjectClass, exp);
        query.addOrdering(order);
        return this.context.performQuery(query);
    }
    
    /**
     * 所有实体无条件查询
     * @param Persistent 实体类对象（比如对象）
     * @return 返回的List
     */
    public List query(Class dataObjectClass) {
        List resultList = new ArrayList(); 
        List conditionList = new ArrayList();
        // An empty condition list yields the 1=1 expression, which fetches all rows under the
        // current paging and ordering state.
        resultList = this.query(dataObjectClass, conditionList);
        return resultList;
    }
    
    
    /**
     * 实体Id条件不固定条件查询
     * @param Persistent 实体类对象（比如对象）
     * @param String 条件
     * @return list
     */
    public List query(Class beanClass, String sql) {
        //解析查询条件
        Expression exp = Expression.fromString(sql); 
        // The string is a Cayenne expression, parsed the same way as in deleteBySQL; paging,
        // default ordering and clearing follow the same pattern.
        SelectQuery query = new SelectQuery(beanClass, exp);
        for (String prefetchPath : this.prefetchPathList) {
            query.addPrefetch(prefetchPath);
        }
        if (page != -1) {
            totalCount = context.performQuery(query).size();
            totalPage = (totalCount % pageSize == 0 ? totalCount / pageSize : totalCount / pageSize + 1);
            query.setFetchOffset((this.page - 1) * this.pageSize);
            query.setFetchLimit(this.pageSize);
        }
        if (orderings.size() <= 0) {
            Ordering ordering = new Ordering("id", SortOrder.DESCENDING);
            orderings.add(ordering);
        }
        query.addOrderings(orderings);
        List resultList = this.context.performQuery(query);
        clearProperties();
        return resultList;
    }

    /**
     * 执行非查询的原生SQL(通过SQLTemplate)
     * @param sql
     * @return 各语句影响的行数
     */
    public int[] queryNoneSelectBySQL(String sql) {
       SQLTemplate query = null;
       // The entity class only decides which data domain mapping runs the SQL. The result holds
       // one update count per statement.
       if (context.getParentDataDomain().getName().equals(authDomain)) {
            query = new SQLTemplate(TblOpUser.class, sql);
       } else {
            query = new SQLTemplate(TpSysUser.class, sql);
       }
       int[] count = context.performNonSelectingQuery(query);
       return count;
    }
    
    /**
     * 通过原生SQL查询
     * 字段名同时保留原名和转换后的名称
     * @param sql
     * @return new一个map的list
     */
    public List<Map> queryBySQL(String sql) {
        List<Map> result = new ArrayList<Map>();
        SQLTemplate query = null;
        // This is the only raw-SQL method that checks the parent data domain for null; a null
        // domain selects TpSysObject.
        if (context.getParentDataDomain() != null && context.getParentDataDomain().getName().equals(authDomain)) {
            query = new SQLTemplate(TblOpUser.class, sql);
        } else {
            query = new SQLTemplate(TpSysObject.class, sql);
        }
        // Each row map gets two keys per column, the lowercased name and its parseFieldName form,
        // which collapse into one key when the two are equal.
        addMapResult(query, result); //以数据行返回并转换字段名
        return result;
    }

    //通过sql查标准业务表的数据行
    public List<Map> queryDataTableBySql(String sql) {
        List<Map> mapList = new ArrayList();
        // Always uses TpStdDatatable1 as the root entity. Rows carry only the converted key, and
        // Clob and Blob values are left unconverted.
        SQLTemplate query = new SQLTemplate(TpStdDatatable1.class,sql);
        query.setFetchingDataRows(true);
        List<DataRow> result = this.context.performQuery(query);
        for (int i = 0; i < result.size(); i++) {
            Map map = new LinkedHashMap();
            DataRow row = (DataRow)result.get(i);
            Set<String> set = row.keySet();
            for (Iterator it = set.iterator(); it.hasNext();) {
                String key = (String)it.next();
                Object o = row.get(key);
                map.put(QueryUtils.parseFieldName(key.toLowerCase()), o);
            }
            mapList.add(map);
        }
        return mapList;
    }

    
    /**
     * 通过原生SQL查询（字段名不转换，只转为小写）
     * @param sql
     * @return new一个map的list
     */
    public List<Map> queryBySQLNoChange(String sql) {
        List<Map> result = new ArrayList<Map>();
        SQLTemplate query = null;
        if (context.getParentDataDomain().getName().equals(authDomain)) {
            query = new SQLTemplate(TblOpUser.class, sql);
        } else {
            query = new SQLTemplate(TpSysUser.class, sql);
        }
        // alter=false, so keys are only the lowercased column names.
        addMapResult(query, result,false);
        return result;
    }
    
    /**
     * 通过原生SQL分页查询
     * 字段查询
     * @param sql
     * @return new一个map的list
     */
    public List<Map> queryBySQL(String querySql, String countSql, int page, int pageSize) {
        List<Map> result = new ArrayList<Map>();
        SQLTemplate query = null;
        if (context.getParentDataDomain().getName().equals(authDomain)) {
            query = new SQLTemplate(TblOpUser.class, querySql);
        } else {
            query = new SQLTemplate(TpSysObject.class, querySql);
        }
        // Paging uses the page and pageSize parameters rather than the fields, but the counts are
        // written to the totalCount and totalPage fields; pageSize must be non-zero.
        query.setFetchOffset((page - 1) * pageSize); //指定取得记录的开始位置
        query.setFetchLimit(pageSize); //指定只检索最大条数的对象
        addMapResult(query, result);
        // countSql is counted separately by wrapping it as a subquery, so it must be a full SELECT
        // whose rows match querySql.
        totalCount = queryCountBySQL(countSql);
        totalPage = (totalCount % pageSize == 0 ? totalCount / pageSize : totalCount / pageSize + 1);
        return result;
    }
    /**
     * 给map list 添加查询内容
     * @param query
     * @param mapList
     */
    public void addMapResult(SQLTemplate query, List mapList) {
        addMapResult(query, mapList, true);
    }
    /**
     * 给map list 添加查询内容（alter为true时同时放入转换后的字段名）
     * @param query
     * @param mapList
     */
    public void addMapResult(SQLTemplate query, List mapList, boolean alter) {
        // Raw data rows are fetched instead of objects. Clob and Blob values are converted to
        // strings through QueryUtils before they are stored.
        query.setFetchingDataRows(true);
        List<DataRow> result = this.context.performQuery(query);
        for (int i = 0; i < result.size(); i++) {
            // The LinkedHashMap keeps the order in which the row's key set was iterated.
            Map map = new LinkedHashMap();
            DataRow row = (DataRow)result.get(i);
            Set<String> set = row.keySet();
            for (Iterator it = set.iterator(); it.hasNext();) {
                String key = (String)it.next();
                Object o = row.get(key);
                if(o instanceof Clob) {
                    o = QueryUtils.clob2String((Clob)o);
                } else if(o instanceof Blob) {
                    o = QueryUtils.blob2String((Blob)o);
                }

                // With alter, the converted key is put first and then the lowercase key; when both
                // are the same string, only one entry remains.
                if (alter) {
                    map.put(QueryUtils.parseFieldName(key.toLowerCase()), o);
                    map.put(key.toLowerCase(), o);
                } else {
                    map.put(key.toLowerCase(), o);
                }
            }
            mapList.add(map);
        }
    }
    
    /**
     * 查询表字段
     * @param sql
     * @return
     */
    public List<String> fetchColumnName(String sql) {
        // Extracts the output column names of a SELECT statement by pairing each select with its
        // from and each opening bracket with its closing one. For example, "select a.id as id,
        // name n, count(x) c from t" gives [id, n, c].
        List<String> columnNameList = new ArrayList<String>();
        List<Integer> select = new ArrayList<Integer>();
        List<Integer> left_braces = new ArrayList<Integer>();
        Map<Integer, Boolean> right_braces = new HashMap<Integer, Boolean>();
        Map<Integer, Boolean> from = new HashMap<Integer, Boolean>();
        // Runs of whitespace are collapsed to one space, so indexOf(" from ") finds the same
        // positions as the from regex. Lowercasing keeps positions valid in the original-case sql.
        sql = sql.replaceAll("\\s+", " ");
        String tempSQL = sql.toLowerCase();
        Pattern pattern = Pattern.compile("\\s+from\\s+", Pattern.CASE_INSENSITIVE);
        Matcher match = pattern.matcher(tempSQL);
        while(match.find()) {
            from.put(match.start(), true);
        }
        pattern = Pattern.compile("\\bselect\\b", Pattern.CASE_INSENSITIVE);
        match = pattern.matcher(tempSQL);
        while(match.find()) {
            select.add(match.start());
        }
        //为每个select匹配对应的from
        Map<Integer, Integer> select_from = new HashMap<Integer, Integer>();
        // Selects are handled from the last to the first, each claiming the nearest unclaimed from
        // after it, so nested subqueries take their inner from first.
        for(int i = select.size() - 1 ; i >= 0 ; i--) {
            int position = tempSQL.indexOf(" from ", select.get(i));
            if(from.get(position) == null) {
                continue;
            } else { 
                if(from.get(position)) {
                    from.put(position, false);
                    select_from.put(select.get(i), position);
                } else {
                    do{
                        position = tempSQL.indexOf(" from ", position +  1);
                    } while(!from.get(position));
                    from.put(position, false);
                    select_from.put(select.get(i), position);
                }
            }
        }
        // The first select's from ends its column list, and that prefix is the only text searched
        // for columns.
        String font = sql.substring(0, select_from.get(select.get(0)));
        pattern = Pattern.compile("\\(", Pattern.CASE_INSENSITIVE);
        match = pattern.matcher(font);
        while(match.find()) {
            left_braces.add(match.start());
        }
        pattern = Pattern.compile("\\)", Pattern.CASE_INSENSITIVE);
        match = pattern.matcher(font);
        while(match.find()) {
            Map<Integer, Boolean> rightBracesTemp = new HashMap<Integer, Boolean>();
            right_braces.put(match.start(), true);
        }
        //为每个左括号匹配对应的右括号
        Map<Integer, Integer> positons = new HashMap<Integer, Integer>(); 
        // Opening brackets are matched in reverse, each to the nearest unclaimed closing bracket,
        // giving the ranges that hold function arguments or subqueries.
        for(int i = left_braces.size() - 1 ; i >= 0 ; i--) {
            int position = font.indexOf(")", left_braces.get(i));
            if(right_braces.get(position) == null) {
                continue;
            } else  {
                if(right_braces.get(position)) {
                    right_braces.put(position, false);
                    positons.put(left_braces.get(i), position);
                } else{
                    do{
                        position = font.indexOf(")", position +  1);
                    }while(!right_braces.get(position));
                    right_braces.put(position, false);
                    positons.put(left_braces.get(i), position);
                }
            }
        }

        // Matches "expr [as] name," items; group 2 is the alias. An alias whose start lies inside
        // a bracket range is skipped, so names inside count(...) or subqueries are left out.
        pattern = Pattern.compile("\\S+\\s+(as\\s+)*(\\w+\\s*)([,])", Pattern.CASE_INSENSITIVE);
        match = pattern.matcher(font);
        while(match.find()) {
            Set set = positons.keySet();
            Iterator it = set.iterator();
            boolean flag = true;
            while(it.hasNext()) {
                int key = (Integer)it.next();
                int value = positons.get(key);
                if(match.start(2) < value && match.start(2) > key) {
                    flag = false;
                    break;
                }
            }
            if(flag) {
                columnNameList.add(match.group(2));
            }
        }
        //最后一列没有“，”
        columnNameList.add(font.substring(font.lastIndexOf(" ") + 1));
        return columnNameList;
    }
    
    /**
     * 通过原生SQL查询（总条数）
     * @param sql
     * @return 总条数
     */
    public int queryCountBySQL(String sql) {
        // Wraps the SQL as a subquery, for example "SELECT count(*) C  from (select * from t)".
        // Column C is declared as a scalar result, so objectForQuery returns a Number.
        String countSQL = "SELECT count(*) C ";
        countSQL += " from (" + sql + ")";
        SQLResult resultDescriptor = new SQLResult();
        resultDescriptor.addColumnResult("C");
        SQLTemplate countQuery = new SQLTemplate(TpSysObject.class, countSQL);
        countQuery.setResult(resultDescriptor);
        int count = ((Number)DataObjectUtils.objectForQuery(context, countQuery)).intValue();
        return count;
    }
    
    /**
     * 根据ID查询未删除的数据记录
     * @param id
     * @return
     */
    public Map queryDataRecordById(String id) {
        Map r = null;
        // The first three characters of the id are looked up as the TpSysObject prefix to find the
        // table name; the id must have at least three characters. This query also applies the
        // current paging and ordering state.
        List<TpSysObject> objList = query(TpSysObject.class, ExpressionFactory.matchExp("prefix", id.substring(0, 3)));
        if(objList.size() > 0) {
            String table = objList.get(0).getDatatableName();
            // Single quotes in the id are doubled; for example, O'1 becomes 'O''1'. Only rows with
            // is_deleted='0' are returned.
            String sql = " select * from " + table + " where id='" + id.replace("'", "''") + "' and is_deleted='0'";
            List<Map> mapList = queryBySQL(sql);
            if(mapList.size() > 0) {
                r = mapList.get(0);
            }
        }
        // Returns null when the prefix is unknown or no live row exists; otherwise it returns the
        // first row map, with keys in both forms.
        return r;
    }
    /**
     * 添加Prefetch
     * @param prefetchPath
     */
    public void addPrefetch(String prefetchPath) {
        this.prefetchPathList.add(prefetchPath);
    }
    
    /**
     * 清空级联查询和排序属性
     */
    public void clearProperties() {
        // Fresh lists are created rather than the old ones being emptied; page and pageSize are
        // left unchanged.
        this.prefetchPathList = new ArrayList();
        this.orderings = new ArrayList();
    }
    
    /**
     * Only the exact lowercase values "asc" and "desc" add an ordering; any other value is
     * silently ignored, and order must not be null.
     */
    public void addOrdering(String fieldName, String order) {
        Ordering ordering = null;
        if (order.equals("asc")) {
            ordering = new Ordering(fieldName, SortOrder.ASCENDING);
        }
        if (order.equals("desc")) {
            ordering = new Ordering(fieldName,SortOrder.DESCENDING);
        }
        if (ordering != null) {
            orderings.add(ordering);
        }
    }
    
    /**
     * 设置应用上下文
     * @param objId
     * @throws Exception
     */
    public void setAppContext(String objId) throws Exception{
    	AppContextService appContext = AppContextService.getInstance();
    	appContext.setAppContext(objId);
    }
    
    
    
    //-------------------------------------------------------------------------
    //seters getters
    //-------------------------------------------------------------------------
    
    public DataContext getContext() {
        return context;
    }
    
    public void setContext(DataContext context) {
        this.context = context;
    }
    
    public int getPage() {
        return page;
    }
    
    /**
     * Any value other than -1 turns paging on for later query calls.
     */
    public void setPage(int page) {
        this.page = page;
    }
    
    public int getPageSize() {
        return pageSize;
    }
    
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
    
    public int getTotalPage() {
        return totalPage;
    }
    
    public int getTotalCount() {
        return totalCount;
    }
    
    /**
     * The next paged query overwrites this value.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
    
}
