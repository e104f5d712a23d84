/*
 * Opens the app registry database at schema version 1 and creates its three tables the first time
 * the file is made.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The installed-app registry database: tables apps, jacket and dl_failed (see AppRegistry). */
public final class AppDatabaseHelper extends SQLiteOpenHelper {

	public AppDatabaseHelper(Context context, String name) {
		// A null cursor factory gives the default cursors, and with version 1 onCreate runs only
		// when the file is new.
		super(context, name, null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// id is the primary key, so inserting a second row with the same app id fails.
		db.execSQL("create table apps (id text primary key, title text, developer text, versionCode text, versionName text,"
				+ " icon text, playtime integer, appexe text, orientation text, fixedsize text, aspect text, installdate integer)");
		db.execSQL("create table jacket (id text primary key, enable integer, param text)");
		// dl_failed has no key, so the same id may be recorded more than once.
		db.execSQL("create table dl_failed (id text, title text, developer text, buildno text, size integer, arg1 text)");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
