/*
 * format passes this calendar and the pattern to DateFormat.format, for example with yyyy-MM-dd.
 */
package com.talviza.gift91.cal;

/**
 * A Gregorian calendar that can format itself.
 */
public class BGCalendar extends java.util.GregorianCalendar {

	private static final long serialVersionUID = 1L;

	public String format(String pattern) {
		return DateFormat.format(pattern, this).toString();
	}
}
