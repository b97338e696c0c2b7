/*
 * Stores company rows (name, address, contact, email and a numeric id) in SQLite and returns them
 * as PartiesBeans. The constructor creates the table, then rebuilds it with an autoincrement id
 * column if that column is missing, so later calls can rely on the id. Each method opens a
 * connection through DataBaseManager, runs one statement and closes it again. Writes report 1 on
 * success and 0 or -1 after a toast on failure, while reads print errors and return null or a
 * list.
 */
package com.symedex.khata.db;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.symedex.khata.beans.PartiesBeans;
import com.symedex.khata.utility.Utilities;

import java.util.ArrayList;

public class CompanyDB {
	Activity myActivity = null;
	DataBaseManager managerDB = null;
	private SQLiteDatabase mydb;

	public CompanyDB(Activity activity) {
		managerDB = new DataBaseManager(activity);
		mydb = managerDB.getDatabaseInit();
		myActivity = activity;
		// Table creation must come first: if the table were missing, the column check would return
		// false, the rebuild would copy from a table that does not exist, and its exception would
		// only be printed.
		createTable();
		CreateDublicateTable(mydb, activity, Utilities.company_id,Utilities.company_tbl);
	}

	/**
	 * The mydb argument is not used; the method opens its own connection by database name. The
	 * table and column arguments only drive the check, because every statement is built from
	 * Utilities.company_tbl.
	 */
	public void CreateDublicateTable(SQLiteDatabase mydb,Activity myActivity,String colname,String tablename){
		try{
			SQLiteDatabase sql3time=myActivity.openOrCreateDatabase(
					Utilities.DBNAME, Context.MODE_PRIVATE, null);
			if(!existsColumnInTable(sql3time, tablename, colname))
			{

				// The rebuild runs as four separate statements, each on a freshly opened
				// connection: create the _NEW table with the id column, copy the four data columns
				// so each copied row gets a new id, drop the old table, then rename the new one.
				// If one step throws, the rest are skipped and the catch only prints the trace.
				sql3time
						.execSQL("CREATE TABLE IF  NOT EXISTS "
								+ Utilities.company_tbl
								+ "_NEW ("
								+ Utilities.company_id
								+ " integer primary key AUTOINCREMENT,  "
								+ Utilities.company_name
								+ " text,"
								+ Utilities.company_address
								+ " text,"
								+ Utilities.company_contact
								+ " text,"
								+ Utilities.company_email + " text)");
				sql3time.close();

				sql3time = myActivity.openOrCreateDatabase(
						Utilities.DBNAME, Context.MODE_PRIVATE, null);
				sql3time
						.execSQL("INSERT INTO "
								+ Utilities.company_tbl
								+ "_NEW("
								+ Utilities.company_name
								+ ","
								+ Utilities.company_address
								+ ","
								+ Utilities.company_contact
								+ ","
								+ Utilities.company_email
								+ ") select "
								+ Utilities.company_name
								+ ","
								+ Utilities.company_address
								+ ","
								+ Utilities.company_contact
								+ ","
								+ Utilities.company_email
								+ " from "
								+ Utilities.company_tbl);
				sql3time.close();

				sql3time = myActivity.openOrCreateDatabase(
						Utilities.DBNAME, Context.MODE_PRIVATE, null);
				sql3time.execSQL("DROP TABLE "
						+ Utilities.company_tbl);
				sql3time.close();

				sql3time = myActivity.openOrCreateDatabase(
						Utilities.DBNAME, Context.MODE_PRIVATE, null);
				sql3time.execSQL("ALTER TABLE "
						+ Utilities.company_tbl + "_NEW RENAME TO "
						+ Utilities.company_tbl + "");
				sql3time.close();
			}
			else
				sql3time.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Returns false both when the column is absent and when the query fails, so a missing table
	 * reads the same as a missing column.
	 */
	private static boolean existsColumnInTable(SQLiteDatabase inDatabase, String inTable, String columnToCheck) {
		Cursor mCursor = null;
		try {
			// Query no rows, only the column layout
			mCursor = inDatabase.rawQuery("SELECT * FROM " + inTable + " LIMIT 0", null);

			// getColumnIndex() gives us the index (0 to ...) of the column - otherwise we get a -1
			if (mCursor.getColumnIndex(columnToCheck) != -1)
				return true;
			else
				return false;

		} catch (Exception Exp) {
			// Something went wrong. Missing the database? The table?

			return false;
		} finally {
			if (mCursor != null) mCursor.close();
		}
	}
	public void createTable() {
		try {
			mydb = managerDB.getDatabaseInit();
			mydb.execSQL("CREATE TABLE IF  NOT EXISTS "
					+ Utilities.company_tbl
					+ " ("
					+  Utilities.company_name +" text,"
					+  Utilities.company_address +" text,"
					+  Utilities.company_contact +" text,"
					+  Utilities.company_email +" text)");
			mydb.close();
		} catch (Exception e) {
			Toast.makeText(myActivity, "Error in creating table", Toast.LENGTH_LONG).show();
		}
	}
	

	/**
	 * The id column is left out of the insert, so SQLite assigns the next autoincrement value.
	 */
	public int InsertRecord(String name,String address,String contact,String email) {


		try {
			mydb = managerDB.getDatabaseInit();
			mydb.execSQL("INSERT INTO " + Utilities.company_tbl + "("
					+ Utilities.company_name +","
					+  Utilities.company_address +","
					+  Utilities.company_contact +","
					+  Utilities.company_email
					+ ")" + "VALUES(?,?,?,?)",
					new Object[]{name, address, contact, email});
			mydb.close();
			return 1;
		} catch (Exception e) {
			Toast.makeText(myActivity, "Error in inserting into table", Toast.LENGTH_LONG).show();
			return 0;
		}

	}

	/**
	 * Matches on id only. execSQL reports no row count, so 1 is returned even when no row has that
	 * id.
	 */
	public int UpdateRecord(String companyId,String companyName,String companyAddress,String companyContact,String companyEmail) {


		try {
			mydb = managerDB.getDatabaseInit();
			mydb.execSQL("UPDATE " + Utilities.company_tbl + " set " + Utilities.company_name + "=?,"
					+ Utilities.company_address + "=?,"
					+ Utilities.company_contact + "=?,"
					+ Utilities.company_email + "=?"
					+ " where "
					+ Utilities.company_id + "=?",
					new Object[]{companyName, companyAddress, companyContact, companyEmail, companyId});
			mydb.close();
			return 1;
		} catch (Exception e) {
			Toast.makeText(myActivity, "Error in inserting into table", Toast.LENGTH_LONG).show();
			return 0;
		}

	}
	/**
	 * Writes the given id onto every row with that name. If two rows share the name, both would
	 * get the same primary key, so the update throws and the method returns 0.
	 */
	public int UpdateAllRecord(String companyId,String companyName) {


		try {
			mydb = managerDB.getDatabaseInit();
			mydb.execSQL("UPDATE " + Utilities.company_tbl + " set " + Utilities.company_id + "=?"
					+ " where "
					+ Utilities.company_name + "=?",
					new Object[]{companyId, companyName});
			mydb.close();
			return 1;
		} catch (Exception e) {
			Toast.makeText(myActivity, "Error in inserting into table", Toast.LENGTH_LONG).show();
			return 0;
		}

	}
	/**
	 * Returns the first row with that id as a bean, or null when no row matches or the query
	 * throws.
	 */
	public PartiesBeans getCompanyRecordSingle(String cId) {
		String name = "", address = "", contact = "", email = "";
		Cursor cur;
		PartiesBeans beans = null;
		try {
			mydb = managerDB.getDatabaseInit();
			cur = mydb.rawQuery("SELECT * FROM " + Utilities.company_tbl + " where "
					+ Utilities.company_id + "=?", new String[]{cId});
			if (cur.moveToNext()) {
				beans = new PartiesBeans();
				try {
					name = cur.getString(cur.getColumnIndex(Utilities.company_name));
					contact = cur.getString(cur.getColumnIndex(Utilities.company_contact));
					address = cur.getString(cur.getColumnIndex(Utilities.company_address));
					email = cur.getString(cur.getColumnIndex(Utilities.company_email));
					beans.setId(cId);
					beans.setName(name);
					beans.setContact(contact);
					beans.setAddress(address);
					beans.setEmail(email);
				} catch (Exception e) {
					e.printStackTrace();
					cur.close();
					mydb.close();
					return beans;
				}
				
			}
			cur.close();
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return beans;

	}
	/**
	 * Returns every row in cursor order, an empty list when there are none, and the rows already
	 * read if a later read throws.
	 */
	public ArrayList<PartiesBeans> getAllCompanyRecord() {
		String name = "", id = "", address = "", contact = "", email = "";
		ArrayList<PartiesBeans> arr = new ArrayList<PartiesBeans>();
		Cursor cur;

		try {
			mydb = managerDB.getDatabaseInit();
			cur = mydb.rawQuery("SELECT * FROM " + Utilities.company_tbl, null);
			while (cur.moveToNext()) {
				PartiesBeans beans = new PartiesBeans();
				try {
					id = cur.getString(cur.getColumnIndex(Utilities.company_id));
				} catch (Exception e) {
					// A row without a readable id keeps an empty id instead of ending the loop.
					id="";
					e.printStackTrace();
				}
				name = cur.getString(cur.getColumnIndex(Utilities.company_name));
				contact = cur.getString(cur.getColumnIndex(Utilities.company_contact));
				address = cur.getString(cur.getColumnIndex(Utilities.company_address));
				email = cur.getString(cur.getColumnIndex(Utilities.company_email));
				beans.setId(id);
				beans.setName(name);
				beans.setContact(contact);
				beans.setAddress(address);
				beans.setEmail(email);
				beans.setType("");
				arr.add(beans);
			}
			cur.close();
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arr;

	}
	/**
	 * Unlike the other writes, failure here returns -1 rather than 0.
	 */
	public int DeleteRecord(String c_id) {


		try{
			mydb = managerDB.getDatabaseInit();
			mydb.execSQL("DELETE FROM "
					+ Utilities.company_tbl
					+ " where "
					+ Utilities.company_id + "=?", new Object[]{c_id});
			mydb.close();
			return 1;
		}catch(Exception e){
			Toast.makeText(myActivity, "Error in inserting into table", Toast.LENGTH_LONG).show();
			return -1;
		}


	}

	// Renumbers company ids 1..n in the order the rows are read
	public void UpdateAllCompanyId(){
		ArrayList<PartiesBeans>arr=getAllCompanyRecord();
		int i=0;
		while (i<arr.size()){
			// i is raised before use, so ids start at 1 while the list index is i-1. For three
			// rows named A, B and C, the updates set A to 1, B to 2 and C to 3.
			i++;
			UpdateAllRecord(i+"",arr.get(i-1).getName());
		}
	}

}
