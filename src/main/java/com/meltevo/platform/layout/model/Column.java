package com.meltevo.platform.layout.model;

/**
 * One column of a stored layout section: the editor's column (id, readonly, required) plus the
 * field's static data.
 */
public class Column extends com.meltevo.platform.layout.model.editpage.layoutData.Column {
	private StaticData staticData;

	public StaticData getStaticData() {
		return staticData;
	}

	public void setStaticData(StaticData staticData) {
		this.staticData = staticData;
	}
}
