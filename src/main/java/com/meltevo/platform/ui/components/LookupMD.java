/*
 * Renders its field exactly as Lookup does; getItemAsHTML only delegates to the parent.
 */
package com.meltevo.platform.ui.components;

import com.meltevo.platform.layout.model.FieldProperty;

import java.util.Map;

public class LookupMD extends Lookup {
	public LookupMD(FieldProperty property, Map data) {
		super(property, data);
	}

	@Override
	public String getItemAsHTML() {
		return super.getItemAsHTML();
	}
}
