/*
 * Keeps one currency-settings record as a Cayenne data object. Each setter stores its argument in
 * the inherited property map under a *_PROPERTY key through writeProperty, and each getter reads
 * that key back with readProperty and casts it. The three currency settings are plain strings with
 * no default and no validation. On a new object that has not been set, they read back as null.
 * getValues hands out the same map for bulk copying.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;

/**
 * Class _TpSysCurrencySetup was generated for table tp_sys_currency_setup. Each accessor reads or writes the
 * CayenneDataObject property map; every *_PROPERTY value is the attribute name in the mapping.
 */
public abstract class _TpSysCurrencySetup extends CayenneDataObject {

    public static final String ID_PROPERTY = "id";
    /**
     * The setting is held as text. No link to a currency record is mapped in this class, so
     * reading it never fetches another object.
     */
    public static final String DEFAULT_CURRENCY_PROPERTY = "defaultCurrency";
    /**
     * This flag is typed as String, not Boolean. The code that reads it decides which text means
     * enabled; nothing here limits the values.
     */
    public static final String ENABLE_ADVANCE_CURRENCY_PROPERTY = "enableAdvanceCurrency";
    public static final String ENABLE_CURRENCY_PROPERTY = "enableCurrency";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";

    /**
     * This is the key column name, kept apart from ID_PROPERTY, which is the object attribute.
     */
    public static final String ID_PK_COLUMN = "id";

    public void setId(String id) {
        writeProperty(ID_PROPERTY, id);
    }
    public String getId() {
        return (String)readProperty(ID_PROPERTY);
    }
    
    /**
     * Stores any string passed in, null included, with no check against existing currency records.
     */
    public void setDefaultCurrency(String defaultCurrency) {
        writeProperty(DEFAULT_CURRENCY_PROPERTY, defaultCurrency);
    }
    public String getDefaultCurrency() {
        return (String)readProperty(DEFAULT_CURRENCY_PROPERTY);
    }
    
    /**
     * The setter accepts any text. Two callers that use different spellings for on and off would
     * disagree without any error.
     */
    public void setEnableAdvanceCurrency(String enableAdvanceCurrency) {
        writeProperty(ENABLE_ADVANCE_CURRENCY_PROPERTY, enableAdvanceCurrency);
    }
    public String getEnableAdvanceCurrency() {
        return (String)readProperty(ENABLE_ADVANCE_CURRENCY_PROPERTY);
    }
    
    public void setEnableCurrency(String enableCurrency) {
        writeProperty(ENABLE_CURRENCY_PROPERTY, enableCurrency);
    }
    public String getEnableCurrency() {
        return (String)readProperty(ENABLE_CURRENCY_PROPERTY);
    }
    
    public void setCreatebyid(String createbyid) {
        writeProperty(CREATEBYID_PROPERTY, createbyid);
    }
    public String getCreatebyid() {
        return (String)readProperty(CREATEBYID_PROPERTY);
    }
    
    /**
     * The date goes through writeProperty, so the object's context can record it as a change and
     * write it on the next commit.
     */
    public void setCreatedate(Date createdate) {
        writeProperty(CREATEDATE_PROPERTY, createdate);
    }
    public Date getCreatedate() {
        return (Date)readProperty(CREATEDATE_PROPERTY);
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
        // The cast fails with ClassCastException if a non-Date value was placed under this key.
        return (Date)readProperty(LASTMODIFYDATE_PROPERTY);
    }
    
    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public Map<String, Object> getValues() {
        // Returns the live field and not a copy. Writes made through it bypass writeProperty.
        return values;
    }

}
