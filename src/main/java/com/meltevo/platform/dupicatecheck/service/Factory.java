/*
 * Maps a relation-type code to the RelatedListMargenIF implementation that moves references of
 * that kind onto a surviving record.
 */
package com.meltevo.platform.dupicatecheck.service;

public class Factory {

	public static RelatedListMargenIF getObject(String fieldType){
		
		// "Y" and "M" both get LookUpYImp; any other code, null included, yields null, which
		// callers must check before use.
		if("Y".equals(fieldType)){
			return new LookUpYImp();
		}else if("M".equals(fieldType)){
			return new LookUpYImp();
		}else if("MR".equals(fieldType)){
			return new LookUpMRImp();
		}else if("attachement".equals(fieldType)){
			return new AttachementImp();
		}else if("taskAndEvent".equals(fieldType)){
			return new TaskAndEventImp();
		}else{
			return null;
		}
	}
	
}
