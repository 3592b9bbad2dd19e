/*
 * Routes each opportunity-product request, by the value of m, to one private handler. Each handler
 * builds an OpportunityPdtBo, calls its matching method with oppid and other request fields, and
 * copies entries from the ServiceResult into fields that the view reads. A handler returns a view
 * name, "redirectURL" after setting rtnURL, ERROR, or null when it has already written the
 * response itself. Adding products can take a detour: sltpdt may first send the user to price book
 * selection with step set to "addpdt", and savePricebook then redirects back to sltpdt.
 */
package com.meltevo.platform.applicationsetup.crm.modopppdt;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpStdDatatable2;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.util.LocalUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;

/**
 * Action类
 */
public class OpportunityPdtAction extends BaseAction  {
	private static final long serialVersionUID = 1L;
	private String oppid;
	private Map<String,String> pricebooksMap;
	private TpStdDatatable2 opp;
	
	/**
	 * Carries the flow marker between requests: savePricebook acts on "addpdt", saveProducts acts
	 * on "saveand", and sltProducts sets "addpdt".
	 */
	private String step;
	private String pricebookId;
	private String oppName;
	/**
	 * Filled only by sltProducts, from the service result, for the product selection view.
	 */
	private String conditonTags;
	private String searchKeyWord;
	/**
	 * Passed to the search, add-save and edit-save service calls exactly as received.
	 */
	private String conditonstr;
	/**
	 * Passed only to the addProducts service call.
	 */
	private String proids;
	
	private List<OpportunityPdtToken> opppdts;
	
	private List<Map> objs;
	 
	
	/**
	 * Compares m against each key in turn, and the first match returns. An unmatched or null m
	 * reaches ERROR, and so do "editall" and "savesort", whose branches return nothing.
	 */
	public  String execute(){
		if("sltPbk".equals(m)){
			return sltPricebook();//机会选择价格本
		}
		if("savePbk".equals(m)){
			return savePricebook();//机会保存价格本
		}
		
		if("sltpdt".equals(m)){
			return sltProducts();//新增机会产品选择产品页面
		}
		if("searchpdt".equals(m)){
			return searchProducts();//新增机会产品搜索产品列表
		}
		if("addpdts".equals(m)){
			return addProducts();//新增机会产品产品添加列表
		}
		if("savepdts".equals(m)){
			return saveProducts();//新增机会产品保存产品
		}
		if("editpdts".equals(m)){
			return editProducts();//编辑机会产品
		}
		if("saveEpdts".equals(m)){
			return saveEproducts();//编辑机会产品
		}
		if("editall".equals(m)){
			
		}
		
		if("sort".equals(m)){
			return sortPage();//编辑机会产品排序页面
		}
		if("savesort".equals(m)){
			
		}
		
		return ERROR;
	}
	
    //编辑机会产品排序
	private String sortPage() {
		ServiceResult sr = new ServiceResult();
		OpportunityPdtBo bo = new OpportunityPdtBo();
		try {
			sr = bo.sortPage(oppid);
			
			return "sort";
		} catch (Exception e) {
			return ERROR;
		}
	}
	 //编辑机会产品页面保存
	private String saveEproducts() {
		ServiceResult sr = new ServiceResult();
		OpportunityPdtBo bo = new OpportunityPdtBo();
		try {
			sr = bo.saveEproducts(this.oppid,conditonstr);
			// Set before the success check but used only on the redirect path, where it points
			// back to this opportunity's query page, e.g. oppid "42" gives
			// "query.action?id=42&m=query".
			rtnURL="query.action?id="+oppid+"&m=query";
			if(sr.isSuccess()){
				return "redirectURL";
			}else{
				// On failure the service's "opppdts" rows refill the edit view, so the user sees
				// the rows with the message.
				opppdts=(List<OpportunityPdtToken>)sr.get("opppdts");
				this.addActionMessage(sr.getRtnInfo());
				return "editpdt";
			}
		} catch (Exception e) {
			
			return ERROR;
		}
	}
	//编辑机会产品页面
	private String editProducts() {
		ServiceResult sr = new ServiceResult();
		OpportunityPdtBo bo = new OpportunityPdtBo();
		try {
			sr = bo.editProducts(this.oppid);
			if(sr.isSuccess()){
				oppName = (String)sr.get("oppName");
				opppdts=(List<OpportunityPdtToken>)sr.get("opppdts");
			return "editpdt";
			}else{
				this.addActionMessage(sr.getRtnInfo());
				return ERROR;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return ERROR;
		}
	}
	//搜索产品
	private String searchProducts() {
		ServiceResult sr = new ServiceResult();
		OpportunityPdtBo bo = new OpportunityPdtBo();
		
		HttpServletResponse rep = ServletActionContext.getResponse();
		// The encoding must be set before getWriter is first called, or the servlet container
		// ignores it for this response.
		rep.setCharacterEncoding("UTF-8");
		try {
			sr = bo.searchProducts(this.oppid,this.page,this.pageSize,searchKeyWord,conditonstr);
			
			// The service supplies the body under "ajax"; on failure its return info replaces it,
			// so the client receives the message text instead.
			ajax=(String)sr.get("ajax");
			if(!sr.isSuccess()){
				ajax=sr.getRtnInfo();
			}
			rep.getWriter().print(ajax);
			// Returning null tells Struts to render no result, because the body has already been
			// written.
			return null;
		} catch (Exception e) {
			try {
				// On an exception the client gets the literal body "error", and the action also
				// records a localized message and returns ERROR.
				rep.getWriter().print("error");
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
			this.addActionMessage(LocalUtils.getMessage("message.error.user.service.common"));
			return ERROR;
		}
	}
	
	
	//选择价格本
	private String sltPricebook() {
		ServiceResult sr = new ServiceResult();
		OpportunityPdtBo bo = new OpportunityPdtBo();
		try {
			sr = bo.sltPricebook(this.oppid);
			// On success, fills oppName, the current pricebookId and the choices in pricebooksMap
			// for the selection view.
			if(sr.isSuccess()){
				oppName = (String)sr.get("oppName");
				pricebookId = (String)sr.get("pricebookId");
				pricebooksMap=(Map<String,String>)sr.get("pricebooksMap");
			return "sltPbk";
			}else{
				this.addActionMessage(sr.getRtnInfo());
				return ERROR;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return ERROR;
		}
	}
	
	//选择价格本保存
	private String savePricebook() {
		ServiceResult sr = new ServiceResult();
		OpportunityPdtBo bo = new OpportunityPdtBo();
		try {
			sr = bo.savePricebook(this.oppid,pricebookId);
			if(sr.isSuccess()){
				// A step of "addpdt" continues to product selection, e.g. oppid "42" gives
				// "oppPdt.action?m=sltpdt&oppid=42"; any other step returns to the opportunity
				// query page.
				if("addpdt".equals(step)){
				rtnURL="oppPdt.action?m=sltpdt&oppid="+oppid;
				return "redirectURL";
				}else{
				rtnURL="query.action?id="+oppid+"&m=query";
				return "redirectURL";
				}
			}else{
				// On failure, reloads the selection form from the result and shows the "sltPbk"
				// view again with the message.
				oppName = (String)sr.get("oppName");
				pricebookId = (String)sr.get("pricebookId");
				pricebooksMap=(Map<String,String>)sr.get("pricebooksMap");
				
				this.addActionMessage(sr.getRtnInfo());
				return "sltPbk";
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return ERROR;
		}
	}
	//新增机会产品选择产品页面
	private String sltProducts() {
		ServiceResult sr = new ServiceResult();
		OpportunityPdtBo bo = new OpportunityPdtBo();
		try {
			sr = bo.sltProducts(this.oppid);
			if(sr.isSuccess()){
				// This local step comes from the service result and hides the field; a value of
				// "sltPbk" sends the user to price book selection before products.
				String step=(String)sr.get("step");
				oppName = (String)sr.get("oppName");
				pricebookId = (String)sr.get("pricebookId");
				if ("sltPbk".equals(step)) {
					pricebooksMap=(Map<String,String>)sr.get("pricebooksMap");
					// Sets the field so that when savePricebook receives this step it redirects to
					// product selection.
					this.step="addpdt";
				return "sltPbk";
				}else {
				// Used only on the product selection path.
				conditonTags=(String)sr.get("conditonTags");
				
				return "sltpdt";
				}
			}else{
				this.addActionMessage(sr.getRtnInfo());
				return ERROR;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return ERROR;
		}
	}
	//新增机会产品产品添加列表
	private String addProducts() {
		ServiceResult sr = new ServiceResult();
		OpportunityPdtBo bo = new OpportunityPdtBo();
		try {
			// proids goes to the service unchanged, and the result supplies the rows that the
			// "addpdt" view edits.
			sr = bo.addProducts(this.oppid,this.proids);
			if(sr.isSuccess()){
				oppName = (String)sr.get("oppName");
				opppdts=(List<OpportunityPdtToken>)sr.get("opppdts");
			return "addpdt";
			}else{
				this.addActionMessage(sr.getRtnInfo());
				return ERROR;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return ERROR;
		}
	}
    //新增机会产品保存产品
	private String saveProducts() {
		
		ServiceResult sr = new ServiceResult();
		OpportunityPdtBo bo = new OpportunityPdtBo();
		try {
			sr = bo.saveProducts(this.oppid,conditonstr);
			// The default target is the query page; step "saveand" switches it to reopen product
			// selection so more products can be added.
			rtnURL="query.action?id="+oppid+"&m=query";
			if("saveand".equals(step)){
				rtnURL="oppPdt.action?m=sltpdt&oppid="+oppid;
			}
			if(sr.isSuccess()){
				return "redirectURL";
			}else{
				// On failure, the rows returned by the service refill the add view with the
				// message.
				opppdts=(List<OpportunityPdtToken>)sr.get("opppdts");
				this.addActionMessage(sr.getRtnInfo());
				return "addpdt";
			}
		} catch (Exception e) {
			return ERROR;
		}
	}

	public List<Map> getObjs() {
		return objs;
	}

	public void setObjs(List<Map> objs) {
		this.objs = objs;
	}

	public List<OpportunityPdtToken> getOpppdts() {
		return opppdts;
	}

	public void setOpppdts(List<OpportunityPdtToken> opppdts) {
		this.opppdts = opppdts;
	}

	public String getProids() {
		return proids;
	}

	public void setProids(String proids) {
		this.proids = proids;
	}

	public String getConditonstr() {
		return conditonstr;
	}

	public void setConditonstr(String conditonstr) {
		this.conditonstr = conditonstr;
	}

	public String getOppName() {
		return oppName;
	}

	public void setOppName(String oppName) {
		this.oppName = oppName;
	}

	public String getConditonTags() {
		return conditonTags;
	}

	public void setConditonTags(String conditonTags) {
		this.conditonTags = conditonTags;
	}

	public String getSearchKeyWord() {
		return searchKeyWord;
	}

	public void setSearchKeyWord(String searchKeyWord) {
		this.searchKeyWord = searchKeyWord;
	}

	public String getPricebookId() {
		return pricebookId;
	}

	public void setPricebookId(String pricebookId) {
		this.pricebookId = pricebookId;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public TpStdDatatable2 getOpp() {
		return opp;
	}

	public void setOpp(TpStdDatatable2 opp) {
		this.opp = opp;
	}

	public Map<String, String> getPricebooksMap() {
		return pricebooksMap;
	}

	public void setPricebooksMap(Map<String, String> pricebooksMap) {
		this.pricebooksMap = pricebooksMap;
	}

	public String getOppid() {
		return oppid;
	}

	public void setOppid(String oppid) {
		this.oppid = oppid;
	}

}
