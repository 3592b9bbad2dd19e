<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>logout</title></head><body>
<h1>logout</h1>
<p>You have logged out. Sign in again through your organization's single sign-on page.</p>
</body></html>
