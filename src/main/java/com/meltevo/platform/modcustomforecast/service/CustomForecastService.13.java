package com.meltevo.platform.modcustomforecast.service;
import com.meltevo.dbu.oltp.TpSysForecastdata;
import com.meltevo.platform.modcustomforecast.action.ForecastUtils;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CustomForecastService extends BaseService {

    /**
     * 为查看下级，对下级数据按角色组织
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> drillDownsDetail(Map<String, Object> results, String zjxsid, Map manager, String foredatasql, Integer perioadnumber
            , Map<String, BigDecimal> totalForecastsForUs1, Map<String, List<Map>> totalForecastsForUslist1, String foreperiod,String foredate, String forecastyear, String forecastperiod, Map currencymap, String currency, boolean iscommited, boolean iscommitqnted, boolean isbested, boolean isbestqnted,String totalType,String forenum) throws Exception{
        String zjxsql =  new StringBuilder(" select (select userid from tp_sys_forecastmanager t1 where t1.userid=u.id) as ismanager, ")
                .append(" u.id,u.name ,r1.roleid,r1.rolename,r1.userid  from tp_sys_user u ")
                .append(" join ( select  r0.roleid,r0.rolename,t.userid from tp_sys_role r0 left  join tp_sys_forecastmanager t on t.roleid = r0.roleid where r0.gap='1' and r0.parentrole_id='")
                .append(manager.get("roleid")).append("' ")
                .append(" and r0.roleid!='")
                .append(manager.get("roleid")).append("') r1 on u.role = r1.roleid")
                .append(" and u.isforecast='true' order by rolename ").toString();
        List<Map> zjxs = queryBySQL(zjxsql);
        if (results == null) results = new HashMap<>();
        if (zjxs.size() == 0){
            return results;
        }else{
            for(Map m: zjxs){
                List<Map> detaillist = new ArrayList<>();
                String tempforedatasql = new StringBuilder(String.valueOf(foredatasql)).append(" and forecastor='")
                        .append(manager.get("id")).append("' ").append(" and director='").append(m.get("id")).append("' ").append(" and perioadnumber=").append(perioadnumber).toString();
                List<TpSysForecastdata> forecastdatas = getForedatas(tempforedatasql);
                TpSysForecastdata foredata = null;
                if(forecastdatas.size() > 0){
                    foredata = forecastdatas.get(0);
                    if (currency != null && !"".equals(currency)) {
                        if (foredata.getCurrency() == null || "".equals(foredata.getCurrency()) )
                            foredata.setCurrency(currency);
                        foredata.setCurrencystp(currency);
                        if (!currency.equals(foredata.getCurrency()) ) {
                            if (foredata.getQuotas() != null && !"".equals(foredata.getQuotas()) && ! "0".equals(foredata.getQuotas()))
                                foredata.setQuotas(bzzh(currencymap, foredata.getQuotas(), foredata.getCurrency(), currency));
                            if (foredata.getBestcaseamt() != null && !"".equals(foredata.getBestcaseamt()) && ! "0".equals(foredata.getBestcaseamt()))
                                foredata.setBestcaseamt(bzzh(currencymap, foredata.getBestcaseamt(), foredata.getCurrency(), currency));
                            if (foredata.getBests() != null && !"".equals(foredata.getBests()) && ! "0".equals(foredata.getBests()))
                                foredata.setBests(bzzh(currencymap, foredata.getBests(), foredata.getCurrency(), currency));
                            if (foredata.getCommitamt() != null && !"".equals(foredata.getCommitamt()) && ! "0".equals(foredata.getCommitamt()))
                                foredata.setCommitamt(bzzh(currencymap, foredata.getCommitamt(), foredata.getCurrency(), currency));
                            if (foredata.getCommits() != null && !"".equals(foredata.getCommits()) && ! "0".equals(foredata.getCommits()))
                                foredata.setCommits(bzzh(currencymap, foredata.getCommits(), foredata.getCurrency(), currency));
                            if (foredata.getCloseds() != null && !"".equals(foredata.getCloseds()) && ! "0".equals(foredata.getCloseds()))
                                foredata.setCloseds(bzzh(currencymap, foredata.getCloseds(), foredata.getCurrency(), currency));
                            if (foredata.getPipelines() != null && !"".equals(foredata.getPipelines()) && ! "0".equals(foredata.getPipelines()))
                                foredata.setPipelines(bzzh(currencymap, foredata.getPipelines(), foredata.getCurrency(), currency));
                        }
                    }
                }else{
                    foredata = new TpSysForecastdata();
                }


                boolean isreplace = false;//是否用本人已预测的forecast取代自下而上的预测
                String value = "";
                if ("commit".equals(totalType)){
                    if ("0".equals(forenum) && foredata.getCommitamt() != null && !"".equals(foredata.getCommitamt())){
                        isreplace = true;
                        value = foredata.getCommitamt();
                    }else if ("1".equals(forenum) && foredata.getCommitqnt() != null && !"".equals(foredata.getCommitqnt())){
                        isreplace = true;
                        value = foredata.getCommitqnt();
                    }
                }
                if ("best".equals(totalType)){
                    if ("0".equals(forenum) && foredata.getBestcaseamt() != null && !"".equals(foredata.getBestcaseamt())){
                        isreplace = true;
                        value = foredata.getBestcaseamt();
                    }else if ("1".equals(forenum) && foredata.getBestcaseqnt() != null && !"".equals(foredata.getBestcaseqnt())){
                        isreplace = true;
                        value = foredata.getBestcaseqnt();
                    }
                }

                BigDecimal bigtotal = new BigDecimal(0);
                if (!isreplace) {//沿用自下而上的预测
                    Map<String, BigDecimal> totalForecastsForUs = new HashMap<>();
                    Map<String, BigDecimal> totalForecasts = new HashMap<>();
                    Map<String, List<Map>> totalForecastsForUslist = new HashMap<String, List<Map>>();
                    Map<String, List<Map>> totalForecastslist = new HashMap<String, List<Map>>();
                    String userid = (String) m.get("id");
                    //得到下级销售人员ID
                    Map<String, Set<String>> xsuserMap = new HashMap<>();
                    Set<String> rolesets = new HashSet<>();
                    if (m.get("ismanager") != null && !"".equals(m.get("ismanager"))) {
                        String rolesql = new StringBuilder("select u.id from tp_sys_role r0 left join tp_sys_user u on r0.roleid=u.role where u.isforecast='true' and r0.parentrole_id='")
                                .append(m.get("roleid")).append("' ").append(" and r0.roleid!='").append(m.get("roleid")).append("' ").toString();
                        List<Map> templeroles = queryBySQL(rolesql);
                        for (Map t : templeroles) {
                            rolesets.add((String) t.get("id"));
                        }
                        xsuserMap.put((String) m.get("id"), rolesets);
                    } else {
                        xsuserMap.put((String) m.get("id"), rolesets);
                    }
                    //整理下一级的销售数据
                    for (String key : totalForecastsForUs1.keySet()) {
                        if (xsuserMap != null && !xsuserMap.containsKey(key) && !userid.equals(key)) {
                            if (xsuserMap != null) {
                                for (String k : xsuserMap.keySet()) {
                                    if (xsuserMap.get(k).contains(key)){
                                        totalForecasts.put(key, totalForecastsForUs1.get(key));
                                        totalForecastsForUs.put(key, totalForecastsForUs1.get(key));
                                    }
                                }
                            }
                        } else {
                            totalForecasts.put(key, totalForecastsForUs1.get(key));
                            totalForecastsForUs.put(key, totalForecastsForUs1.get(key));
                        }
                    }
                    for (String key : totalForecastsForUslist1.keySet()) {
                        if (xsuserMap != null && !xsuserMap.containsKey(key) && !userid.equals(key)) {
                            if (xsuserMap != null) {
                                for (String k : xsuserMap.keySet()) {
                                    if (xsuserMap.get(k).contains(key)){
                                        totalForecastslist.put(key, totalForecastsForUslist1.get(key));
                                        List<Map> templist = new ArrayList();
                                        templist.addAll(totalForecastsForUslist1.get(key));
                                        totalForecastsForUslist.put(key, templist);
                                    }
                                }
                            }
                        } else {
                            totalForecastslist.put(key, totalForecastsForUslist1.get(key));
                            List<Map> templist = new ArrayList();
                            templist.addAll(totalForecastsForUslist1.get(key));
                            totalForecastsForUslist.put(key, templist);
                        }
                    }
                    if (xsuserMap != null) {
                        for (String k : xsuserMap.keySet()) {
                            String newkey = null;
                            for (String key : totalForecastsForUs1.keySet()) {
                                if (xsuserMap.get(k).contains(key)) {
                                    if (totalForecasts.containsKey(k)) {
                                        totalForecasts.put(k, totalForecasts.get(k).add(totalForecastsForUs1.get(key)));
                                    } else {
                                        totalForecasts.put(k, totalForecastsForUs1.get(key));
                                    }
                                }
                            }
                        }
                    }
                    if (xsuserMap != null) {
                        for (String k : xsuserMap.keySet()) {
                            String newkey = null;
                            for (String key : totalForecastsForUslist1.keySet()) {
                                if (xsuserMap.get(k).contains(key)) {
                                    if (totalForecastslist.containsKey(k)) {
                                        totalForecastslist.get(k).addAll(totalForecastsForUslist1.get(key));
                                    } else {
                                        totalForecastslist.put(k, totalForecastsForUslist1.get(key));
                                    }
                                }
                            }
                        }
                    }

                    Map<String, BigDecimal> results1 = null;
                    boolean islx1 = true;
                    String optionvalue = null;
                    if ("commit".equals(totalType)){
                        if ("0".equals(forenum)){
                            if (forecastdatas.size() == 0 || "1".equals(forecastdatas.get(0).getCommitamtoption()) || forecastdatas.get(0).getCommitamtoption() == null || "".equals(forecastdatas.get(0).getCommitamtoption())) {//获得本级自己预测的数据
                                String xszjforedatasql = new StringBuilder(String.valueOf(foredatasql)).append(" and forecastor='")
                                        .append(m.get("id")).append("' ").append(" and director is null ").append(" and perioadnumber=").append(perioadnumber).toString();
                                List<TpSysForecastdata> xszjcastdatas = getForedatas(xszjforedatasql);
                                if (xszjcastdatas.size() > 0) {
                                    if (xszjcastdatas.get(0).getCommitamt() != null && ! "".equals(xszjcastdatas.get(0).getCommitamt())) {
                                        bigtotal = new BigDecimal(bzzh(currencymap, xszjcastdatas.get(0).getCommitamt(), xszjcastdatas.get(0).getCurrency(), currency));
                                        value = ForecastUtils.formatForecastAmount(bzzh(currencymap, xszjcastdatas.get(0).getCommitamt(), xszjcastdatas.get(0).getCurrency(), currency),null,"0",currency);
                                        Map detail = new HashMap<>();
                                        detail.put("operation", "");
                                        detail.put("owner", m.get("name"));
                                        detail.put("name", m.get("name") + LocalUtils.getMessage("label.forecast.customforecast.submit.deyuce"));
                                        detail.put("type", forenum);
                                        detail.put("forecasttype", "");
                                        detail.put("value", value);
                                        detaillist.add(detail);
                                        islx1 = false;
                                    }
                                }
                            }
                            if (forecastdatas.size() > 0)
                                optionvalue = forecastdatas.get(0).getCommitamtoption();
                        }else {
                            if (forecastdatas.size() == 0 || "1".equals(forecastdatas.get(0).getCommitqntoption()) || forecastdatas.get(0).getCommitqntoption() == null || "".equals(forecastdatas.get(0).getCommitqntoption())) {//获得本级自己预测的数据
                                String xszjforedatasql = new StringBuilder(String.valueOf(foredatasql)).append(" and forecastor='")
                                        .append(m.get("id")).append("' ").append(" and director is null ").append(" and perioadnumber=").append(perioadnumber).toString();
                                List<TpSysForecastdata> xszjcastdatas = getForedatas(xszjforedatasql);
                                if (xszjcastdatas.size() > 0) {
                                    if (xszjcastdatas.get(0).getCommitqnt() != null && ! "".equals(xszjcastdatas.get(0).getCommitqnt())) {
                                        bigtotal = new BigDecimal(xszjcastdatas.get(0).getCommitqnt());
                                        value = ForecastUtils.formatForecastQn(xszjcastdatas.get(0).getCommitqnt(),null,null);
                                        Map detail = new HashMap<>();
                                        detail.put("operation", "");
                                        detail.put("owner", m.get("name"));
                                        detail.put("name", m.get("name") + LocalUtils.getMessage("label.forecast.customforecast.submit.deyuce"));
                                        detail.put("type", forenum);
                                        detail.put("forecasttype", "");
                                        detail.put("value", value);
                                        detaillist.add(detail);
                                        islx1 = false;
                                    }
                                }
                            }
                            if (forecastdatas.size() > 0)
                                optionvalue = forecastdatas.get(0).getCommitqntoption();
                        }
                    }
                    if ("best".equals(totalType)){
                        if ("0".equals(forenum)){
                            if (forecastdatas.size() == 0 || "1".equals(forecastdatas.get(0).getBestcaseamtoption()) || forecastdatas.get(0).getBestcaseamtoption() == null ||"".equals(forecastdatas.get(0).getBestcaseamtoption())) {//获得本级自己预测的数据
                                String xszjforedatasql = new StringBuilder(String.valueOf(foredatasql)).append(" and forecastor='")
                                        .append(m.get("id")).append("' ").append(" and director is null ").append(" and perioadnumber=").append(perioadnumber).toString();
                                List<TpSysForecastdata> xszjcastdatas = getForedatas(xszjforedatasql);
                                if (xszjcastdatas.size() > 0) {
                                    if (xszjcastdatas.get(0).getBestcaseamt() != null && ! "".equals(xszjcastdatas.get(0).getBestcaseamt())) {
                                        bigtotal = new BigDecimal(bzzh(currencymap, xszjcastdatas.get(0).getBestcaseamt(), xszjcastdatas.get(0).getCurrency(), currency));
                                        value = ForecastUtils.formatForecastAmount(bzzh(currencymap, xszjcastdatas.get(0).getBestcaseamt(), xszjcastdatas.get(0).getCurrency(), currency),null,"0",currency);
                                        Map detail = new HashMap<>();
                                        detail.put("operation", "");
                                        detail.put("owner", m.get("name"));
                                        detail.put("name", m.get("name") + LocalUtils.getMessage("label.forecast.customforecast.submit.deyuce"));
                                        detail.put("type", forenum);
                                        detail.put("forecasttype", "");
                                        detail.put("value", value);
                                        detaillist.add(detail);
                                        islx1 = false;
                                    }
                                }
                            }
                            if (forecastdatas.size() > 0)
                                optionvalue = forecastdatas.get(0).getBestcaseamtoption();
                        }else{
                            if (forecastdatas.size() == 0 || "1".equals(forecastdatas.get(0).getBestcaseqntoption()) || forecastdatas.get(0).getBestcaseqntoption() == null ||"".equals(forecastdatas.get(0).getBestcaseqntoption())) {//获得本级自己预测的数据
                                String xszjforedatasql = new StringBuilder(String.valueOf(foredatasql)).append(" and forecastor='")
                                        .append(m.get("id")).append("' ").append(" and director is null ").append(" and perioadnumber=").append(perioadnumber).toString();
                                List<TpSysForecastdata> xszjcastdatas = getForedatas(xszjforedatasql);
                                if (xszjcastdatas.size() > 0) {
                                    if (xszjcastdatas.get(0).getBestcaseqnt() != null && ! "".equals(xszjcastdatas.get(0).getBestcaseqnt())) {
                                        bigtotal = new BigDecimal(xszjcastdatas.get(0).getBestcaseqnt());
                                        value = ForecastUtils.formatForecastQn(xszjcastdatas.get(0).getBestcaseqnt(),null,null);
                                        Map detail = new HashMap<>();
                                        detail.put("operation", "");
                                        detail.put("owner", m.get("name"));
                                        detail.put("name", m.get("name") + LocalUtils.getMessage("label.forecast.customforecast.submit.deyuce"));
                                        detail.put("type", forenum);
                                        detail.put("forecasttype", "");
                                        detail.put("value", value);
                                        detaillist.add(detail);
                                        islx1 = false;
                                    }
                                }
                            }
                            if (forecastdatas.size() > 0)
                                optionvalue = forecastdatas.get(0).getBestcaseqntoption();
                        }
                    }
                    if (islx1) {
                        if ("2".equals(optionvalue) || "1".equals(optionvalue) || optionvalue == null) {
                            if (totalForecastsForUs.containsKey((String) m.get("id"))) {
                                bigtotal = totalForecastsForUs.get((String) m.get("id"));
                            }
                            if (totalForecastsForUslist.containsKey((String) m.get("id"))) {
                                detaillist.addAll(totalForecastsForUslist.get((String) m.get("id")));
                            }
                            if (m.get("ismanager") != null && !"".equals(m.get("ismanager"))) {
                                results = drillDownsDetail(results, (String)m.get("id"),m,foredatasql, perioadnumber, totalForecastsForUs, totalForecastsForUslist,foreperiod, foredate, forecastyear,forecastperiod, currencymap,currency, true, true, true, true,totalType,forenum);
                            }
                        } else if ("3".equals(optionvalue)) {
                            if (totalForecasts.containsKey((String) m.get("id"))) {
                                bigtotal = totalForecasts.get((String) m.get("id"));
                            }
                            if (totalForecastslist.containsKey((String) m.get("id"))) {
                                detaillist.addAll(totalForecastslist.get((String) m.get("id")));
                            }
                        }
                    }
                }else{
                    Map detail = new HashMap<>();
                    detail.put("operation", "");
                    detail.put("owner", manager.get("name"));
                    detail.put("name", m.get("name") + LocalUtils.getMessage("label.forecast.customforecast.submit.deyuce"));
                    detail.put("type", forenum);
                    detail.put("forecasttype", "");
                    bigtotal = new BigDecimal(value);
                    if ("0".equals(forenum))
                        value = ForecastUtils.formatForecastAmount(value,null,"0",currency);
                    else
                        value = ForecastUtils.formatForecastQn(value,null,"0");
                    detail.put("value", value);
                    detaillist.add(detail);
                }

                if (results.containsKey("bigtotal")){
                    bigtotal = bigtotal.add(new BigDecimal(results.get("bigtotal").toString()));
                }
                results.put("bigtotal",bigtotal);

                if (detaillist.size() > 0){
                    if (results.containsKey("detaillist")){
                        ((List)results.get("detaillist")).addAll(detaillist);
                    }else{
                        results.put("detaillist",detaillist);
                    }
                }
            }
        }
        return results;
    }


}
