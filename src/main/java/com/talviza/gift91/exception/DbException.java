/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package com.talviza.gift91.exception;

/**
 * A database read that found nothing or failed.
 */
public class DbException extends Exception {

	private static final long serialVersionUID = 1L;

	public DbException(String msg) {
		super(msg);
	}
}
