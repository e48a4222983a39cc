/*
 * Static wrapper over one private SharedPreferences file; every getter and setter goes through sp,
 * which init sets.
 */
package com.talviza.gift91.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user and the sync stamps, kept in one SharedPreferences file. init must run first.
 */
public class SPHelper {

	private static final String TOKEN = "token";
	private static final String USER_ID = "user_id";
	private static final String NICK_NAME = "nick_name";
	private static final String USER_IMG_URL = "user_img_url";
	private static final String CLIENT_ID = "client_id";
	private static final String MESSAGE_TIME_STAMP = "message_time_stamp";

	/**
	 * Null until init runs, so any call before that throws a NullPointerException.
	 */
	private static SharedPreferences sp;

	public static void init(Context context) {
		sp = context.getSharedPreferences("gift91", Context.MODE_PRIVATE);
	}

	public static String getToken() {
		// An empty token means nobody is signed in, and BGSyncService checks it that way.
		return sp.getString(TOKEN, "");
	}

	public static void setToken(String token) {
		// commit writes to disk before it returns, as in every setter here.
		sp.edit().putString(TOKEN, token).commit();
	}

	/** 0 when nobody is signed in. */
	public static int getUserId() {
		return sp.getInt(USER_ID, 0);
	}

	public static void setUserId(int userId) {
		sp.edit().putInt(USER_ID, userId).commit();
	}

	public static String getNickName() {
		return sp.getString(NICK_NAME, "");
	}

	public static void setNickName(String nickName) {
		sp.edit().putString(NICK_NAME, nickName).commit();
	}

	public static String getUserImgUrl() {
		return sp.getString(USER_IMG_URL, "");
	}

	public static void setUserImgUrl(String url) {
		sp.edit().putString(USER_IMG_URL, url).commit();
	}

	public static void setClientId(String clientId) {
		sp.edit().putString(CLIENT_ID, clientId).commit();
	}

	public static void setMessageTimeStamp(String timeStamp) {
		sp.edit().putString(MESSAGE_TIME_STAMP, timeStamp).commit();
	}

	/** The stamp stored under key, "" when none. */
	public static String getSmsTemp(String key) {
		// Caller keys share the file with the fixed keys above, so they must not reuse those
		// names.
		return sp.getString(key, "");
	}

	public static void setSmsTemp(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public static void clearLoginInfo() {
		// Removes only the login fields; the client id, the message stamp and the caller-keyed
		// stamps stay.
		sp.edit().remove(TOKEN).remove(USER_ID).remove(NICK_NAME).remove(USER_IMG_URL).commit();
	}
}
