/*
 * Builds one JFreeChart at a time from pie, category or time-series data and saves it as a PNG
 * file. Each set…Data method fills its own dataset field. The matching create…Chart method reads
 * that field and overwrites the shared chart field, and reportGenerate renders whichever chart was
 * built last. Calls must therefore go in order: data setter, then chart builder, then
 * reportGenerate, because a builder called before its setter finds its dataset field still null.
 * main runs the pie path with three keys.
 */
package com.meltevo.util.excel.test;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.io.File;
import java.text.NumberFormat;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer3D;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.DatasetUtilities;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.time.Day;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.TimeSeriesDataItem;
import org.jfree.util.Rotation;

public class Report {
	
	// 条形图数据集合
	CategoryDataset barDataset;
	// 饼图数据集合
	DefaultPieDataset pieDataset;
	// 折线图数据集合
	TimeSeriesCollection timeSeriesData;
	/**
	 * Holds the last chart built by any create…Chart method; reportGenerate saves this one.
	 */
	JFreeChart chart;
	
	// 将数据放到饼图集里面
	public void setPieData(String[] key, float[] value) 
	{
		
		// Each call makes a new dataset, so earlier pie data is dropped. Keys and values are
		// paired by index, so value must be at least as long as key, and setting a key again
		// replaces its value.
		pieDataset = new DefaultPieDataset();
		for (int i = 0; i < key.length; i++) 
		{
			pieDataset.setValue(key[i], value[i]);
		}
	}
	//将数据放到条形图集合里 ==》rowKeys是行关键字 columnKeys是列关键字
	public void setBarData(double[][] data, String[] rowKeys, String[] columnKeys) 
	{
		// data is indexed [row][column] to match the keys; for example, 2 row keys and 3 column
		// keys need a 2x3 array.
		barDataset = DatasetUtilities.createCategoryDataset(rowKeys, columnKeys, data);
	}
	
	//将数据放到折线图集合
	public void setTimeSeriesData(double[][] data, String[] rowKeys, int[][] columnKeys) 
	{
		timeSeriesData = new TimeSeriesCollection();
		 // 将columnKeys 转换为TimeSeries
		for (int i = 0; i < rowKeys.length; i++) 
		{
			TimeSeries timeSerie = new TimeSeries(rowKeys[i]);
			for (int j = 0; j < columnKeys.length; j++) 
			{
				// Each columnKeys entry supplies Day's three constructor arguments in order.
				// Series i takes its j-th value from data[i][j], so every data row needs at least
				// columnKeys.length entries.
				timeSerie.add(new TimeSeriesDataItem(new Day(columnKeys[j][0],
						columnKeys[j][1], columnKeys[j][2]), data[i][j]));
			}
			timeSeriesData.addSeries(timeSerie);
		}
	}
	
	public void createTimeSeriesChart(String title/* 图标题*/,String categoryAxisLabel/* 横轴标题*/,String valueAxisLabel/* 纵轴标题*/)
	{
		//按图例要求判断是否需要图例
		if (timeSeriesData.getSeriesCount() > 1) 
		{
			chart = ChartFactory.createTimeSeriesChart(title, categoryAxisLabel, valueAxisLabel, timeSeriesData, true, false,false);
		}
		else 
		{
			chart = ChartFactory.createTimeSeriesChart(title, categoryAxisLabel, valueAxisLabel, timeSeriesData, false, false,false);
		}
		// Font style 2 equals Font.ITALIC. The new title replaces the one ChartFactory created, so
		// that the font can be set.
		chart.setTitle(new TextTitle(title, new Font("宋体", 2, 20))); 
		chart.getTitle().setPaint(Color.blue);
		// Both ends of the gradient are white, so the background draws as plain white.
		chart.setBackgroundPaint(new GradientPaint(0, 0, Color.white, 0F, 1000, Color.white));
	}
	
	// 创造饼状图
	public void createPieChart(String title) 
	{
		chart = ChartFactory.createPieChart3D(title, pieDataset, true, false ,false);
		chart.setBackgroundPaint(Color.WHITE);
		chart.getTitle().setPaint(Color.blue);
		PiePlot plot = (PiePlot) chart.getPlot();
		// {0} is the section key, {1} its value in number format and {2} its share in percent
		// format. With main's data, test1 shows 12.25 and 17% (12.25 / 71.85).
		plot.setLabelGenerator(new StandardPieSectionLabelGenerator("{0}   :   ({1},{2})",NumberFormat.getNumberInstance(),NumberFormat.getPercentInstance()));
		plot.setForegroundAlpha(0.1F);
		plot.setBackgroundAlpha(0.1F);
		plot.setForegroundAlpha(0.6F);
		plot.setDirection(Rotation.CLOCKWISE);
		plot.setCircular(true);
		plot.setExplodePercent(0, 0.5);
	}
	
	// 产生条形图
	public void createBarChart(String title/* 标题*/,String categoryAxisLabel/* x轴*/,String valueAxisLabel/* y轴*/) 
	{
		//declare the chart's title,axis and legend
		//按图例要求判断是否需要图例
		if (barDataset.getRowCount() > 1) 
		{
			chart = ChartFactory.createBarChart3D(title, categoryAxisLabel, valueAxisLabel, barDataset,PlotOrientation.VERTICAL, true, false, false);
		}
		else 
		{
			chart = ChartFactory.createBarChart3D(title, categoryAxisLabel, valueAxisLabel, barDataset,PlotOrientation.VERTICAL, false, false, false);
		}
		// set the background color for the chart...
		chart.setBackgroundPaint(Color.WHITE);
		chart.getTitle().setPaint(Color.blue);
		
		// 得到柱形
		CategoryPlot plot = chart.getCategoryPlot();
		// 得到坐标范围
		ValueAxis rangeAxis = plot.getRangeAxis();
		// 设置坐标距离图表顶部的距离为15%
		rangeAxis.setUpperMargin(0.15);
		// 设置坐标距离图表底部的距离为15%
		rangeAxis.setLowerMargin(0.15);
		plot.setRangeAxis(rangeAxis);
		
		// 定义对比柱状图的显示
		//定义对应图例指标 设置柱子的颜色
		BarRenderer3D renderer = new BarRenderer3D();
		renderer.setBaseOutlinePaint(Color.BLACK);
		//在装有柱形和波形的背景墙 也为立体 设置Page
		renderer.setWallPaint(Color.gray);
		renderer.setSeriesPaint(0, Color.blue);// 通过id号对应颜色
		renderer.setSeriesPaint(1, Color.GREEN);
		// 说是 item 之间的空隙。
		renderer.setItemMargin(0.1);// you may 0.1 or 0.5 change the width of the bar

		// 柱子上的数字
		renderer.setItemLabelGenerator(new StandardCategoryItemLabelGenerator());
		renderer.setItemLabelFont(new Font("黑体", Font.PLAIN, 12));//设置柱子上显示的数字的字体
		renderer.setItemLabelsVisible(true);//显示柱子上的数字 
		plot.setRenderer(renderer);
		// 设置柱形的透明度
		plot.setForegroundAlpha(0.6f);
	}
	
	// 将图表保存为PNG文件
	public boolean reportGenerate(String fileName, int width, int height) 
	{
		try 
		{
			// Any exception thrown while saving is printed and turned into a false result.
			ChartUtilities.saveChartAsPNG(new File(fileName), chart, width, height);
			return true;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return false;
		}
	}
	
	public static void main(String[] args) 
	{
		String key [] = { "test1", "test2", "test3" };
		float value [] = { 12.25f, 24.35f, 35.25f };
		
		Report chargeTypeReport =new Report();
		chargeTypeReport.setPieData(key,value);
		chargeTypeReport.createPieChart("测试饼图");
		chargeTypeReport.reportGenerate("E:/test/aaaa.jpg",400,300);
	}
}
