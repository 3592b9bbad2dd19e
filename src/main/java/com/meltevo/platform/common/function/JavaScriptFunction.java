/*
 * Defines formula functions as global JavaScript functions inside the script engine held in the
 * inherited jsEngine field, so that expressions later run in that engine can call them by name.
 * loadFunctions evaluates every definition script in turn, and getScriptEngine returns that same
 * engine. Each script checks its argument count and types and throws a java.lang.Exception on
 * misuse. Several functions return '' for null or '' input instead of failing. ADDDAYS depends on
 * the Date.prototype.addDays extension, which defined_DATE_UTIL_Script installs in the same
 * engine.
 */
package com.meltevo.platform.common.function;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

public class JavaScriptFunction extends BaseFunction implements Function {
	
	public JavaScriptFunction() {
		
	}

	public JavaScriptFunction(String scriptName) {
		super(scriptName);
	}

	/**
	 * Each call evaluates its script against jsEngine, and a later eval of the same name replaces
	 * the earlier global definition. Order only matters at call time: ADDDAYS needs addDays, which
	 * is defined on the line after IF and CASE. Any ScriptException stops the loop, and later
	 * functions stay undefined.
	 */
	@Override
	public void loadFunctions() throws Exception {
        defined_IF_Script();
        defined_CASE_Script();
        defined_DATE_UTIL_Script();
        defined_DATE_Script();
        defined_TODAY_Script();
        defined_NOW_Script();
        defined_ADDDAYS_Script();
        defined_AND_Script();
        defined_OR_Script();
        defined_DAY_Script();
        defined_ISNULL_Script();
        defined_ISPICKVAL_Script();
        defined_LEN_Script();
        defined_LEFT_Script();
        defined_RIGHT_Script();
        defined_ROUND_Script();
        defined_VALUE_Script();
        defined_YEAR_Script();
        defined_MONTH_Script();
        defined_HYPERLINK_Script();
        defined_IMAGE_Script();
        defined_DAYS_Script();
    }

    /**
     * Callers must use this engine, not a new one, because the functions exist only in the engine
     * that loadFunctions evaluated them into.
     */
    @Override
    public ScriptEngine getScriptEngine() {
        return this.jsEngine;
    }

    /**
     * 自定义IF函数逻辑
     * @throws ScriptException
     */
    public void defined_IF_Script() throws ScriptException {
        // Only more than three arguments is rejected. flag is tested for truthiness, so
        // IF(0,'a','b') and IF('','a','b') both return 'b'.
        jsEngine.eval("function IF(flag, arg1, arg2) {" +
                "    if(arguments.length > 3){throw new java.lang.Exception(\"参数个数错误，预计接受3个参数，实际收到\"+ arguments.length +\"\");}" +
                "    if(flag) return arg1;" +
                "    else return arg2;" +
                "}");
    }


    /**
     * 自定义CASE函数逻辑
     * @throws ScriptException
     */
    public void defined_CASE_Script() throws ScriptException{
        // Arguments are the value, then match/result pairs, then a default, so the count must be
        // even and at least 4. Tracing CASE(2, 1,'a', 2,'b', 'z'): i=1 compares 2==1 (no), i=3
        // compares 2==2 and returns 'b'. If nothing matches, the last argument 'z' is returned.
        // The == is loose, so '2' also matches 2.
        jsEngine.eval("function CASE(val, arg1, arg2, arg3) {    " +
                "if(arguments.length < 4){throw new java.lang.Exception(\"参数个数错误，至少接收4个参数，实际收到\"+ arguments.length +\"\");}" +
                "    if(arguments.length % 2 != 0){throw new java.lang.Exception(\"参数个数错误\");};" +
                "    for(var i=1;i<arguments.length - 1;i=i+2){" +
                "        if(arguments[0] == arguments[i]){" +
                "            return arguments[i+1];" +
                "        }" +
                "    }" +
                "   return arguments[arguments.length - 1];" +
                "}");
    }

    /**
     * 自定义日期 的函数
     * @throws ScriptException
     */
    public void defined_DATE_UTIL_Script() throws ScriptException{
        // this - 0 turns the Date into epoch milliseconds, and n days are added as n × 86400000
        // ms. For example, n=1.5 moves the date 36 hours later, and a negative n moves it back.
        String _DATE_UTIL_FUNCTION_ = "Date.prototype.addDays = function(n){" + //日期加
                "\treturn new Date(this - 0 + n * 86400000);" +
                "};";
        jsEngine.eval(_DATE_UTIL_FUNCTION_);
    }

    public void defined_DATE_Script() throws ScriptException{
        // JavaScript Date months are zero-based, so month-1 maps DATE(y, 1, d) to the first month.
        // Out-of-range parts roll over under standard Date rules: month 13 becomes the first month
        // of year y+1.
        String DATE_Script = "function DATE(year, month, day){"
                +"	if(arguments.length != 3){throw new java.lang.Exception(\"参数个数错误，预计接受 3 个参数，实际收到\"+ arguments.length +\"\");}" +
                "   for(var i=0;i<arguments.length;i++){"  +
                "		if(typeof arguments[i] != 'number'){"+
                "			throw new java.lang.Exception(\"参数\" + (i+1) + \"要求是数字类型\");" +
                "		}"+
                "	}"+
                "	var curDate = new Date();" +
                "	var d = new Date(year, month-1, day);" +
                "	return d;"+
                "}";
        jsEngine.eval(DATE_Script);
    }

    public void defined_TODAY_Script() throws ScriptException{
        // The date is rebuilt from year, month and day only, so the result is local midnight of
        // the current day, with the time part dropped. NOW keeps it.
        String TODAY_Script = "function TODAY(){" +
                "	var curDate = new Date();" +
                "	var d = new Date(curDate.getFullYear(), curDate.getMonth(), curDate.getDate());" +
                "	return d;"+
                "}";
        jsEngine.eval(TODAY_Script);
    }
    public void defined_NOW_Script() throws ScriptException{
        String NOW_Script = "function NOW(){" +
                "	return new Date();"+
                "}";
        jsEngine.eval(NOW_Script);
    }

    public void defined_ADDDAYS_Script() throws ScriptException{
        // Empty input gives null here, where YEAR/MONTH/DAY give '' instead. The Date check comes
        // before addDays is called, so a non-Date never reaches the prototype method.
        String ADDDAYS_Script = "function ADDDAYS(date, n){"
                +"	if(arguments.length != 2){throw new java.lang.Exception(\"参数个数错误，预计接受2个参数，实际收到\"+ arguments.length +\"\");}" +
                "	if(date == null || date =='' || typeof date == 'undefined'){" +
                "		return null;" +
                "	}"+
                "	if(!(date instanceof Date)){throw new java.lang.Exception(\"参数一要求是日期类型\" ); }" +
                "	if(typeof n != 'number'){throw new java.lang.Exception(\"参数二要求是数字类型\");}" +
                "	return date.addDays(n);"+
                "}";
        jsEngine.eval(ADDDAYS_Script);
    }

    /**
     and(expression1,expression2, ...)
     返回: 布尔值 (true 或 false)
     描述: 参数中的所有表达式（expression1、expression2 等）都为 true 时返回 true，参数必须是布尔类型。
     * @throws ScriptException
     */
    public void defined_AND_Script() throws ScriptException{
        // Any number of arguments is accepted despite the two named parameters. The loop stops at
        // the first false, so later arguments are not type-checked. AND(true, false, 5) returns
        // false, but AND(5, false) throws for parameter 1.
        String AND_Script = "function AND(logical1, logical2){" +
                "	if(arguments.length == 0){throw new java.lang.Exception(\"参数个数错误，预计接收至少一个参数，实际收到\"+ arguments.length +\"\");}" +
                "	var flag = true;" +
                "	for(var i=0;i<arguments.length;i++){" +
                "		if(typeof arguments[i] != 'boolean'){" +
                "			throw new java.lang.Exception(\"参数 \"+ (i+1) +\" 类型错误，预计接受布尔类型参数\");" +
                "		}"+
                "		if(!arguments[i]){" +
                "			flag = false; break;" +
                "		}" +
                "	}" +
                "	return flag;"+
                "}";
        jsEngine.eval(AND_Script);
    }

    /**
     or(logical1,logical2, ...)
     返回: 布尔值 (true 或者 false)
     描述: 参数中只要有一个表达式（expression1、expression2 等）为 true，则返回值为 true，参数必须是布尔类型。
     * @throws ScriptException
     */
    public void defined_OR_Script() throws ScriptException{
        // This mirrors AND but stops at the first true. OR(false, true, 'x') returns true, while
        // OR('x', true) throws for parameter 1.
        String OR_Script = "function OR(logical1, logical2){" +
                "	if(arguments.length == 0){throw new java.lang.Exception(\"参数个数错误，预计接收至少一个参数，实际收到\"+ arguments.length +\"\");}" +
                "	var flag = false;" +
                "	for(var i=0;i<arguments.length;i++){" +
                "		if(typeof arguments[i] != 'boolean'){" +
                "			throw new java.lang.Exception(\"参数 \"+ (i+1) +\" 类型错误，预计接受布尔类型参数\");" +
                "		}"+
                "		if(arguments[i]){" +
                "			flag = true; break;" +
                "		}" +
                "	}" +
                "	return flag;"+
                "}";
        jsEngine.eval(OR_Script);
    }

    /**
     * (数据) 年信息 YEAR
     * @throws ScriptException
     */
    public void defined_YEAR_Script() throws ScriptException{
        // null or '' yields '' rather than a number. A Date never equals '' under ==, because it
        // converts to a non-empty string.
        String YEAR_Script = "function YEAR(date){" +
                "	if(arguments.length == 0){throw new java.lang.Exception(\"参数个数错误，预计接收一个参数，实际收到\"+ arguments.length +\"\");}" +
                "	if(date == '' || date == null) return '';"+
                "	if(!(date instanceof Date)){throw new java.lang.Exception(\"参数要求是日期类型\" ); }" +
                "	return date.getFullYear();"+
                "}";
        jsEngine.eval(YEAR_Script);
    }

    /**
     * (数据) 月信息 MONTH
     * @throws ScriptException
     */
    public void defined_MONTH_Script() throws ScriptException{
        // getMonth() is zero-based, so 1 is added to return the months as 1–12.
        String MONTH_Script = "function MONTH(date){" +
                "	if(arguments.length == 0){throw new java.lang.Exception(\"参数个数错误，预计接收一个参数，实际收到\"+ arguments.length +\"\");}" +
                "	if(date == '' || date == null) return '';"+
                "	if(!(date instanceof Date)){throw new java.lang.Exception(\"参数要求是日期类型\" ); }" +
                "	return date.getMonth() + 1;"+
                "}";
        jsEngine.eval(MONTH_Script);
    }

    /**
     * DAY
     * @throws ScriptException
     */
    public void defined_DAY_Script() throws ScriptException{
        // getDate() gives the day of the month (1–31), not the weekday.
        String DAY_Script = "function DAY(date){" +
                "	if(arguments.length == 0){throw new java.lang.Exception(\"参数个数错误，预计接收一个参数，实际收到\"+ arguments.length +\"\");}" +
                "	if(date == '' || date == null) return '';"+
                "	if(!(date instanceof Date)){throw new java.lang.Exception(\"参数要求是日期类型\" ); }" +
                "	return date.getDate();"+
                "}";
        jsEngine.eval(DAY_Script);
    }

    public void defined_ISNULL_Script() throws ScriptException{
        // The == is loose, so 0, false and '' all count as empty alongside null. ISNULL(0) returns
        // true.
        String ISNULL_Script = "function ISNULL(expression){" +
                "	if(arguments.length == 0){throw new java.lang.Exception(\"参数个数错误，预计接收至少一个参数，实际收到\"+ arguments.length +\"\");}" +
                "	if(expression == '' || expression == null){"+
                "		return true;" +
                "	}"+
                "	return false;"+
                "}";
        jsEngine.eval(ISNULL_Script);
    }

    /**
     * ISPICKVAL(picklist_val, text_literal)  // 判断下拉选择的值是否等于某个文本值。
     * @throws ScriptException
     */
    public void defined_ISPICKVAL_Script() throws ScriptException{
        // This is a plain loose equality check, so ISPICKVAL('1', 1) returns true.
        String ISPICKVAL_Script = "function ISPICKVAL(picklist_val, text_literal){" +
                "	if(arguments.length != 2){throw new java.lang.Exception(\"参数个数错误，预计接收两个参数，实际收到\"+ arguments.length +\"\");}" +
                "	if(picklist_val == text_literal){"+
                "		return true;"+
                "	}"+
                "	return false;"+
                "}";
        jsEngine.eval(ISPICKVAL_Script);
    }

    /**
     * len(text) 返回: 文本字符串的字符数, 描述: 返回文本字符串中的字符数，参数必须是字符类型，为空时返回 0。
     * @throws ScriptException
     */
    public void defined_LEN_Script() throws ScriptException{
        // The empty check runs before the type check, so LEN(0) returns 0 (0 == '' is true), while
        // LEN(5) throws.
        String LEN_Script = "function LEN(text){" +
                "	if(arguments.length == 0){throw new java.lang.Exception(\"参数个数错误，预计接收一个参数，实际收到\"+ arguments.length +\"\");}" +
                "	if(text == null || text ==''){"+
                "		return 0;"+
                "	}"+
                "	if(typeof text != 'string'){throw new java.lang.Exception(\"参数要求是字符类型\" ); }" +
                "	return text.length;"+
                "}";
        jsEngine.eval(LEN_Script);
    }

    /**
     * LEFT(text, num_chars) , 返回: 文本字串, 描述: 以文本值的方式返回指定文本字符串从左边算起的相应数量的字符 。num_chars 为负时按 0 处理。若 num_chars 大于文本长度，则返回整个文本字符串。
     * @throws ScriptException
     */
    public void defined_LEFT_Script() throws ScriptException{
        // A negative count is clamped to 0 before the type checks, giving ''. substring clamps an
        // over-long count, so LEFT('abcdef', 3) gives 'abc' and LEFT('abcdef', 10) gives 'abcdef'.
        String LEFT_Script = "function LEFT(text, num_chars){" +
                "	if(arguments.length != 2){throw new java.lang.Exception(\"参数个数错误，预计接收两个参数，实际收到\"+ arguments.length +\"\");}" +
                "	if(text == null || text ==''){"+
                "		return '';"+
                "	}"+
                "	if(num_chars <0){num_chars = 0;} "+
                "	if(typeof text != 'string'){throw new java.lang.Exception(\"参数一要求是 字符 类型\" ); }" +
                "	if(typeof num_chars != 'number'){throw new java.lang.Exception(\"参数二要求是 数字 类型\" ); }" +
                "	return text.substring(0, num_chars);"+
                "}";
        jsEngine.eval(LEFT_Script);
    }

    /**
     RIGHT(text, num_chars)
     返回: 文本字串
     描述: 以文本值的方式返回指定文本字符串从右边算起的相应数量的字符 。num_chars 为负时按 0 处理。若 num_chars 大于文本长度，则返回整个文本字符串。
     * @throws ScriptException
     */
    public void defined_RIGHT_Script() throws ScriptException{
        // The start index is length minus count, clamped at 0. Tracing RIGHT('abcdef', 2): start 4
        // gives 'ef'. With a count of 10, start is -4, clamped to 0, giving the whole text.
        String RIGHT_Script = "function RIGHT(text, num_chars){" +
                "	if(arguments.length != 2){throw new java.lang.Exception(\"参数个数错误，预计接收两个参数，实际收到\"+ arguments.length +\"\");}" +
                "	if(text == null || text ==''){"+
                "		return '';"+
                "	}"+
                "	if(num_chars <0){num_chars = 0;} "+
                "	if(typeof text != 'string'){throw new java.lang.Exception(\"参数一要求是 字符 类型\" ); }" +
                "	if(typeof num_chars != 'number'){throw new java.lang.Exception(\"参数二要求是 数字 类型\" ); }   " +
                "	var startPosition = text.length -num_chars;"+
                "	if(startPosition < 0){ startPosition = 0;}"+
                "	return text.substring(startPosition);"+
                "}";
        jsEngine.eval(RIGHT_Script);
    }

    /**
     ROUND(number, num_digits)
     返回: 文本字串 描述: 根据指定的数位进行四舍五入。
     * @throws ScriptException
     */
    public void defined_ROUND_Script() throws ScriptException{
        // toFixed returns a string, not a number, so ROUND(3.14159, 2) gives '3.14'. Because 0 ==
        // '' under loose equality, ROUND(0, 2) takes the empty branch and returns ''.
        String ROUND_Script = "function ROUND(number, num_digits){" +
                "	if(arguments.length != 2){throw new java.lang.Exception(\"参数个数错误，预计接收两个参数，实际收到\"+ arguments.length +\"\");}" +
                "	if(number == null || number ==''){"+
                "		return '';"+
                "	}"+
                "	if(typeof number != 'number'){throw new java.lang.Exception(\"参数一要求是 数字 类型\" ); }"+
                "	if(typeof num_digits != 'number'){throw new java.lang.Exception(\"参数二要求是 数字 类型\" ); }" +
                "   return number.toFixed(num_digits);"+
                "}";
        jsEngine.eval(ROUND_Script);
    }

    /**
     VALUE(text)
     语法: VALUE(text)
     返回: 数字
     描述: 将文本值转换为数字，因此另外的计算需要可以使用这个函数。text 为空时返回空字符串。
     * @throws ScriptException
     */
    public void defined_VALUE_Script() throws ScriptException{
        // parseFloat reads the leading numeric part: '12.5kg' gives 12.5, and 'abc' gives NaN
        // rather than an error. No type check is made, so a number passes through unchanged.
        String VALUE_Script = "function VALUE(text){" +
                "	if(arguments.length != 1){throw new java.lang.Exception(\"参数个数错误，预计接收一个参数，实际收到\"+ arguments.length +\"\");}" +
                "	if(text == null || text ==''){"+
                "		return '';"+
                "	}"+
                "	var val = parseFloat(text);" +
                "   return val;"+
                "}";
        jsEngine.eval(VALUE_Script);
    }

    /**
     HYPERLINK(url, friendly_name, target)
     描述: 返回一个显示为 friendly_name 的链接, 该链接指向 url，target 可选。
     * @throws ScriptException
     */
    public void defined_HYPERLINK_Script() throws ScriptException{
        // The result is built from the literal tokens $left$, $right$ and $blank$, which nothing
        // here replaces. The target attribute is added only when target is truthy.
        // HYPERLINK('u','n') returns "$left$a$blank$href='u'$right$n$left$/a$right$".
        String HYPERLINK_Script = "function HYPERLINK(url, friendly_name, target){" +
                "	if(arguments.length < 2){throw new java.lang.Exception(\"参数个数错误，预计至少接收两个参数，实际收到\"+ arguments.length +\"\");}" +
                "	if(url == null){"+
                "		url = '';"+
                "	} "+
                "	if(friendly_name == null) friendly_name = '';"+
                "	var val = \"$left$a$blank$href='\"+url+\"'\";" +
                "	if(target){"+
                "		val += \"$blank$target='\"+target+\"'\";" +
                "	}"+
                "	val += '$right$' + friendly_name + '$left$/a$right$';" +
                "   return val;"+
                "}";
        jsEngine.eval(HYPERLINK_Script);
    }
    /**
     image(image_url, alternate_name, height, width)
     描述: 显示一个来自有效图像源的图像，alternate_name 作为图像标题。height、width 为可选参数，分别设置图像的高度和宽度。
     * @throws ScriptException
     */
    public void defined_IMAGE_Script() throws ScriptException{
        // height and width are appended unquoted, and only when truthy, so 0 omits them. The tag
        // ends with the title attribute and a self-closing '/' before $right$.
        String IMAGE_Script = "function IMAGE(image_url, alternate_name, height, width){" +
                "	if(arguments.length < 2){throw new java.lang.Exception(\"参数个数错误，预计至少接收两个参数，实际收到\"+ arguments.length +\"\");}" +
                "	if(image_url == null){"+
                "		image_url = '';"+
                "	} "+
                "	if(alternate_name == null) alternate_name = '';"+
                "	var val = \"$left$img$blank$src='\"+image_url+\"'\";" +
                "	if(height){"+
                "		val += \"$blank$height=\"+height;" +
                "	}"+
                "	if(width){"+
                "		val += \"$blank$width=\"+width;"+
                "	}"+
                "	val += \"$blank$title='\"+alternate_name+\"'/$right$\";" +
                "   return val;"+
                "}";
        jsEngine.eval(IMAGE_Script);
    }

    /**
     * days(date1, date2)
     描述: 返回 date1 到 date2 之间相隔的天数。
     * @throws ScriptException
     */
    public void defined_DAYS_Script() throws ScriptException{
        // Both dates are cut to local midnight first, so the time of day does not make fractional
        // results. The result is date1 minus date2 in days: positive when date1 is later, e.g. 3
        // when date1 is three days after date2. Arguments beyond the second are ignored.
        String DAYS_Script = "function DAYS(date1, date2){" +
                "	if(arguments.length < 2){throw new java.lang.Exception(\"参数个数错误，预计至少接收两个参数，实际收到\"+ arguments.length +\"\");} " +
                "	if(date1 == null || date1 == '' || date2 == null || date2 == '' ) return '';"+
                "	if(!(date1 instanceof Date) || !(date2 instanceof Date)){throw new java.lang.Exception(\"参数要求是日期类型\" ); }" +

                "	var d1 = new Date(date1.getFullYear(), date1.getMonth(), date1.getDate());" +
                "	var d2 = new Date(date2.getFullYear(), date2.getMonth(), date2.getDate());" +
                "   return (d1 - d2)/86400000;"+
                "}";
        jsEngine.eval(DAYS_Script);
    }

}
