/*
 * Reads and rewrites which list buttons an object shows and in what order. execute dispatches on
 * operateType to queryViewButtonList or save. The query joins each button with its layout row for
 * the object and with a label in the current language, then sorts the rows into standard and
 * custom, selected and unselected lists. save replaces the object's viewButton layout rows in one
 * transaction, numbering each list from zero. querySeletedViewButtonList returns only buttons
 * joined to a layout row, ordered by category descending and then seq.
 */
package com.meltevo.platform.ui.setup.service.viewbutton;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysLookuplayout;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.syseg.servicecore.TransactionManager;
import com.meltevo.util.LocalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ViewButtonService extends BaseService{
   
	@SuppressWarnings("rawtypes")
	public ServiceResult execute(ValueSet vs) throws Exception {
		// An unknown or missing operateType falls through both branches and returns this empty
		// result.
		ServiceResult sr = new ServiceResult();
		String operationType = (String)vs.get("operateType");
		if ("queryViewButtonList".equals(operationType)) {
			sr = queryViewButtonList(vs);
		} else if ("save".equals(operationType)) {
			sr = save(vs);
		}
		return sr;
	}

   /**
    * 转义 SQL 字符串字面量中的单引号
    */
   private static String escapeSql(String value) {
		// Doubles each quote, so a'b becomes a''b inside the quoted literal; null stays null, and
		// the caller's append then writes the text null.
		return value == null ? null : value.replace("'", "''");
   }

   /**
    * 查询显示按钮列表
    */
   @SuppressWarnings("rawtypes")
   public ServiceResult queryViewButtonList(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		String objid = vs.getString("objid");
		
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("select tp_sys_button.id, tp_sys_button.name, ");
		sbSql.append("\tcase when t2.label_name is null then tp_sys_button.label else t2.label_name end as label, ");
		sbSql.append("\ttp_sys_button.category, ");
		sbSql.append("\ttp_sys_button.url,  ");
		// The left join keeps every list button of the object; field_id is non-null only when the
		// button has a layout row for this object, which the loop below reads as selected.
		sbSql.append(" t1.field_id from tp_sys_button left join tp_sys_lookuplayout t1 ");
		sbSql.append("\ton t1.field_id=tp_sys_button.id and t1.obj_id='").append(escapeSql(objid)).append("' ");
		sbSql.append("left outer join tp_sys_multi_lang t2 ");
		// When no translation exists for the current language, the case expression above falls
		// back to the button's own label.
		sbSql.append("\ton tp_sys_button.id=t2.relation_id and t2.country='").append(LocalUtils.getCurrentLanguage()).append("' ");
		sbSql.append("where tp_sys_button.obj_id='").append(escapeSql(objid)).append("' ");
		sbSql.append("and tp_sys_button.btn_type='listBtn' ");//列表按钮
		// Ordering by seq within a category returns selected buttons in the order save stored
		// them.
		sbSql.append("order by tp_sys_button.category, t1.seq");
		
		String sql = sbSql.toString();
		List<Map> btnList = this.queryBySQL(sql);
		
		List<Map> stdButtonList = new ArrayList<Map>();//标准按钮列表
		List<Map> stdSelectedButtonList = new ArrayList<Map>();//已选标准按钮列表
	    List<Map> customSelectedButtonList = new ArrayList<Map>();//已选自定义按钮列表
	    List<Map> customUnselectedButtonList = new ArrayList<Map>();//未选自定义按钮列表
	    
	    try {
			// A missing object returns the result with success unset and no lists; a failed lookup
			// is only printed, and the button lists are still built.
			List<TpSysObject> objList = this.queryById(TpSysObject.class, objid);
			if (objList.size() == 0) 
				return sr;
			
			TpSysObject tpSysIbj = objList.get(0);
			String label = tpSysIbj.getLabel();
			sr.put("objLabel", label);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// This check runs after the object lookup, so objLabel may already be in the result when
		// this failure is returned.
		if (btnList.size() == 0) {
			sr.setRtnInfo("对象不存在");
			sr.setSuccess(false);
			return sr;
		}
	    for (Map btn : btnList) {
	    	// Every standard button goes into stdButtonList, and selected ones also into
	    	// stdSelectedButtonList; a custom button goes into exactly one custom list; any other
	    	// category is dropped.
	    	if ("StandardButton".equals(btn.get("category"))) {
	    		stdButtonList.add(btn);
	    		if (btn.get("fieldId") != null)
	    			stdSelectedButtonList.add(btn);
	    	} else if ("CustomButton".equals(btn.get("category"))) {
	    		if (btn.get("fieldId") != null)
	    			customSelectedButtonList.add(btn);
	    		else
	    			customUnselectedButtonList.add(btn);
	    	}
	    }
	    sr.put("stdButtonList", stdButtonList);
	    sr.put("stdSelectedButtonList", stdSelectedButtonList);
	    sr.put("customSelectedButtonList", customSelectedButtonList);
	    sr.put("customUnselectedButtonList", customUnselectedButtonList);
	    // obj is the first row in query order, not the object record read above.
	    sr.put("obj", btnList.get(0));
	    
	    sr.setSuccess(true);
	    return sr;
   }
   /**
    * 保存显示按钮
    */
   @SuppressWarnings("rawtypes")
   public ServiceResult save(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String objid = vs.getString("objid");
		// Both values are comma-separated button ids such as b1,b2, and an id's position becomes
		// its seq.
		String stdSelectedButtons = vs.getString("stdSelectedButtons");
		String customSelectedButtons = vs.getString("customSelectedButtons");
		final String LAYOUT_TYPE = "viewButton";
		
		//解析按钮id
		String[] stdBtnArr = stdSelectedButtons.split(",");
		String[] customBtnArr = customSelectedButtons.split(",");
		
		TransactionManager tm = TransactionManager.getInstance();
		// The delete and all inserts share this transaction, so a failed insert also undoes the
		// delete and the old layout stays.
		tm.beginTransaction();
		
		try {
			//删除旧数据
			StringBuilder sbSql = new StringBuilder();
			sbSql.append("delete from tp_sys_lookuplayout ");
			sbSql.append("where layout_type='").append(LAYOUT_TYPE).append("' ");
			sbSql.append("and obj_id='").append(escapeSql(objid)).append("'");
			// Every viewButton row of the object is removed first, so the inserts rebuild the
			// selection rather than merge with it.
			this.queryNoneSelectBySQL(sbSql.toString());
			
			//插入新数据
			//插入标准按钮
			for (int i = 0; i < stdBtnArr.length; i++) {
				TpSysLookuplayout layout = new TpSysLookuplayout();
				layout.setObjId(objid);
				layout.setFieldId(stdBtnArr[i]);
				// seq is the list index, so b1,b2 gives seq 0 and 1; the custom loop restarts at
				// 0, and the query's ordering by category keeps the two sequences apart.
				layout.setSeq(new BigDecimal(i));
				layout.setLayoutType(LAYOUT_TYPE);
				this.insert(layout, "aeb");
			}
			//插入自定义按钮
			for (int i = 0; i < customBtnArr.length; i++) {
				TpSysLookuplayout layout = new TpSysLookuplayout();
				layout.setObjId(objid);
				layout.setFieldId(customBtnArr[i]);
				layout.setSeq(new BigDecimal(i));
				layout.setLayoutType(LAYOUT_TYPE);
				this.insert(layout, "aeb");
			}
			
			tm.commit();
			
			sr.setSuccess(true);
			return sr;
		} catch (Exception ex) {
			// The exception is rethrown after rollback, and finally closes the transaction on both
			// paths.
			tm.rollback();
			throw ex;
		} finally {
			tm.close();
		}
   }

   /**
    * 查询已选按钮
    */
   public List<Map> querySeletedViewButtonList(String objid) {

		StringBuilder sbSql = new StringBuilder();
		sbSql.append("select tp_sys_button.id, tp_sys_button.name, ");
		sbSql.append("\tcase when t2.label_name is null then tp_sys_button.label else t2.label_name end as label, ");
		sbSql.append("\ttp_sys_button.category, ");
		sbSql.append("\ttp_sys_button.url,  ");
		// The inner join drops buttons without a layout row; t1 is matched on field_id alone.
		sbSql.append(" t1.field_id from tp_sys_button inner join tp_sys_lookuplayout t1 ");
		sbSql.append("\ton t1.field_id=tp_sys_button.id ");
		sbSql.append("left outer join tp_sys_multi_lang t2 ");
		sbSql.append("\ton tp_sys_button.id=t2.relation_id and t2.country='").append(LocalUtils.getCurrentLanguage()).append("' ");
		sbSql.append("where tp_sys_button.obj_id='").append(escapeSql(objid)).append("'");//选择对象
		sbSql.append("and tp_sys_button.btn_type='listBtn'");//列表按钮
		// Descending category order puts StandardButton rows before CustomButton rows.
		sbSql.append("order by tp_sys_button.category desc, t1.seq");
		
		String sql = sbSql.toString();
		List<Map> btnList = this.queryBySQL(sql);
	    
		return btnList;
	}
}
