/*
 * ScriptEngine whose execute ignores its argument and returns null.
 */
package com.meltevo.platform.common.expression.scriptengine;

/**
 * 编译并运行JAVA脚本
 */
public class JavaEngine implements ScriptEngine{
    @Override
    public Object execute(String exp){
        
        return null;
    }
}
