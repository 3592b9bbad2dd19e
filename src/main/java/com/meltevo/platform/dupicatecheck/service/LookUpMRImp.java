/*
 * Rewrites a reference column that can hold several ids inside one text value. For each record in
 * listDeleteObjIds it selects the rows of strTableName whose strFieldName contains that record's
 * id. It replaces the id with strMainObjId in the text and writes each row back by its own id.
 */
package com.meltevo.platform.dupicatecheck.service;

import com.meltevo.platform.object.CCObject;
import com.meltevo.syseg.servicecore.BaseService;

import java.util.List;
import java.util.Map;

public class LookUpMRImp extends BaseService implements RelatedListMargenIF{

	@Override
	public void updateRelatedList(String strMainObjId, List<CCObject> listDeleteObjIds, 
				String strTableName, String strFieldName,String strDeleteObjIds) {
		
		// Each listed record gets its own select. A row naming several listed ids is updated once
		// per id, and each pass reads the value the previous update left.
		for (int i = 0; i < listDeleteObjIds.size(); i++) {
			CCObject ccoReDataDetail = listDeleteObjIds.get(i);
			String strGetForeignKeyValue = "select id," + strFieldName + " from " + strTableName 
					+ " where " + strFieldName + " like '%"+ccoReDataDetail.get("id") +"%'";
			List<Map> listForeignKeyValue = queryBySQL(strGetForeignKeyValue);
			for (Map mapForeignKeyValue : listForeignKeyValue) {
				String strForeignKeyId = (String) mapForeignKeyValue.get("id");
				String strForeignKeyValue = (String) mapForeignKeyValue.get(strFieldName);
				// replaceAll reads the id as a regular expression; e.g. value "a1;b2" with id "b2"
				// and main id "m9" becomes "a1;m9".
				strForeignKeyValue = strForeignKeyValue.replaceAll((String)ccoReDataDetail.get("id"), strMainObjId)  ;
				String strUpdateForeignKey = "update " + strTableName + " set "+ strFieldName +"='" 
							+ strForeignKeyValue + "' where id = '" + strForeignKeyId +"'";
				queryNoneSelectBySQL(strUpdateForeignKey);  
			}
		}
	}
	
}
