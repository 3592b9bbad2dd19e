/*
 * Shared string constants: yes/no flags, login channel names, SMS key markers and vendor codes,
 * CRUD operation tags, user-facing error text, and WeChat field names, message types and store
 * collection and field names. No value is computed, and callers compare incoming strings against
 * these values.
 */
package com.meltevo.platform.common.constant;

/**
 * 
 * 通用常量类.
 * 
 * */
public class CommonConstant {
	/**
	 * __YES and __NO are the lowercase words "yes" and "no", not booleans, so checks must compare
	 * the exact string.
	 */
	public static final String __HAS_NAMEFIELD = "has_namefield";
	public static final String __YES = "yes";
	public static final String __NO = "no";
	public static final String __UNKNOW_METHOD = "未知的方法";

	/** 登录方式 */
	public static final String LOGIN_WEBSERVICE = "WebService";
	/**
	 * The channel values differ in case ("WebService" versus "web"), so a case-sensitive equals
	 * check must match each spelling exactly.
	 */
	public static final String LOGIN_WEB = "web";
	public static final String LOGIN_SINGLELOGIN = "singlelogin";

	/** 用于构造发送短信时用的键值 */
	public static final String SMS_MARK_VALUE = "SMSVALUE";
	public static final String SMS_MARK_KEY = "SMSKEY";

	/** 操作类型 */
	public static final String OPERATETYPE_INSERT = "insert";
	/**
	 * Operation kinds are plain lowercase string tags rather than an enum.
	 */
	public static final String OPERATETYPE_QUERY = "query";
	public static final String OPERATETYPE_DELETE = "delete";
	public static final String OPERATETYPE_UPDATE = "update";

	/** 对象类型:标准 */
	public static final String OBJECTTYPE = "standard";
	/** 短信对象 */
	public static final String OBJECTAPINAME = "smsInfor";

	/** 短信接口是否启用 */
	public static final String ENABLE_TRUE = "true";
	/**
	 * The enable flag is the text "true" or "false", so a stored flag is compared as a string and
	 * any other text matches neither value.
	 */
	public static final String ENABLE_FALSE = "false";

	/** 短信类型编码 */
	public static final String SMS_COMPANY_CMWL = "CMWL";
	public static final String SMS_COMPANY_DFS = "DFS";

	/**
	 * A user-facing Chinese message saying the operation failed, asking the user to refresh and
	 * retry, and then to contact the system administrator.
	 */
	public static final String ACTION_MESSAGE_HINT = "操作失败，请先刷新重试，如不成功请联系系统管理员获取帮助。";



	/** 微信绑定状态:无效 */
	public static final String WEIXIN_BINDING_STATE_INVALID = "0";
	/** 微信绑定状态:有效 */
	public static final String WEIXIN_BINDING_STATE_EFFECTIVE = "1";
	/** 微信编码 */
	public static final String WEIXIN_ENCODIG = "utf-8";
	/** 提示信息 */
	public static final String WEIXIN_HINT = "发生错误，请联系系统管理员。";
	/**是否是微信地址**/
	public static final String WEIXIN_ISWEIXINURL="isWeiXinURL";
	/**
	 * WEIXIN_ISWEIXINURL names the marker and this is the string it must equal, "true".
	 */
	public static final String WEIXIN_ISWEIXINURL_VALUE="true";

	public static final String WEIXIN_TOKEN = "YOUR_WEIXIN_TOKEN";

	/** <b>微信回复信息的Key</b> */
	public static String WEIXIN_FN_MSGTYPE = "MsgType";
	/**
	 * Unlike most fields in the class, these WeChat field-name and message-type fields are static
	 * but not final, so an assignment anywhere changes the value every reader sees.
	 */
	public static String WEIXIN_FN_MSGID = "MsgId";
	public static String WEIXIN_FN_FROMUSERNAME = "FromUserName";
	public static String WEIXIN_FN_TOUSERNAME = "ToUserName";
	public static String WEIXIN_FN_CREATETIME = "CreateTime";
	public static String WEIXIN_FN_TITLE = "Title";
	public static String WEIXIN_FN_DESCRIPTION = "Description";
	public static String WEIXIN_FN_PICURL = "PicUrl";
	public static String WEIXIN_FN_URL = "Url";
	public static String WEIXIN_FN_CONTENT = "Content";
	public static String WEIXIN_FN_FORMAT = "Format";
	public static String WEIXIN_FN_MEDIAID = "MediaId";
	public static String WEIXIN_FN_THUMBMEDIAID = "ThumbMediaId";
	public static String WEIXIN_FN_EVENT = "Event";
	public static String WEIXIN_FN_EVENTKEY = "EventKey";
	public static String WEIXIN_FN_LATITUDE = "Latitude";
	public static String WEIXIN_FN_LONGITUDE = "Longitude";
	public static String WEIXIN_FN_PRECISION = "Precision";
	public static String WEIXIN_FN_SCALE = "Scale";

	/** <b>微信信息类型的值</b> */
	public static String WEIXIN_MT_TEXT = "text";
	public static String WEIXIN_MT_NEWS = "news";
	public static String WEIXIN_MT_MUSIC = "music";
	public static String WEIXIN_MT_IMAGE = "image";
	public static String WEIXIN_MT_VOICE = "voice";
	public static String WEIXIN_MT_VIDEO = "video";

	/** <b>微信数据库集合及字段名</b> */
	public static final String WX_DB_UNCONFIG = "UNCONFIG";
	/**
	 * WX_COLL_WEIUSER_ORGID and WX_COLL_WEIORG_ORGID both hold "orgId", so the user and org
	 * collections use the same field name for the org key.
	 */
	public static final String WX_DB_COLL_WEIUSER = "weiuser";
	public static final String WX_DB_COLL_WEIORG = "weiorg";
	public static final String WX_COLL_PUBLIC_CREATEDATE = "createDate";
	public static final String WX_COLL_PUBLIC_MODIFYDATE = "modifyDate";
	public static final String WX_COLL_PUBLIC_CREATEBYID = "createById";
	public static final String WX_COLL_PUBLIC_MODIFYBYID = "modifyById";
	public static final String WX_COLL_WEIUSER_OPENID = "openId";
	public static final String WX_COLL_WEIUSER_ORGID = "orgId";
	public static final String WX_COLL_WEIORG_ORGID = "orgId";
	public static final String WX_COLL_WEIORG_WEIXINGZID = "weixinGZId";
	public static final String WX_COLL_WEIORG_DBINDEX = "dbindex";
}
