/*
 * Renders JFreeChart charts as PNG files stored for the current HTTP session and returns a URL for
 * each that points at the DisplayChart servlet under the context path. The bar chart goes through
 * ChartFactory after setCharEncoding installs a global font theme. The radar chart is assembled by
 * hand from the series and labels that generateXYDataForRaderChart builds from RadarDataModel
 * lists. On an IOException while saving, the error is printed and an empty string is returned.
 */
package com.meltevo.util.createchart;

import java.awt.Font;
import java.awt.RenderingHints;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.StandardChartTheme;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPosition;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.CategoryLabelWidthType;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.DefaultPolarItemRenderer;
import org.jfree.chart.servlet.ServletUtilities;
import org.jfree.data.Range;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.text.TextBlockAnchor;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.RectangleInsets;
import org.jfree.ui.TextAnchor;
import org.niec.chartservice.chart.WMPolarPlot;
import org.niec.chartservice.dataset.ChartDataSet;
import org.niec.chartservice.dataset.model.RadarDataModel;
import org.niec.chartservice.dataset.model.XYSeriesCollectionModel;

public class CreateChart {

//	生成测试数据
	 private static void showHowToUseData() {
		  // Builds two sample five-point series whose x values step by 72 degrees, the same angle
		  // layout generateXYDataForRaderChart gives five data points; the result is kept only in
		  // locals.
		  ChartDataSet chartdataset  = new ChartDataSet();
		  XYSeriesCollection seriesCollection = new XYSeriesCollection();
		  XYSeriesCollectionModel xyscm = new XYSeriesCollectionModel("对象一", true);
		  xyscm.add(0,  0);
		  xyscm.add(72, 20);
		  xyscm.add(144, 30);
		  xyscm.add(216, 24);
		  xyscm.add(288, 20);
		  seriesCollection.addSeries(xyscm);
		  
		  XYSeriesCollectionModel xyscm2 = new XYSeriesCollectionModel("对象二", true);
		  xyscm2.add(0,  20);
		  xyscm2.add(72, 18);
		  xyscm2.add(144, 28);
		  xyscm2.add(216, 19);
		  xyscm2.add(288, 27);
		  seriesCollection.addSeries(xyscm2);
		  
		  chartdataset.setXYSeriesCollection(seriesCollection);
		  
		  
		  String[] axis = {"A", "B", "C", "D", "E"};
	   }
	 
	 /**
	  * 统计柱形图
	  * @param title
	  * @param categorydataset
	  * @param request
	  * @return
	  */
	 public static String createBarChart3D(String title,CategoryDataset categorydataset,HttpServletRequest request)
		{
			// Must run before ChartFactory, which applies the current global theme to each chart
			// it creates.
			setCharEncoding();
		    //将数据放入图表模型中，此模型可由jfreechart的工厂方法得到，第一个参数是图表标题，后两个参数为次序轴与值轴的标签，然后是数据集与方向，后三个参数可控制是否显示标注与提示
			JFreeChart jfreechart = ChartFactory.createBarChart3D(title, "",
		    	        "", categorydataset, PlotOrientation.HORIZONTAL, true,
		    	        true, false);
		    //得到图表的类别数据显示主体部分
		    CategoryPlot categoryplot = (CategoryPlot)jfreechart.getPlot();
		    //设置柱状图的不透明度
		    categoryplot.setForegroundAlpha(1.0F);
		    //设置值轴是否支持平移
		    categoryplot.setRangePannable(true);
		    
		    // A fixed 0 to 100 range replaces auto-ranging, so every bar chart shares one scale
		    // whatever the data.
		    NumberAxis rangeAxis = new NumberAxis();
		    rangeAxis.setRange(new Range(0, 100));
		    categoryplot.setRangeAxis(rangeAxis);
		    //配置类别轴（次序）
		    CategoryAxis categoryaxis = categoryplot.getDomainAxis();
		    CategoryLabelPositions categorylabelpositions = categoryaxis.getCategoryLabelPositions();
		    // Category labels on the left are aligned left with no rotation, and their width is
		    // capped at 0.3 of the range area.
		    CategoryLabelPosition categorylabelposition = new CategoryLabelPosition(RectangleAnchor.LEFT,TextBlockAnchor.CENTER_LEFT, TextAnchor.CENTER_LEFT, 0.0, CategoryLabelWidthType.RANGE, 0.3F);
		    categoryaxis.setCategoryLabelPositions(CategoryLabelPositions.replaceLeftPosition(categorylabelpositions, categorylabelposition));
		    
			String filename ="";
	        String picUrl = ""; 
	        
	        // The image grows by 100 pixels for each started block of ten bars beyond the first:
	        // 25 bars give count 3 and height 650, while 10 or fewer bars stay at 450.
	        int rows = categorydataset.getRowCount() * categorydataset.getColumnCount();
	        int count = 1;
	        if(rows > 10)
	        {
	        	count = rows % 10 == 0 ? rows / 10 :rows / 10 + 1;
	        }
	        int height = 450+(count - 1)*100;
	        try {
	        	
	            // ServletUtilities writes the PNG to the temp directory and registers it with the
	            // session, so the file is deleted when that session ends.
	            filename = ServletUtilities.saveChartAsPNG(jfreechart, 700, height, null, request.getSession());
	            picUrl = request.getContextPath() + "/servlet/DisplayChart?filename=" + filename;
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        return picUrl;
		}


		/**
		* 雷达图(蜘蛛网)
		* @param title 表头
		* @param list 数据
		* @param legend 是否显示 Legend
		* @param tooltips 是否显示 toolTips
		* @param urls 是否显示 urls
		* @param request
		* @return 为路径的字符串
		*/

		public static String createRaderChart(
				   String title,
				   List<RadarDataModel> list,
				   boolean legend,
				   boolean tooltips,
				   boolean urls,
				   HttpServletRequest request){	    
		   Map dataset=generateXYDataForRaderChart(list);
		   // The labels array is handed to the plot, while the XY series give each point an angle
		   // and a radius.
		   WMPolarPlot plot = new WMPolarPlot((String[])dataset.get("label"));
		   plot.setDataset((XYDataset)dataset.get("data"));
		   NumberAxis rangeAxis = new NumberAxis();
		   //设置坐标轴线不可见
           rangeAxis.setAxisLineVisible(false);
           //设置刻度线不可见          
           rangeAxis.setTickMarksVisible(false);
           //设置刻度标签和坐标轴之间的距离
           rangeAxis.setTickLabelInsets(new RectangleInsets(0, 0, 0, 0));           
           //设置刻度大小         
            rangeAxis.setTickUnit(new NumberTickUnit(10));   
            //设置数值范围
            rangeAxis.setRange(new Range(0,100));
		   plot.setAxis(rangeAxis);		   
		   plot.setRenderer(new DefaultPolarItemRenderer());
		   // Built with the constructor rather than ChartFactory, so the theme from
		   // setCharEncoding is not applied here.
		   JFreeChart chart = new JFreeChart(
		      title, 
		      JFreeChart.DEFAULT_TITLE_FONT, plot, legend);
		   NumberAxis numberaxis = (NumberAxis)plot.getAxis();
		   numberaxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
			String filename ="";
	        String picUrl = ""; 
	        try {
	        	
	            filename = ServletUtilities.saveChartAsPNG(chart, 700, 450, null, request.getSession());
	            picUrl = request.getContextPath() + "/servlet/DisplayChart?filename=" + filename;
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        return picUrl;
		 }
		 
		 
		
		private static void setCharEncoding(){
		     /**
		     * 此方法的主要作用是使用JFreeChart时中文不会显示为乱码
		     */
			//解决中文乱码的问题  
			StandardChartTheme theme = new StandardChartTheme("unicode"){  
			// Turns text antialiasing off on each chart before the theme's own settings are
			// applied.
			@Override  
			    public void apply(JFreeChart chart) {  
			        chart.getRenderingHints().put(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);  
			        super.apply(chart);  
			    }  
			};  
			theme.setExtraLargeFont(new Font("宋体", Font.BOLD,20)); // 图表标题  
			theme.setLargeFont(new Font("宋体", Font.PLAIN, 14));// 轴向  
			theme.setRegularFont(new Font("宋体", Font.PLAIN, 12));  
			theme.setSmallFont(new Font("宋体", Font.PLAIN, 10)); // 底部  
			// ChartFactory holds the theme statically, so it affects every chart made through
			// ChartFactory afterwards, not just this one.
			ChartFactory.setChartTheme(theme);
		 }
		
		
		 /**
		  * 雷达图数据封装
		  * @param list
		  * @return
		  */
		public static Map generateXYDataForRaderChart(List<RadarDataModel> list){
			 ChartDataSet chartdataset  = new ChartDataSet();
			 XYSeriesCollection seriesCollection = new XYSeriesCollection();
			 // Label slots come from the first model's point count, so an empty list throws and
			 // every model must have at most that many points.
			 String[] dataLabel = new String[list.get(0).getDataList().size()];
			 for(int i = 0 ; i < list.size() ; i++){  
				  XYSeriesCollectionModel xyscm = new XYSeriesCollectionModel(list.get(i).getLabelName(), true);
				  double degree=0;
				  if(list.get(i).getDataList().size()!=0){
					 // Points are spread evenly round the circle: five points give 72 degrees, so
					 // the angles are 0, 72, 144, 216 and 288.
					 degree = 360.0 / list.get(i).getDataList().size();
				  }
				  for (int j = 0 ; j < list.get(i).getDataList().size(); j++){
					  Map data=(Map)list.get(i).getDataList().get(j);
					  // A missing value is plotted as 0.0, and a non-numeric one fails the Number
					  // cast.
					  xyscm.add(degree * j, data.get("value")!=null ? (Number)data.get("value"):Double.valueOf(0.0));
					  // Each model rewrites the same slots, so the labels of the last model win.
					  dataLabel[j]=(String)data.get("label");
				  }
				  seriesCollection.addSeries(xyscm);
			 }
		     chartdataset.setXYSeriesCollection(seriesCollection);
		     Map dataset= new HashMap();		     
		     // createRaderChart reads back these two keys, data and label.
		     dataset.put("data", chartdataset.getXYSeriesCollection());
		     dataset.put("label", dataLabel);
		     return dataset;
		 }

}
