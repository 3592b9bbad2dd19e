package com.meltevo.platform.modcustomforecast.service;
import com.meltevo.dbu.oltp.TpSysForecastdata;
import com.meltevo.platform.modcustomforecast.action.ForecastUtils;
import com.meltevo.syseg.servicecore.BaseService;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CustomForecastService extends BaseService {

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

}
