/*
 * Base SQLiteOpenHelper whose database name and version come from static fields, which are filled
 * from ConfigContainer when the class is initialised. onCreate only stores the database handle in
 * db, and onUpgrade does nothing.
 */
package com.dralelio.frame.autodb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class AutoBaseDatabaseHelper extends SQLiteOpenHelper {

	public static String databaseName = ConfigContainer.getDatabaseName();
	protected static int databaseVersion = ConfigContainer.getDatabaseVersion();
	protected SQLiteDatabase db;

	protected static final String COLUMN_ID = "_id";

	/**
	 * The static name and version are read here at construction, so setDatabaseName and
	 * setDatabaseVersion only affect helpers created after they are called.
	 */
	public AutoBaseDatabaseHelper(Context context) {
		super(context, databaseName, null, databaseVersion);
	}

	public static void setDatabaseName(String databaseName) {
		AutoBaseDatabaseHelper.databaseName = databaseName;
	}

	public static void setDatabaseVersion(int databaseVersion) {
		AutoBaseDatabaseHelper.databaseVersion = databaseVersion;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		this.db = db;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
