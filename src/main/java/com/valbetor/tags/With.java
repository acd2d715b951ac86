/*
 * Selects one node with the XPath in its name attribute and exposes it through getCurrent, so
 * nested Looper tags evaluate their own expressions relative to it. The context is the enclosing
 * Looper's current node when there is one, otherwise the root data element from RootDocument.
 */
package com.valbetor.tags;

import com.valbetor.tags.util.RootDocument;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.jdom.xpath.XPath;

public class With extends BodyTagSupport implements Looper {
  private static final long serialVersionUID = 5192027580241392429L;

  private String name = null;
  Object current = null;

  public int doAfterBody() throws JspException {
    return SKIP_BODY;
  }

  public int doEndTag() throws JspException {
    return super.doEndTag();
  }

  public int doStartTag() throws JspException {
    Object ele = RootDocument.getDataElement(this.pageContext);
    Looper parent = (getParent() instanceof Looper)? (Looper)getParent():null;
    String expression = getName();
    // The body is skipped when there is no expression or when compiling or selecting throws. A
    // path that matches nothing still includes the body, with current set to null.
    if(expression == null) return SKIP_BODY;
    if (parent != null)
      ele = parent.getCurrent();
    try{
      XPath xpath = XPath.newInstance(expression);
      current = xpath.selectSingleNode(ele);
      return EVAL_BODY_INCLUDE;
    }catch(Exception e){
      return SKIP_BODY;
    }
  }

  public String getName() {
    return name;
  }

  public void setName(String string) {
    name = string;
  }

  public Object getCurrent() {
    return current;
  }


}
