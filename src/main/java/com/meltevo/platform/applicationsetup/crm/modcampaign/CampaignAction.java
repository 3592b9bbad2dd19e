/*
 * Web action for adding, updating and removing campaign members in steps, chosen by the inherited
 * m value and the stage field. For add and update, stage 1 shows a status picker, stage 2 runs
 * selectMember, which loads a list view and serialises it to JSON, and stage 3 saves. Every save
 * path sends campaignid, IdSelected, status and type to CampaignBo. It returns campaigndetail on
 * success and falls back to selectMember on a failed result, so the member list is rebuilt for
 * another try.
 */
package com.meltevo.platform.applicationsetup.crm.modcampaign;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.DateJsonValueProcessor;
import com.meltevo.common.ListRange;
import com.meltevo.common.SystemInfo;
import com.meltevo.dbu.oltp.TpSysView;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.query.modquery.QueryBo;
import com.meltevo.util.WebUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

import org.apache.log4j.Logger;

public class CampaignAction extends BaseAction{
	private Logger logger = Logger.getLogger(CampaignAction.class);
	private static final long serialVersionUID = 1L;
	private String saveContent;
	public String campaignid;
	public String campaignname;
	public String type;
	@Override
	public String execute()
	{
		// For m=main the name is re-read as UTF-8 from its ISO-8859-1 bytes; campaignname must be
		// non-null here, because only UnsupportedEncodingException is caught.
		if ("main".equals(m)) {
			try {
				campaignname = new String(campaignname.getBytes("iso-8859-1"),"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return "main";
		}
		// A stage outside 1 to 3 matches none of these checks or any later one, so execute returns
		// null; for example, m=add with stage=4 skips every branch.
		if ("add".equals(m))
		{
			if (stage == 1)
				return "selectstatus";
			if (stage == 2)
				return selectMember();
			if (stage == 3)
				return batchSave();
		}
		// addSave saves at once, whatever the stage.
		if ("addSave".equals(m)) {
			return batchSave();
		}
		if ("update".equals(m))
		{
			if (stage == 1)
				return "selectstatus";
			if (stage == 2)
				return selectMember();
			if (stage == 3)
				return editSave();
		}
		// Delete has only two steps: stage 1 lists the members, and any other stage deletes the
		// selected ones.
		if ("delete".equals(m)){
			if (stage == 1)
				return selectMember();
			return batchdel();
		}
		return null;
	}
	
	public String selectMember()
	{
		String profileId = WebUtils.getLoginUserInfo().getProfileId();
		ServiceResult sr = new ServiceResult();
		QueryBo bo = new QueryBo();
		try
		{
			// objectId is overwritten with prefix on every listing, so a submitted objectId does
			// not survive this method.
			objectId = prefix;
			sr = bo.queryList(profileId, prefix, viewId, page, 2000, null, null, false, null);
			objServices = (String) sr.get("objServices");
			
			// The page URL is decoded twice to undo double encoding, for example %2520 becomes %20
			// and then a space; the result replaces any submitted rtnURL.
			rtnURL = (URLDecoder.decode(URLDecoder.decode(this.getCurPageURL(),"UTF-8"),"UTF-8"));
			if (status != null && !"".equals(status))
			{
				// A round trip through ISO-8859-1 leaves the string equal only when every
				// character fits that charset; such a status has its bytes decoded again as UTF-8,
				// while one already holding wider characters is kept as is.
				String strUnicode = new String(status.getBytes("ISO-8859-1"),"ISO-8859-1");
				if (status.equals(strUnicode))
				{
					status = new String(status.getBytes("ISO-8859-1"),"UTF-8");
				}
			}
			listObj = (List) sr.get("listObj");
			viewList = (List<TpSysView>) sr.get("viewList");
			canModify = (Boolean) sr.get("canModify");
			headLabel = JSONArray.fromObject((List) sr.get("headLabel")).toString();
			//将查询结果转为JSON格式
			ListRange<Map> list = new ListRange<Map>();
			list.setList(listObj);
			// The total is taken from totalCount, which this method never fills from sr.
			list.setTotalSize(totalCount);
			// If the session has no SYSTEMINFO entry, the next line throws NullPointerException,
			// which the catch below turns into ERROR with its message.
			SystemInfo sysInfo = (SystemInfo) WebUtils.getSession().get("SYSTEMINFO");
			sysInfo.setPageSize(pageSize);
			JsonConfig config = new JsonConfig();
			// Timestamp values in the rows are written as yyyy-MM-dd HH:mm:ss strings in the ajax
			// output.
			config.registerJsonValueProcessor(Timestamp.class, new DateJsonValueProcessor("yyyy-MM-dd HH:mm:ss"));
			ajax = JSONObject.fromObject(list, config).toString();			
			return "selectMember";
		}
		catch (Exception e)
		{
			e.printStackTrace();
			this.addActionMessage(e.getMessage());
			return ERROR;
		}
	}
	
	public String editSave()
	{
		CampaignBo bo = new CampaignBo();
		try
		{
			// IdSelected is passed whole as the IDs string; on a failed result the member list is
			// reloaded instead of moving to the campaign detail.
			ServiceResult sr = bo.editSave(campaignid, IdSelected, status, type);
			this.rtnURL=rtnURL;
			if (sr.isSuccess())
				return "campaigndetail";
			else
				return selectMember();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			this.addActionMessage(e.getMessage());
			return ERROR;
		}		
	}
	
	public String batchSave()
	{
		CampaignBo bo = new CampaignBo();
		try
		{
			// Same flow as editSave but with the saveMember operation; both add at stage 3 and
			// addSave end here.
			ServiceResult sr = bo.saveMember(campaignid, IdSelected, status, type);
			this.rtnURL=rtnURL;
			if (sr.isSuccess())
				return "campaigndetail";
			else
				return selectMember();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			this.addActionMessage(e.getMessage());
			return ERROR;
		}
	}
	
	public String batchdel()
	{
		CampaignBo bo = new CampaignBo();
		try
		{
			// Unlike the two save methods, a thrown exception here is only recorded as an action
			// message, without a printed stack trace.
			ServiceResult sr =bo.batchdel(campaignid, IdSelected, status, type);
			this.rtnURL=rtnURL;
			if (sr.isSuccess())
				return "campaigndetail";
			else
				return selectMember();
		}
		catch (Exception e)
		{
			this.addActionMessage(e.getMessage());
			return ERROR;
		}
	}
	
	public String getCampaignid()
	{
		return campaignid;
	}

	public void setCampaignid(String campaignid)
	{
		this.campaignid = campaignid;
	}

	public String getCampaignname()
	{
		return campaignname;
	}

	public void setCampaignname(String campaignname)
	{
		this.campaignname = campaignname;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getSaveContent() {
		return saveContent;
	}

	public void setSaveContent(String saveContent) {
		this.saveContent = saveContent;
	}

	/**
	 * Defaults to 1, so a request without a stage opens the status picker for add and update, and
	 * the member list for delete.
	 */
	public int stage = 1;//保持添加操作过程中页面跳转之间的顺序标识

	public int getStage()
	{
		return stage;
	}

	public void setStage(int stage)
	{
		this.stage = stage;
	}

	/**
	 * Set from prefix each time selectMember runs.
	 */
	public String objectId;//添加人员对象的id
	public int selcount;

	public String prefix;
	public String viewId;
    public String rtnURL;
    public String status;
    private List<Map> listObj;
    private List<TpSysView> viewList;
    private String objServices;
    private Boolean canModify;
    private String headLabel;
    private String showlist;
    private List templateList;
    /**
     * The selected record ids as one string, sent unchanged to CampaignBo as IDs.
     */
    private String IdSelected;
    
	public String getObjectId()
	{
		return objectId;
	}

	public void setObjectId(String objectId)
	{
		this.objectId = objectId;
	}

	public int getSelcount()
	{
		return selcount;
	}

	public void setSelcount(int selcount)
	{
		this.selcount = selcount;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getViewId() {
		return viewId;
	}

	public void setViewId(String viewId) {
		this.viewId = viewId;
	}

	@Override
	public String getRtnURL() {
		return rtnURL;
	}

	@Override
	public void setRtnURL(String rtnURL) {
		this.rtnURL = rtnURL;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<Map> getListObj() {
		return listObj;
	}

	public void setListObj(List<Map> listObj) {
		this.listObj = listObj;
	}

	public List<TpSysView> getViewList() {
		return viewList;
	}

	public void setViewList(List<TpSysView> viewList) {
		this.viewList = viewList;
	}

	public String getObjServices() {
		return objServices;
	}

	public void setObjServices(String objServices) {
		this.objServices = objServices;
	}

	public Boolean getCanModify() {
		return canModify;
	}

	public void setCanModify(Boolean canModify) {
		this.canModify = canModify;
	}

	public String getHeadLabel() {
		return headLabel;
	}

	public void setHeadLabel(String headLabel) {
		this.headLabel = headLabel;
	}

	public String getShowlist() {
		return showlist;
	}

	public void setShowlist(String showlist) {
		this.showlist = showlist;
	}

	public List getTemplateList() {
		return templateList;
	}

	public void setTemplateList(List templateList) {
		this.templateList = templateList;
	}

	public String getIdSelected() {
		return IdSelected;
	}

	public void setIdSelected(String idSelected) {
		IdSelected = idSelected;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
