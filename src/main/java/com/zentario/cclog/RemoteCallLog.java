/*
 * Copies one remote call's log, together with the organization id, into a map and hands the send
 * to CCThreadPool, so the caller returns without waiting.
 */
package com.zentario.cclog;

import com.meltevo.platform.apiregister.dto.RegisterRemoteCallLog;
import com.zentario.core.service.CCThreadPool;
import com.zentario.core.utils.ConfUtil;
import com.zentario.remoteservice.webservice.CCWSCaller;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Ships the log of one outgoing call of a tenant's registered remote API to the log server
 * (setting com.zentario.log.address) as the common log "RemoteCallLog", in the background.
 */
public class RemoteCallLog {

	private static final Logger logger = Logger.getLogger(RemoteCallLog.class);

	public static void logRemoteCall(final String orgId, final RegisterRemoteCallLog log) {
		// The getters run here on the caller's thread, before the task is queued; the background
		// task only reads the finished map.
		final Map m = new HashMap();
		m.put("orgId", orgId);
		m.put("apiRegisterId", log.getApiRegisterId());
		m.put("type", log.getType());
		m.put("requestUrl", log.getRequestUrl());
		m.put("requestTime", log.getRequestTime());
		m.put("requestHeader", log.getRequestHeader());
		m.put("requestBody", log.getRequestBody());
		m.put("httpStatus", log.getHttpStatus());
		m.put("responseTime", log.getResponseTime());
		m.put("responseHeader", log.getResponseHeader());
		m.put("responseBody", log.getResponseBody());
		m.put("errorMessage", log.getErrorMessage());
		m.put("executeClass", log.getExecuteClass());
		CCThreadPool.executeActivity(new Runnable() {
			public void run() {
				try {
					// The log address is looked up on each send, inside the try, so a missing
					// setting or a failed connection ends in the catch.
					new CCWSCaller(ConfUtil.getCCPropertie("com.zentario.log.address")).getSvcMan()
							.wCommonLog("RemoteCallLog", m);
				} catch (Exception e) {
					// A failed send is only logged: there is no retry, and the caller is not told.
					logger.error("remote call log not sent", e);
				}
			}
		});
	}
}
