<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.valbetor.com/tags/p5" prefix="p5" %>
<html><head><title>Data privileges</title></head><body>
<h1>datapriv</h1>
<ul>
<p5:datapriv entity="ORDER" acttype="edit" pkval="1"><li>edit order 1</li></p5:datapriv>
<p5:datapriv entity="ORDER" acttype="edit" pkval="3"><li>edit order 3</li></p5:datapriv>
<p5:datapriv entity="ORDER" acttype="delete" pkval="1"><li>delete order 1</li></p5:datapriv>
<p5:datapriv entity="CUSTOMER" acttype="view" pkval="1"><li>view customer 1</li></p5:datapriv>
</ul>
</body></html>
