/*
 * Opens the app database through DataBaseManager when built and keeps the handle and the activity;
 * it defines no queries.
 */
package com.symedex.khata.db;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

public class BudgetDB {
	Activity myActivity=null;
	private SQLiteDatabase mydb;
	DataBaseManager managerDB=null;
	public BudgetDB(Activity activity)
	{
			managerDB=new DataBaseManager(activity);
			mydb=managerDB.getDatabaseInit();
			myActivity=activity;
	}
	
	
	
}
