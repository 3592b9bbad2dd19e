/*
 * Drives the custom tab setup screens: execute routes on m to listing, a stepwise creation wizard,
 * deletion, editing and a view of all tabs. Each branch calls TabBo, which forwards to the
 * "Tp.Sys.Tab" service, then copies lists from the ServiceResult into fields that the views read
 * through getters, and returns a result name. In the wizard, currentStage chooses the step, and
 * each step hands appendParams the parameter names its own form covers, storing the output in
 * hiddenValues. Saving, deleting and updating copy the service's COMMON_TABLIST into the session.
 */
package com.meltevo.platform.ui.setup.modtab;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.app.modapp.AppBo;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.util.WebUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class TabAction extends BaseAction {

	private String currentStage;    //方式 0-第一步 1-第二步 2-第三步 DONE-保存
	private String hiddenValues;    //隐藏参数
	private String p1;
	private String tabStyle;
	private String p3;
	private String p4;
	private String elemIds;
	private String elemVals;
	
	private String allOrSome;      //用户访问权限
	private String overrideSelect; //用户配置文件特定选项标签设置覆盖
	
	private String p20;			 //选择可用应用程序
	private String firstVisit;     //是否首次访问
	
	/**
	 * Apps for the current profile, filled only by showAllTabs from the objList entry of AppBo's
	 * result.
	 */
	private List<Map> appList;
	
	/**
	 * pagelist and objectlist are filled by queryTabList from result entries of the same names.
	 */
	private List pagelist;
	private List vpagelist;
	private List objectlist;
	private String type;
	private String tabName;
	private String pname;
	private String ed;
	

	
	public TabAction(){
		// Uses the setup id CustomTabs, the same value the redirect URLs built after saving and
		// updating put in setupId.
		this.setupId="CustomTabs";
	}
	
	public String execute() {
		// 设置当前选中标签
		setCurrentTab("allTab", "allTab");
		
		
		//读取企业定义的所有选项标签（自定义选项标签）
		if("list".equals(m)){
			return queryTabList();
		}
		// 对象选项标签向导 （新建选项标签 入口）
		else if("objectCustomTabWizard".equals(m)){
			return objectCustomTabWizard();
		}
		// 删除选项标签
		else if("delete".equals(m)){
			return deleteTab();
		}else if("showAllTabs".equals(m)){
			return showAllTabs();
		}else if("updatetab".equals(m)){
			return updatetab();
		}else if("updatesavetab".equals(m)){
			return updatesavetab();
		}else{
			// Any other value of m, including null, yields "error".
			return "error";
		}
	}
	
	public String queryTabList(){
		ServiceResult sr = new ServiceResult();
    	TabBo bo = new TabBo();
    	try {
    		sr =  bo.queryTabs();
    		if(!sr.isSuccess()){
    			return "error";
    		}
    		// On a failed result the function returns before these assignments, so the fields keep
    		// their earlier values.
    		objlist = (List) sr.get("objlist");
    		pagelist = (List) sr.get("pagelist");
    		objectlist = (List) sr.get("objectlist");
    		rtnURL = getCurPageURL();
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
    	
        return "list";
	}
	
	/**
	 * 对象选项标签向导	
	 */	
	public String objectCustomTabWizard(){
		String retPath="error";
		//防止第一步就直接done
		if( StringUtils.isNullOrEmpty(currentStage) ){
			currentStage="0";			
		}
		// Stages "0", "1", "2" and "DONE" pick a step; any other value leaves retPath as "error".
		if("0".equals(currentStage))
			retPath=tabSetStep1();
		else if("1".equals(currentStage))
			retPath=tabSetStep2();
		else if("2".equals(currentStage))
			retPath=tabSetStep3();
		else if("DONE".equals(currentStage))
			retPath=tabSetDone();
		return retPath;
	}
	
	/**
	 * 选择自定义选项标签的类型	(step1)
	 */	
	public String tabSetStep1(){
		// Parameter names handled by this step's own form; the list goes to appendParams, whose
		// output becomes hiddenValues.
		List<String> exceptNames = new ArrayList<String>();
		exceptNames.add("p1");
		exceptNames.add("tabStyle");
		exceptNames.add("p3");
		exceptNames.add("p4");
		exceptNames.add("tabName");    
		exceptNames.add("pname");
		exceptNames.add("type");
		exceptNames.add("currentStage");
		exceptNames.add("setupid");
		exceptNames.add("visited_0");
		exceptNames.add("retURL");
		exceptNames.add("m");
 
		
       	ServiceResult sr = new ServiceResult();
       	TabBo bo = new TabBo();
		
		try {
			// type picks the source: "object" loads the stage-1 object list, "page" loads visual
			// pages from the vpagelist entry, and both land in objlist. The success flag is not
			// checked and exceptions are only logged, so this step always returns "step1".
			if(type.equals("object")){
				sr = bo.queryForStage1();
				objlist = (List) sr.get("objlist");
			}else if(type.equals("page")){
				sr = bo.queryVisualpage();
				objlist = (List) sr.get("vpagelist");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		//页面隐藏参数
		this.hiddenValues = appendParams(exceptNames);		
		return "step1";
		
	}
	
	/**
	 * 设置用户配置文件访问权限	(step2)
	 */	
	public String tabSetStep2(){
		List<String> exceptNames = new ArrayList<String>();
		exceptNames.add("allOrSome");
		exceptNames.add("overrideSelect");
		
		exceptNames.add("visited_1");
		exceptNames.add("m");

		
		ServiceResult sr = new ServiceResult();
		TabBo bo = new TabBo();
		try {
			sr = bo.queryForStage2();
			objlist = (List) sr.get("objlist");
			
			elemIds = "";
			elemVals = "{";
			// One pass per stage-2 profile: profile_<id> is excluded from the hidden parameters,
			// added to elemIds, and, when the request holds a non-empty value for it, added to
			// elemVals with that value escaped. Example: ids 5 and 7 with only profile_5=a
			// submitted give elemIds 'profile_5','profile_7' and elemVals {'profile_5':'a'}.
			for(int i=0; i<objlist.size(); i++){
				String profileId = ((Map)objlist.get(i)).get("id").toString();
				exceptNames.add("profile_"+profileId);
				elemIds += "'profile_"+profileId+"',";
				if(StringUtils.isNotNullAndEmpty(super.getRequest().getParameter("profile_"+profileId))){
					elemVals += "'profile_"+profileId+"':'"+toJsStringContent(super.getRequest().getParameter("profile_"+profileId))+"',";
				}
			}
			// Drops the trailing comma; with no profiles elemIds is empty, substring(0,-1) throws,
			// and the catch returns "error".
			elemIds = elemIds.substring(0,elemIds.length()-1);
			// The length check keeps the opening brace when no value was added, so elemVals then
			// becomes {}.
			if(elemVals.length()>1)
				elemVals = elemVals.substring(0, elemVals.length()-1);
			elemVals = elemVals+"}";
			
			this.hiddenValues = appendParams(exceptNames);
			return "step2";
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
	}
	
	private static String toJsStringContent(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c == '/'
					|| c < 0x20 || c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * 选择可用应用程序	(step3)
	 */	
	public String tabSetStep3(){
		List<String> exceptNames = new ArrayList<String>();
		exceptNames.add("p20_controller"); 
		exceptNames.add("p20");
		exceptNames.add("p21");
		
		
		exceptNames.add("visited_2");
		exceptNames.add("m");

		
		ServiceResult sr = new ServiceResult();
		TabBo bo = new TabBo();
		try {
			sr = bo.queryForStage3();
			objlist = (List) sr.get("objlist");
			
			// Unlike stage 2, the ids of the stage-3 rows are excluded as bare names with no
			// prefix.
			for(int i=0; i<objlist.size(); i++){
				String profileId = ((Map)objlist.get(i)).get("id").toString();
				exceptNames.add(profileId);
			}
			
			this.hiddenValues = appendParams(exceptNames);
			
			// firstVisit is "1" unless the request carries a non-empty visited_2 parameter.
			this.firstVisit = "1";
			if(StringUtils.isNotNullAndEmpty(super.getRequest().getParameter("visited_2"))){
				this.firstVisit = "0";
			}
			
			return "step3";
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
	}
	
	
	/**
	 * 选项卡录入的保存
	 */
	public String tabSetDone(){
		ServiceResult sr = new ServiceResult();
		TabBo bo = new TabBo();
		try {
			HttpServletRequest request = getRequest();
			List<String> profileIds=new ArrayList<String>();
			// Collects each parameter named profile_<id> as "<id>_<value>" by cutting the
			// 8-character prefix; profile_12=1 yields "12_1". getParameter returns only the first
			// value of a repeated name.
			Enumeration e = request.getParameterNames();
			while(e.hasMoreElements()){
				String name = (String)e.nextElement();
				if(name.startsWith("profile_")){
					profileIds.add(name.substring(8)+"_"+request.getParameter(name));
				}
			}
			
			//增加所属应用
			String currentAppId = (String) WebUtils.getSession().get("COMMON_APPID");
			// The page variant also sends pname; in both, p1 goes as objId, p3 as description and
			// p20 as appIds. For any other type nothing is sent and sr stays the ServiceResult
			// created above.
			if(type.equals("object")){
				sr = bo.tabSetDone(type, tabName, p1, tabStyle, p3,allOrSome,overrideSelect,profileIds,p20,currentAppId);
			}else if(type.equals("page")){
				sr = bo.tabSetDone(type, tabName, pname, p1, tabStyle, p3,allOrSome,overrideSelect,profileIds,p20,currentAppId);
			}
			
			if(sr.isSuccess()){
				Map session = WebUtils.getSession();
				// Replaces the session's COMMON_TABLIST with the list the service returned after
				// saving.
				session.put("COMMON_TABLIST", sr.get("COMMON_TABLIST"));
				
				// The redirect lands on the list branch of this action.
				rtnURL="tab.action?m=list&setupId=CustomTabs";
				return "redirectURL";
			}else{
				return "error";
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			return "error";
		}
	}
	
	/**
	 * 删除选项卡
	 */
	public String deleteTab(){
		ServiceResult sr = new ServiceResult();
		TabBo bo = new TabBo();
		try {
			//增加所属应用
			String currentAppId = (String) WebUtils.getSession().get("COMMON_APPID");
			// On success the list is reloaded within the same request, so the result is "list", or
			// "error" from queryTabList, rather than a redirect.
			sr = bo.deleteById(id,currentAppId);
			if(!sr.isSuccess()){
				return "error";
			}else{
				Map session = WebUtils.getSession();
				session.put("COMMON_TABLIST", sr.get("COMMON_TABLIST"));
				return queryTabList();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			return "error";
		}
	}
	
	public String updatetab(){
		ServiceResult sr = new ServiceResult();
		TabBo bo = new TabBo();
		try {
			sr = bo.updatetab(id,type);
			if(!sr.isSuccess()){
				return "error";
			}else{
				// Only the first row is read, and an empty list throws into the catch; its pname,
				// tabname, tabstyle and p3 values prefill the edit form.
				List<Map> templist=(List)sr.get("list");
				pname=  (String) templist.get(0).get("pname"); 
				tabName=  (String) templist.get(0).get("tabname");
				tabStyle=  (String) templist.get(0).get("tabstyle");
				p3=  (String) templist.get(0).get("p3");
				objlist = (List) sr.get("objlist");
				return "update";
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			return "error";
		}
	}
	
	//更新
	public String updatesavetab(){
		ServiceResult sr = new ServiceResult();
		TabBo bo = new TabBo();
		try {
			String currentAppId = (String) WebUtils.getSession().get("COMMON_APPID");
			// Sends only id, type, pname, tabName, tabStyle and p3 with the current app, then does
			// the same session refresh and redirect as tabSetDone.
			sr = bo.updatesavetab(id,type,pname,tabName,tabStyle,p3,currentAppId);
			if(!sr.isSuccess()){
				return "error";
			}else{
				Map session = WebUtils.getSession();
				session.put("COMMON_TABLIST", sr.get("COMMON_TABLIST"));
				
				
				rtnURL="tab.action?m=list&setupId=CustomTabs";
				return "redirectURL";
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			return "error";
		}
	}
		
	/**
	 * 显示所有选项卡
	 */
	public String showAllTabs(){
		ServiceResult sr = new ServiceResult();
		TabBo bo = new TabBo();
		try {
			//当前用户配置文件
			String profileId = WebUtils.getLoginUserInfo().getProfileId();
			// p1 is passed to the service as appId; the app list is read from AppBo without
			// checking its success flag.
			sr = bo.showAllTabs(profileId,p1);
			if(!sr.isSuccess()){
				return "error";
			}else{
				objlist = (List) sr.get("tabList");
				AppBo appBo = new AppBo();
				appList = (List) appBo.queryAppListWithProfile(profileId).get("objList");
				
				return "showAllTabs";
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			return "error";
		}
	}

	public List getObjectlist() {
		return objectlist;
	}

	public void setObjectlist(List objectlist) {
		this.objectlist = objectlist;
	}

	public String getEd() {
		return ed;
	}

	public void setEd(String ed) {
		this.ed = ed;
	}

	public String getTabName() {
		return tabName;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List getPagelist() {
		return pagelist;
	}

	public void setPagelist(List pagelist) {
		this.pagelist = pagelist;
	}

	public List getVpagelist() {
		return vpagelist;
	}

	public void setVpagelist(List vpagelist) {
		this.vpagelist = vpagelist;
	}

	public String getCurrentStage() {
		return currentStage;
	}

	public void setCurrentStage(String currentStage) {
		this.currentStage = currentStage;
	}

	public String getHiddenValues() {
		return hiddenValues;
	}

	public void setHiddenValues(String hiddenValues) {
		this.hiddenValues = hiddenValues;
	}

	public String getP1() {
		return p1;
	}

	public void setP1(String p1) {
		this.p1 = p1;
	}

	public String getTabStyle() {
		return tabStyle;
	}

	public void setTabStyle(String tabStyle) {
		this.tabStyle = tabStyle;
	}

	public String getP3() {
		return p3;
	}

	public void setP3(String p3) {
		this.p3 = p3;
	}

	public String getP4() {
		return p4;
	}

	public void setP4(String p4) {
		this.p4 = p4;
	}
	public String getElemIds() {
		return elemIds;
	}

	public void setElemIds(String elemIds) {
		this.elemIds = elemIds;
	}

	public String getAllOrSome() {
		return allOrSome;
	}

	public void setAllOrSome(String allOrSome) {
		this.allOrSome = allOrSome;
	}

	public String getOverrideSelect() {
		return overrideSelect;
	}

	public void setOverrideSelect(String overrideSelect) {
		this.overrideSelect = overrideSelect;
	}

	public String getElemVals() {
		return elemVals;
	}

	public void setElemVals(String elemVals) {
		this.elemVals = elemVals;
	}

	public String getP20() {
		return p20;
	}

	public void setP20(String p20) {
		this.p20 = p20;
	}

	public String getFirstVisit() {
		return firstVisit;
	}

	public void setFirstVisit(String firstVisit) {
		this.firstVisit = firstVisit;
	}

	public List<Map> getAppList() {
		return appList;
	}

	public void setAppList(List<Map> appList) {
		this.appList = appList;
	}

}
