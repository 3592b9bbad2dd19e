package com.zentario.core.trigger;

import com.meltevo.common.UserInfo;
import com.zentario.core.cls.SourceCompiler;

/**
 * Compiles a trigger of version "2" or "O". The tenant writes the body of
 * {@code ServiceResult doTrigger(Map record_old, Map record_new) throws Exception}: statements
 * that see {@code record_old} (null on insert), {@code record_new}, {@code userInfo} (the user
 * saving) and {@code result} (the ServiceResult returned after them; addErrorMessage stops the
 * save). Its first line is line 23 of TriggerFunctionImpl.java.
 */
public class TriggerInvoker {

	private static final String[] HEADER = {
		"package %s;",
		"",
		"import java.math.BigDecimal;",
		"import java.util.*;",
		"",
		"import com.meltevo.common.UserInfo;",
		"import com.zentario.core.service.ServiceResult;",
		"import com.zentario.core.trigger.TriggerFunction2;",
		"",
		"public class TriggerFunctionImpl implements TriggerFunction2 {",
		"",
		"	private final UserInfo userInfo;",
		"",
		"	public TriggerFunctionImpl(UserInfo userInfo) {",
		"		this.userInfo = userInfo;",
		"	}",
		"",
		"	@Override",
		"	public ServiceResult doTrigger(Map record_old, Map record_new) throws Exception {",
		"		ServiceResult result = new ServiceResult();",
		"",
		"		// tenant code",
	};

	public TriggerFunction2 newFunction(UserInfo userInfo, String source, String version) throws Exception {
		String pkg = SourceCompiler.packageName(userInfo == null ? null : userInfo.getOrgPackage());
		String code = String.format(String.join("\n", HEADER), pkg) + "\n" + source + CCInvoker.FOOTER;
		return (TriggerFunction2) SourceCompiler.compile(pkg + ".TriggerFunctionImpl", code)
				.getConstructor(UserInfo.class).newInstance(userInfo);
	}
}
