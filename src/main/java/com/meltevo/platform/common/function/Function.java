package com.meltevo.platform.common.function;

import javax.script.ScriptEngine;

/**
 * 函数接口
 * 
 * 凡是在表达式引用、函数中使用的自定义（或脚本）函数，都需要实现该接口类型并在编译时加载，方可确保运行时性能
 * 
 */
public interface Function {
    /**
     * 加载脚本函数 
     */
    void loadFunctions() throws Exception;
    
    /**
     * 获取脚本函数引擎
     * @return
     */
    ScriptEngine getScriptEngine();
}
