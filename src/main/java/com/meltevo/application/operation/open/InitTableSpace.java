/*
 * Declares an empty class with no fields or methods.
 */
package com.meltevo.application.operation.open;

public class InitTableSpace {

}
