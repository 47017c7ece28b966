<%-- Example site: the form cache. ?note=... caches the field, ?drop=1 drops the form. --%>
<%@ page import="com.prilenex.whitney.integration.tags.PrilenexTagSupport" %>
<%@ taglib uri="http://www.prilenex.com/whitney/tags" prefix="p" %>
<%
	if (request.getParameter("drop") != null) {
		PrilenexTagSupport.dropForm(session, "demo");
	} else if (request.getParameter("note") != null) {
		PrilenexTagSupport.cacheFormField(request, "demo", "note");
	}
%>
<html><body>
<p id="fetched">cached: <%= PrilenexTagSupport.fetchFormField(request, "demo", "note") %></p>
<p id="text">as text: <p:formCache formId="demo" property="note">nothing cached</p:formCache></p>
<form id="input">as input: <p:formCache formId="demo" property="note" type="text"><input type="text" name="note"/></p:formCache></form>
</body></html>
