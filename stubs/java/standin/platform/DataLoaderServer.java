package standin.platform;

import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.ui.setup.service.datamanage.DataImport;
import com.meltevo.platform.ui.setup.service.datamanage.DataManageService;
import com.meltevo.platform.ui.setup.service.datamanage.DataOperateFinishToSendEmail;
import com.meltevo.syseg.dbmanage.DBMan;
import com.mongodb.BasicDBObject;
import com.zentario.database.mongo.MongoDBService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.query.SQLTemplate;
import org.apache.log4j.Logger;

/**
 * Stand-in for the platform's data loader (settings key com.zentario.dataloader.app.address):
 * runs the imports and exports the data-management pages ask for in the background, in this
 * JVM, on the user's own database. An import is the application's own DataImport. An export
 * writes the object's records as CSV (GBK, header row of field API names, the format DataImport
 * reads) into the MongoDB collection DataFile (type "export"), where the download list finds
 * it, and mails the user. Exports are not zipped: a zip password is not applied.
 */
public class DataLoaderServer extends PlatformServer {

	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(DataLoaderServer.class);

	@Override
	public void dataImport(UserInfo userInfo, String webRoot, String objid, String dataImportId, String fileName,
			String operate, String mailUrl, Boolean validate, Boolean fireTriggers) {
		new Thread(new DataImport(userInfo, webRoot, objid, dataImportId, fileName, operate, mailUrl,
				Boolean.TRUE.equals(validate), Boolean.TRUE.equals(fireTriggers))).start();
	}

	@Override
	public void dataexport(DataContext context, final UserInfo userInfo, final String objid, final String fieldIds,
			boolean isTemplate, final String conditionSql, String templateId, String filter, String expFormat,
			String zors, String zipPwd) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				DataOperateFinishToSendEmail mail = new DataOperateFinishToSendEmail(userInfo);
				try {
					export(userInfo, objid, fieldIds, conditionSql);
					mail.ExportSuccess();
				} catch (Exception e) {
					logger.error("export failed", e);
					mail.ExportFail();
				}
			}
		}).start();
	}

	@Override
	public List<Map> getExportFiles(String type, UserInfo userInfo) {
		return new DataManageService().getFile(type, userInfo);
	}

	@Override
	public Map filedown(UserInfo userInfo, String id) {
		return new DataManageService().down(userInfo, id);
	}

	/**
	 * Exports one object (objid), or every object the page lists as exportable (table types 2
	 * and 3) when objid is null; only the fields named in fieldIds (API names, comma separated)
	 * when given; only the records matching conditionSql (" and (…)" on alias t0) when given.
	 * One DataFile entry per object.
	 */
	void export(UserInfo userInfo, String objid, String fieldIds, String conditionSql) throws Exception {
		DBMan dbman = new DBMan(userInfo);
		List<Map> objects = objid == null
				? query(dbman, "select id, datatable_name, schemetable_name from tp_sys_object where table_type in ('2','3')", null, null)
				: query(dbman, "select id, datatable_name, schemetable_name from tp_sys_object where id=#bind($id)", "id", objid);
		Set<String> wanted = new HashSet<String>();
		if (fieldIds != null && !fieldIds.trim().isEmpty()) {
			for (String f : fieldIds.split(",")) {
				wanted.add(f.trim().toLowerCase());
			}
		}
		for (Map object : objects) {
			String id = (String) get(object, "id");
			String table = (String) get(object, "datatable_name");
			String api = (String) get(object, "schemetable_name");
			List<String[]> fields = new ArrayList<String[]>();
			for (Map f : query(dbman, "select datafield_ref, schemefield_name from tp_sys_schemetable where schemetable_id=#bind($id)"
					+ " and schemefield_type!='B' and schemefield_type!='A' order by schemefield_name", "id", id)) {
				String fieldApi = (String) get(f, "schemefield_name");
				if (wanted.isEmpty() || wanted.contains(fieldApi.toLowerCase())) {
					fields.add(new String[] { (String) get(f, "datafield_ref"), fieldApi });
				}
			}
			String sql = "select t0.* from " + table + " t0 where 1=1"
					+ (objid != null && conditionSql != null ? " " + conditionSql : "");
			StringBuilder csv = new StringBuilder();
			String[] row = new String[fields.size()];
			for (int i = 0; i < row.length; i++) {
				row[i] = fields.get(i)[1];
			}
			writeRecord(csv, row);
			SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			for (Map record : query(dbman, sql, null, null)) {
				for (int i = 0; i < row.length; i++) {
					Object v = get(record, fields.get(i)[0]);
					row[i] = v == null ? "" : v instanceof Date ? dates.format((Date) v) : String.valueOf(v);
				}
				writeRecord(csv, row);
			}
			BasicDBObject file = new BasicDBObject();
			file.put("type", "export");
			file.put("name", api + "-" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".csv");
			file.put("file", csv.toString().getBytes("GBK"));
			new MongoDBService(userInfo).insert(userInfo.getDbIndex(), "DataFile", file, userInfo.getUserId());
		}
	}

	/** Rows of a query (keys in lower case), with one bound parameter when name is given. */
	private static List<Map> query(DBMan dbman, String sql, String name, Object value) {
		SQLTemplate query = new SQLTemplate(TpSysUser.class, sql);
		if (name != null) {
			query.setParameters(Collections.singletonMap(name, value));
		}
		List<Map> rows = new ArrayList<Map>();
		dbman.addMapResult(query, rows, false);
		return rows;
	}

	/** One CSV line; a value holding a comma, quote or line break is quoted. */
	private static void writeRecord(StringBuilder csv, String[] values) {
		for (int i = 0; i < values.length; i++) {
			String v = values[i];
			if (i > 0) {
				csv.append(',');
			}
			if (v.indexOf(',') >= 0 || v.indexOf('"') >= 0 || v.indexOf('\n') >= 0 || v.indexOf('\r') >= 0) {
				v = '"' + v.replace("\"", "\"\"") + '"';
			}
			csv.append(v);
		}
		csv.append("\r\n");
	}

	/** A row's value by column name, whatever the case of the name. */
	private static Object get(Map row, String column) {
		if (column == null) {
			return null;
		}
		for (Object key : row.keySet()) {
			if (key != null && column.equalsIgnoreCase(key.toString())) {
				return row.get(key);
			}
		}
		return null;
	}
}
