/*
 * Represents one row of tp_std_pricebook_item, which links a product to a price book through the
 * plain String ids productId and pricebookId rather than through mapped relationships. Like the
 * price book class, it is abstract, and its accessors store and fetch values through writeProperty
 * and readProperty, casting on read. The list price and the flag columns are Strings, so this
 * class neither parses nor checks them. Any conversion to numbers or booleans is left to callers.
 * The audit dates are the only typed values, and getValues exposes the same map that the accessors
 * use.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;

/**
 * Class _TpStdPricebookItem was generated for table tp_std_pricebook_item. Each accessor reads or writes the
 * CayenneDataObject property map; every *_PROPERTY value is the attribute name in the mapping.
 */
public abstract class _TpStdPricebookItem extends CayenneDataObject {

    public static final String ID_PROPERTY = "id";
    /**
     * The two foreign-key ids are plain strings, so nothing here checks that the referenced
     * product or price book exists.
     */
    public static final String PRODUCT_ID_PROPERTY = "productId";
    public static final String PRICEBOOK_ID_PROPERTY = "pricebookId";
    public static final String LIST_PRICE_PROPERTY = "listPrice";
    public static final String CURRENCY_PROPERTY = "currency";
    public static final String ISENABLE_PROPERTY = "isenable";
    public static final String IS_DELETED_PROPERTY = "isDeleted";
    /**
     * Kept as a String like the other flags; this class attaches no meaning to its value and does
     * not tie it to listPrice.
     */
    public static final String USE_STD_PRICE_PROPERTY = "useStdPrice";
    public static final String OWNERID_PROPERTY = "ownerid";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";
    public static final String DESCRIPTION_PROPERTY = "description";
    public static final String RECORDTYPE_PROPERTY = "recordtype";

    /**
     * Names the primary-key column on the database side, unlike ID_PROPERTY, which names the
     * object attribute; both are "id".
     */
    public static final String ID_PK_COLUMN = "id";

    public void setId(String id) {
        writeProperty(ID_PROPERTY, id);
    }
    public String getId() {
        return (String)readProperty(ID_PROPERTY);
    }
    
    public void setProductId(String productId) {
        writeProperty(PRODUCT_ID_PROPERTY, productId);
    }
    public String getProductId() {
        return (String)readProperty(PRODUCT_ID_PROPERTY);
    }
    
    public void setPricebookId(String pricebookId) {
        writeProperty(PRICEBOOK_ID_PROPERTY, pricebookId);
    }
    public String getPricebookId() {
        return (String)readProperty(PRICEBOOK_ID_PROPERTY);
    }
    
    /**
     * Stores the price text exactly as given: no parsing, rounding or currency check happens, so
     * "12.50" and "12.5" are stored as different values.
     */
    public void setListPrice(String listPrice) {
        writeProperty(LIST_PRICE_PROPERTY, listPrice);
    }
    /**
     * Returns the stored text, or null if unset; callers needing a number must parse it and handle
     * a value that does not parse.
     */
    public String getListPrice() {
        return (String)readProperty(LIST_PRICE_PROPERTY);
    }
    
    public void setCurrency(String currency) {
        writeProperty(CURRENCY_PROPERTY, currency);
    }
    public String getCurrency() {
        return (String)readProperty(CURRENCY_PROPERTY);
    }
    
    public void setIsenable(String isenable) {
        writeProperty(ISENABLE_PROPERTY, isenable);
    }
    public String getIsenable() {
        return (String)readProperty(ISENABLE_PROPERTY);
    }
    
    public void setIsDeleted(String isDeleted) {
        writeProperty(IS_DELETED_PROPERTY, isDeleted);
    }
    public String getIsDeleted() {
        return (String)readProperty(IS_DELETED_PROPERTY);
    }
    
    public void setUseStdPrice(String useStdPrice) {
        writeProperty(USE_STD_PRICE_PROPERTY, useStdPrice);
    }
    public String getUseStdPrice() {
        return (String)readProperty(USE_STD_PRICE_PROPERTY);
    }
    
    public void setOwnerid(String ownerid) {
        writeProperty(OWNERID_PROPERTY, ownerid);
    }
    public String getOwnerid() {
        return (String)readProperty(OWNERID_PROPERTY);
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
     * Returns null until a date is set or loaded, and throws ClassCastException if a non-Date sits
     * under this key.
     */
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
        // Returns the live backing map, not a copy, so writes into it bypass writeProperty, and
        // later setter calls show up in a map already handed out.
        return values;
    }

    public void setDescription(String description) {
        writeProperty(DESCRIPTION_PROPERTY, description);
    }
    public String getDescription() {
        return (String)readProperty(DESCRIPTION_PROPERTY);
    }
    
    /**
     * Like every key here, recordtype is read back with a String cast, so storing another type
     * under it makes this getter throw.
     */
    public void setRecordtype(String recordtype) {
        writeProperty(RECORDTYPE_PROPERTY, recordtype);
    }
    public String getRecordtype() {
        return (String)readProperty(RECORDTYPE_PROPERTY);
    }
}
