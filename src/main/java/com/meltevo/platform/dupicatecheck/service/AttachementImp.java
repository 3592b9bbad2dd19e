/*
 * Repoints attachment rows from the records listed in strDeleteObjIds to strMainObjId with one SQL
 * update on tp_sys_attachement, whatever table or field name is passed in.
 */
package com.meltevo.platform.dupicatecheck.service;

import com.meltevo.platform.object.CCObject;
import com.meltevo.syseg.servicecore.BaseService;

import java.util.List;

public class AttachementImp extends BaseService implements RelatedListMargenIF{
	
	@Override
	public void updateRelatedList(String strMainObjId, List<CCObject> listDeleteObjIds, 
			String strTableName, String strFieldName,String strDeleteObjIds) {
		// strDeleteObjIds is appended as-is after "in", so it must already be a parenthesised list
		// of quoted ids, such as ('a1','b2').
		String strUpdateForeignKey = "update tp_sys_attachement set related_id='" 
				+ strMainObjId + "' where related_id in " + strDeleteObjIds;
		queryNoneSelectBySQL(strUpdateForeignKey);
	}

}
