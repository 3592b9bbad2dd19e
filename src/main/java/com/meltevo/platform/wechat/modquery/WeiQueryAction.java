/*
 * Serves the mobile record pages by overriding the query action. execute reads the request
 * parameter m and hands control to one page method. Each page method builds a ValueSet, calls a
 * query, layout or approval service, copies the ServiceResult entries into the inherited action
 * properties, and returns a result name for the view layer. The edit, new and save paths mark
 * their service calls with isweixin=true. Failures are logged and turned into action messages, and
 * execute folds any error result into wx_error. State lives in inherited fields such as id,
 * rtnURL, data and dataGrid, plus the header and row lists declared here, so the methods rely on
 * the request having already populated those properties.
 */
package com.meltevo.platform.wechat.modquery;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.SystemInfo;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysLayoutSection;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysView;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.ParamsUtil;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.common.service.CommonService;
import com.meltevo.platform.homeitems.service.recentitems.RecentItemsService;
import com.meltevo.platform.layout.model.DataGrid;
import com.meltevo.platform.layout.model.RelatedObject;
import com.meltevo.platform.query.modquery.QueryAction;
import com.meltevo.platform.query.modquery.QueryBo;
import com.meltevo.platform.query.service.QueryDetailService;
import com.meltevo.platform.query.service.QueryService;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.ui.setup.masterDetailAdd.MasterDetailAddBo;
import com.meltevo.platform.ui.setup.modrecordtype.RecordtypeMangeBo;
import com.meltevo.platform.ui.setup.service.fielddependency.FieldDependencyService;
import com.meltevo.platform.workflowandapproval.approval.modapproval.ApprovalProcessBo;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.PageHelper;
import com.meltevo.util.WebUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.struts2.ServletActionContext;

/**
 * Raw List and Map casts are used throughout because the ServiceResult entries are untyped, which
 * is why both warning kinds are suppressed for the whole class.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class WeiQueryAction extends QueryAction {
	
	// Column headers for the recent-items list and the custom view list; showView also adds a
	// schemefieldName_01 key to each header map.
	private List head_l;
	// Rows for the recent-items list, possibly narrowed by the search keyword; stays null if no
	// headers came back.
	private List value_l;
	
	@Override
	public String execute() {
		// Starts as wx_error so that an unknown non-null m falls through to the error view.
		String rtnStr = "wx_error";
		
		if("newpage".equals(m)) {
			rtnStr = newPage();
		}else if("edit".equals(m)) {
			rtnStr = modifyPage();
		}else if ("save".equals(m)) {
			rtnStr = save();
		}else if ("query".equals(m)) {
			rtnStr = detail(null);
		}else if ("delete".equals(m)) {
			rtnStr = doQuery();
		}else if ("displaymore".equals(m)) {
			rtnStr = getAllRelatedlist();
		}else if (m==null) { 
			rtnStr = listRecently();
		}else if ("list".equals(m)) { 
			rtnStr=showView();
		}
		
		// detail returns the framework ERROR constant ("error"), so both spellings are normalised
		// to the single mobile error result, and any queued action messages are copied into the
		// return message for display.
		if (rtnStr!= null && ("error".equals(rtnStr) || "wx_error".equals(rtnStr))) {
			rtnStr = "wx_error";
			if (getActionMessages() != null && getActionMessages().size()>0) {
				setReturnMessage(getActionMessages().toString());
			}
		}
		
		return rtnStr;
	}
	@Override
	public String modifyPage() {
		encodingRtnURL();
		ServiceResult sr = new ServiceResult();
		ServiceResult sr1 = new ServiceResult();
		QueryService querySerivce = new QueryService();
		ValueSet vs = new ValueSet();
		// Sets the flag before the query runs, so the edit form is marked this way whether or not
		// the query succeeds.
		setIssaveerror("true");
		try {
			vs.put("id", id);
			vs.put("action", "edit");
			vs.put("isweixin", "true");
			
			if (getSelectedRecordType() != null) {
				vs.put("recordtype", getSelectedRecordType());
			}
			
			sr = querySerivce.queryObj(vs);
			if (sr.isSuccess()) {
				// id must have at least three characters here, otherwise substring throws and the
				// catch block below turns it into the generic error message; only these two
				// prefixes carry the who/relate lookup values.
				if ("bfa".equals(id.substring(0,3)) || "bef".equals(id.substring(0,3))) {
					setWhoid(sr.getString("whoid"));
					setWhoname(sr.getString("whoname"));
					setWhoobj(sr.getString("whoobj"));
					setRelateid(sr.getString("relateid"));
					setRelatename(sr.getString("relatename"));
					setRelateobj(sr.getString("relateobj"));
					setIsmainpage(getIsmainpage());
				}
				//获取产品的知识协销
				List<Map> knxlist = (List<Map>) sr.get("knxlist");
				if(knxlist != null) {
					JSONArray jsonList = new JSONArray(); 
					for(int i = 0; i < knxlist.size(); i++) {
						JSONObject jsonObj = new JSONObject(); 
						jsonObj.put("codevalue", knxlist.get(i).get("codevalue"));
						jsonObj.put("probability", knxlist.get(i).get("probability")); 
						// Missing values get defaults, forecasttype Pipeline and status empty, so
						// the page script always finds both keys; for example a row with only
						// codevalue and probability becomes
						// {"codevalue":..,"probability":..,"forecasttype":"Pipeline","status":""}.
						jsonObj.put("forecasttype", knxlist.get(i).get("forecasttype") == null ? "Pipeline" : knxlist.get(i).get("forecasttype")); 
						jsonObj.put("status", knxlist.get(i).get("status") == null ? "" : knxlist.get(i).get("status"));
						jsonList.add(jsonObj); 
					}
					setJsonmsg(jsonList.toString());
					
				}
				
				
				setTablabel((String)sr.get("label"));
				setDataGrid((DataGrid)sr.get("dataGrid"));
				setData((Map) sr.get("data"));
				// Request parameters, after their scheme-table ids are converted to API names, are
				// laid over the loaded record, so values the user just submitted override the
				// stored ones when the form is shown again.
				getData().putAll(querySerivce.convertSchemetableIdToApi(ParamsUtil.convertRequestParams(getRequest())));
				
		
				setFieldReltaion((String)sr.get("fieldReltaion"));
				setFieldList((String)sr.get("fieldList"));
			
				setSysObj((TpSysObject) sr.get("sysObj"));
				
				setObj(getSysObj().getPrefix());
				
				//显示控制字段和依赖字段
				FieldDependencyService fds = new FieldDependencyService();
				
				// The dependency lookup needs both the object id from sysObj and the record type
				// taken from the loaded data, so it must follow setSysObj and setData.
				sr1 = fds.queryDependFieldsByObj(getSysObj().getId(), (String)getData().get("recordtype"));
				
				if(sr1.isSuccess()){
					setControlContainer((String)sr1.get("controlContainer"));
					setDependContainer((String)sr1.get("dependContainer"));
				}
				
				
				if("bfa".equals(getObj()) || "bef".equals(getObj())){
					//处理机会产品及线索里的关联对象  客户或联系人
					setRelateobjList((List)sr.get("relateobjList"));
					// Builds the fixed two-entry choice list (prefix 004 then 003) for the "who"
					// picker; the order here is the order shown in the picker.
					Map map = new HashMap();
					map.put("prefix", "004");
					map.put("label", "潜在客户");
					Map map2 = new HashMap();
					map2.put("prefix", "003");
					map2.put("label", "联系人");
					List list = new ArrayList();
					list.add(map);
					list.add(map2);
					setWhoobjList(list);
					
					setReturntaskurl(getReturntaskurl());
				}
			
				// The edit screen reuses the new-record view, which tells the two apart by the
				// loaded id and data.
				return "newpage";
			}else{
				addActionMessage(sr.getRtnInfo());
			}
			
		}catch(Exception e) {
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			e.printStackTrace();
		    addActionMessage(LocalUtils.getMessage("message.error.user.service.common"));
		}
		
		return "wx_error";
	}
	
	@Override
	public String detail(String recordId) {
		
		try {
			// The incoming return URL is encoded and kept as the task return link before rtnURL is
			// overwritten with the current page URL; swapping these two lines would lose the
			// caller's URL.
			setReturntaskurl(encodeChinese(rtnURL));	
			rtnURL = getCurPageURL();
			// Falls back to the method argument only when no id came in with the request; execute
			// passes null, so on that path id must already be set.
			if (id == null || "".equals(id)) {
				id = recordId;
			}
			setObj(id.substring(0,3));
			QueryDetailService qds = new QueryDetailService(
					WebUtils.getLoginUserInfo());
			ServiceResult sr = qds.queryDetail(id, true);
			if (sr.isSuccess()) {
				setTablabel((String)sr.get("label"));
				setCustomPageList((List)sr.get("customPageList"));
				setSectionList((List)sr.get("sectionList"));
				List<TpSysLayoutSection> layoutSection
					= (List) sr.get("sectionList");
				// Assumes sectionList has at least one entry; an empty or missing list throws, and
				// the catch returns ERROR.
				setLayoutid(layoutSection.get(0).getLayoutId().toString());
				setOwid((String)sr.get("ownerid"));
				
				setDataGrid((DataGrid)sr.get("dataGrid"));
				//获取关联列表
			    List<RelatedObject> relatedList = null;
			    relatedList = getDataGrid().getRelatedList();
			    setData((Map) sr.get("data"));
		
				setSysObj((TpSysObject) sr.get("sysObj"));
				
				objid = getSysObj().getId();
				
				setStdPricebookItems((List) sr.get("stdPricebookItems"));
				setOtherPricebookItems((List) sr.get("otherPricebookItems"));
				
				if (sr.get("canChangeOwner")	!= null) {
					setCanChangeOwner((Boolean) sr.get("canChangeOwner"));
				}
				
				QueryBo bo2 = new QueryBo();
				/**
				 * 获取相关列表数据
				 */
				String relatedListjson1="";
		    	// The related-list summary is assembled as a JSON array string by hand; a counts
		    	// only the entries actually written, so the comma is placed before the second and
		    	// later objects. For example, with lists [track, X, Y], track is skipped, X is
		    	// written with a=1 and no comma, and Y with a=2 and a leading comma, giving
		    	// [{..X..},{..Y..}].
		    	relatedListjson1="[";
		    	int a=0;
				setIsrelatedList((String)sr.get("isrelatedList"));
				// Related lists are fetched only when the detail service reports isrelatedList as
				// "true"; otherwise the result stays "[]". getIsrelatedList must be non-null
				// whenever relatedList is non-empty, since equals is called on it.
				if(relatedList!=null && relatedList.size() > 0&& getIsrelatedList().equals("true")){
					for (int i = 0; i < relatedList.size(); i++) {
						
						if ("approvalHistory".equals(relatedList.get(i).getRelatedlistType())
								|| "track".equals(relatedList.get(i).getRelatedlistType())){
								continue;//文件历史过滤
						}
						
					    // Each related list is queried with a page size of "10", so totalCount
					    // comes from the relatedObject and may exceed the rows fetched.
					    ServiceResult sr3=  bo2.queryRelatedlist(getDataGrid().getLayoutId(),String.valueOf(getData().get("id")), relatedList.get(i).getId(), "10");
							RelatedObject relatedObj  = (RelatedObject)sr3.get("relatedObject");	
							a++;
							
							String relateid = relatedObj.getId();
							String lablename = relatedObj.getObjLabel();
							int totalCount =relatedObj.getTotalCount();
					    
							if(a==1){
								relatedListjson1=relatedListjson1+"{";
								relatedListjson1=relatedListjson1+"\"relateid\":\""+relateid+"\",";
						    	relatedListjson1=relatedListjson1+"\"lablename\":\""+lablename+"\",";
						    	relatedListjson1=relatedListjson1+"\"totalCount\":\""+totalCount+"\"";
						    	relatedListjson1= relatedListjson1+"}";	
							}else{
								relatedListjson1=relatedListjson1+",{";
								relatedListjson1=relatedListjson1+"\"relateid\":\""+relateid+"\",";
						    	relatedListjson1=relatedListjson1+"\"lablename\":\""+lablename+"\",";
						    	relatedListjson1=relatedListjson1+"\"totalCount\":\""+totalCount+"\"";
						    	relatedListjson1= relatedListjson1+"}";	
							}		    	
				  } 
				}
				relatedListjson1=relatedListjson1+"]";	
				setRelatedListjson(relatedListjson1);
				//关联线索
				if ("bfa".equals(id.substring(0,3)) || "bef".equals(id.substring(0,3))) {
					//机会产品  获取机会和产品关联字段的id和name,机会和关联线索的关联id和name
					 setIsmainpage(getIsmainpage());
					 setWhoid(sr.getString("whoid"));
					 setWhoname(sr.getString("whoname"));
					 setWhoobj(sr.getString("whoobj"));
					 setRelateid(sr.getString("relateid"));
					 setRelatename(sr.getString("relatename"));
					 setRelateobj(sr.getString("relateobj"));
					
				}
				String isenable = (String)sr.get("isenableinlineediting");
				
				// Inline editing is switched on only when the service returns "1", and never for
				// the bfa and bef prefixes; everything the edit form needs (probability table,
				// dependent fields) is then loaded into the same page.
				if ("1".equals(isenable) && !"bfa".equals(id.substring(0,3)) && !"bef".equals(id.substring(0,3))) {
					//获取产品的知识协销
					List<Map> knxlist = (List<Map>) sr.get("knxlist");
					if(knxlist != null) {
						JSONArray jsonList = new JSONArray(); 
						for(int i = 0; i < knxlist.size(); i++) {
							JSONObject jsonObj = new JSONObject(); 
							jsonObj.put("codevalue", knxlist.get(i).get("codevalue"));
							jsonObj.put("probability", knxlist.get(i).get("probability")); 
							jsonList.add(jsonObj); 
						}
						setJsonmsg(jsonList.toString());
					}
					setIsenableinline("1");
					QueryService querySerivce = new QueryService();
					ValueSet vs = new ValueSet();
					vs.put("id", id);
					vs.put("action", "edit");
					if (getSelectedRecordType() != null) {
						vs.put("recordtype", getSelectedRecordType());
					}

					//显示控制字段和依赖字段
					FieldDependencyService fds = new FieldDependencyService();
					
					ServiceResult sr1 = fds.queryDependFieldsByObj(getSysObj().getId(), (String)getData().get("recordtype"));
					
					if(sr1.isSuccess()){
						setControlContainer((String)sr1.get("controlContainer"));
						setDependContainer((String)sr1.get("dependContainer"));
					}
				}else{
					setIsenableinline("0");
				}
				
				
				//审批过程
				ApprovalProcessBo approvalbo = new ApprovalProcessBo();
				// sr is reassigned to the approval history result, so the lines below read from
				// that result, not from the detail query.
				sr = approvalbo.displayHistory(id);
				
				setHistorylist((List) sr.get("hislist"));
				// hislist must be present, because size() is called on it directly; the length is
				// passed to the view as a string.
				setHistorylistlength(getHistorylist().size() + "");
			
				
				// Products (id prefix 009) and price books (prefix 01s) use their own detail
				// views; the price book branch also points rtnURL back at the standard query page
				// for that id.
				if (this.id.startsWith("009")) {
					setInsPricebook(sr.getString("insPricebook"));
					setUpdPricebook(sr.getString("updPricebook"));
					
					return "productdetail";
				}else if (this.id.startsWith("01s")) {
					rtnURL = "/pricebook.action?m=query&id=" + id;
					
					return "pricebookdetail";
				}
	
				return "detail";
			} else {
				addActionMessage(sr.getRtnInfo());
			}
		} catch (Exception e) { 
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
		    addActionMessage(LocalUtils.getMessage("message.error.user.service.common"));
		}

		return ERROR;
	}
	
	//新建页面
	@Override
	public String newPage(){
		// An empty or missing return URL falls back to the mobile home action.
		if(rtnURL == null || rtnURL.equals("")){
			rtnURL = "/WeiXin_index.action";
		}
		if("shitu".equals(getIsmainpage()) && "bef".equals(getObj())){
			rtnURL = getRtnURL();
			try {
				if(rtnURL != null && !rtnURL.equals("")){
					// Reinterprets the bytes of a string that was decoded as ISO-8859-1 as UTF-8,
					// which recovers multi-byte characters, and then percent-encodes the result so
					// it can sit inside another URL as a single parameter value.
					rtnURL = new String(rtnURL.getBytes("ISO-8859-1"),"UTF-8");
					rtnURL = URLEncoder.encode(rtnURL,"utf-8");
				}							
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else{
			encodingRtnURL();
			setGeturl(getCurPageURL1() + "&rtnURL="+ rtnURL);
		}
		ServiceResult sr = new ServiceResult();
		ServiceResult sr1 = new ServiceResult();
		ValueSet vs = new ValueSet();
		QueryService querySerivce = new QueryService();
		try{
			CommonService cs = new CommonService();
			String profileId = cs.getLoginUserProfileId();
			
			// Record type selection: with more than one type allowed for the profile the user is
			// sent to the selection page, which posts back to saveURL; with exactly one it is
			// chosen automatically using the Id key; with none it stays null and is passed to the
			// services as null.
			if (getSelectedRecordType() == null) {
				RecordtypeMangeBo bo = new RecordtypeMangeBo();				
				sr = bo.queryByPrefix(getObj(), profileId);
				if (sr.isSuccess()) {
					setTablabel((String)sr.get("label"));
					setRecordTypeList((List)sr.get("recordList"));
					setSysObj((TpSysObject) sr.get("sysobj"));
					
					if (getRecordTypeList().size() > 1) {
						setSaveURL(getCurPageURL());
						return "recordtypeselect";
					} else {
						if (getRecordTypeList().size() == 1) {
							setSelectedRecordType((String)((Map)getRecordTypeList().get(0)).get("Id"));
						}
					}
					
				}
			}
			vs.put("profileId", profileId);
			vs.put("obj", getObj());
			vs.put("isweixin", "true");
			vs.put("recordtype", getSelectedRecordType());
			sr = querySerivce.predAddObj(vs);
			
			//通过对象prefix,获得其细单相关列表的具体属性
			MasterDetailAddBo mbo=new MasterDetailAddBo();
			// The detail-table scaffolding is built before the main result is checked; a missing
			// div_table, trdemo or jsonlist entry makes toString throw, and the catch then returns
			// wx_error.
			ServiceResult  sr2=mbo.preAddRelatedList(this.getObj(),profileId);
			setDiv_table(sr2.get("div_table").toString());
			setTrdemo_json(sr2.get("trdemo").toString());
			setJsonlist(sr2.get("jsonlist").toString());
			
			if (!sr.isSuccess()) {
				return "wx_error";
			}
			
			//获得产品的知识协销信息
			List<Map> knxlist = (List<Map>) sr.get("knxlist");
			if(knxlist != null) {
				JSONArray jsonList = new JSONArray(); 
				for(int i = 0; i < knxlist.size(); i++) {
					JSONObject jsonObj = new JSONObject(); 
					jsonObj.put("codevalue", knxlist.get(i).get("codevalue"));
					jsonObj.put("probability", knxlist.get(i).get("probability")); 
					jsonObj.put("forecasttype", knxlist.get(i).get("forecasttype") == null ? "Pipeline" : knxlist.get(i).get("forecasttype")); 
					jsonObj.put("status", knxlist.get(i).get("status") == null ? "" : knxlist.get(i).get("status"));
					jsonList.add(jsonObj); 
				}
				setJsonmsg(jsonList.toString());
			}
			
			setTablabel((String)sr.get("label"));
			setDataGrid((DataGrid)sr.get("dataGrid"));
			// The layout's default values become the form data, then request parameters are merged
			// over them, or used alone when the grid has no data. The merged map is written back
			// into the grid so the grid and the form agree.
			setData((Map)getDataGrid().getData());
			
			if (getData() != null) {
				getData().putAll(querySerivce.convertSchemetableIdToApi(ParamsUtil.convertRequestParams(getRequest())));
			} else {
				setData(querySerivce.convertSchemetableIdToApi(ParamsUtil.convertRequestParams(getRequest())));
			}
			getDataGrid().setData(getData());
	
			setFieldReltaion((String)sr.get("fieldReltaion"));
			setFieldList((String)sr.get("fieldList"));
			setSysObj((TpSysObject) sr.get("sysObj"));
			
			//显示控制字段和依赖字段
			FieldDependencyService fds = new FieldDependencyService();
			// Unlike the edit path, the dependency lookup here uses the selected record type,
			// because a new record has no stored record type yet.
			sr1 = fds.queryDependFieldsByObj(getSysObj().getId(), getSelectedRecordType());
			
			if(sr1.isSuccess()){
				setControlContainer((String)sr1.get("controlContainer"));
				setDependContainer((String)sr1.get("dependContainer"));
			}
			
			if("bfa".equals(getObj()) || "bef".equals(getObj())){
				setRelateobjList((List)sr.get("relateobjList"));
				//机会产品及线索里的关联
				setIsmainpage(getIsmainpage());
				
				Map map = new HashMap();
				map.put("prefix", "004");
				map.put("label", "潜在客户");
				Map map2 = new HashMap();
				map2.put("prefix", "003");
				map2.put("label", "联系人");
				List list = new ArrayList();
				list.add(map);
				list.add(map2);
				setWhoobjList(list);
			}
			return "newpage";
		} catch (Exception e) {
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			handlerException(e);
			return "wx_error";
		}
	}

	@Override
	public String save() {
		ServiceResult sr = new ServiceResult();
		QueryService querySerivce = new QueryService();
		ValueSet vs = new ValueSet();
		try {
			vs.put("obj", getObj());
			vs.put("whoobj", getWhoobj());
			vs.put("relateobj", getRelateobj());
			vs.put("entity", getEntity());
			vs.put("request", ServletActionContext.getRequest());
			vs.put("lkValue", getLkValue());
			vs.put("fieldReltaion", getFieldReltaion());
			vs.put("selectedRecordType", getSelectedRecordType());
			vs.put("isweixin", "true");
			
			//细单相关参数
			setJsonMasterlist(getJsonString(getJsonMasterlist()));
			setJsonlist(getJsonlist());
			
			// An empty id means a new record; otherwise the same addObj service is called with the
			// entity id set, which the service treats as an update.
			if (id == null || id.equals("")) {
				sr = querySerivce.addObj(vs);
					
				if (sr.isSuccess()) {
					// The new record's id from the service is needed both for the redirect and as
					// the parent key for the detail rows below.
					id = (String) sr.get("id");
					
					if("bef".equals(getObj()) || "bfa".equals(getObj())){
						setIsmainpage(getIsmainpage());					
						if("shitu".equals(getIsmainpage())){
							if(rtnURL != null && !rtnURL.equals("")){
								rtnURL = new String(rtnURL.getBytes("ISO-8859-1"),"UTF-8");
								rtnURL = URLEncoder.encode(rtnURL,"utf-8");
							}
							// From the shitu page the caller's return URL is re-encoded and
							// chained onto the detail redirect, so the detail page can link back
							// to it.
							rtnURL = "/weiquery.action?id="
									+ id + "&m=query&ismainpage="+getIsmainpage()+"&rtnURL="+ rtnURL; 
						}else{
							rtnURL = "/weiquery.action?id="
									+ id + "&m=query&ismainpage="+getIsmainpage();
						}
						
					}else{
						rtnURL = "/weiquery.action?id="
								+ id + "&m=query";
					}
					
					setDiv_table("");
					setTrdemo_json("");
					boolean iserror = false;
					// Each entry of the master list pairs a relatefieldid with a jsonMaster array
					// of detail rows. Non-empty arrays are matched by relatefieldid against the
					// jsonlist layout entries, and each match is batch-saved with the parent
					// reference built as parsedFieldName + "-" + id. For example, a datafield_ref
					// that parses to F and an id of R becomes "F-R".
					if(id!=null && !"".equals(id) && StringUtils.isNotNullAndEmpty(getJsonMasterlist())){
						JSONArray jsonarray=JSONArray.fromObject(getJsonMasterlist());
						for(int i=0;i<jsonarray.size();i++){ 
							JSONObject json=jsonarray.getJSONObject(i);
			
							String relatefieldid=json.getString("relatefieldid");
							String jsonMaster=json.getString("jsonMaster");
							if(!"[]".equals(jsonMaster)){
								JSONArray jsonlistarray=JSONArray.fromObject(getJsonlist());
								
								for(int j=0;j<jsonlistarray.size();j++){ 
									JSONObject jsonmap =jsonlistarray.getJSONObject(j);
									String field_id=jsonmap.getString("relatefieldid");
									if(relatefieldid.equals(field_id)){
										MasterDetailAddBo mbo=new MasterDetailAddBo();
										String layout_id=jsonmap.getString("layout_id");
										String layoutname=jsonmap.getString("layoutname");
										String datafield_ref=jsonmap.getString("datafield_ref");
										String objid=jsonmap.getString("objid");
										ServiceResult sr2=new ServiceResult();
										
										sr2=mbo.batchsaverecord(jsonMaster,objid,QueryUtils.parseFieldName(datafield_ref)+"-"+id,field_id,layout_id);
										
										if(sr2.isSuccess()){
											String sta=sr2.get("sta").toString();
											// A sta other than "0" means some rows failed. A block
											// holding the returned table and an add-row button is
											// then appended for that layout, and the whole save
											// ends on errorbatchpage instead of redirecting.
											if(!"0".equals(sta)){//部分批量成功
												iserror = true;
												setDiv_table(getDiv_table()+"<div class=\"cloudbox3\"><div class=\"box3title\"> <h2>"+escapeHtml(layoutname)+"</h2>");
												// relatefieldid is first escaped for a single-quoted
												// JavaScript string and then for the HTML attribute,
												// since the browser decodes entities before running
												// the onclick script. For example, a'b becomes a\'b
												// and then a\&#39;b.
												setDiv_table(getDiv_table()+"<input type=\"button\" id=\""+escapeHtml(relatefieldid+"_addrow")+"\" value=\"增加一行\" class=\"input01\" onclick=\"addrow('"+escapeHtml(escapeJsString(relatefieldid))+"')\"></div>");
												String tableStr=sr2.getString("tableStrValue");
												setTrdemo_json(getTrdemo_json()+sr2.getString("trdemo"));
												setDiv_table(getDiv_table()+"<div class=\"listBody listBody1\">"+tableStr+"<br></div>");
												setDiv_table(getDiv_table()+"</div>");
											}							
										}									
									}
								}
							}
						}
					}
					if(iserror)
						return "errorbatchpage";
					else
						return "redirectURL";
				}
			
			// 修改
			}else {
				getEntity().setId(id);
				// On update the object prefix is taken from the first three characters of the id
				// rather than from the obj parameter, so the id must be at least three characters
				// long.
				vs.put("obj",id.substring(0,3));
				vs.put("entity", getEntity());
				sr = querySerivce.addObj(vs);
				
				
				if ("bef".equals(id.substring(0,3)) || "bfa".equals(id.substring(0,3))) {
					//修改线索机会中的联系人及潜在客户
					setIsmainpage(getIsmainpage());
					if(getReturntaskurl() != null && !getReturntaskurl().equals("")){
						setReturntaskurl(new String(getReturntaskurl().getBytes("ISO-8859-1"),"UTF-8"));
						try {
							setReturntaskurl(URLEncoder.encode(getReturntaskurl(), "utf-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					// For bfa and bef records the redirect is built before the success check, so
					// it is already in place whichever branch follows.
					rtnURL = "/weiquery.action?id="
							+ id + "&m=query&ismainpage="+getIsmainpage()+"&rtnURL="+getReturntaskurl(); 
				}
				if (sr.isSuccess()) {
					id = (String) sr.get("id");
					return "redirectURL";
				}
			}
			if (sr.isSuccess()) {
				return "wx_error";
			}
				
			// From here on the save failed, so the form is rebuilt from the result's layout and
			// data with the save-error flag set, and the view shows the service message.
			encodingRtnURL();
			
			setTablabel((String)sr.get("label"));
			setDataGrid((DataGrid)sr.get("dataGrid"));
			setSysObj((TpSysObject) sr.get("sysObj"));
			setData((Map) getDataGrid().getData());
			setIssaveerror("true");
			
			if("bef".equals(getObj()) || "bfa".equals(getObj())){
				setIsmainpage(getIsmainpage());
				
				if(getReturntaskurl() != null && !getReturntaskurl().equals("")){
					setReturntaskurl(new String(getReturntaskurl().getBytes("ISO-8859-1"),"UTF-8"));
					try {
						setReturntaskurl(URLEncoder.encode(getReturntaskurl(), "utf-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// Once an id exists the return link points at that record's detail page; otherwise
				// the original return URL is kept.
				if (id != null && !"".equals(id)) {
					rtnURL = "/weiquery.action?id=" + id + "&m=query";
				} else {
					rtnURL = getRtnURL();
				}
			}
			
			if (sr.getRtnInfo() != null) {
				addActionMessage(sr.getRtnInfo());
				
			}
			return "newpage";
		} catch (Exception e) {
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
		    e.printStackTrace();
			handlerException(e);
		}
		return "wx_error";
	}
	
	//自定义列表展示
	public String showView(){
		ServiceResult sr = new ServiceResult();
		QueryBo bo = new QueryBo();
		try {
			CommonService cs = new CommonService();
			String profileId = cs.getLoginUserProfileId();
			
			// Loads the views available for the object along with the headers and label of the
			// selected view; the service may choose the view, so viewId is read back from the
			// result before the list query uses it.
			sr = bo.newqueryList(profileId, getObj(), getViewId());
			if(sr.isSuccess()){
				List view_l = (List)sr.get("viewList");
				
				view_l = getViewList_wx(view_l);//过滤掉非手机类型的视图
				
				setViewList(view_l);
				setHead_l((List)sr.get("headLabel"));
				setTablabel((String)sr.get("label"));
				setViewId((String)sr.get("viewId"));
			}
			
			// The page number is clamped through the helper before use, so a missing or too-small
			// page still yields a valid first page for listAjax.
			long page = PageHelper.getPageNumberForMin(getPage());
			setPage((int)page);
			
			sr = bo.listAjax(profileId, getObj(), getViewId(), getPage(), getPageSize(), getSort(), getDir(), getSearchKeyWord());

			if (sr.isSuccess()) {
				setListObj((List)sr.get("listObj"));
				this.totalCount = (Integer)sr.get("totalCount");
			
				// Total pages come from the row count and page size, for example 25 rows at 10 per
				// page giving 3 when the helper rounds up.
				int totalPage = PageHelper.getTotalPage(this.totalCount, getPageSize());
				setTotalPage(totalPage);
			}
			if(this.getHead_l() != null){
			// For each header, picks whether the view should read the display key
			// schemefieldName+"ccname" or the raw field name. Every row overwrites the choice, so
			// the last row decides; for header name with rows [{nameccname:..}, {name:..}] the
			// result is name.
			for(int i=0; i<this.getHead_l().size(); i++){
				Map head_m = (Map)this.getHead_l().get(i);
				
				String schemefieldName = (String)head_m.get("schemefieldName");
				String key = schemefieldName + "ccname";
				if(getListObj()!=null){
					for(Map obj_m : getListObj()){
						if(obj_m.containsKey(key)){
							head_m.put("schemefieldName_01", key);
						}else{
							head_m.put("schemefieldName_01", schemefieldName);
						}
					}
				}
			}
			return "showView";
			}
		} catch (Exception e) {
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			e.printStackTrace();
		    addActionMessage(LocalUtils.getMessage("message.error.user.service.common"));
		}
		return "showView";
	}

	// 最近查看
	@Override
	public String listRecently() {
		QueryBo bo = new QueryBo();
		
		try {
			RecentItemsService itemService = new RecentItemsService();
			// The recent-items service returns mobile headers and rows in one map; rows are shown
			// only when headers exist.
			Map map = itemService.getHeadAndValue(WebUtils.getLoginUserInfo(), getObj(), getSelvalue());
			List hlist = (List)map.get("head_lm_wx");
			List templist = new ArrayList();
			
			if (hlist != null && hlist.size()>0) {
				setHead_l((List)map.get("head_lm_wx"));
				
				// The keyword filter is a plain case-sensitive substring test on each row's
				// valueUnit_l_wx text; rows with no such value are dropped. For example, keyword
				// "an" keeps "Dan" but not "AN".
				if (this.getSearchKeyWord() != null && !"".equals(this.getSearchKeyWord())) {//有查询条件
					List<Map> formaps = (List)map.get("value_lm_wx");
					for (Map m : formaps) {
						if (m.get("valueUnit_l_wx") != null) {
							String val = m.get("valueUnit_l_wx").toString();
							if(val!=null && val.indexOf(this.getSearchKeyWord())!=-1){
								templist.add(m);
							}
						}
					}
					
					setValue_l(templist);
				}else {//无查询条件
					setValue_l((List)map.get("value_lm_wx"));
					
				}
			}
			
			ServiceResult sr = bo.queryRecently(getObj());
		
			if (sr.isSuccess()){
				List view_l = (List)sr.get("viewList");
				
				view_l = getViewList_wx(view_l);//过滤掉非手机类型的视图
				
				setViewList(view_l);
				String label = (String) sr.get("label");
				setTablabel((String)sr.get("label"));
			
				setCanModify(true);
				
				if (sr.get("manageSetup")!=null) {
					setManageSetup((Boolean) sr.get("manageSetup"));
				}
				setRecentviewlist((List<Map>) sr.get("list"));
				// Assumes a SystemInfo object is in the session; it records this object's list URL
				// and label as the last page visited.
				SystemInfo sysInfo = (SystemInfo) WebUtils.getSession().get(
						"SYSTEMINFO");
				sysInfo.setLastURL("query.action?obj=" + getObj());
				sysInfo.setLabel(label);
				
			}else{
				addActionMessage(sr.getRtnInfo());
			}
			
			// Returns the recent-items view even when the view query fails, with the service
			// message queued for display.
			return "lookAtRecent";
		} catch (Exception e) { 
			CCLog.wSystemErrorLogNoUser("LookAtRecentAction listRecently", e);
			e.printStackTrace();
			
			this.setReturnMessage(e.getMessage());
			
			return "wx_error";
		}
	}
	
	// Escapes the five HTML-significant characters so a value can sit in element text or a quoted
	// attribute; for example a"<b becomes a&quot;&lt;b. Null becomes an empty string.
	private static String escapeHtml(String value) {
		if (value == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	private static String escapeJsString(String value) {
		if (value == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '<': sb.append("\\u003c"); break;
				case '>': sb.append("\\u003e"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	//过滤掉非手机类型的视图
	private List getViewList_wx(List view_l){
		// Walks backwards so that removing index i never shifts an element that has not been
		// checked yet. The caller's list is changed in place and also returned; for example
		// [A(true), B(null), C(false)] ends as [A].
		for(int i = view_l.size() - 1; i >= 0; i--) {
			TpSysView tpSysView = (TpSysView) view_l.get(i);
			Boolean isUsedForMobile = tpSysView.getIsUsedForMobile();
			if(isUsedForMobile == null
				|| !isUsedForMobile) {
				view_l.remove(i);
			}
		}
		return view_l;
	}
	
	public List getHead_l() {
		return head_l;
	}
	public void setHead_l(List head_l) {
		this.head_l = head_l;
	}
	public List getValue_l() {
		return value_l;
	}
	public void setValue_l(List value_l) {
		this.value_l = value_l;
	}

}
