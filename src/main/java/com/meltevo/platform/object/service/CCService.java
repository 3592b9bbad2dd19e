/*
 * Holds one user's session data, a Cayenne DataContext and a set of sub-service objects, and
 * exposes a wide API of record queries, writes, approvals, feed posts, messaging and search calls.
 * Both UserInfo constructors resolve the context and store the user and user id, while the no-arg
 * constructor leaves all three null. Ten sub-services are created from the stored UserInfo on
 * first request and then cached. Besides the constructors and getters, only queryRemarkAndAttachs,
 * upsert, upsertLt, the five-argument addMicroComment and customService do more than return null,
 * 0L, false or "true", or return with no effect. Construct with a UserInfo before calling the
 * getters.
 */
package com.meltevo.platform.object.service;

import com.alibaba.fastjson.JSONObject;
import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.dbu.oltp.TpSysView;
import com.meltevo.platform.object.CCObject;
import com.meltevo.syseg.dbmanage.DBDistributor;
import com.meltevo.syseg.dbmanage.DBIndexType;
import com.meltevo.syseg.dbmanage.DBMan;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.cayenne.CayenneDataObject;
import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;

/**
 * Stub of the platform service API: apart from the constructors, the lazily created
 * sub-services and a few delegating methods, every operation returns a default value.
 */
public class CCService extends CCWServiceInvoker {
    /**
     * Cayenne DataContext for this user's database, resolved once by either UserInfo constructor;
     * it stays null after the no-arg constructor.
     */
    private DataContext usercontext;
    /**
     * User id taken from userInfo.getUserId() at construction; the String reference is stored, so
     * a later change of id inside the UserInfo is not seen here.
     */
    private String currentUser;
    /**
     * Passed to every sub-service the getters create and to customService; after the no-arg
     * constructor it is null, and each getter then hands null to the sub-service constructor.
     */
    private UserInfo userInfo;

    /**
     * Each cached sub-service stays null until its getter first runs; from then on the same
     * instance is returned for the life of this CCService, built with the UserInfo held at that
     * moment.
     */
    private CCServiceForInsert ccServiceForInsert;
    private CCServiceForQuery ccServiceForQuery;
    private CCServiceForApproval ccServiceForApproval;
    private CCServiceForUpdate ccServiceForUpdate;
    private CCServiceForDelete ccServiceForDelete;
    private CCServiceForBatchInsert ccServiceForBatchInsert;
    private CCServiceForBatchUpdate ccServiceForBatchUpdate;
    private CCServiceForPublic ccServiceForPublic;

    /**
     * Messaging sub-services, cached like the ones above and created only through
     * getCCServiceForWeiXin and getCCServiceForLanXin.
     */
    private CCServiceForWeiXin ccServiceForWeiXin;
    private CCServiceForLanXin ccServiceForLanXin;

    /**
     * Runs the superclass no-arg constructor and sets no field, so usercontext, currentUser and
     * userInfo are all null; the getters below would then build sub-services from a null UserInfo.
     */
    public CCService()
    {
    }
    /**
     * Picks the database through DBDistributor instead of the user's default index;
     * super(userInfo) comes first because Java requires the superclass constructor call as the
     * first statement.
     */
    public CCService(UserInfo userInfo, DBIndexType dbIndexType){
        super(userInfo);
        // DBDistributor.getDBIndex receives the user's list of indexes, the name from
        // dbIndexType.toString() and the default index, and its result selects the context; a null
        // dbIndexType or userInfo throws NullPointerException here, before userInfo and
        // currentUser are assigned.
        this.usercontext = DButil.getUserContext(DBDistributor.getDBIndex(userInfo.getListDBIndex(),dbIndexType.toString(), userInfo.getDbIndex()));
        this.userInfo=userInfo;
        this.currentUser= userInfo.getUserId();
    }
    /**
     * Uses the user's default database index directly, with no DBDistributor step; otherwise it
     * fills the same three fields in the same order as the constructor above.
     */
    public CCService(UserInfo userInfo){
        super(userInfo);
        this.usercontext = DButil.getUserContext(userInfo.getDbIndex());
        this.userInfo=userInfo;
        this.currentUser=userInfo.getUserId();
    }

    /**
     * Explicit override that hands conditions straight to CCWServiceInvoker, so the result is
     * whatever the superclass returns for the same string.
     */
    @Override
    public List<Map> queryRemarkAndAttachs(String conditions) {
        return super.queryRemarkAndAttachs(conditions);
    }

    /**
     * The first call builds a CCServiceForWeiXin from the stored userInfo and caches it; later
     * calls return that same object, so every caller of this CCService shares one instance.
     */
    public CCServiceForWeiXin getCCServiceForWeiXin(){
        if(ccServiceForWeiXin==null)
        {
            ccServiceForWeiXin=new CCServiceForWeiXin(userInfo);
        }
        return ccServiceForWeiXin;
    }
    /**
     * Same create-once pattern for the LanXin sub-service: built from userInfo on first request,
     * then reused.
     */
    public CCServiceForLanXin getCCServiceForLanXin(){
        if(ccServiceForLanXin==null)
        {
            ccServiceForLanXin=new CCServiceForLanXin(userInfo);
        }
        return ccServiceForLanXin;
    }
    /**
     * Builds and caches the public sub-service; on an instance made with the no-arg constructor it
     * caches one built from a null UserInfo and keeps returning it.
     */
    public CCServiceForPublic getCCServiceForPublic(){
        if(ccServiceForPublic==null)
        {
            ccServiceForPublic=new CCServiceForPublic(userInfo);
        }
        return ccServiceForPublic;
    }
    /**
     * Delete sub-service, created on first request; the delete overloads further down return null
     * or false themselves and do not call this getter.
     */
    public CCServiceForDelete getCCServiceForDelete(){
        if(ccServiceForDelete==null)
        {
            ccServiceForDelete=new CCServiceForDelete(userInfo);
        }
        return ccServiceForDelete;
    }
    /**
     * Update sub-service, built on first use and cached; update and updateLt below return null
     * without routing through it.
     */
    public CCServiceForUpdate getCCServiceForUpdate(){
        if(ccServiceForUpdate==null)
        {
            ccServiceForUpdate=new CCServiceForUpdate(userInfo);
        }
        return ccServiceForUpdate;
    }
    /**
     * Batch-insert sub-service, created once from userInfo and then reused; batchInsert and
     * insertForBatch below do not call it.
     */
    public CCServiceForBatchInsert getCCServiceBatchInsert(){
        if(ccServiceForBatchInsert==null)
        {
            ccServiceForBatchInsert=new CCServiceForBatchInsert(userInfo);
        }
        return ccServiceForBatchInsert;
    }
    /**
     * Batch-update sub-service with the same create-once behaviour.
     */
    public CCServiceForBatchUpdate getCCServiceBatchUpdate(){
        if(ccServiceForBatchUpdate==null)
        {
            ccServiceForBatchUpdate=new CCServiceForBatchUpdate(userInfo);
        }
        return ccServiceForBatchUpdate;
    }
    /**
     * Approval sub-service, built on first request; process, recall and submitForApproval in this
     * class return null without using it.
     */
    public CCServiceForApproval getCCServiceForApproval(){
        if(ccServiceForApproval==null)
        {
            ccServiceForApproval=new CCServiceForApproval(userInfo);
        }
        return ccServiceForApproval;
    }
    /**
     * Insert sub-service, created once; the insert overloads here return null without calling it,
     * so the insert branch of upsert never reaches it.
     */
    public CCServiceForInsert getCCServiceInsert(){
        if(ccServiceForInsert==null)
        {
            ccServiceForInsert=new CCServiceForInsert(userInfo);
        }
        return ccServiceForInsert;
    }
    /**
     * Query sub-service, cached after first creation; the cquery and pagedQuery families below
     * return null rather than delegating to it.
     */
    public CCServiceForQuery getCCServiceForQuery(){
        if(ccServiceForQuery==null)
        {
            ccServiceForQuery=new CCServiceForQuery(userInfo);
        }
        return ccServiceForQuery;
    }

    /**
     * Returns null, not an empty list, for any object name; callers that iterate the result need a
     * null check first.
     */
    public List<CCObject> cquery(String objectApiName) {
        return null;
    }

    /**
     * Returns null for any expression, including a null or empty one.
     */
    public List<CCObject> cquery(String objectApiName, String expression) {
        return null;
    }

    /**
     * Form taking a parameter map next to the expression; like the plain form it returns null.
     */
    public List<CCObject> cquerySafe(String objectApiName, String expression, Map<String, Object> params) {
        return null;
    }

    /**
     * Returns null whatever fields string is given.
     */
    public List<CCObject> cqueryByFields(String objectApiName, String expression,
                                         String fields) {
        return null;
    }

    public List<CCObject> cqueryByFieldsSafe(String objectApiName, String expression,
                                         String fields, Map<String, Object> params) {
        return null;
    }

    /**
     * The four cqueryForHttp overloads each add one string argument (fields, the percent and
     * currency flag, islang) to the previous one; every one returns null.
     */
    public List<CCObject> cqueryForHttp(String objectApiName, String expression,
                                        String isAddDelete) {
        return null;
    }

    public List<CCObject> cqueryForHttp(String objectApiName, String expression,
                                        String isAddDelete, String fields) {
        return null;
    }
    public List<CCObject> cqueryForHttp(String objectApiName, String expression, String isAddDelete,
                                        String fields, String addPercentAndUseMutilCurrency) {
        return null;
    }

    public List<CCObject> cqueryForHttp(String objectApiName, String expression, String isAddDelete,
                                        String fields, String addPercentAndUseMutilCurrency, String islang) {
        return null;
    }


    private List<CCObject> cqueryForHttpOrSaveChangeOwner(String objectApiName, String expression,
                                                  String isAddDelete, boolean encrypyFlag , String fields) {
        return null;
    }
    /**
     * Returns null like the other query forms.
     */
    public List<CCObject> cqueryForsaveChangeOwner(String objectApiName,
                                                   String expression) {
        return null;
    }

    /**
     * Each cqueryWithRoleRight overload declares throws Exception but completes normally with
     * null, so a surrounding catch block is never entered because of this call.
     */
    public List<CCObject> cqueryWithRoleRight(String objectApiName, String expression) throws Exception {
        return null;
    }

    public List<CCObject> cqueryWithRoleRightSafe(String objectApiName, String expression, Map<String, Object> params) throws Exception {
        return null;
    }

    public List<CCObject> cqueryWithRoleRight(String objectApiName,
                                              String expression, String isAddDeleteHttp) throws Exception {
        return null;
    }

    public List<CCObject> cqueryWithRoleRightSafe(String objectApiName, String expression, String isAddDeleteHttp, Map<String, Object> params) throws Exception {
        return null;
    }

    public List<CCObject> cqueryWithRoleRight(String objectApiName,
                                              String expression, String isAddDeleteHttp, String fields) throws Exception {
        return null;
    }

    public List<CCObject> cqueryWithRoleRightSafe(String objectApiName, String expression, String isAddDeleteHttp, String fields, Map<String, Object> params) throws Exception {
        return null;
    }

    public List<CCObject> cqueryWithRoleRight(String objectApiName,
                                              String expression, String isAddDeleteHttp, String fields, String addPercentAndUseMutilCurrency, String islang) throws Exception {
        return null;
    }

    public List<CCObject> cqueryWithRoleRightSafe(String objectApiName, String expression, String isAddDeleteHttp, String fields, String addPercentAndUseMutilCurrency, String islang, Map<String, Object> params) throws Exception {
        return null;
    }

    /**
     * Five-argument form that places ordings before isAddDeleteHttp, an order that differs from
     * the four-argument form above; callers must follow it even though both return null.
     */
    public List<CCObject> cqueryWithRoleRight(String objectApiName,
                                              String expression, String ordings, String isAddDeleteHttp, String fields)
            throws Exception {
        return null;
    }

    public List<CCObject> cqueryWithRoleRightSafe(String objectApiName, String expression, String ordings, String isAddDeleteHttp, String fields, Map<String, Object> params)
            throws Exception {
        return null;
    }

    /**
     * Returns null instead of the sql passed in, so a caller that assigns the result back over its
     * SQL string loses that string.
     */
    public String replaceSqlByShareSql(String sql, String shareSQL) {
        return null;
    }

    /**
     * Returns null whatever ordings string is given.
     */
    public List<CCObject> cquery(String objectApiName, String expression,
                                 String ordings) {
        return null;
    }

    public List<CCObject> cquerySafe(String objectApiName, String expression,
                                     String ordings, Map<String, Object> params) {
        return null;
    }

    /**
     * Both NoLang query forms return null.
     */
    public List<CCObject> cqueryNoLang(String objectApiName, String expression,
                                       String fields) {
        return null;
    }

    public List<CCObject> cqueryNoLangSafe(String objectApiName, String expression,
                                       String fields, Map<String, Object> params) {
        return null;
    }

    /**
     * Declares no checked exception, unlike its Safe counterpart below, which declares throws
     * Exception; both return null.
     */
    public List<CCObject> cqueryWithRoleRightNoLang(String objectApiName,
                                                    String expression, String fields) {
        return null;
    }

    public List<CCObject> cqueryWithRoleRightNoLangSafe(String objectApiName,
                                                    String expression, String fields, Map<String, Object> params) throws Exception {
        return null;
    }

    /**
     * Declares BusiException and takes an isDataObject flag, yet returns null for both true and
     * false.
     */
    public List<CCObject> cquery(String objectApiName, String expression,
                                 boolean isDataObject) throws BusiException {
        return null;
    }
    public List<CCObject> cquerySafe(String objectApiName, String expression,
                                 boolean isDataObject, Map<String, Object> params) throws BusiException {
        return null;
    }

    /**
     * With an object name the cql forms are typed List<CCObject>, with only a cql string
     * List<Map>; all of them return null.
     */
    public List<CCObject> cqlQuery(String objectApiName, String cql) {
        return null;
    }
    public List<CCObject> cqlQuerySafe(String objectApiName, String cql, Map<String, Object> params ) {
        return null;
    }

    public List<Map> cqlQuery(String cql) {
        return null;
    }

    public List<Map> cqlQuerySafe(String cql, Map<String, Object> params) {
        return null;
    }

    /**
     * Declares no checked exception and returns null for every cql.
     */
    public List<CCObject> cqlQueryThrowException(String objectApiName, String cql) {
        return null;
    }

    /**
     * pageNUM and pageSize arrive as strings; this overload returns null without parsing them, so
     * a non-numeric value raises no NumberFormatException here.
     */
    public List<CCObject> pagedQuery(String objectApiName, String expression,
                                     String pageNUM, String pageSize) {
        return null;
    }


    public List<CCObject> pagedQuerySafe(String objectApiName, String expression,
                                     String pageNUM, String pageSize, Map<String, Object> params) {
        return null;
    }

    /**
     * Each further pagedQuery overload adds one string (isAddDelete, fields, islang) and has a
     * twin taking a params map; all return null.
     */
    public List<CCObject> pagedQuery(String objectApiName, String expression,
                                     String pageNUM, String pageSize, String isAddDelete) {
        return null;
    }

    public List<CCObject> pagedQuerySafe(String objectApiName, String expression,
                                     String pageNUM, String pageSize, String isAddDelete, Map<String, Object> params) {
        return null;
    }

    public List<CCObject> pagedQuery(String objectApiName, String expression,
                                     String pageNUM, String pageSize, String isAddDelete, String fields) {
        return null;
    }

    public List<CCObject> pagedQuerySafe(String objectApiName, String expression,
                                     String pageNUM, String pageSize, String isAddDelete, String fields, Map<String, Object> params) {
        return null;
    }

    public List<CCObject> pagedQuery(String objectApiName, String expression,
                                     String pageNUM, String pageSize, String isAddDelete, String fields, String islang) {
        return null;
    }

    public List<CCObject> pagedQuerySafe(String objectApiName, String expression,
                                         String pageNUM, String pageSize, String isAddDelete, String fields, String islang, Map<String, Object> params) {
        return null;
    }
    /**
     * The role-right paging forms declare throws Exception but return null on every path.
     */
    public List<CCObject> pagedQueryWithRoleRight(String objectApiName, String expression, String pageNUM, String pageSize) throws Exception {
        return null;
    }

    public List<CCObject> pagedQueryWithRoleRightSafe(String objectApiName, String expression, String pageNUM, String pageSize, Map<String, Object> params) throws Exception {
        return null;
    }

    public List<CCObject> pagedQueryWithRoleRight(String objectApiName, String expression, String pageNUM, String pageSize, String isAddDelete) throws Exception {
        return null;
    }

    public List<CCObject> pagedQueryWithRoleRightSafe(String objectApiName, String expression, String pageNUM, String pageSize, String isAddDelete, Map<String, Object> params) throws Exception {
        return null;
    }

    public List<CCObject> pagedQueryWithRoleRight(String objectApiName, String expression, String pageNUM, String pageSize, String isAddDelete, String fields) throws Exception {
        return null;
    }

    public List<CCObject> pagedQueryWithRoleRightSafe(String objectApiName, String expression, String pageNUM, String pageSize, String isAddDelete, String fields, Map<String, Object> params) throws Exception {
        return null;
    }

    public List<CCObject> pagedQueryWithRoleRight(String objectApiName, String expression, String pageNUM, String pageSize, String isAddDelete, String fields, String islang) throws Exception {
        return null;
    }

    public List<CCObject> pagedQueryWithRoleRightSafe(String objectApiName, String expression, String pageNUM, String pageSize, String isAddDelete, String fields, String islang, Map<String, Object> params) throws Exception {
        return null;
    }

    /**
     * Eight-argument mobile paging form; the seven-argument overload near the end of the class
     * lacks iscurrency, and both return null.
     */
    public List<CCObject> mobilePagedQueryWithRoleRight(String objectApiName,
                                                        String expression, String pageNUM, String pageSize, String ispermission, String isAddDelete, String fields, String iscurrency)
            throws Exception {
        return null;
    }

    public List<CCObject> mobilePagedQueryWithRoleRightSafe(String objectApiName,
                                                        String expression, String pageNUM, String pageSize, String ispermission, String isAddDelete, String fields, String iscurrency, Map<String, Object> params)
            throws Exception {
        return null;
    }

    /**
     * Returns 0L for every query, so page arithmetic built on it yields zero pages: with pageSize
     * 20, (0 + 20 - 1) / 20 is 0 in integer division.
     */
    public long getTotalRecordSize(String objectApiName, String expression) {
        return 0L;
    }

    /**
     * Same 0L result with the isAddDelete flag.
     */
    public long getTotalRecordSize(String objectApiName, String expression, String isAddDelete){
        return 0L;
    }

    public long getTotalRecordSizeSafe(String objectApiName, String expression, String isAddDelete,Map<String, Object> params){
        return 0L;
    }

    /**
     * The role-right count forms also return 0L and, unlike the role-right queries, declare no
     * checked exception.
     */
    public long getTotalRecordSizeWithRoleRight(String objectApiName,
                                                String expression) {
        return 0L;
    }

    public long getTotalRecordSizeWithRoleRight(String objectApiName,
                                                String expression, String isAddDelete) {
        return 0L;
    }

    public long getTotalRecordSizeWithRoleRightSafe(String objectApiName,
                                                String expression, String isAddDelete, Map<String, Object> params) {
        return 0L;
    }

    /**
     * Returns null, so a caller concatenating the result into SQL gets the four letters null in
     * its string.
     */
    public String getQueryPermission(DBMan dm,TpSysObject sysObject)throws Exception{
        return null;
    }

    /**
     * Returns null on every call, so repeated calls never yield distinct values.
     */
    public String obtainNextCustomSequence(String sequenceName){
        return null;
    }


    /**
     * Returns a null ServiceResult, which upsert passes straight to its caller when no id key is
     * present.
     */
    public ServiceResult insert(CCObject ccobj) throws BusiException {
        return null;
    }

    /**
     * Returns null for every combination of the role, workflow, before-trigger and after-trigger
     * flags, all true and all false alike.
     */
    public ServiceResult insert(CCObject ccobj,boolean isRight,boolean isWorkFlow,boolean isBeforeTrigger,boolean isAfterTrigger) throws BusiException {
        return null;
    }

    public ServiceResult insert(CCObject ccobj,boolean isRight,boolean isWorkFlow,boolean isBeforeTrigger,boolean isAfterTrigger,boolean isValidAndDuplication) throws BusiException {
        return null;
    }

    /**
     * Returns null for any maintenanceplanid and any isPlan value, including 0 and negatives.
     */
    public ServiceResult insert(CCObject ccobj,String maintenanceplanid,int isPlan) throws BusiException {
        return null;
    }

    public ServiceResult insert(CCObject ccobj,boolean isRight,boolean isWorkFlow,boolean isBeforeTrigger,boolean isAfterTrigger,String maintenanceplanid,int isPlan) throws BusiException {
        return null;
    }

    /**
     * Role-right, group-card, scan, workflow and Lt insert forms from here on all return null.
     */
    public ServiceResult insertWithRoleRightAndSendImGroupCard(CCObject ccobj)
            throws Exception {
        return null;
    }

    public ServiceResult insertScan(CCObject ccobj) throws Exception {
        return null;
    }

    public ServiceResult insertWithRoleRight(CCObject ccobj) throws Exception{

        return null;
    }
    /**
     * insertWithRoleRightForBacth and insertWithRoleRightForBatch further down are separate
     * methods with the same parameter; both return null.
     */
    public List<Map> insertWithRoleRightForBacth(List<CCObject> ccobjs) throws Exception{
        return null;
    }

    /**
     * insertForBacth has a same-signature twin, insertForBatch; both return null for an empty or
     * null list alike.
     */
    public List<Map> insertForBacth(List<CCObject> ccobjs,boolean isRight,boolean isWorkFlow,boolean isBeforeTrigger,boolean isAfterTrigger,boolean isValidAndDuplication) throws BusiException {
        return null;
    }

    public ServiceResult insertWithRoleRightAndSendImGroupCardNoRight(CCObject ccobj)
            throws Exception {
        return null;
    }

    public ServiceResult insertWithWorkflow(CCObject ccobj) throws Exception{
        return null;
    }

    /**
     * insertLt is what upsertLt calls when no id key is present; it returns null.
     */
    public ServiceResult insertLt(CCObject ccobj) throws Exception {
        return null;
    }

    /**
     * Returns null even for an empty list.
     */
    public ServiceResult insert(List<CCObject> ccobjs) throws BusiException  {
        return null;
    }

    /**
     * Empty body: returns without changing sysObject, obj or autolist.
     */
    public void executeAutoFields(TpSysObject sysObject,CayenneDataObject obj,List<Map> autolist) throws Exception{
    }

    /**
     * Empty body; returns at once with no change to dm.
     */
    public void executeShareData(String operationType,String schemetablename,String tableType,String newOwnerid,String oldOwnerid,String id,DBMan dm) throws Exception{
    }

    /**
     * Routes on ccobj.containsKey("id"): with that key it updates, otherwise it inserts, and a
     * null ccobj short-circuits the && and goes to insert(null). For example a record holding id
     * a1 and name x goes to update, one holding only name x goes to insert; both branches return
     * null here.
     */
    public ServiceResult upsert(CCObject ccobj) throws Exception {
        if(ccobj!=null&&ccobj.containsKey("id")){
            return update(ccobj);
        }else{
            return insert(ccobj);
        }
    }

    /**
     * Same routing as upsert but to updateLt and insertLt; the choice rests only on
     * ccobj.containsKey("id").
     */
    public ServiceResult upsertLt(CCObject ccobj) throws Exception {
        if(ccobj!=null&&ccobj.containsKey("id")){
            return updateLt(ccobj);
        }else{
            return insertLt(ccobj);
        }
    }



    /**
     * Both validation-and-duplication entry points return null.
     */
    public ServiceResult updateWithValidationAndDuplication(CCObject ccObject) throws Exception {
        return null;
    }

    public ServiceResult insertWithValidationAndDuplication(CCObject ccObject) throws Exception {
        return null;
    }

    /**
     * Empty body, so ccobj gains no entries.
     */
    public void setLocationInfo(Map ccobj, UserInfo userInfo, TpSysObject tpSysObject) {
    }

    /**
     * Called by upsert when an id key is present; returns null.
     */
    public ServiceResult update(CCObject ccobj) throws BusiException {
        return null;
    }

    /**
     * Returns null for every combination of flags.
     */
    public ServiceResult update(CCObject ccobj,boolean isRight,boolean isWorkFlow,boolean isBeforeTrigger,boolean isAfterTrigger) throws BusiException {
        return null;
    }

    public ServiceResult update(CCObject ccobj,boolean isRight,boolean isWorkFlow,boolean isBeforeTrigger,boolean isAfterTrigger,boolean isValidAndDuplication) throws BusiException {
        return null;
    }

    public ServiceResult updateAndSendImGroupCard(CCObject ccobj,boolean isRight,boolean isWorkFlow,boolean isBeforeTrigger,boolean isAfterTrigger) throws BusiException {
        return null;
    }

    /**
     * Role-right upserts return null directly and do not use the id routing of upsert.
     */
    public ServiceResult upsertWithRoleRightAndSendImGroupCard(CCObject ccobj)
            throws Exception {
        return null;
    }

    public ServiceResult upsertWithRoleRight(CCObject ccobj) throws Exception{

        return null;
    }
    /**
     * Same signature as insertWithRoleRightForBacth above; returns null.
     */
    public List<Map> insertWithRoleRightForBatch(List<CCObject> ccobjs) throws Exception{
        return null;
    }

    public List<Map> insertForBatch(List<CCObject> ccobjs,boolean isRight,boolean isWorkFlow,boolean isBeforeTrigger,boolean isAfterTrigger,boolean isValidAndDuplication) throws BusiException {
        return null;
    }

    public ServiceResult updateWithRoleRightAndSendImGroupCard(CCObject ccobj) throws BusiException {
        return null;
    }

    public ServiceResult updateWithRoleRightAndSendImGroupCardNew(CCObject ccobj) throws BusiException {
        return null;
    }

    /**
     * Returns a String, unlike the ServiceResult of the other update forms; the value is null.
     */
    public String updateWithRoleRight(CCObject ccobj) throws BusiException {
        return null;
    }
    /**
     * Batch update forms return null for any list.
     */
    public List<Map> updateWithRoleRightForBatch(List<CCObject> ccobjs) throws BusiException{
        return null;
    }
    public List<Map> updateForBatch(List<CCObject> ccobjs,boolean isRight,boolean isWorkFlow,boolean isBeforeTrigger,boolean isAfterTrigger,boolean isValidAndDuplication) throws BusiException {
        return null;
    }

    /**
     * Returns null for any group and selection string.
     */
    public ServiceResult saveTeamMembers(String groupId, String selectedItems) {
        return null;
    }

    /**
     * Called by upsertLt when an id key is present; returns null.
     */
    public ServiceResult updateLt(CCObject ccobj) throws BusiException {
        return null;
    }

    public ServiceResult updateWithWorkFlow(CCObject ccobj) throws BusiException {
        return null;
    }

    /**
     * Returns null even for an empty list.
     */
    public ServiceResult update(List<CCObject> ccobjs) throws BusiException  {
        return null;
    }

    /**
     * Delete forms return a null ServiceResult, while deleteWithRoleRight returns a null String.
     */
    public ServiceResult delete(CCObject ccobj) throws BusiException{

        return null;
    }
    public String deleteWithRoleRight(CCObject ccobj) throws BusiException{

        return null;
    }

    public ServiceResult delete(CCObject ccobj,boolean roleValidate) throws BusiException{

        return null;
    }

    /**
     * Empty body; returns for any objectApiName or expression without effect.
     */
    public void deleteShareObjectBySql(String objectApiName, String expression) throws BusiException{
    }

    /**
     * Returns false for every list, including an empty one, so callers treating false as failure
     * always see failure.
     */
    public boolean delete(List<CCObject> ccobjs){
        return false;
    }


    /**
     * Form with isConfirmDel; returns null.
     */
    public ServiceResult delete(CCObject ccobj,boolean roleValidate, String isConfirmDel) throws BusiException {
        return null;

    }

    private TpSysObject getTargetSysObject(String objectApiName) {
        return null;
    }

    private List<TpSysSchemetable> getFieldList(String ccObjectId) {
        return null;
    }

    /**
     * Declares throws Exception but returns null on every path.
     */
    public ServiceResult insertMonitorLog(String objectApiName,
                                          String recordId, String recordName, String operatorId, String loginName, String deletecause,String deleteType) throws Exception {
        return null;
    }

    /**
     * Returns null for any object name.
     */
    public String getObjectRight(String objectApiName) {
        return null;
    }

    /**
     * Returns false, so callers gating inserts on it refuse every object, null included.
     */
    public boolean getInsertPermission(TpSysObject obj) {
        return false;
    }

    /**
     * Returns false for any record id and editModel value.
     */
    public boolean getUpdatePermission(TpSysObject obj, String recordId,boolean editModel)
            throws Exception {
        return false;
    }

    /**
     * Overrides the superclass and returns null instead of delegating, so callers holding this
     * object as a CCWServiceInvoker also get null through dynamic dispatch.
     */
    @Override
    public List<Map> showPendingHis(String userId) {
        return null;
    }

    /**
     * Returns null for any expression string.
     */
    public List<Map> showPendingHis01(String expressions) {
        return  null;
    }

    /**
     * Returns null, not a numeric string.
     */
    public String getApprovalPendingSize(){
        return null;
    }

    /**
     * Overrides the superclass String form and returns null; the ServiceResult overloads below,
     * which add isSendImGroupCard and approval arguments, also return null.
     */
    @Override
    public String process(String processType, String workItemId, String fprId, String comments, String appPath) {
        return null;
    }

    public ServiceResult  process(String processType, String workItemId, String fprId, String comments, String appPath,boolean isSendImGroupCard) {
        return null;
    }

    /**
     * Form with insertApprovalType and actualApprover; the seven-argument form below lacks
     * actualApprover.
     */
    public ServiceResult process(String processType, String workItemId, String fprId, String comments, String appPath, boolean isSendImGroupCard,
                               String insertApprovalType,String actualApprover){
        return null;
    }

    public ServiceResult process(String processType, String workItemId, String fprId, String comments, String appPath, boolean isSendImGroupCard,
                               String insertApprovalType){
        return null;
    }

    /**
     * Overrides the superclass and returns null without calling it; the three-argument overload
     * returns a null ServiceResult.
     */
    @Override
    public String recall(String relateId, String comments) {
        return null;
    }

    public ServiceResult recall(String relateId, String comments,boolean isSendImGroupCard) {
        return null;
    }

    /**
     * Override that returns null rather than reaching the CCWServiceInvoker version.
     */
    @Override
    public String submitForApproval(String relateId, String fprId, String appPath) {
        return null;
    }
    public ServiceResult submitForApproval(String relateId, String fprId,
                               String appPath,boolean isSendImGroupCard) {
        return null;
    }

    /**
     * limit and skip are ints, so callers must pass numbers; the result is null for any values,
     * negatives included.
     */
    public List<Map> getChatters(String queryType, String userId, String feedid, String recordId, String feedsort, int limit, int skip) {
        return null;
    }
    public List<Map> getChattersNew(String queryType,String userId,String feedid,String recordId,String feedsort, int limit, int skip){
        return null;
    }

    /**
     * Declares throws Exception; returns null for any user id and type.
     */
    public List<Map> getFollowUsers(String userid,String type) throws Exception {
        return null;
    }

    /**
     * Returns null, not an empty map, even for an empty id set.
     */
    public Map<String, Map> getUserMapByIds(Set<String> ids) throws Exception {
        return null;
    }

    /**
     * The addMicroPost forms take both an InputStream and a File; none of them reads or closes
     * fileStream, so closing it stays with the caller.
     */
    public String addMicroPost(String feedType, String linkName, String linkValue, String fileName, String fileType,
                               InputStream fileStream, File file, String bodyType, String body, String targetType, String targetId,
                               String recordId) {
        return null;
    }

    /**
     * longitude and latitude are primitive doubles here, so callers cannot pass null for them; the
     * comment methods below use boxed Double instead.
     */
    public String addMicroPostAfterEmail(String feedType, String linkName, String linkValue, String fileName,
                                         String fileType, InputStream fileStream, File file, String bodyType, String body, String targetType,
                                         String targetId, String recordId, double longitude, double latitude, String address, String taskIdOrEventId,
                                         String emailIdOrSmsId) {
        return null;
    }

    /**
     * Adds chatCreateType and belongtoid to the sixteen-argument form below; returns null.
     */
    public String addMicroPost(String feedType, String linkName, String linkValue, String fileName, String fileType,
                               InputStream fileStream, File file, String bodyType, String body, String targetType, String targetId,
                               String recordId, double longitude, double latitude, String address, String taskIdOrEventId,
                               String chatCreateType, String belongtoid) {
        return null;
    }

    public String addMicroPost(String feedType, String linkName, String linkValue, String fileName, String fileType,
                               InputStream fileStream, File file, String bodyType, String body, String targetType, String targetId,
                               String recordId, double longitude, double latitude, String address, String taskIdOrEventId) {
        return null;
    }

    /**
     * Mobile form that adds slaveType after feedType; returns null.
     */
    public String addMicroPostForMobile(String feedType, String slaveType, String linkName, String linkValue,
                                        String fileName, String fileType, InputStream fileStream, File file, String bodyType, String body,
                                        String targetType, String targetId, String recordId, double longitude, double latitude, String address,
                                        String taskIdOrEventId) {
        return null;
    }


    /**
     * Boxed Double coordinates let a caller pass null for a comment without a location; returns
     * null.
     */
    public String addMicroComment(String feedid, String fileName, String fileType, InputStream fileStream, String body, Double longitude, Double latitude, String address) {
        return null;
    }

    /**
     * Returns null on every call.
     */
    public Map getAccessTokenByrefreshToken() {
        return null;
    }

    /**
     * Forwards to the eight-argument overload with null longitude, latitude and address, so its
     * result is that overload's, which is null.
     */
    public String addMicroComment(String feedid, String fileName, String fileType, InputStream fileStream, String body) {
        // The casts give each null the declared parameter type; only one eight-argument
        // addMicroComment exists, so the call resolves to it either way.
        return addMicroComment(feedid, fileName, fileType, fileStream, body, (Double) null, (Double) null, (String) null);
    }

    /**
     * Returns null for any feed, type and iscomments value.
     */
    public String praiseFeed(String feedid,String type, String iscomments) {
        return null;
    }

    /**
     * Empty body; the flag passed in is not stored.
     */
    public void setIsValidField(boolean validField) {
    }

    /**
     * Returns null for any object, record and type.
     */
    public String getPermission(String objectApi, String recordId,
                                String type) throws Exception {
        return null;
    }

    /**
     * Twelve-argument form ending in iscurrency; the eleven-argument pagedQueryNew near the end
     * lacks it. All of them return null.
     */
    public List<CCObject> pagedQueryNew(String objectApiName, String expression, String pageNUM, String pageSize, String isAddDelete, String fields,String lktp, String lknm, String lkdp, String lksrch,String selectedValue,String iscurrency) {
        return null;
    }

    public List<CCObject> pagedQueryNewSafe(String objectApiName, String expression, String pageNUM, String pageSize, String isAddDelete, String fields,String lktp, String lknm, String lkdp, String lksrch,String selectedValue,String iscurrency, Map<String, Object> params) {
        return null;
    }

    /**
     * Returns null for any record id.
     */
    public Map queryEmailAddress(String recordId) throws Exception {

        return null;
    }

    public String favoriteFeed(String feedid, String type) {
        return null;
    }

    /**
     * Empty body: returns without effect for any feed id.
     */
    public void removeMicroPost(String feedid) {

    }

    /**
     * Empty body, like removeMicroPost.
     */
    public void removeMicroComment(String feedid) {

    }

    /**
     * Returns null for every follow type and status.
     */
    public String operateFollowRelation(String parentId, String followtype,
                                        String followStatus) {
        return null;
    }


    /**
     * None of the file methods below reads or closes the InputStream it receives; the caller must
     * close it.
     */
    public String uploadFile(Map fileInfo,InputStream data) {
        return null;
    }

    /**
     * Returns null rather than a map, so callers must check before reading entries.
     */
    public Map downloadFile(String fileId) {
        return null;
    }

    /**
     * Returns null for any condition map, including an empty one.
     */
    public List<Map> queryFileList(Map condition) {
        return null;
    }

    public String insertFile(Map fileInfo,InputStream data) {
        return null;
    }


    public String updateFile(Map fileInfo,InputStream data) {
        return null;
    }

    /**
     * Declares throws Exception; returns null.
     */
    public Map getChatterUserInfo(String userid) throws Exception {
        return null;
    }

    public String updateUserInfo(Map usermap) throws Exception{
        return null;
    }

    /**
     * Returns null, not an empty list, for any object, field and record type.
     */
    public List<Map> getPicklistValue(String objectApiName, String fieldApi, String recordtype){
        return null;
    }

    public Map getOutlookSetup(){
        return null;
    }

    /**
     * Package-private, so only classes in this package can call it; returns null.
     */
    List<Map> getFieldsMapingList(DBMan dm, String mapstr, String objid){
        return null;
    }

    /**
     * Returns null for any map.
     */
    public String uploadAttachment(Map fileRecords){
        return null;
    }

    /**
     * Returns the string true whatever emails, record or attachments are passed, so a caller
     * comparing against true reports success even for a null email string.
     */
    public String emailToZentario(String emails, CCObject ccobject, List<Map> attachments){
        return "true";
    }

    /**
     * Returns null for any type.
     */
    public List<Map> getRolesMap(String type){
        return null;
    }

    /**
     * Both view list forms return null.
     */
    public List<Map> getViewList(String objectApiName){

        return null;
    }
    public List<Map> getViewListNew(String objectApiName){

        return null;
    }
    /**
     * Takes a DBMan supplied by the caller; returns null.
     */
    public List<TpSysView> getPerViewList(String objId,String ownerid, DBMan dm) throws Exception{

        return null;
    }

    public Map queryViewConditions(String viewId){

        return null;
    }

    /**
     * Paging arguments are strings; returns null without parsing them.
     */
    public Map queryByViewId(String viewId, String pages,String pageSize,String sort, String dir,String keyWord,List<String> fieldapis){

        return null;
    }
    public List<Map> getViewHeadList(List<TpSysSchemetable> fieldList,DBMan dm){

        return null;
    }
    public List<TpSysSchemetable> getFieldByViewId(String objid,String profileId,String viewId,DBMan dm) throws Exception{

        return null;
    }
    /**
     * Overload with a boolean debug flag; the other getPagedQuerySQL further down takes an
     * expression string in its place. Both return null.
     */
    public Map getPagedQuerySQL(List<TpSysSchemetable> fieldList, TpSysObject obj, TpSysView view, String sort, String dir, String shareSQL, String searchKeyWord,boolean debug, DBMan dm) throws Exception{

        return null;
    }

    /**
     * Both insertFieldTrack forms have empty bodies and return without effect.
     */
    public void insertFieldTrack(String id,String userid, DBMan dm){

    }

    public void insertFieldTrack(Map newmap,Map oldmap,String userid, DBMan dm){}
    /**
     * Returns null for any syncall, type and expression.
     */
    public List<CCObject> cqueryForOutlook(String objectApiName,String syncall,String type,String expression){
        return null;
    }

    /**
     * Returns null for any id list, empty included.
     */
    public String updateSyncDatas(List<String> ids){
        return null;
    }

    /**
     * Builds a CCObjectService from the stored userInfo, keeps no reference to it and returns
     * null; whatever that constructor does still runs on each call.
     */
    public ServiceResult customService(String objectApiName, String objectType, String operateType, Map data)throws Exception {
        new CCObjectService(userInfo);
        return null;
    }

    /**
     * Declares throws Exception but returns null.
     */
    public List<CCObject> cqueryForThrowException(String objectApiName, String expression) throws Exception {
        return null;
    }

    /**
     * Returns null, not an empty map.
     */
    public Map queryShareSQL(String objectApiName) {
        return null;
    }

    /**
     * Static, so it reads no instance field and can be called without a CCService; returns null.
     */
    public static ServiceResult getUserInfo(String odbid, String username, String password) {
        return null;
    }
    /**
     * Returns false for any token, signature, timestamp and nonce, so a check built on it fails
     * every time.
     */
    public boolean wxAccess(String token, String signature,
                            String timestamp, String nonce) {
        return false;
    }

    /**
     * The wx helpers below return null for every input, and none of them writes to an OutputStream
     * passed in.
     */
    public String wxGetAccess_token(String weixinGZId, String appid,
                                    String secret) {
        return null;
    }

    public String wxGetUserInfo(String access_token, String openid) {
        return null;
    }

    /**
     * Returns null without using the url.
     */
    public String wxHttpGetHtml(String url) {
        return null;
    }

    public String wxHttpPostHtml(String url, String params) {
        return null;
    }

    /**
     * Does not read from the InputStream; returns null.
     */
    public String wxParserRecvMsg(InputStream in) {
        return null;
    }

    /**
     * Writes nothing to out and returns null; closing out stays with the caller.
     */
    public String wxSendTextMsg(String recvMsg, String content, OutputStream out) {
        return null;
    }

    /**
     * Returns null for any arrays, including empty or null ones.
     */
    public String wxSendNewsMsg(String recvMsg, String[] titles, String[] descriptions, String[] picUrls, String[] urls,
                                OutputStream out) {
        return null;
    }

    public String wxSendMusicMsg(String recvMsg, String title, String description, String musicURL, String hqMusicURL,
                                 OutputStream out) {
        return null;
    }

    public String wxSendImageMsg(String recvMsg, String mediaId, OutputStream out) {
        return null;
    }

    public String wxSendVoiceMsg(String recvMsg, String mediaId, OutputStream out) {
        return null;
    }

    public String wxSendVideoMsg(String recvMsg, String mediaId, String title,
                                 String description, OutputStream out) {
        return null;
    }

    /**
     * Static like getUserInfo; returns null for any token and message.
     */
    public static String wxSendCustomMes(String accessToken,String msg) {
        return null;
    }

    /**
     * Both to-string methods return null.
     */
    public String wxDocRecvToString() {
        return null;
    }

    public String wxDocSendToString() {
        return null;
    }

    /**
     * Returns null for any user and content.
     */
    public String wxGetCustomMsgText(String toUser, String content) {
        return null;
    }

    /**
     * Returns null for any api name.
     */
    public String executeApiName(String apiname) {
        return null;
    }

    public String getParameterZh(String parameterName) {
        return null;
    }

    public List<Map> getAllObjects(String operationString) {
        return null;
    }

    /**
     * Export and import field lists return null for any schemetable id.
     */
    public List<Map> getExportFiledListBySchemetableId(String schemetableid) {
        return null;
    }

    public List<Map> getImportFiledListBySchemetableId(String schemetableid){
        return null;
    }

    /**
     * Returns null for any sql.
     */
    public List<Map> getResultMapWithSql(String sql){
        return null;
    }

    /**
     * isExportAll is a boxed Boolean, so null is accepted; returns null for any value.
     */
    public List<Map> getResultMap(String objectApiName,List<String> selectedFieldList,Map<String,String> expression,Boolean isExportAll) throws Exception {
        return null;
    }

    /**
     * Returns false for every role, record and flag combination.
     */
    public boolean checkPrivate(String userRole, boolean editModel,
                                TpSysObject obj,String recordId,boolean isParentControl) throws Exception {

        return false;
    }

    /**
     * Returns false, so a delete gated on it is refused for any record.
     */
    public boolean getDeletePermission(TpSysObject obj, String recordId)throws Exception {

        return false;
    }

    /**
     * Returns null for any object id, so a chained call on the result throws NullPointerException.
     */
    public TpSysObject queryObjectApiNameById(String objectId){
        return null;
    }

    /**
     * The filter, sort and field helpers below return null for any id.
     */
    public List<Map> getFilterNames(String objectId){
        return null;
    }


    public List<Map> getFilterNamesNew(String objectId){
        return null;
    }

    public List<Map> getDefualtFilterNamesNew(String objectId){
        return null;
    }

    public List<Map> getSortNames(String objectId){
        return null;
    }

    public List<Map> getDefaultSortNames(String objectId){
        return null;
    }

    public List<Map> getLookupFilterValues(String lookupobj){
        return null;
    }

    public List<Map> getLookupFilterValues(TpSysObject lookupobj,String shareSql){
        return null;
    }

    public List<Map> getFilterValues(String fieldId){
        return null;
    }

    public List<Map> getCreateDateAndNameField(String objectId){
        return null;
    }

    public List<Map> getOwnerIdAndNameField(String objectId){
        return null;
    }

    public List<Map> getRecordOwners(String objectApiName){
        return null;
    }


    /**
     * Form without objid; the later overload takes objid as its first argument. Both return null.
     */
    public Map searchByViewId(String viewId, String pages, String pageSize,
                              String sort, String dir, String keyword,
                              List<String> fieldapis,String expression){
        return null;
    }

    /**
     * Same parameters as the objid searchByViewId overload; returns null.
     */
    public Map searchByViewIdNew(String objid,String viewId, String pages, String pageSize,
                                 String sort, String dir, String keyword,
                                 List<String> fieldapis,String expression){

        return null;
    }
    public Map searchByViewId(String objid,String viewId, String pages, String pageSize,
                              String sort, String dir, String keyword,
                              List<String> fieldapis,String expression){
        return null;
    }
    /**
     * Takes its own UserInfo argument rather than reading the stored one; returns null.
     */
    public List<Map> getRelateTabs(UserInfo userInfo){

        return null;
    }

    /**
     * Overload with an expression string in place of the debug flag; returns null.
     */
    public Map getPagedQuerySQL(List<TpSysSchemetable> fieldList,
                                TpSysObject obj, TpSysView view, String sort,
                                String dir, String shareSQL, String searchKeyWord,
                                String expression,DBMan dm) throws Exception {
        return null;
    }

    public Map lookAtRecent(String objid, List<String> fieldapis,
                            String expression) {
        return null;
    }

    /**
     * Also takes a UserInfo argument independent of the stored field; returns null.
     */
    public String getCalculate(String accessable, UserInfo userInfo, String objId, String id) {
        return null;
    }

    /**
     * The setting lookups return null for any key or id.
     */
    public Map getListCustomSetting(String objectApiName,String key){

        return null;
    }
    public Map getListCustomSetting(String objectApiName){

        return null;
    }
    public Map getCustomSetting(String objectApiName,String id){

        return null;
    }
    /**
     * Returns null for any userids string.
     */
    public List<String> getLXIntegrateUserId(String userids) throws Exception{

        return null;
    }

    /**
     * Takes a fastjson JSONObject; returns null for any object.
     */
    public Map lxNotificationMessages(JSONObject obj)throws Exception{
        return null;
    }
    /**
     * The varargs id accepts zero or more ids, or an explicit null array; returns null in every
     * case.
     */
    public Map getMessageByTemplateId(String lang, String emailtemplateid,String... id) throws Exception{

        return null;
    }
    /**
     * Both log-info query forms return null for any logLevel.
     */
    public List<CCObject> cqlQueryWithLogInfo(String objectApiName, String cql, String logLevel) throws Exception{
        return null;
    }

    public List<CCObject> cqlQueryWithLogInfoSafe(String objectApiName, String cql, String logLevel, Map<String, Object> params) throws Exception{
        return null;
    }

    /**
     * Returns null for any objectApiNames string.
     */
    public List<Map> getQueryPermisson(String objectApiNames) throws Exception{
        return null;
    }

    /**
     * Returns null for any map.
     */
    public ServiceResult addScheduleFixedPoint(Map map){
        return null;
    }
    public ServiceResult queryTianyancha(String searchword){
        return null;
    }
    /**
     * Returns null for any map.
     */
    public ServiceResult businessEnquiry(Map<String, String> map) throws Exception {
        return null;
    }
    /**
     * Returns null; time is passed as a string.
     */
    public ServiceResult saveServiceReport(String servicereportid,String exdigitalsignaturename,String mtemid,String time)throws Exception{
        return null;
    }
    public String getMinDrivingDidstance(String serviceAppointmentId,String userId) throws Exception{
        return null;
    }
    /**
     * Takes files three ways, as a File list, input maps and byte maps; returns null without
     * opening any of them.
     */
    public ServiceResult sendEmailWithFile(String content,String subject,String[] toaddress,String[] ccaddress,String[] bcaddress,List<File> fileList,List<Map> inputList,List<Map> byteList)throws Exception{
        return null;
    }
    /**
     * Returns null on every call.
     */
    public String getAccessToken()throws Exception{
        return null;
    }
    public Map getFile(String fileId)throws Exception{
        return null;
    }
    /**
     * Returns null; page and pageSize arrive as strings.
     */
    public Map pageQuery(String objectApiName, String expression,String page,String pageSize){
        return null;
    }
    /**
     * Returns null for any team list and record id.
     */
    public ServiceResult addCaseTeam(List<Map> caseteamList,String recordId)throws Exception{
        return null;
    }

    private void executeFieldMap(CCObject ccobj,CayenneDataObject obj,TpSysSchemetable field,String fieldtype) throws Exception{

    }

    /**
     * Seven-argument mobile form without iscurrency; returns null.
     */
    public List<CCObject> mobilePagedQueryWithRoleRight(String objectApiName,
                                                        String expression, String pageNUM, String pageSize, String ispermission, String isAddDelete, String fields)
            throws Exception {
        return null;
    }

    /**
     * History queries return null for any id.
     */
    public String querySMSHistory(String id){
        return null;
    }

    public String queryEmailHistory(String id){
        return null;
    }

    /**
     * The sending methods below return null and send nothing.
     */
    public String sendTextMessage(String id, String content,String shouji){
        return null;
    }

    public String updateTextMessageIsread(String[] ids, String isread){
        return null;
    }

    public String sendSMS(String templateId,String phone,String relatedid){
        return null;
    }

    /**
     * Template form with address arrays; returns null.
     */
    public String sendEmail(String templateId,String[] toaddress,String[] ccaddress,String[] bcaddress,String relatedid){
        return null;
    }

    public String sendEmail(String name,String htmlbody,String toaddress,String relatedid){
        return null;
    }

    public String sendEmailIsTrack(String name,String htmlbody,String toaddress,String relatedid){
        return null;
    }

    public String sendEmailWithAttachment(String name,String htmlbody,String toaddress,String relatedid,String attachment){
        return null;
    }

    public String sendEmailWithccaddress(String name,String htmlbody,String toaddress,String relatedid,String ccaddress){
        return null;
    }

    /**
     * istrackopen and singleSend are strings, not booleans; returns null.
     */
    public String sendEmail(String name,String htmlbody,String toaddress,String relatedid,String ccaddress,String bccaddress,String attachment,String istrackopen,String singleSend){
        return null;
    }

    /**
     * Date bounds are strings; the email queries return null for any range.
     */
    public List<Map> queryEmailIn(String startDate,String endDate){

        return null;
    }
    public List<Map> queryEmailIn(String[] userIds,String[] email,String startDate,String endDate){
        return null;
    }

    public List<Map> queryEmailOut(String startDate,String endDate){
        return null;
    }

    public List<Map> queryEmailOut(String[] userIds,String[] email,String startDate,String endDate){
        return null;
    }

    /**
     * incoming is a string; returns null.
     */
    public List<Map> queryEmail(String incoming,String[] userIds,String[] email,String startDate,String endDate){
        return null;
    }
    /**
     * findowner is a boxed Boolean, so null is accepted; the SMS queries return null.
     */
    public List<Map> querySMSIn(String startDate,String endDate,String isread,String[] messageids,Boolean findowner){
        return null;
    }

    public List<Map> querySMSIn(String[] userIds,String[] email,String startDate,String endDate,String isread,String[] messageids,Boolean findowner){
        return null;
    }

    public List<Map> querySMSOut(String startDate, String endDate){
        return null;
    }

    public List<Map> querySMSOut(String[] userIds,String[] email,String startDate,String endDate){
        return null;
    }

    public List<Map> querySMS(String incoming,String[] userIds,String[] email,String startDate,String endDate){
        return null;
    }

    public List<Map> querySMS(String incoming,String[] userIds,String[] email,String startDate,String endDate,String isread,String[] messageids,Boolean findowner){
        return null;
    }


    /**
     * Returns null for any event id.
     */
    public List<Map> getChattersByEventId(String eventId){
        return null;
    }

    public String getForecastPeriod(){
        return null;
    }

    /**
     * Record id comes first and api name second; returns null.
     */
    public List<CCObject> cqueryFileField(String recordid , String apiName){
        return null;
    }

    /**
     * Eleven-argument form without iscurrency; returns null.
     */
    public List<CCObject> pagedQueryNew(String objectApiName, String expression, String pageNUM, String pageSize, String isAddDelete, String fields,String lktp, String lknm, String lkdp, String lksrch,String selectedValue) {
        return null;
    }

    public List<CCObject> pagedQueryNewSafe(String objectApiName, String expression, String pageNUM, String pageSize, String isAddDelete, String fields,String lktp, String lknm, String lkdp, String lksrch,String selectedValue, Map<String, Object> params) {
        return null;
    }

    /**
     * Returns 0L whatever lookup arguments are passed.
     */
    public long getTotalRecordSizeNew(String objectApiName,String expression,String isAddDelete,String lktp, String lknm, String lkdp, String lksrch,String selectedValue) {
        return 0L;
    }

    public String updateMicroPostNew(String feedType, String linkName, String linkValue, String fileName, String feedId,
                                     String fileType, String fileIds, String body, String targetType, String targetId) {

        return null;
    }

    /**
     * Returns null on every call.
     */
    public Map getQuickBooksAccessToken(){
        return null;
    }

    public String getQbIdByAccountId(String accountId){
        return null;
    }


    /**
     * The four list queries below return null for any conditions string.
     */
    public List<Map> queryFYLists(String conditions) {
        return null;
    }

    public List<Map> queryCYLists(String conditions) {
        return null;
    }

    public List<Map> queryFQLists(String conditions) {
        return null;
    }

    public List<Map> queryCQLists(String conditions) {
        return null;
    }

    /**
     * Empty body; declares throws Exception but never throws.
     */
    public void excuteCaseEscalation(String id) throws Exception {

    }

    /**
     * Returns null for any map.
     */
    public ServiceResult addSchedule(Map map){
        return null;
    }

    public ServiceResult removeScheduleFixedPoint(String scheduleId){
        return null;
    }

    /**
     * Template-id form of sendEmailWithFile; returns null.
     */
    public ServiceResult sendEmailWithFile(String emailtemplateid, String[] toaddress, String[] ccaddress, String[] bcaddress, String id, List<File> fileList, List<Map> inputList, List<Map> byteList) throws Exception {
        return  null;
    }

    public ServiceResult tianYanChaDetailInfo(String keyword, String id)throws Exception {
        return null;
    }
    /**
     * The varargs other accepts any number of extra strings; returns null.
     */
    public Map getDataListForEs(String objectPrefix, String fields,String keyword, String... other){
        return  null;
    }
    /**
     * The search-backed query forms from here on return null maps.
     */
    public Map cqueryWithRoleRightForEs(String objectApiName, String expression) throws Exception {
        return null;
    }
    public Map cqueryWithRoleRightForEs(String objectApiName, String expression, String isDelete, String fields) {
        return null;
    }
    public Map cqueryForEs(String objectApiName, String expression) {
        return null;
    }
    public Map cqueryForEs(String objectApiName, String expression, String isDelete, String fields){
        return  null;
    }
    public Map pagedQueryWithRoleRightForEs(String objectApiName, String expression, String page, String pageSize, String isAddDelete, String fields){
        return  null;
    }
    public Map pageQueryForEs(String objectApiName, String expression, String page, String pageSize){
        return  null;
    }
    public Map pagedQueryForEs(String objectApiName, String expression,String page, String pageSize, String isAddDelete, String fields) {
        return  null;
    }

    /**
     * Returns null for any alias and user.
     */
    public String getShareSqlWithEs(String alias, String userId){
        return  null;
    }
    public Map cqlQueryByEs(String sql){
        return  null;
    }
    public Map pagedQueryWithRoleRightByEs(String objectApiName, String expression, String pageNUM, String pageSize, String isAddDelete, String fields) throws Exception {

        return  null;
    }
    public Map cqueryWithRoleRightByEs(String objectApiName, String expression) throws Exception {
        return null;
    }
    public Map cqueryByEs(String objectApiName, String expression) throws Exception {

        return  null;
    }
    public Map pagedQueryByEs(String objectApiName, String expression, String pageNUM, String pageSize) throws Exception {
        return null;
    }

    /**
     * Declares throws Exception; returns null.
     */
    public List<Map> getCurrencyRateInfos() throws Exception {

        return null;
    }

    /**
     * Returns null for any cql.
     */
    public List<Map> cqlQueryForReport(String cql){
        return null;
    }

    /**
     * Returns null for any group and selection.
     */
    public ServiceResult removePublicTeamMembers(String groupId, String selectedItems) {
        return null;
    }
    private void updateMarketStatistics(CCObject ccobj){

    }

    /**
     * Returns null for any job map.
     */
    public ServiceResult executeAsyncJob(Map map) {

        return null;

    }

    /**
     * Returns null and declares no checked exception, unlike batchInsert below.
     */
    public ServiceResult insertNoException(List<CCObject> ccobjs) {
        return null;
    }

    /**
     * Batch forms return null; their five-argument versions take one isTrigger flag where insert
     * and update take separate before and after flags.
     */
    public ServiceResult batchInsert(List<CCObject> ccobjs) throws Exception {
        return null;
    }

    public ServiceResult batchInsert(List<CCObject> ccobjs, boolean isRight, boolean isWorkFlow, boolean isTrigger, boolean isValidAndDuplication) throws Exception {
        return null;
    }

    public ServiceResult batchUpdate(List<CCObject> ccobjs) throws Exception {
        return null;
    }

    public ServiceResult batchUpdate(List<CCObject> ccobjs, boolean isRight, boolean isWorkFlow, boolean isTrigger, boolean isValidAndDuplication) throws Exception {
        return null;
    }

    /**
     * Returns null; the isRight overload does too.
     */
    public ServiceResult batchDelete(List<CCObject> ccobjs) throws Exception {
        return null;
    }

    public ServiceResult batchDelete(List<CCObject> ccobjs, boolean isRight) throws Exception {
        return null;
    }
    /**
     * Returns null for any map.
     */
    public ServiceResult executeAsyncCustomClass(Map map){
        return null;
    }
    /**
     * Declares throws Exception; returns null.
     */
    public ServiceResult createEmployeeInvited(Map<String, String> map) throws Exception {
        return  null;
    }

    /**
     * pageSize is a boxed Integer, so null is accepted; returns null.
     */
    public String cqlQueryWithStatic(String objectApiName, String expressions, Integer pageSize, String queryId, String binding, String logLevel)throws Exception{
        return null;
    }
}
