/*
 * Backs the Outlook-integration setup screens: execute picks one handler by the request's
 * "operationType", and each handler returns a ServiceResult carrying a success flag and named
 * entries for the UI. Two stores are handled: per-user mail settings (TpSysEmail2ZentarioCfg) and
 * shared Outlook configurations (TpSysOutlookConfig). A configuration's accessible-user set and
 * its four field-mapping columns are stored as comma-separated "key:value" strings, which are
 * unpacked here into lists of maps. Field labels come from raw SQL joining schema fields to their
 * translations in the current language. Saving a new configuration also creates the caller's
 * per-user mail record if none exists.
 */
package com.meltevo.platform.ui.setup.service.outlookConfig;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysEmail2ZentarioCfg;
import com.meltevo.dbu.oltp.TpSysOutlookConfig;
import com.meltevo.dbu.oltp.TpSysProfile;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.ui.setup.service.usermanage.UserManageService;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.SortOrder;

public class OutlookConfigService extends BaseService {
	
	/**
	 * Dispatches on the exact, case-sensitive operation name; an unrecognised name returns a fresh
	 * ServiceResult with no entries and no success flag set by this class.
	 */
	public ServiceResult execute(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String operationType = vs.get("operationType").toString();
		if("getusermyemail".equals(operationType)){
			sr = this.getusermyemail(vs);
		}else if("savemyemail".equals(operationType)){
			sr = this.savemyemail(vs);
		}else if("getoutlooklist".equals(operationType)){
			sr = this.getoutlooklist(vs);
		}else if("getoutlookbyid".equals(operationType)){
			sr = this.getoutlookbyid(vs);
		}else if("getobjectfile".equals(operationType)){
			sr = this.getobjectfile(vs);
		}else if("saveoutlook".equals(operationType)){
			sr = this.saveoutlook(vs);
		}else if("deloutlook".equals(operationType)){
			sr = this.deloutlook(vs);
		}else if("queryUserCollections".equals(operationType)) {
			sr = this.queryUserCollections(vs);
		}
		return sr;
	}
	
	/**
	 * Returns the caller's mail settings under "list" as a single object, not a list. When none
	 * are stored, it returns an unsaved default built from the session user's email.
	 */
	public ServiceResult getusermyemail(ValueSet vs) throws Exception {
		ServiceResult sr=new ServiceResult();
		try {
			String uid=(String) vs.get("uid");
			Expression uidexp = ExpressionFactory.matchExp("userid", uid);
			// Ascending id order makes the chosen row predictable when a user has several records.
			List<TpSysEmail2ZentarioCfg> list=this.query(TpSysEmail2ZentarioCfg.class, uidexp, new Ordering("id", SortOrder.ASCENDING));
			if(list.size()>0){
				sr.put("list", list.get(0));
			}else{
				TpSysEmail2ZentarioCfg tg = new TpSysEmail2ZentarioCfg();
				UserInfo uio = vs.getUserInfo();
			    tg.setAcceptableEmail(uio.getEmail());
			    tg.setRelatedObject("lead,contacts");
			    tg.setConflictBehavior("3");
			    tg.setIsattachment("0");
			    // The default is added to the query result only so that list.get(0) serves both
			    // branches; it is never inserted here.
			    list.add(tg);
			    sr.put("list", list.get(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
			sr.setSuccess(false);
		}
		sr.setSuccess(true);
		return sr;
	}
	
	/**
	 * Inserts when the posted record has a null or empty id and updates otherwise. Success means a
	 * non-empty id: the newly generated one on insert, or the existing one on update.
	 */
	public ServiceResult savemyemail(ValueSet vs) throws Exception {
		ServiceResult sr=new ServiceResult();
		try {
			UserInfo uio = vs.getUserInfo();
			String userid = uio.getUserId();
			TpSysEmail2ZentarioCfg tsemail=(TpSysEmail2ZentarioCfg) vs.get("tsemail");
			// Binds the record to the session user whatever user id the posted object carried.
			tsemail.setUserid(userid);
			String id = tsemail.getId();
			if(tsemail.getId()==null || "".equals(tsemail.getId())){
				id=this.insert(tsemail);
			}else{
				this.update(tsemail);
			}
			if(id != null && !"".equals(id))
			{
				sr.setSuccess(true);
			}
			else
			{
				sr.setSuccess(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sr.setSuccess(false);
		}
		return sr;
	}
	/**
	 * Returns every stored configuration, unfiltered and in no explicit order.
	 */
	public ServiceResult getoutlooklist(ValueSet vs) throws Exception {
		ServiceResult sr=new ServiceResult();
		try {
			List<TpSysOutlookConfig> list =this.query(TpSysOutlookConfig.class);
			sr.put("list", list);
			sr.setSuccess(true);
		} catch (Exception e) {
			e.printStackTrace();
			sr.setSuccess(false);
		}
		return sr;
	}
	/**
	 * Loads one configuration and resolves its strings for display. "OLUP" receives the users and
	 * profiles named in the accessible set. "delist" receives each field mapping with the CRM
	 * field's translated label. Returns success false when the id matches nothing.
	 */
	public ServiceResult getoutlookbyid(ValueSet vs) throws Exception {
		ServiceResult sr=new ServiceResult();
		try {
			String id =(String) vs.get("olid");
			List<TpSysOutlookConfig> list = this.queryById(TpSysOutlookConfig.class, id);
			if(list.size()>0){
				List<Map> listmap=new ArrayList<Map>();
				List<String> userids=new ArrayList<String>();
				List<String> proids=new ArrayList<String>();
				String str=list.get(0).getAccessibleuserset();
				 // Example: "User:u1,Profile:p2,User:u3" gives userids [u1, u3] and proids [p2].
				 // The prefix match ignores case, and entries with any other prefix are dropped.
				 String[] strab=str.split(",");
				 for (String s : strab) {
					String[] sn=s.split(":");
					if("User".equalsIgnoreCase(sn[0])){
						userids.add(sn[1]);
					}else if("Profile".equalsIgnoreCase(sn[0])){
						proids.add(sn[1]);
					}
				}
				List<TpSysUser> ul=new ArrayList<TpSysUser>();
				List<TpSysProfile> pl=new ArrayList<TpSysProfile>();
				// Each lookup runs only when it has ids, so an empty side stays an empty list
				// rather than querying with an empty IN clause.
				if(userids.size()>0){
					Expression userexp = ExpressionFactory.inExp("id", userids);
					ul=this.query(TpSysUser.class, userexp, new Ordering("id", SortOrder.ASCENDING));
				}
				if(proids.size()>0){
					Expression proexp = ExpressionFactory.inExp("id", proids);
					pl=this.query(TpSysProfile.class, proexp, new Ordering("id", SortOrder.ASCENDING));
				}
				// Users come first and then profiles, each group in id order, with "type"
				// recording which kind each entry is.
				for (TpSysUser tsu : ul) {
					Map map=new HashMap();
					map.put("id", tsu.getId());
					map.put("name", tsu.getName());
					map.put("type", "User");
					listmap.add(map);
				}
				for (TpSysProfile tsp : pl) {
					Map map=new HashMap();
					map.put("id", tsp.getId());
					map.put("name", tsp.getProfilename());
					map.put("type", "Profile");
					listmap.add(map);
				}
				// The three queries differ only in schemetable_id. Each yields one row per schema
				// field, holding its API name and its label in the current language, falling back
				// to the API name.
				String sqlc="select s.id,s.schemefield_name as api,case when m.label_name is null then s.schemefield_name else m.label_name end as label_name from tp_sys_schemetable s left join tp_sys_multi_lang m on s.id=m.relation_id where schemetable_id='contact' and m.country='"+LocalUtils.getCurrentLanguage()+"'";
				String sqll="select s.id,s.schemefield_name as api,case when m.label_name is null then s.schemefield_name else m.label_name end as label_name from tp_sys_schemetable s left join tp_sys_multi_lang m on s.id=m.relation_id where schemetable_id='lead' and m.country='"+LocalUtils.getCurrentLanguage()+"'";
				String sqla="select s.id,s.schemefield_name as api,case when m.label_name is null then s.schemefield_name else m.label_name end as label_name from tp_sys_schemetable s left join tp_sys_multi_lang m on s.id=m.relation_id where schemetable_id='activity' and m.country='"+LocalUtils.getCurrentLanguage()+"'";
				List<Map> clist = this.queryBySQL(sqlc);
				List<Map> llist = this.queryBySQL(sqll);
				List<Map> alist = this.queryBySQL(sqla);
				List<Map> delist=new ArrayList<Map>();
				if(list!=null){
					String cfms = list.get(0).getContactFieldMappings();
					// Example: "lastname:LastName" becomes {type: contact, field: <label of
					// lastname>, outlookfield: LastName}. The first schema row whose API name
					// matches supplies the label; if none matches, "field" is left unset.
					String[] cs = cfms.split(",");
					for(int i=0;i<cs.length;i++){
						String[] cf = cs[i].split(":");
						Map mapc = new HashMap();
						mapc.put("type", "contact");
						for(int j=0;j<clist.size();j++){
							if(cf[0].equals(clist.get(j).get("api"))){
								mapc.put("field", clist.get(j).get("labelName"));
								break;
							}
						}
						mapc.put("outlookfield", cf[1]);
						delist.add(mapc);
					}
					String lfms = list.get(0).getLeadFieldMappings();
					String[] ls = lfms.split(",");
					for(int i=0;i<ls.length;i++){
						String[] lf = ls[i].split(":");
						Map mapl = new HashMap();
						mapl.put("type", "lead");
						for(int j=0;j<llist.size();j++){
							if(lf[0].equals(llist.get(j).get("api"))){
								mapl.put("field", llist.get(j).get("labelName"));
								break;
							}
						}
						mapl.put("outlookfield", lf[1]);
						delist.add(mapl);
					}
					// Events and tasks both resolve their labels against the activity field list,
					// because there are no separate event or task schema queries.
					String efms = list.get(0).getEventFieldMappings();
					String[] es = efms.split(",");
					for(int i=0;i<es.length;i++){
						String[] ef = es[i].split(":");
						Map mape = new HashMap();
						mape.put("type", "event");
						for(int j=0;j<alist.size();j++){
							if(ef[0].equals(alist.get(j).get("api"))){
								mape.put("field", alist.get(j).get("labelName"));
								break;
							}
						}
						mape.put("outlookfield", ef[1]);
						delist.add(mape);
					}
					String tfms = list.get(0).getTaskFieldMappings();
					String[] ts = tfms.split(",");
					for(int i=0;i<ts.length;i++){
						String[] tf = ts[i].split(":");
						Map mapt = new HashMap();
						mapt.put("type", "task");
						for(int j=0;j<alist.size();j++){
							if(tf[0].equals(alist.get(j).get("api"))){
								mapt.put("field", alist.get(j).get("labelName"));
								break;
							}
						}
						mapt.put("outlookfield", tf[1]);
						delist.add(mapt);
					}
				}
				sr.put("delist", delist);
				// Mappings appear in "delist" grouped as contact, lead, event, then task, each
				// group in its stored order.
				sr.put("list", list.get(0));
				sr.put("OLUP", listmap);
				sr.setSuccess(true);
				return sr;
			}else{
				sr.setSuccess(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sr.setSuccess(false);
		}
		return sr;
	}
	/**
	 * Supplies the mapping editor with the three schema field lists, a fixed list of Outlook
	 * fields and the current mappings. Without an "outlook" object in the request, the mappings
	 * are the static defaults from OutlookConfigUtils. With one, they are parsed from its strings,
	 * and "field" keeps the raw API name rather than a label.
	 */
	public ServiceResult getobjectfile(ValueSet vs) throws Exception {
		ServiceResult sr=new ServiceResult();
		try {
			String sqlc="select s.id,s.schemefield_name as api,case when m.label_name is null then s.schemefield_name else m.label_name end as label_name from tp_sys_schemetable s left join tp_sys_multi_lang m on s.id=m.relation_id where schemetable_id='contact' and m.country='"+LocalUtils.getCurrentLanguage()+"'";
			String sqll="select s.id,s.schemefield_name as api,case when m.label_name is null then s.schemefield_name else m.label_name end as label_name from tp_sys_schemetable s left join tp_sys_multi_lang m on s.id=m.relation_id where schemetable_id='lead' and m.country='"+LocalUtils.getCurrentLanguage()+"'";
			String sqla="select s.id,s.schemefield_name as api,case when m.label_name is null then s.schemefield_name else m.label_name end as label_name from tp_sys_schemetable s left join tp_sys_multi_lang m on s.id=m.relation_id where schemetable_id='activity' and m.country='"+LocalUtils.getCurrentLanguage()+"'";
			List<Map> clist = this.queryBySQL(sqlc);
			List<Map> llist = this.queryBySQL(sqll);
			List<Map> alist = this.queryBySQL(sqla);
			TpSysOutlookConfig outlook = (TpSysOutlookConfig) vs.get("outlook");
			List<Map> delist=OutlookConfigUtils.dellist;
			if(outlook!=null){
				// A new list is made so that the entries added below never go into the shared
				// static default list.
				delist=new ArrayList<Map>();
				String cfms = outlook.getContactFieldMappings();
				String[] cs = cfms.split(",");
				for(int i=0;i<cs.length;i++){
					String[] cf = cs[i].split(":");
					Map mapc = new HashMap();
					mapc.put("type", "contact");
					mapc.put("field", cf[0]);
					mapc.put("outlookfield", cf[1]);
					delist.add(mapc);
				}
				String lfms = outlook.getLeadFieldMappings();
				String[] ls = lfms.split(",");
				for(int i=0;i<ls.length;i++){
					String[] lf = ls[i].split(":");
					Map mapl = new HashMap();
					mapl.put("type", "lead");
					mapl.put("field", lf[0]);
					mapl.put("outlookfield", lf[1]);
					delist.add(mapl);
				}
				String efms = outlook.getEventFieldMappings();
				String[] es = efms.split(",");
				for(int i=0;i<es.length;i++){
					String[] ef = es[i].split(":");
					Map mape = new HashMap();
					mape.put("type", "event");
					mape.put("field", ef[0]);
					mape.put("outlookfield", ef[1]);
					delist.add(mape);
				}
				String tfms = outlook.getTaskFieldMappings();
				String[] ts = tfms.split(",");
				for(int i=0;i<ts.length;i++){
					String[] tf = ts[i].split(":");
					Map mapt = new HashMap();
					mapt.put("type", "task");
					mapt.put("field", tf[0]);
					mapt.put("outlookfield", tf[1]);
					delist.add(mapt);
				}
			}
			sr.put("outlist", OutlookConfigUtils.outlist);
			sr.put("clist", clist);
			sr.put("llist", llist);
			sr.put("alist", alist);
			sr.put("delist", delist);
			sr.setSuccess(true);
		} catch (Exception e) {
			e.printStackTrace();
			sr.setSuccess(false);
		}
		return sr;
	}
	/**
	 * With an empty or null id, inserts the configuration. On a successful insert, it also makes
	 * sure the session user has a mail-settings record. A non-empty id is a plain update that
	 * leaves mail settings alone.
	 */
	public ServiceResult saveoutlook(ValueSet vs) throws Exception {
		ServiceResult sr=new ServiceResult();
		try {
			TpSysOutlookConfig outlc=(TpSysOutlookConfig) vs.get("outlook");
			if("".equals(outlc.getId()) || outlc.getId()==null){
				String id=this.insert(outlc);
				if(id != null && !"".equals(id))
				{
					//判断是否已经有默认邮箱
					UserInfo uio = vs.getUserInfo();
					String userid = uio.getUserId();
					String email = uio.getEmail();
					List<TpSysEmail2ZentarioCfg> list=this.query(TpSysEmail2ZentarioCfg.class, "userid='"+userid+"'");
					// An existing record for this user counts as success and is left unchanged.
					if(list.size()>0){
						sr.setSuccess(true);
					}else{
						// Uses the same defaults that getusermyemail offers unsaved, plus creator
						// and modifier audit fields set to the current user and time.
						TpSysEmail2ZentarioCfg tse=new TpSysEmail2ZentarioCfg();
						tse.setUserid(userid);
						tse.setAcceptableEmail(email);
						tse.setRelatedObject("lead,contacts");
						tse.setConflictBehavior("3");
						tse.setIsattachment("0");
						tse.setCreatebyid(userid);
						tse.setCreatedate(new Date());
						tse.setLastmodifybyid(userid);
						tse.setLastmodifydate(new Date());
						String myid=this.insert(tse);
						if(myid != null && !"".equals(myid))
						{
							sr.setSuccess(true);
						}
						else
						{
							sr.setSuccess(false);
						}
					}
				}
				else
				{
					sr.setSuccess(false);
				}
			}else{
				this.update(outlc);
				sr.setSuccess(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sr.setSuccess(false);
		}
		return sr;
	}
	/**
	 * Deletes by the "id" value and reports success whenever the delete call does not throw.
	 */
	public ServiceResult deloutlook(ValueSet vs) throws Exception {
		ServiceResult sr=new ServiceResult();
		try {
			String id=(String) vs.get("id");
			this.delete(TpSysOutlookConfig.class, id);
			sr.setSuccess(true);
		} catch (Exception e) {
			e.printStackTrace();
			sr.setSuccess(false);
		}
		return sr;
	}
	
	/**
	 * Builds the picker data for a configuration's accessible set in two forms. "data" is a text
	 * array of 4-element tuples covering profiles and users. "list" holds maps for users only,
	 * whose ids carry the same "User:" prefix that getoutlookbyid parses.
	 */
	public ServiceResult queryUserCollections(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			String pid = vs.getUserInfo().getProfileId();
			Expression groupexp;
			// A caller whose profile id equals this value sees every profile; any other caller
			// gets every profile except that one.
			if("aaa000001".equals(pid)) {
				groupexp = Expression.fromString("1=1");
			} else{
				groupexp = Expression.fromString("id!='aaa000001'");
			}
			
			Ordering groupordering = new Ordering("profilename", SortOrder.ASCENDING);
			List<TpSysProfile> groupList = this.query(TpSysProfile.class, groupexp, groupordering);
			
			String data = "[";
			for(TpSysProfile g : groupList) {
				// Each tuple is [kind, localized label and name, "Kind:id", name], with values
				// inserted into the quoted text as they are.
				data += "['Profile', '" + LocalUtils.getMessage("label.profile") + " : " + g.getProfilename() + "', 'Profile:" + g.getId() + "','" + g.getProfilename() + "'], ";
			}
			List<Map> usermaplist = new ArrayList<Map>();
			UserManageService ums = new UserManageService();
			// The flag from UserManageService chooses between role-hierarchy users and all active
			// users.
			boolean fag = ums.getUserHierarchyManagement(pid);
			
			if(fag) {
				String rid = vs.getUserInfo().getRoleId();
				String uid = vs.getUserInfo().getUserId();
				
				// Keeps users whose role has the caller's role as its parent. Among those, a user
				// whose role is the caller's own role is kept only if it is the caller.
				String sql = "select u.id,u.name from tp_sys_user u left join tp_sys_role r on u.role=r.roleid where r.parentrole_id='"+rid+"' and ((u.id='"+uid+"' and r.roleid='"+rid+"') or r.roleid!='"+rid+"')";
				
				
				List<Map> userlist = this.queryBySQL(sql);
				for(Map u:userlist) {
					Map<String,String> umap = new HashMap<String,String>();
					
					data += "['User', '" + LocalUtils.getMessage("label.user") + " : " + u.get("name") + "', 'User:" + u.get("id") + "','" + u.get("name") +"'], ";
					
					umap.put("id", "User:" + u.get("id"));
					umap.put("name",LocalUtils.getMessage("label.user") + " : " + u.get("name"));
					usermaplist.add(umap);
				}
				
			}else {
				
				// Without hierarchy management, every user with isusing '1' is listed in name
				// order.
				Expression exphis = Expression.fromString("isusing='1'");
				Ordering ordering = new Ordering("name", SortOrder.ASCENDING);
				List<TpSysUser> users = this.query(TpSysUser.class, exphis, ordering);
				
				for(TpSysUser u : users){
					Map<String,String> umap = new HashMap<String,String>();
					data += "['User', '" + LocalUtils.getMessage("label.user") + " : " + u.getName() + "', 'User:" + u.getId() + "','" + u.getName() +"'], ";
					umap.put("id", "User:" + u.getId());
					umap.put("name",LocalUtils.getMessage("label.user") + " : " + u.getName());
					usermaplist.add(umap);
				}
			}
		    // Removes the trailing ", " left by the last tuple. Example: "[['User', ...], "
		    // becomes "[['User', ...]". With no tuples, data is just "[" (length 1), so nothing is
		    // cut and the result is "[]".
		    if(data.length() >1){
		    	data = data.substring(0, data.length() - 2);
		    }
		    data += "]";
		    sr.put("list", usermaplist);
	        sr.put("data", data);
			sr.setSuccess(true);
			
		}catch(Exception e) {
			sr.setSuccess(false);
			// Unlike the other handlers, this one rethrows, so callers see the exception rather
			// than only a false flag.
			throw e;
		}
		return sr;
	}
	
}
