package com.valbetor.tags.decorator;

import com.valbetor.tags.common.Util;

import org.displaytag.decorator.ColumnDecorator;
import org.displaytag.exception.DecoratorException;

/**
 * Formats a date value as yyyyMMdd,
 * e.g. this value would become 20071231
 * 
 */
public class ShortDateWrapper implements ColumnDecorator {
  /**
   * Format the date.
   * 
   * @see org.displaytag.decorator.ColumnDecorator#decorate(java.lang.Object)
   */
  public String decorate(Object object) throws DecoratorException {
    if (object == null) {
      return null;
    }
    return Util.formatDate(object,"Date","yyyyMMdd");
  }
}
