package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysCustomLink;

/**
 * DBU自定义链接
 */
@SuppressWarnings("serial")
public class TpSysCustomLink extends _TpSysCustomLink {

}
