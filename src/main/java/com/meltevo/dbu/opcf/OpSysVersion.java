/*
 * Concrete entity class that adds nothing; all its mapped behaviour comes from _OpSysVersion.
 */
package com.meltevo.dbu.opcf;

import com.meltevo.dbu.opcf.auto._OpSysVersion;

public class OpSysVersion extends _OpSysVersion {

}
