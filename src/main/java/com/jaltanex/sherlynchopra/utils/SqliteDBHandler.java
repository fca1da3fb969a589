package com.jaltanex.sherlynchopra.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltanex.sherlynchopra.models.sqlite.TopFansLeaderboard;

import java.util.ArrayList;

/**
 * The app's local tables, numbered 1 to 14. Table 12 caches the top-fans leaderboard and outlives
 * a logout; table 1 holds the ids of the content this user bought; the others are kept for the
 * user's other cached data, by id. Logging out empties every table but 12.
 */
public class SqliteDBHandler extends SQLiteOpenHelper {
    public static final int PURCHASED_CONTENT = 1;
    public static final int TOP_FANS = 12;
    public static final int TABLE_COUNT = 14;
    private static SqliteDBHandler instance;

    private SqliteDBHandler(Context context) {
        super(context, "razr.db", null, 1);
    }

    /** Opens the database of this app's context; the application calls it when it starts. */
    public static synchronized void init(Context context) {
        instance = new SqliteDBHandler(context.getApplicationContext());
    }

    public static SqliteDBHandler getInstance() {
        return instance;
    }

    private static String table(int table) {
        return "table_" + table;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (int table = 1; table <= TABLE_COUNT; table++) {
            db.execSQL("CREATE TABLE " + table(table) + (table == TOP_FANS
                    ? " (first_name TEXT, last_name TEXT, identity TEXT, picture TEXT, icon TEXT, is_fan_of_month INTEGER)"
                    : " (_id TEXT PRIMARY KEY)"));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Adds a TopFansLeaderboard to table 12, or an id (a String) to any other table.
     */
    public void insertData(int table, Object row) {
        ContentValues values = new ContentValues();
        if (table == TOP_FANS) {
            TopFansLeaderboard fan = (TopFansLeaderboard) row;
            values.put("first_name", fan.getFirst_name());
            values.put("last_name", fan.getLast_name());
            values.put("identity", fan.getIdentity());
            values.put("picture", fan.getPicture());
            values.put("icon", fan.getIcon());
            values.put("is_fan_of_month", fan.isFanOfMonth() ? 1 : 0);
        } else {
            values.put("_id", (String) row);
        }
        getWritableDatabase().insertWithOnConflict(table(table), null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteAllData(int table) {
        getWritableDatabase().delete(table(table), null, null);
    }

    /** The cached leaderboard in the order it was stored, the fan of the month first. */
    public ArrayList<TopFansLeaderboard> getTopFanLeaderBoardList() {
        ArrayList<TopFansLeaderboard> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(table(TOP_FANS), null, null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                list.add(new TopFansLeaderboard(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getInt(5) == 1));
            }
        }
        return list;
    }
}
