/*
 * Builds a row-count query for one mapped entity class, with an optional WHERE filter written
 * using object attribute names. When Cayenne resolves this indirect query, createReplacementQuery
 * looks up the class's DB entity and maps each object attribute name to its column name. It
 * rewrites the filter with those column names and returns a raw SQLTemplate that fetches a single
 * count row. The rewrite is stored back into the sql field, so a later resolution works on the
 * already rewritten text.
 */
package com.meltevo.syseg.servicecore;

import com.zentario.core.utils.ConfUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.CayenneRuntimeException;
import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.map.DbAttribute;
import org.apache.cayenne.map.DbEntity;
import org.apache.cayenne.map.EntityResolver;
import org.apache.cayenne.map.ObjEntity;
import org.apache.cayenne.query.IndirectQuery;
import org.apache.cayenne.query.Query;
import org.apache.cayenne.query.SQLTemplate;

public class CountQuery extends IndirectQuery{
	protected Class objectClass;
	protected String sql;
	public CountQuery(Class objectClass) {
		this.objectClass=objectClass;
	}
	public CountQuery(Class objectClass,String sql){
		this.objectClass=objectClass;
		this.sql=sql;
	}
	protected Query createReplacementQuery(EntityResolver resolver){
		
			DbEntity entity=resolver.lookupDbEntity(this.objectClass);

			ObjEntity objEntity = entity.getDataMap().getObjEntity(objectClass.getSimpleName());
			Collection<DbAttribute> dbAttribute = entity.getAttributes();
			Map<String,String> Db_reltaion_Obj=new HashMap<String,String>();
			// Keys are object attribute names and values are column names; every DB attribute
			// needs a matching object attribute, because getName is called directly on the lookup
			// result.
			for (DbAttribute db : dbAttribute) {	

				Db_reltaion_Obj.put(objEntity.getAttributeForDbAttribute(db).getName(), db.getName());


			}
			List<String> colnames=new ArrayList<String>();
			// 将sql字段进行字段名映射
			if(sql!=null){
				// The filter is split on the whole word "and", and the text left of "=" is taken
				// with "(" removed. For example "(name = 'x' and age=3" yields the keys name and
				// age, and each key found is replaced everywhere in the filter.
				String[] arr=sql.split("\\band\\b");
				for(int i=0;i<arr.length;i++){
					System.out.println("-----------------"+arr[i]);
					String colname=arr[i].split("=")[0].trim().replace("(", "");
					System.out.println("---------------colname="+colname);
					if(Db_reltaion_Obj.get(colname)!=null){
						sql=sql.replaceAll(colname, Db_reltaion_Obj.get(colname));
					}
					
				}
			}
			DataContext ctxt = null;

			String version = com.zentario.core.utils.ConfUtil
					.getCCPropertie("com.zentario.app.version");

			if ("PRIVATE".equals(version
					.toUpperCase())) {

				String dbIndex = com.zentario.core.utils.ConfUtil
						.getCCPropertie("zentario.private.orgnode");

				ctxt = DButil.getUserContext(dbIndex);

			} else {

				ctxt = DButil.getPublicContext();

			}
			Collection<DbEntity> dbelist=ctxt.getEntityResolver().getDbEntities();
		
			if (entity == null) {
	            throw new CayenneRuntimeException("No entity is mapped for java class: " + objectClass.getName());
	        }
		
			// The #result directive returns the count as an int under the key C in the fetched
			// data row.
			String sql="SELECT #result('count(*)' 'int' 'C') FROM " + entity.getName();
			if(this.sql!=null){
				sql=sql+" where " + this.sql;
			}
						
			SQLTemplate replacement = new SQLTemplate(entity, sql);
			
			
			// The result comes back as a raw data row, not as an entity object.
			replacement.setFetchingDataRows(true);
		
		
		return replacement;
	

}
}
