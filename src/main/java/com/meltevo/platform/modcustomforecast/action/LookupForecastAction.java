/*
 * Serves a forecast lookup in two steps, chosen by the inherited field m: lookupPage prepares the
 * search page, and lookupResults runs the query and exposes its rows and column headers. Both
 * re-decode the search values lksrch and lkdp before use. Each returns a view name, with "error"
 * on failure. The other fields hold lookup state behind plain getters and setters.
 */
package com.meltevo.platform.modcustomforecast.action;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.layout.model.FieldProperty;
import com.meltevo.platform.modcustomforecast.service.LookupForecastService;
import com.meltevo.platform.security.SecurityService;
import com.meltevo.util.WebUtils;

import java.util.List;
import java.util.Map;

public class LookupForecastAction extends BaseAction	
{
	private String lkfm;
	private String lknm;
	/**
	 * Lookup type code: lookupPage passes it to the permission check and to querySLookup, and
	 * lookupResults passes it to queryObj.
	 */
	private String lktp;
	private String lksrch;
	private String vpage;
	private List<Map> headLabel;
	private List<FieldProperty> conditons;
	private Map data;
	private String pageId;
	private String lkdp;
	private String selectProductIds;
	private List<Map> list;
	private List<Map> selectedList;
	private String userType;
	private String keyWords;
	private String datastr;
	private String isquickcreated;
	private List<FieldProperty> fieldPropertys;
	private String namevalue;
	private String linkid;
	private String fieldReltaion;
	private String quicksaveflag;

	/**
	 * A null or empty m opens the page, "lookupResults" runs the query, and any other value
	 * returns an empty string.
	 */
	public String lookupQuery()
	{
		String rtnStr = "";
		if(m==null||m.equals("")){
			rtnStr = lookupPage();
		}else if("lookupResults".equals(m)){
			rtnStr = lookupResults();
		}
		return rtnStr;
	}
	public String lookupPage()
	{
		try
		{
			String profileId = WebUtils.getLoginUserInfo().getProfileId();
			if(lksrch!=null&&!lksrch.equals("")){
				// The round trip leaves the text unchanged only when every character fits in
				// ISO-8859-1, and only then are its bytes re-read as UTF-8. Text that already
				// holds proper non-Latin characters is therefore left alone. The search text is
				// trimmed only in that case.
				if(lksrch.equals(new String(lksrch.getBytes("ISO-8859-1"), "ISO-8859-1"))){
					lksrch = new String(lksrch.getBytes("ISO-8859-1"), "UTF-8");
					lksrch = lksrch.trim();
				}
			}
			// The literal "[]" is skipped, and lkdp is never trimmed.
			if(lkdp!=null&&!"[]".equals(lkdp)){
				if(lkdp.equals(new String(lkdp.getBytes("ISO-8859-1"), "ISO-8859-1"))){
					lkdp = new String(lkdp.getBytes("ISO-8859-1"), "utf-8");
				}
			}
			// For lookup page, only judge operation before process main logic
			SecurityService securityService = new SecurityService();
			// Types "005" and "bcc" skip the check. A null lktp throws here, and the catch turns
			// that into "error".
			if(!lktp.equals("005")&&!lktp.equals("bcc"))
			securityService.validateQureyOperation(profileId, lktp, "query");
			
			LookupForecastService service = new LookupForecastService();
			ServiceResult sr1 = service.querySLookup(lktp);
	        // The page reads this flag back through getIsquickcreated.
	        this.isquickcreated = (String)sr1.get("isquickcreated");
			// '#' becomes %23, its URL-encoded form, only after decoding; lookupResults does not
			// do this replacement.
			if(lksrch != null){
				lksrch = lksrch.replaceAll("#", "%23");
			}
			if(lkdp != null){
				lkdp = lkdp.replaceAll("#", "%23");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// The exception text is shown as an action message before the "error" view is chosen.
			addActionMessage(e.toString());
			return "error";
		}
		return "lookupPage";
	}
	
	/**
	 * Packs lktp, lknm and the decoded lksrch and lkdp into a ValueSet for queryObj. On success
	 * the inherited objlist and headLabel are filled from "objList" and "headLabel". An
	 * unsuccessful result returns "error" without a message and leaves both lists as they were.
	 */
	public String lookupResults()
	{
		ServiceResult sr = new ServiceResult();
		LookupForecastService service = new LookupForecastService();
		ValueSet vs = new ValueSet();
		vs.put("lktp", lktp);
		vs.put("lknm", lknm);
		try
		{
			if(lksrch!=null&&!lksrch.equals("")){
				if(lksrch.equals(new String(lksrch.getBytes("ISO-8859-1"), "ISO-8859-1"))){
					lksrch = new String(lksrch.getBytes("ISO-8859-1"), "UTF-8");
					lksrch = lksrch.trim();
				}
			}
			if(lkdp!=null&&!"[]".equals(lkdp)){
				if(lkdp.equals(new String(lkdp.getBytes("ISO-8859-1"), "ISO-8859-1"))){
					lkdp = new String(lkdp.getBytes("ISO-8859-1"), "utf-8");
				}
			}
			vs.put("lksrch", lksrch);
			vs.put("lkdp", lkdp);
			sr = service.queryObj(vs);
			if(!sr.isSuccess()){
				return "error";
			}
			objlist =  (List)sr.get("objList");
			headLabel =   (List)sr.get("headLabel");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			addActionMessage(e.toString());
			return "error";
		}
		return "lookupResults";
	}
	public String getFieldReltaion() {
		return fieldReltaion;
	}
	public void setFieldReltaion(String fieldReltaion) {
		this.fieldReltaion = fieldReltaion;
	}
	public String getNamevalue() {
		return namevalue;
	}

	public void setNamevalue(String namevalue) {
		this.namevalue = namevalue;
	}
	public String getLinkid() {
		return linkid;
	}
	public void setLinkid(String linkid) {
		this.linkid = linkid;
	}
	public String getQuicksaveflag() {
		return quicksaveflag;
	}
	public void setQuicksaveflag(String quicksaveflag) {
		this.quicksaveflag = quicksaveflag;
	}

	public List<FieldProperty> getFieldPropertys() {
		return fieldPropertys;
	}

	public void setFieldPropertys(List<FieldProperty> fieldPropertys) {
		this.fieldPropertys = fieldPropertys;
	}
	/**
	 * Null until lookupPage runs or the setter is called.
	 */
	public String getIsquickcreated() {
		return isquickcreated;
	}
	public void setIsquickcreated(String isquickcreated) {
		this.isquickcreated = isquickcreated;
	}
	public String getDatastr() {
		return datastr;
	}
	public void setDatastr(String datastr) {
		this.datastr = datastr;
	}
	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getKeyWords() {
		return keyWords;
	}

	public void setKeyWords(String keyWords) {
		this.keyWords = keyWords;
	}

	public String getLkdp() {
		return lkdp;
	}

	public void setLkdp(String lkdp) {
		this.lkdp = lkdp;
	}

	public String getLkfm() {
		return lkfm;
	}

	public void setLkfm(String lkfm) {
		this.lkfm = lkfm;
	}

	public String getLknm() {
		return lknm;
	}

	public void setLknm(String lknm) {
		this.lknm = lknm;
	}

	public String getLktp() {
		return lktp;
	}

	public void setLktp(String lktp) {
		this.lktp = lktp;
	}

	public String getLksrch() {
		return lksrch;
	}

	public void setLksrch(String lksrch) {
		this.lksrch = lksrch;
	}

	/**
	 * Set only by a successful lookupResults or by the setter.
	 */
	public List<Map> getHeadLabel() {
		return headLabel;
	}

	public void setHeadLabel(List<Map> headLabel) {
		this.headLabel = headLabel;
	}
	
	public List<FieldProperty> getConditons() {
		return conditons;
	}
	public void setConditons(List<FieldProperty> conditons) {
		this.conditons = conditons;
	}
	public Map getData()
	{
		return data;
	}

	public void setData(Map data)
	{
		this.data = data;
	}
	public String getPageId()
	{
		return pageId;
	}
	public void setPageId(String pageId)
	{
		this.pageId = pageId;
	}
	
	
	public String getSelectProductIds() {
		return selectProductIds;
	}

	public void setSelectProductIds(String selectProductIds) {
		this.selectProductIds = selectProductIds;
	}

	public String getVpage() {
		return vpage;
	}

	public void setVpage(String vpage) {
		this.vpage = vpage;
	}

	public List<Map> getList() {
		return list;
	}
	public void setList(List<Map> list) {
		this.list = list;
	}
	public List<Map> getSelectedList() {
		return selectedList;
	}
	public void setSelectedList(List<Map> selectedList) {
		this.selectedList = selectedList;
	}
	
	 
	
}
