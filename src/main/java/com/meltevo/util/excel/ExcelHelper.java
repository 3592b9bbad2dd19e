/*
 * Writes a two-dimensional string array into a one-sheet .xls workbook on disk. The public
 * createExcelFile overloads pass down to the variant that takes a sheet name. That variant builds
 * the whole workbook in memory through createExcel and then writes the resulting bytes to the file
 * in one call. Each outer array element becomes a row and each inner element a text cell, so rows
 * may differ in length. Errors while opening or writing the file are printed and returned as false
 * instead of being thrown.
 */
package com.meltevo.util.excel;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ExcelHelper {

  // 初始化Sheet工作表名
  private static String defaultSheetName = "Sheet";

  /**
   * 创建excel文件 只能生产.xls格式
   * 
   * @param filename 文件名
   * 
   * @param content 文件内容
   */
  public static boolean createExcelFile(String filename, String[][] content) {
    // Uses the shared default name "Sheet" for callers that don't choose one.
    return createExcelFile(filename, defaultSheetName, content);
  }

  /**
   * 创建excel文件 只能生产.xls格式
   * 
   * @param filename 文件名
   * 
   * @param sheetname sheet名称
   * 
   * @param content 文件内容，[i]为行，[j]为列
   */
  public static boolean createExcelFile(String filename, String sheetname, String[][] content) {
    try {
      FileOutputStream fo = new FileOutputStream(filename);
      // The workbook is fully serialized to bytes before this write, so POI errors from
      // createExcel surface here as IOException.
      fo.write(createExcel(sheetname, content));
      fo.flush();
      fo.close();

      return true;

    } catch (FileNotFoundException ex) {
      System.out.println(ex);
      return false;
    } catch (IOException ex) {
      System.out.println(ex);
      return false;
    }
  }

  /**
   * 生成excel的字节流
   * 
   * @param sheetName sheet名称
   * 
   * @param content 文件内容
   */
  private static byte[] createExcel(String sheetName, String[][] content) throws IOException {
    // 创建Excel的工作书册 Workbook
    HSSFWorkbook wb = new HSSFWorkbook();
    // 创建Excel的工作sheet 对应到一个excel文档的tab
    HSSFSheet s = wb.createSheet();
    // Index 0 is the sheet just created, the only one in this workbook.
    wb.setSheetName(0, sheetName);

    // 创建Excel的sheet的一行
    HSSFRow r = null;
    // 创建一个Excel的单元格
    HSSFCell c = null;

    for (int i = 0; i < content.length; i++) {
      // 在sheet里创建第i行
      r = s.createRow(i);
      // The bound is taken per row, so jagged input gives ragged rows, and an empty inner array
      // still yields an empty row.
      for (int j = 0; j < content[i].length; j++) {
        // 在第j列创建单元格
        c = r.createCell(j);

        // 在单元格中输入一些内容
        c.setCellValue(content[i][j]);

      }
    }
    // 将工作簿写入字节流
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    wb.write(bos);
    return bos.toByteArray();
  }

  public static void main(String[] args) {

    // 测试
    String[][] test = {{"1", "Lina", "11", ""}, {"3", "tom", "3", ""}};

    createExcelFile("E:\\test.xls", test);

  }

}
