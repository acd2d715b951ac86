/*
 * Stand-in for jraf's JrafSessionFactory (com.valbetor.jraf is the maker's framework; no registry serves it).
 */
package com.valbetor.jraf.services;

public class JrafSessionFactory {
	private static final JrafSessionFactory INSTANCE = new JrafSessionFactory();

	public static JrafSessionFactory getInstance() {
		return INSTANCE;
	}

	public JrafSession openSession() {
		return new JrafSession();
	}
}
