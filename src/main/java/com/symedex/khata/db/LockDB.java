/*
 * Stores the app's PIN lock in one SQLite table. The constructor creates the table if missing, so
 * later calls can assume it; each method then opens a new handle through DataBaseManager into the
 * shared mydb field and closes it before returning. Reads take only the first matching row, while
 * the update and delete carry no where clause and so touch every row. Read failures are printed
 * and return null, the same as finding no lock.
 */
package com.symedex.khata.db;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.symedex.khata.beans.LockBeans;

/**
 * The PIN lock: one row holding the PIN, the security question and answer, the PIN hint and a
 * contact number. Each method opens its own handle and closes it when done.
 */
public class LockDB {
	/**
	 * Table and column names, used by the SQL below and visible to other classes in this package.
	 */
	static final String lock_tbl = "tbl_lock";
	static final String lock_id = "lock_id";
	static final String lock_password = "lock_password";
	static final String lock_question = "lock_question";
	static final String lock_answer = "lock_answer";
	static final String lock_password_hint = "lock_password_hint";
	static final String lock_contact = "lock_contact";

	/**
	 * Reassigned by each method to its new handle; it is not kept open between calls.
	 */
	private SQLiteDatabase mydb;
	DataBaseManager managerDB = null;
	Activity myActivity;

	public LockDB(Activity myActivity) {
		managerDB = new DataBaseManager(myActivity);
		this.myActivity = myActivity;
		createTable();
	}

	public void createTable() {
		try {
			mydb = managerDB.getDatabaseInit();
			// IF NOT EXISTS makes this do nothing on every construction after the first.
			mydb.execSQL("CREATE TABLE IF NOT EXISTS " + lock_tbl + " ("
					+ lock_id + " integer primary key AUTOINCREMENT,"
					+ lock_password + " text,"
					+ lock_question + " text,"
					+ lock_answer + " text,"
					+ lock_password_hint + " text,"
					+ lock_contact + " text)");
			mydb.close();
		} catch (Exception e) {
			Toast.makeText(myActivity, "Error in creating table", Toast.LENGTH_LONG).show();
		}
	}

	// Returns the new row's id, or -1 when the insert fails.
	public int InsertRecord(String password, String question, String answer, String hint, String contact) {
		try {
			mydb = managerDB.getDatabaseInit();
			ContentValues values = new ContentValues();
			values.put(lock_password, password);
			values.put(lock_question, question);
			values.put(lock_answer, answer);
			values.put(lock_password_hint, hint);
			values.put(lock_contact, contact);
			// SQLiteDatabase.insert returns -1 on failure, so the caller gets the same -1 as from
			// the catch; the long id is cast to int.
			long id = mydb.insert(lock_tbl, null, values);
			mydb.close();
			return (int) id;
		} catch (Exception e) {
			Toast.makeText(myActivity, "Error in inserting into table", Toast.LENGTH_LONG).show();
			return -1;
		}
	}

	public void UpdatePassword(String password) {
		try {
			mydb = managerDB.getDatabaseInit();
			// No where clause, so every row gets the new PIN, which is bound as a parameter rather
			// than joined into the SQL.
			mydb.execSQL("UPDATE " + lock_tbl + " set " + lock_password + "=?", new Object[]{password});
			mydb.close();
		} catch (Exception e) {
			Toast.makeText(myActivity, "Error in inserting into table", Toast.LENGTH_LONG).show();
		}
	}

	public void DeleteRecord() {
		try {
			mydb = managerDB.getDatabaseInit();
			// Removes every row, after which getLock returns null.
			mydb.execSQL("DELETE FROM " + lock_tbl);
			mydb.close();
		} catch (Exception e) {
			Toast.makeText(myActivity, "Error in inserting into table", Toast.LENGTH_LONG).show();
		}
	}

	// The stored lock, or null when no PIN is set.
	public LockBeans getLock() {
		return readLock("SELECT * FROM " + lock_tbl, null);
	}

	// The stored lock when password is its PIN, else null.
	public LockBeans loginAuthentication(String password) {
		// The match is an exact text comparison in SQL; a wrong PIN, an empty table and a read
		// error all give null.
		return readLock("SELECT * FROM " + lock_tbl + " where " + lock_password + "=?", new String[]{password});
	}

	private LockBeans readLock(String query, String[] args) {
		LockBeans bean = null;
		try {
			mydb = managerDB.getDatabaseInit();
			Cursor cursor = mydb.rawQuery(query, args);
			// Only the first row is read; any further rows are ignored.
			if (cursor.moveToNext()) {
				bean = new LockBeans();
				// SELECT * returns every column, so each name lookup finds its index.
				bean.setLock_password(cursor.getString(cursor.getColumnIndex(lock_password)));
				bean.setLock_question(cursor.getString(cursor.getColumnIndex(lock_question)));
				bean.setLock_answer(cursor.getString(cursor.getColumnIndex(lock_answer)));
				bean.setLock_password_hint(cursor.getString(cursor.getColumnIndex(lock_password_hint)));
				bean.setLock_contact(cursor.getString(cursor.getColumnIndex(lock_contact)));
			}
			cursor.close();
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}
}
