/*
 * Serves the pricebook pages: execute picks one operation by the ValueSet method name, and each
 * operation returns a ServiceResult map that the page reads. Most operations build SQL text from
 * request values and run it through the inherited BaseService helpers (queryBySQL, query, insert,
 * delete, deleteBySQL), or through CCService for pricebook, pricebookitem, product and opportunity
 * records. Permissions come from profile infoset rows, whose objOperateType string is read by
 * character position, and from SecurityService view and object checks. The pricebook with id
 * 01s00000000000000001 is handled apart: it cannot be deleted, it is left out of addPriceBook, and
 * its items are the source rows for setListPrice, setStandardPrice and savePrice. The operations
 * share only the inherited userInfo and the queryUtilService field, and only save and deleteItem
 * open a TransactionManager transaction.
 */
package com.meltevo.platform.applicationsetup.crm.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpStdPricebook;
import com.meltevo.dbu.oltp.TpStdPricebookItem;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysProfileInfoset;
import com.meltevo.dbu.oltp.TpSysRole;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.dbu.oltp.TpSysView;
import com.meltevo.dbu.oltp.TpSysViewField;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.common.service.CommonService;
import com.meltevo.platform.common.service.ConditionUtilsService;
import com.meltevo.platform.object.CCObject;
import com.meltevo.platform.publik.service.CCService;
import com.meltevo.platform.query.service.QueryService;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.platform.security.SecurityService;
import com.meltevo.platform.ui.setup.service.group.GroupService;
import com.meltevo.platform.ui.setup.service.sharerule.ShareRuleService;
import com.meltevo.platform.ui.setup.service.usermanage.UserManageService;
import com.meltevo.platform.view.service.ViewService;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.syseg.servicecore.TransactionManager;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/**
 * Each operation builds a fresh ServiceResult and keeps no per-request state in fields, so one
 * instance can run operations in any order; the inherited userInfo field supplies the current user
 * to every CCService it creates.
 */
public class PriceBookService extends BaseService {
	
	/**
	 * The logger is created under QueryService's category name, so any output from it appears
	 * under that class and not this one.
	 */
	private Logger logger = Logger.getLogger(QueryService.class);
	/**
	 * One QueryUtilService per service instance; queryList uses it to resolve which schema fields
	 * a view shows for a profile.
	 */
	QueryUtilService queryUtilService = new QueryUtilService();
	/**
	 * Dispatches on vs.getMethod() by exact, case-sensitive match with the literal first, so a
	 * null method is harmless; an unknown or null name falls through to a new ServiceResult with
	 * nothing put in it.
	 */
	@Override
	public ServiceResult execute(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();			
		String operatetype =vs.getMethod();
		if("listPriceBook".equals(operatetype)){				//查询对象列表
			return this.listPriceBook(vs);
		}else if("save".equals(operatetype)){
			return this.save(vs);
		}else if("query".equals(operatetype)){
			return this.query(vs);
		}else if("setEnable".equals(operatetype)){
			return this.setEnable(vs);
		}else if("newpage".equals(operatetype)){
			return this.newpage(vs);
		}else if("deleteItem".equals(operatetype)){
			return this.deleteItem(vs);
		}else if("setStandardPrice".equals(operatetype)){
			return this.setStandardPrice(vs);
		}else if("setListPrice".equals(operatetype)){
			return this.setListPrice(vs);
		}else if("setListPriceToBook".equals(operatetype)){
			return this.setListPriceToBook(vs);
		}else if("savePrice".equals(operatetype)){
			return this.savePrice(vs);
		}else if("saveListPrice".equals(operatetype)){
			return this.saveListPrice(vs);
		}else if("addPriceBook".equals(operatetype)){
			return this.addPriceBook(vs);
		}else if("addProductToPricebook".equals(operatetype)){
			return this.addProductToPricebook(vs);
		}else if("editPricebookView".equals(operatetype)){//新建视图&克隆新建
			return this.editPricebookView(vs);
		}else if("querylist".equals(operatetype)){
			return this.queryList(vs);
		}else if("modifyPricebookView".equals(operatetype)){   //编辑视图和保存视图模板数据
				return this.modifyPricebookView(vs);
			}else if("deleteView".equals(operatetype)){
				return this.deleteView(vs);
			}else if("delete".equals(operatetype)){
				return this.deleteObj(vs);
			}
		return sr;
	}
	
	/**
	 * Deletes a pricebook only when none of its items is referenced by an opportunity product; on
	 * a block it returns those references with names and success false, otherwise it removes the
	 * items, the pricebook and its isstandard view whose filter is the pricebook id.
	 */
	private ServiceResult deleteObj(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		CCService cs = new CCService(userInfo);
		String id = vs.getString("id");
		try {
			List<CCObject>pricebooklist = cs.cquery("pricebook", new StringBuilder(" id='").append(id).append("'").toString());
			if(pricebooklist.isEmpty()){
				// validpage false marks the two hard refusals (not found, protected id), while the
				// reference block further down sets validpage true so the page can list what
				// blocks the delete.
				sr.setRtnInfo(LocalUtils.getMessage("message.error.object.notexists"));
				sr.setSuccess(false);
				sr.put("validpage", false);
				return sr;				
			}
			// The pricebook 01s00000000000000001 is never deletable here, whatever the caller's
			// rights.
			if("01s00000000000000001".equals(pricebooklist.get(0).get("id"))){
				sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
				sr.setSuccess(false);
				sr.put("validpage", false);
				return sr;				
			}
			List<CCObject>  itemList = cs.cquery("pricebookitem", new StringBuilder(" pricebookId = '").append(id).append("' ").toString());
			List<String>itemmaplist = new ArrayList<String>();
			// The item branch checks references before deleting anything; a pricebook with no
			// items goes straight to the else branch.
			if(itemList.size()>0){
				String itemids="";
				int i=0;
				for (CCObject co : itemList) {
					// The loop stops, not skips, at the 500th id or at the first repeated id, so
					// only that prefix of items is checked; e.g. ids A,B,A,C check only A and B.
					if (itemmaplist.size() >= 500 || itemmaplist.contains((String)co.get("id"))) {
						break;
					}
					itemmaplist.add((String)co.get("id"));
					itemids += "'" + co.get("id") + "',";	
					i++;
				}				
				// Removes the trailing comma, e.g. "'A','B'," becomes "'A','B'"; itemList is
				// non-empty and its first id is always added, so a comma is always present.
				itemids = itemids.substring(0, itemids.lastIndexOf(","));
				List<CCObject> opptproductList = cs.cquery("opportunitypdt", new StringBuilder(" pricebookitem2id__c in ( ").append(itemids).append(")").toString());
				String opptids = "";
				String productids = "";
				for (CCObject co : opptproductList) {
					// Deduplicates by substring search on the growing list, e.g. after "'O1'," an
					// opportunity O1 is not appended again.
					if(opptids.indexOf((String)co.get("opportunity"))==-1){
					    opptids +="'"+co.get("opportunity")+"',";
					}
					if(productids.indexOf((String)co.get("product2"))==-1){
						productids +="'"+co.get("product2")+"',";
					}
				}	
				// Only reached when at least one opportunity product points at a checked item, so
				// both id lists are non-empty before their trailing commas are cut.
				if(opptproductList.size()>0){
					opptids = opptids.substring(0, opptids.lastIndexOf(","));
					productids = productids.substring(0, productids.lastIndexOf(","));
					List<CCObject> opptList = cs.cquery("opportunity", new StringBuilder(" id in ( ").append(opptids).append(" )").toString());
					List<CCObject> productList =  cs.cquery("product", new StringBuilder(" id in ( ").append(productids).append(" )").toString());
					// Attaches opportunityname and product2name to each reference row by scanning
					// both lookup lists; a row whose opportunity or product was not returned keeps
					// no name key.
					for (CCObject co : opptproductList) {
						for (CCObject c : opptList) {
							if(c.get("id").equals(co.get("opportunity"))){
								co.put("opportunityname", c.get("name"));
							}
						}
						for (CCObject c : productList) {
							if (c.get("id").equals(co.get("product2"))) {
								co.put("product2name", c.get("name"));
							}
						}
					}
					sr.put("opptList", opptproductList);
					sr.put("pricebook", pricebooklist.get(0));
					sr.put("id", id);
					sr.put("validpage", true);
					// success false with validpage true tells the page the pricebook exists but is
					// still in use; nothing has been deleted at this point.
					sr.setSuccess(false);
					return sr;
				}
				//删除价目表明细
				this.deleteBySQL(TpStdPricebookItem.class,new StringBuilder(" pricebookId = '").append(id).append("' ").toString());
			}else{
				// The no-item path deletes by id through delete, while the item path further down
				// uses deleteBySQL on the id; both then remove the pricebook's isstandard view.
				this.delete(TpStdPricebook.class, id);
				sr.setSuccess(true);
			    this.deleteBySQL(TpSysView.class, new StringBuilder("filter='").append(id).append("' and isstandard='1'").toString());
			    return sr;
			}
			this.deleteBySQL(TpStdPricebook.class, new StringBuilder("id='").append(id).append("' ").toString());
			sr.setSuccess(true);
             this.deleteBySQL(TpSysView.class, new StringBuilder("filter='").append(id).append("' and isstandard='1'").toString());
		} catch (Exception ex) {
			throw ex;
		}
		return sr;
	}
	
	/**
	 * Deletes a pricebook view unless its isstandard flag is "1", the flag save puts on the view
	 * it creates with each pricebook; other views are handed to ViewService.deleteView with objId
	 * set to "01s" in the caller's ValueSet.
	 */
	private ServiceResult deleteView(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		
		String viewId = vs.getString("viewId");
		
		try {
			List<Map> viewlist = this.queryBySQL(new StringBuilder("select * from tp_sys_view where id='").append(viewId).append("'").toString());
			// When no view row matches viewId, nothing is deleted and the result is returned
			// without success or message being set.
			if(viewlist.size()>0){
				String isstandard = (String)viewlist.get(0).get("isstandard");
				if("1".equals(isstandard)){
					sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
					sr.setSuccess(false);
				}else{
					ViewService svc = new ViewService();
					vs.put("objId", "01s");
					svc.deleteView(vs);
					sr.setSuccess(true);
				}
			}
		} catch (Exception ex) {
			throw ex;
		}
		return sr;
	}
    
    
	
	
	/***
	 * 根据视图中查询条件来查询价目表明细
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult queryList(ValueSet vs) throws Exception {
 
		// Lists pricebook items through a view: resolves the object with prefix 01s, checks the
		// profile's query rights, narrows to shared pricebooks when needed, picks the view, builds
		// the select list from the view's fields, adds the view filter and stored conditions, runs
		// the paged and full queries, then loads localized column titles.
		ServiceResult sr = new ServiceResult();
		try {
			
						
			// The profile id comes from the ValueSet rather than from userInfo, so permission and
			// field checks follow whatever profile the caller passes.
			String profileId = (String)vs.get("profileId");
			String viewId = null;
			if (vs.get("viewId") != null && !("").equals(vs.get("viewId"))) {
				viewId = (String)vs.get("viewId");
			}
			
			// page and pageSize must be Integer values; a missing one fails on unboxing with a
			// NullPointerException, and a pageSize of 0 fails later in the page count division.
			int page = (Integer)vs.get("page");
			int pageSize = (Integer)vs.get("pageSize");
			String dir = "";
			String sort = "";
					
			List<TpSysObject> objList = this.query(TpSysObject.class, "prefix='01s'");
			if (objList.size() == 0) {
				sr.setRtnInfo(LocalUtils.getMessage("message.error.object.notexists"));
				sr.setSuccess(false);
				return sr;
			}
			String objid = objList.get(0).getId();

			UserInfo ui = vs.getUserInfo();
			
			String sql = "";
			
			//查询对象权限判断
			boolean query = false;
			boolean queryAll = false;
			String accessable = objList.get(0).getAccessable();
			boolean isHier = objList.get(0).getHierarchies();

			// Rights are read only when the object row is not deleted; perms.get(0) needs at least
			// one enabled infoset row for the profile and object, and an empty list throws
			// IndexOutOfBoundsException.
			if ("0".equals(objList.get(0).getIsDeleted())) {
				List<TpSysProfileInfoset> perms = this.query(TpSysProfileInfoset.class, new StringBuilder("profileId='").append(
						profileId).append("' and relateId='").append(objid).append("' and isenable='1'").toString());
				Map permMap = StringUtils.objPermDecoder(perms.get(0).getObjOperateType());
				query = (boolean) permMap.get("query");
				queryAll = (boolean) permMap.get("queryAll");
			}
			
			// A profile with neither the query nor the queryAll right gets badprevilege before any
			// view or data is loaded.
			if(!query&&!queryAll){
				sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
				sr.setSuccess(false);
				return sr;
			}
			
			// An accessable value of "1" or "2" on the object widens access to all records, so no
			// share restriction is added.
			if (accessable.equals("1") || accessable.equals("2")) {
				queryAll = true;
			}
			
			String shareSQL = "";
			// With only the query right, the rows are limited to pricebook ids returned by
			// GroupService's shared-record SQL for the user and role.
			if(!queryAll ) {
				if(!queryAll&&query){
					GroupService groupService = new GroupService();
					String tempsql = groupService.getQuerySharedRecordIdsSQL(ui.getUserId(), ui.getRoleId(), objList.get(0), null);
					shareSQL += tempsql;										
				} else if(!query){
					sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
					sr.setSuccess(false);
					return sr;
				}
			}
			ViewService viewService = new ViewService();
			
			List<TpSysView> viewList = viewService.getPerViewList(objid);			
			TpSysView curView = null;
			
			if ("00000000000000000000".equals(viewId)) {
				curView = new TpSysView();
				curView.setId("00000000000000000000");
			}
			else if (viewId != null) {				
				// A requested viewId must be among the views returned for the object; any other id
				// gets badprevilege with success left unset.
				boolean flag = false;
				for (TpSysView view : viewList) {
					if (view.getId().equals(viewId)) {
						flag = true;	
						curView = view;
						break;
					}						
				}
				if (!flag) {
					sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
					return sr;
				}				
			}
			
			SecurityService sec = SecurityService.getIntance();
			boolean canModify = false;
			// canModify checks the requested view, or the first listed view when none is
			// requested, and stays false when no view applies.
			if (!"00000000000000000000".equals(viewId)){
				if (viewId != null)
					canModify = sec.getViewPermission(viewId);
				else if (viewList.size() > 0)
					canModify = sec.getViewPermission(viewList.get(0).getId());
			}
			sr.put("canModify", canModify);
			
			List<TpSysSchemetable> fieldList = queryUtilService.getFieldByViewId(objid, profileId, viewId, viewList);
			
			List<Map> listObj = new ArrayList<Map>();
						
			// The query always selects product id, item id and currency; view fields are added
			// after them, and countSql keeps only the item id because it serves only for counting.
			String querysql = " select product.id ,pricebookitem.id itemid,pricebookitem.currency currencycode ";
			String countSql = " select pricebookitem.id ";
			String titleFieldIds = "";
			if (viewId != null) {				
				for (TpSysSchemetable field : fieldList) { //需要做产品和价目表名称的查询
					// A field whose schemetable id is 201100000006339JMl6w is read from the
					// product alias; one whose id is 201300000145876gX8Ej is read from
					// pricebookitem, except productid and pricebookid, which are replaced by
					// name-and-id pairs from product and pricebook.
					if ("201100000006339JMl6w".equals(field.getSchemetableId())) {
						querysql += ",product." + field.getSchemefieldName();
					}else if ("201300000145876gX8Ej".equals(field.getSchemetableId())) {
						if ("productid".equals(field.getSchemefieldName()))
							querysql += ",product.name productidName,product.id productid";
						else if ("pricebookid".equals(field.getSchemefieldName()))
								querysql += ",pricebook.name pricebookidName,pricebook.id pricebookid";
						else
							querysql += ",pricebookitem." + field.getSchemefieldName();					
					}
					// Field ids are collected as a quoted list for the title query, e.g.
					// "'f1','f2'," trimmed to "'f1','f2'"; without a viewId the list stays empty.
					titleFieldIds += "'" + field.getId() + "',";
				}				
			}	 
			if (titleFieldIds.indexOf(",") != -1)
				titleFieldIds = titleFieldIds.substring(0, titleFieldIds.lastIndexOf(","));
			querysql +=" from product product,pricebookitem pricebookitem,pricebook pricebook where product.id=pricebookitem.productid and pricebook.id=pricebookitem.pricebookid ";
			countSql +=" from product product,pricebookitem pricebookitem,pricebook pricebook where product.id=pricebookitem.productid and pricebook.id=pricebookitem.pricebookid ";
			if (!"".equals(shareSQL)) {
				querysql += " and pricebookitem.pricebookid in ( " + shareSQL + ")";
				countSql += " and pricebookitem.pricebookid in ( " + shareSQL + ")";					
			}
			
			// A view whose filter is neither "0" nor empty limits the rows to that pricebook id
			// and returns the id as pricebookId, matching the filter value save stores on each
			// pricebook's view.
			if(!"00000000000000000000".equals(curView.getId())){ 
				if(!"0".equals(curView.getFilter()) && !"".equals(curView.getFilter())){
					querysql += " and pricebookitem.pricebookid='"+curView.getFilter()+"' ";
		    		countSql += " and pricebookitem.pricebookid='"+curView.getFilter()+"' ";
		    		sr.put("pricebookId", curView.getFilter());
				} 
			}
			
			ConditionUtilsService cus = new ConditionUtilsService(ui);
			// Stored conditions for the view are joined with "and" to both the data and count
			// queries so the page and its count match.
			String whereSQL = cus.getWhereSQLFromConditions(viewId);		
			if (!"".equals(whereSQL)) {
		    		querysql +=" and  " + whereSQL;
		    		countSql +=" and  " + whereSQL; 
			}
			   
			// queryBySQL with count SQL, page and pageSize returns just the requested page of
			// rows.
			listObj = this.queryBySQL(querysql,countSql, page, pageSize);		
			
		    
		    // The whole query is run again unpaged to count rows; allpage rounds up, e.g. 23 rows
		    // at pageSize 10 gives 23 % 10 = 3, so 23 / 10 + 1 = 3 pages, while 20 rows give
		    // exactly 2.
		    List<Map> list = this.queryBySQL(querysql);
		    int allpage = 1;
		    if(list.size()%pageSize==0){
		    	allpage = list.size()/pageSize;
		    }else{
		    	allpage = list.size()/pageSize+1;
		    }
		    sr.put("allpage", allpage);
		    sr.put("listsize",list.size());
		    sr.put("listObj", listObj);
			sr.put("viewList", viewList);
			sr.put("sysObj", curView);	

			// Column titles are the field labels in the current language, sorted by label; for two
			// listed field ids the label is extended with the owning object's label in parentheses
			// through the || concatenation.
			sql = new StringBuilder(" select t0.id,t0.schemefield_type, t0.schemefield_name,case when t0.id='ffe2011000064058trAP' or t0.id='ffe201300146032VOYP8' then t1.label_name ||'('||t2.label_name||')' else t1.label_name end label_name from tp_sys_schemetable t0,tp_sys_object obj,tp_sys_multi_lang t1,tp_sys_multi_lang t2 where  1=1 and t0.id  in (").append(titleFieldIds).append(")")
					.append(" and t2.relation_id=obj.id and t2.country='").append(LocalUtils.getCurrentLanguage()).append("' and t2.type='object' and obj.id=t0.schemetable_id")
					.append(" and t1.relation_id=t0.id and t1.country='").append(LocalUtils.getCurrentLanguage()).append("' and t1.type='field'")
					.append(" order by t1.label_name").toString();
            List<Map> titleFieldList = this.queryBySQL(sql);
			sr.put("titleFieldList", titleFieldList);		
			
		
			super.setAppContext(objid);
		
			sr.setSuccess(true);
			SecurityService security = new SecurityService();
			// The object's service map for this profile is returned as a JSON string under
			// objServices for the page to read.
			Map services = security.getServices(objid, profileId);
			sr.put("objServices", JSONObject.fromObject(services).toString());
			sr.put("objid", objid);
			sr.put("page", page);
			sr.put("pageSize", pageSize);
			sr.put("totalPage", totalPage);
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Prepares the new-view page: starts from ViewService.newPage for object "009", adds the
	 * pricebooks the user may see, adds the pricebook item fields of object prefix 01u, and builds
	 * the sharing picker list as a bracketed string.
	 */
	public ServiceResult editPricebookView(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		
		try {
			CCService cs = new CCService(userInfo);
			ViewService viewsvc = new ViewService();
			ValueSet vs1 = new ValueSet();
			vs1.put("obj", "009");
			ServiceResult sr1 = new ServiceResult();
			sr1 = viewsvc.newPage(vs1);
			
			List<Map> fieldList = (List<Map>) sr1.get("fieldList");
			List<Map> selectedFieldList = (List<Map>) sr1.get("selectedFieldList");
			List<Map> allFieldList = (List<Map>)sr1.get("allFieldList");
			String val2type=(String)sr1.get("val2type");
			String groupids=(String)sr1.get("groupIds");
			String managePublicView=sr1.get("managePublicView")+"";
			
			List<CCObject> pricebookList = cs.cqueryWithRoleRight("pricebook", " 1=1 ");
			sr.put("pricebooklist", pricebookList);
			
			List<TpSysObject> objList = this.query(TpSysObject.class, "prefix='01u'");
			
			if(objList.size()==0){
				sr.setRtnInfo(LocalUtils.getMessage("message.error.object.notexists"));
				sr.setSuccess(false);
				return sr;				
			}	
			
			String itemobjid = objList.get(0).getId();
			String profileId = this.userInfo.getProfileId();		
			// Only item fields named pricebookid, usestdprice, currency, listprice, isenable or
			// description are offered, minus fields hidden for the profile and field types J and
			// A, sorted by label in the current language.
			String sql = new StringBuilder(" select t0.*,t1.label_name from tp_sys_schemetable t0,tp_sys_multi_lang t1 where schemetable_id='").append(itemobjid).append("'")
					.append(" and t0.id not in ")
					.append(" 		(select field_id from tp_sys_profile_field where obj_id='").append(itemobjid).append("' ")
					.append("       and visible='0' and profile_id='").append(profileId).append("') ")
					.append(" and t1.relation_id=t0.id and country='").append(LocalUtils.getCurrentLanguage()).append("' and type='field'")
					.append(" and t0.schemefield_name!='name'")
					.append(" and t0.schemefield_type!='J' and t0.schemefield_type!='A'")
					.append(" and t0.schemefield_name in ('pricebookid','usestdprice','currency','listprice','isenable','description')")
					.append(" and t0.is_deleted='0' order by t1.label_name").toString();
			List<Map> itemFieldList = this.queryBySQL(sql);
		
			// The item fields are appended to the very lists newPage returned, so both fieldlist
			// and allFieldList carry the object's own fields followed by the item fields.
			for (Map m : itemFieldList){
				fieldList.add(m);
				allFieldList.add(m);
			}
			
			String pid = vs.getUserInfo().getProfileId();
			String data = "[";
			UserManageService ums = new UserManageService();
			// The profile's hierarchy-management flag chooses the picker source: the user's child
			// roles and their users, or every group and every active user.
			boolean fag = ums.getUserHierarchyManagement(pid);
			
			if(fag){
				//取当前登录用户的角色
				String rid = vs.getUserInfo().getRoleId();
				//取登录用户角色的下级角色
		   	  	List<TpSysRole> rolelist = this.query(TpSysRole.class,new StringBuilder("parentroleId='").append(rid).append("'").toString());
		  	 	String role="";
		  	 	String roleandsub="";
		        for (TpSysRole g : rolelist) {
					// Each child role yields a Role entry and a RoleAndSub entry; all Role entries
					// come before all RoleAndSub entries because they are kept in two strings and
					// joined afterwards.
					role += "['Role', '"+LocalUtils.getMessage("label.role")+" : "+g.getRolename()+"', 'Role:"+g.getRoleid()+"','"+g.getRolename()+"'], ";
					roleandsub += "['RoleAndSub', '"+LocalUtils.getMessage("label.roleandunderling")+": "+g.getRolename()+"', 'RoleAndSub:"+g.getRoleid()+"','"+g.getRolename()+"'], ";
				}
		  	 	data += role;
			 	data += roleandsub;
			 	//取角色下的用户
			 	String uid = vs.getUserInfo().getUserId();
			 	// Selects users whose role has the current role as parent, keeping a user whose
			 	// role equals the current role only when that user is the current user.
			 	String user_sql = new StringBuilder("select u.id,u.name from tp_sys_user u left join tp_sys_role r on u.role=r.roleid where r.parentrole_id='")
			 	.append(rid).append("' and ((u.id='").append(uid).append("' and r.roleid='").append(rid).append("') or r.roleid!='").append(rid).append("')").toString();	
			 	List<Map> userlist = this.queryBySQL(user_sql);
			 	for (Map u : userlist) {
					Map<String, String> userMap = new HashMap<String, String>(); 
					data += "['User', '"+LocalUtils.getMessage("label.user")+" : "+u.get("name")+"', 'User:"+u.get("id")+"','"+u.get("name")+"'], ";  
				}
		 	}else{
		 		List<Map> groupList = queryBySQL("select name,type,related_id from tp_sys_group order by name");
				for(int i = 0;i<groupList.size();i++){
					// Group type "1" becomes a Role entry and type "2" a RoleAndSub entry; groups
					// of any other type add nothing.
					if(groupList.get(i).get("type").equals("1")){
						data +=  "['Role', '"+LocalUtils.getMessage("label.role")+" : "+groupList.get(i).get("name")+"', 'Role:"+groupList.get(i).get("relatedId")+"','"+groupList.get(i).get("name")+"'], ";
					}else if(groupList.get(i).get("type").equals("2")){
						data += "['RoleAndSub', '"+LocalUtils.getMessage("label.roleandunderling")+": "+groupList.get(i).get("name")+"', 'RoleAndSub:"
								+groupList.get(i).get("relatedId")+"','"+groupList.get(i).get("name")+"'], ";
					}
				}
				//查询用户
				List<Map> userList = queryBySQL("select id,name from tp_sys_user where isusing='1' order by name");
				for(int i = 0;i<userList.size();i++){
					data += "['User', '"+LocalUtils.getMessage("label.user")+" : "+userList.get(i).get("name")+"', 'User:"+userList.get(i).get("id")+"','"+userList.get(i).get("name")+"'], ";    
				}
		 	}
			
			// Every entry ends with "], ", so cutting the last two characters leaves a closing
			// bracket, e.g. "[['User', ...], " becomes "[['User', ...]" and then "[['User',
			// ...]]"; with no entries data stays "[" and ends as "[]".
			if(data.length()>1){
				data = data.substring(0, data.length()-2);
			}
			data += "]";
			sr.put("data", data);
			sr.put("fieldlist", fieldList);
			sr.put("allFieldList", allFieldList);
			sr.put("selectedFieldList", selectedFieldList);
			sr.put("val2type", val2type);
			sr.put("groupids", groupids);
			sr.put("managePublicView", true);
			sr.setSuccess(true);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return sr;
	}
	
	
    /***
     * 修改/克隆视图
     * @param vs
     * @return
     * @throws Exception
     */
	public ServiceResult modifyPricebookView(ValueSet vs) throws Exception {
		// Prepares the edit or clone page for an existing pricebook view: checks access to the
		// view, splits the object's fields into available and selected lists, adds the item fields
		// of object prefix 01u, restores or returns the view, and builds the same sharing picker
		// string as editPricebookView.
		ServiceResult sr = new ServiceResult();
		try {
			
			String prefix = (String)vs.get("obj");
			String viewId = (String)vs.get("viewId");
			String selectedFiledIds = vs.getString("selectedFiledIds");	
			StringBuffer errorMsg = new StringBuffer();
						
			List<TpSysObject> objList = this.query(TpSysObject.class, "prefix='01s'");
			if(objList.size()==0){
				sr.setRtnInfo(LocalUtils.getMessage("message.error.object.notexists"));
				sr.setSuccess(false);
				return sr;				
			}			
			String objid = objList.get(0).getId();			
			CommonService cs =  new CommonService();
			String profileId = cs.getLoginUserProfileId();
			
			ViewService viewService = new ViewService();
			
			List<TpSysView> perViewList = viewService.getPerViewList(objid);
			sr.put("pricebookViewList", perViewList);
			
			boolean flag = false;
			// Access is granted when SecurityService allows the view, or failing that when the
			// view is among the object's listed views; otherwise badprevilege is returned with
			// success unset.
			flag = SecurityService.getIntance().getViewPermission(viewId);
			
			if(!flag) {
				for (TpSysView view : perViewList) {
					if (view.getId().equals(viewId)) {
						flag = true;
						break;
					}
				}
				if(!flag){
					sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
					return sr;
				}
			}
			String sql = "";
			List<Map> fieldList =null;
			// A submitted selection is turned into a quoted SQL list, e.g. "a,b" becomes
			// "'a','b'", and takes the place of the view's stored fields.
			if (selectedFiledIds != null && !"".equals(selectedFiledIds)) {
				selectedFiledIds = "'" + selectedFiledIds ;
				selectedFiledIds = selectedFiledIds.replace(",", "','")  + "'";
				sql = new StringBuilder(" select t0.*,t1.label_name  from tp_sys_schemetable t0,tp_sys_multi_lang t1  where schemetable_id='201100000006339JMl6w' and t0.id not in  (select field_id from tp_sys_profile_field where obj_id='201100000006339JMl6w'  and visible='0' and profile_id='").append(profileId).append("') ")
						.append(" and t0.id not in ")
						.append(" (select field_id from tp_sys_view_field where view_id='").append(viewId).append("')")
						.append(" and t0.id not in(").append(selectedFiledIds).append(")")
						.append(" and t1.relation_id=t0.id and country='").append(LocalUtils.getCurrentLanguage()).append("' and type='field'")
						.append(" and t0.schemefield_type!='J' and t0.schemefield_type!='A'")
						.append(" and t0.is_deleted='0'")
						.append(" and t0.field_state='enable'")
						.append(" order by t1.label_name").toString();
			
				// Available fields leave out fields hidden for the profile, fields already stored
				// on the view and, here, the submitted ids; selected fields are then the submitted
				// ids that are visible and enabled.
				fieldList = this.queryBySQL(sql);
				sql = new StringBuilder(" select t2.id as field_id,t1.label_name from tp_sys_multi_lang t1, tp_sys_schemetable t2 where country='").append(LocalUtils.getCurrentLanguage())
						.append("' and type='field' and t1.relation_id=t2.id")
						.append(" and t2.id not in ")
						.append(" (select field_id from tp_sys_profile_field where obj_id='201100000006339JMl6w' ")
						.append(" and visible ='0' and profile_id ='").append(profileId).append("') ")
						.append(" and t2.is_deleted='0' and t2.id in (").append(selectedFiledIds)
						.append(" ) and t2.field_state='enable'")
						.toString();

			}else {
				sql = new StringBuilder(" select t0.*,t1.label_name from tp_sys_schemetable t0,tp_sys_multi_lang t1 where schemetable_id='201100000006339JMl6w' and t0.id not in  (select field_id from tp_sys_profile_field where obj_id='201100000006339JMl6w'  and visible='0' and profile_id='").append(profileId).append("') ")
					.append(" and t0.id not in ")
					.append(" (select field_id from tp_sys_view_field where view_id='").append(viewId).append("')")
					.append(" and t1.relation_id=t0.id and country='").append(LocalUtils.getCurrentLanguage()).append("' and type='field'")
					.append(" and t0.schemefield_type!='A'")
					.append(" and t0.schemefield_type!='J' and t0.schemefield_type!='A'")			
					.append(" and t0.is_deleted='0'")
					.append(" and t0.field_state='enable'")
					.append( " order by t1.label_name").toString();
							
				fieldList = this.queryBySQL(sql);
				// Without a submitted selection, the selected list is the view's stored fields in
				// their stored seq order, minus hidden, deleted or disabled ones.
				sql = new StringBuilder(" select t0.*,t1.label_name from tp_sys_view_field t0, tp_sys_multi_lang t1, tp_sys_schemetable t2 where t0.field_id=t1.relation_id and country='").append(LocalUtils.getCurrentLanguage()).append("' and type='field' ")
						.append(" and t0.field_id not in ")
						.append(" (select field_id from tp_sys_profile_field where obj_id='201100000006339JMl6w' ")
						.append(" and visible='0' and profile_id='").append(profileId).append("') ")
						.append(" and t0.view_id='").append(viewId).append("'")
						.append(" and t0.field_id=t2.id and t2.is_deleted='0' and t2.field_state='enable'")
						.append(" order by t0.seq").toString();
			}
			
			List<Map> selectedFieldList = this.queryBySQL(sql);
					
			List<TpSysObject> pricebookObjList = this.query(TpSysObject.class, "prefix='01u'");
			
			if(pricebookObjList.size()==0){
				sr.setRtnInfo(LocalUtils.getMessage("message.error.object.notexists"));
				sr.setSuccess(false);
				return sr;				
			}	
			
			String itemobjid = pricebookObjList.get(0).getId();
			
			sql = new StringBuilder(" select t0.*,t1.label_name from tp_sys_schemetable t0,tp_sys_multi_lang t1 where schemetable_id='").append(itemobjid).append("'")
					.append(" and t0.id not in ")
					.append(" (select field_id from tp_sys_profile_field where obj_id='").append(itemobjid).append("' ")
					.append(" and visible='0' and profile_id='").append(profileId).append("') ")
					.append(" and t1.relation_id=t0.id and country='").append(LocalUtils.getCurrentLanguage()).append("' and type='field'")
					.append(" and t0.schemefield_name!='name'")
					.append(" and t0.schemefield_type!='J' and t0.schemefield_type!='A'")
					.append(" and t0.schemefield_name in ('pricebookid','usestdprice','currency','listprice','isenable','description')")
					.append(" and t0.is_deleted='0' order by t1.label_name").toString();
			
			List<Map> itemFieldList = this.queryBySQL(sql);
			
			// Item fields not found among the selected fields, compared by fieldId against id, are
			// added to the available list.
			for ( Map m : itemFieldList){
				boolean isSelected = false;
				for ( Map m1 : selectedFieldList){
					if (m1.get("fieldId").equals(m.get("id"))){
						isSelected = true;
					}
				}
				if (!isSelected)
					fieldList.add(m);
			}
			
			
			// Only when a selection was submitted: each item field whose id is among the submitted
			// ids goes to the selected list, and each one that is not goes to the available list.
			for ( Map m : itemFieldList){
				boolean isSelected = false;
				if (selectedFiledIds != null && !"".equals(selectedFiledIds)) {
					String fieldId;
					String[] selectedFiledIdArr = selectedFiledIds.replace("'","").split(",");
					for (String s : selectedFiledIdArr){
						 fieldId= s;
						if (fieldId.equals(m.get("id"))){
							selectedFieldList.add(m);
							isSelected = true;
						}
					}
					if (!isSelected)
						fieldList.add(m);
				}
			}
			
		
			
			// Rebuilds the selected list in the submitted order, taking the first entry whose
			// fieldId equals each submitted id; entries with no such fieldId are left out.
			List<Map> temp_selectedFieldList = new ArrayList<Map>();
			if (selectedFiledIds != null && !"".equals(selectedFiledIds)) {
				String fieldId;
				String[] selectedFiledIdArr = selectedFiledIds.replace("'","").split(",");
				for (String s :selectedFiledIdArr){
					 fieldId= s;
					for(Map map :selectedFieldList){
						if(fieldId.equals(map.get("fieldId"))){
							temp_selectedFieldList.add(map);
							break;
						}
					}
				}
				selectedFieldList = temp_selectedFieldList;
			}
			
			// viewList.get(0) assumes the view id exists; when the request carries a new view, its
			// audit fields are copied from the stored row before it is returned.
			List<TpSysView> viewList = this.query(TpSysView.class,new StringBuilder("id='").append(viewId).append("'").toString());
			if(selectedFiledIds!=null&&!"".equals(selectedFiledIds)){
				TpSysView oldView = viewList.get(0);
				TpSysView newView = (TpSysView)vs.get("view");
				//避免设置为页面上为空
				newView.setCreatebyid(oldView.getCreatebyid());
				newView.setLastmodifybyid(oldView.getLastmodifybyid());
				newView.setCreatedate(oldView.getCreatedate());
				newView.setLastmodifydate(oldView.getLastmodifydate());
				sr.put("view", newView);
			}else{
				// Without a submitted selection the stored view is returned as is, with its
				// accessibleuserset under hasSelected for the sharing picker.
				sr.put("hasSelected", viewList.get(0).getAccessibleuserset());
				sr.put("view", viewList.get(0));
			}
			
			CCService cs1 = new CCService(userInfo);
			List<CCObject> pricebookList = cs1.cqueryWithRoleRight("pricebook", " 1=1 ");
			sr.put("pricelist", pricebookList);
			
			sr.put("fieldList", fieldList);
			sr.put("selectedFieldList", selectedFieldList);
			sr.put("errorMsg", errorMsg);
			sr.put("sysObj", objList.get(0));
			ShareRuleService shareService = new ShareRuleService();
			sr.put("groupIds", shareService.getUserOrGroups(null));
			boolean managePublicView=SecurityService.getIntance().getManagePermisstion("ManagePublicView");
			sr.put("managePublicView", managePublicView);
			
			super.setAppContext(objid);
			
			String pid = vs.getUserInfo().getProfileId();
			String data = "[";
			UserManageService ums = new UserManageService();
			// The picker string is built exactly as in editPricebookView: hierarchy-managing
			// profiles get child roles and their users, others get every group and every active
			// user.
			boolean fag = ums.getUserHierarchyManagement(pid);
			
			if(fag){
				//取当前登录用户的角色
				String rid = vs.getUserInfo().getRoleId();
				//取登录用户角色的下级角色
		   	  	List<TpSysRole> rolelist = this.query(TpSysRole.class,new StringBuilder("parentroleId='").append(rid).append("'").toString());
		  	 	String role="";
		  	 	String roleandsub="";
		        for (TpSysRole g : rolelist) {
					role += "['Role', '"+LocalUtils.getMessage("label.role")+" : "+g.getRolename()+"', 'Role:"+g.getRoleid()+"','"+g.getRolename()+"'], ";
					roleandsub += "['RoleAndSub', '"+LocalUtils.getMessage("label.roleandunderling")+": "+g.getRolename()+"', 'RoleAndSub:"+g.getRoleid()+"','"+g.getRolename()+"'], ";
				}
		  	 	data += role;
			 	data += roleandsub;
			 	//取角色下的用户
			 	String uid = vs.getUserInfo().getUserId();		 	
			 	String user_sql = new StringBuilder("select u.id,u.name from tp_sys_user u left join tp_sys_role r on u.role=r.roleid where r.parentrole_id='")
			 	.append(rid).append("' and ((u.id='").append(uid).append("' and r.roleid='").append(rid).append("') or r.roleid!='").append(rid).append("')").toString();	
			 	
			 	List<Map> userlist = this.queryBySQL(user_sql);
			 	for (Map u : userlist) {
					Map<String, String> userMap = new HashMap<String, String>(); 
					data += "['User', '"+LocalUtils.getMessage("label.user")+" : "+u.get("name")+"', 'User:"+u.get("id")+"','"+u.get("name")+"'], ";  
				}
		 	}else{
		 		List<Map> groupList = queryBySQL("select name,type,related_id from tp_sys_group order by name");
				for(int i = 0;i<groupList.size();i++){
					if(groupList.get(i).get("type").equals("1")){
						data +=  "['Role', '"+LocalUtils.getMessage("label.role")+" : "+groupList.get(i).get("name")+"', 'Role:"+groupList.get(i).get("relatedId")+"','"+groupList.get(i).get("name")+"'], ";
					}else if(groupList.get(i).get("type").equals("2")){
						data += "['RoleAndSub', '"+LocalUtils.getMessage("label.roleandunderling")+": "+groupList.get(i).get("name")+"', 'RoleAndSub:"
								+groupList.get(i).get("relatedId")+"','"+groupList.get(i).get("name")+"'], ";
					}
				}
				//查询用户
				List<Map> userList = queryBySQL("select id,name from tp_sys_user where isusing='1' order by name");
				for(int i = 0;i<userList.size();i++){
					data += "['User', '"+LocalUtils.getMessage("label.user")+" : "+userList.get(i).get("name")+"', 'User:"+userList.get(i).get("id")+"','"+userList.get(i).get("name")+"'], ";    
				}
		 	}
			
			// Same trailing-separator cut as in editPricebookView: the last "], " loses its ", "
			// and a lone "[" becomes "[]".
			if(data.length()>1){
				data = data.substring(0, data.length()-2);
			}
			data += "]";
			sr.put("data", data);	
			
			sr.setSuccess(true);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		return sr;
	}
	
	/**
	 * Lists standardproductprice rows, a page at a time, for adding products to pricebook id; a
	 * row is marked canselect "false" when the pricebook already holds an item with the same
	 * product and currency.
	 */
	private ServiceResult addProductToPricebook(ValueSet vs) throws Exception{
		ServiceResult sr  = new ServiceResult();
		String id = vs.getString("id");
		int page = (Integer) vs.get("page");
		int pagesize =  (Integer) vs.get("pagesize");
		String conds = vs.getString("conds");
		String keywords = vs.getString("keywords");
		
		List<Map> pricelist = new ArrayList<Map>();
		List<Map> fieldlist = new ArrayList<Map>();
		
		String profileId = this.userInfo.getProfileId();
		
		String objid = "201100000006339JMl6w";
		// Product fields from table 201100000006339JMl6w that the profile may see, excluding type
		// A and disabled or deleted fields, sorted by label.
		String sql = new StringBuilder(" select t0.*,t1.label_name from tp_sys_schemetable t0,tp_sys_multi_lang t1 where schemetable_id='").append(objid).append("'")
				.append(" and t0.id not in ")
				.append(" 		(select field_id from tp_sys_profile_field where obj_id='").append(objid).append("' ")
				.append("       and visible='0' and profile_id='").append(profileId).append("') ")
				.append(" and t1.relation_id=t0.id and country='").append(LocalUtils.getCurrentLanguage()).append("' and type='field'")
				.append(" and t0.schemefield_type!='A'")
				.append(" and t0.is_deleted='0'")
				.append(" and t0.field_state='enable'")
				.append(" order by t1.label_name").toString();
		
		fieldlist =this.queryBySQL(sql);
		
		List<Map> pricebooklist = this.queryBySQL(new StringBuilder("select id ,name from tp_std_pricebook where id='").append(id).append("' and  is_deleted='0'").toString());
		
		objid = "2013000001473776JtrA";
		
		 // Search columns come from the searchField lookup layout of object 2013000001473776JtrA,
		 // ordered by layout seq and then label.
		 sql = new StringBuilder(" select t0.field_id,s.schemefield_type, s.schemefield_name,t1.label_name from tp_sys_lookuplayout t0,tp_sys_schemetable s,tp_sys_multi_lang t1 where obj_id='")
		.append(objid).append("'")
		.append(" and t0.field_id not in ")
		.append(" 		(select field_id from tp_sys_profile_field where obj_id='").append(objid).append("' ")
		.append("       and visible='0' and profile_id='").append(profileId).append("') ")
		.append(" and t1.relation_id=t0.field_id and country='").append(LocalUtils.getCurrentLanguage()).append("' and type='field'")
		.append(" and s.id = t0.field_id and t0.layout_type='searchField' order by t0.seq,t1.label_name").toString();
		
		List<Map> titleFieldList = this.queryBySQL(sql);
		String contsql = "";
		// Three query shapes: conds as a raw SQL fragment with an optional name match, keywords
		// alone as a name match, or no filter; keywords match anywhere in the product name through
		// '%kw%'.
		if(conds!=null&&!"".equals(conds)){
			String productCond = new StringBuilder(" select id from product where is_deleted='0' and ").append(conds).toString();
			if(keywords!=null&&!"".equals(keywords)){
				productCond += " and name like '%"+keywords+"%'";
			}
			sql = new StringBuilder(" select * from (select 'true' as canselect,rownum as rownumber,t0.* from standardproductprice t0 where t0.product_id in(").append(productCond).append(")) t1 ").toString();
			contsql= new StringBuilder(" select count(*) from (select 'true' as canselect,rownum as rownumber,t0.* from standardproductprice t0 where t0.product_id in(").append(productCond).append(")) t1 ").toString();
		}else if(keywords!=null&&!"".equals(keywords)){
			String productCond = " select id from product where is_deleted='0' ";
			productCond += " and name like '%"+keywords+"%' ";
			sql = new StringBuilder(" select * from (select 'true' as canselect,rownum as rownumber,t0.* from standardproductprice t0 where t0.product_id in(").append(productCond).append(")) t1 ").toString();
			 contsql = new StringBuilder(" select count(*) from (select 'true' as canselect,rownum as rownumber,t0.* from standardproductprice t0 where t0.product_id in(").append(productCond).append(")) t1 ").toString();
		}else{
			sql = " select * from (select 'true' as canselect,rownum as rownumber,t0.* from standardproductprice t0 ) t1  ";
			contsql = " select count(*) from (select 'true' as canselect,rownum as rownumber,t0.* from standardproductprice t0 ) t1  ";
		}
		// queryBySQL with count SQL returns only the requested page; the canselect column starts
		// as 'true' for every row.
		List<Map> priceItemList = this.queryBySQL(sql,contsql,page,pagesize);
		
		List<Map> productitems = this.queryBySQL(new StringBuilder("select id,product_id,currency from tp_std_pricebook_item where pricebook_id='").append(id).append("' and is_deleted='0'").toString());
		
		// pricebooklist.get(0) throws IndexOutOfBoundsException when the id names no undeleted
		// pricebook.
		sr.put("obj", pricebooklist.get(0));
		sr.setSuccess(true);
		sr.put("fieldlist", fieldlist);
		
		for(Map m :priceItemList){
			for(Map i : productitems){
				// Currency match treats two nulls as equal, e.g. product P with currency null in
				// both the standard row and an existing item marks that row unselectable.
				if (m.get("productId").equals(i.get("productId"))&&(m.get("currency")==null ? i.get("currency")==null : m.get("currency").equals(i.get("currency")))) {
					m.put("canselect", "false");
				}
			}
		}
		// An empty page is reported as failure, with a message asking the user to set standard
		// prices first.
		if(priceItemList.size()>0){
			sr.put("listpricelist", priceItemList);
			sr.put("titleFieldList", titleFieldList);
			sr.put("pricelist", pricelist);
			sr.put("conds", conds);
			sr.setSuccess(true);
		}else{
			sr.setSuccess(false);
			sr.setRtnInfo(" 请先设置标准价格 !");
		}
		
		sr.put("page", page);
		sr.put("pageSize", pagesize);
		
		return sr;
	}

    /***
     * 获取可用的价目表列表
     * @param vs
     * @return
     * @throws Exception
     */
	private ServiceResult addPriceBook(ValueSet vs) throws Exception {
		// Lists pricebooks the user's role may see, other than 01s00000000000000001, with
		// canselect "true" when product id still lacks an item in at least one enabled currency in
		// that pricebook.
		ServiceResult sr = new ServiceResult();
		String id = vs.getString("id");
		String conditions = " id<>'01s00000000000000001' ";
		String keywords = vs.getString("keywords");
		String conds = vs.getString("conds");
		if(keywords!=null && !"".equals(keywords)){
			// The like patterns have a leading % only, so they match names or descriptions that
			// end with keywords, e.g. "Retail" matches "EU Retail" but not "Retail EU".
			conditions +=" and ( name like '%"+keywords+"' or description like '%"+keywords+"')";
		}
		if(conds!=null && !"".equals(conds)){
			conditions += " and "+conds;
		}
		try{
			CCService cs = new CCService(userInfo);
			List<CCObject>pricebooklist = cs.cqueryWithRoleRight("pricebook", conditions);
			String csql = "select * from tp_sys_currency where is_enabled='1'";
			List<Map>currencyList = this.queryBySQL(csql);
			List<Map> listpriceitems = this.queryBySQL(new StringBuilder("select id,pricebook_id,currency from tp_std_pricebook_item where is_deleted='0' and product_id='").append(id).append("'").toString());
			// Keys join pricebook id and currency with no separator, e.g. pricebook "P1" and
			// currency "USD" give "P1USD"; a null currency gives "P1null".
			Map<String,String> imap = new HashMap<String,String>();
			for(Map item :listpriceitems){
				String pricebookid = (String)item.get("pricebookId");
				String currency = (String)item.get("currency");
				imap.put(pricebookid+""+currency,(String)item.get("id"));
			}
			if(pricebooklist.size()>0){
				// Each pricebook starts at "false" and turns "true" on the first enabled currency
				// with no item, e.g. enabled USD and EUR with only a USD item gives "true".
				for(CCObject p : pricebooklist){
					String pid = (String)p.get("id");
					p.put("canselect","false");
					for(Map code :currencyList){
						String currencycode = (String)code.get("currencyCode");
						if (imap.get(pid + "" + currencycode) == null) {
							p.put("canselect","true");
						}
					}
				}
			}
			sr.put("pricebooklist", pricebooklist);
			sr.put("id", id);
			sr.setSuccess(true);
		}catch(Exception ex){
			throw ex;
		}
		return sr;
	}
	
	/**
	 * Splits the pricebooks visible to the role into active and inactive lists and returns the
	 * insert and update flags of the profile for object 2013000001457378u6P9.
	 */
	public ServiceResult listPriceBook(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			CCService cs = new CCService(userInfo);		
			List<CCObject>pricebooklist = cs.cqueryWithRoleRight("pricebook", "");
			List<CCObject> activedPriceBookList = new ArrayList<CCObject>();
			List<CCObject> inActivedPriceBookList = new ArrayList<CCObject>();
			
			List<Map>tablist = this.queryBySQL("select id from tp_sys_tab where obj_id='201100000006339JMl6w'");
			if(tablist.size()>0){
				sr.put("pagetabid", tablist.get(0).get("id"));
			}

			for (CCObject c : pricebooklist) {
				// Only the exact string "true" counts as active; null or any other value of
				// isenable puts the pricebook in the inactive list.
				if("true".equals(c.get("isenable")))
					activedPriceBookList.add(c);
				else
					inActivedPriceBookList.add(c);
			}
			sr.put("activedPriceBookList", activedPriceBookList);
			sr.put("inActivedPriceBookList", inActivedPriceBookList);
			List<Map>infolist = this.queryBySQL(new StringBuilder("select * from tp_sys_profile_infoset where info_category='object' and relate_id='2013000001457378u6P9' and profile_id='").append(this.userInfo.getProfileId()).append("'").toString());				
			if(!infolist.isEmpty()){
				String objoperatetype = "" + infolist.get(0).get("objOperateType");//插入和修改权限的获取
				// Flags are single characters at positions 2 and 4 of objOperateType, e.g.
				// "1101100" gives insert "0" and update "1"; a string shorter than five characters
				// throws StringIndexOutOfBoundsException.
				String insertflag = objoperatetype.substring(2, 3);
				String updateflag = objoperatetype.substring(4, 5);				
				sr.put("insPricebook", insertflag);
				sr.put("updPricebook", updateflag);
			}else{
				sr.put("insPricebook", "0");
				sr.put("updPricebook", "0");
			}
			
		} catch (Exception ex) {
			sr.setSuccess(false);
			throw ex;
		}

		sr.setSuccess(true);
		return sr;
	}

	/**
	 * Inserts or updates a pricebook from the entity map after checking the profile's insert or
	 * update flag; an insert also creates the pricebook's isstandard view with three fields and,
	 * when copyfrom is set, copies that pricebook's undeleted items, all in one transaction.
	 */
	public ServiceResult save(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();	
		Map entity = (Map)vs.get("entity");
		String copyfrom= vs.getString("copyfrom");
		boolean isupdate = false;
		// A non-empty entity id means update; a missing or empty id means insert.
		if (entity.get("id")!=null && !"".equals(entity.get("id"))){			
			isupdate = true;
		}		
		List<Map>objlist = this.queryBySQL("select id from tp_sys_object where prefix='01s'");
		String objid = null;
		if(!objlist.isEmpty()){
			objid = (String) objlist.get(0).get("id");
		}else{
			sr.setRtnCode(LocalUtils.getMessage("message.error.object.notexists"));
			sr.setSuccess(false);
			return sr;
		}
		String profileId = WebUtils.getLoginUserInfo().getProfileId();

		List<Map>infolist = this.queryBySQL(new StringBuilder("select * from tp_sys_profile_infoset where info_category='object' and relate_id='").append(objid).append("' and profile_id='").append(profileId).append("'").toString());				
		// A profile with no infoset row for the object falls through to the final no-permission
		// result, so neither insert nor update is allowed.
		if(!infolist.isEmpty()){
			String objoperatetype = ""+infolist.get(0).get("objOperateType");//插入和修改权限的获取
			String insertflag = objoperatetype.substring(2, 3);
			String updateflag = objoperatetype.substring(4, 5);
			if(!isupdate && "0".equals(insertflag)){
				sr.setRtnCode(LocalUtils.getMessage("message.nopermession"));
				sr.setSuccess(false);
				return sr;
			}
			if(isupdate && "0".equals(updateflag)){	
				sr.setRtnCode(LocalUtils.getMessage("message.nopermession"));
				sr.setSuccess(false);
				return sr;
			}
			CCObject cobj = new CCObject("pricebook");
			// Every entity key is copied unchanged onto the pricebook record, including id on
			// update.
			for (Object k : entity.keySet()) {
				String key = (String) k;
				cobj.put(key, entity.get(key));
			}
			CCService cs = new CCService(userInfo);
			TransactionManager tm = TransactionManager.getInstance(vs.getUserInfo());
			tm.beginTransaction();
			try {
				if (isupdate) {
					cs.update(cobj);
				} else {
					ServiceResult sr1 = cs.insert(cobj);
					TpSysView view = new TpSysView();
					view.setOwnerid(WebUtils.getLoginUserId());
					view.setObjId(objid);
					view.setIsdefault("0");
					view.setAccesstype("0");
					// The new view's filter is the new pricebook id, the link queryList uses to
					// limit rows and deleteObj uses to remove the view.
					view.setFilter((String)sr1.get("id"));
					Date now = new Date();
					// The view name is "s" plus the current time in milliseconds, so two
					// pricebooks saved in the same millisecond get the same view name.
					view.setName("s"+now.getTime());
					view.setLabel((String) cobj.get("name"));
					// isstandard "1" is what makes deleteView refuse to delete this view.
					view.setIsstandard("1");
					view.setAddToWorkbanch("0");
					view.setShareWorkbanch("0");
					// This second setAccesstype replaces the earlier "0", so the stored value is
					// "fsharenone".
					view.setAccesstype("fsharenone");
					String viewid = this.insert(view, "aec");	
					
					// The three view fields all get seq 0, so their order when read by seq is not
					// fixed by seq alone.
					TpSysViewField viewfield0 = new TpSysViewField();
					viewfield0.setViewId(viewid);
					viewfield0.setFieldId("ffe2013001460408ARaN");
					viewfield0.setSeq(new BigDecimal("0"));
					this.insert(viewfield0,"aed");
					
					
					TpSysViewField viewfield1 = new TpSysViewField();
					viewfield1.setViewId(viewid);
					viewfield1.setFieldId("ffe201100006341skyK1");
					viewfield1.setSeq(new BigDecimal("0"));
					this.insert(viewfield1,"aed");
					
				    TpSysViewField viewfield2 = new TpSysViewField();
				    viewfield2.setViewId(viewid);
				    viewfield2.setFieldId("ffe2013001460299MYlG");
				    viewfield2.setSeq(new BigDecimal("0"));
				    this.insert(viewfield2,"aed");
					
					//复制价目表的时候，要把其下面的明细拷贝过来。
					if (copyfrom != null && !"".equals(copyfrom)) {
						// Copied items keep product, currency, list price, enable flag and
						// description, and get the new pricebook id returned by the insert.
						List<Map>itemlist = this.queryBySQL(new StringBuilder(" select * from tp_std_pricebook_item where pricebook_id='").append(copyfrom).append("' and  is_deleted='0'").toString());
						if(itemlist.size()>0){
							for(Map m : itemlist){
								CCObject citem = new CCObject("pricebookitem");
								citem.put("productid", m.get("productId"));
								citem.put("pricebookid", sr1.get("id"));
								citem.put("usestandprice", m.get("useStdPrice"));
								citem.put("currency", m.get("currency"));
								citem.put("listprice", m.get("listPrice"));
								citem.put("isenable", m.get("isenable"));
								citem.put("description", m.get("description"));									
								cs.insert(citem);
							}
						}
					}
				}				
				sr.setSuccess(true);
				// The commit comes after every insert; any exception rolls back the pricebook, the
				// view, its fields and copied items together, and close runs in every case.
				tm.commit();
			} catch (Exception ex) {
				tm.rollback();
				throw ex;
			}finally{
				tm.close();
			}						
			return sr;
		}		
		sr.setRtnCode(LocalUtils.getMessage("message.nopermession"));
		sr.setSuccess(false);
		return sr;		
	}

	/**
	 * Sets the isenable column of one pricebook to the given string and stamps lastmodifydate with
	 * the database time; listPriceBook treats only "true" as active.
	 */
	public ServiceResult setEnable(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String id = vs.getString("id");
		String isenable = vs.getString("isenable");
		String sql = new StringBuilder(" update tp_std_pricebook set lastmodifydate=sysdate,isenable='").append(isenable).append("' where id='").append(id).append("'").toString();
		try{
			this.queryBySQL(sql);
		}catch(Exception e){
			throw e;
		}
		sr.setSuccess(true);		
       return sr;          
	}

	
	/**
	 * 删除价目表明细
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult deleteItem(ValueSet vs) throws Exception {
		// Deletes one pricebook item inside a transaction, refusing when it is missing, when other
		// pricebooks use its product and currency (for items of 01s00000000000000001, unless
		// forcedel is "1") or when an opportunity product uses it; each refusal closes the
		// transaction before returning.
		ServiceResult sr = new ServiceResult();	
		TransactionManager tm = TransactionManager.getInstance(vs.getUserInfo());
		tm.beginTransaction();
		try {
			String forcedel=(String)vs.get("forcedel");
			//检查该标准价格是否已经被使用
			
			String sql = new StringBuilder("select id,pricebook_id,currency,product_id from tp_std_pricebook_item where id='").append(vs.getString("id")).append("' and  is_deleted='0' ").toString();
			List<Map>infolist1 = this.queryBySQL(sql);
			if(infolist1.size()<=0){
				sr.setRtnCode(LocalUtils.getMessage("message.error.object.notexists"));
				sr.setSuccess(false);
				tm.close();
				return sr;
			}
		    /*
		     * 如果是删除标准价格，需要判断该产品在其他价目表里是否设置了相同的币种:
		     * 1,有则返回提示，其他价目表引用了该产品的币种;
		     * 2,forcedel为"1"时强制删除，其他价目表中该产品该币种的明细一并删除。
		     */
			if("01s00000000000000001".equals(infolist1.get(0).get("pricebookId")) ){
				String currencycode = (String) infolist1.get(0).get("currency");
				String pricebookid =  (String) infolist1.get(0).get("pricebookId");
				String productId =  (String) infolist1.get(0).get("productId");
				sql = new StringBuilder("select t0.*,t1.name pricebookName,t2.name productName from tp_std_pricebook_item t0,tp_std_pricebook t1,tp_std_datatable9 t2 where t0.is_deleted='0' and t1.id=t0.pricebook_id and t2.id = t0.product_id and t0.product_id='").append(productId).append("'")					
						.append(" and t0.currency").append(currencycode == null ? " is null " : "='" + currencycode + "' ")
						.append(" and t0.pricebook_id<>'01s00000000000000001'")
						.toString();
				List<Map> otherItemList = this.queryBySQL(sql);
				List<Map>pricebooklist = this.queryBySQL(new StringBuilder("select name from tp_std_pricebook where id='").append(pricebookid).append("'").toString());
				List<Map>productlist = this.queryBySQL(new StringBuilder("select name from tp_std_datatable9 where id='").append(productId).append("'").toString());				
				if(otherItemList.size()>0){
					if("1".equals(forcedel)){//强制删除，其他价目表中已经使用该币种的产品也一块儿删了
						sql = new StringBuilder("delete from tp_std_pricebook_item t0 where t0.product_id='").append(productId).append("'")					
								.append(" and t0.currency='").append(currencycode).append("' ")
								.toString();
						// Forced delete removes every item row for this product and currency in
						// all pricebooks, including the selected one, and returns without reaching
						// the commit further down.
						this.deleteBySQL(TpStdPricebookItem.class, new StringBuilder("productId='").append(productId).append("' and currency=").append(currencycode == null ? "null" : "'" + currencycode + "'").toString());
						sr.setSuccess(true);
					}else{
						sr.setSuccess(false);
						sr.put("itemid", vs.getString("id"));
						sr.put("otherItemList", otherItemList);
						sr.put("product", productlist.get(0));
						sr.put("pricebook", pricebooklist.get(0));
					}
					tm.close();
					return sr;
				}								
			}
			
			//检查该价目表明细是否已经被商机产品使用
			
			CCService cs = new CCService(userInfo);		
			// Any opportunity product pointing at this item blocks the delete; the page gets the
			// opportunities, product and pricebook names and the item id.
			List<CCObject>opptProducts = cs.cquery("opportunitypdt", new StringBuilder(" pricebookitem2id='").append(vs.getString("id")).append("'").toString());			
			if(!opptProducts.isEmpty()){
				String opptids = "";
				for(CCObject co :opptProducts){
				    String opptid = (String)co.get("opportunity");
				    opptids+="'"+opptid+"',";
				}
				if(opptids.indexOf(",")!=-1){
					opptids = opptids.substring(0,opptids.lastIndexOf(","));
					List<CCObject>opptList = cs.cquery("opportunity", new StringBuilder(" id in ( ").append(opptids).append(" ) ").toString());
					
					sr.put("opptList", opptList);
				}
				String pricebookid =  (String) infolist1.get(0).get("pricebookId");
				String productId =  (String) infolist1.get(0).get("productId");
				List<Map>pricebooklist = this.queryBySQL(new StringBuilder("select name from tp_std_pricebook where id='").append(pricebookid).append("' and  is_deleted='0'").toString());
				List<Map>productlist = this.queryBySQL(new StringBuilder("select name from tp_std_datatable9 where id='").append(productId).append("' and  is_deleted='0' ").toString());
                sr.put("product", productlist.get(0));
                sr.put("pricebook", pricebooklist.get(0));
                sr.put("itemid",vs.getString("id"));
                sr.setSuccess(false);
                tm.close();
                return sr;
			}
			
			String pricebookId = (String) infolist1.get(0).get("pricebookId");
			List<TpSysObject>pricebookobj = this.query(TpSysObject.class, "id='2013000001457378u6P9'");
			
			SecurityService ss = SecurityService.getIntance();
			try {
				// The modify-permission check on the item's pricebook runs last, so an exception
				// from it rolls the transaction back before the delete.
				ss.getObjPermission(pricebookobj.get(0), "modify", pricebookId);		
			} catch (Exception ex) {
				throw ex;
			}
			this.deleteBySQL(TpStdPricebookItem.class, new StringBuilder("id='").append(vs.getString("id")).append("'").toString());
			tm.commit();
		} catch (Exception ex) {
			tm.rollback();				
			throw ex;
		} finally {
			tm.close();
		}
		sr.setSuccess(true);
		return sr;
	}
	
	/**
	 * Returns the pricebooks visible to the role and the tab id of object 201100000006339JMl6w for
	 * the new-item page; a missing tab row just leaves pagetabid out.
	 */
	public ServiceResult newpage(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			CCService cs = new CCService(userInfo);		
			List<CCObject>pricebooklist = cs.cqueryWithRoleRight("pricebook", "");
			List<Map>tablist = this.queryBySQL("select id from tp_sys_tab where obj_id='201100000006339JMl6w'");
			if(tablist.size()>0){
				sr.put("pagetabid", tablist.get(0).get("id"));
			}
			sr.put("pricebooklist", pricebooklist);
		} catch (Exception ex) {
			sr.setSuccess(false);
			throw ex;
		}
		sr.setSuccess(true);
		return sr;
	}
	

	/**
	 * Loads one pricebook with creator and modifier names, its items joined to their product names
	 * and ordered by product then currency, and the profile's insert, update and delete flags.
	 */
	public ServiceResult query(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String id = vs.getString("id");
		try{
			String sql = new StringBuilder("select t0.ownerid,t0.id,t0.name,t0.description,t0.isenable ")
			.append(",t1.name createbyid,t0.createdate,t2.name lastmodifybyid,t0.lastmodifydate")
			.append(" from tp_std_pricebook t0 left outer join tp_sys_user t1 on (t1.id=t0.createbyid) left outer join tp_sys_user t2 on (t2.id=t0.lastmodifybyid)")
			.append(" where t0.id='").append(id).append("'").toString();
			List<Map>pricebookList = this.queryBySQL(sql);						
			sql = new StringBuilder("select t1.id as productId,t1.name as productName,t0.currency,t0.pricebook_id,t0.id,t0.list_price,t0.isenable,t0.description ")
			.append("from tp_std_pricebook_item t0,tp_std_datatable9 t1 where t1.id=t0.product_id and t0.pricebook_id='").append(id).append("'")
			.append(" order by t0.product_id,t0.currency").toString();
			List<Map> pricebookItemList = this.queryBySQL(sql);
			List<Map>infolist = this.queryBySQL(new StringBuilder("select * from tp_sys_profile_infoset where info_category='object' and relate_id='2013000001457378u6P9' and profile_id='").append(this.userInfo.getProfileId()).append("'").toString());				
			if(!infolist.isEmpty()){
				String objoperatetype = "" + infolist.get(0).get("objOperateType");//插入、修改和删除权限的获取
				// Flags are the characters at positions 2, 4 and 6 of objOperateType, e.g.
				// "1111101" gives insert "1", update "1", delete "1"; fewer than seven characters
				// throws StringIndexOutOfBoundsException.
				String insertflag = objoperatetype.substring(2, 3);
				String updateflag = objoperatetype.substring(4, 5);
				String delPricebook = objoperatetype.substring(6, 7);
				sr.put("insPricebook", insertflag);
				sr.put("updPricebook", updateflag);
				sr.put("delPricebook", delPricebook);
			}else{
				sr.put("insPricebook", "0");
				sr.put("updPricebook", "0");
				sr.put("delPricebook", "0");
			}			
			
			// The permission flags are returned even when the pricebook is missing; only the
			// header and items depend on finding it.
			if(pricebookList.isEmpty()){				
				sr.setRtnCode(LocalUtils.getMessage("message.nodataordeleted"));
				sr.setSuccess(false);
			}else{
				sr.setSuccess(true);
				sr.put("productlist", pricebookItemList);
				sr.put("obj", pricebookList.get(0));				
 			}					
		}catch(Exception ex){
			throw ex;			
		}		
		return sr;
	}
	
	/**
	 * Prepares list-price rows: in add mode it pairs each target pricebook with each enabled price
	 * row of pricebook 01s00000000000000001, and in edit mode it loads one item after a
	 * modify-permission check on its pricebook.
	 */
	public ServiceResult setListPrice(ValueSet vs) throws Exception {
	    ServiceResult sr = new ServiceResult();
	    CCService cs = new CCService(userInfo);
	    String id = vs.getString("id");
	    String optype =vs.getString("optype");
	    String itemid = vs.getString("itemid");
	    String pricebookids = vs.getString("pricebookids");
	    // pricebookids must be a non-null comma list; "P1,P2" becomes "'P1','P2'" for the in
	    // clauses.
	    String[] idarrays = pricebookids.split(",");
	    List<Map>pricelist = new ArrayList<Map>();
	    pricebookids = "";
	    for(String pid :idarrays){
	    	pricebookids +="'"+pid+"',";
	    }
	    pricebookids =  pricebookids.substring(0,pricebookids.lastIndexOf(","));
	    try {
	    	boolean enableMulCurrency = false;
	        List<Map> currencySetupList = queryBySQL("select * from tp_sys_currency_setup");
	        if (!currencySetupList.isEmpty() && !"0".equals(currencySetupList.get(0).get("enableCurrency"))) {
	            enableMulCurrency = true;
	        }
	        if(!"edit".equals(optype)){	    	
		        	
				String sql=" select  c.id as productid,c.name as productName,'' pricebookName,'' pricebookId,'' useStdPrice, i.list_price standardPrice,'true' as isenable,i.currency "
				         + " from tp_std_pricebook_item i,tp_std_datatable9 c where 1=1 "
				         + " and c.id=i.product_id  and i.pricebook_id='01s00000000000000001' and i.isenable='true' and i.is_deleted='0'";
				if (itemid != null && !"".equals(itemid)) {
				      sql += " and i.id ='" + itemid + "'";
				}
				// With a product id, currencies already held by that product in any target
				// pricebook are excluded, so only currencies still missing are offered.
				if (id != null && !"".equals(id)) {
				      sql += " and i.product_id ='" + id + "'";
				      sql += " and i.currency not in (select currency from tp_std_pricebook_item where product_id='"+id+"' and pricebook_id in ("+pricebookids+") and is_deleted='0') ";
				}
				List<Map>listPricelist = this.queryBySQL(sql);
			    List<Map>pricebooklist = this.queryBySQL(new StringBuilder("select id,name,description from tp_std_pricebook where id in (").append(pricebookids).append(") and is_deleted='0'").toString());
			    // Every pricebook gets its own copy of every price row, e.g. 2 pricebooks and 3
			    // currencies give 6 rows, each tagged with pricebookname and pricebookid.
			    for(Map m :pricebooklist){
			    	for(Map  i : listPricelist){
			    		Map pricemap = new HashMap();
			    		for(Object key : i.keySet()){
			    			pricemap.put((String)key, i.get(key));
			    		}
			    		pricemap.put("pricebookname", m.get("name"));
			    		pricemap.put("pricebookid", m.get("id"));
			    		pricelist.add(pricemap);
			    	}
			    }
	        }else{
	        		// Edit mode reads the item joined to its product and pricebook;
	        		// pricelist.get(0) throws IndexOutOfBoundsException when itemid matches no
	        		// undeleted item.
	        		String sql=" select  c.id as productid,c.name as productName,b.name as  pricebookName,i.pricebook_id pricebookId,i.use_std_price useStdPrice, i.list_price standardPrice,i.isenable as isenable,i.currency,i.ownerid " 
					         + " from tp_std_pricebook_item i,tp_std_datatable9 c,tp_std_pricebook b where b.id=i.pricebook_id "
					         + "  and  c.id=i.product_id  and i.id ='"+itemid+"' and i.is_deleted='0'";
					pricelist = this.queryBySQL(sql);
					String pricebookId =(String) pricelist.get(0).get("pricebookid");
					List<TpSysObject>pricebookobj = this.query(TpSysObject.class, "id='2013000001457378u6P9'");    
				    
				    SecurityService ss1 = SecurityService.getIntance();
					try {
						ss1.getObjPermission(pricebookobj.get(0), "modify", pricebookId);		
					} catch (Exception ex) {
						throw ex;
					}
	        }
			List<Map>tablist = this.queryBySQL("select id from tp_sys_tab where obj_id='201100000006339JMl6w'");
			if(tablist.size()>0){
				sr.put("pagetabid", tablist.get(0).get("id"));
			}
			
			if(pricelist.size()>0){
				sr.setSuccess(true);
				sr.put("pricelist", pricelist);
			}else{
				sr.setSuccess(false);
				// With no rows the message carries a link back to the query page for the id given
				// in the request.
				sr.setRtnInfo("没有可用的标准价格,<a href='query.action?m=query&id="+id+"'>点此返回</a>");					
			}
			sr.put("optype", optype);
		}catch(Exception ex){
			throw ex;
		}		
		return sr;
	}
	
	/**
	 * Returns the price rows of one pricebook for editing, either the items named in productids or
	 * all items of the pricebook, with the pricebook's name and id written into each row as
	 * literals.
	 */
	public ServiceResult setListPriceToBook(ValueSet vs) throws Exception{
		ServiceResult sr = new ServiceResult();
		CCService cs = new CCService(userInfo);		
		String id = vs.getString("id");
		String optype = vs.getString("optype");
		String itemid = vs.getString("itemid");
		String gproductids = (String)vs.get("productids");
		String productids = "";
		// The productids values are matched against item ids, not product ids, once quoted, e.g.
		// "I1,I2" becomes "'I1','I2'".
		if(vs.get("productids") != null){
		    String[] idarrays = gproductids.split(",");
		    for(String pid :idarrays){
		    	productids +="'"+pid+"',";
		    }
		    productids = productids.substring(0,productids.lastIndexOf(","));
		}
		try {
			List<CCObject>booklist = cs.cquery("pricebook", new StringBuilder("id='").append(id).append("'").toString());
			if(booklist.isEmpty()){
				sr.setRtnCode(LocalUtils.getMessage("message.error.object.notexists"));
				sr.setSuccess(false);
				return sr;
			}
			boolean enableMulCurrency = false;
			List<Map> currencySetupList = queryBySQL("select * from tp_sys_currency_setup");
			if (!currencySetupList.isEmpty() && !"0".equals(currencySetupList.get(0).get("enableCurrency"))) {
				enableMulCurrency = true;
			}
			// A null use_std_price is returned as '' and a null isenable as 'true', so the page
			// always gets a value for both.
			String sql = new StringBuilder(" select  i.id as itemid,i.ownerid,c.id as productid,c.name as productName,'").append(booklist.get(0).get("name")).append("' pricebookName,'")
			.append(booklist.get(0).get("id")).append("' pricebookId,")
			.append("case when i.use_std_price is null then '' else i.use_std_price end useStdPrice, i.list_price standardPrice,case when i.isenable is null then 'true' else i.isenable end as isenable,i.currency ")
			.append(" from tp_std_pricebook_item i,tp_std_datatable9 c where 1=1  ").toString();
			if(!"".equals(productids)){
				sql += " and i.id in("+productids+")";
			}else{
				sql += " and i.pricebook_id='"+id+"'";
			}
			// Items with a null list price are never returned.
			sql +=" and c.id=i.product_id and i.list_price is not null ";
			
		    List<Map>pricelist = this.queryBySQL(sql);
			List<Map>tablist = this.queryBySQL("select id from tp_sys_tab where obj_id='201100000006339JMl6w'");
			if(tablist.size()>0){
				sr.put("pagetabid", tablist.get(0).get("id"));
			}	
			sr.put("obj",booklist.get(0));			
			sr.setSuccess(true);
			sr.put("pricelist", pricelist);
		}catch(Exception ex){
			throw ex;
		}		
		return sr;
	}

	/**
	 * Returns the price rows of one product in pricebook 01s00000000000000001: one row per enabled
	 * currency when multi-currency is on, or the product's null-currency rows otherwise.
	 */
	public ServiceResult setStandardPrice(ValueSet vs) throws Exception { 
		ServiceResult sr = new ServiceResult();
		CCService cs = new CCService(userInfo);		
		String id = vs.getString("id");
		String optype = vs.getString("optype");
		String itemid = vs.getString("itemid");
		try {
			List<CCObject> cplist = cs.cquery("product", new StringBuilder("id='").append(id).append("'").toString());
			//查询是否存在多币种
			boolean enableMulCurrency = false;
			List<Map> currencySetupList = queryBySQL("select * from tp_sys_currency_setup");
			// Multi-currency counts as on when the first setup row's enableCurrency is anything
			// other than "0"; with no setup row it stays off.
			if (!currencySetupList.isEmpty() && !"0".equals(currencySetupList.get(0).get("enableCurrency"))) {
				enableMulCurrency = true;
			}
			String sql = "";
			if (enableMulCurrency) {
				//判断价目表明细是否存在币种被清除的情况，如果有要设置一个默认值为公司本位币
				sql = new StringBuilder(" select * from tp_std_pricebook_item where currency is null and product_id='")
				.append(id).append("' and is_deleted='0'").toString();
				List<Map> templist = queryBySQL(sql);
				if (templist.size() > 0) {
					sql = " select * from tp_sys_currency where is_company_currency='1'";
					templist = queryBySQL(sql);
					if (templist.size() > 0) {
						// The update has no product filter, so once this product has a
						// null-currency item, every item row with a null currency gets the company
						// currency.
						sql = new StringBuilder(" update tp_std_pricebook_item set currency='")
						.append(templist.get(0).get("currencyCode")).append("' where currency is null").toString();
						queryBySQL(sql);
					}
				}				
				// The left join yields one row per enabled currency even where the product has no
				// item in that currency; such rows carry null itemid and list price.
				sql = new StringBuilder("select tspi.ownerid,decode(tspi.isenable,null,'',tspi.isenable) isenable, tspi.id itemid,ci.code, ci.name, tc.rate, tspi.list_price from tp_sys_currency tc, tp_sys_currency_info ci ")
				.append(" left outer join tp_std_pricebook_item tspi ")
				.append(" on (tspi.currency = ci.code and tspi.product_id = '").append(id).append("' and ")
				.append("  tspi.pricebook_id = '01s00000000000000001') ")
				.append(" where tc.currency_code = ci.code  and tc.is_enabled = '1' ")
				.toString();
			}else {
				sql = new StringBuilder("select tspi.ownerid,decode(tspi.isenable,null,'',tspi.isenable) isenable, tspi.id itemid, '' as code, '' as name, '' as rate, tspi.list_price from  ")
				.append(" tp_std_pricebook_item tspi ")
				.append(" where tspi.product_id = '").append(id).append("' and tspi.pricebook_id = '01s00000000000000001' and currency is null ")
				.toString();
			}
			// An item id narrows to one row; otherwise, when optype is null, rows with a negative
			// list price are dropped and rows with no price are kept.
			if(itemid!=null&&!"".equals(itemid)){
				sql = new StringBuilder(sql).append(" and tspi.id ='").append(itemid).append("'").toString();				
			}else if(optype==null){
				sql+= " and (tspi.list_price >= 0 or  tspi.list_price is null )";
			}
		    List<Map> standardPricelist = this.queryBySQL(sql);
		    // In single-currency mode an empty result still yields one blank row, so the page
		    // shows an input line; its empty itemid makes savePrice insert it.
		    if(!enableMulCurrency && standardPricelist.isEmpty()) {
		    	Map newline = new HashMap();
		    	newline.put("ownerid", ""); // create fake item mapping if empty
		    	newline.put("isenable", "");
		    	newline.put("itemid", "");
		    	newline.put("code", "");
		    	newline.put("name", "");
		    	newline.put("rate", "");
		    	newline.put("listprice", "");
		    	standardPricelist.add(newline);
		    }
			List<Map>tablist = this.queryBySQL("select id from tp_sys_tab where obj_id='201100000006339JMl6w'");
			if(tablist.size()>0){
				sr.put("pagetabid", tablist.get(0).get("id"));
			}
			if(cplist.isEmpty()){
				sr.setRtnCode(LocalUtils.getMessage("message.nodataordeleted"));
				sr.setSuccess(false);				
			}else{
				sr.setSuccess(true);
				sr.put("productName", cplist.get(0).get("name"));
				sr.put("standardPricelist", standardPricelist);
			}
			// The flag is returned as the string "true" or "false".
			sr.put("enableMulCurrency", String.valueOf(enableMulCurrency));
		}catch(Exception ex){
			throw ex;
		}		
		return sr;
	}
	
	/**
	 * Turns the jsonmsg array into pricebookitem records: rows with a non-empty itemid become
	 * updates carrying id and ownerid, the rest become inserts; all inserts run before any update,
	 * each as its own CCService call, with no TransactionManager opened here.
	 */
	public ServiceResult saveListPrice(ValueSet vs) throws Exception{
		ServiceResult sr = new ServiceResult();
		String id = vs.getString("id");
		CCService cs = new CCService(userInfo);
			String jsonmsg = vs.getString("jsonmsg");
			JSONArray jarray = JSONArray.fromObject(jsonmsg);
			List<CCObject>colist = new ArrayList<CCObject>();
			List<CCObject>ucolist = new ArrayList<CCObject>();
			for(int i=0;i<jarray.size();i++){
	    		CCObject co = new CCObject("pricebookitem");	    	
			    JSONObject jo =jarray.getJSONObject(i);
				co.put("listprice", jo.get("listPrice"));
				// A checkbox value "on" is stored as "true"; any other value, including null, is
				// stored unchanged.
				co.put("isenable", ("on".equals(jo.get("isenable")))?"true":jo.get("isenable"));
				co.put("pricebookid", jo.get("pricebookId"));
				co.put("usestdprice", ("on".equals(jo.get("useStdPrice")))?"true":jo.get("useStdPrice"));
				co.put("currency",jo.get("currency"));
				co.put("productid",jo.get("productId"));
		    	if(jo.get("itemid")!=null && !"".equals(jo.get("itemid"))){//如果有明细的id，则是编辑的操作，否则为保存的操作	
		    		co.put("id", jo.get("itemid"));
		    		co.put("ownerid", jo.get("ownerid"));
		    		ucolist.add(co);
		    	}else{
		    		colist.add(co);
		    	}
			}
			
			try {
				if(colist.size()>0){
					for(CCObject co : colist){
						cs.insert(co);
					}	
				}				
				
				if(ucolist.size()>0){
					for(CCObject co : ucolist){
						cs.update(co);
					}	
				}				
			} catch (Exception e) {
				throw e;
			}
			
			sr.put("id", id);
			sr.setSuccess(true);
		return  sr;
	}
	
	/**
	 * Saves standard prices of product id into pricebook 01s00000000000000001 from jsonmsg, with
	 * currency read from code; rows with a non-empty id are updates and the rest inserts, all
	 * inserts running before any update.
	 */
	public ServiceResult savePrice(ValueSet vs) throws Exception{
		ServiceResult sr = new ServiceResult();
		String id = vs.getString("id");
		CCService cs = new CCService(userInfo);
			String jsonmsg = vs.getString("jsonmsg");
			JSONArray jarray = JSONArray.fromObject(jsonmsg);
			List<CCObject>colist = new ArrayList<CCObject>();
			List<CCObject>ucolist = new ArrayList<CCObject>();
			for(int i=0;i<jarray.size();i++){
	    		CCObject co = new CCObject("pricebookitem");	    	
			    JSONObject jo =jarray.getJSONObject(i);
				co.put("listprice", jo.get("listprice"));
				co.put("isenable", jo.get("isenable"));
				// Unlike saveListPrice, the pricebook and product come from the fixed id and the
				// request id rather than from each JSON row, e.g. {"code":"USD","listprice":"10"}
				// becomes an item of that product in USD.
				co.put("pricebookid", "01s00000000000000001");
				co.put("currency", jo.get("code"));
				co.put("productid", id);
		    	if(jo.get("id")!=null && !"".equals(jo.get("id"))){//如果有明细的id，则是编辑的操作，否则为保存的操作	
		    		co.put("id", jo.get("id"));
		    		co.put("ownerid", jo.get("ownerid"));
		    		ucolist.add(co);
		    	}else{
		    		colist.add(co);
		    	}
			}
			
			try {
				if(colist.size()>0){
					for(CCObject co : colist){
						cs.insert(co);
					}	
				}				
				
				if(ucolist.size()>0){
					for(CCObject co : ucolist){
						cs.update(co);
					}	
				}				
			} catch (Exception e) {
				throw e;
			}
			
			sr.put("id", id);
			sr.setSuccess(true);
		return  sr;
	}
	
	/**
	 * 提供查询用户信息集的服务
	 * @param profileid
	 * @return
	 */
	public String getProfileInfoSet(String profileid) {
		
		// The profileid argument is not read; the logged-in user's profile is used and the raw
		// objOperateType string is returned, or "" when no infoset row exists.
		String profileId = WebUtils.getLoginUserInfo().getProfileId();
		List<Map>objlist = this.queryBySQL("select id from tp_sys_object where prefix='01s'");
		String objid = null;
		if(!objlist.isEmpty()){
			objid = (String) objlist.get(0).get("id");
		}
		String objoperatetype = "";
		List<Map>infolist = this.queryBySQL(new StringBuilder("select * from tp_sys_profile_infoset where info_category='object' and relate_id='").append(objid).append("' and profile_id='").append(profileId).append("'").toString());				
		if(!infolist.isEmpty()){
			objoperatetype = ""+infolist.get(0).get("objOperateType");//插入和修改权限的获取				
		}
		return objoperatetype;
	}
	
	/**
	 * Looks up the product with the given id through CCService and keeps the first match in a
	 * local variable.
	 */
	public void setPricebookAfterDisabledProduct(String id){
		CCService cs = new CCService(userInfo);
		List<CCObject>cplist = cs.cquery("product", new StringBuilder(" id='").append(id).append("'").toString());
		CCObject co = null;
		if(cplist.size()>0){
			co =cplist.get(0);
			
		}
		
	}
}
