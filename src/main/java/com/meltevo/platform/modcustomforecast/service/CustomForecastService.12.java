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
import java.util.Set;

public class CustomForecastService extends BaseService {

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
						String jine = (o.get("jine")==null?"0":(String)o.get("jine"));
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
						String jine = (o.get("jine")==null?"0":(String)o.get("jine"));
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

}
