package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysCustomSearchObjects;

/**
 * 全文检索对象
 */
@SuppressWarnings("serial")
public class TpSysCustomSearchObjects extends _TpSysCustomSearchObjects {

}
