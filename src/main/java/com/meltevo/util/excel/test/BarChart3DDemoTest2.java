/*
 * Shows a horizontal 3D bar chart in a Swing window, built from a hard-coded dataset. The
 * constructor asks createDemoPanel for its content. createDemoPanel feeds createDataset into
 * createChart and wraps the result in a ChartPanel with mouse-wheel zoom. createChart installs a
 * 宋体 font theme globally through ChartFactory before building the chart, so the fonts apply to
 * this chart and to any later chart made through ChartFactory. main packs, centers and shows the
 * frame.
 */
package com.meltevo.util.excel.test;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.RenderingHints;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.StandardChartTheme;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPosition;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.CategoryLabelWidthType;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.Range;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.text.TextBlockAnchor;
import org.jfree.ui.ApplicationFrame;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.RefineryUtilities;
import org.jfree.ui.TextAnchor;

public class BarChart3DDemoTest2 extends ApplicationFrame {
  public BarChart3DDemoTest2(String title) {
    super(title);
    JPanel jpanel = createDemoPanel();
    // 500x400 is only a preferred size, and pack in main lays the frame out around it.
    jpanel.setPreferredSize(new Dimension(500, 400));
    this.setContentPane(jpanel);
  }

  private static CategoryDataset createDataset() {
    DefaultCategoryDataset defaultcategorydataset = new DefaultCategoryDataset();
    // Values are keyed by series, then by category. Two series times five categories give ten
    // bars, each valued between 55 and 90.
    defaultcategorydataset.addValue(90D, "时间点一", "市场宣传");
    defaultcategorydataset.addValue(55D, "时间点一", "关系营销");
    defaultcategorydataset.addValue(55D, "时间点一", "aaa");
    defaultcategorydataset.addValue(55D, "时间点一", "bbb");
    defaultcategorydataset.addValue(55D, "时间点一", "ccc");
    defaultcategorydataset.addValue(70D, "时间点二", "市场宣传");
    defaultcategorydataset.addValue(80D, "时间点二", "关系营销");
    defaultcategorydataset.addValue(55D, "时间点二", "aaa");
    defaultcategorydataset.addValue(55D, "时间点二", "bbb");
    defaultcategorydataset.addValue(55D, "时间点二", "ccc");
    return defaultcategorydataset;
  }

  private static JFreeChart createChart(CategoryDataset categorydataset) {
    // The anonymous subclass hooks apply so that text antialiasing is switched off on each chart
    // the theme styles, before the standard font and paint settings run.
    StandardChartTheme standardchartTheme = new StandardChartTheme("unicode") {
      @Override
      public void apply(JFreeChart chart) {
        // 关闭字体抗锯齿
        chart.getRenderingHints().put(RenderingHints.KEY_TEXT_ANTIALIASING,
            RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        super.apply(chart);
      }
    };
    standardchartTheme.setExtraLargeFont(new Font("宋体", Font.BOLD, 20));// 设置标题字体
    standardchartTheme.setLargeFont(new Font("宋体", Font.PLAIN, 14));
    standardchartTheme.setRegularFont(new Font("宋体", Font.PLAIN, 12));
    standardchartTheme.setSmallFont(new Font("宋体", Font.PLAIN, 10));
    // 应用主题样式
    ChartFactory.setChartTheme(standardchartTheme);
    // For the dataset above this prints 2 rows and 5 columns.
    System.out.println("行数：" + categorydataset.getRowCount() + ",列数：" + categorydataset.getColumnCount());
    // With HORIZONTAL orientation the category axis runs down the left side and the bars extend to
    // the right, which is why the left label position is the one replaced below.
    JFreeChart jfreechart = ChartFactory.createBarChart3D(
        "技能分析", // chart title
        "Category", // domain axis label
        "Value", // range axis label
        categorydataset, // data
        PlotOrientation.HORIZONTAL, // orientation
        true, // include legend
        true, // tooltips
        false // urls
        );
    // Turns off shape antialiasing for drawing this chart.
    jfreechart.setRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_OFF));

    CategoryPlot categoryplot = (CategoryPlot) jfreechart.getPlot();
    categoryplot.setForegroundAlpha(1.0F);
    categoryplot.setRangePannable(true);

    // A fresh axis fixed at 0 to 100 replaces the auto-ranging default, so all values here (55 to
    // 90) show on a common scale; values above 100 would fall outside the visible range.
    NumberAxis numberaxis = new NumberAxis();
    numberaxis.setRange(new Range(0, 100));
    categoryplot.setRangeAxis(numberaxis);

    CategoryAxis categoryaxis = categoryplot.getDomainAxis();
    CategoryLabelPositions categorylabelpositions = categoryaxis.getCategoryLabelPositions();
    // Left-side labels are anchored center-left, drawn at angle 0.0 (unrotated), and given a width
    // ratio of 0.30 under the RANGE width type.
    CategoryLabelPosition categorylabelposition = new CategoryLabelPosition(RectangleAnchor.LEFT,
        TextBlockAnchor.CENTER_LEFT, TextAnchor.CENTER_LEFT, 0.0D, CategoryLabelWidthType.RANGE,
        0.30F);
    // replaceLeftPosition keeps the top, bottom and right positions from the current set and swaps
    // only the left one.
    categoryaxis.setCategoryLabelPositions(CategoryLabelPositions.replaceLeftPosition(
        categorylabelpositions, categorylabelposition));

    return jfreechart;
  }

  public static JPanel createDemoPanel() {
    JFreeChart jfreechart = createChart(createDataset());
    ChartPanel chartpanel = new ChartPanel(jfreechart);
    // Wheel zoom works alongside the range panning enabled on the plot.
    chartpanel.setMouseWheelEnabled(true);
    return chartpanel;
  }

  public static void main(String[] args) {
    BarChart3DDemoTest2 BarChart3DDemoTest21 = new BarChart3DDemoTest2(
        "JFreeChart: BarChart3DDemoTest2.java");

    BarChart3DDemoTest21.pack();
    RefineryUtilities.centerFrameOnScreen(BarChart3DDemoTest21);
    BarChart3DDemoTest21.setVisible(true);
  }
}
