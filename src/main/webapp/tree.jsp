<%@ page contentType="text/html; charset=UTF-8" import="java.util.Iterator,org.jdom.Document,com.jenkov.prizetags.tree.impl.Tree,com.jenkov.prizetags.tree.itf.ITree,com.jenkov.prizetags.tree.itf.ITreeNode,com.valbetor.tags.tree.DomTreeDao" %>
<%@ taglib uri="http://www.valbetor.com/tags/p5" prefix="p5" %>
<%!
  // prints a node and what has been read below it, as the Prize tree tags would
  void print(ITreeNode node, JspWriter out) throws java.io.IOException {
    out.print("<li class=\"" + node.getType() + "\" title=\"" + node.getId() + "\">" + node.getName());
    if (!node.getChildren().isEmpty()) {
      out.print("<ul>");
      for (Iterator it = node.getChildren().iterator(); it.hasNext();) {
        print((ITreeNode) it.next(), out);
      }
      out.print("</ul>");
    }
    out.print("</li>");
  }
%>
<p5:setResult><Package><Response><Data><total>2</total>
  <Record><id>1</id><Record><id>1.1</id></Record></Record>
  <Record><id>2</id></Record>
</Data></Response></Package></p5:setResult>
<%
  DomTreeDao dao = new DomTreeDao((Document) request.getAttribute("xmlDoc"));
  ITree tree = new Tree();
  dao.readRootAndChildren(tree);
  ITreeNode first = (ITreeNode) tree.getRoot().getChildren().get(1);
  dao.readChildrenAndGrandchildren(tree, first);
%>
<html><head><title>Prize tree DAO</title></head><body>
<h1>DomTreeDao</h1>
<ul id="tree"><% print(tree.getRoot(), out); %></ul>
</body></html>
