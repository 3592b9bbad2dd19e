/*
 * Holds a label and, for each of four operations (add, delete, modify and query), a service id
 * with a Boolean setup flag. Access is through plain getters and setters, with no checks, defaults
 * or links between fields.
 */
package com.meltevo.application.common;

public class StandardServiceSetup {
   
	private String label;
	
	/**
	 * Paired with addServiceSetup by name only; either can be set without the other.
	 */
	private String addServiceId;
	
	/**
	 * Boxed Boolean, so it stays null rather than false until a setter runs. Unboxing it before
	 * then throws a NullPointerException; the same holds for the other three flags.
	 */
	private Boolean addServiceSetup;

	private String deleteServiceId;
	
	private Boolean deleteServiceSetup;

	private String modifyServiceId;
	
	private Boolean modifyServiceSetup;
	
	private String queryServiceId;
	
	private Boolean queryServiceSetup;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getAddServiceId() {
		return addServiceId;
	}

	public void setAddServiceId(String addServiceId) {
		this.addServiceId = addServiceId;
	}

	/**
	 * Returns null, not false, until setAddServiceSetup has been called.
	 */
	public Boolean getAddServiceSetup() {
		return addServiceSetup;
	}

	public void setAddServiceSetup(Boolean addServiceSetup) {
		this.addServiceSetup = addServiceSetup;
	}

	public String getDeleteServiceId() {
		return deleteServiceId;
	}

	public void setDeleteServiceId(String deleteServiceId) {
		this.deleteServiceId = deleteServiceId;
	}

	public Boolean getDeleteServiceSetup() {
		return deleteServiceSetup;
	}

	public void setDeleteServiceSetup(Boolean deleteServiceSetup) {
		this.deleteServiceSetup = deleteServiceSetup;
	}

	public String getModifyServiceId() {
		return modifyServiceId;
	}

	public void setModifyServiceId(String modifyServiceId) {
		this.modifyServiceId = modifyServiceId;
	}

	public Boolean getModifyServiceSetup() {
		return modifyServiceSetup;
	}

	public void setModifyServiceSetup(Boolean modifyServiceSetup) {
		this.modifyServiceSetup = modifyServiceSetup;
	}

	public String getQueryServiceId() {
		return queryServiceId;
	}

	public void setQueryServiceId(String queryServiceId) {
		this.queryServiceId = queryServiceId;
	}

	public Boolean getQueryServiceSetup() {
		return queryServiceSetup;
	}

	public void setQueryServiceSetup(Boolean queryServiceSetup) {
		this.queryServiceSetup = queryServiceSetup;
	}
    
	
	
}
