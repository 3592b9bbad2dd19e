/*
 * Static helpers that append borderless cells to an iText PdfPTable and return the same table, so
 * calls can be chained. The fonts come from the STSong-Light CJK base font and are built once in
 * the static initializer. Row filling depends on the helpers' spans. A full-width line spans 4
 * columns, a label/value pair adds 2 cells, and the titled-section helpers use a 3-column span or
 * three cells per row.
 */
package com.meltevo.platform.applicationsetup.crm.modquote;

import java.awt.Color;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

public class QuotePdfUtils {
	/**
	 * Written only by the static block below. If font creation throws, the exception is printed
	 * and all five fields stay null.
	 */
	static BaseFont bfchinese = null;
	static Font 	ft 			= null;
	static Font 	ft1 		= null;
	static Font 	ft2			= null;
	static Font     ft3         = null;
	 

	
	static {
		try {
			    bfchinese = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", false);
			    ft = new Font(bfchinese, 12, Font.BOLD);
			    ft1 = new Font(bfchinese, 12, Font.BOLD);
			    ft2 = new Font(bfchinese, 12);
			    ft3= new Font(bfchinese, 12, Font.BOLD);
			    // White bold text, used on the grey header background in listTableTitle.
			    ft3.setColor(255, 255, 255);//白色
		    } catch (Exception e) {
			e.printStackTrace();
		}
	}


	public static PdfPTable addCospanLine(PdfPTable table,String content){
		PdfPCell cell1 = new PdfPCell();
		cell1.addElement(new Paragraph(content, ft));
		// Spans 4 columns, so one call fills a whole row of a four-column table.
		cell1.setColspan(4);
		cell1.setBorder(0);
		table.addCell(cell1);
		return table;	
	}
    
	
	/**
	 * Label in bold, value in plain font. In a four-column table, two calls fill one row.
	 */
	public static PdfPTable addComCell(PdfPTable table,String lable,String value){
		
		PdfPCell cell3 = new PdfPCell();
		cell3.setBorder(0);
		cell3.addElement(new Paragraph(lable, ft));
		table.addCell(cell3);
		PdfPCell cell4 = new PdfPCell();
		cell4.addElement(new Paragraph(value, ft2));
		cell4.setBorder(0);
		table.addCell(cell4);
		return table;	
	}
	

	public static PdfPTable listTableTitle(PdfPTable table,String content){
		PdfPCell cell1 = new PdfPCell();
		// Mid-grey background (120,120,120) with the white bold font ft3 for list column headers.
		Color bc    = new Color(120, 120, 120) ; 
		cell1.setBackgroundColor(bc);
		cell1.addElement(new Paragraph(content, ft3));
		cell1.setBorder(0);
		table.addCell(cell1);
		return table;
		
	}
	public static PdfPTable listTableTd(PdfPTable table,String content){
		PdfPCell cell1 = new PdfPCell();
		cell1.addElement(new Paragraph(content, ft2));
		cell1.setBorder(0);
		table.addCell(cell1);
		return table;
		
	}
	public static PdfPTable namedTableTitle(PdfPTable table,String content){
		PdfPCell cell1 = new PdfPCell();
		Color bc    = new Color(120, 120, 120) ; 
		cell1.setBackgroundColor(bc);
		cell1.addElement(new Paragraph(content, ft));
		// Spans 3 columns, matching the three cells that namedTableTd adds per row.
		cell1.setColspan(3);
		cell1.setBorder(0);
		cell1.setPaddingBottom(2);
		table.addCell(cell1);
		return table;
		
	}
	
	
	/**
	 * Adds the bold content cell plus two blank cells. Together they fill the 3-column row set up
	 * by namedTableTitle.
	 */
	public static PdfPTable namedTableTd(PdfPTable table,String content){
		PdfPCell cell1 = new PdfPCell();
		cell1.addElement(new Paragraph(content,ft));
		cell1.setBorder(0);
		table.addCell(cell1);

		PdfPCell cell4 = new PdfPCell();
		cell4.addElement(new Paragraph(" ",ft2));
		cell4.setBorder(0);
		table.addCell(cell4);
		
		PdfPCell cell5 = new PdfPCell();
		cell5.addElement(new Paragraph(" ",ft2));
		cell5.setBorder(0);
		table.addCell(cell5);		
		return table;
		
	}
}
