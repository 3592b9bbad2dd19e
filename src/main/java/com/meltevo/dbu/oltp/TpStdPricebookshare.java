package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpCSharetable;

/**
 * 价目表共享
 */
@SuppressWarnings("serial")
public class TpStdPricebookshare extends _TpCSharetable {

}
