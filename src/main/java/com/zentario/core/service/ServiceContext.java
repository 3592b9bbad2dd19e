package com.zentario.core.service;

import java.io.Serializable;

/**
 * One entry of the service registry: the index callers name, the class that serves it and the
 * method of that class to call. The list of a user's entries is kept in the session under
 * COMMON_PERMIT_SERVICE.
 */
public class ServiceContext implements Serializable {

	private static final long serialVersionUID = 1L;

	private String serviceName;
	private String serviceClassPath;
	private String serviceIndex;
	private String serviceMethod;

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceClassPath() {
		return serviceClassPath;
	}

	public void setServiceClassPath(String serviceClassPath) {
		this.serviceClassPath = serviceClassPath;
	}

	public String getServiceIndex() {
		return serviceIndex;
	}

	public void setServiceIndex(String serviceIndex) {
		this.serviceIndex = serviceIndex;
	}

	public String getServiceMethod() {
		return serviceMethod;
	}

	public void setServiceMethod(String serviceMethod) {
		this.serviceMethod = serviceMethod;
	}
}
