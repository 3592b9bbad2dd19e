package com.meltevo.platform.modcustomforecast.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysForecastdata;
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

public class CustomForecastService extends BaseService {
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
						String jsrq=m.get("servicedate").toString() ;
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
					String jsrq=o2.get("jsrq").toString() ;
					String jine=o2.get("jine")==null?"0":(String)o2.get("jine");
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
}
