package org.niec.chartservice.dataset.model;

import org.jfree.data.xy.XYSeries;

/**
 * One named series of (x, y) points of a chart, e.g. (angle, value) of a radar chart.
 */
public class XYSeriesCollectionModel extends XYSeries {

	private static final long serialVersionUID = 1L;

	public XYSeriesCollectionModel(Comparable key, boolean autoSort) {
		super(key, autoSort);
	}
}
