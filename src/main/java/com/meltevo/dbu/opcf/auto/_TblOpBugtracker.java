/*
 * Abstract Cayenne persistent-object base with fourteen mapped attributes, each reached through a
 * getter and setter that delegate to readProperty and writeProperty. createdate and lastmodifydate
 * are Dates. The rest, including priority, issuestate and allotto, are Strings stored as given,
 * with no value check. The creator, modifier and date attributes are ordinary attributes, so
 * nothing here fills them in on insert or update.
 */
package com.meltevo.dbu.opcf.auto;

import java.util.Date;

import org.apache.cayenne.CayenneDataObject;

public abstract class _TblOpBugtracker extends CayenneDataObject {

    public static final String ALLOTTO_PROPERTY = "allotto";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String FEEDBACK_PROPERTY = "feedback";
    public static final String ID_PROPERTY = "id";
    public static final String ISSUEDESCRIPTION_PROPERTY = "issuedescription";
    public static final String ISSUESTATE_PROPERTY = "issuestate";
    public static final String ISSUETYPE_PROPERTY = "issuetype";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";
    public static final String MODNAME_PROPERTY = "modname";
    public static final String PRIORITY_PROPERTY = "priority";
    public static final String REMARK_PROPERTY = "remark";
    public static final String SYSDOMAIN_PROPERTY = "sysdomain";

    /**
     * In this class the primary-key column is the lower-case "id", matching ID_PROPERTY.
     */
    public static final String ID_PK_COLUMN = "id";

    public void setAllotto(String allotto) {
        writeProperty(ALLOTTO_PROPERTY, allotto);
    }
    public String getAllotto() {
        return (String)readProperty(ALLOTTO_PROPERTY);
    }

    public void setCreatebyid(String createbyid) {
        writeProperty(CREATEBYID_PROPERTY, createbyid);
    }
    public String getCreatebyid() {
        return (String)readProperty(CREATEBYID_PROPERTY);
    }

    public void setCreatedate(Date createdate) {
        writeProperty(CREATEDATE_PROPERTY, createdate);
    }
    /**
     * Returns null for an object whose createdate was never set; no default timestamp is applied
     * here.
     */
    public Date getCreatedate() {
        return (Date)readProperty(CREATEDATE_PROPERTY);
    }

    public void setFeedback(String feedback) {
        writeProperty(FEEDBACK_PROPERTY, feedback);
    }
    public String getFeedback() {
        return (String)readProperty(FEEDBACK_PROPERTY);
    }

    public void setId(String id) {
        writeProperty(ID_PROPERTY, id);
    }
    public String getId() {
        return (String)readProperty(ID_PROPERTY);
    }

    public void setIssuedescription(String issuedescription) {
        writeProperty(ISSUEDESCRIPTION_PROPERTY, issuedescription);
    }
    public String getIssuedescription() {
        return (String)readProperty(ISSUEDESCRIPTION_PROPERTY);
    }

    /**
     * Any string is accepted as the state; no transition between states is checked.
     */
    public void setIssuestate(String issuestate) {
        writeProperty(ISSUESTATE_PROPERTY, issuestate);
    }
    public String getIssuestate() {
        return (String)readProperty(ISSUESTATE_PROPERTY);
    }

    public void setIssuetype(String issuetype) {
        writeProperty(ISSUETYPE_PROPERTY, issuetype);
    }
    public String getIssuetype() {
        return (String)readProperty(ISSUETYPE_PROPERTY);
    }

    public void setLastmodifybyid(String lastmodifybyid) {
        writeProperty(LASTMODIFYBYID_PROPERTY, lastmodifybyid);
    }
    public String getLastmodifybyid() {
        return (String)readProperty(LASTMODIFYBYID_PROPERTY);
    }

    public void setLastmodifydate(Date lastmodifydate) {
        writeProperty(LASTMODIFYDATE_PROPERTY, lastmodifydate);
    }
    public Date getLastmodifydate() {
        return (Date)readProperty(LASTMODIFYDATE_PROPERTY);
    }

    public void setModname(String modname) {
        writeProperty(MODNAME_PROPERTY, modname);
    }
    public String getModname() {
        return (String)readProperty(MODNAME_PROPERTY);
    }

    /**
     * priority is text, so sorting by it is lexicographic: "10" sorts before "9".
     */
    public void setPriority(String priority) {
        writeProperty(PRIORITY_PROPERTY, priority);
    }
    public String getPriority() {
        return (String)readProperty(PRIORITY_PROPERTY);
    }

    public void setRemark(String remark) {
        writeProperty(REMARK_PROPERTY, remark);
    }
    public String getRemark() {
        return (String)readProperty(REMARK_PROPERTY);
    }

    public void setSysdomain(String sysdomain) {
        writeProperty(SYSDOMAIN_PROPERTY, sysdomain);
    }
    public String getSysdomain() {
        return (String)readProperty(SYSDOMAIN_PROPERTY);
    }

    

    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public java.util.Map<String, Object> getValues() {
        // Returns the inherited map itself, not a copy, so writes made through it are not recorded
        // by the ObjectContext.
        return values;
    }

}
