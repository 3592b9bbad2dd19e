/*
 * Builds an img tag for the checked or unchecked checkbox image, with the path under the given
 * application path.
 */
package com.meltevo.platform.common;

public class HtmlUtil {
	//return checked img
	
	
	public static String getCheckedImg(String appPath) {
		return "<img src='"+appPath+"/images/zentario/classic/checkbox_checked.gif' alt='选取的' width='21' height='16' class='checkImg' title='选取的'>";
	}
	
	//return unchecked img
	public static String getUnCheckedImg(String appPath) {
		return "<img src='"+appPath+"/images/zentario/classic/checkbox_unchecked.gif' alt='未选取的' width='21' height='16' class='checkImg' title='未选取的'>";
		
	}
}
