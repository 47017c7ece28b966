<%-- Example site: signs out, dropping every connector's cache. --%>
<%@ page import="com.prilenex.whitney.integration.tags.PrilenexTagSupport" %>
<% PrilenexTagSupport.logout(pageContext); %>
<html><body><p id="auth">signed out</p><a href="login.jsp">Sign in</a></body></html>
