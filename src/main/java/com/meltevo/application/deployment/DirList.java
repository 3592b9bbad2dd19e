/*
 * Holds the string constants that name deployable groups of a web application. The dir_ values are
 * the keys that copyChangesToWWWLocalCopy compares with equals against its input, so they are
 * case-sensitive. The path_ values are Windows-style relative paths, each starting with a
 * backslash except the empty root path, and each carries the same suffix as one dir_ key.
 */
package com.meltevo.application.deployment;

public class DirList {

	/**
	 * Package paths under WEB-INF\classes; the doubled backslashes are Java escapes, so each value
	 * holds single separators.
	 */
	public static final String path_class_platform = "\\WEB-INF\\classes\\com\\g3cloud\\platform";
    public static final String path_class_common = "\\WEB-INF\\classes\\com\\g3cloud\\common";
    public static final String path_class_application_common = "\\WEB-INF\\classes\\com\\g3cloud\\application\\common";
    public static final String path_class_application_operation = "\\WEB-INF\\classes\\com\\g3cloud\\application\\operation";
    public static final String path_class_taglib = "\\WEB-INF\\classes\\com\\g3cloud\\taglib";
    public static final String path_class_util = "\\WEB-INF\\classes\\com\\meltevo\\util";
    public static final String path_class_dbu_datamap = "\\WEB-INF\\classes\\com\\g3cloud\\dbu\\conf\\datamap";
    public static final String path_class_dbu_object_oltp = "\\WEB-INF\\classes\\com\\g3cloud\\dbu\\oltp";
    public static final String path_class_dbu_object_opcf = "\\WEB-INF\\classes\\com\\g3cloud\\dbu\\opcf";
    public static final String path_class_struts = "\\WEB-INF\\classes\\com\\struts";
    /**
     * This value is a prefix of every class path above, and path_webinf_root is a prefix of all of
     * them.
     */
    public static final String path_class_res = "\\WEB-INF\\classes";
    public static final String path_webinf_root = "\\WEB-INF";
    
    /**
     * Keys that must match the caller's strings exactly.
     */
    public static final String dir_class_platform = "class_platform";
    public static final String dir_class_common = "class_common";
    public static final String dir_class_dbu_object_oltp = "class_dbu_object_oltp";
    public static final String dir_class_dbu_object_opcf = "class_dbu_object_opcf";
    public static final String dir_class_dbu_datamap = "class_dbu_datamap";
    public static final String dir_class_taglib = "class_taglib";
    public static final String dir_class_util = "class_util";
    public static final String dir_class_application_common = "class_application_common";
    public static final String dir_class_application_operation = "class_application_operation";
    public static final String dir_class_struts = "class_struts";
    public static final String dir_webinf_root = "webinf_root";
    public static final String dir_class_res = "class_res";
   
    
    /**
     * Paths of the page, script, style and image folders, relative to the web root.
     */
    public static final String path_jsp_platform = "\\platform";
    public static final String path_jsp_common = "\\common";
    public static final String path_jsp_application = "\\application";
    public static final String path_js_szyd = "\\js\\szyd";
    public static final String path_css_zentario = "\\css\\cloudcc";
    public static final String path_images_zentario = "\\images\\cloudcc";
    /**
     * Empty, so appending it to a base path leaves that base unchanged, meaning the web root
     * itself.
     */
    public static final String path_root = "";
    
    
    
    /**
     * Keys for the web-root groups, matched in the same way as the class keys.
     */
    public static final String dir_jsp_platform = "jsp_platform";
    public static final String dir_jsp_common = "jsp_common";
    public static final String dir_jsp_application = "jsp_application";
    public static final String dir_css_zentario = "css_zentario";
    public static final String dir_images_zentario = "images_zentario";
    public static final String dir_js_szyd = "js_szyd";
    public static final String dir_root = "root";
    
}
