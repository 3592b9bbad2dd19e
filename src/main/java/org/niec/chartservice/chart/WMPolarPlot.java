package org.niec.chartservice.chart;

import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.axis.NumberTick;
import org.jfree.chart.plot.PolarPlot;
import org.jfree.ui.TextAnchor;

/**
 * Polar plot for radar charts: the angle axis shows one named spoke per label, spread evenly
 * round the circle (label i at 360 / n * i degrees), in place of degree marks.
 */
public class WMPolarPlot extends PolarPlot {

	private static final long serialVersionUID = 1L;

	private final String[] axisLabels;

	public WMPolarPlot(String[] axisLabels) {
		this.axisLabels = axisLabels;
	}

	@Override
	protected List refreshAngleTicks() {
		if (axisLabels == null || axisLabels.length == 0) {
			return super.refreshAngleTicks();
		}
		List ticks = new ArrayList();
		double step = 360.0 / axisLabels.length;
		for (int i = 0; i < axisLabels.length; i++) {
			ticks.add(new NumberTick(Double.valueOf(step * i), axisLabels[i], TextAnchor.CENTER, TextAnchor.CENTER, 0.0));
		}
		return ticks;
	}
}
