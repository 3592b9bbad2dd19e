/*
 * Rebuilds the rule-derived share rows (rowcause 'All') in one object's share table, either for
 * every record or for one record, and can be run on another thread through run(). Both calculate
 * methods load the object, derive the share table name and entity class name from it, delete the
 * old 'All' rows, then walk the object's share rules. A condition rule selects matching record ids
 * from the object's own table. A group rule expands its group into users and reads the parentid of
 * the share table's 'Owner' rows for those users. Matches are merged into one entity per record
 * and shared-with id, where Write replaces Read, and the merged entities are inserted in a single
 * call.
 */
package com.meltevo.platform.ui.setup.service.sharerule;

import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysGroup;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysRole;
import com.meltevo.dbu.oltp.TpSysSharerule;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.LoginService;
import com.meltevo.platform.common.service.ConditionUtilsService;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.util.BeanUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;
import org.apache.log4j.Logger;

/**
 * Implements Runnable so the recalculation can be handed to a thread; the fields filled by the
 * constructors are the only input, and they decide which calculate method run() picks.
 */
public class Calculate implements Runnable{
	private Logger logger = Logger.getLogger(Calculate.class);
	/**
	 * User context passed to every DBMan and to the condition service, so queries run on behalf of
	 * this user.
	 */
	UserInfo ui;
	/**
	 * Record id for a single-record recalculation; when null or empty, run() recalculates the
	 * whole object instead.
	 */
	String id;
	/**
	 * Id of the TpSysObject whose share rules are recalculated; it is looked up with
	 * queryByIdNoSession in both calculate methods.
	 */
	String objid;
	/**
	 * Leaves id null, so run() takes the calculateAll path.
	 */
	public Calculate(UserInfo ui,String objid){
		this.ui = ui;
		this.objid = objid;
	}
	/**
	 * With a non-empty id, run() takes the calculateOne path for just that record.
	 */
	public Calculate(UserInfo ui,String objid,String id){
		this.ui = ui;
		this.objid = objid;
		this.id = id;
	}
	/**
	 * Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. a'b becomes
	 * a''b; null stays null. Only the delete in calculateOne uses it.
	 */
	private static String quoteLiteral(String value){
		return value==null?null:value.replace("'", "''");
	}
	/**
	 * Chooses the path from the id field and discards the boolean result, so failures are visible
	 * only in the log and the printed stack trace.
	 */
	@Override
	public void run() {
		logger.info("另一个线程开始执行重计算操作");
		if(this.id!=null&&!"".equals(id)){
			calculateOne(objid,this.id);
		}else {
			calculateAll(objid);
		}
	}
	/**
	 * Returns false when the object is missing, is not private ("0"), or any step throws; returns
	 * true when there are no rules (after the delete) or after the insert.
	 */
	public boolean calculateAll(String objid) {
		DBMan dbman = new DBMan(ui);
		logger.info(CCLog.setLogInfo("共享规则操作", ui, "重计算共享规则"));
		try{
			
			// Only the first element of the returned list is used as the object from here on.
			List<TpSysObject> objlist = dbman.queryByIdNoSession(TpSysObject.class, objid);
			if(objlist.size()<1){
				logger.info("对象不存在");
				return false;
			}
			// Share rules apply only to objects whose accessable value is "0"; any other value,
			// including null, stops here before anything is deleted.
			if(!"0".equals(objlist.get(0).getAccessable())){
				logger.info("对象不是专用的，只有专用的对象才能设置共享");
				return false;
			}
			// Table type "3" lowercases the name and swaps "datatable" for "sharetable", e.g.
			// Obj_DataTable_1 becomes obj_sharetable_1; type "2" lowercases and appends "share",
			// e.g. Order becomes ordershare; any other type keeps the data table name unchanged.
			String sharetablename = objlist.get(0).getDatatableName();
			if("3".equals(objlist.get(0).getTableType())){
				sharetablename = sharetablename.toLowerCase().replace("datatable", "sharetable");
			}else if("2".equals(objlist.get(0).getTableType())){
				sharetablename = sharetablename.toLowerCase()+"share";
			}
			QueryUtils qu = new QueryUtils();
			// The parsed name is used only to build the entity class name below; the raw
			// sharetablename is what goes into the SQL.
			String objshareTableName = qu.parseFieldName(sharetablename);
			// First letter upper-cased to form the simple class name that invokeObject
			// instantiates under com.meltevo.dbu.oltp.
			objshareTableName = objshareTableName.substring(0,1).toUpperCase()+objshareTableName.substring(1);
			// Removes every 'All' row of the table before the rules are checked, so an object with
			// no rules ends up with no rule-derived rows at all; 'Owner' rows are left in place
			// and are read below.
			dbman.queryNoneSelectBySQL("delete from "+sharetablename+ " where rowcause='All'");
			// Every rule whose target is this object is processed in list order; that order
			// matters only for the Read/Write merge further down.
			List<TpSysSharerule> sharerolelist = dbman.query(TpSysSharerule.class, "targetObjectId='"+objlist.get(0).getId()+"'");
			if(sharerolelist.size()<1){
				logger.info("共享规则不存在");
				return true;
			}
			
			// Shared across all rules: the key is parentid concatenated with the shared-with id,
			// the value is the entity to insert, so one record/recipient pair yields at most one
			// row.
			Map sharemap = new HashMap();
			for(int i=0;i<sharerolelist.size();i++){
				// Record ids found for the current rule only; it may hold duplicates, which the
				// merge step collapses.
				List sharelist = new ArrayList();
				// Rule access level "2" maps to Write; every other value, including null, maps to
				// Read.
				String accesslevel = sharerolelist.get(i).getAccesslevel();
				if("2".equals(accesslevel)){
					accesslevel = "Write";
				}else {
					accesslevel = "Read";
				}
				String sharewith = sharerolelist.get(i).getSharedwith();//共享给的人或组
				// A rule whose condition field is "condition" is matched by record filter, not by
				// group membership; its ownerby group is then ignored.
				if("condition".equals(sharerolelist.get(i).getCondition())){
					// The user context is set on a LoginService before the condition service
					// builds its SQL; keep this call ahead of getWhereSQLFromConditions.
					LoginService ls = new LoginService();
					ls.setUserInfoContext(ui);
					ConditionUtilsService cus = new ConditionUtilsService(ui);
					String condition = cus.getWhereSQLFromConditions(sharerolelist.get(i).getId(),sharerolelist.get(i).getTargetObjectId());
					// The generated WHERE text is appended after the alias t0 of the object's
					// scheme table, and every returned id becomes a shared record.
					List<Map> tempsharelist = dbman.queryBySQL("select id from "+objlist.get(0).getSchemetableName()+" t0 where "+condition);
					for(int t=0;t<tempsharelist.size();t++){
						Map map = tempsharelist.get(t);
						sharelist.add(map.get("id"));
					}
				}else{
					// Any other rule is resolved through its ownerby group; a missing group skips
					// this rule entirely, including the merge step, via continue.
					List<TpSysGroup> glist = dbman.queryByIdNoSession(TpSysGroup.class, sharerolelist.get(i).getOwnerby());
					if(glist.size()<1){
						logger.info("组不存在，计算下一个共享规则");
						continue;
					}else{
						// Group type "1": the users whose role equals the group's relatedId.
						if("1".equals(glist.get(0).getType())){
							logger.info("查询角色对应的用户");
							List<TpSysUser> userlist = dbman.query(TpSysUser.class, "role='"+glist.get(0).getRelatedId() +"'");
							if(userlist.size()<1){
								logger.info("用户不存在，计算下一个共享规则");
								continue;
							}else if(userlist.size()<=1000){
								StringBuffer sbu = new StringBuffer("");
								boolean ub = false;
								for(int u=0;u<userlist.size();u++){
									if(ub)sbu.append(",");
									sbu.append("'"+userlist.get(u).getId()+"'");
									ub=true;
								}
								List<Map> tempsharelist = dbman.queryBySQL("select parentid from "+sharetablename+" where rowcause='Owner' and userorgroupid in ("+sbu.toString()+")");
								for(int t=0;t<tempsharelist.size();t++){
									Map map = tempsharelist.get(t);
									sharelist.add(map.get("parentid"));
								}
							}else{
								// Ceiling division into IN lists of at most 1000: 2500 users give
								// count (2499/1000)+1 = 3, covering indexes 0-999, 1000-1999 and
								// 2000-2499.
								int count = ((userlist.size()-1)/1000)+1;
								StringBuffer sbu = new StringBuffer("userorgroupid in (");
								for(int limit=0;limit<count;limit++){
									if(limit!=0){
										sbu.append(" or userorgroupid in (");
									}
									boolean addmore = false;
									// Each chunk normally ends 1000 past its start; the last chunk
									// is cut to the list size, e.g. 2500 rather than 3000, so get
									// never runs past the end.
									int userlimit = 1000+limit*1000;
									if(limit==count-1){
										userlimit = userlist.size();
									}
									for(int u=1000*limit;u<userlimit;u++){
										if(addmore)sbu.append(",");
										sbu.append("'"+userlist.get(u).getId()+"'");
										addmore=true;
									}
									sbu.append(") ");
								}
								// The chunked IN lists, joined by " or ", are appended after
								// "rowcause='Owner' and " exactly as built.
								List<Map> tempsharelist = dbman.queryBySQL("select parentid from "+sharetablename+" where rowcause='Owner' and "+sbu.toString());
								for(int t=0;t<tempsharelist.size();t++){
									Map map = tempsharelist.get(t);
									sharelist.add(map.get("parentid"));
								}
							}
						}else if("2".equals(glist.get(0).getType())){
							logger.info("查询角色及下属对应的用户");
							// Only roles whose parentroleId equals the relatedId are returned; if
							// there are none the rule is skipped.
							List<TpSysRole>	rolelist = dbman.query(TpSysRole.class, "parentroleId='" + glist.get(0).getRelatedId() + "'");
							if(rolelist.size()<1){
								logger.info("角色不存在，计算下一个共享规则");
								continue;
							}else{
								List<TpSysUser> userlist = new ArrayList();
								// Role ids are chunked the same way as user ids, here into "role
								// in (...)" lists of at most 1000 ids each.
								if(rolelist.size()<=1000){
									StringBuffer sbr = new StringBuffer("");
									boolean rb = false;
									for(int r=0;r<rolelist.size();r++){
										if(rb)sbr.append(",");
										sbr.append("'"+rolelist.get(r).getRoleid()+"'");
										rb=true;
									}
									userlist = dbman.query(TpSysUser.class, "role in("+sbr.toString()+")");
								}else{
									int count = ((rolelist.size()-1)/1000)+1;
									StringBuffer sbu = new StringBuffer("role in (");
									for(int limit=0;limit<count;limit++){
										if(limit!=0){
											sbu.append(" or role in (");
										}
										boolean addmore = false;
										int userlimit = 1000+limit*1000;
										if(limit==count-1){
											userlimit = rolelist.size();
										}
										for(int u=1000*limit;u<userlimit;u++){
											if(addmore)sbu.append(",");
											sbu.append("'"+rolelist.get(u).getRoleid()+"'");
											addmore=true;
										}
										sbu.append(") ");
									}
									userlist = dbman.query(TpSysUser.class, sbu.toString());
								}
								// From here on the users are turned into owned records exactly as
								// in the type "1" branch.
								if(userlist.size()<1){
									logger.info("用户不存在，计算下一个共享规则");
									continue;
								}else if(userlist.size()<=1000){
									StringBuffer sbu = new StringBuffer("");
									boolean ub = false;
									for(int u=0;u<userlist.size();u++){
										if(ub)sbu.append(",");
										sbu.append("'"+userlist.get(u).getId()+"'");
										ub=true;
									}
									List<Map> tempsharelist = dbman.queryBySQL("select parentid from "+sharetablename+" where rowcause='Owner' and userorgroupid in ("+sbu.toString()+")");
									for(int t=0;t<tempsharelist.size();t++){
										Map map = tempsharelist.get(t);
										sharelist.add(map.get("parentid"));
									}
								}else{
									int count = ((userlist.size()-1)/1000)+1;
									StringBuffer sbu = new StringBuffer("userorgroupid in (");
									for(int limit=0;limit<count;limit++){
										if(limit!=0){
											sbu.append(" or userorgroupid in (");
										}
										boolean addmore = false;
										int userlimit = 1000+limit*1000;
										if(limit==count-1){
											userlimit = userlist.size();
										}
										for(int u=1000*limit;u<userlimit;u++){
											if(addmore)sbu.append(",");
											sbu.append("'"+userlist.get(u).getId()+"'");
											addmore=true;
										}
										sbu.append(") ");
									}
									List<Map> tempsharelist = dbman.queryBySQL("select parentid from "+sharetablename+" where rowcause='Owner' and "+sbu.toString());
									for(int t=0;t<tempsharelist.size();t++){
										Map map = tempsharelist.get(t);
										sharelist.add(map.get("parentid"));
									}
								}
							}
						}else if("area".equals(glist.get(0).getType())){
							logger.info("查询区域所对应的用户");
							String sql ="select gm.userorgroupid as userid from Tp_Sys_Groupmember gm where gm.group_id='"+glist.get(0).getId()+"'";
							List<Map> tlist = dbman.queryBySQL(sql);
							if(tlist.size()<1){
								logger.info("区域所对应的用户不存在，计算下一个共享规则");
								continue;
							}else if(tlist.size()<=1000){
								StringBuffer sbgm = new StringBuffer("");
								boolean ub = false;
								for(int u=0;u<tlist.size();u++){
									if(ub)sbgm.append(",");
									// Each map value is concatenated as-is, so a null userid is
									// written into the list as 'null'.
									sbgm.append("'"+tlist.get(u).get("userid")+"'");
									ub=true;
								}
								List<Map> tempsharelist = dbman.queryBySQL("select parentid from "+sharetablename+" where rowcause='Owner' and userorgroupid in ("+sbgm.toString()+")");
								for(int t=0;t<tempsharelist.size();t++){
									Map map = tempsharelist.get(t);
									sharelist.add(map.get("parentid"));
								}
							}else{
								int count = ((tlist.size()-1)/1000)+1;
								StringBuffer sbgm = new StringBuffer("userorgroupid in (");
								for(int limit=0;limit<count;limit++){
									if(limit!=0){
										sbgm.append(" or userorgroupid in (");
									}
									boolean addmore = false;
									int userlimit = 1000+limit*1000;
									if(limit==count-1){
										userlimit = tlist.size();
									}
									for(int u=1000*limit;u<userlimit;u++){
										if(addmore)sbgm.append(",");
										sbgm.append("'"+tlist.get(u).get("userid")+"'");
										addmore=true;
									}
									sbgm.append(") ");
								}
								List<Map> tempsharelist = dbman.queryBySQL("select parentid from "+sharetablename+" where rowcause='Owner' and "+sbgm.toString());
								for(int t=0;t<tempsharelist.size();t++){
									Map map = tempsharelist.get(t);
									sharelist.add(map.get("parentid"));
								}
							}
						}else if("areaAndSub".equals(glist.get(0).getType())){
							logger.info("查询区域及下级区域的对应的用户");
							// Child areas are those whose parent_id equals the group's relatedId;
							// with none the rule is skipped.
							String asql = "select a.area_id as id from tp_sys_area a where a.parent_id='"+glist.get(0).getRelatedId()+"'";
							List<Map> alist = dbman.queryBySQL(asql);
							if(alist.size()<1){
								logger.info("区域的下级区域不存在，计算下一个共享规则");
								continue;
							}else{
								// The buffer already holds the first "g.related_id in(" prefix, so
								// the chunk loop adds " or g.related_id in (" only before the
								// second and later chunks.
								StringBuffer sba = new StringBuffer("g.related_id in(");
								if(alist.size()<=1000){
									boolean ub = false;
									for(int u=0;u<alist.size();u++){
										if(ub)sba.append(",");
										sba.append("'"+alist.get(u).get("id")+"'");
										ub=true;
									}
									sba.append(")");
								}else{
									int count = ((alist.size()-1)/1000)+1;
									for(int limit=0;limit<count;limit++){
										if(limit!=0){
											sba.append(" or g.related_id in (");
										}
										boolean addmore = false;
										int userlimit = 1000+limit*1000;
										if(limit==count-1){
											userlimit = alist.size();
										}
										for(int u=1000*limit;u<userlimit;u++){
											if(addmore)sba.append(",");
											sba.append("'"+alist.get(u).get("id")+"'");
											addmore=true;
										}
										sba.append(") ");
									}
								}
								// Only groups of type 'area' whose related_id is one of the child
								// areas are kept.
								String gsql ="select g.id from tp_sys_group g where g.type='area' and "+sba.toString();
								List<Map> gtemplist = dbman.queryBySQL(gsql);
								if(gtemplist.size()<1){
									logger.info("区域对应的组不存在，计算下一个共享规则");
									continue;
								}else{
									// The group ids are built into a gm.group_id clause in the
									// same single-or-chunked way.
									StringBuffer sbgm = new StringBuffer(" gm.group_id in(");
									if(gtemplist.size()<=1000){
										boolean ub = false;
										for(int u=0;u<gtemplist.size();u++){
											if(ub)sbgm.append(",");
											sbgm.append("'"+gtemplist.get(u).get("id")+"'");
											ub=true;
										}
										sbgm.append(")");
									}else{
										int count = ((gtemplist.size()-1)/1000)+1;
										for(int limit=0;limit<count;limit++){
											if(limit!=0){
												sbgm.append(" or gm.group_id in (");
											}
											boolean addmore = false;
											int userlimit = 1000+limit*1000;
											if(limit==count-1){
												userlimit = gtemplist.size();
											}
											for(int u=1000*limit;u<userlimit;u++){
												if(addmore)sbgm.append(",");
												sbgm.append("'"+gtemplist.get(u).get("id")+"'");
												addmore=true;
											}
											sbgm.append(") ");
										}
									}
									String usql = "select gm.userorgroupid as userid from tp_sys_groupmember gm where "+sbgm.toString();
									List<Map> tlist = dbman.queryBySQL(usql);
									if(tlist.size()<1){
										logger.info("区域所对应的用户不存在，计算下一个共享规则");
										continue;
									}else if(tlist.size()<=1000){
										// The HashMap removes duplicate user ids before the IN
										// list is built; this happens only in the up-to-1000
										// branch, while the chunked branch below uses tlist as
										// returned.
										Map usermap = new HashMap();
										for(int t=0;t<tlist.size();t++){
											usermap.put(tlist.get(t).get("userid"), tlist.get(t).get("userid"));
										}
										StringBuffer sbu = new StringBuffer("");
										boolean ub = false;
										for(Object o :usermap.keySet()){
											if(ub)sbu.append(",");
											sbu.append("'"+o+"'");
											ub=true;
										}
										List<Map> tempsharelist = dbman.queryBySQL("select parentid from "+sharetablename+" where rowcause='Owner' and userorgroupid in ("+sbu.toString()+")");
										for(int t=0;t<tempsharelist.size();t++){
											Map map = tempsharelist.get(t);
											sharelist.add(map.get("parentid"));
										}
									}else{
										int count = ((tlist.size()-1)/1000)+1;
										StringBuffer sbu = new StringBuffer("userorgroupid in (");
										for(int limit=0;limit<count;limit++){
											if(limit!=0){
												sbu.append(" or userorgroupid in (");
											}
											boolean addmore = false;
											int userlimit = 1000+limit*1000;
											if(limit==count-1){
												userlimit = tlist.size();
											}
											for(int u=1000*limit;u<userlimit;u++){
												if(addmore)sbu.append(",");
												sbu.append("'"+tlist.get(u).get("userid")+"'");
												addmore=true;
											}
											sbu.append(") ");
										}
										List<Map> tempsharelist = dbman.queryBySQL("select parentid from "+sharetablename+" where rowcause='Owner' and "+sbu.toString());
										for(int t=0;t<tempsharelist.size();t++){
											Map map = tempsharelist.get(t);
											sharelist.add(map.get("parentid"));
										}
									}
								}
							}
						}
					}
				}
				// Merge step: turns each record id found by the current rule into a share entity
				// for that rule's recipient.
				BeanUtils bu = new BeanUtils();
				for(int h=0;h<sharelist.size();h++){
					// The key is a plain string concatenation, e.g. record r1 and recipient g1
					// give "r1g1"; a record seen earlier for the same recipient takes the else
					// branch.
					if(sharemap.get(sharelist.get(h)+sharewith)==null){
						Map map = new HashMap();
						map.put("accesslevel", accesslevel);
						map.put("parentid", sharelist.get(h));
						map.put("rowcause", "All");
						map.put("userorgroupid", sharewith);
						// The entity class is resolved from the computed class name under
						// com.meltevo.dbu.oltp, with the four map entries as its values.
						CayenneDataObject object = (CayenneDataObject) bu.invokeObject(map, "com.meltevo.dbu.oltp."+objshareTableName);
						sharemap.put(sharelist.get(h)+sharewith,object);
					}else{
						if("Write".equals(accesslevel)){
							Map map = new HashMap();
							map.put("accesslevel", accesslevel);
							map.put("parentid", sharelist.get(h));
							map.put("rowcause", "All");
							map.put("userorgroupid", sharewith);
							CayenneDataObject object = (CayenneDataObject) bu.invokeObject(map, "com.meltevo.dbu.oltp."+objshareTableName);
							sharemap.put(sharelist.get(h)+sharewith,object);
						}
					}
				}
				
			}
			// One entity per distinct key; with no matches the list is empty.
			List list = new ArrayList();
			for(Object o :sharemap.keySet()){
				list.add(sharemap.get(o));
			}
			// All rule-derived rows for the object are inserted in this single call.
			dbman.insert(list);
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	/**
	 * Same steps as calculateAll but limited to recordid: each rule only decides whether this
	 * record matches it.
	 */
	public boolean calculateOne(String objid,String recordid) {
		DBMan dbman = new DBMan(ui);
		logger.info(CCLog.setLogInfo("共享规则操作", ui, "重计算单条共享规则"));
		try{
			
			List<TpSysObject> objlist = dbman.queryByIdNoSession(TpSysObject.class, objid);
			if(objlist.size()<1){
				logger.info("对象不存在");
				return false;
			}
			if(!"0".equals(objlist.get(0).getAccessable())){
				logger.info("对象不是专用的，只有专用的对象才能设置共享");
				return false;
			}
			String sharetablename = objlist.get(0).getDatatableName();
			if("3".equals(objlist.get(0).getTableType())){
				sharetablename = sharetablename.toLowerCase().replace("datatable", "sharetable");
			}else if("2".equals(objlist.get(0).getTableType())){
				sharetablename = sharetablename.toLowerCase()+"share";
			}
			QueryUtils qu = new QueryUtils();
			String objshareTableName = qu.parseFieldName(sharetablename);
			objshareTableName = objshareTableName.substring(0,1).toUpperCase()+objshareTableName.substring(1);
			// Only this record's 'All' rows are removed; the id is passed through quoteLiteral
			// because it goes inside a quoted literal.
			dbman.queryNoneSelectBySQL("delete from "+sharetablename+ " where rowcause='All' and parentid='"+quoteLiteral(recordid)+"'");
			List<TpSysSharerule> sharerolelist = dbman.query(TpSysSharerule.class, "targetObjectId='"+objlist.get(0).getId()+"'");
			if(sharerolelist.size()<1){
				logger.info("共享规则不存在");
				return true;
			}
			
			// Keyed by the shared-with id alone, because every row created here has the same
			// parentid.
			Map sharemap = new HashMap();
			for(int i=0;i<sharerolelist.size();i++){
				// Set to true when the current rule's result contains recordid; it is reset for
				// each rule.
				boolean b = false;
				String accesslevel = sharerolelist.get(i).getAccesslevel();
				if("2".equals(accesslevel)){
					accesslevel = "Write";
				}else {
					accesslevel = "Read";
				}
				String sharewith = sharerolelist.get(i).getSharedwith();//共享给的人或组
				if("condition".equals(sharerolelist.get(i).getCondition())){
					LoginService ls = new LoginService();
					ls.setUserInfoContext(ui);
					ConditionUtilsService cus = new ConditionUtilsService(ui);
					String condition = cus.getWhereSQLFromConditions(sharerolelist.get(i).getId(),sharerolelist.get(i).getTargetObjectId());
					// The full list of matching ids is fetched and then scanned for recordid,
					// stopping at the first hit.
					List<Map> tempsharelist = dbman.queryBySQL("select id from "+objlist.get(0).getSchemetableName()+" t0 where "+condition);
					for(int t=0;t<tempsharelist.size();t++){
						// recordid is compared with equals against the returned column value, so a
						// match needs an equal String value.
						if(recordid.equals(tempsharelist.get(t).get("id"))){
							b = true;
							break;
						}
					}
				}else{
					// A missing group skips the rule with b still false, so it adds nothing.
					List<TpSysGroup> glist = dbman.queryByIdNoSession(TpSysGroup.class, sharerolelist.get(i).getOwnerby());
					if(glist.size()<1){
						logger.info("组不存在，计算下一个共享规则");
						continue;
					}else{
						if("1".equals(glist.get(0).getType())){
							logger.info("查询角色对应的用户");
							List<TpSysUser> userlist = dbman.query(TpSysUser.class, "role='"+glist.get(0).getRelatedId() +"'");
							if(userlist.size()<1){
								logger.info("用户不存在，计算下一个共享规则");
								continue;
							}else if(userlist.size()<=1000){
								StringBuffer sbu = new StringBuffer("");
								boolean ub = false;
								for(int u=0;u<userlist.size();u++){
									if(ub)sbu.append(",");
									sbu.append("'"+userlist.get(u).getId()+"'");
									ub=true;
								}
								List<Map> tempsharelist = dbman.queryBySQL("select parentid from "+sharetablename+" where rowcause='Owner' and userorgroupid in ("+sbu.toString()+")");
								for(int t=0;t<tempsharelist.size();t++){
									// As in calculateAll, the owned records of the resolved users
									// are read, but only membership of recordid is checked.
									if(recordid.equals(tempsharelist.get(t).get("parentid"))){
										b = true;
										break;
									}
								}
							}else{
								int count = ((userlist.size()-1)/1000)+1;
								StringBuffer sbu = new StringBuffer("userorgroupid in (");
								for(int limit=0;limit<count;limit++){
									if(limit!=0){
										sbu.append(" or userorgroupid in (");
									}
									boolean addmore = false;
									int userlimit = 1000+limit*1000;
									if(limit==count-1){
										userlimit = userlist.size();
									}
									for(int u=1000*limit;u<userlimit;u++){
										if(addmore)sbu.append(",");
										sbu.append("'"+userlist.get(u).getId()+"'");
										addmore=true;
									}
									sbu.append(") ");
								}
								List<Map> tempsharelist = dbman.queryBySQL("select parentid from "+sharetablename+" where rowcause='Owner' and "+sbu.toString());
								for(int t=0;t<tempsharelist.size();t++){
									if(recordid.equals(tempsharelist.get(t).get("parentid"))){
										b = true;
										break;
									}
								}
							}
						}else if("2".equals(glist.get(0).getType())){
							logger.info("查询角色及下属对应的用户");
							// Roles whose parentroleId is the group's relatedId, chunked into IN
							// lists of up to 1000 as above.
							List<TpSysRole>	rolelist = dbman.query(TpSysRole.class, "parentroleId='" + glist.get(0).getRelatedId() + "'");
							if(rolelist.size()<1){
								logger.info("角色不存在，计算下一个共享规则");
								continue;
							}else{
								List<TpSysUser> userlist = new ArrayList();
								if(rolelist.size()<=1000){
									StringBuffer sbr = new StringBuffer("");
									boolean rb = false;
									for(int r=0;r<rolelist.size();r++){
										if(rb)sbr.append(",");
										sbr.append("'"+rolelist.get(r).getRoleid()+"'");
										rb=true;
									}
									userlist = dbman.query(TpSysUser.class, "role in("+sbr.toString()+")");
								}else{
									int count = ((rolelist.size()-1)/1000)+1;
									StringBuffer sbu = new StringBuffer("role in (");
									for(int limit=0;limit<count;limit++){
										if(limit!=0){
											sbu.append(" or role in (");
										}
										boolean addmore = false;
										int userlimit = 1000+limit*1000;
										if(limit==count-1){
											userlimit = rolelist.size();
										}
										for(int u=1000*limit;u<userlimit;u++){
											if(addmore)sbu.append(",");
											sbu.append("'"+rolelist.get(u).getRoleid()+"'");
											addmore=true;
										}
										sbu.append(") ");
									}
									userlist = dbman.query(TpSysUser.class, sbu.toString());
								}
								if(userlist.size()<1){
									logger.info("用户不存在，计算下一个共享规则");
									continue;
								}else if(userlist.size()<=1000){
									StringBuffer sbu = new StringBuffer("");
									boolean ub = false;
									for(int u=0;u<userlist.size();u++){
										if(ub)sbu.append(",");
										sbu.append("'"+userlist.get(u).getId()+"'");
										ub=true;
									}
									List<Map> tempsharelist = dbman.queryBySQL("select parentid from "+sharetablename+" where rowcause='Owner' and userorgroupid in ("+sbu.toString()+")");
									for(int t=0;t<tempsharelist.size();t++){
										if(recordid.equals(tempsharelist.get(t).get("parentid"))){
											b = true;
											break;
										}
									}
								}else{
									int count = ((userlist.size()-1)/1000)+1;
									StringBuffer sbu = new StringBuffer("userorgroupid in (");
									for(int limit=0;limit<count;limit++){
										if(limit!=0){
											sbu.append(" or userorgroupid in (");
										}
										boolean addmore = false;
										int userlimit = 1000+limit*1000;
										if(limit==count-1){
											userlimit = userlist.size();
										}
										for(int u=1000*limit;u<userlimit;u++){
											if(addmore)sbu.append(",");
											sbu.append("'"+userlist.get(u).getId()+"'");
											addmore=true;
										}
										sbu.append(") ");
									}
									List<Map> tempsharelist = dbman.queryBySQL("select parentid from "+sharetablename+" where rowcause='Owner' and "+sbu.toString());
									for(int t=0;t<tempsharelist.size();t++){
										if(recordid.equals(tempsharelist.get(t).get("parentid"))){
											b = true;
											break;
										}
									}
								}
							}
						}else if("area".equals(glist.get(0).getType())){
							logger.info("查询区域所对应的用户");
							// Members of this group itself, whose owned records are then scanned
							// for recordid.
							String sql ="select gm.userorgroupid as userid from Tp_Sys_Groupmember gm where gm.group_id='"+glist.get(0).getId()+"'";
							List<Map> tlist = dbman.queryBySQL(sql);
							if(tlist.size()<1){
								logger.info("区域所对应的用户不存在，计算下一个共享规则");
								continue;
							}else if(tlist.size()<=1000){
								StringBuffer sbgm = new StringBuffer("");
								boolean ub = false;
								for(int u=0;u<tlist.size();u++){
									if(ub)sbgm.append(",");
									sbgm.append("'"+tlist.get(u).get("userid")+"'");
									ub=true;
								}
								List<Map> tempsharelist = dbman.queryBySQL("select parentid from "+sharetablename+" where rowcause='Owner' and userorgroupid in ("+sbgm.toString()+")");
								for(int t=0;t<tempsharelist.size();t++){
									if(recordid.equals(tempsharelist.get(t).get("parentid"))){
										b = true;
										break;
									}
								}
							}else{
								int count = ((tlist.size()-1)/1000)+1;
								StringBuffer sbgm = new StringBuffer("userorgroupid in (");
								for(int limit=0;limit<count;limit++){
									if(limit!=0){
										sbgm.append(" or userorgroupid in (");
									}
									boolean addmore = false;
									int userlimit = 1000+limit*1000;
									if(limit==count-1){
										userlimit = tlist.size();
									}
									for(int u=1000*limit;u<userlimit;u++){
										if(addmore)sbgm.append(",");
										sbgm.append("'"+tlist.get(u).get("userid")+"'");
										addmore=true;
									}
									sbgm.append(") ");
								}
								List<Map> tempsharelist = dbman.queryBySQL("select parentid from "+sharetablename+" where rowcause='Owner' and "+sbgm.toString());
								for(int t=0;t<tempsharelist.size();t++){
									if(recordid.equals(tempsharelist.get(t).get("parentid"))){
										b = true;
										break;
									}
								}
							}
						}else if("areaAndSub".equals(glist.get(0).getType())){
							logger.info("查询区域及下级区域的对应的用户");
							// Same four-step chain as calculateAll: child areas, their area
							// groups, the members, then the owned records.
							String asql = "select a.area_id as id from tp_sys_area a where a.parent_id='"+glist.get(0).getRelatedId()+"'";
							List<Map> alist = dbman.queryBySQL(asql);
							if(alist.size()<1){
								logger.info("区域的下级区域不存在，计算下一个共享规则");
								continue;
							}else{
								StringBuffer sba = new StringBuffer("g.related_id in(");
								if(alist.size()<=1000){
									boolean ub = false;
									for(int u=0;u<alist.size();u++){
										if(ub)sba.append(",");
										sba.append("'"+alist.get(u).get("id")+"'");
										ub=true;
									}
									sba.append(")");
								}else{
									int count = ((alist.size()-1)/1000)+1;
									for(int limit=0;limit<count;limit++){
										if(limit!=0){
											sba.append(" or g.related_id in (");
										}
										boolean addmore = false;
										int userlimit = 1000+limit*1000;
										if(limit==count-1){
											userlimit = alist.size();
										}
										for(int u=1000*limit;u<userlimit;u++){
											if(addmore)sba.append(",");
											sba.append("'"+alist.get(u).get("id")+"'");
											addmore=true;
										}
										sba.append(") ");
									}
								}
								String gsql ="select g.id from tp_sys_group g where g.type='area' and "+sba.toString();
								List<Map> gtemplist = dbman.queryBySQL(gsql);
								if(gtemplist.size()<1){
									logger.info("区域对应的组不存在，计算下一个共享规则");
									continue;
								}else{
									StringBuffer sbgm = new StringBuffer(" gm.group_id in(");
									if(gtemplist.size()<=1000){
										boolean ub = false;
										for(int u=0;u<gtemplist.size();u++){
											if(ub)sbgm.append(",");
											sbgm.append("'"+gtemplist.get(u).get("id")+"'");
											ub=true;
										}
										sbgm.append(")");
									}else{
										int count = ((gtemplist.size()-1)/1000)+1;
										for(int limit=0;limit<count;limit++){
											if(limit!=0){
												sbgm.append(" or gm.group_id in (");
											}
											boolean addmore = false;
											int userlimit = 1000+limit*1000;
											if(limit==count-1){
												userlimit = gtemplist.size();
											}
											for(int u=1000*limit;u<userlimit;u++){
												if(addmore)sbgm.append(",");
												sbgm.append("'"+gtemplist.get(u).get("id")+"'");
												addmore=true;
											}
											sbgm.append(") ");
										}
									}
									String usql = "select gm.userorgroupid as userid from tp_sys_groupmember gm where "+sbgm.toString();
									List<Map> tlist = dbman.queryBySQL(usql);
									if(tlist.size()<1){
										logger.info("区域所对应的用户不存在，计算下一个共享规则");
										continue;
									}else if(tlist.size()<=1000){
										// Duplicates are removed only when there are at most 1000
										// members, as in calculateAll.
										Map usermap = new HashMap();
										for(int t=0;t<tlist.size();t++){
											usermap.put(tlist.get(t).get("userid"), tlist.get(t).get("userid"));
										}
										StringBuffer sbu = new StringBuffer("");
										boolean ub = false;
										for(Object o :usermap.keySet()){
											if(ub)sbu.append(",");
											sbu.append("'"+o+"'");
											ub=true;
										}
										List<Map> tempsharelist = dbman.queryBySQL("select parentid from "+sharetablename+" where rowcause='Owner' and userorgroupid in ("+sbu.toString()+")");
										for(int t=0;t<tempsharelist.size();t++){
											if(recordid.equals(tempsharelist.get(t).get("parentid"))){
												b = true;
												break;
											}
										}
									}else{
										int count = ((tlist.size()-1)/1000)+1;
										StringBuffer sbu = new StringBuffer("userorgroupid in (");
										for(int limit=0;limit<count;limit++){
											if(limit!=0){
												sbu.append(" or userorgroupid in (");
											}
											boolean addmore = false;
											int userlimit = 1000+limit*1000;
											if(limit==count-1){
												userlimit = tlist.size();
											}
											for(int u=1000*limit;u<userlimit;u++){
												if(addmore)sbu.append(",");
												sbu.append("'"+tlist.get(u).get("userid")+"'");
												addmore=true;
											}
											sbu.append(") ");
										}
										List<Map> tempsharelist = dbman.queryBySQL("select parentid from "+sharetablename+" where rowcause='Owner' and "+sbu.toString());
										for(int t=0;t<tempsharelist.size();t++){
											if(recordid.equals(tempsharelist.get(t).get("parentid"))){
												b = true;
												break;
											}
										}
									}
								}
							}
						}
					}
				}
				// A rule that does not cover this record adds nothing; any other group type also
				// lands here because b stays false.
				if(!b){
					continue;
				}else{
					BeanUtils bu = new BeanUtils();
					// First match for a recipient creates its row; a later Write rule replaces a
					// Read row, and a later Read never replaces a Write.
					if(sharemap.get(sharewith)==null){
						Map map = new HashMap();
						map.put("accesslevel", accesslevel);
						map.put("parentid", recordid);
						map.put("rowcause", "All");
						map.put("userorgroupid", sharewith);
						CayenneDataObject object = (CayenneDataObject) bu.invokeObject(map, "com.meltevo.dbu.oltp."+objshareTableName);
						sharemap.put(sharewith,object);
					}else{
						if("Write".equals(accesslevel)){
							Map map = new HashMap();
							map.put("accesslevel", accesslevel);
							map.put("parentid", recordid);
							map.put("rowcause", "All");
							map.put("userorgroupid", sharewith);
							CayenneDataObject object = (CayenneDataObject) bu.invokeObject(map, "com.meltevo.dbu.oltp."+objshareTableName);
							sharemap.put(sharewith,object);
						}
					}
				}
				
			}
			// At most one entity per recipient is inserted; if no rule matched, the list is empty.
			List list = new ArrayList();
			for(Object o :sharemap.keySet()){
				list.add(sharemap.get(o));
			}
			dbman.insert(list);
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
