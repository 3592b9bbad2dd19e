/*
 * Builds mail-merge templates end to end. It inserts a contact row with SQL, saves a folder,
 * uploads two .docx templates made on the fly with Apache POI, and merges the contact into one of
 * them and then both. One template comes back as the filled Word document, two come back as a zip
 * with one entry each, and no template sends the merge page back. Files the merge writes under the
 * web root are removed, and one template is deleted at the end.
 */
package com.meltevo.platform.ui.setup.modemailtemplate;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.query.SQLTemplate;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Test;

import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 38: mail-merge templates — a folder, two uploaded .docx templates, merge a contact into one and into both (zip). */
public class EmailMergeJobTest extends SetupTestCase {

	/**
	 * Writes one paragraph holding text to a temporary .docx file that is removed when the JVM
	 * exits. Merge fields in text use the {!object.field} form.
	 */
	private File docx(String text) throws Exception {
		XWPFDocument d = new XWPFDocument();
		d.createParagraph().createRun().setText(text);
		File f = File.createTempFile("merge", ".docx");
		f.deleteOnExit();
		FileOutputStream out = new FileOutputStream(f);
		d.write(out);
		out.close();
		return f;
	}

	/** m=savetemplate with the file set on the action as the upload interceptor does */
	private void upload(String folder, String name, File f) throws Exception {
		next();
		request.setParameter("m", "savetemplate");
		request.setParameter("folderid", folder);
		// fileName and template.name both take the given name, and fileType marks the file as
		// docx.
		request.setParameter("fileName", name);
		request.setParameter("fileType", "docx");
		request.setParameter("template.name", name);
		request.setParameter("rtnURL", "/emailmerge.action?folderid=" + folder);
		proxy = getActionProxy("/emailmerge.action");
		((EmailMergeTemplateAction) proxy.getAction()).setFile(f);
		assertEquals("redirectURL", proxy.execute());
	}

	@Test
	public void mailMerge() throws Exception {
		loginAs(ADMIN);
		String me = "0050000000000000001";
		// The contact row is written with raw SQL; its name column is what {!contact.name} is
		// filled from, as the merge check below shows.
		DButil.getUserContext("ORGDB001").performNonSelectingQuery(new SQLTemplate(TpSysObject.class,
				"insert into tp_std_datatable3 (id, name, str_field1, ownerid, createbyid, lastmodifybyid, createdate, lastmodifydate, is_deleted)"
						+ " values ('003M10000000041', 'Ann Li', 'ann@example.com', '" + me + "', '" + me + "', '" + me + "', sysdate, sysdate, '0')"));
		next();
		request.setParameter("m", "savefolder");
		request.setParameter("folder.name", "Letters");
		request.setParameter("folder.viewtype", "0");
		assertEquals("redirectURL", run("/emailmerge.action"));
		// The folder id is read back by its name and by folder type mergetemplate.
		String folder = (String) rows("select id from tp_sys_folder where name='Letters' and foldertype='mergetemplate'").get(0).get("ID");
		assertEquals("/emailmerge.action?folderid=" + folder, ((EmailMergeTemplateAction) action()).getRtnURL());

		upload(folder, "offer", docx("Dear {!contact.name}, here is our offer."));
		upload(folder, "note", docx("Mail: {!contact.email}"));
		next();
		request.setParameter("folderid", folder);
		assertEquals("list", run("/emailmerge.action"));
		List<Map> templates = ((EmailMergeTemplateAction) action()).getObjlist();
		assertEquals(2, templates.size());
		// The list gives note before offer, and the test depends on that order to tell the two ids
		// apart.
		String note = (String) templates.get(0).get("id");
		String offer = (String) templates.get(1).get("id");

		// one template: the filled document itself
		next();
		request.setParameter("m", "generate");
		request.setParameter("recordid", "003M10000000041");
		request.setParameter("mergetemplates", offer);
		// A null result means the action wrote the filled document into the response, which is
		// read back as a .docx.
		assertNull(run("/emailmerge.action"));
		XWPFDocument out = new XWPFDocument(new ByteArrayInputStream(response.getContentAsByteArray()));
		assertTrue(new XWPFWordExtractor(out).getText().contains("Dear Ann Li, here is our offer."));

		// both: one zip holding both filled documents
		next();
		request.setParameter("m", "generate");
		request.setParameter("recordid", "003M10000000041");
		request.setParameter("mergetemplates", offer + "," + note);
		assertNull(run("/emailmerge.action"));
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(response.getContentAsByteArray()));
		int n = 0;
		// Counts entries only; their names and contents are not checked.
		while (zip.getNextEntry() != null) {
			n++;
		}
		assertEquals(2, n);
		deleteTree(new File(servletContext.getRealPath("/") + "merge")); // the code appends to the real path as it is

		// no template chosen: the merge page comes back
		next();
		request.setParameter("m", "generate");
		request.setParameter("recordid", "003M10000000041");
		// Without mergetemplates the action returns the merge page and generates nothing.
		assertEquals("mergepage", run("/emailmerge.action"));

		next();
		request.setParameter("m", "deletetemplate");
		request.setParameter("objid", note);
		request.setParameter("rtnURL", "/emailmerge.action?folderid=" + folder);
		assertEquals("redirectURL", run("/emailmerge.action"));
		// One template remains in the folder after note is deleted.
		assertEquals(1, rows("select id from tp_sys_mergetemplate where folderid='" + folder + "'").size());
	}

	/**
	 * Deletes f and everything below it, children first, because File.delete does not remove a
	 * directory that still has entries. listFiles returns null for a plain file or a missing path,
	 * which ends the recursion.
	 */
	private static void deleteTree(File f) {
		File[] c = f.listFiles();
		if (c != null) {
			for (File x : c) {
				deleteTree(x);
			}
		}
		f.delete();
	}
}
