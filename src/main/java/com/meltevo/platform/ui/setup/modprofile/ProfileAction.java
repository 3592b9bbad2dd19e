/*
 * Serves the profile administration screens. profileMain picks a handler from the request's m
 * value, and each handler calls ProfileBo, then leaves an HTML fragment, a row map or a JSON
 * string in fields before returning a result name. objPermissionToHTML and profileInfoToHTML turn
 * ProfileBo's lists of maps into two-column table markup for the detail and edit pages.
 * saveProfile parses the form names those helpers emit (appEnable, appState, tab, permission,
 * objPermission) back into lists for ProfileBo. Login IP ranges and login time slots are listed as
 * JSON, validated and saved; saves and deletes set id from pid and finish through detailInfo,
 * which relies on id being set first.
 */
package com.meltevo.platform.ui.setup.modprofile;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.DateJsonValueProcessor;
import com.meltevo.common.ListRange;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysProfile;
import com.meltevo.dbu.oltp.TpSysProfileInfoset;
import com.meltevo.platform.common.HtmlUtil;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.IDGenerator;
import com.meltevo.util.WebUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

/**
 * Request values arrive through the setters below and through inherited fields such as m, id and
 * rtnURL. Handlers leave their output in fields (obj, the HTML strings, iplist, list) or in the
 * inherited ajax string. All handlers run on one instance share these fields, so a handler that
 * ends by calling detailInfo also leaves that method's output in place.
 */
@SuppressWarnings("all")
public class ProfileAction extends BaseAction {
	
	// 简档实体
	private TpSysProfile profile;
	// 业务处理对象
	private ProfileBo  profileBo = new ProfileBo() ;
	// 定义一个页面传值容器
	private Map obj;
	//应用设定信息
	private String appInfo;
	//对象操作权限
	private String stdObjPermissionInfo;
	/**
	 * Each std/cust pair holds markup for ProfileBo's stdOList/custOList (or
	 * stdTabList/custTabList) entries, built by the same helper call with the same mode.
	 */
	private String custObjPermissionInfo;
	//选项卡设定信息
	private String stdTabInfo;
	private String custTabInfo;
	
	//业务视图权限定义
	private String managePermission;
	
	//用户视图权限定义
	private String userPermission;
	
	//字段级安全
	private String stdFieldSetup;
	/**
	 * Field, layout and record-type markup is built only by detailInfo, always in view mode;
	 * editProfile leaves these fields untouched.
	 */
	private String custFieldSetup;
	
	//页面布局
	private String stdLayoutSetup;
	private String custLayoutSetup;
	
	//业务事务设定
	private String stdRecordTypeSetup;
	private String custRecordTypeSetup;
	
	//新建或复制的标志
	private String newFlag; //isNew isCopy
	
	
	//登录IP
	private String ipid;
	/**
	 * Profile that the login IP and login time handlers act on; they copy it into id before
	 * calling detailInfo, so the detail page shows this profile.
	 */
	private String pid;
	/**
	 * Range bounds as dotted text; getvalidate splits each on dots and needs four numeric parts.
	 */
	private String beginip;
	private String endip;
	/**
	 * Rows from ProfileBo; getIPListBypid and getTimeListBypid also serialize them into ajax.
	 */
	private List<TpSysProfileInfoset> iplist;
	private List<TpSysProfileInfoset> timelist;
	/**
	 * Single IP entry loaded by editipbyid for the newip form.
	 */
	private TpSysProfileInfoset getip;
	//登录时间段
	private String dayandtime;
	/**
	 * dayandtime is a comma-separated list of day/begin/end entries parsed by saveLoginTime;
	 * orgutc is filled by newLoginDayTime only when ProfileBo returns a value.
	 */
	private String orgutc;	
	
	//弹出
	private List list;
	/**
	 * Search text passed to ProfileBo.popup; the matching rows land in list.
	 */
	private String searchvalue;
	/**
	 * Action 管理
	 */	
	public String profileMain(){
		// The result stays error when m matches no branch or when a gated branch denies access; a
		// null m is caught by the first branch and shows the list page.
		String rtnStr="error";		
		if("listPage".equals(m)||m==null){
			rtnStr="listPage";
		}else if("listAll".equals(m)||m==null){
			//列表查询所有
			rtnStr = listAll();
		}else if("detailInfo".equals(m)||m==null){
			//查询根据ID的明细信息
			rtnStr = detailInfo();
		}
		else if("editProfile".equals(m)||m==null){
			//编辑
			boolean fag=getSystemManage();
			// Edit, copy, new and delete run only when getSystemManage is true. Otherwise the
			// result stays error and a localized permission-denied message is queued.
			if(fag){
				rtnStr = editProfile();
			}else{
				addActionMessage(LocalUtils.getMessage("message.error.system.service.permissiondeny"));
			}
		}
		else if("copyProfile".equals(m)||m==null){			//克隆
			boolean fag=getSystemManage();
			if(fag){
				rtnStr = copyProfile();
			}else{
				addActionMessage(LocalUtils.getMessage("message.error.system.service.permissiondeny"));
			}
		}
		else if("newProfile".equals(m)||m==null){
			boolean fag=getSystemManage();
			if(fag){
				rtnStr = newProfile();
			}else{
				addActionMessage(LocalUtils.getMessage("message.error.system.service.permissiondeny"));
			}
		}
		else if("saveProfile".equals(m)||m==null){
			rtnStr = saveProfile();
		}		
		else if("delProfile".equals(m)||m==null){
			//删除
			boolean fag=getSystemManage();
			if(fag){
				rtnStr = delProfile();
			}else{
				addActionMessage(LocalUtils.getMessage("message.error.system.service.permissiondeny"));
			}
		}else if("popup".equals(m)||m==null){
			//查询
			rtnStr = popup();
		}
		else if("saveLoginIP".equals(m)||m==null){
			//保存IP和enenableip
			rtnStr = saveLoginIP();
		}else if("getIPListBypid".equals(m)||m==null){
			//获取enableip
			rtnStr = getIPListBypid();
		}else if("getTimeListBypid".equals(m)||m==null){
			//获取enabletime
			rtnStr = getTimeListBypid();
		}else if("saveLoginTime".equals(m)||m==null){
			//保存登陆时间段
			rtnStr = saveLoginTime();
		}
		return rtnStr;
	}
	
	
	
    /**
     * 返回所有信息 JSON格式方法
     * @return
     */
    public String listAll(){        	
		// Builds the grid data. ProfileBo.queryAll rows are rewritten in place into display HTML,
		// wrapped in a ListRange and serialized into ajax, with Date values formatted as
		// yyyy-MM-dd HH:mm:ss. On failure or an exception, ajax keeps its previous value, but the
		// result is still ajax_rtn.
		ServiceResult sr = new ServiceResult();
		try{	        	        	
			sr = profileBo.queryAll();		
			if(sr.isSuccess()){
				objlist=(List) sr.get("objList");
				if(objlist.size()>0){
					for(int i=0;i<objlist.size();i++){
						Map obj=(Map) objlist.get(i);
						// The id has to be read here, before the row's id entry is overwritten
						// with the operations markup below.
						String profileid=(String)obj.get("id");						
						
						StringBuffer operateColumn =new StringBuffer("");
						String customColumn ="";
						
						String profileName=(String)obj.get("profilename");
						
						String objEditURL = "profile.action?m=editProfile&id="+profileid;
						String objDelURL = "profile.action?m=delProfile&id="+profileid;
						String objCopyURL = "profile.action?m=copyProfile&id="+profileid+"&type=copy";
						
						// A row with isCustom 1 gets modify, delete (behind a browser confirm) and
						// clone links. A row with isCustom 0 gets only modify and clone. Any other
						// value leaves both the operations and the image column empty.
						if(obj.get("isCustom").equals("1")){
							customColumn = HtmlUtil.getCheckedImg(getAppPath());
							//操作
							operateColumn.append("<div style='font-weight: bold;'>");
							operateColumn.append("<a href='"+objEditURL+"'>"+ LocalUtils.getMessage("label.modify") +"</a> | ");
							operateColumn.append("<a href='" + objDelURL + "' onclick='return confirm(\""+ LocalUtils.getMessage("message.delete") +"\")'>" + LocalUtils.getMessage("label.delete") + " </a> | ");
							operateColumn.append("<a href='"+objCopyURL+"'>"+ LocalUtils.getMessage("label.clone") +"</a>");							
							operateColumn.append("</div>");	
						}
						if(obj.get("isCustom").equals("0")){
							customColumn = HtmlUtil.getUnCheckedImg(getAppPath());
							operateColumn.append("<div style='font-weight: bold;'>");
							operateColumn.append("<a href='"+objEditURL+"'>"+ LocalUtils.getMessage("label.modify") +"</a> | ");
							operateColumn.append("<a href='"+objCopyURL+"'>"+ LocalUtils.getMessage("label.clone") +"</a>");							
							operateColumn.append("</div>");
						}
							
						// Three keys are reused as display columns: profilename becomes a link to
						// detailInfo, id becomes the operations cell, and isCustom becomes a
						// checked or unchecked image.
						obj.put("profilename", "<a href='profile.action?m=detailInfo&id="+profileid+"' >"+profileName+"</a>");
						obj.put("id", operateColumn.toString());						
						obj.put("isCustom", customColumn);						
					}
				}
		
				ListRange list = new ListRange();
				list.setList(objlist);
				list.setTotalSize(totalCount);
				JsonConfig config = new JsonConfig();
				config.registerJsonValueProcessor(Date.class,new DateJsonValueProcessor("yyyy-MM-dd HH:mm:ss"));
				ajax = JSONObject.fromObject(list,config).toString();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return "ajax_rtn";
	}
    
    /**
     * 详细界面显示
     * @return
     */
    public String detailInfo(){
    	// Loads the profile row and its settings and renders every section in view mode. It always
    	// returns detailPage, even when a step throws, with fields filled only up to the failing
    	// step.
    	try {
    		// URL-encoded return path back to this detail page. profileInfoToHTML appends it to
    		// the record-type modify links, so it has to be set before those calls.
    		rtnURL="%2Fprofile.action%3Fm=detailInfo%26id%3D"+id;
    		ServiceResult profile=profileBo.getProfile(id);
    	    if(profile.isSuccess()){
    	    	// Only the first row is used. If ProfileBo reports failure, obj keeps its previous
    	    	// value, which the next line then reads.
    	    	obj=(Map)((List)profile.get("objList")).get(0);
    	    }
    	    //取得设置信息
    	    ServiceResult profileInfoSet =profileBo.getProfileInfoSet((String)obj.get("id"),WebUtils.getLocale().toString());
    	    appInfo=profileInfoToHTML((List)profileInfoSet.get("appList"),"app","view");
    	    stdTabInfo=profileInfoToHTML((List)profileInfoSet.get("stdTabList"),"tab","view");
    	    custTabInfo=profileInfoToHTML((List)profileInfoSet.get("custTabList"),"tab","view");
    	    managePermission=profileInfoToHTML((List)profileInfoSet.get("mpList"),"permission","view");
    	    userPermission=profileInfoToHTML((List)profileInfoSet.get("upList"),"permission","view");
    	    stdObjPermissionInfo=objPermissionToHTML((List)profileInfoSet.get("stdOList"),"view");
    	    custObjPermissionInfo=objPermissionToHTML((List)profileInfoSet.get("custOList"),"view");
    	    // stdOList and custOList each feed four renderings: object permissions above, then the
    	    // layout, field and record-type columns.
    	    stdLayoutSetup=profileInfoToHTML((List)profileInfoSet.get("stdOList"),"layout","view");
    	    custLayoutSetup=profileInfoToHTML((List)profileInfoSet.get("custOList"),"layout","view");
    	    stdFieldSetup=profileInfoToHTML((List)profileInfoSet.get("stdOList"),"field","view");
    	    custFieldSetup=profileInfoToHTML((List)profileInfoSet.get("custOList"),"field","view");
    	    stdRecordTypeSetup=profileInfoToHTML((List)profileInfoSet.get("stdOList"),"recordType","view");
    	    custRecordTypeSetup=profileInfoToHTML((List)profileInfoSet.get("custOList"),"recordType","view");
    	} catch (Exception e) {
     	   e.printStackTrace();
     	}
    	return "detailPage";
    }
    
    /**
     * 编辑
     * @return
     */
    public String editProfile(){
    	 // Renders the edit form with applications, tabs, permissions and object permissions in
    	 // edit mode; the field, layout and record-type fields are not built here.
    	 try {
     	ServiceResult profile=profileBo.getProfile(id);
    	    if(profile.isSuccess()){
    	    	obj=(Map)((List)profile.get("objList")).get(0);
    	    }
    	    //取得设置信息
    	    ServiceResult profileInfoSet =profileBo.getProfileInfoSet(id,WebUtils.getLoginUserInfo().getLanguage());
    	    appInfo=profileInfoToHTML((List)profileInfoSet.get("appList"),"app","edit");
    	    stdTabInfo=profileInfoToHTML((List)profileInfoSet.get("stdTabList"),"tab","edit");
    	    custTabInfo=profileInfoToHTML((List)profileInfoSet.get("custTabList"),"tab","edit");
    	    // For profile aaa000001, the same id that getSystemManage requires, manage and user
    	    // permissions render as images. No permission checkboxes are then submitted for it.
    	    if("aaa000001".equals(id)){//系统管理员简档，权限只读
    	    	managePermission=profileInfoToHTML((List)profileInfoSet.get("mpList"),"permission","view");
        	    userPermission=profileInfoToHTML((List)profileInfoSet.get("upList"),"permission","view");
    	    }else{
    	    	managePermission=profileInfoToHTML((List)profileInfoSet.get("mpList"),"permission","edit");
        	    userPermission=profileInfoToHTML((List)profileInfoSet.get("upList"),"permission","edit");
    	    }
    	    
    	    stdObjPermissionInfo=objPermissionToHTML((List)profileInfoSet.get("stdOList"),"edit");
    	    custObjPermissionInfo=objPermissionToHTML((List)profileInfoSet.get("custOList"),"edit");
    	   
    	    
    	} catch (Exception e) {
     	   e.printStackTrace();
     	}
    	return "editPage";
    }   
    
    
    /**
     * 复制（克隆）方法
     */
	public String copyProfile() {
		// With type=copy, loads the source profile into obj and sets newFlag to isCopy; any other
		// type sets isNew. Both paths return copyPage.
		HttpServletRequest request=getRequest();
    	String type = request.getParameter("type");  //copy表示来自克隆
    	if("copy".equals(type)){
    		String profileId=request.getParameter("id");
    		try {
    	    	ServiceResult profile=profileBo.getProfile(profileId);
    	    	// newFlag becomes isCopy even when ProfileBo reports failure; only an exception
    	    	// skips it and leaves newFlag unset.
    	    	if(profile.isSuccess()){
    	    		obj=(Map)((List)profile.get("objList")).get(0);
    	    	}
    	    	//克隆
    	    	setNewFlag("isCopy");
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}else{
    		//新建
    		setNewFlag("isNew");
    	}
		return "copyPage";
	}
	
	/**
	 * 新建
	 */ 
	public String newProfile() {
		// Creates a profile from the copyFromId and newProfileName request values, makes the
		// returned newProfileId the current id and renders its detail page. If ProfileBo throws,
		// id keeps its previous value and that profile's detail is shown.
		HttpServletRequest request=getRequest();
		try {
			ServiceResult sr=profileBo.newProfile(request.getParameter("copyFromId"),request.getParameter("newProfileName"));
			this.setId((String)sr.get("newProfileId"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detailInfo();
	}
	
	
	/**
	 * SaveData方法
	 * @return
	 */
    public String saveProfile(){
    	// Collects the edit form back into the profileInfo map that ProfileBo.saveProfile takes,
    	// then copies refreshed navigation data from the result into the session. Exceptions are
    	// printed, and the redirect to rtnURL still happens.
    	try{
    		HttpServletRequest request=getRequest();
    		
    		Map profileInfo=new HashMap();
    		
    		String profileName=request.getParameter("obj.profilename");
    		String description=request.getParameter("obj.description");
    		
    		//应用设定处理
    		String[] appEnables=request.getParameterValues("appEnable");
    		//添加istate=1的appId
    		String defaultApp=request.getParameter("appState");
    		List<Map<String,String>> appList=new ArrayList<Map<String,String>>();
    		// Each checked appEnable box becomes an enabled, non-default entry. profileInfoToHTML
    		// renders the default application's checkbox disabled, and browsers do not submit
    		// disabled inputs, so the default is added separately below.
    		if(appEnables!=null){
    			
    			for(int i=0;i<appEnables.length;i++){    				
    				Map<String,String> profileApp=new HashMap<String,String>();
    				profileApp.put("relateId", appEnables[i]);
    				profileApp.put("isenable", "1");
    				profileApp.put("appState", "0");
    				appList.add(profileApp);
    			}
    		}
    		
    		// Appended even when appState is absent, so appList always ends with exactly one
    		// default entry, possibly with a null relateId.
    		Map<String,String> profileApp=new HashMap<String,String>();
			profileApp.put("relateId", defaultApp);
			profileApp.put("isenable", "1");
			profileApp.put("appState","1");
			appList.add(profileApp);
    		profileInfo.put("appList", appList);
    		
    		//选项卡设定处理
    		String[] tabInfo=request.getParameterValues("tab");
    		if(tabInfo!=null){
    			List<Map<String,String>> tabList=new ArrayList<Map<String,String>>();
    			for(int i=0;i<tabInfo.length;i++){
    				Map<String,String> profileTab=new HashMap<String,String>();
    				// Tab values are relateId#state, as emitted by the edit select: T1#hidden
    				// gives relateId T1 and tabState hidden. A value without # fails at index 1,
    				// which skips the save and the session update.
    				profileTab.put("relateId", tabInfo[i].split("#")[0]);
    				profileTab.put("tabState",tabInfo[i].split("#")[1]);
    				tabList.add(profileTab);
    			}
    			profileInfo.put("tabList", tabList);
    		}
    		
    		// Only checked boxes are submitted, so every entry is enabled and an unchecked
    		// permission is represented by its absence. When none is checked, the permList key is
    		// left out altogether.
    		String[] permissions=request.getParameterValues("permission");
    		if(permissions!=null){
    			List<Map<String,String>> permList=new ArrayList<Map<String,String>>();
    			for(int i=0;i<permissions.length;i++){
    				Map<String,String> permission=new HashMap<String,String>();
    				permission.put("relateId", permissions[i]);
    				permission.put("isenable", "1");
    				permList.add(permission);
    			}
    			profileInfo.put("permList", permList);
    		}
    		
    		String[] objPermissions=request.getParameterValues("objPermission");
    		if(objPermissions!=null){
    			List<Map<String,String>> objPermList=new ArrayList<Map<String,String>>();
    			for(int i=0;i<objPermissions.length;i++){
    				Map<String,String> objPerm=new HashMap<String,String>();
    				// Object permission values put the operation index first (index#relateId), the
    				// reverse of tab values; 3#A7 yields permIndex 3 for relateId A7.
    				objPerm.put("relateId", objPermissions[i].split("#")[1]);
    				objPerm.put("permIndex",objPermissions[i].split("#")[0]);
    				objPermList.add(objPerm);
    			}
    			profileInfo.put("objPermList", objPermList);
    		}
    		 // getId() is the profile being edited. Lists absent from the request are missing keys
    		 // in profileInfo, not empty lists.
    		 ServiceResult sr=profileBo.saveProfile(getId(),profileInfo,profileName,description);
    		 Map session=WebUtils.getSession();
    		 // Tab and table lists are replaced only when ProfileBo returns them. The three
    		 // application entries that follow are overwritten every time, with null if the result
    		 // lacks them.
    		 if(sr.get("COMMON_TABLIST")!=null){    			 
    			 session.put("COMMON_TABLIST", sr.get("COMMON_TABLIST"));
    			 session.put("COMMON_TABLELIST", sr.get("COMMON_TABLELIST"));
    		 }
    		 //更新session APP信息
    		 session.put("COMMON_APP_LIST", sr.get("COMMON_APP_LIST"));
    		 session.put("COMMON_APPID", sr.get("COMMON_APPID"));
    		 session.put("COMMON_APPNAME", sr.get("COMMON_APPNAME"));
    	} catch (Exception e) {
     	   e.printStackTrace();
     	}
    	    	   	
    	// A caller-supplied rtnURL wins; otherwise the redirect goes to this profile's detail
    	// page.
    	if(rtnURL==null || "".equals(rtnURL)){
    		rtnURL="profile.action?m=detailInfo&id="+getId();
    	}
		return "rtnurl";

    }
    
    /**
     * 判断当前用户是否有系统管理权限
     */
    public boolean getSystemManage(){
    	// Grants system management only when the logged-in user's profile id is exactly aaa000001.
    	boolean fag=false;
    	UserInfo userInfo=WebUtils.getLoginUserInfo();
    	String pid=userInfo.getProfileId();
    	if("aaa000001".equals(pid)){
    		fag=true;
    	}
		return fag;
    }
    
    /**
     * 删除方法
     */
	public String delProfile() {
		// On success returns the list page. On failure it queues ProfileBo's message and shows the
		// profile's detail page instead. An exception also ends on the list page.
		ServiceResult sr = new ServiceResult();
		try {
			sr=profileBo.delProfile(id);
			if(sr.isSuccess()){
				sr.setRtnInfo("删除成功！");
				return "listPage";
			}else{
				addActionMessage(sr.getRtnInfo());
				return detailInfo();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "listPage";
	}
    
    /*----------------------工具方法-------------------*/
    
    /**
     * 对象权限转HTML
     * @param oList
     * @param operateType
     * @return
     */
    public String objPermissionToHTML(List<Map> oList,String operateType){     
   	    // Lays out object permissions two objects per table row, each with six cells driven by a
   	    // comma-separated objOperateType flag string. View mode shows images; edit mode shows
   	    // checkboxes whose value j#relateId is what saveProfile splits into permIndex and
   	    // relateId.
   	    String[] objRights;
   	    StringBuffer objStr=new StringBuffer("");  
   	    int n=0;  
        // The row count is the size halved and rounded up: 5 objects give 5/2+5%2 = 3 rows, with n
        // at 0, 2 and 4. The third row has only a first column because index 5 does not exist. An
        // empty list yields an empty string.
        for(int i=0;i<oList.size()/2+oList.size()%2;i++){
        	objStr.append("<tr>");
        	//第一列
        	objStr.append("<th class='labelName'>"+oList.get(n).get("labelName")+"</th>");
        	objStr.append(" <td class='dataName'>");
        	objStr.append(" <table class='permissionTable'><tbody><tr>");
			// objOperateType needs at least six entries, since fewer throw
			// ArrayIndexOutOfBoundsException; a flag other than 1 or 0 gives an empty cell.
			objRights=((String)oList.get(n).get("objOperateType")).split(",");
			for(int j=0;j<6;j++){
				objStr.append("<td class='crudName'>");
				if(objRights[j].equals("1")){
					if(operateType.equals("view")){
						objStr.append(HtmlUtil.getCheckedImg(getAppPath()));
					}else{
						// The checkbox id joins the column index and relateId, for example 2_A7,
						// so the six boxes of one object get distinct ids.
						objStr.append("<input type='checkbox' id='"+j+"_"+oList.get(n).get("relateId")+"' checked='checked' onclick='checkRelations(this)' name='objPermission' value='"+j+"#"+oList.get(n).get("relateId")+"'/>");
					}					
				}else if(objRights[j].equals("0")){
					if(operateType.equals("view")){
						objStr.append(HtmlUtil.getUnCheckedImg(getAppPath()));
					}else{
						objStr.append("<input type='checkbox' id='"+j+"_"+oList.get(n).get("relateId")+"' onclick='checkRelations(this)' name='objPermission' value='"+j+"#"+oList.get(n).get("relateId")+"'/>");
					}
				}
				objStr.append("</td>");
			}
        	objStr.append("</tr></tbody></table></td>");
        	//第二列
        	if(oList.size()-1>=n+1){
	        	objStr.append("<th class='labelName'>"+oList.get(n+1).get("labelName")+"</th>");
	        	objStr.append(" <td class='dataName'>");
	        	objStr.append(" <table class='permissionTable'>  <tbody> <tr>");
				objRights=((String)oList.get(n+1).get("objOperateType")).split(",");
				for(int j=0;j<6;j++){
					objStr.append("<td class='crudName'>");
					if(objRights[j].equals("1")){
						if(operateType.equals("view")){
							objStr.append(HtmlUtil.getCheckedImg(getAppPath()));
						}else{
							objStr.append("<input type='checkbox' id='"+j+"_"+oList.get(n+1).get("relateId")+"' checked='checked' onclick='checkRelations(this)' name='objPermission' value='"+j+"#"+oList.get(n+1).get("relateId")+"'/>");
						}						
					}else if(objRights[j].equals("0")){
						if(operateType.equals("view")){
							objStr.append(HtmlUtil.getUnCheckedImg(getAppPath()));
						}else{
							objStr.append("<input type='checkbox' id='"+j+"_"+oList.get(n+1).get("relateId")+"' onclick='checkRelations(this)' name='objPermission' value='"+j+"#"+oList.get(n+1).get("relateId")+"'/>");
						}
					}
					objStr.append("</td>");
				}
	        	objStr.append("</tr></tbody></table></td>");
        	}
        	objStr.append("</tr>");
        	// n steps by two per row and tracks the first object of the next row, independently of
        	// i.
        	n=n+2;
        }	  
        return objStr.toString();
    }
	/**
	 * 将List<Map>转为HTML
	 * @param appList
	 * @param toType
	 * @param operateType
	 * @return
	 */
	public String profileInfoToHTML(List<Map> appList,String toType,String operateType){
		// Shared renderer for application, tab, permission, layout, field and record-type columns,
		// chosen by toType and operateType, with two items per row as label and data cells.
		// Whatever the toType, the output ends with a hidden defaultApp input.
		StringBuffer appStr=new StringBuffer(""); 
		String defaultApp="";
		int n=0;
		for(int i=0;i<appList.size()/2+appList.size()%2;i++){
			
				appStr.append("<tr>");			
				// n is not reset per row; for row i it runs from its current value up to i*2+1.
				// With 3 items, row 0 uses n 0 and 1, and row 1 covers n 2 plus the missing index
				// 3, which is padded with empty cells.
				for(;n<i*2+2;n++){
					if(appList.size()-1>=n){
						appStr.append("<td class='labelName'>"+appList.get(n).get("labelName")+"</td>");
						appStr.append(" <td class='dataName'>");
						// Layout and field links appear only in view mode, and the layout link
						// points to #.
						if(toType.equals("layout") && operateType.equals("view")){
							appStr.append("[<a href='#'>"+ LocalUtils.getMessage("label.profile.viewandassign") +"</a>]");
						}
						if(toType.equals("field") && operateType.equals("view")){
							// The field link carries the item's relateId and the current profile
							// id.
							appStr.append("[<a href='fieldSecurity.action?objid="+appList.get(n).get("relateId")+"&id="+id+"'>"+ LocalUtils.getMessage("label.detail") +"</a>]");
						}
						
						// Each application gets two cells: an enable checkbox and a default radio.
						if(toType.equals("app")){
							appStr.append("<table class='appTable'><tbody><tr><td  class=\"setlab\">");
							if(((String)appList.get(n).get("isenable")).equals("1")){
								// The default application's box is checked and disabled, so it
								// cannot be unchecked; saveProfile restores it from the appState
								// radio. Other enabled applications get a plain checked box.
								if(operateType.equals("edit") && appList.get(n).get("appState").equals("1")){
									appStr.append("<input type='checkbox' id='"+appList.get(n).get("relateId")+"' checked='checked' disabled name='appEnable' value='"+appList.get(n).get("relateId")+"'/>");
								}
								if(operateType.equals("edit") && appList.get(n).get("appState").equals("0")){
									appStr.append("<input type='checkbox' id='"+appList.get(n).get("relateId")+"' checked='checked' name='appEnable' value='"+appList.get(n).get("relateId")+"'/>");
								}
								if(operateType.equals("view")){
									appStr.append(HtmlUtil.getCheckedImg(getAppPath()));
								}
							}else if(((String)appList.get(n).get("isenable")).equals("0")){
								if(operateType.equals("edit")){
									appStr.append("<input type='checkbox' id='"+appList.get(n).get("relateId")+"' name='appEnable' value='"+appList.get(n).get("relateId")+"'/>");
								}else{
									appStr.append(HtmlUtil.getUnCheckedImg(getAppPath()));
								}
							}
							appStr.append("</td><td  class=\"setlab\">");//默认应用
							// In edit mode, the default's relateId is kept for the trailing hidden
							// input; if several rows have appState 1, the last one wins.
							if(appList.get(n).get("appState").equals("1")){
								if(operateType.equals("edit")){
									defaultApp=(String)appList.get(n).get("relateId");
									appStr.append("<input type='radio' checked='checked' onclick='checkDefault(this)'  name='appState' value='"+appList.get(n).get("relateId")+"'/>");
								}else{
									appStr.append(HtmlUtil.getCheckedImg(getAppPath()));
								}
							}else if(appList.get(n).get("appState").equals("0")){
								if(operateType.equals("edit")){
									appStr.append("<input type='radio' onclick='checkDefault(this)' name='appState' value='"+appList.get(n).get("relateId")+"'/>");
								}else{
									appStr.append(HtmlUtil.getUnCheckedImg(getAppPath()));
								}
							}
							appStr.append("</td></tr></tbody></table>");	
								
						}
						
						// Tab states map to localized labels: show to option1, hidden to option3,
						// close to option2. Any other state prints Error.
						if(toType.equals("tab") && operateType.equals("view")){
							if(appList.get(n).get("tabState").equals("show")){
								appStr.append(LocalUtils.getMessage("label.customer.tab.step2.same.option1"));															
							}else if(appList.get(n).get("tabState").equals("hidden")){
								appStr.append(LocalUtils.getMessage("label.customer.tab.step2.same.option3"));														
								}else if(appList.get(n).get("tabState").equals("close")){			            		
									appStr.append(LocalUtils.getMessage("label.customer.tab.step2.same.option2"));						            		
								}else{
									appStr.append("Error");
								}
						}
						if(toType.equals("tab") && operateType.equals("edit")){
								appStr.append("<select id='tab_"+appList.get(n).get("relateId")+"' name='tab' tabindex='4'>");
								// Each select offers hidden, close and show as relateId#state
								// values, with the current state selected, and saveProfile splits
								// these on #. An unknown state writes Error inside the select.
								if(appList.get(n).get("tabState").equals("show")){
									appStr.append("<option value='"+appList.get(n).get("relateId")+"#hidden'>"+ LocalUtils.getMessage("label.customer.tab.step2.same.option3")+"</option>"+
											  "<option value='"+appList.get(n).get("relateId")+"#close'>"+ LocalUtils.getMessage("label.customer.tab.step2.same.option2") +"</option>"+
											  "<option value='"+appList.get(n).get("relateId")+"#show' selected='selected' >"+ LocalUtils.getMessage("label.customer.tab.step2.same.option1") +"</option>");
								}else if(appList.get(n).get("tabState").equals("hidden")){
					            		appStr.append("<option value='"+appList.get(n).get("relateId")+"#hidden' selected='selected' >"+ LocalUtils.getMessage("label.customer.tab.step2.same.option3") +"</option>"+
					            				  "<option value='"+appList.get(n).get("relateId")+"#close'>"+ LocalUtils.getMessage("label.customer.tab.step2.same.option2") +"</option>"+
					            				  "<option value='"+appList.get(n).get("relateId")+"#show' >"+ LocalUtils.getMessage("label.customer.tab.step2.same.option1") +"</option>");						            							            		
								}else if(appList.get(n).get("tabState").equals("close")){			            		
					            		appStr.append("<option value='"+appList.get(n).get("relateId")+"#hidden'>"+ LocalUtils.getMessage("label.customer.tab.step2.same.option3") +"</option>"+
					            				  "<option value='"+appList.get(n).get("relateId")+"#close' selected='selected' >"+ LocalUtils.getMessage("label.customer.tab.step2.same.option2") +"</option>"+
					            				  "<option value='"+appList.get(n).get("relateId")+"#show' >"+ LocalUtils.getMessage("label.customer.tab.step2.same.option1") +"</option>");						            							            		
								}else{
				            		appStr.append("Error");
				            	}
							
								appStr.append("</select>");
							
						}	
						// Permissions show isenable as an image in view mode and as a checkbox
						// named permission in edit mode; values other than 1 or 0 leave the cell
						// empty.
						if(toType.equals("permission") && operateType.equals("view")){
							if(((String)appList.get(n).get("isenable")).equals("1")){
								appStr.append(HtmlUtil.getCheckedImg(getAppPath()));
							}else if(((String)appList.get(n).get("isenable")).equals("0")){
								appStr.append(HtmlUtil.getUnCheckedImg(getAppPath()));
							}
						}
						if(toType.equals("permission") && operateType.equals("edit")){
							if(((String)appList.get(n).get("isenable")).equals("1")){
								appStr.append("<input type='checkbox' id='"+appList.get(n).get("relateId")+"' checked='checked'  name='permission' value='"+appList.get(n).get("relateId")+"'/>");
							}else if(((String)appList.get(n).get("isenable")).equals("0")){
								appStr.append("<input type='checkbox' id='"+appList.get(n).get("relateId")+"'  name='permission' value='"+appList.get(n).get("relateId")+"'/>");
							}					
						}
						if(toType.equals("object")){
							
						}
						if(toType.equals("recordType") && operateType.equals("view")){
							// Record types are shown only when the entry has non-blank
							// recordtypes. The modify link uses obj's id and rtnURL, so both must
							// already be set, as detailInfo does.
							String rtStr=(String)appList.get(n).get("recordtypes");
							if(rtStr!=null && !rtStr.trim().equals("")){
								appStr.append(rtStr+"<br>");
								appStr.append("[<a href='recordtype.action?m=profilerecordtypeedit&profileId="+obj.get("id")+"&objid="+appList.get(n).get("relateId")+"&rtnURL="+rtnURL+"'>"+ LocalUtils.getMessage("label.modify") +"</a>]");	
							}
						}
						appStr.append("</td>");		
					}else{
						appStr.append(" <td class='labelName'></td><td class='dataName'></td>");
						appStr.append(" <td class='labelName'></td><td class='dataName'></td>");
					}
				}// end for n	            		
					appStr.append("</tr>");	
		}
		// defaultApp stays empty unless an application list was rendered in edit mode with a
		// default entry.
		appStr.append("<input type='hidden' id='defaultApp'  value='"+defaultApp+"'>");//默认应用，没有则为空
		return appStr.toString();
	}	       	
	
	//-------登录IP设定
	public String newLoginIP(){
		// Only selects the newip view; no data is loaded.
		return "newip";
	}
	
	/**
	 * An empty or null ipid adds a new range under pid; otherwise the range ipid is updated.
	 * ProfileBo's message is queued only on failure.
	 */
	public String saveLoginIP(){
		ServiceResult sr =new ServiceResult();
		try {
			if("".equals(ipid) ||ipid==null){
				sr=profileBo.saveLoginIP(pid,beginip,endip);
				if(sr.isSuccess()){
					sr.setRtnInfo("添加成功！");
				}else{					
					addActionMessage(sr.getRtnInfo());
				}
			}else{
				sr=profileBo.updateLoginIP(ipid,beginip,endip);
				if(sr.isSuccess()){
					sr.setRtnInfo("更新成功！");
				}else{
					addActionMessage(sr.getRtnInfo());
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// pid becomes id so that detailInfo re-renders the profile whose ranges changed, whether
		// or not the save succeeded.
		id=pid;
		return detailInfo();
	}

	public String deleteLoginIP(){
		ServiceResult sr =new ServiceResult();		
		try {
			id=pid;
			// id is set first so the detail page shows pid's profile; an empty or null ipid
			// deletes nothing.
			if("".equals(ipid) ||ipid==null){
				
			}else{
				sr=profileBo.deleteLoginIP(ipid);
				if(sr.isSuccess()){
					sr.setRtnInfo("删除成功！");
				}else{
					addActionMessage(sr.getRtnInfo());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return detailInfo();
	}
	
	/**
	 * Returns pid's IP ranges in ajax as a JSON array of objects with id, ipBegin and ipEnd. When
	 * ProfileBo fails or has no list, ajax keeps its previous value. Both paths return ajax_rtn.
	 */
	public String getIPListBypid(){
		ServiceResult sr =new ServiceResult();
		try {
			sr=profileBo.getIPListBypid(pid);
			if(sr.isSuccess()){
				if(""!= sr.get("list") && sr.get("list")!=null){
					iplist = (List<TpSysProfileInfoset>)sr.get("list");
					JSONArray jsonList = new JSONArray();
					JSONObject  jsonObj = null;
				    for(int i = 0; i < iplist.size(); i++) 
				    {
				    	jsonObj = new JSONObject();
						jsonObj.put("id", iplist.get(i).getId());
				    	jsonObj.put("ipBegin", iplist.get(i).getIpBegin());
	    				jsonObj.put("ipEnd", iplist.get(i).getIpEnd());
				    		    			    				
				    	jsonList.add(jsonObj);
				    }
					ajax= jsonList.toString();
					return "ajax_rtn";
				}
			}else{
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "ajax_rtn";
	}
	
	/**
	 * Loads one range by ipid into getip and reuses the newip view for editing; on failure getip
	 * keeps its previous value.
	 */
	public String editipbyid(){
		ServiceResult sr =new ServiceResult();
		try {
			sr=profileBo.editipbyid(ipid);
			if(sr.isSuccess()){
				getip = (TpSysProfileInfoset) sr.get("pinfo");
			}else{
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return "newip";
	}
	
	/**
	 * Checks that beginip to endip is a usable range and answers {"ipsu":"ok"} or {"ipsu":"no"} in
	 * ajax. Fewer than four parts or non-numeric text throw, are printed and leave the answer at
	 * no.
	 */
	public String getvalidate(){
		
		String fg="no";
		try {
			String[] startiparray = beginip.split("\\.");
			String[] endiparray = endip.split("\\.");
			int[] startint = new int[4];
			int[] endint = new int[4];
			for(int i=0;i<4;i++){
				startint[i] = Integer.parseInt(startiparray[i].trim());
				endint[i] = Integer.parseInt(endiparray[i].trim());
			}
			// Any part above 255 rejects the range.
			if(startint[0]>255||endint[0]>255||startint[1]>255||endint[1]>255||startint[2]>255||endint[2]>255||startint[3]>255||endint[3]>255){
				fg="no";
			}else{
				// A smaller first part accepts at once and a larger one rejects; only equal first
				// parts need the full comparison.
				if(startint[0]<endint[0]){
					fg="ok";
				}else if(startint[0]==endint[0]){
					int startiptotal=startint[0]*256*256*256+startint[1]*256*256+startint[2]*256+startint[3];
					int endptotal=endint[0]*256*256*256+endint[1]*256*256+endint[2]*256+endint[3];
					// Equal addresses count as invalid, because the start must be strictly lower.
					if(startiptotal>=endptotal){
						fg="no";
					}else{
						fg="ok";
					}
				}else if(startint[0]>endint[0]){
					fg="no";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
		JSONObject  jsonObj = new JSONObject();
		jsonObj.put("ipsu", fg);
		ajax= jsonObj.toString();
		
		return "ajax_rtn";
	}
	// =======登陆时间
	public String getTimeListBypid(){
		// Same pattern as getIPListBypid for login time slots, emitting objects with id, day,
		// beginhour and endhour.
		ServiceResult sr =new ServiceResult();
		try {
			sr=profileBo.getTimeListBypid(pid);
			if(sr.isSuccess()){
				if(""!= sr.get("list") && sr.get("list")!=null){
					timelist = (List<TpSysProfileInfoset>)sr.get("list");
					JSONArray jsonList = new JSONArray();
					JSONObject  jsonObj = null;
				    for(int i = 0; i < timelist.size(); i++ ) 
				    {
				    	jsonObj = new JSONObject();
						jsonObj.put("id", timelist.get(i).getId());
				    	jsonObj.put("day", timelist.get(i).getLoginDay());
	    				jsonObj.put("beginhour", timelist.get(i).getLoginBeginhour());
	    				jsonObj.put("endhour", timelist.get(i).getLoginEndhour());
				    		    			    				
				    	jsonList.add(jsonObj);
				    }
					ajax= jsonList.toString();
					return "ajax_rtn";
				}
			}else{
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "ajax_rtn";
	}
	
	public String newLoginDayTime(){
		// Prepares the newtime form with pid's existing slots and orgutc, setting each only when
		// ProfileBo returns it.
		ServiceResult sr =new ServiceResult();
		try {
			sr=profileBo.getTimeListBypid(pid);
			if(sr.isSuccess()){
				if(sr.get("list") != null && ""!= sr.get("list")){
					timelist = (List<TpSysProfileInfoset>)sr.get("list");
				}
				if(sr.get("orgutc") != null && ""!= sr.get("orgutc")){
					orgutc = (String) sr.get("orgutc");
				}
			}else{
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "newtime";
	}
	
	public String saveLoginTime(){
		ServiceResult sr =new ServiceResult();
		try {
			// Nothing is saved without a pid; otherwise the whole slot list goes to ProfileBo in
			// one call.
			if(!"".equals(pid) && pid!=null){
				List<TpSysProfileInfoset> plist = new ArrayList<TpSysProfileInfoset>();
				// Each comma-separated entry splits on / into day, begin and end, so
				// 1/08/18,2/09/17 gives two rows. An entry with fewer than three parts throws, and
				// nothing is saved.
				String[] day =  dayandtime.split(",");
				for(int i=0; i<day.length; i++){
					
					TpSysProfileInfoset pinfo = new TpSysProfileInfoset();
					String[] dbe = day[i].split("/");
					pinfo.setProfileId(pid);
					pinfo.setInfoCategory("loginTime");
					pinfo.setLoginDay(dbe[0]);
					pinfo.setLoginBeginhour(dbe[1]);
					pinfo.setLoginEndhour(dbe[2]);
					// Each row gets a fresh relateId from IDGenerator.getRandom(10).
					String rm = IDGenerator.getRandom(10);
					pinfo.setRelateId(rm);
					plist.add(pinfo);
				}
				sr=profileBo.saveLoginTime(pid,plist);
				if(sr.isSuccess()){
					sr.setRtnInfo("更新成功！");
				}else{					
					addActionMessage(sr.getRtnInfo());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// As with the IP handlers, the detail page for pid is shown whether or not the save
		// succeeded.
		id=pid;
		return detailInfo();//返回到明細界面
	}

	public String getIpid() {
		return ipid;
	}

	public void setIpid(String ipid) {
		this.ipid = ipid;
	}

	/**
	 * Overrides the inherited pid accessors, so reads and writes go to this class's pid field.
	 */
	@Override
	public String getPid() {
		return pid;
	}

	@Override
	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getBeginip() {
		return beginip;
	}

	public void setBeginip(String beginip) {
		this.beginip = beginip;
	}

	public String getEndip() {
		return endip;
	}

	public void setEndip(String endip) {
		this.endip = endip;
	}

	public List<TpSysProfileInfoset> getIplist() {
		return iplist;
	}

	public void setIplist(List<TpSysProfileInfoset> iplist) {
		this.iplist = iplist;
	}

	public List<TpSysProfileInfoset> getTimelist() {
		return timelist;
	}

	public void setTimelist(List<TpSysProfileInfoset> timelist) {
		this.timelist = timelist;
	}

	public TpSysProfileInfoset getGetip() {
		return getip;
	}

	public void setGetip(TpSysProfileInfoset getip) {
		this.getip = getip;
	}

	public String getDayandtime() {
		return dayandtime;
	}

	public void setDayandtime(String dayandtime) {
		this.dayandtime = dayandtime;
	}

	public String getOrgutc() {
		return orgutc;
	}

	public void setOrgutc(String orgutc) {
		this.orgutc = orgutc;
	}

	public String getNewFlag() {
		return newFlag;
	}

	public void setNewFlag(String newFlag) {
		this.newFlag = newFlag;
	}

	public String getStdFieldSetup() {
		return stdFieldSetup;
	}

	public void setStdFieldSetup(String stdFieldSetup) {
		this.stdFieldSetup = stdFieldSetup;
	}

	public String getCustFieldSetup() {
		return custFieldSetup;
	}

	public void setCustFieldSetup(String custFieldSetup) {
		this.custFieldSetup = custFieldSetup;
	}

	public String getStdLayoutSetup() {
		return stdLayoutSetup;
	}

	public void setStdLayoutSetup(String stdLayoutSetup) {
		this.stdLayoutSetup = stdLayoutSetup;
	}

	public String getCustLayoutSetup() {
		return custLayoutSetup;
	}

	public void setCustLayoutSetup(String custLayoutSetup) {
		this.custLayoutSetup = custLayoutSetup;
	}

	public String getStdRecordTypeSetup() {
		return stdRecordTypeSetup;
	}

	public void setStdRecordTypeSetup(String stdRecordTypeSetup) {
		this.stdRecordTypeSetup = stdRecordTypeSetup;
	}

	public String getCustRecordTypeSetup() {
		return custRecordTypeSetup;
	}

	public void setCustRecordTypeSetup(String custRecordTypeSetup) {
		this.custRecordTypeSetup = custRecordTypeSetup;
	}

	public String getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(String appInfo) {
		this.appInfo = appInfo;
	}

	public String getStdObjPermissionInfo() {
		return stdObjPermissionInfo;
	}

	public void setStdObjPermissionInfo(String stdObjPermissionInfo) {
		this.stdObjPermissionInfo = stdObjPermissionInfo;
	}

	public String getCustObjPermissionInfo() {
		return custObjPermissionInfo;
	}

	public void setCustObjPermissionInfo(String custObjPermissionInfo) {
		this.custObjPermissionInfo = custObjPermissionInfo;
	}

	public String getStdTabInfo() {
		return stdTabInfo;
	}

	public void setStdTabInfo(String stdTabInfo) {
		this.stdTabInfo = stdTabInfo;
	}

	public String getCustTabInfo() {
		return custTabInfo;
	}

	public void setCustTabInfo(String custTabInfo) {
		this.custTabInfo = custTabInfo;
	}

	public String getManagePermission() {
		return managePermission;
	}

	public void setManagePermission(String managePermission) {
		this.managePermission = managePermission;
	}

	public String getUserPermission() {
		return userPermission;
	}

	public void setUserPermission(String userPermission) {
		this.userPermission = userPermission;
	}

	/**
	 * obj is the current profile row map, filled by detailInfo, editProfile or copyProfile and
	 * read by the record-type links.
	 */
	public Map getObj() {
		return obj;
	}

	public void setObj(Map obj) {
		this.obj = obj;
	}

	public TpSysProfile getProfile() {
		return profile;
	}

	public void setProfile(TpSysProfile profile) {
		this.profile = profile;
	}
	
	//弹出组件
	private String popup(){
		
		try {
			// Looks up profiles matching searchvalue for the popup view. On failure it queues
			// ProfileBo's message, or a generic unknown-error message when ProfileBo gives none.
			ServiceResult sr=profileBo.popup(searchvalue);
			if(sr.isSuccess()){
				list=(List) sr.get("list");
			}else if(sr.getRtnInfo()!=null){addActionMessage(sr.getRtnInfo());}else{addActionMessage(LocalUtils.getMessage("message.error.unknown"));}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "popup";
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public String getSearchvalue() {
		return searchvalue;
	}

	public void setSearchvalue(String searchvalue) {
		this.searchvalue = searchvalue;
	}
	
	
}
