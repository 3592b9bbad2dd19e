package com.meltevo.syseg.servicecore;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据锁定管理
 * 
 * 因本类使用了全局的Map对象，程序中要避免对线程执行时长超出占用锁的释放时长
 */
public class CCLocker {
	/** 锁集合 */
	private static Map lockers = new HashMap();

	/**
	 * 设置锁的锁对象
	 * @param keyObject 锁对象
	 * @param identifier 锁标识
	 */
	public static void setLocker(Object keyObject,String identifier){
		lockers.put(identifier, keyObject);
	}

	/** 获取锁对象 
	 * @param identifier 锁标识
	 * @return 锁对象
	 * */
	public static Object getLockerObject(String identifier){
		return lockers.get(identifier);
	}
	/**释放锁 
	 * @param identifier 锁标识
	 * */
	public static void releaseLocker(String identifier){
		lockers.put(identifier,null);
	}
}
