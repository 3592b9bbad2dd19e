<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="s" uri="/struts-tags"%>
<html><head><title>deployment console</title></head><body>
<h1>deployment console</h1>
<%@ include file="/common/messages.jsp"%>
<form method="post" action="${pageContext.request.contextPath}/deployment.action">
  <p><button name="process" value="updateFromDevHost">update from dev host</button>
  <button name="process" value="viewDevUpdateLog">dev update log</button>
  <button name="process" value="checkOut">check out</button></p>
</form>
<form method="post" action="${pageContext.request.contextPath}/deployment.action">
  <input type="hidden" name="process" value="copyChangesToWWWLocalCopy"/>
  <p>changes (#-separated) <input name="updates"/> file <input name="filePath"/> folder <input name="folderPath"/>
  <input type="submit" value="copy to WWW working copy"/></p>
</form>
<form method="post" action="${pageContext.request.contextPath}/deployment.action">
  <p>
  <button name="process" value="commitChanges">commit</button>
  <button name="process" value="showCommitLogs">commit logs</button></p>
</form>
<form method="post" action="${pageContext.request.contextPath}/deployment.action">
  <p>server <input name="serverID"/> revision <input name="version"/>
  <button name="process" value="deployToServer">deploy</button>
  <button name="process" value="serverStartUp">start</button>
  <button name="process" value="serverShutDown">stop</button>
  <button name="process" value="serverCleanUp">clean</button>
  <button name="process" value="serverUpdateToRevision">update to revision</button>
  <button name="process" value="showUpdateLogs">update logs</button></p>
</form>
</body></html>
