package com.meltevo.platform.common.function;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

public class BaseFunction {
    /* *
     * The Java Scripting API defines facilities to store and retrieve scripting engines, but most of the code that uses these 
     * capabilities will relate to a particular script-based facility implemented by the application, such as an application 
     * that extends a scripting language to allow it to operate on automation objects provided by that application. These 
     * script-based facilities have been referred to as scripting infrastructures.
     */
    ScriptEngineManager scriptEngineMgr = new ScriptEngineManager(); 
    ScriptEngine jsEngine = null;

    /* *
     * The getEngineByName method finds a scripting engine by its short name defined in JSR 223(name values supported) .   We accessed 
     * the JavaScript engine by initializing our ScriptEngine field with the result of a call to getEngineByName,described above, with 
     * the argument “JavaScript”
     */
    public BaseFunction(){
        jsEngine = scriptEngineMgr.getEngineByName("JavaScript"); 
    }
    /** 
     * 按名称查找脚本引擎，找不到时输出错误信息 **/
    public BaseFunction(String scriptName){
        jsEngine = scriptEngineMgr.getEngineByName(scriptName);
        if (jsEngine == null) {  
            System.err.println("No script engine found for " + "JavaScript");  
        }
       
    }
}
