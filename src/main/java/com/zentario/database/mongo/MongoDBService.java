package com.zentario.database.mongo;

import com.meltevo.common.UserInfo;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.util.WebUtils;
import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.gridfs.GridFS;
import com.mongodb.gridfs.GridFSDBFile;
import com.mongodb.gridfs.GridFSInputFile;

import org.bson.types.ObjectId;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Documents and GridFS files in MongoDB. The first argument of every method is the database
 * name: "UNCONFIG" for global settings, otherwise the tenant dbIndex.
 * Inserts stamp createDate and createById (the given user, else the constructor's user, else
 * the login user) and return the new _id as a String. GridFS files carry a String _id and
 * their fileInfo entries as top-level fields.
 */
public class MongoDBService {

	/** Bucket used by insertFile and updateFile. */
	private static final String FILES = "files";

	/** Fields GridFS keeps for itself; updateFile does not copy them from the old file. */
	private static final Set<String> GRIDFS_FIELDS = new HashSet<String>(Arrays.asList(
			"_id", "filename", "contentType", "length", "chunkSize", "uploadDate", "aliases", "md5"));

	private UserInfo userInfo;

	public MongoDBService() {
	}

	public MongoDBService(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	private DB getDB(String db) {
		return MongoDB.getInstance().getDB(db);
	}

	private DBCollection getCollection(String db, String coll) {
		return getDB(db).getCollection(coll);
	}

	private String userId() {
		UserInfo ui = userInfo != null ? userInfo : WebUtils.getLoginUserInfo();
		return ui == null ? null : ui.getUserId();
	}

	private static void stamp(DBObject obj, String userId) {
		obj.put("createDate", new Date());
		obj.put("createById", userId);
	}

	public List<DBObject> query(String db, String coll, DBObject cond) {
		return query(db, coll, cond, null, null);
	}

	public List<DBObject> query(String db, String coll, DBObject cond, DBObject orderBy, DBObject keys) {
		DBObject q = cond == null ? new BasicDBObject() : cond;
		DBCursor cursor = getCollection(db, coll).find(q, keys);
		if (orderBy != null) {
			cursor.sort(orderBy);
		}
		try {
			return cursor.toArray();
		} finally {
			cursor.close();
		}
	}

	public String insert(String db, String coll, DBObject obj) {
		return insert(db, coll, obj, userId());
	}

	public String insert(String db, String coll, DBObject obj, String userId) {
		stamp(obj, userId);
		getCollection(db, coll).insert(obj);
		return String.valueOf(obj.get("_id"));
	}

	public void insert(String db, String coll, List<DBObject> objs) {
		String userId = userId();
		for (DBObject obj : objs) {
			stamp(obj, userId);
		}
		getCollection(db, coll).insert(objs);
	}

	public String insert2(UserInfo ui, String coll, DBObject obj) {
		return insert(ui.getDbIndex(), coll, obj, ui.getUserId());
	}

	public String insertDATA(String db, String coll, DBObject obj) {
		return insert(db, coll, obj);
	}

	public String insertMap(String db, String coll, DBObject obj, String userId) {
		return insert(db, coll, obj, userId);
	}

	public void update(String db, String coll, DBObject query, DBObject obj) {
		getCollection(db, coll).update(query, obj);
	}

	public void update(String db, String coll, DBObject query, DBObject obj, boolean upsert, boolean multi) {
		getCollection(db, coll).update(query, obj, upsert, multi);
	}

	public void delete(String db, String coll, DBObject cond) {
		getCollection(db, coll).remove(cond);
	}

	public List<GridFSDBFile> queryFiles(String db, String bucket, DBObject cond) {
		return new GridFS(getDB(db), bucket).find(cond == null ? new BasicDBObject() : cond);
	}

	/**
	 * Stores a file. Throws when the content is larger than limitSize bytes or its type is not
	 * one of limitTypes (either limit null means no limit).
	 */
	public String insertFile(String db, String filename, String contentType, InputStream in, Map fileInfo,
			Long limitSize, Set<String> limitTypes) throws BusiException, IOException {
		byte[] data = readAll(in);
		if (limitSize != null && limitSize >= 0 && data.length > limitSize) {
			throw new BusiException("file too large: " + data.length + " > " + limitSize + " bytes");
		}
		if (limitTypes != null && !limitTypes.contains(contentType)) {
			throw new BusiException("file type not allowed: " + contentType);
		}
		return saveFile(db, new ObjectId().toString(), filename, contentType, data, fileInfo, null, userId());
	}

	/**
	 * A metadata-only entry (a folder or a URL document): a file without content.
	 */
	public String insertFile(String db, String filename, Map fileInfo) {
		return saveFile(db, new ObjectId().toString(), filename, "", new byte[0], fileInfo, null, userId());
	}

	/**
	 * As insertFile, for web-service uploads: a rejected file gives the answer "Error1001"
	 * (too large) or "Error1002" (type not allowed) in place of an id.
	 */
	public String insertFileForWs(String db, String filename, String contentType, InputStream in, Map fileInfo,
			Long limitSize, Set<String> limitTypes) throws IOException {
		byte[] data = readAll(in);
		if (limitSize != null && limitSize >= 0 && data.length > limitSize) {
			return "Error1001";
		}
		if (limitTypes != null && !limitTypes.contains(contentType)) {
			return "Error1002";
		}
		return saveFile(db, new ObjectId().toString(), filename, contentType, data, fileInfo, null, userId());
	}

	public void updateFile(String db, String filename, String contentType, InputStream in, Map fileInfo,
			Long limitSize) throws BusiException, IOException {
		updateFile(db, filename, contentType, in, fileInfo, limitSize, userId());
	}

	/**
	 * Updates the file whose _id is fileInfo.get("id"). Without content (in null) only the
	 * filename and the fileInfo fields change; with content the file is stored anew under the
	 * same id, keeping its other fields.
	 */
	public void updateFile(String db, String filename, String contentType, InputStream in, Map fileInfo,
			Long limitSize, String userId) throws BusiException, IOException {
		String id = String.valueOf(fileInfo.get("id"));
		GridFS gfs = new GridFS(getDB(db), FILES);
		GridFSDBFile old = gfs.findOne(new BasicDBObject("_id", id));
		if (old == null) {
			throw new BusiException("file not found: " + id);
		}
		if (in == null) {
			BasicDBObject set = new BasicDBObject();
			if (filename != null && !"".equals(filename)) {
				set.put("filename", filename);
			}
			for (Object key : fileInfo.keySet()) {
				if (!"id".equals(key)) {
					set.put(String.valueOf(key), fileInfo.get(key));
				}
			}
			set.put("lastModifyDate", new Date());
			set.put("lastModifyById", userId);
			getCollection(db, FILES + ".files").update(new BasicDBObject("_id", id), new BasicDBObject("$set", set));
			return;
		}
		byte[] data = readAll(in);
		if (limitSize != null && limitSize >= 0 && data.length > limitSize) {
			throw new BusiException("file too large: " + data.length + " > " + limitSize + " bytes");
		}
		BasicDBObject kept = new BasicDBObject();
		for (String key : old.keySet()) {
			if (!GRIDFS_FIELDS.contains(key)) {
				kept.put(key, old.get(key));
			}
		}
		for (Object key : fileInfo.keySet()) {
			if (!"id".equals(key)) {
				kept.put(String.valueOf(key), fileInfo.get(key));
			}
		}
		gfs.remove(new BasicDBObject("_id", id));
		saveFile(db, id, filename, contentType, data, kept, old, userId);
	}

	public void deleteFile(String db, String bucket, DBObject cond) {
		new GridFS(getDB(db), bucket).remove(cond);
	}

	/**
	 * Writes one GridFS file. createDate/createById are taken from old when given, else set now.
	 */
	private String saveFile(String db, String id, String filename, String contentType, byte[] data, Map fileInfo,
			DBObject old, String userId) {
		GridFSInputFile f = new GridFS(getDB(db), FILES).createFile(new ByteArrayInputStream(data), filename);
		f.setId(id);
		f.setContentType(contentType == null ? "" : contentType);
		if (fileInfo != null) {
			for (Object key : fileInfo.keySet()) {
				f.put(String.valueOf(key), fileInfo.get(key));
			}
		}
		Date now = new Date();
		if (old != null && old.get("createDate") != null) {
			f.put("createDate", old.get("createDate"));
			f.put("createById", old.get("createById"));
		} else {
			f.put("createDate", now);
			f.put("createById", userId);
		}
		f.put("lastModifyDate", now);
		f.put("lastModifyById", userId);
		f.save();
		return id;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		return in == null ? new byte[0] : in.readAllBytes();
	}
}
