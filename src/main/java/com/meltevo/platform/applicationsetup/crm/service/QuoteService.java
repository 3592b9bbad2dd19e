/*
 * Handles quote requests by dispatching a serviceType string to handlers that read and write quote
 * records, their quotedetail line items and linked opportunity products through CCService, and
 * that build raw SQL and HTML for product and price book pickers. Most handlers first call
 * checkUtils, which loads the quote named by oppid, checks modify permission and lock state, and
 * stores the quote record under "opp". sltPricebook, savePricebook and sltProducts manage the
 * quote's price book, which searchProducts and addProducts need before they list or build product
 * lines. getQuerySql and getSearchKeywords turn field metadata rows into select columns and
 * keyword filters, and the syncing pair copies lines between a quote and its opportunity.
 */
package com.meltevo.platform.applicationsetup.crm.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.SysConstant;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.dbu.oltp.TpStdPricebook;
import com.meltevo.dbu.oltp.TpSysAttachement;
import com.meltevo.dbu.oltp.TpSysCondition;
import com.meltevo.dbu.oltp.TpSysCurrencySetup;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysProfileInfoset;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.applicationsetup.crm.modquote.QuoteLineItemToken;
import com.meltevo.platform.applicationsetup.crm.modquote.QuoteToken;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.common.service.ConditionUtilsService;
import com.meltevo.platform.common.service.FunctionService;
import com.meltevo.platform.object.CCObject;
import com.meltevo.platform.object.field.AutoNumSingleton;
import com.meltevo.platform.publik.service.CCService;
import com.meltevo.platform.query.service.QueryUtilService;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.security.CheckService;
import com.meltevo.platform.security.SecurityService;
import com.meltevo.platform.ui.setup.service.fieldtrack.FieldTrackService;
import com.meltevo.platform.ui.setup.service.group.GroupService;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.cayenne.CayenneDataObject;
import org.apache.struts2.ServletActionContext;

/**
 * The class declares no fields; each method works only from the ValueSet it receives and builds
 * its own CCService from the caller's user info (or the logged-in web user in the batch methods),
 * so handlers share no state between calls.
 */
public class QuoteService extends BaseService{

	public QuoteService(){

	}
	@Override
	public ServiceResult execute(ValueSet vs) throws Exception {
		// An unmatched or null serviceType falls through to this fresh ServiceResult, so the
		// caller gets back an empty result with whatever success flag ServiceResult starts with,
		// not an error.
		ServiceResult sr=new ServiceResult();
		String serviceType = vs.getString("serviceType");
		// Handlers are chosen by exact, case-sensitive string match, so the names here must match
		// what callers send.
		if("addProducts".equals(serviceType)){
			return  addProducts(vs);
		}
		else if("sltProducts".equals(serviceType)){
			return  sltProducts(vs);
		}
		else if("searchProducts".equals(serviceType)){
			return searchProducts(vs);
		}
		else if("saveProducts".equals(serviceType)){
			return saveProducts(vs);
		}
		else if("sltPricebook".equals(serviceType)){
			return sltPricebook(vs);
		}
		else if("savePricebook".equals(serviceType)){
			return savePricebook(vs);
		}
		else if("editProducts".equals(serviceType)){
			return editProducts(vs);
		}
		else if("saveEproducts".equals(serviceType)){
			return saveEproducts(vs);
		}
		else if("syncing".equals(serviceType)){
			return syncing(vs);
		}
		else if("syncingFrom".equals(serviceType)){
			return syncingFrom(vs);
		}
		else if("tocreatedPdf".equals(serviceType)){
			return tocreatedPdf(vs);
		}
		else if("savePdfToQuote".equals(serviceType)){
			return savePdfToQuote(vs);
		}
		return sr;
	}
	private ServiceResult savePdfToQuote(ValueSet vs) throws Exception {
		// Attaches an already built TpSysAttachement to the quote named by oppid and names it
		// after the quote with a version suffix; nothing happens when either input is missing or
		// no quote matches, and the result carries no data either way.
		ServiceResult sr = new ServiceResult();
		String oppid = (String) vs.get("oppid");
		TpSysAttachement attachement = (TpSysAttachement) vs.get("attachement");
		if(oppid!=null &&attachement!=null){
			CCService cs = new CCService(vs.getUserInfo());
			List<CCObject> quotes = cs.cquery("quote", "id='"+escapeSql(oppid)+"'");
			if(quotes.size()>0){
				//version number from the count of existing attachments
				List<TpSysAttachement> yyoutps = this.query(TpSysAttachement.class, "attachType='attachment' and relatedId='"+oppid+"'");
				int pdfsize = yyoutps.size();
				attachement.setRelatedId(oppid);
				attachement.setName(quotes.get(0).get("name")+"_V"+(pdfsize+1));
				// relatedId and name must be set before the insert so the stored row carries them.
				this.insert(attachement, "bda");
			}
		}
		return sr;
	}
	private ServiceResult tocreatedPdf(ValueSet vs) {
		// Gathers the quote header and its line items into a QuoteToken for a printable quote: two
		// metadata-driven queries, one for the quote row and one for its non-deleted quotedetail
		// rows, each run through getQuerySql and the lookup placeholder replacement, then copied
		// field by field into the token returned under "quote".
		ServiceResult sr=new ServiceResult();
		
		String oppid = (String) vs.get("oppid");
		// checkUtils replaces the empty result; on failure its message and success flag go back
		// unchanged, and on success its "opp" entry stays in the result that later receives
		// "quote".
		sr = checkUtils(vs);	
		if(!sr.isSuccess()){
			return sr;
		}
		String profileId = vs.getUserInfo().getProfileId();
		//询价主表
		String oppPdtOjbid = "201100000006130OosPK";
		// Lists the fields of the metadata object with this id, minus those the caller's profile
		// marks invisible (visible='0') under the other object id, joined to their label in the
		// current language and ordered by label; getQuerySql reads schemefield_name,
		// schemefield_type and the other selected columns by these names.
		String sql = new StringBuilder()
				.append(" select s.id,s.schemefield_type, s.schemefield_name,s.schemetable_id,s.decimal_Places,s.lookup_obj,s.expression_type,s.execute_expression,s.aggregate_field,t1.label_name ")
				.append(" from tp_sys_schemetable s,tp_sys_multi_lang t1 ")
				.append(" where s.schemetable_id='").append(oppPdtOjbid).append("'")
				.append(" and s.id not in ")
				.append(" \t\t(select field_id from tp_sys_profile_field where obj_id='").append("201100000006339JMl6w").append("' ")
				.append("       and visible='0' and profile_id='").append(profileId).append("') ")
				.append(" and t1.relation_id=s.id and country='").append(LocalUtils.getCurrentLanguage()).append("'" ).append(" and type='field'")
				.append(" order by t1.label_name" )
				.toString();
		List<Map> titleFieldList =  queryBySQL(sql);
		
		//主表字段列
		StringBuffer dsql = new StringBuffer("select * from(select t0.id ");
		StringBuffer debugsql = new StringBuffer("select * from(select t0.id ");
		// getQuerySql returns four entries: "sql" with every column, "debugsql" without formula
		// columns, "objids" as a quoted comma list of lookup object ids, and "debuglist" holding
		// each formula column as "expression as name". Both column strings begin with a comma, so
		// they can follow "t0.id" directly.
		Map sqlMaps = getQuerySql(vs.getUserInfo().getUserId(),titleFieldList);
		dsql.append(sqlMaps.get("sql"));
		debugsql.append(sqlMaps.get("debugsql"));
		String objids = (String)sqlMaps.get("objids");
		List<String> debuglist = (List<String>)sqlMaps.get("debuglist");
		
		// Closes the inline view opened by "select * from(" with the row filter; oppid is
		// quote-escaped so a quote character in it stays inside the literal.
		dsql.append(new StringBuilder()
				.append(" from  quote t0 where id='").append(escapeSql(oppid)).append("') ")
				.toString());
		
		// The debug select must keep the same filter as the full select so the fallback returns
		// the same row.
		debugsql.append(new StringBuilder()
				.append(" from  quote t0 where id='").append(escapeSql(oppid)).append("')")
				.toString());
		String debugtempsql=debugsql.toString();
		String ret = dsql.toString();
		//替换lookup字段的名称子查询
		if(!"".equalsIgnoreCase(objids)){
			List<Map> objlist1 = queryBySQL(new StringBuilder()
					.append("select o.id,o.schemetable_name as apiname from tp_sys_object o where o.id in(").append(objids).append(")")
					.toString());

			// The index i gives each looked-up object its own alias tt0i, so several lookup
			// columns in one select get distinct aliases.
			for(int i =0;i < objlist1.size();i++){
				String ssql = new StringBuilder()
						.append("select tt0").append(i).append(".name from ").append(objlist1.get(i).get("apiname")).append(" tt0").append(i).append(" where tt0").append(i).append(".id=")
						.toString();
				// replace swaps every occurrence, so two fields that look up the same object share
				// one alias text; each is a separate scalar subquery, so the repeated alias does
				// not clash.
				ret = ret.replace("lookup#"+objlist1.get(i).get("id"), ssql);
				
				debugtempsql = debugtempsql.replace("lookup#"+objlist1.get(i).get("id"), ssql);
			}
		}
		
		List<Map> listObj = new ArrayList<Map>();
		// First tries the full select in one query; if any formula column makes it fail, the debug
		// select, which has no formula columns, is run instead and the formulas are filled in
		// below one at a time.
		try{
			listObj = queryBySQL(ret.toString());
		}catch(Exception e){
			listObj = queryBySQL(debugtempsql);
			//如果取数据错，循环取数据
			for(int i =0;i < listObj.size();i++){
				for(int k=0;k<debuglist.size();k++){
					// Takes the alias after " as ": for "(a*b) as zongjia" this gives "zongjia",
					// the key used both in the single-column result and in the row map.
					String fieldapi = debuglist.get(k).substring(debuglist.get(k).indexOf(" as ")+4);
					// Each formula is evaluated alone for this row's id; no row gives an empty
					// string and a failing expression gives "#ERROR", so one bad formula marks
					// only its own column instead of losing the whole row.
					try{
				    	List<Map> tlist =queryBySQL(new StringBuilder()
				    		.append("select ").append(debuglist.get(k)).append(" from product t0 where t0.id='").append(listObj.get(i).get("id")).append("'")
				    		.toString());
				    	
				    	if(tlist.size()>0){
				    		listObj.get(i).put(fieldapi, tlist.get(0).get(fieldapi));
				    	}else{
				    		listObj.get(i).put(fieldapi, "");
				    	}
				    }catch(Exception e0){
				    	listObj.get(i).put(fieldapi, "#ERROR");
				    }
				}
			}
		}
		
		//询价明细
		oppPdtOjbid = "2011000000062730EI25";
		sql = new StringBuilder()
				.append(" select s.id,s.schemefield_type, s.schemefield_name,s.schemetable_id,s.decimal_Places,s.lookup_obj,s.expression_type,s.execute_expression,s.aggregate_field,t1.label_name ")
				.append(" from tp_sys_schemetable s,tp_sys_multi_lang t1 ")
				.append(" where s.schemetable_id='").append(oppPdtOjbid).append("'")
				.append(" and s.id not in ")
				.append(" \t\t(select field_id from tp_sys_profile_field where obj_id='").append("201100000006339JMl6w").append("' ")
				.append("       and visible='0' and profile_id='").append(profileId).append("') ")
				.append(" and t1.relation_id=s.id and country='").append(LocalUtils.getCurrentLanguage()).append("'" ).append(" and type='field'")
				.append(" order by t1.label_name" )
				.toString();
		titleFieldList =  queryBySQL(sql);
		
		dsql = new StringBuffer("select * from(select t0.id ");
		debugsql = new StringBuffer("select * from(select t0.id  ");
		sqlMaps = getQuerySql(vs.getUserInfo().getUserId(),titleFieldList);
		dsql.append(sqlMaps.get("sql"));
		debugsql.append(sqlMaps.get("debugsql"));
		objids = (String)sqlMaps.get("objids");
		debuglist = (List<String>)sqlMaps.get("debuglist");
		
		// Line rows are those whose bjdmc equals the quote id and that are not soft-deleted; all
		// of them are returned, with no paging.
		dsql.append(new StringBuilder()
				.append(" from  quotedetail t0 where bjdmc='").append(escapeSql(oppid)).append("' and is_deleted='0') ")
				.toString());
		
		debugsql.append(new StringBuilder()
				.append(" from  quotedetail t0 where bjdmc='").append(escapeSql(oppid)).append("' and is_deleted='0')")
				.toString());
		debugtempsql=debugsql.toString();
		ret = dsql.toString();
		//替换lookup字段的名称子查询
		if(!"".equalsIgnoreCase(objids)){
			List<Map> objlist1 = queryBySQL(new StringBuilder()
					.append("select o.id,o.schemetable_name as apiname from tp_sys_object o where o.id in(").append(objids).append(")")
					.toString());
			for(int i =0;i < objlist1.size();i++){
				String ssql = new StringBuilder()
						.append("select tt0").append(i).append(".name from ").append(objlist1.get(i).get("apiname")).append(" tt0").append(i).append(" where tt0").append(i).append(".id=")
						.toString();
				ret = ret.replace("lookup#"+objlist1.get(i).get("id"), ssql);
				debugtempsql = debugtempsql.replace("lookup#"+objlist1.get(i).get("id"), ssql);
			}
		}
		
		// Same full-then-fallback fetch as the header; these rows become the token's line items.
		List<Map> listObjitems =new ArrayList<Map>();
		try{
			listObjitems = queryBySQL(ret.toString());
		}catch(Exception e){
			listObjitems = queryBySQL(debugtempsql);
			//如果取数据错，循环取数据
			for(int i =0;i < listObjitems.size();i++){
				for(int k=0;k<debuglist.size();k++){
					String fieldapi = debuglist.get(k).substring(debuglist.get(k).indexOf(" as ")+4);
					try{
				    	List<Map> tlist =queryBySQL(new StringBuilder()
				    		.append("select ").append(debuglist.get(k)).append(" from product t0 where t0.id='").append(listObjitems.get(i).get("id")).append("'")
				    		.toString());
				    	
				    	if(tlist.size()>0){
				    		listObjitems.get(i).put(fieldapi, tlist.get(0).get(fieldapi));
				    	}else{
				    		listObjitems.get(i).put(fieldapi, "");
				    	}
				    }catch(Exception e0){
				    	listObjitems.get(i).put(fieldapi, "#ERROR");
				    }
				}
			}
		}
		// The user-level parts of the token come from the caller's session, with today's date
		// formatted yyyy-MM-dd, not from the quote record.
		QuoteToken quote = new QuoteToken();
		quote.setOrgname(vs.getUserInfo().getOrgName());
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		quote.setCreatedate(sdf.format(new Date()));
		quote.setCreatedby(vs.getUserInfo().getUserName());
		quote.setPhone(vs.getUserInfo().getPhone());
		quote.setEmail(vs.getUserInfo().getEmail());
		
		// Header and line fields are copied only when the header query found the quote row; with
		// no row the token holds just the user fields and no line item list is set.
		if(listObj.size()>0){
			//主表
			Map qtmap = listObj.get(0);
			
			// Each header value is copied only when it is non-null and not the empty string, so a
			// blank field leaves the token's own default; lxrxmccname is the display-name alias
			// getQuerySql builds for a lookup field named lxrxm.
			if(qtmap.get("name")!=null && !"".equals(qtmap.get("name"))) {quote.setQuotenum(new StringBuilder().append(qtmap.get("name")).toString());}
			if(qtmap.get("sprxm")!=null && !"".equals(qtmap.get("sprxm"))) {quote.setSprname(new StringBuilder().append(qtmap.get("sprxm")).toString());}
			if(qtmap.get("sprdz")!=null && !"".equals(qtmap.get("sprdz"))) {quote.setSprdz(new StringBuilder().append(qtmap.get("sprdz")).toString());}
			if(qtmap.get("shrxm")!=null && !"".equals(qtmap.get("shrxm"))) {quote.setShrname(new StringBuilder().append(qtmap.get("shrxm")).toString());}
			if(qtmap.get("shrdz")!=null && !"".equals(qtmap.get("shrdz"))) {quote.setShrdz(new StringBuilder().append(qtmap.get("shrdz")).toString());}
			if(qtmap.get("lxrxmccname")!=null && !"".equals(qtmap.get("lxrxmccname"))) {quote.setContactname(new StringBuilder().append(qtmap.get("lxrxmccname")).toString());}
			if(qtmap.get("dianhua")!=null && !"".equals(qtmap.get("dianhua"))) {quote.setContactphone(new StringBuilder().append(qtmap.get("dianhua")).toString());}
			if(qtmap.get("chuanzhen")!=null && !"".equals(qtmap.get("chuanzhen"))) {quote.setContactfax(new StringBuilder().append(qtmap.get("chuanzhen")).toString());}
			if(qtmap.get("chuanzhen")!=null && !"".equals(qtmap.get("chuanzhen"))) {quote.setContactfax(new StringBuilder().append(qtmap.get("chuanzhen")).toString());}
			if(qtmap.get("chuanzhen")!=null && !"".equals(qtmap.get("chuanzhen"))) {quote.setContactfax(new StringBuilder().append(qtmap.get("chuanzhen")).toString());}
			// xiaoji and zongjia may be formula values filled in by the fallback path, so they can
			// hold the text "#ERROR".
			if(qtmap.get("xiaoji")!=null && !"".equals(qtmap.get("xiaoji"))) {quote.setXiaoji(new StringBuilder().append(qtmap.get("xiaoji")).toString());}
			if(qtmap.get("zongjia")!=null && !"".equals(qtmap.get("zongjia"))) {quote.setTotalprice(new StringBuilder().append(qtmap.get("zongjia")).toString());}
			
			//明细表
			List<QuoteLineItemToken> items = new ArrayList<QuoteLineItemToken>();

			// One QuoteLineItemToken per line row in query order; chanpinccname is the lookup
			// display alias for the chanpin field, and values are copied under the same non-blank
			// rule as the header.
			for(Map m:listObjitems){
				QuoteLineItemToken it = new QuoteLineItemToken();

				//产品名称
				if(m.get("chanpinccname")!=null && !"".equals(m.get("chanpinccname"))) {it.setProductname(new StringBuilder().append(m.get("chanpinccname")).toString());}
				if(m.get("listprice")!=null && !"".equals(m.get("listprice"))) {it.setListprice(new StringBuilder().append(m.get("listprice")).toString());}
				//销售价格
				if(m.get("xsjg")!=null && !"".equals(m.get("xsjg"))) {it.setUnitprice(new StringBuilder().append(m.get("xsjg")).toString());}
				//数量
				if(m.get("shuliang")!=null && !"".equals(m.get("shuliang"))) {it.setQuantity(new StringBuilder().append(m.get("shuliang")).toString());}
				//折扣
				if(m.get("zhekou")!=null && !"".equals(m.get("zhekou"))) {it.setDiscount(new StringBuilder().append(m.get("zhekou")).toString());}
				//行总价
				if(m.get("zongjia")!=null && !"".equals(m.get("zongjia"))) {it.setTotalprice(new StringBuilder().append(m.get("zongjia")).toString());}

				items.add(it);
			}
			quote.setLineItems(items);
		}
	
		sr.put("quote",quote);
		return sr;
	}
	
	/**
	 * 同步产品列表
	 * @param vs
	 * @return
	 */

	private ServiceResult syncingFrom(ValueSet vs) {
		// Replaces the quote's lines with copies of its opportunity's products. The step value
		// "true" is required, checkUtils must pass, and the quote's ywjhmc must match exactly one
		// opportunity. Existing quote lines are deleted, opportunity product fields are mapped
		// onto new quotedetail rows, the quote takes the opportunity's price book and currency,
		// and it becomes the only quote flagged as syncing. Any exception is caught and returned
		// as a failed result with its message.
		ServiceResult sr = new ServiceResult();
		try{
			String oppid = (String) vs.get("oppid");
			//合理性检查
			String syncing =(String) vs.get("step");
			// Without step "true" the call returns failure with no message, before any lookup or
			// change.
			if(!"true" .equals(syncing)){
				sr.setSuccess(false);
				return sr;
			}
			sr = checkUtils(vs);
			if(!sr.isSuccess()){
				return sr;
			}
			// "opp" holds the quote record loaded by checkUtils; its name goes back as quoteName.
			CCObject opp = (CCObject)sr.get("opp");
			sr.put("quoteName", opp.get("name"));
			
			CCService cs = new CCService(vs.getUserInfo());
			List<CCObject> opportunitys = cs.cquery("opportunity", "id='"+opp.get("ywjhmc")+"'");
			// No change is made when zero or several opportunities match, yet the result reports
			// success and carries only quoteName.
			if(opportunitys.size()!=1){
				sr.setSuccess(true);
				return sr;
			}
			
			sr.put("oppName", opportunitys.get(0).get("name"));
					
			//标记询价正在同步
			opp.put("syncing", "true");
			// Read before any write, so this list can include the current quote if it was already
			// syncing; clearing it here does not undo the current quote's flag, because the
			// current quote's own record is written afterwards with "true".
			List<CCObject> others = cs.cquery("quote", "syncing__c ='true'");
			
			List<CCObject> quotedetails = cs.cquery("quotedetail", "bjdmc__c='"+oppid+"'");
			
			List<CCObject> opppdts =  cs.cquery("opportunitypdt", "opportunity__c='"+opp.get("ywjhmc")+"'");
			//清除询价产品
			if(quotedetails.size()>0){
				for(CCObject c :quotedetails){
					cs.delete(c);
				}
			}
			//机会产品添加至询价产品
			List<CCObject> pdts = new ArrayList<CCObject>();
			// Mapping from opportunity product to quote line: product2 to chanpin, unitprice to
			// xsjg, quantity to shuliang, discount to zhekou, with price book item, currency and
			// seq carried over and the caller set as owner. The syncing method applies the reverse
			// mapping, so both must change together.
			for(CCObject json :opppdts){
				CCObject pdt = new CCObject("quotedetail");
				 pdt.put("bjdmc", oppid);
			     pdt.put("pricebookitem2id", json.get("pricebookitem2id"));//标准价格手册项目
				 pdt.put("chanpin", json.get("product2"));
				 pdt.put("xsjg", json.get("unitprice"));
				 pdt.put("shuliang", json.get("quantity"));
				 pdt.put("zhekou", json.get("discount"));
				 pdt.put("currency", json.get("currency"));
				 pdt.put("ownerid", vs.getUserInfo().getUserId());
				 pdt.put("seq", json.get("seq"));
				 pdts.add(pdt);
			}
			//插入询价产品
			if(pdts.size()>0){
				// One batch insert for all new lines; skipped when the opportunity has no
				// products, which leaves the quote with no lines.
				cs.insert(pdts);
			}
			// The quote adopts the opportunity's price book and currency, the two values
			// searchProducts filters price book items on.
			opp.put("pricebook2id", opportunitys.get(0).get("pricebook2id"));
			opp.put("currency", opportunitys.get(0).get("currency"));
			// Clears the flag on every quote the syncing query returned, whichever opportunity
			// they belong to.
			if(others.size()>0){
				for(CCObject c :others){
					c.put("syncing", "false");
				}
				cs.update(others);
			}
			
			
			List<CCObject> updatebjds = new ArrayList<CCObject>();
			// The current quote is written last, so its syncing "true", price book and currency
			// take effect after the clearing update above.
			updatebjds.add(opp);
			cs.update(updatebjds);		
			
			
		}catch(Exception ex){
			// The exception message goes back as rtnInfo; changes made before the failure stay in
			// place.
			sr.setSuccess(false);
			sr.setRtnInfo(ex.getMessage());
			ex.printStackTrace();
		}
		
	return sr;
		
	}
	
	/**
	 * 同步机会产品
	 * @param vs
	 * @return
	 */
	
	private ServiceResult syncing(ValueSet vs) {
		// Reverse of syncingFrom: replaces the opportunity's products with copies of this quote's
		// lines, recomputes the opportunity's jine as the sum of its products' totalprice, records
		// that change in field history, and marks this quote as the only one syncing. The step
		// guard, checkUtils and the single-opportunity rule behave as in syncingFrom.
		ServiceResult sr = new ServiceResult();
		try{
			String oppid = (String) vs.get("oppid");
			//合理性检查
			String syncing =(String) vs.get("step");
			if(!"true" .equals(syncing)){
				sr.setSuccess(false);
				return sr;
			}
			sr = checkUtils(vs);
			if(!sr.isSuccess()){
				return sr;
			}
			CCObject opp = (CCObject)sr.get("opp");
			sr.put("quoteName", opp.get("name"));
			
			
			CCService cs = new CCService(vs.getUserInfo());
			List<CCObject> opportunitys = cs.cquery("opportunity", "id='"+opp.get("ywjhmc")+"'");
			if(opportunitys.size()!=1){
				sr.setSuccess(true);
				return sr;
			}
			sr.put("oppName", opportunitys.get(0).get("name"));
					
			//标记询价正在同步
			opp.put("syncing", "true");
			List<CCObject> others = cs.cquery("quote", "syncing__c ='true'");
			// Both lists are read before the deletions, so the quote lines copied below are those
			// present at the start of the call.
			List<CCObject> quotedetails = cs.cquery("quotedetail", "bjdmc__c='"+oppid+"'");
			List<CCObject> opppdts =  cs.cquery("opportunitypdt", "opportunity__c='"+opp.get("ywjhmc")+"'");
			//清除机会产品
			if(opppdts.size()>0){
				for(CCObject c :opppdts){
					cs.delete(c);
				}
			}
			//询价产品添加至机会产品
			List<CCObject> pdts = new ArrayList<CCObject>();
			// Mapping is the inverse of syncingFrom's: chanpin to product2, xsjg to unitprice,
			// shuliang to quantity, zhekou to discount, plus price book item, currency and seq;
			// the opportunity link comes from the quote's ywjhmc.
			for(CCObject json :quotedetails){
				CCObject pdt = new CCObject("opportunitypdt");
				pdt.put("opportunity", opp.get("ywjhmc"));//所属机会
				 pdt.put("pricebookitem2id", json.get("pricebookitem2id"));//标准价格手册项目
				 pdt.put("product2", json.get("chanpin"));
				 pdt.put("unitprice", json.get("xsjg"));
				 pdt.put("quantity", json.get("shuliang"));
				 pdt.put("discount", json.get("zhekou"));
				 pdt.put("currency", json.get("currency"));
				 pdt.put("ownerid", vs.getUserInfo().getUserId());
				 pdt.put("seq", json.get("seq"));
				 pdts.add(pdt);
			}
			//插入机会产品
			if(pdts.size()>0){
				cs.insert(pdts);
			}
			
			
			// Re-reads the opportunity's products after the insert and sums their totalprice,
			// treating null or empty as 0: totals "120" and "" give jine 120.0, stored as the text
			// "120.0". A non-numeric totalprice throws and fails the whole call.
			List<CCObject> yyopdts = cs.cquery("opportunitypdt", "opportunity='"+opp.get("ywjhmc")+"'");
			double jine = 0;
			for(CCObject c :yyopdts){
				double totalprice = 0;
				if(c.get("totalprice")!=null && !"".equals(c.get("totalprice"))){
					totalprice = Double.valueOf(new StringBuilder().append(c.get("totalprice")).toString());
				}
				jine  = jine+totalprice;
			}
			
			//更新机会中的询价金额
			Map oldoppMap = new HashMap();
			// The old jine is captured before the record changes, under both the s_str_field2 and
			// sStrField2 keys, to pair with the new value for insertFieldTrack; a null old value
			// becomes the text "null" through StringBuilder.
			oldoppMap.put("s_str_field2", new StringBuilder().append(opportunitys.get(0).get("jine")).toString());
			oldoppMap.put("sStrField2", new StringBuilder().append(opportunitys.get(0).get("jine")).toString());
			oldoppMap.put("id", new StringBuilder().append(opportunitys.get(0).get("id")).toString());
			
			// The opportunity also takes the quote's price book and currency, mirroring
			// syncingFrom in the other direction.
			opportunitys.get(0).put("jine", jine+"");
			opportunitys.get(0).put("pricebook2id", opp.get("pricebook2id"));
			opportunitys.get(0).put("currency", opp.get("currency"));
			
			Map newoppMap = new HashMap();
			newoppMap.put("jine", new StringBuilder().append(opportunitys.get(0).get("jine")).toString());
			newoppMap.put("id", new StringBuilder().append(opportunitys.get(0).get("id")).toString());
			
			cs.update(opportunitys);
			//记录字段变更历史
			FieldTrackService fts = new FieldTrackService();
			// Field history is written after the opportunity update, with the caller's user id
			// recorded as the changer.
			fts.insertFieldTrack(newoppMap,oldoppMap,vs.getUserInfo().getUserId());
	
			// Same flag handling as syncingFrom: other syncing quotes are cleared first, then the
			// current quote is written with syncing "true".
			if(others.size()>0){
				for(CCObject c :others){
					c.put("syncing", "false");
				}
				cs.update(others);
			}
			List<CCObject> updatebjds = new ArrayList<CCObject>();
			updatebjds.add(opp);
			cs.update(updatebjds);		
			
			
		}catch(Exception ex){
			sr.setSuccess(false);
			sr.setRtnInfo(ex.getMessage());
			ex.printStackTrace();
		}
		
	return sr;
		
	}
	
	private ServiceResult saveEproducts(ValueSet vs) {
		// Updates price, quantity and discount of existing quote lines from the conditonstr JSON
		// array, where each element must carry the id of a quotedetail row. On success only the
		// flag is returned; on failure the message and the tokens built so far go back under
		// "opppdts". A missing or empty conditonstr returns the untouched result.
		ServiceResult sr = new ServiceResult();
		List<QuoteLineItemToken> opppdts = new ArrayList<QuoteLineItemToken>() ;
		try{
			String oppid = (String) vs.get("oppid");
			// The request key is spelled conditonstr here and in the other handlers, so callers
			// must use that spelling.
			if(vs.get("conditonstr")!=null && !"".equals(vs.get("conditonstr"))){
				String conditionstr = (String)vs.get("conditonstr");
				JSONArray jsas = JSONArray.fromObject(conditionstr);
				CCService cs = new CCService(vs.getUserInfo());
				 
				List<CCObject> pdts = new ArrayList<CCObject>();
				
				for(int i=0;i<jsas.size();i++){
					JSONObject json = jsas.getJSONObject(i);
					CCObject pdt = new CCObject("quotedetail");
					pdt.put("id", json.get("id"));
					pdt.put("xsjg", json.get("unitprice"));
					pdt.put("shuliang", json.get("quantity"));
					// An absent or empty discount is stored as "0"; any other value is stored as
					// its string form.
					if(json.get("discount")!=null && !"".equals(json.get("discount"))){
						pdt.put("zhekou", String.valueOf(json.get("discount")));
					}else{
						pdt.put("zhekou", String.valueOf(0));
					}
					
					pdts.add(pdt);
					
					QuoteLineItemToken opt = new QuoteLineItemToken();
					// Tokens keep the raw JSON values as text and are returned only when the
					// update fails.
					opt.setId(new StringBuilder().append(json.get("id")).toString());
					opt.setProductname(new StringBuilder().append(json.get("product2name")).toString());
					opt.setUnitprice(new StringBuilder().append(json.get("unitprice")).toString());
					opt.setQuantity(new StringBuilder().append(json.get("quantity")).toString());
					opt.setDiscount(new StringBuilder().append(json.get("discount")).toString());
					opt.setListprice(new StringBuilder().append(json.get("listprice")).toString());
					
					opppdts.add(opt);
				}
				// All lines go in one update after the loop, so a JSON error part way through
				// leaves nothing written by this call.
				cs.update(pdts);
				
				sr.setSuccess(true);
				return sr;
			}
		}catch(Exception ex){
			sr.setSuccess(false);
			sr.setRtnInfo(ex.getMessage());
			sr.put("opppdts", opppdts);
		}
		return sr;
	}
	/**
	 * 编辑询价产品
	 * @param vs
	 * @return
	 */

	private ServiceResult editProducts(ValueSet vs) {
		// Loads the quote's current lines as QuoteLineItemToken entries under "opppdts", plus the
		// quote name as "oppName". Discount and list price are set only when present; other null
		// values become the text "null" through StringBuilder.
		ServiceResult sr = new ServiceResult();
		String oppid = (String) vs.get("oppid");
		sr = checkUtils(vs);
		if(!sr.isSuccess()){
			return sr;
		}
		CCObject opp = (CCObject)sr.get("opp");
		sr.put("oppName", opp.get("name"));		
		List<QuoteLineItemToken> opppdts = new ArrayList<QuoteLineItemToken>() ;
		CCService cs = new CCService(vs.getUserInfo());
		List<CCObject> yyopdts = cs.cquery("quotedetail", "bjdmc='"+oppid+"'");
		for(CCObject c : yyopdts){
			QuoteLineItemToken opt = new QuoteLineItemToken();
			opt.setId(new StringBuilder().append(c.get("id")).toString());
			opt.setPricebookitem2id(new StringBuilder().append(c.get("pricebookitem2id")).toString());
			opt.setProduct2(new StringBuilder().append(c.get("chanpin")).toString());
			opt.setProductname(new StringBuilder().append(c.get("chanpinccname")).toString());
			opt.setUnitprice(new StringBuilder().append(c.get("xsjg")).toString());
			opt.setQuantity(new StringBuilder().append(c.get("shuliang")).toString());
			if(c.get("zhekou")!=null){
				opt.setDiscount(new StringBuilder().append(c.get("zhekou")).toString());
			}
			if(c.get("listprice")!=null){
				opt.setListprice(new StringBuilder().append(c.get("listprice")).toString());
			}
			
			opppdts.add(opt);
		}
		sr.put("opppdts", opppdts);
		return sr;
	}
 
	private ServiceResult saveProducts(ValueSet vs) {
		// Adds new quote lines from the conditonstr JSON array, numbering them after the highest
		// existing seq. Each line takes the quote's currency and the caller as owner, and a
		// missing discount becomes "0". Like saveEproducts, the token list is returned only on
		// failure, together with the exception message.
		ServiceResult sr = new ServiceResult();
		List<QuoteLineItemToken> opppdts = new ArrayList<QuoteLineItemToken>() ;
		try{
			String oppid = (String) vs.get("oppid");
			if(vs.get("conditonstr")!=null && !"".equals(vs.get("conditonstr"))){
				String conditionstr = (String)vs.get("conditonstr");
				JSONArray jsas = JSONArray.fromObject(conditionstr);
				new ArrayList<String>();
				CCService cs = new CCService(vs.getUserInfo());
				// The quote row supplies the currency; if no quote matches, reading it in the loop
				// throws and the call fails with nothing inserted.
				List<CCObject> opplist = cs.cquery("quote", "id='"+escapeSql(oppid)+"'");
				// Lines are read highest seq first, so element 0 holds the current maximum.
				List<CCObject> quotedetails = cs.cquery("quotedetail", " bjdmc__c ='"+escapeSql(oppid)+"'", " order by seq desc");
				
				//新明细的序号接在当前最大序号之后
				int sortorder=0;
				// Starting point for numbering: with a top seq of "7", two new lines get "8" and
				// "9". With no lines, a blank seq or one that is not an integer, numbering starts
				// at "1".
				if(quotedetails.size()>0 && quotedetails.get(0).get("seq")!=null && !"".equals(quotedetails.get(0).get("seq"))){
					try{
						sortorder = Integer.valueOf((String)quotedetails.get(0).get("seq"));
					}catch(Exception ex){
						
					}
				}
				List<CCObject> pdts = new ArrayList<CCObject>();
				for(int i=0;i<jsas.size();i++){
					sortorder+=1;
					JSONObject json = jsas.getJSONObject(i);
					CCObject pdt = new CCObject("quotedetail");
					pdt.put("bjdmc", oppid);
					pdt.put("pricebookitem2id", json.get("pricebookitem2id"));
					pdt.put("chanpin", json.get("product2"));
					pdt.put("xsjg", json.get("unitprice"));
					pdt.put("shuliang", json.get("quantity"));
					if(json.get("discount")!=null && !"".equals(json.get("discount"))){
						pdt.put("zhekou", String.valueOf(json.get("discount")));
					}else{
						pdt.put("zhekou", String.valueOf(0));
					}
					// Currency comes from the quote rather than the JSON, so every new line
					// matches the quote's currency.
					pdt.put("currency", opplist.get(0).get("currency"));
					pdt.put("ownerid", vs.getUserInfo().getUserId());
					pdt.put("seq", sortorder+"");
					pdts.add(pdt);
					
					QuoteLineItemToken opt = new QuoteLineItemToken();
					opt.setOppid(oppid);
					opt.setPricebookitem2id(new StringBuilder().append(json.get("pricebookitem2id")).toString());
					opt.setProduct2(new StringBuilder().append(json.get("product2")).toString());
					opt.setProductname(new StringBuilder().append(json.get("product2name")).toString());
					opt.setUnitprice(new StringBuilder().append(json.get("unitprice")).toString());
					opt.setQuantity(new StringBuilder().append(json.get("quantity")).toString());
					opt.setDiscount(new StringBuilder().append(json.get("discount")).toString());
					opt.setListprice(new StringBuilder().append(json.get("listprice")).toString());
					
					opppdts.add(opt);
				}
				// One batch insert after the loop; an empty JSON array inserts nothing and still
				// reports success.
				if(pdts.size()>0){
					cs.insert(pdts);
				}
				
				sr.setSuccess(true);
				return sr;
			}
		}catch(Exception ex){
			sr.setSuccess(false);
			sr.setRtnInfo(ex.getMessage());
			sr.put("opppdts", opppdts);
			ex.printStackTrace();
		}
		return sr;
	}
	/**
	 * 产品搜索
	 * @param vs
	 * @return
	 */

	private ServiceResult searchProducts(ValueSet vs) {
		// Returns one page of price book items in the quote's price book as an HTML table under
		// "ajax", with a pager. It filters by the quote currency when currencies are enabled, by
		// the keyword, by the JSON conditions and by the caller's read access; a count query with
		// the same filters drives paging. When the quote's price book is not found it returns step
		// "sltPbk" and an error text instead.
		ServiceResult sr = new ServiceResult();
		try{
			String oppid = (String) vs.get("oppid");
			String pricebookId = (String) vs.get("pricebookId");
			sr = checkUtils(vs);
			if(!sr.isSuccess()){
				return sr;
			}
			CCObject opp = (CCObject)sr.get("opp");
			// The request's pricebookId is replaced below by the quote's own price book, so only a
			// price book already saved on the quote is searched.
			List<TpStdPricebook> pricebooks = this.query(TpStdPricebook.class, "id='"+opp.get("pricebook2id")+"'");
			if(pricebooks.size()==0){
				// "sltPbk" is the same step value sltProducts returns when the caller must choose
				// among several price books.
				sr.put("step", "sltPbk");
				sr.put("error", LocalUtils.getMessage("message.oppdt.selectpricebook"));
				return sr;
			}
			pricebookId = (String)opp.get("pricebook2id");
			String profileId = vs.getUserInfo().getProfileId();
			String oppPdtOjbid = "2013000001473776JtrA";
			// Picker columns are the fields of the lookup layout with layout_type searchField for
			// this layout object id, minus fields hidden for the profile, labelled in the current
			// language and ordered by layout seq, then label. These rows drive both the select
			// columns and the table headers, in the same order.
			String sql = new StringBuilder()
					.append(" select t0.field_id,s.schemefield_type, s.schemefield_name,s.schemetable_id,s.decimal_Places,s.lookup_obj,s.expression_type,s.execute_expression,s.aggregate_field,t1.label_name ")
					.append(" from tp_sys_lookuplayout t0,tp_sys_schemetable s,tp_sys_multi_lang t1 ")
					.append(" where obj_id='").append(oppPdtOjbid).append("'")
					.append(" and t0.field_id not in ")
					.append(" \t\t(select field_id from tp_sys_profile_field where obj_id='").append("201100000006339JMl6w").append("' ")
					.append("       and visible='0' and profile_id='").append(profileId).append("') ")
					.append(" and t1.relation_id=t0.field_id and country='").append(LocalUtils.getCurrentLanguage()).append("'" ).append(" and type='field'")
					.append(" and s.id = t0.field_id and t0.layout_type='searchField' order by t0.seq,t1.label_name" )
					.toString();
			List<Map> titleFieldList =  queryBySQL(sql);
			
			
			// Currencies count as enabled only when the first setup row has enableCurrency "1";
			// with no setup row there is no currency filter.
			List<TpSysCurrencySetup> currencySetup = this.query(TpSysCurrencySetup.class);
			boolean iscurrency = false;//是否启用币种
			if(currencySetup.size()>0 && "1".equals(currencySetup.get(0).getEnableCurrency())){
				iscurrency = true;
			}
			
			//主表字段列
			StringBuffer dsql = new StringBuffer("select * from(select t0.id,t1.id as pbkid,rownum as rownumber ");
			StringBuffer debugsql = new StringBuffer("select * from(select t0.id ,t1.id as pbkid,rownum as rownumber ");
			StringBuffer dsqlcount = new StringBuffer("select count(t0.id) as nums ");
			Map sqlMaps = getQuerySql(vs.getUserInfo().getUserId(),titleFieldList);
			dsql.append(sqlMaps.get("sql"));
			debugsql.append(sqlMaps.get("debugsql"));
			String objids = (String)sqlMaps.get("objids");
			List<String> debuglist = (List<String>)sqlMaps.get("debuglist");
			// Only enabled items of non-deleted products in the quote's price book; here t1 is
			// pricebookitem and t0 is product, and getQuerySql and getSearchKeywords send fields
			// of one metadata object id to t1 and all others to t0.
			dsql.append(new StringBuilder()
					.append(" from  pricebookitem t1 join product t0 on t1.productid = t0.id where t0.is_deleted='0' and t1.pricebookid='").append(pricebookId).append("' and t1.isenable='true' ")
					.toString());
			
			debugsql.append(new StringBuilder()
					.append(" from  pricebookitem t1  join product t0 on t1.productid = t0.id where t0.is_deleted='0' and t1.pricebookid='").append(pricebookId).append("' and t1.isenable='true' ")
					.toString());
			 
			dsqlcount.append(new StringBuilder()
					.append(" from  pricebookitem t1  join product t0 on t1.productid = t0.id where t0.is_deleted='0' and t1.pricebookid='").append(pricebookId).append("' and t1.isenable='true' ")
					.toString());
			
			
			// The quote's currency is matched against the item's currency only when currencies are
			// enabled.
			if(iscurrency){
				dsql.append(new StringBuilder()
						.append(" and t1.currency='").append(opp.get("currency")).append("' ")
						.toString());
				debugsql.append(new StringBuilder()
						.append(" and t1.currency='").append(opp.get("currency")).append("' ")
						.toString());
				
				dsqlcount.append(new StringBuilder()
						.append(" and t1.currency='").append(opp.get("currency")).append("' ")
						.toString());
			}
			//searchKeyWord 搜索关键字
			if(vs.get("searchKeyWord") !=null && !"".equals(vs.get("searchKeyWord"))){
				String keywords = getSearchKeywords(titleFieldList,(String)vs.get("searchKeyWord"));
				dsql.append(new StringBuilder()
						.append(" and (").append(keywords).append(") ")
						.toString());
				debugsql.append(new StringBuilder()
						.append(" and (").append(keywords).append(") ")
						.toString());
				 
				dsqlcount.append(new StringBuilder()
						.append(" and (").append(keywords).append(") ")
						.toString());
			}
			/**
			 * 如果搜索条件不为空，则按条件查询
			 */
			if(vs.get("conditonstr")!=null && !"".equals(vs.get("conditonstr"))){
				String conditionstr = (String)vs.get("conditonstr");
				JSONArray jsas = JSONArray.fromObject(conditionstr);
				List<String> fieldids = new ArrayList<String>();
				String fieldIdstr = "";
				List<TpSysCondition> tcondtions = new ArrayList<TpSysCondition>();
				//获得fieldid
				for(int i=0;i<jsas.size();i++){
					JSONObject json = jsas.getJSONObject(i);
					// A comma follows every element except the last, giving a list such as
					// 'a','b'.
					fieldIdstr+="'"+json.get("fieldId")+"'";
					if(i!=jsas.size()-1){
						fieldIdstr+=",";
					}
					fieldids.add(new StringBuilder().append(json.get("fieldId")).toString());
					TpSysCondition con = new TpSysCondition();
					con.setFieldId(new StringBuilder().append(json.get("fieldId")).toString());
					con.setOperator(new StringBuilder().append(json.get("op")).toString());
					con.setValue(new StringBuilder().append(json.get("val")).toString());
					tcondtions.add(con);
				}
				List<TpSysSchemetable> schemetables = this.query(TpSysSchemetable.class, " id in ("+fieldIdstr+")");
				StringBuilder sbuilder =new StringBuilder();
				
				// Conditions are applied in input order; one whose field id has no metadata row is
				// dropped without notice. Each kept condition becomes " and <clause>" from
				// ConditionUtilsService.value2condition.
				for(TpSysCondition c :tcondtions){
					for(TpSysSchemetable t :schemetables){
						if(t.getId().equals(c.getFieldId())){
							String alias = " t0 ";
							// Both outcomes set the alias to " t0 ", so every condition is written
							// against t0.
							if("201300000145876gX8Ej".equals(t.getSchemetableId())){
								alias = " t0 ";
							}
							sbuilder.append(new StringBuilder()
									.append(" and  ").append(ConditionUtilsService.value2condition(t,c, alias,vs.getUserInfo())).toString());
							break;
						}
					}
				}
				//拼接sql
				dsql.append(new StringBuilder()
						.append(" ").append(sbuilder.toString()).toString());
				debugsql.append(new StringBuilder()
						.append(" ").append(sbuilder.toString()).toString());
				
				dsqlcount.append(new StringBuilder()
						.append(" ").append(sbuilder.toString()).toString());
			}

			//产品的查询权限
			GroupService groupService= new GroupService();
			
			 // Read access for the object with this id: the profile's enabled permission row is
			 // decoded into query and queryAll flags; if either row is missing, get(0) throws and
			 // the whole search fails.
			 List<TpSysObject> proobjs =  this.query(TpSysObject.class, "id='"+"201100000006339JMl6w"+"'");
			 List<TpSysProfileInfoset> profileObjServiceList = this.query(TpSysProfileInfoset.class, "profileId='"+profileId+"' and relateId='"+proobjs.get(0).getId()+"' and isenable='1'");
			Map permMap =StringUtils.objPermDecoder(profileObjServiceList.get(0).getObjOperateType());
			boolean query = false;
			boolean queryAll = false;
			query = (Boolean) permMap.get("query");
			queryAll = (Boolean) permMap.get("queryAll");
			String proshareSQL = null;
			String accessable=proobjs.get(0).getAccessable();
			// accessable "1" or "2" grants full read with no filter; otherwise read access with
			// sharing adds the GroupService subquery of shared record ids, and no read access
			// restricts to the fixed list '000000'.
			if(accessable.equals("1") || accessable.equals("2")){
				queryAll = true;
			}
			if(!queryAll){
				if(!queryAll && query){
					String protempsql = groupService.getQuerySharedRecordIdsSQL(vs.getUserInfo().getUserId(), vs.getUserInfo().getRoleId(), proobjs.get(0),null);
					proshareSQL = protempsql;
				}else if(!query){
					proshareSQL = "'000000'";
				}
			}
			// Any restriction becomes "t0.id in(...)"; the length check skips null and
			// one-character results.
			if(proshareSQL!=null && proshareSQL.length()>1){
				dsql.append(new StringBuilder()
						.append(" and t0.id in(").append(proshareSQL).append(")")
						.toString());
				debugsql.append(new StringBuilder()
						.append(" and t0.id in(").append(proshareSQL).append(")")
						.toString());
				
				dsqlcount.append(new StringBuilder()
						.append(" and t0.id in(").append(proshareSQL).append(")")
						.toString());
			}
			//价格手册的查询权限
			 List<TpSysObject> pbkbjs =  this.query(TpSysObject.class, "id='"+"2013000001457378u6P9"+"'");
			 List<TpSysProfileInfoset> pdtfileObjServiceList = this.query(TpSysProfileInfoset.class, "profileId='"+profileId+"' and relateId='"+pbkbjs.get(0).getId()+"' and isenable='1'");
		     Map pdtmMap =StringUtils.objPermDecoder(pdtfileObjServiceList.get(0).getObjOperateType());
	     
			query = false;
			queryAll = false;
			query = (Boolean) pdtmMap.get("query");
			queryAll = (Boolean) pdtmMap.get("queryAll");
			String pdtshareSQL = null;
			accessable=pbkbjs.get(0).getAccessable();
			if(!queryAll){
				if(!queryAll && query){
					String pbktempsql =  groupService.getQuerySharedRecordIdsSQL(vs.getUserInfo().getUserId(), vs.getUserInfo().getRoleId(), pbkbjs.get(0),null);
					pdtshareSQL = pbktempsql;
				}else if(!query){
					pdtshareSQL = "'000000'";
				}
			}
			if(pdtshareSQL!=null && pdtshareSQL.length()>1){
				dsql.append(new StringBuilder()
						.append(" and t1.pricebookid in(").append(pdtshareSQL).append(")")
						.toString());
				debugsql.append(new StringBuilder()
						.append(" and t1.pricebookid in(").append(pdtshareSQL).append(")")
						.toString());
				
				dsqlcount.append(new StringBuilder()
						.append(" and t1.pricebookid in(").append(pdtshareSQL).append(")")
						.toString());
			}
			// Closes the inline view of the two data statements; the count statement has no inline
			// view and needs no closing.
			dsql.append(new StringBuilder()
					.append(") tn").toString());
			debugsql.append(new StringBuilder()
					.append(") tn").toString());
			
			// The count comes back as a BigDecimal under "nums"; its int value is the total row
			// count used for paging.
			List<Map> counts = queryBySQL(dsqlcount.toString());
			BigDecimal bigsize = (BigDecimal) counts.get(0).get("nums");
			Double dbl = bigsize.doubleValue();
 			int totalsize = dbl.intValue();
 			/**
 			 * 分页
 			 */
 			int pageSize = 10;//每页条数
			int totalpages = 0;//总页数
			int page = 1;//当前页码
			// page and pageSize are kept only when the values are Integer objects; any other type
			// fails the cast, the exception is ignored and the default (page 1, 10 rows) stays.
			if(vs.get("page")!=null && !"".equals(vs.get("page")) ){
				try{
					page = (int)vs.get("page");
				}catch(Exception ex){
				}
			}
			if(vs.get("pageSize")!=null && !"".equals(vs.get("pageSize")) ){
				try{
					pageSize = (int)vs.get("pageSize");
				}catch(Exception ex){
				}
			}
			// Pages round up: 23 rows at 10 per page gives 2.3, so 3 pages. page is then clamped
			// to 1..totalpages; with no rows totalpages is 0, page ends at 0 and the empty-result
			// table is shown.
			double totalnums = 1 * totalsize;
			double pageRatio = totalnums / pageSize;
			totalpages = Double.valueOf(pageRatio).intValue();
			if (pageRatio > totalpages) {
				totalpages = totalpages + 1;
			}
			if (page < 1) {
				page = 1;
			}
			if (page > totalpages) {
				page = (int) totalpages;
			}
			// Page window by row number: page 3 of size 10 keeps rows 21 to 30.
			dsql.append(new StringBuilder()
					.append(" where tn.rownumber <=").append(page * pageSize).append(" and  tn.rownumber>").append((page - 1) * pageSize)
					.toString());
			debugsql.append(new StringBuilder()
					.append(" where tn.rownumber <=").append(page * pageSize).append(" and  tn.rownumber>").append((page - 1) * pageSize)
					.toString());
			
			String debugtempsql=debugsql.toString();
			
			String ret = dsql.toString();
			//替换lookup字段的名称子查询
			if(!"".equalsIgnoreCase(objids)){
				List<Map> objlist1 = queryBySQL(new StringBuilder()
						.append("select o.id,o.schemetable_name as apiname from tp_sys_object o where o.id in(").append(objids).append(")")
						.toString());
 
				
				for(int i =0;i < objlist1.size();i++){
					String ssql = new StringBuilder()
							.append("select tt0").append(i).append(".name from ").append(objlist1.get(i).get("apiname")).append(" tt0").append(i).append(" where tt0").append(i).append(".id=")
							.toString();
					ret = ret.replace("lookup#"+objlist1.get(i).get("id"), ssql);
					
					debugtempsql = debugtempsql.replace("lookup#"+objlist1.get(i).get("id"), ssql);
				}
			}
			
			List<Map> listObj = new ArrayList<Map>();
			// Same full-then-fallback fetch; in the fallback each formula is evaluated alone per
			// product id.
			try{
				listObj = queryBySQL(ret.toString());
			}catch(Exception e){
				listObj = queryBySQL(debugtempsql);
				//如果取数据错，循环取数据
				for(int i =0;i < listObj.size();i++){
					for(int k=0;k<debuglist.size();k++){
						String fieldapi = debuglist.get(k).substring(debuglist.get(k).indexOf(" as ")+4);
						try{
					    	List<Map> tlist =queryBySQL(new StringBuilder()
					    		.append("select ").append(debuglist.get(k)).append(" from product t0 where t0.id='").append(listObj.get(i).get("id")).append("'")
					    		.toString());
					    	
					    	if(tlist.size()>0){
					    		listObj.get(i).put(fieldapi, tlist.get(0).get(fieldapi));
					    	}else{
					    		listObj.get(i).put(fieldapi, "");
					    	}
					    }catch(Exception e0){
					    	listObj.get(i).put(fieldapi, "#ERROR");
					    }
					}
				}
			}
			 
			//拼接结果表格html
			StringBuilder sbuilder = new StringBuilder();
			// Header row: a select-all checkbox, then one column per field label in titleFieldList
			// order.
			sbuilder.append("<table  class='cloudbiaoge' border='0' cellspacing='0' cellpadding='0'>");
			sbuilder.append("<tr  class='bgtitle'>");
			sbuilder.append("<td style='vertical-align: middle;'><input type='checkbox' name='selectAll' id='selectAll' onclick='javascript:checkselected(this)'></td>");
			
			for(Map m : titleFieldList){
				sbuilder.append(new StringBuilder()
				.append("<td  style='font-weight:bold;color:#222222;'>").append(m.get("label_name")).append("</td>").toString());
			}
			sbuilder.append("</tr>");
			for(Map d : listObj){
				sbuilder.append("<tr class='nolightcls' onmouseover='trlight(this,1)' onmouseout='trlight(this,0)'>");
				// Each row's checkbox carries pbkid, the pricebookitem id; addProducts takes a
				// comma list of such ids from "proids" and looks them up as pricebookitem ids.
				sbuilder.append(new StringBuilder()
				.append("<td style='vertical-align: middle;'><input type='checkbox' class='checkcls'  value='").append(d.get("pbkid")).append("' onclick='javascript:checkselectedsl(this)'></td>").toString());
				 
				for(Map m : titleFieldList){
					// Lookup fields (types Y and M) show the ccname display alias; user lookups
					// are plain text, others link to the record through query.action with the
					// stored id.
					if("Y".equals(m.get("schemefield_type"))||"M".equals(m.get("schemefield_type"))){
						if("user".equals(m.get("lookup_obj"))){
							sbuilder.append(new StringBuilder()
									.append("<td  >").append(d.get(m.get("schemefield_name")+"ccname")).append("</td>").toString());
						}else{
							sbuilder.append(new StringBuilder()
									.append("<td  ><a href='").append(SysConstant.APPPATH).append("/query.action?m=query&id=").append(d.get(m.get("schemefield_name"))).append("' >").append(d.get(m.get("schemefield_name")+"ccname")).append("</a></td>").toString());
						}
					}else if("B".equals(m.get("schemefield_type"))){
							// Type B shows the checked image only for the text "true"; other types
							// print the value, or a non-breaking space for null.
							if("true".equals(d.get(m.get("schemefield_name")))){
								sbuilder.append("<td><img src='../images/zentario/classic/checkbox_checked.gif'/></td>");
							}else{
								sbuilder.append("<td><img src='../images/zentario/classic/checkbox_unchecked.gif'/></td>");
							}
						}else{
							if(d.get(m.get("schemefield_name"))==null){
								sbuilder.append("<td  >&nbsp;</td>");
							}else{
								sbuilder.append(new StringBuilder()
								.append("<td  >").append(d.get(m.get("schemefield_name"))).append("</td>").toString());
							}
						}
					}
				sbuilder.append("</tr>");
			}
			sbuilder.append("</table>");
			
			// The pager appears only when at least one row matched; otherwise a single localized
			// "no records" header is shown.
			if(totalsize>0){
				sbuilder.append("<div  style='display: block;padding: 8px 8px 8px 8px;' >");
				sbuilder.append("<table width='100%' border='0' cellspacing='0' cellpadding='0' >");
				
				sbuilder.append("<tr><td width='25%' nowrap='nowrap' class='pageheight'>");
				sbuilder.append(LocalUtils.getMessage("label.page.display"));//显示
				sbuilder.append("<select id='pageSize' style='width:50px' onchange='changePageSize(this)'>");
				// The size list offers 10, 20 and 50 and marks the current size selected; any
				// other size leaves none selected.
				sbuilder.append(new StringBuilder()
				.append("<option value='10' ").append(pageSize==10?"selected='selected'":"").append(">10</option>").toString());
				sbuilder.append(new StringBuilder()
				.append("<option value='20' ").append(pageSize==20?"selected='selected'":"").append(">20</option>").toString());
				sbuilder.append(new StringBuilder()
				.append("<option value='50' ").append(pageSize==50?"selected='selected'":"").append(">50</option>").toString());
				
				sbuilder.append("</select>");
				sbuilder.append(new StringBuilder()
				.append("&nbsp;").append(LocalUtils.getMessage("label.total")).append(totalsize).append(LocalUtils.getMessage("label.item")).toString());//条
				sbuilder.append("</td>");
				sbuilder.append("<td align='center'>");
				
				// First and previous links work on any page but the first, next and last on any
				// page but the last; at an edge they are grey text.
				if(page != 1){
					sbuilder.append(new StringBuilder().append("<span ><a href='javascript:firstPages()' style='cursor: pointer;' title='").append(LocalUtils.getMessage("label.page.first")).append("'>&lt;&lt;</a></span>").toString());//第一页
					sbuilder.append(new StringBuilder()
							.append("<span ><a href='javascript:prePages()' style='cursor: pointer;' title='").append(LocalUtils.getMessage("label.page.previous")).append("'>").append(LocalUtils.getMessage("label.page.previous")).append("</a></span>&nbsp;&nbsp;").toString());//上一页
				}else{
					sbuilder.append(new StringBuilder().append("<span title='").append(LocalUtils.getMessage("label.page.first")).append("' style='color:#A8A8A8'>&lt;&lt;</span>").toString());
					sbuilder.append(new StringBuilder()
					.append("<span ><label style='color:#A8A8A8'>").append(LocalUtils.getMessage("label.page.previous")).append("</span>&nbsp;&nbsp;").toString());
				}
				if(page!=totalpages){
					sbuilder.append(new StringBuilder()
					.append("<span ><a href='javascript:nextPages()' style='cursor: pointer;' title='").append(LocalUtils.getMessage("label.page.next")).append("'>").append(LocalUtils.getMessage("label.page.next")).append("</a></span>&nbsp;&nbsp;").toString());//下一页
					sbuilder.append(new StringBuilder().append("<span ><a href='javascript:lastPages()' style='cursor: pointer;' title='").append(LocalUtils.getMessage("label.page.last")).append("'>&gt;&gt;</a></span>").toString());//最后一页
				}
				else{
					sbuilder.append(new StringBuilder()
					.append("<span ><label style='color:#A8A8A8'>").append(LocalUtils.getMessage("label.page.next")).append("</label></span>&nbsp;&nbsp;").toString());
					sbuilder.append("<span ><label style='color:#A8A8A8'>&gt;&gt;</label></span>");
				}
				sbuilder.append("</td>");
				sbuilder.append("<td  nowrap='nowrap'  align='right'>");
				sbuilder.append(new StringBuilder().append(LocalUtils.getMessage("label.page")).append("<span><input style='width:30px' id='toPage' value='").append(page).append("' type='text' onchange='gotoPages()' ").append("onkeypress='if(event.keyCode!=13){return};gotoPages()'></span>").toString());//第
				sbuilder.append(new StringBuilder()
				.append("&nbsp;").append(LocalUtils.getMessage("label.total")).append("<span id='pageCount'>").append(totalpages).append("</span>").append(LocalUtils.getMessage("label.page")).toString());//页
				 
				sbuilder.append("</td></tr></table></div>");
			}
 
			else{	
				sbuilder.append(new StringBuilder().append("<table class='cloudbiaoge' border='0' cellspacing='0' cellpadding='0'><tbody><tr class='bgtitle'><th scope='col' class='noRowsHeader'>").append(LocalUtils.getMessage("lable.oppdt.noconditionrecrods")).append("</th>").append("</tr></tbody></table>").toString());
			}
			// Hidden currentpages and totalpages inputs echo the clamped page and the page count
			// into the returned markup.
			sbuilder.append(new StringBuilder().append("<input type='hidden' value='").append(page).append("' id='currentpages' />").toString());
			sbuilder.append(new StringBuilder().append("<input type='hidden' value='").append(totalpages).append("' id='totalpages' />").toString());
			sr.put("ajax",sbuilder.toString());
			 
		}catch(Exception ex){
			// Any failure, including a missing permission row or a SQL error, returns failure with
			// the message and no "ajax" entry.
			sr.setSuccess(false);
			sr.setRtnInfo(ex.getMessage());
		}
	return sr;
	
	}
	
	/**
	 * 搜索关键字查询
	 * @param titleFieldList  列表
	 * @param keywords 关键字
	 * @return
	 */
	public String getSearchKeywords(List<Map> titleFieldList,String keywords)
	{
		// Builds the keyword filter: one clause per field of titleFieldList, joined with OR, each
		// matching the keyword inside like '%...%'. Single quotes are doubled first, so a'b is
		// searched as a''b.
		if(keywords!=null){
			//转义单引号，使关键字留在like字符串内
			keywords = keywords.replace("'", "''");
		}
		StringBuilder sql = new StringBuilder();
		// lijf is empty while i is 0 and " or " from the second field on, so clauses are joined by
		// OR.
		String lijf = "";
		for(int i=0;i<titleFieldList.size();i++){
			String align = "t0.";
			String apiname = (String) titleFieldList.get(i).get("schemefield_name");
			String fieldtype = (String) titleFieldList.get(i).get("schemefield_type");
			String schemetableid = (String) titleFieldList.get(i).get("schemetable_id");
			String sdecimalPlaces = (String) titleFieldList.get(i).get("decimal_Places");
			String lookupobj = (String) titleFieldList.get(i).get("lookup_obj");
			String expressiontype = (String) titleFieldList.get(i).get("expression_type");
			String executeexpression = (String) titleFieldList.get(i).get("execute_expression");
			String aggregatefield = (String) titleFieldList.get(i).get("aggregate_field");
			
			if(i!=0){
				lijf = " or ";
			}
			// The id field adds no clause, nor do types D, F, c, N and P, nor formulas and
			// roll-ups whose result type is c, N or P.
			if("id".equals(apiname)){
				//id不参与关键字搜索
			}else{
				// Fields of this metadata object id are matched on t1 and all others on t0, the
				// same split getQuerySql uses.
				if("201300000145876gX8Ej".equals(schemetableid)){
					align = "t1.";
				}
				// Owner, creator and last modifier match by user name through a ccuser subquery,
				// and record type (R) by record type name; keyword ab gives t0.ownerid in (select
				// u.id from ccuser u where u.name like '%ab%').
				if("ownerid".equals(apiname)){
					sql.append(new StringBuilder().append(lijf).append(align).append("ownerid in (select u.id from ccuser u where u.name like '%").append(keywords).append("%') ").toString());
				}else if("createbyid".equals(apiname)){
					sql.append(new StringBuilder().append(lijf).append(align).append("createbyid in (select u.id from ccuser u where u.name like '%").append(keywords).append("%') ").toString());
				}else if("lastmodifybyid".equals(apiname)){
					sql.append(new StringBuilder().append(lijf).append(align).append("lastmodifybyid in (select u.id from ccuser u where u.name like '%").append(keywords).append("%') ").toString());
				}else if("R".equals(fieldtype)){
					sql.append(new StringBuilder().append(lijf).append(align).append("recordtype in (select r.id from tp_sys_recordtype r where r.name like '%").append(keywords).append("%') ").toString());
				}else if("D".equals(fieldtype) || "F".equals(fieldtype)||"c".equals(fieldtype)){
					 
				}else if("Y".equals(fieldtype) || "M".equals(fieldtype)){
					// Lookups match the name of the referenced record, with the referenced table
					// name read from tp_sys_object, one query per lookup field; a lookup without
					// lookup_obj adds no clause.
					if(lookupobj!=null){
						List<Map> objlist1 = queryBySQL(new StringBuilder().append("select o.id,o.schemetable_name as apiname from tp_sys_object o where o.id ='").append(lookupobj).append("'").toString());
						
						sql.append(new StringBuilder().append(lijf).append(align).append(apiname)
								.append(" in (select r.id from ").append(objlist1.get(0).get("apiname")).append(" r where r.name like '%").append(keywords).append("%') ").toString());
					}
				}else if("J".equals(fieldtype) || "A".equals(fieldtype)){
					sql.append(new StringBuilder().append(lijf).append(align).append(apiname).append(" like '%").append(keywords).append("%'").toString());
				}else if("L".equals(fieldtype)){
					sql.append(new StringBuilder().append(lijf).append(align).append(apiname).append(" like '%").append(keywords).append("%'").toString());
				}else if("Z".equals(fieldtype)){		
					 
					String tempsql = executeexpression;
					StringBuffer sb = new StringBuffer();
					// Expands nested formula references: each "#REPLACE#...#END#" token is
					// replaced by the execute_expression of the field whose id is the text from
					// just after the "#" of "#ffe" up to "#END#". The loop repeats because the
					// inserted text may hold further tokens; a token without "#END#" or an unknown
					// field throws.
					while(tempsql.indexOf("#REPLACE#")!=-1){
						sb.delete(0, sb.length());
						sb.append(tempsql.substring(tempsql.indexOf("#REPLACE#"), tempsql.indexOf("#END#")+5));
						List<Map> templist0 = queryBySQL(new StringBuilder().append("select s.execute_expression from tp_sys_schemetable s where s.id='").append(sb.substring(sb.indexOf("#ffe")+1, sb.indexOf("#END#"))).append("'").toString());
						tempsql = tempsql.replace(sb.toString(), (String)templist0.get(0).get("executeExpression") );
						
					}
					// The expanded expression is wrapped in parentheses so like compares it as one
					// operand.
					tempsql = new StringBuilder().append("(").append(tempsql).append(")").toString();
					if("c".equals(expressiontype) || "N".equals(expressiontype) || "P".equals(expressiontype)){
						 
					}else{	
						sql.append(new StringBuilder().append(lijf).append(tempsql).append(" like '%").append(keywords).append("%'").toString());
					}
				}else if("C".equals(fieldtype)){		
					 
					String tempsql = executeexpression;
					StringBuffer sb = new StringBuffer();
					while(tempsql.indexOf("#REPLACE#")!=-1){
						sb.delete(0, sb.length());
						sb.append(tempsql.substring(tempsql.indexOf("#REPLACE#"), tempsql.indexOf("#END#")+5));
						List<Map> templist0 = queryBySQL(new StringBuilder().append("select s.execute_expression from tp_sys_schemetable s where s.id='").append(sb.substring(sb.indexOf("#ffe")+1, sb.indexOf("#END#"))).append("'").toString());
						tempsql = tempsql.replace(sb.toString(), (String)templist0.get(0).get("executeExpression") );
						
					}
					tempsql = new StringBuilder().append("(").append(tempsql).append(")").toString();
					
					/**********************获取汇总字段**********************/
					String temptype = "";
					if("COUNT".equals(expressiontype)){
						temptype = "N";
					}else if(aggregatefield != null){
						String tempasstr = aggregatefield;
						String[] tempass = tempasstr.split(":");
						temptype = tempass[1];
						if("Z".equals(tempass[1])){
							if(tempass.length==4){
								temptype = tempass[3];
							}
						}
					}
					/********************************************************/
					if("c".equals(temptype) || "N".equals(temptype) || "P".equals(temptype)){
						 
					}else{
						 
						sql.append(new StringBuilder().append(lijf).append(tempsql).append(" like '%").append(keywords).append("%'").toString());
					}
				}else if("N".equals(fieldtype) || "P".equals(fieldtype)){
					 
				}
				else{
					 
					// Every other type is matched as text on its own column.
					sql.append(new StringBuilder().append(lijf).append(align).append(apiname).append(" like '%").append(keywords).append("%'").toString());
				}
					 
			}
		}
		return sql.toString();
	}
	 
	/**
	 * @param userid  当前用户id
	 * @param titleFieldList
	 * @return
	 */
	public Map  getQuerySql(String userid,List<Map> titleFieldList)
	{
		// Turns field metadata rows into select-list fragments for a query whose main alias is t0,
		// with t1 for fields of one metadata object id. Multi-currency display is on only when
		// currencies are enabled and the user has a currency with a non-empty rate. Formula fields
		// go into "sql" and "debuglist" but not "debugsql", so callers can retry without them, and
		// lookup names are left as "lookup#" placeholders for the caller to replace.
		Map retmap = new HashMap();
		String objids = "";
		StringBuffer sql = new StringBuffer();
		StringBuffer debugsql = new StringBuffer();
		List<String> debuglist = new ArrayList<String>();
		
		String currency = "";// 币种
		String rate = "";// 汇率

		boolean qiyongcurrency = false;//币种是否启用
		boolean needchaxun = true;//是否需要查询用户币种
		boolean useMutilCurrency = true;//是否使用多币种
		String isUsedAdvCurrecy = "no";

		// Multi-currency needs a user id, an enabled currency setup row, a currency on the user
		// and a non-empty rate for it in tp_sys_currency; every other path turns it off. rate then
		// holds the user's rate as text for the conversions below.
		if (useMutilCurrency) {
			if (userid == null || "".equals(userid)) {
				useMutilCurrency = false;
			} else {
				String csql = "select id,enable_advance_currency from tp_sys_currency_setup where enable_currency ='1'";
				List<Map> clist = queryBySQL(csql);
				if (clist.size() > 0) {
					//当前用户的币种
					String currencysql = new StringBuilder().append("select currency from ccuser where id='").append(userid).append("'").toString();
					List<Map> currencylist = queryBySQL(currencysql);
					if (currencylist.size() > 0) {
						currency = (String) currencylist.get(0).get("currency");
						String ratesql = new StringBuilder().append("select rate from tp_sys_currency where currency_code='").append(currency).append("'").toString();
						List<Map> ratelist = queryBySQL(ratesql);
						if (ratelist.size() > 0) {
							//取汇率
							if (ratelist.get(0).get("rate") == null || "".equals(ratelist.get(0).get("rate"))) {
								useMutilCurrency = false;
							} else {
								rate = new StringBuilder().append(ratelist.get(0).get("rate")).toString();
								useMutilCurrency = true;							 
								
								if("1".equals(clist.get(0).get("enable_advance_currency"))){
									 
								}
							}
						} else {
							useMutilCurrency = false;
						}
					} else {
						useMutilCurrency = false;
					}
				} else {
					useMutilCurrency = false;
				}
			}
		}
		for (int i = 0; i < titleFieldList.size(); i++) {
			String align = "t0.";
			String apiname = (String) titleFieldList.get(i).get("schemefield_name");
			String fieldtype = (String) titleFieldList.get(i).get("schemefield_type");
			String schemetableid = (String) titleFieldList.get(i).get("schemetable_id");
			String sdecimalPlaces = (String) titleFieldList.get(i).get("decimal_Places");
			String lookupobj = (String) titleFieldList.get(i).get("lookup_obj");
			String expressiontype = (String) titleFieldList.get(i).get("expression_type");
			String executeexpression = (String) titleFieldList.get(i).get("execute_expression");
			String aggregatefield = (String) titleFieldList.get(i).get("aggregate_field");
			
			if("id".equals(apiname)){
				//id已由调用方选出
			}else{
				if("201300000145876gX8Ej".equals(schemetableid)){ 
					align = "t1.";
				}
				// Owner, creator, last modifier and record type select the stored id plus a name
				// subquery aliased "<field>ccname", the key the HTML and token code read.
				if("ownerid".equals(apiname)){
					sql.append(new StringBuilder().append(",").append(align).append("ownerid,(select u.name from ccuser u where u.id=").append(align).append("ownerid) as owneridccname").toString());
					debugsql.append(new StringBuilder().append(",").append(align).append("ownerid,(select u.name from ccuser u where u.id=").append(align).append("ownerid) as owneridccname").toString());
				}else if("createbyid".equals(apiname)){
					sql.append(new StringBuilder().append(",").append(align).append("createbyid,(select u.name from ccuser u where u.id=").append(align).append("createbyid) as createbyidccname").toString());
					debugsql.append(new StringBuilder().append(",").append(align).append("createbyid,(select u.name from ccuser u where u.id=").append(align).append("createbyid) as createbyidccname").toString());
				}else if("lastmodifybyid".equals(apiname)){
					sql.append(new StringBuilder().append(",").append(align).append("lastmodifybyid,(select u.name from ccuser u where u.id=").append(align).append("lastmodifybyid) as lastmodifybyidccname").toString());
					debugsql.append(new StringBuilder().append(",").append(align).append("lastmodifybyid,(select u.name from ccuser u where u.id=").append(align).append("lastmodifybyid) as lastmodifybyidccname").toString());
				}else if("R".equals(fieldtype)){
					sql.append(new StringBuilder().append(",").append(align).append("recordtype,(select r.name from tp_sys_recordtype r where r.id=").append(align).append("recordtype) as recordtypeccname").toString());
					debugsql.append(new StringBuilder().append(",").append(align).append("recordtype,(select r.name from tp_sys_recordtype r where r.id=").append(align).append("recordtype) as recordtypeccname").toString());
				}else if("D".equals(fieldtype)){
					sql.append(new StringBuilder().append(",to_char(").append(align).append(apiname).append(",'yyyy-mm-dd') as ").append(apiname).toString());
					debugsql.append(new StringBuilder().append(",to_char(").append(align).append(apiname).append(",'yyyy-mm-dd') as ").append(apiname).toString());
				}else if("F".equals(fieldtype)){
					sql.append(new StringBuilder().append(",to_char(").append(align).append(apiname).append(",'yyyy-mm-dd hh24:mi:ss') as ").append(apiname).toString());
					debugsql.append(new StringBuilder().append(",to_char(").append(align).append(apiname).append(",'yyyy-mm-dd hh24:mi:ss') as ").append(apiname).toString());
				}
				else if("c".equals(fieldtype)){
					// Currency fields with multi-currency on show the amount with its row currency
					// and, when that differs from the user's, a converted figure. Fields of the t1
					// object show only "currency amount" and continue the loop, so they add
					// nothing to debugsql.
					if(useMutilCurrency){
						
						if("201300000145876gX8Ej".equals(schemetableid)){ 
							sql.append(new StringBuilder().append(",t1.currency||' '||t1.").append(apiname).append(" as ").append(apiname).toString()); 
							continue;
						}else{ 
				    		String alias = "t0";
				    		// By default the row currency's rate comes from tp_sys_currency; the
				    		// date-based variant below applies only when isUsedAdvCurrecy is one
				    		// of the two listed modes.
				    		String ratesql = new StringBuilder().append("(select yyc.rate from tp_sys_currency yyc where yyc.currency_code=").append(alias).append(".currency)").toString();
				    		if ("oppAdvCurrency".equals(isUsedAdvCurrecy) || "oppProAdvCurrency".equals(isUsedAdvCurrecy)) {
				    			String rqfromdate = new StringBuilder().append(alias).append(".jsrq ").toString();
				    			if ("oppProAdvCurrency".equals(isUsedAdvCurrecy)) {
				    				rqfromdate = new StringBuilder().append(" (select jsrq from Opportunity oppa where oppa.id=").append(alias).append(".opportunity ) ").toString();
				    			}
				    			// Date-based rates pick the tp_sys_currency_adv row with the
				    			// latest begin_date not after the reference date (t0.jsrq, or the
				    			// linked opportunity's jsrq), falling back to the row marked
				    			// is_default='1' when none applies; rate gets the same treatment
				    			// for the user's currency.
				    			ratesql = new StringBuilder()
				    					.append(" (case when (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code=").append(alias).append(".currency ")
				    					.append(" and ( ").append(rqfromdate).append(" >=yyc.begin_date ")
				    					.append(" and yyc.begin_date =(select Max(yyc2.begin_date)")
				    					.append(" from tp_sys_currency_adv yyc2 where  ").append(rqfromdate).append(" >= yyc2.begin_date )")
				    					.append(" ) ) is null")
				    					.append(" then")
				    					.append(" (select yyc.rate  from tp_sys_currency_adv yyc where ")
				    					.append(" yyc.currency_code=").append(alias).append(".currency  and yyc.is_default='1') ")
				    					.append(" else ")
				    					.append(" (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code=").append(alias).append(".currency")
				    					.append(" and ( ").append(rqfromdate).append(" >=yyc.begin_date ")
				    					.append(" and yyc.begin_date >=(select Max(yyc2.begin_date) ")
				    					.append(" from tp_sys_currency_adv yyc2 where  ").append(rqfromdate).append(" >= yyc2.begin_date)")
				    					.append(" ) ) end)")
				    					.toString();
				    			rate = new StringBuilder()
				    					.append(" (case when (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code='").append(currency).append("'")
				    					.append(" and ( ").append(rqfromdate).append(" >=yyc.begin_date ")
				    					.append(" and yyc.begin_date =(select Max(yyc2.begin_date)")
				    					.append(" from tp_sys_currency_adv yyc2 where  ").append(rqfromdate).append(" >= yyc2.begin_date )")
				    					.append(" ) ) is null")
				    					.append(" then")
				    					.append(" (select yyc.rate  from tp_sys_currency_adv yyc where ")
				    					.append(" yyc.currency_code=").append("'").append(currency).append("'").append("  and yyc.is_default='1') ")
				    					.append(" else ")
				    					.append(" (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code=").append("'").append(currency).append("'")
				    					.append(" and ( ").append(rqfromdate).append(" >=yyc.begin_date ")
				    					.append(" and yyc.begin_date >=(select Max(yyc2.begin_date) ")
				    					.append(" from tp_sys_currency_adv yyc2 where  ").append(rqfromdate).append(" >= yyc2.begin_date)")
				    					.append(" ) ) end)")
				    					.toString();
				    		}
							// Example with row currency A, amount 100, row rate 0.5, user currency
							// B at rate 2 and 2 decimal places: the column shows "A 100 (B 400)",
							// since 100 / 0.5 * 2 = 400. Null, '0.00' and '0' amounts show '0',
							// and a row already in B shows just "B 100".
							sql.append(",case ");
							// 主币种金额为空，输出0
							sql.append(new StringBuilder().append("when ").append(align).append(apiname).append(" is null then '0'").toString());
							sql.append(new StringBuilder().append("when ").append(align).append(apiname).append("='0.00' then '0'").toString());
							sql.append(new StringBuilder().append("when ").append(align).append(apiname).append("='0' then '0'").toString());
							sql.append(new StringBuilder().append(" else(case when (").append(align).append("currency='").append(currency).append("') then ").toString());
							sql.append(align+"currency||' '||"+align+apiname);
							sql.append(" else ");
							// decimal_Places defaults to 0, so without a setting the converted
							// amount is rounded to a whole number.
							String decimalplaces = "0";
							if(sdecimalPlaces!=null && !"".equals(sdecimalPlaces)){
								decimalplaces = new StringBuilder().append(sdecimalPlaces).toString();
							}
							//按当前用户币种换算
							sql.append(align+"currency||' '||"+align+apiname+"||' ("+currency+" '||round(("+align+apiname+"/"+ratesql+"*"+rate+"),"+decimalplaces+")||')'");
							 
							sql.append(new StringBuilder().append(" end) end as ").append(apiname).toString());
						}
					}else{
						// With multi-currency off the raw column is selected; the debug select
						// always gets the raw column.
						sql.append(new StringBuilder().append(",").append(align).append(apiname).toString());
					}
					debugsql.append(new StringBuilder().append(",").append(align).append(apiname).toString());	
				}else if("Y".equals(fieldtype) || "M".equals(fieldtype)){
					// Lookup fields without a lookup object get an empty display alias; otherwise
					// "(lookup#<objid>t0.<field>) as <field>ccname" is written, and the object id
					// joins objids as "'<objid>'", comma-separated after the first. The same id
					// can appear more than once.
					if(lookupobj==null){
						sql.append(new StringBuilder().append(",").append(align).append(apiname).append(",'' as ").append(apiname).append("ccname").toString());
						debugsql.append(new StringBuilder().append(",").append(align).append(apiname).append(",'' as ").append(apiname).append("ccname").toString());
					}else{
						sql.append(new StringBuilder().append(",").append(align).append(apiname).append(",(lookup#").append(lookupobj).append(align).append(apiname).append(") as ").append(apiname).append("ccname").toString());
						debugsql.append(new StringBuilder().append(",").append(align).append(apiname).append(",(lookup#").append(lookupobj).append(align).append(apiname).append(") as ").append(apiname).append("ccname").toString());
						
						//保存objids
						if("".equals(objids)){
							objids = new StringBuilder().append(objids).append("'").append(lookupobj).append("'").toString();
						}else{
							objids = new StringBuilder().append(objids).append(",'").append(lookupobj).append("'").toString();
						}
					}
					
				}else if("J".equals(fieldtype) || "A".equals(fieldtype)){
					// J and A fields return only their first 1000 characters through
					// dbms_lob.substr and carry no alias prefix.
					sql.append(new StringBuilder().append(",dbms_lob.substr(").append(apiname).append(",1000,1) as ").append(apiname).toString());
					debugsql.append(new StringBuilder().append(",dbms_lob.substr(").append(apiname).append(",1000,1) as ").append(apiname).toString());	
				}else if("L".equals(fieldtype)){
					sql.append(new StringBuilder().append(",").append(align).append(apiname).toString());
					debugsql.append(new StringBuilder().append(",").append(align).append(apiname).toString());	
				}else if("Z".equals(fieldtype)){
					//公式字段：展开引用的表达式
					String tempsql = executeexpression;
					StringBuffer sb = new StringBuffer();
					while(tempsql.indexOf("#REPLACE#")!=-1){
						sb.delete(0, sb.length());
						sb.append(tempsql.substring(tempsql.indexOf("#REPLACE#"), tempsql.indexOf("#END#")+5));
						List<Map> templist0 = queryBySQL(new StringBuilder().append("select s.execute_expression from tp_sys_schemetable s where s.id='").append(sb.substring(sb.indexOf("#ffe")+1, sb.indexOf("#END#"))).append("'").toString());
						tempsql = tempsql.replace(sb.toString(), (String)templist0.get(0).get("executeExpression") );
						
					}
					
					tempsql = new StringBuilder().append("(").append(tempsql).append(")").toString();

					if("c".equals(expressiontype)){	
						if(useMutilCurrency){
				    		String alias = "t0";
				    		String ratesql = new StringBuilder().append("(select yyc.rate from tp_sys_currency yyc where yyc.currency_code=").append(alias).append(".currency)").toString();
				    		if ("oppAdvCurrency".equals(isUsedAdvCurrecy) || "oppProAdvCurrency".equals(isUsedAdvCurrecy)) {
				    			String rqfromdate = new StringBuilder().append(alias).append(".jsrq ").toString();
				    			if ("oppProAdvCurrency".equals(isUsedAdvCurrecy)) {
				    				rqfromdate = new StringBuilder().append(" (select jsrq from Opportunity oppa where oppa.id=").append(alias).append(".opportunity ) ").toString();
				    			}
				    			ratesql = new StringBuilder()
				    					.append(" (case when (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code=").append(alias).append(".currency ")
				    					.append(" and ( ").append(rqfromdate).append(" >=yyc.begin_date ")
				    					.append(" and yyc.begin_date =(select Max(yyc2.begin_date)")
				    					.append(" from tp_sys_currency_adv yyc2 where  ").append(rqfromdate).append(" >= yyc2.begin_date )")
				    					.append(" ) ) is null")
				    					.append(" then")
				    					.append(" (select yyc.rate  from tp_sys_currency_adv yyc where ")
				    					.append(" yyc.currency_code=").append(alias).append(".currency  and yyc.is_default='1') ")
				    					.append(" else ")
				    					.append(" (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code=").append(alias).append(".currency")
				    					.append(" and ( ").append(rqfromdate).append(" >=yyc.begin_date ")
				    					.append(" and yyc.begin_date >=(select Max(yyc2.begin_date) ")
				    					.append(" from tp_sys_currency_adv yyc2 where  ").append(rqfromdate).append(" >= yyc2.begin_date)")
				    					.append(" ) ) end)")
				    					.toString();
				    			rate = new StringBuilder()
				    					.append(" (case when (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code='").append(currency).append("'")
				    					.append(" and ( ").append(rqfromdate).append(" >=yyc.begin_date ")
				    					.append(" and yyc.begin_date =(select Max(yyc2.begin_date)")
				    					.append(" from tp_sys_currency_adv yyc2 where  ").append(rqfromdate).append(" >= yyc2.begin_date )")
				    					.append(" ) ) is null")
				    					.append(" then")
				    					.append(" (select yyc.rate  from tp_sys_currency_adv yyc where ")
				    					.append(" yyc.currency_code=").append("'").append(currency).append("'").append("  and yyc.is_default='1') ")
				    					.append(" else ")
				    					.append(" (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code=").append("'").append(currency).append("'")
				    					.append(" and ( ").append(rqfromdate).append(" >=yyc.begin_date ")
				    					.append(" and yyc.begin_date >=(select Max(yyc2.begin_date) ")
				    					.append(" from tp_sys_currency_adv yyc2 where  ").append(rqfromdate).append(" >= yyc2.begin_date)")
				    					.append(" ) ) end)")
				    					.toString();
				    		}
							sql.append(",case ");
							// 主币种金额为空，输出0
							sql.append(new StringBuilder().append("when ").append(tempsql).append(" is null then '0'").toString());
							sql.append(new StringBuilder().append("when ").append(tempsql).append("='0.00' then '0'").toString());
							sql.append(new StringBuilder().append("when ").append(tempsql).append("='0' then '0'").toString());
							sql.append(new StringBuilder().append(" else(case when (").append(align).append("currency='").append(currency).append("') then ").toString());
							sql.append(align+"currency||' '||"+tempsql);
							
						
							sql.append(" else ");
							String decimalplaces = "0";
							if(sdecimalPlaces!=null && !"".equals(sdecimalPlaces)){
								decimalplaces = new StringBuilder().append(sdecimalPlaces).toString();
							}
							sql.append(align+"currency||' '||"+tempsql+"||' ("+currency+" '||round(("+tempsql+"/"+ratesql+"*"+rate+"),"+decimalplaces+")||')'");
							
							sql.append(new StringBuilder().append(" end) end as ").append(apiname).toString());
							
						}else{
							sql.append(new StringBuilder().append(",").append(tempsql).append(" as ").append(apiname).toString());
						}
						debuglist.add(new StringBuilder().append(tempsql).append(" as ").append(apiname).toString());
					}else{
						sql.append(new StringBuilder().append(",").append(tempsql).append(" as ").append(apiname).toString());
						debuglist.add(new StringBuilder().append(tempsql).append(" as ").append(apiname).toString());
					}
				}else if("C".equals(fieldtype)){
					// Roll-up fields (C) are expanded like formulas, and their result type is
					// worked out from expression_type and aggregate_field as in getSearchKeywords;
					// type c gets the currency display.
					String tempsql = executeexpression;
					StringBuffer sb = new StringBuffer();
					while(tempsql.indexOf("#REPLACE#")!=-1){
						sb.delete(0, sb.length());
						sb.append(tempsql.substring(tempsql.indexOf("#REPLACE#"), tempsql.indexOf("#END#")+5));
						List<Map> templist0 = queryBySQL(new StringBuilder().append("select s.execute_expression from tp_sys_schemetable s where s.id='").append(sb.substring(sb.indexOf("#ffe")+1, sb.indexOf("#END#"))).append("'").toString());
						tempsql = tempsql.replace(sb.toString(), (String)templist0.get(0).get("executeExpression") );
						
					}
					tempsql = new StringBuilder().append("(").append(tempsql).append(")").toString();
					
					/**********************获取汇总字段**********************/
					String temptype = "";
					if("COUNT".equals(expressiontype)){
						temptype = "N";
					}else if(aggregatefield != null){
						String tempasstr = aggregatefield;
						String[] tempass = tempasstr.split(":");
						temptype = tempass[1];
						if("Z".equals(tempass[1])){
							if(tempass.length==4){
								temptype = tempass[3];
							}
						}
					}
					/********************************************************/
					
					if("c".equals(temptype)){	
						if(useMutilCurrency){
				    		String alias = "t0";
				    		String ratesql = new StringBuilder().append("(select yyc.rate from tp_sys_currency yyc where yyc.currency_code=").append(alias).append(".currency)").toString();
				    		if ("oppAdvCurrency".equals(isUsedAdvCurrecy) || "oppProAdvCurrency".equals(isUsedAdvCurrecy)) {
				    			String rqfromdate = new StringBuilder().append(alias).append(".jsrq ").toString();
				    			if ("oppProAdvCurrency".equals(isUsedAdvCurrecy)) {
				    				rqfromdate = new StringBuilder().append(" (select jsrq from Opportunity oppa where oppa.id=").append(alias).append(".opportunity ) ").toString();
				    			}
				    			ratesql = new StringBuilder()
				    					.append(" (case when (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code=").append(alias).append(".currency ")
				    					.append(" and ( ").append(rqfromdate).append(" >=yyc.begin_date ")
				    					.append(" and yyc.begin_date =(select Max(yyc2.begin_date)")
				    					.append(" from tp_sys_currency_adv yyc2 where  ").append(rqfromdate).append(" >= yyc2.begin_date )")
				    					.append(" ) ) is null")
				    					.append(" then")
				    					.append(" (select yyc.rate  from tp_sys_currency_adv yyc where ")
				    					.append(" yyc.currency_code=").append(alias).append(".currency  and yyc.is_default='1') ")
				    					.append(" else ")
				    					.append(" (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code=").append(alias).append(".currency")
				    					.append(" and ( ").append(rqfromdate).append(" >=yyc.begin_date ")
				    					.append(" and yyc.begin_date >=(select Max(yyc2.begin_date) ")
				    					.append(" from tp_sys_currency_adv yyc2 where  ").append(rqfromdate).append(" >= yyc2.begin_date)")
				    					.append(" ) ) end)")
				    					.toString();
				    			rate = new StringBuilder()
				    					.append(" (case when (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code='").append(currency).append("'")
				    					.append(" and ( ").append(rqfromdate).append(" >=yyc.begin_date ")
				    					.append(" and yyc.begin_date =(select Max(yyc2.begin_date)")
				    					.append(" from tp_sys_currency_adv yyc2 where  ").append(rqfromdate).append(" >= yyc2.begin_date )")
				    					.append(" ) ) is null")
				    					.append(" then")
				    					.append(" (select yyc.rate  from tp_sys_currency_adv yyc where ")
				    					.append(" yyc.currency_code=").append("'").append(currency).append("'").append("  and yyc.is_default='1') ")
				    					.append(" else ")
				    					.append(" (select yyc.rate  from tp_sys_currency_adv yyc where yyc.currency_code=").append("'").append(currency).append("'")
				    					.append(" and ( ").append(rqfromdate).append(" >=yyc.begin_date ")
				    					.append(" and yyc.begin_date >=(select Max(yyc2.begin_date) ")
				    					.append(" from tp_sys_currency_adv yyc2 where  ").append(rqfromdate).append(" >= yyc2.begin_date)")
				    					.append(" ) ) end)")
				    					.toString();
				    		}
						
							sql.append(",case ");
							// 主币种金额为空，输出0
							sql.append(new StringBuilder().append("when ").append(tempsql).append(" is null then '0'").toString());
							sql.append(new StringBuilder().append("when ").append(tempsql).append("='0.00' then '0'").toString());
							sql.append(new StringBuilder().append("when ").append(tempsql).append("='0' then '0'").toString());
							sql.append(new StringBuilder().append(" else(case when (").append(align).append("currency='").append(currency).append("') then ").toString());
							sql.append(align+"currency||' '||"+tempsql);
							sql.append(" else ");
							String decimalplaces = "0";
							if(sdecimalPlaces!=null && !"".equals(sdecimalPlaces)){
								decimalplaces = new StringBuilder().append(sdecimalPlaces).toString();
							}
							sql.append(align+"currency||' '||"+tempsql+"||' ("+currency+" '||round(("+tempsql+"/"+ratesql+"*"+rate+"),"+decimalplaces+")||')'");
							
							sql.append(new StringBuilder().append(" end) end as ").append(apiname).toString());
							
						}else{
							sql.append(new StringBuilder().append(",").append(tempsql).append(" as ").append(apiname).toString());
						}
						debuglist.add(new StringBuilder().append(tempsql).append(" as ").append(apiname).toString());
					}else{
						sql.append(new StringBuilder().append(",").append(tempsql).append(" as ").append(apiname).toString());
						debuglist.add(new StringBuilder().append(tempsql).append(" as ").append(apiname).toString());
					}
				}
				else{
					// Every other type is selected as its plain column in both strings.
					sql.append(new StringBuilder().append(",").append(align).append(apiname).toString());
					debugsql.append(new StringBuilder().append(",").append(align).append(apiname).toString());	
				}

			}
		}
		// sql and debugsql are returned as StringBuffer objects, which callers append to their own
		// buffers.
		retmap.put("objids", objids);
		retmap.put("sql", sql);
		retmap.put("debugsql", debugsql);
		retmap.put("debuglist", debuglist);
		return retmap;
	}
	
	/**
	 * 选择产品前检查价格手册
	 * @param vs
	 * @return
	 */

	private ServiceResult sltProducts(ValueSet vs) {
		// Prepares product selection for the quote. With a valid price book on the quote it
		// returns that id as "pricebookId" and the search form HTML as "conditonTags". Without one
		// it lists enabled price books the caller may read: exactly one is saved onto the quote at
		// once, several go back as "pricebooksMap" with step "sltPbk", and none gives failure with
		// a message.
		ServiceResult sr = new ServiceResult();
		String oppid = (String) vs.get("oppid");
		sr = checkUtils(vs);
		if(!sr.isSuccess()){
			return sr;
		}
		CCObject opp = (CCObject)sr.get("opp");
		sr.put("oppName", opp.get("name"));
		List<TpStdPricebook> pricebooks = this.query(TpStdPricebook.class, "id='"+opp.get("pricebook2id")+"'");
		String pricebookid = null;
		
		if(pricebooks.size()==0){
			
			GroupService groupService= new GroupService();
			
			String profileId = vs.getUserInfo().getProfileId();
			
			 List<TpSysObject> pbkbjs =  this.query(TpSysObject.class, "id='"+"2013000001457378u6P9"+"'");
			 List<TpSysProfileInfoset> pdtfileObjServiceList = this.query(TpSysProfileInfoset.class, "profileId='"+profileId+"' and relateId='"+pbkbjs.get(0).getId()+"' and isenable='1'");
		     Map pdtmMap =StringUtils.objPermDecoder(pdtfileObjServiceList.get(0).getObjOperateType());
	     
			boolean query = false;
			boolean queryAll = false;
			query = (Boolean) pdtmMap.get("query");
			queryAll = (Boolean) pdtmMap.get("queryAll");
			String pdtshareSQL = null;
			String accessable=pbkbjs.get(0).getAccessable();
			// accessable "1" or "2" grants full read; otherwise read with sharing adds the
			// GroupService subquery of shared ids and no read restricts to '000000'. A failure
			// while building the shared subquery is printed and leaves no restriction.
			if(accessable.equals("1") || accessable.equals("2")){
				queryAll = true;
			}
			if(!queryAll){
				if(!queryAll && query){
					try {
						
						String pbktempsql = groupService.getQuerySharedRecordIdsSQL(vs.getUserInfo().getUserId(), vs.getUserInfo().getRoleId(), pbkbjs.get(0),null);
						pdtshareSQL = pbktempsql;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(!query){
					pdtshareSQL = "'000000'";
				}
			}
			
			
			String querycondition = "isenable='true'";
			if(pdtshareSQL!=null && pdtshareSQL.length()>1){
				querycondition+=" and id in ("+pdtshareSQL+")";
			
			}
			
			// Lists enabled price books, narrowed by the permission subquery when one applies.
			String sql = new StringBuilder("select name,id from ").append("tp_std_pricebook").append(" where ").append(querycondition).toString();
			List<Map> selpricebooks = queryBySQL(sql);
			if(selpricebooks.size()>0){
				// With a single choice the quote is updated directly; the result then carries
				// oppName and "opp" but no pricebookId or conditonTags.
				if(selpricebooks.size()==1){
					//只有一个可用价格手册时直接使用
					pricebookid = new StringBuilder().append(selpricebooks.get(0).get("id")).toString();
					opp.put("pricebook2id", pricebookid);
					List<CCObject> opps = new ArrayList<CCObject>();
					opps.add(opp);
					CCService cs = new CCService(vs.getUserInfo());
					
					try {
						cs.update(opps);
					} catch (BusiException e) {
						sr.setSuccess(false);
						sr.setRtnInfo(e.getMessage());
						e.printStackTrace();
						return sr;
					}
				}else{
					// Keyed by price book id, with its name as the value.
					Map<String, String> pricebooksMap = new HashMap<String, String>();
					for(Map tb :selpricebooks){
						pricebooksMap.put(new StringBuilder().append(tb.get("id")).toString(), new StringBuilder().append(tb.get("name")).toString());
					}
					sr.put("pricebooksMap", pricebooksMap);
					sr.put("step", "sltPbk");
					sr.setSuccess(true);
					return sr;
				}
			
			}else{
				sr.setRtnInfo(LocalUtils.getMessage("message.oppdt.noenabledpricebook"));
				sr.setSuccess(false);
				return sr;
			}
		}else{
			pricebookid = (String)opp.get("pricebook2id");
			sr.put("pricebookId", pricebookid);
			sr.put("conditonTags", generatorSearchCondtion(vs.getUserInfo().getProfileId()));
		}
		return sr;
	}
	/**
	 * 构建搜索组装
	 * @param profileId
	 * @return
	 */
	private String generatorSearchCondtion(String profileId)
	{
		/**
		 * 1.默认显示5个搜索
		 * 2.字段搜索
		 * 3.条件
		 * 4.值
		 */
		 List<TpSysObject> objlist =  this.query(TpSysObject.class, "schemetableName='opportunitypdt'");
		 // Builds the five-row condition form for the product picker, returning "" when no object
		 // named opportunitypdt exists. Field choices are the fields of one object id plus the
		 // non-system fields of another, minus profile-hidden and deleted fields, ordered by
		 // label.
		 if(objlist.size()==0){
			 return "";
		 }
		 String objid = objlist.get(0).getId();
		 // A field's default label (isdefault='1') is replaced by its current-language non-default
		 // label when one exists; system fields such as name, productid and currency of the second
		 // object are left out.
		 String sql = new StringBuilder()
							.append(" select t0.*,t1.label_name from tp_sys_schemetable t0, ")
							.append(" (select t1.relation_id, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2  ")
							.append(" \ton t1.relation_id=t2.relation_id and t2.country='").append(LocalUtils.getCurrentLanguage()).append("' and t2.isdefault='0'")
							.append("      where t1.type='").append("field").append("' and t1.isdefault='1') t1")
							.append(" where t0.id=t1.relation_id ")
							.append(" and t0.id not in(select field_id from tp_sys_profile_field where visible='0' and profile_id='").append(profileId).append("' and obj_id='").append("201100000006339JMl6w").append("')")
							.append(" and (t0.schemetable_id='").append("201100000006339JMl6w").append("' or (t0.schemetable_id='").append("201300000145876gX8Ej").append("' and t0.schemefield_name not in ('name','productid','createbyid','createdate','currency','id','lastmodifybyid','lastmodifydate','ownerid','recordtype') )) ")
							.append(" and t0.is_deleted='0' ")
							.append(" order by t1.label_name")
							.toString();
		List<Map> fieldList = queryBySQL(sql);
		StringBuilder sbulder = new StringBuilder();
		sbulder.append("<table>");
		// Rows 1 to 5; only row 1 is visible, the rest carry class dislaytrcls with display none.
		// Ids field_i, operator_i, value_i and lookfilter_i tie each row's controls together for
		// the updateOperator call.
		for(int i=1;i<6;i++){
			if(i!=1){
				sbulder.append("<tr style='display:none;' class='dislaytrcls'>");
			}else{
				sbulder.append("<tr >");
			}
			sbulder.append("<td>");
			sbulder.append(new StringBuilder().append("<select id='field_").append(i).append("' onchange=\"updateOperator(this, 'operator_").append(i).append("', 'lookfilter_").append(i).append("')\">").toString());
			
			sbulder.append(new StringBuilder().append("<option value=''>&nbsp;&nbsp;").append(LocalUtils.getMessage("select.nullvalue")).append("</option>").toString());
			for(int j=0;j<fieldList.size();j++){
				// Fields of type A and J are left out of the field list.
				if(!"A".equals((String)fieldList.get(j).get("schemefieldType")) && !"J".equals((String)fieldList.get(j).get("schemefieldType"))){
					sbulder.append(new StringBuilder().append("<option value='").append((String)fieldList.get(j).get("id")).append("'>").append((String)fieldList.get(j).get("labelName")).append("</option>").toString());
				}
			}
			sbulder.append("</select>");
			sbulder.append("</td>");
			//操作符
			sbulder.append("\t<td>");
			sbulder.append(new StringBuilder().append("\t\t<select class='operator' id='operator_").append(i).append("' name='operator_").append(i).append("' title='operator ").append(i).append("' style='width:123px'>").toString());
			sbulder.append(new StringBuilder().append("\t\t\t<option value=''>&nbsp;&nbsp;").append(LocalUtils.getMessage("select.nullvalue")).append("</option>").toString());
			// Operator codes e, n, s, c, k, l, g, m, h, u and x are the option values;
			// searchProducts reads an op value for each condition and passes it into
			// TpSysCondition.
			sbulder.append(new StringBuilder().append("\t\t\t<option value='e'>").append(LocalUtils.getMessage("equal")).append("</option>").toString());
			sbulder.append(new StringBuilder().append("\t\t\t<option value='n'>").append(LocalUtils.getMessage("noequal")).append("</option>").toString());
			sbulder.append(new StringBuilder().append("\t\t\t<option value='s'>").append(LocalUtils.getMessage("startwith")).append("</option>").toString());
			sbulder.append(new StringBuilder().append("\t\t\t<option value='c'>").append(LocalUtils.getMessage("contain")).append("</option>").toString());
			sbulder.append(new StringBuilder().append("\t\t\t<option value='k'>").append(LocalUtils.getMessage("nocontain")).append("</option>").toString());			
			sbulder.append(new StringBuilder().append("\t\t\t<option value='l'>").append(LocalUtils.getMessage("less")).append("</option>").toString());
			sbulder.append(new StringBuilder().append("\t\t\t<option value='g'>").append(LocalUtils.getMessage("greate")).append("</option>").toString());
			sbulder.append(new StringBuilder().append("\t\t\t<option value='m'>").append(LocalUtils.getMessage("nogreate")).append("</option>").toString());
			sbulder.append(new StringBuilder().append("\t\t\t<option value='h'>").append(LocalUtils.getMessage("noless")).append("</option>").toString());			
			sbulder.append(new StringBuilder().append("\t\t\t<option value='u'>").append(LocalUtils.getMessage("include")).append("</option>").toString());
			sbulder.append(new StringBuilder().append("\t\t\t<option value='x'>").append(LocalUtils.getMessage("noinclude")).append("</option>").toString());
			sbulder.append("\t\t</select>");
			sbulder.append("\t</td>");
			
			//值
			sbulder.append("\t<td style='vertical-align: middle;'>");
			sbulder.append(new StringBuilder().append("\t\t<input id='value_").append(i).append("' maxlength=\"80\" name=\"value_").append(i).append("\" size=\"20\" title=\"Value ")
					.append(i).append("\" type=\"text\"/>").toString());
			sbulder.append("\t</td>");
			
			sbulder.append("\t<td style='vertical-align: middle;'>");
			// Row 1 holds the link that reveals more rows; each later row shows the localized
			// "and" text between conditions.
			if(i!=1){
				sbulder.append(new StringBuilder().append("\t\t<div id=\"and_").append(i).append("\" class='textbox'  style='visibility:visible'>").append(LocalUtils.getMessage("and")).append("</div>").toString());
			}else{
				sbulder.append("<div id='control_search'><a  href='javascript:moresearchor(1)' style='color:#015BA6;'>更多筛选器 &gt&gt</a></div>");
			}
			sbulder.append(new StringBuilder().append("<input type='hidden' id='lookfilter_").append(i).append("' />").toString());
			sbulder.append("\t</td>");
			sbulder.append("</tr>");
		}
		sbulder.append("</table>");
		// The script block declares val2type and fills it from QueryUtils.val2type over the same
		// field list.
		sbulder.append("<script>");
		sbulder.append("var val2type = new Array();");
		sbulder.append(QueryUtils.val2type(fieldList));
		sbulder.append("</script>");
		return sbulder.toString();
	}
	/**
	 * 查询可用的标准价格手册
	 * @param vs
	 * @return
	 */

	private ServiceResult sltPricebook(ValueSet vs) {
		// Lists enabled price books the caller may read as "pricebooksMap", plus "pricebookId"
		// when the quote's current price book still exists. Permission filtering matches
		// sltProducts. No visible price book gives failure with a message while still returning an
		// empty map.
		ServiceResult sr = new ServiceResult();
		String oppid = (String) vs.get("oppid");
		sr = checkUtils(vs);
		if(!sr.isSuccess()){
			return sr;
		}
		CCObject opp = (CCObject)sr.get("opp");
		sr.put("oppName", opp.get("name"));
		List<TpStdPricebook> pricebooks = this.query(TpStdPricebook.class, "id='"+opp.get("pricebook2id")+"'");
		String pricebookid = null;
		
		GroupService groupService= new GroupService();
		
		String profileId = vs.getUserInfo().getProfileId();
		
		 List<TpSysObject> pbkbjs =  this.query(TpSysObject.class, "id='"+"2013000001457378u6P9"+"'");
		 List<TpSysProfileInfoset> pdtfileObjServiceList = this.query(TpSysProfileInfoset.class, "profileId='"+profileId+"' and relateId='"+pbkbjs.get(0).getId()+"' and isenable='1'");
	     Map pdtmMap =StringUtils.objPermDecoder(pdtfileObjServiceList.get(0).getObjOperateType());
     
		boolean query = false;
		boolean queryAll = false;
		query = (Boolean) pdtmMap.get("query");
		queryAll = (Boolean) pdtmMap.get("queryAll");
		String pdtshareSQL = null;
		String accessable=pbkbjs.get(0).getAccessable();
		if(accessable.equals("1") || accessable.equals("2")){
			queryAll = true;
		}
		if(!queryAll){
			if(!queryAll && query){
				try {
				
					String pbktempsql = groupService.getQuerySharedRecordIdsSQL(vs.getUserInfo().getUserId(), vs.getUserInfo().getRoleId(), pbkbjs.get(0),null);
					pdtshareSQL = pbktempsql;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(!query){
				pdtshareSQL = "'000000'";
			}
		}
		
		
		String querycondition = " isenable='true'";
		if(pdtshareSQL!=null && pdtshareSQL.length()>1){
			querycondition+=" and id in ("+pdtshareSQL+")";
		
		}
		
		String sql = new StringBuilder("select name,id from ").append("tp_std_pricebook").append(" where ").append(querycondition).toString();
		// A SQL failure is printed and leaves the result as checkUtils set it, with no map.
		try{
			List<Map> selpricebooks = queryBySQL(sql);
			sr.setSuccess(true);
			Map<String, String> pricebooksMap = new HashMap<String, String>();
			if(selpricebooks.size()>0){
				for(Map tb :selpricebooks){
					pricebooksMap.put(new StringBuilder().append(tb.get("id")).toString(), new StringBuilder().append(tb.get("name")).toString());
				}
			}else{
				sr.setRtnInfo(LocalUtils.getMessage("message.oppdt.noenabledpricebook"));
				sr.setSuccess(false);
			}
			sr.put("pricebooksMap", pricebooksMap);
			if(pricebooks.size()>0){
				pricebookid = (String)opp.get("pricebook2id");
				sr.put("pricebookId", pricebookid);	
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		 
		return sr;
	}
	/**
	 * 更改标准价格手册
	 * @param vs
	 * @return
	 */

	private ServiceResult savePricebook(ValueSet vs) {
		// Switches the quote to the price book in pricebookId. A blank id returns an empty result
		// before any check, and the current id changes nothing. A different id first deletes all
		// of the quote's lines, then saves the new price book id.
		ServiceResult sr = new ServiceResult();
		String oppid = (String) vs.get("oppid");
		String pricebookId = (String) vs.get("pricebookId");
		if(pricebookId==null || "".equals(pricebookId)){
			return sr;
		}
		
		sr = checkUtils(vs);
		if(!sr.isSuccess()){
			return sr;
		}
		CCObject opp = (CCObject)sr.get("opp");
		
		if(!pricebookId.equals(opp.get("pricebook2id"))){
			CCService cs = new CCService(vs.getUserInfo());
			List<CCObject> oppPdts = cs.cquery("quotedetail", "bjdmc='"+oppid+"'");
			
			//更换价格手册时删除已有的询价明细
			try{
				// Deletions run one by one before the update; if the update fails the deleted
				// lines stay deleted, and the result carries the error plus every enabled price
				// book, without permission filtering, under "pricebooksMap".
				if(oppPdts.size()>0){
					for(CCObject c:oppPdts){
						cs.delete(c);
					}
				}
				opp.put("pricebook2id", pricebookId);
				cs.update(opp);
			}catch(Exception e){
				sr.setSuccess(false);
				sr.setRtnInfo(e.getMessage());
				List<TpStdPricebook> selpricebooks = this.query(TpStdPricebook.class, "isenable='true'");
				if(selpricebooks.size()>0){
					Map<String, String> pricebooksMap = new HashMap<String, String>();
					for(TpStdPricebook tb :selpricebooks){
						pricebooksMap.put(tb.getId(), tb.getName());
					}
					sr.put("pricebooksMap", pricebooksMap);
					return sr;
				}
			}
		}
			
		return sr;
	}
	/**
	 * 添加询价产品
	 * @param vs
	 * @return
	 */

	private ServiceResult addProducts(ValueSet vs) {
		// Turns the chosen pricebookitem ids from "proids" into QuoteLineItemToken entries without
		// saving anything. Nothing is built when the quote's price book is not found or proids is
		// empty, so "opppdts" is then an empty list.
		ServiceResult sr = new ServiceResult();
		String oppid = (String) vs.get("oppid");
		sr = checkUtils(vs);
		if(!sr.isSuccess()){
			return sr;
		}
		CCObject opp = (CCObject)sr.get("opp");
		sr.put("oppName", opp.get("name"));
		List<TpStdPricebook> pricebooks = this.query(TpStdPricebook.class, "id='"+opp.get("pricebook2id")+"'");
		String pricebookid = null;
		List<QuoteLineItemToken> opppdts = new ArrayList<QuoteLineItemToken>() ;
		if(pricebooks.size()>0){
			String idstr = (String) vs.get("proids");
			if(idstr == null || "".equals(idstr)){
				
			}else{
				// A comma list such as a,b becomes the SQL list ('a','b').
				String[] pbkids = idstr.split(",");
				if(pbkids.length>0){
					String idsql = "(";
					for(int i=0;i<pbkids.length;i++){
						idsql+="'"+pbkids[i]+"'";
						if(i!=pbkids.length-1){
							idsql+=",";
						}
					}
					idsql += ")";
					
					// Each item's list price fills both unitprice and listprice, so a new line
					// starts at list price; here t0 is the item and t1 the product, the reverse of
					// searchProducts.
					String sql = new StringBuilder().append("select t0.id as pbkid,t0.listprice as listprice,t1.id as pdtid ,t1.name as pdtname ")
							.append(" from  pricebookitem t0 join product t1 on t0.productid = t1.id")
							.append(" where t0.id in ").append(idsql)
							.toString();
					List<Map> pbkitems = queryBySQL(sql);
					for(Map m : pbkitems){
						QuoteLineItemToken opt = new QuoteLineItemToken();
						opt.setOppid(oppid);
						opt.setPricebookitem2id(new StringBuilder().append(m.get("pbkid")).toString());
						opt.setProduct2(new StringBuilder().append(m.get("pdtid")).toString());
						opt.setProductname(new StringBuilder().append(m.get("pdtname")).toString());
						opt.setUnitprice(new StringBuilder().append(m.get("listprice")).toString());
						opt.setListprice(new StringBuilder().append(m.get("listprice")).toString());
						opppdts.add(opt);
					}
				}
				
			}
		}
		sr.put("opppdts", opppdts);
		return sr;
	}
	/**
	 * 验证方法
	 * @param vs
	 * @return
	 */
	private ServiceResult checkUtils(ValueSet vs) {
		// Common guard for the quote handlers: loads the quote by oppid, finds its metadata object
		// by the first three characters of the id, checks "modify" permission through
		// SecurityService, and for a locked quote asks CheckService whether the caller may still
		// edit. On success the quote record is stored under "opp". oppid must be at least three
		// characters long, or substring throws.
		ServiceResult sr = new ServiceResult();
		String oppid = (String) vs.get("oppid");
		CCService cs = new CCService(vs.getUserInfo());
		List<CCObject> opplist = cs.cquery("quote", "id='"+escapeSql(oppid)+"'");
		if(opplist.size()<1){
			sr.setRtnInfo(LocalUtils.getMessage("message.nodataordeleted"));
			sr.setSuccess(false);
			return sr;
		}
		sr.put("opp", opplist.get(0));
		List<TpSysObject> objList = this.query(TpSysObject.class, "prefix='"+oppid.substring(0,3)+"'");
		if(objList.size()==0){
			sr.setRtnCode(LocalUtils.getMessage("message.error.object.notexists"));
			sr.setSuccess(false);
			return sr;
		}
		SecurityService ss = SecurityService.getIntance();
		try {
			// Permission is signalled by exception: any exception counts as no permission, is
			// printed and returned as failure.
			ss.getObjPermission(objList.get(0), "modify", oppid);
		} catch (Exception e) {
			e.printStackTrace();
			sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
			sr.setSuccess(false);
			return sr;
		}
		CheckService checkService = new CheckService();
		// The lock check runs only when isLocked is the text "true"; trustApprovalLocked returning
		// false yields the locked message.
		if("true".equals(opplist.get(0).get("isLocked"))){
			try {
				if(!checkService.trustApprovalLocked(objList.get(0).getId(), oppid))
				{
					sr.setRtnInfo(LocalUtils.getMessage("message.datalocked"));
					sr.setSuccess(false);
					return sr;
				}
			} catch (Exception e) {
				sr.setSuccess(false);
				e.printStackTrace();
			}
		}
		sr.setSuccess(true);
	
	return sr;
	}
	/**
	 * 接口保存
	 * @param vs
	 * @return
	 * @throws Exception
	 */

	private ServiceResult batchEditSave(ValueSet vs) throws Exception{
		// Saves edited quote lines from the "jobjlist" JSON array: elements with an id update that
		// line, the others are inserted under the quote id in "objid". xiaoji is quantity times
		// price and zongjia applies the discount as a percentage, with 100 when none is given:
		// amount "3", jg "20", discount "90" gives xiaoji 60.0 and zongjia 54.0.
		ServiceResult sr = new ServiceResult();
		JSONArray jobjlist = (JSONArray)vs.get("jobjlist");
		
		String bjd = vs.getString("objid");
		
		// Uses the logged-in web user rather than the ValueSet's user info.
		CCService cs = new CCService(WebUtils.getLoginUserInfo());
		List<CCObject> ccList = new ArrayList<CCObject>();
		List<CCObject> ccList_ins = new ArrayList<CCObject>();
		for (int i = 0; i < jobjlist.size(); i++) {
			double sl ;
			double jg ;
			double zhekou ;
			JSONObject jobj = jobjlist.getJSONObject(i);
			if(jobj.get("id") != null && !"".equals(jobj.get("id"))){
				CCObject cobj = new CCObject("quotedetail");
				cobj.put("id", String.valueOf(jobj.get("id")));
				cobj.put("chanpin", String.valueOf(jobj.get("chanpin")));
				cobj.put("xsjg", String.valueOf(jobj.get("jg")));
				cobj.put("shuliang", String.valueOf(jobj.get("amount")));
				cobj.put("zhekou", String.valueOf(jobj.get("discount")));
				cobj.put("hxmms", String.valueOf(jobj.get("hxmms")));
				// amount, jg and discount must arrive as JSON strings, since they are cast to
				// String before parsing; a blank amount or price counts as 0.
				sl = (jobj.get("amount")!=null&& !"".equals(jobj.get("amount")))?Double.valueOf((String)jobj.get("amount")):0;
				jg = (jobj.get("jg")!=null&& !"".equals(jobj.get("jg")))?Double.valueOf((String)jobj.get("jg")):0;
				zhekou = (jobj.get("discount")!=null&& !"".equals(jobj.get("discount")))?Double.valueOf((String)jobj.get("discount")):100;
				cobj.put("xiaoji", String.valueOf(sl*jg));
				cobj.put("zongjia", String.valueOf(sl*jg*zhekou/100));
				ccList.add(cobj);
			}else{
				CCObject cobj = new CCObject("quotedetail");
				cobj.put("chanpin", String.valueOf(jobj.get("chanpin")));
				cobj.put("xsjg", String.valueOf(jobj.get("jg")));
				cobj.put("shuliang", String.valueOf(jobj.get("amount")));
				cobj.put("zhekou", String.valueOf(jobj.get("discount")));
				cobj.put("hxmms", String.valueOf(jobj.get("hxmms")));
				sl = (jobj.get("amount")!=null&& !"".equals(jobj.get("amount")))?Double.valueOf((String)jobj.get("amount")):0;
				jg = (jobj.get("jg")!=null&& !"".equals(jobj.get("jg")))?Double.valueOf((String)jobj.get("jg")):0;
				zhekou = (jobj.get("discount")!=null&& !"".equals(jobj.get("discount")))?Double.valueOf((String)jobj.get("discount")):100;
				cobj.put("xiaoji", String.valueOf(sl*jg));
				cobj.put("bjdmc", bjd);
				cobj.put("zongjia", String.valueOf(sl*jg*zhekou/100));
				ccList_ins.add(cobj);
			}
			
	    }
		// The update is sent even when the list is empty; the insert only when there are new
		// lines.
		cs.update(ccList);
		if(ccList_ins.size()>0){
			cs.insert(ccList_ins);
		}
		sr.setSuccess(true);
		
		return sr;
	}
	/**
	 * 接口查询方法
	 * @param vs
	 * @return
	 */

	private ServiceResult batchEdit(ValueSet vs) throws Exception{
		// Returns the quote's line rows under "mxlist", read from tp_std_datatable12 with storage
		// columns renamed to the line field names and joined to tp_std_datatable9 on the chanpin
		// column for chanpinname and cpdj. Errors are logged through CCLog and returned as
		// failure.
		String bjdbh =vs.getString("id");
		ServiceResult sr = new ServiceResult();
		try{
			String sql = new StringBuilder().append("select t0.id,t0.name,t0.s_str_field7 zhekou,t0.s_str_field6 hxmms,t0.s_str_field3 shuliang,t0.s_str_field4 xsjg,t0.s_lookup_field2 as chanpin,t0.s_str_field1 as cpdm,t1.name chanpinname,t1.s_str_field5 as cpdj from tp_std_datatable12 t0 left outer join tp_std_datatable9 t1 on t0.s_lookup_field2=t1.id" )
					.append(" where t0.s_lookup_field1='").append(bjdbh).append("' and t0.is_deleted='0'").toString();
			List<Map> list = queryBySQL(sql);
			sr.put("mxlist", list);
			sr.setSuccess(true);
		}catch(Exception e){
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
			sr.setSuccess(false);
			sr.setRtnInfo(e.getMessage());
		}
		return sr;
	}

	/**
	 * 接口保存方法
	 * @param vs
	 * @return
	 */

	private ServiceResult batchSave(ValueSet vs) {
		// Inserts every element of "jobjlist" as a new quote line under "objid", with the same
		// xiaoji and zongjia arithmetic as batchEditSave but reading the product from productId. A
		// BusiException on insert is logged and printed, and the result still reports success.
		ServiceResult sr = new ServiceResult();
		JSONArray jobjlist = (JSONArray)vs.get("jobjlist");
		
		String bjd = vs.getString("objid");
		
		CCService cs = new CCService(WebUtils.getLoginUserInfo());
		List<CCObject> ccList = new ArrayList<CCObject>();
		for (int i = 0; i < jobjlist.size(); i++) {
			double sl ;
			double jg ;
			double zhekou ;
			JSONObject jobj = jobjlist.getJSONObject(i);
			CCObject cobj = new CCObject("quotedetail");
			cobj.put("chanpin", String.valueOf(jobj.get("productId")));
			cobj.put("xsjg", String.valueOf(jobj.get("jg")));
			cobj.put("shuliang", String.valueOf(jobj.get("amount")));
			cobj.put("zhekou", String.valueOf(jobj.get("discount")));
			cobj.put("chanpin", String.valueOf(jobj.get("productId")));
			
			sl = (jobj.get("amount")!=null&& !"".equals(jobj.get("amount")))?Double.valueOf((String)jobj.get("amount")):0;
			jg = (jobj.get("jg")!=null&& !"".equals(jobj.get("jg")))?Double.valueOf((String)jobj.get("jg")):0;
			zhekou = (jobj.get("discount")!=null&& !"".equals(jobj.get("discount")))?Double.valueOf((String)jobj.get("discount")):100;
			cobj.put("xiaoji", String.valueOf(sl*jg));
			cobj.put("bjdmc", bjd);
			cobj.put("zongjia", String.valueOf(sl*jg*zhekou/100));
			ccList.add(cobj);
	    }
		try {
			cs.insert(ccList);
		} catch (BusiException e) {
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
			
			e.printStackTrace();
		}
		sr.setSuccess(true);
		return sr;
	}
	/**
	 * 产品弹出搜索方法
	 * @param vs
	 * @return
	 */

	private ServiceResult searchQuote(ValueSet vs) throws Exception {
		// Searches records of the metadata object named product, selecting id plus whichever of
		// name, cpdm, cpxl and cpdj exist, and filtering name, cpdm and cpxl with like '%value%'
		// for each non-blank input. Rows go back under "list"; errors are logged through CCLog and
		// rethrown.
		ServiceResult sr = new ServiceResult();
		List retlist = new ArrayList();
		try{
			StringBuffer sb = new StringBuffer("is_deleted='0'");
			StringBuffer fields = new StringBuffer("");
			String name = (String) vs.get("name");
			String code = (String) vs.get("code");
			String series = (String) vs.get("series");
			List<TpSysObject> objlist = this.query(TpSysObject.class, "schemetableName='product'");
			List<TpSysSchemetable> stlist = this.query(TpSysSchemetable.class, "schemetableId='"+objlist.get(0).getId()+"'");
			for(int i=0;i<stlist.size();i++){
				if("name".equals(stlist.get(i).getSchemefieldName())){
					fields.append(new StringBuilder().append(",").append(stlist.get(i).getSchemefieldName()).append(" as name").toString());
					if(name!=null && name.trim().length()>0){
						sb.append(new StringBuilder().append(" and ").append(stlist.get(i).getSchemefieldName()).append(" like '%").append(name).append("%'").toString());
					}
				}else if("cpdm".equals(stlist.get(i).getSchemefieldName())){
					fields.append(new StringBuilder().append(",").append(stlist.get(i).getSchemefieldName()).append(" as cpdm").toString());
					if(code!=null && code.trim().length()>0){
						sb.append(new StringBuilder().append(" and ").append(stlist.get(i).getSchemefieldName()).append(" like '%").append(code).append("%'").toString());
					}
				}else if("cpxl".equals(stlist.get(i).getSchemefieldName())){
					fields.append(new StringBuilder().append(",").append(stlist.get(i).getSchemefieldName()).append(" as cpxl").toString());
					if(series!=null && series.trim().length()>0){
						sb.append(new StringBuilder().append(" and ").append(stlist.get(i).getSchemefieldName()).append(" like '%").append(series).append("%'").toString());
					}
				}else if("cpdj".equals(stlist.get(i).getSchemefieldName())){
					fields.append(new StringBuilder().append(",").append(stlist.get(i).getSchemefieldName()).append(" as cpdj").toString());
				}
			}
			// The table comes from the object's schemetable name; fields missing from the metadata
			// are neither selected nor filtered.
			String sql = new StringBuilder().append("select id").append(fields).append(" from ").append(objlist.get(0).getSchemetableName()).append(" where ")
							.append(sb.toString()).toString();
			retlist = this.queryBySQL(sql);
			sr.put("list", retlist);
			sr.setSuccess(true);
		}catch(Exception e){
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
			e.printStackTrace();
			throw e;
		}
		return sr;
	}
	/**
	 * 产品弹出搜索后选择
	 * @param vs
	 * @return
	 */

	private ServiceResult toChose(ValueSet vs) throws Exception {
		// Loads id, name and cpdj for the comma-separated ids in "ids", quoting each into an
		// in-list; a null ids throws at split, and the error is logged and rethrown.
		ServiceResult sr = new ServiceResult();
		List retlist = new ArrayList();
		try{
			StringBuffer fields = new StringBuffer("");
			List<TpSysObject> objlist = this.query(TpSysObject.class, "schemetableName='product'");
			List<TpSysSchemetable> stlist = this.query(TpSysSchemetable.class, "schemetableId='"+objlist.get(0).getId()+"'");
			for(int i=0;i<stlist.size();i++){
				if("name".equals(stlist.get(i).getSchemefieldName())){
					fields.append(new StringBuilder().append(",").append(stlist.get(i).getSchemefieldName()).append(" as name").toString());
				}else if("cpdj".equals(stlist.get(i).getSchemefieldName())){
					fields.append(new StringBuilder().append(",").append(stlist.get(i).getSchemefieldName()).append(" as cpdj").toString());
				}
			}
			StringBuffer condition = new StringBuffer("");
			String ids=(String) vs.get("ids");
			String id[] = ids.split(",");
			boolean b = false;
			for(int i=0;i<id.length;i++){
				if(b){
					condition.append(",");
				}
				condition.append(new StringBuilder().append("'").append(id[i]).append("'").toString());
				b=true;
			}
			String sql = new StringBuilder().append("select id").append(fields).append(" from ").append(objlist.get(0).getSchemetableName()).append(" where id in(")
							.append(condition.toString()).append(")").toString();
			retlist = this.queryBySQL(sql);
			sr.put("list", retlist);
			sr.setSuccess(true);
		}catch(Exception e){
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
			e.printStackTrace();
			throw e;
		}
		return sr;
	}
	/**
	 * 界面保存
	 * @param vs
	 * @return
	 * @throws Exception
	 */

	private ServiceResult save(ValueSet vs) throws Exception{
		// Inserts one quote line per String array in "list" by reflection. The data class name and
		// setter names come from metadata through formatField, for example s_str_field3 gives
		// setter setSStrField3. After each insert, formula fields of the object and formula fields
		// on other objects that reference it are recalculated through FunctionService.
		ServiceResult sr = new ServiceResult();
		try{
			String prefix = (String) vs.get("prefix");
			String bjdid = (String) vs.get("bjdid");
			List<TpSysObject> objlist = this.query(TpSysObject.class, "prefix='"+prefix+"'");
			if(objlist.size()<1){
				sr.setSuccess(false);
				sr.setRtnInfo("查询对象错误");
				return sr;
			}
			List<TpSysSchemetable> stlist = this.query(TpSysSchemetable.class, "schemetableId='"+objlist.get(0).getId()+"'");
			if(stlist.size()<1){
				sr.setSuccess(false);
				sr.setRtnInfo("对象字段不存在");
				return sr;
			}
			//各字段对应的setter方法名
			String att[] = new String[6];
			att[0]="setName";
			for(int i=0;i<stlist.size();i++){
				if("bjdmc".equals(stlist.get(i).getSchemefieldName())){
					att[1]=formatField(stlist.get(i).getDatafieldRef().toLowerCase(),"set",true);
				}else if("chanpin".equals(stlist.get(i).getSchemefieldName())){
					att[2]=formatField(stlist.get(i).getDatafieldRef().toLowerCase(),"set",true);
				}else if("xsjg".equals(stlist.get(i).getSchemefieldName())){
					att[3]=formatField(stlist.get(i).getDatafieldRef().toLowerCase(),"set",true);
				}else if("shuliang".equals(stlist.get(i).getSchemefieldName())){
					att[4]=formatField(stlist.get(i).getDatafieldRef().toLowerCase(),"set",true);
				}else if("zhekou".equals(stlist.get(i).getSchemefieldName())){
					att[5]=formatField(stlist.get(i).getDatafieldRef().toLowerCase(),"set",true);
				}
			}
			String objectname = formatField(objlist.get(0).getDatatableName().toLowerCase(),true);
			List list = (List)vs.get("list");
			for(int i=0;i<list.size();i++){
				String arr[] = (String[])list.get(i);
				// The class is loaded from the same package as TpSysObject, by the name
				// formatField derives from the datatable name.
				CayenneDataObject object = (CayenneDataObject)Class.forName("com.meltevo.dbu.oltp."+objectname).newInstance();
				// Setters are searched only among the methods declared on the direct superclass.
				Method[] methods = object.getClass().getSuperclass().getDeclaredMethods();
				for(int j=0;j<att.length;j++){
					int k=0;
					for(;k<methods.length;k++){
						if(att[j].equals(methods[k].getName())){
							// Slot 0 gets the next auto number from AutoNumSingleton, slot 1 the
							// quote id bjdid, and slots 2 to 5 take arr[0] to arr[3], so each
							// array must hold product, price, quantity and discount in that order.
							if(j==0){
								String autoNum = AutoNumSingleton.getNameFieldCurtNum(objlist.get(0).getId(), vs.getUserInfo().getDbIndex());
								methods[k].invoke(object, autoNum);
							}else if(j==1){
								methods[k].invoke(object, bjdid);
							}else{
								methods[k].invoke(object, arr[j-2]);
							}
							break;
						}
					}
				}
				String id = "";
				id = this.insert(object, prefix);	
				QueryUtilService qu =QueryUtilService.getIntance();
				// Loads every field of every object once per inserted line, for FunctionService to
				// resolve formula references.
				String sql = " select t0.*,t1.datatable_name, t1.schemetable_name from tp_sys_schemetable t0, tp_sys_object t1  where t0.schemetable_id=t1.id";
				List<Map> fields = queryBySQL(sql);
				
				//执行单个字段计算
				sql = new StringBuilder()
						.append("select expression, schemetable_id, expression_type, datafield_ref from tp_sys_schemetable  where schemetable_id='")
						.append(qu.getObjectIdByPrefix(id.substring(0, 3))).append("'")
						.append(" and schemefield_type='").append("Z").append("'")
						.toString();
				// Recomputes each Z field of the object for the new record only, filtered by
				// t0.id='<new id>' at depth 1.
				List<Map> fList = queryBySQL(sql);
				if(fList.size()>0){
					FunctionService funService = FunctionService.getInstance();
					for(int j1=0;j1<fList.size();j1++){
						Map f = fList.get(j1);
						funService.execute((String)f.get("expression"), (String)f.get("schemetableId"), (String)f.get("expressionType"), (String)f.get("datafieldRef"),
								new StringBuilder().append("t0.id='").append(id).append("'").toString(), fields, 1);
					}
				}
				
				//执行引用本对象的公式字段计算
				sql = new StringBuilder()
						.append("select distinct field_id,relation_objid,relation_objname from TP_SYS_FIELD_REFERENCE  where relation_objid='")
						.append(qu.getObjectIdByPrefix(id.substring(0, 3))).append("' and relation_type='formula'")
						.append(" and relation_objname > 0")
						.toString();
				// Formula fields on other objects that reference this object at a relation_objname
				// level above 0 are recomputed with alias t<level> and depth level plus one; level
				// 2 gives the filter t2.id='<new id>' and depth 3.
				List<Map> fieldRefList = queryBySQL(sql);
				if(fieldRefList.size()>0){
					FunctionService funService = FunctionService.getInstance();
					
					List<TpSysSchemetable> fList2 = query(TpSysSchemetable.class, new StringBuilder().append("id in").append(QueryUtils.convertListToIn(fieldRefList, "fieldId")).toString());
					
					for(int k=0;k<fieldRefList.size();k++){			
						Map fieldRef = fieldRefList.get(k);
						for(int j1=0;j1<fList2.size();j1++){
							TpSysSchemetable f = fList2.get(j1);
							if(fieldRef.get("fieldId").equals(f.getId())){
								funService.execute(f.getExpression(), f.getSchemetableId(), f.getExpressionType(), f.getDatafieldRef(),
										new StringBuilder().append("t").append(fieldRef.get("relationObjname")).append(".id='").append(id).append("'").toString(), fields, Integer.parseInt((String)fieldRef.get("relationObjname"))+1);
							}
						}	
					}
					
					
				}
			}
			
			sr.setSuccess(true);
		}catch(Exception e){
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
			
			e.printStackTrace();
			throw e;
		}
		return sr;
	}
	/**
	 * 内部搜索保存方法
	 * @param vs
	 * @return
	 * @throws Exception
	 */

	private ServiceResult save1(ValueSet vs) throws Exception{
		// Inserts quote lines from raw request parameters. The "objid" parameter gives the quote
		// id; every other parameter with exactly three values becomes one line whose product is
		// the parameter name and whose price, quantity and discount are the three values in order,
		// while any other count is skipped. Formula recalculation follows save, except
		// related-object formulas always use depth 5.
		ServiceResult sr = new ServiceResult();
		try{
			String objid = "";
			String prefix = (String) vs.get("prefix");
			//遍历多个参数值
			HttpServletRequest request = ServletActionContext.getRequest();
			Enumeration e = request.getParameterNames();  
		    while (e.hasMoreElements()) {  
		        String name = (String) e.nextElement();
			    if("objid".equals(name)){
			    	String values[] = request.getParameterValues(name);
			    	// Only the first objid value is used.
			    	objid = values[0];
			    }else{
			    	String values[] = request.getParameterValues(name);
			    	if(values.length!=3){
			    		continue;
			    	}
					List<TpSysObject> objlist = this.query(TpSysObject.class, "prefix='"+prefix+"'");
					if(objlist.size()<1){
						sr.setSuccess(false);
						sr.setRtnInfo("查询对象错误");
						return sr;
					}
					List<TpSysSchemetable> stlist = this.query(TpSysSchemetable.class, "schemetableId='"+objlist.get(0).getId()+"'");
					if(stlist.size()<1){
						sr.setSuccess(false);
						sr.setRtnInfo("对象字段不存在");
						return sr;
					}
					//各字段对应的setter方法名
					String att[] = new String[6];
					att[0]="setName";
					for(int i=0;i<stlist.size();i++){
						if("bjdmc".equals(stlist.get(i).getSchemefieldName())){
							att[1]=formatField(stlist.get(i).getDatafieldRef().toLowerCase(),"set",true);
						}else if("chanpin".equals(stlist.get(i).getSchemefieldName())){
							att[2]=formatField(stlist.get(i).getDatafieldRef().toLowerCase(),"set",true);
						}else if("xsjg".equals(stlist.get(i).getSchemefieldName())){
							att[3]=formatField(stlist.get(i).getDatafieldRef().toLowerCase(),"set",true);
						}else if("shuliang".equals(stlist.get(i).getSchemefieldName())){
							att[4]=formatField(stlist.get(i).getDatafieldRef().toLowerCase(),"set",true);
						}else if("zhekou".equals(stlist.get(i).getSchemefieldName())){
							att[5]=formatField(stlist.get(i).getDatafieldRef().toLowerCase(),"set",true);
						}
					}
					String objectname = formatField(objlist.get(0).getDatatableName().toLowerCase(),true);
					CayenneDataObject object = (CayenneDataObject)Class.forName("com.meltevo.dbu.oltp."+objectname).newInstance();
					Method[] methods = object.getClass().getSuperclass().getDeclaredMethods();
					for(int j=0;j<att.length;j++){
						int k=0;
						for(;k<methods.length;k++){
							if(att[j].equals(methods[k].getName())){
								if(j==0){
									String autoNum = AutoNumSingleton.getNameFieldCurtNum(objlist.get(0).getId(), vs.getUserInfo().getDbIndex());
									methods[k].invoke(object, autoNum);
								}else if(j==1){
									
									methods[k].invoke(object, objid);
								}else if(j==2){
									methods[k].invoke(object, name);
								}else if(j==3){
									// A blank price or quantity is stored as "0".
									if(values[j-3]!=null && !"".equals(values[j-3])){
										methods[k].invoke(object, values[j-3]);
									}else{
										methods[k].invoke(object, "0");
									}
								}else if(j==4){
									if(values[j-3]!=null && !"".equals(values[j-3])){
										methods[k].invoke(object, values[j-3]);
									}else{
										methods[k].invoke(object, "0");
									}
								}else if(j==5){
									// Discount: blank gives "100", non-integer text gives 100,
									// values above 100 are reduced modulo 100 and negatives become
									// 100, so "150" stores 50, "-5" stores 100 and "80" stays 80.
									if(values[j-3]!=null && !"".equals(values[j-3])){
										int temp=100;
										try{
											temp=Integer.parseInt(values[j-3]);
										}catch(Exception ex){}
										if(temp>100){
											temp =temp%100;
										}else if(temp<0){
											temp = 100;
										}
										methods[k].invoke(object, new StringBuilder().append(temp).toString());
									}else{
										methods[k].invoke(object, "100");
									}
								}
								break;
							}
						}
					}
					String id = "";
					id = this.insert(object, prefix);	
					QueryUtilService qu =QueryUtilService.getIntance();

			    	String sql = " select t0.*,t1.datatable_name, t1.schemetable_name from tp_sys_schemetable t0, tp_sys_object t1  where t0.schemetable_id=t1.id";
			    	List<Map> fields = queryBySQL(sql);
			    	
					//执行单个字段计算
					sql = new StringBuilder()
							.append("select expression, schemetable_id, expression_type, datafield_ref from tp_sys_schemetable  where schemetable_id='")
							.append(qu.getObjectIdByPrefix(id.substring(0, 3))).append("'")
							.append(" and schemefield_type='").append("Z").append("'")
							.toString();
					List<Map> fList = queryBySQL(sql);
					if(fList.size()>0){
						FunctionService funService = FunctionService.getInstance();
						for(int i=0;i<fList.size();i++){
							Map f = fList.get(i);
							funService.execute((String)f.get("expression"), (String)f.get("schemetableId"), (String)f.get("expressionType"), (String)f.get("datafieldRef"),
									new StringBuilder().append("t0.id='").append(id).append("'").toString(), fields, 1);
						}
					}
					
					//执行引用本对象的公式字段计算
					sql = new StringBuilder()
							.append("select distinct field_id,relation_objid,relation_objname from TP_SYS_FIELD_REFERENCE  where relation_objid='")
							.append(qu.getObjectIdByPrefix(id.substring(0, 3))).append("' and relation_type='formula'")
							.append(" and relation_objname > 0")
							.toString();
					List<Map> fieldRefList = queryBySQL(sql);
					if(fieldRefList.size()>0){
						FunctionService funService = FunctionService.getInstance();
						
						List<TpSysSchemetable> fList2 = query(TpSysSchemetable.class, new StringBuilder().append("id in").append(QueryUtils.convertListToIn(fieldRefList, "fieldId")).toString());
						
						for(int i=0;i<fieldRefList.size();i++){			
							Map fieldRef = fieldRefList.get(i);
							for(int j1=0;j1<fList2.size();j1++){
								TpSysSchemetable f = fList2.get(j1);
								if(fieldRef.get("fieldId").equals(f.getId())){
									funService.execute(f.getExpression(), f.getSchemetableId(), f.getExpressionType(), f.getDatafieldRef(),
											new StringBuilder().append("t").append(fieldRef.get("relationObjname")).append(".id='").append(id).append("'").toString(), fields, 5);
								}
							}	
						}
						
						
					}
					 
			    }
		    } 
		    
			sr.setSuccess(true);
		}catch(Exception e){
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
			
			e.printStackTrace();
			throw e;
		}
		return sr;
	}
	/**
	 * 接口保存方法
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	private ServiceResult saveOut(ValueSet vs) throws Exception{
		// Resolves the data class from the first three characters of "id" and loads that record
		// with queryById; only the success flag is returned, and failures are logged through CCLog
		// and rethrown.
		ServiceResult sr = new ServiceResult();
		try{
			String id = (String) vs.get("id");
			List<TpSysObject> objlist = this.query(TpSysObject.class, "prefix='"+id.substring(0, 3)+"'");
			String objectname = formatField(objlist.get(0).getDatatableName().toLowerCase(),true);
			CayenneDataObject object = (CayenneDataObject)Class.forName("com.meltevo.dbu.oltp."+objectname).newInstance();
			queryById(object.getClass(),id);
			
			sr.setSuccess(true);
		}catch(Exception e){
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
			
			e.printStackTrace();
			throw e;
		}
		return sr;
	}
	/**
	 * Doubles single quotes so a value can sit inside a '...' SQL literal: a'b becomes a''b. null
	 * stays null, which string concatenation turns into the text null.
	 */
	private String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}
	/**
	 * Converts an underscore name to camel case, upper-casing the first letter when frist is true
	 * and each letter after an underscore, and stopping at the first "[": "tp_std_datatable12"
	 * gives "TpStdDatatable12". Repeated underscores act as one, and an empty string throws.
	 */
	private String formatField(String field,boolean frist){
		String ret = "";
		if(frist){
			ret+=field.substring(0, 1).toUpperCase();
		}else{
			ret+=field.substring(0, 1);
		}
		boolean b = false;
		for(int i=1;i<field.length();i++){
			if("[".equals(field.substring(i, i+1))){
				break;
			}else if("_".equals(field.substring(i, i+1))){
				b=true;
			}else{
				if(b){
					ret+=field.substring(i, i+1).toUpperCase();
					b=false;
				}else{
					ret+=field.substring(i, i+1);
				}
			}
		}
		return ret;
	}
	/**
	 * Same conversion with pre placed in front: ("s_str_field3", "set", true) gives
	 * "setSStrField3", the form of setter name save and save1 look up.
	 */
	private String formatField(String field,String pre,boolean frist){
		String ret = pre;
		if(frist){
			ret+=field.substring(0, 1).toUpperCase();
		}else{
			ret+=field.substring(0, 1);
		}
		boolean b = false;
		for(int i=1;i<field.length();i++){
			if("[".equals(field.substring(i, i+1))){
				break;
			}else if("_".equals(field.substring(i, i+1))){
				b=true;
			}else{
				if(b){
					ret+=field.substring(i, i+1).toUpperCase();
					b=false;
				}else{
					ret+=field.substring(i, i+1);
				}
			}
		}
		return ret;
	}

}
