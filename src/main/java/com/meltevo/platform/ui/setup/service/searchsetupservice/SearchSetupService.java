/*
 * Serves the screen that switches lookup auto-complete on or off per object, choosing its action
 * from operationType. getSearchSetup reads the object list through SQL and the saved flags from
 * the SearchSetup MongoDB collection, then returns an HTML checkbox table under the key htmlstr.
 * saveSearchSetup writes the flags back to that collection as strings, and getSearchSetup reads
 * them back by comparing their text to "true".
 */
package com.meltevo.platform.ui.setup.service.searchsetupservice;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.zentario.database.mongo.MongoDBService;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 查找自动完成-服务端代码
 */
public class SearchSetupService extends BaseService {

	@Override
	public ServiceResult execute(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String operationType = vs.get("operationType").toString();//获取操作类型
		// An operationType other than these two returns the empty result created above.
		if("getSearchSetup".equals(operationType)) {
			sr = getSearchSetup(vs);
		}else if("saveSearchSetup".equals(operationType)) {
			sr = saveSearchSetup(vs);
		}
		return sr;
	}


	public ServiceResult getSearchSetup(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		//获取所有对象
		String sql = new StringBuilder("select t.id,m.label_name as name from tp_sys_object t, tp_sys_multi_lang m")
				 .append(" where t.id=m.relation_id")
				 .append(" and m.country='").append(LocalUtils.getCurrentLanguage()).append("'")
				 .append(" and t.is_deleted='0'")
				 .append("and (t.table_type!='1' or t.id='user')")
				 .append(" order by t.table_type , m.label_name").toString();

		// Keeps non-deleted objects labelled in the current language, drops table_type 1 except
		// the object with id user, and sorts by table type and then by label.
		List<Map> list = queryBySQL(sql);
		List<DBObject> setuplist=new ArrayList();
		MongoDBService ms=new MongoDBService();
		BasicDBObject condition = new BasicDBObject();
		// The empty condition matches every SearchSetup document, and the documents come back
		// newest createDate first.
		setuplist = ms.query(vs.getDbIndex(), "SearchSetup", condition, new BasicDBObject("createDate",-1), null);

		System.out.println(new StringBuilder().append(setuplist.size()).append("  ").append(list.size()).toString());
		String htmlstr="<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"cloudtablestyle\"><tbody><tr class=\"tabtitle\"><td class=\"tdTitle\" width=\"50%\"><b>启用</b></td><td class=\"tdTitle\" width=\"50%\"><input type=\"checkbox\" style=\"vertical-align: middle;\" onclick=\"selectAll(this);\"><b>查找自动完成</b></td></tr>";

		if (list!=null&&list.size()>0) {

			for (int i = 0; i < list.size(); i++) {
				String id=list.get(i).get("id").toString();
				String label_name= list.get(i).get("name").toString();
				boolean temp=false;
				if (setuplist!=null&&setuplist.size()>0) {
					// The first document whose objid matches decides the row and the loop stops
					// either way, so among duplicates the one earliest in createDate-descending
					// order wins; an object with no document stays unchecked.
					for (int j = 0; j < setuplist.size(); j++) {
						String objid=setuplist.get(j).get("objid").toString();
						if (id.equals(objid)) {
							// Appending to a StringBuilder turns the stored value into text, so
							// both a Boolean true and the string "true" tick the box.
							String autoCompleted=new StringBuilder().append(setuplist.get(j).get("autoCompleted")).toString();
							if ("true".equals(autoCompleted)) {
								temp=true;
								break;
							}else {
								temp=false;
								break;
							}
						}
					}
				}else {
					temp=false;
				}
				 if (temp) {
					 htmlstr=new StringBuilder(htmlstr).append("<tr class=\"dataRow\"><td class=\"dataCell\" width=\"50%\">").append(label_name).append("</td><td class=\"dataCell\" width=\"50%\" style=\"vertical-align: middle;\"><input type=\"checkbox\" id=\"").append(id).append("_searchsetup\" name=\"searchsetup\" checked></td></tr>").toString();

				}else {
					htmlstr=new StringBuilder(htmlstr).append("<tr class=\"dataRow\"><td class=\"dataCell\" width=\"50%\">").append(label_name).append("</td><td class=\"dataCell\" width=\"50%\" style=\"vertical-align: middle;\"><input type=\"checkbox\" id=\"").append(id).append("_searchsetup\" name=\"searchsetup\"></td></tr>").toString();

				}
			}
			// The tbody close tag is added only when rows were written, while the table is closed
			// in every case.
			htmlstr=new StringBuilder(htmlstr).append("</tbody>").toString();
		}
		htmlstr=new StringBuilder(htmlstr).append("</table>").toString();
		sr.put("htmlstr", htmlstr);
		return sr;
	}


	/**
	 * Expects ids as comma-separated entries with at least three underscore-separated parts: the
	 * first is the object id and the third is the flag. For example, acc_searchsetup_true stores
	 * objid acc with autoCompleted "true", and an entry with fewer parts throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public ServiceResult saveSearchSetup(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String ids=vs.get("ids").toString();
		String[] idarr=ids.split(",");

		if (idarr!=null&&idarr.length>0) {
			for (int i = 0; i < idarr.length; i++) {
				String id=idarr[i].split("_")[0];
				String temp=idarr[i].split("_")[2];
				MongoDBService ms=new MongoDBService();
				BasicDBObject condition = new BasicDBObject();
				condition.put("objid", id);
				// Deleting every document for the object before inserting leaves one SearchSetup
				// entry per objid, so saving an object again replaces its entry.
				ms.delete(vs.getDbIndex(),"SearchSetup", condition);
				//保存数据库中
				DBObject object=new BasicDBObject();
				object.put("objid", id);
				object.put("autoCompleted", temp);
				ms.insert(vs.getDbIndex(), "SearchSetup", object);
			}
		}
		return null;
	}



}
