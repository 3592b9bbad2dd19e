/*
 * Holds a folder as a Cayenne persistent object: its name, owner id, folder type, view type, a
 * purview value and an accessible user set, along with creation and modification stamps. Each
 * field is a String or Date kept in CayenneDataObject's map. Setters write through writeProperty
 * so the object context sees the change, and getters read through readProperty and cast. The class
 * is abstract and is used through a subclass.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;

import org.apache.cayenne.CayenneDataObject;

public abstract class _TpSysFolder extends CayenneDataObject {

    /**
     * Each constant repeats the literal key its accessors use, so changing one without the others
     * makes a getter read a key that nothing writes.
     */
    public static final String ACCESSIBLEUSERSET_PROPERTY = "accessibleuserset";
    public static final String FOLDERTYPE_PROPERTY = "foldertype";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String ID_PROPERTY = "id";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";
    public static final String NAME_PROPERTY = "name";
    public static final String OWNID_PROPERTY = "ownid";
    public static final String PURVIEW_PROPERTY = "purview";
    public static final String VIEWTYPE_PROPERTY = "viewtype";

    public static final String ID_PK_COLUMN = "id";

    /**
     * The accessible user set is a single String that is not parsed here, so whatever text is set
     * is stored and returned unchanged.
     */
    public void setAccessibleuserset(String accessibleuserset) {
        writeProperty("accessibleuserset", accessibleuserset);
    }
    public String getAccessibleuserset() {
        return (String)readProperty("accessibleuserset");
    }

    public void setFoldertype(String foldertype) {
        writeProperty("foldertype", foldertype);
    }
    public String getFoldertype() {
        return (String)readProperty("foldertype");
    }

    public void setCreatebyid(String createbyid) {
        writeProperty("createbyid", createbyid);
    }
    public String getCreatebyid() {
        return (String)readProperty("createbyid");
    }

    public void setCreatedate(Date createdate) {
        writeProperty("createdate", createdate);
    }
    public Date getCreatedate() {
        return (Date)readProperty("createdate");
    }

    public void setId(String id) {
        writeProperty("id", id);
    }
    public String getId() {
        return (String)readProperty("id");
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

    public void setName(String name) {
        writeProperty("name", name);
    }
    public String getName() {
        return (String)readProperty("name");
    }

    /**
     * The owner is kept only as an id string, with no relationship object behind it in this class.
     */
    public void setOwnid(String ownid) {
        writeProperty("ownid", ownid);
    }
    public String getOwnid() {
        return (String)readProperty("ownid");
    }

    public void setPurview(String purview) {
        writeProperty("purview", purview);
    }
    public String getPurview() {
        return (String)readProperty("purview");
    }

    public void setViewtype(String viewtype) {
        writeProperty("viewtype", viewtype);
    }
    public String getViewtype() {
        return (String)readProperty("viewtype");
    }

    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public java.util.Map<String, Object> getValues() {
        // Returns the inherited map itself, so edits made through it skip writeProperty.
        return values;
    }

}
