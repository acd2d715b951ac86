/*
 * Stand-in for jraf's dictionary service (com.valbetor.jraf is the maker's framework; no registry serves it).
 * The dictionaries are params.xml at the classpath root, options in their order:
 *   <Params>
 *     <Param type="CODE" key="SEX">
 *       <Option value="M" label="男"/>
 *       <Option value="X" label="未知" enable="0"/>   (left out of getEnableOptions)
 *     </Param>
 *   </Params>
 */
package com.valbetor.jraf.services;

public class AbstractParameterFactory {
	private static final AbstractParameterFactory INSTANCE = new AbstractParameterFactory();

	public static AbstractParameterFactory getInstance() {
		return INSTANCE;
	}

	/** the dictionary of that type, null when unknown */
	public AbstractParameter getParameter(String type) {
		AbstractParameter parameter = new AbstractParameter(type);
		return parameter.isKnown() ? parameter : null;
	}
}
