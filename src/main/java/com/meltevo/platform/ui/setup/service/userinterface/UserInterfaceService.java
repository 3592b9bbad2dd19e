/*
 * Loads and stores one user-interface settings document per organisation in the UiSetup collection
 * of the UNCONFIG MongoDB database, keyed by the caller's orgId. execute routes getuisetup and
 * save, and both methods catch every exception, print it and report failure instead of throwing.
 */
package com.meltevo.platform.ui.setup.service.userinterface;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.zentario.database.mongo.DBUtils;
import com.zentario.database.mongo.MongoDBService;
import com.meltevo.platform.ui.setup.moduserinterface.UiSetupManage;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.util.List;

public class UserInterfaceService{

	public ServiceResult execute(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String operationType = vs.get("operationType").toString();
		if ("getuisetup".equals(operationType)) {
			sr = getuisetup(vs);
		} else if ("save".equals(operationType)) {
			sr = save(vs);
		}
      
		return sr;
	}

	/**
	 * 获取界面设置
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult getuisetup(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			MongoDBService mbs = new MongoDBService();
			List<DBObject> dblist = mbs.query("UNCONFIG","UiSetup", new BasicDBObject("orgId",vs.getUserInfo().getOrgId()));
			UiSetupManage uisteup = new UiSetupManage();
			// With no stored document for the org, a new default UiSetupManage is returned, so the
			// caller always gets an object.
			if(dblist.size()>0){
				uisteup = (UiSetupManage)DBUtils.convertToObj(dblist.get(0),uisteup);
			}
			sr.put("uisetup", uisteup);
			sr.setSuccess(true);
		}catch (Exception e) {
			sr.setSuccess(false);
			e.printStackTrace();
		}
		return sr;
	}

	/**
	 * 保存界面设置
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	public ServiceResult save(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		try {
			UiSetupManage uisetup = (UiSetupManage)vs.get("uisetup");
			// The orgId is taken from the caller's user info, overriding any value in the
			// submitted object, and the same orgId is the match key of the update below.
			uisetup.setOrgId(vs.getUserInfo().getOrgId());
	        
			MongoDBService mbs = new MongoDBService();
			DBObject dbo = new BasicDBObject();
			dbo = DBUtils.convertToDBO(dbo,uisetup);
			mbs.update("UNCONFIG","UiSetup",new BasicDBObject("orgId",vs.getUserInfo().getOrgId()), dbo, true, false);
		
			sr.setSuccess(true);
		}catch (Exception e) {
			sr.setSuccess(false);
			e.printStackTrace();
		}
		return sr;
	}


	
}
