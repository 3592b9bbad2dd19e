package com.zentario.core.trigger;

import com.zentario.core.cls.SourceCompiler;

/**
 * Compiles a trigger of version "1". The tenant writes the body of
 * {@code ServiceResult doTrigger(DataContext context, Map record_old, Map record_new, UserInfo userInfo) throws Exception}:
 * statements that see those four and {@code result} (the ServiceResult returned after them;
 * addErrorMessage stops the save). Its first line is line 23 of TriggerFunctionImpl.java, in
 * the organization's own package.
 */
public class CCInvoker {

	private static final String[] HEADER = {
		"package %s;",
		"",
		"import java.math.BigDecimal;",
		"import java.util.*;",
		"",
		"import org.apache.cayenne.access.DataContext;",
		"",
		"import com.meltevo.common.UserInfo;",
		"import com.zentario.core.service.ServiceResult;",
		"import com.zentario.core.trigger.TriggerFunction;",
		"",
		"public class TriggerFunctionImpl implements TriggerFunction {",
		"",
		"	@Override",
		"	public ServiceResult doTrigger(DataContext context, Map record_old, Map record_new, UserInfo userInfo)",
		"			throws Exception {",
		"		ServiceResult result = new ServiceResult();",
		"",
		"		// ------------------------------------------------------------",
		"		// tenant code",
		"		// ------------------------------------------------------------",
		"",
	};

	/**
	 * Four blank or comment lines follow the tenant's code, so when its last line throws, the
	 * closing statement is reported unreachable at that line + 27.
	 */
	static final String FOOTER = "\n"
			+ "\n"
			+ "		// ------------------------------------------------------------\n"
			+ "		// end of tenant code\n"
			+ "		// ------------------------------------------------------------\n"
			+ "		return result;\n"
			+ "	}\n"
			+ "}\n";

	public TriggerFunction newFunction(String source, String orgPackage) throws Exception {
		String pkg = SourceCompiler.packageName(orgPackage);
		String code = String.format(String.join("\n", HEADER), pkg) + "\n" + source + FOOTER;
		return (TriggerFunction) SourceCompiler.compile(pkg + ".TriggerFunctionImpl", code)
				.getDeclaredConstructor().newInstance();
	}
}
