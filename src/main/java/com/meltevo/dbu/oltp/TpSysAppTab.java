package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysAppTab;

/**
 * DBU 应用选项卡
 */
@SuppressWarnings("serial")
public class TpSysAppTab extends _TpSysAppTab {

}
