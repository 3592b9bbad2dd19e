package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysCondition;

/**
 * DBU 配置条件。
 */
@SuppressWarnings("serial")
public class TpSysCondition extends _TpSysCondition {

}
