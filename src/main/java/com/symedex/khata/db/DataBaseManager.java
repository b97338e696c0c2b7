package com.symedex.khata.db;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.symedex.khata.utility.Utilities;

/**
 * Hands out handles on the app's database. Every call opens a new writable handle, which the
 * caller closes after its statement.
 */
public class DataBaseManager {
	Activity myActivity;

	public DataBaseManager(Activity myActivity) {
		this.myActivity = myActivity;
	}

	public SQLiteDatabase getDatabaseInit() {
		return myActivity.openOrCreateDatabase(Utilities.DBNAME, Context.MODE_PRIVATE, null);
	}
}
