/*
 * Drives the page that transfers one object's records from an original owner to a new owner.
 * dataMovePage opens the page from request parameters. queryDataList lists the original owner's
 * records and builds a count message. moveData sends the chosen ids through DataMoveBo and then
 * reruns the query so the page shows the list again, while allObjectList only loads the object
 * list. Each method keeps its results in instance fields, including objlist from BaseAction, and
 * the page reads them through the getters. Exceptions in the outer try blocks are logged with the
 * login user and printed, and each method returns a result name such as "success", "error" or
 * "dataMovePage".
 */
package com.meltevo.platform.ui.setup.moddatamove;

import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.query.modquery.QueryBo;
import com.meltevo.util.TimeUtil;
import com.meltevo.util.WebUtils;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class DataMoveAction extends BaseAction{
	
	private String objname;
	private String objid;
	private String objtype;
	private String today;
	private String todaytime;
	private String owner;
	private String newowner;
	/**
	 * Set only through its setter: queryDataList copies the request's conditionVals into it, and
	 * moveData writes the current field value back.
	 */
	private String conditionVals;//筛选条件
	/**
	 * One comma-separated string of ids; moveData splits it on commas to count the records for its
	 * message.
	 */
	private String movedataid;//待移动的记录ID
	private String moveopenopp;//转移未终止机会数据
	private String movecloseopp;//转移已终止机会数据
	private String mes;
	private String querymes;
	/**
	 * The first map's "zs" value is the total number of matching records, which queryDataList
	 * turns into querymes.
	 */
	private List alldatalist;
	private List datalist;
	private String label;
	private String obj;
	/**
	 * Reloaded from QueryBo.getrelationlist on each page open and on each query.
	 */
	private List<Map> relatedlist;
	/**
	 * Passed unchanged to DataMoveBo.moveData together with label.
	 */
	private String relatedids ;
	private String checkall_rlist;//所有记录选择哪些已选择的关联

	//查询所有对象
	public String allObjectList() {
		ServiceResult sr = new ServiceResult();
		DataMoveBo bo = new DataMoveBo();
		try{
			// An empty objid asks for the list without naming one object. On an exception or an
			// unsuccessful result, objlist keeps its previous value and the method still returns
			// "success".
			sr = bo.queryObjectList("");
			if (sr.isSuccess()) {
				this.objlist =(List) sr.get("objList"); 
			}
		}catch(Exception e){
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			e.printStackTrace();
		}
		return "success";
	}
	


	//打开页面
	public String dataMovePage() {
		ServiceResult sr = new ServiceResult();
		DataMoveBo bo = new DataMoveBo();
		HttpServletRequest request = this.getRequest();
        // Here objid and objtype come from request parameters, not from the fields that the other
        // methods read.
        String objId = request.getParameter("objid");
        String objType = request.getParameter("objtype");
		try{
			sr = bo.queryObjectList(objId);
			if (sr.isSuccess()) {
				objlist =(List) sr.get("objList");
				obj=objId;
				QueryBo qbo = new QueryBo();
			   	// The relation list is fetched only when the object query succeeded.
			   	sr = qbo.getrelationlist();
				 relatedlist =(List<Map>) sr.get("relatedlist");	
			}
		}catch(Exception e){
	        UserInfo ui = WebUtils.getLoginUserInfo();
	        CCLog.wSystemErrorLog(ui, e.toString(), e);
			e.printStackTrace();
		}
		// This runs after the try, so it is also reached after a logged exception. objname is the
		// "label" value of the list's first map, and today and todaytime are stamped from
		// TimeUtil.
		if(objlist!=null){
			setObjid(objId);
			setObjtype(objType);
			setObjname(((Map) objlist.get(0)).get("label").toString());
			setToday(TimeUtil.getToday());
			setTodaytime(TimeUtil.getTodayTime());
		}
		return "dataMovePage";
	}


	//查询需要转移的记录
	public String queryDataList() {
		ServiceResult sr = new ServiceResult();
		DataMoveBo bo = new DataMoveBo();
		HttpServletRequest request = this.getRequest();
        // Unlike dataMovePage, objid, objtype, owner and newowner are read from the fields.
        // conditionVals comes from the request and shadows the field until it is copied back
        // below.
        String objId = getObjid();
        String objType = getObjtype();
        String conditionVals = request.getParameter("conditionVals");//筛选条件
        String owner = getOwner();//原拥有者
        String newowner = getNewowner();//新拥有者
		try{
			// Only objid and owner are sent; neither the filter conditions nor the new owner take
			// part in the query.
			sr = bo.queryMoveDataList(objId,owner);
			if (sr.isSuccess()) {
				objlist =(List) sr.get("objList");
				alldatalist =(List) sr.get("alldataList");
				datalist =(List) sr.get("dataList");
				// zs is compared as a string. "0" gives the no-records message; any other value,
				// such as "250", gives "共有250条…", which also states the limit of 100 records per
				// transfer.
				if(!((Map) alldatalist.get(0)).get("zs").toString().equals("0")){
					setQuerymes("共有"+((Map) alldatalist.get(0)).get("zs").toString()+"条符合条件的记录，每次最多可转移100条！");
				}
				else{
					setQuerymes("查询结束，没有符合条件的记录！");
				}
			}
			else {
				// An unsuccessful result returns "error" before any of the fields below is set.
				return "error";
			}
			// Copies the inputs back into the fields so the re-rendered page keeps the owner, new
			// owner and conditions that were entered.
			if(objlist!=null){
				setConditionVals(conditionVals);
				setObjid(objId);
				setObjtype(objType);
				setObjname(((Map) objlist.get(0)).get("label").toString());
				setToday(TimeUtil.getToday());
				setTodaytime(TimeUtil.getTodayTime());
				setOwner(owner);
				setNewowner(newowner);
			}
			obj=objId;
			QueryBo qbo = new QueryBo();
		   	// Reloaded on every query so the related-object choices stay on the page.
		   	sr = qbo.getrelationlist();
			 relatedlist =(List<Map>) sr.get("relatedlist");	

		}catch(Exception e){
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			e.printStackTrace();
			return "error";
		}
		return "success";
	}
	
  //执行记录转移
	public String moveData() {
		ServiceResult sr = new ServiceResult();
		DataMoveBo bo = new DataMoveBo();
		String owner = getOwner();//原拥有者
        String newowner = getNewowner();//新拥有者
        String movedataid = getMovedataid();//待移动的记录ID
        String objid=getObjid();//要转移的对象
        String objtype = getObjtype();
        String moveopenopp = getMoveopenopp();//转移未终止机会数据
		String movecloseopp = getMovecloseopp();//转移已终止机会数据
		// The message counts the ids sent, not a count returned by the service. For example,
		// "11,12,13" gives 3, and because Java's split drops trailing empty strings, "11,12,"
		// gives 2.
		String[] s=movedataid.split(",");//获取选中数据的数组
		try {
			// label and relatedids come straight from the fields. The original owner is not sent,
			// only the new owner and the ids.
			sr = bo.moveData(objid,objtype,newowner,movedataid,moveopenopp,movecloseopp,label,relatedids);
			// An unsuccessful transfer returns "error" and skips the reload below.
			if (!sr.isSuccess()) {
				return "error";
			}
			else{
				setMes("共有"+s.length+"条记录转移成功！");
			}
			// The reload has its own catch, which only prints the trace, so a failed reload after
			// a successful transfer still returns "success".
			try {
				sr = bo.queryMoveDataList(objid,owner);

				if (sr.isSuccess()) {
					objlist =(List) sr.get("objList");
					datalist =(List) sr.get("dataList");

					if(objlist!=null){
						// conditionVals here is the field, since this method declares no local of
						// that name.
						setConditionVals(conditionVals);
						setObjid(objid);
						setObjtype(objtype);
						setObjname(((Map) objlist.get(0)).get("label").toString());
						setToday(TimeUtil.getToday());
						setTodaytime(TimeUtil.getTodayTime());
						setOwner(owner);
						setNewowner(newowner);
					}						
					// queryDataList repeats the same query and overwrites objlist, datalist,
					// alldatalist, querymes and relatedlist. Its returned result name is not used,
					// so this method's own outcome decides the page.
					this.queryDataList();
				}

			}catch (Exception e) {
				e.printStackTrace();
			}
		}catch(Exception e){
			UserInfo ui = WebUtils.getLoginUserInfo();
			CCLog.wSystemErrorLog(ui, e.toString(), e);
			e.printStackTrace();
			return "error";
		}
		return "success";
	}

	public String getLabel() {
		return label;
	}


	public void setLabel(String label) {
		this.label = label;
	}


	public String getObjname() {
		return objname;
	}


	public void setObjname(String objname) {
		this.objname = objname;
	}


	public String getObjid() {
		return objid;
	}


	public void setObjid(String objid) {
		this.objid = objid;
	}


	public String getToday() {
		return today;
	}


	public void setToday(String today) {
		this.today = today;
	}


	public String getTodaytime() {
		return todaytime;
	}


	public void setTodaytime(String todaytime) {
		this.todaytime = todaytime;
	}


	public String getOwner() {
		return owner;
	}


	public void setOwner(String owner) {
		this.owner = owner;
	}


	public String getNewowner() {
		return newowner;
	}


	public void setNewowner(String newowner) {
		this.newowner = newowner;
	}


	public String getConditionVals() {
		return conditionVals;
	}


	public void setConditionVals(String conditionVals) {
		this.conditionVals = conditionVals;
	}


	public List getDatalist() {
		return datalist;
	}


	public void setDatalist(List datalist) {
		this.datalist = datalist;
	}

	public String getMovedataid() {
		return movedataid;
	}

	public void setMovedataid(String movedataid) {
		this.movedataid = movedataid;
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


	public String getMes() {
		return mes;
	}


	public void setMes(String mes) {
		this.mes = mes;
	}

	public String getObjtype() {
		return objtype;
	}


	public void setObjtype(String objtype) {
		this.objtype = objtype;
	}


	public List getAlldatalist() {
		return alldatalist;
	}


	public void setAlldatalist(List alldatalist) {
		this.alldatalist = alldatalist;
	}


	public String getQuerymes() {
		return querymes;
	}


	public void setQuerymes(String querymes) {
		this.querymes = querymes;
	}


	public String getObj() {
		return obj;
	}

	public void setObj(String obj) {
		this.obj = obj;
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

	 public String getCheckall_rlist() {          
		return checkall_rlist;    
	  }    
	 public void setCheckall_rlist(String checkall_rlist) {          
		 this.checkall_rlist = checkall_rlist;    
	 }                                          

}
