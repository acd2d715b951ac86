/*
 * Stand-in for jraf's dictionary (com.valbetor.jraf is the maker's framework; no registry serves it):
 * one type of params.xml (see AbstractParameterFactory).
 */
package com.valbetor.jraf.services;

import com.valbetor.jraf.conf.BimisConf;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

public class AbstractParameter {
	private String type;
	private List params;

	public AbstractParameter(String type) {
		this.type = type;
		refresh();
	}

	/** reads params.xml again */
	public void refresh() {
		params = BimisConf.readXml("params.xml").getRootElement().getChildren("Param");
	}

	/** whether params.xml holds this type */
	boolean isKnown() {
		for (Iterator it = params.iterator(); it.hasNext();) {
			if (type.equals(((Element) it.next()).getAttributeValue("type"))) {
				return true;
			}
		}
		return false;
	}

	/** value to label, in the file's order */
	public Map getOptions(String key) {
		return options(key, false);
	}

	/** value to label of the options not marked enable="0" */
	public Map getEnableOptions(String key) {
		return options(key, true);
	}

	private Map options(String key, boolean enabledOnly) {
		Map options = new LinkedHashMap();
		for (Iterator it = params.iterator(); it.hasNext();) {
			Element param = (Element) it.next();
			if (!type.equals(param.getAttributeValue("type")) || !param.getAttributeValue("key").equals(key)) {
				continue;
			}
			for (Iterator opts = param.getChildren("Option").iterator(); opts.hasNext();) {
				Element option = (Element) opts.next();
				if (!enabledOnly || !"0".equals(option.getAttributeValue("enable"))) {
					options.put(option.getAttributeValue("value"), option.getAttributeValue("label"));
				}
			}
		}
		return options;
	}
}
