<%-- Example site: a page behind PrilenexSSOAuthenticationFilter; shows the signed-in Alfresco user and ticket. --%>
<%@ page import="org.alfresco.web.bean.repository.User" %>
<% User user = (User) session.getAttribute("_alfAuthTicket"); %>
<html><body>
<p id="user">user: <%= user == null ? null : user.getUserName() %></p>
<p id="ticket">ticket: <%= user == null ? null : user.getTicket() %></p>
<p id="authorization">Authorization: <%= request.getHeader("Authorization") %></p>
<p id="locale">locale: <%= session.getAttribute("locale") %></p>
</body></html>
