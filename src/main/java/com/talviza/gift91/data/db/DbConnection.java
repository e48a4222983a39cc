/*
 * Wraps an SQLiteDatabase opened read-write at the given path. The file must already exist,
 * because openDatabase without CREATE_IF_NECESSARY fails otherwise. Callers own the connection and
 * its cursors and close them.
 */
package com.talviza.gift91.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * One open connection to the database file at a path.
 */
public class DbConnection {

	private SQLiteDatabase mDatabase;

	private DbConnection(SQLiteDatabase database) {
		mDatabase = database;
	}

	public static DbConnection getConnection(String path) {
		return new DbConnection(SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE));
	}

	public Cursor query(String sql) {
		return mDatabase.rawQuery(sql, null);
	}

	public Cursor query(String sql, String[] args) {
		return mDatabase.rawQuery(sql, args);
	}

	public void execSQL(String sql) {
		mDatabase.execSQL(sql);
	}

	public SQLiteDatabase getDatabase() {
		return mDatabase;
	}

	public void close() {
		mDatabase.close();
	}
}
