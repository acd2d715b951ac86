package com.valbetor.tags.util;

import javax.servlet.jsp.PageContext;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * The response package that setResult (or the host's controller) keeps in attribute xmlDoc.
 */
public class RootDocument {

  /**
   * @return the Response/Data element of the package, null when there is none
   */
  public static Object getDataElement(PageContext pageContext) {
    Object xmlDoc = pageContext.findAttribute("xmlDoc");
    if (!(xmlDoc instanceof Document)) {
      return null;
    }
    Element response = ((Document) xmlDoc).getRootElement().getChild("Response");
    return (response == null) ? null : response.getChild("Data");
  }

  public static String toXML(Element element) {
    return new XMLOutputter(Format.getRawFormat()).outputString(element);
  }
}
