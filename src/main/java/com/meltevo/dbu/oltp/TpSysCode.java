package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysCode;

/**
 * 客户端代码
 */
@SuppressWarnings("serial")
public class TpSysCode extends _TpSysCode {

}
