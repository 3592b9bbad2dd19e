package org.niec.chartservice.dataset.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One series of a radar chart: its name and its points, each a Map with "label" (the spoke's
 * name, String) and "value" (Number).
 */
public class RadarDataModel {

	private String labelName;
	private List dataList = new ArrayList();

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public List getDataList() {
		return dataList;
	}

	public void setDataList(List dataList) {
		this.dataList = dataList;
	}
}
