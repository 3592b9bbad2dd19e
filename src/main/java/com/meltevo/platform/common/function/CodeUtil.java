package com.meltevo.platform.common.function;

import com.zentario.core.cls.CCInvoker;
import com.zentario.core.cls.ExpressionFunction;
import com.meltevo.common.UserInfo;
import com.meltevo.platform.common.parse.ExpressionResolving;
import com.meltevo.platform.common.service.UtilsService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * 代码验证以及修改脚本处理的工具类
 */
public class CodeUtil {	
	private Logger logger = Logger.getLogger(CodeUtil.class);

	/**
	 * 检查表达式语法，解析出来的字段必须在租户元数据中已经存在
	 * 
	 * @param userInfo
	 * @param objectId
	 * @param codeSrc
	 * @return String 返回"success#=原因"或者"fail#=原因"
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public String grammarCheck(UserInfo userInfo, String objectId, String codeSrc) {

		String checkResult = "success#=验证通过，没有发现语法错误";// success#表示验证通过，fail代表验证失败
		// 由于表达式引擎不能解析$User，所以需要先替换为运行时称呼值
		codeSrc = replaceRuntimeValue(codeSrc, userInfo);
		// Only nine $User properties are substituted, so any other reference, such as $User.phone,
		// remains and is rejected here.
		if (codeSrc.contains("$User")) {
			return "fail#=$User后的变量名拼写错误或非法的$User引用，请检查拼写！";
		}

		codeSrc = codeSrc.replace("isNew()", "true");// 创建时的方式
		List<String> fieldList = ExpressionResolving.pickUpFields(codeSrc);
		// Left empty when no fields are extracted; checkedFieldList below is then null.
		Map checkedResult = new HashMap<String, Object>();
		// 提取到公式里面的内容，要检查的内容
		if (fieldList != null && fieldList.size() > 0) {
			// 字段检查
			UtilsService us = new UtilsService();
			checkedResult = us.expressionFieldCheck(userInfo, objectId, fieldList);
			if ("fail".equals(checkedResult.get("result"))) {
				return "fail#=字段" + checkedResult.get("fieldList").toString() + "不存在！";
			}
		}
		// 由于表达式引擎不能解析isChnaged函数，所以需要替换成boolean类型的false即
		codeSrc = handleIsChangedFunction(codeSrc);
		// 语法检查
		String tmpStr = codeSrc;
		// On success this same fieldList entry, read as String arrays, goes to testExpression with
		// the rewritten source.
		List<String[]> checkedFieldList = (List<String[]>) checkedResult.get("fieldList");
		String testExpression = ExpressionResolving.testExpression(tmpStr, checkedFieldList);
		// Null records mean compile-only; only "failure" rejects, so "unpass" still counts as
		// valid.
		String compileResult = codeCompile(testExpression, null, null);
		if ("failure".equals(compileResult)) {
			return "fail#=验证规则编译未通过，请检查语法！";
		}
		return checkResult;
	}

	/**
	 * 试编译
	 * 
	 * @param codeSrc
	 * @param record_new
	 * @param record_old
	 * @return
	 */
	public String codeCompile(String codeSrc, Map record_new, Map record_old) {
		// unpass并不直接表示编译失败，只有出现问题才返回failure
		String rtnValue = "unpass";
		logger.info("开始进行语法验证：" + codeSrc);
		// 编译
		try {
			// Any exception from building or running the function, compile errors included, lands
			// in the catch and returns "failure".
			ExpressionFunction ef = new CCInvoker().newFunction(codeSrc);
			// 当record_new，record_old是空的时候，只做编译测试
			String result = ef.executeExpression(record_new, record_old);
			// The result is split on #=; only a leading code of 1 gives "pass". For example
			// "1#=ok" gives pass, while "0#=x" or a null result leaves "unpass".
			if (result != null) {
				String[] rst = result.split("#=");
				if (rst[0].equals("1")) {
					rtnValue = "pass";
				}
			}
			return rtnValue;
		} catch (Exception e) {
			System.out.println("表达式编译出现错误，请检查表达式语法！");
			return "failure";
		}

	}

	/**
	 * 替换代码中的$User变量
	 * 
	 * @param codeSrc
	 * @param userInfo
	 * @return
	 */
	public static String replaceRuntimeValue(String codeSrc, UserInfo userInfo) {
		// 替换字符串
		// 系统变量关键字
		codeSrc = codeSrc.replace("$User.id", (userInfo.getUserId() == null ? "\"\"" : "\"" + userInfo.getUserId() + "\""))
				.replace("$User.name", (userInfo.getUserName() == null ? "\"\"" : "\"" + userInfo.getUserName() + "\""))
				.replace("$User.profileId", (userInfo.getProfileId() == null ? "\"\"" : "\"" + userInfo.getProfileId() + "\""))
				.replace("$User.roleId", (userInfo.getRoleId() == null ? "\"\"" : "\"" + userInfo.getRoleId() + "\""))
				.replace("$User.profileName", (userInfo.getProfileName() == null ? "\"\"" : "\"" + userInfo.getProfileName() + "\""))
				.replace("$User.roleName", (userInfo.getRoleName() == null ? "\"\"" : "\"" + userInfo.getRoleName() + "\"")).replace("$User.email", (userInfo.getEmail() == null ? "\"\"" : "\"" + userInfo.getEmail() + "\""))
				.replace("$User.department", (userInfo.getDepartment() == null ? "\"\"" : "\"" + userInfo.getDepartment() + "\""))
				.replace("$User.title", (userInfo.getTitle() == null ? "\"\"" : "\"" + userInfo.getTitle() + "\""));

		// Each of the nine properties becomes a double-quoted literal of the user's value, or ""
		// when it is null; e.g. $User.id with id 42 becomes "42".
		return codeSrc;
	}

	/**
	 * 处理isChanged函数，仅做编译时全部替换为false
	 * 
	 * @return 替换后的代码
	 */
	public static String handleIsChangedFunction(String codeSrc) {
		return handleIsChangedFunction(codeSrc, null, null);
	}

	/**
	 * 处理isChanged函数
	 * 
	 * @return 替换后的代码
	 */
	@SuppressWarnings("rawtypes")
	public static String handleIsChangedFunction(String codeSrc, Map record_new, Map record_old) {
		Pattern p = Pattern.compile("isChanged[(][^)]*[)]");// 查找isChanged函数
		Matcher m = p.matcher(codeSrc);
		// With both records each match is resolved on its own; otherwise replaceAll turns every
		// call into false at once.
		while (m.find()) {
			// 使用字段所取得的值
			if (record_new != null && record_old != null) {
				String cell = m.group();
				// isChanged(obj.field__c)
				// isChanged( field__c )
				String field__c = cell.substring(cell.indexOf("isChanged(") + "isChanged(".length(), cell.lastIndexOf("") - 1).trim();
				String fieldApiName = field__c.replace("__c", "");

				// Nulls become "", so null versus empty counts as unchanged, and equals is never
				// called on null.
				Object newFieldValue = record_new.get(fieldApiName) == null ? "" : record_new.get(fieldApiName);
				Object oldFieldValue = record_old.get(fieldApiName) == null ? "" : record_old.get(fieldApiName);

				// 字段改变了，两个值就不一样，
				if (oldFieldValue.equals(newFieldValue)) {
					// replace rewrites every identical call at once; the matcher keeps scanning
					// the original text.
					codeSrc = codeSrc.replace(cell, "false");
				} else {
					codeSrc = codeSrc.replace(cell, "true");
				}
			}
			// 仅做编译，之后并不会对表达式引擎传入值
			else {
				// 替换成false，因为暂时不知道给哪个字段传值，只考虑编译，所以都替换为false
				codeSrc = m.replaceAll("false");
			}
		}
		return codeSrc;
	}

	/**
	 * 处理priorValue函数
	 * 
	 * @return 替换后的代码
	 */
	public static String handlePriorValueFunction(String codeSrc) {
		// Only calls whose argument ends in __c, optionally followed by spaces, match; others stay
		// as written.
		Pattern p = Pattern.compile("priorValue[(][^)]*__c[ ]*[)]");// 查找priorValue函数
		Matcher m = p.matcher(codeSrc);
		while (m.find()) {
			String cell = m.group();
			//priorValue(record.testcurrency__c)
			//priorValue(testcurrency__c)
			String field = cell.substring(cell.indexOf("priorValue(") + "priorValue(".length(), cell.lastIndexOf("") - 1).trim();
			// E.g. priorValue(amount__c) gives field amount, and the call becomes
			// priorValue("amount"); with record.amount__c the quoted name is record.amount.
			field = field.replace("__c", "");

			String cell_new = cell.replace("__c", "");
			cell_new = cell_new.replace(field, "\"" + field + "\"");// 为字段名添加双引号
			codeSrc = codeSrc.replace(cell, cell_new);
		}
		return codeSrc;
	}
	
	
	
	public static void main(String[] args) {
	}

}
