/*
 * Handles the data-management setup page: execute reads the operationType entry of the ValueSet
 * and hands it to one handler, and each handler returns its own ServiceResult. Handlers read
 * object and field metadata through SQL and store export templates as TpSysDataTemplate rows with
 * optional TpSysCondition rows. Export, import and file-list work is passed to a remote web
 * service whose address comes from the com.zentario.dataloader.app.address property. Imports first
 * copy the uploaded bytes into a MongoDB DataFile document and pass its id to that service. The
 * public getFile, down and deletefile methods work on DataFile documents directly and take the
 * user or database index as arguments instead of a ValueSet.
 */
package com.meltevo.platform.ui.setup.service.datamanage;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.zentario.core.utils.ConfUtil;
import com.zentario.database.mongo.MongoDBService;
import com.zentario.remoteservice.webservice.CCWSCaller;
import com.zentario.remoteservice.webservice.CCWService;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysCondition;
import com.meltevo.dbu.oltp.TpSysDataTemplate;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.service.ConditionUtilsService;
import com.meltevo.platform.common.service.emailservice.MailContext;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.RandomString;
import com.meltevo.util.TimeUtil;
import com.meltevo.util.WebUtils;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.axis.utils.ByteArrayOutputStream;
import org.apache.cayenne.conf.DButil;
import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;
import org.bson.types.ObjectId;

public class DataManageService extends BaseService {

	private static final long serialVersionUID = 1L;
	private Logger logger = Logger.getLogger(DataManageService.class);
	/**
	 * Matching on operationType is exact and case-sensitive. An unknown value returns an
	 * unsuccessful result with a localized error code instead of throwing. The operationType entry
	 * must be present, because toString is called on it directly.
	 */
	@Override
	public ServiceResult execute(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String operationType = vs.get("operationType").toString();
		if ("objselect".equals(operationType)) {// 用于对象字段查询操作
			sr = this.objSelect(vs);
		}else if ("dataimport".equals(operationType)) {// 数据导入操作
			sr = this.dataImport(vs);
		}else if ("export".equals(operationType)) {// 数据导出
			sr = this.export(vs);
		}else if ("exportTemplate".equals(operationType)) {// 导出模板
			sr = this.exportTemplate(vs);
		}else if ("allobj".equals(operationType)) {//导出所有对象 
			sr = this.allobj(vs);
		}else if ("queryObject".equals(operationType)) {//加载可以导出的对象 
			sr = this.queryObject();
		}else if ("selexpcomp".equals(operationType)) {//根据登陆用户的简档查询数据导出权限
			sr = this.selexpcomp(vs);
		}else if ("newexptemp".equals(operationType)) {//新增导出模板时,生成过滤条件描述
			sr = this.newexptemp(vs);
		}else if ("savexptemp".equals(operationType)) {//保存导出模板
			sr = this.savexptemp(vs);
		}else if ("gettemplete".equals(operationType)) {//根据对象查询对象模板
			sr = this.gettemplete(vs);
		}else if ("objdataexpbytempleteid".equals(operationType)) {//根据对象模板导出
			sr = this.objdataexpbytempleteid(vs);
		}else if ("deletetempletebyid".equals(operationType)) {//根据对象模板ID删除对象模板
			sr = this.deletetempletebyid(vs);
		}else if ("getiefiles".equals(operationType)) {//获取可以下载文件列表
			sr = this.getiefiles(vs);
		}else if ("downfile".equals(operationType)) {//文件下载
			sr = this.downfile(vs);
		} else {
			sr.setSuccess(false);
			sr.setRtnCode(LocalUtils.getMessage("message.error.operationType"));
		}
		return sr;
	}

	/**
	 * 根据对象的id 加载所有字段
	 * @param vs
	 * @return
	 */
	private ServiceResult objSelect(ValueSet vs){
		this.logger.info("开始执行查询对象字段操作");
		ServiceResult sr = new ServiceResult();
		try {
			String objid=(String)vs.get("objid");
			// 转义单引号,防止SQL注入
			if(objid!=null) {
				objid=objid.replace("'", "''");
			}
			// The object's label falls back to tp_sys_object.label when the current language has
			// no multi-language row. The left join keeps the object in the result even without
			// such a row.
			String sql = "select o.id,o.table_type as type,case when m.label_name is null then o.label else m.label_name end as label  from tp_sys_object o left join tp_sys_multi_lang m on m.relation_id=o.id and m.country='"
					+ LocalUtils.getCurrentLanguage() + "' where o.id='" + objid+"'";
			List<Map> objlist = this.queryBySQL(sql);
			// An unknown id gives an empty list, so the method stops here before the first row is
			// read.
			if(objlist.size()<1) {
				sr.setRtnInfo("对象不存在");
				sr.setSuccess(false);
				return sr;
			}
			// Fields are listed for any object whose table_type is not "1". Among type "1" objects
			// only the one with id "user" is allowed. For example, type "2" passes, and type "1"
			// passes only for id "user".
			if(!"1".equals(objlist.get(0).get("type"))||"user".equals(objlist.get(0).get("id"))) {
				sr.put("objname", objlist.get(0).get("label"));
				// Each field name uses the current-language label, then the row marked
				// isdefault='1'. Fields whose schemefield_type is A or B are left out, and rows
				// are sorted by the resolved name.
				sql = "select case when m.label_name is null then (select m0.label_name from tp_sys_multi_lang m0 where m0.isdefault='1' and m0.relation_id=s.id) else m.label_name end as name,s.schemefield_name api from Tp_Sys_Schemetable s "
					+" left join Tp_Sys_Multi_Lang m on m.country='"+ LocalUtils.getCurrentLanguage() + "' and m.relation_id=s.id" 
					+ " where s.schemetable_id='"+objid+"'"
					+" and s.schemefield_type!='"+"B"+"'"
					+" and s.schemefield_type!='"+"A"+"'"
					+" order by name ";
				List list = this.queryBySQL(sql);
				// An object with no remaining fields is reported as a failure rather than as an
				// empty list.
				if(list.size()>0){
					sr.put("list", list);
					sr.setSuccess(true);
				}else {
					sr.setRtnInfo("对象对应的字段不存在");
					sr.setSuccess(false);
				}
			}else {
				sr.setRtnInfo("不允许导出的数据对象");
				sr.setSuccess(false);
			}	
		} catch (Exception e) {
			e.printStackTrace();
			sr.setRtnInfo("查询对象字段出现错误");
		}
		return sr;
	}
	/**
	 * 导出单个对象
	 * @param vs
	 * @return
	 */
	private ServiceResult export(ValueSet vs) {
		this.logger.info("导出单个对象");
		ServiceResult sr = new ServiceResult();
		UserInfo ui=vs.getUserInfo();
		String logSysURI = ConfUtil.getCCPropertie("com.zentario.dataloader.app.address");
		CCWSCaller logRecordSvc = new CCWSCaller(logSysURI);
		CCWService ccwsvc = logRecordSvc.getSvcMan();
		// The client's field list (sql) and filter (consql) go straight to dataexport with the
		// fourth argument false and no template id. expformat, zors and zippwd are passed on
		// unchanged.
		ccwsvc.dataexport(DButil.getUserContext(ui.getDbIndex()),ui, (String)vs.get("objid"), (String)vs.get("sql"), false, (String)vs.get("consql"), null, null, (String)vs.get("expformat"), (String)vs.get("zors"), (String)vs.get("zippwd"));
		// Success is set as soon as the remote call returns, because its outcome is not inspected
		// here.
		sr.setSuccess(true);
		// The setup log records the export with the request's label value.
		CCLog.wSetupLog(userInfo, LocalUtils.getMessage("label.reportexport"), LocalUtils.getMessage("label.datamanage"),   LocalUtils.getMessage("label.reportexport.object") + CCLog.setChangeInfo(String.valueOf(vs.get("label"))), LocalUtils.getMessage("label.systemlog.s"));
		return sr;
	}
	/**
	 * 导出模板
	 * @param vs
	 * @return
	 */
	private ServiceResult exportTemplate(ValueSet vs) {
		this.logger.info("导出单个对象模板");
		ServiceResult sr = new ServiceResult();
		UserInfo ui=vs.getUserInfo();
		String objid=(String)vs.get("objid");
		String tpid=(String)vs.get("objtempid");
		String flname="";	
		// An unknown template id leaves flname empty, and the export is still requested.
		List<TpSysDataTemplate> selectedtemp=this.query(TpSysDataTemplate.class, "id='"+escapeQuotes(tpid)+"'");
		if(selectedtemp.size()>0){
			 flname=selectedtemp.get(0).getFieldIds();
			 String lfname=selectedtemp.get(0).getFieldIdsMore();
			 // savexptemp splits long field lists across two columns. Appending the second part
			 // after a comma rebuilds the single comma-separated list.
			 if(lfname!=null && !"".equals(lfname)) {
				 flname+=",";
				 flname+=lfname;
			 }
		}
		String logSysURI = ConfUtil.getCCPropertie("com.zentario.dataloader.app.address");
		CCWSCaller logRecordSvc = new CCWSCaller(logSysURI);
		CCWService ccwsvc = logRecordSvc.getSvcMan();
		// Here the fourth argument is true and the template id is sent, while the filter, format
		// and zip arguments are all null, unlike in export.
		ccwsvc.dataexport(DButil.getUserContext(ui.getDbIndex()),ui, objid , flname, true,null, tpid, null, null, null, null);
		sr.setSuccess(true);
		CCLog.wSetupLog(userInfo, LocalUtils.getMessage("label.reportexport"), LocalUtils.getMessage("label.datamanage"),   LocalUtils.getMessage("label.exporttemplate") + CCLog.setChangeInfo(String.valueOf(vs.get("label"))), LocalUtils.getMessage("label.systemlog.s"));
		return sr;
	}
	/**
	 * 数据导入
	 * @param vs
	 * @return
	 */
	private ServiceResult dataImport(ValueSet vs) {
		this.logger.info("开始执行导入操作");
		ServiceResult sr = new ServiceResult();
		try {
			// 存入数据库
			// 获取存入目录
			String root = ServletActionContext.getRequest().getRealPath("/");
			// Uploads are grouped in a per-organization folder under the web root, for example
			// data/ORG1/, which is created on first use.
			String relativepath = "data/" + vs.getUserInfo().getOrgId() + "/";
			File pathfile = null;
			RandomString rs = new RandomString();
			String filename = "temp-"+ rs.getNumber(20)+".csv";
			pathfile = new File(root + relativepath);
			if (!pathfile.exists()) {
				pathfile.mkdirs();
			}
			MailContext mc = new MailContext();
			// The upload is read in 1024-byte chunks into memory, so the whole file ends up as one
			// byte array inside a DataFile document of type import.
			File logofile = (File) vs.get("file");
			FileInputStream fs = new FileInputStream(logofile);
			ByteArrayOutputStream out=new ByteArrayOutputStream();
			MongoDBService mng=new MongoDBService();
			BasicDBObject dbo = new BasicDBObject();
			dbo.put("type", "import");
			int len = 0;
			try {
				byte[] c = new byte[1024];
				while ((len = fs.read(c)) > 0) {
					out.write(c, 0, len);
				}
				dbo.put("file", out.toByteArray());
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				// Both streams are closed even when reading fails. In that case the document below
				// is still inserted, but without a file entry.
				out.close();
				fs.close();
			}
			UserInfo ui=vs.getUserInfo();
			// The id returned by the Mongo insert is what the remote import receives as
			// dataimportid.
			String dataimportid = mng.insert(ui.getDbIndex(), "DataFile",dbo);
			// Both flags are cast without a default, so an absent entry reaches the remote call as
			// null.
			Boolean isexcvalidate=(Boolean)vs.get("isexcvalidate");
			Boolean isexctrigger=(Boolean)vs.get("isexctrigger");
			
			String logSysURI = ConfUtil.getCCPropertie("com.zentario.dataloader.app.address");
			CCWSCaller logRecordSvc = new CCWSCaller(logSysURI);
			CCWService ccwsvc = logRecordSvc.getSvcMan();
			// The remote import receives the web root, object id, stored file id, the client's
			// file name, the operate value and a URL built by MailContext for the organization.
			ccwsvc.dataImport(vs.getUserInfo(), root, (String) vs.get("objid"), dataimportid,
					(String) vs.get("filename"),
					(String) vs.get("operate"),
					mc.getURL(vs.getUserInfo().getOrgId()), isexcvalidate,isexctrigger);
			sr.setSuccess(true);
		} catch (Exception e) {
			CCLog.wSetupLog(userInfo, LocalUtils.getMessage("label.tolead"), LocalUtils.getMessage("label.datamanage"),   LocalUtils.getMessage("label.tolead.object") + CCLog.setChangeInfo(String.valueOf(vs.get("label"))), LocalUtils.getMessage("label.systemlog.f"));
			e.printStackTrace();
			return sr;
		}
		CCLog.wSetupLog(userInfo, LocalUtils.getMessage("label.tolead"), LocalUtils.getMessage("label.datamanage"),   LocalUtils.getMessage("label.tolead.object") + CCLog.setChangeInfo(String.valueOf(vs.get("label"))), LocalUtils.getMessage("label.systemlog.s"));
		return sr;	
	}
	/**
	 * 导出所有可导出的对象
	 * @param vs
	 * @return
	 */
	private ServiceResult allobj(ValueSet vs) {
		this.logger.info("导出所有可导出的对象");
		ServiceResult sr = new ServiceResult();
		UserInfo ui=vs.getUserInfo();
		String logSysURI = ConfUtil.getCCPropertie("com.zentario.dataloader.app.address");
		CCWSCaller logRecordSvc = new CCWSCaller(logSysURI);
		CCWService ccwsvc = logRecordSvc.getSvcMan();
		// Object id, field list, filter and template arguments are all null. Only the format and
		// zip options come from the request.
		ccwsvc.dataexport(DButil.getUserContext(ui.getDbIndex()),ui, null, null, false,null, null, null, (String)vs.get("expformat"), (String)vs.get("zors"), (String)vs.get("zippwd"));
		sr.setSuccess(true);
		CCLog.wSetupLog(userInfo, LocalUtils.getMessage("label.reportexport"), LocalUtils.getMessage("label.datamanage"),   LocalUtils.getMessage("label.reportexport.allobject") , LocalUtils.getMessage("label.systemlog.s"));
		return sr;
	}
	/**
	 * 加载所有对象加载可以导出的对象
	 * @return
	 */
	private ServiceResult queryObject() {
		this.logger.info("开始执行查询对象操作");
		ServiceResult sr = new ServiceResult();
		// Objects with table_type 2 go to list and objects with table_type 3 go to list1. Both use
		// the same language-resolved label and are sorted by it.
		String sql = "select o.id,case when m.label_name is null then o.label else m.label_name end as label  from tp_sys_object o left join tp_sys_multi_lang m on m.relation_id=o.id and m.country='"+LocalUtils.getCurrentLanguage()+"' where o.table_type=2 order by label";
		List list = this.queryBySQL(sql);
		String sql1 = "select o.id,case when m.label_name is null then o.label else m.label_name end as label  from tp_sys_object o left join tp_sys_multi_lang m on m.relation_id=o.id and m.country='"+LocalUtils.getCurrentLanguage()+"' where o.table_type=3 order by label";
		List list1 = this.queryBySQL(sql1);
		sr.put("list", list);
		sr.put("list1", list1);
		sr.setSuccess(true);
		return sr;	
	}
	/**
	 * 根据登陆用户的简档查询数据导出权限
	 * @param vs
	 * @return
	 */
	private ServiceResult selexpcomp(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		// The permission row is found by its fixed name, and only the first matching row's id is
		// used below.
		String sqltp="select * from tp_sys_profile_permission where permission_name='数据导出'";
		List<Map> listpp=this.queryBySQL(sqltp);
		if(listpp.size()>0){
			// The user has the export right when their profile has an enabled permission entry for
			// that id. Any matching row sets expcomp to OK.
			String sql="select *　from tp_sys_profile_infoset pi where pi.profile_id='"+vs.getUserInfo().getProfileId()+"' and pi.info_category='permission' and pi.relate_id='"+listpp.get(0).get("id")+"' and pi.isenable='1' ";
			List<Map> listc=this.queryBySQL(sql);
			if(listc.size()>0){
				sr.put("expcomp", "OK");
				sr.setSuccess(true);
			}
			else{
				sr.setSuccess(false);
			}
		}
		else{
			sr.setSuccess(false);
		}	
		return sr;	
	}
	/**
	 * 新增导出模板时,生成过滤条件描述
	 * @param vs
	 * @return
	 */
	private ServiceResult newexptemp(ValueSet vs) {
		// Only objid comes from the request. The condition list is built by
		// getConditionListFromConditionVals with no arguments, once for the readable description
		// and once for the SQL condition.
		ConditionUtilsService cus=new ConditionUtilsService(WebUtils.getLoginUserInfo());
		ServiceResult sr = new ServiceResult();
		String objid=vs.get("objid").toString();
		try{	
			String con=cus.generateConditionsDescription(cus.getConditionListFromConditionVals(), objid);
			String consql=cus.generateConditions(cus.getConditionListFromConditionVals(), null);
			sr.put("con",con);
			sr.put("consql",consql);
			sr.setSuccess(true);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return sr;	
	}
	/**
	 * 保存导出模板
	 * @param vs
	 * @return
	 */
	private ServiceResult savexptemp(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		try{
			String tempname=vs.get("tempname").toString();
			String checkedname=vs.get("checkedname").toString();
			// checkedname is a comma-separated list of field ids, and its piece count decides the
			// split below.
			String[] checked=checkedname.split(",");
			String objid=vs.get("objid").toString();
			String tempdes=vs.get("tempdes").toString();
			String fag=vs.get("fag").toString();
			TpSysDataTemplate temp=new TpSysDataTemplate();	
			temp.setName(tempname);
			temp.setType("data_exp");
			temp.setRelatedObjectId(objid);
			//如果选择的字段大于等于150个,前150个存入fieldIds,其余存入fieldIdsMore
			if(checked.length>=150) {
				String fcheckedid="";
				String lcheckedid="";
				// Worked example: for 152 ids, indexes 0 to 149 are joined into fieldIds, and the
				// comma is skipped at i==149 so there is no trailing one. Indexes 150 and 151
				// become "id150,id151" in fieldIdsMore.
				for(int i=0;i<150;i++) {
					if(i==149) {
						fcheckedid+=checked[i];
					}
					else {
						fcheckedid+=checked[i];
						fcheckedid+=",";
					}
				}
				temp.setFieldIds(fcheckedid);
				for(int j=150;j<checked.length;j++) {
					if(j==checked.length-1) {
						lcheckedid+=checked[j];
					}
					else {
						lcheckedid+=checked[j];
						lcheckedid+=",";
					}
				}
				temp.setFieldIdsMore(lcheckedid);
			}
			else {
				// Below 150 ids the original string is stored unchanged and fieldIdsMore is left
				// unset.
				temp.setFieldIds(checkedname);
			}
			// fag is stored as hasFilter and also decides below whether conditions are saved.
			temp.setHasFilter(fag);
			temp.setDescription(tempdes);
			temp.setCreatebyid(vs.getUserInfo().getUserId());
			temp.setCreatedate(new Date());
			temp.setLastmodifybyid(vs.getUserInfo().getUserId());
			temp.setLastmodifydate(new Date());
			String tid=this.insert(temp);
			// Conditions are saved under the new template id only when fag is exactly "true" and
			// insert returned a non-empty id.
			if("true".equals(fag) && tid!=null && !"".equals(tid)){
				ConditionUtilsService cus=new ConditionUtilsService(WebUtils.getLoginUserInfo());
				cus.saveConditions(tid, objid, null);
			}
			sr.setSuccess(true);
		}catch(Exception e){
			e.printStackTrace();
		}
		return sr;	
	}
    /**
     * Deletes a template's condition rows first and then the template row. An id with no matching
     * rows still finishes successfully, and any exception makes the result unsuccessful.
     */
    private ServiceResult deletetempletebyid(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		try{
			String objtempid=vs.get("objtempid").toString();
			// Condition rows point at their template through relatedId.
			List<TpSysCondition> conlist=this.query(TpSysCondition.class, "relatedId='"+escapeQuotes(objtempid)+"'");
			if(conlist.size()>0){
				this.delete(conlist);
			}
			this.deleteBySQL(TpSysDataTemplate.class, "id='"+escapeQuotes(objtempid)+"'");
			sr.setSuccess(true);
		}catch(Exception e){
			e.printStackTrace();
			sr.setSuccess(false);
		}
		return sr;	
	}
	/**
     * 根据对象查询对象模板
     * @param vs
     * @return
     */
	private ServiceResult gettemplete(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		try{
			String objid=vs.get("objid").toString();
			 // 转义单引号,防止SQL注入
			 String sql ="select * from tp_sys_data_template where related_object_id='"+objid.replace("'", "''")+"' order by name";
			 List<Map> templist=this.queryBySQL(sql);
			 // An object without templates leaves templist absent and success is not set to true.
			 if(templist.size()>0){
				sr.put("templist", templist);	
				sr.setSuccess(true);
			 }
		}catch(Exception e){
			e.printStackTrace();
		}
		return sr;	
	}
	/**
	 * 根据对象模板导出
	 * @param vs
	 * @return
	 */
	private ServiceResult objdataexpbytempleteid(ValueSet vs) {
		this.logger.info("根据对象模板导出");
		ConditionUtilsService cus=new ConditionUtilsService(WebUtils.getLoginUserInfo());
		ServiceResult sr = new ServiceResult();
		UserInfo ui=vs.getUserInfo();
		try {
			String objid=(String)vs.get("objid");
			String tpid=(String)vs.get("objtempid");
			String expformat=(String)vs.get("expformat");
			String zippwd=(String)vs.get("zippwd");
			String zors=(String)vs.get("zors");
			String filter="";
			String flname="";
			// Only conditions tied to both this template and this object are turned into the SQL
			// filter. With none, generateConditions receives an empty list.
			List<TpSysCondition> tyclist=this.query(TpSysCondition.class, "relatedId='"+escapeQuotes(tpid)+"' and mainObjId='"+escapeQuotes(objid)+"'");
			String consql=cus.generateConditions(tyclist,null);
			List<TpSysDataTemplate> selectedtemp=this.query(TpSysDataTemplate.class, "id='"+escapeQuotes(tpid)+"'");
			// Field ids are rebuilt from both columns, just as in exportTemplate, and the
			// template's hasFilter value is sent as filter.
			if(selectedtemp.size()>0){
				 filter=selectedtemp.get(0).getHasFilter();		
				 flname=selectedtemp.get(0).getFieldIds();
				 String lfname=selectedtemp.get(0).getFieldIdsMore();
				 if(lfname!=null && !"".equals(lfname)) {
					 flname+=",";
					 flname+=lfname;
				 }
			}
			String logSysURI = ConfUtil.getCCPropertie("com.zentario.dataloader.app.address");
			CCWSCaller logRecordSvc = new CCWSCaller(logSysURI);
			CCWService ccwsvc = logRecordSvc.getSvcMan();
			// Unlike exportTemplate, the fourth argument is false, and the stored filter SQL,
			// hasFilter value, format and zip options are all passed.
			ccwsvc.dataexport(DButil.getUserContext(ui.getDbIndex()),ui, objid, flname, false, consql, tpid, filter,  expformat, zors, zippwd);
		} catch (Exception e) {
			e.printStackTrace();
		}	
		// Success is set outside the try block, so it is reported whether or not the steps above
		// threw.
		sr.setSuccess(true);
		return sr;	
	}
    /**
     * 获取可以下载文件列表
     * @param vs
     * @return
     */
	public ServiceResult getiefiles(ValueSet vs) {
		this.logger.info("查询文件下载列表");
		ServiceResult sr = new ServiceResult();
		try {
			String type=(String) vs.get("type");
			UserInfo ui=vs.getUserInfo();
			String logSysURI = ConfUtil.getCCPropertie("com.zentario.dataloader.app.address");
			CCWSCaller logRecordSvc = new CCWSCaller(logSysURI);
			CCWService ccwsvc = logRecordSvc.getSvcMan();
			// The file list comes from the remote getExportFiles for the requested type and user.
			List<Map> filelist=ccwsvc.getExportFiles(type,ui);
			sr.put("filelist", filelist);
		} catch (Exception e) {
			e.printStackTrace();
		}	
		// As in objdataexpbytempleteid, success is set after the try block regardless of what
		// happened inside it.
		sr.setSuccess(true);
		return sr;	
	}
	/**
	 * 查询DataFile表中近两天内指定类型的文件记录
	 * @return
	 */
	public List<Map> getFile(String type,UserInfo ui){
		// Returns maps of id, name, createById and formatted createDate for DataFile documents of
		// the given type. Any type other than export or import gives an empty list.
		List<Map> flist= new ArrayList();
		try{
			MongoDBService mng=new MongoDBService(ui);
			Calendar cal = Calendar.getInstance();
			// The cut-off is exactly two days before now. For example, at noon it is noon two days
			// earlier, and $gt leaves out a document stamped at that exact instant.
			cal.add(Calendar.DATE, -2);
			if("export".equals(type)) {
				List<DBObject> filelist=mng.query(ui.getDbIndex(),"DataFile", new BasicDBObject("type","export").append("createDate", new BasicDBObject("$gt", cal.getTime())));
				if(filelist.size()>0){
					for(int i=0;i<filelist.size();i++){
						new TimeUtil();
						Date d=(Date) filelist.get(i).get("createDate");
						Map m=new HashMap();
						m.put("id", filelist.get(i).get("_id"));
						m.put("name", filelist.get(i).get("name"));
						m.put("createById", filelist.get(i).get("createById"));
						m.put("createDate", TimeUtil.formatDate(d));
						flist.add(m);
					}		
				}	
			}
			if("import".equals(type)) {
				// Import records must also carry status "1" to be listed; export records have no
				// status check.
				List<DBObject> filelist=mng.query(ui.getDbIndex(),"DataFile", new BasicDBObject("type","import").append("status", "1").append("createDate", new BasicDBObject("$gt", cal.getTime())));
				if(filelist.size()>0){
					for(int i=0;i<filelist.size();i++){
						new TimeUtil();
						Date d=(Date) filelist.get(i).get("createDate");
						Map m=new HashMap();
						m.put("id", filelist.get(i).get("_id"));
						m.put("name", filelist.get(i).get("name"));
						m.put("createById", filelist.get(i).get("createById"));
						m.put("createDate", TimeUtil.formatDate(d));
						flist.add(m);
					}	
					return flist;
				}	
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return flist;
	}
	/**
	 * 文件下载
	 * @param vs
	 * @return
	 */
	public ServiceResult downfile(ValueSet vs) {
		this.logger.info("下载");
		ServiceResult sr = new ServiceResult();
		try {
			String id=(String) vs.get("id");
			UserInfo ui=vs.getUserInfo();
			String logSysURI = ConfUtil.getCCPropertie("com.zentario.dataloader.app.address");
			CCWSCaller logRecordSvc = new CCWSCaller(logSysURI);
			CCWService ccwsvc = logRecordSvc.getSvcMan();
			Map m=new HashMap();
			// The remote answer carries a fag flag, and name and file are copied into sr only when
			// it is true.
			m=ccwsvc.filedown(ui,id);
			// A missing fag makes the unboxing in the if throw, and the catch then turns it into a
			// failed result.
			Boolean fag = (Boolean) m.get("fag");
			if(fag){
			sr.put("name", m.get("name"));
			sr.put("file", m.get("file"));		
			sr.setSuccess(true);
			}
		} catch (Exception e) {
			sr.setSuccess(false);
			e.printStackTrace();
		}	
		return sr;	
	}
	@SuppressWarnings("null")
	public Map down(UserInfo ui,String fid) {
		Map m=new HashMap();
		try{
			MongoDBService mng=new MongoDBService(ui);
			// fid must be a valid ObjectId hex string. Otherwise the constructor throws and the
			// map holds only fag false.
			List<DBObject> filelist=mng.query(ui.getDbIndex(),"DataFile", new BasicDBObject("_id",new ObjectId(fid)));
			// When no document matches, the map still has fag true, with a 1024-byte array of
			// zeros and the name datafile.csv.
			byte[] file=new byte[1024];
			String name="datafile.csv";
			if(filelist.size()>0){
				file=(byte[]) filelist.get(0).get("file");
				name= (String) filelist.get(0).get("name");
				// A stored name that is null or empty also falls back to datafile.csv.
				if(name==null || "".equals(name))
				{
					name="datafile.csv";
				}
			}
			m.put("name", name);
			m.put("file", file);
			m.put("fag", true);
		}
		catch (Exception e) {
			e.printStackTrace();
			m.put("fag", false);
		}
		return m;
	}
    /**
     * Removes the DataFile document whose _id matches rid in the given database index. An invalid
     * id or a failing delete is printed and otherwise ignored.
     */
    public void deletefile(String rid,String dbindex) {
    	MongoDBService mng=new MongoDBService();
		try{
			mng.delete(dbindex,"DataFile", new BasicDBObject("_id",new ObjectId(rid)));
		}catch(Exception e){
			e.printStackTrace();
		}
    }
	/**
	 * 转义单引号,用于拼接查询条件中的字符串值
	 * @param value
	 * @return
	 */
	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
