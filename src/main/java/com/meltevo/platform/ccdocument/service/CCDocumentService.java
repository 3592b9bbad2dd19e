/*
 * Serves the document module through execute, which reads operationType from the ValueSet and
 * routes the call to one handler; each handler builds and returns its own ServiceResult. Folders,
 * users, roles and permission checks live in relational tables. Handlers read them through
 * queryBySQL with SQL built by string concatenation, and interpolated request and user values pass
 * through sqlText. Document files and their metadata live in the MongoDB GridFS files bucket, and
 * tracking entries live in the DocumentTrackHistory collection; each method reaches them through a
 * MongoDBService it creates for that call. Folder writes use the BaseService insert, update and
 * deleteBySQL methods, and deleteDocumentFolder wraps its delete in a transaction.
 */
package com.meltevo.platform.ccdocument.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.zentario.database.mongo.MongoDBService;
import com.meltevo.dbu.oltp.TpSysFolder;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.ui.setup.service.usermanage.UserManageService;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.syseg.servicecore.TransactionManager;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;
import com.mongodb.gridfs.GridFSDBFile;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

/**
 * Handlers share no state except userId; each reads all of its inputs from the ValueSet passed to
 * it.
 */
public class CCDocumentService extends BaseService {

	private static final long serialVersionUID = 1L;

	/**
	 * Filled once from WebUtils when the object is constructed, so it holds the login seen at that
	 * moment, not the one of a later request.
	 */
	String userId = WebUtils.getLoginUserId();

	/** 
	 * 功能：获取当前请求对象
	 */
	public HttpServletRequest getRequest() {
		return ServletActionContext.getRequest();
	}

	/**
	 * 功能：转义SQL字符串常量中的单引号
	 */
	private static String sqlText(Object value) {
		// Doubles each single quote so the text can sit inside a '...' SQL literal; for example
		// O'Neil becomes O''Neil. String.valueOf turns a null into the text null and converts
		// non-string values such as list items first.
		return String.valueOf(value).replace("'", "''");
	}

	public ServiceResult execute(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		// toString is called on the value directly, so operationType must be present before any
		// handler runs.
		String operationType = vs.get("operationType").toString();
		if ("documentList".equals(operationType)) {// 文档主页面
			// documentList and queryDocumentList both reach queryDocumentList, so the main page
			// and the list query run the same search.
			sr = queryDocumentList(vs);
		} else if ("documentFolderList".equals(operationType)) {// 查询目录列表（有查询条件）
			sr = queryDocumentFolderList(vs);
		} else if ("documentFolderList2".equals(operationType)) {// 查询目录列表
			sr = queryDocumentFolderList2(vs);
		} else if ("documentFolderList3".equals(operationType)) {// 查询目录列表（无查询条件）
			sr = queryDocumentFolderList3(vs);
		} else if ("queryDocumentFolderById".equals(operationType)) {// 查询目录名称
			sr = queryDocumentFolderById(vs);
		} else if ("documentFolderManage".equals(operationType)) {// 查询是否拥有目录管理权限
			sr = queryDocumentFolderManage(vs);
		} else if ("roleList".equals(operationType)) {// 查询角色
			sr = queryRoleList(vs);
		} else if ("userList".equals(operationType)) {// 查询用户
			sr = queryUserList(vs);
		} else if ("saveDocumentFolder".equals(operationType)) {// 保存目录
			sr = saveDocumentFolder(vs);
		} else if ("updateDocumentFolder".equals(operationType)) {// 更新目录
			sr = updateDocumentFolder(vs);
		} else if ("deleteDocumentFolder".equals(operationType)) {// 删除目录
			sr = deleteDocumentFolder(vs);
		} else if ("saveNewDocument".equals(operationType)) {// 保存文件
			sr = saveNewDocument(vs);
		} else if ("queryDocumentList".equals(operationType)) {// 查询文件列表
			sr = queryDocumentList(vs);
		} else if ("queryDocumentById".equals(operationType)) {// 查询文档
			sr = queryDocumentById(vs);
		} else if ("queryUserById".equals(operationType)) {// 查询用户
			sr = queryUserById(vs);
		} else if ("updateDocumentFile".equals(operationType)) {// 修改文件名、文件夹等等啥的
			sr = updateDocumentFile(vs);
		} else if ("replaceDocumentFile".equals(operationType)) {// 替换文件
			sr = replaceDocumentFile(vs);
		} else if ("deleteDocumentById".equals(operationType)) {// 删除文档
			sr = deleteDocumentById(vs);
		} else if ("sendMail".equals(operationType)) {// 发送邮件
			sr = sendMail(vs);
		} else if ("queryDocumentByFileAPI".equals(operationType)) {// 查询文档
			sr = queryDocumentByFileAPI(vs);
		} else if ("getTrackHistory".equals(operationType)) {// 获取文档跟踪信息
			sr = getTrackHistory(vs);
		} else if ("saveTrackHistory".equals(operationType)) {// 保存文档跟踪信息
			sr = saveTrackHistory(vs);
		} else if ("deleteTrackHistory".equals(operationType)) {// 删除文档跟踪信息
			sr = deleteTrackHistory(vs);
		} else if ("queryMobantaohong".equals(operationType)) {// 特定目录查询套红模版列表
			sr = queryMobantaohong(vs);
		}
		// An operationType that matches no branch falls through, and the fresh, empty
		// ServiceResult created above is returned.
		return sr;
	}

	/**
	 * 查询获取用户所有 最上层的目录
	 * */
	public ServiceResult queryDocumentFolderList(ValueSet vs) throws Exception {
		// For any profile other than aaa000001, the derived table stacks three selects with union
		// all: folders the owner created; viewtype 2 folders whose accessibleuserset contains
		// owner or role as a substring; and folder baf00D90000000KQyr plus every viewtype 0
		// folder. Profile aaa000001 gets every document folder. select distinct then collapses
		// rows returned by more than one branch.
		ServiceResult sr = new ServiceResult();
		//参数
		String folderId = vs.get("folderId") + "";
		String owner = vs.get("owner") + "";//登录用户信息（用户+查看权限集合组）
		String role = vs.get("role") + "";//登录用户角色ID
		String profileid = vs.get("profileid") + "";
		String sql = "select distinct a.* from (select * from tp_sys_folder ";
		if (!profileid.equals("aaa000001")) {//除admin以外的用户，获取自己或自己权限范围内的目录（只考虑了一层）
			sql += "where ownid='" + sqlText(owner) + "'  ";//自建的目录
			sql += "and foldertype='document'  ";//文档目录
			sql += "union all ";
			sql += "select * from tp_sys_folder ";
			sql += "where ( accessibleuserset like '%" + sqlText(owner) + "%' ";//别人共享的目录
			if (role != null && !role.equals("")) {
				sql += "or accessibleuserset like '%" + sqlText(role) + "%'";//别人共享的目录
			}
			sql += ") and viewtype=2 ";
			sql += "and foldertype='document' ";//文档目录
			sql += "union all ";
			sql += "select * from tp_sys_folder ";
			sql += "where ( id='baf00D90000000KQyr' or viewtype=0 )   "; //系统共享文件夹，全部人员可见
			sql += "and foldertype='document' ";//文档目录
		} else {//如果为admin
			sql += "where foldertype='document' ";//文档目录
		}
		sql += ") a ";
		sql += "where 1=1 ";
		// An empty folderId adds no id filter, so the whole visible set comes back.
		if (folderId != null && !folderId.equals("")) {
			sql += "and a.id='" + sqlText(folderId) + "'";
		}
		sql += " order by a.id ";//先排序
		//查询目录
		List<Map> list = queryBySQL(sql);
		List<Map> arrayList = new ArrayList<Map>();
		// The template folder is not a table row. It is a synthetic entry, added only for profile
		// aaa000001 and only when folderId names it or is empty, and it lands after the queried
		// rows.
		if (("bafmobantaohong".equals(folderId) || "".equals(folderId)) && (profileid.equals("aaa000001"))) {//模板套红目录
			Map map = new HashMap();
			map.put("id", "bafmobantaohong");
			map.put("name", LocalUtils.getMessage("label.document.templatesetof.folder"));
			list.add(map);
		}
		//默认本人文档目录
		if (folderId.indexOf("folder_") != -1) {//默认本人文档目录
			Map map = new HashMap();
			map.put("id", "folder_" + owner);
			map.put("name", LocalUtils.getMessage("label.document.myself.folder"));
			arrayList.add(map);
		}
		// Final order: the personal entry, then the rows sorted by id, then the template entry
		// when it was added.
		arrayList.addAll(list);
		sr.put("folderList", arrayList);//返回目录列表
		sr.setSuccess(true);
		return sr;

	}

	/**
	 * 查询获取用户所有 最上层的目录
	 * */
	public ServiceResult queryDocumentFolderList2(ValueSet vs) throws Exception {
		// Runs the same visibility SQL as queryDocumentFolderList; only the synthetic entries
		// added afterwards differ.
		ServiceResult sr = new ServiceResult();
		//参数
		String folderId = vs.get("folderId") + "";
		String owner = vs.get("owner") + "";
		String role = vs.get("role") + "";
		String profileid = vs.get("profileid") + "";
		String sql = "select distinct a.* from (select * from tp_sys_folder ";
		if (!profileid.equals("aaa000001")) {//除admin以外的用户，获取自己或自己权限范围内的目录（只考虑了一层）
			sql += "where ownid='" + sqlText(owner) + "'  ";//自建的目录
			sql += "and foldertype='document'  ";//文档目录
			sql += "union all ";
			sql += "select * from tp_sys_folder ";
			sql += "where ( accessibleuserset like '%" + sqlText(owner) + "%' ";//别人共享的目录
			if (role != null && !role.equals("")) {
				sql += "or accessibleuserset like '%" + sqlText(role) + "%'";//别人共享的目录
			}
			sql += ") and viewtype=2 ";
			sql += "and foldertype='document' ";//文档目录
			sql += "union all ";
			sql += "select * from tp_sys_folder ";
			sql += "where ( id='baf00D90000000KQyr' or viewtype=0 )   "; //系统共享文件夹，全部人员可见
			sql += "and foldertype='document' ";//文档目录
		} else {//如果为admin
			sql += "where foldertype='document' ";//文档目录
		}
		sql += ") a ";
		sql += "where 1=1 ";
		if (folderId != null && !folderId.equals("")) {
			sql += "and a.id='" + sqlText(folderId) + "'";
		}
		sql += " order by a.id ";//先排序
		//查询目录
		List<Map> list = queryBySQL(sql);
		// Here the template folder entry is added for profile aaa000001 whatever folderId holds.
		if (profileid.equals("aaa000001")) {
			Map map = new HashMap();
			map.put("id", "bafmobantaohong");
			map.put("name", LocalUtils.getMessage("label.document.templatesetof.folder"));
			list.add(map);
		}
		List<Map> arrayList = new ArrayList<Map>();
		//默认本人文档目录
		Map map = new HashMap();
		map.put("id", "folder_" + owner);
		map.put("name", LocalUtils.getMessage("label.document.myself.folder"));
		arrayList.add(map);
		arrayList.addAll(list);
		sr.put("folderList", arrayList);//返回目录列表
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * 查询获取用户所有 最上层的目录
	 * */
	public ServiceResult queryDocumentFolderList3(ValueSet vs) throws Exception {
		// Runs the same visibility query with no folderId filter, so it returns every folder the
		// caller can see, preceded by the personal folder entry; it never adds the template
		// folder.
		ServiceResult sr = new ServiceResult();
		//参数
		String owner = vs.get("owner") + "";
		String role = vs.get("role") + "";
		String profileid = vs.get("profileid") + "";
		String sql = "select distinct a.* from (select * from tp_sys_folder ";
		if (!profileid.equals("aaa000001")) {//除admin以外的用户，获取自己或自己权限范围内的目录（只考虑了一层）
			sql += "where ownid='" + sqlText(owner) + "'  ";//自建的目录
			sql += "and foldertype='document'  ";//文档目录
			sql += "union all ";
			sql += "select * from tp_sys_folder ";
			sql += "where ( accessibleuserset like '%" + sqlText(owner) + "%' ";//别人共享的目录
			if (role != null && !role.equals("")) {
				sql += "or accessibleuserset like '%" + sqlText(role) + "%'";//别人共享的目录
			}
			sql += ") and viewtype=2 ";
			sql += "and foldertype='document' ";//文档目录
			sql += "union all ";
			sql += "select * from tp_sys_folder ";
			sql += "where ( id='baf00D90000000KQyr' or viewtype=0 )   "; //系统共享文件夹，全部人员可见
			sql += "and foldertype='document' ";//文档目录
		} else {//如果为admin
			sql += "where foldertype='document' ";//文档目录
		}
		sql += ") a ";
		sql += "where 1=1 ";
		sql += " order by a.id ";//先排序
		//查询目录
		List<Map> list = queryBySQL(sql);
		List<Map> arrayList = new ArrayList<Map>();
		//默认本人文档目录
		Map map = new HashMap();
		map.put("id", "folder_" + owner);
		map.put("name", LocalUtils.getMessage("label.document.myself.folder"));
		arrayList.add(map);
		arrayList.addAll(list);
		sr.put("folderList", arrayList);//返回目录列表
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * 查询目录名称
	 * */
	public ServiceResult queryDocumentFolderById(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		//参数
		String folderId = vs.get("folderId").toString();
		String sql = "select name from tp_sys_folder where id = '" + sqlText(folderId) + "'";
		//查询目录
		List<Map> list = queryBySQL(sql);
		// Only the first row is read; an unknown id yields an empty foldername rather than an
		// exception.
		if (list != null && list.size() > 0) {
			Map map = list.get(0);
			String foldername = map.get("name").toString();
			sr.put("foldername", foldername);//返回目录名称
		} else {
			sr.put("foldername", "");
		}
		return sr;
	}

	/**
	 * 查询用户是否拥有目录管理权限
	 * */
	public ServiceResult queryDocumentFolderManage(ValueSet vs) throws Exception {
		// The join returns a row only when the profile has a permission link to permission
		// aab010004 with info_category permission and isenable 1, so documentFolderManage is
		// either empty or holds that one permission.
		ServiceResult sr = new ServiceResult();
		//参数
		String profileId = vs.get("profileid").toString();
		String sql = "select distinct a.id,a.permission_name from tp_sys_profile_permission a,tp_sys_profile_infoset b,tp_sys_profile c ";
		sql += " where a.id=b.relate_id and b.profile_id=c.id and b.info_category='permission' and b.isenable='1' and a.id='aab010004' and c.id='" + sqlText(profileId) + "'";
		//查询权限
		List<Map> list = queryBySQL(sql);
		sr.put("documentFolderManage", list);//返回目录管理权限
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * 文档查询方法
	 * */
	public ServiceResult queryDocumentList(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		//参数
		String searchDocumentName = vs.get("searchDocumentName").toString();//文档主页面搜索框关键字
		String documentFolderId = vs.get("documentFolderId").toString();//目录ID
		//查询文档
		MongoDBService ms = new MongoDBService();
		BasicDBObject conditon = new BasicDBObject();
		// Both values are compiled as Java regular expressions, so MongoDB does an unanchored
		// regex match on filename and folderAPI. An empty string matches every value, characters
		// such as . or ( act as regex syntax, and text that is not a valid pattern makes
		// Pattern.compile throw PatternSyntaxException before the query runs.
		Pattern pat = Pattern.compile(searchDocumentName);
		Pattern pat2 = Pattern.compile(documentFolderId);
		conditon.put("filename", pat);
		conditon.put("folderAPI", pat2);
		// The GridFS file records themselves are returned as objList.
		List<GridFSDBFile> list = ms.queryFiles(vs.getDbIndex(), "files", conditon);
		sr.put("objList", list);//返回文档列表
		sr.setSuccess(true);
		return sr;
	}

	/**
	 *功能说明：按条件查询角色列表
	 */

	public ServiceResult queryRoleList(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		//名字
		String rolename = vs.get("rolename").toString();
		// roleid holds the ids already chosen. It is cast straight to List and drives both the
		// exclusion below and the second query for selectroleList.
		List roleid = (List) vs.get("roleid");
		String link = "";
		//拼写sql
		String pid = vs.getUserInfo().getProfileId();
		UserManageService ums = new UserManageService();
		//根据简档ID获取该是不是权限层级管理
		boolean fag = ums.getUserHierarchyManagement(pid);
		//查询所有角色
		String sql = "select 'role-'||roleid as id,'" + LocalUtils.getMessage("label.role") + "： '||rolename as name from tp_sys_role where 1=1 ";
		// When fag is false, only roles with gap 0 are offered. When true, the gap filter is
		// skipped and the list is limited to roles whose parentrole_id is the caller's role. Rows
		// carry ids such as role-R1, which sets them apart from the user- ids of queryUserList.
		if (!fag) {
			sql += " and gap='0' ";
		}
		if (rolename != null && !rolename.equals("")) {
			sql += "and rolename like '%" + sqlText(rolename) + "%' ";
		}
		if (roleid != null && roleid.size() > 0) {
			// Builds a quoted IN list: for roleid [r1, r2], the loop appends r1',' and then r2')
			// to give and roleid not in('r1','r2') .
			sql += "and roleid not in('";
			for (int j = 0; j < roleid.size(); j++) {
				if (j != roleid.size() - 1) {
					link = "','";
					sql += sqlText(roleid.get(j)) + link;
				} else {
					sql += sqlText(roleid.get(j)) + "') ";

				}
			}
		}
		if (fag) {
			String rid = vs.getUserInfo().getRoleId();
			sql += " and parentrole_id='" + sqlText(rid) + "' ";
		}
		sql += " order by rolename ";
		//执行查询方法返回List
		List<Map> list = queryBySQL(sql);
		sr.put("roleList", list);
		//查询选择的角色
		if (roleid != null && roleid.size() > 0) {
			// The already-selected roles are re-read by id in the same id and name format and
			// returned as selectroleList; this query always applies gap 0 and ignores the
			// hierarchy rule.
			String selectsql = "select 'role-'||roleid as id,'" + LocalUtils.getMessage("label.role") + "： '||rolename as name from tp_sys_role where gap='0' ";
			selectsql += "and roleid in('";
			for (int j = 0; j < roleid.size(); j++) {
				if (j != roleid.size() - 1) {
					link = "','";
					selectsql += sqlText(roleid.get(j)) + link;
				} else {
					selectsql += sqlText(roleid.get(j)) + "') ";

				}
			}
			selectsql += " order by rolename ";
			//执行查询方法返回List
			List<Map> selectlist = queryBySQL(selectsql);
			sr.put("selectroleList", selectlist);
		}
		sr.setSuccess(true);
		return sr;
	}

	/**
	 *功能说明：按条件查询用户列表
	 */

	public ServiceResult queryUserList(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		//名字
		String username = vs.get("username").toString();
		List userid = (List) vs.get("userid");
		String link = "";
		//拼写sql
		String pid = vs.getUserInfo().getProfileId();
		UserManageService ums = new UserManageService();
		//根据简档ID获取该是不是权限层级管理
		boolean fag = ums.getUserHierarchyManagement(pid);
		//查询sql
		String sql = "select 'user-'||u.id as id,'" + LocalUtils.getMessage("label.user") + "： '||u.name as name from tp_sys_user u ";
		//如果数据权限层级管理用户将向下层级查看用户如果是所有用户不准查看自己的
		if (fag) {
			// In hierarchy mode, users are joined to their roles and kept only when the role's
			// parent is the caller's role rid and the user is active. Within that, a user whose
			// role is rid itself passes only if it is the caller, while users of any other role
			// pass.
			String rid = vs.getUserInfo().getRoleId();
			String uid = vs.getUserInfo().getUserId();
			sql += " left join tp_sys_role r on u.role=r.roleid where 1=1 " +
					"and r.parentrole_id='" + sqlText(rid) + "' and ((u.id='" + sqlText(uid) + "' and r.roleid='" + sqlText(rid) + "') " +
					"or r.roleid!='" + sqlText(rid) + "') and  u.isusing='1' ";
		} else {
			// Without hierarchy mode, every active user (isusing 1) is offered.
			sql += " where u.isusing='1' ";
		}
		if (username != null && !username.equals("")) {
			sql += "and u.name like '%" + sqlText(username) + "%' ";
		}
		if (userid != null && userid.size() > 0) {
			// Uses the same quoted exclusion list as queryRoleList, keyed on u.id.
			sql += "and u.id not in('";
			for (int j = 0; j < userid.size(); j++) {
				if (j != userid.size() - 1) {
					link = "','";
					sql += sqlText(userid.get(j)) + link;
				} else {
					sql += sqlText(userid.get(j)) + "') ";

				}
			}
		}
		sql += "order by name ";
		//执行查询方法返回List
		List<Map> list = queryBySQL(sql);
		sr.put("userList", list);
		//查询选择的用户
		if (userid != null && userid.size() > 0) {
			// Selected users are re-read by id, limited to active users and without the hierarchy
			// join, and returned as selectuserList.
			String selectsql = "select 'user-'||id as id,'" + LocalUtils.getMessage("label.user") + "： '||name as name from tp_sys_user where isusing='1' ";
			selectsql += "and id in('";
			for (int j = 0; j < userid.size(); j++) {
				if (j != userid.size() - 1) {
					link = "','";
					selectsql += sqlText(userid.get(j)) + link;
				} else {
					selectsql += sqlText(userid.get(j)) + "') ";

				}
			}
			selectsql += " order by name ";
			//执行查询方法返回List
			List<Map> selectlist = queryBySQL(selectsql);
			sr.put("selectuserList", selectlist);
		}
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * 保存新的目录文件信息
	 */
	public ServiceResult saveDocumentFolder(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			TpSysFolder folder = new TpSysFolder();
			String owner = vs.get("owner").toString();
			String folderName = vs.get("folderName").toString();
			String purview = vs.get("purview").toString();
			String viewType = vs.get("viewType").toString();
			String folderUser = vs.get("folderUser").toString();
			System.out.println(purview);
			folder.setOwnid(owner);//所有者
			folder.setName(folderName);//名称
			folder.setPurview(purview);//是否编辑权限
			folder.setViewtype(viewType);//可见类型
			// Every folder query in this class filters on foldertype document, so a folder saved
			// here appears in those lists.
			folder.setFoldertype("document");//目录分类
			// folderUser is stored as raw text; the list queries test owner and role ids against
			// it as LIKE substrings, and only for viewtype 2.
			folder.setAccessibleuserset(folderUser);//查看权限集合
			//返回保存的数据
			String id = insert(folder, "baf");
			// id is the value insert returned for the new row, called with baf as its second
			// argument.
			sr.put("id", id);
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			// The error is logged with the caller's user info and rethrown, so the caller still
			// sees the failure.
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
			throw e;
		}
	}

	/**
	 * 更新目录
	 */
	public ServiceResult updateDocumentFolder(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			// Only id, name, purview, viewtype and accessibleuserset are set on this object; owner
			// and foldertype are not assigned here.
			TpSysFolder folder = new TpSysFolder();
			String id = vs.get("id").toString();//目录ID
			String folderName = vs.get("folderName").toString();//目录名称
			String purview = vs.get("purview").toString();
			String viewType = vs.get("viewType").toString();//可见类型
			String folderUser = vs.get("folderUser").toString();//查看权限集合
			folder.setId(id);//id
			folder.setName(folderName);//名称
			folder.setPurview(purview);//是否编辑权限
			folder.setViewtype(viewType);//可见类型
			folder.setAccessibleuserset(folderUser);//查看权限集合
			update(folder);
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
			throw e;
		}
	}

	/**
	 * 删除目录
	 */
	public ServiceResult deleteDocumentFolder(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		//开启事务
		TransactionManager tm = TransactionManager.getInstance();
		// beginTransaction runs before the try, so any exception inside it, including one from
		// commit, reaches the rollback below.
		tm.beginTransaction();
		try {
			// Only the folder row is removed here; GridFS files whose folderAPI names this folder
			// are not touched by this method.
			String id = vs.get("id").toString();//目录ID
			//删除目录
			deleteBySQL(TpSysFolder.class, "id='" + sqlText(id) + "'");
			//提交事务
			tm.commit();
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			// Rollback runs first; then the error is printed, logged and rethrown.
			tm.rollback();
			e.printStackTrace();
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
			throw e;
		}
	}

	/**
	 * 查询文件列表
	 * */
	public ServiceResult queryDocumentFiles(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		return sr;
	}

	/**
	 * 文档查询方法
	 * */
	public ServiceResult queryDocumentById(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		//参数
		String documentId = vs.get("documentId").toString();//文件ID
		//查询条件
		MongoDBService ms = new MongoDBService();
		BasicDBObject conditon = new BasicDBObject();
		// _id is compared with the string exactly as given.
		conditon.put("_id", documentId);
		//查询mongodb需要返回文档附件的ID、文件名、作者等信息
		List<GridFSDBFile> list = ms.queryFiles(vs.getDbIndex(), "files", conditon);
		// When nothing matches, a new empty GridFSDBFile is returned instead of null and success
		// is still true, so callers must check the fields, not the flag.
		GridFSDBFile gfs = new GridFSDBFile();
		if (list != null && list.size() > 0) {
			gfs = list.get(0);
		}
		sr.put("gfs", gfs);//返回文件信息
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * 查询套红模板列表
	 * */
	public ServiceResult queryMobantaohong(ValueSet vs) throws Exception {
		// Lists files stored under folderAPI bafmobantaohong, the id also used for the synthetic
		// template folder in the folder lists, and renders them as HTML select markup.
		ServiceResult sr = new ServiceResult();
		//参数
		String contentType = vs.get("contentType").toString();//文件类型
		//查询条件
		MongoDBService ms = new MongoDBService();
		BasicDBObject conditon = new BasicDBObject();
		conditon.put("folderAPI", "bafmobantaohong");
		//查询mongodb
		List<GridFSDBFile> list = ms.queryFiles(vs.getDbIndex(), "files", conditon);
		GridFSDBFile gfs = new GridFSDBFile();
		//不管是什么文件都可以打开
		String mobanopen = "<select id=\"mobanopen\" onchange=\"openMoban(this);\">";
		// Word types get two selects sharing the same option tags: mobantaohong calls
		// insertRedHead and mobanopen calls openMoban. Example: contentType docx with template A
		// (doc) and template B (xls) gives one option, A, in each select.
		if ("doc".equals(contentType) || "docx".equals(contentType)) {
			String mobantaohong = "<select id=\"mobantaohong\" onchange=\"insertRedHead(this);\">";
			mobantaohong += "<option value=\"\" selected>请选择模板进行套红</option>";
			mobanopen += "<option value=\"\" selected>请选择模板进行打开</option>";
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					gfs = list.get(i);
					// Each template's own contentType decides whether it fits; doc and docx count
					// as one group, so a docx request also lists doc templates.
					String type = gfs.get("contentType").toString();
					if ("doc".equals(type) || "docx".equals(type)) {
						String id = gfs.get("_id").toString();
						String filename = gfs.get("filename").toString();
						String temp = "<option value=\"" + id + "\">" + filename + "</option>";
						mobantaohong += temp;
						mobanopen += temp;
					}
				}
			}
			mobantaohong += "</select>";
			mobanopen += "</select>";
			sr.put("mobantaohong", mobantaohong);//返回信息
			sr.put("mobanopen", mobanopen);//返回信息
			sr.setSuccess(true);
		}
		// Spreadsheet types get only the mobanopen select, filled with xls or xlsx templates.
		if ("xls".equals(contentType) || "xlsx".equals(contentType)) {
			mobanopen += "<option value=\"\" selected>请选择模板进行打开</option>";
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					gfs = list.get(i);
					String type = gfs.get("contentType").toString();
					if ("xls".equals(type) || "xlsx".equals(type)) {
						String id = gfs.get("_id").toString();
						String filename = gfs.get("filename").toString();
						String temp = "<option value=\"" + id + "\">" + filename + "</option>";
						mobanopen += temp;
					}
				}
			}
			mobanopen += "</select>";
			sr.put("mobanopen", mobanopen);//返回信息
			sr.setSuccess(true);
		}
		// Presentation types likewise get only mobanopen, filled with ppt or pptx templates.
		if ("ppt".equals(contentType) || "pptx".equals(contentType)) {
			mobanopen += "<option value=\"\" selected>请选择模板进行打开</option>";
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					gfs = list.get(i);
					String type = gfs.get("contentType").toString();
					if ("ppt".equals(type) || "pptx".equals(type)) {
						String id = gfs.get("_id").toString();
						String filename = gfs.get("filename").toString();
						String temp = "<option value=\"" + id + "\">" + filename + "</option>";
						mobanopen += temp;
					}
				}
			}
			mobanopen += "</select>";
			sr.put("mobanopen", mobanopen);//返回信息
			sr.setSuccess(true);
		}
		// Any other contentType leaves the result without either key and without calling
		// setSuccess.
		return sr;
	}

	/**
	 * 文档查询方法
	 * */
	public ServiceResult queryDocumentByFileAPI(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		//参数
		String fileAPI = vs.get("fileAPI").toString();//文件API
		//查询条件
		MongoDBService ms = new MongoDBService();
		BasicDBObject conditon = new BasicDBObject();
		// fileAPI is matched exactly, unlike the regex matching in queryDocumentList. Only the
		// first hit is returned, and no hit sets success to false.
		conditon.put("fileAPI", fileAPI);
		//查询mongodb
		List<GridFSDBFile> list = ms.queryFiles(vs.getDbIndex(), "files", conditon);
		GridFSDBFile gfs = new GridFSDBFile();
		if (list != null && list.size() > 0) {
			gfs = list.get(0);
			sr.put("gfs", gfs);//返回信息
			sr.setSuccess(true);
		} else {
			sr.setSuccess(false);
		}
		return sr;
	}

	/**
	 * 保存新的文件信息
	 */
	public ServiceResult saveNewDocument(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		//保存
		MongoDBService ms = new MongoDBService();
		String filename = vs.get("fileName").toString();//文件名
		Map fileInfo = (Map) vs.get("fileInfo");//文件信息
		String fileType = vs.get("fileType").toString();//文件类型
		String id = null;
		//如果文件类型为空，则只保存文件信息
		if (fileType != null && !fileType.equals("")) {
			// A non-empty fileType selects the overload that stores content from the stream with
			// its size and type limits. The casts require file to be an InputStream, limitSize a
			// Long and limitTypes a Set; a value of another type throws ClassCastException.
			InputStream file = (InputStream) vs.get("file");//文件
			Long limitSize = (Long) vs.get("limitSize");//文件大小上限
			Set<String> limitTypes = (Set<String>) vs.get("limitTypes");//文件类型限制
			//保存文件
			id = ms.insertFile(vs.getDbIndex(), filename, fileType, file, fileInfo,
					limitSize, limitTypes);
		} else {//创建目录或者只是更新文件基本信息
			// Without a type, only filename and fileInfo are passed to MongoDB.
			id = ms.insertFile(vs.getDbIndex(), filename, fileInfo);
		}
		//返回保存的数据
		sr.put("id", id);
		return sr;
	}

	/**
	 * 更新文件信息
	 */
	public ServiceResult updateDocumentFile(ValueSet vs) throws Exception {
		// The name is read from key filename, with a lower-case n, while saveNewDocument and
		// replaceDocumentFile read fileName, so callers must send the key this method expects.
		ServiceResult sr = new ServiceResult();
		//文档附件信息
		Map fileInfo = (Map) vs.get("fileInfo");
		//文档附件名称
		String filename = vs.get("filename").toString();
		//文档附件
		InputStream file = null;
		//文档附件替换时最大限制
		Long num = -1L;
		//更新mongodb
		MongoDBService ms = new MongoDBService();
		// Makes the same updateFile call as replaceDocumentFile, but with a null stream, an empty
		// type and -1 as the limit, so only filename and fileInfo carry request data.
		ms.updateFile(vs.getDbIndex(), filename, "", file, fileInfo, num);
		return sr;
	}

	/**
	 * 替换文件
	 */
	public ServiceResult replaceDocumentFile(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		//文档附件信息
		Map fileInfo = (Map) vs.get("fileInfo");
		//文档附件名称
		String filename = vs.get("fileName").toString();
		//文档附件类型
		String fileType = vs.get("fileType").toString();
		//文档附件
		InputStream file = (InputStream) vs.get("file");
		//文档附件替换时最大限制
		Long limitSize = (Long) vs.get("limitSize");
		//更新mongodb
		MongoDBService ms = new MongoDBService();
		// Passes the uploaded stream, its type and limitSize straight to updateFile; unlike
		// saveNewDocument, no limitTypes set is passed.
		ms.updateFile(vs.getDbIndex(), filename, fileType, file, fileInfo, limitSize);
		return sr;
	}

	/**
	 * 下载文件信息
	 */
	public ServiceResult downDocumentFile(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		return sr;
	}

	/**
	 * 删除文档
	 */
	public ServiceResult deleteDocumentById(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		//参数
		String id = vs.get("id").toString();//文件ID
		//删除条件
		MongoDBService ms = new MongoDBService();
		BasicDBObject conditon = new BasicDBObject();
		// Deletes from the files bucket by string _id; this method leaves DocumentTrackHistory
		// entries for the document in place.
		conditon.put("_id", id);
		ms.deleteFile(vs.getDbIndex(), "files", conditon);
		return sr;
	}

	/**
	 * 查询用户
	 */
	public ServiceResult queryUserById(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		//参数
		String userid = vs.get("userid").toString();//用户ID
		//拼写sql 
		String sql = "select name from tp_sys_user where id = '" + sqlText(userid) + "'";
		//执行查询
		List<Map> list = queryBySQL(sql);
		// Only the first row is read; an unknown id gives an empty username.
		if (list != null && list.size() > 0) {
			Map map = list.get(0);
			String username = map.get("name").toString();
			sr.put("username", username);//返回用户名
		} else {
			sr.put("username", "");
		}
		return sr;
	}

	/**
	 * 发送邮件
	 */
	public ServiceResult sendMail(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		//参数
		String id = vs.get("id").toString();//文件ID 
		String profileId = vs.get("profileId").toString();
		String newOwnerId = vs.get("newOwnerId").toString();
		//拼写sql 
		List<TpSysObject> objList = query(TpSysObject.class, "prefix='" + sqlText(profileId.substring(0, 3)) + "'");
		// The object record is looked up by the first three characters of profileId, so profileId
		// needs at least three characters or substring throws StringIndexOutOfBoundsException.
		// When no record matches, no mail job is started.
		if (objList.size() > 0) {
			ChangeOwnerSendEmail_CCDocument se = new ChangeOwnerSendEmail_CCDocument(
					vs.getUserInfo(), objList.get(0).getId(), newOwnerId, id, vs.getString("filename"));
			// The mail job runs on a new thread, so this method returns without waiting, and a
			// failure inside the job does not reach the returned result.
			Thread th = new Thread(se);
			th.start();//开启线程
		}
		return sr;
	}

	/**
	 * 获取文档跟踪信息
	 */
	public ServiceResult getTrackHistory(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		//参数
		String id = vs.get("id").toString();//文件ID 
		List<DBObject> list = new ArrayList<DBObject>();
		//查询MongoDB
		MongoDBService ms = new MongoDBService();
		BasicDBObject conditon = new BasicDBObject();
		conditon.put("docid", id);
		// Entries for this docid come back sorted by createDate descending, newest first.
		list = ms.query(vs.getDbIndex(), "DocumentTrackHistory", conditon, new BasicDBObject("createDate", -1), null);
		if (list != null && list.size() > 0) {
			sr.put("list", list);//返回跟踪信息列表
			sr.setSuccess(true);
		} else {
			// A document with no entries yields success false and no list key.
			sr.setSuccess(false);
		}
		return sr;
	}

	/**
	 * 保存文档跟踪信息
	 */
	public ServiceResult saveTrackHistory(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		//参数
		DBObject object = (DBObject) vs.get("object");//接受的参数
		//存储到MongoDB，存储文档跟踪信息
		MongoDBService ms = new MongoDBService();
		String temp = "";
		//保存跟踪信息到MongoDB
		try {
			// Exceptions from the insert are printed and not rethrown, so this method returns the
			// same empty result whether or not the entry was stored.
			temp = ms.insert(vs.getDbIndex(), "DocumentTrackHistory", object);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sr;
	}

	/**
	 * 删除文档跟踪信息
	 */
	public ServiceResult deleteTrackHistory(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		//参数
		String docid = vs.get("docid").toString();//docid 
		BasicDBObject conditon = new BasicDBObject();
		// The condition targets all entries with this docid; as in saveTrackHistory, errors are
		// printed and not rethrown.
		conditon.put("docid", docid);
		//删除历史信息
		MongoDBService ms = new MongoDBService();
		try {
			ms.delete(vs.getDbIndex(), "DocumentTrackHistory", conditon);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sr;
	}
}
