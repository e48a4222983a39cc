/*
 * Table names, column names and CREATE statements for the two tables that DBHelper builds; "IF NOT
 * EXISTS" lets the same statement run from both onCreate and onUpgrade without failing.
 */
package com.talviza.gift91.data.db;

public class DBContracts {

	/**
	 * location is the primary key, so DBHelper's INSERT OR REPLACE refreshes the time of a
	 * repeated location instead of adding a duplicate.
	 */
	public interface LocationHistory {
		public static final String TABLE_NAME = "location_history";

		public static final String LOCATION = "location";
		public static final String LAST_MODIFIED_TIME = "last_modified_time";

		public static final String SQL_CREATE_TBL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + LOCATION
				+ " TEXT PRIMARY KEY, " + LAST_MODIFIED_TIME + " DATETIME) ";
	}

	/**
	 * id is supplied from the item itself rather than generated, and have_read holds 0 or 1.
	 */
	public interface FunnyThingsTable {
		public static final String TABLE_NAME = "funny_things";

		public static final String ID = "id";
		public static final String HOLIDAY_ID = "holiday_id";
		public static final String OUT_ID = "out_id";
		public static final String TIME = "time";

		public static final String TITLE = "title";
		public static final String CONTENT = "content";
		public static final String IMG_URL = "img_url";
		public static final String IMG_WIDTH = "img_width";
		public static final String IMG_HEIGHT = "img_height";

		public static final String COMMENT_NUM = "comment_num";
		public static final String ZFNUM = "zfnum";
		public static final String HAVE_READ = "have_read";

		public static final String SQL_CREATE_TBL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + ID
				+ " INTEGER PRIMARY KEY, " + HOLIDAY_ID + " INTEGER, " + OUT_ID + " INTEGER, " + TIME + " TEXT, "
				+ TITLE + " TEXT, " + CONTENT + " TEXT, " + IMG_URL + " TEXT, " + IMG_WIDTH + " INTEGER, " + IMG_HEIGHT
				+ " INTEGER, " + COMMENT_NUM + " INTEGER, " + ZFNUM + " INTEGER, " + HAVE_READ + " INTEGER) ";

	}

}
