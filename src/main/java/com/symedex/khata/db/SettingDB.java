/*
 * Keeps app settings (currency, language, date and company id) in a SQLite table and reads them
 * back as a SettingBeans object. The constructor creates the table and InsertRecord adds a row.
 * UpdateRecord has no WHERE clause, so it writes the same values to every row, and getSettings
 * reads only the first row returned. Each method takes a fresh handle from DataBaseManager into
 * mydb and closes it on success, and write failures show a Toast.
 */
package com.symedex.khata.db;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.symedex.khata.beans.SettingBeans;
import com.symedex.khata.utility.Utilities;

public class SettingDB {
	/**
	 * Reassigned by every method and closed at its end, so it holds no open connection between
	 * calls.
	 */
	private SQLiteDatabase mydb;
	DataBaseManager managerDB = null;

	Activity myActivity;

	public SettingDB(Activity myActivity) {
		managerDB = new DataBaseManager(myActivity);
		mydb = managerDB.getDatabaseInit();
		this.myActivity = myActivity;
		createTable();
	}

	/**
	 * IF NOT EXISTS keeps the existing settings when the constructor runs again; failures show a
	 * Toast instead of throwing.
	 */
	public void createTable() {
		try {
			mydb = managerDB.getDatabaseInit();
			String CREATE_SETTING_TABLE = "CREATE TABLE IF  NOT EXISTS "
					+ Utilities.setting_tbl + " ("
					+ Utilities.setting_id
					+ " integer primary key AUTOINCREMENT, "
					+ Utilities.setting_currency + " text,"
					+ Utilities.setting_language + " text,"
					+ Utilities.setting_date + " text,"
					+ Utilities.setting_companyid + " text)";
			mydb.execSQL(CREATE_SETTING_TABLE);
			mydb.close();
		} catch (Exception e) {
			Toast.makeText(myActivity, "Error in creating table",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns nothing, so a failed insert shows up only through the Toast.
	 */
	public void InsertRecord(String currency, String language, String date,
			String companyId) {
		try {
			mydb = managerDB.getDatabaseInit();

			String INSERT_SETTING_DATA = "INSERT INTO "
					+ Utilities.setting_tbl + "("
					+ Utilities.setting_currency + ","
					+ Utilities.setting_language + ","
					+ Utilities.setting_date + ","
					+ Utilities.setting_companyid + ")" + "VALUES(?,?,?,?)";
			mydb.execSQL(INSERT_SETTING_DATA, new Object[]{currency,
					language, date, companyId});
			mydb.close();

		} catch (Exception e) {
			Toast.makeText(myActivity, "Error in inserting into table",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * All four values, company id included, are replaced on every row at once.
	 */
	public void UpdateRecord(String currency, String language, String date,
			String companyId) {
		try {
			mydb = managerDB.getDatabaseInit();

			String UPDATE_SETTING_DATA = "UPDATE " + Utilities.setting_tbl
					+ " set " + Utilities.setting_currency + "=?,"
					+ Utilities.setting_language + "=?,"
					+ Utilities.setting_date + "=?,"
					+ Utilities.setting_companyid + "=?";
			mydb.execSQL(UPDATE_SETTING_DATA, new Object[]{currency,
					language, date, companyId});
			mydb.close();
		} catch (Exception e) {
			Toast.makeText(myActivity, "Error in inserting into table",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Removes the row with this id; an unknown id removes nothing.
	 */
	public void DeleteRecord(String id) {
		try {
			mydb = managerDB.getDatabaseInit();
			String DELETE_SETTING_DATA = "DELETE FROM "
					+ Utilities.setting_tbl + " where "
					+ Utilities.setting_id + "=?";
			mydb.execSQL(DELETE_SETTING_DATA, new Object[]{id});
			mydb.close();
		} catch (Exception e) {
			Toast.makeText(myActivity, "Error in inserting into table",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Returns null when the table has no rows. If reading a column throws, the inner catch closes
	 * everything and returns a bean that may be empty, since the setters run only after all four
	 * reads.
	 */
	public SettingBeans getSettings() {
		SettingBeans bean = null;
		try {
			Cursor cursor = null;

			String SELECT_SETTING_DATA = "";
			mydb = managerDB.getDatabaseInit();

			// There is no WHERE or ORDER BY, so when several rows exist, the one read is whichever
			// SQLite returns first.
			SELECT_SETTING_DATA = "SELECT * FROM " + Utilities.setting_tbl;

			cursor = mydb.rawQuery(SELECT_SETTING_DATA, null);
			if (cursor.moveToNext()) {
				bean = new SettingBeans();
				try {
					String currency = cursor.getString(cursor
							.getColumnIndex(Utilities.setting_currency));
					String language = cursor.getString(cursor
							.getColumnIndex(Utilities.setting_language));
					String date = cursor.getString(cursor
							.getColumnIndex(Utilities.setting_date));
					String companyId = cursor.getString(cursor
							.getColumnIndex(Utilities.setting_companyid));

					bean.setCurrency(currency);
					bean.setLanguge(language);
					bean.setDate(date);
					bean.setCompanyId(companyId);

				} catch (Exception e) {
					e.printStackTrace();
					cursor.close();
					mydb.close();
					return bean;
				}
			}
			cursor.close();
			mydb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}
}
