package com.meltevo.syseg.dbmanage;

/**
 * Kind of database a CCService works on: the user's own database index, or one of the read
 * copies listed for the user (UserInfo.getListDBIndex()).
 */
public enum DBIndexType {
	DEFAULT, READONLY
}
