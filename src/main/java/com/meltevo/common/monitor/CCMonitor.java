/*
 * Minute-by-minute health report for an application server: the timer task gathers host, JVM
 * memory, local cache and database status into a map and sends it to a log web service. Database
 * probes run on a pool thread (ThreadJobs) that writes its result into the shared local cache
 * under a per-run random key, which this class polls after fixed sleeps. reloadNodes is a separate
 * maintenance action that removes cached domain nodes and leaves its outcome in monitorInfo.
 */
package com.meltevo.common.monitor;

import com.zentario.core.service.CCCached;
import com.zentario.core.service.CCThreadPool;
import com.zentario.core.utils.ConfUtil;
import com.zentario.remoteservice.webservice.CCWSCaller;
import com.zentario.remoteservice.webservice.CCWService;
import com.meltevo.platform.common.CCLog;
import com.meltevo.util.FileUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TimerTask;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.apache.cayenne.conf.DButil;

public class CCMonitor extends TimerTask{

	/**
	 * Result of the last reloadNodes call as "flag#text": 0 when nothing was done, 1 after a
	 * removal.
	 */
	private String monitorInfo;
	
	/**
	 * Root logger, since the name is empty.
	 */
	Logger logger = Logger.getLogger("");
	@Override
	public void run() {

		// Any failure is logged and swallowed; an exception escaping a TimerTask would cancel its
		// Timer and stop all later runs.
		try{
			Map m = getAppServerStatus();
			
			CCWSCaller logRecordSvc = new CCWSCaller(ConfUtil.getCCPropertie("com.zentario.log.address"));
			CCWService ccwsvc = logRecordSvc.getSvcMan();
			
			ccwsvc.wCommonLog("CCAPPSVRRunningLog", m);
		}catch(Exception e){
			logger.info("Error：Server监控日志错误！请联系CloudCC技术支持，或关闭Server监控日志。");
			e.printStackTrace();
		}
	}

	public Map getAppServerStatus() {
		// Both values come from ccsvr.properties in the directory named by the catalina.home
		// system property.
		String httpport = FileUtil.getRealPathPropertie(System.getProperty("catalina.home")+"/ccsvr.properties", "zentario.server.port.http");
		String appServerInfos = FileUtil.getRealPathPropertie(System.getProperty("catalina.home")+"/ccsvr.properties", "zentario.server.infos");
		logger.info("The CCSVR is in monitor status on port :"+httpport);
		Map svrStatus = new HashMap();
		
		// These stay "None" if the local host lookup fails.
		String hostIp = "None",hostName = "None";
		
		try {
			 InetAddress addr = InetAddress.getLocalHost();
			 hostIp = addr.getHostAddress().toString();
		     hostName = addr.getHostName();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		String hostSN = FileUtil.getCCPropertie("com.zentario.app.location");
		// For example, location "A1" and port "8080" give "A1#8080".
		String serverId = hostSN + "#" +httpport;
		svrStatus.put("serverId", serverId);
		svrStatus.put("reportTime", new Date());
		svrStatus.put("hostIp", hostIp);
		svrStatus.put("serverPort", httpport);
		svrStatus.put("hostName", hostName);
		svrStatus.put("appServerInfos", appServerInfos);
		
		Properties props = System.getProperties();
		svrStatus.put("java-version", props.getProperty("java.version"));
		Runtime runtime = Runtime.getRuntime();
		long freeMemory = runtime.freeMemory();
        long totalMemory = runtime.totalMemory();
		// Sizes are in bytes and stored as strings.
		svrStatus.put("freeMemory", String.valueOf(freeMemory));
		svrStatus.put("totalMemory",String.valueOf(totalMemory));
		
		//检测本地缓存情况
		String randomStr = String.valueOf(Math.round(Math.random()*1000000));
		try{
			CCCached ccc = CCCached.getInstance();
			ccc.add("checkInfo"+randomStr, "checkInfo");
			// Write-then-read round trip: a missing or empty value marks the cache abnormal; on
			// success the probe entry is removed.
			if(ccc.get("checkInfo"+randomStr)==null||"".equals(ccc.get("checkInfo"+randomStr))){
				svrStatus.put("localCacheStatus", "异常");
			}else{
				ccc.remove("checkInfo"+randomStr);
				svrStatus.put("localCacheStatus", "正常");
				
			}
		}catch (Exception e){
			svrStatus.put("localCacheStatus", "异常");
			CCLog.wSystemErrorLogNoUser("CCCached监控错误", e);
		}
		

			//域数据库
		CCCached ccc = CCCached.getInstance();
		try{
			//域数据库检测
				ThreadJobs tj = new ThreadJobs(MonitorType._TYPE_DOMAIN_DATABASE,randomStr);
				CCThreadPool.executeActivity(tj);
				Thread.sleep(5000);
				String status = "";
				if(ccc.get("domainDatabase"+randomStr)!=null){
					status = String.valueOf(ccc.get("domainDatabase"+randomStr));
					ccc.remove("domainDatabase"+randomStr);
				}else{
					Thread.sleep(5000);//再监测5s
					if(ccc.get("domainDatabase"+randomStr)!=null){
						status = String.valueOf(ccc.get("domainDatabase"+randomStr));
						if("正常".equals(status)){
							status = "缓慢";
						}
					}else{
						status = "异常";
					}
				}
				svrStatus.put("domainDBStatus", status);
		}catch(Exception e){
			CCLog.wSystemErrorLogNoUser("域数据库监控错误", e);
		}
		//验证数据库
		svrStatus.put("authDBStatus", "--");
		
		//MongoDB数据库
		try{
			ThreadJobs tj = new ThreadJobs(MonitorType._TYPE_MONGO_DATABASE,randomStr);
			CCThreadPool.executeActivity(tj);
			// Same polling scheme as the domain database check but with a 3 s first wait, so at
			// most 8 s.
			Thread.sleep(3000);
			String status = "";
			if(ccc.get("mongoDB"+randomStr)!=null){
				status = String.valueOf(ccc.get("mongoDB"+randomStr));
				ccc.remove("mongoDB"+randomStr);
			}else{
				Thread.sleep(5000);//再监测5s
				if(ccc.get("mongoDB"+randomStr)!=null){
					status = String.valueOf(ccc.get("mongoDB"+randomStr));
					if("正常".equals(status)){
						status = "缓慢";
					}
				}else{
					status = "异常";
				}
			}
			svrStatus.put("mongoDBStatus", status);
		}catch(Exception e){
			CCLog.wSystemErrorLogNoUser("Mongo数据库监控错误", e);
		}
		//jobserver数据库
	svrStatus.put("jobDBStatus", "--");
		return svrStatus;
	}

	/**
	 * Acts only when the monitorType parameter is "reloadNodes"; "clearAllExceptCCDOMAIN" removes
	 * every domain node, any other value removes that named node. Every path returns the literal
	 * "monitorInfo", and callers read the real outcome through getMonitorInfo.
	 */
	public String reloadNodes(HttpServletRequest request) { 
		String monitorType = request.getParameter("monitorType");
		String domainNode = request.getParameter("domainNode");//重载哪个node
		CCLog.wSystemInfoLogNoUser("运维-Node重载", "开始执行清除Node："+domainNode);
		// Reset first so a rejected request reports the "0#" message; that early return also skips
		// the closing log entry.
		monitorInfo = "0#nothing has been done!";
		if(!"reloadNodes".equals(monitorType)){
			return "monitorInfo";
		}else{
			if("clearAllExceptCCDOMAIN".equals(domainNode)){
				DButil.removeAllDomainNode();
				monitorInfo = "1#All DomainNode  has removed";
			}else{
				DButil.removeDomainNode(domainNode);
				monitorInfo = "1#DomainNode"+domainNode+" has been removed!";
			}
		}
		CCLog.wSystemInfoLogNoUser("运维-Node重载", "结束执行清除Node："+domainNode);
		return "monitorInfo";
	}
	
	public String getMonitorInfo() {
		return monitorInfo;
	}

	public void setMonitorInfo(String monitorInfo) {
		this.monitorInfo = monitorInfo;
	}

}
