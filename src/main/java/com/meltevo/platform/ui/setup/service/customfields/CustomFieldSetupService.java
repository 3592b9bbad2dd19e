/*
 * Serves the custom-field setup pages: execute routes each request by its operatorType to a
 * handler that creates, soft-deletes, restores or permanently deletes a custom field, or answers a
 * lookup query for the page. Field metadata lives in tp_sys_schemetable rows tied to their object
 * in tp_sys_object, with labels in tp_sys_multi_lang. Queries are assembled as SQL text, with each
 * embedded value first passed through sqlValue. addObj and deleteFieldCompletely do their writes
 * inside one TransactionManager transaction, commit, and then rebuild the object's view and create
 * or drop the lookup index outside it. deleteFieldCompletely uses trustStr and trustStr_r to
 * decide whether another field's formula really refers to the field being removed.
 */
package com.meltevo.platform.ui.setup.service.customfields;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysCode;
import com.meltevo.dbu.oltp.TpSysCondition;
import com.meltevo.dbu.oltp.TpSysFieldDependency;
import com.meltevo.dbu.oltp.TpSysFieldReference;
import com.meltevo.dbu.oltp.TpSysLayout;
import com.meltevo.dbu.oltp.TpSysLookuplayout;
import com.meltevo.dbu.oltp.TpSysMultiLang;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysProfile;
import com.meltevo.dbu.oltp.TpSysProfileField;
import com.meltevo.dbu.oltp.TpSysRecordtype;
import com.meltevo.dbu.oltp.TpSysRelatedlist;
import com.meltevo.dbu.oltp.TpSysRelatedlistField;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.dbu.oltp.TpSysSectionField;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.dbu.oltp.TpSysViewField;
import com.meltevo.platform.common.AssignField;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.service.ConditionUtilsService;
import com.meltevo.platform.layout.generator.LayoutGeneratorUtil;
import com.meltevo.platform.view.service.ViewManage;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.syseg.servicecore.TransactionManager;
import com.meltevo.util.BeanUtils;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.cayenne.query.SQLTemplate;

public class CustomFieldSetupService  extends BaseService {

	/**
	 * Each handler builds and returns its own ServiceResult, which is passed back unchanged; an
	 * unrecognised operatorType gets a failed result carrying a fixed message instead.
	 */
	public ServiceResult execute(ValueSet vs) throws Exception{
		ServiceResult sr = new ServiceResult();
		String operatorType = vs.getString("operatorType");
		//Attention:新建字段
		if("add".equals(operatorType)){
			sr = addObj(vs);
		//Attention:新建页面加载
		}else if("queryForNewPage".equals(operatorType)){
			sr = queryForNewPage(vs);
		//Attention:校验公式文本
		}else if("validateFunction".equals(operatorType)){
			sr = validateFunction(vs);
		//Attention:删除自定义字段，放入回收站
		}else if("delete".equals(operatorType)){
			sr = deleteField(vs);
		//Attention:查询已删除字段
		}else if("queryDeletedField".equals(operatorType)){
			sr = queryDeletedField(vs);
		//Attention:彻底删除字段
		}else if("deleteFieldCompletely".equals(operatorType)){
			sr = deleteFieldCompletely(vs);
		//Attention:恢复字段到正常状态
		}else if("undeleteField".equals(operatorType)){
			sr = undeleteField(vs);
		//Attention:根据所选字段类型，判断当前选中的obj是否可以创建子级汇总字段
		}else if("checkFieldType".equals(operatorType)){
			sr = checkFieldType(vs);
		//Attention:获取子对象和子对象的字段信息
		}else if("getChildInfo".equals(operatorType)){
			sr = getChildInfo(vs);
		//Attention:查询master-detail字段关联的主对象
		}else if("getLookupLabelByFieldId".equals(operatorType)){
			sr = getLookupLabelByFieldId(vs);
		//Attention:校验对象的API名称是否已存在
		}else if("validateApi".equals(operatorType)){
			sr = validateApi(vs);
		} else if("choseObject".equals(operatorType)){
			sr = choseObject(vs);
		} else if("choseField".equals(operatorType)){
			sr = choseField(vs);
		} else if("queryLookupObj".equals(operatorType)){
			sr = queryLookupObj(vs);
		} else if("queryObject".equals(operatorType)){
			sr = queryObject(vs);
		} else{
			sr.setSuccess(false);
			sr.setRtnInfo("未知的方法");
		}
		return sr;
	}

	/**
	 * Finds the object that owns a field by joining the object id to the field row's
	 * schemetable_id. An unknown field id gives an empty objectlist, and the success flag is not
	 * set here.
	 */
	private ServiceResult queryObject(ValueSet vs) {
		String fieldid = vs.getString("fieldid");
		List<Map> objectlist = queryBySQL("select o.* from tp_sys_object o join tp_sys_schemetable s on o.id=s.schemetable_id where s.id='"+sqlValue(fieldid)+"'");
		ServiceResult sr = new ServiceResult();
		sr.put("objectlist", objectlist);
		return sr;
	}

	/**
	 * AttentionC：根据所选字段类型，判断当前选中的obj是否可以创建子级汇总字段
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult checkFieldType(ValueSet vs)throws Exception{
		// Reports two independent flags for one object: whether a roll-up summary can be added
		// (some other object is its detail) and whether a master-detail field can be added (it is
		// not already a detail).
		ServiceResult sr = new ServiceResult();
		// One row from dual with two scalar subqueries: hasmaster counts M-type fields defined on
		// this object, and haschild counts M-type fields anywhere whose lookup_obj is this object.
		// The label falls back to tp_sys_object.label when the current language has no translation
		// row.
		StringBuffer sql = new StringBuffer("select")
				.append("(select count(*) from tp_sys_schemetable where schemefield_type='M' and schemetable_id='"+sqlValue(vs.get("objectId"))+"' ) as hasmaster,")
				.append("(select count(*) from tp_sys_schemetable where schemefield_type='M' and lookup_obj='"+sqlValue(vs.get("objectId"))+"' ) as haschild ,case when m.label_name is null then o.label else m.label_name end as label")
				.append(" from dual,tp_sys_object o left join tp_sys_multi_lang m on m.relation_id=o.id and m.country='"+LocalUtils.getCurrentLanguage()+"' where o.id='"+sqlValue(vs.get("objectId"))+"'");
		List l = this.queryBySQL(sql.toString());
		// Reads the first row without a size check, so an objectId that matches no object throws
		// here instead of returning a result.
		Map m = (Map)l.get(0);
		sr.put("objname", m.get("label"));
		// Example: if two other objects each hold a master-detail field pointing here, haschild is
		// 2 and canAddSummary is "yes"; with no such field it is "no".
		if (((Number)m.get("haschild")).intValue()>0){
			sr.put("canAddSummary", "yes");
		} else {
			sr.put("canAddSummary", "no");
		}
		// An object that already holds its own M field gets canAddMaster "no", so through this
		// check an object carries at most one master-detail field.
		if (((Number)m.get("hasmaster")).intValue()>0){
			sr.put("canAddMaster", "no");
		} else {
			sr.put("canAddMaster", "yes");
		}
		sr.setSuccess(true);

		return sr;
	}

	/**
	 * AttentionP: 查询master-detail字段关联的主对象
	 * @param vs
	 * @return
	 */
	public ServiceResult getLookupLabelByFieldId(ValueSet vs){
		// Any exception from the query is swallowed; success is set to true only after the query
		// returns, and in that case list is present.
		ServiceResult sr = new ServiceResult();
		String id = ((String)vs.get("id"));

		try {
			// Joins the field to the object named in its lookup_obj column and returns that
			// object's id, prefix, localized label and iscustom flag.
			String sql = "select o.id,o.prefix,case when m.label_name is null then o.label else m.label_name end as label,o.iscustom from tp_sys_object o left join tp_sys_multi_lang m on o.id=m.relation_id and m.country='"+LocalUtils.getCurrentLanguage()+"',tp_sys_schemetable s where s.id='"+sqlValue(id)+"' and s.lookup_obj=o.id";
			List list = this.queryBySQL(sql);

			sr.put("list", list);
			sr.setSuccess(true);
		} catch (Exception e) {
		}
		return sr;
	}

	/**
	 * AttentionC：获取子对象和子对象的字段信息
	 * @param vs
	 * @return
	 */
	public ServiceResult getChildInfo(ValueSet vs){
		//Step:取得对象名称
		ServiceResult sr = new ServiceResult();
		// The object label is optional: if the lookup fails, the exception is swallowed and the
		// result simply has no label entry.
		String objectId = (String) vs.get("objectId");
		try {
			List<TpSysObject> objectlist = queryByIdNoSession(TpSysObject.class, objectId);
			sr.put("label",objectlist.get(0).getLabel());
		} catch ( Exception e) {
		}
		//Step:取得子对象
		String	childObjSql = "select t0.schemetable_id,t0.schemefield_name, t2.datatable_name,t2.schemetable_name,"+
				"t0.datafield_ref,t1.label_name  from tp_sys_schemetable t0, tp_sys_multi_lang t1,tp_sys_object t2  "+
				" where t0.lookup_obj='"+sqlValue(objectId)+"' " +
				" and t1.relation_id = t0.schemetable_id " +
				" and t2.id=t0.schemetable_id" +
				" and t0.schemefield_type='M'"+
				" and t2.is_deleted='0' and t1.country='"+LocalUtils.getCurrentLanguage()+"'";
		// Child objects are the non-deleted objects holding an M field whose lookup_obj is this
		// object. The inner join with tp_sys_multi_lang drops any child whose field has no
		// translation row in the current language.
		List<Map> childObjs = this.queryBySQL(childObjSql);

		//取得子字段
		//AttentionC：只查询可汇总的字段类型
		StringBuffer childFieldSql = new StringBuffer("select t0.id ,t0.schemefield_type,t0.expression_type,t0.schemefield_name as apiname,t0.schemetable_id,t1.label_name");
		childFieldSql.append(" from tp_sys_schemetable t0,tp_sys_multi_lang t1");
		childFieldSql.append(" where (schemefield_type in ('N','D','F','P','Z','c','SCORE') or expression_type in ('N','D','F','P','Z','c','SCORE'))");
		childFieldSql.append(" and  t1.relation_id = t0.id and country='"+LocalUtils.getCurrentLanguage()+"' ");
		// With no child objects no schemetable_id filter is added, so the query returns
		// summarisable fields of every object; the grouping loop below then discards them all
		// because no child id matches.
		if (childObjs.size()>0){
			childFieldSql.append("and (");
			// Builds an OR chain from the child ids. Example: children A and B give "and
			// (t0.schemetable_id='A' or t0.schemetable_id='B')".
			childFieldSql.append("t0.schemetable_id='"+sqlValue(childObjs.get(0).get("schemetableId"))+"'");
			for (int i=1;i<childObjs.size();i++){
				childFieldSql.append(" or t0.schemetable_id='"+sqlValue(childObjs.get(i).get("schemetableId"))+"'");
			}
			childFieldSql.append(")");
		}
		List<Map> cf = this.queryBySQL(childFieldSql.toString());

		// Groups the fetched fields under their child object id by a nested scan; a child with no
		// summarisable fields still gets an entry holding an empty list.
		Map<String,List> objFields = new HashMap<String,List>();
		for (Map om:childObjs){
			List fieldList = new ArrayList();
			for(Map fm:cf){
				if (((String)fm.get("schemetableId")).equals((String)om.get("schemetableId"))){
					fieldList.add(fm);
				}
			}
			objFields.put((String)om.get("schemetableId"), fieldList);
		}

		sr.put("childObjs", childObjs);
		sr.put("childFields", objFields);
		sr.setSuccess(true);
		return sr;
	}
	
	/**
	 * AttentionC：新建自定义字段
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult addObj(ValueSet vs)throws Exception{
			ServiceResult sr = new ServiceResult();
			// ViewManage compiles formula and summary expressions before the insert and rebuilds
			// the object's database view after commit.
			ViewManage vm = new ViewManage(vs.getUserInfo());
			//Attention：开启事务
			TransactionManager tm = TransactionManager.getInstance();
			// The finally block closes the transaction on every exit, including the early
			// validation returns below that never reach commit.
			tm.beginTransaction();

			try{
				TpSysSchemetable field = (TpSysSchemetable) vs.get("obj");
				// The API name is stored lower-case; the duplicate check below compares
				// upper-cased values on both sides, so names differing only in case collide.
				field.setSchemefieldName(field.getSchemefieldName().toLowerCase());
				String layoutIds = (String)vs.get("layoutIds");
				String profileFieldJson = (String)vs.get("profileFieldJson");
				String formulaText = vs.getString("formulaText");
				String defPl = vs.getString("defPl");
				//Attention：用字段类型变量代替
				String fdtype = vs.getString("fdtype");
				String formulaType = vs.getString("formulaType");
				field.getSchemefieldLength();
				// The field type always comes from the fdtype request value, overriding whatever
				// type the posted bean held.
				String type = fdtype;
				field.setSchemefieldType(type);
				field.setFieldState("enable");
				String name = field.getSchemefieldName();
				//Step:如果为主从字段，标记子对象的accessable和is_master，并将主对象标记为master
				if ("M".equals(type)){
					String updateSql  = "update tp_sys_object  set accessable=3,is_master='child' where id='"+sqlValue(field.getSchemetableId())+"'";
					this.queryNoneSelectBySQL(updateSql);
					String updateMain = "update tp_sys_object set is_master='master' where id='"+sqlValue(field.getLookupObj())+"'";
					this.queryNoneSelectBySQL(updateMain);
				}
				addOrdering("id", "asc");

				//校验名称(只校验字段名称是否重复了)
				String tempsql  = "select * from tp_sys_schemetable s where upper(s.schemefield_name)='"
						+ sqlValue(name.toUpperCase())
						+ "' and s.schemetable_id='"
						+ sqlValue(field.getSchemetableId()) + "'";
				// Task and event share one name space because their custom fields are mirrored
				// into the activity object further down, where the names must not clash.
				if ("task".equals(field.getSchemetableId())
						|| "event".equals(field.getSchemetableId())) {
					tempsql  = "select * from tp_sys_schemetable s where upper(s.schemefield_name)='"
							+ sqlValue(name.toUpperCase())
							+ "' and (s.schemetable_id='task' or s.schemetable_id='event')";
				}
				// Soft-deleted fields carry a "_del" suffix added by deleteField, so their
				// original name no longer matches here. Example: after "amount" becomes
				// "amount_del", a new "amount" passes.
				List<Map> list = this.queryBySQL(tempsql);
				if(list.size()>0){
					sr.setRtnInfo("字段API已存在");
					sr.setSuccess(false);
					return sr;
				}

				//查询已存在的自定义字段
				String condition1 = "schemetableId='"+sqlValue(field.getSchemetableId())+"' and iscustom <> '0'";
				if ("task".equals(field.getSchemetableId())
						|| "event".equals(field.getSchemetableId())) {
					condition1 = "(schemetableId='task' or schemetableId='event')and iscustom <> '0'";
				}
				List<TpSysSchemetable> usedFieldList = query(TpSysSchemetable.class,condition1);
				if ("IMG".equals(type)){
					int imgsize = 0;
					for(TpSysSchemetable tp:usedFieldList){
						if ("IMG".equals(tp.getSchemefieldType())){
							imgsize++;
						}
					}
					// At most 25 image fields per object: with 25 already present, the 26th
					// request is rejected with the limit message.
					if (imgsize>=25){
						sr.setRtnInfo(LocalUtils.getMessage("lable.service.prompt"));
						sr.setSuccess(false);
						return sr;
					}
					// Image fields keep the formula text as their expression only when formulaType
					// is "ref".
					field.setExpressionType(formulaType);
					if ("ref".equals(formulaType)){
						field.setExpression(formulaText);
					}
				}
				// For non-formula types, formulaType "true" stores the submitted text as the
				// expression and "false" clears it; any other value leaves the expression as
				// posted.
				if (!"Z".equals(type)&&"true".equals(formulaType)){
					field.setExpressionType(formulaType);
					field.setExpression(formulaText);
				}

				if (!"Z".equals(type)&&"false".equals(formulaType)){
					field.setExpressionType(formulaType);
					field.setExpression("");
				}
				//公式字段  解析函数逻辑字段
				if ("Z".equals(type)){
					field.setExpressionType(formulaType);
					field.setExpression(formulaText);
					field.setExecuteExpression(vm.assemblyFormula(field.getSchemetableId(), formulaText));
					field.setDatafieldRef("none");
				}else if ("C".equals(type)){//汇总字段
					field.setExpression(formulaText);
					field.setExecuteExpression(vm.assemblySummary(field.getSummarizedObj(), field.getAggregateField(), field.getExpressionType(), field.getHasFilter(), "t0"));
					field.setDatafieldRef("none");
				} else {
					//当前对象中此类型可用的物理字段
						String fieldName = AssignField.getUseableTable(field.getSchemefieldType(), usedFieldList);

						if ("".equals(fieldName)){
							sr.setRtnInfo(LocalUtils.getMessage("lable.service.prompt"));
							sr.setSuccess(false);
							return sr;
						}
						field.setDatafieldRef(fieldName);
				}
				//用户自定义的字段都是自定义字段
				field.setIscustom("1");
				// Only lookup (Y), master-detail (M) and MR fields keep a lookup object; for every
				// other type it is cleared before the insert.
				if(!"M".equals(type)&&!"Y".equals(type)&&!"MR".equals(type)){
					field.setLookupObj(null);
				}
				// The generated id is written back onto the bean because every later step
				// (conditions, translations, codes, permissions, layouts, index) keys on it.
				String id = insert(field, "ffe");
				field.setId(id);

				//Attention：AttentionC-----------------------汇总过滤条件部分
				if("C".equals(fdtype)){
					//Step:是否添加了过滤来源标识
					String isAggfilter = field.getIsaggfilter();
					ConditionUtilsService conditionService  = new ConditionUtilsService(WebUtils.getLoginUserInfo());
					if(isAggfilter.equals("true")){
						// summarizedObj is colon-separated with the object id first. Conditions
						// are stored against the new field id; if saving fails the transaction is
						// rolled back and the condition service's message is returned as errorMsg.
						sr = conditionService.saveConditions(id, field.getSummarizedObj().split(":")[0], null);
						if (!sr.isSuccess()){
							sr.put("errorMsg", sr.getRtnInfo());
							sr.put("isAggfilter",isAggfilter);
							sr.setSuccess(false);
							tm.rollback();//保存条件失败回滚事务
							return sr;
						}

						// The generated where-clause has its "t0." prefixes stripped before being
						// stored and appended. Example: "t0.status='A'" is stored as "status='A'"
						// and turns the execute expression into "<summary> and status='A'"; an
						// empty clause leaves the expression unchanged.
						String condition = conditionService.getWhereSQLFromConditions(id, field.getSummarizedObj().split(":")[0]);
						String str= condition.replace("t0.", "");
						field.setAggcondition(str);
						//查询过滤条件的描述信息
						String conditiondis = conditionService.getWhereSQLDescriptionFromConditions(id, field.getSummarizedObj().split(":")[0]);
						field.setAggconditiondis(conditiondis);

						String executeExpression = field.getExecuteExpression();
						String executeExpressionand = "";
						if("".equals(str)){
							executeExpressionand = executeExpression;
						}else{
							executeExpressionand = executeExpression+" and "+str;
						}
						field.setExecuteExpression(executeExpressionand);
					}
					field.setIsaggfilter(isAggfilter);
					// The field row is already inserted, so the filter columns and any extended
					// executeExpression are persisted with a second write.
					this.update(field);
				}

				//AttentionC------------活动相关
				String obj_id = field.getSchemetableId();
				//新增自定义字段使得活动和任务与活动有所同步
				if("event".equals(obj_id)||"task".equals(obj_id)){
					//插入活动对象
					TpSysSchemetable field1 = new TpSysSchemetable();
					Map<String, Object> datamap = field.getValues();
					Set<String> keys = datamap.keySet();
					for (String key : keys) {
						field1.writeProperty(key,datamap.get(key));
					}
					field1.setId("");
					field1.setSchemetableId("activity");
					field1.setSchemetableName("activity");
					//AttentionC：Insert进数据库
					String id1 = insert(field1, "ffe");
					// 字段翻译
					TpSysMultiLang lang = new TpSysMultiLang();
					lang.setLabelName(field.getNameLabel());
					lang.setRelationId(id1);
					lang.setType("field");
					lang.setCountry("zh");
					lang.setIsdefault("1");
					this.insert(lang, "bcb");
					//重建活动视图
					vm.createView(field1.getSchemetableId());
				}
				//AttentionP：生成字段翻译
				TpSysMultiLang lang = new TpSysMultiLang();
				lang.setLabelName(field.getNameLabel());
				lang.setRelationId(id);
				lang.setType("field");
				lang.setCountry("zh");
				lang.setIsdefault("1");
				this.insert(lang, "bcb");
				/**
				 *  AttentionL,R: 控制记录类型--单选框列表、多选框列表字段
				 */
				if("L".equals(type)||type.equals("Q")){
					String listValues = (String)vs.get("listValues");
					String[] listValueArr = listValues.split("\r\n");
					//将所有选中的值保存在code表中，以便在记录类型中使用
					List<TpSysCode> codeList = new ArrayList<TpSysCode>();
					Set<String> allss  = new HashSet<String>();
					List<String> allsslist  = new ArrayList<String>();
					for(int i=0;i<listValueArr.length;i++){
						if(listValueArr[i].trim().length()<=0){
							continue;
						}
						if (allss.contains(listValueArr[i].trim())){
							continue;
						} else {
							allss.add(listValueArr[i].trim());
							allsslist.add(listValueArr[i].trim());
						}
					}
					// Each value becomes a code row whose codetype is the field id, which is how
					// deleteFieldCompletely removes them. sortorder is the list position, and only
					// position 0 becomes the default when defPl is "1" or "true".
					for(int i=0;i<allsslist.size();i++){
						TpSysCode code = new TpSysCode();
						if(("1".equals(defPl)||"true".equals(defPl))&&i==0){
							code.setIsdefaultvalue("1");
						}else{
							code.setIsdefaultvalue("0");
						}
						code.setIsdefault("1");
						code.setCodetype(id);
						code.setCodevalue(allsslist.get(i).trim());
						code.setSortorder(i+"");
						// The code language comes from the JVM default locale, not from the
						// current user's language.
						code.setLang(Locale.getDefault().getLanguage());
						//在tp_sys_code表中添加渲染字段，默认-1  AttentionC：渲染：到select标签的所需样式
						code.setRender("-1");
						code.setIsactive("1");
						String cid = this.insert(code, "bba");
						code.setId(cid);
						codeList.add(code);
					}
					//获取所有的记录类型
					String schematableid = field.getSchemetableId();
					// Dependencies are created only when the object has both record types and an
					// R-type field; otherwise the codes stand alone.
					List<TpSysRecordtype> recordTypeList = query(TpSysRecordtype.class, "relatedObject='"+sqlValue(schematableid)+"'");
					List<TpSysSchemetable> recordTypeField = query(TpSysSchemetable.class, "schemetableId='"+sqlValue(schematableid)+"' and schemefieldType='"+"R"+"'");
					if(recordTypeField.size()>0&&recordTypeList.size()>0){
						//记录类型我们用的是系统id字段作为参照，所以这个设置为先从数据库查的
						String recordTypeFieldId = recordTypeField.get(0).getId();
						List<TpSysFieldDependency> dependList = new ArrayList<TpSysFieldDependency>();
						// One dependency row per record type and code pair, so every value is
						// available under every record type. Example: 3 record types and 4 values
						// give 12 rows.
						for(TpSysRecordtype rt : recordTypeList){
							for(TpSysCode code:codeList){ 
								TpSysFieldDependency dependency = new TpSysFieldDependency();
								//AttentionR:记录类型字段id
								dependency.setControlFieldId(recordTypeFieldId);
								//AttentionR: 记录类型代码表
								dependency.setControlFieldType("R");
								//AttentionR: 记录类型表的id
								dependency.setControlFieldValueId(rt.getId());
								//AttentionP,L： 依赖字段的id
								dependency.setDependencyFieldId(field.getId());
								//AttentionP,L: 依赖字段类型 L、Q
								dependency.setDependencyFieldType(type);
								//AttentionP,L： 单选、多选代码表值id
								dependency.setDependencyFieldValueId(code.getId());
								dependList.add(dependency);
							}
						}
						if(dependList.size()>0){
							insert(dependList);
						}
					}
				}
				//Step: 为对应的对象授权字段读写属性
				JSONArray array = JSONArray.fromObject(profileFieldJson);
				for(int i=0;i<array.size();++i) {

					JSONObject el = array.getJSONObject(i);
					//Attention:此字段要隐藏
					if (!el.getBoolean("visible")){
						TpSysProfileField profileField = new TpSysProfileField();
						profileField.setProfileId(el.getString("profileId"));
						profileField.setFieldId(id);
						profileField.setVisible("0");
						profileField.setObjId(field.getSchemetableId());

						this.insert(profileField,"aab");
					} else if(el.getBoolean("visible")&&el.getBoolean("readonly")){//AttentionP: 只读权限设置
						TpSysProfileField profileField = new TpSysProfileField();
						profileField.setProfileId(el.getString("profileId"));
						profileField.setFieldId(id);
						profileField.setVisible("1");
						profileField.setReadonly("1");
						profileField.setObjId(field.getSchemetableId());

						this.insert(profileField,"aab");
					}
				}
				//-------------------设置布局部分-----------------------------
				LayoutGeneratorUtil layoutUtil = null;
				if (layoutIds!=null&&!"".equals(layoutIds)){
					//Step:取得所选布局
					layoutIds = "('"+sqlValue(layoutIds).replace(", ", "','")+"')";
					String sql =  " select * from tp_sys_object t1,tp_sys_layout t0 "+
							" where t0.obj_id=t1.id and t0.id in "+layoutIds;
					new SQLTemplate(TpSysLayout.class,sql);
					//执行sql语句
					List<Map> layouts = queryBySQL(sql);
					List<TpSysLayout> layoutList = new ArrayList<TpSysLayout>();
					// Each joined row is mapped onto a TpSysLayout bean, and the new field is then
					// appended to each selected layout.
					for(Map map:layouts){
						layoutList.add((TpSysLayout)BeanUtils.mapToBean(map, TpSysLayout.class));
					}

					layoutUtil = new LayoutGeneratorUtil();
					for (int i=0;i<layoutList.size();i++){
						layoutUtil.addField2Layout(layoutList.get(i).getId(), field);
					}
				}
				//主对象字段需要建立关联列表,但不支持选择布局，默认将关联列表加入主对象的所有布局
					if ("Y".equals(type)||"M".equals(type)){
						if(layoutUtil == null){
						layoutUtil = new LayoutGeneratorUtil();			
						}
						List<TpSysLayout> mainObjLayoutlist = this.query(TpSysLayout.class, "objId='"+sqlValue(field.getLookupObj())+"'");
						for (int i=0;i<mainObjLayoutlist.size();i++){
							layoutUtil.createRelatedList(mainObjLayoutlist.get(i).getId(), field.getSchemetableId(), id, field.getChildrelationName());
						}
					}


				// 提交事务
				tm.commit();

				//重建视图
				vm.createView(field.getSchemetableId());
				sr.put("fieldid", id);//新建字段返回字段的id
				sr.setSuccess(true);
				// The index is named index_<fieldId> on the object's data table and column;
				// deleteFieldCompletely drops it by the same name. Any failure here is printed and
				// ignored, so the result still reports success.
				try{
				//Step: 如果为Y或M类型字段，创建时给字段建立索引
				if ("Y".equals(type)||"M".equals(type)){
					List<Map> tpobjectlist = this.queryBySQL("select * from tp_sys_object where id='"+sqlValue(field.getSchemetableId())+"'");
					if (tpobjectlist.size()>0){
						String indexname = "index_"+id;
						String createindexsql = "create index "+indexname+" on "+tpobjectlist.get(0).get("datatable_name")+" ("+field.getDatafieldRef()+")";
						this.queryBySQLNoChange(createindexsql);
					}
				}
				} catch (Exception te){
					te.printStackTrace();
				}
			}catch(Exception e){
				//Attention:系统错误异常回滚
				tm.rollback();//发生异常回滚事务
				CCLog.wSystemErrorLog(this.userInfo, e.toString(), e);
				throw e;
			} finally{
				tm.close();
			}
		return sr;
	}
	/**
	 * AttentionP: 新建字段页面加载：查询简档、布局和对象，并带出字段的可见、只读权限
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult queryForNewPage(ValueSet vs)throws Exception{
		try{
			ServiceResult sr = new ServiceResult();
			// The same objid value is matched against tp_sys_profile_field.field_id and against
			// layout objId.
			String objid = (String)vs.get("objid");

			//查询所有简档
			List<TpSysProfile> profileList = this.query(TpSysProfile.class);
			//匹配字段的所有简档对应记录
			String sql = " select p.id, p.profilename,p1.visible,p1.readonly from tp_sys_profile p left join tp_sys_profile_field p1 "+
					" on p.id=p1.profile_id and p1.field_id='"+sqlValue(objid)+"' order by p.id desc";
			List<Map> profileList2 = this.queryBySQL(sql);

			//查询所有布局
			List<TpSysLayout> layoutList1 = this.query(TpSysLayout.class, "objId='"+sqlValue(objid)+"'");

			//查询所有对象
			String s = "select o.id,case when m.label_name is null then o.label else m.label_name end as label,o.schemetable_name,o.datatable_name,o.table_type "+
					"from tp_sys_object o left join tp_sys_multi_lang m on m.relation_id=o.id and m.country='"+LocalUtils.getCurrentLanguage()+"' "+
					"where is_Deleted='0' and table_Type<>'1' or o.id='user' order by m.label_name";
			// The elements stay the row maps returned by queryBySQL; the cast changes only the
			// declared type.
			List<TpSysObject> objList = (List<TpSysObject>)(List)this.queryBySQL(s);

			sr.put("profileList", profileList);
			// Because the left join returns a row for every profile, profileList2 is empty only
			// when no profiles exist, in which case the fallback is that same empty profile list.
			if(profileList2.size()==0){
				sr.put("profileList2", profileList);
			}else{
				sr.put("profileList2", profileList2);
			}
			List<TpSysLayout> layoutList = new ArrayList<TpSysLayout>();
			// Only top-level layouts (no parentid) are offered for the new field.
			for(TpSysLayout layout:layoutList1){
				if(layout.getParentid()!=null&&!"".equals(layout.getParentid())){
					continue;
				}
				layoutList.add(layout);
			}
			sr.put("layoutList", layoutList);
			sr.put("objList", objList);
			sr.setSuccess(true);
			return sr;
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 校验公式文本
	 * @param vs
	 * @return
	 */
	public ServiceResult validateFunction(ValueSet vs){
		// Only the "formula" type is checked; success needs the validator's map to hold the string
		// "true", and otherwise its message is returned with success left unset.
		ServiceResult sr = new ServiceResult();
		String source = vs.getString("formulaText");
		String objid = vs.getString("objId");
		String type = vs.getString("fdtype");
		ViewManage vm = new ViewManage(vs.getUserInfo());
		if ("formula".equals(type)){
			Map map = vm.validateFormula(objid, source);
			if (map.get("success") != null&&"true".equals(map.get("success"))){
				sr.setSuccess(true);
			} else {
				sr.setRtnInfo((String)map.get("message"));
			}
		}else{
			sr.setRtnInfo("未知的校验字段");
		}

		return sr;
	}

	/**
	 * 查询已删除字段
	 * @param vs
	 * @return
	 */
	public ServiceResult queryDeletedField(ValueSet vs)throws Exception{
		ServiceResult sr = new ServiceResult();
		String objId = vs.getString("objId");
		// The inner query picks each field's default label (isdefault='1') and replaces it with
		// the current language's non-default label when one exists; only fields marked
		// is_deleted='1' on the object are returned.
		String sql = "select t0.*, label from  tp_sys_schemetable t0,  "
				+ "(select t1.relation_id,t1.label_name as label_name0, case when t2.label_name is null then t1.label_name else t2.label_name end as label "
				+ "from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2   "
				+ "	on t1.relation_id=t2.relation_id and t2.country='" + LocalUtils.getCurrentLanguage()
				+ "' and t2.type='"
				+ "field" + "' and t2.isdefault='0'" + "      where t1.type='"
				+ "field" + "' and t1.isdefault='1') t1" + " where t1.relation_id=t0.id "
				+ " and t0.schemetable_id='" + sqlValue(objId) + "' and t0.is_deleted='1'";
		List<Map> list = this.queryBySQL(sql);
		sr.put("objlist", list);
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * 删除字段，实现只删除字段的回收站功能，并不真正删除数据库列
	 * @param vs
	 * @return
	 */
	public ServiceResult deleteField(ValueSet vs)throws Exception{
		// Soft delete: the field stays in the table but is flagged deleted and renamed, so it
		// appears in queryDeletedField and its name becomes free for a new field.
		ServiceResult sr = new ServiceResult();
        String fieldId = vs.getString("fieldId");
        try {
			String sql = "select * from tp_sys_field_reference where relation_id='"+sqlValue(fieldId)+"'";
			List<Map> refList = this.queryBySQL(sql);
			//Attention：存在引用，则不允许删除
			if (refList.size()>0){
				sr.setRtnInfo("此字段被"+refList.size()+"处引用");
			}else{
				// || is SQL string concatenation. Example: "amount" becomes "amount_del".
				sql="update tp_sys_schemetable set schemefield_name=schemefield_name||'_del', is_deleted='1' where id='"+sqlValue(fieldId)+"'";
				this.queryNoneSelectBySQL(sql);
				sr.setSuccess(true);
			}
        } catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
        return sr;
	}
	
	/**
	 * 判断r字段是否引自身
	 * @param expression
	 * @param apiname_r
	 * @param apiname
	 * @param list
	 * @param m
	 * @return
	 */
	public boolean trustStr_r(String expression,String apiname_r,String apiname,List<Map> list,Map m){
		// Decides whether expression refers, through the "<api>__r" form, to the field being
		// deleted. list.get(0) is the deleted field's row and m the candidate field. Each step
		// either decides or cuts the text past the current occurrence and continues scanning, so
		// the recursion ends once no occurrence remains.
		int index= expression.indexOf(apiname_r);
		if (index==-1){
			return false;
		}else {
			String dqtableid = (String)list.get(0).get("schemetableId");//当前数据的对象id
			//如果以__r开头，那么肯定是应用自身字段
			if (index==0){
				if (dqtableid.equals(m.get("schemetableId"))) {
					return true;
				} else {
					expression = expression.substring(index + apiname_r.length());
					return trustStr_r(expression, apiname_r, apiname, list, m);
				}
				//如果不是，则需要分别分析，如果前面是点，则需要分析是否引用自身表
			}else {
				// The character before the match decides the case: a non-word, non-dot character
				// on the same object is a direct reference, and a dot means a path into another
				// object. In that case the reference counts when m's executeExpression selects
				// from the deleted field's object.
				String dots = expression.substring(index - 1, index);
				if (!".".equals(dots)) {
					//如果不是点，那么只要前面不是字母数字就证明引用的是自身表的值
					if (dqtableid.equals(m.get("schemetableId")) && !dots.matches("\\w+")) {
						return true;
					} else {
						expression = expression.substring(index + apiname_r.length());
						return trustStr(expression, apiname_r, apiname, list, m);
					}
				} else {
					String e_expression = (String) m.get("executeExpression");// 当前公式字段解析的表
					if (e_expression.indexOf("from " + list.get(0).get("schemetableName")) != -1) {
						return true;
					} else {
						expression = expression.substring(index + apiname_r.length());
						return trustStr(expression, apiname_r, apiname, list, m);
					}
				}
			}
		}
	}
	
	/**
	 * 判断字符串是否是应用自身
	 * @param expression
	 * @param apiname_c
	 * @param apiname
	 * @param list
	 * @param m
	 * @return
	 */
	public boolean trustStr(String expression,String apiname_c,String apiname,List<Map> list,Map m){
		// Same scan as trustStr_r for the "<api>__c" form. In the dot case a hit needs m's
		// executeExpression to contain the API name followed directly by " from <object name>" at
		// its first occurrence.
		int index= expression.indexOf(apiname_c);
		if (index==-1){
			return false;
		}else {
			String dqtableid = (String)list.get(0).get("schemetableId");//当前数据的对象id
			//如果以__c开头，那么肯定是应用自身字段
			if (index==0){
				if (dqtableid.equals(m.get("schemetableId"))) {
					return true;
				} else {
					expression = expression.substring(index + apiname_c.length());
					return trustStr(expression, apiname_c, apiname, list, m);
				}
				//如果不是，则需要分别分析，如果前面是点，则需要分析是否引用自身表
			}else {
				String dots = expression.substring(index - 1, index);
				if (!".".equals(dots)) {
					//如果不是点，那么只要前面不是字母数字就证明引用的是自身表的值
					if (dqtableid.equals(m.get("schemetableId")) && !dots.matches("\\w+")) {
						return true;
					} else {
						expression = expression.substring(index + apiname_c.length());
						return trustStr(expression, apiname_c, apiname, list, m);
					}
				} else {
					String e_expression = (String) m.get("executeExpression");// 当前公式字段解析的表
					if (e_expression.indexOf(apiname) != -1) {
						if (!dots.matches("\\w+")) {
							e_expression = e_expression.substring(e_expression.indexOf(apiname));
							if (e_expression.startsWith(apiname + " from " + list.get(0).get("schemetableName"))) {
								return true;
							} else {
								expression = expression.substring(index + apiname_c.length());
								return trustStr(expression, apiname_c, apiname, list, m);
							}
						} else {
							expression = expression.substring(index + apiname_c.length());
							return trustStr(expression, apiname_c, apiname, list, m);
						}
					} else {
						expression = expression.substring(index + apiname_c.length());
						return trustStr(expression, apiname_c, apiname, list, m);
					}
				}
			}
		}
	}
	
	/**
	 * 彻底删除字段，并不放入回收站了
	 * @param vs
	 * @return
	 */
	public ServiceResult deleteFieldCompletely(ValueSet vs)throws Exception{
		ServiceResult sr = new ServiceResult();
		String fieldId = vs.getString("fieldId");

		// Every metadata delete and column reset below happens in one transaction; the view
		// rebuild and index drop come after commit.
		TransactionManager tm = TransactionManager.getInstance();
		tm.beginTransaction();
		try {
			String sql = "select t0.*,t1.id as objid,t1.datatable_name,t1.schemetable_name,t1.is_master "+
					" from tp_sys_schemetable t0, tp_sys_object t1 where "+
					" t0.schemetable_id=t1.id and t0.id='"+sqlValue(fieldId)+"'";
			List<Map> list = this.queryBySQL(sql);
			// An unknown field id returns immediately with an empty message and success unset;
			// finally still closes the transaction.
			if (list.size()==0){
				sr.setRtnInfo("");
				return sr;
			}
			//查询主从关联的字段，是否有自定义字段是指向主从关系字段的
			if ("M".equals(list.get(0).get("schemefield_type"))){
				String zzcondition = list.get(0).get("schemetable_id")+":"+list.get(0).get("schemetable_name")+":"+list.get(0).get("schemefield_name");
				String yysql = "select t0.id,t0.schemefield_type,t0.schemefield_name,t0.schemetable_id,t1.label_name "+
					"from tp_sys_schemetable t0,(select t1.relation_id, "+
					"case when t2.label_name is null then t1.label_name else t2.label_name "+
					"end as label_name from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2  on t1.relation_id=t2.relation_id "+
					"and t2.country='"+vs.getUserInfo().getLanguage()+ "' and t2.isdefault='0'" + " where t1.type='"+"field"+"' and t1.isdefault='1') t1"+
					" where t0.id=t1.relation_id  and t0.is_deleted='0' and t0.summarized_obj='"+sqlValue(zzcondition)+"'"+
					" order by t1.label_name";

				List<Map> zxyylist = this.queryBySQL(yysql);
				if (zxyylist.size()>0){
					String rfo = LocalUtils.getMessage("message.custom.field.donotdelete")+":<br/><br/>";
					for (Map m:zxyylist){
						// The detail link is URL-encoded as UTF-8 and passed as rtnURL, so the
						// link in the message carries its own address back.
						String rtnurl = "stdobj.action?m=detailField&fieldId="+m.get("id")+"&fdtype="+m.get("schemefieldType")+"&objid="+m.get("schemetableId");
						rtnurl = URLEncoder.encode(rtnurl,"utf-8");
						rfo+="<span style='PADDING-LEFT: 20px;'><a style='text-decoration: underline;' target='_blank' " +
						"href='stdobj.action?m=detailField&fieldId="+m.get("id")+"&fdtype="+m.get("schemefieldType")+"&objid="+m.get("schemetableId")+"&rtnURL="+rtnurl+"'>&nbsp;&nbsp;"+
								LocalUtils.getMessage("message.custom.field.donotdelete.ref")+" &nbsp;("+m.get("labelName")+")</a></span><br>";
					}
					sr.setRtnInfo(rfo);
					sr.setSuccess(false);
					return sr;
				}
			}
			//Step:查询其他字段中是否引用了此字段，如果引用，则需要提示被哪个字段引用了，然后無法删
			String apiname = (String)list.get(0).get("schemefieldName");
			// Formulas name this field as "<api>__r" or "<api>__c", while compiled expressions and
			// summaries refer to it by field id.
			String apiname_r = apiname+"__r";
			String apiname_c = apiname+"__c";
			//查询哪些字段的公式、执行公式或汇总字段可能引用了此字段
			String fieldsql =" select t0.*,t1.label_name,t2.schemetable_name from tp_sys_schemetable t0,tp_sys_object t2,  (select t1.relation_id, "+
					" case when t2.label_name is null then t1.label_name else t2.label_name end "+
					" as label_name from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2   "+
					" on t1.relation_id=t2.relation_id and t2.country='"+LocalUtils.getCurrentLanguage()+"' and t2.isdefault='0'"+
					" 	     where t1.type='"+"field"+"' and t1.isdefault='1') t1"+
					" where t0.id=t1.relation_id " +" and t0.schemetable_id=t2.id"+ " and t0.is_deleted='0' "+
					" and (t0.expression like '%"+sqlValue(apiname_r)+"%' or t0.expression like '%"+
					sqlValue(apiname_c)+"%' or t0.execute_expression like '%"+sqlValue(fieldId)+"%' or t0.aggregate_field like '%"+sqlValue(fieldId)+"%') "+
					" order by t1.label_name";
			List<Map> maybelist = this.queryBySQL(fieldsql);
			//进一步确定所谓可以删除不可以删除
			List<Map> mustlist = new ArrayList<Map>();	
			// Exceptions raised while classifying candidates are printed and swallowed, and the
			// delete then goes ahead with whatever references were found before the failure.
			try {
				if (maybelist.size()>0){
					//获取当前操作字段的对象的id
					String dqtableid = (String)list.get(0).get("schemetableId");
					for (Map m:maybelist){
						//汇总字段
						if("C".equals(m.get("schemefieldType"))){
							if (m.get("aggregateField")!=null){
								String tempasstr = (String)m.get("aggregateField");
								String[] tempass = tempasstr.split(":");
								// aggregateField holds "<field id>:<type>", so only the part
								// before the first colon is compared. Example: "abc:N" blocks
								// deleting field abc.
								if (fieldId.equals(tempass[0])){
									mustlist.add(m);
								}
							}
						}else{
							//如果此字段被其他字段的执行公式(execute_expression)引用，那么就报告“不能被删除"
							if (m.get("executeExpression")!=null){
								String e_expression = (String)m.get("executeExpression");//当前公式字段解析的表
								// Compiled expressions embed field ids between # marks, so
								// "#<id>#" is an exact reference rather than a substring of
								// another id.
								if (e_expression.indexOf("#"+fieldId+"#")!=-1){
									mustlist.add(m);
									continue;
								}
							}
							//函数式字段
							if (m.get("expression")!=null){
								String expression = (String)m.get("expression");
								int index= expression.indexOf(apiname_r);
								if (index!=-1){
									if (trustStr_r(expression,apiname_r,apiname,list,m)){
										mustlist.add(m);
										continue;
									}
								}
								index= expression.indexOf(apiname_c);

								if (index!=-1){
									//如果没有点，证明不可能是应用别的表的，那么如果是两字段属于同一表的，则认为是应用自身
									if (expression.indexOf(".")==-1){
										//如果是应用自身
										if (dqtableid.equals(m.get("schemetableId"))) {
											//如果以__c开头，那么肯定是应用自身字段
											if (index == 0) {
												mustlist.add(m);
												continue;
												//如果不是，则需要分别分析，如果前面是+-*/|()四则运算符加括号，则是自身表的值
											} else {
												// Matches runs of characters other than operators
												// and parentheses that end in "__c", and counts a
												// hit only when a whole run equals the API name.
												// Example: in "a+amount__c" the run "amount__c"
												// matches, while "xamount__c" does not.
												Pattern p = Pattern.compile("[^+\\-*/|()]*(__c)");
												Matcher mt = p.matcher(expression);
												while (mt.find()) {
													if (apiname_c.equals(mt.group())) {
														mustlist.add(m);
														break;
													}
												}
												continue;
											}
										}
									}else{
										//有点时，需要判断引用的是否是当前字段所在的表，如果是则此字段不能删
										if (trustStr(expression,apiname_c,apiname,list,m)){
											mustlist.add(m);
											break;
										}
									}
								}
							}
						}
					}
				}

				// Any confirmed reference aborts before a single row is deleted, returning HTML
				// links to each referencing field.
				if (mustlist.size()>0){
					String rfo = LocalUtils.getMessage("message.custom.field.donotdelete")+":<br/><br/>";
					for (Map m:mustlist){
						rfo+="<span style='PADDING-LEFT: 20px;'><a style='text-decoration: underline;' target='_blank' href='stdobj.action?m=detailField&fieldId="+m.get("id")+"&fdtype="+m.get("schemefieldType")+"&objid="+m.get("schemetableId")+"'>&nbsp;&nbsp;"+LocalUtils.getMessage("message.custom.field.donotdelete.ref")+" &nbsp;("+m.get("labelName")+")</a></span><br>";
					}
					sr.setRtnInfo(rfo);
					sr.setSuccess(false);
					return sr;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			// The activity twin created by addObj is found through the shared datafield_ref, and
			// removed with its translation and related-list columns before the activity view is
			// rebuilt.
			String st_id = (String)list.get(0).get("schemetable_id");
			//任务和活动的字段同步到活动对象，删除时一并删除活动对象中的对应字段
			if("task".equals(st_id)||"event".equals(st_id)){
				String df_ref = (String)list.get(0).get("datafield_ref");
				if(df_ref!=null&&!"".equals(df_ref)){
					List<TpSysSchemetable> list1 = query(TpSysSchemetable.class, "schemetableId='activity' and datafieldRef='"+sqlValue(df_ref)+"'");
					if(list1.size()>0){
						String fieldId1 = list1.get(0).getId();
						deleteBySQL(TpSysMultiLang.class, "relationId='"+sqlValue(fieldId1)+"'");
						deleteBySQL(TpSysSchemetable.class, "id='"+sqlValue(fieldId1)+"'");
						deleteBySQL(TpSysRelatedlistField.class, "fieldId='"+sqlValue(fieldId1)+"'");
						//重建活动视图
						ViewManage vm = new ViewManage(vs.getUserInfo());
						vm.createView("activity");
					}
				}
			}

			//Step:Delete tp_sys_view_field
			this.deleteBySQL(TpSysViewField.class, "fieldId='"+sqlValue(fieldId)+"'");
			//Step:Delete tp_sys_section_field
			this.deleteBySQL(TpSysSectionField.class, "fieldId='"+sqlValue(fieldId)+"'");
			//Step:Delete tp_sys_lookuplayout
			this.deleteBySQL(TpSysLookuplayout.class, "fieldId='"+sqlValue(fieldId)+"'");
			//Step:Delete tp_sys_profile_field
			this.deleteBySQL(TpSysProfileField.class, "fieldId='"+sqlValue(fieldId)+"'");
			//Step:Delete tp_sys_code
			this.deleteBySQL(TpSysCode.class, "codetype='"+sqlValue(fieldId)+"'");
			//Step: Tp_sys_multi_lang
			this.deleteBySQL(TpSysMultiLang.class,"relationId='"+sqlValue(fieldId)+"'");
			//Step: 删除关联列表的翻译
			this.queryBySQL("delete from tp_sys_multi_lang t0 where exists ( select * from TP_SYS_RELATEDLIST t where t.id=t0.relation_id and t.field_id='"+sqlValue(fieldId)+"')");

			//Step: tp_sys_relatedlist (添加删除关联列表部分)
			this.deleteBySQL(TpSysRelatedlist.class, "fieldId='"+sqlValue(fieldId)+"'");
			//Step: Tp_sys_relatedlist_field
			this.deleteBySQL(TpSysRelatedlistField.class, "fieldId='"+sqlValue(fieldId)+"'");

			//Step: Tp_sys_field_reference (引用表)
			this.deleteBySQL(TpSysFieldReference.class, "fieldId='"+sqlValue(fieldId)+"'");
			//删除tp_sys_field_dependency记录
			this.deleteBySQL(TpSysFieldDependency.class, "dependencyFieldId='"+sqlValue(fieldId)+"' or controlFieldId='"+sqlValue(fieldId)+"'");

			// Step:非汇总、非公式字段需要将数据表中的字段值修改为null
			if(!"C".equals(list.get(0).get("schemefieldType"))){
				if(!"Z".equals(list.get(0).get("schemefieldType"))){
					//新增物理字段删除后更新数据表
					String fieldName = (String)list.get(0).get("datafieldRef");
					if(fieldName!=null&&!"none".equalsIgnoreCase(fieldName)){
						String tableName = (String)list.get(0).get("datatableName");
						sql="update "+tableName+" set "+ fieldName+"=null ";
						this.queryNoneSelectBySQL(sql);
					}
				}
			}

			// Attention:如果是主对象关联字段，判断是否去掉标识
			if ("M".equals((String)list.get(0).get("schemefieldType"))){
				String updateSql  = "update tp_sys_object  set accessable=2,is_master='' where id='"+sqlValue(list.get(0).get("schemetableId"))+"'";
				this.queryNoneSelectBySQL(updateSql);
				String xsql="select s.id from tp_sys_schemetable s where s.lookup_obj='"+sqlValue(list.get(0).get("lookupObj"))+"'";
				List templist = this.queryBySQL(xsql);
				if (templist.size()<2){
					String updateMain = "update tp_sys_object set is_master='' where id='"+sqlValue(list.get(0).get("lookupObj"))+"'";
					this.queryNoneSelectBySQL(updateMain);
				}
			}
			//Step: Tp_sys_schemetable（字段表）
			this.deleteBySQL(TpSysSchemetable.class, "id='"+sqlValue(fieldId)+"'");
			//Attention: Tp_sys_condition（标准逻辑表）
			this.deleteBySQL(TpSysCondition.class, "fieldId='"+sqlValue(fieldId)+"'");
			//提交事务
			tm.commit();
			//重建视图
			ViewManage vm = new ViewManage(vs.getUserInfo());
			vm.createView((String)list.get(0).get("schemetableId"));
			sr.setSuccess(true);
			try{
			//Step: 如果为Y或M类型字段，删除时删除字段的索引
			if ("Y".equals((String)list.get(0).get("schemefield_type"))||"M".equals((String)list.get(0).get("schemefield_type"))){
				String indexname = "index_"+fieldId;
				String createindexsql = "drop index "+indexname;
				this.queryBySQLNoChange(createindexsql);
			}
			} catch (Exception te){
				te.printStackTrace();
			}
		} catch (Exception e) {
			// Any failure before commit undoes every delete and is rethrown.
			tm.rollback();
			e.printStackTrace();
			throw e;
		} finally{
			tm.close();
		}
		return sr;
	}

	/**
	 * 从回收站中将字段恢复到正常状态
	 * @param vs
	 * @return
	 */
	public ServiceResult undeleteField(ValueSet vs)throws Exception{
		ServiceResult sr = new ServiceResult();
		String fieldId = vs.getString("fieldId");

		//恢复字段
		TpSysSchemetable field = new TpSysSchemetable();
		field.setId(fieldId);
		field.setIsDeleted("0");

		this.update(field);

		sr.setSuccess(true);
		return sr;
	}

	public void addFieldTest(){


	}

	public void testTransaction(){
		// Runs three transactions in turn, inserting users with ids formed from the two counters
		// ("00", "01", ...). On the second pass the RuntimeException after the first insert is
		// swallowed by the empty catch.
		for(int i=0;i<3;i++){
			//开启事务
			TransactionManager tm = TransactionManager.getInstance();
			tm.beginTransaction();
			try{
				for(int j=0;j<3;j++){
					TpSysUser user = new TpSysUser();
					user.setId(i+""+j);
					this.insert(user);
					if(i==1){
						throw new RuntimeException();
					}
				}
			}catch(Exception e){
			}
		}
	}

	/**
	 * AttentionC：校验对象的API名称是否已存在
	 * @param vs
	 * @return
	 */
	public ServiceResult validateApi(ValueSet vs)throws Exception{
		ServiceResult sr = new ServiceResult();
		String objid = vs.getString("objid");
		String apiname = vs.getString("apiname");
		// The match on object and name is exact. success is true when the name is already taken
		// and false when it is free.
		List list = this.query(TpSysSchemetable.class, "schemetableId='"+sqlValue(objid)+"' and schemefieldName='"+sqlValue(apiname)+"'");
		if (list.size()>0){
			sr.setSuccess(true);
		}else {
			sr.setSuccess(false);
		}
		return sr;
	}
	
	/**
	 * AttentionC：查找选择的对象
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	private ServiceResult choseObject(ValueSet vs) throws Exception  {
		ServiceResult sr = new ServiceResult();
		// Quotes are doubled before the ids are split, so "A,B" becomes "A','B" and then in
		// ('A','B').
		String objids = sqlValue(vs.get("objid"));
		if (objids.indexOf(",")!=-1){
			objids = objids.replace(",", "','");
		}
		// When the current language has no object translation, the label falls back to that
		// object's default translation.
		String sql = "select t0.id,case when m.label_name is null then (select ml.label_name from tp_sys_multi_lang ml where ml.isdefault='1' and ml.type='object' and ml.relation_id=t0.id) else m.label_name end as label_name from tp_sys_object t0 left join tp_sys_multi_lang m  on t0.id=m.relation_id and m.country='"+LocalUtils.getCurrentLanguage()+"' and m.type='object'";
		// fieldType "all" lists every object, "except" excludes the given ids, and any other value
		// restricts the list to them.
		if (!"all".equals(vs.get("fieldType"))){
			if ("except".equals(vs.get("fieldType"))) {
				sql += " where t0.id not in ('"+objids+"')";
			} else {
				sql += " where t0.id in ('"+objids+"')";
			}
		}
		List<Map> list = this.queryBySQL(sql);
		sr.put("list", list);
		sr.setSuccess(true);
		return sr;
	}
	
	/**
	 * AttentionC：查找选择的字段
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult choseField(ValueSet vs)throws Exception{
		ServiceResult sr = new ServiceResult();
		String fieldType = vs.getString("fieldType");
		String substrsql = "";
		// With an objid, lists fields of that object that match the requested type, plus lookup
		// and master-detail fields, leaving out the createbyid, ownerid and lastmodifybyid system
		// references.
		if (vs.getString("objid")!=null){
			// "S" also admits every type except A, J, IMG, X and B.
			if("S".equals(fieldType)){
				substrsql = " or (t0.schemefield_type !='A' and t0.schemefield_type !='J' and t0.schemefield_type !='IMG' and t0.schemefield_type !='X' and t0.schemefield_type !='B')";
			}
			// "N" also admits P and c fields, formulas of expression type p, c or N, and summaries
			// whose aggregate_field type suffix is N, c or P.
			if("N".equals(fieldType)){
                substrsql = " or t0.schemefield_type ='P' or t0.schemefield_type ='c' or (t0.schemefield_type = 'Z' and (t0.expression_type = 'p' or t0.expression_type = 'c' or t0.expression_type = 'N')) or (t0.schemefield_type = 'C' and (t0.aggregate_field like '%:N%' or t0.aggregate_field like '%:c%' or t0.aggregate_field like '%:P%'))";
			}
			if(!"S".equals(fieldType)&&!"N".equals(fieldType)){
				// Any other type also admits formulas producing that type and summaries whose
				// aggregate_field contains ":<type>".
				substrsql = " or (t0.schemefield_type = 'Z' and t0.expression_type = '"+sqlValue(fieldType)+"') or (t0.schemefield_type = 'C' and t0.aggregate_field like '%:"+sqlValue(fieldType)+"%')";
			}
			// objid is filled only for Y and M rows, carrying the looked-up object so the caller
			// can go on to its fields. The label falls back to the object name when no translation
			// exists.
			String sql = "select case when t0.schemefield_type='Y' or t0.schemefield_type='M' then t0.lookup_obj end as objid," +
					"t0.id as id,case when m.label_name is null then t0.schemetable_name else m.label_name end as label_name," +
					"t0.schemefield_type,t0.schemefield_name,t0.schemetable_id,t0.datafield_ref from tp_sys_schemetable t0 " +
					"left join tp_sys_multi_lang m on t0.id=m.relation_id and m.country='"+LocalUtils.getCurrentLanguage()+"' where " +
					" t0.schemetable_id='"+sqlValue(vs.getString("objid"))+"'"+
					" and t0.schemefield_name!='createbyid' "+
					" and t0.schemefield_name!='ownerid' "+
					" and t0.schemefield_name!='lastmodifybyid' "+
					" and (t0.schemefield_type ='"+sqlValue(fieldType)+"' or t0.schemefield_type ='"+"Y"+"' or t0.schemefield_type ='"+"M"+"' "+substrsql+")";
			List<Map> list = this.queryBySQL(sql);
			sr.put("list", list);
			sr.setSuccess(true);
			//AttentionC:从已有的字段中选择
		}else{
			// Without an objid, lists the fields that share an object with the given field id,
			// leaving out J and A types; a field with no label in the current language is omitted.
			String id = vs.getString("id");
			if (id!=null&&!"".equals(id)){
				String sql = " select t0.id,t1.label_name,t0.schemefield_type,t0.schemefield_name,t0.schemetable_id,t0.datafield_ref from tp_sys_schemetable t0,tp_sys_multi_lang t1 "+
				" where t0.id=t1.relation_id and t1.country='"+LocalUtils.getCurrentLanguage()+"' and type='field' "+
				" and t0.schemetable_id=(select t11.schemetable_id from  tp_sys_schemetable t11 where t11.id='"+sqlValue(id)+"') and t0.schemefield_type!='"+"J"+"' and t0.schemefield_type!='"+"A"+"'";
				List<Map> list = this.queryBySQL(sql);
				sr.put("list", list);
				sr.setSuccess(true);
			}else{
				// Neither an objid nor a non-empty id gives a failed result with no list.
				sr.setSuccess(false);
			}
		}
		return sr;
	}
	
	/**
	 * AttentionC：查找查询类型的主对象
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult queryLookupObj(ValueSet vs) throws Exception{
		ServiceResult sr = new ServiceResult();
		try {
			vs.getString("fieldType");
			TpSysSchemetable fieldObj = (TpSysSchemetable)vs.get("obj");
			// Looks for master-detail fields on the chosen lookup object, that is, whether that
			// object is itself a detail. If one exists, list2 holds its master object, taken from
			// the first such field.
			String sql = "select * from tp_sys_schemetable s where s.schemefield_type='M' and s.schemetable_id='"+sqlValue(fieldObj.getLookupObj())+"'";
			List<Map> list = this.queryBySQL(sql);
			List<TpSysObject> list2 = new ArrayList<TpSysObject>();
			if(list.size()>0){
				list2 = this.queryById(TpSysObject.class,list.get(0).get("lookupObj")+"");
				sr.put("list2", list2);
			}
			sr.put("list", list);
		} catch (Exception e) {
			// Errors are printed and swallowed, so the caller receives whatever entries were put
			// before the failure.
			e.printStackTrace();
		}
		return sr;

	}

	/**
	 * 将值写入SQL字符串字面量时对单引号进行转义
	 * @param value
	 * @return
	 */
	private static String sqlValue(Object value) {
		// Doubles single quotes so the value can sit inside a '...' literal. Example: O'Brien
		// becomes O''Brien. A null value stays null, and concatenation then writes it as the text
		// null inside the quotes.
		return value == null ? null : String.valueOf(value).replace("'", "''");
	}

}
