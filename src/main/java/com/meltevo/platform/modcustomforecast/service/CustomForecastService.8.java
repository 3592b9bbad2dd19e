package com.meltevo.platform.modcustomforecast.service;

import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysForecastdata;
import com.meltevo.dbu.oltp.TpSysForecasthistory;
import com.meltevo.dbu.oltp.TpSysUserQuotas;
import com.meltevo.syseg.servicecore.BaseService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds currency-aware amount SQL fragments, loads currency settings for a user, and reads
 * forecast-related rows (forecast data, user quotas, forecast history) into typed lists.
 */
public class CustomForecastService extends BaseService {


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

}
