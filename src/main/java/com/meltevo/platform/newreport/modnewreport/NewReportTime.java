/*
 * Builds two HTML fragments for a report's time-range picker: queryReportTimeType returns a select
 * element of preset periods, and queryReportTime returns a script that defines
 * changeReportTimeType, which the select's onchange calls to fill the inputs with ids colDt_s and
 * colDt_e. Both methods ask NewReportBo.queryFiscalyear for fiscal-year and fiscal-quarter rows
 * and store them in this instance's two list fields, replacing what was there. The option values
 * written by the select are the same keys the script branches on, so a key added to one needs a
 * matching entry in the other. Calendar, week and day ranges come from the system clock through
 * getYear and TimeUtil, and fiscal ranges come from the stored rows. Either method returns the
 * literal string "error" instead of markup when the query fails or any exception escapes.
 */
package com.meltevo.platform.newreport.modnewreport;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.TimeUtil;
import com.meltevo.util.WebUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

//新建报表时间类
public class NewReportTime extends BaseAction {
	/**
	 * Preset key to pre-select; trustSelected compares every option value against it, so it must
	 * equal one of the option value strings exactly, including case, or no option is marked, and
	 * null marks none.
	 */
	public String reportTimeType; // 用于报表编辑展示用
	/**
	 * Rows from the fiscal-year query; each element is read as a Map whose fiscalyearStartdate and
	 * fiscalyearEnddate entries are cast to Date, and each call of either query method overwrites
	 * the list.
	 */
	private List fiscalyearlist;// 会计年度
	/**
	 * Rows from the fiscal-quarter query, read as Maps with fiscalquarterStartdate and
	 * fiscalquarterEnddate Date entries; queryReportTime finds adjacent quarters by their position
	 * in this list.
	 */
	private List fiscalquarterlist;// 季度
	/**
	 * Only held and exposed through its getter and setter; neither query method reads or writes
	 * it.
	 */
	private String scriptValues;// jsp中script的具体值

	/**
	 * Takes the preset key that queryReportTimeType will mark as selected in the dropdown.
	 */
	public NewReportTime(String reportTimeType) {
		this.reportTimeType = reportTimeType;
	}

	/**
	 * Leaves reportTimeType null, so trustSelected returns "" for every option and the browser
	 * shows the first option, the custom entry, as chosen.
	 */
	public NewReportTime() {

	}

	// 查询会计年度表，生成报表时间类型的下拉列表
	public String queryReportTimeType() {
		// The ServiceResult created here is replaced by the query result before use. The fiscal
		// optgroups are written only when the query returned at least one fiscal-year row, the
		// fiscal-quarter group also needs quarter rows, and the calendar, week and day groups are
		// always written.
		ServiceResult sr = new ServiceResult();
		NewReportBo bo = new NewReportBo();
		try {
			// 查询会计年度
			sr = bo.queryFiscalyear();
			// A failed query yields the literal "error", which the caller receives in place of
			// markup; no select is written.
			if (!sr.isSuccess()) {
				return "error";
			}
			fiscalyearlist = (List) sr.get("fiscalyearlist");
			fiscalquarterlist = (List) sr.get("fiscalquarterlist");
			StringBuffer sb = new StringBuffer();
			// The onchange handler passes the chosen option's value to changeReportTimeType,
			// defined by the script from queryReportTime, so the page needs that script too or
			// picking an option raises a script error.
			sb.append("<select id='reportTimeType' name='reportTimeType' onchange='changeReportTimeType(this.options[this.selectedIndex].value)' > ");
			// 定制
			sb.append("<option value=''>" + LocalUtils.getMessage("label.cumstom") + "</option> ");
			// Fiscal-year presets are offered only when fiscal-year rows exist, because the script
			// takes their dates from those rows.
			if (fiscalyearlist != null && fiscalyearlist.size() > 0) {// 会计年度
				sb.append("<optgroup label='" + LocalUtils.getMessage("lable.account.year") + "'>");
				sb.append(" <option value='curfy' " + trustSelected("curfy") + ">"
						+ LocalUtils.getMessage("lable.account.Current.FY") + "</option>");
				sb.append(" <option value='prevfy' " + trustSelected("prevfy") + ">"
						+ LocalUtils.getMessage("lable.account.Previous.FY") + "</option>");
				sb.append(" <option value='prev2fy' " + trustSelected("prev2fy") + ">"
						+ LocalUtils.getMessage("lable.account.Previous.FYt") + "</option>");
				sb.append(" <option value='ago2fy' " + trustSelected("ago2fy") + ">"
						+ LocalUtils.getMessage("lable.account.FY.Ago") + "</option>");
				sb.append(" <option value='prevcurfy' " + trustSelected("prevcurfy") + ">"
						+ LocalUtils.getMessage("lable.account.CurrentandPreviousFY") + "</option>");
				sb.append(" <option value='prevcur2fy' " + trustSelected("prevcur2fy") + ">"
						+ LocalUtils.getMessage("lable.account.CurrentandPreviousFYt") + "</option>");
				sb.append("</optgroup>");
				// Nested inside the fiscal-year check, so quarter presets appear only when both
				// lists are non-empty.
				if (fiscalquarterlist != null && fiscalquarterlist.size() > 0) {// 会计季度
					sb.append("<optgroup label='" + LocalUtils.getMessage("label.account.FiscalQuarter") + "'>");
					sb.append(" <option value='current'  " + trustSelected("current") + ">"
							+ LocalUtils.getMessage("label.account.CurrentFQ") + "</option>");
					sb.append(" <option value='curnextl'  " + trustSelected("curnextl") + ">"
							+ LocalUtils.getMessage("label.account.Current.and.NextFQ") + "</option>");
					sb.append(" <option value='curprevl'  " + trustSelected("curprevl") + ">"
							+ LocalUtils.getMessage("label.account.Current.and.PreviousFQ") + "</option>");
					sb.append(" <option value='nextl'  " + trustSelected("nextl") + ">"
							+ LocalUtils.getMessage("label.account.NextFQ") + "</option>");
					sb.append(" <option value='prevl'  " + trustSelected("prevl") + ">"
							+ LocalUtils.getMessage("label.account.PreviousFQ") + "</option>");
					sb.append(" <option value='curnext3'  " + trustSelected("curnext3") + ">"
							+ LocalUtils.getMessage("label.account.Current.and.NexttFQ") + "</option>");
					sb.append("</optgroup>");
				}
			}

			// Calendar-year presets need no stored rows, since the script derives them from the
			// current year number.
			sb.append("<optgroup label='" + LocalUtils.getMessage("lable.account.CalenderYear") + "'>");// 日历年度
			sb.append(" <option value='cury'  " + trustSelected("cury") + ">"
					+ LocalUtils.getMessage("lable.account.Current.CY") + "</option>");
			sb.append(" <option value='prevy'  " + trustSelected("prevy") + ">"
					+ LocalUtils.getMessage("lable.account.previous.CY") + "</option>");
			sb.append(" <option value='prev2y'  " + trustSelected("prev2y") + ">"
					+ LocalUtils.getMessage("lable.account.PreviousCY") + "</option>");
			sb.append(" <option value='ago2y'  " + trustSelected("ago2y") + ">"
					+ LocalUtils.getMessage("lable.account.CYAgo") + "</option>");
			sb.append(" <option value='nexty'  " + trustSelected("nexty") + ">"
					+ LocalUtils.getMessage("lable.account.NextCY") + "</option>");
			sb.append(" <option value='prevcury'  " + trustSelected("prevcury") + ">"
					+ LocalUtils.getMessage("lable.account.CurrentandPreviousCY") + "</option>");
			sb.append(" <option value='prevcur2y'  " + trustSelected("prevcur2y") + ">"
					+ LocalUtils.getMessage("lable.account.CurrentandPreviousCYt") + "</option>");
			sb.append(" <option value='curnexty'  " + trustSelected("curnexty") + ">"
					+ LocalUtils.getMessage("lable.account.CurrentandNextCY") + "</option>");
			sb.append("</optgroup>");

			// Calendar-quarter presets take their dates from TimeUtil quarter helpers rather than
			// the fiscal-quarter rows.
			sb.append("<optgroup label='" + LocalUtils.getMessage("lable.account.CalenderQuarter") + "'>");// 日历季度
			sb.append(" <option value='currentq'  " + trustSelected("currentq") + ">"
					+ LocalUtils.getMessage("lable.account.CurrentCQ") + "</option>");
			sb.append(" <option value='curnextq'  " + trustSelected("curnextq") + ">"
					+ LocalUtils.getMessage("lable.account.CurrentandNextCQ") + "</option>");
			sb.append(" <option value='curprevq'  " + trustSelected("curprevq") + ">"
					+ LocalUtils.getMessage("lable.account.CurrentandPreviousCQ") + "</option>");
			sb.append(" <option value='nextq'  " + trustSelected("nextq") + ">"
					+ LocalUtils.getMessage("lable.account.Next.CQ") + "</option>");
			sb.append(" <option value='prevq'  " + trustSelected("prevq") + ">"
					+ LocalUtils.getMessage("lable.account.previous.CY") + "</option>");
			sb.append(" <option value='curnext3q'  " + trustSelected("curnext3q") + ">"
					+ LocalUtils.getMessage("lable.account.CurrentandNextCQr") + "</option>");
			sb.append("</optgroup>");

			// Week presets: last, this and next week, each mapped in the script to a TimeUtil week
			// range.
			sb.append("<optgroup label='" + LocalUtils.getMessage("lable.account.CalenderWeek") + "'>");// 日历星期
			sb.append(" <option value='lastweek'  " + trustSelected("lastweek") + ">"
					+ LocalUtils.getMessage("lable.account.LastWeek") + "</option>");
			sb.append(" <option value='thisweek'  " + trustSelected("thisweek") + ">"
					+ LocalUtils.getMessage("lable.account.ThisWeek") + "</option>");
			sb.append(" <option value='nextweek'  " 
					         + trustSelected("nextweek") + ">"
					+ LocalUtils.getMessage("lable.account.NextWeek") + "</option>");
			sb.append("</optgroup>");

			// Day presets; the last and next options map to inclusive day windows that end or
			// start today, so last7 covers today and the six days before it.
			sb.append("<optgroup label='" + LocalUtils.getMessage("day") + "'>");// 日期
			sb.append(" <option value='yesterday'  " + trustSelected("yesterday") + ">"
					+ LocalUtils.getMessage("lable.account.Yesterday") + "</option>");
			sb.append(" <option value='today'  " + trustSelected("today") + ">"
					+ LocalUtils.getMessage("today") + "</option>");
			sb.append(" <option value='tomorrow'  " + trustSelected("tomorrow") + ">"
					+ LocalUtils.getMessage("lable.account.Tomorrow") + "</option>");
			sb.append(" <option value='last7'  " + trustSelected("last7") + ">"
					+ LocalUtils.getMessage("lable.account.LastaDays") + "</option>");
			sb.append(" <option value='last30'  " + trustSelected("last30") + ">"
					+ LocalUtils.getMessage("lable.account.LastbDays") + "</option>");
			sb.append(" <option value='last60'  " + trustSelected("last60") + ">"
					+ LocalUtils.getMessage("lable.account.LastcDays") + "</option>");
			sb.append(" <option value='last90'  " + trustSelected("last90") + ">"
					+ LocalUtils.getMessage("lable.account.LastfDays") + "</option>");
			sb.append(" <option value='last120'  " + trustSelected("last120") + ">"
					+ LocalUtils.getMessage("lable.account.LasthDays") + "</option>");
			sb.append(" <option value='next7'  " + trustSelected("next7") + ">"
					+ LocalUtils.getMessage("lable.account.NexteDays") + "</option>");
			sb.append(" <option value='next30'  " + trustSelected("next30") + ">"
					+ LocalUtils.getMessage("lable.account.NextwDays") + "</option>");
			sb.append(" <option value='next60'  " + trustSelected("next60") + ">"
					+ LocalUtils.getMessage("lable.account.NextbbDays") + "</option>");
			sb.append(" <option value='next90'  " + trustSelected("next90") + ">"
					+ LocalUtils.getMessage("lable.account.NextzDays") + "</option>");
			sb.append(" <option value='next120'  " + trustSelected("next120") + ">"
					+ LocalUtils.getMessage("lable.account.NextpDays") + "</option>");
			sb.append("</optgroup>");

			sb.append("</select>");
			return sb.toString();
		} catch (Exception e) {
			// Any exception is printed, logged with the current login user through CCLog, and
			// reported as "error", the same result as a failed query.
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			return "error";
		}

	}

	// 判定下拉列表的值
	public String trustSelected(String val) {
		// Returns "selected" only when reportTimeType equals val exactly, otherwise "", and the
		// result is inserted straight into the option tag. A null reportTimeType or an empty val
		// always gives "", and with reportTimeType "prevq" only the prevq option gets the
		// attribute.
		String rtnselectd = "";
		if (this.reportTimeType != null && !"".equals(val)) {
			if (this.reportTimeType.equals(val)) {
				rtnselectd = "selected";
			}
		}
		return rtnselectd;
	}

	/**
	 * Computes every preset's start and end string once on the server and writes them as literals
	 * into the script, so the ranges reflect the moment the page was rendered, not the moment an
	 * option is picked. A range whose source row is missing stays "" and its branch then empties
	 * both inputs.
	 */
	public String queryReportTime() {
		ServiceResult sr = new ServiceResult();
		NewReportBo bo = new NewReportBo();
		try {
			// 查询会计年度
			sr = bo.queryFiscalyear();
			// Same failure contract as queryReportTimeType: the literal "error" in place of the
			// script.
			if (!sr.isSuccess()) {
				return "error";
			}
			// Every fiscal start and end string begins empty; the loops below fill only those
			// whose matching rows are found.
			String curfystartdate = "";// 当前会计年度
			String curfyenddate = "";
			String prevfystartdate = "";// 前一个会计年度
			String prevfyenddate = "";
			String prev2fystartdate = "";// 前两个会计年度
			String prev2fyenddate = "";
			String ago2fystartdate = "";// 前两个会计年度
			String ago2fyenddate = "";
			String prevcurfystartdate = "";// 前一个。。当前会计年度
			String prevcurfyenddate = "";
			String prevcur2fystartdate = "";// 前两个。。当前会计年度
			String prevcur2fyenddate = "";
			String currentstartdate = "";// 当前会计季度
			String currentenddate = "";
			String curnextlstartdate = "";// 当前和下一季度
			String curnextlenddate = "";
			String curprevlstartdate = "";// 当前和上一季度
			String curprevlenddate = "";
			String nextlstartdate = "";// 下一季度
			String nextlenddate = "";
			String prevlstartdate = "";// 上一季度
			String prevlenddate = "";
			String curnext3startdate = "";// 当前和后三季度
			String curnext3enddate = "";
			fiscalyearlist = (List) sr.get("fiscalyearlist");
			fiscalquarterlist = (List) sr.get("fiscalquarterlist");
			// Classifies each fiscal-year row by the year of its start date against getYear(),
			// called Y here: start year Y is the current year, Y-1 the previous, Y-2 the one
			// before. Combined ranges take their ends from different rows, so prevcurfy runs from
			// the start of the Y-1 row to the end of the Y row, prev2fy from the start of the Y-2
			// row to the end of the Y-1 row, and prevcur2fy from the Y-2 start to the Y end. When
			// two rows share a start year, the later one in the list overwrites the earlier.
			if (fiscalyearlist != null && fiscalyearlist.size() > 0) {
				for (int i = 0; i < fiscalyearlist.size(); i++) {
					// Years are compared as text; formatDateonlyYear and getYear both format with
					// "yyyy", and the neighbouring years are made with Integer.parseInt and
					// String.valueOf.
					if (formatDateonlyYear((Date) ((Map) fiscalyearlist.get(i)).get("fiscalyearStartdate")).equals(
							getYear())) {
						curfystartdate = TimeUtil.formatDateNoHour((Date) ((Map) fiscalyearlist.get(i))
								.get("fiscalyearStartdate"));
						curfyenddate = TimeUtil.formatDateNoHour((Date) ((Map) fiscalyearlist.get(i))
								.get("fiscalyearEnddate"));
						prevcurfyenddate = TimeUtil.formatDateNoHour((Date) ((Map) fiscalyearlist.get(i))
								.get("fiscalyearEnddate"));
						prevcur2fyenddate = TimeUtil.formatDateNoHour((Date) ((Map) fiscalyearlist.get(i))
								.get("fiscalyearEnddate"));
					} else if (formatDateonlyYear((Date) ((Map) fiscalyearlist.get(i)).get("fiscalyearStartdate"))
							.equals(String.valueOf(Integer.parseInt(getYear()) - 1))) {
						prevfystartdate = TimeUtil.formatDateNoHour((Date) ((Map) fiscalyearlist.get(i))
								.get("fiscalyearStartdate"));
						prevfyenddate = TimeUtil.formatDateNoHour((Date) ((Map) fiscalyearlist.get(i))
								.get("fiscalyearEnddate"));
						prev2fyenddate = TimeUtil.formatDateNoHour((Date) ((Map) fiscalyearlist.get(i))
								.get("fiscalyearEnddate"));
						prevcurfystartdate = TimeUtil.formatDateNoHour((Date) ((Map) fiscalyearlist.get(i))
								.get("fiscalyearStartdate"));

					} else if (formatDateonlyYear((Date) ((Map) fiscalyearlist.get(i)).get("fiscalyearStartdate"))
							.equals(String.valueOf(Integer.parseInt(getYear()) - 2))) {
						prev2fystartdate = TimeUtil.formatDateNoHour((Date) ((Map) fiscalyearlist.get(i))
								.get("fiscalyearStartdate"));
						prevcur2fystartdate = TimeUtil.formatDateNoHour((Date) ((Map) fiscalyearlist.get(i))
								.get("fiscalyearStartdate"));

					} else if (formatDateonlyYear((Date) ((Map) fiscalyearlist.get(i)).get("fiscalyearEnddate"))
							.equals(String.valueOf(Integer.parseInt(getYear()) - 2))) {
						ago2fyenddate = TimeUtil.formatDateNoHour((Date) ((Map) fiscalyearlist.get(i))
								.get("fiscalyearEnddate"));
						ago2fystartdate = TimeUtil.formatDateNoHour((Date) ((Map) fiscalyearlist.get(i))
								.get("fiscalyearStartdate"));
					}
				}
			}

			// Finds the quarter row that contains today, counting both its first and last day, by
			// comparing Dates parsed back from the formatted day strings, which drops any time of
			// day stored on the rows. Neighbouring quarters are taken by list index, so next and
			// previous mean the adjacent quarters only when the rows arrive in date order; if
			// several rows contain today, the last one wins.
			if (fiscalquarterlist != null && fiscalquarterlist.size() > 0) {
				// If string2Date cannot parse a value it returns null, and the before or after
				// call then throws, which sends the method to the catch and the "error" result.
				for (int i = 0; i < fiscalquarterlist.size(); i++) {
					// 今天落在该会计季度内（包含首尾两天）
					if (!string2Date(TimeUtil.getToday()).before(
							string2Date(TimeUtil.formatDateNoHour((Date) ((Map) fiscalquarterlist.get(i))
									.get("fiscalquarterStartdate"))))
							&& !string2Date(TimeUtil.getToday()).after(
									string2Date(TimeUtil.formatDateNoHour((Date) ((Map) fiscalquarterlist.get(i))
											.get("fiscalquarterEnddate"))))) {
						// The current quarter's own dates seed current, the starts of curnextl and
						// curnext3, and the end of curprevl.
						currentstartdate = TimeUtil.formatDateNoHour((Date) ((Map) fiscalquarterlist.get(i))
								.get("fiscalquarterStartdate"));
						currentenddate = TimeUtil.formatDateNoHour((Date) ((Map) fiscalquarterlist.get(i))
								.get("fiscalquarterEnddate"));
						curnextlstartdate = TimeUtil.formatDateNoHour((Date) ((Map) fiscalquarterlist.get(i))
								.get("fiscalquarterStartdate"));
						// With today in quarter i, curnextl ends at the end of quarter i+1; when i
						// is the last row that end stays "".
						if ((i + 1) < fiscalquarterlist.size())
							curnextlenddate = TimeUtil.formatDateNoHour((Date) ((Map) fiscalquarterlist.get(i + 1))
									.get("fiscalquarterEnddate"));
						// At index 0 there is no earlier row, so curprevl keeps an empty start,
						// and prevl below stays empty as well.
						if (i > 0)
							curprevlstartdate = TimeUtil.formatDateNoHour((Date) ((Map) fiscalquarterlist.get(i - 1))
									.get("fiscalquarterStartdate"));
						curprevlenddate = TimeUtil.formatDateNoHour((Date) ((Map) fiscalquarterlist.get(i))
								.get("fiscalquarterEnddate"));
						if ((i + 1) < fiscalquarterlist.size()) {
							nextlstartdate = TimeUtil.formatDateNoHour((Date) ((Map) fiscalquarterlist.get(i + 1))
									.get("fiscalquarterStartdate"));
							nextlenddate = TimeUtil.formatDateNoHour((Date) ((Map) fiscalquarterlist.get(i + 1))
									.get("fiscalquarterEnddate"));
						}
						if (i > 0) {
							prevlstartdate = TimeUtil.formatDateNoHour((Date) ((Map) fiscalquarterlist.get(i - 1))
									.get("fiscalquarterStartdate"));
							prevlenddate = TimeUtil.formatDateNoHour((Date) ((Map) fiscalquarterlist.get(i - 1))
									.get("fiscalquarterEnddate"));
						}
						curnext3startdate = TimeUtil.formatDateNoHour((Date) ((Map) fiscalquarterlist.get(i))
								.get("fiscalquarterStartdate"));
						// curnext3 spans the four rows i through i+3; with eight rows, today in
						// row 2 ends at row 5, but today in row 5 leaves the end "" because index
						// 8 is past the last index 7.
						if ((i + 3) < fiscalquarterlist.size())
							curnext3enddate = TimeUtil.formatDateNoHour((Date) ((Map) fiscalquarterlist.get(i + 3))
									.get("fiscalquarterEnddate"));
					}

				}
			}

			// Calendar ranges join fixed month-day text to year numbers from getYear(); with
			// current year Y, prev2y runs from January 1 of Y-2 to December 31 of Y-1, two years,
			// while ago2y covers only year Y-2.
			String curystartdate = getYear() + "-01-01";
			String curyenddate = getYear() + "-12-31";
			String prevystartdate = String.valueOf(Integer.parseInt(getYear()) - 1) + "-01-01";
			String prevyenddate = String.valueOf(Integer.parseInt(getYear()) - 1) + "-12-31";
			String prev2ystartdate = String.valueOf(Integer.parseInt(getYear()) - 2) + "-01-01";
			String prev2yenddate = String.valueOf(Integer.parseInt(getYear()) - 1) + "-12-31";
			String ago2ystartdate = String.valueOf(Integer.parseInt(getYear()) - 2) + "-01-01";
			String ago2yenddate = String.valueOf(Integer.parseInt(getYear()) - 2) + "-12-31";
			String nextystartdate = String.valueOf(Integer.parseInt(getYear()) + 1) + "-01-01";
			String nextyenddate = String.valueOf(Integer.parseInt(getYear()) + 1) + "-12-31";
			// Multi-year calendar spans: prevcury covers Y-1 through Y, prevcur2y covers three
			// years Y-2 through Y, and curnexty below covers Y through Y+1.
			String prevcurystartdate = String.valueOf(Integer.parseInt(getYear()) - 1) + "-01-01";
			String prevcuryenddate = getYear() + "-12-31";
			String prevcur2ystartdate = String.valueOf(Integer.parseInt(getYear()) - 2) + "-01-01";
			String prevcur2yenddate = getYear() + "-12-31";
			String curnextystartdate = getYear() + "-01-01";
			String curnextyyenddate = String.valueOf(Integer.parseInt(getYear()) + 1) + "-12-31";
			// Quarter, month and week ranges come from TimeUtil as two-element arrays, index 0 the
			// start and index 1 the end, and each helper is called once per end.
			String currentqstartdate = TimeUtil.formatDateNoHour(TimeUtil.getCurrentQuarter()[0]);// 当前季度
			String currentqenddate = TimeUtil.formatDateNoHour(TimeUtil.getCurrentQuarter()[1]);
			String curnextqstartdate = TimeUtil.formatDateNoHour(TimeUtil.getCurrentAndNextQuarter()[0]);// 当前和下一季度
			String curnextqenddate = TimeUtil.formatDateNoHour(TimeUtil.getCurrentAndNextQuarter()[1]);
			String curprevqstartdate = TimeUtil.formatDateNoHour(TimeUtil.getCurrentAndPrevQuarter()[0]);// 当前和上一季度
			String curprevqenddate = TimeUtil.formatDateNoHour(TimeUtil.getCurrentAndPrevQuarter()[1]);
			String nextqstartdate = TimeUtil.formatDateNoHour(TimeUtil.getNextQuarter()[0]);// 下一季度
			String nextqenddate = TimeUtil.formatDateNoHour(TimeUtil.getNextQuarter()[1]);
			String prevqstartdate = TimeUtil.formatDateNoHour(TimeUtil.getPrevQuarter()[0]);// 上一季度
			String prevqenddate = TimeUtil.formatDateNoHour(TimeUtil.getPrevQuarter()[1]);
			String curnext3qstartdate = TimeUtil.formatDateNoHour(TimeUtil.getCurrentAndNextThreeQuarter()[0]);// 包括当前和后三季度
			String curnext3qenddate = TimeUtil.formatDateNoHour(TimeUtil.getCurrentAndNextThreeQuarter()[1]);
			String lastmonthstartdate = TimeUtil.formatDateNoHour(TimeUtil.getPrevMonth()[0]);// 上一个月
			String lastmonthenddate = TimeUtil.formatDateNoHour(TimeUtil.getPrevMonth()[1]);
			String thismonthstartdate = TimeUtil.formatDateNoHour(TimeUtil.getCurrentMonth()[0]);// 当前月份
			String thismonthenddate = TimeUtil.formatDateNoHour(TimeUtil.getCurrentMonth()[1]);
			String nextmonthstartdate = TimeUtil.formatDateNoHour(TimeUtil.getNextMonth()[0]);// 下一个月
			String nextmonthenddate = TimeUtil.formatDateNoHour(TimeUtil.getNextMonth()[1]);
			// The two-month ranges reuse the single-month strings: lastthismonth runs from the
			// start of last month to the end of this month, thisnextmonth from the start of this
			// month to the end of next month.
			String lastthismonthstartdate = lastmonthstartdate;// 上一个月和当前月份
			String lastthismonthenddate = thismonthenddate;
			String thisnextmonthstartdate = thismonthstartdate;// 当前月份和下一个月
			String thisnextmonthenddate = nextmonthenddate;
			String lastweekstartdate = TimeUtil.formatDateNoHour(TimeUtil.getLastWeek()[0]);// 上一周
			String lastweekenddate = TimeUtil.formatDateNoHour(TimeUtil.getLastWeek()[1]);
			String thisweekstartdate = TimeUtil.formatDateNoHour(TimeUtil.getThisWeek()[0]);// 当前周
			String thisweekenddate = TimeUtil.formatDateNoHour(TimeUtil.getThisWeek()[1]);
			String nextweekstartdate = TimeUtil.formatDateNoHour(TimeUtil.getNextWeek()[0]);// 下一周
			String nextweekenddate = TimeUtil.formatDateNoHour(TimeUtil.getNextWeek()[1]);
			// Rolling windows count today as one of their days, so the offset is one less than the
			// window length; last30 starts 29 days before today and ends today, 30 days in all.
			String yesterday = TimeUtil.nDaysBeforeOneDateString(TimeUtil.getToday(), 1);// 昨天
			String today = TimeUtil.getToday();// 今天
			String tomorrow = TimeUtil.nDaysAftertoday(1);// 明天
			String last7date = TimeUtil.nDaysBeforeOneDateString(TimeUtil.getToday(), 6);// 前6天，一共7天(此处包含今天)
			String last30date = TimeUtil.nDaysBeforeOneDateString(TimeUtil.getToday(), 29);// 前29天，一共30天(此处包含今天)
			String last60date = TimeUtil.nDaysBeforeOneDateString(TimeUtil.getToday(), 59);// 前59天，一共有60天(此处包含今天)
			String last90date = TimeUtil.nDaysBeforeOneDateString(TimeUtil.getToday(), 89);// 前89天，一共90天(此处包含今天)
			String last120date = TimeUtil.nDaysBeforeOneDateString(TimeUtil.getToday(), 119);// 前119天，一共120天(此处包含今天)
			// Forward windows mirror that: next30 starts today and ends 29 days later, again 30
			// days counting today.
			String next7date = TimeUtil.nDaysAfterOneDateString(TimeUtil.getToday(), 6);// 后6天，一共7天(此处包含今天)
			String next30date = TimeUtil.nDaysAfterOneDateString(TimeUtil.getToday(), 29);// 后29天，一共30天(此处包含今天)
			String next60date = TimeUtil.nDaysAfterOneDateString(TimeUtil.getToday(), 59);// 后59天，一共60天(此处包含今天)
			String next90date = TimeUtil.nDaysAfterOneDateString(TimeUtil.getToday(), 89);// 后89天，一共90天(此处包含今天)
			String next120date = TimeUtil.nDaysAfterOneDateString(TimeUtil.getToday(), 119);// 后119天，一共120天(此处包含今天)
			// The script is one function holding an independent if per key, each writing the
			// precomputed start into colDt_s and end into colDt_e; a value with no branch changes
			// neither input.
			StringBuffer sb = new StringBuffer();
			sb.append("<script type='text/javascript'> ");
			sb.append(" function changeReportTimeType(val){ ");
			sb.append(" if(val=='curfy'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + curfystartdate + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + curfyenddate + "'; ");
			sb.append(" }");
			sb.append(" if(val=='prevfy'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + prevfystartdate + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + prevfyenddate + "'; ");
			sb.append(" }");
			sb.append(" if(val=='prev2fy'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + prev2fystartdate + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + prev2fyenddate + "'; ");
			sb.append(" }");
			sb.append(" if(val=='ago2fy'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + ago2fystartdate + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + ago2fyenddate + "'; ");
			sb.append(" }");
			sb.append(" if(val=='prevcurfy'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + prevcurfystartdate + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + prevcurfyenddate + "'; ");
			sb.append(" }");
			sb.append(" if(val=='prevcur2fy'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + prevcur2fystartdate + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + prevcur2fyenddate + "'; ");
			sb.append(" }");
			sb.append(" if(val=='current'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + currentstartdate + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + currentenddate + "'; ");
			sb.append(" }");
			sb.append(" if(val=='curnextl'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + curnextlstartdate + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + curnextlenddate + "'; ");
			sb.append(" }");
			sb.append(" if(val=='curprevl'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + curprevlstartdate + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + curprevlenddate + "'; ");
			sb.append(" }");
			sb.append(" if(val=='nextl'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + nextlstartdate + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + nextlenddate + "'; ");
			sb.append(" }");
			sb.append(" if(val=='prevl'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + prevlstartdate + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + prevlenddate + "'; ");
			sb.append(" }");
			sb.append(" if(val=='curnext3'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + curnext3startdate + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + curnext3enddate + "'; ");
			sb.append(" }");
			sb.append(" if(val=='cury'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + curystartdate + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + curyenddate + "'; ");
			sb.append(" }");
			sb.append(" if(val=='prevy'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + prevystartdate + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + prevyenddate + "'; ");
			sb.append(" }");
			sb.append(" if(val=='prev2y'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + prev2ystartdate + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + prev2yenddate + "'; ");
			sb.append(" }");
			sb.append(" if(val=='ago2y'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + ago2ystartdate + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + ago2yenddate + "'; ");
			sb.append(" }");
			sb.append(" if(val=='nexty'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + nextystartdate + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + nextyenddate + "'; ");
			sb.append(" }");
			sb.append(" if(val=='prevcury'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + prevcurystartdate + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + prevcuryenddate + "'; ");
			sb.append(" }");
			sb.append(" if(val=='prevcur2y'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + prevcur2ystartdate + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + prevcur2yenddate + "'; ");
			sb.append(" }");
			sb.append(" if(val=='curnexty'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + curnextystartdate + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + curnextyyenddate + "'; ");
			sb.append(" }");
			sb.append(" if(val=='currentq'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + currentqstartdate + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + currentqenddate + "'; ");
			sb.append(" }");
			sb.append(" if(val=='curnextq'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + curnextqstartdate + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + curnextqenddate + "'; ");
			sb.append(" }");
			sb.append(" if(val=='curprevq'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + curprevqstartdate + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + curprevqenddate + "'; ");
			sb.append(" }");
			sb.append(" if(val=='nextq'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + nextqstartdate + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + nextqenddate + "'; ");
			sb.append(" }");
			sb.append(" if(val=='prevq'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + prevqstartdate + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + prevqenddate + "'; ");
			sb.append(" }");
			sb.append(" if(val=='curnext3q'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + curnext3qstartdate + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + curnext3qenddate + "'; ");
			sb.append(" }");
			sb.append(" if(val=='lastmonth'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + lastmonthstartdate + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + lastmonthenddate + "'; ");
			sb.append(" }");
			sb.append(" if(val=='thismonth'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + thismonthstartdate + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + thismonthenddate + "'; ");
			sb.append(" }");
			sb.append(" if(val=='nextmonth'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + nextmonthstartdate + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + nextmonthenddate + "'; ");
			sb.append(" }");
			sb.append(" if(val=='lastthismonth'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + lastthismonthstartdate + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + lastthismonthenddate + "'; ");
			sb.append(" }");
			sb.append(" if(val=='thisnextmonth'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + thisnextmonthstartdate + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + thisnextmonthenddate + "'; ");
			sb.append(" }");
			sb.append(" if(val=='lastweek'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + lastweekstartdate + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + lastweekenddate + "'; ");
			sb.append(" }");
			sb.append(" if(val=='thisweek'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + thisweekstartdate + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + thisweekenddate + "'; ");
			sb.append(" }");
			sb.append(" if(val=='nextweek'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + nextweekstartdate + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + nextweekenddate + "'; ");
			sb.append(" }");
			// Single-day presets write the same date into both inputs, giving a one-day range.
			sb.append(" if(val=='yesterday'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + yesterday + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + yesterday + "'; ");
			sb.append(" }");
			sb.append(" if(val=='today'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + today + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + today + "'; ");
			sb.append(" }");
			sb.append(" if(val=='tomorrow'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + tomorrow + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + tomorrow + "'; ");
			sb.append(" }");
			// Past windows end at TimeUtil.getToday(), and the next windows below start at it, so
			// today is inside every rolling window.
			sb.append(" if(val=='last7'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + last7date + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + TimeUtil.getToday() + "'; ");
			sb.append(" }");
			sb.append(" if(val=='last30'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + last30date + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + TimeUtil.getToday() + "'; ");
			sb.append(" }");
			sb.append(" if(val=='last60'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + last60date + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + TimeUtil.getToday() + "'; ");
			sb.append(" }");
			sb.append(" if(val=='last90'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + last90date + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + TimeUtil.getToday() + "'; ");
			sb.append(" }");
			sb.append(" if(val=='last120'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + last120date + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + TimeUtil.getToday() + "'; ");
			sb.append(" }");
			sb.append(" if(val=='next7'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + TimeUtil.getToday() + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + next7date + "'; ");
			sb.append(" }");
			sb.append(" if(val=='next30'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + TimeUtil.getToday() + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + next30date + "'; ");
			sb.append(" }");
			sb.append(" if(val=='next60'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + TimeUtil.getToday() + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + next60date + "'; ");
			sb.append(" }");
			sb.append(" if(val=='next90'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + TimeUtil.getToday() + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + next90date + "'; ");
			sb.append(" }");
			sb.append(" if(val=='next120'){ ");
			sb.append("  document.getElementById('colDt_s').value='" + TimeUtil.getToday() + "'; ");
			sb.append("  document.getElementById('colDt_e').value='" + next120date + "'; ");
			sb.append(" }");
			sb.append("}");
			sb.append(" </script> ");
			return sb.toString();
		} catch (Exception e) {
			// Same handling as queryReportTimeType: print, log with the login user, and return
			// "error".
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			return "error";
		}

	}

	/**
	 * Current year as four-digit text from the default clock and time zone; queryReportTime parses
	 * it with Integer.parseInt to derive neighbouring years.
	 */
	public static String getYear() {
		return getDate("yyyy");
	}

	/**
	 * Formats the current moment with the given SimpleDateFormat pattern, making a new formatter
	 * per call because SimpleDateFormat instances are not thread-safe; an invalid pattern throws
	 * IllegalArgumentException.
	 */
	public static String getDate(String format) {
		SimpleDateFormat formate = new SimpleDateFormat(format);
		return formate.format(new Date());
	}

	/**
	 * Year of the given date as "yyyy" text, so it can be compared directly with strings built
	 * from getYear().
	 */
	public static String formatDateonlyYear(Date date) {
		SimpleDateFormat formate = new SimpleDateFormat("yyyy");
		return formate.format(date);
	}

	/**
	 * 
	 * Conversion String and Date (yyyy-MM-dd)
	 * 
	 * @param value
	 *            String
	 * @return Date if the string to be converted does not meet the formatting
	 *         requirements, then return null.
	 */
	public static Date string2Date(String value) {
		// Any failure, including a null or non-matching value, yields null instead of an
		// exception, so callers must handle null. SimpleDateFormat is lenient by default, so
		// out-of-range month or day numbers roll over rather than fail, and text after a matching
		// date is ignored.
		Date result = null;
		try {
			DateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
			result = dataFormat.parse(value);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Both query methods replace these lists from the service result, so a list set through these
	 * setters lasts only until the next query call.
	 */
	public List getFiscalyearlist() {
		return fiscalyearlist;
	}

	public void setFiscalyearlist(List fiscalyearlist) {
		this.fiscalyearlist = fiscalyearlist;
	}

	public List getFiscalquarterlist() {
		return fiscalquarterlist;
	}

	public void setFiscalquarterlist(List fiscalquarterlist) {
		this.fiscalquarterlist = fiscalquarterlist;
	}

	public String getScriptValues() {
		return scriptValues;
	}

	public void setScriptValues(String scriptValues) {
		this.scriptValues = scriptValues;
	}

}
