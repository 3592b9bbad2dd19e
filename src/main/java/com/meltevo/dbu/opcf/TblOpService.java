/*
 * Concrete entity class that adds nothing; all its mapped behaviour comes from _TblOpService.
 */
package com.meltevo.dbu.opcf;

import com.meltevo.dbu.opcf.auto._TblOpService;

public class TblOpService extends _TblOpService {

}
