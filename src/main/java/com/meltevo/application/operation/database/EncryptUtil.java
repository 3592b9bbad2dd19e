package com.meltevo.application.operation.database;

import com.meltevo.platform.login.modlogin.DesUtils;

/**
 * Cipher of the database password parts kept in the operation platform's settings objects; the
 * same DES cipher as the login pages use.
 */
public class EncryptUtil extends DesUtils {

	public EncryptUtil(String strKey) {
		super(strKey);
	}
}
