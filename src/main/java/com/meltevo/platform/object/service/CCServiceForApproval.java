package com.meltevo.platform.object.service;

import com.meltevo.common.UserInfo;
import com.meltevo.platform.publik.service.CCService;

/**
 * The object service for approval operations, handed out (and cached) by CCService; it works on the same user's
 * database as the CCService that made it.
 */
public class CCServiceForApproval extends CCService {

	public CCServiceForApproval(UserInfo userInfo) {
		super(userInfo);
	}
}
