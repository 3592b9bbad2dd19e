package com.meltevo.platform.modcustomforecast.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysProfileInfoset;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.object.CCObject;
import com.meltevo.platform.object.service.CCService;
import com.meltevo.syseg.servicecore.BaseService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CustomForecastService extends BaseService {

	public ServiceResult execute(ValueSet vs) {
		String action = (String) vs.get("action");
		if ("viewForecast".equals(action)) {
			return this.viewForecast(vs);
		} else if ("viewHistory".equals(action)) {
			return this.viewHistory(vs);
		} else if ("queryByView".equals(action)) {
			return this.queryByView(vs);
		} else if ("editTotal".equals(action)) {
			return this.editTotal(vs);
		} else if ("saveTotal".equals(action)) {
			return this.saveTotal(vs);
		} else if ("viewDetail".equals(action)) {
			return this.viewDetail(vs);
		} else if ("submit".equals(action)) {
			return this.submit(vs);
		} else if ("editOpp".equals(action)) {
			return this.editOpp(vs);
		}else if ("saveOpp".equals(action)) {
			return this.saveOpp(vs);
		}
		return null;
	}
	/**
	 * 设置预测页面按钮
	 */
	private ServiceResult queryPermisson(ValueSet vs,ServiceResult sr){
		String dquserid = vs.getUserInfo().getUserId();
		//查业务机会对象权限
		List<TpSysProfileInfoset> profileObjServiceList = this.query(TpSysProfileInfoset.class, 
				"profileId='"+vs.getUserInfo().getProfileId()+"' "
				+" and relateId='opportunity' and isenable='1'");
		Map permMap =  StringUtils.objPermDecoder(profileObjServiceList.get(0).getObjOperateType());
		boolean query  =  (Boolean) permMap.get("query");//业务机会查看权限
		if(!query){
			return sr;
		}
		//是否有权限按钮管理Override Forecast
		String qxsqlfg = " select i.id from tp_sys_profile_infoset i,tp_sys_profile_permission m1 where i.relate_id = m1.id and m1.permission_code='OverrideForecast' and i.isenable='1' and i.profile_id ='"+vs.getUserInfo().getProfileId()+"'";
		List<Map> overrides = this.queryBySQL(qxsqlfg);
		if(overrides.size()>0){
			sr.put("isOverried", "true");
		}
		String userid = (String) vs.get("userid");//预测对象
		String twhere="  select  k.userid ,k.forecastaccess,k.isenablesubmit,u.name,u.id,"
				+"u.role, (select name from Tp_Sys_Group g where g.type='1' and g.related_id=u.role) as rolename "
				+" from (select  m.userid,t.forecastaccess,t.isenablesubmit  from "//共享给当前用户	
				+"tp_sys_forecastmanager m  join  "//再追溯共享的来源用户或者共享给了自己的角色
				+"(select r.rolename,a.forecastaccess,a.isenablesubmit,a.roleid  from tp_sys_role r ,tp_sys_forecastshare a " 
				+" where r.parentrole_id=a.userorothid"
				+" and a.type='rolesub' and r.roleid='"+vs.getUserInfo().getRoleId()+"') t " 
				+" on m.roleid = t.roleid "
				+" union select  m.userid,t.forecastaccess,t.isenablesubmit  from "//直接共享给当前用户
				+" tp_sys_forecastmanager m ,tp_sys_forecastshare t "
				+" where m.roleid =t.roleid and t.type<>'rolesub'"
				+" and ( t.userorothid = '"+vs.getUserInfo().getRoleId()+"' "
				+" or t.userorothid='" +vs.getUserInfo().getUserId()+"' )"
				+" ) k left join tp_sys_user u on k.userid=u.id " 
				+" where u.isforecast='true' ";
		if(userid==null){//没有传递预测对象userid	
			//查询userid是否是公司预测对象
			String usersql = " select name,u.id,u.role,(select name from Tp_Sys_Group g where g.type='1' and g.related_id=u.role) as rolename from tp_sys_user u where id ='"+dquserid+"' and isforecast='true'";
			List<Map> userlist = this.queryBySQL(usersql);
			if(userlist.size()>0){//是自身预测            
				userid=(String) userlist.get(0).get("id");
				sr.put("isEdit", "true");//是预测对象自己，就可以编辑			            	
				sr.put("isSubmit", "true");//是预测对象自己，就可以提交			            			            	
				sr.put("userid", userid);//预测对象
				Map user = userlist.get(0);
				sr.put("foreuser", user);	
			}else{ //不是预测看共享数据								
				List<Map> sharelist =  this.queryBySQL(twhere); 
				if(sharelist.size()>0){
					userid=(String) sharelist.get(0).get("userid");						                		
					if(!"read".equals(sharelist.get(0).get("forecastaccess"))){//共享为编辑，有编辑权限						                				                			
						sr.put("isEdit", "true");
					}
					if("true".equals(sharelist.get(0).get("isenablesubmit"))){//设置了提交权限					                			
						sr.put("isSubmit", "true");
					}
					Map user = sharelist.get(0);
					sr.put("userid", userid);//预测对象
					sr.put("foreuser", user);
				}                	
				else{//查看是否具有查看全部预测权限		                		
					String qxsql = " select i.id from tp_sys_profile_infoset i,tp_sys_profile_permission m1 where i.relate_id = m1.id and m1.permission_code='ViewAllForecast' and i.isenable='1' and i.profile_id ='"+vs.getUserInfo().getProfileId()+"'";
					List<Map> qx = this.queryBySQL(qxsql);                		
					if(qx.size()>0){
						usersql =" select name,u.id,u.role,(select name from Tp_Sys_Group g where g.type='1' and g.related_id=u.role) as rolename from tp_sys_user u where isforecast='true'";
						userlist = this.queryBySQL(usersql);
						if(userlist.size()>0){
							Map user = userlist.get(0);
							userid=(String) userlist.get(0).get("id");	
							sr.put("userid", userid);//预测对象
							sr.put("foreuser", user);		                					                				
						}
	                }
				}                                                	                                                        
			}
		}else{//指定userid是预测对象，查询是否是自己或者共享给自己
			if(dquserid.equals(userid)){//是自身预测	    				
				String usersql = " select name,u.id,u.role,(select name from Tp_Sys_Group g where g.type='1' and g.related_id=u.role) as rolename from tp_sys_user u where isforecast='true' and id='"+userid+"'";
				List<Map> userlist = this.queryBySQL(usersql);
				if(userlist.size()>0){	
					userid=(String) userlist.get(0).get("id");		
					Map user = userlist.get(0);
					sr.put("isEdit", "true");//是预测对象自己，就可以编辑			            	
					sr.put("isSubmit", "true");//是预测对象自己，就可以提交			            			            	
					sr.put("userid", userid);//预测对象
					sr.put("foreuser", user);
				}                  		                        	                      
			}else{//查询是否是共享给自己
				// 转义单引号，防止SQL注入
				String safeUserid = userid.replace("'", "''");
				List<Map> sharelist =  this.queryBySQL(twhere+" and u.id='"+safeUserid+"'");
				if(sharelist.size()>0){	
					userid=(String) sharelist.get(0).get("userid");						                		
					if(!"read".equals(sharelist.get(0).get("forecastaccess"))){//共享为编辑，有编辑权限						                				                			
						sr.put("isEdit", "true");
					}
					if("true".equals(sharelist.get(0).get("isenablesubmit"))){//设置了提交权限					                			
						sr.put("isSubmit", "true");
					}
					Map user = sharelist.get(0);
					sr.put("userid", userid);//预测对象
					sr.put("foreuser", user);
		       }else{
		    	   String qxsql = " select i.id from tp_sys_profile_infoset i,tp_sys_profile_permission m1 where i.relate_id = m1.id and m1.permission_code='ViewAllForecast' and i.isenable='1' and i.profile_id ='"+vs.getUserInfo().getProfileId()+"'";
		    	   List<Map> qx = this.queryBySQL(qxsql);
		    	   if(qx.size()>0){
		    		   String usersql = " select name,u.id,u.role,(select name from Tp_Sys_Group g where g.type='1' and g.related_id=u.role) as rolename from tp_sys_user u where isforecast='true' and id='"+safeUserid+"'";
		    		   List<Map> userlist = this.queryBySQL(usersql);
		    		   if(userlist.size()>0){
		    			   userid=(String) userlist.get(0).get("id");		
		    			   Map user = userlist.get(0);
		    			   
		    			   sr.put("userid", userid);//预测对象
		    			   sr.put("foreuser", user);
		    		   } 
		    	   }
	          }                                                  	
	       }     
		}
		return sr;
	}
	/**
	 * 管理员如下级联查询
	 * return usersql -- 根据层级关系查询的用户集合
	 * return manager--管理员记录
	 * return zjxs--管理员下级用户列表用于在预测选择界面显示
	 * return xsuserMap--下级管理员id与其下一级预测用户id集合
	 */
	private Map queryManager(String userid){
		Map datamap = new HashMap();
		String quotedUserid = userid == null ? null : userid.replace("'", "''");
		String umgsql = "select userid as id ,userid as userid,(select name from ccuser where id=g.userid) as name,roleid,g.sharesetup from tp_sys_forecastmanager g where g.userid='"+quotedUserid+"'";
        List<Map>  managers = this.queryBySQL(umgsql); 
        String usersql="";
        datamap.put("usersql","select '"+quotedUserid+"' from dual");
        if(managers.size()>0){						        	
        	String zjxsql=" select (select userid from tp_sys_forecastmanager t1 where t1.userid=u.id) as ismanager,"
        			+ " u.id,u.name ,r1.roleid,r1.rolename,r1.userid "
        			+ " from tp_sys_user u " 
        			+ " join ( select  r0.roleid,r0.rolename,t.userid " 
        			+ "from tp_sys_role r0 left  join tp_sys_forecastmanager  t on t.roleid = r0.roleid " 
        			+ "where r0.gap='1' and r0.parentrole_id='"+managers.get(0).get("roleid")+"' "
        			+ " and r0.roleid!='"+managers.get(0).get("roleid")+"') r1 on u.role = r1.roleid"
        			+"   and u.isforecast='true' order by rolename ";
        	List<Map> zjxs =this.queryBySQL(zjxsql);
        	datamap.put("manager",managers.get(0));
        	datamap.put("zjxs",zjxs);        	
        	if(zjxs.size()>0){
        		/**
        		 * 下一级用户为管理员时，查出其下一级的预测用户，
        		 * 按该管理员id放到map 中
        		 */
        		Map<String,Set<String>> xsuserMap = new HashMap<String,Set<String>>();
            	for(Map m : zjxs){
            		if(m.get("ismanager")!=null){
            			Set<String> rolesets = new HashSet<String>();
            			String rolesql = "select u.id from tp_sys_role r0 left join tp_sys_user u on r0.roleid=u.role"
            				+" where u.isforecast='true' and r0.parentrole_id='"+m.get("roleid")+"' "
        					+" and r0.roleid!='"+m.get("roleid")+"' ";
            			List<Map> templeroles = this.queryBySQL(rolesql);
            			for(Map t : templeroles){
            				rolesets.add((String) t.get("id"));
            			}
            			xsuserMap.put((String) m.get("id"), rolesets);
            		}
            	}
            	if(xsuserMap.keySet().size()>0)
            		datamap.put("xsuserMap",xsuserMap);
        		
        		//需要将当前管理员下面的管理者的级联用户也放出来	，当管理员下级为管理员时，需要把被共享的级联下级用户找出来共同查看
        		//根据下一级的roleid，向下递归查找，直到找到预测中不存在的为止
        		List<String> rolesqlist = new ArrayList<String>();
        		List<String> managerids = new ArrayList<String>();
        		this.querycengji((String)managers.get(0).get("roleid"),rolesqlist,managerids);
        		//managerids 记录下级所有管理员用户ids
        		//将下级用户自己加上查询下级用户及roleid
        		if(rolesqlist.size()>0){
        			String temsql="select id from tp_sys_user where (";
        			for(int i=0;i<rolesqlist.size();i++){
        				if(i!=0){
        					temsql+=" or role in";
        				}else{
        					temsql+="role in ";
        				}
        				temsql+="("+rolesqlist.get(i)+")"; 				
        			}
        			temsql+=" ) and isforecast='true' union (select '"+quotedUserid+"' from dual)  ";
        			datamap.put("usersql",temsql);	
        			return datamap;
        		}else{
        		//这是最底层级，就是借用最前面的sql	
        			return datamap;
        		}
        	}else{
        		//下级没有级联用户，直接将下级用户返回
        		return datamap;
        	}     	          		
        }else{
        	return datamap;	
        }	
	}
	
	private List<String> querycengji(String roleid,List<String> rolelist,List<String> managerids){

		String zjusersql=" select r0.roleid,r0.rolename,"
    			+ "t.userid as ismanager from tp_sys_role r0 left  join "
    			+ "tp_sys_forecastmanager   t on t.roleid = r0.roleid" 
    			+ " where r0.gap='1' and r0.parentrole_id='"+roleid+"' "
    			+ " and r0.roleid!='"+roleid+"'  order by rolename ";
		List<Map> userlist = this.queryBySQL(zjusersql);
    	if(userlist.size()==0){
    		return rolelist;
    	}else{
    		zjusersql=" select r0.roleid"
    			+ " from tp_sys_role r0 left  join "
    			+ "tp_sys_forecastmanager  t on t.roleid = r0.roleid" 
    			+ " where r0.gap='1' and r0.parentrole_id='"+roleid+"' "
    			+ " and r0.roleid!='"+roleid+"' "
    			+ "  ";
    		
    		rolelist.add(zjusersql);
    	}
    	//查询userlist中是管理员的下级要递归
    	boolean flag=false;
    	for (Map m : userlist){
    		if(m.get("ismanager")!=null){
    			//管理员用户集合
    			managerids.add((String)m.get("ismanager"));
    			flag=true;
    			this.querycengji((String)m.get("roleid"),rolelist,managerids);
    		}
    	}    	
    	if(flag){   		
    		return rolelist;
    	}else{
    		return rolelist;
    	}


	}
	
	/**
	 * 保存业务机会
	 */
	private ServiceResult saveOpp(ValueSet vs){
		ServiceResult sr = new ServiceResult();
		String oppforetype = (String) vs.get("oppforetype");
		String oppid = (String) vs.get("oppid");
		String jieduan = (String) vs.get("jieduan");
		String jsrq = (String) vs.get("jsrq");
		CCService cs1 =new CCService(vs.getUserInfo());         	
		// 转义单引号，防止SQL注入
		String safeOppid = oppid == null ? null : oppid.replace("'", "''");
		List<CCObject> opplist =cs1.cquery("Opportunity", "id='"+safeOppid+"'");
		if(opplist.size()>0){
			opplist.get(0).put("forecasttype",oppforetype);
			opplist.get(0).put("jieduan", jieduan);
			opplist.get(0).put("jsrq",jsrq);
			try{
				cs1.update(opplist.get(0));
			}catch (Exception ex)
			{
				ex.printStackTrace();
				CCLog.wSystemErrorLog(this.userInfo, "\u9884\u6d4b-\u4fdd\u5b58\u4e1a\u52a1\u673a\u4f1a\u529f\u80fd\u51fa\u9519", ex);
			}
		}
		return sr;
	}
	
}
