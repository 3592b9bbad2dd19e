/*
 * Creates and deletes fiscal quarters under a fiscal year, dispatching on the inherited mode value
 * m. Saving first asks FiscalquarterBo for the year's existing quarter data and rejects the new
 * dates if either falls inside the first record's range. Otherwise it saves and returns
 * "redirectURL". A rejected save sets mes and goes back to the new-quarter form. Any exception or
 * unsuccessful ServiceResult becomes the "error" result.
 */
package com.meltevo.platform.ui.setup.modfiscalyear;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.util.TimeUtil;

import java.util.List;
import java.util.Map;

public class FiscalquarterAction extends BaseAction {

	private String currentStage;
	private String fiscalyearid;
	private String fiscalquartername;
	private String fiscalquarterStartdate;
	private String fiscalquarterEnddate;
	private String fiscalquarterdescription;
	private String mes; // 编辑会计季度时，判断日期合法性的提示信息
	private List<Map> list;

	/**
	 * An unknown or null m falls through to "error"; the equals calls are made on the literal, so
	 * a null m does not throw.
	 */
	public String execute() {
		if ("newfiscalquarter".equals(m)) {
			return newfiscalquarter();
		} else if ("fiscalquartersave".equals(m)) {
			return fiscalquarterSave();
		} else if ("delete".equals(m)) {
			return deleteFiscalquarter();
		} else {
			return "error";
		}

	}

	public String newfiscalquarter() {
		this.setFiscalyearid(this.getFiscalyearid());
		return "newfiscalquarter";
	}

	public String fiscalquarterSave() {

		ServiceResult sr = new ServiceResult();

		FiscalquarterBo bo = new FiscalquarterBo();
		try {
			// The check result carries objlist. Only its first entry's startdate and enddate are
			// read, and they form the range the new quarter is tested against.
			sr = bo.chkFiscalquarter(this.getFiscalyearid());
			if (!sr.isSuccess()) {
				return "error";
			}

			this.objlist = (List<Map>) sr.get("objlist");
			// With no entries, or a null startdate on the first one, there is nothing to compare,
			// so the quarter is saved directly through the else branch.
			if (objlist != null && objlist.size() > 0 && ((Map) objlist.get(0)).get("startdate") != null) {
				// 将已有会计季度的日期进行处理
				String startdate = (String) ((Map) objlist.get(0)).get("startdate");
				String enddate = (String) ((Map) objlist.get(0)).get("enddate");
				long startdatemillisecond = TimeUtil.parseString2Date(startdate, "yyyy-MM-dd").getTime();
				long enddatemillisecond = TimeUtil.parseString2Date(enddate, "yyyy-MM-dd").getTime();

				// The yyyy-MM-dd strings are compared as epoch milliseconds with inclusive bounds.
				// With an existing range of 100 to 200, a new start of 200 is rejected, while a
				// new start of 201 and end of 300 passes and is saved.
				long newstartdatemillisecond = TimeUtil.parseString2Date(this.getFiscalquarterStartdate(), "yyyy-MM-dd")
						.getTime();
				long newenddatemillisecond = TimeUtil.parseString2Date(this.getFiscalquarterEnddate(), "yyyy-MM-dd")
						.getTime();
				// 判断新设置的开始日期和结束日期范围
				if ((newstartdatemillisecond >= startdatemillisecond && newstartdatemillisecond <= enddatemillisecond)
						|| (newenddatemillisecond >= startdatemillisecond && newenddatemillisecond <= enddatemillisecond)) {
					this.setMes("会计季度开始日期或会计季度结束日期在历史会计季度时间段内，请检查后重新设置！");
					return "newfiscalquarter";
				} else {
					sr = bo.saveFiscalquarter(this.getFiscalyearid(), this.getFiscalquartername(),
							this.getFiscalquarterStartdate(), this.getFiscalquarterEnddate(),
							this.getFiscalquarterdescription());
					if (!sr.isSuccess()) {
						return "error";
					} else {
						return "redirectURL";
					}
				}
			} else {
				sr = bo.saveFiscalquarter(this.getFiscalyearid(), this.getFiscalquartername(),
						this.getFiscalquarterStartdate(), this.getFiscalquarterEnddate(),
						this.getFiscalquarterdescription());
				if (!sr.isSuccess()) {
					return "error";
				} else {
					return "redirectURL";
				}
			}
		} catch (Exception e) {
			// Date-parsing and service exceptions both land here and give "error" with nothing
			// logged.
			return "error";
		}
	}

	public String deleteFiscalquarter() {

		ServiceResult sr = new ServiceResult();
		FiscalquarterBo bo = new FiscalquarterBo();
		try {

			// id is the inherited request id of the quarter to delete; a successful result always
			// redirects.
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

	public String getFiscalquartername() {
		return fiscalquartername;
	}

	public void setFiscalquartername(String fiscalquartername) {
		this.fiscalquartername = fiscalquartername;
	}

	public String getFiscalquarterStartdate() {
		return fiscalquarterStartdate;
	}

	public void setFiscalquarterStartdate(String fiscalquarterStartdate) {
		this.fiscalquarterStartdate = fiscalquarterStartdate;
	}

	public String getFiscalquarterEnddate() {
		return fiscalquarterEnddate;
	}

	public void setFiscalquarterEnddate(String fiscalquarterEnddate) {
		this.fiscalquarterEnddate = fiscalquarterEnddate;
	}

	public String getFiscalquarterdescription() {
		return fiscalquarterdescription;
	}

	public void setFiscalquarterdescription(String fiscalquarterdescription) {
		this.fiscalquarterdescription = fiscalquarterdescription;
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
