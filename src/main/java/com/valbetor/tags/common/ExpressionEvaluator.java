/*
 * Binds one tag and its page context so attribute expressions can be evaluated with the JSTL 1.0
 * ExpressionUtil without passing both each time; evalString is eval with String as the expected
 * type.
 */
package com.valbetor.tags.common;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.taglibs.standard.tag.common.core.NullAttributeException;
import org.apache.taglibs.standard.tag.el.core.ExpressionUtil;

/**
 * Evaluates a tag's attribute as a JSTL 1.0 expression; a null expression, or one
 * that evaluates to null, gives null.
 */
public class ExpressionEvaluator {
	private Tag tag;
	private PageContext pageContext;

	public ExpressionEvaluator(Tag tag, PageContext pageContext) {
		this.tag = tag;
		this.pageContext = pageContext;
	}

	public String evalString(String attribute, String expression) throws JspException {
		return (String) eval(attribute, expression, String.class);
	}

	public Object eval(String attribute, String expression, Class expected) throws JspException {
		try {
			return ExpressionUtil.evalNotNull(tag.getClass().getName(), attribute,
					expression, expected, tag, pageContext);
		} catch (NullAttributeException ex) {
			return null;
		}
	}
}
