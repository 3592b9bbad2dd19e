/*
 * Renders a percent field exactly as Text does, through the inherited text input with its size and
 * maxlength.
 */
package com.meltevo.platform.wechat.component;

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
