/*
 * Maps bean objects to SQLite INSERT, UPDATE, DELETE and SELECT statements through reflection.
 * Each bean supplies its table name through showTableName and its non-null column/value pairs
 * through makeNotNullColumnList; for queries it also turns a Cursor into a list through
 * generateBeanList. SQL templates hold placeholders such as $updateStr1, which the set* helpers
 * replace with column lists and "?" markers while appending bind values to a caller-supplied list
 * in the same order. Public operations open the writable database into the shared db field, run
 * their statements (mostly inside a transaction) and then close it. Failures are wrapped in
 * DBException, except in delete(List).
 */
package com.dralelio.frame.autodb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AutoDBOperator extends AutoBaseDatabaseHelper {

	private static final String TAG = AutoDBOperator.class.getName();

	public AutoDBOperator(Context context) {
		super(context);
	}

	/**
	 * 非空字段
	 * 
	 * @param object
	 *            生成的Bean
	 * @return
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 */
	private List getNotNullList(Object object) throws SecurityException, NoSuchMethodException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException {

		// Calls the bean's public no-argument makeNotNullColumnList by reflection, and callers
		// treat the elements as NotNullColumnBean. A bean without that method raises
		// NoSuchMethodException.
		Method m;
		Class c = object.getClass();
		m = c.getMethod("makeNotNullColumnList");
		List list = (List) m.invoke(object);

		return list;

	}

	/**
	 * 表名
	 * 
	 * @param object
	 * @return
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 */
	private String getTableName(Object object) throws SecurityException, NoSuchMethodException,
			IllegalAccessException, IllegalArgumentException, InvocationTargetException {

		Method m;
		Class c = object.getClass();
		String tablename = "";
		// Requires a public showTableName method. The toString of its result is placed directly
		// into the SQL text as the table name and is not bound as a parameter.
		m = c.getMethod("showTableName");
		tablename = m.invoke(object).toString();

		return tablename;

	}

	/**
	 * 移除字符串末尾字符
	 * 
	 * @param str
	 *            原字符串
	 * @param lastChar
	 *            末尾字符
	 * @return
	 */
	private String removeLastCharacter(String str, String lastChar) {
		if (null == str)
			return null;
		// Removes only one trailing occurrence, e.g. "a = ?,b = ?," becomes "a = ?,b = ?"; an
		// empty string stays empty.
		if (str.endsWith(lastChar)) {
			str = str.substring(0, str.length() - lastChar.length());
		}
		return str;
	}

	/**
	 * 设置更新的sql语句
	 * 
	 * @param sql
	 * @param setColValueBeanList
	 * @param whereColValueBeanList
	 * @param lst
	 *            用来存放参数的list
	 * @return
	 */
	private String setUpdateWhereClause(String sql, List<NotNullColumnBean> setColValueBeanList,
			List<NotNullColumnBean> whereColValueBeanList, List lst) {

		// SET values go into lst before WHERE values, matching the order of the "?" markers: set
		// a=1,b=2 and where id=5 give "SET a = ?,b = ?  WHERE 1=1  AND id = ?" with lst [1,2,5].
		StringBuffer str = new StringBuffer();
		for (NotNullColumnBean colValueBean : setColValueBeanList) {
			str.append(colValueBean.getColumnName() + " = ?" + ",");
			lst.add(colValueBean.getObj());
		}
		// 字段更新
		sql = sql.replace("$updateStr1", removeLastCharacter(str.toString(), ","));

		str = new StringBuffer();
		for (NotNullColumnBean colValueBean : whereColValueBeanList) {
			// Each condition starts with AND so it can follow the template's 1=1. An empty list
			// leaves only 1=1, which matches every row.
			str.append(" AND " + colValueBean.getColumnName() + " = ?");
			lst.add(colValueBean.getObj());
		}
		// where语句
		sql = sql.replace("$updateStr2", str.toString());
		return sql;
	}

	/**
	 * 设置插入sql
	 * 
	 * @param sql
	 * @param colValueBeans
	 * @param lst
	 *            用来存放参数的list
	 * @return
	 */
	protected String setInsert(String sql, List<NotNullColumnBean> colValueBeans, List lst) {
		String part1 = "";
		String part2 = "";
		for (NotNullColumnBean colValueBean : colValueBeans) {
			// Null values are skipped, so the column is left out instead of being bound to NULL:
			// a=1, b=null, c=3 give "(a,c) VALUES (?,?)" with lst [1,3].
			if (colValueBean.getObj() != null) {
				part1 = part1 + colValueBean.getColumnName() + ",";
				part2 = part2 + "?,";
				lst.add(colValueBean.getObj());
			}
		}
		part1 = removeLastCharacter(part1, ",");
		part2 = removeLastCharacter(part2, ",");
		sql = sql.replace("$updateStr1", part1).replace("$updateStr2", part2);
		return sql;
	}

	/**
	 * 设置选择sql
	 * 
	 * @param sql
	 * @param colValueBeans
	 * @param lst
	 *            用来存放参数的list
	 * @return
	 */
	protected String setSelect(String sql, List<NotNullColumnBean> colValueBeans, List lst) {

		String part = "";
		for (NotNullColumnBean colValueBean : colValueBeans) {
			// Unlike setInsert, null values are not filtered out here; each bean becomes an
			// equality condition.
			part = part + " AND " + colValueBean.getColumnName() + " = ?";
			lst.add(colValueBean.getObj());
		}
		// where语句
		sql = sql.replace("$updateStr", part);

		return sql;
	}

	/**
	 * 设置更新值
	 * 
	 * @param colValueBeans
	 * @param lst
	 *            用来存放参数的list
	 * @return
	 */
	protected String setUpdate(List<NotNullColumnBean> colValueBeans, List lst) {
		// Builds only the SET list, in the same form as the first half of setUpdateWhereClause.
		StringBuffer str = new StringBuffer();
		for (NotNullColumnBean colValueBean : colValueBeans) {
			str.append(colValueBean.getColumnName() + " = ?" + ",");
			lst.add(colValueBean.getObj());
		}
		// 字段更新
		return removeLastCharacter(str.toString(), ",");
	}

	/**
	 * 插入一条
	 * 
	 * @param object
	 * @return
	 * @throws DBException
	 */
	public int save(Object object) throws DBException {
		int count = 0;
		try {
			// The statement runs through update(String, Object[]), which opens the database,
			// commits and closes it; the result is 1 on success, not a row count.
			String tablename = getTableName(object);
			List<NotNullColumnBean> colValueBeans = getNotNullList(object);
			String sql = "INSERT INTO " + tablename + "($updateStr1)" + " VALUES ($updateStr2)";
			List lst = new ArrayList();
			sql = setInsert(sql, colValueBeans, lst);
			count = update(sql, lst.toArray());
		} catch (Exception ex) {
			throw new DBException(ex);
		}
		return count;
	}

	/**
	 * 批量插入
	 * 
	 * @param list
	 * @return
	 * @throws DBException
	 */
	public int save(List list) throws DBException {
		int count = 0;
		try {
			openDatabase(); // 检查数据库链接
			// 启动事务
			db.beginTransaction();
			// All inserts share one transaction and commit together, so a failure on any element
			// commits none of them. Each element may belong to a different table.
			for (int i = 0; i < list.size(); i++) {

				Object object = list.get(i);
				String tablename = getTableName(object);
				List<NotNullColumnBean> colValueBeans = getNotNullList(object);

				String sql = "INSERT INTO " + tablename + "($updateStr1)" + " VALUES ($updateStr2)";
				List lst = new ArrayList();
				sql = setInsert(sql, colValueBeans, lst);
				db.execSQL(sql, lst.toArray());
			}
			db.setTransactionSuccessful();
			// count is a success flag of 1, not the number of rows inserted.
			count = 1;
		} catch (Exception ex) {
			throw new DBException(ex);
		} finally {
			db.endTransaction();
			if (null != db)
				db.close();
		}
		return count;
	}

	/**
	 * 插入一条后返回ID
	 * 
	 * @param object
	 * @return id
	 * @throws DBException
	 */
	public int saveWithReturnId(Object object) throws DBException {
		int id = 0;
		Cursor cursor = null;
		try {
			openDatabase();
			String tablename = getTableName(object);
			List<NotNullColumnBean> colValueBeans = getNotNullList(object);
			String sql = "INSERT INTO " + tablename + "($updateStr1)" + " VALUES ($updateStr2)";
			List lst = new ArrayList();
			sql = setInsert(sql, colValueBeans, lst);
			db.execSQL(sql, lst.toArray());
			// last_insert_rowid is read on the same connection right after the insert. The loop
			// keeps the last row's value, and id stays 0 if no row comes back.
			cursor = db.rawQuery("select last_insert_rowid() id", new String[] {});
			while (cursor.moveToNext()) {
				id = cursor.getInt(0);
			}
		} catch (Exception ex) {
			throw new DBException(ex);
		} finally {
			if (null != cursor)
				cursor.close();
			if (null != db)
				db.close();
		}
		return id;
	}

	/**
	 * 更新
	 * 
	 * @param newObject
	 *            新对象
	 * @param oldObject
	 *            老对象
	 * @return
	 * @throws DBException
	 * @throws NoSuchMethodException
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 */
	public int update(Object newObject, Object oldObject) throws DBException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		String sql;
		String tablename = getTableName(newObject);
		List lst = new ArrayList();
		// The WHERE clause comes from oldObject's non-null fields and the SET list from
		// newObject's, so the old bean acts as a match pattern.
		List<NotNullColumnBean> whereColValueBeans = getNotNullList(oldObject);// 条件
		List<NotNullColumnBean> colValueBeans = getNotNullList(newObject);
		sql = "UPDATE " + tablename + " SET $updateStr1  WHERE 1=1 $updateStr2";
		sql = setUpdateWhereClause(sql, colValueBeans, whereColValueBeans, lst);
		int count = update(sql, lst.toArray());
		return count;
	}

	/**
	 * 批量更新
	 * 
	 * @param newObjectList
	 *            新对象
	 * @param oldObjectList
	 *            老对象
	 * @return
	 */
	public int update(List newObjectList, List oldObjectList) throws DBException {
		int count = 0;
		// The lists are paired by index and must be the same length. Otherwise nothing runs and 0
		// is returned.
		if (newObjectList == null || oldObjectList == null || newObjectList.size() != oldObjectList.size()) {
			return 0;
		}
		openDatabase(); // 检查数据库链接
		try {
			// 启动事务
			db.beginTransaction();
			for (int i = 0; i < newObjectList.size(); i++) {
				Object oldObject = oldObjectList.get(i);
				List<NotNullColumnBean> whereColValueBeanList = getNotNullList(oldObject);
				Object newObject = newObjectList.get(i);
				String tablename = getTableName(newObject);
				List<NotNullColumnBean> colValueBeans = getNotNullList(newObject);
				List lst = new ArrayList();
				String sql = "UPDATE " + tablename + " SET $updateStr1  WHERE 1=1 $updateStr2";
				sql = setUpdateWhereClause(sql, colValueBeans, whereColValueBeanList, lst);
				db.execSQL(sql, lst.toArray());
			}
			db.setTransactionSuccessful();
			count = 1;
		} catch (Exception ex) {
			throw new DBException(ex);
		} finally {
			db.endTransaction();
			if (null != db) {
				db.close();
			}
		}
		return count;
	}

	/**
	 * 执行更新语句
	 * 
	 * @param sql
	 * @param objects
	 * @return
	 * @throws DBException
	 */
	public int update(String sql, Object[] objects) throws DBException {
		int count = 0;
		openDatabase(); // 检查数据库链接
		try {
			// 启动事务
			db.beginTransaction();
			// Even a single statement runs inside a transaction, and the database is closed
			// afterwards; each later operation reopens it through openDatabase.
			db.execSQL(sql, objects);
			db.setTransactionSuccessful();
			count = 1;
		} catch (Exception ex) {
			throw new DBException(ex);
		} finally {
			db.endTransaction();
			if (null != db) {
				db.close();
			}
		}
		return count;
	}

	/**
	 * 删除
	 * 
	 * @param object
	 * @return
	 * @throws DBException
	 */
	public int delete(Object object) throws DBException {
		int count = 0;
		try {
			String tablename = getTableName(object);
			List lst = new ArrayList();
			List<NotNullColumnBean> whereColValueBeans = getNotNullList(object);// 条件
			// With no non-null fields the condition reduces to 1=1, and the DELETE matches every
			// row of the table.
			String sql = "DELETE FROM " + tablename + " WHERE 1=1 $updateStr";
			sql = setSelect(sql, whereColValueBeans, lst);
			count = update(sql, lst.toArray());

		} catch (Exception ex) {
			throw new DBException(ex);
		}
		return count;
	}

	/**
	 * 删除
	 * 
	 * @param list
	 *            要删除的对象列表
	 * @return
	 */
	public int delete(List list) {
		int count = 0;

		openDatabase(); // 检查数据库链接
		// 启动事务
		try {
			db.beginTransaction();
			for (int i = 0; i < list.size(); i++) {
				Object object = list.get(i);
				String tablename = getTableName(object);
				List lst = new ArrayList();

				List<NotNullColumnBean> colValueBeans = getNotNullList(object);
				String sql = "DELETE FROM " + tablename + " WHERE 1=1 $updateStr";
				sql = setSelect(sql, colValueBeans, lst);
				db.execSQL(sql, lst.toArray());

			}
			// 事务提交
			db.setTransactionSuccessful();
			count = 1;
		} catch (Exception ex) {
			// Unlike the other methods, the exception is not rethrown here. The stack trace is
			// printed, the transaction ends without being marked successful, and 0 is returned.
			ex.printStackTrace();
		} finally {
			db.endTransaction();
			if (null != db) {
				db.close();
			}

		}
		return count;
	}

	/**
	 * 直接SQL更新语句
	 * 
	 * @param sql
	 *            需要执行的SQL语句
	 * @param lst
	 *            参数列表，防止sql注入
	 * @throws DBException
	 */
	public void updateList(String sql, List lst) throws DBException {

		// 检查数据库链接
		openDatabase();

		// 启动事务
		try {
			db.beginTransaction();
			// Every element of lst must be an Object[] of bind values. The same sql runs once per
			// element inside one transaction, so two arrays give two executions.
			for (int i = 0; i < lst.size(); i++) {
				Object[] obj = (Object[]) lst.get(i);
				db.execSQL(sql, obj);
			}
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.d(TAG, "Error when insert");
			throw new DBException(ex);
		} finally {
			db.endTransaction();
			if (db != null) {
				close();
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only records the database through the base class; no tables are created here.
		super.onCreate(db);
	}

	/**
	 * 查询
	 * 
	 * @param qryCond
	 *            查询条件
	 * @param what
	 *            附加在条件后的语句
	 * @return
	 * @throws DBException
	 * @throws NoSuchMethodException
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 */
	public List query(Object qryCond, String what) throws DBException, IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		openDatabase();

		Cursor cursor = null;
		Object object = null;

		String sql;
		String tablename = getTableName(qryCond);// 表名
		List<NotNullColumnBean> NotNullColumns = getNotNullList(qryCond);// 非空字段 where
																			// 条件
		Class c = qryCond.getClass();
		List lst = new ArrayList(); // 参数列表

		try {
			// 生成查询语句，处理不确定参数
			sql = "SELECT * FROM " + tablename + " WHERE 1=1 $updateStr ";
			sql = setSelect(sql, NotNullColumns, lst);

			// what is appended as raw SQL text, such as an ORDER BY clause, and none of its values
			// are bound.
			sql = sql + " " + what;

			// 执行查询
			cursor = db.rawQuery(sql, getStringArray(lst));
			// 生成结果列表
			Method m = c.getMethod("generateBeanList", Cursor.class);
			// generateBeanList must read every row it needs before returning, because the cursor
			// is closed in the finally block.
			object = m.invoke(qryCond, cursor);

		} catch (Exception e) {
			throw new DBException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return (List) object;
	}

	/**
	 * 获取分页SQL
	 * 
	 * @param sql
	 * @param lst
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	public String getPageSql(String sql, List lst, int pageNum, int pageSize) {
		// Appends a LIMIT offset, count clause and adds its two values to lst. pageNum is 1-based:
		// pageNum 3 and pageSize 10 give offset 20 and count 11.
		sql = sql + " LIMIT ? , ?";
		lst.add((pageNum - 1) * pageSize);
		lst.add((pageSize + 1));
		return sql;
	}

	/**
	 * 将list转换成String数组
	 * 
	 * @return
	 */
	protected String[] getStringArray(List list) {
		String[] result = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			// Concatenating with an empty string turns each value into text; a null element
			// becomes "null".
			result[i] = "" + list.get(i);
		}
		return result;
	}

	/**
	 * 如果不存在当前数据则insert，存在则update(单个)
	 * 
	 * @param newObject
	 *            新对象
	 * @param oldObject
	 *            老对象
	 * @return
	 * @throws DBException
	 */
	public int insertOrUpdateObj(Object newObject, Object oldObject) throws DBException {
		String sql;
		boolean isExistFlag = false;
		openDatabase(); // 检查数据库链接

		Cursor cursor = null;
		try {
			String tableName = getTableName(newObject);
			List conditionKey = getNotNullList(newObject);
			List conditionValue = getNotNullList(oldObject);
			// The existence check uses oldObject's fields, but the values written come from
			// newObject. If newObject has no non-null fields, 0 is returned before any query runs.
			if (conditionKey.size() == 0) { // 如果没有非空字段，则不做任何操作
				return 0;
			}
			// 首先判断记录是否存在
			List queryValue = new ArrayList();
			sql = "SELECT 'X' FROM " + tableName + " WHERE 1 = 1 $updateStr";
			sql = setSelect(sql, conditionValue, queryValue);
			// 查询
			cursor = db.rawQuery(sql, getStringArray(queryValue));
			// These statements run without a transaction. The same UPDATE is issued once for each
			// row the check returns; if none come back, newObject's fields are inserted instead.
			while (cursor.moveToNext()) {
				List lst = new ArrayList();
				sql = "UPDATE " + tableName + " SET $updateStr1  WHERE 1=1 $updateStr2";
				sql = setUpdateWhereClause(sql, conditionKey, conditionValue, lst);
				db.execSQL(sql, lst.toArray());
				isExistFlag = true;
			}
			if (!isExistFlag) {
				sql = "INSERT INTO " + tableName + "($updateStr1)" + " VALUES ($updateStr2)";
				List lst = new ArrayList();
				sql = setInsert(sql, conditionKey, lst);
				db.execSQL(sql, lst.toArray());
			}
		} catch (Exception ex) {
			throw new DBException(ex);
		} finally {
			if (null != cursor)
				cursor.close();
			if (null != db) {
				db.close();
			}
		}
		// Returns 1 after either the update path or the insert path.
		return 1;
	}

	/**
	 * 如果不存在当前数据则insert，存在则update(多个)
	 * 
	 * @param newObjectList
	 *            新对象
	 * @param oldObjectList
	 *            老对象
	 * @return
	 * @throws DBException
	 */
	public int insertOrUpdateObj(List newObjectList, List oldObjectList) throws DBException {
		int count = 0;
		if (newObjectList == null || oldObjectList == null || newObjectList.size() != oldObjectList.size()) {
			return 0;
		}
		openDatabase(); // 检查数据库链接
		Cursor cursor = null;
		// 启动事务
		try {
			db.beginTransaction();
			for (int i = 0; i < newObjectList.size(); i++) {
				Object oldObject = oldObjectList.get(i);
				List<NotNullColumnBean> whereColValueBeanList = getNotNullList(oldObject);
				Object newObject = newObjectList.get(i);
				String tableName = getTableName(newObject);
				List lst = null;
				List<NotNullColumnBean> colValueBeans = getNotNullList(newObject);
				// A pair whose new object has no non-null fields is skipped, and no statement is
				// issued for it.
				if (colValueBeans.size() == 0) {
					continue;
				}
				// 首先判断记录是否存在
				List queryValue = new ArrayList();
				String sql = "SELECT 'X' FROM " + tableName + " WHERE 1 = 1 $updateStr";
				sql = setSelect(sql, whereColValueBeanList, queryValue);
				// 查询
				cursor = db.rawQuery(sql, getStringArray(queryValue));
				boolean isExistFlag = false;
				while (cursor.moveToNext()) {
					isExistFlag = true;
					lst = new ArrayList();
					sql = "UPDATE " + tableName + " SET $updateStr1  WHERE 1=1 $updateStr2";
					sql = setUpdateWhereClause(sql, colValueBeans, whereColValueBeanList, lst);
					db.execSQL(sql, lst.toArray());
				}
				if (!isExistFlag) {
					lst = new ArrayList();
					sql = "INSERT INTO " + tableName + "($updateStr1)" + " VALUES ($updateStr2)";
					sql = setInsert(sql, colValueBeans, lst);
					db.execSQL(sql, lst.toArray());
				}
				// The cursor is closed on each iteration; the finally block closes the one left
				// open if an exception occurs.
				cursor.close();
			}
			db.setTransactionSuccessful();
			count = 1;
		} catch (Exception ex) {
			throw new DBException(ex);
		} finally {
			if (null != cursor)
				cursor.close();
			db.endTransaction();
			if (null != db)
				db.close();
		}
		return count;
	}

	/**
	 * 将String转换为时间
	 * 
	 * @param string
	 * @return
	 */
	public Date parseDate(String string) {
		Date date = null;
		// Only yyyy-MM-dd text parses. On a ParseException the method returns null.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			date = sdf.parse(string);
		} catch (ParseException e) {
		}
		return date;
	}

	/**
	 * where条件后的几个问号参数(String类型)
	 * 
	 * @param lst
	 * @return
	 */
	public String makeInStr(List lst) {
		StringBuffer sb = new StringBuffer();
		// One "?" per list element, comma-separated: three elements give "?,?,?", and an empty
		// list gives an empty string.
		for (int i = 0, size_ = lst.size(); i < size_; i++) {
			sb.append("?,");
		}

		String result = sb.toString();
		if (result.endsWith(",")) {
			result = result.substring(0, result.length() - 1);
		}

		return result;

	}

	/**
	 * 打开数据库
	 */
	public void openDatabase() {
		// Every operation replaces the shared db field here, and most close it again when done, so
		// db is only usable between this call and the matching close.
		db = getWritableDatabase();
	}

	@Override
	public void close() {
		// Closes the current db directly and does not call SQLiteOpenHelper.close.
		db.close();
	}

}
