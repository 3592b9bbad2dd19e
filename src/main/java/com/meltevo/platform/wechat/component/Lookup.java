/*
 * Renders a lookup field as a visible text input showing the related record's label, plus hidden
 * inputs for the selected id, the lookup object prefix and state flags. Before rendering, it
 * resolves the lookup object's id from its prefix and reads the newest SearchSetup document for
 * that id from MongoDB. When the property's filter flag is "true1", it also adds a link that opens
 * the lookup dialog, passing the current object's fields joined with ";". Hidden input ids are the
 * field id plus suffixes such as "_lkid" and "_mod", which the text input's onchange handler
 * writes to.
 */
package com.meltevo.platform.wechat.component;

import com.zentario.database.mongo.MongoDBService;
import com.meltevo.common.SysConstant;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.platform.layout.model.FieldProperty;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 查找字段（字段中的类型为“查找字段”的）
 * @ClassName Lookup
 * @PackagePath com.meltevo.platform.wechat.component
 */
public class Lookup extends Field {

	/**
	 * 构造函数
	 * @param FieldProperty property
	 * @param Map data
	 */
	public Lookup(FieldProperty property, Map data) {
		super(property, data);
	}

	/**
	 * 构造某个字段控件
	 */
	public String getItemAsHTML() {
		String lookupObj = property.getLookupObj();
		
		String objid = "";
		BaseService bs = new BaseService();
		// The first TpSysObject whose prefix equals lookupObj supplies objid. With no match, objid
		// stays empty and the MongoDB query runs with an empty objid.
		List<TpSysObject> objList = bs.query(TpSysObject.class , "prefix='"+lookupObj+"'");
		if(objList!=null&&objList.size()>0){
			objid = objList.get(0).getId();
		}
		MongoDBService ms = new MongoDBService();
		List<DBObject> setuplist = new ArrayList<DBObject>();
		BasicDBObject condition = new BasicDBObject();
		condition.put("objid",objid );
		// Sorting by createDate descending puts the newest setup first, so get(0) reads the latest
		// one; the database index comes from the logged-in user.
		setuplist = ms.query(WebUtils.getLoginUserInfo().getDbIndex(),"SearchSetup",condition , new BasicDBObject("createDate",-1), null);
		String autoCompleted = "";
		if(setuplist!=null&&setuplist.size()>0){
			autoCompleted = setuplist.get(0).get("autoCompleted")+"";
		}
		// The label defaults to the name+"Name" entry, but an entry keyed by the field id takes
		// precedence. Quotes are then replaced with character references before the label goes
		// into the single-quoted value attribute.
		String label = data.get(this.name+"Name") == null ? "" : data
				.get(this.name+"Name").toString();
		if(data.get(id)!=null){
			label = data.get(id).toString();
		}
		label = label.replace("'", "&#39").replace("\"", "&#34");
		
		// A "_lkid" entry replaces the value the Field constructor read by field name.
		if(data.get(id+"_lkid")!=null){
			value = data.get(id+"_lkid").toString();
			value = value.replace("'", "&#39").replace("\"", "&#34");
		}
		
		String str  = "";
		// Focusing the text input calls onkeyup_lookup on it.
		str = "onfocus=\"onkeyup_lookup(this);\"";
		StringBuffer rtnStr = new StringBuffer();
		if("true1".equals(property.getIsenableFilter())){
			StringBuffer lookupvalues = new StringBuffer();
			// For example, fields [a, b, c] give "a;b;c", with no separator after the last one.
			for(int i=0;i<property.getCurrentObjFields().size();i++){
				lookupvalues.append(property.getCurrentObjFields().get(i));
				if(i!=(property.getCurrentObjFields().size()-1)){
					lookupvalues.append(";");
				}
			}
			
			 // Editing the visible text clears "_lkid" and sets "_mod" to "1", so the previously
			 // chosen id is dropped and the change is flagged.
			 rtnStr.append("<input autocomplete=\"off\" type='text' name='"+id+"' id='"+id+"' value='"+label+"' "+str+" onchange=\"getElementByIdCS('"+id+"_lkid').value='';getElementByIdCS('"+id+"_mod').value='1';\"/>")
				.append("<input type='hidden' name='"+id+"_lkid' id='"+id+"_lkid' value='"+value+"' />")
				.append("<input type='hidden' name='"+id+"_lkold' id='"+id+"_lkold' name='"+id+"' value='' />")
				.append("<input type='hidden' name='"+id+"_lktp' id='"+id+"_lktp' value='"+lookupObj+"' />")
				.append("<input type='hidden' name='"+id+"_lspf' id='"+id+"_lspf' value='0' />")
				.append("<input type='hidden' name='"+id+"_lspfsub' id='"+id+"_lspfsub' value='0' />")
				.append("<input type='hidden' name='"+id+"_mod' id='"+id+"_mod' value='0' />")
				.append("<a href=\"javascript:openLookup('"+SysConstant.APPPATH+"/platform/lookup/lookup.action?lkfm=editPage&lknm="+id+"&lktp=' + getElementByIdCS('"+id+"_lktp').value+'&lkdp='+getlookvalue('"+lookupvalues.toString()+"'),670,'1','&lksrch=' + escapeUTF(getElementByIdCS('"+id+"').value.substring(0, 80)))\">")
				.append("["+LocalUtils.getMessage("label.lookup")+"]")
				.append(" </a>");
		}else{
				 // Without the filter flag the same inputs are rendered, but no lookup link is
				 // added.
				 rtnStr.append("<input autocomplete=\"off\" type='text' name='"+id+"' id='"+id+"' value='"+label+"' "+str+" onchange=\"getElementByIdCS('"+id+"_lkid').value='';getElementByIdCS('"+id+"_mod').value='1';\"/>")
					.append("<input type='hidden' name='"+id+"_lkid' id='"+id+"_lkid' value='"+value+"' />")
					.append("<input type='hidden' name='"+id+"_lkold' id='"+id+"_lkold' name='"+id+"' value='' />")
					.append("<input type='hidden' name='"+id+"_lktp' id='"+id+"_lktp' value='"+lookupObj+"' />")
					.append("<input type='hidden' name='"+id+"_lspf' id='"+id+"_lspf' value='0' />")
					.append("<input type='hidden' name='"+id+"_lspfsub' id='"+id+"_lspfsub' value='0' />")
					.append("<input type='hidden' name='"+id+"_mod' id='"+id+"_mod' value='0' />");
		}

		return rtnStr.toString();

	}
}
