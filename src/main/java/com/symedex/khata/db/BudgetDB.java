package com.symedex.khata.db;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

public class BudgetDB {
	Activity myActivity=null;
	private SQLiteDatabase mydb;
	DataBaseManager managerDB=null;
	/**
	 * Only opens the database through DataBaseManager; no tables are created here.
	 */
	public BudgetDB(Activity myActivitya)
	{
			managerDB=new DataBaseManager(myActivitya);
			mydb=managerDB.getDatabaseInit();
			myActivity=myActivitya;
	}
	
	
	
}
