/*
 * Holds string constants for an approval workflow: step conditions, approval statuses, record
 * locking modes, routing and rejection options, error codes, field-update tokens and action names.
 * Only the two email constants are computed; every other value is a literal.
 */
package com.meltevo.platform.common.constant;

import com.meltevo.util.LocalUtils;

public class WorkFlowAndApprovalCode {

	public static final String ACTIONTYPE_SMS = "sms";
    public final static String NOFILTER = "filtradfiltradno";
    public final static String CONDITIONFILTER = "filtradfiltradyes";
	
	public final static String STEPCONDITION_SKIP = "Skip";
	public final static String STEPCONDITION_APPROVE = "Approve";
	public final static String STEPCONDITION_REJECT = "Reject";
	
	public final static String STATUS_APPROVED = "Approved";
	public final static String STATUS_REJECTED = "Rejected";
	public final static String STATUS_RECALLED = "Recalled";
	public final static String STATUS_PENDING = "Pending";
	public final static String STATUS_STARTED = "Started";
	public final static String STATUS_NoResponse = "NoResponse";
	public final static String STATUS_REASSIGN = "ReAssign";
	
	/**
	 * Lowercase "pending" differs from STATUS_PENDING's "Pending". String.equals is
	 * case-sensitive, so the two values are not interchangeable.
	 */
	public final static String IN_STATUS_PENDING = "pending";
	
	public static final String RECORD_EDIT_ADMIN = "radlockA";
	public static final String RECORD_EDIT_ADMINANDAPPROVER = "radlockW";
	
	public static final String APPRROUT_FIRST = "apprroutingapprfirstrouting";
	public static final String APPRROUT_ALL = "apprroutingapprallrouting";
	
	public static final String REJECTED_ALL = "rejradrejradall";
	public static final String REJECTED_PRE = "rejradrejradpre";

    /**
     * Both email strings are fetched through LocalUtils.getMessage once, when this class is first
     * initialized, and kept as final values. Anything getMessage would return later does not reach
     * them.
     */
    public static final String APPROVALREQUEST_EMAIL_SUBJECT = LocalUtils.getMessage("approval_request_email_subect");
    public static final String APPROVALREQUEST_EMAIL_CONTENT = LocalUtils.getMessage("approval_request_email_body");
	
	/**
	 * Error codes are short numeric strings. "0031" and "0041" sit beside "003" and "004" as
	 * distinct values, and ERROR_DELETE_APPROVAL_R is the only non-numeric code.
	 */
	public static final String ERROR_NO_APPROVAL_RULE ="001";
	public static final String ERROR_EXIST_IN_APPROVAL ="002";
	public static final String ERROR_NOAPPROVER_FIELD_s ="003";
	public static final String ERROR_NOAPPROVER_MANAGER_s ="0031";
	public static final String ERROR_NOAPPROVER_FIELD ="004";
	public static final String ERROR_NOAPPROVER_MANAGER ="0041";
	public static final String ERROR_SUBMIT_NO_PERMISSIONS = "005";
	public static final String ERROR_DELETE_APPROVAL_R = "relatedRecords";
	
	/**
	 * TODAY() and NOW() are kept here as literal text and are not evaluated.
	 */
	public static final String FIELD_UPDATE_TODAY = "TODAY()";
	public static final String FIELD_UPDATE_NOW = "NOW()";
	
	public final static String ACTION_APPROVAL_STEP_APPROVED = "approvalstepapproved";
	public final static String ACTION_APPROVAL_STEP_REJECT = "approvalsteprejected";
	public final static String ACTION_APPROVAL_STEP_PREVIOUS = "approvalstepprevious";
	public final static String ACTION_APPROVAL_SUBMIT = "approvalfirstsubmit";
	public final static String ACTION_APPROVAL_APPROVED = "approvalapproved";
	public final static String ACTION_APPROVAL_REJECT = "approvalrejected";
	public final static String ACTION_APPROVAL_RECALLED = "approvalrecalled";
	
	public final static String ACTIONTYPE_LOCKED = "aLocked";
	public final static String CODE_LOCKED = "locked";
	public final static String CODE_UNLOCKED = "unlocked";

}
