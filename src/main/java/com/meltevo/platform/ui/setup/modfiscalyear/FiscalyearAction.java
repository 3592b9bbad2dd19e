/*
 * Manages fiscal years for the setup page whose setupId is "FiscalYear", dispatching on the
 * inherited mode value m to the list, new-form, save, detail and delete handlers. Each handler
 * creates a FiscalyearBo, calls the fiscal-year service and copies data from the ServiceResult
 * into inherited or own fields for the view. Saving fetches the first existing record's date
 * range. A new start or end inside that range sets mes and returns the new-year form; any other
 * dates are saved.
 */
package com.meltevo.platform.ui.setup.modfiscalyear;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.util.TimeUtil;

import java.util.List;
import java.util.Map;

public class FiscalyearAction extends BaseAction {

	/**
	 * Sets the inherited setupId when the action is constructed, before any handler runs.
	 */
	public FiscalyearAction() {
		this.setupId = "FiscalYear";
	}

	private String currentStage;
	private String fiscalyearid;
	private String fiscalyearname;
	private String fiscalyearStartdate;
	private String fiscalyearEnddate;
	private String fiscalyeardescription;
	private String mes; // 编辑会计年度时，判断日期合法性的提示信息
	private List<Map> list;

	/**
	 * An unknown or null m returns "error".
	 */
	public String execute() {
		if ("query".equals(m)) {
			return queryFiscalyearList();
		} else if ("newfiscalyear".equals(m)) {
			return newfiscalyear();
		} else if ("fiscalyearsave".equals(m)) {
			return fiscalyearSave();
		} else if ("detail".equals(m)) {
			return fiscalyearDetail();
		} else if ("delete".equals(m)) {
			return deleteFiscalyear();
		} else {
			return "error";
		}
	}

	public String queryFiscalyearList() {
		ServiceResult sr = new ServiceResult();

		FiscalyearBo bo = new FiscalyearBo();
		try {
			sr = bo.queryFiscalyear();
			if (!sr.isSuccess()) {
				return "error";
			}
			this.objlist = (List<Map>) sr.get("objlist");

			// Records the current page URL in the inherited rtnURL field alongside the loaded
			// list.
			this.rtnURL = getCurPageURL();
			return "list";
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}

	}

	public String newfiscalyear() {

		return "newfiscalyear";
	}

	public String fiscalyearSave() {

		ServiceResult sr = new ServiceResult();
		FiscalyearBo bo = new FiscalyearBo();
		try {
			// Unlike the quarter check, no id is sent; the first row of the result's objlist is
			// the only range compared against.
			sr = bo.chkFiscalyear();
			if (!sr.isSuccess()) {
				return "error";
			}

			objlist = (List<Map>) sr.get("objlist");
			// When there is no record, or its startdate is null, the year is saved without any
			// date check.
			if (objlist != null && objlist.size() > 0 && ((Map) objlist.get(0)).get("startdate") != null) {
				// 将已有的会计年度的日期进行处理
				String startdate = (String) ((Map) objlist.get(0)).get("startdate");
				String enddate = (String) ((Map) objlist.get(0)).get("enddate");
				long startdatemillisecond = TimeUtil.parseString2Date(startdate, "yyyy-MM-dd").getTime();
				long enddatemillisecond = TimeUtil.parseString2Date(enddate, "yyyy-MM-dd").getTime();

				// Both strings are parsed as yyyy-MM-dd and compared in milliseconds with
				// inclusive bounds. An existing range of 100 to 200 rejects a new end of 100,
				// while a new range of 300 to 400 is saved.
				long newstartdatemillisecond = TimeUtil.parseString2Date(this.getFiscalyearStartdate(), "yyyy-MM-dd")
						.getTime();
				long newenddatemillisecond = TimeUtil.parseString2Date(this.getFiscalyearEnddate(), "yyyy-MM-dd")
						.getTime();
				// 判断新设置的开始日期和结束日期范围
				if ((newstartdatemillisecond >= startdatemillisecond && newstartdatemillisecond <= enddatemillisecond)
						|| (newenddatemillisecond >= startdatemillisecond && newenddatemillisecond <= enddatemillisecond)) {
					this.setMes("会计年度开始日期或会计年度结束日期在历史会计年度时间段内，请检查后重新设置！");
					return "newfiscalyear";
				} else {
					sr = bo.saveFiscalyear(this.getFiscalyearname(), this.getFiscalyearStartdate(),
							this.getFiscalyearEnddate(), this.getFiscalyeardescription());
					if (!sr.isSuccess()) {
						return "error";
					} else {
						return "redirectURL";
					}
				}
			} else {
				sr = bo.saveFiscalyear(this.getFiscalyearname(), this.getFiscalyearStartdate(),
						this.getFiscalyearEnddate(), this.getFiscalyeardescription());
				if (!sr.isSuccess()) {
					return "error";
				} else {
					return "redirectURL";
				}

			}
		} catch (Exception e) {
			// Parse and service exceptions both end here as "error" with nothing logged.
			return "error";
		}
	}

	public String fiscalyearDetail() {

		ServiceResult sr = new ServiceResult();
		FiscalyearBo bo = new FiscalyearBo();
		try {
			// The detail result must hold a non-empty "list", whose first row fills the form
			// fields; an empty or missing list throws inside the try and ends as "error".
			sr = bo.queryFiscalyearDetail(this.id);
			if (!sr.isSuccess()) {
				return "error";
			}
			this.list = (List<Map>) sr.get("list");
			this.rtnURL = getCurPageURL();
			// 年度Id
			this.setFiscalyearid((String) list.get(0).get("id"));
			// 年度名称
			this.setFiscalyearname((String) list.get(0).get("name"));
			// 年度开始日期
			this.setFiscalyearStartdate((String) list.get(0).get("startdate"));
			// 年度结束日期
			this.setFiscalyearEnddate((String) list.get(0).get("enddate"));
			// 年度说明
			this.setFiscalyeardescription((String) list.get(0).get("description"));

			// objlist from the same result is exposed alongside the year's own fields.
			this.objlist = (List<Map>) sr.get("objlist");
			return "detail";
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
	}

	public String deleteFiscalyear() {

		ServiceResult sr = new ServiceResult();
		FiscalyearBo bo = new FiscalyearBo();
		try {

			// Deletes by the inherited id and redirects on success.
			sr = bo.deleteById(this.id);
			if (!sr.isSuccess()) {
				return "error";
			}

			return "redirectURL";

		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
	}

	public String getCurrentStage() {
		return currentStage;
	}

	public void setCurrentStage(String currentStage) {
		this.currentStage = currentStage;
	}

	public String getFiscalyearid() {
		return fiscalyearid;
	}

	public void setFiscalyearid(String fiscalyearid) {
		this.fiscalyearid = fiscalyearid;
	}

	public String getFiscalyearname() {
		return fiscalyearname;
	}

	public void setFiscalyearname(String fiscalyearname) {
		this.fiscalyearname = fiscalyearname;
	}

	public String getFiscalyearStartdate() {
		return fiscalyearStartdate;
	}

	public void setFiscalyearStartdate(String fiscalyearStartdate) {
		this.fiscalyearStartdate = fiscalyearStartdate;
	}

	public String getFiscalyearEnddate() {
		return fiscalyearEnddate;
	}

	public void setFiscalyearEnddate(String fiscalyearEnddate) {
		this.fiscalyearEnddate = fiscalyearEnddate;
	}

	public String getFiscalyeardescription() {
		return fiscalyeardescription;
	}

	public void setFiscalyeardescription(String fiscalyeardescription) {
		this.fiscalyeardescription = fiscalyeardescription;
	}

	public String getMes() {
		return mes;
	}

	public void setMes(String mes) {
		this.mes = mes;
	}

	public List<Map> getList() {
		return list;
	}

	public void setList(List<Map> list) {
		this.list = list;
	}

}
