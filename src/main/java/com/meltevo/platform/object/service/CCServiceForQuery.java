package com.meltevo.platform.object.service;

import com.meltevo.common.UserInfo;
import com.meltevo.platform.publik.service.CCService;

/**
 * The object service for queries, handed out (and cached) by CCService; it works on the same user's
 * database as the CCService that made it.
 */
public class CCServiceForQuery extends CCService {

	public CCServiceForQuery(UserInfo userInfo) {
		super(userInfo);
	}
}
