/*
 * Concrete entity class that adds nothing; all its mapped behaviour comes from _TblOpBugtracker.
 */
package com.meltevo.dbu.opcf;

import com.meltevo.dbu.opcf.auto._TblOpBugtracker;

public class TblOpBugtracker extends _TblOpBugtracker {

}
