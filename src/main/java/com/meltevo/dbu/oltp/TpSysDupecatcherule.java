package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysDupecatcherule;

/**
* 查重和阻止条件
*/
@SuppressWarnings("serial")
public class TpSysDupecatcherule extends _TpSysDupecatcherule {
	
	
}
