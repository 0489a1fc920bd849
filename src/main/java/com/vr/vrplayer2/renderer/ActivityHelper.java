/*
 * Stores play history in a SQLite table keyed by video URL, holding progress, last played time and
 * six boolean player flags. savePlayRecord writes a whole row and replaces any earlier row for the
 * same URL. loadPlaylist reads the flags back in FLAG_COLUMNS order, and queryByUrl hands back the
 * raw row. queryPage pages through the rows newest first, and deleteByUrl and clearAll remove
 * them.
 */
package com.vr.vrplayer2.renderer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vr.bean.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放历史记录数据库: one row per video URL with its progress, last played time and the six
 * player flags.
 */
public final class ActivityHelper extends SQLiteOpenHelper {
    private static final String TABLE = "history";
    /**
     * In the order SaveHistoryThread and SaveVlcHistoryThread append them: gyro, 3D, side by
     * side, sphere, fixed, glass.
     */
    private static final String[] FLAG_COLUMNS = {"gyro", "stereo", "sidebyside", "sphere", "fixed", "glass"};

    public ActivityHelper(Context context) {
        super(context, "history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // url is the primary key, so the table holds at most one row per video.
        db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, name TEXT, imageurl TEXT, type INTEGER,"
                + " playtime INTEGER, lastplayed INTEGER, gyro INTEGER, stereo INTEGER, sidebyside INTEGER,"
                + " sphere INTEGER, fixed INTEGER, glass INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // 保存播放记录，同一地址的旧记录被替换
    public void savePlayRecord(VideoInfo videoInfo, List<?> flags) {
        if (videoInfo == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("url", videoInfo.getUrl());
        values.put("name", videoInfo.getName());
        values.put("imageurl", videoInfo.getImageUrl());
        values.put("type", videoInfo.getType());
        values.put("playtime", videoInfo.getHasPlayedProgress());
        values.put("lastplayed", videoInfo.getLastPlayedTime());
        for (int i = 0; i < FLAG_COLUMNS.length; i++) {
            // flags must hold at least six Booleans in FLAG_COLUMNS order: a shorter list throws
            // IndexOutOfBoundsException and a non-Boolean element throws ClassCastException. Each
            // flag is stored as 1 or 0.
            values.put(FLAG_COLUMNS[i], (Boolean) flags.get(i));
        }
        // replace deletes the row with the same url before inserting, so saving again overwrites
        // the earlier progress and flags instead of failing on the key.
        getWritableDatabase().replace(TABLE, null, values);
    }

    // 查询播放进度, the cursor has a "playtime" column
    public Cursor queryByUrl(String url) {
        // The caller owns the returned cursor and must close it.
        return getReadableDatabase().query(TABLE, null, "url=?", new String[]{url}, null, null, null);
    }

    // 读取保存的六个模式状态，无记录时返回空列表
    public List<Boolean> loadPlaylist(String url) {
        List<Boolean> flags = new ArrayList<Boolean>();
        // The projection is FLAG_COLUMNS itself, so column i of the cursor is flag i.
        Cursor cursor = getReadableDatabase().query(TABLE, FLAG_COLUMNS, "url=?", new String[]{url}, null, null, null);
        try {
            // With no row for the URL the list stays empty; otherwise it holds exactly six
            // entries.
            if (cursor.moveToFirst()) {
                for (int i = 0; i < FLAG_COLUMNS.length; i++) {
                    flags.add(cursor.getInt(i) != 0);
                }
            }
        } finally {
            cursor.close();
        }
        return flags;
    }

    // 分页查询历史记录，最近播放的在前
    public List<VideoInfo> queryPage(int offset, int size) {
        List<VideoInfo> items = new ArrayList<VideoInfo>();
        // Returns size rows after skipping offset rows: offset 20 and size 10 give the 21st to
        // 30th most recent plays. Both are bound as strings because rawQuery takes only string
        // arguments.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM " + TABLE + " ORDER BY lastplayed DESC LIMIT ? OFFSET ?",
                new String[]{String.valueOf(size), String.valueOf(offset)});
        try {
            while (cursor.moveToNext()) {
                items.add(new VideoInfo(cursor.getString(cursor.getColumnIndex("imageurl")),
                        cursor.getString(cursor.getColumnIndex("url")),
                        cursor.getString(cursor.getColumnIndex("name")), 0, 0,
                        cursor.getInt(cursor.getColumnIndex("playtime")),
                        cursor.getInt(cursor.getColumnIndex("type")),
                        cursor.getLong(cursor.getColumnIndex("lastplayed"))));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    public int deleteByUrl(String url) {
        // Returns the number of rows deleted, 0 or 1, since url is the primary key.
        return getWritableDatabase().delete(TABLE, "url=?", new String[]{url});
    }

    public void clearAll() {
        getWritableDatabase().delete(TABLE, null, null);
    }
}
