/*
 * Holds one XYSeriesCollection for a chart, stored and returned through a plain getter and setter
 * with no checks.
 */
package org.niec.chartservice.dataset;

import org.jfree.data.xy.XYSeriesCollection;

/**
 * The series of one chart.
 */
public class ChartDataSet {

	private XYSeriesCollection xySeriesCollection;

	public XYSeriesCollection getXYSeriesCollection() {
		return xySeriesCollection;
	}

	public void setXYSeriesCollection(XYSeriesCollection xySeriesCollection) {
		this.xySeriesCollection = xySeriesCollection;
	}
}
