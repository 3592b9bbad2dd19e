/*
 * Concrete entity class that adds nothing; all its mapped behaviour comes from _TblOpUser.
 */
package com.meltevo.dbu.opcf;

import com.meltevo.dbu.opcf.auto._TblOpUser;

public class TblOpUser extends _TblOpUser {

}
