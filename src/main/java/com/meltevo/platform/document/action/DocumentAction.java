/*
 * Serves the attachments and remarks tied to a parent record (objid) as a Struts action: execute
 * picks a page or operation from the m parameter, loads or saves TpSysAttachement records through
 * DocumentService, and returns a result name for the view. Saving an upload reads the temporary
 * file into bytes after checking it against a configurable size limit in megabytes. Each create or
 * changed update writes a list of field changes to the DocumentTrackHistory Mongo collection keyed
 * by record id, which getTrackHistory reads back and packGetTrackHistory renders as HTML with user
 * values escaped. Archiving calls saveccdocument to add a URL entry in a folder through
 * CCDocumentBo, and archived records are kept on delete. Handlers share state through the fields,
 * which request parameters fill and the result pages read, plus id, objid, m and rtnURL from
 * BaseAction.
 */
package com.meltevo.platform.document.action;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.utils.ConfUtil;
import com.zentario.database.mongo.MongoDBService;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysAttachement;
import com.meltevo.platform.ccdocument.action.CCDocumentBo;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.document.service.DocumentService;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.RandomString;
import com.meltevo.util.WebUtils;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;

/**
 * Each handler fills the fields its result page reads before returning a result name, so a new
 * page must be given the fields it uses here.
 */
public class DocumentAction extends BaseAction {
	private static final long serialVersionUID = -3090431883155550439L;
	/**
	 * Filled by getfolderlist, which returns an empty list when the folder query fails.
	 */
	private List folderList; // 文档系统文件夹
	/**
	 * Passed to saveccdocument as the folderAPI of the archived entry.
	 */
	private String documentfolderid; // 归档位置
	/**
	 * Only the exact string "true" starts archiving on create and stops deletion.
	 */
	private String ispigeonhole; // 是否归档
	/**
	 * Semicolon-separated attachment ids for batch archiving.
	 */
	private String doc_ids;
	/**
	 * Count of the ids in doc_ids, e.g. "a;b;c" gives 3.
	 */
	private Integer sel_number;
	private String type; // 实体类型
	private String dbindex; // 数据库名
	private String loginUserId; // 系统用户ID
	private UserInfo userinfo;
	private String isEdit;
	private String loginname;
	private String mobantaohong; // 文件模版套红
	private String mobanopen; // 文件模版打开
	/**
	 * Text form of the double limit, e.g. the default 5 becomes "5.0".
	 */
	private String maxValue; // 上传文件的最大值（M）
	private TpSysAttachement attachement;
	private File file; // 上传文件本身
	private String fileFileName; // 上传文件的文件名
	/**
	 * Byte length of the upload, compared with the limit in bytes before the file is read.
	 */
	private long size; // 文件大小
	/**
	 * Set to true only after the upload bytes have been read into the record.
	 */
	private boolean display; // 判断是否显示返回按钮

	private List documentTrackHistoryList;

	/**
	 * A null or unmatched m falls through to the new-attachment page; "down" returns its result
	 * name without loading the record, while "getdown" loads it first.
	 */
	@Override
	public String execute() {
		if ("save".equals(m)) {
			return saveAttachement();
		} else if ("delete".equals(m)) {
			return deleteAttachement();
		} else if ("detail".equals(m)) {
			return detailAttachement();
		} else if ("edit".equals(m)) {
			return editAttachement();
		} else if ("down".equals(m)) {
			return "down";
		} else if ("getdown".equals(m)) {
			return getdown();
		} else if ("ntko".equals(m)) {
			return getntko();
		} else if ("readntko".equals(m)) {
			return readntko();
		} else if ("uploadify".equals(m)) {
			return getReturnUploadifyPage();
		} else {
			return attachement();
		}
	}

	/**
	 * 导出(下载)附件
	 * 
	 * @param id
	 *            附件记录(附件表)的id
	 */
	public static void downAttachement(HttpServletResponse response, String id) {
		// Loads the record by id and writes its stored bytes as the whole response body. The
		// header names the file as the URL-encoded name plus the raw suffix, e.g. name "report"
		// and suffix ".pdf" give filename=report.pdf. Only IOException is caught.
		try {
			// 查询附件记录
			DocumentService ds = new DocumentService();
			TpSysAttachement attachement = ds.queryById(id);

			byte[] bytes = attachement.getAttachement();
			// URLEncoder turns a space into "+", so "my file" with ".doc" becomes my+file.doc; the
			// suffix already holds its dot, as set when saving.
			String name = URLEncoder.encode(attachement.getName(), "UTF-8")
					+ attachement.getSuffix();

			// 设置响应头
			response.setHeader("Content-disposition", "attachment;filename="
					+ name);
			// 使用输出流将字节写到客服端浏览器上去
			OutputStream output = response.getOutputStream();

			output.write(bytes);
			output.flush();
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在线阅读功能主方法
	 * 
	 * @return
	 */
	private String readntko() {
		// Same output as downAttachement, with the id taken from the request. Returning null tells
		// Struts to render no result, since the body has already been written.
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		id = request.getParameter("id").toString();
		try {
			DocumentService ds = new DocumentService();
			TpSysAttachement attachement = ds.queryById(id);

			byte[] bytes = attachement.getAttachement();
			String name = URLEncoder.encode(attachement.getName(), "UTF-8")
					+ attachement.getSuffix();

			// 设置响应头
			response.setHeader("Content-disposition", "attachment;filename="
					+ name);
			// 使用输出流将字节写到客服端浏览器上去
			OutputStream output = response.getOutputStream();

			output.write(bytes);
			output.flush();
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 在线编辑功能主方法
	 * 
	 * @return
	 */
	private String getntko() {

		HttpServletRequest request = ServletActionContext.getRequest();
		id = request.getParameter("id").toString();
		type = this.getType();
		// Drops the first character of type, e.g. ".docx" becomes "docx", which is then used to
		// choose the templates.
		String newtype = type.substring(1);
		loginname = WebUtils.getLoginUserInfo().getUserName().toString();
		// 判断编辑权限
		DocumentService ds = new DocumentService();
		// isEdit is a string the page reads; it also decides below whether templates are looked up
		// at all.
		if (!ds.checkAttachmentPermission(id, "modify")) {
			isEdit = "false";

		} else {
			isEdit = "true";

		}
		// 查询模版
		ServiceResult sr2 = new ServiceResult();
		CCDocumentBo bo = new CCDocumentBo();
		// Both start empty, so a read-only view or a failed lookup leaves them as "".
		mobantaohong = "";
		mobanopen = "";

		if ("true".equals(isEdit)) {

			try {
				sr2 = bo.queryMobantaohong(newtype);
				// Only doc and docx take mobantaohong; every other type gets mobanopen alone.
				if ("doc".equals(newtype) || "docx".equals(newtype)) {
					mobantaohong = sr2.get("mobantaohong").toString();
					mobanopen = sr2.get("mobanopen").toString();
				} else {
					mobanopen = sr2.get("mobanopen").toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog(ui, e.toString(), e);
			}
		}

		dbindex = WebUtils.getLoginUserDomain();
		userinfo = WebUtils.getLoginUserInfo();
		// putValue is the older servlet name for setAttribute, storing the login user in the
		// session under "userinfo".
		request.getSession().putValue("userinfo", userinfo);
		return "ntko";
	}

	// 新建附件和备注页面
	private String attachement() {
		// 判断编辑权限
		DocumentService ds = new DocumentService();
		// The check uses the objid sent with the request, before an existing record can replace it
		// below.
		if (!ds.checkRecordPermission(objid, "modify")) {
			addActionMessage(LocalUtils.getMessage("message.nopermession"));
			return "error";
		}
		// With an id, type and objid come from the stored record and replace the request values.
		if (id != null && !"".equals(id)) {
			attachement = ds.queryById(id);
			type = attachement.getAttachType();
			objid = attachement.getRelatedId();
		}

		if ("remark".equals(type)) {
			return "newRemark";
		}
		// Limit in megabytes, used when the setting is missing or empty.
		double numMaxSize = 5;
		try {
			// 查询文件夹
			folderList = getfolderlist();
			// 读取上传大小上限，默认5M
			String maxSize = ConfUtil
					.getCCPropertie("com.zentario.app.attachment.upload.maxsize");
			if (maxSize != null && !"".equals(maxSize)) {
				// A non-numeric setting throws into the catch below, which logs it and leaves
				// maxValue unset.
				numMaxSize = Double.valueOf(maxSize);
			}
			// E.g. a setting of "10" gives "10.0".
			maxValue = numMaxSize + "";

		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
		}
		return "newAttachment";
	}

	// 编辑附件和备注页面
	private String editAttachement() {
		// Permission is checked only for an existing record; without an id the page is chosen from
		// the type in the request.
		if (id != null && !"".equals(id)) {
			// 判断编辑权限
			DocumentService ds = new DocumentService();
			if (!ds.checkAttachmentPermission(id, "modify")) {
				addActionMessage(LocalUtils.getMessage("message.nopermession"));
				return "error";
			}

			attachement = ds.queryById(id);
			type = attachement.getAttachType();
			objid = attachement.getRelatedId();
		}

		if ("remark".equals(type)) {
			return "newRemark";
		}
		return "editAttachment";
	}

	// 查看附件和备注页面
	private String detailAttachement() {
		DocumentService ds = new DocumentService();

		// id must name an existing record, as its fields are read at once.
		attachement = ds.queryById(id);
		type = attachement.getAttachType();
		objid = attachement.getRelatedId();

		// 查询操作日志
		documentTrackHistoryList = getTrackHistory(id);

		if ("remark".equals(type)) {
			return "detailRemark";
		}
		return "detailAttachment";
	}

	// 下载附件
	private String getdown() {
		DocumentService ds = new DocumentService();

		attachement = ds.queryById(id);
		type = attachement.getAttachType();
		objid = attachement.getRelatedId();

		// A remark has no file to download, so it is shown through the detail page, trail
		// included.
		if ("remark".equals(type)) {
			return detailAttachement();
		}
		return "down";
	}

	// 保存附件和备注
	private String saveAttachement() {
		// 判断编辑权限
		DocumentService ds = new DocumentService();
		// Creates and updates both require "add" permission on the parent record.
		if (!ds.checkRecordPermission(objid, "add")) {
			addActionMessage(LocalUtils.getMessage("message.nopermession"));
			return "error";
		}

		// Every branch links the record to the current objid before saving.
		attachement.setRelatedId(objid);
		if ("remark".equals(type)) {
			// A null or empty id means a new record.
			if (attachement.getId() == null || "".equals(attachement.getId())) {// 创建备注
				attachement.setAttachType("remark");

				String docid = ds.saveAttachement(attachement);
				String sgin = "createremark";
				List list = packSaveTrackHistory(sgin);
				// A new remark gets a one-entry trail saying it was created.
				saveTrackHistory(docid, list);
				return "redirectURL";
			} else {// 更新备注
				// 保存之前先进行比较有没有任何改变
				TpSysAttachement oldattachement = ds.queryById(attachement
						.getId());
				// Null descriptions become "" on both sides, so null against empty is not counted
				// as a change.
				Map newmap = new HashMap();
				newmap.put("name", attachement.getName());
				String newdescription = "";
				if (attachement.getDescription() != null) {
					newdescription = attachement.getDescription();
				}
				newmap.put("description", newdescription);
				Map oldmap = new HashMap();
				oldmap.put("name", oldattachement.getName());
				String olddescription = "";
				if (oldattachement.getDescription() != null) {
					olddescription = oldattachement.getDescription();
				}
				oldmap.put("description", olddescription);

				String sgin = "updateremark";
				attachement.setAttachType("remark");
				// The old values were read before this save, so the comparison sees the record as
				// it was.
				ds.saveAttachement(attachement);
				List list = packSaveTrackHistory(oldmap, newmap, sgin);
				// packSaveTrackHistory returns null when nothing changed, so no trail document is
				// written then.
				if (list != null && list.size() > 0) {
					saveTrackHistory(attachement.getId(), list);
				}
				return "redirectURL";
			}
		} else {
			if (attachement.getId() == null || "".equals(attachement.getId())) {// 创建附件

				if (file != null && !"".equals(file)) {
					attachement.setAttachType("attachment");
					attachement.setIspigeonhole(ispigeonhole);

					// When the temporary file is missing, the reading block is skipped and the
					// record is still saved below without bytes.
					if (file.exists()) {
						try {
							this.size = file.length();

							// 读取上传大小上限，默认5M
							double numMaxSize = 5;
							try {
								String maxSize = ConfUtil
										.getCCPropertie("com.zentario.app.attachment.upload.maxsize");
								if (maxSize != null && !"".equals(maxSize)) {
									numMaxSize = Double.valueOf(maxSize);
								}
							} catch (Exception e) {
								e.printStackTrace();

							}
							// Limit in bytes, e.g. 5 gives 5242880.0; the BigDecimal step gives
							// back the same value, "5242880" parsing to 5242880.0.
							double fullSize = numMaxSize * 1024 * 1024;
							 BigDecimal bd = new BigDecimal(fullSize);
							 double sizeLength = Double.parseDouble(bd.toString());

							// Strictly greater, so a file of exactly the limit is accepted;
							// 5242881 bytes against 5 MB is rejected and the form is shown again
							// with its folders.
							if (size > sizeLength) {

								addActionMessage(LocalUtils
										.getMessage("label.uploadfilemaxsize")
										+ numMaxSize + "M");
								folderList = getfolderlist();
								return "newAttachment";
							}

							attachement.setAttachementSize(size + "");
							// Splits at the last dot: "a.b.txt" gives name "a.b" and suffix
							// ".txt", and ".bashrc" gives an empty name with suffix ".bashrc".
							int dotIndex = fileFileName.lastIndexOf(".");
							if (dotIndex >= 0) {
								attachement.setName(fileFileName.substring(0,
										dotIndex));
								attachement.setSuffix(fileFileName
										.substring(dotIndex));
							} else {
								// 没有扩展名时整个文件名作为名称
								attachement.setName(fileFileName);
								attachement.setSuffix("");
							}

							// The buffer is sized from the length read above.
							byte[] bytes = new byte[(int) size];

							int offset = 0;
							int numread = 0;
							InputStream is = new FileInputStream(file);
							// read may return fewer bytes than asked, so the loop goes on until
							// the buffer is full or read returns -1; if the stream ends early the
							// rest of the buffer stays zero.
							while (offset < bytes.length
									&& (numread = is.read(bytes, offset,
											bytes.length - offset)) >= 0) {
								offset = offset + numread;
							}
							is.close();
							attachement.setAttachement(bytes);
							this.display = true;
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

					}
					String docid = ds.saveAttachement(attachement);
					// Archiving needs both the "true" flag and an id back from the save.
					if ("true".equals(ispigeonhole) && docid != null
							&& !"".equals(docid)) {

						String fileName = attachement.getName();
						saveccdocument(fileName, docid, documentfolderid);
					}
					String sgin = "createfujian";
					List list = packSaveTrackHistory(sgin);
					saveTrackHistory(docid, list);
					// Clearing the id makes the next submit of the redisplayed form create another
					// record instead of updating this one.
					attachement.setId("");

					folderList = getfolderlist();
					return "newAttachment";
				} else {
					// No upload was given, so the form is shown again with a message and the
					// limit.
					this.addActionMessage(LocalUtils
							.getMessage("label.selectuploadfile"));
					double numMaxSize = 5;
					try {
						String maxSize = ConfUtil
								.getCCPropertie("com.zentario.app.attachment.upload.maxsize");
						if (maxSize != null && !"".equals(maxSize)) {
							numMaxSize = Double.valueOf(maxSize);
						}
						folderList = getfolderlist();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Unlike attachement(), maxValue is set after the try, so a bad setting still
					// shows "5.0".
					maxValue = numMaxSize + "";
					return "newAttachment";
				}
			} else {// 更新附件(现在只有修改名称和描述的功能)
				// 保存之前先进行比较有没有任何改变
				TpSysAttachement oldattachement = ds.queryById(attachement
						.getId());
				// The key is "filename" here and "name" for remarks; each key must match the
				// branch of packSaveTrackHistory chosen by sgin.
				Map newmap = new HashMap();
				newmap.put("filename", attachement.getName());
				String newdescription = "";
				if (attachement.getDescription() != null) {
					newdescription = attachement.getDescription();
				}
				newmap.put("description", newdescription);
				Map oldmap = new HashMap();
				oldmap.put("filename", oldattachement.getName());
				String olddescription = "";
				if (oldattachement.getDescription() != null) {
					olddescription = oldattachement.getDescription();
				}
				oldmap.put("description", olddescription);

				String sgin = "updatefujian";
				// Only name and description are compared; other fields sent with the form are
				// saved without a trail entry.
				ds.saveAttachement(attachement);
				List list = packSaveTrackHistory(oldmap, newmap, sgin);
				if (list != null && list.size() > 0) {
					saveTrackHistory(attachement.getId(), list);
				}
				return "redirectURL";
			}
		}
	}

	// 删除附件和备注，已归档的附件不删除
	private String deleteAttachement() {

		DocumentService ds = new DocumentService();
		try {
			// The permission check and the load are inside the try, so any exception ends in the
			// error page.
			if (!ds.checkAttachmentPermission(id, "delete")) {
				addActionMessage(LocalUtils.getMessage("message.nopermession"));
				return "error";
			}
			if (id != null && !"".equals(id)) {
				TpSysAttachement attachement = ds.queryById(id);
				String is_pigeonhole = attachement.getIspigeonhole();

				// An archived record is kept and the request still redirects as if it had
				// succeeded.
				if (!"true".equals(is_pigeonhole)) {
					ds.deleteAttachement(id);
				}

			} else {
				return "error";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
		return "redirectURL";
	}

	public String getTrackHistory() {
		HttpServletRequest request = ServletActionContext.getRequest();
		// The id parameter is required here.
		String documentId = request.getParameter("id").toString();
				
		documentTrackHistoryList = getTrackHistory(documentId);

		// Stored back on the action so the trail page can refer to the record.
		this.id = documentId;

		return "TrackHistory";
	}

	// 表头返回对应字段的中文
	public Map<String, String> returnMap() {
		// Labels for the trail fields; keys must cover every field that packSaveTrackHistory(Map,
		// Map, String) writes, since packGetTrackHistory looks up each label here.
		Map<String, String> map = new HashMap<String, String>();
		map.put("filename", "文件名");
		map.put("filedescription", "描述");
		map.put("remarkdescription", "内容");
		map.put("name", "标题");
		return map;
	}

	/**
	 * Stores one document per call holding docid and the change list, in the database named by the
	 * login user's dbIndex. getTrackHistory reads createDate and createById from each stored
	 * document, which are not put here. Insert errors are only printed.
	 */
	public void saveTrackHistory(String docid, List list) {
		DBObject object = new BasicDBObject();
		object.put("docid", docid);
		object.put("trackHistory", list);
		MongoDBService ms = new MongoDBService();
		String temp = "";
		UserInfo userinfo = WebUtils.getLoginUserInfo();
		try {
			temp = ms.insert(userinfo.getDbIndex(), "DocumentTrackHistory",
					object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 更新附件和备注是调用的方法,把跟踪记录的消息保存到mongo
	public List packSaveTrackHistory(Map oldMap, Map newMap, String sgin) {
		// Turns each changed field into a map of field, oldvalue and newvalue. It returns null
		// when nothing changed or sgin is unknown, never an empty list. Every compared value must
		// be non-null. E.g. filename "A" to "B" with the same description gives one entry {field:
		// filename, oldvalue: A, newvalue: B}.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (sgin.equals("updatefujian")) {
			boolean temp = false;
			if (!oldMap.get("filename").toString()
					.equals(newMap.get("filename").toString())) {
				String field = "filename";
				String oldvalue = oldMap.get("filename").toString();
				String newvalue = newMap.get("filename").toString();
				Map<String, String> trackHistory = new HashMap<String, String>();
				trackHistory.put("field", field);
				trackHistory.put("oldvalue", oldvalue);
				trackHistory.put("newvalue", newvalue);
				list.add(trackHistory);
				temp = true;
			}
			if (!oldMap.get("description").toString()
					.equals(newMap.get("description").toString())) {
				// The description is stored as filedescription for attachments and
				// remarkdescription for remarks, so returnMap gives each its own label.
				String field = "filedescription";
				String oldvalue = oldMap.get("description").toString();
				String newvalue = newMap.get("description").toString();
				Map<String, String> trackHistory = new HashMap<String, String>();
				trackHistory.put("field", field);
				trackHistory.put("oldvalue", oldvalue);
				trackHistory.put("newvalue", newvalue);
				list.add(trackHistory);
				temp = true;
			}
			if (temp) {
				return list;
			} else {
				return null;
			}
		} else if (sgin.equals("updateremark")) {
			boolean temp = false;
			if (!oldMap.get("name").toString()
					.equals(newMap.get("name").toString())) {
				String field = "name";
				String oldvalue = oldMap.get("name").toString();
				String newvalue = newMap.get("name").toString();
				Map<String, String> trackHistory = new HashMap<String, String>();
				trackHistory.put("field", field);
				trackHistory.put("oldvalue", oldvalue);
				trackHistory.put("newvalue", newvalue);
				list.add(trackHistory);
				temp = true;
			}
			if (!oldMap.get("description").toString()
					.equals(newMap.get("description").toString())) {
				String field = "remarkdescription";
				String oldvalue = oldMap.get("description").toString();
				String newvalue = newMap.get("description").toString();
				Map<String, String> trackHistory = new HashMap<String, String>();
				trackHistory.put("field", field);
				trackHistory.put("oldvalue", oldvalue);
				trackHistory.put("newvalue", newvalue);
				list.add(trackHistory);
				temp = true;
			}
			if (temp) {
				return list;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	// 获取实例跟踪TrackHistory
	public List getTrackHistory(String docid) {
		// Reads every trail document for docid, newest first by createDate, and turns each into a
		// map with the rendered HTML under "String", plus createdate and username. It returns an
		// empty list, never null, when there are none.
		UserInfo userinfo = WebUtils.getLoginUserInfo();
		MongoDBService ms = new MongoDBService();
		BasicDBObject conditon = new BasicDBObject();
		conditon.put("docid", docid);
		List l = new ArrayList();
		List list = ms.query(userinfo.getDbIndex(), "DocumentTrackHistory",
				conditon, new BasicDBObject("createDate", -1), null);
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				DBObject object = (DBObject) list.get(i);
				List list1 = (List) object.get("trackHistory");
				String str = packGetTrackHistory(list1);
				Map<String, String> map = new HashMap<String, String>();
				String createdate = object.get("createDate").toString();
				String userid = object.get("createById").toString();
				DocumentService ds = new DocumentService();
				String username = "";
				try {
					// A failed user lookup leaves the name as "" instead of dropping the entry.
					username = ds.queryUserById(userid);
				} catch (Exception e) {
					e.printStackTrace();
				}
				map.put("String", str);
				map.put("createdate", createdate);
				map.put("username", username);
				l.add(map);
			}
			return l;
		} else {
			return l;
		}
	}

	// 创建附件和备注时调用的方法,把跟踪记录的消息保存到mongo
	public List packSaveTrackHistory(String sgin) {
		// Builds the one-entry trail for a new record with placeholder values; any sign other than
		// the two shown gives null.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (sgin.equals("createfujian")) {
			String field = "createfujian";
			String oldvalue = "空值";
			String newvalue = "空值";
			Map<String, String> trackHistory = new HashMap<String, String>();
			trackHistory.put("field", field);
			trackHistory.put("oldvalue", oldvalue);
			trackHistory.put("newvalue", newvalue);
			list.add(trackHistory);
			return list;
		} else if (sgin.equals("createremark")) {
			String field = "createremark";
			String oldvalue = "空值";
			String newvalue = "空值";
			Map<String, String> trackHistory = new HashMap<String, String>();
			trackHistory.put("field", field);
			trackHistory.put("oldvalue", oldvalue);
			trackHistory.put("newvalue", newvalue);
			list.add(trackHistory);
			return list;
		} else {
			return null;
		}
	}

	// 查看时调用的方法
	public String packGetTrackHistory(List list) {
		// Joins every entry's text without a separator. Create and replace entries give fixed
		// phrases; other fields give label, old and new value, a blank or whitespace-only value
		// shown as 空值. E.g. filename "a" to "b" gives 将<b>文件名</b>由<b>a</b>更改至<b>b</b>.
		StringBuilder sb = new StringBuilder();
		Map m = returnMap();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);
				String sgin = map.get("field").toString();
				if (sgin.equals("createfujian")) {
					sb.append("新增附件");
				} else if (sgin.equals("createremark")) {
					sb.append("新增备注");
				} else if (sgin.equals("replace")) {
					sb.append("修改了附件内容");
				} else {
					String fieldname = m.get(sgin).toString();
					String oldvalue = map.get("oldvalue").toString();
					if (oldvalue == null || oldvalue.trim().equals("")) {
						oldvalue = "空值";
					}
					String newvalue = map.get("newvalue").toString();
					if (newvalue == null || newvalue.trim().equals("")) {
						newvalue = "空值";
					}
					// Only the user values are escaped; labels come from the fixed map in
					// returnMap.
					sb.append("将<b>" + fieldname + "</b>" + "由<b>" + escapeHtml(oldvalue)
							+ "</b>" + "更改至<b>" + escapeHtml(newvalue) + "</b>");
				}
			}
		}
		return sb.toString();
	}

	// 转义用户输入中的HTML特殊字符
	private static String escapeHtml(String value) {
		// Replaces the five HTML-special characters one character at a time, so input is never
		// escaped twice: "a<b&c" becomes "a&lt;b&amp;c". value must not be null.
		StringBuilder escaped = new StringBuilder();
		for (char c : value.toCharArray()) {
			switch (c) {
			case '<':
				escaped.append("&lt;");
				break;
			case '>':
				escaped.append("&gt;");
				break;
			case '&':
				escaped.append("&amp;");
				break;
			case '"':
				escaped.append("&quot;");
				break;
			case '\'':
				escaped.append("&#39;");
				break;
			default:
				escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/**
	 * 上传附件页面
	 * 
	 * @return
	 */
	private String getReturnUploadifyPage() {

		// 判断编辑权限
		DocumentService ds = new DocumentService();
		// Needs "modify" permission on the parent record.
		if (!ds.checkRecordPermission(objid, "modify")) {
			addActionMessage(LocalUtils.getMessage("message.nopermession"));
			return "error";
		}

		double numMaxSize = 5;// 默认最大5M
		HttpServletRequest req = ServletActionContext.getRequest();

		String maxSize = "";
		try {
			maxSize = ConfUtil
					.getCCPropertie("com.zentario.app.attachment.upload.maxsize");
			if (maxSize != null && !"".equals(maxSize)) {
				numMaxSize = Double.valueOf(maxSize);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
				
		// E.g. 5.5 MB gives 5767168 bytes; toPlainString keeps the session value as "5767168" with
		// no exponent form.
		double fullSize = numMaxSize * 1024 * 1024;//单位字节
		BigDecimal bd = new BigDecimal(fullSize);
		req.getSession().putValue("fullSize", bd.toPlainString());
		req.setAttribute("numMaxSize", numMaxSize);
		userinfo = WebUtils.getLoginUserInfo();
		// Six values joined by commas in this fixed order, starting with objid.
		String userInfoStr = objid+","+userinfo.getDbIndex() + "," + userinfo.getLanguage() + "," + userinfo.getLoginName() + ","
				+ userinfo.getUserId() + "," + userinfo.getUserName();
		req.getSession().putValue("userInfoStr", userInfoStr);
		dbindex = WebUtils.getLoginUserDomain();

		folderList = this.getfolderlist();
		return "uploadifyPage";
	}

	/**
	 * 获取归档文件夹列表
	 * 
	 * @return
	 */
	public List getfolderlist() {
		List fol_List = new ArrayList();
		ServiceResult sr1 = new ServiceResult();
		CCDocumentBo bo = new CCDocumentBo();
		try {
			String owner = WebUtils.getLoginUserInfo().getUserId();
			String role = "";
			// A null or empty role id is sent as "".
			if (WebUtils.getLoginUserInfo().getRoleId() != null
					&& !WebUtils.getLoginUserInfo().getRoleId().equals("")) {
				role = WebUtils.getLoginUserInfo().getRoleId();
			} else {
				role = "";
			}
			String profileid = WebUtils.getLoginUserInfo().getProfileId();

			sr1 = bo.queryDocumentFolderList3("", owner, role, profileid);
			// The folder list is used only from a successful result; otherwise the empty list is
			// returned.
			if (sr1.isSuccess()) {
				fol_List = (List) sr1.get("folderList");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fol_List;
	}

	/**
	 * 将附件归档到文档系统
	 * 
	 * @param Filename
	 *            文件名
	 * @param did
	 *            附件id
	 * @param folder_api
	 *            归档的文件夹id
	 * @return 是否成功
	 */
	public boolean saveccdocument(String Filename, String did,
			String folder_api) {
		// Adds a URL-type entry in folder folder_api that points back to the attachment's detail
		// page, with no file stream. It returns true only when no exception was thrown, then
		// records a "create" entry in that store's trail.
		ServiceResult sr = new ServiceResult();
		CCDocumentBo bo = new CCDocumentBo();
		boolean fag = false;
		try {
			String owner = "";

			owner = WebUtils.getLoginUserInfo().getUserId().toString();

			FileInputStream fis = null;
			Long l = 5242880L;
			Set<String> set = null;

			RandomString rs = new RandomString();
			// fileAPI is a random six-character value from RandomString.
			String fileapi = rs.getNumber(6);
			Map<String, String> fileinfo = new HashMap<String, String>();
			fileinfo.put("fileAPI", fileapi);
			fileinfo.put("authorId", owner);
			fileinfo.put("folderAPI", folder_api); // 归档的文件夹id
			fileinfo.put("description", "");
			fileinfo.put("keywords", "");
			fileinfo.put("isEdit", "false");
			fileinfo.put("isCopy", "false");
			fileinfo.put("isDelete", "0");
			fileinfo.put("recordType", "URL");
			// E.g. did "123" gives document.action?m=detail&id=123.
			fileinfo.put("URL", "document.action?m=detail&id=" + did);
			fileinfo.put("attachmentId", did);
			fileinfo.put("ispigeonhole", "true");
			sr = bo.saveNewDocument(Filename, "", fis, fileinfo, l, set);
			// A result without an id throws here and ends in the catch, returning false.
			String docid = sr.get("id").toString();
			String sgin = "create";
			List list = CCDom_packSaveTrackHistory(sgin);

			if (list != null && list.size() > 0 && docid != null) {
				CCDom_saveTrackHistory(docid, list);
			}
			fag = true;
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);

			fag = false;
		}
		return fag;
	}

	/**
	 * Same shape as packSaveTrackHistory(String), but with the "create" and "replace" signs used
	 * by the archive store.
	 */
	public List CCDom_packSaveTrackHistory(String sgin) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (sgin.equals("create")) {
			String field = "create";
			String oldvalue = "空值";
			String newvalue = "空值";
			Map<String, String> trackHistory = new HashMap<String, String>();
			trackHistory.put("field", field);
			trackHistory.put("oldvalue", oldvalue);
			trackHistory.put("newvalue", newvalue);
			list.add(trackHistory);
			return list;
		} else if (sgin.equals("replace")) {
			String field = "replace";
			String oldvalue = "空值";
			String newvalue = "空值";
			Map<String, String> trackHistory = new HashMap<String, String>();
			trackHistory.put("field", field);
			trackHistory.put("oldvalue", oldvalue);
			trackHistory.put("newvalue", newvalue);
			list.add(trackHistory);
			return list;
		} else {
			return null;
		}
	}

	/*
	 * 保存文档系统的跟踪记录
	 */
	public void CCDom_saveTrackHistory(String docid, List list) {
		// Same {docid, trackHistory} document as saveTrackHistory, but saved through CCDocumentBo;
		// errors are only printed.
		CCDocumentBo bo = new CCDocumentBo();
		DBObject object = new BasicDBObject();
		object.put("docid", docid);
		object.put("trackHistory", list);
		try {
			bo.saveTrackHistory(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 附件批量归档跳转页面
	 * 
	 * @return 选择归档位置页面
	 */
	public String documentPigeonhole() {

		try {
			// An empty parent id or id list shows the error page; rtnURL defaults to the parent's
			// query page.
			if (objid == null || "".equals(objid)) {
				return "error";
			}
			if (rtnURL == null || "".equals(rtnURL)) {
				rtnURL = "/query.action?m=query&id=" + objid;
			}

			if (doc_ids == null || "".equals(doc_ids)) {
				return "error";
			}
			// split drops trailing empty strings, so "a;b;" also counts 2.
			String[] ids = doc_ids.split(";");
			sel_number = ids.length;

			folderList = this.getfolderlist();

			return "success";
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
	}

	/**
	 * 保存附件批量归档后重定向
	 * 
	 * @return 重定向结果
	 */
	public String savePigeonhole() {
		try {
			if (objid == null || "".equals(objid) || doc_ids == null
					|| "".equals(doc_ids)) {
				return "error";
			}

			DocumentService ds = new DocumentService();

			List<Map> list = new ArrayList<Map>();
			// The service returns one map per record, holding "name" and "id", for the ids in
			// doc_ids.
			list = ds.savePigeonhole(doc_ids, objid);
			if (list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					String f_name = (String) list.get(i).get("name");
					String a_id = (String) list.get(i).get("id");
					// saveccdocument catches its own errors, so one failed entry does not stop the
					// rest.
					this.saveccdocument(f_name, a_id, documentfolderid);// 归档
				}
			}

			if (rtnURL == null || "".equals(rtnURL)) {
				rtnURL = "/query.action?m=query&id=" + objid;
			}
			return "redirectURL";
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}

	}

	/**
	 * The accessors below let Struts fill the fields from request parameters and let the result
	 * pages read them.
	 */
	public List getFolderList() {
		return folderList;
	}

	public void setFolderList(List folderList) {
		this.folderList = folderList;
	}

	public String getDocumentfolderid() {
		return documentfolderid;
	}

	public void setDocumentfolderid(String documentfolderid) {
		this.documentfolderid = documentfolderid;
	}

	public String getIspigeonhole() {
		return ispigeonhole;
	}

	public void setIspigeonhole(String ispigeonhole) {
		this.ispigeonhole = ispigeonhole;
	}

	public String getDoc_ids() {
		return doc_ids;
	}

	public void setDoc_ids(String doc_ids) {
		this.doc_ids = doc_ids;
	}

	public Integer getSel_number() {
		return sel_number;
	}

	public void setSel_number(Integer sel_number) {
		this.sel_number = sel_number;
	}

	public String getMobantaohong() {
		return mobantaohong;
	}

	public void setMobantaohong(String mobantaohong) {
		this.mobantaohong = mobantaohong;
	}

	public String getMobanopen() {
		return mobanopen;
	}

	public void setMobanopen(String mobanopen) {
		this.mobanopen = mobanopen;
	}

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getIsEdit() {
		return isEdit;
	}

	public void setIsEdit(String isEdit) {
		this.isEdit = isEdit;
	}

	public UserInfo getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(UserInfo userinfo) {
		this.userinfo = userinfo;
	}

	public String getLoginUserId() {
		return loginUserId;
	}

	public void setLoginUserId(String loginUserId) {
		this.loginUserId = loginUserId;
	}

	public String getDbindex() {
		return dbindex;
	}

	public void setDbindex(String dbindex) {
		this.dbindex = dbindex;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public TpSysAttachement getAttachement() {
		return attachement;
	}

	public void setAttachement(TpSysAttachement attachement) {
		this.attachement = attachement;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getFileFileName() {
		return fileFileName;
	}

	public void setFileFileName(String fileFileName) {
		this.fileFileName = fileFileName;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public boolean getDisplay() {
		return display;
	}

	public void setDisplay(boolean display) {
		this.display = display;
	}

	public List getDocumentTrackHistoryList() {
		return documentTrackHistoryList;
	}

	public void setDocumentTrackHistoryList(List documentTrackHistoryList) {
		this.documentTrackHistoryList = documentTrackHistoryList;
	}

	public String getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(String maxValue) {
		this.maxValue = maxValue;
	}

}
