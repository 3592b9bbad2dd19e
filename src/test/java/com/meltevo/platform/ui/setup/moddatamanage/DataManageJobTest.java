/*
 * Runs data import, export, download and export templates through dataManage.action as admin, with
 * a data loader server started on a loopback port. Import and export complete after the request
 * that starts them, so the test polls the database or the file list with waitFor before going on.
 * An uploaded file is set on the action by hand before the proxy runs. A second test shows that a
 * file that is not CSV is refused.
 */
package com.meltevo.platform.ui.setup.moddatamanage;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import com.meltevo.platform.ui.setup.SetupTestCase;

import standin.platform.DataLoaderServer;
import support.StandinServer;

/** Job 113: data import and export, export templates, download of export files. */
public class DataManageJobTest extends SetupTestCase {

	/**
	 * Set by startLoader and closed after each test. It stays null in the test that never starts
	 * it, which the check in stopLoader allows for.
	 */
	private StandinServer server;

	/** serves the data loader stand-in on a loopback port and points the data loader setting at it */
	private void startLoader() throws Exception {
		server = new StandinServer("com.zentario.dataloader.app.address", "/standin/dataloader", new DataLoaderServer());
	}

	@After
	public void stopLoader() throws Exception {
		if (server != null) {
			server.close();
		}
	}

	private String dm(String... params) throws Exception {
		// post is given the params as name, value pairs.
		return post("/dataManage.action", params);
	}

	/** posts a file the way the upload interceptor hands it to the action */
	private String upload(File file, String name, String... params) throws Exception {
		next();
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		// setFile and setFileFileName are called between getActionProxy and execute, so the action
		// has the file while it runs.
		proxy = getActionProxy("/dataManage.action");
		DataManageAction a = (DataManageAction) proxy.getAction();
		a.setFile(file);
		a.setFileFileName(name);
		return proxy.execute();
	}

	private int accounts(String prefix) {
		// Counts accounts whose name starts with prefix; the prefix goes into the LIKE pattern
		// unchanged.
		return rows("select id from tp_std_datatable1 where name like '" + prefix + "%'").size();
	}

	/**
	 * Polls done up to 100 times, 100 ms apart, about ten seconds in all, then asserts it once
	 * more. That last call decides the result, so a condition met just after the loop still
	 * passes.
	 */
	private void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(100);
		}
		assertTrue(done.call());
	}

	@Test
	public void importExportTemplatesDownload() throws Exception {
		startLoader();
		loginAs(ADMIN);
		assertEquals("choses", dm());
		assertFalse(((DataManageAction) action()).getObjlist().isEmpty());
		assertEquals("file", dm("m", "file"));

		// import two accounts from a CSV file (GBK, header of field API names)
		File csv = File.createTempFile("accounts", ".csv");
		// The file is written in GBK with CRLF line ends: the first line is the field API name,
		// then one account name per line.
		Files.write(csv.toPath(), "name\r\n导入客户甲\r\n导入客户乙\r\n".getBytes("GBK"));
		assertEquals("redirectURL", upload(csv, "accounts.csv", "m", "import", "objid", "account", "operate", "insert", "label", "客户"));
		assertEquals("dataManage_getimportpage.action", ((DataManageAction) action()).getRtnURL());
		// The import completes after the redirect, so the test waits until both names are in the
		// accounts table.
		waitFor(() -> accounts("导入客户") == 2);

		// export chosen fields of the accounts, then find and download the file
		assertEquals("select", dm("m", "selectFileld", "objid", "account"));
		assertFalse(((DataManageAction) action()).getObjlist().isEmpty());
		assertEquals("expmode", dm("m", "selexpmode", "objid", "account"));
		assertEquals("redirectURL", dm("m", "export", "objid", "account", "checkedname", "name", "label", "客户", "expformat", "csv"));
		assertTrue(((DataManageAction) action()).getRtnURL().startsWith("dataManage_getpage.action?datasta=expdata"));
		// A one-element array lets the lambda record the file id, because a lambda can only
		// capture effectively final locals.
		final String[] fid = new String[1];
		waitFor(() -> {
			// Each poll requests the export file list again and takes the id of a file whose name
			// starts with account-.
			assertEquals("downpage", dm("m", "getiefiles", "downtype", "export"));
			for (Map f : ((DataManageAction) action()).getFilelist()) {
				if (String.valueOf(f.get("name")).startsWith("account-")) {
					fid[0] = String.valueOf(f.get("id"));
				}
			}
			return fid[0] != null;
		});
		next();
		request.setParameter("m", "downfile");
		request.setParameter("fid", fid[0]);
		// A null result means the action wrote the file into the response itself, which is then
		// decoded as GBK.
		assertNull(run("/dataManage.action"));
		String body = new String(response.getContentAsByteArray(), "GBK");
		assertTrue(body, body.startsWith("name\r\n") && body.contains("导入客户甲") && body.contains("导入客户乙"));

		// export templates
		assertEquals("newtemplate", dm("m", "newexptemp", "objid", "account"));
		assertEquals("redirectURL", dm("m", "savexptemp", "objid", "account", "tempname", "客户名称", "checkedname", "name", "tempdes", "只导出名称"));
		assertEquals("dataexptemplate", dm("m", "gettemplete", "objid", "account"));
		List<?> temps = ((DataManageAction) action()).getTemplist();
		assertEquals(1, temps.size());
		String temp = (String) ((Map) (Object) temps.get(0)).get("id");
		assertEquals("dataexptemplate", dm("m", "deletetempletebyid", "objid", "account", "objtempid", temp));
		// After its only template is deleted, the list is null rather than empty.
		assertNull(((DataManageAction) action()).getTemplist());
		assertTrue(rows("select id from tp_sys_data_template where id='" + temp + "'").isEmpty());
	}

	@Test
	public void onlyCsvIsImported() throws Exception {
		loginAs(ADMIN);
		File txt = File.createTempFile("accounts", ".txt");
		// The file stays empty; the name accounts.txt is what sets it apart from the CSV import
		// above.
		assertEquals("setuperror", upload(txt, "accounts.txt", "m", "import", "objid", "account"));
		assertFalse(((DataManageAction) action()).getActionMessages().isEmpty());
	}
}
