/*
 * Holds shared error text, here the message used when no data is found.
 */
package com.talviza.gift91.util;

/**
 * Error texts.
 */
public class ErrorMsg {
	public static final String DATANOTFOUND = "没有找到数据";
}
