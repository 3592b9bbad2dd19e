package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysCurrencyInfo;

/**
 * 币种设置记录表
 */
@SuppressWarnings("serial")
public class TpSysCurrencyInfo extends _TpSysCurrencyInfo {

}
