/*
 * Renders one HTML checkbox input and marks it checked from the first source that applies:
 * response record or package values, then bean property values, then request parameters, then
 * defaults. doStartTag evaluates the value and default expressions and lets PagePrivUtil decide
 * whether anything is rendered. It then writes the field wrapper and the input with its value,
 * calls super.doStartTag, and adds the checked marker. Defaults come from the single default
 * attribute plus any list given to a setDefaults overload. doEndTag clears the per-use fields
 * through release.
 */
package com.valbetor.tags.input;

import com.valbetor.jraf.util.StringUtil;
import com.valbetor.tags.common.InputSupport;
import com.valbetor.tags.common.Util;
import com.valbetor.tags.util.PagePrivUtil;
import com.valbetor.tags.util.TagPrivInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

import org.apache.taglibs.standard.tag.common.core.NullAttributeException;
import org.apache.taglibs.standard.tag.el.core.ExpressionUtil;

/**
 * tag to generate a checkbox input
 * 
 * 
 */
public final class Checkbox extends InputSupport implements TagPrivInterface {
    private static final long serialVersionUID = -659160481380930763L;
    /**
     * Extra defaults from setDefaults, kept as an untyped list whose entries are compared with the
     * checkbox value.
     */
    private List dValArray;
    /**
     * Raw value and default expressions; evaluateExpressions turns them into value and dVal.
     */
    private String value_;
    private String dVal_;
    

    public void release() {
        super.release();
        dVal_ = null;
        value_ = null;
        dValArray = null;
    }
    
    /**
     * Runs the parent's evaluation first, then resolves value_ and dVal_; a null result leaves the
     * field null instead of failing.
     */
    protected void evaluateExpressions() throws JspException
    {
        super.evaluateExpressions();
        try
        {
            value = (String) ExpressionUtil.evalNotNull("checkbox", "value",
                                                        value_, String.class,this, pageContext);
        } catch(NullAttributeException ex) {
        	value=null;
        }
        try
        {
            dVal = (String) ExpressionUtil.evalNotNull("checkbox", "default",
                                                        dVal_, String.class, this, pageContext);
        } catch(NullAttributeException ex) {
        	dVal=null;
        }
    }

    public int doStartTag() throws JspException
    {
    	String myValue;
    	try {
	        evaluateExpressions();
	        List rspVals;
	        String[] beanValues;
	        // A checkbox without a value gets "on", so it is matched against submitted "on"
	        // values.
	        if (value == null)
	            value = "on";            
	        // Get the request (we may get rows of data from request to fill out the input object)
	        ServletRequest req = pageContext.getRequest();
	        JspWriter out = pageContext.getOut();            
	        int status = PagePrivUtil.initPrivData(this, pageContext, id, name, privid, attributesText);
	        if (status == Tag.SKIP_BODY) 
	        	return Tag.SKIP_BODY;
	        out.write(Util.getInputFieldStart(dspName, dsp));
            out.print("<input type=\"checkbox\" ");            
            out.print("value=\"" + Util.quote(value) + "\" ");
            myValue=value;
            if (_class == null)
                _class="inputcheckbox";
            super.doStartTag();
            Vector dVals;
    		// Merges the single default with the non-null entries of dValArray; for example,
    		// default "A" and defaults ["B", null] give ["A", "B"].
    		dVals = new Vector();
    		if (dVal != null)
    		    dVals.add(dVal);            
    		if (dValArray != null) {
    		    for (int i = 0; i < dValArray.size(); i++) {
    		        if (dValArray.get(i) != null)
    		            dVals.add(dValArray.get(i));
    		    }
    		}
    		rspVals = new ArrayList();
    		// An xmlpath switches the source from the response record values to the package values
    		// for this name.
    		if (this.getXmlpath() != null)
    			rspVals = Util.getPkgValues(pageContext, name,this.getXmlpath());
    		else
    			rspVals = Util.getRspRcdValues(pageContext, name);
    		beanValues = null;
    		if (beanId != null) {
    			beanValues = Util.beanPropertyValues(pageContext.findAttribute(beanId), name);
    			}
    		// Response values win whenever there are any. Only when none exist are bean values,
    		// request parameters or defaults consulted, and each branch excludes the later ones.
    		if ((rspVals==null) || (rspVals.size()<=0)) {
    			// A non-null bean value array alone selects this branch, so request parameters and
    			// defaults are ignored even when no bean value matches.
    			if (beanValues != null) {
    		        for (int i = 0; i < beanValues.length; i++) {
    		            // On a match the tag closes the input itself and returns early, bypassing
    		            // the common closing code below.
    		            if (beanValues[i] != null && beanValues[i].equals(myValue)) {
    		                out.print("checked=\"checked\" ");
    		                out.print("/>");
    		                out.write(Util.getInputFieldEnd(dsp));
    		                return SKIP_BODY;
    		            }
    		        }
    			}
    			else if (req.getParameter(name) != null) {
    				// Any submitted value that matches checks the box; for example, value "A" with
    				// request values "B" and "A" prints checked.
    				String[] checked = req.getParameterValues(name);
    				if (checked != null) {
    					for (int i=0; i < checked.length; i++) {
    						if (checked[i].equals(myValue)) {
                    			out.print("checked=\"checked\" ");
    							break;
    						}
    					}
    				}
    			}
                else if (dVals != null)
                {
                    for (int i = 0; i < dVals.size(); i++)
                    {
                        // setDefaults(Collection) copies elements as given, so a non-String
                        // element such as an Integer aborts the tag here; null entries were
                        // already dropped above.
                        if ((dVals.get(i)) == null || !(dVals.get(i) instanceof String))
                            throw new JspTagException("'default' array must only contain non-null Strings");
                        if (dVals.get(i).equals(myValue))
                        {
                        	out.print("checked=\"checked\" ");
                            break;
                        }
                    }
                }
    		}
    		else {
    			// The first response value equal to the checkbox value marks it checked and stops
    			// the scan.
    			for (int i=0; i < rspVals.size(); i++) {
    				if (rspVals.get(i).equals(myValue)) {
    					out.print("checked=\"checked\" ");
    					break;
    				}
    			}
    		}
            out.print("/>");                
            out.write(Util.getInputFieldEnd(dsp));
	        return SKIP_BODY;
    	} catch(Exception ex) {
            throw new JspTagException(ex.getMessage());
    	}
    }

    /**
     * Copies the array elements, including nulls, which doStartTag later skips.
     */
    public void setDefaults(String[] x)
    {
        dValArray = new ArrayList();
        for (int i = 0; i < x.length; i++)
        {
            dValArray.add(x[i]);
        }
    }
    
    /**
     * Only the map's keys, converted with toString, become default values.
     */
    public void setDefaults(Map x)
    {
        dValArray = new ArrayList();
        Iterator it = x.keySet().iterator();
        while (it.hasNext())
        {
            dValArray.add(it.next().toString());
        }
    }
    
    /**
     * Copies the collection as given; element types are checked only when doStartTag falls back to
     * the defaults.
     */
    public void setDefaults(Collection c)
    {
        dValArray = new ArrayList(c);
    }

    public void setValue(String x)
    {
        value_ = x;
    }

    public void setDefault(String x)
    {
        dVal_ = x;
    }

    public int doEndTag() throws JspException
    {
    	try {
    		release();
    	} catch (Exception e) {
            throw new JspTagException(e.getMessage());    		
    	}
        return super.doEndTag();
    }
    
    public String getTagName() {
        return "checkbox";
    }
	public void initTagData() throws Exception {
		initShowValue(pageContext.getRequest());
	}
	public String getShowValue(boolean isValue) {
		return getValue();
	}
	/**
	 * Read-only mode has no effect on a checkbox.
	 */
	public void setTagReadonly(boolean flag) {
		return;
	}
	/**
	 * Privilege key: privid if non-empty, otherwise the id if non-empty, otherwise the name.
	 */
	public String getPrivId() {
		if (StringUtil.isNullOrEmpty(privid)) {
			return StringUtil.isNullOrEmpty(this.id) ? this.name : this.id;
		} else {
			return privid;
		}
	}
}
