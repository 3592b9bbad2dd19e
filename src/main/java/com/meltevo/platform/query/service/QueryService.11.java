package com.meltevo.platform.query.service;
import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysAssignRuleEntries;
import com.meltevo.dbu.oltp.TpSysAssignmentRule;
import com.meltevo.dbu.oltp.TpSysDupecatcher;
import com.meltevo.dbu.oltp.TpSysDupecatcherule;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysProfileInfoset;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.StringUtils;
import com.meltevo.platform.common.service.ConditionUtilsService;
import com.meltevo.platform.common.service.ObjectService;
import com.meltevo.platform.common.service.ValidateRule;
import com.meltevo.platform.ui.setup.service.group.GroupService;
import com.meltevo.platform.workflowandapproval.workflow.service.WorkFlowProcessService;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.TimeUtil;
import com.meltevo.util.WebUtils;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.cayenne.CayenneDataObject;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.SortOrder;

public class QueryService extends BaseService{
	/*
	 * 验证数据是否符合重复验证规则
	 */
	public ServiceResult dupecatcher(String id, List<TpSysObject> objList, Map datamap, ValueSet vs) throws Exception {

		ServiceResult sr = new ServiceResult();
		sr.setSuccess(true);

		try {
			// 获取对象的所有字段
			List<TpSysSchemetable> fieldList = this.query(TpSysSchemetable.class,
					new StringBuilder(" schemetableId='").append(objList.get(0).getId()).append("'").toString());

			String sql = new StringBuilder("isactive='true' and objid='").append(objList.get(0).getId()).append("'")
					.toString();
			if (id != null && !id.equals("")) {
				sql += " and updateoperation='check'";
			} else {
				sql += " and insertoperation='check'";
			}
			List<TpSysDupecatcher> dupecatchers = this.query(TpSysDupecatcher.class, sql);

			UserInfo ui = vs.getUserInfo();

			boolean query = false;
			boolean queryAll = false;

			String accessable = objList.get(0).getAccessable();
			// 对象的Hierarchies
			boolean Hierarchies = objList.get(0).getHierarchies();

			// 非删除状态的对象
			if ("0".equals(objList.get(0).getIsDeleted())) {
				// 获取用户权限信息
				List<TpSysProfileInfoset> profileObjServiceList = this.query(TpSysProfileInfoset.class,
						new StringBuilder("profileId='").append(ui.getProfileId()).append("' and relateId='")
								.append(objList.get(0).getId()).append("' and isenable='1'").toString());

				Map permMap = StringUtils.objPermDecoder(profileObjServiceList.get(0).getObjOperateType());

				query = (Boolean) permMap.get("query");
				queryAll = (Boolean) permMap.get("queryAll");
			}

			// accessable 为 1 或 2 时可查看全部记录
			if (accessable.equals("1") || accessable.equals("2")) {
				queryAll = true;
			}
			String shareSQL = "";
			if (!queryAll) {
				// queryAll 为 false 时只在共享给当前用户的记录中查重
				if (!queryAll && query) {

					GroupService groupService = new GroupService();

					String tempsql = groupService.getQuerySharedRecordIdsSQL(ui.getUserId(), ui.getRoleId(),
							objList.get(0), null);

					shareSQL += tempsql;
				} else if (!query) {// query and queryAll both false,ERROR MSG
					sr.setRtnInfo(LocalUtils.getMessage("message.error.view.badprevilege"));
					sr.setSuccess(false);
					return sr;
				}
			} // 数据权限结束
			CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), "info",
					TimeUtil.getTodayTime() + " 执行查重操作，权限检查结束.");

			String datasql = "select id from " + objList.get(0).getSchemetableName() + " t0 where is_deleted='0'";

			int nums = 0;
			Map<String, String> lookupobjmap = new HashMap<String, String>();
			for (TpSysDupecatcher dup : dupecatchers) {
				List<TpSysDupecatcherule> duprules = this.query(TpSysDupecatcherule.class,
						new StringBuilder("filterid='").append(dup.getId()).append("'").toString());
				// 没有规则时不进行查重
				if (duprules.size() == 0) {
					continue;
				}

				StringBuffer sqlbuffer = new StringBuffer();
				for (TpSysDupecatcherule rule : duprules) {
					for (TpSysSchemetable field : fieldList) {
						if (field.getId().equals(rule.getFieldid())) {
							String value = (String) datamap.get(field.getSchemefieldName());
							// 对字符进行转义
							if (value != null) {
								value = value.replaceAll("'", "''");
							}
							// 文本类字段
							if ("E".equals(field.getSchemefieldType()) || "H".equals(field.getSchemefieldType())
									|| "S".equals(field.getSchemefieldType()) || "X".equals(field.getSchemefieldType())
									|| "U".equals(field.getSchemefieldType()) || "L".equals(field.getSchemefieldType())
									|| "Q".equals(field.getSchemefieldType())) {

								if (value != null && !"".equals(value)) {

									if (rule.getFirstletters() != null && !"".equals(rule.getFirstletters())) {
										nums = Integer.valueOf(rule.getFirstletters());
									}

									if ("firstNletters".equals(rule.getMatchoption())) {
										if (nums == 0) {
											break;
										}
										value = getSubString(value, nums, "first");
										sqlbuffer.append(" and t0.").append(field.getSchemefieldName()).append(" like '")
												.append(value).append("%'");
									} else if ("lastNletters".equals(rule.getMatchoption())) {
										if (nums == 0) {
											break;
										}
										value = getSubString(value, nums, "last");
										sqlbuffer.append(" and t0.").append(field.getSchemefieldName()).append(" like '%")
												.append(value).append("'");
									} else if ("contains".equals(rule.getMatchoption())) {
										sqlbuffer.append(" and t0.").append(field.getSchemefieldName()).append(" like '%")
												.append(value).append("%'");
									} else {
										sqlbuffer.append(" and t0.").append(field.getSchemefieldName()).append(" ='")
												.append(value).append("'");
									}
									break;
								} else {
									if (rule.getIsblank()) {
										sqlbuffer.append(" and t0.").append(field.getSchemefieldName())
												.append(" is null");
									}
									break;
								}
							} else if ("B".equals(field.getSchemefieldType())) {
								if ("true".equals(value)) {
									sqlbuffer.append(" and t0.").append(field.getSchemefieldName()).append(" ='")
											.append(value).append("'");
								} else {
									sqlbuffer.append(" and ( t0.").append(field.getSchemefieldName())
											.append(" <>'true' or t0.").append(field.getSchemefieldName())
											.append(" is null  )");
								}
								break;
							} else if ("Y".equals(field.getSchemefieldType()) || "M".equals(field.getSchemefieldType())) {// 查找对象类型
								if (value != null && !"".equals(value)) {

									String lookupkey = field.getLookupObj();
									String lookuptablename = "";
									// 查找对象表名先从本地缓存获取
									if (lookupobjmap.containsKey(lookupkey)) {

										lookuptablename = lookupobjmap.get(lookupkey);
									} else {
										String tsql = "select schemetable_name as tablename from tp_sys_object o where o.id='"
												+ lookupkey + "'";
										List<Map> tlist = this.queryBySQL(tsql);
										if (tlist.size() < 1) {
											continue;
										}
										lookuptablename = (String) tlist.get(0).get("tablename");
										lookupobjmap.put(lookupkey, lookuptablename);
									}

									String dsql = "select id from " + lookuptablename + " tx ";

									List<Map> lookvalues = this.queryBySQL("select name,id from " + lookuptablename
											+ " tx where id='" + value + "'");
									String valid = value;
									if (lookvalues.size() > 0) {
										valid = escapeLiteral((String) lookvalues.get(0).get("id"));
										value = escapeLiteral((String) lookvalues.get(0).get("name"));
									}

									if (rule.getFirstletters() != null && !"".equals(rule.getFirstletters())) {
										nums = Integer.valueOf(rule.getFirstletters());
									}

									if ("firstNletters".equals(rule.getMatchoption())) {

										if (nums == 0) {
											break;
										}
										value = getSubString(value, nums, "first");
										sqlbuffer.append(" and t0.").append(field.getSchemefieldName()).append(" in (")
												.append(dsql).append(" where tx.name like '").append(value).append("%') ");
									} else if ("lastNletters".equals(rule.getMatchoption())) {

										if (nums == 0) {
											break;
										}
										value = getSubString(value, nums, "last");
										sqlbuffer.append(" and t0.").append(field.getSchemefieldName()).append(" in (")
												.append(dsql).append(" where tx.name like '%").append(value).append("') ");
									} else if ("contains".equals(rule.getMatchoption())) {
										sqlbuffer.append(" and t0.").append(field.getSchemefieldName()).append(" in (")
												.append(dsql).append(" where tx.name like '%").append(value).append("%') ");
									} else {
										sqlbuffer.append(" and t0.").append(field.getSchemefieldName()).append(" ='")
												.append(valid).append("'");
									}

									break;
								} else {
									if (rule.getIsblank()) {
										sqlbuffer.append(" and t0.").append(field.getSchemefieldName())
												.append(" is null");
									}
									break;
								}
							} else if ("N".equals(field.getSchemefieldType()) || "P".equals(field.getSchemefieldType())
									|| "c".equals(field.getSchemefieldType())) {
								if (value != null && !"".equals(value)) {
									sqlbuffer.append(" and to_number(nvl(t0.").append(field.getSchemefieldName())
											.append(",'0')) ='").append(value).append("'");
									break;
								} else {
									if (rule.getIsblank()) {
										sqlbuffer.append(" and t0.").append(field.getSchemefieldName())
												.append(" is null");
									}
									break;
								}
							} else if ("D".equals(field.getSchemefieldType())) {
								if (value != null && !"".equals(value)) {
									sqlbuffer.append(" and t0.").append(field.getSchemefieldName()).append(" =to_date('")
											.append(value).append("','yyyy-mm-dd')");
									break;
								} else {
									if (rule.getIsblank()) {
										sqlbuffer.append(" and t0.").append(field.getSchemefieldName())
												.append(" is null");
									}
									break;
								}
							} else if ("F".equals(field.getSchemefieldType())) {
								if (value != null && !"".equals(value)) {
									sqlbuffer.append(" and t0.").append(field.getSchemefieldName())
											.append(" =to_date('").append(value).append("','yyyy-mm-dd hh24:mi:ss')");
									break;
								} else {
									if (rule.getIsblank()) {
										sqlbuffer.append(" and t0.").append(field.getSchemefieldName())
												.append(" is null");
									}
									break;
								}
							} else {
								break;
							}
						}
					}
				}

				if (sqlbuffer.length() < 2) {
					return sr;
				}

				if (dup.getIsprofile() && shareSQL != null && shareSQL.length() > 1) {
					sqlbuffer.append(" and t0.id in(").append(shareSQL).append(")");

				}

				if (id != null && !id.equals("")) {
					sqlbuffer.append(" and t0.id <>'").append(id.replaceAll("'", "''")).append("'");
				}
				sqlbuffer.append(" and rownum<2");
				CCLog.wSystemInfoLog(WebUtils.getLoginUserInfo(), "info",
						TimeUtil.getTodayTime() + " 执行查重查询,sql=" + datasql + sqlbuffer.toString());

				List tempdatas = this.queryBySQL(datasql + sqlbuffer.toString());
				if (tempdatas.size() > 0) {
					sr.setSuccess(false);
					sr.setRtnInfo(dup.getErrormessage());
					return sr;
				}
			}
		} catch (Exception e) {
			sr.setSuccess(false);
			e.printStackTrace();
			CCLog.wSystemErrorLog(WebUtils.getLoginUserInfo(), "Exception", e);
			throw e;
		}
		return sr;

	}

	// 将字符串中的单引号转义为 SQL 字面量形式
	private static String escapeLiteral(String source) {
		if (source == null) {
			return null;
		}
		return source.replace("'", "''");
	}

	// 截取前 t 个或后 t 个字符
	public static String getSubString(String source, int t, String type) {
		if (source.length() < t) {
			return source;
		}
		if ("first".equals(type)) {
			return source.substring(0, t);
		} else {
			return source.substring(source.length() - t, source.length());
		}
	}
	
	
	public static String getFieldSqlStr(List<TpSysSchemetable> fieldList, Boolean isLongText,DBMan dbman) {
		String fieldstr = " ";
		for (int i = 0; i < fieldList.size(); i++) {
			
			if((isLongText!=null&&isLongText) || (!"J".equals(fieldList.get(i).getSchemefieldType())&&!"A".equals(fieldList.get(i).getSchemefieldType()))){
					if("Z".equals(fieldList.get(i).getSchemefieldType())||"C".equals(fieldList.get(i).getSchemefieldType())) {
						//公式字段需要拼接SQL计算
						if(fieldList.get(i).getExecuteExpression()!=null) {
							fieldstr += "(" +com.meltevo.platform.query.service.QueryWidget.replaceFormulaOrSummary(dbman,fieldList.get(i).getExecuteExpression()) + ") as " + fieldList.get(i).getSchemefieldName();
						}
					}else {
						fieldstr += " " + fieldList.get(i).getSchemefieldName() ;
					}
				
			
				if (i != fieldList.size() - 1) {
					fieldstr += ",";
				}
			}
		}
		
		return fieldstr;
	}

	public CayenneDataObject exceuteAssignment(TpSysObject tpobject, CayenneDataObject obj, String recordid) {

		try {
			String objid = tpobject.getId();

			List<TpSysAssignmentRule> rules = this.query(TpSysAssignmentRule.class,
					"isenabled='1' and ruletype='" + tpobject.getId() + "'");

			if (rules.size() > 0) {

				Expression exp = Expression.fromString("ruleid='" + rules.get(0).getId() + "'");

				List<TpSysAssignRuleEntries> alles = this.query(TpSysAssignRuleEntries.class, exp,
						new Ordering("seq", SortOrder.ASCENDING));
				if (alles.size() > 0) {

					List<TpSysSchemetable> fieldList = this.query(TpSysSchemetable.class," schemetableId='"+tpobject.getId()+"'");

					// 查询SQL
					String sqlstr = "select ";
					String fieldstr = getFieldSqlStr(fieldList,false,new DBMan(WebUtils.getLoginUserInfo())) ;
					sqlstr+=fieldstr;
					sqlstr += " from " + tpobject.getSchemetableName() + " t0 where is_deleted ='0' and id='" + escapeLiteral(recordid)
							+ "'";


					for (TpSysAssignRuleEntries t : alles) {

						if (t.getIsnotassigned()) {
							// 不变更
							return obj;
						}
						boolean isassign = false;

						if ("F".equals(t.getFiltertype())) {
							// 普通
							if (t.getConditions() != null && !"".equals(t.getConditions())) {
								ValidateRule vr = new ValidateRule();

								// 校验字段信息
								WebUtils.getLoginUserInfo().getDbIndex();
								List<Map> datalist = this.queryBySQL(sqlstr);
								if (datalist.size() == 0) {
									continue;
								}
								Map tempdatamap = datalist.get(0);

								ObjectService os = new ObjectService(WebUtils.getLoginUserInfo());
								tempdatamap = os.getApiKeyFieldValueMap(objid, tempdatamap);

								// validrule
								boolean isvalid = vr.recordValidate(WebUtils.getLoginUserInfo(), objid, tempdatamap,
										null, t.getConditions());

								if (!isvalid) {
									isassign = true;
								} else {
									continue;
								}

							} else {

								isassign = true;
							}
						} else {

							ConditionUtilsService conditionService = new ConditionUtilsService(WebUtils.getLoginUserInfo());
							
							String conditioncode = conditionService.getWhereSQLFromConditions(t.getId() , objid);


							if (conditioncode != null && !"".equals(conditioncode.trim())) {
								String strtemp = sqlstr + " and ( " + conditioncode + " )";
								List datalist = this.queryBySQL(strtemp);
								if (datalist.size() == 0) {

									continue;
								}
							} else {
								isassign = true;
							}
							isassign = true;
						}

						if (isassign) {
							String nownerid = WebUtils.getLoginUserId();
							if (obj.readProperty("ownerid") != null && !"".equals(obj.readProperty("ownerid"))) {
								nownerid = (String) obj.readProperty("ownerid");
							}
							
							if (!nownerid.equals(t.getAssignedid())) {
								obj.writeProperty("ownerid", t.getAssignedid());
								
								this.update(obj);
							}

							// 如果邮件通知模板信息不为空时，需要发送邮件通知
							if (t.getTemplateid() != null && !"".equals(t.getTemplateid())) {
								Set<String> usersets = new HashSet<String>();
								usersets.add(t.getAssignedid());

								WorkFlowProcessService wfs = new WorkFlowProcessService();
								wfs.excuteEmailAlert(t.getTemplateid(), recordid, usersets, new HashSet<String>(),
										new HashSet<String>(), new HashSet<String>());

							}

							break;
						}

					}

					return obj;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return obj;
	}

	
}
