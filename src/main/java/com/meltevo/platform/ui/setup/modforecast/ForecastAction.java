/*
 * Serves the forecast setup pages: each public action method calls one or two ForecastBo
 * operations, copies named entries of the returned ServiceResult into its own fields for the page
 * to read, and returns a result name such as "setting", "edit", "tree" or "redirectURL". Inputs
 * are read from fields that the setters fill, so a method sees only the values set before it runs.
 * Save-style methods build a redirect target in rtnURL instead of filling fields, and saveQuotas
 * chooses among three targets. Every action method except setting returns "error" when an
 * exception is thrown. The sharing methods from queryRole onward also add the exception text as an
 * action message.
 */
package com.meltevo.platform.ui.setup.modforecast;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysForecastSHare;
import com.meltevo.dbu.oltp.TpSysGroup;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.util.LocalUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;

public class ForecastAction extends BaseAction
{
	/**
	 * One ForecastBo per action instance; it has no fields, so every call builds a fresh service
	 * request.
	 */
	ForecastBo bo = new ForecastBo();
	
	//预测设置
	private Map list;
	private List<Map> clist;
	/**
	 * The s_ fields carry the settings form values as strings, passed unchanged and in this order
	 * to ForecastBo.save; nothing is parsed or range-checked here.
	 */
	private String s_forecastRevenue;
	private String s_forecastQuantity;
	private String s_forecastPeriod;
	private String s_forecastDate;
	private String s_forecastType;
	private String s_defaultProductFa;
	private String s_defaultRangeStar;
	private String s_defaultRangeDuration;
	private String s_defaultForecastNumbers;
	private String s_enableForecastSharing;
	/**
	 * Set to "OK" only after a successful save, then carried on the redirect URL as the issucc
	 * parameter.
	 */
	private String issucc;
	//进行个人配额维护
	private String sel_c;
	/**
	 * sel_c, sel_m, sel_y and sel_f are passed to getquotas as cpxl, month, year and fwcd, and are
	 * echoed back on the redirect URLs built by saveQuotas; a null Integer is appended there as
	 * the text "null".
	 */
	private Integer sel_m;
	private Integer sel_y;
	private Integer sel_f; 
	private String userid;
	private String username;
	private List<Map> listmap;
	private List<Map> cplist;
	private Map sel_map;
	private List<Map> yearstar;
	private List<Map> currencylist;
	private String conditonstr;
	/**
	 * Only the value "q" is checked: it sends saveQuotas back to the quota edit page instead of
	 * the default target.
	 */
	private String save_m;
	private String type;

	/**
	 * On an exception the stack trace is printed and "setting" is still returned, with list and
	 * clist left as they were, which is null on a fresh instance; a non-success result is not
	 * checked.
	 */
	public String setting(){
		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.getforecast();
			list = (Map)sr.get("fmap");
			clist = (List)sr.get("clist");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "setting";
	}
	
	public String save(){
		ServiceResult sr = new ServiceResult();
		try {
			// Arguments are positional and all eleven are Strings, so the order must match
			// ForecastBo.save's parameter list; a swap would still compile.
			sr = bo.save(this.id, this.s_forecastRevenue, this.s_forecastQuantity,
					 this.s_forecastPeriod, this.s_forecastDate, this.s_forecastType,
					 this.s_defaultProductFa, this.s_defaultRangeStar, this.s_defaultRangeDuration,
					 this.s_defaultForecastNumbers, this.s_enableForecastSharing);

			if(!sr.isSuccess()) return "error";
			this.issucc = "OK";
			// Example: a successful save redirects to "/forecasts.action?issucc=OK".
			rtnURL = new StringBuilder("/forecasts.action?issucc=").append(issucc).toString();
			return "redirectURL";
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
	}
	//修改配额
	public String quotasedit(){
		ServiceResult sr = new ServiceResult();
		try {
			// The mode is fixed to "edit" and reaches the service as parameter m; the listmap,
			// CPlist, Map, yearstar and currencylist entries fill the page fields, and the key
			// case matters, as in "CPlist".
			sr = bo.getquotas(this.userid, this.sel_c, this.sel_m, this.sel_y, this.sel_f, "edit");
			this.listmap = (List)sr.get("listmap");
			this.cplist = (List)sr.get("CPlist");
			this.sel_map = (Map)sr.get("Map");
			this.yearstar = (List)sr.get("yearstar");
			this.currencylist = (List)sr.get("currencylist");
			//用户名按ISO-8859-1传入时转为UTF-8
			if(this.username!=null&&!this.username.equals("")){
				// Encoding to ISO-8859-1 and decoding again returns the same string only when
				// every character is at most U+00FF, because other characters become '?' on
				// encoding. Names that already hold characters outside that range, such as CJK
				// text, are left alone.
				if(this.username.equals(new String(this.username.getBytes("ISO-8859-1"),"ISO-8859-1"))){
					// Reinterprets the Latin-1 bytes as UTF-8, so a name whose UTF-8 bytes C3 A9
					// were read as the two characters "Ã©" becomes "é"; trimming happens only on
					// this converted path.
					this.username = new String(this.username.getBytes("ISO-8859-1"),"UTF-8");
					this.username = this.username.trim(); 
				}
			}
			return "edit";
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
	}
	//提交修改后
	public String saveQuotas(){
		// Saves first, then builds the redirect whether or not the save succeeded; a failed save
		// still returns "error", after rtnURL has already been set.
		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.saveQuotas(this.userid, this.type, this.conditonstr, this.sel_c);
			// A caller-supplied quotasaction becomes a site-relative redirect only when
			// isLocalAction accepts it and it is not userselfmodify.action. That page is rebuilt
			// in the else branch with the current selection.
			if(isLocalAction(this.quotasaction) && (!"userselfmodify.action".equals(this.quotasaction))){
				rtnURL = new StringBuilder("/").append(this.quotasaction).toString();
			}else{
				// Example: sel_c "A B", sel_m 3, sel_y null and sel_f 6 give
				// /userselfmodify.action?sel_c=A+B&sel_m=3&sel_y=null&sel_f=6.
				rtnURL = new StringBuilder("/userselfmodify.action?sel_c=").append(encodeParam(this.sel_c))
						.append("&sel_m=").append(this.sel_m).append("&sel_y=").append(this.sel_y)
						.append("&sel_f=").append(this.sel_f).toString();
			}
			// With save_m "q" this replaces whichever target was chosen above, returning to the
			// quota edit page for the same user and selection.
			if("q".equals(this.save_m)){
				if(this.quotasaction!=null && !"".equals(this.quotasaction)){
					// The value is encoded so that its own ? and & stay inside one parameter, and
					// the field itself now holds the encoded form. A null or empty value is
					// appended as it is, so null gives "quotasaction=null".
					this.quotasaction = URLEncoder.encode(quotasaction, "utf-8"); 
				}
				rtnURL = new StringBuilder("/quotasedit.action?userid=").append(encodeParam(this.userid))
						.append("&username=").append(encodeParam(this.username)).append("&sel_c=").append(encodeParam(this.sel_c))
						.append("&sel_m=").append(this.sel_m).append("&sel_y=").append(this.sel_y)
						.append("&sel_f=").append(this.sel_f).append("&quotasaction=").append(this.quotasaction).toString();
			}
			if(!sr.isSuccess()) return "error";
			return "redirectURL";
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
	}
	
	/**
	 * Accepts only a non-empty target that does not start with a slash or backslash and holds no
	 * character below space, such as tab, CR or LF. Example: "forecasts.action" passes, while
	 * "/forecasts.action" and "a\r\nb" fail.
	 */
	private static boolean isLocalAction(String action) {
		if (action == null || "".equals(action)) return false;
		if (action.startsWith("/") || action.startsWith("\\")) return false;
		for (int i = 0; i < action.length(); i++) {
			if (action.charAt(i) < ' ') return false;
		}
		return true;
	}
	
	/**
	 * Null stays null, so the caller's append writes "null"; otherwise UTF-8 form encoding is
	 * applied, turning "a b&c" into "a+b%26c".
	 */
	private static String encodeParam(String value) throws UnsupportedEncodingException {
		return value == null ? null : URLEncoder.encode(value, "utf-8");
	}
	
	//预测共享用户
	JSONArray jsonList = new JSONArray();
	/**
	 * jsonList starts as an empty array. queryRole, userenable and getRoleuser replace it with the
	 * service's tree on success and set jsonString to its text form, so the two change together.
	 */
	private String jsonString;
	private String orgname;
	private String rid;
	private List<TpSysUser> leftlist;
	private List<TpSysUser> rightlist;
	private TpSysGroup selgroup;
	private Map isfuser;
	private List<Map> userlist;
	private List<Map> shrelist;
	/**
	 * The id list from the page, passed unchanged to saveuserforecast as uids and to
	 * saveforemanager as uid.
	 */
	private String objids;
	private String usershre;
	private String mid;
	private String data;
	private List<Map> geturlist;
	/**
	 * ycqx and tj reach the service as isfc and issub in both saveForecastSHare and saveeditshre.
	 */
	private String ycqx;
	private String tj;
	private String selectedItems;
	private String shreid;
	private TpSysForecastSHare fore;
	/**
	 * Read only by saveQuotas, as the optional return target; isLocalAction decides whether it is
	 * followed.
	 */
	private String quotasaction;
	
	/**
	 * Unlike userenable and getRoleuser, a failed tree load here ends in "error". The action
	 * message is the service's message, or the localized unknown-error text when it has none.
	 */
	public String queryRole() {
		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.queryRoleTree();
			if (sr.isSuccess()) {
				this.jsonList = (JSONArray)sr.get("jsonList");
				this.jsonString = this.jsonList.toString(); 
				this.orgname = (String)sr.get("orgname");
				return "tree";
			} else {
				if(sr.getRtnInfo()!=null) addActionMessage(sr.getRtnInfo());
				else addActionMessage(LocalUtils.getMessage("message.error.unknown"));
			}
		}catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());
		}
		return "error";
	}
	
	/**
	 * A failed tree load is skipped without a message, and the success of the user-list result is
	 * not checked; the page is shown with whatever that result holds.
	 */
	public String userenable(){
		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.queryRoleTree();
			if (sr.isSuccess()) {
				this.jsonList = (JSONArray)sr.get("jsonList");
				this.jsonString = this.jsonList.toString(); 
				this.orgname = (String)sr.get("orgname");
			}
			// sr is reused, so only this second result feeds selgroup, leftlist and rightlist.
			sr = bo.getForecastUser(this.rid);
			this.selgroup = (TpSysGroup)sr.get("Group");
			this.leftlist = (List)sr.get("leftlist");
			this.rightlist = (List)sr.get("rightlist");
			return "enablepage";
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());
			return "error";
		}
	}
	
	/**
	 * Redirects to the relative queryRole.action whatever the service reports; only an exception
	 * yields "error".
	 */
	public String saveuserforecast(){
		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.saveuserforecast(this.rid, objids);
			rtnURL = "queryRole.action";
			return "redirectURL";
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());
			return "error";
		}
	}
	
	/**
	 * Uses the same two-step load as userenable, but the second call fills the manager page: the
	 * group, the roleuser map into isfuser, and userlist.
	 */
	public String getRoleuser(){
		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.queryRoleTree();
			if (sr.isSuccess()) {
				this.jsonList = (JSONArray)sr.get("jsonList");
				this.jsonString = this.jsonList.toString(); 
				this.orgname = (String)sr.get("orgname");
			}
			sr = bo.getForecastRoleUser(this.rid);
			this.selgroup = (TpSysGroup)sr.get("Group");
			this.isfuser = (Map)sr.get("roleuser");
			this.userlist = (List)sr.get("userlist");
			return "roleuser";
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());
			return "error";
		}
	}
	
	/**
	 * objids is sent as uid together with usershre; as in saveuserforecast, the redirect does not
	 * depend on the service's success flag.
	 */
	public String saveforemanager(){
		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.saveforemanager(this.rid, objids, this.usershre);
			rtnURL = "queryRole.action";
			return "redirectURL";
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());
			return "error";
		}
	}
	
	/**
	 * Lists the sharing entries for group rid; mid is copied from the result for the page.
	 */
	public String getForecastSHare(){
		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.getForecastSHare(this.rid);
			this.mid = (String)sr.get("mid");
			this.selgroup = (TpSysGroup)sr.get("Group");
			this.shrelist = (List)sr.get("shrelist");
			return "shre";
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());
			return "error";
		}
	}
	
	/**
	 * Issues the service operation queryUserCollections; its list entry fills geturlist, and the
	 * data string is kept as it is.
	 */
	public String addForecastSHare(){
		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.addForecastSHare(this.rid);
			this.selgroup = (TpSysGroup)sr.get("Group");
			this.geturlist = (List)sr.get("list");
			this.data = (String)sr.get("data");
			return "add";
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());
			return "error";
		}
	}
	
	public String saveForecastSHare(){
		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.saveForecastSHare(this.rid, this.selectedItems, this.ycqx, this.tj);
			// Returns to the sharing list for the same group, with rid URL-encoded so that "a&b"
			// becomes "a%26b"; saveeditshre and deleteshre build the same target.
			rtnURL = new StringBuilder("getForecastSHare.action?rid=").append(encodeParam(this.rid)).toString();
			return "redirectURL";
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());
			return "error";
		}
	}
	
	/**
	 * Returns the result name "edit", the same name quotasedit uses, along with the group and the
	 * sharing record fore for shreid.
	 */
	public String editshre(){
		ServiceResult sr = new ServiceResult();
		try {
			sr = bo.editshre(this.rid,this.shreid);
			this.selgroup = (TpSysGroup)sr.get("Group");
			this.fore = (TpSysForecastSHare)sr.get("fore");
			return "edit";
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());
			return "error";
		}
	}
	
	public String saveeditshre(){
		ServiceResult sr = new ServiceResult();
		try {
			// ycqx and tj go as isfc and issub, the same pairing as in saveForecastSHare.
			sr = bo.saveeditshre(this.rid,this.shreid,this.ycqx,this.tj);
			rtnURL = new StringBuilder("getForecastSHare.action?rid=").append(encodeParam(this.rid)).toString();
			return "redirectURL";
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());
			return "error";
		}
	}
	
	public String deleteshre(){
		ServiceResult sr = new ServiceResult();
		try {
			// Deletes by rid and shreid, then redirects back to the list regardless of the
			// service's success flag.
			sr = bo.deleteshre(this.rid,this.shreid);
			rtnURL = new StringBuilder("getForecastSHare.action?rid=").append(encodeParam(this.rid)).toString();
			return "redirectURL";
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage(e.toString());
			return "error";
		}
	}
	
	/**
	 * These accessors are the public way to read and set the fields above; action methods take no
	 * arguments and return no data, reading inputs from these fields and leaving outputs in them.
	 */
	public Map getList() {
		return list;
	}
	public void setList(Map list) {
		this.list = list;
	}
	public List<Map> getClist() {
		return clist;
	}
	public void setClist(List<Map> clist) {
		this.clist = clist;
	}
	public String getS_forecastRevenue() {
		return s_forecastRevenue;
	}
	public void setS_forecastRevenue(String s_forecastRevenue) {
		this.s_forecastRevenue = s_forecastRevenue;
	}
	public String getS_forecastQuantity() {
		return s_forecastQuantity;
	}
	public void setS_forecastQuantity(String s_forecastQuantity) {
		this.s_forecastQuantity = s_forecastQuantity;
	}
	public String getS_forecastPeriod() {
		return s_forecastPeriod;
	}
	public void setS_forecastPeriod(String s_forecastPeriod) {
		this.s_forecastPeriod = s_forecastPeriod;
	}
	public String getS_forecastDate() {
		return s_forecastDate;
	}
	public void setS_forecastDate(String s_forecastDate) {
		this.s_forecastDate = s_forecastDate;
	}
	public String getS_forecastType() {
		return s_forecastType;
	}
	public void setS_forecastType(String s_forecastType) {
		this.s_forecastType = s_forecastType;
	}
	public String getS_defaultProductFa() {
		return s_defaultProductFa;
	}
	public void setS_defaultProductFa(String s_defaultProductFa) {
		this.s_defaultProductFa = s_defaultProductFa;
	}
	public String getS_defaultRangeStar() {
		return s_defaultRangeStar;
	}
	public void setS_defaultRangeStar(String s_defaultRangeStar) {
		this.s_defaultRangeStar = s_defaultRangeStar;
	}
	public String getS_defaultRangeDuration() {
		return s_defaultRangeDuration;
	}
	public void setS_defaultRangeDuration(String s_defaultRangeDuration) {
		this.s_defaultRangeDuration = s_defaultRangeDuration;
	}
	public String getS_defaultForecastNumbers() {
		return s_defaultForecastNumbers;
	}
	public void setS_defaultForecastNumbers(String s_defaultForecastNumbers) {
		this.s_defaultForecastNumbers = s_defaultForecastNumbers;
	}
	public String getS_enableForecastSharing() {
		return s_enableForecastSharing;
	}
	public void setS_enableForecastSharing(String s_enableForecastSharing) {
		this.s_enableForecastSharing = s_enableForecastSharing;
	}

	public String getIssucc() {
		return issucc;
	}

	public void setIssucc(String issucc) {
		this.issucc = issucc;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getSel_c() {
		return sel_c;
	}

	public void setSel_c(String sel_c) {
		this.sel_c = sel_c;
	}

	public Integer getSel_m() {
		return sel_m;
	}

	public void setSel_m(Integer sel_m) {
		this.sel_m = sel_m;
	}

	public Integer getSel_y() {
		return sel_y;
	}

	public void setSel_y(Integer sel_y) {
		this.sel_y = sel_y;
	}

	public Integer getSel_f() {
		return sel_f;
	}

	public void setSel_f(Integer sel_f) {
		this.sel_f = sel_f;
	}

	public List<Map> getListmap() {
		return listmap;
	}

	public void setListmap(List<Map> listmap) {
		this.listmap = listmap;
	}

	public List<Map> getCplist() {
		return cplist;
	}

	public void setCplist(List<Map> cplist) {
		this.cplist = cplist;
	}

	public Map getSel_map() {
		return sel_map;
	}

	public void setSel_map(Map sel_map) {
		this.sel_map = sel_map;
	}

	public List<Map> getYearstar() {
		return yearstar;
	}

	public void setYearstar(List<Map> yearstar) {
		this.yearstar = yearstar;
	}

	public List<Map> getCurrencylist() {
		return currencylist;
	}

	public void setCurrencylist(List<Map> currencylist) {
		this.currencylist = currencylist;
	}

	public String getConditonstr() {
		return conditonstr;
	}

	public void setConditonstr(String conditonstr) {
		this.conditonstr = conditonstr;
	}

	public String getSave_m() {
		return save_m;
	}

	public void setSave_m(String save_m) {
		this.save_m = save_m;
	}

	/**
	 * Returns the array stored by the last successful tree load, or the initial empty array.
	 */
	public JSONArray getJsonList() {
		return jsonList;
	}

	public void setJsonList(JSONArray jsonList) {
		this.jsonList = jsonList;
	}

	public String getJsonString() {
		return jsonString;
	}

	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}

	public String getOrgname() {
		return orgname;
	}

	public void setOrgname(String orgname) {
		this.orgname = orgname;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getUsershre() {
		return usershre;
	}

	public void setUsershre(String usershre) {
		this.usershre = usershre;
	}

	public Map getIsfuser() {
		return isfuser;
	}

	public void setIsfuser(Map isfuser) {
		this.isfuser = isfuser;
	}

	public String getObjids() {
		return objids;
	}

	public void setObjids(String objids) {
		this.objids = objids;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public List<TpSysUser> getLeftlist() {
		return leftlist;
	}

	public void setLeftlist(List<TpSysUser> leftlist) {
		this.leftlist = leftlist;
	}

	public List<TpSysUser> getRightlist() {
		return rightlist;
	}

	public void setRightlist(List<TpSysUser> rightlist) {
		this.rightlist = rightlist;
	}

	public TpSysGroup getSelgroup() {
		return selgroup;
	}

	public void setSelgroup(TpSysGroup selgroup) {
		this.selgroup = selgroup;
	}

	public List<Map> getUserlist() {
		return userlist;
	}

	public void setUserlist(List<Map> userlist) {
		this.userlist = userlist;
	}

	public List<Map> getShrelist() {
		return shrelist;
	}

	public void setShrelist(List<Map> shrelist) {
		this.shrelist = shrelist;
	}

	public TpSysForecastSHare getFore() {
		return fore;
	}

	public void setFore(TpSysForecastSHare fore) {
		this.fore = fore;
	}

	public String getShreid() {
		return shreid;
	}

	public void setShreid(String shreid) {
		this.shreid = shreid;
	}

	public String getYcqx() {
		return ycqx;
	}

	public void setYcqx(String ycqx) {
		this.ycqx = ycqx;
	}

	public String getTj() {
		return tj;
	}

	public void setTj(String tj) {
		this.tj = tj;
	}

	public String getSelectedItems() {
		return selectedItems;
	}

	public void setSelectedItems(String selectedItems) {
		this.selectedItems = selectedItems;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public List<Map> getGeturlist() {
		return geturlist;
	}

	public void setGeturlist(List<Map> geturlist) {
		this.geturlist = geturlist;
	}

	/**
	 * After saveQuotas runs with save_m "q" and a non-empty value, this returns the URL-encoded
	 * form, not the value that was set.
	 */
	public String getQuotasaction() {
		return quotasaction;
	}

	public void setQuotasaction(String quotasaction) {
		this.quotasaction = quotasaction;
	}
	
}
