/*
 * Holds one profile-scoped settings row as a Cayenne data object. It covers profile and related
 * ids, application and tab state, layout and record-type links, an operation type, enable, default
 * and custom flags, login day and hour bounds, an IP range and audit fields. Setters store values
 * in the inherited map through writeProperty, and getters read them back with readProperty and a
 * cast. Some accessors pass the *_PROPERTY constants and others pass matching literals; both
 * address the same entries. Two parallel audit pairs, createby/lastmodifyby and
 * createbyid/lastmodifybyid, use separate keys. getValues exposes the map directly.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;

import org.apache.cayenne.CayenneDataObject;

public abstract class _TpSysProfileInfoset extends CayenneDataObject {

    public static final String APP_STATE_PROPERTY = "appState";
    public static final String CREATEBY_PROPERTY = "createby";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String DESCRIPTION_PROPERTY = "description";
    public static final String INFO_CATEGORY_PROPERTY = "infoCategory";
    public static final String ISENABLE_PROPERTY = "isenable";
    public static final String LASTMODIFYBY_PROPERTY = "lastmodifyby";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";
    public static final String LAYOUT_OBJID_PROPERTY = "layoutObjid";
    public static final String LAYOUT_RECORDTYPE_PROPERTY = "layoutRecordtype";
    public static final String OBJ_OPERATE_TYPE_PROPERTY = "objOperateType";
    public static final String OBJECT_RECORDTYPE_PROPERTY = "objectRecordtype";
    public static final String PROFILE_ID_PROPERTY = "profileId";
    public static final String RELATE_ID_PROPERTY = "relateId";
    public static final String TAB_STATE_PROPERTY = "tabState";
    public static final String IS_CUSTOM_PROPERTY = "isCustom";
    public static final String ISDEFAULT_PROPERTY = "isdefault";
    public static final String LOGIN_DAY_PROPERTY = "loginDay";
    public static final String LOGIN_BEGINHOUR_PROPERTY = "loginBeginhour";
    public static final String LOGIN_ENDHOUR_PROPERTY = "loginEndhour";
    public static final String IP_BEGIN_PROPERTY = "ipBegin";
    public static final String IP_END_PROPERTY = "ipEnd";
    


    /**
     * Upper-case column name; ID_PROPERTY just below holds the lower-case object key that setId
     * and getId use.
     */
    public static final String ID_PK_COLUMN = "ID";
    public static final String ID_PROPERTY = "id";
    
    public void setId(String id) {
        writeProperty("id", id);
    }
    public String getId() {
        return (String)readProperty("id");
    }
    
    public void setLoginDay(String loginDay) {
        // The login day is stored as a String exactly as given, with no format or range check
        // here.
        writeProperty(LOGIN_DAY_PROPERTY, loginDay);
    }
    public String getLoginDay() {
        return (String)readProperty(LOGIN_DAY_PROPERTY);
    }
    
    public void setLoginBeginhour(String beginhour) {
        // Begin and end hours are independent Strings, so nothing stops a begin hour being stored
        // after the end hour, or either one being null.
        writeProperty(LOGIN_BEGINHOUR_PROPERTY, beginhour);
    }
    public String getLoginBeginhour() {
        return (String)readProperty(LOGIN_BEGINHOUR_PROPERTY);
    }
    
    public void setLoginEndhour(String endhour) {
        writeProperty(LOGIN_ENDHOUR_PROPERTY, endhour);
    }
    public String getLoginEndhour() {
        return (String)readProperty(LOGIN_ENDHOUR_PROPERTY);
    }
    
    public void setIpBegin(String ip) {
        writeProperty(IP_BEGIN_PROPERTY, ip);
    }
    public String getIpBegin() {
        return (String)readProperty(IP_BEGIN_PROPERTY);
    }
    
    public void setIpEnd(String ip) {
        writeProperty(IP_END_PROPERTY,ip);
    }
    public String getIpEnd() {
        return (String)readProperty(IP_END_PROPERTY);
    }
    public void setIsCustom(String custom){
    	// IS_CUSTOM_PROPERTY holds the key "isCustom"; readProperty returns null if the flag was
    	// never set.
    	writeProperty(IS_CUSTOM_PROPERTY, custom);
    }
    
    public String getIsCustom(){
    	return (String) readProperty(IS_CUSTOM_PROPERTY);
    }
    
    public void setAppState(String appState) {
        writeProperty("appState", appState);
    }
    public String getAppState() {
        return (String)readProperty("appState");
    }
    
    public void setCreateby(String createby) {
        // createby is its own key, separate from the createbyid entry read by getCreatebyid, and
        // writing one leaves the other untouched.
        writeProperty("createby", createby);
    }
    public String getCreateby() {
        return (String)readProperty("createby");
    }
    
    public void setCreatedate(Date createdate) {
        writeProperty("createdate", createdate);
    }
    public Date getCreatedate() {
        return (Date)readProperty("createdate");
    }
    
    public void setDescription(String description) {
        writeProperty("description", description);
    }
    public String getDescription() {
        return (String)readProperty("description");
    }
    
    public void setInfoCategory(String infoCategory) {
        writeProperty("infoCategory", infoCategory);
    }
    public String getInfoCategory() {
        return (String)readProperty("infoCategory");
    }
    
    public void setIsenable(String isenable) {
        writeProperty("isenable", isenable);
    }
    public String getIsenable() {
        return (String)readProperty("isenable");
    }
    
    public void setLastmodifyby(String lastmodifyby) {
        // Likewise, lastmodifyby and lastmodifybyid are two independent entries in the map.
        writeProperty("lastmodifyby", lastmodifyby);
    }
    public String getLastmodifyby() {
        return (String)readProperty("lastmodifyby");
    }
    
    public void setLastmodifydate(Date lastmodifydate) {
        writeProperty("lastmodifydate", lastmodifydate);
    }
    public Date getLastmodifydate() {
        return (Date)readProperty("lastmodifydate");
    }
    
    public void setLayoutObjid(String layoutObjid) {
        // The layout object id and layout record type are separate from objectRecordtype, and each
        // pair of accessors reads and writes only its own key.
        writeProperty(LAYOUT_OBJID_PROPERTY, layoutObjid);
    }
    public String getLayoutObjid() {
        return (String)readProperty(LAYOUT_OBJID_PROPERTY);
    }
    
    public void setLayoutRecordtype(String layoutRecordtype) {
        writeProperty(LAYOUT_RECORDTYPE_PROPERTY, layoutRecordtype);
    }
    public String getLayoutRecordtype() {
        return (String)readProperty(LAYOUT_RECORDTYPE_PROPERTY);
    }
    
    public void setObjOperateType(String objOperateType) {
        writeProperty(OBJ_OPERATE_TYPE_PROPERTY, objOperateType);
    }
    public String getObjOperateType() {
        return (String)readProperty(OBJ_OPERATE_TYPE_PROPERTY);
    }
    
    public void setObjectRecordtype(String objectRecordtype) {
        writeProperty(OBJECT_RECORDTYPE_PROPERTY,objectRecordtype );
    }
    public String getObjectRecordtype() {
        return (String)readProperty(OBJECT_RECORDTYPE_PROPERTY);
    }
    
    public void setProfileId(String profileId) {
        writeProperty(PROFILE_ID_PROPERTY, profileId);
    }
    public String getProfileId() {
        return (String)readProperty(PROFILE_ID_PROPERTY);
    }
    
    public void setRelateId(String relateId) {
        writeProperty(RELATE_ID_PROPERTY, relateId);
    }
    public String getRelateId() {
        return (String)readProperty(RELATE_ID_PROPERTY);
    }
    
    public void setTabState(String tabState) {
        writeProperty(TAB_STATE_PROPERTY, tabState);
    }
    public String getTabState() {
        return (String)readProperty(TAB_STATE_PROPERTY);
    }
    

    public void setIsdefault(String isdefault) {
        // The literal key here has the same text as ISDEFAULT_PROPERTY.
        writeProperty("isdefault", isdefault);
    }
    public String getIsdefault() {
        return (String)readProperty("isdefault");
    }
    
    public void setLastmodifybyid(String lastmodifybyid) {
        // lastmodifybyid has no *_PROPERTY constant, so this literal is where its key is spelled.
        writeProperty("lastmodifybyid", lastmodifybyid);
    }
    public String getLastmodifybyid() {
        return (String)readProperty("lastmodifybyid");
    }
    public void setCreatebyid(String createbyid) {
		// The value is ignored and not stored.
	}
    public String getCreatebyid() {
        // Reads "createbyid" from the map, so it returns a value only when one got there without
        // setCreatebyid, for example through getValues().
        return (String)readProperty("createbyid");
    }
	

    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public java.util.Map<String, Object> getValues() {
        // Returns the map itself, not a copy, so entries put into it show up in the getters at
        // once.
        return values;
    }

}
