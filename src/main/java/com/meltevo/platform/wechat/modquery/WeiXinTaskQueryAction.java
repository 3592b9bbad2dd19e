/*
 * Struts action that serves mobile record pages, choosing a handler from the request's m value. It
 * lists tasks or events a page at a time, shows one record's detail with related-list counts and
 * approval history, prepares create and edit forms, and saves a record together with any detail
 * rows submitted with it. Each handler fills inherited and local fields that the view then reads,
 * and returns a result name. Records whose id or object prefix is bfa or bef get extra who,
 * related-object and owner fields plus return-URL handling. A successful save redirects to the
 * detail page through rtnURL; a failed save shows the form again.
 */
package com.meltevo.platform.wechat.modquery;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysLayoutSection;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.platform.activity.task.modtask.ActivityManageBo;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.ParamsUtil;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.common.service.CommonService;
import com.meltevo.platform.layout.model.DataGrid;
import com.meltevo.platform.layout.model.RelatedObject;
import com.meltevo.platform.query.modquery.QueryAction;
import com.meltevo.platform.query.modquery.QueryBo;
import com.meltevo.platform.query.service.QueryDetailService;
import com.meltevo.platform.query.service.QueryService;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.query.service.QueryWhoobjAndRelateobj;
import com.meltevo.platform.ui.setup.masterDetailAdd.MasterDetailAddBo;
import com.meltevo.platform.ui.setup.modrecordtype.RecordtypeMangeBo;
import com.meltevo.platform.ui.setup.service.fielddependency.FieldDependencyService;
import com.meltevo.platform.workflowandapproval.approval.modapproval.ApprovalProcessBo;
import com.meltevo.util.LocalUtils;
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
 * Reuses the inherited fields and result names of QueryAction but routes saves and redirects to
 * /wx_taskquery.action and marks service calls with isweixin.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class WeiXinTaskQueryAction extends QueryAction {

	private String eventcondition;//事件查询条件

	private String taskcondition;//任务查询条件

	// One-based page to fetch in queryTaskList; a request that leaves it at 0 is treated as page
	// 1.
	private int pagenum;

	// Row count and page count from the service, parsed from strings; they stay at 0 when the
	// query fails.
	private int total;

	private int totalpage;

	// Rows from either the taskList or the eventList entry of the service result, depending on
	// objid.
	private List<Map> list;

	@Override
	public String execute() {
		String rtnStr = "wx_error";
		if ("newpage".equals(m)) {
			rtnStr = newPage();
		} else if ("edit".equals(m)) {
			rtnStr = modifyPage();
		} else if ("save".equals(m)) {
			rtnStr = save();
		} else if ("query".equals(m)) {
			rtnStr = detail(null);
		} else if ("delete".equals(m)) {
			rtnStr = doQuery();
		} else if ("displaymore".equals(m)) {
			rtnStr = getAllRelatedlist();
		}else if ("list".equals(m)) {
			// Returns directly, so list results never go through the error mapping below.
			return queryTaskList();
		}
		// Turns both error and wx_error into wx_error and copies any pending action messages into
		// the return message for the error view.
		if (rtnStr != null && ("error".equals(rtnStr) || "wx_error".equals(rtnStr))) {
			rtnStr = "wx_error";
			if (this.getActionMessages() != null && this.getActionMessages().size() > 0) {
				this.setReturnMessage(this.getActionMessages().toString());
			}
		}
		return rtnStr;
	}

        // Uses objid as a switch: "task" queries with taskcondition and an empty event condition,
        // "event" does the reverse. Any other objid returns ERROR.
        public String queryTaskList(){

            ServiceResult sr = new ServiceResult();

    		ActivityManageBo bo = new ActivityManageBo();

			this.rtnURL = this.getCurPageURL();
			// pagenum is an int, so only the zero test can match. For example, pagenum 0 becomes 1
			// and pagenum 3 stays 3.
			if("null".equals(pagenum+"") || "".equals(pagenum+"")||pagenum==0||"0".equals(pagenum+"")){
				pagenum= 1;
			}

        	if("task".equals(objid)){//查询任务
                try{
                	sr = bo.queryTaskAndEvent("", taskcondition, pagenum+"");
                    list = (List<Map>) sr.get("taskList");
                    this.total=Integer.parseInt(sr.getString("total"));
                    this.totalpage=Integer.parseInt(sr.getString("totalpage"));
                    return "tasklist";
                } catch (Exception e) {
                    e.printStackTrace();
                }
        	}

        	if("event".equals(objid)){//查询事件
                try{
                	sr = bo.queryTaskAndEvent(eventcondition, "", pagenum+"");
                	list = (List<Map>) sr.get("eventList");
                	this.total=Integer.parseInt(sr.getString("total"));
                    this.totalpage=Integer.parseInt(sr.getString("totalpage"));
                } catch (Exception e) {
                    e.printStackTrace();
                    return ERROR;
                }
            	return "eventlist";
        	}
            return ERROR;
        }



	@Override
	public String detail(String recordId) {
		ServiceResult sr;
		try {
			// The incoming rtnURL is saved as returntaskurl before it is replaced by the current
			// page URL. Swapping these lines would lose the page the user came from.
			this.setReturntaskurl(encodeChinese(this.rtnURL));
			this.rtnURL = getCurPageURL();
			if (id == null || "".equals(id)) {
				id = recordId;
			}
			QueryDetailService qds = new QueryDetailService(WebUtils.getLoginUserInfo());
			sr = qds.queryDetail(id, true);
			if (sr.isSuccess()) {
				this.setTablabel((String) sr.get("label"));
				this.setCustomPageList((List) sr.get("customPageList"));
				this.setSectionList((List) sr.get("sectionList"));
				List<TpSysLayoutSection> layoutSection=(List<TpSysLayoutSection>) sr.get("sectionList");
				// Takes the layout id from the first section, so the detail result must hold at
				// least one section.
				this.setLayoutid(layoutSection.get(0).getLayoutId().toString());
				this.setOwid((String) sr.get("ownerid"));
				this.setDataGrid((DataGrid) sr.get("dataGrid"));
				List<RelatedObject> relatedList = null;
				relatedList = this.getDataGrid().getRelatedList();
				this.setData((Map) sr.get("data"));
				this.setSysObj((TpSysObject) sr.get("sysObj"));
				// objid is overwritten with the loaded object's id, so later reads see the
				// record's object and not the request value.
				this.objid = this.getSysObj().getId();
				this.setStdPricebookItems((List<Map>) sr.get("stdPricebookItems"));
				this.setOtherPricebookItems((List<Map>) sr.get("otherPricebookItems"));
				if (sr.get("canChangeOwner") != null) {
					this.setCanChangeOwner((Boolean) sr.get("canChangeOwner"));
				}
				QueryBo queryBo = new QueryBo();
				String relatedListjson1="";
				relatedListjson1 ="[";
				int relatedCount=0;
				this.setIsrelatedList((String) sr.get("isrelatedList"));
				// Builds the related-list JSON by hand. Entries are added only when isrelatedList
				// is "true", and approvalHistory and track lists are skipped. Each remaining list
				// is queried with the record id and the value "10" to get its id, label and total
				// count.
				if(relatedList!=null && relatedList.size()>0){
					if(this.getIsrelatedList().equals("true"))
					{
						for (int i = 0; i < relatedList.size(); i++) {
							if("approvalHistory".equals(relatedList.get(i).getRelatedlistType()) || "track".equals(relatedList.get(i).getRelatedlistType())){
								//此处无需处理
							}else {
								ServiceResult relatedSr = queryBo.queryRelatedlist(this.getDataGrid().getLayoutId(), this.getData().get("id")+"", relatedList.get(i).getId(), "10");
								RelatedObject relatedObj = (RelatedObject) relatedSr.get("relatedObject");
								relatedCount+=1;
								String relateid="";
								String lablename="";
								int totalCount=0;
								relateid = relatedObj.getId();
								lablename =relatedObj.getObjLabel();
								totalCount=relatedObj.getTotalCount();
								
								// relatedCount counts only the lists that were not skipped, so
								// only the first kept entry comes without a leading comma. Two
								// kept lists with counts 3 and 0 give
								// [{"relateid":"a","lablename":"A","totalCount":"3"},{"relateid":"b","lablename":"B","totalCount":"0"}],
								// with totalCount quoted as a string. No lists give [].
								if(relatedCount==1){
									relatedListjson1 +="{";
									relatedListjson1 +="\"relateid\":\""+relateid+"\",";
									relatedListjson1 +="\"lablename\":\""+lablename+"\",";
									relatedListjson1 +="\"totalCount\":\""+totalCount+"\"";
									relatedListjson1 +="}";
								}else{
									relatedListjson1 +=",{";
									relatedListjson1 +="\"relateid\":\""+relateid+"\",";
									relatedListjson1 +="\"lablename\":\""+lablename+"\",";
									relatedListjson1 +="\"totalCount\":\""+totalCount+"\"";
									relatedListjson1 +="}";
								}
							}
						}
					}
				}
				relatedListjson1 +="]";
				this.setRelatedListjson(relatedListjson1);
				// Expects id to have at least three characters; the prefix decides whether the
				// who, related and owner fields are copied.
				if ("bfa".equals(id.substring(0, 3)) || "bef".equals(id.substring(0, 3))) {
					this.setIsmainpage(this.getIsmainpage());
					this.setWhoid(sr.getString("whoid"));
					this.setWhoname(sr.getString("whoname"));
					this.setWhoobj(sr.getString("whoobj"));
					this.setRelateid(sr.getString("relateid"));
					this.setRelatename(sr.getString("relatename"));
					this.setRelateobj(sr.getString("relateobj"));
					this.setBelongtoid(sr.getString("belongtoid"));
					this.setBelongtoname(sr.getString("belongtoname"));
				}

				String isenable=(String)sr.get("isenableinlineediting");
				// Inline editing is turned on only when the service reports "1" and the record is
				// not bfa or bef. In that case the picklist values and probabilities go to
				// jsonmsg, and the field dependencies are loaded for the record's own recordtype.
				if("1".equals(isenable) && !"bfa".equals(id.substring(0, 3)) && !"bef".equals(id.substring(0, 3)))
				{
					List<Map> knxlist=(List<Map>) sr.get("knxlist");
					if(knxlist!=null)
					{
						JSONArray jsonList = new JSONArray();
						for (int i = 0; i < knxlist.size(); i++) {
							JSONObject jsonObj = new JSONObject();
							jsonObj.put("codevalue", knxlist.get(i).get("codevalue"));
							jsonObj.put("probability", knxlist.get(i).get("probability"));
							jsonList.add(jsonObj);
						}
						this.setJsonmsg(jsonList.toString());
					}
					this.setIsenableinline("1");
					QueryService querySerivce = new QueryService();
					ValueSet vs = new ValueSet();
					vs.put("id", id);
					vs.put("action", "edit");
					if (this.getSelectedRecordType() != null) {
						vs.put("recordtype", this.getSelectedRecordType());
					}
					FieldDependencyService fds = new FieldDependencyService();
					ServiceResult sr1 = fds.queryDependFieldsByObj(this.getSysObj().getId(), (String)this.getData().get("recordtype"));
					if(sr1.isSuccess()){
						this.setControlContainer((String) sr1.get("controlContainer"));
						this.setDependContainer((String) sr1.get("dependContainer"));
					}
				}
				else
				{
					this.setIsenableinline("0");
				}

				ApprovalProcessBo approvalbo = new ApprovalProcessBo();
				// sr now holds the approval-history result, and the reads below come from it
				// rather than from the detail query.
				sr = approvalbo.displayHistory(id);
				this.setHistorylist((List) sr.get("hislist"));
				// Expects hislist to be present; its size is passed to the view as a string.
				this.setHistorylistlength(this.getHistorylist().size()+"");
				//产品细单页面
				if(id.startsWith("009")){
					this.setInsPricebook(sr.getString("insPricebook"));
					this.setUpdPricebook(sr.getString("updPricebook"));
					return "productdetail";
				}
				//价目表详细页面
				if(id.startsWith("01s")){
					// Price book details return to the price book query page rather than to the
					// incoming URL.
					this.rtnURL = new StringBuilder("/pricebook.action?m=query&id=").append(id).toString();
					return "pricebookdetail";
				}
				return "detail";
			} else {
				this.addActionMessage(sr.getRtnInfo());
			}
		} catch (Exception e) {
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			this.addActionMessage(LocalUtils.getMessage("message.error.user.service.common"));
		}
		return "error";
	}

	@Override
	public String newPage() {
		this.setRecordId(this.getRecordId());
		this.setBelongtoid(getBelongtoid());
		this.setBelongtoname(getBelongtoname());
		// Without a return URL the form falls back to /WeiXin_index.action.
		if(rtnURL==null||rtnURL.equals("")){
			rtnURL = "/WeiXin_index.action";
		}
		// For bef records opened from the shitu view, the URL is rebuilt from its ISO-8859-1 bytes
		// as UTF-8, which recovers multibyte characters the container read as single bytes. It is
		// then URL-encoded so it can travel as one query parameter.
		if ("shitu".equals(this.getIsmainpage())
				&& "bef".equals(this.getObj())) {
			this.rtnURL = this.getRtnURL();
			try {
				if (rtnURL != null && !rtnURL.equals("")) {
					rtnURL = new String(rtnURL.getBytes("ISO-8859-1"),"UTF-8");
					rtnURL = URLEncoder.encode(rtnURL, "utf-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			encodingRtnURL();
			this.setGeturl(
					super.getCurPageURL1() + "&rtnURL=" + this.rtnURL);
		}

		ServiceResult sr = new ServiceResult(), sr1 = new ServiceResult();
		ValueSet vs = new ValueSet();
		QueryService querySerivce = new QueryService();
		try {
			CommonService cs = new CommonService();
			String profileId = cs.getLoginUserProfileId();
			// The record type is looked up only when none was chosen. More than one type sends the
			// user to the chooser, which posts back to this page. Exactly one is chosen
			// automatically. Zero, or a failed lookup, goes on with a null record type.
			if (this.getSelectedRecordType() == null) {
				RecordtypeMangeBo bo = new RecordtypeMangeBo();
				
				sr = bo.queryByPrefix(this.getObj(), profileId);
				
				if (sr.isSuccess()) {
					this.setTablabel((String) sr.get("label"));
					this.setRecordTypeList((List<Map>) sr.get("recordList"));
					this.setSysObj((TpSysObject) sr.get("sysobj"));
					if (this.getRecordTypeList().size() > 1) {
						this.setSaveURL(getCurPageURL());
						return "recordtypeselect";
					} else if (this.getRecordTypeList().size() == 1) {
						this.setSelectedRecordType((String) ((Map) this
								.getRecordTypeList().get(0)).get("Id"));
					}
				}
			}
			vs.put("profileId", profileId);
			vs.put("obj", this.getObj());
			// The service gets an empty string rather than null when there is no linked record.
			if (this.getRecordId() == null) {
				vs.put("recordId", "");
			} else {
				vs.put("recordId", this.getRecordId());
			}
			vs.put("isweixin", "true");
			vs.put("recordtype", this.getSelectedRecordType());
			sr = querySerivce.predAddObj(vs);

			//明细新建按钮显示在页面，需要查询出明细的新建初始化的参数
			MasterDetailAddBo mbo = new MasterDetailAddBo();
			// Loads the setup for adding detail rows on the same page. Calling toString on each
			// value means a missing div_table, trdemo or jsonlist ends in the catch block and
			// wx_error.
			ServiceResult preAddSr = mbo.preAddRelatedList(this.getObj(), profileId);
			this.setDiv_table(preAddSr.get("div_table").toString());
			this.setTrdemo_json(preAddSr.get("trdemo").toString());
			this.setJsonlist(preAddSr.get("jsonlist").toString());

			if (sr.isSuccess()) {
				List<Map> knxlist=(List<Map>) sr.get("knxlist");
				if(knxlist!=null)
				{
					JSONArray jsonList = new JSONArray();
					for (int i = 0; i < knxlist.size(); i++) {
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("codevalue", knxlist.get(i).get("codevalue"));
						jsonObj.put("probability", knxlist.get(i).get("probability"));
						// Each picklist entry with no forecast type defaults to Pipeline and with
						// no status defaults to an empty string, so the page script always gets
						// both keys.
						jsonObj.put("forecasttype", knxlist.get(i).get("forecasttype")==null?"Pipeline":knxlist.get(i).get("forecasttype"));
						jsonObj.put("status", knxlist.get(i).get("status")==null?"":knxlist.get(i).get("status"));
						jsonList.add(jsonObj);
					}
					this.setJsonmsg(jsonList.toString());
				}
				this.setTablabel((String) sr.get("label"));
				this.setDataGrid((DataGrid) sr.get("dataGrid"));
				this.setData(this.getDataGrid().getData());
				// Request parameters, after conversion to API field names, are laid over the
				// defaults. putAll means a request value replaces the default for the same key.
				if(this.getData()!=null){
					this.getData().putAll(querySerivce.convertSchemetableIdToApi(ParamsUtil.convertRequestParams(super.getRequest())));
				}else{
					this.setData(querySerivce.convertSchemetableIdToApi(ParamsUtil.convertRequestParams(super.getRequest())));
				}
				// Writes the merged map back so the grid and the action's data refer to the same
				// values.
				this.getDataGrid().setData(this.getData());
				this.setFieldReltaion((String) sr.get("fieldReltaion"));
				this.setFieldList((String) sr.get("fieldList"));
				this.setSysObj((TpSysObject) sr.get("sysObj"));

				FieldDependencyService fds = new FieldDependencyService();
				sr1 = fds.queryDependFieldsByObj(this.getSysObj().getId(), this.getSelectedRecordType());
				if(sr1.isSuccess()){
					this.setControlContainer((String) sr1.get("controlContainer"));
					this.setDependContainer((String) sr1.get("dependContainer"));
				}

				if ("bfa".equals(this.getObj())
						|| "bef".equals(this.getObj())) {
					// A new bfa or bef record with no owner given defaults to the logged-in user.
					if (this.getBelongtoid() == null
							|| "".equals(this.getBelongtoid())) {
						this.setBelongtoid(WebUtils.getLoginUserInfo()
								.getUserId());
						this.setBelongtoname(WebUtils.getLoginUserInfo()
								.getRealName());
					}
					if (this.getRecordId() != null
							&& !"".equals(this.getRecordId())) {
						// The linked record's first three id characters become relateobj, so
						// recordId must have at least three characters.
						this.setRelateobj(this.getRecordId().substring(0,
								3));
						this.setRelateid(this.getRecordId());
						this.setRelatename(sr.getString("relatename"));
					}
					this.setIsmainpage(this.getIsmainpage());
					QueryWhoobjAndRelateobj query = new QueryWhoobjAndRelateobj();
					this.setWhoobjList(query.queryWhoobj());
					this.setRelateobjList(query.queryRelateobj());
				}
				return "newpage";
			}
			return "wx_error";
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
			this.setBelongtoname(getBelongtoname());
			this.setBelongtoid(getBelongtoid());
			vs.put("belongtoid", this.getBelongtoid());
			vs.put("obj", this.getObj());
			vs.put("whoobj", this.getWhoobj());
			vs.put("relateobj", this.getRelateobj());
			vs.put("entity", this.getEntity());
			vs.put("request", ServletActionContext.getRequest());
			vs.put("lkValue", this.getLkValue());
			vs.put("fieldReltaion", this.getFieldReltaion());
			vs.put("selectedRecordType", this.getSelectedRecordType());
			vs.put("isweixin", "true");//标记为微信端保存

			this.setJsonMasterlist(this.getJsonString(this.getJsonMasterlist()));

			this.setJsonlist(this.getJsonlist());
			// On update, the object prefix is taken from the first three characters of id, which
			// replaces the obj value put above.
			if (id != null && !id.equals("")) {
				this.getEntity().setId(id);
				vs.put("obj", id.substring(0, 3));
				vs.put("entity", this.getEntity());
				sr = querySerivce.addObj(vs);
				if ("bef".equals(id.substring(0, 3))
						|| "bfa".equals(id.substring(0, 3))) {
					this.setIsmainpage(this.getIsmainpage());
					//被返回页面
					if(this.getReturntaskurl()!=null&&!this.getReturntaskurl().equals("")){
						// The return URL is rebuilt from ISO-8859-1 bytes as UTF-8 and then
						// URL-encoded, so it fits into the redirect query string below as a single
						// parameter.
						this.setReturntaskurl(new String(this.getReturntaskurl().getBytes("ISO-8859-1"),"UTF-8"));
						try {
							this.setReturntaskurl(URLEncoder.encode(this.getReturntaskurl(), "utf-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
				if (sr.isSuccess()) {
					id = (String) sr.get("id");
					this.rtnURL = new StringBuilder("/wx_taskquery.action?id=")
					.append(id).append("&m=query&ismainpage="+this.getIsmainpage()+"&rtnURL="+this.getReturntaskurl()).toString();
					return "redirectURL";
				}
			} else {
				sr = querySerivce.addObj(vs);
				if (sr.isSuccess()) {
					id = (String) sr.get("id");
					if ("bef".equals(this.getObj())
							|| "bfa".equals(this.getObj())) {
						this.setIsmainpage(this.getIsmainpage());
						// getIsmainpage must not be null here for bfa or bef records, since equals
						// is called on it.
						if (this.getIsmainpage().equals("shitu")) {
							if (rtnURL != null && !rtnURL.equals("")) {
								rtnURL = new String(rtnURL.getBytes("ISO-8859-1"),"UTF-8");
								rtnURL = URLEncoder.encode(rtnURL, "utf-8");
							}
							this.rtnURL = new StringBuilder(
									"/wx_taskquery.action?id=").append(id)
									.append("&m=query&ismainpage="+this.getIsmainpage()+"&rtnURL="+rtnURL).toString();
						} else {
							this.rtnURL = new StringBuilder(
									"/wx_taskquery.action?id=").append(id)
									.append("&m=query&ismainpage="+this.getIsmainpage()).toString();
						}

					}else{
						this.rtnURL = new StringBuilder("/wx_taskquery.action?id=")
						.append(id).append("&m=query").toString();
					}

					// These fields are cleared first so that only failed batches add markup. Any
					// batch with sta other than "0" sends the user to errorbatchpage even though
					// the master record was saved.
					this.setDiv_table("");
					this.setTrdemo_json("");
					boolean iserror = false;
					//保存页面提交的明细记录
					if(id != null && !"".equals(id)){
						if(StringUtils.isNotNullAndEmpty(this.getJsonMasterlist())){
							JSONArray jsonarray = JSONArray.fromObject(this.getJsonMasterlist());
							// jsonMasterlist items pair a relatefieldid with a JSON array of rows.
							// Each item is matched to jsonlist entries with the same relatefieldid
							// to find the layout and object to save into.
							for(int i = 0 ; i < jsonarray.size(); i++){//主链遍历
								JSONObject json = jsonarray.getJSONObject(i);
								String relatefieldid = json.getString("relatefieldid");
								String jsonMaster = json.getString("jsonMaster");
								//调用批量保存方法
								if(!"[]".equals(jsonMaster)){//跳过没有明细数据的项
									JSONArray jsonlistarray = JSONArray.fromObject(this.getJsonlist());
									for(int j = 0 ; j < jsonlistarray.size(); j++){
										JSONObject jsonmap = jsonlistarray.getJSONObject(j);
										String field_id = jsonmap.getString("relatefieldid");
										if(relatefieldid.equals(field_id)){
											MasterDetailAddBo mbo = new MasterDetailAddBo();
											String layout_id = jsonmap.getString("layout_id");
											String layoutname = jsonmap.getString("layoutname");
											String datafield_ref = jsonmap.getString("datafield_ref");
											String objid =jsonmap.getString("objid");
											ServiceResult batchSr=new ServiceResult();
											// The third argument links the rows to the new master,
											// in the form parsed field name, then "-", then the
											// new id.
											batchSr= mbo.batchsaverecord(jsonMaster,objid,QueryUtils.parseFieldName(datafield_ref)+"-"+id,field_id,layout_id);
											if(batchSr.isSuccess()){
												String sta = batchSr.get("sta").toString();
												//sta 0：保存成功,其它：输入有误
												if(!"0".equals(sta)){
													iserror = true;
													//批量保存后生成的table表格
													this.setDiv_table(this.getDiv_table()+"<div class=\"cloudbox3\"><div class=\"box3title\"> <h2>"+ escapeHtml(layoutname)+"</h2>");
													// relatefieldid is escaped for JavaScript first and
													// for HTML second. The browser decodes HTML entities
													// in the attribute before running the script, so the
													// value ends up as a literal inside the quoted
													// addrow argument.
													this.setDiv_table(this.getDiv_table()+"<input type=\"button\" id=\""+escapeHtml(relatefieldid)+"_addrow\" value=\"增加一行\" class=\"input01\" onclick=\"addrow('"+escapeHtml(escapeJsString(relatefieldid))+"')\"></div>");
													String tableStr = batchSr.getString("tableStrValue");
												    this.setTrdemo_json(this.getTrdemo_json()+batchSr.getString("trdemo"));
													this.setDiv_table(this.getDiv_table() + "<div class=\"listBody listBody1\">" + tableStr + "<br>" + "</div>");
													this.setDiv_table(this.getDiv_table()+"</div>");
												}
											}
										}
									}
								}
							}
						}
					}
					if(iserror){
						return "errorbatchpage";
					}
					return "redirectURL";
				}
			}
			if (sr.isSuccess()) {
				return "wx_error";
			}
			// Reached after a failed save: the form data returned by the service is shown again
			// with issaveerror set to "true".
			this.encodingRtnURL();
			this.setTablabel((String) sr.get("label"));
			this.setDataGrid((DataGrid) sr.get("dataGrid"));
			this.setSysObj((TpSysObject) sr.get("sysObj"));
			this.setData(this.getDataGrid().getData());
			this.setIssaveerror("true");
			if ("bef".equals(this.getObj())
					|| "bfa".equals(this.getObj())) {
				this.setIsmainpage(this.getIsmainpage());
				if ("bef".equals(this.getObj())) {
					this.setTablabel((String) sr.get("事件"));//事件
				}
				if ("bfa".equals(this.getObj())) {
					this.setTablabel((String) sr.get("任务"));//任务
				}
				QueryWhoobjAndRelateobj query = new QueryWhoobjAndRelateobj();
				this.setWhoobjList(query.queryWhoobj());
				this.setRelateobjList(query.queryRelateobj());
				this.setRelateobj(this.getRelateobj());
				this.setRelateid(this.getRelateid());
				this.setRelatename(this.getRelatename());
				this.setWhoid(this.getWhoid());
				this.setWhoname(this.getWhoname());
				this.setWhoobj(this.getWhoobj());
				this.setIsmainpage(this.getIsmainpage());
				//被返回页面
				if(this.getReturntaskurl()!=null&&!this.getReturntaskurl().equals("")){
					this.setReturntaskurl(new String(this.getReturntaskurl().getBytes("ISO-8859-1"),"UTF-8"));
					try {
						this.setReturntaskurl(URLEncoder.encode(this.getReturntaskurl(), "utf-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				//修改跳转
				if (id != null && !"".equals(id)) {
					this.rtnURL = new StringBuilder("/wx_taskquery.action?id=")
					.append(id).append("&m=query&ismainpage="+this.getIsmainpage()).toString();
					if(rtnURL!=null&&!rtnURL.equals("")){
						rtnURL = new String(rtnURL.getBytes("ISO-8859-1"),"UTF-8");
						try {
							rtnURL = URLEncoder.encode(rtnURL, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}else{//新建
					this.rtnURL = this.getRtnURL();
				}
			}
			if(sr.getRtnInfo()!=null)
			{
				this.addActionMessage(sr.getRtnInfo());
			}

			return "newpage";
		} catch (Exception e) {
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			e.printStackTrace();
			handlerException(e);
			return "wx_error";
		}
	}

	@Override
	public String modifyPage() {
		this.encodingRtnURL();
		ServiceResult sr = new ServiceResult(), sr1 = new ServiceResult();
		QueryService querySerivce = new QueryService();
		ValueSet vs = new ValueSet();
		this.setIssaveerror("true");
		try {
			vs.put("id", id);
			vs.put("action", "edit");
			vs.put("isweixin", "true");
			if (this.getSelectedRecordType() != null) {
				vs.put("recordtype", this.getSelectedRecordType());
			}
			sr = querySerivce.queryObj(vs);
			if (sr.isSuccess()) {
				// Who, related and owner values are copied only for ids with the bfa or bef
				// prefix; id must have at least three characters.
				if ("bfa".equals(id.substring(0, 3))
						|| "bef".equals(id.substring(0, 3))) {
					this.setWhoid(sr.getString("whoid"));
					this.setWhoname(sr.getString("whoname"));
					this.setWhoobj(sr.getString("whoobj"));
					this.setRelateid(sr.getString("relateid"));
					this.setRelatename(sr.getString("relatename"));
					this.setRelateobj(sr.getString("relateobj"));
					this.setIsmainpage(this.getIsmainpage());
					this.setBelongtoname(sr.getString("belongtoname"));
					this.setBelongtoid(sr.getString("belongtoid"));
				}
				List<Map> knxlist=(List<Map>) sr.get("knxlist");
				if(knxlist!=null)
				{
					JSONArray jsonList = new JSONArray();
					for (int i = 0; i < knxlist.size(); i++) {
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("codevalue", knxlist.get(i).get("codevalue"));
						jsonObj.put("probability", knxlist.get(i).get("probability"));
						jsonObj.put("forecasttype", knxlist.get(i).get("forecasttype")==null?"Pipeline":knxlist.get(i).get("forecasttype"));
						jsonObj.put("status", knxlist.get(i).get("status")==null?"":knxlist.get(i).get("status"));
						jsonList.add(jsonObj);
					}
					this.setJsonmsg(jsonList.toString());
				}
				this.setTablabel((String) sr.get("label"));
				this.setDataGrid((DataGrid) sr.get("dataGrid"));
				this.setData((Map) sr.get("data"));

				// Unlike newPage, this assumes the service returned a data map, then lays the
				// converted request parameters over it.
				this.getData().putAll(querySerivce.convertSchemetableIdToApi(ParamsUtil.convertRequestParams(super.getRequest())));
				this.setFieldReltaion((String) sr.get("fieldReltaion"));
				this.setFieldList((String) sr.get("fieldList"));
				this.setSysObj((TpSysObject) sr.get("sysObj"));
				// obj is reset to the loaded object's prefix, so the bfa/bef check below uses the
				// record actually loaded and not the request value.
				this.setObj(this.getSysObj().getPrefix());

				FieldDependencyService fds = new FieldDependencyService();
				sr1 = fds.queryDependFieldsByObj(this.getSysObj().getId(), (String) this.getData().get("recordtype"));
				if(sr1.isSuccess()){
					this.setControlContainer((String) sr1.get("controlContainer"));
					this.setDependContainer((String) sr1.get("dependContainer"));
				}
				if ("bfa".equals(this.getObj())
						|| "bef".equals(this.getObj())) {
					this.setRelateobjList((List<Map>) sr.get("relateobjList"));
					// The who-object choices on the edit form are a fixed two-entry list: prefix
					// 004 with label 潜在客户 and prefix 003 with label 联系人.
					Map map = new HashMap();
					map.put("prefix", "004");
					map.put("label", "潜在客户");
					Map map2 = new HashMap();
					map2.put("prefix", "003");
					map2.put("label", "联系人");
					List list = new ArrayList();
					list.add(map);
					list.add(map2);
					this.setWhoobjList(list);
					this.setReturntaskurl(this.getReturntaskurl());
				}
				return "newpage";
			}
			this.addActionMessage(sr.getRtnInfo());
		} catch (Exception e) {
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			e.printStackTrace();
			this.addActionMessage(LocalUtils.getMessage("message.error.user.service.common"));
		}
		return "wx_error";
	}

	public int getPagenum() {
		return pagenum;
	}

	public void setPagenum(int pagenum) {
		this.pagenum = pagenum;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getTotalpage() {
		return totalpage;
	}

	public void setTotalpage(int totalpage) {
		this.totalpage = totalpage;
	}

	public String getEventcondition() {
		return eventcondition;
	}

	public void setEventcondition(String eventcondition) {
		this.eventcondition = eventcondition;
	}

	public String getTaskcondition() {
		return taskcondition;
	}

	public void setTaskcondition(String taskcondition) {
		this.taskcondition = taskcondition;
	}

	public List<Map> getList() {
		return list;
	}

	public void setList(List<Map> list) {
		this.list = list;
	}

	// Replaces the five HTML-special characters with entities and returns null for null. For
	// example, a<b"c becomes a&lt;b&quot;c.
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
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

	private static String escapeJsString(String s) {
		if (s == null) {
			return null;
		}
		// Backslashes are replaced first so the backslashes added for quotes and line breaks are
		// not doubled again. For example, it's becomes it\'s, and a line break becomes the two
		// characters \n.
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
	}



}
