/*
 * Concrete entity class that adds nothing; all its mapped behaviour comes from _TblOpLicence.
 */
package com.meltevo.dbu.opcf;

import com.meltevo.dbu.opcf.auto._TblOpLicence;

public class TblOpLicence extends _TblOpLicence {

}
