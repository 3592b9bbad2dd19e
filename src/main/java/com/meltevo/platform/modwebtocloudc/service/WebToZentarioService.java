/*
 * Serves a web-to-record page designer, routing each request by its operationType string to one
 * handler and returning a ServiceResult. Most handlers build SQL text for the inherited queryBySQL
 * helper. Object, field and record-type labels come from a join that takes the current-language
 * row of the multi-language table when one exists and falls back to the default row otherwise.
 * parseResurce turns the chosen fields into FieldProperty objects with their select options and
 * passes them to WebToZentarioTemplate, which renders the page source. savePage stores a page
 * record and then writes its source to a JSP file in a per-organization folder under the web root.
 * Handlers catch and print their own exceptions, so on failure the caller gets back a result that
 * is partly filled or empty.
 */
package com.meltevo.platform.modwebtocloudc.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysWeb2ZentarioPage;
import com.meltevo.dbu.opcf.TblOpOrganization;
import com.meltevo.platform.common.service.Currency;
import com.meltevo.platform.layout.component.SelectOption;
import com.meltevo.platform.layout.model.FieldProperty;
import com.meltevo.platform.layout.model.Selection;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;
import org.apache.struts2.ServletActionContext;

/**
 * Persistence goes through helpers inherited from BaseService, such as query, queryById,
 * queryBySQL, insert, update and deleteObject.
 */
public class WebToZentarioService extends BaseService {
	
	/**
	 * 入口
	 */
	public ServiceResult execute(ValueSet vs) throws Exception {
		// If operationType matches no branch, this fresh, empty result is what gets returned.
		ServiceResult sr = new ServiceResult();
		
		// If the operationType key is absent, toString throws here, and the exception leaves
		// execute because nothing here catches it.
		String operationType = vs.get("operationType").toString();
		
		if("getpagelist".equals(operationType)){
			sr = getpagelist(vs);
        }else if("delete".equals(operationType)){
        	sr = delete(vs);
        } else if("detail".equals(operationType)){
        	sr = detail(vs);
        } else if ("edit".equals(operationType)) {
        	sr = edit(vs);
        } else if ("queryById".equals(operationType)) {
        	sr = queryById(vs);
        } else if("save".equals(operationType)) {
        	sr = save(vs);
        } else if("getfieldlist".equals(operationType)) {
        	sr = getfieldlist(vs);
        } else if("parseResurce".equals(operationType)) {
        	sr = parseResurce(vs);
        } else if("savePage".equals(operationType)) {
        	sr = savePage(vs);
        } else if("getorgdomain".equals(operationType)) {
        	sr = getorgdomain(vs);
        }
		
        return sr;
    }

	// 转义SQL字符串中的单引号
	private static String escapeSql(String value) {
		// Doubles each single quote so the value stays inside a quoted SQL literal, e.g. O'Brien
		// becomes O''Brien. A null input comes back as null, and Java string concatenation then
		// writes it as the text null.
		return value == null ? null : value.replace("'", "''");
	}

  	private ServiceResult queryById(ValueSet vs) {
  		ServiceResult sr = new ServiceResult();
  		try {
  			// If no row matches the id, get(0) throws IndexOutOfBoundsException. The catch below
  			// swallows it, so the result carries no pagedetail.
  			List<TpSysWeb2ZentarioPage> pagedetails = queryById(TpSysWeb2ZentarioPage.class, (String) vs.get("id"));
  			sr.put("pagedetail", pagedetails.get(0));
  		} catch (Exception e) 
  		{
  			e.printStackTrace();
  		}
		return sr;
	}


	private ServiceResult savePage(ValueSet vs) {
		TpSysWeb2ZentarioPage pagedetail = (TpSysWeb2ZentarioPage) vs.get("pagedetail");
		ServiceResult sr = new ServiceResult();
		try {
			// 判断列表中页面名称是否有重复
			String cchsql = "select id from tp_sys_web2cloudccpage where name='" + escapeSql(pagedetail.getName()) + "'";
			// When editing, the page's own row is excluded, so saving a page without renaming it
			// does not count as a duplicate.
			if (pagedetail.getId() != null && !"".equals(pagedetail.getId())) {
				cchsql += " and id<>'" + escapeSql(pagedetail.getId()) + "'";
			}
			List<Map> yczlist = queryBySQL(cchsql);
			if (yczlist.size() > 0) {
				sr.setSuccess(false);
				sr.setRtnInfo("web to zentario 的名称不能重复!");
				return sr;
			}
			// A non-empty id means the record already exists and is updated. Otherwise it is
			// inserted, and the new id goes back to the caller.
			if (pagedetail.getId() != null && !"".equals(pagedetail.getId())) {
				update(pagedetail);
			} else {
				String id = insert(pagedetail);
				sr.put("id", id);
			}
			sr.setSuccess(true);
			// The file is written only after the database step succeeds, into a folder named by
			// the user's organization id. The boolean it returns is not checked here.
			WebToZentarioService.generatorPageForMobile(pagedetail, vs.getUserInfo().getOrgId());
		} catch (Exception ex) {
			ex.printStackTrace();
			// An exception leaves success unset and passes the exception message back as the
			// return info.
			sr.setRtnInfo(ex.getMessage());
		}
		return sr;
	}


	/**
	 * 根据所选字段生成web to cloudcc页面源码
	 * @param vs
	 * @return 页面源码
	 */
	private ServiceResult parseResurce(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		String objid = (String) vs.get("objid");
		String selectedfields = (String) vs.get("selectedfields");
		// A trailing slash is appended so the templates can join paths onto the domain. A missing
		// value turns into the text null/.
		String domin = vs.get("domin")+"/";
		String pagetype = (String) vs.get("pagetype");
		try {
			// Fetches the object's id, table name and localized label, which the templates receive
			// as objs.
			String objsql = "select s.id,s.schemetable_name as name,t3.label_name as label from tp_sys_object s, (select t1.relation_id,t1.label_name as label_name0, "
	        		+ "case when t2.label_name is null then t1.label_name else t2.label_name end as label_name "
	        		+ "from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 "
	    			+ "on t1.relation_id=t2.relation_id and t2.country='" + LocalUtils.getCurrentLanguage() + "' and t2.type='object' and t2.isdefault='0' "
	    			+ "where t1.type='object' and t1.isdefault='1') t3 "
	    			+ "where s.id=t3.relation_id and s.id = '"+escapeSql(objid)+"' ";
			List<Map> objs = queryBySQL(objsql);
			// selectedfields is a comma-separated list of field names. If it is null, split
			// throws, and the catch returns an empty result.
			String[] fieldarray = selectedfields.split(",");
			// The leading '1' keeps the IN list valid even when no field is given, e.g. "a,b"
			// becomes ('1','a','b').
			String insql = "('1'";
			for(String fieldName:fieldarray){
				insql += ",'"+escapeSql(fieldName)+"'";
			}
			insql += ")";
			// Only selected fields of this object whose type is not in the excluded set are
			// loaded, in label order.
			String sql = "select s.schemefield_length as length, s.visible_lines as visiblelines,s.id,s.schemefield_name as name,s.schemetable_id ,s.schemefield_type as type ,t3.label_name as label from tp_sys_schemetable s, (select t1.relation_id,t1.label_name as label_name0, "
	        		+ "case when t2.label_name is null then t1.label_name else t2.label_name end as label_name "
	        		+ "from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 "
	    			+ "on t1.relation_id=t2.relation_id and t2.country='" + LocalUtils.getCurrentLanguage() + "' and t2.type='field' and t2.isdefault='0' "
	    			+ "where t1.type='field' and t1.isdefault='1') t3 "
	    			+ "where s.id=t3.relation_id and s.schemetable_id = '"+escapeSql(objid)+"' and "
	    			+ " s.schemefield_name in " + insql
	    			+ " and s.schemefield_type != 'J' and s.schemefield_type != 'A' and s.schemefield_type != 'Y' and s.schemefield_type != 'MR'  "
	    			+ " and s.schemefield_type != 'M' and s.schemefield_type != 'IMG' and s.schemefield_type != 'Z' and s.schemefield_type != 'C'"
	    					+ " order by label ";
			List<Map> list = queryBySQL(sql);
			// The IN list is rebuilt from the ids of the matched fields, so the option query
			// fetches codes only for these fields.
			insql = "('1'";
			for(Map row:list){
				insql += ",'"+row.get("id")+"'";
			}
			insql += ")";
			
			// The currency list and the user's default currency are loaded only when at least one
			// selected field has type ct.
			boolean containerCurrencyType = false;
			for(int i = 0; i < list.size();i++){
				if("ct".equals(list.get(i).get("type"))){
					containerCurrencyType = true;
				}
			}
			
			//货币类型
			List<Map> currencyList = null;		//货币字段类型下拉选项
			String userDefaultCurrencyCode = null;		//用户的默认货币
			if(containerCurrencyType){
				currencyList = Currency.getCurrencyList();
				Currency currency = new Currency();
				userDefaultCurrencyCode = currency.getUserDefaultCurrencyCode(WebUtils.getLoginUserId());
			}
			
			// Each code row is returned with its localized text where a row for the current
			// language exists, ordered by numeric sortorder.
			String queryOptions = "select t0.sortorder,t0.codevalue as key, t0.isactive,t0.forecasttype, t0.isdefaultvalue, t0.codetype field_id, case when t1.codevalue is null then t0.codevalue "
	        		+ "else t1.codevalue end as codevalue "
	                + "from tp_sys_code t0  "
	                + "left outer join tp_sys_code t1 on t0.id=t1.render  "
	                + "\tand t1.lang='" + LocalUtils.getCurrentLanguage() + "' and t1.isdefault='0'"
                    + " where t0.codetype in" + insql+" ";
			queryOptions += " and t0.isdefault='1' order by to_number(t0.sortorder)";
			List<Map> allOptions = queryBySQL(queryOptions);
			List<FieldProperty> fields = new ArrayList<FieldProperty>();
			
            //记录类型
			String query_recordtype = "select r.id,t3.label_name as label from tp_sys_recordtype r,"
					+ "(select t1.relation_id,t1.label_name as label_name0, "
		        		+ "case when t2.label_name is null then t1.label_name else t2.label_name end as label_name "
		        		+ "from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 "
		    			+ "on t1.relation_id=t2.relation_id and t2.country='" + LocalUtils.getCurrentLanguage() + "' and t2.type='recordtype' "
		    			+ "and t2.isdefault='0' "
		    			+ "where t1.type='recordtype' and t1.isdefault='1') t3 "
		    			+ "where r.id=t3.relation_id and r.related_object='"+escapeSql(objid)+"' and r.isenable='true' order by r.sortorder";
			// Enabled record types of this object, in their sort order, become the options for an
			// R field.
			List<Map> RtOptions = queryBySQL(query_recordtype);
			// The outer loop follows the user's selection order rather than the label order of
			// list. A name selected twice produces two fields, and a name absent from list is
			// skipped.
			for(String fieldName:fieldarray){
				for(Map m:list){
					if(fieldName.equals(m.get("name"))){
						FieldProperty field = new FieldProperty();
						field.setLabel((String)m.get("label"));
						field.setName((String)m.get("name"));
						field.setType((String)m.get("type"));
						field.setId((String)m.get("id"));
						field.setLength((String)m.get("length"));
						field.setReadonly("0");
						field.setRequired("0");
						Selection section = new Selection();
						section.setColNum(1);
						field.setSection(section);
						// L and Q fields get their options from allOptions, matched by the field
						// id stored under the fieldId key.
						if("L".equals(field.getType()) || "Q".equals(field.getType())){
							List<Map> options = new ArrayList<Map>();
							Iterator<Map> iter = allOptions.iterator(); 
							while (iter.hasNext()){ 
								Map map = (Map)iter.next(); 
								if(field.getId().equals(map.get("fieldId"))){
									options.add(map);
								}
							}
							List<SelectOption> opList = new ArrayList<SelectOption>();
							for(Map op:options){
								// A missing isdefaultvalue is treated as "0", meaning not default.
								String isdefaultvalue = op.get("isdefaultvalue")!=null?(String)op.get("isdefaultvalue"):"0";
								SelectOption option = new SelectOption((String)op.get("key"), (String)op.get("codevalue"), (String)op.get("isactive"), isdefaultvalue);
								// sortorder must parse as an integer. Otherwise
								// NumberFormatException ends the whole build, and an empty result
								// is returned.
								option.setSortorder(Integer.valueOf((String)op.get("sortorder")));
								opList.add(option);
								boolean isflag = true;
								// For this one field id, the default value is taken from the
								// forecasttype of a defaulted option row that belongs to another
								// field id. When such a row is found, isflag stops the option's
								// own default from overwriting it.
								if("ffe201320292aalexYM".equals(field.getId())){//业务机会的销售阶段,
									for(Map map : allOptions){
										if("ffe201100003943eFUc8".equals(map.get("fieldId"))){//获取默认的阶段
											String jieduandefault = map.get("isdefaultvalue")!=null?(String)map.get("isdefaultvalue"):"0";
											if("1".equals(jieduandefault)){//阶段有默认值
												if(map.get("forecasttype")!=null && !"".equals(map.get("forecasttype"))){
													isflag=false;
											    	field.setDefaultvalue((String)map.get("forecasttype"));
											    	break;
												}
											}
										}	
									}
								}
								// The default is set on each pass through the loop, so when
								// several options are flagged default, the last one in sortorder
								// wins.
								if("1".equals(isdefaultvalue) && isflag){
									field.setDefaultvalue((String)op.get("key"));
								}
							}
							field.setSelectOptions(opList);
							// The field's own visiblelines value is used when present. Otherwise
							// it defaults to "5".
							if(m.get("visiblelines") != null) {
								field.setVisiblelines((String)m.get("visiblelines"));
							} else {
								field.setVisiblelines("5");
							}
						}else if(containerCurrencyType && "ct".equals(field.getType())){
							List<SelectOption> opList = new ArrayList<SelectOption>();
							for(Map currency : currencyList){
								// The option value is the currency code and the label is code plus
								// name, e.g. a code USD with name Dollar gives "USD - Dollar".
								SelectOption option = new SelectOption((String)currency.get("currencyCode"), (String)currency.get("currencyCode")+" - "+(String)currency.get("currencyName"), "1");
								if(option.getValue().equals(userDefaultCurrencyCode)){
									option.setIsDefault("1");
								}else{
									option.setIsDefault("0");
								}
								opList.add(option);
								// The currency map's userDefaultCurrencyCode entry must be a
								// non-null Boolean. Otherwise the unboxing throws and the build
								// ends in the catch.
								if((Boolean)currency.get("userDefaultCurrencyCode")){
									field.setDefaultvalue((String)currency.get("currencyCode"));
								}
							}
							field.setSelectOptions(opList);
						}else if("R".equals(field.getType()) && RtOptions.size()>0){
							List<SelectOption> opList = new ArrayList<SelectOption>();
							for(Map rt : RtOptions){
								SelectOption option = new SelectOption((String)rt.get("id"), (String)rt.get("label"), "1");
								opList.add(option);
							}
							field.setSelectOptions(opList);
						}
						fields.add(field);
						break;
					}
				}
			}
			// pagetype "mobile" picks the mobile template, and any other value picks the web
			// template. Both receive the organization id and the caller's rtnUrl.
			if("mobile".equals(pagetype)){
				sr.put("pageSource", WebToZentarioTemplate.parseWeixinPage(domin, objs, fields, vs.getUserInfo().getOrgId(), (String) vs.get("rtnUrl")));
				return sr;
			}else{
				sr.put("pageSource", WebToZentarioTemplate.parseWebPage(domin, objs, fields, vs.getUserInfo().getOrgId(), (String) vs.get("rtnUrl")));
				return sr;
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return sr;
	}

	public ServiceResult getpagelist(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();
        try {
        	String objid = (String)vs.get("objid");
        	//根据objid查询obj name 
        	if(objid!=null && !"".equals(objid)){
        		String objname = getobjnamebyobjId(objid);
        		sr.put("objname", objname);
        		List<TpSysWeb2ZentarioPage> list = query(TpSysWeb2ZentarioPage.class, "objid='" + objid + "'");
	            sr.put("pagelist", list);
	            sr.setSuccess(true);
        	}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return sr;
	}

	/**
	 * Returns the object's localized label, or an empty string when no row matches or the query
	 * fails.
	 */
	public String getobjnamebyobjId(String objid) {
		String name = "";
		try {
        	String sql = "select t3.label_name as label from tp_sys_object t0,"
        			+ "(select t1.relation_id,t1.label_name as label_name0, "
	        		+ "case when t2.label_name is null then t1.label_name else t2.label_name end as label_name "
	        		+ "from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 "
	    			+ "on t1.relation_id=t2.relation_id and t2.country='" + LocalUtils.getCurrentLanguage() + "' "
					+ "and t2.isdefault='0' and t2.type='object' where t1.type='object' and t1.isdefault='1') t3 "
					+ "where t0.id=t3.relation_id and t0.id='" + escapeSql(objid) + "'";
        	List<Map> list = queryBySQL(sql);
        	if(list.size()>0){
        		name = (String)list.get(0).get("label");
        	}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return name;
	}

	public ServiceResult delete(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();
        try {
        	String rid = (String)vs.get("rid");
        	// The record id comes from the rid key. Only a deletion that completes without an
        	// exception sets success.
        	deleteObject(TpSysWeb2ZentarioPage.class, rid);
            sr.setSuccess(true);
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return sr;
    }
    
    public ServiceResult edit(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();
        try {
        	String s = (String) vs.get("rid");
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return sr;
    }
    
    public ServiceResult getfieldlist(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();
        try {
        	String objid = (String)vs.get("objid");
        	if(objid != null && !"".equals(objid)){
        		// Lists the fields a designer can pick from. Besides the types that parseResurce
        		// excludes, it also drops type V and the id, createdate and lastmodifydate fields.
        		String sql = "select s.id,s.schemefield_name as name,s.schemefield_type as type ,t3.label_name as label from tp_sys_schemetable s, (select t1.relation_id,t1.label_name as label_name0, "
		        	    + "case when t2.label_name is null then t1.label_name else t2.label_name end as label_name "
		        	    + "from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2 "
		        		+ "on t1.relation_id=t2.relation_id and t2.country='" + LocalUtils.getCurrentLanguage() + "' and t2.type='field' and t2.isdefault='0' "
		        		+ "where t1.type='field' and t1.isdefault='1') t3 "
		        		+ "where s.id=t3.relation_id and s.schemetable_id = '"+escapeSql(objid)+"' "
		        		+ "and s.schemefield_type != 'J' and s.schemefield_type != 'A' and s.schemefield_type != 'Y' and s.schemefield_type != 'MR' "
		        		+ "and s.schemefield_type != 'M' and s.schemefield_type != 'IMG' and s.schemefield_type != 'Z' and s.schemefield_type != 'C' "
		        		+ "and s.schemefield_type != 'V' and s.schemefield_name!='id' and s.schemefield_name!='createdate' and s.schemefield_name!='lastmodifydate'  "
		        		+ "order by label ";
        		List<Map> list = queryBySQL(sql);
	            sr.put("fieldlist", list);
	            String objname = getobjnamebyobjId(objid);
	            sr.put("objname", objname);
	            sr.setSuccess(true);
        	}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return sr;
    }
    
    
    public ServiceResult save(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();
        
		return sr;
    }
    
    public ServiceResult getorgdomain(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();
        SelectQuery query = null;
		try {
			//根据orgid查询该租户的域名
			String oid=(String) vs.get("oid");
			String domain="";
			if(oid!=null && !"".equals(oid)){
				// Organizations are read from the public data context rather than a per-tenant
				// one. The domain stays an empty string when oid is empty or no organization
				// matches.
				DataContext pbuCtx = DButil.getPublicContext();
				Expression exps = ExpressionFactory.matchExp("id", oid);
				query = new SelectQuery(TblOpOrganization.class,exps);
				List<TblOpOrganization> orgDbindex = pbuCtx.performQuery(query);
				if(orgDbindex.size()>0){
					domain = orgDbindex.get(0).getDomain();
				}
			}
			sr.put("domain", domain);
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return sr;
    }
    
    public ServiceResult detail(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();
        try {
        	String rid = (String)vs.get("rid");
        	List<TpSysWeb2ZentarioPage> list = queryById(TpSysWeb2ZentarioPage.class, rid);
        	// An unknown rid leaves success unset and puts no page in the result.
        	if(list.size()>0){
	            sr.put("page", list.get(0));
	            sr.setSuccess(true);
        	}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return sr;
    }

    public static boolean generatorPageForMobile(TpSysWeb2ZentarioPage vispage,String orgId){
    	// getRealPath maps the web root to a disk folder. The page lands at
    	// root/customize/web2cloudcc/page/<orgId>/<name>.jsp.
    	String root = ServletActionContext.getRequest().getRealPath("/");
    	String relativepath = "customize/web2cloudcc/page/"+orgId+"/";
    	String vispagename = vispage.getName()+".jsp";
    	File tempfile = new File(root + relativepath);
    	File file = new File(root+relativepath+vispagename);
    	// A name that resolves outside the organization folder, such as one containing ../, is
    	// rejected and returns false before anything is written.
    	if(!isInsideFolder(tempfile, file)){
    		return false;
    	}
    	if(!tempfile.exists()){
    		tempfile.mkdirs();
    	}
    	// String.valueOf turns a null page source into the text null, so a file is still written.
    	boolean b = writePage(file, String.valueOf((vispage.getPagesource())));
    	if(b){
    		return true;
    	}else{
    		return false;
    	}
	}
    
    private static boolean isInsideFolder(File folder, File file) {
    	try {
    		// The trailing separator keeps sibling folders from passing as inside, e.g. base
    		// /p/org1/ is not a prefix of /p/org10/a.jsp. An IOException while resolving paths
    		// counts as outside.
    		String base = folder.getCanonicalPath() + File.separator;
    		return file.getCanonicalPath().startsWith(base);
    	} catch (IOException e) {
    		e.printStackTrace();
    		return false;
    	}
    }
    
  //写入页面文件  
    public static boolean writePage(File file,String context){  
    	boolean ret = false;
        try {  
        	// FileOutputStream replaces any existing file of the same name. The method returns
        	// true only when the write, flush and close all complete.
        	FileOutputStream fos =new FileOutputStream(file);  
            OutputStreamWriter output=new OutputStreamWriter(fos,"utf-8");     //utf-8编码  
            output.write(context);  
            output.flush();  
            output.close();
			fos.close();
            ret = true;
        } catch (IOException e) {  
        	e.printStackTrace();
        }  
        return ret;
    }
}
