/*
 * Drives the mobile HTTP API in two steps per call. First a multipart POST with one file part is
 * built into the mock request, and NTKODocumentFilter runs it with a chain that does nothing. Then
 * /distributor.action runs, and its ajax string is parsed as JSON. binding logs in and registers
 * the session with SessionListener, and its id is passed as "binding". The tests expect return
 * code "1" for success, "-2" for an unknown binding and "-1" for an unknown service.
 */
package com.zentario.remoteservice.httpservice;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpSessionEvent;

import org.junit.Test;

import com.meltevo.common.SessionListener;
import com.meltevo.platform.document.action.NTKODocumentFilter;

import net.sf.json.JSONObject;
import support.AppTestCase;

/**
 * Job 135: the mobile app's HTTP API /distributor.action. NTKODocumentFilter carries out the uploads (image to the
 * file store, file as an attachment of a record) for the session named by binding; the action answers the JSON.
 */
public class HttpApiJobTest extends AppTestCase {

	/**
	 * params are name/value pairs, read two at a time, so an odd count would overrun the array.
	 */
	private JSONObject call(String serviceName, String binding, byte[] file, String... params) throws Exception {
		String boundary = "----b0undary";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Part boundaries are the boundary prefixed with "--"; the closing one also ends with
		// "--".
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"upload.bin\"\r\n"
				+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		body.write(file);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		// Clears the previous call's parameters and its jsonData attribute, so a second call in
		// the same test starts fresh.
		request.removeAllParameters();
		request.setMethod("POST");
		request.setServletPath("/distributor.action");
		request.setContentType("multipart/form-data; boundary=" + boundary);
		request.setContent(body.toByteArray());
		request.removeAttribute("jsonData");
		request.setParameter("serviceName", serviceName);
		request.setParameter("binding", binding);
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		// The filter performs the upload. The empty chain means the action is not reached through
		// it and is run separately below.
		new NTKODocumentFilter().doFilter(request, response, (q, s) -> { });
		CCHTTPAction a = run("/distributor.action", "serviceName", serviceName);
		assertEquals("ajax_rtn", result);
		return JSONObject.fromObject(a.getAjax());
	}

	private static byte[] png(int w, int h) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// An all-black image of the given size, encoded as PNG.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	private String binding() throws Exception {
		loginAs(ADMIN);
		// Registers the logged-in session with SessionListener, since its id is what the API
		// resolves the binding against.
		new SessionListener().sessionCreated(new HttpSessionEvent(request.getSession()));
		return request.getSession().getId();
	}

	@Test
	public void uploadImageAndFile() throws Exception {
		String binding = binding();
		JSONObject r = call("uploadImg", binding, png(40, 30), "data",
				"{\"imgName\":\"shop.png\",\"imgType\":\"png\",\"imgWidth\":\"40\",\"imgHeight\":\"30\",\"imgId\":\"\"}");
		assertEquals(r.toString(), "1", r.getString("returnCode"));
		String imgId = r.getJSONObject("data").getString("imgId");
		// An imgId that starts with "Error" counts as a failure even when the return code is "1".
		assertTrue(imgId, imgId.length() > 0 && !imgId.startsWith("Error"));

		r = call("uploadFile", binding, "minutes of the visit".getBytes("UTF-8"), "fileName", "visit", "suffix", "txt",
				"relatedId", "0050000000000000001");
		assertEquals(r.toString(), "1", r.getString("returnCode"));
		String fileId = r.getJSONObject("data").getString("fileId");
		// Result keys are upper-case column names, hence "NAME" and "SUFFIX".
		List<Map<String, Object>> att = rows("select name, suffix, related_id from tp_sys_attachement where id='" + fileId + "'");
		assertEquals("visit", att.get(0).get("NAME"));
		assertEquals("txt", att.get(0).get("SUFFIX"));
	}

	@Test
	public void unknownBindingAndUnknownServiceAreRefused() throws Exception {
		binding();
		// This id was never registered as a session, so the call must be refused with "-2".
		JSONObject r = call("uploadImg", "no-such-session", png(2, 2), "data", "{}");
		assertEquals("-2", r.getString("returnCode"));
		// A valid binding with a service name the API does not handle gives "-1" and a message
		// naming the service.
		r = call("queryAll", request.getSession().getId(), new byte[0]);
		assertEquals("-1", r.getString("returnCode"));
		assertEquals("无法识别的服务：queryAll", r.getString("returnInfo"));
	}
}
