/*
 * Base tag handler for form input tags. On start it writes an element's attribute text (name,
 * optional id, req, displayname, customtype, class, validate, style, Enter-key navigation) to the
 * page output, then resolves the value a subclass renders. The value comes from the first source
 * that has one: an explicit value attribute, the XML response document read through Util, a
 * form-bean property, the request parameter, then a default; a null or empty result ends as "".
 * The setters store name and dspName raw, and they become usable only after evaluateExpressions,
 * which doStartTag's name check depends on.
 */
package com.valbetor.tags.common;

import com.valbetor.jraf.util.Log;

import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.taglibs.standard.tag.common.core.NullAttributeException;
import org.apache.taglibs.standard.tag.el.core.ExpressionUtil;
import org.jdom.JDOMException;

public abstract class InputSupport extends BodyTagSupport {
	
    private static final long serialVersionUID = -2058941326934747647L;
   
    private static Log log = new Log(InputSupport.class.getName());
   

    // formatting parameters:
    protected String name;
    /**
     * Raw name as given by setName; only evaluateExpressions copies it into name, so setName alone
     * leaves name null.
     */
    private String name_;

    // Parameters:
    protected String dVal;//$today$
    /**
     * Extra attributes printed by Util.printAttributes; keys and values must be Strings, and name,
     * value, type and checked are refused as keys.
     */
    protected Map attributes;
    protected String attributesText;
    /**
     * Key for pageContext.findAttribute when reading the bean value; null after doStartTag means
     * the bean lookup is skipped.
     */
    protected String beanId;
    protected String _class;
    protected String req;
    protected String dspName;
    /**
     * Raw dspName from setDspName, turned into dspName by evaluateExpressions in the same way as
     * name_.
     */
    private String dspName_;
    protected String dsp;
    protected String type;
    /**
     * Record position as a numeric string; for repeated request parameters it counts from one.
     */
    protected String index;
    protected String value;    
    protected String next;
    /**
     * When set, the value is read through Util.getPkgValue with this path instead of
     * Util.getRspValue.
     */
    protected String xmlpath;//响应包中取值
    protected String id;
    protected String validate;
    protected String style;
    protected String privid;
    protected String privdesc;
    
    
    @Override
    public int doStartTag() throws JspException {
        try {
            if (name == null || name.equals("")) {
                throw new JspTagException("invalid null or empty 'name'");
            }
            // A null bean falls back to the enclosing form's bean, while an explicit empty string
            // turns the bean lookup off instead of inheriting it.
            if (beanId == null) {
                beanId = Util.defaultFormBeanId(this);
            } else if (beanId.length() == 0) {
                beanId = null;
            }
            ServletRequest request = pageContext.getRequest();            
            JspWriter out = pageContext.getOut();
            // Only attribute text is written, each attribute followed by a space; the element's
            // opening and closing are written elsewhere.
            out.print("name=\"" + Util.quote(name) + "\" ");
            Util.printAttributes(out, attributes);
            if (attributesText != null) {
                out.print(attributesText + " ");
            }
            if (id != null) {
                out.print("id=\"" + Util.quote(id) + "\" ");
            }
            if(req != null){
            	out.print("req=\"" + Util.quote(req) + "\" ");
            }
            if(dspName != null){
            	out.print("displayname=\"" + Util.quote(dspName) + "\" ");
            }
            if(type != null){
            	out.print("customtype=\"" + Util.quote(type) + "\" ");
            }
            if(_class != null){
            	out.print("class=\"" + Util.quote(_class) + "\" ");
            }
            if(validate != null){
            	out.print("validate=\"" + Util.quote(validate) + "\" ");
            }
            if(style != null){
            	out.print("style=\"" + Util.quote(style) + "\" ");
            }
            // Pressing Enter (keyCode 13) calls nextInput with the next target and the index, or
            // with an empty second argument when there is no index.
            if(next != null){
                if(index !=null){
                	out.print(" onkeydown=\"javaScript:if((event.keyCode == 13)) {nextInput('"+next+"','"+index+"');};\"");
                }else{
                	out.print(" onkeydown=\"javaScript:if((event.keyCode == 13)) {nextInput('"+next+"', '');};\"");
                }            	
            }
            // The value is resolved after the attributes are written, so it is ready once
            // super.doStartTag returns.
            this.initShowValue(request);         
        } catch (Exception ex) {
        	log.logError(ex);
            throw new JspTagException(ex.getMessage());
        }

        // BodyTagSupport returns EVAL_BODY_BUFFERED here, so the tag body is buffered.
        return super.doStartTag();
    }

    @Override
    public void release() {
        super.release();
        name = null;
        dVal = null;
        attributes = null;
        attributesText = null;
        beanId = null;
        id = null;
        validate = null;
    	style = null;
    	dsp = null;
    	index = null;
    	_class = null;
    	type = null;
    	dspName_= null;
    	dspName= null;
    	req= null;
    	value= null;
    	privid= null;
        privdesc=null;
    }

    // internal utility methods
    protected void evaluateExpressions() throws JspException {
        // evalNotNull throws NullAttributeException when the expression yields null; that case
        // leaves the field null instead of failing, and doStartTag then rejects a null name.
        try {
            name = (String) ExpressionUtil.evalNotNull(
                getTagName(), "name",
                name_,
                String.class,
                this,
                pageContext);
        } catch (NullAttributeException ex) {
            name = null;
        }
        try {
            dspName = (String) ExpressionUtil.evalNotNull(
                getTagName(), "dspName",
                dspName_,
                String.class,
                this,
                pageContext);
        } catch (NullAttributeException ex) {
        	dspName = null;
        }
    }

	/**
	 * An explicit value is kept as is; otherwise the sources are tried in priority order and the
	 * first non-null one wins.
	 */
	protected void initShowValue(ServletRequest request)
			throws JDOMException, JspTagException {
		if (value == null) {
			String rspVal = null;
			if (this.getXmlpath() != null) {
				rspVal = Util.getPkgValue(pageContext, index, name, this
						.getXmlpath());
			} else {
				rspVal = Util.getRspValue(pageContext, index, name);
			}
			// The bean is read through Util.beanPropertyValue, which yields null when the
			// attribute is not found; a null beanId skips the lookup.
			String beanValue = (beanId != null) ? Util.beanPropertyValue(
					pageContext.findAttribute(beanId), name) : null;
			if (rspVal != null) {
				value = rspVal;
			} else if (beanValue != null) {
				value = beanValue;
			} else if (request.getParameter(name) != null) {

				String[] reqVals = request.getParameterValues(name);
				// Counts from one: index "2" with values {"a","b"} gives "b", while an index past
				// the end, such as "3", falls back to the first value.
				if (index != null && reqVals.length >= Integer.parseInt(index)) {
					value = reqVals[Integer.parseInt(index) - 1];
				} else {
					value = reqVals[0];
				}
			} else if (dVal != null) {
				// A default that matches a DefaultType type is replaced by that constant's value;
				// dVal itself is overwritten, so the resolved value stays until release.
				for (DefaultType defaultType : DefaultType.values()) {
					if (dVal.equals(defaultType.getType())) {
						dVal = defaultType.getValue();
						break;
					}
				}
				value = dVal;
			}
		}
		// Normalizes a missing or empty result to "" so callers never receive null.
		if(value == null || value.length()<1){
			value = "";
		}
	}
	
	/**
	 * Name of the tag, passed to ExpressionUtil for its evaluation error messages.
	 */
	public abstract String getTagName();

    // accessor methods:

    public void set_class(String _class) {
        this._class = _class;
    }

    public void setAttributes(Map attributes) {
        this.attributes = attributes;
    }

    public void setAttributesText(String attributesText) {
        this.attributesText = attributesText;
    }

    public void setBean(String beanId) {
        this.beanId = beanId;
    }

    public void setDspName(String dspName) {
        this.dspName_ = dspName;
    }

    public void setDefault(String val) {
        this.dVal = val;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setName(String name) {
    	this.name_ = name;
    }

    public void setReq(String req) {
        this.req = req;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setDsp(String dsp) {
        this.dsp = dsp;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

   public String get_class() {
        return _class;
    }

    public String getDsp() {
        return dsp;
    }

    public String getDspName() {
        return dspName;
    }

    public String getIndex() {
        return index;
    }

    public String getType() {
        return type;
    }

    public String getBeanId() {
        return beanId;
    }

    public void setBeanId(String beanId) {
        this.beanId = beanId;
    }

    public String getDVal() {
        return dVal;
    }

    public void setDVal(String val) {
        this.dVal = val;
    }

    public Map getAttributes() {
        return attributes;
    }

    public String getAttributesText() {
        return attributesText;
    }

    public String getName() {
        return name;
    }

    public String getReq() {
        return req;
    }

    public String getValue() {
        return value;
    }

	public String getXmlpath() {
		return xmlpath;
	}

	public void setXmlpath(String xmlpath) {
		this.xmlpath = xmlpath;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValidate() {
		return validate;
	}

	public void setValidate(String validate) {
		this.validate = validate;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getPrivid() {
		return privid;
	}

	public void setPrivid(String privid) {
		this.privid = privid;
	}
    
    public String getPrivdesc() {
		return privdesc;
	}

	public void setPrivdesc(String privdesc) {
		this.privdesc = privdesc;
	}
}
