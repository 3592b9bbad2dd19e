/*
 * Imports the rows of an uploaded CSV file into one platform object on a background thread, either
 * inserting new records or updating existing ones. importData reads the file from the MongoDB
 * DataFile collection, maps header columns to the object's schema fields and builds one Cayenne
 * data object per row. operateObject fills each object through reflection on its setters, then
 * optionally runs validation rules and before and after triggers around the save. After each
 * successful insert, insertShareObject adds a sharing row; update copies imported values onto the
 * stored record. Failed rows are written to a CSV with a FailReason column, and a summary email is
 * sent at the end.
 */
package com.meltevo.platform.ui.setup.service.datamanage;

import com.zentario.core.service.ServiceResult;
import com.zentario.database.mongo.MongoDBService;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.common.service.ObjectService;
import com.meltevo.platform.common.service.ValidateRule;
import com.meltevo.platform.develop.trigger.TriggerCaller;
import com.meltevo.platform.object.field.AutoNumSingleton;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.syseg.dbmanage.ObjectUtil;
import com.meltevo.syseg.job.JobUtils;
import com.meltevo.syseg.servicecore.TransactionManager;
import com.meltevo.util.RandomString;
import com.csvreader.CsvReader;
import com.csvreader.CsvWriter;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.axis.utils.ByteArrayOutputStream;
import org.apache.cayenne.CayenneDataObject;
import org.apache.cayenne.PersistenceState;
import org.apache.cayenne.Persistent;
import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;
import org.apache.log4j.Logger;
import org.bson.types.ObjectId;

/**
 * Holds every import parameter as a field, set once in the constructor; run dispatches to
 * importData, which calls operateObject once per row.
 */
public class DataImport implements Runnable {
	private Logger logger = Logger.getLogger(DataImport.class);
	UserInfo ui;
	String root;
	String objid;
	String dataimportid;
	String filename;
	/**
	 * Default mode; run takes the insert path for any value other than exactly "update".
	 */
	String oprateType="insert";
	/**
	 * Replaced by the constructor argument when that argument is non-null.
	 */
	String url="https://app1.example";
	/**
	 * Controls whether operateObject checks the object's active validation rules before saving.
	 */
	boolean isexcvalidate;
	/**
	 * Controls whether operateObject runs before and after triggers, and whether the save is
	 * wrapped in a TransactionManager transaction.
	 */
	boolean isexctrigger;

	/**
	 * A null oprateType or url keeps the field default; every other argument is stored as given,
	 * including nulls.
	 */
	public DataImport(UserInfo ui, String root, String objid, String dataimportid, String filename, String oprateType,String url,boolean isexcvalidate,boolean isexctrigger) {

		this.ui = ui;
		this.root = root;
		this.objid = objid;
		this.dataimportid = dataimportid;
		this.filename = filename;
		if(oprateType!=null)
			this.oprateType =oprateType;
		if(url!=null)
			this.url= url;
		this.isexctrigger=isexctrigger;
		this.isexcvalidate=isexcvalidate;
	}

	@Override
	public void run() {
		logger.info("另一个线程开始执行数据操作");
		// The comparison is case-sensitive, so "Update" or "UPDATE" also runs an insert.
		if (!"update".equals(oprateType)) {
			logger.info("另一个线程开始执行插入数据操作");
			importData(true);
		} else {
			logger.info("另一个线程开始执行更新数据操作");
			importData(false);
		}
	}

	// 导入开始
	private void importData(Boolean insert) {
		try {
			DataUtil du = new DataUtil();
			DBMan dbman = new DBMan(ui);
			// Loads the object's table name, API name, custom flag and key prefix; later steps
			// derive the Cayenne class name, the share table and the failure file name from this
			// row.
			String sql = "select o.id,o.datatable_name as tablename,o.schemetable_name as apiname,o.iscustom as iscustom,o.prefix as prefix from tp_sys_object o where o.id='"
					+ objid + "'";
			List<Map> objlist = dbman.queryBySQL(sql);
			// 查有无此表的信息，没有就返回
			if (objlist.size() < 1) {
				return;
			}
			// 查出文件内容
			MongoDBService mng = new MongoDBService(ui);
			// Finds the upload by its ObjectId and type "import"; a malformed dataimportid makes
			// the ObjectId constructor throw, and the outer catch only prints it.
			List<DBObject> applist = mng.query(
					ui.getDbIndex(),
					"DataFile",
					new BasicDBObject("type", "import").append("_id",
							new ObjectId(dataimportid)));
			// 查不到文件内容，就返回
			if (applist.size() < 1) {
				return;
			}
			byte[] fileBytes = (byte[]) applist.get(0).get("file");
			// 拿到主文件内容
			ByteArrayInputStream inputStream = new ByteArrayInputStream(
					fileBytes);
			// The upload is decoded as GBK, so header names and values must be in that encoding to
			// match schema API names.
			CsvReader csvReader = new CsvReader(inputStream,
					Charset.forName("GBK"));
			String head = "";
			int headCount = 0;
			// The first record is the header: its raw text is split on commas below, and its
			// parsed column count is compared with every data row. For an empty file, head stays
			// "" and headCount stays 0.
			if (csvReader.readRecord()) {
				head = csvReader.getRawRecord();
				headCount = csvReader.getColumnCount();
			}
			// 标题行
			Map fieldType = new HashMap();
			String[] heads = head.split(",");
			// 错误记录的标题行
			String[] failheads = new String[heads.length + 1];
			// Each header is cleaned to an API name: text from the first "[" onward is dropped,
			// then lowercased, so "Name[Text]" becomes "name". failheads keeps the original header
			// text for the failure file.
			for (int i = 0; i < heads.length; i++) {
				failheads[i] = heads[i];
				if (heads[i].indexOf("[") != -1) {
					heads[i] = heads[i].substring(0, heads[i].indexOf("["));
				}
				// 小写处理
				heads[i] = heads[i].toLowerCase();
				// Until the schema loop below, each header maps to itself; this only records that
				// the column is present in the file.
				fieldType.put(heads[i], heads[i]);
			}
			// The failure file gets one extra column for the reason text of each failed row.
			failheads[heads.length] = "FailReason";
			String fieldsSQL = "select s.datafield_ref as field,lower(s.schemefield_name) as api,s.schemefield_type as type from Tp_Sys_Schemetable s where s.schemetable_id='"
					+ objid
					+ "'"
					+ " and s.schemefield_type!='"
					+ "B"
					+ "'"
					+ " and s.schemefield_type!='"
					+ "A"
					+ "'"
					+ " and s.schemefield_type!='"
					+ "Z"
					+ "'"
					+ " and s.schemefield_type!='" + "C" + "'";
			// Field rows carry the data column (field), the lowercased API name (api) and the type
			// code; types B, A, Z and C are excluded by the query.
			List<Map> list = dbman.queryBySQL(fieldsSQL);
			Map datafield = new HashMap();
			// A schema field is kept if its API name is a header or its type is V; for kept
			// fields, fieldType switches to the type code and datafield maps setter name to API
			// name. Headers with no matching schema field get no setter and are ignored.
			for (int k = 0; k < list.size(); k++) {
				if (fieldType.get(list.get(k).get("api")) != null
						|| "V".equals(list.get(k).get("type"))) {
					fieldType.put(list.get(k).get("api"), list.get(k).get(
							"type"));
					datafield.put(
							du.formatField((String) list.get(k).get("field"),
									"set", true), list.get(k).get("api"));
				}
			}
			// 是否没有异常记录
			boolean writeHead = true;
			// 错误记录
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSS");
			RandomString rp = new RandomString();
			// The failure file name joins the object API name, a timestamp down to hundredths of a
			// second and a random number, then is placed under root/data/<orgId>/.
			String failcsvname = "fail-" + objlist.get(0).get("apiname") + "-"
					+ sdf.format(new Date()) + rp.getNumber() + ".csv";
			String pathandname = root + "data/" + ui.getOrgId() + "/"
					+ failcsvname;
			// The writer is opened before the loop even when every row succeeds; the file is
			// deleted at the end in both cases.
			CsvWriter cw = new CsvWriter(pathandname);
			int successCount = 0;
			int failCount = 0;
			while (csvReader.readRecord()) {
				int count = csvReader.getColumnCount();
				// With a multi-column header, one-column rows such as blank lines are skipped
				// without being counted; with a one-column header, they are processed.
				if (heads.length != 1) {
					if (count == 1)
						continue;
				}
				String[] records = new String[count];
				for (int col = 0; col < count; col++) {
					records[col] = csvReader.get(col);
				}
				Map datamap = new HashMap();
				// A row whose column count differs from the header's is not imported. For example,
				// header 5 and row 3 gives a reason saying 2 fields are missing; header 3 and row
				// 5 says 2 are extra. The row counts as a failure.
				if (headCount != count) {
					if (writeHead) {
						cw.writeRecord(failheads);
						writeHead = false;
					}
					String[] tempre = new String[count + 1];
					for (int idx = 0; idx < records.length; idx++) {
						tempre[idx] = records[idx];
					}
					if (headCount > count) {
						tempre[count] = "标题的长度是" + headCount + "，但是数据的长度是"
								+ count + "，系统无法确定丢失了哪" + (headCount - count)
								+ "个字段。";
					} else {
						tempre[count] = "标题的长度是" + headCount + "，但是数据的长度是"
								+ count + "，系统无法确定多余哪" + (count - headCount)
								+ "个字段。";
					}
					cw.writeRecord(tempre);
					failCount++;
					continue;
				}
				// Values are matched to API names purely by column position.
				for (int i = 0; i < heads.length; i++) {
					datamap.put(heads[i], records[i]);
				}
				// The class name is built from the lowercased table name and loaded from the
				// com.meltevo.dbu.oltp package, with a fresh instance for each row. If the class
				// cannot be found, the whole loop ends in the outer catch without sending an
				// email.
				String objectname = du.formatField(
						((String) objlist.get(0).get("tablename"))
								.toLowerCase(), true);
				CayenneDataObject dataObject = (CayenneDataObject) Class
						.forName(
								"com.meltevo.dbu.oltp." + objectname)
						.newInstance();
				Map map = operateObject(dbman, dataObject,
						(String) objlist.get(0).get("prefix"), datafield,
						fieldType, datamap, insert, objlist.get(0));
				// The failed row is copied with its reason from operateObject appended in the
				// extra column.
				if (!(Boolean) map.get("success")) {
					failCount++;
					if (writeHead) {
						cw.writeRecord(failheads);
						writeHead = false;
					}
					String[] tempre = new String[records.length + 1];
					for (int idx = 0; idx < records.length; idx++) {
						tempre[idx] = records[idx];
					}
					tempre[records.length] = (String) map.get("reason");
					cw.writeRecord(tempre);
				} else {
					successCount++;
					// 插入数据成功后插入共享表
					if (insert) {
						String sharename = "";
						// For custom objects, the share table is tp_c_sharetable plus the table
						// name after its first 14 characters, so tp_c_datatable07 gives
						// tp_c_sharetable07; for other objects, "share" is appended to the table
						// name.
						if ("1".equals(objlist.get(0).get("iscustom"))) {
							sharename = "tp_c_sharetable"
									+ ((String) objlist.get(0).get("tablename"))
											.substring(14);
						} else {
							sharename = objlist.get(0).get("tablename")
									+ "share";
						}
						String sharetablename = du.formatField(
								sharename.toLowerCase(), true);
						CayenneDataObject shareObject = (CayenneDataObject) Class
								.forName(
										"com.meltevo.dbu.oltp."
												+ sharetablename).newInstance();
						// The returned message is not checked, so a failed share insert does not
						// change the success or failure counts.
						this.insertShareObject(dbman, shareObject, (String) map
								.get("newRecordId"), (String) map.get("ownerid"));
					}
				}
			}
			csvReader.close();
			// 发送邮件
			DataOperateFinishToSendEmail se = new DataOperateFinishToSendEmail(
					ui);
			logger.info("导入完成后的状态：" + writeHead);
			// No row failed, so only the success email with the count is sent.
			if (writeHead) {
				se.importSuccess(filename, objlist.get(0).get("apiname")
						.toString(), successCount);
			} else {

				// Flushed so the file on disk is complete before it is read back into memory.
				cw.flush();
				// 将失败文件的内容存入DataFile
				File exportFile = new File(pathandname);
				FileInputStream fileStream = new FileInputStream(exportFile);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// The failure file is stored as a new DataFile document, named after the uploaded
				// file, with type "import" and status "1".
				BasicDBObject dbo = new BasicDBObject();
				dbo.put("type", "import");
				dbo.put("status", "1");
				dbo.put("name", filename);
				try {
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = fileStream.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
					dbo.put("file", out.toByteArray());
				} catch (Exception e1) {
					e1.printStackTrace();
				} finally {
					out.close();
					fileStream.close();

				}
				String id = mng.insertDATA(ui.getDbIndex(), "DataFile", dbo);
				// 设置失败文件的删除时间
				Calendar cal = Calendar.getInstance();
				// A "filedel" job is registered for two days from now, pointing at the stored
				// failure document by its new id.
				cal.add(Calendar.DAY_OF_MONTH, 2);
				Map jobmap = new HashMap();
				jobmap.put("job_type", "filedel");
				jobmap.put("trigger_time", cal.getTime());
				jobmap.put("record_id", id);
				jobmap.put("DBINDEX", ui.getDbIndex());
				JobUtils.registerJob(jobmap);
				// 邮件内容
				Map map = new HashMap();
				map.put("objname", objlist.get(0).get("apiname"));
				map.put("filename", filename);
				map.put("successCount", successCount);
				map.put("failCount", failCount);
				se.importFail(map);
			}
			// The writer is closed and the local failure file removed in both outcomes; the loop
			// keeps calling delete while the file still exists.
			cw.close();
			File f = new File(pathandname);
			while (f.exists()) {
				f.delete();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Accepts only ASCII digits; because the pattern uses *, an empty string returns true, while
	 * "-3" or "1.5" return false.
	 */
	public boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}

	/**
	 * Fills one data object from a row and saves it, returning a map with "success" (false until
	 * the save succeeds) and a "reason" on failure; a successful insert also adds "newRecordId"
	 * and "ownerid". The object is assigned anew when a before trigger returns changed values.
	 */
	private Map operateObject(DBMan dbman, CayenneDataObject object,
			String prefix, Map datafield, Map fieldType, Map datamap,
			boolean insert, Map objmap) {
		Map ret = new HashMap();
		TransactionManager tm = null;
		ret.put("success", false);
		try {
			// Set once a name value is written; the insert path refuses to save a record without
			// one.
			boolean hasname = false;
			// 父类
				Method[] methods = object.getClass().getSuperclass()
						.getDeclaredMethods();
				for (int j = 0; j < methods.length; j++) {
					if (datafield.get(methods[j].getName()) != null) {
						String api = (String) datafield.get(methods[j]
								.getName());
						// Date fields accept "today" or "today()" as the current time, a value
						// containing "-" as yyyy-MM-dd, and one containing "/" as yyyy/MM/dd.
						// Empty, missing or "null" values leave the field unset. Parsing reads
						// from the start of the string, so "2020-01-05 10:00" is taken as that
						// date.
						if ("D".equals(fieldType.get(api))) {
							if (datamap.get(api) != null
									&& !"".equals(datamap.get(api))
									&& !"null".equals(datamap.get(api))) {
								String temp = (String) datamap.get(api);
								if (!"today".equals(temp)
										&& !"today()".equals(temp)) {
									try {

										if (-1 != temp.indexOf("-")) {
											SimpleDateFormat sdf = new SimpleDateFormat(
													"yyyy-MM-dd");
											Date date = sdf.parse(temp);
											methods[j].invoke(object,
													date);
										} else if (-1 != temp.indexOf("/")) {
											SimpleDateFormat sdf = new SimpleDateFormat(
													"yyyy/MM/dd");
											Date date = sdf.parse(temp);
											methods[j].invoke(object,
													date);
										} else {
											String reason = "出现错误：日期"
													+ temp
													+ "格式错误，请使用yyyy/MM/dd或者yyyy-MM-dd的格式。";
											ret.put("reason", reason);
											return ret;
										}
									} catch (Exception e) {
										String reason = "出现错误：日期"
												+ temp
												+ "格式错误，请使用yyyy/MM/dd或者yyyy-MM-dd的格式。";
										ret.put("reason", reason);
										return ret;
									}

								} else {
									Date date = new Date();
									methods[j].invoke(object, date);
								}

							}

						} else if ("F".equals(fieldType.get(api))) {
							if (datamap.get(api) != null
									&& !"".equals(datamap.get(api))
									&& !"null".equals(datamap.get(api))) {
								String temp = (String) datamap.get(api);
								if (!"today".equals(temp)
										&& !"today()".equals(temp)) {
									try {

										if (-1 != temp.indexOf("-")) {
											SimpleDateFormat sdf = new SimpleDateFormat(
													"yyyy-MM-dd HH:mm:ss");
											Date date = sdf.parse(temp);
											methods[j].invoke(object,
													date);
										} else if (-1 != temp.indexOf("/")) {
											SimpleDateFormat sdf = new SimpleDateFormat(
													"yyyy/MM/dd HH:mm:ss");
											Date date = sdf.parse(temp);
											methods[j].invoke(object,
													date);
										} else {
											String reason = "出现错误：日期时间"
													+ temp
													+ "格式错误，请使用yyyy/MM/dd HH:mm:ss或者yyyy-MM-dd HH:mm:ss的格式。";
											ret.put("reason", reason);
											return ret;
										}
									} catch (Exception e) {
										String reason = "出现错误：日期时间"
												+ temp
												+ "格式错误，请使用yyyy/MM/dd HH:mm:ss或者yyyy-MM-dd HH:mm:ss的格式。";
										ret.put("reason", reason);
										return ret;
									}

								} else {
									Date date = new Date();
									methods[j].invoke(object, date);
								}

							}

						} else if ("R".equals(fieldType.get(api))) {
							if (datamap.get(api) != null
									&& !"".equals(datamap.get(api))
									&& !"null".equals(datamap.get(api))) {
								String temp = (String) datamap.get(api);
								methods[j].invoke(object, temp);
							}

						} else if ("Z".equals(fieldType.get(api))
								|| "C".equals(fieldType.get(api))) {
							// 这两类字段跳过

						} else if ("N".equals(fieldType.get(api))
								|| "P".equals(fieldType.get(api))
								|| "c".equals(fieldType.get(api))) {
							if (datamap.get(api) != null
									&& !"".equals(datamap.get(api))
									&& !"null".equals(datamap.get(api))) {
								String temp = (String) datamap.get(api);
								temp=temp.replace(",", "");
								if(temp.length()>18){

									String reason = "出现错误：数字"+temp+"长度超过18位，请仔细检查本条记录并修改。";
									ret.put("reason", reason);
									return ret;
								}
								try {
									if (!isNumeric(temp)) {

										String reason = "出现错误：数字"+temp+"类型错误，请仔细检查本条记录并修改。";
										ret.put("reason", reason);
										return ret;
									}

									methods[j].invoke(object, temp);
								} catch (Exception e) {
									String reason = "出现错误：数字"+temp+"类型错误，请仔细检查本条记录并修改。";
									ret.put("reason", reason);
									return ret;
								}
							}
						} else {
							// Name handling: for type V on insert, the file value is used, or else
							// the next auto number for the object. If fetching the auto number
							// fails, hasname stays false and the row later fails as having no
							// name. A type-V name is never set on update.
							if ("name".equals(api)) {
								if ("V".equals(fieldType.get(api))) {
									if (insert) {
										if (datamap.get(api) != null
												&& !"".equals(datamap.get(api))
												&& !"null"
														.equals(datamap
																.get(api))) {
											String temp = (String) datamap
													.get(api);
											methods[j].invoke(object, temp);
											hasname = true;
										} else {
											try {
												String autoNum = AutoNumSingleton
														.getNameFieldCurtNum(
																objid, ui
																		.getDbIndex());
												methods[j]
														.invoke(object, autoNum);
												hasname = true;
											} catch (Exception e) {
												e.printStackTrace();
											}
										}

									}
								} else {
									// A name that is not type V must have a value on insert; on
									// update it is changed only when the file gives one.
									if (insert) {
										if (datamap.get(api) != null
												&& !"".equals(datamap.get(api))
												&& !"null"
														.equals(datamap
																.get(api))) {
											String temp = (String) datamap
													.get(api);
											methods[j].invoke(object, temp);
											hasname = true;
										} else {

											String reason = "出现错误：name不能为空。";
											ret.put("reason", reason);
											return ret;
										}
									} else {
										if (datamap.get(api) != null
												&& !"".equals(datamap.get(api))
												&& !"null"
														.equals(datamap
																.get(api))) {
											String temp = (String) datamap
													.get(api);
											methods[j].invoke(object, temp);
										}
									}
								}
							} else {
								// Every other type is passed to its setter as the raw string
								// whenever a value is present.
								if (datamap.get(api) != null
										&& !"".equals(datamap.get(api))
										&& !"null".equals(datamap.get(api))) {
									String temp = (String) datamap.get(api);
									methods[j].invoke(object, temp);
								}
							}
						}
					}
				}
				// 判断插入
				if (insert) {
					if (hasname) {
						// Read after the setters, so an owner column in the file takes priority
						// over the current user.
						String ownerid = (String) object.getClass().getMethod(
								"getOwnerid").invoke(object);
						Method[] methods_dest = object.getClass()
								.getSuperclass().getDeclaredMethods();
						// With no owner, the current user becomes owner; the loop stops after both
						// setOwnerid and setId have been called once.
						if (ownerid == null || ownerid.equals("")) {
							// 如果没有ownerid，当前登录人员为owner，同时修改id为""
							ownerid = ui.getUserId();
							int count = 0;
							for (int m = 0; m < methods_dest.length; m++) {
								if (count == 2) {
									break;
								}
								if (methods_dest[m].getName().equals(
										"setOwnerid")) {
									methods_dest[m].invoke(object, ownerid);
									count++;
								} else if (methods_dest[m].getName().equals(
										"setId")) {
									methods_dest[m].invoke(object, "");
									count++;
								}
							}
						} else {
							// 已有ownerid时，只将id置为空
							for (int m = 0; m < methods_dest.length; m++) {
								if (methods_dest[m].getName().equals("setId")) {
									methods_dest[m].invoke(object, "");
									break;
								}
							}
						}
						ret.put("ownerid", ownerid);
						try {
							// 验证规则验证
							if(isexcvalidate){
								String validatesql = "select v.function_code,v.error_message,v.msg_location,case when v.msg_location='top' then v.msg_location else"
									+" (select s.schemefield_name from tp_sys_schemetable s where s.id=v.msg_location) end as datafield_ref"
									+" from tp_sys_validaterule v where v.obj_id=(select id from tp_sys_object o where o.prefix='"
									+ prefix + "')  and v.isactive='true'";
							List<Map> rulelist = dbman.queryBySQL(validatesql);
							ValidateRule vr = new ValidateRule();
							boolean hasError = false;
							String err = "[验证规则提示]：  ";
							Map errMap = new HashMap();
							for (int i = 0; i < rulelist.size(); i++) {
								if (!vr.recordValidate(ui, (String) objmap.get("id"), datamap, null,
										(String) rulelist.get(i).get("functionCode"))) {
									if (hasError) {
										err += ";";
									}
									err = err + rulelist.get(i).get("errorMessage");
									hasError = true;
									if (!"".equals(err)) {
										ret.put("reason", err);
									}
									return ret;
								}

							}}
							// 执行前触发器
							if(isexctrigger){
							DataContext userContext = DButil.getUserContext(ui
									.getDbIndex());
							TriggerCaller tc_before = new TriggerCaller(true);
							tc_before.addParameter("triggerTime", "beforeInsert");
							tc_before.addParameter("userContext", userContext);
							tc_before.addParameter("userInfo", ui);
							tc_before.addParameter("objectId", objid);
							tc_before.addParameter("record.old", null);
							tc_before.addParameter("record.new", datamap);
							ServiceResult triggerResult_before = tc_before
									.execute();
							if (triggerResult_before != null
									&& !"NOERROR_DEFAULT"
											.equals(triggerResult_before
													.getErrorMessage())) {
								ret.put("reason", triggerResult_before
										.getErrorMessage());
								return ret;
							} else {
								if (triggerResult_before != null) {
									// Maps each schema API name to its parsed data-field key,
									// skipping types Z and C, so values the trigger returns under
									// API names can be copied to the object's own keys.
									List<Map> fieldRelMaps = dbman.queryBySQL("select * from tp_sys_schemetable where schemetable_id='"+objmap.get("id")+"'");
									Map<String, String> fieldRelMap = new HashMap<String, String>();
									for (Map m : fieldRelMaps) {
										if("Z".equals(m.get("schemefieldType")) || "C".equals(m.get("schemefieldType")) ) continue;
										String theKey = QueryUtils
												.parseFieldName(((String) m
														.get("datafieldRef"))
														.toLowerCase());
										fieldRelMap.put(
												(String) m.get("schemefieldName"),
												theKey);
									}
									// key : 字段api, value : 值
									Map recordnew = (Map) triggerResult_before
											.get("record_new");

									// object 的原始值
									String name_new = (String) object
											.getClass().getMethod("getName")
											.invoke(object);
									String recordtype_new = (String) object
											.getClass()
											.getMethod("getRecordtype")
											.invoke(object);
									
									// 如果ctx有name:使用ctx的。 如果ctx没有name：使用object的。
									if (!"".equals(recordnew.get("name"))
											&& recordnew.get("name") != null) {
										if (!"V".equals(objmap.get("datatype"))) {
											name_new = (String) recordnew
													.get("name");
										}
									} else {
										name_new = (String) object.getClass()
												.getMethod("getName")
												.invoke(object);
									}
									if (!"".equals(recordnew.get("recordtype"))
											&& recordnew.get("recordtype") != null) {
										recordtype_new = (String) recordnew.get("recordtype");
									} else {
										recordtype_new = (String) object
												.getClass()
												.getMethod("getRecordtype")
												.invoke(object);
									}

									//set
									recordnew.put("id", "");
									recordnew.put("name", name_new);
									recordnew.put("recordtype", recordtype_new);
									
									// Each value is copied under its data-field key as well as its
									// API name before retriveObject rebuilds the object from the
									// map.
									for (String key : fieldRelMap.keySet()) {										
										if (recordnew.get(key) != null) {
											recordnew
													.put(fieldRelMap
															.get(key),
															recordnew.get(key));
										}
									}
									try {
										object = ObjectService
												.retriveObject(object, recordnew);
									} catch (Exception ex) {
										ret.put("reason", ex.getMessage());
										return ret;
									}
								}
							}}
							
							//开启事务
							if(isexctrigger){
							tm = TransactionManager.getInstance(ui);
							tm.beginTransaction();
							}
							
							// Returns the id of the new record, which is used for the after
							// trigger and the share row.
							String newRecordId = dbman.insert(object, prefix);
							
							// 执行后触发器
							if(isexctrigger){
							DataContext userContext = DButil.getUserContext(ui
									.getDbIndex());
							ObjectService os = new ObjectService(ui);
							String qrObjFieldStr = "select * from tp_sys_schemetable where schemetable_id='"
									+ objmap.get("id") + "'";
							List<Map> objFieldList = dbman
									.queryBySQL(qrObjFieldStr);
							// The stored row is read back, so the after trigger sees stored values
							// keyed by API name rather than the raw file values.
							String qrStr = "select * from "
									+ objmap.get("tablename")
									+ " where id='"
									+ newRecordId + "'";
							
							List<Map> om = dbman.queryDataTableBySql(qrStr);
							Map newRecord = os.getApiKeyFieldValueMap(
									objFieldList, om.get(0));
							TriggerCaller tc = new TriggerCaller(true);
							tc.addParameter("triggerTime", "afterInsert");
							tc.addParameter("userContext", userContext);
							tc.addParameter("userInfo", ui);
							tc.addParameter("objectId", objid);
							tc.addParameter("record.old", null);
							tc.addParameter("record.new", newRecord);
							ServiceResult triggerResult = tc.execute();
							if (triggerResult != null
									&& !"NOERROR_DEFAULT"
											.equals(triggerResult
													.getErrorMessage())) { // 触发器报错
								ret.put("reason", triggerResult.getErrorMessage());
								tm.rollback();
								return ret;
							}
							tm.commit();
							}
							
							ret.put("newRecordId", newRecordId);
							ret.put("success", true);
							return ret;
						} catch (Exception e) {
							String reason = "插入新数据发生错误，请仔细检查本条数据";
							ret.put("reason", reason);
							return ret;
						}
					} else {
						String reason = "出现错误：name为空。";
						ret.put("reason", reason);
						return ret;
					}
				}
				// 判断更新
				else {
					try {
						// 验证规则验证
						if(isexcvalidate){
						String validatesql = "select v.function_code,v.error_message,v.msg_location,case when v.msg_location='top' then v.msg_location else"
								+ " (select s.schemefield_name from tp_sys_schemetable s where s.id=v.msg_location) end as datafield_ref"
								+ " from tp_sys_validaterule v where v.obj_id=(select id from tp_sys_object o where o.prefix='"
								+ prefix + "')  and v.isactive='true'";
						List<Map> rulelist = dbman.queryBySQL(validatesql);
						ValidateRule vr = new ValidateRule();
						boolean hasError = false;
						String err = "[验证规则提示]：  ";
						Map errMap = new HashMap();
						for (int i = 0; i < rulelist.size(); i++) {
							if (!vr.recordValidate(ui, (String) objmap.get("id"), datamap, null,
									(String) rulelist.get(i).get("functionCode"))) {
								if (hasError) {
									err += ";";
								}
								err = err + rulelist.get(i).get("errorMessage");
								hasError = true;
								if (!"".equals(err)) {
									ret.put("reason", err);
								}
								return ret;
							}
						}}
						// update 触发器处理start
						ObjectService os = null;
						List<Map> objFieldList = null;
						Map oldRecord = null;
						if(isexctrigger){
						// When triggers run, the stored record is loaded first so the triggers
						// receive it as record.old.
						String recordid = object.readProperty("id") + "";
						os = new ObjectService(ui);
						if (recordid != null && !"".equals(recordid)) {
							String qrObjFieldStr = "select * from tp_sys_schemetable where schemetable_id='"
									+ objmap.get("id") + "'";
							objFieldList = dbman.queryBySQL(qrObjFieldStr);
							StringBuffer t = new StringBuffer();

							t.append("id");
							for (int i = 0; i < objFieldList.size(); i++) {
								if (objFieldList.get(i).get("datafieldRef").equals("id")
										|| "none".equalsIgnoreCase((String)objFieldList.get(i).get("datafieldRef"))) {
									continue;
								}
								// Columns of types J and A are selected with a #result directive
								// that reads them as java.sql.Clob; quotes in the id are doubled
								// inside the literal.
								if (objFieldList.get(i).get("schemefieldType").equals("J")
										|| objFieldList.get(i).get("schemefieldType").equals("A")) {
									t.append(",#result('" + objFieldList.get(i).get("datafieldRef")
											+ "'" + " 'java.sql.Clob'" + " '"
											+ objFieldList.get(i).get("datafieldRef") + "')");
								} else {
									t.append("," + objFieldList.get(i).get("datafieldRef"));
								}
							}

							String qrStr = "select " + t + " from "
									+ objmap.get("tablename") + " where id='"
									+ recordid.replace("'", "''") + "'";
							List<Map> om = dbman.queryBySQL(qrStr);
							oldRecord = os.getApiKeyFieldValueMap(objFieldList,
									om.get(0));
						}
						// update 触发器处理before
						DataContext userContext = DButil.getUserContext(ui.getDbIndex());
						TriggerCaller tc_before = new TriggerCaller(true);
						tc_before.addParameter("triggerTime", "beforeUpdate");
						tc_before.addParameter("userContext", userContext);
						tc_before.addParameter("userInfo", ui);
						tc_before.addParameter("objectId", objmap.get("id") + "");
						tc_before.addParameter("record.old", oldRecord);
						tc_before.addParameter("record.new", datamap);
						// As with insert, an error message other than NOERROR_DEFAULT rejects the
						// row before anything is saved.
						ServiceResult triggerResult_before = tc_before.execute();

						if (triggerResult_before != null
								&& !"NOERROR_DEFAULT"
										.equals(triggerResult_before
												.getErrorMessage())) { // 触发器报错
							ret.put("reason", triggerResult_before.getErrorMessage());
							return ret;
						} else {
							// record_new 转换 start
							Map record_new = null;
							if (triggerResult_before != null) {
								Map<String, String> fieldRelMap = new HashMap<String, String>();
								for (Map m : objFieldList) {
									String theKey = "";
									// 过滤没有数据字段的字段
									if (m.get("datafieldRef") == null
											|| "none".equals(m.get("datafieldRef") + "")
											|| "".equals(m.get("datafieldRef") + ""))
										continue;
									if (m.get("datafieldRef") != null) {
										theKey = QueryUtils.parseFieldName(((String) m
												.get("datafieldRef")).toLowerCase());
										fieldRelMap.put((String) m.get("schemefieldName"),
												theKey);
									} else {
										continue;
									}
								}
								Map recordnew = (Map) triggerResult_before
										.get("record_new");
								// The id is forced back to the row's id, so a trigger cannot
								// redirect the update to another record.
								recordnew.put("id", recordid); // 该值不用改

								// 获取object 的原始值
								String name_new = (String) object
										.getClass()
										.getMethod("getName").invoke(object);
								String recordtype_new = (String) object
										.getClass()
										.getMethod("getRecordtype").invoke(object);

								// 如果ctx有name:使用ctx的。 如果ctx没有name：使用object的。
								if (!"".equals(recordnew.get("name"))
										&& recordnew.get("name") != null) {
									if (!"V".equals(objmap.get("datatype"))) {
										name_new = (String) recordnew.get("name");
									}

								} else {
									name_new = (String) object
											.getClass()
											.getMethod("getName").invoke(object);
								}
								if (!"".equals(recordnew.get("recordtype"))
										&& recordnew.get("recordtype") != null) {
									recordtype_new = (String) recordnew.get("recordtype");
								} else {
									// 获取object 的原始值
									recordtype_new = (String) object
											.getClass()
											.getMethod("getRecordtype")
											.invoke(object);
									// If neither the trigger nor the file gives a record type, the
									// stored value is kept so the update does not clear it.
									if (recordtype_new == null) {
										// 使用更新前记录的值
										recordtype_new = (String) oldRecord.get("recordtype");
									}
								}

								// set
								recordnew.put("id", recordid); // 该值不用改
								if (name_new != null) {
									recordnew.put("name", name_new);
								}
								if (recordtype_new != null) {
									recordnew.put("recordtype", recordtype_new);
								}

								for (String key : fieldRelMap.keySet()) {
									if (!"".equals(key)) {
										if (recordnew.get(key) != null) {
											recordnew.put(fieldRelMap.get(key),
													recordnew.get(key));
										}
									}
								}
								try {
									object = ObjectService
											.retriveObject(object, recordnew);
									record_new = recordnew;
								} catch (Exception ex) {
									ret.put("reason", ex.getMessage());
									return ret;
								}
							}
						}
						}
						/** 触发器处理end */

							//开启事务
							if(isexctrigger){
							tm = TransactionManager.getInstance(ui);
							tm.beginTransaction();
							}

							// Returns "" when the changes were committed, otherwise a message that
							// becomes the row's reason.
							String temp1 = update(object);

							// update 触发器处理after
							if(isexctrigger){
							DataContext userContext = DButil.getUserContext(ui
									.getDbIndex());
							TriggerCaller tc_after = new TriggerCaller(true); //after 触发器
							tc_after.addParameter("triggerTime", "afterUpdate");
							tc_after.addParameter("userContext", userContext);
							tc_after.addParameter("userInfo", ui);
							tc_after.addParameter("objectId", objmap.get("id") + "");
							tc_after.addParameter("record.old", oldRecord);
							// The after trigger gets the raw row map as the new record, not the
							// record as stored after the update.
							tc_after.addParameter("record.new", datamap);
							ServiceResult triggerResult_after = tc_after.execute();
							if (triggerResult_after != null
									&& !"NOERROR_DEFAULT"
											.equals(triggerResult_after
													.getErrorMessage())) { // 触发器报错
								ret.put("reason", triggerResult_after.getErrorMessage());
								tm.rollback();
								return ret;
							}
							tm.commit();
							}
						
						// The row succeeds only if update returned an empty string.
						if ("".equals(temp1)) {
							ret.put("success", true);
						} else {
							ret.put("reason", temp1);
						}
						return ret;


					} catch (Exception e) {
						String reason = "更新数据发生错误，请仔细检查本条数据";
						ret.put("reason", reason);
						if (tm != null) {
							tm.rollback();
							tm.close();
						}
						return ret;
					}
				}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			String reason = "数据字段不允许访问，请手动删除对应的记录后重试";
			ret.put("reason", reason);
			return ret;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			String reason = "数据类型错误，请仔细检查数据和标题是否一一对应";
			ret.put("reason", reason);
			return ret;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			String reason = "数据类型错误，请仔细检查数据和标题是否一一对应";
			ret.put("reason", reason);
			return ret;
		}catch(Exception e){
			e.printStackTrace();
			String reason = "数据错误，请仔细检查本条数据";
			ret.put("reason", reason);
			return ret;
		}
		finally{
			// Runs on every return path, so a transaction opened for insert or update is always
			// closed.
			if (tm != null) {
				tm.close(); // 对应 insert, update
			}
		}

	}

	// 插入共享表
	private String insertShareObject(DBMan dbman,
			CayenneDataObject shareobject, String newid, String ownerid) {
		String ret = "";
		try {
			Method[] sharemethods = shareobject.getClass().getSuperclass()
					.getDeclaredMethods();

			for (int j = 0; j < sharemethods.length; j++) {
				if ("setParentid".equals(sharemethods[j].getName())) {
					sharemethods[j].invoke(shareobject, newid);
				} else if ("setAccesslevel".equals(sharemethods[j].getName())) {
					sharemethods[j].invoke(shareobject, "All");
				} else if ("setRowcause".equals(sharemethods[j].getName())) {
					sharemethods[j].invoke(shareobject, "Owner");
				} else if ("setUserorgroupid".equals(sharemethods[j].getName())) {
					sharemethods[j].invoke(shareobject, ownerid);
				}else if ("setIsdeleted".equals(sharemethods[j].getName())) {
					sharemethods[j].invoke(shareobject, 0);
				}
			}
			// Unlike the main insert, no prefix is passed when saving the share row.
			dbman.insert(shareobject);
		} catch (Exception e) {
			e.printStackTrace();
			ret = "插入共享表失败。";
		}

		return ret;
	}

	// 更新数据
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private String update(CayenneDataObject bean) {
		String ret = "";

		DataContext context = DButil.getUserContext(ui
				.getDbIndex());
		Persistent dataObject = null;
		try {
			// 更新
			if (bean.getPersistenceState() == PersistenceState.TRANSIENT) {
				String objid = (String) bean.getClass().getMethod("getId")
						.invoke(bean);
				if (objid == null || objid.equals(""))
					return "对象ID为空，系统不允许导入";
				Expression exp = ExpressionFactory.matchExp("id", objid);
				SelectQuery query = new SelectQuery(bean.getClass(), exp);
				List queryList = context.performQuery(query);
				if (queryList.size() == 0) {
					return "对象" + bean.getClass().getSimpleName() + " id='"
							+ objid + "' 不存在";
				}
				dataObject = (Persistent) queryList.get(0);
				ObjectUtil.copyProperties(dataObject, bean);

			}
			// If the bean is not transient, only the pending changes already in the context are
			// committed.
			context.commitChanges();
		} catch (Exception e) {
			// Any failure while loading, copying or committing discards the context's pending
			// changes.
			context.rollbackChanges();
			ret = "数据错误，请仔细检查本条数据";
		}
		return ret;
	}

}
