package com.zentario.core.cls.ccpeak;

import com.meltevo.common.UserInfo;
import com.zentario.core.cls.SourceCompiler;

/**
 * Compiles a CCPeak program. The tenant writes the body of
 * {@code ServiceResult execute() throws Exception}: statements that see {@code userInfo} (the
 * user it runs for) and {@code result} (the ServiceResult returned after them; addErrorMessage
 * reports an error). Its first line is line 23 of PeakFunctionImpl.java.
 */
public class PeakInvoker {

	private static final String[] HEADER = {
		"package %s;",
		"",
		"import java.math.BigDecimal;",
		"import java.util.*;",
		"",
		"import com.meltevo.common.UserInfo;",
		"import com.zentario.core.cls.ccpeak.PeakFunction;",
		"import com.zentario.core.service.ServiceResult;",
		"",
		"public class PeakFunctionImpl implements PeakFunction {",
		"",
		"	private final UserInfo userInfo;",
		"",
		"	public PeakFunctionImpl(UserInfo userInfo) {",
		"		this.userInfo = userInfo;",
		"	}",
		"",
		"	@Override",
		"	public ServiceResult execute() throws Exception {",
		"		ServiceResult result = new ServiceResult();",
		"",
		"		// tenant code",
	};

	/**
	 * Four comment lines follow the tenant's code, so when its last line throws, the closing
	 * statement is reported unreachable at that line + 27.
	 */
	private static final String FOOTER = "\n"
			+ "\n"
			+ "		// ------------------------------------------------------------\n"
			+ "		// end of tenant code\n"
			+ "		// ------------------------------------------------------------\n"
			+ "		return result;\n"
			+ "	}\n"
			+ "}\n";

	public PeakFunction newFunction(UserInfo userInfo, String source) throws Exception {
		String pkg = SourceCompiler.packageName(userInfo == null ? null : userInfo.getOrgPackage());
		String code = String.format(String.join("\n", HEADER), pkg) + "\n" + source + FOOTER;
		return (PeakFunction) SourceCompiler.compile(pkg + ".PeakFunctionImpl", code)
				.getConstructor(UserInfo.class).newInstance(userInfo);
	}
}
