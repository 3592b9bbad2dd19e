package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysActionsEmail;

/**
 * 邮件动作
 */
@SuppressWarnings("serial")
public class TpSysActionsEmail extends _TpSysActionsEmail {

}
