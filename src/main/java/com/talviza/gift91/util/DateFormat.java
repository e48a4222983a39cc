package com.talviza.gift91.util;

/**
 * The platform's date formatting, under the app's own name.
 */
public class DateFormat extends android.text.format.DateFormat {
}
