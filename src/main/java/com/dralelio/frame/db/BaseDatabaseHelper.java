/*
 * Base SQLite helper that opens the database whose name and version ConfigContainer supplies when
 * the class initializes, and gives subclasses a shared id column name and the database passed to
 * onCreate.
 */
package com.dralelio.frame.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dralelio.frame.common.ConfigContainer;

public abstract class BaseDatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * These are read once at class load, so the setters below only affect helpers constructed
	 * after they are called.
	 */
	private static String databaseName = ConfigContainer.getDatabaseName();

	private static int databaseVersion =  ConfigContainer.getDatabaseVersion();
	
	protected static final String COLUMN_ID = "_id";
	
	
	protected SQLiteDatabase database;
	
	public BaseDatabaseHelper(Context context)
	{
		super(context, databaseName, null, databaseVersion);
	}
	
	
	
	public static void setDatabaseName(String databaseName) {
		BaseDatabaseHelper.databaseName = databaseName;
	}



	public static void setDatabaseVersion(int databaseVersion) {
		BaseDatabaseHelper.databaseVersion = databaseVersion;
	}



	@Override
	public void onCreate(SQLiteDatabase db) {
		// The handle is kept so subclasses can reach the database during creation.
		this.database = db;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
