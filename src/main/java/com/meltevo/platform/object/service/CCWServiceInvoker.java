/*
 * Answers every public call with a fixed value. Apart from recall and submitForApproval, which
 * first pass the stored userInfo to putSession, the public methods read none of their arguments or
 * fields. Each returns null, a new empty list, map or ServiceResult, or a constant status string.
 * No call order is needed, and the only state kept between calls is the userInfo set at
 * construction.
 */
package com.meltevo.platform.object.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.layout.model.RelatedObject;
import com.meltevo.platform.object.CCObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CCWServiceInvoker {

	/**
	 * Set only by the one-argument constructor; recall and submitForApproval are the only methods
	 * that read it, and they hand it straight to putSession.
	 */
	private UserInfo userInfo;
	public CCWServiceInvoker(UserInfo userInfo){
		this.userInfo = userInfo;
	}
	
	/**
	 * Leaves userInfo null, and the methods still return their fixed values because putSession
	 * does nothing with its argument.
	 */
	public CCWServiceInvoker(){
		
	}
		
	
	/**
	 * Returns null, not an empty list, so a caller that loops over the result must check for null
	 * first.
	 */
	public List<Map> queryRemarkAndAttachs(String conditions) {
		return null;
	}
	
	public String deleteRemarkAndAttachs(String id) {
		// Lowercase "success", unlike the uppercase "SUCCESS" returned by process, recall and
		// submitForApproval, so a caller comparing statuses must match the case for each method.
		String result = "success";
		return result;
	}

	public List<Map> showPendingHis(String userId) {
		// A new empty ArrayList on each call, so a caller may add to it without affecting any
		// shared list.
		List<Map> pendingHis = new ArrayList<Map>();
	
		return pendingHis;
	}
	
	public String process(String processType, String workItemId, String fprId, String comments,String appPath) {
		
		String result = "SUCCESS";
		return result;
	}

	public String recall(String relateId,String comments){
		// putSession runs before the status is built, but its body is empty, so the result is
		// "SUCCESS" whatever relateId and comments hold.
		putSession(userInfo);
		String result = "SUCCESS";
		return result;
	}
	

	public String submitForApproval(String relateId,String fprId,String appPath) {
		putSession(userInfo);
		String result = "SUCCESS";
		return result;
	}
	
	public void putSession(UserInfo userInfo){
		
	}

	public String queryRoleTree() {
		// Returns the text of an empty JSON array rather than null, so the caller always gets a
		// string.
		return "[]";
	}
	
	public List<Map> getAllTabs() {
		return null;
	}
	
	/*获取所有app*/
	public List<Map> getApps(){
		return null;
	}

	public List<Map> getAppAndTab() {
		return null;
	}

	/*根据templateid获取Email模板*/
	public Map getEmailBytemplateId(String id, String templateid) {
		// Both ids are ignored, and the result is a new empty HashMap, never null.
		Map<String, String> map = new HashMap<String, String>();
		return map;
	}

	/**
	 * 表达式转化
	 */
	@SuppressWarnings("unused")
	private String expConvert(StringBuffer exp) {
		String objapi = exp.substring(exp.indexOf("{!")+2, exp.indexOf("}")); //获取对象api
		return "";
	}
	/**
	 * 表达式转化
	 */
	private Map expConvert(Map objmap,Map idmap) throws Exception{
		Map map = new HashMap();
		return map;
	}
	private String expConvertMore(String objapi,String id,String fieldapi){
		String ret = "";
		return ret;
	}
	private String expConvertMore(String id, String fieldapi){	
		String ret = "";
		return ret;
	}



	/**
	 * 记录信息：　获取列表TabLabel
	 */
	public List<Map> getTabLabel(String recordId) {
		List<Map> tabLabelList = new ArrayList<Map>();
		return tabLabelList;
	}

	/**
	 * 记录信息：　获取记录信息Layout
	 */
	public ServiceResult getRecordInformation(String recordId) {
		// A freshly constructed ServiceResult; nothing is put into it before it is returned.
		ServiceResult sr = new ServiceResult();
		return sr;
	}

	/**
	 * 记录信息：　获取相关信息
	 */
	public ServiceResult getRelationList(String recordId) {
		ServiceResult sr = new ServiceResult();
		return sr;
	}
	
	/**
	 * 记录信息：　获取相关信息分页
	 */
	public Map getRelationPage(String recordId, String objapiname, String isdelete,
			String data) {
		Map map = new HashMap();
		return map;
	}

	/**
	 * 获取相关信息的基本信息
	 */
	public Map getRelationInfos(String recordId, String objId, UserInfo userInfo) {
		Map map = new HashMap();
		return map;
	}

	/**
	 * 记录信息：　获取记录信息按钮
	 */
	@SuppressWarnings("unused")
	private List<Map> getRecordIdButtonList(String recordId, ServiceResult sr) {
		List<Map> recordIdButtonList = new ArrayList<Map>();
		return recordIdButtonList;
	}

	@SuppressWarnings({ "unused", "unchecked" })
	private List<Map> getRecordOwnerList(String recordId, TpSysObject obj) {
		return null;
	}

	/**
	 * 改变记录所有者信息：　获取默认分配的用户列表
	 */
	public ServiceResult getDefaultAccessUserList() {
		ServiceResult sr = new ServiceResult();
		return sr;
	}

	/* 改变记录所有者 */
	public List<Map> updatRecordOwner(String objId, String recordId, String sendMail, String newOwnerId,
			String recordname,String relatedids) {
		// No owner is changed and no mail is sent here; the result is a new empty list whatever
		// sendMail or newOwnerId hold.
		List<Map> updateResult = new ArrayList<Map>();
		return updateResult;
	}
	
	public Map getDetailHeader(String recordId, String objapiname, String isdelete, String data) {

		Map map = new HashMap();
		return map;
	}

	@SuppressWarnings("null")
	private List<Map> getInfoCusButton(String objid, String layoutId, Map<String, String> fieldMap) {
		List<Map> returnList = new ArrayList<Map>();
		return returnList;
	}
	/**
	 * 生成相关信息的快速新建url
	 */
	public List<Map> getRelationQuickCreateUrl(String recordId, String recordName,Map<String, String> fieldMap, String layoutId,
			List<Map> relationQucikCreateURL, List<Map> relatedList) throws Exception {
		List<Map> otherList = new ArrayList<Map>();

		return otherList;		
	}
	
	/* 替换参数值  */
	private String replaceParam(String url,Map<String, String> map){
		String copyUrl = url;
		return copyUrl;
	}
	/*自定义按钮*/
	@SuppressWarnings("unused")
	private List<Map> initCustomButtons(List<Map> relationQucikCreateURL,
			String layoutId, String recordId) {


		return null;
	}

	/**
	 * 记录信息：　获取关联信息Layout
	 */
	public Map getRelationData(String layoutId, String recordId, String relatedlistId) {
		Map map = new HashMap();
		return map;
	}
	@SuppressWarnings("rawtypes")
	public ServiceResult getReleatedlistById(ValueSet vs) throws Exception {

		return null;
	}

	public RelatedObject getRelatedObject(String layoutId,
			String relatedlistId, String profileId) throws Exception {
		// Returns null, so a caller that dereferences the RelatedObject needs a null check.
		RelatedObject relatedObject = null;
		return relatedObject;
	}
	
	@SuppressWarnings("unused")
	public void addPageUnvisibleData(List<Map> datamaps,List<TpSysObject> objList,String idlist,UserInfo ui){
	}
	public ServiceResult getRelatedObjectSize(String layoutId,String relatedlistId,String profileId,String recordId) throws Exception{
		// The returned ServiceResult has nothing set in it here, for any layout, related list,
		// profile or record id.
		ServiceResult sr = new ServiceResult();
	
		return sr;
	}

	private ServiceResult getRelatedObjectSize(String Layoutid,String RelatedID,String recordId)
			throws Exception {

		ServiceResult sr = new ServiceResult();
		return sr;
	}
	
	public List<CCObject> cqueryFieldByApi(String objectApiName, String expression, String isAddDelete, String data)
	{
		// Null for every object API name and expression, not an empty list.
		return null;	
	}
	
	@SuppressWarnings("null")
	public List<Map> cqueryFieldInfo(String fieldApiName, String objectApiName) {
		// Starts null and stays null, so the method returns null for any field or object name.
		List<Map> thePickList = null;
		return thePickList;
	}
	
	public TpSysObject getSysObject(String objectApiName)
	{
		// Null for any objectApiName, so no system object is ever found.
		return null;
	}
	
	public List<TpSysSchemetable> getTpFieldList(String ccObjectId)
	{
		return null;
	}
	
	@SuppressWarnings("unused")
	public Map pageQueryTrack(String id){
		Map map = new HashMap();
		return map;
	}
	@SuppressWarnings({ "unchecked", "unused" })
	private List dealkey(List<Map> list){
		return null;
	
	}

	public List<Map> getSubordinates() {
		return null;
	}
	
	public RelatedObject getRelatedObjectButtons(String layoutId, String relatedlistId) throws Exception{
		RelatedObject relatedObject = null;
		return relatedObject;
	}
	
	@SuppressWarnings("unchecked")
	private RelatedObject getRelatedObjectButtons(String layoutid,
			String relatedlistid, List<Map> relatedItems) throws Exception {
		RelatedObject relatedObject = null;
		return relatedObject;
	}
	private ServiceResult displayHistory(String objid)
	throws Exception {

		ServiceResult sr = new ServiceResult();
		return sr;
	}

	/**
	 * userInfo2 is a separate parameter from the userInfo field, and neither it nor prefix is read
	 * before the empty result is returned.
	 */
	public ServiceResult getObjRecordTpyeList(UserInfo userInfo2,String prefix) {		
		ServiceResult sr = new ServiceResult();
		return sr;
	}
}
