package com.meltevo.platform.query.service;
import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.common.service.FormulaImgService;
import com.meltevo.platform.layout.model.CustomBtnProperty;
import com.meltevo.platform.layout.model.FieldProperty;
import com.meltevo.platform.layout.model.RelatedObject;
import com.meltevo.platform.security.SecurityService;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QueryService extends BaseService{
	QueryUtilService queryUtilService=new QueryUtilService();
	/**
	 * 获取自定义项
	 * layoutId布局ID
	 * recordId详细页面ID
	 * relatedlistId关联ID
	 * perPage 每页显示几条数据 
	 */
	public ServiceResult getReleatedlistById(ValueSet vs) throws Exception {
		String layoutId=vs.getString("layoutId");
		String id=vs.getString("recordId");
		//转义单引号，防止拼接SQL注入
		if(id!=null){
			id=id.replace("'", "''");
		}
		String relatedlistId=vs.getString("relatedlistId");
		String perPage=vs.getString("perPage");
		int pageSize=-1;
		if(perPage!=null&&!perPage.equals("")){
			try{
				pageSize=Integer.parseInt(perPage);
			}catch(Exception e){
				
			}
		}
		
		RelatedObject relatedObject=getRelatedObject(layoutId,relatedlistId,vs.getUserInfo().getProfileId());
		StringBuffer sbsql=new StringBuffer();
		List<TpSysObject>objlist=new ArrayList();
		List<TpSysSchemetable>fieldList=new ArrayList<>();
		if(!"approvalHistory".equals(relatedObject.getRelatedlistType())&&!"track".equals(relatedObject.getRelatedlistType())){
			String childId=relatedObject.getObjid();
			List<TpSysObject> child = query(TpSysObject.class,"id='"+childId+"'");
			objlist=child;
			List<TpSysSchemetable> relatedFields=query(TpSysSchemetable.class,"id in"+QueryUtils.convertListToIn(relatedObject.getFieldList(), "id")+" and isDeleted='0' and fieldState='enable'");
			fieldList=relatedFields;
			String countSQL=" select t0.id from "+child.get(0).getSchemetableName()+" t0 where t0.is_deleted='0' ";	
			QueryWidget qw= new QueryWidget();
			String searchSQL=qw.getSearchQuerySQL(new DBMan(vs.getUserInfo()), vs.getUserInfo().getUserId(),child.get(0).getSchemetableName(), relatedFields, true);
			
			List<TpSysSchemetable> field=queryById(TpSysSchemetable.class,relatedObject.getFieldId());
			if("openActivities".equals(relatedObject.getRelatedlistType())){
				sbsql.append(searchSQL.replace(",t0.name", ""));
				String activeSql=" and is_completed='0' and (relateid ='"+id+"' or whoid='"+id+"')";
				sbsql.append(activeSql);
				countSQL+=activeSql;
				
			}else if("activityHistory".equals(relatedObject.getRelatedlistType())){
				sbsql.append(searchSQL.replace(",t0.name", ""));
				String activeHisSql=" and is_completed='1' and (relateid ='"+id+"' or whoid='"+id+"')";
				sbsql.append(activeHisSql);
				countSQL+=activeHisSql;
			}else if("attachement".equals(relatedObject.getRelatedlistType())){
				sbsql.append(searchSQL);
				String attachSql=" and relatedid ='"+id+"'";
				sbsql.append(attachSql);
				countSQL+=attachSql;
			}else{
				sbsql.append(searchSQL);
				if(field.size()>0){
					String objsql=" and "+field.get(0).getSchemefieldName()+"='"+id+"'";
					sbsql.append(objsql);
			        countSQL+=objsql;
				}
				
	    		SecurityService ss=SecurityService.getIntance();
	    		//如果没有sql语句不过滤
	    		String limitSql=ss.getRelationList(child.get(0),vs.getUserInfo().getUserId(),vs.getUserInfo().getRoleId());
	    		if(limitSql!=null&&!"".equals(limitSql)){
	    			 sbsql.append(" and t0.id in("+limitSql+")");
	    			 countSQL+=" and t0.id in("+limitSql+")";
	    		}

			}
			if(relatedObject.getSortColumn()!=null&&!relatedObject.getSortColumn().equals("")){
				List<TpSysSchemetable> fld=queryById(TpSysSchemetable.class,relatedObject.getSortColumn() );
				if(fld.size()>0){
					if("N".equals(fld.get(0).getSchemefieldType())){
						sbsql.append(" order by to_number(t0."+fld.get(0).getSchemefieldName() +") "+(relatedObject.isSortDesc()? "desc":"asc"));
					}else if("Z".equals(fld.get(0).getSchemefieldType())||"C".equals(fld.get(0).getSchemefieldType())){
						sbsql.append(" order by "+fld.get(0).getSchemefieldName() +" "+(relatedObject.isSortDesc()? "desc":"asc"));
					}else{
						sbsql.append(" order by t0."+fld.get(0).getSchemefieldName() +" "+(relatedObject.isSortDesc()? "desc":"asc"));
					}
				}
			}
			List<Map> relatedData=null;
			int totalCount=0;
			
			if(pageSize==-1){
				relatedData=queryBySQL(sbsql.toString());
			}else{
				
				relatedData=queryBySQL(sbsql.toString(),countSQL,1,pageSize);
			}
			List<TpSysSchemetable>refimageFieldlist=new ArrayList<>();
		    Map<String,String> mutifiledmap=new HashMap<>();
		    String objids="(";
		    for(TpSysSchemetable sch:fieldList){
		    	if("MR".equals(sch.getSchemefieldType())){
		    		mutifiledmap.put(sch.getSchemefieldName(),sch.getLookupObj());
		    		objids+="'"+sch.getLookupObj()+"',";
		    	}else if("IMG".equals(sch.getSchemefieldType())&&"ref".equals(sch.getExpressionType())){
		    		if(sch.getExpression()!=null&&!"".equals(sch.getExpression())){
		    			refimageFieldlist.add(sch);
		    		}
		    	}
		    }
		    if(objids.indexOf(",")!=-1){
		    	objids=objids.substring(0, objids.lastIndexOf(","));
		    }
		    objids+=")";
		    if(mutifiledmap.keySet().size()>0){
		    	List<TpSysObject>objs=query(TpSysObject.class, "id in"+objids);
		    	for(String key:mutifiledmap.keySet()){
		    		for(TpSysObject tp:objs){
		    			if(tp.getId().equals(mutifiledmap.get(key))){
		    				mutifiledmap.put(key, tp.getSchemetableName());
		    				break;
		    			}
		    		}
		    	}	
		    	Map<String,List<String>> dtatamap=new HashMap<>();
		    	for(Map m:relatedData){
		    		for(String key:mutifiledmap.keySet()){
		    			if(m.containsKey(key)&&m.get(key)!=null&&!"".equals(m.get(key))){
		    				String strsplit=""+m.get(key);
		    				String[] strarray=strsplit.split(";");
		    				List<String>dtlist=null;
		    				if(dtatamap.containsKey(key)){
		    					dtlist=dtatamap.get(key);
		    				}else{
		    					dtlist=new ArrayList<>();
		    				}
		    				for(String item:strarray){
		    					dtlist.add(item);
		    				}
		    				dtatamap.put(key, dtlist);
		    			}
		    		}
		    	}
		    	Map<String,List<Map>> namevaluemap=new HashMap<>();
		    	for(String key:dtatamap.keySet()){
		    		if(dtatamap.get(key).size()>0){
		    			List<String> strlist=dtatamap.get(key);
		    			String instancestr="(id in (";
		                for(int i=0;i<strlist.size();i++){
		                	String his=strlist.get(i);
		                	instancestr+="'"+his+"',";
		                	if(i%900==0&&i!=0){
		                		instancestr=instancestr.substring(0, instancestr.lastIndexOf(","));
		                		instancestr+=") or id in( '1', ";
		                	}
		                }
		              //去掉最后一个逗号
						instancestr=instancestr.substring(0, instancestr.lastIndexOf(","));
						instancestr+="))";
						List<Map> namefields=null;
						 if(namevaluemap.containsKey(key)){
							 namefields=namevaluemap.get(key);
		    				}else{
		    					namefields=new ArrayList<>();
		    				}
		    		     namefields.addAll(queryBySQL("select id,name from "+mutifiledmap.get(key)+" where is_deleted='0' and "+instancestr));
		    		     namevaluemap.put(key, namefields);
		    		}
		    	}
		    	for(Map m:relatedData){
		    		for(String key:namevaluemap.keySet()){
    			            if(m.containsKey(key)&&m.get(key)!=null&&!"".equals(m.get(key))){
    			            	String strsplit=""+m.get(key);
    		    				String[] strarray=strsplit.split(";");
    		    				String namevalue="";
    		    				List<Map>namevalues=namevaluemap.get(key);
    		    				for(String value:strarray){
    		    					for(Map n:namevalues){
    		    						if(value.equals(n.get("id"))){
       		    						   namevalue+=n.get("name")+";";
       		    						   break;
       		    						}
    		    					}
       		    					
    		    				}
    		    				m.put(key+"ccname", namevalue);
    			            }
		    		}
		    	}
		    }
		  //查询公式结果
		    if(refimageFieldlist.size()>0&&relatedData.size()>0){
		    	String idlist="(";
		    	for(int i=0;i<relatedData.size();i++){
		    		idlist+="'"+relatedData.get(i).get("id")+"'";
		    		if(i!=relatedData.size()-1){
		    			idlist+=",";
		    		}
		    	}
		    	idlist+=")";
		    	
		    	List<Map>newdatalist=new ArrayList<>();
		    	newdatalist.addAll(relatedData);
				addPageUnvisibleData(newdatalist,objlist,idlist,vs.getUserInfo());
				FormulaImgService vr=new FormulaImgService();
				for(Map dd:newdatalist){
					 String ddid=(String) dd.get("id");
					 for(Map dd1:relatedData){
						 if(ddid.equals(dd1.get("id"))){
							 for(TpSysSchemetable f1:refimageFieldlist){
								 if(dd.containsKey(f1.getSchemefieldName())){
									 String values=vr.recordValidate(vs.getUserInfo(),objlist.get(0).getId(), dd1,null,f1.getExpression());
									 //结果中含有#或=时视为公式未计算成功，置空
									   if(values!=null&&(values.indexOf("#")!=-1||values.indexOf("=")!=-1)){
										   values="";
									   }
									 dd.put(f1.getSchemefieldName(), values);
								 }
							 }
							 break;
						 }
					 }
					 
					
				}
		    }
		    totalCount=this.totalCount;			
			relatedObject.setTotalCount(totalCount);
			if("attachement".equals(relatedObject.getRelatedlistType())){
				for(Map m:relatedData){
					String type=(String) m.get("attachtype");
					if("remark".equals(type)){
						m.put("attachtype", LocalUtils.getMessage("label.description"));
					}else if("attachment".equals(type)){
						m.put("attachtype", LocalUtils.getMessage("label.attachment"));
					}
				}
			}
			relatedObject.setData(relatedData);
		}
		ServiceResult sr=new ServiceResult();
		sr.setSuccess(true);
		sr.put("relatedObject", relatedObject);
		return sr;
	}
	/**
	 * 获取指定的关联列表
	 * @param layoutId
	 * @param relatedlistId
	 * @param profileId
	 * @return
	 * @throws Exception
	 */
	public RelatedObject getRelatedObject(String layoutId,String relatedlistId,String profileId)throws Exception{
		//转义单引号，防止拼接SQL注入
		if(layoutId!=null){
			layoutId=layoutId.replace("'", "''");
		}
		if(relatedlistId!=null){
			relatedlistId=relatedlistId.replace("'", "''");
		}
		String sql=" select t0.*,t1.prefix,t3.label_name labelname,(select table_type from tp_sys_object where id=t0.obj_id) table_type "
				+ " from tp_sys_relatedlist t0, tp_sys_object t1,tp_sys_multi_lang t3 "
				+ " where t0.obj_id=t1.id "
				+ " and t0.id=t3.relation_id(+) "
				+ " and t3.country(+)='"+LocalUtils.getCurrentLanguage().trim()+"'"
				+ " and t0.layout_id='"+layoutId+"' and t0.is_show='1'"
				+ " and t0.id='"+relatedlistId+"'"
				+ " order by t0.seq";
		List<Map> relatedlist=queryUtilService.queryBySQL(sql);
		RelatedObject relatedObject=null;
		SecurityService securityService=new SecurityService();
		
		for(int i=0;i<relatedlist.size();i++){
			Map services=securityService.getServices(relatedlist.get(i).get("objId").toString(), profileId);
			if((services.get("query")!=null&&(Boolean)services.get("query"))||relatedlist.get(i).get("tableType").equals("1")){
				relatedObject=new RelatedObject();
				relatedObject.setId(relatedlist.get(i).get("id").toString());
				relatedObject.setObjid(relatedlist.get(i).get("objId").toString());
				relatedObject.setFieldId(relatedlist.get(i).get("fieldId").toString());
				relatedObject.setType(relatedlist.get(i).get("relatedlistType").toString());
				relatedObject.setSortColumn((relatedlist.get(i).get("orderField")==null?"":(String)relatedlist.get(i).get("orderField")));
				relatedObject.setSortDesc("desc".equals(relatedlist.get(i).get("orderDir")));
				if(relatedlist.get(i).get("labelname")!=null){
					relatedObject.setObjLabel(relatedlist.get(i).get("labelname").toString());
				}else{
					relatedObject.setObjLabel(relatedlist.get(i).get("name").toString());
				}
				
				relatedObject.setPrefix(relatedlist.get(i).get("prefix").toString());
				relatedObject.setRelatedlistType(relatedlist.get(i).get("relatedlistType").toString());
				relatedObject.setServices(services);
				
				if(relatedlist.get(i).get("tableType").equals("2")||relatedlist.get(i).get("tableType").equals("3")){
					sql=" select t1.*,t2.label_name from tp_sys_relatedlist_field t0,tp_sys_schemetable t1, "
							+ "(select t1.relation_id, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1 "
							+ "left outer join tp_sys_multi_lang t2   "
							+ "	on t1.relation_id=t2.relation_id and t2.country='"+LocalUtils.getCurrentLanguage()+"' and t2.isdefault='0' and t2.type='field'"
							+ "      where t1.type='field' and t1.isdefault='1') t2"
							+ " where t0.field_id=t1.id and t1.id=t2.relation_id "
							+ " and t1.field_state='enable' "
							+ " and t0.relatedlist_id='"+relatedlist.get(i).get("id").toString()+"'"
							+ " and t0.field_id not in"
							+ " 	(select field_id from tp_sys_profile_field where profile_id='"+(profileId==null?null:profileId.replace("'", "''"))+"' and obj_id='"+relatedlist.get(i).get("objId")+"' and visible='0')"
							+ " order by t0.seq asc";
				}else if(relatedlist.get(i).get("tableType").equals("1")){
					sql=" select t1.*,t2.label_name from tp_sys_relatedlist_field t0,tp_sys_schemetable t1, "
							+ "(select t1.relation_id, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1 "
							+ "left outer join tp_sys_multi_lang t2   "
							+ "	on t1.relation_id=t2.relation_id and t2.country='"+LocalUtils.getCurrentLanguage()+"' and t2.isdefault='0' and t2.type='field'"
							+ "      where t1.type='field' and t1.isdefault='1') t2"
							+ " where t0.field_id=t1.id and t1.id=t2.relation_id "
							+ " and t1.field_state='enable' "
							+ " and t0.relatedlist_id='"+relatedlist.get(i).get("id").toString()+"'"
							+ " order by t0.seq asc";
				}
				List<Map>relatedFieldList=queryUtilService.queryBySQL(sql);
				for(int j=0;j<relatedFieldList.size();j++){
					Map relatedField=relatedFieldList.get(j);
					FieldProperty field=new FieldProperty();
					field.setId(relatedField.get("id").toString());
					field.setLabel(relatedField.get("labelName").toString());
					field.setName(relatedField.get("schemefieldName").toString());
					field.setType(relatedField.get("schemefieldType").toString());
					field.setLength((String) relatedField.get("schemefieldLength"));
					field.setEdittype((String) relatedField.get("edittype"));
					field.setDecimalPlaces((String) relatedField.get("decimalPlaces"));
					field.setExpressionType((String) relatedField.get("expressionType"));
					
					if("C".equals((String) relatedField.get("schemefieldType"))){
						field.setExpressionType((String) relatedField.get("expressionType"));
						field.setAggregateField((String)relatedField.get("aggregateField"));
						field.setSummarizedObj((String)relatedField.get("summarizedObj"));
						field.setHasFilter((String)relatedField.get("hasFilter"));		
				}
					relatedObject.addFieldProperty(field);
				}
				sql=" select t0.*, t0.id relatedlist_btn_id, t1.id,t1.name  as buttonname,t1.url,case when t2.label is null then t1.label else t2.label end as label, t1.category,t1.event,t1.function_code,t1.behavior from tp_sys_button t1 "
						+ " 	left outer join tp_sys_relatedlist_button t0 on t0.btn_id=t1.id and relatedlist_id='"+relatedlistId+"'"	
						+ " left outer join (select m.relation_id,m.label_name as label from tp_sys_multi_lang m where m.country='"+LocalUtils.getCurrentLanguage()+"' and m.type='button') t2 on t1.id=t2.relation_id"
						+ " where t1.obj_id='"+relatedlist.get(i).get("objId")+"' "
						+ " and t1.btn_type='listBtn' "
						+ " order by t1.category desc, t0.seq";				
			List<Map>btns=queryUtilService.queryBySQL(sql);
				List<CustomBtnProperty> cbtnList=new ArrayList<>();
				for(int j=0;j<btns.size();j++){
					
					if("2013000001473776JtrA".equals(relatedlist.get(i).get("objId"))){
						 //该对象不显示标准按钮 Batch Added
						 String bt_name=(String) btns.get(j).get("buttonname");
						 String bt_type=(String) btns.get(j).get("category");
						if("Batch Added".equals(bt_name)&&"StandardButton".equals(bt_type)){
							continue;
						}
					}
					CustomBtnProperty btn=new CustomBtnProperty();
					btn.setId((String) btns.get(j).get("id"));
				btn.setName((String) btns.get(j).get("buttonname"));
				btn.setLabel((String) btns.get(j).get("label"));
				btn.setUrl((String) btns.get(j).get("url"));
				btn.setCategory((String) btns.get(j).get("category"));
				btn.setEvent((String) btns.get(j).get("event"));
				btn.setBehavior((String) btns.get(j).get("behavior"));
					if("StandardButton".equals(btns.get(j).get("category"))&&btns.get(j).get("relatedlistBtnId")==null){
						relatedObject.addStdBtn(btn);
						cbtnList.add(btn);
					}else if("CustomButton".equals(btns.get(j).get("category"))&&btns.get(j).get("relatedlistBtnId")!=null){
						relatedObject.addCustomBtn(btn);
						cbtnList.add(btn);
					}
				}
				relatedObject.setButtons(cbtnList);
			}
			
		}
		return relatedObject;
	}
}
