/*
 * Exercises MongoDBService against the server started by MongoStandIn. The tests cover storing,
 * reading and deleting a document, which gains createById and createDate from the user. They also
 * cover storing a file in GridFS with its metadata, and loading GlobalService.json into the
 * GlobalService collection of GlobalDB when MongoDB.getInstance runs. Every test uses database
 * TESTDB1 and user user0001.
 */
package com.zentario.database.mongo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.meltevo.common.UserInfo;
import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.gridfs.GridFSDBFile;
import com.mongodb.util.JSON;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bson.types.ObjectId;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.mongo.MongoStandIn;

public class MongoDBServiceTest {

	private static final String DB = "TESTDB1";

	@BeforeClass
	public static void startMongo() {
		MongoStandIn.start();
	}

	/**
	 * Each test gets a new service for a user whose db index is DB; the same name is also passed
	 * to every call.
	 */
	private static MongoDBService service() {
		UserInfo ui = new UserInfo();
		ui.setUserId("user0001");
		ui.setDbIndex(DB);
		return new MongoDBService(ui);
	}

	@Test
	public void documentIsStoredAndRead() {
		MongoDBService ms = service();
		// insert returns the new document's id as an ObjectId hex string.
		String id = ms.insert(DB, "DocumentTrackHistory", new BasicDBObject("docid", "doc1").append("note", "a"));
		assertTrue(ObjectId.isValid(id));

		List<DBObject> found = ms.query(DB, "DocumentTrackHistory", new BasicDBObject("docid", "doc1"));
		assertEquals(1, found.size());
		assertEquals(id, found.get(0).get("_id").toString());
		assertEquals("a", found.get(0).get("note"));
		// createById and createDate are added by the service, not by the test.
		assertEquals("user0001", found.get(0).get("createById"));
		assertTrue(found.get(0).get("createDate") instanceof java.util.Date);

		// The _id is matched as an ObjectId built from the returned string.
		ms.delete(DB, "DocumentTrackHistory", new BasicDBObject("_id", new ObjectId(id)));
		assertEquals(0, ms.query(DB, "DocumentTrackHistory", new BasicDBObject("docid", "doc1")).size());
	}

	@Test
	public void fileIsStoredReadAndDeleted() throws Exception {
		MongoDBService ms = service();
		Map<String, String> fileInfo = new HashMap<String, String>();
		fileInfo.put("fileAPI", "api-1");
		fileInfo.put("folderAPI", "folder-1");
		fileInfo.put("authorId", "user0001");
		byte[] content = "file content".getBytes(StandardCharsets.UTF_8);
		String id = ms.insertFile(DB, "report", "txt", new ByteArrayInputStream(content), fileInfo, 1024L, null);
		assertNotNull(id);

		// Files are looked up by _id as the plain string, and f.get("_id") equals it, so file ids
		// are compared as strings.
		List<GridFSDBFile> files = ms.queryFiles(DB, "files", new BasicDBObject("_id", id));
		assertEquals(1, files.size());
		GridFSDBFile f = files.get(0);
		assertEquals(id, f.get("_id"));
		assertEquals("report", f.getFilename());
		assertEquals("txt", f.getContentType());
		// The fileInfo entries appear as fields of the stored file, next to createById and
		// lastModifyDate.
		assertEquals("api-1", f.get("fileAPI"));
		assertEquals("folder-1", f.get("folderAPI"));
		assertEquals("user0001", f.get("createById"));
		assertNotNull(f.get("lastModifyDate"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Streams the stored bytes back so they can be compared with what was uploaded.
		f.writeTo(out);
		assertArrayEquals(content, out.toByteArray());

		ms.deleteFile(DB, "files", new BasicDBObject("_id", id));
		assertEquals(0, ms.queryFiles(DB, "files", new BasicDBObject("_id", id)).size());
	}

	@Test
	public void serviceRegistryIsLoadedAtStart() throws Exception {
		// Only getInstance is called here, so the loading of the registry must happen as a side
		// effect of it.
		MongoDB.getInstance();
		BasicDBList expected;
		// The expected entries are read from the same classpath resource and matched to stored
		// ones by serviceindex.
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("GlobalService.json")) {
			expected = (BasicDBList) JSON.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		// Guards against an empty file, which would make the loop below pass vacuously.
		assertTrue(expected.size() > 0);
		DBCollection dbc = GlobalDB.getInstance().getDB("GlobalDB").getCollection("GlobalService");
		for (Object o : expected) {
			DBObject svc = (DBObject) o;
			DBObject stored = dbc.findOne(new BasicDBObject("serviceindex", svc.get("serviceindex")));
			assertNotNull("service " + svc.get("serviceindex"), stored);
			assertEquals(svc.get("servicepath"), stored.get("servicepath"));
			assertEquals(svc.get("serviceobject"), stored.get("serviceobject"));
		}
	}
}
