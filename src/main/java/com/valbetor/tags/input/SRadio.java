/*
 * Renders a JSP custom tag as a group of radio buttons laid out in a borderless HTML table,
 * optionally wrapped by the field start and end markup from Util. Attribute setters store raw
 * expressions in underscore fields, and doStartTag evaluates them through the JSTL ExpressionUtil
 * into the plain fields before rendering. initTagData then resolves the selected key and, when no
 * options map was given, loads one by type and key. getShowValue and getPrivId serve the
 * TagPrivInterface contract, and PagePrivUtil.initPrivData can stop rendering before any output.
 * doEndTag calls release, so no attribute values carry over to the next use of the instance.
 */
package com.valbetor.tags.input;

import com.valbetor.jraf.util.Log;
import com.valbetor.jraf.util.StringUtil;
import com.valbetor.tags.common.Util;
import com.valbetor.tags.util.PagePrivUtil;
import com.valbetor.tags.util.TagPrivInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.taglibs.standard.tag.common.core.NullAttributeException;
import org.apache.taglibs.standard.tag.el.core.ExpressionUtil;

/**
 * A tag which renders to HTML &lt;input type="radio" name="..." value="..."
 * /&gt;.
 */
public class SRadio extends TagSupport implements TagPrivInterface {

	private static final long serialVersionUID = 8374834627376360389L;

	/** Log instance for the SRadio class */
	private static Log log =
			new Log(SRadio.class.getName());

	/** Instance variables ------------------------------------------------- */

	private String rowNum;

	private String name;

	/**
	 * Raw, unevaluated attribute value from setName; doStartTag overwrites name with its evaluated
	 * result, and every other underscore field pairs with its plain field the same way.
	 */
	private String name_;

	private String dVal;

	private String dVal_;

	private java.util.Map attributes;

	/**
	 * Option map whose keys become the radio values and whose entries become the visible labels;
	 * iteration order of the map decides button order.
	 */
	private java.util.Map options;

	/**
	 * Raw text appended verbatim inside every generated input element, unlike attributes, which go
	 * on the table element.
	 */
	private String attributesText;

	private String beanId;

	private java.util.List optionLabels;

	private java.util.List optionValues;

	/**
	 * Key of the option to mark checked, set by initTagData and compared against each option's
	 * string value.
	 */
	private String selected;

	private String index;

	private String index_;

	private String type;

	private String type_;

	private String key;

	private String key_;

	private String req;

	private String req_;

	private String dsp;

	private String dsp_;

	private String dspName;

	private String dspName_;

	private String _class;

	private String _class_;
	private String id;
	private String validate;
	private String style;
	private String privid;
	private String privdesc;

	/** 公有常量XML路径 */
	private String xmlpath;

	private boolean dspValue = false;

	/**
	 * Comma-separated option keys that are skipped when rendering and when building the show
	 * value.
	 */
	private String excludes;

	/**
	 * Target passed to the client-side nextInput call when Enter is pressed; no onkeydown handler
	 * is written when this is null.
	 */
	private String next;
	
	

	/** Methods ------------------------------------------------------------ */

	@Override
	public void release()
	{
		super.release();
		name = null;
		dVal = null;
		attributes = null;
		options = null;
		attributesText = null;
		beanId = null;
		optionLabels = null;
		optionValues = null;
		index_ = null;
		index = null;
		dVal_ = null;
		dspName_ = null;
		dsp_ = null;
		req_ = null;
		key_ = null;
		type_ = null;
		key = null;
		type = null;
		dspName = null;
		dsp = null;
		req = null;
		_class = null;
		_class_ = null;
		xmlpath = null;
		dspValue = false;
		excludes = null;
		next = null;
		rowNum = null;
		id = null;
		validate = null;
		style = null;
	}

	/**
	 * Evaluates only name, type, key, default, index, req, dsp, dspName and class; beanId, rowNum,
	 * excludes, next and the remaining attributes are used exactly as set.
	 */
	private void evaluateExpressions() throws javax.servlet.jsp.JspException
	{

		// Evaluate 'name'
		try
		{
			name =
					(String) ExpressionUtil.evalNotNull("scheckbox", "name",
							name_,
							String.class, this, pageContext);
		}
		catch (NullAttributeException ex)
		{
			// evalNotNull throws NullAttributeException when the expression evaluates to null, so
			// a missing attribute becomes null instead of failing the tag.
			name = null;
		}
		try
		{
			type =
					(String) ExpressionUtil.evalNotNull("scheckbox", "type",
							type_,
							String.class, this, pageContext);
		}
		catch (NullAttributeException ex)
		{
			type = null;
		}
		try
		{
			key =
					(String) ExpressionUtil.evalNotNull("scheckbox", "key",
							key_,
							String.class, this, pageContext);
		}
		catch (NullAttributeException ex)
		{
			key = null;
		}
		// Evaluate 'default'
		try
		{
			dVal =
					(String) ExpressionUtil.evalNotNull("scheckbox", "default",
							dVal_,
							String.class, this, pageContext);
		}
		catch (NullAttributeException ex)
		{
			dVal = null;
		}
		// Evaluate 'index'
		try
		{
			index =
					(String) ExpressionUtil.evalNotNull("scheckbox", "index",
							index_,
							String.class, this, pageContext);
		}
		catch (NullAttributeException ex)
		{
			index = null;
		}
		// Evaluate 'req'
		try
		{
			req =
					(String) ExpressionUtil.evalNotNull("scheckbox", "req",
							req_,
							String.class, this, pageContext);
		}
		catch (NullAttributeException ex)
		{
			req = null;
		}
		// Evaluate 'dsp'
		try
		{
			dsp =
					(String) ExpressionUtil.evalNotNull("scheckbox", "dsp",
							dsp_,
							String.class, this, pageContext);
		}
		catch (NullAttributeException ex)
		{
			dsp = null;
		}
		// Evaluate 'dspName'
		try
		{
			dspName =
					(String) ExpressionUtil.evalNotNull("scheckbox", "dspName",
							dspName_,
							String.class, this, pageContext);
		}
		catch (NullAttributeException ex)
		{
			dspName = null;
		}
		// Evaluate 'class'
		try
		{
			_class =
					(String) ExpressionUtil.evalNotNull("scheckbox", "_class",
							_class_,
							String.class, this, pageContext);
		}
		catch (NullAttributeException ex)
		{
			_class = null;
		}

	}

	/**
	 * Evaluates attributes, checks privileges, writes the table, then emits one cell per option;
	 * any exception is logged and rethrown as a JspTagException carrying only its message.
	 */
	@Override
	public int doStartTag() throws javax.servlet.jsp.JspException
	{

		try
		{
			// evaluate attributes
			evaluateExpressions();

			// perform validation
			if (name == null || name.equals(""))
			{
				// An empty or null name fails the tag, since name is needed for the input name and
				// for every value lookup.
				throw new javax.servlet.jsp.JspTagException(
						"invalid null or empty 'name'");

			}


			// Unset bean falls back to the default form bean; an explicit empty string disables
			// the bean lookup, because initTagData skips beanId == null.
			if (beanId == null)
			{

				beanId = Util.defaultFormBeanId(this);
			}
			else
			{

				if (beanId.length() == 0)
				{
					beanId = null;
				}
			}
			
			//判断字段是否可以操作
       		int status = PagePrivUtil.initPrivData(this, pageContext, id, name, privid,
    					attributesText);
       		
       		// Privilege check runs before any output, so a skipped field writes nothing at all.
       		if(status == SKIP_BODY)
       		{
        		return SKIP_BODY;
       		}
			
			// save rendering context
			javax.servlet.jsp.JspWriter out = pageContext.getOut();
			boolean isRequired = false;

			// Only the exact string "1" marks the field required.
			if (this.req != null && this.req.equals("1"))
			{
				isRequired = true;
			}
			// rendering
			out.write(Util.getInputFieldStart(dspName, dsp, isRequired));

			out.print("<table style = \"border:0px;font-size:12px;\"");
			Util.printAttributes(out, attributes);
			if (dspName != null)
			{
				out.print(" displayname=\"" + Util.quote(dspName) + "\" ");
			}
			// keyCode 13 is Enter; index is passed when present, otherwise an empty string is
			// passed as the second argument.
			if (next != null)
			{
				if (index != null)
				{
					out
							.print(" onkeydown=\"javaScript:if((event.keyCode == 13)) {nextInput('"
									+ next
									+ "','"
									+ index
									+ "');};\"");
				}
				else
				{
					out
							.print(" onkeydown=\"javaScript:if((event.keyCode == 13)) {nextInput('"
									+ next
									+ "', '');};\"");
				}
			}
			out.print(">");

			// Must run before the options null check, because it may load options from type and
			// key and it sets selected for outputOption.
			initTagData();

			int checklength = 0;

			// 如果rowNum为空，默认为1行。
			if (options != null)
			{
				java.util.Set valueSet = options.keySet();
				checklength = valueSet.size();
				// Writes the default back into the field, so a later getShowValue sees the same
				// row count.
				if (rowNum == null || rowNum.equals(""))
				{
					rowNum = "1";
				}

				// A non-numeric rowNum throws NumberFormatException, which the catch below turns
				// into a JspTagException; with zero or a negative count the row loop never runs
				// and an empty table is written.
				int row = Integer.parseInt(rowNum);
				Object oVal = null;
				Object oLabel = null;
				// Local array shadows the excludes field; matching relies on equals against the
				// split String pieces, which are not trimmed.
				String[] excludes = null;
				if (getExcludes() != null && !"".equals(getExcludes()))
				{
					excludes = getExcludes().split(",");
				}

				Iterator itr = valueSet.iterator();
				boolean isExclude = false;
				// Each row holds checklength / row slots and the last row also drains whatever is
				// left; with 7 options and rowNum "3", rows get 2, 2 and 3 buttons.
				for (int i = 0; i < row; i++)
				{
					out.print("<tr style=\"border:0px;\">");
					// 余下的选项放在最后一行
					for (int j = 0; j < checklength / row || (i == row - 1 && itr.hasNext()); j++)
					{
						if (itr.hasNext())
						{
							oVal = itr.next();

							oLabel = options.get(oVal);
							// Null and "%" keys are never rendered and decrement j so they take no
							// slot; excluded keys, by contrast, still consume a slot without
							// output.
							if (oVal != null
									&& !String.valueOf(oVal).equals("%"))
							{
								if (excludes != null)
								{
									isExclude = false;
									for (int k = 0, excludesLen =
											excludes.length; k < excludesLen; k++)
									{
										if (oVal.equals(excludes[k]))
										{
											isExclude = true;
											break;
										}
									}

									if (isExclude == false)
									{
										outputOption(out, oLabel, oVal);
									}
								}
								else
								{
									outputOption(out, oLabel, oVal);

								}
							}
							else
							{
								// "%" entries do not take up a slot
								j--;
							}
							
						}
					}
					out.print("</tr>");
				}

			}
			out.print("</table>");
			out.write(Util.getInputFieldEnd(dsp));

			// EVAL_BODY_INCLUDE lets any tag body render after the closing table markup.
			return EVAL_BODY_INCLUDE;
		}
		catch (Exception ex)
		{
			log.logError(ex);
			throw new javax.servlet.jsp.JspTagException(ex.getMessage());
		}
	}

	/**
	 * Writes one table cell holding a labelled radio input; oLabel must be non-null because
	 * toString is called on it.
	 */
	private void outputOption(JspWriter out, Object oLabel, Object oVal)
			throws IOException
	{
		String label = oLabel.toString();
		String value = oVal != null ? oVal.toString() : null;

		out.print("<td style=\"border:0px;\">" + "<label>"
				+ "<input type=\"radio\" name=\"" + Util.quote(name) + "\"");

		if (value != null)
		{
			out.print(" value=\"" + Util.quote(value) + "\"");
		}

		// Falls back to the label for the checked comparison when the key is null; no value
		// attribute is written in that case.
		if (value == null)
		{
			value = label;
		}

		if (selected != null && selected.equals(value))
		{
			out.print(" checked=\"checked\"");
		}

		// Appended unquoted after the checked attribute, followed by a space before the closing
		// slash.
		if (attributesText != null)
		{
			out.print(attributesText + " ");
		}

		out.print("/>");
		out.print(Util.quote(label));
		out.print("</label></td>");
	}

	/**
	 * Calls release on every completed tag so reused handler instances start from cleared fields.
	 */
	@Override
	public int doEndTag() throws javax.servlet.jsp.JspException
	{

		try
		{

			release();
			return EVAL_PAGE;

		}
		catch (Exception ex)
		{

			throw new javax.servlet.jsp.JspTagException(ex.getMessage());

		}

	}

	public void setName(String x)
	{

		name_ = x;

	}

	public void setAttributes(java.util.Map x)
	{

		attributes = x;

	}

	public void setAttributesText(String x)
	{

		attributesText = x;

	}

	public void setBean(String x)
	{

		beanId = x;

	}

	public void setDefault(String x)
	{

		dVal_ = x;

	}

	public String getdVal()
	{
		return dVal;
	}

	/**
	 * Sets the evaluated default directly, but the next doStartTag replaces it with the result of
	 * evaluating dVal_.
	 */
	public void setdVal(String dVal)
	{
		this.dVal = dVal;
	}

	public void setOptions(java.util.Map x)
	{

		options = x;

	}

	public void setOptionLabels(java.util.List x)
	{

		optionLabels = x;

	}

	public void setOptionValues(java.util.List x)
	{

		optionValues = x;

	}

	public String getName()
	{

		return name;

	}

	public String getDefault()
	{

		return dVal;

	}

	public String getBean()
	{

		return beanId;

	}

	public String getAttributesText()
	{

		return attributesText;

	}

	public java.util.Map getAttributes()
	{

		return attributes;

	}

	public java.util.List getOptionLabels()
	{

		return optionLabels;

	}

	public java.util.List getOptionValues()
	{

		return optionValues;

	}

	public java.util.Map getOptions()
	{

		return options;

	}

	public void setIndex(String index)
	{
		this.index_ = index;
	}

	public void setKey(String key)
	{
		this.key_ = key;
	}

	public void setType(String type)
	{
		this.type_ = type;
	}

	public String getXmlpath()
	{
		return xmlpath;
	}

	public void setXmlpath(String xmlpath)
	{
		this.xmlpath = xmlpath;
	}

	public void setReq(String req)
	{
		this.req_ = req;
	}

	public void setDsp(String dsp)
	{
		this.dsp_ = dsp;
	}

	public void setDspName(String dspName)
	{
		this.dspName_ = dspName;
	}

	public void set_class(String _class)
	{
		this._class_ = _class;
	}

	public boolean isDspValue()
	{
		return dspValue;
	}

	public void setDspValue(boolean dspValue)
	{
		this.dspValue = dspValue;
	}

	public String getExcludes()
	{
		return excludes;
	}

	public void setExcludes(String excludes)
	{
		this.excludes = excludes;
	}

	public String getNext()
	{
		return next;
	}

	public void setNext(String next)
	{
		this.next = next;
	}

	public String getRowNum()
	{
		return rowNum;
	}

	public void setRowNum(String rowNum)
	{
		this.rowNum = rowNum;
	}

	@Override
	public String getId()
	{
		return id;
	}

	@Override
	public void setId(String id)
	{
		this.id = id;
	}

	public String getValidate()
	{
		return validate;
	}

	public void setValidate(String validate)
	{
		this.validate = validate;
	}

	public String getStyle()
	{
		return style;
	}

	public void setStyle(String style)
	{
		this.style = style;
	}
	
	public String getPrivid()
	{
		return privid;
	}

	public void setPrivid(String privid)
	{
		this.privid = privid;
	}

	public String getPrivdesc()
	{
		return privdesc;
	}

	public void setPrivdesc(String privdesc)
	{
		this.privdesc = privdesc;
	}
    
		/**
		 * Resolves selected by precedence: the Util response or package value, then the bean
		 * property, then the request parameter named by name, then the evaluated default.
		 */
		@Override
		public void initTagData()
				throws Exception {
	    	String beanValue =
	    		   (beanId != null) ? Util.beanPropertyValue(pageContext.findAttribute(beanId), name) : null;
			String rspValue = null;
	    	
			// With xmlpath set, the value comes from getPkgValue using that path; otherwise
			// getRspValue is used, both keyed by index and name.
			if (getXmlpath() != null) {
	    		rspValue = Util.getPkgValue(pageContext, index, name, getXmlpath());
	    	} else {
	    		rspValue = Util.getRspValue(pageContext, index, name);
	    	}
			    
		    if (rspValue != null)
	    	{
	    		selected = rspValue;
	    	}
	    	else 
	    	if (beanValue != null)
	    	{
	    		selected = beanValue;
	    	}
	    	else
	    	{
	    		// Reached only when neither the response value nor the bean value exists; dVal
	    		// applies only when the request parameter is also absent.
	    		selected = pageContext.getRequest().getParameter(name);
	    		if (selected == null)
	    		{
		    		if (dVal != null)
		    		{
		    			selected = dVal;
		    		}
	    		}
	    	}
	    	// An explicitly supplied options map always wins; type-based lookup fills it only
	    	// once, since later calls see it non-null.
	    	if (options == null && type != null)
	    	{
	    		//根据type和key查找所有的选项
	    		options = Util.getParamDetails(type,key);
	    	}
		}
		
		/**
		 * With isValue true returns the selected key; otherwise walks options exactly like
		 * doStartTag, with the same row slots, "%" skipping and excludes, and collects labels
		 * whose key matches selected.
		 */
		@Override
		public String getShowValue(boolean isValue) {
			if (isValue)
			{
				return selected;
			}
			else
			{
				List<String> resultTxt = new ArrayList<String>(); 
				
				if (options != null) {
					java.util.Set valueSet = options.keySet();
					int checklength = valueSet.size();
					// 如果rowNum为空，默认为1行。
					if (rowNum == null || rowNum.equals("")) {
						rowNum = "1";
					}
	
					int row = Integer.parseInt(rowNum);
					Object oVal = null;
					Object oLabel = null;
					String[] excludes = null;
					if (getExcludes() != null && !"".equals(getExcludes())) {
						excludes = getExcludes().split(",");
					}
					Iterator itr = valueSet.iterator();
					boolean isExclude = false;
					for (int i = 0; i < row; i++) {
						// 余下的选项放在最后一行
						for (int j = 0; j < checklength / row || (i == row - 1 && itr.hasNext()); j++) {
							if (itr.hasNext()) {
								oVal = itr.next();
								oLabel = options.get(oVal);
								if (oVal != null && !String.valueOf(oVal).equals("%")) 
								{
									if (excludes != null)
									{
										isExclude = false;			
										for (int k = 0, excludesLen = excludes.length;
											 k < excludesLen; k++) 
										{				    			
											if (oVal.equals(excludes[k])) 
											{
												isExclude = true;		    				
												break;	    			
											}		    		
										}			    	
										
										if (isExclude == false)
										{
											// Non-matching options yield an empty string, which
											// the emptiness check filters out, so the list holds
											// only matching labels.
											String checkedTxt = getCheckedTxt(oLabel, oVal);
											
											if (!StringUtil.isNullOrEmpty(checkedTxt))
											{
												resultTxt.add(checkedTxt);
											}
										}
									}
									else
									{
										String checkedTxt = getCheckedTxt(oLabel, oVal);
										
										if (!StringUtil.isNullOrEmpty(checkedTxt))
										{
											resultTxt.add(checkedTxt);
										}
									}
								}
								else 
								{
									j--;
								}	
							}
						}
					}
	
				}
				// PagePrivUtil turns the collected labels, possibly none, into the returned
				// display text.
				return PagePrivUtil.generateResult(resultTxt);
			}
		}
		
		/**
		 * Returns the label when the option's key, or its label if the key is null, equals
		 * selected; otherwise returns an empty string.
		 */
		private String getCheckedTxt(Object oLabel, Object oVal)
		{
			String label = oLabel.toString();
			String value = (oVal != null) ? oVal.toString() : null;

			if (value == null) {
				value = label;
			}

			if (selected != null && selected.equals(value)) 
			{
				return label;
			}
			
			return "";
		}

		/**
		 * Empty body, so a read-only request from the privilege logic has no effect on this tag's
		 * output.
		 */
		@Override
		public void setTagReadonly(boolean flag) {
		}

		/**
		 * Privilege identifier falls back from privid to id to name, skipping values that are null
		 * or empty.
		 */
		@Override
		public String getPrivId()
		{
			if(StringUtil.isNullOrEmpty(privid))
			{
				return StringUtil.isNullOrEmpty(id) ? name : id;
			}
			else
			{
				return privid;
			}
		}
}
