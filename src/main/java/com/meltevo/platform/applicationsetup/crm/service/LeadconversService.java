/*
 * Handles lead conversion and the lead-to-object field mapping through one operation switch:
 * execute routes on operationType to a lead lookup, the mapping editor query, the mapping save, or
 * the conversion itself. The rows in tp_sys_leadfieldrelated are the shared state.
 * saveLeadFieldRelated checks them with checkData and then rewrites the whole table,
 * queryLeadFieldRelated renders them as preselected HTML dropdowns, and leadConvers and setValue
 * read them to copy lead values onto the new records. A conversion creates or updates an account,
 * creates a contact, and can also create an opportunity and a task. It then adjusts campaign
 * counters, copies the lead's tasks and attachments, mails the owner and last marks the lead
 * converted. Request values are joined into SQL text after escapeSql doubles their single quotes.
 */
package com.meltevo.platform.applicationsetup.crm.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpStdDatatable1;
import com.meltevo.dbu.oltp.TpStdDatatable1share;
import com.meltevo.dbu.oltp.TpStdDatatable2;
import com.meltevo.dbu.oltp.TpStdDatatable2share;
import com.meltevo.dbu.oltp.TpStdDatatable3;
import com.meltevo.dbu.oltp.TpStdDatatable3share;
import com.meltevo.dbu.oltp.TpStdDatatable4;
import com.meltevo.dbu.oltp.TpSysAttachement;
import com.meltevo.dbu.oltp.TpSysLeadFieldRelated;
import com.meltevo.dbu.oltp.TpSysTask;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.service.Currency;
import com.meltevo.platform.common.service.emailservice.SendEmailService;
import com.meltevo.platform.object.CCObject;
import com.meltevo.platform.publik.service.CCService;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.platform.ui.setup.service.fieldtrack.FieldTrackService;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.TimeUtil;
import com.meltevo.util.WebUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.internet.InternetAddress;

import org.apache.cayenne.CayenneDataObject;

/**
 * BaseService supplies the query, insert and update helpers that every method below calls. The
 * class keeps no fields, so all state lives in local variables and the database.
 */
public class LeadconversService extends BaseService {

	/**
	 * Dispatches on the exact operationType text. A value that matches none of the four names
	 * returns a fresh ServiceResult with no entries, and setSuccess is never called on it.
	 */
	@Override
	public ServiceResult execute(ValueSet vs) throws Exception {		
		ServiceResult sr = new ServiceResult();
		String operationType = vs.get("operationType").toString();
		if ("leadList".equals(operationType)){
			sr = queryLeadList(vs);
		}else if("leadConvers".equals(operationType)){
			sr = leadConvers(vs);
		}else if("queryLeadFieldRelated".equals(operationType)){
			sr = queryLeadFieldRelated(vs);
		}else if("saveLeadFieldRelated".equals(operationType)){
			sr = saveLeadFieldRelated(vs);
		}
		return sr;
	}
	
	//单引号转义，用于拼接到SQL字符串常量中
	private String escapeSql(String value){
		// Doubling each quote keeps a value such as O'Brien inside its literal as 'O''Brien'. A
		// null comes back as null, and StringBuilder.append then writes the four letters null into
		// the SQL.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Returns the lead row, with its owner's name, and a list of candidate accounts whose names
	 * start with the lead's sStrField3 value.
	 */
	public ServiceResult queryLeadList(ValueSet vs) throws Exception{
		ServiceResult sr = new ServiceResult();
		// The lead table is joined to tp_sys_user on ownerid, so a lead whose owner has no user
		// row returns nothing. Soft-deleted leads, with is_deleted other than '0', are also
		// excluded.
		StringBuilder sql = new StringBuilder("select a.*,b.name as ownername from tp_std_datatable4 a,tp_sys_user b where a.ownerid=b.id and a.id='").append(escapeSql(vs.get("leadId").toString()));
		sql.append("' and a.is_deleted='0' ");
		List<Map> list = queryDataTableBySql(sql.toString());
		String leadname = "";
		if (list!=null && list.size()>0){
			// Only a non-null, non-empty sStrField3 on the first row becomes leadname. Otherwise
			// leadname stays empty and the account search below is skipped.
			if (list.get(0).get("sStrField3")!=null && !list.get(0).get("sStrField3").equals("")){
				leadname = list.get(0).get("sStrField3").toString();
			}
		}
		List<Map> accountlist = null;
		if (!"".equals(leadname)){
			// This is a prefix match: a leadname of Acme becomes like 'Acme%' and finds Acme Ltd
			// and Acme, but not New Acme. Results are sorted by name.
			StringBuilder accountsql = new StringBuilder("select id,name from account where name like '").append(escapeSql(leadname)).append("%' order by name");
			accountlist = queryBySQL(accountsql.toString());
		} 
		// accountlist is null, not empty, when the lead has no sStrField3 or the lead was not
		// found. Callers must allow for both.
		sr.put("leadList", list);
		sr.put("accountlist", accountlist);
		sr.setSuccess(true);
		return sr;
	}
	
	/**
	 * Saves the full set of lead-field mappings in one call. The previous set is replaced only
	 * when checkData reports no errors.
	 */
	public ServiceResult saveLeadFieldRelated(ValueSet vs) throws Exception{
		ServiceResult sr = new ServiceResult();
		// fields is a comma-separated list of entries, each in the form
		// leadfieldid_objectid_objectfieldid. An empty list means "clear all mappings".
		String fields = vs.get("fields")+"";
		if(!fields.equals("") && fields != null){
			String[] leadfields = fields.split(",");
			List<Map> list = new ArrayList<Map>();
			List<TpSysLeadFieldRelated> list2 = new ArrayList<TpSysLeadFieldRelated>();
			for (int i=0;i<leadfields.length;i++){
				Map map = new HashMap();
				TpSysLeadFieldRelated tsl = new TpSysLeadFieldRelated();
				// Parts are taken by position from the underscore split. For example,
				// f1_account_f9 gives leadfieldid f1, objectid account and objectfieldid f9. An
				// entry with fewer than three parts throws ArrayIndexOutOfBoundsException, and any
				// parts after the third are ignored.
				String[] arr = leadfields[i].split("_");
				map.put("leadfieldid", arr[0]);
				tsl.setLeadfieldid(arr[0]);
				map.put("objectid", arr[1]);
				tsl.setObjectid(arr[1]);
				map.put("objectfieldid", arr[2]);
				tsl.setObjectfieldid(arr[2]);
				// Two parallel lists are built: the plain maps feed checkData's comparisons, and
				// the TpSysLeadFieldRelated entities are what gets inserted.
				list.add(map);
				list2.add(tsl);
			}
			// checkData returns the literal text "success" when the set is valid. Otherwise it
			// returns the rendered HTML table with error markers, so the comparison here is
			// against that exact word.
			String rtuStr = checkData(list);
			if (rtuStr.equals("success")){
				// Every existing mapping is deleted before the new list is inserted, so the table
				// ends up holding exactly this request's entries. That is why saving a subset
				// drops every mapping it omits.
				String deletesql = "delete from tp_sys_leadfieldrelated where 1=1";
				queryNoneSelectBySQL(deletesql);
				insert(list2,"beb");
				sr.put("LeadToObjectStr", rtuStr);
				return sr;
			} else {
				// On a validation failure the table is left untouched, and the HTML with inline
				// errors goes back under the same key. setSuccess is never called in this method;
				// callers tell the outcomes apart by the LeadToObjectStr value.
				sr.put("LeadToObjectStr", rtuStr);
				return sr;
			}
		} else {
			// An empty fields value skips validation and clears every mapping, then reports
			// success.
			String deletesql = "delete from tp_sys_leadfieldrelated where 1=1";
			queryNoneSelectBySQL(deletesql);
			sr.put("LeadToObjectStr", "success");
			return sr;
		}
	}
	
	/**
	 * Validates the proposed mappings against the field metadata and re-renders the mapping table.
	 * It returns "success" when no rule fails, and the HTML with error messages otherwise.
	 */
	public String checkData(List list){
		ServiceResult sr = new ServiceResult();
		boolean iserror = false;
		//自定义字段-SQL
		StringBuilder leadsql = new StringBuilder(" select t0.*,t1.label_name from tp_sys_schemetable t0, ");//自定义字段sql
		// The self left join picks a label for the current language, country matching and
		// isdefault '0', when one exists. The case expression falls back to the default-language
		// label otherwise.
		leadsql.append(" (select t1.relation_id, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2   ");
		leadsql.append("	on t1.relation_id=t2.relation_id and t2.country='").append(LocalUtils.getCurrentLanguage()).append("' and t2.isdefault='0'");
		leadsql.append("      where t1.type='").append("field").append("' and t1.isdefault='1') t1");
		leadsql.append(" where t0.id=t1.relation_id ");
		leadsql.append(" and t0.schemetable_id='").append("lead'");//自定义字段所属对象
		leadsql.append(" and t0.is_deleted='").append("0").append("' ");
		leadsql.append(" and t0.iscustom='").append("1").append("' ");
		leadsql.append(" and t0.schemefield_Type!='").append("Z").append("' ");
		leadsql.append(" and t0.schemefield_Type!='").append("C").append("' ");
		leadsql.append(" and t0.schemefield_Type!='").append("A").append("' ");
		leadsql.append(" and t0.schemefield_Type!='").append("J").append("' ");
		leadsql.append(" and t0.schemefield_Type!='").append("Q").append("' ");
		leadsql.append(" and t0.schemefield_Type!='").append("V").append("' ");
		leadsql.append(" and t0.schemefield_Type!='").append("R").append("' ");
		leadsql.append(" and t0.schemefield_Type!='").append("IMG").append("' ");
		leadsql.append(" order by t1.label_name");
		
		//客户、联系人、业务机会字段-SQL
		StringBuilder objectfieldsql = new StringBuilder(" select t0.*,t1.label_name from tp_sys_schemetable t0, ");//所有字段sql
		objectfieldsql.append(" (select t1.relation_id, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2   ");
		objectfieldsql.append("	on t1.relation_id=t2.relation_id and t2.country='").append(LocalUtils.getCurrentLanguage()).append("' and t2.isdefault='0'");
		objectfieldsql.append("      where t1.type='").append("field").append("' and t1.isdefault='1') t1");
		objectfieldsql.append(" where t0.id=t1.relation_id ");
		objectfieldsql.append(" and t0.schemetable_id in('account','opportunity','contact')");//客户，联系人，机会，3个对象的字段
		objectfieldsql.append(" and t0.is_deleted='").append("0").append("' ");
		objectfieldsql.append(" and t0.iscustom='").append("1").append("' ");
		objectfieldsql.append(" and t0.schemefield_Type!='").append("Z").append("' ");
		objectfieldsql.append(" and t0.schemefield_Type!='").append("C").append("' ");
		objectfieldsql.append(" and t0.schemefield_Type!='").append("A").append("' ");
		objectfieldsql.append(" and t0.schemefield_Type!='").append("J").append("' ");
		objectfieldsql.append(" and t0.schemefield_Type!='").append("Q").append("' ");
		objectfieldsql.append(" and t0.schemefield_Type!='").append("V").append("' ");
		objectfieldsql.append(" and t0.schemefield_Type!='").append("R").append("' ");
		objectfieldsql.append(" and t0.schemefield_Type!='").append("IMG").append("' ");
		objectfieldsql.append(" order by t0.schemetable_id,t1.label_name");
		
		//获取对象名-SQL
		StringBuilder objsql = new StringBuilder("select m.label_name,o.prefix from tp_sys_multi_lang m,tp_sys_object o where m.relation_id = o.id ");
		objsql.append(" and o.prefix in('001','003','002') and m.type='object' and m.country='").append(LocalUtils.getCurrentLanguage()).append("'");
		
		List<Map> leadfieldList = queryBySQL(leadsql.toString());//自定义字段
		List<Map> objectfieldList = queryBySQL(objectfieldsql.toString());//客户、联系人、业务机会字段列表
		List<Map> objList = queryBySQL(objsql.toString());//3个对象：客户、联系人、业务机会
		String accountName = "Account";
		String contactName = "Contact";
		String opportunityName = "Opportunity";
		// A label is taken only if it is neither empty nor the text "null". The second test
		// catches a null label, which map.get(...)+"" turns into that word.
		if (objList!=null && objList.size()>0){
			for (int i=0;i<objList.size();i++){
				Map map = objList.get(i);
				String prefix = map.get("prefix")+"";
				String lablename = map.get("label_name")+"";
				if ("001".equals(prefix) && !"".equals(lablename) && !"null".equals(lablename)){
					accountName = lablename;
				}
				if ("002".equals(prefix) && !"".equals(lablename) && !"null".equals(lablename)){
					opportunityName = lablename;
				}
				if ("003".equals(prefix) && !"".equals(lablename) && !"null".equals(lablename)){
					contactName = lablename;
				}
			}
		}
		// Header row of the two-column table. Each lead field then adds one row with its label on
		// the left and its target dropdown on the right.
		String LeadToObjectStr = "<table><tr><td class=\"labright\">将此自定义字段...</td><td class=\"lableft\">...映射到此字段</td><tr>" ;
		if (leadfieldList!=null && leadfieldList.size()>0){
			for (int a=0;a<leadfieldList.size();a++){//leadfieldList自定义字段列表
				String leadStr = "<tr><td class=\"labright\">";
				Map leadfieldmap = leadfieldList.get(a);
				String leadlablename = leadfieldmap.get("label_name")==null?"":leadfieldmap.get("label_name").toString();
				String leadid = leadfieldmap.get("id")==null?"":leadfieldmap.get("id").toString();
				String leadfieldtype = (leadfieldmap.get("schemefield_type")==null?"":leadfieldmap.get("schemefield_type").toString())+"";
				String objectfieldid = "";
				String errorMsg = "";
				if (list!=null && list.size()>0){
					for (int b=0;b<list.size();b++){
						Map leadfieldrelatedmap = (Map)list.get(b);//是否已映射
						// Finds every submitted entry for this lead field. objectfieldid ends up
						// as the target of the last matching entry, and each match runs the
						// duplicate and numeric checks.
						if (leadid.equals(leadfieldrelatedmap.get("leadfieldid")==null?"":leadfieldrelatedmap.get("leadfieldid").toString())){
							objectfieldid = leadfieldrelatedmap.get("objectfieldid")==null?"":leadfieldrelatedmap.get("objectfieldid").toString();
							// Flags a target field claimed by another lead field. For example,
							// entries f1_account_x and f2_account_x give x to both f1 and f2, so
							// each of those rows is marked in error. An empty target never counts.
							for (int i=0;i<list.size();i++){
								Map map = (Map)list.get(i);
								if (objectfieldid.equals(map.get("objectfieldid")==null?"":map.get("objectfieldid").toString()) && !leadid.equals(map.get("leadfieldid")==null?"":map.get("leadfieldid").toString())
										&& !objectfieldid.equals("")){
									iserror = true;
									// The prefix is added once for each conflicting entry, so a
									// target shared by three lead fields prefixes each row twice.
									// errorMsg is overwritten rather than appended, which keeps
									// the message single.
									leadStr += "错误-";
									errorMsg = "<br><font color=\"red\">错误:无法多次映射到此字段 </font>";
								}
							}
							// For lead types c, N and P, the target field must be at least as wide
							// and have at least as many decimal places. Only the object field
							// whose id equals the mapped objectfieldid is compared.
							if ((leadfieldtype.equals("c") || leadfieldtype.equals("N") || leadfieldtype.equals("P")) && objectfieldList!=null && objectfieldList.size()>0){//检查映射字段的长度与小数位数
								for (int j=0;j<objectfieldList.size();j++){
									Map fieldmap = objectfieldList.get(j);
									String fieldid = fieldmap.get("id")==null?"":fieldmap.get("id").toString();
									if (fieldid.equals(objectfieldid)){
										String leadlength = (leadfieldmap.get("schemefield_length")==null?"":leadfieldmap.get("schemefield_length").toString())+"";
										String length = (fieldmap.get("schemefield_length")==null?"":fieldmap.get("schemefield_length").toString())+"";
										String leaddecimal_places = (leadfieldmap.get("decimal_places")==null?"":leadfieldmap.get("decimal_places").toString())+"";
										String decimal_places = (fieldmap.get("decimal_places")==null?"":fieldmap.get("decimal_places").toString())+"";
										// A missing length or decimal count on either side counts
										// as an error, rather than skipping the comparison, so
										// parseInt below only sees non-empty text.
										if (length.equals("") || leadlength.equals("") || leaddecimal_places.equals("") ||decimal_places.equals("")){
											iserror = true;
											errorMsg += "<br><font color=\"red\">错误:数字位数不对 </font>";
										} else{
											// Worked case: lead length 12 with 2 decimals against
											// target length 10 with 2 decimals fails on length.
											// Lead 10/2 against target 12/4 passes. Text that is
											// not numeric throws NumberFormatException out of
											// checkData.
											int leadfieldlength = Integer.parseInt(leadlength);
											int objectfieldlength = Integer.parseInt(length);
											int leadfielddecimal_places = Integer.parseInt(leaddecimal_places);
											int objectfielddecimal_places = Integer.parseInt(decimal_places);
											if (leadfieldlength>objectfieldlength || leadfielddecimal_places>objectfielddecimal_places){
												iserror = true;
												errorMsg += "<br><font color=\"red\">错误:潜在客户数字位数不能多于映射字段位数 </font>";
											} 
										}
										
									}
								}
							} 
						}
					}
				}
				// The label's for attribute points at the select id built next (leadid_pcl), so
				// clicking the label focuses that lead field's dropdown.
				leadStr += "<label for=\""+leadid+"_pcl\" id=\""+leadid+"\">"+leadlablename+"</label></td>";
				boolean temp = false;
				// Every dropdown starts with an empty-valued option, so "no mapping" can always be
				// chosen even when candidates exist.
				String objectStr = "<select id=\""+leadid+"_pcl"+"\" style=\"text-align:left\">";//客户、联系人、业务机会
				objectStr += "<option value=\"\">--无--</option>";//无
				if (objectfieldList!=null && objectfieldList.size()>0){
					for (int c=0;c<objectfieldList.size();c++){//客户、联系人、业务机会字段所有
						Map objectfieldmap = objectfieldList.get(c);
						String fieldtype = (objectfieldmap.get("schemefield_type")==null?"":objectfieldmap.get("schemefield_type").toString())+"";
						// Text (S) and text area (L) fields map to each other in any combination.
						// temp records that at least one candidate option was emitted.
						if (("S".equals(leadfieldtype) || "L".equals(leadfieldtype))
								&& ("S".equals(fieldtype) || "L".equals(fieldtype))){//若为文本或文本区
							temp = true;
							String fieldid = objectfieldmap.get("id")==null?"":objectfieldmap.get("id").toString();
							String objectfieldname = objectfieldmap.get("label_name")==null?"":objectfieldmap.get("label_name").toString();
							String objectid = objectfieldmap.get("schemetable_id")==null?"":objectfieldmap.get("schemetable_id").toString();
							// The option value is objectid_fieldid, for example account_f9, which
							// is the same shape as the last two parts of each entry
							// saveLeadFieldRelated splits. The visible text is the object display
							// name, an underscore, then the field label.
							String valuestr = objectid+"_"+fieldid;
							String lablestr = "";
							if ("account".equals(objectid)){
								lablestr = accountName+"_"+objectfieldname;
							}
							if ("opportunity".equals(objectid)){
								lablestr = opportunityName+"_"+objectfieldname;
							}
							if ("contact".equals(objectid)){
								lablestr = contactName+"_"+objectfieldname;
							}
							// Marks the option selected when it is the target currently proposed
							// for this lead field, so the re-rendered table keeps the user's
							// choices.
							if (fieldid.equals(objectfieldid) && !objectfieldid.equals("")){
								objectStr += "<option value=\""+valuestr+"\" selected=\"selected\">"+lablestr+"</option>";
							} else{
								objectStr += "<option value=\""+valuestr+"\">"+lablestr+"</option>";
							}
						}
						// Lookup types Y and M are interchangeable, but only when both fields
						// point at the same lookup_obj. A lookup to a different object is never
						// offered.
						if (("Y".equals(leadfieldtype) || "M".equals(leadfieldtype))
								&& ("Y".equals(fieldtype) || "M".equals(fieldtype))){//若为查询
							String leadlookupobj = leadfieldmap.get("lookup_obj")==null?"":leadfieldmap.get("lookup_obj").toString();
							String objectlookupobj = objectfieldmap.get("lookup_obj")==null?"":objectfieldmap.get("lookup_obj").toString();
							if(leadlookupobj.equals(objectlookupobj)){
								temp = true;
								String fieldid = objectfieldmap.get("id")==null?"":objectfieldmap.get("id").toString();
								String objectfieldname = objectfieldmap.get("label_name")==null?"":objectfieldmap.get("label_name").toString();
								String objectid = objectfieldmap.get("schemetable_id")==null?"":objectfieldmap.get("schemetable_id").toString();
								String valuestr = objectid+"_"+fieldid;
								String lablestr = "";
								if ("account".equals(objectid)){
									lablestr = accountName+"_"+objectfieldname;
								}
								if ("opportunity".equals(objectid)){
									lablestr = opportunityName+"_"+objectfieldname;
								}
								if ("contact".equals(objectid)){
									lablestr = contactName+"_"+objectfieldname;
								}
								if (fieldid.equals(objectfieldid) && !objectfieldid.equals("")){
									objectStr += "<option value=\""+valuestr+"\" selected=\"selected\">"+lablestr+"</option>";
								} else{
									objectStr += "<option value=\""+valuestr+"\">"+lablestr+"</option>";
								}
							}
						}
						// Many-to-many lookups (MR) pair only with MR fields that reference the
						// same lookup_obj.
						if (("MR".equals(leadfieldtype)) && "MR".equals(fieldtype)){//若为多对多查询
							String leadlookupobj = leadfieldmap.get("lookup_obj")==null?"":leadfieldmap.get("lookup_obj").toString();
							String objectlookupobj = objectfieldmap.get("lookup_obj")==null?"":objectfieldmap.get("lookup_obj").toString();
							if(leadlookupobj.equals(objectlookupobj)){
								temp = true;
								String fieldid = objectfieldmap.get("id")==null?"":objectfieldmap.get("id").toString();
								String objectfieldname = objectfieldmap.get("label_name")==null?"":objectfieldmap.get("label_name").toString();
								String objectid = objectfieldmap.get("schemetable_id")==null?"":objectfieldmap.get("schemetable_id").toString();
								String valuestr = objectid+"_"+fieldid;
								String lablestr = "";
								if ("account".equals(objectid)){
									lablestr = accountName+"_"+objectfieldname;
								}
								if ("opportunity".equals(objectid)){
									lablestr = opportunityName+"_"+objectfieldname;
								}
								if ("contact".equals(objectid)){
									lablestr = contactName+"_"+objectfieldname;
								}
								if (fieldid.equals(objectfieldid) && !objectfieldid.equals("")){
									objectStr += "<option value=\""+valuestr+"\" selected=\"selected\">"+lablestr+"</option>";
								} else{
									objectStr += "<option value=\""+valuestr+"\">"+lablestr+"</option>";
								}
							}
						}
						// Every other type needs an exact type match. For example, a lead field of
						// type N is offered only object fields of type N. The negation keeps the
						// text and lookup types out of this branch, so they are not listed twice.
						if (!("S".equals(leadfieldtype) || "L".equals(leadfieldtype) || "M".equals(leadfieldtype) 
								|| "Y".equals(leadfieldtype) || "MR".equals(leadfieldtype)) && leadfieldtype.equals(fieldtype)){
							temp = true;
							String fieldid = objectfieldmap.get("id")==null?"":objectfieldmap.get("id").toString();
							String objectfieldname = objectfieldmap.get("label_name")==null?"":objectfieldmap.get("label_name").toString();
							String objectid = objectfieldmap.get("schemetable_id")==null?"":objectfieldmap.get("schemetable_id").toString();
							String valuestr = objectid+"_"+fieldid;
							String lablestr = "";
							if ("account".equals(objectid)){
								lablestr = accountName+"_"+objectfieldname;
							}
							if ("opportunity".equals(objectid)){
								lablestr = opportunityName+"_"+objectfieldname;
							}
							if ("contact".equals(objectid)){
								lablestr = contactName+"_"+objectfieldname;
							}
							if (fieldid.equals(objectfieldid) && !objectfieldid.equals("")){
								objectStr += "<option value=\""+valuestr+"\" selected=\"selected\">"+lablestr+"</option>";
							} else{
								objectStr += "<option value=\""+valuestr+"\">"+lablestr+"</option>";
							}
						}
					}
				}
				objectStr += "</select>";
				// When no candidate matched, the whole select, including its empty option, is
				// replaced by the plain text 无可用. The field then cannot be mapped from this table.
				if (!temp)objectStr = "无可用";
				// Error messages follow the dropdown, or the no-candidates text, inside the same
				// cell.
				if (!errorMsg.equals(""))objectStr += errorMsg;
				leadStr += "<td class=\"lableft\">"+objectStr+"</td></tr>";
				LeadToObjectStr += leadStr;
			}
		}
		LeadToObjectStr += "</table>";
		// The HTML is returned only when at least one rule failed. A clean pass throws the built
		// table away and returns the marker word.
		if (iserror){
			return LeadToObjectStr;
		} else {
			return "success";
		}	
	}
	
	/**
	 * Builds the mapping editor table from the saved mappings, without validating them. It uses
	 * the same option rules as checkData, but over a wider field set.
	 */
	public ServiceResult queryLeadFieldRelated(ValueSet vs) throws Exception{//用于显示下拉列表
		//潜在客户字段-SQL
		ServiceResult sr = new ServiceResult();
		// Unlike checkData, there is no iscustom filter here: standard lead fields get rows too,
		// and standard account, opportunity and contact fields become candidates.
		StringBuilder leadsql = new StringBuilder(" select t0.*,t1.label_name from tp_sys_schemetable t0, ");//潜在客户字段sql
		leadsql.append(" (select t1.relation_id, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2   ");
		leadsql.append("	on t1.relation_id=t2.relation_id and t2.country='").append(LocalUtils.getCurrentLanguage()).append("' and t2.isdefault='0'");
		leadsql.append("      where t1.type='").append("field").append("' and t1.isdefault='1') t1");
		leadsql.append(" where t0.id=t1.relation_id ");
		leadsql.append(" and t0.schemetable_id='").append("lead'");//字段所属对象
		leadsql.append(" and t0.is_deleted='").append("0").append("' ");
		leadsql.append(" and t0.schemefield_Type!='").append("Z").append("' ");
		leadsql.append(" and t0.schemefield_Type!='").append("C").append("' ");
		leadsql.append(" and t0.schemefield_Type!='").append("A").append("' ");
		leadsql.append(" and t0.schemefield_Type!='").append("J").append("' ");
		leadsql.append(" and t0.schemefield_Type!='").append("Q").append("' ");
		leadsql.append(" and t0.schemefield_Type!='").append("V").append("' ");
		leadsql.append(" and t0.schemefield_Type!='").append("R").append("' ");
		leadsql.append(" and t0.schemefield_Type!='").append("IMG").append("' ");
		leadsql.append(" order by t1.label_name");
		
		//客户、联系人、业务机会字段-SQL
		StringBuilder objectfieldsql = new StringBuilder(" select t0.*,t1.label_name from tp_sys_schemetable t0, ");//所有字段sql
		objectfieldsql.append(" (select t1.relation_id, case when t2.label_name is null then t1.label_name else t2.label_name end as label_name from tp_sys_multi_lang t1 left outer join tp_sys_multi_lang t2   ");
		objectfieldsql.append("	on t1.relation_id=t2.relation_id and t2.country='").append(LocalUtils.getCurrentLanguage()).append("' and t2.isdefault='0'");
		objectfieldsql.append("      where t1.type='").append("field").append("' and t1.isdefault='1') t1");
		objectfieldsql.append(" where t0.id=t1.relation_id ");
		objectfieldsql.append(" and t0.schemetable_id in('account','opportunity','contact')");
		objectfieldsql.append(" and t0.is_deleted='").append("0").append("' ");
		objectfieldsql.append(" and t0.schemefield_Type!='").append("Z").append("' ");
		objectfieldsql.append(" and t0.schemefield_Type!='").append("C").append("' ");
		objectfieldsql.append(" and t0.schemefield_Type!='").append("A").append("' ");
		objectfieldsql.append(" and t0.schemefield_Type!='").append("J").append("' ");
		objectfieldsql.append(" and t0.schemefield_Type!='").append("Q").append("' ");
		objectfieldsql.append(" and t0.schemefield_Type!='").append("V").append("' ");
		objectfieldsql.append(" and t0.schemefield_Type!='").append("R").append("' ");
		objectfieldsql.append(" and t0.schemefield_Type!='").append("IMG").append("' ");
		objectfieldsql.append(" order by t0.schemetable_id,t1.label_name");
		
		//查询已映射字段-SQL
		StringBuilder leadfieldrelatedsql = new StringBuilder("select * from tp_sys_leadfieldrelated");
		
		StringBuilder objsql = new StringBuilder("select m.label_name,o.prefix from tp_sys_multi_lang m,tp_sys_object o where m.relation_id = o.id ");
		objsql.append(" and o.prefix in('001','003','002') and m.type='object' and m.country='").append(LocalUtils.getCurrentLanguage()).append("'");

		List<Map> leadfieldList = queryBySQL(leadsql.toString());//潜在客户字段
		List<Map> objectfieldList = queryBySQL(objectfieldsql.toString());//客户、联系人、业务机会字段列表
		List<Map> leadfieldrelatedList = queryBySQL(leadfieldrelatedsql.toString());//是否已映射
		// Same object display-name lookup as in checkData, with the same fallback to the English
		// defaults.
		List<Map> objList = queryBySQL(objsql.toString());
		String accountName = "Account";
		String contactName = "Contact";
		String opportunityName = "Opportunity";
		if (objList!=null && objList.size()>0){
			for (int i=0;i<objList.size();i++){
				Map map = objList.get(i);
				String prefix = map.get("prefix")+"";
				String lablename = map.get("label_name")+"";
				if ("001".equals(prefix) && !"".equals(lablename) && !"null".equals(lablename)){
					accountName = lablename;
				}
				if ("002".equals(prefix) && !"".equals(lablename) && !"null".equals(lablename)){
					opportunityName = lablename;
				}
				if ("003".equals(prefix) && !"".equals(lablename) && !"null".equals(lablename)){
					contactName = lablename;
				}
			}
		}
		String LeadToObjectStr = "<table><tr><td class=\"labright\">将此自定义字段...</td><td class=\"lableft\">...映射到此字段</td><tr>" ;
		if (leadfieldList!=null && leadfieldList.size()>0){
			for (int a=0;a<leadfieldList.size();a++){//leadfieldList潜在客户字段列表
				String leadStr = "<tr><td class=\"labright\">";
				Map leadfieldmap = leadfieldList.get(a);
				String leadlablename = leadfieldmap.get("label_name")==null?"":leadfieldmap.get("label_name").toString();
				String leadid = leadfieldmap.get("id")==null?"":leadfieldmap.get("id").toString();
				String leadfieldtype = (leadfieldmap.get("schemefield_type")==null?"":leadfieldmap.get("schemefield_type").toString())+"";
				String objectfieldid = "";
				leadStr += "<label for=\""+leadid+"_pcl\" id=\""+leadid+"\">"+leadlablename+"</label></td>";
				// If several saved rows share a leadfieldid, the one read last sets the
				// preselected target.
				if (leadfieldrelatedList!=null && leadfieldrelatedList.size()>0){
					for (int b=0;b<leadfieldrelatedList.size();b++){
						Map leadfieldrelatedmap = leadfieldrelatedList.get(b);//是否已映射
						if (leadid.equals(leadfieldrelatedmap.get("leadfieldid")==null?"":leadfieldrelatedmap.get("leadfieldid").toString())){
							objectfieldid = leadfieldrelatedmap.get("objectfieldid")==null?"":leadfieldrelatedmap.get("objectfieldid").toString();
						}
					}
				}
				boolean temp = false;
				String objectStr = "<select id=\""+leadid+"_pcl"+"\" style=\"text-align:left\">";//客户、联系人、业务机会
				objectStr += "<option value=\"\">--无--</option>";//无
				if (objectfieldList!=null && objectfieldList.size()>0){
					for (int c=0;c<objectfieldList.size();c++){//客户、联系人、业务机会字段所有
						Map objectfieldmap = objectfieldList.get(c);
						String fieldtype = (objectfieldmap.get("schemefield_type")==null?"":objectfieldmap.get("schemefield_type").toString())+"";
						// Candidate rules match checkData exactly. If one side changes, the other
						// must change too, or saved mappings could be rejected or disappear from
						// the dropdown.
						if (("S".equals(leadfieldtype) || "L".equals(leadfieldtype))
								&& ("S".equals(fieldtype) || "L".equals(fieldtype))){//若为文本或文本区
							temp = true;
							String fieldid = objectfieldmap.get("id")==null?"":objectfieldmap.get("id").toString();
							String objectfieldname = objectfieldmap.get("label_name")==null?"":objectfieldmap.get("label_name").toString();
							String objectid = objectfieldmap.get("schemetable_id")==null?"":objectfieldmap.get("schemetable_id").toString();
							String valuestr = objectid+"_"+fieldid;
							String lablestr = "";
							if ("account".equals(objectid)){
								lablestr = accountName+"_"+objectfieldname;
							}
							if ("opportunity".equals(objectid)){
								lablestr = opportunityName+"_"+objectfieldname;
							}
							if ("contact".equals(objectid)){
								lablestr = contactName+"_"+objectfieldname;
							}
							if (fieldid.equals(objectfieldid) && !objectfieldid.equals("")){
								objectStr += "<option value=\""+valuestr+"\" selected=\"selected\">"+lablestr+"</option>";
							} else{
								objectStr += "<option value=\""+valuestr+"\">"+lablestr+"</option>";
							}
						}
						if (("Y".equals(leadfieldtype) || "M".equals(leadfieldtype))
								&& ("Y".equals(fieldtype) || "M".equals(fieldtype))){//若为查询
							String leadlookupobj = leadfieldmap.get("lookup_obj")==null?"":leadfieldmap.get("lookup_obj").toString();
							String objectlookupobj = objectfieldmap.get("lookup_obj")==null?"":objectfieldmap.get("lookup_obj").toString();
							if(leadlookupobj.equals(objectlookupobj)){
								temp = true;
								String fieldid = objectfieldmap.get("id")==null?"":objectfieldmap.get("id").toString();
								String objectfieldname = objectfieldmap.get("label_name")==null?"":objectfieldmap.get("label_name").toString();
								String objectid = objectfieldmap.get("schemetable_id")==null?"":objectfieldmap.get("schemetable_id").toString();
								String valuestr = objectid+"_"+fieldid;
								String lablestr = "";
								if ("account".equals(objectid)){
									lablestr = accountName+"_"+objectfieldname;
								}
								if ("opportunity".equals(objectid)){
									lablestr = opportunityName+"_"+objectfieldname;
								}
								if ("contact".equals(objectid)){
									lablestr = contactName+"_"+objectfieldname;
								}
								if (fieldid.equals(objectfieldid) && !objectfieldid.equals("")){
									objectStr += "<option value=\""+valuestr+"\" selected=\"selected\">"+lablestr+"</option>";
								} else{
									objectStr += "<option value=\""+valuestr+"\">"+lablestr+"</option>";
								}
							}
						}
						if (("MR".equals(leadfieldtype)) && "MR".equals(fieldtype)){//若为多对多查询
							String leadlookupobj = leadfieldmap.get("lookup_obj")==null?"":leadfieldmap.get("lookup_obj").toString();
							String objectlookupobj = objectfieldmap.get("lookup_obj")==null?"":objectfieldmap.get("lookup_obj").toString();
							if(leadlookupobj.equals(objectlookupobj)){
								temp = true;
								String fieldid = objectfieldmap.get("id")==null?"":objectfieldmap.get("id").toString();
								String objectfieldname = objectfieldmap.get("label_name")==null?"":objectfieldmap.get("label_name").toString();
								String objectid = objectfieldmap.get("schemetable_id")==null?"":objectfieldmap.get("schemetable_id").toString();
								String valuestr = objectid+"_"+fieldid;
								String lablestr = "";
								if ("account".equals(objectid)){
									lablestr = accountName+"_"+objectfieldname;
								}
								if ("opportunity".equals(objectid)){
									lablestr = opportunityName+"_"+objectfieldname;
								}
								if ("contact".equals(objectid)){
									lablestr = contactName+"_"+objectfieldname;
								}
								if (fieldid.equals(objectfieldid) && !objectfieldid.equals("")){
									objectStr += "<option value=\""+valuestr+"\" selected=\"selected\">"+lablestr+"</option>";
								} else{
									objectStr += "<option value=\""+valuestr+"\">"+lablestr+"</option>";
								}
							}
						}
						if (!("S".equals(leadfieldtype) || "L".equals(leadfieldtype) || "M".equals(leadfieldtype) 
								|| "Y".equals(leadfieldtype) || "MR".equals(leadfieldtype)) 
								&& leadfieldtype.equals(fieldtype)){//若两者字段类型相同
							temp = true;
							String fieldid = objectfieldmap.get("id")==null?"":objectfieldmap.get("id").toString();
							String objectfieldname = objectfieldmap.get("label_name")==null?"":objectfieldmap.get("label_name").toString();
							String objectid = objectfieldmap.get("schemetable_id")==null?"":objectfieldmap.get("schemetable_id").toString();
							String valuestr = objectid+"_"+fieldid;
							String lablestr = "";
							if ("account".equals(objectid)){
								lablestr = accountName+"_"+objectfieldname;
							}
							if ("opportunity".equals(objectid)){
								lablestr = opportunityName+"_"+objectfieldname;
							}
							if ("contact".equals(objectid)){
								lablestr = contactName+"_"+objectfieldname;
							}
							if (fieldid.equals(objectfieldid) && !objectfieldid.equals("")){
								objectStr += "<option value=\""+valuestr+"\" selected=\"selected\">"+lablestr+"</option>";
							} else{
								objectStr += "<option value=\""+valuestr+"\">"+lablestr+"</option>";
							}
						}
					}
				}
				objectStr += "</select>";
				// A lead field with no compatible target shows 无可用 instead of a dropdown. No error
				// text is produced on this path.
				if (!temp)objectStr = "无可用";
				leadStr += "<td class=\"lableft\">"+objectStr+"</td></tr>";
				LeadToObjectStr += leadStr;
			}
		}
		LeadToObjectStr += "</table>";
		// The table goes back under LeadToObjectStr, the same key saveLeadFieldRelated uses.
		// setSuccess is not called.
		sr.put("LeadToObjectStr", LeadToObjectStr);
		return sr;
	}

	/**
	 * Converts one lead. Request type "1" creates a new account from the lead; any other type
	 * attaches the lead to the existing account named by accountId. A contact is created in both
	 * cases, and an opportunity only when newopp is "false".
	 */
	public ServiceResult leadConvers(ValueSet vs) throws Exception {
		try {
			ServiceResult sr = new ServiceResult();
			FieldTrackService fts = new FieldTrackService();
			Date date = new Date();
			TpStdDatatable1 account = new TpStdDatatable1();
			TpStdDatatable1share accountShare = new TpStdDatatable1share();
			TpStdDatatable3 contact = new TpStdDatatable3();
			TpStdDatatable3share contactShare = new TpStdDatatable3share();
			TpStdDatatable2 opportunity = new TpStdDatatable2();
			TpStdDatatable2share opportunityShare = new TpStdDatatable2share();
			TpStdDatatable4 lead = new TpStdDatatable4();
			TpSysTask task = new TpSysTask();
			SendEmailService ss = new SendEmailService(vs.getUserInfo());
			
			// Collects the lead columns that feed any mapping, so the lead query below can select
			// them and setValue can read their values from the same row.
			String leadfieldsql = "select s1.datafield_ref as datafield_ref from tp_sys_leadfieldrelated l,tp_sys_schemetable s1 "
					+ "where l.objectid in ('account','contact','opportunity') and l.leadfieldid = s1.id";
				
			List<Map> leadfieldlist = queryBySQL(leadfieldsql);
			
			// Fixed lead columns read directly by the copy steps below. A lead field mapped to
			// several objects appears once per mapping row, so its column can be listed more than
			// once.
			String str = "id,name,s_str_field1,s_str_field2,s_str_field3,s_str_field4,s_str_field5,"
					+ "s_str_field6,s_str_field7,s_str_field8,s_str_field9,s_str_field10,s_str_field11,s_str_field12,"
					+ "s_str_field13,s_str_field14,s_str_field15,s_str_field16,s_str_field19";
			if (leadfieldlist!=null && leadfieldlist.size()>0){
				for (int i=0;i<leadfieldlist.size();i++){
					str += "," + leadfieldlist.get(i).get("datafield_ref");
				}
			}
			
			// Loads the lead, non-deleted only. Both branches read list.get(0), so a missing or
			// deleted lead throws IndexOutOfBoundsException and ends in the catch at the bottom.
			StringBuilder sql = new StringBuilder("select ").append(str).append(" from tp_std_datatable4 a where a.id='").append(escapeSql(vs.get("leadId").toString()));
			sql.append("' and is_deleted='0' ");
			List<Map> list = queryBySQL(sql.toString());
			
			// ownerId becomes the owner, creator and modifier of every record created here, and it
			// chooses the default record types.
			String ownerId = vs.get("ownerId").toString();
			String accountId = "";
			if (vs.get("accountId") != null
					&& !vs.get("accountId").equals("")) {
				accountId = vs.get("accountId").toString();
			}
			String companyName = "";
			if (vs.get("companyName") != null
					&& !vs.get("companyName").equals("")) {
				companyName = vs.get("companyName").toString();
			}
			String oppName = "";
			if (vs.get("oppName") != null
					&& !vs.get("oppName").equals("")) {
				oppName = vs.get("oppName").toString();
			}
			String subject = vs.get("subject") == null ? "" : vs.get("subject")
					.toString();
			String endDate = vs.get("endDate") == null ? "" : vs.get("endDate")
					.toString();
			String remark = vs.get("remark").toString();
			String taskState = vs.get("taskState").toString();
			String taskLevel = vs.get("taskLevel").toString();
			String conversmail = vs.get("conversmail").toString();
			String taskdmail = vs.get("taskdmail").toString();
			String isnote = vs.get("isnote").toString();
			String noteDate = "";
			if (vs.get("noteDate") != null
					&& !vs.get("noteDate").equals("")) {
				noteDate = vs.get("noteDate").toString();
			}
			String type = vs.get("type").toString();
			String newopp = vs.get("newopp").toString();
			String accid = "";
			String contactid = "";
			String oppid = "";
			// Type "1" builds a new account. In the else branch, accountId from the request must
			// name an existing account.
			if (type.equals("1")) {
				// Record type rule: if any enabled account record type exists, the owner's profile
				// default is used when there is one, and otherwise the first enabled type
				// returned. With no enabled types, no record type is set.
				StringBuilder accrecordtypesql = new StringBuilder("select * from tp_sys_recordtype t0 where t0.isenable='true' and t0.related_object='account' ");//客户记录类型sql
				List<Map> accrecordtypelist = queryBySQL(accrecordtypesql.toString());
				if (accrecordtypelist!=null && accrecordtypelist.size()>0){
					StringBuilder accdefaultrecordtypesql = new StringBuilder("select a.relate_id from tp_sys_profile_infoset a ");//客户-默认资料子集sql
					accdefaultrecordtypesql.append("where a.info_category='recordtype' and a.isdefault='true' ");
					accdefaultrecordtypesql.append("and a.relate_id in (select id from tp_sys_recordtype t0 where t0.isenable='true' and t0.related_object='account') ");
					accdefaultrecordtypesql.append("and a.profile_id = (select profile_id from tp_sys_user where id='").append(escapeSql(ownerId)).append("')");
					List<Map> accdefaultrecordtypelist = queryBySQL(accdefaultrecordtypesql.toString());
					if (accdefaultrecordtypelist==null || accdefaultrecordtypelist.size()<=0){
						account.setRecordtype(accrecordtypelist.get(0).get("id").toString());//客户记录类型id
					} else{
						account.setRecordtype(accdefaultrecordtypelist.get(0).get("relateId").toString());//客户默认资料子集id
					}
				}
				
				Currency currency = new Currency();
				account.setName(companyName);//客户名称
				account.setOwnerid(ownerId);//所有者
				// Standard lead values are copied onto the account only when non-null and
				// non-empty, so blank lead fields leave the new account's fields unset.
				if (list.get(0).get("sStrField2")!=null && !list.get(0).get("sStrField2").equals("")){
					account.setSStrField1(list.get(0).get("sStrField2").toString());//网址
				}
				if (list.get(0).get("sStrField7")!=null && !list.get(0).get("sStrField7").equals("")){
					account.setSStrField9(list.get(0).get("sStrField7").toString());//邮编
				}
				if (list.get(0).get("sStrField5")!=null && !list.get(0).get("sStrField5").equals("")){
					account.setSStrField7(list.get(0).get("sStrField5").toString());//电话
				}
				if (list.get(0).get("sStrField9")!=null && !list.get(0).get("sStrField9").equals("")){
					account.setSStrField13(list.get(0).get("sStrField9").toString());//传真
				}
				if (list.get(0).get("sStrField11")!=null && !list.get(0).get("sStrField11").equals("")){
					account.setSStrField11(list.get(0).get("sStrField11").toString());//城市
				}
				if (list.get(0).get("sStrField13")!=null && !list.get(0).get("sStrField13").equals("")){
					account.setSStrField6(list.get(0).get("sStrField13").toString());//国家
				}
				if (list.get(0).get("sStrField15")!=null && !list.get(0).get("sStrField15").equals("")){
					account.setSStrField3(list.get(0).get("sStrField15").toString());//街道
				}
				if (list.get(0).get("sStrField16")!=null && !list.get(0).get("sStrField16").equals("")){
					account.setSStrField12(list.get(0).get("sStrField16").toString());//省/自治区
				}
				if (list.get(0).get("sStrField1")!=null && !list.get(0).get("sStrField1").equals("")){
					account.setSStrField14(list.get(0).get("sStrField1").toString());//邮箱
				}
				if (list.get(0).get("sStrField19")!=null && !list.get(0).get("sStrField19").equals("")){
					account.setSStrField10(list.get(0).get("sStrField19").toString());//传真查重
				}

				account.setCreatebyid(ownerId);//所有者
				account.setLastmodifybyid(ownerId);//所有者
				account.setCreatedate(date);
				account.setLastmodifydate(date);
				account.setIsDeleted("0");

				// A currency is set only when multi-currency is enabled ("1"). It uses the
				// logged-in user's default, not the owner's.
				if ("1".equals(currency.getCurrencySetup().getEnableCurrency())) {
					account.setCurrency(currency
							.getUserDefaultCurrencyCode(WebUtils
									.getLoginUserId()));
				}
				
				// setValue runs after the direct copies, so a mapped lead value overwrites a
				// direct copy that uses the same setter.
				CayenneDataObject accountobj = setValue(account,"account",list.get(0));//把映射字段值赋值给客户
				accid = insert(accountobj, "001");
				// accountId now holds the new account's id. The task copying, attachment copying
				// and e-mail steps after the branch use it in both cases.
				accountId = accid;

				// Gives the owner an All-access share row on the new account. The contact and
				// opportunity get the same kind of row below.
				accountShare.setAccesslevel("All");
				accountShare.setRowcause("Owner");
				accountShare.setParentid(accid);
				accountShare.setUserorgroupid(ownerId);
				accountShare.setIsdeleted(0);
				insert(accountShare);

				// 字段跟踪
				try {
					// A field-tracking failure is printed and swallowed, so the conversion
					// continues without that tracking entry.
					fts.insertFieldTrack(accid, vs.getUserInfo().getUserId());
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 保存联系人
				StringBuilder conrecordtypesql = new StringBuilder("select * from tp_sys_recordtype t0 where t0.isenable='true' and t0.related_object='contact' ");//联系人记录类型sql
				List<Map> conrecordtypelist = queryBySQL(conrecordtypesql.toString());
				if (conrecordtypelist!=null && conrecordtypelist.size()>0){
					StringBuilder condefaultrecordtypesql = new StringBuilder("select a.relate_id from tp_sys_profile_infoset a ");//联系人-默认资料子集sql
					condefaultrecordtypesql.append("where a.info_category='recordtype' and a.isdefault='true' ");
					condefaultrecordtypesql.append("and a.relate_id in (select id from tp_sys_recordtype t0 where t0.isenable='true' and t0.related_object='contact') ");
					condefaultrecordtypesql.append("and a.profile_id = (select profile_id from tp_sys_user where id='").append(escapeSql(ownerId)).append("')");
					List<Map> condefaultrecordtypelist = queryBySQL(condefaultrecordtypesql.toString());
					if (condefaultrecordtypelist==null || condefaultrecordtypelist.size()<=0){
						contact.setRecordtype(conrecordtypelist.get(0).get("id").toString());//联系人记录类型id
					} else{
						contact.setRecordtype(condefaultrecordtypelist.get(0).get("relateId").toString());//联系人默认资料子集id
					}
				}
				// The contact takes the lead's name and is linked to the new account through
				// sLookupField1.
				contact.setName(list.get(0).get("name").toString());//联系人姓名
				
				contact.setSLookupField1(accid);//所属客户id
				contact.setOwnerid(ownerId);//所有者id					
				if (list.get(0).get("sStrField2")!=null && !list.get(0).get("sStrField2").equals("")){
					contact.setSStrField1(list.get(0).get("sStrField2").toString());//邮箱
				}
				if (list.get(0).get("sStrField6")!=null && !list.get(0).get("sStrField6").equals("")){
					contact.setSStrField10(list.get(0).get("sStrField6").toString());//手机
				}
				if (list.get(0).get("sStrField8")!=null && !list.get(0).get("sStrField8").equals("")){
					contact.setSStrField11(list.get(0).get("sStrField8").toString());//传真
				}
				if (list.get(0).get("sStrField14")!=null && !list.get(0).get("sStrField14").equals("")){
					contact.setSStrField7(list.get(0).get("sStrField14").toString());//电话
				}
				if (list.get(0).get("sStrField10")!=null && !list.get(0).get("sStrField10").equals("")){
					contact.setSStrField13(list.get(0).get("sStrField10").toString());//手机查重
				}
				contact.setCreatebyid(ownerId);//所有者id
				contact.setLastmodifybyid(ownerId);//所有者id
				contact.setCreatedate(date);
				contact.setLastmodifydate(date);
				contact.setIsDeleted("0");
				Currency currency2 = new Currency();
				if ("1".equals(currency2.getCurrencySetup().getEnableCurrency())) {
					contact.setCurrency(currency2
							.getUserDefaultCurrencyCode(WebUtils
									.getLoginUserId()));
				}

				CayenneDataObject contactobj = setValue(contact,"contact",list.get(0));//把映射字段值赋值给联系人
				contactid = insert(contactobj, "003");

				contactShare.setAccesslevel("All");
				contactShare.setRowcause("Owner");
				contactShare.setParentid(contactid);
				contactShare.setUserorgroupid(ownerId);
				contactShare.setIsdeleted(0);
				insert(contactShare);

				try {
					fts.insertFieldTrack(contactid, vs.getUserInfo().getUserId());
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				CCService cs = new CCService(vs.getUserInfo());
				// The lead's campaign id, or "" when it has none. It feeds both the opportunity
				// link and the campaign counter updates.
				String campaignId = list.get(0).get("sLookupField1")==null?"":list.get(0).get("sLookupField1").toString();//营销活动id
				// 保存机会
				if (newopp.equals("false")){
					StringBuilder opprecordtypesql = new StringBuilder("select * from tp_sys_recordtype t0 where t0.isenable='true' and t0.related_object='opportunity' ");//机会记录类型sql
					List<Map> opprecordtypelist = queryBySQL(opprecordtypesql.toString());
					if (opprecordtypelist!=null && opprecordtypelist.size()>0){
						StringBuilder oppdefaultrecordtypesql = new StringBuilder("select a.relate_id from tp_sys_profile_infoset a ");//机会-默认资料子集sql
						oppdefaultrecordtypesql.append("where a.info_category='recordtype' and a.isdefault='true' ");
						oppdefaultrecordtypesql.append("and a.relate_id in (select id from tp_sys_recordtype t0 where t0.isenable='true' and t0.related_object='opportunity') ");
						oppdefaultrecordtypesql.append("and a.profile_id = (select profile_id from tp_sys_user where id='").append(escapeSql(ownerId)).append("')");
						List<Map> oppdefaultrecordtypelist = queryBySQL(oppdefaultrecordtypesql.toString());
						if (oppdefaultrecordtypelist==null || oppdefaultrecordtypelist.size()<=0){
							opportunity.setRecordtype(opprecordtypelist.get(0).get("id").toString());//机会记录类型id
						} else{
							opportunity.setRecordtype(oppdefaultrecordtypelist.get(0).get("relateId").toString());//机会默认资料子集id
						}
					}			

					opportunity.setName(oppName);//机会名称

					Currency currency3 = new Currency();
					if ("1".equals(currency3.getCurrencySetup()
							.getEnableCurrency())) {
						opportunity.setCurrency(currency3.getUserDefaultCurrencyCode(WebUtils.getLoginUserId()));
					}

					opportunity.setSLookupField1(accid);//所属客户id
					// The opportunity links to the account, the campaign (sLookupField2, set even
					// when empty) and the source lead (sLookupField3).
					opportunity.setSLookupField2(campaignId);//所属营销活动id
					
					opportunity.setOwnerid(ownerId);//所有者id
					opportunity.setCreatebyid(ownerId);//创建者id
					opportunity.setLastmodifybyid(ownerId);//修改者id
					opportunity.setCreatedate(date);
					opportunity.setLastmodifydate(date);
					opportunity.setIsDeleted("0");
					vs.get("leadId").toString();
					opportunity.setSLookupField3(vs.get("leadId").toString());//潜在客户id					
					if (campaignId!=null && !"".equals(campaignId)){//若该潜在客户有所属营销活动
						List<CCObject> campaignlist = cs.cquery("campaign", "id='"+escapeSql(campaignId)+"'");
						if (campaignlist.size()>0){
							// Increments the campaign's bhzeywjh counter before the opportunity
							// insert. Stored text such as "3.0" goes through Double then intValue
							// to give 3, and 4 is written back. A missing or empty value counts as
							// 0, giving 1.
							String ywjhzzstr = (campaignlist.get(0).get("bhzeywjh")!=null&&!"".equals(campaignlist.get(0).get("bhzeywjh")))?campaignlist.get(0).get("bhzeywjh")+"":"0";
							int bhywjhzz = Double.valueOf(ywjhzzstr).intValue();
							campaignlist.get(0).put("bhzeywjh", bhywjhzz+1);//自增1
							cs.update(campaignlist.get(0));
						}
					}
					CayenneDataObject opportunityobj = setValue(opportunity,"opportunity",list.get(0));//把映射字段值赋值给机会
					oppid = insert(opportunityobj, "002");
	
					opportunityShare.setAccesslevel("All");
					opportunityShare.setRowcause("Owner");
					opportunityShare.setParentid(oppid);
					opportunityShare.setUserorgroupid(ownerId);
					opportunityShare.setIsdeleted(0);
					insert(opportunityShare);

					try {
						fts.insertFieldTrack(oppid, vs.getUserInfo().getUserId());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				

				// 更新营销活动成员及营销活动统计
				if (campaignId!=null && !"".equals(campaignId)){//若该潜在客户有所属营销活动
					List<CCObject> qzkhcy = cs.cquery("campaignmember", " lead__c='"+escapeSql(vs.get("leadId")+"")+"' and campaign__c='"+escapeSql(campaignId)+"'");
					if (qzkhcy.size()>0){//若为潜在客户参与
						qzkhcy.get(0).put("contact", contactid);//设置联系人
						qzkhcy.get(0).put("lead", null);//清空潜在客户
						cs.update(qzkhcy.get(0));
						
						List<CCObject> campaignlist = cs.cquery("campaign", "id='"+escapeSql(campaignId)+"'");
						if (campaignlist.size()>0){
							String ywjhzzstr = (campaignlist.get(0).get("ywjhzz")!=null&&!"".equals(campaignlist.get(0).get("ywjhzz")))?campaignlist.get(0).get("ywjhzz")+"":"0";
							// Counters are parsed as doubles and written back as text. For
							// example, qzkhzj "5.0" becomes "4.0", and lxrzj and yzhqzkh go from
							// "2" to "3.0". Missing values start from 0, so a missing qzkhzj
							// becomes "-1.0".
							double qzkhzj = Double.valueOf((campaignlist.get(0).get("qzkhzj")!=null&&!"".equals(campaignlist.get(0).get("qzkhzj")))?campaignlist.get(0).get("qzkhzj").toString():"0.00");//潜在客户数减1
							double lxrzj = Double.valueOf((campaignlist.get(0).get("lxrzj")!=null&&!"".equals(campaignlist.get(0).get("lxrzj")))?campaignlist.get(0).get("lxrzj").toString():"0.00");//联系人自增1
							double yzhqzkh = Double.valueOf((campaignlist.get(0).get("yzhqzkh")!=null&&!"".equals(campaignlist.get(0).get("yzhqzkh")))?campaignlist.get(0).get("yzhqzkh").toString():"0.00");//已转换潜在客户自增1
							qzkhzj = qzkhzj-1;
							lxrzj = lxrzj+1;
							yzhqzkh = yzhqzkh+1;
							campaignlist.get(0).put("qzkhzj", qzkhzj+"");
							campaignlist.get(0).put("lxrzj", lxrzj+"");
							campaignlist.get(0).put("yzhqzkh", yzhqzkh+"");
							cs.update(campaignlist.get(0));
						}
					}
				}
				
				// 新建任务
				if (!"".equals(subject)
						&& !"".equals(endDate)) {
					task.setIsTask("1");
					task.setBelongtoid(ownerId);
					task.setOwnerid(ownerId);
					task.setSubject(subject);
					task.setName(subject);
					task.setExpireDate(TimeUtil.parseString2Date(endDate));
					
					task.setRelateId(accid);
					task.setRelateobj("001");
					task.setRemark(remark);
					task.setStatus(taskState);
					task.setIsCompleted("0");
					task.setPriority(taskLevel);
					task.setCreatebyid(ownerId);
					task.setLastmodifybyid(ownerId);
					task.setCreatedate(date);
					task.setLastmodifydate(date);
					task.setIsDeleted("0");
					// A reminder is set only when isnote is exactly "true". noteDate is then
					// parsed even if it was left empty.
					if (isnote !=null && isnote.equals("true")){
						task.setIsremider("true");
						task.setRemindertime(TimeUtil.parseString2Date(noteDate));
					}
					String taskid = insert(task, "bfa");
					// 获取任务共享对象类
					String shareTableClass = "com.meltevo.dbu.oltp."
							+ QueryUtils.parseFieldName("Tp_sys_taskshare");
					// 生成任务共享对象
					CayenneDataObject share = (CayenneDataObject) (Class
							.forName(shareTableClass).newInstance());
					share.getClass().getMethod("setParentid", String.class)
							.invoke(share, taskid);
					share.getClass().getMethod("setAccesslevel", String.class)
							.invoke(share, "All");
					share.getClass().getMethod("setRowcause", String.class)
							.invoke(share, "Owner");
					share.getClass().getMethod("setUserorgroupid", String.class)
							.invoke(share, WebUtils.getLoginUserId());
					share.getClass()
							.getMethod("setIsdeleted", Integer.class)
							.invoke(share, 0);
					String shareid = insert(share);
					System.out.println(shareid);
				}
				
				// The result's id is the new account's id. The existing-account branch returns the
				// request's accountId under the same key.
				sr.put("id", accid);
			} else {
				// Reads the existing account's current values for the same target columns the
				// direct copies write.
				StringBuilder accountsql = new StringBuilder("select id,s_str_field1,"
						+ "s_str_field9,s_str_field7,s_str_field11,s_str_field13,"
						+ "s_str_field6,s_str_field3,s_str_field14,s_str_field12,s_str_field10 from tp_std_datatable1 a where a.id='");//客户sql
				accountsql.append(escapeSql(accountId));
				accountsql.append("' and is_deleted='0' ");
				List<Map> accountlist = queryDataTableBySql(accountsql.toString());
				
				// Fills only the account fields that are currently empty. For example, if the
				// account already has a phone in sStrField7, the lead's sStrField5 is not copied.
				// An account or lead that is not found skips the update entirely.
				if (accountlist!=null && accountlist.size()>0 && list!=null && list.size()>0){
					Map accountmap = accountlist.get(0);
					Map map = list.get(0);
					if (map.get("sStrField2")!=null && !map.get("sStrField2").equals("") && (accountmap.get("sStrField1")==null || accountmap.get("sStrField1").equals(""))){
						account.setSStrField1(map.get("sStrField2").toString());//网址
					}
					if (map.get("sStrField7")!=null && !map.get("sStrField7").equals("") && (accountmap.get("sStrField9")==null || accountmap.get("sStrField9").equals(""))){
						account.setSStrField9(map.get("sStrField7").toString());//邮编
					}
					if (map.get("sStrField5")!=null && !map.get("sStrField5").equals("") && (accountmap.get("sStrField7")==null || accountmap.get("sStrField7").equals(""))){
						account.setSStrField7(map.get("sStrField5").toString());//电话
					}
					if (map.get("sStrField9")!=null && !map.get("sStrField9").equals("") && (accountmap.get("sStrField13")==null || accountmap.get("sStrField13").equals(""))){
						account.setSStrField13(map.get("sStrField9").toString());//传真
					}
					if (map.get("sStrField11")!=null && !map.get("sStrField11").equals("") && (accountmap.get("sStrField11")==null || accountmap.get("sStrField11").equals(""))){
						account.setSStrField11(map.get("sStrField11").toString());//城市
					}
					if (map.get("sStrField13")!=null && !map.get("sStrField13").equals("") && (accountmap.get("sStrField6")==null || accountmap.get("sStrField6").equals(""))){
						account.setSStrField6(map.get("sStrField13").toString());//国家
					}
					if (map.get("sStrField15")!=null && !map.get("sStrField15").equals("") && (accountmap.get("sStrField3")==null || accountmap.get("sStrField3").equals(""))){
						account.setSStrField3(map.get("sStrField15").toString());//街道
					}
					if (map.get("sStrField16")!=null && !map.get("sStrField16").equals("") && (accountmap.get("sStrField12")==null || accountmap.get("sStrField12").equals(""))){
						account.setSStrField12(map.get("sStrField16").toString());//省/自治区
					}
					if (map.get("sStrField1")!=null && !map.get("sStrField1").equals("") && (accountmap.get("sStrField14")==null || accountmap.get("sStrField14").equals(""))){
						account.setSStrField14(map.get("sStrField1").toString());//邮箱
					}
					if (map.get("sStrField19")!=null && !map.get("sStrField19").equals("") && (accountmap.get("sStrField10")==null || accountmap.get("sStrField10").equals(""))){
						account.setSStrField10(map.get("sStrField19").toString());//传真查重
					}
					// The partial object carries only the fields set here plus the id, and it is
					// passed to update.
					account.setLastmodifybyid(ownerId);
					account.setLastmodifydate(date);
					account.setIsDeleted("0");
					account.setId(accountId);

					// Mapped values set through setValue are applied whenever the lead value is
					// non-empty, even if the account already holds a value in that field.
					CayenneDataObject accountobj = setValue(account,"account",map);//把映射字段值赋值给客户
					update(accountobj);
				}

				//当转换数据到现有客户下时，将潜在客户信息保存到一个新的联系人对象中
				
				StringBuilder conrecordtypesql = new StringBuilder("select * from tp_sys_recordtype t0 where t0.isenable='true' and t0.related_object='contact' ");//联系人记录类型sql
				List<Map> conrecordtypelist = queryBySQL(conrecordtypesql.toString());
				if (conrecordtypelist!=null && conrecordtypelist.size()>0){
					StringBuilder condefaultrecordtypesql = new StringBuilder("select a.relate_id from tp_sys_profile_infoset a ");//联系人-默认资料子集sql
					condefaultrecordtypesql.append("where a.info_category='recordtype' and a.isdefault='true' ");
					condefaultrecordtypesql.append("and a.relate_id in (select id from tp_sys_recordtype t0 where t0.isenable='true' and t0.related_object='contact') ");
					condefaultrecordtypesql.append("and a.profile_id = (select profile_id from tp_sys_user where id='").append(escapeSql(ownerId)).append("')");
					List<Map> condefaultrecordtypelist = queryBySQL(condefaultrecordtypesql.toString());
					if (condefaultrecordtypelist==null || condefaultrecordtypelist.size()<=0){
						contact.setRecordtype(conrecordtypelist.get(0).get("id").toString());//联系人记录类型id
					} else{
						contact.setRecordtype(condefaultrecordtypelist.get(0).get("relateId").toString());//联系人默认资料子集id
					}
				}
				contact.setName(list.get(0).get("name").toString());//联系人姓名
				
				// In this branch the contact is linked to the chosen existing account rather than
				// a new one.
				contact.setSLookupField1(accountId);//所属客户id
				contact.setOwnerid(ownerId);//所有者id				
				if (list.get(0).get("sStrField2")!=null && !list.get(0).get("sStrField2").equals("")){
					contact.setSStrField1(list.get(0).get("sStrField2").toString());//邮箱
				}
				if (list.get(0).get("sStrField6")!=null && !list.get(0).get("sStrField6").equals("")){
					contact.setSStrField10(list.get(0).get("sStrField6").toString());//手机
				}
				if (list.get(0).get("sStrField8")!=null && !list.get(0).get("sStrField8").equals("")){
					contact.setSStrField11(list.get(0).get("sStrField8").toString());//传真
				}
				if (list.get(0).get("sStrField14")!=null && !list.get(0).get("sStrField14").equals("")){
					contact.setSStrField7(list.get(0).get("sStrField14").toString());//电话
				}
				if (list.get(0).get("sStrField10")!=null && !list.get(0).get("sStrField10").equals("")){
					contact.setSStrField13(list.get(0).get("sStrField10").toString());//手机查重
				}
						
				contact.setCreatebyid(ownerId);//所有者id
				contact.setLastmodifybyid(ownerId);//所有者id
				contact.setCreatedate(date);
				contact.setLastmodifydate(date);
				contact.setIsDeleted("0");
				Currency currency2 = new Currency();
				if ("1".equals(currency2.getCurrencySetup().getEnableCurrency())) {
					contact.setCurrency(currency2
							.getUserDefaultCurrencyCode(WebUtils
									.getLoginUserId()));
				}
				CayenneDataObject contactobj = setValue(contact,"contact",list.get(0));//把映射字段值赋值给联系人
				contactid = insert(contactobj, "003");

				contactShare.setAccesslevel("All");
				contactShare.setRowcause("Owner");
				contactShare.setParentid(contactid);
				contactShare.setUserorgroupid(ownerId);
				contactShare.setIsdeleted(0);
				insert(contactShare);

				try {
					fts.insertFieldTrack(contactid, vs.getUserInfo().getUserId());
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// 保存机会
				if (newopp.equals("false")){
					StringBuilder opprecordtypesql = new StringBuilder("select * from tp_sys_recordtype t0 where t0.isenable='true' and t0.related_object='opportunity' ");//机会记录类型sql
					List<Map> opprecordtypelist = queryBySQL(opprecordtypesql.toString());
					if (opprecordtypelist!=null && opprecordtypelist.size()>0){
						StringBuilder oppdefaultrecordtypesql = new StringBuilder("select a.relate_id from tp_sys_profile_infoset a ");//机会-默认资料子集sql
						oppdefaultrecordtypesql.append("where a.info_category='recordtype' and a.isdefault='true' ");
						oppdefaultrecordtypesql.append("and a.relate_id in (select id from tp_sys_recordtype t0 where t0.isenable='true' and t0.related_object='opportunity') ");
						oppdefaultrecordtypesql.append("and a.profile_id = (select profile_id from tp_sys_user where id='").append(escapeSql(ownerId)).append("')");
						List<Map> oppdefaultrecordtypelist = queryBySQL(oppdefaultrecordtypesql.toString());
						if (oppdefaultrecordtypelist==null || oppdefaultrecordtypelist.size()<=0){
							opportunity.setRecordtype(opprecordtypelist.get(0).get("id").toString());//机会记录类型id
						} else{
							opportunity.setRecordtype(oppdefaultrecordtypelist.get(0).get("relateId").toString());//机会默认资料子集id
						}
					}
							

					opportunity.setName(oppName);//机会名称

					Currency currency3 = new Currency();
					if ("1".equals(currency3.getCurrencySetup()
							.getEnableCurrency())) {
						opportunity.setCurrency(currency3
								.getUserDefaultCurrencyCode(WebUtils
										.getLoginUserId()));
					}

					// Unlike the new-account branch, this opportunity gets no campaign link and no
					// campaign counter changes, and the campaign member update is not run on this
					// path.
					opportunity.setSLookupField1(accountId);//所属客户id
					opportunity.setOwnerid(ownerId);//所有者id
					opportunity.setCreatebyid(ownerId);//创建者id
					opportunity.setLastmodifybyid(ownerId);//修改者id
					opportunity.setCreatedate(date);
					opportunity.setLastmodifydate(date);
					opportunity.setIsDeleted("0");
					opportunity.setSLookupField3(vs.get("leadId").toString());//潜在客户id

					CayenneDataObject opportunityobj = setValue(opportunity,"opportunity",list.get(0));//把映射字段值赋值给机会
					oppid = insert(opportunityobj, "002");
	
					opportunityShare.setAccesslevel("All");
					opportunityShare.setRowcause("Owner");
					opportunityShare.setParentid(oppid);
					opportunityShare.setUserorgroupid(ownerId);
					opportunityShare.setIsdeleted(0);
					insert(opportunityShare);

					try {
						fts.insertFieldTrack(oppid, vs.getUserInfo().getUserId());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// 新建任务
				if (!"".equals(subject)
						&& !"".equals(endDate)) {
					task.setIsTask("1");
					task.setBelongtoid(ownerId);
					task.setSubject(subject);
					task.setName(subject);
					task.setOwnerid(ownerId);
					task.setExpireDate(TimeUtil.parseString2Date(endDate));
					// The task relates to the existing account, so the same account id is used
					// across both branches for the later copy steps.
					task.setRelateId(accountId);
					task.setRelateobj("001");
					task.setRemark(remark);
					task.setStatus(taskState);
					task.setPriority(taskLevel);
					task.setIsCompleted("0");
					task.setCreatebyid(ownerId);
					task.setLastmodifybyid(ownerId);
					task.setCreatedate(date);
					task.setLastmodifydate(date);
					task.setIsDeleted("0");
					if (isnote !=null && isnote.equals("true")){
						task.setIsremider("true");
						task.setRemindertime(TimeUtil.parseString2Date(noteDate));
					}
					String taskid = insert(task, "bfa");
					// 获取任务共享对象类
					String shareTableClass = "com.meltevo.dbu.oltp."
							+ QueryUtils.parseFieldName("Tp_sys_taskshare");
					// 生成任务共享对象
					CayenneDataObject share = (CayenneDataObject) (Class
							.forName(shareTableClass).newInstance());
					share.getClass().getMethod("setParentid", String.class)
							.invoke(share, taskid);
					share.getClass().getMethod("setAccesslevel", String.class)
							.invoke(share, "All");
					share.getClass().getMethod("setRowcause", String.class)
							.invoke(share, "Owner");
					share.getClass().getMethod("setUserorgroupid", String.class)
							.invoke(share, WebUtils.getLoginUserId());
					share.getClass()
							.getMethod("setIsdeleted", Integer.class)
							.invoke(share, 0);
					String shareid = insert(share);
					System.out.println(shareid);
				}
				
				sr.put("id", accountId);
			}
			
			// 复制潜在客户的任务和附件
			
			StringBuilder taskidsql = new StringBuilder("select t.id from tp_sys_task t where t.whoid='");//任务
			taskidsql.append(escapeSql(vs.get("leadId").toString()));
			taskidsql.append("' and is_deleted='0' ");
			List<Map> taskidlist = queryBySQL(taskidsql.toString());
			if (taskidlist!=null && taskidlist.size()>0){
				for (int i=0;i<taskidlist.size();i++){
					String taskId = (String)taskidlist.get(i).get("id");
					if (taskId != null && !"".equals(taskId)) {
						List<TpSysTask> tasklist = queryById(
								TpSysTask.class, taskId);
						if (tasklist!=null && tasklist.size()>0){
							TpSysTask tpsystask = tasklist.get(0);
							TpSysTask newtask = new TpSysTask();
							// Each source task gets one copy with the new contact as who and the
							// account as its related record.
							newtask = generatorObj(tpsystask,contactid,"003",accountId,"001");//复制客户任务
							insert(newtask,"bfa");
							if (newopp.equals("false")) {
								if (!"".equals(oppid)){
									TpSysTask newtask2 = new TpSysTask();
									// A second copy related to the new opportunity is made only
									// when one was created in this call.
									newtask2 = generatorObj(tpsystask,contactid,"003",oppid,"002");//复制机会任务
									insert(newtask2,"bfa");
								}
							}
							// A third copy keeps the task's original related record when it is set
							// and differs from accountId. For example, a task related to another
							// opportunity stays linked to it, now with the contact as who.
							if (tpsystask.getRelateId()!=null && !"".equals(tpsystask.getRelateId()) && !accountId.equals(tpsystask.getRelateId())){//复制与任务有关联的客户或业务机会
								TpSysTask newtask3 = new TpSysTask();
								newtask3 = generatorObj(tpsystask,contactid,"003",tpsystask.getRelateId(),tpsystask.getRelateobj());
								insert(newtask3,"bfa");
							}
						}	
					}
				}
			}
			
			// Copies each non-deleted attachment related to the lead once to the account, once to
			// the contact and, when an opportunity was created, once more to it.
			StringBuilder documentidsql = new StringBuilder("select t.id from Attachement t where t.relatedid='");//附件
			documentidsql.append(escapeSql(vs.get("leadId").toString()));
			documentidsql.append("' and is_deleted='0' ");
			List<Map> documentidlist = queryBySQL(documentidsql.toString());
			if (documentidlist!=null && documentidlist.size()>0){
				for (int i=0;i<documentidlist.size();i++){
					String documentid = (String)documentidlist.get(i).get("id");
					if (documentid != null && !"".equals(documentid)) {
						List<TpSysAttachement> attachementlist = queryById(
								TpSysAttachement.class, documentid);
						if (attachementlist!=null && attachementlist.size()>0){
							TpSysAttachement tpsysattachement = attachementlist.get(0);
							TpSysAttachement newtpsysattachement1 = new TpSysAttachement();
							newtpsysattachement1 = generatorObj(tpsysattachement,accountId);//复制客户附件
							insert(newtpsysattachement1,"bda");
							TpSysAttachement newtpsysattachement2 = new TpSysAttachement();
							newtpsysattachement2 = generatorObj(tpsysattachement,contactid);//复制联系人附件
							insert(newtpsysattachement2,"bda");
							if (newopp.equals("false")) {
								if (!"".equals(oppid)){
									TpSysAttachement newtpsysattachement3 = new TpSysAttachement();
									newtpsysattachement3 = generatorObj(tpsysattachement,oppid);//复制机会附件
									insert(newtpsysattachement3,"bda");
								}
							}
						}	
					}
				}
			}
			
			String usermail = "";
			// The recipient array always has one slot. If the owner has no user row, the slot
			// stays null, yet the mails below still go to sendTxt.
			InternetAddress[] to = new InternetAddress[1];
			StringBuilder usersql = new StringBuilder("select email from tp_sys_user where id='");//用户邮箱sql
			usersql.append(escapeSql(ownerId));
			usersql.append("'");
			List<Map> userlist = queryDataTableBySql(usersql.toString());
			if (userlist.size()>0){
				usermail = userlist.get(0).get("email").toString();
				to[0] = new InternetAddress(usermail);
			}
			// The conversion notice is sent only when conversmail is exactly "true". The account
			// name comes from the request for a new account, or from the database for an existing
			// one.
			if (conversmail !=null && conversmail.equals("true")){// 邮件通知
				String accname = "";
				String emailsubject = "潜在客户转换通知";
				String content = "";
				if (type.equals("1")){
					accname = companyName;
				} else {
					StringBuilder accsql = new StringBuilder("select name from "
							+ "tp_std_datatable1 "
							+ " where id='");//客户sql
					accsql.append(escapeSql(accountId));
					accsql.append("' and is_deleted='0' ");
					List<Map> acclist = queryDataTableBySql(accsql.toString());
					if (acclist.size()>0){
						accname = acclist.get(0).get("name").toString();
					}
				}
				content = "      您好！有潜在客户通过转换，指定您为客户，联系人及业务机会的所有人，客户名称："+accname+" 。\n  请进入系统浏览详细信息！";
				ss.sendTxt(emailsubject, content,to, null, null);
			}
			// The task notice depends only on taskdmail. It is sent even when no task was created
			// because subject or endDate was empty.
			if (taskdmail !=null && taskdmail.equals("true")){// 邮件通知
				String emailsubject = "任务通知";
				String content = "      您好！现有一项任务指派给您，任务主题："+subject+" 。\n  请进入系统主页浏览任务详细信息！";
				ss.sendTxt(emailsubject, content,to, null, null);
			}

			// Runs last, so the lead is marked converted (sStrField18) only after every earlier
			// step succeeded without throwing.
			lead.setId(vs.get("leadId").toString());
			lead.setSStrField18("关闭-已转换");//状态
			update(lead);
			
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			CCLog.wSystemErrorLog(vs.getUserInfo(), e.toString(), e);
			e.printStackTrace();
			throw e;	
		}
	}

	
	/**
	 * Copies every value of the source attachment except its id, and points the copy at relatedid.
	 */
	public TpSysAttachement generatorObj(TpSysAttachement otpsysattachement,String relatedid){
		TpSysAttachement newtpsysattachement = new TpSysAttachement();
		Map<String, Object> map = otpsysattachement.getValues();
		for (String key : map.keySet()) {
			// Only keys present in getValues are written. If the source has no relatedId entry,
			// the copy gets no related record, even though one was passed in.
			if ("relatedId".equals(key)){
				newtpsysattachement.writeProperty(key, relatedid);
			} else {
				if (!"id".equals(key)){
					newtpsysattachement.writeProperty(key, map.get(key));
				}
			}			
		}
		return newtpsysattachement;
	}
	
	/**
	 * Copies a task, replacing whoid, whoobj, relateId and relateobj with the given values and
	 * leaving id unset, so each insert makes a separate row.
	 */
	public TpSysTask generatorObj(TpSysTask otask,String whoid,String whoobj,String relateid,String relateobj){
		TpSysTask newtask = new TpSysTask();
		Map<String, Object> map = otask.getValues();
		// Replacement happens only for keys found in the source map. For example, a source task
		// with no relateobj value yields a copy with no relateobj, whatever relateobj argument was
		// passed.
		for (String key : map.keySet()) {
			if ("whoid".equals(key)){
				newtask.writeProperty(key, whoid);
			} else {
				if ("whoobj".equals(key)){
					newtask.writeProperty(key, whoobj);
				} else {
					if ("relateId".equals(key)){
						newtask.writeProperty(key, relateid);
					} else {
						if ("relateobj".equals(key)){
							newtask.writeProperty(key, relateobj);
						} else {
							if (!"id".equals(key)){
								newtask.writeProperty(key, map.get(key));
							}
						}
					}
				}
			}			
		}
		return newtask;
	}
	
	/**
	 * Applies the saved mappings for objName to obj, taking each value from the lead row map, and
	 * returns the same obj.
	 */
	public CayenneDataObject setValue(CayenneDataObject obj,String objName,Map map){
		try {
			StringBuilder sql = new StringBuilder("select l.id,l.leadfieldid,l.objectfieldid,"
					+ "s1.schemefield_name as obj_name,s1.datafield_ref as obj_datafield_ref,"
					+ "s2.schemefield_name as lead_name,s2.datafield_ref as lead_datafield_ref "
					+ "from tp_sys_leadfieldrelated l,tp_sys_schemetable s1,tp_sys_schemetable s2 "
					+ "where l.objectfieldid = s1.id and l.objectid = '").append(objName);
			sql.append("' and l.leadfieldid = s2.id");
			List<Map> list = queryBySQL(sql.toString());
			if (list != null && list.size() > 0){
				for (int i=0;i<list.size();i++){
					Map fieldmap = list.get(i);
					
					// The lead value is looked up under the parseFieldName form of the lead
					// column. leadConvers selects those columns through its extra datafield_ref
					// list, which is what makes these lookups find a value.
					String leaddatafieldref = QueryUtils.parseFieldName((String)fieldmap.get("lead_datafield_ref"));
					String objdatafieldref = QueryUtils.parseFieldName((String)fieldmap.get("obj_datafield_ref"));
					// Builds the setter name by capitalising the first letter. For example, if
					// parseFieldName yields sStrField5, the setter called is setSStrField5.
					String methodName = "set"+objdatafieldref.substring(0, 1).toUpperCase()+objdatafieldref.substring(1);
					Method method = null;
					// Null or empty lead values are skipped, so the field keeps whatever the
					// direct copies set earlier.
					if (map.get(leaddatafieldref)!=null && !"".equals(map.get(leaddatafieldref))){
						try {
							// A String setter is tried first. If there is none, a Date setter is
							// tried and receives the raw value uncast; if that also fails, the
							// exception reaches the outer catch.
							method = obj.getClass().getMethod(methodName,String.class);
							method.invoke(obj, map.get(leaddatafieldref).toString());
						} catch (NoSuchMethodException e) {
							method = obj.getClass().getMethod(methodName,Date.class);
							method.invoke(obj,map.get(leaddatafieldref));
						}
					}
				}
				return (CayenneDataObject)obj;
			}else{
				return (CayenneDataObject)obj;
			}
		} catch (Exception e) {
			// Any failure is printed and obj is returned with the setters that already ran
			// applied. The remaining mappings are dropped without telling the caller.
			e.printStackTrace();
		}
		
		return (CayenneDataObject)obj;
	}
}
