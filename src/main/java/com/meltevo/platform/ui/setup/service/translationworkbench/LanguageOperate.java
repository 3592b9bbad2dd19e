/*
 * Runs as a background task that either exports translatable labels and picklist code values for
 * the current user's organization into UTF-8 property files, or imports such files back into the
 * database, and then emails the user the outcome. The constructor used decides the mode: the
 * export constructors set type and root, the import constructors set the file list, and run()
 * branches on whether type is non-empty. Export builds "Key.path=value" lines from SQL rows
 * through asswmbly, writes them with writeLang under root/data/<orgId>/<random>, and zips the
 * files for the multi-language modes. Import reads the language from each file's first line and
 * upserts TpSysMultiLang and TpSysCode rows through update and insert. All queries and commits
 * share the one DataContext ctxt, which is picked from the session user's database index.
 */
package com.meltevo.platform.ui.setup.service.translationworkbench;

import com.zentario.core.utils.ConfUtil;
import com.meltevo.common.UserInfo;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.dbu.oltp.TpSysCode;
import com.meltevo.dbu.oltp.TpSysEmailtemplate;
import com.meltevo.dbu.oltp.TpSysLang;
import com.meltevo.dbu.oltp.TpSysMultiLang;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.common.service.emailservice.SendEmailService;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.util.BeanUtils;
import com.meltevo.util.IDGenerator;
import com.meltevo.util.RandomString;
import com.meltevo.util.TimeUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.mail.internet.InternetAddress;

import org.apache.cayenne.CayenneDataObject;
import org.apache.cayenne.DataRow;
import org.apache.cayenne.ObjectId;
import org.apache.cayenne.Persistent;
import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SQLTemplate;
import org.apache.cayenne.query.SelectQuery;

/**
 * @Description: 语言导入导出
 */
public class LanguageOperate implements Runnable{

	/**
	 * Per-user DataContext shared by every query, update and insert in this class, so a commit in
	 * update or insert flushes every change pending in it, and a rollback discards them all.
	 */
	DataContext ctxt;
	//用户会话
	Map session;
	/**
	 * Default value put into the {!domain} placeholder of the export email; only the constructors
	 * that take a url argument replace it.
	 */
	String url = "https://app1.platform.example";
	//导出类型	
	String type;
	//导入的文件
	List<File> listfile;
	/**
	 * Read from session key "COMMON_USERINFO"; it supplies the org id, user id, user name and
	 * database index used throughout.
	 */
	UserInfo ui;
	//项目路径
	String root;
	
	/**
	 * 导出
	 * @param session
	 * @param root
	 * @param type
	 */
	public LanguageOperate(Map session, String root, String type){
		// The session must hold a UserInfo under "COMMON_USERINFO", otherwise ui is null and
		// getDbIndex throws. listfile stays null here, so run() only works in export mode, which
		// needs a non-empty type.
		this.session = session;
		ui = (UserInfo) session.get("COMMON_USERINFO");
		ctxt = DButil.getUserContext(ui.getDbIndex());
		this.type = type;
		this.root = root;
	}
	
	/**
	 * 导出
	 * @param session
	 * @param root
	 * @param type
	 * @param url
	 */
	public LanguageOperate(Map session, String root, String type, String url){
		// Same setup as the three-argument export constructor, plus a url that replaces the
		// default {!domain} value in the email.
		this.session = session;
		ui = (UserInfo) session.get("COMMON_USERINFO");
		ctxt = DButil.getUserContext(ui.getDbIndex());
		this.type = type;
		this.root = root;
		this.url = url;
	}
	
	/**
	 * 导入
	 * @param session
	 * @param files
	 */
	public LanguageOperate(Map session,List<File> files){
		// type stays null, and that null is what sends run() into the import branch.
		this.session = session;
		ui = (UserInfo) session.get("COMMON_USERINFO");
		ctxt = DButil.getUserContext(ui.getDbIndex());
		listfile = files;
	}
	
	/**
	 * 导入
	 * @param session
	 * @param files
	 * @param url
	 */
	public LanguageOperate(Map session,List<File> files, String url){
		this.session = session;
		ui = (UserInfo) session.get("COMMON_USERINFO");
		ctxt = DButil.getUserContext(ui.getDbIndex());
		listfile = files;
		this.url = url;
	}
	
	/**
	 * Export mode notifies the user with the download location. Import mode notifies the user with
	 * a success or partial-failure message. Any exception raised during the lookup or mail step is
	 * caught and dropped, so run() returns normally.
	 */
	public void run(){
		//导出
		if(type != null && !"".equals(type)){
			// The returned map carries "path" (the random 20-digit directory name) and "name" (a
			// single .property file name for "source", a random zip name for the other types).
			Map map = export(type, root, ui.getOrgId());
			String len = "";
			// Builds a two-digit length prefix for the org id, so the receiver can split org id
			// from file name: org id "ABC12" has length 5 and gives "05", and a 15-character id
			// gives "15". The result is path + len + orgId + name, for example "<20
			// digits>05ABC12<name>", which fills {!name} in the mail.
			if(ui.getOrgId().length()<10){
				len = "0"+ui.getOrgId().length();
			}else{
				len = ui.getOrgId().length()+"";
			}
			String pathandname = map.get("path")+len+ui.getOrgId()+map.get("name").toString();
			
			try{
				//查询用户
				Expression exp = Expression.fromString("id='"+ui.getUserId()+"'");
				SelectQuery query = new SelectQuery(TpSysUser.class, exp);
				List<TpSysUser> userlist = ctxt.performQuery(query);
				// With no user row for the session's user id there is no recipient, so nothing is
				// sent.
				if(userlist.size()<1){
					return;
				}
				InternetAddress[] to  = new InternetAddress[1];
				to[0] = new InternetAddress(userlist.get(0).getEmail());
				
				//查询邮件模板
				exp = Expression.fromString("apiCode='DCFYSJ'");
				query = new SelectQuery(TpSysEmailtemplate.class, exp);
				List<TpSysEmailtemplate> elist = ctxt.performQuery(query);
				if(elist.size()<1){
					return;
				}
				
				SendEmailService ses = new SendEmailService(ui);
				String Mainbody = elist.get(0).getMainbody();
				// Three placeholders are replaced in the template body: the user name, the
				// combined path-and-name string, and the domain url.
				Mainbody = Mainbody.replace("{!User.username}", ui.getUserName());
				Mainbody = Mainbody.replace("{!name}", pathandname);
				Mainbody = Mainbody.replace("{!domain}", url);
				
				ses.sendTxt(elist.get(0).getTitle(), Mainbody, to, null, null);
				
			}catch(Exception e){
				
			}
			
		}else{//导入
			// map records only a failure: "success" becomes "0" if any file's readLang result has
			// it. Otherwise the key stays absent, which counts as success below. tmap is
			// overwritten on each pass.
			Map map = new HashMap();
			Map tmap = new HashMap();
			for(int i=0;i<listfile.size();i++){
				tmap = readLang(listfile.get(i));
				if("0".equals(tmap.get("success"))){
					map.put("success", "0");
				}
			}
			
			try{
				//查询用户
				Expression exp = Expression.fromString("id='"+ui.getUserId()+"'");
				SelectQuery query = new SelectQuery(TpSysUser.class, exp);
				List<TpSysUser> userlist = ctxt.performQuery(query);
				if(userlist.size()<1){
					return;
				}
				InternetAddress[] to  = new InternetAddress[1];
				to[0] = new InternetAddress(userlist.get(0).getEmail());
				
				// subject holds the template's apiCode, not the mail subject. The actual subject
				// is the template's title.
				String subject ="DRCG";//导入成功
				if("0".equals(map.get("success"))){
					subject = "DRFYSJ";//部分数据导入失败
				}
				//查询邮件模板
				exp = Expression.fromString("apiCode='"+subject+"'");
				query = new SelectQuery(TpSysEmailtemplate.class, exp);
				List<TpSysEmailtemplate> elist = ctxt.performQuery(query);
				if(elist.size()<1){
					return;
				}
				
				SendEmailService ses = new SendEmailService(ui);
				// The import mail only fills the user-name placeholder; it names no file.
				String context = elist.get(0).getMainbody();
				context = context.replace("{!User.username}", ui.getUserName());
				
				ses.sendTxt(elist.get(0).getTitle(), context, to, null, null);
			}catch(Exception e){
				
			}
			
			
		}
		
	}
	
	/**
	 * 导入解析
	 * @param file
	 * @return
	 */
	private Map readLang(File file){
		// Returns an empty map on success, or "success"="0" plus a message. The file is opened
		// twice: once with a FileReader, only to read the header line, and again through a UTF-8
		// reader for the entries.
		Map ret = new HashMap();
		try{
			FileReader fr = new FileReader(file);
			BufferedReader read = new BufferedReader(fr);
			String langs = read.readLine();//Language=zh_CN
			String lang = "zh_CN";
			// The header must contain "=", as in "Language=en_US". Otherwise the file is rejected
			// before any database work.
			if(langs.indexOf("=")==-1){
				ret.put("success", "0");
				ret.put("message","不存在的语言，请修改后重新导入");
				return ret;
			}
			// Takes the text between the first and second "=": "Language=en_US" gives "en_US".
			lang = langs.split("=")[1];
			// A zh_CN file returns an empty result, which run() counts as success. Nothing is
			// imported and the file is not deleted.
			if("zh_CN".equals(lang)){
				return ret;
			}
			// The language must exist with this value and isenable 'true'. Its id, not its value,
			// is what the upserts store as country or lang.
			Expression exp = ExpressionFactory.matchExp("value", lang).andExp(ExpressionFactory.matchExp("isenable", "true"));
			SelectQuery query = new SelectQuery(TpSysLang.class, exp);
			List<TpSysLang> list = ctxt.performQuery(query);
			if(list.size()<1){
				ret.put("success", "0");
				ret.put("message", "不存在的语言，请修改后重新导入");
				return ret;
			}
			
			FileInputStream ips = new FileInputStream(file);
			InputStreamReader isr = new InputStreamReader(ips, "UTF-8");
			BufferedReader br = new BufferedReader(isr);
			// Skips the header line, which was already parsed through the first reader.
			br.readLine();
			Map mmap = new HashMap();
			Map cmap = new HashMap();
			String temp = "";
			String tempkey = "";
			String tempvalue = "";
			while((temp = br.readLine())!=null){
				// Lines without "=" are ignored. The key is the text before the first "=" and the
				// value is everything after it, so "Object.Account=A=B" stores "A=B". The
				// PicklistValue test scans the whole line, so a value containing that word also
				// routes the line to the code map.
				if(temp.indexOf("=")!=-1){
					tempkey = temp.substring(0,temp.indexOf("="));
					tempvalue = temp.substring(temp.indexOf("=")+1);
					if(temp.indexOf("PicklistValue")==-1){//多语言
						mmap.put(tempkey, tempvalue);
					}else{//公共代码
						cmap.put(tempkey, tempvalue);
					}
				}
			}
			// Both upserts run even if the first one reported failures; either one can set the
			// partial-failure message.
			Map m = langParseAndInsert(list.get(0).getId(),mmap);
			if("0".equals(m.get("success"))){
				ret.put("success", "0");
				ret.put("message", "部分数据导入失败");
			}
			m = codeParseAndInsert(list.get(0).getId(),cmap);
			if("0".equals(m.get("success"))){
				ret.put("success", "0");
				ret.put("message", "部分数据导入失败");
			}
			fr.close();
			read.close();
			ips.close();
			isr.close();
			br.close();
			// The uploaded file is deleted only when parsing reaches this point without an
			// exception.
			file.delete();
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 解析Label并且插入数据
	 * @param lang
	 * @param map
	 * @return
	 */
	private Map langParseAndInsert(String lang,Map map){
		// For each default (isdefault='1') non-label multi-lang row, the SQL builds the same key
		// the export writes, such as "Object.<table>" or "Button.<object>.<button>". A row whose
		// type is none of the listed cases gets a null str, and map.get(null) on a HashMap returns
		// null, so such rows are skipped.
		Map ret = new HashMap();
		String sql = "select m.country,m.type,m.isdefault,m.relation_id , case  when m.type='field'    then 'CustomField.'||(select (select o.schemetable_name from tp_sys_object o where o.id=s.schemetable_id)||'.'||s.schemefield_name from tp_sys_schemetable s where s.id=m.relation_id)  when m.type='relatedlist'    then 'RelatedList.'||(select (select layout.name from tp_sys_layout layout where layout.id=relatedlist.layout_id)||'.'||relatedlist.name from tp_sys_relatedlist relatedlist where relatedlist.id=m.relation_id)   when m.type='profile'    then 'Profile.'||(select p.profilename from tp_sys_profile p where p.id=m.relation_id)   when m.type='permission'    then 'Permission.'||(select pm.permission_code from tp_sys_profile_permission pm where pm.id=m.relation_id)   when m.type='object'    then 'Object.'||(select o.schemetable_name from tp_sys_object o where o.id=m.relation_id)  when m.type='app'   then 'App.'||(select app.appname from tp_sys_app app where app.id=m.relation_id)   when m.type='recordtype'    then 'RecordType.'||(select (select o.schemetable_name from tp_sys_object o where o.id=r.related_object)||'.'||r.name from tp_sys_recordtype r where r.id=m.relation_id)   when m.type='layoutsection'    then 'LayoutSection.'||(select (select (select o.schemetable_name from tp_sys_object o where o.id=layout.obj_id)||'.'||layout.name from tp_sys_layout layout where layout.id=ls.layout_id)||'.'||ls.name from tp_sys_layout_section ls where ls.id=m.relation_id)   when m.type='tab'    then 'Tab.'||(select tab.name from tp_sys_tab tab where tab.id=m.relation_id)   when m.type='button'    then 'Button.'||(select (select o.schemetable_name from tp_sys_object o where o.id=button.obj_id)||'.'||button.name from tp_sys_button button where button.id=m.relation_id)   end as str  from tp_sys_multi_lang m where m.type!='label' and m.isdefault='1' order by str asc";
		// Column names are converted by queryBySQL, so relation_id is read back as relationId, as
		// the lookups below expect.
		List<Map> list = queryBySQL(sql);
		// Existing translations for this language are stored with country set to the language id.
		Expression exp = Expression.fromString("country='"+lang+"'");
		SelectQuery query = new SelectQuery(TpSysMultiLang.class, exp);
		// tlist is loaded once, so rows inserted during this loop are not seen by later
		// iterations.
		List<TpSysMultiLang> tlist = ctxt.performQuery(query);
		for(int i=0;i<list.size();i++){
			// Only default rows whose key appears in the imported file are processed. Keys in the
			// file that match no default row are ignored.
			if(map.get(list.get(i).get("str"))!=null){
				boolean b = true;
				for(int j=0;j<tlist.size();j++){
					// A translation matches its default row by relationId. It is updated only when
					// its current label is non-null and differs from the file's text. Either way,
					// finding a match prevents an insert.
					if(list.get(i).get("relationId").equals(tlist.get(j).getRelationId())){
						b = false;
						if(tlist.get(j).getLabelName()!=null && !tlist.get(j).getLabelName().equals(map.get(list.get(i).get("str")))){
							tlist.get(j).setLabelName((String) map.get(list.get(i).get("str")));
							try{
								// The row came from ctxt, so update takes its non-transient path:
								// it stamps the last-modify fields and commits. On failure, the
								// context is rolled back, the row is flagged "0", and the loop
								// continues.
								update(tlist.get(j));
							}catch(Exception e){
								ret.put("success", "0");
							}
						}
						break;
					}
				}
				if(b){
					// With no existing translation, a new non-default row is created. It copies
					// relationId and type from the default row and stores the language id as
					// country.
					TpSysMultiLang ml = new TpSysMultiLang();
					ml.setLabelName((String) map.get(list.get(i).get("str")));
					ml.setCountry(lang);
					ml.setRelationId((String) list.get(i).get("relationId"));
					ml.setType((String) list.get(i).get("type"));
					ml.setIsdefault("0");
					try{
						insert(ml, "bcb");
					}catch(Exception e){
						ret.put("success", "0");
					}
				}
				
			}
		}
		return ret;
	}
	
	/**
	 * 解析代码值并且插入数据
	 * @param lang
	 * @param map
	 * @return
	 */
	private Map codeParseAndInsert(String lang,Map map){
		// Only base codes (render='-1') are selected, so the CASE always yields c.codevalue and
		// the key is "PicklistValue.<table>.<field>.<codevalue>". A translated code row points
		// back to its base code by holding the base id in render.
		Map ret = new HashMap();
		String sql = "select c.id,c.codetype,'PicklistValue.'||(select (select o.schemetable_name from tp_sys_object o where o.id=s.schemetable_id)||'.'||s.schemefield_name from tp_sys_schemetable s where s.id=c.codetype)||'.'||case when c.render='-1' then c.codevalue else (select c1.codevalue from tp_sys_code c1 where c.render=c1.id) end as str from tp_sys_code c where c.render='-1'";
		List<Map> list = queryBySQL(sql);
		// Existing code rows for this language id are loaded once, before the loop.
		Expression exp = Expression.fromString("lang='"+lang+"'");
		SelectQuery query = new SelectQuery(TpSysCode.class, exp);
		List<TpSysCode> clist = ctxt.performQuery(query);
		for(int i=0;i<list.size();i++){
			if(map.get(list.get(i).get("str"))!=null){
				boolean b = true;
				for(int j=0;j<clist.size();j++){
					// The match is by render equal to the base code's id. Unlike labels, the code
					// value is overwritten and committed even when it is unchanged.
					if(list.get(i).get("id").equals(clist.get(j).getRender())){
						b = false;
						clist.get(j).setCodevalue((String) map.get(list.get(i).get("str")));
						try{
							update(clist.get(j));
						}catch(Exception e){
							ret.put("success", "0");
						}
						break;
					}
				}
				if(b){
					// The new translated code keeps the base code's codetype and points back
					// through render. It is stored as active and not default.
					TpSysCode code = new TpSysCode();
					code.setCodetype((String) list.get(i).get("codetype"));
					code.setCodevalue((String) map.get(list.get(i).get("str")));
					code.setLang(lang);
					code.setRender((String) list.get(i).get("id"));
					code.setIsdefault("0");
					code.setIsactive("1");
					try{
						insert(code, "bba");
					}catch(Exception e){
						e.printStackTrace();
						ret.put("success", "0");
					}
				}
				
			}
		}
		return ret;
	}
	
	/**
	 * 导出
	 * @param type
	 * @param root
	 * @param orgid
	 * @return
	 */
	private Map export(String type,String root,String orgid){
		// Files go into root + "data/<orgId>/<20 random digits>", so root must end with a path
		// separator. The random name keeps concurrent exports apart.
		Map ret = new HashMap();
		//生成随机目录名
		RandomString rs = new RandomString();
		String randompath = rs.getNumber(20);
		ret.put("path", randompath);
		//存放目录
		String relativepath = "data/"+orgid+"/"+randompath;
		File file = new File(root+relativepath);
		if(!file.exists()){
			file.mkdirs();
		}
		
		// "source" writes one file for the default language, listing every key with an empty
		// value, as in "Object.Account=". The result name is that file, not a zip.
		if("source".equals(type)){
			//导出默认语言
			String sql = "select case  when m.type='field'    then 'CustomField.'||(select (select o.schemetable_name from tp_sys_object o where o.id=s.schemetable_id)||'.'||s.schemefield_name from tp_sys_schemetable s where s.id=m.relation_id)||'='  when m.type='relatedlist'    then 'RelatedList.'||(select (select layout.name from tp_sys_layout layout where layout.id=relatedlist.layout_id)||'.'||relatedlist.name from tp_sys_relatedlist relatedlist where relatedlist.id=m.relation_id)||'='   when m.type='profile'    then 'Profile.'||(select p.profilename from tp_sys_profile p where p.id=m.relation_id)||'='   when m.type='permission'    then 'Permission.'||(select pm.permission_code from tp_sys_profile_permission pm where pm.id=m.relation_id)||'='   when m.type='object'    then 'Object.'||(select o.schemetable_name from tp_sys_object o where o.id=m.relation_id)||'='  when m.type='app'   then 'App.'||(select app.appname from tp_sys_app app where app.id=m.relation_id)||'='   when m.type='recordtype'    then 'RecordType.'||(select (select o.schemetable_name from tp_sys_object o where o.id=r.related_object)||'.'||r.name from tp_sys_recordtype r where r.id=m.relation_id)||'='   when m.type='layoutsection'    then 'LayoutSection.'||(select (select (select o.schemetable_name from tp_sys_object o where o.id=layout.obj_id)||'.'||layout.name from tp_sys_layout layout where layout.id=ls.layout_id)||'.'||ls.name from tp_sys_layout_section ls where ls.id=m.relation_id)||'='   when m.type='tab'    then 'Tab.'||(select tab.name from tp_sys_tab tab where tab.id=m.relation_id)||'='   when m.type='button'    then 'Button.'||(select (select o.schemetable_name from tp_sys_object o where o.id=button.obj_id)||'.'||button.name from tp_sys_button button where button.id=m.relation_id)||'='   end as str  from tp_sys_multi_lang m where m.type!='label' and m.isdefault='1'";
			List<Map> list = queryBySQL(sql);
			
			// Only base picklist codes are listed, keyed by their own code value.
			sql = "select 'PicklistValue.'||(select (select o.schemetable_name from tp_sys_object o where o.id=s.schemetable_id)||'.'||s.schemefield_name from tp_sys_schemetable s where s.id=c.codetype)||'.'||c.codevalue||'='  str from tp_sys_code c where c.render='-1'";
			List<Map> clist = queryBySQL(sql);
			
			// The header uses the value of the first language row flagged isdefault 'true', or
			// "zh_CN" if there is none.
			Expression exp = Expression.fromString("isdefault='true'");
			SelectQuery query = new SelectQuery(TpSysLang.class, exp);
			List<TpSysLang> langlist = ctxt.performQuery(query);
			String lang = "zh_CN";
			if(langlist.size()>0){
				lang = langlist.get(0).getValue();
			}
			// Only the label part carries the "Language=" header; the code part is appended after
			// it without one.
			String str = asswmbly(lang,list,true);
			String cstr = asswmbly(lang,clist,false);
			//写入文件
			String name = TimeUtil.formatDateNoHour(new Date())+"_"+type+"_"+lang+".property";
			ret.put("name", name);
			File fileandname = new File(root+relativepath+"/"+name);
			if(!writeLang(fileandname,str+cstr)){
				ret.put("success", "0");
			}
			
		}else if("untranslated".equals(type)){//未翻译
			//查询数据，筛选出已经翻译的lang和code
			String sql = "select m.label_name,m.country,m.isdefault,m.relation_id ,case  when m.type='field'    then 'CustomField.'||(select (select o.schemetable_name from tp_sys_object o where o.id=s.schemetable_id)||'.'||s.schemefield_name from tp_sys_schemetable s where s.id=m.relation_id)||'='  when m.type='relatedlist'    then 'RelatedList.'||(select (select layout.name from tp_sys_layout layout where layout.id=relatedlist.layout_id)||'.'||relatedlist.name from tp_sys_relatedlist relatedlist where relatedlist.id=m.relation_id)||'='   when m.type='profile'    then 'Profile.'||(select p.profilename from tp_sys_profile p where p.id=m.relation_id)||'='   when m.type='permission'    then 'Permission.'||(select pm.permission_code from tp_sys_profile_permission pm where pm.id=m.relation_id)||'='   when m.type='object'    then 'Object.'||(select o.schemetable_name from tp_sys_object o where o.id=m.relation_id)||'='  when m.type='app'   then 'App.'||(select app.appname from tp_sys_app app where app.id=m.relation_id)||'='   when m.type='recordtype'    then 'RecordType.'||(select (select o.schemetable_name from tp_sys_object o where o.id=r.related_object)||'.'||r.name from tp_sys_recordtype r where r.id=m.relation_id)||'='   when m.type='layoutsection'    then 'LayoutSection.'||(select (select (select o.schemetable_name from tp_sys_object o where o.id=layout.obj_id)||'.'||layout.name from tp_sys_layout layout where layout.id=ls.layout_id)||'.'||ls.name from tp_sys_layout_section ls where ls.id=m.relation_id)||'='   when m.type='tab'    then 'Tab.'||(select tab.name from tp_sys_tab tab where tab.id=m.relation_id)||'='   when m.type='button'    then 'Button.'||(select (select o.schemetable_name from tp_sys_object o where o.id=button.obj_id)||'.'||button.name from tp_sys_button button where button.id=m.relation_id)||'='   end as str  from tp_sys_multi_lang m where m.type!='label' order by str asc";
			List<Map> mlist = queryBySQL(sql);
			// For a translated code, the key is built from its base code's value through render,
			// so a translation and its base share one key. That shared key is what lets languages
			// be compared below.
			sql = "select c.codetype,c.codevalue,c.lang,case when c.render='-1' then c.codetype else c.render end as render,'PicklistValue.'||(select (select o.schemetable_name from tp_sys_object o where o.id=s.schemetable_id)||'.'||s.schemefield_name from tp_sys_schemetable s where s.id=c.codetype)||'.'||case when c.render='-1' then c.codevalue else (select c1.codevalue from tp_sys_code c1 where c.render=c1.id) end||'=' as str from tp_sys_code c ";
			List<Map> clist = queryBySQL(sql);
			
			Expression exp = Expression.fromString("isenable='true'");
			SelectQuery query = new SelectQuery(TpSysLang.class, exp);
			List<TpSysLang> langlist = ctxt.performQuery(query);
			
			Map mall = new HashMap();
			Map call = new HashMap();
			//筛选数据
			for(int i=0;i<langlist.size();i++){
				Map mmap = new HashMap();
				for(int j=0;j<mlist.size();j++){
					if(langlist.get(i).getId().equals(mlist.get(j).get("country")) && mlist.get(j).get("str")!=null){
						mmap.put(mlist.get(j).get("relationId"), mlist.get(j).get("str").toString() + mlist.get(j).get("labelName"));
					}
				}
				mall.put(langlist.get(i).getId(), mmap);
				Map cmap = new HashMap();
				for(int j=0;j<clist.size();j++){
					if(langlist.get(i).getId().equals(clist.get(j).get("lang"))){
						cmap.put(clist.get(j).get("str"), clist.get(j).get("str").toString() + clist.get(j).get("codevalue"));
					}
				}
				call.put(langlist.get(i).getId(), cmap);
			}
			String defaultlang = "";
			String defaultvalue = "";
			// The first enabled language flagged isdefault "true" becomes the default. If none is
			// flagged, the loop ends on the last enabled language, which becomes the default.
			for(int i=0;i<langlist.size();i++){
				defaultlang = langlist.get(i).getId();
				defaultvalue = langlist.get(i).getValue();
				if("true".equals(langlist.get(i).getIsdefault())){
					break;
				}
			}
			Map defaultmmap = (Map) mall.get(defaultlang);
			Map defaultcmap = (Map) call.get(defaultlang);
			
			// The default language's file lists all of its own entries with their texts.
			String str = asswmbly(defaultvalue,defaultmmap,true);
			String cstr = asswmbly(defaultvalue,defaultcmap,false);
			//写入文件
			String tname = TimeUtil.formatDateNoHour(new Date())+"_"+type+"_"+defaultvalue+".property";
			File fileandtname = new File(root+relativepath+"/"+tname);
			writeLang(fileandtname,str+cstr);
			
			//组装数据
			for(int i=0;i<langlist.size();i++){
				if(!defaultlang.equals(langlist.get(i).getId())){
					Map lackmmap = new HashMap();
					Map tempmmap = (Map) mall.get(langlist.get(i).getId());
					for(Object o1 : defaultmmap.keySet()){
						if(tempmmap.get(o1)==null){
							lackmmap.put(o1, defaultmmap.get(o1));
						}
					}
					
					Map lackcmap = new HashMap();
					Map tempcmap = (Map) call.get(langlist.get(i).getId());
					for(Object o1 : defaultcmap.keySet()){
						if(tempcmap.get(o1)==null){
							lackcmap.put(o1, defaultcmap.get(o1));
						}
					}
					str = asswmbly(langlist.get(i).getValue(),lackmmap,true);
					cstr = asswmbly(langlist.get(i).getValue(),lackcmap,false);
					//写入文件
					String name = TimeUtil.formatDateNoHour(new Date())+"_"+type+"_"+langlist.get(i).getValue()+".property";
					File fileandname = new File(root+relativepath+"/"+name);
					if(!writeLang(fileandname,str+cstr)){
						ret.put("success", "0");
					}
				}
			}
			
			// The directory is listed before the zip is created, so the archive does not contain
			// itself. Each file is deleted once it is copied, leaving only the zip behind.
			File[] files = file.listFiles();
			String filename = rs.getNumber(20)+".zip";
			ret.put("name", filename);	
			try{
				ZipOutputStream out = new ZipOutputStream(new FileOutputStream(root+relativepath+"\\"+filename));   
				for(int i=0;i<files.length;i++){
					out.putNextEntry(new ZipEntry(files[i].getName()));
					FileInputStream in = new FileInputStream(files[i]);   
					int bb = 0;  
			        // Copies one byte at a time from the file into the current zip entry.
			        while((bb = in.read())!=-1){  
			            out.write(bb); 
			        } 
			        in.close();
			        files[i].delete();//删除文件
				}  
				out.close(); 
			}catch(FileNotFoundException e){
				e.printStackTrace();
			}catch(IOException e){
				e.printStackTrace();
			}
			
		}else if("all".equals(type)){//所有
			// Same data loading as "untranslated"; the difference is how the files are assembled
			// below.
			String sql = "select m.label_name,m.country,m.isdefault,m.relation_id ,case  when m.type='field'    then 'CustomField.'||(select (select o.schemetable_name from tp_sys_object o where o.id=s.schemetable_id)||'.'||s.schemefield_name from tp_sys_schemetable s where s.id=m.relation_id)||'='  when m.type='relatedlist'    then 'RelatedList.'||(select (select layout.name from tp_sys_layout layout where layout.id=relatedlist.layout_id)||'.'||relatedlist.name from tp_sys_relatedlist relatedlist where relatedlist.id=m.relation_id)||'='   when m.type='profile'    then 'Profile.'||(select p.profilename from tp_sys_profile p where p.id=m.relation_id)||'='   when m.type='permission'    then 'Permission.'||(select pm.permission_code from tp_sys_profile_permission pm where pm.id=m.relation_id)||'='   when m.type='object'    then 'Object.'||(select o.schemetable_name from tp_sys_object o where o.id=m.relation_id)||'='  when m.type='app'   then 'App.'||(select app.appname from tp_sys_app app where app.id=m.relation_id)||'='   when m.type='recordtype'    then 'RecordType.'||(select (select o.schemetable_name from tp_sys_object o where o.id=r.related_object)||'.'||r.name from tp_sys_recordtype r where r.id=m.relation_id)||'='   when m.type='layoutsection'    then 'LayoutSection.'||(select (select (select o.schemetable_name from tp_sys_object o where o.id=layout.obj_id)||'.'||layout.name from tp_sys_layout layout where layout.id=ls.layout_id)||'.'||ls.name from tp_sys_layout_section ls where ls.id=m.relation_id)||'='   when m.type='tab'    then 'Tab.'||(select tab.name from tp_sys_tab tab where tab.id=m.relation_id)||'='   when m.type='button'    then 'Button.'||(select (select o.schemetable_name from tp_sys_object o where o.id=button.obj_id)||'.'||button.name from tp_sys_button button where button.id=m.relation_id)||'='   end as str  from tp_sys_multi_lang m where m.type!='label' order by str asc";
			List<Map> mlist = queryBySQL(sql);
			sql = "select c.codetype,c.codevalue,c.lang,case when c.render='-1' then c.codetype else c.render end as render,'PicklistValue.'||(select (select o.schemetable_name from tp_sys_object o where o.id=s.schemetable_id)||'.'||s.schemefield_name from tp_sys_schemetable s where s.id=c.codetype)||'.'||case when c.render='-1' then c.codevalue else (select c1.codevalue from tp_sys_code c1 where c.render=c1.id) end||'=' as str from tp_sys_code c ";
			List<Map> clist = queryBySQL(sql);
			
			Expression exp = Expression.fromString("isenable='true'");
			SelectQuery query = new SelectQuery(TpSysLang.class, exp);
			List<TpSysLang> langlist = ctxt.performQuery(query);
			
			Map mall = new HashMap();
			Map call = new HashMap();
			//筛选数据
			for(int i=0;i<langlist.size();i++){
				Map mmap = new HashMap();
				for(int j=0;j<mlist.size();j++){
					if(langlist.get(i).getId().equals(mlist.get(j).get("country")) && mlist.get(j).get("str")!=null){
						mmap.put(mlist.get(j).get("relationId"), mlist.get(j).get("str").toString() + mlist.get(j).get("labelName"));
					}
				}
				mall.put(langlist.get(i).getId(), mmap);
				Map cmap = new HashMap();
				for(int j=0;j<clist.size();j++){
					if(langlist.get(i).getId().equals(clist.get(j).get("lang"))){
						cmap.put(clist.get(j).get("str"), clist.get(j).get("str").toString() + clist.get(j).get("codevalue"));
					}
				}
				call.put(langlist.get(i).getId(), cmap);
			}
			
			// Default selection is the same as in the "untranslated" branch.
			String defaultlang = "";
			String defaultvalue = "";
			for(int i=0;i<langlist.size();i++){
				defaultlang = langlist.get(i).getId();
				defaultvalue = langlist.get(i).getValue();
				if("true".equals(langlist.get(i).getIsdefault())){
					break;
				}
			}
			Map defaultmmap = (Map) mall.get(defaultlang);
			Map defaultcmap = (Map) call.get(defaultlang);
			
			String str = asswmbly(defaultvalue,defaultmmap,true);
			String cstr = asswmbly(defaultvalue,defaultcmap,false);
			//写入文件
			String name = TimeUtil.formatDateNoHour(new Date())+"_"+type+"_"+defaultvalue+".property";
			File fileandname = new File(root+relativepath+"/"+name);
			writeLang(fileandname,str+cstr);
			
			//组装数据
			for(int i=0;i<langlist.size();i++){
				if(!defaultlang.equals(langlist.get(i).getId())){
					Map tempmmap = (Map) mall.get(langlist.get(i).getId());
					for(Object o1 : tempmmap.keySet()){
						defaultmmap.put(o1, tempmmap.get(o1));
					}
					Map tempcmap = (Map) call.get(langlist.get(i).getId());
					for(Object o1 : tempcmap.keySet()){
						defaultcmap.put(o1, tempcmap.get(o1));
					}
					str = asswmbly(langlist.get(i).getValue(),defaultmmap,true);
					cstr = asswmbly(langlist.get(i).getValue(),defaultcmap,false);
					//写入文件
					String tempname = TimeUtil.formatDateNoHour(new Date())+"_"+type+"_"+langlist.get(i).getValue()+".property";
					File tempfileandname = new File(root+relativepath+"/"+tempname);
					if(!writeLang(tempfileandname,str+cstr)){
						ret.put("success", "0");
					}
				}
			}
			// As in "untranslated", every .property file is zipped and then deleted, and the zip
			// name becomes the result name.
			File[] files = file.listFiles();
			String filename = rs.getNumber(20)+".zip";
			ret.put("name", filename);	
			try{
				ZipOutputStream out = new ZipOutputStream(new FileOutputStream(root+relativepath+"\\"+filename));   
				for(int i=0;i<files.length;i++){
					out.putNextEntry(new ZipEntry(files[i].getName()));
					FileInputStream in = new FileInputStream(files[i]);   
					int bb = 0;  
			        while((bb = in.read())!=-1){  
			            out.write(bb); 
			        } 
			        in.close();
			        files[i].delete();//删除文件
				}  
				out.close(); 
			}catch(FileNotFoundException e){
				e.printStackTrace();
			}catch(IOException e){
				e.printStackTrace();
			}
			
		}
		return ret;
	}
	
	/**
	 * 组装数据
	 * @param lang
	 * @param map
	 * @return
	 */
	private String asswmbly(String lang,Map map,boolean b){
		// Lines come out in HashMap key order, so any ORDER BY in the source query is lost. The
		// "Language=" header is added only when b is true. Lines end in CRLF.
		StringBuffer ret = new StringBuffer("");
		if(b){
			ret.append("Language="+lang+"\r\n");
		}
		for(Object o : map.keySet()){
			ret.append(map.get(o)+"\r\n");
		}
		return ret.toString();
	}
	
	/**
	 * 组装
	 * @param lang
	 * @param list
	 * @return
	 */
	private String asswmbly(String lang,List<Map> list,boolean b){
		// Keeps the list's order and writes each row's str value. A row whose str is null prints
		// as "null".
		StringBuffer ret = new StringBuffer("");
		if(b){
			ret.append("Language="+lang+"\r\n");
		}
		for(int i=0;i<list.size();i++){
			ret.append(list.get(i).get("str")+"\r\n");
		}
		return ret.toString();
	}
	
	/**
	 * 写入
	 * @param file
	 * @param str
	 * @return
	 */
	private boolean writeLang(File file, String str){
		// Overwrites any existing file and writes UTF-8. Returns true only if the write, flush and
		// close all succeed.
		boolean ret = false;
		try {
			FileOutputStream fos = new FileOutputStream(file);
			OutputStreamWriter output = new OutputStreamWriter(fos, "utf-8");
			output.write(str);
			output.flush();
			output.close();
			fos.close();
			ret = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 执行SQL
	 * @param sql SQL语句
	 * @return List<Map>  每行一个Map，key为经QueryUtils.parseFieldName转换的小写字段名
	 */
	public List<Map> queryBySQL(String sql) {
		// Rows are fetched as DataRows, so the SQL may read any table regardless of the TpSysUser
		// root.
		List<Map> result = new ArrayList();
		SQLTemplate query = new SQLTemplate(TpSysUser.class,sql);
		addMapResult(query,result);
		return result;
	}
	
	/**
	 * Defaults to alter = true, so the keys pass through QueryUtils.parseFieldName.
	 */
	public void addMapResult(SQLTemplate query, List mapList) {
		addMapResult(query,mapList,true);
	}
	
	/**
	 * Each row becomes a LinkedHashMap in the DataRow's key order. Keys are lowercased and, when
	 * alter is true, then converted by parseFieldName.
	 */
	public void addMapResult(SQLTemplate query, List mapList, boolean alter) {
		query.setFetchingDataRows(true);
		List<DataRow> result = ctxt.performQuery(query);
		Map map; DataRow row; Set<String> set; String key; Object o;
		for(int i = 0; i < result.size(); i++){
			map = new LinkedHashMap();
			row = result.get(i);
			set = row.keySet();
			Iterator it = set.iterator();
			while(it.hasNext()){
				key = (String)it.next();
				o = row.get(key);
				if(alter){
					map.put(QueryUtils.parseFieldName(key.toLowerCase()), o);
				}else{
					map.put(key.toLowerCase(), o);
				}
			}
			mapList.add(map);
		}
	}
	/**
	 * 
	 * @Title:  update   
	 * @Description:    更新
	 * @param:  bean
	 * @return: void      
	 * @throws
	 */
	public void update(CayenneDataObject bean) throws Exception {		
		// A transient bean is not registered in ctxt, so its values are copied onto a managed
		// object: the row with the same id, or, when the bean has no id, the session's
		// "PERSISTENT_BEAN". A missing row throws BusiException, which goes through the rollback
		// below.
		try {
			//持久化状态为1（TRANSIENT）时，从数据库或会话中取出对应对象再复制属性
			if (bean.getPersistenceState() == 1){
				Persistent dataObject = null;
				String objid = (String) bean.getClass().getMethod("getId").invoke(bean);			
				if (objid != null && !objid.equals("")) {
					Expression exp = Expression.fromString("id='" + objid + "'");	    	
					SelectQuery query = new SelectQuery(bean.getClass(), exp);
					List queryList = ctxt.performQuery(query);	    	
					if ( queryList.size()== 0) {
						throw new BusiException(bean.getClass().getSimpleName()+" id='" + objid + "'");
					
					}
					dataObject = (Persistent) queryList.get(0);
				} else {		
					dataObject = (Persistent) session.get("PERSISTENT_BEAN");
					// If the session object is of another class, the method returns without
					// copying or committing.
					if(!dataObject.getClass().getSimpleName().equals(bean.getClass().getSimpleName())){
						return ;
					}
					if(bean.getClass().getMethod("getId").invoke(bean)!= null){
						// Passing a one-element array whose element is null calls setId(null), so
						// the bean's id is cleared and not copied onto the session object.
						bean.getClass().getMethod("setId",String.class).invoke(bean,new Object[1]);
					}
					
				}
				// The creation date and creator are read before copyProperties and restored
				// afterwards, so the copy cannot change them. The getters and setters are looked
				// up on the direct superclass.
				Date createDate = (Date) dataObject.getClass().getSuperclass().getDeclaredMethod("getCreatedate").invoke(dataObject);
				String createById = (String) dataObject.getClass().getSuperclass().getDeclaredMethod("getCreatebyid").invoke(dataObject);	
				BeanUtils.copyProperties(dataObject, bean);
				//设置最后更新时间/最后更新人
				Method[] methods_dest = dataObject.getClass().getSuperclass().getDeclaredMethods();
				for(int m=0;m<methods_dest.length;m++){
					if( methods_dest[m].getName().equals("setLastmodifydate") ){
						methods_dest[m].invoke(dataObject, new Date());
					}
					if( methods_dest[m].getName().equals("setLastmodifybyid") ){				
						methods_dest[m].invoke(dataObject, ((UserInfo)session.get("COMMON_USERINFO")).getUserId() );
					}
					if( methods_dest[m].getName().equals("setCreatedate") ){
						methods_dest[m].invoke(dataObject, createDate);
					}
					if( methods_dest[m].getName().equals("setCreatebyid") ){				
						methods_dest[m].invoke(dataObject, createById );
					}
				}
			} else {		
				//设置最后更新时间/最后更新人
				Method[] methods_orig = bean.getClass().getSuperclass().getDeclaredMethods();
				for(int m=0;m<methods_orig.length;m++){
					if( methods_orig[m].getName().equals("setLastmodifydate") ){
						methods_orig[m].invoke(bean, new Date());
					}
					if( methods_orig[m].getName().equals("setLastmodifybyid") ){				
						methods_orig[m].invoke(bean, ((UserInfo)session.get("COMMON_USERINFO")).getUserId() );
					}				
				}
			}
			ctxt.commitChanges();
		} catch (Exception e) {
			// Any failure discards every uncommitted change in ctxt, not just this bean's, and is
			// rethrown to the caller.
			ctxt.rollbackChanges();
			throw e;
		}

	}
	
	/**
	 * 
	 * @Title:  insert   
	 * @Description:    插入  	
	 * @param:  @param object
	 * @param:  @param prefix
	 * @param:  @return
	 * @param:  @throws Exception      
	 * @return: CayenneDataObject     
	 * @throws
	 */
	public CayenneDataObject insert(CayenneDataObject object, String prefix) throws Exception {
		// A non-empty id on the object is kept. Otherwise an id is built from the next value of
		// the "select_id_seq" query.
		String id = "";
		boolean fetchId = true;
		Class c =  object.getClass();
		String objid = (String) object.getClass().getMethod("getId").invoke(object);
		if (objid != null && !objid.equals("")) {
			fetchId = false;
			id = objid;
		}
		// The simple class name serves as the entity name if an ObjectId has to be built below.
		String className = c.getName().substring(c.getName().lastIndexOf(".")+1);
		Map map = new HashMap();	
		List id_seq = null;
		if (fetchId) {
			String version = ConfUtil.getCCPropertie("com.zentario.app.version");
			// In PRIVATE mode, the sequence comes from a configured node context and prefix is not
			// used. Otherwise it comes from the public context, and prefix is passed to
			// generateID.
			if ("PRIVATE".equals(version.toUpperCase())) {
				String dbIndex = ConfUtil.getCCPropertie("zentario.private.orgnode");
				id_seq = DButil.getUserContext(dbIndex).performQuery("select_id_seq", false);
				id = IDGenerator.generateIDForService(((BigDecimal)((DataRow)id_seq.get(0)).get("nextval")).longValue());
			} else {
				id_seq = DButil.getPublicContext().performQuery("select_id_seq", false);
				id = IDGenerator.generateID(((BigDecimal)((DataRow)id_seq.get(0)).get("nextval")).longValue(), prefix);
			}		
		}
		map.put("id", id);
		// A new object is registered in ctxt and filled from the caller's unregistered object.
		CayenneDataObject persistent = (CayenneDataObject)ctxt.newObject(object.getClass());	
		BeanUtils.copyProperties(persistent, object);
		//设置创建时间/最后更新时间/创建人/最后更新人	
		Method[] methods_dest = persistent.getClass().getSuperclass().getDeclaredMethods();
		for(int m=0;m<methods_dest.length;m++){
			if( methods_dest[m].getName().equals("setCreatedate") || methods_dest[m].getName().equals("setLastmodifydate") ){
				methods_dest[m].invoke(persistent, new Date());
			}
			if( methods_dest[m].getName().equals("setCreatebyid") || methods_dest[m].getName().equals("setLastmodifybyid") ){				
				methods_dest[m].invoke(persistent, ((UserInfo)session.get("COMMON_USERINFO")).getUserId() );
			}
			// A supplied owner id is kept only if a TpSysUser row with that id exists. Otherwise,
			// or when the owner id is empty, the current user becomes the owner.
			if( methods_dest[m].getName().equals("setOwnerid") ){
				String ownerid = (String) object.getClass().getMethod("getOwnerid").invoke(object);
				if(ownerid != null && !"".equals(ownerid)){
					Expression exp = Expression.fromString("id='" + ownerid + "'");
					SelectQuery query = new SelectQuery(TpSysUser.class, exp);
					List templist = ctxt.performQuery(query);
					if(templist.size()>0){
						methods_dest[m].invoke(persistent, ownerid);
					}else{
						methods_dest[m].invoke(persistent,((UserInfo)session.get("COMMON_USERINFO")).getUserId() );
					}
				}else{
					methods_dest[m].invoke(persistent,((UserInfo)session.get("COMMON_USERINFO")).getUserId() );
				}				
			}		
			if( methods_dest[m].getName().equals("setIsDeleted") ){
				methods_dest[m].invoke(persistent, "0");
			}						
		}
		// A generated id is set through setId on the direct superclass. If the object had its own
		// id, or no setId is found there, an ObjectId keyed {"id": id} is assigned instead.
		Method[] methods = c.getSuperclass().getDeclaredMethods();
		boolean flag = true;
		if (fetchId) {
			for(int i=0;i<methods.length;i++){
				if(methods[i].getName().equals("setId")){
					methods[i].invoke(persistent, id);
					flag = false;
					break;
				}
			}
		}
		if(flag){
			persistent.setObjectId(new ObjectId(className, map));
		}
		// A generated id is also written back onto the caller's object, so the caller can read it.
		if (fetchId) {
			object.getClass().getMethod("setId", String.class).invoke(object, id);
		}  
		try {
			// On success, the registered copy is returned rather than the argument. On failure,
			// the whole context is rolled back and the exception rethrown.
			ctxt.commitChanges();
			return persistent;
		} catch (Exception e) {
			ctxt.rollbackChanges();
			throw e;
		}
	}
}
