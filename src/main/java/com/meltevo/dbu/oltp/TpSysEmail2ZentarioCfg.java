package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysEmail2ZentarioCfg;

/**
 * 邮件转CloudCC设定
 */
@SuppressWarnings("serial")
public class TpSysEmail2ZentarioCfg extends _TpSysEmail2ZentarioCfg {

}
