/*
 * Parses the tag's body as XML and publishes the resulting JDOM Document as the request attribute
 * "xmlDoc", where Pager reads it. doStartTag asks for buffering so the body is captured rather
 * than written out. doAfterBody stops after one pass, and doEndTag does the parsing.
 */
package com.valbetor.tags;

import com.valbetor.jraf.util.Log;

import java.io.IOException;
import java.io.StringReader;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class SetResult extends BodyTagSupport {
  private static final long serialVersionUID = -4836257675231509689L;
  private Log log = new Log(SetResult.class);

  public int doAfterBody() throws JspException {
    // A single evaluation of the body is enough, and SKIP_BODY stops it from being repeated.
    return SKIP_BODY;
  }

  public int doEndTag() throws JspException {
    String xml = this.getBodyContent().getString();

    Document doc = null;
    try {
      SAXBuilder builder = new SAXBuilder();
      // external entities and DTDs are never loaded
      builder.setEntityResolver(new EntityResolver() {
        public InputSource resolveEntity(String publicId, String systemId) {
          // Every entity reference resolves to empty input, so nothing outside the body is read.
          return new InputSource(new StringReader(""));
        }
      });
      doc = builder.build(new StringReader(xml));
    } catch (JDOMException e) {
      log.logError(e.getMessage());
    } catch(IOException e) {
      log.logError(e.getMessage());
    }
    // After a parse or IO error doc is still null and null is stored, so later tags find no
    // document rather than one left from an earlier request.
    pageContext.getRequest().setAttribute("xmlDoc", doc);

    return super.doEndTag();
  }

  public int doStartTag() throws JspException {
    return EVAL_BODY_BUFFERED;
  }
}
