/*
 * Stand-in for jraf's JrafSession (com.valbetor.jraf is the maker's framework; no registry serves it):
 * no database stands behind it.
 */
package com.valbetor.jraf.services;

public class JrafSession {

	public void close() {
	}
}
