package com.meltevo.dbu.ccdomain;

import com.meltevo.dbu.ccdomain.auto._OpSysDbNode;

/**
 * table to stored database config.
 *
 */
public class OpSysDbNode extends _OpSysDbNode {

}
