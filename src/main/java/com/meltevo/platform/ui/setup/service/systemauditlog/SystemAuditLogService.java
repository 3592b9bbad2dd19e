/*
 * Routes a request by its operationType value, handling only "getLoglist", which fetches setup log
 * entries for the caller's organisation and a given operating user from a remote log service. It
 * then rewrites each entry's time as text and returns the entries under "list".
 */
package com.meltevo.platform.ui.setup.service.systemauditlog;

import com.zentario.cclog.CCLogImpl;
import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.zentario.core.utils.ConfUtil;
import com.zentario.remoteservice.webservice.CCWSCaller;
import com.zentario.remoteservice.webservice.CCWService;
import com.meltevo.common.UserInfo;
import com.meltevo.syseg.servicecore.BaseService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SystemAuditLogService extends BaseService {

	@Override
	public ServiceResult execute(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String operationType=vs.get("operationType").toString();
		// Any other operationType value returns the empty result created above.
		if ("getLoglist".equals(operationType)) {
			sr = getLoglist(vs);
		}
		return sr;
	}
	
	
	public ServiceResult getLoglist(ValueSet vs) throws Exception {
		ServiceResult sr=new ServiceResult();
		List<Map> listmap=new ArrayList<Map>();
		try {
			UserInfo userinfo = vs.getUserInfo();
			String orgID = userinfo.getOrgId();
			String operateUser=(String)vs.get("operateUser");
			new CCLogImpl();
			// setup log entries come from the remote log service
			String logSysURI = ConfUtil.getCCPropertie("com.zentario.log.address");
		    CCWSCaller logRecordSvc=new CCWSCaller(logSysURI);
		    CCWService ccwsvc=logRecordSvc.getSvcMan();
		    listmap=ccwsvc.getSetupLog(orgID, operateUser);
		    // The pattern keeps three spaces between date and time and puts unit characters after
		    // hour, minute and second.
		    SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd   HH时mm分ss秒");
		    for (int i = 0; i < listmap.size(); i++) {
		    	// format accepts only a Date or Number here, so any other operateTime value throws
		    	// and ends the loop.
		    	listmap.get(i).put("operateTime",formate.format(listmap.get(i).get("operateTime")));
		    	listmap.get(i).put("operateUser",listmap.get(i).get("operateUser"));
		    	listmap.get(i).put("operateType",listmap.get(i).get("operateType"));
		    	listmap.get(i).put("doWhat",listmap.get(i).get("doWhat"));
		    	listmap.get(i).put("targetSection",listmap.get(i).get("targetSection"));
		    	listmap.get(i).put("result",listmap.get(i).get("result"));
			}
		} catch (Exception ex) {
			// Success is still reported, with the list empty or only partly reformatted.
			ex.printStackTrace();
		}
		sr.put("list", listmap);
		sr.setSuccess(true);
		return sr;
		
	}

}
