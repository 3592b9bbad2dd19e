/*
 * Serves list, recent-record, detail, create, edit, copy, save, delete and change-owner pages for
 * records of many objects, choosing the handler from the m field in doQuery. Handlers call service
 * or BO classes, copy entries of the returned ServiceResult into fields that the result pages read
 * through the getters, and return a Struts result name such as list, detail, newpage, redirectURL,
 * ajax_rtn or error. The object is known from obj or from the first three characters of a record
 * id, and the bfa and bef prefixes (tasks and events) get extra who, related-to, owner and
 * reminder handling. Saving also batch-saves related-list rows posted as JSON, and when some fail
 * it rebuilds an HTML fragment so the user can correct them. List handlers store the last URL and
 * label in the session SystemInfo.
 */
package com.meltevo.platform.query.modquery;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.DateJsonValueProcessor;
import com.meltevo.common.ListRange;
import com.meltevo.common.SystemInfo;
import com.meltevo.common.UserInfo;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.dbu.oltp.TpCDatatable1;
import com.meltevo.dbu.oltp.TpSysLayoutSection;
import com.meltevo.dbu.oltp.TpSysMultiLang;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.dbu.oltp.TpSysView;
import com.meltevo.platform.app.modapp.AppBo;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.ParamsUtil;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.common.service.CommonService;
import com.meltevo.platform.homeitems.service.recentitems.RecentItemsService;
import com.meltevo.platform.layout.model.DataGrid;
import com.meltevo.platform.layout.model.RelatedObject;
import com.meltevo.platform.newreport.modnewreport.NewReportBo;
import com.meltevo.platform.query.service.QueryDetailService;
import com.meltevo.platform.query.service.QueryService;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.query.service.QueryWhoobjAndRelateobj;
import com.meltevo.platform.ui.setup.masterDetailAdd.MasterDetailAddBo;
import com.meltevo.platform.ui.setup.modrecordtype.RecordtypeMangeBo;
import com.meltevo.platform.ui.setup.service.fielddependency.FieldDependencyService;
import com.meltevo.platform.workflowandapproval.approval.modapproval.ApprovalHistoryToken;
import com.meltevo.platform.workflowandapproval.approval.modapproval.ApprovalProcessBo;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

import org.apache.struts2.ServletActionContext;

/**
 * 记录的Action
 */
public class QueryAction extends BaseAction {
	//得到对象的显示label
	private String tablabel;
	//得到对象名称
	private String tabname;
	// 对象前缀
	private String obj;
	// 系统对象
	private TpSysObject sysObj;
	// 对象标签红色渐变色样式
	private String tabStyle;
	// 显示方式ID
	private String viewId;
	// 视图列表
	private List<TpSysView> viewList;
	// 最近记录列表
	public List<Map> recentList;
	// 最近记录显示字段列表
	public List<TpSysMultiLang> recentFieldList;
	// 最近记录显示字段所选择的对象方案表字段列表
	public List<TpSysSchemetable> recentFieldRefList;
	// 对象数据列表
	private List<Map> listObj;
	// 表头
	private String headLabel;
	// 关键字
	private String searchKeyWord;
	// 记录ID
	private String recordId;
	// 当前点选的推荐人姓名
	private String lkValue;
	// 更改所有者ID
	private String newOwn_lkid;
	// 数据表格
	private DataGrid dataGrid;
	private DataGrid dataGrid2;
	// 记录信息
	private Map data;
	private Map data2;
	//得到流程锁住的客户ownerid
	private String owid;
	/**
	 * Id of the parent-lookup field, passed with id to queryParent in contactsTree.
	 */
	private String fieldid;
	/**
	 * Layout id taken from the first section of the detail result; layoutId, not this field, is
	 * the one the related-list Ajax call receives.
	 */
	private String layoutid;
	//根据任务得到对应的事件开始时间 结束时间 结束日期
	private String starttime;
	/**
	 * End of the default one-hour slot that newPage derives from starttime through getTime.
	 */
	private String endtime;
	/**
	 * Date part, the first ten characters, of the slot start; it is the third element of getTime's
	 * result.
	 */
	private String expiredate;
	//价格本及其视图列表
	private List<TpSysView> pricebookViewList;
	// 记录的表体
	private TpCDatatable1 entity;
	// 定义字段类型之间的关系，为了在JSP画面上验证数据类型，在查询或新建时会生成该字段
	private String fieldReltaion;
	// 往前台传递对象信息JSON串
	private String objServices;
	// 排序字段方向
	private String dir;
	// 排序字段
	private String sort;
	// 是否可以修改
	private boolean canModify;
	//是否可以修改价格本的视图
	private boolean canModidfyPricebookView;
	// 是否可以更改所有者
	private boolean canChangeOwner;
	//列表按钮
	private List<Map> listBtn;
	// 拖拽功能在这里放一个是否设置权限的标识
	private boolean manageSetup;
	//打印视图权限标识
	private boolean printview;
	//导出视图权限标识
	private boolean exportview;
	// 记录类型列表
	private List<Map> recordTypeList;
	// 选择的记录类型
	private String selectedRecordType;
	/**
	 * Approval history entries for the record on the detail page; historylistlength holds its size
	 * as text.
	 */
	private List<ApprovalHistoryToken> historylist;
	private String historylistlength;
	/**
	 * Field-dependency data for the object and record type from FieldDependencyService, read by
	 * the form pages together with dependContainer.
	 */
	private String controlContainer;
	private String dependContainer;
	/**
	 * Target that the record-type selection page posts back to: the edit URL of an existing id,
	 * the current URL, or an encoded new-page URL.
	 */
	private String saveURL;
	//布局ID
	private String layoutId;
	//相关清单关联的字段
	private String relatedObjId;
	//相关清单
	private String relatedlistId;
	//业务机会、潜在客户，显示字段列表
	private String hiddenTabFieldValues;
	//业务机会、潜在客户，标识码
	private String hiddenRecentValues;
	//相关列表每页显示记录数
	private String perPage;
	//布局所有者是否是商机或产品
	private String isoppPdt;
	//标准价格本定价
	private List<Map> stdPricebookItems;
	//其他价格本定价
	private List<Map> otherPricebookItems;
	//价格本布局标识码
	private String pricebookViewId;
	//插入标准价格本
	private String insPricebook;
	//更新标准价格本
	private String updPricebook;
	
	//tree关系查询增加一个属性
	private String jsonString;
	/**
	 * Name returned by queryParent, shown with the contacts tree.
	 */
	private String zsssname;
	/**
	 * JSON array of tree roots built by contactsTree; jsonString holds the child nodes.
	 */
	private String jsonParentStr;
	
	/**
	 * HTML fragment of related lists: preAddRelatedList sets it on the new page, and save,
	 * saveandnew and saveErrorBatchPage rebuild it from lists whose batch save failed.
	 */
	private String div_table;
	/**
	 * Row templates for those related-list tables, appended once per failed list.
	 */
	private String trdemo_json;
	private String fieldList;
	/**
	 * JSON array describing each related list on the new page (relatefieldid, layout_id,
	 * layoutname, datafield_ref, objid); entries are matched by relatefieldid against
	 * jsonMasterlist when saving.
	 */
	private String jsonlist;
	/**
	 * Posted JSON array of related-list rows per lookup field, cut down by getJsonString to
	 * relatefieldid and jsonMaster before the batch save.
	 */
	private String jsonMasterlist;
	/**
	 * Set to "true" on the edit page and when the form is shown again after a failed save.
	 */
	private String issaveerror;
	/**
	 * At most ten related reports for the list object, built by rtnxgxReportList.
	 */
	private List<Map> xgxlist;
	private List<Map> folderlist;
	private List<Map> sectionList;
	private List<Map> customPageList;
	
	//发送邮件标识
	private boolean sendMail;
	//负责人名称
	private String recordname;
	//在线编辑参数
	private String isenableinline;
	//相关清单
	private String isrelatedList;
	//当前页面URL
	private String geturl;
	/**
	 * JSON array of pick-list code values with their probabilities, plus forecast type and status
	 * on the new and edit pages, for the form script.
	 */
	private String jsonmsg;
	/**
	 * JSON array string of related-list counts built by detail, one object per shown related list.
	 */
	private String relatedListjson;
	//最近记录
	private List<Map> recentviewlist;
	//下拉选择框的值
	private String selvalue;
	//task列表
	private List<Map> relateobjList;
	/**
	 * Choices for the who-type select on task and event forms.
	 */
	private List<Map> whoobjList;
	//被分配任务的人的类型
	private String whoobj;
	//任务关联到的类型
	private String relateobj;
	//被分配任务的人的ID
	private String whoid;
	//任务关联对象的ID
	private String relateid;
	//被分配任务的人的名称
	private String whoname;
	//任务关联对象的名称
	private String relatename;
	//负责人的名称
	private String belongtoname;
	//负责人的ID
	private String belongtoid;
	//记录任务路径
	private String returntaskurl;
	/**
	 * Where a task or event flow started; save compares it with "shitu", "main" and "listpage" to
	 * choose where to redirect.
	 */
	private String ismainpage;
	//事件提醒参数
	private String isremind;
	//提醒时间
	private String remindertime;
	//日期
	private String nyr;
	//提前分钟数
	private String fenzhong;
	//是否完成
	private String iswancheng;
	//查看相关
	private List<Map> relatedlist;
	/**
	 * Related ids handed to saveChangeOwner together with the new owner.
	 */
	private String relatedids;
	//复选框
	private String check_all;

	// ==============================================================================
	// ==== public Methods
	// ========================================================================================================

	/**
	 * 根据m的值判断，具体执行方法的入口
	 * 
	 * @return
	 */
	public String doQuery() {
		// Stays "error" when m matches no branch; every branch returns the result name its page is
		// mapped under.
		String rtnStr = "error";
		HttpServletRequest request = ServletActionContext.getRequest();
		// An empty ordered map is put on the request as triggerLink before any handler runs,
		// whichever branch is taken.
		LinkedHashMap triggerLink=new LinkedHashMap();
		request.setAttribute("triggerLink", triggerLink);
		if ("list".equals(m)) {
			rtnStr = list();
		} else if (m == null) {
			// A request without m shows the recent-records page of the object.
			rtnStr = listRecently();
		} else if ("listAjax".equals(m)) {
			rtnStr = listAjax();
		} else if ("query".equals(m)) {
			rtnStr = detail(null);
		} else if ("newpage".equals(m)) {
			rtnStr = newPage();
		} else if ("save".equals(m)) {
			rtnStr = save();
		} else if ("saveandnew".equals(m)) {
			rtnStr = this.saveandnew();
		} else if ("delete".equals(m)) {
			rtnStr = delete();
		} else if ("edit".equals(m)) {
			rtnStr = modifyPage();
		} else if ("clone".equals(m)) {
			rtnStr = copy();
		} else if ("changeOwner".equals(m)) {
			rtnStr = changeOwner();
		} else if ("saveChangeOwner".equals(m)) {
			rtnStr = saveChangeOwner();
		} else if ("test".equals(m)) {
			rtnStr = test();
		} else if ("recordtypeselect".equals(m)) {
			rtnStr = recordtypeselect();
		} else if ("recordtypeSave".equals(m)) {
			rtnStr=recordtypeSave();
		} else if ("unlocked".equals(m)) {
			rtnStr = recordUnlocked();
		} else if ("printview".equals(m)) {
            rtnStr = printview();
        } else if ("exportview".equals(m)) {
            rtnStr = exportview();
        } else if ("contactstree".equals(m)) {
        	rtnStr = contactsTree();
        }else if ("saveErrorBatchPage".equals(m)) {
        	rtnStr = saveErrorBatchPage();
        }else if ("mini".equals(m)) {
        	rtnStr = queryMiniPage();
        }else if ("hover".equals(m)) {
        	rtnStr = queryHover();
        }
		return rtnStr;
	}
	/**
	 * 判断是否展示对象鼠标移出展示移入详情
	 * @return String
	 */
	private String  queryHover() {
		// The flag is written straight to the response as text and null is returned, so no result
		// page is rendered; if the service call throws, nothing is written.
		HttpServletResponse rep = ServletActionContext.getResponse();
		rep.setCharacterEncoding("UTF-8");
		try {
			String ishover = "true";
			QueryDetailService qds = new QueryDetailService(WebUtils
					.getLoginUserInfo());
			ServiceResult sr = qds.queryHover();
			ishover = sr.getString("enableHoverDetails");
		    rep.getWriter().print(ishover);
			} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
		}
	/**
     * 导出视图.
     * 
     * @return String 返回一个String类型token
     */
    private String exportview() {
    	
    	// The current page URL is saved first so the export page can link back to it.
    	rtnURL = getCurPageURL();
		
		ServiceResult sr = new ServiceResult();
		QueryBo bo = new QueryBo();
		try {
			sr = bo.newqueryList(WebUtils.getLoginUserInfo().getProfileId(), obj, viewId);
			if (sr.isSuccess()) {
				viewList = (List<TpSysView>) sr.get("viewList");
				// The label of the view whose id equals viewId becomes headLabel; when none
				// matches, headLabel keeps its earlier value.
				for(TpSysView m:viewList){
					if(viewId != null && viewId.equals(m.getId())){
						headLabel = m.getLabel();
						break;
					}
				}
				// Unlike list, the raw head-label list goes into recentList instead of a JSON
				// string in headLabel.
				recentList = (List<Map>) sr.get("headLabel");//得到的表头信息
				objServices = (String)sr.get("objServices");
				String label = (String)sr.get("label");//得到对象显示的label
				// Rows are read with the same page, page size, sort, direction and keyword values
				// the Ajax list uses.
				sr = bo.listAjax(WebUtils.getLoginUserInfo().getProfileId(), obj, viewId,page,pageSize,sort,dir,searchKeyWord);
				listObj =  (List<Map>) sr.get("listObj");//得到表单中的数据
				
				SystemInfo sysInfo = (SystemInfo)WebUtils.getSession().get("SYSTEMINFO");
				sysInfo.setLastURL("query.action?obj=" + obj + "&m=list&viewId=" + viewId);
				sysInfo.setLabel(label);
				return "exportview";
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			return "error";
		}
		// A failed service result also ends here, rendering the export page with the fields unset.
		return "exportview";
    }

    /**
     * 打印视图.
     * 
     * @return String 返回一个String类型token
     */
    private String printview() {
        // Same metadata load as list, without rows; headLabel is serialised to a JSON array string
        // for the page script.
        rtnURL = getCurPageURL();
        
        ServiceResult sr = new ServiceResult();
        QueryBo bo = new QueryBo();
        try {
            sr = bo.newqueryList(WebUtils.getLoginUserInfo().getProfileId(), obj, viewId);
            if (sr.isSuccess()) {
            	tabname = (String)sr.get("tabname");
                viewList = (List<TpSysView>) sr.get("viewList");
                headLabel = JSONArray.fromObject((List<Map>) sr.get("headLabel")).toString();
                objServices = (String)sr.get("objServices");
                String label = (String)sr.get("label");
                
                SystemInfo sysInfo = (SystemInfo)WebUtils.getSession().get("SYSTEMINFO");
                sysInfo.setLastURL("query.action?obj=" + obj + "&m=list&viewId=" + viewId);
                sysInfo.setLabel(label);
            }
            // The print page is returned even when the service reports failure.
            return "printview";
        } catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			return "error";
		}
    }

    private String recordUnlocked() {
		// Releases the lock on record id and redirects to rtnURL; any exception is logged and
		// leads to the error result.
		try {
			QueryService querySerivce = new QueryService();
			querySerivce.recordUnlocked(id);
			return "redirectURL";
		} catch (Exception e) {
			e.printStackTrace();
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			return "error";
		}
	}
	
	
	/**
	 * 记录类型参数回显
	 * 
	 * @return String
	 */
	public String recordtypeSave() {
		// Re-reads the record in edit mode with the record type the user has just picked, so the
		// edit form shows the layout and values of that type.
		ServiceResult sr = new ServiceResult();
		QueryService querySerivce = new QueryService();
		// 开始构建待插入对象的参数ValueSet
		ValueSet vs = new ValueSet();
		vs.put("id", id);
		vs.put("action", "edit");
		vs.put("recordtype", selectedRecordType);

		CommonService cs = new CommonService();
		try {
			String profileId = cs.getLoginUserProfileId();
			vs.put("profileId", profileId);

			sr = querySerivce.queryObj(vs);//修改查询数据
			if (sr.isSuccess()) {
				// rtnURL is URL-encoded so it can travel as one parameter on the form.
				rtnURL = URLEncoder.encode(rtnURL);
				dataGrid = (DataGrid)sr.get("dataGrid");
				data = (Map)sr.get("data");
				fieldReltaion = (String)sr.get("fieldReltaion");
				sysObj  = (TpSysObject)sr.get("sysObj");
				return "newpage";
			}
			addActionMessage(sr.getRtnInfo());
		} catch (Exception e) {
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			e.printStackTrace();
			addActionMessage(LocalUtils.getMessage("message.error.user."
					+ "service.common"));
		}
		return "error";
	}
	
	
	/**
	 * 记录类型选择
	 * 
	 * @return String
	 */
	private String recordtypeselect() {
		ServiceResult sr = new ServiceResult();
		ServiceResult sr1 = new ServiceResult();
		RecordtypeMangeBo bo = new RecordtypeMangeBo();
		QueryService querySerivce = new QueryService();
		try {
			CommonService cs = new CommonService();
			String profileId = cs.getLoginUserProfileId();
			// Without obj, the object prefix is the first three characters of id, so an id
			// starting with bfa gives obj bfa.
			if(obj==null && id != null)
			obj = id.substring(0, 3);
		
			if(id != null){
				ValueSet vs = new ValueSet();
				vs.put("id", id);			
				sr1 = querySerivce.queryObj(vs);
				if (sr1.isSuccess()) {
					dataGrid = (DataGrid) sr1.get("dataGrid");
					data = (Map) sr1.get("data");
					sysObj  = (TpSysObject)sr1.get("sysObj");
					//活动主题同步
					if(("bfa".equals(obj) || "bef".equals(obj)) && data.get("name")==null){
						data.put("name", data.get("subject")==null?"":data.get("subject").toString());
					}
				}		
			}
			sr = bo.queryByPrefix(obj, profileId);
			if (sr.isSuccess()) {
				// After the type is chosen the page posts to the edit URL of the same id; sysObj
				// is then replaced by the object from the prefix query.
				saveURL = "/query.action?m=edit&id="+ id;
				recordTypeList = (List<Map>) sr.get("recordList");
				sysObj = (TpSysObject) sr.get("sysobj");
				return "recordtypeselect";
			}

		} catch (Exception ex) {
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, ex.toString(), ex);
			ex.printStackTrace();
			return ("error");
		}

		return "error";
	}
	
	/**
	 * Returns the first page of a fixed table as JSON with Date values written as yyyy-MM-dd
	 * HH:mm:ss; the app list query only decides whether rows are fetched.
	 */
	public String test() {
		AppBo bo = new AppBo();
		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.queryAppList();
			if (sr.isSuccess()) {
				BaseService b = new BaseService();
				objlist = b.queryBySQL("select * from tp_c_datatable2", "select * from tp_c_datatable2", 1, pageSize);
				ListRange list = new ListRange();
				list.setList(objlist);
				list.setTotalSize(totalCount);
				JsonConfig config = new JsonConfig();
				config.registerJsonValueProcessor( Date.class, new DateJsonValueProcessor("yyyy-MM-dd HH:mm:ss") );
				ajax = JSONObject.fromObject(list,config).toString();
			}

			return "ajax_rtn";
		} catch (Exception e) {
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			// Any failure is logged and rethrown as an unchecked exception, so no result name is
			// returned.
			throw new RuntimeException();
		}
	}

	/*
	 * 搜索入口
	 */
	public String search() {
		return list();
	}

	/**
	 * 列表入口
	 * 
	 * @return String
	 */
	public String list() {
		// The current URL is kept in rtnURL before anything else so pages opened from the list can
		// return to it.
		rtnURL = getCurPageURL();
		
		ServiceResult sr = new ServiceResult();
		QueryBo bo = new QueryBo();
		try {
			CommonService cs = new CommonService();
			String profileId = cs.getLoginUserProfileId();
			sr = bo.newqueryList(profileId, obj, viewId); 
			if (sr.isSuccess()) {
				viewList = (List<TpSysView>) sr.get("viewList");
				// Column heads reach the page as a JSON array string for the grid script.
				headLabel = JSONArray.fromObject((List<Map>) sr.get("headLabel")).toString();
				objServices = (String)sr.get("objServices");
				String label = (String)sr.get("label");
				// canModify is cast without a null check, so a successful result must contain it;
				// the three flags below keep their default false when absent.
				canModify = (Boolean) sr.get("canModify");
				listBtn = (List<Map>) sr.get("listBtn");
				if(sr.get("manageSetup") != null )manageSetup = (Boolean)sr.get("manageSetup");
				if(sr.get("printview") != null )printview = (Boolean)sr.get("printview");
				if(sr.get("exportview") != null )exportview = (Boolean)sr.get("exportview");
				// viewId is replaced by the view the service used, so a request without a view id
				// ends up with the resolved one, and the last URL saved in the session points at
				// it.
				viewId = (String)sr.get("viewId");
				SystemInfo sysInfo = (SystemInfo)WebUtils.getSession().get("SYSTEMINFO");
				sysInfo.setLastURL("query.action?obj=" + obj + "&m=list&viewId=" + viewId);
				sysInfo.setLabel(label);
				return "list";
			}
			addActionMessage(sr.getRtnInfo());
		} catch (Exception e) {
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			e.printStackTrace();
			addActionMessage(LocalUtils.getMessage("message.error.user."
					+ "service.common"));
		}

		return "error";
	}
	/**
	 * 最近记录列表入口
	 * 
	 * @return String
	 */
		public String listRecently() {
		// Loads the recent records of obj with its views and related reports, then the search
		// layout; the 009 object also gets price-book views and returns product_main before the
		// search layout is read.
		rtnURL = getCurPageURL();
		ServiceResult sr = new ServiceResult();
		QueryBo bo = new QueryBo();
		try {
			
			 RecentItemsService itemService = new RecentItemsService();
			 sr =  bo.queryRecently(obj);
			if (sr.isSuccess()) {
				// rtnxgxReportList also sets xgxlist itself; this assignment stores the same list.
				xgxlist = rtnxgxReportList();
				viewList = (List<TpSysView>) sr.get("viewList");
				viewId = (String)sr.get("viewId");
				String label = (String)sr.get("label");
				tablabel=(String)sr.get("label");
				// canModify is set true here without asking the service, unlike list.
				canModify=true;
				if(sr.get("manageSetup") != null )manageSetup = (Boolean)sr.get("manageSetup");
				recentviewlist=(List<Map>)sr.get("list");
				SystemInfo sysInfo = (SystemInfo)WebUtils.getSession().get("SYSTEMINFO");
				sysInfo.setLastURL("query.action?obj=" + obj);
				sysInfo.setLabel(label);
				if("009".equals(obj)){
					pricebookViewList = (List<TpSysView>)sr.get("pricebookViewList");
					insPricebook = (String)sr.getString("insPricebook");
					updPricebook = (String)sr.getString("updPricebook");
				}
			}else{
				addActionMessage(sr.getRtnInfo());
			}
			// The hidden head and value strings are built from selvalue even after queryRecently
			// failed, so the page still receives them.
			Map map = itemService.getHeadAndValue(WebUtils.getLoginUserInfo(),obj,selvalue);
			hiddenTabFieldValues = (String)map.get("head");
			hiddenRecentValues = (String)map.get("value");
			if("009".equals(obj)){
				return "product_main";
			}
			sr = itemService.querySearchLayoutInfo(obj, WebUtils.getLoginUserInfo());
			if(sr.isSuccess()){
				headLabel = JSONArray.fromObject(sr.get("fieldList")).toString();
				objServices = JSONObject.fromObject(sr.get("objServices")).toString();
			}
			return "recently";
		} catch (Exception e) {
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			e.printStackTrace();
			addActionMessage(LocalUtils.getMessage("message.error.user."
					+ "service.common"));
		}

		return "error";
	}
	//处理相关列表数据
	public List<Map> rtnxgxReportList() {
			// Builds the related reports for obj in three steps, each in its own try block so a
			// failing query leaves its list unset and later steps still run: report objects the
			// profile may use, report folders visible to the user, then the reports tied to obj.
			QueryBo bo = new QueryBo();
			try {
				bo.queryRecently(obj);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			NewReportBo nrb = new NewReportBo();
			//报表对象列表
			List profileobjectlist = null;
			//登陆人的profileid
			String profileId =  WebUtils.getLoginUserInfo().getProfileId();
			//登陆人的id
			String owner =  WebUtils.getLoginUserInfo().getUserId();
			//登陆人的roleid
			String roleid =  WebUtils.getLoginUserInfo().getRoleId();
			ServiceResult sr2 = null;			
			try {
				sr2 = nrb.queryReportObjectList(profileId);
				if (sr2.isSuccess()) {
					profileobjectlist = (List<Map>) sr2
							.get("objList");					
				}
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog(ui, e.toString(), e);
				addActionMessage("操作失败,请联系系统管理员!");
			}
			
			try {
				sr2 = nrb.queryReportFolderList("", owner, roleid, profileId);
				if (sr2.isSuccess()) {
					folderlist = (List<Map>) sr2
							.get("folderList");
				}
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog(ui, e.toString(), e);
				addActionMessage("操作失败,请联系系统管理员!");
			}
			try {
				
				 sr2 = nrb.queryxgxReportList("", "","",obj);
				List<Map> newxgxlist=new ArrayList<Map>();
				xgxlist=new ArrayList<Map>();
				if (sr2.isSuccess()) {
					List<Map> oldxgxlist = (List<Map>) sr2
							.get("xgxList");
	
					
					// A profile equal to the fixed id keeps every report; any other profile keeps
					// only reports whose mainobjectid equals the id of an entry in
					// profileobjectlist, and with no such entries the filtered list stays empty.
					if(!"aaa000001".equals(profileId)){
					
						if(profileobjectlist !=null && profileobjectlist.size()>0){
							for(int i=0;i<profileobjectlist.size();i++){
									if(oldxgxlist !=null && oldxgxlist.size()>0){
										
										for(int j=0;j<oldxgxlist.size();j++){
										
											// A report is added once per matching profile object,
											// so duplicate ids in profileobjectlist add it more
											// than once.
											if(((Map) profileobjectlist.get(i)).get("id").equals(oldxgxlist.get(j).get("mainobjectid"))){
												newxgxlist.add(oldxgxlist.get(j));
											}
										}	
									}
							}
						}
					}else{
						if(oldxgxlist !=null && oldxgxlist.size()>0){
							for(int j=0;j<oldxgxlist.size();j++){
							
									newxgxlist.add(oldxgxlist.get(j));
								
							}
						}
						
					}
					// Only the first ten filtered reports are examined, and each is kept only when
					// its reportfolderid matches a visible folder; with fifteen filtered reports
					// of which one among the first ten lies in an unlisted folder, nine are
					// returned. A null or empty folderlist leaves the result empty.
					if(newxgxlist !=null && newxgxlist.size()>0)
					{
										//只取前10条并且查看文件夹，只显示当前人包含权限的
										for(int j=0;j<newxgxlist.size() && j < 10;j++){
											 if(folderlist !=null && folderlist.size()>0){
												for(int u=0;u<folderlist.size();u++){
													
													
													    if(newxgxlist.get(j).get("reportfolderid") != null && newxgxlist.get(j).get("reportfolderid").equals(folderlist.get(u).get("id"))){
													    	xgxlist.add(newxgxlist.get(j));
													    }
												}
											 }
										}
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
				UserInfo ui = WebUtils.getLoginUserInfo();
				CCLog.wSystemErrorLog(ui, e.toString(), e);
				addActionMessage("操作失败,请联系系统管理员!");
			}
		// Returns the xgxlist field; if the report query threw before the list was reset, this is
		// the earlier value.
		return xgxlist;
	}
	/**
	 * 得到最新对象list列表的JSON数据
	 * 
	 * @return
	 */
	public String listAjax() {
		ServiceResult sr = new ServiceResult();
		QueryBo bo = new QueryBo();
		try {
			CommonService cs = new CommonService();
			String profileId = cs.getLoginUserProfileId();
			// Runs the grid query for the current page, page size, sort column, direction and
			// search keyword.
			sr = bo.listAjax(profileId, obj, viewId, page, pageSize, sort, dir, searchKeyWord);//数据拼接
			// When the service reports failure, ajax is left as it was.
			if (sr.isSuccess()) {
				listObj =  (List<Map>) sr.get("listObj");
				// totalCount is cast to Integer, so a successful result must carry it.
				totalCount = (Integer) sr.get("totalCount");
				ListRange list = new ListRange();
				list.setList(listObj);
				list.setTotalSize(totalCount);
				SystemInfo sysInfo = (SystemInfo)WebUtils.getSession().get("SYSTEMINFO");
				// The page size is kept in the session SystemInfo for later list requests.
				sysInfo.setPageSize(pageSize);
				JsonConfig config = new JsonConfig();
				// Timestamp values are written as yyyy-MM-dd HH:mm:ss in the JSON.
				config.registerJsonValueProcessor( Timestamp.class, new DateJsonValueProcessor("yyyy-MM-dd HH:mm:ss") );
				ajax = JSONObject.fromObject(list,config).toString();
			}
		} catch (Exception e) {
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			e.printStackTrace();
			//把错误信息抛到出页面
			String message = e.getCause() != null ? e.getCause().getMessage() : e.getMessage();
			if(message==null || "".equals(message)){message = "查询出错了";};
			ajax = "{"
					+"\"head\":\"\","
					+"\"list\":[],"
					+"\"message\":\""+message+"\","
					+"\"success\":false,"
					+"\"totalSize\":-1"
				+"}";
		}

		return "ajax_rtn";

	}

	/*** 查看详细页面 */
	public String detail(String recordId) {
		try {
			// The incoming rtnURL is encoded into returntaskurl before rtnURL is replaced by this
			// page's URL, so task and event pages can still return to where the user came from.
			returntaskurl = encodeChinese(rtnURL);
			rtnURL = getCurPageURL();
			// The recordId parameter shadows the field and is used only when the id field is
			// empty; print passes its id this way.
			if(id==null || "".equals(id))
			   id= recordId;
			QueryDetailService qds = new QueryDetailService(WebUtils
					.getLoginUserInfo());
			ServiceResult sr=qds.queryDetail(id);
			if (sr.isSuccess()) {
				tablabel=(String)sr.get("label");
				customPageList=(List<Map>) sr.get("customPageList");
				sectionList=(List<Map>) sr.get("sectionList");
				List<TpSysLayoutSection> layoutSection=(List<TpSysLayoutSection>) sr.get("sectionList");
				 // layoutid comes from the first section, so the result must hold at least one
				 // section.
				 layoutid=layoutSection.get(0).getLayoutId().toString();
				 isoppPdt = (String)sr.get("isoppPdt");
				 owid=(String)sr.get("ownerid");
				 dataGrid = (DataGrid) sr.get("dataGrid");
				 List<RelatedObject> relatedList=null;
				 relatedList=dataGrid.getRelatedList();
				data = (Map) sr.get("data");
				sysObj = (TpSysObject) sr.get("sysObj");
				objid=sysObj.getId();
				stdPricebookItems =  (List<Map>)sr.get("stdPricebookItems");
				otherPricebookItems =  (List<Map>)sr.get("otherPricebookItems");
				if(sr.get("canChangeOwner") != null)
					canChangeOwner = (Boolean)sr.get("canChangeOwner");
				QueryBo bo2=new QueryBo();
				// 页面加载相关列表数量
				relatedListjson="[";
				int relatedCount=0;
				isrelatedList=(String)sr.get("isrelatedList");
				// Counting happens only when the service sets isrelatedList to "true"; otherwise
				// the string stays [].
				if(relatedList!=null &&relatedList.size()>0 && isrelatedList.equals("true")){
					for(int i=0;i<relatedList.size();i++){
						//不显示历史审批记录和活动历史
						if("approvalHistory".equals(relatedList.get(i).getRelatedlistType())||"track".equals(relatedList.get(i).getRelatedlistType())){
							continue;
						}else{
							// Each list is queried with a page size of 10 just to read its id,
							// label and total count.
							ServiceResult sr3=bo2.queryRelatedlist(dataGrid.getLayoutId(), data.get("id")+"", relatedList.get(i).getId(), "10");
							RelatedObject relatedObj = (RelatedObject) sr3.get("relatedObject");
							relatedCount++;
							String relateid=relatedObj.getId();
							String lablename=relatedObj.getObjLabel();
							int totalCount = relatedObj.getTotalCount();
							if(relatedCount==1){
								relatedListjson+="{";	
								relatedListjson+="\"relateid\":\""+relateid+"\",";	
								relatedListjson+="\"lablename\":\""+lablename+"\",";	
								relatedListjson+="\"totalCount\":\""+totalCount+"\"";	
								relatedListjson+="}";
							}else{
								relatedListjson+=",{";	
								relatedListjson+="\"relateid\":\""+relateid+"\",";	
								relatedListjson+="\"lablename\":\""+lablename+"\",";	
								relatedListjson+="\"totalCount\":\""+totalCount+"\"";	
								relatedListjson+="}";			
							}
						}
					}
				}
				relatedListjson+="]";
				
				// Task and event records (prefix bfa or bef) carry who, related-to and owner
				// values for their detail page.
				if("bfa".equals(id.substring(0,3))||"bef".equals(id.substring(0,3))){
					//判断是否从主页面发起的标识
					ismainpage = getIsmainpage();
					whoid=(String)sr.getString("whoid");
					whoname=(String)sr.getString("whoname");
					whoobj=(String)sr.getString("whoobj");
					relateid=(String)sr.getString("relateid");
					relatename=(String)sr.getString("relatename");
					relateobj=(String)sr.getString("relateobj");
					belongtoid=(String)sr.getString("belongtoid");
					belongtoname=(String)sr.getString("belongtoname");
				}
				//判断是否显示内联编辑
				String isenable=(String)sr.get("isenableinlineediting");
				
				// Inline editing is on only when the layout enables it and the record is neither
				// task nor event; it then needs pick-list probabilities, field relations from an
				// edit-mode query, and field dependencies for the record's own record type.
				if("1".equals(isenable) && !"bfa".equals(id.substring(0,3)) && !"bef".equals(id.substring(0,3))){
					/*query_detail.jsp内联页面预测类型左侧选择框,改变预测对应选择值变化*/
					List<Map> knxlist=(List<Map>)sr.get("knxlist");
					if(knxlist !=null){
						JSONArray jsonList = new JSONArray();
						for(int i=0;i<knxlist.size();i++){
							JSONObject jsonObj = new JSONObject();
							jsonObj.put("codevalue", knxlist.get(i).get("codevalue"));
							jsonObj.put("probability", knxlist.get(i).get("probability"));
							jsonList.add(jsonObj);
						}
						jsonmsg=jsonList.toString();
					}
					isenableinline="1";
					//字段联动
					QueryService querySerivce = new QueryService();
					ValueSet vs = new ValueSet();
					vs.put("id", id);
					vs.put("action", "edit");
					if (selectedRecordType != null) {
						vs.put("recordtype", selectedRecordType);
					}
					ServiceResult sr2 = querySerivce.queryObj(vs);//查询数据
					if (sr2.isSuccess()) {
						fieldReltaion = (String)sr2.get("fieldReltaion");
					}
					
					FieldDependencyService fds = new FieldDependencyService();
					ServiceResult sr1 = fds.queryDependFieldsByObj(sysObj.getId(), (String)data.get("recordtype"));
					System.out.println(sysObj.getId());
					if (sr1.isSuccess()) {
						controlContainer = (String) sr1.get("controlContainer");
						dependContainer = (String) sr1.get("dependContainer");
					}
				}else{
					isenableinline="0";
				}
				ApprovalProcessBo approvalbo = new ApprovalProcessBo();
				// sr now holds the approval history result, so the price-book values for 009
				// records are read from that result.
				sr = approvalbo.displayHistory(id);
				historylist = (List<ApprovalHistoryToken>) sr
				.get("hislist");
				historylistlength=historylist.size()+"";
				// The prefix picks the view: 009 goes to the product detail page, 01s to the
				// price-book detail page with rtnURL pointing at the price-book action, and any
				// other prefix to the generic detail page.
				if(id.startsWith("009")){
					insPricebook = sr.getString("insPricebook");
					updPricebook = sr.getString("updPricebook");
					return "productdetail";
				}else if(id.startsWith("01s")){
					rtnURL="/pricebook.action?m=query&id="+id;
					return "pricebookdetail";
				}else{
					return "detail";
				}
			} else {
				addActionMessage(sr.getRtnInfo());
			}
		} catch (Exception e) {
			// Errors are logged and shown as a message, and the method falls through to the error
			// result.
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			addActionMessage(LocalUtils.getMessage("message.error.user."
					+ "service.common")); 
		}

		return "error";
	}
	


	/*** 查看精简页面--用于懒加载 */
	public String queryMiniPage(){
		// Lighter detail for lazy loading: queryDetail gets true as third argument, and there are
		// no related-list counts, approval history or edit-mode query; every prefix returns mini.
		try {
			QueryDetailService qds = new QueryDetailService(WebUtils
					.getLoginUserInfo());
			ServiceResult sr=qds.queryDetail(id,null, true);
			if (sr.isSuccess()) {
				tablabel=(String)sr.get("label");
				customPageList=(List<Map>) sr.get("customPageList");
				// Here sectionList receives the result's fieldList, while layoutid still comes
				// from the first entry of its sectionList.
				sectionList=(List<Map>) sr.get("fieldList");
				List<TpSysLayoutSection> layoutSection=(List<TpSysLayoutSection>) sr.get("sectionList");
				 layoutid=layoutSection.get(0).getLayoutId().toString();
				 owid=(String)sr.get("ownerid");
				 dataGrid = (DataGrid) sr.get("dataGrid");
				 List<RelatedObject> relatedList=null;
				 relatedList=dataGrid.getRelatedList();
				data = (Map) sr.get("data");
				sysObj = (TpSysObject) sr.get("sysObj");
				objid=sysObj.getId();
				stdPricebookItems =  (List<Map>)sr.get("stdPricebookItems");
				otherPricebookItems =  (List<Map>)sr.get("otherPricebookItems");
				if(sr.get("canChangeOwner") != null)
					canChangeOwner = (Boolean)sr.get("canChangeOwner");
				if("bfa".equals(id.substring(0,3))||"bef".equals(id.substring(0,3))){
					//判断是否从主页面发起的标识
					ismainpage = getIsmainpage();
					whoid=(String)sr.getString("whoid");
					whoname=(String)sr.getString("whoname");
					whoobj=(String)sr.getString("whoobj");
					relateid=(String)sr.getString("relateid");
					relatename=(String)sr.getString("relatename");
					relateobj=(String)sr.getString("relateobj");
					belongtoid=(String)sr.getString("belongtoid");
					belongtoname=(String)sr.getString("belongtoname");
				}
				//判断是否显示内联编辑
				String isenable=(String)sr.get("isenableinlineediting");
				if("1".equals(isenable) && !"bfa".equals(id.substring(0,3)) && !"bef".equals(id.substring(0,3))){
					/*query_detail.jsp内联页面预测类型左侧选择框,改变预测对应选择值变化*/
					List<Map> knxlist=(List<Map>)sr.get("knxlist");
					if(knxlist !=null){
						JSONArray jsonList = new JSONArray();
						for(int i=0;i<knxlist.size();i++){
							JSONObject jsonObj = new JSONObject();
							jsonObj.put("codevalue", knxlist.get(i).get("codevalue"));
							jsonObj.put("probability", knxlist.get(i).get("probability"));
							jsonList.add(jsonObj);
						}
						jsonmsg=jsonList.toString();
					}
					isenableinline="1";
					//字段联动
					QueryService querySerivce = new QueryService();
					ValueSet vs = new ValueSet();
					vs.put("id", id);
					vs.put("action", "edit");
					if (selectedRecordType != null) {
						vs.put("recordtype", selectedRecordType);
					}
					
					FieldDependencyService fds = new FieldDependencyService();
					ServiceResult sr1 = fds.queryDependFieldsByObj(sysObj.getId(), (String)data.get("recordtype"));
					System.out.println(sysObj.getId());
					if (sr1.isSuccess()) {
						controlContainer = (String) sr1.get("controlContainer");
						dependContainer = (String) sr1.get("dependContainer");
					}
				}else{
					isenableinline="0";
				}
				
				if(id.startsWith("009")){
					insPricebook = sr.getString("insPricebook");
					updPricebook = sr.getString("updPricebook");
					return "mini";
				}else if(id.startsWith("01s")){
					// For 01s records rtnURL is still pointed at the price-book action even though
					// the result is the same mini page.
					rtnURL="/pricebook.action?m=query&id="+id;
					return "mini";
				}else{
					return "mini";
				}
			} else {
				addActionMessage(sr.getRtnInfo());
			}
		} catch (Exception e) {
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			addActionMessage(LocalUtils.getMessage("message.error.user."
					+ "service.common")); 
		}

		// A failed service result and an exception both end in minierror instead of error.
		return "minierror";
	}
	
	private String[] getDateByTask(String date) {
		// Splits a yyyy-MM-dd HH:mm:ss value into its date and the minutes since that day's
		// midnight; a time part of 09:30:00 gives the date and "570". Values shorter than 19
		// characters or failing to parse give null, which callers check.
		try {
			if (date == null || date.length() < 19)
				return null;
			String nyr = date.substring(0, 10);
			String hms = date.substring(11, 19);
			DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date1 = fmt.parse(date.substring(0, 19));
			Date date2 = fmt.parse(nyr+" "+"00:00:00");
			long fenzhong = (date1.getTime() - date2.getTime()) / 1000 / 60; // 两个时间的距离转成分钟
			String [] datearray = new String[2];
			datearray[0] = nyr;
			datearray[1] = fenzhong+"";
			return datearray;
			} catch (ParseException e) {
				e.printStackTrace();
				return null;
				}
		}
	
	
	private String getTaskDateByFenzhong(String date, String fenzhong) {
		// Inverse of getDateByTask for task reminders: midnight of the first ten characters plus
		// fenzhong minutes, so 570 gives that day at 09:30:00 and values of 1440 or more roll into
		// later days. Missing input gives an empty string.
		try {
			if (date == null || date.length() < 10 || fenzhong == null
					|| "".equals(fenzhong)) {
				return "";
			}
			// A non-numeric fenzhong throws NumberFormatException, which is not caught here and
			// reaches the caller's handler.
			int num = Integer.parseInt(fenzhong);
			DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date1 = fmt.parse(date.substring(0, 10) + " " + "00:00:00");
			Date date2 = new Date(date1.getTime() + 60000 * num);
			String date3 = fmt.format(date2);
			return date3;
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}
	
	private String getEventDateByFenzhong(String date, String fenzhong) {
		// Event reminder: fenzhong minutes subtracted from the full start timestamp, so a start at
		// 10:00:00 with 15 gives 09:45:00 the same day. Missing input or a start shorter than 19
		// characters gives an empty string.
		try {
			if (date == null || date.length() < 19 || fenzhong == null
					|| "".equals(fenzhong)) {
				return "";
			}
			int num = Integer.parseInt(fenzhong);
			DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date1 = fmt.parse(date.substring(0, 19));
			Date date2 = new Date(date1.getTime() - 60000 * num);
			String date3 = fmt.format(date2);
			return date3;
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}
	
	
	private String getDateByEvent(String date,String starttime) {
		// Inverse of getEventDateByFenzhong for the edit page: minutes from the reminder to the
		// start, so a reminder at 09:45:00 and a start at 10:00:00 give "15", and a reminder after
		// the start gives a negative count. Short or unparsable input gives null.
		try{
			if (date == null || date.length() < 19 || starttime == null || starttime.length() < 19)
				return null;
			DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date1 = fmt.parse(date.substring(0,19));
			Date date2 = fmt.parse(starttime.substring(0,19));
			long fenzhong = (date2.getTime() - date1.getTime()) / 1000 / 60; 
			return fenzhong+"";
		}catch (ParseException e) {
				e.printStackTrace();
				return null;
			}
	}
		
	
	/**
	 * 创建页面
	 * 
	 * @return
	 */
	public String newPage() {
		/** 判断是否从主页面点击首页后出现的新增弹出框点击按钮过来 */
		
		returntaskurl = rtnURL;
		recordId =  getRecordId();
		belongtoid = getBelongtoid();
		starttime = getStarttime();
		//该对象是否是由活动发起的
		if("shitu".equals(ismainpage) && "bef".equals(obj)){
			//点击详情 新增返回详情页面
			rtnURL = getRtnURL();
			try {
				if(rtnURL!=null && !rtnURL.equals("")){
					rtnURL = new String(rtnURL.getBytes("ISO-8859-1"), "UTF-8");
					rtnURL=URLEncoder.encode(rtnURL, "utf-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}			
		}else{
			// Otherwise geturl is this page's URL without rtnURL and selectedRecordType, plus the
			// current rtnURL; saveandnew redirects to it to open a fresh form.
			encodingRtnURL();//rtnURL 转义问题解决		
			geturl = getCurPageURL1()+"&rtnURL="+ rtnURL;
		}

		ServiceResult sr = new ServiceResult();
		ServiceResult sr1 = new ServiceResult();
		ValueSet vs = new ValueSet();
		QueryService querySerivce = new QueryService();

		try {
			CommonService cs = new CommonService();
			String profileId = cs.getLoginUserProfileId();

			// With no record type chosen, more than one available type sends the user to the
			// selection page, which posts back to this same URL; exactly one is used directly;
			// none leaves the type null.
			if (selectedRecordType == null) {
				RecordtypeMangeBo bo = new RecordtypeMangeBo();
				sr = bo.queryByPrefix(obj, profileId);

				if (sr.isSuccess()) {
					tablabel = (String) sr.get("label");
					recordTypeList = (List<Map>) sr.get("recordList");
					sysObj = (TpSysObject) sr.get("sysobj");
					if (recordTypeList.size() > 1) {
						saveURL = getCurPageURL();
						return "recordtypeselect";
					} else if (recordTypeList.size() == 1) {
						selectedRecordType = (String) recordTypeList.get(0).get(
								"Id");
					}
				}
			}

			vs.put("profileId", profileId);
			vs.put("obj", obj);
			// Missing recordId and belongtoid are sent as empty strings.
			if (recordId == null) {
				vs.put("recordId", "");
			} else {
				vs.put("recordId", recordId);
			}
			if (belongtoid == null) {
				vs.put("belongtoid", "");
			} else {
				vs.put("belongtoid", belongtoid);
			}
			vs.put("recordtype", selectedRecordType);
			sr = querySerivce.predAddObj(vs);
			MasterDetailAddBo mbo = new MasterDetailAddBo();
			// The related-list data is read before the predAddObj result is checked, and its
			// div_table, trdemo and jsonlist entries are converted with toString, so all three
			// must be present.
			ServiceResult sr2=mbo.preAddRelatedList(obj,profileId);
			
			//相关列表动态生成
			div_table=sr2.get("div_table").toString();
			trdemo_json=sr2.get("trdemo").toString();
			jsonlist=sr2.get("jsonlist").toString();
			
			if (!sr.isSuccess()) {
				return "error";
			}
			List<Map> knxlist = (List<Map>) sr.get("knxlist");
			if(knxlist != null){
				JSONArray jsonList = new JSONArray();
				for(int i=0;i<knxlist.size();i++){
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("codevalue", knxlist.get(i).get("codevalue"));
					jsonObj.put("probability", knxlist.get(i).get("probability"));
					// A missing forecast type defaults to Pipeline and a missing status to an
					// empty string.
					jsonObj.put("forecasttype",knxlist.get(i).get("forecasttype")==null?"Pipeline":knxlist.get(i).get("forecasttype"));
					jsonObj.put("status",knxlist.get(i).get("status")==null?"":knxlist.get(i).get("status"));
					jsonList.add(jsonObj);
				}
				jsonmsg = jsonList.toString();
			}
			
			tablabel = (String) sr.get("label");
			dataGrid = (DataGrid) sr.get("dataGrid");
			
			// Request parameters, converted from schemetable ids to API names, are merged over the
			// layout defaults, so a value passed in the URL prefills the form; with no default
			// data the converted parameters become the data.
			data = dataGrid.getData();
			if(data != null){
				data.putAll(querySerivce.convertSchemetableIdToApi(ParamsUtil.convertRequestParams(getRequest())));
			}else{
				data=querySerivce.convertSchemetableIdToApi(ParamsUtil.convertRequestParams(getRequest()));
			}
			dataGrid.setData(data);
			fieldReltaion = (String) sr.get("fieldReltaion");
			fieldList= (String) sr.get("fieldList");
			sysObj = (TpSysObject) sr.get("sysObj");
			//字段联动控制
			FieldDependencyService fds = new FieldDependencyService();
			sr1 = fds.queryDependFieldsByObj(sysObj.getId(), selectedRecordType);
			if (sr1.isSuccess()) {
				controlContainer = (String) sr1.get("controlContainer");
				dependContainer = (String) sr1.get("dependContainer");
			}
			
			//对事件及任务的新建时赋值
			if("bfa".equals(obj) || "bef".equals(obj)){
				// Task and event forms get their who and related-to choices, the logged-in user as
				// owner when none was passed, and a one-hour slot from getTime, so a starttime at
				// 09:30:00 becomes 10:00:00 to 11:00:00.
				QueryWhoobjAndRelateobj query = new QueryWhoobjAndRelateobj();
				whoobjList = query.queryWhoobj();
				relateobjList= query.queryRelateobj();
				if(belongtoid == null || "".equals(belongtoid)){
					//给所属于字段默认赋值
					belongtoid = WebUtils.getLoginUserInfo().getUserId();
					belongtoname = WebUtils.getLoginUserInfo().getRealName();
				}else{
					belongtoname = (String) sr.getString("belongtoname");
				}
				String[] time = getTime(starttime);
				if(time != null && time.length>=2){
					starttime = time[0];
					endtime = time[1];
					expiredate = time[2];
				}
				//recordId 不为空属于相关列表和详情页面直接跳转
				if(recordId != null && !"".equals(recordId)){
					// A recordId with prefix 003 or 004 fills the who fields; any other prefix
					// fills the related-to fields, both using relatename from the service.
					if("003".equals(recordId.substring(0,3)) || "004".equals(recordId.substring(0,3))){
						//表示人
						whoobj = recordId.substring(0,3);
						whoid = recordId;
						whoname = (String)sr.getString("relatename");
					}else{
						relateobj = recordId.substring(0,3);
						//相关人
						relateid = recordId;
						relatename = (String)sr.getString("relatename");
					}
				}
				//任务提醒时间
				if("bfa".equals(obj)){
					// Tasks show their reminder as a date and minutes since midnight of the slot
					// start.
					String[] datearray = getDateByTask(starttime);
					if(datearray != null && datearray.length >= 2){
						nyr = datearray[0];
						fenzhong = datearray[1];
					}
				}
				ismainpage = getIsmainpage();
				// New tasks and events start with the reminder on and not completed.
				isremind = "true";
				iswancheng = "false";
			}
			return "newpage";
		} catch (Exception e) {
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			handlerException(e); // 进行统一处理方法，最后会调用addActionMessage返回错误信息
			return "error";
		}

	}

	/**
	 * 根据当前时间算出结束时间
	 */
	public String[] getTime(String time) {
		// Rounds a time up to the next full hour and returns start, start plus one hour, and the
		// date. Empty input uses the current time; input of 2 to 10 characters, such as a date
		// alone, gets the current clock time appended; slashes become dashes.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if(time == null || "".equals(time)){
			Date todaydate = new Date();
			time = dateFormat.format(todaydate);
		}
		if(1 < time.length() && time.length() < 11){
			Date todaydate = new Date();
			String time2 = dateFormat.format(todaydate);
			String hms = time2.substring(11, 19);
			time = time + " "+ hms;
		}
		time = time.replace("/", "-");
		String fenmiao = time.substring(14, 19);
		String date = time.substring(0, 10);
		
		String HH = time.substring(11, 12);
		String temp = "";
		String temp2 = "";
		// When the hour's first digit is 0, only the second digit is parsed and the result is
		// padded with a zero again. A time of 09:30:00 gives 10:00:00 and 11:00:00, while 09:00:00
		// exactly stays 09:00:00 with an end of 10:00:00.
		if("0".equals(HH)){
			HH = time.substring(12, 13);
			int hh = Integer.parseInt(HH);
			if("00:00".equals(fenmiao)){
				hh = hh+0;		
			}else{
				hh = hh+1;		
			}
			if(hh<10){
				temp = "0"+hh;
			}else{
				temp = hh+"";
			}
			hh = hh+1;	
			if(hh<10){
				temp2 = "0"+hh;
			}else{
				temp2 = hh+"";
			}
		}else{
			HH = time.substring(11, 13);
			int hh = Integer.parseInt(HH);
			if("00:00".equals(fenmiao)){
				hh = hh+0;		
			}else{
				hh = hh+1;		
			}
			temp = hh+"";		
			hh = hh+1;		
			temp2 = hh+"";
		}
		String starttime = date+" "+temp+":00:00";
		String endtime = date+" "+temp2+":00:00";
		// SimpleDateFormat is lenient by default, so the parse and format round trip rolls an hour
		// of 24 or 25 over: 23:30:00 yields 00:00:00 and 01:00:00 of the next day while the third
		// element keeps the original date. A parse failure returns null.
		try {
			Date date1 = dateFormat.parse(starttime);
			Date date2 = dateFormat.parse(endtime);
			starttime = dateFormat.format(date1);
			endtime = dateFormat.format(date2);
			String[] timearr = {starttime,endtime,date};
			return timearr;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获得建立数据是对象的URL，用于返回点击“返回按钮”时是可以跳转到正确的画面
	 * 
	 * @return String
	 */
	public String getCurPageURL1() {
		// Rebuilds the request as servlet path plus every parameter except rtnURL and
		// selectedRecordType, with values as read and not encoded, and stores it in
		// currentPageURL. Parameters m=newpage and obj=bfa on /query.action give
		// /query.action?m=newpage&obj=bfa.
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpServletResponse response = ServletActionContext.getResponse();
		this.currentPageURL = request.getServletPath() + "?";
		Enumeration enume = request.getParameterNames();
		try {
			while (enume.hasMoreElements()) {
				String paramName = (String) enume.nextElement();
				if(paramName.equals("rtnURL") || paramName.equals("selectedRecordType")){
					continue;
				}
				// Only the first value of a repeated parameter is kept.
				String paraVal = request.getParameter(paramName);
				boolean t=paraVal.equals(new String(paraVal.getBytes("ISO-8859-1"), "ISO-8859-1"));
				this.currentPageURL += paramName + "=" + paraVal + "&";
			}
			// The last character is cut off, removing the trailing & or, with no parameters at
			// all, the ?.
			this.currentPageURL = this.currentPageURL.substring(0,
					this.currentPageURL.length() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this.currentPageURL;
	}
	
	/**
	 * 修改记录的页面
	 * 
	 * @return String
	 */
	public String modifyPage() {
		encodingRtnURL();	
		ServiceResult sr = new ServiceResult();
		ServiceResult sr1 = new ServiceResult();
		QueryService querySerivce = new QueryService();
		ValueSet vs = new ValueSet();
		// The form page receives issaveerror as true on the edit path too, as after a failed save.
		issaveerror = "true";
		try {
			vs.put("id", id);
			vs.put("action", "edit");
			if (selectedRecordType != null) {
				vs.put("recordtype", selectedRecordType);
			}
			sr = querySerivce.queryObj(vs);//查询数据
			if (sr.isSuccess()) {
				/** 编辑的时候赋值 */
				if("bfa".equals(id.substring(0,3)) || "bef".equals(id.substring(0,3))){
					// Tasks and events also load who, related-to, owner and reminder values; the
					// completion flag comes from the request and defaults to an empty string.
					whoid = (String)sr.getString("whoid");
					whoname = (String)sr.getString("whoname");
					whoobj = (String)sr.getString("whoobj");
					
					relateid = (String)sr.getString("relateid");
					relatename = (String)sr.getString("relatename");
					relateobj = (String)sr.getString("relateobj");
					ismainpage = getIsmainpage();
					belongtoname = (String)sr.getString("belongtoname");
					belongtoid = (String)sr.getString("belongtoid");
					remindertime = (String)sr.getString("remindertime");
					iswancheng = getIswancheng();
					if(iswancheng == null){iswancheng = "";}
					
					String begintime = (String)sr.getString("begintime");
					// A task reminder is split into date and minutes since midnight; an event
					// reminder becomes minutes before begintime.
					if("bfa".equals(id.substring(0,3))){
						String[] datearray = getDateByTask(remindertime);
						if(datearray != null && datearray.length >= 2){
							nyr = datearray[0];
							fenzhong = datearray[1];
						}
					}
					//事件提醒
					if("bef".equals(id.substring(0,3))){
						fenzhong = getDateByEvent(remindertime,begintime);
					}
				}
				List<Map> knxlist = (List<Map>) sr.get("knxlist");
				if(knxlist != null){
					JSONArray jsonList = new JSONArray();
					for(int i=0;i<knxlist.size();i++){
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("codevalue", knxlist.get(i).get("codevalue"));
						jsonObj.put("probability", knxlist.get(i).get("probability"));
						jsonObj.put("forecasttype",knxlist.get(i).get("forecasttype")==null?"Pipeline":knxlist.get(i).get("forecasttype"));
						jsonObj.put("status",knxlist.get(i).get("status")==null?"":knxlist.get(i).get("status"));
						jsonList.add(jsonObj);
					}
					jsonmsg = jsonList.toString();
				}
				tablabel = (String) sr.get("label");
				dataGrid = (DataGrid) sr.get("dataGrid");
				data = (Map) sr.get("data");
				// Request parameters mapped to API names override stored values, so a value passed
				// in the URL replaces that field in the form.
				data.putAll(querySerivce.convertSchemetableIdToApi(ParamsUtil.convertRequestParams(getRequest())));
				fieldReltaion = (String) sr.get("fieldReltaion");
				fieldList= (String) sr.get("fieldList");
				sysObj = (TpSysObject) sr.get("sysObj");
				// obj is reset from the loaded object's prefix, so the branches below and the form
				// use it rather than a request value.
				obj = sysObj.getPrefix();
				FieldDependencyService fds = new FieldDependencyService();
				sr1 = fds.queryDependFieldsByObj(sysObj.getId(), (String)data.get("recordtype"));
				if (sr1.isSuccess()) {
					controlContainer = (String) sr1.get("controlContainer");
					dependContainer = (String) sr1.get("dependContainer");
				}
				//对事件及任务的编辑时赋值
				if("bfa".equals(obj) || "bef".equals(obj)){
					QueryWhoobjAndRelateobj query = new QueryWhoobjAndRelateobj();
					whoobjList = query.queryWhoobj();
					relateobjList= query.queryRelateobj();
				}else{
					// Other objects are done here; only tasks and events go on to load the choice
					// lists and the return URL.
					return "newpage";
				}
				returntaskurl = getReturntaskurl();
				if(returntaskurl == null || "".equals(returntaskurl)){
					// With no returntaskurl, rtnURL is converted from ISO-8859-1 bytes to UTF-8,
					// passed through encodeChinese and then URL-decoded.
					returntaskurl = getRtnURL();
					returntaskurl = new String(returntaskurl.getBytes("ISO-8859-1"), "UTF-8");
					returntaskurl = encodeChinese(returntaskurl);//转义
					returntaskurl=URLDecoder.decode(returntaskurl,"utf-8");//解码
					return "newpage";
				}
				return "newpage";
			} else {
				addActionMessage(sr.getRtnInfo());
			}

		} catch (Exception e) {
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			e.printStackTrace();
			addActionMessage(LocalUtils.getMessage("message.error.user."
					+ "service.common"));
		}
		return "error";
	}

	/**
	 * 复制记录的功能
	 * 
	 * @return
	 */
	public String copy() {
		encodingRtnURL();//rtnURL 转义问题解决
		
		ServiceResult sr = new ServiceResult();
		ServiceResult sr1 = new ServiceResult();
		QueryService querySerivce = new QueryService();
		ValueSet vs = new ValueSet();

		try {

			// Without a record type, the copied record's own type is used when the profile may
			// still use it; otherwise the type marked isdefault "true", else the first in the
			// list. For a list [A, B marked default] and a record of type C, A is set first and
			// then replaced by B.
			if (selectedRecordType == null) {
				//若为空，查找记录的记录类型
				ServiceResult sr_0 = querySerivce.queryRecordTypeById(id);
				if (sr_0.isSuccess()) {
					selectedRecordType = (String) sr_0.get("recordtype");
				}
				RecordtypeMangeBo bo = new RecordtypeMangeBo();
				ServiceResult sr_ = bo.queryByPrefix(id.substring(0, 3),WebUtils.getLoginUserInfo().getProfileId());
				if (sr_.isSuccess()) {
					recordTypeList = (List<Map>) sr_.get("recordList");
					boolean haveSelectedRecordType = false;
					for (Map record : recordTypeList){
						if (((String)record.get("Id")).equals(selectedRecordType)){
							haveSelectedRecordType = true;
							break;
						}
					}
					//如果没有选中记录类型，取默认的记录类型，没有默认则取列表的第一个
					if (!haveSelectedRecordType){
						if (recordTypeList.size() > 0){
							selectedRecordType = (String) recordTypeList.get(0).get("Id");
						}
						for (Map record : recordTypeList){
							if ("true".equals(record.get("isdefault"))){
								selectedRecordType = (String) record.get("Id");
								break;
							}
						}
					}
				}
			}

			vs.put("id", id);
			vs.put("action", "copy");
			vs.put("recordtype", selectedRecordType);
			// The record is read in copy mode with the resolved record type.
			sr = querySerivce.queryObj(vs);
			if (sr.isSuccess()) {
				tablabel = (String) sr.get("label");
				dataGrid = (DataGrid) sr.get("dataGrid");
				// One key is removed from the copied grid data before the form is shown, so that
				// value is not carried into the copy.
				if(dataGrid.getData() != null)
				dataGrid.getData().remove("jineoaplpepxdt");
				data = (Map) sr.get("data");

				fieldReltaion = (String) sr.get("fieldReltaion");
				sysObj = (TpSysObject) sr.get("sysObj");
				FieldDependencyService fds = new FieldDependencyService();
				sr1 = fds.queryDependFieldsByObj(sysObj.getId(),selectedRecordType);
				if (sr1.isSuccess()) {
					controlContainer = (String) sr1.get("controlContainer");
					dependContainer = (String) sr1.get("dependContainer");
				}
				obj = id.substring(0, 3);

				if("bfa".equals(id.substring(0,3)) || "bef".equals(id.substring(0,3))){
					whoid = (String)sr.getString("whoid");
					whoname = (String)sr.getString("whoname");
					whoobj = (String)sr.getString("whoobj");
					
					relateid = (String)sr.getString("relateid");
					relatename = (String)sr.getString("relatename");
					relateobj = (String)sr.getString("relateobj");
					ismainpage = getIsmainpage();
					belongtoname = (String)sr.getString("belongtoname");
					belongtoid = (String)sr.getString("belongtoid");
				}
				// For tasks and events the who choices are fixed to two entries, 004 and 003 with
				// their labels, rather than queried as in newPage.
				if("bfa".equals(obj) || "bef".equals(obj)){
					//拷贝时任务事件所属于信息查询
					relateobjList = (List<Map>) sr.get("relateobjList");
					
					Map map = new HashMap();
					map.put("prefix", "004");
					map.put("label", "潜在客户");
					Map map2 = new HashMap();
					map2.put("prefix", "003");
					map2.put("label", "联系人");
					List list = new ArrayList();
					list.add(map);
					list.add(map2);
					whoobjList = list;
					
					returntaskurl = getReturntaskurl();
					if(returntaskurl == null || "".equals(returntaskurl)){
						returntaskurl = getRtnURL();
						returntaskurl = new String(returntaskurl.getBytes("ISO-8859-1"), "UTF-8");
						returntaskurl = encodeChinese(returntaskurl);
						returntaskurl=URLDecoder.decode(returntaskurl,"utf-8");
					}
				}
				
				// id is cleared so the form posts without an id and save takes the new-record
				// path.
				id = null;
				return "newpage";
			}
			addActionMessage(sr.getRtnInfo());
		} catch (Exception e) {
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			e.printStackTrace();
			addActionMessage(LocalUtils.getMessage("message.error.user.service.common"));
		}
		return "error";
	}

	/**
	 * 保存增加记录及相关内容
	 * 
	 * @return
	 */
	public String save() {
		ServiceResult sr = new ServiceResult();
		QueryService querySerivce = new QueryService();
		// 开始构建待插入对象的参数ValueSet
		ValueSet vs = new ValueSet();
		try {
			belongtoname = getBelongtoname();
			vs.put("obj", obj);
			vs.put("whoobj", whoobj);
			vs.put("relateobj", relateobj);
			vs.put("entity", entity);
			vs.put("request", ServletActionContext.getRequest());
			vs.put("lkValue", lkValue);
			vs.put("fieldReltaion", fieldReltaion);
			vs.put("selectedRecordType", selectedRecordType);
				List<Map> userlist = new ArrayList<Map>();
				ServiceResult tasksr = new ServiceResult();
			
			// For tasks and events belongtoid may name several owners: a value containing a colon
			// is resolved by checkusers, otherwise one active user is read by id with single
			// quotes doubled so the value stays one SQL string literal. Each owner found gets its
			// own addObj call below.
			if("bef".equals(obj) || "bfa".equals(obj)){
				ValueSet taskvs = new ValueSet();
				//对多个责任人进行赋值
				if(belongtoid !=null && !belongtoid.equals("")){
					String belongstasks =belongtoid;
					String querysuersql = "select role,email,name,id,language_locale_key as languageLocaleKey from tp_sys_user where isusing='1' ";
					if(belongstasks.indexOf(":")!=-1){
						taskvs.put("keyWords", belongstasks);
						tasksr=querySerivce.checkusers(taskvs);
						userlist=(List<Map>) tasksr.get("list");
					}else{
						userlist.addAll(querySerivce.queryBySQL(querysuersql + " and id ='"+belongstasks.replace("'", "''")+"'"));
					}
				}
				
				// The reminder is rebuilt from the form: date plus minutes for tasks, start time
				// minus minutes for events.
				if("bfa".equals(obj)){
					remindertime = getTaskDateByFenzhong(nyr,fenzhong);
					vs.put("remindertime", remindertime);
				}
				if("bef".equals(obj)){
					remindertime = getEventDateByFenzhong(starttime,fenzhong);
					vs.put("remindertime", remindertime);
				}
			}
			// jsonMasterlist is cut down to relatefieldid and jsonMaster pairs, or [] when empty.
			jsonMasterlist=getJsonString(jsonMasterlist);
			jsonlist = jsonlist;
			// A non-empty id means an existing record: the entity takes that id, obj comes from
			// its prefix, and owner calls pass is_add false.
			if (id != null && !id.equals("")) {
				entity.setId(id);
				vs.put("obj", id.substring(0, 3));
				vs.put("entity", entity);
				
				//在线编辑修改记录用到
				if(userlist !=null && userlist.size()>0){
					for(int i=0;i<userlist.size();i++){
						vs.put("belongtoid", userlist.get(i).get("id"));
						vs.put("is_add", "false");
						// With several owners addObj runs once per owner and sr keeps only the
						// last call's result.
						sr = querySerivce.addObj(vs);
					}
				}else{
					sr = querySerivce.addObj(vs);
				}
				
				if (sr.isSuccess()) {
					id = (String) sr.get("id");
					//任务和事件的保存结束并不是返回之前的url
					/***判断是否从主页面点击首页后出现的新增弹出框点击按钮过来*/
					if("bef".equals(id.substring(0, 3)) || "bfa".equals(id.substring(0, 3))){
						ismainpage = getIsmainpage();
						if(returntaskurl != null && !returntaskurl.equals("")){
							if(!"shitu".equals(ismainpage) && !"main".equals(ismainpage) && !"listpage".equals(ismainpage)){
								returntaskurl = new String(returntaskurl.getBytes("ISO-8859-1"), "UTF-8");
									try {
										returntaskurl=URLEncoder.encode(returntaskurl, "utf-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								rtnURL="/query.action?id="+ id + "&m=query&ismainpage="+ismainpage+"&rtnURL="+returntaskurl;
								return "redirectURL";
							}
							rtnURL = returntaskurl;
							if("main".equals(ismainpage)){
								rtnURL = "home_mainPage.action";
								return "redirectURL";
							}
						}
						return "redirectURL";
					}
				return "redirectURL";
				}
			}else {
				// New-record path: every owner call passes is_add true.
				if(userlist !=null && userlist.size()>0){
					for(int i=0;i<userlist.size();i++){
						vs.put("belongtoid", userlist.get(i).get("id"));
						vs.put("is_add", "true");
						sr = querySerivce.addObj(vs);
					}
				}else{		
					sr = querySerivce.addObj(vs);
				}
				if (sr.isSuccess()) {
					id = (String) sr.get("id");
					// New tasks and events return to rtnURL for shitu and listpage, to the home
					// page for main, and otherwise open the new record's detail page with the
					// encoded return URL.
					if("bef".equals(obj) || "bfa".equals(obj)){
						ismainpage = getIsmainpage();
						if("shitu".equals(ismainpage) || "main".equals(ismainpage) || "listpage".equals(ismainpage)){
							rtnURL=rtnURL;
							if("main".equals(ismainpage)){
								rtnURL = "home_mainPage.action";
							}
						}else{
							if(rtnURL != null && !rtnURL.equals("")){
								rtnURL = new String(rtnURL.getBytes("ISO-8859-1"), "UTF-8");
								rtnURL=URLEncoder.encode(rtnURL, "utf-8");
							}
							
							rtnURL = "/query.action?id="+ id+ "&m=query&ismainpage="+ismainpage+"&rtnURL="+rtnURL;
						}
					}else{
						// For other objects a return URL containing id= is kept, decoded as UTF-8;
						// any other return URL is replaced by the new record's detail page.
						String rtnURL2 = new String(rtnURL.getBytes("ISO-8859-1"), "UTF-8");
						if(rtnURL2.indexOf("id=")!= -1){
							if(rtnURL != null && !rtnURL.equals("")){
								rtnURL = rtnURL2;
							}
						}else{
							rtnURL = "/query.action?id="+ id + "&m=query";
						}
					}
					
					div_table="";
					boolean iserror=false;
					trdemo_json="";
					
					// Related-list rows posted with the form are saved against the new id: each
					// jsonMasterlist entry with rows is paired with the jsonlist entries of the
					// same relatefieldid, and batchsaverecord gets the reference value "<field
					// name>-<new id>". A sta other than "0" marks rows that were not saved.
					if(id!=null && !"".equals(id)){
						
						if(StringUtils.isNotNullAndEmpty(jsonMasterlist)){
							
						
							JSONArray jsonarray=JSONArray.fromObject(jsonMasterlist);
							for(int i=0;i<jsonarray.size();i++){
								JSONObject json=jsonarray.getJSONObject(i);
								
								String relatefieldid= json.getString("relatefieldid");
								String jsonMaster= json.getString("jsonMaster");
								if("[]".equals(jsonMaster)){
									continue;
								}
								JSONArray jsonlistarray=JSONArray.fromObject(jsonlist);
								for(int j=0;j<jsonlistarray.size();j++){
									JSONObject jsonmap=(JSONObject)jsonlistarray.getJSONObject(j);
									String field_id=jsonmap.getString("relatefieldid");
									if(!relatefieldid.equals(field_id)){
										continue;
									}
									MasterDetailAddBo mbo = new MasterDetailAddBo();
									String layout_id=jsonmap.getString("layout_id");
									String layoutname=jsonmap.getString("layoutname");
									String datafield_ref=jsonmap.getString("datafield_ref");
									String objid=jsonmap.getString("objid");
									ServiceResult sr2 =new ServiceResult();
									sr2=mbo.batchsaverecord(jsonMaster,objid,QueryUtils.parseFieldName(datafield_ref)+"-"+id,field_id,layout_id);
									if(sr2.isSuccess()){
										//保存失败时拼接错误页面的相关列表
										String sta=sr2.get("sta").toString();
										if(!"0".equals(sta)){
											iserror=true;
											// layoutname and relatefieldid are HTML-escaped; in
											// the onclick, relatefieldid is escaped first for a
											// single-quoted script string and then for the HTML
											// attribute, matching the two contexts it sits in.
											div_table+="<div class=\"cloudbox3\"><div class=\"box3title\"> <h2>"+escapeHtml(layoutname)+"</h2>";
											div_table+="<input type=\"button\" id=\""+escapeHtml(relatefieldid)+"_addrow\" value=\"增加一行\" class=\"input01\" onclick=\"addrow('"+escapeHtml(escapeJs(relatefieldid))+"')\"></div>";
											String tableStr=sr2.getString("tableStrValue");
											trdemo_json+=sr2.getString("trdemo");
											div_table+="<div class=\"listBody listBody1\">"+tableStr+"<br></div>";
											div_table+="</div>";
										}
									}
								}
							}
							
						}
						
					}
					// Any failed list sends the user to the batch error page with div_table and
					// trdemo_json, while the record itself is already saved.
					if(iserror){
						return "errorbatchpage";
					}else{
						return "redirectURL";
					}
				}
			}

			if(sr.isSuccess())
			{
				return "error";
			}

			// Reached when addObj reports failure: the form is shown again with the grid the
			// service returned, its message, and for tasks and events their labels and choice
			// lists.
			encodingRtnURL();//rtnURL 转义问题解决
			tablabel = (String) sr.get("label");
			dataGrid = (DataGrid) sr.get("dataGrid");
			sysObj = (TpSysObject) sr.get("sysObj");
			issaveerror = "true";
			data = dataGrid.getData();

			// 当保存有误时再次操作当前页面
			if("bef".equals(obj) || "bfa".equals(obj)){
				ismainpage = getIsmainpage();
				if("bef".equals(obj)){
					tablabel = "事件";
				}
				if("bfa".equals(obj)){
					tablabel = "任务";
				}
					
				QueryWhoobjAndRelateobj query = new QueryWhoobjAndRelateobj();
				whoobjList = query.queryWhoobj();
				relateobjList= query.queryRelateobj();
				this.relateobj = relateobj;
				this.relateid  = relateid;
				this.relatename = relatename;
				this.whoid = whoid;
				this.whoname = whoname;
				this.whoobj = whoobj;
				// returntaskurl is re-decoded from ISO-8859-1 bytes to UTF-8 for the redisplayed
				// form.
				if(returntaskurl != null && !"".equals(returntaskurl)){
					returntaskurl = new String(returntaskurl.getBytes("ISO-8859-1"), "UTF-8");
				}	
				this.rtnURL=rtnURL;
			}
			
			if (sr.getRtnInfo() != null) {
				addActionMessage(sr.getRtnInfo());
			}
			return "newpage";
		} catch (Exception e) {
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			e.printStackTrace();
			handlerException(e); // 进行统一处理方法，最后会调用addActionMessage返回错误信息
			return "error";
		}
	}

	/**
	 * 跳转到新建对象页面
	 * 
	 * @return
	 */
	public String newPage1() {

		// Shorter new-record page used by saveandnew: no related-list setup, request-parameter
		// merge or task and event defaults.
		encodingRtnURL();//rtnURL 转义问题解决
		
		ServiceResult sr = new ServiceResult();
		ServiceResult sr1 = new ServiceResult();
		ValueSet vs = new ValueSet();
		QueryService querySerivce = new QueryService();
		try {
			CommonService cs = new CommonService();
			String profileId = cs.getLoginUserProfileId();

			if (selectedRecordType == null) {
				RecordtypeMangeBo bo = new RecordtypeMangeBo();
				sr = bo.queryByPrefix(obj, profileId);

				if (sr.isSuccess()) {
					tablabel = (String) sr.get("label");
					recordTypeList = (List<Map>) sr.get("recordList");
					sysObj = (TpSysObject) sr.get("sysobj");
					if (recordTypeList.size() > 1) {
						
						// With several record types saveURL is the new-page URL encoded as a
						// whole, so /query.action with obj bfa becomes
						// %2Fquery.action%3Fm%3Dnewpage%26obj%3Dbfa.
						HttpServletRequest request = ServletActionContext.getRequest();
						String currentPageURL = request.getServletPath() + "?";
						currentPageURL += "m=" + URLEncoder.encode("newpage","utf-8")+"&";
						currentPageURL += "obj=" + URLEncoder.encode(obj,"utf-8");
						currentPageURL = URLEncoder.encode(currentPageURL, "utf-8");
						
						saveURL = currentPageURL;
						return "recordtypeselect";
					} else if (recordTypeList.size() == 1) {
						selectedRecordType = (String) recordTypeList.get(0).get(
								"Id");
					}
				}
			}

			vs.put("profileId", profileId);
			vs.put("obj", obj);
			vs.put("recordtype", selectedRecordType);
			sr = querySerivce.predAddObj(vs);
			if (!sr.isSuccess()) {
				return "error";
			}
			tablabel = (String) sr.get("label");
			dataGrid = (DataGrid) sr.get("dataGrid");
			data = dataGrid.getData();
			dataGrid.setData(data);
			fieldReltaion = (String) sr.get("fieldReltaion");
			sysObj = (TpSysObject) sr.get("sysObj");
			//字段联动控制
			FieldDependencyService fds = new FieldDependencyService();
			sr1 = fds.queryDependFieldsByObj(sysObj.getId(), selectedRecordType);
			if (sr1.isSuccess()) {
				controlContainer = (String) sr1.get("controlContainer");
				dependContainer = (String) sr1.get("dependContainer");
			}
			return "newpage";
		} catch (Exception e) {
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			handlerException(e); // 进行统一处理方法，最后会调用addActionMessage返回错误信息
			return "error";
		}

	}

	/**
	 * 保存并且新建
	 * 
	 * @return
	 */
	public String saveandnew() {
		ServiceResult sr = new ServiceResult();
		QueryService querySerivce = new QueryService();
		// 开始构建待插入对象的参数ValueSet
		ValueSet vs = new ValueSet();
		try {
			
			// ismainpage is read before saving for tasks and events; the owner loop, reminder and
			// related-list handling follow save.
			if("bef".equals(obj) || "bfa".equals(obj)){
				ismainpage = getIsmainpage();
			}
			belongtoname = getBelongtoname();
			vs.put("obj", obj);
			vs.put("whoobj", whoobj);
			vs.put("relateobj", relateobj);
			vs.put("entity", entity);
			vs.put("request", ServletActionContext.getRequest());
			vs.put("lkValue", lkValue);
			vs.put("fieldReltaion", fieldReltaion);
			vs.put("selectedRecordType", selectedRecordType);
			List<Map> userlist = new ArrayList<Map>();
			ServiceResult tasksr = new ServiceResult();
			
			if("bef".equals(obj) || "bfa".equals(obj)){
				ValueSet taskvs = new ValueSet();
				//对多个责任人进行赋值
				if(belongtoid !=null && !belongtoid.equals("")){
					String belongstasks =belongtoid;
					String querysuersql = "select role,email,name,id,language_locale_key as languageLocaleKey from tp_sys_user where isusing='1' ";
					if(belongstasks.indexOf(":")!=-1){
						taskvs.put("keyWords", belongstasks);
						tasksr=querySerivce.checkusers(taskvs);
						userlist=(List<Map>) tasksr.get("list");
					}else{
						userlist.addAll(querySerivce.queryBySQL(querysuersql + " and id ='"+belongstasks.replace("'", "''")+"'"));
					}
				}
				
				if("bfa".equals(obj)){
					remindertime = getTaskDateByFenzhong(nyr,fenzhong);
					vs.put("remindertime", remindertime);
				}
				if("bef".equals(obj)){
					remindertime = getEventDateByFenzhong(starttime,fenzhong);
					vs.put("remindertime", remindertime);
				}
			}
			jsonMasterlist=getJsonString(jsonMasterlist);
			jsonlist = jsonlist;
			if (id != null && !id.equals("")) {
				entity.setId(id);
				vs.put("obj", id.substring(0, 3));
				vs.put("entity", entity);
				//在线编辑时复制
				if(userlist !=null && userlist.size()>0){
					for(int i=0;i<userlist.size();i++){
						vs.put("belongtoid", userlist.get(i).get("id"));
						vs.put("is_add", "false");
						sr = querySerivce.addObj(vs);
					}
				}else{
					sr = querySerivce.addObj(vs);
				}
				// After an update, a stored geturl redirects back to the new page it came from;
				// otherwise obj is taken from the id prefix before id and record type are cleared,
				// and newPage1 renders an empty form.
				if (sr.isSuccess()) {
					if (geturl != null && !"".equals(geturl)) {
						rtnURL = geturl;
						return "redirectURL";
					}
					obj = id.substring(0, 3);
					selectedRecordType = null;
					id = null;
					return newPage1();
				}
			} else {
				if(userlist !=null && userlist.size()>0){
					for(int i=0;i<userlist.size();i++){
						vs.put("belongtoid", userlist.get(i).get("id"));
						vs.put("is_add", "true");
						sr = querySerivce.addObj(vs);
					}
				}else{
					sr = querySerivce.addObj(vs);
				}
				// After a new record, failed related-list rows still lead to the batch error page
				// before any redirect or fresh form.
				if (sr.isSuccess()) {
					id = (String) sr.get("id");
					div_table="";
					boolean iserror=false;
					trdemo_json="";
					
					if(id!=null && !"".equals(id)){
						
						if(StringUtils.isNotNullAndEmpty(jsonMasterlist)){
							
						
							JSONArray jsonarray=JSONArray.fromObject(jsonMasterlist);
							for(int i=0;i<jsonarray.size();i++){
								JSONObject json=jsonarray.getJSONObject(i);
								
								String relatefieldid= json.getString("relatefieldid");
								String jsonMaster= json.getString("jsonMaster");
								if("[]".equals(jsonMaster)){
									continue;
								}
								JSONArray jsonlistarray=JSONArray.fromObject(jsonlist);
								for(int j=0;j<jsonlistarray.size();j++){
									JSONObject jsonmap=(JSONObject)jsonlistarray.getJSONObject(j);
									String field_id=jsonmap.getString("relatefieldid");
									if(!relatefieldid.equals(field_id)){
										continue;
									}
									MasterDetailAddBo mbo = new MasterDetailAddBo();
									String layout_id=jsonmap.getString("layout_id");
									String layoutname=jsonmap.getString("layoutname");
									String datafield_ref=jsonmap.getString("datafield_ref");
									String objid=jsonmap.getString("objid");
									ServiceResult sr2 =new ServiceResult();
									sr2=mbo.batchsaverecord(jsonMaster,objid,QueryUtils.parseFieldName(datafield_ref)+"-"+id,field_id,layout_id);
									if(sr2.isSuccess()){
										//保存失败时拼接错误页面的相关列表
										String sta=sr2.get("sta").toString();
										if(!"0".equals(sta)){
											iserror=true;
											div_table+="<div class=\"cloudbox3\"><div class=\"box3title\"> <h2>"+escapeHtml(layoutname)+"</h2>";
											div_table+="<input type=\"button\" id=\""+escapeHtml(relatefieldid)+"_addrow\" value=\"增加一行\" class=\"input01\" onclick=\"addrow('"+escapeHtml(escapeJs(relatefieldid))+"')\"></div>";
											String tableStr=sr2.getString("tableStrValue");
											trdemo_json+=sr2.getString("trdemo");
											div_table+="<div class=\"listBody listBody1\">"+tableStr+"<br></div>";
											div_table+="</div>";
										}
									}
								}
							}
							
						}
						
					}
					if(iserror){
						return "errorbatchpage";
					}
					if (geturl != null && !"".equals(geturl)) {
						rtnURL = geturl;
						return "redirectURL";
					}
					id = null;
					selectedRecordType = null;
					return newPage1();
				}
			}

			if(sr.isSuccess())
			{
				return "error";
			}

			// On a failed save the form is shown again as in save, without re-reading ismainpage
			// or converting returntaskurl.
			encodingRtnURL();//rtnURL 转义问题解决
			tablabel = (String) sr.get("label");
			dataGrid = (DataGrid) sr.get("dataGrid");
			sysObj = (TpSysObject) sr.get("sysObj");
			issaveerror = "true";
			data = dataGrid.getData();
			if (sr.getRtnInfo() != null) {
				addActionMessage(sr.getRtnInfo());
			}
			
			if("bfa".equals(obj) || "bef".equals(obj)){
				if("bef".equals(obj)){
					tablabel = "事件";
				}
				if("bfa".equals(obj)){
					tablabel = "任务";
				}
				QueryWhoobjAndRelateobj query = new QueryWhoobjAndRelateobj();
				whoobjList = query.queryWhoobj();
				relateobjList= query.queryRelateobj();
				this.relateobj = relateobj;
				this.relateid  = relateid;
				this.relatename = relatename;
				this.whoid = whoid;
				this.whoname = whoname;
				this.whoobj = whoobj;
			}

			return "newpage";
		} catch (Exception e) {
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			e.printStackTrace();
			handlerException(e); // 进行统一处理方法，最后会调用addActionMessage返回错误信息
			return "error";
		}
	}

	/**
	 * 通过id删除选中的对象及相关数据
	 * 
	 * @return String
	 */
	public String delete() {
		// Deletes record id through the service and redirects to rtnURL; a BusiException is
		// reported as a permission message, other errors as the common service error.
		ServiceResult sr = new ServiceResult();
		QueryService querySerivce = new QueryService();
		ValueSet vs = new ValueSet();

		try {
			vs.put("id", id);
			sr = querySerivce.deleteObj(vs);
			if (sr.isSuccess()) {
				return "redirectURL";
			}
			addActionMessage(sr.getRtnInfo());

		} catch (BusiException ex) {
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, ex.toString(), ex);
			addActionMessage(LocalUtils.getMessage("message.error.view."
					+ "badprevilege"));
		} catch (Exception e) {
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			e.printStackTrace();
			addActionMessage(LocalUtils.getMessage("message.error.user."
					+ "service.common"));
		}
		return "error";
	}

	/**
	 * 转到 “更改所有者” 界面
	 * 
	 * @return
	 */
	public String changeOwner() {
		// Loads the record for the change-owner page with the related lists offered alongside; a
		// failed result returns error without a message.
		ServiceResult sr = null;
		QueryBo bo = new QueryBo();
		try {
			returntaskurl = encodeChinese(returntaskurl);
			ismainpage = getIsmainpage();
			sr = bo.changeOwner(id);
			if(!sr.isSuccess()){
				return "error";
			}
			obj = id.substring(0, 3);
			data = (Map) sr.get("data");
			
			sr = bo.getrelationlist();
			relatedlist = (List<Map>) sr.get("relatedlist");
			
			
		} catch (Exception e) {
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			addActionMessage(LocalUtils.getMessage("message.error.user."
					+ "service.common"));
			return "error";
		}
		return "changeOwner";
	}

	/**
	 * 在 “更改所有者” 界面，点击 保存 按钮后，进行数据保存处理，并返回至详细界面
	 * 
	 * @return
	 */
	public String saveChangeOwner() {
		// The record comes from recordId, not id; on success the user returns to its detail page,
		// carrying ismainpage and returntaskurl when ismainpage is set. Exception messages are
		// shown to the user as they are.
		ServiceResult sr = null;
		QueryBo bo = new QueryBo();
		try {
			sr = bo.saveChangeOwner(this.getRecordId(),this.sendMail,this.newOwn_lkid,this.recordname,this.relatedids);
			if (sr.isSuccess()) {
				
				
				if(ismainpage!=null && !"".equals(ismainpage)){
					rtnURL = "query.action?m=query&id="+ this.getRecordId()+"&ismainpage="+ismainpage+"&rtnURL="+returntaskurl;
				}else{
					rtnURL = "query.action?m=query&id="+ this.getRecordId();
				}
				
				

				return "redirectURL";
			}
			addActionMessage(sr.getRtnInfo());
		} catch (Exception e) {
			 UserInfo ui = WebUtils.getLoginUserInfo();
			 CCLog.wSystemErrorLog(ui, e.toString(), e);
			 addActionMessage(e.getMessage());
		}
		return "error";
	}

	/**
	 * 通过异步加载更新数据
	 * 
	 * @return String
	 */
	public String getRelatedlistByAjax() {
		// Returns one page of a related list as Gson JSON with perPage rows; on failure the JSON
		// holds success false, a fixed message, and the exception class and message.
		ServiceResult sr = null;
		QueryBo bo = new QueryBo();
		Gson gson = new Gson();
		try {
			sr = bo.queryRelatedlist(layoutId, recordId, relatedlistId, perPage);
			RelatedObject relatedObj  = (RelatedObject)sr.get("relatedObject");
			
			ajax = gson.toJson(relatedObj);		
			
		} catch (Exception e) {
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			Map message = new HashMap();
			message.put("success", false);
			message.put("message", "查询相关列表数据失败");
			message.put("errorMessage", e.getClass().getName() + ":" + e.getMessage());
			ajax = gson.toJson(message);
			e.printStackTrace();
		}
		return "ajax_rtn";
	}
	
	/**
	 * 获取相关列表页面
	 * @return
	 */
	public String getAllRelatedlist(){
		// Only records the current URL as rtnURL before showing the related-list page.
		rtnURL = getCurPageURL();
		return "getAllRelatedlist";
	}

	/**
	 * 通过id，查出相对应的数据，在新页面打开的一个只读页面，并提供打印的功能。
	 * 
	 * @return String
	 */
	public String print() {
		// Fills the detail fields through detail and ignores its result, so the print page is
		// shown even when loading fails; with no id nothing is loaded.
		if(id!=null && !"".equals(id))
			detail(id);
		return "success";
	}
	
	/**
	 * 对“联系人”对象进行树状查看
	 * 
	 * @return String
	 */
	public String contactsTree() {
		// Builds two JSON arrays for the tree from queryParent: rows whose parent field is null
		// become roots with parentid -1, the rest carry their parent id and a zsssccname value.
		// The first fieldapiList entry names the parent field; failures are only printed and
		// rtnURL is still set.
		QueryDetailService qds = new QueryDetailService(WebUtils.getLoginUserInfo());
		try {
			ServiceResult sr=qds.queryParent(id,fieldid);
			if(sr.isSuccess()){
				JSONArray jsonParentList = new JSONArray();
				JSONArray jsonList = new JSONArray();
				JSONObject jsonObj = new JSONObject();
				List<Map> list=(List<Map>)sr.get("list");
				List<Map> fieldapiList=(List<Map>)sr.get("fieldapiList");
				for(int i=0;i<list.size();i++)
				{
					if(list.get(i).get(fieldapiList.get(0).get("schemefieldName")) == null)
					{
						jsonObj.put("zid", list.get(i).get("id"));
						jsonObj.put("name", list.get(i).get("name"));
						jsonObj.put("parentid", "-1");
						jsonParentList.add(jsonObj);
					}
					else
					{
						jsonObj.put("zid", list.get(i).get("id"));
						jsonObj.put("name", list.get(i).get("name"));
						jsonObj.put("zsssccname", list.get(i).get("zsssccname"));//跳转
						jsonObj.put("parentid", list.get(i).get(fieldapiList.get(0).get("schemefieldName")));
						jsonList.add(jsonObj);
					}
				}
				zsssname=sr.getString("name");//联系人名字
				jsonString = jsonList.toString();
				jsonParentStr = jsonParentList.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		//记录当前URL
		rtnURL = getCurPageURL();
		return "contactstree";
	}
	public String saveErrorBatchPage()
	{
		// Retries the batch save of related-list rows from the error page for the already saved
		// record id, with the same pairing and error rebuild as save. getJsonString never returns
		// an empty string, so an empty posted list gives [] and a redirect to the detail page;
		// only a missing id or an exception returns error.
		jsonMasterlist=getJsonString(jsonMasterlist);
		jsonlist = jsonlist;
		try{
		
		if (id != null && !id.equals("")) {
			rtnURL="/query.action?id="+ id + "&m=query";
			div_table="";
			boolean iserror=false;
			trdemo_json="";
			
			if(id!=null && !"".equals(id)){
				
				if(StringUtils.isNotNullAndEmpty(jsonMasterlist)){
				
					JSONArray jsonarray=JSONArray.fromObject(jsonMasterlist);
					for(int i=0;i<jsonarray.size();i++){
						JSONObject json=jsonarray.getJSONObject(i);
						
						String relatefieldid= json.getString("relatefieldid");
						String jsonMaster= json.getString("jsonMaster");
						if("[]".equals(jsonMaster)){
							continue;
						}
						JSONArray jsonlistarray=JSONArray.fromObject(jsonlist);
						for(int j=0;j<jsonlistarray.size();j++){
							JSONObject jsonmap=(JSONObject)jsonlistarray.getJSONObject(j);
							String field_id=jsonmap.getString("relatefieldid");
							if(!relatefieldid.equals(field_id)){
								continue;
							}
							MasterDetailAddBo mbo = new MasterDetailAddBo();
							String layout_id=jsonmap.getString("layout_id");
							String layoutname=jsonmap.getString("layoutname");
							String datafield_ref=jsonmap.getString("datafield_ref");
							String objid=jsonmap.getString("objid");
							ServiceResult sr2 =new ServiceResult();
							sr2=mbo.batchsaverecord(jsonMaster,objid,QueryUtils.parseFieldName(datafield_ref)+"-"+id,field_id,layout_id);
							if(sr2.isSuccess()){
								//保存失败时拼接错误页面的相关列表
								String sta=sr2.get("sta").toString();
								if(!"0".equals(sta)){
									iserror=true;
									div_table+="<div class=\"cloudbox3\"><div class=\"box3title\"> <h2>"+escapeHtml(layoutname)+"</h2>";
									div_table+="<input type=\"button\" id=\""+escapeHtml(relatefieldid)+"_addrow\" value=\"增加一行\" class=\"input01\" onclick=\"addrow('"+escapeHtml(escapeJs(relatefieldid))+"')\"></div>";
									String tableStr=sr2.getString("tableStrValue");
									trdemo_json+=sr2.getString("trdemo");
									div_table+="<div class=\"listBody listBody1\">"+tableStr+"<br></div>";
									div_table+="</div>";
								}
							}
						}
					}
					if(iserror){
						return "errorbatchpage";
					}else{
						return "redirectURL";
					}
				}
				
			}

		}
		return "error";
		}catch(Exception e)
		{
			e.printStackTrace();
			return "error";
		}
	}
	
	/**
	 * Keeps only relatefieldid and jsonMaster from each entry, so an entry with an extra key comes
	 * back as an object with just those two; null or empty input gives []. An entry missing either
	 * key makes getString throw.
	 */
	public String getJsonString(String json){
		if(json==null || "".equals(json))return "[]";
		JSONArray jsonarray=JSONArray.fromObject(json);
		List<Map> list = new ArrayList<Map>();
		String jsonString = "";
		for(int i=0;i<jsonarray.size();i++){
			Map map = new HashMap();
			JSONObject jsonobj=jsonarray.getJSONObject(i);
			String relatefieldid=jsonobj.getString("relatefieldid");
			String jsonMaster=jsonobj.getString("jsonMaster");
			map.put("relatefieldid", relatefieldid);
			map.put("jsonMaster", jsonMaster);
			list.add(map);
		}
		jsonString=JSONArray.fromObject(list).toString();
		return jsonString;
	}
	
	/**
	 * Replaces the five HTML special characters with entities, so a<b becomes a&lt;b; null stays
	 * null.
	 */
	private static String escapeHtml(String s) {
		if (s == null) return null;
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	private static String escapeJs(String s) {
		if (s == null) return null;
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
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
	
	public String getTablabel() {
		return tablabel;
	}

	public void setTablabel(String tablabel) {
		this.tablabel = tablabel;
	}

	public String getExpiredate() {
		return expiredate;
	}

	public void setExpiredate(String expiredate) {
		this.expiredate = expiredate;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getOwid() {
		return owid;
	}

	public void setOwid(String owid) {
		this.owid = owid;
	}

	public String getJsonMasterlist() {
		// After save, saveandnew or saveErrorBatchPage this returns the reduced form from
		// getJsonString, not the posted text.
		return jsonMasterlist;
	}

	public void setJsonMasterlist(String jsonMasterlist) {
		this.jsonMasterlist = jsonMasterlist;
	}

	public List<Map> getSectionList() {
		return sectionList;
	}

	public void setSectionList(List<Map> sectionList) {
		this.sectionList = sectionList;
	}

	public List<Map> getCustomPageList() {
		return customPageList;
	}

	public void setCustomPageList(List<Map> customPageList) {
		this.customPageList = customPageList;
	}

	public String getHistorylistlength() {
		// Size of historylist as text, set by detail.
		return historylistlength;
	}

	public void setHistorylistlength(String historylistlength) {
		this.historylistlength = historylistlength;
	}

	public String getFieldList() {
		return fieldList;
	}

	public void setFieldList(String fieldList) {
		this.fieldList = fieldList;
	}

	public DataGrid getDataGrid2() {
		return dataGrid2;
	}

	public void setDataGrid2(DataGrid dataGrid2) {
		this.dataGrid2 = dataGrid2;
	}

	public Map getData2() {
		return data2;
	}

	public void setData2(Map data2) {
		this.data2 = data2;
	}

	public String getTabname() {
		return tabname;
	}

	public void setTabname(String tabname) {
		this.tabname = tabname;
	}


	public boolean isPrintview() {
		return printview;
	}

	public void setPrintview(boolean printview) {
		this.printview = printview;
	}

	public boolean isExportview() {
		return exportview;
	}

	public void setExportview(boolean exportview) {
		this.exportview = exportview;
	}



	public boolean isManageSetup() {
		return manageSetup;
	}

	public void setManageSetup(boolean manageSetup) {
		this.manageSetup = manageSetup;
	}

	/**
	 * @return the historylist
	 */
	public List<ApprovalHistoryToken> getHistorylist() {
		return historylist;
	}

	/**
	 * @param historylist the historylist to set
	 */
	public void setHistorylist(List<ApprovalHistoryToken> historylist) {
		this.historylist = historylist;
	}


	/**
	 * @return Returns the searchKeyWord.
	 */
	public String getSearchKeyWord() {
		// When the keyword survives an ISO-8859-1 round trip unchanged, meaning every character is
		// below 256, its bytes are re-decoded as UTF-8, which restores text whose UTF-8 bytes were
		// read as Latin-1. A keyword that already holds Chinese characters fails the round trip
		// and is returned as is, so repeated calls do not convert twice; listAjax and exportview
		// read the field directly.
		if (searchKeyWord != null && !searchKeyWord.equals("")) {
			try {
				if (searchKeyWord.equals(new String(searchKeyWord
						.getBytes("ISO-8859-1"), "ISO-8859-1"))) {
					searchKeyWord = new String(searchKeyWord
							.getBytes("ISO-8859-1"), "UTF-8");
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Exception: convert searchKeyWord failed! "
						+ e.getClass().getName() + ": " + e.getMessage());
			}

		}
		return searchKeyWord;
	}

	/**
	 * @param searchKeyWord
	 *            The searchKeyWord to set.
	 */
	public void setSearchKeyWord(String searchKeyWord) {
		this.searchKeyWord = searchKeyWord;
	}

	public String getRecordId() {
		// newPage and saveChangeOwner read recordId through this getter.
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getNewOwn_lkid() {
		return newOwn_lkid;
	}

	public void setNewOwn_lkid(String newOwn_lkid) {
		this.newOwn_lkid = newOwn_lkid;
	}

	public String getObj() {
		return obj;
	}

	public void setObj(String obj) {
		this.obj = obj;
	}

	public String getViewId() {
		return viewId;
	}

	public void setViewId(String viewId) {
		this.viewId = viewId;
	}

	public List<TpSysView> getViewList() {
		return viewList;
	}

	public void setViewList(List<TpSysView> viewList) {
		this.viewList = viewList;
	}

	public List<Map> getListObj() {
		return listObj;
	}

	public void setListObj(List<Map> listObj) {
		this.listObj = listObj;
	}

	public String getHeadLabel() {
		return headLabel;
	}

	public void setHeadLabel(String headLabel) {
		this.headLabel = headLabel;
	}

	public DataGrid getDataGrid() {
		return dataGrid;
	}

	public void setDataGrid(DataGrid dataGrid) {
		this.dataGrid = dataGrid;
	}

	public Map getData() {
		return data;
	}

	public void setData(Map data) {
		this.data = data;
	}

	public TpCDatatable1 getEntity() {
		return entity;
	}

	public void setEntity(TpCDatatable1 entity) {
		this.entity = entity;
	}

	public String getFieldReltaion() {
		return fieldReltaion;
	}

	public void setFieldReltaion(String fieldReltaion) {
		this.fieldReltaion = fieldReltaion;
	}

	public String getObjServices() {
		return objServices;
	}

	public void setObjServices(String objServices) {
		this.objServices = objServices;
	}

	/**
	 * dir and sort are kept in this class's fields, which list, listAjax and exportview pass to
	 * the services.
	 */
	@Override
	public String getDir() {
		return dir;
	}

	@Override
	public void setDir(String dir) {
		this.dir = dir;
	}

	@Override
	public String getSort() {
		return sort;
	}

	@Override
	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getLkValue() {
		return lkValue;
	}

	public void setLkValue(String lkValue) {
		this.lkValue = lkValue;
	}

	public TpSysObject getSysObj() {
		return sysObj;
	}

	public void setSysObj(TpSysObject sysObj) {
		this.sysObj = sysObj;
	}

	public String getTabStyle() {
		return tabStyle;
	}

	public void setTabStyle(String tabStyle) {
		this.tabStyle = tabStyle;
	}

	public boolean isCanModify() {
		return canModify;
	}

	public void setCanModify(boolean canModify) {
		this.canModify = canModify;
	}

	public boolean isCanChangeOwner() {
		return canChangeOwner;
	}

	public void setCanChangeOwner(boolean canChangeOwner) {
		this.canChangeOwner = canChangeOwner;
	}

	public List<Map> getRecentList() {
		return recentList;
	}

	public void setRecentList(List<Map> recentList) {
		this.recentList = recentList;
	}

	public List<Map> getRecordTypeList() {
		return recordTypeList;
	}

	public void setRecordTypeList(List<Map> recordTypeList) {
		this.recordTypeList = recordTypeList;
	}

	public String getSelectedRecordType() {
		return selectedRecordType;
	}

	public void setSelectedRecordType(String selectedRecordType) {
		this.selectedRecordType = selectedRecordType;
	}

	public String getControlContainer() {
		return controlContainer;
	}

	public void setControlContainer(String controlContainer) {
		this.controlContainer = controlContainer;
	}

	public String getDependContainer() {
		return dependContainer;
	}

	public void setDependContainer(String dependContainer) {
		this.dependContainer = dependContainer;
	}

	public String getSaveURL() {
		return saveURL;
	}

	public void setSaveURL(String saveURL) {
		this.saveURL = saveURL;
	}

	public String getLayoutId() {
		return layoutId;
	}

	public void setLayoutId(String layoutId) {
		this.layoutId = layoutId;
	}

	public String getRelatedObjId() {
		return relatedObjId;
	}

	public void setRelatedObjId(String relatedObjId) {
		this.relatedObjId = relatedObjId;
	}

	public String getRelatedlistId() {
		return relatedlistId;
	}

	public void setRelatedlistId(String relatedlistId) {
		this.relatedlistId = relatedlistId;
	}

	public List<TpSysMultiLang> getRecentFieldList() {
		return recentFieldList;
	}

	public void setRecentFieldList(List<TpSysMultiLang> recentFieldList) {
		this.recentFieldList = recentFieldList;
	}

	public String getHiddenTabFieldValues() {
		return hiddenTabFieldValues;
	}

	public void setHiddenTabFieldValues(String hiddenTabFieldValues) {
		this.hiddenTabFieldValues = hiddenTabFieldValues;
	}

	public String getHiddenRecentValues() {
		return hiddenRecentValues;
	}

	public void setHiddenRecentValues(String hiddenRecentValues) {
		this.hiddenRecentValues = hiddenRecentValues;
	}

	public List<TpSysSchemetable> getRecentFieldRefList() {
		return recentFieldRefList;
	}

	public void setRecentFieldRefList(List<TpSysSchemetable> recentFieldRefList) {
		this.recentFieldRefList = recentFieldRefList;
	}

	public List<Map> getListBtn() {
		return listBtn;
	}

	public void setListBtn(List<Map> listBtn) {
		this.listBtn = listBtn;
	}

	public boolean getSendMail() {
		return sendMail;
	}

	public void setSendMail(boolean sendMail) {
		this.sendMail = sendMail;
	}

	public String getRecordname() {
		return recordname;
	}

	public void setRecordname(String recordname) {
		this.recordname = recordname;
	}

	public String getPerPage() {
		return perPage;
	}

	public void setPerPage(String perPage) {
		this.perPage = perPage;
	}

	public List<TpSysView> getPricebookViewList() {
		// A null list is returned as a new empty list, so callers iterating it get no null.
		if(this.pricebookViewList == null)return new ArrayList();
		return pricebookViewList;
	}

	public void setPricebookViewList(List<TpSysView> pricebookViewList) {
		this.pricebookViewList = pricebookViewList;
	}

	public List<Map> getStdPricebookItems() {
		return stdPricebookItems;
	}

	public void setStdPricebookItems(List<Map> stdPricebookItems) {
		this.stdPricebookItems = stdPricebookItems;
	}

	public List<Map> getOtherPricebookItems() {
		return otherPricebookItems;
	}

	public void setOtherPricebookItems(List<Map> otherPricebookItems) {
		this.otherPricebookItems = otherPricebookItems;
	}

	public String getPricebookViewId() {
		return pricebookViewId;
	}

	public void setPricebookViewId(String pricebookViewId) {
		this.pricebookViewId = pricebookViewId;
	}

	public String getInsPricebook() {
		return insPricebook;
	}

	public void setInsPricebook(String insPricebook) {
		this.insPricebook = insPricebook;
	}

	public String getUpdPricebook() {
		return updPricebook;
	}

	public void setUpdPricebook(String updPricebook) {
		this.updPricebook = updPricebook;
	}

	public String getIsrelatedList() {
		return isrelatedList;
	}

	public void setIsrelatedList(String isrelatedList) {
		this.isrelatedList = isrelatedList;
	}

	public String getIsenableinline() {
		return isenableinline;
	}

	public void setIsenableinline(String isenableinline) {
		this.isenableinline = isenableinline;
	}

	public String getGeturl() {
		return geturl;
	}

	public void setGeturl(String geturl) {
		this.geturl = geturl;
	}

	public String getJsonmsg() {
		return jsonmsg;
	}

	public void setJsonmsg(String jsonmsg) {
		this.jsonmsg = jsonmsg;
	}

	public String getRelatedListjson() {
		return relatedListjson;
	}

	public void setRelatedListjson(String relatedListjson) {
		this.relatedListjson = relatedListjson;
	}

	public List<Map> getRecentviewlist() {
		return recentviewlist;
	}

	public void setRecentviewlist(List<Map> recentviewlist) {
		this.recentviewlist = recentviewlist;
	}

	public String getSelvalue() {
		return selvalue;
	}

	public void setSelvalue(String selvalue) {
		this.selvalue = selvalue;
	}

	public String getJsonString() {
		return jsonString;
	}

	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}

	public String getZsssname() {
		return zsssname;
	}

	public void setZsssname(String zsssname) {
		this.zsssname = zsssname;
	}

	public String getJsonParentStr() {
		return jsonParentStr;
	}

	public void setJsonParentStr(String jsonParentStr) {
		this.jsonParentStr = jsonParentStr;
	}

	public String getFieldid() {
		return fieldid;
	}

	public void setFieldid(String fieldid) {
		this.fieldid = fieldid;
	}

	public String getLayoutid() {
		return layoutid;
	}

	public void setLayoutid(String layoutid) {
		this.layoutid = layoutid;
	}

	public String getDiv_table() {
		// Holds the escaped HTML of failed related lists after a batch save, or the initial tables
		// set by newPage.
		return div_table;
	}

	public void setDiv_table(String div_table) {
		this.div_table = div_table;
	}

	public String getTrdemo_json() {
		return trdemo_json;
	}

	public void setTrdemo_json(String trdemo_json) {
		this.trdemo_json = trdemo_json;
	}

	public String getJsonlist() {
		return jsonlist;
	}

	public void setJsonlist(String jsonlist) {
		this.jsonlist = jsonlist;
	}

	public String getIssaveerror() {
		return issaveerror;
	}

	public void setIssaveerror(String issaveerror) {
		this.issaveerror = issaveerror;
	}

	public String getIswancheng() {
		return iswancheng;
	}

	public void setIswancheng(String iswancheng) {
		this.iswancheng = iswancheng;
	}

	public String getNyr() {
		return nyr;
	}

	public void setNyr(String nyr) {
		this.nyr = nyr;
	}

	public String getFenzhong() {
		return fenzhong;
	}

	public void setFenzhong(String fenzhong) {
		this.fenzhong = fenzhong;
	}

	public String getRemindertime() {
		return remindertime;
	}

	public void setRemindertime(String remindertime) {
		this.remindertime = remindertime;
	}

	public String getIsremind() {
		return isremind;
	}

	public void setIsremind(String isremind) {
		this.isremind = isremind;
	}

	public String getBelongtoname() {
		return belongtoname;
	}

	public void setBelongtoname(String belongtoname) {
		this.belongtoname = belongtoname;
	}

	public String getBelongtoid() {
		return belongtoid;
	}

	public void setBelongtoid(String belongtoid) {
		this.belongtoid = belongtoid;
	}

	public String getWhoname() {
		return whoname;
	}

	public void setWhoname(String whoname) {
		this.whoname = whoname;
	}

	public String getRelatename() {
		return relatename;
	}

	public void setRelatename(String relatename) {
		this.relatename = relatename;
	}

	public String getWhoid() {
		return whoid;
	}

	public void setWhoid(String whoid) {
		this.whoid = whoid;
	}

	public String getRelateid() {
		return relateid;
	}

	public void setRelateid(String relateid) {
		this.relateid = relateid;
	}

	public List<Map> getWhoobjList() {
		return whoobjList;
	}

	public void setWhoobjList(List<Map> whoobjList) {
		this.whoobjList = whoobjList;
	}

	public String getWhoobj() {
		return whoobj;
	}

	public void setWhoobj(String whoobj) {
		this.whoobj = whoobj;
	}

	public String getRelateobj() {
		return relateobj;
	}

	public void setRelateobj(String relateobj) {
		this.relateobj = relateobj;
	}

	public List<Map> getRelateobjList() {
		return relateobjList;
	}

	public void setRelateobjList(List<Map> relateobjList) {
		this.relateobjList = relateobjList;
	}

	public String getReturntaskurl() {
		// modifyPage and copy fall back to a converted rtnURL when this is null or empty.
		return returntaskurl;
	}

	public void setReturntaskurl(String returntaskurl) {
		this.returntaskurl = returntaskurl;
	}

	public String getIsmainpage() {
		// newPage, save, saveandnew, modifyPage, copy and the detail pages read the flow origin
		// through this getter.
		return ismainpage;
	}

	public void setIsmainpage(String ismainpage) {
		this.ismainpage = ismainpage;
	}

	public List<Map> getRelatedlist() {
		return relatedlist;
	}

	public void setRelatedlist(List<Map> relatedlist) {
		this.relatedlist = relatedlist;
	}

	public String getRelatedids() {
		return relatedids;
	}

	public void setRelatedids(String relatedids) {
		this.relatedids = relatedids;
	}

	public String getCheck_all() {
		return check_all;
	}

	public void setCheck_all(String check_all) {
		this.check_all = check_all;
	}

	public List<Map> getXgxlist() {
		return xgxlist;
	}

	public void setXgxlist(List<Map> xgxlist) {
		this.xgxlist = xgxlist;
	}

	public List<Map> getFolderlist() {
		return folderlist;
	}

	public void setFolderlist(List<Map> folderlist) {
		this.folderlist = folderlist;
	}

	public String getIsoppPdt() {
		return isoppPdt;
	}

	public void setIsoppPdt(String isoppPdt) {
		this.isoppPdt = isoppPdt;
	}

}
