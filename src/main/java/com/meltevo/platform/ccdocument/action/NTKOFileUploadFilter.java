/*
 * A servlet filter that takes multipart posts to /ntkoupload and replaces the content of a stored
 * GridFS file, then logs the change; every other path goes on through the chain. upload reads the
 * fields documentId, loginUserId, dbindex and uploadfile. It then looks up the file by _id in the
 * files collection of database dbindex, copies that file's metadata, writes the new stream with
 * updateFile and inserts a DocumentTrackHistory record. Each stage catches and prints its own
 * exceptions, so later stages run on whatever earlier ones left.
 */
package com.meltevo.platform.ccdocument.action;

import com.zentario.core.service.ServiceResult;
import com.zentario.database.mongo.MongoDBService;
import com.meltevo.platform.ccdocument.service.CCDocumentService;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;
import com.mongodb.gridfs.GridFSDBFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class NTKOFileUploadFilter implements Filter {

	@Override
	public void destroy() {

	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		HttpServletRequest httpReq = (HttpServletRequest) request;
		HttpServletResponse httpRes = (HttpServletResponse) response;
		String reqUrl = httpReq.getServletPath();
		reqUrl = reqUrl.endsWith("/") ? reqUrl.substring(0,
				reqUrl.length() - 1) : reqUrl;
		// The trailing slash was removed above, so /ntkoupload/ also matches; a matched request is
		// answered here and never reaches the rest of the chain.
		if (reqUrl.equals("/ntkoupload")) {
			upload(httpReq, httpRes);
		} else {
			chain.doFilter(request, response);
		}
	}

	@SuppressWarnings("unused")
	public void upload(HttpServletRequest request, HttpServletResponse response) {

		String documentId = "";
		String loginUserId = "";
		String dbindex = "";
		File uploadFile = null;
		InputStream inp = null;

		CCDocumentService ds = new CCDocumentService();
		// 1.1创建文件项目
		FileItemFactory factory = new DiskFileItemFactory();
		// 解析发送过来的二进制
		ServletFileUpload upload = new ServletFileUpload(factory);
		// 1.2 解析request
		Iterator<FileItem> items = null;

		try {
			// 解析request
			@SuppressWarnings("unchecked")
			List<FileItem> list = upload.parseRequest(request);
			items = list.iterator();
			System.out.println("111");
			// Field names match case-insensitively and each value is decoded as UTF-8; if a field
			// repeats, the last item wins.
			while (items.hasNext()) {
				FileItem item = (FileItem) items.next();
				if (item.getFieldName().equalsIgnoreCase("documentId")) {
					System.out.println("222");
					documentId = new String(item.getString("UTF-8"));
					System.out.println(documentId);
				}
				if (item.getFieldName().equalsIgnoreCase("loginUserId")) {
					System.out.println("222");
					loginUserId = new String(item.getString("UTF-8"));
					System.out.println(loginUserId);
				}
				if (item.getFieldName().equalsIgnoreCase("dbindex")) {
					System.out.println("222");
					dbindex = new String(item.getString("UTF-8"));
					System.out.println(dbindex);
				}
				if (item.getFieldName().equalsIgnoreCase("uploadfile")) {
					System.out.println("333");
					// The stream is kept for the later update; available() counts only the bytes
					// readable without blocking, not the file size.
					inp = item.getInputStream();
					System.out.println("===>" + inp.available());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// 单个文件最大大小(5M)
		Long limitSize = 5 * 1024 * 1024L;
		// limitSize is 5 * 1024 * 1024 = 5,242,880 bytes; limitTypes stays null and is not passed
		// to updateFile.
		Set<String> limitTypes = null;
		Map<String, String> fileinfo = new HashMap<String, String>();
		ServiceResult res = new ServiceResult();
		GridFSDBFile gfs = new GridFSDBFile();
		MongoDBService ms = new MongoDBService();
		try {
			BasicDBObject conditon = new BasicDBObject();
			conditon.put("_id", documentId);
			System.out.println(documentId + "123");
			List<GridFSDBFile> list = ms.queryFiles(dbindex, "files", conditon);
			System.out.println(documentId + "456");
			// Only the first match is used; with no match, gfs stays the freshly constructed
			// GridFSDBFile.
			if (list != null && list.size() > 0) {
				gfs = list.get(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		String fileName = gfs.get("filename").toString();
		String contentType = gfs.get("contentType").toString();

		fileinfo.put("authorId", gfs.get("authorId").toString());
		fileinfo.put("id", documentId);
		fileinfo.put("fileAPI", gfs.get("fileAPI").toString());
		fileinfo.put("folderAPI", gfs.get("folderAPI").toString());
		fileinfo.put("description", gfs.get("description").toString());
		fileinfo.put("keywords", gfs.get("keywords").toString());
		fileinfo.put("recordType", gfs.get("recordType").toString());
		// isDelete is set to 0 whatever was stored; isEdit and isCopy use string concatenation, so
		// a missing value becomes the text null.
		fileinfo.put("isDelete", "0");
		fileinfo.put("isEdit", gfs.get("isEdit") + "");
		fileinfo.put("isCopy", gfs.get("isCopy") + "");

		
		PrintWriter out = null;
		try {
			InputStream ins = inp;
			System.out.println("444");
			ms.updateFile(dbindex, fileName, contentType, ins, fileinfo,
					limitSize, loginUserId);
			System.out.println("文件保存成功!");
			DBObject object = new BasicDBObject();
			List list = new ArrayList();
			String field = "replace";
			String oldvalue = "空值";
			String newvalue = "空值";
			Map<String,String> trackHistory =  new HashMap<String,String>();
			trackHistory.put("field", field);
			trackHistory.put("oldvalue", oldvalue);
			trackHistory.put("newvalue", newvalue);
			list.add(trackHistory);
			System.out.println("666");
			// The record holds one entry, field replace, with placeholder old and new values,
			// keyed by docid; it is inserted only after updateFile returns normally.
			object.put("docid", documentId);
			object.put("trackHistory", list);
			ms.insert(dbindex, "DocumentTrackHistory", object, loginUserId);
			// The encoding must be set before getWriter so that the writer uses it; the success
			// text is written only after both database writes.
			response.setCharacterEncoding("UTF-8");
			out = response.getWriter();
			out.println("保存成功!");
			System.out.println("保存成功!");

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			// out is null unless the writer was already obtained, so a failure in either database
			// write is only printed and nothing is written to the client.
			if (out != null) {
				out.println(e);
			}
		} finally {
			if (out != null) {
				out.close();
			}
		}

	}

	public void init(FilterConfig fConfig) throws ServletException {

	}

}
