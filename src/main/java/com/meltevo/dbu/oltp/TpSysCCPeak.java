package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysCCPeak;

/**
 * cti 黄金时间段
 */
@SuppressWarnings("serial")
public class TpSysCCPeak extends _TpSysCCPeak {

}
