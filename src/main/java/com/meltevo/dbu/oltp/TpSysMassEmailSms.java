package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysMassEmailSms;

/**
 * 配置信息: Class TpSysMassEmailSms是短信邮件群发记录配置表，表名：Tp_Sys_Mass_Email_Sms
 */
public class TpSysMassEmailSms extends _TpSysMassEmailSms {

}
