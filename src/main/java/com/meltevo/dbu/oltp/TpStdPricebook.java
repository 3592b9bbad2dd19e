package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpStdPricebook;

/**
 * 价目表
 */
@SuppressWarnings("serial")
public class TpStdPricebook extends _TpStdPricebook {

}
