package com.zentario.core.cls;

/**
 * Compiles a validation rule: a Java boolean expression in which the record's field values are
 * already written in as literals (isNew() and isChanged() already replaced), and which may call
 * priorValue("field") for the value the field had before the update.
 */
public class CCInvoker {

	private static final String CLASS_NAME = "com.zentario.core.cls.expression.ExpressionFunctionImpl";

	public ExpressionFunction newFunction(String expressionSource) throws Exception {
		String source = "package com.zentario.core.cls.expression;\n"
				+ "import java.util.*;\n"
				+ "public class ExpressionFunctionImpl implements com.zentario.core.cls.ExpressionFunction {\n"
				+ "	private Map record_old;\n"
				+ "	private Object priorValue(String field) {\n"
				+ "		return record_old == null ? null : record_old.get(field);\n"
				+ "	}\n"
				+ "	public String executeExpression(Map record_new, Map record_old) {\n"
				+ "		if (record_new == null && record_old == null) {\n"
				+ "			return null;\n"
				+ "		}\n"
				+ "		this.record_old = record_old;\n"
				+ "		boolean pass = (\n"
				+ expressionSource + "\n"
				+ "		);\n"
				+ "		return pass ? \"1#=验证通过\" : \"0#=验证未通过\";\n"
				+ "	}\n"
				+ "}\n";
		return (ExpressionFunction) SourceCompiler.compile(CLASS_NAME, source).getDeclaredConstructor().newInstance();
	}
}
