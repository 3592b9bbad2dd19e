package com.meltevo.platform.object.service;

import com.meltevo.common.UserInfo;
import com.meltevo.platform.publik.service.CCService;

/**
 * The object service for batch updates, handed out (and cached) by CCService; it works on the same user's
 * database as the CCService that made it.
 */
public class CCServiceForBatchUpdate extends CCService {

	public CCServiceForBatchUpdate(UserInfo userInfo) {
		super(userInfo);
	}
}
