<%-- Example site: the login form; home.jsp signs the user in. --%>
<%@ page import="com.prilenex.whitney.integration.tags.PrilenexTagSupport" %>
<html><body>
<p id="locale">locale: <%= request.getLocale() %></p>
<% if (session.getAttribute(PrilenexTagSupport.REDIRECT) != null) { %>
<p>Please sign in to continue to <%= session.getAttribute(PrilenexTagSupport.REDIRECT) %></p>
<% } %>
<form method="post" action="home.jsp">
	User <input name="username"/> Password <input type="password" name="password"/>
	<input type="submit" value="Sign in"/>
</form>
</body></html>
