package com.meltevo.platform.object.service;

import com.meltevo.common.UserInfo;
import com.meltevo.platform.publik.service.CCService;

/**
 * The object service for WeChat client calls, handed out (and cached) by CCService; it works on the same user's
 * database as the CCService that made it.
 */
public class CCServiceForWeiXin extends CCService {

	public CCServiceForWeiXin(UserInfo userInfo) {
		super(userInfo);
	}
}
