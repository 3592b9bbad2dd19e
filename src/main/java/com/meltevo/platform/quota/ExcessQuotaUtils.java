package com.meltevo.platform.quota;

/**
 * Messages for a used-up quota.
 */
public class ExcessQuotaUtils {

	/**
	 * The message that the organization has used up its quota of the resource for the period.
	 *
	 * @param period       the quota period as shown to the user
	 * @param resourceCode an ExcessQuotaEnum resource code
	 * @param language     the user's language; "en" gives English, anything else Chinese
	 * @param quota        the quota that was reached
	 */
	public static String getExcessMessage(String period, String resourceCode, String language, String quota) {
		ExcessQuotaEnum resource = ExcessQuotaEnum.byResourceCode(resourceCode);
		String name = resource == null ? resourceCode : resource.getName(language);
		if ("en".equals(language)) {
			return "Your organization has reached its " + period + " quota of " + quota + " " + name + ".";
		}
		return "您的组织" + period + "的" + name + "已达到配额上限：" + quota + "。";
	}
}
