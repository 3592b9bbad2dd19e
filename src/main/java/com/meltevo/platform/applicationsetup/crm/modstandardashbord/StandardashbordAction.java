/*
 * Serves a sales dashboard: execute picks a method from the parameter m. The xsld method loads the
 * dashboard data into fields that the getters expose and returns the "xsld" result. The xsldview
 * method returns a paged list as a JSON string in the inherited ajax field. Filter inputs
 * (department, owner, dates, conditions, keyword) arrive through the setters. StandardashbordBo
 * forwards them to the dashboard service. Both paths first repair department text that was decoded
 * as ISO-8859-1 instead of UTF-8.
 */
package com.meltevo.platform.applicationsetup.crm.modstandardashbord;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.DateJsonValueProcessor;
import com.meltevo.common.ListRange;
import com.meltevo.common.SystemInfo;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

public class StandardashbordAction extends BaseAction {
	private String conditions; 
	private List<Map> jieduanoptions;
	private List<Map> departments;
	private List<Map> opp_list1;
	private List<Map> opp_list2;
	private List<Map> opp_list3;
	private List<Map> opp_list4;
	private Map zhl_map;
	private String department;
	private String ownerid;
	private String startdate;
	private String enddate;
	private String m;
	private Map yoppmap;
	private Boolean canModify;
	private String headLabel;
	private String ownername;
	private String searchKeyWord;
	private String currency;
	private String jieduan; 
	
	
	/**
	 * Only "xsldview" selects the JSON view. Any other value, including "xsld" or null, renders
	 * the dashboard page.
	 */
	public String execute() {
		if ("xsld".equals(m)) {
			return xsld();
		} else if ("xsldview".equals(m)) {
			return xsldview();
		} else {
			return xsld();
		}
	}
	
	
	private String xsldview(){
		ServiceResult sr = null;
		try {
			StandardashbordBo bo = new StandardashbordBo();
			// Encoding repair: if the text round-trips through ISO-8859-1 unchanged, every char is
			// at most U+00FF, so its bytes are reread as UTF-8. For example, "Ã©" (bytes C3 A9)
			// becomes "é". Text that already holds CJK chars fails the check and is left as-is.
			if( department != null && !department.equals("") && department.equals(new String( department.getBytes("ISO-8859-1"), "ISO-8859-1"))){
				department = new String( department.getBytes("ISO-8859-1"), "UTF-8");
			}
			if( searchKeyWord != null && !searchKeyWord.equals("") && searchKeyWord.equals(new String( searchKeyWord.getBytes("ISO-8859-1"), "ISO-8859-1"))){
				searchKeyWord = new String( searchKeyWord.getBytes("ISO-8859-1"), "UTF-8");
			}
			// page, pageSize, sort and dir are inherited. The conditions value fills the service's
			// jieduan argument.
			sr = bo.queryXsldView(department,ownerid,startdate,enddate,conditions,searchKeyWord,page, pageSize, sort, dir);
			if (sr.isSuccess()) {
				ListRange list = (ListRange) sr.get("list");
				JsonConfig config = new JsonConfig();
				// Timestamps are serialized as "yyyy-MM-dd HH:mm:ss" strings instead of json-lib's
				// default object form.
				config.registerJsonValueProcessor(Timestamp.class, new DateJsonValueProcessor("yyyy-MM-dd HH:mm:ss"));
				ajax = JSONObject.fromObject(list, config).toString();
				// Stores the page size on the session's SystemInfo. If that attribute is missing,
				// the resulting exception lands in the catch below and yields the error JSON.
				SystemInfo sysInfo = (SystemInfo) WebUtils.getSession().get("SYSTEMINFO");
				sysInfo.setPageSize(pageSize);
			} else {
				// Failure JSON uses the same keys as a list response, with totalSize -1 and
				// success false. It embeds the service message as-is.
				ajax = "{\"head\":\"\",\"list\":[],\"message\":\""+sr.getRtnInfo()+"\",\"success\":false,\"totalSize\":-1}";
			}
		} catch (Exception e) {
			handlerException(e);
			e.printStackTrace();
			ajax = "{\"head\":\"\",\"list\":[],\"message\":\""+e.getMessage()+"\",\"success\":false,\"totalSize\":-1}";
		}
		return "ajax_rtn";
	}
	
	public String xsld(){
		try {
			//修正乱码
			if( department != null && !department.equals("") && department.equals(new String( department.getBytes("ISO-8859-1"), "ISO-8859-1"))){
				department = new String( department.getBytes("ISO-8859-1"), "UTF-8");
			}
			StandardashbordBo sb = new StandardashbordBo();
			// jieduan is always null from this path.
			ServiceResult sr = sb.xsld(department, ownerid, startdate, enddate, null);
			// The only result treated as a failure here is the "no_permisson" message, which adds
			// a localized action message and returns "error".
			if ("no_permisson".equals(sr.getRtnInfo())) {
				addActionMessage(LocalUtils.getMessage("message.error.view.badprevilege"));
				return "error";
			} else {
				jieduanoptions = (List<Map>) sr.get("jieduanoptions");
				departments = (List<Map>) sr.get("departments");
				opp_list1 = (List<Map>) sr.get("opp_list1");
				opp_list2 = (List<Map>) sr.get("opp_list2");
				opp_list3 = (List<Map>) sr.get("opp_list3");	
				zhl_map   = (Map)sr.get("zhl_map");
				yoppmap = (Map)sr.get("yoppmap");
				ownername = (String)sr.get("ownername");
				// Always true when data loads.
				canModify = true;
				// Header labels are passed to the view as a JSON array string.
				headLabel = JSONArray.fromObject((List)sr.get("headLabel")).toString();
				currency = (String)sr.get("currency");
				if(currency == null || "".equals(currency)){
					// An empty or missing currency is replaced by the placeholder "nocurrency", so
					// the view never receives an empty value.
					currency = "nocurrency";
				}
			}
			return "xsld";
		} catch (Exception ex) {
			// Any exception returns "error" without adding an action message.
			ex.printStackTrace();
			return "error";
		}
	}

	public String getConditions() {
		return conditions;
	}

	public void setConditions(String conditions) {
		this.conditions = conditions;
	}

	public String getJieduan() {
		return jieduan;
	}


	public void setJieduan(String jieduan) {
		this.jieduan = jieduan;
	}


	public String getCurrency() {
		return currency;
	}


	public void setCurrency(String currency) {
		this.currency = currency;
	}


	public String getSearchKeyWord() {
		return searchKeyWord;
	}


	public void setSearchKeyWord(String searchKeyWord) {
		this.searchKeyWord = searchKeyWord;
	}



	public String getOwnername() {
		return ownername;
	}


	public void setOwnername(String ownername) {
		this.ownername = ownername;
	}


	public Boolean getCanModify() {
		return canModify;
	}


	public void setCanModify(Boolean canModify) {
		this.canModify = canModify;
	}


	public String getHeadLabel() {
		return headLabel;
	}


	public void setHeadLabel(String headLabel) {
		this.headLabel = headLabel;
	}


	public Map getYoppmap() {
		return yoppmap;
	}


	public void setYoppmap(Map yoppmap) {
		this.yoppmap = yoppmap;
	}


	public String getM() {
		return m;
	}


	public void setM(String m) {
		this.m = m;
	}


	public List<Map> getJieduanoptions() {
		return jieduanoptions;
	}


	public void setJieduanoptions(List<Map> jieduanoptions) {
		this.jieduanoptions = jieduanoptions;
	}


	public List<Map> getDepartments() {
		return departments;
	}


	public void setDepartments(List<Map> departments) {
		this.departments = departments;
	}


	public List<Map> getOpp_list1() {
		return opp_list1;
	}


	public void setOpp_list1(List<Map> opp_list1) {
		this.opp_list1 = opp_list1;
	}


	public List<Map> getOpp_list2() {
		return opp_list2;
	}


	public void setOpp_list2(List<Map> opp_list2) {
		this.opp_list2 = opp_list2;
	}


	public List<Map> getOpp_list3() {
		return opp_list3;
	}


	public void setOpp_list3(List<Map> opp_list3) {
		this.opp_list3 = opp_list3;
	}


	public List<Map> getOpp_list4() {
		return opp_list4;
	}


	public void setOpp_list4(List<Map> opp_list4) {
		this.opp_list4 = opp_list4;
	}


	public Map getZhl_map() {
		return zhl_map;
	}


	public void setZhl_map(Map zhl_map) {
		this.zhl_map = zhl_map;
	}


	public String getDepartment() {
		return department;
	}
	
	
	public void setDepartment(String department) {
		this.department = department;
	}
	
	
	public String getOwnerid() {
		return ownerid;
	}
	
	
	public void setOwnerid(String ownerid) {
		this.ownerid = ownerid;
	}
	
	
	public String getStartdate() {
		return startdate;
	}
	
	
	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}
	
	
	public String getEnddate() {
		return enddate;
	}
	
	
	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}
	
}
