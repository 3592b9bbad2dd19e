/*
 * Lets users choose which fields of an object have their changes tracked, writes a history row for
 * each tracked field whose value changes, and turns that history back into readable lines. execute
 * sends a request to query, save or queryTrack according to operatetype. Both insertFieldTrack
 * overloads give every row written in one call the same timestamp string in the distanct column,
 * so rows from one change can be grouped. queryTrack and pageQueryTrack read these rows back and
 * pass them through dealkey, which builds a display string under "key". Throughout, the first
 * three characters of a record id pick the object through tp_sys_object.prefix.
 */
package com.meltevo.platform.ui.setup.service.fieldtrack;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysFieldHistory;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.TimeUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FieldTrackService extends BaseService {
	/**
	 * An operatetype that is missing or not recognised returns an empty ServiceResult whose
	 * success flag is never set here.
	 */
	public ServiceResult execute(ValueSet vs) throws Exception{
		ServiceResult sr = new ServiceResult();
		String operatetype=(String)vs.get("operatetype");
		if("query".equals(operatetype)){
			return query(vs);
		}else if("save".equals(operatetype)){
			return save(vs);
		}else if("queryTrack".equals(operatetype)){
			return queryTrack(vs);
		}
		return sr;
	}
	
	/**
	 * 查询字段分配结果与字段列表
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	private ServiceResult query(ValueSet vs) throws Exception{
		ServiceResult sr =new ServiceResult();
		String objid=(String)vs.get("objid");
		try{
			// Leaves out the audit columns, the C, Z and RL field types and ref expressions. The
			// inner join to tp_sys_multi_lang returns only fields that have a label in the current
			// language.
			String sql="select t0.id,t0.is_tracked,m.label_name,t0.schemefield_type from tp_sys_schemetable t0,tp_sys_multi_lang m where m.relation_id=t0.id and t0.schemetable_id = '"+escapeSql(objid)
					+ "' and t0.schemefield_name<>'id' and t0.schemefield_name<>'createdate' and t0.schemefield_name<>'createbyid' and t0.schemefield_name<>'lastmodifydate'"
					+ "and t0.schemefield_name<>'lastmodifybyid'" + " and schemefield_type!='C'" + " and schemefield_type!='Z'" + " and schemefield_type!='RL'"
					+ " and m.country='" + LocalUtils.getCurrentLanguage()+"'"
					+ " and (expression_type != 'ref' or expression_type is null)";
			List<Map> list=queryBySQL(sql);
			List<Map> aa= new ArrayList<Map>();
			List<Map> bb= new ArrayList<Map>();
			// J, A and IMG fields go to typelist and all other fields go to tracklist, while
			// fieldlist keeps every row; the loop reads the row key schemefieldType.
			for(int i=0;i<list.size();i++){
				if("J".equals(list.get(i).get("schemefieldType"))){
					aa.add(list.get(i));
				}else if("A".equals(list.get(i).get("schemefieldType"))){
					aa.add(list.get(i));
				}else if("IMG".equals(list.get(i).get("schemefieldType"))){
					aa.add(list.get(i));
				}else{
					bb.add(list.get(i));
				}
			}
			sr.put("fieldlist", list);
			sr.put("typelist", aa);
			sr.put("tracklist", bb);
			sr.setSuccess(true);
			return sr;
		}catch(Exception e){
			sr.setSuccess(false);
			sr.setRtnInfo("出错了");
		}
		return sr;
	}
	
	/**
	 * 保存字段分配结果
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	private ServiceResult save(ValueSet vs) throws Exception{
		ServiceResult sr = new ServiceResult();
		// id is a comma-separated list of the schemetable ids to be tracked; for example "a,b"
		// gives the set {a, b}. A null id throws at split before anything is saved.
		String id=(String)vs.get("id");
		String[] sta=id.split(",");
		Map map=new HashMap();
		for(int i=0;i<sta.length;i++){
			map.put(sta[i], "true");
		}
		String objid=(String)vs.get("objid");
		List<TpSysSchemetable> list=query(TpSysSchemetable.class, "schemetableId='" + escapeSql(objid) + "'");
		// Every field of the object is rewritten, not only the listed ones: an id in the set gets
		// "true" and any other gets "false", so leaving a field out untracks it.
		for(int i=0;i<list.size();i++){
			if(map.get(list.get(i).getId())==null){
				list.get(i).setIsTracked("false");
			}else{
				list.get(i).setIsTracked("true");
			}
		}
		update(list);
		sr.setSuccess(true);
		return sr;
	}
	
	/**
	 * 字段跟踪添加
	 * @param newmap
	 * @param oldmap
	 * @param userid
	 */
	public void insertFieldTrack(Map newmap,Map oldmap,String userid){
		String recordid=(String)newmap.get("id");
		Date date=new Date();
		// The pattern's SS is the millisecond field padded to at least two digits, so 5 ms prints
		// as "05" and 123 ms as "123", and the string is 16 or 17 characters long.
		SimpleDateFormat simple = new SimpleDateFormat("yyyyMMddHHmmssSS"); 
        String distinct=simple.format(date);
		// This runs outside the try, so a null id or one shorter than three characters throws to
		// the caller.
		String pre = recordid.substring(0, 3);
		String sql = "select s.id,s.schemefield_type as type,s.schemefield_name as apiname,s.datafield_ref as datafield from tp_sys_schemetable s where s.schemetable_id=" + "(select o.id from tp_sys_object o where o.prefix='" + escapeSql(pre) + "') and s.is_tracked='true'";
		List<Map> list=queryBySQL(sql);
		// If the object has no tracked fields, nothing is written.
		if(list.size()<1){
			return;
		}
		try{
			List tlist=new ArrayList();
			for(int i=0;i<list.size();i++){
				Object newvalue;
				// New values are read by apiname (schemefield_name), and a missing value becomes
				// "".
				if(newmap.get(list.get(i).get("apiname")) == null || "null".equals(list.get(i).get("apiname"))){
					newvalue = "";
				}else {
					newvalue=newmap.get(list.get(i).get("apiname"));
				}
				// Old values are read by a different key: datafield_ref in lower case, passed
				// through QueryUtils.parseFieldName. A null datafield_ref throws into the outer
				// catch, and then no row of the batch is inserted.
				String p =QueryUtils.parseFieldName(((String) list.get(i).get("datafield")).toLowerCase());
				Object oldvalue;
				if(oldmap.get(p)==null||"null".equals(oldmap.get(p))){
					oldvalue="";
				}else{
					oldvalue=oldmap.get(p);
				}
				// equals compares the objects as they are, so a String and a number with the same
				// text count as different and go on to the type branches below.
				if(!newvalue.equals(oldvalue)){
					TpSysFieldHistory tp =new TpSysFieldHistory();
					tp.setFieldid((String)list.get(i).get("id"));
					// Lookup ids get the "lookup#" prefix so that dealkey can later swap them for
					// names. An empty side leaves that value unset.
					if("Y".equals(list.get(i).get("type"))||"M".equals(list.get(i).get("type"))){
						tp.setOperatetype("record");
						if(!"".equals(oldvalue)){
							tp.setOldValue("lookup#"+oldvalue);
						}
						if(!"".equals(newvalue)){
							tp.setNewValue("lookup#"+newvalue);
						}
					}else if("R".equals(list.get(i).get("type"))){
						tp.setOperatetype("record");
						if(!"".equals(oldvalue)){
							tp.setOldValue("recordtype#"+oldvalue);
						}
						if(newvalue != null){
							tp.setNewValue("recordtype#"+newvalue);
						}
					}else if("J".equals(list.get(i).get("type"))){
						tp.setOperatetype("update");
					}else if("A".equals(list.get(i).get("type"))){
						tp.setOperatetype("update");
					}else if("IMG".equals(list.get(i).get("type"))){
						tp.setOperatetype("update");
					}else if("D".equals(list.get(i).get("type"))){
						tp.setOperatetype("record");
						Date olddate;
							try{
								olddate=(Date)oldmap.get(p);
								oldvalue = TimeUtil.formatDateNoHour(olddate);
							}catch(Exception e){
								System.out.println("处理时间出错，输出"+oldvalue);
							}
							try{
								Date newdate=(Date)newmap.get(list.get(i).get("apiname"));
								newvalue = TimeUtil.formatDateNoHour(newdate);
							}catch(Exception e){
								System.out.println("处理时间出错，输出"+newvalue);
							}
						if(oldvalue.equals(newvalue)){
							continue;
						}
						tp.setOldValue(oldvalue.toString());
						tp.setNewValue(newvalue.toString());
					}else if("F".equals(list.get(i).get("type"))){
						tp.setOperatetype("record");
						Date olddate;
						try{
							olddate=(Date)oldmap.get(p);
							oldvalue = TimeUtil.formatDate(olddate);
						}catch(Exception e){
							System.out.println("处理日期时间出错，输出"+oldvalue);
						}
							try{
								Date newdate=(Date)newmap.get(list.get(i).get("apiname"));
								newvalue = TimeUtil.formatDate(newdate);
							}catch(Exception e){
								System.out.println("处理日期时间出错，输出"+newvalue);
							}
						if(oldvalue.equals(newvalue)){
							continue;
						}
						tp.setOldValue(oldvalue.toString());
						tp.setNewValue(newvalue.toString());
					}else if("P".equals(list.get(i).get("type"))||"N".equals(list.get(i).get("type"))||"c".equals(list.get(i).get("type"))){
						tp.setOperatetype("record");
						if("".equals(newvalue)){
							newvalue=(String)null;
						}
						if("".equals(oldvalue)){
							oldvalue=(String)null;
						}
						if(oldvalue==null&&newvalue==null){
							continue;
						}else if(newvalue==null&&oldvalue!=null){
							tp.setOldValue(oldvalue.toString());
							tp.setNewValue((String)newvalue);
						}else if(newvalue!=null&&oldvalue==null){
							tp.setOldValue((String)oldvalue);
							tp.setNewValue(newvalue.toString());
						}else{
							BigDecimal a=new BigDecimal((String)oldvalue);
							BigDecimal b=new BigDecimal((String)newvalue);
							if(a.compareTo(b)==0){
								continue;
							}else{
								tp.setOldValue(oldvalue.toString());
								tp.setNewValue(newvalue.toString());
							}
						}
					}else{
						tp.setOperatetype("record");
						tp.setOldValue(oldvalue.toString());
						tp.setNewValue(newvalue.toString());
					}
					// Every row from this call shares the same distanct and recordid, which is how
					// queryTrack later groups them.
					tp.setDistanct(distinct);
					tp.setRecordid(recordid);
					tlist.add(tp);
				}
			}
			// All rows go in with a single insert. Errors are only printed, and the caller is not
			// told.
			insert(tlist);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 创建记录生成跟踪记录
	 * @param id
	 * @param userid
	 */
	public void insertFieldTrack(String id,String userid){
		try{
			TpSysFieldHistory ht=new TpSysFieldHistory();
			Date date=new Date();
			SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmssSS");
			ht.setDistanct(sdf.format(date));
			ht.setRecordid(id);
			ht.setOperatetype("create");
			insert(ht);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 记录查询查询记录跟踪
	 * @param vs
	 * @return
	 */
	public ServiceResult queryTrack(ValueSet vs){
		ServiceResult sr =new ServiceResult();
		String id=vs.getString("id");
		// A null or empty id returns at once with a message and without success set.
		if(id==null||"".equals(id)){
			sr.setRtnInfo("记录ID不能为空");
			return sr;
		}
		// The left join keeps the object when there is no translation; in that case the label
		// falls back to tp_sys_object.label.
		String objsql ="select o.datatable_name as tablename,"
				+ "case when m.label_name is null "
				+ "then o.label else m.label_name end as label "
				+ "from tp_sys_object o left join tp_sys_multi_lang m "
				+ "on m.relation_id=o.id and m.country='"
				+ LocalUtils.getCurrentLanguage()
				+ "' where o.prefix='"
				+ escapeSql(id.substring(0, 3))
				+ "'";
		List<Map> objnamelist=queryBySQL(objsql);
		if(objnamelist.size()>0){
			// The table name comes from tp_sys_object.datatable_name. objname is "label:name" when
			// the record is found and only the label when it is not. If no object matches the
			// prefix, the method returns with no history and success not set.
			String datasql="select name from "+objnamelist.get(0).get("tablename")+" where id='"+escapeSql(id)+"'";
			List<Map> datalist=queryBySQL(datasql);
			if(datalist.size()>0){
				sr.put("objname", objnamelist.get(0).get("label")+":"+datalist.get(0).get("name"));
			}else{
				sr.put("objname", (String)objnamelist.get(0).get("label"));
			}
		}else {
			return sr;
		}
		
		// Pairs of distanct and createdate, newest first, which the caller uses to group the
		// history into one entry per saved change.
		String distinctsql="select distinct(t0.distanct),t0.createdate from tp_sys_fieldhistory t0 where t0.recordid='"+escapeSql(id)+"' order by t0.createdate desc";
		List distanctlist=queryBySQL(distinctsql);
		sr.put("distanctlist", distanctlist);
		// The left join keeps rows with no fieldid, such as "create" rows, with a null label. The
		// IN subquery uses the same recordid filter as the outer query.
		String sql="select m.label_name as label,t0.createdate,"
				+ "(select u.name from tp_sys_user u where u.id=t0.createbyid) as createby,"
				+ "t0.operatetype,t0.old_value as old,t0.new_value as new,"
				+ "st.schemefield_type as stype,t0.distanct from tp_sys_fieldhistory t0 "
				+ "left join tp_sys_multi_lang m join tp_sys_schemetable st on m.relation_id = st.id on m.country='"
				+ LocalUtils.getCurrentLanguage()
				+ "' and m.type='field' and m.relation_id=t0.fieldid where"
				+ " t0.recordid='"+escapeSql(id)
				+ "' and t0.distanct in("
				+ "select distinct(t0.distanct) from tp_sys_fieldhistory t0 where t0.recordid='"+escapeSql(id)+"'"
				+ ")";
		List<Map> list=queryBySQL(sql);
		sr.put("list", dealkey(list));
		sr.setSuccess(true);
		return sr;
	}
	
	/**
	 * Returns the ten most recent history rows (rownum < 11 after ordering by distanct
	 * descending), with their keys already built, plus the distinct distanct values among them.
	 */
	public Map pageQueryTrack(String id){
		Map map=new HashMap();
		try{
			String sql="select * from ( "
					+ "select m.label_name as label,t0.createdate,"
					+ "(select u.name from tp_sys_user u where u.id=t0.createbyid) as createby,"
					+ "t0.operatetype,t0.old_value as old,t0.new_value as new,"
					+ "st.schemefield_type as stype,t0.distanct from tp_sys_fieldhistory t0 "
					+ "left join tp_sys_multi_lang m join tp_sys_schemetable st on m.relation_id = st.id on m.country='"
					+ LocalUtils.getCurrentLanguage()
					+ "' and m.type='field' and m.relation_id=t0.fieldid where t0.recordid='"+escapeSql(id)
					+ "' order by t0.distanct desc"
					+ ")"
					+ " where rownum<11";
			List<Map> list=queryBySQL(sql);
			map.put("list", dealkey(list));
			List<Map> distanctlist= new ArrayList<Map>();
			// Removes duplicate distanct values with a set but keeps the order of the rows, so the
			// groups appear in the same order as the list.
			if(list.size()>0){
				Set<String> strset=new HashSet<String>();
				for(int i=0;i<list.size();i++){
					String str=(String) list.get(i).get("distanct");
					if(!strset.contains(str)){
						strset.add(str);
						Map m=new HashMap();
						m.put("distanct", str);
						distanctlist.add(m);
					}
				}
			}
			map.put("distanctlist", distanctlist);
			return map;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * 处理返回结果
	 * @param list
	 * @return
	 */
	private List dealkey(List<Map> list){
		for(int i=0;i<list.size();i++){
			if("record".equals(list.get(i).get("operatetype"))){
				String oldvalue="";
				if(list.get(i).get("old")!=null){
					String alloldvalue=(String)list.get(i).get("old");
					if(alloldvalue.startsWith("lookup#")){
						// 7 is the length of "lookup#", so "lookup#" plus an id gives back the id.
						// Its first three characters find the table, and an id that cannot be
						// resolved leaves "".
						String oldid=alloldvalue.substring(7);
						if(oldid.length()>0){
							List<Map> objlist=queryBySQL("select o.datatable_name as tablename from tp_sys_object o where o.prefix='"+escapeSql(oldid.substring(0, 3))+"'");
							if(objlist.size()>0){
								String datasql="select name from "+objlist.get(0).get("tablename")+" where id='"+escapeSql(oldid)+"'";
								List<Map> datalist=queryBySQL(datasql);
								if(datalist.size()>0){
									oldvalue=(String) datalist.get(0).get("name");
								}
							}
						}
					}else if(alloldvalue.startsWith("recordtype#")){
						// 11 is the length of "recordtype#"; the remaining id is looked up in
						// tp_sys_recordtype.
						String datasql="select name from tp_sys_recordtype where id='"+escapeSql(alloldvalue.substring(11))+"'";
						List<Map> datalist=queryBySQL(datasql);
						if(datalist.size()>0){
							oldvalue=(String) datalist.get(0).get("name");
						}
					}else if("MR".equals(list.get(i).get("stype"))){
						String mid="";
						// MR values are ids separated by ";". Each name found is put in front of
						// the earlier ones, so "x;y" shows as "nameY;nameX". If x is not found,
						// the result is "nameY;".
						String[] lids=alloldvalue.split(";");
						for(int j=0;j<lids.length;j++){
							mid=lids[j];
							if(mid.length()>0){
								List<Map> objlist=queryBySQL("select o.datatable_name as tablename from tp_sys_object o where o.prefix='"+escapeSql(mid.substring(0, 3))+"'");
								if(objlist.size()>0){
									String datasql="select name from "+objlist.get(0).get("tablename")+" where id='"+escapeSql(mid)+"'";
									List<Map> datalist=queryBySQL(datasql);
									if(datalist.size()>0){
										if(j==0){
											oldvalue=datalist.get(0).get("name").toString();
										}else{
											oldvalue=datalist.get(0).get("name")+";"+oldvalue;
										}
									}
								}
							}
						}
					}else{
						// Any other value is shown as stored, which includes the day-formatted
						// dates and the numbers.
						oldvalue=(String)list.get(i).get("old");
					}
				}
				String newvalue="";
				if(list.get(i).get("new")!=null){
					String allnewvalue=(String)list.get(i).get("new");
					if(allnewvalue.startsWith("lookup#")){
						String newid=allnewvalue.substring(7);
						if(newid.length()>0){
							List<Map> objlist=queryBySQL("select o.datatable_name as tablename from tp_sys_object o where o.prefix='"+escapeSql(newid.substring(0, 3))+"'");
							if(objlist.size()>0){
								String datasql="select name from "+objlist.get(0).get("tablename")+" where id='"+escapeSql(newid)+"'";
								List<Map> datalist=queryBySQL(datasql);
								if(datalist.size()>0){
									newvalue=(String) datalist.get(0).get("name");
								}
							}
						}
					}else if(allnewvalue.startsWith("recordtype#")){
						String datasql="select name from tp_sys_recordtype where id='"+escapeSql(allnewvalue.substring(11))+"'";
						List<Map> datalist=queryBySQL(datasql);
						if(datalist.size()>0){
							newvalue=(String) datalist.get(0).get("name");
						}
					}else if("MR".equals(list.get(i).get("stype"))){
						String mid="";
						String[] lids=allnewvalue.split(";");
						for(int j=0;j<lids.length;j++){
							mid=lids[j];
							if(mid.length()>0){
								List<Map> objlist=queryBySQL("select o.datatable_name as tablename from tp_sys_object o where o.prefix='"+escapeSql(mid.substring(0, 3))+"'");
								if(objlist.size()>0){
									String datasql="select name from "+objlist.get(0).get("tablename")+" where id='"+escapeSql(mid)+"'";
									List<Map> datalist=queryBySQL(datasql);
									if(datalist.size()>0){
										if(j==0){
											newvalue=datalist.get(0).get("name").toString();
										}else{
											newvalue=datalist.get(0).get("name")+";"+newvalue;
										}
									}
								}
							}
						}
					}else{
						newvalue=(String)list.get(i).get("new");
					}
				}
				// For IMG fields the "record" operatetype is rewritten to "update", so they show
				// the update message instead of the old and new values.
				if("IMG".equals(list.get(i).get("stype"))){
					String str=list.get(i).get("operatetype").toString().replace("record", "update");
					if("update".equals(str)){
						String tempstr="已更改";
						String operate=LocalUtils.getMessage("message.fieldtrack.operateupdate");
						if(operate!=null&&!"".equals(operate)){
							tempstr=operate;
						}
						list.get(i).put("key", "<b>"+list.get(i).get("label")+"</b>"+tempstr);
					}
				}else{
					// The localized template, if one exists, replaces the placeholders
					// operatefield, operateold and operatenew. A null label makes that replace
					// throw.
					String tempstr="将 <b>"+list.get(i).get("label")+"</b>从<b>"+oldvalue+"</b>更改至<b>"+newvalue+"</b>";
					String operate=LocalUtils.getMessage("message.fieldtrack.operaterecord");
					if(operate!=null&&!"".equals(operate)){
						tempstr=operate.replace("operatefield", (String)list.get(i).get("label")).replace("operateold", oldvalue).replace("operatenew", newvalue);
					}
					list.get(i).put("key", tempstr);
				}
			}else if("update".equals(list.get(i).get("operatetype"))){
				String tempstr="已更改";
				String operate=LocalUtils.getMessage("message.fieldtrack.operateupdate");
				if(operate!=null&&!"".equals(operate)){
					tempstr=operate;
				}
				list.get(i).put("key", "<b>"+list.get(i).get("label")+"</b>"+tempstr);
			}else if("create".equals(list.get(i).get("operatetype"))){
				String tempstr="已创建";
				String operate=LocalUtils.getMessage("message.fieldtrack.operatecreate");
				if(operate!=null&&!"".equals(operate)){
					tempstr=operate;
				}
				list.get(i).put("key", tempstr);
			}
		}
		return list;
	}
	
	/**
	 * 转义SQL字符串常量中的单引号
	 * @param value
	 * @return
	 */
	private static String escapeSql(String value){
		// Doubles each single quote so the value fits inside a quoted SQL literal, for example a'b
		// becomes a''b. A null value stays null.
		return value == null ? null : value.replace("'", "''");
	}
}
