/*
 * Decides whether a user may edit or view one record, returning false at the first failed check.
 * Both methods find the object definition from the record id's first three characters, read the
 * record's owner and deletion flag, then read the user's profile permission string for the object.
 * Access is granted by an all-records bit, ownership, public read-write accessibility, or a
 * 'Write' share row for the user.
 */
package com.meltevo.platform.security;

import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.syseg.servicecore.BaseService;

import java.util.List;
import java.util.Map;

public class CheckPermission {
	/**
	 * One BaseService instance shared by both methods.
	 */
	BaseService baseService=new BaseService();
	/**
	 * 读取编辑权限
	 * @param recordId 编辑的记录ID
	 * @param userid 当前用户ID
	 * @return
	 * @throws Exception
	 */	
	public Boolean getEditPermission(String recordId,String userid) throws Exception{
		Boolean ret=false;
		//检查是否有修改权限
		List<TpSysObject> objectlist=baseService.query(TpSysObject.class, "prefix='"+recordId.substring(0,3)+"'");
		if(objectlist.size()<1)
			return false;
		
		TpSysObject obj=objectlist.get(0);
		if(!"0".equals(obj.getIsDeleted())){
			return ret;
		}
		
		// A missing row, or an is_deleted value other than "0", denies access.
		String rtempsql="select is_deleted as isdeleted,ownerid from "+obj.getDatatableName()+" d0 where d0.id='"+ recordId+"'";
		List<Map> rtemplist=baseService.queryBySQL(rtempsql);
		if(rtemplist.size()<1)
			return false;
		
		String recordownerid=(String)rtemplist.get(0).get("ownerid");
		if(!"0".equals(rtemplist.get(0).get("isdeleted"))){
			return false;
		}
		
		// Only the profile id is used; ulist.get(0) throws if no user has this id.
		List<TpSysUser> ulist=baseService.queryByIdNoSession(TpSysUser.class, userid);
		String accessable=obj.getAccessable();
		
		//如果是主从关系中的从对象，则获得主对象的可访问性，及拥有者
		if("3".equals(accessable)){
			List<TpSysSchemetable> slist=baseService.query(TpSysSchemetable.class, "schemefieldType='M' and schemetableId='"+obj.getId()+"'");
			if(slist.size()<1)
				return false;
			
			String sql="select "+slist.get(0).getDatafieldRef()+" as recordid,ownerid from "+obj.getDatatableName()+" d0 where d0.id='"+
			recordId+"'";
			List<Map> rlist=baseService.queryBySQL(sql);
			if(rlist.size()<1)
				return false;
			recordownerid=(String)rlist.get(0).get("ownerid");
			recordId=(String) rlist.get(0).get("recordid");
			
			List<TpSysObject> objlist=baseService.queryByIdNoSession(TpSysObject.class, slist.get(0).getLookupObj());
			if(objlist.size()<1)
				return false;
			obj=objlist.get(0);
			accessable=obj.getAccessable();
		}
			
			
		// Only the first enabled profile row for the object counts; no row or a null operate type
		// denies.
		String pfsql="select f.obj_operate_type as operateType from tp_sys_profile_infoset f where f.info_category='object'"+
		" and f.profile_id='"+ulist.get(0).getProfileId()+"' and f.relate_id='"+obj.getId()+"' and f.isenable='1'";
		List<Map> pflist=baseService.queryBySQL(pfsql);
		if(pflist.size()<1)
			return false;
		if(pflist.get(0).get("operateType")==null)
			return false;
		
		String operateType=(String)pflist.get(0).get("operateType");
		//权限位以点号分隔
		String pm[]=operateType.split("\\.");
		//全部修改
		if("1".equals(pm[5])){
			return true;
		}
		
		//无修改权限
		if("0".equals(pm[2]))
			return false;
		
		
		//如果是自己的记录，则有修改权限
		if(recordownerid.equals(userid)){
			return true;
		}
		
		//如果可访问性是公开读写，则直接有可修改权限
		if("2".equals(accessable)){
			return true;
		}
		
		//如果不是公开读写的对象，则判断共享表中是否有修改权限 
		boolean hierarchiesEnable=obj.getHierarchies();		
		String tableName="";
		//如果是自定义对象
		if("1".equals(obj.getIscustom())){
			// Custom objects use tp_c_sharetable plus the data table name from index 14 on, e.g. a
			// name whose characters after the first fourteen are "abc" gives "tp_c_sharetableabc";
			// names shorter than 14 characters throw. Standard objects append "share".
			tableName="tp_c_sharetable"+obj.getDatatableName().substring(14);
		}
		else
			tableName=obj.getDatatableName()+"share";
		if(hierarchiesEnable){
			//查询层级关系下有共享读写/全部权限的用户或组
			String sharesql="select s.userorgroupid from "+tableName+" s where s.parentid='"+recordId+"' and (s.accesslevel='Write' or s.accesslevel='All')";
			baseService.queryBySQL(sharesql);
			if(!"0".equals(accessable)){
				if("1".equals(accessable)){
				}
			}
			return ret;
		}
		else{
			//如果编辑（修改）本身有共享读写/修改权限，就有编辑权
			String sharesql="select s.id from "+tableName+" s where s.parentid='"+recordId+"' and userorgroupid='"+userid+"' and s.accesslevel='Write'";
			List list=baseService.queryBySQL(sharesql);
			if(list.size()>0){
				return true;
			}
		}
		return false;
	}

	
	/**
	 * 读取详细权限
	 * @param recordId 查看的记录ID
	 * @param userid 当前用户ID
	 * @return
	 * @throws Exception
	 */	
	public Boolean getDetailPermission(String recordId,String userid) throws Exception{
		Boolean ret=false;
		List<TpSysObject> objectlist=baseService.query(TpSysObject.class, "prefix='"+recordId.substring(0,3)+"'");
		if(objectlist.size()<1)
			return false;
		
		TpSysObject obj=objectlist.get(0);
		if(!"0".equals(obj.getIsDeleted())){
			return ret;
		}
		
		String rtempsql="select is_deleted as isdeleted,ownerid from "+obj.getDatatableName()+" d0 where d0.id='"+ recordId+"'";
		List<Map> rtemplist=baseService.queryBySQL(rtempsql);
		if(rtemplist.size()<1)
			return false;
		
		String recordownerid=(String)rtemplist.get(0).get("ownerid");
		if(!"0".equals(rtemplist.get(0).get("isdeleted"))){
			return false;
		}
		
		//如果是自己的记录，则有查看权限
		if(recordownerid.equals(userid)){
			return true;
		}
		
		List<TpSysUser> ulist=baseService.queryByIdNoSession(TpSysUser.class, userid);
		String accessable=obj.getAccessable();
		String pfsql="select f.obj_operate_type as operateType from tp_sys_profile_infoset f where f.info_category='object'"+
		" and f.profile_id='"+ulist.get(0).getProfileId()+"' and f.relate_id='"+obj.getId()+"' and f.isenable='1'";
		List<Map> pflist=baseService.queryBySQL(pfsql);
		if(pflist.size()<1)
			return false;
		if(pflist.get(0).get("operateType")==null)
			return false;			
		String operateType=(String)pflist.get(0).get("operateType");
		//权限位以点号分隔
		String pm[]=operateType.split("\\.");
		// Example: "1.0.0.0.0.0" has pm[4]="0", so no view-all grant, then pm[0]="1" lets the
		// check go on to accessibility.
		if("1".equals(pm[4])){
			return true;
		}
		if("0".equals(pm[0]))
			return false;
		
		//如果可访问性是公开读写，则直接有查看权限
		if("2".equals(accessable)){
			return true;
		}
		
		//如果不是公开读写的对象，则判断共享表中是否有权限 
		boolean hierarchiesEnable=obj.getHierarchies();		
		String tableName="";
		//如果是自定义对象
		if("1".equals(obj.getIscustom())){
			tableName="tp_c_sharetable"+obj.getDatatableName().substring(14);
		}
		else
			tableName=obj.getDatatableName()+"share";
		if(hierarchiesEnable){
			//查询层级关系下有共享读写/全部权限的用户或组
			String sharesql="select s.userorgroupid from "+tableName+" s where s.parentid='"+recordId+"' and (s.accesslevel='Write' or s.accesslevel='All')";
			baseService.queryBySQL(sharesql);
			if(!"0".equals(accessable)){
				if("1".equals(accessable)){
				}
			}
			return ret;
		}
		else{
			//如果记录本身有共享读写权限，就有权限
			String sharesql="select s.id from "+tableName+" s where s.parentid='"+recordId+"' and userorgroupid='"+userid+"' and s.accesslevel='Write'";
			List list=baseService.queryBySQL(sharesql);
			if(list.size()>0){
				return true;
			}
		}
		return false;
	}
	
}
