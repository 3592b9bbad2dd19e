/*
 * Serves attachment records: it loads one with the display names of its related record and users,
 * and it saves, deletes and archives them. It also checks access through the related record's
 * permissions. Most queries are built as SQL text with values passed through escapeSql. The
 * related record's table is found by matching the first three characters of its id against
 * tp_sys_object.prefix. Errors are mostly printed and swallowed, so callers see default values
 * such as an empty attachment, null or false.
 */
package com.meltevo.platform.document.service;

import com.meltevo.dbu.oltp.TpSysAttachement;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.platform.security.CheckService;
import com.meltevo.platform.security.SecurityService;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.WebUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.exp.ExpressionFactory;

public class DocumentService extends BaseService{

	
	
	public TpSysAttachement queryById(String id){
		TpSysAttachement attachement = new TpSysAttachement();
		try {
				List list = queryByIdNoSession(TpSysAttachement.class, id );
				if(list.size()>0){
					attachement =(TpSysAttachement)( list.get(0));
					// The related record's table comes from tp_sys_object via the prefix; if no
					// object matches, the name fields stay unset. A relatedId shorter than three
					// characters throws and is caught below.
					List<Map> templist = queryBySQL("select o.datatable_name as name from tp_sys_object o where o.prefix='"+escapeSql(attachement.getRelatedId().substring(0, 3))+"'");
					if(templist.size()>0){
						templist = queryBySQL("select name from "+templist.get(0).get("name")+" where id='"+escapeSql(attachement.getRelatedId())+"'");
						// Assumes the related row and both user rows exist. An empty result throws
						// here, and the catch returns the attachment with only the fields set so
						// far.
						attachement.setRelatedname((String)templist.get(0).get("name"));
						String scu = "select name from tp_sys_user where id='"+escapeSql(attachement.getCreatebyid())+"'";
						String slu = "select name from tp_sys_user where id='"+escapeSql(attachement.getLastmodifybyid())+"'";
						List<Map> createuser = queryBySQL(scu);
						List<Map> lastmodifyUser = queryBySQL(slu);
						attachement.setCreateUser((String)(createuser.get(0).get("name")));
						attachement.setLastmodifyUser((String)(lastmodifyUser.get(0).get("name")));
					}
				}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return attachement;
	}

	public String saveAttachement(TpSysAttachement attachement) {
		try {
			// A null or empty id means a new record, and insert returns the generated id.
			// Otherwise the row is updated and its own id returned; any failure yields null.
			if(attachement.getId()==null||"".equals(attachement.getId())){
				String id = insert(attachement, "bda");
				return id;
			}else{
				update(attachement);
				return attachement.getId();				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	public void deleteAttachement(String id) {
		try {
			delete(TpSysAttachement.class, id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 权限验证
	 * @param recordid
	 * @param queryType
	 * @return
	 */
	public boolean checkAttachmentPermission(String recordid,String queryType){
		boolean permsssion = false; 
		// Permission follows the attachment's related record; an unknown attachment id gives
		// false.
		List<Map> list = queryBySQL("select related_id as id from tp_sys_attachement where id='"+escapeSql(recordid)+"'");
		if(list.size()>0){
			String temp = (String) list.get(0).get("id");
			permsssion = checkRecordPermission(temp, queryType);
		}
		return permsssion;
	}
	public boolean checkRecordPermission(String recordid,String queryType){
		boolean permsssion = false; 
		//管理员不验证
		if("aaa000001".equals(WebUtils.getLoginUserInfo().getProfileId())){return true;}
		// recordid.substring runs outside any try, so an id under three characters throws to the
		// caller.
		List<TpSysObject> objlist = query(TpSysObject.class, ExpressionFactory.matchExp("prefix", recordid.substring(0, 3)).toString());
		if(objlist.size()>0){
				SecurityService ss = SecurityService.getIntance();
				try {
					//对象的操作权限
						ss.getObjPermission(objlist.get(0), queryType, recordid);
						String sql = "select is_locked as islocked from "+ objlist.get(0).getDatatableName() + " where id='"+escapeSql(recordid)+"'";
						List<Map>list = queryBySQL(sql);
						if(list.size()>0){
							// Locked records defer to CheckService.trustApprovalLocked, and
							// unlocked ones are allowed. A missing row stays false.
							if("true".equals(list.get(0).get("islocked"))){
								//加锁的，只有审批流相关人员才能访问
								CheckService cs = new CheckService();
								try {
									permsssion = cs.trustApprovalLocked(objlist.get(0).getId(), recordid);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else{
								permsssion = true;
							}
						}

				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		return permsssion;
	}
	
	public String queryUserById(String userid) throws Exception {
		
		String sql = "select name from tp_sys_user where id = '"+escapeSql(userid)+"'";
		List<Map> list = queryBySQL(sql);
		if(list!=null&&list.size()>0){
			Map map = list.get(0) ;
			// toString throws if the name column is null.
			String username = map.get("name").toString();
			return username;
		}
		
		return null;
		
	}
	
	/**
	 * 归档
	 * @param ids
	 * @param objid
	 * @return
	 */
	public List<Map> savePigeonhole(String ids,String objid){
		List<Map> list = new ArrayList<Map>();
		try {
			// Each id is quoted and joined, so "a;b" becomes 'a','b'. An empty ids string still
			// yields one empty id, giving the filter id in ('').
			String[] idstr = ids.split(";");
			String att_ids = "";
			for(int i=0; i<idstr.length ;i ++){
				if(i==idstr.length-1){
					att_ids += "'"+escapeSql(idstr[i]) +"'";
				}else{
					att_ids += "'"+escapeSql(idstr[i]) + "',";					
				}
			}
			// Selects only attachments of the object that are not yet archived, so repeating the
			// call does not return the same rows again.
			String sql = "select id,name from tp_sys_attachement where attach_type='attachment' and related_id='"+escapeSql(objid)+"' and (ispigeonhole <> 'true' or ispigeonhole is null)";
			if(att_ids!=null&&!"".equals(att_ids)){
				sql += "and id in (" +att_ids+")";
			}
			list = queryBySQL(sql);
			//更新附件状态：标注为已归档。
			if(list.size()>0){
				String a_ids = "";
				for(int i=0;i<list.size();i++){
					String id = (String) list.get(i).get("id");
					if(i==list.size()-1){
						a_ids += "'"+id +"'";
					}else{
						a_ids += "'"+id + "',";					
					}
				}
				// Marks the selected rows archived; the returned list holds the rows selected for
				// marking.
				queryBySQL("update tp_sys_attachement set ispigeonhole = 'true' where id in (" +a_ids+")");
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	// 转义SQL字符串常量中的单引号
	private static String escapeSql(String value) {
		// Doubles each single quote, so a'b becomes a''b; null passes through as null.
		return value == null ? null : value.replace("'", "''");
	}
	
}
