/*
 * Declares an abstract persistent object for a system user, built on Cayenne's CayenneDataObject,
 * which keeps every value in an inherited map keyed by property name. Each String constant names
 * one such key. Each getter passes its constant to readProperty and casts the result, and each
 * setter passes its constant and argument to writeProperty. No accessor validates, converts or
 * copies a value. The value types are fixed by the casts: String, Boolean, Integer or
 * java.util.Date. The map itself is also handed out directly at the end of the file, which skips
 * the readProperty and writeProperty path.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;

import org.apache.cayenne.CayenneDataObject;

/**
 * Only a subclass can be instantiated, because the class is abstract. Every accessor is public and
 * not final, so a subclass can override any of them. No accessor keeps its own Java field: all
 * state lives in the inherited value map and the ObjectContext that manages the object.
 */
public abstract class _TpSysUser extends CayenneDataObject {

    /**
     * These strings are the keys under which readProperty and writeProperty store values, and they
     * can also be used wherever Cayenne takes a property name. Each one must match the mapped
     * attribute name exactly, including case, or reads return null and writes store under an
     * unused key.
     */
    public static final String ALIAS_PROPERTY = "alias";
    public static final String CITY_PROPERTY = "city";
    public static final String COUNTRY_PROPERTY = "country";
    public static final String COMPANY_PROPERTY = "company";
    /**
     * The password history is a single String property; the accessors neither split nor merge it.
     */
    public static final String PSW_HIS_PROPERTY = "pswHis";
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    public static final String LATEST_PSW_DATE_PROPERTY = "latestPswDate";
    public static final String CURRENCY_PROPERTY = "currency";
    public static final String DELEGATED_APPROVER_PROPERTY = "delegatedApprover";
    public static final String DEPARTMENT_PROPERTY = "department";
    public static final String DIVISION_PROPERTY = "division";
    public static final String EMAIL_PROPERTY = "email";
    public static final String EMAIL_ENCODING_PROPERTY = "emailEncoding";
    public static final String EMPLOYEE_NUM_PROPERTY = "employeeNum";
    public static final String FAX_PROPERTY = "fax";
    public static final String FIRST_NAME_PROPERTY = "firstName";
    /**
     * ID_PROPERTY and ID_PK_COLUMN hold the same text but are separate constants: this one is the
     * object property key used by setId and getId.
     */
    public static final String ID_PROPERTY = "id";
    public static final String ISUSING_PROPERTY = "isusing";
    public static final String LANGUAGE_LOCALE_KEY_PROPERTY = "languageLocaleKey";
    public static final String LAST_NAME_PROPERTY = "lastName";
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";
    public static final String LOGIN_NAME_PROPERTY = "loginName";
    public static final String MANAGER_PROPERTY = "manager";
    public static final String MOBILE_PROPERTY = "mobile";
    public static final String OP_USER_ID_PROPERTY = "opUserId";
    public static final String PHONE_PROPERTY = "phone";
    public static final String POSTAL_CODE_PROPERTY = "postalCode";
    /**
     * The constant's name says postal, but its value is "profileId", and only setProfileId and
     * getProfileId use it. The postal code accessors use POSTAL_CODE_PROPERTY instead.
     */
    public static final String POSTAL_ID_PROPERTY = "profileId";
    public static final String PW_NUM_PROPERTY = "pwNum";
    /**
     * The accessors for this key hand the String through unchanged in both directions.
     */
    public static final String PWD_PROPERTY = "pwd";
    public static final String RECEIVE_APPROVAL_EMAIL_PROPERTY = "receiveApprovalEmail";
    public static final String ROLE_PROPERTY = "role";
    public static final String TITLE_PROPERTY = "title";
    public static final String USER_LICENCE_PROPERTY = "userLicence";
    public static final String EMAILS_PROPERTY = "emails";
    public static final String TASK_PROPERTY = "task";
    public static final String NAME_PROPERTY = "name";
    /**
     * isDeleted is typed as String, while islocked and isusing are Boolean. Callers must compare
     * isDeleted as text, and the getters' casts rely on these types matching what is stored.
     */
    public static final String IS_DELETED_PROPERTY = "isDeleted";
    public static final String ISLOCKED_PROPERTY = "islocked";
    /**
     * Twenty numbered lookup keys follow, and each holds a String.
     */
    public static final String LOOKUP_FIELD1_PROPERTY = "lookupField1";
    public static final String LOOKUP_FIELD2_PROPERTY = "lookupField2";
    public static final String LOOKUP_FIELD3_PROPERTY = "lookupField3";
    public static final String LOOKUP_FIELD4_PROPERTY = "lookupField4";
    public static final String LOOKUP_FIELD5_PROPERTY = "lookupField5";
    public static final String LOOKUP_FIELD6_PROPERTY = "lookupField6";
    public static final String LOOKUP_FIELD7_PROPERTY = "lookupField7";
    public static final String LOOKUP_FIELD8_PROPERTY = "lookupField8";
    public static final String LOOKUP_FIELD9_PROPERTY = "lookupField9";
    public static final String LOOKUP_FIELD10_PROPERTY = "lookupField10";
    public static final String LOOKUP_FIELD11_PROPERTY = "lookupField11";
    public static final String LOOKUP_FIELD12_PROPERTY = "lookupField12";
    public static final String LOOKUP_FIELD13_PROPERTY = "lookupField13";
    public static final String LOOKUP_FIELD14_PROPERTY = "lookupField14";
    public static final String LOOKUP_FIELD15_PROPERTY = "lookupField15";
    public static final String LOOKUP_FIELD16_PROPERTY = "lookupField16";
    public static final String LOOKUP_FIELD17_PROPERTY = "lookupField17";
    public static final String LOOKUP_FIELD18_PROPERTY = "lookupField18";
    public static final String LOOKUP_FIELD19_PROPERTY = "lookupField19";
    public static final String LOOKUP_FIELD20_PROPERTY = "lookupField20";
    /**
     * Twenty numbered free-text keys follow. Their accessors come later as one-line get and set
     * pairs.
     */
    public static final String STR_FIELD1_PROPERTY = "strField1";
    public static final String STR_FIELD2_PROPERTY = "strField2";
    public static final String STR_FIELD3_PROPERTY = "strField3";
    public static final String STR_FIELD4_PROPERTY = "strField4";
    public static final String STR_FIELD5_PROPERTY = "strField5";
    public static final String STR_FIELD6_PROPERTY = "strField6";
    public static final String STR_FIELD7_PROPERTY = "strField7";
    public static final String STR_FIELD8_PROPERTY = "strField8";
    public static final String STR_FIELD9_PROPERTY = "strField9";
    public static final String STR_FIELD10_PROPERTY = "strField10";
    public static final String STR_FIELD11_PROPERTY = "strField11";
    public static final String STR_FIELD12_PROPERTY = "strField12";
    public static final String STR_FIELD13_PROPERTY = "strField13";
    public static final String STR_FIELD14_PROPERTY = "strField14";
    public static final String STR_FIELD15_PROPERTY = "strField15";
    public static final String STR_FIELD16_PROPERTY = "strField16";
    public static final String STR_FIELD17_PROPERTY = "strField17";
    public static final String STR_FIELD18_PROPERTY = "strField18";
    public static final String STR_FIELD19_PROPERTY = "strField19";
    public static final String STR_FIELD20_PROPERTY = "strField20";
    /**
     * Five numbered Date keys follow, backed by setDateField1 through getDateField5.
     */
    public static final String DATE_FIELD1_PROPERTY = "dateField1";
    public static final String DATE_FIELD2_PROPERTY = "dateField2";
    public static final String DATE_FIELD3_PROPERTY = "dateField3";
    public static final String DATE_FIELD4_PROPERTY = "dateField4";
    public static final String DATE_FIELD5_PROPERTY = "dateField5";

    /**
     * The key is mixed case, "isForeCast", so it only matches an attribute spelled the same way.
     * The accessors below store a String here, not a Boolean.
     */
    public static final String ISFORECAST_PROPERTY = "isForeCast";
    public static final String LEVELS_PROPERTY = "levels";

    /**
     * The same text as ID_PROPERTY, kept as a separate constant for the key column name. Renaming
     * either constant does not change the other.
     */
    public static final String ID_PK_COLUMN = "id";


    /**
     * These two keys form a pair: the first stores a String, and the second stores a Boolean read
     * back through getWxzhbdzt.
     */
    public static final String WXZH_PROPERTY = "wxzh";
    public static final String WXZHBDZT_PROPERTY = "wxzhbdzt";

    /**
     * Setters route through writeProperty, so the managing ObjectContext is told of the change and
     * the next commit writes it. Passing null stores null rather than leaving the old value.
     */
    public void setLevels(String levels) {
        writeProperty(LEVELS_PROPERTY, levels);
    }
    /**
     * Getters route through readProperty, which resolves a hollow object from the database before
     * returning. A value never set comes back as null, and a stored value of another type makes
     * the cast throw ClassCastException.
     */
    public String getLevels() {
        return (String)readProperty(LEVELS_PROPERTY);
    }

    public String getWxzh() {
        return (String)readProperty(WXZH_PROPERTY);
    }

    public void setWxzh(String wxzh) {
        writeProperty(WXZH_PROPERTY, wxzh);
    }

    /**
     * Returns a Boolean object that may be null. Assigning it to a primitive boolean unboxes it
     * and throws NullPointerException when the value is unset.
     */
    public Boolean getWxzhbdzt() {
        return (Boolean)readProperty(WXZHBDZT_PROPERTY);
    }

    public void setWxzhbdzt(Boolean wxzhbdzt) {
        writeProperty(WXZHBDZT_PROPERTY, wxzhbdzt);
    }






    /**
     * Takes a String, not a Boolean. Values such as "true" and "1" are therefore different stored
     * values to anything that compares them as text.
     */
    public void setIsDeleted(String isDeleted) {
		writeProperty(IS_DELETED_PROPERTY, isDeleted);
	}
	public String getIsDeleted() {
		return (String)readProperty(IS_DELETED_PROPERTY);
	}

    public void setIslocked(Boolean islocked) {
		writeProperty(ISLOCKED_PROPERTY, islocked);
	}
	/**
	 * May return null as well as TRUE or FALSE, so a check against Boolean.TRUE treats unset the
	 * same as false.
	 */
	public Boolean getIslocked() {
		return (Boolean)readProperty(ISLOCKED_PROPERTY);
	}

    public void setAlias(String alias) {
		writeProperty(ALIAS_PROPERTY, alias);
	}
	public String getAlias() {
		return (String)readProperty(ALIAS_PROPERTY);
	}


	/**
	 * name is its own property. Setting firstName or lastName does not change it, and setting it
	 * does not split into them.
	 */
	public void setName(String name) {
		writeProperty(NAME_PROPERTY, name);
	}
	public String getName() {
		return (String)readProperty(NAME_PROPERTY);
	}


	public void setCity(String city) {
		writeProperty(CITY_PROPERTY, city);
	}
	public String getCity() {
		return (String)readProperty(CITY_PROPERTY);
	}


	public void setCountry(String country) {
		writeProperty(COUNTRY_PROPERTY, country);
	}
	public String getCountry() {
		return (String)readProperty(COUNTRY_PROPERTY);
	}


	public void setCompany(String company) {
		writeProperty(COMPANY_PROPERTY, company);
	}
	public String getCompany() {
		return (String)readProperty(COMPANY_PROPERTY);
	}


	/**
	 * Replaces the whole stored history string; any appending has to be done by the caller before
	 * this call.
	 */
	public void setPswHis(String pswHis) {
		writeProperty(PSW_HIS_PROPERTY, pswHis);
	}
	public String getPswHis() {
		return (String)readProperty(PSW_HIS_PROPERTY);
	}


	public void setCreatebyid(String createbyid) {
		writeProperty(CREATEBYID_PROPERTY, createbyid);
	}
	public String getCreatebyid() {
		return (String)readProperty(CREATEBYID_PROPERTY);
	}


	/**
	 * The Date passed in is stored as given. Changing that same object in place later bypasses
	 * writeProperty, so the object is not marked as modified; pass a new Date to record a change.
	 */
	public void setCreatedate(Date createdate) {
		writeProperty(CREATEDATE_PROPERTY, createdate);
	}
	/**
	 * Returns the stored Date object itself, since only a cast is applied. Calling setTime on it
	 * edits the held value without the context being told.
	 */
	public Date getCreatedate() {
		return (Date)readProperty(CREATEDATE_PROPERTY);
	}


	/**
	 * Same Date handling as createdate: replace the value through this setter rather than changing
	 * the returned object.
	 */
	public void setLatestPswDate(Date latestPswDate) {
		writeProperty(LATEST_PSW_DATE_PROPERTY, latestPswDate);
	}
	public Date getLatestPswDate() {
		return (Date)readProperty(LATEST_PSW_DATE_PROPERTY);
	}


	public void setCurrency(String currency) {
		writeProperty(CURRENCY_PROPERTY, currency);
	}
	public String getCurrency() {
		return (String)readProperty(CURRENCY_PROPERTY);
	}


	/**
	 * The delegated approver is kept as a String value; no related object is looked up here.
	 */
	public void setDelegatedApprover(String delegatedApprover) {
		writeProperty(DELEGATED_APPROVER_PROPERTY, delegatedApprover);
	}
	public String getDelegatedApprover() {
		return (String)readProperty(DELEGATED_APPROVER_PROPERTY);
	}


	public void setDepartment(String department) {
		writeProperty(DEPARTMENT_PROPERTY, department);
	}
	public String getDepartment() {
		return (String)readProperty(DEPARTMENT_PROPERTY);
	}


	public void setDivision(String division) {
		writeProperty(DIVISION_PROPERTY, division);
	}
	public String getDivision() {
		return (String)readProperty(DIVISION_PROPERTY);
	}


	public void setEmail(String email) {
		writeProperty(EMAIL_PROPERTY, email);
	}
	public String getEmail() {
		return (String)readProperty(EMAIL_PROPERTY);
	}


	public void setEmailEncoding(String emailEncoding) {
		writeProperty(EMAIL_ENCODING_PROPERTY, emailEncoding);
	}
	public String getEmailEncoding() {
		return (String)readProperty(EMAIL_ENCODING_PROPERTY);
	}


	public void setEmployeeNum(String employeeNum) {
		writeProperty(EMPLOYEE_NUM_PROPERTY, employeeNum);
	}
	public String getEmployeeNum() {
		return (String)readProperty(EMPLOYEE_NUM_PROPERTY);
	}


	public void setFax(String fax) {
		writeProperty(FAX_PROPERTY, fax);
	}
	public String getFax() {
		return (String)readProperty(FAX_PROPERTY);
	}


	public void setFirstName(String firstName) {
		writeProperty(FIRST_NAME_PROPERTY, firstName);
	}
	public String getFirstName() {
		return (String)readProperty(FIRST_NAME_PROPERTY);
	}


	/**
	 * The id is a String and is writable like any other property. Changing it on a committed
	 * object changes the stored property value that the next commit writes.
	 */
	public void setId(String id) {
		writeProperty(ID_PROPERTY, id);
	}
	public String getId() {
		return (String)readProperty(ID_PROPERTY);
	}


	/**
	 * Accepts null, which clears the value; getIsusing then returns null rather than FALSE.
	 */
	public void setIsusing(Boolean isusing) {
		writeProperty(ISUSING_PROPERTY, isusing);
	}
	public Boolean getIsusing() {
		return (Boolean)readProperty(ISUSING_PROPERTY);
	}


	public void setLanguageLocaleKey(String languageLocaleKey) {
		writeProperty(LANGUAGE_LOCALE_KEY_PROPERTY, languageLocaleKey);
	}
	public String getLanguageLocaleKey() {
		return (String)readProperty(LANGUAGE_LOCALE_KEY_PROPERTY);
	}


	public void setLastName(String lastName) {
		writeProperty(LAST_NAME_PROPERTY, lastName);
	}
	public String getLastName() {
		return (String)readProperty(LAST_NAME_PROPERTY);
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
	 * The login name is stored exactly as given. No trimming or case folding happens here, so
	 * "Admin" and "admin" are different values.
	 */
	public void setLoginName(String loginName) {
		writeProperty(LOGIN_NAME_PROPERTY, loginName);
	}
	public String getLoginName() {
		return (String)readProperty(LOGIN_NAME_PROPERTY);
	}


	/**
	 * The manager is held as a plain String rather than a relationship, so no related object is
	 * fetched or checked.
	 */
	public void setManager(String manager) {
		writeProperty(MANAGER_PROPERTY, manager);
	}
	public String getManager() {
		return (String)readProperty(MANAGER_PROPERTY);
	}


	public void setMobile(String mobile) {
		writeProperty(MOBILE_PROPERTY, mobile);
	}
	public String getMobile() {
		return (String)readProperty(MOBILE_PROPERTY);
	}


	public void setOpUserId(String opUserId) {
		writeProperty(OP_USER_ID_PROPERTY, opUserId);
	}
	public String getOpUserId() {
		return (String)readProperty(OP_USER_ID_PROPERTY);
	}


	public void setPhone(String phone) {
		writeProperty(PHONE_PROPERTY, phone);
	}
	public String getPhone() {
		return (String)readProperty(PHONE_PROPERTY);
	}


	public void setPostalCode(String postalCode) {
		writeProperty(POSTAL_CODE_PROPERTY, postalCode);
	}
	public String getPostalCode() {
		return (String)readProperty(POSTAL_CODE_PROPERTY);
	}

	/**
	 * Writes under the key "profileId" through the POSTAL_ID_PROPERTY constant. For example,
	 * setProfileId("p1") followed by getProfileId() returns "p1", while getPostalCode() is
	 * unaffected.
	 */
	public void setProfileId(String profileId) {
		writeProperty(POSTAL_ID_PROPERTY, profileId);
	}
	public String getProfileId() {
		return (String)readProperty(POSTAL_ID_PROPERTY);
	}

	/**
	 * An Integer that may be null. Arithmetic such as getPwNum() + 1 unboxes it and throws
	 * NullPointerException when the value is unset.
	 */
	public void setPwNum(Integer pwNum) {
		writeProperty(PW_NUM_PROPERTY, pwNum);
	}
	public Integer getPwNum() {
		return (Integer)readProperty(PW_NUM_PROPERTY);
	}


	/**
	 * Stores the given String under "pwd" with no change; reading it back with getPwd returns the
	 * same String that was written.
	 */
	public void setPwd(String pwd) {
		writeProperty(PWD_PROPERTY, pwd);
	}
	public String getPwd() {
		return (String)readProperty(PWD_PROPERTY);
	}


	public void setReceiveApprovalEmail(String receiveApprovalEmail) {
		writeProperty(RECEIVE_APPROVAL_EMAIL_PROPERTY, receiveApprovalEmail);
	}
	public String getReceiveApprovalEmail() {
		return (String)readProperty(RECEIVE_APPROVAL_EMAIL_PROPERTY);
	}


	/**
	 * The role is a single String property; one user holds one role value here.
	 */
	public void setRole(String role) {
		writeProperty(ROLE_PROPERTY, role);
	}
	public String getRole() {
		return (String)readProperty(ROLE_PROPERTY);
	}


	public void setTitle(String title) {
		writeProperty(TITLE_PROPERTY, title);
	}
	public String getTitle() {
		return (String)readProperty(TITLE_PROPERTY);
	}


	public void setUserLicence(String userLicence) {
		writeProperty(USER_LICENCE_PROPERTY, userLicence);
	}
	public String getUserLicence() {
		return (String)readProperty(USER_LICENCE_PROPERTY);
	}



	/**
	 * The five numbered date fields follow the same rules as createdate: a null argument clears
	 * the value, and a returned Date should not be edited in place.
	 */
	public void setDateField1(Date dateField1) {
		writeProperty(DATE_FIELD1_PROPERTY, dateField1);
	}
	public Date getDateField1() {
		return (Date)readProperty(DATE_FIELD1_PROPERTY);
	}

	public void setDateField2(Date dateField2) {
		writeProperty(DATE_FIELD2_PROPERTY, dateField2);
	}
	public Date getDateField2() {
		return (Date)readProperty(DATE_FIELD2_PROPERTY);
	}

	public void setDateField3(Date dateField3) {
		writeProperty(DATE_FIELD3_PROPERTY, dateField3);
	}
	public Date getDateField3() {
		return (Date)readProperty(DATE_FIELD3_PROPERTY);
	}

	public void setDateField4(Date dateField4) {
		writeProperty(DATE_FIELD4_PROPERTY, dateField4);
	}
	public Date getDateField4() {
		return (Date)readProperty(DATE_FIELD4_PROPERTY);
	}

	public void setDateField5(Date dateField5) {
		writeProperty(DATE_FIELD5_PROPERTY, dateField5);
	}
	public Date getDateField5() {
		return (Date)readProperty(DATE_FIELD5_PROPERTY);
	}


	/**
	 * Each numbered text field shares its pattern with the rest: the getter casts readProperty to
	 * String, and the setter hands its argument to writeProperty. Only the key constant differs.
	 */
	public String getStrField1() { return (String)readProperty(STR_FIELD1_PROPERTY);}
	public void setStrField1(String StrField1) {writeProperty(STR_FIELD1_PROPERTY, StrField1);}
	public void setStrField2(String StrField2) {writeProperty(STR_FIELD2_PROPERTY, StrField2);}
	public String getStrField2() {return (String)readProperty(STR_FIELD2_PROPERTY);}
	public void setStrField3(String StrField3) {writeProperty(STR_FIELD3_PROPERTY, StrField3);}
	public String getStrField3() {return (String)readProperty(STR_FIELD3_PROPERTY);}
	public void setStrField4(String StrField4) {writeProperty(STR_FIELD4_PROPERTY, StrField4);}
	public String getStrField4() {return (String)readProperty(STR_FIELD4_PROPERTY);}
	public void setStrField5(String StrField5) {writeProperty(STR_FIELD5_PROPERTY, StrField5);}
	public String getStrField5() {return (String)readProperty(STR_FIELD5_PROPERTY);}
	public void setStrField6(String StrField6) {writeProperty(STR_FIELD6_PROPERTY, StrField6);}
	public String getStrField6() {return (String)readProperty(STR_FIELD6_PROPERTY);}
	public void setStrField7(String StrField7) {writeProperty(STR_FIELD7_PROPERTY, StrField7);}
	public String getStrField7() {return (String)readProperty(STR_FIELD7_PROPERTY);}
	public void setStrField8(String StrField8) {writeProperty(STR_FIELD8_PROPERTY, StrField8);}
	public String getStrField8() {return (String)readProperty(STR_FIELD8_PROPERTY);}
	public void setStrField9(String StrField9) {writeProperty(STR_FIELD9_PROPERTY, StrField9);}
	public String getStrField9() {return (String)readProperty(STR_FIELD9_PROPERTY);}
	public void setStrField10(String StrField10) {writeProperty(STR_FIELD10_PROPERTY, StrField10);}
	public String getStrField10() {return (String)readProperty(STR_FIELD10_PROPERTY);}
	public void setStrField11(String StrField11) {writeProperty(STR_FIELD11_PROPERTY, StrField11);}
	public String getStrField11() {return (String)readProperty(STR_FIELD11_PROPERTY);}
	public void setStrField12(String StrField12) {writeProperty(STR_FIELD12_PROPERTY, StrField12);}
	public String getStrField12() {return (String)readProperty(STR_FIELD12_PROPERTY);}
	public void setStrField13(String StrField13) {writeProperty(STR_FIELD13_PROPERTY, StrField13);}
	public String getStrField13() {return (String)readProperty(STR_FIELD13_PROPERTY);}
	public void setStrField14(String StrField14) {writeProperty(STR_FIELD14_PROPERTY, StrField14);}
	public String getStrField14() {return (String)readProperty(STR_FIELD14_PROPERTY);}
	public void setStrField15(String StrField15) {writeProperty(STR_FIELD15_PROPERTY, StrField15);}
	public String getStrField15() {return (String)readProperty(STR_FIELD15_PROPERTY);}
	public void setStrField16(String StrField16) {writeProperty(STR_FIELD16_PROPERTY, StrField16);}
	public String getStrField16() {return (String)readProperty(STR_FIELD16_PROPERTY);}
	public void setStrField17(String StrField17) {writeProperty(STR_FIELD17_PROPERTY, StrField17);}
	public String getStrField17() {return (String)readProperty(STR_FIELD17_PROPERTY);}
	public void setStrField18(String StrField18) {writeProperty(STR_FIELD18_PROPERTY, StrField18);}
	public String getStrField18() {return (String)readProperty(STR_FIELD18_PROPERTY);}
	public void setStrField19(String StrField19) {writeProperty(STR_FIELD19_PROPERTY, StrField19);}
	public String getStrField19() {return (String)readProperty(STR_FIELD19_PROPERTY);}
	public void setStrField20(String StrField20) {writeProperty(STR_FIELD20_PROPERTY, StrField20);}
	public String getStrField20() {return (String)readProperty(STR_FIELD20_PROPERTY);}

	/**
	 * The numbered lookup fields store their value as a String; nothing in these accessors
	 * resolves it to another object.
	 */
	public String getLookupField1() {
		return (String)readProperty(LOOKUP_FIELD1_PROPERTY);
	}

	public void setLookupField1(String LookupField1) {
		writeProperty(LOOKUP_FIELD1_PROPERTY, LookupField1);
	}

	/**
	 * The remaining lookup pairs are compressed to one line each but behave exactly like
	 * setLookupField1 and getLookupField1.
	 */
	public void setLookupField2(String LookupField2) { writeProperty(LOOKUP_FIELD2_PROPERTY, LookupField2);}
	public String getLookupField2() {return (String)readProperty(LOOKUP_FIELD2_PROPERTY);}

	public void setLookupField3(String LookupField3) { writeProperty(LOOKUP_FIELD3_PROPERTY, LookupField3);}
	public String getLookupField3() {return (String)readProperty(LOOKUP_FIELD3_PROPERTY);}

	public void setLookupField4(String LookupField4) { writeProperty(LOOKUP_FIELD4_PROPERTY, LookupField4);}
	public String getLookupField4() {return (String)readProperty(LOOKUP_FIELD4_PROPERTY);}

	public void setLookupField5(String LookupField5) { writeProperty(LOOKUP_FIELD5_PROPERTY, LookupField5);}
	public String getLookupField5() {return (String)readProperty(LOOKUP_FIELD5_PROPERTY);}

	public void setLookupField6(String LookupField6) { writeProperty(LOOKUP_FIELD6_PROPERTY, LookupField6);}
	public String getLookupField6() {return (String)readProperty(LOOKUP_FIELD6_PROPERTY);}

	public void setLookupField7(String LookupField7) { writeProperty(LOOKUP_FIELD7_PROPERTY, LookupField7);}
	public String getLookupField7() {return (String)readProperty(LOOKUP_FIELD7_PROPERTY);}

	public void setLookupField8(String LookupField8) { writeProperty(LOOKUP_FIELD8_PROPERTY, LookupField8);}
	public String getLookupField8() {return (String)readProperty(LOOKUP_FIELD8_PROPERTY);}

	public void setLookupField9(String LookupField9) { writeProperty(LOOKUP_FIELD9_PROPERTY, LookupField9);}
	public String getLookupField9() {return (String)readProperty(LOOKUP_FIELD9_PROPERTY);}

	public void setLookupField10(String LookupField10) { writeProperty(LOOKUP_FIELD10_PROPERTY, LookupField10);}
	public String getLookupField10() {return (String)readProperty(LOOKUP_FIELD10_PROPERTY);}

	public void setLookupField11(String LookupField11) { writeProperty(LOOKUP_FIELD11_PROPERTY, LookupField11);}
	public String getLookupField11() {return (String)readProperty(LOOKUP_FIELD11_PROPERTY);}

	public void setLookupField12(String LookupField12) { writeProperty(LOOKUP_FIELD12_PROPERTY, LookupField12);}
	public String getLookupField12() {return (String)readProperty(LOOKUP_FIELD12_PROPERTY);}

	public void setLookupField13(String LookupField13) { writeProperty(LOOKUP_FIELD13_PROPERTY, LookupField13);}
	public String getLookupField13() {return (String)readProperty(LOOKUP_FIELD13_PROPERTY);}

	public void setLookupField14(String LookupField14) { writeProperty(LOOKUP_FIELD14_PROPERTY, LookupField14);}
	public String getLookupField14() {return (String)readProperty(LOOKUP_FIELD14_PROPERTY);}

	public void setLookupField15(String LookupField15) { writeProperty(LOOKUP_FIELD15_PROPERTY, LookupField15);}
	public String getLookupField15() {return (String)readProperty(LOOKUP_FIELD15_PROPERTY);}

	public void setLookupField16(String LookupField16) { writeProperty(LOOKUP_FIELD16_PROPERTY, LookupField16);}
	public String getLookupField16() {return (String)readProperty(LOOKUP_FIELD16_PROPERTY);}

	public void setLookupField17(String LookupField17) { writeProperty(LOOKUP_FIELD17_PROPERTY, LookupField17);}
	public String getLookupField17() {return (String)readProperty(LOOKUP_FIELD17_PROPERTY);}

	public void setLookupField18(String LookupField18) { writeProperty(LOOKUP_FIELD18_PROPERTY, LookupField18);}
	public String getLookupField18() {return (String)readProperty(LOOKUP_FIELD18_PROPERTY);}

	public void setLookupField19(String LookupField19) { writeProperty(LOOKUP_FIELD19_PROPERTY, LookupField19);}
	public String getLookupField19() {return (String)readProperty(LOOKUP_FIELD19_PROPERTY);}

	public void setLookupField20(String LookupField20) { writeProperty(LOOKUP_FIELD20_PROPERTY, LookupField20);}
	public String getLookupField20() {return (String)readProperty(LOOKUP_FIELD20_PROPERTY);}


	/**
	 * Stored and read as a String under the mixed-case key "isForeCast". Reading it as Boolean
	 * elsewhere would fail the cast.
	 */
	public void setIsForeCast(String isForeCast) { writeProperty(ISFORECAST_PROPERTY, isForeCast);}
	public String getIsForeCast() {return (String)readProperty(ISFORECAST_PROPERTY);}

    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public java.util.Map<String, Object> getValues() {
        // Returns the inherited map reference itself, not a copy, so a put or remove on it changes
        // this object's values directly. Such changes skip writeProperty, so the context is not
        // told, and a hollow object's map may still be empty because nothing here resolves it
        // first.
        return values;
    }

}
