/*
 * Drives the Outlook synchronization setup pages. Each public method calls OutlookConfigBo, copies
 * named entries of the returned ServiceResult into fields the views read, and returns a result
 * string. User email settings have a load path and a save path, while shared sync configurations
 * have list, edit, new, save and delete paths. Save and delete finish by re-running the matching
 * load method, so on success the fields hold fresh data for the list view.
 */
package com.meltevo.platform.ui.setup.modoutlookConfig;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysEmail2ZentarioCfg;
import com.meltevo.dbu.oltp.TpSysOutlookConfig;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.util.WebUtils;

import java.util.List;
import java.util.Map;

public class OutlookConfigAction extends BaseAction {
	// =====================变量声明开始

	// 用户邮箱信息
	private TpSysEmail2ZentarioCfg tsemail;

	// 标准化配置列表
	private List<TpSysOutlookConfig> ollist;

	// 标准化配置对象
	private TpSysOutlookConfig outlook;
	private String olid;// 配置ID

	// 用户所属的集合
	private List<Map> list;
	/**
	 * Holds the text form of the collections query's data entry; a missing entry becomes the
	 * string null.
	 */
	private String datastr;

	/**
	 * Holds the OLUP entry of a configuration lookup.
	 */
	private List<Map> oluplm;

	// 临时集合
	private List<Map> clist;// 自定义对象
	private List<Map> llist;// 自定义线索
	private List<Map> alist;// 标准以外联系人、线索
	private List<Map> delist;// 退回日程、任务
	private List<Map> outlist;// 对象同步

	private String butn;// 按钮标识

	private List<String> listr;// 已经选择的

	// ==================变量声明结束

	// =====================方法声明开始

	/**
	 * 1.获取用户邮箱数据
	 * 
	 * @return 成功-跳转到用户邮箱编辑页面
	 */
	public String getusermyemail() {
		ServiceResult sr = new ServiceResult();

		OutlookConfigBo bo = new OutlookConfigBo();
		try {

			UserInfo userInfo = WebUtils.getLoginUserInfo();
			String uid = userInfo.getUserId();
			sr = bo.getusermyemail(uid);

			if (!sr.isSuccess()) {
				return "error";
			}

			// Here the entry named list holds a single TpSysEmail2ZentarioCfg, not a list.
			tsemail = (TpSysEmail2ZentarioCfg) sr.get("list");

		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}

		return "list";
	}

	/**
	 * 2.保存用户邮箱
	 * 
	 * @return 成功-跳转到用户邮箱编辑页面；失败-跳转到错误页面
	 */
	public String savemyemail() {
		ServiceResult sr = new ServiceResult();

		OutlookConfigBo bo = new OutlookConfigBo();
		try {

			// tsemail comes from request binding. After a successful save the settings are
			// reloaded, so getusermyemail decides whether the result is list or error.
			sr = bo.savemyemail(tsemail);

			if (!sr.isSuccess()) {
				return "error";
			}
			// 页面跳转
			return getusermyemail();

		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}

	}

	/**
	 * 3.获取标准化配置数据
	 * 
	 * @return 成功-跳转到标准化配置列表页面；失败-跳转到错误页面
	 */
	public String getoutlooklist() {
		ServiceResult sr = new ServiceResult();
		OutlookConfigBo bo = new OutlookConfigBo();
		try {
			sr = bo.getoutlooklist();

			if (!sr.isSuccess()) {
				return "error";
			}

			ollist = (List<TpSysOutlookConfig>) sr.get("list");

		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}

		return "list";
	}

	/**
	 * 4.根据ID获取数据
	 * 
	 * @return 成功-返回标准化配置编辑页面；失败-跳转到错误页面
	 */
	public String getoutlookbyid() {
		ServiceResult sr = new ServiceResult();
		OutlookConfigBo bo = new OutlookConfigBo();
		try {
			sr = bo.getoutlookbyid(olid);

			if (!sr.isSuccess()) {
				return "error";
			}

			// Loads one configuration by olid together with its OLUP and delist entries. Unlike
			// getoutlookinfobyid, it fetches no collections or object lists.
			outlook = (TpSysOutlookConfig) sr.get("list");
			oluplm = (List<Map>) sr.get("OLUP");
			delist = (List<Map>) sr.get("delist");

		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}

		return "edit";
	}

	/**
	 * 0.获取用户集合和对象
	 */
	public String getoutlookinfobyid() {
		ServiceResult sr = new ServiceResult();
		OutlookConfigBo bo = new OutlookConfigBo();
		try {
			// An empty or missing olid stops here. After this point, any call that reports failure
			// just leaves its fields as they were, and the method still returns edit.
			if (olid == null || "".equals(olid)) {
				return "error";
			}

			sr = bo.getoutlookbyid(olid);
			if (sr.isSuccess()) {
				outlook = (TpSysOutlookConfig) sr.get("list");
				oluplm = (List<Map>) sr.get("OLUP");
			}

			sr = bo.queryUserCollections();
			if (sr.isSuccess()) {
				list = (List<Map>) sr.get("list");// 用户的集合
				datastr = sr.get("data") + "";

			}

			// outlook holds whatever the id lookup set, or its earlier value if that lookup
			// failed, and the object lists are requested for it; newoutlook passes null here
			// instead.
			sr = bo.getobjectfile(outlook);
			if (sr.isSuccess()) {
				clist = (List<Map>) sr.get("clist");// 黑名单自定义对象
				llist = (List<Map>) sr.get("llist");// 自定义线索
				alist = (List<Map>) sr.get("alist");// 标准以外对象
				delist = (List<Map>) sr.get("delist");// 退回日程、任务
				outlist = (List<Map>) sr.get("outlist");
			}

		} catch (Exception e) {

			e.printStackTrace();
			return "error";
		}

		return "edit";
	}

	/**
	 * 获取新建所需数据
	 */
	public String newoutlook() {
		ServiceResult sr = new ServiceResult();
		OutlookConfigBo bo = new OutlookConfigBo();

		try {
			// Loads the same collections and object lists as getoutlookinfobyid but with no
			// configuration, so getobjectfile gets null. Failures in these calls still yield new.
			sr = bo.queryUserCollections();
			if (sr.isSuccess()) {
				list = (List<Map>) sr.get("list");// 用户的集合
				datastr = sr.get("data") + "";
			}

			sr = bo.getobjectfile(null);
			if (sr.isSuccess()) {
				clist = (List<Map>) sr.get("clist");// 黑名单自定义对象
				llist = (List<Map>) sr.get("llist");// 自定义线索
				alist = (List<Map>) sr.get("alist");// 标准以外对象
				delist = (List<Map>) sr.get("delist");// 退回日程、任务
				outlist = (List<Map>) sr.get("outlist");
			}
			return "new";

		} catch (Exception e) {

			return "error";
		}

	}

	/**
	 * 5.保存 6.另存为
	 * 
	 * @return 成功-跳转到标准化配置列表页面；失败-跳转到错误页面
	 */
	public String saveoutlook() {

		ServiceResult sr = new ServiceResult();
		OutlookConfigBo bo = new OutlookConfigBo();
		try {

			if (outlook == null) {
				return "error";
			}
			// Any butn other than fuzhi keeps the bound id; fuzhi blanks it before saving, which
			// is the save-as case.
			if ("fuzhi".equals(butn)) {
				outlook.setId("");
			}

			TpSysOutlookConfig olcg = outlook;

			// Sets each conflict behavior from its sync direction: direction 1 clears it, 2 sets
			// 1, and for events and tasks 4 sets 2. Any other direction keeps the submitted value;
			// for example, contact direction 2 with a submitted behavior of 3 is saved as 1.
			if ("1".equals(olcg.getContactSyncDir())) {
				olcg.setContactConflictBehavior("");
			} else if ("2".equals(olcg.getContactSyncDir())) {
				olcg.setContactConflictBehavior("1");
			}

			if ("1".equals(olcg.getLeadSyncDir())) {
				olcg.setLeadConflictBehavior("");
			} else if ("2".equals(olcg.getLeadSyncDir())) {
				olcg.setLeadConflictBehavior("1");
			}

			if ("1".equals(olcg.getEventSyncDir())) {
				olcg.setEventConflictBehavior("");
			} else if ("2".equals(olcg.getEventSyncDir())) {
				olcg.setEventConflictBehavior("1");
			} else if ("4".equals(olcg.getEventSyncDir())) {
				olcg.setEventConflictBehavior("2");
			}

			if ("1".equals(olcg.getTaskSyncDir())) {
				olcg.setTaskConflictBehavior("");
			} else if ("2".equals(olcg.getTaskSyncDir())) {
				olcg.setTaskConflictBehavior("1");
			} else if ("4".equals(olcg.getTaskSyncDir())) {
				olcg.setTaskConflictBehavior("2");
			}

			sr = bo.saveoutlook(olcg);

			// 根据返回的结果状态，跳转页面或者提示信息
			if (!sr.isSuccess()) {
				return "error";
			}

			// On success the refreshed configuration list decides the result, which is list unless
			// that reload fails.
			return getoutlooklist();

		} catch (Exception e) {

			e.printStackTrace();
			return "error";
		}

	}

	/**
	 * 7.删除
	 * 
	 * @return 成功-跳转到标准化配置列表页面；失败-跳转到错误页面
	 */
	public String deloutlook() {

		ServiceResult sr = new ServiceResult();
		OutlookConfigBo bo = new OutlookConfigBo();
		try {

			// olid is sent to the service as id, and success reloads the list just as saveoutlook
			// does.
			sr = bo.deloutlook(olid);

			// 根据返回的结果状态，跳转页面或者提示信息
			if (!sr.isSuccess()) {
				return "error";
			}

			return getoutlooklist();

		} catch (Exception e) {

			e.printStackTrace();
			return "error";
		}

	}

	// ==================方法声明结束

	// ===================get,set方法设置

	public List<Map> getOutlist() {
		return outlist;
	}

	public void setOutlist(List<Map> outlist) {
		this.outlist = outlist;
	}

	public List<String> getListr() {
		return listr;
	}

	public void setListr(List<String> listr) {
		this.listr = listr;
	}

	public String getButn() {
		return butn;
	}

	public void setButn(String butn) {
		this.butn = butn;
	}

	public List<Map> getClist() {
		return clist;
	}

	public void setClist(List<Map> clist) {
		this.clist = clist;
	}

	public List<Map> getLlist() {
		return llist;
	}

	public void setLlist(List<Map> llist) {
		this.llist = llist;
	}

	public List<Map> getAlist() {
		return alist;
	}

	public void setAlist(List<Map> alist) {
		this.alist = alist;
	}

	public List<Map> getDelist() {
		return delist;
	}

	public void setDelist(List<Map> delist) {
		this.delist = delist;
	}

	public List<Map> getOluplm() {
		return oluplm;
	}

	public void setOluplm(List<Map> oluplm) {
		this.oluplm = oluplm;
	}

	public String getDatastr() {
		return datastr;
	}

	public void setDatastr(String datastr) {
		this.datastr = datastr;
	}

	public List<Map> getList() {
		return list;
	}

	public void setList(List<Map> list) {
		this.list = list;
	}

	public List<TpSysOutlookConfig> getOllist() {
		return ollist;
	}

	public void setOllist(List<TpSysOutlookConfig> ollist) {
		this.ollist = ollist;
	}

	public TpSysOutlookConfig getOutlook() {
		return outlook;
	}

	public void setOutlook(TpSysOutlookConfig outlook) {
		this.outlook = outlook;
	}

	public String getOlid() {
		return olid;
	}

	public void setOlid(String olid) {
		this.olid = olid;
	}

	public TpSysEmail2ZentarioCfg getTsemail() {
		return tsemail;
	}

	public void setTsemail(TpSysEmail2ZentarioCfg tsemail) {
		this.tsemail = tsemail;
	}

}
