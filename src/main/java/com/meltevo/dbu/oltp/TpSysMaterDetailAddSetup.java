package com.meltevo.dbu.oltp;

import com.meltevo.dbu.oltp.auto._TpSysMaterDetailAddSetup;

/**
 * 配置信息: Class TpSysMaterDetailAddSetup是主从明细新增设置表，表名：Tp_sys_Mater_Detail_Add_Setup
 */
public class TpSysMaterDetailAddSetup extends _TpSysMaterDetailAddSetup {

}
