package com.zentario.core.cls;

import java.util.Map;

/**
 * A compiled validation expression (see {@link CCInvoker}).
 */
public interface ExpressionFunction {

	/**
	 * Evaluates the expression: "1#=…" when it holds, "0#=…" when not. With both records null the
	 * expression is only compiled and null is returned.
	 */
	String executeExpression(Map record_new, Map record_old);
}
