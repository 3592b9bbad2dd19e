/*
 * Uploads a file to the upload action in editor-image mode and reads the script that the action
 * writes to the response. That script calls the editor's callback with the function number, a
 * stored path and a message. For images the path must lie under the organization's resource folder
 * and keep the upload's extension, and the stored bytes must match. A text file instead gets an
 * empty path and the type-error message.
 */
package com.meltevo.platform.upload.action;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

import com.meltevo.common.UserInfo;
import com.meltevo.util.LocalUtils;
import com.opensymphony.xwork2.ActionProxy;

import support.AppTestCase;

/** Job 136: an image put into the rich-text editor is stored under the organization's resources and its address handed back to the editor. */
public class EditorImageUploadJobTest extends AppTestCase {

	/**
	 * Writes the content to a temp file and sets the file, name and type on the proxy's action
	 * directly. CKEditorFuncNum 7 is the number expected back in callFunction(7, ...). execute
	 * returns null, because the answer goes into the response body.
	 */
	private String upload(String name, byte[] content) throws Exception {
		File f = File.createTempFile("ckimg", ".tmp");
		Files.write(f.toPath(), content);
		request.removeAllParameters();
		request.setParameter("type", "CKimg");
		request.setParameter("CKEditorFuncNum", "7");
		response = new MockHttpServletResponse();
		ActionProxy proxy = getActionProxy("/upload.action");
		FileUploadAction a = (FileUploadAction) proxy.getAction();
		a.setUpload(f);
		a.setUploadFileName(name);
		a.setUploadContentType("image/png");
		assertNull(proxy.execute());
		return response.getContentAsString();
	}

	@Test
	public void imagesAreStoredAndTheirAddressReturned() throws Exception {
		loginAs(ADMIN);
		String org = ((UserInfo) request.getSession().getAttribute("COMMON_USERINFO")).getOrgId();
		for (String name : new String[] { "logo.png", "Map.JPG" }) {
			String script = upload(name, name.getBytes("UTF-8"));
			// The substring from the dot keeps the extension's case, for example .JPG for Map.JPG,
			// so the stored name must end in exactly that. The \w+ matches the generated base
			// name.
			Matcher m = Pattern.compile("callFunction\\(7, '(/customize/resource/" + org + "/\\w+" + name.substring(name.indexOf('.')) + ")', '(.*)'\\)").matcher(script);
			assertTrue(script, m.find());
			assertEquals(LocalUtils.getMessage("label.uploadsuc"), m.group(2));
			// group(1) is a web path, so it is resolved against the servlet context's real root
			// before the file is read and deleted.
			File stored = new File(servletContext.getRealPath("/"), m.group(1));
			assertEquals(name, new String(Files.readAllBytes(stored.toPath()), "UTF-8"));
			stored.delete();
		}
	}

	@Test
	public void otherFileTypesAreRefused() throws Exception {
		loginAs(ADMIN);
		String script = upload("notes.txt", new byte[] { 1 });
		assertTrue(script, script.contains("callFunction(7, '', '" + LocalUtils.getMessage("label.uploadfail.typeerror") + "')"));
	}
}
