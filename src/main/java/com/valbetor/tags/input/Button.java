/*
 * Renders one HTML input button from tag attributes: type, value, name, onclick, alt/title, class
 * and extra attribute text. doStartTag first evaluates the onclick expression, then lets
 * PagePrivUtil decide whether the tag is rendered at all, then writes the attributes. It adds
 * disabled when the user's action permission check fails. That check needs userid, sys, opr and
 * act, and userid can come from the session instead of the tag. doEndTag clears the attribute
 * fields through release, so a reused handler starts without earlier values.
 */
package com.valbetor.tags.input;

import com.valbetor.jraf.security.UserAuthenticator;
import com.valbetor.jraf.services.BimisUser;
import com.valbetor.jraf.services.JrafSession;
import com.valbetor.jraf.services.JrafSessionFactory;
import com.valbetor.jraf.util.StringUtil;
import com.valbetor.tags.common.Util;
import com.valbetor.tags.util.PagePrivUtil;
import com.valbetor.tags.util.TagPrivInterface;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.taglibs.standard.tag.common.core.NullAttributeException;
import org.apache.taglibs.standard.tag.el.core.ExpressionUtil;

public class Button extends javax.servlet.jsp.tagext.TagSupport implements TagPrivInterface{
	private static final long serialVersionUID = 1L;
	private String value;
    private String name;
    private String type;
    /**
     * Raw onclick attribute as stored by either setter; evaluateExpressions resolves it into
     * onClick before output.
     */
    private String onClick_;
    private String onClick;
    private String alt;
    private String userid;
    private String sys;
    private String opr;
    private String act;   
    private String attributesText;
    private String _class;
    private String privid;
    private String privdesc;

    /**
     * Evaluates onClick_ as a JSTL expression; a null result raises NullAttributeException, which
     * becomes a null onClick, so no onclick attribute is written.
     */
    private void evaluateExpressions() throws JspException
    {
        try
        {
            onClick = (String) ExpressionUtil.evalNotNull("text", "onclick",
                                                        onClick_, String.class,this, pageContext);
        } catch(NullAttributeException ex) {
        	onClick=null;
        }
    }

    public int doEndTag() throws javax.servlet.jsp.JspException {
    	release();
        return super.doEndTag();
    }

    public int doStartTag() throws JspException {
    	try {
            evaluateExpressions();
            // When the privilege helper answers SKIP_BODY the tag returns before printing
            // anything, so no input element appears.
            int status = PagePrivUtil.initPrivData(this, pageContext, id, name, privid, attributesText);
            if (status == Tag.SKIP_BODY) 
            	return Tag.SKIP_BODY;
            JspWriter out = pageContext.getOut();    	
            // A missing type defaults to "button"; any value other than submit, reset or button
            // aborts the tag.
            if (type == null)
                type = "button";
            else if (!type.equals("submit") && !type.equals("reset") && !type.equals("button"))
                throw new JspTagException("invalid null or empty 'type'");
            out.print("<input type=\"" + Util.quote(type) + "\"");
            // value is required; the opening "<input type=..." has already been printed when this
            // exception is thrown.
            if ((value == null) || ("".equals(value)))
                throw new JspTagException("invalid null or empty 'value'");
            out.print(" value=\"" + Util.quote(value) + "\"");
            if (name != null)
                out.print(" name=\"" + Util.quote(name) + "\"");
            if (null != onClick)
                out.print(" onclick=\"" + Util.quote(onClick) + "\"");
            // The alt text is written twice, as alt and as title, so it also shows as a tooltip.
            if (null != this.getAlt()) {
                out.print(" alt=\"" + Util.quote(this.getAlt()) + "\"");
                out.print(" title=\"" + Util.quote(this.getAlt()) + "\"");
            }
            UserAuthenticator ua = (UserAuthenticator) pageContext.getSession().getAttribute("jraf_auth");
            String sessionUserId = (String) pageContext.getSession().getAttribute("userid");
            // userid precedence: the explicit attribute, then the authenticator's numeric user id,
            // then the session "userid" string.
            if(userid==null) {
            	if(ua!=null)
            		userid = String.valueOf(ua.getUserID());
            	else
            		userid = sessionUserId;
            }
            // Unless userid, sys, opr and act are all present, the button is rendered enabled with
            // no permission check.
            if(null != userid && null != sys && null != opr && null != act) {
            	if(userid==null)
            		userid = sessionUserId;
                // Check button action permission
            	BimisUser bu = null;
        		JrafSession jrafSession = null;
        		try {
	                jrafSession = JrafSessionFactory.getInstance().openSession();
	                // The authenticator's user object is reused only when the resolved id equals
	                // the session id. Otherwise the user is loaded by id, and a non-numeric userid
	                // makes parseInt fail, which the outer catch turns into a JspTagException.
	                if(userid.equals(sessionUserId) && ua!=null) {
	                	bu = ua.getUser();
	                } else {
	                	bu = BimisUser.getInfo(Integer.parseInt(userid));
	                }                
	                if(!bu.chkActionPerm(sys, opr, act)) {
	                	out.print(" disabled ");
	                }
        		}finally{
        			if (jrafSession != null)
        				jrafSession.close();
        		}
             }
            if (_class != null)
                out.print(" class=\"" + Util.quote(_class) + "\" ");
            else
                out.print(" class=\"button\"");            

            // attributesText is printed as given, without quoting, just before the closing
            // bracket.
            if (null != attributesText)
            	out.print(attributesText);

            out.print(">");
            return SKIP_BODY;
    	} catch(Exception ex) {
            throw new JspTagException(ex.getMessage());
    	}
    }

    /**
     * Called from doEndTag, so each use of the tag begins with these fields cleared.
     */
    public void release() {
        onClick = null;
        type = null;
        name = null;
        value=null;
        act=null;
        opr=null;
        sys=null;
        userid=null;
        _class=null;
        privdesc = null;
        privid = null;
        super.release();
    }
    
    public void setAct(String act) {
        this.act = act;
    }
    /**
     * @param name The name to set.
     */
    public void setName(String name) {
        this.name = name;
    }
    /**
     * @param onClick The onClick to set.
     */
    public void setOnclick(String onClick) {
        // setOnclick and setOnClick both store the raw expression, so either attribute spelling
        // works.
        onClick_ = onClick;
    }
    public void setOnClick(String onClick) {
        onClick_ = onClick;
    }
    
    public void setOpr(String opr) {
        this.opr = opr;
    }
    public void setSys(String sys) {
        this.sys = sys;
    }
    
    /**
     * @param type The type to set.
     */
    public void setType(String type) {
        this.type = type;
    }
            
    public void setUserid(String userid) {
        this.userid = userid;
    }
    
    /**
     * @param value The value to set.
     */
    public void setValue(String value) {
        this.value = value;
    }

	/**
	 * @param attributesText The attributesText to set.
	 */
	public void setAttributesText(String attributesText) {
		this.attributesText = attributesText;
	}

	public String getAlt() {
		return alt;
	}

	public void setAlt(String alt) {
		this.alt = alt;
	}
	
	public void set_class(String _class) {
		this._class = _class;
	}
	/**
	 * initTagData and setTagReadonly do nothing for a button, and getShowValue always returns an
	 * empty string.
	 */
	public void initTagData() throws Exception {
	
	}
	public String getShowValue(boolean isValue) {
		return "";
	}
	public void setTagReadonly(boolean flag) {
		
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
	/**
	 * Privilege key: privid if non-empty, else the tag id if non-empty, else the name.
	 */
	public String getPrivId() {
		if (StringUtil.isNullOrEmpty(privid)) {
			return StringUtil.isNullOrEmpty(this.id) ? this.name : this.id;
		} else {
			return privid;
		}
	}
}
