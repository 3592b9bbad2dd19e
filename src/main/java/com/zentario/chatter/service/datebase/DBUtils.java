package com.zentario.chatter.service.datebase;

import com.mongodb.DBCursor;
import com.mongodb.DBObject;

import java.util.ArrayList;
import java.util.List;

public class DBUtils {

	/**
	 * Reads the cursor to its end and closes it.
	 */
	public static List<DBObject> cursorToList(DBCursor cursor) {
		List<DBObject> list = new ArrayList<DBObject>();
		try {
			while (cursor.hasNext()) {
				list.add(cursor.next());
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
