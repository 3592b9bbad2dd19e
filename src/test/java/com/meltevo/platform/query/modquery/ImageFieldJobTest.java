/*
 * Uploads generated PNG images through the querysome action and reads the file id that the upload
 * writes back into its script response. It then views and removes images by that id. The upload
 * needs its file, name and type set on the action before it runs, which is done through the
 * beforeExecute hook. Removing one image must leave the other viewable.
 */
package com.meltevo.platform.query.modquery;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Test;

/** Job 25: image fields: upload, show, remove an image (stored in MongoDB GridFS). */
public class ImageFieldJobTest extends RecordJobTestCase {

	/**
	 * Writes a blank w by h image to a temp file; the hook captures f and name, so they reach the
	 * action on the next run call.
	 */
	private String upload(final String name, int w, int h) throws Exception {
		final File f = File.createTempFile("logo", ".png");
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
		beforeExecute = a -> {
			((QuerySomeTypeAction) a).setChattercomfile(f);
			((QuerySomeTypeAction) a).setFilecName(name);
			((QuerySomeTypeAction) a).setFilecType("image/png");
		};
		// imgwidth 20 and imgheight 10 are posted whatever size the file has.
		run("/querysome.action", "m", "uploadImg", "lknm", "logo", "imgwidth", "20", "imgheight", "10");
		// The id is the first quoted argument of aftercomfile( in the response; if it is absent,
		// the assertion fails and shows the whole response.
		Matcher m = Pattern.compile("aftercomfile\\(\"([^\"]+)\"").matcher(response.getContentAsString());
		assertTrue(response.getContentAsString(), m.find());
		return m.group(1);
	}

	@Test
	public void uploadShowAndRemoveImages() throws Exception {
		loginAs(ADMIN);
		String logo = upload("logo.png", 40, 30);
		String badge = upload("badge.png", 16, 16);
		assertNotEquals(logo, badge);

		run("/querysome.action", "m", "viewImg", "fileid", logo);
		// viewImg writes the bytes straight to the response, so there is no result name; the type
		// is jpeg even for a png upload, and the bytes must still decode as an image.
		assertNull(result);
		assertTrue(response.getContentType().startsWith("image/jpeg"));
		BufferedImage shown = ImageIO.read(new java.io.ByteArrayInputStream(response.getContentAsByteArray()));
		assertNotNull(shown);

		run("/querysome.action", "m", "removeImg", "fileid", logo, "feedid", logo);
		assertTrue(response.getContentAsString().contains("removefile"));
		run("/querysome.action", "m", "viewImg", "fileid", logo);
		// After removal, viewing the same id writes zero bytes rather than failing, while the
		// other image still has content.
		assertEquals(0, response.getContentAsByteArray().length);
		run("/querysome.action", "m", "viewImg", "fileid", badge);
		assertTrue(response.getContentAsByteArray().length > 0);
	}

	@Test
	public void unknownStepGivesError() throws Exception {
		loginAs(ADMIN);
		run("/querysome.action", "m", "nothing");
		assertEquals("error", result);
	}
}
