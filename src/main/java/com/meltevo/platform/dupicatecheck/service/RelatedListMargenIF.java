/*
 * Contract for moving references from records being merged away onto the surviving record whose id
 * is strMainObjId.
 */
package com.meltevo.platform.dupicatecheck.service;

import com.meltevo.platform.object.CCObject;

import java.util.List;

public interface RelatedListMargenIF {

	public void updateRelatedList(String strMainObjId,List<CCObject> listDeleteObjIds
			,String strTableName,String strFieldName,String strDeleteObjIds);
}
