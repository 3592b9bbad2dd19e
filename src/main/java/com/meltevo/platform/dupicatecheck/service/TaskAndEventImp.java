/*
 * Repoints tasks from the records listed in strDeleteObjIds to strMainObjId. Two SQL updates on
 * tp_sys_task do this, one for the relate_id column and one for whoid.
 */
package com.meltevo.platform.dupicatecheck.service;

import com.meltevo.platform.object.CCObject;
import com.meltevo.syseg.servicecore.BaseService;

import java.util.List;

public class TaskAndEventImp extends BaseService implements RelatedListMargenIF{
	
	@Override
	public void updateRelatedList(String strMainObjId, List<CCObject> listDeleteObjIds, 
				String strTableName, String strFieldName,String strDeleteObjIds) {
		
		String strUpdateForeignKey = "update tp_sys_task set relate_id = '" 
				+ strMainObjId  + "' where relate_id in " + strDeleteObjIds;
		queryNoneSelectBySQL(strUpdateForeignKey);
		
		// The second update uses the same parenthesised id list. A task that points at a merged
		// record through either column ends up on strMainObjId, and a task matching in both
		// columns has both rewritten.
		String strUpdateForeignKey01 = "update tp_sys_task set whoid = '" 
				+ strMainObjId  + "' where whoid in " + strDeleteObjIds;
		queryNoneSelectBySQL(strUpdateForeignKey01);
		
	}
	
}
