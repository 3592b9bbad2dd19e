/*
 * Subclass of the TpSysCCPeak entity that adds no fields or methods of its own.
 */
package com.meltevo.platform.develop.cls;

import com.meltevo.dbu.oltp.TpSysCCPeak;

public class CCPeak extends TpSysCCPeak {
}
