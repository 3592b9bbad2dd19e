/*
 * Serves image upload, display and removal for a Struts action, chosen by the request parameter m.
 * The fields hold request values set through the setters: uploadImg hands the uploaded file and
 * its metadata to QuerySomeTypeService, viewImg streams a stored GridFS file back, and removeImg
 * deletes a file through MongoDBService. Upload and removal answer with an inline script that
 * calls a function on the parent window, passing each interpolated value through escapeJs. The
 * three handlers return null because they write the response themselves.
 */
package com.meltevo.platform.query.modquery;

import com.zentario.core.service.ServiceResult;
import com.zentario.database.mongo.MongoDBService;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.common.LoginService;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.query.service.QuerySomeTypeService;
import com.meltevo.util.WebUtils;
import com.mongodb.BasicDBObject;
import com.mongodb.gridfs.GridFSDBFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;

public class QuerySomeTypeAction extends BaseAction {
	private String filecName;
	private String filecType;
	private File chattercomfile;
	private String lknm;
	private String fileid;
	private String imgwidth;
	private String imgheight;
	private String feedid;
	private String binding;
	
	
	@Override
	public String execute() {
		// Any other value of m, including null, yields the "error" result.
		String rtnStr = "error";
		if ("uploadImg".equals(m)) {
			return uploadImg();
		}else if("viewImg".equals(m)){
			return viewImg();
		}else if("removeImg".equals(m)){
			return removeImg();
		}
		return rtnStr;
	}

	private String viewImg() {
		QuerySomeTypeService qs =new QuerySomeTypeService();
		UserInfo ui=WebUtils.getLoginUserInfo();
		// A non-empty binding replaces the logged-in user with the user LoginService resolves for
		// that binding, and the image is then looked up for that user.
		if(binding==null||"".equals(binding)){}else{ui = LoginService.getWSUserInfo(getBinding());}
		ServiceResult sr =qs.viewImg(ui,fileid);
		// The file comes back under "dbfile"; when it is null nothing is written and the response
		// stays empty.
		GridFSDBFile gf=(GridFSDBFile)sr.get("dbfile");
		if (gf != null) {
			HttpServletResponse rep = ServletActionContext.getResponse();
			rep.setCharacterEncoding("UTF-8");
			// The content type is always image/jpeg, whatever format was stored.
			rep.setContentType("image/jpeg");
			InputStream ins = gf.getInputStream();
			try {
                        // Copies in 1024-byte chunks until read returns -1 at end of stream.
                        byte[] b = new byte[1024];
                        int len = 0;
                        while ((len = ins.read(b)) > 0) {
                        	rep.getOutputStream().write(b, 0, len);
                        }

             } catch (Exception ex) {
                        ex.printStackTrace();
             } finally {
                        try {
                        	    // Runs in finally, so the GridFS stream is closed even when
                        	    // writing to the response fails.
                        	    ins.close();
                         } catch (IOException e) {
                                 e.printStackTrace();
                        }
	        }
		}	
	  // Returning null tells Struts that no result page follows, because the image bytes are
	  // already written.
	  return null;
	}

	private String uploadImg() {
		QuerySomeTypeService qs = new QuerySomeTypeService();
		
		// Stores the upload for the logged-in user with its name, type, requested dimensions and
		// feedid; the result supplies the stored id and the dimensions to report.
		ServiceResult sr = qs.uploadImg(WebUtils.getLoginUserInfo(),filecName,filecType,chattercomfile,imgwidth,imgheight,feedid);
		String fileid=(String)sr.get("fileid");
		HttpServletResponse rep = ServletActionContext.getResponse();
		rep.setCharacterEncoding("UTF-8");
		// The request's imgwidth and imgheight are overwritten with the service's values, so the
		// script reports what the service returned rather than what was requested.
		imgwidth=(String)sr.get("imgwidth");
		imgheight=(String)sr.get("imgheight");
		try {
			// Without a fileid in the result nothing is printed and the page receives an empty
			// response.
			if(fileid!=null){
			// Example: fileid abc and lknm x"y give parent.aftercomfile("abc","x\"y",...), so the
			// quote stays inside its string literal.
			rep.getWriter().print("<script>parent.aftercomfile(\""+escapeJs(fileid)+"\",\""+escapeJs(lknm)+"\",\""+escapeJs(imgwidth)+"\",\""+escapeJs(imgheight)+"\");</script>");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	
	/** 删除mongodb中的图片文件
	 */
	public String removeImg(){
		MongoDBService ms = new MongoDBService(WebUtils.getLoginUserInfo());
		try {
			HttpServletResponse rep = ServletActionContext.getResponse();
			rep.setCharacterEncoding("UTF-8");
			// A missing or empty feedid deletes nothing and writes nothing.
			if(feedid!=null&&!"".equals(feedid)){
			// feedid may hold several ';'-separated parts; only the first, e.g. f1 from "f1;f2",
			// is used as the _id in the "files" collection of the user's database.
			String[]strarray=feedid.split(";");
			ms.deleteFile(WebUtils.getLoginUserInfo().getDbIndex(), "files", new BasicDBObject("_id",strarray[0]));
			// The callback reports fileid, a separate request value, not the feedid part that was
			// deleted.
			rep.getWriter().print("<script>parent.removefile(\""+escapeJs(fileid)+"\");</script>");
			}
		}catch (Exception e) {e.printStackTrace();}

		return null;
	}

	// Escapes a value for use inside a double-quoted JavaScript string in an inline script
	private static String escapeJs(String value) {
		// A null passes through, and string concatenation then prints the text null inside the
		// quotes.
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			// Each character is handled once, so the backslashes added for quotes are never
			// escaped a second time.
			case '\\':
				sb.append("\\\\");
				break;
			case '"':
				sb.append("\\\"");
				break;
			case '\'':
				sb.append("\\'");
				break;
			case '<':
				sb.append("\\u003c");
				break;
			case '>':
				sb.append("\\u003e");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	public String getBinding() {
		return binding;
	}

	public void setBinding(String binding) {
		this.binding = binding;
	}
	public String getFeedid() {
		return feedid;
	}

	public void setFeedid(String feedid) {
		this.feedid = feedid;
	}


	public String getImgwidth() {
		return imgwidth;
	}

	public void setImgwidth(String imgwidth) {
		this.imgwidth = imgwidth;
	}

	public String getImgheight() {
		return imgheight;
	}

	public void setImgheight(String imgheight) {
		this.imgheight = imgheight;
	}
	
	public String getFileid() {
		return fileid;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}
	
	public String getLknm() {
		return lknm;
	}

	public void setLknm(String lknm) {
		this.lknm = lknm;
	}
	
	public String getFilecName() {
		return filecName;
	}

	public void setFilecName(String filecName) {
		this.filecName = filecName;
	}

	public String getFilecType() {
		return filecType;
	}

	public void setFilecType(String filecType) {
		this.filecType = filecType;
	}

	public File getChattercomfile() {
		return chattercomfile;
	}

	public void setChattercomfile(File chattercomfile) {
		this.chattercomfile = chattercomfile;
	}

}
