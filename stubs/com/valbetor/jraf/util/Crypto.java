/*
 * Stand-in for jraf's Crypto (com.valbetor.jraf is the maker's framework; no registry serves it):
 * a reversible encoding, URL-safe Base64 of the text's UTF-8 bytes.
 */
package com.valbetor.jraf.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.http.HttpServletRequest;

public class Crypto {

	public static String encode(HttpServletRequest request, String text) {
		return Base64.getUrlEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}
}
