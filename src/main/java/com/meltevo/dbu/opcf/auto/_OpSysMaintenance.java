/*
 * Abstract Cayenne persistent-object base with seven mapped attributes, each read and written
 * through readProperty and writeProperty. The start and end of the window are Dates, and nothing
 * here checks that the start comes before the end. Every other attribute is a String, including
 * isusing.
 */
package com.meltevo.dbu.opcf.auto;

import java.util.Date;

import org.apache.cayenne.CayenneDataObject;

public abstract class _OpSysMaintenance extends CayenneDataObject {

    public static final String MAINTENANCE_START_DATE_PROPERTY = "maintenanceStartDate";
    public static final String MAINTENANCE_END_DATE_PROPERTY = "maintenanceEndDate";
    public static final String MAINTENANCE_TYPE_PROPERTY = "maintenanceType";
    public static final String MAINTENANCE_CONTEXT_PROPERTY = "maintenanceContext";
    public static final String ISUSING_PROPERTY = "isusing";
    public static final String COUNTRY_PROPERTY = "country";
    public static final String ID_PROPERTY = "id";

    /**
     * The primary-key column is the upper-case "ID", while the attribute key used by getId and
     * setId is the lower-case "id".
     */
    public static final String ID_PK_COLUMN = "ID";

    public void setId(String id) {
        writeProperty(ID_PROPERTY, id);
    }
    public String getId() {
        return (String)readProperty(ID_PROPERTY);
    }

    public void setCountry(String country) {
        writeProperty(COUNTRY_PROPERTY, country);
    }
    public String getCountry() {
        return (String)readProperty(COUNTRY_PROPERTY);
    }

    public void setMaintenanceStartDate(Date maintenanceStartDate) {
        writeProperty(MAINTENANCE_START_DATE_PROPERTY, maintenanceStartDate);
    }
    public Date getMaintenanceStartDate() {
        return (Date)readProperty(MAINTENANCE_START_DATE_PROPERTY);
    }

    public void setMaintenanceEndDate(Date maintenanceEndDate) {
        writeProperty(MAINTENANCE_END_DATE_PROPERTY, maintenanceEndDate);
    }
    public Date getMaintenanceEndDate() {
        return (Date)readProperty(MAINTENANCE_END_DATE_PROPERTY);
    }

    public void setMaintenanceType(String maintenanceType) {
        writeProperty(MAINTENANCE_TYPE_PROPERTY, maintenanceType);
    }
    public String getMaintenanceType() {
        return (String)readProperty(MAINTENANCE_TYPE_PROPERTY);
    }

    public void setMaintenanceContext(String maintenanceContext) {
        writeProperty(MAINTENANCE_CONTEXT_PROPERTY, maintenanceContext);
    }
    public String getMaintenanceContext() {
        return (String)readProperty(MAINTENANCE_CONTEXT_PROPERTY);
    }

    /**
     * isusing is a String, not a Boolean, so any flag test has to compare text values chosen by
     * the caller.
     */
    public void setIsusing(String isusing) {
        writeProperty(ISUSING_PROPERTY, isusing);
    }
    public String getIsusing() {
        return (String)readProperty(ISUSING_PROPERTY);
    }

    

    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public java.util.Map<String, Object> getValues() {
        // Returns the inherited map itself, not a copy; entries put into it bypass writeProperty
        // change tracking.
        return values;
    }

}
