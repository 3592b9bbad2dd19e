/*
 * Runs every active trigger registered for an object at a given trigger time, after guarding
 * against runaway trigger recursion. Callers fill a ValueSet through addParameter, one value per
 * key, with "objectId", "triggerTime", "userInfo", "userContext", "record.old" and "record.new".
 * execute then counts the call in a per-request map, queries matching TpSysTrigger rows and
 * dispatches each one by its version to CCInvoker or TriggerInvoker. Running stops at the first
 * result carrying a real error message, and exceptions are turned into an error ServiceResult.
 * triggerCheck only compiles source, so that syntax errors surface as exceptions.
 */
package com.meltevo.platform.develop.trigger;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.zentario.core.trigger.CCInvoker;
import com.zentario.core.trigger.TriggerFunction;
import com.zentario.core.trigger.TriggerFunction2;
import com.zentario.core.trigger.TriggerInvoker;
import com.meltevo.common.UserInfo;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.dbu.oltp.TpSysTrigger;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;
import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 * 类TriggerCaller.java的实现描述：触发器调用
 */
public class TriggerCaller  extends HashMap {

	private static final long serialVersionUID = 1L;
	private Logger logger = Logger.getLogger(TriggerCaller.class);
	private boolean action;
	private ValueSet vs = new ValueSet();

	public TriggerCaller(boolean action) {
		this.action = action;
	}
	/**
	 * 触发器类执行
	 * 根据接口定义获得触发器
	 * @return
	 */
	public ServiceResult execute() {

		ServiceResult triggerResult = null;
		String triggerTime = (String) vs.get("triggerTime");

		/*********************************************判断触发器的递归调用 开始***********************************************************/
		LinkedHashMap triggerLink = new LinkedHashMap();
		// Inside an HTTP request the map is kept as the request attribute "triggerLink", so nested
		// trigger calls made while handling that request share one counter map. Otherwise the
		// local empty map is used and every call counts as the first.
		try {
			HttpServletRequest request = ServletActionContext.getRequest();
			if (request != null) {
				triggerLink = (LinkedHashMap) request.getAttribute("triggerLink");
				if (triggerLink == null) {
					triggerLink = new LinkedHashMap();
					request.setAttribute("triggerLink", triggerLink);
				}
			}
		} catch (Exception e) {
			//必须捕获异常，触发器调用不是从http请求启动的，获取stauts是会抛异常
		}
		
		
		boolean triggerFlag = false; //表示是否递归次数超过200次了，超过设置为true
		int maxTriggerCount = 200;
		int triggerCount = 200; //默认超出200次
		// The key is objectId#triggerTime, such as an object id followed by "#afterUpdate". The
		// first call stores 1, and each later call in the same request stores the previous count
		// plus one. Once the stored count is 200, the next call is refused. Counts are never
		// lowered here, so repeated calls in one request also add up even when they are not
		// nested.
		if(triggerLink.containsKey(vs.get("objectId")+"#"+triggerTime)){
			if (((Integer)triggerLink.get(vs.get("objectId")+"#"+triggerTime)).intValue() >= maxTriggerCount) {
				triggerFlag =  true;
			}
			else{
				triggerCount = ((Integer)triggerLink.get(vs.get("objectId")+"#"+triggerTime)).intValue()+1; //保存递归的执行次数
			}
		}
		else{
			triggerFlag =  false;
			triggerCount = 1;//初始化触发器递归次数为1，放到Map对象中
		}
		
		if(triggerFlag){
			triggerResult = new ServiceResult();
			triggerResult
					.addErrorMessage("发生了触发器的循环调用大于200次！请检查触发器程序！");
			return triggerResult;
		}
		else{
			triggerLink.put(vs.get("objectId")+"#"+triggerTime, triggerCount);
		}
		
		/*********************************************判断触发器的递归调用 结束***********************************************************/
		
		
		Expression triggerTimeExp = ExpressionFactory.matchExp("triggerTime", String.valueOf(triggerTime));
		// Insert and update times also pick upsert triggers: "afterUpdate" selects rows whose
		// triggerTime is "afterUpdate" or "afterUpsert". Other times match only themselves.
		if ("beforeInsert".equals(triggerTime) || "beforeUpdate".equals(triggerTime)) {
			triggerTimeExp = triggerTimeExp.orExp(ExpressionFactory.matchExp("triggerTime", "beforeUpsert"));
		} else if ("afterInsert".equals(triggerTime) || "afterUpdate".equals(triggerTime)) {
			triggerTimeExp = triggerTimeExp.orExp(ExpressionFactory.matchExp("triggerTime", "afterUpsert"));
		}
		UserInfo u = (UserInfo) vs.get("userInfo");
		DataContext context = (DataContext) vs.get("userContext");
		// Only active triggers for this object are selected. No ordering is set, so execution
		// order is whatever the query returns.
		Expression exp = ExpressionFactory.matchExp("targetObjectId", String.valueOf(vs.get("objectId")))
				.andExp(Expression.fromString("isactive='true'"))
				.andExp(triggerTimeExp);
		SelectQuery query = new SelectQuery(TpSysTrigger.class, exp);
		// The query runs outside the try block, so a missing "userContext" throws to the caller.
		List<TpSysTrigger> triggers = context.performQuery(query);
		String curtExecTrigger = "";
		try {
			if (triggers .size() > 0) {
				for (TpSysTrigger trigger : triggers) {
					System.out.println("开始执行触发器操作：" + trigger.getName()
							+ " Version：" + trigger.getVersion() + " ["
							+ trigger.getTriggerTime() + "]");
					curtExecTrigger = trigger.getName();
					// Version "1" is built with the user's org package and also receives the
					// DataContext and user. A null result does not stop the loop, so the method
					// returns the last result produced.
					if ("1".equals(trigger.getVersion())) {
						TriggerFunction tf = new CCInvoker().newFunction(
								trigger.getTriggerSource(), u.getOrgPackage());
						triggerResult = ((TriggerFunction) tf).doTrigger(
								context,
								(Map) vs.get("record.old"),
								(Map) vs.get("record.new"),
								(UserInfo) vs.get("userInfo"));
						if (triggerResult != null
								&& !"NOERROR_DEFAULT".equals(triggerResult
										.getErrorMessage())) {
							break;
						}
					} else if ("2".equals(trigger.getVersion())) {
						// Versions "2" and "O" share the same path: TriggerInvoker receives the
						// version, and only the old and new record maps are passed.
						TriggerFunction2 tf = new TriggerInvoker().newFunction(
								(UserInfo) vs.get("userInfo"),
								trigger.getTriggerSource(),
								trigger.getVersion());
						triggerResult = ((TriggerFunction2) tf).doTrigger(
								(Map) vs.get("record.old"),
								(Map) vs.get("record.new"));
						if (triggerResult != null
								&& !"NOERROR_DEFAULT".equals(triggerResult
										.getErrorMessage())) {
							break;
						}
					} else if ("O".equals(trigger.getVersion())) {
						TriggerFunction2 tf = new TriggerInvoker().newFunction(
								(UserInfo) vs.get("userInfo"),
								trigger.getTriggerSource(),
								trigger.getVersion());
						triggerResult = ((TriggerFunction2) tf).doTrigger(
								(Map) vs.get("record.old"),
								(Map) vs.get("record.new"));
						if (triggerResult != null
								&& !"NOERROR_DEFAULT".equals(triggerResult
										.getErrorMessage())) {
							break;
						}
					} else {
						// Any other version stops the loop with an error result, leaving later
						// triggers unrun.
						triggerResult = new ServiceResult();
						triggerResult
								.addErrorMessage("执行触发器["
										+ trigger.getName()
										+ "]发生错误：无法执行此版本的触发器！请检查触发器版本！");
						break;
					}
				}
			}
		} catch (Exception e) {
			logger.error(e.toString());
			triggerResult = new ServiceResult();
			triggerResult
					.addErrorMessage("执行触发器[" + curtExecTrigger + "]发生错误：请检查此触发器！ " + e.toString());
			e.printStackTrace();
		}
		// Null when no trigger matched or every trigger returned null.
		return triggerResult;
	}
	
	/**
	 * 触发器语法检查
	 * @param userinfo
	 * @param triggerSrc
	 * @param version
	 * @throws Exception
	 */
    public static void triggerCheck(UserInfo userinfo,String triggerSrc,String version) throws Exception{
    	// Version "1" source is not compiled here, so it passes the check without any compilation.
    	if(!"1".equals(version)){
    		new TriggerInvoker().newFunction(userinfo,triggerSrc,version);
    	}
    	
    }
    /**
	 * 添加参数，重复不可覆盖
	 */
	public void addParameter(String key, String value)
			throws BusiException {
		setParameter(key, value);
	}

	public void addParameter(String key, Object value)
			throws BusiException {
		setParameter(key, value);
	}

	private void setParameter(String key, Object value) throws BusiException {
		// First value wins: a repeated key throws BusiException rather than overwriting.
		if (vs.containsKey(key)) {
			throw new BusiException("参数名重复!");
		}
		vs.put(key, value);
	}
	
	public static void main(String[] args) {
	}
}
