/*
 * Maps one row of tp_sys_currency onto a Cayenne persistent object with ten attributes, among them
 * two BigDecimal attributes, decimalDigits and rate, and two String flags, isCompanyCurrency and
 * isEnabled. Setters forward each value to writeProperty, which registers the change with the
 * object's ObjectContext for the next commit. Getters return each value through readProperty with
 * a cast.
 */
package com.meltevo.dbu.oltp.auto;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;

/**
 * Class _TpSysCurrency was generated for table tp_sys_currency. Each accessor reads or writes the
 * CayenneDataObject property map; every *_PROPERTY value is the attribute name in the mapping.
 */
public abstract class _TpSysCurrency extends CayenneDataObject {

    public static final String ID_PROPERTY = "id";
    public static final String CURRENCY_CODE_PROPERTY = "currencyCode";
    public static final String DECIMAL_DIGITS_PROPERTY = "decimalDigits";
    public static final String IS_COMPANY_CURRENCY_PROPERTY = "isCompanyCurrency";
    public static final String IS_ENABLED_PROPERTY = "isEnabled";
    public static final String RATE_PROPERTY = "rate";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";

    /**
     * Primary-key column name in the mapping, separate from the ID_PROPERTY attribute name.
     */
    public static final String ID_PK_COLUMN = "id";

    public void setId(String id) {
        writeProperty(ID_PROPERTY, id);
    }
    public String getId() {
        return (String)readProperty(ID_PROPERTY);
    }
    
    public void setCurrencyCode(String currencyCode) {
        writeProperty(CURRENCY_CODE_PROPERTY, currencyCode);
    }
    public String getCurrencyCode() {
        return (String)readProperty(CURRENCY_CODE_PROPERTY);
    }
    
    /**
     * decimalDigits is a BigDecimal, so a caller that needs it as an int must convert it: new
     * BigDecimal("2").intValueExact() gives 2, while a value of 2.5 makes intValueExact throw
     * ArithmeticException.
     */
    public void setDecimalDigits(BigDecimal decimalDigits) {
        writeProperty(DECIMAL_DIGITS_PROPERTY, decimalDigits);
    }
    public BigDecimal getDecimalDigits() {
        return (BigDecimal)readProperty(DECIMAL_DIGITS_PROPERTY);
    }
    
    /**
     * The flag is a String, not a Boolean, so its stored text decides its meaning, and a null
     * return means the attribute is unset.
     */
    public void setIsCompanyCurrency(String isCompanyCurrency) {
        writeProperty(IS_COMPANY_CURRENCY_PROPERTY, isCompanyCurrency);
    }
    public String getIsCompanyCurrency() {
        return (String)readProperty(IS_COMPANY_CURRENCY_PROPERTY);
    }
    
    public void setIsEnabled(String isEnabled) {
        writeProperty(IS_ENABLED_PROPERTY, isEnabled);
    }
    public String getIsEnabled() {
        return (String)readProperty(IS_ENABLED_PROPERTY);
    }
    
    /**
     * Stores the BigDecimal as given, keeping its scale, so equals treats 1.5 and 1.50 as
     * different while compareTo treats them as equal.
     */
    public void setRate(BigDecimal rate) {
        writeProperty(RATE_PROPERTY, rate);
    }
    public BigDecimal getRate() {
        return (BigDecimal)readProperty(RATE_PROPERTY);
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
        return (Date)readProperty(LASTMODIFYDATE_PROPERTY);
    }
    
    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public Map<String, Object> getValues() {
        // Returns the inherited values field itself rather than a copy, so edits through the map
        // skip writeProperty.
        return values;
    }

}
