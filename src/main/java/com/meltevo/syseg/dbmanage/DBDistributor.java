package com.meltevo.syseg.dbmanage;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Picks the database index a CCService opens its context on.
 */
public class DBDistributor {

	private static final AtomicInteger next = new AtomicInteger();

	/**
	 * For READONLY the read copies in listDBIndex take turns; for any other type, or when the user
	 * has no read copies, the user's own index defaultIndex is used.
	 */
	public static String getDBIndex(List<String> listDBIndex, String type, String defaultIndex) {
		if (!DBIndexType.READONLY.name().equals(type) || listDBIndex == null || listDBIndex.isEmpty()) {
			return defaultIndex;
		}
		int i = Math.floorMod(next.getAndIncrement(), listDBIndex.size());
		return listDBIndex.get(i);
	}
}
