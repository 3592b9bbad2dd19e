package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpCSharetable;

/**
 * 价目表条目共享
 */
@SuppressWarnings("serial")
public class TpStdPricebookItemshare extends _TpCSharetable {

}
