/*
 * Converts a raw field value; FieldConfig keeps one per additional item.
 */
package com.meltevo.platform.common.expression;

public interface FieldAdapter {
    public Object convertValue(Object value);
}
