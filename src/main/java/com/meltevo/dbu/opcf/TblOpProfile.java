/*
 * Concrete entity class that adds nothing; all its mapped behaviour comes from _TblOpProfile.
 */
package com.meltevo.dbu.opcf;

import com.meltevo.dbu.opcf.auto._TblOpProfile;

public class TblOpProfile extends _TblOpProfile {

}
