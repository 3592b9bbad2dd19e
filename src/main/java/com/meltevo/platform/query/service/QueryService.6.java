package com.meltevo.platform.query.service;

import com.zentario.chatter.service.ChatterService;
import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.zentario.core.utils.ConfUtil;
import com.meltevo.common.UserInfo;
import com.meltevo.common.exceptions.LackRequiredParamsException;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysRecentItems;
import com.meltevo.dbu.oltp.TpSysTask;
import com.meltevo.platform.activity.task.service.ActivityService;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.ParamsUtil;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.common.service.CommonService;
import com.meltevo.platform.common.service.Currency;
import com.meltevo.platform.common.service.ObjectService;
import com.meltevo.platform.common.service.ValidateRule;
import com.meltevo.platform.develop.trigger.TriggerCaller;
import com.meltevo.platform.layout.component.FormValidation;
import com.meltevo.platform.layout.generator.LayoutGeneratorUtil;
import com.meltevo.platform.layout.model.DataGrid;
import com.meltevo.platform.object.CCObject;
import com.meltevo.platform.object.field.AutoNumSingleton;
import com.meltevo.platform.object.service.CCService;
import com.meltevo.platform.ui.setup.service.fieldtrack.FieldTrackService;
import com.meltevo.platform.ui.setup.service.sharerule.Calculate;
import com.meltevo.platform.workflowandapproval.workflow.service.WorkFlowProcessService;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.syseg.servicecore.TransactionManager;
import com.meltevo.util.BeanUtils;
import com.meltevo.util.IDGenerator;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.TimeUtil;
import com.meltevo.util.WebUtils;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.cayenne.CayenneDataObject;
import org.apache.cayenne.DataRow;
import org.apache.cayenne.conf.DButil;
import org.apache.log4j.Logger;

public class QueryService extends BaseService {
	private Logger logger = Logger.getLogger(QueryService.class);

	/**
	 * 记录新增或更新保存
	 * @param vs
	 * @return
	 * @throws Exception 
	 */
	public ServiceResult addObj(ValueSet vs) throws Exception {
		logger.info(CCLog.setBeginInfo("记录新增或更新保存开始",vs.getUserInfo()));
		ServiceResult sr = new ServiceResult();
		String curentopr = "";
		TransactionManager tm = TransactionManager.getInstance(vs.getUserInfo());
		try{
			String prefix = (String)vs.get("obj");
			String lkValue = (String) vs.get("lkValue");
			String fieldReltaion = (String)vs.get("fieldReltaion");
			String selectedRecordType = vs.getString("selectedRecordType");//录入新记录时选择的recordType
			HttpServletRequest request = (HttpServletRequest)vs.get("request");
			if (fieldReltaion==null){
				throw new LackRequiredParamsException(); 
			}
			
			String isassigns=request.getParameter("case_assiGNment");
				
			List<TpSysObject> objList  = query(TpSysObject.class, "prefix='"+qualifierValue(prefix)+"'");
			
			if(objList.size() == 0){
				sr.setRtnCode(LocalUtils.getMessage("message.error.object.notexists"));
				sr.setSuccess(false);
				return sr;
			}
			String tabsql = "select o.id ,o.datatable_name as tablename,case when m.label_name is null then t.tab_name else m.label_name end as label from tp_sys_object o  left join tp_sys_tab t on t.obj_id=o.id left join tp_sys_multi_lang m on m.relation_id=t.id and m.type='tab' and m.country='"+LocalUtils.getCurrentLanguage()+"' where o.prefix='"+sqlValue(prefix)+"'";

			List<Map> tablist=queryBySQL(tabsql);
			String tablabel = (String)tablist.get(0).get("label");
			if(tablist.size()>0){
				sr.put("label", tablabel);
			}else{
				sr.put("label", objList.get(0).getLabel());
			}
			Map datamap=getRequestToMap(request);
			//系统活动站内信处理
			if("bfa".equals(prefix) || "bef".equals(prefix)){
				datamap.put("whoobj", vs.getString("whoobj"));
				datamap.put("relateobj", vs.getString("relateobj"));
				datamap.put("belongtoid", vs.getString("belongtoid"));
				datamap.put("remindertime", vs.getString("remindertime"));
				datamap.put("name", datamap.get("subject")==null?"":datamap.get("subject").toString());
			}
			//包含隐藏字段
			if(datamap.get("id")!=null&&!"".equals(datamap.get("id"))){
				
				addPageUnvisibleData(datamap, objList,vs.getUserInfo());
			
			}
			
			String validatesql = "select v.function_code,v.error_message,v.msg_location,case when v.msg_location='top' then v.msg_location else (select s.schemefield_name from tp_sys_schemetable s where s.id=v.msg_location) end as datafield_ref from tp_sys_validaterule v where v.obj_id=(select id from tp_sys_object o where o.prefix='"+sqlValue(prefix)+"')  and v.isactive='true'";
			List<Map> rulelist = queryBySQL(validatesql);
			ValidateRule vr=new ValidateRule();
			Map mapValidateRule = new HashMap();
			String err ="";
			boolean b = false;
			String dblink=WebUtils.getLoginUserInfo().getDbIndex();
			//验证
			boolean tishi =false;
			CommonService cs = new CommonService();
			String profileId = cs.getLoginUserProfileId();
			LayoutGeneratorUtil layoutUtil = new LayoutGeneratorUtil();
			String recordtype = (String)datamap.get("recordtype");
			Map recordtypedata = new HashMap();
			//判断是否为微信布局
			String isweixinlayout = (String)vs.get("isweixin");
			Boolean isweixin = "true".equals(isweixinlayout);
			if(recordtype==null || "".equals(recordtype)){
				if(selectedRecordType!=null && !"".equals(selectedRecordType)){
					recordtype = selectedRecordType;
				}
			}
			DataGrid dataGrid;
			if(recordtype==null || "".equals(recordtype)){
				dataGrid = layoutUtil.generateDataGrid(profileId, null, objList.get(0), null,isweixin);
			}else{
				dataGrid = layoutUtil.generateDataGrid(profileId, recordtype, objList.get(0), null,isweixin);
				//获取名称
				String tempsql=" select ml3.label_name as name,rt.id  from tp_sys_recordtype rt, "+ " (select ml1.relation_id,ml1.label_name as label_name0, case when ml2.label_name is null then ml1.label_name else ml2.label_name end as label_name from tp_sys_multi_lang ml1 left outer join tp_sys_multi_lang ml2   \ton ml1.relation_id=ml2.relation_id and ml2.country='"+LocalUtils.getCurrentLanguage()+"' and ml2.type='"+"recordtype"+"' and ml2.isdefault='0'"+
				         "      where ml1.type='"+"recordtype"+"' and ml1.isdefault='1') ml3" +
				         " where rt.id=ml3.relation_id and rt.id='"+sqlValue(recordtype)+"'";
				List<Map> recordtypes = queryBySQL(tempsql);
				if(recordtypes.size()>0){
					recordtypedata.put("recordtype", recordtypes.get(0).get("id"));
					recordtypedata.put("recordtypeName", recordtypes.get(0).get("name"));
				}
				//重新给recordtype赋值
				datamap.put("recordtype", recordtype);
			}
			super.setAppContext(objList.get(0).getId());
			String isoppPdt="";
			//编辑时判断是否已存在明细记录
			if("Opportunity".equals(objList.get(0).getSchemetableName())){
				if(datamap.get("id")!=null && !"".equals(datamap.get("id"))){
					List<Map> templs = this.queryBySQL("select t0.id from tp_std_datatable16 t0 where s_lookup_field2='"+sqlValue(datamap.get("id"))+"' and is_deleted='0'");
					if(templs.size()>0){
						isoppPdt = "Opportunity";
					}
				}
			}else if("quote".equals(objList.get(0).getSchemetableName())){
				if(datamap.get("id")!=null && !"".equals(datamap.get("id"))){
					List<Map> templs = this.queryBySQL("select t0.id from tp_std_datatable12 t0 where s_lookup_field1='"+sqlValue(datamap.get("id"))+"' and is_deleted='0'");
					if(templs.size()>0){
						isoppPdt = "quote";
					}
				}
			}
			
			//保存布局也要进行字段验证
			boolean success  = FormValidation.validateFields(dataGrid,request,mapValidateRule,isoppPdt);
			Map data = dataGrid.getData();
			
			data.putAll(recordtypedata);
			if("Opportunity".equals(isoppPdt)){
				List<Map> opps = this.queryBySQL("select t0.jine as jineoaplpepxdt from Opportunity t0 where id='"+sqlValue(datamap.get("id"))+"'");
				if(opps.size()>0){
					data.put("jineoaplpepxdt", opps.get(0).get("jineoaplpepxdt"));
					data.put("jine", opps.get(0).get("jineoaplpepxdt"));
					datamap.put("sStrField2", opps.get(0).get("jineoaplpepxdt"));
				}
			}else if("quote".equals(isoppPdt)){
				List<Map> opps = this.queryBySQL("select t0.currency as currency from quote t0 where id='"+sqlValue(datamap.get("id"))+"'");
				if(opps.size()>0){
					data.put("currency", opps.get(0).get("currency"));
					data.put("currencyreadonly", opps.get(0).get("currency"));
					datamap.put("currency", opps.get(0).get("currency"));
				}
			}
			
			//获取拥有者名称
			if(datamap.get("id")!=null&&!"".equals(datamap.get("id"))){
				String ownersql = "select t.ownerid from "+objList.get(0).getSchemetableName()+" t where t.id = '"+sqlValue(datamap.get("id"))+"'";
				List<Map> ownerlist = queryBySQL(ownersql);
				if(ownerlist!=null&&ownerlist.size()>0){
					String ownerid = (String)ownerlist.get(0).get("ownerid");
					String usersql = "select name from tp_sys_user where id = '"+ownerid+"'";
					List<Map> userlist = queryBySQL(usersql);
					if(userlist!=null&&userlist.size()>0){
						String owneridname = (String)userlist.get(0).get("name");
						data.put("owneridName", owneridname);
					}
				}
			}
			
			//系统活动站内信处理
			if("bfa".equals(prefix) || "bef".equals(prefix)){
				data.put("whoobj", vs.getString("whoobj"));
				data.put("relateobj", vs.getString("relateobj"));
				data.put("belongtoid", vs.getString("belongtoid"));
				data.put("remindertime", vs.getString("remindertime"));
				data.put("name", data.get("subject")==null?"":data.get("subject").toString());
			}
			
			
			
			
			
			dataGrid.setData(data);
			if(!success){
				sr.put("dataGrid", dataGrid);
				sr.put("sysObj", objList.get(0));
				sr.setSuccess(false);
				tm.close();
				return sr;
			}

			//处理查找字段：只填了名称未选记录时按名称检索
			JSONArray fieldList = JSONArray.fromObject(fieldReltaion); 
			JSONObject lookup = JSONObject.fromObject(lkValue);
			LookupQueryService lookupService = new LookupQueryService();
			Map<String,String> lookupValue = new HashMap<String, String>();   //此map存放：字段名 = 查找到记录的id
			for(int i=0;i<fieldList.size();i++)
				
			{
				String type = fieldList.getJSONObject(i).getString("type"); //字段类型
				if("Y".equals(type)||"M".equals(type)){  //查找和主明细类型的field
					String fieldId = fieldList.getJSONObject(i).getString("id");  //取当前检索字段的id
					if(lookup.containsKey(fieldId)&&!"".equals(lookup.getString(fieldId))&&"".equals(lookup.getString(fieldId+"_lkid"))){  //有名称但field_lkid为空

						ValueSet vs_ = new ValueSet();
						
						vs_.put("lktp",fieldList.getJSONObject(i).getString("lookupObj")); // lookup对象名称
						vs_.put("lknm", fieldList.getJSONObject(i).getString("id")); // loookup字段的id
						vs_.put("lksrch", lookup.getString(fieldId));
						ServiceResult sr_ = lookupService.queryObj(vs_);  //查询数据库，获取结果
						List<Map> list = (List<Map>) sr_.get("objList");
						Map errorMsg = new HashMap();
						//将field对应存入errorMsg中，便于传送错误信息到前端
						if(list.size()==0){
							errorMsg.put(fieldList.getJSONObject(i).get("fieldEntityName"), "没有找到符合条件的数据");
							FormValidation.addFieldMessage(dataGrid, errorMsg);
						}else if(list.size()>1){
							errorMsg.put(fieldList.getJSONObject(i).get("fieldEntityName"), "检索到的数据有多条，请手动选择");
							FormValidation.addFieldMessage(dataGrid, errorMsg);
						}
						if(list.size()==0||list.size()>1){
							sr.put("dataGrid", dataGrid);
							sr.put("sysObj", objList.get(0));
							sr.setRtnInfo("查找时发生错误");
							sr.setSuccess(false);
							return sr;
						}else{
							lookupValue.put(fieldList.getJSONObject(i).getString("apiName"), (String) list.get(0).get("id"));
							lookupValue.put(fieldList.getJSONObject(i).getString("fieldEntityName"), (String) list.get(0).get("id"));
						}
						
					}
				}
			}
			
			datamap.putAll(lookupValue);
			
			String entityName = QueryUtils.parseFieldName(objList.get(0).getDatatableName());
			entityName = entityName.substring(0,1).toString().toUpperCase() + entityName.substring(1);
			CayenneDataObject obj = null;
			if(datamap.get("id")!=null&&!"".equals(datamap.get("id"))){
				obj = ParamsUtil.setValue(request,entityName,lookupValue);
			}else{
				obj = ParamsUtil.setValue(request,entityName,lookupValue,getDefaultValue(datamap, objList));
			}
			
			if(recordtype!=null && !"".equals(recordtype)){
				Object temprecordtype = obj.readProperty("recordtype");
				if(temprecordtype==null || "".equals(temprecordtype)){
					obj.writeProperty("recordtype", recordtype);	
				}
			}
			
			//系统任务特例处理
			if("bfa".equals(prefix) || "bef".equals(prefix)){
				String reminderdate = vs.getString("remindertime");
				if(reminderdate !=null && reminderdate.length() == 19){
				
				DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//定义格式，不显示毫秒
				Date date1 = fmt.parse(reminderdate);
				obj.writeProperty("remindertime", date1);
				}
			}
			
			String id = "";
			if( obj.getClass().getMethod("getId").invoke(obj)!=null){
				id = (String) obj.getClass().getMethod("getId").invoke(obj);
			}
			
			/**
			 * 如果是销售机会，并且 forecast category 为空，取stage 所对应的预测类型。
			 */
			if("Opportunity".equals(objList.get(0).getSchemetableName())){
				if((datamap.get("sStrField5")==null || "".equals(datamap.get("sStrField5")) )&&data.get("jieduan")!=null && !"".equals(data.get("jieduan"))){
					String foresql = "select c.forecasttype,c.codevalue,c.render from tp_sys_code c where c.codetype='ffe201100003943eFUc8' and c.render='-1' and c.forecasttype is not null and c.codevalue='"+sqlValue(data.get("jieduan"))+"'";
					List<Map> foremaps = this.queryBySQL(foresql);
					if(foremaps.size()>0){
						data.put("forecasttype",foremaps.get(0).get("forecasttype"));
						//装载进datamap
						datamap.put("sStrField5",foremaps.get(0).get("forecasttype"));
						obj.writeProperty("sStrField5", foremaps.get(0).get("forecasttype"));
					}
				}
			}
			
			boolean insertDDL = true;
			Map oldRecord = null;
			ObjectService os = new ObjectService(vs.getUserInfo());
			datamap = os.getApiKeyFieldValueMap(objList.get(0).getId(), datamap);
			FieldTrackService fts = new FieldTrackService();
			if(id!=null&&!"".equals(id)){ //如果id不为空 为update操作
				String qrObjFieldStr = "select * from tp_sys_schemetable where schemetable_id='"+objList.get(0).getId()+"'";	
				List<Map> objFieldList = queryBySQL(qrObjFieldStr);
				
				StringBuffer t = new StringBuffer("id");
				for(int i=0;i<objFieldList.size();i++){
					if(!objFieldList.get(i).get("datafieldRef").equals("id") && !"none".equalsIgnoreCase((String) objFieldList.get(i).get("datafieldRef"))){
						if(objFieldList.get(i).get("schemefieldType").equals("J") || objFieldList.get(i).get("schemefieldType").equals("A")){
							t.append(",#result('"+objFieldList.get(i).get("datafieldRef")+"' 'java.sql.Clob' '"+objFieldList.get(i).get("datafieldRef")+"')");
						}else{
							t.append(","+objFieldList.get(i).get("datafieldRef"));
						}
					}
				}
				String qrStr = "select "+t+" from "+objList.get(0).getDatatableName()+" where id='"+sqlValue(id)+"'";	
				List<Map> om = queryBySQL(qrStr);
				oldRecord = os.getApiKeyFieldValueMap(objFieldList, om.get(0));
			}
			
			for(int i=0;i<rulelist.size();i++){
				if(!vr.recordValidate(WebUtils.getLoginUserInfo(), objList.get(0).getId(), datamap,  oldRecord,(String)rulelist.get(i).get("functionCode"))){
					if("top".equals(rulelist.get(i).get("datafieldRef"))){
						if(b){
							err+=";";
						}
						err+=rulelist.get(i).get("errorMessage");
						b =true;
						tishi = true;
					}else{
						if(b){
							err+=";";
						}
						err+=rulelist.get(i).get("errorMessage");
						b =true;
						tishi = true;
						String t = (String)rulelist.get(i).get("datafieldRef");
						mapValidateRule.put(t.toLowerCase(), rulelist.get(i).get("errorMessage"));
					}
					FormValidation.addFieldMessage(dataGrid, mapValidateRule);
					sr.put("dataGrid", dataGrid);
					sr.put("sysObj", objList.get(0));
					if(!"".equals(err)){
						sr.setRtnInfo(err);
					}
					sr.setSuccess(false);
					return sr;
				}

			} 
			//查重操作
			long t11 = System.currentTimeMillis();
			CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), "info", TimeUtil.getTodayTime() + " 开始执行查重操作");
			ServiceResult dupresult = dupecatcher(id, objList, datamap, vs);
			CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), "info", TimeUtil.getTodayTime()+" 查重操作执行结束，所用的时间为:"+(System.currentTimeMillis()-t11)+"ms");
			
			if(!dupresult.isSuccess()){
				sr.put("dataGrid", dataGrid);
				sr.put("sysObj", objList.get(0));
				sr.setRtnInfo(dupresult.getRtnInfo());
				sr.setSuccess(false);
				return sr;
			}
			
			
			if(id!=null&& !id.equals("")){	
				curentopr="edit";
				logger.info(TimeUtil.getTodayTime()+"[开始执行：工作流：条件原先未达到现在满足]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");
				Set<String> matchOlddata = new WorkFlowProcessService().trustWorkflow(id,objList);
				logger.info(TimeUtil.getTodayTime()+"[结束执行：工作流：条件原先未达到现在满足]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");
				//更新 - 触发器处理
				logger.info(TimeUtil.getTodayTime()+"[开始执行：触发器Before Update开始]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");
				TriggerCaller tc_before = new TriggerCaller(true);
				tc_before.addParameter("triggerTime", "beforeUpdate");
				tc_before.addParameter("userContext", context);
				tc_before.addParameter("userInfo", WebUtils.getLoginUserInfo());
				tc_before.addParameter("objectId", objList.get(0).getId());	
				tc_before.addParameter("record.old", oldRecord);
				tc_before.addParameter("record.new", datamap);
				ServiceResult triggerResult_before = tc_before.execute();
				
				if(triggerResult_before!=null&&!"NOERROR_DEFAULT".equals(triggerResult_before.getErrorMessage())){
					sr.put("dataGrid", dataGrid);
					sr.put("sysObj", objList.get(0));
					sr.setSuccess(false);
					sr.setRtnInfo(triggerResult_before.getErrorMessage());
					tm.rollback();
					tm.close();
					return sr;
				}
				Map record_new = null;
				if(triggerResult_before!=null){
					List<Map> fieldRelMaps = 
						this.queryBySQL("select * from tp_sys_schemetable where schemetable_id='"+objList.get(0).getId()+"'");
					Map<String,String> fieldRelMap = new HashMap<String, String>();
					for(Map m:fieldRelMaps){
						String theKey = "";
						if(m.get("datafieldRef")!=null && !"none".equals(m.get("datafieldRef")) && !"".equals(m.get("datafieldRef"))){
							theKey = QueryUtils.parseFieldName(((String)m.get("datafieldRef")).toLowerCase());
							fieldRelMap.put((String)m.get("schemefieldName"), theKey);
						}
					}
					Map recordnew = (Map)triggerResult_before.get("record_new");
					recordnew.put("id", id);
					String name_new = (String) obj.getClass().getMethod("getName").invoke(obj);
					String recordtype_new = (String) obj.getClass().getMethod("getRecordtype").invoke(obj);
					if(!"".equals(recordnew.get("name"))&&recordnew.get("name")!=null){
						if(!"V".equals(objList.get(0).getDataType())){
							name_new = (String)recordnew.get("name");
						}
					}else{
						name_new = (String) obj.getClass().getMethod("getName").invoke(obj);
					}
					if(!"".equals(recordnew.get("recordtype"))&&recordnew.get("recordtype")!=null){
						recordtype_new =(String) recordnew.get("recordtype");
					}else{
						recordtype_new =(String) obj.getClass().getMethod("getRecordtype").invoke(obj);
						//如果recordnew里都没有，就取oldrecord里取
						if(recordtype_new==null){
							recordtype_new = (String)oldRecord.get("recordtype");
						}
					}
					recordnew.put("id", id);
					if(name_new!=null){
						recordnew.put("name", name_new);
					}
					if(recordtype_new!=null){
						recordnew.put("recordtype", recordtype_new);
					}
					for(String key :fieldRelMap.keySet()){
						if(!"".equals(key)&&recordnew.get(key) != null){
							recordnew.put(fieldRelMap.get(key), recordnew.get(key));
						}
					}
					//将record_new回写到object当中
					try {
						obj =  ObjectService.retriveObject(obj, recordnew);
						record_new = recordnew;	
					} catch (Exception ex) {
						sr.put("dataGrid", dataGrid);
						sr.put("sysObj", objList.get(0));
						logger.error(ex.getMessage()+";");
						sr.setSuccess(false);
						sr.setRtnInfo(LocalUtils.getMessage("mesage.errorinsaving"));
						CCLog.wSystemErrorLog(userInfo, ex.toString(), ex);
						tm.rollback();
						return sr;
					} 
				}
				
				//已有明细时保留原金额和币种
				if("Opportunity".equals(isoppPdt)){					
					if(id!=null&&!"".equals(id)){
						obj.writeProperty("sStrField2",oldRecord.get("jine"));
						obj.writeProperty("currency",oldRecord.get("currency")+"");
					}
				}else if("quote".equals(isoppPdt)){
					obj.writeProperty("currency",oldRecord.get("currency")+"");
				}
				
				logger.info(TimeUtil.getTodayTime()+"[结束执行：触发器Before Update结束]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");
				
				logger.info(TimeUtil.getTodayTime()+"[开始执行：记录更新UPDATE]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");
				//更新
				update(obj);
				
				//业务机会产品修改了数量、单价或折扣后，重新计算业务机会总金额
				if("opportunitypdt".equals(objList.get(0).getSchemetableName())){
					boolean isupdateopp = false;
					String quntity = (String)oldRecord.get("quantity");
					String nquntity = (String)datamap.get("quantity");
					if(quntity==null){quntity = "";}
					if(nquntity==null){nquntity = "";}
					if(!nquntity.equals(quntity)){
						isupdateopp = true;
					}
					String unitprice = (String)oldRecord.get("unitprice");
					String nunitprice = (String)datamap.get("unitprice");
					if(unitprice==null){unitprice = "";}
					if(nunitprice==null){nunitprice = "";}
					if(!nunitprice.equals(unitprice)){
						isupdateopp = true;
					}
					String discount = (String)oldRecord.get("discount");
					String ndiscount = (String)datamap.get("discount");
					if(discount==null){discount = "";}
					if(ndiscount==null){ndiscount = "";}
					if(!ndiscount.equals(discount)){
						isupdateopp = true;
					}
					if(isupdateopp){
						CCService cs1 = new CCService(vs.getUserInfo());
						List<CCObject> opplist = cs1.cquery("Opportunity", "id='"+oldRecord.get("opportunity")+"'");
						List<CCObject> yyopdts = cs1.cquery("opportunitypdt", "opportunity='"+oldRecord.get("opportunity")+"'");
						double jine = 0;
						for(CCObject c:yyopdts){
							double totalprice = 0;
							if(c.get("totalprice")!=null&&!"".equals(c.get("totalprice"))){
								totalprice = Double.valueOf(c.get("totalprice")+"");
							}
							jine+=totalprice;
						}
						opplist.get(0).put("jine", jine+"");
						cs1.update(opplist.get(0));
					}
				}
				logger.info(TimeUtil.getTodayTime()+"[结束执行：记录更新UPDATE]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");
				//记录跟踪
				if (!"insert".equals(curentopr)) {
					//如果非新建插入操作，则进行字段跟踪插入
					fts.insertFieldTrack(datamap, oldRecord,vs.getUserInfo().getUserId());	
					
					new ChatterService().recordFeedTrack(objList.get(0).getId(),datamap, oldRecord,vs);
					OutlookSyncDataService outlookSync = new	OutlookSyncDataService();
					outlookSync.insertSyncData(vs.getDbIndex(),objList.get(0).getSchemetableName(), id, "edit");
				}
				
				logger.info(TimeUtil.getTodayTime()+"[开始执行：触发器After Update开始]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");
				if (record_new == null) {
					record_new = datamap;
				}
				//PricebookItem 同步状态更改
				if(record_new!=null&&record_new.get("yqy")!=null&&oldRecord.get("yqy")!=null&&!record_new.get("yqy").equals(oldRecord.get("yqy"))){
					try{
						queryBySQL(" update tp_std_pricebook_item set isenable='"+sqlValue(record_new.get("yqy").toString())+"' where product_id='"+sqlValue(id)+"'");
					}catch(Exception ex){
						sr.setRtnInfo(ex.getMessage());
						tm.rollback();
						tm.close();
						return sr;
					}
				}
				//更新后
				TriggerCaller tc_after = new TriggerCaller(true);
				tc_after.addParameter("triggerTime", "afterUpdate");
				tc_after.addParameter("userContext", context);
				tc_after.addParameter("userInfo", WebUtils.getLoginUserInfo());
				tc_after.addParameter("objectId", objList.get(0).getId());	
				tc_after.addParameter("record.old", oldRecord);
				tc_after.addParameter("record.new", datamap);
				ServiceResult triggerResult_after = tc_after.execute();
				if(triggerResult_after!=null&&!"NOERROR_DEFAULT".equals(triggerResult_after.getErrorMessage())){
					sr.put("dataGrid", dataGrid);
					sr.put("sysObj", objList.get(0));
					sr.setSuccess(false);
					sr.setRtnInfo(triggerResult_after.getErrorMessage());
					tm.rollback();
					tm.close();
					return sr;
				}
				logger.info(TimeUtil.getTodayTime()+"[结束执行：触发器After Update结束]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");
				
				
				
				logger.info(TimeUtil.getTodayTime()+"[开始执行：记录更新工作流]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");
				
				//保存指派
				if("true".equals(isassigns)){
					obj=exceuteAssignment(objList.get(0),obj,id);
				}
				
				new WorkFlowProcessService().processWorkflow("update", id, objList, matchOlddata,oldRecord);
				
				//客户服务升级规则处理
				excuteCaseEscalation(objList.get(0),id);
				logger.info(TimeUtil.getTodayTime()+"[结束执行：记录更新工作流]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");
				insertDDL = false;	//更新时只在下面更新share表的拥有者
				
				
				//if mark as current date then update the recently view
				logger.info("更新对象后查询是否更新最近查看begin");
				List<TpSysRecentItems> recentlist = query(TpSysRecentItems.class,"recordId='"+qualifierValue(id)+"'");
				
				 List<String> ruleList= new ArrayList<String>();
				if(recentlist.size()>0){
					String oldname =(String) obj.getClass().getMethod("getName").invoke(obj);
					for(TpSysRecentItems itm : recentlist){
						if(oldname!=null&&!oldname.equals(itm.getRecordName())){
							String update = "update tp_sys_recent_items set record_name='"
									+oldname.replace("'", "''")+"' where record_id='"+sqlValue(id)+"'";
							queryNoneSelectBySQL(update);
						}
					}
				}
				logger.info("更新对象后查询是否更新最近查看end");
				
			}else{	//id为空，insert操作				
				curentopr="insert";
				//名称字段为自动编号时先获取编号
				if (objList.get(0).getDataType().equals("V")) {
					logger.info(CCLog.setBeginInfo("新增记录获取自动编号", WebUtils.getLoginUserInfo()));
					String autoNum = AutoNumSingleton.getNameFieldCurtNum(objList.get(0).getId(), dblink);
					logger.info(CCLog.setEndInfo("新增记录获取自动编号", WebUtils.getLoginUserInfo()));
					obj.getClass().getMethod("setName", String.class).invoke(obj, autoNum);
				}
				
				//主键获取
				String version = ConfUtil.getCCPropertie("com.zentario.app.version");
				
				if ("PRIVATE".equals(version.toUpperCase())) {
					String dbIndex = ConfUtil.getCCPropertie("zentario.private.orgnode");
					List id_seq = DButil.getUserContext(dbIndex).performQuery("select_id_seq", false);
					id = prefix+IDGenerator.generateIDForService(((BigDecimal)((DataRow)id_seq.get(0)).get("nextval")).longValue());
				}else{
					List id_seq = DButil.getPublicContext().performQuery("select_id_seq", false);
					id = prefix + IDGenerator.generateID(((BigDecimal)((DataRow)id_seq.get(0)).get("nextval")).longValue()).substring(0, 17);
				}
				
				obj.getClass().getMethod("setId",String.class).invoke(obj,id);		
				recordtype = (String) obj.getClass().getMethod("getRecordtype").invoke(obj);
				if(selectedRecordType!=null && !"".equals(selectedRecordType) && (recordtype==null || "".equals(recordtype)) ){
					obj.getClass().getMethod("setRecordtype",String.class ).invoke(obj,selectedRecordType);
				}
				tm.beginTransaction();
				
				logger.info(CCLog.setBeginInfo("触发器Before Insert", WebUtils.getLoginUserInfo()));
				TriggerCaller tc_before = new TriggerCaller(true);
				tc_before.addParameter("triggerTime", "beforeInsert");
				tc_before.addParameter("userContext", context);
				tc_before.addParameter("userInfo", WebUtils.getLoginUserInfo());
				tc_before.addParameter("objectId", objList.get(0).getId());	
				tc_before.addParameter("record.old", null);
				tc_before.addParameter("record.new", datamap);
				ServiceResult triggerResult_before = tc_before.execute();
				
				if(triggerResult_before!=null&&!"NOERROR_DEFAULT".equals(triggerResult_before.getErrorMessage())){
					sr.put("dataGrid", dataGrid);
					sr.put("sysObj", objList.get(0));
					sr.setSuccess(false);
					sr.setRtnInfo(triggerResult_before.getErrorMessage());
					tm.rollback();
					tm.close();
					return sr;
				}
				 
				if(triggerResult_before!=null){
					List<Map> fieldRelMaps = this.queryBySQL("select * from tp_sys_schemetable where schemetable_id='"+objList.get(0).getId()+"'");
					Map<String,String> fieldRelMap = new HashMap<String, String>();
					for(Map m:fieldRelMaps){
						//if system then don't handle the value
						if(!"Z".equals(m.get("schemefieldType")) && !"C".equals(m.get("schemefieldType"))){
							String theKey = QueryUtils.parseFieldName(((String)m.get("datafieldRef")).toLowerCase());
							fieldRelMap.put((String)m.get("schemefieldName"), theKey);
						}
					}
					Map recordnew = (Map)triggerResult_before.get("record_new");
					
					String name_new = (String) obj.getClass().getMethod("getName").invoke(obj);
					String recordtype_new = (String) obj.getClass().getMethod("getRecordtype").invoke(obj);
					if(!"".equals(recordnew.get("name"))&&recordnew.get("name")!=null){
						if(!"V".equals(objList.get(0).getDataType())){
							name_new = (String)recordnew.get("name");
						}
					}else{
						name_new = (String) obj.getClass().getMethod("getName").invoke(obj);
					}
					if(!"".equals(recordnew.get("recordtype"))&&recordnew.get("recordtype")!=null){
						recordtype_new =(String) recordnew.get("recordtype");
					}else{
						recordtype_new =(String) obj.getClass().getMethod("getRecordtype").invoke(obj);
					}
					recordnew.put("id", id);
					recordnew.put("name", name_new);
					recordnew.put("recordtype", recordtype_new);
					for(String key :fieldRelMap.keySet()){
						if(recordnew.get(key) != null){
							recordnew.put(fieldRelMap.get(key), recordnew.get(key));
						}
					}
					//将record_new回写到object当中
					try {
						obj =  ObjectService.retriveObject(obj, recordnew);
					} catch (Exception ex) {
						sr.put("dataGrid", dataGrid);
						sr.put("sysObj", objList.get(0));
						sr.setSuccess(false);
						sr.setRtnInfo(LocalUtils.getMessage("mesage.errorinsaving"));
						tm.rollback();
						tm.close();
						ex.printStackTrace();
						return sr;
					} 
				}
				logger.info(TimeUtil.getTodayTime()+"[结束执行：触发器Before Insert结束]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");
				
				logger.info(TimeUtil.getTodayTime()+"[开始执行：记录新增INSERT]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");				
				//新建
				
				//货币处理
				Currency currency = new Currency();
				if ("1".equals(currency.getCurrencySetup().getEnableCurrency())){
					String currencyVal = (String) BeanUtils.accessBean(obj, "currency");
					if (StringUtils.isNullOrEmpty(currencyVal)){
						BeanUtils.setValue(obj, "currency", currency.getUserDefaultCurrencyCode(WebUtils.getLoginUserId()));
					}
				}
				
				//报价单关联了带价格表的业务机会时，带出价格表、币种和业务机会产品
				List<CCObject> oppPdts = null;
				if("quote".equals(objList.get(0).getSchemetableName())){
					String ywjhid = (String) obj.readProperty("sLookupField3");
					CCService ccservice = new CCService(vs.getUserInfo());
					List<CCObject> opportunitys = ccservice.cquery("Opportunity", " id='"+ywjhid+"' and pricebook2id is not null");
					if(opportunitys.size()>0){
						//获取销售机会产品
						oppPdts=ccservice.cquery("opportunitypdt", " opportunity='"+ywjhid+"'");
						obj.writeProperty("sLookupField4", opportunitys.get(0).get("pricebook2id")+"");
						obj.writeProperty("currency", opportunitys.get(0).get("currency")+"");
					}
					
				}
				//new insert
				id = insert(obj);
				/**
				 * 销售机会转报价单时，把销售机会产品复制给报价单详细
				 */
				try{
					if(oppPdts!=null && oppPdts.size()>0){
						CCService ccservice = new CCService(vs.getUserInfo());
						List<CCObject> pdts = new ArrayList<>();
						for(CCObject json:oppPdts){
							
							CCObject pdt = new CCObject("quotedetail");
							pdt.put("bjdmc", id);
							pdt.put("pricebookitem2id", json.get("pricebookitem2id"));
							pdt.put("chanpin", json.get("product2"));
							pdt.put("xsjg", json.get("unitprice"));
							pdt.put("shuliang", json.get("quantity"));
							pdt.put("zhekou", json.get("discount"));
							pdt.put("currency", obj.readProperty("currency"));
							pdt.put("ownerid", vs.getUserInfo().getUserId());
							pdt.put("seq",json.get("seq"));
							pdts.add(pdt);
						}
						ccservice.insert(pdts);
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
				logger.info(TimeUtil.getTodayTime()+"[结束执行：记录新增INSERT]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");
				if("insert".equals(curentopr)){
					//记录跟踪,如果是第一次创建数据则执行下列方法
					fts.insertFieldTrack(id,vs.getUserInfo().getUserId());
					OutlookSyncDataService outlookSync = new	OutlookSyncDataService();
					outlookSync.insertSyncData(vs.getDbIndex(),objList.get(0).getSchemetableName(), id, "add");
				} 
				
				logger.info(TimeUtil.getTodayTime()+"[开始执行：触发器After Insert开始]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");	
				String qrObjFieldStr = "select * from tp_sys_schemetable where schemetable_id='"+objList.get(0).getId()+"'";	
				List<Map> objFieldList = this.queryBySQL(qrObjFieldStr);
				String qrStr = "select * from "+objList.get(0).getDatatableName()+" where id='"+id+"'";	
				//系统任务处理：邮件内容和系统字段不查询
				if("task".equals(objList.get(0).getId()) || "event".equals(objList.get(0).getId()) ){
					qrStr = "select ";
					for(int m=0 ;m<objFieldList.size(); m++){
						String datafield = objFieldList.get(m).get("datafield_ref").toString();
						String fieldtype = objFieldList.get(m).get("schemefield_type").toString();
						if(!datafield.equals("mailcontent") && !fieldtype.equals("Z") && !fieldtype.equals("C") ){
							if(m == 0){
							qrStr = qrStr+ datafield;
							}else{
								qrStr = qrStr+","+datafield;
							}
						}
					}
					qrStr=qrStr+" from "+objList.get(0).getDatatableName()+" where id='"+id+"'";
				}
				
				List<Map> om = this.queryDataTableBySql(qrStr);
				Map newRecord = os.getApiKeyFieldValueMap(objFieldList, om.get(0));
				TriggerCaller tc = new TriggerCaller(true);
				tc.addParameter("triggerTime", "afterInsert");
				tc.addParameter("userContext", context);
				tc.addParameter("userInfo", WebUtils.getLoginUserInfo());
				tc.addParameter("objectId", objList.get(0).getId());	
				tc.addParameter("record.old", null);
				tc.addParameter("record.new", newRecord);
				ServiceResult triggerResult = tc.execute();
				
				if(triggerResult!=null&&!"NOERROR_DEFAULT".equals(triggerResult.getErrorMessage())){
					sr.put("dataGrid", dataGrid);
					sr.put("sysObj", objList.get(0));
					sr.setSuccess(false);
					sr.setRtnInfo(triggerResult.getErrorMessage());
					tm.rollback();
					tm.close();
					return sr;
				}
				logger.info(TimeUtil.getTodayTime()+"[结束执行：触发器After Insert结束]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");
				
				logger.info(TimeUtil.getTodayTime()+"[开始执行：工作流规则]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");
				//保存指派
				if("true".equals(isassigns)){
					obj=exceuteAssignment(objList.get(0),obj,id);
				}
				//工作流程
				new WorkFlowProcessService().processWorkflow("insert", id, objList, null);
				//客户服务升级规则处理
				excuteCaseEscalation(objList.get(0), id);
				logger.info(TimeUtil.getTodayTime()+"[结束执行：工作流规则]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");
				
				//new record.add a mark as current date.
				UserInfo ui = WebUtils.getLoginUserInfo();
				logger.info(CCLog.setBeginInfo("添加或更新最近查看项目:{"+id+"}", ui));
				deleteBySQL(TpSysRecentItems.class, "recordId='"+id+"' and operator='"+ui.getUserId()+"'");
				 TpSysRecentItems item = new TpSysRecentItems();
				 item.setTargetObjectId(objList.get(0).getId());//objectid
				 item.setRecordId(id);
				 //系统任务或活动特例处理
				 if("bfa".equals(id.substring(0, 3)) || "bef".equals(id.substring(0, 3))){
					 String oldname =(String) obj.getClass().getMethod("getSubject").invoke(obj);
				 	item.setRecordName(oldname);
				 }else{
					 String oldname =(String) obj.getClass().getMethod("getName").invoke(obj);
					 item.setRecordName(oldname);
				 }
				 item.setOperateTime(new Date());
				 item.setOperator(ui.getUserId());
				 
				 insert(item,"bca");
				logger.info(CCLog.setEndInfo("添加或更新最近查看项目:{"+id+"}", ui));
			}
			System.out.println(TimeUtil.getTodayTime()+"[开始执行：插入share表开始]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");
			//设置share表记录
			if(insertDDL){
				String nownerid = WebUtils.getLoginUserId();
				if(obj.readProperty("ownerid") !=null && !"".equals(obj.readProperty("ownerid")) ){
					nownerid = (String)obj.readProperty("ownerid");
				}
				
				String shareTableName = "";
				if("1".equals(objList.get(0).getIscustom())){
					shareTableName = "tp_c_sharetable"+objList.get(0).getDatatableName().substring(14);
				}else{
					shareTableName = (objList.get(0).getDatatableName()+"share");
				}
				shareTableName = shareTableName.substring(0,1).toString().toUpperCase() + shareTableName.substring(1);
				String shareTableClass = "com.meltevo.dbu.oltp."+QueryUtils.parseFieldName(shareTableName);
				CayenneDataObject share = (CayenneDataObject) Class.forName(shareTableClass).newInstance();
				share.getClass().getMethod("setParentid", String.class).invoke(share,id);
				share.getClass().getMethod("setAccesslevel", String.class).invoke(share,"All");
				share.getClass().getMethod("setRowcause", String.class).invoke(share,"Owner");
				share.getClass().getMethod("setUserorgroupid", String.class).invoke(share,nownerid);
				share.getClass().getMethod("setIsdeleted", Integer.class).invoke(share,0);
				insert(share);
				
				//系统活动或任务
				if(("bfa".equals(prefix) || "bef".equals(prefix)) && vs.getString("belongtoid")!=null && !vs.getString("belongtoid").equals(
						WebUtils.getLoginUserInfo().getUserId())){
					String shareTableName2 = "";
					if("1".equals(objList.get(0).getIscustom())){
						shareTableName2 = "tp_c_sharetable"+objList.get(0).getDatatableName().substring(14);
					}else{
						shareTableName2 = (objList.get(0).getDatatableName()+"share");
					}
					shareTableName2 = shareTableName2.substring(0,1).toString().toUpperCase() + shareTableName2.substring(1);
					String shareTableClass2 = "com.meltevo.dbu.oltp."+QueryUtils.parseFieldName(shareTableName);
					CayenneDataObject share2 = (CayenneDataObject) Class.forName(shareTableClass2).newInstance();
					share2.getClass().getMethod("setParentid", String.class).invoke(share2,id);
					share2.getClass().getMethod("setAccesslevel", String.class).invoke(share2,"Read");
					share2.getClass().getMethod("setRowcause", String.class).invoke(share2,"Manual");
					share2.getClass().getMethod("setUserorgroupid", String.class).invoke(share2,vs.getString("belongtoid"));
					share2.getClass().getMethod("setIsdeleted", Integer.class).invoke(share2,0);
					insert(share2);
				}
				
				
			}else{//更新share表记录
				String oldownerid = "";
				 if(oldRecord!=null){
					 oldownerid = (String)oldRecord.get("ownerid");
				 }
				 if(oldownerid!=null&&!oldownerid.equals(obj.readProperty("ownerid"))){
					 String sharetablename = objList.get(0).getDatatableName();//对象表,更新share表需要改名
					 String newOwnerId = (String)obj.readProperty("ownerid");
					 if(newOwnerId==null||"".equals(newOwnerId)){
						 newOwnerId=oldownerid;
					 }
					 if("3".equals(objList.get(0).getTableType())){//第三原型
						 sharetablename = sharetablename.toLowerCase().replace("datatable", "sharetable");
					 }else if("2".equals(objList.get(0).getTableType())){//第二原型
						 sharetablename = sharetablename.toLowerCase()+"share";
					 }
					 String sql = "update "+sharetablename+" t set t.userorgroupid='"+sqlValue(newOwnerId)+"',t.lastmodifydate=sysdate,t.lastmodifybyid='"
							 +WebUtils.getLoginUserId()+"' where t.rowcause='Owner' and t.parentid='"+sqlValue(id)+"'";
					 queryNoneSelectBySQL(sql);
				 }
			}

			sr.put("id", id);
			sr.setSuccess(true);
			tm.commit();
			if("0".equals(objList.get(0).getAccessable())){
				Calculate cal = new Calculate(vs.getUserInfo(), objList.get(0).getId(),  id);
				cal.calculateOne(objList.get(0).getId(), id);
			}
			System.out.println(TimeUtil.getTodayTime()+"[结束执行：插入share表结束]->"+WebUtils.getLoginUserInfo().getUserName()+"["+WebUtils.getLoginUserId()+"]");
			
			//系统活动或任务
			if("bfa".equals(prefix) || "bef".equals(prefix)){
				List<TpSysTask> taskaskList = query(TpSysTask.class, "id='"+qualifierValue(id)+"'");
				if(taskaskList!=null && taskaskList.size() > 0){
					TpSysTask task = taskaskList.get(0);
					if("bfa".equals(prefix)){
						task.setIsTask("1");
					}
					if("bef".equals(prefix)){
						task.setIsTask("0");
					}
					task.setWhoobj(vs.getString("whoobj"));
					task.setRelateobj(vs.getString("relateobj"));
					task.setBelongtoid(vs.getString("belongtoid"));
					ValueSet vs2 = new ValueSet();
					vs2.put("tpSysTask", task);
					vs2.put("is_add", vs.getString("is_add"));
					vs2.put("operation", "saveTask");
					//调用任务保存处理
					ActivityService activity = new ActivityService();
					activity.execute(vs2);
				}
			}
		}catch(Exception e){
			tm.rollback();
			CCLog.wSystemErrorLog(WebUtils.getLoginUserInfo(), e.getMessage(), e);
			logger.error(CCLog.setErrorLog("保存数据时发生错误：", WebUtils.getLoginUserInfo(),  e.toString()),e);
			e.printStackTrace();
			throw e;
		}finally{
			tm.close();
		}
		logger.info(CCLog.setEndInfo("记录新增或更新保存开始",vs.getUserInfo()));
		return sr;
	}

	private static String sqlValue(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	private static String qualifierValue(Object value) {
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
	}


}
