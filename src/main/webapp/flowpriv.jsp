<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://www.valbetor.com/tags/p5" prefix="p5" %>
<html><head><title>Flow page privileges</title></head><body>
<h1>flowPrivNamespace</h1>
<p5:flowPrivNamespace namespace="loanPage" proccd="LOAN" busstp="01" acctdt="2024-03-05"/>
<p5:setResult><Package><Response><Data><amount>5000</amount><rate>4.35</rate><term>12</term></Data></Response></Package></p5:setResult>
<div id="amount"><p5:text name="amount"/></div>
<div id="rate"><p5:text name="rate"/></div>
<div id="term"><p5:text name="term"/></div>
</body></html>
