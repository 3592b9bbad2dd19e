/*
 * Backs the fiscal year setup screen: execute dispatches on operationType to list years, report
 * the date span of existing years, insert a year, show one year with its quarters, or delete a
 * year. Reads and inserts run plain queries through BaseService, while the delete runs between
 * beginTransaction and commit on the TransactionManager. Quarters are tied to a year only through
 * their fiscalyearid column, which both fiscalyearDetail and deleteFiscalyear match against the
 * year id.
 */
package com.meltevo.platform.ui.setup.service.fiscalyear;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysFiscalquarter;
import com.meltevo.dbu.oltp.TpSysFiscalyear;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.syseg.servicecore.TransactionManager;
import com.meltevo.util.TimeUtil;

import java.util.List;
import java.util.Map;

/**
 * 
 *财务年度管理
 *
 */
public class FiscalyearService extends BaseService{

	/**
	 * 
	 *在用户操作不同功能时调用具体的方法
	 *
	 */
	public ServiceResult execute(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		// An operationType matching none of the five names returns the fresh ServiceResult
		// untouched, without setSuccess.
		String operationType=vs.get("operationType").toString();
		if("queryFiscalyear".equals(operationType)){
	    	sr=queryFiscalyear(vs);	
		}else if("chkFiscalyear".equals(operationType)){
	    	sr=chkFiscalyear(vs);	
		}else if("saveFiscalyear".equals(operationType)){
	    	sr=saveFiscalyear(vs);	
		}else if("fiscalyearDetail".equals(operationType)){
	    	sr=fiscalyearDetail(vs);	
		}else if("deleteFiscalyear".equals(operationType)){
	    	sr=deleteFiscalyear(vs);	
		}
		return sr;
	}
	
	
	/**
	 * 
	 *查询已经存在的财务年度
	 *
	 */
	public ServiceResult queryFiscalyear(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			//查询已添加的财务年度
			String sql=" select id,name,fiscalyear_startdate,fiscalyear_enddate,description,fiscalyearseq from tp_sys_fiscalyear order by fiscalyear_startdate desc ";
			// Years come back newest first by start date, with the dates in their raw column form
			// rather than as formatted text like in fiscalyearDetail.
			List<Map> list=this.queryBySQL(sql);
			sr.put("objlist", list);
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}




	/**
	 * 
	 *检查新建的财务年度是否符合添加条件
	 *
	 */
	public ServiceResult chkFiscalyear(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			//查询已有年度的最早开始日期和最晚结束日期
			String chksql="select min(to_char(fiscalyear_startdate,'yyyy-mm-dd')) startdate,max(to_char(fiscalyear_enddate,'yyyy-mm-dd')) enddate from tp_sys_fiscalyear ";
			// Unlike the quarter check, this spans every year in the table. Formatting before min
			// and max still gives the right extremes because yyyy-mm-dd text sorts like dates, and
			// an empty table yields one row of nulls.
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
	 *添加财务年度
	 *
	 */
	public ServiceResult saveFiscalyear(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			//添加年度
			TpSysFiscalyear fiscalyear=new TpSysFiscalyear();
			String fiscalyearname=vs.get("fiscalyearname").toString();
			String fiscalyearStartdate=vs.get("fiscalyearStartdate").toString();
			String fiscalyearEnddate=vs.get("fiscalyearEnddate").toString();
			String fiscalyeardescription=vs.get("fiscalyeardescription").toString();
			
			int num=0;
			//查询财务年度顺序号并进行自增处理
			String sql=" select max(fiscalyearseq) seq from tp_sys_fiscalyear ";
			List<Map> list=this.queryBySQL(sql);
			// This is the same sequence rule as for quarters: the highest stored fiscalyearseq
			// plus one. For example, a stored "3" gives 4, and 1 is used when no year exists. The
			// number is saved back as a string.
			if(list!=null && list.size()>0 && list.get(0).get("seq")!=null ){
				num=Integer.parseInt((String)list.get(0).get("seq"))+1;
			}else{
				num=1;
			}
			
			fiscalyear.setName(fiscalyearname);
			fiscalyear.setFiscalyearStartdate(TimeUtil.parseString2Date(fiscalyearStartdate, "yyyy-MM-dd"));
			fiscalyear.setFiscalyearEnddate(TimeUtil.parseString2Date(fiscalyearEnddate, "yyyy-MM-dd"));
			fiscalyear.setDescription(fiscalyeardescription);
			fiscalyear.setFiscalyearseq(num+"");
			
			String id = this.insert(fiscalyear);
			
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
	 *查看年度的详细信息以及年度所属的季度信息
	 *
	 */
	public ServiceResult fiscalyearDetail(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			//查询所选年度的信息
			String sql=new StringBuilder(" select id,name,to_char(fiscalyear_startdate,'yyyy-mm-dd') startdate,to_char(fiscalyear_enddate,'yyyy-mm-dd') enddate,description,fiscalyearseq from tp_sys_fiscalyear ")
						.append("where id='").append(vs.get("id").toString().replace("'", "''")).append("' ")
						.toString();
			List<Map> list=this.queryBySQL(sql);
			// The year row is stored under the key list and its quarters under objlist, so a
			// caller reads two separate lists from one result.
			sr.put("list", list);
			
			//查询年度所属的季度信息
			String quartersql=new StringBuilder(" select id,name,fiscalyearid,fiscalquarter_startdate,fiscalquarter_enddate,description,fiscalquarterseq from tp_sys_fiscalquarter ")
							  .append("where fiscalyearid='").append(vs.get("id").toString().replace("'", "''")).append("' ")
							  .append("order by fiscalquarterseq ")
							  .toString();
			// Quarters are matched by the same escaped id and sorted by fiscalquarterseq, the
			// value saveFiscalquarter assigns.
			List<Map> quarterlist=this.queryBySQL(quartersql);
			sr.put("objlist", quarterlist);
			sr.setSuccess(true);
			return sr;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}



	
	/**
	 * 
	 *删除财务年度
	 *
	 */
	public ServiceResult deleteFiscalyear(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		TransactionManager tm = TransactionManager.getInstance();
		tm.beginTransaction();

		try {
			String id  = (String) vs.get("id");			
			//删除年度及其所属季度
			this.deleteBySQL(TpSysFiscalyear.class, new StringBuilder("id='").append(id == null ? null : id.replace("'", "''")).append("'").toString());
			this.deleteBySQL(TpSysFiscalquarter.class, new StringBuilder("fiscalyearid='").append(id == null ? null : id.replace("'", "''")).append("'").toString());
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
