/*
 * Renders a score field by delegating the whole markup to StarUtil.getStarComponent, passing the
 * id twice, the property length, the current value and the string "true".
 */
package com.meltevo.platform.ui.components;

import com.meltevo.platform.layout.model.FieldProperty;
import com.meltevo.taglib.StarUtil;

import java.util.Map;

public class Score extends Text {

	public Score(FieldProperty property, Map data) {
		super(property, data);
	}

	@Override
	public String getItemAsHTML() {
		StringBuffer rtnStr = new StringBuffer();
		String star = StarUtil.getStarComponent(id, id, property.getLength(),
				value, "true");
		rtnStr.append(star);
		return rtnStr.toString();
	}
}
