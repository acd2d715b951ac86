package com.valbetor.tags.util;

import com.valbetor.jraf.util.Log;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.xpath.XPath;

/**
 * This class is a component to get a certain value from a given xml document on
 * the specific path
 *
 */
public class ValueGetter implements Serializable {
	private static final long serialVersionUID = -7328921806561331406L;

	private Log log = new Log(ValueGetter.class);

    public ValueGetter(){
    }
    /**
     * @param request HttpServletRequest
     * @param path XPath路径
     * @return String 如果失败或xml文件为空，返回空字符串
     * 
     */
    public String get(HttpServletRequest request, String path) {
        return get(request,path,"");
    }
    /**
     * @param request HttpServletRequest
     * @param path XPath路径
     * @param defaultValue 如果失败或xml文件为空，返回该值
     * @return String
     */
    public String get(HttpServletRequest request, String path, String defaultValue) {
        try {
            if (null == request.getAttribute("xmlDoc")) {
                return defaultValue;
            }

            Document xmlDoc = (Document) request.getAttribute("xmlDoc");
            if (xmlDoc == null) {
                return defaultValue;
            }
            return this.get(xmlDoc, path,defaultValue);
        }catch(Exception ex){
            log.logError(ex.getMessage());
            return defaultValue;
        }
    }
    /**
     * @param xmlDoc Document
     * @param path XPath路径
     * @return String  如果失败或取值为空，返回空字符串
     */
    public String get(Document xmlDoc, String path){
        return this.get(xmlDoc,path,"");
    }

    /**
     * @param xmlDoc Document
     * @param path XPath路径
     * @param output 默认值
     * @return String  如果失败或取值为空，返回默认值
     */
    public String get(Document xmlDoc, String path, String output) {
    	String defaultVal = new String(output);
        try {
            Object node = XPath.selectSingleNode(xmlDoc, path);
            if (node != null) {
                if (node instanceof Element) {
                    output = ((Element) node).getTextTrim();
                }
                else if (node instanceof Attribute) {
                    output = ((Attribute) node).getValue();
                }
            }
        }
        catch (Exception ex) {
            log.logError(ex.getMessage());
        }
        if(null != output && !"".equals(output.trim()))
        	return output;
        else
        	return defaultVal;
        
    }
    /**
     * @param xmlDoc Element
     * @param path XPath路径
     * @param output 默认值
     * @return String  如果失败或取值为空，返回默认值
     */
    public String get(Element xmlDoc, String path, String output) {
    	String defaultVal = new String(output);
        try {
            Object node = XPath.selectSingleNode(xmlDoc, path);
            if (node != null) {
                if (node instanceof Element) {
                    output = ((Element) node).getTextTrim();
                }
                else if (node instanceof Attribute) {
                    output = ((Attribute) node).getValue();
                }
            }
        }
        catch (Exception ex) {
            log.logError(ex.getMessage());
        }
        if(null != output && !"".equals(output.trim()))
        	return output;
        else
        	return defaultVal;
        
    }
    
    
    /**
     * @param xmlDoc Element
     * @param path XPath路径
     * @return String  如果失败或取值为空，返回空字符串
     */
    public String get(Element xmlDoc, String path){
        return this.get(xmlDoc,path,"");
    }
}
