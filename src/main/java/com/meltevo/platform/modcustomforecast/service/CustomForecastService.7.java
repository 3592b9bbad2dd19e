package com.meltevo.platform.modcustomforecast.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysForecastdata;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.modcustomforecast.action.ForecastUtils;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomForecastService extends BaseService {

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
						String jine=o.get("jine")==null?"0":(String)o.get("jine");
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
						String jine=o.get("jine")==null?"0":(String)o.get("jine");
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
}
