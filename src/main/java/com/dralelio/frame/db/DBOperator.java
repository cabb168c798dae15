/*
 * Runs raw SQL against the configured SQLite database. Each write method opens the writable
 * database, runs its statements inside one transaction and reports success as a boolean. The query
 * methods turn each cursor row into a map from column name to string value. Each method closes the
 * database in its finally block, so every call reopens it through getWritableDatabase or
 * getReadableDatabase. Exceptions are caught rather than thrown, so callers see only false, null
 * or an empty map.
 */
package com.dralelio.frame.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DBOperator extends BaseDatabaseHelper {
	private static final String TAG = DBOperator.class.getName();

	public DBOperator(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);
	}

	public void close(SQLiteDatabase db) {
		if (db != null) {
			db.close();
		}
	}

	/**
	 * 通用insert
	 * 
	 * @param sql
	 *            插入语句 values(?,..)
	 * @param paramsList
	 *            每个元素为一组参数数组 Object[]
	 * @return true:成功操作 false:操作失败
	 */
	public boolean insertList(String sql, List paramsList) {
		boolean result = false;
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.beginTransaction();
			// All rows share one transaction: if any execSQL throws, setTransactionSuccessful is
			// skipped and endTransaction rolls back rows already run, so three arrays with the
			// second failing insert none.
			for (int i = 0; i < paramsList.size(); i++) {
				// Each list element must be an Object[]. Any other type raises ClassCastException,
				// which is caught and rolls back the batch.
				Object params_array[] = (Object[]) paramsList.get(i);
				db.execSQL(sql, params_array);
			}
			result = true;
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.d(TAG, "Error when insert");
		} finally {
			db.endTransaction();
			this.close(db);
		}
		return result;
	}

	public boolean insertobj(String inesertsql, Object[] params) {
		SQLiteDatabase db = getWritableDatabase();
		boolean result = false;
		try {
			db.beginTransaction();
			if (!"".equals(params)) {
				db.execSQL(inesertsql, params);
			} else {
				db.execSQL(inesertsql);
			}
			db.setTransactionSuccessful();
			result = true;
		} catch (Exception e) {
			Log.d(TAG, "Error when insert");
		} finally {
			db.endTransaction();
			this.close(db);
		}
		return result;
	}

	/**
	 * 
	 * @param inesertsql
	 * @param param
	 * @return true:成功操作 false:操作失败
	 */
	public boolean insertobj(String inesertsql, String param) {
		boolean result = false;
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.beginTransaction();
			// An empty string selects the parameterless execSQL, so the statement must then have
			// no placeholders. Any other value, including null, is passed as the single bind
			// argument.
			if (!"".equals(param)) {
				db.execSQL(inesertsql, new Object[] { param });
			} else {
				db.execSQL(inesertsql);
			}
			db.setTransactionSuccessful();
			result = true;
		} catch (Exception e) {

			Log.d(TAG, "Error when insert");
			result = false;

		} finally {
			db.endTransaction();
			this.close(db);
		}
		return result;
	}

	/**
	 * 删除对象
	 * 
	 * @param deleteSql
	 * @param obj
	 * @return
	 */
	public boolean delete(String deleteSql, String... obj) {
		boolean result = false;
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.beginTransaction();
			// The varargs become the bind arguments, and passing none gives an empty array.
			// Failures here are not logged.
			db.execSQL(deleteSql, obj);
			db.setTransactionSuccessful();
			result = true;
		} catch (Exception e) {
			result = false;
		} finally {
			db.endTransaction();
			this.close(db);
		}
		return result;
	}

	/**
	 * update
	 * 
	 * @param updateSql
	 * @param obj
	 * @return
	 */
	public boolean update(final String updateSql, Object... obj) {
		boolean result = false;
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.beginTransaction();
			db.execSQL(updateSql, obj);
			result = true;
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// Update errors are logged under the same message as inserts.
			Log.d(TAG, "Error when insert");
		} finally {
			db.endTransaction();
			this.close(db);
		}
		return result;
	}

	public List query(String selectSql, String... sel_array) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		List objs = null;
		try {
			// sel_array binds to the ? placeholders in order. If rawQuery throws, objs is still
			// null and the method returns null.
			cursor = db.rawQuery(selectSql, sel_array);
			objs = new ArrayList();
			// 遍历结果集
			while (cursor.moveToNext()) {
				// LinkedHashMap keeps the columns in cursor order.
				Map obj = new LinkedHashMap();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					putColumnValue(cursor, obj, i);
				}
				objs.add(obj);
			}
		} catch (Exception e) {
			Log.d(TAG, "Error when query");
		} finally {
			if (null != cursor) {
				cursor.close();
			}
			this.close(db);
		}
		return objs;
	}

	/**
	 * 返回单条记录，默认返回第一条
	 * 
	 * @param querySql
	 * @param queryParams
	 * @return
	 */
	public Map querySingleItem(String querySql, String... queryParams) {
		SQLiteDatabase db = getReadableDatabase();
		// Appends a limit only when the text contains no LIMIT in any letter case, so "SELECT *
		// FROM t" becomes "SELECT * FROM t LIMIT 0 , 1". The word inside a name or literal also
		// suppresses the append.
		if (!querySql.toUpperCase().contains("LIMIT")) {
			querySql = querySql + " LIMIT 0 , 1";
		}
		// A plain HashMap does not keep column order, and it stays empty when no row matches or
		// the query fails.
		Map obj = new HashMap();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(querySql, queryParams);
			if (cursor.moveToNext()) {
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					putColumnValue(cursor, obj, i);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
			this.close(db);
		}
		return obj;
	}

	/**
	 * 把游标当前行第i列的列名和字符串值放入map
	 * 
	 * @param cursor
	 *            游标
	 * @param obj
	 *            结果map
	 * @param i
	 *            列下标
	 */
	private void putColumnValue(Cursor cursor, Map obj, int i) {
		String key = cursor.getColumnName(i);
		// Every column is read with getString, so numbers come back as text and SQL NULL comes
		// back as null.
		Object value = cursor.getString(i);
		obj.put(key, value);
	}

}
