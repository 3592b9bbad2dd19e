/*
 * Struts action for merge-template folders and Word templates. The request parameter m picks one
 * handler in execute, and a null or unmatched value falls back to the list page. Most handlers
 * call one service operation through a new EmailMergeTemplateBo, copy the ServiceResult entries
 * into fields that the view reads through the getters, and return a result name. download and
 * generate write bytes straight to the servlet response and return null. generate replaces {!key}
 * placeholders in stored .doc or .docx templates with a record's values and sends one merged file,
 * or a zip when several templates are chosen.
 */
package com.meltevo.platform.ui.setup.modemailtemplate;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysFolder;
import com.meltevo.dbu.oltp.TpSysMergetemplate;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.util.RandomString;
import com.meltevo.util.WebUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.apache.struts2.ServletActionContext;

public class EmailMergeTemplateAction extends BaseAction {
	private String folderid;
	/**
	 * Handler selector read by execute; its accessors override the base class so the request
	 * parameter binds here.
	 */
	private String m;
	private String qxtype;
	private String isEdit;
	private List<Map> folderlist;
	private List<Map> qxlist;
	private List<Map> userlist;
	private TpSysFolder folder;
	/**
	 * Passed unchanged to the service both when saving a folder and when merging; its format is
	 * set by the service.
	 */
	private String mergetemplates;
	private String fileName;
	private String fileType;
	private File file;
	private TpSysMergetemplate template;
	private Map obj;
	private String recordid;
	private String recordname;
	private String recordprefix;
	/**
	 * Only the exact string "true" makes generate record an activity after output is sent.
	 */
	private String isrecordactivity;//是否记录活动
	private List<Map> yylist;

	@Override
	public String execute() {
		// Writing the literal first keeps the comparison null-safe, so a request without m reaches
		// list().
		if ("newfolder".equals(m)) {
			return newfolder();
		} else if ("savefolder".equals(m)) {
			return saveFolder();
		} else if ("newtemplate".equals(m)) {
			return newtemplate();
		} else if ("savetemplate".equals(m)) {
			return savetemplate();
		} else if ("edittemplate".equals(m)) {
			return edittemplate();
		} else if ("deletetemplate".equals(m)) {
			return deletetemplate();
		} else if ("deletefolder".equals(m)) {
			return deletefolder();
		}
		else if("detailtemplate".equals(m)){
			return detailtemplate();
		}
		else if("mergepage".equals(m)){
			return mergepage();
		}
		else if("merge".equals(m)){
			return mergeTemplate();
		}
		else if("generate".equals(m)){
			return generate();
		}
		else if("editfolder".equals(m)){
			return editfolder();
		}
		else if("download".equals(m)){
			return download();
		}
		// Default for a missing or unknown m.
		return list();
	}

	/**
	 * Streams the stored bytes of the template with id objid as an attachment. Returning null
	 * tells Struts the response is already written; failures are only printed, so the client may
	 * get an empty or partial body.
	 */
	private String download() {
		ByteArrayInputStream ins = null;
		try {
			HttpServletResponse rep = ServletActionContext.getResponse();
			rep.setCharacterEncoding("UTF-8");
			EmailMergeTemplateBo bo = new EmailMergeTemplateBo();
			ServiceResult sr = bo.queryByBlob(objid);
			TpSysMergetemplate template = (TpSysMergetemplate) sr.get("template");
			String filename = template.getFilename() + "." + template.getSuffix();
			// The name is URL-encoded as UTF-8 so non-ASCII file names fit in the header.
			rep.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(filename, "utf-8"));
			ins = new ByteArrayInputStream(template.getTemplate());
			byte[] b = new byte[1024];
			int len;
			// Copies in 1024-byte chunks until read reports end of stream.
			while ((len = ins.read(b)) > 0) {
				rep.getOutputStream().write(b, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ins != null) {
				try {
					ins.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Loads the folder and its qx, user and yy lists for the edit form.
	 */
	private String editfolder() {
		try {
			EmailMergeTemplateBo bo = new EmailMergeTemplateBo();
			ServiceResult sr = bo.editfolder(folderid);
			qxlist = (List<Map>) sr.get("qxlist");
			userlist = (List<Map>) sr.get("userlist");
			yylist = (List<Map>) sr.get("yylist");
			folder = (TpSysFolder) sr.get("folder");
		} catch (Exception e) {

			e.printStackTrace();
		}
		return "editfolder";
	}

	/**
	 * Gets datamap (placeholder key to value) and mergelist for recordid and the chosen templates,
	 * then picks the output by list size: null re-renders the merge page, more than one builds a
	 * zip, exactly one is merged in memory, and an empty list writes nothing.
	 */
	private String generate() {
		try {
			EmailMergeTemplateBo bo = new EmailMergeTemplateBo();
			ServiceResult sr = bo.mergeTemplate(recordid,mergetemplates);
			Map<String,String> datamap = (Map<String, String>) sr.get("datamap");
			List<TpSysMergetemplate> mergelist = (List<TpSysMergetemplate>) sr.get("mergelist");
			HttpServletResponse rep = ServletActionContext.getResponse();
			rep.setCharacterEncoding("UTF-8");
			String activtyname = "";
			// One map is shared by every merge call in the batch.
			Map<String,Integer> yczmap = new HashMap<String,Integer>();
			if(mergelist == null){
				return mergepage();
			}else if(mergelist.size() > 1){
			   //生文件夹
			   RandomString rs = new RandomString();
			   // A random path segment keeps concurrent batches for the same org in separate
			   // directories under root/merge/orgId/.
			   String randompath = rs.getNumber(20);
			   String root = ServletActionContext.getRequest().getRealPath("/");
			   String relativepath = "merge/"+WebUtils.getLoginUserInfo().getOrgId()+"/"+randompath;
			   // Trailing slash lets the merge utilities and the zip name be appended directly.
			   String filedir = root+relativepath+'/';
			   File file = new File(root+relativepath);
			   if(!file.exists()){
				 file.mkdirs();
			   }
			   for(TpSysMergetemplate tp : mergelist){
				   // Templates with any other suffix are skipped and left out of the zip.
				   if("doc".equalsIgnoreCase(tp.getSuffix())){
					   EmailTemplateUtils.mergeDoc(yczmap,tp, filedir,datamap);
					}else if("docx".equalsIgnoreCase(tp.getSuffix())){
						EmailTemplateUtils.mergeDocx(yczmap,tp, filedir,datamap);
					}
			   }
			   // Another random part in the zip name; the zip is written into filedir itself.
			   String zipname = "merge-"+rs.getNumber(5)+".zip";
			   activtyname = zipname;
			   EmailTemplateUtils.zip(filedir, filedir+zipname, null);
			   rep.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(zipname, "utf-8"));
			   FileInputStream ins = null;
			   File zipfile = new File(filedir+zipname);
			   try{
				   ins = new FileInputStream(zipfile);
				   byte[] b = new byte[1024];
				   int len;
				   while ((len = ins.read(b)) > 0) {
					   rep.getOutputStream().write(b, 0, len);
				   }
			   }catch(Exception ex){
				   ex.printStackTrace();
			   }finally{
				   if(ins != null){
					  try {
						ins.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				   }
			   }
			   zipfile.delete();
			   new File(root+relativepath).delete();
			}else if(mergelist.size() == 1){
			   // Single template: merged in memory and written to the response, with no files on
			   // disk.
			   TpSysMergetemplate tp = mergelist.get(0);
			   String filename = tp.getFilename() + "." + tp.getSuffix();
			   activtyname = filename;
			   rep.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(filename, "utf-8"));
			   ByteArrayInputStream in = null;
			   if("doc".equalsIgnoreCase(tp.getSuffix())){
				   HWPFDocument hdt = null;
				   try{
					   in = new ByteArrayInputStream(tp.getTemplate());
					   hdt = new HWPFDocument(in);
					   Range range = hdt.getRange();
					   for (Map.Entry<String, String> entry : datamap.entrySet()) {
						   // Range.replaceText swaps every occurrence across the document, e.g.
						   // key name with value Ann turns "Dear {!name}" into "Dear Ann".
						   range.replaceText("{!" + entry.getKey() + "}", entry.getValue());
					   }
					   hdt.write(rep.getOutputStream());
				   }catch(Exception ex){
					   ex.printStackTrace();
				   }finally{
					  if(in != null){
						 try {
							in.close();
						} catch (Exception e) {
						} 
					 }
				   }
				}else if("docx".equalsIgnoreCase(tp.getSuffix())){
					XWPFDocument xwd = null;
					try{
					   in = new ByteArrayInputStream(tp.getTemplate());
					   xwd = new XWPFDocument(in);
					   List<XWPFParagraph> paragraphs = xwd.getParagraphs();
					   for(XWPFParagraph tmp : paragraphs){
					      List<XWPFRun> runs = tmp.getRuns();
					      for(XWPFRun r : runs){
						    for(Map.Entry<String ,String> e : datamap.entrySet()){
						       // Matching is done per run on its first text segment, so the whole
						       // {!key} must sit in that segment; e.g. run "Hi {!name}," with name
						       // to Ann becomes "Hi Ann,".
						       if(r.getText(0) != null && r.getText(0).indexOf("{!"+e.getKey()+"}") != -1){
						   	      // The run text is read again for each entry, so earlier
						   	      // replacements in the same run are kept.
						   	      String tstr = r.getText(0).replace("{!"+e.getKey()+"}",e.getValue());
						   	      r.setText(tstr, 0);
						       }
						    }
					      }
					   }
					   // getParagraphs covers body paragraphs only, so table cells are walked
					   // separately by row, cell, paragraph and run with the same rule.
					   Iterator<XWPFTable> itTable = xwd.getTablesIterator();
					   while(itTable.hasNext()){
						  XWPFTable table = itTable.next();
						  int rcount = table.getNumberOfRows();
						  for(int i =0; i < rcount; i++){
							XWPFTableRow row = table.getRow(i);
							List<XWPFTableCell> cells = row.getTableCells();
							for(XWPFTableCell cell : cells){
							   List<XWPFParagraph> paragraphs1 = cell.getParagraphs();
							   for(XWPFParagraph tmp : paragraphs1){
							 	  List<XWPFRun> runs = tmp.getRuns();
							 	  for(XWPFRun r : runs){
								    for(Map.Entry<String ,String> e : datamap.entrySet()){
								       if(r.getText(0) != null && r.getText(0).indexOf("{!"+e.getKey()+"}") != -1){
								      	  String tstr = r.getText(0).replace("{!"+e.getKey()+"}",e.getValue());
								         r.setText(tstr, 0);
							         }
								    }
							 	  }
							  }
							}
						}
					   }
					   // Written only after every replacement.
					   xwd.write(rep.getOutputStream());
				   }catch(Exception ex){
					   ex.printStackTrace();
				   }finally{
					 if(in != null){  
					    try {
						   in.close();
					    } catch (Exception e) {
					    }
					 }
				  }
				}
		    }
	
			// Runs after output for any non-null list, including an empty one; its result is not
			// checked.
			if("true".equals(isrecordactivity)){
				sr = bo.recordActivity(mergelist,recordid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the merge view without loading data.
	 */
	private String mergeTemplate() {
		return "merge";
	}

	/**
	 * Fills the merge page: folders checked with ispermission "true", templates of the folder id
	 * the service returns, then the record's prefix and name.
	 */
	private String mergepage() {
		try {
			EmailMergeTemplateBo bo = new EmailMergeTemplateBo();
			ServiceResult sr = bo.queryFolderList(folderid,"true");
			if (sr.isSuccess()) {
				folderlist = (List<Map>) sr.get("folderlist");
				// The service may replace the requested folder id; the returned one drives
				// queryList below.
				folderid = (String) sr.get("folderid");
				isEdit = (String) sr.get("isEdit");
				sr = bo.queryList(folderid, objid);
				objlist = (List<Map>) sr.get("objlist");
				sr = bo.queryRecord(recordid);
				recordprefix = (String) sr.get("prefix");
				// A null or empty prefix defaults to "003".
				if(recordprefix == null || "".equals(recordprefix)){
				  recordprefix = "003";	
				}
				recordname = (String) sr.get("recordname");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "mergepage";
	}

	/**
	 * Reads the "template" entry of the queryList result for the detail view.
	 */
	private String detailtemplate() {
		try{
			EmailMergeTemplateBo bo = new EmailMergeTemplateBo();
			ServiceResult sr = bo.queryList(folderid, objid);
			template = (TpSysMergetemplate) sr.get("template");
		}catch(Exception e){
			e.printStackTrace();
		}
		return "detailtemplate";
	}

	/**
	 * Errors are swallowed and the redirect happens either way; deletetemplate below does the
	 * same.
	 */
	private String deletefolder() {
		try {
			EmailMergeTemplateBo bo = new EmailMergeTemplateBo();
			bo.deletefolder(folderid);
		} catch (Exception e) {

		}
		return "redirectURL";
	}

	private String deletetemplate() {
		try {
			EmailMergeTemplateBo bo = new EmailMergeTemplateBo();
			bo.deletetemplate(objid);
		} catch (Exception e) {

		}
		return "redirectURL";
	}

	/**
	 * Loads the folder list, then the template list and the template being edited.
	 */
	private String edittemplate() {
		try {
			EmailMergeTemplateBo bo = new EmailMergeTemplateBo();
			ServiceResult sr = bo.queryFolderList(folderid,null);
			if(sr.isSuccess()){
				folderlist = (List<Map>) sr.get("folderlist");
				sr = bo.queryList(folderid, objid);
				objlist = (List<Map>) sr.get("objlist");
				template = (TpSysMergetemplate) sr.get("template");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "edittemplate";
	}

	/**
	 * A non-null errorCode becomes an action message and the new-template form is shown again with
	 * its folder list reloaded; otherwise the browser is redirected.
	 */
	private String savetemplate() {
		try {
			EmailMergeTemplateBo bo = new EmailMergeTemplateBo();
			ServiceResult sr = null;
			sr = bo.savetemplate(folderid, fileName, fileType, file, template);
			if(sr.get("errorCode") != null){
			  addActionMessage(sr.get("errorCode")+"");
			  return newtemplate();
			}
			sr.isSuccess();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "redirectURL";
	}

	private String newtemplate() {
		try {
			EmailMergeTemplateBo bo = new EmailMergeTemplateBo();
			ServiceResult sr = bo.queryFolderList(folderid,null);
			if(sr.isSuccess()){
				folderlist = (List<Map>) sr.get("folderlist");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "newtemplate";
	}

	/**
	 * If the save fails, folderid keeps its submitted value for the return URL.
	 */
	private String saveFolder() {
		try {
			EmailMergeTemplateBo bo = new EmailMergeTemplateBo();
			ServiceResult sr = bo.saveFolder(folder,mergetemplates);
			if (sr.isSuccess()) {
				folderid = (String) sr.get("folderid");
			}
			// Redirect target is the list filtered to the saved folder.
			rtnURL = "/emailmerge.action?folderid="+folderid;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "redirectURL";
	}

	/**
	 * Loads the template list plus the qx and user lists picked by qxtype for the new-folder form.
	 */
	private String newfolder() {
		try {
			EmailMergeTemplateBo bo = new EmailMergeTemplateBo();
			ServiceResult sr = bo.queryList(folderid, objid);
			if (sr.isSuccess()) {
				objlist = (List<Map>) sr.get("objlist");
				sr = bo.queryQxlist(qxtype);
				qxlist = (List<Map>) sr.get("qxlist");
				userlist = (List<Map>) sr.get("userlist");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "newfolder";
	}

	/**
	 * Loads folders, takes the service's chosen folder id and edit flag, then lists that folder's
	 * templates.
	 */
	private String list() {
		try {
			EmailMergeTemplateBo bo = new EmailMergeTemplateBo();
			ServiceResult sr = bo.queryFolderList(folderid,null);
			if (sr.isSuccess()) {
				folderlist = (List<Map>) sr.get("folderlist");
				folderid = (String) sr.get("folderid");
				isEdit = (String) sr.get("isEdit");
				sr = bo.queryList(folderid, objid);
				objlist = (List<Map>) sr.get("objlist");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "list";
	}

	public List<Map> getYylist() {
		return yylist;
	}

	public void setYylist(List<Map> yylist) {
		this.yylist = yylist;
	}

	public String getIsrecordactivity() {
		return isrecordactivity;
	}

	public void setIsrecordactivity(String isrecordactivity) {
		this.isrecordactivity = isrecordactivity;
	}

	public String getRecordname() {
		return recordname;
	}

	public void setRecordname(String recordname) {
		this.recordname = recordname;
	}

	public String getRecordprefix() {
		return recordprefix;
	}

	public void setRecordprefix(String recordprefix) {
		this.recordprefix = recordprefix;
	}

	public String getRecordid() {
		return recordid;
	}

	public void setRecordid(String recordid) {
		this.recordid = recordid;
	}

	public Map getObj() {
		return obj;
	}

	public void setObj(Map obj) {
		this.obj = obj;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public TpSysMergetemplate getTemplate() {
		return template;
	}

	public void setTemplate(TpSysMergetemplate template) {
		this.template = template;
	}

	public String getMergetemplates() {
		return mergetemplates;
	}

	public void setMergetemplates(String mergetemplates) {
		this.mergetemplates = mergetemplates;
	}

	public TpSysFolder getFolder() {
		return folder;
	}

	public void setFolder(TpSysFolder folder) {
		this.folder = folder;
	}

	public List<Map> getUserlist() {
		return userlist;
	}

	public void setUserlist(List<Map> userlist) {
		this.userlist = userlist;
	}

	public String getQxtype() {
		return qxtype;
	}

	public void setQxtype(String qxtype) {
		this.qxtype = qxtype;
	}

	public List<Map> getQxlist() {
		return qxlist;
	}

	public void setQxlist(List<Map> qxlist) {
		this.qxlist = qxlist;
	}

	public String getIsEdit() {
		return isEdit;
	}

	public void setIsEdit(String isEdit) {
		this.isEdit = isEdit;
	}

	public List<Map> getFolderlist() {
		return folderlist;
	}

	public void setFolderlist(List<Map> folderlist) {
		this.folderlist = folderlist;
	}

	public String getFolderid() {
		return folderid;
	}

	public void setFolderid(String folderid) {
		this.folderid = folderid;
	}

	@Override
	public String getM() {
		return m;
	}

	@Override
	public void setM(String m) {
		this.m = m;
	}

}
