package com.meltevo.platform.modwebtocloudc.component;

import com.meltevo.platform.layout.model.FieldProperty;
import com.meltevo.taglib.StarUtil;

import java.util.Map;

/**
 * Score field: the star rating input, as in ui.components.Score.
 */
public class Score extends Text {

	public Score(FieldProperty property, Map data) {
		super(property, data);
	}

	@Override
	public String getItemAsHTML() {
		return StarUtil.getStarComponent(id, name, property.getLength(), value, "true");
	}
}
