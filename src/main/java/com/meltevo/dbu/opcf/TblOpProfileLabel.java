/*
 * Concrete entity class that adds nothing; all its mapped behaviour comes from _TblOpProfileLabel.
 */
package com.meltevo.dbu.opcf;

import com.meltevo.dbu.opcf.auto._TblOpProfileLabel;

public class TblOpProfileLabel extends _TblOpProfileLabel {

}
