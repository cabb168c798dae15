/*
 * Sets up the shared SQLite schema that the DAOs extending this class build on. When the database
 * is first created, AutoDBOperator's own setup runs first, then the tb_user_info and user_tags
 * tables are created, both keyed by tokenUid. Upgrades go straight to the base class.
 */
package com.dralelio.sharepictures.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dralelio.frame.autodb.AutoDBOperator;

public class DataBaseDao extends AutoDBOperator {

	public DataBaseDao(Context context) { 
		super(context); 
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
	    super.onCreate(database);  
		// Errors from either CREATE statement are printed and swallowed, so a failure does not
		// stop database creation; IF NOT EXISTS makes each statement a no-op for an existing
		// table.
		try {
		
			db.execSQL("CREATE TABLE IF NOT EXISTS tb_user_info (tokenUid varchar(32)  PRIMARY KEY ," +
					"nickName varchar(32) DEFAULT NULL," +
					"gender INTEGER  DEFAULT NULL," +
					"headImg varchar(32) DEFAULT NULL," +
					"mailAddr varchar(32) DEFAULT NULL," +
					"phoneNum varchar(16) DEFAULT NULL," +
					"isSoundOn INTEGER  NOT NULL DEFAULT '0'," +
					"isShakeOn INTEGER  NOT NULL DEFAULT '0'," +
					"ifNeedVerifyInvite INTEGER  NOT NULL DEFAULT '1'," +
					"ifRecmConnection INTEGER  NOT NULL DEFAULT '0'," +
					"ifSearchableByPhone INTEGER  NOT NULL DEFAULT '1'," +
					"ifSearchableByEmail INTEGER  NOT NULL DEFAULT '1', " +
					"isDefauntUser INTEGER  NOT NULL DEFAULT 0" +
					")");
			db.execSQL("CREATE TABLE IF NOT EXISTS user_tags(tokenUid VARCHAR(32) NOT NULL PRIMARY KEY, defaultTags VARCHAR(256),selfTags VARCHAR(256))");
		} catch (Exception e) { 
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);
	}

}
