/*
 * Keeps one shared instance, created lazily on the first getInstance call; the private constructor
 * blocks any other construction.
 */
package com.meltevo.dbu.opcf;

import com.meltevo.dbu.opcf.auto._OPCFMap;

public class OPCFMap extends _OPCFMap {

	private static OPCFMap instance;
	
	private OPCFMap(){}
	
	public static OPCFMap getInstance(){
		if(instance==null){
			instance = new OPCFMap();
		}
		return instance;
	}
}
