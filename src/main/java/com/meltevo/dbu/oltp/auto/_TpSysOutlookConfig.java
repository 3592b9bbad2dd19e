/*
 * Holds one synchronisation configuration as a Cayenne data object: a name, an enabled flag, a
 * description, an accessible-user-set string and an add-email setting. For each of contacts,
 * leads, events and tasks it also holds a sync direction, a conflict behaviour and a field-mapping
 * string. Contacts and leads additionally carry a multiple-match behaviour; events and tasks do
 * not. Every setter stores its value under a fixed key through writeProperty and every getter
 * reads it back through readProperty with a cast, so all state lives in the inherited values map
 * that getValues exposes.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;

import org.apache.cayenne.CayenneDataObject;

public abstract class _TpSysOutlookConfig extends CayenneDataObject {

    /**
     * Each *_PROPERTY constant holds the key its accessor uses. The accessors pass literals, not
     * these constants, so a renamed key must be changed in both.
     */
    public static final String ID_PROPERTY = "id";
    public static final String NAME_PROPERTY = "name";
    public static final String ISENABLED_PROPERTY = "isenabled";
    public static final String DESCRIPTION_PROPERTY = "description";
    public static final String ACCESSIBLEUSERSET_PROPERTY = "accessibleuserset";
    public static final String ADDEMAIL_PROPERTY = "addemail";
    public static final String CONTACTSYNCDIR_PROPERTY = "contactSyncDir";
    public static final String CONTACTCONFLICTBEHAVIOR_PROPERTY = "contactConflictBehavior";
    public static final String CONTACTFIELDMAPPINGS_PROPERTY = "contactFieldMappings";
    public static final String CONTACTMULTIPLEBEHAVIOR_PROPERTY = "contactMultipleBehavior";
    public static final String LEADSYNCDIR_PROPERTY = "leadSyncDir";
    public static final String LEADCONFLICTBEHAVIOR_PROPERTY = "leadConflictBehavior";
    public static final String LEADFIELDMAPPINGS_PROPERTY = "leadFieldMappings";
    public static final String LEADMULTIPLEBEHAVIOR_PROPERTY = "leadMultipleBehavior";
    public static final String EVENTSYNCDIR_PROPERTY = "eventSyncDir";
    public static final String EVENTCONFLICTBEHAVIOR_PROPERTY = "eventConflictBehavior";
    public static final String EVENTFIELDMAPPINGS_PROPERTY = "eventFieldMappings";
    public static final String TASKSYNCDIR_PROPERTY = "taskSyncDir";
    /**
     * The constant is named TASKCONFICTBEHAVIOR, but its value is the key "taskConflictBehavior"
     * that setTaskConflictBehavior and getTaskConflictBehavior use, so lookups by constant and by
     * accessor reach the same entry.
     */
    public static final String TASKCONFICTBEHAVIOR_PROPERTY = "taskConflictBehavior";
    public static final String TASKFIELDMAPPINGS_PROPERTY = "taskFieldMappings";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";

    public static final String ID_PK_COLUMN = "ID";

    public void setName(String name) {
        // On an object not yet registered in a context, writeProperty only updates the map; once
        // registered, the change is recorded for the next commit.
        writeProperty("name", name);
    }
    public String getName() {
        return (String)readProperty("name");
    }
    
    public void setIsenabled(String isenabled) {
        // The enabled state is a String rather than a Boolean, so callers compare text. Null means
        // the flag was never set or loaded.
        writeProperty("isenabled", isenabled);
    }
    public String getIsenabled() {
        return (String)readProperty("isenabled");
    }
    
    public void setDescription(String description) {
        writeProperty("description", description);
    }
    public String getDescription() {
        return (String)readProperty("description");
    }
    
    public void setAccessibleuserset(String accessibleuserset) {
        // The user set is one String, stored and returned unchanged; no splitting or parsing
        // happens here.
        writeProperty("accessibleuserset", accessibleuserset);
    }
    public String getAccessibleuserset() {
        return (String)readProperty("accessibleuserset");
    }
    
    public void setId(String id) {
        writeProperty("id", id);
    }
    public String getId() {
        return (String)readProperty("id");
    }
    
    public void setAddemail(String addemail) {
        writeProperty("addemail", addemail);
    }
    public String getAddemail() {
        return (String)readProperty("addemail");
    }
    
    public void setContactSyncDir(String contactSyncDir) {
        // Contact settings span four properties: sync direction, conflict behaviour, field
        // mappings and multiple-match behaviour. There are no cross-checks between them, so any
        // combination of values, including nulls, can be stored.
        writeProperty("contactSyncDir", contactSyncDir);
    }
    public String getContactSyncDir() {
        return (String)readProperty("contactSyncDir");
    }
    
    public void setContactConflictBehavior(String contactConflictBehavior) {
        writeProperty("contactConflictBehavior", contactConflictBehavior);
    }
    public String getContactConflictBehavior() {
        return (String)readProperty("contactConflictBehavior");
    }
    
    public void setContactFieldMappings(String contactFieldMappings) {
        // The whole contact mapping is a single String returned as stored, so any structure inside
        // it is for callers to encode and decode.
        writeProperty("contactFieldMappings", contactFieldMappings);
    }
    public String getContactFieldMappings() {
        return (String)readProperty("contactFieldMappings");
    }
    
    public void setContactMultipleBehavior(String contactMultipleBehavior) {
        writeProperty("contactMultipleBehavior", contactMultipleBehavior);
    }
    public String getContactMultipleBehavior() {
        return (String)readProperty("contactMultipleBehavior");
    }
    
    public void setLeadSyncDir(String leadSyncDir) {
        // Lead settings mirror the four contact properties. Here the accessors list field mappings
        // before conflict behaviour, which changes nothing because each key is independent.
        writeProperty("leadSyncDir", leadSyncDir);
    }
    public String getLeadSyncDir() {
        return (String)readProperty("leadSyncDir");
    }
    
    public void setLeadFieldMappings(String leadFieldMappings) {
        writeProperty("leadFieldMappings", leadFieldMappings);
    }
    public String getLeadFieldMappings() {
        return (String)readProperty("leadFieldMappings");
    }
    
    public void setLeadConflictBehavior(String leadConflictBehavior) {
        writeProperty("leadConflictBehavior", leadConflictBehavior);
    }
    public String getLeadConflictBehavior() {
        return (String)readProperty("leadConflictBehavior");
    }
    
    public void setLeadMultipleBehavior(String leadMultipleBehavior) {
        writeProperty("leadMultipleBehavior", leadMultipleBehavior);
    }
    public String getLeadMultipleBehavior() {
        return (String)readProperty("leadMultipleBehavior");
    }
    
    public void setEventSyncDir(String eventSyncDir) {
        // Events and tasks each have only a sync direction, conflict behaviour and field mappings,
        // so code looping over all four record kinds must not expect a multiple-match value for
        // them.
        writeProperty("eventSyncDir", eventSyncDir);
    }
    public String getEventSyncDir() {
        return (String)readProperty("eventSyncDir");
    }
    
    public void setEventConflictBehavior(String eventConflictBehavior) {
        writeProperty("eventConflictBehavior", eventConflictBehavior);
    }
    public String getEventConflictBehavior() {
        return (String)readProperty("eventConflictBehavior");
    }
    
    public void setTaskSyncDir(String taskSyncDir) {
        writeProperty("taskSyncDir", taskSyncDir);
    }
    public String getTaskSyncDir() {
        return (String)readProperty("taskSyncDir");
    }
    
    public void setEventFieldMappings(String eventFieldMappings) {
        writeProperty("eventFieldMappings", eventFieldMappings);
    }
    public String getEventFieldMappings() {
        return (String)readProperty("eventFieldMappings");
    }
    
    public void setTaskFieldMappings(String taskFieldMappings) {
        writeProperty("taskFieldMappings", taskFieldMappings);
    }
    public String getTaskFieldMappings() {
        return (String)readProperty("taskFieldMappings");
    }
    
    public void setTaskConflictBehavior(String taskConflictBehavior) {
        writeProperty("taskConflictBehavior", taskConflictBehavior);
    }
    public String getTaskConflictBehavior() {
        return (String)readProperty("taskConflictBehavior");
    }
    
    public void setCreatebyid(String createbyid) {
        writeProperty("createbyid", createbyid);
    }
    public String getCreatebyid() {
        return (String)readProperty("createbyid");
    }
    
    public void setCreatedate(Date createdate) {
        // Nothing here fills createdate or lastmodifydate automatically; they stay null unless a
        // caller sets them.
        writeProperty("createdate", createdate);
    }
    public Date getCreatedate() {
        return (Date)readProperty("createdate");
    }
    
    public void setLastmodifybyid(String lastmodifybyid) {
        writeProperty("lastmodifybyid", lastmodifybyid);
    }
    public String getLastmodifybyid() {
        return (String)readProperty("lastmodifybyid");
    }
    
    public void setLastmodifydate(Date lastmodifydate) {
        writeProperty("lastmodifydate", lastmodifydate);
    }
    public Date getLastmodifydate() {
        return (Date)readProperty("lastmodifydate");
    }
    

    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public java.util.Map<String, Object> getValues() {
        // Hands back the live inherited map. A put into it changes what the getters return but
        // skips the change notification writeProperty sends.
        return values;
    }

}
