/*
 * Holds a persistent record with start and end dates, an hour and minute, a frequency, an interval
 * and day, weekday, week and month selectors. It is a Cayenne data object. Each accessor pair goes
 * through CayenneDataObject's readProperty and writeProperty under one string key, and the
 * _PROPERTY constants name those keys for queries. getValues hands out the underlying map for bulk
 * copying. No method here checks that the fields agree with one another, so consistency is left to
 * callers and subclasses.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;

import org.apache.cayenne.CayenneDataObject;

public abstract class _TpSysSchedular extends CayenneDataObject {

    /**
     * Keys here are camelCase, such as endDate and startTimeHour, and must match the accessor
     * literals exactly because readProperty looks values up by that string; id has accessors but
     * no _PROPERTY constant, so a query on it spells "id" itself.
     */
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String END_DATE_PROPERTY = "endDate";
    public static final String FREQUENCY_PROPERTY = "frequency";
    public static final String FREQUENCY_TYPE_PROPERTY = "frequencyType";
    public static final String INTERVAL_PROPERTY = "interval";
    public static final String ISENABLE_PROPERTY = "isenable";
    public static final String JOB_TYPE_PROPERTY = "jobType";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";
    public static final String NAME_PROPERTY = "name";
    public static final String ON_DAY_PROPERTY = "onDay";
    public static final String ON_MONTH_PROPERTY = "onMonth";
    public static final String ON_WEEKDAY_PROPERTY = "onWeekday";
    public static final String ON_WHICH_WEEK_PROPERTY = "onWhichWeek";
    public static final String RELATED_ID_PROPERTY = "relatedId";
    public static final String START_DATE_PROPERTY = "startDate";
    public static final String START_TIME_HOUR_PROPERTY = "startTimeHour";
    public static final String START_TIME_MINUTE_PROPERTY = "startTimeMinute";

    /**
     * This is the primary key column name in the database mapping, kept apart from the property
     * key "id" that setId and getId use.
     */
    public static final String ID_PK_COLUMN = "id";

    public void setId(String id) {
        writeProperty("id", id);
    }
    public String getId() {
        return (String)readProperty("id");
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

    public void setEndDate(Date endDate) {
        writeProperty("endDate", endDate);
    }
    public Date getEndDate() {
        return (Date)readProperty("endDate");
    }

    public void setFrequency(String frequency) {
        writeProperty("frequency", frequency);
    }
    public String getFrequency() {
        return (String)readProperty("frequency");
    }

    public void setFrequencyType(String frequencyType) {
        writeProperty("frequencyType", frequencyType);
    }
    public String getFrequencyType() {
        return (String)readProperty("frequencyType");
    }

    /**
     * interval is the only Integer-typed property in this class; getInterval returns null when
     * unset, so unboxing the result straight into an int throws NullPointerException.
     */
    public void setInterval(Integer interval) {
        writeProperty("interval", interval);
    }
    public Integer getInterval() {
        return (Integer)readProperty("interval");
    }

    /**
     * isenable is a String rather than a Boolean, so the text that marks a record enabled is a
     * convention among callers, and nothing here restricts it.
     */
    public void setIsenable(String isenable) {
        writeProperty("isenable", isenable);
    }
    public String getIsenable() {
        return (String)readProperty("isenable");
    }

    public void setJobType(String jobType) {
        writeProperty("jobType", jobType);
    }
    public String getJobType() {
        return (String)readProperty("jobType");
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

    public void setOnDay(String onDay) {
        writeProperty("onDay", onDay);
    }
    public String getOnDay() {
        return (String)readProperty("onDay");
    }

    public void setOnMonth(String onMonth) {
        writeProperty("onMonth", onMonth);
    }
    public String getOnMonth() {
        return (String)readProperty("onMonth");
    }

    public void setOnWeekday(String onWeekday) {
        writeProperty("onWeekday", onWeekday);
    }
    public String getOnWeekday() {
        return (String)readProperty("onWeekday");
    }

    public void setOnWhichWeek(String onWhichWeek) {
        writeProperty("onWhichWeek", onWhichWeek);
    }
    public String getOnWhichWeek() {
        return (String)readProperty("onWhichWeek");
    }

    public void setRelatedId(String relatedId) {
        writeProperty("relatedId", relatedId);
    }
    public String getRelatedId() {
        return (String)readProperty("relatedId");
    }

    /**
     * No ordering between startDate and endDate is enforced; an end date before the start date is
     * stored exactly as given.
     */
    public void setStartDate(Date startDate) {
        writeProperty("startDate", startDate);
    }
    public Date getStartDate() {
        return (Date)readProperty("startDate");
    }

    /**
     * Hour and minute are separate Strings with no range check or conversion here, so turning "9"
     * and "5" into the time 09:05 takes parsing and padding by the caller.
     */
    public void setStartTimeHour(String startTimeHour) {
        writeProperty("startTimeHour", startTimeHour);
    }
    public String getStartTimeHour() {
        return (String)readProperty("startTimeHour");
    }

    public void setStartTimeMinute(String startTimeMinute) {
        writeProperty("startTimeMinute", startTimeMinute);
    }
    public String getStartTimeMinute() {
        return (String)readProperty("startTimeMinute");
    }

    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public java.util.Map<String, Object> getValues() {
        // The map is the object's live storage, keyed by the accessor literals such as
        // startTimeHour, so copying through it matches properties by those names; writing into it
        // bypasses writeProperty.
        return values;
    }

}
