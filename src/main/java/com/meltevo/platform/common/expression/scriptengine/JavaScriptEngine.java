/*
 * Evaluates expression strings in the script engine taken from a JavaScriptFunction. Its
 * loadFunctions runs once in the constructor; execute returns the value or throws
 * RuntimeException.
 */
package com.meltevo.platform.common.expression.scriptengine;

import com.zentario.core.service.ServiceResult;
import com.meltevo.platform.common.function.Function;
import com.meltevo.platform.common.function.JavaScriptFunction;

import javax.script.Invocable;

/**
 * 加载并运行JavaScript脚本
 */
public class JavaScriptEngine implements ScriptEngine{
    Function fun = null;
    javax.script.ScriptEngine jsEngine;
    public JavaScriptEngine(){
        this.fun = new JavaScriptFunction();
        try {
            this.fun.loadFunctions();
            this.jsEngine = this.fun.getScriptEngine();
        } catch (Exception e) {
            // A failure while loading functions or getting the engine aborts construction as an
            // unchecked exception.
            throw new RuntimeException(e);
        }
    }
    /**
     * 执行JavaScript
     * @param exp 必须是能够成JavaScript函数的表达式字符串
     * @return
     */
    @Override
    public Object execute(String exp){
        try {
            // getResult is redefined on every call and evals its argument inside a JS try, so
            // script errors come back as a ServiceResult carrying the message.
            this.jsEngine.eval("function getResult(result) {    var sr = new com.zentario.core.service.ServiceResult();    try{       sr.put(\"data\",eval(result));       sr.setSuccess(true);    \treturn sr;    }catch(e){       sr.setRtnInfo(e.message);       return sr;    }}\r");  
            Invocable invoke = (Invocable)jsEngine;  
            ServiceResult sr = (ServiceResult) invoke.invokeFunction("getResult", exp); 
            // That message becomes an Exception, which the catch below wraps as a
            // RuntimeException.
            if (!sr.isSuccess()) throw new Exception(sr.getRtnInfo());
            Object value = sr.get("data");
            return value;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
