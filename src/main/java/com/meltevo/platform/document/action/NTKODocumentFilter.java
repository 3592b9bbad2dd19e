/*
 * Intercepts requests by servlet path and handles multipart uploads itself. /ntkodocument replaces
 * the bytes of an existing attachment, /uploadify creates new attachments from a comma-separated
 * user string, and /distributor.action routes the uploadImg, uploadFile and uploadImgMany services
 * before letting the chain continue. The distributor handlers look up the binding parameter in
 * SessionListener's session map and leave their JSON reply in the request attribute jsonData
 * instead of writing it. Each attachment creation or replacement also records a one-entry change
 * list in the Mongo collection DocumentTrackHistory, and the filter keeps no fields, creating
 * every service object per call.
 */
package com.meltevo.platform.document.action;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.utils.ConfUtil;
import com.zentario.database.mongo.MongoDBService;
import com.zentario.remoteservice.httpservice.CCHTTPService;
import com.zentario.remoteservice.httpservice.HTTPServiceConstant;
import com.meltevo.common.SessionListener;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysAttachement;
import com.meltevo.platform.ccdocument.action.CCDocumentBo;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.LoginService;
import com.meltevo.platform.document.service.DocumentService;
import com.meltevo.platform.query.service.QuerySomeTypeService;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.util.RandomString;
import com.meltevo.util.WebUtils;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.fileupload.servlet.ServletRequestContext;


/**
 * Servlet Filter implementation class NTKODocumentFilter
 */
public class NTKODocumentFilter implements Filter {
	/**
	 * Nothing to release, since the filter holds no resources between requests.
	 */
	@Override
	public void destroy() {
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {

		HttpServletRequest httpReq = (HttpServletRequest)request;

		HttpServletResponse httpRes = (HttpServletResponse)response;

		String reqUrl = httpReq.getServletPath();

		// Drops a single trailing slash so that /uploadify/ matches the same branch as /uploadify;
		// only one slash is removed.
		reqUrl = reqUrl.endsWith("/") ? reqUrl.substring(0, reqUrl.length()-1) : reqUrl;

		// This branch and the /uploadify branch answer the request themselves and never call
		// chain.doFilter, so nothing downstream sees these requests.
		if (reqUrl.equals("/ntkodocument")) {
			upload(httpReq, httpRes);
		}
		else if (reqUrl.equals("/distributor.action")) {
			// The encoding must be set before the first getParameter call, or parameters would
			// already be decoded with the container default.
			request.setCharacterEncoding("UTF-8");

			String serviceName = request.getParameter(HTTPServiceConstant.REQUEST_PARAMETER_SERVICENAME);

			if (serviceName!=null && serviceName.equals("uploadImg")) {
				httpUploadImg(httpReq, httpRes);
			}
			else if (serviceName!=null && serviceName.equals("uploadFile")) {
				httpUploadFile(httpReq, httpRes);
			}else if("uploadImgMany".equals(serviceName)){
				httpUploadImgMany(httpReq, httpRes);
			}

			// Runs after whichever upload handler matched, so downstream code can read the
			// jsonData attribute it set; an unknown or absent serviceName just passes through.
			chain.doFilter(request, response);
		}
		else if(reqUrl.equals("/uploadify")){
			request.setCharacterEncoding("UTF-8");
			uploadify(httpReq, httpRes);
		}
		else {
			chain.doFilter(request, response);
		}
	}

	/**
	 * Stores several images in one request, pairing the n-th file with the n-th object of the JSON
	 * array in the data parameter for its name, type, size, id, coordinates and address. The reply
	 * carries the file ids returned by uploadImgForWs under imgId, held in a set, so repeated ids
	 * appear once.
	 */
	public void httpUploadImgMany(HttpServletRequest request,
			HttpServletResponse response){
// 上传多张图片方法

		String result = "";

		CCHTTPService https = new CCHTTPService();

		try {
			String binding = request.getParameter(HTTPServiceConstant.REQUEST_PARAMETER_BINDING);

			HttpSession session = (HttpSession) SessionListener.getSessionMaps().get(binding);

			// An unknown binding means no live session, answered with code -2 so clients can tell
			// it from the -1 upload errors.
			if(session == null){
				result = new CCHTTPService().constructJSON(false, "登录失败，请再次尝试重新登录。", "-2").toString();

				request.setAttribute("jsonData", result);

				return;
			}

			final String data = request.getParameter(HTTPServiceConstant.REQUEST_PARAMETER_DATA);

			JSONArray data_ja = new JSONArray();

			data_ja = data_ja.fromObject(data);

			// setSizeMax limits the whole request body, not each file: 50 MiB is 52,428,800 bytes
			// for all images together, and exceeding it makes parseRequest throw into the catch
			// below.
			long MAX_SIZE = 50*1024*1024;

			DiskFileItemFactory dfif = new DiskFileItemFactory();

			// Parts up to 4096 bytes stay in memory and larger ones go to temporary files.
			dfif.setSizeThreshold(4096);

			ServletFileUpload sfu = new ServletFileUpload(dfif);

			sfu.setSizeMax(MAX_SIZE);

			List fileList = null;

			fileList = sfu.parseRequest(request);

			if(fileList == null || fileList.size() == 0){
				result = https.constructJSON(false, "没有文件上传。", "-1").toString();

				request.setAttribute("jsonData", result);

				return;
			}

			UserInfo ui = LoginService.getWSUserInfo(binding);

			QuerySomeTypeService qsts = new QuerySomeTypeService();

			Iterator fileItr = fileList.iterator();

			// The same relative path img, resolved against the working directory, is reused as the
			// scratch file for every item.
			File file = new File("img");

			ServiceResult sr;

			int index = 0;

			Map imgId_m = new HashMap();

			Set<String> imgId_s = new HashSet<String>();

			while(fileItr.hasNext()){
				FileItem fileItem = null;

				fileItem = (FileItem)fileItr.next();

				if(fileItem == null || fileItem.isFormField()){
					continue;
				}

				fileItem.write(file);

				// 空文件也占用data中对应的一项
				if(file.length()== 0){
					// Example: files empty, A, B with data [d0, d1, d2] give A with d1 and B with
					// d2, because the empty file still advances index.
					index ++;
					continue;
				}

				// If there are more non-empty files than array entries, getJSONObject throws and
				// the whole reply becomes an error.
				JSONObject jsonO = data_ja.getJSONObject(index);

				// Absent keys fall back to empty strings, and absent coordinates below to 0.0.
				String imgName = jsonO.containsKey("imgName") ? jsonO.getString("imgName") : "";

				String imgType = jsonO.containsKey("imgType") ? jsonO.getString("imgType") : "";

				String imgWidth = jsonO.containsKey("imgWidth") ? jsonO.getString("imgWidth") : "";

				String imgHeight = jsonO.containsKey("imgHeight") ? jsonO.getString("imgHeight") : "";

				String imgId = jsonO.containsKey("imgId") ? jsonO.getString("imgId") : "";

				double longitude = jsonO.containsKey("longitude") ? jsonO.getDouble("longitude") : 0.0;

				double latitude = jsonO.containsKey("latitude") ? jsonO.getDouble("latitude") : 0.0;

				String address = jsonO.containsKey("address") ? jsonO.getString("address") : "";

				sr = qsts.uploadImgForWs(ui, imgName, imgType, file, imgWidth, imgHeight, imgId, longitude, latitude, address);

				String imgId_all = (String)sr.get("fileid");

				imgId_s.add(imgId_all);

				index ++;
			}

			imgId_m.put("imgId", imgId_s);

			if(imgId_m.size()>0){
				result = https.constructJSONWithData_map(true, "", imgId_m, "1").toString();
			}
			else{
				result = https.constructJSON(false, "没有文件上传。", "-1").toString();
			}

			request.setAttribute("jsonData", result);

			return;
		} catch (Exception e) {
			// The exception message becomes the client-visible error text with code -1.
			result = https.constructJSON(false, e.getMessage(), "-1").toString();

			request.setAttribute("jsonData", result);

			e.printStackTrace();
		}


	}

	/**
	 * Stores every file in the request as an image using one shared set of metadata from the data
	 * JSON object, and replies with the returned file ids joined by commas under imgId.
	 */
	public void httpUploadImg(HttpServletRequest request,
			HttpServletResponse response){
// 上传图片方法

		String result = "";

		CCHTTPService https = null;

		try {

			https = new CCHTTPService();

			String binding = request.getParameter(HTTPServiceConstant.REQUEST_PARAMETER_BINDING);

			HttpSession session = (HttpSession) SessionListener.getSessionMaps().get(binding);

			if(session == null){
				result = new CCHTTPService().constructJSON(false, "登录失败，请再次尝试重新登录。", "-2").toString();

				request.setAttribute("jsonData", result);

				return;
			}

			final String data = request.getParameter(HTTPServiceConstant.REQUEST_PARAMETER_DATA);

			JSONObject jsonO = JSONObject.fromObject(data);

			String imgName = jsonO.getString("imgName") == null ? "" : jsonO.getString("imgName");

			String imgType = jsonO.getString("imgType") == null ? "" : jsonO.getString("imgType");

			String imgWidth = jsonO.getString("imgWidth") == null ? "" : jsonO.getString("imgWidth");

			String imgHeight = jsonO.getString("imgHeight") == null ? "" : jsonO.getString("imgHeight");

			String imgId = jsonO.getString("imgId") == null ? "" : jsonO.getString("imgId");

			// Request-wide cap of 10 MiB, 10,485,760 bytes, a fifth of the multi-image limit.
			long MAX_SIZE = 10*1024*1024;

			DiskFileItemFactory dfif = new DiskFileItemFactory();

			dfif.setSizeThreshold(4096);

			ServletFileUpload sfu = new ServletFileUpload(dfif);

			sfu.setSizeMax(MAX_SIZE);

			List fileList = null;

			fileList = sfu.parseRequest(request);

			if(fileList == null || fileList.size() == 0){
				result = https.constructJSON(false, "没有文件上传。", "-1").toString();

				request.setAttribute("jsonData", result);

				return;
			}

			UserInfo ui = LoginService.getWSUserInfo(binding);

			QuerySomeTypeService qsts = new QuerySomeTypeService();

			Iterator fileItr = fileList.iterator();

			File file = new File("img");

			ServiceResult sr;

			String imgId_all = "";

			while(fileItr.hasNext()){
				FileItem fileItem = null;

				fileItem = (FileItem)fileItr.next();

				if(fileItem == null || fileItem.isFormField()){
					continue;
				}

				fileItem.write(file);

				// Empty files are skipped with no result entry; no index needs advancing here
				// because all files share one metadata object.
				if(file.length()== 0){
					continue;
				}

				sr = qsts.uploadImgForWs(ui, imgName, imgType, file, imgWidth, imgHeight, imgId);

				imgId_all += (String)sr.get("fileid") + ",";
			}

			if(imgId_all.length()>0){
				// Drops the trailing comma: ids a and b accumulate as "a,b," and are sent as
				// "a,b".
				imgId_all = imgId_all.substring(0, imgId_all.length()-1);

				Map map = new HashMap();

				map.put("imgId", imgId_all);

				result = https.constructJSONWithData_map(true, "", map, "1").toString();
			}
			else{
				// Reached when every part was a form field or empty.
				result = https.constructJSON(false, "没有文件上传。", "-1").toString();
			}

			request.setAttribute("jsonData", result);

			return;
		} catch (Exception e) {
			result = https.constructJSON(false, e.getMessage(), "-1").toString();

			request.setAttribute("jsonData", result);

			e.printStackTrace();
		}

	}

	/**
	 * Saves each non-empty file part as a TpSysAttachement through DocumentService, with name,
	 * suffix and related record id taken from request parameters and applied to every file.
	 */
	public void httpUploadFile(HttpServletRequest request,
			HttpServletResponse response){
// 上传文件方法

		String result = "";

		CCHTTPService https = null;

		try {

			https = new CCHTTPService();

			String binding = request.getParameter(HTTPServiceConstant.REQUEST_PARAMETER_BINDING);

			String fileName = request.getParameter("fileName");

			String suffix = request.getParameter("suffix");

			String relatedId = request.getParameter(HTTPServiceConstant.REQUEST_PARAMETER_RELATEDID);

			HttpSession session = (HttpSession) SessionListener.getSessionMaps().get(binding);

			if(session == null){
				result = new CCHTTPService().constructJSON(false, "登录失败，请再次尝试重新登录。", "-2").toString();

				request.setAttribute("jsonData", result);

				return;
			}

			// 100 MiB, 104,857,600 bytes, for the whole request; this also keeps each file size
			// within int range for the byte array below.
			long MAX_SIZE = 100*1024*1024;

			DiskFileItemFactory dfif = new DiskFileItemFactory();

			dfif.setSizeThreshold(4096);

			ServletFileUpload sfu = new ServletFileUpload(dfif);

			sfu.setSizeMax(MAX_SIZE);

			List fileList = null;

			fileList = sfu.parseRequest(request);

			if(fileList == null || fileList.size() == 0){
				result = https.constructJSON(false, "没有文件上传。", "-1").toString();

				request.setAttribute("jsonData", result);

				return;
			}

			Iterator fileItr = fileList.iterator();

			while(fileItr.hasNext()){
				FileItem fileItem = null;

				fileItem = (FileItem)fileItr.next();

				// Zero-length parts are skipped, so a request holding only empty files leaves
				// result as an empty string in jsonData.
				if(fileItem == null || fileItem.isFormField() || fileItem.getSize()==0){
					continue;
				}

				UserInfo ui = LoginService.getWSUserInfo(binding);

				DocumentService ds = new DocumentService();

				// The data context comes from the user's database index and must be set on
				// DocumentService before saving.
				DataContext dataContext = DButil.getUserContext(ui.getDbIndex());

				ds.setContext(dataContext);

				ds.setUserInfo(ui);

				TpSysAttachement attachement = new TpSysAttachement();

				attachement.setOwnerid(ui.getUserId());
				attachement.setLastmodifybyid(ui.getUserId());
				attachement.setLastmodifydate(new Date());
				attachement.setCreatebyid(ui.getUserId());
				attachement.setCreatedate(new Date());
				// The id sent back to the client is the value saveAttachement returns, not this
				// empty one.
				attachement.setId("");
				attachement.setRelatedId(relatedId);
				attachement.setAttachType("attachment");

				long size = fileItem.getSize();

				attachement.setAttachementSize(size+"");

				attachement.setName(fileName);
				attachement.setSuffix(suffix);

				byte[] bytes = new byte[(int)size];

			    int numread = 0;

			    InputStream is = fileItem.getInputStream();

			    int offset = 0;

			    // read may return fewer bytes than asked, so the loop keeps filling from offset
			    // until the buffer is full or the stream ends with -1.
			    while ((offset < bytes.length)&& ((numread = is.read(bytes, offset, bytes.length - offset)) >= 0)) {
			        offset += numread;
			    }
			    is.close();

			    attachement.setAttachement(bytes);

			    String attachementId = ds.saveAttachement(attachement);

				Map map = new HashMap();

				map.put("fileId", attachementId);

				// The result is rebuilt for each file, so with several files the reply carries
				// only the last saved id.
				result = https.constructJSONWithData_map(true, "", map, "1").toString();
			}

			request.setAttribute("jsonData", result);

			return;
		} catch (Exception e) {
			result = https.constructJSON(false, e.getMessage(), "-1").toString();

			request.setAttribute("jsonData", result);

			e.printStackTrace();
		}

	}

	/**
	 * Replaces the stored bytes of an existing attachment: the multipart form supplies the
	 * attachment id and the new content in the uploadfile part, and the user comes from the
	 * userinfo session attribute. Nothing is written to the response.
	 */
	public void upload(HttpServletRequest request, HttpServletResponse response){
		String id = "";
		String dbindex = "";
		String loginUserId = "";

		File uploadFile = null;
		UserInfo userinfo = (UserInfo) request.getSession().getValue("userinfo");

		InputStream inp = null;
		FileItemFactory factory = new DiskFileItemFactory();

		ServletFileUpload upload = new ServletFileUpload(factory);

		Iterator<FileItem> items = null;

		try {
			// No size limit is set on this parser, and field names are matched ignoring case.
			items = upload.parseRequest(request).iterator();
			System.out.println("111");
			while(items.hasNext()){
				FileItem item = items.next();

				if(item.getFieldName().equalsIgnoreCase("id")){
					System.out.println("222");
					id = new String(item.getString("UTF-8"));
					System.out.println(id);
				}
				if(item.getFieldName().equalsIgnoreCase("dbindex")){
					System.out.println("222");
					dbindex = new String(item.getString("UTF-8"));
					System.out.println(dbindex);
				}
				if(item.getFieldName().equalsIgnoreCase("loginUserId")){
					System.out.println("222");
					loginUserId = new String(item.getString("UTF-8"));
					System.out.println(loginUserId);
				}

				if(item.getFieldName().equalsIgnoreCase("uploadfile")){
					System.out.println("333");

					// Only the stream is kept here; its bytes are read after the parse loop
					// finishes.
					inp = item.getInputStream();
					System.out.println("===>"+inp.available());
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		MongoDBService ms = new MongoDBService();

		try {

			DBMan dbm = new DBMan(userinfo);

			// The first row returned for the id is the one updated.
			List<TpSysAttachement> attachements = dbm.queryById(TpSysAttachement.class,id);

			TpSysAttachement attachement = attachements.get(0);

			InputStream is = inp;
			// The buffer length comes from available() on the part's stream, and the stored size
			// string uses the same number.
			int size = is.available();

		    attachement.setAttachementSize(size+"");

			byte[] bytes = new byte[size];

		    int numread = 0;
		    int offset = 0;

		    while ((offset < bytes.length)&& ((numread = is.read(bytes, offset, bytes.length - offset)) >= 0)) {
		        offset += numread;
		    }

		    attachement.setAttachement(bytes);

		    dbm.update(attachement);

			// Records a change list with field replace and placeholder old and new values, keyed
			// by the document id, for the user's database and user id.
			DBObject object = new BasicDBObject();

			List list1 = new ArrayList();

			String field = "replace";
			String oldvalue = "空值";
			String newvalue = "空值";

			Map<String, String> trackHistory = new HashMap<String, String>();

			trackHistory.put("field", field);

			trackHistory.put("oldvalue", oldvalue);

			trackHistory.put("newvalue", newvalue);

			list1.add(trackHistory);

			System.out.println("666");

			object.put("docid", id);

			object.put("trackHistory", list1);

			ms.insert(userinfo.getDbIndex(), "DocumentTrackHistory",object,userinfo.getUserId());

			// Removing userinfo after the save means a later upload in this session finds no
			// userinfo attribute unless it is set again.
			request.getSession().removeAttribute("userinfo");

			System.out.println("保存成功!");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates new attachments from every file part, writing each through a temporary file under
	 * uploads, and echoes a name back as plain response text. userInfoStr carries the related
	 * record id and the user's identity, split on commas.
	 */
	public void uploadify(HttpServletRequest request, HttpServletResponse response){
		TpSysAttachement attachement = new TpSysAttachement();

		DocumentService ds = new DocumentService();

		UserInfo userinfo = new UserInfo();

		String userInfoStr = request.getParameter("userInfoStr");

		// Field order of userInfoStr: 0 related id, 1 database index, 2 language, 3 login name, 4
		// user id, 5 user name; for R,D,L,N,U,M the user id is U. Fewer than six fields throw
		// ArrayIndexOutOfBoundsException before anything is stored.
		userinfo.setDbIndex(userInfoStr.split(",")[1]);
		userinfo.setLanguage(userInfoStr.split(",")[2]);
		userinfo.setLoginName(userInfoStr.split(",")[3]);
		userinfo.setUserId(userInfoStr.split(",")[4]);
		userinfo.setUserName(userInfoStr.split(",")[5]);

		String ispigeonhole = request.getParameter("ispigeonhole");
		String documentfolderid = request.getParameter("documentfolderid");

		DBMan dbm = new DBMan(userinfo);

		attachement.setRelatedId(userInfoStr.split(",")[0]);

		if (attachement.getId()==null||"".equals(attachement.getId())) {

			attachement.setAttachType("attachment");

			String savePath = request.getRealPath("");
			// Backslash separators give a Windows-style path, and the folder is created on first
			// use.
			savePath += "\\uploads\\";
			File f1 = new File(savePath);
			System.out.println(savePath);
			if (!f1.exists()) {
				f1.mkdirs();
			}
			DiskFileItemFactory fac = new DiskFileItemFactory();
			ServletFileUpload upload = new ServletFileUpload(fac);

			upload.setHeaderEncoding("utf-8");

			List fileList = null;

			try {
				RequestContext d = new ServletRequestContext(request);
				fileList = upload.parseRequest(d);
			} catch (FileUploadException e1) {
				// A malformed multipart body ends the request with nothing stored and no response
				// text.
				return;
			}

			Iterator<FileItem> it = fileList.iterator();
			String name = "";
			String extName = "";

			while (it.hasNext()) {
				FileItem item = it.next();

				if (!item.isFormField()) {
					name = item.getName();
					try {
						long size = item.getSize();
						// 上传大小上限（MB），未配置时为5
						double numMaxSize = 5;
						// A missing or non-numeric property throws inside this block and leaves
						// the default in place.
						try{
							String maxSize = ConfUtil.getCCPropertie("com.zentario.app.attachment.upload.maxsize");
							numMaxSize = Double.valueOf(maxSize);
						}catch(Exception e){
							e.printStackTrace();
						}
						// Megabytes to bytes: the default 5 gives 5 × 1024 × 1024 = 5,242,880; the
						// BigDecimal round trip yields the same double.
						double fullSize = numMaxSize*1024*1024;
			            BigDecimal bd = new BigDecimal(fullSize);
			            double sizeLength = Double.parseDouble(bd.toString());
						// An oversized file ends the whole request, so later files are not stored
						// and no name is echoed.
						if (size > sizeLength) {
							return;
						}

						attachement.setAttachementSize(size + "");

						// Splits at the last dot: report.v2.pdf is stored with name report.v2 and
						// suffix .pdf. A name without a dot makes substring throw, which the
						// per-item catch prints before moving to the next part.
						attachement.setName(name.substring(0,name.lastIndexOf(".")));
						attachement.setSuffix(name.substring(name.lastIndexOf(".")));

						if (name == null || name.trim().equals("")) {
							continue;
						}

						// 扩展名格式：
						if (name.lastIndexOf(".") >= 0) {
							extName = name.substring(name.lastIndexOf("."));
						}
						File file = null;
						// Draws random UUIDs until one names no existing file in the uploads
						// folder.
						do {
							name = UUID.randomUUID().toString();
							file = new File(savePath + name);
						} while (file.exists());

						File saveFile = new File(savePath + name);
						// The part goes to disk, is read back whole into memory before being
						// stored, and the temp file is deleted after insertion.
						item.write(saveFile);

						byte[] bytes = new byte[(int)size];

					    int numread = 0;

					    InputStream is = new FileInputStream(saveFile);

					    int offset = 0;

					    while ((offset < bytes.length)&& ((numread = is.read(bytes, offset, bytes.length - offset)) >= 0)) {
					        offset += numread;
					    }
					    is.close();

					    attachement.setAttachement(bytes);

						// Only the exact string true sets the ispigeonhole flag to true; any other
						// value or absence stores false.
						if("true".equals(ispigeonhole)){
							attachement.setIspigeonhole("true");
						}else{
							attachement.setIspigeonhole("false");
						}

						String docid = dbm.insert(attachement);

						// Library registration needs the flag, a non-empty inserted id and a
						// folder id; without a folder id the attachment is still stored.
						if("true".equals(ispigeonhole)&&docid!=null&&!"".equals(docid)){
							String fileName = attachement.getName();

							if(documentfolderid!=null&&!"".equals(documentfolderid)){
								saveccdocument(fileName,docid,documentfolderid,userinfo);
							}
						}

						String sgin = "createfujian";

						List list = packSaveTrackHistory(sgin);

						// The createfujian history entry is written whether or not the attachment
						// was registered in a folder.
						saveTrackHistory(docid,list,userinfo);

						// Clearing the id lets the same object be inserted again as a new record
						// for the next file part.
						attachement.setId("");

						saveFile.delete();
					} catch (Exception e) {
						// Failure of one part is printed and the loop moves on to the next part.
						e.printStackTrace();
					}
				}
			}

			// 上传完成后回显文件名称
			try {
				request.getSession().removeAttribute("userinfo");

				// After a stored file, name holds its temp-file UUID rather than the uploaded
				// name, so the echo is that UUID plus the extension, such as a UUID followed by
				// .pdf; with no file parts both are empty.
				response.getWriter().print(name+extName);

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the one-entry change list for an attachment history record: createfujian or
	 * createremark becomes the field value with placeholder old and new values, and any other sign
	 * returns null.
	 */
	public List packSaveTrackHistory(String sgin){
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();

		if(sgin.equals("createfujian")){
			String field = "createfujian";
			String oldvalue = "空值";
			String newvalue = "空值";

			Map<String, String> trackHistory = new HashMap<String, String>();

			trackHistory.put("field", field);
			trackHistory.put("oldvalue", oldvalue);
			trackHistory.put("newvalue", newvalue);

			list.add(trackHistory);

			return list;
		}else if(sgin.equals("createremark")){
			String field = "createremark";
			String oldvalue = "空值";
			String newvalue = "空值";

			Map<String, String> trackHistory = new HashMap<String, String>();

			trackHistory.put("field", field);
			trackHistory.put("oldvalue", oldvalue);
			trackHistory.put("newvalue", newvalue);

			list.add(trackHistory);

			return list;
		}

		return null;
	}

	/**
	 * Inserts the document id with its change list into DocumentTrackHistory through insert2,
	 * which takes the whole user; failures are printed and not passed to the caller.
	 */
	public void saveTrackHistory(String docid,List list,UserInfo userinfo){
		DBObject object = new BasicDBObject();

		object.put("docid", docid);

		object.put("trackHistory", list);

		MongoDBService ms = new MongoDBService();

		String temp="";

		try {
			temp = ms.insert2(userinfo, "DocumentTrackHistory", object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * No configuration is read; the filter needs no setup before doFilter.
	 */
	@Override
	public void init(FilterConfig fConfig) throws ServletException {
	}

	/**
	 * Registers an attachment in the document library as a URL record pointing at its detail page,
	 * inside the folder given by folder_api, then logs a create history entry for the new library
	 * document. Returns true when this finishes without an exception, false otherwise.
	 */
	public boolean saveccdocument(String Filename,String did,String folder_api,UserInfo userinfo){
		ServiceResult sr = new ServiceResult();
		CCDocumentBo cdb = new CCDocumentBo();

		boolean fag = false;

		try {
			String owner = "";
			owner = userinfo.getUserId();

			//添加文档信息
			RandomString rs = new RandomString();
			// The fileAPI key comes from RandomString.getNumber(6).
			String fileapi = rs.getNumber(6);

			Map<String, String> fileinfo = new HashMap<String, String>();
			fileinfo.put("fileAPI", fileapi);
			fileinfo.put("authorId", owner);
			fileinfo.put("folderAPI", folder_api);
			fileinfo.put("description", "");
			fileinfo.put("keywords", "");
			fileinfo.put("isEdit", "false");
			fileinfo.put("isCopy", "false");
			fileinfo.put("isDelete", "0");
			fileinfo.put("recordType", "URL");
			//附件的id
			fileinfo.put("URL", "document.action?m=detail&id="+did);
			fileinfo.put("attachmentId", did);
			fileinfo.put("ispigeonhole", "true");

			MongoDBService ms = new MongoDBService(userinfo);

			String docid = ms.insertFile(userinfo.getDbIndex(),Filename,fileinfo);

			//保存日志
			String sgin = "create";
			List list = CCDom_packSaveTrackHistory(sgin);

			// History is written only when insertFile returned an id.
			if(list!=null&&list.size()>0&&docid!=null){
				CCDom_saveTrackHistory(docid,list,userinfo);
			}

			fag = true;

		} catch (Exception e) {
			e.printStackTrace();
			// Errors are logged against the user from WebUtils, not the userinfo passed in.
			UserInfo ui =	WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			fag = false;
		}
		return fag;
	}

	/**
	 * Same shape as packSaveTrackHistory but for library documents: create or replace, and any
	 * other sign returns null, which saveccdocument checks before saving.
	 */
	public List CCDom_packSaveTrackHistory(String sgin){
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();

		if(sgin.equals("create")){
			String field = "create";
			String oldvalue = "空值";
			String newvalue = "空值";

			Map<String, String> trackHistory = new HashMap<String, String>();

			trackHistory.put("field", field);
			trackHistory.put("oldvalue", oldvalue);
			trackHistory.put("newvalue", newvalue);

			list.add(trackHistory);

			return list;
		}else if(sgin.equals("replace")){
			String field = "replace";
			String oldvalue = "空值";
			String newvalue = "空值";

			Map<String, String> trackHistory = new HashMap<String, String>();

			trackHistory.put("field", field);
			trackHistory.put("oldvalue", oldvalue);
			trackHistory.put("newvalue", newvalue);

			list.add(trackHistory);

			return list;
		}

		return null;
	}

	/**
	 * Writes the change list through a MongoDBService built with the user and its three-argument
	 * insert with the database index, into the same collection as attachment history; errors are
	 * printed only.
	 */
	public void CCDom_saveTrackHistory(String docid,List list,UserInfo userinfo){
		CCDocumentBo cdb = new CCDocumentBo();

		DBObject object = new BasicDBObject();

		object.put("docid", docid);

		object.put("trackHistory", list);

		try {
			MongoDBService ms = new MongoDBService(userinfo);
			ms.insert(userinfo.getDbIndex(), "DocumentTrackHistory", object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
