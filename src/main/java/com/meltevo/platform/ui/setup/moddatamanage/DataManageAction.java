/*
 * Struts action for importing and exporting object data and managing export templates. execute
 * picks a handler from the request value m, and each handler passes the bound form fields to
 * DataManageBo and turns the ServiceResult into a view name or a redirect. A successful export or
 * template save redirects to a status page, whose encoded ret_URL parameter points on to the file
 * list or the template list. Most failures add an action message and return setuperror, while
 * downfile writes the file bytes straight into the servlet response.
 */
package com.meltevo.platform.ui.setup.moddatamanage;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysDataTemplate;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.util.LocalUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;

/**
 * 数据管理Action
 * 
 *
 */
public class DataManageAction extends BaseAction {
	private static final long serialVersionUID = 1L;
	private String fid;// 文件的id
	private String downtype;// 下载类型(export导出的文件，import导入的文件)
	private List<Map> filelist;// 文件列表
	private String objtempid;// 对象模板的主键
	private List<TpSysDataTemplate> templist;// 多条模板的列表
	private String consql;// sql语句带条件
	private String condit;// 查询的条件
	private String eortem;// 选择导出模式（1全部字段，2选择字段）
	private String expcomp;// 全部导出所有图表选择需导出的内容
	private String tempname;// 模板的名称
	private String tempdes;// 模板的描述
	private String conditionVals;// 多选框的值 true 或  false状态
	private String zdysavetemp;// 数据保存为模板(不保存/跟随导出一块保存/仅保存模板)---利用多选框的值
	private String expformat;// 导出文件的格式
	private String zippwd;// 是否生成压缩文件的密码
	private String datasta;// 当前的状态(用户选择类型)
	private String people ;//0 人员管理   1  数据管理
	/**
	 * choseObject checks this field: the value "file" keeps the service's object list as returned.
	 */
	private String  type;
	private List objlist1;// 对象集合1，2
	private String label;// 对象的根据
	
	
	private DataManageBo bo = new DataManageBo();// DataManageBo类对象
	
	public DataManageAction(){
		// Ties the action to its module configuration entry.
		setupId = "DataManagement";// 这里与模块配置表中的模块编号对应
	}	

	/**
	 * Each known m value goes to one handler; a null or unknown m falls through to choseObject.
	 */
	public String execute() {

		if ("allobj".equals(m)) {
			return allobj();
		}
		if ("file".equals(m)) {
			// "file" only shows the upload view, with no service call.
			return "file";
		}

		if ("import".equals(m)) {
			return importData();
		}

		if ("export".equals(m)) {
			return export();
		}
		if ("selectFileld".equals(m)) {
			return selectFileld();
		}
		if ("selexpmode".equals(m)) {
			return selexpmode();
		}

		if ("newexptemp".equals(m)) {
			return newexptemp();
		}
		if ("savexptemp".equals(m)) {
			return savexptemp();
		}
		if ("gettemplete".equals(m)) {
			return gettemplete();
		}
		if ("objdataexpbytempleteid".equals(m)) {
			return objdataexpbytempleteid();
		}
		if ("deletetempletebyid".equals(m)) {
			return deletetempletebyid();
		}
		if ("exportemp".equals(m)) {
			return exportemp();
		}
		if ("getiefiles".equals(m)) {
			return getiefiles();
		}
		if ("downfile".equals(m)) {
			return downfile();
		}
		return choseObject();

	}
	
	/**
	 * 导出
	 * 
	 * @return
	 */
	private String export() {
		ServiceResult sr = new ServiceResult();
		getRequest();
		boolean falg = false;

		try {
			// Sends the chosen fields, the filter SQL and the archive options to the export
			// service.
			sr = ((DataManageBo) bo).export(checkedname, objid, label, consql,
					expformat, zors, zippwd);
			if (sr.isSuccess()) {
				falg = true;
			} else {
				this.addActionMessage("导出失败！");
				falg = false;
			}

			// With zdysavetemp "save", the fields are also stored as a template after the export.
			// falg then takes the save's result, so the save decides whether the redirect happens.
			if ("save".equals(zdysavetemp)) {
				String fag = "false";
				// Any non-empty conditionVals is sent as "true", and null or empty as "false"; the
				// value itself is not passed.
				if (conditionVals != null && !"".equals(conditionVals)) {
					fag = "true";
				} else {
					fag = "false";
				}
				sr = ((DataManageBo) bo).savexptemp(tempname, checkedname,
						objid, tempdes, fag);
				if (sr.isSuccess()) {
					falg = true;
				} else {
					this.addActionMessage("保存模板失败！");
					falg = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage("导出时出现错误");
		}
		if (falg) {
			datasta = "expdata";
			// ret_URL is encoded so its own ? and & stay inside one parameter value. For example
			// "/dataManage.action?m=getiefiles&downtype=export" becomes
			// "%2FdataManage.action%3Fm%3Dgetiefiles%26downtype%3Dexport".
			ret_URL = "/dataManage.action?m=getiefiles&downtype=export";
			try {
				ret_URL = URLEncoder.encode(ret_URL, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			rtnURL = "dataManage_getpage.action?datasta=" + datasta
					+ "&ret_URL=" + ret_URL;
			return "redirectURL";
		}

		return "setuperror";

	}

	/**
	 * 选择全部导出
	 * 
	 * @return
	 */
	private String allobj() {
		ServiceResult sr = new ServiceResult();
		try {
			// The full export takes no object id or field list, only format, same-name choice and
			// zip password.
			sr = ((DataManageBo) bo).allobj(expformat, zors, zippwd);
			if (sr.isSuccess()) {
				datasta = "expdata";
				ret_URL = "/dataManage.action?m=getiefiles&downtype=export";
				ret_URL = URLEncoder.encode(ret_URL, "utf-8");
				rtnURL = "dataManage_getpage.action?datasta=" + datasta
						+ "&ret_URL=" + ret_URL;
				return "redirectURL";
			} else {
				// The service's own message is shown when present, otherwise a generic one.
				if (sr.getRtnInfo() != null) {
					this.addActionMessage(sr.getRtnInfo());
				} else {
					this.addActionMessage("发生未知的错误，请联系管理员处理");
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage("导出时出现错误");
		}

		return "setuperror";
	}

	/**
	 * 显示字段选择页面(导出的时候)
	 * 
	 * @return
	 */
	private String selectFileld() {
		ServiceResult sr = new ServiceResult();
		try {
			// On success the field list goes into the inherited objlist for the "select" view.
			sr = bo.objSelect(this.objid);
			if (sr.isSuccess()) {
				objlist = (List) sr.get("list");
				return "select";
			} else {
				if (sr.getRtnInfo() != null) {
					this.addActionMessage(sr.getRtnInfo());
				} else {
					this.addActionMessage("发生未知的错误，请联系管理员处理");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage("查询字段出错");
		}
		return "setuperror";

	}

	/**
	 * 选择导出的对象
	 * 
	 * @return
	 */
	private String choseObject() {
		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.queryObject();
			if (sr.isSuccess()) {
				// For any other type, a map with id "user" and the localized user label is
				// appended to the returned list itself. If the service gives no list, add throws
				// and the catch shows the exception text.
				if ("file".equals(this.type)) {
					objlist = (List) sr.get("list");
				} else {
					Map map = new HashMap();
					map.put("id", "user");
					map.put("label", LocalUtils.getMessage("label.user"));
					List list = (List) sr.get("list");
					list.add(map);
					objlist = list;// 列表一
				}
				// The second list is set in both branches.
				objlist1 = (List) sr.get("list1");// 列表二
				return "choses";
			} else {
				if (sr.getRtnInfo() != null) {
					this.addActionMessage(sr.getRtnInfo());
				} else {
					this.addActionMessage("发生未知的错误，请联系管理员处理");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}

		return "setuperror";

	}

	/**
	 * 导入的方法
	 * 
	 * @return
	 */
	private String importData() {
		ServiceResult sr = new ServiceResult();
		try {
			// 判断文件的格式
			if (!"csv".equals((this.fileFileName).substring(
					this.fileFileName.length() - 3).toLowerCase())) {
				this.addActionMessage("不正确的文件格式，系统只支持通用的CSV格式，请重新操作");
				return "setuperror";
			}
			// 判断文件的大小
			long size = this.file.length();
			// The limit is 5 * 1024 * 1024 = 5,242,880 bytes. An oversized file goes back to the
			// upload view, whereas a bad format goes to setuperror.
			if (size > 5 * 1024 * 1024) {
				addActionMessage("文件上传允许最大值为5M");
				return "file";
			}
			// operate, isexcvalidate and isexctrigger pass through as bound, with no check here.
			sr = bo.dataImport(this.file, this.fileFileName, this.objid,
					this.operate, this.label, this.isexcvalidate,
					this.isexctrigger);
			if (sr.isSuccess()) {

				rtnURL = "dataManage_getimportpage.action";
				return "redirectURL";
			} else {
				if (sr.getRtnInfo() != null) {
					this.addActionMessage(sr.getRtnInfo());
				} else {
					this.addActionMessage("发生未知的错误，请联系管理员处理");
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		// This handler ends in "error", unlike the others, which use "setuperror".
		return "error";
	}

	/**
	 * 按模板导出
	 * 
	 * @return
	 */
	public String exportemp() {
		ServiceResult sr = new ServiceResult();
		getRequest();
		try {
			// Exports by template id; format and zip options are not sent on this path.
			sr = bo.exportTemplate(this.objid, this.objtempid);
			if (sr.isSuccess()) {
				datasta = "expdata";
				ret_URL = "/dataManage.action?m=getiefiles&downtype=export";
				ret_URL = URLEncoder.encode(ret_URL, "utf-8");
				rtnURL = "dataManage_getpage.action?datasta=" + datasta
						+ "&ret_URL=" + ret_URL;
				return "redirectURL";
			} else {
				this.addActionMessage("导出失败！");
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.addActionMessage(e.toString());
		}
		return "setuperror";
	}

	/**
	 * 选择导出的方式(1.全部字段导出2.选择字段导出)
	 * 
	 * @return
	 */
	public String selexpmode() {
		ServiceResult sr = new ServiceResult();
		try {
			if (label != null) {
				// Re-reads the label's characters as ISO-8859-1 bytes and decodes them as UTF-8.
				// This rebuilds text whose UTF-8 bytes were turned into one character per byte
				// when the request was parsed.
				label = new String(label.getBytes("iso8859-1"), "UTF-8");
			}
			sr = bo.selexpcomp();
			if (sr.isSuccess()) {
				this.expcomp = (String) sr.get("expcomp");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// "expmode" is returned even when the call fails or throws, with expcomp left unset.
		return "expmode";
	}

	/**
	 * 选择导出的字段(显示选择的字段以及过滤条件,字段为必选)
	 * 
	 * @return
	 */
	public String newexptemp() {
		ServiceResult sr = new ServiceResult();
		try {
			sr = this.bo.newexptemp(this.objid);
			if (sr.isSuccess()) {
				// The condition text and its SQL are kept for the template page, and consql is
				// later sent back to export.
				this.condit = (String) sr.get("con");
				this.consql = (String) sr.get("consql");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "newtemplate";
	}

	/**
	 * 保存模板
	 * 
	 * @return
	 */
	public String savexptemp() {
		ServiceResult sr = new ServiceResult();
		try {
			String fag = "false";
			if (conditionVals != null && !"".equals(conditionVals)) {
				fag = "true";
			} else {
				fag = "false";
			}
			sr = bo.savexptemp(this.tempname, this.checkedname, this.objid,
					this.tempdes, fag);
			if (sr.isSuccess()) {
				datasta = "savetemp";
				// The objid is added before encoding, so it reaches gettemplete when the status
				// page follows ret_URL.
				ret_URL = "/dataManage.action?m=gettemplete&objid=" + objid;
				ret_URL = URLEncoder.encode(ret_URL, "utf-8");
				rtnURL = "dataManage_getpage.action?datasta=" + datasta
						+ "&ret_URL=" + ret_URL;
				return "redirectURL";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "setuperror";
	}

	public String getpage() {
		return "setok";
	}

	public String getimportpage() {
		return SUCCESS;
	}

	/**
	 * 获取模板(一条或多条数据)
	 * 
	 * @return
	 */
	public String gettemplete() {
		ServiceResult sr = new ServiceResult();
		try {
			// The template list and the export options come from two separate calls; a failure in
			// one does not stop the other, and the view is returned either way.
			sr = bo.gettemplete(objid);
			if (sr.isSuccess()) {
				this.templist = (List) sr.get("templist");

			}
			sr = bo.selexpcomp();
			if (sr.isSuccess()) {
				this.expcomp = (String) sr.get("expcomp");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "dataexptemplate";
	}

	/**
	 * 根据模板导出
	 * 
	 * @return
	 */
	public String objdataexpbytempleteid() {
		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.objdataexpbytempleteid(objid, objtempid, expformat, zors,
					zippwd);
			if (sr.isSuccess()) {
				datasta = "expdata";
				ret_URL = "/dataManage.action?m=getiefiles&downtype=export";
				ret_URL = URLEncoder.encode(ret_URL, "utf-8");
				rtnURL = "dataManage_getpage.action?datasta=" + datasta
						+ "&ret_URL=" + ret_URL;
				return "redirectURL";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "setuperror";

	}

	/**
	 * 删除一条数据
	 * 
	 * @return
	 */
	public String deletetempletebyid() {
		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.deletetempletebyid(objtempid);
			if (sr.isSuccess()) {
				// On success the template list is reloaded for the current objid and shown again.
				return this.gettemplete();
			} else {
				sr.setRtnInfo("删除失败！");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "setuperror";

	}

	/**
	 * 获取传输文件(所有文件或者导入文件或者导出文件)
	 * 
	 * @return
	 */
	public String getiefiles() {
		ServiceResult sr = new ServiceResult();
		try {
			// filelist is read without checking isSuccess, so it can be null on the "downpage"
			// view.
			sr = bo.getiefiles(this.downtype);
			this.filelist = (List) sr.get("filelist");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "downpage";
	}

	public String downfile() {
		ServiceResult sr = new ServiceResult();
		InputStream ins = null;
		try {
			sr = bo.downfile(this.fid);
			if (sr.isSuccess()) {
				byte[] file = (byte[]) sr.get("file");
				String name = (String) sr.get("name");
				if (file != null && !"".equals(file)) {
					HttpServletResponse rep = ServletActionContext
							.getResponse();
					rep.setContentType("appliction/x-download;charset=utf-8");
					rep.setCharacterEncoding("UTF-8");
					// The name is URL-encoded so non-ASCII names survive in the header.
					rep.setHeader("Content-Disposition", "attachment;filename="
							+ URLEncoder.encode(name, "utf-8"));
					ins = new ByteArrayInputStream(file);
					// Copies the bytes to the response in 1024-byte chunks.
					byte[] b = new byte[1024];
					int len;
					while ((len = ins.read(b)) > 0) {
						rep.getOutputStream().write(b, 0, len);
					}
				}
				// null means no view is rendered, since the response body has already been
				// written. This also holds when the service succeeds with no bytes.
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (ins != null && "".equals(ins)) {
					ins.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached when the service fails or the copy throws.
		this.addActionMessage(LocalUtils
				.getMessage("message.error.user.service.common"));
		return ERROR;
	}

	public String getDowntype() {
		return downtype;
	}

	public void setDowntype(String downtype) {
		this.downtype = downtype;
	}

	public List<Map> getFilelist() {
		return filelist;
	}

	public void setFilelist(List<Map> filelist) {
		this.filelist = filelist;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getDatasta() {
		return datasta;
	}

	public void setDatasta(String datasta) {
		this.datasta = datasta;
	}

	public String getExpformat() {
		return expformat;
	}

	public void setExpformat(String expformat) {
		this.expformat = expformat;
	}

	public String getZippwd() {
		return zippwd;
	}

	public void setZippwd(String zippwd) {
		this.zippwd = zippwd;
	}

	public String getZdysavetemp() {
		return zdysavetemp;
	}

	public void setZdysavetemp(String zdysavetemp) {
		this.zdysavetemp = zdysavetemp;
	}

	public String getConditionVals() {
		return conditionVals;
	}

	public void setConditionVals(String conditionVals) {
		this.conditionVals = conditionVals;
	}

	public String getObjtempid() {
		return objtempid;
	}

	public void setObjtempid(String objtempid) {
		this.objtempid = objtempid;
	}

	public List<TpSysDataTemplate> getTemplist() {
		return templist;
	}

	public void setTemplist(List<TpSysDataTemplate> templist) {
		this.templist = templist;
	}

	public String getConsql() {
		return consql;
	}

	public void setConsql(String consql) {
		this.consql = consql;
	}

	public String getCondit() {
		return condit;
	}

	public void setCondit(String condit) {
		this.condit = condit;
	}

	public String getEortem() {
		return eortem;
	}

	public void setEortem(String eortem) {
		this.eortem = eortem;
	}

	public String getExpcomp() {
		return expcomp;
	}

	public void setExpcomp(String expcomp) {
		this.expcomp = expcomp;
	}

	public String getTempname() {
		return tempname;
	}

	public void setTempname(String tempname) {
		this.tempname = tempname;
	}

	public String getTempdes() {
		return tempdes;
	}

	public void setTempdes(String tempdes) {
		this.tempdes = tempdes;
	}

	public String getPeople() {
		return people;
	}

	public void setPeople(String people) {
		this.people = people;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List getObjlist1() {
		return objlist1;
	}

	public void setObjlist1(List objlist1) {
		this.objlist1 = objlist1;
	}

	private String checkedname;// 选中字段的名称
	private File file;// 上传的文件
	private String fileFileName;// 文件的名称
	private String operate;// 操作方式(1新增 2修改 3修改或新增 4删除)
	private String zors;// 同名字段的选择（0跳过不导入 1导入）

	private boolean isexcvalidate;// 是否执行入库校验规则 (布尔)
	private boolean isexctrigger;// 是否执行触发器(布尔)
	private String ret_URL;// url回调地址

	public String getCheckedname() {
		return checkedname;
	}

	public void setCheckedname(String checkedname) {
		this.checkedname = checkedname;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getFileFileName() {
		return fileFileName;
	}

	public void setFileFileName(String fileFileName) {
		this.fileFileName = fileFileName;
	}

	public String getOperate() {
		return operate;
	}

	public void setOperate(String operate) {
		this.operate = operate;
	}

	public String getZors() {
		return zors;
	}

	public void setZors(String zors) {
		this.zors = zors;
	}

	public boolean isIsexcvalidate() {
		return isexcvalidate;
	}

	public void setIsexcvalidate(boolean isexcvalidate) {
		this.isexcvalidate = isexcvalidate;
	}

	public boolean isIsexctrigger() {
		return isexctrigger;
	}

	public void setIsexctrigger(boolean isexctrigger) {
		this.isexctrigger = isexctrigger;
	}

	public String getRet_URL() {
		return ret_URL;
	}

	public void setRet_URL(String ret_URL) {
		this.ret_URL = ret_URL;
	}

}
