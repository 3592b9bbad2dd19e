package com.zentario.core.cls.formulaimg;

import java.util.Map;

/**
 * A compiled image formula (see {@link FormulaImgInvoker}).
 */
public interface FormulaImgFunction {

	/** The formula's value as text. */
	String executeExpression(Map record_new);
}
