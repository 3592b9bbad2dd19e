/*
 * Exception whose message is a fixed HTML table telling the user that required page parameters are
 * missing.
 */
package com.meltevo.common.exceptions;

public class LackRequiredParamsException extends BaseException{

	public String getMessage(){
		StringBuffer sb = new StringBuffer();
		sb
		.append("<table>")
		.append("    <tr><td>Unable to access the page</td><tr>")
		.append("    <tr><td>the page you enterd needs required paramas. Please check the params. </td></tr>")
		.append("</table>");
	
		return sb.toString();
	}
}
