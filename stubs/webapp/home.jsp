<%-- Example site: signs in (form, cached credentials or MjSessionId SSO), checks the account, uses every tag. --%>
<%@ page import="com.prilenex.whitney.integration.tags.PrilenexTagSupport, com.prilenex.whitney.integration.beans.lws.Account" %>
<%@ taglib uri="http://www.prilenex.com/whitney/tags" prefix="p" %>
<% boolean authenticated = PrilenexTagSupport.isAuthenticated(pageContext); %>
<html><body>
<p:template file="header.jsp"><h1>Whitney example site</h1></p:template>
<% if (!authenticated) { %>
<p id="auth">not signed in; after login: <%= session.getAttribute(PrilenexTagSupport.REDIRECT) %></p>
<p><a href="login.jsp">Sign in</a></p>
<% return; } %>
<p id="auth">signed in</p>
<% boolean valid = PrilenexTagSupport.isAccountValid(pageContext); %>
<p id="valid">account valid: <%= valid %></p>
<p id="messages">messages: <%= PrilenexTagSupport.getMessages(pageContext) %></p>
<% if (!valid) { %>
<p><a href="logout.jsp">Sign out</a></p>
</body></html>
<% return; } %>
<p id="session">session: <p:session/></p>
<p id="gc">user: <p:globalCatalog property="displayName"/> (<p:globalCatalog property="emailAddress"/>)</p>
<p id="account">selected account: <p:account property="name"/> - <p:account property="description"/>, trial: <p:account property="trial"/></p>
<% Account selected = PrilenexTagSupport.getLwsConnector(pageContext).getSelectedAccount(); %>
<p id="byuri">account by uri: <p:account uri="<%= selected == null ? null : selected.getUri() %>" property="name">none</p:account></p>
<ul id="accounts">
<p:accountList orderBy="name" ascending="false"><li><p:account property="name"/> (<p:account property="domainGuid"/>)</li></p:accountList>
</ul>
<p id="client">web client: <p:mindManagerWebClient property="userName"/>, <p:mindManagerWebClient property="accountName"/>,
	<p:mindManagerWebClient property="userid"/>, <p:mindManagerWebClient property="domainUrl"/>, <p:mindManagerWebClient property="domainId"/>,
	<p:mindManagerWebClient/>, <p:mindManagerWebClient property="selectedWorkspaceId">no workspace</p:mindManagerWebClient></p>
<p id="base64">base64: <p:base64>Whitney</p:base64> / <p:base64 mode="decode">V2hpdG5leQ==</p:base64></p>
<p id="theme">theme: <p:theme>/css/main.css</p:theme> link: <p:theme link="true">/css/main.css</p:theme></p>
<p id="skin">skin: <p:skin scope="skin">/img/logo.svg</p:skin> link: <p:skin scope="skin" link="true">/img/logo.svg</p:skin></p>
<p:template file="footer.jsp"><p id="footer">default footer (no override)</p></p:template>
<p><a href="form.jsp">Form cache</a> <a href="logout.jsp">Sign out</a></p>
</body></html>
