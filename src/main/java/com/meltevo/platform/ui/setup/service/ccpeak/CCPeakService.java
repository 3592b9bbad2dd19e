/*
 * Routes a request by its operationType value to query, save or delete TpSysCCPeak records,
 * reporting the outcome through the returned ServiceResult's success flag and info text. Saving
 * first passes the record's source and the logged-in user to CCPeakCaller.triggerCheck. If that
 * call throws, the exception text is filtered line by line into an HTML line-broken message, and
 * nothing is stored. Querying returns either every record, newest modification first, or the
 * records for one id, under the key "list".
 */
package com.meltevo.platform.ui.setup.service.ccpeak;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.oltp.TpSysCCPeak;
import com.meltevo.platform.develop.cls.CCPeakCaller;
import com.meltevo.syseg.servicecore.BaseService;
import com.meltevo.util.WebUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.Ordering;
import org.apache.cayenne.query.SortOrder;

public class CCPeakService extends BaseService {

	private static final long serialVersionUID = 1L;

	@Override
	public ServiceResult execute(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		// operationType must be present or toString throws; an unrecognised value returns an empty
		// ServiceResult with no success flag set.
		String operationType = vs.get("operationType").toString();
		if ("query".equals(operationType)) {
			sr = this.query(vs);
		} else if ("save".equals(operationType)) {
			sr = this.save(vs);
		} else if ("delete".equals(operationType)) {
			sr = this.delete(vs);
		}
		return sr;
	}

	private ServiceResult delete(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		// id holds one or more comma-separated ids, so "a,b" deletes two rows. Parts are passed
		// untrimmed. An exception from one delete leaves the method, and later ids are not
		// reached.
		String id = (String) vs.get("id");
		if (id != null) {
			//批量刪除
			String[] ids = id.split(",");
			for(int i=0;i<ids.length;i++){
				this.delete(TpSysCCPeak.class, ids[i]);
			}
			sr.setSuccess(true);
			return sr;
		} else {
			sr.setRtnInfo("删除失败，请稍后再试");
			sr.setSuccess(false);
			return sr;
		}
	}

	private ServiceResult save(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		TpSysCCPeak trigger = (TpSysCCPeak) vs.get("trigger");
		UserInfo userInfo;
		if (trigger != null && trigger.getSource() != null) {
			try {
				// 保存前执行语法检查
				userInfo = WebUtils.getLoginUserInfo();
				CCPeakCaller.triggerCheck(userInfo, trigger.getSource());
			} catch (Exception e) {
				// 只保留行信息
				StringBuffer errMsg = new StringBuffer("");
				// Each line of the exception's string form is sorted: compiler lines naming
				// PeakFunctionImpl.java are rewritten, location and warning lines are only
				// printed, and all other lines go into the message unchanged.
				String[] errs = e.toString().split("\n");
				String rowInfo = "";// 第18行:无法访问的语句
				for (String ee : errs) {
					if (ee.contains("PeakFunctionImpl.java")) {// 此为用户可见错误 PeakFunctionImpl.java
						rowInfo = "";// 第18行:无法访问的语句
						// A matching line is expected to look like file:line:message. Only the
						// third segment is kept as the message, so text after a further colon is
						// dropped.
						String[] gr = ee.split(":");
						if (gr != null && gr.length >= 3) {
							Pattern pattern = Pattern.compile("[0-9]*");
							Matcher isNum = pattern.matcher(gr[1]);
							// 通过第一个系统位置判断
							if (isNum.matches()) {
								int h = Integer.parseInt(gr[1]);
								if (gr[2].contains("无法访问的语句")) {
									// 27行系统替代行
									rowInfo = h - 27 + "->" + gr[2] + " 异常必须在语句块中抛出！";
								} else {
									// 22行系统替代行
									rowInfo = h - 22 + "->" + gr[2];
								}
							} else {
								rowInfo = gr[1] + "->" + gr[2];
							}
							errMsg.append("行：" + rowInfo + " \n <br>");
						} else {
							System.out.println(ee);
						}
					} else if (ee.contains("位置") || ee.contains("注意")) {
						// 位置信息和警告行只输出到控制台，例如:
						// 位置: line 93, column 108
						// Warning: 注意: 在 Polyglot 环境中访问过程变量或语句变量。
						System.out.println(ee);
					} else {
						errMsg.append(ee + " \n <br>");
					}

					// Every line is printed here, so lines already printed in the branches above
					// appear on the console twice.
					System.out.println(ee);
				}
				sr.setRtnInfo("语法检查失败 " + errMsg.toString());
				sr.setSuccess(false);
				return sr;
			}

			try {
				// A null or empty id means a new record, inserted with the "ccp" argument;
				// otherwise the existing row is updated. A failure here returns success false with
				// no info text.
				if (trigger.getId() == null || "".equals(trigger.getId())) {
					this.insert(trigger, "ccp");
				} else {
					this.update(trigger);
				}
			} catch (Exception e) {
				sr.setSuccess(false);
				return sr;
			}
		} else {
			sr.setRtnInfo("保存失败，数据不能为空");
			sr.setSuccess(false);
			return sr;
		}
		sr.setSuccess(true);
		return sr;
	}

	private ServiceResult query(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		List<TpSysCCPeak> list = new ArrayList<TpSysCCPeak>();
		if (vs.get("id") == null) {
			// 条件为空 按最后修改时间倒序查询全部
			@SuppressWarnings("deprecation")
			Ordering ordering = new Ordering("lastmodifydate", SortOrder.DESCENDING);
			list = this.query(TpSysCCPeak.class, Expression.fromString("1=1"), ordering);
		} else {
			list = this.queryByIdNoSession(TpSysCCPeak.class, vs.get("id"));
			if (list.size() > 0) {
				TpSysCCPeak peak = (TpSysCCPeak) list.get(0);
			}
		}
		sr.put("list", list);
		sr.setSuccess(true);
		return sr;
	}
}
