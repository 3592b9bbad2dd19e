package com.meltevo.platform.quota;

import com.zentario.remoteservice.restapi.response.ResponseInfo;
import com.meltevo.common.UserInfo;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.FileUtil;

import java.math.BigDecimal;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Daily quota of remote API calls of an organization. The quota is the setting
 * zentario.custom.code.remote.day.limit; unset or not above 0 means no quota.
 */
public class RemoteDayLimiter {

	/**
	 * Whether the user's organization may make another remote call today: the calls logged since
	 * midnight (tp_sys_api_register_log) must be fewer than the quota. When refused, the data is
	 * the quota (BigDecimal); otherwise the count of today's calls.
	 */
	public static ResponseInfo isAllow(UserInfo userInfo) {
		int limit = NumberUtils.toInt(FileUtil.getCCPropertie("zentario.custom.code.remote.day.limit"), 0);
		if (limit <= 0) {
			return new ResponseInfo(true, BigDecimal.ZERO);
		}
		int used = new BaseService(userInfo).queryCountBySQL(
				"select id from tp_sys_api_register_log where request_time >= trunc(sysdate)");
		if (used >= limit) {
			return new ResponseInfo(false, new BigDecimal(limit));
		}
		return new ResponseInfo(true, new BigDecimal(used));
	}
}
