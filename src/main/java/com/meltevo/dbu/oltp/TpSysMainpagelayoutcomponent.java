package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysMainpagelayoutcomponent;

/**
 * 配置信息: Class TpSysMainpagelayoutcomponent是布局和组件配置表，表名：Tp_Sys_Mainpagelayoutcomponent
 */
public class TpSysMainpagelayoutcomponent extends _TpSysMainpagelayoutcomponent {

}
