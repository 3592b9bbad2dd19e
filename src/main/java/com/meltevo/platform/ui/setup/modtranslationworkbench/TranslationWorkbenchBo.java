/*
 * Sends each translation-workbench operation to the "Tp.Sys.TranslationWorkbench" service through
 * a new ServiceCaller. Each method sets operationType and passes the same name to execute.
 * Parameters go through exactly as given, and exceptions propagate to TranslationWorkbenchAction.
 * Operation names differ from method names in places: importlang runs "import".
 */
package com.meltevo.platform.ui.setup.modtranslationworkbench;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysLang;

import java.io.File;
import java.util.List;

public class TranslationWorkbenchBo {
	
	/**
	 * The action reads the "lang" entry of a successful result as a TpSysLang.
	 */
	public ServiceResult query(String id) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.TranslationWorkbench");
		caller.addParameter("operationType", "query");
		caller.addParameter("id", id);
		return caller.execute("query");
	}
	
	public ServiceResult list() throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.TranslationWorkbench");
		caller.addParameter("operationType", "list");
		return caller.execute("list");
	}
	
	public ServiceResult layoutList() throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.TranslationWorkbench");
		caller.addParameter("operationType", "layoutList");
		return caller.execute("layoutList");
	}
	
	public ServiceResult setup(TpSysLang lang) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.TranslationWorkbench");
		caller.addParameter("operationType", "setup");
		caller.addParameter("lang", lang);
		return caller.execute("setup");
	}
	
	/**
	 * The action passes its id here, which is sent under the key "type".
	 */
	public ServiceResult export(String type) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.TranslationWorkbench");
		caller.addParameter("operationType", "export");
		caller.addParameter("type", type);
		return caller.execute("export");
	}
	
	public ServiceResult importlang(File file,String filename) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.TranslationWorkbench");
		caller.addParameter("operationType", "import");
		caller.addParameter("file", file);
		caller.addParameter("filename", filename);
		return caller.execute("import");
	}
	
	/**
	 * queryType and queryType_zh are the two "&"-separated parts of the action's queryType; the
	 * action prints the result's "htmlstr" entry.
	 */
	public ServiceResult components(String queryType,String objectid,String queryType_zh,String language) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.TranslationWorkbench");
		caller.addParameter("operationType", "components");
		caller.addParameter("queryType", queryType);
		caller.addParameter("objectid", objectid);
		caller.addParameter("queryType_zh", queryType_zh);
		caller.addParameter("language", language);
		return caller.execute("components");
	}
	
	/**
	 * sgin is "update" or "insert" as chosen by the action, and list holds row maps with
	 * relation_id, language, label_name and type, plus id for updates.
	 */
	public ServiceResult saveMul(List list,String sgin) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.TranslationWorkbench");
		caller.addParameter("operationType", "saveMul");
		caller.addParameter("list", list);
		caller.addParameter("sgin", sgin);
		return caller.execute("saveMul");
	}
	
	/**
	 * The action takes a successful result as an existing row and reads its "id" entry; any other
	 * result means a new row.
	 */
	public ServiceResult queryMul(String relation_id,String language) throws Exception {
		ServiceCaller caller = new ServiceCaller("Tp.Sys.TranslationWorkbench");
		caller.addParameter("operationType", "queryMul");
		caller.addParameter("relation_id", relation_id);
		caller.addParameter("language", language);
		return caller.execute("queryMul");
	}
}
