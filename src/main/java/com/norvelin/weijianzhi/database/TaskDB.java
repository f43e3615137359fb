/*
 * Keeps a local SQLite cache of tasks in one table named task inside the wjz database. addTask
 * inserts the summary fields, updateContent and updateStatus later fill or change the other
 * columns for every row with a given task id, and the search methods read rows back by status or
 * task id. Each method opens the database, runs its statement and closes it again, so no
 * connection is held between calls. Reads fetch columns by position, so they depend on the column
 * order set in onCreate.
 */
package com.norvelin.weijianzhi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskDB extends SQLiteOpenHelper {
	// 所有静态变量
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "wjz";
	// 请注意所有表名和列名应该与sql语句中一致
	private static final String TABLE = "task";
	private static final String KEY_ID = "id";
	private static final String KEY_USERID = "uid";
	private static final String KEY_TASKID = "tid";
	private static final String KEY_UTASKID = "utid";
	private static final String KEY_TASKNAME = "tname";
	private static final String KEY_BONUS = "bonus";
	private static final String KEY_POINT = "point";
	private static final String KEY_TASKCONTENT = "taskcontent";
	private static final String KEY_APPLYLIST = "applylist";
	private static final String KEY_NAMELIST = "namelist";
	private static final String KEY_STATUS = "status";

	// 创建表的表名和相关字段
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column positions follow this order: id 0, uid 1, tid 2, utid 3, tname 4, bonus 5, point
		// 6, taskcontent 7, applylist 8, namelist 9, status 10; the getString indexes below rely
		// on it. Only utid is unique, so several rows may share a tid.
		String CREATE_TASK_TABLE = "CREATE TABLE " + TABLE + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_USERID
				+ " TEXT," + KEY_TASKID + " TEXT," + KEY_UTASKID + " TEXT UNIQUE," + KEY_TASKNAME + " TEXT,"
				+ KEY_BONUS + " TEXT," + KEY_POINT + " TEXT," + KEY_TASKCONTENT + " TEXT," + KEY_APPLYLIST + " TEXT,"
				+ KEY_NAMELIST + " TEXT" + "," + KEY_STATUS + " TEXT" + ")";
		db.execSQL(CREATE_TASK_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 将旧表删除
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		// 重建一个新表
		onCreate(db);
	}

	public TaskDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/*************************************************************************
	 * 数据库操作
	 * 
	 * @增添任务到数据库中
	 */

	public void addTask(String userid, String tid, String utid, String taskname, String bonus, String point,
			String status) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_USERID, userid);
		values.put(KEY_TASKID, tid);
		values.put(KEY_UTASKID, utid);
		values.put(KEY_TASKNAME, taskname);
		values.put(KEY_BONUS, bonus);
		values.put(KEY_POINT, point);
		values.put(KEY_STATUS, status);

		// taskcontent, applylist and namelist stay NULL until updateContent sets them; a repeated
		// utid breaks the UNIQUE rule, and insert then returns -1 without adding a row.
		db.insert(TABLE, null, values);
		db.close();

	}

	/*************************************************************************
	 * 数据库操作
	 * 
	 * @更新任务数据库
	 */
	public void updateContent(String tid, String taskcontent, String applylist, String namelist) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_TASKCONTENT, taskcontent);
		values.put(KEY_APPLYLIST, applylist);
		values.put(KEY_NAMELIST, namelist);

		// String.valueOf turns a null tid into the text "null", which matches only rows holding
		// that literal text.
		String[] args = new String[] { String.valueOf(tid) };

		// Touches every row whose tid matches, since tid is not unique; a tid with no rows changes
		// nothing.
		db.update(TABLE, values, KEY_TASKID + "=?", args);
		db.close();
	}

	public void updateStatus(String tid, String satatus) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_STATUS, satatus);

		String[] args = new String[] { String.valueOf(tid) };

		db.update(TABLE, values, KEY_TASKID + "=?", args);
		db.close();
	}

	/*************************************************************************
	 * 数据库操作 @从数据库获取所有任务
	 */
	public List<Map<String, String>> getAllTask() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			SQLiteDatabase db = this.getWritableDatabase();

			String sql = "select * from " + TABLE;
			Cursor cur = db.rawQuery(sql, new String[] {});
			while (cur.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				// Each map carries only tid, tname, bonus, point and status, from columns 2, 4, 5,
				// 6 and 10.
				map.put(KEY_TASKID, cur.getString(2));
				map.put(KEY_TASKNAME, cur.getString(4));
				map.put(KEY_BONUS, cur.getString(5));
				map.put(KEY_POINT, cur.getString(6));
				map.put(KEY_STATUS, cur.getString(10));
				list.add(map);
			}
			cur.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;

	}

	/*************************************************************************
	 * 数据库操作 @从数据库获取相应状态的任务
	 */
	public List<Map<String, String>> searchTask(String status) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			SQLiteDatabase db = this.getWritableDatabase();

			String sql = "select * from " + TABLE + " where " + KEY_STATUS + "=?";
			// Matching is exact text equality on status.
			Cursor cur = db.rawQuery(sql, new String[] { String.valueOf(status) });
			while (cur.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put(KEY_TASKID, cur.getString(2));
				map.put(KEY_TASKNAME, cur.getString(4));
				map.put(KEY_BONUS, cur.getString(5));
				map.put(KEY_POINT, cur.getString(6));
				map.put(KEY_STATUS, cur.getString(10));
				list.add(map);
			}
			cur.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;

	}

	/*************************************************************************
	 * 数据库操作 @从数据库用tid获取utid和状态，无结果时返回null
	 */
	public List<Map<String, String>> searchStatus(String tid) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			String sql = "select * from " + TABLE + " where " + KEY_TASKID + "=?";
			Cursor cur = db.rawQuery(sql, new String[] { String.valueOf(tid) });
			while (cur.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				// Only utid from column 3 and status from column 10 are returned, one map per row
				// with this tid.
				map.put(KEY_UTASKID, cur.getString(3));
				map.put(KEY_STATUS, cur.getString(10));
				list.add(map);
			}

			cur.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Callers must check for null: no matching row, or a failure before any row was read,
		// gives null rather than an empty list.
		if (list.size() <= 0) {
			return null;
		}
		return list;

	}

	/**
	 * 数据库操作@查询apply列表
	 */
	public String searchApplyList(String tid) {
		String applyList = "";
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			String sql = "select * from " + TABLE + " where " + KEY_TASKID + "=?";
			Cursor cur = db.rawQuery(sql, new String[] { String.valueOf(tid) });
			// If several rows share the tid, the loop keeps the last one's applylist; with no
			// match "" is returned, and a stored NULL yields null.
			while (cur.moveToNext()) {
				applyList = cur.getString(8);
			}
			cur.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return applyList;
	}

	/**
	 * 数据库操作@查询namelist列表
	 */
	public String searchNameList(String tid) {
		String nameList = "";
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			String sql = "select * from " + TABLE + " where " + KEY_TASKID + "=?";
			Cursor cur = db.rawQuery(sql, new String[] { String.valueOf(tid) });
			// Same last-row rule as searchApplyList, reading namelist from column 9.
			while (cur.moveToNext()) {
				nameList = cur.getString(9);
			}
			cur.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nameList;
	}

	/***************************************************************************
	 * 数据库操作 @查询内容
	 */
	public String searchContent(String tid) {
		String Content = "";
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			String sql = "select * from " + TABLE + " where " + KEY_TASKID + "=?";
			Cursor cur = db.rawQuery(sql, new String[] { String.valueOf(tid) });
			// Reads taskcontent from column 7, keeping the last matching row's value.
			while (cur.moveToNext()) {
				Content = cur.getString(7);
			}
			cur.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Content;

	}

	/*************************************************************************
	 * 数据库操作 @删除相应任务
	 */
	public void delete(String tid) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes every row with this tid, whatever its utid or status.
		db.delete(TABLE, KEY_TASKID + "=?", new String[] { tid });
		db.close();
	}

}
