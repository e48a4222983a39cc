package com.talviza.gift91;

/**
 * App-wide constants and the backend's base URL.
 */
public class Config {

	/** The bundled database, copied from the assets into the files directory on first start. */
	public static final String DBName = "gift91.db";

	/** A database file that, when present in the files directory, is used instead of DBName. */
	public static final String DBMONITOR = "gift91_monitor.db";

	/** The form of holiday_date.solar_date. */
	public static final String FORMAT = "yyyyMMdd";

	/** How many upcoming holidays queryRemindTypeOfHoliday returns by default. */
	public static final int MAXDAYCNT = 8;

	/** The backend's base URL, ending in "/". */
	public static String SERVER_URL = "http://localhost:8091/";
}
