/*
 * Stores and loads one password policy document per organisation in the PasswordPolicy collection
 * of UNCONFIG, keyed by the caller's orgId. execute routes on the request method: query returns
 * the stored policy or built-in defaults, and save writes the posted PasswordPolicy back.
 */
package com.meltevo.platform.ui.setup.service.passwordPolicy;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.service.ValueSet;
import com.zentario.database.mongo.DBUtils;
import com.zentario.database.mongo.MongoDBService;
import com.meltevo.platform.ui.setup.modpasswordPolicy.PasswordPolicy;
import com.meltevo.syseg.servicecore.BaseService;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.util.List;

public class PasswordPolicyService extends BaseService {
	public ServiceResult execute(ValueSet vs) throws Exception {
		ServiceResult sr = new ServiceResult();
		String operationType = vs.getMethod();// 前端操作类型：query:查询；save:保存
		// Any method other than query or save falls through and returns the new, unfilled result.
		if("query".equals(operationType)){
			sr = query(vs);
		}else if("save".equals(operationType)){
			sr = save(vs);
		}
		return sr;
	}
	/**
	 * 保存密码策略设置
	 * @param vs
	 * @return ServiceResult
	 */
	private ServiceResult save(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		try {
			PasswordPolicy policy = (PasswordPolicy) vs.get("policy");

			// A missing policy still reports success without writing anything.
			if (policy != null) {
				MongoDBService mbs = new MongoDBService();
				DBObject dbo = new BasicDBObject();
				dbo = DBUtils.convertToDBO(dbo, policy);

				// expireDate "0" or null means expiry is off. Any other value, e.g. "90", first
				// sets latest_psw_date to the database time for every user who has none, so their
				// expiry counts from now.
				if (!"0".equals(policy.getExpireDate()) && policy.getExpireDate() != null) { // 启用密码过期策略则将最新密码修改日期为空的用户更新为当前日期
					String updateuserdatesql = "update tp_sys_user set latest_psw_date=sysdate where latest_psw_date is null";

					queryNoneSelectBySQL(updateuserdatesql);

				}

				mbs.update("UNCONFIG", "PasswordPolicy",
						new BasicDBObject("orgId", vs.getUserInfo().getOrgId()), dbo, true, false);
			}
			sr.setSuccess(true);
		} catch (Exception e) {
			sr.setSuccess(false);
			e.printStackTrace();
		}
		return sr;
	}

	/**
	 * 加载密码策略设置
	 * @param vs
	 * @return ServiceResult
	 */
	private ServiceResult query(ValueSet vs) {
		ServiceResult sr = new ServiceResult();
		try {
			//从配置库中获取设置数据，获取到为空，则用默认值赋值
			MongoDBService mbs = new MongoDBService();
			List<DBObject> dblist = mbs.query("UNCONFIG", "PasswordPolicy",
					new BasicDBObject("orgId", vs.getUserInfo().getOrgId()));
			PasswordPolicy policy = new PasswordPolicy();
			// Only the first matching document is used. With none, the defaults below are returned
			// but not stored.
			if (dblist.size() > 0) {
				policy = (PasswordPolicy) DBUtils.convertToObj(dblist.get(0), policy);
			} else {
				// 密码策略默认设置
				policy.setOrgId(vs.getUserInfo().getOrgId());
				policy.setExpireDate("0"); // 密码过期策略，默认停用
				policy.setEnforcePswHis("0"); // 密码历史策略，默认0
				policy.setMinPswLength("5"); // 密码长度策略，默认5
				policy.setMaxFailTimes("5"); // 登录策略-尝试登录次数，默认5次
				policy.setPswComplexReq("0"); // 密码复杂度策略，默认关闭
				policy.setLockoutPeriod("15"); // 登录策略-锁定时间，默认15
			}
			sr.put("policy", policy);
			sr.setSuccess(true);
		} catch (Exception e) {
			sr.setSuccess(false);
			e.printStackTrace();
		}
		return sr;
	}

}
