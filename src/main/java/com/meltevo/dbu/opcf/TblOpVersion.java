/*
 * Concrete entity class that adds nothing; all its mapped behaviour comes from _TblOpVersion.
 */
package com.meltevo.dbu.opcf;

import com.meltevo.dbu.opcf.auto._TblOpVersion;

public class TblOpVersion extends _TblOpVersion {

}
