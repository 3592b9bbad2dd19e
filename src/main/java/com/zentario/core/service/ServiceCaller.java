package com.zentario.core.service;

import com.meltevo.common.UserInfo;
import com.meltevo.common.exceptions.ServiceException;
import com.meltevo.platform.common.constant.SvcCode;
import com.meltevo.platform.query.cachedquery.CachedQuery;
import com.meltevo.util.WebUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * Calls a service by its index (e.g. "Tp.Sys.Campaign"). The index is looked up in the session's
 * COMMON_PERMIT_SERVICE list, else in the service registry (GlobalService, through
 * CachedQuery.getAllService()). A new instance of the registered class is made for each call and
 * the registered method is invoked with the ValueSet of the added parameters; its ServiceResult
 * comes back unchanged and any exception it throws passes straight to the caller.
 */
public class ServiceCaller {

	private final String serviceIndex;
	private final ValueSet vs = new ValueSet();

	public ServiceCaller(String serviceIndex) {
		this.serviceIndex = serviceIndex;
	}

	public void addParameter(String name, Object value) throws Exception {
		vs.put(name, value);
	}

	public ServiceResult execute() throws Exception {
		return execute(null);
	}

	/** method is handed to the service as ValueSet.getMethod(). */
	public ServiceResult execute(String method) throws Exception {
		ServiceContext ctx = findService();
		if (ctx == null) {
			throw new ServiceException(serviceIndex, SvcCode._OBJ_NOT_EXIST, "服务不存在: " + serviceIndex);
		}
		Object service;
		Method m;
		try {
			Class<?> cls = Class.forName(ctx.getServiceClassPath());
			m = cls.getMethod(ctx.getServiceMethod(), ValueSet.class);
			service = cls.getDeclaredConstructor().newInstance();
		} catch (ClassNotFoundException | NoSuchMethodException | InstantiationException | IllegalAccessException e) {
			throw new ServiceException(ctx.getServiceName(), SvcCode._OBJ_NOT_EXIST,
					"服务不可用: " + serviceIndex, e.toString());
		} catch (InvocationTargetException e) {
			throw rethrow(e);
		}
		vs.setMethod(method);
		try {
			return (ServiceResult) m.invoke(service, vs);
		} catch (InvocationTargetException e) {
			throw rethrow(e);
		}
	}

	private static Exception rethrow(InvocationTargetException e) {
		Throwable cause = e.getCause();
		if (cause instanceof Error) {
			throw (Error) cause;
		}
		return cause instanceof Exception ? (Exception) cause : e;
	}

	private ServiceContext findService() {
		Map session = WebUtils.getSession();
		if (session != null && session.get("COMMON_PERMIT_SERVICE") instanceof List) {
			for (Object o : (List) session.get("COMMON_PERMIT_SERVICE")) {
				if (o instanceof ServiceContext && serviceIndex.equals(((ServiceContext) o).getServiceIndex())) {
					return (ServiceContext) o;
				}
			}
		}
		UserInfo user = WebUtils.getLoginUserInfo();
		if (user == null) {
			return null;
		}
		List<Map> all = new CachedQuery(user).getAllService();
		if (all != null) {
			for (Map svc : all) {
				if (serviceIndex.equals(svc.get("serviceindex"))) {
					ServiceContext ctx = new ServiceContext();
					ctx.setServiceName(String.valueOf(svc.get("servicename")));
					ctx.setServiceClassPath(String.valueOf(svc.get("servicepath")));
					ctx.setServiceIndex(serviceIndex);
					ctx.setServiceMethod(String.valueOf(svc.get("serviceobject")));
					return ctx;
				}
			}
		}
		return null;
	}
}
