package com.meltevo.platform.modcustomforecast.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysProfileInfoset;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.object.CCObject;
import com.meltevo.platform.publik.service.CCService;
import com.meltevo.syseg.servicecore.BaseService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysForecastdata;
import com.meltevo.platform.modcustomforecast.action.ForecastUtils;
import com.meltevo.util.LocalUtils;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import com.meltevo.dbu.oltp.TpSysForecasthistory;
import com.meltevo.dbu.oltp.TpSysUserQuotas;
import com.zentario.database.mongo.MongoDBService;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.dbu.oltp.TpSysView;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.security.SecurityService;
import com.meltevo.platform.ui.setup.service.group.GroupService;
import com.meltevo.platform.ui.setup.service.tab.TabService;
import com.meltevo.platform.view.service.ViewService;
import com.meltevo.util.BeanUtils;
import com.meltevo.util.WebUtils;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;
import java.math.RoundingMode;
import com.meltevo.common.ListRange;
import com.meltevo.platform.common.service.ConditionUtilsService;
import com.meltevo.platform.query.service.QueryWidget;
import com.meltevo.syseg.dbmanage.DBMan;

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
		List<CCObject> opplist =cs1.cquery("opportunity", "id='"+safeOppid+"'");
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
	
	private ServiceResult editOpp(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		UserInfo ui = vs.getUserInfo();
		String oppid = (String) vs.get("oppid");
		// escape quotes, the id is concatenated into SQL below
		if (oppid != null) {
			oppid = oppid.replace("'", "''");
		}
		try {
			String queryObjectLabelSQL = new StringBuilder("  select t0.id")
					.append(",t0.relation_id").append(", case when t1.label_name is null then t0.label_name else t1.label_name end as label_name  ")
					.append(" from tp_sys_multi_lang").append(" t0")
					.append(" left outer join ")
					.append(" tp_sys_multi_lang").append(" t1 ")
					.append("  on t0.relation_id=t1.relation_id and t1.country='").append(escapeLiteral(LocalUtils.getCurrentLanguage())).append("' and t1.type='")
					.append("object").append("' and t1.isdefault='0'")
					.append("  where t0.type='")
					.append("object").append("' and t0.isdefault='1' and t0.relation_id='opportunity'").toString();
			List<Map> objlist=queryBySQL(queryObjectLabelSQL);
			String objlabel=(String)objlist.get(0).get("label_name");
			sr.put("objlabel", objlabel);
			String queryFieldabelSQL = new StringBuilder("   select t.label_name as label,e.schemefield_name as api　")
					.append("from ")
					.append(" (select t0.id,t0.relation_id")
					.append(", case when t1.label_name is null then t0.label_name else t1.label_name end as label_name")
					.append(" from tp_sys_multi_lang").append(" t0")
					.append(" left outer join ")
					.append(" tp_sys_multi_lang").append(" t1 ")
					.append(" on t0.relation_id=t1.relation_id and t1.country='").append(escapeLiteral(vs.getUserInfo().getLanguage())).append("'")
					.append(" and t1.type='").append("field").append("' and t1.isdefault='0' ")
					.append(" where   t0.type='")
					.append("field").append("' and   t0.isdefault='1') ")
					.append("t left join ")
					.append("tp_sys_schemetable e ").append(" on t.relation_id = e.id where  e.schemetable_id='opportunity' ")
					.append(" and e.schemefield_name in ('name','khmc','ownerid','jine','jsrq','jieduan','forecasttype')")
					.toString();
			List<Map> fieldLabelList=queryBySQL(queryFieldabelSQL);
			Map<String,String> fieldmap=new HashMap<String,String >();
			for (Map m:fieldLabelList){
				fieldmap.put((String)m.get("api"),(String)m.get("label"));
			}
			sr.put("fieldmap", fieldmap);
			
			sr=this.initcomponent(sr, ui);	
			String forecasttypesql="case when o.forecasttype is not null then o.forecasttype "
					+ " when (select c.forecasttype from tp_sys_code c where c.codetype='ffe201100003943eFUc8' and c.forecasttype is not null and c.codevalue=o.jieduan) is not null"
					+ " then (select c.forecasttype from tp_sys_code c where c.codetype='ffe201100003943eFUc8' and c.forecasttype is not null and c.codevalue=o.jieduan)"
					+ " else '' end as forecasttype ";
			String sql=new StringBuilder(" select o.recordtype,o.name,o.id,o.currency,o.khmc,(select name from Account a where a.id=o.khmc and is_deleted='0' ) as khmcname,o.jine,(select name from ccuser u where u.id=o.ownerid) as owneridname,o.ownerid,o.jieduan,")
					.append(forecasttypesql)
					.append(",jsrq from Opportunity o where id='").append(oppid).append("' and is_deleted='0' ")
					.toString();
			String oppsql=sql.toString();
			List<Map> opps=queryBySQL(oppsql);
			List<Map> oppdts=new ArrayList<Map>();
			if (opps.size()>0){
				String opppdtsql=new StringBuilder("select product2")
						.append(",(select cpxl from product p where p.id=o.product2 and is_deleted='0' ) as cpxl")
						.append(",(select name from product p where p.id=o.product2 and is_deleted='0' ) as productname")
						.append(",quantity,discount,totalprice,servicedate,unitprice,currency from opportunitypdt o where is_deleted='0' and opportunity='")
						.append(oppid)
						.append("' order by servicedate ")
						.toString();
				oppdts=queryBySQL(opppdtsql);
				String foredate=(String)sr.get("foredate");
				String foretype=(String)sr.get("foretype");
				String isrevenue=(String)sr.get("isrevenue");
				String isquantity=(String)sr.get("isquantity");
				String foreperiod=(String)sr.get("foreperiod");
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
				List<TpSysForecastdata> forecastdatas=new ArrayList<TpSysForecastdata>();
				Map o2=opps.get(0);
				o2.put("quantity", "0");
				String recordtype = (String) o2.get("recordtype");	
				
				String queryOptions=new StringBuilder(
				"select t0.sortorder,t0.forecasttype,t0.codevalue as key, t0.isactive, t0.isdefaultvalue, t0.codetype")
				.append(" , case when t1.codevalue is null then t0.codevalue else t1.codevalue end as codevalue")
				.append(" from tp_sys_code").append(" t0 ")
				.append(" left outer join ").append("tp_sys_code")
				.append(" t1 on t0.id=t1.render  ")
				.append("\tand t1.lang='"+escapeLiteral(vs.getUserInfo().getLanguage())+"' and t1.isdefault='0'")
				.append(" where (t0.codetype ='ffe201100003943eFUc8'")
				.append(" or t0.codetype ='ffe201320292aalexYM')")
				.toString();
				if (recordtype != null && !recordtype.equals("")) {
					queryOptions+=" and ((t0.id in(select dependency_field_value_id from tp_sys_field_dependency where control_field_value_id='"
							+ escapeLiteral(recordtype)
							+ "')) or t0.codetype='ffe201320292aalexYM' )";
				} 	
				queryOptions+=" and t0.isdefault='1' order by to_number(t0.sortorder)";
				List<Map> allOptions=queryBySQL(queryOptions);
				List<Map> jiedOptions=new ArrayList<Map>();
				List<Map> foreOptions=new ArrayList<Map>();
				for (Map m:allOptions){
					if ("ffe201100003943eFUc8".equals(m.get("codetype"))){
						jiedOptions.add(m);
					}
					else if ("ffe201320292aalexYM".equals(m.get("codetype"))){
						foreOptions.add(m);
					}
				}	
				sr.put("jiedOptions", jiedOptions);
				sr.put("foreOptions", foreOptions);
				if ("1".equals(foredate) && oppdts.size()!=0){
					List<String> keys=new ArrayList<String>();
					Map<String,TpSysForecastdata> totalForecasts=new HashMap<String,TpSysForecastdata>();	
					BigDecimal totalqnt=new BigDecimal(0);
					for (Map m:oppdts){
						String forecasttype=o2.get("forecasttype")==null?"":(String)o2.get("forecasttype");
						String jsrq=ForecastUtils.formatDate((java.util.Date) m.get("servicedate")) ;
						String jine=m.get("totalprice")==null?"0":m.get("totalprice")+"";
						Calendar jsrqcal=Calendar.getInstance();
						jsrqcal.setTime(sdf.parse(jsrq));
						int year=jsrqcal.get(Calendar.YEAR);
						//月份从0-11，而uf不从0计，而且quarter要转换，所以这里到时候要加1
						int month=jsrqcal.get(Calendar.MONTH)+1;
						if (!"0".equals(foreperiod)){
							month=ForecastUtils.month2Quarterly(month);
						}
						String cpxl=(String)m.get("cpxl");
						String key=year+"_"+month+"_"+cpxl;
						keys.add(key);
						TpSysForecastdata forecast=null;
						if (totalForecasts.containsKey(key)){
							forecast=totalForecasts.get(key);
						}
						else{
							forecast=new TpSysForecastdata();
							forecast.setForecastyear(year+"");
							forecast.setForecastperiod(month+"");
							forecast.setProductfamily(cpxl);
							forecast.setForecattype(foreperiod);
							forecast.setCurrency(o2.get("currency")+"");
							forecast.setCommits("0");
							forecast.setCommitsqnt("0");
							forecast.setBests("0");
							forecast.setBestsqnt("0");
						}
						BigDecimal bigqnt=new BigDecimal(0);
						if (m.get("quantity")!=null && !"".equals(m.get("quantity"))){
							bigqnt=new BigDecimal((String)m.get("quantity"));
						}
						totalqnt=totalqnt.add(bigqnt);
						BigDecimal bigamt=new BigDecimal(jine);
						if ("承诺额".equals(forecasttype) || "已签单".equals(forecasttype)){
							bigamt=bigamt.add(new BigDecimal(forecast.getCommits()));
							bigqnt=bigqnt.add(new BigDecimal(forecast.getCommitsqnt()));
							forecast.setCommits(bigamt.toString());
							forecast.setBests(bigamt.toString());
							forecast.setCommitsqnt(bigqnt.toString());
							forecast.setBestsqnt(bigqnt.toString());
						}
						else if ("超常发挥".equals(forecasttype) ){
							bigamt=bigamt.add(new BigDecimal(forecast.getBests()));
							bigqnt=bigqnt.add(new BigDecimal(forecast.getBestsqnt()));
							forecast.setBests(bigamt.toString());
							forecast.setBestsqnt(bigqnt.toString());
						}
						totalForecasts.put(key, forecast);
					}
					o2.put("quantity",ForecastUtils.formatForecastQn(totalqnt, null, null));
					for (String key:keys){
						if (totalForecasts.containsKey(key)){
							TpSysForecastdata forecast=totalForecasts.get(key);
							forecast.setCommits(ForecastUtils.formatForecastAmount(forecast.getCommits(), null, null,(String) o2.get("currency")));
							forecast.setCommitsqnt(ForecastUtils.formatForecastQn(forecast.getCommitsqnt(), null, (String) o2.get("currency")));
							forecast.setBests(ForecastUtils.formatForecastAmount(forecast.getBests(), null, null,(String) o2.get("currency")));
							forecast.setBestsqnt(ForecastUtils.formatForecastQn(forecast.getBestsqnt(), null, (String) o2.get("currency")));
							forecastdatas.add(forecast);
						}
					}
				}
				else {
					TpSysForecastdata forecast=new TpSysForecastdata();
					String jsrq=ForecastUtils.formatDate((java.util.Date) o2.get("jsrq")) ;
					String jine=o2.get("jine")==null?"0":String.valueOf(o2.get("jine"));
					String forecasttype=o2.get("forecasttype")==null?"":(String)o2.get("forecasttype");
					Calendar jsrqcal=Calendar.getInstance();
					jsrqcal.setTime(sdf.parse(jsrq));
					int year=jsrqcal.get(Calendar.YEAR);
					//月份从0-11，而uf不从0计，而且quarter要转换，所以这里到时候要加1
					int month=jsrqcal.get(Calendar.MONTH)+1;
					if (!"0".equals(foreperiod)){
						month=ForecastUtils.month2Quarterly(month);
					}
					BigDecimal bigqnt=new BigDecimal(0);
					if (oppdts.size()>0){
						for (Map m:oppdts){
							if (m.get("quantity")!=null && !"".equals(m.get("quantity"))){
								bigqnt=bigqnt.add(new BigDecimal((String)m.get("quantity")));
							}
						}
					}
					o2.put("quantity",ForecastUtils.formatForecastQn(bigqnt, null, null));
					forecast.setForecastyear(year+"");
					forecast.setForecastperiod(month+"");
					forecast.setForecattype(foreperiod);
					forecast.setCurrency(o2.get("currency")+"");
					if ("承诺额".equals(forecasttype)){
						forecast.setCommits(jine);
						forecast.setBests(jine);
						forecast.setCommitsqnt(bigqnt.toString());
						forecast.setBestsqnt(bigqnt.toString());
					}
					else if ("超常发挥".equals(forecasttype) ){
						forecast.setBests(jine);
						forecast.setBestsqnt(bigqnt.toString());
					}
					forecast.setCommits(ForecastUtils.formatForecastAmount(forecast.getCommits(), null, null,(String) o2.get("currency")));
					forecast.setCommitsqnt(ForecastUtils.formatForecastQn(forecast.getCommitsqnt(), null, (String) o2.get("currency")));
					forecast.setBests(ForecastUtils.formatForecastAmount(forecast.getBests(), null, null,(String) o2.get("currency")));
					forecast.setBestsqnt(ForecastUtils.formatForecastQn(forecast.getBestsqnt(), null, (String) o2.get("currency")));
					forecastdatas.add(forecast);
				}
				o2.put("jine",ForecastUtils.formatForecastAmount(o2.get("jine"), null, null, (String) o2.get("currency")));
				sr.put("opp", o2);
				sr.put("oppdts", oppdts);
				sr.put("forecasts", forecastdatas);
			}	
		} catch (Exception ex) {
			   ex.printStackTrace();
     		   CCLog.wSystemErrorLog(userInfo, "预测-编辑业务机会功能出错", ex);
		}
		return sr;
	}
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	private ServiceResult viewHistory(ValueSet vs) {
		ServiceResult sr=new ServiceResult();
		try {
			UserInfo ui=vs.getUserInfo();
			sr=this.initcomponent(sr, ui);	
			String isrevenue=(String)sr.get("isrevenue");
			String isquantity=(String)sr.get("isquantity");
			String foreperiod=(String)sr.get("foreperiod");
			String foredate=(String)sr.get("foredate");
			String foretype=(String)sr.get("foretype");
			String defnums=(String)sr.get("defnums");//默认历史预测数
			String defpro=(String)sr.get("defpro");//默认无历史预测
			String defstart=(String)sr.get("defstart");//默认开始日期
			String defdura=(String)sr.get("defdura");//默认长度	
			String defcpxl=(String)sr.get("cpxl");//默认产品系列
			String userid=(String)vs.get("userid");
			String forenum=(String)vs.get("forenum");
			String foreyear=(String)vs.get("foreyear");
			String foremon=(String)vs.get("foremon");
			String foreper=(String)vs.get("foreper");
			String foredis=(String)vs.get("foredis");
			String selectab=(String)vs.get("selectab");
			String cpxl=(String)vs.get("cpxl");
			if (forenum==null){
				forenum=defnums;
			}
			if (foreper==null){
				foreper=defdura;
			}
			if (foredis==null){
				foredis="0";
			}
			if (userid==null){
				userid=ui.getUserId();
			}
			// escape quotes, the id is concatenated into SQL below
			if (userid!=null){
				userid=userid.replace("'", "''");
			}
			if (cpxl==null){
				cpxl=defcpxl;
			}
			String usersql=new StringBuilder("select name,u.id,u.role,(select name from Tp_Sys_Group g where g.type='1' and g.related_id=u.role) as rolename from ccuser u where id ='")
					.append(userid).append("'").toString();
			List<Map> userlist=queryBySQL(usersql);
			Map user=userlist.get(0);
			sr.put("foreuser", user);
			Calendar cal=Calendar.getInstance();
			cal.set(Calendar.DATE, 1);
			if (foreyear==null){
				if ("0".equals(foreperiod)){
					cal.add(Calendar.MONTH, Integer.valueOf(defstart));
				}
				else {
					cal.add(Calendar.MONTH, Integer.valueOf(defstart)*3);
				}
			}
			else {
				cal.set(Calendar.YEAR, Integer.valueOf(foreyear));
				if ("0".equals(foreperiod)){
					cal.set(Calendar.MONTH, Integer.valueOf(foremon)-1);
				}
				else {
					cal.set(Calendar.MONTH, ForecastUtils.quarter2Month(Integer.valueOf(foremon))-1);
				}
			}
			Integer startnum=0;
			Integer endnum=0;
			Calendar enddate=Calendar.getInstance();
			String endyear="";
			String endmonth="";
			//这里Month比较特殊，无论月份还是季度，都是从0开始，所以需要在get的时候加1。
			if ("0".equals(foreperiod)){//月份
				foreyear=cal.get(Calendar.YEAR)+"";
				foremon=cal.get(Calendar.MONTH)+1+"";
				enddate.set(Calendar.DATE,1);
				enddate.set(Calendar.YEAR, Integer.valueOf(foreyear));
				enddate.set(Calendar.MONTH, Integer.valueOf(foremon)-1);
				enddate.add(Calendar.MONTH, Integer.valueOf(foreper));
				endyear=enddate.get(Calendar.YEAR)+"";
				endmonth=enddate.get(Calendar.MONTH)+1+"";
				startnum=Integer.valueOf(foreyear+(foremon.length()>1?foremon:("0"+foremon)));
				endnum=Integer.valueOf(endyear+(endmonth.length()>1?endmonth:("0"+endmonth)));
			}else { // 季度
				foreyear=cal.get(Calendar.YEAR)+"";
				foremon=ForecastUtils.month2Quarterly(cal.get(Calendar.MONTH)+1)+"";
				enddate.set(Calendar.DATE,1);
				enddate.set(Calendar.YEAR, Integer.valueOf(foreyear));
				enddate.set(Calendar.MONTH, Integer.valueOf(cal.get(Calendar.MONTH)));
				enddate.add(Calendar.MONTH, Integer.valueOf(foreper)*3);
				endyear=enddate.get(Calendar.YEAR)+"";
				// 从日历里拿才是-1，从end的fv计算所以要转换
				endmonth=ForecastUtils.month2Quarterly(enddate.get(Calendar.MONTH)+1)+"";
				startnum=Integer.valueOf(foreyear+"0"+foremon);
				endnum=Integer.valueOf(endyear+"0"+endmonth);
			}
			String cpxlcod=" ";
			if ("1".equals(foretype)){
				if ("".equals(cpxl)){
					cpxlcod=" and productfamily is null ";
				}
				else {
					cpxlcod=new StringBuilder(" and productfamily ='")
							.append(cpxl==null?null:cpxl.replace("'", "''")).append("'").toString();
				}
			}
			else {
				cpxlcod=" and productfamily is null ";	
			}
			String sql=new StringBuilder("select t.id,t.forecattype,t.forecastyear,t.productfamily,t.forecastperiod,t.forecastor")
					.append(",(select name from tp_sys_user u where u.id = t.forecastor) as forecastorname")
					.append(",t.quotas,t.quotaqnt,t.closed,t.closedqnt,t.commitamt,t.commitamtmark,t.commitover,t.commitqnt,t.commitqntmark")
					.append(",t.bestcaseamt,t.bestcaseover,t.bestcaseamtmark,t.bestcaseqnt,t.bestcaseqntmark,t.pipelineamt,t.pipelineqnt")
					.append(",t.perioadnumber,t.forenum,t.currency,t.createdate,t.createbyid,(select name from tp_sys_user u where u.id=t.createbyid) as createbyidname")
					.append(" from tp_sys_forecasthistory t where perioadnumber>=").append(startnum)
					.append(" and perioadnumber<=").append(endnum)
					.append(" and forecastor='").append(userid)
					.append("' and forecattype='").append(foreperiod).append("'  ")
					.append(cpxlcod)
					.append(" order by createdate desc")
					.toString();
			List<Map> casthises=queryBySQL(sql);
			int intforeper=Integer.valueOf(foreper);
			//year是直接输出

			List<String> periodstrs=new ArrayList<String>();
			Calendar tempqscal=Calendar.getInstance();
			tempqscal.set(Calendar.DATE,1);
			tempqscal.set(Calendar.YEAR,Integer.valueOf(foreyear));
			tempqscal.set(Calendar.MONTH, cal.get(Calendar.MONTH));
			for (int i=0;i<intforeper+1;i++){
				boolean flag=true;
				String tempyear=tempqscal.get(Calendar.YEAR)+"";
				String tempmonth=tempqscal.get(Calendar.MONTH)+1+"";
				if (!"0".equals(foreperiod)){
					tempmonth=ForecastUtils.month2Quarterly(tempqscal.get(Calendar.MONTH)+1)+"";
				}
				periodstrs.add(tempyear+"_"+tempmonth);
				if ("0".equals(foreperiod)){
					tempqscal.add(Calendar.MONTH, 1);
				}
				else {
					tempqscal.add(Calendar.MONTH, 3);
				}
			}
			Map<String,String> currencymap=isDhb(vs.getUserInfo());
			String currency=currencymap.get("gsbz");
			Map<String,List<Map> > historyMap=new HashMap<String,List<Map> >();
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			for (Map m:casthises){
				String key=m.get("forecastyear")+"_"+m.get("forecastperiod");
				List<Map> list=null;
				if (historyMap.containsKey(key)){
					list=historyMap.get(key);
				}
				else {
					list=new ArrayList<Map>();
				}
				String code=null;
				if(currency!=null &&!"".equals(currency)){
					code=currency;
					if (m.get("currency")!=null && !"".equals(m.get("currency"))){
						code=(String)m.get("currency");
					}
				}
				if (m.get("createdate")!=null){
					String tjsj=m.get("createdate").toString();
					if (tjsj.endsWith(".0")){
						tjsj=tjsj.replace(".0", "");
					}
					m.put("createdate", tjsj);
				}
				formatForecast(m,foredis,code);
				list.add(m);
				historyMap.put(key, list);
			}
			List<Map> dishistroys=new ArrayList<Map>();
			for (String key:periodstrs){
				if (historyMap.containsKey(key)){
					String[] nyarray=key.split("_");
					Map m=new HashMap();
					m.put("year", nyarray[0]);
					m.put("period", nyarray[1]);
					m.put("list", historyMap.get(key));
					dishistroys.add(m);
				}
			}
			this.initOptions(sr, ui, foreperiod, foreyear, isrevenue, isquantity, foretype,"1");
			
			sr.put("foreyear", foreyear);
			sr.put("foremon", foremon);
			sr.put("endyear", endyear);
			sr.put("endmonth", endmonth);
			sr.put("forenum", forenum);
			sr.put("foreper", foreper);
			sr.put("dishistroys", dishistroys);
			sr.put("cpxl", cpxl);
			if ("1".equals(selectab)){
				this.queryViews(sr);
			}	
		}catch (Exception ex) {
			   ex.printStackTrace();
     		   CCLog.wSystemErrorLog(userInfo, "预测-查看预测历史功能出错", ex);
		}
		return sr;
	}


	/**
	 * Builds and stores one history row per period for a non-manager user, from the start period
	 * through foreper further periods. A manager is handed to submitManagerNew instead. Any
	 * exception is logged and sr is returned as it stands, with no "error" entry added.
	 */
	private ServiceResult submit(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		try {

			String userid = (String) vs.get("userid");
			if (userid == null || "".equals(userid)) {
				sr.put("error", "no permission");
				return sr;
			}
			// queryPermisson must run first: it fills "foreuser", and a missing entry stops the
			// submit.
			queryPermisson(vs, sr);
			Map foreuser = (Map) sr.get("foreuser");
			if (foreuser == null) {
				sr.put("error", "no permission");
				return sr;
			}
			// 1、检查几年几个月提交的预测
			String foreyear = (String) vs.get("foreyear");
			String foremon = (String) vs.get("foremon");
			String foreper = (String) vs.get("foreper");
			String cpxl = (String) vs.get("cpxl");
			if (userid != null && !"".equals(userid) && foreyear != null) {
				// 查看该用户是否是经理
				Map mnMap = queryManager(userid);
				Map manager = (Map) mnMap.get("manager");
				if (manager != null) {
					//若是经理，调用新规则
					return submitManagerNew(vs,mnMap,userid,sr);

				}
				UserInfo ui = vs.getUserInfo();
				// initcomponent returns the result map that is used from here on. The forecast
				// settings below are read from it.
				sr = initcomponent(sr, ui);
				String isrevenue = (String) sr.get("isrevenue");
				String isquantity = (String) sr.get("isquantity");
				String foreperiod = (String) sr.get("foreperiod");// 月或季度
				String foredate = (String) sr.get("foredate");// 使用结算日期/服务日期
				String foretype = (String) sr.get("foretype");// 是否按产品线预测

				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.DATE, 1);
				cal.set(Calendar.YEAR, Integer.valueOf(foreyear));
				// cal becomes the first day of the start period. In quarter mode, foremon holds a
				// quarter number and is mapped to a month with quarter2Month.
				if ("0".equals(foreperiod))
					cal.set(Calendar.MONTH, Integer.valueOf(foremon) - 1);
				else
					cal.set(Calendar.MONTH,
							ForecastUtils.quarter2Month(Integer.valueOf(foremon)) - 1);
				Integer startnum = 0;
				Integer endnum = 0;
				Calendar enddate = Calendar.getInstance();
				String endyear = "";
				String endmonth = "";
				if ("0".equals(foreperiod)) {
					foreyear = cal.get(Calendar.YEAR) + "";
					foremon = (cal.get(Calendar.MONTH) + 1) + "";
					enddate.set(Calendar.DATE, 1);
					enddate.set(Calendar.YEAR, Integer.valueOf(foreyear));
					enddate.set(Calendar.MONTH, Integer.valueOf(foremon) - 1);
					enddate.add(Calendar.MONTH, Integer.valueOf(foreper));
					endyear = enddate.get(Calendar.YEAR) + "";
					endmonth = (enddate.get(Calendar.MONTH) + 1) + "";
					// Period numbers are yyyyMM with the month zero-padded. For example, 2024-11
					// with foreper 2 gives startnum 202411 and endnum 202501.
					startnum = Integer
							.valueOf(foreyear
									+ (foremon.length() > 1 ? foremon : ("0" + foremon)));
					endnum = Integer.valueOf(endyear
							+ (endmonth.length() > 1 ? endmonth : ("0" + endmonth)));
					// enddate becomes the exclusive upper bound for the date filters. In the
					// example above it moves to 2025-02-01.
					enddate.add(Calendar.MONTH, 1);// 加一个月
				} else {
					// 加了几个季度
					foreyear = cal.get(Calendar.YEAR) + "";
					foremon = ForecastUtils.month2Quarterly(cal.get(Calendar.MONTH) + 1) + "";
					enddate.set(Calendar.DATE, 1);
					enddate.set(Calendar.YEAR, Integer.valueOf(foreyear));
					enddate.set(Calendar.MONTH, cal.get(Calendar.MONTH));
					enddate.add(Calendar.MONTH, Integer.valueOf(foreper) * 3);
					int endjd = ForecastUtils.month2Quarterly(enddate.get(Calendar.MONTH) + 1);
					endyear = enddate.get(Calendar.YEAR) + "";
					endmonth = endjd + "";
					// A quarter is stored as year, "0", quarter. For example, 2024 Q2 gives
					// 202402. This matches the padding used for perioadnumber further down.
					startnum = Integer.valueOf(foreyear + "0" + foremon);
					endnum = Integer.valueOf(endyear + "0" + endmonth);
					int endmth = ForecastUtils.quarter2Month(endjd);
					// enddate moves to the first month of the last quarter, then forward three
					// months, so it is an exclusive bound just past that quarter.
					enddate.set(Calendar.MONTH, Integer.valueOf(endmth) - 1);
					enddate.add(Calendar.MONTH, 3);
				}

				// 预测内容：0 金额，1 数量，2 金额和数量
				String forenum = "0";
				if (!"true".equals(isrevenue) && "true".equals(isquantity))
					forenum = "1";
				else if ("true".equals(isrevenue) && "true".equals(isquantity))
					forenum = "2";

				Map<String, String> currencymap = isDhb(vs.getUserInfo());
				String currency = currencymap.get("gsbz");
				String jinesql = getCurrencyAmount("o","jine",currencymap);
				String totalpricesql = getCurrencyAmount("p","totalprice",currencymap);
				// 设置查询条件
				String foredatasql = "perioadnumber>=" + startnum
						+ " and perioadnumber<=" + endnum
						+ " and forecastor='" + quoteLiteral(userid) + "' and director is null  " +
						"and forecattype='" + foreperiod + "'";
				String quotasql = "periodnumber>=" + startnum
						+ " and periodnumber<=" + endnum
						+ " and userid='" + quoteLiteral(userid) + "' and forecasttype='" + foreperiod + "' ";
				if("1".equals(foretype)){
					// An empty cpxl matches only rows with no product family. "all" leaves quotas
					// unfiltered, but forecast rows are still matched on the literal family value.
					if(!"".equals(cpxl)){
						if(!"all".equals(cpxl)){
							quotasql += " and productFamily='" + quoteLiteral(cpxl) + "'";
						}
						foredatasql += " and productfamily='" + quoteLiteral(cpxl) + "'";
					}else{
						quotasql += " and productFamily is null ";
						foredatasql += " and productfamily is null";
					}
				}else{
					quotasql+= " and productFamily is null ";
					foredatasql += " and productfamily is null";
				}
				List<TpSysForecastdata> castdatas = getForedatas(foredatasql);
				List<TpSysUserQuotas> quotas = getUserquotas(quotasql);

				// 商机的预测类型，为空时按阶段从代码表取
				String forecasttypesql = "case when o.forecasttype is not null then o.forecasttype " +
						" when (select c.forecasttype from tp_sys_code c " +
						"where c.codetype='ffe201100003943eFUc8' and c.forecasttype is not null " +
						"and c.codevalue=o.jieduan) is not null " +
						"then (select c.forecasttype from tp_sys_code c " +
						"where c.codetype='ffe201100003943eFUc8' and c.forecasttype is not null " +
						"and c.codevalue=o.jieduan) else '' end as forecasttype ";
				String sql = " select o.id,"+jinesql+",jieduan,"+forecasttypesql
						+ ",jsrq from Opportunity o where o.ownerid='" + quoteLiteral(userid) +
						"' and o.is_deleted='0' ";
				sql += " and o.jsrq >=to_date('" + ForecastUtils.formatDate(cal.getTime())
						+ "','yyyy-MM-dd') and " + " o.jsrq <to_date('" + ForecastUtils.formatDate(enddate.getTime())
						+ "','yyyy-MM-dd') ";

				String pdtsql = "select * from (select o.jsrq,"+jinesql+",o.jieduan,"+forecasttypesql
						+ ",p.product2, p.servicedate,p.currency,"+totalpricesql
						+ ",p.quantity,p.opportunity from opportunitypdt p " +
						"left join opportunity o " +
						"on p.opportunity=o.id where p.opportunity is not null " +
						"and o.ownerid='" + quoteLiteral(userid) + "'  and p.is_deleted='0'  ";
				if ("1".equals(foredate)) {
					// 有产品明细的商机按明细的服务日期统计
					sql += " and (select count(p.id) from opportunitypdt p where o.id=p.opportunity)=0 ";
					pdtsql += " and  p.servicedate >=to_date('"
							+ ForecastUtils.formatDate(cal.getTime()) + "','yyyy-MM-dd') and "
							+ " p.servicedate <to_date('" + ForecastUtils.formatDate(enddate.getTime()) + "','yyyy-MM-dd')";
				} else {
					pdtsql += " and  o.jsrq >=to_date('"
							+ ForecastUtils.formatDate(cal.getTime()) + "','yyyy-MM-dd') and "
							+ " o.jsrq <to_date('" + ForecastUtils.formatDate(enddate.getTime()) + "','yyyy-MM-dd')";
				}
				pdtsql += ") p1";
				// Product rows are limited to the chosen product line through its code value. If
				// the code id is not found, no product filter is added.
				if("1".equals(foretype) && !"all".equals(cpxl)){
					//根据产品线的编号找值（查出来的是文本）
					List<Map>  cpxls = queryBySQL("select id,codevalue from tp_sys_code where id='"+quoteLiteral(cpxl)+"'");
					String queryxl = cpxl;
					if(cpxls.size()>0){
						queryxl = (String) cpxls.get(0).get("codevalue");
						pdtsql += " left join product po on p1.product2=po.id where ";
						if(!"".equals(queryxl)){
							pdtsql += " po.cpxl='"+quoteLiteral(queryxl)+"'";
						}else{
							pdtsql += " po.cpxl is null ";
						}
					}
				}
				sr.put("startDate", ForecastUtils.formatDate(cal.getTime()));
				sr.put("endDate", ForecastUtils.formatDate(enddate.getTime()));

				List<Map> opportunitys = queryBySQL(sql);
				List<Map> opppdts = queryBySQL(pdtsql);

				Map<String, List<Map>> opppdtMap = new HashMap<String, List<Map>>();
				// Groups product rows by opportunity id. A null id is grouped under the null key.
				for (Map m : opppdts) {
					String key = (String) m.get("opportunity");
					List<Map> list = null;
					if (opppdtMap.containsKey(key)) {
						list = opppdtMap.get(key);
					} else {
						list = new ArrayList<Map>();
					}
					list.add(m);
					opppdtMap.put(key, list);
				}
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Map<String, BigDecimal> totalForecasts = new HashMap<String, BigDecimal>();

				BigDecimal big = null;
				String tempyear;
				String tempmonth;
				// 将商机信息归为后续处理数据
				for (Map o : opportunitys) {
					String jsrq = ForecastUtils.formatDate((java.util.Date) o.get("jsrq"));
					String jine = o.get("jine") == null ? "0" : String.valueOf(o
							.get("jine"));
					String forecasttype = o.get("forecasttype") == null ? "" : (String) o.get("forecasttype");
					Calendar jsrqcal = Calendar.getInstance();
					jsrqcal.setTime(sdf.parse(jsrq));
					int year = jsrqcal.get(Calendar.YEAR);
					int month = jsrqcal.get(Calendar.MONTH) + 1;
					if(!"0".equals(foreperiod)){
						month = ForecastUtils.month2Quarterly(month);
					}
					// The key is year, unpadded month or quarter, and forecast type. For example,
					// March 2024 and 已签单 give "20243已签单". The key must match forecastyear +
					// forecastperiod as built further down.
					String key = year + "" + month + forecasttype;
					if (totalForecasts.containsKey(key)) {
						big = totalForecasts.get(key);
					} else {
						big = new BigDecimal(0);
					}
					totalForecasts.put(key, big.add(new BigDecimal(jine)));
				}
				// Product quantities are always summed here. Product amounts are added only under
				// service-date mode, because otherwise the opportunity amount was already counted
				// in the loop above.
				for (Map m : opppdts) {
					String jsrq = ForecastUtils.formatDate((java.util.Date) m.get("jsrq"));
					if ("1".equals(foredate)) {
						jsrq = m.get("servicedate") + "";
					}
					String forecasttype = m.get("forecasttype") == null ? "" :
							(String) m.get("forecasttype");

					Calendar jsrqcal = Calendar.getInstance();
					jsrqcal.setTime(sdf.parse(jsrq));
					int year = jsrqcal.get(Calendar.YEAR);
					int month = jsrqcal.get(Calendar.MONTH) + 1;
					if(!"0".equals(foreperiod)){
						month = ForecastUtils.month2Quarterly(month);
					}
					String key = year + "" + month + forecasttype;
					String keyqnt = year + "" + month + forecasttype + "qnt";
					String jine = m.get("totalprice") == null ? "0" : m
							.get("totalprice") + "";

					String quantity = m.get("quantity") == null ? "0" : (String) m
							.get("quantity");
					//按服务日期
					if("1".equals(foredate)){
						if (totalForecasts.containsKey(key)) {
							big = totalForecasts.get(key);
						} else {
							big = new BigDecimal(0);
						}
						totalForecasts.put(key, big.add(new BigDecimal(jine)));
					}
					if (totalForecasts.containsKey(keyqnt)) {
						big = totalForecasts.get(keyqnt);
					} else {
						big = new BigDecimal(0);
					}
					totalForecasts.put(keyqnt, big.add(new BigDecimal(quantity)));
				}

				/**
				 * 根据申报起始期和申报期数，生成每期的预测记录
				 */

				List<TpSysForecastdata> forecastdatas = new ArrayList<TpSysForecastdata>();
				int intforeper = Integer.valueOf(foreper);// 申报预测期数，加上本期，一共intforeper个共申报intforeper+1张表
				Calendar tempqscal = Calendar.getInstance();// 当前申报期数，循环+1，到最后一个+intforeper
				tempqscal.set(Calendar.DATE, 1);
				tempqscal.set(Calendar.YEAR, Integer.valueOf(foreyear));
				tempqscal.set(Calendar.MONTH, cal.get(Calendar.MONTH));
				for (int i = 0; i < intforeper + 1; i++) {
					boolean flag = true;

					tempyear = tempqscal.get(Calendar.YEAR) + "";
					tempmonth = (tempqscal.get(Calendar.MONTH) + 1) + "";
					if (!"0".equals(foreperiod)) {
						tempmonth = ForecastUtils.month2Quarterly(tempqscal.get(Calendar.MONTH) + 1) + "";
					}

					// An existing stored row for the same year and period is reused, and the first
					// match wins. Otherwise a blank row is created, so every period in the range
					// gets exactly one row.
					for (TpSysForecastdata ca : castdatas) {
						if (tempyear.equals(ca.getForecastyear())
								&& tempmonth.equals(ca.getForecastperiod())) {
							forecastdatas.add(ca);
							flag = false;
							break;
						}
					}
					if (flag) {
						TpSysForecastdata ca = new TpSysForecastdata();
						ca.setForecastor(userid);
						ca.setForecastyear(tempyear);
						ca.setForecastperiod(tempmonth);
						ca.setForecattype(foreperiod);
						forecastdatas.add(ca);
					}
					if ("0".equals(foreperiod))
						tempqscal.add(Calendar.MONTH, 1);
					else
						tempqscal.add(Calendar.MONTH, 3);// 添加几期

				}

				// 填入对应期的配额，并按币种换算金额
				for (TpSysForecastdata ca : forecastdatas) {

					for (TpSysUserQuotas tq : quotas) {
						if (ca.getForecastyear().equals(tq.getForecastyear())
								&& ca.getForecastperiod().equals(
								tq.getForecastperiod())) {

							// A quota without a currency is taken to be in the company currency.
							if (tq.getCurrency() == null
									|| "".equals(tq.getCurrency())) {
								tq.setCurrency(currency);
							}
							ca.setCurrencystp(currency);
							ca.setQuotaqnt(tq.getQuantity());
							ca.setQuotas(bzzh(
									currencymap,
									tq.getRevenue(),
									tq.getCurrency(), currency));
							break;
						}
					}

					// Amounts stored in ca's own currency are converted to currencystp when the
					// two differ. Empty or "0" values are not converted.
					if (currency != null && !"".equals(currency)) {
						if (ca.getCurrency() == null
								|| "".equals(ca.getCurrency())) {
							ca.setCurrency(currency);
						}
						if (ca.getCurrencystp() == null
								|| "".equals(ca.getCurrencystp())) {
							ca.setCurrencystp(currency);
						}
						if (!ca.getCurrencystp().equals(ca.getCurrency())) {
							if (ca.getQuotas() != null
									&& !"".equals(ca.getQuotas())
									&&!"0".equals(ca.getQuotas()))
								ca.setQuotas(bzzh(currencymap,
										ca.getQuotas(),
										ca.getCurrency(),
										ca.getCurrencystp()));
							if (ca.getBestcaseamt() != null
									&& !"".equals(ca.getBestcaseamt())
									&&!"0".equals(ca.getBestcaseamt()))
								ca.setBestcaseamt(bzzh(currencymap,
										ca.getBestcaseamt(),
										ca.getCurrency(),
										ca.getCurrencystp()));
							if (ca.getBests() != null
									&& !"".equals(ca.getBests())
									&&!"0".equals(ca.getBests()))
								ca.setBests(bzzh(currencymap,
										ca.getBests(),
										ca.getCurrency(),
										ca.getCurrencystp()));
							if (ca.getCommitamt() != null
									&& !"".equals(ca.getCommitamt())
									&&!"0".equals(ca.getCommitamt()))
								ca.setCommitamt(bzzh(currencymap,
										ca.getCommitamt(),
										ca.getCurrency(),
										ca.getCurrencystp()));
							if (ca.getCommits() != null
									&& !"".equals(ca.getCommits())
									&&!"0".equals(ca.getCommits()))
								ca.setCommits(bzzh(currencymap,
										ca.getCommits(),
										ca.getCurrency(),
										ca.getCurrencystp()));
							if (ca.getCloseds() != null
									&& !"".equals(ca.getCloseds())
									&&!"0".equals(ca.getCloseds()))
								ca.setCloseds(bzzh(currencymap,
										ca.getCloseds(),
										ca.getCurrency(),
										ca.getCurrencystp()));
							if (ca.getPipelines() != null
									&& !"".equals(ca.getPipelines())
									&&!"0".equals(ca.getPipelines()))
								ca.setPipelines(bzzh(currencymap,
										ca.getPipelines(),
										ca.getCurrency(),
										ca.getCurrencystp()));
						}

					}

				}

				// 跟商机汇总

				BigDecimal closed = null;
				BigDecimal commit = null;
				BigDecimal best = null;
				BigDecimal pipeline = null;
				BigDecimal closedqnt = null;
				BigDecimal commitqnt = null;
				BigDecimal bestqnt = null;
				BigDecimal pipelineqnt = null;

				List<TpSysForecasthistory> forecasthis = new ArrayList<TpSysForecasthistory>();

				for (TpSysForecastdata ca : forecastdatas) {
					// The product family is overwritten on every row, including reused stored
					// rows.
					ca.setProductfamily(cpxl);
					closed = new BigDecimal(0);
					commit = new BigDecimal(0);
					best = new BigDecimal(0);
					pipeline = new BigDecimal(0);
					closedqnt = new BigDecimal(0);
					commitqnt = new BigDecimal(0);
					bestqnt = new BigDecimal(0);
					pipelineqnt = new BigDecimal(0);

					String key = ca.getForecastyear() + ""
							+ ca.getForecastperiod();

					// 年、月、已签单

					if (totalForecasts.containsKey(key + "已签单")) {
						closed = closed.add(totalForecasts.get(key + "已签单"));
					}
					if (totalForecasts.containsKey(key + "已签单" + "qnt")) {
						closedqnt = closedqnt.add(totalForecasts.get(key + "已签单" + "qnt"));
					}
					// 年、月、承诺额
					if (totalForecasts.containsKey(key + "承诺额")) {
						commit = commit.add(totalForecasts.get(key + "承诺额"));
					}
					if (totalForecasts.containsKey(key + "承诺额" + "qnt")) {
						commitqnt = commitqnt.add(totalForecasts.get(key + "承诺额"+ "qnt"));
					}

					// 年、月、超常发挥
					if (totalForecasts.containsKey(key + "超常发挥")) {
						best = best.add(totalForecasts.get(key + "超常发挥"));
					}
					if (totalForecasts.containsKey(key + "超常发挥" + "qnt")) {
						bestqnt = bestqnt.add(totalForecasts.get(key + "超常发挥"+ "qnt"));
					}

					// The order here is needed. Pipeline takes best and commit before commit
					// absorbs closed, and then best absorbs the new commit. For example, closed
					// 10, commit 20, best 5 and pipeline 7 give pipeline 32, commit 30 and best
					// 35.
					pipeline = pipeline.add(best).add(commit);
					pipelineqnt = pipelineqnt.add(bestqnt).add(commitqnt);
					commit = commit.add(closed);
					commitqnt = commitqnt.add(closedqnt);

					best = best.add(commit);
					bestqnt = bestqnt.add(commitqnt);
					// 年、月、Pipeline
					if (totalForecasts.containsKey(key + "Pipeline")) {
						pipeline = pipeline.add(totalForecasts.get(key
								+ "Pipeline"));
					}
					if (totalForecasts.containsKey(key + "Pipeline" + "qnt")) {
						pipelineqnt = pipelineqnt.add(totalForecasts.get(key
								+ "Pipeline" + "qnt"));
					}


					ca.setCloseds(closed.toString());
					ca.setClosedsqnt(closedqnt.toString());
					ca.setCommits(commit.toString());
					ca.setCommitsqnt(commitqnt.toString());
					ca.setBests(best.toString());
					ca.setBestsqnt(bestqnt.toString());
					ca.setPipelines(pipeline.toString());
					ca.setPipelinesqnt(pipelineqnt.toString());
					if (currency != null && !"".equals(currency)) {
						if (ca.getCurrency() == null
								|| "".equals(ca.getCurrency())) {
							ca.setCurrency(currency);
						}
						if (ca.getCurrencystp() == null
								|| "".equals(ca.getCurrencystp())) {
							ca.setCurrencystp(currency);
						}
						// The totals above are in the company currency and are converted when the
						// row's display currency differs.
						if (!currency.equals(ca.getCurrencystp())) {
							ca.setCloseds(bzzh(currencymap,
									ca.getCloseds(),
									currency, ca.getCurrencystp()));
							ca.setCommits(bzzh(currencymap,
									ca.getCommits(),
									currency, ca.getCurrencystp()));
							ca.setBests(bzzh(currencymap,
									ca.getBests(),
									currency, ca.getCurrencystp()));
							ca.setPipelines(bzzh(currencymap,
									ca.getPipelines(),
									currency, ca.getCurrencystp()));

						}

					}

					// Manually entered commit and best-case values replace the computed ones. The
					// isrep flags record that replacement, and the history row later copies them
					// into commitover and bestcaseover.
					if (ca.getCommitamt() != null
							&& !"".equals(ca.getCommitamt())) {
						ca.setCommits(ca.getCommitamt());
						ca.setIsrepcommits("true");
					}
					if (ca.getCommitqnt() != null
							&& !"".equals(ca.getCommitqnt())) {
						ca.setCommitsqnt(ca.getCommitqnt());
						ca.setIsrepcommitsqnt("true");
					}
					if (ca.getBestcaseamt() != null
							&& !"".equals(ca.getBestcaseamt())) {
						ca.setBests(ca.getBestcaseamt());
						ca.setIsrepbests("true");
					}
					if (ca.getBestcaseqnt() != null
							&& !"".equals(ca.getBestcaseqnt())) {
						ca.setBestsqnt(ca.getBestcaseqnt());
						ca.setIsrepbestsqnt("true");
					}
					if (ca.getQuotas() != null
							&& !"".equals(ca.getQuotas())) {
						ca.setQuotas( ca.getQuotas());

					}
					if (ca.getQuotaqnt() != null) {
						"".equals(ca.getQuotaqnt());
					}

					// A single-digit period is zero-padded. For example, year 2024 and period "3"
					// give 202403.
					ca.setPerioadnumber(Integer.valueOf(ca.getForecastyear()
							+ (ca.getForecastperiod().length() == 1 ? ("0" + ca.getForecastperiod()) : ca.getForecastperiod())));

					// 添加到历史表
					TpSysForecasthistory his = new TpSysForecasthistory();
					his.setForecattype(ca.getForecattype());
					his.setForecastyear(ca.getForecastyear());
					his.setForecastperiod(ca.getForecastperiod());
					his.setProductfamily(ca.getProductfamily());
					his.setForecastor(ca.getForecastor());
					his.setQuotas(ca.getQuotas());
					his.setQuotaqnt(ca.getQuotaqnt());
					his.setClosed(ca.getCloseds());
					his.setClosedqnt(ca.getClosedsqnt());
					his.setCommitamt(ca.getCommits());
					his.setCommitamtmark(ca.getCommitamtmark());
					his.setCommitqnt(ca.getCommitsqnt());
					his.setCommitqntmark(ca.getCommitqntmark());
					if ("true".equals(ca.getIsrepcommits()) || "true".equals(ca.getIsrepcommitsqnt())) {
						his.setCommitover("true");
					}
					his.setBestcaseamt(ca.getBests());
					his.setBestcaseamtmark(ca.getBestcaseamtmark());
					his.setBestcaseqnt(ca.getBestsqnt());
					his.setBestcaseqntmark(ca.getBestcaseqntmark());
					if ("true".equals(ca.getIsrepbests()) || "true".equals(ca.getIsrepbestsqnt())) {
						his.setBestcaseover("true");
					}
					his.setPipelineamt(ca.getPipelines());
					his.setPipelineqnt(ca.getPipelinesqnt());
					his.setPerioadnumber(ca.getPerioadnumber());
					his.setCurrency(ca.getCurrencystp());
					his.setForenum(forenum);
					forecasthis.add(his);
				}
				// Only the history rows are inserted here. The rows in forecastdatas are not
				// written by this method.
				insert(forecasthis);

			}

		} catch (Exception ex) {
			ex.printStackTrace();
			CCLog.wSystemErrorLog(userInfo, "预测-普通用户预测提交功能出错", ex);
		}
		return sr;
	}

	/**
	 * 保存总预测
	 */
	private ServiceResult saveTotal(ValueSet vs) {


		// Saves one forecast row. The row is updated when it has an id and inserted otherwise.
		ServiceResult sr = new ServiceResult();
		TpSysForecastdata forecast = (TpSysForecastdata) vs.get("forecast");

		try {

			// A director equal to the forecastor is cleared, so the row is saved as the user's own
			// forecast.
			if(forecast.getDirector()!=null&&forecast.getDirector().equals(forecast.getForecastor())){
				forecast.setDirector(null);
			}

			// For a row with a director, a manual amount or quantity is kept only when its option
			// is null or "4". Any other option clears it.
			if(forecast.getDirector()!=null&&!"".equals(forecast.getDirector())){
				if(forecast.getCommitamtoption()!=null&&!"4".equals(forecast.getCommitamtoption())){
					forecast.setCommitamt(null);
				}
				if(forecast.getCommitqntoption()!=null&&!"4".equals(forecast.getCommitqntoption())){
					forecast.setCommitqnt(null);
				}
				if(forecast.getBestcaseamtoption()!=null&&!"4".equals(forecast.getBestcaseamtoption())){
					forecast.setBestcaseamt(null);
				}
				if(forecast.getBestcaseqntoption()!=null&&!"4".equals(forecast.getBestcaseqntoption())){
					forecast.setBestcaseqnt(null);
				}
			}
			if(forecast.getId()!=null && !"".equals(forecast.getId())){
				update(forecast);
			}else{
				// perioadnumber is computed only on insert, using the same yyyyMM padding as
				// submit. Updates keep the stored value.
				forecast.setPerioadnumber(Integer.valueOf(forecast.getForecastyear()
						+ (forecast.getForecastperiod().length() == 1 ? ("0" +
						forecast.getForecastperiod()) : forecast.getForecastperiod())));

				insert(forecast);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			CCLog.wSystemErrorLog(userInfo, "预测-保存优先功能出错", ex);
		}
		return sr;
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String quoteLiteral(String value) {
		// Doubles single quotes for embedding in a quoted SQL literal. For example, it's becomes
		// it''s. A null value returns null.
		return value == null ? null : value.replace("'", "''");
	}

    /**
     * 普通用户预测查看.
     *
     * @param vs
     *            请求参数.
     * @return ServiceResult
     */
    public ServiceResult viewForecast(ValueSet vs) {
        ServiceResult sr = new ServiceResult();
        try {
            /** 预测用户权限 */
            queryPermisson(vs, sr);
            Map foreuser = (Map) sr.get("foreuser");
            // queryPermisson leaves foreuser and userid in sr. A missing foreuser ends the request
            // with "no permission".
            if (foreuser == null) {
                sr.put("error", "no permission");
                return sr;
            }
            String userid = (String) sr.get("userid");
            UserInfo ui = vs.getUserInfo();
            /** 预测用户管理 */
            Map mnMap = queryManager(userid);
            Map manager = (Map) mnMap.get("manager");
            List<Map> zjxs = (List<Map>) mnMap.get("zjxs");
            // A manager with at least one entry in zjxs gets the manager view. Everyone else falls
            // through to the personal forecast below.
            if (manager != null && zjxs.size() > 0) {
                return viewForecastForManagerNew(vs, mnMap, userid, sr);
            }
            /* 初始化参数 */
            sr = this.initcomponent(sr, ui);
            String isrevenue = (String) sr.get("isrevenue");
            String isquantity = (String) sr.get("isquantity");
            String foreperiod = (String) sr.get("foreperiod");
            String foredate = (String) sr.get("foredate");
            String foretype = (String) sr.get("foretype");

            String defnums = (String) sr.get("defnums");
            String defpro = (String) sr.get("defpro");
            String defstart = (String) sr.get("defstart");
            String defdura = (String) sr.get("defdura");
            String defcpxl = (String) sr.get("cpxl");
            /* 更新预测组件 */
            if (vs.get("foreperiod") != null && !"".equals(vs.get("foreperiod"))
                    && !foreperiod.equals(vs.get("foreperiod"))) {
                // A request for a period type other than the configured one is refused with "no
                // fresh" instead of being mixed with the stored setting.
                sr.put("error", "no fresh");
                return sr;
            }

            String forenum = (String) vs.get("forenum");
            String foreyear = (String) vs.get("foreyear");
            String foremon = (String) vs.get("foremon");
            String foreper = (String) vs.get("foreper");
            String foredis = (String) vs.get("foredis");
            /* 是否重新查询viewid */
            String selectab = (String) vs.get("selectab");
            /* 视图id */
            String viewId = (String) vs.get("viewId");
            /* 产品条线 */
            String cpxl = (String) vs.get("cpxl");
            sr.put("viewId", viewId);
            /* 预测条件,从哪个预测时间开始，预测几个时间段 */
            if (forenum == null) {
                forenum = defnums;
            }
            if (forenum == null) {
                forenum = defnums;
            }
            if (foreper == null) {
                foreper = defdura;
            }
            // foredis defaults to "0", the same value used when formatting forecastbases.
            if (foredis == null) {
                foredis = "0";
            }
            if (cpxl == null) {
                cpxl = defcpxl;
            }
            Calendar cal = Calendar.getInstance();
            // Day is pinned to 1 before any month arithmetic. Otherwise setting the month from a
            // 31st would roll over: on 31 January, set(MONTH, FEBRUARY) lands in March in a
            // non-leap year.
            cal.set(Calendar.DAY_OF_MONTH, 1);
            /* 如果是没有选预测时间就是默认 */
            if (foreyear == null) {
                // In quarterly mode defstart counts quarters, so it is multiplied by 3. For
                // example, defstart 1 moves the start ahead three months.
                if ("0".equals(foreperiod)) {
                    cal.add(Calendar.MONTH, Integer.valueOf(defstart));
                } else {
                    cal.add(Calendar.MONTH, Integer.valueOf(defstart) * 3);
                }
            } else {
                cal.set(Calendar.YEAR, Integer.valueOf(foreyear));
                if ("0".equals(foreperiod)) {
                    // foremon is 1-based, while Calendar months are 0-based.
                    cal.set(Calendar.MONTH, Integer.valueOf(foremon) - 1);
                } else {
                    // In quarterly mode foremon carries a quarter number, so it is turned into
                    // that quarter's first month, minus 1 for Calendar's zero-based months.
                    cal.set(Calendar.MONTH, ForecastUtils.quarter2Month(Integer.valueOf(foremon)) - 1);
                }
            }
            Integer startnum = 0;
            Integer endnum = 0;
            Calendar startdate = Calendar.getInstance();
            Calendar enddate = Calendar.getInstance();
            String endyear = "";
            String endmonth = "";
            // foreperiod "0" is monthly. The window covers foreper months after the start month,
            // so for March with foreper 2, startnum ends in 03 and endnum in 05. enddate then
            // moves to the first of June so it can serve as the exclusive upper bound in "jsrq <".
            if ("0".equals(foreperiod)) {
                foreyear = cal.get(Calendar.YEAR) + "";
                foremon = (cal.get(Calendar.MONTH) + 1) + "";
                startdate.set(Calendar.DAY_OF_MONTH, 1);
                startdate.set(Calendar.YEAR, Integer.valueOf(foreyear));
                startdate.set(Calendar.MONTH, Integer.valueOf(foremon) - 1);
                enddate.set(Calendar.DAY_OF_MONTH, 1);
                enddate.set(Calendar.YEAR, Integer.valueOf(foreyear));
                enddate.set(Calendar.MONTH, Integer.valueOf(foremon) - 1);
                enddate.add(Calendar.MONTH, Integer.valueOf(foreper));
                endyear = enddate.get(Calendar.YEAR) + "";
                endmonth = (enddate.get(Calendar.MONTH) + 1) + "";
                // Months are zero-padded to two digits so yyyymm period numbers compare
                // numerically in the range filter.
                startnum = Integer.valueOf(foreyear + (foremon.length() > 1 ? foremon : "0" + foremon));
                endnum = Integer.valueOf(endyear + (endmonth.length() > 1 ? endmonth : "0" + endmonth));
                enddate.add(Calendar.MONTH, 1);
            } else {
                foreyear = cal.get(Calendar.YEAR) + "";
                foremon = ForecastUtils.month2Quarterly((cal.get(Calendar.MONTH) + 1)) + "";
                startdate.set(Calendar.DAY_OF_MONTH, 1);
                startdate.set(Calendar.YEAR, Integer.valueOf(foreyear));
                startdate.set(Calendar.MONTH, ForecastUtils.quarter2Month(Integer.valueOf(foremon)) - 1);
                enddate.set(Calendar.DAY_OF_MONTH, 1);
                enddate.set(Calendar.YEAR, Integer.valueOf(foreyear));
                // The quarterly end is derived from cal's actual month, not the quarter's first
                // month, before foreper quarters are added and the quarter is taken.
                enddate.set(Calendar.MONTH, cal.get(Calendar.MONTH));
                enddate.add(Calendar.MONTH, Integer.valueOf(foreper) * 3);
                int endjd = ForecastUtils.month2Quarterly(enddate.get(Calendar.MONTH) + 1);
                endyear = enddate.get(Calendar.YEAR) + "";
                endmonth = endjd + "";
                // Quarterly period numbers are year, "0", quarter, so quarter 2 becomes yyyy02.
                // This relies on the quarter being a single digit.
                startnum = Integer.valueOf(foreyear + "0" + foremon);
                endnum = Integer.valueOf(endyear + "0" + endmonth);
                int endmth = ForecastUtils.quarter2Month(endjd);
                // enddate is moved to the first month of its quarter and then advanced one
                // quarter. This makes it the first day after the last forecast quarter, which is
                // the exclusive bound.
                enddate.set(Calendar.MONTH, Integer.valueOf(endmth) - 1);
                enddate.add(Calendar.MONTH, 3);
            }
            sr.put("startDate", ForecastUtils.formatDate(startdate.getTime()));
            sr.put("endDate", ForecastUtils.formatDate(enddate.getTime()));
            Map<String, String> currencymap = this.isDhb(vs.getUserInfo());
            String currency = currencymap.get("gsbz");
            String jinesql = this.getCurrencyAmount("o", "jine", currencymap);
            String totalpricesql = this.getCurrencyAmount("p", "totalprice", currencymap);
            // 拼入SQL前转义单引号
            String sqlcpxl = cpxl == null ? null : cpxl.replace("'", "''");
            /* 预测条件，从哪个预测时间开始，预测几个时间段 */
            String foredatasql = "perioadnumber>=" + startnum + " and perioadnumber<=" + endnum + " and forecastor='"
                    + userid + "' and director is null " + " and forecattype='" + foreperiod + "'";
            String quotasql = "periodnumber>=" + startnum + " and periodnumber<=" + endnum + " and userid='" + userid
                    + "' and forecasttype='" + foreperiod + "' ";
            // Only foretype "1" filters by product line. "all" removes the quota filter but still
            // compares productfamily with 'all' on forecast data. An empty cpxl selects rows
            // without a product family, and every other foretype always does.
            if ("1".equals(foretype)) {
                if (!"".equals(cpxl)) {
                    if (!"all".equals(cpxl)) {
                        quotasql += " and productFamily='" + sqlcpxl + "'";
                    }
                    foredatasql += " and productfamily='" + sqlcpxl + "'";
                } else {
                    quotasql += " and productFamily is null ";
                    foredatasql += " and productFamily is null";
                }
            } else {
                quotasql += " and productFamily is null ";
                foredatasql += " and productFamily is null";
            }
            /** 预测基础数据 */
            List<TpSysForecastdata> castdatas = getForedatas(foredatasql);
            List<TpSysUserQuotas> quotas = getUserquotas(quotasql);

            // An opportunity's own forecasttype wins. Otherwise the type mapped from its stage
            // (jieduan) in tp_sys_code is used, and failing that an empty string.
            String forecasttypesql = "case when o.forecasttype is not null then o.forecasttype "
                    + " when (select c.forecasttype from tp_sys_code c where c.codetype='ffe201100003943eFUc8' and c.forecasttype is not null"
                    + " and c.codevalue=o.jieduan) is not null then (select c.forecasttype from tp_sys_code c where c.codetype='ffe201100003943eFUc8'"
                    + " and c.forecasttype is not null and c.codevalue=o.jieduan) else '' end as forecasttype ";

            String sql = " select o.id," + jinesql + ",jieduan," + forecasttypesql + ",jsrq,o.currency"
                    + " from Opportunity o where o.ownerid ='" + userid + "' and o.is_deleted='0'  ";
            // 按照时间条件过滤
            sql += " and o.jsrq >=to_date('" + ForecastUtils.formatDate(startdate.getTime()) + "','yyyy-MM-dd') and "
                    + " o.jsrq <to_date('" + ForecastUtils.formatDate(enddate.getTime()) + "','yyyy-MM-dd') ";

            String pdtsql = "select * from (select " + jinesql + ",o.jsrq,o.jieduan," + forecasttypesql
                    + ",p.product2, p.servicedate,p.currency," + totalpricesql + ",p.quantity,p.opportunity"
                    + " from opportunitypdt p left join opportunity o on p.opportunity=o.id "
                    + "where p.opportunity is not null and o.ownerid = '" + userid + "'  and p.is_deleted='0'  ";
            // With foredate "1", product lines are dated by their service date, and opportunities
            // that have any product line are dropped from the opportunity query. Each opportunity
            // is therefore counted either by its own close date or through its products, never
            // both.
            if ("1".equals(foredate)) {
                sql += " and (select count(p.id) from opportunitypdt p where o.id=p.opportunity)=0 ";
                pdtsql += " and  p.servicedate >=to_date('" + ForecastUtils.formatDate(startdate.getTime())
                        + "','yyyy-MM-dd') and " + " p.servicedate <to_date('"
                        + ForecastUtils.formatDate(enddate.getTime()) + "','yyyy-MM-dd')";
            } else {
                pdtsql += " and  o.jsrq >=to_date('" + ForecastUtils.formatDate(startdate.getTime())
                        + "','yyyy-MM-dd') and " + " o.jsrq <to_date('"
                        + ForecastUtils.formatDate(enddate.getTime()) + "','yyyy-MM-dd')";
            }
            pdtsql += ") p1";
            // A product-line filter on products goes through product.cpxl. cpxl is first looked up
            // as a tp_sys_code id and replaced by its codevalue. If no code row exists, the raw
            // cpxl is compared. The where clause on po drops product lines with no matching
            // product, despite the left join.
            if ("1".equals(foretype) && !"all".equals(cpxl)) {
                if (!"".equals(cpxl)) {
                    List<Map> cpxls = queryBySQL(
                            "select id,codevalue from tp_sys_code where id='" + sqlcpxl + "'");
                    String queryxl = cpxl;
                    if (cpxls.size() > 0) {
                        queryxl = (String) cpxls.get(0).get("codevalue");
                    }
                    String sqlqueryxl = queryxl == null ? null : queryxl.replace("'", "''");
                    pdtsql += " left join product po on p1.product2=po.id where po.cpxl='" + sqlqueryxl + "'";
                } else {
                    pdtsql += " left join product po on p1.product2=po.id where po.cpxl is null";
                }

            }
            List<Map> opportunitys = queryBySQL(sql);
            List<Map> opppdts = queryBySQL(pdtsql);

            Map<String, BigDecimal> totalForecasts = ForecastUtils.totalOppAmtAndQnt(opportunitys, opppdts, foreperiod,
                    foredate);

            List<TpSysForecastdata> forecastdatas = new ArrayList<TpSysForecastdata>();
            List<TpSysForecastdata> forecastbases = new ArrayList<TpSysForecastdata>();
            // A non-numeric foreper throws here and ends in the catch block below.
            int intforeper = Integer.valueOf(foreper);
            Calendar tempqscal = Calendar.getInstance();
            tempqscal.set(Calendar.DAY_OF_MONTH, 1);
            tempqscal.set(Calendar.YEAR, Integer.valueOf(foreyear));
            tempqscal.set(Calendar.MONTH, cal.get(Calendar.MONTH));
            // Runs foreper + 1 times, so both ends of startnum..endnum are included. A period with
            // no stored row gets a blank row carrying only user, year, period and type. Every
            // period in the window therefore appears in the output.
            for (int i = 0; i < intforeper + 1; i++) {
                boolean flag = true;
                String tempyear = tempqscal.get(Calendar.YEAR) + "";
                String tempmonth = (tempqscal.get(Calendar.MONTH) + 1) + "";
                if (!"0".equals(foreperiod)) {
                    tempmonth = ForecastUtils.month2Quarterly(tempqscal.get(Calendar.MONTH) + 1) + "";
                }
                for (TpSysForecastdata ca : castdatas) {
                    // Rows are matched on year and period strings. The period is the unpadded
                    // month in monthly mode and the quarter number otherwise, so the two forms
                    // must stay consistent with the stored data.
                    if (tempyear.equals(ca.getForecastyear()) && tempmonth.equals(ca.getForecastperiod())) {
                        forecastdatas.add(ca);
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    TpSysForecastdata ca = new TpSysForecastdata();
                    ca.setForecastor(userid);
                    ca.setForecastyear(tempyear);
                    ca.setForecastperiod(tempmonth);
                    ca.setForecattype(foreperiod);
                    forecastdatas.add(ca);
                }
                if ("0".equals(foreperiod)) {
                    tempqscal.add(Calendar.MONTH, 1);
                } else {
                    tempqscal.add(Calendar.MONTH, 3);
                }
            }
            // Only the first quota matching a period's year and period is used. A quota without a
            // currency is taken to be in the company currency. Its revenue is converted into the
            // company currency, which also becomes the row's display currency.
            for (TpSysForecastdata ca : forecastdatas) {
                for (TpSysUserQuotas tq : quotas) {
                    if (!ca.getForecastyear().equals(tq.getForecastyear())
                            || !ca.getForecastperiod().equals(tq.getForecastperiod())) {
                        continue;
                    }
                    if (tq.getCurrency() == null || "".equals(tq.getCurrency())) {
                        tq.setCurrency(currency);
                    }
                    ca.setCurrencystp(currency);
                    ca.setQuotaqnt(tq.getQuantity());
                    ca.setQuotas(bzzh(currencymap, tq.getRevenue(), tq.getCurrency(), currency));
                    break;
                }
                // Without a company currency, no conversion is attempted for this row.
                if (currency == null || "".equals(currency)) {
                    continue;
                }
                if (ca.getCurrency() == null || "".equals(ca.getCurrency())) {
                    ca.setCurrency(currency);
                }
                if (ca.getCurrencystp() == null || "".equals(ca.getCurrencystp())) {
                    ca.setCurrencystp(currency);
                }
                // Stored amounts are converted from the row's currency to its display currency
                // only when the two differ. Null, empty and "0" values are left untouched.
                if (!ca.getCurrencystp().equals(ca.getCurrency())) {

                    if (ca.getQuotas() != null && !"".equals(ca.getQuotas()) && !"0".equals(ca.getQuotas())) {
                        ca.setQuotas(bzzh(currencymap, ca.getQuotas(), ca.getCurrency(), ca.getCurrencystp()));
                    }

                    if (ca.getBestcaseamt() != null && !"".equals(ca.getBestcaseamt())
                            && !"0".equals(ca.getBestcaseamt())) {
                        ca.setBestcaseamt(bzzh(currencymap, ca.getBestcaseamt(), ca.getCurrency(),
                                ca.getCurrencystp()));
                    }
                    if (ca.getBests() != null && !"".equals(ca.getBests()) && !"0".equals(ca.getBests())) {
                        ca.setBests(bzzh(currencymap, ca.getBests(), ca.getCurrency(), ca.getCurrencystp()));
                    }
                    if (ca.getCommitamt() != null && !"".equals(ca.getCommitamt()) && !"0".equals(ca.getCommitamt())) {
                        ca.setCommitamt(bzzh(currencymap, ca.getCommitamt(), ca.getCurrency(), ca.getCurrencystp()));
                    }
                    if (ca.getCommits() != null && !"".equals(ca.getCommits()) && !"0".equals(ca.getCommits())) {
                        ca.setCommits(bzzh(currencymap, ca.getCommits(), ca.getCurrency(), ca.getCurrencystp()));
                    }
                    if (ca.getCloseds() != null && !"".equals(ca.getCloseds()) && !"0".equals(ca.getCloseds())) {
                        ca.setCloseds(bzzh(currencymap, ca.getCloseds(), ca.getCurrency(), ca.getCurrencystp()));
                    }
                    if (ca.getPipelines() != null && !"".equals(ca.getPipelines()) && !"0".equals(ca.getPipelines())) {
                        ca.setPipelines(bzzh(currencymap, ca.getPipelines(), ca.getCurrency(), ca.getCurrencystp()));
                    }
                }
            }
            // 初始化一些数据
            BigDecimal closed = null;
            BigDecimal commit;
            BigDecimal best;
            BigDecimal pipeline;
            BigDecimal closedqnt = null;
            BigDecimal commitqnt;
            BigDecimal bestqnt;
            BigDecimal pipelineqnt;
            TpSysForecastdata totaldata = new TpSysForecastdata();
            BigDecimal quatos = new BigDecimal(0);
            BigDecimal tclosed = new BigDecimal(0);
            BigDecimal tcommit = new BigDecimal(0);
            BigDecimal tbest = new BigDecimal(0);
            BigDecimal tpipeline = new BigDecimal(0);
            BigDecimal quatosqnt = new BigDecimal(0);
            BigDecimal tclosedqnt = new BigDecimal(0);
            BigDecimal tcommitqnt = new BigDecimal(0);
            BigDecimal tbestqnt = new BigDecimal(0);
            BigDecimal tpipelineqnt = new BigDecimal(0);
            for (TpSysForecastdata ca : forecastdatas) {
                closed = new BigDecimal(0);
                commit = new BigDecimal(0);
                best = new BigDecimal(0);
                pipeline = new BigDecimal(0);

                closedqnt = new BigDecimal(0);
                commitqnt = new BigDecimal(0);
                bestqnt = new BigDecimal(0);
                pipelineqnt = new BigDecimal(0);
                String key = ca.getForecastyear() + ca.getForecastperiod();
                if (totalForecasts.containsKey(key + "已签单")) {
                    closed = closed.add(totalForecasts.get(key + "已签单"));
                }
                if (totalForecasts.containsKey(key + "已签单" + "qnt")) {
                    closedqnt = closedqnt.add(totalForecasts.get(key + "已签单" + "qnt"));
                }
                if (totalForecasts.containsKey(key + "承诺额")) {
                    commit = commit.add(totalForecasts.get(key + "承诺额"));
                }
                if (totalForecasts.containsKey(key + "承诺额" + "qnt")) {
                    commitqnt = commitqnt.add(totalForecasts.get(key + "承诺额" + "qnt"));
                }

                if (totalForecasts.containsKey(key + "超常发挥")) {
                    best = best.add(totalForecasts.get(key + "超常发挥"));
                }
                if (totalForecasts.containsKey(key + "超常发挥" + "qnt")) {
                    bestqnt = bestqnt.add(totalForecasts.get(key + "超常发挥" + "qnt"));
                }
                // Totals are cumulative. Pipeline starts as best plus commit before closed is
                // added, then the stored Pipeline amount is added. Commit then includes closed,
                // and best includes commit. Example: closed 10, commit 20, best 5, Pipeline 7
                // gives commit 30, best 35, pipeline 32.
                pipeline = pipeline.add(best).add(commit);
                pipelineqnt = pipelineqnt.add(bestqnt).add(commitqnt);
                commit = commit.add(closed);
                commitqnt = commitqnt.add(closedqnt);
                best = best.add(commit);
                bestqnt = bestqnt.add(commitqnt);
                if (totalForecasts.containsKey(key + "Pipeline")) {
                    pipeline = pipeline.add(totalForecasts.get(key + "Pipeline"));
                }
                if (totalForecasts.containsKey(key + "Pipeline" + "qnt")) {
                    pipelineqnt = pipelineqnt.add(totalForecasts.get(key + "Pipeline" + "qnt"));
                }
                ca.setCloseds(closed.toString());
                ca.setClosedsqnt(closedqnt.toString());
                ca.setCommits(commit.toString());
                ca.setCommitsqnt(commitqnt.toString());
                ca.setBests(best.toString());
                ca.setBestsqnt(bestqnt.toString());
                ca.setPipelines(pipeline.toString());
                ca.setPipelinesqnt(pipelineqnt.toString());
                if (currency != null && !"".equals(currency)) {
                    if (ca.getCurrency() == null || "".equals(ca.getCurrency())) {
                        ca.setCurrency(currency);
                    }
                    if (ca.getCurrencystp() == null || "".equals(ca.getCurrencystp())) {
                        ca.setCurrencystp(currency);
                    }
                    // Computed amounts are in the company currency and are converted to the row's
                    // display currency here, before any filled-in overrides replace them.
                    if (!currency.equals(ca.getCurrencystp())) {
                        ca.setCloseds(bzzh(currencymap, ca.getCloseds(), currency, ca.getCurrencystp()));
                        ca.setCommits(bzzh(currencymap, ca.getCommits(), currency, ca.getCurrencystp()));
                        ca.setBests(bzzh(currencymap, ca.getBests(), currency, ca.getCurrencystp()));
                        ca.setPipelines(bzzh(currencymap, ca.getPipelines(), currency, ca.getCurrencystp()));
                    }
                }
                // 已填写的承诺额、超常发挥值覆盖计算值
                if (ca.getCommitamt() != null && !"".equals(ca.getCommitamt())) {
                    ca.setCommits(ca.getCommitamt());
                    ca.setIsrepcommits("true");
                }
                if (ca.getCommitqnt() != null && !"".equals(ca.getCommitqnt())) {
                    ca.setCommitsqnt(ca.getCommitqnt());
                    ca.setIsrepcommitsqnt("true");
                }
                if (ca.getBestcaseamt() != null && !"".equals(ca.getBestcaseamt())) {
                    ca.setBests(ca.getBestcaseamt());
                    ca.setIsrepbests("true");
                }
                if (ca.getBestcaseqnt() != null && !"".equals(ca.getBestcaseqnt())) {
                    ca.setBestsqnt(ca.getBestcaseqnt());
                    ca.setIsrepbestsqnt("true");
                }
                // closed and pipeline are summed from the computed company-currency values. commit
                // and best come from the row, possibly overridden, and are converted back to the
                // company currency. Quantities are summed without conversion.
                tclosed = tclosed.add(closed);
                if (currency != null && !"".equals(currency) && !currency.equals(ca.getCurrencystp())) {
                    tcommit = tcommit.add(new BigDecimal(
                            bzzh(currencymap, ca.getCommits(), ca.getCurrencystp(), currency)));
                    tbest = tbest.add(new BigDecimal(bzzh(currencymap, ca.getBests(), ca.getCurrencystp(), currency)));
                } else {
                    tcommit = tcommit.add(new BigDecimal(ca.getCommits()));
                    tbest = tbest.add(new BigDecimal(ca.getBests()));
                }
                tpipeline = tpipeline.add(pipeline);

                tclosedqnt = tclosedqnt.add(closedqnt);
                tcommitqnt = tcommitqnt.add(new BigDecimal(ca.getCommitsqnt()));
                tbestqnt = tbestqnt.add(new BigDecimal(ca.getBestsqnt()));
                tpipelineqnt = tpipelineqnt.add(pipelineqnt);
                if (ca.getQuotas() != null && !"".equals(ca.getQuotas())) {
                    if (currency != null && !"".equals(currency) && !currency.equals(ca.getCurrencystp())) {
                        quatos = quatos.add(new BigDecimal(
                                bzzh(currencymap, ca.getQuotas(), ca.getCurrencystp(), currency)));
                    } else {
                        quatos = quatos.add(new BigDecimal(ca.getQuotas()));
                    }
                    ca.setQuotas(ca.getQuotas());
                }
                if (ca.getQuotaqnt() != null && !"".equals(ca.getQuotaqnt())) {
                    quatosqnt = quatosqnt.add(new BigDecimal(ca.getQuotaqnt()));
                }
                // The snapshot is taken before formatting, so forecastbases is formatted
                // separately below with "0" rather than foredis.
                forecastbases.add(cloneForeCastData(ca));
                ForecastUtils.formatForecast(ca, foredis, ca.getCurrencystp());
            }
            /** 设置合计 */
            totaldata.setCurrency(currency);
            totaldata.setQuotas(quatos.toString());
            totaldata.setCloseds(tclosed.toString());
            totaldata.setCommits(tcommit.toString());
            totaldata.setBests(tbest.toString());
            totaldata.setPipelines(tpipeline.toString());

            totaldata.setQuotaqnt(quatosqnt.toString());
            totaldata.setClosedsqnt(tclosedqnt.toString());
            totaldata.setCommitsqnt(tcommitqnt.toString());
            totaldata.setBestsqnt(tbestqnt.toString());
            totaldata.setPipelinesqnt(tpipelineqnt.toString());
            ForecastUtils.formatForecast(totaldata, foredis, currency);
            for (TpSysForecastdata tf : forecastbases) {
                ForecastUtils.formatForecast(tf, "0", tf.getCurrencystp());
            }
            initOptions(sr, ui, foreperiod, foreyear, isrevenue, isquantity, foretype, "1");
            sr.put("foreyear", foreyear);
            sr.put("foremon", foremon);
            sr.put("endyear", endyear);
            sr.put("endmonth", endmonth);
            sr.put("forenum", forenum);
            sr.put("foreper", foreper);
            sr.put("cpxl", cpxl);
            sr.put("forecastdatas", forecastdatas);
            sr.put("forecastbases", forecastbases);
            sr.put("totaldata", totaldata);
            // Views are queried again only when selectab is "1".
            if ("1".equals(selectab)) {
                queryViews(sr);
            }
        } catch (Exception ex) {
            // Errors are logged only. The caller gets sr with whatever was stored before the
            // failure and no error key.
            ex.printStackTrace();
            CCLog.wSystemErrorLog(userInfo, "预测-普通用户预测查看功能出错", ex);
        }
        return sr;
    }

	/**
	 * Converts amount jine from fromcurrency to tocurrency as jine * rate(to) / rate(from), kept
	 * to 2 decimals. It returns jine unchanged when it is null, empty or the literal "0", when
	 * fromcurrency is null, or when both currencies are equal. A currency absent from currencymap
	 * gives the string "null", and the BigDecimal constructor throws NumberFormatException. A zero
	 * from rate throws ArithmeticException.
	 */
	public static String bzzh(Map currencymap,String jine,String fromcurrency,String tocurrency){

		 if(jine!=null&&!"".equals(jine)&&!"0".equals(jine) ){//外币 保留两位小数计算
			 if(fromcurrency!=null&&!fromcurrency.equals(tocurrency)){
				 BigDecimal bjine = new BigDecimal(jine);
				 BigDecimal fromrate = new BigDecimal(currencymap.get(fromcurrency)+"");
				 BigDecimal torate = new BigDecimal(currencymap.get(tocurrency)+"");
				 // Example: jine 100 with from rate 8 and to rate 1 gives 12.50. HALF_DOWN rounds
				 // a tie toward zero, so 1 * 1 / 8 = 0.125 becomes 0.12.
				 bjine = bjine.multiply(torate).divide(new BigDecimal(fromrate+""), 2, RoundingMode.HALF_DOWN);
				 jine=bjine.toString();
			 }				
			}
		return jine;
	}

	public static TpSysForecastdata cloneForeCastData(TpSysForecastdata ca){
		TpSysForecastdata newca = new TpSysForecastdata();
		// The id is copied too, so the copy stands for the same record.
		newca.setId(ca.getId());
		newca.setIsrepbests(ca.getIsrepbests());
		newca.setIsrepbestsqnt(ca.getIsrepbestsqnt());
		newca.setIsrepcommits(ca.getIsrepcommits());
		newca.setIsrepcommitsqnt(ca.getIsrepcommitsqnt());
		newca.setBestcaseamt(ca.getBestcaseamt());
		newca.setBestcaseamtmark(ca.getBestcaseamtmark());
		newca.setBestcaseamtoption(ca.getBestcaseamtoption());
		newca.setBestcaseqnt(ca.getBestcaseqnt());
		newca.setBestcaseqntmark(ca.getBestcaseqntmark());
		newca.setBestcaseqntoption(ca.getBestcaseqntoption());
		newca.setBests(ca.getBests());
		newca.setBestsqnt(ca.getBestsqnt());
		newca.setCloseds(ca.getCloseds());
		newca.setClosedsqnt(ca.getClosedsqnt());
		newca.setCommitamt(ca.getCommitamt());
		newca.setCommitamtmark(ca.getCommitamtmark());
		newca.setCommitamtoption(ca.getCommitamtoption());
		newca.setCommitqnt(ca.getCommitqnt());
		newca.setCommitqntmark(ca.getCommitqntmark());
		newca.setCommitqntoption(ca.getCommitqntoption());
		newca.setCommits(ca.getCommits());
		newca.setCommitsqnt(ca.getCommitsqnt());
		newca.setPipelines(ca.getPipelines());
		newca.setPipelinesqnt(ca.getPipelinesqnt());
		newca.setQuotas(ca.getQuotas());
		newca.setQuotaqnt(ca.getQuotaqnt());
		newca.setForecastor(ca.getForecastor());
		newca.setForecastperiod(ca.getForecastperiod());
		newca.setForecastyear(ca.getForecastyear());
		newca.setForecattype(ca.getForecattype());
		newca.setCurrency(ca.getCurrency());
		newca.setCurrencystp(ca.getCurrencystp());
		return newca; 
	}

	/**
	 * Formats the map in place and returns the same map.
	 */
	public static Map formatForecast(Map ca ,String foredis,String  code){
		ca.put("closed", ForecastUtils.formatForecastAmount(ca.get("closed"),ca.get("quotas"),foredis,code));
		ca.put("commitamt", ForecastUtils.formatForecastAmount(ca.get("commitamt"),ca.get("quotas"),foredis,code));
		ca.put("bestcaseamt", ForecastUtils.formatForecastAmount(ca.get("bestcaseamt"),ca.get("quotas"),foredis,code));
		ca.put("pipelineamt", ForecastUtils.formatForecastAmount(ca.get("pipelineamt"),ca.get("quotas"),foredis,code));
		// quotas is formatted after the four amounts because each of them is formatted against the
		// raw quota. Moving this line up would pass them the already formatted value.
		ca.put("quotas", ForecastUtils.formatForecastAmount(ca.get("quotas"),null,foredis,code));
		ca.put("closedqnt", ForecastUtils.formatForecastQn(ca.get("closedqnt"),ca.get("quotaqnt"),foredis));
		ca.put("commitqnt", ForecastUtils.formatForecastQn(ca.get("commitqnt"),ca.get("quotaqnt"),foredis));
		ca.put("bestcaseqnt", ForecastUtils.formatForecastQn(ca.get("bestcaseqnt"),ca.get("quotaqnt"),foredis));
		ca.put("pipelineqnt", ForecastUtils.formatForecastQn(ca.get("pipelineqnt"),ca.get("quotaqnt"),foredis));
		// The same ordering rule holds for quotaqnt: the quantities need the raw quota quantity,
		// so it is formatted last.
		ca.put("quotaqnt", ForecastUtils.formatForecastQn(ca.get("quotaqnt"),null,foredis));
		return ca; 
	}

	public ServiceResult initOptions(ServiceResult sr,UserInfo ui, String foreperiod, String foreyear, String isrevenue,
			String isquantity, String foretype,String pagetype) {

		List<Map<String,Object>> qdnumberlist=new ArrayList<Map<String,Object>>();
		// Option values are 0 for revenue, 1 for quantity and 2 for both. Value 2 is offered only
		// when both are enabled.
		if("true".equals(isrevenue)){//收入
			Map m=new HashMap();
			m.put("value", 0);
			m.put("label", LocalUtils.getMessage("label.forecast.settings.sr"));
			qdnumberlist.add(m);
		}
		if("true".equals(isquantity)){//数量
			Map m=new HashMap();
			m.put("value", 1);
			m.put("label",LocalUtils.getMessage("label.forecast.settings.sl"));
			qdnumberlist.add(m);
		}
		if("true".equals(isquantity)&&"true".equals(isrevenue)){//收入和数量
			Map m=new HashMap();
			m.put("value", 2);
			m.put("label",LocalUtils.getMessage("label.forecast.settings.sos"));
			qdnumberlist.add(m);
		}

		List<Map<String,Object>> qdyearlist=new ArrayList<Map<String,Object>>();
		// This builds five consecutive years centred on foreyear: foreyear 10 gives 8 to 12.
		// foreyear must parse as an integer or Integer.valueOf throws.
		int qsyear=Integer.valueOf(foreyear)-2;
		for(int i=0;i<5;i++){
			Map m=new HashMap();
			m.put("value", qsyear);
			m.put("label",LocalUtils.getMessage("label.forecast.edit.di")+qsyear+LocalUtils.getMessage("label.forecast.edit.kjnd"));
			qsyear=qsyear+1;
			qdyearlist.add(m);
		}
		sr.put("qdyearlist", qdyearlist);
		sr.put("qdnumberlist", qdnumberlist);
		if("1".equals(foretype)){
			// A translated codevalue for the user's language replaces the default one when
			// present.
			String queryOptions = "select t0.id,t0.sortorder,t0.codevalue as key, t0.isactive, t0.isdefaultvalue, t0.codetype field_id, "
					+ "case when t1.codevalue is null then t0.codevalue else t1.codevalue end as codevalue "
					+ "from tp_sys_code t0  left outer join tp_sys_code t1 on t0.id=t1.render  "
					+ "\tand t1.lang='"+ui.getLanguage()+"' and t1.isdefault='0' and t1.codetype ='ffe201100006402HlIN1'"
					+ " where t0.isdefault='1' and t0.codetype ='ffe201100006402HlIN1' "
					+ " order by sortorder ";
			List<Map> cpxllist1 = this.queryBySQL(queryOptions);
			List<Map> cpxllist =new ArrayList<Map>();	
			// An entry with empty id heads the list as the "none" choice. The "all" entry goes
			// last and is left out when pagetype is "1".
			Map w = new HashMap();
			w.put("id", "");
			w.put( "codevalue",LocalUtils.getMessage("select.nullvalue"));
			cpxllist.add(w);
			cpxllist.addAll(cpxllist1);
			if(!"1".equals(pagetype)){
				Map all= new HashMap();
				all.put("id", "all");
				all.put( "codevalue",LocalUtils.getMessage("label.forecast.forehistory.all"));
				cpxllist.add(all);
			}
			sr.put("cpxllist", cpxllist);
		}

		return sr;
	}

	public ServiceResult initcomponent(ServiceResult sr,UserInfo ui) {
		String isrevenue="true";//开启收入预测 false true
		String isquantity="true";//开启数量预测false/true
		String foreperiod="0";//预测频率
		String foredate="0";//自然年/季
		String foretype="0";//预测类型
		String defnums="2";//默认预测数量
		String defpro="";//默认产品/产品池
		String defstart="0";//默认范围起始
		String defdura="2";//默认范围持续时间
		String cpxl="";//默认产品线id

		MongoDBService dbService= new MongoDBService();
		// Only the first settings document for the organisation is used. When one exists every
		// value below is replaced, and a key missing from it leaves that value null instead of the
		// default.
		List<DBObject> dbobjs =dbService.query("UNCONFIG", "ForeCastSettings", new BasicDBObject("orgId", ui.getOrgId()));
		if(dbobjs.size()>0){//已有设置
			DBObject obj=dbobjs.get(0);
			isrevenue=(String)obj.get("forecastRevenue");
			isquantity=(String)obj.get("forecastQuantity");
			foreperiod=(String)obj.get("forecastPeriod");
			foredate=(String)obj.get("forecastDate");
			foretype=(String)obj.get("forecastType");
			defnums=(String)obj.get("defaultForecastNumbers");
			defpro=(String)obj.get("defaultProductFamily");
			defstart=(String)obj.get("defaultRangeStart");
			defdura=(String)obj.get("defaultRangeDuration");
			cpxl=(String)obj.get("defaultProductFamily");
		}
		sr.put("isrevenue", isrevenue);
		sr.put("isquantity", isquantity);
		sr.put("foreperiod", foreperiod);
		sr.put("foredate", foredate);
		sr.put("foretype", foretype);
		sr.put("defnums", defnums);
		sr.put("defpro", defpro);
		sr.put("defstart", defstart);
		sr.put("defdura", defdura);
		sr.put("cpxl", cpxl);
		return sr;
	}


	public ServiceResult queryViews(ServiceResult sr) throws Exception {
		try{		
			String prefix = "002";
			List<TpSysObject> objList = this.query(TpSysObject.class, "prefix='" + prefix + "'");
			// Without the object there is nothing to build views from, so the call fails here.
			if (objList.size() == 0) {
				sr.setRtnInfo(LocalUtils.getMessage("message.error.object.notexists"));
				sr.setSuccess(false);
				return sr;
			}

			String objid = objList.get(0).getId();

			ViewService viewService = new ViewService();
			List<TpSysView> viewList = viewService.getPerViewList(objid+"_forecast");
			String viewId  = (String) sr.get("viewId");
			if (viewList.size() > 0) { // 未传视图时取第一个，存在默认视图则用默认视图
				if (viewId  == null || "".equals(viewId )) {
					viewId  = viewList.get(0).getId();
				}
				// A view flagged isdefault "1" overrides even a viewId passed in by the caller.
				// The passed view, or else the first one, is used only when no default exists.
				for (TpSysView t : viewList) {
					if ("1".equals(t.getIsdefault())) {
						viewId  = t.getId();
						break;
					}
				}
				SecurityService sec = new SecurityService();
				boolean canModify = false;
				canModify = sec.getViewPermission(viewId );
				sr.put("canModify", canModify);
			}else{
				// With no views, a synthetic view "allalex" is added to the returned list and
				// selected. It uses the fixed field list below, and canModify is not set.
				TpSysView allview = new TpSysView();
				allview.setId("allalex");
				allview.setLabel(LocalUtils.getMessage("label.forecast.forehistory.all"));
				viewList.add(allview);
				viewId = "allalex";	
			}
			sr.put("viewId", viewId);
			UserInfo ui=userInfo;

			String profileId=ui.getProfileId();
			String sql="";

			boolean query  = false;
			boolean queryAll = false;
			String accessable = objList.get(0).getAccessable();
			objList.get(0).getHierarchies().booleanValue();
			// Permissions are read only for an object with isDeleted "0". Otherwise query and
			// queryAll stay false and the call ends with the no-privilege result. At least one
			// enabled profile row must exist, or get(0) throws.
			if("0".equals(objList.get(0).getIsDeleted())){
				List<TpSysProfileInfoset> profileObjServiceList = this.query(TpSysProfileInfoset.class,
						"profileId='" + profileId + "' and relateId='" + objid + "' and isenable='1'");
				Map permMap = StringUtils.objPermDecoder(profileObjServiceList.get(0).getObjOperateType());
				query= (Boolean) permMap.get("query");
				queryAll= (Boolean) permMap.get("queryAll");
			}

			if(!query && !queryAll){
				//刷新会话中的可见选项卡
				ValueSet vs1 = new ValueSet();	
				Map session = WebUtils.getSession();				
				vs1.put("profileId", profileId);
				vs1.put("appId", session.get("COMMON_APPID"));
				TabService tabService = new TabService();
				session.put("COMMON_TABLIST", tabService.getVisibleTabs(vs1).get("tabList"));

				sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
				sr.setSuccess(false);
				return sr;
			}
			
			// Public access is applied only after the permission check above. It widens a profile
			// that can query to all records, but never grants access to one that cannot.
			if(accessable.equals("1")||accessable.equals("2")){//公共访问
				queryAll=true;
			}
			
			String shareSQL = "";
			if (!queryAll) {				
				if (queryAll == false && query) {
					GroupService groupService = new GroupService();
					String tempsql = groupService.getQuerySharedRecordIdsSQL(ui.getUserId(), ui.getRoleId(), objList.get(0),
							null);
					
					shareSQL = shareSQL + tempsql;
				}else if (query == false) {
					sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
					sr.setSuccess(false);
					return sr;
				}
			}
		
			List<TpSysSchemetable>	fieldList=null;
			if("allalex".equals(viewId)){
				String[] arrays=new String[]{"name","khmc","jine","jsrq","jieduan","forecasttype","ownerid"};
				fieldList = this.query(TpSysSchemetable.class, "(schemefieldName='name' or schemefieldName='khmc' or schemefieldName='jine' or schemefieldName='jsrq' or schemefieldName='jieduan' or schemefieldName='forecasttype' or schemefieldName='ownerid') " + "and schemetableId='"
						+ objList.get(0).getId() + "'");
				
				// The query has no ORDER BY, so the fields are reordered to follow arrays. Names
				// with no matching row are dropped.
				List<TpSysSchemetable> fieldList1=new ArrayList<TpSysSchemetable>();
				for(String fname:arrays){
					for(TpSysSchemetable ts:fieldList){
						if(fname.equals(ts.getSchemefieldName())){
							fieldList1.add(ts);
							break;
						}
					}
				}
				fieldList=fieldList1;
			}else{
				fieldList = new QueryUtilService().getFieldByViewId(objid, profileId, viewId, viewList);
			}
			
			// The label in the current language replaces the default label when a row for it
			// exists.
			String queryFieldLabelSQL = "  select t0.id,t0.relation_id, case when t1.label_name is null then t0.label_name else t1.label_name end as label_name "
					+ "  from tp_sys_multi_lang t0 left outer join  tp_sys_multi_lang t1   on t0.relation_id=t1.relation_id and t1.country='"
					+ LocalUtils.getCurrentLanguage() + "' and t1.type='" + "field" + "' and t1.isdefault='0'"
					+ "  where t0.type=" + "'" + "field" + "'" + " "
					+ "and t0.isdefault='1' and t0.relation_id in" + QueryUtils.convertListToIn(fieldList);
			List<Map> headLabel = this.queryBySQL(queryFieldLabelSQL);

			List<Map> headFieldList = new ArrayList<>();
			// A field with no label row is left out of the header. The first matching label wins.
			for (TpSysSchemetable field : fieldList) {
				for (Map label : headLabel) {
					if (field.getId().equals(label.get("relationId").toString())) {
						field.setNameLabel(label.get("labelName").toString());
						Map m=BeanUtils.beanToMap(field);
						m.put("schemefieldName", QueryUtils.parseFieldName(field.getSchemefieldName().toLowerCase()));
						headFieldList.add(m);
						break;
					}
				}
			}
			sr.put("headLabel", headFieldList);
			sr.put("viewList", viewList);
			sr.put("objid", objid);
			sr.setSuccess(true);

		}catch(Exception e){
			// The error is logged and rethrown, so callers get the exception rather than sr with
			// success false.
			e.printStackTrace();
			CCLog.wSystemErrorLog(userInfo, "预测-查询视图出错", e);
			throw e;
		}
		return sr;
	}
 	
	
	/**
	 * 根据视图，条件等，获得当前页的记录，如果传递进来的视图信息中不带有给出当前页，那么给默认返回
	 */
	public ServiceResult queryByView(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		try {
			String startDate=(String)vs.get("startDate");
			String endDate=(String)vs.get("endDate");
			String foredate=(String)vs.get("foredate");
			String foretype=(String)vs.get("foretype");
			String cpxl=(String)vs.get("cpxl");
			String userid=(String)vs.get("userid");
			
			String rqtcondtion=" 1=1 ";
			
			String where=" t0.ownerid='"+String.valueOf(userid).replace("'", "''")+"'";
			
			Map<String, ?> mnMap= queryManager(userid);

			Map<String, ?> manager= (Map<String, ?> )mnMap.get("manager");
			
			if(manager!=null){
				 where=" t0.ownerid in ("+mnMap.get("usersql")+")";
			}
			
			String cpxlsql="";
			if(!"all".equals(cpxl)&&"1".equals(foretype)){
				if(!"".equals(cpxl)){
					
					List<Map>  cpxls=queryBySQL("select id,codevalue from tp_sys_code where id='"+String.valueOf(cpxl).replace("'", "''")+"'");
					String queryxl=cpxl;
					if(cpxls.size()>0){
						queryxl=(String) cpxls.get(0).get("codevalue");
					}
					cpxlsql=" and p.product2 in (select id from product po where po.cpxl='"+String.valueOf(queryxl).replace("'", "''")+"')";
				}else{
				    cpxlsql=" and p.product2 in (select id from product po where po.cpxl is null )";
				 }
			}
			if("1".equals(foredate)){
				
			rqtcondtion+=" and  (((select count(p.id) from opportunitypdt p where t0.id=p.opportunity)=0 " +
			 		" and t0.jsrq >=to_date('"+String.valueOf(startDate).replace("'", "''")+"','yyyy-MM-dd') " +
			 		" and t0.jsrq <to_date('"+String.valueOf(endDate).replace("'", "''")+"','yyyy-MM-dd'))  " +
			 		" or t0.id in (select opportunity from opportunitypdt p where "+
			 		" p.servicedate >=to_date('"+String.valueOf(startDate).replace("'", "''")+"','yyyy-MM-dd') "+
			 		" and p.servicedate <to_date('"+String.valueOf(endDate).replace("'", "''")+"','yyyy-MM-dd') "+cpxlsql+" )  "+
			 				" ) " ;
			}else{
				rqtcondtion+=" and  ((select count(p.id) from opportunitypdt p where t0.id=p.opportunity)=0 " +
				" or t0.id in (select opportunity from opportunitypdt p where  1=1 "+cpxlsql+" )  "+
			 	 " ) " 
			 	 +" and t0.jsrq >=to_date('"+String.valueOf(startDate).replace("'", "''")+"','yyyy-MM-dd') " +
			 		" and t0.jsrq <to_date('"+String.valueOf(endDate).replace("'", "''")+"','yyyy-MM-dd')  ";
			}
			QueryUtilService util = new QueryUtilService();
			
			String profileId = vs.getUserInfo().getProfileId();
			String prefix = "002";//机会对象
			String viewId = null;
			if (vs.get("viewId") != null && !vs.get("viewId").equals("")) {
				viewId = (String) vs.get("viewId");
			}

			int page = (int) vs.get("page");
			int pageSize = (int) vs.get("pageSize");
			String dir = "";
			String sort = "";
			if (vs.get("sort") != null && !vs.get("sort").equals("")) {
				dir = (String) vs.get("dir");
				sort = QueryUtils.restoreFieldName((String) vs.get("sort"));
			}
			List<TpSysObject> objList = query(TpSysObject.class, "prefix='" + prefix + "'");
			if (objList.size() == 0) {  //对象不存在
				sr.setRtnInfo(LocalUtils.getMessage("message.error.object.notexists"));
				sr.setSuccess(false);
				return sr;
			}
			String objid = objList.get(0).getId();
			vs.getUserInfo();

			String sql = "";//完整的查询sql
			boolean query = false;
			boolean queryAll = false;
			// 判断当前用户是否有查看该对象的数据的权限,根据角色和访问[accessable权限控制，包括编辑和授权]
			String accessable = objList.get(0).getAccessable(); //0、私有，1、公有，只读，2，公有，可读写   
			boolean hierarchies = objList.get(0).getHierarchies();//对象是否支持层级
			String shareSQL = "";//共享的定义
			String[] arrays = null;

			if ("0".equals(objList.get(0).getIsDeleted())) {//未删除
				List<TpSysProfileInfoset> profileObjServiceList = query(TpSysProfileInfoset.class,
						"profileId='" + profileId + "' and relateId='" + objid + "' and isenable='1'");
				Map permMap = StringUtils.objPermDecoder(profileObjServiceList.get(0).getObjOperateType());
				query = (boolean) permMap.get("query");
				queryAll = (boolean) permMap.get("queryAll");
			}

			if (query || queryAll) {

			} else {
				ValueSet vs1 = new ValueSet();
				Map session = WebUtils.getSession();
				vs1.put("profileId", profileId);
				vs1.put("appId", session.get("COMMON_APPID"));
				TabService tabService = new TabService();
				session.put("COMMON_TABLIST", tabService.getVisibleTabs(vs1).get("tabList"));

				sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
				sr.setSuccess(false);
				return sr;
			}

			// 如果该对象权限为公有，默认权限为查询所有
			if (accessable.equals("1") || accessable.equals("2"))
				queryAll = true;
			
			//只有查询所有或者对于自己拥有的记录有查询权限
			if (queryAll || (!queryAll && query)) {

			} else {
				sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
				sr.setSuccess(false);
				return sr;
			}

			TpSysView curView = null;
			List<TpSysSchemetable> fieldList = null;
            //查询我的赢率一览，和查询所有的机会分开
			if ("allalex".equals(viewId)) {
				arrays = new String[]{"name","khmc","jine","jsrq","jieduan","forecasttype","ownerid"};

				fieldList = query(TpSysSchemetable.class,"(schemefieldName='name' or schemefieldName='khmc' or schemefieldName='jine' or schemefieldName='jsrq' or schemefieldName='jieduan' or schemefieldName='forecasttype' or schemefieldName='ownerid') and schemetableId='" + objList.get(0).getId() + "'");

				List<TpSysSchemetable> fieldList1 =new ArrayList<>();
				for (String fname : arrays) {
					for (TpSysSchemetable ts : fieldList) {
						if(fname.equals(ts.getSchemefieldName())){
							fieldList1.add(ts);
							break;
						}
					}
				}
				fieldList=fieldList1;
			} else {
							// 查询所有视图
				ViewService viewService = new ViewService();
				List<TpSysView> viewList = viewService.getPerViewList(objid + "_forecast");
				// 所有这里需要判断
				if ("00000000000000000000".equals(viewId)) {
					curView = new TpSysView();
					curView.setId("00000000000000000000");
				} else if (viewId != null) {
					boolean flag = false;
					for (TpSysView view : viewList) {
						if (view.getId().equals(viewId)) {
							flag = true;
							curView = view;
							break;
						}
					}
					if (!flag) {
						sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
						return sr;
					}
				}

				SecurityService sec = SecurityService.getIntance();

				boolean canModify = false;
				// 如果不是所有视图
				if (!"00000000000000000000".equals(viewId)) {
					if (viewId != null) {
						canModify = sec.getViewPermission(viewId);
					} else {
						if (viewList.size() > 0)
							canModify = sec.getViewPermission(viewList.get(0).getId());
					}
				}
				sr.put("canModify", canModify);
				fieldList = util.getFieldByViewId(objid, profileId, viewId, viewList);
			}

			List<Map> listObj = new ArrayList<>();
			// 这里作一次判断,视图是必传参数
			if (viewId != null) {
				String searchKeyWord = "";
				if (vs.get("searchKeyWord") != null) {
					searchKeyWord = (String) vs.get("searchKeyWord");//搜索的关键字
				}				

				if ("allalex".equals(viewId)) {
					// 先把查询语句查出来
					StringBuffer sqltr = new StringBuffer();
					//查询总数的语句
					StringBuffer countSql = new StringBuffer("select t0.id " + " from "
							+ objList.get(0).getSchemetableName() + " t0" + " where t0.is_deleted='0' ");
					QueryWidget qw = new QueryWidget();
					sqltr.append(qw.getSearchQuerySQL(new DBMan(userInfo), userInfo.getUserId(),
							objList.get(0).getSchemetableName(), fieldList, false));
					// 需要拼接共享条件
					if (shareSQL != null && !"".equals(shareSQL)) {
						sqltr.append(" and t0.id in (" + shareSQL + ")");
						countSql.append(" and t0.id in (" + shareSQL + ")");
					}
					// 我的机会和管理的机会条件
					sqltr.append(" and " + where);
					countSql.append(" and " + where);					
					//预测日期范围条件 
					sqltr.append(" and " + rqtcondtion);
					countSql.append(" and " + rqtcondtion);
					// 拼接排序
					DBMan dbman = new DBMan(userInfo);
					String orderby = QueryUtilService.getOrderBySQL(dbman, userInfo.getUserId(), fieldList, sort, dir,
							null);
					sqltr.append(orderby);
					try {
						listObj = queryBySQL(sqltr.toString(), countSql.toString(), page, pageSize);
					} catch (Exception ex) {
						sqltr.delete(0, sqltr.length());
						sqltr.append(qw.getDebugSearchQuerySQL(new DBMan(userInfo), userInfo.getUserId(),
								objList.get(0).getSchemetableName(), fieldList, false));
						countSql.delete(0, countSql.length());
						countSql.append("select t0.id " + " from " + objList.get(0).getSchemetableName() + " t0"
								+ " where t0.is_deleted='0' ");
						sqltr.append(shareSQL);
						countSql.append(shareSQL);
						sqltr.append(" and " + rqtcondtion);
						countSql.append(" and " + rqtcondtion);
						sqltr.append(orderby);
						listObj = queryBySQL(sqltr.toString(), countSql.toString(), page, pageSize);
					}
				} else {
					Map map = getPagedQuerySQL(fieldList, objList.get(0), curView, sort, dir, shareSQL,
							searchKeyWord, where,rqtcondtion, false,userid);

					//尝试用正常的模式进行查询，如果能不查询出来，就说明没有问题
					try{
						listObj = queryBySQL((String) map.get("sql"), (String) map.get("countsql"), page, pageSize);	
					}catch(Exception e){
						e.printStackTrace();
						//如果不能查询出来，就使用容错模式
						map = getPagedQuerySQL(fieldList, objList.get(0), curView, sort, dir, shareSQL, searchKeyWord, where, rqtcondtion, true,userid);
						listObj = queryBySQL((String) map.get("sql"), (String) map.get("countsql"), page, pageSize);
						String debugsql=(String) map.get("debugsql");
						for(int i=0;i<listObj.size();i++){
							try{
								List<Map> tlist = queryBySQL(debugsql+"'"+listObj.get(i).get("id")+"'");
								if(tlist.size()>0){
									for(Object o:tlist.get(0).keySet()){
										listObj.get(i).put(o, tlist.get(0).get(o));
									}
								}
							}catch(Exception e2){
								//如果单一取值的时候，仍然出现了问题
								List<String> fieldlist=(List<String>) map.get("debuglist");
								
								for(int k=0;k<fieldlist.size();k++){
									//字段名称
									String fieldapi=fieldlist.get(k).substring(fieldlist.get(k).indexOf(" as ")+4);											
									try{
										List<Map> tlist = queryBySQL("select "+fieldlist.get(k)+" from "+objList.get(0).getSchemetableName()+" t0 where t0.id='"+listObj.get(i).get("id")+"'");
										if(tlist.size()>0){
											listObj.get(i).put(fieldapi, tlist.get(0).get(fieldapi));
										}else{
											listObj.get(i).put(fieldapi, "");
										}
									}catch(Exception e1){
										listObj.get(i).put(fieldapi, "#ERROR");
									}
								}
							}
						}
					}
				}
				sr.put("totalCount", totalCount);
			}
			ListRange<Map> returnList = new ListRange<Map>();
			returnList.setList((List<Map>) listObj);
			returnList.setTotalSize(totalCount);
			returnList.setSuccess(true);

			sr.put("list", returnList);
			sr.setSuccess(true);

		} catch (Exception ex) {
			ex.printStackTrace();
			CCLog.wSystemErrorLog(userInfo, "\u9884\u6d4b-\u89c6\u56fe\u6570\u636e\u67e5\u8be2\u529f\u80fd\u51fa\u9519", ex);
		}
		return sr;
	}

	
	/**
	 * 带条件查询的sql
	 * 
	 */
	public Map getPagedQuerySQL(List<TpSysSchemetable> fieldList, TpSysObject obj, TpSysView view, String sort,
			String dir, String shareSQL, String searchKeyWord, String where,String rqtcondtion, boolean debug,String userid) throws Exception {
		String alias = "t0";
		Map map = new HashMap();
		StringBuffer countSql = new StringBuffer("select t0.id" + " from " + obj.getSchemetableName() + " " + alias
				+ " where " + alias + ".is_deleted='0'");
		QueryWidget qw = new QueryWidget();
		StringBuffer sql = new StringBuffer();
		DBMan dbman = new DBMan(userInfo);
		if (debug) {
			map = qw.getListViewDebugQuerySQL(dbman, userInfo.getUserId(), obj.getSchemetableName(), fieldList, false,
					alias);
			sql.append((String) map.get("sql"));
			List<String> list=(List<String>) map.get("debuglist");
			
			StringBuffer tempsql=new StringBuffer("select id");
			
			for(int i=0;i<list.size();i++){
				tempsql.append(","+list.get(i));
			}
			tempsql.append(" from "+obj.getSchemetableName()+" t0 where t0.id=");
			
			map.put("debugsql", tempsql.toString());
		} else {
			sql.append(qw.getListViewQuerySQL(dbman, userInfo.getUserId(), obj.getSchemetableName(), fieldList, false,
					alias));
		}
		// 需要拼接共享条件
		if (shareSQL != null && !"".equals(shareSQL)) {
			sql.append(" and " + alias + ".id in(" + shareSQL + ")");
			countSql.append(" and " + alias + ".id in(" + shareSQL + ")");
		}

		if (where != null && !"".equals(where)) {
			sql.append(" and "+where);
			countSql.append(" and "+where);
		}
		sql.append(" and " + rqtcondtion);
		countSql.append(" and " + rqtcondtion);
		//只有全体，和个人视图才可以附加筛选
		if(!"00000000000000000000".equals(view.getId())&&"1".equals(view.getFilter())){
			sql.append(" and " + alias + ".ownerid='"+String.valueOf(userid).replace("'", "''")+"' ");
			countSql.append(" and " + alias + ".ownerid='"+String.valueOf(userid).replace("'", "''")+"' ");
		}
		//后边拼接查询条件
		ConditionUtilsService c = new ConditionUtilsService(userInfo);
		
		String condition=c.getWhereSQLFromConditions(view.getId(), obj.getId(), alias);
		
		if(StringUtils.isNotNullAndEmpty(condition.trim())){
			sql.append(" and "+condition);
			countSql.append(" and "+condition);			
		}

		if (searchKeyWord != null && !"".equals(searchKeyWord)) {
			//拼接查询关键字
			String SearchKeySQL = QueryUtilService.getSearchKeySQL(dbman, userInfo.getUserId(), fieldList, searchKeyWord, alias,debug);
			sql.append(" and (" + SearchKeySQL + ")");
			// 后面拼接排序字段
			sql.append(QueryUtilService.getOrderBySQL(dbman, userInfo.getUserId(), fieldList, sort, dir, alias));
			String retcsql = "select " + alias + ".id from (" + sql.toString() + ") " + alias;
			map.put("sql", sql.toString());
			map.put("countsql", retcsql);
		} else {
			sql.append(QueryUtilService.getOrderBySQL(dbman, userInfo.getUserId(), fieldList, sort, dir, alias));
			map.put("sql", sql.toString());
			map.put("countsql", countSql.toString());
		}
		return map;

	}



	public static void main(String[] args) {
		
		Calendar cal = Calendar.getInstance();
		System.out.println("=====>"+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime()));
		
		System.out.println("dq===>"+(cal.get(Calendar.MONTH)+1));
		
		cal.add(Calendar.MONTH,+2);
		
		
		System.out.println("dq+3===>"+(cal.get(Calendar.MONTH)+1));


	}


	public ServiceResult editTotal(ValueSet vs) {		
		ServiceResult sr= new ServiceResult();
		String userid=(String)vs.get("userid");
		
		String	director=(String)vs.get("director");
				
		// 未指定负责人时默认为当前用户
		if(director==null||"".equals(director)){
			
					vs.put("director", userid);
					director=userid;
		}
			if(director!=null&&!"".equals(director)){
				
				return editTotalmNew(vs,sr);
				
				}		
		return sr;
	}

	/**
	 * 查看摘要明细
	 * forenum:0 金额；1 数量
	 * foreyear：预测年份
	 * foremon：预测季（第几季）或预测月（第几月）
	 * foreperiod：预测时间维度 0 月度预测，其他为季度预测
	 * foredate：0 按商机的 jsrq 统计；1 按商机产品的 servicedate 统计
	 * foretype 预测方式（0,整体预测  1，产品预测）
	 * cpxl 产品预测，产品线的值（查看摘要明细）
	 * 若已填写承诺额或超常发挥的预测值，则直接显示该值；否则按商机及商机产品汇总。
	 */
	private ServiceResult viewDetail(ValueSet vs)
	{
		ServiceResult sr=new ServiceResult();
		try{
			String userid=(String)vs.get("userid");
			if(userid==null||"".equals(userid))
			{
				sr.put("error", "no permission");
				return sr ;
			}
			// queryPermisson must put "foreuser" into sr, or the request is refused.
			queryPermisson(vs,sr);
			Map foreuser=(Map)sr.get("foreuser");
			if(foreuser==null)
			{
				sr.put("error", "no permission");
				return sr ;
			}
			String forenum=(String)vs.get("forenum");
			String foreyear=(String)vs.get("foreyear");
			String foremon=(String)vs.get("foremon");
			String foreper=(String)vs.get("foreper");
			String foredis=(String)vs.get("foredis");
			String totalType=(String)vs.get("totalType");
			String foreperiod=(String)vs.get("foreperiod");
			String foredate=(String)vs.get("foredate");
			String foretype=(String)vs.get("foretype");
			String cpxl=(String)vs.get("cpxl");
			String currency=(String)vs.get("currency");
			String director=(String)vs.get("director");
			// A non-empty director switches to viewDetailmNew. Everything below serves forecasters
			// only.
			if(null!=director&&!"".equals(director)){
				return viewDetailmNew(vs, sr);
			}
			// Every quoted value has its single quotes doubled, so it stays inside its SQL string
			// literal.
			String usersql=new StringBuilder("select name,u.id,u.role,(select name from Tp_Sys_Group g where g.type='1' and g.related_id=u.role) as rolename ")
			.append(" from ccuser u where id ='").append(String.valueOf(userid).replace("'", "''")).append("'").toString();
			List<Map> userlist=this.queryBySQL(usersql);
			// userid must match a ccuser row. Otherwise get(0) throws and sr comes back without a
			// detaillist.
			Map user=userlist.get(0);
			// This overwrites the foreuser that queryPermisson set with the user row, which also
			// carries the role name.
			sr.put("foreuser", user);
			String castsql=new StringBuilder("forecattype='").append(String.valueOf(foreperiod).replace("'", "''")).append("' ")
			.append("and forecastyear='").append(String.valueOf(foreyear).replace("'", "''")).append("' ")
			.append("and forecastperiod='").append(String.valueOf(foremon).replace("'", "''")).append("' ").append(" and director is null ")
			.append("  and forecastor='").append(String.valueOf(userid).replace("'", "''")).append("'").toString();
			// Only a product forecast with a product line reads the record for that line. Every
			// other case reads the record with no productFamily.
			if("1".equals(foretype))
			{
				if(!"".equals(cpxl)){
					castsql=castsql+" and productfamily='"+String.valueOf(cpxl).replace("'", "''")+"'";
				}else{
					castsql=castsql+" and productFamily is null ";
				}
			}else{
				castsql=castsql+" and productFamily is null ";
			}
			List<TpSysForecastdata> forecastdatas=getForedatas(castsql);
			Map<String,String> currencymap=isDhb(vs.getUserInfo());
			currencymap.put("gsbz", currency);
			String jinesql=getCurrencyAmount("o", "jine", currencymap);
			String totalpricesql=getCurrencyAmount("p", "totalprice", currencymap);
			TpSysForecastdata foredata=null;
			if(forecastdatas.size()>0)
			{
				foredata=forecastdatas.get(0);
				if(currency!=null && !"".equals(currency)) {
					// A record stored without a currency is stamped with the requested currency
					// first. So the check below finds no difference and its figures are never
					// converted.
					if(foredata.getCurrency()==null||"".equals(foredata.getCurrency())){
						foredata.setCurrency(currency);
					}
					foredata.setCurrencystp(currency);
					// Stored figures are converted only when the requested currency differs from
					// the record's own. Null, empty and "0" values are left as they are.
					if(!currency.equals(foredata.getCurrency()))
					{
						if(foredata.getQuotas()!=null&&!"".equals(foredata.getQuotas())&&!"0".equals(foredata.getQuotas())){
							foredata.setQuotas(bzzh(currencymap,foredata.getQuotas(),foredata.getCurrency(),currency));
						}
						if(foredata.getBestcaseamt()!=null&&!"".equals(foredata.getBestcaseamt())&&!"0".equals(foredata.getBestcaseamt())){
							foredata.setBestcaseamt(bzzh(currencymap,foredata.getBestcaseamt(),foredata.getCurrency(),currency));
						}
						if(foredata.getBests()!=null&&!"".equals(foredata.getBests())&&!"0".equals(foredata.getBests())){
							foredata.setBests(bzzh(currencymap,foredata.getBests(),foredata.getCurrency(),currency));
						}
						if(foredata.getCommitamt()!=null&&!"".equals(foredata.getCommitamt())&&!"0".equals(foredata.getCommitamt())){
							foredata.setCommitamt(bzzh(currencymap,foredata.getCommitamt(),foredata.getCurrency(),currency));
						}
						if(foredata.getCommits()!=null&&!"".equals(foredata.getCommits())&&!"0".equals(foredata.getCommits())){
							foredata.setCommits(bzzh(currencymap,foredata.getCommits(),foredata.getCurrency(),currency));
						}
						if(foredata.getCloseds()!=null&&!"".equals(foredata.getCloseds())&&!"0".equals(foredata.getCloseds())){
							foredata.setCloseds(bzzh(currencymap,foredata.getCloseds(),foredata.getCurrency(),currency));
						}
						if(foredata.getPipelines()!=null&&!"".equals(foredata.getPipelines())&&!"0".equals(foredata.getPipelines())){
							foredata.setPipelines(bzzh(currencymap,foredata.getPipelines(),foredata.getCurrency(),currency));
						}
					}
				}
			}else{
				// With no stored record, a blank one is used. Its empty figures keep isreplace
				// false, so the detail is aggregated.
				foredata=new TpSysForecastdata();
				foredata.setForecastor(userid);
				foredata.setForecattype(foreperiod);
				foredata.setForecastyear(foreyear);
				foredata.setForecastperiod(foremon);
				forecastdatas.add(foredata);
			}
			List<Map> detaillist=new ArrayList<Map>();
			boolean isreplace=false;
			String value="";
			// Only the commit and best totals can be replaced by a value the forecaster typed in.
			// Closed and pipeline totals are always aggregated from opportunities.
			if("commit".equals(totalType)){
				if("0".equals(forenum)&&foredata.getCommitamt()!=null&&!"".equals(foredata.getCommitamt()))
				{
					isreplace=true;
					value=ForecastUtils.formatForecastAmount(foredata.getCommitamt(), null,"0",currency);
					foredata.setIsrepcommits("true");
				}else if("1".equals(forenum)&&foredata.getCommitqnt()!=null&&!"".equals(foredata.getCommitqnt()))
				{
					isreplace=true;
					value=ForecastUtils.formatForecastQn(foredata.getCommitqnt(), null,"0");
					foredata.setIsrepbestsqnt("true");
				}
			}
			if("best".equals(totalType)){
				if("0".equals(forenum)&&foredata.getBestcaseamt()!=null&&!"".equals(foredata.getBestcaseamt()))
				{
					isreplace=true;
					value=ForecastUtils.formatForecastAmount(foredata.getBestcaseamt(), null,"0",currency);
					foredata.setIsrepbests("true");
				}else if("1".equals(forenum)&&foredata.getBestcaseqnt()!=null&&!"".equals(foredata.getBestcaseqnt()))
				{
					isreplace=true;
					value=ForecastUtils.formatForecastQn(foredata.getBestcaseqnt(), null,"0");
					foredata.setIsrepbestsqnt("true");
				}
			}
			//查询当季或当月的商机及其关联的商机产品
			Map total=new HashMap();
			// isreplace is true only when the typed-in value matching forenum is non-empty. In
			// that case none of the opportunity queries run.
			if(!isreplace){
				Calendar startdate=Calendar.getInstance();
				startdate.set(Calendar.YEAR, Integer.valueOf(foreyear));
				// Day 1 is set before the month so that changing the month cannot roll over. For
				// example, if today is the 31st and the month is set to February, the date would
				// otherwise spill into March.
				startdate.set(Calendar.DAY_OF_MONTH, 1);
				Calendar enddate=Calendar.getInstance();
				enddate.set(Calendar.YEAR, Integer.valueOf(foreyear));
				enddate.set(Calendar.DAY_OF_MONTH, 1);
				// The range is half-open, [start, end). Monthly, foreyear 2024 and foremon 3 give
				// 2024-03-01 to 2024-04-01. Quarterly, it starts at the month quarter2Month
				// returns and ends three months later.
				if("0".equals(foreperiod))
				{
					startdate.set(Calendar.MONTH, Integer.valueOf(foremon)-1);
					enddate.set(Calendar.MONTH, Integer.valueOf(foremon)-1);
					enddate.add(Calendar.MONTH, 1);
				}else{
					int month=ForecastUtils.quarter2Month(Integer.valueOf(foremon));
					startdate.set(Calendar.MONTH, month-1);
					enddate.set(Calendar.MONTH, month-1);
					enddate.add(Calendar.MONTH, 3);
				}
				//获得商机使用的label
				String opplabelsql=new StringBuilder("select case when t2.label_name is null then ")
				.append(" t1.label_name else t2.label_name end as labelname from tp_sys_multi_lang t1 left outer join ")
				.append("tp_sys_multi_lang t2  on t1.relation_id = t2.relation_id and t2.country='").append(vs.getUserInfo().getLanguage())
				.append("' and t2.isdefault='0' and t2.type='object' ").append(" where t1.isdefault='1' and ")
				.append("  t1.relation_id='opportunity' and t1.type='object' ").toString();
				List<Map> opplabels=this.queryBySQL(opplabelsql);
				// The opportunity's own forecasttype wins. Otherwise it comes from the code whose
				// codevalue equals the opportunity's jieduan, and failing that it is ''.
				String forecasttypesql="case when o.forecasttype is not null then o.forecasttype "+
				" when (select c.forecasttype from tp_sys_code c where c.codetype='ffe201100003943eFUc8' and c.forecasttype is not null and c.codevalue=o.jieduan) "+
				" is not null then (select c.forecasttype from tp_sys_code c where c.codetype='ffe201100003943eFUc8' and c.forecasttype is not null and c.codevalue=o.jieduan) else '' end as forecasttype ";//商机预测类型
				String yclxcondition="";
				String jieduancondition="( o.forecasttype is null and o.jieduan in (select codevalue from tp_sys_code c where 1=1 ";
				if("closed".equals(totalType))
				{
					yclxcondition="  o.forecasttype='已签单'";
					jieduancondition=jieduancondition+" and c.forecasttype='已签单'";
				}else if("commit".equals(totalType))
				{
					yclxcondition="  (o.forecasttype='已签单' or o.forecasttype='承诺额')";
					jieduancondition=jieduancondition+" and (c.forecasttype='已签单' or c.forecasttype='承诺额')";
				}else if("best".equals(totalType))
				{
					yclxcondition="  (o.forecasttype='已签单' or o.forecasttype='承诺额' or o.forecasttype='超常发挥')";
					jieduancondition=jieduancondition+" and (c.forecasttype='已签单' or c.forecasttype='承诺额' or c.forecasttype='超常发挥')";
				}else if("pipeline".equals(totalType))
				{
					yclxcondition="  (o.forecasttype='承诺额' or o.forecasttype='超常发挥' or o.forecasttype='Pipeline')";
					jieduancondition=jieduancondition+" and (c.forecasttype='承诺额' or c.forecasttype='超常发挥' or c.forecasttype='Pipeline')";
				}
				jieduancondition=jieduancondition+"))";
				// An opportunity matches if its own forecasttype is in the set for totalType. It
				// also matches if it has none and its jieduan maps to a code whose forecasttype is
				// in that set.
				yclxcondition="and (("+yclxcondition+") or ("+jieduancondition+"))";
				String sql=new StringBuilder("select name,id,").append(jinesql).append(",jieduan ,jsrq,")
				.append("(select name from ccuser u where u.id=o.ownerid) as owner,")
				.append(forecasttypesql)
				.append(" from Opportunity o ")
				.append(" where jsrq >=to_date('").append(ForecastUtils.formatDate(startdate.getTime())).append("','yyyy-MM-dd') and o.is_deleted='0' and ")
				.append(" jsrq <to_date('").append(ForecastUtils.formatDate(enddate.getTime())).append("','yyyy-MM-dd')") //关联日期符合条件
				.append(" and ownerid='").append(String.valueOf(userid).replace("'", "''")).append("' ")//负责人（预测人）相同
				.append(yclxcondition).toString();
				String pdtsql=new StringBuilder("select * from ")
					.append("(select (select name from ccuser u where u.id=o.ownerid) as owner,o.name,o.id,  ")
					.append(" p.servicedate,p.currency,").append(totalpricesql).append(",p.quantity,p.opportunity,p.product2, ")
					.append(forecasttypesql)
					.append(" from opportunitypdt p left join opportunity o ")
					.append(" on p.opportunity=o.id where p.opportunity is not null and p.is_deleted='0' and o.is_deleted='0' and o.ownerid='"+String.valueOf(userid).replace("'", "''")+"' ")
					.append(yclxcondition).toString();
				// With foredate 1, opportunities that have any product are dropped from the
				// opportunity query. Products are then dated by servicedate, so no opportunity is
				// counted both by its products and by its own amount.
				if("1".equals(foredate))
				{
					sql=sql+" and (select count(p.id) from opportunitypdt p where o.id=p.opportunity)=0 ";
					pdtsql=pdtsql+" and  p.servicedate >=to_date('"+ForecastUtils.formatDate(startdate.getTime())+"','yyyy-MM-dd') and "
					+" p.servicedate <to_date('"+ForecastUtils.formatDate(enddate.getTime())+"','yyyy-MM-dd')";
				}else{
					// With foredate 0, products take the date window of their opportunity's jsrq.
					pdtsql=pdtsql+"  and  o.jsrq >=to_date('"+ForecastUtils.formatDate(startdate.getTime())+"','yyyy-MM-dd') and "
					+" o.jsrq <to_date('"+ForecastUtils.formatDate(enddate.getTime())+"','yyyy-MM-dd')";
				}
				pdtsql=pdtsql+" ) p1";
				// The product line filter applies only to products, not to the opportunity query.
				// "all" skips it, and an empty cpxl keeps products with no cpxl.
				if("1".equals(foretype)&&!"all".equals(cpxl))
				{
					if(!"".equals(cpxl)){
						// cpxl is looked up as a code id to get its codevalue. If no code matches,
						// cpxl itself is compared with product.cpxl.
						List<Map> cpxls=this.queryBySQL("select id,codevalue from tp_sys_code where id='"+String.valueOf(cpxl).replace("'", "''")+"'");
						String queryxl=cpxl;
						if(cpxls.size()>0){
							queryxl=(String)cpxls.get(0).get("codevalue");
						}
						pdtsql=pdtsql+" left join product po on p1.product2=po.id where po.cpxl='"+String.valueOf(queryxl).replace("'", "''")+"'";
					}else{
						pdtsql=pdtsql+" left join product po on p1.product2=po.id where po.cpxl is null ";
					}
				}
				List<Map> opportunitys=this.queryBySQL(sql);
				List<Map> opppdts=this.queryBySQL(pdtsql);
				// Product rows are grouped by opportunity id, keeping the order they were returned
				// in.
				Map<String,List<Map>> opppdtMap=new HashMap<String,List<Map>>();
				for(Map m:opppdts)
				{
					String key=(String)m.get("opportunity");
					List<Map> list=null;
					if(opppdtMap.containsKey(key)){
						list=opppdtMap.get(key);
					}else{
						list=new ArrayList<Map>();
					}
					list.add(m);
					opppdtMap.put(key, list);
				}
				if("0".equals(foredate))
				{
					BigDecimal totalbig=new BigDecimal(0);
					BigDecimal subtotal=null;
					for(Map o:opportunitys)
					{
						// A missing amount counts as 0, and a missing forecasttype is shown as
						// Pipeline.
						String jine=o.get("jine")==null?"0":String.valueOf(o.get("jine"));
						String forecasttype=o.get("forecasttype")==null?"Pipeline":(String)o.get("forecasttype");
						if("1".equals(forenum))
						{
							// In quantity mode an opportunity without products is skipped
							// entirely. Its own amount is never used as a quantity.
							if(!opppdtMap.containsKey(o.get("id")))
							{
								continue;
							}
							subtotal=new BigDecimal(0);
							for(Map m:opppdtMap.get(o.get("id"))){
								jine=m.get("quantity")==null?"0":m.get("quantity")+"";
								subtotal=subtotal.add(new BigDecimal(jine));//累加商机产品数量
							}
						}else{
							subtotal=new BigDecimal(jine);//获取商机金额
						}
						totalbig=totalbig.add(subtotal);//获取总数
						Map detail=new HashMap();
						detail.put("operation", "edit");
						detail.put("owner", o.get("owner"));
						detail.put("name", o.get("name"));
						detail.put("id", o.get("id"));
						// opplabels needs at least one row. Otherwise get(0) throws, and the catch
						// below returns sr without a detaillist.
						detail.put("type", opplabels.get(0).get("labelname"));
						detail.put("forecasttype", forecasttype);
						if("1".equals(forenum))
						{
							detail.put("value", ForecastUtils.formatForecastQn(subtotal,null,null));
						}else{
							detail.put("value", ForecastUtils.formatForecastAmount(subtotal,null,null,currency));
						}
						detaillist.add(detail);
					}
					total.put("operation", "");
					total.put("owner", "total");
					total.put("name", "");
					total.put("type", "");
					total.put("forecasttype", "");
					if("1".equals(forenum))
					{
						total.put("value", ForecastUtils.formatForecastQn(totalbig,null,null));
					}else{
						total.put("value",ForecastUtils.formatForecastAmount(totalbig,null,null,currency));
					}
					detaillist.add(total);
				}else{
					BigDecimal totalbig=new BigDecimal(0);
					BigDecimal subtotal=null;
					for(String key:opppdtMap.keySet()){
						subtotal=new BigDecimal(0);
						// Owner, name and forecasttype come from the group's first row. They are
						// the same for every row of one opportunity.
						Map opp=opppdtMap.get(key).get(0);
						String owner=(String)opp.get("owner");
						String name=(String) opp.get("name");
						String forecasttype=(String) opp.get("forecasttype");
						for(Map o:opppdtMap.get(key)){//累加商机产品的值（金额或数量）
							String valuekey="totalprice";
							if("1".equals(forenum)){
								valuekey="quantity";
							}
							String jine=(o.get(valuekey)==null?"0":o.get(valuekey)+"");
							subtotal=subtotal.add(new BigDecimal(jine));
						}
						Map detail=new HashMap();
						detail.put("operation", "edit");
						detail.put("owner",owner );
						detail.put("name",name);
						detail.put("id", key);
						detail.put("type", opplabels.get(0).get("labelname"));
						detail.put("forecasttype", forecasttype);
						if("1".equals(forenum)){
							detail.put("value", ForecastUtils.formatForecastQn(subtotal,null,null));
						}else{
							detail.put("value", ForecastUtils.formatForecastAmount(subtotal,null,null,currency));
						}
						detaillist.add(detail);
						totalbig=totalbig.add(subtotal);
					}
					for(Map o:opportunitys)
					{
						if(opppdtMap.containsKey(o.get("id"))||"1".equals(forenum))
						{
							continue;
						}
						String jine=o.get("jine")==null?"0":String.valueOf(o.get("jine"));
						String forecasttype=o.get("forecasttype")==null?"Pipeline":(String)o.get("forecasttype");
						totalbig=totalbig.add(new BigDecimal(jine));
						Map detail=new HashMap();
						detail.put("operation", "edit");
						detail.put("owner", o.get("owner"));
						detail.put("name", o.get("name"));
						detail.put("id", o.get("id"));
						detail.put("type", opplabels.get(0).get("labelname"));
						detail.put("forecasttype", forecasttype);
						if("1".equals(forenum))
						{
							detail.put("value", ForecastUtils.formatForecastQn(jine,null,null));
						}else{
							detail.put("value", ForecastUtils.formatForecastAmount(jine,null,null,currency));
						}
						detaillist.add(detail);
					}
					total.put("operation", "");
					total.put("owner", "total");
					total.put("name", "");
					total.put("type", "");
					total.put("forecasttype", "");
					if("1".equals(forenum)){
						total.put("value", ForecastUtils.formatForecastQn(totalbig,null,null));
					}else{
						total.put("value",ForecastUtils.formatForecastAmount(totalbig,null,null,currency));
					}
					detaillist.add(total);
				}
			}else{//使用已填写的预测值
				Map detail=new HashMap();
				detail.put("operation", "");
				detail.put("owner", user.get("name"));
				detail.put("name", user.get("name")+LocalUtils.getMessage("label.forecast.customforecast.submit.deyuce"));
				detail.put("type", forenum);
				detail.put("forecasttype", "");
				detail.put("value", value);
				detaillist.add(detail);
				total.put("operation", "");
				total.put("owner", "total");
				total.put("name", "");
				total.put("type", "");
				total.put("forecasttype", "");
				total.put("value", value);
				detaillist.add(total);
			}
			sr.put("foreyear", foreyear);
			sr.put("foremon", foremon);
			sr.put("foreperiod", foreperiod);
			sr.put("detaillist", detaillist);
		}catch(Exception e){
			e.printStackTrace();
			CCLog.wSystemErrorLog(userInfo, "预测-普通用户预测数据支撑出错", e);
		}
		return sr;
	}


  /**
   * 币种金额运算
   */
  public String getCurrencyAmount(String alias,String fieldapi,Map<String,String> currencymap){
    String amountsql = alias +"."+ fieldapi;
    if("1".equals(currencymap.get("iscurrency"))){
      String currency = currencymap.get("gsbz");
      String rate = currencymap.get(currency);
      String ratesql = "(select yyc.rate from tp_sys_currency yyc where yyc.currency_code="+alias+".currency)";
      if("1".equals(currencymap.get("enableAdvanceCurrency"))){
        String rqfromdate=alias+".jsrq ";
        if(!"jine".equals(fieldapi)){
          rqfromdate=" (select jsrq from Opportunity oppa where oppa.id="+alias+".opportunity ) ";
        }
        //记录币种：该日期之前没有生效的高级汇率时取默认汇率，否则取最接近该日期的汇率
        ratesql = " (case when (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+alias+".currency "
                + " and ( "+rqfromdate +" >=yyc.begin_date "
                + " and yyc.begin_date =(select Max(yyc2.begin_date)"
                + " from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date )"
                + " ) ) is null"
                + " then"
                + " (select yyc.rate  from tp_sys_currency_adv yyc where "
                + " yyc.currency_code="+alias+".currency "
                + " and yyc.is_default='1') "
                + " else "
                + " (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="+alias+".currency"
                + " and ( "+rqfromdate+" >=yyc.begin_date "
                + " and yyc.begin_date >=(select Max(yyc2.begin_date) "
                + " from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date)"
                + " ) ) end)";

        //用户币种：该日期之前没有生效的高级汇率时取默认汇率，否则取最接近该日期的汇率
        rate =" (case when (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code='"+currency+"'"
                + " and ( "+rqfromdate+" >=yyc.begin_date "
                + " and yyc.begin_date =(select Max(yyc2.begin_date)"
                + " from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date )"
                + " ) ) is null"
                + " then"
                + " (select yyc.rate  from tp_sys_currency_adv yyc where "
                + " yyc.currency_code="
                + "'"+currency+"'"
                + "  and yyc.is_default='1') "
                + " else "
                + " (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code="
                + "'"+currency+"'"
                + " and ( "+rqfromdate+" >=yyc.begin_date "
                + " and yyc.begin_date >=(select Max(yyc2.begin_date) "
                + " from tp_sys_currency_adv yyc2 where  "+rqfromdate+" >= yyc2.begin_date)"
                + " ) ) end)";
      }
      StringBuilder sql = new StringBuilder("");
      sql.append("case ");

      sql.append("when "+alias+"."+fieldapi+" is null then '0'");
      sql.append("when "+alias+"."+fieldapi+"='0.00' then '0'");
      sql.append("when "+alias+"."+fieldapi+"='0' then '0'");

      sql.append(" else(case when ("+alias+".currency="+"'"+currency+"'"+") then ");
      sql.append("to_char("+alias+"."+fieldapi+")");
      sql.append(" else ");
      String decimalplaces = "2";//默认两位小数
      sql.append("''||round((to_number("+alias+"."+fieldapi+")"+"/"+ratesql+"*"+rate+"),"+decimalplaces+")");
      sql.append(" end) end as "+fieldapi);

      sql.append(","+alias+"."+fieldapi+" as "+fieldapi+"base");
      amountsql = sql.toString();
    }
    return amountsql;
  }

  /**
   * 判断汇率是否启用
   */
  private Map<String, String> isDhb(UserInfo ui){
    Map<String, String> map = new HashMap<>();
    String currency = "";
    String csql = "select id,enable_advance_currency from tp_sys_currency_setup where enable_currency ='1'";
    List<Map> clist = queryBySQL(csql);
    if(clist.size() > 0){
      map.put("iscurrency", "1");
      if("1".equals(clist.get(0).get("enable_advance_currency"))){
        map.put("enableAdvanceCurrency", "1");
      }
      String gsql = " select u.currency,(select rate from tp_sys_currency c where c.currency_code=u.currency) as dqrate " +
              " from tp_sys_user u where u.id='"+ui.getUserId()+"'";
      List<Map> gslist = queryBySQL(gsql);
      map.put("gsbz",""+gslist.get(0).get("currency"));
      map.put("dqrate",""+gslist.get(0).get("dqrate"));
      List<Map> currencylist = queryBySQL("select * from tp_sys_currency");
      for(Map m:currencylist){
        map.put(""+m.get("currency_code"),""+m.get("rate"));
      }
      if("1".equals(clist.get(0).get("enable_advance_currency"))){
        map.put("isadvance","1");
      }
      return map;
    }
    return map;
  }

  /**
   * 获取预测数据
   */
  public List<TpSysForecastdata> getForedatas(String condtions){
    List<TpSysForecastdata> foredatas = new ArrayList<TpSysForecastdata>();
    List<Map> fdatas = queryBySQL("select * from tp_sys_forecastdata where "+condtions);
    for(Map m:fdatas){
      TpSysForecastdata tf = new TpSysForecastdata();
      for(Object o:m.keySet()){
        tf.writeProperty(""+o,m.get(o));
      }
      foredatas.add(tf);
    }
    return foredatas;
  }



  /**
   * 获取我的配额
   */
  public List<TpSysUserQuotas> getUserquotas(String condtions){
    List<TpSysUserQuotas> foredatas = new ArrayList<TpSysUserQuotas>();
    List<Map> fdatas = queryBySQL("select * from tp_sys_userquotas where "+condtions);
    for(Map m:fdatas){
      TpSysUserQuotas tf = new TpSysUserQuotas();
      for(Object o:m.keySet()){
        tf.writeProperty(""+o,m.get(o));
      }
      foredatas.add(tf);
    }
    return foredatas;
  }

  /**
   * 获取预测历史
   */
  public List<TpSysForecasthistory> getForecasthistory(String condtions){
    List<TpSysForecasthistory> foredatas = new ArrayList<TpSysForecasthistory>();
    List<Map> fdatas = queryBySQL("select * from tp_sys_forecasthistory where "+condtions);
    for(Map m:fdatas){
      TpSysForecasthistory tf = new TpSysForecasthistory();
      for(Object o:m.keySet()){
        tf.writeProperty(""+o,m.get(o));
      }
      foredatas.add(tf);
    }
    return foredatas;
  }

	/**
	 * 新预测管理人视图
	 */
	@SuppressWarnings("unchecked")
	public ServiceResult viewForecastForManagerNew(ValueSet vs,
			Map mnMap, String userid, ServiceResult sr) {
		// Builds the manager's forecast grid from opportunity and product data, saved forecasts
		// and quotas. Any exception is logged by the catch at the end, and sr is returned with
		// whatever had been filled in up to that point. The zjxs list passed in is changed: the
		// viewer's own row is appended to it.
		try {
			UserInfo ui = vs.getUserInfo();
			Map manager = (Map) mnMap.get("manager");
			String ownersql = (String) mnMap.get("usersql");
			List<Map> zjxs = (List<Map>) mnMap.get("zjxs");
			Map<String, Set<String>> xsuserMap = (Map<String, Set<String>>) mnMap
					.get("xsuserMap");
			sr = this.initcomponent(sr, ui);
			String isrevenue = (String) sr.get("isrevenue");
			String isquantity = (String) sr.get("isquantity");
			String foreperiod = (String) sr.get("foreperiod");
			String foredate = (String) sr.get("foredate");
			String foretype = (String) sr.get("foretype");
			String defnums = (String) sr.get("defnums");
			String defpro = (String) sr.get("defpro");
			String defstart = (String) sr.get("defstart");
			String defdura = (String) sr.get("defdura");
			String defcpxl = (String) sr.get("cpxl");

			String forenum = (String) vs.get("forenum");
			String foreyear = (String) vs.get("foreyear");
			String foremon = (String) vs.get("foremon");
			String foreper = (String) vs.get("foreper");
			String foredis = (String) vs.get("foredis");
			String selectab = (String) vs.get("selectab");
			String viewId = (String) vs.get("viewId");
			String cpxl = (String) vs.get("cpxl");
			sr.put("viewId", viewId);
			if (forenum == null) {
				forenum = defnums;
			}
			if (forenum == null) {
				forenum = defnums;
			}
			if (foreper == null) {
				foreper = defdura;
			}
			if (foredis == null) {
				foredis = "0";
			}
			if (cpxl == null) {
				cpxl = defcpxl;
			}
			// 转义单引号，用于拼接SQL
			String cpxlsql = cpxl == null ? null : cpxl.replace("'", "''");
			String usersql = "select name,u.id,u.role,(select name from Tp_Sys_Group g where g.type='1' and g.related_id=u.role) as rolename from ccuser u where id ='"
					+ escapeSqlLiteral(userid) + "'";
			List<Map> userlist = queryBySQL(usersql);
			// An unknown userid leaves the list empty. get(0) then throws, and the catch returns
			// sr with only viewId and the component settings set.
			Map user = userlist.get(0);
			sr.put("foreuser", user);
			Calendar cal = Calendar.getInstance();
			// Day 1 is set before any month is set or added. With a lenient Calendar, setting the
			// month on a day 31 would otherwise roll into the next month. Monthly and quarterly
			// period steps also stay on the first of the month.
			cal.set(Calendar.DAY_OF_MONTH, 1);
			if (foreyear == null) { // 第一次调用，加载默认年份和期间
				// In monthly mode defstart is an offset in months. Otherwise it counts quarters,
				// so "1" moves the start 3 months ahead.
				if ("0".equals(foreperiod)) { // 按月预测
					cal.add(Calendar.MONTH,
							Integer.valueOf(defstart).intValue());
				} else {
					cal.add(Calendar.MONTH,
							Integer.valueOf(defstart).intValue() * 3);
				}
			} else {
				cal.set(Calendar.YEAR, Integer.valueOf(foreyear).intValue());
				if ("0".equals(foreperiod)) { // 按月预测
					cal.set(Calendar.MONTH,
							Integer.valueOf(foremon).intValue() - 1);
				} else {
					cal.set(Calendar.MONTH,
							ForecastUtils.quarter2Month(Integer
									.valueOf(foremon).intValue()) - 1);
				}
			}
			Integer startnum = 0;
			Integer endnum = 0;
			Calendar startdate = Calendar.getInstance();
			Calendar enddate = Calendar.getInstance();
			String endyear = "";
			String endmonth = "";

			if ("0".equals(foreperiod)) {
				foreyear = "" + cal.get(Calendar.YEAR);
				foremon = "" + (cal.get(Calendar.MONTH) + 1);
				startdate.set(Calendar.DAY_OF_MONTH, 1);
				startdate.set(Calendar.YEAR, Integer.valueOf(foreyear)
						.intValue());
				startdate.set(Calendar.MONTH, Integer.valueOf(foremon)
						.intValue() - 1); // 期间按0-11来计算
				enddate.set(Calendar.DAY_OF_MONTH, 1);
				enddate.set(Calendar.YEAR, Integer.valueOf(foreyear)
						.intValue());
				enddate.set(Calendar.MONTH, Integer.valueOf(foremon)
						.intValue() - 1); // 期间按0-11来计算
				enddate.add(Calendar.MONTH, Integer.valueOf(foreper)); // 加上持续时间
				endyear = enddate.get(Calendar.YEAR) + "";
				endmonth = (enddate.get(Calendar.MONTH) + 1) + "";
				// Month numbers are padded to two digits, so month 3 becomes 03. This keeps the
				// yyyyMM numbers in order for the periodnumber range in quotasql.
				startnum = Integer.valueOf(foreyear
						+ (foremon.length() > 1 ? foremon : "0" + foremon));
				endnum = Integer.valueOf(endyear
						+ (endmonth.length() > 1 ? endmonth : "0" + endmonth));
				// endnum is the last period included, while enddate moves one month past it so the
				// SQL can use "<". With foreper 2 starting in month 3, endnum ends at 05, the date
				// bound is the first of month 6, and the loop at 383 shows 3 periods.
				enddate.add(Calendar.MONTH, 1); // 加一个月，用于算日期区间
			} else {
				foreyear = cal.get(Calendar.YEAR) + "";
				foremon = ForecastUtils.month2Quarterly(cal
						.get(Calendar.MONTH) + 1)
						+ "";
				startdate.set(Calendar.DAY_OF_MONTH, 1);
				startdate.set(Calendar.YEAR, Integer.valueOf(foreyear)
						.intValue());
				startdate
						.set(Calendar.MONTH, ForecastUtils.quarter2Month(Integer
								.valueOf(foremon).intValue()) - 1); // 期间按0-11来计算

				enddate.set(Calendar.DAY_OF_MONTH, 1);
				enddate.set(Calendar.YEAR, Integer.valueOf(foreyear)
						.intValue());
				enddate.set(Calendar.MONTH, cal.get(Calendar.MONTH)); // 期间按0-11来计算
				enddate.add(Calendar.MONTH, Integer.valueOf(foreper) * 3); // 加上持续时间
				int endjd = ForecastUtils.month2Quarterly(enddate
						.get(Calendar.MONTH) + 1);
				endyear = enddate.get(Calendar.YEAR) + "";
				endmonth = endjd + "";
				// In quarterly mode the period number is the year, then "0", then the quarter, so
				// quarter 2 gives yyyy02. This matches the padding done in the loop at 397.
				startnum = Integer.valueOf(foreyear + "0" + foremon);
				endnum = Integer.valueOf(endyear + "0" + endmonth);
				int endmth = ForecastUtils.quarter2Month(endjd);
				enddate.set(Calendar.MONTH, Integer.valueOf(endmth) - 1); // 期间按0-11来计算
				enddate.add(Calendar.MONTH, 3); // 加三个月，用于算日期区间
			}
			sr.put("startDate", ForecastUtils.formatDate(startdate.getTime()));
			sr.put("endDate", ForecastUtils.formatDate(enddate.getTime()));

			// currency is the target for every bzzh conversion. It is also the currency given to
			// the rows and totals.
			Map<String, String> currencymap = isDhb(vs.getUserInfo());
			String currency = (String) currencymap.get("gsbz");

			String jinesql = this.getCurrencyAmount("o", "jine", currencymap);
			String totalpricesql = this.getCurrencyAmount("p", "totalprice",
					currencymap);

			String foredatausersql = ownersql;
			// The forecast type on the opportunity is used first. If it is missing, the type
			// configured for the opportunity's stage in tp_sys_code is used, and if neither exists
			// the type is an empty string.
			String forecasttypesql = "case when o.forecasttype is not null then o.forecasttype "
					+ " when (select c.forecasttype from tp_sys_code c where c.codetype='ffe201100003943eFUc8' and c.forecasttype is not null and c.codevalue=o.jieduan) is not null then (select c.forecasttype from tp_sys_code c where c.codetype='ffe201100003943eFUc8' and c.forecasttype is not null and c.codevalue=o.jieduan) else '' end as forecasttype ";
			// 查机会数据，
			String sql = " select o.id,o.ownerid,"
					+ jinesql
					+ ",jieduan,"
					+ forecasttypesql
					+ ",jsrq,o.currency from Opportunity o where o.ownerid in ("
					+ ownersql
					+ ")"
					+ " and o.is_deleted='0'  "
					+ " and o.jsrq >=to_date('"
					+ ForecastUtils.formatDate(startdate.getTime())
					+ "','yyyy-MM-dd') and "
					+ " o.jsrq <to_date('"
					+ ForecastUtils.formatDate(enddate.getTime())
					+ "','yyyy-MM-dd') ";
			String pdtsql = "select p1.jine,p1.ownerid,p1.jsrq,p1.jieduan,p1.forecasttype,p1.product2, p1.servicedate,p1.currency,p1.quantity,p1.opportunity,p1.totalprice  from (select "
					+ jinesql
					+ ",o.ownerid,\to.jsrq,o.jieduan,"
					+ forecasttypesql
					+ ",p.product2, p.servicedate,p.currency,"
					+ totalpricesql
					+ ",p.quantity,p.opportunity from opportunitypdt p left join opportunity o on p.opportunity=o.id"
					+ " where p.opportunity is not null and o.ownerid in ("
					+ ownersql + ")  and p.is_deleted='0'  ";

			// When foredate is "1", opportunities that have product lines are left out of the
			// opportunity query, and their amounts come from product totalprice, dated by
			// servicedate, in the loop at 274. An opportunity is therefore never counted twice. In
			// the other mode amounts come only from opportunities, and products supply only
			// quantities.
			if ("1".equals(foredate)) {
				sql += " and (select count(p.id) from opportunitypdt p where o.id=p.opportunity)=0 ";
				pdtsql += " and  p.servicedate >=to_date('"
						+ ForecastUtils.formatDate(startdate.getTime())
						+ "','yyyy-MM-dd') and "
						+ " p.servicedate <to_date('"
						+ ForecastUtils.formatDate(enddate.getTime())
						+ "','yyyy-MM-dd')";
			} else {
				pdtsql += " and  o.jsrq >=to_date('"
						+ ForecastUtils.formatDate(startdate.getTime())
						+ "','yyyy-MM-dd') and "
						+ " o.jsrq <to_date('"
						+ ForecastUtils.formatDate(enddate.getTime())
						+ "','yyyy-MM-dd')";
			}
			// The product query is closed as subquery p1 before the optional product join. This
			// lets the cpxl filter apply to rows that have already been limited by date.
			pdtsql += ") p1";
			// "all" applies no product family filter, and "" selects products with no family. Any
			// other value is looked up as a code id, and its codevalue is used. If no code row
			// exists, the escaped cpxl itself is used as the family value.
			if ("1".equals(foretype) && !"all".equals(cpxl)) {
				if (!"".equals(cpxl)) {
					List<Map> cpxls = queryBySQL("select id,codevalue from tp_sys_code where id='"
							+ cpxlsql + "'");
					String queryxl = cpxlsql;
					if (cpxls.size() > 0)
						queryxl = escapeSqlLiteral((cpxls.get(0)).get("codevalue"));
					pdtsql += " left join product po on p1.product2=po.id where po.cpxl='"
							+ queryxl + "'";
				} else {
					pdtsql += " left join product po on p1.product2=po.id where po.cpxl is null";
				}
			}
			List<Map> opportunitys = queryBySQL(sql);
			List<Map> opppdts = queryBySQL(pdtsql);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Map<String, BigDecimal> totalForecastsForUs = new HashMap<String, BigDecimal>();
			Map<String, BigDecimal> totalForecasts = new HashMap<String, BigDecimal>();
			BigDecimal big = null;
			for (Map opportunity : opportunitys) {
				// parse(String) reads only a leading yyyy-MM-dd, so a value that carries a time
				// part still parses.
				String jsrq = ForecastUtils.formatDate((java.util.Date) opportunity.get("jsrq"));
				String jine = (opportunity.get("jine") == null ? "0"
						: String.valueOf(opportunity.get("jine")));
				String ownerid = (String) opportunity.get("ownerid");
				String forecasttype = (opportunity.get("forecasttype") == null ? ""
						: (String) opportunity.get("forecasttype"));
				Calendar jsrqcal = Calendar.getInstance();
				jsrqcal.setTime(sdf.parse(jsrq));
				int year = jsrqcal.get(Calendar.YEAR);
				int month = jsrqcal.get(Calendar.MONTH) + 1;
				if (!"0".equals(foreperiod)) {
					month = ForecastUtils.month2Quarterly(month);
				}
				String key = ownerid + "_" + year + month + forecasttype;
				if (totalForecastsForUs.containsKey(key)) {
					big = (BigDecimal) totalForecastsForUs.get(key);
				} else {
					big = new BigDecimal(0);
				}
				totalForecastsForUs.put(key, big.add(new BigDecimal(jine)));
			}
			for (Map m : opppdts) {
				String jsrq = ForecastUtils.formatDate((java.util.Date) m.get("jsrq"));
				if ("1".equals(foredate))
					jsrq = m.get("servicedate") + "";
				String forecasttype = (m.get("forecasttype") == null ? ""
						: (String) m.get("forecasttype"));
				Calendar jsrqcal = Calendar.getInstance();
				jsrqcal.setTime(sdf.parse(jsrq));
				int year = jsrqcal.get(Calendar.YEAR);
				int month = jsrqcal.get(Calendar.MONTH) + 1;
				if (!"0".equals(foreperiod)) {
					month = ForecastUtils.month2Quarterly(month);
				}
				String ownerid = (String) m.get("ownerid");
				String key = ownerid + "_" + year + month + forecasttype;
				String keyqnt = ownerid + "_" + year + month + forecasttype
						+ "qnt";
				String jine = m.get("totalprice") == null ? "0" : (m
						.get("totalprice") + "");
				String quantity = (m.get("quantity") == null ? "0" : (String) m
						.get("quantity"));
				if ("1".equals(foredate)) {
					if (totalForecastsForUs.containsKey(key)) {
						big = (BigDecimal) totalForecastsForUs.get(key);
					} else {
						big = new BigDecimal(0);
					}
					totalForecastsForUs.put(key,
							big.add(new BigDecimal(jine)));
				}
				// Quantities are always taken from product lines, under a key ending in "qnt".
				// Product amounts are added only when foredate is "1" (274).
				if (totalForecastsForUs.containsKey(keyqnt)) {
					big = (BigDecimal) totalForecastsForUs.get(keyqnt);
				} else {
					big = new BigDecimal(0);
				}
				totalForecastsForUs.put(keyqnt,
						big.add(new BigDecimal(quantity)));
			}
			for (String key : totalForecastsForUs.keySet()) {
				String[] keys = key.split("_");
				// When xsuserMap is given, totalForecasts keeps only the viewer's own keys and
				// those of owners that are keys of xsuserMap. When xsuserMap is null, every key is
				// kept.
				if (xsuserMap != null && !xsuserMap.containsKey(keys[0])) {
					if (!userid.equals(keys[0])) {
						continue;
					}
				}
				totalForecasts.put(key, totalForecastsForUs.get(key));
			}

			for (String key : totalForecastsForUs.keySet()) {
				String[] keys = key.split("_");
				if (xsuserMap != null && !xsuserMap.containsKey(keys[0])) {
					if (!userid.equals(keys[0])) {
						continue;
					}
				}
				totalForecasts.put(key, totalForecastsForUs.get(key));
			}
			// 计算销售经理负责的年份月份预测数据总和
			if (xsuserMap != null) {
				for (String k : xsuserMap.keySet()) {
					String newkey = null;
					for (String key : totalForecastsForUs.keySet()) {
						String[] keys = key.split("_");
						// 只累加属于xsuserMap.get(k)的人员的数据
						if ((xsuserMap.get(k)).contains(keys[0])) {
							newkey = k + "_" + keys[1];
							if (totalForecasts.containsKey(newkey)) {
								totalForecasts.put(newkey, totalForecasts
										.get(newkey).add(
												totalForecastsForUs.get(key)));
							} else {
								totalForecasts.put(newkey,
										totalForecastsForUs.get(key));
							}
						}
					}
				}
			}

			String foredatasql = " forecattype='" + foreperiod + "' ";
			String quotasql = "periodnumber>=" + startnum
					+ " and periodnumber<=" + endnum + " and userid='" + escapeSqlLiteral(userid)
					+ "' and forecasttype='" + foreperiod + "' ";

			if ("1".equals(foretype)) {// 产品预测
				if (!"".equals(cpxl)) {
					if (!"all".equals(cpxl)) {
						quotasql += " and productFamily='" + cpxlsql + "'";
					}
					foredatasql += " and productfamily='" + cpxlsql + "'";
				} else {
					quotasql += " and productFamily is null ";
					foredatasql += " and productfamily is null";
				}
			} else {
				quotasql += " and productFamily is null ";
				foredatasql += " and productfamily is null";
			}
			List<TpSysUserQuotas> quotas = getUserquotas(quotasql);

			BigDecimal closed;
			BigDecimal commit;
			BigDecimal best;
			BigDecimal pipeline;
			BigDecimal closedqnt;
			BigDecimal commitqnt;
			BigDecimal bestqnt;
			BigDecimal pipelineqnt;

			BigDecimal closed1;
			BigDecimal commit1;
			BigDecimal best1;
			BigDecimal pipeline1;
			BigDecimal closedqnt1;
			BigDecimal commitqnt1;
			BigDecimal bestqnt1;
			BigDecimal pipelineqnt1;

			List<String> forefyears = new ArrayList<String>();

			// The viewer's row goes last, so in each period the subordinates' rows come before it.
			zjxs.add(user);

			int intforeper = Integer.valueOf(foreper).intValue();
			Calendar tempqscal = Calendar.getInstance();
			tempqscal.set(Calendar.DAY_OF_MONTH, 1);
			tempqscal.set(Calendar.YEAR, Integer.valueOf(foreyear).intValue());
			tempqscal.set(Calendar.MONTH, cal.get(Calendar.MONTH));

			List<TpSysForecastdata> forecastdatas = new ArrayList<TpSysForecastdata>();
			List<TpSysForecastdata> forecastbases = new ArrayList();
			// There are foreper + 1 periods, which covers both the start period and the end
			// period.
			for (int i = 0; i < intforeper + 1; i++) {

				String tempyear = "" + tempqscal.get(Calendar.YEAR);

				String tempmonth = "" + (tempqscal.get(Calendar.MONTH) + 1);

				if (!"0".equals(foreperiod)) { // 按季度预测
					tempmonth = ForecastUtils.month2Quarterly(tempqscal
							.get(Calendar.MONTH) + 1)
							+ "";
				}

				forefyears.add(tempyear + "_" + tempmonth);

				Integer perioadnumber = Integer.valueOf(tempyear
						+ (tempmonth.length() == 1 ? "0" + tempmonth
								: tempmonth));// 期间号判断日期在范围内

				for (Map m : zjxs) {

					// castdatas holds the values the viewer saved for this subordinate, with
					// director set to that subordinate. xszjcastdatas, at 449, holds the
					// subordinate's own saved forecast, where director is null.
					String tempforedatasql = foredatasql + " and forecastor='"
							+ escapeSqlLiteral(userid) + "' " + " and director='" + escapeSqlLiteral(m.get("id"))
							+ "' " + " and perioadnumber=" + perioadnumber;

					List<TpSysForecastdata> castdatas = getForedatas(tempforedatasql);

					TpSysForecastdata cast = new TpSysForecastdata();
					cast.setForecastor(userid);
					cast.setForecastyear(tempyear);
					cast.setForecastperiod(tempmonth);
					cast.setForecattype(foreperiod);
					cast.setPerioadnumber(perioadnumber);

					cast.setCurrency(currency);
					cast.setCurrencystp(currency);
					if (userid.equals(m.get("id"))) {
						cast.setUsername(m.get("name") + " "
								+ LocalUtils.getMessage("label.forecast.forehistory.deopportunity"));// －（自身的商机）
						cast.setDqyh("1");

					} else {
						cast.setDirector((String) m.get("id"));
						cast.setUsername(m.get("name") + " (" + m.get("rolename")
								+ ")");
						if (m.get("ismanager") != null) {// 下级是经理
							cast.setIsmanager("1");
						}
					}
					forecastbases.add(cast);
					String key = m.get("id") + "_" + cast.getForecastyear()
							+ cast.getForecastperiod();
					Map<String, BigDecimal> oppdatamaps = ForecastUtils
							.getOppForecastDatas(key, totalForecasts);
					closed = (BigDecimal) oppdatamaps.get("closed");
					closedqnt = (BigDecimal) oppdatamaps.get("closedqnt");
					commit = (BigDecimal) oppdatamaps.get("commit");
					commitqnt = (BigDecimal) oppdatamaps.get("commitqnt");
					best = (BigDecimal) oppdatamaps.get("best");
					bestqnt = (BigDecimal) oppdatamaps.get("bestqnt");
					pipeline = (BigDecimal) oppdatamaps.get("pipeline");
					pipelineqnt = (BigDecimal) oppdatamaps.get("pipelineqnt");
					cast.setCloseds(closed.toString());
					cast.setClosedsqnt(closedqnt.toString());
					cast.setPipelines(pipeline.toString());
					cast.setPipelinesqnt(pipelineqnt.toString());

					String xszjforedatasql = foredatasql + " and forecastor='"
							+ escapeSqlLiteral(m.get("id")) + "' " + " and director is null "
							+ " and perioadnumber=" + perioadnumber;
					List<TpSysForecastdata> xszjcastdatas = getForedatas(xszjforedatasql);

					// For subordinates, commit and best start from totalForecasts, which includes
					// the team roll-up. Any non-empty value that the subordinate saved then
					// replaces them, converted into the company currency.
					if (!userid.equals(m.get("id"))) {
						cast.setCommitamt(commit.toString());
						cast.setCommitqnt(commitqnt.toString());
						cast.setBestcaseamt(best.toString());
						cast.setBestcaseqnt(bestqnt.toString());
					}
					boolean iscommitamt = false;
					boolean iscommitqnt = false;
					boolean isbestamt = false;
					boolean isbestqnt = false;
					if (xszjcastdatas.size() > 0) {
						if (((xszjcastdatas.get(0)).getCommitamt() != null)
								&& (!"".equals((xszjcastdatas.get(0))
										.getCommitamt()))) {
							cast.setCommitamt(bzzh(currencymap,
									(xszjcastdatas.get(0)).getCommitamt(),
									(xszjcastdatas.get(0)).getCurrency(),
									currency));
							iscommitamt = true;
						}
						if (((xszjcastdatas.get(0)).getCommitqnt() != null)
								&& (!"".equals((xszjcastdatas.get(0))
										.getCommitqnt()))) {
							cast.setCommitqnt((xszjcastdatas.get(0))
									.getCommitqnt());
							iscommitqnt = true;
						}
						if (((xszjcastdatas.get(0)).getBestcaseamt() != null)
								&& (!"".equals((xszjcastdatas.get(0))
										.getBestcaseamt()))) {
							cast.setBestcaseamt(bzzh(currencymap,
									(xszjcastdatas.get(0)).getBestcaseamt(),
									(xszjcastdatas.get(0)).getCurrency(),
									currency));
							isbestamt = true;
						}
						if (((xszjcastdatas.get(0)).getBestcaseqnt() != null)
								&& (!"".equals((xszjcastdatas.get(0))
										.getBestcaseqnt()))) {
							cast.setBestcaseqnt((xszjcastdatas.get(0))
									.getBestcaseqnt());
							isbestqnt = true;
						}
					}
					if (userid.equals(m.get("id"))) {
						cast.setCommits(commit.toString());
						cast.setCommitsqnt(commitqnt.toString());
						cast.setBests(best.toString());
						cast.setBestsqnt(bestqnt.toString());
					} else {
						Map<String, BigDecimal> results1 = null;
						Map<String, BigDecimal> results2 = null;
						Map<String, BigDecimal> results3 = null;
						Map<String, BigDecimal> results4 = null;

						// Fallbacks use totalForecastsForUs, which holds only the subordinate's
						// own opportunities. For a manager, the team's share is added through
						// drillDowns instead. Each boolean flag picks the one measure that a given
						// call computes.
						oppdatamaps = ForecastUtils.getOppForecastDatas(key,
								totalForecastsForUs);

						if ((!iscommitamt) || (!iscommitqnt) || (!isbestamt)
								|| (!isbestqnt)) {
							commit1 = (BigDecimal) oppdatamaps.get("commit");
							commitqnt1 = (BigDecimal) oppdatamaps
									.get("commitqnt");
							best1 = (BigDecimal) oppdatamaps.get("best");
							bestqnt1 = (BigDecimal) oppdatamaps.get("bestqnt");
							if (!iscommitamt) {
								cast.setCommitamt(commit1.toString());
								if ((m.get("ismanager") != null)
										&& (!"".equals(m.get("ismanager")))) {// 每个选中人的导入机会的的商机分级数据）（若选中人有下属，则将包含所有下级递归往下的数据）
									results1 = drillDowns(results1,
											(String) m.get("id"), m,
											foredatasql, perioadnumber,
											totalForecastsForUs, foreperiod,
											foredate, tempyear, tempmonth,
											currencymap, currency, true, false,
											false, false);
								}

								if (results1 != null) {
									cast.setCommitamt(new BigDecimal((String) cast
											.getCommitamt())
											.add(new BigDecimal(
													results1.get("commits") == null ? "0"
															: results1.get(
																	"commits")
																	.toString()))
											+ "");
								}

							}
							if (!iscommitqnt) {
								cast.setCommitqnt(commitqnt1.toString());
								if ((m.get("ismanager") != null)
										&& (!"".equals(m.get("ismanager")))) {
									results2 = drillDowns(results2,
											(String) m.get("id"), m,
											foredatasql, perioadnumber,
											totalForecastsForUs, foreperiod,
											foredate, tempyear, tempmonth,
											currencymap, currency, false, true,
											false, false);
								}

								if (results2 != null) {
									cast.setCommitqnt(new BigDecimal((String) cast
											.getCommitqnt())
											.add(new BigDecimal(
													results2.get("commitsqnt") == null ? "0"
															: results2.get(
																	"commitsqnt")
																	.toString()))
											+ "");
								}

							}
							if (!isbestamt) {
								cast.setBestcaseamt(best1.toString());
								if ((m.get("ismanager") != null)
										&& (!"".equals(m.get("ismanager")))) {
									results3 = drillDowns(results3,
											(String) m.get("id"), m,
											foredatasql, perioadnumber,
											totalForecastsForUs, foreperiod,
											foredate, tempyear, tempmonth,
											currencymap, currency, false,
											false, true, false);
								}

								if (results3 != null) {
									cast.setBestcaseamt(new BigDecimal((String) cast
											.getBestcaseamt())
											.add(new BigDecimal(
													results3.get("bests") == null ? "0"
															: results3.get(
																	"bests")
																	.toString()))
											+ "");
								}

							}

							if (!isbestqnt) {
								cast.setBestcaseqnt(bestqnt1.toString());
								if ((m.get("ismanager") != null)
										&& (!"".equals(m.get("ismanager")))) {
									results4 = drillDowns(results4,
											(String) m.get("id"), m,
											foredatasql, perioadnumber,
											totalForecastsForUs, foreperiod,
											foredate, tempyear, tempmonth,
											currencymap, currency, false,
											false, false, true);
								}

								if (results4 != null) {
									cast.setBestcaseqnt(new BigDecimal((String) cast
											.getBestcaseqnt())
											.add(new BigDecimal(
													results4.get("bestsqnt") == null ? "0"
															: results4.get(
																	"bestsqnt")
																	.toString()))
											+ "");
								}

							}
						}
						// Commit option "1", or no saved row at all, falls back to the
						// subordinate's value in Commitamt. Option "2" adds own opportunities and
						// drillDowns. Option "3" takes the rolled-up total. Otherwise the viewer's
						// typed amount is used and marked "true", and an empty typed amount also
						// falls back. The same scheme is repeated for commit quantity, best amount
						// and best quantity.
						boolean iscommittype1 = false;
						if ((castdatas.size() > 0)
								&& (!"1".equals((castdatas.get(0))
										.getCommitamtoption()))) {
							if ("2".equals((castdatas.get(0))
									.getCommitamtoption())) { // 导入机会的商机分级+下级数据
								commit1 = (BigDecimal) oppdatamaps.get("commit");
								cast.setCommits(commit1.toString());
								// Results from the fallback block are reused, so drillDowns runs
								// at most once per measure for each row.
								if (results1 == null) {
									results1 = drillDowns(results1,
											(String) m.get("id"), m,
											foredatasql, perioadnumber,
											totalForecastsForUs, foreperiod,
											foredate, tempyear, tempmonth,
											currencymap, currency, true, false,
											false, false);
								}
								cast.setCommits(new BigDecimal((String) cast
										.getCommits())
										.add(new BigDecimal(
												results1.get("commits") == null ? "0"
														: results1.get(
																"commits")
																.toString()))
										+ "");
							} else if ("3".equals((castdatas.get(0))
									.getCommitamtoption())) {// 取导入机会的商机分级数据（若选中人有下属，则将包含所有下级递归往下的数据）
								cast.setCommits(commit.toString());
							} else if ((castdatas.get(0).getCommitamt() != null)
									&& (!"".equals((castdatas.get(0))
											.getCommitamt()))) {// 取自己输入的数据
								cast.setCommits(this.bzzh(currencymap, (castdatas.get(0))
										.getCommitamt(), (castdatas.get(0))
										.getCurrency(), currency));
								cast.setIsrepcommits("true");
							} else {
								iscommittype1 = true;
							}
						} else {
							iscommittype1 = true;
						}
						if (iscommittype1) {// 调整类型为仅本期（及商机分级和总计的数据都是自己原始的数据）
							if (iscommitamt) {
								// "self" marks a value that came from the subordinate's own saved
								// forecast, not from opportunity data.
								cast.setIsrepcommits("self");
							}
							cast.setCommits(cast.getCommitamt());
						}
						boolean iscommitqnttype1 = false;
						if ((castdatas.size() > 0)
								&& (!"1".equals((castdatas.get(0))
										.getCommitqntoption()))) {
							if ("2".equals((castdatas.get(0))
									.getCommitqntoption())) { // 导入机会的商机分级+下级数据
								commitqnt1 = (BigDecimal) oppdatamaps
										.get("commitqnt");
								cast.setCommitsqnt(commitqnt1.toString());
								if (results2 == null) {
									results2 = drillDowns(results2,
											(String) m.get("id"), m,
											foredatasql, perioadnumber,
											totalForecastsForUs, foreperiod,
											foredate, tempyear, tempmonth,
											currencymap, currency, false, true,
											false, false);
								}
								cast.setCommitsqnt(new BigDecimal((String) cast
										.getCommitsqnt())
										.add(new BigDecimal(
												results2.get("commitsqnt") == null ? "0"
														: results2.get(
																"commitsqnt")
																.toString()))
										+ "");

							} else if ("3".equals((castdatas.get(0))
									.getCommitqntoption())) {// 取导入机会的商机分级数据（若选中人有下属，则将包含所有下级递归往下的数据）
								cast.setCommitsqnt(commitqnt.toString());
							} else if ((castdatas.get(0).getCommitqnt() != null)
									&& (!"".equals((castdatas.get(0))
											.getCommitqnt()))) {// 取自己输入的数据
								cast.setCommitsqnt((castdatas.get(0))
										.getCommitqnt());
								cast.setIsrepcommitsqnt("true");
							} else {
								iscommitqnttype1 = true;
							}
						} else {
							iscommitqnttype1 = true;
						}
						if (iscommitqnttype1) {// 调整类型为仅本期（及商机分级和总计的数据都是自己原始的数据）
							if (iscommitqnt) {
								cast.setIsrepcommitsqnt("self");
							}
							cast.setCommitsqnt(cast.getCommitqnt());
						}
						boolean isbesttype1 = false;
						if ((castdatas.size() > 0)
								&& (!"1".equals((castdatas.get(0))
										.getBestcaseamtoption()))) {
							if ("2".equals((castdatas.get(0))
									.getBestcaseamtoption())) { // 导入机会的商机分级+下级数据
								best1 = (BigDecimal) oppdatamaps.get("best");
								cast.setBests(best1.toString());
								if (results3 == null) {
									results3 = drillDowns(results3,
											(String) m.get("id"), m,
											foredatasql, perioadnumber,
											totalForecastsForUs, foreperiod,
											foredate, tempyear, tempmonth,
											currencymap, currency, false,
											false, true, false);
								}
								cast.setBests(new BigDecimal((String) cast
										.getBests())
										.add(new BigDecimal(
												results3.get("bests") == null ? "0"
														: results3.get("bests")
																.toString()))
										+ "");
							} else if ("3".equals((castdatas.get(0))
									.getBestcaseamtoption())) {// 取导入机会的商机分级数据（若选中人有下属，则将包含所有下级递归往下的数据）
								cast.setBests(best.toString());
							} else if ((castdatas.get(0).getBestcaseamt() != null)
									&& (!"".equals((castdatas.get(0))
											.getBestcaseamt()))) {// 取自己输入的数据
								cast.setBests(this.bzzh(currencymap, (castdatas.get(0))
										.getBestcaseamt(), (castdatas.get(0))
										.getCurrency(), currency));
								cast.setIsrepbests("true");
							} else {
								isbesttype1 = true;
							}
						} else {
							isbesttype1 = true;
						}
						if (isbesttype1) {// 调整类型为仅本期（及商机分级和总计的数据都是自己原始的数据）
							if (isbestamt) {
								cast.setIsrepbests("self");
							}
							cast.setBests(cast.getBestcaseamt());
						}
						boolean isbestqnttype1 = false;
						if ((castdatas.size() > 0)
								&& (!"1".equals((castdatas.get(0))
										.getBestcaseqntoption()))) {
							if ("2".equals((castdatas.get(0))
									.getBestcaseqntoption())) { // 导入机会的商机分级+下级数据
								bestqnt1 = (BigDecimal) oppdatamaps
										.get("bestqnt");
								cast.setBestsqnt(bestqnt1.toString());
								if (results4 == null) {
									results4 = drillDowns(results4,
											(String) m.get("id"), m,
											foredatasql, perioadnumber,
											totalForecastsForUs, foreperiod,
											foredate, tempyear, tempmonth,
											currencymap, currency, false,
											false, false, true);
								}
								cast.setBestsqnt(new BigDecimal((String) cast
										.getBestsqnt())
										.add(new BigDecimal(
												results4.get("bestsqnt") == null ? "0"
														: results4.get(
																"bestsqnt")
																.toString()))
										+ "");
							} else if ("3".equals((castdatas.get(0))
									.getBestcaseqntoption())) {// 取导入机会的商机分级数据（若选中人有下属，则将包含所有下级递归往下的数据）
								cast.setBestsqnt(bestqnt.toString());
							} else if ((castdatas.get(0).getBestcaseqnt() != null)
									&& (!"".equals((castdatas.get(0))
											.getBestcaseqnt()))) {
								cast.setBestsqnt(castdatas.get(0)
										.getBestcaseqnt());
								cast.setIsrepbestsqnt("true");
							} else {
								isbestqnttype1 = true;
							}
						} else {
							isbestqnttype1 = true;
						}
						if (isbestqnttype1) {// 调整类型为仅本期
							if (isbestqnt) {
								cast.setIsrepbestsqnt("self");
							}
							cast.setBestsqnt(cast.getBestcaseqnt());
						}
					}
				}
				// Both branches keep day 1, so stepping by 1 or 3 months never skips a month.
				if ("0".equals(foreperiod)) { // 按月预测
					tempqscal.add(Calendar.MONTH, 1);
				} else { // 按季度预测
					tempqscal.add(Calendar.MONTH, 3);
				}
			}

			// The first quota with the same year and period wins. A quota without a currency is
			// given the company currency here, which also changes the quota object itself.
			for (TpSysForecastdata ca : forecastbases) {
				for (TpSysUserQuotas tq : quotas) {
					if ((ca.getForecastyear().equals(tq.getForecastyear()))
							&& (ca.getForecastperiod().equals(tq
									.getForecastperiod()))) {
						if ((tq.getCurrency() == null)
								|| ("".equals(tq.getCurrency()))) {
							tq.setCurrency(currency);
						}
						ca.setQuotaqnt(tq.getQuantity());
						ca.setQuotas(bzzh(currencymap, tq.getRevenue(),
								tq.getCurrency(), currency));
						break;
					}
				}
			}

			TpSysForecastdata totaldata = new TpSysForecastdata();
			totaldata.setCurrency(currency);
			totaldata.setCurrencystp(currency);
			BigDecimal quatos = new BigDecimal(0);
			BigDecimal tclosed = new BigDecimal(0);
			BigDecimal tcommit = new BigDecimal(0);

			BigDecimal tbest = new BigDecimal(0);
			BigDecimal tpipeline = new BigDecimal(0);

			BigDecimal quatosqnt = new BigDecimal(0);
			BigDecimal tclosedqnt = new BigDecimal(0);
			BigDecimal tcommitqnt = new BigDecimal(0);

			BigDecimal tbestqnt = new BigDecimal(0);
			BigDecimal tpipelineqnt = new BigDecimal(0);

			List<Map> foredatas = new ArrayList<Map>();
			for (String ny : forefyears) {
				String[] nyarry = ny.split("_");
				String nf = nyarry[0];
				String yf = nyarry[1];
				Map nm = new HashMap();
				nm.put("year", nf);
				nm.put("month", yf);
				List<TpSysForecastdata> calist = new ArrayList<TpSysForecastdata>();
				TpSysForecastdata subtotle = new TpSysForecastdata();
				subtotle.setForecastor(userid);
				subtotle.setUsername("subtotal");// 小计
				TpSysForecastdata tzhsubtotle = null;
				TpSysForecastdata tzhsubtotle1 = null;
				for (TpSysForecastdata ca : forecastbases) {
					if ((nf.equals(ca.getForecastyear()))
							&& (yf.equals(ca.getForecastperiod()))) {
						// Every row of a period received the same quota at 818, so assigning it
						// rather than adding gives that period's quota once.
						subtotle.setQuotas(ca.getQuotas());
						subtotle.setQuotaqnt(ca.getQuotaqnt());
						subtotle.setCurrency(ca.getCurrency());
						subtotle.setCurrencystp(ca.getCurrencystp());
						subtotle.setCloseds(ForecastUtils.splusjine(
								subtotle.getCloseds(), ca.getCloseds()));
						subtotle.setClosedsqnt(ForecastUtils.splusjine(
								subtotle.getClosedsqnt(), ca.getClosedsqnt()));
						subtotle.setCommits(ForecastUtils.splusjine(
								subtotle.getCommits(), ca.getCommits()));
						subtotle.setCommitsqnt(ForecastUtils.splusjine(
								subtotle.getCommitsqnt(), ca.getCommitsqnt()));
						subtotle.setBests(ForecastUtils.splusjine(
								subtotle.getBests(), ca.getBests()));
						subtotle.setBestsqnt(ForecastUtils.splusjine(
								subtotle.getBestsqnt(), ca.getBestsqnt()));

						subtotle.setPipelines(ForecastUtils.splusjine(
								subtotle.getPipelines(), ca.getPipelines()));
						subtotle.setPipelinesqnt(ForecastUtils.splusjine(
								subtotle.getPipelinesqnt(),
								ca.getPipelinesqnt()));

						// The viewer's own row has no director. It is kept out of the commit and
						// best sums, and its saved values replace those sums in the adjusted
						// subtotal at 914.
						if ((userid.equals(ca.getForecastor()))
								&& (ca.getDirector() == null)) {
							tzhsubtotle1 = ca;
						} else {
							subtotle.setCommitamt(ForecastUtils.splusjine(
									subtotle.getCommitamt(), ca.getCommitamt()));
							subtotle.setCommitqnt(ForecastUtils.splusjine(
									subtotle.getCommitqnt(), ca.getCommitqnt()));
							subtotle.setBestcaseamt(ForecastUtils.splusjine(
									subtotle.getBestcaseamt(),
									ca.getBestcaseamt()));
							subtotle.setBestcaseqnt(ForecastUtils.splusjine(
									subtotle.getBestcaseqnt(),
									ca.getBestcaseqnt()));
						}

						calist.add(ca);
					}
				}
				calist.add(subtotle);
				tzhsubtotle = cloneForeCastData(subtotle);
				tzhsubtotle.setUsername("tzsubtotal");// 调整后的小计
				if (tzhsubtotle1 != null) {
					if ((tzhsubtotle1.getCommitamt() != null)
							&& (!"".equals(tzhsubtotle1.getCommitamt()))) {
						tzhsubtotle.setCommits(tzhsubtotle1.getCommitamt());
						tzhsubtotle.setIsrepcommits("true");
					}
					if ((tzhsubtotle1.getCommitqnt() != null)
							&& (!"".equals(tzhsubtotle1.getCommitqnt()))) {
						tzhsubtotle.setCommitsqnt(tzhsubtotle1.getCommitqnt());
						tzhsubtotle.setIsrepcommitsqnt("true");
					}
					if ((tzhsubtotle1.getBestcaseamt() != null)
							&& (!"".equals(tzhsubtotle1.getBestcaseamt()))) {
						tzhsubtotle.setBests(tzhsubtotle1.getBestcaseamt());
						tzhsubtotle.setIsrepbests("true");
					}
					if ((tzhsubtotle1.getBestcaseqnt() != null)
							&& (!"".equals(tzhsubtotle1.getBestcaseqnt()))) {
						tzhsubtotle.setBestsqnt(tzhsubtotle1.getBestcaseqnt());
						tzhsubtotle.setIsrepbestsqnt("true");
					}
				}
				tzhsubtotle.setForecattype(foreperiod);
				tzhsubtotle.setForecastyear(nf);
				tzhsubtotle.setForecastperiod(yf);
				tzhsubtotle.setForecastor(userid);
				tzhsubtotle.setDirector(userid);
				tzhsubtotle.setProductfamily(cpxl);
				// Totals are summed from the adjusted subtotal before any formatting runs on it.
				quatos = quatos
						.add(ForecastUtils.toBigNumbers(tzhsubtotle.getQuotas()));
				tclosed = tclosed.add(ForecastUtils.toBigNumbers(tzhsubtotle
						.getCloseds()));
				tcommit = tcommit.add(ForecastUtils.toBigNumbers(tzhsubtotle
						.getCommits()));
				tbest = tbest.add(ForecastUtils.toBigNumbers(tzhsubtotle
						.getBests()));
				tpipeline = tpipeline.add(ForecastUtils.toBigNumbers(tzhsubtotle
						.getPipelines()));

				quatosqnt = quatosqnt.add(ForecastUtils
						.toBigNumbers(tzhsubtotle.getQuotaqnt()));
				tclosedqnt = tclosedqnt.add(ForecastUtils
						.toBigNumbers(tzhsubtotle.getClosedsqnt()));
				tcommitqnt = tcommitqnt.add(ForecastUtils
						.toBigNumbers(tzhsubtotle.getCommitqnt()));
				tbestqnt = tbestqnt.add(ForecastUtils.toBigNumbers(tzhsubtotle
						.getBestsqnt()));
				tpipelineqnt = tpipelineqnt.add(ForecastUtils
						.toBigNumbers(tzhsubtotle.getPipelinesqnt()));
				// The copy in forecastdatas is formatted with foredis, while the rows in calist
				// are formatted with "0". Cloning keeps the two formats apart.
				TpSysForecastdata tpsd = cloneForeCastData(tzhsubtotle);
				ForecastUtils.formatForecast(tpsd, foredis, tpsd
						.getCurrencystp());
				forecastdatas.add(tpsd);

				calist.add(tzhsubtotle);
				for (TpSysForecastdata ca : calist) {
					ForecastUtils.formatForecast(ca, "0", ca.getCurrencystp());
				}
				nm.put("calist", calist);
				foredatas.add(nm);
			}

			totaldata.setCurrency(currency);
			totaldata.setQuotas(quatos.toString());
			totaldata.setCloseds(tclosed.toString());
			totaldata.setCommits(tcommit.toString());
			totaldata.setBests(tbest.toString());

			totaldata.setPipelines(tpipeline.toString());

			totaldata.setQuotaqnt(quatosqnt.toString());
			totaldata.setClosedsqnt(tclosedqnt.toString());
			totaldata.setCommitsqnt(tcommitqnt.toString());
			totaldata.setBestsqnt(tbestqnt.toString());

			totaldata.setPipelinesqnt(tpipelineqnt.toString());
			ForecastUtils.formatForecast(totaldata, foredis, currency);

			initOptions(sr, ui, foreperiod, foreyear, isrevenue, isquantity,
					foretype, "1");
			sr.put("foreyear", foreyear);
			sr.put("foremon", foremon);
			sr.put("endyear", endyear);
			sr.put("endmonth", endmonth);
			sr.put("forenum", forenum);
			sr.put("foreper", foreper);
			sr.put("cpxl", cpxl);
			sr.put("forecastdatas", forecastdatas);
			sr.put("foredatas", foredatas);
			sr.put("totaldata", totaldata);// 合计
			sr.put("ismanager", "1");
			// Saved views are loaded only when the view tab is selected.
			if ("1".equals(selectab)) {
				this.queryViews(sr);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			CCLog.wSystemErrorLog(userInfo, "预测-经理预测功能出错", ex);
		}
		return sr;
	}

	/**
	 * 转义单引号，用于拼接SQL字符串常量
	 */
	private static String escapeSqlLiteral(Object value) {
		// A null value becomes the text "null". Doubling each single quote keeps the value inside
		// one SQL string literal.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * 这个有递归下钻。
	 * 汇总每一个下级员工/首席销售的预测
	 * @param results 用来累加计算的map，递归时共用，为null时新建
	 * @param zjxsid 主管主键或者首席销售主键
	 * @param manager 当前主管
	 * @param foredatasql 预测数据查询条件
	 * @param forecastyear 预测周期年
	 * @param forecastperiod 预测周期
	 * @return 累加后的commits、commitsqnt、bests、bestsqnt
	 */
	public Map<String, BigDecimal> drillDowns(Map<String, BigDecimal> results,String zjxsid,Map manager,String foredatasql,Integer perioadnumber,
			Map<String, BigDecimal> totalForecastsForUs1,String foreperiod,String foredate,String forecastyear,String forecastperiod
			,Map currencymap,String currency,boolean iscommited,boolean iscommitqnted,boolean isbested,boolean isbestqnted) throws Exception {
		
		String zjxsql = new StringBuilder(" select (select userid from tp_sys_forecastmanager t1 where t1.userid=u.id) as ismanager,  u.id,u.name ,r1.roleid,r1.rolename,r1.userid "
		   + " from tp_sys_user u "
		   + " join ( select  r0.roleid,r0.rolename,t.userid from tp_sys_role r0 left  join tp_sys_forecastmanager t on t.roleid = r0.roleid where r0.gap='1' and r0.parentrole_id='")
		   .append(manager.get("roleid")).append("' ")
		   .append(" and r0.roleid!='").append(manager.get("roleid")).append("') r1 on u.role = r1.roleid")
		   .append(" and u.isforecast='true' order by rolename ").toString();//获取下级数据
		List<Map> zjxs = queryBySQL(zjxsql);
		if(results == null){ results = new HashMap<>(); }
		
		if(zjxs.size() == 0){ return results; }
		
		BigDecimal closed = null; BigDecimal commit = null; BigDecimal best = null; BigDecimal pipeline = null;
		BigDecimal closedqnt = null; BigDecimal commitqnt = null; BigDecimal bestqnt = null; BigDecimal pipelineqnt = null;
		BigDecimal closed1 = null; BigDecimal commit1 = null; BigDecimal best1 = null; BigDecimal pipeline1 = null;
		BigDecimal closedqnt1 = null; BigDecimal commitqnt1 = null; BigDecimal bestqnt1 = null; BigDecimal pipelineqnt1 = null;
		
		for(Map m : zjxs) {
			//首先获取那个用户的预测,注意过滤director的字段
			String tempforedatasql = new StringBuilder(String.valueOf(foredatasql)).append(" and forecastor='").append(manager.get("id")).append("' ")
					.append(" and director='").append(m.get("id")).append("' ")
					.append(" and perioadnumber=").append(perioadnumber)
					.toString();
			List<TpSysForecastdata> castdatas = this.getForedatas(tempforedatasql);
			Map cast = new HashMap();
			cast.put("userid", (String)m.get("id"));
			cast.put("currency", currency);
			Map<String, Set<String>> xsuserMap = new HashMap<>();//存放上级forecastor以及是该上级下面的需要过滤的id set
			Set<String> rolesets = new HashSet<>();
			//如果是管的话 先获取所有下级
			if(m.get("ismanager") != null && !"".equals(m.get("ismanager"))) {
				String rolesql = new StringBuilder("select u.id from tp_sys_role r0 left join tp_sys_user u on r0.roleid=u.role "
						+ "where u.isforecast='true' and r0.parentrole_id='").append(m.get("roleid")).append("'  and r0.roleid!='").append(m.get("roleid")).append("' ").toString();
				List<Map> templeroles = queryBySQL(rolesql);
				
				for(Map t : templeroles) {
					rolesets.add((String)t.get("id"));
				}
				xsuserMap.put((String)m.get("id"), rolesets);
			}else {
				xsuserMap.put((String)m.get("id"), rolesets);
			} 
			
			String userid = (String)m.get("id");
			Map<String, BigDecimal> totalForecastsForUs = new HashMap<>();
			Map<String, BigDecimal> totalForecasts = new HashMap<>();
			//先取出该用户自己的预测金额
			for(String key:totalForecastsForUs1.keySet()) {
				String[] keys = key.split("_");
				//该key是自己创建的或者对他人创建的进行是否需要过滤判断创建人是否相同
				if((xsuserMap!=null && xsuserMap.containsKey(keys[0])) || userid.equals(keys[0])) {
					totalForecasts.put(key, totalForecastsForUs1.get(key));
					totalForecastsForUs.put(key, totalForecastsForUs1.get(key));//过滤自己创建的
				}
			}
			//把下级的预测金额按周期累加到上级名下
			if(xsuserMap!=null) {
				for(String k : xsuserMap.keySet()) {
					String newkey = null;
					for(String key : totalForecastsForUs1.keySet()) {
						String[] keys = key.split("_");
						if(xsuserMap.get(k).contains(keys[0])){
							newkey = k+"_"+keys[1];
							if(totalForecasts.containsKey(newkey)){//如果有再相加
								totalForecasts.put(newkey,totalForecasts.get(newkey).add(totalForecastsForUs1.get(key)));
							}else{//如果没有这个key在设置
								totalForecasts.put(newkey,totalForecastsForUs1.get(key));
							}
						}
					}
				}
			}
			String key = m.get("id") + "_" + forecastyear + forecastperiod;
			
			Map<String,BigDecimal> oppdatamaps = ForecastUtils.getOppForecastDatas(key, totalForecasts);
			commit = oppdatamaps.get("commit"); commitqnt = oppdatamaps.get("commitqnt");
			best = oppdatamaps.get("best"); bestqnt = oppdatamaps.get("bestqnt");
			
			oppdatamaps = ForecastUtils.getOppForecastDatas(key, totalForecastsForUs);//只用该用户自己的预测数据
			String xszjforedatasql = new StringBuilder(String.valueOf(foredatasql)).append(" and forecastor='").append(m.get("id")).append("' ")
					.append(" and director is null ")//直接下级,directorid为null
					.append(" and perioadnumber=").append(perioadnumber)
					.toString();
			List<TpSysForecastdata> xszjcastdatas = null;//查询一次就OK了，后面如果要用预测就不用查了
			boolean isdrill = false;//是否下钻过的标识
			
			if(iscommited) {//commit
				boolean iscommittype1 = false;
				if(castdatas.size() > 0 && !"1".equals(castdatas.get(0).getCommitamtoption())) {//有预测并且不是全选0
					if("2".equals(castdatas.get(0).getCommitamtoption())) {//全件下卷  
						//根据他的下级成员生成结果数据,可以设置一个标识，避免重复下钻
						commit1 = oppdatamaps.get("commit");
						cast.put("commits", commit1.toString());
						//下钻下级
						if(!isdrill) {
							this.drillDowns(results, (String)m.get("id"), m, foredatasql, perioadnumber, totalForecastsForUs1, foreperiod, foredate, forecastyear, forecastperiod,currencymap,currency, true, true, true, true);
							isdrill = true;
						}
					}else if("3".equals(castdatas.get(0).getCommitamtoption())) {//使用主管调整金额
						cast.put("commits", commit.toString());//主管或者首席销售的真的commit金额
					}else {//直接下级上钻
						if(castdatas.get(0).getCommitamt()!=null && !"".equals(castdatas.get(0).getCommitamt())) {
							cast.put("commits", bzzh(currencymap,castdatas.get(0).getCommitamt(),castdatas.get(0).getCurrency(),currency));
						}else {
							iscommittype1 = true;//预测金额为空，走下钻逻辑
						}
					}
				}else {//预测为空或者全选0
					//这里逻辑和预测值等于空的时候需要合并
					iscommittype1 = true;
				}
				
				if(iscommittype1) {//预测金额为空，走下钻逻辑
					//首先看他有没有直接下级直接填写的 如果没有再下钻
					//否则，下钻(根据下级预测，下级如果有预测金额则直接获取并计算，否则下钻)
					if(xszjcastdatas == null) { xszjcastdatas = this.getForedatas(xszjforedatasql);}	
					boolean iscommitamt = false;
					if(xszjcastdatas.size() > 0 && xszjcastdatas.get(0).getCommitamt()!=null && !"".equals(xszjcastdatas.get(0).getCommitamt())) {
						cast.put("commits", bzzh(currencymap,xszjcastdatas.get(0).getCommitamt(),xszjcastdatas.get(0).getCurrency(),currency));
						iscommitamt = true;
					}
					if(!iscommitamt) {//如果直接下级没有预测那么进入下钻逻辑
						//根据他的下级成员生成结果数据,可以设置一个标识，避免重复下钻
						commit1 = oppdatamaps.get("commit");
						cast.put("commits", commit1.toString());
						//如果是管的话下钻下级
						if(m.get("ismanager")!=null && !"".equals(m.get("ismanager")) && !isdrill) {
							this.drillDowns(results, (String)m.get("id"), m, foredatasql, perioadnumber, totalForecastsForUs1, foreperiod, foredate, forecastyear, forecastperiod,currencymap,currency,iscommited,iscommitqnted,isbested,isbestqnted);
							isdrill = true;
						}
					}
				}
			}
			if(iscommitqnted) {//commitqnt
				boolean iscommitqnttype1 = false;
				if(castdatas.size() > 0 && !"1".equals(castdatas.get(0).getCommitqntoption())) {//有预测并且不是全选0
					if("2".equals(castdatas.get(0).getCommitqntoption())) {//全件下卷  
						//根据他的下级成员生成结果数据,可以设置一个标识，避免重复下钻
						commitqnt1 = oppdatamaps.get("commitqnt");
						cast.put("commitsqnt", commitqnt1.toString());
						//下钻下级
						if(!isdrill) {
							this.drillDowns(results, (String)m.get("id"), m, foredatasql, perioadnumber, totalForecastsForUs1, foreperiod, foredate, forecastyear, forecastperiod,currencymap,currency, true, true, true, true);
							isdrill = true;
						}
					}else if("3".equals(castdatas.get(0).getCommitqntoption())) {//使用主管调整金额
						cast.put("commitsqnt", commitqnt.toString());
					}else {//直接下级上钻
						if(castdatas.get(0).getCommitqnt()!=null && !"".equals(castdatas.get(0).getCommitqnt())) {
							cast.put("commitsqnt", castdatas.get(0).getCommitqnt());
						}else {
							iscommitqnttype1 = true;//预测qnt为空，走下钻逻辑
						}
					}
				}else {//预测为空或者全选0
					//这里逻辑和预测值等于空的时候需要合并
					iscommitqnttype1 = true;
				}
				
				if(iscommitqnttype1) {//预测qnt为空，走下钻逻辑
					//首先看他有没有直接下级直接填写的 如果没有再下钻
					//否则，下钻(根据下级预测，下级如果有预测金额则直接获取并计算，否则下钻)
					if(xszjcastdatas == null) {xszjcastdatas = this.getForedatas(xszjforedatasql);}
					boolean iscommitqnt = false;
					if(xszjcastdatas.size() > 0 && xszjcastdatas.get(0).getCommitqnt()!=null && !"".equals(xszjcastdatas.get(0).getCommitqnt())) {
						cast.put("commitsqnt", xszjcastdatas.get(0).getCommitqnt());
						iscommitqnt = true;
					}
					if(!iscommitqnt) {//如果直接下级没有预测那么进入下钻逻辑
						//根据他的下级成员生成结果数据,可以设置一个标识，避免重复下钻
						commitqnt1 = oppdatamaps.get("commitqnt");
						cast.put("commitsqnt", commitqnt1.toString());
						//如果是管的话下钻下级
						if(m.get("ismanager")!=null && !"".equals(m.get("ismanager")) && !isdrill) {
							this.drillDowns(results, (String)m.get("id"), m, foredatasql, perioadnumber, totalForecastsForUs1, foreperiod, foredate, forecastyear, forecastperiod,currencymap,currency,iscommited, iscommitqnted, isbested, isbestqnted);
							isdrill = true;
						}
					}
				}
			}
			if(isbested) {//best
				boolean isbesttype1 = false;
				if(castdatas.size() > 0 && !"1".equals(castdatas.get(0).getBestcaseamtoption())) {//有预测并且不是全选0
					if("2".equals(castdatas.get(0).getBestcaseamtoption())) {//全件下卷  
						//根据他的下级成员生成结果数据,可以设置一个标识，避免重复下钻
						best1 = oppdatamaps.get("best");
						cast.put("bests", best1.toString());
						//下钻下级
						if(!isdrill) {
							this.drillDowns(results, (String)m.get("id"), m, foredatasql, perioadnumber, totalForecastsForUs1, foreperiod, foredate, forecastyear, forecastperiod,currencymap,currency,iscommited, iscommitqnted, isbested, isbestqnted);
							isdrill = true;
						}
					}else if("3".equals(castdatas.get(0).getBestcaseamtoption())) {//使用主管调整金额
						cast.put("bests", best.toString());
					}else {//直接下级上钻
						if(castdatas.get(0).getBestcaseamt()!=null && !"".equals(castdatas.get(0).getBestcaseamt())) {
							cast.put("bests", bzzh(currencymap,castdatas.get(0).getBestcaseamt(),castdatas.get(0).getCurrency(),currency));
						}else {
							isbesttype1 = true;//预测金额为空，走下钻逻辑
						}
					}
				}else {//预测为空或者全选0
					//这里逻辑和预测值等于空的时候需要合并
					isbesttype1 = true;
				}
				
				if(isbesttype1) {//预测金额为空，走下钻逻辑
					//首先看他有没有直接下级直接填写的 如果没有再下钻
					//否则，下钻(根据下级预测，下级如果有预测金额则直接获取并计算，否则下钻)
					if(xszjcastdatas == null) {xszjcastdatas = this.getForedatas(xszjforedatasql);}
					boolean isbestamt = false;
					if(xszjcastdatas.size() > 0 && xszjcastdatas.get(0).getBestcaseamt()!=null && !"".equals(xszjcastdatas.get(0).getBestcaseamt())) {
						cast.put("bests",bzzh(currencymap,xszjcastdatas.get(0).getBestcaseamt(),xszjcastdatas.get(0).getCurrency(),currency));
						isbestamt = true;
					}
					if(!isbestamt) {//如果直接下级没有预测那么进入下钻逻辑
						//根据他的下级成员生成结果数据,可以设置一个标识，避免重复下钻
						best1 = oppdatamaps.get("best");
						cast.put("bests", best1.toString());
						//如果是管的话下钻下级
						if(m.get("ismanager")!=null && !"".equals(m.get("ismanager")) && !isdrill) {
							this.drillDowns(results, (String)m.get("id"), m, foredatasql, perioadnumber, totalForecastsForUs1, foreperiod, foredate, forecastyear, forecastperiod,currencymap,currency,iscommited, iscommitqnted, isbested, isbestqnted);
							isdrill = true;
						}
					}
				}
			}
			if(isbestqnted) {//bestqnt
				boolean isbestqnttype1 = false;
				if(castdatas.size() > 0 && !"1".equals(castdatas.get(0).getBestcaseqntoption())) {//有预测并且不是全选0
					if("2".equals(castdatas.get(0).getBestcaseqntoption())) {//全件下卷  
						//根据他的下级成员生成结果数据,可以设置一个标识，避免重复下钻
						bestqnt1 = oppdatamaps.get("bestqnt");
						cast.put("bestsqnt", bestqnt1.toString());
						//下钻下级
						if(!isdrill) {
							this.drillDowns(results, (String)m.get("id"), m, foredatasql, perioadnumber, totalForecastsForUs1, foreperiod, foredate, forecastyear, forecastperiod,currencymap,currency,iscommited, iscommitqnted, isbested, isbestqnted);
							isdrill = true;
						}
					}else if("3".equals(castdatas.get(0).getBestcaseqntoption())) {//使用主管调整金额
						cast.put("bestsqnt", bestqnt.toString());
					}else {//直接下级上钻
						if(castdatas.get(0).getBestcaseqnt()!=null && !"".equals(castdatas.get(0).getBestcaseqnt())) {
							cast.put("bestsqnt", castdatas.get(0).getBestcaseqnt());
						}else {
							isbestqnttype1 = true;//预测qnt为空，走下钻逻辑
						}
					}
				}else {//预测为空或者全选0
					//这里逻辑和预测值等于空的时候需要合并
					isbestqnttype1 = true;
				}
				
				if(isbestqnttype1) {//预测qnt为空，走下钻逻辑
					//首先看他有没有直接下级直接填写的 如果没有再下钻
					//否则，下钻(根据下级预测，下级如果有预测金额则直接获取并计算，否则下钻)
					if(xszjcastdatas == null) {xszjcastdatas = this.getForedatas(xszjforedatasql);}
					boolean isbestqnt = false;
					if(xszjcastdatas.size() > 0 && xszjcastdatas.get(0).getBestcaseqnt()!=null && !"".equals(xszjcastdatas.get(0).getBestcaseqnt())) {
						cast.put("bestsqnt",xszjcastdatas.get(0).getBestcaseqnt());
						isbestqnt = true;
					}
					if(!isbestqnt) {//如果直接下级没有预测那么进入下钻逻辑
						//根据他的下级成员生成结果数据,可以设置一个标识，避免重复下钻
						bestqnt1 = oppdatamaps.get("bestqnt");
						cast.put("bestsqnt", bestqnt1.toString());
						//如果是管的话下钻下级
						if(m.get("ismanager")!=null && !"".equals(m.get("ismanager")) && !isdrill) {
							this.drillDowns(results, (String)m.get("id"), m, foredatasql, perioadnumber, totalForecastsForUs1, foreperiod, foredate, forecastyear, forecastperiod,currencymap,currency,iscommited, iscommitqnted, isbested, isbestqnted);
							isdrill = true;
						}
					}
				}
			}
			

			//对于results的操作统一放到最后
			BigDecimal bigcommits = new BigDecimal(0);
			if(cast.get("commits")!=null && !"".equals(cast.get("commits"))) {
				bigcommits = new BigDecimal((String)cast.get("commits"));
			}
			if(results.containsKey("commits")) {
				bigcommits = bigcommits.add(results.get("commits"));
			}
			results.put("commits", bigcommits);
			
			BigDecimal bigcommitsqnt = new BigDecimal(0);
			if(cast.get("commitsqnt")!=null && !"".equals(cast.get("commitsqnt"))) {
				bigcommitsqnt = new BigDecimal((String)cast.get("commitsqnt"));
			}
			if(results.containsKey("commitsqnt")) {
				bigcommitsqnt = bigcommitsqnt.add(results.get("commitsqnt"));
			}
			results.put("commitsqnt", bigcommitsqnt);
			
			BigDecimal bigbests = new BigDecimal(0);
			if(cast.get("bests")!=null && !"".equals(cast.get("bests"))) {
				bigbests = new BigDecimal((String)cast.get("bests"));
			}
			if(results.containsKey("bests")) {
				bigbests = bigbests.add(results.get("bests"));
			}
			results.put("bests", bigbests);
			
			BigDecimal bigbestsqnt = new BigDecimal(0);
			if(cast.get("bestsqnt")!=null && !"".equals(cast.get("bestsqnt"))) {
				bigbestsqnt = new BigDecimal((String)cast.get("bestsqnt"));
			}
			if(results.containsKey("bestsqnt")) {
				bigbestsqnt = bigbestsqnt.add(results.get("bestsqnt"));
			}
			results.put("bestsqnt", bigbestsqnt);
			
		}
		
		return results;
	}

	public ServiceResult editTotalmNew(ValueSet vs, ServiceResult sr) {
		try {
			String userid = (String) vs.get("userid");
			String director = (String) vs.get("director");
			Map nmap = this.queryManager(director);
			Map manager = (Map) nmap.get("manager");
			String ownersql = (String) nmap.get("usersql");
			List<Map> zjxs = (List<Map>) nmap.get("zjxs");
			Map<String, Set<String>> xsuserMap = (Map<String, Set<String>>) nmap.get("xsuserMap");
			String forenum = "2";
			String foreyear = (String) vs.get("foreyear");
			String foremon = (String) vs.get("foremon");
			String foreper = (String) vs.get("foreper");
			String foredis = (String) vs.get("foredis");
			String totalType = (String) vs.get("totalType");
			String foreperiod = (String) vs.get("foreperiod");
			String foretype = "0";
			String foredate = "0";
			String cpxl = (String) vs.get("cpxl");
			// 查询预测设置
			MongoDBService dbService = new MongoDBService();
			List<DBObject> dbobjs = dbService.query("UNCONFIG", "ForeCastSettings",
					new BasicDBObject("orgId", vs.getUserInfo().getOrgId()));
			if (dbobjs.size() > 0) {
				DBObject obj = dbobjs.get(0);
				String isrevenue = (String) obj.get("forecastRevenue");
				String isquantity = (String) obj.get("forecastQuantity");
				// 0:预测金额 1:预测数量 2:二者皆有
				if ("true".equals(isquantity) && !"true".equals(isrevenue)) {
					forenum = "1";
				} else if (!"true".equals(isquantity) && "true".equals(isrevenue)) {
					forenum = "0";
				}
				// 预测周期：forecastPeriod
				// 周期数 0:按月 1:按季度
				String foreperiod1 = (String) obj.get("forecastPeriod");
				if ("0".equals(foreperiod) && !foreperiod1.equals(foreperiod)) {
					// 按月预测
					foremon = ForecastUtils.month2Quarterly(Integer.valueOf(foremon)) + "";
					foreperiod = "1";
				} else if ("1".equals(foreperiod) && !foreperiod1.equals(foreperiod)) {
					// 按季度预测
					foremon = ForecastUtils.quarter2Month(Integer.valueOf(foremon)) + "";
					foreperiod = "0";

				}
				foredate = (String) obj.get("forecastDate");
				foretype = (String) obj.get("forecastType");
			}

			// 我的预测要过滤掉下级的数据
			String forecastorsql = " and forecastor='" + sqlLiteral(userid) + "' and director='" + sqlLiteral(director) + "'";
			boolean ismyself = false;
			if (director.equals(userid)) {
				forecastorsql = " and forecastor='" + sqlLiteral(userid) + "' and director is null ";
				ismyself = true;
			}
			String castdatasql = "forecattype='" + sqlLiteral(foreperiod) + "' " + " and forecastyear='" + sqlLiteral(foreyear)
					+ "' and forecastperiod='" + sqlLiteral(foremon) + "' " + forecastorsql;
			if ("1".equals(foretype)) {
				if (!"".equals(cpxl)) {
					castdatasql += " and productfamily='" + sqlLiteral(cpxl) + "'";
				} else {
					castdatasql += " and productFamily is null";
				}
			} else {
				castdatasql += " and productFamily is null";
			}
			Map<String, String> currencymap = isDhb(vs.getUserInfo());
			String currency = currencymap.get("gsbz");
			List<TpSysForecastdata> forecastdatas = getForedatas(castdatasql);
			TpSysForecastdata foredata = new TpSysForecastdata();
			foredata.setCommitamtoption("1");
			foredata.setCommitqntoption("1");
			foredata.setBestcaseamtoption("1");
			foredata.setBestcaseqntoption("1");
			if (forecastdatas.size() > 0) {
				foredata.setId(forecastdatas.get(0).getId());
				if (forecastdatas.get(0).getCommitamtoption() != null
						&& !"".equals(forecastdatas.get(0).getCommitamtoption())) {
					foredata.setCommitamtoption(forecastdatas.get(0).getCommitamtoption());
				}
				foredata.setCommitamtmark(forecastdatas.get(0).getCommitamtmark());
				if (forecastdatas.get(0).getCommitqntoption() != null
						&& !"".equals(forecastdatas.get(0).getCommitqntoption())) {
					foredata.setCommitqntoption(forecastdatas.get(0).getCommitqntoption());
				}
				foredata.setCommitqntmark(forecastdatas.get(0).getCommitqntmark());
				// 已签单
				if (forecastdatas.get(0).getCommitamt() != null && !"".equals(forecastdatas.get(0).getCommitamt())) {
					foredata.setCommitamt(bzzh(currencymap, forecastdatas.get(0).getCommitamt(),
							forecastdatas.get(0).getCurrency(), currency));
					foredata.setCommitamtoption("4");
				}
				if (forecastdatas.get(0).getCommitqnt() != null && !"".equals(forecastdatas.get(0).getCommitqnt())) {
					foredata.setCommitqnt(forecastdatas.get(0).getCommitqnt());
					foredata.setCommitqntoption("4");
				}
				if (forecastdatas.get(0).getBestcaseamtoption() != null
						&& !"".equals(forecastdatas.get(0).getBestcaseamtoption())) {
					foredata.setBestcaseamtoption(forecastdatas.get(0).getBestcaseamtoption());
				}
				if (forecastdatas.get(0).getBestcaseqntoption() != null
						&& !"".equals(forecastdatas.get(0).getBestcaseqntoption())) {
					foredata.setBestcaseqntoption(forecastdatas.get(0).getBestcaseqntoption());
				}
				foredata.setBestcaseamtmark(forecastdatas.get(0).getBestcaseamtmark());
				foredata.setBestcaseqntmark(forecastdatas.get(0).getBestcaseqntmark());
				if (forecastdatas.get(0).getBestcaseamt() != null
						&& !"".equals(forecastdatas.get(0).getBestcaseamt())) {
					foredata.setBestcaseamt(bzzh(currencymap, forecastdatas.get(0).getBestcaseamt(),
							forecastdatas.get(0).getCurrency(), currency));
					foredata.setBestcaseamtoption("4");
				}
				if (forecastdatas.get(0).getBestcaseqnt() != null
						&& !"".equals(forecastdatas.get(0).getBestcaseqnt())) {
					foredata.setBestcaseqnt(forecastdatas.get(0).getBestcaseqnt());
					foredata.setBestcaseqntoption("4");
				}
			}
			
			foredata.setForecastor(userid);
			foredata.setDirector(director);
			foredata.setForecattype(foreperiod);
			foredata.setForecastyear(foreyear);
			foredata.setForecastperiod(foremon);
			foredata.setProductfamily(cpxl);
			foredata.setCurrency(currency);

			Integer perioadnumber = Integer.valueOf(foreyear + (foremon.length() == 1 ? "0" + foremon : foremon));
			if (ismyself) {// 我的预测需要加上配额
				String quotasql = "periodnumber=" + perioadnumber + "  and userid='" + sqlLiteral(userid)
						+ "' and forecasttype ='" + sqlLiteral(foreperiod) + "' ";
				if ("1".equals(foretype)) {
					if (!"".equals(cpxl)) {
						quotasql += " and productFamily='" + sqlLiteral(cpxl) + "'";
					} else {
						quotasql += " and productFamily is null";
					}
				} else {
					quotasql += " and productFamily is null";
				}
				List<TpSysUserQuotas> quotas = getUserquotas(quotasql);
				if (quotas.size() > 0) {
					foredata.setQuotaqnt(quotas.get(0).getQuantity());
					foredata.setQuotas(bzzh(currencymap, quotas.get(0).getRevenue(), quotas.get(0).getCurrency(),
							currency));
				}
			}
			// 获取本周期第一天和下一周期第一天
			Calendar startdate = Calendar.getInstance();
			startdate.set(Calendar.YEAR, Integer.valueOf(foreyear));
			startdate.set(Calendar.DAY_OF_MONTH, 1);
			Calendar enddate = Calendar.getInstance();
			enddate.set(Calendar.YEAR, Integer.valueOf(foreyear));
			enddate.set(Calendar.DAY_OF_MONTH, 1);
			if ("0".equals(foreperiod)) {
				startdate.set(Calendar.MONTH, Integer.valueOf(foremon) - 1);
				enddate.set(Calendar.MONTH, Integer.valueOf(foremon) - 1);
				enddate.add(Calendar.MONTH, 1);
			} else {
				int month = ForecastUtils.quarter2Month(Integer.valueOf(foremon));
				startdate.set(Calendar.MONTH, month - 1);
				enddate.set(Calendar.MONTH, month - 1);
				enddate.add(Calendar.MONTH, 3);
			}
			
			currencymap.put("gsbz", currency);
			
			String jinesql = getCurrencyAmount("o", "jine", currencymap);
			String totalpricesql = getCurrencyAmount("p", "totalprice", currencymap);
			
			String forecasttypesql = "case when o.forecasttype is not null then o.forecasttype  " + 
					"when (select c.forecasttype from tp_sys_code c where c.codetype='ffe201100003943eFUc8' and c.forecasttype is not null and c.codevalue=o.jieduan) is not null " + 
					"then (select c.forecasttype from tp_sys_code c where c.codetype='ffe201100003943eFUc8' and c.forecasttype is not null and c.codevalue=o.jieduan) else '' end as forecasttype ";
			String sql = " select o.id,o.ownerid," + jinesql +",jieduan,"+ forecasttypesql +",jsrq from Opportunity o where o.ownerid in ("
					+ ownersql + ") and o.is_deleted='0' " + " and o.jsrq >=to_date('" + ForecastUtils.formatDate(startdate.getTime()) + "','yyyy-MM-dd') and "
					+ " o.jsrq <to_date('" + ForecastUtils.formatDate(enddate.getTime()) + "','yyyy-MM-dd') ";
			String pdtsql = "select p1.jine,p1.ownerid,p1.jsrq,p1.jieduan,p1.forecasttype,p1.product2, p1.servicedate,p1.currency,p1.quantity,p1.opportunity,p1.totalprice  from (select o.ownerid,o.jsrq,"
					+ jinesql + ",o.jieduan,"+ forecasttypesql +",p.product2, p.servicedate,p.currency,"+ totalpricesql +",p.quantity,p.opportunity from opportunitypdt p left join opportunity o "
					+ "on p.opportunity=o.id where p.opportunity is not null and o.ownerid in (" + ownersql
					+ ") and p.is_deleted='0'";
			if ("1".equals(foredate)) {
				sql += " and (select count(p.id) from opportunitypdt p where o.id=p.opportunity and is_deleted='0')=0 ";
				pdtsql += " and  p.servicedate >=to_date('" + ForecastUtils.formatDate(startdate.getTime()) + "','yyyy-MM-dd') and "
						+ " p.servicedate <to_date('" + ForecastUtils.formatDate(enddate.getTime()) + "','yyyy-MM-dd')";
			} else {
				pdtsql += " and  o.jsrq >=to_date('" + ForecastUtils.formatDate(startdate.getTime()) + "','yyyy-MM-dd') and "
						+ " o.jsrq <to_date('" + ForecastUtils.formatDate(enddate.getTime()) + "','yyyy-MM-dd')";
			}
			pdtsql += ") p1";
			if ("1".equals(foretype) && !"all".equals(cpxl)) {
				if (!"".equals(cpxl)) {
					List<Map> cpxls = this.queryBySQL("select id,codevalue from tp_sys_code where id='" + sqlLiteral(cpxl) + "'");
					String queryxl = cpxl;
					if (cpxls.size() > 0) {
						queryxl = (String) cpxls.get(0).get("codevalue");
					}
					pdtsql += " left join product po on p1.product2=po.id where po.cpxl='" + sqlLiteral(queryxl) + "'";
				} else {
					pdtsql += " left join product po on p1.product2=po.id where po.cpxl is null ";
				}
			}

			List<Map> opportunitys = this.queryBySQL(sql);
			List<Map> opppdts = this.queryBySQL(pdtsql);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Map<String, BigDecimal> totalForecastsForUs = new HashMap<String, BigDecimal>();
			Map<String, BigDecimal> totalForecasts = new HashMap<String, BigDecimal>();
			BigDecimal big = null;
			// 先统计商机数据
			for (Map o : opportunitys) {
				String jsrq = ForecastUtils.formatDate((java.util.Date) o.get("jsrq"));
				String jine = o.get("jine") == null ? "0" : String.valueOf(o.get("jine"));
				String ownerid = (String) o.get("ownerid");
				String forecasttype = o.get("forecasttype")==null?"":(String) o.get("forecasttype");
				// 解析时间
				Calendar jsrqcal = Calendar.getInstance();
				jsrqcal.setTime(sdf.parse(jsrq));
				int year = jsrqcal.get(Calendar.YEAR);
				int month = jsrqcal.get(Calendar.MONTH) + 1;
				if (!"0".equals(foreperiod)) {// 按季度
					month = ForecastUtils.month2Quarterly(month);
				}
				String key = ownerid + "_" + year + month + forecasttype;
				if (totalForecastsForUs.containsKey(key)) {
					big = totalForecastsForUs.get(key);
				} else {
					big = new BigDecimal(0);
				}
				totalForecastsForUs.put(key, big.add(new BigDecimal(jine)));
			}
			// 再统计产品数据
			for (Map m : opppdts) {
				String jsrq = ForecastUtils.formatDate((java.util.Date) m.get("jsrq"));
				if ("1".equals(foredate)) {
					jsrq = m.get("servicedate") + "";
				}
				String forecasttype = m.get("forecasttype")==null?"":(String) m.get("forecasttype");
				// 解析时间
				Calendar jsrqcal = Calendar.getInstance();
				jsrqcal.setTime(sdf.parse(jsrq));
				int year = jsrqcal.get(Calendar.YEAR);
				int month = jsrqcal.get(Calendar.MONTH) + 1;
				if (!"0".equals(foreperiod)) {// 按季度
					month = ForecastUtils.month2Quarterly(month);
				}
				String ownerid = (String) m.get("ownerid");
				String key = ownerid + "_" + year + month + forecasttype;
				String keyqnt = ownerid + "_" + year + month + forecasttype + "qnt";
				String jine = m.get("totalprice") == null ? "0" : m.get("totalprice") + "";
				String quantity = m.get("quantity") == null ? "0" : (String) m.get("quantity");
				if ("1".equals(foredate)) {
					if (totalForecastsForUs.containsKey(key)) {
						big = totalForecastsForUs.get(key);
					} else {
						big = new BigDecimal(0);
					}
					totalForecastsForUs.put(key, big.add(new BigDecimal(jine)));// 累加
				}
				if (totalForecastsForUs.containsKey(keyqnt)) {
					big = totalForecastsForUs.get(keyqnt);
				} else {
					big = new BigDecimal(0);
				}
				totalForecastsForUs.put(keyqnt, big.add(new BigDecimal(quantity)));// 累加
			}
			for (String key : totalForecastsForUs.keySet()) {
				String[] keys = key.split("_");
				if (xsuserMap == null || xsuserMap.containsKey(keys[0]) || userid.equals(keys[0])) {
					totalForecasts.put(key, totalForecastsForUs.get(key));
				}
			}
			if (xsuserMap != null) {
				for (String k : xsuserMap.keySet()) {
					String newkey = null;
					for (String key : totalForecastsForUs.keySet()) {
						String[] keys = key.split("_");
						if (xsuserMap.get(k).contains(keys[0])) {
							newkey = k + "_" + keys[1];
							if (totalForecasts.containsKey(newkey)) {
								totalForecasts.put(newkey,
										totalForecasts.get(newkey).add(totalForecastsForUs.get(key)));
							} else {
								totalForecasts.put(newkey, totalForecastsForUs.get(key));
							}
						}
					}
				}
			}

			if (!ismyself) {// 计算未预测数值，我的预测不给
				BigDecimal bigwyx = new BigDecimal(0);
				BigDecimal bigwyxqnt = new BigDecimal(0);
				if ("commit".equals(totalType)) {
					for (String key : totalForecastsForUs.keySet()) {
						if (key.indexOf("承诺额qnt") != -1 || key.indexOf("已签单qnt") != -1) {
							bigwyxqnt = bigwyxqnt.add(totalForecastsForUs.get(key));
						} else {
							if (key.indexOf("承诺额") != -1 || key.indexOf("已签单") != -1) {
								bigwyx = bigwyx.add(totalForecastsForUs.get(key));
							}
						}
					}
				} else {
					if ("best".equals(totalType)) {
						for (String key : totalForecastsForUs.keySet()) {
							if (key.indexOf("超常发挥qnt") != -1 || key.indexOf("承诺额qnt") != -1
									|| key.indexOf("已签单qnt") != -1) {
								bigwyxqnt = bigwyxqnt.add(totalForecastsForUs.get(key));
							} else {
								if (key.indexOf("超常发挥") != -1 || key.indexOf("承诺额") != -1
										|| key.indexOf("已签单") != -1) {
									bigwyx = bigwyx.add(totalForecastsForUs.get(key));
								}
							}
						}
					}
				}
				foredata.setWyxz(bigwyx.toString());
				foredata.setWyxzqnt(bigwyxqnt.toString());
			}

			String foredatasql = " forecattype='" + sqlLiteral(foreperiod) + "' ";
			if ("1".equals(foretype)) {
				if (!"".equals(cpxl)) {
					foredatasql += " and productfamily='" + sqlLiteral(cpxl) + "'";
				} else {
					foredatasql += " and productfamily is null";
				}
			} else {
				foredatasql += " and productfamily is null";
			}
			// 销售总（含他的下级 并其下级预测的一并算上去）
			String key = foredata.getDirector() + "_" + foredata.getForecastyear() + foredata.getForecastperiod();
			BigDecimal bigxsz = new BigDecimal(0);
			BigDecimal bigxszxj = new BigDecimal(0);
			BigDecimal bigxszqnt = new BigDecimal(0);
			BigDecimal bigxszqntxj = new BigDecimal(0);
			Map results1 = new HashMap();
			Map results2 = new HashMap();
			if ("commit".equals(totalType)) {
				Map<String, BigDecimal> oppdatamaps = ForecastUtils.getOppForecastDatas(key, totalForecastsForUs);
				bigxsz = oppdatamaps.get("commit");
				bigxszqnt = oppdatamaps.get("commitqnt");
				if (manager != null) {
					results1 = drillDowns(results1, director, manager, foredatasql, perioadnumber,
							totalForecastsForUs, foreperiod, foredate, foreyear, foremon, currencymap, currency, true,
							false, false, false);
					results2 = drillDowns(results2, director, manager, foredatasql, perioadnumber,
							totalForecastsForUs, foreperiod, foredate, foreyear, foremon, currencymap, currency, false,
							true, false, false);
				}
				bigxszxj = new BigDecimal(
						results1.get("commits") == null ? "0" : results1.get("commits") + "");

				bigxszqntxj = new BigDecimal(
						results2.get("commitsqnt") == null ? "0" : results2.get("commitsqnt") + "");

			} else {
				if ("best".equals(totalType)) {
					Map<String, BigDecimal> oppdatamaps = ForecastUtils.getOppForecastDatas(key, totalForecastsForUs);
					bigxsz = oppdatamaps.get("best");
					bigxszqnt = oppdatamaps.get("bestqnt");
					if (manager != null) {
						results1 = drillDowns(results1, director, manager, foredatasql, perioadnumber,
								totalForecastsForUs, foreperiod, foredate, foreyear, foremon, currencymap, currency,
								false, false, true, false);
						results2 = drillDowns(results2, director, manager, foredatasql, perioadnumber,
								totalForecastsForUs, foreperiod, foredate, foreyear, foremon, currencymap, currency,
								false, false, false, true);
					}
					bigxszxj = new BigDecimal(
							results1.get("bests") == null ? "0" : results1.get("bests") + "");
					bigxszqntxj = new BigDecimal(
							results2.get("bestsqnt") == null ? "0" : results2.get("bestsqnt") + "");
				}
			}

			foredata.setXsz(bigxsz.add(bigxszxj).toString());
			foredata.setXszqnt(bigxszqnt.add(bigxszqntxj).toString());

			// 只查客户经理自己的并且是周期为对应当前周期的预测
			String xszjforedatasql = foredatasql + " and forecastor='" + sqlLiteral(director) + "' " + " and director is null "
					+ " and perioadnumber=" + perioadnumber;
			List<TpSysForecastdata> xszjcastdatas = getForedatas(xszjforedatasql);
			
			foredata.setZjdxsz(bigxsz.add(bigxszxj).toString());
			foredata.setZjdxszqnt(bigxszqnt.add(bigxszqntxj).toString());
			
			if (xszjcastdatas.size() > 0) {
				// 覆盖经理自己的预测数据
				if ("commit".equals(totalType)) {
					// 已签单
					if(xszjcastdatas.get(0).getCommitamt() != null && !"".equals(xszjcastdatas.get(0).getCommitamt())) {
						bigxsz = new BigDecimal(bzzh(currencymap, xszjcastdatas.get(0).getCommitamt(), xszjcastdatas.get(0).getCurrency(), currency));
						foredata.setZjdxsz(bigxsz.toString());
					}
					if(xszjcastdatas.get(0).getCommitqnt() != null && !"".equals(xszjcastdatas.get(0).getCommitqnt())) {
						bigxszqnt = new BigDecimal(xszjcastdatas.get(0).getCommitqnt());
						foredata.setZjdxszqnt(bigxszqnt.toString());
					}
				} else {
					if ("best".equals(totalType)) {
						if(xszjcastdatas.get(0).getBestcaseamt() != null && !"".equals(xszjcastdatas.get(0).getBestcaseamt())) {
							bigxsz = new BigDecimal(bzzh(currencymap, xszjcastdatas.get(0).getBestcaseamt(), xszjcastdatas.get(0).getCurrency(), currency));
							foredata.setZjdxsz(bigxsz.toString());
						}
						if(xszjcastdatas.get(0).getBestcaseqnt() != null && !"".equals(xszjcastdatas.get(0).getBestcaseqnt())) {
							bigxszqnt = new BigDecimal(xszjcastdatas.get(0).getBestcaseqnt());
							foredata.setZjdxszqnt(bigxszqnt.toString());
						}
					}
				}
			}
			System.out.println("=================>" + foredata.getZjdxsz());
			sr.put("foredata", foredata);
			sr.put("foreyear", foreyear);
			sr.put("foremon", foremon);
			sr.put("foreperiod", foreperiod);
			String usersql = "select name,u.id,u.role,(select name from Tp_Sys_Group g where g.type='1' and g.related_id=u.role) as rolename from ccuser u where id ='"
					+ sqlLiteral(director) + "'";
			List<Map> userlist = queryBySQL(usersql);
			Map user = userlist.get(0);
			sr.put("foreuser", user);
		} catch (Exception e) {
			e.printStackTrace();
			CCLog.wSystemErrorLog(userInfo, "预测-编辑预测合计出错", e);
		}
		return sr;
	}

	private static String sqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	// 转义SQL字符串常量中的单引号
	private static String escapeSqlLiteral(String value){
		// Doubles each single quote so the value stays inside a quoted SQL literal. A null input
		// returns null, and StringBuilder then appends the text "null".
		return value == null ? null : value.replace("'", "''");
	}

	// 查看经理页面的预测明细数据
	private ServiceResult viewDetailmNew(ValueSet vs, ServiceResult sr){

		try{
			String userid = (String) vs.get("userid");//负责人
			String forenum = (String) vs.get("forenum");//0，预测金额1_预测数量
			String foreyear = (String)vs.get("foreyear");//年份
			String foremon = (String)vs.get("foremon");//索引
			String foreper = (String)vs.get("foreper");//季度
			String foredis = (String)vs.get("foredis");
			String totalType = (String)vs.get("totalType");
			String foreperiod = (String)vs.get("foreperiod");//0月，1季度
			String foredate = (String)vs.get("foredate");//0商机，1商机明细
			String foretype = (String) vs.get("foretype");//1是产品系列，其他是整体
			String cpxl = (String)vs.get("cpxl");
			String currency = (String)vs.get("currency");
			String director = (String) vs.get("director");//当前查看上级id
			Map nmap = queryManager(director);
			Map manager = (Map) nmap.get("manager");
			String ismyself = "xs";
			// The literal string "null" for director means no superior is being viewed. The user
			// sees their own opportunities, and director falls back to userid.
			if("null".equals(director)){
				ismyself = "opp";
				director = userid;
			}else{
				if(director.equals(userid)){
					ismyself = "my";
				}
			}
			String ownersql = (String) nmap.get("usersql");
			if("opp".equals(ismyself)){
				// In this mode the owner filter is the user alone, not the subordinate set from
				// queryManager.
				ownersql = new StringBuilder("('").append(escapeSqlLiteral(userid)).append("')").toString();
			}
			List<Map> zjxs = (List<Map>)nmap.get("zjxs");
			Map<String,Set<String>> xsuserMap = (Map<String,Set<String>>)nmap.get("xsuserMap");


			//获取登录人真名
			String usersql1 = new StringBuilder("select name,u.id,u.role as roleid,(select name from Tp_Sys_Group g where g.type='1' and g.related_id=u.role) as rolename from ccuser u where id ='").append(escapeSqlLiteral(userid)).append("'").toString();
			List<Map> parentuserlist = queryBySQL(usersql1);
			// A userid with no ccuser row throws here. The catch below logs it and returns sr
			// without detaillist.
			Map parent = parentuserlist.get(0);
			//查看人真名
			String usersql = new StringBuilder("select name,u.id,u.role,(select name from Tp_Sys_Group g where g.type='1' and g.related_id=u.role) as rolename from ccuser u where id ='").append(escapeSqlLiteral(director)).append("'").toString();
			List<Map> userlist = queryBySQL(usersql);
			Map user = userlist.get(0);
			sr.put("foreuser",user);
			String castsql = new StringBuilder("forecattype='").append(escapeSqlLiteral(foreperiod)).append("' ")
					.append("and forecastyear='").append(escapeSqlLiteral(foreyear))
					.append("' and forecastperiod='").append(escapeSqlLiteral(foremon))
					.append("' and forecastor='").append(escapeSqlLiteral(userid)).append("'").toString();
			// An empty cpxl, or foretype other than "1", matches only records with no product
			// family.
			if("1".equals(foretype)){
				if(!"".equals(cpxl)){
					castsql = new StringBuilder(castsql).append(" and productfamily='").append(escapeSqlLiteral(cpxl)).append("'").toString();
				}else{
					castsql = new StringBuilder(castsql).append(" and productFamily is null ").toString();
				}
			}else{
				castsql = new StringBuilder(castsql).append(" and productFamily is null ").toString();
			}
			// Own records are stored with a null director. In "opp" mode director equals userid,
			// so this branch filters on director = userid.
			if(!"my".equals(ismyself)){//查看上级
				castsql = new StringBuilder(castsql).append(" and director='")
						.append(escapeSqlLiteral(director)).append("'").toString();
			}else{//查看自己
				castsql = new StringBuilder(castsql).append(" and director is null").toString();
			}
			List<TpSysForecastdata> forecastdatas = getForedatas(castsql);
			Map<String,String> currencymap = isDhb(vs.getUserInfo());
			currencymap.put("gsbz",currency);
			String jinesql = getCurrencyAmount("o","jine",currencymap);
			String totalpricesql = getCurrencyAmount("p","totalprice",currencymap);
			TpSysForecastdata foredata = null;
			// Only the first matching record is used.
			if(forecastdatas.size()>0){
				foredata = forecastdatas.get(0);
				if(currency!=null&&!"".equals(currency)){
					// A record with no currency adopts the requested one, so the comparison below
					// finds no difference and nothing is converted.
					if(foredata.getCurrency()==null||"".equals(foredata.getCurrency())){
						foredata.setCurrency(currency);
					}
					foredata.setCurrencystp(currency);

					if(!currency.equals(foredata.getCurrency())){
						// Blank or "0" amounts are skipped, so only real figures go through bzzh.
						if(foredata.getQuotas()!=null&&!"".equals(foredata.getQuotas())&&!"0".equals(foredata.getQuotas())){
							foredata.setQuotas(bzzh(currencymap,foredata.getQuotas(),foredata.getCurrency(),currency));
						}
						if(foredata.getBestcaseamt()!=null&&!"".equals(foredata.getBestcaseamt())&&!"0".equals(foredata.getBestcaseamt())){
							foredata.setBestcaseamt(bzzh(currencymap,foredata.getBestcaseamt(),foredata.getCurrency(),currency));
						}
						if(foredata.getBests()!=null&&!"".equals(foredata.getBests())&&!"0".equals(foredata.getBests())){
							foredata.setBests(bzzh(currencymap,foredata.getBests(),foredata.getCurrency(),currency));
						}
						if(foredata.getCommitamt()!=null&&!"".equals(foredata.getCommitamt())&&!"0".equals(foredata.getCommitamt())){
							foredata.setCommitamt(bzzh(currencymap,foredata.getCommitamt(),foredata.getCurrency(),currency));
						}
						if(foredata.getCommits()!=null&&!"".equals(foredata.getCommits())&&!"0".equals(foredata.getCommits())){
							foredata.setCommits(bzzh(currencymap,foredata.getCommits(),foredata.getCurrency(),currency));
						}
						if(foredata.getCloseds()!=null&&!"".equals(foredata.getCloseds())&&!"0".equals(foredata.getCloseds())){
							foredata.setCloseds(bzzh(currencymap,foredata.getCloseds(),foredata.getCurrency(),currency));
						}
						if(foredata.getPipelines()!=null&&!"".equals(foredata.getPipelines())&&!"0".equals(foredata.getPipelines())){
							foredata.setPipelines(bzzh(currencymap,foredata.getPipelines(),foredata.getCurrency(),currency));
						}
					}
				}
			}else{
				// With no stored record, every value getter returns null. isreplace then stays
				// false and the totals are computed from opportunities.
				foredata = new TpSysForecastdata();
				foredata.setForecastor(userid);
				foredata.setForecattype(foreperiod);
				foredata.setForecastyear(foreyear);
				foredata.setForecastperiod(foremon);
			}

			List<Map> detaillist = new ArrayList<Map>();
			boolean isreplace = false;
			String value = "";
			// A stored commit or best figure replaces the computed breakdown. The else branch at
			// the end then shows that single figure.
			if("commit".equals(totalType)){
				if("0".equals(forenum)&&(foredata.getCommitamt()!=null&&!"".equals(foredata.getCommitamt()))){//承诺额
					isreplace = true;
					value = ForecastUtils.formatForecastAmount(foredata.getCommitamt(),null,"0",currency);
					foredata.setIsrepcommits("true");
				}else if("1".equals(forenum)&&(foredata.getCommitqnt()!=null&&!"".equals(foredata.getCommitqnt()))){//承诺数量
					isreplace = true;
					value = ForecastUtils.formatForecastQn(foredata.getCommitqnt(),null,"0");
					foredata.setIsrepbestsqnt("true");
				}
			}
			if("best".equals(totalType)){
				if("0".equals(forenum)&&(foredata.getBestcaseamt()!=null&&!"".equals(foredata.getBestcaseamt()))){//超常发挥
					isreplace = true;
					value = ForecastUtils.formatForecastAmount(foredata.getBestcaseamt(),null,"0",currency);
					foredata.setIsrepbests("true");
				}else if("1".equals(forenum)&&(foredata.getBestcaseqnt()!=null&&!"".equals(foredata.getBestcaseqnt()))){//超常发挥-数量
					isreplace = true;
					value = ForecastUtils.formatForecastQn(foredata.getBestcaseqnt(),null,"0");
					foredata.setIsrepbestsqnt("true");
				}
			}
			Map total = new HashMap();
			if(!isreplace){//是否被替换--无替换
				Calendar startdate = Calendar.getInstance();
				startdate.set(Calendar.YEAR,Integer.valueOf(foreyear));
				// The day is forced to 1 before the month is set. Otherwise today's day would
				// carry over: the 31st combined with April would roll into May.
				startdate.set(Calendar.DAY_OF_MONTH,1);
				Calendar enddate = Calendar.getInstance();
				enddate.set(Calendar.YEAR,Integer.valueOf(foreyear));
				enddate.set(Calendar.DAY_OF_MONTH,1);
				// The window is half-open, [start, end). For example, year "2024" with month "3"
				// gives 2024-03-01 up to 2024-04-01. A quarter spans three months from its first
				// month.
				if ("0".equals(foreperiod)){//选择月
					startdate.set(Calendar.MONTH,Integer.valueOf(foremon)-1);//第一个月
					enddate.set(Calendar.MONTH,Integer.valueOf(foremon)-1);//第一个月
					enddate.add(Calendar.MONTH,1);//结束时间的月份+1
				}else{
					int month = ForecastUtils.quarter2Month(Integer.valueOf(foremon));//季度的第一个月
					startdate.set(Calendar.MONTH,month-1);//第一个月
					enddate.set(Calendar.MONTH,month-1);//第一个月
					enddate.add(Calendar.MONTH,3);//结束时间的月份+3
				}
				// Uses the opportunity label in the user's language, falling back to the default
				// label when no translation row exists.
				String opplabelsql = new StringBuilder("select case when t2.label_name is null then  t1.label_name else t2.label_name end as labelname from tp_sys_multi_lang t1")
						.append(" left outer join tp_sys_multi_lang t2 ")
						.append(" on t1.relation_id = t2.relation_id and t2.country='").append(vs.getUserInfo().getLanguage()).append("' and t2.isdefault='0' and t2.type='object'")
						.append(" where t1.isdefault='1' and  t1.relation_id='opportunity' and t1.type='object' ").toString();
				List<Map> opplabels = queryBySQL(opplabelsql);
				// An opportunity's own forecasttype wins. Otherwise the category mapped to its
				// stage (jieduan) in the code table is used, else ''.
				String forecasttypesql = "case when o.forecasttype is not null then o.forecasttype " +
						" when (select c.forecasttype from tp_sys_code c where c.codetype='ffe201100003943eFUc8' and c.forecasttype is not null and c.codevalue=o.jieduan) is not null then " +
						"(select c.forecasttype from tp_sys_code c where c.codetype='ffe201100003943eFUc8' and c.forecasttype is not null and c.codevalue=o.jieduan) else '' end as forecasttype ";
				String yclxcondition ="";
				// Categories are cumulative: closed ⊂ commit ⊂ best. Pipeline leaves out closed.
				// totalType is expected to be one of these four.
				String jieduancondition = "( o.forecasttype is null and o.jieduan in (select codevalue from tp_sys_code c where 1=1 ";
				if("closed".equals(totalType)){
					yclxcondition = "  o.forecasttype='已签单'";
					jieduancondition = new StringBuilder(jieduancondition).append(" and c.forecasttype='已签单'").toString();
				}else if("commit".equals(totalType)){
					yclxcondition = "  (o.forecasttype='已签单' or o.forecasttype='承诺额')";
					jieduancondition = new StringBuilder(jieduancondition).append(" and (c.forecasttype='已签单' or c.forecasttype='承诺额')").toString();
				}else if("best".equals(totalType)){
					yclxcondition = "  (o.forecasttype='已签单' or o.forecasttype='承诺额' or o.forecasttype='超常发挥')";
					jieduancondition = new StringBuilder(jieduancondition).append(" and (c.forecasttype='已签单' or c.forecasttype='承诺额' or c.forecasttype='超常发挥')").toString();
				}else if("pipeline".equals(totalType)){
					yclxcondition = "  (o.forecasttype='承诺额' or o.forecasttype='超常发挥' or o.forecasttype='Pipeline')";
					jieduancondition = new StringBuilder(jieduancondition).append(" and (c.forecasttype='承诺额' or c.forecasttype='超常发挥' or c.forecasttype='Pipeline')").toString();
				}
				jieduancondition = new StringBuilder(jieduancondition).append("))").toString();
				// A row matches when its own forecasttype is in the set, or when its forecasttype
				// is null and its stage maps into the set.
				yclxcondition = new StringBuilder("and ((").append(yclxcondition).append(") or (").append(jieduancondition).append("))").toString();
				String sql = new StringBuilder("select name,id,").append(jinesql).append(",jieduan ,jsrq,")
						.append("(select name from ccuser u where u.id=o.ownerid) as owner,ownerid,")
						.append(forecasttypesql)
						.append(" from Opportunity o ").append(" where jsrq >=to_date('")
						.append(ForecastUtils.formatDate(startdate.getTime())).append("','yyyy-MM-dd') and o.is_deleted='0' and ")
						.append(" jsrq <to_date('").append(ForecastUtils.formatDate(enddate.getTime())).append("','yyyy-MM-dd')")
						.append(" and ownerid in (").append(ownersql).append(") ").append(yclxcondition).toString();//当前登录人和登录人下级
				// The product query is wrapped as subquery p1 so the product-family join can be
				// appended after it.
				String pdtsql = new StringBuilder("select p1.ownerid,p1.forecasttype,p1.servicedate,p1.currency,p1.quantity,p1.opportunity, p1.product2,p1.owner,p1.name,p1.id,p1.totalprice from (select (select name from ccuser u where u.id=o.ownerid) as owner,o.name,o.id,o.ownerid, ")
						.append(" p.servicedate,p.currency,").append(totalpricesql).append(",p.quantity,p.opportunity,p.product2, ").append(forecasttypesql)
						.append(" from opportunitypdt p left join opportunity o ")
						.append("  on p.opportunity=o.id where p.opportunity is not null and p.is_deleted='0' and o.is_deleted='0' and o.ownerid in (").toString();
				pdtsql = new StringBuilder(pdtsql).append(ownersql).append(") ").append(yclxcondition).toString();//当前登录人和登录人下级
				// foredate "1" dates products by servicedate. It keeps only opportunities without
				// products, so no amount is counted twice.
				if("1".equals(foredate)){
					sql = new StringBuilder(sql).append(" and (select count(p.id) from opportunitypdt p where o.id=p.opportunity)=0 ").toString();
					pdtsql =  new StringBuilder(pdtsql).append(" and  p.servicedate >=to_date('").append(ForecastUtils.formatDate(startdate.getTime())).append("','yyyy-MM-dd') and ")
							.append(" p.servicedate <to_date('").append(ForecastUtils.formatDate(enddate.getTime())).append("','yyyy-MM-dd')").toString();
				}else{
					// Otherwise products are dated by their opportunity's close date (jsrq).
					pdtsql =  new StringBuilder(pdtsql).append(" and  o.jsrq >=to_date('").append(ForecastUtils.formatDate(startdate.getTime())).append("','yyyy-MM-dd') and ")
							.append(" o.jsrq <to_date('").append(ForecastUtils.formatDate(enddate.getTime())).append("','yyyy-MM-dd')").toString();
				}
				pdtsql = new StringBuilder(pdtsql).append(" ) p1").toString();
				if("1".equals(foretype)){
					// "all" disables the family filter. A cpxl id is resolved to its codevalue, or
					// used as-is when no code row has that id.
					if(!"all".equals(cpxl)){
						if(!"".equals(cpxl)){
							List<Map> cpxls = queryBySQL(new StringBuilder("select id,codevalue from tp_sys_code where id='").append(escapeSqlLiteral(cpxl)).append("'").toString());
							String queryxl = cpxl;
							if(cpxls.size()>0){
								queryxl = (String) cpxls.get(0).get("codevalue");
							}
							pdtsql = new StringBuilder(pdtsql).append(" left join product po on p1.product2=po.id where po.cpxl='").append(escapeSqlLiteral(queryxl)).append("'").toString();
						}else{
							pdtsql = new StringBuilder(pdtsql).append(" left join product po on p1.product2=po.id where po.cpxl is null ").toString();
						}
					}
				}
				List<Map> opportunitys = queryBySQL(sql);
				List<Map> opppdts =  queryBySQL(pdtsql);
				// Groups product rows by opportunity id, keeping query order within each group.
				Map<String,List<Map>> opppdtMap = new HashMap();
				for(Map m : opppdts){
					String key = (String) m.get("opportunity");
					List<Map> list = null;
					if(opppdtMap.containsKey(key)){
						list = opppdtMap.get(key);
					}else{
						list = new ArrayList<Map>();
					}
					list.add(m);
					opppdtMap.put(key,list);
				}
				Map<String,BigDecimal>totalForecastsForUs = new HashMap<String,BigDecimal>();
				Map<String,BigDecimal> totalForecasts = new HashMap<String,BigDecimal>();
				Map<String,List<Map>>totalForecastsForUslist = new HashMap<String,List<Map>>();
				Map<String,List<Map>> totalForecastslist = new HashMap<String,List<Map>>();
				List<Map> tempdetaillist = new ArrayList<Map>();
				BigDecimal bigtotal = new BigDecimal(0);//父级组汇总
				BigDecimal totalbig = new BigDecimal(0);//当前汇总
				BigDecimal subtotal = new BigDecimal(0);//单个商机汇总
				BigDecimal big = null;
				// foredate "0": one row per opportunity. Amounts come from the opportunity's jine.
				// Quantities are summed from its products, and an opportunity with no product rows
				// is skipped.
				if("0".equals(foredate)){
					for(Map o : opportunitys){
						String jine = (o.get("jine")==null?"0":String.valueOf(o.get("jine")));
						// A null forecasttype is shown as Pipeline.
						String forecasttype = (o.get("forecasttype")==null?"Pipeline":(String) o.get("forecasttype"));
						if("1".equals(forenum)){
							if(!opppdtMap.containsKey(o.get("id"))){
								continue;
							}
							subtotal = new BigDecimal(0);
							for(Map m : opppdtMap.get(o.get("id"))){
								jine = (m.get("quantity")==null?"0":(String) m.get("quantity"));
								subtotal = subtotal.add(new BigDecimal(jine));
							}
						}else{
							subtotal = new BigDecimal(jine);
						}
						totalbig = totalbig.add(subtotal);
						Map detail = new HashMap();
						detail.put("operation","edit");
						detail.put("ownerid",o.get("ownerid"));
						detail.put("owner",o.get("owner"));
						detail.put("name",o.get("name"));
						detail.put("id",o.get("id"));
						detail.put("type",opplabels.get(0).get("labelname"));
						detail.put("forecasttype",forecasttype);
						if("1".equals(forenum)){
							detail.put("value",ForecastUtils.formatForecastQn(subtotal,null,null));
						}else{
							detail.put("value",ForecastUtils.formatForecastAmount(subtotal,null,null,currency));
						}
						tempdetaillist.add(detail);
						String ownerid = (String) o.get("ownerid");
						// Per-owner running totals and detail lists. They feed the director and
						// drill-down rollup below.
						if(totalForecastsForUs.containsKey(ownerid)){
							big = totalForecastsForUs.get(ownerid);
						}else{
							big = new BigDecimal(0);
						}
						totalForecastsForUs.put(ownerid, big.add(subtotal));
						if(totalForecastsForUslist.containsKey(ownerid)){
							List<Map> tempdetaillist1 = totalForecastsForUslist.get(ownerid);
							tempdetaillist1.add(detail);
						}else{
							List<Map> tempdetaillist1 = new ArrayList<Map>();
							tempdetaillist1.add(detail);
							totalForecastsForUslist.put(ownerid, tempdetaillist1);
						}
					}
				}else{
					// One row per opportunity, summing totalprice or quantity over its products.
					// Owner and name come from the first product row. The order follows HashMap
					// key order, so it is not defined.
					for(String key : opppdtMap.keySet()){
						subtotal = new BigDecimal(0);
						Map opp = opppdtMap.get(key).get(0);//获取商机
						String ownerid = (String) opp.get("ownerid");String owner = (String) opp.get("owner");String name = (String) opp.get("name");String forecasttype = (String) opp.get("forecasttype");
						for(Map o : opppdtMap.get(key)){
							String valuekey = "totalprice";
							if("1".equals(forenum)){
								valuekey = "quantity";
							}
							String jine = (o.get(valuekey)==null?"0":o.get(valuekey)+"");
							subtotal = subtotal.add(new BigDecimal(jine));
						}
						Map detail = new HashMap();
						detail.put("operation","edit");
						detail.put("ownerid",ownerid);
						detail.put("owner",owner);
						detail.put("name",name);
						detail.put("id",key);
						detail.put("type",opplabels.get(0).get("labelname"));
						detail.put("forecasttype",forecasttype);
						if("1".equals(forenum)){
							detail.put("value",ForecastUtils.formatForecastQn(subtotal,null,null));
						}else{
							detail.put("value",ForecastUtils.formatForecastAmount(subtotal,null,null,currency));
						}
						tempdetaillist.add(detail);

						totalbig = totalbig.add(subtotal);
						if(totalForecastsForUs.containsKey(ownerid)){
							big = totalForecastsForUs.get(ownerid);
						}else{
							big = new BigDecimal(0);
						}
						totalForecastsForUs.put(ownerid, big.add(subtotal));

						if(totalForecastsForUslist.containsKey(ownerid)){
							List<Map> tempdetaillist1 = totalForecastsForUslist.get(ownerid);
							tempdetaillist1.add(detail);
						}else{
							List<Map> tempdetaillist1 = new ArrayList<Map>();
							tempdetaillist1.add(detail);
							totalForecastsForUslist.put(ownerid, tempdetaillist1);
						}
					}
					// Opportunities without products contribute their own jine. For quantities
					// they are skipped, since they have no quantity source.
					for(Map o : opportunitys){//未填写产品时，取商机本身金额
						if(opppdtMap.containsKey(o.get("id"))||"1".equals(forenum)){
							continue;
						}
						String jine = (o.get("jine")==null?"0":String.valueOf(o.get("jine")));
						String forecasttype = (o.get("forecasttype")==null?"Pipeline":(String) o.get("forecasttype"));
						totalbig = totalbig.add(new BigDecimal(jine));
						Map detail = new HashMap();
						detail.put("operation","edit");
						detail.put("ownerid",o.get("ownerid"));
						detail.put("owner",o.get("owner"));
						detail.put("name",o.get("name"));
						detail.put("id",o.get("id"));
						detail.put("type",opplabels.get(0).get("labelname"));
						detail.put("forecasttype",forecasttype);
						if("1".equals(forenum)){
							detail.put("value",ForecastUtils.formatForecastQn(jine,null,null));
						}else{
							detail.put("value",ForecastUtils.formatForecastAmount(jine,null,null,currency));
						}
						tempdetaillist.add(detail);
						String ownerid = (String) o.get("ownerid");
						if(totalForecastsForUs.containsKey(ownerid)){
							big = totalForecastsForUs.get(ownerid);
						}else{
							big = new BigDecimal(0);
						}
						totalForecastsForUs.put(ownerid,big.add(new BigDecimal(jine)));
						if(totalForecastsForUslist.containsKey(ownerid)){
							List<Map> tempdetaillist1 = totalForecastsForUslist.get(ownerid);
							tempdetaillist1.add(detail);
						}else{
							List<Map> tempdetaillist1 = new ArrayList<Map>();
							tempdetaillist1.add(detail);
							totalForecastsForUslist.put(ownerid, tempdetaillist1);
						}
					}
				}
				// Pipeline, closed and own-opportunity views show the plain sum of all rows.
				// Commit and best are rolled up through the hierarchy below.
				if("pipeline".equals(totalType)||"closed".equals(totalType)||"opp".equals(ismyself)){
					bigtotal =  totalbig;
					detaillist.addAll(tempdetaillist);
				}else{
					for(String key : totalForecastsForUs.keySet()){
						// Without xsuserMap every owner is kept. With it, only the logged-in user
						// is kept here, and the owners in its sets are added by the loops below.
						if(xsuserMap==null||(xsuserMap.containsKey(key)&&userid.equals(key))){
							totalForecasts.put(key,totalForecastsForUs.get(key));
						}
					}
					for(String key : totalForecastsForUslist.keySet()){
						if(xsuserMap==null||(xsuserMap.containsKey(key)&&userid.equals(key))){
							totalForecastslist.put(key,totalForecastsForUslist.get(key));
						}
					}
					if(xsuserMap!=null){
						for(String k : xsuserMap.keySet()){
							String newkey = null;
							for(String key : totalForecastsForUs.keySet()){
								if(xsuserMap.get(k).contains(key)){
									if(totalForecasts.containsKey(key)){
										totalForecasts.put(key,totalForecasts.get(key).add(totalForecastsForUs.get(key)));
									}else{
										totalForecasts.put(key,totalForecastsForUs.get(key));
									}
								}
							}
						}
					}
					if(xsuserMap!=null){
						for(String k : xsuserMap.keySet()){
							String newkey = null;
							for(String key : totalForecastsForUslist.keySet()){
								if(xsuserMap.get(k).contains(key)){
									if(totalForecastslist.containsKey(key)){
										totalForecastslist.get(key).addAll(totalForecastsForUslist.get(key));
									}else{
										totalForecastslist.put(key,totalForecastsForUslist.get(key));
									}
								}
							}
						}
					}
					String foredatasql = new StringBuilder(" forecattype='").append(escapeSqlLiteral(foreperiod)).append("' ").toString();
					if("1".equals(foretype)){
						if(!"".equals(cpxl)){
							foredatasql = new StringBuilder(foredatasql).append(" and productfamily='").append(escapeSqlLiteral(cpxl)).append("'").toString();
						}else{
							foredatasql = new StringBuilder(foredatasql).append(" and productfamily is null").toString();
						}
					}else{
						foredatasql = new StringBuilder(foredatasql).append(" and productfamily is null").toString();
					}
					String parentkey = new StringBuilder(director).append("_").append(foredata.getForecastyear()).append(foredata.getForecastperiod()).toString();
					// Year followed by the period padded to two digits. For example, "2024" and
					// "3" give 202403, and "2024" and "11" give 202411.
					Integer perioadnumber = Integer.valueOf(new StringBuilder(foreyear)
							.append(foremon.length()==1?new StringBuilder("0").append(foremon).toString():foremon).toString());
					Map<String, Object> results = null;
					boolean islx1 = true;
					String optionvalue = null;
					if("commit".equals(totalType)){//预测汇总
						if("0".equals(forenum)){//承诺额
							// Option "1", or no stored record, first tries the director's own
							// submitted figure (forecastor = director, director is null). Amounts
							// are converted to the requested currency.
							if(forecastdatas.size()==0||"1".equals(forecastdatas.get(0).getCommitamtoption())){
								String xszjforedatasql = new StringBuilder(foredatasql)
										.append(" and forecastor='").append(escapeSqlLiteral(director)).append("' ")
										.append(" and director is null ")
										.append(" and perioadnumber=").append(perioadnumber).toString();
								List<TpSysForecastdata> xszjcastdatas = getForedatas(xszjforedatasql);
								if(xszjcastdatas.size()>0&&(xszjcastdatas.get(0).getCommitamt()!=null&&!"".equals(xszjcastdatas.get(0).getCommitamt()))){
									bigtotal = new BigDecimal(bzzh(currencymap,xszjcastdatas.get(0).getCommitamt(),xszjcastdatas.get(0).getCurrency(),currency));
									value = ForecastUtils.formatForecastAmount(bzzh(currencymap,xszjcastdatas.get(0).getCommitamt(),xszjcastdatas.get(0).getCurrency(),currency),null,"0",currency);
									Map detail = new HashMap();
									detail.put("operation","");
									detail.put("owner",user.get("name"));
									detail.put("name",user.get("name")+ LocalUtils.getMessage("label.forecast.customforecast.submit.deyuce"));
									detail.put("type",forenum);
									detail.put("forecasttype","");
									detail.put("value",value);
									detaillist.add(detail);
									// Clearing islx1 makes the submitted figure stand in place of
									// the computed rollup.
									islx1 = false;
								}
							}
							if(forecastdatas.size()>0){
								optionvalue = forecastdatas.get(0).getCommitamtoption();
							}
						}else{
							// Quantities are taken as stored, with no currency conversion.
							if(forecastdatas.size()==0||"1".equals(forecastdatas.get(0).getCommitqntoption())){
								String xszjforedatasql = new StringBuilder(foredatasql)
										.append(" and forecastor='").append(escapeSqlLiteral(director)).append("' ")
										.append(" and director is null ")
										.append(" and perioadnumber=").append(perioadnumber).toString();
								List<TpSysForecastdata> xszjcastdatas = getForedatas(xszjforedatasql);
								if(xszjcastdatas.size()>0&&(xszjcastdatas.get(0).getCommitqnt()!=null&&!"".equals(xszjcastdatas.get(0).getCommitqnt()))){
									bigtotal = new BigDecimal(xszjcastdatas.get(0).getCommitqnt());
									value = ForecastUtils.formatForecastQn(xszjcastdatas.get(0).getCommitqnt(),null,null);
									Map detail = new HashMap();
									detail.put("operation","");
									detail.put("owner",user.get("name"));
									detail.put("name",user.get("name")+ LocalUtils.getMessage("label.forecast.customforecast.submit.deyuce"));
									detail.put("type",forenum);
									detail.put("forecasttype","");
									detail.put("value",value);
									detaillist.add(detail);
									islx1 = false;
								}
							}
							if(forecastdatas.size()>0){
								optionvalue = forecastdatas.get(0).getCommitqntoption();
							}
						}
					}
					if("best".equals(totalType)){
						if("0".equals(forenum)){//超常发挥
							if(forecastdatas.size()==0||"1".equals(forecastdatas.get(0).getBestcaseamtoption())){
								String xszjforedatasql = new StringBuilder(foredatasql)
										.append(" and forecastor='").append(escapeSqlLiteral(director)).append("' ")
										.append(" and director is null ")
										.append(" and perioadnumber=").append(perioadnumber).toString();
								List<TpSysForecastdata> xszjcastdatas = getForedatas(xszjforedatasql);
								if(xszjcastdatas.size()>0&&(xszjcastdatas.get(0).getBestcaseamt()!=null&&!"".equals(xszjcastdatas.get(0).getBestcaseamt()))){
									bigtotal = new BigDecimal(bzzh(currencymap,xszjcastdatas.get(0).getBestcaseamt(),xszjcastdatas.get(0).getCurrency(),currency));
									value = ForecastUtils.formatForecastAmount(bzzh(currencymap,xszjcastdatas.get(0).getBestcaseamt(),xszjcastdatas.get(0).getCurrency(),currency),null,"0",currency);
									Map detail = new HashMap();
									detail.put("operation","");
									detail.put("owner",user.get("name"));
									detail.put("name",user.get("name")+ LocalUtils.getMessage("label.forecast.customforecast.submit.deyuce"));
									detail.put("type",forenum);
									detail.put("forecasttype","");
									detail.put("value",value);
									detaillist.add(detail);
									islx1 = false;
								}
							}
							if(forecastdatas.size()>0){
								optionvalue = forecastdatas.get(0).getBestcaseamtoption();
							}
						}else{
							if(forecastdatas.size()==0||"1".equals(forecastdatas.get(0).getBestcaseqntoption())){
								String xszjforedatasql = new StringBuilder(foredatasql)
										.append(" and forecastor='").append(escapeSqlLiteral(director)).append("' ")
										.append(" and director is null ")
										.append(" and perioadnumber=").append(perioadnumber).toString();
								List<TpSysForecastdata> xszjcastdatas = getForedatas(xszjforedatasql);
								if(xszjcastdatas.size()>0&&(xszjcastdatas.get(0).getBestcaseqnt()!=null&&!"".equals(xszjcastdatas.get(0).getBestcaseqnt()))){
									bigtotal = new BigDecimal(xszjcastdatas.get(0).getBestcaseqnt());
									value = ForecastUtils.formatForecastQn(xszjcastdatas.get(0).getBestcaseqnt(),null,null);
									Map detail = new HashMap();
									detail.put("operation","");
									detail.put("owner",user.get("name"));
									detail.put("name",user.get("name")+ LocalUtils.getMessage("label.forecast.customforecast.submit.deyuce"));
									detail.put("type",forenum);
									detail.put("forecasttype","");
									detail.put("value",value);
									detaillist.add(detail);
									islx1 = false;
								}
							}
							if(forecastdatas.size()>0){
								optionvalue = forecastdatas.get(0).getBestcaseqntoption();
							}
						}
					}
					// Options "1", "2" or unset sum the director's own opportunities plus the
					// drill-down beneath the manager. Option "1" gets here only when no submitted
					// figure was found.
					if(islx1){//未使用查看人本人提交的预测值
						if("2".equals(optionvalue)||"1".equals(optionvalue)||optionvalue==null){
							if(totalForecastsForUs.containsKey(director)){
								bigtotal = totalForecastsForUs.get(director);
							}
							if(totalForecastsForUslist.containsKey(director)){
								detaillist.addAll(totalForecastsForUslist.get(director));
							}
							if(manager!=null){
								// results starts as null, and drillDownsDetail builds it.
								results = drillDownsDetail(results,(String) manager.get("id"),manager,foredatasql,perioadnumber,
										totalForecastsForUs,totalForecastsForUslist,foreperiod,foredate,foreyear,
										foremon,currencymap,currency,true,true,true,
										true,totalType,forenum);
								//开始取下级数据
								bigtotal = bigtotal.add(new BigDecimal(results.get("bigtotal")==null?"0":results.get("bigtotal").toString()));
								if(results.get("detaillist")!=null){
									detaillist.addAll((List<Map>)results.get("detaillist"));
								}
							}
						}else if("3".equals(optionvalue)){//选项3，直接使用商机汇总
							bigtotal =  totalbig;
							detaillist.addAll(tempdetaillist);
						}
					}
				}
				// The total row is always appended last, marked by owner "total".
				total.put("operation","");
				total.put("owner","total");
				total.put("name","");
				total.put("type","");
				total.put("forecasttype","");
				if("1".equals(forenum)){
					total.put("value",ForecastUtils.formatForecastQn(bigtotal,null,null));
				}else{
					total.put("value",ForecastUtils.formatForecastAmount(bigtotal,null,null,currency));
				}
				detaillist.add(total);
			}else{
				// The owner shown is the logged-in user's name. The name is the viewed user's name
				// followed by the label. Both this row and the total show the stored figure.
				Map detail = new HashMap();
				detail.put("operation","");
				detail.put("owner",parent.get("name"));
				detail.put("name",user.get("name")+ LocalUtils.getMessage("label.forecast.customforecast.submit.deyuce"));
				detail.put("type",forenum);
				detail.put("forecasttype","");
				detail.put("value",value);
				detaillist.add(detail);
				total.put("operation","");
				total.put("owner","total");
				total.put("name","");
				total.put("type","");
				total.put("forecasttype","");
				total.put("value",value);
				detaillist.add(total);
			}
			sr.put("foreyear", foreyear);
			sr.put("foremon", foremon);
			sr.put("foreperiod", foreperiod);
			sr.put("detaillist",detaillist);
		}catch(Exception e){
			// On any failure, sr is returned holding only what was put before the error, such as
			// foreuser.
			e.printStackTrace();
			CCLog.wSystemErrorLog(userInfo, "预测-查看经理页面数据支撑出错", e);
		}
		return sr;
	}

    /**
     * 为查看下级，对下级数据按角色组织
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> drillDownsDetail(Map<String, Object> results, String zjxsid, Map manager, String foredatasql, Integer perioadnumber
            , Map<String, BigDecimal> totalForecastsForUs1, Map<String, List<Map>> totalForecastsForUslist1, String foreperiod,String foredate, String forecastyear, String forecastperiod, Map currencymap, String currency, boolean iscommited, boolean iscommitqnted, boolean isbested, boolean isbestqnted,String totalType,String forenum) throws Exception{
        String zjxsql =  new StringBuilder(" select (select userid from tp_sys_forecastmanager t1 where t1.userid=u.id) as ismanager, ")
                .append(" u.id,u.name ,r1.roleid,r1.rolename,r1.userid  from tp_sys_user u ")
                .append(" join ( select  r0.roleid,r0.rolename,t.userid from tp_sys_role r0 left  join tp_sys_forecastmanager t on t.roleid = r0.roleid where r0.gap='1' and r0.parentrole_id='")
                .append(manager.get("roleid")).append("' ")
                .append(" and r0.roleid!='")
                .append(manager.get("roleid")).append("') r1 on u.role = r1.roleid")
                .append(" and u.isforecast='true' order by rolename ").toString();
        List<Map> zjxs = queryBySQL(zjxsql);
        if (results == null) results = new HashMap<>();
        if (zjxs.size() == 0){
            return results;
        }else{
            for(Map m: zjxs){
                List<Map> detaillist = new ArrayList<>();
                String tempforedatasql = new StringBuilder(String.valueOf(foredatasql)).append(" and forecastor='")
                        .append(manager.get("id")).append("' ").append(" and director='").append(m.get("id")).append("' ").append(" and perioadnumber=").append(perioadnumber).toString();
                List<TpSysForecastdata> forecastdatas = getForedatas(tempforedatasql);
                TpSysForecastdata foredata = null;
                if(forecastdatas.size() > 0){
                    foredata = forecastdatas.get(0);
                    if (currency != null && !"".equals(currency)) {
                        if (foredata.getCurrency() == null || "".equals(foredata.getCurrency()) )
                            foredata.setCurrency(currency);
                        foredata.setCurrencystp(currency);
                        if (!currency.equals(foredata.getCurrency()) ) {
                            if (foredata.getQuotas() != null && !"".equals(foredata.getQuotas()) && ! "0".equals(foredata.getQuotas()))
                                foredata.setQuotas(bzzh(currencymap, foredata.getQuotas(), foredata.getCurrency(), currency));
                            if (foredata.getBestcaseamt() != null && !"".equals(foredata.getBestcaseamt()) && ! "0".equals(foredata.getBestcaseamt()))
                                foredata.setBestcaseamt(bzzh(currencymap, foredata.getBestcaseamt(), foredata.getCurrency(), currency));
                            if (foredata.getBests() != null && !"".equals(foredata.getBests()) && ! "0".equals(foredata.getBests()))
                                foredata.setBests(bzzh(currencymap, foredata.getBests(), foredata.getCurrency(), currency));
                            if (foredata.getCommitamt() != null && !"".equals(foredata.getCommitamt()) && ! "0".equals(foredata.getCommitamt()))
                                foredata.setCommitamt(bzzh(currencymap, foredata.getCommitamt(), foredata.getCurrency(), currency));
                            if (foredata.getCommits() != null && !"".equals(foredata.getCommits()) && ! "0".equals(foredata.getCommits()))
                                foredata.setCommits(bzzh(currencymap, foredata.getCommits(), foredata.getCurrency(), currency));
                            if (foredata.getCloseds() != null && !"".equals(foredata.getCloseds()) && ! "0".equals(foredata.getCloseds()))
                                foredata.setCloseds(bzzh(currencymap, foredata.getCloseds(), foredata.getCurrency(), currency));
                            if (foredata.getPipelines() != null && !"".equals(foredata.getPipelines()) && ! "0".equals(foredata.getPipelines()))
                                foredata.setPipelines(bzzh(currencymap, foredata.getPipelines(), foredata.getCurrency(), currency));
                        }
                    }
                }else{
                    foredata = new TpSysForecastdata();
                }


                boolean isreplace = false;//是否用本人已预测的forecast取代自下而上的预测
                String value = "";
                if ("commit".equals(totalType)){
                    if ("0".equals(forenum) && foredata.getCommitamt() != null && !"".equals(foredata.getCommitamt())){
                        isreplace = true;
                        value = foredata.getCommitamt();
                    }else if ("1".equals(forenum) && foredata.getCommitqnt() != null && !"".equals(foredata.getCommitqnt())){
                        isreplace = true;
                        value = foredata.getCommitqnt();
                    }
                }
                if ("best".equals(totalType)){
                    if ("0".equals(forenum) && foredata.getBestcaseamt() != null && !"".equals(foredata.getBestcaseamt())){
                        isreplace = true;
                        value = foredata.getBestcaseamt();
                    }else if ("1".equals(forenum) && foredata.getBestcaseqnt() != null && !"".equals(foredata.getBestcaseqnt())){
                        isreplace = true;
                        value = foredata.getBestcaseqnt();
                    }
                }

                BigDecimal bigtotal = new BigDecimal(0);
                if (!isreplace) {//沿用自下而上的预测
                    Map<String, BigDecimal> totalForecastsForUs = new HashMap<>();
                    Map<String, BigDecimal> totalForecasts = new HashMap<>();
                    Map<String, List<Map>> totalForecastsForUslist = new HashMap<String, List<Map>>();
                    Map<String, List<Map>> totalForecastslist = new HashMap<String, List<Map>>();
                    String userid = (String) m.get("id");
                    //得到下级销售人员ID
                    Map<String, Set<String>> xsuserMap = new HashMap<>();
                    Set<String> rolesets = new HashSet<>();
                    if (m.get("ismanager") != null && !"".equals(m.get("ismanager"))) {
                        String rolesql = new StringBuilder("select u.id from tp_sys_role r0 left join tp_sys_user u on r0.roleid=u.role where u.isforecast='true' and r0.parentrole_id='")
                                .append(m.get("roleid")).append("' ").append(" and r0.roleid!='").append(m.get("roleid")).append("' ").toString();
                        List<Map> templeroles = queryBySQL(rolesql);
                        for (Map t : templeroles) {
                            rolesets.add((String) t.get("id"));
                        }
                        xsuserMap.put((String) m.get("id"), rolesets);
                    } else {
                        xsuserMap.put((String) m.get("id"), rolesets);
                    }
                    //整理下一级的销售数据
                    for (String key : totalForecastsForUs1.keySet()) {
                        if (xsuserMap != null && !xsuserMap.containsKey(key) && !userid.equals(key)) {
                            if (xsuserMap != null) {
                                for (String k : xsuserMap.keySet()) {
                                    if (xsuserMap.get(k).contains(key)){
                                        totalForecasts.put(key, totalForecastsForUs1.get(key));
                                        totalForecastsForUs.put(key, totalForecastsForUs1.get(key));
                                    }
                                }
                            }
                        } else {
                            totalForecasts.put(key, totalForecastsForUs1.get(key));
                            totalForecastsForUs.put(key, totalForecastsForUs1.get(key));
                        }
                    }
                    for (String key : totalForecastsForUslist1.keySet()) {
                        if (xsuserMap != null && !xsuserMap.containsKey(key) && !userid.equals(key)) {
                            if (xsuserMap != null) {
                                for (String k : xsuserMap.keySet()) {
                                    if (xsuserMap.get(k).contains(key)){
                                        totalForecastslist.put(key, totalForecastsForUslist1.get(key));
                                        List<Map> templist = new ArrayList();
                                        templist.addAll(totalForecastsForUslist1.get(key));
                                        totalForecastsForUslist.put(key, templist);
                                    }
                                }
                            }
                        } else {
                            totalForecastslist.put(key, totalForecastsForUslist1.get(key));
                            List<Map> templist = new ArrayList();
                            templist.addAll(totalForecastsForUslist1.get(key));
                            totalForecastsForUslist.put(key, templist);
                        }
                    }
                    if (xsuserMap != null) {
                        for (String k : xsuserMap.keySet()) {
                            String newkey = null;
                            for (String key : totalForecastsForUs1.keySet()) {
                                if (xsuserMap.get(k).contains(key)) {
                                    if (totalForecasts.containsKey(k)) {
                                        totalForecasts.put(k, totalForecasts.get(k).add(totalForecastsForUs1.get(key)));
                                    } else {
                                        totalForecasts.put(k, totalForecastsForUs1.get(key));
                                    }
                                }
                            }
                        }
                    }
                    if (xsuserMap != null) {
                        for (String k : xsuserMap.keySet()) {
                            String newkey = null;
                            for (String key : totalForecastsForUslist1.keySet()) {
                                if (xsuserMap.get(k).contains(key)) {
                                    if (totalForecastslist.containsKey(k)) {
                                        totalForecastslist.get(k).addAll(totalForecastsForUslist1.get(key));
                                    } else {
                                        totalForecastslist.put(k, totalForecastsForUslist1.get(key));
                                    }
                                }
                            }
                        }
                    }

                    Map<String, BigDecimal> results1 = null;
                    boolean islx1 = true;
                    String optionvalue = null;
                    if ("commit".equals(totalType)){
                        if ("0".equals(forenum)){
                            if (forecastdatas.size() == 0 || "1".equals(forecastdatas.get(0).getCommitamtoption()) || forecastdatas.get(0).getCommitamtoption() == null || "".equals(forecastdatas.get(0).getCommitamtoption())) {//获得本级自己预测的数据
                                String xszjforedatasql = new StringBuilder(String.valueOf(foredatasql)).append(" and forecastor='")
                                        .append(m.get("id")).append("' ").append(" and director is null ").append(" and perioadnumber=").append(perioadnumber).toString();
                                List<TpSysForecastdata> xszjcastdatas = getForedatas(xszjforedatasql);
                                if (xszjcastdatas.size() > 0) {
                                    if (xszjcastdatas.get(0).getCommitamt() != null && ! "".equals(xszjcastdatas.get(0).getCommitamt())) {
                                        bigtotal = new BigDecimal(bzzh(currencymap, xszjcastdatas.get(0).getCommitamt(), xszjcastdatas.get(0).getCurrency(), currency));
                                        value = ForecastUtils.formatForecastAmount(bzzh(currencymap, xszjcastdatas.get(0).getCommitamt(), xszjcastdatas.get(0).getCurrency(), currency),null,"0",currency);
                                        Map detail = new HashMap<>();
                                        detail.put("operation", "");
                                        detail.put("owner", m.get("name"));
                                        detail.put("name", m.get("name") + LocalUtils.getMessage("label.forecast.customforecast.submit.deyuce"));
                                        detail.put("type", forenum);
                                        detail.put("forecasttype", "");
                                        detail.put("value", value);
                                        detaillist.add(detail);
                                        islx1 = false;
                                    }
                                }
                            }
                            if (forecastdatas.size() > 0)
                                optionvalue = forecastdatas.get(0).getCommitamtoption();
                        }else {
                            if (forecastdatas.size() == 0 || "1".equals(forecastdatas.get(0).getCommitqntoption()) || forecastdatas.get(0).getCommitqntoption() == null || "".equals(forecastdatas.get(0).getCommitqntoption())) {//获得本级自己预测的数据
                                String xszjforedatasql = new StringBuilder(String.valueOf(foredatasql)).append(" and forecastor='")
                                        .append(m.get("id")).append("' ").append(" and director is null ").append(" and perioadnumber=").append(perioadnumber).toString();
                                List<TpSysForecastdata> xszjcastdatas = getForedatas(xszjforedatasql);
                                if (xszjcastdatas.size() > 0) {
                                    if (xszjcastdatas.get(0).getCommitqnt() != null && ! "".equals(xszjcastdatas.get(0).getCommitqnt())) {
                                        bigtotal = new BigDecimal(xszjcastdatas.get(0).getCommitqnt());
                                        value = ForecastUtils.formatForecastQn(xszjcastdatas.get(0).getCommitqnt(),null,null);
                                        Map detail = new HashMap<>();
                                        detail.put("operation", "");
                                        detail.put("owner", m.get("name"));
                                        detail.put("name", m.get("name") + LocalUtils.getMessage("label.forecast.customforecast.submit.deyuce"));
                                        detail.put("type", forenum);
                                        detail.put("forecasttype", "");
                                        detail.put("value", value);
                                        detaillist.add(detail);
                                        islx1 = false;
                                    }
                                }
                            }
                            if (forecastdatas.size() > 0)
                                optionvalue = forecastdatas.get(0).getCommitqntoption();
                        }
                    }
                    if ("best".equals(totalType)){
                        if ("0".equals(forenum)){
                            if (forecastdatas.size() == 0 || "1".equals(forecastdatas.get(0).getBestcaseamtoption()) || forecastdatas.get(0).getBestcaseamtoption() == null ||"".equals(forecastdatas.get(0).getBestcaseamtoption())) {//获得本级自己预测的数据
                                String xszjforedatasql = new StringBuilder(String.valueOf(foredatasql)).append(" and forecastor='")
                                        .append(m.get("id")).append("' ").append(" and director is null ").append(" and perioadnumber=").append(perioadnumber).toString();
                                List<TpSysForecastdata> xszjcastdatas = getForedatas(xszjforedatasql);
                                if (xszjcastdatas.size() > 0) {
                                    if (xszjcastdatas.get(0).getBestcaseamt() != null && ! "".equals(xszjcastdatas.get(0).getBestcaseamt())) {
                                        bigtotal = new BigDecimal(bzzh(currencymap, xszjcastdatas.get(0).getBestcaseamt(), xszjcastdatas.get(0).getCurrency(), currency));
                                        value = ForecastUtils.formatForecastAmount(bzzh(currencymap, xszjcastdatas.get(0).getBestcaseamt(), xszjcastdatas.get(0).getCurrency(), currency),null,"0",currency);
                                        Map detail = new HashMap<>();
                                        detail.put("operation", "");
                                        detail.put("owner", m.get("name"));
                                        detail.put("name", m.get("name") + LocalUtils.getMessage("label.forecast.customforecast.submit.deyuce"));
                                        detail.put("type", forenum);
                                        detail.put("forecasttype", "");
                                        detail.put("value", value);
                                        detaillist.add(detail);
                                        islx1 = false;
                                    }
                                }
                            }
                            if (forecastdatas.size() > 0)
                                optionvalue = forecastdatas.get(0).getBestcaseamtoption();
                        }else{
                            if (forecastdatas.size() == 0 || "1".equals(forecastdatas.get(0).getBestcaseqntoption()) || forecastdatas.get(0).getBestcaseqntoption() == null ||"".equals(forecastdatas.get(0).getBestcaseqntoption())) {//获得本级自己预测的数据
                                String xszjforedatasql = new StringBuilder(String.valueOf(foredatasql)).append(" and forecastor='")
                                        .append(m.get("id")).append("' ").append(" and director is null ").append(" and perioadnumber=").append(perioadnumber).toString();
                                List<TpSysForecastdata> xszjcastdatas = getForedatas(xszjforedatasql);
                                if (xszjcastdatas.size() > 0) {
                                    if (xszjcastdatas.get(0).getBestcaseqnt() != null && ! "".equals(xszjcastdatas.get(0).getBestcaseqnt())) {
                                        bigtotal = new BigDecimal(xszjcastdatas.get(0).getBestcaseqnt());
                                        value = ForecastUtils.formatForecastQn(xszjcastdatas.get(0).getBestcaseqnt(),null,null);
                                        Map detail = new HashMap<>();
                                        detail.put("operation", "");
                                        detail.put("owner", m.get("name"));
                                        detail.put("name", m.get("name") + LocalUtils.getMessage("label.forecast.customforecast.submit.deyuce"));
                                        detail.put("type", forenum);
                                        detail.put("forecasttype", "");
                                        detail.put("value", value);
                                        detaillist.add(detail);
                                        islx1 = false;
                                    }
                                }
                            }
                            if (forecastdatas.size() > 0)
                                optionvalue = forecastdatas.get(0).getBestcaseqntoption();
                        }
                    }
                    if (islx1) {
                        if ("2".equals(optionvalue) || "1".equals(optionvalue) || optionvalue == null) {
                            if (totalForecastsForUs.containsKey((String) m.get("id"))) {
                                bigtotal = totalForecastsForUs.get((String) m.get("id"));
                            }
                            if (totalForecastsForUslist.containsKey((String) m.get("id"))) {
                                detaillist.addAll(totalForecastsForUslist.get((String) m.get("id")));
                            }
                            if (m.get("ismanager") != null && !"".equals(m.get("ismanager"))) {
                                results = drillDownsDetail(results, (String)m.get("id"),m,foredatasql, perioadnumber, totalForecastsForUs, totalForecastsForUslist,foreperiod, foredate, forecastyear,forecastperiod, currencymap,currency, true, true, true, true,totalType,forenum);
                            }
                        } else if ("3".equals(optionvalue)) {
                            if (totalForecasts.containsKey((String) m.get("id"))) {
                                bigtotal = totalForecasts.get((String) m.get("id"));
                            }
                            if (totalForecastslist.containsKey((String) m.get("id"))) {
                                detaillist.addAll(totalForecastslist.get((String) m.get("id")));
                            }
                        }
                    }
                }else{
                    Map detail = new HashMap<>();
                    detail.put("operation", "");
                    detail.put("owner", manager.get("name"));
                    detail.put("name", m.get("name") + LocalUtils.getMessage("label.forecast.customforecast.submit.deyuce"));
                    detail.put("type", forenum);
                    detail.put("forecasttype", "");
                    bigtotal = new BigDecimal(value);
                    if ("0".equals(forenum))
                        value = ForecastUtils.formatForecastAmount(value,null,"0",currency);
                    else
                        value = ForecastUtils.formatForecastQn(value,null,"0");
                    detail.put("value", value);
                    detaillist.add(detail);
                }

                if (results.containsKey("bigtotal")){
                    bigtotal = bigtotal.add(new BigDecimal(results.get("bigtotal").toString()));
                }
                results.put("bigtotal",bigtotal);

                if (detaillist.size() > 0){
                    if (results.containsKey("detaillist")){
                        ((List)results.get("detaillist")).addAll(detaillist);
                    }else{
                        results.put("detaillist",detaillist);
                    }
                }
            }
        }
        return results;
    }

private ServiceResult submitManagerNew(ValueSet vs,Map mnMap,String userid,ServiceResult sr)
    {
        try
        {
        	UserInfo ui = vs.getUserInfo();
        	Map manager = (Map)mnMap.get("manager");

        	String ownersql = (String)mnMap.get("usersql");
        	List<Map> zjxs = (List<Map>)mnMap.get("zjxs");
        	Map<String, Set<String>> xsuserMap = (Map<String, Set<String>>)mnMap.get("xsuserMap");
              sr = initcomponent(sr, ui);
              String isrevenue = (String)sr.get("isrevenue");
              String isquantity = (String)sr.get("isquantity");
              String foreperiod = (String)sr.get("foreperiod");
              String foredate = (String)sr.get("foredate");
              String foretype = (String)sr.get("foretype");
              String defnums = (String)sr.get("defnums");
              String defpro = (String)sr.get("defpro");
              String defstart = (String)sr.get("defstart");
              String defdura = (String)sr.get("defdura");          
              String defcpxl  = (String)sr.get("cpxl");
              String forenum = (String)vs.get("forenum");
              String foreyear = (String)vs.get("foreyear");
              String foremon = (String)vs.get("foremon");
              String foreper = (String)vs.get("foreper");
              String foredis = (String)vs.get("foredis");
              String selectab = (String)vs.get("selectab");
              String viewId = (String)vs.get("viewId");
              String cpxl = (String)vs.get("cpxl");
              sr.put("viewId", viewId);
              if (forenum == null)
              {
                  forenum = defnums;
              }           
              if (forenum == null)
              {
                  forenum = defnums;
              }           
              if (foreper == null)
              {
                  foreper = defdura;
              }           
              if (foredis == null)
              {
                  foredis = "0";
              }
              if (cpxl == null)
              {
                  cpxl = defcpxl;
              }
              //产品系列用于拼接SQL时转义单引号
              String cpxlsql = cpxl == null ? null : cpxl.replace("'", "''");
              String useridsql = userid == null ? null : userid.replace("'", "''");

              String usersql = "select name,u.id,u.role,(select name from Tp_Sys_Group g where g.type='1' and g.related_id=u.role) as rolename from ccuser u where id ='" + useridsql + "'";
              List<Map> userlist = (List)queryBySQL(usersql);
              Map user = (Map)userlist.get(0);
              sr.put("foreuser", user);

              //当前时间
              Calendar cal = Calendar.getInstance();
              cal.set(Calendar.DATE, 1);
              if (foreyear == null)//如果查询条件没有年，则按默认起始偏移取起始月或季度
              {
                  if ("0".equals(foreperiod))
                  {
                      cal.add(Calendar.MONTH, Integer.valueOf(defstart));
                  }                 
                  else
                  {
                      cal.add(Calendar.MONTH, Integer.valueOf(defstart) * 3);
                  }                
              }
              else
              {
                  cal.set(Calendar.YEAR, Integer.valueOf(foreyear));
                  if ("0".equals(foreperiod))
                  {
                      cal.set(Calendar.MONTH, Integer.valueOf(foremon) - 1);
                  }                 
                  else
                  {
                      cal.set(Calendar.MONTH, ForecastUtils.quarter2Month(Integer.valueOf(foremon)) - 1);
                  }     
              }                         
              Integer startnum = 0;
              Integer endnum = 0;
              Calendar startdate = Calendar.getInstance();
              Calendar enddate = Calendar.getInstance();
              String endyear = "";
              String endmonth = "";
              if ("0".equals(foreperiod))
              {
                  foreyear = new StringBuilder().append(cal.get(Calendar.YEAR)).toString();
                  foremon = new StringBuilder().append(cal.get(Calendar.MONTH) + 1).toString();
                  startdate.set(Calendar.DATE, 1);
                  startdate.set(Calendar.YEAR, Integer.valueOf(foreyear));
                  startdate.set(Calendar.MONTH, Integer.valueOf(foremon) - 1);

                  enddate.set(Calendar.DATE, 1);
                  enddate.set(Calendar.YEAR, Integer.valueOf(foreyear));
                  enddate.set(Calendar.MONTH, Integer.valueOf(foremon) - 1);
                  enddate.add(Calendar.MONTH, Integer.valueOf(foreper));
                  endyear = new StringBuilder().append(enddate.get(Calendar.YEAR)).toString();
                  endmonth = new StringBuilder().append(enddate.get(Calendar.MONTH) + 1).toString();
                  startnum = Integer.valueOf(new StringBuilder().append(foreyear).append(foremon.length() > 1 ? foremon : "0" + foremon).toString());
                  endnum = Integer.valueOf(new StringBuilder().append(endyear).append(endmonth.length() > 1 ? endmonth : "0" + endmonth).toString());
                  enddate.add(Calendar.MONTH, 1);
              }             
              else
              {
                  foreyear = new StringBuilder().append(cal.get(Calendar.YEAR)).toString();
                  foremon = new StringBuilder().append(ForecastUtils.month2Quarterly(cal.get(Calendar.MONTH) + 1)).toString();
                  startdate.set(Calendar.DATE, 1);
                  startdate.set(Calendar.YEAR, Integer.valueOf(foreyear));
                  startdate.set(Calendar.MONTH, ForecastUtils.quarter2Month(Integer.valueOf(foremon)) - 1);

                  enddate.set(Calendar.DATE, 1);
                  enddate.set(Calendar.YEAR, Integer.valueOf(foreyear));
                  enddate.set(Calendar.MONTH, cal.get(Calendar.MONTH));
                  enddate.add(Calendar.MONTH, Integer.valueOf(foreper) * 3);
                  int endjd = ForecastUtils.month2Quarterly(enddate.get(Calendar.MONTH) + 1);
                  endyear = new StringBuilder().append(enddate.get(Calendar.YEAR)).toString();
                  endmonth = new StringBuilder().append(endjd).toString();
                  startnum = Integer.valueOf(new StringBuilder().append(foreyear).append("0").append(foremon).toString());
                  endnum = Integer.valueOf(new StringBuilder().append(endyear).append("0").append(endmonth).toString());

                  int endmth = ForecastUtils.quarter2Month(endjd);
                  enddate.set(Calendar.MONTH, Integer.valueOf(endmth) - 1);
                  enddate.add(Calendar.MONTH, 3);
              }            
              sr.put("startDate", ForecastUtils.formatDate(startdate.getTime()));
              sr.put("endDate", ForecastUtils.formatDate(enddate.getTime()));
              Map<String,String> currencymap =isDhb(vs.getUserInfo());
              String currency = currencymap.get("gsbz");
              String jinesql = getCurrencyAmount("o", "jine",currencymap);
              String totalpricesql = getCurrencyAmount("p", "totalprice",currencymap);
              
              String foredatausersql = ownersql;
              String forecasttypesql = "case when o.forecasttype is not null then o.forecasttype  when (select c.forecasttype from tp_sys_code c where c.codetype='ffe201100003943eFUc8' and c.forecasttype is not null and c.codevalue=o.jieduan) is not null then (select c.forecasttype from tp_sys_code c where c.codetype='ffe201100003943eFUc8' and c.forecasttype is not null and c.codevalue=o.jieduan) else '' end as forecasttype ";
              String sql = " select o.id,o.ownerid," + jinesql + ",jieduan," + forecasttypesql + ",jsrq,o.currency from Opportunity o where o.ownerid in (" + ownersql + ") and o.is_deleted='0'  " +
                      " and o.jsrq" + " >=to_date('" + ForecastUtils.formatDate(startdate.getTime()) + "','yyyy-MM-dd') and " +
                      " o.jsrq" + " <to_date('" + ForecastUtils.formatDate(enddate.getTime()) + "','yyyy-MM-dd') ";

              String pdtsql = "select p1.jine,p1.ownerid,p1.jsrq,p1.jieduan,p1.forecasttype,p1.product2, p1.servicedate,p1.currency,p1.quantity,p1.opportunity,p1.totalprice  from (select " + jinesql + ",o.ownerid,\to.jsrq,o.jieduan," + forecasttypesql + ",p.product2, p.servicedate,p.currency," + totalpricesql + ",p.quantity,p.opportunity from opportunitypdt p left join opportunity o " +
                        "on p.opportunity=o.id where p.opportunity is not null and o.ownerid in (" + ownersql + ")  and p.is_deleted='0'  ";
              if ("1".equals(foredate))
              {
                  sql += " and (select count(p.id) from opportunitypdt p where o.id=p.opportunity)=0 ";
                  pdtsql += " and " + " p.servicedate >=to_date('" + ForecastUtils.formatDate(startdate.getTime()) + "','yyyy-MM-dd') and " +
                          " p.servicedate <to_date('" + ForecastUtils.formatDate(enddate.getTime()) + "','yyyy-MM-dd')";
              }    	
              else
              {
                  pdtsql += " and " + " o.jsrq >=to_date('" + ForecastUtils.formatDate(startdate.getTime()) + "','yyyy-MM-dd') and " +
                          " o.jsrq <to_date('" + ForecastUtils.formatDate(enddate.getTime()) + "','yyyy-MM-dd')";
              }    	
              pdtsql += ") p1";    	

              if ("1".equals(foretype) && !"all".equals(cpxl))
              {
                  if (!"".equals(cpxl))
                  {	
                      List<Map> cpxls = queryBySQL("select id,codevalue from tp_sys_code where id='" + cpxlsql + "'");

                      String queryxl = cpxl;
                      if (cpxls.size() > 0)
                      {	
                          queryxl = (String)cpxls.get(0).get("codevalue");	
                      }
                      String queryxlsql = queryxl == null ? null : queryxl.replace("'", "''");
                      pdtsql +=" left join product po on p1.product2=po.id where po.cpxl='" + queryxlsql + "'";
                  }    		
                  else
                  {	
                      pdtsql +=" left join product po on p1.product2=po.id where po.cpxl is null";
                  }    			
              }	

              List<Map>  opportunitys = queryBySQL(sql);
              List<Map>  opppdts = queryBySQL(pdtsql);
              SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
              Map<String,BigDecimal> totalForecastsForUs = new HashMap<String,BigDecimal>();//按负责人汇总的商机数据
              Map<String,BigDecimal> totalForecasts = new HashMap<String,BigDecimal>();//包含提交人预测+组内预测+下属预测的数据
              
              BigDecimal big = null;
              for (Map opportunity : opportunitys) 
              {
            	  	String jsrq = ForecastUtils.formatDate((java.util.Date) opportunity.get("jsrq"));
        		String jine =(opportunity.get("jine")==null)?"0":String.valueOf(opportunity.get("jine"));
                    String ownerid = (String)opportunity.get("ownerid");
                    String forecasttype = (opportunity.get("forecasttype")==null)?"":(String)opportunity.get("forecasttype");
                    Calendar jsrqcal = Calendar.getInstance();
        			jsrqcal.setTime(sdf.parse(jsrq));
        			int year = jsrqcal.get(Calendar.YEAR);
        			int month = jsrqcal.get(Calendar.MONTH)+1;
        			if(!"0".equals(foreperiod)){
        				month = ForecastUtils.month2Quarterly(month);
        			}
        			
        			String key = new StringBuilder().append(ownerid).append("_").append(year).append(month).append(forecasttype).toString();
        			if(totalForecastsForUs.containsKey(key)){
        				 big = totalForecastsForUs.get(key);
        			}else{
        				 big = new BigDecimal(0);
        			}
        			totalForecastsForUs.put(key,big.add(new BigDecimal(jine)));
              }
              
              for(Map m:opppdts){
              	String jsrq = ForecastUtils.formatDate((java.util.Date) m.get("jsrq"));
                  if ("1".equals(foredate))
                  {
                      jsrq = new StringBuilder().append(m.get("servicedate")).toString();
                  }                   
      	    		String forecasttype = (m.get("forecasttype")==null)?"":(String)m.get("forecasttype");
      	    		//日期转化为预测的周期key
      	    		Calendar jsrqcal = Calendar.getInstance();
      	    		jsrqcal.setTime(sdf.parse(jsrq));
      	    		int year = jsrqcal.get(Calendar.YEAR);
      	    		int month = jsrqcal.get(Calendar.MONTH)+1;
      	    		if(!"0".equals(foreperiod)){
          				month = ForecastUtils.month2Quarterly(month);
          			}
      	    		String ownerid = (String)m.get("ownerid");
      	    		String key = new StringBuilder().append(ownerid).append("_").append(year).append(month).append(forecasttype).toString();
      	    		String keyqnt = new StringBuilder().append(ownerid).append("_").append(year).append(month).append(forecasttype).append("qnt").toString();
        			String jine =(m.get("totalprice")==null)?"0":m.get("totalprice").toString();
      	    		String quantity = (m.get("quantity")==null)?"0":(String)m.get("quantity");
                  if ("1".equals(foredate))
                  {
      		    		if(totalForecastsForUs.containsKey(key)){
                			 big = totalForecastsForUs.get(key);
                		}else{
                			 big = new BigDecimal(0);
                		}
                		totalForecastsForUs.put(key,big.add(new BigDecimal(jine)));
                  }    	
		    		if(totalForecastsForUs.containsKey(keyqnt)){
            			 big = totalForecastsForUs.get(keyqnt);
            		}else{
            			 big = new BigDecimal(0);
            		}
            		totalForecastsForUs.put(keyqnt,big.add(new BigDecimal(quantity)));
              }
              for (String key : totalForecastsForUs.keySet()) 
              {
	        		String[] keys =key.split("_");
	            if (xsuserMap != null)
	            {
	                if(!xsuserMap.containsKey(keys[0])&&!userid.equals(keys[0]))
	                {
	                    continue;
	                }                    
	            }
	            totalForecasts.put(key, totalForecastsForUs.get(key));
              }
               for (String key : totalForecastsForUs.keySet()) 
               {
	        		String[] keys =key.split("_");
	            if (xsuserMap != null)
	            {
	                if(!xsuserMap.containsKey(keys[0])&&!userid.equals(keys[0]))
	                {
	                    continue;
	                }                    
	            }
	            totalForecasts.put(key, totalForecastsForUs.get(key));
              }
              
               if(xsuserMap!=null){
	        		for(String k:xsuserMap.keySet()){
	        			String newkey = null;
	        			for (String key : totalForecastsForUs.keySet()) {
	       	        		String[] keys =key.split("_");
	        				if(xsuserMap.get(k).contains(keys[0])){
	        					newkey = new StringBuilder().append(k).append("_").append(keys[1]).toString();
	        					if(totalForecasts.containsKey(newkey)){
	        						totalForecasts.put(newkey, totalForecasts.get(newkey).add(totalForecastsForUs.get(key)));
	        					}else{
	        						totalForecasts.put(newkey, totalForecastsForUs.get(key) );
	        					}
	        				}
	        			}
	        		}
	        	}
              
              String foredatasql = new StringBuilder().append(" forecattype='").append(foreperiod).append("' ").toString();
              String quotasql = new StringBuilder().append("periodnumber>=").append(startnum).append(" and periodnumber<=").append(endnum).append(" and userid='").append(useridsql).append("' ").append("and forecasttype='").append(foreperiod).append("' ").toString();
              if ("1".equals(foretype))
              {
                  if (!"".equals(cpxl))
                  {		
                	  if (!"all".equals(cpxl)) {
                		  quotasql = new StringBuilder().append(quotasql).append(" and productFamily='").append(cpxlsql).append("'").toString();
                	  }
                    
                      foredatasql = new StringBuilder().append(foredatasql).append(" and productfamily='").append(cpxlsql).append("'").toString();
                  }    	     		   	     		
                  else
                  {	
                      quotasql = new StringBuilder().append(quotasql).append(" and productFamily is null ").toString();
                      
                      foredatasql = new StringBuilder().append(foredatasql).append(" and productfamily is null").toString();
                  }    	   	    		
              }    	    	
              else
              {	
                  quotasql = new StringBuilder().append(quotasql).append(" and productFamily is null ").toString();
                
                  foredatasql = new StringBuilder().append(foredatasql).append(" and productfamily is null").toString();
              }    	
              List<TpSysUserQuotas> quotas = getUserquotas(quotasql);
              BigDecimal closed = null;
              BigDecimal commit = null;
              BigDecimal best = null;
              BigDecimal pipeline = null;
              BigDecimal closedqnt = null;
              BigDecimal commitqnt = null;
              BigDecimal bestqnt = null;
              BigDecimal pipelineqnt = null;
              BigDecimal closed1 = null;
              BigDecimal commit1 = null;
              BigDecimal best1 = null;
              BigDecimal pipeline1 = null;
              BigDecimal closedqnt1 = null;
              BigDecimal commitqnt1 = null;
              BigDecimal bestqnt1 = null;
              BigDecimal pipelineqnt1 = null;
              //所选时间范围内所有预测的年月
              List<String> forefyears = new ArrayList<String>();
              //添加当前提交人
              zjxs.add(user);
              //需要展示的预测次数
              int intforeper = Integer.valueOf(foreper);
              Calendar tempqscal = Calendar.getInstance();
              tempqscal.set(Calendar.DATE, 1);
              tempqscal.set(Calendar.YEAR, Integer.valueOf(foreyear));
              tempqscal.set(Calendar.MONTH, cal.get(Calendar.MONTH));
              List<Map> forecastdatas = new ArrayList<Map>();
              List<TpSysForecastdata> forecastbases = new ArrayList<TpSysForecastdata>();
              for (int i = 0; i < intforeper + 1; i++)
              {
            	  	String tempyear = new StringBuilder().append(tempqscal.get(Calendar.YEAR)).toString();
                  String tempmonth = new StringBuilder().append(tempqscal.get(Calendar.MONTH) + 1).toString();
                  if (!"0".equals(foreperiod))
                  {
                      tempmonth = new StringBuilder().append(ForecastUtils.month2Quarterly(tempqscal.get(Calendar.MONTH) + 1)).toString();
                  } 
                  forefyears.add(new StringBuilder().append(tempyear).append("_").append(tempmonth).toString());
                  
            		Integer perioadnumber = Integer.valueOf(new StringBuilder().append(tempyear).append(tempmonth.length() == 1 ? "0" + tempmonth : tempmonth).toString());
                  for(Map m:zjxs){
                	  	String tempforedatasql = new StringBuilder().append(foredatasql).append(" and forecastor='").append(useridsql).append("' ").append(" and director='").append(m.get("id")).append("' ").append(" and perioadnumber=").append(perioadnumber).toString();
                	  	List<TpSysForecastdata> castdatas = getForedatas(tempforedatasql);
                
                	  	TpSysForecastdata cast = new TpSysForecastdata(); 
                	  	cast.setForecastor(userid);
                    cast.setForecastyear(tempyear);
                    cast.setForecastperiod(tempmonth);
                    cast.setForecattype(foreperiod);
                    cast.setPerioadnumber(perioadnumber);
                    cast.setCurrency(currency);
                    cast.setCurrencystp(currency);
                    Map<String, BigDecimal> oppdatamaps ;
                    if (userid.equals(m.get("id")))
                    {
                        cast.setUsername(m.get("name") + " "+LocalUtils.getMessage("label.forecast.forehistory.deopportunity"));
                        cast.setDqyh("1");
                    }                   
                    else
                    { 
                        cast.setDirector((String)m.get("id"));
                        cast.setUsername(m.get("name") + " (" +m.get("rolename") +")");
                        if(m.get("ismanager")!=null){
                        	cast.setIsmanager("1");
                        }
                    }
                    
                    forecastbases.add(cast);
                    //获取该用户对于月和年的商机机会数据
                    String key = new StringBuilder().append(m.get("id")).append("_").append(cast.getForecastyear()).append(cast.getForecastperiod()).toString();
                    oppdatamaps = ForecastUtils.getOppForecastDatas(key, totalForecasts);

                    closed = (BigDecimal)oppdatamaps.get("closed");
                    closedqnt = (BigDecimal)oppdatamaps.get("closedqnt");
                    commit = (BigDecimal)oppdatamaps.get("commit");
                    commitqnt = (BigDecimal)oppdatamaps.get("commitqnt");
                    best = (BigDecimal)oppdatamaps.get("best");
                    bestqnt = (BigDecimal)oppdatamaps.get("bestqnt");
                    pipeline = (BigDecimal)oppdatamaps.get("pipeline");
                    pipelineqnt = (BigDecimal)oppdatamaps.get("pipelineqnt");
                    cast.setCloseds(closed.toString());
                    cast.setClosedsqnt(closedqnt.toString());
                    
                    cast.setPipelines(pipeline.toString());
                    cast.setPipelinesqnt(pipelineqnt.toString());
                    String xszjforedatasql = new StringBuilder().append(foredatasql).append(" and forecastor='").append(m.get("id")).append("' ").append(" and director is null ").append(" and perioadnumber=").append(perioadnumber).toString();
			        	  	List<TpSysForecastdata> xszjcastdatas = getForedatas(xszjforedatasql);
			        	  	//如果展示的不是自己的预测，则设置默认的值
                    if (!userid.equals(m.get("id")))
                    {
                        cast.setCommitamt(commit.toString());
                        cast.setCommitqnt(commitqnt.toString());
                        
                        cast.setBestcaseamt(best.toString());
                        cast.setBestcaseqnt(bestqnt.toString());
                    }
                    boolean iscommitamt = false;
                    boolean iscommitqnt = false;
                    boolean isbestamt = false;
                    boolean isbestqnt = false;                   
                    	if (xszjcastdatas.size() > 0)
                    	{
                        if (xszjcastdatas.get(0).getCommitamt() != null && !"".equals(xszjcastdatas.get(0).getCommitamt()))
                        {
                            cast.setCommitamt(bzzh(currencymap,xszjcastdatas.get(0).getCommitamt(), xszjcastdatas.get(0).getCurrency(), currency));
                            iscommitamt = true;
                        }                        
                        if (xszjcastdatas.get(0).getCommitqnt() != null && !"".equals(xszjcastdatas.get(0).getCommitqnt()))
                        {
                            cast.setCommitqnt(xszjcastdatas.get(0).getCommitqnt());
                            iscommitqnt = true;
                        }                        
                        if (xszjcastdatas.get(0).getBestcaseamt() != null && !"".equals(xszjcastdatas.get(0).getBestcaseamt()))
                        {
                            cast.setBestcaseamt(bzzh(currencymap,xszjcastdatas.get(0).getBestcaseamt(), xszjcastdatas.get(0).getCurrency(), currency));
                            isbestamt = true;
                        }                        
                        if (xszjcastdatas.get(0).getBestcaseqnt() != null && !"".equals(xszjcastdatas.get(0).getBestcaseqnt()))
                        {
                            cast.setBestcaseqnt(xszjcastdatas.get(0).getBestcaseqnt());
                            isbestqnt = true;
                        }                        
                    }                    
                    if (userid.equals(m.get("id")))//如果展示的是自己的预测，则设置默认的值
                    {
                    		cast.setCommits(commit.toString());
                    	
                        cast.setCommitsqnt(commitqnt.toString());
                    
                        cast.setBests(best.toString());
                    
                        cast.setBestsqnt(bestqnt.toString());
                      continue; 
                    }
                    Map<String, BigDecimal> results1 = null;
                    Map<String, BigDecimal> results2 = null;
                    Map<String, BigDecimal> results3 = null;
                    Map<String, BigDecimal> results4 = null;
                    oppdatamaps = ForecastUtils.getOppForecastDatas(key, totalForecastsForUs);
                    if(!iscommitamt || !iscommitqnt || !isbestamt || !isbestqnt){
	                    commit1 = (BigDecimal)oppdatamaps.get("commit");
	                    commitqnt1 = (BigDecimal)oppdatamaps.get("commitqnt");
	                    best1 = (BigDecimal)oppdatamaps.get("best");
	                    bestqnt1 = (BigDecimal)oppdatamaps.get("bestqnt");
                     if (!iscommitamt)//默认
                     {
                         cast.setCommitamt(commit1.toString());
                         if(m.get("ismanager")!=null && !"".equals(m.get("ismanager"))){//经理
                        	 results1 = drillDowns(results1,(String)m.get("id"), m, foredatasql, perioadnumber,  totalForecastsForUs, foreperiod, foredate, tempyear,tempmonth,currencymap,currency,true,false,false,false);
                         }
                         if(results1 !=null){
                     		cast.setCommitamt((new BigDecimal(cast.getCommitamt()).add(new BigDecimal((results1.get("commits")==null)?"0":results1.get("commits").toString()))).toString());
                         }
                     }
                     if (!iscommitqnt)
                     {
                         cast.setCommitqnt(commitqnt1.toString());
                         if(m.get("ismanager")!=null && !"".equals(m.get("ismanager"))){//经理
                        	 results2 = drillDowns(results2,(String)m.get("id"), m, foredatasql, perioadnumber, totalForecastsForUs, foreperiod, foredate, tempyear,tempmonth,currencymap,currency,false,true,false,false);
                         }
                         if(results2 !=null){
                     		cast.setCommitqnt((new BigDecimal(cast.getCommitqnt()).add(new BigDecimal((results2.get("commitsqnt")==null)?"0":results2.get("commitsqnt").toString()))).toString());
                         }
                     }
                     if (!isbestamt)
                     {
                         cast.setBestcaseamt(best1.toString());
                         if(m.get("ismanager")!=null && !"".equals(m.get("ismanager"))){//经理
                        	 results3 = drillDowns(results3,(String)m.get("id"), m, foredatasql, perioadnumber, totalForecastsForUs, foreperiod, foredate, tempyear,tempmonth,currencymap,currency,false,false,true,false);
                         }
                         if(results3 !=null){
                     		cast.setBestcaseamt((new BigDecimal(cast.getBestcaseamt()).add(new BigDecimal((results3.get("bests")==null)?"0":results3.get("bests").toString()))).toString());
                         }
                     }
                     if (!isbestqnt)
                     {
                         cast.setBestcaseqnt(bestqnt1.toString());
                         if(m.get("ismanager")!=null && !"".equals(m.get("ismanager"))){//经理
                        	 results4 = drillDowns(results4,(String)m.get("id"), m, foredatasql, perioadnumber, totalForecastsForUs, foreperiod, foredate, tempyear,tempmonth,currencymap,currency,false,false,false,true);
                         }
                         if(results4 !=null){
                     		cast.setBestcaseqnt((new BigDecimal(cast.getBestcaseqnt()).add(new BigDecimal((results4.get("bestsqnt")==null)?"0":results4.get("bestsqnt").toString()))).toString());
                         }                       
                     }                       
                 	}
                    boolean iscommittype1 = false;
                    if (castdatas.size() > 0 && !"1".equals(castdatas.get(0).getCommitamtoption()))
                    {
                        if ("2".equals(castdatas.get(0).getCommitamtoption()))
                        {
                            commit1 = (BigDecimal)oppdatamaps.get("commit");
                            cast.setCommits(commit1.toString());
                            if(results1==null){
                           	 results1 = drillDowns(results1,(String)m.get("id"), m, foredatasql, perioadnumber,  totalForecastsForUs, foreperiod, foredate, tempyear,tempmonth,currencymap,currency,true,false,false,false);
                            }
                            cast.setCommits((new BigDecimal(cast.getCommits()).add(new BigDecimal((results1.get("commits")==null)?"0":results1.get("commits").toString()))).toString());

                        }
                        else if ("3".equals(castdatas.get(0).getCommitamtoption()))
                        {

                            cast.setCommits(commit.toString());
                        }
                        else
                        {
                            if (castdatas.get(0).getCommitamt() != null && !"".equals(castdatas.get(0).getCommitamt()))
                            {
                                cast.setCommits(bzzh(currencymap,castdatas.get(0).getCommitamt(), castdatas.get(0).getCurrency(), currency));
                                cast.setIsrepcommits("true");
                            }    	                       	
                            else
                            {
                                iscommittype1 = true;
                            }    	                    	 
                        }                      
                    }                   
                    else
                    {
                        iscommittype1 = true;
                    }                    
                    if (iscommittype1)
                    {
                        if (iscommitamt)
                        {
                            cast.setIsrepcommits("self");
                        }                        
                        cast.setCommits(cast.getCommitamt());
                    }
                    boolean iscommitqnttype1 = false;
                    if (castdatas.size() > 0 && !"1".equals(castdatas.get(0).getCommitqntoption()))
                     {
                         if ("2".equals(castdatas.get(0).getCommitqntoption()))
                         {
                             commitqnt1 = (BigDecimal)oppdatamaps.get("commitqnt");
                             cast.setCommitsqnt(commitqnt1.toString());
                             if(results2==null){
                            	 results2 = drillDowns(results2,(String)m.get("id"), m, foredatasql, perioadnumber, totalForecastsForUs, foreperiod, foredate, tempyear,tempmonth,currencymap,currency,false,true,false,false);
                             }
                             cast.setCommitsqnt((new BigDecimal(cast.getCommitsqnt()).add(new BigDecimal((results2.get("commitsqnt")==null)?"0":results2.get("commitsqnt").toString()))).toString());

                         }
                         else if ("3".equals(castdatas.get(0).getCommitqntoption()))
                         {

                             cast.setCommitsqnt(commitqnt.toString());
                         }
                         else
                         {
                             if (castdatas.get(0).getCommitqnt() != null && !"".equals(castdatas.get(0).getCommitqnt()))
                             {
                                 cast.setCommitsqnt(castdatas.get(0).getCommitqnt());
                                 cast.setIsrepcommitsqnt("true");
                             }   		  	                       	
                             else
                             {
                                 iscommitqnttype1 = true;
                             } 
                         } 
                     }                   
                     else
                     {
                         iscommitqnttype1 = true;
                     }

                     if (iscommitqnttype1)
                     {
                         if (iscommitqnt)
                         {
                             cast.setIsrepcommitsqnt("self");
                         }
                         cast.setCommitsqnt(cast.getCommitqnt());
                     }

                     boolean isbesttype1 = false;
                     if (castdatas.size() > 0 && !"1".equals(castdatas.get(0).getBestcaseamtoption()))
                     {
                         if ("2".equals(castdatas.get(0).getBestcaseamtoption()))
                         {
                             best1 = (BigDecimal)oppdatamaps.get("best");
                             cast.setBests(best1.toString());
                             if(results3==null){
                            	 results3 = drillDowns(results3,(String)m.get("id"), m, foredatasql, perioadnumber, totalForecastsForUs, foreperiod, foredate, tempyear,tempmonth,currencymap,currency,false,false,true,false);
                             }
                             cast.setBests((new BigDecimal(cast.getBests()).add(new BigDecimal((results3.get("bests")==null)?"0":results3.get("bests").toString()))).toString());

                         }
                         else if ("3".equals(castdatas.get(0).getBestcaseamtoption()))
                         {
                             cast.setBests(best.toString());
                         }
                         else
                         {
                             if (castdatas.get(0).getBestcaseamt() != null && !"".equals(castdatas.get(0).getBestcaseamt()))
                             {
                                 cast.setBests(bzzh(currencymap,castdatas.get(0).getBestcaseamt(), castdatas.get(0).getCurrency(), currency));
                                 cast.setIsrepbests("true");
                             }  		  	                       	
                             else
                             {
                                 isbesttype1 = true;
                             }                        
                         }
                     }                    
                     else
                     {
                         isbesttype1 = true;
                     }                   
                     if (isbesttype1)
                     {
                         if (isbestamt)
                         {
                             cast.setIsrepbests("self");
                         }         
                         cast.setBests(cast.getBestcaseamt());
                     }                    
                     boolean isbestqnttype1 = false;
                     if (castdatas.size() > 0 && !"1".equals(castdatas.get(0).getBestcaseqntoption()))
                     {
                         if ("2".equals(castdatas.get(0).getBestcaseqntoption()))
                         {
                             bestqnt1 = (BigDecimal)oppdatamaps.get("bestqnt");
                             cast.setBestsqnt(bestqnt1.toString());
                             if(results4==null){
                            	 results4 = drillDowns(results4,(String)m.get("id"), m, foredatasql, perioadnumber, totalForecastsForUs, foreperiod, foredate, tempyear,tempmonth,currencymap,currency,false,false,false,true);
                             }
                             cast.setBestsqnt((new BigDecimal(cast.getBestsqnt()).add(new BigDecimal((results4.get("bestsqnt")==null)?"0":results4.get("bestsqnt").toString()))).toString());

                         }
                         else if ("3".equals(castdatas.get(0).getBestcaseqntoption()))
                         {
                             cast.setBestsqnt(bestqnt.toString());
                         }
                         else
                         {
                             if (castdatas.get(0).getBestcaseqnt() != null && !"".equals(castdatas.get(0).getBestcaseqnt()))
                             {   		  			
                                 cast.setBestsqnt(castdatas.get(0).getBestcaseqnt());
                                 cast.setIsrepbestsqnt("true");
                             }
                             else
                             {
                                 isbestqnttype1 = true;
                             }                         
                         }                    
                     }                 
                     else
                     {
                         isbestqnttype1 = true;
                     }                  
                     if (isbestqnttype1)
                     {
                         if (isbestqnt)
                         {
                             cast.setIsrepbestsqnt("self");
                         }                            
                         cast.setBestsqnt(cast.getBestcaseqnt());
                     }   
                }
                if ("0".equals(foreperiod))
                {
                	tempqscal.add(Calendar.MONTH, 1);
                }                
                else
                {
                	tempqscal.add(Calendar.MONTH, 3);
                }                
               
              }
              //把配额放入list，每个周期取第一条匹配的配额
              for(TpSysForecastdata forecast:forecastbases){
            	for(TpSysUserQuotas tq:quotas){
            		if(forecast.getForecastyear().equals(tq.getForecastyear()) && forecast.getForecastperiod().equals(tq.getForecastperiod())){
            			//兼容老数据币种
            			if(tq.getCurrency()==null || "".equals(tq.getCurrency())){
                			tq.setCurrency(currency);
                		}
            			forecast.setQuotaqnt(tq.getQuantity());
	            		forecast.setQuotas(bzzh(currencymap,tq.getRevenue(), tq.getCurrency(), currency));
	            		break;
            		}
            	}
              }
              
              List<TpSysForecasthistory> forecasthis = new ArrayList<TpSysForecasthistory>();
              BigDecimal tcamt ;
              BigDecimal tclnt;
              BigDecimal tbestamt ;
              BigDecimal tbestlnt;
              BigDecimal tellnt ;
              BigDecimal teamt ;
              BigDecimal tpamt ;
              BigDecimal tplnt;
              BigDecimal tqtamt;
              BigDecimal tqlnt ;
              TpSysForecastdata tzhsubtotle1;
        		  for(String ny:forefyears){
        			  	String[] nyarry = ny.split("_");
        			  	String nf = nyarry[0];
        			  	String yf = nyarry[1];
                  Map nm = new HashMap();
                  nm.put("year", nf);
                  nm.put("month", yf);
                  tqtamt = new BigDecimal(0);
                  tqlnt = new BigDecimal(0);
                  tcamt = new BigDecimal(0);
                  tclnt = new BigDecimal(0);
                  tbestamt = new BigDecimal(0);
                  tbestlnt = new BigDecimal(0);
                  tellnt = new BigDecimal(0);    
                  teamt = new BigDecimal(0);
                  tpamt = new BigDecimal(0);
                  tplnt = new BigDecimal(0);
                  List<TpSysForecastdata> calist = new ArrayList<TpSysForecastdata>();//列小计
                  TpSysForecastdata subtotle = new TpSysForecastdata();//行小计
                  subtotle.setForecastor(userid);
                  subtotle.setUsername("subtotal");
                  TpSysForecastdata tzhsubtotle = null;
                  tzhsubtotle1 = null;
                  			for(TpSysForecastdata forecast:forecastbases){
					    if(nf.equals(forecast.getForecastyear()) && yf.equals(forecast.getForecastperiod())){
					    	//行小计计算
					    	subtotle.setQuotas(forecast.getQuotas());
		                  	subtotle.setQuotaqnt(forecast.getQuotaqnt());
		                  	
		                  	subtotle.setCurrency(forecast.getCurrency());
		                      	subtotle.setCurrencystp(forecast.getCurrencystp());
		                	subtotle.setCloseds(ForecastUtils.splusjine(subtotle.getCloseds(), forecast.getCloseds()));
		                	subtotle.setClosedsqnt(ForecastUtils.splusjine(subtotle.getClosedsqnt(), forecast.getClosedsqnt()));
		                	subtotle.setCommits(ForecastUtils.splusjine(subtotle.getCommits(), forecast.getCommits()));
		                	subtotle.setCommitsqnt(ForecastUtils.splusjine(subtotle.getCommitsqnt(), forecast.getCommitsqnt()));
		                	subtotle.setBests(ForecastUtils.splusjine(subtotle.getBests(), forecast.getBests()));
		                	subtotle.setBestsqnt(ForecastUtils.splusjine(subtotle.getBestsqnt(), forecast.getBestsqnt()));
		                	subtotle.setPipelines(ForecastUtils.splusjine(subtotle.getPipelines(), forecast.getPipelines()));
		                	subtotle.setPipelinesqnt(ForecastUtils.splusjine(subtotle.getPipelinesqnt(), forecast.getPipelinesqnt()));
		                	if(userid.equals(forecast.getForecastor()) && forecast.getDirector()==null){//提交人自己的预测行
		                		tzhsubtotle1 = forecast;
		                	}else{
		                		subtotle.setCommitamt(ForecastUtils.splusjine(subtotle.getCommitamt(), forecast.getCommitamt()));
		                    	subtotle.setCommitqnt(ForecastUtils.splusjine(subtotle.getCommitqnt(), forecast.getCommitqnt()));
		                    	subtotle.setBestcaseamt(ForecastUtils.splusjine(subtotle.getBestcaseamt(), forecast.getBestcaseamt()));
		                    	subtotle.setBestcaseqnt(ForecastUtils.splusjine(subtotle.getBestcaseqnt(), forecast.getBestcaseqnt()));
		                	}
				    }
			     }
                	  calist.add(subtotle);
                	  tzhsubtotle = cloneForeCastData(subtotle);//克隆小计
                	  tzhsubtotle.setUsername("tzsubtotal");
                	  if(tzhsubtotle1 !=null){
                		  if(tzhsubtotle1.getCommitamt()!=null && !"".equals(tzhsubtotle1.getCommitamt())){
        	              tzhsubtotle.setCommits(tzhsubtotle1.getCommitamt());
        	              tzhsubtotle.setIsrepcommits("true");
        	          }
        	          if(tzhsubtotle1.getCommitqnt()!=null && !"".equals(tzhsubtotle1.getCommitqnt())){
        	              tzhsubtotle.setCommitsqnt(tzhsubtotle1.getCommitqnt());
        	              tzhsubtotle.setIsrepcommitsqnt("true");
        	          }
        	          if(tzhsubtotle1.getBestcaseamt()!=null && !"".equals(tzhsubtotle1.getBestcaseamt())){
        	              tzhsubtotle.setBests(tzhsubtotle1.getBestcaseamt());
        	              tzhsubtotle.setIsrepbests("true");	
        	          }
        	          if(tzhsubtotle1.getBestcaseqnt()!=null && !"".equals(tzhsubtotle1.getBestcaseqnt())){
        	              tzhsubtotle.setBestsqnt(tzhsubtotle1.getBestcaseqnt());
        	              tzhsubtotle.setIsrepbestsqnt("true");		
        	          }
                	  }
                      
                	  tzhsubtotle.setForecattype(foreperiod);
                	  tzhsubtotle.setForecastyear(nf);
                	  tzhsubtotle.setForecastperiod(yf);
                	  tzhsubtotle.setForecastor(userid);
                	  tzhsubtotle.setDirector(userid);
                	  tzhsubtotle.setProductfamily(cpxl);
                	       	  
                  TpSysForecastdata forecast = tzhsubtotle;
            		Integer perioadnumber = Integer.valueOf(new StringBuilder().append(nf).append(yf.length() == 1 ? "0" + yf : yf).toString());
          	  	  forecast.setPerioadnumber(perioadnumber);
          	  	 TpSysForecasthistory his = new TpSysForecasthistory();
                  his.setForecattype(forecast.getForecattype());
                  his.setForecastyear(forecast.getForecastyear());
                  his.setForecastperiod(forecast.getForecastperiod());
                  his.setProductfamily(forecast.getProductfamily());
                  his.setForecastor(forecast.getForecastor());
                  his.setQuotas(forecast.getQuotas());
                  his.setQuotaqnt(forecast.getQuotaqnt());
                  his.setClosed(forecast.getCloseds());
                  his.setClosedqnt(forecast.getClosedsqnt());
                  his.setCommitamt(forecast.getCommits());
                  his.setCommitamtmark(forecast.getCommitamtmark());
                  his.setCommitqnt(forecast.getCommitsqnt());
                  his.setCommitqntmark(forecast.getCommitqntmark());
                  if ("true".equals(forecast.getIsrepcommits()) || "true".equals(forecast.getIsrepcommitsqnt()))
                  {
                      his.setCommitover("true");    				
                  }
                  his.setBestcaseamt(forecast.getBests());
                  his.setBestcaseamtmark(forecast.getBestcaseamtmark());
                  his.setBestcaseqnt(forecast.getBestsqnt());
                  his.setBestcaseqntmark(forecast.getBestcaseqntmark());
                  if ("true".equals(forecast.getIsrepbests()) || "true".equals(forecast.getIsrepbestsqnt()))
                  {

                      his.setBestcaseover("true");    				
                  }
                  his.setPipelineamt(forecast.getPipelines());
                  his.setPipelineqnt(forecast.getPipelinesqnt());
                  his.setPerioadnumber(forecast.getPerioadnumber());
                  his.setCurrency(forecast.getCurrencystp());
                  his.setForenum(forenum);

                  forecasthis.add(his);
        	  }
        	  this.insert(forecasthis);
        	  return sr;
        } catch (Exception ex) {
      	  ex.printStackTrace();
            CCLog.wSystemErrorLog(userInfo, "预测-提交经理预测出错", ex);
        }
        
        return sr;
    }
}
