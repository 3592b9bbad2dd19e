package com.meltevo.platform.newreport.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysCondition;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.syseg.servicecore.BaseService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NewReportService extends BaseService {

    public ServiceResult queryRelatedFieldValue(ValueSet vs) throws Exception{
        ServiceResult sr = new ServiceResult();
        QueryUtils queryUtils = new QueryUtils();
        String tableName = vs.get("tableName").toString();
        if(!isTableIdentifier(tableName)){
            throw new IllegalArgumentException("Invalid table name");
        }
        List<Map> dataRecord = (List)vs.get("dataRecord");
        String vField = vs.get("vField").toString();//字段
        String vtype = vs.get("type")+"";//查找字段的类型
        String dataid="";
        String link = "";
        String sql = "select id,name from "+tableName+" where ";
        List<String> idlist = new ArrayList<>();//单条关联id
        Set<String> mutis = new HashSet<>();
        for(int i=0;i<dataRecord.size();i++){
            Map record = dataRecord.get(i);
            if(record.get(queryUtils.parseFieldNameAL(vField.substring(3))) == null || record.get(queryUtils.parseFieldNameAL(vField.substring(3))).equals("")) continue;
            if(dataid.indexOf(String.valueOf(record.get(queryUtils.parseFieldNameAL(vField.substring(3)))))==-1){
                String idstr = (String)record.get(queryUtils.parseFieldNameAL(vField.substring(3)));
                if("MR".equals(vtype))//多条查找关联
                {
                    String[] ids = idstr.split(";");
                    for(String s:ids){
                        mutis.add(s);
                    }
                }else{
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
            String sqlstr = "id in (";
            for(int i=0;i<idlist.size();i++){
                sqlstr = sqlstr+"'"+idlist.get(i).replace("'", "''")+"',";
                if(i%990==0&&i!=0){
                    sqlstr = sqlstr.substring(0,sqlstr.lastIndexOf(","))+") or id in( '1', ";
                }
            }
            if(sqlstr.lastIndexOf(",")!=-1){
                sqlstr = sqlstr.substring(0,sqlstr.lastIndexOf(","));
            }
            sqlstr = sqlstr + ")";
            sql=sql+sqlstr;
            list = queryBySQL(sql);

            //过滤失效的查找
            if("MR".equals(vtype))//多条查找关联
            {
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

    private static boolean isTableIdentifier(String name) {
        return name != null && name.matches("[A-Za-z0-9_$#]+(\\.[A-Za-z0-9_$#]+)?");
    }

    public String queryLookupFieldValue(String [] field,String mainObjectId,String flag) throws Exception{
        new ServiceResult();
        QueryUtils queryUtils = new QueryUtils();
        new QueryUtilService();
        String vlookupsql = "";
        String vsql = "";
        String vfiled = "";
        String link = "";
        if(flag.equals("1"))
        {
            String vlookupobjsql = "select lookup_obj,schemefield_name from tp_sys_schemetable where schemetable_id='"+String.valueOf(mainObjectId).replace("'", "''")+"' and schemefield_name in ('";
            for(int i=0;i<field.length;i++)
            {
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
                        vlookupsql = vlookupsql+record.get(queryUtils.parseFieldNameAL("schemefield_name"))+"ccname as "+record.get(queryUtils.parseFieldNameAL("schemefield_name"))+"name"+link;
                    }else{
                        vlookupsql = vlookupsql+record.get(queryUtils.parseFieldNameAL("schemefield_name"))+"ccname as "+record.get(queryUtils.parseFieldNameAL("schemefield_name"))+"name";
                    }
                }
                vsql = ","+vlookupsql;
            }else{
                vsql = "";
            }

        }else{
            if(field.length>0)
            {
                for(int i=0;i<field.length;i++)
                {
                    if(field[i].split("-")[1].equals("Y") || field[i].split("-")[1].equals("M") || field[i].split("-")[1].equals("R"))
                    {
                        if(i != field.length - 1)
                        {
                            link = ",";
                            vlookupsql = vlookupsql + field[i].split("-")[0]+"ccname as "+field[i].split("-")[0].substring(3)+"name"+link;
                        }else{
                            vlookupsql = vlookupsql + field[i].split("-")[0]+"ccname as "+field[i].split("-")[0].substring(3)+"name";
                        }
                    }
                }
            }
            if(vlookupsql!=null && !vlookupsql.equals("")){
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

    public ServiceResult queryAndSaveCondition(ValueSet vs)throws Exception{
        ServiceResult sr = new ServiceResult();
        try{
            String reportId = vs.get("reportId").toString();
            String newReportId = vs.get("newReportId").toString();
            if(reportId!=null && !reportId.equals(""))
            {
                String reportconditionsql = "select * from tp_sys_condition where related_id='"+reportId.replace("'", "''")+"' ";
                List<Map> list = queryBySQL(reportconditionsql);
                if(list != null && list.size()>0){
                    for(int i=0;i<list.size();i++){
                        TpSysCondition cond = new TpSysCondition();
                        if(list.get(i).get("belongCategory")!= null){
                            cond.setBelongCategory(String.valueOf(list.get(i).get("belongCategory")));
                        }
                        cond.setRelatedId(newReportId);
                        cond.setFieldId(String.valueOf(list.get(i).get("fieldId")));
                        cond.setOperator(String.valueOf(list.get(i).get("operator")));
                        cond.setValue(String.valueOf(list.get(i).get("value")));
                        if(list.get(i).get("control")!=null){
                            cond.setControl(String.valueOf(list.get(i).get("control")));
                        }
                        cond.setSeq(BigDecimal.valueOf(Double.valueOf(list.get(i).get("seq")+"").doubleValue()));
                        if(list.get(i).get("boolFilter")!=null){
                            cond.setBoolFilter(String.valueOf(list.get(i).get("boolFilter")));
                        }
                        cond.setMainObjId(String.valueOf(list.get(i).get("mainObjId")));
                        if(list.get(i).get("relatedObjId")!=null){
                            cond.setRelatedObjId(String.valueOf(list.get(i).get("relatedObjId")));
                        }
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


    public boolean checkMutipleCurrency(String userid) {
        boolean useMutilCurrency = true;

        String currency = "";
        String rate = "";

        if(useMutilCurrency){
            if(userid!= null && !"".equals(userid))
            {
                String csql = "select id,enable_advance_currency from tp_sys_currency_setup where enable_currency ='1'";
                List<Map> clist = queryBySQL(csql);
                if(clist.size()>0){

                    String currencysql = "select currency from ccuser where id='"+userid.replace("'", "''")+"'";
                    List<Map> currencylist = queryBySQL(currencysql);
                    if(currencylist.size()>0){
                        currency = (String)currencylist.get(0).get("currency");
                        String ratesql = "select rate from tp_sys_currency where currency_code='"+String.valueOf(currency).replace("'", "''")+"'";
                        List<Map> ratelist = queryBySQL(ratesql);
                        if(ratelist.size()>0){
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


        return useMutilCurrency;
    }
}
