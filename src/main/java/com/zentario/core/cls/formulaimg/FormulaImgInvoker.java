package com.zentario.core.cls.formulaimg;

import com.zentario.core.cls.SourceCompiler;

/**
 * Compiles an image formula: a Java expression in which the record's field values are already
 * written in as literals; its value, as text, is what the field shows.
 */
public class FormulaImgInvoker {

	private static final String CLASS_NAME = "com.zentario.core.cls.formulaimg.expression.FormulaImgFunctionImpl";

	public FormulaImgFunction newFunction(String src) throws Exception {
		String source = "package com.zentario.core.cls.formulaimg.expression;\n"
				+ "import java.util.*;\n"
				+ "public class FormulaImgFunctionImpl implements com.zentario.core.cls.formulaimg.FormulaImgFunction {\n"
				+ "	public String executeExpression(Map record_new) {\n"
				+ "		return String.valueOf(\n"
				+ src + "\n"
				+ "		);\n"
				+ "	}\n"
				+ "}\n";
		return (FormulaImgFunction) SourceCompiler.compile(CLASS_NAME, source).getDeclaredConstructor().newInstance();
	}
}
