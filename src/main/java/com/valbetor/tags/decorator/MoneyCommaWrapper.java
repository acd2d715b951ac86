package com.valbetor.tags.decorator;

import com.valbetor.tags.common.Util;

import org.displaytag.decorator.ColumnDecorator;
import org.displaytag.exception.DecoratorException;

/**
 * Formats a money value with comma grouping.
 * 
 */
public class MoneyCommaWrapper implements ColumnDecorator {
  /**
   * Format the number.
   * 
   * @see org.displaytag.decorator.ColumnDecorator#decorate(java.lang.Object)
   */
  public String decorate(Object object) throws DecoratorException {
    if (object == null) {
      return null;
    }
    return Util.formatMoney(object,"Money","comm");
  }
}
