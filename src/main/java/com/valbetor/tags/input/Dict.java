/*
 * Resolves four tag attributes as EL expressions and prints the label that matches a value. It
 * fetches a map with Util.getParamDetails(type, key), finds the entry whose key equals the
 * evaluated value, and writes that entry's map value to the page. A non-empty name is required
 * before anything is written. The handler clears its evaluated state before returning, so the same
 * instance can be reused.
 */
package com.valbetor.tags.input;

import com.valbetor.tags.common.Util;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.taglibs.standard.tag.common.core.NullAttributeException;
import org.apache.taglibs.standard.tag.el.core.ExpressionUtil;

public class Dict extends TagSupport {
	private static final long  serialVersionUID = 1L;
	/**
	 * The underscore fields hold the raw attribute expressions given to the setters, and the plain
	 * fields hold the results of evaluateExpressions that the getters return.
	 */
	private String type_;
	private String key_;
	private String name_;
	private String value_;
	
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		name_ = name;
	}
	
	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		type_ = type;
	}
	
	private String key;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		key_ = key;
	}

	private String value;
	
	  public String getValue()
	  {
	    return this.value;
	  }

	  public void setValue(String value)
	  {
	    this.value_ = value;
	  }
	
	@Override
	public void release() {
		super.release();
		name = null;
		this.options = null;
		this.key_ = null;
		this.type_ = null;
		this.key = null;
		this.type = null;
		this.value_ = null;
		this.value = null;
	}

	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}

	/**
	 * A missing attribute, or one whose expression evaluates to null (caught as
	 * NullAttributeException), leaves its field null instead of failing the tag.
	 */
	private void evaluateExpressions() throws JspException {
		try {
			name = (String) ExpressionUtil.evalNotNull("select", "name",
					name_, String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			name = null;
		}
		try {
			type = (String) ExpressionUtil.evalNotNull("select", "type",
					type_, String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			type = null;
		}
		try {
			key = (String) ExpressionUtil.evalNotNull("select", "key",
					key_, String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			key = null;
		}
		
		try {
			value = (String) ExpressionUtil.evalNotNull("select", "value",
					value_, String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			value = null;
		}
		
	}
	
	private Map options;
	
	@Override
	public int doStartTag() throws JspException {
		evaluateExpressions();
		// The check runs before any output, so name="" fails the tag having printed nothing.
		if ((this.name == null) || (this.name.equals(""))) {
			throw new JspTagException("invalid null or empty 'name'");
		}
		JspWriter out = this.pageContext.getOut();
		try {
			
			// Map keys are compared with value, and map values are the labels printed.
			options = Util.getParamDetails(type, key);
			
			if(null != options) {
				for (Iterator i = options.keySet().iterator(); i.hasNext();) {
					Object oVal = i.next();
					Object oLabel = options.get(oVal);
					
					// Only a key equal to the String value prints, so at most one label is written
					// because map keys are distinct; a null value prints nothing.
					if(value != null && value.equals(oVal)) {
						out.print(oLabel);
					}
				}
			}
			// This clears the evaluated fields and the options map before the container reuses the
			// handler.
			this.release();
			return EVAL_BODY_INCLUDE;
		} catch (Exception ex) {
			throw new JspTagException(ex.getMessage());
		}
	}
}
