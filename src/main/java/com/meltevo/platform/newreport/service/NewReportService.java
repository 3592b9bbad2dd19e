/*
 * Serves the report module's back end: execute reads operationType from the ValueSet and hands the
 * call to one handler. Each handler builds SQL text, runs it through the inherited query, insert,
 * update and delete helpers, and puts the resulting lists under fixed keys in a ServiceResult. The
 * handlers cover report folders and who may see them, role and user pickers, per-object field
 * lists, report create, update, copy and delete, and four run modes (tabular, summary, matrix,
 * detail). The run modes share one pipeline. Each wraps QueryWidget's per-object query as t0, plus
 * t1 for a related object joined through its lookup field. It then appends reportCondition's
 * scope, date and saved-or-page filters and runs a separate count. Lookup names come from
 * queryLookupFieldValue columns and, for multi-select lookups, from doLookupMuti;
 * checkMutipleCurrency decides whether base-currency columns are added.
 */
package com.meltevo.platform.newreport.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.platform.ui.setup.service.usermanage.UserManageService;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;
import com.meltevo.dbu.oltp.TpSysFolder;
import com.meltevo.dbu.oltp.TpSysReport;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.syseg.servicecore.TransactionManager;
import com.meltevo.util.TimeUtil;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.common.expression.FieldAdapter;
import com.meltevo.platform.common.expression.FieldConfig;
import com.meltevo.platform.common.service.ConditionUtilsService;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.query.service.QueryWidget;
import com.meltevo.platform.security.SecurityService;
import com.meltevo.syseg.dbmanage.DBMan;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysCondition;
import com.meltevo.dbu.oltp.TpSysReportgather;
import com.meltevo.dbu.oltp.TpSysReportgroup;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

/**
 * Beyond the inherited data helpers, an instance carries the login user id read when it is built
 * and the FieldConfig that the summary and matrix runs register grouping fields into, so both
 * belong to the instance rather than to a single call.
 */
public class NewReportService extends BaseService {

	private static final long serialVersionUID = 1L;

	/**
	 * Read once when the service object is constructed, not per call; reportCondition's personal
	 * scope filters on this value rather than on the UserInfo passed in, so an instance must not
	 * outlive the login it was built under.
	 */
	String userId = WebUtils.getLoginUserId();
	
	
	/**
	 * 获取请求
	 * 
	 * @return the request
	 */
	public HttpServletRequest getRequest() {
		// Pulls the request bound to the current Struts action thread; reportCondition and the run
		// methods read the conditionVals parameter from it, so these methods only work while a web
		// request is being served.
		return ServletActionContext.getRequest();
	}

	/**
	 * 报表的主方法
	 */
	@Override
	public ServiceResult execute(ValueSet vs) throws Exception {
		// Starts empty so that an operationType matching none of the branches returns this result
		// untouched, with nothing put and the success flag never set by this method.
		ServiceResult sr = new ServiceResult();
		// 判断具体执行哪种业务
		String operationType = vs.get("operationType").toString();
		// The else-if chain means at most one handler runs per call, chosen by exact,
		// case-sensitive string match; every handler receives the same ValueSet and its
		// ServiceResult is returned as is.
		if ("reportList".equals(operationType)) {
			sr = queryReportList(vs);
		} else if ("xgxreportList".equals(operationType)) {
			sr = queryxgxReportList(vs);
		} else if ("reportFolderList".equals(operationType)) {
			sr = queryReportFolderList(vs);
		} else if ("saveReportFolderList".equals(operationType)) {
			sr = saveReportFolderList(vs);
		}  else if ("reportFolderManage".equals(operationType)) {
			sr = queryReportFolderManage(vs);
		}else if ("roleList".equals(operationType)) {
			sr = queryRoleList(vs);
		} else if ("userList".equals(operationType)) {
			sr = queryUserList(vs);
		} else if ("saveReportFolder".equals(operationType)) {
			sr = saveReportFolder(vs);
		}else if ("updateReportFolderId".equals(operationType)) {
			sr = updateReportFolderId(vs);
		} else if ("updateReportFolder".equals(operationType)) {
			sr = updateReportFolder(vs);
		}else if ("deleteReportFolder".equals(operationType)) {
			sr = deleteReportFolder(vs);
		} else if ("reportObjectList".equals(operationType)) {
			sr = queryObjectList(vs);
		} else if ("objectName".equals(operationType)) {
			sr = queryObjectName(vs);
		} else if ("saveReport".equals(operationType)) {// 保存报表
			sr = saveReport(vs);
		} else if ("objectFieldList".equals(operationType)) {
			sr = queryObjectFieldList(vs);
		} else if ("hzFieldList".equals(operationType)) {// 报表定义中的汇总字段查询
			sr = queryHzFieldList(vs);
		} else if ("objectSummaryFieldList".equals(operationType)) {// 选择汇总方式中的字段查询
			sr = queryObjectSummaryFieldList(vs);
		} else if ("objectDateFieldList".equals(operationType)) {// 日期字段查询
			sr = queryObjectDateFieldList(vs);
		}else if ("updateReport".equals(operationType)) {// 保存修改
			sr = updateReport(vs);
		} else if ("runTabularReport".equals(operationType)) {// 展示报表(表格式)
			sr = runTabularReport(vs);
		} else if ("deleteReport".equals(operationType)) {// 删除报表
			sr = deleteReport(vs);
		} else if ("listReportView".equals(operationType)) {
			sr = listReportView(vs);
		} else if ("queryGroupFieldLabel".equals(operationType)) {//动态列的字段查询
			sr = queryGroupFieldLabel(vs);
		} else if ("runSummaryReport".equals(operationType)) {// 展示报表（摘要式）
			sr = runSummaryReport(vs);
		} else if ("runMatrixReport".equals(operationType)) {// 展示报表（矩阵式）
			sr = runMatrixReport(vs);
		} else if ("runDetailReport".equals(operationType)) {// 展示报表（明细式）
			sr = runDetailReport(vs);
		} else if ("deleteReportCondition".equals(operationType)) {// 删除查询条件
			sr = deleteReportCondition(vs);
		} else if ("queryRelatedFieldValue".equals(operationType)) {//查询关联字段的值
			sr = queryRelatedFieldValue(vs);
		} else if ("queryFiscalyear".equals(operationType)) {//获取会计年度
			sr = queryFiscalyear(vs);
		} else if ("queryProfilePermissionList".equals(operationType)) {// 查询模块权限
			sr = queryProfilePermissionList(vs);
		} else if ("queryAndSaveCondition".equals(operationType)) {// 查询并保存条件
			sr = queryAndSaveCondition(vs);
		} else if ("queryFieldListForCZ".equals(operationType)) {// 查询创值字段列表
			sr = queryFieldListForCZ(vs);
		} 

		return sr;
	}	
	
	/**
	 * 查询创值字段列表
	 * 
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult queryFieldListForCZ(ValueSet vs) throws Exception {
		// Looks up expression type and aggregate field for named fields of the main and the
		// related object, letting the caller learn how each chosen column is computed.
		ServiceResult sr = new ServiceResult();
		String mainObjectId = (String)vs.get("mainObjectId");
		String relatedObjectId = (String)vs.get("relatedObjectId");
		// Both field strings arrive as parenthesised lists such as "('amount','cost')";
		// toQuotedInList rebuilds them, so a side is queried only when its text is something other
		// than the empty pair "()".
		String t0fieldstr = (String) vs.get("t0fieldstr");
		String t1fieldstr = (String) vs.get("t1fieldstr");
		// An empty pair means no fields were chosen on the main side; mainfieldlist is then simply
		// not put, so callers must test for the key rather than for an empty list.
		if(!"()".equals(t0fieldstr)){
			// Returns rows with aliases exptype, fieldname and aggfield, limited to fields of the
			// main object's schema table; the object id has its quotes doubled before it is placed
			// in the literal.
			String sql = new StringBuilder(
					"select s.expression_type as exptype ,s.schemefield_name as fieldname ,s.aggregate_field as aggfield from tp_sys_schemetable s where s.schemefield_name in ").append(toQuotedInList(t0fieldstr))
					.append(" and s.schemetable_id ='").append(String.valueOf(mainObjectId).replace("'", "''")).append("'").toString();
			List<Map> list = queryBySQL(sql);
			sr.put("mainfieldlist", list);		
		}
		// Same lookup against the related object's schema; relatfieldlist is put only when
		// t1fieldstr is not "()", and a null relatedObjectId becomes the text null through
		// String.valueOf.
		if(!"()".equals(t1fieldstr)){
			String sql = new StringBuilder(
					"select s.expression_type as exptype ,s.schemefield_name as fieldname ,s.aggregate_field as aggfield from tp_sys_schemetable s where s.schemefield_name in ").append(toQuotedInList(t1fieldstr))
					.append(" and s.schemetable_id ='").append(String.valueOf(relatedObjectId).replace("'", "''")).append("'").toString();
			List<Map> list = queryBySQL(sql);
			sr.put("relatfieldlist", list);				
		}
		// Success is set even when neither side was queried, in which case the result carries no
		// lists at all.
		sr.setSuccess(true);
		return sr;
	}
	
	/**
	 * 将形如 ('a','b') 的字段列表重新组装为带引号的 in 列表
	 */
	private static String toQuotedInList(String fieldstr) {
		// String.valueOf turns a null argument into the text "null", which then becomes the single
		// item 'null'; surrounding whitespace is trimmed before the brackets are checked.
		String body = String.valueOf(fieldstr).trim();
		// Brackets are removed only when both are present, so "(a,b)" and "a,b" give the same body
		// "a,b".
		if (body.startsWith("(") && body.endsWith(")")) {
			body = body.substring(1, body.length() - 1);
		}
		// Splitting on commas gives one item per field; for example "(a, 'b')" yields the items
		// "a" and " 'b'", which end up as ('a','b').
		String[] items = body.split(",");
		StringBuilder sb = new StringBuilder("(");
		for (int i = 0; i < items.length; i++) {
			String item = items[i].trim();
			// One pair of enclosing single quotes is removed, but only when the trimmed item has
			// at least two characters, so a lone quote character is left for the doubling step.
			if (item.length() >= 2 && item.startsWith("'") && item.endsWith("'")) {
				item = item.substring(1, item.length() - 1);
			}
			if (i > 0) {
				sb.append(",");
			}
			// Any quote still inside the item is doubled before it is wrapped, so "it's" becomes
			// 'it''s'; an empty body such as "()" produces ('') because split always returns at
			// least one element.
			sb.append("'").append(item.replace("'", "''")).append("'");
		}
		return sb.append(")").toString();
	}
	
	/**
	 * 查询报表列表
	 * 
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult queryReportList(ValueSet vs) throws Exception {
		// Lists reports with a creator and a last-modifier summary, optionally narrowed by name
		// and folder, ordered by report id.
		ServiceResult sr = new ServiceResult();
	
		// creat and lastmodify are single strings joining the user's name and a yyyy-mm-dd date
		// with a comma, so the page must split them to show name and date apart.
		String sql = "select a.*,b.name||','||to_char(a.createdate,'yyyy-mm-dd') as creat,c.name||','||to_char(a.lastmodifydate,'yyyy-mm-dd') as lastmodify "
				+ " from tp_sys_report a,tp_sys_user b,tp_sys_user c "
				+ "where a.createbyid=b.id and a.lastmodifybyid=c.id ";
		// 根据报表名查询 
		if (vs.get("searchReportName").toString() != null && !vs.get("searchReportName").toString().equals("")) {
			// The name filter is a substring LIKE, so "sales" matches every report whose name
			// contains it anywhere.
			sql += "and a.name like '%" + vs.get("searchReportName").toString().replace("'", "''") + "%' ";
		}
		// 根据文件夹id查询
		if (vs.get("reportFolder").toString() != null && !vs.get("reportFolder").toString().equals("")) {
			sql += "and a.reportfolderid = '" + vs.get("reportFolder").toString().replace("'", "''") + "' ";
		}
		if (vs.get("publicReportFolderId").toString() != null && !vs.get("publicReportFolderId").toString().equals("")) {
			sql += "and a.reportfolderid = '" + vs.get("publicReportFolderId").toString().replace("'", "''") + "' ";
		}
		// The trailing space left by every appended filter lets this order by clause follow any
		// combination of them.
		sql +="order by a.id ";
		List<Map> list = queryBySQL(sql);
		sr.put("objList", list);
		sr.setSuccess(true);
		return sr;
	}
	
	/**
	 * 相关项报表列表
	 * 
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult queryxgxReportList(ValueSet vs) throws Exception {
		// Lists reports whose main or related object is the object with the given prefix, with the
		// same name and folder filters as queryReportList plus the folder's purview.
		ServiceResult sr = new ServiceResult();
		
		//1.查询ID
		String objidsql = new StringBuilder().append(
		"select o.id from tp_sys_object o where o.prefix='").append(String.valueOf(vs.get("prefix")).replace("'", "''"))
		.append("'").toString();
		// The report query uses only the first row of this lookup, so the prefix must match at
		// least one object; an unknown prefix leaves the list empty and get(0) throws
		// IndexOutOfBoundsException. In the report query tp_sys_object o sits in the FROM list
		// with no join condition, so every report row repeats once per object row and distinct
		// folds the repeats back.
		List<Map> objidlist = queryBySQL(objidsql);
		
		//2.相关项报表列表
		String sql2 = new StringBuilder().append(
		"select distinct a.*,(select purview from tp_sys_folder f where f.id=a.reportfolderid) as purview,b.name||','||to_char(a.createdate,'yyyy-mm-dd') as creat,c.name||','||to_char(a.lastmodifydate,'yyyy-mm-dd') as lastmodify")
		.append("  from tp_sys_report a,tp_sys_user b,tp_sys_user c,tp_sys_object o ")
		.append("where a.createbyid=b.id and a.lastmodifybyid=c.id and (a.mainobjectid='")
		.append(objidlist.get(0).get("id").toString())
		.append("' or a.relatedobjectid='")
		.append(objidlist.get(0).get("id").toString())
		.append("') ")
		.toString();
		// The optional filters are appended after the closing parenthesis of the object test, so
		// they apply to both the main and the related match.
		if (vs.get("searchReportName").toString() != null && !vs.get("searchReportName").toString().equals("")) {
			sql2 += "and a.name like '%" + vs.get("searchReportName").toString().replace("'", "''") + "%' ";
		}
		// 根据文件夹id查询
		if (vs.get("reportFolder").toString() != null && !vs.get("reportFolder").toString().equals("")) {
			sql2 += "and a.reportfolderid = '" + vs.get("reportFolder").toString().replace("'", "''") + "' ";
		}
		if (vs.get("publicReportFolderId").toString() != null && !vs.get("publicReportFolderId").toString().equals("")) {
			sql2 += "and a.reportfolderid = '" + vs.get("publicReportFolderId").toString().replace("'", "''") + "' ";
		}
		
		sql2 +="order by a.id ";
		List<Map> list2 = queryBySQL(sql2);
		// Results go under xgxList, not objList, so this list can sit beside the ordinary report
		// list on one page.
		sr.put("xgxList", list2);
		
		sr.setSuccess(true);
		return sr;
	}
	
	/**
	 * 查询报表权限列表
	 * 
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult queryProfilePermissionList(ValueSet vs) throws Exception {
		// Returns the current profile's settings rows for two fixed permission ids, ordered by
		// permission id; the profile comes from the session's UserInfo, not from the request.
		ServiceResult sr = new ServiceResult();
		// 定义sql
		String profilesql = new StringBuilder().append(
		"select a.* ").append(
		"from tp_sys_profile_infoset a,tp_sys_profile_permission b ").append(
		"where a.relate_id=b.id and a.info_category='permission' and (a.relate_id='aab020001' or a.relate_id='aab020002') ").append(
		"and a.profile_id='").append(vs.getUserInfo().getProfileId()).append("' ").append(
		"order by a.relate_id ").toString();

		// The rows are tp_sys_profile_infoset records (a.*), so the caller reads the setting
		// columns, not the permission names.
		List<Map> list = queryBySQL(profilesql);
		sr.put("profilePermissionList", list);
		sr.setSuccess(true);
		return sr;
	}
	
	/**
	 * 查询文件夹列表
	 * 
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult queryReportFolderList(ValueSet vs) throws Exception {
		// Lists the report folders the caller may see, optionally narrowed to one folder id, and
		// gives one fixed folder a localized display name.
		ServiceResult sr = new ServiceResult();
		// folderId, owner and role have their quotes doubled because they are placed inside string
		// literals and LIKE patterns below; all four keys must be present in the ValueSet.
		String folderId = vs.get("folderId").toString().replace("'", "''");
		String owner = vs.get("owner").toString().replace("'", "''");
		String role = vs.get("role").toString().replace("'", "''");
		String profileid = vs.get("profileid").toString();
			// 系统管理员判断
			String sql = "select distinct a.* from (select * from tp_sys_folder ";
			// Any profile other than the one fixed id gets a union of three sets: folders it owns,
			// folders shared with it (viewtype 2 with the owner or role inside accessibleuserset),
			// and the fixed folder together with every viewtype 0 folder.
			if (!profileid.equals("aaa000001")) {
				sql += 
				"where ownid='" + owner + "'  " +
				"and foldertype='report'  " +
				"union all " +
				"select * from tp_sys_folder " +
				"where ( accessibleuserset like '%" + owner + "%' ";
						// The role term is optional; with an empty role only the owner's id is
						// matched against accessibleuserset.
						if(role != null && !role.equals("") ){	
							sql += "or accessibleuserset like '%" + role + "%'";}
			     // Folders can qualify under more than one branch, and union all keeps the
			     // repeats; the outer select distinct a.* removes identical rows.
			     sql +=
				") and viewtype=2 " +
				"and foldertype='report' " +
				"union all " +
				"select * from tp_sys_folder " +
				"where ( id='baf00D90000000KQyr' or viewtype=0 )   " +
				"and foldertype='report' ";
			} else {
				// For the one fixed profile id every folder with foldertype report is returned,
				// without any owner or sharing test.
				sql += "where foldertype='report' ";
			}
			// The where 1=1 lets the optional id filter begin with and whether or not it is used.
			sql +=	
				") a " +
				"where 1=1 ";
				// folderId has already been escaped, so an empty value means no id filter rather
				// than a match on an empty id.
				if(folderId!=null && !folderId.equals("")){
					 sql += "and a.id='"+folderId+"'";
				}		
				sql +=	" order by a.id ";	
		List<Map> list = queryBySQL(sql);
		
		// The fixed folder id is given the localized label.notfiledpublicreport text in place of
		// its stored name; the loop stops at the first row with that id.
		for (int i = 0; i < list.size(); i++) {
			if ("baf00D90000000KQyr".equals(list.get(i).get("id"))) {
				// 设置未归档报表文件夹名称
				list.get(i).put("name",
						LocalUtils.getMessage("label.notfiledpublicreport"));
				break;
			}
		}
		sr.put("folderList", list);
		sr.setSuccess(true);
		return sr;
	}
	
	/**
	 * 跳转报表分组文件夹列表（无修改权限的文件夹可显示并存放报表）
	 * 
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult saveReportFolderList(ValueSet vs) throws Exception {
		// Same folder visibility as queryReportFolderList, but used when choosing a folder to save
		// into: shared and public folders count only with purview 1, owned folders count whatever
		// their purview, and there is no single-folder filter.
		ServiceResult sr = new ServiceResult();
		String owner = vs.get("owner").toString().replace("'", "''");
		String role = vs.get("role").toString().replace("'", "''");
		// profileid picks the branch below and is never quoted into the SQL, so it needs no
		// escaping here.
		String profileid = vs.get("profileid").toString();

			// 系统管理员判断
			String sql = "select distinct a.* from (select * from tp_sys_folder ";
			// Owned folders skip the purview test, so an owner can always save into folders it
			// owns.
			if (!profileid.equals("aaa000001")) {
				sql += 
				"where ownid='" + owner + "'  " +
				"and foldertype='report'  " +
				"union all " +
				"select * from tp_sys_folder " +
				"where ( accessibleuserset like '%" + owner + "%' ";
						// As in queryReportFolderList, the role term is added only when a role was
						// sent.
						if(role != null && !role.equals("") ){								        
							sql += "or accessibleuserset like '%" + role + "%'";}
			     // purview=1 limits shared folders to those whose purview allows saving, which is
			     // how a visible but read-only folder is kept out of this list.
			     sql +=
				") and viewtype=2 " +
				"and purview=1 " +
				"and foldertype='report' " +
				"union all " +
				"select * from tp_sys_folder " +
				"where ( id='baf00D90000000KQyr' or viewtype=0 )  and purview=1 " +
				"and foldertype='report'";
			} else {
				// The fixed profile id again sees every report folder with no purview test.
				sql += "where foldertype='report' ";
			}
			sql +=	
				") a " +
				"where 1=1 ";	
				sql +=	" order by a.id ";		
		
		List<Map> list = queryBySQL(sql);
		// The fixed folder is renamed here too, so both folder pickers show the same localized
		// name.
		for (int i = 0; i < list.size(); i++) {
			if ("baf00D90000000KQyr".equals(list.get(i).get("id"))) {
				// 设置未归档报表文件夹名称
				list.get(i).put("name",
						LocalUtils.getMessage("label.notfiledpublicreport"));
				break;
			}
		}
		sr.put("folderList", list);
		sr.setSuccess(true);
		return sr;
	}
	
	/**
	 * 查询报表分组管理权限
	 * 
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult queryReportFolderManage(ValueSet vs) throws Exception {
		// Tells whether the given profile holds one fixed permission enabled; the list is empty
		// when it does not, so callers test the list's size rather than a flag.
		ServiceResult sr = new ServiceResult();
		// 定义sql
		String profileId = vs.get("profileId").toString().replace("'", "''");
		// Joins permission, profile setting and profile rows, keeping only settings with isenable
		// '1' for the fixed permission id; distinct folds repeats from the three-way join.
		String sql = new StringBuilder().append(
		"select distinct a.id,a.permission_name ").append(
		"from tp_sys_profile_permission a,tp_sys_profile_infoset b,tp_sys_profile c  ").append(
		"where a.id=b.relate_id and b.profile_id=c.id and b.info_category='permission' ").append(
		"and b.isenable='1' and a.id='aab010004' and c.id='").append(profileId).append("'").toString();

		List<Map> list = queryBySQL(sql);
		sr.put("reportFolderManage", list);
		sr.setSuccess(true);
		return sr;
	}
	
	/**
	 * 角色列表查询
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult queryRoleList(ValueSet vs) throws Exception {
		// Lists roles for a picker as id "role-<roleid>" and name "<label>： <rolename>", leaving
		// out roles already chosen, and separately returns the chosen roles themselves.
		ServiceResult sr = new ServiceResult();
		String rolename = vs.get("rolename").toString().replace("'", "''");	
		// roleid holds the ids already picked on the page; it may be null or empty, in which case
		// nothing is excluded and no selected list is built.
		List roleid = (List) vs.get("roleid");
		String link = "";
		String pid = vs.getUserInfo().getProfileId();
		UserManageService ums = new UserManageService();
		// getUserHierarchyManagement decides, by the caller's profile, whether only roles under
		// the caller's own role are offered.
		boolean fag = ums.getUserHierarchyManagement(pid);
		// The label text from LocalUtils is spliced into a SQL literal, so the displayed name is
		// built by the database with the || operator.
		String sql = new StringBuilder().append("select 'role-'||roleid as id,'").append(LocalUtils.getMessage("label.role")).append("： '||rolename as name ").append("from tp_sys_role where 1=1 ").toString();
		// Without hierarchy management only roles with gap='0' are listed.
		if(!fag){
			sql +=" and gap='0' ";
		}
		if(rolename!=null && !rolename.equals("")){
			 sql += "and rolename like '%"+rolename+"%' ";
		}
		// Builds a NOT IN list from the chosen ids: for ["r1","r2"] the loop appends r1',' and
		// then r2') to give and roleid not in('r1','r2'); each id has its quotes doubled.
		if(roleid!=null && roleid.size()>0){
			sql +="and roleid not in('";				
				for(int j=0;j<roleid.size();j++ ){
					if(j!=roleid.size()-1){
						link="','";
						sql +=String.valueOf(roleid.get(j)).replace("'", "''")+link;
					}else{
						sql +=String.valueOf(roleid.get(j)).replace("'", "''")+"') ";
					} 
				}
		}
		// With hierarchy management the list is narrowed to roles whose parent is the caller's
		// role.
		if(fag){
			String rid = vs.getUserInfo().getRoleId();
			sql += " and parentrole_id='"+rid+"' ";
		}
		sql +=" order by rolename ";

		List<Map> list = queryBySQL(sql);
		sr.put("roleList", list);
		
		// The selected roles are fetched with the same id and name format so the page can show
		// both lists side by side; this query always applies gap='0'.
		if(roleid!=null && roleid.size()>0){
			String selectsql = new StringBuilder().append("select 'role-'||roleid as id,'").append(LocalUtils.getMessage("label.role")).append("： '||rolename as name ").append("from tp_sys_role where gap='0' ").toString();
			selectsql +="and roleid in('";				
			for(int j=0;j<roleid.size();j++ ){
				if(j!=roleid.size()-1){
					link="','";
					selectsql +=String.valueOf(roleid.get(j)).replace("'", "''")+link;
				}else{
					selectsql +=String.valueOf(roleid.get(j)).replace("'", "''")+"') ";
				} 
			}
			selectsql +=" order by rolename ";
			List<Map> selectlist = queryBySQL(selectsql);
			sr.put("selectroleList", selectlist);
		}	
		sr.setSuccess(true);
		return sr;
	}
	
	/**
	 * 用户列表查询
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public ServiceResult queryUserList(ValueSet vs) throws Exception {
		// Lists active users for a picker as id "user-<id>" and name "<label>： <name>", leaving
		// out users already chosen, and separately returns the chosen users.
		ServiceResult sr = new ServiceResult();
		String pid = vs.getUserInfo().getProfileId();
		UserManageService ums = new UserManageService();
		boolean fag = ums.getUserHierarchyManagement(pid);
		String username = vs.get("username").toString().replace("'", "''");
		// userid holds the ids already picked; null or empty means nothing is excluded and no
		// selected list is built.
		List userid = (List) vs.get("userid");
		String link = "";
		
		// As with roles, the label is spliced into the SQL so the database builds the display
		// name.
		String sql = new StringBuilder().append("select 'user-'||u.id as id,'").append(LocalUtils.getMessage("label.user")).append("： '||u.name as name ").append("from tp_sys_user u ").toString();
		// With hierarchy management the user's role must have the caller's role as its parent, and
		// a user whose role equals the caller's role passes only when that user is the caller.
		if(fag){
			String rid = vs.getUserInfo().getRoleId();
			String uid = vs.getUserInfo().getUserId();
			sql += " left join tp_sys_role r on u.role=r.roleid where 1=1 and r.parentrole_id='"+rid+"' and ((u.id='"+uid+"' and r.roleid='"+rid+"') or r.roleid!='"+rid+"') and  u.isusing='1' ";
		}else{
			// Without hierarchy management every user with isusing '1' is listed.
			sql += " where u.isusing='1' ";
		}
		if(username!=null && !username.equals("")){
			 sql += "and u.name like '%"+username+"%' ";
		}
		// The NOT IN list is built the same way as for roles, for example and u.id not
		// in('u1','u2').
		if(userid!=null && userid.size()>0){
			sql +="and u.id not in('";				
				for(int j=0;j<userid.size();j++ ){
					if(j!=userid.size()-1){
						link="','";
						sql +=String.valueOf(userid.get(j)).replace("'", "''")+link;
					}else{
						sql +=String.valueOf(userid.get(j)).replace("'", "''")+"') ";
					} 
				}
		}
		// Orders by the computed name alias, so the label prefix is part of the sort text.
		sql +="order by name ";
		
		List<Map> list = queryBySQL(sql);
		sr.put("userList", list);
		
		// Selected users are fetched only if still active (isusing '1'), so a chosen user who was
		// deactivated drops out of this list.
		if(userid!=null && userid.size()>0){
			String selectsql = new StringBuilder().append("select 'user-'||id as id,'").append(LocalUtils.getMessage("label.user")).append("： '||name as name ").append("from tp_sys_user where isusing='1' ").toString();
			selectsql +="and id in('";				
				for(int j=0;j<userid.size();j++ ){
					if(j!=userid.size()-1){
						link="','";
						selectsql +=String.valueOf(userid.get(j)).replace("'", "''")+link;
					}else{
						selectsql +=String.valueOf(userid.get(j)).replace("'", "''")+"') ";
					} 
				}
			selectsql +=" order by name ";
			List<Map> selectlist = queryBySQL(selectsql);
			sr.put("selectuserList", selectlist);
		}
		
		sr.setSuccess(true);
		return sr;
	}
	
	/**
	 * 新建报表文件夹
	 */
	@SuppressWarnings("rawtypes")
	public ServiceResult saveReportFolder(ValueSet vs) throws Exception {
		// Creates a report folder owned by the given user and returns its new id under id.
		ServiceResult sr = new ServiceResult();
		try {
			// foldertype is always report here, which is what the folder queries above filter on.
			TpSysFolder folder = new TpSysFolder();
			String owner = vs.get("owner").toString();
			String folderName = vs.get("folderName").toString();
			//可见选项
			String purview = vs.get("purview").toString();
			//可见的分组或个人
			String viewType = vs.get("viewType").toString();
			// folderUser becomes accessibleuserset, the text that the folder queries match with
			// LIKE against owner and role ids.
			String folderUser = vs.get("folderUser").toString();
			folder.setOwnid(owner);
			folder.setName(folderName);
			folder.setPurview(purview);
			folder.setViewtype(viewType);
			folder.setFoldertype("report");
			folder.setAccessibleuserset(folderUser);

			// insert receives a fixed prefix and returns the generated id.
			String id = insert(folder, "baf");
			sr.put("id", id);
			sr.setSuccess(true);
		} catch (Exception e) {
			e.printStackTrace();
			// The error is logged with the user's context and then rethrown, so the caller sees
			// the failure rather than a result.
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
			throw e;
		}
		return sr;
	}

	/**
	 * 更新报表所属文件夹id
	 */
	public ServiceResult updateReportFolderId(ValueSet vs) throws Exception {
		// Moves each listed report into the given folder; only the id and the folder id are set on
		// the entity.
		ServiceResult sr = new ServiceResult();
		try {
			// One entity is reused for every id; its id is overwritten before each update, and its
			// folder id is the same for all.
			TpSysReport report = new TpSysReport();
			String folderId  = vs.get("folderId").toString();
			String folderReport =vs.get("folderReport").toString();
			//判断所选报表是否存在
			if(folderReport !=null&&!folderReport.equals("")){
				// folderReport is a comma-separated id list, so "r1,r2" runs two updates, one per
				// report.
				String[] reportid = folderReport.split(",");
				for(int i = 0;i<reportid.length;i++){
					report.setId(reportid[i]);
					report.setReportfolderid(folderId);
					update(report);
				}
			}
			sr.setSuccess(true);
		} catch (Exception e) {
			e.printStackTrace();
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
			throw e;
		}
		return sr;
	}

	/**
	 * 更新文件夹数据
	 */
	@SuppressWarnings("rawtypes")
	public ServiceResult updateReportFolder(ValueSet vs) throws Exception {
		// Updates a folder's name, purview, view type and sharing list; owner and foldertype are
		// not set, unlike saveReportFolder.
		ServiceResult sr = new ServiceResult();
		try {
			TpSysFolder folder = new TpSysFolder();
			String id = vs.get("id").toString();
			String folderName = vs.get("folderName").toString();
			//可见选项
			String purview = vs.get("purview").toString();
			//可见的分组或个人
			String viewType = vs.get("viewType").toString();
			String folderUser = vs.get("folderUser").toString();
			// The id from the ValueSet picks the row to update.
			folder.setId(id);
			folder.setName(folderName);
			folder.setPurview(purview);
			folder.setViewtype(viewType);
			folder.setAccessibleuserset(folderUser);
			update(folder);
			sr.setSuccess(true);
		} catch (Exception e) {
			e.printStackTrace();
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
			throw e;
		}

		return sr;
	}

	/**
	 * 删除文件夹
	 */
	@SuppressWarnings({ "unused", "rawtypes" })
	public ServiceResult deleteReportFolder(ValueSet vs) throws Exception {
		// Deletes a folder only when it holds no reports, and reports the outcome through sta
		// rather than through the success flag.
		ServiceResult sr = new ServiceResult();
		List<TpSysReport> list = null;
		// The transaction is opened before the emptiness check so the check and the deletes belong
		// to one unit of work.
		TransactionManager tm = TransactionManager.getInstance();
		tm.beginTransaction();
		try {
			// quotes doubled so the id cannot break out of the SQL literal
			String id = vs.get("id").toString().replace("'", "''");
			// query loads every report entity in the folder only to test whether the list is
			// empty.
			list =  query(TpSysReport.class,"reportfolderid = '"+id+"'");
			// A folder that still holds reports is left alone and sta is "false".
			if(list.size()>0){
				sr.put("sta","false");
			}else {
				// The folder row is deleted first, then any reports filed under it, and the
				// transaction is committed only on this path.
				deleteBySQL(TpSysFolder.class,"id='"+id+"'");
				deleteBySQL(TpSysReport.class,"reportfolderid='"+id+"'");
				tm.commit();
				sr.put("sta","true");
			}
			// Success is true on both paths, so callers must read sta to know whether the folder
			// was removed.
			sr.setSuccess(true);
		} catch (Exception e) {
			// Any failure rolls back the transaction, is logged and is rethrown.
			tm.rollback();
			e.printStackTrace();
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
			throw e;
		}
		return sr;
	}

	/**
	 * 查看单个报表详情
	 */
	@SuppressWarnings("rawtypes")
	public ServiceResult listReportView(ValueSet vs) throws Exception {
		// Returns the full row of one report as a one-element list under objList, or an empty list
		// when the id matches nothing.
		ServiceResult sr = new ServiceResult();
		String reportId = vs.get("reportId").toString().replace("'", "''");
		// The id has already had its quotes doubled, so it stays inside the literal.
		String  sql = "select * from tp_sys_report where id='"+reportId+"'";
		List<Map> list = queryBySQL(sql);
		sr.put("objList", list);
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * 查找有报表权限的主对象和关联对象
	 */
	@SuppressWarnings({"unchecked"})
	public ServiceResult queryObjectList(ValueSet vs) throws Exception {
		// Returns the objects the profile may report on and, separately, the objects reachable
		// from them through lookup fields, each with a localized label.
		ServiceResult sr = new ServiceResult();
		String profileId = vs.get("profileId").toString().replace("'", "''");
		// The t1 subquery picks, per object, the label for the current language when one exists
		// and the default label otherwise; objects qualify when the first character of
		// obj_operate_type is '1' and isreportcreated is 'true'.
		String  sql = "select distinct b.*,t1.label_name from tp_sys_profile_infoset a,tp_sys_object b "
				+",(select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name "
				+"   from tp_sys_multi_lang t0 left outer join "
				+" tp_sys_multi_lang t1"
				+"   on t0.relation_id=t1.relation_id and t1.country='"
				+LocalUtils.getCurrentLanguage()
				+"' and t1.type='object' and t1.isdefault='0' "
				+" where t0.type='object' and t0.isdefault='1') t1 "
				+"where a.info_category='object' and a.relate_id=b.id and b.id=t1.relation_id  and substr(a.obj_operate_type,0,1)='1' "
				+"and a.profile_id='"+ profileId +"' and b.isreportcreated='true'"
				+"order by t1.label_name ";
		List<Map> list = queryBySQL(sql);
		sr.put("objList", list);
		// Related objects are lookup fields (type Y or M) pointing at an object the profile can
		// read; user lookups and self-references are excluded, and each row pairs the owning table
		// with the target object so the page can match related objects to a main object.
		String relatesql = "select distinct b.schemetable_id,b.lookup_obj,t1.label_name " +
							" from tp_sys_profile_infoset a,tp_sys_schemetable b,tp_sys_object o" +
							",(select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name "+
								"   from tp_sys_multi_lang t0 left outer join "+
								"tp_sys_multi_lang t1"+
								"   on t0.relation_id=t1.relation_id and t1.country='"+LocalUtils.getCurrentLanguage()+
								"' and t1.type='object' and t1.isdefault='0' "+
								" where t0.type='object' and t0.isdefault='1') t1 "
							+"where (b.schemefield_type='Y' or b.schemefield_type='M') and b.lookup_obj!='user' "
							+"and b.schemetable_id!=b.lookup_obj and a.info_category='object' " +
								"and a.relate_id=b.lookup_obj and b.lookup_obj=t1.relation_id  and substr(a.obj_operate_type,0,1)='1' " +
								"and a.profile_id='"+ profileId +"' and a.relate_id=o.id and o.isreportcreated='true' "
							+"order by t1.label_name ";
		List<Map> relatelist = queryBySQL(relatesql);
		sr.put("relateobjList", relatelist);
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * 根据主对象id查找对应名称
	 */
	@SuppressWarnings("rawtypes")
	public ServiceResult queryObjectName(ValueSet vs) throws Exception {
		// Delegates to QueryUtilService.getEntityById and returns whatever it yields under
		// objList.
		ServiceResult sr = new ServiceResult();
		QueryUtilService qs = new QueryUtilService();
		String mainObjectId = vs.get("mainObjectId").toString();
		sr.put("objList", qs.getEntityById(mainObjectId));
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * 新建报表
	 */
	@SuppressWarnings("rawtypes")
	public ServiceResult saveReport(ValueSet vs) throws Exception {
		// Creates a report from the editor's values and returns its new id; optional settings are
		// copied only when present.
		ServiceResult sr = new ServiceResult();
		try {
			TpSysReport report = new TpSysReport();
			// reportName, description, reportfolderid, reportType and the main object keys are
			// required: toString on a missing key fails and the error is logged and rethrown.
			String reportName = vs.get("reportName").toString();
			String description = vs.get("description").toString();
			String reportfolderid = vs.get("reportfolderid").toString();

			String reportType = vs.get("reportType").toString();
			String mainObjectId = vs.get("mainObjectId").toString();
			String mainObjectColumn = vs.get("mainObjectColumn").toString();
			String mainObjectColumnId = vs.get("mainObjectColumnId").toString();

			String dashboardType = vs.get("dashboardType").toString();
			String xCon = "";
			// xCon is optional and defaults to ""; the emptiness test compares the stored object
			// with "".
			if(vs.get("xCon")!=null && !vs.get("xCon").equals("")){
				xCon = vs.get("xCon").toString();
			}
			String xGather = vs.get("xGather").toString();
			String yCon = vs.get("yCon").toString();
			String dashboardsortcondition = vs.get("dashboardsortcondition").toString();
			String dashboardsorttype = vs.get("dashboardsorttype").toString();

			String scope = vs.get("scope").toString();
			String dateCon = "";
			// dateCon, startDate, reportTimeType and endDate default to "" when absent;
			// reportTimeType is cast to String, so it must be a string when sent.
			if(vs.get("dateCon")!=null){
				dateCon = vs.get("dateCon").toString();
			}
			String startDate = "";
			if(vs.get("startDate")!=null){
				startDate = vs.get("startDate").toString();
			}
			String reportTimeType ="";
			if(vs.get("reportTimeType")!=null){
				reportTimeType = (String) vs.get("reportTimeType");
			}
			String endDate = "";
			if(vs.get("endDate")!=null){
				endDate = vs.get("endDate").toString();
			}
			//关联对象
			if(vs.get("relatedObjectId")!=null){
				report.setRelatedobjectid(vs.get("relatedObjectId").toString());
				report.setRelatedobjectcolumn(vs.get("relatedObjectColumn").toString());
				report.setRelatedobjectcolumnid(vs.get("relatedObjectColumnId").toString());
			}
//			汇总字段名称
			if(vs.get("gatherField")!= null){
				report.setGatherfield(vs.get("gatherField").toString());
				report.setGatherfieldname(vs.get("gatherFieldName").toString());
			}
			//记录总数
			if(vs.get("totalRecord")!=null){
				report.setTotalrecord(vs.get("totalRecord").toString());
			}
			//横向分组1
			if(vs.get("transverseGroupOne")!=null && !vs.get("transverseGroupOne").equals("") ){
				report.setTransversegroupone(vs.get("transverseGroupOne").toString());
				//分组排序方式
				if(vs.get("transverseSortTypeOne")!=null){
					report.setTransversesorttypeone(vs.get("transverseSortTypeOne").toString());
				}
				//日期处理方式
				if(vs.get("transverseDateTypeOne")!=null){
					report.setTransversedatetypeone(vs.get("transverseDateTypeOne").toString());
				}
			}
			//横向分组2
			if(vs.get("transverseGroupTwo")!=null && !vs.get("transverseGroupTwo").equals("") ){
				report.setTransversegrouptwo(vs.get("transverseGroupTwo").toString());
				//分组排序方式
				if(vs.get("transverseSortTypeTwo")!=null){
					report.setTransversesorttypetwo(vs.get("transverseSortTypeTwo").toString());
				}
				//日期处理方式
				if(vs.get("transverseDateTypeTwo")!=null){
					report.setTransversedatetypetwo(vs.get("transverseDateTypeTwo").toString());
				}
			}
			//横向分组3
			if(vs.get("transverseGroupThree")!=null && !vs.get("transverseGroupThree").equals("") ){
				report.setTransversegroupthree(vs.get("transverseGroupThree").toString());
				//分组排序方式
				if(vs.get("transverseSortTypeThree")!=null){
					report.setTransversesorttypethree(vs.get("transverseSortTypeThree").toString());
				}
				//日期处理方式
				if(vs.get("transverseDateTypeThree")!=null){
					report.setTransversedatetypethree(vs.get("transverseDateTypeThree").toString());
				}
			}
			//纵向分组1
			if(vs.get("lengthwaysGroupOne")!=null && !vs.get("lengthwaysGroupOne").equals("")){
				report.setLengthwaysgroupone(vs.get("lengthwaysGroupOne").toString());
				//分组排序方式
				if(vs.get("lengthwaysSortTypeOne")!=null){
					report.setLengthwayssorttypeone(vs.get("lengthwaysSortTypeOne").toString());
				}
				//日期处理方式
				if(vs.get("lengthwaysDateTypeOne")!=null){
					report.setLengthwaysdatetypeone(vs.get("lengthwaysDateTypeOne").toString());
				}
			}
			//纵向分组2
			if(vs.get("lengthwaysGroupTwo")!=null && !vs.get("lengthwaysGroupTwo").equals("")){
				report.setLengthwaysgrouptwo(vs.get("lengthwaysGroupTwo").toString());
				//分组排序方式
				if(vs.get("lengthwaysSortTypeTwo")!=null){
					report.setLengthwayssorttypetwo(vs.get("lengthwaysSortTypeTwo").toString());
				}
				//日期处理方式
				if(vs.get("lengthwaysDateTypeTwo")!=null){
					report.setLengthwaysdatetypetwo(vs.get("lengthwaysDateTypeTwo").toString());
				}
			}
			report.setName(reportName);
			report.setDescription(description);
			report.setReportfolderid(reportfolderid);
			report.setReporttype(reportType);
			report.setMainobjectid(mainObjectId);
			report.setMainobjectcolumn(mainObjectColumn);
			report.setMainobjectcolumnid(mainObjectColumnId);

			report.setDashboardtype(dashboardType);
			report.setXcon(xCon);
			report.setXgather(xGather);
			report.setYcon(yCon);
			// reportTimeType is saved as datarange.
			report.setDatarange(reportTimeType);

			// Dashboard sort settings are stored only when a dashboard type is chosen; otherwise
			// they stay unset even if sent.
			if(dashboardType!=null && !dashboardType.equals("")){
				report.setDashboardsortcondition(dashboardsortcondition);
				report.setDashboardsorttype(dashboardsorttype);
			}
			report.setScope(scope);
			report.setDatecon(dateCon);
			// Dates are parsed with the yyyy-MM-dd pattern, and an empty string leaves the date
			// unset.
			if(startDate!=null && !startDate.equals("")){
				report.setStartdate(TimeUtil.parseString2Date(startDate,"yyyy-MM-dd"));
			}
			if(endDate!=null && !endDate.equals("")){
				report.setEnddate(TimeUtil.parseString2Date(endDate,"yyyy-MM-dd"));
			}

			// insert receives a fixed prefix and returns the generated report id, which is put
			// under id.
			String id = insert(report, "bac");
			sr.put("id", id);
			sr.setSuccess(true);
		} catch (Exception e) {
			e.printStackTrace();
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
			throw e;
		}
		return sr;
	}

	/**
	 * 更新报表
	 */
	@SuppressWarnings("rawtypes")
	public ServiceResult updateReport(ValueSet vs) throws Exception {
		// Overwrites an existing report's settings; unlike saveReport every key is optional, and
		// the main object id is never changed.
		ServiceResult sr = new ServiceResult();
		try {
			// Each absent key becomes "", so a missing field clears the stored text rather than
			// leaving it as it was.
			String reportId = vs.get("reportId")==null?"":vs.get("reportId").toString();
			TpSysReport report = new TpSysReport();
			String reportName = vs.get("reportName")==null?"":vs.get("reportName").toString();
			String description = vs.get("description")==null?"":vs.get("description").toString();
			String reportfolderid = vs.get("reportfolderid")==null?"":vs.get("reportfolderid").toString();

			String reportType = vs.get("reportType")==null?"":vs.get("reportType").toString();
			String mainObjectColumn = vs.get("mainObjectColumn")==null?"":vs.get("mainObjectColumn").toString();
			String mainObjectColumnId = vs.get("mainObjectColumnId")==null?"":vs.get("mainObjectColumnId").toString();

			String dashboardType = vs.get("dashboardType")==null?"":vs.get("dashboardType").toString();
			String xCon = vs.get("xCon")==null?"":vs.get("xCon").toString();
			String xGather = vs.get("xGather")==null?"":vs.get("xGather").toString();
			String yCon = vs.get("yCon")==null?"":vs.get("yCon").toString();

			String scope = vs.get("scope")==null?"":vs.get("scope").toString();
			String dateCon = vs.get("dateCon")==null?"":vs.get("dateCon").toString();
			String startDate = vs.get("startDate")==null?"":vs.get("startDate").toString();
			String endDate = vs.get("endDate")==null?"":vs.get("endDate").toString();

			String dashboardsortcondition = vs.get("dashboardsortcondition")==null?"":vs.get("dashboardsortcondition").toString();
			String dashboardsorttype = vs.get("dashboardsorttype")==null?"":vs.get("dashboardsorttype").toString();

			String reportTimeType ="";
			if(vs.get("reportTimeType")!=null){
				reportTimeType = (String) vs.get("reportTimeType");
			}
			//关联对象
			if(vs.get("relatedObjectId")!=null){
				report.setRelatedobjectid(vs.get("relatedObjectId").toString());
				report.setRelatedobjectcolumn(vs.get("relatedObjectColumn").toString());
				report.setRelatedobjectcolumnid(vs.get("relatedObjectColumnId").toString());
			}
//			汇总字段名称
			if(vs.get("gatherField")!= null){
				report.setGatherfield(vs.get("gatherField").toString());
				report.setGatherfieldname(vs.get("gatherFieldName").toString());
			}
			//记录总数
			if(vs.get("totalRecord")!=null){
				report.setTotalrecord(vs.get("totalRecord").toString());
			}
			//横向分组1
			if(vs.get("transverseGroupOne")!=null){
				report.setTransversegroupone(vs.get("transverseGroupOne").toString());
				//分组排序方式
				if(vs.get("transverseSortTypeOne")!=null){
					report.setTransversesorttypeone(vs.get("transverseSortTypeOne").toString());
				}
				//日期处理方式
				if(vs.get("transverseDateTypeOne")!=null){
					report.setTransversedatetypeone(vs.get("transverseDateTypeOne").toString());
				}else{
					report.setTransversedatetypeone("");
				}
			}
			//横向分组2
			if(vs.get("transverseGroupTwo")!=null ){
				report.setTransversegrouptwo(vs.get("transverseGroupTwo").toString());
				//分组排序方式
				if(vs.get("transverseSortTypeTwo")!=null){
					report.setTransversesorttypetwo(vs.get("transverseSortTypeTwo").toString());
				}
				//日期处理方式
				if(vs.get("transverseDateTypeTwo")!=null){
					report.setTransversedatetypetwo(vs.get("transverseDateTypeTwo").toString());
				}else{
					report.setTransversedatetypetwo("");
				}
			}
			//横向分组3
			if(vs.get("transverseGroupThree")!=null ){
				report.setTransversegroupthree(vs.get("transverseGroupThree").toString());
				//分组排序方式
				if(vs.get("transverseSortTypeThree")!=null){
					report.setTransversesorttypethree(vs.get("transverseSortTypeThree").toString());
				}
				//日期处理方式
				if(vs.get("transverseDateTypeThree")!=null){
					report.setTransversedatetypethree(vs.get("transverseDateTypeThree").toString());
				}else{
					report.setTransversedatetypethree("");
				}
			}
			//纵向分组1
			if(vs.get("lengthwaysGroupOne")!=null ){
				report.setLengthwaysgroupone(vs.get("lengthwaysGroupOne").toString());
				//分组排序方式
				if(vs.get("lengthwaysSortTypeOne")!=null){
					report.setLengthwayssorttypeone(vs.get("lengthwaysSortTypeOne").toString());
				}
				//日期处理方式
				if(vs.get("lengthwaysDateTypeOne")!=null){
					report.setLengthwaysdatetypeone(vs.get("lengthwaysDateTypeOne").toString());
				}else{
					report.setLengthwaysdatetypeone("");
				}
			}
			//纵向分组2
			if(vs.get("lengthwaysGroupTwo")!=null){
				report.setLengthwaysgrouptwo(vs.get("lengthwaysGroupTwo").toString());
				//分组排序方式
				if(vs.get("lengthwaysSortTypeTwo")!=null){
					report.setLengthwayssorttypetwo(vs.get("lengthwaysSortTypeTwo").toString());
				}
				//日期处理方式
				if(vs.get("lengthwaysDateTypeTwo")!=null){
					report.setLengthwaysdatetypetwo(vs.get("lengthwaysDateTypeTwo").toString());
				}else{
					report.setLengthwaysdatetypetwo("");
				}
			}
			// The id from the ValueSet picks the row; an absent reportId becomes "".
			report.setId(reportId);
			report.setName(reportName);
			report.setDescription(description);
			report.setReportfolderid(reportfolderid);
			report.setReporttype(reportType);
			report.setMainobjectcolumn(mainObjectColumn);
			report.setMainobjectcolumnid(mainObjectColumnId);

			report.setDashboardtype(dashboardType);
			report.setXcon(xCon);
			report.setXgather(xGather);
			report.setYcon(yCon);
			report.setDatarange(reportTimeType);

			// Dashboard sort settings are written only when a dashboard type is given, the same
			// rule as in saveReport.
			if(dashboardType!=null && !dashboardType.equals("")){
				report.setDashboardsortcondition(dashboardsortcondition);
				report.setDashboardsorttype(dashboardsorttype);
			}
			report.setScope(scope);
			report.setDatecon(dateCon);
			// An empty start or end date is written as null, so clearing the date field on the
			// page clears the stored date.
			if(startDate!=null && !startDate.equals("")){
				report.setStartdate(TimeUtil.parseString2Date(startDate,"yyyy-MM-dd"));
			}else {
				report.setStartdate(null);
			}
			if(endDate!=null && !endDate.equals("")){
				report.setEnddate(TimeUtil.parseString2Date(endDate,"yyyy-MM-dd"));
			}else {
				report.setEnddate(null);
			}

			// The entity carries every setting gathered above, the cleared ones included.
			update(report);
			sr.setSuccess(true);
		} catch (Exception e) {
			e.printStackTrace();
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
			throw e;
		}
		return sr;
	}

    /**
     * Returns the fields that can be summed, for the main object and optionally the related one:
     * numeric, score and currency fields plus formula fields whose expression type is N or c, each
     * with a localized label and ordered by that label.
     */
    public ServiceResult queryObjectSummaryFieldList(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();
        String profileId = escapeLiteral(vs.get("profileId").toString());
        // The raw ids are kept only to compare against "activity"; the escaped copies are the ones
        // placed in SQL. relatedObjectId must be present because toString is called on it.
        String objId = vs.get("mainObjectId").toString();
        String relatedobjId = vs.get("relatedObjectId").toString();
        String mainObjectId = escapeLiteral((String) vs.get("mainObjectId"));
        String relatedObjectId = escapeLiteral((String) vs.get("relatedObjectId"));
        // tp_sys_profile_field c appears in the outer FROM list with no join condition, so each
        // field row repeats and distinct folds the repeats back.
        String sql = " select distinct a.id,a.schemefield_name,a.datafield_ref,t1.label_name from tp_sys_schemetable a,tp_sys_profile_field c " +
                "  ,(select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name " +
                "   from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 " +
                "   on t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "'  and t1.type='field' and t1.isdefault='0'  " +
                "  where t0.type='field' and t0.isdefault='1') t1 " +
                "where a.id=t1.relation_id and (a.schemefield_type='N' or a.schemefield_type='SCORE' or " +
                " (a.schemefield_type='Z' and a.expression_type='N') or a.schemefield_type='c' or a.schemefield_type='C' " +
                " or (a.schemefield_type='Z' and a.expression_type='c'))";
        // For the activity object the profile visibility filter is skipped, so every summable
        // field is returned; for other objects fields the profile marks visible=0 are removed.
        if (!objId.equals("activity")) {
            sql += " and a.id not in (select c.field_id from tp_sys_profile_field c where c.obj_id='" + mainObjectId + "' and c.profile_id='" + profileId + "' and visible=0) ";
        }
        // Only the main object's fields that are not deleted remain.
        sql += " and a.schemetable_id='" + mainObjectId + "' and a.is_deleted=0 ";
        sql += "order by t1.label_name ";
        List<Map> list = queryBySQL(sql);
        sr.put("objList", list);
        // The related list is built only for a non-empty related id and goes under relateobjList.
        if (relatedobjId != null && !relatedobjId.equals("")) {
            String relatesql = " select distinct a.id,a.schemefield_name,a.datafield_ref,t1.label_name from tp_sys_schemetable a,tp_sys_profile_field c " +
                    "  ,(select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name " +
                    "   from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 " +
                    "   on t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "'  and t1.type='field' and t1.isdefault='0'  " +
                    "  where t0.type='field' and t0.isdefault='1') t1 " +
                    "where a.id=t1.relation_id and (a.schemefield_type='N' or a.schemefield_type='SCORE' " +
                    " or (a.schemefield_type='Z' and a.expression_type='N') or (a.schemefield_type='Z' and a.expression_type='c') " +
                    " or a.schemefield_type='c' or a.schemefield_type='C')  ";
            if (!relatedobjId.equals("activity")) {
                relatesql += " and a.id not in (select c.field_id from tp_sys_profile_field c where c.obj_id='" + relatedObjectId + "' and c.profile_id='" + profileId + "' and visible=0) ";
            }
            relatesql += " and a.schemetable_id='" + relatedObjectId + "'  and a.is_deleted=0 ";
            relatesql += "order by t1.label_name ";
            List<Map> relatelist = queryBySQL(relatesql);
            sr.put("relateobjList", relatelist);
        }
        sr.setSuccess(true);
        return sr;
    }

    /**
     * Returns the date and datetime fields (types D and F, and formula fields with those
     * expression types) of the main and related objects with localized labels and the owning
     * table's name.
     */
    public ServiceResult queryObjectDateFieldList(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();
        String profileId = escapeLiteral(vs.get("profileId").toString());
        String objId = vs.get("mainObjectId").toString();
        String relatedobjId = vs.get("relatedObjectId").toString();
        String mainObjectId = escapeLiteral((String) vs.get("mainObjectId"));
        String relatedObjectId = escapeLiteral((String) vs.get("relatedObjectId"));
        // Joining tp_sys_object d adds schemetable_name so the caller can tell which object each
        // date field belongs to.
        String sql = " select distinct a.id,a.schemefield_name,a.datafield_ref,t1.label_name,d.schemetable_name  from tp_sys_schemetable a,tp_sys_profile_field c,tp_sys_object d " +
                "  ,(select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name " +
                "   from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 " +
                "   on t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "'  and t1.type='field' and t1.isdefault='0'  " +
                "  where t0.type='field' and t0.isdefault='1') t1 " +
                "where a.id=t1.relation_id and (a.schemefield_type='D' or a.schemefield_type='F' or (a.schemefield_type='Z' and (a.expression_type='D' or a.expression_type='F'))) " +
                " and a.schemetable_id=d.id ";
        if (!objId.equals("activity")) {
            sql += "and a.id not in (select c.field_id from tp_sys_profile_field c where c.obj_id='" + mainObjectId + "' and c.profile_id='" + profileId + "' and visible=0) ";
        }
        sql += "and a.schemetable_id='" + mainObjectId + "' and a.is_deleted=0 ";
        sql += "order by t1.label_name ";
        List<Map> list = queryBySQL(sql);
        sr.put("objList", list);
        // As in the other field lists, the related query runs only for a non-empty related id.
        if (relatedobjId != null && !relatedobjId.equals("")) {
            String relatesql = " select distinct a.id,a.schemefield_name,a.datafield_ref,t1.label_name,d.schemetable_name  from tp_sys_schemetable a,tp_sys_profile_field c,tp_sys_object d " +
                    " ,(select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name " +
                    "   from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 " +
                    "   on t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "'  and t1.type='field' and t1.isdefault='0'  " +
                    "  where t0.type='field' and t0.isdefault='1') t1 " +
                    "where a.id=t1.relation_id and (a.schemefield_type='D' or a.schemefield_type='F' or (a.schemefield_type='Z' and (a.expression_type='D' or a.expression_type='F'))) " +
                    " and a.schemetable_id=d.id ";
            if (!relatedobjId.equals("activity")) {
                relatesql += "and a.id not in (select c.field_id from tp_sys_profile_field c where c.obj_id='" + relatedObjectId + "' and c.profile_id='" + profileId + "' and visible=0) ";
            }
            relatesql += "and a.schemetable_id='" + relatedObjectId + "' and a.is_deleted=0 ";
            relatesql += "order by t1.label_name ";
            List<Map> relatelist = queryBySQL(relatesql);
            sr.put("relateobjList", relatelist);
        }
        sr.setSuccess(true);
        return sr;
    }

    /**
     * Returns the columns that can be shown in a report: every field except types J, A and IMG,
     * with label, column name, type and owning table name, plus the currency setup rows.
     */
    public ServiceResult queryObjectFieldList(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();
        String profileId = escapeLiteral(vs.get("profileId").toString());
        String objId = vs.get("mainObjectId").toString();
        String mainObjectId = escapeLiteral((String) vs.get("mainObjectId"));
        String relatedObjectId = escapeLiteral((String) vs.get("relatedObjectId"));
        // The currency setup rows are returned as they are under muticurrencyList so the page can
        // tell which currency columns to offer.
        String muticurrencysql = "select * from tp_sys_currency_setup ";
        List<Map> muticurrencylist = queryBySQL(muticurrencysql);
        sr.put("muticurrencyList", muticurrencylist);
        String sql = "select distinct a.id,t1.label_name,a.datafield_ref,c.schemetable_name,a.schemefield_type,a.schemefield_name from tp_sys_schemetable a,tp_sys_object c " +
                "  ,(select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name " +
                "   from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 " +
                "   on t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "'  and t1.type='field' and t1.isdefault='0'  " +
                "  where t0.type='field' and t0.isdefault='1') t1 " +
                "where a.id=t1.relation_id and a.schemefield_type !='J' and a.schemefield_type !='A' and a.schemetable_id=c.id ";
        if (!objId.equals("activity")) {
            sql += " and a.id not in (select c.field_id from tp_sys_profile_field c where c.obj_id='" + mainObjectId + "' and c.profile_id='" + profileId + "' and visible=0) ";
        }
        // The main object's fields are limited to non-deleted ones, with image fields left out.
        sql += " and a.schemetable_id='" + mainObjectId + "' and a.is_deleted=0 and a.schemefield_type!='IMG' ";
        sql += "order by t1.label_name ";
        List<Map> list = queryBySQL(sql);
        sr.put("objList", list);
        // The order of tests matters only for reading: a null related id passes the "" test and is
        // then stopped by the null test.
        if (!"".equals((String) vs.get("relatedObjectId")) && ((String) vs.get("relatedObjectId") != null)) {
            String relatesql = "select distinct a.id,t1.label_name,a.datafield_ref,c.schemetable_name,a.schemefield_type,a.schemefield_name from tp_sys_schemetable a,tp_sys_object c " +
                    "  ,(select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name " +
                    "   from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 " +
                    "   on t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "'  and t1.type='field' and t1.isdefault='0'  " +
                    "  where t0.type='field' and t0.isdefault='1') t1 " +
                    "where a.id=t1.relation_id and a.schemefield_type !='J' and a.schemefield_type !='A' and a.schemetable_id=c.id";
            if (!vs.get("relatedObjectId").equals("activity")) {
                relatesql += " and a.id not in (select c.field_id from tp_sys_profile_field c where c.obj_id='" + relatedObjectId + "' and c.profile_id='" + profileId + "' and visible=0)  ";
            }
            // The related object's own name field is left out of its list, as are image fields.
            relatesql += " and a.schemetable_id='" + relatedObjectId + "' and a.schemefield_name!='name' and a.schemefield_type!='IMG'  and a.is_deleted=0 ";
            relatesql += "order by t1.label_name ";
            List<Map> relatelist = queryBySQL(relatesql);
            sr.put("relateobjList", relatelist);
        }
        sr.setSuccess(true);
        return sr;
    }

    /**
     * Returns every non-deleted field except types J and A, with label, column name, owning table
     * and type, for choosing summary (grouping) fields.
     */
    public ServiceResult queryHzFieldList(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();
        String profileId = escapeLiteral(vs.get("profileId").toString());
        String objId = vs.get("mainObjectId").toString();
        String relatedobjId = vs.get("relatedObjectId").toString();
        String mainObjectId = escapeLiteral((String) vs.get("mainObjectId"));
        String relatedObjectId = escapeLiteral((String) vs.get("relatedObjectId"));
        // No table join is needed here because schemetable_id comes from the field row itself.
        String sql = "select distinct a.id,t1.label_name,a.schemefield_name,a.schemetable_id,a.schemefield_type from tp_sys_schemetable a,tp_sys_profile_field c " +
                " ,(select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name " +
                "   from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 " +
                "   on t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "'  and t1.type='field' and t1.isdefault='0'  " +
                "  where t0.type='field' and t0.isdefault='1') t1 " +
                "where a.id=t1.relation_id  and a.schemefield_type!='J' and a.schemefield_type!='A'  ";
        if (!objId.equals("activity")) {
            sql += " and a.id not in (select c.field_id from tp_sys_profile_field c where c.obj_id='" + mainObjectId + "' and c.profile_id='" + profileId + "' and visible=0) ";
        }
        sql += " and a.schemetable_id='" + mainObjectId + "' and a.is_deleted=0 ";
        sql += "order by t1.label_name ";
        List<Map> list = queryBySQL(sql);
        sr.put("objList", list);
        if (!"".equals((String) vs.get("relatedObjectId")) && ((String) vs.get("relatedObjectId") != null)) {
            String relatesql = "select distinct a.id,t1.label_name,a.schemefield_name,a.schemetable_id,a.schemefield_type from tp_sys_schemetable a,tp_sys_profile_field c " +
                    " ,(select t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name " +
                    "   from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1 " +
                    "   on t0.relation_id=t1.relation_id and t1.country='" + LocalUtils.getCurrentLanguage() + "'  and t1.type='field' and t1.isdefault='0'  " +
                    "  where t0.type='field' and t0.isdefault='1') t1 " +
                    "where a.id=t1.relation_id  and a.schemefield_type!='J' and a.schemefield_type!='A' ";
            if (!relatedobjId.equals("activity")) {
                relatesql += " and a.id not in (select c.field_id from tp_sys_profile_field c where c.obj_id='" + relatedObjectId + "' and c.profile_id='" + profileId + "' and visible=0) ";
            }
            // The related object's name field is left out of its list, matching
            // queryObjectFieldList.
            relatesql += " and a.schemetable_id='" + relatedObjectId + "' and a.schemefield_name!='name' and a.is_deleted=0 ";
            relatesql += "order by t1.label_name ";
            List<Map> relatelist = queryBySQL(relatesql);
            sr.put("relateobjList", relatelist);
        }
        sr.setSuccess(true);
        return sr;
    }

    /**
     * Delegates to QueryUtilService.getGroupFieldLabel with the two object ids and the five
     * grouping fields, each read with a cast so an absent key passes null.
     */
    public ServiceResult queryGroupFieldLabel(ValueSet vs) throws Exception {
        ServiceResult sr = new ServiceResult();
        QueryUtilService qs = new QueryUtilService();

        sr.put("objList", qs.getGroupFieldLabel((String) vs.get("mainObjectId"), (String) vs.get("relatedObjectId"), (String) vs.get("transverseGroupOne"), (String) vs.get("transverseGroupTwo"),
                (String) vs.get("transverseGroupThree"), (String) vs.get("lengthwaysGroupOne"), (String) vs.get("lengthwaysGroupTwo")));
        sr.setSuccess(true);
        return sr;
    }

    /**
     * Doubles each single quote so a value can sit inside a SQL string literal, for example a'b
     * becomes a''b; null is returned as null, which concatenation then turns into the text null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 
     * 对象报表：查询表格运行结果
     */
    public ServiceResult runTabularReport(ValueSet vs) throws Exception {
        // Runs a tabular report: selects the chosen columns, lookup names and, with multiple
        // currencies, base columns from the main query (joined to the related one), applies
        // reportCondition, caps the list at 2000 rows, counts all matching rows, and for activity
        // also resolves related record names.
        ServiceResult sr=new ServiceResult();
        QueryUtils qu=new QueryUtils();
        QueryUtilService qs=new QueryUtilService();
        QueryWidget qw=new QueryWidget();
        // DBMan and QueryWidget together produce the per-object query text for this user; it is
        // requested again for every SQL built below.
        DBMan dbman=new DBMan(vs.getUserInfo());
        HttpServletRequest request=this.getRequest();
        ConditionUtilsService cus=new ConditionUtilsService(vs.getUserInfo());
        // mainObjectId, relatedObjectId, mainObjectColumn, reportId, scope, startDate and endDate
        // are all required because toString is called on each.
        String mainObjectId=vs.get("mainObjectId").toString();//主对象
        String relatedObjectId=vs.get("relatedObjectId").toString();//相关对象
        String mainObjectColumn=vs.get("mainObjectColumn").toString();//主对象列表记录
        String reportId=vs.get("reportId").toString();//自定义报表记录Id
        String scope=vs.get("scope").toString();//查看范围
        //最近日期
        String dateCon="";
        // dateCon is the date column that reportCondition compares startDate and endDate against;
        // it stays "" when not sent.
        if(vs.get("dateCon")!=null && !vs.get("dateCon").equals("")){
            dateCon=vs.get("dateCon").toString();
        }
        String startDate=vs.get("startDate").toString();//开始日期
        String endDate=vs.get("endDate").toString();//结束日期
        
        //只有字段的值需要排序时才传过来
        String sortbyfield="";
        String titlesorttype="";
        // sortbyfield arrives as "name-type" only when the user sorts by a column header;
        // titlesorttype is then required as the direction.
        if (vs.get("sortbyfield")!=null && !vs.get("sortbyfield").equals("")){
            sortbyfield=vs.get("sortbyfield").toString();
            titlesorttype=vs.get("titlesorttype").toString();
        }
      String userid=vs.getUserInfo().getUserId();
        List<Map> relatefieldlist=new ArrayList<Map>();
        String sec="";
        //自定义条件
        String condition="";
        if(reportId!=null&&!reportId.equals("")){
            condition=cus.getWhereSQLFromConditions(reportId, mainObjectId);
        }else{
            if(request.getParameter("conditionVals")!=null&&!request.getParameter("conditionVals").equals("null")&& !request.getParameter("conditionVals").equals("")){
                List<TpSysCondition> conditionList=cus.getConditionListFromConditionVals(mainObjectId, relatedObjectId);
                condition=cus.generateConditions(conditionList, null);
            }
        }

      // For activity a ready-made predicate is used; for other objects getLimitSQL's text is later
      // placed inside t0.id in (...).
      if(!mainObjectId.equals("activity")){
          sec=SecurityService.getIntance().getLimitSQL(mainObjectId, userid);
      }else{
          sec=SecurityService.getIntance().getActiveListDataCondition();
      }
        
        //面板列表展示字段值
        String[] field=mainObjectColumn.split(",");
        String flag="";
        // flag "1" makes queryLookupFieldValue look lookup names up in the schema table instead of
        // deriving them from the entries.
        if(mainObjectColumn.contains("belongtoid")){
          flag="1";  //标记主对象列表字段中是否包含belongtoid
        }else{
          flag="0";
        }
      //判断雲是否开启多货币
      boolean ismutiplecurrency = checkMutipleCurrency(userid);
        // vsql is either "" or begins with a comma, so it can be appended straight after the
        // column list.
        String vsql=queryLookupFieldValue(field,mainObjectId,flag);
        String vfiled="";
        String lookupmutifields="";
        // Columns are joined with commas, and currency columns get a base twin when multiple
        // currencies are on: for t0.name-S,t0.amount-c the result is
        // t0.name,t0.amount,t0.amountbase. Z and C entries must carry the third part, since it is
        // read whenever the second part matches.
        for(int i=0;i<field.length;i++){
            if(i!=field.length-1){
                vfiled=vfiled+field[i].split("-")[0]+",";
              if (ismutiplecurrency){
                  if ("c".equals(field[i].split("-")[1])){
                      vfiled=vfiled+field[i].split("-")[0]+"base,";
                  }else if ("Z".equals(field[i].split("-")[1])&&"c".equals(field[i].split("-")[2])){
                      vfiled=vfiled+field[i].split("-")[0]+"base,";
                  }else if ("C".equals(field[i].split("-")[1])&&"c".equals(field[i].split("-")[2])){
                      vfiled=vfiled+field[i].split("-")[0]+"base,";
                  }
              }
            }else{
                vfiled=vfiled+field[i].split("-")[0];
              if (ismutiplecurrency){
                  if ("c".equals(field[i].split("-")[1])){
                      vfiled=vfiled+","+field[i].split("-")[0]+"base ";
                  }else if ("Z".equals(field[i].split("-")[1])&&"c".equals(field[i].split("-")[2])){
                      vfiled=vfiled+","+field[i].split("-")[0]+"base ";
                  }else if ("C".equals(field[i].split("-")[1])&&"c".equals(field[i].split("-")[2])){
                      vfiled=vfiled+","+field[i].split("-")[0]+"base ";
                  }
              }
                
            }
            // Multi-select lookups (type MR) are collected by bare name, with any alias removed,
            // so t0.tags-MR adds 'tags' to the quoted list used later to load their schema rows.
            if("MR".equals(field[i].split("-")[1])) {
              String apiname=field[i].split("-")[0];
              if (apiname.indexOf(".")!=-1){
                apiname=apiname.substring(apiname.indexOf(".")+1);
              }
              if ("".equals(lookupmutifields)){
                  lookupmutifields = lookupmutifields + "'" + apiname + "'";
              }else {
                  lookupmutifields = lookupmutifields + ",'" + apiname + "'";
              }
            }
        }
        // The related object's lookup field on the main object is what links t0 to t1; only the
        // first such field is used.
        if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")) {
            String sql="select schemefield_name from tp_sys_schemetable where schemetable_id='"+mainObjectId+"' and lookup_obj='"+relatedObjectId+"' ";
            relatefieldlist=queryBySQL(sql);
        }

        //最后添加货币字段
        if(vfiled.indexOf("t0.currency") == -1 && !"activity".equals(mainObjectId)) {
          vfiled = vfiled + ",t0.currency as currency";
        }
        // Produces select t0.id,<columns><lookup names> from (<main query>) t0.
        String sql="select t0.id,"+vfiled+vsql+" from (";
        sql=sql+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(),mainObjectId,null,false)+") t0" ;
        if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")) {
            sql=sql+",("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(),relatedObjectId,null,false)+") t1" ;
        }
        sql=sql+" where  1=1 ";

        // The (+) marks an outer join on t1, so main rows with no related record still appear,
        // with empty related columns.
        if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined") && relatefieldlist!=null && relatefieldlist.size()>0) {
          sql=sql+" and t0."+relatefieldlist.get(0).get("schemefieldName")+"=t1.id(+)  " ;
        }

      // reportCondition supplies scope, permission, date range and saved or page conditions, in
      // that order.
      sql=sql+reportCondition(vs.getUserInfo(),scope,mainObjectId,relatedObjectId,sec,startDate,dateCon,endDate,reportId);


        // rownum is applied before any ORDER BY that follows, so the list holds at most 2000 rows
        // and the sort orders only those rows.
        sql=sql+" and rownum<2001 ";
        // Lookup types Y and M sort on the companion name column, so t0.accountid-Y gives order by
        // t0.accountidccname followed by the direction.
        if(sortbyfield!=null && !sortbyfield.equals("") && !sortbyfield.equals("undefined")){
            if(!sortbyfield.split("-")[1].equals("Y") && !sortbyfield.split("-")[1].equals("M")) {
                sql=sql+"order by "+sortbyfield.split("-")[0]+" "+titlesorttype+" " ;
            }else{
                sql=sql+"order by "+sortbyfield.split("-")[0]+"ccname "+titlesorttype+" " ;
            }
        }

      List<Map> list=queryBySQL(sql);
      sr.put("objList", list);

      // Names for multi-select lookups are filled into the rows in place; a failure there is only
      // printed, and the rows keep their raw ids.
      if (lookupmutifields!=null && !"".equals(lookupmutifields)){
          List<TpSysSchemetable> lookupmuilist=query(TpSysSchemetable.class,"schemefieldName in ("+lookupmutifields+") and (schemetableId ='"+mainObjectId+"' or schemetableId ='"+relatedObjectId+"') ");
          try{
              doLookupMuti(list, lookupmuilist);
          } catch (Exception ex){
              ex.printStackTrace();
          }
      }
        // The count uses the same sources, join and conditions but no row cap, so zjrecord can
        // exceed the 2000 rows listed.
        String totalsql="select count(t0.id) as zjrecord from (";
        totalsql=totalsql+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(),mainObjectId,null,false)+") t0" ;
        if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")) {
            totalsql=totalsql+",("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(),relatedObjectId,null,false)+") t1" ;
        }
        totalsql=totalsql+" where  1=1 ";
        if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined") && relatefieldlist!=null && relatefieldlist.size()>0) {
            totalsql=totalsql+" and t0."+relatefieldlist.get(0).get("schemefieldName")+"=t1.id(+)  " ;
        }
        totalsql=totalsql+reportCondition(vs.getUserInfo(),scope,mainObjectId,relatedObjectId,sec,startDate,dateCon,endDate,reportId);

        List<Map> totallist=queryBySQL(totalsql);
        sr.put("totalList", totallist);
        // Activities point at records of several objects through relateobj (an object prefix) and
        // relate_id, so their names are fetched per object with one union all query.
        if(mainObjectId.equals("activity")){
            String link="";
            String link1="";
       // Gets the distinct prefixes of activities that match the report's conditions.
       String relateobjsql="select distinct relateobj from tp_sys_task t0 where  is_deleted='0' and relateobj is not null and relate_id is not null " ;
       relateobjsql=relateobjsql+reportCondition(vs.getUserInfo(),scope,mainObjectId,relatedObjectId,sec,startDate,dateCon,endDate,reportId);
        List<Map> relateobjlist=queryBySQL(relateobjsql);
        if(relateobjlist!=null && relateobjlist.size()>0){
            // Then gets every distinct (relate_id, relateobj) pair under the same conditions.
            String relateidsql="select distinct relate_id,relateobj from tp_sys_task t0 where  is_deleted='0' and relateobj is not null and relate_id is not null " ;
            relateidsql = relateidsql + reportCondition(vs.getUserInfo(),scope,mainObjectId, relatedObjectId,sec,startDate,dateCon,endDate,reportId);
            List<Map> relateidlist = queryBySQL(relateidsql);
            if(relateobjlist != null && relateobjlist.size()>0) {
                // For prefixes p1 and p2 the text becomes select id,name from (select id,name from
                // <p1 table> where id in ('a','b')) union all (select id,name from <p2 table>
                // where id in ('c')); each pair is matched to its prefix by comparing relateobj.
                String relatenamesql="select id,name from ";
                for(int i =0;i<relateobjlist.size(); i++) {
                    Map relateobjrecord = relateobjlist.get(i);
                    if(i!=relateobjlist.size()-1){
                        link=" union all ";
                        // getTableNameByPrefix turns the stored prefix into the table to read
                        // names from.
                        relatenamesql =relatenamesql+"(select id,name from "+qs.getTableNameByPrefix(relateobjrecord.get(qu.parseFieldNameAL("relateobj")).toString())+" where id in ('";
                        for(int j =0;j<relateidlist.size(); j++) {
                            Map relateidrecord = relateidlist.get(j);
                            if(relateidrecord.get(qu.parseFieldNameAL("relateobj"))!=null && relateidrecord.get(qu.parseFieldNameAL("relateobj")).equals(relateobjrecord.get(qu.parseFieldNameAL("relateobj")))){
                                if(j!=relateidlist.size()-1){
                                    link1="','";
                                    relatenamesql =relatenamesql+(relateidrecord.get(qu.parseFieldNameAL("relate_id")))+link1;
                                }else{
                                    relatenamesql =relatenamesql+(relateidrecord.get(qu.parseFieldNameAL("relate_id")));
                                }
                            }
                        }
                        // Every group but the last ends with union all, so the last group closes
                        // the statement.
                        relatenamesql =relatenamesql+"'))"+link;
                    }else{
                        relatenamesql =relatenamesql+"(select id,name from "+qs.getTableNameByPrefix(relateobjrecord.get(qu.parseFieldNameAL("relateobj")).toString())+" where id in ('";
                        for(int j =0;j<relateidlist.size(); j++) {
                            Map relateidrecord = relateidlist.get(j);
                            if(relateidrecord.get(qu.parseFieldNameAL("relateobj"))!=null && relateidrecord.get(qu.parseFieldNameAL("relateobj")).equals(relateobjrecord.get(qu.parseFieldNameAL("relateobj")))){
                                if(j!=relateidlist.size()-1){
                                    link1="','";
                                    relatenamesql =relatenamesql+(relateidrecord.get(qu.parseFieldNameAL("relate_id")))+link1;
                                }else{
                                    relatenamesql =relatenamesql+(relateidrecord.get(qu.parseFieldNameAL("relate_id")));
                                }
                            }
                        }
                        relatenamesql =relatenamesql+"'))";
                    }
                }
                // The names come back as id and name rows under relatenameList for the page to
                // match against relate_id.
                List<Map> relatenamelist=queryBySQL(relatenamesql);
                sr.put("relatenameList", relatenamelist);
            }
        }
        }

        // With at least one enabled currency setup, the user's currency is returned under
        // muticurrency; any error here is printed and does not stop the result.
        try {
            //查询多货币是否开启
            List<Map> mutiplecurrencys = queryBySQL("select * from tp_sys_currency_setup p where p.enable_currency='1'");
            if (mutiplecurrencys.size() > 0) {
                List<Map> users = queryBySQL("select currency from tp_sys_user   where id='"+vs.getUserInfo().getUserId()+"'");
                if (users.size() > 0) {
                    // Concatenating "" turns the value into a String, so a null currency is
                    // returned as the text null.
                    sr.put("muticurrency", users.get(0).get("currency")+"".trim());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        sr.setSuccess(true);
        return sr;
    }
  /**
   * 多选查找字段：根据记录中的id查询对应的名称，写入记录的 字段名+"name" 中
   * @param listObj 查询结果记录集合
   * @param fieldList 字段定义
   */
  public void doLookupMuti(List<Map > listObj, List<TpSysSchemetable> fieldList) {
    // Works in four passes: keep the MR field definitions, map each field to its lookup table's
    // name, gather every id used per field across the rows, then query names and write them back
    // into each row.
    String objids = "(";
    //存放字段的api
    Map<String,String> mutifiledmap=new HashMap<>();
    // Only MR definitions count; the map goes from field name to the object id it looks up, and
    // the ids are gathered into a quoted list such as ('o1','o2',.
    for(TpSysSchemetable sch:fieldList) {
        if ("MR".equals(sch.getSchemefieldType())) {
          mutifiledmap.put(sch.getSchemefieldName(),sch.getLookupObj());
            objids +="'"+ sch.getLookupObj()+"',";
        }
    }
    // The trailing comma is cut before the closing bracket is added; with no MR field the text is
    // "()" but the map is empty and nothing more runs.
    if(objids.indexOf(",")!=-1) {
        objids = objids.substring(0, objids.lastIndexOf(","));
    }
    objids += ")";
    if (mutifiledmap.keySet().size()>0){
        //获取对象的name
        List<TpSysObject> objs = query(TpSysObject.class,"id in"+objids);
        // Each field's object id is replaced by that object's schemetableName, the table later
        // read for names; an id with no matching object is left as it is.
        for (String key :mutifiledmap.keySet()){
            for (TpSysObject tp:objs){
                if (tp.getId().equals(mutifiledmap.get(key))){
                    mutifiledmap.put(key,tp.getSchemetableName());
                    break;
                }
            }
        }
        //遍历所有字段的值
        Map<String,List<String>> dtatamap=new HashMap<>();
        // Gathers, per field, every id in every row; values are ';'-separated, so "a;b" and "b"
        // give [a, b, b], with duplicates kept.
        for (Map m:listObj){
            for(String key:mutifiledmap.keySet()){
                // Rows lacking the field, or holding null or "" for it, add nothing.
                if(m.containsKey(key)&&m.get(key)!=null&&!"".equals(m.get(key))){
                    String strsplit=m.get(key)+"";
                    String [] strarray = strsplit.split(";");
                    List<String> dtlist=null;
                    if (dtatamap.containsKey(key)){
                        dtlist=dtatamap.get(key);
                    }else {
                        dtlist=new ArrayList<>();
                    }
                    for (String str:strarray){
                        dtlist.add(str);
                    }
                    dtatamap.put(key,dtlist);
                }
            }
        }
      //查询所有字段值对应的名称
      Map<String,List<Map>> namevaluemap=new HashMap<>();
        for (String key :dtatamap.keySet()){
            if (dtatamap.get(key).size()>0){
                List<String> strlist = dtatamap.get(key);
                // Builds (id in ('x','y',...)) for one field, split into groups of at most 901 ids
                // joined with or.
                String instancestr = "(id in (";
                for(int i=0;i<strlist.size();i++){
                    String his=strlist.get(i);
                    instancestr+="'"+his+"',";
                    // After index 900, 1800 and so on, the open group is closed and or id in( '1',
                    // starts the next; the filler literal keeps the new group non-empty when the
                    // list ends exactly at a break, as with 901 ids.
                    if(i%900==0 && i!=0) {
                        instancestr = instancestr.substring(0, instancestr.lastIndexOf(","));
                        instancestr+=") or id in( '1', ";
                    }
                }
                // Drops the last comma before both brackets are closed.
                instancestr=instancestr.substring(0,instancestr.lastIndexOf(","));
                instancestr+="))";
              List<Map> namefields=null;
                if (namevaluemap.containsKey(key)){
                    namefields=namevaluemap.get(key);
                }else {
                    namefields=new ArrayList<>();
                }
                // Names are read only from rows with is_deleted '0', so ids of deleted records get
                // no name.
                namefields.addAll(queryBySQL("select id,name from "+mutifiledmap.get(key)+" where is_deleted='0' and "+instancestr));
              namevaluemap.put(key,namefields);
            }
        }

        // Writes the names back under the field name plus "name", for example tags to tagsname.
        for (Map m:listObj){
            for(String key:namevaluemap.keySet()){
                if(m.containsKey(key)&&m.get(key)!=null&&!"".equals(m.get(key))){
                    String strsplit=m.get(key)+"";
                    String [] strarray = strsplit.split(";");
                    String namevalue="";
                    List<Map> namevalues=namevaluemap.get(key);
                    // Names follow the order of ids in the row and each ends with ';', so "a;b"
                    // becomes "A;B;"; ids with no live record are skipped.
                    for (String s:strarray){
                        for (Map n:namevalues){
                            if (s.equals(n.get("id"))){
                                namevalue=namevalue+n.get("name")+";";
                                break;
                            }
                        }
                    }
                    m.put(key+"name",namevalue);
                }
            }
        }
    }

  }
              
    
/**
 * 查询列表记录的格式化（按年）
 */
FieldAdapter adapter=new FieldAdapter() {
    // Formats a date value as a four-digit year for grouped display; registered for groupings
    // whose date type is year.
    @Override
    public Object convertValue(Object val){
        // null and "" give null; any other value must be a Date or a Number of milliseconds, the
        // only kinds DateFormat.format(Object) accepts.
        if(val != null && !val.equals("")){
            // A new formatter per call keeps SimpleDateFormat's mutable state from being shared
            // between threads.
            SimpleDateFormat sf=new SimpleDateFormat("yyyy");
            Object val_=sf.format(val);
            return val_;
        }
        return null;
    }
};

/**
 * 查询列表记录的格式化（按年月）
 */
FieldAdapter adapter1=new FieldAdapter() {
    // Formats a date as year and month (yyyy-MM) for groupings whose date type is month.
    @Override
    public Object convertValue(Object val){
        if(val != null && !val.equals("")){
            // Same null and "" handling as the year adapter, with a fresh formatter each call.
            SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM");
            Object val_=sf.format(val);
            return val_;
        }
        return null;
    }
};

/**
 * 查询列表记录的格式化（按年月日）
 */
FieldAdapter adapter2=new FieldAdapter() {
    // Formats a date as year, month and day for groupings with any other date type, which the run
    // methods treat as daily.
    @Override
    public Object convertValue(Object val){
        if(val != null && !val.equals("")){
            // The pattern matches the yyyy-mm-dd to_char used in the grouping SQL, so formatted
            // values line up with the grouped keys.
            SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd");
            Object val_=sf.format(val);
            return val_;
        }
        return null;
    }
};

/**
 * Instance-level registry that the summary and matrix runs fill with each grouping field and, for
 * date groupings, the adapter matching its granularity.
 */
FieldConfig configs=new FieldConfig();

	//查询报表
	public ServiceResult runSummaryReport(ValueSet vs) throws Exception {

		// Runs a summary report: one grouped query per transverse grouping (up to three, each
		// nesting the earlier ones), optional dashboard and legend queries per grouping, then
		// capped detail rows, a total count and activity names.
		ServiceResult sr = new ServiceResult();
		new QueryUtils();
		
		QueryUtilService qs = new QueryUtilService();
		QueryWidget qw = new QueryWidget();
		DBMan dbman = new DBMan(vs.getUserInfo());
		// ConditionUtilsService is built for this user and is used for the stored and page
		// conditions.
		ConditionUtilsService cus = new ConditionUtilsService(vs.getUserInfo());
		HttpServletRequest request = getRequest();
		
		// Every key defaults to "" when absent, so unlike the tabular and matrix runs no key is
		// required to read the inputs.
		String mainObjectId = vs.get("mainObjectId") == null ? "" : vs.get("mainObjectId").toString();
		String relatedObjectId = vs.get("relatedObjectId")==null?"":vs.get("relatedObjectId").toString();
		String mainObjectColumn = vs.get("mainObjectColumn") == null ? "" : vs.get("mainObjectColumn").toString();
		String gatherField = vs.get("gatherField") == null ? "" : vs.get("gatherField").toString();
		String totalRecord = vs.get("totalRecord") == null ? "" : vs.get("totalRecord").toString();
		String transverseGroupOne = vs.get("transverseGroupOne") == null ? "" : vs.get("transverseGroupOne").toString();
		String transverseGroupTwo = vs.get("transverseGroupTwo") == null ? "" : vs.get("transverseGroupTwo").toString();
		String transverseGroupThree = vs.get("transverseGroupThree") == null ? "" : vs.get("transverseGroupThree").toString();
		String transverseSortTypeOne = vs.get("transverseSortTypeOne") == null ? "" : vs.get("transverseSortTypeOne").toString();
		String transverseSortTypeTwo = vs.get("transverseSortTypeTwo") == null ? "" : vs.get("transverseSortTypeTwo").toString();
		String transverseSortTypeThree = vs.get("transverseSortTypeThree") == null ? "" : vs.get("transverseSortTypeThree").toString();
		String reportId = vs.get("reportId")==null?"":vs.get("reportId").toString();
		String scope = vs.get("scope")==null?"":vs.get("scope").toString();
		String dateCon ="";
		// dateCon stays "" unless sent with a value.
		if(vs.get("dateCon")!=null&&!vs.get("dateCon").equals("")){
			dateCon = vs.get("dateCon").toString();
		}
		String startDate = vs.get("startDate")==null?"":vs.get("startDate").toString();
		String endDate = vs.get("endDate")==null?"":vs.get("endDate").toString();
		String transverseDateTypeOne = vs.get("transverseDateTypeOne")==null?"":vs.get("transverseDateTypeOne").toString();
		String transverseDateTypeTwo = vs.get("transverseDateTypeTwo")==null?"":vs.get("transverseDateTypeTwo").toString();
		String transverseDateTypeThree = vs.get("transverseDateTypeThree")==null?"":vs.get("transverseDateTypeThree").toString();
		String dashboardType = "";
		if(vs.get("dashboardType")!=null){
			dashboardType = vs.get("dashboardType").toString();
		}
		String yCon = vs.get("yCon")==null?"":vs.get("yCon").toString();
		String dashboardsortcondition = vs.get("dashboardsortcondition")==null?"":vs.get("dashboardsortcondition").toString();
		String dashboardsorttype = vs.get("dashboardsorttype")==null?"":vs.get("dashboardsorttype").toString();
		String xGather = vs.get("xGather")==null?"":vs.get("xGather").toString();
		String xCon = vs.get("xCon")==null?"":vs.get("xCon").toString();
		String sortbyfield = "";
		String titlesorttype="";
		// titlesorttype is read only when sortbyfield is set, and is then required.
		if(vs.get("sortbyfield")!=null&&!vs.get("sortbyfield").equals("")){
			sortbyfield = vs.get("sortbyfield").toString();
			titlesorttype =vs.get("titlesorttype").toString();
		}
	
		// The user id picks data permissions, the multi-currency check and each QueryWidget query.
		String userid = vs.getUserInfo().getUserId();
		String hzcondition = "";
		String link = ",";
		String dateonesql = "";
		String datetwosql = "";
		String datethreesql = "";
		String dataonesql = "";
		String datatwosql = "";
		String datathreesql = "";
		String dashboardhzsql = "";
		String dategathersql = "";
		List<Map> relatefieldlist = new ArrayList<Map>();
		
		
		String sec = "";//数据权限
		
		String condition ="";//查询条件
		//如果传报表Id则是报表查询，否则为新筛选查询
		if(reportId!=null&&!reportId.equals("")){
			condition = cus.getWhereSQLFromConditions(reportId,mainObjectId);		
		}else{
			if(request.getParameter("conditionVals")!=null&&!request.getParameter("conditionVals").equals("null")&&!request.getParameter("conditionVals").equals("")){
				condition =cus.generateConditions(cus.getConditionListFromConditionVals(mainObjectId,relatedObjectId),null);
			}

		}
	

		//汇总字段条件
		try {
			//在表头d多个汇总取值的字段
			if(gatherField!=null&&!gatherField.equals("")){
				String hzfield[] = gatherField.split(",");
				for(int i = 0; i < hzfield.length; i++){//中间有逗号
					if(i!=hzfield.length-1){
						hzcondition = hzcondition+link;
						hzcondition = hzcondition + "sum("+ hzfield[i]+") as "+ hzfield[i].substring(3) +"sum";
					}else{
						hzcondition = hzcondition + link;
						hzcondition = hzcondition + "sum("+ hzfield[i]+") as "+ hzfield[i].substring(3) +"sum";
					}
				}
			}

			//仪表盘汇总总记录
			if(yCon!=null&&!yCon.equals("")&&"totalRecord".equals(yCon)){
				dashboardhzsql = "count(t0.id) as totalcount ";
			}else{
				// For yCon t0.amount this gives sum(decode(t0.amount,'',0,t0.amount)) as
				// amountsum; yCon must then have at least three characters, or substring(3) throws
				// and the catch below ends the run.
				dashboardhzsql =  "sum(decode("+yCon+",'',0,"+ yCon+")) as "+ yCon.substring(3) +"sum ";
			}

			//第一组是日期类型,此处是排序,没有汇总
			if(transverseDateTypeOne!=null&&!"".equals(transverseDateTypeOne)){
				// For t0.createdate this gives ,t0.createdate as createdatedatedetail, which the
				// detail query appends after the grouped column.
				dataonesql = ","+transverseGroupOne+" as "+ transverseGroupOne.substring(3)+"datedetail ";
				// With month, the key for t0.createdate is to_char(t0.createdate,'yyyy-mm'), and
				// the year-month adapter is registered for that field.
				if(transverseDateTypeOne.equals("month")){
					dateonesql = "to_char("+transverseGroupOne+",'yyyy-mm') ";
					configs.addAdditionItems(transverseGroupOne,adapter1);

				}else if(transverseDateTypeOne.equals("year")){
					dateonesql = "to_char("+transverseGroupOne+",'yyyy') ";
					configs.addAdditionItems(transverseGroupOne,adapter);

				}else{
					dateonesql = "to_char("+transverseGroupOne+",'yyyy-mm-dd') ";
					configs.addAdditionItems(transverseGroupOne,adapter2);

				}
			}else{
				dateonesql = transverseGroupOne;
				if(transverseGroupOne!=null&&!"".equals(transverseGroupOne)){
					configs.addAdditionItems(transverseGroupOne);
				}
			}

			// 第二组是日期类型,此处是排序,没有汇总
			if(transverseDateTypeTwo!=null&&!"".equals(transverseDateTypeTwo)){
				datatwosql = ","+transverseGroupTwo+" as "+ transverseGroupTwo.substring(3)+"datedetail ";
				if("month".equals(transverseDateTypeTwo)){
					datetwosql ="to_char("+transverseGroupTwo+",'yyyy-mm') ";
					configs.addAdditionItems(transverseGroupTwo,adapter1);


				}else if("year".equals(transverseDateTypeTwo)){
					datetwosql ="to_char("+transverseGroupTwo+",'yyyy') ";
					configs.addAdditionItems(transverseGroupTwo,adapter);


				}else{
					datetwosql ="to_char("+transverseGroupTwo+",'yyyy-mm-dd') ";
					configs.addAdditionItems(transverseGroupTwo,adapter2);

				}
			}else{
				datetwosql = transverseGroupTwo;
				if(transverseGroupTwo!=null&&!transverseGroupTwo.equals("")){
					configs.addAdditionItems(transverseGroupTwo);
				}
			}

		  // 第三组是日期类型,此处是排序,没有汇总
			if(transverseDateTypeThree!=null&&!"".equals(transverseDateTypeThree)){
				datathreesql = ","+transverseGroupThree+" as "+ transverseGroupThree.substring(3)+"datedetail ";
				if("month".equals(transverseDateTypeThree)){
					datethreesql = "to_char("+transverseGroupThree+",'yyyy-mm') ";
					configs.addAdditionItems(transverseGroupThree,adapter1);

				}else if(transverseDateTypeThree.equals("year")){
					datethreesql = "to_char("+transverseGroupThree+",'yyyy') ";

					configs.addAdditionItems(transverseGroupThree,adapter);
				}else{
					datethreesql = "to_char("+transverseGroupThree+",'yyyy-mm-dd') ";
					configs.addAdditionItems(transverseGroupThree,adapter2);

				}
			}else{
				datethreesql = transverseGroupThree;
				if(transverseGroupThree!=null&&!transverseGroupThree.equals("")){
					configs.addAdditionItems(transverseGroupThree);
				}
			}

			//仪表盘绘图为日期的格式处理
			if((transverseDateTypeOne!=null&&!"".equals(transverseDateTypeOne))&&(xGather!=null&&transverseGroupOne.equals(xGather))){
				if(transverseDateTypeOne.equals("month")){
					dategathersql = "to_char("+xGather+",'yyyy-mm') ";
				}else if(transverseDateTypeOne.equals("year")){
					dategathersql = "to_char("+xGather+",'yyyy') ";
				}else{
					dategathersql = "to_char("+xGather+",'yyyy-mm-dd') ";
				}
			}else if((transverseDateTypeTwo!=null&&!transverseDateTypeTwo.equals(""))&&(xGather!=null&&transverseGroupTwo.equals(xGather))){
				if(transverseDateTypeTwo.equals("month")){
					dategathersql = "to_char("+xGather+",'yyyy-mm') ";
				}else if(transverseDateTypeTwo.equals("year")){
					dategathersql = "to_char("+xGather+",'yyyy') ";
				}else{
					dategathersql = "to_char("+xGather+",'yyyy-mm-dd') ";
				}
			}else if((transverseDateTypeThree!=null&&!transverseDateTypeThree.equals(""))&&(xGather!=null&&transverseGroupThree.equals(xGather))){
				if(transverseDateTypeThree.equals("month")){
					dategathersql = "to_char("+xGather+",'yyyy-mm') ";
				}else if(transverseDateTypeThree.equals("year")){
					dategathersql = "to_char("+xGather+",'yyyy') ";
				}else{
					dategathersql = "to_char("+xGather+",'yyyy-mm-dd') ";
				}	
			}else{
				dategathersql = xGather;
			}

			// 数据权限
			if(!mainObjectId.equals("activity")){//如果不是任务数据权限完全一致
				sec = SecurityService.getIntance().getLimitSQL(mainObjectId,userid);
			}else{//如果是任务数据权限
				sec = SecurityService.getIntance().getActiveListDataCondition();
			}

			//查询关联对象的关联字段
			if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")){
				String sql = "select schemefield_name from tp_sys_schemetable where schemetable_id='"+mainObjectId+"' and lookup_obj='" +relatedObjectId +"' ";
				relatefieldlist = this.queryBySQL(sql);
			}

			// 第一组汇总数据
			if (transverseGroupOne != null&&!transverseGroupOne.equals("")) {
				String sql = "select " + dateonesql + " as " + transverseGroupOne.substring(3) + ",count(t0.id) as totalcount" + hzcondition
						+ " from ("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), mainObjectId, null,false)+") t0 ";
				if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")){
					sql = sql + ",("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), relatedObjectId, null,false)+") t1 ";
				}
				sql = sql + "where 1=1 ";

				//分组与关联对象关系
				if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")&&relatefieldlist!=null&&relatefieldlist.size()>0){
					sql = sql + " and t0."+relatefieldlist.get(0).get("schemefieldName")+"= t1.id(+) ";
				}
				
				sql =sql+reportCondition(vs.getUserInfo(),scope,mainObjectId,relatedObjectId,sec,startDate, dateCon,endDate,reportId);
				
				// The GROUP BY repeats the key expression rather than its alias, since the alias
				// cannot be used there.
				sql = sql + " group by " + dateonesql + " ";
				sql = sql + "order by " + transverseGroupOne.substring(3) + " "+ transverseSortTypeOne;

				// This query runs through the per-user DBMan, while the other queries use the
				// inherited helper.
				List<Map> list1 = dbman.queryBySQL(sql);
				sr.put("objList1", list1);

				//查询第一组仪表盘数据
				if (dashboardType != null&&!dashboardType.equals("")&&!dashboardType.equals("none")&&xCon!=null&&!xCon.equals("")&&xCon.equals(transverseGroupOne)) {
					String dashboardsql = "select " + dateonesql + " as " + transverseGroupOne.substring(3) + "," + dashboardhzsql + " from ("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), mainObjectId, null,false)+") t0 ";
					if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")){
						dashboardsql = dashboardsql + ",("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), relatedObjectId, null,false)+") t1 ";
					}
					dashboardsql = dashboardsql + "where 1=1 ";
					//分组与关联对象关系
					if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")&&relatefieldlist!=null&&relatefieldlist.size()>0){
						dashboardsql = dashboardsql + " and t0."+relatefieldlist.get(0).get("schemefieldName")+"= t1.id(+)  ";
					}
					
					dashboardsql =dashboardsql+reportCondition(vs.getUserInfo(),scope,mainObjectId,relatedObjectId,sec,startDate, dateCon,endDate,reportId);
					dashboardsql = dashboardsql + " group by " + dateonesql;
					// gather sorts by the grouping and value by the charted sum or count; any
					// other value leaves the dashboard rows unordered.
					if(dashboardsortcondition.equals("gather")){//x轴排序
						dashboardsql = dashboardsql + " order by "+transverseGroupOne.substring(3)+" "+dashboardsorttype+" ";
					}else if(dashboardsortcondition.equals("value")){//y轴排序
						if(!yCon.equals("totalRecord")){
							dashboardsql = dashboardsql + " order by "+yCon.substring(3) +"sum "+dashboardsorttype+" ";
						}else{
							dashboardsql = dashboardsql + " order by totalcount "+dashboardsorttype+" ";
						}
					}
					List<Map> dashboardlist1 = this.queryBySQL(dashboardsql);
					sr.put("dashboardlist1", dashboardlist1);
					//仪表板有图例
					if(xGather!=null&&!xGather.equals("")&&!xGather.equals(transverseGroupOne)){
						//查询图例的x轴值
						String dashboardgathersql = "select distinct "+dategathersql+" as "+xGather.substring(3) +" from ("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), mainObjectId, null,false)+") t0 ";
						if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")){
							dashboardgathersql = dashboardgathersql+",("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), relatedObjectId, null,false)+") t1 ";
						}
						dashboardgathersql = dashboardgathersql+"where 1=1 ";
						//分组与关联对象关系
						if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")&&relatefieldlist!=null&&relatefieldlist.size()>0){
							dashboardgathersql = dashboardgathersql + " and t0."+relatefieldlist.get(0).get("schemefieldName")+"= t1.id(+)  ";
						}
						
						dashboardgathersql =dashboardgathersql+reportCondition(vs.getUserInfo(),scope,mainObjectId,relatedObjectId,sec,startDate, dateCon,endDate,reportId);
						dashboardgathersql = dashboardgathersql+" order by "+xGather.substring(3)+" "+dashboardsorttype+" ";
						List<Map> dashboardgatherlist1 = this.queryBySQL(dashboardgathersql);
						sr.put("dashboardgatherlist1", dashboardgatherlist1);
						
						//根据图例查数据的汇总字段
						String dashboardgathervaluesql = "select "+dateonesql+" as "+transverseGroupOne.substring(3)+","+dategathersql+" as "+xGather.substring(3) +",count(t0.id)," +
								dashboardhzsql+" from ("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), mainObjectId, null,false)+") t0 ";
						if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")){
							dashboardgathervaluesql = dashboardgathervaluesql + ",("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), relatedObjectId, null,false)+") t1 ";
						}
						dashboardgathervaluesql = dashboardgathervaluesql + "where 1=1 ";
						//分组与关联对象关系
						if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")&&relatefieldlist!=null&&relatefieldlist.size()>0){
							dashboardgathervaluesql = dashboardgathervaluesql + " and t0."+relatefieldlist.get(0).get("schemefieldName")+"= t1.id(+)  ";
						}
						
						dashboardgathervaluesql =dashboardgathervaluesql+reportCondition(vs.getUserInfo(),scope,mainObjectId,relatedObjectId,sec,startDate, dateCon,endDate,reportId);
						// Then the charted value is grouped by both the grouping key and the raw
						// legend field, one row per pair; the count column in this query has no
						// alias.
						dashboardgathervaluesql = dashboardgathervaluesql+" group by "+dateonesql+","+xGather +" ";
						dashboardgathervaluesql = dashboardgathervaluesql + " order by "+xGather.substring(3)+" "+dashboardsorttype+" ";
						List<Map> dashboardgathervaluelist1 = this.queryBySQL(dashboardgathervaluesql);
						sr.put("dashboardgathervaluelist1", dashboardgathervaluelist1);
					}
				}
			}

			// 第二组汇总数据,此处查询的是按日期分组的字段排序
			if (transverseGroupTwo != null&&!transverseGroupTwo.equals("")) {
				// Group two always selects group one too, so transverseGroupOne must be set
				// whenever transverseGroupTwo is, or substring(3) on "" throws.
				String sql = "select " + dateonesql + " as " + transverseGroupOne.substring(3) + "," + datetwosql + " as " + transverseGroupTwo.substring(3) + ",count(t0.id) as totalcount" + hzcondition
						+ " from ("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), mainObjectId, null,false)+") t0 ";
				if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")){
					sql = sql + ",("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), relatedObjectId, null,false)+") t1 ";
				}
				sql = sql + "where 1=1 ";

				//分组与关联对象关系
				if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")&&relatefieldlist!=null&&relatefieldlist.size()>0){
					sql = sql + " and t0."+relatefieldlist.get(0).get("schemefieldName")+"= t1.id(+)  ";
				}
				
				sql =sql+reportCondition(vs.getUserInfo(),scope,mainObjectId,relatedObjectId,sec,startDate, dateCon,endDate,reportId);
				
				// Grouping by both keys gives one row per combination, ordered by group one and
				// then group two, each in its own direction.
				sql = sql + " group by " + dateonesql + "," + datetwosql + " ";
				sql = sql + "order by " + transverseGroupOne.substring(3) + " "+ transverseSortTypeOne + ","+ transverseGroupTwo.substring(3) + " "+ transverseSortTypeTwo;
				List<Map> list2 = this.queryBySQL(sql);

				sr.put("objList2", list2);

				//查询第二组的仪表盘数据
				if (dashboardType != null&&!dashboardType.equals("")&&!dashboardType.equals("none")&&xCon!=null&&!xCon.equals("")&&xCon.equals(transverseGroupTwo)) {
					// The dashboard for group two groups by group two alone, so the chart shows
					// group-two totals across all of group one.
					String dashboardsql = "select " + datetwosql + " as " + transverseGroupTwo.substring(3) + "," + dashboardhzsql + " from ("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), mainObjectId, null,false)+") t0 ";
					if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")){
						dashboardsql = dashboardsql + ",("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), relatedObjectId, null,false)+") t1 ";
					}
					dashboardsql = dashboardsql + "where 1=1 ";
					//分组与关联对象关系
					if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")&&relatefieldlist!=null&&relatefieldlist.size()>0){
						dashboardsql = dashboardsql + " and t0."+relatefieldlist.get(0).get("schemefieldName")+"= t1.id(+)  ";
					}
					
					dashboardsql =dashboardsql+reportCondition(vs.getUserInfo(),scope,mainObjectId,relatedObjectId,sec,startDate, dateCon,endDate,reportId);
					dashboardsql = dashboardsql + " group by " + datetwosql;
					if(dashboardsortcondition.equals("gather")){//x轴排序
						dashboardsql = dashboardsql + " order by "+transverseGroupTwo.substring(3)+" "+dashboardsorttype+" ";
					}else if(dashboardsortcondition.equals("value")){//y轴排序
						if(!yCon.equals("totalRecord")){
							dashboardsql = dashboardsql + " order by "+yCon.substring(3) +"sum "+dashboardsorttype+" ";
						}else{
							dashboardsql = dashboardsql + " order by totalcount "+dashboardsorttype+" ";
						}
					}
					List<Map> dashboardlist2 = this.queryBySQL(dashboardsql);
					sr.put("dashboardlist2", dashboardlist2);
					//仪表板有图例
					if(xGather!=null&&!xGather.equals("")&&!xGather.equals(transverseGroupTwo)){
						//查询图例的x轴值
						String dashboardgathersql = "select distinct "+dategathersql+" as "+xGather.substring(3) +" from ("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), mainObjectId, null,false)+") t0 ";
						if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")){
							dashboardgathersql = dashboardgathersql+",("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), relatedObjectId, null,false)+") t1 ";
						}
						dashboardgathersql = dashboardgathersql+"where 1=1 ";
						//分组与关联对象关系
						if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")&&relatefieldlist!=null&&relatefieldlist.size()>0){
							dashboardgathersql = dashboardgathersql + " and t0."+relatefieldlist.get(0).get("schemefieldName")+"= t1.id(+)  ";
						}
						
						dashboardgathersql =dashboardgathersql+reportCondition(vs.getUserInfo(),scope,mainObjectId,relatedObjectId,sec,startDate, dateCon,endDate,reportId);
						dashboardgathersql = dashboardgathersql+" order by "+xGather.substring(3)+" "+dashboardsorttype+" ";
						List<Map> dashboardgatherlist2 = this.queryBySQL(dashboardgathersql);
						sr.put("dashboardgatherlist2", dashboardgatherlist2);
						
						//根据图例查数据的汇总字段
						String dashboardgathervaluesql = "select "+datetwosql+" as "+transverseGroupTwo.substring(3)+","+dategathersql+" as "+xGather.substring(3) +",count(t0.id)," +
								dashboardhzsql+" from ("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), mainObjectId, null,false)+") t0 ";
						if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")){
							dashboardgathervaluesql = dashboardgathervaluesql + ",("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), relatedObjectId, null,false)+") t1 ";
						}
						dashboardgathervaluesql = dashboardgathervaluesql + "where 1=1 ";
						//分组与关联对象关系
						if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")&&relatefieldlist!=null&&relatefieldlist.size()>0){
							dashboardgathervaluesql = dashboardgathervaluesql + " and t0."+relatefieldlist.get(0).get("schemefieldName")+"= t1.id(+)  ";
						}
						
						dashboardgathervaluesql =dashboardgathervaluesql+reportCondition(vs.getUserInfo(),scope,mainObjectId,relatedObjectId,sec,startDate, dateCon,endDate,reportId);
						dashboardgathervaluesql = dashboardgathervaluesql+" group by "+datetwosql+","+xGather ;
						dashboardgathervaluesql = dashboardgathervaluesql + " order by "+xGather.substring(3)+" "+dashboardsorttype+" ";
						List<Map> dashboardgathervaluelist2 = this.queryBySQL(dashboardgathervaluesql);
						sr.put("dashboardgathervaluelist2", dashboardgathervaluelist2);
					}
				}
			}

			// 第三组汇总数据,此处查询的是按日期分组的字段排序
			if (transverseGroupThree != null&&!transverseGroupThree.equals("")) {
				// Group three's layout depends on group two: with it the query groups by all three
				// keys, without it by groups one and three only.
				String hzsql = "";
				String ordersql = "";
				String groupsql = "";
				if(transverseGroupOne!=null&&!transverseGroupOne.equals("")&&transverseGroupTwo!=null&&!transverseGroupTwo.equals("")){
					hzsql = dateonesql + " as " + transverseGroupOne.substring(3) + "," + datetwosql + " as " + transverseGroupTwo.substring(3)+","+ datethreesql + " as "+ transverseGroupThree.substring(3)+" ";
					groupsql=dateonesql + "," + datetwosql+","+datethreesql;
					ordersql = transverseGroupOne.substring(3) + " "+ transverseSortTypeOne + ","+ transverseGroupTwo.substring(3) + " "+ transverseSortTypeTwo+","+transverseGroupThree.substring(3)+ " "+ transverseSortTypeThree ;
				}else if(transverseGroupOne!=null&&!transverseGroupOne.equals("")&&(transverseGroupTwo==null||transverseGroupTwo.equals(""))){
					hzsql = dateonesql + "  as " + transverseGroupOne.substring(3) + "," + datethreesql + "  as " + transverseGroupThree.substring(3)+" ";
					groupsql=dateonesql + " ,"+datethreesql;
					ordersql = transverseGroupOne.substring(3) + " "+ transverseSortTypeOne + ","+ transverseGroupThree.substring(3) + " "+ transverseSortTypeThree;
				}
				// Group one must be set for group three to run; otherwise hzsql stays "" and the
				// select list is malformed, which ends the run in the catch below.
				String sql = "select " + hzsql + ",count(t0.id) as totalcount" + hzcondition
						+ " from ("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), mainObjectId, null,false)+") t0 ";
				if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")){
					sql = sql + ",("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), relatedObjectId, null,false)+") t1 ";
				}
				sql = sql + "where 1=1 ";

				//分组与关联对象关系
				if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")&&relatefieldlist!=null&&relatefieldlist.size()>0){
					sql = sql + " and t0."+relatefieldlist.get(0).get("schemefieldName")+"= t1.id(+)  ";
				}
				
				sql =sql+reportCondition(vs.getUserInfo(),scope,mainObjectId,relatedObjectId,sec,startDate, dateCon,endDate,reportId);
				
				// Ordering follows the same nesting, outermost grouping first.
				sql = sql + " group by " + groupsql +" ";
				sql = sql + "order by " +ordersql;
				List<Map> list3 = this.queryBySQL(sql);

				sr.put("objList3", list3);

				//查询第三组的仪表盘数据
				if (dashboardType != null&&!dashboardType.equals("")&&!dashboardType.equals("none")&&xCon!=null&&!xCon.equals("")&&xCon.equals(transverseGroupThree)) {
					// The group-three dashboard, legend and legend-value queries mirror those of
					// groups one and two.
					String dashboardsql = "select " + datethreesql + " as " + transverseGroupThree.substring(3) + "," + dashboardhzsql + " from ("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), mainObjectId, null,false)+") t0 ";
					if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")){
						dashboardsql = dashboardsql + ",("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), relatedObjectId, null,false)+") t1 ";
					}
					dashboardsql = dashboardsql + "where 1=1 ";
					//分组与关联对象关系
					if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")&&relatefieldlist!=null&&relatefieldlist.size()>0){
						dashboardsql = dashboardsql + " and t0."+relatefieldlist.get(0).get("schemefieldName")+"= t1.id(+)  ";
					}
					
					dashboardsql =dashboardsql+reportCondition(vs.getUserInfo(),scope,mainObjectId,relatedObjectId,sec,startDate, dateCon,endDate,reportId);
					dashboardsql = dashboardsql + " group by " + datethreesql;
					if(dashboardsortcondition.equals("gather")){//x轴排序
						dashboardsql = dashboardsql + " order by "+transverseGroupThree.substring(3)+" "+dashboardsorttype+" ";
					}else if(dashboardsortcondition.equals("value")){//y轴排序
						if(!yCon.equals("totalRecord")){
							dashboardsql = dashboardsql + " order by "+yCon.substring(3) +"sum "+dashboardsorttype+" ";
						}else{
							dashboardsql = dashboardsql + " order by totalcount "+dashboardsorttype+" ";
						}
					}
					List<Map> dashboardlist3 = this.queryBySQL(dashboardsql);
					sr.put("dashboardlist3", dashboardlist3);
					//仪表板有图例
					if(xGather!=null&&!xGather.equals("")&&!xGather.equals(transverseGroupThree)){
						//查询图例的x轴值
						String dashboardgathersql = "select distinct "+dategathersql+" as "+xGather.substring(3) +"  from ("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), mainObjectId, null,false)+") t0 ";
						if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")){
							dashboardgathersql = dashboardgathersql+",("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), relatedObjectId, null,false)+") t1 ";
						}
						dashboardgathersql = dashboardgathersql+"where 1=1 ";
						//分组与关联对象关系
						if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")&&relatefieldlist!=null&&relatefieldlist.size()>0){
							dashboardgathersql = dashboardgathersql + " and t0."+relatefieldlist.get(0).get("schemefieldName")+"= t1.id(+)  ";
						}
						
						dashboardgathersql =dashboardgathersql+reportCondition(vs.getUserInfo(),scope,mainObjectId,relatedObjectId,sec,startDate, dateCon,endDate,reportId);
						dashboardgathersql = dashboardgathersql+" order by "+xGather.substring(3)+" "+dashboardsorttype+" ";
						List<Map> dashboardgatherlist3 = this.queryBySQL(dashboardgathersql);
						sr.put("dashboardgatherlist3", dashboardgatherlist3);
						
						//根据图例查数据的汇总字段
						String dashboardgathervaluesql = "select "+datethreesql+" as "+transverseGroupThree.substring(3)+","+dategathersql+" as "+xGather.substring(3) +"," +dashboardhzsql+" from ("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), mainObjectId, null,false)+") t0 ";
						if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")){
							dashboardgathervaluesql = dashboardgathervaluesql + ",("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), relatedObjectId, null,false)+") t1 ";
						}
						dashboardgathervaluesql = dashboardgathervaluesql + "where 1=1 ";
						//分组与关联对象关系
						if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")&&relatefieldlist!=null&&relatefieldlist.size()>0){
							dashboardgathervaluesql = dashboardgathervaluesql + " and t0."+relatefieldlist.get(0).get("schemefieldName")+"= t1.id(+)  ";
						}
						
						dashboardgathervaluesql =dashboardgathervaluesql+reportCondition(vs.getUserInfo(),scope,mainObjectId,relatedObjectId,sec,startDate, dateCon,endDate,reportId);
						dashboardgathervaluesql = dashboardgathervaluesql+" group by "+datethreesql+","+xGather;
						dashboardgathervaluesql = dashboardgathervaluesql + " order by "+xGather.substring(3)+" "+dashboardsorttype+" ";
						List<Map> dashboardgathervaluelist3 = this.queryBySQL(dashboardgathervaluesql);
						sr.put("dashboardgathervaluelist3", dashboardgathervaluelist3);
					}
				}
			}

			// 明细数据
			// 1.查出拼接的字段，主键不用查
			String[] field = mainObjectColumn.split(",");
			// flag "1" again tells queryLookupFieldValue to look lookup names up in the schema
			// table.
			String flag = "";//是否包含belongtoid字段
			if(mainObjectColumn.contains("belongtoid")){
				flag = "1";
			}else{
				flag = "0";
			}
			
			// The currency check and lookup columns are computed as in the tabular run.
			boolean ismutiplecurrency = checkMutipleCurrency(userid); // 是否为多币种
			String vsql = this.queryLookupFieldValue(field, mainObjectId,flag);
			String lookupmutifields = "";
			String cossql = "";
			// The link is reset to a comma because the activity name code below reuses the same
			// variable for union all.
			link = ",";
			// 2.查出的字段不能是汇总的字段
			for (int i = 0; i < field.length; i++) {//去掉最后一个逗号
				// A column that is a grouping is shown through its key expression plus its
				// datedetail column, so for a month grouping on t0.createdate the detail row holds
				// both the month text and the raw date.
				if(transverseGroupOne!=null&&!transverseGroupOne.equals("")&&field[i].split("-")[0].equals(transverseGroupOne)){//横向分组1
					if ((i != field.length - 1)) {
						cossql = cossql +dateonesql+" as "+transverseGroupOne.substring(3)+dataonesql+ link;
					}else{
						cossql = cossql +dateonesql+" as "+transverseGroupOne.substring(3)+dataonesql;
					}
				}else if(transverseGroupTwo!=null&&!transverseGroupTwo.equals("")&&field[i].split("-")[0].equals(transverseGroupTwo)){//横向分组2

					if ((i != field.length - 1)) {
						cossql = cossql +datetwosql+" as "+transverseGroupTwo.substring(3)+datatwosql+ link;
					}else{
						cossql = cossql +datetwosql+" as "+transverseGroupTwo.substring(3)+datatwosql;
					}
				}else if(transverseGroupThree!=null&&!transverseGroupThree.equals("")&&field[i].split("-")[0].equals(transverseGroupThree)){//横向分组3

					if ((i != field.length - 1)) {
						cossql = cossql +datethreesql+" as "+transverseGroupThree.substring(3)+datathreesql+ link;
					}else{
						cossql = cossql +datethreesql+" as "+transverseGroupThree.substring(3)+datathreesql;
					}
				}else{
					// Other columns are joined with commas and get base twins under multiple
					// currencies, as in the tabular run; the last column carries no trailing
					// comma.
					if ((i != field.length - 1)&&(!field[i].split("-")[0].equals(transverseGroupOne))&&(!field[i].split("-")[0].equals(transverseGroupTwo))&&(!field[i].split("-")[0].equals(transverseGroupThree))) {	
						cossql = cossql + field[i].split("-")[0] + link;
						if (ismutiplecurrency) {//多币种
							if ("c".equals(field[i].split("-")[1])) {
								cossql = cossql+field[i].split("-")[0]+"base"+",";
							} else if ("Z".equals(field[i].split("-")[1])&& "c".equals(field[i].split("-")[2])) {
								cossql = cossql+field[i].split("-")[0]+"base"+",";
							} else if ("C".equals(field[i].split("-")[1])&& "c".equals(field[i].split("-")[2])) {
								cossql = cossql+field[i].split("-")[0]+"base"+",";
							}

						}
					} else {
						cossql = cossql + field[i].split("-")[0];
						if (ismutiplecurrency) {//多币种
							if ("c".equals(field[i].split("-")[1])) {
								cossql = cossql+","+field[i].split("-")[0]+"base";
							} else if ("Z".equals(field[i].split("-")[1])&& "c".equals(field[i].split("-")[2])) {
								cossql = cossql+","+field[i].split("-")[0]+"base ";
							} else if ("C".equals(field[i].split("-")[1])&& "c".equals(field[i].split("-")[2])) {
								cossql = cossql+","+field[i].split("-")[0]+"base ";
							}

						}
					}

				}
				
				
				//拼接多选字段
				if("MR".equals(field[i].split("-")[1])){
					// Multi-select lookups are collected by bare name for doLookupMuti, the same
					// as in the tabular run.
					String apiname = field[i].split("-")[0];
					if(apiname.indexOf(".")!=-1){
						apiname = apiname.substring(apiname.indexOf(".")+1);
					}
					if("".equals(lookupmutifields)){
						lookupmutifields = lookupmutifields +"'"+apiname+"'";
					}else{
						lookupmutifields = lookupmutifields+",'"+apiname+"'";
					}
				}
			}
			// The currency column is added unless already present, except for activity.
			if(cossql.indexOf("t0.currency")==-1&&!"activity".equals(mainObjectId)){//当前币种
				cossql =cossql+",t0.currency as currency";
			}
			// The detail query uses the same sources, join and conditions as the grouped queries,
			// so detail rows match the totals above.
			String sql = "select t0.id,"+cossql+vsql+" from ("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), mainObjectId, null,false)+") t0 ";
			if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")){
				sql = sql + ",("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), relatedObjectId, null,false)+") t1 ";
			}
			sql = sql + "where 1=1 ";

			//分组与关联对象关系
			if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")&&relatefieldlist!=null&&relatefieldlist.size()>0){
				sql = sql + " and t0."+relatefieldlist.get(0).get("schemefieldName")+"= t1.id(+)  ";
			}
			
			sql =sql+reportCondition(vs.getUserInfo(),scope,mainObjectId,relatedObjectId,sec,startDate, dateCon,endDate,reportId);
			
			
			// The detail list is capped at 2000 rows, and any sort applies only to those rows.
			sql = sql + " and rownum<2001 ";
			// Y and M sort on the name column; every other type sorts on the column itself.
			if(sortbyfield!=null&&!sortbyfield.equals("")&&!sortbyfield.equals("undefined")){
				if(sortbyfield.split("-")[1].equals("Y")||sortbyfield.split("-")[1].equals("M")){
					sql = sql + "order by "+ sortbyfield.split("-")[0]+"ccname "+titlesorttype+" ";
				}else{
					sql = sql + "order by "+ sortbyfield.split("-")[0]+" "+titlesorttype+" ";
				}
			}
			List<Map> viewlist = this.queryBySQL(sql);
			sr.put("viewList", viewlist);
			//处理多选字段
			if(lookupmutifields!=null&&!"".equals(lookupmutifields)){
				
				// Schema rows for the multi-select fields are loaded from either object, then
				// their names are filled into the detail rows; failures are only printed.
				String whereSQl = "schemefieldName in ("+lookupmutifields +") and (schemetableId ='"+mainObjectId+"' or schemetableId ='"+relatedObjectId+"') ";
				List<TpSysSchemetable> lookupmuilist = this.query(TpSysSchemetable.class, whereSQl);
				try {
					this.doLookupMuti(viewlist, lookupmuilist);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			// The uncapped total goes under totalList.
			String totalsql = "select count(t0.id) as zjrecord from ("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), mainObjectId, null,false)+") t0 ";
			if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")){
				totalsql = totalsql + ",("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(), relatedObjectId, null,false)+") t1 ";
			}
			totalsql = totalsql + "where 1=1 ";

			//分组与关联对象关系
			if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")&&relatefieldlist!=null&&relatefieldlist.size()>0){
				totalsql = totalsql + " and t0."+relatefieldlist.get(0).get("schemefieldName")+"= t1.id(+)  ";
			}
			
			totalsql =totalsql+reportCondition(vs.getUserInfo(),scope,mainObjectId,relatedObjectId,sec,startDate, dateCon,endDate,reportId);
			
			List<Map> totallist = this.queryBySQL(totalsql);
			sr.put("totalList", totallist);
			if(mainObjectId.equals("activity")){
				String link1 = "";
				//查询relateobj
				String relateobjsql = "select distinct relateobj from tp_sys_task t0 where  is_deleted='0' and relateobj is not null and relate_id is not null ";
				
				relateobjsql =relateobjsql +reportCondition(vs.getUserInfo(),scope,mainObjectId,relatedObjectId,sec,startDate, dateCon,endDate,reportId);
				// For activity, related record names are resolved with the same prefix and union
				// all steps as the tabular run.
				List<Map> relateobjlist = this.queryBySQL(relateobjsql);
				//查询relateid
				if(relateobjlist!=null&&relateobjlist.size()>0){
					String relateidsql = "select distinct relate_id,relateobj from tp_sys_task t0 where  is_deleted='0' and relateobj is not null and relate_id is not null ";
					relateidsql =relateidsql +reportCondition(vs.getUserInfo(),scope,mainObjectId,relatedObjectId,sec,startDate, dateCon,endDate,reportId);
					List<Map> relateidlist = this.queryBySQL(relateidsql);
					//根据relateid查name
					if(relateobjlist!=null&&relateobjlist.size()>0){
						String relatenamesql = "select id,name from ";
						for(int i = 0; i < relateobjlist.size(); i++){
							Map relateobjrecord = relateobjlist.get(i);
							if(i!=relateobjlist.size()-1){
								link = " union all ";
								relatenamesql = relatenamesql + "(select id,name from ";
								// Each prefix maps to its table through getTableNameByPrefix
								// before its ids are listed.
								String querytablename = qs.getTableNameByPrefix(relateobjrecord.get(QueryUtils.parseFieldNameAL("relateobj")).toString());
								relatenamesql = relatenamesql + querytablename + " where id in ('";
								//匹配relateid
								for(int j = 0; j < relateidlist.size(); j++){
									Map relateidrecord = relateidlist.get(j);
									if(relateidrecord.get(QueryUtils.parseFieldNameAL("relateobj"))!=null&&relateidrecord.get(QueryUtils.parseFieldNameAL("relateobj")).equals(relateobjrecord.get(QueryUtils.parseFieldNameAL("relateobj")))){
										if(j!=relateidlist.size()-1){
											link1 = "','";
											relatenamesql = relatenamesql + relateidrecord.get(QueryUtils.parseFieldNameAL("relate_id"))+link1;
										}else{
											relatenamesql = relatenamesql +relateidrecord.get(QueryUtils.parseFieldNameAL("relate_id"));
										}
									}
								}
								relatenamesql = relatenamesql + "'))"+link;
							}else{
								relatenamesql = relatenamesql + "(select id,name from ";
								String querytablename = qs.getTableNameByPrefix(relateobjrecord.get(QueryUtils.parseFieldNameAL("relateobj")).toString());
								relatenamesql = relatenamesql + querytablename + " where id in ('";
								//匹配relateid
								for(int j = 0; j < relateidlist.size(); j++){
									Map relateidrecord = relateidlist.get(j);
									if(relateidrecord.get(QueryUtils.parseFieldNameAL("relateobj"))!=null&&relateidrecord.get(QueryUtils.parseFieldNameAL("relateobj")).equals(relateobjrecord.get(QueryUtils.parseFieldNameAL("relateobj")))){
										if(j!=relateidlist.size()-1){
											link1 = "','";
											relatenamesql = relatenamesql + relateidrecord.get(QueryUtils.parseFieldNameAL("relate_id"))+link1;
										}else{
											relatenamesql = relatenamesql +relateidrecord.get(QueryUtils.parseFieldNameAL("relate_id"));
										}
									}
								}
								relatenamesql = relatenamesql + "'))";
							}

						}
						List<Map> relatenamelist = this.queryBySQL(relatenamesql);
						sr.put("relatenameList", relatenamelist);
					}
				}

			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure in the main block is logged but not rethrown, so the method still
			// returns success carrying only the lists put before the failure.
			CCLog.wSystemErrorLog(vs.getUserInfo(),e.toString(),e);
		}
			
		
		
		
		/**
		 * 查询当前用户的币种
		 */
		try {
			// The user's currency is added under muticurrency as in the other run modes; this runs
			// even after a failure above.
			String multicurrencysql =  "select * from tp_sys_currency_setup p where p.enable_currency='1'";
			List<Map> mutiplecurrencys =this.queryBySQL(multicurrencysql);
			if(mutiplecurrencys.size()>0){//开启多币种
				String usersql = "select currency from tp_sys_user   where id='"+vs.getUserInfo().getUserId()+"'";
				List<Map> users = this.queryBySQL(usersql);
				if(users.size()>0){
					sr.put("muticurrency", users.get(0).get("currency") + "".trim());
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		sr.setSuccess(true);
		return sr;

	}
 	
	/**
	 * Runs a matrix report: up to two transverse (column) and two lengthways (row) groupings, each
	 * giving a grouped list with optional dashboard data, then capped detail rows, a total and
	 * activity names; the ValueSet is final because every key is read once into final locals.
	 */
	public ServiceResult runMatrixReport(final ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		QueryUtils qu = new QueryUtils();
		QueryUtilService qs = new QueryUtilService();
		final QueryWidget qw = new QueryWidget();
		final DBMan dbman = new DBMan(vs.getUserInfo());
		this.getRequest();
		// Unlike the summary run, every key here is read with toString and so must be present,
		// even when empty.
		final String mainObjectId = vs.get("mainObjectId").toString();
		String relatedObjectId = vs.get("relatedObjectId").toString();
		final String mainObjectColumn = vs.get("mainObjectColumn").toString();
		final String gatherField = vs.get("gatherField").toString();
		final String totalRecord = vs.get("totalRecord").toString();
		final String transverseGroupOne = vs.get("transverseGroupOne").toString();
		final String transverseGroupTwo = vs.get("transverseGroupTwo").toString();
		final String lengthwaysGroupOne = vs.get("lengthwaysGroupOne").toString();
		final String lengthwaysGroupTwo = vs.get("lengthwaysGroupTwo").toString();
		final String transverseSortTypeOne = vs.get("transverseSortTypeOne").toString();
		final String transverseSortTypeTwo = vs.get("transverseSortTypeTwo").toString();
		final String lengthwaysSortTypeOne = vs.get("lengthwaysSortTypeOne").toString();
		final String lengthwaysSortTypeTwo = vs.get("lengthwaysSortTypeTwo").toString();
		final String reportId = vs.get("reportId").toString();
		final String scope = vs.get("scope").toString();
		// dateCon stays "" unless sent with a value.
		String dateCon = "";
        if(vs.get("dateCon") != null && !vs.get("dateCon").equals("")){
        	dateCon  = vs.get("dateCon").toString();
		}
		final String startDate = vs.get("startDate").toString();
		final String endDate = vs.get("endDate").toString();
		final String transverseDateTypeOne = vs.get("transverseDateTypeOne").toString();
		final String transverseDateTypeTwo = vs.get("transverseDateTypeTwo").toString();
		final String lengthwaysDateTypeOne = vs.get("lengthwaysDateTypeOne").toString();
		final String lengthwaysDateTypeTwo = vs.get("lengthwaysDateTypeTwo").toString();
		final String yCon = vs.get("yCon").toString();
		final String dashboardsortcondition = vs.get("dashboardsortcondition").toString();
		final String dashboardsorttype = vs.get("dashboardsorttype").toString();
		final String xGather = vs.get("xGather").toString();
		final String xCon = vs.get("xCon").toString();
		final String dashboardType = vs.get("dashboardType").toString();
		String sortbyfield = "";
		String titlesorttype = "";
		 if(vs.get("sortbyfield") != null && !vs.get("sortbyfield").equals("")){
			    sortbyfield  = vs.get("sortbyfield").toString();
			    titlesorttype = vs.get("titlesorttype").toString();
		 }
		// The user id drives permissions, the currency check and each QueryWidget query.
		final String userid = vs.getUserInfo().getUserId();
		String hzcondition = "";
		String link = ",";
		String dateonesql = "";
		String datetwosql = "";
		String datethreesql = "";
		String datefoursql = "";
		String dashboardhzsql = "";
		String dategathersql = "";
		List<Map> relatefieldlist = new ArrayList();
		String sec = "";
		try{
			if(gatherField != null && !gatherField.equals("")){
			   String[] hzfield = gatherField.split(",");
			   for(int i = 0; i < hzfield.length; i++){
				   if(i != hzfield.length - 1){
					   hzcondition = hzcondition + link;
					   hzcondition = hzcondition + "sum(" + hzfield[i] + ") as " + hzfield[i].substring(3) + "sum";
				   }else{
					   hzcondition = hzcondition + link;
					   hzcondition = hzcondition + "sum(" + hzfield[i] + ") as " + hzfield[i].substring(3) + "sum";
				   }
			   }
			}
			// The dashboard measure is a row count for totalRecord, otherwise a sum treating "" as
			// zero, as in the summary run.
			if(yCon != null && !yCon.equals("") && yCon.equals("totalRecord")){
				dashboardhzsql = "count(t0.id) as totalcount ";
			}else{
				dashboardhzsql = dashboardhzsql + "sum(decode(" + yCon +",'',0,"+ yCon +")) as " + yCon.substring(3) + "sum ";
			}
			// Permission text is chosen exactly as in the other run modes.
			if(!mainObjectId.equals("activity")){
				sec = SecurityService.getIntance().getLimitSQL(mainObjectId, userid);
			}else{
				sec = SecurityService.getIntance().getActiveListDataCondition();
			}
			// Keys are mapped in a fixed order: dateonesql is transverse one, datetwosql
			// transverse two, datethreesql lengthways one and datefoursql lengthways two; each is
			// a to_char at month, year or day granularity, or the raw field.
			if(transverseDateTypeOne != null && !transverseDateTypeOne.equals("")){
				if(transverseDateTypeOne.equals("month")){
					dateonesql = "to_char(" + transverseGroupOne + ",'" + "yyyy" + "-" + "mm') ";
					configs.addAdditionItems(transverseGroupOne, adapter1);
				}else if(transverseDateTypeOne.equals("year")){
					dateonesql = "to_char(" + transverseGroupOne + ",'" + "yyyy') ";
					configs.addAdditionItems(transverseGroupOne, adapter);
				}else{
					dateonesql = "to_char(" + transverseGroupOne + ",'" + "yyyy" + "-" + "mm" + "-" + "dd') ";
					configs.addAdditionItems(transverseGroupOne, adapter2);
				}
			}else{
				dateonesql = transverseGroupOne;
				if(transverseGroupOne != null && !transverseGroupOne.equals("")){
					configs.addAdditionItems(transverseGroupOne);
				}
			}
			if(transverseDateTypeTwo != null && !transverseDateTypeTwo.equals("")){
				if(transverseDateTypeTwo.equals("month")){
					datetwosql = "to_char(" + transverseGroupTwo + ",'" + "yyyy" + "-" + "mm') ";
					configs.addAdditionItems(transverseGroupTwo, adapter1);
				}else if(transverseDateTypeTwo.equals("year")){
					datetwosql = "to_char(" + transverseGroupTwo + ",'" + "yyyy') ";
					configs.addAdditionItems(transverseGroupTwo, adapter);
				}else{
					datetwosql = "to_char(" + transverseGroupTwo + ",'" + "yyyy" + "-" + "mm" + "-" + "dd') ";
					configs.addAdditionItems(transverseGroupTwo, adapter2);
				}
			}else{
				datetwosql = transverseGroupTwo;
				if(transverseGroupTwo != null && !transverseGroupTwo.equals("")){
					configs.addAdditionItems(transverseGroupTwo);
				}
			}
			// Lengthways groupings get no datedetail column here, unlike the summary run.
			if(lengthwaysDateTypeOne != null && !lengthwaysDateTypeOne.equals("")){
				if(lengthwaysDateTypeOne.equals("month")){
					datethreesql = "to_char(" + lengthwaysGroupOne + ",'" + "yyyy" + "-" + "mm') ";
					configs.addAdditionItems(lengthwaysGroupOne, adapter1);
				}else if(lengthwaysDateTypeOne.equals("year")){
					datethreesql = "to_char(" + lengthwaysGroupOne + ",'" + "yyyy') ";
					configs.addAdditionItems(lengthwaysGroupOne, adapter);
				}else{
					datethreesql = "to_char(" + lengthwaysGroupOne + ",'" + "yyyy" + "-" + "mm" + "-" + "dd') ";
					configs.addAdditionItems(lengthwaysGroupOne, adapter2);
				}
			}else{
				datethreesql = lengthwaysGroupOne;
				if(lengthwaysGroupOne != null && !lengthwaysGroupOne.equals("")){
					configs.addAdditionItems(lengthwaysGroupOne);
				}
			}
			if(lengthwaysDateTypeTwo != null && !lengthwaysDateTypeTwo.equals("")){
				if(lengthwaysDateTypeTwo.equals("month")){
					datefoursql = "to_char(" + lengthwaysGroupTwo + ",'" + "yyyy" + "-" + "mm') ";
					configs.addAdditionItems(lengthwaysGroupTwo, adapter1);
				}else if(lengthwaysDateTypeTwo.equals("year")){
					datefoursql = "to_char(" + lengthwaysGroupTwo + ",'" + "yyyy') ";
					configs.addAdditionItems(lengthwaysGroupTwo, adapter);
				}else{
					datefoursql = "to_char(" + lengthwaysGroupTwo + ",'" + "yyyy" + "-" + "mm" + "-" + "dd') ";
					configs.addAdditionItems(lengthwaysGroupTwo, adapter2);
				}
			}else{
				datefoursql = lengthwaysGroupTwo;
				if(lengthwaysGroupTwo != null && !lengthwaysGroupTwo.equals("")){
					configs.addAdditionItems(lengthwaysGroupTwo);
				}
			}
			// The legend field takes the granularity of whichever grouping it equals, checked in
			// the order transverse one, transverse two, lengthways one, lengthways two.
			if(transverseDateTypeOne != null && !transverseDateTypeOne.equals("") && xGather != null && transverseGroupOne.equals(xGather)){
				if(transverseDateTypeOne.equals("month")){
					dategathersql = "to_char(" + xGather + ",'" + "yyyy" + "-" + "mm') ";
				}else if(transverseDateTypeOne.equals("year")){
					dategathersql = "to_char(" + xGather + ",'" + "yyyy') ";
				}else{
					dategathersql = "to_char(" + xGather + ",'" + "yyyy" + "-" + "mm" + "-" + "dd') ";
				}
			}else if(transverseDateTypeTwo != null && !transverseDateTypeTwo.equals("") && xGather != null &&transverseGroupTwo.equals(xGather)){
				if(transverseDateTypeTwo.equals("month")){
					dategathersql = "to_char(" + xGather + ",'" + "yyyy" + "-" + "mm') ";
				}else if(transverseDateTypeTwo.equals("year")){
					dategathersql = "to_char(" + xGather + ",'" + "yyyy') ";
				}else{
					dategathersql = "to_char(" + xGather + ",'" + "yyyy" + "-" + "mm" + "-" + "dd') ";
				}
			}else if(lengthwaysDateTypeOne != null && !lengthwaysDateTypeOne.equals("") && xGather != null &&lengthwaysGroupOne.equals(xGather)){
				if(lengthwaysDateTypeOne.equals("month")){
					dategathersql = "to_char(" + xGather + ",'" + "yyyy" + "-" + "mm') ";
				}else if(lengthwaysDateTypeOne.equals("year")){
					dategathersql = "to_char(" + xGather + ",'" + "yyyy') ";
				}else{
					dategathersql = "to_char(" + xGather + ",'" + "yyyy" + "-" + "mm" + "-" + "dd') ";
				}
			}else if(lengthwaysDateTypeTwo != null && !lengthwaysDateTypeTwo.equals("") && xGather != null &&lengthwaysGroupTwo.equals(xGather)){
				if(lengthwaysDateTypeTwo.equals("month")){
					dategathersql = "to_char(" + xGather + ",'" + "yyyy" + "-" + "mm') ";
				}else if(lengthwaysDateTypeTwo.equals("year")){
					dategathersql = "to_char(" + xGather + ",'" + "yyyy') ";
				}else{
					dategathersql = "to_char(" + xGather + ",'" + "yyyy" + "-" + "mm" + "-" + "dd') ";
				}
			}else{
				dategathersql = xGather;
			}
			// Finds the lookup field that joins the main object to the related one, as in the
			// other run modes.
			if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
				String sql = "select schemefield_name from tp_sys_schemetable where schemetable_id='"+mainObjectId+"' and lookup_obj='"+relatedObjectId+"' ";
				relatefieldlist = queryBySQL(sql);
			}
			
			// 按横轴分组的第一分组条件情况
			if(transverseGroupOne != null && !transverseGroupOne.equals("")){
				// objList1 holds counts and sums per transverse-one key, the column headers of the
				// matrix.
				String sql = "select " + dateonesql + " as " + transverseGroupOne.substring(3) 
				+ ",count(t0.id) as totalcount" + hzcondition + " from (";
				sql = sql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
				if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
					sql = sql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
				}
				sql = sql + "where 1=1 ";
				if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
					if(relatefieldlist != null && relatefieldlist.size() > 0){
						sql = sql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
					}
				}
				sql = sql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
				sql = sql + " group by " + dateonesql + " ";
				sql = sql + "order by " + transverseGroupOne.substring(3) + " " + transverseSortTypeOne;
				List<Map> list1 = queryBySQL(sql);
				sr.put("objList1", list1);
				// Dashboard, legend and legend-value queries for transverse one follow the same
				// pattern as in the summary run.
				if(dashboardType != null && !dashboardType.equals("") && !dashboardType.equals("none") && xCon != null && !xCon.equals("") && xCon.equals(transverseGroupOne)){
					String dashboardsql = "select " + dateonesql + " as " + transverseGroupOne.substring(3) + ",";
					dashboardsql = dashboardsql + dashboardhzsql + " from (";
					dashboardsql = dashboardsql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
					if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						dashboardsql = dashboardsql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
					}
					dashboardsql = dashboardsql + "where 1=1 ";
					if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						if(relatefieldlist != null && relatefieldlist.size() > 0){
							dashboardsql = dashboardsql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
						}
					}
					dashboardsql = dashboardsql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
					dashboardsql = dashboardsql + " group by " + dateonesql;
					if(dashboardsortcondition.equals("gather")){
						dashboardsql = dashboardsql + " order by " + transverseGroupOne.substring(3) + " " + dashboardsorttype + " ";
					}else if(dashboardsortcondition.equals("value")){
						if(!yCon.equals("totalRecord")){
							dashboardsql = dashboardsql + " order by " + yCon.substring(3) + "sum " + dashboardsorttype+ " ";
						}else{
							dashboardsql = dashboardsql + " order by " + "totalcount " + dashboardsorttype + " ";
						}
					}
				    List<Map> dashboardlist1 = queryBySQL(dashboardsql);
					sr.put("dashboardlist1", dashboardlist1);
					if(xGather != null && !xGather.equals("") && !xGather.equals(transverseGroupOne)){
					    String dashboardgathersql = "select distinct " + dategathersql + " as " + xGather.substring(3) + " from (";
					    dashboardgathersql = dashboardgathersql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
					    if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
							dashboardgathersql = dashboardgathersql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
						}
					    dashboardgathersql = dashboardgathersql + "where 1=1 ";
					    if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
							if(relatefieldlist != null && relatefieldlist.size() > 0){
								dashboardgathersql = dashboardgathersql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
							}
						}
					    dashboardgathersql = dashboardgathersql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
					    dashboardgathersql = dashboardgathersql + " order by " + xGather.substring(3) + " " + dashboardsorttype + " ";
					    List<Map> dashboardgatherlist1 = queryBySQL(dashboardgathersql);
					    sr.put("dashboardgatherlist1", dashboardgatherlist1);
					    String dashboardgathervaluesql = "select " + dateonesql + " as " + transverseGroupOne.substring(3) + ",";
					    dashboardgathervaluesql = dashboardgathervaluesql + dategathersql + " as " + xGather.substring(3) + ",";
					    dashboardgathervaluesql = dashboardgathervaluesql + "count(t0.id),";
					    dashboardgathervaluesql = dashboardgathervaluesql + dashboardhzsql + " from (";
					    dashboardgathervaluesql = dashboardgathervaluesql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
					    if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
					    	dashboardgathervaluesql = dashboardgathervaluesql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
						}
					    dashboardgathervaluesql = dashboardgathervaluesql + "where 1=1 ";
					    if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
							if(relatefieldlist != null && relatefieldlist.size() > 0){
								dashboardgathervaluesql = dashboardgathervaluesql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
							}
						}
					    dashboardgathervaluesql = dashboardgathervaluesql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
					    dashboardgathervaluesql = dashboardgathervaluesql + " group by " + dateonesql + "," +  xGather + " ";
					    dashboardgathervaluesql = dashboardgathervaluesql + " order by " + xGather.substring(3) + " " + dashboardsorttype + " ";
					    List<Map> dashboardgathervaluelist1 =queryBySQL(dashboardgathervaluesql);
					    sr.put("dashboardgathervaluelist1", dashboardgathervaluelist1);
					}
				}
			}
			//按横轴分组的第二分组条件情况
			if(transverseGroupTwo != null && !transverseGroupTwo.equals("")){
				// objList2 groups by transverse one and two together, so transverseGroupOne must
				// be set whenever transverseGroupTwo is.
				String sql = "select " + dateonesql + " as " +transverseGroupOne.substring(3) + ",";
				sql = sql + datetwosql + " as " + transverseGroupTwo.substring(3) + 
				",count(t0.id) as totalcount" + hzcondition + " from (";
				sql = sql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
				if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
					sql = sql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
				}
				sql = sql + "where 1=1 ";
				if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
					if(relatefieldlist != null && relatefieldlist.size() > 0){
						sql = sql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
					}
				}
				sql = sql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
				sql = sql + " group by " + dateonesql + "," + datetwosql + " ";
				sql = sql + "order by " + transverseGroupOne.substring(3) + " " + transverseSortTypeOne + "," + transverseGroupTwo.substring(3) + " " + transverseSortTypeTwo;
				List<Map> list2 = queryBySQL(sql);
				sr.put("objList2", list2);
				if(dashboardType != null && !dashboardType.equals("") && !dashboardType.equals("none") && xCon != null && !xCon.equals("") && xCon.equals(transverseGroupTwo)){
					String dashboardsql = "select " + datetwosql + " as " + transverseGroupTwo.substring(3) + ",";
					dashboardsql = dashboardsql + dashboardhzsql + " from (";
					dashboardsql = dashboardsql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
					if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						dashboardsql = dashboardsql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
					}
					dashboardsql = dashboardsql + "where 1=1 ";
					if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						if(relatefieldlist != null && relatefieldlist.size() > 0){
							dashboardsql = dashboardsql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
						}
					}
					dashboardsql = dashboardsql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
					dashboardsql = dashboardsql + " group by " + datetwosql;
					if(dashboardsortcondition.equals("gather")){
						dashboardsql = dashboardsql + " order by " + transverseGroupTwo.substring(3) + " " + dashboardsorttype + " ";
					}else if(dashboardsortcondition.equals("value") && !yCon.contains("expression")){
						// Only this grouping skips the value sort when yCon contains expression,
						// leaving its dashboard rows unordered in that case.
						if(!yCon.equals("totalRecord")){
							dashboardsql = dashboardsql + " order by " + yCon.substring(3) + "sum " + dashboardsorttype + " ";
						}else{
							dashboardsql = dashboardsql + " order by " + "totalcount " + dashboardsorttype + " ";
						}
					}
					List<Map> dashboardlist2 = queryBySQL(dashboardsql);
					sr.put("dashboardlist2", dashboardlist2);
					if(xGather != null && !xGather.equals("") && !xGather.equals(transverseGroupTwo)){
						String dashboardgathersql = "select distinct " + dategathersql + " as " + xGather.substring(3) + " from (";
						dashboardgathersql = dashboardgathersql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
						if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
							dashboardgathersql = dashboardgathersql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
						}
						dashboardgathersql = dashboardgathersql + "where 1=1 ";
						if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
							if(relatefieldlist != null && relatefieldlist.size() > 0){
								dashboardgathersql = dashboardgathersql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
							}
						}
						dashboardgathersql = dashboardgathersql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
						dashboardgathersql = dashboardgathersql + " order by " + xGather.substring(3) + " " + dashboardsorttype + " ";
						List<Map> dashboardgatherlist2 = queryBySQL(dashboardgathersql);
						sr.put("dashboardgatherlist2", dashboardgatherlist2);
						String dashboardgathervaluesql = "select " + datetwosql + " as " + transverseGroupTwo.substring(3) + ",";
					    dashboardgathervaluesql = dashboardgathervaluesql + dategathersql + " as " + xGather.substring(3) + ",";
					    dashboardgathervaluesql = dashboardgathervaluesql + "count(t0.id),";
					    dashboardgathervaluesql = dashboardgathervaluesql + dashboardhzsql + " from (";
					    dashboardgathervaluesql = dashboardgathervaluesql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
					    if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
					    	dashboardgathervaluesql = dashboardgathervaluesql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
						}
					    dashboardgathervaluesql = dashboardgathervaluesql + "where 1=1 ";
					    if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
							if(relatefieldlist != null && relatefieldlist.size() > 0){
								dashboardgathervaluesql = dashboardgathervaluesql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
							}
						}
					    dashboardgathervaluesql = dashboardgathervaluesql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
					    dashboardgathervaluesql = dashboardgathervaluesql + " group by " + datetwosql + "," +  xGather;
					    dashboardgathervaluesql = dashboardgathervaluesql + " order by " + xGather.substring(3) + " " + dashboardsorttype + " ";
					    List<Map> dashboardgathervaluelist2 =queryBySQL(dashboardgathervaluesql);
					    sr.put("dashboardgathervaluelist2", dashboardgathervaluelist2);
					}
				}
			}
			//按纵轴分组的第一条件情况
			if(lengthwaysGroupOne != null && !lengthwaysGroupOne.equals("")){
				// objList3 is the row side of the matrix, and its grouping depends on which other
				// groupings are set.
				String sql = "";
				String expressionsql = "";
				// With lengthways two set, the rows group by both lengthways keys.
				if(lengthwaysGroupTwo != null && !lengthwaysGroupTwo.equals("")){
					sql = "select " + datethreesql + " as " + lengthwaysGroupOne.substring(3) + ",";
					sql = sql + datefoursql + " as " +  lengthwaysGroupTwo.substring(3)
					+ ",count(t0.id) as totalcount" + hzcondition + " from (";
					sql = sql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
					if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						sql = sql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
					}
					sql = sql + "where 1=1 ";
					if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						if(relatefieldlist != null && relatefieldlist.size() > 0){
							sql = sql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
						}
					}
					sql = sql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
					sql = sql + " group by " + datethreesql + "," + datefoursql + " ";
					sql = sql + "order by " + lengthwaysGroupOne.substring(3) + " " + lengthwaysSortTypeOne + "," + lengthwaysGroupTwo.substring(3) + " " + lengthwaysSortTypeTwo;
				}else if((lengthwaysGroupTwo == null || lengthwaysGroupTwo.equals("")) && (transverseGroupOne != null && !transverseGroupOne.equals("")) && (transverseGroupTwo == null || transverseGroupTwo.equals(""))){
					// With only transverse one beside lengthways one, each row key is crossed with
					// the column key to fill the matrix cells.
					sql = "select " + datethreesql + " as " + lengthwaysGroupOne.substring(3) + ",";
					sql = sql + dateonesql + " as " + transverseGroupOne.substring(3) 
					+ ",count(t0.id) as totalcount" + hzcondition +" from (";
					sql = sql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
					if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						sql = sql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
					}
					sql = sql + "where 1=1 ";
					if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						if(relatefieldlist != null && relatefieldlist.size() > 0){
							sql = sql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
						}
					}
					sql = sql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
					sql = sql + " group by " + datethreesql + "," + dateonesql + " ";
					sql = sql + "order by " + lengthwaysGroupOne.substring(3) + " " + lengthwaysSortTypeOne + "," + transverseGroupOne.substring(3) + " " + transverseSortTypeOne;
				}else if((lengthwaysGroupTwo == null || lengthwaysGroupTwo.equals("")) && (transverseGroupOne == null || transverseGroupOne.equals(""))){
					// With no transverse grouping, the rows carry only their own totals.
					sql = "select " + datethreesql + " as " + lengthwaysGroupOne.substring(3) + ",";
			        sql = sql + "count(t0.id) as totalcount" + hzcondition + " from (";
			        sql = sql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
			        if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						sql = sql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
					}
			        sql = sql + "where 1=1 ";
			        if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						if(relatefieldlist != null && relatefieldlist.size() > 0){
							sql = sql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
						}
					}
			        sql = sql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
			        sql = sql + " group by " + datethreesql + " ";
			        sql = sql + "order by " + lengthwaysGroupOne.substring(3) + " " + lengthwaysSortTypeOne;
				}else{
					// The remaining case, transverse one and two both set with no lengthways two,
					// crosses the row key with both column keys.
					sql = "select " + datethreesql + " as " + lengthwaysGroupOne.substring(3) + ",";
					sql = sql + dateonesql + " as " + transverseGroupOne.substring(3) + ",";
					sql = sql + datetwosql + " as " + transverseGroupTwo.substring(3)
					+ ",count(t0.id) as totalcount" + hzcondition + " from (";
					sql = sql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
					if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						sql = sql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
					}
					sql = sql + "where 1=1 ";
					if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						if(relatefieldlist != null && relatefieldlist.size() > 0){
							sql = sql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
						}
					}
					sql = sql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
					sql = sql + " group by " + datethreesql + "," + dateonesql + "," + datetwosql + " ";
					sql = sql + "order by " + lengthwaysGroupOne.substring(3) + " " + lengthwaysSortTypeOne + "," + transverseGroupOne.substring(3) + " " + transverseSortTypeOne + "," +
								transverseGroupTwo.substring(3) + " " + transverseSortTypeTwo;
				}
				// The query chosen above runs, and its rows go under objList3.
				List<Map> list3 = queryBySQL(sql);
				sr.put("objList3", list3);
				// The lengthways-one dashboard charts totals per row key.
				if(dashboardType != null && !dashboardType.equals("") && !dashboardType.equals("none") && xCon != null && !xCon.equals("") && xCon.equals(lengthwaysGroupOne)){
					String dashboardsql = "select " + datethreesql + " as " + lengthwaysGroupOne.substring(3) + ",";
					dashboardsql = dashboardsql + dashboardhzsql + " from (";
					dashboardsql = dashboardsql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
					if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						dashboardsql = dashboardsql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
					}
					dashboardsql = dashboardsql + "where 1=1 ";
					if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						if(relatefieldlist != null && relatefieldlist.size() > 0){
							dashboardsql = dashboardsql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
						}
					}
					dashboardsql = dashboardsql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
					dashboardsql = dashboardsql + " group by " + datethreesql;
					if(dashboardsortcondition.equals("gather")){
						dashboardsql = dashboardsql + " order by " + lengthwaysGroupOne.substring(3) + " " + dashboardsorttype + " ";
					}else if(dashboardsortcondition.equals("value") ){
						if(!yCon.equals("totalRecord")){
							dashboardsql = dashboardsql + " order by " + yCon.substring(3) + "sum " + dashboardsorttype + " ";
						}else{
							dashboardsql = dashboardsql + " order by " + "totalcount " + dashboardsorttype + " ";
						}
					}
					List<Map> dashboardlist3 = queryBySQL(dashboardsql);
					sr.put("dashboardlist3", dashboardlist3);
					if(xGather != null && !xGather.equals("") && !xGather.equals(lengthwaysGroupOne)){
						String dashboardgathersql = "select distinct " + dategathersql + " as " + xGather.substring(3) + " from (";
						dashboardgathersql = dashboardgathersql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
						if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
							dashboardgathersql = dashboardgathersql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
						}
						dashboardgathersql = dashboardgathersql + "where 1=1 ";
						if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
							if(relatefieldlist != null && relatefieldlist.size() > 0){
								dashboardgathersql = dashboardgathersql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
							}
						}
						dashboardgathersql = dashboardgathersql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
						dashboardgathersql = dashboardgathersql + " order by " + xGather.substring(3) + " "  + dashboardsorttype + " ";
						List<Map> dashboardgatherlist3 = queryBySQL(dashboardgathersql);
						sr.put("dashboardgatherlist3", dashboardgatherlist3);
						String dashboardgathervaluesql = "select " + datethreesql + " as " + lengthwaysGroupOne.substring(3) + ",";
					    dashboardgathervaluesql = dashboardgathervaluesql + dategathersql + " as " + xGather.substring(3) + ",";
					    dashboardgathervaluesql = dashboardgathervaluesql + "count(t0.id),";
					    dashboardgathervaluesql = dashboardgathervaluesql + dashboardhzsql + " from (";
					    dashboardgathervaluesql = dashboardgathervaluesql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
					    if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
					    	dashboardgathervaluesql = dashboardgathervaluesql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
						}
					    dashboardgathervaluesql = dashboardgathervaluesql + "where 1=1 ";
					    if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
							if(relatefieldlist != null && relatefieldlist.size() > 0){
								dashboardgathervaluesql = dashboardgathervaluesql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
							}
						}
					    dashboardgathervaluesql = dashboardgathervaluesql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
					    dashboardgathervaluesql = dashboardgathervaluesql + " group by " + datethreesql + "," +  xGather;
					    dashboardgathervaluesql = dashboardgathervaluesql + " order by " + xGather.substring(3) + " " + dashboardsorttype + " ";
					    List<Map> dashboardgathervaluelist3 =queryBySQL(dashboardgathervaluesql);
					    sr.put("dashboardgathervaluelist3", dashboardgathervaluelist3);
					}
				}
			}
			//按纵轴分组的第二条件情况
			if(lengthwaysGroupTwo != null && !lengthwaysGroupTwo.equals("")){
				// objList4 always includes lengthways one, so lengthwaysGroupOne must be set
				// whenever lengthwaysGroupTwo is.
				String sql = "";
				String expressionsql = "";
				// With both transverse groupings set, each cell key has four parts, rows before
				// columns, and is ordered the same way.
				if(transverseGroupOne != null && !transverseGroupOne.equals("") && transverseGroupTwo != null && !transverseGroupTwo.equals("")){
					sql = "select " + datethreesql + " as " + lengthwaysGroupOne.substring(3) + ",";
					sql = sql + datefoursql + " as " + lengthwaysGroupTwo.substring(3) + ",";
					sql = sql + dateonesql + " as " + transverseGroupOne.substring(3) + ",";
					sql = sql + datetwosql + " as " + transverseGroupTwo.substring(3) +
					",count(t0.id) as totalcount" + hzcondition + " from (";
					sql = sql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
					if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						sql = sql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
					}
					sql = sql + "where 1=1 ";
					if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						if(relatefieldlist != null && relatefieldlist.size() > 0){
							sql = sql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
						}
					}
					sql = sql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
					sql = sql + " group by " + datethreesql + "," + datefoursql + "," + dateonesql +
								"," + datetwosql + " ";
					sql = sql + "order by " + lengthwaysGroupOne.substring(3) + " " + lengthwaysSortTypeOne + "," + lengthwaysGroupTwo.substring(3) +
					 			" " + lengthwaysSortTypeTwo + "," + transverseGroupOne.substring(3) + " " + transverseSortTypeOne + "," +
					 			transverseGroupTwo.substring(3) + " " + transverseSortTypeTwo;
				}else if(transverseGroupOne != null && !transverseGroupOne.equals("") && (transverseGroupTwo == null || transverseGroupTwo.equals(""))){
					// With only transverse one set, the cell key is the two row keys plus the one
					// column key.
					sql = "select " + datethreesql + " as " + lengthwaysGroupOne.substring(3) + ",";
					sql = sql + datefoursql + " as " + lengthwaysGroupTwo.substring(3) + ",";
					sql = sql + dateonesql + " as " + transverseGroupOne.substring(3) 
					+ ",count(t0.id) as totalcount" + hzcondition + " from (";
					sql = sql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
					if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						sql = sql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
					}
					sql = sql + "where 1=1  ";
					if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						if(relatefieldlist != null && relatefieldlist.size() > 0){
							sql = sql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
						}
					}
					sql = sql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
					sql = sql + " group by " + datethreesql + "," + datefoursql + "," +
								 dateonesql + " ";
					sql = sql + "order by " + lengthwaysGroupOne.substring(3) + " " + lengthwaysSortTypeOne + "," + lengthwaysGroupTwo.substring(3) + " " +
								 lengthwaysSortTypeTwo + "," + transverseGroupOne.substring(3) + " " + transverseSortTypeOne;
				}else if((transverseGroupOne == null || transverseGroupOne.equals("")) && (transverseGroupTwo == null || transverseGroupTwo.equals(""))){
					// With no transverse grouping, only the two row keys are grouped.
					sql = "select " + datethreesql + " as " + lengthwaysGroupOne.substring(3) + ",";
					sql = sql + datefoursql + " as " + lengthwaysGroupTwo.substring(3) + ",";
					sql = sql + "count(t0.id) as totalcount" + hzcondition + " from (";
					sql = sql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
					if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						sql = sql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
					}
					sql = sql + "where 1=1  ";
					if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						if(relatefieldlist != null && relatefieldlist.size() > 0){
							sql = sql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
						}
					}
					sql = sql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
					sql = sql + " group by " + datethreesql + "," + datefoursql + " ";
					sql = sql + "order by " + lengthwaysGroupOne.substring(3) + " " +
								lengthwaysSortTypeOne + "," + lengthwaysGroupTwo.substring(3) + " " + lengthwaysSortTypeTwo;
				}
				// The query chosen above runs, and its rows go under objList4.
				List<Map> list4 = queryBySQL(sql);
				sr.put("objList4", list4);
				if(dashboardType != null && !dashboardType.equals("") && !dashboardType.equals("none") && xCon != null && !xCon.equals("") && xCon.equals(lengthwaysGroupTwo)){
					String dashboardsql = "select " + datefoursql + " as " + lengthwaysGroupTwo.substring(3) + ",";
					dashboardsql = dashboardsql + dashboardhzsql + " from (";
					dashboardsql = dashboardsql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
					if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						dashboardsql = dashboardsql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
					}
					dashboardsql = dashboardsql + "where 1=1 ";
					if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
						if(relatefieldlist != null && relatefieldlist.size() > 0){
							dashboardsql = dashboardsql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
						}
					}
					dashboardsql = dashboardsql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
					dashboardsql = dashboardsql + " group by " + datefoursql;
					if(dashboardsortcondition.equals("gather")){
						dashboardsql = dashboardsql + " order by " + lengthwaysGroupTwo.substring(3) + " " + dashboardsorttype + " ";
					}else if(dashboardsortcondition.equals("value")){
						if(!yCon.equals("totalRecord")){
							dashboardsql = dashboardsql + " order by " + yCon.substring(3) + "sum " + dashboardsorttype + " ";
						}else{
							dashboardsql = dashboardsql + " order by " + "totalcount " + dashboardsorttype + " ";
						}
					}
					List<Map> dashboardlist4 = queryBySQL(dashboardsql);
					sr.put("dashboardlist4", dashboardlist4);
					if(xGather != null && !xGather.equals("") && !xGather.equals(lengthwaysGroupTwo)){
						String dashboardgathersql = "select distinct " + dategathersql + " as " + xGather.substring(3) + " from (";
						dashboardgathersql = dashboardgathersql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
						if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
							dashboardgathersql = dashboardgathersql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
						}
						dashboardgathersql = dashboardgathersql + "where 1=1 ";
						if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
							if(relatefieldlist != null && relatefieldlist.size() > 0){
								dashboardgathersql = dashboardgathersql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
							}
						}
						dashboardgathersql = dashboardgathersql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
						dashboardgathersql = dashboardgathersql + " order by " + xGather.substring(3) + " " + dashboardsorttype + " ";
						List<Map> dashboardgatherlist4 = queryBySQL(dashboardgathersql);
						sr.put("dashboardgatherlist4", dashboardgatherlist4);
						String dashboardgathervaluesql = "select " + datefoursql + " as " + lengthwaysGroupTwo.substring(3) + ",";
					    dashboardgathervaluesql = dashboardgathervaluesql + dategathersql + " as " + xGather.substring(3) + ",";
					    dashboardgathervaluesql = dashboardgathervaluesql + "count(t0.id),";
					    dashboardgathervaluesql = dashboardgathervaluesql + dashboardhzsql + " from (";
					    dashboardgathervaluesql = dashboardgathervaluesql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
					    if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
					    	dashboardgathervaluesql = dashboardgathervaluesql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
						}
					    dashboardgathervaluesql = dashboardgathervaluesql + "where 1=1 ";
					    if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
							if(relatefieldlist != null && relatefieldlist.size() > 0){
								dashboardgathervaluesql = dashboardgathervaluesql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
							}
						}
					    dashboardgathervaluesql = dashboardgathervaluesql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
					    dashboardgathervaluesql = dashboardgathervaluesql + " group by " + datefoursql + "," +  xGather;
					    dashboardgathervaluesql = dashboardgathervaluesql + " order by " + xGather.substring(3) + " " + dashboardsorttype + " ";
					    List<Map> dashboardgathervaluelist4 =queryBySQL(dashboardgathervaluesql);
					    sr.put("dashboardgathervaluelist4", dashboardgathervaluelist4);
					}
				}
			}
			
			// Detail columns follow the summary run's rules, using all four grouping keys but
			// without datedetail columns.
			String[] field = mainObjectColumn.split(",");
			String flag = "";
			if(mainObjectColumn.contains("belongtoid")){
				flag = "1";
			}else{
				flag = "0";
			}
			boolean ismutiplecurrency = this.checkMutipleCurrency(userid);
			String vsql = queryLookupFieldValue(field, mainObjectId, flag);
			String lookupmutifields = "";
			String cossql = "";
			link = ",";
			// A column that is a grouping is shown through its key expression, so a month grouping
			// shows yyyy-mm text in the detail rows.
			for(int i = 0; i < field.length; i++){
				if(transverseGroupOne != null && !transverseGroupOne.equals("") && field[i].split("-")[0].equals(transverseGroupOne)){
					if(i != field.length - 1){
						cossql = cossql + dateonesql + " as " + transverseGroupOne.substring(3) + link;
					}else{
						cossql = cossql + dateonesql + " as " + transverseGroupOne.substring(3);
					}
				}else if(transverseGroupTwo != null && !transverseGroupTwo.equals("") && field[i].split("-")[0].equals(transverseGroupTwo)){
					if(i != field.length - 1){
						cossql = cossql + datetwosql + " as " + transverseGroupTwo.substring(3) + link;
					}else{
						cossql = cossql + datetwosql + " as " + transverseGroupTwo.substring(3);
					}
				}else if(lengthwaysGroupOne != null && !lengthwaysGroupOne.equals("") && field[i].split("-")[0].equals(lengthwaysGroupOne)){
					if(i != field.length - 1){
						cossql = cossql + datethreesql + " as " + lengthwaysGroupOne.substring(3) + link;
					}else{
						cossql = cossql + datethreesql + " as " + lengthwaysGroupOne.substring(3);
					}
				}else if(lengthwaysGroupTwo != null && !lengthwaysGroupTwo.equals("") && field[i].split("-")[0].equals(lengthwaysGroupTwo)){
					if(i != field.length - 1){
						cossql = cossql + datefoursql + " as " + lengthwaysGroupTwo.substring(3) + link;
					}else{
						cossql = cossql + datefoursql + " as " + lengthwaysGroupTwo.substring(3);
					}
				}else if(i != field.length - 1 && !field[i].split("-")[0].equals(transverseGroupOne) && !field[i].split("-")[0].equals(transverseGroupTwo) && !field[i].split("-")[0].equals(lengthwaysGroupOne) && !field[i].split("-")[0].equals(lengthwaysGroupTwo)){
					// Other columns are joined with commas, with base twins under multiple
					// currencies; the last column carries no trailing comma.
					cossql = cossql + field[i].split("-")[0] + link;
					if(ismutiplecurrency){
						if("c".equals(field[i].split("-")[1])){
							cossql = cossql + field[i].split("-")[0] + "base" + ",";
						}else if("Z".equals(field[i].split("-")[1]) && "c".equals(field[i].split("-")[2])){
							cossql = cossql + field[i].split("-")[0] + "base" + ",";
						}else if("C".equals(field[i].split("-")[1]) && "c".equals(field[i].split("-")[2])){
							cossql = cossql + field[i].split("-")[0] + "base" + ",";
						}
					}
				}else{
					// The last plain column is added without a comma, and its base twin, if any,
					// is prefixed with one.
					cossql = cossql + field[i].split("-")[0];
					if(ismutiplecurrency){
						if("c".equals(field[i].split("-")[1])){
							cossql = cossql + "," + field[i].split("-")[0] + "base";
						}else if("Z".equals(field[i].split("-")[1]) && "c".equals(field[i].split("-")[2])){
							cossql = cossql + "," + field[i].split("-")[0] + "base" + " ";
						}else if("C".equals(field[i].split("-")[1]) && "c".equals(field[i].split("-")[2])){
							cossql = cossql + "," + field[i].split("-")[0] + "base" + " ";
						}
					}
				}
				if("MR".equals(field[i].split("-")[1])){
					String apiname = field[i].split("-")[0];
					if(apiname.indexOf(".") != -1){
						apiname = apiname.substring(apiname.indexOf(".")+1);
					}
					if("".equals(lookupmutifields)){
						lookupmutifields = lookupmutifields + "'" + apiname + "'";
					}else{
						lookupmutifields = lookupmutifields + "," + "'" + apiname + "'";
					}
				}
			}
			// The currency column is added unless already present, except for activity.
			if(cossql.indexOf("t0.currency") == -1 && !"activity".equals(mainObjectId)){
				cossql = cossql + ",t0.currency as currency";
			}
			// The detail select is t0.id, then the columns, then the lookup name columns.
			String sql = "select t0.id," + cossql + vsql;
			sql = sql + " from (";
			sql = sql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
			if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
				sql +=  ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false)  + ") t1 ";
			}
			sql = sql + "where 1=1 ";
			if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
				if(relatefieldlist != null && relatefieldlist.size() > 0){
					sql = sql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
				}
			}
			sql = sql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
			// The detail list is capped at 2000 rows, and any sort orders only those rows.
			sql = sql + " and rownum<2001 ";
			if(sortbyfield != null && !sortbyfield.equals("") && !sortbyfield.equals("undefined")){
				if(sortbyfield.split("-")[1].equals("Y") || sortbyfield.split("-")[1].equals("M")){
					sql = sql + "order by " + sortbyfield.split("-")[0] + "ccname " + titlesorttype + " ";
				}else{
					sql = sql + "order by " + sortbyfield.split("-")[0] + " " + titlesorttype + " ";
				}
			}
			List<Map> viewlist = queryBySQL(sql);
			sr.put("viewList", viewlist);
			// Multi-select names are filled in as in the other run modes, with failures only
			// printed.
			if(lookupmutifields != null && !"".equals(lookupmutifields)){
				List<TpSysSchemetable> lookupmuilist = query(TpSysSchemetable.class, "schemefieldName in (" + lookupmutifields + ") and (schemetableId =" + "'" + mainObjectId + "'" + " or schemetableId ='" + relatedObjectId + "') ");
				try {
					doLookupMuti(viewlist, lookupmuilist);
				} catch (Exception ex) {
					 ex.printStackTrace();
				}
			}
			
			//取得总记录数
			String totalsql = "select count(t0.id) as zjrecord from (";
			// The total count has no cap.
			totalsql = totalsql + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0 ";
			if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
				totalsql = totalsql + ",(" + qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false) + ") t1 ";
			}
			totalsql = totalsql + "where 1=1 ";
			if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
				if(relatefieldlist != null && relatefieldlist.size() > 0){
					totalsql = totalsql + " and t0." + relatefieldlist.get(0).get("schemefieldName") + "= t1.id(+) ";
				}
			}
			totalsql = totalsql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
			List<Map> totallist = queryBySQL(totalsql);
			sr.put("totalList", totallist);
			// For activity, related names are resolved with the same two queries and union all
			// build as elsewhere.
			if(mainObjectId.equals("activity")){
						String link1 = "";
						String relateobjsql = "select distinct relateobj from tp_sys_task t0 where  is_deleted='0' and relateobj is not null and relate_id is not null ";
						relateobjsql = relateobjsql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
						List<Map> relateobjlist = queryBySQL(relateobjsql);
						if(relateobjlist != null && relateobjlist.size() > 0){
							String relateidsql = "select distinct relate_id,relateobj from tp_sys_task t0 where  is_deleted='0' "
						+ "and relateobj is not null and relate_id is not null ";
						relateidsql = relateidsql + this.reportCondition(vs.getUserInfo(),scope, mainObjectId, relatedObjectId, sec, startDate, dateCon, endDate, reportId);
						List<Map> relateidlist = queryBySQL(relateidsql);
						if(relateobjlist != null && relateobjlist.size() > 0){
							// Each group of the union reads id and name from one prefix's table,
							// filtered to that prefix's relate_ids.
							String relatenamesql = "select id,name from ";
							for(int i = 0; i < relateobjlist.size(); i++){
								Map relateobjrecord = relateobjlist.get(i);
								if(i != relateobjlist.size()-1){
									link = " union all ";
								    relatenamesql = relatenamesql + "(select id,name from " + qs.getTableNameByPrefix(relateobjrecord.get(QueryUtils.parseFieldNameAL("relateobj")).toString()) + " where id in ('";
								    for(int j = 0; j < relateidlist.size(); j++){
								    	Map relateidrecord = relateidlist.get(j);
								    	if(relateidrecord.get(QueryUtils.parseFieldNameAL("relateobj")) != null && 
								    		relateidrecord.get(QueryUtils.parseFieldNameAL("relateobj")).equals(relateobjrecord.get(QueryUtils.parseFieldNameAL("relateobj")))){
								    		if(j != relateidlist.size() - 1){
								    			link1 = "','";
								    			relatenamesql = relatenamesql + relateidrecord.get(QueryUtils.parseFieldNameAL("relate_id")) + link1;
								    		}else{
								    			relatenamesql = relatenamesql + relateidrecord.get(QueryUtils.parseFieldNameAL("relate_id"));
								    		}
								    	}
								    }
								    relatenamesql = relatenamesql + "'))" + link;
								}else{
									relatenamesql = relatenamesql + "(select id,name from " + qs.getTableNameByPrefix(relateobjrecord.get(QueryUtils.parseFieldNameAL("relateobj")).toString()) + " where id in ('";
								    for(int j = 0; j < relateidlist.size(); j++){
								    	Map relateidrecord = relateidlist.get(j);
								    	if(relateidrecord.get(QueryUtils.parseFieldNameAL("relateobj")) != null && 
								    		relateidrecord.get(QueryUtils.parseFieldNameAL("relateobj")).equals(relateobjrecord.get(QueryUtils.parseFieldNameAL("relateobj")))){
								    		if(j != relateidlist.size() - 1){
								    			link1 = "','";
								    			relatenamesql = relatenamesql + relateidrecord.get(QueryUtils.parseFieldNameAL("relate_id")) + link1;
								    		}else{
								    			relatenamesql = relatenamesql + relateidrecord.get(QueryUtils.parseFieldNameAL("relate_id"));
								    		}
								    	}
								    }
								    relatenamesql = relatenamesql + "'))";
								}
							}
							List<Map> relatenamelist = queryBySQL(relatenamesql);
							sr.put("relatenameList", relatenamelist);
						}
					}
			}
		}catch(Exception e){
			// Failures in the main block are logged but not rethrown, so the method returns
			// success with the lists put so far.
			e.printStackTrace();
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
		}
		try{
		    // The currency lookup runs even after a failure above and reads tp_sys_user, not the
		    // table used by checkMutipleCurrency.
		    List<Map> mutiplecurrencys = queryBySQL("select * from tp_sys_currency_setup p where p.enable_currency='1'");
		    if(mutiplecurrencys.size()>0){
               List<Map> users  = queryBySQL("select currency from tp_sys_user   where id='"+vs.getUserInfo().getUserId()+"'");
               if(users.size()>0){
            	   sr.put("muticurrency",users.get(0).get("currency") + "".trim());
               }
            }
           
		}catch(Exception ex){
			ex.printStackTrace();
		}
		sr.setSuccess(true);
		return sr;
	}
	/**
	 * 明细表 ：运行报表
	 */
	public ServiceResult runDetailReport(ValueSet vs) throws Exception {
		// Runs a detail (list) report: every chosen column with lookup names and currency twins,
		// with no grouping and no row cap, plus activity names and the user's currency.
		ServiceResult sr = new ServiceResult();
		new QueryUtils();
		QueryUtilService qs=new QueryUtilService();
		QueryWidget qw = new QueryWidget();
		DBMan dbman = new DBMan(vs.getUserInfo());
		String mainObjectId = vs.get("mainObjectId").toString();// 主对象
		String relatedObjectId = vs.get("relatedObjectId").toString();// 关联对象
		String mainObjectColumn = vs.get("mainObjectColumn").toString();// 明细表要展示的列
		// reportId is optional here; the other required keys are read with toString.
		String reportId = "";
		if (vs.get("reportId") != null && !vs.get("reportId").equals("")) {
			reportId = vs.get("reportId").toString();
		}
		String scope = vs.get("scope").toString();
		String dateCon="";
		if(vs.get("dateCon")!=null&&!vs.get("dateCon").equals("")){
			 dateCon = vs.get("dateCon").toString();
		}
		String startDate = vs.get("startDate").toString();
		String endDate = vs.get("endDate").toString();
		String userid = vs.getUserInfo().getUserId();
		List<Map> relatefieldlist=new ArrayList();
		String sec="";
		//数据共享权限
		if(!mainObjectId.equals("activity")){
		// The same permission choice as the other run modes; it is ignored when scope is user.
		sec=SecurityService.getIntance().getLimitSQL(mainObjectId,userid);
		}else{
			sec=SecurityService.getIntance().getActiveListDataCondition();	
		}
		// Entries use the same "column-type[-exprtype]" form as in the other run modes.
		String[] field = mainObjectColumn.split(",");
		String flag = "";
		if(mainObjectColumn.contains("belongtoid")){
			  flag = "1";
			}else{
				  flag = "0";
			}
		// Every column name is checked against the identifier pattern before any SQL is built, so
		// a malformed entry stops the run with IllegalArgumentException.
		for (String f : field) {
			columnName(f.split("-")[0]);
		}
		boolean ismutiplecurrency = checkMutipleCurrency(userid);
		String lookupmutifields="";
		// Lookup name columns are derived as in the other run modes.
		String vsql = queryLookupFieldValue(field,  mainObjectId, flag);
		String vfiled = "";
		// For t0.name-S,t0.amount-c with multiple currencies the list becomes
		// t0.name,t0.amount,t0.amountbase.
		for(int i=0;i<field.length;i++){
			if(i!=field.length-1){
				vfiled+=field[i].split("-")[0]+",";	
			    if(ismutiplecurrency){
			       if("c".equals(field[i].split("-")[1])){
					   vfiled+=field[i].split("-")[0]+"base,";
				   }else if("Z".equals(field[i].split("-")[1])&&"c".equals(field[i].split("-")[2])){
					   vfiled+=field[i].split("-")[0]+"base,";
				   }else if("C".equals(field[i].split("-")[1])&&"c".equals(field[i].split("-")[2])){
					   vfiled+=field[i].split("-")[0]+"base,";
				   }
			    }
			}else{
				vfiled+=field[i].split("-")[0];
			     if(ismutiplecurrency){
				      if("c".equals(field[i].split("-")[1])){
					     vfiled+=","+field[i].split("-")[0]+"base";
				      }else if("Z".equals(field[i].split("-")[1])&&"c".equals(field[i].split("-")[2])){
						 vfiled+=","+field[i].split("-")[0]+"base ";
					  }else if("C".equals(field[i].split("-")[1])&&"c".equals(field[i].split("-")[2])){
						 vfiled+=","+field[i].split("-")[0]+"base ";
					  }
				    }
			}
			
			 if("MR".equals(field[i].split("-")[1])){//多选查找字段
				String apiname=field[i].split("-")[0];
				if(apiname.indexOf(".")!=-1){
					apiname=apiname.substring(apiname.indexOf(".")+1);
				}
				if("".equals(lookupmutifields)){
				    lookupmutifields=lookupmutifields+"'"+apiname+"'";
				 }else{
					lookupmutifields=lookupmutifields+",'"+apiname+"'";
				}
				
			 }	
		}
		  // The currency column is added unless already present, except for activity.
		  if(vfiled.indexOf("t0.currency")==-1&&!"activity".equals(mainObjectId)){
			 vfiled+=",t0.currency as currency";
		  } 
		 // Both object ids have their quotes doubled in this lookup-field query.
		 if(relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
			 String sql="select schemefield_name from tp_sys_schemetable where schemetable_id='"+mainObjectId.replace("'", "''")+"' and lookup_obj='"+relatedObjectId.replace("'", "''")+"' ";
			 relatefieldlist=queryBySQL(sql);
		 }
		// Unlike the tabular, summary and matrix runs, this query has no rownum cap and no ORDER
		// BY, so every matching row is returned in the database's order.
		String sql = "select t0.id," + vfiled+vsql+" from ("+qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), mainObjectId, null, false) + ") t0";
		if (relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")){
			sql += "," + "("+qw.getReportQuerySQL(dbman, vs.getUserInfo().getUserId(), relatedObjectId, null, false)+") t1";
		}
		
		sql += " where  1=1 ";
		
		if (relatedObjectId != null && !relatedObjectId.equals("") && !relatedObjectId.equals("undefined")) {
			if(relatefieldlist!=null&&relatefieldlist.size()>0){
			 // Main rows without a related record are kept by the outer join.
			 sql +=" and "+ "t0." +relatefieldlist.get(0).get("schemefieldName")+"="+"t1.id(+)  ";
			}
		}
	    
		// Scope, date range and conditions come from reportCondition, as in every run mode.
		sql += reportCondition(vs.getUserInfo(), scope, mainObjectId, relatedObjectId, sec,
				startDate, dateCon, endDate, reportId);

		List<Map> list1 = queryBySQL(sql);
		sr.put("objList", list1);
		 if(lookupmutifields!=null&&!"".equals(lookupmutifields)){
			  // The MR schema rows are loaded with both object ids quote-doubled, then their names
			  // are filled in; failures are only printed.
			  List<TpSysSchemetable> lookupmuilist=query(TpSysSchemetable.class, "schemefieldName in ("+lookupmutifields+")"+" and "+"(schemetableId ="+"'"+mainObjectId.replace("'", "''")+"'"+" or schemetableId ="+"'"+relatedObjectId.replace("'", "''")+"') ");
			  //list赋值处理，补充查找字段多选字段值
			  try{
			      doLookupMuti(list1,lookupmuilist);
		    	}catch(Exception ex){
		    	ex.printStackTrace();
		       }
			
		  }
		 // Activity related names are resolved with the same prefix-by-prefix union all query.
		 if(mainObjectId.equals("activity")){
			 String link="";
		    String link1="";
			 String relateobjsql="select distinct relateobj from tp_sys_task t0 where  is_deleted='0' and relateobj is not null and relate_id is not null ";
			 relateobjsql+=reportCondition(vs.getUserInfo(), scope, mainObjectId, relatedObjectId, sec,
						startDate, dateCon, endDate, reportId);
			 List<Map> relateobjlist=queryBySQL(relateobjsql);
			 if(relateobjlist!=null&&relateobjlist.size()>0){
				 String relateidsql="select distinct relate_id,relateobj from tp_sys_task t0 where  is_deleted='0' and relateobj is not null and relate_id is not null ";
				 relateidsql+=reportCondition(vs.getUserInfo(), scope, mainObjectId, relatedObjectId, sec,
							startDate, dateCon, endDate, reportId);
				 List<Map> relateidlist=queryBySQL(relateidsql);
				 if(relateobjlist!=null&&relateobjlist.size()>0){
					 // For prefixes p1 and p2 this becomes select id,name from (… p1 table …)
					 // union all (… p2 table …).
					 String relatenamesql="select id,name from ";
					 
					 for(int i=0;i<relateobjlist.size();i++){
						 Map relateobjrecord=relateobjlist.get(i);
						 if(i!=relateobjlist.size()-1){
							 link=" union all ";
							 relatenamesql+="(select id,name from "+qs.getTableNameByPrefix(relateobjrecord.get(QueryUtils.parseFieldNameAL("relateobj")).toString())+" where id in ('";
							 for(int j=0;j<relateidlist.size();j++){
								 Map relateidrecord=relateidlist.get(j);
								 if(relateidrecord.get(QueryUtils.parseFieldNameAL("relateobj"))!=null&&relateidrecord.get(QueryUtils.parseFieldNameAL("relateobj")).equals(relateobjrecord.get(QueryUtils.parseFieldNameAL("relateobj")))){
									 if(j!=relateidlist.size()-1){
										 link1="','";
										 relatenamesql+=relateidrecord.get(QueryUtils.parseFieldNameAL("relate_id"))+link1;
								     }else {
								    	 relatenamesql+=relateidrecord.get(QueryUtils.parseFieldNameAL("relate_id"));
									  }
								 }	
							 }
							 relatenamesql+="'))"+link;
						 }else{
							 relatenamesql+="(select id,name from "+qs.getTableNameByPrefix(relateobjrecord.get(QueryUtils.parseFieldNameAL("relateobj")).toString())+" where id in ('";
							 for(int j=0;j<relateidlist.size();j++){
								 Map relateidrecord=relateidlist.get(j);
								 if(relateidrecord.get(QueryUtils.parseFieldNameAL("relateobj"))!=null&&relateidrecord.get(QueryUtils.parseFieldNameAL("relateobj")).equals(relateobjrecord.get(QueryUtils.parseFieldNameAL("relateobj")))){
									 if(j!=relateidlist.size()-1){
										 link1="','";
										 relatenamesql+=relateidrecord.get(QueryUtils.parseFieldNameAL("relate_id"))+link1;
									 }else{
										 relatenamesql+=relateidrecord.get(QueryUtils.parseFieldNameAL("relate_id"));
									 }	
								 }
							 }
							 relatenamesql+="'))";
						 }
					 }
					 List<Map> relatenamelist=queryBySQL(relatenamesql);
					 sr.put("relatenameList", relatenamelist);
				 }
				 
			 }
		 }
		 // Adds the user's currency under muticurrency when any currency setup is enabled;
		 // failures are only printed.
		 try {
			    List<Map> mutiplecurrencys=this.queryBySQL("select * from tp_sys_currency_setup p where p.enable_currency='1'");
			    if(mutiplecurrencys.size()>0){
				    List<Map> users=this.queryBySQL("select currency from tp_sys_user   where id='"+ vs.getUserInfo().getUserId()+"'");
				     if(users.size()>0){
				       sr.put("muticurrency",users.get(0).get("currency")+"".trim());
				     }
		        }
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		 
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * 删除报表
	 */
	public ServiceResult deleteReport(ValueSet vs) throws Exception {
		// Deletes a report and its grouping, summary and condition rows in one transaction, unless
		// a dashboard still uses the report.
		ServiceResult sr = new ServiceResult();
		TransactionManager tm = TransactionManager.getInstance();
		// The transaction starts before the dashboard check, so everything that follows belongs to
		// one unit of work.
		tm.beginTransaction();
		try {
			// The id has its quotes doubled once and is reused in every delete below.
			String reportId = vs.get("reportId").toString().replace("'", "''");
			// 报表被仪表板引用时不允许删除
			try {
				// Any dashboard_report row naming this report blocks the delete, and the result
				// carries an HTML message built from two localized texts with success false.
				String reporsql="select t0.id from tp_sys_dashboard_report t0 ,tp_sys_report t1 where t0.reportid = t1.id and t0.reportid="+"'"+reportId+"'";
				List<Map> maybelist=queryBySQL(reporsql);
				if(maybelist.size()>0){
					String rfo="<span style='font-size:17px;'>"+LocalUtils.getMessage("message.deletereport.prompt")+"</span><br/><br/>"+LocalUtils.getMessage("message.oneormoreneedsreport");
					sr.setRtnInfo(rfo);
					sr.setSuccess(false);
					return sr;		
				}
			} catch (Exception e) {
				// If the check query itself fails, the error is printed and the delete goes ahead.
				e.printStackTrace();
			}
			// Child rows (summaries, then groupings) are removed before the report row, and the
			// saved conditions after it.
			deleteBySQL(TpSysReportgather.class, "reportid=" + "'" + reportId
					+ "'");
			deleteBySQL(TpSysReportgroup.class, "reportid=" + "'" + reportId
					+ "'");
			deleteBySQL(TpSysReport.class, "id=" + "'" + reportId + "'");
			deleteBySQL(TpSysCondition.class, "relatedId='" + reportId + "'");
			// The commit covers all four deletes, so either all of them apply or, on error, none
			// do.
			tm.commit();
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			// Any failure rolls back, is logged and is rethrown.
			tm.rollback();
			e.printStackTrace();
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
			throw e;
		}
	}

	/**
	 * 报表保存条件删除
	 */
	public ServiceResult deleteReportCondition(ValueSet vs) throws Exception {
		// Removes the saved filter conditions of one report in a transaction, leaving the report
		// itself.
		ServiceResult sr = new ServiceResult();
		TransactionManager tm = TransactionManager.getInstance();
		tm.beginTransaction();
		try {
			String reportId = vs.get("reportId").toString().replace("'", "''");
			// Conditions are linked by relatedId, the same column deleteReport clears.
			deleteBySQL(TpSysCondition.class, "relatedId='" + reportId + "'");
			tm.commit();
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			tm.rollback();
			e.printStackTrace();
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
			throw e;
		}
	}

	/**
	 * 报表条件组合
	 */
	public String reportCondition(UserInfo ui, String scope,
			String mainObjectId,String relatedObjId, String sec, String startDate,String dateCon,
			String endDate, String reportId) throws Exception {
		// Builds the extra where text every run appends: scope or permission first, then the date
		// range, then either the report's saved conditions or the page's conditions. Every part
		// starts with " and ", so the caller must already have a where clause such as where 1=1.
		ConditionUtilsService cus = new ConditionUtilsService(ui);
		// The page conditions come from the live request, so this method only works while a web
		// request is being served.
		HttpServletRequest request = getRequest();
		String sql = "";
		// 个人范围
		if (scope.equals("user")) {
			if (!mainObjectId.equals("activity")) {
				// Other objects filter by ownerid and activity by belongtoid, both against the id
				// captured when the service was built.
				sql += " and t0.ownerid ='"	+ userId + "'";
			} else {
				sql += " and t0.belongtoid ='" + userId + "'";
			}

		} else {
			// Any other scope applies the permission text when there is one.
			if (!(sec == null || sec.equals(""))) {
				if (!mainObjectId.equals("activity")) {
					// For ordinary objects the permission text must be an id query, since it is
					// placed inside t0.id in (...).
					sql += " and t0.id in (" + sec + ") ";
				}else{
					// For activity the permission text is a full predicate and is appended as it
					// is.
					sql+=" and "+sec;	
				}
			}

		}
		// 时间范围
		if (startDate != null && !startDate.equals("")) {
			// The start date is inclusive from midnight, for example t0.createdate
			// >=to_date('<start> 00:00:00',…); dateCon must then be a valid column name or
			// columnName throws.
			sql += " and "+columnName(dateCon)+" >=to_date('" + startDate.replace("'", "''")
					+ " 00:00:00','yyyy-MM-dd hh24:mi:ss') ";
		}
		if (endDate != null && !endDate.equals("")) {
			// The end date is inclusive through 23:59:59 of that day.
			sql += " and "+columnName(dateCon)+" <=to_date('" + endDate.replace("'", "''")
					+ " 23:59:59','yyyy-MM-dd hh24:mi:ss') ";
		}
		// 存储条件范围
		if (reportId != null && !reportId.equals("")) {
			// A saved report loads its stored conditions first, so the page can override them.
			String saveCon = cus.getWhereSQLFromConditions(
					reportId, mainObjectId);
			
			String con = "";
			// 有页面传参
			if (request.getParameter("conditionVals") != null && !request.getParameter("conditionVals").equals("null") && !request.getParameter("conditionVals").equals("")) {
				con = cus.generateConditions(cus.getConditionListFromConditionVals(mainObjectId, null), null);
			}
			// 存储条件
	            if (saveCon != null && !saveCon.equals("") && (con == null || con.equals(""))) {
						// Saved conditions apply only when the page sent none.
						sql += " and " + saveCon;
					}
			
			// 页面有参数的话，优先页面，否则就是保存的条件
			if (con != null && !con.equals("") && !con.equals(saveCon)) {
				// Page conditions that differ from the saved ones replace them.
				sql += " and " + con;
			}
			//相同时，则为保存的条件
			if (con != null && !con.equals("") && con.equals(saveCon)) {
				// When the page sends exactly the saved text, it is added once, never twice.
				sql += " and " + saveCon;
			}
			
		} else {// 页面筛选条件
			if (request.getParameter("conditionVals") != null) {
				if (!(request.getParameter("conditionVals").equals("null") || request
						.getParameter("conditionVals").equals(""))) {
					// Without a report id only the page's conditions apply, and an empty result
					// adds nothing.
					String con = cus.generateConditions(cus.getConditionListFromConditionVals(mainObjectId, relatedObjId), null);
					if (con != null && !con.equals("")) {

						sql += " and " + con;
					}
				}

			}
		}
		return sql;
	}

	/**
	 * 校验列名（可带表别名）
	 */
	private static String columnName(String name) {
		// Accepts an identifier optionally qualified by one alias, such as createdate or
		// t0.createdate; t0.a.b, names with spaces or quotes, null and "" are rejected with
		// IllegalArgumentException.
		if (name == null || !name.matches("[A-Za-z_][A-Za-z0-9_$#]*(\\.[A-Za-z_][A-Za-z0-9_$#]*)?")) {
			throw new IllegalArgumentException("Invalid column name: " + name);
		}
		// The name is returned unchanged, so the call both checks and passes the value through.
		return name;
	}

    /**
     * Given rows from the page, collects the lookup ids in one field and returns each id's name
     * from the given table; for multi-select lookups it returns one row per page row with every
     * name joined.
     */
    public ServiceResult queryRelatedFieldValue(ValueSet vs) throws Exception{
        ServiceResult sr = new ServiceResult();
        QueryUtils queryUtils = new QueryUtils();
        // tableName is placed directly after from, so it must pass the identifier check first.
        String tableName = vs.get("tableName").toString();
        if(!isTableIdentifier(tableName)){
            throw new IllegalArgumentException("Invalid table name");
        }
        // dataRecord is a list of row maps from the page and must be present.
        List<Map> dataRecord = (List)vs.get("dataRecord");
        // vField has its first three characters removed, such as the alias prefix, and is then
        // passed through parseFieldNameAL to get the row key.
        String vField = vs.get("vField").toString();//字段
        // Concatenating "" makes an absent type the text null, which counts as a single lookup.
        String vtype = vs.get("type")+"";//查找字段的类型
        String dataid="";
        String link = "";
        String sql = "select id,name from "+tableName+" where ";
        List<String> idlist = new ArrayList<>();//单条关联id
        Set<String> mutis = new HashSet<>();
        for(int i=0;i<dataRecord.size();i++){
            Map record = dataRecord.get(i);
            // Rows with no id or an empty id are skipped.
            if(record.get(queryUtils.parseFieldNameAL(vField.substring(3))) == null || record.get(queryUtils.parseFieldNameAL(vField.substring(3))).equals("")) continue;
            if(dataid.indexOf(String.valueOf(record.get(queryUtils.parseFieldNameAL(vField.substring(3)))))==-1){
                String idstr = (String)record.get(queryUtils.parseFieldNameAL(vField.substring(3)));
                if("MR".equals(vtype))//多条查找关联
                {
                    // Multi-select values are ';'-separated and collected into a set, so an id
                    // shared by several rows is queried once.
                    String[] ids = idstr.split(";");
                    for(String s:ids){
                        mutis.add(s);
                    }
                }else{
                    // Single lookups are kept in row order, repeats included.
                    idlist.add(idstr);
                }
            }
        }
        if("MR".equals(vtype))//多条查找关联
        {
            idlist.addAll(mutis);
        }

        List<Map> list = new ArrayList<>();
        if(idlist.size()>0)
        {
            // The IN list is split like doLookupMuti's, closing a group after index 990, 1980 and
            // so on and opening or id in( '1', so a group is never left empty.
            String sqlstr = "id in (";
            for(int i=0;i<idlist.size();i++){
                sqlstr = sqlstr+"'"+idlist.get(i).replace("'", "''")+"',";
                // Each id has its quotes doubled before it enters the list.
                if(i%990==0&&i!=0){
                    sqlstr = sqlstr.substring(0,sqlstr.lastIndexOf(","))+") or id in( '1', ";
                }
            }
            // Drops the trailing comma before the closing bracket is added.
            if(sqlstr.lastIndexOf(",")!=-1){
                sqlstr = sqlstr.substring(0,sqlstr.lastIndexOf(","));
            }
            sqlstr = sqlstr + ")";
            sql=sql+sqlstr;
            list = queryBySQL(sql);

            //过滤失效的查找
            if("MR".equals(vtype))//多条查找关联
            {
                // Multi-select results are rebuilt as one map per page row: id keeps the original
                // "a;b" text and name joins the found names with commas, for example "A,B"; ids
                // with no row are left out.
                List<Map> list1 = new ArrayList<>();
                for(int i=0;i<dataRecord.size();i++) {
                    Map record = dataRecord.get(i);
                    if(record.get(queryUtils.parseFieldNameAL(vField.substring(3))) == null || record.get(queryUtils.parseFieldNameAL(vField.substring(3))).equals("")) continue;
                    Map rnmap = new HashMap();
                    String idstr = (String) record.get(queryUtils.parseFieldNameAL(vField.substring(3)));
                    String [] ids = idstr.split(";");
                    String vnames = "";
                    for(String s:ids){
                        for(Map m:list){
                            if(s.equals(m.get("id"))){
                                if("".equals(vnames)){
                                    vnames = vnames+m.get("name");
                                }else{
                                    vnames = vnames+","+m.get("name");
                                }
                                break;
                            }
                        }
                    }
                    // Unlike doLookupMuti, which joins with ';', names here are joined with commas
                    // and carry no trailing separator.
                    rnmap.put("id",idstr);
                    rnmap.put("name",vnames);
                    list1.add(rnmap);
                }
                list = list1;
            }
        }

        sr.put("fieldValue",list);
        sr.setSuccess(true);
        return sr;
    }

    /**
     * Accepts a table name with an optional schema prefix; unlike columnName a leading digit is
     * allowed, while spaces, quotes and brackets are not.
     */
    private static boolean isTableIdentifier(String name) {
        return name != null && name.matches("[A-Za-z0-9_$#]+(\\.[A-Za-z0-9_$#]+)?");
    }

    /**
     * Returns the select fragment of lookup display columns for the chosen fields, either "" or
     * beginning with a comma, so it can follow the column list directly.
     */
    public String queryLookupFieldValue(String [] field,String mainObjectId,String flag) throws Exception{
        new ServiceResult();
        QueryUtils queryUtils = new QueryUtils();
        new QueryUtilService();
        String vlookupsql = "";
        String vsql = "";
        String vfiled = "";
        String link = "";
        // With flag "1" the schema table is asked which of the chosen fields exist, and their bare
        // names become the name columns.
        if(flag.equals("1"))
        {
            // The object id has its quotes doubled here.
            String vlookupobjsql = "select lookup_obj,schemefield_name from tp_sys_schemetable where schemetable_id='"+String.valueOf(mainObjectId).replace("'", "''")+"' and schemefield_name in ('";
            for(int i=0;i<field.length;i++)
            {
                // Type Y, type M and the literal type belongtoid are the entries kept; each is
                // reduced to its bare name by dropping the first three characters.
                if(field[i].split("-")[1].equals("Y") || field[i].split("-")[1].equals("M") || field[i].split("-")[1].equals("belongtoid"))
                {
                    if(i != field.length - 1)
                    {
                        link = "','";
                        vfiled = vfiled + field[i].split("-")[0].substring(3).replace("'", "''")+link;
                    }else{
                        vfiled = vfiled + field[i].split("-")[0].substring(3).replace("'", "''");
                    }
                }
            }
            // When the last entry is not kept, the list ends with an empty item '', which matches
            // no field.
            vlookupobjsql += vfiled;
            vlookupobjsql +="')";
            List<Map> vlookupobjlist = queryBySQL(vlookupobjsql);
            if(vlookupobjlist.size()>0)
            {
                for(int j=0;j<vlookupobjlist.size();j++)
                {
                    Map record = (Map)vlookupobjlist.get(j);
                    if(j !=vlookupobjlist.size()-1)
                    {
                        link = ",";
                        // For fields accountid and belongtoid this yields accountidccname as
                        // accountidname,belongtoidccname as belongtoidname, with no alias prefix
                        // on either side.
                        vlookupsql = vlookupsql+record.get(queryUtils.parseFieldNameAL("schemefield_name"))+"ccname as "+record.get(queryUtils.parseFieldNameAL("schemefield_name"))+"name"+link;
                    }else{
                        vlookupsql = vlookupsql+record.get(queryUtils.parseFieldNameAL("schemefield_name"))+"ccname as "+record.get(queryUtils.parseFieldNameAL("schemefield_name"))+"name";
                    }
                }
                // With no matching fields the fragment stays empty, so nothing is added to the
                // select.
                vsql = ","+vlookupsql;
            }else{
                vsql = "";
            }

        }else{
            if(field.length>0)
            {
                for(int i=0;i<field.length;i++)
                {
                    // Otherwise types Y, M and R each add <column>ccname as <bare name>name, so
                    // t0.accountid-Y gives t0.accountidccname as accountidname.
                    if(field[i].split("-")[1].equals("Y") || field[i].split("-")[1].equals("M") || field[i].split("-")[1].equals("R"))
                    {
                        if(i != field.length - 1)
                        {
                            link = ",";
                            // A comma follows every entry except the last, so the text can end in
                            // a comma when the last field is not a lookup.
                            vlookupsql = vlookupsql + field[i].split("-")[0]+"ccname as "+field[i].split("-")[0].substring(3)+"name"+link;
                        }else{
                            vlookupsql = vlookupsql + field[i].split("-")[0]+"ccname as "+field[i].split("-")[0].substring(3)+"name";
                        }
                    }
                }
            }
            if(vlookupsql!=null && !vlookupsql.equals("")){
                // Trims that trailing comma and puts one in front, giving for example
                // ,t0.accountidccname as accountidname.
                if(vlookupsql.endsWith(","))
                {
                    vlookupsql = vlookupsql.substring(0,vlookupsql.length()-1);
                    vsql = ","+vlookupsql;
                }else{
                    vsql = ","+vlookupsql;
                }
            }else{
                vsql = "";
            }
        }

        return vsql;
    }

    /**
     * Returns all fiscal years, newest start first, and all fiscal quarters in sequence order, for
     * the date-range pickers.
     */
    public ServiceResult queryFiscalyear(ValueSet vs)throws Exception{
        ServiceResult sr = new ServiceResult();

        String yearsql = "select * from tp_sys_fiscalyear order by fiscalyear_startdate desc ";
        List<Map> list = queryBySQL(yearsql);
        sr.put("fiscalyearlist",list);

        String quartersql = "select * from tp_sys_fiscalquarter order by fiscalquarterseq ";
        List<Map> list1 = queryBySQL(quartersql);
        sr.put("fiscalquarterlist",list1);

        sr.setSuccess(true);
        return sr;
    }

    /**
     * Copies the saved conditions of one report onto another report id, as when a report is saved
     * under a new id.
     */
    public ServiceResult queryAndSaveCondition(ValueSet vs)throws Exception{
        ServiceResult sr = new ServiceResult();
        try{
            // With no source reportId nothing is copied and success is returned.
            String reportId = (String) vs.get("reportId");
            // newReportId is required because toString is called on it.
            String newReportId = vs.get("newReportId").toString();
            if(reportId!=null && !reportId.equals(""))
            {
                // The row maps are read by field names such as belongCategory and fieldId.
                String reportconditionsql = "select * from tp_sys_condition where related_id='"+reportId.replace("'", "''")+"' ";
                List<Map> list = queryBySQL(reportconditionsql);
                if(list != null && list.size()>0){
                    for(int i=0;i<list.size();i++){
                        TpSysCondition cond = new TpSysCondition();
                        // Optional columns are copied only when not null; required ones go through
                        // String.valueOf, so a null becomes the text null.
                        if(list.get(i).get("belongCategory")!= null){
                            cond.setBelongCategory(String.valueOf(list.get(i).get("belongCategory")));
                        }
                        // Each copy points at the new report.
                        cond.setRelatedId(newReportId);
                        cond.setFieldId(String.valueOf(list.get(i).get("fieldId")));
                        cond.setOperator(String.valueOf(list.get(i).get("operator")));
                        cond.setValue(String.valueOf(list.get(i).get("value")));
                        if(list.get(i).get("control")!=null){
                            cond.setControl(String.valueOf(list.get(i).get("control")));
                        }
                        // seq is turned into a double and then a BigDecimal, so a stored 2 becomes
                        // 2.0; a null seq reads as "null" and throws NumberFormatException, which
                        // is logged and rethrown.
                        cond.setSeq(BigDecimal.valueOf(Double.valueOf(list.get(i).get("seq")+"").doubleValue()));
                        if(list.get(i).get("boolFilter")!=null){
                            cond.setBoolFilter(String.valueOf(list.get(i).get("boolFilter")));
                        }
                        cond.setMainObjId(String.valueOf(list.get(i).get("mainObjId")));
                        if(list.get(i).get("relatedObjId")!=null){
                            cond.setRelatedObjId(String.valueOf(list.get(i).get("relatedObjId")));
                        }
                        // Each copied condition is inserted on its own.
                        insert(cond);
                    }

                }

            }
            sr.setSuccess(true);
            return sr;
        }catch(Exception e){
            e.printStackTrace();
            CCLog.wSystemErrorLog(vs.getUserInfo(),e.toString(),e);
            throw e;
        }
    }


    /**
     * Returns true only when all four checks pass: the user id is non-empty, some currency setup
     * has enable_currency '1', the user has a row in ccuser, and that user's currency has a
     * non-empty rate; the first check that fails gives false.
     */
    public boolean checkMutipleCurrency(String userid) {
        // Starts true, and each failed check below sets it to false.
        boolean useMutilCurrency = true;

        String currency = "";
        String rate = "";

        if(useMutilCurrency){
            // A null or empty user id gives false without running any query.
            if(userid!= null && !"".equals(userid))
            {
                String csql = "select id,enable_advance_currency from tp_sys_currency_setup where enable_currency ='1'";
                List<Map> clist = queryBySQL(csql);
                if(clist.size()>0){

                    // The user's currency is read from ccuser, not from tp_sys_user as in the
                    // muticurrency lookups of the run modes.
                    String currencysql = "select currency from ccuser where id='"+userid.replace("'", "''")+"'";
                    List<Map> currencylist = queryBySQL(currencysql);
                    if(currencylist.size()>0){
                        currency = (String)currencylist.get(0).get("currency");
                        // A null currency becomes the text null and then matches no currency code,
                        // so the result is false.
                        String ratesql = "select rate from tp_sys_currency where currency_code='"+String.valueOf(currency).replace("'", "''")+"'";
                        List<Map> ratelist = queryBySQL(ratesql);
                        if(ratelist.size()>0){
                            // A rate row holding null or "" means no conversion is possible, so
                            // the result is false.
                            if(ratelist.get(0).get("rate")==null||"".equals(ratelist.get(0).get("rate"))){
                                useMutilCurrency = false;
                            }else{
                                rate = ratelist.get(0).get("rate")+"";
                                useMutilCurrency = true;
                            }
                        }else{
                            useMutilCurrency = false;
                        }
                    }else{
                        useMutilCurrency = false;
                    }
                }else{
                    useMutilCurrency = false;
                }
            }else{
                useMutilCurrency = false;
            }
        }


        // The run modes use this value to decide whether each currency column gets its base twin.
        return useMutilCurrency;
    }
}
