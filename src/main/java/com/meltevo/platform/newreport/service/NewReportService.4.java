package com.meltevo.platform.newreport.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.common.expression.FieldAdapter;
import com.meltevo.platform.common.expression.FieldConfig;
import com.meltevo.platform.common.service.ConditionUtilsService;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.query.service.QueryWidget;
import com.meltevo.platform.security.SecurityService;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.syseg.servicecore.BaseService;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class NewReportService extends BaseService{

    /**
     * 
     * 对象报表：查询表格运行结果
     */
    public ServiceResult runTabularReport(ValueSet vs) throws Exception {
        ServiceResult sr=new ServiceResult();
        QueryUtils qu=new QueryUtils();
        QueryUtilService qs=new QueryUtilService();
        QueryWidget qw=new QueryWidget();
        DBMan dbman=new DBMan(vs.getUserInfo());
        HttpServletRequest request=this.getRequest();
        ConditionUtilsService cus=new ConditionUtilsService(vs.getUserInfo());
        String mainObjectId=vs.get("mainObjectId").toString();//主对象
        String relatedObjectId=vs.get("relatedObjectId").toString();//相关对象
        String mainObjectColumn=vs.get("mainObjectColumn").toString();//主对象列表记录
        String reportId=vs.get("reportId").toString();//自定义报表记录Id
        String scope=vs.get("scope").toString();//查看范围
        //最近日期
        String dateCon="";
        if(vs.get("dateCon")!=null && !vs.get("dateCon").equals("")){
            dateCon=vs.get("dateCon").toString();
        }
        String startDate=vs.get("startDate").toString();//开始日期
        String endDate=vs.get("endDate").toString();//结束日期
        
        //只有字段的值需要排序时才传过来
        String sortbyfield="";
        String titlesorttype="";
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
                List<Map > conditionList=cus.getConditionListFromConditionVals(mainObjectId, relatedObjectId);
                condition=cus.generateConditions(conditionList, null);
            }
        }

      if(!mainObjectId.equals("activity")){
          sec=SecurityService.getIntance().getLimitSQL(mainObjectId, userid);
      }else{
          sec=SecurityService.getIntance().getActiveListDataCondition();
      }
        
        //面板列表展示字段值
        String[] field=mainObjectColumn.split(",");
        String flag="";
        if(mainObjectColumn.contains("belongtoid")){
          flag="1";  //标记主对象列表字段中是否包含belongtoid
        }else{
          flag="0";
        }
      //判断雲是否开启多货币
      boolean ismutiplecurrency = checkMutipleCurrency(userid);
        String vsql=queryLookupFieldValue(field,mainObjectId,flag);
        String vfiled="";
        String lookupmutifields="";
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
        if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")) {
            String sql="select schemefield_name from tp_sys_schemetable where schemetable_id='"+mainObjectId+"' and lookup_obj='"+relatedObjectId+"' ";
            relatefieldlist=queryBySQL(sql);
        }

        //最后添加货币字段
        if(vfiled.indexOf("t0.currency") == -1 && !"activity".equals(mainObjectId)) {
          vfiled = vfiled + ",t0.currency as currency";
        }
        String sql="select t0.id,"+vfiled+vsql+" from (";
        sql=sql+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(),mainObjectId,null,false)+") t0" ;
        if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined")) {
            sql=sql+",("+qw.getReportQuerySQL(dbman,vs.getUserInfo().getUserId(),relatedObjectId,null,false)+") t1" ;
        }
        sql=sql+" where  1=1 ";

        if(relatedObjectId!=null&&!relatedObjectId.equals("")&&!relatedObjectId.equals("undefined") && relatefieldlist!=null && relatefieldlist.size()>0) {
          sql=sql+" and t0."+relatefieldlist.get(0).get("schemefieldName")+"=t1.id(+)  " ;
        }

      sql=sql+reportCondition(vs.getUserInfo(),scope,mainObjectId,relatedObjectId,sec,startDate,dateCon,endDate,reportId);


        sql=sql+" and rownum<2001 ";
        if(sortbyfield!=null && !sortbyfield.equals("") && !sortbyfield.equals("undefined")){
            if(!sortbyfield.split("-")[1].equals("Y") && !sortbyfield.split("-")[1].equals("M")) {
                sql=sql+"order by "+sortbyfield.split("-")[0]+" "+titlesorttype+" " ;
            }else{
                sql=sql+"order by "+sortbyfield.split("-")[0]+"ccname "+titlesorttype+" " ;
            }
        }

      List<Map> list=queryBySQL(sql);
      sr.put("objList", list);

      if (lookupmutifields!=null && !"".equals(lookupmutifields)){
          List<TpSysSchemetable> lookupmuilist=query(TpSysSchemetable.class,"schemefieldName in ("+lookupmutifields+") and (schemetableId ='"+mainObjectId+"' or schemetableId ='"+relatedObjectId+"') ");
          try{
              doLookupMuti(list, lookupmuilist);
          } catch (Exception ex){
              ex.printStackTrace();
          }
      }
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
        if(mainObjectId.equals("activity")){
            String link="";
            String link1="";
       String relateobjsql="select distinct relateobj from tp_sys_task t0 where  is_deleted='0' and relateobj is not null and relate_id is not null " ;
       relateobjsql=relateobjsql+reportCondition(vs.getUserInfo(),scope,mainObjectId,relatedObjectId,sec,startDate,dateCon,endDate,reportId);
        List<Map> relateobjlist=queryBySQL(relateobjsql);
        if(relateobjlist!=null && relateobjlist.size()>0){
            String relateidsql="select distinct relate_id,relateobj from tp_sys_task t0 where  is_deleted='0' and relateobj is not null and relate_id is not null " ;
            relateidsql = relateidsql + reportCondition(vs.getUserInfo(),scope,mainObjectId, relatedObjectId,sec,startDate,dateCon,endDate,reportId);
            List<Map> relateidlist = queryBySQL(relateidsql);
            if(relateobjlist != null && relateobjlist.size()>0) {
                String relatenamesql="select id,name from ";
                for(int i =0;i<relateobjlist.size(); i++) {
                    Map relateobjrecord = relateobjlist.get(i);
                    if(i!=relateobjlist.size()-1){
                        link=" union all ";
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
                List<Map> relatenamelist=queryBySQL(relatenamesql);
                sr.put("relatenameList", relatenamelist);
            }
        }
        }

        try {
            //查询多货币是否开启
            List<Map> mutiplecurrencys = queryBySQL("select * from tp_sys_currency_setup p where p.enable_currency='1'");
            if (mutiplecurrencys.size() > 0) {
                List<Map> users = queryBySQL("select currency from tp_sys_user   where id='"+vs.getUserInfo().getUserId()+"'");
                if (users.size() > 0) {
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
    String objids = "(";
    //存放字段的api
    Map<String,String> mutifiledmap=new HashMap<>();
    for(TpSysSchemetable sch:fieldList) {
        if ("MR".equals(sch.getSchemefieldType())) {
          mutifiledmap.put(sch.getSchemefieldName(),sch.getLookupObj());
            objids +="'"+ sch.getLookupObj()+"',";
        }
    }
    if(objids.indexOf(",")!=-1) {
        objids = objids.substring(0, objids.lastIndexOf(","));
    }
    objids += ")";
    if (mutifiledmap.keySet().size()>0){
        //获取对象的name
        List<TpSysObject> objs = query(TpSysObject.class,"id in"+objids);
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
        for (Map m:listObj){
            for(String key:mutifiledmap.keySet()){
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
                String instancestr = "(id in (";
                for(int i=0;i<strlist.size();i++){
                    String his=strlist.get(i);
                    instancestr+="'"+his+"',";
                    if(i%900==0 && i!=0) {
                        instancestr = instancestr.substring(0, instancestr.lastIndexOf(","));
                        instancestr+=") or id in( '1', ";
                    }
                }
                instancestr=instancestr.substring(0,instancestr.lastIndexOf(","));
                instancestr+="))";
              List<Map> namefields=null;
                if (namevaluemap.containsKey(key)){
                    namefields=namevaluemap.get(key);
                }else {
                    namefields=new ArrayList<>();
                }
                namefields.addAll(queryBySQL("select id,name from "+mutifiledmap.get(key)+" where is_deleted='0' and "+instancestr));
              namevaluemap.put(key,namefields);
            }
        }

        for (Map m:listObj){
            for(String key:namevaluemap.keySet()){
                if(m.containsKey(key)&&m.get(key)!=null&&!"".equals(m.get(key))){
                    String strsplit=m.get(key)+"";
                    String [] strarray = strsplit.split(";");
                    String namevalue="";
                    List<Map> namevalues=namevaluemap.get(key);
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
    @Override
    public Object convertValue(Object val){
        if(val != null && !val.equals("")){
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
    @Override
    public Object convertValue(Object val){
        if(val != null && !val.equals("")){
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
    @Override
    public Object convertValue(Object val){
        if(val != null && !val.equals("")){
            SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd");
            Object val_=sf.format(val);
            return val_;
        }
        return null;
    }
};

FieldConfig configs=new FieldConfig();



}
