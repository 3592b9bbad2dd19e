/*
 * Runs one stored script record, looked up by id, through PeakInvoker and returns its
 * ServiceResult. Callers first load inputs with addParameter, which stores each key once in the
 * ValueSet. execute then reads "userContext" to query TpSysCCPeak rows whose id equals "prgid". It
 * compiles and runs the record's source only when exactly one row matches, and otherwise returns
 * null. Errors raised while compiling or running become a ServiceResult carrying an error message
 * instead of an exception.
 */
package com.meltevo.platform.develop.cls;

import com.zentario.core.cls.ccpeak.PeakFunction;
import com.zentario.core.cls.ccpeak.PeakInvoker;
import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.UserInfo;
import com.meltevo.common.exceptions.BusiException;
import com.meltevo.dbu.oltp.TpSysCCPeak;
import com.meltevo.platform.develop.trigger.TriggerCaller;

import java.util.HashMap;
import java.util.List;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;
import org.apache.log4j.Logger;

public class CCPeakCaller extends HashMap {

	private static final long serialVersionUID = 1L;
	private Logger logger = Logger.getLogger(TriggerCaller.class);
	private boolean action;
	private ValueSet vs = new ValueSet();

	public CCPeakCaller(boolean action) {
		this.action = action;
	}

	/**
	 * 触发器类执行
	 * 根据接口定义获得触发器
	 *
	 * @return
	 */
	public ServiceResult execute() {

		ServiceResult triggerResult = null;
		UserInfo u = (UserInfo) vs.get("userInfo");
		DataContext context = (DataContext) vs.get("userContext");
		Expression exp = ExpressionFactory.matchExp("id", String.valueOf(vs.get("prgid")));
		SelectQuery query = new SelectQuery(TpSysCCPeak.class, exp);
		// The lookup runs before the try block, so a missing "userContext" or a failing query
		// throws to the caller instead of becoming an error result. A missing "prgid" is matched
		// as the text "null".
		List<TpSysCCPeak> triggers = context.performQuery(query);
		String curtExecTrigger = "";
		try {
			if (triggers.size() == 1) {
				for (TpSysCCPeak trigger : triggers) {
					System.out.println("开始执行cls操作：" + trigger.getName());
					curtExecTrigger = trigger.getName();
					// The source is compiled on every call with the "userInfo" parameter; compile
					// errors land in the catch below.
					PeakFunction tf = new PeakInvoker().newFunction((UserInfo) vs.get("userInfo"), trigger.getSource());
					triggerResult = ((PeakFunction) tf).execute();
					if (triggerResult != null && !"NOERROR_DEFAULT".equals(triggerResult.getErrorMessage())) {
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
		return triggerResult;
	}

	/**
	 * 触发器语法检查
	 *
	 * @param userinfo
	 * @param triggerSrc
	 * @throws Exception
	 */
	public static void triggerCheck(UserInfo userinfo, String triggerSrc) throws Exception {
		// Compiles the source and discards the function, so a syntax error surfaces only as the
		// thrown exception.
		new PeakInvoker().newFunction(userinfo, triggerSrc);
	}

	/**
	 * 添加参数，重复不可覆盖
	 *
	 * @param key
	 * @param value
	 * @throws BusiException
	 */
	public void addParameter(String key, String value) throws BusiException {
		setParameter(key, value);
	}

	public void addParameter(String key, Object value) throws BusiException {
		setParameter(key, value);
	}

	private void setParameter(String key, Object value) throws BusiException {
		// First value wins: a second put with the same key throws instead of replacing it.
		if (vs.containsKey(key)) {
			throw new BusiException("参数名重复!");
		}
		vs.put(key, value);
	}


}
