package com.meltevo.platform.query.service;
import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpStdDatatable1;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysRecentItems;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.common.service.CommonService;
import com.meltevo.platform.layout.component.SelectOption;
import com.meltevo.platform.layout.generator.LayoutGeneratorUtil;
import com.meltevo.platform.layout.model.DataGrid;
import com.meltevo.platform.layout.model.FieldProperty;
import com.meltevo.platform.security.CheckService;
import com.meltevo.platform.security.SecurityService;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import org.apache.cayenne.DataRow;
import org.apache.cayenne.query.SQLTemplate;
import org.apache.log4j.Logger;

public class QueryService extends BaseService {

	QueryUtilService queryUtilService = new QueryUtilService();
	private Logger logger = Logger.getLogger(QueryService.class);

	/**
	 * 查询记录详情
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult queryObj(ValueSet vs)throws Exception{
		ServiceResult sr = new ServiceResult();

		try{
			// 记录唯一标识
			String id = (String) vs.get("id");
			logger.info(CCLog.setBeginInfo("查询记录详细信息:{" + id + "}", vs.getUserInfo()));

			String recordtype = (String)vs.get("recordtype");
			boolean editModel = false;
			if (vs.get("action") != null) {
				editModel = vs.get("action").toString().equals("edit");
			}
			Map datamap;
			// 根据当前用户算出profile
			String profileId = new CommonService().getLoginUserProfileId();
			//根据ID前缀获得对象
			List<TpSysObject> objList = query(TpSysObject.class, "prefix='" + id.substring(0, 3) + "'");
			if(objList.size() == 0){
				sr.setRtnCode(LocalUtils.getMessage("message.error.object.notexists"));//对象不存在！
				sr.setSuccess(false);
				return sr;
			}
			String isoppPdt="";
			if("opportunitypdt".equals(objList.get(0).getSchemetableName())){
				isoppPdt="opportunitypdt";
			}else if("Opportunity".equals(objList.get(0).getSchemetableName())){
			    if (id != null && !"".equals(id)) {
			        List<Map> templs = queryBySQL("select t0.id from tp_std_datatable16 t0 where s_lookup_field2='" + id + "' and is_deleted='0'");
			        if (templs.size() > 0) {
			            isoppPdt = "Opportunity";
			        }
			    }

	            String queryOptions = "select t0.codevalue,t0.probability,t0.forecasttype,t0.status from tp_sys_code t0 " +
	                " left outer join tp_sys_code t1 on t0.id=t1.render " +
	                " \tand t1.lang='" + LocalUtils.getCurrentLanguage() + "' and t1.isdefault='0'" +
	                " where t0.codetype =" + "'" + "ffe201100003943eFUc8" + "' ";
	            if (recordtype != null && !recordtype.equals("")) {
	                queryOptions += " and t0.id in(select dependency_field_value_id from tp_sys_field_dependency" +
                    " where control_field_value_id='" + recordtype + "')";
	            }
	            queryOptions += " and t0.isdefault='1' order by to_number(t0.sortorder)";
	            List<Map> allOptions = this.queryBySQL(queryOptions);
	            sr.put("knxlist",allOptions);
			}else if("quote".equals(objList.get(0).getSchemetableName())){
				if (id != null && !"".equals(id)) {
					List<Map> templs = queryBySQL("select t0.id from tp_std_datatable12 t0 where s_lookup_field1='" + id + "' and is_deleted='0'");
					if (templs.size() > 0) {
						isoppPdt = "quote";
					}

			    }
		    }
			String sql = "";
			// 对象ID
			String objid = objList.get(0).getId();
			//查询记录回写recordtype
			if (id != null && recordtype==null) {
			    String rtSQL = "select id,recordtype from " + objList.get(0).getDatatableName() + " where id='" + id + "'";
			    List<Map> recordmaps = queryBySQL(rtSQL);
			    if (recordmaps.size() > 0) {
			        String rtype = (String)recordmaps.get(0).get("recordtype");
			        if (rtype != null && !"".equals(rtype)) {
			            recordtype = rtype;
			        }
			    }
			}
			//获取当前记录所属的对象名称
			String tabsql="select o.id ,o.datatable_name as tablename,case when m.label_name is null and t.tab_name is null then o.label when m.label_name is null then t.tab_name else  m.label_name end as label "+
					 " from tp_sys_object o "+
					 " left join tp_sys_tab t on t.obj_id=o.id"+
					 " left join tp_sys_multi_lang m on m.relation_id=t.id and m.type='tab' and m.country='"+LocalUtils.getCurrentLanguage()+"' where o.prefix='"+id.substring(0, 3)+"'";
			List<Map> tablist=queryBySQL(tabsql);
			//获取的对象标签
			String tablabel=(String)tablist.get(0).get("label");
			if(tablist.size()>0){			
				sr.put("label",tablabel);
			}else{				
				sr.put("label",objList.get(0).getLabel());
			}	
			SecurityService ss = SecurityService.getIntance();			
			try {
				ss.getObjPermission(objList.get(0), "modify", id);
			} catch (Exception e) {
				e.printStackTrace();
				sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));//您没有访问权限！
				sr.setSuccess(false);
				return sr;
			}

			if("bfa".equals(id.substring(0, 3))||"bef".equals(id.substring(0, 3))) {
				/**
				 * 该sql用于查询相关对象列表
				 */
				String relateobjsql="select *from tp_sys_object o where 1=1 and o.table_type !='1' order by o.iscustom ,o.label";
				List<Map> relateobjList=queryBySQL(relateobjsql);
				sr.put("relateobjList",relateobjList);
				String tasksql = "select t.whoid,t.whoobj,t.relate_id,t.relateobj,t.belongtoid,u.name,t.remindertime,t.begintime from tp_sys_task t,tp_sys_user u where t.belongtoid=u.id and t.id='"+id+"' ";
				List<Map> tasklist = queryBySQL(tasksql);
				if(tasklist!=null&&tasklist.size()>0){
					String whoid= tasklist.get(0).get("whoid")==null?"":tasklist.get(0).get("whoid").toString();
					String whoobj= tasklist.get(0).get("whoobj")==null?"":tasklist.get(0).get("whoobj").toString();
					String relateid= tasklist.get(0).get("relate_id")==null?"":tasklist.get(0).get("relate_id").toString();
					String relateobj= tasklist.get(0).get("relateobj")==null?"":tasklist.get(0).get("relateobj").toString();
					String remindertime=tasklist.get(0).get("remindertime")==null?"":tasklist.get(0).get("remindertime").toString();
					String begintime=tasklist.get(0).get("begintime")==null?"":tasklist.get(0).get("begintime").toString();
					sr.put("remindertime",remindertime);
					sr.put("begintime",begintime);
					sr.put("belongtoid",tasklist.get(0).get("belongtoid")==null?"":tasklist.get(0).get("belongtoid").toString());
					sr.put("belongtoname",tasklist.get(0).get("name")==null?"":tasklist.get(0).get("name").toString());
						String whoname="";				
					String relatename="";
					if(!whoid.equals("")&&!whoobj.equals("")){
						List<TpSysObject> whoobjectlist = query(TpSysObject.class, "prefix='" +whoobj+ "'");
						String whosql = "select name from "+whoobjectlist.get(0).getDatatableName()+" where id='"+whoid+"'";
						List<Map> wholist = queryBySQL(whosql);
						if(wholist!=null&&wholist.size()>0){					
							whoname=wholist.get(0).get("name")==null?"":wholist.get(0).get("name").toString();
						}
						
					}
						sr.put("whoid", whoid);
						sr.put("whoname", whoname);
						sr.put("whoobj",whoobj);
				
					if(!relateid.equals("")&&!relateobj.equals("")){
						List<TpSysObject> relateobjectlist = query(TpSysObject.class, "prefix='" +relateobj+ "'");
						String relatesql = "select name from "+relateobjectlist.get(0).getDatatableName()+" where id='"+relateid+"'";
						List<Map> relatelist = queryBySQL(relatesql);
						if(relatelist!=null&&relatelist.size()>0){					
							relatename=relatelist.get(0).get("name")==null?"":relatelist.get(0).get("name").toString();
						}
					}
					sr.put("relateid", relateid);
					sr.put("relatename", relatename);
					sr.put("relateobj", relateobj);
				}			
			}

			// 获取对象相应的页面
			LayoutGeneratorUtil layoutUtil = new LayoutGeneratorUtil();
			long t1 = System.currentTimeMillis();
			String isweixinlayout = (String) vs.get("isweixin");
			Boolean isweixin = "true".equals(isweixinlayout)?true:false;
			DataGrid dataGrid = layoutUtil.generateDataGrid(profileId,
					recordtype,
					objList.get(0), null,isweixin);		
			System.out.println("-------------------[页面布局查询耗时："+(System.currentTimeMillis()-t1)+"ms]---------------------");
			List<FieldProperty> fieldPropertyList = dataGrid.getAllFields();			
			//查询对象字段信息列表			
			List<TpSysSchemetable> fieldList = query(TpSysSchemetable.class, "schemefieldName in"
					+ QueryUtils.convertListToIn(fieldPropertyList, "name")
					+ " and schemetableId='" + objid
					+ "' and isDeleted='0' and fieldState='enable'");
			List<TpSysSchemetable> clobFieldList=new ArrayList<TpSysSchemetable>();
			List<TpSysSchemetable> blobFieldList=new ArrayList<TpSysSchemetable>();

			sql = "select t0.id,t0.ownerid, to_char(t0.createdate,'yyyy-mm-dd hh24:mi:ss') createdate, to_char(t0.lastmodifydate,'yyyy-mm-dd hh24:mi:ss') lastmodifydate,";

			for (int i = 0; i < fieldList.size(); i++) {
																
				//若为商机产品，部分字段通过计算或关联查询得出
				if("opportunitypdt".equals(isoppPdt)){
					
					if("subtotal".equals(fieldList.get(i).getSchemefieldName())){
						sql+=" t0.s_str_field4*t0.s_str_field3 as subtotal,";
							continue;
					}else if("totalprice".equals(fieldList.get(i).getSchemefieldName())){
						//若折扣为空
						sql+="  case when t0.s_str_field7 is null then  t0.s_str_field4*t0.s_str_field3 else (1-t0.s_str_field7/100)*(t0.s_str_field4*t0.s_str_field3) end as totalprice,";
							continue;
					}else if("listprice".equals(fieldList.get(i).getSchemefieldName())){
					    sql+=" (select list_price from tp_std_pricebook_item where id=t0.s_lookup_field3)  as listprice,";
					        continue;
					}else if("productcode".equals(fieldList.get(i).getSchemefieldName())){
					    sql+=" (select s_str_field2 from tp_std_datatable9 where id=t0.s_lookup_field1)  as productcode,";
					        continue;
					}
				}
				
				//若为商机且字段名称为金额
                if("Opportunity".equals(isoppPdt) && "jine".equals(fieldList.get(i).getSchemefieldName())) {
                    sql+="t0."+fieldList.get(i).getDatafieldRef() + " as " + fieldList.get(i).getSchemefieldName()+"oaplpepxdt,";//oaplpepxdt 货币字段
                    continue;
                }else if("quote".equals(isoppPdt) && "currency".equals(fieldList.get(i).getSchemefieldName())) {
                	//若为报价且字段名称为currency 货币字段
                    sql+="t0."+fieldList.get(i).getDatafieldRef() + " as " + fieldList.get(i).getSchemefieldName()+"readonly,";
                    continue;
                }
				
				//若为下拉列表
				if(fieldList.get(i).getSchemefieldType().equals("L")){					
					//若指定了记录类型
					if(!"".equals(recordtype)&&recordtype!=null){
						sql+="(select case when t2.codevalue is null then t1.codevalue else t2.codevalue end "+
								" from tp_sys_code t1 left outer join tp_sys_code t2 on t1.id=t2.render and t2.lang='"+LocalUtils.getCurrentLanguage()+"'" +
								" where t1.codevalue= t0."+fieldList.get(i).getDatafieldRef()+
								" and t1.codetype='"+fieldList.get(i).getId()+"'  and t1.isdefault='1'"+
								" and t1.id in(select dependency_field_value_id from tp_sys_field_dependency" +
								" where control_field_value_id='"+recordtype+"')"+
								" ) as "+fieldList.get(i).getSchemefieldName()+"_name,";
					}else{
						sql+="(select case when t2.codevalue is null then t1.codevalue else t2.codevalue end "+
								" from tp_sys_code t1 left outer join tp_sys_code t2 on t1.id=t2.render and t2.lang='"+LocalUtils.getCurrentLanguage()+"'" +
								" where t1.codevalue= t0."+fieldList.get(i).getDatafieldRef()+" and t1.codetype='"+fieldList.get(i).getId()+"'  and t1.isdefault='1') as "+fieldList.get(i).getSchemefieldName()+"_name,";
						
					}
						sql+=fieldList.get(i).getDatafieldRef()+" as "+fieldList.get(i).getSchemefieldName()+",";											
				}else{
					if(("Y".equals(fieldList.get(i).getSchemefieldType())||"M".equals(fieldList.get(i).getSchemefieldType()))
							&& fieldList.get(i).getLookupObj() != null && !fieldList.get(i).getLookupObj().equals("")){				
							List<TpSysObject> list = query(TpSysObject.class, "id='"+fieldList.get(i).getLookupObj()+"'");
							if(!list.get(0).getDatatableName().equals("tp_sys_user"))
							{
							sql+=" (select name from "+list.get(0).getDatatableName()+" where id=t0."+fieldList.get(i).getDatafieldRef()+") as "+fieldList.get(i).getSchemefieldName()+"_name,";
						}
						else
						{
							sql+=" (select last_name||first_name from "+list.get(0).getDatatableName()+" where id=t0."+fieldList.get(i).getDatafieldRef()+") as "+fieldList.get(i).getSchemefieldName()+"_name,";
						}
					}
					
					if("R".equals(fieldList.get(i).getSchemefieldType())){
						if(recordtype!=null){
						//查询记录类型对应的本地名称
						String multiRecordTypeName=" (select ml3.label_name as label "+
								" from tp_sys_recordtype rt, " +
								" (select ml1.relation_id,ml1.label_name as label_name0, case when ml2.label_name is null then ml1.label_name else ml2.label_name end as label_name"+
								" from tp_sys_multi_lang ml1 left outer join tp_sys_multi_lang ml2 "+
								"  \ton ml1.relation_id=ml2.relation_id and ml2.country='"+ LocalUtils.getCurrentLanguage()+"'"+
								" and ml2.type='"+"recordtype"+"' and ml2.isdefault='0'"+
								"      where ml1.type='"+"recordtype"+"' and ml1.isdefault='1') ml3"+
								" where rt.id=ml3.relation_id and rt.id='"+recordtype+"'" +
								") as "+fieldList.get(i).getSchemefieldName()+"_name,";
						
						sql+=multiRecordTypeName;						
						}else{
							String multiRecordTypeName=" (select ml3.label_name as label "+
									" from tp_sys_recordtype rt, " +
									" (select ml1.relation_id,ml1.label_name as label_name0, case when ml2.label_name is null then ml1.label_name else ml2.label_name end as label_name"+
									" from tp_sys_multi_lang ml1 left outer join tp_sys_multi_lang ml2 "+
									"  \ton ml1.relation_id=ml2.relation_id and ml2.country='"+ LocalUtils.getCurrentLanguage()+"'"+
									" and ml2.type='"+"recordtype"+"' and ml2.isdefault='0'"+
									"      where ml1.type='"+"recordtype"+"' and ml1.isdefault='1') ml3"+
									" where rt.id=ml3.relation_id and rt.id=t0."+fieldList.get(i).getDatafieldRef()+
									") as "+fieldList.get(i).getSchemefieldName()+"_name,";
							
							sql+=multiRecordTypeName;
						}
					}
					
					
					if("D".equals(fieldList.get(i).getSchemefieldType())){
						//日期字段
						sql+="to_char(t0."+fieldList.get(i).getDatafieldRef()+",'yyyy-mm-dd')"+" as "+fieldList.get(i).getSchemefieldName()+",";
					}else if("F".equals(fieldList.get(i).getSchemefieldType())){
						//日期时间字段
						sql+="to_char(t0."+fieldList.get(i).getDatafieldRef()+",'yyyy-mm-dd hh24:mi:ss')"+" as "+fieldList.get(i).getSchemefieldName()+",";
					}else if("C".equals(fieldList.get(i).getSchemefieldType())||"Z".equals(fieldList.get(i).getSchemefieldType())){
						//C、Z类型字段不加入查询
					}else if("J".equals(fieldList.get(i).getSchemefieldType()) || "A".equals(fieldList.get(i).getSchemefieldType())){
						
						sql+="#result('t0."+fieldList.get(i).getDatafieldRef()+"' 'java.sql.Clob' '"+fieldList.get(i).getSchemefieldName()+"'),";
					}else if("attach".equals(fieldList.get(i).getSchemefieldType())){
						//附件字段不加入查询
						blobFieldList.add(fieldList.get(i));
					}else{
						sql+="t0."+fieldList.get(i).getDatafieldRef()+" as "+fieldList.get(i).getSchemefieldName()+",";
					}
				}
				
			}
			sql = sql.substring(0, sql.length() - 1);
			
			sql+=" ,t0.is_locked from "+objList.get(0).getDatatableName()+" t0 ";

			sql+=" where t0.id='" + id + "' and is_deleted='0'";			
			List<Map> dataList = queryBySQL(sql);
			List<Map> schemlist=queryBySQL("select id,s.lookup_obj,s.schemefield_name from tp_sys_schemetable s where s.schemetable_id='"+objid+"' and s.schemefield_type='"+"MR"+"'");
			if(schemlist.size()>0) {
				for (Map dd: dataList	) {
				   for (Map f1 : schemlist ) {
					   //多选参照维表转名称
					   if(dd.containsKey(f1.get("schemefieldName")) && dd.get(f1.get("schemefieldName")) !=null) {
						   List<TpSysObject> objjects=query(TpSysObject.class, "id='"+f1.get("lookupObj")+"'");
						   if(objjects.size()>0) {
							   String lookupmutistr=dd.get(f1.get("schemefieldName"))+"";
							   String[] arrays=lookupmutistr.split(";");
							   String sql_str="(";
							   for(int i=0;i<arrays.length;i++) {
								   sql_str+="'"+arrays[i]+"'";
								   if( i!=arrays.length-1) {
									   sql_str+=",";
								   }
							   }
							   sql_str+=")";
							   List<Map>lookupreds=queryBySQL("select id,name from "+objjects.get(0).getSchemetableName()+
									   " where id in "+sql_str);
							   String value_names="";
							   for(int i=0;i<lookupreds.size();i++) {
								   value_names+=lookupreds.get(i).get("name");
								   if(i!=lookupreds.size()-1) {
									   value_names+=";";
								   }
							   }
							   dd.put(f1.get("schemefieldName")+"Name",value_names);
						   }
					   }
				   }
				}
		   }
			
			//查询结果为空
			if(dataList.size() < 1){

				sr.setRtnInfo(LocalUtils.getMessage(""));				
				sr.setSuccess(false);
				return sr;
			}
			if (editModel) {
				CheckService checkService = new CheckService();
				if ("true".equals(dataList.get(0).get("isLocked"))) { //加锁
					if (!checkService.trustApprovalLocked(objList.get(0).getId(), id)) {
						sr.setRtnInfo(LocalUtils.getMessage("message.datalocked"));//数据被加锁
						sr.setSuccess(false);
						return sr;
					}
				}
			}
			//查询clob字段
			if(clobFieldList.size()>0){
				StringBuffer clobStr = new StringBuffer("select id,name") ;
				for(TpSysSchemetable field : clobFieldList){
					clobStr.append(","+field.getDatafieldRef());
				}
				clobStr.append(" from "+objList.get(0).getDatatableName()+" where id='"+id+"'");
				SQLTemplate query =  new SQLTemplate(TpStdDatatable1.class, clobStr.toString());
				query.setFetchingDataRows(true);
				List<DataRow> result = context.performQuery(query);
				DataRow clobRecord = result.get(0);
				for(TpSysSchemetable field : clobFieldList){
					dataList.get(0).put(field.getSchemefieldName(), clobRecord.get(field.getDatafieldRef().toUpperCase()));
				}
			}

			boolean multiSelect = false;
			List<FieldProperty> multiSelectField =new ArrayList<FieldProperty>();

			List<Map> fieldProperty = new ArrayList<Map>();

			String ids = "";

			//获取公式字段id
			for(FieldProperty field : fieldPropertyList){

				//非只读字段，以及只读的查找类字段（排除创建人、最后修改人、所有人）
				if( ((!field.getReadonly().equals("1")) && !field.getName().equals("createbyid")
						&& !field.getName().equals("lastmodifybyid") && !field.getName().equals("ownerid"))
						|| (field.getReadonly().equals("1") && !field.getName().equals("ownerid") && !field.getName().equals("createbyid")
						&& !field.getName().equals("lastmodifybyid") && ("Y".equals(field.getType()) || "M".equals(field.getType())|| "MR".equals(field.getType())))){
					Map fieldRelation = new HashMap();
					fieldRelation.put("id", field.getId());
					fieldRelation.put("fieldEntityName", QueryUtils.parseFieldName(field.getEntityFieldName()));
					fieldRelation.put("type", field.getType());
					if(field.getType().equals("Y") || "M".equals(field.getType()) || "MR".equals(field.getType())){//lookUp
						fieldRelation.put("lookupObj", field.getLookupObj());
					}
					if(field.getType().equals("L") || "Q".equals(field.getType()) || "U".equals(field.getType())){//picklist || multipick
						fieldRelation.put("edittype", field.getEdittype());
					}
					if("true".equals(field.getExpressionType())){
						fieldRelation.put("expressionType", field.getExpressionType());
						if("".equals(ids)){
							ids+="'"+field.getId()+"'";
						}else{
							ids+=",'"+field.getId()+"'";
						}
					}

                    //添加只读配置
                    fieldRelation.put("readonly", field.getReadonly());
                    fieldRelation.put("length", field.getLength());

					fieldRelation.put("decimalPlaces",field.getDecimalPlaces());
					//apiName
					System.out.println("=="+field.getName());
					fieldRelation.put("apiName",field.getName());
					fieldProperty.add(fieldRelation);
				}

				if(field.getType().equals("Q")){
					if(!multiSelect){
						multiSelect = true;
					}
					multiSelectField.add(field);
				}
			}


			String fieldListStr = "";
			if(!"".equals(ids)){
				String fieldListsql = "select t.id,t.expression_type,t.expression from tp_sys_schemetable t where t.id in("+ids+")";
				List<Map> fieldlist= queryBySQL(fieldListsql);

				if(fieldList != null && fieldlist.size()>0){
					fieldListStr = JSONArray.fromObject(fieldlist).toString();
				}else {
					fieldListStr = "";
				}
			}
			sr.put("fieldList", fieldListStr);
			sr.put("fieldReltaion", JSONArray.fromObject(fieldProperty).toString());
			//若为编辑界面不对多选值进行转换
			if(!editModel){
				if(multiSelect){
					for(FieldProperty field : multiSelectField){
						String fieldName = QueryUtils.parseFieldName(field.getName());
						//查询多值列表值
						List<SelectOption> soList = queryUtilService.querySelectoption(field.getId());
						if(StringUtils.isNotNullAndEmpty(dataList.get(0).get(fieldName))){
							String[] values = dataList.get(0).get(fieldName).toString().split(";");
							for(String val : values){
								for(SelectOption s : soList){
									if(val.equals(s.getValue())){
										dataList.get(0).put(fieldName,dataList.get(0).get(fieldName).toString().replace(val,s.getLabel()));
										break;
									}
								}
							}
						}
					}
				}
			}
			datamap = dataList.get(0);
			if (recordtype != null) {
				datamap.put("recordtype", recordtype);
			}

			dataGrid.setData(datamap);
			sr.put("data", dataList.get(0));
			sr.put("dataGrid", dataGrid);
			sr.put("sysObj", objList.get(0));
			// 设置当前对象ID。
			super.setAppContext(objid);

			/**
			 * 添加或更新最近查看项目
			 */
			logger.info(CCLog.setBeginInfo("添加或更新最近查看项目:{" + id + "}", vs.getUserInfo()));
			if (dataList.size() > 0){
	            String sqlCacheInfo = "update tp_sys_recent_items set operate_time=sysdate where record_id='"+
	            		id+"'" + " and operator='"+WebUtils.getLoginUserId() +"'";
	            List<TpSysRecentItems> recentItems = query(TpSysRecentItems.class,
				"recordId='" + id + "' and " + "operator='" + WebUtils.getLoginUserId() + "'");
				if(recentItems==null||recentItems.size()==0) {
	                TpSysRecentItems item = new TpSysRecentItems();
	                item.setTargetObjectId(objid);
	                item.setRecordId(id);
	                item.setRecordName(String.valueOf(dataList.get(0).get("name")));
	                item.setOperateTime(new Date());
	                item.setOperator(WebUtils.getLoginUserId());
	                DBMan dm = new DBMan(WebUtils.getLoginUserDomain());
	                dm.insert(item, "bca");
				} else {
				    for (TpSysRecentItems recentItem : recentItems) {
				        recentItem.setOperateTime(new Date());
				        this.update(recentItem);
				    }
				}
			}
			logger.info(CCLog.setEndInfo("添加或更新最近查看项目:{" + id + "}", vs.getUserInfo()));

			sr.setSuccess(true);
			logger.info(CCLog.setEndInfo("查询记录详细信息:{" + id + "}", vs.getUserInfo()));
			return sr;
		}catch(Exception e){
			e.printStackTrace();
			logger.error(CCLog.setErrorLog("执行服务时发生错误：", WebUtils.getLoginUserInfo(), e.toString()),e);
			throw e;
		}

	}

}
