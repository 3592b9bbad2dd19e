package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpStdPricebookItem;

/**
 * 价目表条目
 */
@SuppressWarnings("serial")
public class TpStdPricebookItem extends _TpStdPricebookItem {

}
