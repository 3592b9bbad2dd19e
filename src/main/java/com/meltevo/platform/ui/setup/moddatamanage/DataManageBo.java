/*
 * Turns each data import, export and template action into one remote call on the Tp.Sys.DataManage
 * service. Every method builds a fresh ServiceCaller, adds an operationType parameter and then its
 * own arguments by name, and executes under the same operation name it put in operationType. It
 * returns the ServiceResult untouched. The class holds no fields, so calls share no state and may
 * come in any order, and any exception from building or running a call is thrown straight to the
 * caller.
 */
package com.meltevo.platform.ui.setup.moddatamanage;

import com.zentario.core.service.ServiceCaller;
import com.zentario.core.service.ServiceResult;

import java.io.File;

public class DataManageBo{

    //查询对象数据
    public ServiceResult objSelect (String objid) throws Exception{
    	// Only the object id is sent besides operationType; what the result holds is decided by
    	// the service.
    	ServiceCaller caller = new ServiceCaller("Tp.Sys.DataManage");
		caller.addParameter("operationType", "objselect");
		caller.addParameter("objid",objid);	

		ServiceResult result = caller.execute("objselect");
		return result;
    }
    
     //导出数据
    public ServiceResult export (String sql,String objid,String label,String consql,String expformat,String zors,String zippwd) throws Exception{
    	// All seven arguments go out under their own names with no checks here. expformat, zors
    	// and zippwd are the same three options that allobj and objdataexpbytempleteid forward, so
    	// changing their meaning affects all three exports.
    	ServiceCaller caller = new ServiceCaller("Tp.Sys.DataManage");
		caller.addParameter("operationType", "export");
		caller.addParameter("objid",objid);	
		caller.addParameter("sql", sql);
		caller.addParameter("label",label);
		caller.addParameter("consql",consql);
		caller.addParameter("expformat",expformat);
		caller.addParameter("zors",zors);
		caller.addParameter("zippwd",zippwd);
		ServiceResult result = caller.execute("export");
    	return result;
    }
        
    //下载导出模板
    public ServiceResult exportTemplate (String objid,String objtempid) throws Exception{
    	// Unlike deletetempletebyid, which sends only objtempid, this call sends objid as well.
    	ServiceCaller caller = new ServiceCaller("Tp.Sys.DataManage");
		caller.addParameter("operationType", "exportTemplate");
		caller.addParameter("objid",objid);	
		caller.addParameter("objtempid",objtempid);	
		ServiceResult result = caller.execute("exportTemplate");
		return result;
    }
    
    //导入
    public ServiceResult dataImport(File file,String filename,String objid,String operate,String label,boolean isexcvalidate,boolean isexctrigger) throws Exception{
    	// The File object itself is added as a parameter next to its separate filename, and the
    	// two flags go in as booleans rather than strings.
    	ServiceCaller caller = new ServiceCaller("Tp.Sys.DataManage");
		caller.addParameter("operationType", "dataimport");
		caller.addParameter("objid",objid);	
		caller.addParameter("filename",filename);	
		caller.addParameter("file",file);	
		caller.addParameter("operate",operate);	
		caller.addParameter("label",label);	
		caller.addParameter("isexcvalidate",isexcvalidate);	
		caller.addParameter("isexctrigger",isexctrigger);	
		ServiceResult result = caller.execute("dataimport");
		return result;
    }   
    
    //导出所有数据
    public ServiceResult allobj (String expformat,String zors,String zippwd) throws Exception{
    	// No objid is sent, only the three export options; that is what sets this call apart from
    	// export.
    	ServiceCaller caller = new ServiceCaller("Tp.Sys.DataManage");
		caller.addParameter("operationType", "allobj");
		caller.addParameter("expformat",expformat);
		caller.addParameter("zors",zors);
		caller.addParameter("zippwd",zippwd);
		ServiceResult result = caller.execute("allobj");
		return result;
    }
     //查询对象
    public ServiceResult queryObject () throws Exception{
        // Sends nothing but operationType, so the request is identical on every call.
        ServiceCaller caller = new ServiceCaller("Tp.Sys.DataManage");
		caller.addParameter("operationType", "queryObject");
		ServiceResult result = caller.execute("queryObject");
		return result;
    }
     //选中对象查询对象属性
    public ServiceResult selexpcomp () throws Exception{
        // Like queryObject, only operationType is sent, so no object id is passed from here.
        ServiceCaller caller = new ServiceCaller("Tp.Sys.DataManage");
		caller.addParameter("operationType", "selexpcomp");
		ServiceResult result = caller.execute("selexpcomp");
		return result;
    }
    
     //创建模板
    public ServiceResult newexptemp (String objid) throws Exception{
        // Takes only objid; the template's name, fields and description are sent by a separate
        // call to savexptemp.
        ServiceCaller caller = new ServiceCaller("Tp.Sys.DataManage");
		caller.addParameter("operationType", "newexptemp");
		caller.addParameter("objid",objid);	
		ServiceResult result = caller.execute("newexptemp");
		return result;
    }
    
    //保存或更新模板
    public ServiceResult savexptemp (String tempname,String checkedname,String objid,String tempdes, String fag ) throws Exception{
    	// All five strings are forwarded as given; fag is not read here, so whatever choice it
    	// carries is made by the service.
    	ServiceCaller caller = new ServiceCaller("Tp.Sys.DataManage");
		caller.addParameter("operationType", "savexptemp");
		caller.addParameter("tempname", tempname);
		caller.addParameter("checkedname", checkedname);
		caller.addParameter("objid",objid);	
		caller.addParameter("tempdes",tempdes);	
		caller.addParameter("fag",fag);	
		ServiceResult result = caller.execute("savexptemp");
		return result;
    }
    
    //删除模板
    public ServiceResult deletetempletebyid (String objtempid) throws Exception{
    	// Deletion is keyed on objtempid alone, with no objid sent.
    	ServiceCaller caller = new ServiceCaller("Tp.Sys.DataManage");
		caller.addParameter("operationType", "deletetempletebyid");
		caller.addParameter("objtempid",objtempid);
		ServiceResult result = caller.execute("deletetempletebyid");
		return result;
    }   
    
    //查询模板列表
    public ServiceResult gettemplete (String objid) throws Exception{
    	// Filters by objid only; no template id is needed to get the list.
    	ServiceCaller caller = new ServiceCaller("Tp.Sys.DataManage");
		caller.addParameter("operationType", "gettemplete");
		caller.addParameter("objid",objid);
		ServiceResult result = caller.execute("gettemplete");
		return result;
    } 
    
     //根据模板id查询对象数据  
    public ServiceResult objdataexpbytempleteid(String objid,String objtempid,String expformat, String zors,String zippwd) throws Exception{
    	// Combines a template id with the same three export options that export and allobj
    	// forward.
    	ServiceCaller caller = new ServiceCaller("Tp.Sys.DataManage");
		caller.addParameter("operationType", "objdataexpbytempleteid");
		caller.addParameter("objtempid",objtempid);	
		caller.addParameter("objid",objid);
		caller.addParameter("expformat",expformat);	
		caller.addParameter("zors",zors);
		caller.addParameter("zippwd",zippwd);
		ServiceResult result = caller.execute("objdataexpbytempleteid");
		return result;
    } 
    
    
     //获取导入导出历史记录 
    public ServiceResult getiefiles(String type ) throws Exception{
    	// type is forwarded as a plain string; no set of allowed values is checked here.
    	ServiceCaller caller = new ServiceCaller("Tp.Sys.DataManage");
		caller.addParameter("operationType", "getiefiles");
		caller.addParameter("type",type);	
		ServiceResult result = caller.execute("getiefiles");
		return result;
    } 
    
     //下载导入导出文件
    public ServiceResult downfile(String id) throws Exception{
        // Takes one record id as a string and sends only that id and operationType.
        ServiceCaller caller = new ServiceCaller("Tp.Sys.DataManage");
		caller.addParameter("operationType", "downfile");
		caller.addParameter("id", id);
		ServiceResult result = caller.execute("downfile");
		return result;
    } 
    
    
}
