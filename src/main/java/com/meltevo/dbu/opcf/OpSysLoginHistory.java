/*
 * Concrete entity class that adds nothing; all its mapped behaviour comes from _OpSysLoginHistory.
 */
package com.meltevo.dbu.opcf;

import com.meltevo.dbu.opcf.auto._OpSysLoginHistory;

public class OpSysLoginHistory extends _OpSysLoginHistory {

}
