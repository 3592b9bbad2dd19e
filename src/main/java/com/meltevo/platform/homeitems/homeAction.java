/*
 * Serves the home page and its two AJAX views. mainPage puts an AppContext on the request and
 * copies the left and right display lists from MainPageBo.queryDisplay into fields for the view.
 * openorclose stores the fold state in the session. queryEvent and queryTask fetch rows from
 * ActivityManageBo, turn them into a JSON array string in the inherited ajax field, and return
 * "ajax_rtn". Each event is split into one JSON entry per calendar day, inside a window of at most
 * seven days that starts now.
 */
package com.meltevo.platform.homeitems;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysTask;
import com.meltevo.platform.activity.task.modtask.ActivityManageBo;
import com.meltevo.platform.common.actions.BaseAction;
import com.meltevo.platform.homeitems.modmainpage.MainPageBo;
import com.meltevo.syseg.servicecore.AppContext;
import com.meltevo.util.TimeUtil;
import com.meltevo.util.WebUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.struts2.ServletActionContext;

public class homeAction extends BaseAction {

	/**
	 * Filter sent to frontPageQueryrw by queryTask. It is only set through setCondition.
	 */
	private String condition;
	/**
	 * Filled by mainPage only when queryDisplay succeeds; otherwise it keeps its previous value,
	 * which is null on a new action.
	 */
	private List leftlist;
	private List rightlist;
	
	
	// 主页
	public String mainPage(){
		
		// Set before the try block, so the view gets the "acf000001" tab context even when the
		// display query fails.
		AppContext appContext = new AppContext();
		appContext.setTabId("acf000001");
		HttpServletRequest request = (HttpServletRequest)ServletActionContext.getRequest();
		request.setAttribute("appContext", appContext);
		
		// Any failure is printed and swallowed; "mainPage" is still returned, with the lists
		// unset.
		try{
			MainPageBo mbo = new MainPageBo();
			ServiceResult ssr = mbo.queryDisplay();
			if(ssr.isSuccess()){
				leftlist = (List)ssr.get("leftlist");
				rightlist = (List)ssr.get("rightlist");
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return "mainPage";
	}
	
	
	/**
	 * @Title: openorclose
	 * @Description: 主页面右侧折叠展开
	 * @return
	 */
	public String openorclose() {
		// Stored as given, without checking; a missing parameter stores null under "zhedie".
		String zhedie = getRequest().getParameter("zhedie");
		Map session = WebUtils.getSession();
		session.put("zhedie", zhedie);
		return "ajax_rtn";
	}
	
	/**
	 * @Title: queryEvent
	 * @Description: 更新事件视图
	 * @return
	 */
	public String queryEvent(){
		try {
			ActivityManageBo bo=new ActivityManageBo();
			ServiceResult sr=bo.frontPageQuery();
			if (sr.isSuccess()){
				// On an unsuccessful result, ajax is not written here.
				convertEventToJson((List<TpSysTask>) sr.get("eventlist"));
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		return "ajax_rtn";
	}
	
	/**
	 * @Title: queryTask
	 * @Description: 更新任务视图
	 * @return
	 */
	public String queryTask(){
		try {
			ActivityManageBo bo=new ActivityManageBo();
			// condition goes to the service unchanged; null is passed through when it was never
			// set.
			ServiceResult sr=bo.frontPageQueryrw(condition);
			if (sr.isSuccess()){
				convertTaskToJson((List<TpSysTask>) sr.get("tasklist"));
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		return "ajax_rtn";
	}
	
	/**
	 * @Title: convertEventToJson
	 * @Description: 将事件List转换成json
	 * @param list
	 */
	@SuppressWarnings("deprecation")
	private void convertEventToJson(List<TpSysTask> list){
		// Events that finished before today still produce one entry, because max starts at 1.
		JSONArray jsonList=new JSONArray();
		// Keeps only the clock part; the date goes separately in "day".
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		int i,j,max;
		for(i=0;i<list.size();i++){
			// The window start is the later of now (with its current time of day) and the event
			// start.
			Date startdate=new Date();				//区间日期开始
			if (list.get(i).getBegintime().after(startdate)){	//开始>当天，区间日期开始=开始
				startdate=list.get(i).getBegintime();
			}
			Date lastdate=new Date();				//区间日期结束
			// Date.setDate is lenient, so adding six days rolls into the next month or year as
			// needed.
			lastdate.setDate(lastdate.getDate()+6);
			if (list.get(i).getEndtime().before(lastdate)){		//结束<7天后，区间日期结束=结束
				lastdate=list.get(i).getEndtime();
			}
			max=1;									//列表中，总共项目数
			//按日历天数计算跨度，跨月时同样有效
			Date startDay=new Date(startdate.getYear(), startdate.getMonth(), startdate.getDate());
			Date lastDay=new Date(lastdate.getYear(), lastdate.getMonth(), lastdate.getDate());
			// Rounding absorbs 23- or 25-hour days at daylight-saving changes. Example: the window
			// runs from D+2 09:00 to D+4 18:00, midnight to midnight is 2 days, so max becomes 3.
			int dayDiff=(int)Math.round((lastDay.getTime()-startDay.getTime())/86400000.0);
			if (dayDiff>0){	//如果结束>开始：(结束-开始天)+1
				max=dayDiff+1;
				if (max>7){
					max=7;
				}
			}
			for (j=0; j<max; j++){
				JSONObject jsonObj=new JSONObject();
				jsonObj.put("id", list.get(i).getId());
				jsonObj.put("whoname", list.get(i).getWhoname());
				jsonObj.put("relatename", list.get(i).getRelatename());
				jsonObj.put("label", list.get(i).getLabel());
				jsonObj.put("state", list.get(i).getStatus());
				jsonObj.put("day", TimeUtil.formatDateNoHour(startdate));
				// Only the first entry keeps the real start time; later days start at midnight.
				if (j>0){
					jsonObj.put("begin", "00:00:00");
				} else {
					jsonObj.put("begin", sdf.format(list.get(i).getBegintime()));
				}
				if (j!=(max-1)){
					jsonObj.put("subject", list.get(i).getSubject()+":继续");
					jsonObj.put("end", "23:59:59");
				} else {
					// Moves startdate one day past the last emitted day, to test whether the event
					// ends inside the window. In the example, startdate becomes D+5 09:00, end D+4
					// 18:00 is before it, so the last entry shows the plain subject and end time
					// 18:00:00. An event ending after the window keeps ":继续" and 23:59:59.
					startdate.setDate(startdate.getDate()+1);
					if (list.get(i).getEndtime().before(startdate)){
						jsonObj.put("subject", list.get(i).getSubject());
						jsonObj.put("end", sdf.format(list.get(i).getEndtime()));
					} else {
						jsonObj.put("subject", list.get(i).getSubject()+":继续");
						jsonObj.put("end", "23:59:59");
					}
				}
				jsonList.add(jsonObj);
				// Advances to the next day's entry; on the last entry this is a second advance,
				// which nothing reads.
				startdate.setDate(startdate.getDate()+1);
			}
		}
		// An empty list yields the string "[]".
		ajax=jsonList.toString();
	}
	
	/**
	 * @Title: convertTaskToJson
	 * @Description: 将任务List转换成json
	 * @param list
	 */
	private void convertTaskToJson(List<TpSysTask> list){
		JSONArray jsonList=new JSONArray();
		int i;
		for(i=0;i<list.size();i++){
			JSONObject jsonObj=new JSONObject();
			jsonObj.put("id", list.get(i).getId());
			jsonObj.put("subject", list.get(i).getSubject());
			// Null who and relate fields become empty strings, so these keys are always present.
			jsonObj.put("whoid", list.get(i).getWhoid()==null?"":list.get(i).getWhoid());
			jsonObj.put("whoname", list.get(i).getWhoname()==null?"":list.get(i).getWhoname());
			jsonObj.put("relateId", list.get(i).getRelateId()==null?"":list.get(i).getRelateId());
			jsonObj.put("relatename", list.get(i).getRelatename()==null?"":list.get(i).getRelatename());
			jsonObj.put("priority", list.get(i).getPriority());
			// "day" is only added when the task has an expire date.
			if (list.get(i).getExpireDate()!=null){
				jsonObj.put("day", TimeUtil.formatDateNoHour(list.get(i).getExpireDate()));
			}
			jsonObj.put("isremider",list.get(i).getIsremider());
			jsonObj.put("isCompleted", list.get(i).getIsCompleted());
			jsonList.add(jsonObj);
		}
		ajax=jsonList.toString();
	}
	
	
	public String getCondition() {
		return condition;
	}


	public void setCondition(String condition) {
		this.condition = condition;
	}


	public List getLeftlist() {
		return leftlist;
	}


	public void setLeftlist(List leftlist) {
		this.leftlist = leftlist;
	}


	public List getRightlist() {
		return rightlist;
	}


	public void setRightlist(List rightlist) {
		this.rightlist = rightlist;
	}
	
	
}
