/*
 * Wraps each layout operation in a ServiceCaller request to the "Tp.Sys.MultiLayout" service,
 * passing the request values as named parameters and returning the ServiceResult unchanged.
 */
package com.meltevo.platform.ui.setup.multiLayout;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

public class MultiLayoutBo{

	public MultiLayoutBo(){}

    public ServiceResult queryMultiLayout(String layoutid,String prefix,String profileId) throws Exception{
        ServiceCaller caller = new ServiceCaller("Tp.Sys.MultiLayout");
        // operationType is the value MultiLayoutService.execute branches on, so it must equal the
        // string checked there.
        caller.addParameter("operationType","queryMultiLayout");
        caller.addParameter("layoutid", layoutid);
        caller.addParameter("prefix",prefix);
        caller.addParameter("profileId",profileId);
        ServiceResult sr = caller.execute("queryMultiLayout");
        return sr;
    }

    public ServiceResult saveMultiLayout(String layoutid,String selectedFieldIds,String selectedrequiredFields) throws Exception{
        ServiceCaller caller = new ServiceCaller("Tp.Sys.MultiLayout");
        caller.addParameter("operationType","saveMultiLayout");
        caller.addParameter("layoutid", layoutid);
        caller.addParameter("selectedFieldIds",selectedFieldIds);
        caller.addParameter("selectedrequiredFields",selectedrequiredFields);
        ServiceResult sr = caller.execute("saveMultiLayout");
        return sr;
    }
}
