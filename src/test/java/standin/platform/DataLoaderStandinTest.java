/*
 * Exports the name field of the account object as the logged-in administrator, then checks that
 * the export appears in the export list and can be downloaded.
 */
package standin.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.meltevo.common.UserInfo;

import java.util.Map;

import org.junit.Test;

import support.AppTestCase;

/** The data loader stand-in exports an object into DataFile, where the download list and download find it. */
public class DataLoaderStandinTest extends AppTestCase {

	@Test
	public void exportIsListedAndDownloaded() throws Exception {
		initServletMockObjects();
		loginAs(ADMIN);
		// The user info that loginAs put in the session is what every loader call takes.
		UserInfo ui = (UserInfo) request.getSession().getAttribute("COMMON_USERINFO");
		DataLoaderServer loader = new DataLoaderServer();

		loader.export(ui, "account", "name", null);

		// Keeps the last listed file whose name starts with account-; null means none was listed.
		Map listed = null;
		for (Map f : loader.getExportFiles("export", ui)) {
			if (String.valueOf(f.get("name")).startsWith("account-")) {
				listed = f;
			}
		}
		assertNotNull(listed);
		Map file = loader.filedown(ui, String.valueOf(listed.get("id")));
		assertEquals(Boolean.TRUE, file.get("fag"));
		// The downloaded bytes, read as GBK, must begin with the exported field as a CRLF-ended
		// first line.
		assertTrue(new String((byte[]) file.get("file"), "GBK").startsWith("name\r\n"));
	}
}
