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

public class NewReportService extends BaseService {

	private static final long serialVersionUID = 1L;

	String userId = WebUtils.getLoginUserId();
	
	
	/**
	 * 获取请求
	 * 
	 * @return the request
	 */
	public HttpServletRequest getRequest() {
		return ServletActionContext.getRequest();
	}

	/**
	 * 报表的主方法
	 */
	@Override
	public ServiceResult execute(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		// 判断具体执行哪种业务
		String operationType = vs.get("operationType").toString();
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
		ServiceResult sr = new ServiceResult();
		String mainObjectId = (String)vs.get("mainObjectId");
		String relatedObjectId = (String)vs.get("relatedObjectId");
		String t0fieldstr = (String) vs.get("t0fieldstr");
		String t1fieldstr = (String) vs.get("t1fieldstr");
		if(!"()".equals(t0fieldstr)){
			String sql = new StringBuilder(
					"select s.expression_type as exptype ,s.schemefield_name as fieldname ,s.aggregate_field as aggfield from tp_sys_schemetable s where s.schemefield_name in ").append(toQuotedInList(t0fieldstr))
					.append(" and s.schemetable_id ='").append(String.valueOf(mainObjectId).replace("'", "''")).append("'").toString();
			List<Map> list = queryBySQL(sql);
			sr.put("mainfieldlist", list);		
		}
		if(!"()".equals(t1fieldstr)){
			String sql = new StringBuilder(
					"select s.expression_type as exptype ,s.schemefield_name as fieldname ,s.aggregate_field as aggfield from tp_sys_schemetable s where s.schemefield_name in ").append(toQuotedInList(t1fieldstr))
					.append(" and s.schemetable_id ='").append(String.valueOf(relatedObjectId).replace("'", "''")).append("'").toString();
			List<Map> list = queryBySQL(sql);
			sr.put("relatfieldlist", list);				
		}
		sr.setSuccess(true);
		return sr;
	}
	
	/**
	 * 将形如 ('a','b') 的字段列表重新组装为带引号的 in 列表
	 */
	private static String toQuotedInList(String fieldstr) {
		String body = String.valueOf(fieldstr).trim();
		if (body.startsWith("(") && body.endsWith(")")) {
			body = body.substring(1, body.length() - 1);
		}
		String[] items = body.split(",");
		StringBuilder sb = new StringBuilder("(");
		for (int i = 0; i < items.length; i++) {
			String item = items[i].trim();
			if (item.length() >= 2 && item.startsWith("'") && item.endsWith("'")) {
				item = item.substring(1, item.length() - 1);
			}
			if (i > 0) {
				sb.append(",");
			}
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
		ServiceResult sr = new ServiceResult();
	
		String sql = "select a.*,b.name||','||to_char(a.createdate,'yyyy-mm-dd') as creat,c.name||','||to_char(a.lastmodifydate,'yyyy-mm-dd') as lastmodify "
				+ " from tp_sys_report a,tp_sys_user b,tp_sys_user c "
				+ "where a.createbyid=b.id and a.lastmodifybyid=c.id ";
		// 根据报表名查询 
		if (vs.get("searchReportName").toString() != null && !vs.get("searchReportName").toString().equals("")) {
			sql += "and a.name like '%" + vs.get("searchReportName").toString().replace("'", "''") + "%' ";
		}
		// 根据文件夹id查询
		if (vs.get("reportFolder").toString() != null && !vs.get("reportFolder").toString().equals("")) {
			sql += "and a.reportfolderid = '" + vs.get("reportFolder").toString().replace("'", "''") + "' ";
		}
		if (vs.get("publicReportFolderId").toString() != null && !vs.get("publicReportFolderId").toString().equals("")) {
			sql += "and a.reportfolderid = '" + vs.get("publicReportFolderId").toString().replace("'", "''") + "' ";
		}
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
		ServiceResult sr = new ServiceResult();
		
		//1.查询ID
		String objidsql = new StringBuilder().append(
		"select o.id from tp_sys_object o where o.prefix='").append(String.valueOf(vs.get("prefix")).replace("'", "''"))
		.append("'").toString();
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
		ServiceResult sr = new ServiceResult();
		// 定义sql
		String profilesql = new StringBuilder().append(
		"select a.* ").append(
		"from tp_sys_profile_infoset a,tp_sys_profile_permission b ").append(
		"where a.relate_id=b.id and a.info_category='permission' and (a.relate_id='aab020001' or a.relate_id='aab020002') ").append(
		"and a.profile_id='").append(vs.getUserInfo().getProfileId()).append("' ").append(
		"order by a.relate_id ").toString();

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
		ServiceResult sr = new ServiceResult();
		String folderId = vs.get("folderId").toString().replace("'", "''");
		String owner = vs.get("owner").toString().replace("'", "''");
		String role = vs.get("role").toString().replace("'", "''");
		String profileid = vs.get("profileid").toString();
			// 系统管理员判断
			String sql = "select distinct a.* from (select * from tp_sys_folder ";
			if (!profileid.equals("aaa000001")) {
				sql += 
				"where ownid='" + owner + "'  " +
				"and foldertype='report'  " +
				"union all " +
				"select * from tp_sys_folder " +
				"where ( accessibleuserset like '%" + owner + "%' ";
						if(role != null && !role.equals("") ){	
							sql += "or accessibleuserset like '%" + role + "%'";}
			     sql +=
				") and viewtype=2 " +
				"and foldertype='report' " +
				"union all " +
				"select * from tp_sys_folder " +
				"where ( id='baf00D90000000KQyr' or viewtype=0 )   " +
				"and foldertype='report' ";
			} else {
				sql += "where foldertype='report' ";
			}
			sql +=	
				") a " +
				"where 1=1 ";
				if(folderId!=null && !folderId.equals("")){
					 sql += "and a.id='"+folderId+"'";
				}		
				sql +=	" order by a.id ";	
		List<Map> list = queryBySQL(sql);
		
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
		ServiceResult sr = new ServiceResult();
		String owner = vs.get("owner").toString().replace("'", "''");
		String role = vs.get("role").toString().replace("'", "''");
		String profileid = vs.get("profileid").toString();

			// 系统管理员判断
			String sql = "select distinct a.* from (select * from tp_sys_folder ";
			if (!profileid.equals("aaa000001")) {
				sql += 
				"where ownid='" + owner + "'  " +
				"and foldertype='report'  " +
				"union all " +
				"select * from tp_sys_folder " +
				"where ( accessibleuserset like '%" + owner + "%' ";
						if(role != null && !role.equals("") ){								        
							sql += "or accessibleuserset like '%" + role + "%'";}
			     sql +=
				") and viewtype=2 " +
				"and purview=1 " +
				"and foldertype='report' " +
				"union all " +
				"select * from tp_sys_folder " +
				"where ( id='baf00D90000000KQyr' or viewtype=0 )  and purview=1 " +
				"and foldertype='report'";
			} else {
				sql += "where foldertype='report' ";
			}
			sql +=	
				") a " +
				"where 1=1 ";	
				sql +=	" order by a.id ";		
		
		List<Map> list = queryBySQL(sql);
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
		ServiceResult sr = new ServiceResult();
		// 定义sql
		String profileId = vs.get("profileId").toString().replace("'", "''");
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
		ServiceResult sr = new ServiceResult();
		String rolename = vs.get("rolename").toString().replace("'", "''");	
		List roleid = (List) vs.get("roleid");
		String link = "";
		String pid = vs.getUserInfo().getProfileId();
		UserManageService ums = new UserManageService();
		boolean fag = ums.getUserHierarchyManagement(pid);
		String sql = new StringBuilder().append("select 'role-'||roleid as id,'").append(LocalUtils.getMessage("label.role")).append("： '||rolename as name ").append("from tp_sys_role where 1=1 ").toString();
		if(!fag){
			sql +=" and gap='0' ";
		}
		if(rolename!=null && !rolename.equals("")){
			 sql += "and rolename like '%"+rolename+"%' ";
		}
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
		if(fag){
			String rid = vs.getUserInfo().getRoleId();
			sql += " and parentrole_id='"+rid+"' ";
		}
		sql +=" order by rolename ";

		List<Map> list = queryBySQL(sql);
		sr.put("roleList", list);
		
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
		ServiceResult sr = new ServiceResult();
		String pid = vs.getUserInfo().getProfileId();
		UserManageService ums = new UserManageService();
		boolean fag = ums.getUserHierarchyManagement(pid);
		String username = vs.get("username").toString().replace("'", "''");
		List userid = (List) vs.get("userid");
		String link = "";
		
		String sql = new StringBuilder().append("select 'user-'||u.id as id,'").append(LocalUtils.getMessage("label.user")).append("： '||u.name as name ").append("from tp_sys_user u ").toString();
		if(fag){
			String rid = vs.getUserInfo().getRoleId();
			String uid = vs.getUserInfo().getUserId();
			sql += " left join tp_sys_role r on u.role=r.roleid where 1=1 and r.parentrole_id='"+rid+"' and ((u.id='"+uid+"' and r.roleid='"+rid+"') or r.roleid!='"+rid+"') and  u.isusing='1' ";
		}else{
			sql += " where u.isusing='1' ";
		}
		if(username!=null && !username.equals("")){
			 sql += "and u.name like '%"+username+"%' ";
		}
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
		sql +="order by name ";
		
		List<Map> list = queryBySQL(sql);
		sr.put("userList", list);
		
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
	
}
