<%-- Example site: an orderBy that names no property of Account fails the page's translation. --%>
<%@ taglib uri="http://www.prilenex.com/whitney/tags" prefix="p" %>
<p:accountList orderBy="noSuchProperty"><p:account property="name"/></p:accountList>
