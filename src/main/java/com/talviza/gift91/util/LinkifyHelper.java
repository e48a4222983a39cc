/*
 * Wraps one Linkify call, so every text view that uses it gets the same three kinds of links.
 */
package com.talviza.gift91.util;

import android.text.util.Linkify;
import android.widget.TextView;

/**
 * Turns web addresses, e-mail addresses and phone numbers in a text into links.
 */
public class LinkifyHelper {

	public static void addLinks(TextView textView) {
		Linkify.addLinks(textView, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
	}
}
