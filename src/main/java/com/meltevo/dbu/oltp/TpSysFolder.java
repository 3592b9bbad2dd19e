package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysFolder;

/**
 * 公共文件夹
 */
@SuppressWarnings("serial")
public class TpSysFolder extends _TpSysFolder {
	
}
