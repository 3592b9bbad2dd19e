package com.meltevo.platform.query.service;
import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysProfileInfoset;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.dbu.oltp.TpSysView;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.common.service.FormulaImgService;
import com.meltevo.platform.security.SecurityService;
import com.meltevo.platform.ui.setup.service.group.GroupService;
import com.meltevo.platform.ui.setup.service.tab.TabService;
import com.meltevo.platform.view.service.ViewService;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.BeanUtils;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.sf.json.JSONObject;

public class QueryService  extends BaseService {

	QueryUtilService queryUtilService=new QueryUtilService();

	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	
	
	//新动态参数查询 

	public ServiceResult newqueryList(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			String prefix = (String) vs.get("prefix");
			String profileId = (String) vs.get("profileId");
			String viewId = null;
			if (vs.get("viewId")!=null&&!vs.get("viewId").equals("")){
				viewId =  (String) vs.get("viewId");
			}
			String tabsql="select t.tab_name from tp_sys_tab t where t.obj_id=(select id from tp_sys_object o where o.prefix='"+quoteLiteral(prefix)+"')";
			List<Map> tablist = queryBySQL(tabsql);
			String objsql="select o.id ,o.datatable_name as tablename,case when m.label_name is null and t.tab_name is null then o.label when m.label_name is null then t.tab_name else  m.label_name end as label"
					+ " from tp_sys_object o  "
					+ "left join tp_sys_tab t on t.obj_id=o.id "
					+ "left join tp_sys_multi_lang m on m.relation_id=t.id and m.type='tab' and m.country='"+LocalUtils.getCurrentLanguage()+"'"
					+ " where o.prefix='"+quoteLiteral(prefix)+"'";
			List<Map> objlist = queryBySQL(objsql);
			if (objlist.size() == 0) {
				sr.setRtnInfo(LocalUtils
						.getMessage("message.error.object.notexists"));
				sr.setSuccess(false);
				return sr;
			}
			String objid = (String) objlist.get(0).get("id");
			String lable = (String) objlist.get(0).get("label");

			
			ViewService viewService = new ViewService();
			List<TpSysView> viewList = viewService.getPerViewList(objid);
			TpSysView curView = null;

			// 标准对象的查询
			if ("00000000000000000000".equals(viewId)) {
				curView = new TpSysView();
				curView.setId("00000000000000000000");
			} else {
				if (viewId != null) {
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
			}
			
			SecurityService sec = SecurityService.getIntance();

			boolean canModify = false;
			if (!"00000000000000000000".equals(viewId))
			{
				if (viewId != null)
					canModify = sec.getViewPermission(viewId);
				else{
					if (viewList.size() > 0){
						viewId = viewList.get(0).getId();
						for(TpSysView t :viewList){
							if("1".equals(t.getIsdefault())){
								viewId=t.getId();
								break;
							}
						}
						canModify = sec.getViewPermission(viewId);
					}
				}
					
			}
			
			boolean manageSetup= false;
			
			sr.put("manageSetup", manageSetup);
			sr.put("viewId", viewId);
			sr.put("canModify", canModify);
			if(tablist.size()>0){
				sr.put("tabname", tablist.get(0).get("tabName"));
			}
			else {
				sr.put("tabname", lable);
			}
			sr.put("viewList", viewList);
			sr.put("label", lable);

			// 根据标签获取表头显示的字段

			List<TpSysSchemetable> fieldList = queryUtilService.getFieldByViewId(
					objid, profileId, viewId, viewList);
			 String queryFieldLabelSQL="  select t0.id,t0.relation_id, "
			 		+ "case when t1.label_name is null then t0.label_name else t1.label_name end as label_name  "
			 		+ " from tp_sys_multi_lang t0 "
			 		+ "left outer join  tp_sys_multi_lang t1  "
			 		+ " on t0.relation_id=t1.relation_id and t1.country='"+LocalUtils.getCurrentLanguage()+"'"
			 		+ " and t1.type='"+"field"+"'"
			 		+ " and t1.isdefault='0'"
			 		+ "  where t0.type='"+"field"+"'"
			 		+ " and t0.isdefault='1'"
			 		+ " and t0.relation_id in"+QueryUtils.convertListToIn(fieldList);
			List<Map> headLabel=queryBySQL(queryFieldLabelSQL);
			
			List<Map> headFieldList=new ArrayList<Map>();
			Map m=null;
			for (TpSysSchemetable field : fieldList) {
				for (Map label:headLabel) {
					if(field.getId().equals(label.get("relationId").toString())){
						field.setNameLabel(label.get("labelName").toString());
						m=BeanUtils.beanToMap(field);
						m.put("schemefieldName", QueryUtils.parseFieldName(field.getSchemefieldName().toLowerCase()));
						headFieldList.add(m);
						break;
					}
				}
			}
			List<Map> listBtn = queryUtilService.queryListBtns(objid);

			sr.put("headLabel", headFieldList);
			sr.put("listBtn", listBtn);
			super.setAppContext(objid);
			
			SecurityService security=new SecurityService();
			Map services=security.getServices(objid, profileId);
			services.put("obj", prefix);
			sr.put("objServices", JSONObject.fromObject(services).toString());
		
			sr.put("objid", objid);
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	

	// 执行列表查询
	  public ServiceResult listAjax(ValueSet vs) throws Exception {
	    ServiceResult sr = new ServiceResult();
	    try {
	      String profileId = (String)vs.get("profileId");
	      String prefix = (String)vs.get("prefix");
	      String viewId = null;
	      if ((vs.get("viewId") != null) && (!vs.get("viewId").equals(""))) {
	        viewId = (String)vs.get("viewId");
	      }
	      int page = ((Integer)vs.get("page")).intValue();
	      int pageSize = ((Integer)vs.get("pageSize")).intValue();
	      String dir = "";
	      String sort = "";
	      if ((vs.get("sort") != null) && (!vs.get("sort").equals(""))) {
	        dir = (String)vs.get("dir");
	        sort = QueryUtils.restoreFieldName((String)vs.get("sort"));
	      }

	      List<TpSysObject> objList = query(TpSysObject.class, 
	        "prefix='" + quoteLiteral(prefix) + "'");

	      if (objList.size() == 0) {
	        sr.setRtnInfo(LocalUtils
	          .getMessage("message.error.object.notexists"));
	        sr.setSuccess(false);
	        return sr;
	      }
	      String objid=objList.get(0).getId();
	      UserInfo ui = vs.getUserInfo();
	      String sql = "";

	      boolean query = false;
	      boolean queryAll = false;
	      

	      String accessable = objList.get(0).getAccessable();
	      boolean hierarchies = objList.get(0).getHierarchies();
	      if ("0".equals(objList.get(0).getIsDeleted()))
		      {
		    	  List<TpSysProfileInfoset> profileObjServiceList = query(TpSysProfileInfoset.class, "profileId='" + quoteLiteral(profileId) + "' and relateId='"+objid+"'" + " and isenable='1'");
		    	  Map permMap =StringUtils.objPermDecoder(profileObjServiceList.get(0).getObjOperateType());
		    	  query = ((Boolean)permMap.get("query")).booleanValue();
		    	  queryAll = ((Boolean)permMap.get("queryAll")).booleanValue();
		      }
	      if ((!query)&&(!queryAll)) {
        ValueSet vs1=new ValueSet();
        Map session = WebUtils.getSession();
		vs1.put("profileId", profileId);
		vs1.put("appId", session.get("COMMON_APPID"));
        TabService tabService = new TabService();
		session.put("COMMON_TABLIST", tabService.getVisibleTabs(vs1).get("tabList"));
	        sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
	        sr.setSuccess(false);
	        return sr;
	      }
	      
	      if ((accessable.equals("1")) || (accessable.equals("2"))) {
	        queryAll = true;
	      }
	
	      String shareSQL = "";
	      if (!queryAll){
	    	  if (query){
	    		  GroupService groupService=new GroupService();
	    		  String tempsql = groupService.getQuerySharedRecordIdsSQL(ui.getUserId(),ui.getRoleId(), objList.get(0), null);
	          shareSQL = shareSQL + tempsql;
	    	  }
	    	  else {
		        sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
		        sr.setSuccess(false);
		        return sr;
	    	  }
	      }
	      //根据视图id取得对象中的字段列表
	      ViewService viewService = new ViewService();
	      List<TpSysView> viewList = viewService.getPerViewList(objid);
	      TpSysView curView = null;
	      if ("00000000000000000000".equals(viewId)) {
	        curView = new TpSysView();
	        curView.setId("00000000000000000000");
	      } else if (viewId != null){
	        boolean flag = false;
	        for (TpSysView view : viewList) {
	          if (view.getId().equals(viewId)) {
	            flag = true;
	            curView = view;
	            break;
	          }
	        }

	          if (!flag) {
	            sr.setRtnInfo(LocalUtils
	              .getMessage("message.error.view.badprevilege"));
	            return sr;
	          }
	        }
	      
	      SecurityService sec = SecurityService.getIntance();

		  boolean canModify = false;
		  if (!"00000000000000000000".equals(viewId))
		  {
				if (viewId != null)
					canModify = sec.getViewPermission(viewId);
				else{
					if (viewList.size() > 0)
						canModify = sec.getViewPermission(viewList.get(0).getId());
				}
					
		  }
	      sr.put("canModify", canModify);
	     
	      List<TpSysSchemetable> fieldList = queryUtilService.getFieldByViewId(
	        objid, profileId, viewId, viewList);

	      List<Map> listObj=new ArrayList<Map>();
	      if(viewId!=null){
	    	   String searchKeyWord="";
		    if(vs.get("searchKeyWord")!=null){
		          searchKeyWord=(String)vs.get("searchKeyWord");
		    }
		        ViewQueryService vqs=new ViewQueryService(vs.getUserInfo());
		        Map map = vqs.getPagedQuerySQL(fieldList, objList.get(0),
		        		curView, sort, dir, shareSQL, searchKeyWord,
		        		false);
		        try{
		        	listObj=queryBySQL((String)map.get("sql"),(String)map.get("countsql"),page,pageSize);	
		        }
		        catch(Exception e){
		        	map=vqs.getPagedQuerySQL(fieldList, objList.get(0),
		        			curView, sort, dir, shareSQL, searchKeyWord,
		        			true);
		        	 listObj=queryBySQL((String)map.get("sql"),(String)map.get("countsql"),page,pageSize);	
		        	 String debugsql=(String)map.get("debugsql");
		        	 for(int i=0;i<listObj.size();i++){
		        		 try{
		        			 List<Map> tlist=queryBySQL(debugsql+"'"+listObj.get(i).get("id")+"'");
		        			if(tlist.size()>0){
		        				for (Object o : tlist.get(0).keySet()) {
		        					listObj.get(i).put(o, tlist.get(0).get(o));
		        				}
		        				
		        			}
		        		 }
		        		 catch(Exception ex ){
		        			 List<String> fieldlist=(List<String>)map.get("debuglist");
		        			 for(int k=0;k<fieldlist.size();k++){
		        				String fieldapi=fieldlist.get(k).substring(fieldlist.get(k).indexOf(" as ")+4);
		        				try{
		        				List<Map> tlist=queryBySQL("select " +fieldlist.get(k)+" from "+objList.get(0).getSchemetableName()+" t0 where t0.id="+"'"+listObj.get(i).get("id")+"'" );
		        					if(tlist.size()>0){
			        					listObj.get(i).put(fieldapi, tlist.get(0).get(fieldapi));
			        				}
		        					else{
		        						listObj.get(i).put(fieldapi, "");
		        					}
		        				}catch(Exception ex1){
		        					listObj.get(i).put(fieldapi, "#ERROR");
		        				}
		        			 }
		        		 }
		        	 }
		        }
		        List<TpSysSchemetable> refimageFieldlist=new ArrayList();
		        Map<String, String> mutifiledmap=new HashMap<String, String>();
		        String objids="(";
		        for(TpSysSchemetable sch:fieldList){
		        	if("MR".equals(sch.getSchemefieldType())){
		        		mutifiledmap.put(sch.getSchemefieldName(), sch.getLookupObj());
		        		objids+="'"+sch.getLookupObj()+"',";
		        	}
		        	else if ("IMG".equals(sch.getSchemefieldType())&&"ref".equals(sch.getExpressionType())){
		        		if(sch.getExpression()!=null&&!"".equals(sch.getExpression())){
		        			refimageFieldlist.add(sch);
		        		}
		        	}
		        }
		        if(objids.indexOf(",")!=-1){
		        	objids=objids.substring(0, objids.lastIndexOf(","));
		        }
		        objids=objids+")";
		        if(mutifiledmap.keySet().size()>0){
		        	List<TpSysObject> objs=query(TpSysObject.class, "id in"+objids);
			        	  for(String key:mutifiledmap.keySet()){
			        		  for(TpSysObject tp:objs){
			        			  if(tp.getId().equals(mutifiledmap.get(key))){
			        				  mutifiledmap.put(key, tp.getSchemetableName());
			        				  break;
			        			  }
			        		  }
			        	  }
	        	  Map<String,List<String>> dtatamap=new HashMap<String,List<String>>();
	        	  for(Map m:listObj){
	        		  for(String key:mutifiledmap.keySet()){
	        			  if(m.containsKey(key)){
	        				  if(m.get(key)==null||"".equals(m.get(key))){continue;}
	        				  String strsplit=m.get(key)+"";
	        				  String[] strarray=strsplit.split(";");
	        				  List<String> dtlist=null;
	        				  if(dtatamap.containsKey(key)){
	        					  dtlist=dtatamap.get(key);
	        				  }
	        				  else dtlist=new ArrayList<String>();
	        				  for(String str:strarray){
	        					  dtlist.add(str);
	        				  }
	        				  dtatamap.put(key, dtlist);
	        			  }
	        		  }
	        	  }
	        	  Map<String,List<Map>> namevaluemap=new HashMap<String,List<Map>>();
	        	  for(String key:dtatamap.keySet()){
	        		  if(dtatamap.get(key).size()>0){
	        			List<String> strlist=dtatamap.get(key);
	        			String instancestr="(id in (";
	        			for(int i=0;i<strlist.size();i++){
	        				String his=strlist.get(i);
	        				instancestr+="'"+his+"'"+",";
	        				if(i%900==0&&i!=0){
	        					instancestr=instancestr.substring(0, instancestr.lastIndexOf(","));
	        					instancestr+=") or id in( '1', ";
	        				}
	        			}
	        			instancestr=instancestr.substring(0, instancestr.lastIndexOf(","));
	        			 instancestr+="))";
	        			List<Map> namefields=null;
	        			if(namevaluemap.containsKey(key)){
	        				namefields=namevaluemap.get(key);
	        			}
	        			else namefields=new ArrayList<Map>();
	        			namefields.addAll(queryBySQL("select id,name from "+mutifiledmap.get(key)+" where is_deleted='0' and "+instancestr));
	        			namevaluemap.put(key, namefields);
	        		  }
	        	  }
	        	  for(Map m:listObj){
	        		  for(String key:namevaluemap.keySet()){
	        			  if(m.containsKey(key)){
	        				  if(m.get(key)==null||"".equals(m.get(key))){continue;}
	        				  String strsplit=m.get(key)+"";
	        				  String[] strarray=strsplit.split(";");
	        				  String namevalue="";
	        				  int i=0;
	        				  List<Map> namevalues=namevaluemap.get(key);
	        				  for(String s:strarray){
	        					  i++;
	        					  for(Map n:namevalues){
	        						  if(s.equals(n.get("id"))){
	        							  if(i==strarray.length){
	        								  namevalue+=n.get("name").toString();
	        							  }
	        							  else namevalue+=n.get("name")+";";
	        						  }
	        					  }
	        				  }
	        				  m.put(key+"ccname", namevalue);
	        			  }
	        		  }
	        	  }
	        	  
		        }
		        if(refimageFieldlist.size()>0&&listObj.size()>0){
		        	
		        	String idlist="(";
		        	for(int i=0;i<listObj.size();i++){
		        		idlist+="\'"+listObj.get(i).get("id")+"\'";
		        		if(i!=listObj.size()-1){
		        			idlist+=",";
		        		}
		        	}
		        	idlist+=")";
		        	List<Map> newdatalist=new ArrayList<Map>();
		        	newdatalist.addAll(listObj);
		        	this.addPageUnvisibleData(newdatalist, objList,idlist,ui);
		        	FormulaImgService vr = new FormulaImgService();
		        	for(Map  dd:newdatalist){
		        		String ddid=(String)dd.get("id");
		        		for(Map  dd1:listObj){
		        			if(ddid.equals(dd1.get("id"))){
		        				for(TpSysSchemetable  f1:refimageFieldlist){
			        				if(dd.containsKey(f1.getSchemefieldName())){
			        					String values=vr.recordValidate(ui,objList.get(0).getId(), dd1,null, f1.getExpression());
			        					if(values!=null&&(values.indexOf("#")!=-1||values.indexOf("=")!=-1)){
			        						values="";
			        					}
			        					dd.put(f1.getSchemefieldName(), values);
				        			}
			        			}
		        				break ;
		        			}
		        		}
		        		
		        	}
		        	
		        	
		        }
		        
		        sr.put("totalCount", this.totalCount);
	      }
	      
	        List<Map> listBtn = queryUtilService.queryListBtns(objid);
	   
	    	List<Map> newlistObj =new ArrayList<Map>();
		    if("bef".equals(prefix)||"bfa".equals(prefix)){
		        boolean iswhoid=false;
		        boolean isrelateid=false;
		        if(fieldList!=null&&fieldList.size()>0){
		        	for(int m=0;m<fieldList.size();m++){
		        		TpSysSchemetable field=fieldList.get(m);
		        		String fieldid=field.getId();
		        		String fieldname=field.getSchemefieldName();
		        		if("whoid".equals(fieldname)){
		        			iswhoid=true;
		        		}
		        		if("relateid".equals(fieldname)){
		        			isrelateid=true;
		        		}
		        	}
		        }
		        if(iswhoid||isrelateid){
		        	if(listObj!=null&&listObj.size()>0){
		        		for(int n=0;n<listObj.size();n++){
		        			Map map=listObj.get(n);
		        			if(iswhoid){
			        			 String whoid=map.get("whoid")==null?"":map.get("whoid").toString();
				        		 if(!"".equals(whoid)){
						        		String relateprefix=whoid.substring(0, 3);
										List<TpSysObject> recordIdobjList=query(TpSysObject.class, "prefix='"+relateprefix+"'");
										if(recordIdobjList!=null&&recordIdobjList.size()>0){
											String recordIdsql="select name from "+recordIdobjList.get(0).getDatatableName()+" where id='"+whoid+"' and is_deleted ='0'";
											List<Map> recordIdlist=queryBySQL(recordIdsql);
											if(recordIdlist!=null&&recordIdlist.size()>0){
												map.put("whoidccname", recordIdlist.get(0).get("name"));
											}
										}
						        }
			        		}
		        			if(isrelateid){
		        				String relateid=map.get("relateid")==null?"":map.get("relateid").toString();
				        		if(!"".equals(relateid)){
						        		String relateprefix=relateid.substring(0, 3);
										List<TpSysObject> recordIdobjList=query(TpSysObject.class, "prefix='"+relateprefix+"'");
										if(recordIdobjList!=null&&recordIdobjList.size()>0){
											String recordIdsql="select name from "+recordIdobjList.get(0).getDatatableName()+" where id='"+relateid+"' and is_deleted ='0'";
											List<Map> recordIdlist=queryBySQL(recordIdsql);
											if(recordIdlist!=null&&recordIdlist.size()>0){
												map.put("relateidccname", recordIdlist.get(0).get("name"));
											}
										}
						        }
				        	}
		        			newlistObj.add(map);
		        		}
		        	}
		        }
		        else newlistObj=listObj;
		    }
		    else{
		    	newlistObj=listObj;
		    }
	      sr.put("listObj", newlistObj);
	      sr.put("listBtn", listBtn);

	      sr.put("viewList", viewList);
	      sr.put("sysObj", objList.get(0));

	      sr.put("listBtn", listBtn);

	      super.setAppContext(objid);
	      sr.setSuccess(true);
	      
	      SecurityService security=new SecurityService();
		  Map services=security.getServices(objid, profileId);
		  services.put("obj", prefix);
		  sr.put("objServices", JSONObject.fromObject(services).toString());
		  
	      sr.put("objid", objid);
	      	
	      sr.setSuccess(true);
	      return sr;
	    } catch (Exception e) {
	      e.printStackTrace();
	      throw e;
	    }
		
	  }

}
