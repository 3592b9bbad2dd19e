package com.zentario.remoteservice.httpservice;

import java.util.Map;

import net.sf.json.JSONObject;

/**
 * Builds the JSON answers of the HTTP API: {"result":…,"returnCode":…,"returnInfo":…[,"data":…]}.
 * Codes: "1" done, "-1" failed, "-2" no valid session.
 */
public class CCHTTPService {

	public JSONObject constructJSON(boolean result, String message, String code) {
		JSONObject json = new JSONObject();
		json.put("result", result);
		json.put("returnCode", code);
		json.put("returnInfo", message);
		return json;
	}

	public JSONObject constructJSONWithData_map(boolean result, String message, Map data, String code) {
		JSONObject json = constructJSON(result, message, code);
		json.put("data", data);
		return json;
	}
}
