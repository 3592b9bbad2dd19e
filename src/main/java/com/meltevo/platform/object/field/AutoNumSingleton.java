/*
 * Hands out the next auto-number or sequence value for a database link by reading a counter row,
 * formatting it with QueryUtils.generateAutoNum and writing the advanced counter back. Each public
 * method first registers a lock object in CCLocker under an identifier. It then does the read, the
 * format and the update inside a synchronized block on that object, so callers in this JVM that
 * share an identifier run one at a time. Counters in tp_sys_autonum advance by one, and those in
 * TP_SYS_SEQ advance by their own increment.
 */
package com.meltevo.platform.object.field;

import com.meltevo.platform.query.service.QueryUtils;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.syseg.servicecore.CCLocker;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class AutoNumSingleton {
	private static AutoNumSingleton instance = null;
	private static Logger logger = Logger.getLogger(AutoNumSingleton.class);
	/**
	 * Creates the shared instance lazily; the method is synchronized so concurrent first calls get
	 * the same object.
	 */
	public static synchronized AutoNumSingleton getInstance()
	{
		if (instance == null){
			instance = new AutoNumSingleton();
		}
		return instance;
	}
	/**
	 * Finds the auto-number row tied to the object's field named 'name'. Only the first row is
	 * read, and an empty result makes get(0) throw IndexOutOfBoundsException.
	 */
	public static String getNameFieldCurtNum(String objectId, String dblink) {
		String identifier = objectId+dblink;
		if(CCLocker.getLockerObject(identifier)==null){
			CCLocker.setLocker(identifier, objectId+dblink);
		}		
		logger.info("AutoNumSingleton[" + objectId+"]:开始执行单例自动编号更新!");
		logger.info("AutoNumSingleton[" + objectId+"]:进入等待队列...");		
		synchronized(CCLocker.getLockerObject(identifier)){
			logger.info("AutoNumSingleton[" + objectId+"]:获得更新锁,进入锁定模式,更新中...");
			DBMan dm = new DBMan(dblink);
			String qrStr = "select t0.id,t0.cur_index,t0.begin_index,t0.show_format from tp_sys_autonum t0,tp_sys_schemetable t1 where t0.related_objid = t1.schemetable_id and t1.schemefield_name = 'name' and t0.related_fieldid = t1.id and t0.related_objid='"+escapeSql(objectId)+"'";
			List<Map> autoNumMap  = dm.queryBySQL(qrStr);
			// Result rows are keyed by camel-case names, so the cur_index column is read as
			// curIndex.
			String curtAutoNumRecordId = String.valueOf(autoNumMap.get(0).get("id"));
			String curNum = String.valueOf(autoNumMap.get(0).get("curIndex"));
			String beginIndex = String.valueOf(autoNumMap.get(0).get("beginIndex"));
			String showFormat = String.valueOf(autoNumMap.get(0).get("showFormat"));
			String autoNum = "";
			String curindex = "0";
			if(autoNumMap.get(0).get("curIndex")!=null){
				curindex = curNum;
			}
			// A stored counter of 0 or null falls back to begin_index, and any other counter is
			// formatted as is; for example, cur_index 7 formats 7 and updateAutonum then stores 8.
			if (Integer.parseInt(curindex) ==  0){
				autoNum=QueryUtils.generateAutoNum(showFormat,Integer.parseInt(beginIndex) );
			} else{
				autoNum=QueryUtils.generateAutoNum(showFormat,Integer.parseInt(curindex));
			}
			///更新编号
			updateAutonum(curtAutoNumRecordId,curindex,dblink);
			logger.info("AutoNumSingleton[" + objectId+"#>"+autoNum+"]:结束执行单例自动编号更新!");
			return autoNum;
		}
	}
	
	public static String getZentaRioNextSeq(String sequenceName, String dblink) {
		// The lock key is the sequence name alone, so calls for the same name on different links
		// share one lock.
		String identifier = sequenceName;
		if(CCLocker.getLockerObject(identifier)==null){
			CCLocker.setLocker(identifier, sequenceName);
		}		

		synchronized(CCLocker.getLockerObject(identifier)){
			DBMan dm = new DBMan(dblink);
			String qrStr = "select t0.id,t0.begin_index,t0.end_index,t0.current_index,t0.incrementby,t0.seq_type,t0.show_format from TP_SYS_SEQ t0  where   t0.name='"+escapeSql(sequenceName)+"'";
			List<Map> seqMap  = dm.queryBySQL(qrStr);
			String seqRecordId = String.valueOf(seqMap.get(0).get("id"));
			String curNum = String.valueOf(seqMap.get(0).get("currentIndex"));
			String beginIndex = String.valueOf(seqMap.get(0).get("beginIndex"));
			String showFormat = String.valueOf(seqMap.get(0).get("showFormat"));
			String incrementby = String.valueOf(seqMap.get(0).get("incrementby"));
			String autoNum = "";
			String curindex = "0";
			if(seqMap.get(0).get("currentIndex")!=null){
				curindex = curNum;
			}else{
				curindex = beginIndex;
			}
			autoNum=QueryUtils.generateAutoNum(showFormat, Integer.parseInt(curindex));
			//将处理结果更新回SEQ
			String updateStr = "update TP_SYS_SEQ set current_index='"+(Integer.parseInt(curindex)+Integer.parseInt(incrementby))+"' where name='"+escapeSql(sequenceName)+"'";
			dm.queryNoneSelectBySQL(updateStr);
			return autoNum;
		}
	}	
	
	/**
	 * Follows the same flow as getNameFieldCurtNum, but the auto-number row is found directly by
	 * its related field id.
	 */
	public static String getAutoNumFieldCurtNum(String fieldId,String dblink) {
		String identifier = fieldId+dblink;
		if(CCLocker.getLockerObject(identifier)==null){
			CCLocker.setLocker(identifier, fieldId+dblink);
		}		

		synchronized(CCLocker.getLockerObject(identifier)){
			logger.info("AutoNumSingleton[" + fieldId+"]:获得更新锁,进入锁定模式,更新中...");
			DBMan dm = new DBMan(dblink);
			String qrStr = "select t0.id,t0.cur_index,t0.begin_index,t0.show_format from tp_sys_autonum t0  where   t0.related_fieldid='"+escapeSql(fieldId)+"'";
			List<Map> autoNumMap  = dm.queryBySQL(qrStr);
			String curtAutoNumRecordId = String.valueOf(autoNumMap.get(0).get("id"));
			String curNum = String.valueOf(autoNumMap.get(0).get("curIndex"));
			String beginIndex = String.valueOf(autoNumMap.get(0).get("beginIndex"));
			String showFormat = String.valueOf(autoNumMap.get(0).get("showFormat"));
			String autoNum = "";
			String curindex = "0";
			if(autoNumMap.get(0).get("curIndex")!=null){
				curindex = curNum;
			}
			if (Integer.parseInt(curindex) ==  0){
				autoNum=QueryUtils.generateAutoNum(showFormat,Integer.parseInt(beginIndex) );
			} else{
				autoNum=QueryUtils.generateAutoNum(showFormat,Integer.parseInt(curindex));
			}
			///更新编号			
			updateAutonum(curtAutoNumRecordId,curindex,dblink);
			logger.info("AutoNumSingleton[" + fieldId+"#>"+autoNum+"]:结束执行单例自动编号更新!");
			return autoNum;
		}
	}
	
	/**
	 * Writes curIndex + 1 back to the row; a non-numeric curIndex throws NumberFormatException
	 * before any update runs.
	 */
	public static void updateAutonum(String autoNumRecordId,String curIndex,String dblink){
		DBMan dm = new DBMan(dblink);
		String updateStr = "update tp_sys_autonum set cur_index='"+(Integer.parseInt(curIndex)+1)+"' where id='"+escapeSql(autoNumRecordId)+"'";
		dm.queryNoneSelectBySQL(updateStr);
	}
	
	// doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql(String value){
		// String.valueOf turns a null value into the text null before the quotes are doubled.
		return String.valueOf(value).replace("'", "''");
	}
}
