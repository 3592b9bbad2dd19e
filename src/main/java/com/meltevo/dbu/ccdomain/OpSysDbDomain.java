package com.meltevo.dbu.ccdomain;

import com.meltevo.dbu.ccdomain.auto._OpSysDbDomain;

/**
 * table to record domain config.
 *
 */
public class OpSysDbDomain extends _OpSysDbDomain {

}
