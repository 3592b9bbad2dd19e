/*
 * Sends a text message to one or more phone numbers through one of two gateways, DFS or CMWL. Each
 * public sendSms overload first asks getSMSInforIsActivity for the active SMS setting. It routes
 * to sendCMSms only when that setting's companyName is "CMWL", and to sendDSFSms in every other
 * case. sendDSFSms calls initDSF first, which fills the credential fields, then sends one HTTP GET
 * and reads the reply. Both gateways report their outcome as a ServiceResult holding a success
 * flag and a message.
 */
package com.meltevo.platform.common.service;

import com.zentario.core.service.ServiceResult;
import com.zentario.core.utils.ConfUtil;
import com.meltevo.common.UserInfo;
import com.meltevo.dbu.opcf.TblOpOrganization;
import com.meltevo.platform.publik.service.CCService;
import com.meltevo.util.FileUtil;
import com.meltevo.util.WebUtils;
import com.shcm.send.OpenApi;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;
import org.apache.log4j.Logger;

/**
 * 短信服务类, 东时方短信服务与创明网络短信服务
 * 
 */
public class SendSMSService {
	private Logger logger = Logger.getLogger(SendSMSService.class);

	private Integer x_eid = 0; // 分配给客户的企业ID

	private String x_uid = ""; // 分配给客户的用户名

	private String x_pwd_md5 = ""; // 短信接口密码
	/**
	 * Sent unchanged as x_gate_id on every DFS request; nothing in this class assigns it.
	 */
	private Integer x_gate_id = 300; 

	private Integer x_ac = 12; // 操作码

	/**
	 * initDSF sets this to true once credentials are found, and nothing in this class sets it
	 * back, so later calls on the same instance keep it true.
	 */
	private boolean canuse = false;
	/**
	 * The organization id of this user selects which organization row supplies the DFS
	 * credentials.
	 */
	private UserInfo ui01;

	public SendSMSService(UserInfo ui) {
		this.ui01 = ui;
	}

	/**
	 * Chooses the credential source by comparing the com.zentario.app.version property with
	 * PRIVATE, ignoring case. The PRIVATE case reads uid and password from properties and leaves
	 * x_eid as it is.
	 */
	private void initDSF() {
		try {
			String version = ConfUtil.getCCPropertie("com.zentario.app.version");
			if ("PRIVATE".equals(version.toUpperCase())) {
				x_uid = ConfUtil.getCCPropertie("zentario.private.sms.uid");
				x_pwd_md5 = ConfUtil.getCCPropertie("zentario.private.sms.password");
				canuse = true;
			} else {
				// Reads the organization row whose id equals the user's org id from the public
				// context, and uses only the first row returned.
				DataContext pubCtx = DButil.getPublicContext();
				Expression exp = Expression.fromString("id='" + ui01.getOrgId()
						+ "'");
				SelectQuery query = new SelectQuery(
						TblOpOrganization.class, exp);
				List<TblOpOrganization> list = (List<TblOpOrganization>) pubCtx
						.performQuery(query);
				// Credentials are taken only when both uid and password are non-empty. x_eid is
				// parsed as an integer, so a non-numeric eid throws into the empty catch after
				// x_uid is set but before canuse becomes true.
				if (list.get(0).getSmsUid() != null
						&& !"".equals(list.get(0).getSmsUid())
						&& list.get(0).getSmsPwd() != null
						&& !"".equals(list.get(0).getSmsPwd())) {
					x_uid = list.get(0).getSmsUid();
					x_eid = Integer.parseInt(list.get(0).getSmsEid());
					x_pwd_md5 = list.get(0).getSmsPwd();
					canuse = true;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Array variant: it builds one request for all usable numbers, and its steps match the
	 * single-number variant below.
	 */
	private ServiceResult sendDSFSms(String[] to, String content) {
		initDSF();
		ServiceResult sr = new ServiceResult();
		if (!canuse) {
			sr.setSuccess(false);
			sr.setRtnInfo("东时方短信配置信息错误，请重新配置");
			return sr;
		}
		HttpURLConnection httpconn = null;
		String rst = "-20";
		try {
			StringBuffer sb = new StringBuffer();
			sb.append(ConfUtil.getCCPropertie("zentario.sms.dsf.url") + "?");

			sb.append("x_eid=" + x_eid);
			sb.append("&x_uid=" + x_uid);
			sb.append("&x_pwd_md5=" + x_pwd_md5);
			sb.append("&x_ac=" + x_ac);
			sb.append("&x_gate_id=" + x_gate_id);
			// Joins the non-null, non-empty numbers with commas, e.g. {"a", null, "", "b"} becomes
			// "a,b".
			StringBuffer mobilephone = new StringBuffer();
			boolean add = false;
			for (int i = 0; i < to.length; i++) {
				if (to[i] != null && !"".equals(to[i])) {
					if (add) {
						mobilephone.append(",");
					}
					mobilephone.append(to[i]);
					add = true;
				}
			}

			sb.append("&x_target_no=" + mobilephone);
			// Only the message text is URL-encoded, as UTF-8. The other parameters are appended as
			// they are.
			sb.append("&x_memo=" + java.net.URLEncoder.encode(content, "utf-8"));

			java.net.URL url = new java.net.URL(sb.toString());

			httpconn = (HttpURLConnection) url.openConnection();
			java.io.BufferedReader rd = new java.io.BufferedReader(
					new java.io.InputStreamReader(httpconn.getInputStream()));
			// The first reply line is read as an integer. A positive value is reported as the
			// number of messages sent, zero or less counts as failure, and a non-numeric line
			// reaches the generic catch.
			rst = rd.readLine();
			int count = Integer.parseInt(rst);
			if (count <= 0) {
				sr.setSuccess(false);
				sr.setRtnInfo("东时方发送 短信失败");
			} else {
				sr.setSuccess(true);
				sr.setRtnInfo("东时方共发送" + count + "条短信");
			}
			rd.close();
		} catch (java.net.MalformedURLException e) {
			sr.setSuccess(false);
			sr.setRtnInfo("东时方发送 短信失败");

			logger.error("MalformedURLException:" + e.getMessage());
			return sr;
		} catch (java.io.IOException e) {
			sr.setSuccess(false);
			sr.setRtnInfo("东时方发送 短信失败");
			logger.error("IOException:" + e.getMessage());

			return sr;
		} catch (Exception e) {
			sr.setSuccess(false);
			sr.setRtnInfo("东时方发送 短信失败");
			logger.error("Exception:" + e.getMessage());
			return sr;
		} finally {
			// Runs on every path, including the early returns in the catch blocks, so the
			// connection is always released.
			if (httpconn != null) {
				httpconn.disconnect();
				httpconn = null;
			}
		}
		return sr;
	}

	/**
	 * Single-number variant: the number is put into x_target_no exactly as given, with no
	 * filtering.
	 */
	private ServiceResult sendDSFSms(String to, String content) {
		initDSF();
		ServiceResult sr = new ServiceResult();
		if (!canuse) {
			sr.setSuccess(false);
			sr.setRtnInfo("东时方短信配置信息错误，请重新配置");
			return sr;
		}
		HttpURLConnection httpconn = null;
		String rst = "-20";
		try {
			StringBuffer sb = new StringBuffer();
			sb.append(ConfUtil.getCCPropertie("zentario.sms.dsf.url") + "?");
			sb.append("x_eid=" + x_eid);
			sb.append("&x_uid=" + x_uid);
			sb.append("&x_pwd_md5=" + x_pwd_md5);
			sb.append("&x_ac=" + x_ac);
			sb.append("&x_gate_id=" + x_gate_id);
			sb.append("&x_target_no=" + to);
			sb.append("&x_memo=" + java.net.URLEncoder.encode(content, "utf-8"));
			java.net.URL url = new java.net.URL(sb.toString());
			httpconn = (HttpURLConnection) url.openConnection();
			java.io.BufferedReader rd = new java.io.BufferedReader(
					new java.io.InputStreamReader(httpconn.getInputStream()));
			rst = rd.readLine();
			int count = Integer.parseInt(rst);
			if (count <= 0) {
				sr.setSuccess(false);
				sr.setRtnInfo("东时方发送 短信失败");
			} else {
				sr.setSuccess(true);
				sr.setRtnInfo("东时方共发送" + count + "条短信");
			}
			rd.close();
		} catch (java.net.MalformedURLException e) {
			sr.setSuccess(false);
			sr.setRtnInfo("东时方发送 短信失败");
			logger.error("MalformedURLException:" + e.getMessage());
			return sr;

		} catch (java.io.IOException e) {
			sr.setSuccess(false);
			sr.setRtnInfo("东时方发送 短信失败");
			logger.error("IOException:" + e.getMessage());
			return sr;
		} catch (Exception e) {
			sr.setSuccess(false);
			sr.setRtnInfo("东时方发送 短信失败");
			logger.error("Exception:" + e.getMessage());
			return sr;

		} finally {
			if (httpconn != null) {
				httpconn.disconnect();
				httpconn = null;
			}
		}
		return sr;
	}

	/**
	 * A null setting or missing companyName falls back to DFS, as does any value other than
	 * "CMWL".
	 */
	public ServiceResult sendSms(String to, String content) {
		ServiceResult sr = new ServiceResult();
		Map sms_m = getSMSInforIsActivity();
		if (sms_m == null) {
			sr = sendDSFSms(to, content);
		} else {
			if (sms_m.get("companyName") == null) {
				sr = sendDSFSms(to, content);
			} else if (sms_m.get("companyName").equals("DFS")) {
				// 东时方
				sr = sendDSFSms(to, content);
			} else if (sms_m.get("companyName").equals("CMWL")) {
				// 创明网络
				try {
					// If sendCMSms throws, the exception is caught here and sr stays as the fresh
					// ServiceResult created above.
					sr = sendCMSms(to, content, null, sms_m);
				} catch (Exception e) {
				}
			} else {
				sr = sendDSFSms(to, content);
			}
		}
		return sr;
	}

	/**
	 * Routes the same way as the single-number sendSms. The CMWL branch first joins the numbers
	 * itself, because sendCMSms takes one string.
	 */
	public ServiceResult sendSms(String[] to, String content) {
		ServiceResult sr = new ServiceResult();
		Map sms_m = getSMSInforIsActivity();
		if (sms_m == null) {
			sr = sendDSFSms(to, content);
		} else {
			if (sms_m.get("companyName") == null) {
				sr = sendDSFSms(to, content);
			} else if (sms_m.get("companyName").equals("DFS")) {
				// 东时方
				sr = sendDSFSms(to, content);
			} else if (sms_m.get("companyName").equals("CMWL")) {
				// 创明网络
				StringBuffer mobilephone = new StringBuffer();
				// Uses the same joining rule as sendDSFSms: null and empty entries are skipped,
				// and the rest are separated by commas.
				boolean add = false;
				for (int i = 0; i < to.length; i++) {
					if (to[i] != null && !"".equals(to[i])) {
						if (add) {
							mobilephone.append(",");
						}
						mobilephone.append(to[i]);
						add = true;
					}
				}
				try {
					sr = sendCMSms(mobilephone.toString(), content, null,
							sms_m);
				} catch (Exception e) {
				}
			} else {
				sr = sendDSFSms(to, content);
			}
		}
		return sr;
	}

	/**
	 * 获得系统设置，短信启用
	 * */
	private Map<String, String> getSMSInforIsActivity() {
		try {
			Map<String, String> sc_map = new HashMap<String, String>();
			sc_map.put("SMSKEY", "SMSVALUE");
			sc_map.put("enable", "true");
			Map<String, Object> map_data = new HashMap<String, Object>();
			map_data.put("searchCondition", sc_map);
			Map session = WebUtils.getSession();
			// The querying user comes from the session under COMMON_USERINFO, not from ui01.
			UserInfo userinfo = (UserInfo) session.get("COMMON_USERINFO");
			CCService ccs = new CCService(userinfo);
			ServiceResult sr = ccs.customService("smsInfor", "standard",
					"query", map_data);
			List<Map> value_L = (List) sr.get("searchData");
			if (value_L.size() > 0) {
				return value_L.get(0);
			} else {
				Map<String, String> result_map = new HashMap<String, String>();
				result_map.put("companyName", "DFS");
				return result_map;
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * to 发送号码 content 短信内容 time 空时时间填写null
	 * sms_map 创明短信数据
	 * */
	private ServiceResult sendCMSms(String to, String content, String time,
			Map<String, String> sms_map) throws Exception {

		String sOpenUrl = FileUtil.getSysPropertie("zentario.sms.cm.sOpenUrl");// 接口地址
		String account = sms_map.get("ac");// 员工编号@企业编号
		String authkey = sms_map.get("authkey");// 密钥
		String cgid_str = sms_map.get("cgid");// 通道组编号--整数
		String csid_str = sms_map.get("csid");// 签名编号--整数

		int cgid = 0;
		int csid = 0;
		try {
			// Both values are parsed in one try. If cgid fails to parse, csid is left at 0 as
			// well; if only csid fails, the parsed cgid is kept.
			cgid = Integer.parseInt(cgid_str);
			csid = Integer.parseInt(csid_str);
		} catch (Exception e) {
		}

		// The account is initialized on each call, just before the send, with a null time passed
		// through unchanged.
		OpenApi.initialzeAccount(sOpenUrl, account, authkey, cgid, csid);
		int nRet = OpenApi.sendOnce(to, content, 0, 0, time);

		ServiceResult sr = new ServiceResult();

		// A positive nRet means success. Zero and -1 through -11 each map to their own message,
		// and any other value gets the generic failure text.
		if (nRet > 0) {
			sr.setSuccess(true);
			sr.setRtnInfo("创明网络：短信发送成功!");
		} else if (nRet == 0) {
			sr.setSuccess(false);
			sr.setRtnInfo("创明网络：账户格式不正确(正确的格式为：员工编号@企业编号)。");
		} else if (nRet == -1) {
			sr.setSuccess(false);
			sr.setRtnInfo("创明网络：服务器拒绝。");
		} else if (nRet == -2) {
			sr.setSuccess(false);
			sr.setRtnInfo("创明网络：密钥不正确。");
		} else if (nRet == -3) {
			sr.setSuccess(false);
			sr.setRtnInfo("创明网络：密钥已锁定。");
		} else if (nRet == -4) {
			sr.setSuccess(false);
			sr.setRtnInfo("创明网络：参数不正确(内容和号码不能为空，手机号数量不能超过1000，发送时间错误等)。");
		} else if (nRet == -5) {
			sr.setSuccess(false);
			sr.setRtnInfo("创明网络：无此账户。");
		} else if (nRet == -6) {
			sr.setSuccess(false);
			sr.setRtnInfo("创明网络：账户已锁定或已过期。");
		} else if (nRet == -7) {
			sr.setSuccess(false);
			sr.setRtnInfo("创明网络：账户未开启接口发送。");
		} else if (nRet == -8) {
			sr.setSuccess(false);
			sr.setRtnInfo("创明网络：不可使用该通道组。");
		} else if (nRet == -9) {
			sr.setSuccess(false);
			sr.setRtnInfo("创明网络：账户余额不足。");
		} else if (nRet == -10) {
			sr.setSuccess(false);
			sr.setRtnInfo("创明网络：内部错误。");
		} else if (nRet == -11) {
			sr.setSuccess(false);
			sr.setRtnInfo("创明网络：扣费失败。");
		} else {
			sr.setSuccess(false);
			sr.setRtnInfo("创明网络：发送失败。");
		}

		return sr;
	}

}
