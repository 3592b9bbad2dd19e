/*
 * Saves a contact submitted from a web form into an organization's database, choosing the column
 * setters from metadata at run time. queryOrgDatabase finds the database node name for an
 * organization, from configuration in a PRIVATE deployment or otherwise from the first
 * TblOpDbindex row for that organization id. saveContact reads the TpSysObject whose
 * schemetableName is Contact and its TpSysSchemetable rows, maps each known scheme field name to a
 * setter name, fills a new data object by reflection and passes it to insert. insertObject assigns
 * an id from a database sequence when the object has none and commits it through the given
 * DataContext. The context fields are overwritten on each call, so calls on one shared instance
 * see each other's contexts.
 */
package com.meltevo.platform.applicationsetup.crm.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.utils.ConfUtil;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.dbu.opcf.TblOpDbindex;
import com.meltevo.dbu.opcf.TblOpLabel;
import com.meltevo.dbu.opcf.TblOpService;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.util.BeanUtils;
import com.meltevo.util.IDGenerator;
import com.meltevo.util.TimeUtil;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.cayenne.CayenneDataObject;
import org.apache.cayenne.DataRow;
import org.apache.cayenne.ObjectId;
import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SQLTemplate;
import org.apache.cayenne.query.SelectQuery;

public class WebtocontactService {

	    /**
	     * Set by saveContact before each of its queries and read by addMapResult, which does not
	     * set it, so setUserContext or saveContact must have run first.
	     */
	    private DataContext userContext;
		private DataContext publicContext;
		/**
		 * Holds the context that saveContact commits the new contact through.
		 */
		public DataContext context;

		/**
		 * 查询组织对应的节点
		 */
		public ServiceResult queryOrgDatabase(String orgId) throws Exception {
			// The version property decides the source; any letter case of PRIVATE reads the node
			// from configuration and never queries the database.
			SelectQuery query = null;
			ServiceResult sr = new ServiceResult();
			try {
				String version = ConfUtil.getCCPropertie("com.zentario.app.version");
				if ("PRIVATE".equals(version.toUpperCase())) {
					sr.put("orgDbindex", ConfUtil.getCCPropertie("zentario.private.orgnode"));
					sr.setSuccess(true);
				} else {
					Expression exp = ExpressionFactory.matchExp("organizationId", orgId);
					query = new SelectQuery(TblOpDbindex.class, exp);
					setPublicContext(DButil.getPublicContext());
					List<TblOpDbindex> orgDbindex = getPublicContext().performQuery(query);
					// If no row matches the organization id, get(0) throws, and the catch below
					// prints the exception and rethrows it.
					sr.put("orgDbindex", orgDbindex.get(0).getDbindexname());
					sr.setSuccess(true);
				}
				return sr;
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}
		
		
		/**
		 * The arguments follow the slot order of att: contactName goes to setName in slot 0, sex
		 * to the setter found for xb in slot 1, and so on up to fax in slot 17.
		 */
		public ServiceResult saveContact(String database,String contactName, String sex,String birthday, 
				String degree,String pllity, String folk, String company,String address, 
				String postalcode,String title, String companyType,String industry, 
				String website,String taste, String companyTitle,String phone, 
				String mobilePhone, String fax) throws Exception{
			ServiceResult sr=new ServiceResult();
            SelectQuery query = null;
			
			try {	
				// Passed through insert to insertObject, where it reaches IDGenerator.generateID
				// only on the final sequence branch.
				String id="003";     //对象id前缀
				context=DButil.getUserContext(database);
	            Expression exp = Expression.fromString("schemetableName='Contact'");
	    	    query=new SelectQuery(TpSysObject.class,exp);
	    	    setUserContext(DButil.getUserContext(database));
				List<TpSysObject> objlist = getUserContext().performQuery(query);
				
				// The id of the first matching object is pasted into the expression text, so both
				// lookups rely on objlist not being empty.
				Expression exp1 = Expression.fromString("schemetableId='" + objlist.get(0).getId() + "'");
				query=new SelectQuery(TpSysSchemetable.class,exp1);
				setUserContext(DButil.getUserContext(database));
				List<TpSysSchemetable> stlist = getUserContext().performQuery(query);	
				// Slot 0 is always setName; slots 1 to 17 stay null unless a schema row with the
				// matching field name exists, and null slots are skipped when setters are invoked.
				String [] att=new String[18];    //对象字段
				att[0]="setName";   //初始化对象名称属性
				
				for (int i = 0; i < stlist.size() ; i++) {
					if(stlist.get(i).getSchemefieldName().equals("xb")){
						// The column name is lower-cased and camel-cased with a set prefix, for
						// example "AB_CD" becomes "ab_cd" and then "setAbCd".
						att[1]=formatField(stlist.get(i).getDatafieldRef().toLowerCase(),"set",true);
					}else if(stlist.get(i).getSchemefieldName().equals("csrq")){
						att[2]=formatField(stlist.get(i).getDatafieldRef().toLowerCase(),"set",true);
					}else if(stlist.get(i).getSchemefieldName().equals("xl")){
						att[3]=formatField(stlist.get(i).getDatafieldRef().toLowerCase(),"set",true);
					}else if(stlist.get(i).getSchemefieldName().equals("zzmm")){
						att[4]=formatField(stlist.get(i).getDatafieldRef().toLowerCase(),"set",true);
					}else if(stlist.get(i).getSchemefieldName().equals("mz")){
						att[5]=formatField(stlist.get(i).getDatafieldRef().toLowerCase(),"set",true);
					}else if(stlist.get(i).getSchemefieldName().equals("dwmc")){
						att[6]=formatField(stlist.get(i).getDatafieldRef().toLowerCase(),"set",true);
					}else if(stlist.get(i).getSchemefieldName().equals("yjdz")){
						att[7]=formatField(stlist.get(i).getDatafieldRef().toLowerCase(),"set",true);
					}else if(stlist.get(i).getSchemefieldName().equals("yb")){
						att[8]=formatField(stlist.get(i).getDatafieldRef().toLowerCase(),"set",true);
					}else if(stlist.get(i).getSchemefieldName().equals("shzw")){
						att[9]=formatField(stlist.get(i).getDatafieldRef().toLowerCase(),"set",true);
					}else if(stlist.get(i).getSchemefieldName().equals("qyxz")){
						att[10]=formatField(stlist.get(i).getDatafieldRef().toLowerCase(),"set",true);
					}else if(stlist.get(i).getSchemefieldName().equals("hy")){
						att[11]=formatField(stlist.get(i).getDatafieldRef().toLowerCase(),"set",true);
					}else if(stlist.get(i).getSchemefieldName().equals("dwwz")){
						att[12]=formatField(stlist.get(i).getDatafieldRef().toLowerCase(),"set",true);
					}else if(stlist.get(i).getSchemefieldName().equals("ah")){
						att[13]=formatField(stlist.get(i).getDatafieldRef().toLowerCase(),"set",true);
					}else if(stlist.get(i).getSchemefieldName().equals("zhiwu")){
						att[14]=formatField(stlist.get(i).getDatafieldRef().toLowerCase(),"set",true);
					}else if(stlist.get(i).getSchemefieldName().equals("dianhua")){
						att[15]=formatField(stlist.get(i).getDatafieldRef().toLowerCase(),"set",true);
					}else if(stlist.get(i).getSchemefieldName().equals("shouji")){
						att[16]=formatField(stlist.get(i).getDatafieldRef().toLowerCase(),"set",true);
					}else if(stlist.get(i).getSchemefieldName().equals("fax")){
						att[17]=formatField(stlist.get(i).getDatafieldRef().toLowerCase(),"set",true);
					}
				}
				// The table name becomes a class name in the same way, for example "ab_cd" gives
				// "AbCd", which is then loaded from com.meltevo.dbu.oltp and must have a
				// no-argument constructor.
				String objectname=formatField(objlist.get(0).getDatatableName().toLowerCase(), true); 
				CayenneDataObject object= (CayenneDataObject)Class.forName("com.meltevo.dbu.oltp."+objectname).newInstance();
				// Only methods declared directly on the superclass are searched; setters declared
				// on the class itself or higher up are not found.
				Method[] methods=object.getClass().getSuperclass().getDeclaredMethods();
				// For each slot the inner loop scans the methods; setOwnerid, setIsDeleted and
				// setCreatedate are invoked whenever the scan reaches them, so they can run once
				// per slot with the same values.
				for (int j = 0; j < att.length; j++) {  
					
					for (int k = 0; k < methods.length; k++) {
						if(methods[k].getName().equals("setOwnerid")){
							methods[k].invoke(object, "00520110000517351DkC");
						}else if(methods[k].getName().equals("setIsDeleted")){
							methods[k].invoke(object, "0");
						}else if(methods[k].getName().equals("setCreatedate")){
							methods[k].invoke(object, TimeUtil.string2Date(TimeUtil.getTodayTime()));
						}else{
							if(att[j]!=null && att[j].equals(methods[k].getName())){
								// The slot index j selects which argument goes to the matched
								// setter, and the break ends the scan for that slot.
								if(j==0){
									methods[k].invoke(object, contactName);
									break;
								}else if(j==1){
									methods[k].invoke(object, sex);
									break;
								}else if(j==2){
									methods[k].invoke(object, birthday);
									break;
								}else if(j==3){
									methods[k].invoke(object, degree);
									break;
								}else if(j==4){
									methods[k].invoke(object, pllity);
									break;
								}else if(j==5){
									methods[k].invoke(object, folk);
									break;
								}else if(j==6){
									methods[k].invoke(object, company);
									break;
								}else if(j==7){
									methods[k].invoke(object, address);
									break;
								}else if(j==8){
									methods[k].invoke(object, postalcode);
									break;
								}else if(j==9){
									methods[k].invoke(object, title);
									break;
								}else if(j==10){
									methods[k].invoke(object, companyType);
									break;
								}else if(j==11){
									methods[k].invoke(object, industry);
									break;
								}else if(j==12){
									methods[k].invoke(object, website);
									break;
								}else if(j==13){
									methods[k].invoke(object, taste);
									break;
								}else if(j==14){
									methods[k].invoke(object, companyTitle);
									break;
								}else if(j==15){
									methods[k].invoke(object, phone);
									break;
								}else if(j==16){
									methods[k].invoke(object, mobilePhone);
									break;
								}else if(j==17){
									methods[k].invoke(object, fax);
									break;
								}
							}
						}
					}
				}	
				// insert generates the id and commits; a failed commit is rolled back there and
				// the exception reaches the catch below.
				insert(object, id, context);
				sr.setSuccess(true);
				return sr;
				
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}			
		}
			
		
		/**
		 * Camel-cases a name: after the first character each underscore is dropped and the next
		 * character upper-cased, and the scan stops at the first '['. For example "ab_cd[1]" with
		 * frist true gives "AbCd", and "a__b" gives "aB" because a second underscore only keeps
		 * the flag set. An empty string makes substring(0, 1) throw.
		 */
		private String formatField(String field, boolean frist) {
			String ret = "";
			if (frist) {
				ret += field.substring(0, 1).toUpperCase();
			} else {
				ret += field.substring(0, 1);
			}
			boolean b = false;
			for (int i = 1; i < field.length() && !"[".equals(field.substring(i, i + 1)); i++) {
				if ("_".equals(field.substring(i, i + 1))) {
					b = true;
				} else if (b) {
					ret += field.substring(i, i + 1).toUpperCase();
					b = false;
				} else {
					ret += field.substring(i, i + 1);
				}
			}
			return ret;
		}
		
		/**
		 * Same conversion as the two-argument form with pre placed in front, so ("ab_cd", "set",
		 * true) gives "setAbCd".
		 */
		private String formatField(String field, String pre, boolean frist) {
			String ret = pre;
			if (frist) {
				ret += field.substring(0, 1).toUpperCase();
			} else {
				ret += field.substring(0, 1);
			}
			boolean b = false;
			for (int i = 1; i < field.length() && !"[".equals(field.substring(i, i + 1)); i++) {
				if ("_".equals(field.substring(i, i + 1))) {
					b = true;
				} else if (b) {
					ret += field.substring(i, i + 1).toUpperCase();
					b = false;
				} else {
					ret += field.substring(i, i + 1);
				}
			}
			return ret;
		}
		
		/**
		 * Runs the template on userContext as raw data rows and turns each row into a map whose
		 * keys are lower-cased and passed through QueryUtils.parseFieldName. LinkedHashMap keeps
		 * the row's key order, and two keys that parse to the same name leave only the later
		 * value.
		 */
		public List<Map> addMapResult(SQLTemplate query){
			List<Map> mapList = new ArrayList<Map>();
			query.setFetchingDataRows(true);
			List<DataRow> result = getUserContext().performQuery(query);
			for (int i=0;i<result.size();i++) {
				Map map = new LinkedHashMap();
				DataRow row = result.get(i);
				Set<String> set = row.keySet();
				Iterator<String> it = set.iterator();
				while (it.hasNext()) {
					String key = it.next();
					Object o = row.get(key);
					map.put(QueryUtils.parseFieldName(key.toLowerCase()), o);
				}
				mapList.add(map);
			}
			return mapList;
		}
		
		
		/**
		 * Reads the id back from the committed object by calling its public getId method.
		 */
		public String insert(CayenneDataObject object, String prefix, DataContext context) throws Exception {
			CayenneDataObject persistent = insertObject(object, prefix, context);
			String id = (String) persistent.getClass().getMethod("getId").invoke(persistent);
			return id;
		}
		
		public CayenneDataObject insertObject(CayenneDataObject object, String prefix, DataContext context) throws Exception {
			String id = "";
			boolean fetchId = true;
			Class c = object.getClass();
			// The object's class must have a public getId returning String; a non-empty id is kept
			// and no sequence is read.
			String objid = (String) object.getClass().getMethod("getId").invoke(object);
			if (objid != null && !objid.equals("")) {
				fetchId = false;
				id = objid;
			}
			// The simple class name serves as the entity name when an ObjectId has to be built
			// below.
			String className = c.getName().substring(c.getName().lastIndexOf(".") + 1);
			Map map = new HashMap();
			List id_seq = null;
			if (fetchId) {
				// The sequence source depends on the deployment and the object type, and each
				// branch takes nextval from the first returned row.
				String version = ConfUtil.getCCPropertie("com.zentario.app.version");
				if ("PRIVATE".equals(version.toUpperCase())) {
					String dbIndex = ConfUtil.getCCPropertie("zentario.private.orgnode");
					// In a PRIVATE deployment every object type uses the node's select_id_seq and
					// generateIDForService, and the prefix is not used.
					id_seq = DButil.getUserContext(dbIndex).performQuery("select_id_seq", false);
					id = IDGenerator.generateIDForService(((BigDecimal) ((DataRow) id_seq.get(0)).get("nextval")).longValue());
				} else if (object instanceof TblOpService) {
					id_seq = DButil.getPublicContext().performQuery("select_service_id_seq", false);
					id = IDGenerator.generateIDForService(((BigDecimal) ((DataRow) id_seq.get(0)).get("nextval")).longValue());
				} else if (object instanceof TblOpLabel) {
					id_seq = DButil.getPublicContext().performQuery("select_label_id_seq", false);
					id = IDGenerator.generateIDForLabel(((BigDecimal) ((DataRow) id_seq.get(0)).get("nextval")).longValue());
				} else {
					id_seq = DButil.getPublicContext().performQuery("select_id_seq", false);
					id = IDGenerator.generateID(((BigDecimal) ((DataRow) id_seq.get(0)).get("nextval")).longValue(), prefix);
				}
			}
			map.put("id", id);
			// A new object registered in the target context receives the properties of the passed
			// object, which stays unregistered.
			CayenneDataObject persistent = (CayenneDataObject) context.newObject(object.getClass());
			BeanUtils.copyProperties(persistent, object);
			// setId is looked up only among the superclass's declared methods; when it is found
			// and called, flag turns false and no ObjectId is built.
			Method[] methods = c.getSuperclass().getDeclaredMethods();
			boolean flag = true;
			if (fetchId)
			{
				for (int i = 0; i < methods.length; i++) {
					if (methods[i].getName().equals("setId")) {
						methods[i].invoke(persistent, id);
						flag = false;
						break;
					}
				} 
			}
			// Reached when the id was already set or no setId was found, giving the object an
			// ObjectId of entity name plus the id map.
			if (flag)
				persistent.setObjectId(new ObjectId(className, map));
			// Writes the generated id back into the caller's object as well, so it matches the
			// persisted copy.
			if (fetchId)
				object.getClass().getMethod("setId", String.class).invoke(object, id);
			try {
				context.commitChanges();
				return persistent;
			} catch (Exception e) {
				// Rollback discards all uncommitted changes in this context, not only the new
				// object, before the exception is rethrown.
				context.rollbackChanges();
				throw e;
			}
		}
		
      
		public DataContext getUserContext() {
			return userContext;
		}

		public void setUserContext(DataContext userContext) {
			this.userContext = userContext;
		}

		public DataContext getPublicContext() {
			return publicContext;
		}

		public void setPublicContext(DataContext publicContext) {
			this.publicContext = publicContext;
		}


		public DataContext getContext() {
			return context;
		}


		public void setContext(DataContext context) {
			this.context = context;
		}
		
		
}
