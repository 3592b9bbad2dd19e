package com.meltevo.platform.common.constant;

/** 静态值类  <br>
 * */
public class StaticValue {
	/** 系统管理员简档ID */
	public static final String ADMIN_PROFILE_ID="aaa000001";
	/** 在线定制页面访问路径 */
	public static final String CUSTOMIZE_PAGE_URL="customize/page/";
	/** 在线定制到CloudCC页面访问路径 */
	public static final String CUSTOMIZE_WEB2ZENTARIO_PAGE_URL="customize/web2cloudcc/page/";

	/** 固定主键 */
	public static final String SYS_OBJECTID="objectId";
	/** 对象活动 */
	public static final String OBJECTID_ACTIVITY="activity";
	/** 对象审批历史 */
	public static final String OBJECTID_APPROVAL_HIS="fff000abe";
	/** 附件 */
	public static final String OBJECTID_ATTACHEMENT="attachement";
	/** 系统默认错误 */
	public static final String SYS_FLAG_NOERROR="NOERROR_DEFAULT";

	/** 首页标签ID */
	public static final String HOME_TAB_ID="acf000001";
	/** 报表标签ID */
	public static final String REPORT_TAB_ID="acf100000";
	/** 仪表盘标签ID */
	public static final String DASHBOARD_TAB_ID="acf100009";
	/** 文档标签ID */
	public static final String DOCUMENT_TAB_ID="acf20130423doc0Rgt11";
	/** weiResearch标签ID */
	public static final String WEIRESEARCH_TAB_ID="acf20140623doc0Rgt11";
	/** 聊聊标签ID */
	public static final String CCCHAT_TAB_ID="acf201200141050RgtYi";
	/** 聊聊首页标签ID */
	public static final String CCCHATHOME_TAB_ID="acf201300143141ebsD8";
	/** 员工标签ID */
	public static final String PERSONNEL_TAB_ID="acf2013001431551YHRy";

	/** 关联列表类型-打开活动 */
	public static final String RELATEDLIST_TYPE_OPENACTIVITY="openActivities";
	/** 关联列表类型-活动历史 */
	public static final String RELATEDLIST_TYPE_ACTIVITYHISTORY="activityHistory";
	/** 关联列表类型-审批历史 */
	public static final String RELATEDLIST_TYPE_APPROVALHISTORY="approvalHistory";
	/** 关联列表类型-附件 */
	public static final String RELATEDLIST_TYPE_ATTACHEMENT="attachement";
	/** 关联列表类型-自定义 */
	public static final String RELATEDLIST_TYPE_CUSTOM="custom";
	/** 活动主题ID */
	public static final String ACTIVITY_SUBJECT_ID="ffe2011000032890C8YA";
	/** 关联列表类型-跟踪 */
	public static final String RELATEDLIST_TYPE_TRACK="track";

	/**视频截图宽度**/ 
    public static final String IMAGE_WIDTH="1024";
    /**视频截图高度**/ 
    public static final String IMAGE_HEIGHT="768";

	
}
