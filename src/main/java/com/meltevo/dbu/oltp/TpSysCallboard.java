package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysCallboard;

/**
 * 呼叫中心入口.
 */
@SuppressWarnings("serial")
public class TpSysCallboard extends _TpSysCallboard {

}
