package com.meltevo.dbu.ccdomain;

import com.meltevo.dbu.ccdomain.auto._OpSysDbMap;

/**
 * table to record custom config map.
 *
 */
public class OpSysDbMap extends _OpSysDbMap {

}
