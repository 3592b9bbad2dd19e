/*
 * Web action that dispatches on the request parameter m to create, edit, save, delete or list
 * schedulable programs, handing each operation to SchedulableprgBo. Edit loads one record into
 * schedule and reuses the "new" view. List fills scheduleprgs with display maps, and save and
 * delete return the redirect result. Failures are printed and added as action messages instead of
 * propagating, so every branch still returns its normal result name.
 */
package com.meltevo.platform.schedulableprg.modschedulableprg;

import com.zentario.core.service.ServiceResult;
import com.meltevo.dbu.oltp.TpSysSchedulablePrg;
import com.meltevo.platform.common.actions.BaseAction;

import java.util.List;
import java.util.Map;

public class SchedulableprgAction extends BaseAction {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Display maps for the list view, filled by list() from the service's "scheduleprgs" result
	 * entry.
	 */
	private List<Map> scheduleprgs ;
	private List<Map> unscheduleprgs ;
	private TpSysSchedulablePrg schedule;
	@Override
	public String execute(){
		// Any m other than the four known values, including null, falls through to the list view.
		if("new".equals(m)){
			return "new";
		}
		else if("save".equals(m)){
			return save();
		}else if("delete".equals(m)){
			return delete();
		}else if("edit".equals(m)){
			return edit();
		}
		return list();
	}
	private String edit(){
		SchedulableprgBo bo = new SchedulableprgBo();
		try{
			ServiceResult sr = bo.queryById(scheduleId);
			// Stays null when no record matches, because the service only puts "schedule" into the
			// result when the lookup finds one.
			schedule = (TpSysSchedulablePrg)sr.get("schedule");
		}catch(Exception e){
			e.printStackTrace();
			this.addActionMessage(e.getMessage());
		}
		return "new";
	}
	private String delete(){
		SchedulableprgBo bo = new SchedulableprgBo();
		try{
			bo.delete(scheduleId);
			// Set only when the delete call returns normally; on failure the redirect result is
			// still returned.
			rtnURL = "/schedulableprg.action?m=list";
		}catch(Exception e){
			e.printStackTrace();
			this.addActionMessage(e.getMessage());
		}
		return "redirectURL";
	}
	private String save(){
		SchedulableprgBo bo = new SchedulableprgBo();
		try{
			bo.save(schedule);
		}catch(Exception e){
			e.printStackTrace();
			this.addActionMessage(e.getMessage());
		}
		return "redirectURL";
	}
	private String list(){
		SchedulableprgBo bo = new SchedulableprgBo();
		try{
			ServiceResult sr = bo.list();
			scheduleprgs = (List<Map>)sr.get("scheduleprgs");
		}catch(Exception e){
			e.printStackTrace();
			this.addActionMessage(e.getMessage());
		}
		return "success";
	}
	private String scheduleId;
	public String getScheduleId() {
		return scheduleId;
	}
	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}
	
	public TpSysSchedulablePrg getSchedule() {
		return schedule;
	}
	public void setSchedule(TpSysSchedulablePrg schedule) {
		this.schedule = schedule;
	}
	public List<Map> getScheduleprgs() {
		return scheduleprgs;
	}
	public void setScheduleprgs(List<Map> scheduleprgs) {
		this.scheduleprgs = scheduleprgs;
	}
	public List<Map> getUnscheduleprgs() {
		return unscheduleprgs;
	}
	public void setUnscheduleprgs(List<Map> unscheduleprgs) {
		this.unscheduleprgs = unscheduleprgs;
	}

}
