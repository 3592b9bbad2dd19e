/*
 * Handles user administration by sending each ValueSet to a private handler chosen by its
 * "operationType" entry, and every handler returns a ServiceResult. Reads go through inherited
 * BaseService helpers (query, queryBySQL, queryByIdNoSession), mostly with SQL built as strings.
 * Writes go through insert, update and delete. The non-private branch also keeps login-name rows
 * in a Cayenne public DataContext. queryUser, editUser and addUser assemble the same custom-field
 * metadata, and queryUser and editUser then build one row query from it. Save and edit check a
 * licence and an active-user count before writing. Password reset and bulk email start a
 * background thread and return at once. The inherited page, pageSize and userInfo fields are
 * shared state across calls on one instance.
 */
package com.meltevo.platform.ui.setup.service.usermanage;

import com.zentario.chatter.service.ChatterService;
import com.zentario.core.service.LicenceCheck;
import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.zentario.core.utils.ConfUtil;
import com.zentario.database.mongo.MongoDBService;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysForecastManager;
import com.meltevo.dbu.oltp.TpSysForecastSHare;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysProfileInfoset;
import com.meltevo.dbu.oltp.TpSysRole;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.dbu.oltp.TpSysView;
import com.meltevo.dbu.opcf.TblOpLicence;
import com.meltevo.dbu.opcf.TblOpUser;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.LoginService;
import com.meltevo.platform.common.service.ConditionUtilsService;
import com.meltevo.platform.common.service.emailservice.SendEmail;
import com.meltevo.platform.layout.component.SelectOption;
import com.meltevo.platform.layout.model.FieldProperty;
import com.meltevo.platform.layout.model.Selection;
import com.meltevo.platform.object.service.SummaryCalculation;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.security.SecurityService;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.RandomString;
import com.meltevo.util.TimeUtil;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import md5.MD5;

import net.sf.json.JSONArray;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;
import org.apache.log4j.Logger;

/**
 * Handlers take the caller from vs.getUserInfo() for queries, but audit logging and the lockout
 * policy lookup read the inherited userInfo field instead.
 */
public class UserManageService extends BaseService {

	public UserManageService() {
		super();
	}

	private static final long serialVersionUID = 1L;
	private Logger logger = Logger.getLogger(UserManageService.class);

	/**
	 * Doubles each single quote so the value can sit inside a '...' SQL literal, so O'Neil becomes
	 * O''Neil. A null input returns null, and concatenating it gives the text 'null' inside the
	 * quotes.
	 */
	private static String escapeSqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Picks a handler by exact, case-sensitive match on operationType. An unrecognised value
	 * returns a fresh ServiceResult that no handler has touched. A missing operationType throws
	 * NullPointerException from toString().
	 */
	@SuppressWarnings("unchecked")
	public ServiceResult execute(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String operationType = vs.get("operationType").toString();
		if ("query".equals(operationType)) {
			sr = queryUser(vs);
		} else if ("save".equals(operationType)) {
			sr = saveUser(vs);
		} else if ("getView".equals(operationType)) {
			sr = getView(vs);
		} else if ("edit".equals(operationType)) {
			sr = editUser(vs);
		} else if ("editAndSave".equals(operationType)) {
			sr = editAndSave(vs);
		} else if ("add".equals(operationType)) {
			sr = addUser(vs);
		} else if ("resetpw".equals(operationType)) {
			sr = resetpw(vs);
		} else if ("unlocked".equals(operationType)) {
			sr = unlocked(vs);
		} else if ("sendemail".equals(operationType)) {
			sr = sendemail(vs);
		} else if ("queryUserbyids".equals(operationType)) {
			sr = queryUserbyids(vs);
		}
		return sr;
	}

	@SuppressWarnings("unchecked")
	private ServiceResult unlocked(ValueSet vs) throws Exception {

		ServiceResult sr = new ServiceResult();
		try {
			List<TpSysUser> users = queryByIdNoSession(TpSysUser.class, String.valueOf(vs.get("objid")));
			if (users.size() > 0) {
				users.get(0).setIslocked(false);// 解锁用户
				update(users.get(0));
			}
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	@SuppressWarnings("unchecked")
	private ServiceResult getView(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		try {
			// 获取视图，如果不存在，则插入默认视图
			List<TpSysView> viewlist = query(TpSysView.class, "objId='user'");
			// With no view for objId 'user', one view and four view-field rows are inserted with
			// fixed ids, then the list is re-read so viewList holds the new row. The view row
			// carries ISDEFAULT '1', so the default-view search below finds it.
			if (viewlist.size() < 1) {
				logger.info("用户视图不存在，插入默认视图");
				String sql = "insert into tp_sys_view (ID, NAME, LABEL, FILTER, OBJ_ID, PROFILE_ID, ISDEFAULT, OWNERID, CREATEBYID, CREATEDATE, ACCESSTYPE, ACCESSIBLEUSERSET, LASTMODIFYBYID, LASTMODIFYDATE, ADD_TO_WORKBANCH, SHARE_WORKBANCH) values ('aec201205285194prysE', 'all', '全部', '0', 'user', '', '1', '005000001', '005000001',sysdate, 'fshareall', '', '005000001',sysdate, '0', '0')";
				this.queryNoneSelectBySQL(sql);
				sql = "insert into tp_sys_view_field f(id,field_id,view_id,seq) values('aed201205283799AY2Og','ffe100000001264DdimA','aec201205285194prysE',1)";
				this.queryNoneSelectBySQL(sql);
				sql = "insert into tp_sys_view_field f(id,field_id,view_id,seq) values('aed201205283799AY2O1','ffe201109291264DdimA','aec201205285194prysE',2)";
				this.queryNoneSelectBySQL(sql);
				sql = "insert into tp_sys_view_field f(id,field_id,view_id,seq) values('aed201205283799AY2O2','ffe201109291261DdimA','aec201205285194prysE',3)";
				this.queryNoneSelectBySQL(sql);
				sql = "insert into tp_sys_view_field f(id,field_id,view_id,seq) values('aed201205283799AY2O3','ffe201109291263DdimA','aec201205285194prysE',4)";
				this.queryNoneSelectBySQL(sql);
				viewlist = query(TpSysView.class, "objId='user'");
			}

			sr.put("viewList", viewlist);

			// 当viewid为空时取默认视图
			String viewId = (String) vs.get("viewId");

			// 删除按钮在默认视图下不允许出现
			if (viewId == null) {
				// With no viewId supplied, the first view flagged isdefault "1" is selected and
				// candelete is false. If none is flagged, viewId stays null and neither the viewId
				// nor the candelete key is set.
				for (int i = 0; i < viewlist.size(); i++) {
					if ("1".equals(viewlist.get(i).getIsdefault())) {
						viewId = viewlist.get(i).getId();
						sr.put("viewId", viewId);
						sr.put("candelete", false);
						break;
					}
				}
			} else {
				// A supplied viewId only sets keys when it matches a listed view: candelete is
				// false for the default view and true otherwise. An unmatched id sets no keys but
				// is still used for the field query below.
				for (int i = 0; i < viewlist.size(); i++) {
					if (viewId.equals(viewlist.get(i).getId())) {
						viewId = viewlist.get(i).getId();
						sr.put("viewId", viewId);
						if ("1".equals(viewlist.get(i).getIsdefault())) {
							sr.put("candelete", false);
							break;
						} else {
							sr.put("candelete", true);
							break;
						}
					}
				}
			}

			// 获取表头所需数据
			String fieldsql = "select t.fieldname,t.labelname,t.fieldlength, t.fieldtype, t.edittype from tp_sys_view_field f left join ";
			StringBuilder sb = new StringBuilder(fieldsql);
			// Joins the view's field rows to their schema fields and to labels in the current
			// language, ordered by the view's seq. The left joins keep a column whose label is
			// missing, and its labelname comes back null.
			sb.append(
					"(select s.id,s.schemefield_name as fieldname,s.schemefield_length as fieldlength,s.schemefield_type as fieldtype,s.edittype as edittype,m.label_name as labelname from tp_sys_schemetable s left join tp_sys_multi_lang m on m.relation_id=s.id and m.country='")
					.append(LocalUtils.getCurrentLanguage()).append("') t on t.id=f.field_id ")
					.append("where f.view_id='").append(escapeSqlLiteral(viewId)).append("' order by f.seq");
			fieldsql = sb.toString();
			List<Map> fieldlist = queryBySQL(fieldsql);
			sr.put("fieldlist", fieldlist);

			sr.setSuccess(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sr;
	}

	@SuppressWarnings("unchecked")
	private ServiceResult queryUser(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();

		try {
			// Without this permission the method returns a failure message before reading
			// anything.
			boolean ManageUser = SecurityService.getIntance().getManagePermisstion("ManageUser");
			if (ManageUser) {
				List list = null;
				if (vs.get("id") != null) {
					logger.info(CCLog.setBeginInfo("执行查询单个用户操作", vs.getUserInfo()));
					// 查询当前用户信息
					list = queryByIdNoSession(TpSysUser.class, (String) vs.get("id"));
					// 防止用户被锁定后超过锁定周期仍无法登录
					if (list.size() > 0) {
						// Self-unlocking check for a locked user: the lockout period in minutes
						// comes from the PasswordPolicy collection of the UNCONFIG MongoDB
						// database for the org in the inherited userInfo.
						if ("true".equals(String.valueOf((((TpSysUser) list.get(0)).getIslocked())))) {
							try {
								// 查询密码安全策略设置的锁定周期
								MongoDBService mbs = new MongoDBService();
								List<DBObject> dblist = mbs.query("UNCONFIG", "PasswordPolicy",
										new BasicDBObject("orgId", userInfo.getOrgId()));

								// 15 minutes is used when no policy document exists for the org or
								// its lockoutPeriod cannot be parsed.
								int lockoutPeriod = 15;
								if (dblist.size() > 0) {
									try {
										// Appending "" turns a missing value into the text "null",
										// so parsing throws, the exception is printed and 15 is
										// kept.
										lockoutPeriod = Integer
												.valueOf(dblist.get(0).get("lockoutPeriod") + "").intValue();
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}

								boolean flag = true;
								// A period of 0 keeps the account locked whatever the login
								// history holds.
								if (lockoutPeriod == 0) {
									// 锁定周期为0，则该用户永远被锁定
									flag = false;
								} else {
									// 查询当前用户在锁定周期内的登录记录
									TpSysUser cuser = (TpSysUser) list.get(0);
									SimpleDateFormat sdftime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									// 由当前时间往前推算锁定周期的时间开始
									Calendar minutebefore15 = Calendar.getInstance();
									// Sets the start of the window to now minus the period. With a
									// period of 15 at 10:30:00, only history rows with login_time
									// at or after 10:15:00 are read.
									minutebefore15.add(Calendar.MINUTE, -1 * lockoutPeriod);

									List<Map> list1 = this.queryBySQL(
											"select * from (select * from tp_sys_login_history where userid='"
													+ cuser.getId() + "' " + " and login_time >= " + "to_date('"
													+ sdftime.format(minutebefore15.getTime())
													+ "','yyyy-MM-dd hh24:mi:ss') order by login_time desc)  ");
									// 锁定周期内存在状态不为 FAIL-Password LockOut 的登录记录时，保持锁定状态
									if (list1.size() > 0) {
										Map temap = null;
										// The first record in the window whose status is not
										// "FAIL-Password LockOut" sets flag to false and ends the
										// scan. An empty window, or one holding only such lockout
										// failures, leaves flag true.
										for (Map m : list1) {
											if (!"FAIL-Password LockOut".equals(m.get("status"))) {
												flag = false;
												break;
											}
										}
									}
								}
								// 当前账号处于锁定状态，但是已经过了锁定周期，则状态改为可用
								if (!flag) {
									// flag false keeps the lock and tells the caller through the
									// "locked" key. flag true clears the lock and saves the user
									// before the list is returned.
									sr.put("locked", "true");
								} else {
									((TpSysUser) list.get(0)).setIslocked(false);
									update((TpSysUser) list.get(0));
								}
							} catch (Exception ex) {
								// Errors anywhere in the lockout check are only printed, and the
								// user list is still returned below.
								ex.printStackTrace();
							}
						}
					}
					// Adds role, manager, profile, creator, last modifier and approver names to
					// the loaded users. This call also sets the inherited page field to -1.
					sr.put("list", this.getRelationName(list));

					// 获取custom字段set
					List<FieldProperty> fields = new ArrayList<FieldProperty>();
					// Selects the user object's undeleted custom fields, with the label in the
					// current language falling back to the default-language label, oldest first.
					// lookup_obj returns the prefix of the referenced object. The rows are read
					// back with camel-case keys such as labelName and schemefieldName.
					String sql = " select t1.expression_type,t1.edittype,t1.summarized_obj,t1.aggregate_field,t1.has_filter,t1.schemefield_name,t1.datafield_ref,t1.id,t1.schemefield_type,t1.help,t1.schemefield_length,t1.visible_lines as visiblelines,t1.decimal_places,t1.default_value defaultvalue,t2.label_name, "
							+ " (select prefix from tp_sys_object where id=t1.lookup_obj) lookup_obj "
							+ " from tp_sys_schemetable t1, "
							+ "(select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name   from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1   on t0.relation_id=t1.relation_id and t1.country='"
							+ LocalUtils.getCurrentLanguage() + "' and t1.type='field' and t1.isdefault='0'"
							+ "  where t0.type='field' and t0.isdefault='1') t2"
							+ " where t1.id =t2.relation_id" + " and t1.is_deleted='0' "
							+ "and t1.schemetable_id='user' and (t1.iscustom='1' or t1.iscustom='true')"
							+ " order by t1.createdate asc";
					List<Map> sectionFieldList = queryBySQL(sql);
					// Each metadata row becomes one FieldProperty placed in a two-column section.
					// visible is always true, so every row is kept.
					for (int j = 0; j < sectionFieldList.size(); j++) {
						Map sectionField = sectionFieldList.get(j);
						boolean visible = true;
						// 将该字段布局显示在相应布局段落
						if (visible) {
							// 创建字段对象
							FieldProperty field = new FieldProperty();
							// toString() on id, labelName, schemefieldName and datafieldRef throws
							// when the column is null, which aborts the whole request through the
							// outer catch and rethrow.
							field.setId(sectionField.get("id").toString());
							field.setLabel(sectionField.get("labelName").toString());
							field.setName(sectionField.get("schemefieldName").toString());
							field.setEntityFieldName(sectionField.get("datafieldRef").toString());

							Selection section = new Selection();
							section.setColNum(2);

							field.setSection(section);
							if (sectionField.get("lookupObj") != null) {
								field.setLookupObj(sectionField.get("lookupObj").toString());
							}

							// 当为选择框或者标准选择框，要同时对字段对象中的可选项赋值
							if (sectionField.get("schemefieldType").toString().equals("L")
									|| sectionField.get("schemefieldType").toString().equals("Q")) {
								// For picklist types L and Q, reads the default-language code rows
								// whose codetype is this field's id, ordered by sortorder. Each
								// row shows the current-language text when one exists and
								// otherwise the default text.
								String queryOptions = "select t0.sortorder,t0.codevalue as key, t0.isactive, t0.isdefaultvalue, case when t1.codevalue is null then t0.codevalue else t1.codevalue end as codevalue from tp_sys_code t0 "
										+ " left outer join tp_sys_code t1 on t0.id=t1.render and t1.lang='"
										+ LocalUtils.getCurrentLanguage() + "' and t1.isdefault='0'"
										+ " where t0.codetype='" + field.getId() + "' " + " and t0.isdefault='1' order by t0.sortorder";

								List<Map> options = this.queryBySQL(queryOptions);

								// 将Options放入对象中
								List<SelectOption> opList = new ArrayList<SelectOption>();

								for (Map op : options) {
									String isdefaultvalue = op.get("isdefaultvalue") != null
											? op.get("isdefaultvalue").toString() : "0";
									// key, codevalue and isactive must be non-null for toString().
									// A null isdefaultvalue becomes "0".
									SelectOption option = new SelectOption(op.get("key").toString(),
											op.get("codevalue").toString(), op.get("isactive").toString(),
											isdefaultvalue);
									// The cast requires sortorder to come back as a String of
									// digits, such as "3"; a numeric object fails with
									// ClassCastException.
									option.setSortorder(Integer.valueOf((String) op.get("sortorder")));
									opList.add(option);
								}
								field.setSelectOptions(opList);

								// 可见多少行
								if(sectionField.get("visiblelines")!=null){
									// When the schema row leaves visible_lines null, the picklist
									// shows 5 lines.
									field.setVisiblelines((String)sectionField.get("visiblelines"));
								}else{
									field.setVisiblelines("5");
								}

							}

							// 如果字段有控制字段和被控字段
							if (sectionField.get("schemefieldType").toString().equals("L")
									|| sectionField.get("schemefieldType").toString().equals("Q")
									|| sectionField.get("schemefieldType").toString().equals("B")) {
								// L, Q and B fields are flagged as controlling fields when any
								// dependency row names them as control_field_id, so dependent
								// fields can react to them.
								List<Map> isContrFields = this.queryBySQL(
										"select * from tp_sys_field_dependency where control_field_id='" + field.getId() + "'");
								if (isContrFields.size() > 0) {
									field.setIsContrField(true);// 是否是控制字段
								} else {
									field.setIsContrField(false);// 是否是控制字段
								}
							}
							field.setType(sectionField.get("schemefieldType").toString());
							// Summary (type C) fields copy expression type, aggregate field,
							// summarized object and filter flag. A null expressionType,
							// summarizedObj or hasFilter throws from toString().
							if ("C".equals(sectionField.get("schemefieldType").toString())) {
								// 设置表达式类型
								field.setExpressionType(sectionField.get("expressionType").toString());
								// 判断聚合字段
								if (sectionField.get("aggregateField") != null) {
									field.setAggregateField(sectionField.get("aggregateField").toString());
								} else {
									field.setAggregateField(null);
								}
								// 对象
								field.setSummarizedObj(sectionField.get("summarizedObj").toString());
								// 是否有过滤条件,is_filter值["0","1"]
								field.setHasFilter(sectionField.get("hasFilter").toString());
							}

							if (sectionField.get("schemefieldLength") != null) {
								field.setLength(sectionField.get("schemefieldLength").toString());
							}
							// 设置编辑样式
							if (sectionField.get("edittype") != null) {
								field.setEdittype(sectionField.get("edittype").toString());
							}
							// 设置小数位数
							if (sectionField.get("decimalPlaces") != null) {

								field.setDecimalPlaces(sectionField.get("decimalPlaces").toString());
							}

							if (sectionField.get("help") != null) {
								field.setHelpText(sectionField.get("help").toString());
							} else {
								field.setHelpText("");
							}

							// 如果设置了默认值
							if (sectionField.get("defaultvalue") != null
									&& !"".equals(sectionField.get("defaultvalue"))) {
								// A default value is only set when the column is neither null nor
								// an empty string.
								field.setDefaultvalue(String.valueOf(sectionField.get("defaultvalue")));
							}

							if ("ownerid".equals(field.getName())) {
								field.setReadonly("1");
							}
							if ("V".equals(field.getType())) {
								field.setReadonly("1");
							}
							field.setReadonly("0");
							field.setRequired("0");

							fields.add(field);
						}
					}
					// 创建字段映射信息对象
					List<Map> fieldProperty = new ArrayList<Map>();
					// Builds the client-side field map for every field except ownerid: id, the
					// entity field name parsed by QueryUtils, type, and the lookup object for Y
					// and M types. It is sent as JSON under the key "fieldReltaion", spelled that
					// way.
					for (FieldProperty field : fields) {
						if (!field.getName().equals("ownerid")) {
							Map fieldRelation = new HashMap();
							fieldRelation.put("id", field.getId());
							fieldRelation.put("fieldEntityName",
									com.meltevo.platform.query.service.QueryUtils.parseFieldName(field.getEntityFieldName())// 注意是字段名称，还是字段ID。在查询的时候，查询条件应该用字段ID。
							);
							fieldRelation.put("type", field.getType());
							// 当为查找字段时记录关联对象
							if (field.getType().equals("Y") || "M".equals(field.getType())) {
								fieldRelation.put("lookupObj", field.getLookupObj());
							}
							fieldProperty.add(fieldRelation);
						}
					}

					// 获取所有的自定义此段信息，根据自定义字段信息查询对应表数据
					List<TpSysSchemetable> fieldList = query(TpSysSchemetable.class, "schemefieldName in"
							+ QueryUtils.convertListToIn(fields, "name") + " and schemetableId='user' and isDeleted='0' and fieldState='enable'");
					// 获取大文本字段和附件字段信息
					List<TpSysSchemetable> clobFieldList = new ArrayList<TpSysSchemetable>();
					// 获取附件字段信息
					List<TpSysSchemetable> blobFieldList = new ArrayList<TpSysSchemetable>();

					// 构建sql
					// 这里使用to_char函数可以使日期字段有固定的格式，而不受数据库和应用服务器的区域设置的影响
					sql = "select t0.id, to_char(t0.createdate,'yyyy-mm-dd hh24:mi:ss') createdate, to_char(t0.lastmodifydate,'yyyy-mm-dd hh24:mi:ss') lastmodifydate,";
					// Loops over the enabled, undeleted user schema rows whose names appear among
					// the custom fields above, and adds one or more select columns per field to
					// the base list of id and fixed-format dates.
					for (int i = 0; i < fieldList.size(); i++) {
						// 如果是值列表型，可实现多语言切换
						if (fieldList.get(i).getSchemefieldType().equals("L")) {
							// Type L adds two columns: the translated code text as <name>_name and
							// the raw stored value as <name>. The continue skips the type checks
							// below, so the raw column is not added a second time.
							sql += "(select case when t2.codevalue is null then t1.codevalue else t2.codevalue end "
									+ " from tp_sys_code t1 left outer join tp_sys_code t2 on t1.id=t2.render and t2.lang='"
									+ LocalUtils.getCurrentLanguage() + "'"
									+ " where t1.codevalue= t0." + fieldList.get(i).getDatafieldRef() + " and t1.codetype='" + fieldList.get(i).getId() + "' "
									+ " and t1.isdefault='1') as " + fieldList.get(i).getSchemefieldName()
									+ "_name,";
							sql += fieldList.get(i).getDatafieldRef() + " as "
									+ fieldList.get(i).getSchemefieldName() + ",";
							continue;
						} else if ("Y".equals(fieldList.get(i).getSchemefieldType())
								|| "M".equals(fieldList.get(i).getSchemefieldType())) {
							// Lookup types Y and M with a lookup object add <name>_name from the
							// referenced table's name column, or last_name||first_name when that
							// table is tp_sys_user. They then fall through, and the final else
							// adds the raw id column as well.
							if (fieldList.get(i).getLookupObj() != null && !fieldList.get(i).getLookupObj().equals("")) {
								List<TpSysObject> list1 = query(TpSysObject.class,
										"id='" + fieldList.get(i).getLookupObj() + "'");
								if (!list1.get(0).getDatatableName().equals("tp_sys_user")) {
									sql += " (select name from " + list1.get(0).getDatatableName()
											+ " where id=t0." + fieldList.get(i).getDatafieldRef() + ") as "
											+ fieldList.get(i).getSchemefieldName() + "_name,";
								} else {
									sql += " (select last_name||first_name from "
											+ list1.get(0).getDatatableName() + " where id=t0."
											+ fieldList.get(i).getDatafieldRef() + ") as "
											+ fieldList.get(i).getSchemefieldName() + "_name,";
								}
							}

						}
						// Date (D) and date-time (F) columns are formatted in SQL, so the returned
						// strings look like 2024-01-31 and 2024-01-31 08:05:00 whatever the server
						// locale is.
						if ("D".equals(fieldList.get(i).getSchemefieldType())) {
							// 日期
							// 由于使用了to_char，格式应该始终使用Oracle SQL中日期格式字符串的写法
							sql += "to_char(t0." + fieldList.get(i).getDatafieldRef() + ",'yyyy-mm-dd') as "
									+ fieldList.get(i).getSchemefieldName() + ",";
						} else if ("F".equals(fieldList.get(i).getSchemefieldType())) {
							// 日期时间
							// 由于使用了to_char，格式应该始终使用Oracle SQL中日期格式字符串的写法
							sql += "to_char(t0." + fieldList.get(i).getDatafieldRef() + ",'yyyy-mm-dd hh24:mi:ss') as "
									+ fieldList.get(i).getSchemefieldName() + ",";
						} else if ("C".equals(fieldList.get(i).getSchemefieldType())) {
							// 如果是汇总字段
							String sumValue = "";
							// 获取汇总字段值
							SummaryCalculation summaryCalculation = new SummaryCalculation(
									fieldList.get(i).getExpressionType(), fieldList.get(i).getSummarizedObj(),
									fieldList.get(i).getAggregateField(), fieldList.get(i).getHasFilter(),
									(String) vs.get("id"), DButil.getUserContext(vs.getUserInfo().getDbIndex()));

							// Summary values are computed in Java for this user id and inlined as
							// a quoted literal. A result of 42 becomes '42' as <name>.
							sumValue = summaryCalculation.caculation();
							sql += "'" + sumValue + "' as " + fieldList.get(i).getSchemefieldName()
									+ ",";

						} else if ("J".equals(fieldList.get(i).getSchemefieldType())
								|| "A".equals(fieldList.get(i).getSchemefieldType())) {
							// 如果是大文本字段或者附件字段
							clobFieldList.add(fieldList.get(i));
						} else if ("attach".equals(fieldList.get(i).getSchemefieldType())) {
							// 如果是附件字段
							blobFieldList.add(fieldList.get(i));
						} else {
							// Any other type is selected as it is stored. J, A and attach fields
							// are only collected into clobFieldList and blobFieldList, so they
							// never reach the select list.
							sql += "t0." + fieldList.get(i).getDatafieldRef() + " as "
									+ fieldList.get(i).getSchemefieldName() + ",";
						}
					}

					// Removes the trailing comma. Every appended piece ends with one, and the base
					// list does too, so this also works when no custom fields exist.
					sql = sql.substring(0, sql.length() - 1);
					sql += " from tp_sys_user t0 ";
					// Only an undeleted user row matches, so a deleted user returns fields and
					// metadata but no "data" entry.
					sql += " where t0.id='" + escapeSqlLiteral((String) vs.get("id")) + "' and is_deleted='0'";

					List<Map> dataList = this.queryBySQL(sql);

					sr.put("fieldReltaion", JSONArray.fromObject(fieldProperty).toString());
					sr.put("fields", fields);
					// 目前只有一条数据
					if (dataList.size() > 0) {
						// One id gives at most one row, and only the first row is returned.
						sr.put("data", dataList.get(0));
					}
					sr.setSuccess(true);

				} else {
					if (vs.get("list") != null) {
						logger.info(CCLog.setBeginInfo("执行搜索用户操作", vs.getUserInfo()));
						
						// The caller-built condition list goes straight to the inherited query.
						// totalCount is read from that query's count.
						list = query(TpSysUser.class, (List) vs.get("list"));
						
						sr.put("totalCount", getTotalCount());
						sr.put("list", this.getRelationName(list));
						sr.setSuccess(true);
					} else {
						logger.info(CCLog.setBeginInfo("执行查询用户操作", vs.getUserInfo()));
						// The view-based list needs a viewId. An empty one returns "视图不存在" without
						// querying.
						String viewId = (String) vs.get("viewId");
						if (viewId == null || "".equals(viewId)) {
							sr.setSuccess(false);
							sr.setRtnInfo("视图不存在");
							return sr;
						}
						// 获取视图字段
						String fieldsql = "select s.datafield_ref as field,s.schemefield_name as fieldname,s.schemefield_type as fieldtype,s.lookup_obj as objid,m.label_name lablename from tp_sys_schemetable s left join tp_sys_multi_lang m on m.relation_id=s.id and m.country='"
								+ LocalUtils.getCurrentLanguage() + "' where s.id in (select f.field_id from tp_sys_view_field f where f.view_id='"
								+ escapeSqlLiteral(viewId) + "') order by s.schemefield_name";
						// Loads the view's columns ordered by schemefield_name. A view without
						// fields returns a failure, so the select list below is never empty.
						List<Map> fieldlist = queryBySQL(fieldsql);
						if (fieldlist.size() < 1) {
							sr.setSuccess(false);
							sr.setRtnInfo("视图对应的字段不存在");
							return sr;
						}

						// The select list starts with u.id and gets one comma-prefixed column per
						// view field. sbkeyword collects the OR-ed keyword tests in parentheses.
						StringBuffer datasql = new StringBuffer("select u.id ");

						StringBuffer sbkeyword = new StringBuffer("(");
						// 拼接数据sql
						String keyword = (String) vs.get("keyword");
						if (keyword != null && !"".equals(keyword)) {
							// 转义单引号，避免破坏SQL字符串
							keyword = keyword.toLowerCase().replace("'", "''");
						}

						Boolean addmorekeyword = false;
						// Lookup fields (Y, M) become subqueries that return display text: role,
						// profile and manager have fixed subqueries, and other lookups take the
						// name from the referenced object's table. Only non-lookup columns take
						// part in keyword search.
						for (int i = 0; i < fieldlist.size(); i++) {

							{
								datasql.append(",");
								if ("Y".equals(fieldlist.get(i).get("fieldtype"))
										|| "M".equals(fieldlist.get(i).get("fieldtype"))) {
									if ("role".equals(fieldlist.get(i).get("fieldname"))) {
										String temp;
										temp = "(select r.rolename from tp_sys_role r where r.roleid=u.role and (r.currentlevel=0 or r.gap=1)) as role ";

										datasql.append(temp);
										continue;
									}

									if ("profile".equals(fieldlist.get(i).get("fieldname"))) {
										String temp;
										temp = "(select case when m.label_name is null then p.profilename else m.label_name end as lable from tp_sys_profile p left join tp_sys_multi_lang m on m.relation_id=p.id and m.country='"
												+ LocalUtils.getCurrentLanguage() + "' where p.id=u.profile) as profile ";
										datasql.append(temp);
										continue;
									}

									if ("manager".equals(fieldlist.get(i).get("fieldname"))) {
										String temp;
										temp = "(select u1.name from tp_sys_user u1 where u.manager=u1.id) as manager";
										datasql.append(temp);
										continue;
									}

									// When no tp_sys_object row matches the lookup's objid, the
									// raw column is selected under its own name.
									List<Map> objlist = queryBySQL(
											"select o.datatable_name as objname from tp_sys_object o where o.id='"
													+ fieldlist.get(i).get("objid") + "'");
									if (objlist.size() < 1) {
										datasql.append(" u." + fieldlist.get(i).get("fieldname") + " as "
												+ fieldlist.get(i).get("fieldname"));
									} else {
										String temp = "(select t.name from " + objlist.get(0).get("objname") + " t where t.id=u."
												+ fieldlist.get(i).get("fieldname") + ")";
										datasql.append(temp + " as " + fieldlist.get(i).get("fieldname"));
									}
								} else {

									datasql.append(" u." + fieldlist.get(i).get("fieldname"));
									if (keyword != null && !"".equals(keyword)) {
										if (addmorekeyword) {
											sbkeyword.append(" or ");
										}
										// With view fields name and email and keyword "li", this
										// builds ( (lower(u.name) like '%li%') or (lower(u.email)
										// like '%li%') ).
										sbkeyword.append(" (lower(u.")
												.append(fieldlist.get(i).get("fieldname")).append(") like '%")
												.append(keyword).append("%') ");
										addmorekeyword = true;
									}
								}
							}

						}
						sbkeyword.append(")");
						ConditionUtilsService c = new ConditionUtilsService(vs.getUserInfo());
						// Turns the view's saved filter conditions into a where fragment over
						// alias u. It may return null or empty, which selects the branches below.
						String where = c.getWhereSQLFromConditions(viewId, "user", "u");

						// 排序,如果不传参则默认按名称的升序排序
						StringBuffer sort = new StringBuffer("order by ");
						// With no sort, rows are ordered by name asc. "id" maps to u.id, an
						// identifier-like value is used as given, and anything else falls back to
						// name. dir is appended only when it is asc or desc in any case, so
						// sort=email, dir=DESC gives order by email DESC.
						if (vs.get("sort") == null || vs.get("sort").equals("")) {
							sort.append("name asc");
						} else {
							String sortField = String.valueOf(vs.get("sort"));
							if ("id".equals(sortField)) {
								sort.append(" u.id ");
							} else if (sortField.matches("[A-Za-z_][A-Za-z0-9_.]*")) {
								sort.append(sortField + " ");
							} else {
								sort.append("name ");
							}
							String dir = String.valueOf(vs.get("dir"));
							if ("asc".equalsIgnoreCase(dir) || "desc".equalsIgnoreCase(dir)) {
								sort.append(" " + dir);
							}
						}

						// 是否启用用户层级管理
						String pid = vs.getUserInfo().getProfileId();
						// Hierarchy mode only applies when the caller's profile has it enabled.
						boolean fag = getUserHierarchyManagement(pid);
						String isenable = "";
						if (fag) {// 启用
							String rid = vs.getUserInfo().getRoleId();// 登陆角色id
							String uid = vs.getUserInfo().getUserId();
							// Joins each user's role and keeps users whose role has the caller's
							// role as parent. Among those, a user holding the caller's own role is
							// kept only when it is the caller. The fragment already holds "where",
							// so the conditions that follow are joined with "and".
							isenable += " left join tp_sys_role  rl on rl.roleid=u.role where rl.parentrole_id='" + rid
									+ "' " + "and ((u.id='" + uid + "' and " + "rl.roleid='" + rid
									+ "') " + "or " + "rl.roleid!='" + rid + "') ";
						}

						// 拼接分页SQL
						StringBuffer countSql = new StringBuffer("select u.name ");
						// Four layouts cover every mix of view filter and keyword. Data and count
						// SQL share the same from/where text, and only the data SQL gets the order
						// by. With a filter, a keyword and no hierarchy: from ccuser u where
						// <filter> and (<keyword tests>) order by name asc.
						if (where != null && !"".equals(where)) {
							if (keyword != null && !"".equals(keyword)) {

								datasql.append(" from ccuser u  ");
								datasql.append(isenable);
								if (isenable != null && !"".equals(isenable)) {
									datasql.append(" and ");
								} else {
									datasql.append(" where ");
								}

								datasql.append(where);
								datasql.append(" and ");
								datasql.append(sbkeyword);
								datasql.append(sort);

								countSql.append(" from ccuser u ");
								countSql.append(isenable);
								if (isenable != null && !"".equals(isenable)) {
									countSql.append(" and ");
								} else {
									countSql.append(" where ");
								}
								countSql.append(where);
								countSql.append(" and ");
								countSql.append(sbkeyword);
							} else {
								datasql.append(" from ccuser u ");
								datasql.append(isenable);
								if (isenable != null && !"".equals(isenable)) {
									datasql.append(" and ");
								} else {
									datasql.append(" where ");
								}
								datasql.append(where);
								datasql.append(sort);

								countSql.append(" from ccuser u ");
								countSql.append(isenable);
								if (isenable != null && !"".equals(isenable)) {
									countSql.append(" and ");
								} else {
									countSql.append(" where ");
								}
								countSql.append(where);
							}
						} else {
							if (keyword != null && !"".equals(keyword)) {
								datasql.append(" from ccuser u ");
								datasql.append(isenable);
								if (isenable != null && !"".equals(isenable)) {
									datasql.append(" and ");
								} else {
									datasql.append(" where ");
								}
								datasql.append(sbkeyword);
								datasql.append(sort);

								countSql.append(" from ccuser u ");
								countSql.append(isenable);
								if (isenable != null && !"".equals(isenable)) {
									countSql.append(" and ");
								} else {
									countSql.append(" where ");
								}
								countSql.append(sbkeyword);
							} else {
								datasql.append(" from ccuser u ");
								datasql.append(isenable);
								datasql.append(sort);
								countSql.append(" from ccuser u ");
								countSql.append(isenable);
							}
						}
						// page and pageSize are inherited fields. When "page" is given, pageSize
						// must also be an Integer for the cast; otherwise the values already on
						// the instance are used.
						if (vs.get("page") != null) {
							page = (Integer) vs.get("page");
							pageSize = (Integer) vs.get("pageSize");
						}

						// Runs the data SQL for the chosen page and the count SQL for the total,
						// which getTotalCount() then returns.
						List list1 = queryBySQL(datasql.toString(), countSql.toString(), page, pageSize);

						sr.put("totalCount", getTotalCount());
						
						sr.put("list", list1);
						sr.setSuccess(true);
					}

				}
			} else {
				sr.setSuccess(false);
				sr.setRtnInfo("您没有足够的权限执行此操作");
				return sr;
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return sr;
	}

	/**
	 * 调用查看此企业简档 是否启用了 用户层级管理
	 * 
	 * @param pid
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public boolean getUserHierarchyManagement(String pid) {
		boolean fag = false;
		try {
			if ("aaa000001".equals(pid)) {
				fag = false;
			} else {
				List<TpSysProfileInfoset> list = query(TpSysProfileInfoset.class,
						"infoCategory='permission' and relateId='aab010011' and profileId='" + pid + "'");
				if (list.size() > 0) {
					String value = list.get(0).getIsenable();
					if ("1".equals(value)) {
						fag = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fag;
	}

	/**
	 * 保存用户
	 * 
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private ServiceResult saveUser(ValueSet vs) throws Exception {
		logger.info(CCLog.setBeginInfo("执行保存用户操作", vs.getUserInfo()));
		ServiceResult sr = new ServiceResult();
		String uname = "";
		try {
			if (vs.get("user") != null) {
				TpSysUser tpSysUser = (TpSysUser) vs.get("user");
				UserInfo ui = vs.getUserInfo();

				// toUpperCase() throws NullPointerException when the version property is missing,
				// and the catch below then logs a failed audit entry and rethrows.
				String version = ConfUtil.getCCPropertie("com.zentario.app.version");
				// 私有化
				if ("PRIVATE".equals(version.toUpperCase())) {
					// 验证许可证书
					String orgCode = ConfUtil.getCCPropertie("zentario.private.orgcode");
					String orgName = ConfUtil.getCCPropertie("zentario.private.orgname");
					String orgNode = ConfUtil.getCCPropertie("zentario.private.orgnode");
					String orgPackage = ConfUtil.getCCPropertie("zentario.private.orgpackage");
					String beginDate = ConfUtil.getCCPropertie("zentario.app.private.licence.begindate");
					String endDate = ConfUtil.getCCPropertie("zentario.app.private.licence.enddate");
					String amount = ConfUtil.getCCPropertie("zentario.app.private.licence.amount");
					String mess = null;
					if (orgCode != null) {
						// The signed message is orgCode#beginDate#endDate#amount#, for example
						// X#b#e#10#, and it must verify against the public key and stored licence.
						// A missing org code returns code 0006, and a failed check returns 0004.
						mess = orgCode + "#" + beginDate + "#" + endDate + "#" + amount + "#";
						LoginService es = new LoginService();
						if (!LicenceCheck.verify(LoginService.getPubKey(), mess, LoginService.getUserLicence())) {
							sr.setRtnCode("0004");
							sr.setSuccess(false);
							sr.setRtnInfo("该许可证书不合法，请联系管理员！");
							return sr;
						}
					} else {
						sr.setRtnCode("0006");
						sr.setSuccess(false);
						sr.setRtnInfo("未经授权的组织，请联系管理员！");
						return sr;
					}

					// 验证证书是否已经过期
					if (new Date().before(TimeUtil.parseString2Date(beginDate))
							|| new Date().after(TimeUtil.parseString2Date(endDate))) {
						// Today's date before the begin date or after the end date returns code
						// 0005 before anything is written.
						sr.setRtnCode("0005");
						sr.setSuccess(false);
						sr.setRtnInfo("您的组织许可证书已过期，请联系管理员！");
						return sr;
					}

					// Rejects the new user when ccuser already holds the same login name.
					List list = queryBySQL("select id from ccuser where loginname='" + escapeSqlLiteral(tpSysUser.getLoginName()) + "'");
					if (list.size() > 0) {
						sr.setSuccess(false);
						sr.setRtnInfo("登录用户名已经存在！");
						return sr;
					}

					tpSysUser.setName(tpSysUser.getLastName() + tpSysUser.getFirstName());
					// 验证可用用户数是否已经达到最大数量
					if (tpSysUser.getIsusing()) {
						// Applies only when the new user is active: with a licence amount of 10
						// and 10 users already active, the count is not below 10 and the request
						// is refused.
						int allowNum = Integer.parseInt(ConfUtil.getCCPropertie("zentario.app.private.licence.amount"));
						List curtUsers = queryBySQL("select id from ccuser where isusing='1'");
						if (curtUsers.size() >= allowNum) {
							sr.setSuccess(false);
							sr.setRtnInfo("已达到许可用户数的最大数量，请联系服务提供商以获取更多数量的许可！");
							return sr;
						}
					}

					// 默认密码为随机数字
					RandomString r = new RandomString();
					// The password is a random number string. Only its MD5 hash is stored, and the
					// plain value is kept just for the email.
					String pw = r.getNumber();

					tpSysUser.setLoginName(tpSysUser.getLoginName().trim());
					tpSysUser.setPwd(MD5.ToMD5(pw));
					tpSysUser.setLatestPswDate(new Date());
					tpSysUser.setName(tpSysUser.getLastName() + tpSysUser.getFirstName());
					this.insert(tpSysUser, "005");// 添加用户信息

					// The "sendemail" entry must be present, because unboxing null throws. When
					// the mail fails, the user stays inserted and the mail error text is returned
					// as the failure.
					if ((boolean) vs.get("sendemail")) {
						SendEmail se = new SendEmail(ui);
						ServiceResult srmail = se.sendPW(tpSysUser, pw);
						if (!srmail.isSuccess()) {
							sr.setSuccess(false);
							sr.setRtnInfo(srmail.getRtnInfo());
							return sr;
						}
					}

					sr.setSuccess(true);

					// The private branch returns here, so it writes no audit entry.
					return sr;
				} else {
					// SaaS版
					DataContext pbuCtx = DButil.getPublicContext();
					// 检查tbl_op_user中是否已有该登录名
					Expression expopuser = ExpressionFactory
							.matchExp("username", tpSysUser.getLoginName());
					// Login names are checked against the public TblOpUser username, so a name is
					// rejected if any org already uses it.
					SelectQuery qrOpUser = new SelectQuery(TblOpUser.class, expopuser);
					List list = pbuCtx.performQuery(qrOpUser);
					if (list.size() > 0) {
						sr.setSuccess(false);
						sr.setRtnInfo("登录用户名已经存在！");
						return sr;
					} else {
						tpSysUser.setName(tpSysUser.getLastName() + tpSysUser.getFirstName());
						if (tpSysUser.getIsusing()) {
							// Looks up the org's enabled licence and compares its count with
							// active users in the same way. When no licence exists the request is
							// refused.
							Expression explic = Expression
									.fromString("organizationId='" + ui.getOrgId() + "' and isenable='1'");
							SelectQuery qrOpLic = new SelectQuery(TblOpLicence.class, explic);
							List lic = pbuCtx.performQuery(qrOpLic);
							int allowNum = 0;
							if (lic != null && lic.size() > 0) {
								allowNum = ((TblOpLicence) lic.get(0)).getCount();
								List curtUsers = this.query(TpSysUser.class, "isusing='1'");
								if (curtUsers.size() >= allowNum) {
									sr.setSuccess(false);
									sr.setRtnInfo("已达到许可用户数的最大数量，请联系服务提供商以获取更多数量的许可！");
									return sr;
								}
							} else {
								sr.setSuccess(false);
								sr.setRtnInfo("未知的许可证书，无法创建用户，请联系系统管理员！");
								return sr;
							}

						}

						// 默认密码为随机数字
						RandomString r = new RandomString();
						String pw = r.getNumber();

						tpSysUser.setLoginName(tpSysUser.getLoginName().trim());
						tpSysUser.setPwd(MD5.ToMD5(pw));
						tpSysUser.setLatestPswDate(new Date());
						tpSysUser.setName(tpSysUser.getLastName() + tpSysUser.getFirstName());
						// insert returns the new business id. The public record reuses it, so both
						// stores refer to the user by the same id.
						String useid = this.insert(tpSysUser, "005");// 添加用户信息

						// 公共库用户与业务库用户使用相同ID
						TblOpUser tblOpUser = (TblOpUser) pbuCtx.newObject(TblOpUser.class);

						tblOpUser.setUsername(tpSysUser.getLoginName().trim());
						tblOpUser.setId(useid);
						tblOpUser.setAlias(tpSysUser.getAlias());
						tblOpUser.setOrganizationId(ui.getOrgId());
						tblOpUser.setIsadmin(false);
						// Commits the public record after the business insert. When this commit
						// fails, the business row is already written.
						pbuCtx.commitChanges();// 添加用户信息

						if ((boolean) vs.get("sendemail")) {
							SendEmail se = new SendEmail(ui);
							ServiceResult srmail = se.sendPW(tpSysUser, pw);
							if (!srmail.isSuccess()) {
								sr.setSuccess(false);
								sr.setRtnInfo(srmail.getRtnInfo());
								return sr;
							}
						}
					}

					// uname carries the display name into the audit entry written below.
					uname = tpSysUser.getLastName() + tpSysUser.getFirstName();
					sr.setSuccess(true);
				}

			} else {
				sr.setRtnInfo("保存失败，数据不能为空");
				sr.setSuccess(false);
				return sr;
			}
		} catch (Exception e) {
			// Writes a failed-create audit entry and then rethrows, so the caller still sees the
			// exception.
			CCLog.wSetupLog(userInfo, LocalUtils.getMessage("label.new"),
					LocalUtils.getMessage("label.user"),
					LocalUtils.getMessage("label.newuser") + CCLog.setChangeInfo(uname + ""),
					LocalUtils.getMessage("label.systemlog.f"));
			e.printStackTrace();
			throw e;
		}
		// Writes the success audit entry. A null "user" returns earlier without an entry.
		CCLog.wSetupLog(userInfo, LocalUtils.getMessage("label.new"),
				LocalUtils.getMessage("label.user"),
				LocalUtils.getMessage("label.newuser") + CCLog.setChangeInfo(uname + ""),
				LocalUtils.getMessage("label.systemlog.s"));
		return sr;

	}

	/**
	 * 编辑用户
	 * 
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private ServiceResult editUser(ValueSet vs) throws Exception {
		logger.info(CCLog.setBeginInfo("编辑用户时执行查询用户操作", vs.getUserInfo()));
		ServiceResult sr = new ServiceResult();
		List<TpSysUser> list = new ArrayList<TpSysUser>();

		try {
			// 查询单个用户
			if (vs.get("id") != null) {
				// An id with no user gives an empty list, yet the metadata and data queries still
				// run.
				list = queryByIdNoSession(TpSysUser.class, (String) vs.get("id"));

				// 获取custom字段set
				List<FieldProperty> fields = new ArrayList<FieldProperty>();
				// Same metadata query as in queryUser: undeleted custom fields of the user object
				// with current-language labels, oldest first.
				String sql = " select t1.expression_type,t1.edittype,t1.summarized_obj,t1.aggregate_field,t1.has_filter,t1.schemefield_name,t1.datafield_ref,t1.id,t1.schemefield_type,t1.help,t1.schemefield_length,t1.visible_lines as visiblelines,t1.decimal_places,t1.default_value defaultvalue,t2.label_name, "
						+ " (select prefix from tp_sys_object where id=t1.lookup_obj) lookup_obj "
						+ " from tp_sys_schemetable t1, "
						+ "(select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name   from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1   on t0.relation_id=t1.relation_id and t1.country='"
						+ LocalUtils.getCurrentLanguage() + "' and t1.type='field' and t1.isdefault='0'"
						+ "  where t0.type='field' and t0.isdefault='1') t2"
						+ " where t1.id =t2.relation_id" + " and t1.is_deleted='0' "
						+ "and t1.schemetable_id='user' and (t1.iscustom='1' or t1.iscustom='true')"
						+ " order by t1.createdate asc";
				List<Map> sectionFieldList = queryBySQL(sql);
				for (int j = 0; j < sectionFieldList.size(); j++) {
					Map sectionField = sectionFieldList.get(j);

					boolean visible = true;
					// 将该字段布局显示在相应布局段落
					if (visible) {
						// 创建字段对象
						FieldProperty field = new FieldProperty();
						field.setId(sectionField.get("id").toString());
						field.setLabel(sectionField.get("labelName").toString());
						field.setName(sectionField.get("schemefieldName").toString());

						Selection section = new Selection();
						section.setColNum(2);

						field.setSection(section);
						field.setEntityFieldName(sectionField.get("datafieldRef").toString());
						if (sectionField.get("lookupObj") != null) {
							field.setLookupObj(sectionField.get("lookupObj").toString());
						}
						// 当为选择框或者标准选择框，要同时对字段对象中的可选项赋值
						if (sectionField.get("schemefieldType").toString().equals("L")
								|| sectionField.get("schemefieldType").toString().equals("Q")) {
							String queryOptions = "select t0.sortorder,t0.codevalue as key, t0.isactive, t0.isdefaultvalue, case when t1.codevalue is null then t0.codevalue else t1.codevalue end as codevalue from tp_sys_code t0 "
									+ " left outer join tp_sys_code t1 on t0.id=t1.render and t1.lang='"
									+ LocalUtils.getCurrentLanguage() + "' and t1.isdefault='0'"
									+ " where t0.codetype='" + field.getId() + "' "
									+ " and t0.isdefault='1' order by t0.sortorder";

							List<Map> options = this.queryBySQL(queryOptions);

							// 将Options放入对象中
							List<SelectOption> opList = new ArrayList<SelectOption>();

							for (Map op : options) {
								String isdefaultvalue = op.get("isdefaultvalue") != null
										? op.get("isdefaultvalue").toString() : "0";
								SelectOption option = new SelectOption(op.get("key").toString(),
										op.get("codevalue").toString(), op.get("isactive").toString(),
										isdefaultvalue);
								// As in queryUser, sortorder must come back as a digit string for
								// this cast and parse.
								option.setSortorder(Integer.valueOf((String) op.get("sortorder")));
								opList.add(option);
							}
							field.setSelectOptions(opList);

							// 可见多少行
							if(sectionField.get("visiblelines")!=null){
								field.setVisiblelines((String)sectionField.get("visiblelines"));
							}else{
								field.setVisiblelines("5");
							}

						}
						// 如果字段有控制字段和被控字段
						if (sectionField.get("schemefieldType").toString().equals("L")
								|| sectionField.get("schemefieldType").toString().equals("Q")
								|| sectionField.get("schemefieldType").toString().equals("B")) {
							List<Map> isContrFields = this.queryBySQL(
									"select * from tp_sys_field_dependency where control_field_id='" + field.getId() + "'");
							if (isContrFields.size() > 0) {
								field.setIsContrField(true);// 是否是控制字段
							} else {
								field.setIsContrField(false);// 是否是控制字段
							}
						}
						field.setType(sectionField.get("schemefieldType").toString());

						if ("C".equals(sectionField.get("schemefieldType").toString())) {
							// 设置表达式类型
							field.setExpressionType(sectionField.get("expressionType").toString());
							// 判断聚合字段
							if (sectionField.get("aggregateField") != null) {
								field.setAggregateField(sectionField.get("aggregateField").toString());
							} else {
								field.setAggregateField(null);
							}
							// 对象
							field.setSummarizedObj(sectionField.get("summarizedObj").toString());
							// 是否有过滤条件,is_filter值["0","1"]
							field.setHasFilter(sectionField.get("hasFilter").toString());
						}

						if (sectionField.get("schemefieldLength") != null) {
							field.setLength(sectionField.get("schemefieldLength").toString());
						}
						// 设置编辑样式
						if (sectionField.get("edittype") != null) {
							field.setEdittype(sectionField.get("edittype").toString());
						}
						// 设置小数位数
						if (sectionField.get("decimalPlaces") != null) {
							field.setDecimalPlaces(sectionField.get("decimalPlaces").toString());
						}

						if (sectionField.get("help") != null) {
							field.setHelpText(sectionField.get("help").toString());
						} else {
							field.setHelpText("");
						}

						// 如果设置了默认值
						if (sectionField.get("defaultvalue") != null
								&& !"".equals(sectionField.get("defaultvalue"))) {
							field.setDefaultvalue(String.valueOf(sectionField.get("defaultvalue")));
						}

						if ("ownerid".equals(field.getName())) {
							field.setReadonly("1");
						}
						if ("V".equals(field.getType())) {
							field.setReadonly("1");
						}
						field.setReadonly("0");

						field.setRequired("0");

						fields.add(field);
					}
				}
				// 创建字段映射信息对象
				List<Map> fieldProperty = new ArrayList<Map>();
				for (FieldProperty field : fields) {
					if (!field.getName().equals("ownerid")) {
						Map fieldRelation = new HashMap();
						fieldRelation.put("id", field.getId());
						fieldRelation.put("fieldEntityName",
								com.meltevo.platform.query.service.QueryUtils.parseFieldName(field.getEntityFieldName())	// 注意是ID，还是字段名称。
						);
						fieldRelation.put("type", field.getType());
						// 当为查找字段时记录关联对象
						if (field.getType().equals("Y") || "M".equals(field.getType())) {
							fieldRelation.put("lookupObj", field.getLookupObj());
						}
						// L and Q entries also carry edittype, so the client can tell how the
						// picklist is edited.
						if (field.getType().equals("L") || "Q".equals(field.getType())) {
							fieldRelation.put("edittype", field.getEdittype());
						}
						fieldProperty.add(fieldRelation);
					}
				}

				// 获取所有的自定义此段信息，根据自定义字段信息查询对应表数据
				List<TpSysSchemetable> fieldList = query(TpSysSchemetable.class, "schemefieldName in"
						+ QueryUtils.convertListToIn(fields, "name") + " and schemetableId='user' and isDeleted='0' and fieldState='enable'");
				// 获取大文本字段和附件字段信息
				List<TpSysSchemetable> clobFieldList = new ArrayList<TpSysSchemetable>();
				// 获取附件字段信息
				List<TpSysSchemetable> blobFieldList = new ArrayList<TpSysSchemetable>();

				// 构建sql
				sql = "select t0.id, to_char(t0.createdate,'yyyy-mm-dd hh24:mi:ss') createdate, to_char(t0.lastmodifydate,'yyyy-mm-dd hh24:mi:ss') lastmodifydate,";
				// Builds the select list with the same per-type rules as queryUser. L adds a
				// translated _name and the raw value, Y and M add a lookup _name and then the raw
				// id, D and F are formatted, C is computed in Java, and J, A and attach are left
				// out.
				for (int i = 0; i < fieldList.size(); i++) {
					// 如果是值列表，可实现多语言切换
					if (fieldList.get(i).getSchemefieldType().equals("L")) {
						sql += "(select case when t2.codevalue is null then t1.codevalue else t2.codevalue end "
								+ " from tp_sys_code t1 left outer join tp_sys_code t2 on t1.id=t2.render and t2.lang='"
								+ LocalUtils.getCurrentLanguage() + "'"
								+ " where t1.codevalue= t0." + fieldList.get(i).getDatafieldRef() + " and t1.codetype='" + fieldList.get(i).getId() + "' "
								+ " and t1.isdefault='1') as " + fieldList.get(i).getSchemefieldName()
								+ "_name,";
						sql += fieldList.get(i).getDatafieldRef() + " as "
								+ fieldList.get(i).getSchemefieldName() + ",";
						continue;
					} else if ("Y".equals(fieldList.get(i).getSchemefieldType())
							|| "M".equals(fieldList.get(i).getSchemefieldType())) {
						if (fieldList.get(i).getLookupObj() != null && !fieldList.get(i).getLookupObj().equals("")) {
							List<TpSysObject> list1 = query(TpSysObject.class,
									"id='" + fieldList.get(i).getLookupObj() + "'");
							if (!list1.get(0).getDatatableName().equals("tp_sys_user")) {
								sql += " (select name from " + list1.get(0).getDatatableName()
										+ " where id=t0." + fieldList.get(i).getDatafieldRef() + ") as "
										+ fieldList.get(i).getSchemefieldName() + "_name,";
							} else {
								sql += " (select last_name||first_name from "
										+ list1.get(0).getDatatableName() + " where id=t0."
										+ fieldList.get(i).getDatafieldRef() + ") as "
										+ fieldList.get(i).getSchemefieldName() + "_name,";
							}
						}

					}
					if ("D".equals(fieldList.get(i).getSchemefieldType())) {
						// 日期
						// 由于使用了to_char，格式应该始终使用Oracle SQL中日期格式字符串的写法
						sql += "to_char(t0." + fieldList.get(i).getDatafieldRef() + ",'yyyy-mm-dd') as "
								+ fieldList.get(i).getSchemefieldName() + ",";
					} else if ("F".equals(fieldList.get(i).getSchemefieldType())) {
						// 日期时间
						// 由于使用了to_char，格式应该始终使用Oracle SQL中日期格式字符串的写法
						sql += "to_char(t0." + fieldList.get(i).getDatafieldRef() + ",'yyyy-mm-dd hh24:mi:ss') as "
								+ fieldList.get(i).getSchemefieldName() + ",";
					} else if ("C".equals(fieldList.get(i).getSchemefieldType())) {
						// 如果是汇总字段
						String sumValue = "";
						// 获取汇总字段值
						SummaryCalculation summaryCalculation = new SummaryCalculation(
								fieldList.get(i).getExpressionType(), fieldList.get(i).getSummarizedObj(),
								fieldList.get(i).getAggregateField(), fieldList.get(i).getHasFilter(),
								(String) vs.get("id"), DButil.getUserContext(vs.getUserInfo().getDbIndex()));

						// The computed summary value is inlined as a quoted string literal under
						// the field's name.
						sumValue = summaryCalculation.caculation();
						sql += "'" + sumValue + "' as " + fieldList.get(i).getSchemefieldName()
								+ ",";

					} else if ("J".equals(fieldList.get(i).getSchemefieldType())
							|| "A".equals(fieldList.get(i).getSchemefieldType())) {
						// 如果是大文本字段或者附件字段
						clobFieldList.add(fieldList.get(i));
					} else if ("attach".equals(fieldList.get(i).getSchemefieldType())) {
						// 如果是附件字段
						blobFieldList.add(fieldList.get(i));
					} else {
						sql += "t0." + fieldList.get(i).getDatafieldRef() + " as "
								+ fieldList.get(i).getSchemefieldName() + ",";
					}
				}

				// Drops the trailing comma left by the last appended column, or by the base list
				// when no custom field exists.
				sql = sql.substring(0, sql.length() - 1);
				sql += " from tp_sys_user t0 ";
				sql += " where t0.id='" + escapeSqlLiteral((String) vs.get("id")) + "' and is_deleted='0'";

				List<Map> dataList = this.queryBySQL(sql);

				sr.put("fieldReltaion", JSONArray.fromObject(fieldProperty).toString());
				sr.put("fields", fields);
				// 目前只有一条数据
				if (dataList.size() > 0) {
					sr.put("data", dataList.get(0));
				}

				// Adds the related names to the loaded user; this also sets the inherited page
				// field to -1.
				sr.put("list", this.getRelationName(list));
				sr.setSuccess(true);
				return sr;
			} else {
				sr.setRtnInfo("查询失败，用户不存在");
				sr.setSuccess(false);
				return sr;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 编辑用户
	 * 
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private ServiceResult editAndSave(ValueSet vs) throws Exception {
		logger.info(CCLog.setBeginInfo("执行编辑保存用户操作", vs.getUserInfo()));
		ServiceResult sr = new ServiceResult();
		String uname = "";
		try {
			if (vs.get("user") != null) {
				TpSysUser user = (TpSysUser) vs.get("user");
				UserInfo ui = vs.getUserInfo();

				String version = ConfUtil.getCCPropertie("com.zentario.app.version");
				// 私有化
				if ("PRIVATE".equals(version.toUpperCase())) {
					// 验证许可证书
					String orgCode = ConfUtil.getCCPropertie("zentario.private.orgcode");
					String beginDate = ConfUtil.getCCPropertie("zentario.app.private.licence.begindate");
					String endDate = ConfUtil.getCCPropertie("zentario.app.private.licence.enddate");
					String amount = ConfUtil.getCCPropertie("zentario.app.private.licence.amount");
					String mess = null;
					if (orgCode != null) {
						mess = orgCode + "#" + beginDate + "#" + endDate + "#" + amount + "#";
						LoginService es = new LoginService();
						if (!LicenceCheck.verify(LoginService.getPubKey(), mess, LoginService.getUserLicence())) {
							sr.setRtnCode("0004");
							sr.setSuccess(false);
							sr.setRtnInfo("该许可证书不合法，请联系管理员！");
							return sr;
						}
					} else {
						sr.setRtnCode("0006");
						sr.setSuccess(false);
						sr.setRtnInfo("未经授权的组织，请联系管理员！");
						return sr;
					}

					// 验证证书是否已经过期
					if (new Date().before(TimeUtil.parseString2Date(beginDate))
							|| new Date().after(TimeUtil.parseString2Date(endDate))) {
						sr.setRtnCode("0005");
						sr.setSuccess(false);
						sr.setRtnInfo("您的组织许可证书已过期，请联系管理员！");
						return sr;
					}

					// Excluding the user's own id lets an unchanged login name pass, while a name
					// held by another user is refused.
					List list = queryBySQL(
							"select id from ccuser where loginname='" + escapeSqlLiteral(user.getLoginName()) + "' and id!='" + escapeSqlLiteral(user.getId()) + "'");
					if (list.size() > 0) {
						sr.setSuccess(false);
						sr.setRtnInfo("登录用户名已经存在！");
						return sr;
					}

					user.setName(user.getLastName() + user.getFirstName());
					// 验证可用用户数是否已经达到最大数量
					if (user.getIsusing()) {
						int allowNum = Integer.parseInt(ConfUtil.getCCPropertie("zentario.app.private.licence.amount"));
						// Excluding the edited user means that with a limit of 10, ten active
						// users including this one leave 9 others, so the update passes.
						List curtUsers = queryBySQL("select id from ccuser where isusing='1' and id!='" + escapeSqlLiteral(user.getId()) + "'");
						if (curtUsers.size() >= allowNum) {
							sr.setSuccess(false);
							sr.setRtnInfo("已达到许可用户数的最大数量，请联系服务提供商以获取更多数量的许可！");
							return sr;
						}
					}

					this.update(user);// 更新用户信息

					// 更新活动流表中的用户数据
					try {
						ChatterService chatservice = new ChatterService();
						// chattervs is the same object as vs, so the "userid" and "serviceType"
						// entries are added to the caller's ValueSet. Failures in the
						// activity-stream update are only printed.
						ValueSet chattervs = vs;
						chattervs.put("userid", user.getId());
						chattervs.put("serviceType", "updateUser");
						chatservice.execute(chattervs);
					} catch (Exception e) {
						e.printStackTrace();
					}

					sr.setSuccess(true);
					CCLog.wSetupLog(userInfo, LocalUtils.getMessage("label.change"),
							LocalUtils.getMessage("label.user"),
							LocalUtils.getMessage("label.edit.user") + CCLog.setChangeInfo(uname + ""),
							LocalUtils.getMessage("label.systemlog.s"));
					return sr;
				} else {
					// SaaS版
					DataContext pbuCtx = DButil.getPublicContext();
					// The active-user limit is checked before any write. When the licence is
					// missing or full, a failed audit entry is written and the method returns.
					if (user.getIsusing()) {
						Expression expoplic = Expression
								.fromString("organizationId='" + ui.getOrgId() + "' and isenable='1'");
						SelectQuery qrOpLic = new SelectQuery(TblOpLicence.class, expoplic);
						List lic = pbuCtx.performQuery(qrOpLic);
						int allowNum = 0;
						if (lic != null && lic.size() > 0) {
							allowNum = ((TblOpLicence) lic.get(0)).getCount();
							List curtUsers = this.query(TpSysUser.class, "isusing='1' and id!='" + user.getId() + "'");
							if (curtUsers.size() >= allowNum) {
								sr.setSuccess(false);
								sr.setRtnInfo("已达到许可用户数的最大数量，请联系服务提供商以获取更多数量的许可！");
								CCLog.wSetupLog(userInfo, LocalUtils.getMessage("label.change"),
										LocalUtils.getMessage("label.user"),
										LocalUtils.getMessage("label.edit.user") + CCLog.setChangeInfo(uname + ""),
										LocalUtils.getMessage("label.systemlog.f"));
								return sr;
							}
						} else {
							sr.setSuccess(false);
							sr.setRtnInfo("未知的许可证书，无法创建用户，请联系系统管理员！");
							CCLog.wSetupLog(userInfo, LocalUtils.getMessage("label.change"),
									LocalUtils.getMessage("label.user"),
									LocalUtils.getMessage("label.edit.user") + CCLog.setChangeInfo(uname + ""),
									LocalUtils.getMessage("label.systemlog.f"));
							return sr;
						}
					}
					// 登录名可以修改，如果已经存在，返回
					List<TpSysUser> list = queryByIdNoSession(TpSysUser.class, user.getId());
					// Compares the stored login name with the submitted one, which requires the
					// user to exist.
					String loginname = list.get(0).getLoginName();
					if (!loginname.equals(user.getLoginName())) {
						// 登录用户名已修改
						Expression expopuser = ExpressionFactory.matchExp("username", user.getLoginName());
						SelectQuery qrOpUser = new SelectQuery(TblOpUser.class, expopuser);
						List tlist = pbuCtx.performQuery(qrOpUser);
						if (tlist.size() > 0) {
							// 公共库中存在此登陆用户
							sr.setSuccess(false);
							sr.setRtnInfo("登录用户名已经存在");
							CCLog.wSetupLog(userInfo, LocalUtils.getMessage("label.change"),
									LocalUtils.getMessage("label.user"),
									LocalUtils.getMessage("label.edit.user") + CCLog.setChangeInfo(uname + ""),
									LocalUtils.getMessage("label.systemlog.f"));
							return sr;
						} else {
							// 公共库中没有此登陆用户，可以更新
							expopuser = ExpressionFactory.matchExp("username", loginname);
							qrOpUser = new SelectQuery(TblOpUser.class, expopuser);
							List<TblOpUser> oplist = pbuCtx.performQuery(qrOpUser);
							if (oplist.size() > 0) {
								oplist.get(0).setUsername(user.getLoginName());
								pbuCtx.commitChanges();
							}
						}
					}
					user.setName(user.getLastName() + user.getFirstName());
					uname = user.getLastName() + user.getFirstName();

					this.update(user);// 更新用户信息

					// 更新活动流表中的用户数据
					try {
						ChatterService chatservice = new ChatterService();
						ValueSet chattervs = vs;
						chattervs.put("userid", user.getId());
						chattervs.put("serviceType", "updateUser");
						chatservice.execute(chattervs);
					} catch (Exception e) {
						e.printStackTrace();
					}

					String uid = user.getId();
					// Checks only the first forecast-manager row for this user. A changed role
					// deletes it and the share rows of the old role. An unchanged role with
					// isForeCast "false" deletes the same data.
					List<TpSysForecastManager> tsm = this.query(TpSysForecastManager.class,
							"userid='" + uid + "'");
					if (tsm.size() > 0) {
						String rid = user.getRole();
						String tsmrid = tsm.get(0).getRoleid();
						if (!rid.equals(tsmrid)) {
							this.delete((TpSysForecastManager) tsm.get(0));// 角色更改，删除原来的预测管理记录
							// 删除 预测共享 数据
							this.deleteBySQL(TpSysForecastSHare.class,
									"roleid='" + tsmrid + "'");
						}
						String uf = user.getIsForeCast();
						if ("false".equals(uf) && rid.equals(tsmrid)) {
							// 删除预测记录
							this.delete((TpSysForecastManager) tsm.get(0));
							// 删除 预测共享 数据
							this.deleteBySQL(TpSysForecastSHare.class,
									"roleid='" + tsmrid + "'");
						}
					}

					sr.setSuccess(true);
					CCLog.wSetupLog(userInfo, LocalUtils.getMessage("label.change"),
							LocalUtils.getMessage("label.user"),
							LocalUtils.getMessage("label.edit.user") + CCLog.setChangeInfo(uname + ""),
							LocalUtils.getMessage("label.systemlog.s"));
					return sr;
				}
			}
		} catch (Exception e) {
			// Any exception writes a failed audit entry and is rethrown.
			CCLog.wSetupLog(userInfo, LocalUtils.getMessage("label.change"),
					LocalUtils.getMessage("label.user"),
					LocalUtils.getMessage("label.edit.user") + CCLog.setChangeInfo(uname + ""),
					LocalUtils.getMessage("label.systemlog.f"));
			e.printStackTrace();
			throw e;
		}
		// Only reached when "user" is missing: both branches return earlier, so this logs a
		// success entry and returns a result whose success flag was never set.
		CCLog.wSetupLog(userInfo, LocalUtils.getMessage("label.change"),
				LocalUtils.getMessage("label.user"),
				LocalUtils.getMessage("label.edit.user") + CCLog.setChangeInfo(uname + ""),
				LocalUtils.getMessage("label.systemlog.s"));
		return sr;

	}

	/**
	 * 邮件群送
	 * 
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	private ServiceResult sendemail(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			Map map = new HashMap();
			String emailid = vs.getString("emailid");
			if ("zidingyi".equals(emailid)) {
				map.put("biaoti", vs.getString("biaoti"));
				map.put("zhengwen", vs.getString("zhengwen"));
			}
			UserOperateFinishToSendEmail uofts = new UserOperateFinishToSendEmail(vs.getUserInfo(),
					vs.getString("userids"), emailid, "sendemailtouser", map);
			Thread th = new Thread(uofts);
			th.start();
			// 可能发送邮件没有发送成功，但是可能返回成功
			sr.setSuccess(true);

			return sr;
		} catch (Exception e) {
			// Only errors while preparing or starting the thread land here; they are audited as
			// failures and rethrown.
			CCLog.wSetupLog(userInfo, LocalUtils.getMessage("label.change"),
					LocalUtils.getMessage("label.user"),
					LocalUtils.getMessage("label.edit.user") + CCLog.setChangeInfo("sendemail"),
					LocalUtils.getMessage("label.systemlog.f"));
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 新建用户
	 * 
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private ServiceResult addUser(ValueSet vs) throws Exception {
		logger.info(CCLog.setBeginInfo("执行添加用户操作", vs.getUserInfo()));
		ServiceResult sr = new ServiceResult();

		// 获取custom字段set
		List<FieldProperty> fields = new ArrayList<FieldProperty>();
		String sql = " select t1.expression_type,t1.edittype,t1.summarized_obj,t1.aggregate_field,t1.has_filter,t1.schemefield_name,t1.datafield_ref,t1.id,t1.schemefield_type,t1.help,t1.schemefield_length,t1.visible_lines as visiblelines,t1.decimal_places,t1.default_value defaultvalue,t2.label_name, "
				+ " (select prefix from tp_sys_object where id=t1.lookup_obj) lookup_obj "
				+ " from tp_sys_schemetable t1, "
				+ "(select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name   from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1   on t0.relation_id=t1.relation_id and t1.country='"
				+ LocalUtils.getCurrentLanguage() + "' and t1.type='field' and t1.isdefault='0'"
				+ "  where t0.type='field' and t0.isdefault='1') t2"
				+ " where t1.id =t2.relation_id" + " and t1.is_deleted='0' "
				+ "and t1.schemetable_id='user' and (t1.iscustom='1' or t1.iscustom='true')"
				+ " order by t1.createdate asc";
		List<Map> sectionFieldList = queryBySQL(sql);
		for (int j = 0; j < sectionFieldList.size(); j++) {
			Map sectionField = sectionFieldList.get(j);

			boolean visible = true;
			// 将该字段布局显示在相应布局段落
			if (visible) {
				// 创建字段对象
				FieldProperty field = new FieldProperty();
				field.setId(sectionField.get("id").toString());
				field.setLabel(sectionField.get("labelName").toString());
				field.setName(sectionField.get("schemefieldName").toString());

				Selection section = new Selection();
				section.setColNum(2);

				field.setSection(section);
				field.setEntityFieldName(sectionField.get("datafieldRef").toString());
				if (sectionField.get("lookupObj") != null) {
					field.setLookupObj(sectionField.get("lookupObj").toString());
				}
				// 当为选择框或者标准选择框，要同时对字段对象中的可选项赋值
				if (sectionField.get("schemefieldType").toString().equals("L")
						|| sectionField.get("schemefieldType").toString().equals("Q")) {
					String queryOptions = "select t0.sortorder,t0.codevalue as key, t0.isactive, t0.isdefaultvalue, case when t1.codevalue is null then t0.codevalue else t1.codevalue end as codevalue from tp_sys_code t0 "
							+ " left outer join tp_sys_code t1 on t0.id=t1.render and t1.lang='"
							+ LocalUtils.getCurrentLanguage() + "' and t1.isdefault='0'"
							+ " where t0.codetype='" + field.getId() + "' "
							+ " and t0.isdefault='1' order by t0.sortorder";

					List<Map> options = this.queryBySQL(queryOptions);

					// 将Options放入对象中
					List<SelectOption> opList = new ArrayList<SelectOption>();

					for (Map op : options) {
						String isdefaultvalue = op.get("isdefaultvalue") != null
								? op.get("isdefaultvalue").toString() : "0";
						SelectOption option = new SelectOption(op.get("key").toString(), op.get("codevalue").toString(),
								op.get("isactive").toString(), isdefaultvalue);
						option.setSortorder(Integer.valueOf((String) op.get("sortorder")));
						opList.add(option);
					}
					field.setSelectOptions(opList);

					// 可见多少行
					if(sectionField.get("visiblelines")!=null){
						field.setVisiblelines((String)sectionField.get("visiblelines"));
					}else{
						field.setVisiblelines("5");
					}
				}
				// 如果字段有控制字段和被控字段
				if (sectionField.get("schemefieldType").toString().equals("L")
						|| sectionField.get("schemefieldType").toString().equals("Q")
						|| sectionField.get("schemefieldType").toString().equals("B")) {
					List<Map> isContrFields = this.queryBySQL(
							"select * from tp_sys_field_dependency where control_field_id='" + field.getId() + "'");
					if (isContrFields.size() > 0) {
						field.setIsContrField(true);// 是否是控制字段
					} else {
						field.setIsContrField(false);// 是否是控制字段
					}
				}
				field.setType(sectionField.get("schemefieldType").toString());

				if ("C".equals(sectionField.get("schemefieldType").toString())) {
					// 设置表达式类型
					field.setExpressionType(sectionField.get("expressionType").toString());
					// 判断聚合字段
					if (sectionField.get("aggregateField") != null) {
						field.setAggregateField(sectionField.get("aggregateField").toString());
					} else {
						field.setAggregateField(null);
					}
					// 对象
					field.setSummarizedObj(sectionField.get("summarizedObj").toString());
					// 是否有过滤条件,is_filter值["0","1"]
					field.setHasFilter(sectionField.get("hasFilter").toString());
				}

				if (sectionField.get("schemefieldLength") != null) {
					field.setLength(sectionField.get("schemefieldLength").toString());
				}
				// 设置编辑样式
				if (sectionField.get("edittype") != null) {
					field.setEdittype(sectionField.get("edittype").toString());
				}
				// 设置小数位数
				if (sectionField.get("decimalPlaces") != null) {
					field.setDecimalPlaces(sectionField.get("decimalPlaces").toString());
				}

				if (sectionField.get("help") != null) {
					field.setHelpText(sectionField.get("help").toString());
				} else {
					field.setHelpText("");
				}

				// 如果设置了默认值
				if (sectionField.get("defaultvalue") != null && !"".equals(sectionField.get("defaultvalue"))) {
					field.setDefaultvalue(String.valueOf(sectionField.get("defaultvalue")));
				}

				if ("ownerid".equals(field.getName())) {
					field.setReadonly("1");
				}
				if ("V".equals(field.getType())) {
					field.setReadonly("1");
				}
				field.setReadonly("0");
				field.setRequired("0");

				fields.add(field);
			}
		}

		List<Map> fieldProperty = new ArrayList<Map>();
		for (FieldProperty field : fields) {
			if (!field.getName().equals("ownerid")) {
				Map fieldRelation = new HashMap();
				fieldRelation.put("id", field.getId());
				fieldRelation.put("fieldEntityName",
						com.meltevo.platform.query.service.QueryUtils.parseFieldName(field.getEntityFieldName())	// 注意是ID，还是字段名称。
				);
				fieldRelation.put("type", field.getType());
				if (field.getType().equals("Y") || "M".equals(field.getType())) {
					fieldRelation.put("lookupObj", field.getLookupObj());
				}
				if (field.getType().equals("L") || "Q".equals(field.getType())) {
					fieldRelation.put("edittype", field.getEdittype());
				}
				fieldProperty.add(fieldRelation);
			}
		}

		sr.put("fieldReltaion", JSONArray.fromObject(fieldProperty).toString());
		sr.put("fields", fields);
		sr.put("data", null);
		sr.setSuccess(true);

		return sr;
	}

	/**
	 * 重置用户密码
	 * 
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private ServiceResult resetpw(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		if (vs.get("ids") != null) {
			// 批量重置用户密码，进行异步发送邮件
			UserOperateFinishToSendEmail uofts = new UserOperateFinishToSendEmail(vs.getUserInfo(),
					(String) vs.get("ids"), "CZMM", "resetpw", null);
			Thread th = new Thread(uofts);
			th.start();// 可能发送邮件没有发送成功，但是可能返回成功

			sr.setSuccess(true);
			CCLog.wSetupLog(userInfo, LocalUtils.getMessage("label.change"),
					LocalUtils.getMessage("label.user"),
					LocalUtils.getMessage("label.user.resetpw") + CCLog.setChangeInfo(vs.get("ids") + ""),
					LocalUtils.getMessage("label.systemlog.s"));
			return sr;
		} else {
			sr.setRtnInfo("重置密码失败，不存在的用户");
			sr.setSuccess(false);
			CCLog.wSetupLog(userInfo, LocalUtils.getMessage("label.change"),
					LocalUtils.getMessage("label.user"),
					LocalUtils.getMessage("label.user.resetpw") + CCLog.setChangeInfo(vs.get("ids") + ""),
					LocalUtils.getMessage("label.systemlog.f"));
			return sr;
		}

	}

	/**
	 * 为用户添加角色、经理、简档名称、创建人、最后修改人和委派审批人名称
	 * 
	 * @param list
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List getRelationName(List<TpSysUser> list) {
		logger.info("开始查询用户的相关信息");
		try {

			// Sets the inherited page field to -1 before the loads below. The value stays on the
			// instance, so later calls that rely on page see -1 unless they set it again.
			page = -1;
			List<TpSysRole> rolelist = this.query(TpSysRole.class, "currentlevel=0 or gap=1");
			List<TpSysUser> userlist = this.query(TpSysUser.class);
			List<Map> profilelist = this.queryBySQL(
					"select p.id as id, case when m.label_name is null then p.profilename else m.label_name end as lable from tp_sys_profile p left join tp_sys_multi_lang m on m.relation_id=p.id and m.country='"
							+ LocalUtils.getCurrentLanguage() + "'");
			for (int i = 0; i < list.size(); i++) {
				for (int j = 0; j < rolelist.size(); j++) {
					if (rolelist.get(j).getRoleid().equals(list.get(i).getRole())) {
						list.get(i).setRolename(rolelist.get(j).getRolename());
						break;
					}
				}
				for (int j = 0; j < userlist.size(); j++) {
					if (userlist.get(j).getId().equals(list.get(i).getManager())) {
						list.get(i).setMangername(userlist.get(j).getName());
						break;
					}
				}
				for (int j = 0; j < profilelist.size(); j++) {
					// A profile row with a null id throws here. The catch then returns the list
					// with the names filled so far.
					if (profilelist.get(j).get("id").equals(list.get(i).getProfileId())) {
						list.get(i).setProfilename((String) profilelist.get(j).get("lable"));
						break;
					}
				}
				for (int j = 0; j < userlist.size(); j++) {
					if (userlist.get(j).getId().equals(list.get(i).getCreatebyid())) {
						list.get(i).setCreatebyname(userlist.get(j).getName());
						break;
					}
				}
				for (int j = 0; j < userlist.size(); j++) {
					if (userlist.get(j).getId().equals(list.get(i).getLastmodifybyid())) {
						list.get(i).setLastmodifybyname(userlist.get(j).getName());
						break;
					}
				}
				for (int j = 0; j < userlist.size(); j++) {
					if (userlist.get(j).getId().equals(list.get(i).getDelegatedApprover())) {
						list.get(i).setApprovername(userlist.get(j).getName());
						break;
					}
				}
			}

			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 通过IDS，查询用户
	 * 
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult queryUserbyids(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String ids = (String) vs.get("ids");
		String[] strid = ids.split(",");
		String id = "";
		// The last element gets no trailing comma. A single id "a" yields 'a', and an empty string
		// yields ''.
		for (int i = 0; i < strid.length; i++) {
			if (i == (strid.length - 1)) {
				id += "'" + escapeSqlLiteral(strid[i]) + "'";
			} else {
				id += "'" + escapeSqlLiteral(strid[i]) + "',";
			}
		}
		String sql = "select last_name,first_name,email from tp_sys_user where id in (" + id + ")";

		List<Map> userlist = this.queryBySQL(sql);
		if (userlist.size() > 0) {
			sr.put("userlist", userlist);
			sr.setSuccess(true);
		} else {
			sr.setSuccess(false);

		}
		return sr;
	}
}
