/*
 * Declares an empty class FieldBo with no fields or methods.
 */
package com.meltevo.platform.object.field;

public class FieldBo {

}
