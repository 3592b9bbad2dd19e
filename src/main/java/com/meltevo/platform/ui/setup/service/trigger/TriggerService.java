/*
 * Backs the trigger setup screen: execute routes on operationType to query, save or delete, and
 * any other value returns an unfilled ServiceResult. Save stores a trigger only after
 * TriggerCaller has checked its source for the logged-in user, and it turns a failed check into a
 * line-by-line HTML message. Query always returns the selectable business objects, together with
 * either every trigger or the one asked for by id.
 */
package com.meltevo.platform.ui.setup.service.trigger;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysObject;
import com.meltevo.dbu.oltp.TpSysTrigger;
import com.meltevo.platform.develop.trigger.TriggerCaller;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.BeanUtils;
import com.meltevo.util.LocalUtils;
import com.meltevo.util.WebUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/***********************************************
 * 触发器服务类
 * 
 ***********************************************/
public class TriggerService extends BaseService{

	private static final long serialVersionUID = 1L;

	public ServiceResult execute(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String operationType = vs.get("operationType").toString();
		if ("query".equals(operationType)) {
			sr = query(vs);
		} else if ("save".equals(operationType)) {
			sr = save(vs);
		} else if ("delete".equals(operationType)) {
			sr = delete(vs);
		}
		
		return sr;
	}

	/**
	 * 删除触发器
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	private ServiceResult delete(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		// id may join several ids with commas, e.g. "a,b" deletes a and then b; only a null id is
		// reported as a failure.
		String ids = (String)vs.get("id");
		if (ids != null) {
			String[] id = ids.split(",");
			for (int i=0;i<id.length;++i) {
				this.delete(TpSysTrigger.class,id[i]);
			}
			sr.setSuccess(true);
		} else {
			sr.setRtnInfo("删除失败，请稍后再试");
			sr.setSuccess(false);
		}
		return sr;
	}
	
	
	/**
	 * 保存触发器
	 * @param vs
	 * @return
	 */
	private ServiceResult save(ValueSet vs){
		ServiceResult sr = new ServiceResult();
		TpSysTrigger trigger = (TpSysTrigger)vs.get("trigger");
		// A trigger with no source, or with only whitespace, is rejected before any syntax check
		// or write.
		if (trigger == null
				||
			trigger.getTriggerSource() == null
			||
				"".equals(trigger.getTriggerSource().trim())
				) {
			sr.setRtnInfo("保存失败，数据不能为空");
			sr.setSuccess(false);
			return sr;
		}
		
		try {
			UserInfo userInfo = WebUtils.getLoginUserInfo();
			TriggerCaller.triggerCheck(userInfo, trigger.getTriggerSource(), trigger.getVersion());
		} catch (Exception e) {
			StringBuffer errMsg = new StringBuffer("");
			// Each line of the error text is handled on its own. Lines naming
			// TriggerFunctionImpl.java are split on colons into file, line and message. Lines
			// containing 位置 or 注意 are only printed. All other lines go into the message as they
			// are, each ending in <br>.
			String[] errs = e.toString().split("\n");
			for (String ee : errs) {
				if (ee.contains("TriggerFunctionImpl.java")) {
					String rowInfo = "";
					String[] gr = ee.split(":");
					if (gr == null || gr.length < 3) {
						System.out.println(ee);
					} else {
						Pattern pattern = Pattern.compile("[0-9]*");
						Matcher isNum = pattern.matcher(gr[1]); 
						if(isNum.matches()) {
							// A numeric line number is shifted before display. For
							// "TriggerFunctionImpl.java:40:msg" the user sees "13->msg" plus a
							// note about where the exception must be thrown when msg contains
							// 无法访问的语句, and "18->msg" otherwise; a non-numeric second field is
							// shown as it stands.
							int h = Integer.parseInt(gr[1]);
							if (gr[2].contains("无法访问的语句")) {
								rowInfo = h - 27 + "->" + gr[2] + " 异常必须在语句块中抛出！";
							} else {
								rowInfo = h - 22 + "->" + gr[2];
							}
							
						} else {
							rowInfo = gr[1] + "->" + gr[2];
						}
						
						
						errMsg.append("行："+rowInfo+" \n <br>");
					}
				} else if (ee.contains("位置") || ee.contains("注意")) {
					System.out.println(ee);
				} else {
					errMsg.append(ee+" \n <br>");
				}
				
				System.out.println(ee);
			}
			sr.setRtnInfo("触发器语法检查失败 "+errMsg.toString());
			sr.setSuccess(false);
			return sr;
		}
		
		try {
			// A non-empty id updates the existing row; otherwise the trigger is inserted. A failed
			// write returns failure with no rtnInfo text.
			if (trigger.getId() != null
					&&
					!"".equals(trigger.getId())) {
				update(trigger);
			} else {
				this.insert(trigger,"bbc");
			}
		} catch (Exception e) {
			sr.setSuccess(false);
			return sr;
		}
		sr.setSuccess(true);
		return sr;
	}

	/**
	 * 查询触发器
	 * @param vs
	 * @return
	 * @throws Exception
	 */
	private ServiceResult query(ValueSet vs)
			throws Exception {
		ServiceResult sr = new ServiceResult();
		List<TpSysTrigger> list = new ArrayList<TpSysTrigger>();
		TpSysObject targetobj = new TpSysObject();
		
		// Objects exclude deleted ones and table_type '1' and are sorted by label. The label comes
		// from the multi-language row for the current language when one exists, else from the
		// object itself.
		String s ="select o.id,case when m.label_name is null then o.label else m.label_name end as label,o.schemetable_name,o.datatable_name,o.table_type from tp_sys_object o left join tp_sys_multi_lang m on m.relation_id=o.id and m.country='"+LocalUtils.getCurrentLanguage()+"' where is_Deleted='0' and table_Type<>'1' order by label";
		List<TpSysObject> objList = (List<TpSysObject>)(List)queryBySQL(s);

		//为空，查询所有业务对象的触发器
		if (vs.get("id")==null) {
			
			String triggerQr ="select t1.schemetable_name,t0.id,t0.name,t0.target_object_id,t0.trigger_time,t0.isactive,t0.version,t0.createdate,t0.lastmodifydate from tp_sys_trigger t0,tp_sys_object t1 where t0.target_object_id = t1.id  order by t1.schemetable_name,t0.lastmodifydate desc ";
			// Each row map is copied into a TpSysTrigger, and the joined schemetable name, read
			// under the key schemetableName, becomes its target object API name.
			List<Map> triggers = queryBySQL(triggerQr);
			for (Map o : triggers) {
				TpSysTrigger tg = (TpSysTrigger)BeanUtils.mapToBean(o, TpSysTrigger.class);
				tg.setTargetObjectApiName((String)o.get("schemetableName"));
				list.add(tg);
			}
		}
		//不为空，查询一个业务对象的触发器
		else {
			// targetObj is loaded only when the found trigger names a target object; otherwise the
			// empty TpSysObject made above is returned.
			list = queryByIdNoSession(TpSysTrigger.class,vs.get("id"));
			if (list.size()>0) {
				TpSysTrigger trigger = list.get(0);
				if (trigger.getTargetObjectId()!=null&&!trigger.getTargetObjectId().equals("")) {
					targetobj = (TpSysObject)queryById(TpSysObject.class,trigger.getTargetObjectId()).get(0);
				}
			}
		}
		sr.put("list",list);
		sr.put("objList",objList);
		sr.put("targetObj",targetobj);
		sr.setSuccess(true);
		return sr;
	}
}
