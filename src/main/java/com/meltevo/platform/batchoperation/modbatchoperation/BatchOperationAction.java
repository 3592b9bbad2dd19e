/*
 * Runs the batch create, edit, delete and owner-transfer screens as a web action: each public
 * method reads values the request bound into this object's fields, calls BatchOperationBo, copies
 * entries of the returned ServiceResult into fields for the view, and returns a result name. Batch
 * create goes from getbatchaddParameter (a redirect to batchselnum.action) through batchadd (a
 * redirect to batchaddrecord.action) to batchaddrecord and batchsaverecord, with the rows moving
 * between page and service as JSON in jsonstr. Batch edit goes from getparameter (a redirect to
 * batchEditByIds.action) through batchEditByIds and getDataByIdsAndFields to
 * saveDataByIdsAndFields. In every method a thrown exception is printed and ERROR is returned.
 */
package com.meltevo.platform.batchoperation.modbatchoperation;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.common.service.CommonService;
import com.meltevo.platform.query.modquery.QueryBo;
import com.meltevo.util.LocalUtils;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;

public class BatchOperationAction extends BaseAction {

	/**
	 * relatedlistId and recordId must both be non-empty for getbatchaddParameter and getparameter;
	 * otherwise those methods return ERROR without calling the service.
	 */
	private String relatedlistId;
	private String recordId;
	/**
	 * Return address from the related list; getbatchaddParameter and getparameter URL-encode it in
	 * place before appending it as the rtnURL value of their redirect.
	 */
	private String rl;
	private String editerrorlength;
	private String delerrorlength;
	private String wqxlength;
	/**
	 * Carries grid rows both ways: batchaddrecord and batchsaverecord fill it with the JSON array
	 * built from the service's maplist, and batchsaverecord and saveDataByIdsAndFields send the
	 * posted value back to the service.
	 */
	private String jsonstr;
	private String uneditStrValue;
	private String tableStrValue;
	private String selectedFieldIds;
	/**
	 * Holds the incoming return address, and batchadd, getbatchaddParameter and getparameter
	 * overwrite it with the redirect target they build.
	 */
	private String rtnURL;
	private List<Map> fieldList;
	private List<Map> list;
	
	private String oid;//object
	private String ids;//选择的记录
	/**
	 * Set by changeOwner and batchtransferbyids; see changeOwner for how it is derived there.
	 */
	private String zydata;//判断是否执行转移
	private String ownId;//跟新拥有者Id
	private String moveopenopp;
	private String movecloseopp;
	private String sendemail;
	
	private String searchKeyWord1;
	private String searchKeyWord;
	
	private String suc;
	private String rlfname;
	private int num;//增加条数
	private String stat;//显示error
	private List<Map> rtlist;//记录类型
	private String def_typeId;//记录类型Id
	private String tablabel;
	private String number;//用户录入的条数
	
	private String obj;
	private String viewId;
	
	private List<Map> relatedlist;
	private String relatedids;
	private String check_all;

	/**
	 * 批量创建，初始选择条数
	 */
	public String selAddNumber(){
		ServiceResult sr = new ServiceResult();
		BatchOperationBo bo = new BatchOperationBo();
		try {
			// The service's error message is added even on success; only a failed result leads to
			// ERROR.
			sr = bo.getuserRights(oid) ;
			this.addActionMessage(sr.getErrorMessage());
			if (!sr.isSuccess()){
				return ERROR;
			}
			return "selpage";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ERROR;
	}
	/**
	 * 批量创建页面效果
	 */
	public String batchadd(){
		ServiceResult sr = new ServiceResult();
		BatchOperationBo bo = new BatchOperationBo();
		try {
			// A missing or empty oid skips the service and ends in ERROR with the not-exists
			// message.
			if(oid != null && !"".equals(oid)){
				sr = bo.selrecordtypebyobj(oid) ;
				// objid is read before the success check, so it is set even when the lookup fails.
				this.objid = (String) sr.get("objid");
				if(sr.isSuccess()){
					String sta = (String)sr.get("sta");
					this.tablabel = (String) sr.get("tablabel");
					// sta "true" sends the user to choose a record type from rtlist; any other
					// value skips the choice and redirects straight to the entry grid.
					if("true".equals(sta)){
						this.rtlist = (List<Map>) sr.get("rtlist");
						return "selrecordtype";
					}else{
						List<Map> lm = (List<Map>)sr.get("rtlist");
						if (lm != null && lm.size() > 0) {
							// The first record type becomes the default; with none, def_typeId is
							// empty but is still passed in the URL.
							this.def_typeId = (String) lm.get(0).get("id");
						} else {
							this.def_typeId = "";
						}
						String rtn = "";
						if (rtnURL != null && !"".equals(rtnURL)) {
							// Encoding keeps the return URL's own ? and & inside the rtnURL
							// parameter; with no return URL the parameter is sent empty.
							rtn = URLEncoder.encode(rtnURL, "utf-8");
						}
						// Unset rlfname or number are concatenated as the text null, e.g.
						// ...&number=null.
						this.rtnURL="batchaddrecord.action?def_typeId="+this.def_typeId+"&objid="+this.objid+"&rlfname="+this.rlfname+"&number="+this.number+"&rtnURL="+rtn;
						return "redirectURL";
					}
				}else {
					this.addActionMessage("message.error.object.notexists");
				    }
			}else {
				this.addActionMessage("message.error.object.notexists");
			    }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ERROR;
	}
	
	/**
	 * 批量创建子页面构造方法
	 */
	public String batchaddrecord() {
		ServiceResult sr = new ServiceResult();
		BatchOperationBo bo = new BatchOperationBo();
		try {
			// number is forwarded as the raw string; the row count the service settles on comes
			// back in num.
			sr = bo.batchaddrecord(def_typeId,objid,number,rlfname) ;
			if (sr.isSuccess()) {
				this.tableStrValue = (String) sr.get("tableStrValue");
				// Unboxing throws if num is missing, which ends in ERROR through the catch.
				this.num=(Integer) sr.get("num");
				List<Map> maplist = (List)sr.get("maplist");
				// Serializing maplist with json-lib lets the page hold the rows as a string and
				// post them back through jsonstr to batchsaverecord.
				JSONArray anaJson = JSONArray.fromObject(maplist);
				this.jsonstr = anaJson.toString();
				return "newbatchpage";
			} else {
				this.addActionMessage(LocalUtils.getMessage("message.error.user.service.common"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ERROR;
	}

	/**
	 * 批量创建保存方法
	 */
	public String batchsaverecord(){
		ServiceResult sr = new ServiceResult();
		BatchOperationBo bo = new BatchOperationBo();
		try {
			// The service answers with the same values as batchaddrecord plus sta and suc, so the
			// same grid page is redrawn.
			sr = bo.batchsaverecord(this.jsonstr,this.objid,this.def_typeId,this.rlfname) ;
			if(sr.isSuccess()){
				// Concatenating with "" turns a missing sta or suc into the text null instead of
				// throwing.
				this.stat = sr.get("sta") + "";
				this.suc = sr.get("suc") + "";
				this.num=(Integer) sr.get("num");
				this.tableStrValue = (String) sr.get("tableStrValue");
				List<Map> maplist = (List)sr.get("maplist");
				JSONArray anaJson = JSONArray.fromObject(maplist);
				this.jsonstr = anaJson.toString();
				return "newbatchpage";
			}else{
				this.addActionMessage(LocalUtils.getMessage("message.error.user.service.common"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ERROR;
	}
	
	/**
	 * Resolves a related list and parent record into the object id and relation field name, then
	 * redirects to batchselnum.action with the encoded return address.
	 */
	public String getbatchaddParameter(){
		ServiceResult sr = new ServiceResult();
		BatchOperationBo bo = new BatchOperationBo();
		try {
			if(relatedlistId==null || "".equals(relatedlistId) || recordId == null || "".equals(recordId) ){
				return ERROR;
			}
			sr = bo.getbatchaddParameter(relatedlistId, recordId);
			this.oid = (String) sr.get("oid");
			this.rlfname = (String) sr.get("rlfmap");
			if (rl != null && !"".equals(rl)) {
				rl = URLEncoder.encode(rl, "utf-8");
			}
			// The service's success flag is not consulted; an empty oid is what leads to ERROR
			// here.
			if(oid==null ||"".equals(oid)){
				this.addActionMessage(sr.getErrorMessage());
				return ERROR;
			}
			// rlfname is appended as it is, without the encoding applied to rl.
			this.rtnURL = "/batchselnum.action?oid=" + oid + "&rtnURL="
					+ rl + "&rlfname="+ this.rlfname;
			return "redirectURL";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ERROR;
	}
	
	/**
	 * 批量删除方法
	 */
	public String batchdelbyids(){
		ServiceResult sr = new ServiceResult();
		BatchOperationBo bo = new BatchOperationBo();
		try {
			if (rtnURL != null) {
				// Reinterprets characters decoded as ISO-8859-1 as UTF-8 bytes, so a non-ASCII
				// return URL decoded with the wrong charset reads correctly again.
				rtnURL = new String(rtnURL.getBytes("iso8859-1"), "UTF-8");
			}
			if(ids==null || "".equals(ids)){
				return ERROR;
			}
			sr = bo.batchdelbyids(ids,oid);
			if(!sr.isSuccess()){
				return ERROR;
			}
			// An empty list leads to the redirect result; any entry leads to delerror with
			// delerrorlength. A null list throws and ends in ERROR.
			this.list=(List<Map>)sr.get("list");
			if(list.size()<=0){
				return "redirect";
			}
			this.delerrorlength = (String)sr.get("delerrorlength");
			return "delerror";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ERROR;
	}
	
	/**
	 * 批量转移
	 */
	public String batchtransferbyids(){
		ServiceResult sr = new ServiceResult();
		BatchOperationBo bo = new BatchOperationBo();
		try {
			if(ids== null || "".equals(ids)){
				return ERROR;
			}
			// ownId goes to the service as the new owner and ids as the records to move; the other
			// values pass through unchanged.
			sr = bo.batchtransferbyids(ownId,ids,moveopenopp,movecloseopp,sendemail,relatedids);
			if(sr.isSuccess()){
				this.list =(List<Map>) sr.get("wqxlist");
				this.wqxlength=(String) sr.get("wqxlength");
				this.zydata=(String) sr.get("zydata");
				this.sendemail =(String) sr.get("sendemail");
			}else{
				this.zydata=(String) sr.get("zydata");
			}
			// The same result name is returned whether the service succeeded or failed; on failure
			// only zydata is refreshed, so the page must tell the cases apart from it.
			return "ransfer";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ERROR;
	}
	
	/**
	 * 批量编辑跳转被调用的方法
	 */
	public String batchEditByIds(){
		ServiceResult sr = new ServiceResult();
		BatchOperationBo bo = new BatchOperationBo();
		try {
			if(ids==null || "".equals(ids)){
				return ERROR;
			}
			CommonService cs = new CommonService();
			// The editable fields depend on the logged-in user's profile, taken from
			// CommonService.
			String profileId = cs.getLoginUserProfileId();
			
			sr = bo.getFieldsByProfileId(oid,profileId);
			this.obj = oid;
			this.viewId=this.getViewId();
			// Copies the keyword bound as searchKeyWord1 into searchKeyWord for the view.
			this.searchKeyWord=searchKeyWord1;
			if(sr.isSuccess()){
				this.fieldList = (List<Map>) sr.get("fieldList");
			}else{
				// On failure the return code, not a message text, is added as the action message.
				this.addActionMessage(sr.getRtnCode());
				return ERROR;
			}

			return "success";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ERROR;
	}
	
	/**
	 * 获取数据被调用的方法
	 */
	public String getDataByIdsAndFields(){
		ServiceResult sr = new ServiceResult();
		BatchOperationBo bo = new BatchOperationBo();
		try {
			// Both record ids and chosen field ids must be present before the service is asked for
			// the edit table.
			if( ids == null||"".equals(ids) || selectedFieldIds == null||"".equals(selectedFieldIds)){
				return ERROR;
			}
			this.obj = oid;
			this.viewId=this.getViewId();
			this.searchKeyWord=searchKeyWord;
			sr = bo.getDataByIdsAndFields(ids,selectedFieldIds,oid);
			if (sr.isSuccess()) {
				// toString throws if tableStrValue is missing, which ends in ERROR through the
				// catch.
				this.tableStrValue = sr.get("tableStrValue").toString();
				this.list=(List<Map>) sr.get("errorlist");
				this.editerrorlength = (String)sr.get("editerrorlength");
			}else{
				this.addActionMessage(sr.getRtnCode());
				return ERROR;
			}
			return "success";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ERROR;
	}
	
	/**
	 * 保存编辑内容
	 */
	public String saveDataByIdsAndFields(){
		ServiceResult sr = new ServiceResult();
		BatchOperationBo bo = new BatchOperationBo();
		try {
			// jsonstr holds the rows edited on the table page built by getDataByIdsAndFields.
			sr = bo.saveDataByIdsAndFields(this.jsonstr,oid);
			if(sr.isSuccess()){
				this.list=(List<Map>) sr.get("errorlist");
				this.editerrorlength = (String)sr.get("editerrorlength");
				
				// A null or empty errorlist leads to the redirect result; any entry leads to
				// saveError.
				if(list!=null && list.size()>0){
					return "saveError";
				}else{
					return "redirect";
				}
			}else{
				this.addActionMessage(sr.getRtnCode());
				return ERROR;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ERROR;
	}
	
	/**
	 * 修改拥有者
	 */
	public String changeOwner(){
		ServiceResult sr = null;
		BatchOperationBo bo = new BatchOperationBo();
		try {
			if(oid==null || "".equals(oid)){
				return ERROR;
			}
			if (rtnURL != null) {
				rtnURL = new String(rtnURL.getBytes("iso8859-1"), "UTF-8");
			}
			// The service decides whether owners may be changed for this object; failure shows
			// batch.nochange.owner.
			sr = bo.changeOwner(oid);
			if(!sr.isSuccess()){
				this.addActionMessage(LocalUtils.getMessage("batch.nochange.owner"));
				return ERROR;
			}
			if(ids!=null && !"".equals(ids)){
				// Only the count of ids is kept, e.g. "a,b,c" gives zydata "3"; empty ids gives
				// "noids".
				String str[] = ids.split(",");
				this.zydata=str.length+"";
			}else{
				//全部
				this.zydata="noids";
			}
			
			QueryBo qbo = new QueryBo();
			// relatedlist is taken from QueryBo without a success check and exposed to the
			// changeOwner page.
			sr = qbo.getrelationlist();
			relatedlist =(List<Map>) sr.get("relatedlist");
			
			return "changeOwner";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ERROR;
	}
	
	/**
	 * Like getbatchaddParameter, but resolves the object id and record ids and redirects to
	 * batchEditByIds.action; if either is empty the service's error message is shown.
	 */
	public String getparameter(){
		ServiceResult sr = new ServiceResult();
		BatchOperationBo bo = new BatchOperationBo();
		try {
			if(relatedlistId==null || "".equals(relatedlistId) || recordId == null || "".equals(recordId) ){
				return ERROR;
			}
			sr = bo.getparameter(relatedlistId, recordId);
			this.oid = (String) sr.get("oid");
			this.ids = (String) sr.get("ids");
			if (rl != null && !"".equals(rl)) {
				rl = URLEncoder.encode(rl, "utf-8");
			}
			if(oid==null ||"".equals(oid) || this.ids==null || "".equals(this.ids)){
				this.addActionMessage(sr.getErrorMessage());
				return ERROR;
			}
			// ids is appended unencoded, so the comma-separated list becomes the ids parameter of
			// the edit action.
			this.rtnURL = "/batchEditByIds.action?oid=" + oid + "&ids=" + ids + "&rtnURL=" + rl ;
			return "redirectURL";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ERROR;
	}
	
	
	
	public String getRelatedlistId() {
		return relatedlistId;
	}

	public void setRelatedlistId(String relatedlistId) {
		this.relatedlistId = relatedlistId;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getRl() {
		return rl;
	}

	public void setRl(String rl) {
		this.rl = rl;
	}

	public String getEditerrorlength() {
		return editerrorlength;
	}
	public void setEditerrorlength(String editerrorlength) {
		this.editerrorlength = editerrorlength;
	}
	public String getDelerrorlength() {
		return delerrorlength;
	}
	public void setDelerrorlength(String delerrorlength) {
		this.delerrorlength = delerrorlength;
	}

	public String getWqxlength() {
		return wqxlength;
	}

	public void setWqxlength(String wqxlength) {
		this.wqxlength = wqxlength;
	}

	public String getJsonstr() {
		return jsonstr;
	}

	public void setJsonstr(String jsonstr) {
		this.jsonstr = jsonstr;
	}

	public String getUneditStrValue() {
		return uneditStrValue;
	}

	public void setUneditStrValue(String uneditStrValue) {
		this.uneditStrValue = uneditStrValue;
	}

	public String getTableStrValue() {
		return tableStrValue;
	}

	public void setTableStrValue(String tableStrValue) {
		this.tableStrValue = tableStrValue;
	}

	public String getSelectedFieldIds() {
		return selectedFieldIds;
	}

	public void setSelectedFieldIds(String selectedFieldIds) {
		this.selectedFieldIds = selectedFieldIds;
	}

	public List<Map> getFieldList() {
		return fieldList;
	}

	public void setFieldList(List<Map> fieldList) {
		this.fieldList = fieldList;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	/**
	 * Overrides BaseAction's ids accessor, so callers of getIds and setIds read and write this
	 * class's field.
	 */
	@Override
	public String getIds() {
		return ids;
	}

	@Override
	public void setIds(String ids) {
		this.ids = ids;
	}

	/**
	 * Overrides BaseAction's rtnURL accessor, so callers of getRtnURL see the value the methods
	 * above set.
	 */
	@Override
	public String getRtnURL() {
		return rtnURL;
	}

	@Override
	public void setRtnURL(String rtnURL) {
		this.rtnURL = rtnURL;
	}

	public List<Map> getList() {
		return list;
	}

	public void setList(List<Map> list) {
		this.list = list;
	}

	public String getZydata() {
		return zydata;
	}

	public void setZydata(String zydata) {
		this.zydata = zydata;
	}

	public String getOwnId() {
		return ownId;
	}

	public void setOwnId(String ownId) {
		this.ownId = ownId;
	}

	public String getMoveopenopp() {
		return moveopenopp;
	}

	public void setMoveopenopp(String moveopenopp) {
		this.moveopenopp = moveopenopp;
	}

	public String getMovecloseopp() {
		return movecloseopp;
	}

	public void setMovecloseopp(String movecloseopp) {
		this.movecloseopp = movecloseopp;
	}

	public String getSendemail() {
		return sendemail;
	}

	public void setSendemail(String sendemail) {
		this.sendemail = sendemail;
	}

	public String getSearchKeyWord1() {
		return searchKeyWord1;
	}

	public void setSearchKeyWord1(String searchKeyWord1) {
		this.searchKeyWord1 = searchKeyWord1;
	}

	public String getSearchKeyWord() {
		return searchKeyWord;
	}

	public void setSearchKeyWord(String searchKeyWord) {
		this.searchKeyWord = searchKeyWord;
	}

	public String getSuc() {
		return suc;
	}
	public void setSuc(String suc) {
		this.suc = suc;
	}
	public String getRlfname() {
		return rlfname;
	}
	public void setRlfname(String rlfname) {
		this.rlfname = rlfname;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	
	public String getStat() {
		return stat;
	}
	public void setStat(String stat) {
		this.stat = stat;
	}
	public List<Map> getRtlist() {
		return rtlist;
	}
	public void setRtlist(List<Map> rtlist) {
		this.rtlist = rtlist;
	}
	public String getDef_typeId() {
		return def_typeId;
	}
	public void setDef_typeId(String def_typeId) {
		this.def_typeId = def_typeId;
	}
	public String getTablabel() {
		return tablabel;
	}
	public void setTablabel(String tablabel) {
		this.tablabel = tablabel;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getObj() {
		return obj;
	}

	public void setObj(String obj) {
		this.obj = obj;
	}

	/**
	 * batchEditByIds and getDataByIdsAndFields call this getter to assign viewId, so the value is
	 * whatever was bound from the request.
	 */
	public String getViewId() {
		return viewId;
	}

	public void setViewId(String viewId) {
		this.viewId = viewId;
	}
	public List<Map> getRelatedlist() {
		return relatedlist;
	}
	public void setRelatedlist(List<Map> relatedlist) {
		this.relatedlist = relatedlist;
	}
	public String getRelatedids() {
		return relatedids;
	}
	public void setRelatedids(String relatedids) {
		this.relatedids = relatedids;
	}
	public String getCheck_all() {
		return check_all;
	}
	public void setCheck_all(String check_all) {
		this.check_all = check_all;
	}
	

}
