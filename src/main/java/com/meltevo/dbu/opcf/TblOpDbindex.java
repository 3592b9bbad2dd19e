/*
 * Concrete entity class that adds nothing; all its mapped behaviour comes from _TblOpDbindex.
 */
package com.meltevo.dbu.opcf;

import com.meltevo.dbu.opcf.auto._TblOpDbindex;

public class TblOpDbindex extends _TblOpDbindex {

}
