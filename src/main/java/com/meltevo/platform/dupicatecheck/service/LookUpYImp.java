/*
 * Repoints a single-value reference column with one update, setting strFieldName to strMainObjId
 * in every row of strTableName whose value is one of the ids in strDeleteObjIds.
 */
package com.meltevo.platform.dupicatecheck.service;

import com.meltevo.platform.object.CCObject;
import com.meltevo.syseg.servicecore.BaseService;

import java.util.List;

public class LookUpYImp extends BaseService implements RelatedListMargenIF{
	
	@Override
	public void updateRelatedList(String strMainObjId, List<CCObject> listDeleteObjIds,
				String strTableName, String strFieldName,String strDeleteObjIds) {
		// strDeleteObjIds goes in verbatim after "in", so it must be a ready parenthesised list
		// such as ('a1','b2').
		String strUpdateForeignKey = "update " + strTableName + " set "+ strFieldName +"='" 
				+ strMainObjId  + "'" + " where "+ strFieldName +" in "+strDeleteObjIds;
		queryNoneSelectBySQL(strUpdateForeignKey);
	}
	
}
