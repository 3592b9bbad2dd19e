package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysRelatedlistButton;

/**
 * 配置信息: Class TpSysRelatedlistButton是关联按钮配置表，表名：Tp_Sys_Relatedlist_button
 */
public class TpSysRelatedlistButton extends _TpSysRelatedlistButton {

}
