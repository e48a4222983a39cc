/*
 * Static data access for a local SQLite file holding reminder types, holiday dates, message texts
 * and user reminders. initDB must run before any other method, because every method opens the file
 * named by the static path that initDB sets. On first run initDB copies a bundled database; it
 * switches to a monitor database if one exists, and otherwise upgrades an older file in place.
 * Each method opens its own connection, through DbConnection or
 * SQLiteDatabase.openOrCreateDatabase, and closes it before returning, so calls share no handle.
 * Reminder sync follows one cycle: addReminder marks local writes dirty, getDirtyReminder collects
 * them, updateReminderIdAfterSync stores server ids, and
 * insertUpdateOrDeleteRemindersAfterSyncDown applies downloaded records without marking them
 * dirty.
 */
package com.talviza.gift91.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.talviza.gift91.Config;
import com.talviza.gift91.debug.BGLog;
import com.talviza.gift91.entity.Message;
import com.talviza.gift91.entity.RemindType2;
import com.talviza.gift91.entity.Reminder;
import com.talviza.gift91.exception.DbException;
import com.talviza.gift91.util.ErrorMsg;
import com.talviza.gift91.util.PackageInfo;
import com.talviza.gift91.util.SPHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The implemented interface supplies STATE_SCHEDULED and STATE_FIRED, which addReminder,
 * updateNotifiedReminder and updateRepeatReminderEventTime use unqualified.
 */
public class DbManager implements ReminderContract.AllReminderColumns {

    private static String TAG = "DbManager";

    /**
     * Absolute path of the database file. It is null until initDB sets it, and every method opens
     * whatever file it names, which can be the monitor database rather than Config.DBName.
     */
    private static String path;

    /**
     * Database version pair written into version_info both by onCreateDB, through initDB, and by
     * updateDBTo116IfNeeded.
     */
    private static final String VERSION_NAME = "1.1.6";
    private static final int VERION_CODE = 1;

    /**
     * Loads one remind_type2 row by its local _id. A failed connection and a missing row both end
     * in a DbException with ErrorMsg.DATANOTFOUND. An exception while building the RemindType2 is
     * swallowed and leaves remindType null, so it ends in that same exception rather than in a
     * partial result.
     */
    public static RemindType2 getRemindType2ById(int id) throws DbException {

        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("select * from remind_type2");
        sBuilder.append(" where _id = ").append(id);

        DbConnection db;
        RemindType2 remindType = null;

        try {
            db = DbConnection.getConnection(path);
        } catch (Exception e1) {
            throw new DbException(ErrorMsg.DATANOTFOUND);
        }

        Cursor cursor = db.query(sBuilder.toString());
        try {
            if (cursor != null && cursor.moveToFirst()) {
                remindType = new RemindType2(cursor);
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
            db.close();
        }

        if(remindType == null) {
            throw new DbException(ErrorMsg.DATANOTFOUND);
        }

        return remindType;
    }


    /**
     * 获得所有父ID为superId的类型的类型
     *
     * @param superId 提醒父类型
     * @return 子提醒类型,key为请求服务器时对应的type (服务器的id)
     */
    public static Map<String, RemindType2> queryRemindType2(int superId) {
        // A negative superId drops the where clause and returns every type; batchSyncMessage calls
        // it with -1 this way. Rows arrive in orderid order, and because the key is server_id, a
        // later row with the same server_id replaces an earlier one. A failed connection returns
        // the empty map, never null, and a read error returns the entries gathered so far.
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("select * from remind_type2 ");
        if (superId >= 0) {
            sBuilder.append("where ");
            sBuilder.append("superid = ");
            sBuilder.append(superId);
        }
        sBuilder.append(" order by orderid");

        DbConnection db;
        Map<String, RemindType2> map = new HashMap<String, RemindType2>();
        try {
            db = DbConnection.getConnection(path);
        } catch (Exception e1) {
            e1.printStackTrace();
            return map;
        }
        Cursor cursor = db.query(sBuilder.toString());
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // The key is server_id as text, so a server_id of 12 becomes "12".
                    // batchSyncMessage resolves the holiday_id strings it receives against these
                    // keys.
                    String serverId = String.valueOf(cursor.getInt(cursor
                            .getColumnIndexOrThrow("server_id")));
                    map.put(serverId, new RemindType2(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
            db.close();
        }

        return map;
    }

    /**
     * Returns types whose message_order is positive, smallest first; rows with message_order 0 or
     * below are left out. Errors give an empty or partial list instead of an exception.
     */
    public static List<RemindType2> queryRemindType2ForMessageOrder() {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("select * from remind_type2 ");

        sBuilder.append("where ");
        sBuilder.append("message_order > 0");

        sBuilder.append(" order by message_order ");

        DbConnection db;
        List<RemindType2> list = new ArrayList<RemindType2>();
        try {
            db = DbConnection.getConnection(path);
        } catch (Exception e1) {
            e1.printStackTrace();
            return list;
        }
        Cursor cursor = db.query(sBuilder.toString());
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    list.add(new RemindType2(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
            db.close();
        }

        return list;
    }

    /**
     * Joins each holiday_date row with isvalid = 0 to its remind_type2 row and keeps solar dates
     * on or after today, nearest first. A type with several upcoming dates appears once per date.
     */
    public static List<RemindType2> queryRemindTypeOfHoliday(int maxDay) {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder
                .append("select a.* from remind_type2 a ,holiday_date b where a._id = b.holiday_id and b.isvalid = 0 and solar_date>= ");
        // Today is rendered with Config.FORMAT, and solar_date is compared against that rendered
        // value.
        sBuilder.append(DateFormat.format(Config.FORMAT, Calendar.getInstance()));
        sBuilder.append(" order by  solar_date asc limit 0,");
        // limit 0,N takes at most N rows from the start. maxDay 5 gives limit 0,5, while 0 or a
        // negative maxDay falls back to Config.MAXDAYCNT.
        if (maxDay > 0) sBuilder.append(maxDay);
        else sBuilder.append(Config.MAXDAYCNT);

        DbConnection db;
        List<RemindType2> list = new ArrayList<RemindType2>();
        try {
            db = DbConnection.getConnection(path);
        } catch (Exception e1) {
            e1.printStackTrace();
            return list;
        }
        Cursor cursor = db.query(sBuilder.toString());
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    list.add(new RemindType2(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
            db.close();
        }

        return list;
    }


    /**
     * 根据类型id获取节日短信
     */
    public static List<Message> queryMessageByTypeId(int typeId) {
        // typeId is a type's server_id, not its local _id. The join maps it to remind_type2._id,
        // the value that message.type_id holds, as batchSyncMessage writes it. Messages come
        // newest first by local _id.
        StringBuilder sBuilder = new StringBuilder();
        sBuilder
                .append("select message.* from message, remind_type2 where message.type_id = remind_type2.[_id] ");
        sBuilder.append("and remind_type2.[server_id] = ");
        sBuilder.append(typeId);
        sBuilder.append(" order by message._id desc ");

        DbConnection db;
        List<Message> list = new ArrayList<Message>();
        try {
            db = DbConnection.getConnection(path);
        } catch (Exception e1) {
            e1.printStackTrace();
            return list;
        }

        Cursor cursor = db.query(sBuilder.toString());
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    list.add(new Message(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

        } finally {
            cursor.close();
            db.close();
        }

        return list;
    }

    // 转义SQL字符串中的单引号
    private static String escapeSql(String value) {
        // Doubles each single quote so the value can sit inside a quoted SQL literal: it's becomes
        // it''s. String.valueOf turns a null value into the four letters null, so a missing field
        // is stored as that text rather than as SQL NULL.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * 批量同步 message
     */
    public static void batchSyncMessage(List<Map<String, Object>> list) throws SQLException {
        // Each map carries action and message_id, and for add and edit also content and
        // holiday_id. The type map is loaded first over its own connection and is keyed by server
        // id, so holiday_id picks the local type _id that goes into type_id.
        Map<String, RemindType2> types = DbManager.queryRemindType2(-1);

        DbConnection db;
        try {
            db = DbConnection.getConnection(path);
        } catch (Exception e1) {
            e1.printStackTrace();
            return;
        }

        // Holds the server ids of edit entries that already have a row. It is filled before the
        // transaction starts, so it reflects the table as it stood before the batch, and rows
        // written by this batch are not counted.
        HashSet<String> set = new HashSet<String>();
        for (Map<String, Object> map : list) {
            String action = (String) map.get("action");
            String messageServerId = (String) map.get("message_id");
            // Only edit entries need this lookup; add always inserts and del always deletes.
            if (action.equals("edit")) {
                String sql = "select count(*) as cnt from message where message_server_id='"
                        + escapeSql(messageServerId) + "'";
                Cursor cursor = db.query(sql);
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        int count = cursor.getInt(cursor.getColumnIndexOrThrow("cnt"));
                        if (count > 0) {
                            set.add(messageServerId);
                        }
                    }
                } catch (Exception e) {
                    // A read error here closes the connection and abandons the whole batch before
                    // anything is written.
                    db.close();
                    return;
                } finally {
                    cursor.close();
                }

            }
        }

        try {
            // All writes below happen inside one transaction on the underlying SQLiteDatabase,
            // which is ended in the finally block.
            db.getDatabase().beginTransaction();
            for (Map<String, Object> map : list) {
                String action = (String) map.get("action");
                String messageServerId = (String) map.get("message_id");
                if (action.equals("add")) {
                    String typeServerId = (String) map.get("holiday_id");
                    // Errors from an add are swallowed. This includes a holiday_id with no entry
                    // in types, where types.get returns null; that entry is skipped and the rest
                    // of the batch continues.
                    try {
                        String content = (String) map.get("content");
                        StringBuilder sBuilder = new StringBuilder();
                        sBuilder
                                .append("insert into message(content,type_id,message_server_id) values( ");
                        sBuilder.append("'").append(escapeSql(content)).append("'");
                        // type_id gets the local _id of the type whose server id equals
                        // holiday_id, written as a quoted literal.
                        sBuilder.append(",'").append(types.get(typeServerId).get_id())
                                .append("'");
                        sBuilder.append(",'").append(escapeSql(messageServerId)).append("'");
                        sBuilder.append(")");
                        db.execSQL(sBuilder.toString());
                    } catch (Exception e) {

                    }
                } else if (action.equals("del")) {
                    // Removes every row with that server id. A missing row is not an error.
                    String sql = "delete from message where message_server_id='"
                            + escapeSql(messageServerId) + "'";
                    db.execSQL(sql);
                } else if (action.equals("edit")) {
                    String content = (String) map.get("content");
                    String typeServerId = (String) map.get("holiday_id");
                    StringBuilder sBuilder = new StringBuilder();
                    // An edit of a known id rewrites only content and leaves type_id unchanged. An
                    // unknown id is inserted with the type from holiday_id, like an add, but here
                    // failures are not caught and end the batch. Actions other than add, del and
                    // edit are ignored.
                    if (set.contains(messageServerId)) {
                        sBuilder.append("update ");
                        sBuilder.append(" message set content = '").append(escapeSql(content))
                                .append("'");
                        sBuilder.append(" where ").append("message_server_id='")
                                .append(escapeSql(messageServerId)).append("'");
                    } else {
                        sBuilder
                                .append("insert into message(content,type_id,message_server_id) values( ");
                        sBuilder.append("'").append(escapeSql(content)).append("'");
                        sBuilder.append(",'").append(types.get(typeServerId).get_id())
                                .append("'");
                        sBuilder.append(",'").append(escapeSql(messageServerId)).append("'");
                        sBuilder.append(")");
                    }

                    db.execSQL(sBuilder.toString());
                }
            }
            // The transaction is committed only after every entry has been applied. Any failure
            // rolls it back and is passed on to the caller.
            db.getDatabase().setTransactionSuccessful();
        } catch (SQLException e) {
            throw e;
        } finally {
            db.getDatabase().endTransaction();
            db.close();
        }
    }

    /**
     * Returns the local _id for a reminder. A non-negative id is returned as is. Otherwise the row
     * is found by remind_id when one is set, or else by info_id together with the logged-in user
     * id from SPHelper. With no matching row, the original negative id comes back unchanged.
     */
    public static int getIdOfReminder(Reminder reminder) {
        int result;
        if (reminder.getId() >= 0) {
            result = reminder.getId();
        } else {

            SQLiteDatabase mDb = SQLiteDatabase.openOrCreateDatabase(path, null);
            Cursor cursor;
            if (!TextUtils.isEmpty(reminder.getRemindId())) {
                cursor = mDb.rawQuery("SELECT _id FROM all_reminder WHERE remind_id = ?", new String[]{reminder.getRemindId()});
            } else {
                cursor = mDb.rawQuery("SELECT _id FROM all_reminder WHERE info_id = ? AND user_id = ?", new String[]{reminder.getInfoId(), String.valueOf(SPHelper.getUserId())});
            }
            // On an empty result, moveToFirst leaves the cursor after the last row, and the
            // isAfterLast check below turns that into the fallback.
            cursor.moveToFirst();

            if (!cursor.isAfterLast()) {
                result = cursor.getInt(0);
            } else {
                result = reminder.getId();
            }
            cursor.close();
            mDb.close();
        }

        return result;
    }


    /**
     * Reads one reminder by _id with a subset of columns. dtstart is replaced by a number,
     * strftime('%s') plus strftime('%f') times 1000, for Reminder.getReminderByCursor. Exceptions
     * while reading are printed and leave reminder null.
     */
    public static Reminder getReminderByID(int reminderId) {

        Reminder reminder = null;


        String sql = "SELECT  _id, title, (strftime('%s',dtstart)+strftime('%f',dtstart))*1000 as dtstart," +
                "  owner,  owner_name, owner_image_url, first_type," +
                " minutes, second_type, event_location," +
                "  description, image_url, thumb_image_url, is_chinese_calendar" +
                " FROM all_reminder where _id=?";

        DbConnection db = null;
        try {
            db = DbConnection.getConnection(path);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        Cursor cursor = db.query(sql, new String[]{String.valueOf(reminderId)});
        try {
            if (cursor != null) {
                // From the cursor's initial position, moveToNext moves to the first row.
                cursor.moveToNext();
                reminder = Reminder.getReminderByCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            db.close();
        }
        return reminder;
    }

    /**
     * Removes the row outright without setting is_deleted, so getDirtyReminder never reports it to
     * the server.
     */
    public static void deleteReminderById(int reminderId) {

        SQLiteDatabase mDb = SQLiteDatabase.openOrCreateDatabase(path, null);


        mDb.execSQL("delete from all_reminder where _id = ?", new String[]{String.valueOf(reminderId)});

        mDb.close();

    }


    /**
     * 没有info_id的纪录直接删除，否则只标记为已删除，因为要同步到服务器
     */
    public static void deleteOwnReminder(Reminder reminder) {


        // A negative id means no local row id is known, so the row is found and flagged by
        // remind_id or info_id instead. For a known id, the delete removes the row only when it
        // has no info_id. The update then matches only a row that survived, one with an info_id,
        // and flags it deleted and dirty for the next sync.
        if (reminder.getId() < 0) {
            signIsDeletedReminder(reminder);
        } else {

            String sql = "delete from all_reminder WHERE _id = ? AND (info_id isnull OR info_id = '')";
            String sql2 = "update all_reminder SET is_deleted = 1, is_dirty = 1 WHERE _id = ?";

            SQLiteDatabase mDb = SQLiteDatabase.openOrCreateDatabase(path, null);

            // The same single id is bound to both statements, and the delete must run first for
            // the update to touch only rows with an info_id.
            Object[] param = new Object[]{reminder.getId()};
            mDb.execSQL(sql, param);
            mDb.execSQL(sql2, param);

            mDb.close();
        }
    }

    /**
     * 把一条记录标记为已经被删除
     */
    public static void signIsDeletedReminder(Reminder reminder) {
        // Without a remind_id, every row with the reminder's info_id for the logged-in user is
        // flagged; with one, every row sharing that remind_id is flagged. Flagged rows stay in the
        // table until updateReminderIdAfterSync deletes them.
        SQLiteDatabase mDb = SQLiteDatabase.openOrCreateDatabase(path, null);
        if (TextUtils.isEmpty(reminder.getRemindId())) {

            mDb.execSQL("update all_reminder set is_deleted = 1, is_dirty = 1 where info_id = ? and user_id = ?", new String[]{reminder.getInfoId(), String.valueOf(SPHelper.getUserId())});
        } else {
            mDb.execSQL("update all_reminder set is_deleted = 1, is_dirty = 1 where remind_id = ?", new String[]{reminder.getRemindId()});
        }

        mDb.close();
    }


    /**
     * Fetches every column of the first row for this info_id and the logged-in user. dtstart here
     * is the stored text, not the numeric form that the other reads compute.
     */
    public static Reminder findReminderByInfoId(String infoId) {
        SQLiteDatabase mDb = SQLiteDatabase.openOrCreateDatabase(path, null);
        Reminder reminder;
        String selection = " info_id=? and user_id=?";
        Cursor cursor = mDb.query("all_reminder", null, selection, new String[]{infoId, String.valueOf(SPHelper.getUserId())}, null, null, null);
        cursor.moveToFirst();
        reminder = Reminder.getReminderByCursor(cursor);
        cursor.close();
        mDb.close();

        return reminder;


    }

    /**
     * Saves a locally made change and marks it dirty, so getDirtyReminder will pick it up for
     * upload.
     */
    public static int addReminder(Reminder reminder) {

        return addReminder(reminder, true);
    }

    /**
     * 添加或更新一个提醒
     */
    public static int addReminder(Reminder reminder, boolean isDirty) {

        // Writes every reminder field and always resets notification_status to STATE_SCHEDULED, so
        // an edited reminder can be notified again. isDirty is false for records coming from the
        // server. The passed reminder is modified: its user id is replaced, and after an insert
        // its id is set.
        int result = -1;

        SQLiteDatabase mDb = SQLiteDatabase.openOrCreateDatabase(path, null);

        ContentValues values = new ContentValues();

        // Any user id other than -1 is overwritten with the logged-in user's id, so -1 is the only
        // caller value that survives.
        if (reminder.getUserId() != -1) {//如果不是系统提醒，则根据自己的id记录值
            reminder.setUserId(SPHelper.getUserId());
        }
        values.put("user_id", reminder.getUserId());

        values.put("remind_id", reminder.getRemindId());

        values.put("info_id", reminder.getInfoId());

        //owner
        values.put("owner", reminder.getOwnerId());
        values.put("owner_image_url", reminder.getOwnerImageUrl());
        values.put("owner_name", reminder.getOwnerName());
        values.put("owner_area", reminder.getOwnerArea());
        values.put("owner_ip", reminder.getOwnerIp());
        values.put("owner_jw", reminder.getOwnerJw());

        // The calendar's millisecond value is moved back eight hours (8 × 60 × 60 × 1000 =
        // 28,800,000 ms) before formatting. updateDBTo116IfNeeded applies the same shift to older
        // data, and updateRepeatReminderEventTime writes dtstart the same way.
        values.put("dtstart", com.talviza.gift91.cal.DateFormat.format("yyyy-MM-dd kk:mm:ss", reminder.getBGCalendar().getTimeInMillis() - 8 * 60 * 60 * 1000).toString());
        values.put("is_chinese_calendar", reminder.isChineseCalender());

        values.put("minutes", reminder.getMinutes());
        values.put("recurrence", reminder.getRecurrence());
        values.put("first_type", reminder.getFirstType());
        values.put("second_type", reminder.getSecondType());

        values.put("title", reminder.getTitle());
        values.put("description", reminder.getDescription());
        values.put("event_location", reminder.getEventLocation());
        values.put("access_level", reminder.getAccessLevel());
        values.put("thumb_image_url", reminder.getThumbImageUrl());
        values.put("image_url", reminder.getImageUrl());
        values.put("html5_url", reminder.getHtml5Url());
        values.put("source_url", reminder.getSourceUrl());
        values.put("voice_url", reminder.getVoiceUrl());

        values.put("is_dirty", isDirty);
        // These flags come from the reminder itself, so an update can clear or set is_deleted on
        // an existing row.
        values.put("is_deleted", reminder.isDeleted());
        values.put("is_deleted_by_creator", reminder.hasDeletedByCreator());
        values.put("notification_status", STATE_SCHEDULED);

        String selection = " info_id=? and user_id=?";

        try {


            // A positive id updates that row. Otherwise, a reminder with an info_id that already
            // has a row, deleted ones included, is updated by info_id and its user id.
            // Anything else is inserted. After an update, result is the number of rows changed,
            // not an id. After an insert, it is the new rowid, or -1 from a failed insert, and
            // that value is written back into the reminder.
            if (reminder.getId() > 0) {

                result = mDb.update("all_reminder", values, "_id=?", new String[]{String.valueOf(reminder.getId())});


            } else {
                //有INFO-ID的同步update DB，无则insert
                if (!TextUtils.isEmpty(reminder.getInfoId()) && hasReminder(reminder, true)) {
                    result = mDb.update("all_reminder", values, selection, new String[]{reminder.getInfoId(), String.valueOf(reminder.getUserId())});
                } else {
                    // The long rowid is narrowed to int before it is stored in the reminder.
                    result = (int) mDb.insert("all_reminder", null, values);
                    reminder.setId(result);
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        } finally {

            mDb.close();
        }
        return result;
    }

    /**
     * Looks for a row by remind_id when one is set, otherwise by info_id and the reminder's own
     * user id. With includeIsDeleted false, rows flagged is_deleted do not count. A single
     * matching row is enough for true; a query error is printed and gives false.
     */
    public static boolean hasReminder(Reminder reminder, boolean includeIsDeleted) {
        SQLiteDatabase mDb = SQLiteDatabase.openOrCreateDatabase(path, null);
        boolean isHas = false;

        Cursor cur = null;
        try {

            if (!TextUtils.isEmpty(reminder.getRemindId())) {
                String selection = " remind_id = ?" + (includeIsDeleted ? "" : " and is_deleted = 0");
                cur = mDb.query("all_reminder", null, selection, new String[]{reminder.getRemindId()}, null, null, null);
                isHas = cur.moveToNext();
            } else {
                String selection = " info_id=? and user_id=?" + (includeIsDeleted ? "" : " and is_deleted = 0");


                cur = mDb.query("all_reminder", null, selection, new String[]{reminder.getInfoId(), String.valueOf(reminder.getUserId())}, null, null, null);
                isHas = cur.moveToNext();
            }
        } catch (Exception e) {

            e.printStackTrace();
        } finally {

            cur.close();

            mDb.close();
        }

        return isHas;
    }


    /**
     * 置闹钟已让系统通知的状态
     */
    public static void updateNotifiedReminder(int reminderId) {

        // Loads the row into a Reminder, then updates by that Reminder's id, setting
        // notification_status to STATE_FIRED.
        SQLiteDatabase mDb = SQLiteDatabase.openOrCreateDatabase(path, null);

        String querySql = "SELECT _id, (strftime('%s',dtstart)+strftime('%f',dtstart))*1000 as dtstart, is_chinese_calendar, recurrence from all_reminder where _id = ?";
        Cursor cursor = mDb.rawQuery(querySql, new String[]{String.valueOf(reminderId)});

        cursor.moveToFirst();
        Reminder reminder = Reminder.getReminderByCursor(cursor);
        cursor.close();


        ContentValues values = new ContentValues();

        values.put("notification_status", STATE_FIRED);
        mDb.update("all_reminder", values, "_id = ?",
                new String[]{String.valueOf(reminder.getId())});

        mDb.close();

    }

    /**
     * 更新重复节日事件的下一次事件的时间
     */
    public static void updateRepeatReminderEventTime() {
        // Rolls forward every repeating reminder, recurrence not 0, whose dtstart is earlier than
        // datetime('now'), which SQLite gives in UTC. Each row's next time comes from
        // Reminder.resetRepeatReminderTime and is written back with the same eight-hour shift as
        // addReminder, and its notification state returns to STATE_SCHEDULED.
        SQLiteDatabase mDb = SQLiteDatabase.openOrCreateDatabase(path, null);

        String querySql = "SELECT _id, (strftime('%s',dtstart)+strftime('%f',dtstart))*1000 as dtstart, is_chinese_calendar, recurrence from all_reminder where dtstart < datetime('now') and recurrence !=0";
        Cursor cursor = mDb.rawQuery(querySql, null);

        // One ContentValues object is reused for every row. Both keys are put again on each pass,
        // so no value carries over from one row to the next.
        ContentValues values = new ContentValues();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Reminder reminder = Reminder.getReminderByCursor(cursor);
            reminder.resetRepeatReminderTime();
            values.put("notification_status", STATE_SCHEDULED);
            // Logs the recomputed calendar time before it is shifted for storage.
            Log.e("NULL", "bgcal = " + reminder.getBGCalendar().format("yyyy-MM-dd kk:mm"));
            values.put("dtstart", com.talviza.gift91.cal.DateFormat.format("yyyy-MM-dd kk:mm:ss", reminder.getBGCalendar().getTimeInMillis() - 8 * 60 * 60 * 1000).toString());
            mDb.update("all_reminder", values, "_id = ?",
                    new String[]{String.valueOf(reminder.getId())});

            cursor.moveToNext();
        }

        cursor.close();
        mDb.close();
    }

    /**
     * 初始化数据库
     */
    public static void initDB(Context context) {
        // 把数据库文件写到应用程序下的files目录下

        path = context.getFilesDir().getPath() + "/" + Config.DBName;
        // Chooses the database file. If neither Config.DBName nor Config.DBMONITOR exists, every
        // file in the files directory is deleted and the bundled asset is copied in, followed by
        // onCreateDB. If the monitor file exists, it becomes path and is used as is, even when the
        // main file also exists. If only the main file exists, it is upgraded when needed. This
        // must run before any other method.
        String monitorPath = context.getFilesDir().getPath() + "/" + Config.DBMONITOR;

        if (!new File(path).exists() && !new File(monitorPath).exists()) {
            File[] files = context.getFilesDir().listFiles();
            // This clearing runs only when neither database file exists, so nothing is left over
            // from earlier runs before the copy.
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        } else if (new File(monitorPath).exists()) {
            path = monitorPath;
            return;
        } else if (new File(path).exists()) {//如果存在旧数据库则更新数据库到最新
            updateDBTo116IfNeeded(context);
            return;
        }

        InputStream in = null;
        FileOutputStream fos = null;
        try {
            // openFileOutput with Config.DBName writes to the file in the files directory that
            // path names, so the copy lands where the other methods open it.
            fos = context.openFileOutput(Config.DBName, Context.MODE_PRIVATE);
            in = context.getAssets().open(Config.DBName);

            byte[] buffer = new byte[in.available()];

            in.read(buffer, 0, buffer.length);
            fos.write(buffer);

            // onCreateDB runs only after the bytes are written, and it opens path itself to add
            // version_info.
            onCreateDB(context, VERION_CODE, VERSION_NAME);

        } catch (IOException e) {

        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                fos.close();


            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds the version_info table if it is absent and inserts one row with the database version
     * constants and the app version from PackageInfo. updateDBTo116IfNeeded checks for this table,
     * so a freshly copied database is never run through the upgrade.
     */
    private static void onCreateDB(Context mContext, int versionCode, String versionName) {

        SQLiteDatabase mDb = SQLiteDatabase.openOrCreateDatabase(path, null);

        String SQL_CREATE_TABLE_VERSION_INFO = "CREATE TABLE IF NOT EXISTS version_info ( " +
                "db_version_code INTEGER, " +
                "db_version_name TEXT, " +
                "app_version_code INTEGER, " +
                "app_version_name TEXT " +
                ")";
        mDb.execSQL(SQL_CREATE_TABLE_VERSION_INFO);

        ContentValues values = new ContentValues();
        values.put("db_version_code", versionCode);
        values.put("db_version_name", versionName);
        values.put("app_version_code", PackageInfo.getVersionCode(mContext));
        values.put("app_version_name", PackageInfo.getVersionName(mContext));
        mDb.insert("version_info", null, values);

        mDb.close();
    }

    /**
     * 功能：如果存在就的sqlite数据库则更新当到116版本
     * 方法：
     * 1.更新SQL版本表
     * 2.更新SQL用户所有提醒表
     * 3.更新activity到用户提醒表中
     * 4.更新普通提醒
     * 5.更新时间（ UTC + 8 TO UTC）
     */
    private static void updateDBTo116IfNeeded(Context context) {

        // A version_info table marks a database already in this layout, and in that case the
        // method closes and returns. Any exception during the steps below is only printed and
        // stops the steps that follow it.
        SQLiteDatabase mDb = SQLiteDatabase.openOrCreateDatabase(path, null);

        Cursor cursor = mDb.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'version_info'", null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            mDb.close();
            return;
        } else {
            try {
                //更新前清除用户信息
                SPHelper.clearLoginInfo();

                //新建SQL版本表
                String SQL_CREATE_TABLE_VERSION_INFO = "CREATE TABLE IF NOT EXISTS version_info ( " +
                        "db_version_code INTEGER, " +
                        "db_version_name TEXT, " +
                        "app_version_code INTEGER, " +
                        "app_version_name TEXT " +
                        ")";
                mDb.execSQL(SQL_CREATE_TABLE_VERSION_INFO);

                ContentValues values = new ContentValues();
                values.put("db_version_code", VERION_CODE);
                values.put("db_version_name", VERSION_NAME);
                values.put("app_version_code", PackageInfo.getVersionCode(context));
                values.put("app_version_name", PackageInfo.getVersionName(context));

                mDb.insert("version_info", null, values);
                //新建SQL用户所有提醒表
                String SQL_CREATE_TABLE_ALL_REMINDER = "CREATE TABLE IF NOT EXISTS all_reminder ( " +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "user_id INTEGER, " +
                        "remind_id TEXT, " +
                        "info_id TEXT, " +
                        "activity_id INTEGER, " +
                        "owner INTEGER, " +
                        "owner_image_url INTEGER, " +
                        "owner_name TEXT, " +
                        "owner_area TEXT, " +
                        "owner_ip   TEXT, " +
                        "owner_jw   TEXT, " +
                        "dtstart DATETIME, " +
                        "is_chinese_calendar BOOLEAN, " +
                        "minutes INTEGER, " +
                        "recurrence INTEGER, " +
                        "first_type INTEGER, " +
                        "second_type INTEGER, " +
                        "title TEXT, " +
                        "description TEXT, " +
                        "event_location TEXT, " +
                        "access_level INTEGER, " +
                        "thumb_image_url TEXT, " +
                        "image_url TEXT, " +
                        "html5_url TEXT, " +
                        "source_url TEXT, " +
                        "voice_url TEXT, " +
                        "is_dirty BOOLEAN, " +
                        "is_deleted BOOLEAN, " +
                        "is_deleted_by_creator BOOLEAN, " +
                        "notification_status INTEGER " +
                        ");";

                mDb.execSQL(SQL_CREATE_TABLE_ALL_REMINDER);

                //更新activity中的活动时间
                String SQL_UPDATE_ACTIVITY_TIME = "UPDATE activitySyncRemind SET start_time = datetime(start_time,'start of day',+'10 hour') WHERE istime = 1;";
                // Rows with istime = 1 have start_time moved to 10:00 of the same day: the
                // modifiers go to the start of the day and add ten hours, so 15:40 becomes 10:00.
                mDb.execSQL(SQL_UPDATE_ACTIVITY_TIME);

                //更新activity表到所有提醒表
                String SQL_COPY_TABLE_ACTIVITY_TO_REMINDER = " INSERT INTO all_reminder( user_id, activity_id, owner, owner_image_url, owner_name," +
                        "dtstart, is_chinese_calendar, minutes, recurrence, first_type, second_type, " +
                        " title, " +
                        " description, event_location, access_level, is_dirty, is_deleted, is_deleted_by_creator, notification_status ) SELECT " +
                        "user_id, " +
                        " activity_id, " +
                        " creator_userid, " +
                        " creator_imgurl, " +
                        " creator_name, " +
                        " start_time, 0, 0, 0, 5, -1, title, description, address, ispublic, 1, 0, 0, " +
                        "( CASE isremind WHEN 2 THEN 1 ELSE 0 END ) FROM activitySyncRemind";
                // Each activity becomes a reminder with first_type 5, second_type -1, recurrence
                // and minutes 0, and access_level taken from ispublic. is_dirty is 1, so it is
                // uploaded. notification_status is 1 when isremind is 2, and 0 otherwise.
                mDb.execSQL(SQL_COPY_TABLE_ACTIVITY_TO_REMINDER);

                //更新普通提醒表到为所有提醒表
                String SQL_COPY_USER_REMIND_TO_ALL_REMINDER =
                        " INSERT INTO all_reminder( user_id, dtstart, is_chinese_calendar, minutes, " +
                                "recurrence, first_type, second_type, title, " +
                                " access_level, is_dirty, is_deleted, is_deleted_by_creator, notification_status ) SELECT  " +
                                " user_remind.issystem -1,  " +
                                " DATETIME(SUBSTR(user_remind.solar_date,1,4)||'-'||SUBSTR(user_remind.solar_date,5,2)||'-'||SUBSTR(user_remind.solar_date,7,2),'START OF DAY','+10 HOUR'), " +
                                " user_remind.cal_type, 0, " +
                                " 0, user_remind.remind1, " +
                                " remind_type2.[server_id], " +
                                " ( " +
                                " CASE user_remind.remind1 " +
                                " WHEN 2 THEN user_remind.contact_name||user_remind.title " +
                                " ELSE user_remind.title " +
                                " END ), " +
                                " 1, " +
                                " user_remind.issystem, " +
                                " 0, " +
                                " 0, " +
                                "( " +
                                " CASE user_remind.isremind " +
                                " WHEN 0 THEN 1 " +
                                " ELSE 0 " +
                                " END )  " +
                                " FROM user_remind , remind_type2  " +
                                " WHERE user_remind.[remind2] = remind_type2.[_id];";

                // Each user_remind row takes remind1 as first_type and its type's server_id as
                // second_type. user_id becomes issystem - 1 and is_dirty becomes issystem.
                // issystem 0 gives user_id -1, the system rows getReminderList shows, with
                // is_dirty 0. issystem 1 gives user_id 0, which setReminderUserId later reassigns,
                // with is_dirty 1. solar_date is split into year, month and day at 10:00, and when
                // remind1 is 2 the title gets contact_name in front.
                mDb.execSQL(SQL_COPY_USER_REMIND_TO_ALL_REMINDER);
                //time from UTC+8 to UTC
                String SQL_UPDATE_ALL_REMINDER_TIME_TO_UTC = "UPDATE all_reminder SET dtstart = DATETIME(dtstart,'-8 HOUR')";
                // This runs last, so the copied activities and user reminders are moved back eight
                // hours together.
                mDb.execSQL(SQL_UPDATE_ALL_REMINDER_TIME_TO_UTC);

            } catch (Exception e) {
                e.printStackTrace();

            }
            cursor.close();
            mDb.close();
        }

    }

    /**
     * 用户id为0的提醒，登陆后设置其user_id为自己
     */
    public static void setReminderUserId() {
        // Gives rows with user_id 0 to the logged-in user. The first statement handles rows with
        // no owner and also fills owner, owner_image_url and owner_name from the saved profile.
        // The second then takes the remaining user_id 0 rows, which have an owner, and changes
        // only user_id. In reverse order, the first statement would find nothing to match and
        // ownerless rows would never get an owner.
        SQLiteDatabase mDb = SQLiteDatabase.openOrCreateDatabase(path, null);
        String user_id = String.valueOf(SPHelper.getUserId());
        mDb.execSQL("update all_reminder set user_id = ?, owner = ?, owner_image_url = ?, owner_name = ?  where user_id = 0 and (owner is null or owner = 0)",
                new String[]{user_id, user_id, SPHelper.getUserImgUrl(), SPHelper.getNickName()});
        mDb.execSQL("update all_reminder set user_id = ? where user_id = 0", new String[]{user_id});
        mDb.close();
    }


    /**
     * 获取用户存在的但没有提醒的历史提醒
     */
    public static ArrayList<Reminder> getMissedNotifyReminder() {
        // Finds reminders with notification_status 0 whose alert window is open now: from minutes
        // before dtstart up to dtstart itself, compared in SQLite's UTC. With dtstart at 10:00 and
        // minutes 30, the window runs from 09:30 to 10:00. Only _id is selected, so the built
        // reminders carry no other column.
        ArrayList<Reminder> reminderList = new ArrayList<Reminder>();

        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);

        String querySql = "SELECT  _id FROM all_reminder WHERE " +
                " notification_status = 0 " +
                " AND DATETIME('NOW') BETWEEN DATETIME(STRFTIME('%s', dtstart) - minutes * 60, " +
                " 'UNIXEPOCH') AND dtstart";


        Cursor cursor = db.rawQuery(querySql, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            reminderList.add(Reminder.getReminderByCursor(cursor));
            cursor.moveToNext();
        }

        cursor.close();
        db.close();


        return reminderList;
    }


    /**
     * 两天内需要创建通知的提醒
     */
    public static ArrayList<Reminder> getTodayNotifyReminder() {
        // Selects reminders with notification_status 0 whose alert time, dtstart minus minutes
        // converted to local time, falls between now and local midnight at the end of tomorrow
        // (START OF DAY plus 2 DAYS). At 15:00 local time this covers the remaining nine hours of
        // today and all of tomorrow. Alerts already past fall outside the window.
        ArrayList<Reminder> reminderList = new ArrayList<Reminder>();

        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);

        String querySql = "SELECT _id, (STRFTIME('%s',dtstart)+STRFTIME('%f',dtstart))*1000 AS dtstart, minutes FROM all_reminder WHERE  " +
                "notification_status = 0 " +
                " AND DATETIME(STRFTIME('%s', dtstart) - minutes * 60, " +
                " 'UNIXEPOCH', 'localtime')  " +
                "BETWEEN DATETIME('now', 'localtime') AND DATETIME('now','localtime','START OF DAY','+2 DAYS')";


        Cursor cursor = db.rawQuery(querySql, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            reminderList.add(Reminder.getReminderByCursor(cursor));
            cursor.moveToNext();
        }

        cursor.close();
        db.close();

        return reminderList;
    }

    /**
     * 首页显示用户未来一年至今日，除过删除的所有提醒
     */
    public static ArrayList<Reminder> getReminderList() {
        // Home list from the start of today in local time, in ascending order. It holds system
        // reminders (user_id -1) up to one year ahead, whether or not they are flagged deleted,
        // and the logged-in user's non-deleted reminders with no upper limit.
        ArrayList<Reminder> reminderList = new ArrayList<Reminder>();
        String userId = String.valueOf(SPHelper.getUserId());
        if (TextUtils.isEmpty(userId)) userId = "0";

        String sql = "SELECT  _id, remind_id, info_id, user_id, title, (strftime('%s',dtstart)+strftime('%f',dtstart))*1000 as dtstart," +
                "  owner,  owner_name, owner_image_url, first_type," +
                " second_type, event_location," +
                "  description, image_url, thumb_image_url, minutes, recurrence, is_chinese_calendar, source_url, access_level" +
                " FROM all_reminder" +
                " where" +
                " ( user_id = -1 AND  datetime(dtstart , 'localtime') BETWEEN datetime('now', 'localtime','start of day') " +
                " AND DATETIME('now', 'localtime','START OF DAY',+'1 YEAR') )" +
                " OR( user_id= ? and datetime(dtstart , 'localtime') >= datetime('now', 'localtime', 'start of day') and is_deleted == 0 )" +
                " ORDER BY dtstart ASC ";

        DbConnection db = null;
        try {
            db = DbConnection.getConnection(path);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        Cursor cursor = db.query(sql, new String[]{userId});
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    reminderList.add(Reminder.getReminderByCursor(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            db.close();
        }

        return reminderList;

    }

    /**
     * 获取本地修改需要同步到网络的提醒事件
     */
    public static ArrayList<Reminder> getDirtyReminder() {

        // Collects every row with is_dirty = 1 for all users, including rows flagged is_deleted.
        // is_deleted is selected so the upload can tell deletions apart from other changes.
        ArrayList<Reminder> reminderList = new ArrayList<Reminder>();
        SQLiteDatabase mDb = SQLiteDatabase.openOrCreateDatabase(path, null);

        String sql = " select " +
                " user_id, _id, activity_id, info_id, remind_id, title, description, (strftime('%s',dtstart)+strftime('%f',dtstart))*1000 as dtstart, is_chinese_calendar, event_location, first_type, image_url, thumb_image_url, voice_url," +
                " source_url, owner_ip, owner_jw, owner_area, owner, is_deleted, second_type, recurrence, minutes, access_level, html5_url" +
                " from all_reminder where is_dirty = 1";

        Cursor cursor = mDb.rawQuery(sql, null);


        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            reminderList.add(Reminder.getReminderByCursor(cursor));

            cursor.moveToNext();
        }

        cursor.close();
        mDb.close();
        return reminderList;
    }

    /**
     * 查看历史提醒
     */
    public static ArrayList<Reminder> getHistoryReminders() {
        // Past reminders of the logged-in user, with dtstart before the start of today in local
        // time and not deleted, newest first. System rows (user_id -1) are not included.
        ArrayList<Reminder> reminderList = new ArrayList<Reminder>();
        String user_id = String.valueOf(SPHelper.getUserId());

        if (TextUtils.isEmpty(user_id)) user_id = "0";

        String sql = "SELECT  _id, user_id, title, (strftime('%s',dtstart)+strftime('%f',dtstart))*1000 as dtstart," +
                "  owner,  owner_name, owner_image_url, first_type," +
                " second_type, event_location," +
                "  description, image_url, thumb_image_url, minutes, is_chinese_calendar, source_url" +
                " FROM all_reminder" +
                " where" +
                " user_id= ? and datetime(dtstart , 'localtime') < datetime('now', 'localtime', 'start of day') and is_deleted == 0 " +
                " ORDER BY dtstart desc ";

        DbConnection db = null;
        try {
            db = DbConnection.getConnection(path);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        Cursor cursor = db.query(sql, new String[]{user_id});
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    reminderList.add(Reminder.getReminderByCursor(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            db.close();
        }

        return reminderList;

    }

    /**
     * 查找提醒
     */
    public static ArrayList<Reminder> searchReminders(String title) {
        // An empty title returns null, not an empty list. The term is wrapped in % to match any
        // substring of title or description. SQLite LIKE ignores ASCII case, and any % or _ in the
        // input acts as a wildcard. System rows match only within a year either side of today; the
        // user's non-deleted rows match at any date.
        if (TextUtils.isEmpty(title)) return null;

        title = "%" + title + "%";

        ArrayList<Reminder> reminderList = new ArrayList<Reminder>();
        String userId = String.valueOf(SPHelper.getUserId());

        if (TextUtils.isEmpty(userId)) userId = "0";

        String sql = "SELECT  _id, remind_id, info_id, user_id, title, (strftime('%s',dtstart)+strftime('%f',dtstart))*1000 as dtstart," +
                "  owner,  owner_name, owner_image_url, first_type," +
                " second_type, event_location," +
                "  description, image_url, thumb_image_url, minutes, recurrence, is_chinese_calendar, source_url, access_level" +
                " FROM all_reminder" +
                " where " +
                " (" +
                "		title LIKE ? " +
                " 		OR description LIKE ? " +
                " ) AND" +
                "(" +
                " ( user_id = -1 AND  datetime(dtstart , 'localtime') BETWEEN DATETIME('now', 'localtime','START OF DAY','-1 YEAR') " +
                " AND DATETIME('now', 'localtime','START OF DAY','+1 YEAR') )" +
                " OR( user_id= ? and is_deleted == 0 )" +
                " )" +
                " ORDER BY dtstart asc ";

        DbConnection db = null;
        try {
            db = DbConnection.getConnection(path);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        Cursor cursor = db.query(sql, new String[]{title, title, userId});
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    reminderList.add(Reminder.getReminderByCursor(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            db.close();
        }

        return reminderList;
    }


    /**
     * 在向网络同步更改后，更新本地的REMINDER ID
     */
    public static void updateReminderIdAfterSync(ArrayList<Reminder> reminders) {
        // Runs after an upload. The first loop deletes the uploaded rows flagged is_deleted. The
        // second then writes the server's info_id and remind_id and clears is_dirty on the rows
        // that remain. Because the deletes run first, the update finds nothing for deleted rows.
        SQLiteDatabase mDb = SQLiteDatabase.openOrCreateDatabase(path, null);

        String sql2 = "UPDATE all_reminder SET info_id = ?, remind_id = ?, is_dirty = 0 WHERE _id = ?";
        String sql = "DELETE FROM all_reminder WHERE _id = ? AND is_deleted = 1";

        for (Reminder reminder : reminders) {

            mDb.execSQL(sql, (new String[]{String.valueOf(reminder.getId())}));
        }

        for (Reminder reminder : reminders) {

            mDb.execSQL(sql2, new String[]{reminder.getInfoId(), reminder.getRemindId(), String.valueOf(reminder.getId())});
        }
        mDb.close();
    }


    /**
     * 从网络同步下来后，插入、更新或删除本地的记录
     */
    public static void insertUpdateOrDeleteRemindersAfterSyncDown(ArrayList<Reminder> reminders) {
        // A reminder is removed locally, by remind_id, when the server flags it deleted, or when
        // its creator deleted it and its user id equals its owner id. Otherwise it is saved with
        // isDirty false, so it is not uploaded again. addReminder replaces its user id unless that
        // id is -1.
        for (Reminder reminder : reminders) {
            if (reminder.isDeleted() || (reminder.hasDeletedByCreator() && reminder.getUserId() == reminder.getOwnerId())) {
                SQLiteDatabase mDb = SQLiteDatabase.openOrCreateDatabase(path, null);
                String sql = "DELETE FROM all_reminder WHERE remind_id = ?";
                mDb.execSQL(sql, new Object[]{reminder.getRemindId()});
                mDb.close();
                BGLog.e(reminder.toString());
            } else {
                addReminder(reminder, false);
                BGLog.d(reminder.toString());
            }
        }
    }


    /**
     * Returns message_type_name of the first type with this server_id, or null when none matches.
     */
    public static String getMessageTypeNameById(int typeId) {
        String typeName = null;

        SQLiteDatabase mDb = SQLiteDatabase.openOrCreateDatabase(path, null);
        String sql = "SELECT message_type_name from remind_type2 where server_id = ?";
        Cursor cursor = mDb.rawQuery(sql, new String[]{String.valueOf(typeId)});
        if (cursor.moveToFirst() && !cursor.isAfterLast()) {
            typeName = cursor.getString(0);
        }
        mDb.close();
        cursor.close();

        return typeName;
    }



}
