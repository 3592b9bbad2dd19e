package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysEmailtemplate;

/**
 * 电子邮件模板
 */
@SuppressWarnings("serial")
public class TpSysEmailtemplate extends _TpSysEmailtemplate {
}
