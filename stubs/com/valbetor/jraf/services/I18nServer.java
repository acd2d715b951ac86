/*
 * Stand-in for the language server; jraf.properties names it for i18n.
 * Its data is i18n.properties (UTF-8) at the classpath root, one line a code and language:
 *   welcome.zh_CN=欢迎
 *   welcome.en=Welcome
 */
package com.valbetor.jraf.services;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

public class I18nServer {

	/** the text of code in lang, defaultVal when there is none */
	public String queryI18n(String code, String lang, String defaultVal) throws Exception {
		Properties texts = new Properties();
		Reader in = new InputStreamReader(getClass().getResourceAsStream("/i18n.properties"), "UTF-8");
		try {
			texts.load(in);
		} finally {
			in.close();
		}
		return texts.getProperty(code + "." + lang, defaultVal);
	}
}
