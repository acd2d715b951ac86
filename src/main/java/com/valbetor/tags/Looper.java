package com.valbetor.tags;

/**
 * A tag that narrows the XPath context for the tags inside it
 * (With, the xml Select): they evaluate their XPath against getCurrent().
 */
public interface Looper {
  Object getCurrent();
}
