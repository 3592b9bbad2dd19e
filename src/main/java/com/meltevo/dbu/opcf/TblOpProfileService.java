/*
 * Concrete entity class that adds nothing; all its mapped behaviour comes from
 * _TblOpProfileService.
 */
package com.meltevo.dbu.opcf;

import com.meltevo.dbu.opcf.auto._TblOpProfileService;

public class TblOpProfileService extends _TblOpProfileService {

}
