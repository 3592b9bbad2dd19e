package com.meltevo.platform.quota;

/**
 * Resources with a usage quota, and their names in quota messages.
 */
public enum ExcessQuotaEnum {
	INTERFACE_REGISTER("interfaceRegister", "接口调用次数", "interface calls");

	private final String resourceCode;
	private final String nameZh;
	private final String nameEn;

	ExcessQuotaEnum(String resourceCode, String nameZh, String nameEn) {
		this.resourceCode = resourceCode;
		this.nameZh = nameZh;
		this.nameEn = nameEn;
	}

	public String getResourceCode() {
		return resourceCode;
	}

	/**
	 * The resource with this code, or null.
	 */
	static ExcessQuotaEnum byResourceCode(String resourceCode) {
		for (ExcessQuotaEnum e : values()) {
			if (e.resourceCode.equals(resourceCode)) {
				return e;
			}
		}
		return null;
	}

	String getName(String language) {
		return "en".equals(language) ? nameEn : nameZh;
	}
}
