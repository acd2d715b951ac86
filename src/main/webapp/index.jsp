<%@ page contentType="text/html; charset=UTF-8" %>
<html><head><title>valbetor tag library examples</title></head><body>
<h1>valbetor tag library examples</h1>
<ul>
<li><a href="response.jsp">response.jsp</a>: setResult, value, with, xmlSelect, write, pager, showResponseMsg</li>
<li><a href="inputs.jsp?phone=111&amp;phone=222&amp;agree=Y">inputs.jsp</a>: form, text, textarea, password, hidden, checkbox, radio, date, datepicker</li>
<li><a href="select.jsp?level=2&amp;fav=A&amp;fav=C">select.jsp</a>: select (lists, dictionary, backend), selres</li>
<li><a href="groups.jsp?fruit=A&amp;fruit=D">groups.jsp</a>: scheckbox, sradio, dcheckbox, dradio, dict, tran</li>
<li><a href="button.jsp">button.jsp</a>: button and the user's action permissions</li>
<li><a href="priv.jsp?ns=custPage">priv.jsp</a>: privNamespace, privHide</li>
<li><a href="flowpriv.jsp">flowpriv.jsp</a>: flowPrivNamespace</li>
<li><a href="datapriv.jsp">datapriv.jsp</a>: datapriv</li>
<li><a href="message.jsp?lang=zh_CN">message.jsp</a>: message</li>
<li><a href="ajaxlink.jsp">ajaxlink.jsp</a>: ajaxLink</li>
<li><a href="dopost.jsp">dopost.jsp</a>: doPost</li>
<li><a href="formats.jsp">formats.jsp</a>: money formats and datepicker patterns</li>
<li><a href="errors.jsp">errors.jsp</a>: mistakes the tags check</li>
<li><a href="orders/list.tpl">orders/list.tpl</a>: TemplateServlet</li>
<li><a href="sitemesh/decorated.jsp">sitemesh/decorated.jsp</a> and <a href="sitemesh/plain.jsp">sitemesh/plain.jsp</a> (and <a href="sitemesh/undeclared.jsp">sitemesh/undeclared.jsp</a>, no request encoding): BimisHTMLPage</li>
<li><a href="displaytag.jsp">displaytag.jsp</a>: MoneyCommaWrapper, ShortDateWrapper</li>
<li><a href="tree.jsp">tree.jsp</a>: DomTreeDao</li>
<li><a href="valuegetter.jsp">valuegetter.jsp</a>: ValueGetter, ResponseList</li>
</ul>
</body></html>
