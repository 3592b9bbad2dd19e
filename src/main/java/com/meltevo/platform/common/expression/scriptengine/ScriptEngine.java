/*
 * Common contract: execute runs a script string and returns its result.
 */
package com.meltevo.platform.common.expression.scriptengine;

/**
 * 脚本引擎
 */
public interface ScriptEngine{
    public Object execute(String scriptCode);
}
