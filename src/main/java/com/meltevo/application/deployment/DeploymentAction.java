/*
 * Struts action behind a deployment admin page. mainPage reads the request parameter process and
 * passes the request to one handler, or returns the mainpage result when process matches none.
 * Each handler creates a new DeploymentService, calls one operation on it (update from the dev
 * host, check out, copy selected changes, commit, deploy, start, stop, clean or update a server,
 * or read a log) and puts a message or log text in the inherited ajax field. Each handler sets a
 * no-cache text/xml UTF-8 response and returns ajax_rtn, so the reply is rendered through that
 * result. No state is kept between requests.
 */
package com.meltevo.application.deployment;

import com.meltevo.platform.common.actions.BaseAction;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;

public class DeploymentAction extends BaseAction{
	
	private static final Log log = LogFactory.getLog(DeploymentAction.class);
	
	
	/**
	 * 默认登陆后管理员界面
	 */
	public String mainPage(){
		
		// Result used when process is missing or unknown.
		String rtnPage="mainpage";
		HttpServletRequest request = ServletActionContext.getRequest();
		
		String process = request.getParameter("process");
		// The ifs are independent, but process can equal only one literal, so at most one handler
		// runs.
		if("updateFromDevHost".equals(process)) {
			rtnPage=updateFromDevHost(request);
		}
		if("viewDevUpdateLog".equals(process)) {
			rtnPage=viewDevUpdateLog(request);
		}
		if("copyChangesToWWWLocalCopy".equals(process)) {
			rtnPage=copyChangesToWWWLocalCopy(request);
		}
		if("commitChanges".equals(process)) {
			rtnPage=commitChanges(request);
		}
		if("showCommitLogs".equals(process)) {
			rtnPage=showCommitLogs(request);
		}	
		if("showUpdateLogs".equals(process)) {
			rtnPage=showUpdateLogs(request);
		}	
		if("deployToServer".equals(process)) {
			rtnPage=deployToServer(request);
		}
		if("serverStartUp".equals(process)) {
			rtnPage=serverStartUp(request);
		}
		if("serverShutDown".equals(process)) {
			rtnPage=serverShutDown(request);
		}	
		if("serverCleanUp".equals(process)) {
			rtnPage=serverCleanUp(request);
		}	
		if("serverUpdateToRevision".equals(process)) {
			rtnPage=serverUpdateToRevision(request);
		}	
		if("test1".equals(process)) {
			rtnPage=test1(request);
		}
		if("test2".equals(process)) {
			rtnPage=test2(request);
		}		
		if("checkOut".equals(process)) {
			rtnPage=checkOut(request);
		}

		return rtnPage;
	}
	
	/**
	 * Reports the milliseconds between two clock reads as the ajax text and prints the start and
	 * end times.
	 */
	public  String test1(HttpServletRequest request){
		
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType("text/xml;charset=utf-8");
		response.setHeader("Cache-Control", "no-cache");
		
		String dblink = "CUST_U_LANXUM";
		
		Date dt1 = new Date();
		System.out.println("开始执行："
				+ dt1.getHours() + "-" + dt1.getMinutes() + "-" + dt1.getSeconds());

		
		long t1 = System.currentTimeMillis();
		String sql1 = "select t0.*,t1.datatable_name, t1.schemetable_name from tp_sys_schemetable t0, tp_sys_object t1  where t0.schemetable_id=t1.id";
		
		String sql2 = "select * from tp_sys_user";
		
		String sql3 = "select * from tp_sys_login_history";
		
		String sql4 = "select id,login_user from tp_sys_login_history";
		
		long t2 = System.currentTimeMillis();
	    Date dt2 = new Date();
		System.out.println("开始执行时间："
				+ dt1.getHours() + "-" + dt1.getMinutes() + "-" + dt1.getSeconds());
	    System.out.println("执行结束时间："
					+ dt2.getHours() + "-" + dt2.getMinutes() + "-"
					+ dt2.getSeconds());
	    // Seconds use integer division, so 1500 ms shows as 约1秒 and anything under 1000 ms as 约0秒.
	    System.out.println("共计耗时：" + (t2 - t1) +"ms,"+"约"+ ((t2-t1)/1000)+"秒" );
	    ajax = "共计耗时：" + (t2 - t1) +"ms,"+"约"+ ((t2-t1)/1000)+"秒" ;
		
		return "ajax_rtn";
	}
	
	/**
	 * Same timing report as test1, taken around two query strings.
	 */
	public  String test2(HttpServletRequest request){
		
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType("text/xml;charset=utf-8");
		response.setHeader("Cache-Control", "no-cache");
		
		String dblink = "CUST_U_LANXUM";
		
		Date dt1 = new Date();
		System.out.println("开始执行："
				+ dt1.getHours() + "-" + dt1.getMinutes() + "-" + dt1.getSeconds());

		
		long t1 = System.currentTimeMillis();
		String sql1 = "select * from tp_sys_schemetable";
		
	    String sql2 = "select * from tp_sys_object";
		
		long t2 = System.currentTimeMillis();
	    Date dt2 = new Date();
		System.out.println("开始执行时间："
				+ dt1.getHours() + "-" + dt1.getMinutes() + "-" + dt1.getSeconds());
	    System.out.println("执行结束时间："
					+ dt2.getHours() + "-" + dt2.getMinutes() + "-"
					+ dt2.getSeconds());
	    System.out.println("共计耗时：" + (t2 - t1) +"ms,"+"约"+ ((t2-t1)/1000)+"秒" );
	    ajax = "共计耗时：" + (t2 - t1) +"ms,"+"约"+ ((t2-t1)/1000)+"秒" ;
		
		return "ajax_rtn";
	}
	
	/**
	 * 服务器升级
	 */
	public String updateFromDevHost(HttpServletRequest request){
		
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType("text/xml;charset=utf-8");
		response.setHeader("Cache-Control", "no-cache");
		
		DeploymentService deploy = new DeploymentService();
		
		// The service's result string comes first in the reply, followed by a pointer to the
		// update log.
		String result = deploy.getUpdateFromDevHost();
		
		ajax = result+" 详细信息请查看更新日志！";
		
		return "ajax_rtn";		
	}
	
	/**
	 * 检出版本
	 */
	public String checkOut(HttpServletRequest request){
		
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType("text/xml;charset=utf-8");
		response.setHeader("Cache-Control", "no-cache");
		
		DeploymentService deploy = new DeploymentService();
		
		// The reply text is fixed and does not depend on what CheckOut does.
		deploy.CheckOut();
		
		ajax = " 详细信息请查看更新日志！";
		
		return "ajax_rtn";		
	}	
	/**
	 * 查看开发环境更新日志
	 */
	public String viewDevUpdateLog(HttpServletRequest request){
		
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType("text/xml;charset=utf-8");
		response.setHeader("Cache-Control", "no-cache");
		
		DeploymentService deploy = new DeploymentService();
		
		// The log text returned by the service becomes the whole reply.
		ajax = deploy.getRecentDevUpdateLog();
		
		return "ajax_rtn";
		
	}		
	/**
	 * 拷贝选中修改至www本地文件
	 */
	public String copyChangesToWWWLocalCopy(HttpServletRequest request){
		
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType("text/xml;charset=utf-8");
		response.setHeader("Cache-Control", "no-cache");
		
		DeploymentService deploy = new DeploymentService();
		
		// updates carries the chosen paths joined by '#'; filePath and folderPath go to the
		// service as received.
		String updateInfo = request.getParameter("updates");
		
		String filePath = request.getParameter("filePath");
		String folderPath = request.getParameter("folderPath");
		
		// Null, empty or whitespace-only updates gets a prompt to pick files, and no copy runs.
		if(updateInfo == null || "".equals(updateInfo.trim())){
			ajax="没有选择任何更新的文件，请选择！";
		}else{
			// For example, a/x.jsp#b/y.java splits into two paths. A value made only of '#' splits
			// into an empty array, so no copy runs and ajax is not assigned here.
			String[] updatePaths = updateInfo.split("#");
			
			if(updatePaths !=null && updatePaths.length >0){
				deploy.copyChangesToWWWLocalCopy(updatePaths,filePath,folderPath);
				// Set once the copy call returns without throwing.
				ajax = "复制成功，请继续下一步操作！";
			}
		
		}
		
		
		return "ajax_rtn";		
	}
	
	/**
	 * 提交输入的修改
	 */
	public String commitChanges(HttpServletRequest request){
		
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType("text/xml;charset=utf-8");
		response.setHeader("Cache-Control", "no-cache");

		DeploymentService deploy = new DeploymentService();
		
		// The service's message for the commit is followed by a pointer to the commit log.
		String result = deploy.submitToWWWServer();
		
		ajax = result+"  详细内容请查看提交日志！";
		
		return "ajax_rtn";			
	}
	
	/**
	 * 展现提交日志
	 */
	public String showCommitLogs(HttpServletRequest request){
	
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType("text/xml;charset=utf-8");
		response.setHeader("Cache-Control", "no-cache");
		
		DeploymentService deploy = new DeploymentService();
		
		ajax = deploy.getRecentCommitLog();
		
		return "ajax_rtn";		
	}
	/**
	 * 展示更新日志
	 */
	public String showUpdateLogs(HttpServletRequest request){
	
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType("text/xml;charset=utf-8");
		response.setHeader("Cache-Control", "no-cache");
		
		// serverID is null when the parameter is absent and is passed to the log lookup as
		// received.
		String serverID = request.getParameter("serverID");
		
		DeploymentService deploy = new DeploymentService();
		
		ajax = deploy.getRecentUpdateLog(serverID);
		
		return "ajax_rtn";		
	}
	/**
	 * 部署版本至服务器
	 */
	public String deployToServer(HttpServletRequest request){
		
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType("text/xml;charset=utf-8");
		response.setHeader("Cache-Control", "no-cache");
		
		String serverID = request.getParameter("serverID");
		// Echoes the target server id to stdout before deploying.
		System.out.println("The Remote Server is:"+serverID);
		
		DeploymentService deploy = new DeploymentService();
		
		// The deploy result string leads the reply, followed by a pointer to the update log.
		String result = deploy.server_Deploy(serverID);
		
		ajax = result+" 详细信息请查看更新日志！";
		
		return "ajax_rtn";		
	}
	/**
	 * Server启动
	 */
	public String serverStartUp(HttpServletRequest request){
		
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType("text/xml;charset=utf-8");
		response.setHeader("Cache-Control", "no-cache");
		
		String serverID = request.getParameter("serverID");
		System.out.println("The Remote Server is:"+serverID);
		
		DeploymentService deploy = new DeploymentService();
		
		// The reply is fixed once the call returns; it tells the user to check server status
		// rather than reporting it.
		deploy.server_StartUp(serverID);
		
		ajax = "Server 启动完成！请查看Server状态！";
		
		return "ajax_rtn";		
	}
	
	/**
	 * Server关闭
	 */
	public String serverShutDown(HttpServletRequest request){
		
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType("text/xml;charset=utf-8");
		response.setHeader("Cache-Control", "no-cache");
		
		String serverID = request.getParameter("serverID");
		System.out.println("The Remote Server is:"+serverID);
		
		DeploymentService deploy = new DeploymentService();
		
		// As with start-up, the reply is fixed and does not reflect the shutdown's outcome.
		deploy.server_ShutDown(serverID);
		
		ajax = "Server 关闭完成！请查看Server状态！";
		
		return "ajax_rtn";		
	}
	/**
	 * Server缓存清空
	 */
	public String serverCleanUp(HttpServletRequest request){
		
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType("text/xml;charset=utf-8");
		response.setHeader("Cache-Control", "no-cache");
		
		String serverID = request.getParameter("serverID");
		System.out.println("The Remote Server is:"+serverID);
		
		DeploymentService deploy = new DeploymentService();
		
		// The reply is fixed once the clean-up call returns.
		deploy.server_CleanUp(serverID);
		
		ajax = "Server 缓存已清空！";
		
		return "ajax_rtn";		
	}
	/**
	 * 服务器更新到选择版本
	 */
	public String serverUpdateToRevision(HttpServletRequest request){
		
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType("text/xml;charset=utf-8");
		response.setHeader("Cache-Control", "no-cache");
		
		String serverID = request.getParameter("serverID");
		// version names the revision the server is moved to; both parameters go to the service as
		// received.
		String version = request.getParameter("version");
		System.out.println("The Remote Server is:"+serverID);
		
		DeploymentService deploy = new DeploymentService();
		
		String result = deploy.server_UpdateToRevision(serverID,version);
		
		ajax = result+" 详细信息请查看更新日志！";
		
		return "ajax_rtn";		
	}
	
}
