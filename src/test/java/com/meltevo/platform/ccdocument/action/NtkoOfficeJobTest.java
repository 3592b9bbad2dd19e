/*
 * Covers online editing of an Office document. A URL document is first saved into the
 * bafmobantaohong folder, and a .doc file is uploaded into a new folder with isEdit set. The
 * editor page action is then loaded and the file read back. A multipart upload is pushed through
 * NTKOFileUploadFilter, after which the content and the track history are checked again. The
 * editor page supplies the dbindex that the upload posts back. A second case checks that readFile
 * without an id and saveNtkoOffice without an upload both return error.
 */
package com.meltevo.platform.ccdocument.action;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.meltevo.platform.ui.setup.SetupTestCase;

/** Job 56: edit an Office document online — open the editor page, read the file, save it back through /ntkoupload. */
public class NtkoOfficeJobTest extends SetupTestCase {

	private String doc(String action, String... params) throws Exception {
		return post("/" + action + ".action", params);
	}

	/** the multipart body the editor control posts to /ntkoupload */
	private MockHttpServletRequest upload(String documentId, String userId, String dbindex, String content) {
		// Each part is framed as --boundary, CRLF, headers, a blank line, the value and CRLF, and
		// the body ends with --boundary--, so the boundary must not occur inside any value.
		String b = "ntkoBoundary";
		StringBuilder s = new StringBuilder();
		String[][] fields = { { "documentId", documentId }, { "loginUserId", userId }, { "dbindex", dbindex } };
		for (String[] f : fields) {
			s.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"").append(f[0]).append("\"\r\n\r\n")
					.append(f[1]).append("\r\n");
		}
		s.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"uploadfile\"; filename=\"a.doc\"\r\n")
				.append("Content-Type: application/msword\r\n\r\n").append(content).append("\r\n--").append(b).append("--\r\n");
		// The MockHttpServletRequest constructor sets only the request URI, so the servlet path is
		// set on its own.
		MockHttpServletRequest r = new MockHttpServletRequest(servletContext, "POST", "/ntkoupload");
		r.setServletPath("/ntkoupload");
		r.setContentType("multipart/form-data; boundary=" + b);
		r.setContent(s.toString().getBytes(StandardCharsets.UTF_8));
		return r;
	}

	@Test
	public void openReadSaveBack() throws Exception {
		loginAs(ADMIN);
		assertEquals("success", doc("saveNewDocument", "recordType", "URL", "URL", "http://127.0.0.1/t", "filename", "红头",
				"fileAPI", "redhead", "documentfolderid", "bafmobantaohong", "description", "", "keywords", "", "documentId", ""));
		assertEquals("success", doc("saveDocumentFolder", "folderName", "公文", "purview", "1", "viewType", "0", "folderUser", ""));
		String folder = (String) rows("select id from tp_sys_folder where name='公文'").get(0).get("ID");
		java.io.File f = java.io.File.createTempFile("ntko", ".doc");
		f.deleteOnExit();
		java.nio.file.Files.write(f.toPath(), "v1".getBytes(StandardCharsets.UTF_8));
		// The upload save is done by hand instead of through doc, because the file must be set on
		// the action after the proxy is built and before execute.
		next();
		for (String[] p : new String[][] { { "recordType", "file" }, { "contentType", "doc" }, { "filename", "通知" },
				{ "fileAPI", "notice" }, { "documentfolderid", folder }, { "description", "" }, { "keywords", "" },
				{ "documentId", "" }, { "isEdit", "true" } }) {
			request.setParameter(p[0], p[1]);
		}
		proxy = getActionProxy("/saveNewDocument.action");
		((CCDocumentAction) proxy.getAction()).setFile(f);
		assertEquals("success", proxy.execute());
		assertEquals("success", doc("queryDocumentList", "documentfolderid", folder));
		Matcher m = Pattern.compile("documentId=([0-9a-f]+)\" >通知<").matcher(((CCDocumentAction) action()).getHiddenValues());
		assertTrue(m.find());
		String id = m.group(1);

		assertEquals("success", doc("NtkoOffice", "documentId", id, "contentType", "doc"));
		CCDocumentAction a = action();
		assertEquals("true", a.getIsEdit());
		assertEquals("0050000000000000001", a.getLoginUserId());
		assertTrue(a.getMobantaohong(), a.getMobantaohong().contains("请选择模板进行套红"));
		String dbindex = a.getDbindex();
		assertNotNull(dbindex);

		// readFile streams the stored bytes to the response and returns null; the body is the
		// content first uploaded.
		assertNull(doc("readFile", "documentId", id));
		assertEquals("v1", response.getContentAsString());

		MockHttpServletResponse res = new MockHttpServletResponse();
		// The filter is called directly with an empty chain, outside the action proxy, and is
		// given the dbindex that the editor page returned.
		new NTKOFileUploadFilter().doFilter(upload(id, "0050000000000000001", dbindex, "edited online"), res, new MockFilterChain());
		assertTrue(res.getContentAsString(), res.getContentAsString().startsWith("保存成功!"));

		// Reading again returns the posted text, so the filter replaced the stored file content.
		assertNull(doc("readFile", "documentId", id));
		assertEquals("edited online", response.getContentAsString());
		assertEquals("success", doc("getTrackHistory", "documentId", id));
		assertEquals(2, ((CCDocumentAction) action()).getDocumentTrackHistoryList().size());
	}

	@Test
	public void readWithoutIdOrSaveWithoutUpload() throws Exception {
		loginAs(ADMIN);
		assertEquals("error", doc("readFile", "documentId", ""));
		assertEquals("error", doc("saveNtkoOffice"));
	}
}
