package com.meltevo.platform.object.service;

import com.meltevo.common.UserInfo;
import com.meltevo.platform.publik.service.CCService;

/**
 * The object service for updates, handed out (and cached) by CCService; it works on the same user's
 * database as the CCService that made it.
 */
public class CCServiceForUpdate extends CCService {

	public CCServiceForUpdate(UserInfo userInfo) {
		super(userInfo);
	}
}
