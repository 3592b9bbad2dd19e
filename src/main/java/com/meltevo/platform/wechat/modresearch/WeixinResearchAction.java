/*
 * A Struts 2 action for the WeChat survey module that runs one handler for each request, picked by
 * the `m` parameter. Request parameters arrive through the setters. Each handler packs the ones it
 * needs into a `ValueSet` for `WeixinResearchService` and copies the returned lists, counts and
 * flags into fields that the named view result reads. Back-office handlers build the service from
 * the logged-in user. `detail`, `savepoll` and `polldetail` build it from `weixinGZId` instead.
 * Both list handlers work out previous and next page numbers from `pagenum` and the page count the
 * service reports.
 */
package com.meltevo.platform.wechat.modresearch;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.wechat.modresearch.service.WeixinResearchService;
import com.meltevo.syseg.servicecore.AppContext;
import com.meltevo.util.WebUtils;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

public class WeixinResearchAction extends BaseAction{
	/**
	 * Rows read from the service result's "list" entry; several handlers fill it, and each view
	 * reads whichever set the current request loaded.
	 */
	private List<Map> list;
	//问卷标签列表
	private List<Map> tablist;
	private List<Map> actorlist;
	private String id;
	private String weidyid;
	/**
	 * Chooses the handler in `execute`. A null or unrecognised value falls through to `queryList`.
	 */
	private String m;
	/**
	 * JSON text taken from the "json" entry that `preadd` returns, used by the newpage view in
	 * both add and modify.
	 */
	private String fieldjson;
	private String weiresearchjson;
	private String weiresearchtabjson;
	//选中的标签字符串
	private String tabids;
	//领导id
	private String leadid;
	//微信中openid
	private String openid;
	//选择的族群人数
	private String total;
	//是否有按钮
	private String boolbutton;
	//问卷截止标志
	private String isjiezhi;
	//分页字段
	private String pagenum;
	private String beforepage;
	private String nextpage;
	private String pagecount;
	private String totalcount;
	//跳转URL
	private String rtnURL;
	/**
	 * Passed to the service constructor by the handlers that answer WeChat users, where there is
	 * no back-office login to use.
	 */
	private String weixinGZId;
	//查询对象字段
	private String searchname;
	@Override
	public String execute() throws Exception {
		String rtnStr="wx_error";
		// Calling equals on the literal keeps a null `m` from throwing, so a request with no `m`
		// shows the list.
		if("newpage".equals(m)){
			rtnStr=preAdd();
		}else if("delete".equals(m)){
			rtnStr=delete();
		}else if("modify".equals(m)){
			rtnStr=modify();
		}else if("save".equals(m)){
			rtnStr=save();
		}else if("savepoll".equals(m)){
			rtnStr=savepoll();
		}else if("weiresearchdetail".equals(m)){
			rtnStr=weiresearchdetail();
		}else if("detail".equals(m)){
			rtnStr=detail();
		}else if("polldetail".equals(m)){
			rtnStr=polldetail();
		}else if("send".equals(m)){
			// `send` returns null, which tells Struts 2 to render no result for this request.
			rtnStr=send();
		}else if("queryWeixinactorlist".equals(m)){
			rtnStr=queryWeixinactorlist();
		}else{
			rtnStr=queryList();
		}
		return rtnStr;
	}
	/**
	 * 发送后台问卷
	 * @return
	 */
	public String preSend(){
		try {
			// Sends the same two JSON parameters as `send` but calls the service's `preSend`, and
			// also returns null, so no view result is rendered.
			WeixinResearchService wxrs = new WeixinResearchService(WebUtils.getLoginUserInfo());
			ValueSet vs=new ValueSet();
			vs.put("weiresearchjson", weiresearchjson);
			vs.put("weiresearchtabjson", weiresearchtabjson);
			wxrs.preSend(vs);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 发送后台问卷
	 * @return
	 */
	public String send(){
		try {
			WeixinResearchService wxrs = new WeixinResearchService(WebUtils.getLoginUserInfo());
			ValueSet vs=new ValueSet();
			vs.put("weiresearchjson", weiresearchjson);
			vs.put("weiresearchtabjson", weiresearchtabjson);
			wxrs.send(vs);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 新增页面
	 * @return
	 */
	public String preAdd(){
		AppContext appContext = new AppContext();
		// Stores an `AppContext` with this fixed tab id on the request under the name "appContext"
		// for the rendered page to read. `modify`, `weiresearchdetail` and `queryList` set the
		// same value.
		appContext.setTabId("acf20140623doc0Rgt11");
		HttpServletRequest request =ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);
		WeixinResearchService wxrs=new WeixinResearchService(WebUtils.getLoginUserInfo());
		// Starts as an empty result, so the line that reads "json" still runs when `preadd`
		// throws.
		ServiceResult sr=new ServiceResult();
		try {
			sr=wxrs.preadd();
		} catch (Exception e) {
			e.printStackTrace();
		}
		fieldjson=sr.getString("json");
		return "newpage";
	}
	/**
	 * 保存后台问卷
	 * @return
	 */
	public String save(){
		WeixinResearchService wxrs= new WeixinResearchService(WebUtils.getLoginUserInfo());
		ValueSet vs = new ValueSet();
		vs.put("weiresearchjson", weiresearchjson);
		vs.put("weiresearchtabjson", weiresearchtabjson);
		vs.put("id", id);
		try {
			wxrs.save(vs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The "redirect" result sends the browser to `rtnURL`. Setting it to the list action
		// returns the user to the list once the save call ends, whether it succeeded or its
		// exception was printed.
		rtnURL="weixinresearch.action";
		return "redirect";
	}
	/**
	 * 保存微信中问卷
	 * @return
	 */
	public String savepoll() throws Exception{
		WeixinResearchService wxrs= new WeixinResearchService(weixinGZId);
		ValueSet vs = new ValueSet();
		vs.put("tabids", tabids);
		vs.put("weidyid", weidyid);
		vs.put("leadid", leadid);
		vs.put("openid", openid);

		try {
			wxrs.savepoll(vs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// After storing the selection, the same `weidyid` and `openid` fields drive `detail`, so
		// the user lands back on the selection page built from the stored data.
		return detail();
	}
	/**
	 * 删除后台问卷
	 * @return
	 */
	public String delete(){
		try {
			WeixinResearchService wxrs= new WeixinResearchService(WebUtils.getLoginUserInfo());
			ValueSet vs = new ValueSet();
			vs.put("id", id);
			wxrs.delete(vs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		rtnURL="weixinresearch.action";
		return "redirect";
	}
	/**
	 * 修改回显
	 * @return
	 */
	public String modify(){
		AppContext appContext = new AppContext();
		appContext.setTabId("acf20140623doc0Rgt11");
		HttpServletRequest request =ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);
		try {
			WeixinResearchService wxrs = new WeixinResearchService(WebUtils.getLoginUserInfo());
			ValueSet vs = new ValueSet();
			// Loads the form field JSON as `preAdd` does, then the record for `id`. Both handlers
			// return "newpage", so editing reuses the add form filled from `list` and `tablist`.
			ServiceResult sr1= wxrs.preadd();
			fieldjson=sr1.getString("json");
			vs.put("id", id);
			ServiceResult sr= wxrs.modify(vs);	
			list=(List<Map>)sr.get("list");
			tablist=(List<Map>)sr.get("tablist");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "newpage";
	}
	/**
	 * 对象列表
	 * @return
	 */
	public String queryWeixinactorlist(){
		try {
			WeixinResearchService wxrs = new WeixinResearchService(WebUtils.getLoginUserInfo());
			ValueSet vs = new ValueSet();
			// The `id` request parameter is sent under the key "weidyid", the key
			// `weiresearchdetail` also uses for it.
			vs.put("weidyid", id);
			ServiceResult sr=wxrs.queryWeixinactorlist(vs);
			actorlist=(List<Map>)sr.get("actorlist");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "weiactordetail";
	} 
	/**
	 * 微信后台问卷列表
	 * @return
	 */
	public String weiresearchdetail(){
		AppContext appContext = new AppContext();
		appContext.setTabId("acf20140623doc0Rgt11");
		HttpServletRequest request =ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);
		try {
			WeixinResearchService wxrs = new WeixinResearchService(WebUtils.getLoginUserInfo());
			ValueSet vs = new ValueSet();
			vs.put("weidyid", id);
			vs.put("pagenum", pagenum);
			ServiceResult sr=wxrs.polldetail(vs);
			// The same `ValueSet` (weidyid and pagenum) goes to both calls. The paging counts
			// below come from this second result, so they page the actor list, not the poll rows.
			ServiceResult sr2=wxrs.queryWeixinactorlist(vs);
			list=(List<Map>)sr.get("list");
			total=sr.getString("total");
			tablist=(List<Map>) sr.get("tablist");
			actorlist=(List<Map>)sr2.get("actorlist");
			totalcount=sr2.getString("total");
			pagecount=sr2.getString("totalpage");
			// A page was requested. For example, pagenum "3" with pagecount "5" gives beforepage
			// "2" and nextpage "4". Pagenum "5" equals pagecount, so nextpage stays "5". Pagenum
			// "1" keeps beforepage at "1". The last-page test compares strings, so the two texts
			// must match exactly.
			if(pagenum!=null && !"".equals(pagenum)){
				int num=Integer.parseInt(pagenum);
				if(num==1){
					beforepage="1";
				}else{
					int beforenum=num-1;
					beforepage=beforenum+"";
				}
				if(pagenum.equals(pagecount)){
					nextpage=pagenum;
				}else{
					int nextnum=num+1;
					nextpage=nextnum+"";
				}
			}else{
				// No page was requested, so page 1 is assumed. Nextpage stays "1" when the count
				// is "1" or "0"; any other count gives "2".
				pagenum="1";
				int num=1;
				beforepage="1";
				if(("1").equals(pagecount) || ("0").equals(pagecount)){
					nextpage=pagenum;
				}else{
					int nextnum=num+1;
					nextpage=nextnum+"";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "weiresearchdetail";
	}
	/**
	 * 后台问卷列表查询
	 * @return
	 */
	public String queryList(){
		try {
			AppContext appContext = new AppContext();
			appContext.setTabId("acf20140623doc0Rgt11");
			HttpServletRequest request =ServletActionContext.getRequest();
			request.setAttribute("appContext", appContext);
			// Keeps the current page URL, obtained from the base action, in `rtnURL` for the list
			// view.
			rtnURL = this.getCurPageURL();
			WeixinResearchService wxrs = new WeixinResearchService(WebUtils.getLoginUserInfo());
			ValueSet vs = new ValueSet();
			vs.put("pagenum", pagenum);
			if(searchname!=null && !searchname.equals("")){
				// Re-decodes the search text whose UTF-8 bytes were read as ISO-8859-1. Taking the
				// Latin-1 bytes back and decoding them as UTF-8 restores non-ASCII input such as
				// Chinese names.
				searchname = new String(searchname.getBytes("ISO-8859-1"),"utf-8");
			}
			vs.put("searchname", searchname);
			// The search text goes to the service after any re-decoding; a null or empty value is
			// passed as it is.
			ServiceResult sr=wxrs.queryList(vs);
			list = (List<Map>) sr.get("list");
			totalcount=sr.getString("total");
			pagecount=sr.getString("totalpage");
			if(pagenum!=null && !"".equals(pagenum)){
				int num=Integer.parseInt(pagenum);
				if(num==1){
					beforepage="1";
				}else{
					int beforenum=num-1;
					beforepage=beforenum+"";
				}
				if(pagenum.equals(pagecount)){
					nextpage=pagenum;
				}else{
					int nextnum=num+1;
					nextpage=nextnum+"";
				}
			}else{
				pagenum="1";
				int num=1;
				beforepage="1";
				// Unlike `weiresearchdetail`, only a count of "1" holds nextpage at "1"; a count
				// of "0" gives nextpage "2".
				if(("1").equals(pagecount)){
					nextpage=pagenum;
				}else{
					int nextnum=num+1;
					nextpage=nextnum+"";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "list";
	}
	/**
	 * 微信订阅问卷选择族群页面
	 * @return
	 */
	public String detail(){
		try {
			// Loads the survey for `weidyid` as seen by `openid`. The result also supplies
			// `boolbutton` and `isjiezhi`, which the detail view uses to show or hide its
			// controls.
			WeixinResearchService wxrs = new WeixinResearchService(weixinGZId);
			ValueSet vs = new ValueSet();
			vs.put("weidyid", weidyid);
			vs.put("openid", openid);
			ServiceResult sr=wxrs.polldetail(vs);
			list = (List<Map>) sr.get("list");
			tablist = (List<Map>) sr.get("tablist");
			total=sr.getString("total");
			boolbutton=sr.getString("boolbutton");
			isjiezhi=sr.getString("isjiezhi");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "detail";
	}
	/**
	 * 查看后台问卷详细
	 * @return
	 */
	public String polldetail(){
		try {
			WeixinResearchService wxrs = new WeixinResearchService(weixinGZId);
			ValueSet vs = new ValueSet();
			vs.put("weidyid", weidyid);
			vs.put("openid", openid);
			vs.put("weixinGZId", weixinGZId);
			// A successful check ends the handler with a redirect to the "comurl" the check
			// returned. Otherwise the same result supplies `leadid`, and a null value becomes ""
			// before it goes to `polldetail`.
			ServiceResult sr=wxrs.checkWeixinid(vs);
			if(sr.isSuccess()){
				rtnURL=sr.getString("comurl");
				return "redirect";
			}
			leadid=sr.getString("leadid")==null?"":sr.getString("leadid");
			vs.put("leadid", leadid);
			// `vs` now carries weidyid, openid, weixinGZId and leadid, all of which go to
			// `polldetail`.
			ServiceResult sr2=wxrs.polldetail(vs);
			list = (List<Map>) sr2.get("list");
			tablist = (List<Map>) sr2.get("tablist");
			total=sr2.getString("total");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "polldetail";
	}
	public String getIsjiezhi() {
		return isjiezhi;
	}
	public void setIsjiezhi(String isjiezhi) {
		this.isjiezhi = isjiezhi;
	}
	public String getSearchname() {
		return searchname;
	}
	public void setSearchname(String searchname) {
		this.searchname = searchname;
	}
	public List<Map> getActorlist() {
		return actorlist;
	}
	public void setActorlist(List<Map> actorlist) {
		this.actorlist = actorlist;
	}
	@Override
	public String getRtnURL() {
		return rtnURL;
	}
	@Override
	public void setRtnURL(String rtnURL) {
		this.rtnURL = rtnURL;
	}
	public String getWeixinGZId() {
		return weixinGZId;
	}
	public void setWeixinGZId(String weixinGZId) {
		this.weixinGZId = weixinGZId;
	}
	public String getPagenum() {
		return pagenum;
	}
	public void setPagenum(String pagenum) {
		this.pagenum = pagenum;
	}
	public String getBeforepage() {
		return beforepage;
	}
	public void setBeforepage(String beforepage) {
		this.beforepage = beforepage;
	}
	public String getNextpage() {
		return nextpage;
	}
	public void setNextpage(String nextpage) {
		this.nextpage = nextpage;
	}
	public String getPagecount() {
		return pagecount;
	}
	public void setPagecount(String pagecount) {
		this.pagecount = pagecount;
	}
	public String getTotalcount() {
		return totalcount;
	}
	public void setTotalcount(String totalcount) {
		this.totalcount = totalcount;
	}
	public String getWeidyid() {
		return weidyid;
	}
	public void setWeidyid(String weidyid) {
		this.weidyid = weidyid;
	}
	public String getBoolbutton() {
		return boolbutton;
	}
	public void setBoolbutton(String boolbutton) {
		this.boolbutton = boolbutton;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getLeadid() {
		return leadid;
	}
	public void setLeadid(String leadid) {
		this.leadid = leadid;
	}
	public String getOpenid() {
		return openid;
	}
	public void setOpenid(String openid) {
		this.openid = openid;
	}
	public String getTabids() {
		return tabids;
	}
	public void setTabids(String tabids) {
		this.tabids = tabids;
	}
	public List<Map> getTablist() {
		return tablist;
	}
	public void setTablist(List<Map> tablist) {
		this.tablist = tablist;
	}
	public String getFieldjson() {
		return fieldjson;
	}
	public void setFieldjson(String fieldjson) {
		this.fieldjson = fieldjson;
	}
	public String getWeiresearchjson() {
		return weiresearchjson;
	}
	public void setWeiresearchjson(String weiresearchjson) {
		this.weiresearchjson = weiresearchjson;
	}
	public String getWeiresearchtabjson() {
		return weiresearchtabjson;
	}
	public void setWeiresearchtabjson(String weiresearchtabjson) {
		this.weiresearchtabjson = weiresearchtabjson;
	}
	@Override
	public String getId() {
		return id;
	}
	@Override
	public void setId(String id) {
		this.id = id;
	}
	@Override
	public String getM() {
		return m;
	}
	@Override
	public void setM(String m) {
		this.m = m;
	}
	public List<Map> getList() {
		return list;
	}
	public void setList(List<Map> list) {
		this.list = list;
	}

}
