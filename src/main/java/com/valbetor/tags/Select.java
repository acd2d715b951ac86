/*
 * A body tag that marks the options in its own body as selected, based on values found in the
 * current data element. doStartTag asks for the body to be buffered, and doAfterBody rewrites that
 * buffer. It parses the body as XML, runs the match XPath against the data, and gives
 * selected="true" to each option whose value attribute equals, ignoring case, the text of any
 * matched element. doEndTag then writes the buffer to the page. As a Looper, the tag passes its
 * own context on to nested tags.
 */
package com.valbetor.tags;

import com.valbetor.jraf.util.Log;
import com.valbetor.tags.util.RootDocument;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class Select extends BodyTagSupport implements Looper {  
  private Log log = new Log(Select.class);

  private static final long serialVersionUID = -8970254749075151096L;
  private String match = null;
  
  public int doAfterBody() throws JspException {
    Object ele = RootDocument.getDataElement(this.pageContext);
    // An enclosing Looper's current element takes precedence over the page's data element, so
    // inside a loop the XPath runs against each iteration's row.
    Looper parent = (getParent() instanceof Looper)? (Looper)getParent():null;
    if (parent != null)
      ele = parent.getCurrent();
    // Returning here leaves the buffered body untouched, so doEndTag still writes the original
    // options.
    if(ele == null)
      return SKIP_BODY;
  
    try {
      String body = getBodyContent().getString();

      SAXBuilder builder = new SAXBuilder();
      // external entities and DTDs are never loaded
      builder.setEntityResolver(new EntityResolver() {
        public InputSource resolveEntity(String publicId, String systemId) {
          return new InputSource(new StringReader(""));
        }
      });
      // The body must be well-formed XML with one root element. If parsing fails, the exception is
      // logged below and the unmodified buffer is written out.
      Document select = builder.build(new StringReader(body));
      // Only direct children of the root are treated as options.
      List options = select.getRootElement().getChildren();
      XPath xpath = XPath.newInstance(getMatch());
      // Each match is cast to Element below, so the match expression must select elements. Any
      // other node type throws, and the exception is caught and logged.
      List values = xpath.selectNodes(ele);
      
      if(options != null && values != null) {
        for(int i=0; i<options.size(); i++) {
          Element option = (Element)options.get(i);
          String optionValue = option.getAttributeValue("value");
          // Options without a value attribute keep whatever selected attribute they already have.
          if(optionValue == null)
            continue;

          // Clearing first lets only the data decide. For example, matched texts "A" and "b"
          // select an option with value "B" and unselect one with value "c".
          option.removeAttribute("selected");
          for(int j=0; j<values.size(); j++) {
            Element value = (Element)values.get(j);
            if(optionValue.equalsIgnoreCase(value.getText()))
              option.setAttribute( "selected", "true" );
          }
        }
      }

      bodyContent.clearBody();
      bodyContent.write( RootDocument.toXML(select.getRootElement()) );
    } catch (Exception e) {
      log.logError(e.getMessage());
    }

    return SKIP_BODY;
  }

  public int doEndTag() throws JspException {
    try {
      pageContext.getOut().write(bodyContent.getString());
    } catch(IOException e) {
      log.logError(e.getMessage());
    }

    return super.doEndTag();
  }

  public int doStartTag() throws JspException {
    return EVAL_BODY_BUFFERED;
  }

  public Object getCurrent() {
    if (getParent() instanceof Looper){
      return ((Looper)getParent()).getCurrent();
    }
    return RootDocument.getDataElement(this.pageContext);
  }

  public String getMatch() {
    return match;
  }

  public void setMatch(String string) {
    match = string;
  }
}
