/*
 * Back-end service for schedulable programs that dispatches on the ValueSet method name to list,
 * save, look up or delete TpSysSchedulablePrg records. Save and delete also register a schedulePrg
 * job through JobUtils keyed by the record id. Save adds start and end dates and a cron expression
 * built by executeExpression. The list path converts records into localized display maps via
 * toMergeList, toNum_week and toWeek_day. Errors in save, delete and queryById are printed, and an
 * empty or partial ServiceResult is returned.
 */
package com.meltevo.platform.schedulableprg.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.dbu.oltp.TpSysSchedulablePrg;
import com.meltevo.syseg.job.JobUtils;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.LocalUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchedulablePrgService extends BaseService {
	
	public ServiceResult execute(ValueSet vs){
		String method = vs.getMethod();
		if("list".equals(method)){
			return list(vs);
		}else if("save".equals(method)){
			return save(vs);
		}else if("queryById".equals(method)){
			return queryById(vs);
		}else if("delete".equals(method)){
			return delete(vs);
		}
		// Unknown method names yield null rather than an empty result.
		return null;
	}
	private ServiceResult delete(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		String scheduleId = (String)vs.get("scheduleId");
		try{
			List<TpSysSchedulablePrg> lists = this.queryById(TpSysSchedulablePrg.class,scheduleId);
			// The job is registered after the delete with only the database index, job type and
			// id, without dates or a cron expression.
			delete(lists);
			
			Map jm = new HashMap();
			jm.put("cust_dblink", vs.getDbIndex());
			jm.put("job_type", "schedulePrg");
			jm.put("workflow_id", scheduleId);
			
			JobUtils.registerJob(jm);
		}catch(Exception e){
			e.printStackTrace();
		}

		return sr;
	}
	
	private ServiceResult queryById(ValueSet vs){
		ServiceResult sr = new ServiceResult();
		String scheduleId = (String)vs.get("scheduleId");
		try{
			List<TpSysSchedulablePrg> lists = this.queryById(TpSysSchedulablePrg.class,scheduleId);
			if(lists.size()>0)
			 sr.put("schedule", (TpSysSchedulablePrg)lists.get(0));
		}catch(Exception e){
			e.printStackTrace();
		}
		return sr;
	}
	
	@SuppressWarnings("rawtypes")
	private ServiceResult save(ValueSet vs){
		ServiceResult sr = new ServiceResult();
		TpSysSchedulablePrg schedule = (TpSysSchedulablePrg)vs.get("scheduleprg");
		try{
			String scheduleId = schedule.getId();
			// Records whose end date is not after the start date are neither stored nor scheduled,
			// and the result stays empty.
			if(schedule.getEnddate().after(schedule.getStartdate())){
				// A null or empty id means a new record; insert returns the generated id, which
				// becomes the job's workflow_id.
				if(schedule.getId()!=null&&!"".equals(schedule.getId())){
					this.update(schedule);
				}else{
					scheduleId = this.insert(schedule);
				}
				
				Map jm = new HashMap();
				jm.put("cust_dblink", vs.getDbIndex());
				jm.put("job_type", "schedulePrg");
				jm.put("workflow_id", scheduleId);
				jm.put("record_id", schedule.getPrgid());
				// Schedules already past their end date are saved but not registered. A start date
				// in the past is moved to now, so the registered start is never earlier than the
				// current time.
				if(schedule.getEnddate().after(new Date())){
					Date startdate = schedule.getStartdate();
					if(startdate.before(new Date())){
						startdate = new Date();
					}
					jm.put("startdate", startdate);
					jm.put("enddate", schedule.getEnddate());
					jm.put("cronExpression", executeExpression(schedule));
					
					JobUtils.registerJob(jm);					
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return sr;
	}
	/**
	 * Builds a Quartz-style cron string with seconds and minutes fixed at 0 and executetime, which
	 * must parse as an integer, as the hour. With executetime 9: monthly by day "last" gives "0 0
	 * 9 L * ?", monthly by weekday Fri with weeknum 2 gives "0 0 9 ? * Fri#2", and weekly with
	 * weeks "Mon, Wed" gives "0 0 9 ? * Mon,Wed". Weekly with null weeks yields just "0 0 9".
	 */
	public static String executeExpression(TpSysSchedulablePrg schedule){
		int excutetimes = Integer.valueOf(schedule.getExecutetime());
		String expression = "0 0 "+excutetimes;
		if("monthly".equals(schedule.getFrequency())){
			if("day".equals(schedule.getMonthtype())){
				expression+=" "+("last".equals(schedule.getDays())?"L":schedule.getDays());
				expression+=" * ?";
			}else{
				expression += " ? * "+schedule.getMweek()+"#"+schedule.getWeeknum(); 
			}
		}else{
			String weekstr = schedule.getWeeks();
			if(weekstr!=null){
				expression +=" ? * ";
				String[] weeks = weekstr.split(",");
				for(int i=0;i<weeks.length;i++){
					expression+=weeks[i].trim();
					if(!(i==weeks.length-1))
						expression+=",";
				}
			}
		}
		return expression;
	}
	
	@SuppressWarnings("rawtypes")
	private ServiceResult list(ValueSet vs){
		ServiceResult sr = new ServiceResult();
		List<TpSysSchedulablePrg> scheduleprgs = this.query(TpSysSchedulablePrg.class);

		sr.put("scheduleprgs", toMergeList(scheduleprgs));
		return sr;
	}
	
	/**
	 * Turns each record into a map for the list view, replacing executetime and frequency with
	 * localized text. For executetime 9 the time reads as the morning label plus " 9:00", for 12
	 * as the afternoon label plus " 12:00", and for 15 as the afternoon label plus " 3:00".
	 */
	public List<Map> toMergeList(List<TpSysSchedulablePrg> scheduleprgs){
		List<Map> maplist = new ArrayList<Map>();
		for(TpSysSchedulablePrg ts:scheduleprgs){
			Map map = new HashMap();
			map.put("id", ts.getId());
			map.put("name", ts.getName());
			map.put("prgid", ts.getPrgid());
			map.put("startdate", ts.getStartdate());
			map.put("enddate", ts.getEnddate());
			int excutetimes = Integer.valueOf(ts.getExecutetime());
			String excutetimestr = "";
			if(excutetimes<12){
				excutetimestr=LocalUtils.getMessage("label.schedulejob.setup.schedule.morning")+" "+excutetimes+":00";
			}else if(excutetimes==12){
				excutetimestr=LocalUtils.getMessage("label.schedulejob.setup.schedule.afternoon")+" "+excutetimes+":00";
			}else{
				excutetimestr=LocalUtils.getMessage("label.schedulejob.setup.schedule.afternoon")+" "+(excutetimes-12)+":00";;
			}
			map.put("executetime",excutetimestr);
			map.put("lastmodifydate", ts.getLastmodifydate());
			map.put("lastmodifybyid", ts.getLastmodifybyid());
			String frequency = "";
			if("monthly".equals(ts.getFrequency())){
				frequency=LocalUtils.getMessage("label.schedulejob.setup.schedule.Monthly")+" ";
				if("day".equals(ts.getMonthtype())){
					// The value "last" uses its own label; any other value is shown followed by
					// the day label.
					frequency+=("last".equals(ts.getDays())?LocalUtils.getMessage("label.schedulejob.setup.schedule.lastday"):ts.getDays()+LocalUtils.getMessage("label.schedulejob.setup.schedule.day"));
				}else{
					frequency+=(this.toNum_week(ts.getWeeknum())+" "+this.toWeek_day(ts.getMweek()));
				}
			}else{
				frequency =LocalUtils.getMessage("label.schedulejob.setup.schedule.weekly")+" ";
				String weekstr = ts.getWeeks();
				if(weekstr!=null){
					String[] weeks = weekstr.split(",");
					String weekfrequency = "";
					for(int i=0;i<weeks.length;i++){
						weekfrequency+=(this.toWeek_day(weeks[i].trim()));
						if(!(i==weeks.length-1))
							weekfrequency+=", ";
					}
					frequency+=weekfrequency;
				}
			}
			frequency +=" "+LocalUtils.getMessage("label.schedulejob.setup.schedule.execute");
			map.put("frequency",frequency);
			maplist.add(map);
		}
		return maplist;
	}
	/**
	 * Only "1" to "4" map to ordinal labels; anything else gives an empty string.
	 */
	public String toNum_week(String weeknum){
		String week = "";
		if("1".equals(weeknum))
			week = LocalUtils.getMessage("label.schedulejob.setup.schedule.st1");
		else if("2".equals(weeknum))
			week = LocalUtils.getMessage("label.schedulejob.setup.schedule.st2");
		else if("3".equals(weeknum))
			week = LocalUtils.getMessage("label.schedulejob.setup.schedule.st3");
		else if("4".equals(weeknum))
			week = LocalUtils.getMessage("label.schedulejob.setup.schedule.st4");
		return week;
	}
	/**
	 * Maps the short day codes used in weeks and mweek to fixed Chinese weekday names;
	 * unrecognized codes give an empty string.
	 */
	public String toWeek_day(String weekday){
		String week = "";
		if("Mon".equals(weekday))
			week = "星期一";
		else if("Tues".equals(weekday))
			week+="星期二";
		else if("Wed".equals(weekday))
			week+="星期三";
		else if("Thur".equals(weekday))
			week+="星期四";
		else if("Fri".equals(weekday))
			week+="星期五";
		else if("Sat".equals(weekday))
			week+="星期六";
		else if("Sun".equals(weekday))
			week+="星期日";
		return week;
	}
}
