/*
 * Fetches a follower's profile from the WeChat user-info API and creates or updates the matching
 * lead record. weixintTolead parses the JSON reply, picks an owner user, looks up an existing lead
 * by openid and fills a map keyed by scheme field names. It then hands the map to addLead. addLead
 * copies the values into a data object through reflected setters and either inserts it with an
 * owner share row or updates it. Both methods share one DBMan built on the same DataContext, and
 * both return an empty string instead of throwing.
 */
package com.meltevo.platform.wechat.service;

import com.meltevo.common.exceptions.BusiException;
import com.meltevo.dbu.oltp.TpSysSchemetable;
import com.meltevo.dbu.oltp.TpSysUser;
import com.meltevo.platform.common.CCLog;
import com.meltevo.platform.common.service.ObjectService;
import com.meltevo.platform.wechat.common.WeixinUtils;
import com.meltevo.syseg.dbmanage.DBMan;
import com.meltevo.util.TimeUtil;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.cayenne.CayenneDataObject;
import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.conf.DButil;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;

public class WeiXinToleadService {
	// 导入方法
	public static String weixintTolead(String access_token, String openid, String dbindex,String wqdId) {
		if (openid == null || "".equals(openid)) {
			return "";
		} else {

			try {
				CCLog.wSystemErrorLogNoUser("微信 to lead",new BusiException("开始获取微信用户信息"));

				String userinfomation_url = "https://api.weixin.qq.com/cgi-bin/user/info";
				String userinfomation = WeixinUtils.httpRequest(
						userinfomation_url, "GET", "access_token="
								+ access_token + "&openid=" + openid
								+ "&lang=zh_CN");
				JSONObject json = JSONObject.fromObject(userinfomation);
				
				// Any reply that carries an errcode key is treated as a failure.
				if (json.containsKey("errcode")) {
					CCLog.wSystemErrorLogNoUser("微信 to lead",new BusiException("ERROR : "+ json.get("errmsg")));

					return "";
				}
				CCLog.wSystemErrorLogNoUser("微信 to lead",new BusiException("获取微信用户信息成功"));

				Integer subscribe = (Integer) json.get("subscribe");
				String get_openid = (String) json.get("openid");

				String nickname = (String) json.get("nickname");
				Integer sex = (Integer) json.get("sex");
				String language = (String) json.get("language");
				String city = (String) json.get("city");
				String province = (String) json.get("province");
				String country = (String) json.get("country");
				String headimgurl = (String) json.get("headimgurl");
				// Converting through String.valueOf accepts the JSON number whether it arrives as
				// an Integer or a Long; the value is in seconds.
				long subscribe_time = Long.valueOf(String.valueOf(json
						.get("subscribe_time"))); // 关注

				CCLog.wSystemErrorLogNoUser("微信 to lead",new BusiException("根据微信id查询用户是否存在"));
				DataContext context = DButil.getUserContext(dbindex);
				Expression exp = Expression
						.fromString("isusing='1' and profileId='aaa000001'");
				SelectQuery query = new SelectQuery(TpSysUser.class, exp);
				// The first active user with this profile id becomes the owner; an empty result
				// throws, which the catch below turns into an empty return.
				List<TpSysUser> users = context.performQuery(query);
				String userid = users.get(0).getId();
				userid = users.get(0).getId();
				DBMan db = new DBMan(context, userid);

				// 转义单引号，防止SQL注入
				String sql = "select id from lead where openid = '" + String.valueOf(get_openid).replace("'", "''")
						+ "' and is_deleted='0'";
				List<Map> list = db.queryBySQL(sql);

				CCLog.wSystemErrorLogNoUser("微信 to lead",new BusiException("查询字段"));

				// Only scheme fields whose schemefieldName matches a key of the map below get
				// written by addLead.
				List<TpSysSchemetable> fieldList = db.query(
						TpSysSchemetable.class, "schemetableId='lead'");
				Map map = new HashMap();
				map.put("nickname_wtd", nickname);
				// A sex of 0 or 1 sets both the gender and the salutation; any other value leaves
				// both keys out of the map.
				if (sex == 0) {
					map.put("sex_wtd", "女");
					map.put("chengwei", "女士");
				} else if (1 == sex) {
					map.put("sex_wtd", "男");
					map.put("chengwei", "先生");
				}
				map.put("language_wtd", language);
				map.put("city_wtd", city);
				map.put("province_wtd", province);
				map.put("country_wtd", country);
				if(null != headimgurl && !"".equals(headimgurl)){
					// The last path segment of the avatar URL is its size, e.g. ".../132" appends
					// "&cimgSize=132,132", while "0" or an unlisted size appends nothing.
					String[] imgstr = headimgurl.split("/");
					String size = imgstr[imgstr.length-1];
					String addsize = "";
					if("0".equals(size)){
						
					}else if("46".equals(size)){
						addsize = "&cimgSize=46,46";
					}else if("64".equals(size)){
						addsize = "&cimgSize=64,64";
					}else if("96".equals(size)){
						addsize = "&cimgSize=96,96";
					}else if("132".equals(size)){
						addsize = "&cimgSize=132,132";
					}
					
					map.put("headimgurl_wtd", headimgurl+addsize);
				}
				
				// 关注时间
				Calendar calendar = Calendar.getInstance();
				// Seconds are scaled to milliseconds, e.g. 1000 becomes 1000000, and the result is
				// formatted in the JVM's default time zone.
				calendar.setTimeInMillis(subscribe_time * 1000L);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String fd = sdf.format(calendar.getTime());
				map.put("subscribe_time_wtd", fd);

				String type = "";
				String leadid = "";
				// An existing lead gets only its id added, so an update leaves wqd, openid, name
				// and owner as they were.
				if (list.size() > 0) {
					map.put("id", (String) list.get(0).get("id"));
					type = "update";
					leadid = (String) list.get(0).get("id");
				} else {
					map.put("wqd", wqdId);
					map.put("openid", get_openid);
					map.put("name", nickname);
					map.put("ownerid", userid);
					type = "add";
				}

				CCLog.wSystemErrorLogNoUser("微信 to lead",new BusiException("调用添加/更新方法"));
				String id = addLead(fieldList, map, db, type);
				// For an update, leadid was already taken from the query result.
				if("add".equals(type)){
					leadid = id;
				}
				return leadid;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}
	
	/**
	 * Returns the new id for "add", the map's id for "update", and an empty string for any other
	 * type or on failure.
	 */
	public static String addLead(List<TpSysSchemetable> fieldList, Map ccobj,
			DBMan dm, String type) {
		try {
			CayenneDataObject obj = (CayenneDataObject) Class.forName(
					"com.meltevo.dbu.oltp.TpStdDatatable4").newInstance();

			for (TpSysSchemetable field : fieldList) {
				if (ccobj.get(field.getSchemefieldName()) != null) {
					String dataFieldName = ObjectService.parseFieldName(field
							.getDatafieldRef());
					// The setter name comes from the parsed data field reference with its first
					// letter upper-cased, e.g. "abc" gives "setAbc".
					String methodName = new StringBuilder("set")
							.append(new StringBuilder(String
									.valueOf(dataFieldName.charAt(0)))
									.toString().toUpperCase())
							.append(dataFieldName.substring(1)).toString();
					String value = String.valueOf(ccobj.get(field
							.getSchemefieldName()));
					Method method = null;
					// A String setter is tried first and a Date setter with the parsed value
					// second; if neither exists, the exception reaches the outer catch.
					try {
						method = obj.getClass().getMethod(methodName,
								String.class);
						method.invoke(obj, value);
					} catch (NoSuchMethodException e) {
						// 如果是Date类型需要做转换
						method = obj.getClass().getMethod(methodName,
								Date.class);
						method.invoke(obj, TimeUtil.parseString2Date(value));
					}
				}
			}

			String id = "";

			if ("add".equals(type)) {
				// insert returns the new record id, which the share row uses as its parentid to
				// give the owner full access.
				id = (String) dm.insert(obj, "004");

				CayenneDataObject share = (CayenneDataObject) Class.forName(
						"com.meltevo.dbu.oltp.TpStdDatatable4share")
						.newInstance();
				String ownerid = (String) ccobj.get("ownerid");
				share.getClass().getMethod("setParentid", String.class)
						.invoke(share, id);
				share.getClass().getMethod("setAccesslevel", String.class)
						.invoke(share, "All");
				share.getClass().getMethod("setRowcause", String.class)
						.invoke(share, "Owner");
				share.getClass().getMethod("setUserorgroupid", String.class)
						.invoke(share, ownerid);
				share.getClass().getMethod("setIsdeleted", Integer.class)
						.invoke(share, 0);
				dm.insert(share);
			} else if ("update".equals(type)) {
				id = (String) ccobj.get("id");
				dm.update(obj);

			}
			return id;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}
}
