/*
 * Rebuilds the rule-based sharing rows of one data record after it is inserted or edited.
 * shareOnUpsert loads the record's object and derives the name of its share table and entity
 * class. It then tests each sharing rule that targets the object through meetTheConditions, which
 * runs a SQL query and checks whether any row comes back. Each satisfied rule becomes one share
 * entity, and the entities are inserted as a batch. On edit, the record's existing share rows are
 * cleared first, except those whose row cause is Manual or Owner.
 */
package com.meltevo.platform.ui.setup.service.sharerule;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysCondition;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.dbu.oltp.TpSysSharerule;
import com.meltevo.platform.common.service.ConditionUtilsService;
import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.BeanUtils;
import com.meltevo.util.WebUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;

/**
 * 共享规则重新计算-服务端代码
 */

public class ShareRuleCalculate extends BaseService {
	// vs包含参数：operate、Id、objId
	public ServiceResult shareOnUpsert(ValueSet vs) throws Exception {

		ServiceResult sr = new ServiceResult();

		String operate=(String) vs.get("operate");
		String Id=(String) vs.get("Id");
		String objId=(String) vs.get("objId");
		Map obj=null;
		List<CayenneDataObject> shareDataList=new ArrayList<CayenneDataObject>();
		// A missing record Id together with a given objId returns a failed result before any
		// lookup.
		if (Id== null&&objId!=null) {
			sr.setSuccess(false);
			return sr;
		}
		TpSysObject sysobj = (TpSysObject) queryByIdNoSession(TpSysObject.class, objId).get(0);
		//获取对象表信息
		String datatblname=sysobj.getDatatableName();

		StringBuffer fields=new StringBuffer(" select ");
		query(TpSysSchemetable.class, "schemetableId='"+objId+"'");
		ValueSet vs1=new ValueSet();
		vs1.put("id", Id);
		// The share table name depends on the table type: type 3 replaces datatable with
		// sharetable in the lowercased name (tp_x_datatable becomes tp_x_sharetable), type 2
		// appends share (tp_acct becomes tp_acctshare), and any other type keeps the data table
		// name.
		String sharetablename=sysobj.getDatatableName();
		//如果是数据表
		if ("3".equals(sysobj.getTableType())) {
			sharetablename=sharetablename.toLowerCase().replace("datatable", "sharetable");
		}else if ("2".equals(sysobj.getTableType())) {
			sharetablename=new StringBuilder(sharetablename.toLowerCase()).append("share").toString();
		}

		//获取对象共享表的类名
		new QueryUtils();
		String objshareTableName=QueryUtils.parseFieldName(sharetablename);
		// Uppercasing the first letter of the parsed name gives the simple name of the entity
		// class under com.meltevo.dbu.oltp; an empty parsed name throws in substring.
		objshareTableName=new StringBuilder(objshareTableName.substring(0,1).toUpperCase()).append(objshareTableName.substring(1)).toString();


		// Edit first removes this record's share rows whose rowcause is neither Manual nor Owner,
		// then re-evaluates all rules, so manual and owner shares survive the recalculation.
		if ("edit".equals(operate)) {
			//删除原有的根据规则分配的共享权限
			deleteBySQL(Class.forName(new StringBuilder("com.meltevo.dbu.oltp.").append(objshareTableName).toString()), "parentid='"+Id+"' and rowcause !='Manual' and  rowcause !='Owner'");
			List<TpSysSharerule> shareList = query(TpSysSharerule.class, "targetObjectId='"+objId+"'");

			for (TpSysSharerule rule : shareList) {
				boolean meetFlag=false;
				// A rule with no owner group is tested against its own stored conditions; a rule
				// with an owner group is tested on whether the record's owner belongs to that
				// group.
				if (rule.getOwnerby()==null) {
					query(TpSysCondition.class, "relatedId='"+rule.getId()+"'");
					meetFlag=meetTheConditions(rule.getId(), null, objId, Id, datatblname);
				}else {
					meetFlag=meetTheConditions(null, rule.getOwnerby(), objId, Id, datatblname);
				}

				if (meetFlag) {
					BeanUtils beanUtils = new BeanUtils();
					Map objsharemap=new HashMap<>();
					// Access level 1 maps to Read, and every other value, null included, maps to
					// Write.
					objsharemap.put("accesslevel", "1".equals(rule.getAccesslevel())?"Read":"Write");
					objsharemap.put("parentid", Id);
					// Every row created here is marked with rowcause All, so the deletion in the
					// edit branch clears it on the next recalculation.
					objsharemap.put("rowcause", "All");
					objsharemap.put("userorgroupid", rule.getSharedwith());
					CayenneDataObject object=(CayenneDataObject) BeanUtils.invokeObject(objsharemap, new StringBuilder("com.meltevo.dbu.oltp.").append(objshareTableName).toString());
					shareDataList.add(object);
				}

			}
			if (shareDataList!=null) {
				insert(shareDataList);
			}
		}else if ("insert".equals(operate)) {
			// Insert adds rule shares without deleting anything first.
			List<TpSysSharerule> shareList = query(TpSysSharerule.class, "targetObjectId='"+objId+"'");

			for (TpSysSharerule rule : shareList) {
				boolean meetFlag=false;
				// Because "".equals(null) is false, this test reduces to ownerby being null, so
				// rules split here exactly as in the edit branch.
				if (rule.getOwnerby()==null&&(!("").equals(rule.getOwnerby() ))) {
					query(TpSysCondition.class, "relatedId='"+rule.getId()+"'");
					meetFlag=meetTheConditions(rule.getId(), null, objId, Id, datatblname);
				}else {
					meetFlag=meetTheConditions(null, rule.getOwnerby(), objId, Id, datatblname);
				}

				if (meetFlag) {
					BeanUtils beanUtils = new BeanUtils();
					Map objsharemap=new HashMap<>();
					objsharemap.put("accesslevel", "1".equals(rule.getAccesslevel())?"Read":"Write");
					objsharemap.put("parentid", Id);
					objsharemap.put("rowcause", "All");
					objsharemap.put("userorgroupid", rule.getSharedwith());
					CayenneDataObject object=(CayenneDataObject) BeanUtils.invokeObject(objsharemap, new StringBuilder("com.meltevo.dbu.oltp.").append(objshareTableName).toString());
					shareDataList.add(object);
				}

			}
			if (shareDataList!=null) {
				insert(shareDataList);
			}
		}

		return sr;
	}

	/**
	 * 判断是否符合规则条件，符合返回true，不符合返回false
	 * @param relateId 用于修改共享规则，判断是否为数据增加共享
	 * @param ownerby 用于修改所有者，判断是否为所有者增加共享
	 * @param objId 对象id
	 * @param Id 数据id
	 * @param datatblname 对象数据表名
	 */
	public boolean meetTheConditions(String relateId, String ownerby, String objId,String Id,String datatblname) throws Exception{
		boolean meetflag=false;
		// Starts from an unfiltered select over the data table aliased t0. The callers here pass
		// exactly one of relateId and ownerby; if both were given, the owner query below would
		// replace the condition query.
		String sql=new StringBuilder(" select * from ").append(datatblname).append(" t0").toString();
		if (relateId!=null) {
			ConditionUtilsService cus = new ConditionUtilsService(WebUtils.getLoginUserInfo());
			String condition = cus.getWhereSQLFromConditions(relateId, objId);
			// Narrows the rule's conditions to this one record, so a row comes back only if the
			// record itself satisfies the rule.
			condition=new StringBuilder(String.valueOf(condition)).append(" and t0.id='").append(Id).append("'").toString();
			sql=new StringBuilder(sql).append(" where ").append(condition).toString();

		}
		if (ownerby!=null) {
			// Joins the record's owner to tp_sys_user and that user's role to tp_sys_group, and
			// matches when the group's id equals ownerby.
			sql=new StringBuilder("select t0.*,t1.* from ").append(datatblname).append(" t0,tp_sys_user t1,tp_sys_group t2 where t0.ownerid=t1.id and t1.role=t2.related_id and t0.id='").append(Id).append("' and t2.id='").append(ownerby).append("'").toString();

		}
		List<Map> objmaps=queryDataTableBySql(sql);
		System.out.println(new StringBuilder("查询条件=").append(sql).toString());
		// Any returned row counts as a match; zero rows means the rule does not apply.
		if (objmaps.size()>0) {
			meetflag=true;
		}
		return meetflag;
	}

	public ServiceResult reCalculateShare(ValueSet vs) {

		ServiceResult sr = new ServiceResult();
		String operate=(String) vs.get("operate");
		String Id=(String) vs.get("Id");
		if ("edit".equals(operate)) {

		}else if ("insert".equals(operate)) {

		}
		return sr;
	}

}
