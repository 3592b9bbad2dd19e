/*
 * Demonstrates POI's HSSF API in two steps that run calls in order. writeSheet builds a workbook
 * with one text cell and saves it to a fixed path. getCell then opens a separate fixed .xls file
 * and prints the text of the first cell on its first sheet. The two methods share no state, and
 * each creates its own workbook. IOExceptions from writing propagate to main, while read errors
 * are only printed.
 */
package com.meltevo.util.excel;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class ExcelMethod {

  public static void main(String[] args) throws IOException {
    ExcelMethod em = new ExcelMethod();
    em.run();
  }

  public void run() throws IOException {
    writeSheet();
    getCell();
  }

  public void writeSheet() throws IOException {
    System.out.println("Get the Excel!");
    FileOutputStream fos = new FileOutputStream("C:/GenerateExcel/objects/object.xls");
    // 创建一个Excel文件 Workbook
    HSSFWorkbook wb = new HSSFWorkbook();
    // 创建一个Excel的sheet Worksheet
    HSSFSheet s = wb.createSheet();
    wb.setSheetName(1, "Second sheet");
    // 创建一个Excel的工作sheet的一行
    HSSFRow row = s.createRow(0);
    // 创建一个Excel的单元格
    short column = 0;
    // The column index is passed as a short holding 0, the first column.
    HSSFCell cell = row.createCell(column);
    // 往单元格里写东西
    cell.setCellValue("Hello!Excel!");
    // 最后，将文件保存到指定的位置
    wb.write(fos);
    fos.close();
  }

  public void getCell() {
    // 读取Excel表格信息
    POIFSFileSystem fs = null;
    HSSFWorkbook wb = null;
    try {
      fs = new POIFSFileSystem(
          new FileInputStream("F:/SRC-JAVA/EclipseJEE/Solution/src/com/cloud/util/excel/Excel.xls"));
      wb = new HSSFWorkbook(fs);
    } catch (IOException e) {
      e.printStackTrace();
    }
    // Only sheet 0, row 0 and column 0 are read, and getStringCellValue expects that cell to hold
    // text.
    HSSFSheet sheet = wb.getSheetAt(0);
    // 获得第n+1行
    HSSFRow row = sheet.getRow(0);
    // 获得第n+1列
    HSSFCell cell = row.getCell((short) 0);
    // 内容
    String msg = cell.getStringCellValue();
    System.out.println("Cell value is:" + msg);
  }

}
