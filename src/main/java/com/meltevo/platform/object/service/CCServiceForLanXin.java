package com.meltevo.platform.object.service;

import com.meltevo.common.UserInfo;
import com.meltevo.platform.publik.service.CCService;

/**
 * The object service for LanXin client calls, handed out (and cached) by CCService; it works on the same user's
 * database as the CCService that made it.
 */
public class CCServiceForLanXin extends CCService {

	public CCServiceForLanXin(UserInfo userInfo) {
		super(userInfo);
	}
}
