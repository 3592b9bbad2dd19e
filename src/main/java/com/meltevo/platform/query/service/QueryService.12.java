package com.meltevo.platform.query.service;
import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysEscalationAction;
import com.meltevo.dbu.oltp.TpSysEscalationRule;
import com.meltevo.dbu.oltp.TpSysEscalationRuleEntries;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.common.service.ConditionUtilsService;
import com.meltevo.platform.common.service.ObjectService;
import com.meltevo.platform.common.service.ValidateRule;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.syseg.job.JobUtils;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.WebUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.SortOrder;

public class QueryService extends BaseService {

	public void excuteCaseEscalation(TpSysObject tpobject, String recordid) {
		if(!"case".equals(tpobject.getSchemetableName())) {
			return;
		}
		try {
			String objid = tpobject.getId();
			List<TpSysEscalationRule> rules = query(TpSysEscalationRule.class, "isenabled='1' and ruletype='" + tpobject.getId() + "'");
			if(rules.size() > 0){
				Expression exp = Expression.fromString("ruleid='" + rules.get(0).getId() + "'");
				List<TpSysEscalationRuleEntries> alles = query(TpSysEscalationRuleEntries.class, exp, new Ordering("seq", SortOrder.ASCENDING));
				if(alles.size() > 0){
					List<TpSysSchemetable> fieldList = query(TpSysSchemetable.class, " schemetableId='" + tpobject.getId() + "'");
					String sqlstr = "select ";
					String fieldstr = getFieldSqlStr(fieldList, false, new DBMan(WebUtils.getLoginUserInfo()));
					sqlstr += fieldstr + " from " + tpobject.getSchemetableName() + " t0 where is_deleted ='0' and id='" + String.valueOf(recordid).replace("'", "''") + "'";
					List<Map> datalist = null;
					Map<String, Date> esdateMap = new HashMap<String, Date>();
					for(TpSysEscalationRuleEntries t : alles) {
						boolean isassign = false;
						if(t.getConditions() == null || "".equals(t.getConditions())) {
							isassign = true;
						} else {
							if("F".equals(t.getFiltertype())) {
								ValidateRule vr = new ValidateRule();
								WebUtils.getLoginUserInfo().getDbIndex();
								datalist = queryBySQL(sqlstr);
								if(datalist.size() == 0) {
									continue;
								}
								Map tempdatamap = (Map)datalist.get(0);
								ObjectService os = new ObjectService(WebUtils.getLoginUserInfo());
								tempdatamap = os.getApiKeyFieldValueMap(objid, tempdatamap);
								if(!vr.recordValidate(WebUtils.getLoginUserInfo(), objid, tempdatamap, null, t.getConditions())) {
									isassign = true;
								}
							} else {
								ConditionUtilsService conditionService = new ConditionUtilsService(WebUtils.getLoginUserInfo());
								String conditioncode = conditionService.getWhereSQLFromConditions(t.getId(), objid);
								if(conditioncode == null || "".equals(conditioncode.trim())) {
									isassign = true;
								} else {
									String strtemp = sqlstr + " and ( "  + conditioncode + " )";
									datalist = queryBySQL(strtemp);
									if(datalist.size() == 0) {
										continue;
									}
									isassign = true;
								}
								isassign = true;
							}
						}
						if(isassign) {
							exp = Expression.fromString("entryid='" + t.getId() + "'");
							List<TpSysEscalationAction> eactions = query(TpSysEscalationAction.class, exp, new Ordering("escalationtime", SortOrder.ASCENDING));
							if(eactions.size() > 0) {
								// entries without conditions never loaded the record
								if(datalist == null) {
									datalist = queryBySQL(sqlstr);
								}
								boolean isescalated = false;
								Date dependdate = null;
								if("createdate_first".equals(t.getEscalationtime())) {
									Date createdate = (Date)datalist.get(0).get("createdate");
									Date lastmodifydate = (Date)datalist.get(0).get("lastmodifydate");
									if(createdate.compareTo(lastmodifydate) == 0) {
										isescalated = true;
									}
									dependdate = createdate;
								}  else if("lastmodifydate".equals(t.getEscalationtime())) {
									dependdate = (Date)datalist.get(0).get("lastmodifydate");
									isescalated = true;
								} else {
									dependdate = (Date)datalist.get(0).get("createdate");
									isescalated = true;
								}
								List<Map> headers = new ArrayList<Map>();
								Calendar dependcal = Calendar.getInstance();
								dependcal.setTime(dependdate);
								for(TpSysEscalationAction e : eactions) {
									String esminute = e.getEscalationminute();
									String eshour = e.getEscalationhour();
									try {
										if(isescalated) {
											Calendar escalacal = Calendar.getInstance();
											escalacal.setTime(dependdate);
											escalacal.add(Calendar.HOUR, Integer.valueOf(eshour));
											escalacal.add(Calendar.MINUTE, Integer.valueOf(esminute));
											if(!escalacal.before(dependcal)) {
												esdateMap.put(e.getId(), escalacal.getTime());
											}
										}
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							}
							break;
						}
					}
					Map jm = new HashMap();
					jm.put("cust_dblink", WebUtils.getLoginUserDomain());
					jm.put("job_type", "escalation");
					jm.put("workflow_id", esdateMap);
					jm.put("record_id", recordid);
					JobUtils.registerJob(jm);
					
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	public ServiceResult checkusers(ValueSet vs) {
		String keyWords = (String)vs.get("keyWords");
		String belongstasks =  keyWords;
		List<Map> userlist = new ArrayList<Map>();
		ServiceResult sr = new ServiceResult();
		try {
			String querysuersql = "select role,email,name,id,language_locale_key as languageLocaleKey from tp_sys_user where isusing='1' ";
			String strs = "";
			if(belongstasks.indexOf(":") != -1) {
				String[] belongids = belongstasks.split(",");
				Set<String> userids = new HashSet<String>();
				Set<String> roleids = new HashSet<String>();
				Set<String> rolesubids = new HashSet<String>();
				for(int i = 0; i < belongids.length; i++) {
					String[] idstr = belongids[i].trim().split(":");
					if("User".equals(idstr[0])) {
						userids.add(idstr[1].trim());
					}  else if("Role".equals(idstr[0])) {
						roleids.add(idstr[1].trim());
					}  else if("RoleAndSub".equals(idstr[0])) {
						rolesubids.add(idstr[1].trim());
					}
				}
				List<String> conditionlist = new ArrayList<String>();
				String idstr = null;
				if(userids.size() > 0) {
					
					idstr = "(";
					Iterator<String> it = userids.iterator();
					int i = 0;
					while(it.hasNext()) {
						idstr += "'" + it.next().replace("'", "''") + "'";
						if(i != userids.size() - 1) {
							idstr +=",";
						}
						i++;
					}
					idstr += ")";
					conditionlist.add(" id in " + idstr);
				}
				if(rolesubids.size() > 0) {
					
					idstr = "(";
					Iterator<String> it = rolesubids.iterator();
					int i = 0;
					while(it.hasNext()) {
						idstr += "'" + it.next().replace("'", "''") + "'";
						if(i != rolesubids.size() - 1) {
							idstr +=",";
						}
						i++;
					}
					idstr += ")";
					String sql = "select r1.roleid from  tp_sys_role r1 where r1.parentrole_id in " + idstr;
					conditionlist.add(" role in (" + sql + ")");
				}
				if(roleids.size() > 0) {
					
					idstr = "(";
					Iterator<String> it = roleids.iterator();
					int i = 0;
					while(it.hasNext()) {
						idstr += "'" + it.next().replace("'", "''") + "'";
						if(i != roleids.size() - 1) {
							idstr +=",";
						}
						i++;
					}
					idstr += ")";
					conditionlist.add(" role in " + idstr);
				}
				strs = " and (";
				for(int i = 0; i< conditionlist.size(); i++) {
					strs += conditionlist.get(i);
					if(i != conditionlist.size() - 1) {
						strs += " or ";
					}
				}
				strs += ")";
				userlist.addAll(queryBySQL(querysuersql + strs));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		sr.put("list", userlist);
		return sr;
	}
}
