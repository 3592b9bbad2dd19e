/*
 * Serves a translation workbench that keeps labels for system records in the tp_sys_multi_lang
 * table, one row per record and country. execute reads "operationType" from the ValueSet and hands
 * off to the private helpers, which build SQL text and read rows back as maps through the
 * queryBySQL override. Rows created by export carry country "zh" and isdefault "1" and serve as
 * the default labels; rows written by saveMul carry isdefault "0" and hold translations.
 * components joins these two sets into an HTML table for editing. Imports of uploaded files and
 * the work that follows export run on background threads through LanguageOperate.
 */
package com.meltevo.platform.ui.setup.service.translationworkbench;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysLang;
import com.meltevo.dbu.oltp.TpSysMultiLang;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.common.service.emailservice.MailContext;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.RandomString;
import com.meltevo.util.WebUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.apache.cayenne.query.SQLTemplate;
import org.apache.struts2.ServletActionContext;

/**
 * 多语言
 * 
 **/
public class TranslationWorkbenchService extends BaseService {

	private static final long serialVersionUID = 1L;

	/**
	 * Picks a branch by comparing operationType against fixed strings. An unrecognised value
	 * returns a fresh ServiceResult with nothing set. The setup and layoutList branches never call
	 * setSuccess.
	 */
	public ServiceResult execute(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String operationType = vs.get("operationType").toString();
		//上传导入多语言
		if("import".equals(operationType)){
			// Without an uploaded file the call fails at once, before any directory is created.
			if(vs.get("file") == null){
				sr.setSuccess(false);
				return sr;
			}
			String filename = (String)vs.get("filename");
			// The suffix keeps its dot, so "labels.zip" gives ".zip" and "app.property" gives
			// ".property". Both are matched case-sensitively further down.
			String suffix = filename.substring(filename.lastIndexOf("."));
			RandomString rs = new RandomString();
			String randompath = rs.getNumber(20);
			Map session = WebUtils.getSession();
			UserInfo ui = (UserInfo) session.get("COMMON_USERINFO");
			// Uploads go under a per-organisation folder, so an org id of 7 gives "data/7/" below
			// the web application's real root path.
			String relativepath = new StringBuilder("data/").append(ui.getOrgId()).append("/").toString();
			String root = ServletActionContext.getRequest().getRealPath("/");
			File pathfile = new File(new StringBuilder(String.valueOf(root)).append(relativepath).toString());
			if(!pathfile.exists()){
				pathfile.mkdirs();
			}
			if(".zip".equals(suffix)){
				// relativepath already ends with "/", so the zip is unpacked into a fresh
				// subfolder named by randompath, for example root + "data/7/" + randompath. Files
				// from earlier uploads are therefore left alone.
				List<File> files = extract((File)vs.get("file"), new StringBuilder(String.valueOf(root)).append(relativepath).append(randompath).toString());
				sr = importlang(files,session);
			}else if(".property".equals(suffix)){
				List<File> files = new ArrayList();
				// getName() strips any folder part of the client-supplied name, so
				// "x/y/app.property" lands as "data/7//app.property". The doubled separator is
				// normalised by File. A later upload with the same name overwrites this file.
				File to = new File(new StringBuilder(String.valueOf(root)).append(relativepath).append("/").append(new File(filename).getName()).toString());
				copy((File)vs.get("file"), to);
				files.add(to);
				sr = importlang(files,session);
			}else{
				sr.setSuccess(false);
				sr.setRtnInfo("不支持的格式，多语言只支持zip和property格式");
			}
		}
		//多语言设定，新建或编辑
		else if("setup".equals(operationType)){
			TpSysLang lang = (TpSysLang)vs.get("lang");
			// At most one language should be the default, so every row stored as 'true' is set to
			// 'false' before the new or edited language is saved as 'true'.
			if("true".equals(lang.getIsdefault())){
				List<TpSysLang> list = query(TpSysLang.class, "isdefault='true'");
				if(list.size() > 0){
					for(int i = 0 ; i < list.size() ; i++){
						list.get(i).setIsdefault("false");
					}
					update(list);
				}
			}
			// A null or empty encoding is stored as UTF-8.
			if(lang.getEncoding() == null || "".equals(lang.getEncoding())){
				lang.setEncoding("UTF-8");
			}
			// A non-empty id means an existing row, which is updated; anything else is inserted as
			// a new row.
			if(lang.getId() != null && !"".equals(lang.getId())){
				update(lang);
			}else{
				insert(lang);
			}
		}
		//查询所有多语言记录
		else if("list".equals(operationType)){
			List list = query(TpSysLang.class);
			sr.put("list", list);
			sr.setSuccess(true);
		}
		//根据id查询多语言对象
		else if("query".equals(operationType)){
			// Only the first matching row is returned as "lang". An unknown id still reports
			// success, but without a "lang" entry.
			List list = queryByIdNoSession(TpSysLang.class, vs.get("id"));
			if(list.size() > 0)
				sr.put("lang", list.get(0));
			sr.setSuccess(true);
		}
		//将数据库里所有对象保存到多语言表里
		else if("export".equals(operationType)){
			// export first stores default "zh" rows for records that have none, then starts the
			// background job.
			sr = export(vs);
		}
		//查询工作台组建列表
		else if("components".equals(operationType)){
			sr = components(vs);
		}
		else if("layoutList".equals(operationType)){
			sr = layoutList();
		}else if("saveMul".equals(operationType)){//新建多语言，存库
			sr = saveMul(vs);
		}else if("queryMul".equals(operationType)){//根据relationid查询是否存在此关联数据
			sr = queryMul(vs);
		}
		return sr;
	}

	/**
	 * 转义SQL字符串常量中的单引号
	 **/
	private String escapeSql(String value) {
		// Doubles each single quote so the value stays inside a quoted SQL literal, for example
		// O'Neil becomes O''Neil.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 转义HTML特殊字符
	 **/
	private String escapeHtml(String value) {
		if(value == null){
			return null;
		}
		// "&" must be replaced first. Otherwise the entities added by the later replacements would
		// be escaped again, e.g. "<" to "&lt;" to "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

	/**
	 * 转义JavaScript字符串常量中的特殊字符
	 **/
	private String escapeJs(String value) {
		if(value == null){
			return null;
		}
		// Backslashes are replaced first so the backslashes added by the later steps are not
		// doubled again. U+2028 and U+2029 are escaped because they end a JavaScript string
		// literal just as \n does.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
				.replace("\r", "\\r").replace("\n", "\\n")
				.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}

	/**
	 * Reports whether a label row exists for relation_id in the given language, and returns its id
	 * if so. A missing relation_id or language key fails on toString().
	 */
	private ServiceResult queryMul(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String relation_id = escapeSql(vs.get("relation_id").toString());
		String language = escapeSql(vs.get("language").toString());
		String sql = "";
		// For "zh" only the default row (isdefault '1') counts. For other countries any row
		// matches, which includes the isdefault '0' rows written by saveMul.
		if(language.equals("zh"))
		{
			sql="select * from tp_sys_multi_lang m where m.relation_id='"+relation_id+"' and m.isdefault='1' and m.country='"+language+"'";
		}
		else
	    {
			sql="select * from tp_sys_multi_lang m where m.relation_id='"+relation_id+"' and m.country='"+language+"'";
		}
		// When several rows match, the first one returned decides the id. With no match, success
		// is false and no id is put.
		List<Map> mList = queryBySQL(sql);
		if(mList != null && mList.size() > 0)
		{
			Map m = mList.get(0);
			String id = m.get("id") == null ? "" :m.get("id").toString();
			String cerateDate = m.get("cerateDate") == null ? "" :m.get("cerateDate").toString();
			sr.setSuccess(true);	
			sr.put("id", id);
		}
		else
		{
			sr.setSuccess(false);		
		}
		
		
		return sr;
	}

	/**
	 * Writes translation rows from the "list" of maps. "sgin" chooses between inserting new rows
	 * and updating existing rows by id, and success is reported whenever no exception is thrown.
	 */
	private ServiceResult saveMul(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		List list = (List)vs.get("list");
		String sgin = vs.get("sgin").toString();
		List<TpSysMultiLang> mlist = new ArrayList<TpSysMultiLang>(); 
		// Any sgin other than "insert" takes the update path.
		if(sgin.equals("insert"))
		{   
			  
		  for(int i=0;i<list.size();i++)
		  {   
			 Map map = (Map) list.get(i);
			 TpSysMultiLang m = new TpSysMultiLang();
			 m.setLabelName(map.get("label_name").toString());
			 m.setCountry(map.get("language").toString());
			 m.setRelationId(map.get("relation_id").toString());
			 m.setType(map.get("type").toString());
			 // Rows saved here are translations, never defaults, so isdefault is "0".
			 m.setIsdefault("0");
			 mlist.add(m);
		   }
		  insert(mlist,"bcb");
	    }
		else //update
		{
			for(int i=0;i<list.size();i++)
			  {   
				 Map map = (Map) list.get(i);
				 // Each map runs its own UPDATE, which changes only label_name for the matching
				 // id. An id that matches nothing changes no row and raises no error.
				 String sql="update tp_sys_multi_lang set label_name = '"+escapeSql(map.get("label_name").toString())+"' where id = '"+escapeSql(map.get("id").toString())+"'";
				 queryNoneSelectBySQL(sql);
			   }
			
			
		}
		
		sr.setSuccess(true);
		return sr;
	}

	private ServiceResult layoutList() throws Exception {
		ServiceResult sr = new ServiceResult();
		// Only top-level layouts are listed, that is those whose parentid is null.
		String sql = "select layout.id,layout.name from tp_sys_layout layout where parentid is null";
		List<Map> layoutList=queryBySQL(sql);
		sr.put("layoutList", layoutList);
		return sr;
	}

	/**
	 * 查询某个对象或者应用下面的组建列表
	 * @throws Exception 
	 **/
	private ServiceResult components(ValueSet vs) throws Exception {
		// Builds the editing table for one component kind. The left column shows each default
		// label and the right column shows its translation in the chosen language. The result is
		// returned as the "htmlstr" string, not as rows.
		ServiceResult sr = new ServiceResult();
		String queryType = vs.get("queryType").toString();
		String objectid = escapeSql(vs.get("objectid").toString());
		// The caption is a message key, so a queryType_zh of "field" is looked up as
		// "label.field".
		String queryType_zh = "label."+vs.get("queryType_zh").toString();
		String language = escapeSql(vs.get("language").toString());
		String htmlstr = "";
		String componentsql="";
		String multsql="";
		// The first row holds the save and cancel buttons and the saved and failed messages, most
		// of them hidden at first. The second row holds the two column titles.
		htmlstr = new StringBuilder("").append("<table width=\"100%\" class=\"cloudtablestyle\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">")
        .append("<tr>").append("<td class=\"dataCell\" height=\"50px\" style=\"display: '';\" id=\"button1\" colspan=\"2\" align=\"center\">&nbsp;</td>")
        .append("<td class=\"dataCell\" height=\"50px\" style=\"display: none;\" id=\"button3\" colspan=\"2\" align=\"left\">保存成功!</td>")
        .append("<td class=\"dataCell\" height=\"50px\" style=\"display: none;\" id=\"button4\" colspan=\"2\" align=\"left\">保存失败!</td>")
        .append("<td class=\"dataCell\" height=\"50px\" style=\"display: none;\" id=\"button2\" colspan=\"2\" align=\"center\" valign=\"middle\">")
        .append("<input type=\"button\" class=\"input01\"  onclick=\"save()\" value=\"").append(LocalUtils.getMessage("label.save")).append("\"/>&nbsp;")
        .append("<input type=\"button\" class=\"input01\"  onclick=\"changeComponents()\" value=\"").append(LocalUtils.getMessage("label.cancel")).append("\"/>")
        .append("</td>")        
        .append("</tr>")
		.append("<tr class=\"tabtitle\">")
		.append("<td class=\"tdTitle\" width=\"50%\" align=\"left\">").append(LocalUtils.getMessage(queryType_zh)).append(LocalUtils.getMessage("label.label")).append("</td>")
		.append("<td class=\"tdTitle\" width=\"50%\" align=\"left\">").append(LocalUtils.getMessage(queryType_zh)).append(LocalUtils.getMessage("label.labeltranslation")).append("</td>")
		.append("</tr>").toString();
		// Without a language no queries run, and the table gets a single "cannot display" row.
		if(language != null && !language.equals("")){
			if(queryType.equals("field"))
			{
				// Each kind pairs two queries. componentsql lists the default rows and renames
				// relation_id to id. multsql lists the rows for the chosen country, keyed by
				// relation_id. Here objectid filters on schemetable_id.
				componentsql = "select m.label_name as name,m.country,m.isdefault,m.relation_id as id from tp_sys_multi_lang m "
						+ "where m.relation_id in(select s.id from tp_sys_schemetable s where s.schemetable_id = '"
						 +objectid+
						 "') and m.type='field' and m.isdefault='1'";
				
				multsql="select m.label_name,m.country,m.isdefault,m.relation_id from tp_sys_multi_lang m "
						+ "where m.relation_id in(select s.id from tp_sys_schemetable s where s.schemetable_id = '"
						 +objectid+"') "
						 +  "and m.type='field' and m.country='"+language+"'";
				
				
			}
			else if(queryType.equals("relatedlist"))
			{
				// For related lists, objectid is matched against layout_id.
				componentsql = "select m.label_name as name,m.country,m.isdefault,m.relation_id as id from tp_sys_multi_lang m "
						+ "where m.relation_id in(select r.id from tp_sys_relatedlist r where r.layout_id = '"
						 +objectid+
						 "') and m.type='relatedlist' and m.isdefault='1'";
				
				multsql="select m.label_name,m.country,m.isdefault,m.relation_id from tp_sys_multi_lang m "
						+ "where m.relation_id in(select r.id from tp_sys_relatedlist r where r.layout_id = '"
						 +objectid+"') "
						 +  "and m.type='relatedlist' and m.country='"+language+"'";
				
			}
			else if(queryType.equals("profile"))
			{
				// The profile, object, app and tab kinds ignore objectid and cover every record of
				// their table.
				componentsql = "select m.label_name as name,m.country,m.isdefault,m.relation_id as id from tp_sys_multi_lang m "
						+ "where m.relation_id in(select p.id from tp_sys_profile p"
						 +
						 ") and m.type='profile' and m.isdefault='1'";
				
				multsql="select m.label_name,m.country,m.isdefault,m.relation_id from tp_sys_multi_lang m "
						+ "where m.relation_id in(select p.id from tp_sys_profile p) "
						 +  "and m.type='profile' and m.country='"+language+"'";
				
			}
			else if(queryType.equals("object"))
			{
				componentsql = "select m.label_name as name,m.country,m.isdefault,m.relation_id as id from tp_sys_multi_lang m "
						+ "where m.relation_id in(select o.id from tp_sys_object o) and m.type='object' and m.isdefault='1'";
				
				
				multsql="select m.label_name,m.country,m.isdefault,m.relation_id from tp_sys_multi_lang m "
						+ "where m.relation_id in(select o.id from tp_sys_object o) "
						 +  "and m.type='object' and m.country='"+language+"'";
				
			}
			else if(queryType.equals("app"))
			{
				componentsql = "select m.label_name as name,m.country,m.isdefault,m.relation_id as id from tp_sys_multi_lang m "
						+ "where m.relation_id in(select app.id from tp_sys_app app) and m.type='app' and m.isdefault='1'";
				
				
				multsql="select m.label_name,m.country,m.isdefault,m.relation_id from tp_sys_multi_lang m "
						+ "where m.relation_id in(select app.id from tp_sys_app app) "
						 +  "and m.type='app' and m.country='"+language+"'";
				
			}else if(queryType.equals("recordtype"))
			{
				// For record types, objectid is matched against related_object. For buttons
				// further down it is matched against obj_id.
				componentsql = "select m.label_name as name,m.country,m.isdefault,m.relation_id as id from tp_sys_multi_lang m "
						+ "where m.relation_id in(select r.id from tp_sys_recordtype r where r.related_object = '"
						 +objectid+
						 "') and m.type='recordtype' and m.isdefault='1'";
				
				multsql="select m.label_name,m.country,m.isdefault,m.relation_id from tp_sys_multi_lang m "
						+ "where m.relation_id in(select r.id from tp_sys_recordtype r where r.related_object = '"
						 +objectid+"') "
						 +  "and m.type='recordtype' and m.country='"+language+"'";
				
			}
			else if(queryType.equals("tab"))
			{
				componentsql = "select m.label_name as name,m.country,m.isdefault,m.relation_id as id from tp_sys_multi_lang m "
						+ "where m.relation_id in(select tab.id from tp_sys_tab tab) and m.type='tab' and m.isdefault='1'";
				
				
				multsql="select m.label_name,m.country,m.isdefault,m.relation_id from tp_sys_multi_lang m "
						+ "where m.relation_id in(select tab.id from tp_sys_tab tab) "
						 +  "and m.type='tab' and m.country='"+language+"'";
				
			}else if(queryType.equals("button"))
			{
				componentsql = "select m.label_name as name,m.country,m.isdefault,m.relation_id as id from tp_sys_multi_lang m "
						+ "where m.relation_id in(select button.id from tp_sys_button button where button.obj_id = '"
						 +objectid+
						 "') and m.type='button' and m.isdefault='1'";
				
				multsql="select m.label_name,m.country,m.isdefault,m.relation_id from tp_sys_multi_lang m "
						+ "where m.relation_id in(select button.id from tp_sys_button button where button.obj_id = '"
						 +objectid+"') "
						 +  "and m.type='button' and m.country='"+language+"'";
				
			}else if(queryType.equals("layoutsection"))
			{
				// Layout sections use only top-level layouts of the object, the same parentid-null
				// filter that layoutList applies.
				componentsql = "select m.label_name as name,m.country,m.isdefault,m.relation_id as id from tp_sys_multi_lang m "
						+ "where m.relation_id in(select layout.id from tp_sys_layout layout where layout.obj_id = '"
						 +objectid+
						 "' and layout.parentid is null) and m.type='layoutsection' and m.isdefault='1'";
				
				multsql="select m.label_name,m.country,m.isdefault,m.relation_id from tp_sys_multi_lang m "
						+ "where m.relation_id in(select layout.id from tp_sys_layout layout where layout.obj_id = '"
						 +objectid+"' and layout.parentid is null) "
						 +  "and m.type='layoutsection' and m.country='"+language+"'";
				
			}
			 List<Map> mlist = queryBySQL(multsql);
			 List<Map> clist = queryBySQL(componentsql);
			 
			 // With no default rows the table gets a single "no records" row.
			 if(clist!=null&&clist.size()>0)
			 {
				 for(int i=0;i<clist.size();i++)
				 {
					 Map cmap=clist.get(i);
					 String name=cmap.get("name")==null?"":cmap.get("name").toString();
					 System.out.println(name);
					 String id=cmap.get("id")==null?"":cmap.get("id").toString();
					 String idAttr = escapeHtml(id);
					 // The id sits inside a JavaScript string inside an HTML attribute, and the
					 // browser decodes HTML entities before the script parses, so the JavaScript
					 // escaping runs first. For example, a'b becomes a\'b and then a\&#39;b; the
					 // attribute decodes to a\'b, and the script reads a'b.
					 String idJs = escapeHtml(escapeJs(id));
					 // Each default label opens a new row. The name is HTML-escaped before it is
					 // inserted into the cell.
					 htmlstr+="<tr class=\"dataRow\"><td class=\"dataCell\" align=\"left\">"+escapeHtml(name)+"&nbsp;</td>";
					 String label_name ="";
					 String relation_id = "";
					 boolean temp = false;
					 // Linear search through the translations for the first row whose relation_id
					 // equals this id. When none matches, label_name stays "", so the translation
					 // cell and both inputs are empty.
					 for(int j=0;j<mlist.size();j++)
					 {
						 Map mmap=mlist.get(j);
						 relation_id=mmap.get("relation_id")==null?"":mmap.get("relation_id").toString();
						 if(relation_id.equals(id))
						 {
							 label_name=mmap.get("label_name")==null?"":mmap.get("label_name").toString();
							 temp = true;
							 break;
						 }
						
					 }
					 // The translation is escaped once here and then reused both as cell text and
					 // inside the value attributes.
					 label_name = escapeHtml(label_name);
					 if(temp==true)
					 {
                          // The element ids are the record id with the prefixes td, inputtd,
                          // lable, hidden and oldvalue, so page script can find each row's parts.
                          // The input cell starts hidden, and oldvalue keeps the label as first
                          // shown.
                          htmlstr+="<td class=\"dataCell\" id=\"td"+idAttr+"\" style=\"display: '';\" align=\"left\" valign=\"middle\" ondblclick=\"ShowElement('"+idJs+"')\" onmouseout=\"cbg(this, 1)\" onmouseover=\"cbg(this, 0)\">"+label_name+"</td>";
                          htmlstr+="<td class=\"dataCell\" id=\"inputtd"+idAttr+"\" style=\"display: none;\" align=\"left\" valign=\"middle\"><input type=\"text\" id=\"lable"+idAttr+"\" size=\"100%\" name=\"lable\" value=\""+label_name+"\" onblur=\"Blur('"+idJs+"')\" ><input type=\"hidden\" id=\"hidden"+idAttr+"\" name=\"hidden\" value=\"\"><input type=\"hidden\" id=\"oldvalue"+idAttr+"\" name=\"oldvalue\" value=\""+label_name+"\"></td>";
					 }
				      else{
				    	  
				    	  htmlstr+="<td class=\"dataCell\" id=\"td"+idAttr+"\" style=\"display: '';\" align=\"left\" valign=\"middle\" ondblclick=\"ShowElement('"+idJs+"')\" onmouseout=\"cbg(this, 1)\" onmouseover=\"cbg(this, 0)\">"+label_name+"</td>";
	                      htmlstr+="<td class=\"dataCell\" id=\"inputtd"+idAttr+"\" style=\"display: none;\" align=\"left\" valign=\"middle\"><input type=\"text\" id=\"lable"+idAttr+"\" size=\"100%\" name=\"lable\" value=\""+label_name+"\" onblur=\"Blur('"+idJs+"')\" ><input type=\"hidden\" id=\"hidden"+idAttr+"\" name=\"hidden\" value=\"\"><input type=\"hidden\" id=\"oldvalue"+idAttr+"\" name=\"oldvalue\" value=\""+label_name+"\"></td>";
					 
				      }
					 
				 }
				 
			 }
			 else
			 {
				 htmlstr+="<tr><td class=\"dataCell\" colspan=\"2\" align=\"left\">"+"暂无记录"+"</td></tr>";
			 }

		}else{
			htmlstr+="<tr><td class=\"dataCell\" colspan=\"2\" align=\"left\">"+"无法显示视图"+"</td></tr>";
		}
		
		// The table is closed on every path, including the "no records" and "no language" rows.
		htmlstr+="</table>";
		System.out.println(htmlstr);
		sr.put("htmlstr", htmlstr);
		sr.setSuccess(true);
		return sr;
	}

	@Override
	public List<Map> queryBySQL(String sql){
		List<Map> result = new ArrayList();
		SQLTemplate query = new SQLTemplate(TpSysUser.class, sql);
		addMapResult(query, result);
		return result;
	}
	
	/**
	 * Starts LanguageOperate on a new thread with the session, the files and the org's URL from
	 * MailContext. Success is returned right away, before the import has finished.
	 */
	private ServiceResult importlang(List<File> files, Map session) throws Exception {
		ServiceResult sr = new ServiceResult();
		MailContext mc = new MailContext();
		UserInfo ui = (UserInfo) session.get("COMMON_USERINFO");
		LanguageOperate LO = new LanguageOperate(session,files,mc.getURL(ui.getOrgId()));
		Thread th = new Thread(LO);
		th.start();
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * Seeds missing default labels for several source tables and inserts them in one call. It then
	 * starts the LanguageOperate export thread with the web root and the requested "type".
	 */
	private ServiceResult export(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		List<TpSysMultiLang> list = new ArrayList();
		Map map = new HashMap();
		// Maps a source table to the type stored on its label rows. HashMap order does not matter
		// here, since every row joins one list.
		map.put("tp_sys_relatedlist", "relatedlist");
		map.put("tp_sys_layout_section", "layoutsection");
		map.put("tp_sys_tab", "tab");
		map.put("tp_sys_recordtype", "recordtype");
		for(Object o4 : map.keySet()){
			// The left join keeps a record only when it has no label row at all. A record with no
			// match has a null mid and is kept. A record whose label row has a null label_name
			// passes the inner filter but is then dropped because mid is not null.
			String sql = "select tt.id,tt.name from (select m.id mid,r.name as name,r.id as id "
					+ "from "+o4.toString()+" r left join tp_sys_multi_lang m on r.id=m.relation_id where m.label_name is null)tt where tt.mid is null";
			List<Map> maplist=queryBySQL(sql);
		    for(int i=0;i<maplist.size();i++){
		       String st="select * from ";
		       TpSysMultiLang m = new TpSysMultiLang();
		       m.setLabelName((String)maplist.get(i).get("name"));
		       m.setCountry("zh");
		       m.setRelationId((String)maplist.get(i).get("id"));
		       m.setType((String)map.get(o4));
		       m.setIsdefault("1");
		       list.add(m);
		    }
		}
		// The same pattern is repeated for tables whose name column differs: profilename,
		// permission_name, label, appname and schemetable_name. Each table gets its own type.
		String sql = "select tt.id,tt.name from (select m.id mid,r.profilename as name,r.id as id "
				+ "from tp_sys_profile r left join tp_sys_multi_lang m on r.id=m.relation_id where m.label_name is null)tt where tt.mid is null";
		List<Map> maplist=queryBySQL(sql);
	    for(int i=0;i<maplist.size();i++){
	       TpSysMultiLang m = new TpSysMultiLang();
	       m.setLabelName((String)maplist.get(i).get("name"));
	       m.setCountry("zh");
	       m.setRelationId((String)maplist.get(i).get("id"));
	       m.setType("profile");
	       m.setIsdefault("1");
	       list.add(m);
	    }
	    sql = "select tt.id,tt.name from (select m.id mid,r.permission_name as name,r.id as id "
				+ "from tp_sys_profile_permission r left join tp_sys_multi_lang m on r.id=m.relation_id where m.label_name is null)tt where tt.mid is null";
		maplist=queryBySQL(sql);
	    for(int i=0;i<maplist.size();i++){
		    TpSysMultiLang m = new TpSysMultiLang();
		    m.setLabelName((String)maplist.get(i).get("name"));
		    m.setCountry("zh");
		    m.setRelationId((String)maplist.get(i).get("id"));
		    m.setType("permission");
		    m.setIsdefault("1");
		    list.add(m);
		}
		sql = "select tt.id,tt.name from (select m.id mid,r.label as name,r.id as id "
				+ "from tp_sys_object r left join tp_sys_multi_lang m on r.id=m.relation_id where m.label_name is null)tt where tt.mid is null";
		maplist=queryBySQL(sql);
	    for(int i=0;i<maplist.size();i++){
		    TpSysMultiLang m = new TpSysMultiLang();
		    m.setLabelName((String)maplist.get(i).get("name"));
		    m.setCountry("zh");
		    m.setRelationId((String)maplist.get(i).get("id"));
		    m.setType("object");
		    m.setIsdefault("1");
		    list.add(m);
		}
		sql = "select tt.id,tt.name from (select m.id mid,r.appname as name,r.id as id "
				+ "from tp_sys_app r left join tp_sys_multi_lang m on r.id=m.relation_id where m.label_name is null)tt where tt.mid is null";
		maplist=queryBySQL(sql);
	    for(int i=0;i<maplist.size();i++){
		    TpSysMultiLang m = new TpSysMultiLang();
		    m.setLabelName((String)maplist.get(i).get("name"));
		    m.setCountry("zh");
		    m.setRelationId((String)maplist.get(i).get("id"));
		    m.setType("app");
		    m.setIsdefault("1");
		    list.add(m);
		}
		sql = "select tt.id,tt.name from (select m.id mid,r.schemetable_name as name,r.id as id "
				+ "from tp_sys_schemetable r left join tp_sys_multi_lang m on r.id=m.relation_id where m.label_name is null)tt where tt.mid is null";
		maplist=queryBySQL(sql);
	    for(int i=0;i<maplist.size();i++){
		    TpSysMultiLang m = new TpSysMultiLang();
		    m.setLabelName((String)maplist.get(i).get("name"));
		    m.setCountry("zh");
		    m.setRelationId((String)maplist.get(i).get("id"));
		    m.setType("field");
		    m.setIsdefault("1");
		    list.add(m);
		}
	    sql = "select tt.id,tt.name from (select m.id mid,r.label as name,r.id as id "
				+ "from tp_sys_button r left join tp_sys_multi_lang m on r.id=m.relation_id where m.label_name is null)tt where tt.mid is null";
		maplist=queryBySQL(sql);
	    for(int i=0;i<maplist.size();i++){
		    TpSysMultiLang m = new TpSysMultiLang();
		    m.setLabelName((String)maplist.get(i).get("name"));
		    m.setCountry("zh");
		    m.setRelationId((String)maplist.get(i).get("id"));
		    m.setType("button");
		    m.setIsdefault("1");
		    list.add(m);
		}
		// All seeded rows go in one insert call. With nothing missing, the list is empty.
		insert(list,"bcb");
		String root = ServletActionContext.getRequest().getRealPath("/");
		MailContext mc = new MailContext();
		Map session = WebUtils.getSession();
		UserInfo ui = (UserInfo) session.get("COMMON_USERINFO");
		// This constructor takes the web root and the export type, unlike the file-list
		// constructor used by importlang.
		LanguageOperate LO = new LanguageOperate(session,root,(String)vs.get("type"),mc.getURL(ui.getOrgId()));
		Thread th = new Thread(LO);
		th.start();
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * Unpacks every zip entry into path and returns the files written. On a zip or I/O error the
	 * trace is printed and the files collected so far are returned.
	 */
	private List extract(File file,String path) {
		List<File> list = new ArrayList();
		InputStream in = null;
		OutputStream out = null;
		byte[] b = new byte[512];
		int length;
		try {
			File dir = new File(path);
			dir.mkdirs();
			// The trailing separator keeps a sibling such as "/data/7/abc2" from passing a prefix
			// test meant for "/data/7/abc".
			String dirPath = dir.getCanonicalPath() + File.separator;
			ZipFile zipfile = new ZipFile(file);
			Enumeration enumeration = zipfile.entries();
			while(enumeration.hasMoreElements()){
				ZipEntry zipentry = (ZipEntry)enumeration.nextElement();
	            // The canonical form resolves ".." parts, so an entry named "../x" resolves
	            // outside dirPath and is skipped.
	            File tempfile = new File(new StringBuilder(path).append("/").append(zipentry.getName()).toString());
	            // skip entries that would land outside the target directory
	            if(!tempfile.getCanonicalPath().startsWith(dirPath)){
	                continue;
	            }
	            out = new FileOutputStream(tempfile);
	            // The file is listed before its bytes are copied, so after an error the returned
	            // list can include a partly written file.
	            list.add(tempfile);
	            in = zipfile.getInputStream(zipentry);
	            // Copies the entry in 512-byte chunks until read returns -1.
	            while ((length = in.read(b)) > 0) {
	                out.write(b, 0, length);
	            }
	            out.close();
	            in.close();
			}
			zipfile.close();
			return list;
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Sets both the stream buffers and the chunk size used by copy.
	 */
	public final int BUFFER_SIZE = 512;
	/**
	 * Copies from into to, creating or overwriting to. Errors are printed and not rethrown, so
	 * callers go on even if the copy failed.
	 */
	public void copy(File from, File to) {
        try {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new BufferedInputStream(new FileInputStream(from), BUFFER_SIZE);
                out = new BufferedOutputStream(new FileOutputStream(to), BUFFER_SIZE);
                byte[] buffer = new byte[BUFFER_SIZE];
                int length;
                while((length = in.read(buffer)) > 0){
                    out.write(buffer, 0, length);
                }
            } finally {
                // Each stream is closed only if it was opened. If opening to fails, from is still
                // closed.
                if (null != in) {
                    in.close();
                }
                if (null != out) {
                    out.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
