/*
 * Empty base class for Field; it holds no state.
 */
package com.meltevo.platform.ui.components;

public class Component {

	public Component() {
	}
	
}
