/*
 * A percent field whose markup is exactly Text's, since getItemAsHTML only delegates to the
 * parent.
 */
package com.meltevo.platform.ui.components;

import com.meltevo.platform.layout.model.FieldProperty;

import java.util.Map;

public class Percent extends Text {

	public Percent(FieldProperty property, Map data) {
		super(property, data);
	}

	@Override
	public String getItemAsHTML() {
		return super.getItemAsHTML();
	}
}
