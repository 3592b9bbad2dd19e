package com.zentario.common.utils;

/**
 * Record ids for data kept outside the relational tables (e.g. sent e-mails in MongoDB), drawn
 * from the same id sequence as the database records (com.meltevo.util.IDGenerator).
 */
public class IDGenerator {

	/** A new id with the given prefix; the first argument (always "" at the callers) is not used. */
	public static String generateID(String unused, String prefix) {
		return com.meltevo.util.IDGenerator.generateID(prefix);
	}
}
