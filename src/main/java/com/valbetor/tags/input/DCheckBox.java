/*
 * Renders a JSP tag as a group of HTML checkboxes inside a styled div. The options are either
 * supplied through setOptions or looked up by type and key through Util.getParamDetails.
 * doStartTag evaluates the EL attributes, runs the page privilege check and writes the wrapper
 * div. It then calls initTagData to build the chosen set from response, bean, request or default
 * values, and lays the options out in rowNum rows. The chosen map is shared state: outputOption
 * and getCheckedTxt remove each value they match, so a value is checked or reported only once.
 * doEndTag calls release so the instance starts clean for its next use.
 */
package com.valbetor.tags.input;

import com.valbetor.jraf.util.Log;
import com.valbetor.jraf.util.StringUtil;
import com.valbetor.tags.common.Util;
import com.valbetor.tags.util.PagePrivUtil;
import com.valbetor.tags.util.TagPrivInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.taglibs.standard.tag.common.core.NullAttributeException;
import org.apache.taglibs.standard.tag.el.core.ExpressionUtil;

public class DCheckBox extends TagSupport implements TagPrivInterface {
	private static final long serialVersionUID = 3705295685705616499L;
	private static Log log = new Log(DCheckBox.class.getName());

	/**
	 * Each pair holds the raw attribute as set by the container (underscore suffix) and the value
	 * produced from it by evaluateExpressions; the rendering code reads only the evaluated one.
	 */
	private String name, name_;

	private String dVal, dVal_;

	/**
	 * Default selections gathered by the setDefaults overloads; initTagData uses them only when no
	 * response, bean or request values exist.
	 */
	private List dValArray;

	private Map attributes;

	private Map options;

	private String attributesText;

	private String beanId;

	private List optionLabels;

	private List optionValues;

	/**
	 * Used as a set of selected values (map values are always null); filled by initTagData and
	 * consumed entry by entry while options are rendered or read.
	 */
	private HashMap chosen;

	private String index, index_;
	
	private String type, type_; // 参数类型
	private String key, key_; // 参数key
	private String req, req_; // 是否必输
	private String dsp, dsp_;
	private String dspName, dspName_;

	private String _class;

	private String id;

	private String validate;
	private String style;

	private String privid; // 权限标识符
	
    private String privdesc; // 权限描述

	private String xmlpath;

	private boolean dspValue = false;
	
	/**
	 * Comma-separated option keys to leave out; each is matched with equals against the option
	 * key, so keys must be Strings to match.
	 */
	private String excludes;
	
	private String next;
	
	/**
	 * Number of rows for the checkbox layout, parsed as an int; null or empty becomes "1".
	 */
	private String rowNum;
	
	/**
	 * Separator used to split the first response value into selections; defaults to "," in
	 * initTagData and is passed to String.split, so it is a regular expression.
	 */
	private String splitStr;

	/** Creates a new instance of DCheckBox */
	public DCheckBox() {
	}

	/**
	 * Also called from doEndTag; clears the evaluated values and most attribute fields, though not
	 * privid, privdesc or the raw name_ attribute.
	 */
	public void release() {
		super.release();
		splitStr = null;
		name = null;
		dVal = null;
		dValArray = null;
		attributes = null;
		options = null;
		attributesText = null;
		beanId = null;
		optionLabels = null;
		optionValues = null;
		chosen = null;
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
		xmlpath = null;
		dspValue = false;
		excludes = null;
		next = null;
		rowNum = null;
		id = null;
		validate = null;
		style = null;
		_class = null;
	}

	/**
	 * Evaluates each raw attribute as EL in the page context; an expression that yields null
	 * raises NullAttributeException, which is caught so that attribute is simply null instead of
	 * failing the tag.
	 */
	private void evaluateExpressions() throws JspException {
		try {
			name = (String) ExpressionUtil.evalNotNull("dcheckbox", "name",
					name_, String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			name = null;
		}

		try {
			type = (String) ExpressionUtil.evalNotNull("dcheckbox", "type",
					type_, String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			type = null;
		}

		try {
			key = (String) ExpressionUtil.evalNotNull("dcheckbox", "key", key_,
					String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			key = null;
		}

		try {
			// The tag attribute named "default" feeds dVal.
			dVal = (String) ExpressionUtil.evalNotNull("dcheckbox", "default",
					dVal_, String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			dVal = null;
		}

		try {
			index = (String) ExpressionUtil.evalNotNull("dcheckbox", "index",
					index_, String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			index = null;
		}

		try {
			req = (String) ExpressionUtil.evalNotNull("dcheckbox", "req", req_,
					String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			req = null;
		}

		try {
			dsp = (String) ExpressionUtil.evalNotNull("dcheckbox", "dsp", dsp_,
					String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			dsp = null;
		}

		try {
			dspName = (String) ExpressionUtil.evalNotNull("dcheckbox",
					"dspName", dspName_, String.class, this, pageContext);
		} catch (NullAttributeException ex) {
			dspName = null;
		}

	}

	/**
	 * Any exception, including the missing-name check, is logged and rethrown as a JspTagException
	 * carrying only the message.
	 */
	public int doStartTag() throws JspException {
		try {
			evaluateExpressions();
			if (name == null || name.equals("")) {
				throw new JspTagException("invalid null or empty 'name'");
			}
			// With no bean attribute the form's default bean id is used; an explicitly empty bean
			// attribute disables bean lookup in initTagData.
			if (beanId == null)
				beanId = Util.defaultFormBeanId(this);
		    else if (beanId.length() == 0)
			    beanId = null;
			int status = PagePrivUtil.initPrivData(this,pageContext,this.id,this.name,this.privid,this.attributesText);
			// The privilege check can suppress the whole tag, and it does so before anything has
			// been written.
			if(status==SKIP_BODY)
				return SKIP_BODY;
			JspWriter out = pageContext.getOut();
			boolean isRequired = false;
			// Only the exact string "1" marks the field as required.
			if (req != null && req.equals("1")) {
				isRequired = true;
			}
			out.write(Util.getInputFieldStart(dspName, dsp, isRequired));
			out.print("<div ");
			if (_class != null) {
				out.print("class=\"" + Util.quote(_class) + "\" ");
			}
			if (style != null) {

				out.print("style=\"" + Util.quote(style) + "\" ");
			}else{
				out.print("style = \"border:0px;font-size:12px;\" ");
				
			}

			Util.printAttributes(out, this.attributes);
			
			if (dspName != null) {
				out.print(" displayname=\"" + Util.quote(dspName) + "\" ");
			}
			// When next is set, pressing Enter (keyCode 13) calls the page's nextInput function
			// with next and the index, or with an empty string when there is no index.
			if(next != null){
				if(index != null){
					out.print(" onkeydown=\"javaScript:if((event.keyCode == 13)) {" +
							"nextInput('"+next+"',"+"'"+index+"'"+")" +
							";};\""
					);
				}else{
					out.print(" onkeydown=\"javaScript:if((event.keyCode == 13)) {" +
							"nextInput('"+next+"', "+"'"+""+"'"+")" +
							";};\""
					);
					
				}
			}
			out.print(">");
			// Must run before the option loop because it fills chosen, which outputOption reads,
			// and may load options when none were supplied.
			initTagData();
			if (options != null) {

				Iterator itr;
				// Removing "%" through the key-set view drops that entry from the options map
				// itself, since a Map's keySet is backed by the map.
				Set valueSet = this.options.keySet();
				valueSet.remove("%");
				int checklength  = valueSet.size();
				if(this.rowNum == null || this.rowNum.equals("")){
				this.rowNum = "1";
				}
				int row = Integer.parseInt(this.rowNum);
				String[] excludes = null;
				if(this.getExcludes() != null && !"".equals(this.getExcludes())){
					excludes = this.getExcludes().split(",");
				}
				itr = valueSet.iterator();
					boolean isExclude = false;
					// Columns are the ceiling of options per row; for example, 7 options in 3 rows
					// give remainder 1 and col 3, so row 1 has 3 cells and rows 2 and 3 have 2
					// cells each, totalling 7.
					int remainder = checklength % row;
					int col = checklength / row;
					if(remainder != 0){
						col++;
					}
					for(int i = 1; i <= row; i++){
						out.print("<div style=\"border:0px;\">");
						for(int j = 1; j <= col; j++){
							// rows past the remainder have one cell less
							if((j==col) && (remainder!=0) && (i>remainder)) continue;
							if(itr.hasNext()){
								Object oVal = itr.next();
								Object oLabel = this.options.get(oVal);
								if(oVal != null && !String.valueOf(oVal).equals("%")){
									if(excludes != null){
										// Reset for each option, so an earlier match does not
										// carry over to the next key.
										isExclude = false;
										
										int excludesLen = excludes.length;
										for(int k = 0; k < excludesLen; k++){
											if(oVal.equals(excludes[k])){
												isExclude = true;
												break;
											}
										}
										// An excluded option still uses up its layout cell, so
										// that cell stays empty rather than being filled by the
										// next option.
										if(isExclude){
										}else{
											outputOption(out, oLabel, oVal);
										}
									}else{
										outputOption(out, oLabel, oVal);
									}
								}else{
									// A null key does not count as a cell, so the same column is
									// retried with the next key.
									j--;
								}
							}
						}
						out.print("</div>");
					}
				}
			
			out.print("</div>");
			out.write(Util.getInputFieldEnd(dsp));
			}catch (Exception ex) {
			log.logError(ex);
			throw new JspTagException(ex.getMessage());
		}
		
		return EVAL_BODY_INCLUDE;
	}
	
	/**
	 * Writes one checkbox followed by its label text; the value attribute is omitted when the key
	 * is null, and the label then serves as the value for the checked test.
	 */
	private void outputOption(JspWriter out, Object oLabel, Object oVal)
			throws IOException {
		String label = oLabel.toString();	//选项名
		String value = (oVal != null) ? oVal.toString() : null;	//选项值

		out.print(("<input type=\"checkbox\" name=\""	//生成checkbox组件
				+ Util.quote(this.name) + "\""));
		if (value != null)
			out.print((" value=\"" + Util.quote(value) + "\""));
		if (value == null)
			value = label;
		
		if (this.chosen.containsKey(value))	//设置选中
		{
			// Removing the match means a duplicate option key is checked only on its first
			// occurrence.
			this.chosen.remove(value);
			out.print(" checked=\"checked\"");
		}	
		
		if (this.attributesText != null)
			out.print((this.attributesText + " "));
		out.print("/>");
		out.print(Util.quote(label));
	}
	
	/**
	 * Clears state after each use so stale selections or options cannot leak into the next page
	 * that reuses this tag instance.
	 */
	public int doEndTag() throws JspException {
		try {
			this.release();
			return EVAL_PAGE;
		} catch (Exception ex) {
			throw new JspTagException(ex.getMessage());
		}
	}

	public void setName(String x) {
		this.name_ = x;
	}

	public void setAttributes(Map x) {
		this.attributes = x;
	}

	public void setAttributesText(String x) {
		this.attributesText = x;
	}

	public void setBean(String x) {
		this.beanId = x;
	}

	public void setDefault(String x) {
		this.dVal_ = x;
	}

	/**
	 * Copies the array into a new list; the map overload keeps only the key strings, while the
	 * list overload stores the caller's list itself.
	 */
	public void setDefaults(String x[]) {
		dValArray = new ArrayList();
		for (int i = 0; i < x.length; i++) {
			dValArray.add(x[i]);
		}
	}

	public void setDefaults(Map x) {
		dValArray = new ArrayList();
		for (Iterator it = x.keySet().iterator(); it.hasNext();) {
			dValArray.add(it.next().toString());
		}
	}

	public void setDefaults(List c) {
		this.dValArray = c;
	}

	public void setOptions(Map x) {
		this.options = x;
	}

	public void setOptionLabels(List x) {
		this.optionLabels = x;
	}

	public void setOptionValues(List x) {
		this.optionValues = x;
	}

	public HashMap getChosen() {
		return chosen;
	}

	public String getName() {
		return this.name;
	}

	public String getDefault() {
		return this.dVal;
	}

	public String getBean() {
		return this.beanId;
	}

	public String getAttributesText() {
		return this.attributesText;
	}

	public Map getAttributes() {
		return this.attributes;
	}

	public List getDefaults() {
		return this.dValArray;
	}

	public List getOptionLabels() {
		return this.optionLabels;
	}

	public List getOptionValues() {
		return this.optionValues;
	}

	public Map getOptions() {
		return this.options;
	}

	public void setIndex(String index) {
		this.index_ = index;
	}

	public void setKey(String key) {
		this.key_ = key;
	}

	public void setType(String type) {
		this.type_ = type;
	}

	public String getXmlpath() {
		return xmlpath;
	}

	public void setXmlpath(String xmlpath) {
		this.xmlpath = xmlpath;
	}

	public void setReq(String req) {
		this.req_ = req;
	}

	public void setDsp(String dsp) {
		this.dsp_ = dsp;
	}

	public void setDspName(String dspName) {
		this.dspName_ = dspName;
	}

	public String get_class() {
		return _class;
	}

	public void set_class(String _class) {
		this._class = _class;
	}

	// 格式化输出。
	public boolean isDspValue() {
		return dspValue;
	}

	public void setDspValue(boolean dspValue) {
		this.dspValue = dspValue;
	}

	public String getExcludes() {
		return excludes;
	}

	public void setExcludes(String excludes) {
		this.excludes = excludes;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

	public String getRowNum() {
		return rowNum;
	}

	public void setRowNum(String rowNum) {
		this.rowNum = rowNum;
	}

	public String getSplitStr() {
		return splitStr;
	}

	public void setSplitStr(String splitStr) {
		this.splitStr = splitStr;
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
	

	/**
	 * Precedence of the selection source: response or package values first, then bean property
	 * values, then request parameters, then the defaults.
	 */
	public void initTagData() throws Exception {
		String[] beanValues = beanId != null ? Util.beanPropertyValues(this.pageContext.findAttribute(beanId), name) : null;
		String[] rspValues = null;
		if (this.getXmlpath() != null)
			rspValues = Util.getPkgValues(this.pageContext, this.index, this.name, this.getXmlpath());
		else
			rspValues = Util.getRspValues(this.pageContext, this.index,this.name);
		if(splitStr == null || splitStr.equals("")){
			splitStr = ",";
		}
		String selected[];
		if (rspValues != null && rspValues.length>0){
			if(splitStr == null && "".equals(splitStr)){
				selected = rspValues;
			}else{
				// With response values present, only the first one is used and it is split on
				// splitStr; for example, "A,B" with the default separator gives {A, B}.
				selected = rspValues[0].split(splitStr);
			}
		}else if (beanValues != null) {
			selected = beanValues;
		} else {
			selected = pageContext.getRequest().getParameterValues(name);
			if (selected == null) {
				if (dValArray != null && dVal != null) {
					// Here toArray receives an array one slot larger than the list, so it sets the
					// extra slot to null, which the next line overwrites with dVal; for example,
					// defaults [a, b] and dVal c give {a, b, c}.
					selected = new String[dValArray.size() + 1];
					selected = (String[]) dValArray.toArray(selected);
					selected[dValArray.size()] = dVal;
				} else if (dValArray != null)
					selected = (String[]) dValArray
							.toArray(new String[0]);
				else if (dVal != null)
					selected = (new String[] { dVal });
			}
		}
		chosen = new HashMap();
		if (selected != null) {
			// Null entries are skipped, so a missing value never appears as a key in chosen.
			for (int i = 0; i < selected.length; i++)
				if (selected[i] != null)
					chosen.put(selected[i], null);

		}
		// Supplied options take precedence; the type and key lookup runs only when none were set.
		if ((options == null) && (type != null)) {
			this.options = Util.getParamDetails(this.type, this.key);
		}
	}


	/**
	 * With isValue true, returns the remaining chosen keys joined by commas, in HashMap order; any
	 * value already removed by outputOption or getCheckedTxt is absent. With isValue false,
	 * collects the labels of checked options and passes them to PagePrivUtil.generateResult.
	 */
	public String getShowValue(boolean isValue){
		if(isValue){
			String showValue = "";
			if(chosen != null && !chosen.isEmpty()){
				Object[] ks = chosen.keySet().toArray();
				for(int i = 0;i<ks.length;i++){
					showValue += (i>0?",":"") + ks[i].toString();
				}
			}
			return showValue;
		}else{
			List<String> resultTxt = new ArrayList<String>();
			
			if(this.options != null){
				Iterator itr;
				Set valueSet = this.options.keySet();
				int checklength  = valueSet.size();
				if(this.rowNum == null || this.rowNum.equals("")){
				this.rowNum = "1";
				}
				int row = Integer.parseInt(this.rowNum);
				String[] excludes = null;
				if(this.getExcludes() != null && !"".equals(this.getExcludes())){
					excludes = this.getExcludes().split(",");
				}
				itr = valueSet.iterator();
				boolean isExclude = false;
				for(int i = 0; i < row; i++){
					// 余下的选项放在最后一行
					for(int j = 0; j < checklength / row || (i == row - 1 && itr.hasNext()); j++){
						if(itr.hasNext()){
							Object oVal = itr.next();
							Object oLabel = this.options.get(oVal);
							if(oVal != null && !String.valueOf(oVal).equals("%")){
								if(excludes != null){
									isExclude = false;
									
									int excludesLen = excludes.length;
									for(int k = 0; k < excludesLen; k++){
										if(oVal.equals(excludes[k])){
											isExclude = true;
											break;
										}
									}
									if(isExclude){
									}else{
										String checkedTxt = getCheckedTxt(oLabel, oVal);
										if(!StringUtil.isNullOrEmpty(checkedTxt))
										{
											resultTxt.add(checkedTxt);
										}
									}
								}else{
									String checkedTxt = getCheckedTxt(oLabel, oVal);
									if(!StringUtil.isNullOrEmpty(checkedTxt))
									{
										resultTxt.add(checkedTxt);
									}
								}
							}else{
								// Unlike doStartTag, "%" is not removed from the keys here, so it
								// and any null key are skipped without counting toward the row.
								j--;
							}
						}
					}
				}
			}
			return PagePrivUtil.generateResult(resultTxt);
		}
	}

	public void setTagReadonly(boolean ro){
		return;
	}
	
	/**
	 * Returns the label when the option's value (or its label, if the key is null) is selected,
	 * removing that value from chosen; otherwise returns an empty string, which the caller
	 * discards.
	 */
	private String getCheckedTxt(Object oLabel, Object oVal) {
		String label = oLabel.toString();	//选项名
		String value = (oVal != null) ? oVal.toString() : null;	//选项值

		if (value == null)
			value = label;
		if (this.chosen.containsKey(value))
		{
			this.chosen.remove(value);
			return label;
		}
		return "";
	}

	@Override
	public String getPrivId() {
		if(StringUtil.isNullOrEmpty(privid))
			return StringUtil.isNullOrEmpty(id)?name:id;
		else
			return privid;
	}

}
