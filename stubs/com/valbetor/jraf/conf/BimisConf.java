/*
 * Stand-in for jraf's BimisConf (com.valbetor.jraf is the maker's framework; no registry serves it).
 * Settings come from jraf.properties at the classpath root:
 *   i18n.open=true                      whether the message tag asks the language server
 *   page_priv=com.example.PrivServer    the class InstanceFactory creates for a name
 * The stand-ins of the servers read their data files through readXml.
 */
package com.valbetor.jraf.conf;

import java.io.InputStream;
import java.util.Properties;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

public class BimisConf {

	public static boolean isOpenI18n() {
		return "true".equals(getProperty("i18n.open"));
	}

	public static String getProperty(String name) {
		Properties properties = new Properties();
		try {
			InputStream in = BimisConf.class.getResourceAsStream("/jraf.properties");
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new IllegalStateException("jraf.properties cannot be read", e);
		}
		return properties.getProperty(name);
	}

	/** a data file at the classpath root */
	public static Document readXml(String name) {
		try {
			return new SAXBuilder().build(BimisConf.class.getResource("/" + name));
		} catch (Exception e) {
			throw new IllegalStateException(name + " cannot be read", e);
		}
	}
}
