/*
 * Maps user_tags rows, one per tokenUid, to and from UserTags beans. SQL templates get their
 * placeholders filled by the inherited setInsert, setUpdate and setSelect from the bean's
 * makeNotNullColumnList, and the param list built alongside is passed as bind arguments. Methods
 * that use db directly open it first and close it in finally, and cursor rows become beans through
 * getUserTags.
 */
package com.dralelio.sharepictures.dao;

import android.content.Context;
import android.database.Cursor;

import com.dralelio.frame.autodb.DBException;
import com.dralelio.sharepictures.bean.UserTags;

import java.util.ArrayList;
import java.util.List;

public class UserTagsDao extends DataBaseDao {

	public UserTagsDao(Context context) {
		super(context);
	}

	/**
	 * Reads by position, so it depends on SELECT * returning tokenUid, defaultTags and selfTags in
	 * declaration order.
	 */
	private UserTags getUserTags(Cursor cursor) {
		UserTags bean = new UserTags();
		bean.setTokenUid(cursor.getString(0));
		bean.setDefaultTags(cursor.getString(1));
		bean.setSelfTags(cursor.getString(2));
		return bean;
	}

	/**
	 * One transaction covers the whole list: any failed row, or an element that is not a UserTags,
	 * rolls back every insert and surfaces as DBException; success returns 1, also for an empty
	 * list.
	 */
	public int batchInsertUserTags(List userTagsList) throws DBException {
		openDatabase();
		try {
			db.beginTransaction();
			String sql = "";


			for (Object object : userTagsList) {
				UserTags bean = (UserTags) object;
				sql = "INSERT INTO user_tags($updateStr1) VALUES ($updateStr2)";
				List<String> param = new ArrayList<String>();
				List columns = bean.makeNotNullColumnList();
				sql = setInsert(sql, columns, param);
				db.execSQL(sql, param.toArray());
			}

			db.setTransactionSuccessful();
			return 1;
		} catch (Exception e) {
			throw new DBException(e);
		} finally {
			db.endTransaction();
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Same all-or-nothing rule as the batch insert, returning 1 on success.
	 */
	public int batchUpdateUserTags(List userTagsList) throws DBException {
		openDatabase();
		try {
			db.beginTransaction();
			String sql = "";
			for (Object object : userTagsList) {
				UserTags bean = (UserTags) object;

				sql = "UPDATE user_tags SET $updateStr  WHERE tokenUid = ?";
				List<String> param = new ArrayList<String>();
				List columns = bean.makeNotNullColumnList();
				sql = sql.replace("$updateStr", setUpdate(columns, param));
				// Added after setUpdate so the key binds to the WHERE placeholder, which follows
				// all SET placeholders.
				param.add(bean.getTokenUid());

				db.execSQL(sql, param.toArray());
			}

			db.setTransactionSuccessful();
			return 1;
		} catch (Exception e) {
			throw new DBException(e);
		} finally {
			db.endTransaction();
			if (db != null) {
				db.close();
			}
		}
	}


	/**
	 * A no-op when user_tags already exists, whether it was created here or in onCreate.
	 */
	public int createUserTags() throws DBException {
		update("CREATE TABLE IF NOT EXISTS user_tags (tokenUid varchar(32)  PRIMARY KEY ," +
				"defaultTags varchar(256) DEFAULT NULL," +
				"selfTags varchar(256) DEFAULT NULL " +
				")", new Object[0]);
		return 1;
	}

	public int deleteUserTags(String tokenUid) throws DBException {
		List<String> param = new ArrayList<String>();
		param.add(tokenUid);
		int id = update("DELETE FROM user_tags  WHERE tokenUid = ?", param.toArray());
		return id;
	}

	public int insertUserTags(UserTags bean) throws DBException {
		List<String> param = new ArrayList<String>();
		String sql = "INSERT INTO user_tags($updateStr1) VALUES ($updateStr2)";
		List columns = bean.makeNotNullColumnList();
		sql = setInsert(sql, columns, param);
		int id = update(sql, param.toArray());
		return id;
	}

	/**
	 * order is appended verbatim, so pass an SQL tail such as ORDER BY tokenUid or an empty
	 * string; WHERE 1=1 keeps the clause valid with or without added conditions.
	 */
	public List queryUserTagsbyBean(UserTags bean, String order) throws DBException {
		openDatabase();
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM user_tags WHERE 1=1 $updateStr " + order;
			List<String> param = new ArrayList<String>();
			List columns = bean.makeNotNullColumnList();
			List list = new ArrayList();
			sql = setSelect(sql, columns, param);
			cursor = db.rawQuery(sql, getStringArray(param));
			while (cursor.moveToNext()) {
				list.add(getUserTags(cursor));
			}
			return list;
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
	}

	/**
	 * Returns the single matching row, or a new empty UserTags when none matches or an error
	 * occurs; errors are printed rather than thrown.
	 */
	public UserTags queryUserTagsbyId(String tokenUid) {
		openDatabase();
		Cursor cursor = null;
		try {
			List<String> param = new ArrayList<String>();
			param.add(tokenUid);
			cursor = db.rawQuery("SELECT * FROM user_tags  WHERE tokenUid = ?", getStringArray(param));
			while (cursor.moveToNext()) {
				return getUserTags(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return new UserTags();

	}


	/**
	 * Binds tokenUid after the SET values to match placeholder order; a key that matches no row
	 * changes nothing.
	 */
	public int updateUserTags(UserTags bean) throws DBException {
		List<String> param = new ArrayList<String>();
		String sql = "UPDATE user_tags SET $updateStr  WHERE tokenUid = ?";
		List columns = bean.makeNotNullColumnList();
		sql = sql.replace("$updateStr", setUpdate(columns, param));
		param.add(bean.getTokenUid());
		int id = update(sql, param.toArray());
		return id;
	}

}
