/*
 * Service result type adding nothing to ServiceResult.
 */
package com.meltevo.platform.publik.service;

import com.zentario.core.service.ServiceResult;

public class CCResult extends ServiceResult{

}
