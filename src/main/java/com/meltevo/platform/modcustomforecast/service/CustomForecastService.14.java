package com.meltevo.platform.modcustomforecast.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysForecastdata;
import com.meltevo.dbu.oltp.TpSysForecasthistory;
import com.meltevo.dbu.oltp.TpSysUserQuotas;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.modcustomforecast.action.ForecastUtils;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CustomForecastService extends BaseService {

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
            	  	String jsrq = opportunity.get("jsrq").toString();
        		String jine =(opportunity.get("jine")==null)?"0":(String)opportunity.get("jine");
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
              	String jsrq = m.get("jsrq").toString();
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
