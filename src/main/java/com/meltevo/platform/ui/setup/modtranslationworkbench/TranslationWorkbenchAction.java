/*
 * Handles a translation workbench page by dispatching on the inherited parameter m. The list,
 * translation, setup, import and export handlers fill fields and return a view name. The
 * components and saveMul handlers write text straight to the HTTP response in UTF-8 and return
 * null, so no view is rendered. Services are reached through TranslationWorkbenchBo. Most
 * exceptions are printed and swallowed, so the page still renders with whatever fields were set.
 */
package com.meltevo.platform.ui.setup.modtranslationworkbench;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysLang;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.query.service.QueryUtilService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;

public class TranslationWorkbenchAction extends BaseAction {

	private static final long serialVersionUID = 1L;
	
	@Override
	public String execute() {
		// Any other value of m, including null, falls through to export.
		if ("import".equals(m)) {
			return importlang();
		}else if ("components".equals(m)) {
			return components();
		}else if ("translation".equals(m)) {
			return translation();
		}else if ("list".equals(m)) {
			return listlang();
		}else if ("setup".equals(m)) {
			return setuplang();
		}else if ("save".equals(m)) {
			return savelang();
		}else if ("saveMul".equals(m)) {
			return saveMul();
		}else{
			return export();
		}
	}
	
	private String export() {
		try {
			// The service is called only for a non-empty id; otherwise state keeps its current
			// value and the export view is still returned.
			if (id != null && !"".equals(id)) {
				ServiceResult sr = bo.export(id);
				if (sr.isSuccess()) {
					this.state = "true";
				}else{
					this.state = "false";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			state = "false";
		}
		return "export";
	}
	private String listlang(){
		try{
			ServiceResult sr = bo.list();
			// On failure list keeps its previous value.
			if(sr.isSuccess()){
				this.list=(List)sr.get("list");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return "list";
	}
	private String translation(){
		try{
			ServiceResult sr = bo.list();
			if(sr.isSuccess()){
				this.list=(List)sr.get("list");
			}
			// The layout result is used without a success check, so a missing key leaves
			// layoutList null.
			ServiceResult sr1 = bo.layoutList();
			this.layoutList=(List)sr1.get("layoutList");
			// Each object is reduced to a new map holding only id and label; the loop variable m
			// shadows the inherited m field inside the loop.
			List<Map> maplist=new QueryUtilService().getAllObjects();
			List<Map> objectList=new ArrayList<Map>();
			for(Map m:maplist){
				Map nmap=new HashMap();
				nmap.put("id", m.get("id"));
				nmap.put("label", m.get("label"));
				objectList.add(nmap);
			}
			this.objlist=objectList;
			return "translation";
		}catch(Exception e){
			e.printStackTrace();
		}
		return "translation";
	}
	private String components(){
		HttpServletResponse rep=ServletActionContext.getResponse();
		rep.setCharacterEncoding("UTF-8");
		// queryType is split on "&": for example "a&b" sends queryType "a" and queryType_zh "b". A
		// non-empty value with no "&" throws on type[1] inside the try, so nothing is printed.
		String[] type=this.queryType!=null ? this.queryType.split("&") : new String[0];
		String htmlstr="";
		if (this.queryType!=null && !this.queryType.equals("")) {
			try {
				ServiceResult sr = bo.components(type[0],this.objectid,type[1],this.language);
				// A missing htmlstr entry throws NullPointerException, which is caught, and
				// nothing is written.
				htmlstr=sr.get("htmlstr").toString();
				rep.getWriter().print(htmlstr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			try {
				rep.getWriter().print(htmlstr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	private String saveMul(){
		HttpServletResponse rep=ServletActionContext.getResponse();
		rep.setCharacterEncoding("UTF-8");
		// queryType must be non-null here; only type[0] is used, as the type of every row.
		String[] type=this.queryType.split("&");
		String htmlstr="success";
		List<Map> insertlist=new ArrayList<Map>();
		List<Map> updatelist=new ArrayList<Map>();
		if (this.savestr!=null && !this.savestr.equals("")) {
			// savestr holds comma-separated "relationId&label" entries, for example "12&Name,13"
			// gives relation 12 with label "Name" and relation 13 with label "". queryMul decides
			// each row: a successful result means a row exists for that relation and language, so
			// its id goes into an update. Otherwise the row becomes an insert.
			String[] temp = this.savestr.split(",");
			for(int i=0;i<temp.length;i++){
				try {
					Map insertmap=new HashMap();
					Map updatemap=new HashMap();
					ServiceResult sr1 = bo.queryMul(temp[i].split("&")[0],this.language);
					String label_name="";
					if(temp[i].split("&").length>=2){
						label_name=temp[i].split("&")[1];
					}
					if(sr1.isSuccess()){
						String mulId=sr1.get("id").toString();
						updatemap.put("id", mulId);
						updatemap.put("relation_id", temp[i].split("&")[0]);
						updatemap.put("language", this.language);
						updatemap.put("label_name", label_name);
						updatemap.put("type", type[0]);
						updatelist.add(updatemap);
					}else{
						insertmap.put("relation_id", temp[i].split("&")[0]);
						insertmap.put("language", this.language);
						insertmap.put("label_name", label_name);
						insertmap.put("type", type[0]);
						insertlist.add(insertmap);
					}
				} catch (Exception e) {
					// A failing entry is skipped and the rest are still processed.
					e.printStackTrace();
				}
			}
			try{
				// Updates are sent before inserts, and each batch only when it is non-empty.
				if(updatelist!=null&& updatelist.size()>0){
					bo.saveMul(updatelist,"update");
				}
				if(insertlist!=null&& insertlist.size()>0){
					bo.saveMul(insertlist,"insert");
				}
			}catch(Exception e){
				e.printStackTrace();
				try {
					rep.getWriter().print("error");
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			try {
				rep.getWriter().print(htmlstr);
				return null;
			} catch (IOException e1) {
				e1.printStackTrace();
				return null;
			}
		}else{
			try {
				rep.getWriter().print(htmlstr);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return null;
	}
	private String setuplang(){
		try{
			// With a null id, lang is left as it is and the setup view is still shown.
			if(this.id!=null){
				ServiceResult sr = bo.query(this.id);
				if(sr.isSuccess()){
					this.lang=(TpSysLang) sr.get("lang");
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return "setup";
	}
	private String savelang(){
		try{
			// Both outcomes reload the language list and show the list view.
			ServiceResult sr = bo.setup(this.lang);
			if(sr.isSuccess()){
				return listlang();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return listlang();
	}
	private String importlang(){
		try {
			// The service failure text is kept as an action message for the import view.
			ServiceResult sr = bo.importlang(this.file,this.fileFileName);
			if (sr.isSuccess()) {
				this.state = "true";
			}else{
				this.state = "false";
				this.addActionMessage(sr.getRtnInfo());
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.state = "false";
		}
	    return "import";
	}
	
	private TranslationWorkbenchBo bo = new TranslationWorkbenchBo();
	/**
	 * Set to "true" or "false" by the import and export handlers.
	 */
	private String state;
	private String language;
	private String objectid;
	/**
	 * Comma-separated "relationId&label" entries read by saveMul.
	 */
	private String savestr;
	private List objlist;
	private List layoutList;
	public String getSavestr() {
		return savestr;
	}
	public void setSavestr(String savestr) {
		this.savestr = savestr;
	}
	public List getLayoutList() {
		return layoutList;
	}
	public void setLayoutList(List layoutList) {
		this.layoutList = layoutList;
	}
	public String getObjectid() {
		return objectid;
	}
	public void setObjectid(String objectid) {
		this.objectid = objectid;
	}
	@Override
	public List getObjlist() {
		return objlist;
	}
	@Override
	public void setObjlist(List objlist) {
		this.objlist = objlist;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	private File file;
	private String fileFileName;
	/**
	 * Two values joined by "&", split by both components and saveMul.
	 */
	private String queryType;
	public String getQueryType() {
		return queryType;
	}
	public void setQueryType(String queryType) {
		this.queryType = queryType;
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
	private List list;
	public List getList() {
		return list;
	}
	public void setList(List list) {
		this.list = list;
	}
	private TpSysLang lang;
	public TpSysLang getLang() {
		return lang;
	}
	public void setLang(TpSysLang lang) {
		this.lang = lang;
	}
	
}
