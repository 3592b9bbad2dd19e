package com.meltevo.platform.ui.setup.modemailtemplate;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

import com.meltevo.dbu.oltp.TpSysMergetemplate;

/**
 * Fills mail-merge templates ({!key} placeholders) into files of a folder and packs that folder as a zip,
 * for EmailMergeTemplateAction's merge of several templates at once.
 */
public class EmailTemplateUtils {

	/** Fills a .doc template and writes it into filedir; yczmap counts the names already used there. */
	public static void mergeDoc(Map<String, Integer> yczmap, TpSysMergetemplate tp, String filedir,
			Map<String, String> datamap) throws IOException {
		HWPFDocument hdt = new HWPFDocument(new ByteArrayInputStream(tp.getTemplate()));
		Range range = hdt.getRange();
		for (Map.Entry<String, String> entry : datamap.entrySet()) {
			range.replaceText("{!" + entry.getKey() + "}", entry.getValue());
		}
		OutputStream out = new FileOutputStream(filedir + fileName(yczmap, tp));
		try {
			hdt.write(out);
		} finally {
			out.close();
		}
	}

	/** Fills a .docx template (body and table paragraphs) and writes it into filedir. */
	public static void mergeDocx(Map<String, Integer> yczmap, TpSysMergetemplate tp, String filedir,
			Map<String, String> datamap) throws IOException {
		XWPFDocument xwd = new XWPFDocument(new ByteArrayInputStream(tp.getTemplate()));
		replaceRuns(xwd.getParagraphs(), datamap);
		Iterator<XWPFTable> itTable = xwd.getTablesIterator();
		while (itTable.hasNext()) {
			XWPFTable table = itTable.next();
			for (int i = 0; i < table.getNumberOfRows(); i++) {
				XWPFTableRow row = table.getRow(i);
				for (XWPFTableCell cell : row.getTableCells()) {
					replaceRuns(cell.getParagraphs(), datamap);
				}
			}
		}
		OutputStream out = new FileOutputStream(filedir + fileName(yczmap, tp));
		try {
			xwd.write(out);
		} finally {
			out.close();
		}
	}

	/**
	 * Packs the files of srcdir into zipfile (which may lie in srcdir: it is not packed itself), under the
	 * folder base inside the archive (null: at its root). Packed files are removed, so that the caller can
	 * remove the folder once it has sent and deleted the zip.
	 */
	public static void zip(String srcdir, String zipfile, String base) throws IOException {
		File zip = new File(zipfile);
		File[] files = new File(srcdir).listFiles();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		try {
			if (files != null) {
				for (File f : files) {
					if (!f.isFile() || f.getCanonicalPath().equals(zip.getCanonicalPath())) {
						continue;
					}
					out.putNextEntry(new ZipEntry(base == null ? f.getName() : base + "/" + f.getName()));
					InputStream in = new FileInputStream(f);
					try {
						byte[] b = new byte[4096];
						int len;
						while ((len = in.read(b)) > 0) {
							out.write(b, 0, len);
						}
					} finally {
						in.close();
					}
					out.closeEntry();
				}
			}
		} finally {
			out.close();
		}
		if (files != null) {
			for (File f : files) {
				if (f.isFile() && !f.getCanonicalPath().equals(zip.getCanonicalPath())) {
					f.delete();
				}
			}
		}
	}

	private static void replaceRuns(List<XWPFParagraph> paragraphs, Map<String, String> datamap) {
		for (XWPFParagraph tmp : paragraphs) {
			for (XWPFRun r : tmp.getRuns()) {
				for (Map.Entry<String, String> e : datamap.entrySet()) {
					if (r.getText(0) != null && r.getText(0).indexOf("{!" + e.getKey() + "}") != -1) {
						r.setText(r.getText(0).replace("{!" + e.getKey() + "}", e.getValue()), 0);
					}
				}
			}
		}
	}

	/** name.suffix, or name(n).suffix when that name was already written into the folder. */
	private static String fileName(Map<String, Integer> yczmap, TpSysMergetemplate tp) {
		String name = tp.getFilename() + "." + tp.getSuffix();
		Integer n = yczmap.get(name);
		yczmap.put(name, n == null ? 1 : n + 1);
		return n == null ? name : tp.getFilename() + "(" + n + ")." + tp.getSuffix();
	}
}
