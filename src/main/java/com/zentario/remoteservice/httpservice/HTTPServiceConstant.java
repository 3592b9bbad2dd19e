package com.zentario.remoteservice.httpservice;

/**
 * Request parameter names of the HTTP API ({@code /distributor.action}).
 */
public class HTTPServiceConstant {

	/** The called service, e.g. uploadImg, uploadFile, uploadImgMany. */
	public static final String REQUEST_PARAMETER_SERVICENAME = "serviceName";

	/** The session binding handed out at login (the HTTP session id). */
	public static final String REQUEST_PARAMETER_BINDING = "binding";

	/** The call's data as JSON text. */
	public static final String REQUEST_PARAMETER_DATA = "data";

	/** The id of the record a call relates to. */
	public static final String REQUEST_PARAMETER_RELATEDID = "relatedId";
}
