/*
 * Backs the fiscal quarter setup screen: execute reads operationType from the ValueSet and routes
 * to a range check, an insert or a delete, each returning a ServiceResult. The check returns the
 * earliest start and latest end of the quarters already stored for one fiscal year. The insert
 * gives the new quarter a sequence number one above the highest in the whole table. The delete
 * removes a single quarter by id inside a transaction.
 */
package com.meltevo.platform.ui.setup.service.fiscalyear;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysFiscalquarter;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.syseg.servicecore.TransactionManager;
import com.meltevo.util.TimeUtil;

import java.util.List;
import java.util.Map;

/**
 * 
 *财务季度管理
 *
 */
public class FiscalquarterService extends BaseService{

	
	/**
	 * 
	 *在用户操作不同功能时调用具体的方法
	 *
	 */
	public ServiceResult execute(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		// An operationType matching none of the three names returns the new ServiceResult without
		// setSuccess ever being called.
		String operationType=vs.get("operationType").toString();
		if("chkFiscalquarter".equals(operationType)){
	    	sr=chkFiscalquarter(vs);	
		}else if("saveFiscalquarter".equals(operationType)){
	    	sr=saveFiscalquarter(vs);	
		}else if("deleteFiscalquarter".equals(operationType)){
	    	sr=deleteFiscalquarter(vs);	
		}
		return sr;
	}

	
	/**
	 * 
	 *检查新季度是否符合条件
	 *
	 */
	public ServiceResult chkFiscalquarter(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			//查询该年度已有季度的最早开始日期和最晚结束日期
			String chksql=new StringBuilder("select min(to_char(fiscalquarter_startdate,'yyyy-mm-dd')) startdate,max(to_char(fiscalquarter_enddate,'yyyy-mm-dd')) enddate from tp_sys_fiscalquarter ")
						  .append("where fiscalyearid='").append(vs.get("fiscalyearid").toString().replace("'", "''")).append("' ")
			              .toString();
			// Dates become yyyy-mm-dd text before min and max, and text in that format sorts like
			// the dates themselves, so the result is still the earliest start and latest end. A
			// year with no quarters gives one row of nulls. Single quotes in the year id are
			// doubled so the value stays inside the SQL literal.
			List<Map> chklist=this.queryBySQL(chksql);
			sr.put("objlist", chklist);
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * 
	 *添加季度
	 *
	 */
	public ServiceResult saveFiscalquarter(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			//添加季度
			TpSysFiscalquarter fiscalquarter=new TpSysFiscalquarter();
			String fiscalyearid=vs.get("fiscalyearid").toString();
			String fiscalquartername=vs.get("fiscalquartername").toString();
			String fiscalquarterStartdate=vs.get("fiscalquarterStartdate").toString();
			String fiscalquarterEnddate=vs.get("fiscalquarterEnddate").toString();
			String fiscalquarterdescription=vs.get("fiscalquarterdescription").toString();
			
			int num=0;
			//查询财务年度季度的顺序号并进行自增处理
			String sql=" select max(fiscalquarterseq) seq from tp_sys_fiscalquarter ";
			List<Map> list=this.queryBySQL(sql);
			if(list!=null && list.size()>0 && list.get(0).get("seq")!=null ){
				// The maximum is taken over every quarter in the table, not just this year's, and
				// is cast to String before parsing, so the query layer must return it as text. For
				// example, a stored maximum of "7" gives 8, while an empty table returns null and
				// falls to 1.
				num=Integer.parseInt((String)list.get(0).get("seq"))+1;
			}else{
				num=1;
			}
			
			fiscalquarter.setFiscalyearid(fiscalyearid);
			fiscalquarter.setName(fiscalquartername);
			// Both dates must arrive as yyyy-MM-dd text to be parsed.
			fiscalquarter.setFiscalquarterStartdate(TimeUtil.parseString2Date(fiscalquarterStartdate, "yyyy-MM-dd"));
			fiscalquarter.setFiscalquarterEnddate(TimeUtil.parseString2Date(fiscalquarterEnddate, "yyyy-MM-dd"));
			fiscalquarter.setDescription(fiscalquarterdescription);
			fiscalquarter.setFiscalquarterseq(num+"");
			
			String id = this.insert(fiscalquarter);
			
			sr.put("id", id);
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	
	/**
	 * 
	 *删除财务季度
	 *
	 */
	public ServiceResult deleteFiscalquarter(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		TransactionManager tm = TransactionManager.getInstance();
		// The transaction is begun before the try, so any exception raised inside the try reaches
		// rollback with that transaction open.
		tm.beginTransaction();

		try {
			String id  = (String) vs.get("id");			
			//删除季度
			this.deleteBySQL(TpSysFiscalquarter.class, new StringBuilder("id='").append(id == null ? null : id.replace("'", "''")).append("'").toString());
			tm.commit();
			sr.setSuccess(true);
			return sr;
		} catch (Exception ex) {
			tm.rollback();
			ex.printStackTrace();
			throw ex;
		}

	
	}
}
