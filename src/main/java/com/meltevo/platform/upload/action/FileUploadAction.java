/*
 * Receives an image uploaded from CKEditor, stores it in a per-organization folder under the web
 * application's root, and answers with a script that calls the editor's callback with the new path
 * and a localized message. execute routes to uploadCKimg only when type is "CKimg". uploadCKimg
 * checks the extension, copies the temporary file under a generated name and writes the reply
 * script straight to the response. Both methods return null, so Struts renders no result after the
 * written reply.
 */
package com.meltevo.platform.upload.action;

import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.util.IDGenerator;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.FileUtils;

public class FileUploadAction extends BaseAction {
	//文件来源目录
	private File upload;
	//文件类型
	private String uploadContentType;
	//文件名称 
	private String uploadFileName;
	
	/**
	 * Callback number sent by CKEditor; only its digits reach the reply, through funcNum.
	 */
	private String CKEditorFuncNum;
	private String type;//文件上传类型
	
	@Override
	public String execute() {
		if ("CKimg".equals(this.type)) {
			return this.uploadCKimg();
		}
		
		// Any other type writes nothing to the response.
		return null;
	}

	/**
	 * 上传CK编辑器里的图片
	 */
	public String uploadCKimg() {
		getResponse().setCharacterEncoding("utf-8");
		// Each of the three reply paths fills all three placeholders; only the success path puts a
		// URL in {path}.
		String script = "<script type='text/javascript'>window.parent.CKEDITOR.tools.callFunction({CKEditorFuncNum}, '{path}', '{rtnMsg}');</script>";
		
		try {
			boolean isTrueType = false;
			// The extension starts at the first dot, so "cat.PNG" gives ".PNG" and passes the
			// case-insensitive check, while "cat.v2.png" gives ".v2.png" and is rejected. A name
			// with no dot, or one ending in a dot, is rejected too.
			if (uploadFileName.indexOf(".") != -1 && 
					!uploadFileName.endsWith(".")) {
				String filetype = uploadFileName.substring(uploadFileName.indexOf("."));
				if (
						".bmp".equalsIgnoreCase(filetype) ||
						".gif".equalsIgnoreCase(filetype) ||
						".jpg".equalsIgnoreCase(filetype) ||
						".png".equalsIgnoreCase(filetype) ||
						".jpeg".equalsIgnoreCase(filetype) ||
						".psd".equalsIgnoreCase(filetype) ||
						".raw".equalsIgnoreCase(filetype)
				) isTrueType = true;
			}
			//判断是否是图片
			if (!isTrueType) {
				//不是可上传的文件类型
				script = script.replace("{CKEditorFuncNum}", this.funcNum())
								.replace("{path}", "")
								.replace("{rtnMsg}", LocalUtils.getMessage("label.uploadfail.typeerror"));
				getResponse().getWriter().write(script);
				return null;
			}
			//本地项目绝对路径: the web application's root directory
			String path = org.apache.struts2.ServletActionContext.getServletContext().getRealPath("/");
			// Example target folder: <root>/customize/resource/<orgId>/, using the logged-in
			// user's organization id.
			String res = "/customize/resource/"+WebUtils.getLoginUserInfo().getOrgId()+"/";
			path = path+res;
			//文件名称替换 时间戳（毫秒）+随机数+后缀名
			String fileName = new Date().getTime()+""+IDGenerator.getRandom(5)+uploadFileName.substring(uploadFileName.lastIndexOf("."));
			//根据路径创建文件夹
			File output = new File(path);
			if (!output.exists()) output.mkdirs();
			//拷贝文件到资源目录
			FileUtils.copyFile(this.upload, new File(path+fileName));
			//上传后的处理
			HttpServletRequest request = this.getRequest();
			String imgURL = request.getScheme()+"://"+request.getServerName()+":"
								+request.getServerPort()+request.getContextPath()+res+fileName;
		
			// The editor receives a path relative to the server root: context path, resource
			// folder, generated name.
			imgURL = request.getContextPath()+res+fileName;
			script = script.replace("{CKEditorFuncNum}", this.funcNum())
						.replace("{path}", imgURL)
						.replace("{rtnMsg}", LocalUtils.getMessage("label.uploadsuc"));
			getResponse().getWriter().write(script);
		} catch (Exception e) {
			// Any exception lands here, from the name check, folder creation, copy or writer,
			// including a null file name. The reply then has an empty path and the generic failure
			// message.
			script = script.replace("{CKEditorFuncNum}", this.funcNum())
					.replace("{path}", "")
					.replace("{rtnMsg}", LocalUtils.getMessage("label.uploadfail"));
			e.printStackTrace();
			try {
				getResponse().getWriter().write(script);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		
		return null;
	}

	/**
	 * 回调编号只保留数字，防止脚本注入
	 */
	private String funcNum() {
		// Example: "2x" becomes "2"; a null number stays null.
		return CKEditorFuncNum == null ? null : CKEditorFuncNum.replaceAll("[^0-9]", "");
	}
	
	public File getUpload() {
		return upload;
	}

	public void setUpload(File upload) {
		this.upload = upload;
	}

	public String getUploadContentType() {
		return uploadContentType;
	}

	public void setUploadContentType(String uploadContentType) {
		this.uploadContentType = uploadContentType;
	}

	public String getUploadFileName() {
		return uploadFileName;
	}

	public void setUploadFileName(String uploadFileName) {
		this.uploadFileName = uploadFileName;
	}

	public String getCKEditorFuncNum() {
		return CKEditorFuncNum;
	}

	public void setCKEditorFuncNum(String cKEditorFuncNum) {
		CKEditorFuncNum = cKEditorFuncNum;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	
}
