/*
 * Runs one scheduled program against a given database link. It logs in as the first active user
 * with a fixed profile, checks that the schedule rule still exists, then loads the program record
 * and executes its source through PeakInvoker. Start and end are written to the system log. Any
 * exception is printed and logged as an error rather than rethrown.
 */
package com.meltevo.platform.schedulableprg.service;

import com.zentario.core.cls.ccpeak.PeakFunction;
import com.zentario.core.cls.ccpeak.PeakInvoker;
import com.zentario.core.service.ServiceResult;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysCCPeak;
import com.meltevo.dbu.oltp.TpSysSchedulablePrg;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.LoginService;
import com.meltevo.util.TimeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;

public class SchedulablePrgMain {

	public SchedulablePrgMain() {

	}

	public void excuteSchedulablePrg(String dblink, String ruleId,
			String prgid)throws Exception {

		UserInfo userinfo = null;
		try {

			// All three lookups below share this one context for dblink.
			DataContext usercontext = DButil.getUserContext(dblink);

			Expression userExp = Expression
					.fromString("profileId ='aaa000001' and isusing='true'");
			SelectQuery userquery = new SelectQuery(TpSysUser.class, userExp);
			List<TpSysUser> userlist = usercontext.performQuery(userquery);
			// Falls back to an empty UserInfo when no active user matches, so logging and program
			// execution still receive a non-null user.
			userinfo = new UserInfo();
			if (userlist.size() > 0) {
				userinfo = (UserInfo) new LoginService()
						.backUserLogin(userlist.get(0).getId(), dblink).get(
								"COMMON_USERINFO");
			}
			Expression schedulewkflow = ExpressionFactory
					.matchExp("id", ruleId);
			SelectQuery querywkflow = new SelectQuery(
					TpSysSchedulablePrg.class, schedulewkflow);
			List<TpSysSchedulablePrg> schedulerules = usercontext
					.performQuery(querywkflow);

			// A missing rule ends the run silently, before the closing log entry is written.
			if (schedulerules.size() == 0) {
				return;
			}

			Expression expwkflow = ExpressionFactory.matchExp("id", prgid);
			querywkflow = new SelectQuery(TpSysCCPeak.class, expwkflow);
			List<TpSysCCPeak> triggers = usercontext.performQuery(querywkflow);
			// Only the first matching program is run; if none match, only the end entry is logged.
			if(triggers.size()>0)
			{
			// 开始执行触发器中的程序
				CCLog.wSystemInfoLog(userinfo, "定时程序执行", TimeUtil.getTodayTime()+" 开始执行程序:"+triggers.get(0).getName());
				processProgram(usercontext, triggers.get(0), userinfo);
			}
			CCLog.wSystemInfoLog(userinfo, "定时程序执行", TimeUtil.getTodayTime()+" 定时程序执行结束");
		} catch (Exception ex) {
			ex.printStackTrace();
			CCLog.wSystemErrorLog(userinfo, "执行个案升级规则操作出错", ex);
		}
	}

	public void processProgram(DataContext context, TpSysCCPeak trigger,
			UserInfo userinfo) throws Exception{
		Map triggerMap = new HashMap();
		ServiceResult triggerResult = null;
		// Wraps the program's source text in a PeakFunction bound to userinfo and executes it; the
		// result is not inspected here.
		PeakFunction tf = new PeakInvoker().newFunction(userinfo,
				trigger.getSource());
		triggerResult = tf.execute();
	}

}
