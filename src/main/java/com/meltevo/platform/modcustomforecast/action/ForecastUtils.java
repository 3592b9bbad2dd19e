/*
 * Turns raw forecast figures into display text and rolls opportunity records up into period
 * totals. totalOppAmtAndQnt sums opportunity amounts and product quantities into a map keyed by
 * year, period and forecast type. getOppForecastDatas reads one year-period prefix from that map
 * and derives cumulative closed, commit, best and pipeline figures. formatForecast rewrites a
 * TpSysForecastdata record in place through formatForecastAmount and formatForecastQn, which share
 * the foredis codes: "1" whole units, "2" thousands with K, "3" millions with M, "4" percent of
 * quota.
 */
package com.meltevo.platform.modcustomforecast.action;

import com.meltevo.dbu.oltp.TpSysForecastdata;
import com.meltevo.util.LocalUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预测公共计算
 */
public class ForecastUtils {

    /**
     * Only the day survives in the text and the time part is dropped; totalOppAmtAndQnt relies on
     * this when it parses the result back.
     */
    public static String formatDate(Date date){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }
    
	/**
	 * Output is the currency symbol, a space, then the scaled value, and an empty currency becomes
	 * "￡". A parse or arithmetic error is printed, and the value computed so far is still
	 * formatted. Example with foredis "2": 1234567 becomes 1234.567, giving "￡ 1,234.57K".
	 */
	public static String formatForecastAmount(Object obj,Object chushu,String foredis,String currency ){
		String stuffix = "";
		DecimalFormat df = new DecimalFormat(",##0.00");
		BigDecimal big = new BigDecimal(0);
		try{
			if(currency==null||"".equals(currency))currency="￡";//货币符号
			// A null or empty obj is formatted as zero, e.g. "￡ 0.00".
			if(obj!=null&&!"".equals(obj)){
				big = new BigDecimal(obj+"");
			}
			if("1".equals(foredis)){//个
				df = new DecimalFormat(",##0");
			}else if("2".equals(foredis)){//K
				big = big.divide(new BigDecimal(1000));
				stuffix = "K";
			}else if("3".equals(foredis)){//M
				big = big.divide(new BigDecimal(1000000));
				stuffix = "M";
			}else if("4".equals(foredis)&&chushu!=null&&!"".equals(chushu)&&!"0".equals(chushu)){//百分比
				if(new BigDecimal(chushu+"").compareTo(new BigDecimal(0))!= 0){
					big = big.divide(new BigDecimal(chushu+""),2,RoundingMode.HALF_DOWN);
					big = big.multiply(new BigDecimal(100));
					df = new DecimalFormat(",##0");
					stuffix = "%";
				}
				// The currency is cleared whenever this branch is entered, so a percentage starts
				// with just the space.
				currency = "";
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return currency + " " + df.format(big)+stuffix;
	}
	
	/**
	 * Uses the same scaling as formatForecastAmount, but with a fixed "￡", no space and no try
	 * block. An empty-string obj is not treated as zero: the BigDecimal constructor's
	 * NumberFormatException reaches the caller. In percent mode the pound sign stays in front of
	 * the percentage.
	 */
	public static String formatForecastAmount1(Object obj,Object chushu,String foredis ){
		String stuffix = "";
		BigDecimal big = new BigDecimal(0);
		if(obj!=null){
			big = new BigDecimal(obj+"");
		}
		DecimalFormat df = new DecimalFormat(",##0.00");
		if("1".equals(foredis)){//个
			df = new DecimalFormat(",##0");
		}else if("2".equals(foredis)){//K
			big = big.divide(new BigDecimal(1000));
			stuffix = "K";
		}else if("3".equals(foredis)){//M
			big = big.divide(new BigDecimal(1000000));
			stuffix = "M";
		}else if("4".equals(foredis)){//百分比
			if(chushu!=null&&!"".equals(chushu)&&!"0".equals(chushu)){
				if(new BigDecimal(chushu+"").compareTo(new BigDecimal(0))!= 0){
					big = big.divide(new BigDecimal(chushu+""),2,RoundingMode.HALF_DOWN);
					big = big.multiply(new BigDecimal(100));
					df = new DecimalFormat(",##0");
					stuffix = "%";
				}
			}
		}
		return "￡" + df.format(big)+stuffix;
	}
	/**
	 * Quantity counterpart of formatForecastAmount, with no currency and a leading space. Errors,
	 * including an empty-string obj, are printed and leave the value at zero, giving " 0.00".
	 */
	public static String formatForecastQn(Object obj,Object chushu,String foredis ){
		String stuffix = "";
		BigDecimal big = new BigDecimal(0);
		DecimalFormat df = new DecimalFormat(",##0.00");
		try{
			if(obj!=null){
				big = new BigDecimal(obj+"");
			}
			if("1".equals(foredis)){//个
				df = new DecimalFormat(",##0");
			}else if("2".equals(foredis)){//K
				big = big.divide(new BigDecimal(1000));
				stuffix = "K";
			}else if("3".equals(foredis)){//M
				big = big.divide(new BigDecimal(1000000));
				stuffix = "M";
			}else if("4".equals(foredis)){//百分比
				if(chushu!=null&&!"".equals(chushu)&&!"0".equals(chushu)){
					if(new BigDecimal(chushu+"").compareTo(new BigDecimal(0))!= 0){
						big = big.divide(new BigDecimal(chushu+""),2,RoundingMode.HALF_DOWN);
						big = big.multiply(new BigDecimal(100));
						df = new DecimalFormat(",##0");
						stuffix = "%";
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return " " + df.format(big)+stuffix;
	}

	/**
	 * 月份转季度,如：1月份算第一季度
	 */
	public static int month2Quarterly(int month){
		// Months outside 1 to 12 fall back to quarter 1; e.g. 8 gives 3, and 0 or 13 give 1.
		int qt = 1;
		if(month>=1&&month<=3)qt= 1;
		else if(month>=4&&month<=6)qt= 2;
		else if(month>=7&&month<=9)qt= 3;
		else if(month>=10&&month<=12)qt= 4;
		return qt;
	}

	/**
	 * 季度第一个月
	 */
	public static int quarter2Month(int qt){
		// Quarters outside 1 to 4 fall back to month 1; e.g. 3 gives 7.
		int month = 1;
		if(qt==1)month= 1;
		else if(qt==2)month= 4;
		else if(qt==3)month= 7;
		else if(qt==4)month= 10;
		return month;
	}
	
	public static String langMonthString(Object monthObj){
		String result = "";
		// String concatenation lets both Integer 5 and "5" match. Null becomes "null", and
		// anything outside "1" to "12" returns an empty string.
		String month = monthObj+"";
		if("1".equals(month)){result = LocalUtils.getMessage("january");}
		else if("2".equals(month)){result = LocalUtils.getMessage("february");}
		else if("3".equals(month)){result = LocalUtils.getMessage("march");}
		else if("4".equals(month)){result = LocalUtils.getMessage("april");}
		else if("5".equals(month)){result = LocalUtils.getMessage("mary");}
		else if("6".equals(month)){result =LocalUtils.getMessage("june");}
		else if("7".equals(month)){result =LocalUtils.getMessage("july");}
		else if("8".equals(month)){result =LocalUtils.getMessage("augest");}
		else if("9".equals(month)){result =LocalUtils.getMessage("september");}
		else if("10".equals(month)){result =LocalUtils.getMessage("october");}
		else if("11".equals(month)){result =LocalUtils.getMessage("november");}
		else if("12".equals(month)){result =LocalUtils.getMessage("december");}
		return result;
	}
	
	public static BigDecimal toBigNumbers(Object obj){
		// Null or empty input yields zero; text that does not parse is printed and also yields
		// zero.
		BigDecimal big = new BigDecimal(0);
		try{
			if(obj!=null&&!"".equals(obj)){
				big = new BigDecimal(obj+"");
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return big;
	}
	/**
	 * Adds two decimal strings, treating null or empty as zero; "1.5" and "2" give "3.5". If
	 * second fails to parse, the result is first alone; if first fails, second is never added and
	 * "0" is returned.
	 */
	public static String splusjine(String first,String second){
		 BigDecimal big = new BigDecimal(0);
		try{
			if(first!=null&&!"".equals(first)){
				big = new BigDecimal(first);
			}
			if(second!=null&&!"".equals(second)){
				big = big.add(new BigDecimal(second));
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return big.toString();
	}
	/**
	 * Reads key plus each forecast-type suffix, and the same with "qnt", in the shape
	 * totalOppAmtAndQnt builds; missing entries count as zero. Results are cumulative: commit
	 * includes closed, best includes commit and closed, and pipeline is best plus commit plus the
	 * Pipeline entry, without closed.
	 */
	public static Map<String, BigDecimal> getOppForecastDatas(String key, Map<String, BigDecimal> totalForecasts) {
		Map<String, BigDecimal> datas = new HashMap();
		BigDecimal closed = new BigDecimal(0);
		BigDecimal closedqnt = new BigDecimal(0);
		BigDecimal commit = new BigDecimal(0);
		BigDecimal commitqnt = new BigDecimal(0);
		BigDecimal best = new BigDecimal(0);
		BigDecimal bestqnt = new BigDecimal(0);
		BigDecimal pipeline = new BigDecimal(0);
		BigDecimal pipelineqnt = new BigDecimal(0);
		if (totalForecasts.containsKey(key + "已签单")) {
			closed = closed.add(totalForecasts.get(key + "已签单"));
		}
		if (totalForecasts.containsKey(key + "已签单" + "qnt")) {
			closedqnt = closedqnt.add(totalForecasts.get(key + "已签单" + "qnt"));
		}
		if (totalForecasts.containsKey(key + "承诺额")) {
			commit = commit.add(totalForecasts.get(key + "承诺额"));
		}
		if (totalForecasts.containsKey(key + "承诺额" + "qnt")) {
			commitqnt = commitqnt.add(totalForecasts.get(key + "承诺额" + "qnt"));
		}
		if (totalForecasts.containsKey(key + "超常发挥")) {
			best = best.add(totalForecasts.get(key + "超常发挥"));
		}
		if (totalForecasts.containsKey(key + "超常发挥" + "qnt")) {
			bestqnt = bestqnt.add(totalForecasts.get(key + "超常发挥" + "qnt"));
		}
		// Pipeline must use the raw best and commit before the next lines fold closed into them.
		// Example: closed 10, commit 20, best 30 and Pipeline 40 give commit 30, best 60 and
		// pipeline 90.
		pipeline = pipeline.add(best).add(commit);
		pipelineqnt = pipelineqnt.add(bestqnt).add(commitqnt);

		commit = commit.add(closed);
		commitqnt = commitqnt.add(closedqnt);

		best = best.add(commit);
		bestqnt = bestqnt.add(commitqnt);
		if (totalForecasts.containsKey(key + "Pipeline")) {
			pipeline = pipeline.add(totalForecasts.get(key + "Pipeline"));
		}
		if (totalForecasts.containsKey(key + "Pipeline" + "qnt")) {
			pipelineqnt = pipelineqnt.add(totalForecasts.get(key + "Pipeline" + "qnt"));
		}

		datas.put("closed", closed);
		datas.put("closedqnt", closedqnt);
		datas.put("commit", commit);
		datas.put("commitqnt", commitqnt);
		datas.put("best", best);
		datas.put("bestqnt", bestqnt);
		datas.put("pipeline", pipeline);
		datas.put("pipelineqnt", pipelineqnt);
		return datas;
	}
	/**
	 * Mutates ca and returns the same object. Rows that can show as a percentage get the quota as
	 * divisor, and the rest get null.
	 */
	public static TpSysForecastdata formatForecast(TpSysForecastdata ca, String foredis,String currencyCode) {
		ca.setCloseds(formatForecastAmount(ca.getCloseds(), ca.getQuotas(), foredis,currencyCode));
		ca.setCommits(formatForecastAmount(ca.getCommits(), ca.getQuotas(), foredis,currencyCode));
		ca.setCommitamt(formatForecastAmount(ca.getCommitamt(), ca.getQuotas(), foredis,currencyCode));
		ca.setBests(formatForecastAmount(ca.getBests(), ca.getQuotas(), foredis,currencyCode));
		ca.setBestcaseamt(formatForecastAmount(ca.getBestcaseamt(), ca.getQuotas(), foredis,currencyCode));
		ca.setPipelines(formatForecastAmount(ca.getPipelines(), ca.getQuotas(), foredis,currencyCode));
		// Quotas must be rewritten after every row that divides by it, because from here getQuotas
		// returns formatted text such as "￡ 1,000.00", which no longer parses as a divisor.
		ca.setQuotas(formatForecastAmount(ca.getQuotas(), null, foredis,currencyCode));
		ca.setZjdxsz(formatForecastAmount(ca.getZjdxsz(), null, foredis,currencyCode));
		ca.setXsz(formatForecastAmount(ca.getXsz(), null, foredis,currencyCode));
		ca.setWyxz(formatForecastAmount(ca.getWyxz(), null, foredis,currencyCode));

		ca.setClosedsqnt(formatForecastQn(ca.getClosedsqnt(), ca.getQuotaqnt(), foredis));
		ca.setCommitsqnt(formatForecastQn(ca.getCommitsqnt(), ca.getQuotaqnt(), foredis));
		ca.setCommitqnt(formatForecastQn(ca.getCommitqnt(), ca.getQuotaqnt(), foredis));
		ca.setBestsqnt(formatForecastQn(ca.getBestsqnt(), ca.getQuotaqnt(), foredis));
		ca.setBestcaseqnt(formatForecastQn(ca.getBestcaseqnt(), ca.getQuotaqnt(), foredis));
		ca.setPipelinesqnt(formatForecastQn(ca.getPipelinesqnt(), ca.getQuotaqnt(), foredis));
		// The same ordering rule applies to quotaqnt and the quantity rows above it.
		ca.setQuotaqnt(formatForecastQn(ca.getQuotaqnt(), null, foredis));
		ca.setZjdxszqnt(formatForecastQn(ca.getZjdxszqnt(), null, foredis));
		ca.setXszqnt(formatForecastQn(ca.getXszqnt(), null, foredis));
		ca.setWyxzqnt(formatForecastQn(ca.getWyxzqnt(), null, foredis));
		return ca;
	}

	/**
	 * Keys are the year, then the month (foreperiod "0") or the quarter (any other value), then
	 * the forecast type. Opportunity rows add jine to the plain key. Product rows add quantity to
	 * the "qnt" key, and only when foredate is "1" also add totalprice to the plain key. Date text
	 * that does not match yyyy-MM-dd throws ParseException to the caller.
	 */
	public static Map<String, BigDecimal> totalOppAmtAndQnt(List<Map> opportunitys, List<Map> opppdts,
			String foreperiod, String foredate) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Map<String, BigDecimal> totalForecasts = new HashMap();
		BigDecimal big = null;
		for (Map o : opportunitys) {
			// Formatting and then parsing reduces the close date to its day before the year and
			// month are read.
			String jsrq = ForecastUtils.formatDate((java.util.Date) o.get("jsrq"));
			String jine = o.get("jine") == null ? "0" : String.valueOf(o.get("jine"));
			String forecasttype = o.get("forecasttype") == null ? "" : (String) o.get("forecasttype");
			Calendar jsrqcal = Calendar.getInstance();
			jsrqcal.setTime(sdf.parse(jsrq));
			int year = jsrqcal.get(Calendar.YEAR);
			int month = jsrqcal.get(Calendar.MONTH) + 1;
			if (!"0".equals(foreperiod))
				month = ForecastUtils.month2Quarterly(month);
			// Example: an August close date with quarterly periods and an empty type gives the
			// year followed by "3".
			String key = year + "" + month + forecasttype;
			if (totalForecasts.containsKey(key)) {
				big = totalForecasts.get(key);
			} else {
				big = new BigDecimal(0);
			}
			totalForecasts.put(key, big.add(new BigDecimal(jine)));
		}
		for (Map m : opppdts) {
			String jsrq = ForecastUtils.formatDate((java.util.Date) m.get("jsrq"));
			// With foredate "1" the product's servicedate replaces the close date, so it must
			// already be yyyy-MM-dd text.
			if ("1".equals(foredate)) {
				jsrq = m.get("servicedate") + "";
			}
			String forecasttype = m.get("forecasttype") == null ? "" : (String) m.get("forecasttype");
			Calendar jsrqcal = Calendar.getInstance();
			jsrqcal.setTime(sdf.parse(jsrq));
			int year = jsrqcal.get(Calendar.YEAR);
			int month = jsrqcal.get(Calendar.MONTH) + 1;
			if (!"0".equals(foreperiod))
				month = ForecastUtils.month2Quarterly(month);
			String key = year + "" + month + forecasttype;
			String keyqnt = year + "" + month + forecasttype + "qnt";
			String jine = m.get("totalprice") == null ? "0" : m.get("totalprice") + "";
			String quantity = m.get("quantity") == null ? "0" : (String) m.get("quantity");
			if ("1".equals(foredate)) {
				if (totalForecasts.containsKey(key)) {
					big = totalForecasts.get(key);
				} else {
					big = new BigDecimal(0);
				}
				totalForecasts.put(key, big.add(new BigDecimal(jine)));
			}
			if (totalForecasts.containsKey(keyqnt)) {
				big = totalForecasts.get(keyqnt);
			} else {
				big = new BigDecimal(0);
			}
			totalForecasts.put(keyqnt, big.add(new BigDecimal(quantity)));
		}
		return totalForecasts;
	}
	
	

}
