/*
 * Identifiers for standard objects: the API names of the built-in objects, the master and child
 * markers of a master-detail relationship, and the short prefixes that start record IDs of each
 * kind. Many ids in this package begin with one of these prefixes: StaticValue.ADMIN_PROFILE_ID
 * starts with PREFIX_PROFILE "aaa", its tab ids with PREFIX_TAB "acf", its OBJECTID_APPROVAL_HIS
 * with PREFIX_OBJECT "fff", and SvcCode's labels with PREFIX_LABEL "afe". Prefixes are not all
 * distinct: PREFIX_PROFILE_INFOSET and PREFIX_PROFILE_FIELD are both "aab", and PREFIX_DASHBOARD
 * and PREFIX_AREA are both "bdb", so the first three characters of an id cannot tell those kinds
 * apart.
 */
package com.meltevo.platform.common.constant;

/** 标准对象 <br>
 * */
public class StdObj {
	/**
	 * Object API names are all lowercase, like the system field names in SysField, so any lookup
	 * keyed by object name must use these exact spellings.
	 */
	public static final String OBJ_STD_ACCOUNT="account";
	public static final String OBJ_STD_CONTACT="contact";
	public static final String OBJ_STD_OPPORTUNITY="opportunity";
	public static final String OBJ_STD_LEAD="lead";
	/**
	 * The constant name OBJ_STD_User is mixed case, but its value is lowercase "user". Its record
	 * prefix PREFIX_USER is the three digits "005", like the contact "003" and lead "004"
	 * prefixes. Most other prefixes are three lowercase letters, and a few contain a digit, such
	 * as PREFIX_VISUAL_PAGE "bd0".
	 */
	public static final String OBJ_STD_User="user";
	/** 主从关系：主 */
	public static final String IS_MASTER="master";
	/** 主从关系：从 */
	public static final String IS_CHILD="child";
	/** 前缀 */
	public static final String PREFIX = "prefix";
	
	/** 用户ID前缀 */
	public static final String PREFIX_USER = "005";
	/** 视图ID前缀 */
	public static final String PREFIX_VIEW = "aec";
	/** 视图字段ID前缀 */
	public static final String PREFIX_VIEW_FIELD = "aed";
	
	/** 过滤条件ID前缀 */
	public static final String PREFIX_CONDITION = "adb";
	/** 简档ID前缀 */
	public static final String PREFIX_PROFILE = "aaa";
	/** 简档Info Set ID前缀 */
	public static final String PREFIX_PROFILE_INFOSET = "aab";
	/** 简档Field ID前缀 */
	public static final String PREFIX_PROFILE_FIELD = "aab";
	/** 简档Layout ID前缀 */
	public static final String PREFIX_PROFILE_LAYOUT = "aae";
	/** 邮件模板ID前缀 */
	public static final String PREFIX_EMAILTEMPLATE = "bcc";
	/** ActionEmail ID前缀 */
	public static final String PREFIX_ACTIONEMAIL = "acc";
	/** ActionTask ID前缀 */
	public static final String PREFIX_ACTIONTASK = "acb";
	/** ActionFieldUpdate ID前缀 */
	public static final String PREFIX_ACTIONFIELDUPDATE = "aca";
	/** ActionRelation ID前缀 */
	public static final String PREFIX_ACTIONRELATION = "abf";
	/** 审批ID前缀 */
	public static final String PREFIX_APPROVAL = "aaf";
	/** 审批步骤ID前缀 */
	public static final String PREFIX_APPROVAL_STEP = "aba";
	/** 审批请求ID前缀 */
	public static final String PREFIX_APPROVAL_REQUEST = "abb";
	/** 审批实例ID前缀 */
	public static final String PREFIX_APPROVAL_INSTANCE = "abc";
	/** 审批实例步骤ID前缀 */
	public static final String PREFIX_APPROVAL_INSTANCE_STEP = "abd";
	/** 审批实例历史ID前缀 */
	public static final String PREFIX_APPROVAL_INSTANCE_HIS = "abe";
	/** 工作流ID前缀 */
	public static final String PREFIX_WORKFLOW = "acd";
	/** APPID前缀 */
	public static final String PREFIX_APP = "ace";
	/** TABID前缀 */
	public static final String PREFIX_TAB = "acf";
	/** APP_TAB关联关系的ID前缀 */
	public static final String PREFIX_APP_TAB = "ada";
	/** BUTTON前缀 */
	public static final String PREFIX_BUTTON = "adc";
	/** LAYOUTID前缀 */
	public static final String PREFIX_LAYOUT = "add";
	/** 布局-按钮ID前缀 */
	public static final String PREFIX_LAYOUT_BUTTON = "ade";
	/** 布局-信息段ID前缀 */
	public static final String PREFIX_LAYOUT_SECTION = "adf";
	/** 信息段-字段ID前缀 */
	public static final String PREFIX_SECTION_FIELD = "aea";
	/** 字段级联布局ID前缀 */
	public static final String PREFIX_LOOKUPLAYOUT = "aeb";
	/** 关联列表ID前缀 */
	public static final String PREFIX_RELATEDLIST = "aee";
	/** 关联列表按钮ID前缀 */
	public static final String PREFIX_RELATEDLIST_BUTTON = "aef";
	/** 关联列表字段ID前缀 */
	public static final String PREFIX_RELATEDLIST_FIELD = "afa";
	/** 字段引用ID前缀 */
	public static final String PREFIX_FIELD_REFERENC = "afb";
	/** 系统组ID前缀 */
	public static final String PREFIX_GROUP = "afc";
	/** 组成员ID前缀 */
	public static final String PREFIX_GROUPMEMBER = "afd";
	/** 标签ID前缀 */
	public static final String PREFIX_LABEL = "afe";
	/** 对象前缀*/
	public static final String PREFIX_OBJECT = "fff";
	/**对象表前缀*/
	public static final String PREFIX_SCHEMETABLE = "ffe";
	
	/** 服务ID前缀 */
	public static final String PREFIX_SERVICE = "baa";
	/** 角色ID前缀 */
	public static final String PREFIX_ROLE = "bab";
	/** 报表ID前缀 */
	public static final String PREFIX_REPORT = "bac";
	/** 仪表盘报表关联ID前缀 */
	public static final String PREFIX_DASHBOARDREPORT = "bdr";
	/** 仪表盘ID前缀 */
	public static final String PREFIX_DASHBOARD = "bdb";
	/** 报表群组ID前缀 */
	public static final String PREFIX_REPORTGROUP = "bad";
	/** 报表分类汇总ID前缀 */
	public static final String PREFIX_REPORTGATHER="bae";
	/** 文件夹ID前缀 */
	public static final String PREFIX_FOLDER="baf";
	/** 码库ID前缀 */
	public static final String PREFIX_CODE="bba";
	/** 验证规则ID前缀 */
	public static final String PREFIX_VALIDATERULE="bbb";
	/** Trigger前缀 */
	public static final String PREFIX_TRIGGER="bbc";
	/** CCPeak前缀 */
	public static final String PREFIX_CCPEAK="ccp";
	/** 活动前缀 */
	public static final String PREFIX_ACTIVITY="bbd";
	/** 回收站前缀 */
	public static final String PREFIX_RECYCLE="bbe";
	/** 记录类型前缀 */
	public static final String PREFIX_RECORDTYPE = "bbf";
	/** 最近使用的项目前缀 */
	public static final String PREFIX_RECENT_ITEMS="bca";
	/** 多语言表前缀 */
	public static final String PREFIX_MULTI_LANG = "bcb";
	/**表格状态表前缀*/
	public static final String PREFIX_DATATABLESTATE = "bcd";
	/**登录历史前缀*/
	public static final String PREFIX_LOGIN_HISTORY = "bce";
	/**共享规则表前缀*/
	public static final String PREFIX_SHARERULE = "bcf";
	/**附件表前缀*/
	public static final String PREFIX_ATTRACHEMENT = "bda";
	/** CONTACT前缀 */
	public static final String PREFIX_CONTACT = "003";
	/** lead前缀 */
	public static final String PREFIX_LEAD = "004";
	/** 可视化页面前缀 */
	public static final String PREFIX_VISUAL_PAGE = "bd0";
	/** 区域定义前缀 */
	public static final String PREFIX_AREA = "bdb";
	/**主首页组件ID前缀*/
	public static final String PREFIX_MAINPAGE_COMPMENT = "bde";
	/**主首页布局ID前缀*/
	public static final String PREFIX_MAINPAGE_LAYOUT = "bdf";
	/**主首页跟踪记录ID前缀*/
	public static final String PREFIX_MAINPAGE_TRACK="bea";
	/**潜在客户转化ID前缀*/
	public static final String PREFIX_LEAD_CONVERS="beb";
	/**多布局ID前缀*/
	public static final String PREFIX_MULTI_LAYOUT = "bec";
	/**主从添加设置ID前缀*/
	public static final String PREFIX_MASTER_DETAIL_ADD_SETUP = "bed";
	/**站点ID前缀*/
	public static final String PREFIX_SITE = "bee";
	/**日程活动ID前缀*/
	public static final String PREFIX_EVENT = "bef";
	/**任务活动ID前缀*/
	public static final String PREFIX_TASK = "bfa";
	/**微型布局ID前缀*/
	public static final String PREFIX_MINI_LAYOUT = "bfb";
}
