package com.talviza.gift91.cal;

/**
 * The platform's date formatting, under the calendar package's name.
 */
public class DateFormat extends android.text.format.DateFormat {
}
