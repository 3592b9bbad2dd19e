/*
 * Subclass of the TpSysTrigger entity that adds no fields or methods of its own.
 */
package com.meltevo.platform.develop.trigger;

import com.meltevo.dbu.oltp.TpSysTrigger;

public class Trigger extends TpSysTrigger {
}
