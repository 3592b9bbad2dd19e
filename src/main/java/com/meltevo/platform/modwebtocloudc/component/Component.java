/*
 * An empty type that Field extends; it holds no state or behaviour.
 */
package com.meltevo.platform.modwebtocloudc.component;

public class Component {
	
}
