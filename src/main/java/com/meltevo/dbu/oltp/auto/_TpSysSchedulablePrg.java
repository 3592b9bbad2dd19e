/*
 * Holds one persistent record as a Cayenne data object, with string, date and audit fields. Every
 * getter and setter reads or writes one entry under a fixed string key through CayenneDataObject's
 * readProperty and writeProperty. While the object is registered in an ObjectContext, reads load a
 * not-yet-fetched object on demand and writes are recorded for the next commit. The _PROPERTY
 * constants repeat those keys for building queries and orderings, and getValues hands out the same
 * keyed storage for bulk copying. The class is abstract, so instances come from a concrete
 * subclass.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;

import org.apache.cayenne.CayenneDataObject;

public abstract class _TpSysSchedulablePrg extends CayenneDataObject {

    /**
     * Each constant equals the literal key its accessor pair passes to readProperty and
     * writeProperty, so a query or ordering built from a constant targets the same attribute;
     * renaming a key means changing both the constant and the literals in the accessors.
     */
    public static final String ID_PROPERTY = "id";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";
    public static final String NAME_PROPERTY = "name";
    public static final String PRGID_PROPERTY = "prgid";
    public static final String FREQUENCY_PROPERTY = "frequency";
    public static final String WEEKS_PROPERTY = "weeks";
    public static final String STARTDATE_PROPERTY = "startdate";
    public static final String ENDDATE_PROPERTY = "enddate";
    public static final String EXECUTETIME_PROPERTY = "executetime";
    public static final String MONTHTYPE_PROPERTY = "monthtype";
    public static final String DAYS_PROPERTY = "days";
    public static final String WEEKNUM_PROPERTY = "weeknum";
    public static final String MWEEK_PROPERTY = "mweek";


    /**
     * This is the database column name of the primary key, as opposed to the object property name
     * in ID_PROPERTY; both happen to be lowercase "id" here.
     */
    public static final String ID_PK_COLUMN = "id";

    public String getMweek() {
        // The cast assumes the stored value is a String: null comes back when nothing was set or
        // loaded, and a value of another type stored under the same key, for example through
        // getValues, makes the cast throw ClassCastException.
        return (String)readProperty("mweek");
    }
    public void setMweek(String mweek) {
        writeProperty("mweek", mweek);
    }

    public String getWeeknum() {
        return (String)readProperty("weeknum");
    }
    public void setWeeknum(String weeknum) {
        writeProperty("weeknum", weeknum);
    }

    public String getDays() {
        return (String)readProperty("days");
    }
    public void setDays(String days) {
        writeProperty("days", days);
    }

    public String getMonthtype() {
        return (String)readProperty("monthtype");
    }
    public void setMonthtype(String monthtype) {
        writeProperty("monthtype", monthtype);
    }

    public String getExecutetime() {
        return (String)readProperty("executetime");
    }
    public void setExecutetime(String executetime) {
        writeProperty("executetime", executetime);
    }

    public void setEnddate(Date enddate) {
        writeProperty("enddate", enddate);
    }
    public Date getEnddate() {
        return (Date)readProperty("enddate");
    }

    public void setStartdate(Date startdate) {
        writeProperty("startdate", startdate);
    }
    public Date getStartdate() {
        return (Date)readProperty("startdate");
    }

    /**
     * weeks, days, weeknum and mweek are plain Strings, so any list or number format inside them
     * is never checked here; parsing and validation fall to callers.
     */
    public String getWeeks() {
        return (String)readProperty("weeks");
    }
    public void setWeeks(String weeks) {
        writeProperty("weeks", weeks);
    }

    public String getFrequency() {
        return (String)readProperty("frequency");
    }
    public void setFrequency(String frequency) {
        writeProperty("frequency", frequency);
    }

    public String getPrgid() {
        return (String)readProperty("prgid");
    }
    public void setPrgid(String prgid) {
        writeProperty("prgid", prgid);
    }

    public String getName() {
        return (String)readProperty("name");
    }
    public void setName(String name) {
        writeProperty("name", name);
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

    /**
     * The id is written like any other attribute, so its value is whatever the caller sets;
     * nothing in this class generates it.
     */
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

    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public java.util.Map<String, Object> getValues() {
        // Returns the object's own map rather than a copy, so putting entries into it skips
        // writeProperty and the change recording that method does for a registered object.
        return values;
    }

}
